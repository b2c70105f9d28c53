package com.obtaren.mirror;
import com.obtaren.XIVImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.TargetConnectivity;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**************************************************************************************************************
 * PatchPanelsMirror rendering of target/array connections.
 *
 **************************************************************************************************************/
public class PatchPanelsMirror extends AreasRendererPanel
        implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI {

    private static final Color STATUS_COLOR_ERROR   = new Color(0xFF, 0x85, 0x85);
    private static final Color STATUS_COLOR_OK      = new Color(0xE1, 0xE1, 0xE1);
    private static final Color STATUS_COLOR_WARNING = new Color(0xFF, 0xFE, 0xAA);

    private int connectionsId = -1;
    private static final int MACHINE_NAME_MAX_WIDTH = 140 - PatchPanelsMirror.MACHINE_NAME_TITLE_INSETS;

    /**
     * Message texts are resolved once at class load, so a later change of locale does not affect
     * them.
     */
    private static final String CONNECTIVITY_STATUS_EXISTS_BI_MULTIPATH =
                                                                BundleManager.getInstance().
                                                                    getMessage(Resource.messages, "CONNECTIVITY_STATUS_EXISTS_BI_MULTIPATH");
    private static final String CONNECTIVITY_STATUS_EXISTS_BI =
                                                                BundleManager.getInstance().getMessage(Resource.messages, "CONNECTIVITY_STATUS_EXISTS_BI");
    private static final String CONNECTIVITY_STATUS_PARTIALLY =
                                                                BundleManager.getInstance().getMessage(Resource.messages, "CONNECTIVITY_STATUS_PARTIALLY");
    private static final String CONNECTIVITY_STATUS_NOT_CONFIGURED =
                                                                BundleManager.getInstance().
                                                                    getMessage(Resource.messages, "CONNECTIVITY_STATUS_NOT_CONFIGURED");
    private static final String CONNECTIVITY_STATUS_MISCONFIGURED =
                                                                BundleManager.getInstance().
                                                                    getMessage(Resource.messages, "CONNECTIVITY_STATUS_MISCONFIGURED");
    private static final String CONNECTIVITY_STATUS_NO =
                                                                BundleManager.getInstance().getMessage(Resource.messages, "CONNECTIVITY_STATUS_NO");

    protected String targetName = "";
    protected String targetNameLabel = "";
    private String targetProtocol;

    private XIVComponentArea area;
    private int w = 219;
    private Graphics offGraphics;
    protected SystemState leftSystem;
    protected SystemState rightSystem;

    private String firstMsgLine                                 = null;
    private String secondMsgLine                                = null;
    private Color msgTextColor                                  = null;
    private Image msgIcon                                       = null;
    private boolean centerMsgLine                               = false;
    private Font msgFont                                        = null;
    private Rectangle localFilterRect                           = null;
    private Rectangle remoteFilterRect                          = null;
    private Rectangle badFilterRect                             = null;
    private boolean mouseOverLocalFilter                        = false;
    private boolean mouseOverRemoteFilter                       = false;
    private boolean mouseOverBadFilter                          = false;

    /**
     * All three filters start switched on.
     */
    private boolean isFilterLocalConnectionsOn                  = true;
    private boolean isFilterRemoteConnectionsOn                 = true;
    private boolean isFilterBadConnectionsOn                    = true;

    private static final IpInterfaceNameGetter IP_INTERFACE_NAME_GETTER;

    private static final Color FILTER_PANEL_BGCOLOR;
    private Rectangle connectivityMessageLocation;


    /**************************************************************************************************************
     * getConnectionStatus - calculate the connectivity status
     *
     *************************************************************************************************************/
    private void calculateConnectionStatus() {

        // An empty target name leaves every message field and module count from the previous call
        // untouched.
        if (Util.isEmpty(targetName)) return;

        // Defaults are reset on each call; only the no-target hint below overrides them.
        centerMsgLine = false;
        msgFont = XIVImages.connectivityMsgMed;

        if (rightSystem == null) {
            firstMsgLine = null;
            secondMsgLine = null;
            msgTextColor = null;
            msgIcon = null;
            // The add-target hint appears only when the target has no ports; otherwise all message
            // lines stay null and nothing is drawn.
            if (getTargetPortsAmount() == 0) {
                firstMsgLine = BundleManager.getInstance().getMessage(Resource.messages, "CONNECTIVITY_HINT_ADD_TARGET");
                msgTextColor = STATUS_COLOR_OK;
                centerMsgLine = true;
                msgFont = XIVImages.connectivityMsgBig;
            }
        }

        // --------------------------------------------------------------------------
        // Iterates the connections of this machine and, when a target system is
        // present, of the target as well, and checks each connection status.
        // From each connection its local module, local port (in module), remote
        // module and remote port (in module) are derived.
        // A local port of -1 means an interface spanning several ports of a module.
        // --------------------------------------------------------------------------
        final int PORT_WILDCARD = -1;
        int upConnectionsOnLocal = 0;
        int upConnectionsOnRemote = 0;
        int badConnectionsOnLocal = 0;
        int badConnectionsOnRemote = 0;
        int totalLocalConnections = 0;
        int totalRemoteConnections = 0;
        boolean isMultipathAvailable = false;
        Set<Integer> upConnectionsLocalModulesOnLocal = new HashSet<Integer>();
        Set<Integer> upConnectionsRemoteModulesOnLocal = new HashSet<Integer>();
        int unrelatedUpConnectionsOnLocal = 0;
        Set<Integer> upConnectionsLocalModulesOnRemote = new HashSet<Integer>();
        Set<Integer> upConnectionsRemoteModulesOnRemote = new HashSet<Integer>();
        int unrelatedUpConnectionsOnRemote = 0;
        // One pass over the left system's connections when there is no target system, two passes
        // (left, then right) otherwise.
        boolean isLeftConnectionsArr[] = (rightSystem == null) ? new boolean[] {true} : new boolean[] {true, false};
        for (int i = 0; i < isLeftConnectionsArr.length; i++) {
            final boolean isLeftConnections = isLeftConnectionsArr[i];

            Collection<XIVAbstractObject> targetivities = getObjectsByType(
                                                getSystem(isLeftConnections), ObjectsManager.ObjectType.TARGET_CONNECTIVITY);
            // Returning here also skips the status update, so with a target system present the
            // message fields keep the values from the previous call.
            if (targetivities == null) {
                return;
            }

            for (final XIVAbstractObject conn : targetivities) {
                TargetConnectivity oneConnection = (TargetConnectivity) conn;

                // Only left-side connections are filtered by target name, and not in demo mode;
                // right-side connections are all taken.
                if (!XIVPortal.isDemoMode() && isLeftConnections && !getTargetName(isLeftConnections).equals(oneConnection.getTargetName())) {
                    continue;
                }

                int localModule = 0;
                int localPortInModule = 0;
                int remoteModule;
                int remotePortInModule;
                final boolean isUp;
                final boolean isLeftToRight;

                if (rightSystem != null) {
                    final XIVComponentArea area;

                    if (TargetProtocols.isFC(targetProtocol)) {
                        area = createConnAreaFC(isLeftConnections, oneConnection);
                    } else {
                        area = createConnAreaISCSI(isLeftConnections, oneConnection, false);
                    }

                    // Connections that yield no area are neither counted nor added to the module
                    // totals.
                    if (area == null)
                        continue;

                    // Area string args 1 to 4 hold local module, local port, remote module and
                    // remote port. Bool arg 0 is the up state and bool arg 3 the direction.
                    localModule = areaGetStrArg(area, 1);
                    localPortInModule = areaGetStrArg(area, 2);
                    remoteModule = areaGetStrArg(area, 3);
                    remotePortInModule = areaGetStrArg(area, 4);

                    isUp = area.getBoolArg(0);
                    isLeftToRight = area.getBoolArg(3);
                } else {
                    final String localIpName = oneConnection.getLocalIP();
                    final IPInterface localIpObj = (IPInterface) findObjectByVal(
                                                                     getSystem(isLeftConnections),
                                                                     ObjectsManager.ObjectType.IP_INTERFACE,
                                                                     localIpName,  IP_INTERFACE_NAME_GETTER);
                    if (localIpObj != null) {
                        localModule = StorageUtil.getComponentID(localIpObj.getModule(), 3);
                        String localInterfacePorts = localIpObj.getPorts();
                        // A comma after the first character marks several ports, so "1,2" becomes
                        // the wildcard while "3" parses to 3. A port string that is not a number
                        // makes parseInt throw.
                        localPortInModule = (localInterfacePorts.indexOf(",") > 0) ? PORT_WILDCARD : Integer.parseInt(localInterfacePorts);
                    }
                    isUp = oneConnection.isUp();
                    // Without a target system every connection is treated as left-to-right toward
                    // a fixed remote module and port of 1.
                    remoteModule = 1;
                    remotePortInModule = 1;
                    isLeftToRight = true;
                }

                // A bad connection is counted in the direction total but never as up, and it is
                // left out of the aggregated module counts. It can only be bad while connection
                // arrows are shown.
                final boolean isBadConnection = isShowingConnectionArrows() && !isFCConnectionDirectionValid(isLeftToRight, localModule, localPortInModule, remoteModule, remotePortInModule);

                if (isLeftToRight) {
                    ++totalLocalConnections;
                    if (isBadConnection) {
                        ++badConnectionsOnLocal;
                    } else if (isUp) {
                        ++upConnectionsOnLocal;
                        // Counts a greedy set of up connections that share neither a local nor a
                        // remote module with one already counted, so the result depends on
                        // iteration order. For example, up pairs (1→4), (1→5), (2→4), (3→6) give
                        // 2: (1→5) and (2→4) are skipped because module 1 or 4 was already used.
                        if (!upConnectionsLocalModulesOnLocal.contains(localModule) && !upConnectionsRemoteModulesOnLocal.contains(remoteModule)) {
                            upConnectionsLocalModulesOnLocal.add(localModule);
                            upConnectionsRemoteModulesOnLocal.add(remoteModule);
                            ++unrelatedUpConnectionsOnLocal;
                        }
                        incrementNumOfConnections(localModule, remoteModule, isUp);
                    } else {
                        incrementNumOfConnections(localModule, remoteModule, isUp);
                    }
                } else {
                    ++totalRemoteConnections;
                    if (isBadConnection) {
                        ++badConnectionsOnRemote;
                    } else if (isUp) {
                        ++upConnectionsOnRemote;
                        if (!upConnectionsLocalModulesOnRemote.contains(localModule) && !upConnectionsRemoteModulesOnRemote.contains(remoteModule)) {
                            upConnectionsLocalModulesOnRemote.add(localModule);
                            upConnectionsRemoteModulesOnRemote.add(remoteModule);
                            ++unrelatedUpConnectionsOnRemote;
                        }
                        incrementNumOfConnections(localModule, remoteModule, isUp);
                    } else {
                        incrementNumOfConnections(localModule, remoteModule, isUp);
                    }
                }
            }
        }

        // With no target system only the aggregated module counts change; the message keeps the
        // hint or null values set above.
        if (rightSystem == null) {
            return;
        }

        // Multipath needs more than one such module-disjoint up connection in each direction; a
        // single direction with many connections is not enough.
        isMultipathAvailable = (unrelatedUpConnectionsOnLocal > 1 && unrelatedUpConnectionsOnRemote > 1);
        String firstLine;
        String secondLine = null;
        Color textColor;
        Image msgImage = null;

        final Color red = STATUS_COLOR_ERROR;

        // The order of these checks decides the status. Up in both directions wins, then
        // connections present in only one direction, then none at all. Misconfigured is reached
        // only when both directions have connections but not both have an up one.
        if (upConnectionsOnLocal > 0 && upConnectionsOnRemote > 0) {
            firstLine = isMultipathAvailable ? CONNECTIVITY_STATUS_EXISTS_BI_MULTIPATH : CONNECTIVITY_STATUS_EXISTS_BI;
            textColor = STATUS_COLOR_OK;
            msgImage = XIVImages.targetConnMsgGreenIcon;
        }
        else if ((totalLocalConnections == 0 && totalRemoteConnections > 0) || (totalLocalConnections > 0 && totalRemoteConnections == 0)) {
            final String srcMachine;
            final String dstMachine;
            // With no left-to-right connections the left machine is passed as the first name;
            // otherwise the target label goes first.
            if (totalLocalConnections == 0) {
                srcMachine = leftSystem.getMachineName();
                dstMachine = targetNameLabel;
            } else {
                srcMachine = targetNameLabel;
                dstMachine = leftSystem.getMachineName();
            }

            firstLine = CONNECTIVITY_STATUS_PARTIALLY;
            secondLine = BundleManager.getInstance().getMessage(Resource.messages, "CONNECTIVITY_IMPLICATION_MISSING", srcMachine, dstMachine);
            textColor = red;
            msgImage = XIVImages.targetConnMsgRedIcon;
        }
        else if (totalLocalConnections == 0 && totalRemoteConnections == 0) {
            firstLine = CONNECTIVITY_STATUS_NOT_CONFIGURED;
            textColor = STATUS_COLOR_WARNING;
            msgImage = XIVImages.targetConnMsgYellowIcon;
        }
        else if (badConnectionsOnLocal > 0 || badConnectionsOnRemote > 0) {
            firstLine = CONNECTIVITY_STATUS_MISCONFIGURED;
            textColor = red;
            msgImage = XIVImages.targetConnMsgRedIcon;
        }
        else {
            firstLine = CONNECTIVITY_STATUS_NO;
            textColor = red;
            msgImage = XIVImages.targetConnMsgRedIcon;

            // sysName stays null when neither direction has an up connection, and null is then
            // passed into the message.
            String sysName = null;
            if (upConnectionsOnLocal == 0 && upConnectionsOnRemote > 0) {
                sysName = leftSystem.getMachineName();
            } else if (upConnectionsOnLocal > 0 && upConnectionsOnRemote == 0) {
                sysName = targetNameLabel;
            }
            secondLine = BundleManager.getInstance().getMessage(Resource.messages, "CONNECTIVITY_IMPLICATION_MISSING_ONE_WAY", sysName);
        }

        firstMsgLine = firstLine;
        secondMsgLine = secondLine;
        msgTextColor = textColor;
        msgIcon = msgImage;
    }


    // ---------------------------------------------------------------------------------------------------------------
    // Increments the number of connections on the aggregated areas of the local and remote modules.
    // ---------------------------------------------------------------------------------------------------------------
    private void incrementNumOfConnections(int localModule, int remoteModule, boolean up) {
        // Int arg 0 counts up connections and int arg 1 counts down ones. Counts only accumulate
        // here, and the local and remote aggregated areas are each bumped once.
        final int upIndex = up ? 0 : 1;
        XIVComponentArea aggArea = getAggreagtedModuleAreaContaining(true, localModule);
        // A module with no aggregated area is skipped without error.
        if (aggArea != null) {
            aggArea.incrementIntArg(upIndex);
        }

        aggArea = getAggreagtedModuleAreaContaining(false, remoteModule);
        if (aggArea != null) {
            aggArea.incrementIntArg(upIndex);
        }
    }


    private void drawConnectivityMsg() {

        if (firstMsgLine == null) return;

        // Both lines are joined into one string as "first - second".
        final StringBuffer resText = new StringBuffer(firstMsgLine);
        if (secondMsgLine != null) {
            resText.append(" - ").append(secondMsgLine);
        }

        offGraphics.setColor(msgTextColor);
        offGraphics.setFont(msgFont);

        final String text = resText.toString();
        final Point textPos = getConnectivityMsgPosition(text, offGraphics.getFontMetrics());

        final int xPos = textPos.x;
        final int yPos = textPos.y;

        if (msgIcon != null) {
            // The icon ends where the text area begins, and its top is 20 px above the baseline.
            offGraphics.drawImage(msgIcon, xPos - msgIcon.getWidth(null), yPos - 20, null);
        }

        final TextStyle ts = new TextStyle(Color.BLACK, msgTextColor, offGraphics.getFont(), new Point(0, -1));

        // The hit rectangle matches the drawn text, starting 5 px right of xPos and reaching 10 px
        // above the baseline.
        connectivityMessageLocation = new Rectangle(xPos + 5, yPos - 10,
                                                    offGraphics.getFontMetrics().stringWidth(text),
                                                    10);

        ViewUtils.drawStringByTextStyle(offGraphics, text, xPos + 5, yPos, ts, this);
    }


    protected Point getConnectivityMsgPosition(final String text, final FontMetrics fontMetrics) {
        int xPos = 60;
        // The message baseline sits 119 px above the portal's inner bottom edge; x stays 60 unless
        // the line is centred.
        int yPos = XIVPortal.getInstance().getHeight() - 119 - XIVPortal.getInstance().getInsets().top - XIVPortal.getInstance().getInsets().bottom;

        if (centerMsgLine && text != null) {
            // The message is centred between the right edge of the local target (x + w) and the
            // remote target's x. With local x 100, w 219 and remote x 700 the centre is 509, so a
            // 200 px wide text starts at 409.
            final int center = (getLocalTargetX() + w + getRemoteTargetX()) / 2;
            xPos = center - fontMetrics.stringWidth(text) / 2;
        }
        return new Point(xPos, yPos);
    }


    private void drawConnectionsFilter() {
        // Clearing the rectangles keeps mouse hit tests from matching filters that are not drawn.
        if (rightSystem == null) {
            localFilterRect = null;
            remoteFilterRect = null;
            badFilterRect = null;
            return;
        }

        // For SDS systems nothing is drawn, but the filter rectangles keep their previous values.
        if (isSDSSystem(true) || isSDSSystem(false)) {
            return;
        }

        final String localMachineClippedName = ViewUtils.getClippedText(leftSystem.getMachineName(), offGraphics.getFontMetrics(), MACHINE_NAME_MAX_WIDTH);
        final String targetMachineClippedName = ViewUtils.getClippedText(targetName, offGraphics.getFontMetrics(), MACHINE_NAME_MAX_WIDTH);

        int xPos = getConnectionFilterX();
        int yPos = getConnectionFilterY();
        final boolean mouseOverFilters = mouseOverLocalFilter || mouseOverRemoteFilter || mouseOverBadFilter;
        final int filterHeight = 20;

        final boolean showBCF = TargetProtocols.isFC(targetProtocol);

        offGraphics.setColor(FILTER_PANEL_BGCOLOR);
        final int filters = showBCF ? 3 : 2;
        // Panel height is 20 per filter plus 18, so 78 with three filters and 58 with two; width
        // 230 and corner arc 20.
        offGraphics.fillRoundRect(xPos, yPos, 230, filterHeight * filters + 28 - 10, 20, 20);

        xPos += 14;
        yPos += 14;

        offGraphics.drawImage(getCheckboxImage(isFilterLocalConnectionsOn, mouseOverLocalFilter), xPos, yPos, this);

        final String localFilterText = BundleManager.getInstance().getMessage(Resource.labels, "SYSTEM_CONNECTIONS_CB", localMachineClippedName);
        // Colour precedence: the hovered filter itself, then the focused colour for the others
        // while any filter is hovered, else the normal colour.
        offGraphics.setColor(mouseOverLocalFilter
                                 ? getConnFilterOverFG()
                                 : (mouseOverFilters ? getConnFilterFocusedFG() : getTargetConnFilterFG()));
        offGraphics.drawString(localFilterText, xPos + 20, yPos + 9);
        final int localFilterTextWidth = offGraphics.getFontMetrics().stringWidth(localFilterText);
        // Each hit rectangle covers the checkbox, the 20 px text offset and the text width, and is
        // one 20 px row tall.
        localFilterRect = new Rectangle(xPos, yPos, XIVImages.targetConnFilterCheckboxWidth + localFilterTextWidth + 20, filterHeight);

        yPos += 20;
        offGraphics.drawImage(getCheckboxImage(isFilterRemoteConnectionsOn, mouseOverRemoteFilter), xPos, yPos, this);

        final String remoteFilterText = BundleManager.getInstance().getMessage(Resource.labels, "SYSTEM_CONNECTIONS_CB", targetMachineClippedName);
        offGraphics.setColor(mouseOverRemoteFilter
                                 ? getConnFilterOverFG()
                                 : (mouseOverFilters ? getConnFilterFocusedFG() : getTargetConnFilterFG()));
        offGraphics.drawString(remoteFilterText, xPos + 20, yPos + 9);
        final int remoteFilterTextWidth = offGraphics.getFontMetrics().stringWidth(remoteFilterText);
        remoteFilterRect = new Rectangle(xPos, yPos, XIVImages.targetConnFilterCheckboxWidth + remoteFilterTextWidth + 20, filterHeight);

        if (showBCF) {
            yPos += 20;
            offGraphics.drawImage(getCheckboxImage(isFilterBadConnectionsOn, mouseOverBadFilter), xPos, yPos, this);

            final String badFilterText = BundleManager.getInstance().getMessage(Resource.labels, "BADLY_CONFIGURED_CONNECTIONS_CB");
            offGraphics.setColor(mouseOverBadFilter
                                     ? getConnFilterOverFG()
                                     : (mouseOverFilters ? getConnFilterFocusedFG() : getTargetConnFilterFG()));
            offGraphics.drawString(badFilterText, xPos + 20, yPos + 9);
            final int badFilterTextWidth = offGraphics.getFontMetrics().stringWidth(badFilterText);
            badFilterRect = new Rectangle(xPos, yPos, XIVImages.targetConnFilterCheckboxWidth + badFilterTextWidth + 20, filterHeight);
        } else {
            // The bad-connections filter exists only for FC targets; a null rectangle keeps it
            // from being hit.
            badFilterRect = null;
        }

        initializeSelectionNames();
    }

    protected Color getTargetConnFilterFG() {
        return XIVImages.targetConnFilterFG;
    }
    protected Color getConnFilterFocusedFG() {
        return XIVImages.targetConnFilterFocusedFG;
    }
    protected Color getConnFilterOverFG() {
        return XIVImages.targetConnFilterOverFG;
    }

    /**
     * Picks one of four checkbox images by checked state and hover state.
     */
    private Image getCheckboxImage(final boolean isChecked, final boolean isOver) {
        if (isChecked) {
            if (isOver) {
                return XIVImages.targetConnFilterOverYes;
            } else {
                return XIVImages.targetConnFilterYes;
            }
        } else {
            if (isOver) {
                return XIVImages.targetConnFilterOverNo;
            } else {
                return XIVImages.targetConnFilterNo;
            }
        }
    }


    // ---------------------------------------------------------------------------------------------------------------
    // Finds the connection area of the opposite direction that joins the same modules and ports.
    // ---------------------------------------------------------------------------------------------------------------
    private XIVComponentArea getOppositeISCSIConnectionArea(final XIVComponentArea originalArea) {
        final int originalAreaLocalModule = Integer.parseInt(originalArea.getStrArg(1));
        final int originalAreaLocalPortInModule = Integer.parseInt(originalArea.getStrArg(2));
        final int originalAreaRemoteModule = Integer.parseInt(originalArea.getStrArg(3));
        final int originalAreaRemotePortInModule = Integer.parseInt(originalArea.getStrArg(4));
        final boolean originalAreaIsLeftToRight = originalArea.getBoolArg(3);
        // Only areas from index connectionsId onward are searched, and the first match is
        // returned.
        for (int i = connectionsId; i < areas.size(); i++) {
            final XIVComponentArea  currentConnectionArea = areas.get(i);

            final boolean isLeftToRight = currentConnectionArea.getBoolArg(3);

            // Only areas of the opposite direction are considered. A match needs the same four
            // module/port values as stored on each area, not swapped ones.
            if (isLeftToRight == originalAreaIsLeftToRight) {
                continue;
            }

            final int localModule = Integer.parseInt(currentConnectionArea.getStrArg(1));
            final int localPortInModule = Integer.parseInt(currentConnectionArea.getStrArg(2));
            final String strArg = currentConnectionArea.getStrArg(3);
            // Areas without a remote module are skipped. Their local module and port are still
            // parsed above, so those must be numeric.
            if (strArg == null) {
                continue;
            }

            final int remoteModule = Integer.parseInt(strArg);
            final int remotePortInModule = Integer.parseInt(currentConnectionArea.getStrArg(4));

            if ((originalAreaLocalModule == localModule)
                    && (originalAreaLocalPortInModule == localPortInModule)
                    && (originalAreaRemoteModule == remoteModule)
                    && (originalAreaRemotePortInModule == remotePortInModule)) {
                return currentConnectionArea;
            }
        }

        return null;
    }


    private void deleteMultipleConnections() {
        MultipleCommandsUtil.runMultipleCommandWithLogics(new ConnectionsDeleteLogics());
    }

}
