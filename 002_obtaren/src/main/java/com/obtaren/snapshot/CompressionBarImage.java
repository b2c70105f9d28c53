/*
 * Capacity bar for compression savings. In two cases it replaces the normal bar text with a fixed
 * message: when the owning system lacks real-time compression, or when used and potential are both
 * zero. getMainMessage and getCSVString apply those checks in the same order. When neither
 * applies, the CSV form joins the used and potential messages.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;

import java.awt.Image;

/**
 * Bar image for volume/pool compression ratio
 */

public class CompressionBarImage extends SimpleCapacityBarImage {
    
    private static final long serialVersionUID = 7429152887528971159L;
    
    /**
     * Indexed by the two int fields below, so their values must match the order of these codes.
     */
    private String[] mainMessageCodeList = {
            "COMPRESSION_UNSUPPORTED",
            "COMPRESSION_NO_DATA",
    };
    
    private int COMPRESSION_UNSUPPORTED = 0;
    private int COMPRESSION_NO_DATA = 1;
    
    private XIVLogicalObject logicalObject;

    public CompressionBarImage(double total, double used, double potentail, int usageColor, int potentailColor,
            boolean isDisconnectedState, XIVLogicalObject logicalObject) {
        super(total, used, potentail, usageColor, potentailColor, isDisconnectedState);
        this.logicalObject = logicalObject;
    }
    
    @Override
    public String getMainMessage() {
        SystemState sys = logicalObject.getOwnerSystemState();
        
        String mainMessageCode = null;
        // Support is checked first, so an unsupported system reports unsupported even when both
        // values are zero.
        if (!FeatureSupport.Feature.RealTimeCompression.isSupported(sys)) {
            mainMessageCode = mainMessageCodeList[COMPRESSION_UNSUPPORTED];
        } else if (used == 0 && potential == 0) {
            mainMessageCode = mainMessageCodeList[COMPRESSION_NO_DATA];
        }
        
        // An empty string means the ordinary bar text is shown, which shouldShowMainText relies
        // on.
        if (Util.isEmpty(mainMessageCode)) {
            return "";
        } else {
            return BundleManager.getInstance().getMessage(Resource.titles, mainMessageCode);
        }
    }
    
    public String getCSVString() {
        StringBuilder sb = new StringBuilder();
        SystemState sys = logicalObject.getOwnerSystemState();
        
        if (!FeatureSupport.Feature.RealTimeCompression.isSupported(sys)) {
            sb.append(BundleManager.getInstance().getMessage(
                    Resource.titles, mainMessageCodeList[COMPRESSION_UNSUPPORTED]));
        } else if (used == 0 && potential == 0) {
            sb.append(BundleManager.getInstance().getMessage(
                    Resource.titles, mainMessageCodeList[COMPRESSION_NO_DATA]));
        } else {
            // Produces "used; potential", with the potential percentage appended with a "%" sign.
            sb.append(getUsedMessage());
            sb.append("; ");
            sb.append(BundleManager.getInstance().getMessage(
                    Resource.titles, getPotentialMessageCode(), potentialPercentage + "%"));
        }
        
        return sb.toString();
    }
    
    
    @Override
    public String getUsedMessage() {
        // usedPercentage is divided by 100 as a double, e.g. 2550 becomes 25.5.
        return BundleManager.getInstance().getMessage(
                Resource.titles, "COMPRESSION_SAVING_USED", (double) usedPercentage / 100);
    }

    @Override
    public String getPotentialMessageCode() {
        return "COMPRESSION_SAVING_POTENTIAL";
    }

    @Override
    public Image[][][] getImages() {
        return XIVImages.poolCompressionBarColors;
    }
    
    @Override
    public int getColorForType(int color) {
        // Colors pass through unchanged, indexing poolCompressionBarColors directly.
        return color;
    }
    
    @Override
    public boolean shouldShowMainText() {
        return !Util.isEmpty(getMainMessage());
    }
    
    @Override
    public String[] getMainTextCodes() {
        return mainMessageCodeList;
    }

}
