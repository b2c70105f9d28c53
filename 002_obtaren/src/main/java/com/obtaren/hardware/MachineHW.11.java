package com.obtaren.hardware;

import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.UPSStatus;
import com.obtaren.common.objects.Chewbacca;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JPanel;

/**
 * Swing panel that draws the data of one selected hardware component at a time. Each draw method
 * also rebuilds currentAreaData, a plain-text copy of exactly what it drew, one line per row.
 */
public class MachineHW extends JPanel implements CallBackAnimationInterface, AutomationAPI {
    private int yGapUnit = 9;
    private String currentAreaData;

    private void drawUPSData(Graphics g, int upsIndex, int x, int y) {
        int longest = Math.max(getUPSLongestData(g, upsIndex), 140);
        int realIndex = getUPSRealIndex(upsIndex);
        // Rack-wide UPS number: rack 2, realIndex 1, UPS_PER_R 3 and FIRST_UPS 1 give (2 - 1) * 3
        // + (1 + 1) = 5.
        int upsID = (getSystem().getCurrentRack() - 1) * getSystem().UPS_PER_R + (realIndex + getSystem().FIRST_UPS);
        int upsStatus = getSystem().getMachineTree().getUPSStatus(realIndex);
        StringBuilder value = new StringBuilder();
        // Draw Title
        drawComponentTitle(g, Constants.M_UPS + upsID, x - 1, y);
        value.append(Constants.M_UPS + upsID +
                "\n");
        y += 3 * yGapUnit;
        // Failed UPS: its data is unavailable
        if (UPSStatus.UPS_STATUS[upsStatus].equals("Failed")) {
            drawUnavailableString(g, Constants.M_UPS_CHARGE, x, y);
            value.append(getUnavailiableString(Constants.M_UPS_CHARGE) + "\n");
            y += (2 * yGapUnit);
            drawUnavailableString(g, Constants.M_UPS_LAST_TEST, x, y);
            value.append(getUnavailiableString(Constants.M_UPS_LAST_TEST) + "\n");
            y += (2 * yGapUnit);
            drawUnavailableString(g, Constants.M_UPS_POWER_ON, x, y);
            value.append(getUnavailiableString(Constants.M_UPS_POWER_ON) + "\n");
        } else {
            // UPS not failed: show its data
            value.append(drawUPSCharge(g, Constants.M_UPS_CHARGE, getSystem().getMachineTree().getUps(realIndex).getCharge(), x, y));
            y += (2 * yGapUnit);
            String lastTestResult = getSystem().getMachineTree().getUps(realIndex).getLastTestResult();
            // The backend's "not available" text is replaced with the localized unavailable string
            // before it is shown.
            if (lastTestResult.equalsIgnoreCase("not available")) lastTestResult = Constants.M_UNAVAILABLE;
            value.append(drawUPSLastTest(
                    g,
                    Constants.M_UPS_LAST_TEST,
                    getSystem().getMachineTree().getUps(realIndex).getLastTestDate() + " - " + lastTestResult,
                    x,
                    y));
            y += (2 * yGapUnit);
            value.append(drawUPSPowerOn(g, Constants.M_UPS_POWER_ON, getSystem().getMachineTree().getUps(realIndex).getPowerOn(), x, y));// Power On is a string.
        }
        y += (3 * yGapUnit);
        String showUPSStatus = getSystem().getMachineTree().getUps(realIndex).getStatus();
        value.append(drawComponentStatus(g, Constants.M_STATUS, showUPSStatus, upsStatus, x, y));

        // The cast truncates after the addition: with yGapUnit 9, y grows by 13 here and by 22
        // after the separator.
        y = (int) (y + 1.5 * yGapUnit);
        // Seperator line
        drawSeparator(g, x - 8, y, longest);
        y = (int) (y + 2.5 * yGapUnit);
        // A negative NMC ID means this UPS has no NMC, so its row is left out.
        if (getSystem().getMachineTree().getUpsNmc(realIndex).getID() >= 0) {
            int upsnmcStatus = getSystem().getMachineTree().getUPSNMCStatus(realIndex);
            value.append(drawUPSNMC(g, Constants.M_NMC, upsnmcStatus, x, y));
        }
        // Only ATS 0 is shown, only from version 10.2 on, and only when its ID is not negative.
        if (getSystem().isSupportingVersion(SystemState.Version.Version_10_2)) {
            MachineTree.ATSNode oneATS = getSystem().getMachineTree().getATS(0);
            if (oneATS.getID() >= 0) {
                y = (int) (y + 1.5 * yGapUnit);
                // Seperator line
                drawSeparator(g, x - 8, y, longest);
                y = (int) (y + 2.5 * yGapUnit);
                int atsStatus = ComponentStatus.getComponentStatus(oneATS.getStatus());
                // The input/pickup row is drawn only when at least one input is set, and y moves
                // down only in that case, so the ATS status row moves up when it is absent.
                if (oneATS.isInputL1() || oneATS.isInputL2()) {
                    value.append(drawATSStrings(g, Constants.M_ATS,
                            oneATS.isInputL1(), oneATS.isPickupL1(), oneATS.isInputL2(), oneATS.isPickupL2(),
                            atsStatus, x, y));
                    y += (2 * yGapUnit);
                }
                value.append(drawATSStatus(g, Constants.M_ATS_STATUS, atsStatus, x, y));
            }
        }
        currentAreaData = value.toString();
    }

    /**
     * Width of the widest row drawSwitchData will draw; its rows must stay in step with that
     * method, including the ports row added on Gen3.
     */
    private int getSwitchLongestData(Graphics g, int switchIndex) {
        int realIndex = getSwitchRealIndex(switchIndex);
        int SWID = (getSystem().getCurrentRack() - 1) * getSystem().SWITCH_PER_R + (realIndex + getSystem().FIRST_SWITCH);
        MachineTree tree = getSystem().getMachineTree();
        MachineTree.SwitchNode switchNode = tree.getSwitch(realIndex);

        int maxLabel = getComponentTitleWidth(g, BundleManager.getInstance().getMessage(Resource.titles, "M_SWITCH", switchNode.getLabel()) + " " + SWID);
        maxLabel = Math.max(maxLabel, getSwitchPowerStringWidth(g, switchNode.getPower1Label(),
                tree.getSwitch(realIndex).getPower1()));
        maxLabel = Math.max(maxLabel, getSwitchPowerStringWidth(g, switchNode.getPower2Label(),
                tree.getSwitch(realIndex).getPower2()));
        String showSwitchStatus = tree.getSwitch(realIndex).getStatus();
        maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_STATUS, showSwitchStatus));
        if (isGen3()) {
            maxLabel = Math.max(maxLabel, getBSwitchPortsStringWidth(g, switchIndex));
        }
        return maxLabel;
    }

    private void drawSwitchData(Graphics g, int switchIndex, int x, int y) {
        StringBuilder value = new StringBuilder();
        // The separator is at least 140 pixels wide even when every row is narrower.
        int longest = Math.max(getSwitchLongestData(g, switchIndex), 140);
        int realIndex = getSwitchRealIndex(switchIndex);
        int SWID = (getSystem().getCurrentRack() - 1) * getSystem().SWITCH_PER_R + (realIndex + getSystem().FIRST_SWITCH);
        MachineTree tree = getSystem().getMachineTree();
        MachineTree.SwitchNode switchNode = tree.getSwitch(realIndex);
        int switchStatus = tree.getSwitchStatus(realIndex);

        // Draw Title
        drawComponentTitle(g, BundleManager.getInstance().getMessage(Resource.titles, "M_SWITCH", switchNode.getLabel()) + " " + SWID, x - 1, y);
        value.append(BundleManager.getInstance().getMessage(Resource.titles, "M_SWITCH", switchNode.getLabel()) + " " + SWID + "\n");
        y += 3 * yGapUnit;

        value.append(drawSwitchPowerState(g, switchNode.getPower1Label(), tree.getSwitch(realIndex).getPower1(), x, y));
        y += 2 * yGapUnit;

        value.append(drawSwitchPowerState(g, switchNode.getPower2Label(), tree.getSwitch(realIndex).getPower2(), x, y));

        y += 3 * yGapUnit;

        String showSwitchStatus = tree.getSwitch(realIndex).getStatus();
        value.append(drawComponentStatus(g, Constants.M_STATUS, showSwitchStatus, switchStatus, x, y));

        if (isGen3()) {
            y = (int) (y + 1.5 * yGapUnit);
            //Seperator line
            drawSeparator(g, x - 8, y, longest);

            y = (int) (y + 2.5 * yGapUnit);

            value.append(drawIBSwitchPortsData(g, switchIndex, x, y));
        }

        currentAreaData = value.toString();
    }

    private int getBSwitchPortsStringWidth(Graphics g, int switchIndex) {
        int realIndex = getSwitchRealIndex(switchIndex);
        Map<Integer, String> colorToStringMap = MachineHW.getIBPortsStringAndColor(getSystem(), realIndex);
        // The map always holds exactly one entry, so next() finds the colour key without an empty
        // check.
        int statusColor = colorToStringMap.keySet().iterator().next();

        return getComponentStatusWidth(g, Constants.M_IP_PORTS, colorToStringMap.get(statusColor));
    }

    private String drawIBSwitchPortsData(Graphics g, int switchIndex, int x, int y) {
        int realIndex = getSwitchRealIndex(switchIndex);
        Map<Integer, String> colorToStringMap = MachineHW.getIBPortsStringAndColor(getSystem(), realIndex);
        int statusColor = colorToStringMap.keySet().iterator().next();

        drawComponentString(g, Constants.M_IP_PORTS, colorToStringMap.get(statusColor),
                statusColor, x, y);
        return Constants.M_IP_PORTS + colorToStringMap.get(statusColor) + "\n";
    }

    /**
     * Returns a map with exactly one entry: the status colour (0, 1 or 2) mapped to the IB ports
     * text for the given switch. When IB ports are not supported it is always 0 -> "OK".
     */
    public static Map<Integer, String> getIBPortsStringAndColor(final SystemState system, final int switchRealIndex) {
        Map<Integer, String> returnMap = new HashMap<Integer, String>(1);
        int totalPorts = 0;
        Map<Integer, String> otherSwitchPortsMap = new HashMap<Integer, String>();
        List<Integer> currentSwitchBadPorts = new ArrayList<Integer>();

        if (!ObjectsManager.ObjectType.IB_PORT.isSupported(system)) {
            returnMap.put(0, "OK");
            return returnMap;
        }

        List<MachineTree.IBSwitchPortNode> ibPortsNodesList = system.getMachineTree().getIBSwitchPorts();
        // Builds the ID of port 0 on this switch; dropping its last character gives the prefix
        // shared by every port of the same switch.
        String componentID = StorageUtil.getIBSwitchPortComponentID(system.getCurrentRack(),
                switchRealIndex + 1,
                0);

        for (MachineTree.IBSwitchPortNode onePort : ibPortsNodesList) {
            MachineTree.IBSwitchPortNode port = onePort;
            boolean belongToCurrentSwitch = true;
            // A port with a null ID keeps belongToCurrentSwitch true, so it is counted against the
            // current switch.
            if (port.getPort() != null &&
                    !port.getPort().startsWith(componentID.substring(0, componentID.length() - 1)))
                belongToCurrentSwitch = false;
            int portIndex = StorageUtil.getComponentID(port.getPort(), 4);
            String portStatus = port.getStatus();

            if (belongToCurrentSwitch) {
                totalPorts++;
                // Any status other than exactly "OK" marks the port as bad, case included.
                if (!portStatus.equals("OK")) {
                    currentSwitchBadPorts.add(portIndex);
                }
            } else {
                // Keyed by port index only, so when several other switches have the same index the
                // last one in the list wins.
                otherSwitchPortsMap.put(portIndex, portStatus);
            }
        }
        // Sorted so that two bad ports are always listed in ascending order, e.g. bad ports [7, 3]
        // give "3, 7".
        Collections.sort(currentSwitchBadPorts);
        String portsString = "OK";
        int statusColor = 0;
        int badPortsSize = currentSwitchBadPorts.size();
        if (badPortsSize == 1) {
            Integer failedIndex = currentSwitchBadPorts.get(0);
            portsString = BundleManager.getInstance().getMessage(Resource.systemMessages,
                    "ONE_FAILED_PORT",
                    failedIndex);
            // A single bad port gets colour 2 only if the same port index on another switch is
            // "OK"; otherwise, including when no other switch has that index, it gets colour 1.
            if ("OK".equals(otherSwitchPortsMap.get(failedIndex))) {
                statusColor = 2;
            } else {
                statusColor = 1;
            }
        } else if (badPortsSize > 1) {
            statusColor = 1;
            // Three or more bad ports show only the count; exactly two are listed by number.
            if (badPortsSize > 2) {
                portsString = BundleManager.getInstance().getMessage(Resource.systemMessages,
                        "FAILED_PORTS",
                        badPortsSize);
            } else {
                String portsNumbers = "";
                for (Integer portNum : currentSwitchBadPorts) {
                    portsNumbers = portsNumbers + portNum + ", ";
                }
                // Drops the trailing ", " left by the loop.
                portsNumbers = portsNumbers.substring(0, portsNumbers.length() - 2);
                portsString = BundleManager.getInstance().getMessage(Resource.systemMessages,
                        "MANY_FAILED_PORTS",
                        portsNumbers);
            }
        }
        returnMap.put(statusColor, portsString);
        return returnMap;
    }

    private void drawRpsData(Graphics g, int rpsIndex, int x, int y) {
        // Unlike UPS and switch, the RPS index is built here from the rack: rack 3 with RPS_PER_R
        // 2 and rpsIndex 1 gives realIndex 5.
        int realIndex = (getSystem().getCurrentRack() - 1) * getSystem().RPS_PER_R + rpsIndex;
        int rpsID = (getSystem().getCurrentRack() - 1) * getSystem().RPS_PER_R + (rpsIndex + getSystem().FIRST_RPS);
        int rpsStatus = getSystem().getMachineTree().getRpsStatus(realIndex);
        StringBuilder value = new StringBuilder();

        // Draw Title
        drawComponentTitle(g, Constants.M_RPS + rpsID, x - 1, y);
        value.append(Constants.M_RPS + rpsID + "\n");
        y += 3 * yGapUnit;
        value.append(drawComponentStatus(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[rpsStatus], rpsStatus, x, y));
        currentAreaData = value.toString();
    }

    private int getRpsLongestData(Graphics g) {
        // The width comes from RPS 0's status and a title ending in 0, whichever RPS is drawn.
        int rpsStatus = getSystem().getMachineTree().getRpsStatus(0);
        int a = getComponentTitleWidth(g, Constants.M_RPS + 0);
        int b = getComponentStatusWidth(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[rpsStatus]);
        return Math.max(a, b);
    }

    private void drawChewbaccaData(Graphics g, int chewbaccaIndex, int x, int y) {
        StringBuilder value = new StringBuilder();
        String status = getSystem().getMachineTree().getChewbacca().getStatus();
        // With no status nothing is drawn and currentAreaData is set to an empty string.
        if (status != null) {
            int chewbaccaStatus = Chewbacca.getStatusCode(status);
            // Draw Title
            drawComponentTitle(g, Constants.M_CHEWBACCA, x - 1, y);
            value.append(Constants.M_CHEWBACCA + "\n");
            y += 3 * yGapUnit;
            value.append(drawComponentStatus(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[chewbaccaStatus], chewbaccaStatus, x, y));
        }
        currentAreaData = value.toString();
    }

    private int getChewbaccaLongestData(Graphics g) {
        String status = getSystem().getMachineTree().getChewbacca().getStatus();
        if (status != null) {
            int chewbaccaStatus = Chewbacca.getStatusCode(status);
            int a = getComponentTitleWidth(g, Constants.M_CHEWBACCA);
            int b = getComponentStatusWidth(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[chewbaccaStatus]);
            return Math.max(a, b);
        }
        // Zero width when there is no status, matching the empty area drawn in that case.
        return 0;
    }

    // Port number: on Gen3 it is row + 1, otherwise two ports per column counted from the bottom row.
    private int getFCPortLongestData(Graphics g, int ppFCModule, int ppFCRow, int ppFCColumn, String fcPortIndex) {
        // Non-Gen3 example: column 1 gives port 4 for row 0 and port 3 for row 1; on Gen3 row 0 is
        // port 1.
        int port = isGen3() ? ppFCRow + 1 : 2 * ppFCColumn + 2 - ppFCRow;
        // Module number is looked up in the Gen3 or non-Gen3 module table by ppFCModule.
        int module = MachineTree.getFcPortModules(isGen3())[ppFCModule];

        MachineTree.FcPortNode fcPort = getFCPortById(fcPortIndex);
        int status = getFCPortStatusIndex(fcPort);
        String fcWWPN = fcPort.getWWPN();
        String fcStatus = fcPort.getStatus();
        String fcRole = BundleManager.getInstance().getMessage(Resource.enums, "FC_ROLE_COMBO", fcPort.getRole().toString());
        String fcUserEnabled = fcPort.getEnable() ? "yes" : "no";
        String fcRateCurrent = fcPort.getRateCurrent().toString();
        String fcRateConfigured = fcPort.getRateConfigured().toString();

        // Each measurement matches one row drawn in drawPPFCData, so the two methods must change
        // together.
        int longestData;
        longestData = getComponentTitleWidth(g, BundleManager.getInstance().getMessage(Resource.titles, "M_FC_PORT_NUM", port));
        longestData = Math.max(longestData, getComponentStatusWidth(g, "(" + BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", module), ")"));
        longestData = Math.max(longestData, getComponentStatusWidth(g, Constants.M_FC_WWPN, ""));
        longestData = Math.max(longestData, getComponentStatusWidth(g, fcWWPN, ""));
        longestData = Math.max(longestData, getComponentStatusWidth(g, BundleManager.getInstance().getMessage(Resource.titles, "M_FC_ENABLED_BOOL", fcUserEnabled), ""));
        longestData = Math.max(longestData, getComponentStatusWidth(g, BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_CURRENT", fcRateCurrent), ""));
        fcRateConfigured = BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_CONFIGURED", fcRateConfigured);
        longestData = Math.max(longestData, getComponentStatusWidth(g, fcRateConfigured, ""));
        longestData = Math.max(longestData, getComponentStatusWidth(g, Constants.M_FC_ROLE, fcRole));
        longestData = Math.max(longestData, getComponentStatusWidth(g, Constants.M_FC_STATE, fcStatus));
        longestData = Math.max(longestData, getComponentStatusWidth(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[status]));
        return longestData;
    }

    private void drawPPFCData(Graphics g, int ppFCModule, int ppFCRow, int ppFCColumn, String fcPortIndex, int x, int y) {
        int port = isGen3() ? ppFCRow + 1 : 2 * ppFCColumn + 2 - ppFCRow;
        int module = MachineTree.getFcPortModules(isGen3())[ppFCModule];

        MachineTree.FcPortNode fcPort = getFCPortById(fcPortIndex);
        int status = getFCPortStatusIndex(fcPort);
        StringBuilder value = new StringBuilder();
        String fcWWPN = fcPort.getWWPN();
        String fcStatus = fcPort.getStatus();
        String fcRole = BundleManager.getInstance().getMessage(Resource.enums, "FC_ROLE_COMBO", fcPort.getRole().toString());
        String fcUserEnabled = fcPort.getEnable() ? Constants.YES : Constants.NO;
        String fcRateCurrent = fcPort.getRateCurrent().toString();
        String fcRateConfigured = fcPort.getRateConfigured().toString();
        drawComponentTitle(g, BundleManager.getInstance().getMessage(Resource.titles, "M_FC_PORT_NUM", port), x - 1, y);
        value.append(BundleManager.getInstance().getMessage(Resource.titles, "M_FC_PORT_NUM", port) + "\n");
        y += 2 * yGapUnit;
        g.drawString("(" + BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", module) + ")", x, y);
        value.append("(" + BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", module) + ")" + "\n");

        y += 3 * yGapUnit;
        g.drawString(Constants.M_FC_WWPN, x, y);
        value.append(Constants.M_FC_WWPN + "\n");
        y += 2 * yGapUnit;
        g.drawString(fcWWPN, x, y);
        value.append(fcWWPN + "\n");
        y += 3 * yGapUnit;
        g.drawString(BundleManager.getInstance().getMessage(Resource.titles, "M_FC_ENABLED_BOOL", fcUserEnabled), x, y);
        value.append(BundleManager.getInstance().getMessage(Resource.titles, "M_FC_ENABLED_BOOL", fcUserEnabled) + "\n");
        y += 2 * yGapUnit;
        g.drawString(BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_CURRENT", fcRateCurrent), x, y);
        value.append(BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_CURRENT", fcRateCurrent) + "\n");
        y += 2 * yGapUnit;
        fcRateConfigured = BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_CONFIGURED", fcRateConfigured);
        g.drawString(fcRateConfigured, x, y);
        value.append(fcRateConfigured + "\n");
        y += 2 * yGapUnit;
        g.drawString(Constants.M_FC_ROLE + fcRole, x, y);
        value.append(Constants.M_FC_ROLE + fcRole + "\n");
        y += 3 * yGapUnit;
        // The state text gets colour 0 only for exactly "Online"; any other state gets colour 2.
        drawComponentString(g, Constants.M_FC_STATE, fcStatus, fcStatus.equals("Online") ? 0 : 2, x, y);
        value.append(Constants.M_FC_STATE + fcStatus + "\n");
        y += 3 * yGapUnit;
        drawComponentStatus(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[status], status, x, y);
        value.append(Constants.M_STATUS + ComponentStatus.COMPONENT_STATUS[status] + "\n");
        currentAreaData = value.toString();
    }

}
