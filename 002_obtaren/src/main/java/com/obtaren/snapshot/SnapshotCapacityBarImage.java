/*
 * Snapshot form of the capacity bar: the main text shows the reserved total as a size string, the
 * used text shows the used amount with its percentage as a fraction, images come from the snapshot
 * color table, and the main text is always enabled.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Image;

public class SnapshotCapacityBarImage extends SimpleCapacityBarImage {

	/**
	 * Also returned by getMainTextCodes, so column sizing measures the same message that
	 * getMainMessage uses.
	 */
	private static String[] mainMessageCodeList={"POOLS.SNAPSHOT_RESERVED_TEXT"};
	private static final long serialVersionUID = 8473986054001981397L;

	public SnapshotCapacityBarImage(double total, double used, double potential, int usageColor, int potentailColor, boolean isDisconnectedState) {
		super(total, used, potential, usageColor, potentailColor, isDisconnectedState);
	}
	
	@Override
	public String getMainMessage() {
		return BundleManager.getInstance().getMessage(Resource.titles, mainMessageCodeList[0], PoolUsageImage.getSizeString(total));
	}
	
	@Override
	public String getUsedMessage() {
		// usedPercentage/100.0 turns e.g. 37 into 0.37 for the message argument.
		return BundleManager.getInstance().getMessage(Resource.titles, "POOLS.SNAPSHOT_USED_TEXT", used, usedPercentage/100.0);
	}
	
	@Override
	public String getPotentialMessageCode() {
		return "";
	}

	@Override
	public Image[][][] getImages() {
		return XIVImages.poolUsageSnapshotBarColors;  
	}

	@Override
	public int getColorForType(int color) {
		// map color 1 to color 0
		return (color == 1)? 0 : color;
	}

	@Override
	public boolean shouldShowMainText() {
		return true;
	}


	@Override
	public String[] getMainTextCodes() {
		return mainMessageCodeList;
	}
}
