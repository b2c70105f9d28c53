package com.obtaren;

import com.obtaren.common.CommonImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.DiskStatus;
import com.obtaren.common.XIVStatus.NodeStatus;
import com.obtaren.common.XIVStatus.UPSStatus;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * Static image getters for the hardware view. The two instance methods fill the shared progress
 * and category arrays.
 */
public class XIVImages extends Component
{
    private static final String HARDWARE_PATH;

    public static final Image[] progressNumbers;
    public static final Image[] progressShadow;
    public static final Image[] categories;

    private static Image machineBGImage;
    public static Image ppBG;
    public static Image ppBGDim;
    public static Image openPPUp;
    public static Image openPPOver;
    public static Image closePPUp;
    public static Image closePPOver;

    private static final Image[][][] disks;
    private static final Image[][] disksBalloons;
    private static final Image[][] disksLights;

    private static final Image[][][] caches;
    private static final Image[][] cachesFix;
    private static final Image[][] cacheLights;
    private static final Image[][] cacheBalloons;
    private static final Image[][] cacheAlerts;
    private static final Image[][] cacheInterfaces;
    private static final Image[][] moduleLabels;

    private static final Image[][] upses;

    private void loadProgressImages()
    {
        for (int i = 0; i < progressNumbers.length; i++)
        {
            progressNumbers[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Progress" + Constants.RESOURCE_DELIMITER + "numbers" + Constants.RESOURCE_DELIMITER + "num_" + i + ".png").getImage();
        }

        // Shadow frames are numbered from 1, so slot i loads "progress_shadow_(i+1).png", while
        // number images use i directly ("num_0.png" upward).
        for (int i = 0; i < progressShadow.length; i++)
        {
            progressShadow[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Progress" + Constants.RESOURCE_DELIMITER + "progress_shadow" + Constants.RESOURCE_DELIMITER + "progress_shadow_" + (i + 1) + ".png").getImage();
        }
    }

    private void loadMainTreeImages()
    {
        // The bound is s_numCategories, not categories.length, so it must not exceed the array
        // size. File names count from 1: slot 0 loads the name built from 1 via addLeadingChar.
        for (int i = 0; i < XIVState.s_numCategories; i++)
        {
            categories[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Categories" + Constants.RESOURCE_DELIMITER + "Category" + StorageUtil.addLeadingChar(i + 1, 1, "0") + ".png").getImage();
        }
    }

    public static Cursor getCursor(Cursor[] cursorToGet, String imageForCursor)
    {
        // The one-element array acts as a lazily filled holder. Only the first call reads
        // imageForCursor, and later calls return the stored cursor even when given a different
        // image path. The array must be non-null with length at least 1.
        if (cursorToGet[0] == null)
        {
            // The hotspot is fixed at pixel (6,6) of the image, and "coCursor" is the name given
            // to the custom cursor.
            cursorToGet[0] = Toolkit.getDefaultToolkit().createCustomCursor(JwsResourcesUtil.getImageIconByPath(imageForCursor).getImage(), new Point(6,6), "coCursor");
        }
        return cursorToGet[0];
    }

    /**
     * Requests images for the rack currently held in XIVState: both the 10.3 and 11.0 backgrounds,
     * then every status 0..1 across 15 modules, 12 disks per module, 2 switches, 1 RPS and 3 UPS
     * units. Each call indexes fixed-size arrays, so these counts must stay within the dimensions
     * the arrays are given.
     */
    public static void preloadMachineHWImages()
    {
        getMachineBG(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), SystemState.Version.Version_10_3);
        getMachineBG(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), SystemState.Version.Version_11_0);

        for (int status = 0; status < 2; status++)
        {
            for (int module = 0; module < 15; module++)
            {
                getCache(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), status, module, false);
                // Maps the loop status onto label index 0 when its COMPONENT_STATUS name is "OK"
                // and 1 otherwise, so the preload never requests the index-2 "Interface" label.
                getModuleLabels(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), module, (ComponentStatus.COMPONENT_STATUS[status].equals("OK")) ? 0 : 1);

                // Fix skins are only preloaded for a non-OK status. With the 0..1 loop, that means
                // status 1 only.
                if (status != 0)
                {
                    getCacheFix(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), status, module);
                }

                // Only light index 0 is requested during preload.
                getCacheLights(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), module, 0);

                for (int disk = 0; disk < 12; disk++)
                {
                    getDisk(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), status, module, disk);
                    getDiskLights(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), module, disk);
                }

                for (int ethSw = 0; ethSw < 2; ethSw++)
                {
                    getSwitch(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), status, ethSw);
                }

                for (int rps = 0; rps < 1; rps++)
                {
                    getRps(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), status, rps);
                }

                for (int ups = 0; ups < 3; ups++)
                {
                    getUPS(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), status, ups);
                }
            }
        }
    }

    /**
     * Every getter builds a resource path that starts with HARDWARE_PATH/rackType/Rack<n>/Size<n>,
     * writing the delimiter as "/". Some getters then add the segment from
     * getAdditionalPathByVersion. The path and a matching field or slot go to
     * CommonImages.getImageAndSaveInCache.
     */
    public static Image getMachineBG(String rackType, int rackNumber, int rackSize, SystemState.Version version)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(version) + Constants.RESOURCE_DELIMITER + "MachineBG.png";

        return CommonImages.getImageAndSaveInCache(machineBGImage, systemPath);
    }

    public static Image getPP(String rackType, SystemState systemState, int rackNumber, int rackSize)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(systemState.getSystemVersionEnum()) +
                Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + (systemState.isISCSI10GE() ? "PP_10ge.png" : "PP.png");

        return CommonImages.getImageAndSaveInCache(ppBG, systemPath);
    }

    public static Image getPPDim(String rackType, int rackNumber, int rackSize, SystemState.Version version)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(version) + Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + "PPdim.png";

        return CommonImages.getImageAndSaveInCache(ppBGDim, systemPath);
    }

    public static Image getPPFCPort(String rackType, SystemState.Version version, int rackNumber, int rackSize,
                                    int portStatus)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(version) + Constants.RESOURCE_DELIMITER + "Status" +
                Constants.RESOURCE_DELIMITER + ComponentStatus.COMPONENT_STATUS[portStatus] + Constants.RESOURCE_DELIMITER + "FC" + Constants.RESOURCE_DELIMITER + "FC.png";

        // Passes null instead of a field or array slot, because port images depend on portStatus
        // and have no per-status field here.
        return CommonImages.getImageAndSaveInCache(null, systemPath);
    }

    public static Image getPPISCSIPort(String rackType, SystemState.Version version, int rackNumber, int rackSize,
                                       int portStatus)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(version) + Constants.RESOURCE_DELIMITER + "Status" +
                Constants.RESOURCE_DELIMITER + ComponentStatus.COMPONENT_STATUS[portStatus] + Constants.RESOURCE_DELIMITER + "iSCSI" + Constants.RESOURCE_DELIMITER + "iSCSI.png";

        return CommonImages.getImageAndSaveInCache(null, systemPath);
    }

    public static Image getPPOpenUpArrow(String rackType, int rackNumber, int rackSize)
    {
        // The arrow images use no version segment, so all versions with the same rack type, rack
        // number and size resolve to one file.
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + "OpenUp.png";

        return CommonImages.getImageAndSaveInCache(openPPUp, systemPath);
    }

    public static Image getPPOpenOverArrow(String rackType, int rackNumber, int rackSize)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + "OpenOver.png";

        return CommonImages.getImageAndSaveInCache(openPPOver, systemPath);
    }

    public static Image getPPOpenOverArrowWithText(String rackType, int rackNumber, int rackSize)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + "OpenOverWithText.png";

        return CommonImages.getImageAndSaveInCache(openPPOver, systemPath);
    }

    public static Image getPPCloseUpArrow(String rackType, int rackNumber, int rackSize)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + "CloseUp.png";

        return CommonImages.getImageAndSaveInCache(closePPUp, systemPath);
    }

    public static Image getPPCloseOverArrow(String rackType, int rackNumber, int rackSize)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + "CloseOver.png";

        return CommonImages.getImageAndSaveInCache(closePPOver, systemPath);
    }

    public static Image getPPFCBalloon(String rackType, SystemState.Version version, int rackNumber, int rackSize, int portNumber)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(version) +
                Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Port" + Constants.RESOURCE_DELIMITER + "FC-" + portNumber + ".png";

        // Passes null for the same reason: balloons vary by port number and have no per-port slot
        // here.
        return CommonImages.getImageAndSaveInCache(null, systemPath);
    }

    public static Image getPPISCSIBalloon(String rackType, SystemState.Version version, int rackNumber, int rackSize, int portNumber)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(version) +
                Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Port" + Constants.RESOURCE_DELIMITER + "iSCSI-" + portNumber + ".png";

        return CommonImages.getImageAndSaveInCache(null, systemPath);
    }

    public static Image getDisk(String rackType, int rackNumber, int rackSize, int status, int moduleId, int diskNumber)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "Status" +
                Constants.RESOURCE_DELIMITER + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "Disk" +
                Constants.RESOURCE_DELIMITER + "Disk" + moduleId + "-" + diskNumber + ".png";

        // status, moduleId and diskNumber index both DiskStatus.DISK_STATUS and the disks array.
        // Any value outside either range throws ArrayIndexOutOfBoundsException before any image is
        // looked up.
        return CommonImages.getImageAndSaveInCache(disks[status][moduleId][diskNumber], systemPath);
    }

    public static Image getDiskBalloon(String rackType, int rackNumber, int rackSize, int moduleId, int diskNumber)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Disk" + Constants.RESOURCE_DELIMITER + "Disk" + moduleId + (diskNumber == 12 ? "" : "-" + diskNumber) + ".png";

        return CommonImages.getImageAndSaveInCache(disksBalloons[moduleId][diskNumber], systemPath);
    }

    public static Image getDiskLights(String rackType, int rackNumber, int rackSize, int moduleId, int diskNumber)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Lights" + Constants.RESOURCE_DELIMITER + "Disk" + Constants.RESOURCE_DELIMITER + "diskLed" + moduleId + "-" + diskNumber + (XIVState.isSystemSupportManaface() ? ".gif" : ".png");

        return CommonImages.getImageAndSaveInCache(disksLights[moduleId][diskNumber], systemPath);
    }

    public static Image getCache(String rackType, int rackNumber, int rackSize, int status, int moduleId, boolean isGen10)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "Status" +
                Constants.RESOURCE_DELIMITER + NodeStatus.NODE_STATUS[status] + Constants.RESOURCE_DELIMITER + "Cache" +
                Constants.RESOURCE_DELIMITER + "Cache" + moduleId + (isGen10 ? "-P10" : "") + ".png";

        // isGen10 both appends "-P10" to the file name and selects the first array index 1. For
        // example, module 4 gives "Cache4-P10.png" instead of "Cache4.png". The preload passes
        // false, so only the non-P10 set is requested up front.
        return CommonImages.getImageAndSaveInCache(caches[isGen10? 1 : 0][status][moduleId], systemPath);
    }

    public static Image getCacheFix(String rackType, int rackNumber, int rackSize, int status, int moduleId)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "Status" +
                Constants.RESOURCE_DELIMITER + "Skin" + Constants.RESOURCE_DELIMITER + NodeStatus.NODE_STATUS[status] + Constants.RESOURCE_DELIMITER + "Cache" +
                Constants.RESOURCE_DELIMITER + "Cache" + moduleId + ".png";

        return CommonImages.getImageAndSaveInCache(cachesFix[status][moduleId], systemPath);
    }

    public static Image getCacheBalloon(String rackType, int rackNumber, int rackSize, int moduleId, int balloon)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Cache" + Constants.RESOURCE_DELIMITER + "Cache" + moduleId + "-" + balloon + ".png";

        return CommonImages.getImageAndSaveInCache(cacheBalloons[moduleId][balloon], systemPath);
    }

    public static Image getCacheLights(String rackType, int rackNumber, int rackSize, int moduleId, int lightIndex)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Lights" + Constants.RESOURCE_DELIMITER + "Cache" + Constants.RESOURCE_DELIMITER + "cacheLed" + moduleId + "-" + lightIndex + (XIVState.isSystemSupportManaface() ? ".gif" : ".png");

        return CommonImages.getImageAndSaveInCache(cacheLights[moduleId][lightIndex], systemPath);
    }

    public static Image getCacheAlerts(String rackType, int rackNumber, int rackSize, int moduleId, int alert)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Alert" + Constants.RESOURCE_DELIMITER + ComponentStatus.STATUS_ALERT[alert] + Constants.RESOURCE_DELIMITER + "Cache" + Constants.RESOURCE_DELIMITER + "Cache" + moduleId + ".png";

        return CommonImages.getImageAndSaveInCache(cacheAlerts[moduleId][alert], systemPath);
    }

    public static Image getCacheInterfaces(String rackType, int rackNumber, int rackSize, int interfaces, boolean status)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Interface" + Constants.RESOURCE_DELIMITER + (status ? "OK" : "NotOK") + Constants.RESOURCE_DELIMITER + interfaces + ".png";

        // The boolean picks both the folder and the slot: true maps to "OK" and index 0, false
        // maps to "NotOK" and index 1.
        return CommonImages.getImageAndSaveInCache(cacheInterfaces[interfaces][status ? 0 : 1], systemPath);
    }

    public static Image getModuleLabels(String rackType, int rackNumber, int rackSize, int moduleId, int status)
    {
        // Status 2 selects the "Interface" folder. Any other status picks "OK" or "NotOK" from
        // COMPONENT_STATUS[status]. The same status also indexes moduleLabels[moduleId], so each
        // row needs at least three slots.
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "Labels" +
                Constants.RESOURCE_DELIMITER + "Module" + Constants.RESOURCE_DELIMITER + (status == 2 ? "Interface" : (ComponentStatus.COMPONENT_STATUS[status] == "OK" ? "" : "Not") + "OK") + Constants.RESOURCE_DELIMITER + moduleId + ".png";

        return CommonImages.getImageAndSaveInCache(moduleLabels[moduleId][status], systemPath);
    }

    public static Image getUPS(String rackType, int rackNumber, int rackSize, int status, int index)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber + Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER + UPSStatus.UPS_STATUS[status] +
                Constants.RESOURCE_DELIMITER + "UPS" + Constants.RESOURCE_DELIMITER + "UPS" + index + ".png";

        return CommonImages.getImageAndSaveInCache(upses[status][index], systemPath);
    }

}
