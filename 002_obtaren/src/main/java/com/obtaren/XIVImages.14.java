package com.obtaren;
import com.obtaren.common.Constants;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.snapshot.SnapshotsUtil;
import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;

public class XIVImages extends Component
{
    public static final String toolbarMtext[];
    public static final String nineSlicesPositions[];

    public static ImageIcon volumeSmall;
    public static ImageIcon volumeSmallAlerted;
    public static ImageIcon compressedVolumeSmall;
    public static ImageIcon compressedVolumeSmallAlerted;
    public static ImageIcon volumeSmallVirtual;
    public static ImageIcon ssdVolumeSmall;
    public static ImageIcon ssdVolumeSmallAlerted;
    public static ImageIcon compressedSsdVolumeSmall;
    public static ImageIcon compressedSsdVolumeSmallAlerted;
    public static ImageIcon snapshotSmall;
    public static ImageIcon compressedSnapshotSmall;
    public static ImageIcon internalSnapshotSmall;

    //MACHINE TARGET VIEW
    public static final String targetMtext[];
    public static final Image targetPortset[]; //first 3 for bitmaps with no error; the last bitmap (i=3) for PortsetFailed
    public static final Image targetPortNo[];
    public static final Image targetPort[][]; // [FC-0,Ethernet-1][per targetMtext entry]
    public static Image targetADClear[]; // per toolbarMtext entry, bitmaps for clear action
    public static Image targetADApprove[]; // per toolbarMtext entry, bitmaps for approve action
    public static Image targetSwitch[]; // per toolbarMtext entry, bitmaps for switch component
    //=-----------------------------------------------------------------------
    
    public static final Image huProgressAnimation[];

    private static final String HARDWARE_CONNECTIVITY_PATH;

    private boolean loaded = false;

    private void loadMachineTargetImages()
    {
        // Only the first 3 targetMtext entries are used; targetPortset and both rows of targetPort
        // need at least 3 slots.
        for(int i = 0; i < 3; i++)
        {
            targetPortset[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Portsets" + Constants.RESOURCE_DELIMITER + "Portset" + targetMtext[i] + ".png").getImage();
            targetPort[0][i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Ports" + Constants.RESOURCE_DELIMITER + "FC" + targetMtext[i] + ".png").getImage();
            targetPort[1][i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Ports" + Constants.RESOURCE_DELIMITER + "Ethernet" + targetMtext[i] + ".png").getImage();
        }
        
        // Slots 0 to 2 come from the loop above, so targetPortset needs at least 4 entries for
        // this failed-portset image at index 3.
        targetPortset[3] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Portsets" + Constants.RESOURCE_DELIMITER + "PortsetFailed.png").getImage();
        
        // Fills pp0.png through pp9.png, so targetPortNo needs at least 10 entries.
        for(int i = 0; i < 10; i++)
        {
            targetPortNo[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "PPNumbers" + Constants.RESOURCE_DELIMITER + "pp" + i + ".png").getImage();
        }

        // Only the first 2 toolbarMtext entries are used; the three target arrays need at least 2
        // slots each.
        for(int i = 0; i < 2; i++)
        {
            targetADApprove[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "AutoDetection" + Constants.RESOURCE_DELIMITER + "Approve" + toolbarMtext[i] + ".png").getImage();
            targetADClear[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "AutoDetection" + Constants.RESOURCE_DELIMITER + "Clear" + toolbarMtext[i] + ".png").getImage();
            targetSwitch[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "Switch" + toolbarMtext[i] + ".png").getImage();
        }
    }
    
    private void loadHUProgressAnimation()
    {
        // Frames are numbered from 1 but stored from index 0, so Frame-15 lands at index 14.
        for(int i = 1; i <= 15; i++)
        {
            huProgressAnimation[i - 1] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "HotUpgrade" +
                    Constants.RESOURCE_DELIMITER + "animation" + Constants.RESOURCE_DELIMITER + "Frame-" + i + ".png").getImage();
        }
    }

    /**
     * Loads one image per nine-slice position into slices, from slicesPrefix + position + ext.
     * A null ext means ".png"; an ext without a leading dot gets one.
     */
    private void loadNineSlices(Image[] slices, String slicesPrefix, String ext)
    {
        if (ext == null)
        {
            ext = ".png";
        }
        else
        {
            if (!ext.startsWith("."))
            {
                ext = "." + ext;
            }
        }
        
        // slices must hold at least nineSlicesPositions.length entries, one per position in the
        // same order.
        for(int i = 0; i < nineSlicesPositions.length; i++)
        {
            slices[i] = JwsResourcesUtil.getImageIconByPath(slicesPrefix + nineSlicesPositions[i] + ext).getImage();
        }
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    /**
     * Return the icon that represents the given volume or snapshot, based on its
     * proxy phase, SSD caching, compression and online state.
     * @param row the volume to show
     * @return the matching icon
     */
    public static ImageIcon getVolumeImage(Volume row)
    {
        ImageIcon icon = null;

        // The proxy-phase check comes first, so such a volume always shows the virtual icon,
        // whatever its SSD, compression or online state.
        if(row.isVolumeOLVMSourceInProxyPhase())
        {
            return volumeSmallVirtual;
        }

        if(SnapshotsUtil.isMasterVolume(row))
        {
            Constants.SSD_CACHE_STATE stateFromLiteral = Constants.SSD_CACHE_STATE.getStateFromLiteral(row.getSSDCache());
            boolean isSSDEnabled = row.getOwnerSystemState().isSSDCachingEnabled();

            // The SSD icons need both system-wide SSD caching and this volume's SSD cache state
            // set to ENABLED; either alone falls back to the plain icons.
            if(isSSDEnabled && Constants.SSD_CACHE_STATE.ENABLED.equals(stateFromLiteral))
            {
                if(row.isCompressed())
                {
                    icon = row.isOnline() ? compressedSsdVolumeSmall : compressedSsdVolumeSmallAlerted;
                }
                else
                {
                    icon = row.isOnline() ? ssdVolumeSmall : ssdVolumeSmallAlerted;
                }
            }
            else
            {
                if(row.isCompressed())
                {
                    // Unlike the SSD branch, a compressed volume here is also alerted when it is
                    // inflated or has a metadata mismatch, not only when offline.
                    icon = ((row.isOnline()) && (!row.isInflated()) && (!row.isMetadataMismatch())) ? compressedVolumeSmall : compressedVolumeSmallAlerted;
                }
                else
                {
                    icon = row.isOnline() ? volumeSmall : volumeSmallAlerted;
                }
            }
            return icon;
        }
        // For non-master volumes the internal check wins, so an internal compressed snapshot gets
        // the internal icon.
        if(row.isInternal())
        {
            return internalSnapshotSmall;
        }
        if(row.isCompressed())
        {
            return compressedSnapshotSmall;
        }
        return snapshotSmall;
    }

}
