package com.obtaren.mirror;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.TargetPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.MachineTree;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Draws the patch panels of the local (left) and remote (right) systems: ports, module numbers,
 * connections and hover balloons. Hit-testing runs on the areas list. Balloon text is also
 * appended to currentAreaData for automation.
 */
@SuppressWarnings("serial")
public class PatchPanelsMirror extends AreasRendererPanel implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI {

    /**
     * Style for modules in the existing set; TEXT_STYLE_NON_EXISTING greys out the others.
     */
    private static final TextStyle TEXT_STYLE = new TextStyle(Color.black, Color.white, XIVImages.targetConnectedFont, new Point(0, -1));
    private static final TextStyle TEXT_STYLE_NON_EXISTING = new TextStyle(Color.black, Color.gray, XIVImages.targetConnectedFont, new Point(0, -1));

    /**
     * Index in areas where connection areas begin; -1 means there are none.
     */
    private int connectionsId = -1;
    private String targetProtocol;
    private XIVComponentArea area;
    /**
     * Index of the area under the mouse; -1 means none, and every isMouseOver check then returns
     * false.
     */
    private int activeArea = -1;
    /**
     * Indexed by convertPortIDsToPortIndexInPP, so the converted index must be in 0..79 or the
     * lookup throws.
     */
    private boolean selectedLocal[] = new boolean[80];
    private boolean selectedRemote[] = new boolean[80];
    private StringBuilder currentAreaData = new StringBuilder(); // used by automation
    private Graphics offGraphics;
    protected SystemState leftSystem;
    protected SystemState rightSystem;
    private Set<Integer> existingLocalModules = new HashSet<Integer>();
    private Set<Integer> existingRemoteModules = new HashSet<Integer>();

    /**
     * Padding added to the widest text line when sizing a balloon. It is static, so every instance
     * shares it.
     */
    private static int EXTRA;

    /**
     * Draws the number above a module's first port. Gen3 and SDS also draw the module image and
     * grey out modules that are not present.
     */
    private void drawModuleNumber(boolean localMachine, int module, int firstPortX, int firstPortY) {

        SystemState machineState = getSystem(localMachine);
        int shiftX = 0;
        int shiftY = 0;
        // Non-FC ports on older systems put the module number 13px right and 20px higher.
        if (!TargetProtocols.isFC(targetProtocol) && !isGen3OrSDS(machineState)) {
            shiftX += 13;
            shiftY -= 20;
        }

        // On systems other than SDS, only modules below 10 get a number.
        if (isSDSSystem(localMachine) || module < 10) {

            boolean validModule = isModuleValid(machineState, module);
            int moduleX = firstPortX + shiftX - 22;
            Image moduleNoImage = null;
            int numberY;
            
            if(isGen3OrSDS(machineState)){
                Set<Integer> modulesSet = localMachine ? existingLocalModules : existingRemoteModules; 
                TextStyle ts = modulesSet.contains(module) ? TEXT_STYLE : TEXT_STYLE_NON_EXISTING;
                // Gen3 and SDS use a fixed vertical offset, replacing the shift above.
                shiftY = -24;
                numberY = firstPortY + shiftY;                
                moduleX += 12;
                String moduleTitle = BundleManager.getInstance().getMessage(Resource.titles, getModuleIdKey(localMachine), module);
                // Shifts the localized title by half its width difference from "Module N". If the
                // English text is 40px and the localized one 30px, the title moves 5px right; a
                // longer title gives a negative shift and moves left.
                int titleLengthDiff = getTitleDiffX(offGraphics, ts, module, localMachine);
                ViewUtils.drawStringByTextStyle(offGraphics, moduleTitle, moduleX + titleLengthDiff/2, numberY, ts, null);

                moduleNoImage = XIVImages.patchPanelModuleGen3;
                offGraphics.drawImage(moduleNoImage, moduleX, numberY + 4, null);

            }else{
                moduleNoImage = XIVImages.getTargetModuleNo(module, validModule ? 0 : 1);
                // Puts the number above the first port, allowing for the image height.
                numberY = firstPortY + shiftY - moduleNoImage.getHeight(null) + 8 + 10;
                TextStyle ts = new TextStyle(Color.black, Color.white, XIVFonts.font1_bold_5, new Point(0, -1));
                String moduleTitle = BundleManager.getInstance().getMessage(Resource.titles, getModuleIdKey(localMachine), module);
                int titleLengthDiff = getTitleDiffX(offGraphics, ts, module, localMachine);
                ViewUtils.drawStringByTextStyle(offGraphics, moduleTitle, moduleX + 5 + titleLengthDiff/2, numberY, ts, null);
            }
        }
    }
    
    /**
     * Returns the same key for both sides; the side argument is not used here.
     */
    public String getModuleIdKey(boolean localMachine){
    	return "MODULE_ID";
    }

    /**
     * Sets the title font on offGraphics as a side effect and measures with that context.
     */
    private int getTitleDiffX(Graphics offGraphics2, TextStyle ts, int module, boolean localMachine) {
        String moduleTitle = BundleManager.getInstance().getMessage(Resource.titles, getModuleIdKey(localMachine), module);
        String moduleInEnglish = "Module " + module;
        offGraphics.setFont(ts.getFont());
        FontMetrics fm = offGraphics.getFontMetrics();
        return fm.stringWidth(moduleInEnglish) - fm.stringWidth(moduleTitle);
    }

    private boolean isMouseOverAnyRack(boolean localMachine) { // checks for mouse over any rack in one side

        // Racks are numbered from 1 to getNoRacks inclusive, and the system of the asked side must
        // be non-null.
        for (int i = 1; i <= (localMachine ? leftSystem.getNoRacks() : rightSystem.getNoRacks()); i++) {
            if (isMouseOverRack(i, localMachine)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMouseOverRack(int rack, boolean localMachine) {

        if (activeArea < 0) {
            return false;
        }
        // Overwrites the area field with the hovered area; the other isMouseOver checks do the
        // same.
        area = areas.elementAt(activeArea);

        if ((area.getType().equals("localRack") && localMachine) || (area.getType().equals("remoteRack") && !localMachine)) {
            // Argument 1 of a rack area is its number; a non-numeric value makes parseInt throw.
            int i = Integer.parseInt(area.getStrArg(1));
            return (rack == i);
        }
        return false;
    }

    private boolean isMouseOverConnection(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, boolean isLeftToRight) {

        if (activeArea < 0) {
            return false;
        }
        area = areas.elementAt(activeArea);
        if (!area.getType().equals("connection")) {
            return false;
        }

        // Connection areas hold local module, local port, remote module and remote port in
        // arguments 1 to 4, with the direction in boolean argument 3. A match also needs the same
        // direction.
        int mL = Integer.parseInt(area.getStrArg(1));
        int pL = Integer.parseInt(area.getStrArg(2));
        int mR = Integer.parseInt(area.getStrArg(3));
        int pR = Integer.parseInt(area.getStrArg(4));
        boolean leftToRight = area.getBoolArg(3);

        return ((localModule == mL) && (localPortInModule == pL) && (remoteModule == mR) && (remotePortInModule == pR) && (isLeftToRight == leftToRight));
    }

    private boolean isMouseOverPort(int moduleID, int indexInModule, boolean localMachine) {
        if (activeArea < 0) {
            return false;
        }
        area = areas.elementAt(activeArea);
        if ((isLocalPortArea(area) && localMachine) || (isRemotePortArea(area) && !localMachine)) {
            int i = Integer.parseInt(area.getStrArg(1));
            int j = Integer.parseInt(area.getStrArg(2));
            return ((moduleID == i) && (indexInModule == j));
        }
        return false;
    }

    private boolean isPortSelected(int moduleID, int indexInModule, boolean localMachine) {

        if (localMachine) {
            return selectedLocal[convertPortIDsToPortIndexInPP(moduleID, indexInModule, localMachine)];
        } else {
            return selectedRemote[convertPortIDsToPortIndexInPP(moduleID, indexInModule, localMachine)];
        }
    }

    /*
     * Draws the inactive marker over a port whose matching target port
     * (by FC address or iSCSI address) on the other system is not active.
     */
    private void drawPortInActive(boolean isLocal, int portX, int portY, String wwpnOrIP) {
        // Looks up target ports on the opposite system. A port counts as active unless the first
        // port with a matching address is inactive, so the marker is skipped when nothing matches.
        SystemState system = getSystem(!isLocal);
        if (system == null) {
            return;
        }
        boolean isActive = true;
        Collection<XIVAbstractObject> targetPorts = getObjectsByType(system, ObjectsManager.ObjectType.TARGET_PORT);
        if (targetPorts != null)
        {
	        boolean isFC = TargetProtocols.isFC(targetProtocol);
	        for (XIVAbstractObject tp : targetPorts) 
	        {
	            TargetPort targetPort = (TargetPort) tp;
	            String remoteAddress = isFC ? targetPort.getFCAddr() : targetPort.getSCSIAddr();
	            if (remoteAddress.equals(wwpnOrIP))
	            {
	                isActive = targetPort.getActive();
	                break;
	            }
	        }
        }
        if (!isActive)
        {
            offGraphics.drawImage(XIVImages.targetInActive, getRemotePortInActiveX(portX, isLocal), getRemotePortInActiveY(portY), this);
        }
    }

    private void drawPortWithPoint(int type, int status, int port, int portX, int portY, int pointX, int pointY, boolean isLocalMachine) {

        Image portImage = null;
        boolean gen3System = isGen3OrSDSSystem(isLocalMachine); 
        if (gen3System) {
            portImage = XIVPreloadImages.getTargetPortGen3(type, status);
        } else {
            portImage = XIVImages.getTargetPort(type, status);
        }

        offGraphics.drawImage(portImage, portX, portY, this);

        // On older systems a type 1 port gets no point, unless it is on the remote side and no
        // right system is loaded.
        boolean notDrawPoint = (type == 1) && !gen3System;
        if (notDrawPoint && (isLocalMachine || rightSystem != null)) {
            return;
        }
        drawPoint(status, port, pointX, pointY, isLocalMachine);
    }

    private void drawPoint(int status, int port, int pointX, int pointY, boolean isLocal) {

        offGraphics.setFont(XIVImages.targetPortP10Font);
        // With no right system, a remote status 3 point is shown as status 0.
        int theStatus = ((status == 3) && !isLocal && (rightSystem == null)) ? 0 : status;
        Image targetPointImage = XIVImages.getTargetPoint(theStatus);
        offGraphics.drawImage(targetPointImage, pointX, pointY, this);
        offGraphics.setColor(XIVImages.getTargetPointTextColor(theStatus));
        // Shifts one-digit numbers 5px and two-digit ones 3px to keep them centred on the point.
        offGraphics.drawString("" + port, pointX + (port < 10 ? 5 : 3), pointY + 11);
    }

    private void drawLargePoint(boolean localMachine, int moduleId, boolean isUp) {

        // Port -1 places the point at the module level rather than at a port.
        int py = getIPInterfacePointY(localMachine, moduleId, -1, isUp);
        int px = getIPInterfacePointX(localMachine);
        int offsetX = localMachine ? -7 : -10;
        int offsetY = -10;
        Image targetPointGen3 = XIVImages.getTargetPointGen3(9);
        offGraphics.drawImage(targetPointGen3, px + offsetX, py + offsetY, this);
    }

    private void drawFCPortBalloon(boolean localMachine, int portX, int portY, FCPort fcPort, String wwpn, int moduleID, int indexInModule) {

        // Ports 0 to 2 are in column 0 and the rest in column 1. On the local side each column
        // moves the balloon 21px further left.
        int portCol = (indexInModule < 3) ? 0 : 1;

        int portBalloonX = portX - (localMachine ? 208 : 2) - (localMachine ? portCol * 21 : 0);
        int portBalloonY = portY - 12;

        offGraphics.setFont(XIVImages.targetBalloonsFont);
        offGraphics.setColor(XIVImages.machineBalloonsColor);

        List<BalloonDataLine> data = new LinkedList<BalloonDataLine>();
        int offsetY = 0;

        // One line starts 39px below the balloon top and three lines start 21px below, so both
        // stay inside the balloon.
        if (fcPort == null)  // no port data, only the WWPN is shown

        {
            String wwpnData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_FC_WWPN", wwpn);
            data.add(new BalloonDataLine(wwpnData));
            offsetY += 39;
        } else
        {
            offsetY += 21;
            int status = MachineTree.getFCPortStatusIndex(fcPort);
            String fcWWPN = fcPort.getWWPN();
            String fcStatus = fcPort.getStatus();

            // Port data
            String portData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_FC_PORT", indexInModule, convertModuleIndexToModuleReal(moduleID, localMachine));
            data.add(new BalloonDataLine(portData));

            // WWPN data
            String wwpnData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_FC_WWPN", fcWWPN);
            data.add(new BalloonDataLine(wwpnData));

            // Status data
            String statusData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_FC_STATUS", ComponentStatus.COMPONENT_STATUS[status], fcStatus);
            // Colours the default text, the component status and the link state. The link is
            // coloured with index 0 only for "Online" and with index 2 otherwise. status must be a
            // valid index into both status arrays.
            data.add(new BalloonDataLine(statusData, offGraphics.getColor(), ComponentStatus.statusColors[status],
                    ComponentStatus.statusColors[fcStatus.equals("Online") ? 0 : 2]));
        }

        int dataWidth = getLongestData(data, offGraphics);

        Image image = null;
        boolean isGen3System = isGen3OrSDSSystem(localMachine);
        if (isGen3System) {
            // Gen3 and SDS systems replace the position computed above.
            portBalloonX = portX - (localMachine ? 229 : 8);
            portBalloonY = portY - 28;
            image = XIVImages.getTargetPortBalloonGen3(0, localMachine ? 0 : 1);
        } else {
            image = XIVImages.getTargetPortBalloon(0, localMachine ? 0 : 1, portCol);
        }

        drawBalloon(offGraphics, image, dataWidth, portBalloonX, portBalloonY, localMachine);

        // Local balloons grow to the left, so the text start moves left by the growth. For a text
        // width plus EXTRA of 250 and an image width of 220, offsetX is 30.
        int offsetX = (localMachine && ((dataWidth + EXTRA) > image.getWidth(null))) ? (dataWidth + EXTRA) - image.getWidth(null) : 0;
        // Remote text starts after the balloon's pointer. On older systems ports 0 to 2 add
        // another 25px, and other ports and Gen3 add 4px.
        int x = portBalloonX + 12 + (localMachine ? 0 : 46 + ((indexInModule < 3) && !isGen3System ? 25 : 4)) - offsetX;

        // Appends the hover marker before drawData appends the lines, so automation reads the
        // marker followed by its data.
        updatePortDataAutomation(localMachine, moduleID, indexInModule);
        drawData(data, offGraphics, x, portBalloonY + offsetY);

    }

    /**
     * Tags the balloon text for automation as "Over port" when this port is hovered, else as
     * "Secondary".
     */
    private void updatePortDataAutomation(boolean localMachine, int moduleID, int indexInModule) {
        if (isMouseOverPort(moduleID, indexInModule, localMachine)) {
            currentAreaData.append("Over port\n");
        } else {
            currentAreaData.append("Secondary\n"); // the general string for general data
        }

    }

    private void drawBalloon(Graphics g, Image balloonImage, int textWidth, int x, int y, boolean isLeftBalloon) {

        int width = textWidth + EXTRA;

        // Cuts the image into left, centre and right slices at its middle, so only the centre
        // stretches.
        Image[] slices = ViewUtils.sliceImageLMR(balloonImage, balloonImage.getWidth(null) / 2);

        // A balloon is never narrower than its image.
        width = Math.max(balloonImage.getWidth(null), width);

        // Left balloons keep their right edge fixed and extend leftward.
        int offsetX = isLeftBalloon ? width - balloonImage.getWidth(null) : 0;
        Rectangle r = new Rectangle(x - offsetX, y, width, balloonImage.getHeight(null));
        ViewUtils.drawLeftCenterRightSlices(slices, r, g, this);
    }

    private void drawData(List<BalloonDataLine> data, Graphics g, int x, int y) {

        int offsetY = 0;
        for (BalloonDataLine line : data) {
            String lineData = line.getData();
            ViewUtils.drawColorfulString(g, lineData, x, y + offsetY, line.getColors());
            // Each line steps down one font height plus 3px.
            offsetY += g.getFontMetrics().getHeight() + 3;
            currentAreaData.append(lineData).append("\n"); // used by automation
        }
    }

    private int getLongestData(List<BalloonDataLine> data, Graphics g) {

        int max = 0;
        for (BalloonDataLine line : data) {
            max = Math.max(max, line.getDataWidth(g));
        }

        return max;
    }

    private class BalloonDataLine {

        private String data;
        private Color[] colors;

        /**
         * With no colours given, colors is an empty array.
         */
        public BalloonDataLine(String data, Color... colors) {
            this.data = data;
            this.colors = colors;
        }

        public String getData() {
            return data;
        }

        public Color[] getColors() {
            return colors;
        }

        public int getDataWidth(Graphics g) {
            // Strips the single-digit colour markers, which are not printed, before measuring.
            return g.getFontMetrics().stringWidth(data.replaceAll("<&color[0-9]>", ""));
        }
    }

    private void drawISCSIPortBalloon(boolean localMachine, int portX, int portY, ISCSIPort iscsiPort, String ip, int moduleID, int indexInModule) {

        int portBalloonX = portX - (localMachine ? 197 : 5);
        int portBalloonY = portY - (localMachine ? 10 : 10);
        List<BalloonDataLine> data = new LinkedList<BalloonDataLine>();
        int dataOffsetY = 0;

        offGraphics.setFont(XIVImages.targetBalloonsFont);
        offGraphics.setColor(XIVImages.machineBalloonsColor);

        if (iscsiPort == null) {
            String addressData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_ISCSI_ADDRESS", ip);
            dataOffsetY += 39;
            data.add(new BalloonDataLine(addressData));
        } else {
            dataOffsetY += 21;
            Boolean iscsiLink = iscsiPort.getIsLinkUp();
            // Colour index 0 for link up, 1 for link down.
            int statusColor = iscsiLink.booleanValue() ? 0 : 1;
            String status = (iscsiLink.booleanValue() ? "UP" : "DOWN");
            String ipInterface = iscsiPort.getIpInterface();
            // Clips the interface name to 96px so the balloon width stays bounded.
            if (ipInterface != null)
            	ipInterface = ViewUtils.getClippedText(ipInterface, getFontMetrics(offGraphics.getFont()), 96);
            //port data
            String portData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_ISCSI_PORT", indexInModule, convertModuleIndexToModuleReal(moduleID, localMachine));
            data.add(new BalloonDataLine(portData));
            //ipi
            String ipiData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_ISCSI_IPI",ipInterface);
            data.add(new BalloonDataLine(ipiData));            
            //Status data
            String statusData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_ISCSI_STATUS", status);
            data.add(new BalloonDataLine(statusData, offGraphics.getColor(), ComponentStatus.statusColors[statusColor]));
        }

        Image image;
        if (isGen3OrSDSSystem(localMachine)) {
            portBalloonX = portX - (localMachine ? 218 : 8);
            portBalloonY = portY - 28;
            // Balloon kind 1 is iSCSI; FC balloons use kind 0.
            image = XIVImages.getTargetPortBalloonGen3(1, localMachine ? 0 : 1);            
        } else {
            image = XIVImages.getTargetPortBalloon(1, localMachine ? 0 : 1, 0);            
        }
        int dataWidth = getLongestData(data, offGraphics);
        drawBalloon(offGraphics, image, dataWidth, portBalloonX, portBalloonY, localMachine);

        int offsetX = (localMachine && ((dataWidth + EXTRA) > image.getWidth(null))) ? (dataWidth + EXTRA) - image.getWidth(null) : 0;
        int x = portBalloonX + 12 + (localMachine ? 0 : 59) - offsetX;

        updatePortDataAutomation(localMachine, moduleID, indexInModule);

        drawData(data, offGraphics, x, portBalloonY + dataOffsetY);

    }

    private void drawIPInterfaceBalloon(boolean localMachine, int module, int portInModule, boolean bigBalloon, XIVComponentArea ipiArea) {
        // A big balloon is placed at the module level (port -1); a small one is placed at its
        // port.
        int ipBalloonX = getIPInterfaceX(localMachine) - (localMachine ? (bigBalloon ? 183 : 183) : (bigBalloon ? 4 : 4));
        int ipBalloonY = getIPInterfaceY(localMachine, module, bigBalloon ? -1 : portInModule) - (bigBalloon ? 5 : 14);
        List<BalloonDataLine> data = new LinkedList<BalloonDataLine>();
        int dataOffsetY = 23;

        offGraphics.setFont(XIVImages.targetBalloonsFont);
        offGraphics.setColor(XIVImages.machineBalloonsColor);

        // Interface areas hold the name in argument 1, the address in 2, the MTU in 5 and the
        // ports in 7.
        String ip = ipiArea.getStrArg(1);
        String nameData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_IPI_NAME",ip);
        String addressData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_IPI_ADDRESS", ipiArea.getStrArg(2));
        String mtuData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_IPI_MTU", ipiArea.getStrArg(5));
        String portsData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_IPI_PORTS", ipiArea.getStrArg(7));

        data.add(new BalloonDataLine(nameData));
        data.add(new BalloonDataLine(addressData));
        data.add(new BalloonDataLine(mtuData));
        data.add(new BalloonDataLine(portsData));

        Image image;
        if (isGen3OrSDSSystem(localMachine)) {         
            ipBalloonX = getIPInterfaceX(localMachine) - (localMachine ? 215 : 8);
            // Gen3 and SDS place the balloon at the port even when bigBalloon is set.
            ipBalloonY = getIPInterfaceY(localMachine, module, portInModule) - 35;
            if (isISCSI10GE(localMachine)){
                // 10GE iSCSI interfaces sit 14px lower.
                ipBalloonY += 14;
            }
            image = XIVImages.getTargetIPBalloonGen3(localMachine ? 0 : 1);
            
        } else {
            image = XIVImages.getTargetIPBalloon(localMachine ? 0 : 1, bigBalloon ? 1 : 0);
        }
        int x = ipBalloonX + (localMachine ? 12 : 75);
        // Big balloons start their text 24px lower.
        int shiftY = bigBalloon ? 24 : 0;

        int dataWidth = getLongestData(data, offGraphics);
        drawBalloon(offGraphics, image, dataWidth, ipBalloonX, ipBalloonY, localMachine);

        int offsetX = (localMachine && ((dataWidth + EXTRA) > image.getWidth(null))) ? (dataWidth + EXTRA) - image.getWidth(null) : 0;
        // Remote balloons on older systems make offsetX negative, which moves the text 15px right.
        offsetX -= (!localMachine && !isGen3OrSDSSystem(localMachine)? 15 : 0);
        updatePortDataAutomation(localMachine, module, portInModule);

        drawData(data, offGraphics, x -offsetX, ipBalloonY + shiftY + dataOffsetY);
    }

    private void drawIPInterfaceOver(boolean localMachine, XIVComponentArea ipiArea) {
        // Areas from connectionsId to the end are read as connection areas. Connections are drawn
        // only when such areas exist and the side is local or a right system is present.
        if ((connectionsId >= 0) && (localMachine || rightSystem != null)) {
            // if the interface has connections draw them, else just draw the interface itself
            int amountOfConnections = 0;
            // Nets the connections that touch this interface. Left-to-right areas hold the
            // interface name in argument 6 and count +1, right-to-left areas hold it in argument 0
            // and count -1. One connection in each direction also sums to zero and takes the
            // no-connections branch.
            for (int k = connectionsId; k < areas.size(); k++) {

                XIVComponentArea area = areas.get(k);
                boolean isLeftToRight = area.getBoolArg(3);
                int interfaceNameinArea = (isLeftToRight ? 6 : 0);
                int diff = isLeftToRight ? 1 : -1;

                if (area.getStrArg(interfaceNameinArea).equals(ipiArea.getStrArg(1))) {
                	amountOfConnections += diff;
                }
            }

            if (amountOfConnections == 0) { // no connections draw ip interface port
            	drawIPInterfaceOverIP(localMachine, ipiArea);
            } else {
            	for (int k = connectionsId; k < areas.size(); k++) {
	                XIVComponentArea area = areas.get(k);
	                boolean isLeftToRight = area.getBoolArg(3);
	                int interfaceNameinArea = (isLeftToRight ? 6 : 0);
	                int diff = isLeftToRight ? 1 : -1;

	                if (area.getStrArg(interfaceNameinArea).equals(ipiArea.getStrArg(1)))
	                {
	                	// The count is lowered before each draw, so three left-to-right matches
	                	// pass 2, 1 and then 0 to drawConnection.
	                	amountOfConnections -= diff;
	                    drawConnection(area, true, amountOfConnections, true);
	                }
            	}
            }
        } else {
        	drawIPInterfaceOverIP(localMachine, ipiArea);
        }
    	
    }
    

    
}
