package com.obtaren.hardware;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.UPSStatus;
import com.obtaren.common.objects.Fan;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.PercentageHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import java.awt.Graphics;
import java.util.Collection;
import javax.swing.JPanel;

public class MachineHW extends JPanel implements CallBackAnimationInterface, AutomationAPI{
    /**
     * Maps a display position to a fan number; position 0 is labelled Fan 2 and is matched against
     * component fan number 2, position 1 against Fan 1. Only ten entries, so fanIndex must stay
     * within 0..9.
     */
    private int[] fansNumberOrder = { 1, 0, 3, 2, 5, 4, 7, 6, 9, 8 };
    /**
     * Newline-separated text of the most recently drawn area; each draw method overwrites it.
     */
    private String currentAreaData;
    private int yGapUnit = 9;
    private int yGapUnitSmall = 6;

    // returns module SSDs TEXT and Status
    // drawn result: modules SSD status per module and bad disks not "OK"
    private Object[] getModuleSSdStatus(int moduleIndex) {
        // Returns {text, colour code} for the module's SSD line; text is localized through
        // MACHINE_VALUE, BAD_SSD or BAD_SSDS.
        int totalSSDs = 0;
        int totalFailedSSDs = 0;
        int badSSDIndex = 0;
        int badSSDStatus = 0;
        String ssdStatus = "";
        String ssdString = "";
        Collection<MachineTree.CacheNode.SSDNode> ssds = getSystem()
                .getMachineTree()
                .getCache(moduleIndex)
                .getSSDList();
        for (MachineTree.CacheNode.SSDNode oneSSD : ssds) {
            totalSSDs++;
            int ssdIndex = oneSSD.getID();
            ssdStatus = oneSSD.getStatus();
            if (!ssdStatus.equals("OK")) {
                totalFailedSSDs++;
                // Only the last failing SSD's number and code are kept; earlier failures are
                // counted but not shown.
                badSSDIndex = ssdIndex;
                badSSDStatus = ComponentStatus.getComponentStatus(ssdStatus);
            }
        }

        // ssdStatus holds the status of the last SSD visited, not of a failed one, so both this
        // flag and the message text follow that last SSD.
        boolean isUnequipped = ssdStatus.equals("Unequipped");

        if (totalSSDs == 0) {
            ssdString = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE",
                    "None");
            // With no SSDs the text is "None" and colour code 1 is used.
            badSSDStatus = 1;
        }

        // no bad SSDs
        else if (totalFailedSSDs == 0) {
            ssdString = BundleManager
                    .getInstance()
                    .getMessage(Resource.systemMessages, "MACHINE_VALUE", ssdStatus);
        } else {
            String statusToShow = ssdStatus;

            // one bad SSD
            if (totalFailedSSDs == 1) {
                ssdString = BundleManager
                        .getInstance()
                        .getMessage(Resource.systemMessages, "BAD_SSD", badSSDIndex,
                                isUnequipped ? ssdStatus : statusToShow);
            }
            // more than one bad SSD
            else {
                ssdString = BundleManager.getInstance().getMessage(
                        Resource.systemMessages, "BAD_SSDS",
                        totalFailedSSDs, totalSSDs, isUnequipped ? ssdStatus : statusToShow);
            }
        }
        // Element 0 is the text, element 1 the colour code; Unequipped always forces code 1.
        Object[] status = {ssdString, isUnequipped ? 1 : badSSDStatus};
        return status;
    }

    // if one SSD is bad, we have to draw message like broken, Phasing
    // out, etc.,
    // and if they are more than one, have to write like this
    // 2/6 disks broken
    private String drawModuleSSDsData(Graphics g, int moduleIndex, int x, int y) {
        Object[] status = getModuleSSdStatus(moduleIndex);
        drawComponentString(g, Constants.M_SSD, (String) status[0], (Integer) status[1], x, y);
        // Returned text repeats the drawn line so the caller can collect the area's contents.
        return Constants.M_SSD + (String) status[0] + "\n";
    }

    private int getModuleFansDataWidth(Graphics g, int moduleIndex) {
        return getComponentStatusWidth(g, Constants.M_FANS, (String) getModuleFansStatus(moduleIndex)[0]);
    }

    /**
     * Returns {text, colour code} for the module's fans line, counting only fans whose ID carries
     * this module's prefix.
     */
    private Object[] getModuleFansStatus(int moduleIndex) {
        int totalFans = 0;
        int totalFailedFans = 0;
        int badFanIndex = 0;
        int badFanStatus = 0;
        String fanStatus = "";
        String fanString = "";
        // Built for fan 0 of the module (module numbers start at 1 here); dropping its final
        // character below gives a prefix that every fan ID of that module shares.
        String componentID = StorageUtil.getFanComponentID(getSystem().getCurrentRack(), moduleIndex + 1, 0);

        for (XIVAbstractObject oneFan : ConsolidatedObjectsManager.getInstance()
                .getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.FAN)) {
            Fan fan = (Fan) oneFan;
            if (!fan.getComponentID()
                    .startsWith(componentID.substring(0, componentID.length() - 1))) {
                continue;
            }
            totalFans++;
            int fanIndex = StorageUtil.getComponentID(fan.getComponentID(), 4);
            fanStatus = fan.getStatus();
            if (!fanStatus.equals("OK")) {
                totalFailedFans++;
                badFanIndex = fanIndex;
                badFanStatus = ComponentStatus.getComponentStatus(fanStatus);
            }
        }

        // Like the SSD case, this flag follows the last fan visited.
        boolean isUnequipped = fanStatus.equals("Unequipped");

        if (totalFans == 0) {
            fanString = "None";
            badFanStatus = 1;
        }

        // no bad fans
        else if (totalFailedFans == 0) {
            // With no failures badFanStatus is still 0, so both text and code come from entry 0.
            fanString = ComponentStatus.COMPONENT_STATUS[badFanStatus];
        } else {
            // Uses the code of the last failed fan seen.
            String statusToShow = ComponentStatus.COMPONENT_STATUS[badFanStatus];
            // A single failure is always shown with code 2; several keep the last failed fan's
            // code. The text is the same in both branches.
            badFanStatus = (totalFailedFans < 2) ? 2 : badFanStatus;
            // one bad fan
            if (totalFailedFans == 1) {
                fanString = isUnequipped ? fanStatus : statusToShow;
            }
            // more than one bad fan
            else {
                fanString = isUnequipped ? fanStatus : statusToShow;
            }
        }

        Object[] status = {fanString, isUnequipped ? 1 : badFanStatus};

        return status;
    }

    private String drawModuleFansData(Graphics g, int moduleIndex, int x, int y) {
        Object[] status = getModuleFansStatus(moduleIndex);
        drawComponentString(g, Constants.M_FANS, (String) status[0], (Integer) status[1], x, y);
        return Constants.M_FANS + (String) status[0] + "\n";
    }

    // the fans' order by doc is:
    // 1 0 3 2
    // 5 4 7 6
    private void drawModuleFanData(Graphics g, int moduleIndex, int fanIndex, int x, int y) {
        int fanStatus = 0;
        String fanString = "";
        StringBuilder value = new StringBuilder();

        fanStatus = getFanStatus(moduleIndex, fanIndex);
        fanString = ComponentStatus.COMPONENT_STATUS[fanStatus];

        drawComponentTitle(g, Constants.M_FAN + (fansNumberOrder[fanIndex] + 1), x, y);
        value.append(Constants.M_FAN + (fansNumberOrder[fanIndex] + 1) + "\n");

        drawComponentStatus(g, Constants.M_STATUS, fanString, fanStatus, x, y + 2 * yGapUnit);
        value.append(Constants.M_STATUS + fanString + "\n");

        currentAreaData = value.toString();
    }

    private int getFanLongestData(Graphics g, int moduleIndex, int fanIndex) {
        int fanStatus = getFanStatus(moduleIndex, fanIndex);
        return Math.max(
                getComponentTitleWidth(g, Constants.M_FAN + (fansNumberOrder[fanIndex] + 1)),
                getComponentStatusWidth(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[fanStatus]));
    }

    private int getFanStatus(int moduleIndex, int fanIndex) {
        // Kept when no fan matches; it indexes COMPONENT_STATUS, so it must stay in range.
        int fanStatus = 4;
        // Turns the display position into the fan number before matching, so the status belongs to
        // the same fan whose title is drawn.
        fanIndex = fansNumberOrder[fanIndex];
        String componentID = StorageUtil.getFanComponentID(getSystem().getCurrentRack(), moduleIndex + 1, 0);

        for (XIVAbstractObject oneFan : ConsolidatedObjectsManager.getInstance()
                .getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.FAN)) {
            Fan fan = (Fan) oneFan;
            if (fan.getComponentID().startsWith(componentID.substring(0, componentID.length() - 1))) {
                // Fan numbers in the component ID start at 1, hence the +1 on the mapped index.
                if (StorageUtil.getComponentID(fan.getComponentID(), 4) == (fanIndex + 1)) {
                    fanStatus = ComponentStatus.getComponentStatus(fan.getStatus());
                    break;
                }
            }
        }

        return fanStatus;
    }

    private void drawDiskData(Graphics g, int cacheIndex, int diskIndex, int x, int y) {
        drawDiskData(g, cacheIndex, diskIndex, x, y, false);
    }

    /**
     * Measures the same lines drawDiskData draws, under the same conditions, so the widest one
     * fits; change both together.
     */
    private int getDiskLongestData(Graphics g, int cacheIndex, int diskIndex, boolean summData) {
        SystemState currentSystem = getSystem();
        int cacheRealIndex = getCacheRealIndex(cacheIndex);
        // Global cache number: (rack - 1) * CACHE_PER_R + real index + FIRST_CACHE. For example,
        // rack 2, 15 per rack, real index 3 and first cache 1 give 19.
        int cacheID = (currentSystem.getCurrentRack() - 1) * currentSystem.CACHE_PER_R
                + (cacheRealIndex + currentSystem.FIRST_CACHE);
        int diskID = diskIndex + currentSystem.FIRST_DISKS_NODE;
        int maxLabel = getComponentTitleWidth(g, Constants.M_DISK + (diskID + 1));

        if (!summData) {
            maxLabel = Math.max(getComponentStatusWidth(g, BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM_DISK", cacheID), ""), maxLabel);
        }

        maxLabel = Math.max(maxLabel,
                getComponentStatusWidth(g, Constants.M_DISK_SIZE, getSystem().
                        getMachineTree().getCache(cacheRealIndex).getDisk(diskIndex).getLabel()));

        if ((!summData) && (currentSystem.isSupportingVersion(SystemState.Version.Version_10_2_2))) {
            int temperature = getSystem().getMachineTree().
                    getCache(cacheRealIndex).getDisk(diskIndex).getTemperature();
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_DISK_TEMPERATURE, getTemperatureAsString(temperature)));
        }

        String status = getSystem().getMachineTree().getDiskStatusStr(cacheRealIndex, diskIndex);
        // The deferred suffix is added before measuring, so "Failed" grows longer and no longer
        // equals "OK" or "Phasing out" below.
        if (currentSystem.isMaintenanceDeferred() && "Failed".equals(status)) {
            status += " (" + Constants.DEFERRED + ")";
        }
        maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_STATUS, status));

        // A summary stops after the status line, the same point where drawDiskData returns.
        if (summData) {
            return maxLabel;
        }

        if (!status.equals("OK")) {
            String functioning = getSystem().getMachineTree().
                    getCache(cacheRealIndex).getDisk(diskIndex).getFunctioning();
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_FUNCTIONING, functioning));
        }

        if (status.equalsIgnoreCase("Phasing out")) {
            String targetStatus = getSystem().getMachineTree().
                    getCache(cacheRealIndex).getDisk(diskIndex).getTargetStatus();
            if (!Util.isEmpty(targetStatus))
                maxLabel = Math.max(maxLabel, getComponentStatusWidth(g,
                        "(" + Constants.M_TARGET_STATUS,
                        BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", targetStatus) + ")"));
        }

        return maxLabel;
    }

    private void drawDiskData(Graphics g, int cacheIndex, int diskIndex, int x, int y, boolean summData) {
        SystemState currentSystem = getSystem();
        StringBuilder value = new StringBuilder();
        int cacheRealIndex = getCacheRealIndex(cacheIndex);
        int cacheID = (currentSystem.getCurrentRack() - 1) * currentSystem.CACHE_PER_R
                + (cacheRealIndex + currentSystem.FIRST_CACHE);
        int diskID = diskIndex + currentSystem.FIRST_DISKS_NODE;
        int diskStatus = getSystem().getMachineTree().getDiskStatus(cacheRealIndex, diskIndex);
        // Summary view packs lines closer together.
        int gapUnit = (summData) ? yGapUnitSmall : yGapUnit;

        drawComponentTitle(g, Constants.M_DISK + (diskID + 1), x - 1, y);
        value.append(Constants.M_DISK + (diskID + 1) + "\n");

        if (!summData) {
            y += 2 * gapUnit;
            g.drawString(BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM_DISK", cacheID), x, y);
            value.append(BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM_DISK", cacheID) + "\n");

        }

        y += 3 * gapUnit;
        g.drawString(Constants.M_DISK_SIZE + getSystem().getMachineTree().getCache(cacheRealIndex).getDisk(diskIndex).getLabel(), x, y);

        y += gapUnit;        
        value.append(Constants.M_DISK_SIZE + getSystem().getMachineTree().getCache(cacheRealIndex).getDisk(diskIndex).getLabel() + "\n");
        if ((!summData) && (currentSystem.isSupportingVersion(SystemState.Version.Version_10_2_2))) {
            y += 2 * gapUnit;
            int temperature = getSystem().getMachineTree().
                    getCache(cacheRealIndex).getDisk(diskIndex).getTemperature();
            // Temperature is always drawn with colour code 4, whatever the disk status.
            int colorSerial = 4;
            // A disk with status code 1 that reports 0 degrees shows N/A rather than a zero
            // reading.
            String temperatureAsString = (diskStatus == 1) && (temperature == 0) ? Constants.N_A : getTemperatureAsString(temperature);
            drawComponentStatus(g, Constants.M_DISK_TEMPERATURE, temperatureAsString, colorSerial, x, y);
            value.append(Constants.M_DISK_TEMPERATURE + temperatureAsString + "\n");
        }

        y += 2 * gapUnit;
        String status = getSystem().getMachineTree().getDiskStatusStr(cacheRealIndex, diskIndex);
        if (currentSystem.isMaintenanceDeferred() && "Failed".equals(status)) {
            status += " (" + Constants.DEFERRED + ")";
        }
        drawComponentStatus(g, Constants.M_STATUS, status, diskStatus, x, y);
        value.append(Constants.M_STATUS + status + "\n");
        
        if (summData) {
            // currentAreaData must be set before this early return, or the previous area's text
            // would remain.
            currentAreaData = value.toString();
            return;
        }

        if (!status.equals("OK")) {
            String functioning = getSystem().getMachineTree().
                    getCache(cacheRealIndex).getDisk(diskIndex).getFunctioning();
            y += 2 * gapUnit;
            // Only "yes" gets code 0; any other value, including other casing, gets code 1.
            // functioning must not be null.
            drawComponentStatus(g, Constants.M_FUNCTIONING, functioning, functioning.equals("yes") ? 0 : 1, x, y);
            value.append(Constants.M_FUNCTIONING + functioning + "\n");
        }

        if (status.equalsIgnoreCase("Phasing out")) {
            String targetStatus = getSystem().getMachineTree().
                    getCache(cacheRealIndex).getDisk(diskIndex).getTargetStatus();
            y += 2 * gapUnit;
            String message = Util.isEmpty(targetStatus) ? "" :
                    BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", targetStatus);
            g.drawString("(" + Constants.M_TARGET_STATUS + message + ")", x, y);
            value.append("(" + Constants.M_TARGET_STATUS + message + ")" + "\n");
        }
        currentAreaData = value.toString();
    }

    private int getUPSLongestData(Graphics g, int upsIndex) {
        int upsRealIndex = getUPSRealIndex(upsIndex);
        int upsID = (getSystem().getCurrentRack() - 1) * getSystem().UPS_PER_R
                + (upsRealIndex + getSystem().FIRST_UPS);

        int upsStatus = getSystem().getMachineTree().getUPSStatus(upsRealIndex);
        String showUPSStatus;
        int maxLabel = getComponentTitleWidth(g, Constants.M_UPS + upsID);

        // A failed UPS shows "unavailable" for charge, last test and power-on, and its UPS node is
        // not read for them.
        if (UPSStatus.UPS_STATUS[upsStatus].equals("Failed")) {
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_CHARGE, Constants.M_UNAVAILABLE));
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_LAST_TEST, Constants.M_UNAVAILABLE));
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_POWER_ON, Constants.M_UNAVAILABLE));
        } else {
            int charge = getSystem().getMachineTree().getUps(upsRealIndex).getCharge();
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_CHARGE, (new PercentageHandler()).getFormatedValue(charge + "%")));
            // Power-on is measured both as "unavailable" and, below, as its real value, so the
            // width covers either.
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_POWER_ON, Constants.M_UNAVAILABLE));

            String lastTestResult = getSystem().getMachineTree().getUps(upsRealIndex).getLastTestResult();

            if (lastTestResult.equalsIgnoreCase("not available")) {
                lastTestResult = Constants.M_UNAVAILABLE;
            }
            String lastTest = getSystem().getMachineTree().getUps(upsRealIndex).getLastTestDate() + " - " + lastTestResult;
            // Only a one-word date and a one-word result give exactly three tokens (date, "-",
            // result); then the localized UPS_TEST text is measured, otherwise the raw string is.
            String[] split = lastTest.split(" ");
            String translated_lastTest = lastTest;
            if (split.length == 3) {
                String date = split[0];
                String word = split[2];
                translated_lastTest = BundleManager.getInstance().getMessage(Resource.systemMessages, "UPS_TEST", date, word);
            }
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_LAST_TEST, translated_lastTest));
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_POWER_ON, getSystem().getMachineTree().getUps(upsRealIndex).getPowerOn()));
        }

        // show the real UPS status (not the translated status)
        showUPSStatus = getSystem().getMachineTree().getUps(upsRealIndex).getStatus();
        maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_STATUS, showUPSStatus));

        // The NMC line is measured only when its node ID is zero or more.
        if (getSystem().getMachineTree().getUpsNmc(upsRealIndex).getID() >= 0) {
            int upsnmcStatus = getSystem().getMachineTree().getUPSNMCStatus(upsRealIndex);
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_NMC, ComponentStatus.COMPONENT_STATUS[upsnmcStatus]));
        }

        // ATS lines exist only from 10.2 on, and only ATS 0 is consulted.
        if (getSystem().isSupportingVersion(SystemState.Version.Version_10_2)) {
            MachineTree.ATSNode oneATS = getSystem().getMachineTree().getATS(0);

            if (oneATS.getID() >= 0) {
                int atsStatus = ComponentStatus.getComponentStatus(oneATS.getStatus());
                maxLabel = Math.max(maxLabel, getAtsStringWidth(g, Constants.M_ATS, oneATS.isInputL1(), oneATS.isPickupL1(), oneATS.isInputL2(), oneATS.isPickupL2(), atsStatus));
                maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_ATS_STATUS, ComponentStatus.COMPONENT_STATUS[atsStatus]));
            }
        }

        return maxLabel;
    }
}
