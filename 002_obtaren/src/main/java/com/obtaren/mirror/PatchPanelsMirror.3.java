package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import com.obtaren.state.TargetFault;
import com.obtaren.windows.XIVPortal;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Responsible for painting Patch Panels in mirror system section with all
 * connections to remote system and management of user events for this section.
 */
public class PatchPanelsMirror extends AreasRendererPanel implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI {

    private static final Logger log = Logger.getLogger(PatchPanelsMirror.class);

    private static int targetComboDrawingWidth = 100;

    private static final int targetBGLWidth = XIVPreloadImages.targetBarNormalL.getWidth(null);
    private static final int targetBGLHeight = XIVPreloadImages.targetBarNormalC.getHeight(null);
    private static final int targetADRunWidth = XIVPreloadImages.targetADRun[0][0].getWidth(null);

    private int connectionsId = -1;

    // geometry of machine title
    private static final int MACHINE_NAME_TITLE_INSETS = XIVPreloadImages.targetBarSelectedL.getWidth(null) + XIVPreloadImages.targetBarSelectedR.getWidth(null) + 8;
    /**
     * The text width left inside a 140 px bar after both end caps and 8 px of padding.
     */
    private static final int MACHINE_NAME_MAX_WIDTH = 140 - MACHINE_NAME_TITLE_INSETS;

    // rectangles of machine title areas
    private Rectangle localMachineTitleRect = null;
    private Rectangle targetMachineTitleRect = null;

    /**
     * These give the direction of a connection drag in progress. Both are false when no drag is
     * active.
     */
    private boolean remoteToLocal = false;
    private boolean localToRemote = false;

    // true while a selection rectangle is being dragged over the connections
    private boolean multiSelectingConnections = false;

    //identify the source of the drag
    private int draggedFromX = 0;
    private int draggedFromY = 0;
    private int draggedRemoteModule = -1;
    private int draggedRemotePortInModule = -1;
    /**
     * Used as the remote WWPN or IP when no remote system state is available.
     */
    private String draggedRemoteWWPNorIP = null;
    private String draggedRemoteIPInterfaceName = null;
    private String draggedRemoteIPInterfaceAddress = null;

    //identify target of the line, current position of the mouse
    private int toXpos = 0;
    private int toYpos = 0;
    private int draggedLocalModule = -1;
    private int draggedLocalPortInModule = -1;
    private String draggedLocalIPInterfaceName = null;
    private String draggedLocalIPInterfaceAddress = null;

    //name of target
    protected String targetName = "";
    private String targetProtocol;
    private XIVComponentArea area;
    private int activeArea = -1;

    /**
     * There are 80 slots indexed by area index minus connectionsId, so at most 80 connection areas
     * may follow connectionsId.
     */
    private boolean[] selectedConnection = new boolean[80];

    private Graphics offGraphics;

    protected SystemState rightSystem;
    protected boolean isShowingDM = false;

    private static final TextStyle LABEL_TEXTSTYLE;

    /**
     * While a connection drag is active, the line end follows the mouse but snaps to the
     * connection point of a valid port or IP interface under it. During a multi-selection only the
     * rectangle corner moves. The panel always repaints and the event is always reported as
     * handled.
     */
    public boolean mouseDragged(int x, int y) {
        if (remoteToLocal || localToRemote) {
            toXpos = x;
            toYpos = y;
            int targetArea = XIVComponentArea.getActiveArea(areas, x, y);
            if (targetArea >= 0) { // over a dragable area
                area = (XIVComponentArea) areas.elementAt(targetArea);

                if (remoteToLocal && isLocalPortArea(area)) {
                    // Ports that fail this check leave the end at the raw mouse position, so an
                    // invalid drop target never looks connected.
                    if (isValidPortForConnections(true, 1, Integer.parseInt(area.getStrArg(1)), Integer.parseInt(area.getStrArg(2)), true)) {
                        int moduleInPP = Integer.parseInt(area.getStrArg(1));
                        int portInModule = Integer.parseInt(area.getStrArg(2));
                        toXpos = getLocalConnectionPointX();
                        // Port areas carry a module index in argument 1, which is converted to the
                        // real module before the point lookup.
                        toYpos = getLocalConnectionPointY(convertModuleIndexToModuleReal(moduleInPP, true), portInModule);
                    }

                } else if (localToRemote && isRemotePortArea(area)) {
                    if (isValidPortForConnections(false, 1, Integer.parseInt(area.getStrArg(1)), Integer.parseInt(area.getStrArg(2)), true)) {
                        int moduleInPP = Integer.parseInt(area.getStrArg(1));
                        int portInModule = Integer.parseInt(area.getStrArg(2));
                        toXpos = getRemoteConnectionPointX();
                        toYpos = getRemoteConnectionPointY(convertModuleIndexToModuleReal(moduleInPP, false), portInModule);
                    }

                } else if (area.getType().equals("localIPInterface")) {

                    // IP interface areas carry the real module in argument 6, so the conversion
                    // here runs the other way, from real to index.
                    int moduleInPP = StorageUtil.getComponentID(area.getStrArg(6), 3);
                    // A port list containing a comma past its first character means the interface
                    // spans several ports, and -1 is passed instead of a single port.
                    int portInModule = area.getStrArg(7).indexOf(",") > 0 ? -1 : Integer.parseInt(area.getStrArg(7));
                    toXpos = getIPInterfacePointX(true);
                    toYpos = getIPInterfacePointY(true, convertModuleRealToModuleIndex(moduleInPP, true), portInModule);

                } else if (area.getType().equals("remoteIPInterface")) {

                    int moduleInPP = StorageUtil.getComponentID(area.getStrArg(6), 3);
                    int portInModule = area.getStrArg(7).indexOf(",") > 0 ? -1 : Integer.parseInt(area.getStrArg(7));
                    toXpos = getIPInterfacePointX(false);
                    toYpos = getIPInterfacePointY(false, convertModuleRealToModuleIndex(moduleInPP, false), portInModule);
                }
            }

        } else if (multiSelectingConnections) {
            toXpos = x;
            toYpos = y;

        }

        repaint();
        return (true);
    }

    /**
     * In demo mode nothing runs and false is returned, and the drag and selection flags are left
     * as they are.
     */
    public boolean mouseReleased(int x, int y) {
        if (XIVPortal.isDemoMode()) {
            return (false);
        }
        if (remoteToLocal || localToRemote) {
            int targetArea = XIVComponentArea.getActiveArea(areas, x, y);
            if (targetArea >= 0) {
                area = (XIVComponentArea) areas.elementAt(targetArea);

                if (remoteToLocal && TargetProtocols.isFC(targetProtocol) && isLocalPortArea(area)) {
                    draggedLocalModule = Integer.parseInt(area.getStrArg(1));
                    draggedLocalPortInModule = Integer.parseInt(area.getStrArg(2));

                    String remoteWWNP;
                    if (rightSystem == null) {
                        remoteWWNP = draggedRemoteWWPNorIP;
                    } else {
                        // With a remote system state available, the WWPN is read from the remote
                        // port object rather than the value captured at drag start.
                        remoteWWNP = ((FCPort) getPortObject(false, 1, draggedRemoteModule, draggedRemotePortInModule)).getWWPN();
                    }
                    runFCConnectionCommand(draggedLocalModule, draggedLocalPortInModule, draggedRemoteModule,
                            draggedRemotePortInModule, remoteWWNP, area.getBoolArg(3));

                } else if (localToRemote && TargetProtocols.isFC(targetProtocol)
                        && isRemotePortArea(area)) {

                    draggedRemoteModule = Integer.parseInt(area.getStrArg(1));

                    String remoteWWNP;
                    if (rightSystem == null) {
                        remoteWWNP = area.getStrArg(5);
                    } else {
                        remoteWWNP = getWWPN(false, area);
                    }

                    // The drop target's third boolean argument is negated here, while the
                    // remote-to-local branch passes it unchanged.
                    runFCConnectionCommand(draggedLocalModule, draggedLocalPortInModule, draggedRemoteModule,
                            draggedRemotePortInModule, remoteWWNP, !area.getBoolArg(3));

                } else if (localToRemote && !TargetProtocols.isFC(targetProtocol) && rightSystem == null && isRemotePortArea(area)) {

                    draggedRemoteIPInterfaceAddress = area.getStrArg(5);
                    runISCSIConnectionCommand(draggedLocalIPInterfaceName, draggedLocalIPInterfaceAddress,
                            draggedRemoteIPInterfaceName, draggedRemoteIPInterfaceAddress);

                } else if (remoteToLocal && !TargetProtocols.isFC(targetProtocol)) {

                    if (area.getType().equals("localIPInterface")) {

                        draggedLocalIPInterfaceName = area.getStrArg(1);
                        draggedLocalIPInterfaceAddress = area.getStrArg(2);

                        String remoteIP;
                        if (rightSystem == null) {
                            remoteIP = draggedRemoteWWPNorIP;
                        } else {
                            remoteIP = draggedRemoteIPInterfaceAddress;
                        }
                        runISCSIConnectionCommand(draggedLocalIPInterfaceName, draggedLocalIPInterfaceAddress,
                                draggedRemoteIPInterfaceName, remoteIP);

                    } else if (isLocalPortArea(area) && isGen3OrSDSSystem(true)) {

                        XIVComponentArea ipInterfaceArea = getIPInterfaceArea(true, convertModuleIndexToModuleReal(Integer.parseInt(area.getStrArg(1)), true),
                                Integer.parseInt(area.getStrArg(2)));

                        if (ipInterfaceArea != null) {
                            draggedLocalIPInterfaceName = ipInterfaceArea.getStrArg(1);
                            draggedLocalIPInterfaceAddress = ipInterfaceArea.getStrArg(2);

                            String remoteIP;
                            if (rightSystem == null) {
                                remoteIP = draggedRemoteWWPNorIP;
                            } else {
                                remoteIP = draggedRemoteIPInterfaceAddress;
                            }
                            runISCSIConnectionCommand(draggedLocalIPInterfaceName, draggedLocalIPInterfaceAddress,
                                    draggedRemoteIPInterfaceName, remoteIP);
                        }
                    }

                } else if (localToRemote && !TargetProtocols.isFC(targetProtocol)) {

                    if (area.getType().equals("remoteIPInterface")) {

                        draggedRemoteIPInterfaceName = area.getStrArg(1);
                        draggedRemoteIPInterfaceAddress = area.getStrArg(2);
                        runISCSIConnectionCommand(draggedLocalIPInterfaceName, draggedLocalIPInterfaceAddress,
                                draggedRemoteIPInterfaceName, draggedRemoteIPInterfaceAddress);

                    } else if (isRemotePortArea(area) && isGen3OrSDSSystem(false)) {

                        XIVComponentArea ipInterfaceArea = getIPInterfaceArea(false, convertModuleIndexToModuleReal(Integer.parseInt(area.getStrArg(1)), false),
                                Integer.parseInt(area.getStrArg(2)));
                        if (ipInterfaceArea != null) {
                            draggedRemoteIPInterfaceName = ipInterfaceArea.getStrArg(1);
                            draggedRemoteIPInterfaceAddress = ipInterfaceArea.getStrArg(2);
                            runISCSIConnectionCommand(draggedLocalIPInterfaceName, draggedLocalIPInterfaceAddress,
                                    draggedRemoteIPInterfaceName, draggedRemoteIPInterfaceAddress);
                        }
                    }
                }
            }
            // Both directions are cleared whether or not a command ran, which ends the drag.
            localToRemote = false;
            remoteToLocal = false;
            repaint();

        } else if (multiSelectingConnections) {
            // Connection areas occupy areas from connectionsId onward, and -1 means none are
            // registered.
            if (connectionsId >= 0) {
                for (int i = connectionsId; i < areas.size(); i++) {

                    XIVComponentArea area = (XIVComponentArea) areas.get(i);

                    if (isSelectionRectIntersectConnectionArea(area)) {
                        // Toggling means sweeping over a connection that is already selected
                        // deselects it.
                        selectedConnection[i - connectionsId] =
                                !selectedConnection[i - connectionsId];
                    }
                }
            }

            multiSelectingConnections = false;
            repaint();

        } else {
            int targetArea = XIVComponentArea.getActiveArea(areas, x, y);
            if (targetArea >= 0) {
                area = (XIVComponentArea) areas.elementAt(targetArea);

                // The alert icon acts only outside the DM view and only while an alert message
                // exists.
                if (!this.isShowingDM && area.getType().equals("targetAlertIcon") && shouldShowTargetAlert()) {

                    if (allowAutoRenameByAlert()) {
                        renameTarget(true);
                    }
                }
            }
        }
        return (true);
    }

    private boolean shouldShowTargetAlert() {
        return getTargetAlertMessage() != null;
    }

    /**
     * Returns the first fault whose target name equals targetName, or null when there is none.
     */
    public TargetFault getTargetFault() {
        ArrayList<TargetFault> targetsFaults = prepareTargetsFaults();
        for (TargetFault targetFault : targetsFaults) {
            if (targetFault.getTargetName().equals(this.targetName)) {
                return targetFault;
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    protected ArrayList<TargetFault> prepareTargetsFaults() {
        return getStage().getTargetsFaults();
    }

    private String getTargetAlertMessage() {
        TargetFault targetFault = getTargetFault();
        // A faulty target whose ports still match produces no alert.
        if (targetFault == null || MirrorUtils.isTargetIsFaultyButPortsMatches(targetFault)) {
            return null;
        }

        return targetFault.getAlertMessage();
    }

    /**
     * Saved entries are kept in saved order only if still present in systemTargets, and the
     * remaining system targets are appended after them. For example, saved [B, A, X], system [A,
     * B, C] and selection A give [B, C].
     */
    public List<String> createInitialQuickList(List<String> savedList, List<String> systemTargets, String selection) {
        List<String> result = new ArrayList<String>();
        for (String savedItem : savedList) {
            if (!systemTargets.contains(savedItem)) {
                continue;
            }

            //Append only the available quick target cells
            result.add(savedItem);
        }

        for (String systemTarget : systemTargets) {
            if (!result.contains(systemTarget)) {
                result.add(systemTarget);
            }
        }

        // List.remove(Object) drops only the first match, so the two calls remove at most two
        // copies of the selection.
        result.remove(selection);
        result.remove(selection);
        return result;
    }

    /**
    *
    * @param savedList the quick list
    * @param systemTargets the full list of targets if the quick list is empty.
    * @return the first target from the quick list which is a peer target or the first peer target.
    */
    public String chooseSelectedTarget(List<String> savedList, List<String> systemTargets) {

        // Returns the first saved item still in systemTargets, otherwise the first system target,
        // or null when both yield nothing. systemTargets must not be null.
        String target = null;
        if (savedList != null) {
            for (String savedItem : savedList) {
                if (systemTargets.contains(savedItem)) {
                    target = savedItem;
                    break;
                }
            }
        }

        if (target == null) {
            if (systemTargets.size() > 0) {
                target = systemTargets.get(0);
            }
        }
        return target;
    }

    /**
     * Draw components.
     */
    private void drawComponents() {
        // Any exception is logged, and the remaining drawing steps for this frame are skipped.
        try {
            ((Graphics2D) offGraphics).setRenderingHints(XIVPreloadImages.aAliasT);
            ((Graphics2D) offGraphics).setRenderingHints(XIVPreloadImages.antiAlias);
            ((Graphics2D) offGraphics).setStroke(new BasicStroke(2));

            // Connections are painted before the components so ports cover the line ends, and the
            // selection rectangle is painted last so it stays on top.
            drawSystemIDMismatch();
            drawConnections();
            // The in-progress line is drawn for every iSCSI drag. For FC it is drawn only when the
            // dragged-from port is an initiator, or when dragging from the remote side with no
            // remote system state.
            if ((remoteToLocal || localToRemote)
                    && (!TargetProtocols.isFC(targetProtocol) || (remoteToLocal
                    && (rightSystem == null || isFCPortInitiator(false, draggedRemoteModule, draggedRemotePortInModule))) || (localToRemote && isFCPortInitiator(true, draggedLocalModule, draggedLocalPortInModule)))) {
                int arrowDirection;
                if (isShowingConnectionArrows()) {
                    arrowDirection = 1;
                } else {
                    arrowDirection = 0;
                }
                drawConnectionLine(2,
                        draggedFromX, draggedFromY, toXpos, toYpos, arrowDirection, localToRemote, true, false);
            }
            drawLocalComponents();
            drawRemoteComponents();
            drawAutoDetectionPanel(false, ""); //$NON-NLS-1$
            drawConnectivityMsg();
            drawConnectionsFilter();
            drawConnectionMultiSelectionRect();
        } catch (Exception e) {
            log.error("Could not draw components", e); //$NON-NLS-1$
        }
    }

    private void drawActiveShape() {
        if (activeArea > -1) {

        }
    }

    private void drawConnectionMultiSelectionRect() {
        if (!multiSelectingConnections) {
            return;
        }

        //The selection rectangle coordinates
        Graphics2D offGraphics2D = (Graphics2D) offGraphics;

        Stroke prevStroke = offGraphics2D.getStroke();
        float[] dash = new float[3];
        dash[0] = 2f;
        dash[1] = 0f;
        dash[2] = 2f;
        BasicStroke bs = new BasicStroke(1f, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_ROUND, 1f, dash, 2f);

        // The corners are normalised so the rectangle can be dragged in any direction.
        int x1 = Math.min(draggedFromX, toXpos);
        int y1 = Math.min(draggedFromY, toYpos);
        int x2 = Math.max(draggedFromX, toXpos);
        int y2 = Math.max(draggedFromY, toYpos);

        if (x1 < 0) {
            x1 = 0;
        }
        if (x1 > getWidth()) {
            x1 = getWidth();
        }

        if (y1 < 0) {
            y1 = 0;
        }
        if (y1 > getHeight()) {
            y1 = getHeight();
        }

        if (x2 < 0) {
            x2 = 0;
        }
        // Far corners past the edge are pulled slightly inside so the right and bottom outline
        // stay visible.
        if (x2 > getWidth()) {
            x2 = getWidth() - 2;
        }

        if (y2 < 0) {
            y2 = 0;
        }
        if (y2 > getHeight()) {
            y2 = getHeight() - 1;
        }

        int roundRectCornersSize = 10;
        /*color the selection rectangle by drawing and filling a gray rectangle and drawing a white dashed rectangle over it*/
        offGraphics2D.setStroke(new BasicStroke(1));
        // The rectangle is drawn as a gray outline, then a translucent fill, then a white dashed
        // outline, then a faint shadow offset by one pixel.
        offGraphics2D.setColor(new Color(195, 195, 195, 255));
        offGraphics2D.drawRoundRect(x1, y1, x2 - x1, y2 - y1, roundRectCornersSize, roundRectCornersSize);
        offGraphics2D.setColor(new Color(195, 195, 195, 100));
        offGraphics2D.fillRoundRect(x1, y1, x2 - x1, y2 - y1, roundRectCornersSize, roundRectCornersSize);

        offGraphics2D.setStroke(bs);
        offGraphics2D.setColor(new Color(255, 255, 255, 255));
        offGraphics2D.drawRoundRect(x1, y1, x2 - x1, y2 - y1, roundRectCornersSize, roundRectCornersSize);
        offGraphics2D.setColor(new Color(0, 0, 0, 25));
        offGraphics2D.drawRoundRect(x1 + 1, y1 + 1, x2 - x1, y2 - y1, roundRectCornersSize, roundRectCornersSize);

        // The previous stroke is restored so later drawing is not dashed.
        offGraphics2D.setStroke(prevStroke);
    }

    /**
     * @return the number of bars that fit in the portal.
     */
    public int getMaxQuickTargetsFit() {
        // Each bar is allotted 220 px. For example, a portal 1000 wide with insets of 8 on each
        // side fits 984 / 220 = 4.
        int portalWidth = XIVPortal.getInstance().getWidth() - XIVPortal.getInstance().getInsets().left - XIVPortal.getInstance().getInsets().right;
        int numOfBarsToFit = portalWidth / 220;
        return numOfBarsToFit;
    }

    /**
     * Locating the GUI quick target icons.
     */
    private int getTargetIconX(int targetsAmount, int targetIndex) {
        // The width is split into icons 160 wide, targetsAmount - 1 gaps between them, and 3 gaps
        // of margin on each side. Index 0 is the rightmost icon. For example, with width 1000 and
        // 3 targets the gap is 520 / 8 = 65, index 0 sits at x = 645 and index 2 at x = 195.
        int oneGapWidth = (getWidth() - targetsAmount * 160) / (targetsAmount - 1 + 6);
        int marginWidth = 3 * oneGapWidth;

        return (targetsAmount - targetIndex - 1) * (160 + oneGapWidth) + marginWidth;
    }

    private int getTargetIconY() {
        return (getLocalPPY() - targetBGLHeight) / 2;
    }

    private void drawSystemNameBar(int x, int y, String machineName, boolean isLeft) {
        if (machineName == null || machineName.trim().equals("")) {
            return;
        }

        offGraphics.setFont(XIVImages.targetConnectedFont);

        int textWidth = offGraphics.getFontMetrics().stringWidth(machineName);
        // targetComboDrawingWidth is static, so every bar and every instance overwrites the same
        // value.
        targetComboDrawingWidth = textWidth + MACHINE_NAME_TITLE_INSETS;
        // The title rectangle is reset here, and only a clipped name sets it again below.
        setMachineTitleRect(isLeft, null);

        int xPos = x - targetComboDrawingWidth / 2;

        // Bars are capped at 140 px by clipping the name and widened to at least 110 px. The text
        // stays centred on x.
        if (targetComboDrawingWidth > 140) {
            machineName = ViewUtils.getClippedText(machineName, offGraphics.getFontMetrics(), MACHINE_NAME_MAX_WIDTH);
            textWidth = offGraphics.getFontMetrics().stringWidth(machineName);
            targetComboDrawingWidth = textWidth + MACHINE_NAME_TITLE_INSETS;
            xPos = x - targetComboDrawingWidth / 2;

            Rectangle rect = new Rectangle(xPos, y, targetComboDrawingWidth, XIVPreloadImages.targetBarSelectedC.getHeight(this));
            setMachineTitleRect(isLeft, rect);

        } else if (targetComboDrawingWidth < 110) {
            targetComboDrawingWidth = 110;
            xPos = x - targetComboDrawingWidth / 2;
        }
        offGraphics.drawImage((isLeft ? XIVPreloadImages.targetBarSelectedL : XIVPreloadImages.targetBarNormalL), xPos, y, this);
        offGraphics.drawImage((isLeft ? XIVPreloadImages.targetBarSelectedC : XIVPreloadImages.targetBarNormalC), xPos + targetBGLWidth, y, targetComboDrawingWidth - (2 * targetBGLWidth), targetBGLHeight, this);
        offGraphics.drawImage((isLeft ? XIVPreloadImages.targetBarSelectedR : XIVPreloadImages.targetBarNormalR), xPos + targetComboDrawingWidth - targetBGLWidth, y, this);

        ViewUtils.drawStringByTextStyle(offGraphics, machineName, x - textWidth / 2, y + 20, LABEL_TEXTSTYLE, this);
    }

    private void setMachineTitleRect(boolean isLocal, Rectangle rect) {
        if (isLocal) {
            localMachineTitleRect = rect;
        } else {
            targetMachineTitleRect = rect;
        }
    }

    /**
     * Locate the auto-detection run button.
     */
    private int getTargetADRunX() {
        return (getWidth() - PatchPanelsMirror.targetADRunWidth) / 2 + 3;
    }

    /**
     * Locate the auto-detection run button.
     */
    private int getTargetADRunY() {
        return getLocalPPY() - 75;
    }

    private int getTargetADApproveY() {
        return getTargetADRunY() - 3;
    }

    private int getTargetADSmallY() {
        return getTargetADRunY() + 1;
    }

    /**
     * Locate the small auto-detection buttons, relative to the run button.
     */
    private int getTargetADSmallLX() {
        return getTargetADRunX() - 37;
    }

    private int getTargetADSmallRX() {
        return getTargetADRunX() + 46;
    }

    private boolean isAutoDetectIsValid() {
        // Auto-detection needs a non-empty target name and a remote system state.
        return ((targetName != null) && (targetName.length() > 0) && (rightSystem != null));
    }

}
