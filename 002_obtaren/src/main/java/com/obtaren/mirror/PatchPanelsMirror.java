package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.TargetPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.consolidatedView.XIVSystemObjectsWithChangeIndex;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import javax.swing.JToolTip;

import org.apache.log4j.Logger;

public class PatchPanelsMirror extends AreasRendererPanel implements ActionListener, XIVTooltipable,
        MultipleCommandUserInterface, ZoomComponent, AutomationAPI {

    private static final class TargetPortScsiGetter implements StorageFunctions.ParameterGetter {
        @Override
        public Object getParameter(final XIVAbstractObject source) {
            // Each getter casts without checking, so passing the wrong object type throws
            // ClassCastException.
            return ((TargetPort) source).getSCSIAddr();
        }
    }

    private static final class TargetPortFcAddressGetter implements StorageFunctions.ParameterGetter {
        @Override
        public Object getParameter(final XIVAbstractObject source) {
            return ((TargetPort) source).getFCAddr();
        }
    }

    private static final class FcPortWwpnGetter implements StorageFunctions.ParameterGetter {
        @Override
        public Object getParameter(final XIVAbstractObject source) {
            return ((FCPort) source).getWWPN();
        }
    }

    private static final class TargetNameGetter implements StorageFunctions.ParameterGetter {
        @Override
        public Object getParameter(final XIVAbstractObject source) {
            return ((Target) source).getName();
        }
    }

    private static final class IpInterfaceNameGetter implements StorageFunctions.ParameterGetter {
        @Override
        public Object getParameter(final XIVAbstractObject source) {
            return ((IPInterface) source).getName();
        }
    }

    private static final class IpInterfaceAddressGetter implements StorageFunctions.ParameterGetter {
        @Override
        public Object getParameter(final XIVAbstractObject source) {
            // Throws NullPointerException if getIpAddress returns null.
            return ((IPInterface) source).getIpAddress().toString();
        }
    }


    private final static TextStyle TEXT_STYLE = new TextStyle(Color.black, Color.white,
            XIVImages.targetConnectedFont, new Point(0, -1));
    private final static TextStyle TEXT_STYLE_NON_EXISTING = new TextStyle(Color.black, Color.gray,
            XIVImages.targetConnectedFont, new Point(0, -1));
    private final static TextStyle TEXT_STYLE_AGGREGATED = new TextStyle(Color.black, Color.white,
            XIVImages.targetAggregatedModuleFont, new Point(0, -1));

    private static final String MODULE_AGGREGATED_RANGE = "MODULE_AGGREGATED_RANGE";
    private static final String MODULE_AGGREGATED_TITLE = "MODULE_AGGREGATED_TITLE";

    private static final Color BUTTONS_LEGEND_COLOR = new Color(225, 225, 225, 255);
    private static final Color STATUS_COLOR_ERROR = new Color(255, 133, 133);//red
    private static final Color STATUS_COLOR_OK = new Color(225, 225, 225);//gray
    private static final Color STATUS_COLOR_WARNING = new Color(255, 254, 170);//yellow

    private static final String PORT_EXISTS_XML_CODE = "PORT_EXISTS";

    private static final int MAX_IP_INTERFACE_WIDTH = 96;
    private static final int INACTIVE_CONNECTION_ICON_OFFSET = 35;
    private static final int ARROW_DEPTH = 15;
    private static final int DISTANCE_BETWEEN_BAD_CONNECTION_ARROWS = 2;
    private static final int OFFSET_FOR_BAD_CONNECTION_ARROWS = 20;
    private static final int LOCAL_SYSTEM_ICON_OFFSET_Y = 95;
    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(PatchPanelsMirror.class);
    protected int gapTargetUnit = 280;
    private static final int machineW = 219;
    private static final int machineH = 370;

    /**
     * These image-derived sizes are read once when the class loads, so the preloaded images must
     * already be available at that point.
     */
    private static final int ppW = XIVPreloadImages.targetMachinePPUp.getWidth(null);
    private static final int ppH = XIVPreloadImages.targetMachinePPUp.getHeight(null);
    private static final int ppHFirstGap = 10;
    private static final int ppHGap = 22;
    private static final int ppXShift = 6;
    private static final int ppInternalXGap = -15;
    private static final int ppInternalYGap = -17;


    private static final int portFCW = 36;
    private static final int portFCH = 47;
    /**
     * Gen3 port sizes are read from the preloaded images rather than fixed like the older portFCW
     * and portFCH.
     */
    private static final int portFCWGen3 = XIVPreloadImages.getTargetPortGen3(0, 0).getWidth(null);
    private static final int portFCHGen3 = XIVPreloadImages.getTargetPortGen3(0, 0).getHeight(null);

    private static final int portiScsiW = 44;
    private static final int portiScsiH = 50;
    private static final int portiScsiWGen3 = XIVPreloadImages.getTargetPortGen3(1, 0).getWidth(null);
    private static final int portiScsiHGen3 = XIVPreloadImages.getTargetPortGen3(1, 0).getHeight(null);
    private static final int pointToConnXdiff = 7;// from port boundary
    private static final int pointToConnYdiff = 8; // from port boundary
    private static final int pointToConnYdiffGen3 = 8;

    public static final int portsPerNonDetectedTarget = 16; // place holder to save space in arrays, limited to ports
    // per module

    private static final int plateW = 175;
    private static final int rackW = 32;
    private static final int rackH = 69;
    private static final int targetDrawingWidth = 160;
    private static int targetComboDrawingWidth = 100;
    private static final int marginGapFactor = 3;
    private static final int targetBGLWidth = XIVPreloadImages.targetBarNormalL.getWidth(null);
    private static final int targetBGLHeight = XIVPreloadImages.targetBarNormalC.getHeight(null);
    private static final int targetADRunWidth = XIVPreloadImages.targetADRun[0][0].getWidth(null);
    private static final int targetADBGLWidth = XIVPreloadImages.targetADBG[0].getWidth(null);
    private static final int targetADBGLHeight = XIVPreloadImages.targetADBG[0].getHeight(null);
    /**
     * Derived from the auto-detect run image width: a 30 px image gives rBig 14 and rSmall 10.
     */
    private static final int rBig = (XIVPreloadImages.targetADRun[0][0].getWidth(null) / 2) - 1;
    private static final int rSmall = rBig - 4;
    private static final int targetNameShift = 111;

    private Map<String, Pair<Rectangle, String>> automationFrameData = new HashMap<String, Pair<Rectangle,
            String>>();
    private int otherId = -1;
    private int localTargetId = -1;
    private int localPortTargetId = -1;
    private int remoteTargetId = -1;
    private int remotePortTargetId = -1;
    private int localAggregatedModuleId = -1;
    private int remoteAggregatedModuleId = -1;
    private int connectionsId = -1;
    /**
     * Direction codes are distinct small ints. Zero means no direction.
     */
    private static final int DIRECTION_NO = 0;
    private static final int DIRECTION_INITIATOR_TO_TARGET = 1;
    private static final int DIRECTION_TARGET_TO_INITIATOR = 2;
    private static final int DIRECTION_TARGET_TO_TARGET = 3;
    private static final int DIRECTION_INITIATOR_TO_INITIATOR = 4;
    /**
     * Horizontal space taken by the selected title bar's end caps plus 8 px.
     */
    private static final int MACHINE_NAME_TITLE_INSETS =
            XIVPreloadImages.targetBarSelectedL.getWidth(null) +
                    XIVPreloadImages.targetBarSelectedR.getWidth(null) + 8;
    private static final int MIN_MACHINE_TITLE_WIDTH = 110;
    private static final int MAX_MACHINE_TITLE_WIDTH = 140;
    /**
     * Title width left for the machine name. For example, with 10 px end caps the insets are 28,
     * leaving 112 px of the 140 px title.
     */
    private static final int MACHINE_NAME_MAX_WIDTH = MAX_MACHINE_TITLE_WIDTH - MACHINE_NAME_TITLE_INSETS;
    private Rectangle localMachineTitleRect = null;
    private boolean isOverLocalMachineTitle = false;
    private Rectangle targetMachineTitleRect = null;
    private boolean isOverTargetMachineTitle = false;

    /**
     * Resolved once when the class loads, so a later change of message bundle does not affect
     * these strings.
     */
    private static final String CONNECTIVITY_STATUS_EXISTS_BI_MULTIPATH = BundleManager.getInstance().getMessage
            (Resource.messages, "CONNECTIVITY_STATUS_EXISTS_BI_MULTIPATH");
    private static final String CONNECTIVITY_STATUS_EXISTS_BI = BundleManager.getInstance().getMessage
            (Resource.messages, "CONNECTIVITY_STATUS_EXISTS_BI");
    private static final String CONNECTIVITY_STATUS_PARTIALLY = BundleManager.getInstance().getMessage
            (Resource.messages, "CONNECTIVITY_STATUS_PARTIALLY");
    private static final String CONNECTIVITY_STATUS_NOT_CONFIGURED = BundleManager.getInstance().getMessage
            (Resource.messages, "CONNECTIVITY_STATUS_NOT_CONFIGURED");
    private static final String CONNECTIVITY_STATUS_MISCONFIGURED = BundleManager.getInstance().getMessage
            (Resource.messages, "CONNECTIVITY_STATUS_MISCONFIGURED");
    private static final String CONNECTIVITY_STATUS_NO = BundleManager.getInstance().getMessage
            (Resource.messages, "CONNECTIVITY_STATUS_NO");

    private static final int Y_OFFSET_10GE = 14;


    private Set<String> nonAssosiatedIPInterfaces = new HashSet<String>();
    private boolean remoteToLocal = false;
    private boolean localToRemote = false;
    private boolean multiSelectingConnections = false;
    private int draggedFromX = 0;
    private int draggedFromY = 0;
    private int draggedRemoteModule = -1;
    private int draggedRemotePortInModule = -1;
    private String draggedRemoteWWPNorIP = null;
    private String draggedRemoteIPInterfaceName = null;
    private String draggedRemoteIPInterfaceAddress = null;
    private int toXpos = 0;
    private int toYpos = 0;
    private int draggedLocalModule = -1;
    private int draggedLocalPortInModule = -1;
    private String draggedLocalIPInterfaceName = null;
    private String draggedLocalIPInterfaceAddress = null;
    protected String targetName = "";
    protected String targetNameLabel = "";
    private String switchedTargetName = "";
    private String targetMismatch1 = "";
    private String targetMismatch2 = "";
    private String targetProtocol;
    private boolean isXIVTarget = false;
    private boolean isNoneDetectedActive = false;
    private long noneDetectedMessageStarted = -1;
    private boolean isDeletingTarget = false;
    private boolean autoDetectApproveIsRunning = false;
    private int targetOverIndex = 99;
    private XIVComponentArea area;
    private int activeArea = -1;
    private String lastActiveAreaID = null; //null means no last valid ID

    /**
     * All three selection arrays share this fixed size, which limits the highest index that can be
     * marked selected.
     */
    private boolean[] selectedLocal = new boolean[80];
    private boolean[] selectedRemote = new boolean[80];
    private boolean[] selectedConnection = new boolean[80];
    private int w = machineW;
    private int h = machineH;
    private int previousLocalMachineShiftX = 0;
    private int localMachineShiftX = 0;

    private boolean updateLocalAreas = true;
    private boolean updateRemoteAreas = true;
    private boolean showAutoDetect = false;

    private boolean isLegendOpen = false;
    protected boolean isAnyAutoDetectConn = false;
    private boolean isAutoDetectWorkerInProgress = false;

    protected boolean showDetectInProgressText = false;

    private StringBuilder currentAreaData = new StringBuilder();

    private Graphics offGraphics;

    // a set of ports added in the auto detect process
    private Set<String> portsAddedInAutoDetect = new HashSet<String>();

    protected SystemState leftSystem;
    protected SystemState rightSystem;
    protected ConnectivityStage stage;

    protected boolean isShowingDM = false;


    // message can be placed on local machine, on remote machine, or centered on empty canvas in between them
    private String firstMsgLine = null;
    private String secondMsgLine = null;
    private Color msgTextColor = null;
    private Image msgIcon = null;
    private boolean centerMsgLine = false;
    private Font msgFont = null;

    private Rectangle localFilterRect = null; // remembers last area in which label was drawn
    private Rectangle remoteFilterRect = null;
    private Rectangle badFilterRect = null;

    private boolean mouseOverLocalFilter = false; // when true, this means previous mouse event was over some icon
    private boolean mouseOverRemoteFilter = false;
    private boolean mouseOverBadFilter = false;

    private boolean isFilterLocalConnectionsOn = true; // if true this means checkbox for local connections is checked
    private boolean isFilterRemoteConnectionsOn = true;
    private boolean isFilterBadConnectionsOn = true;


    // ------- caching
    private Map<String, XIVSystemObjectsWithChangeIndex> objTypeToObjectsCache = new HashMap<String,
            XIVSystemObjectsWithChangeIndex>();

    private static Set<ObjectsManager.ObjectType> cachedObjectsTypes = new HashSet<ObjectsManager.ObjectType>();

    static {
        cachedObjectsTypes.add(ObjectsManager.ObjectType.IP_INTERFACE);
        cachedObjectsTypes.add(ObjectsManager.ObjectType.TARGET_PORT);
        cachedObjectsTypes.add(ObjectsManager.ObjectType.FC_PORT);
        cachedObjectsTypes.add(ObjectsManager.ObjectType.ISCSI_PORT);
        cachedObjectsTypes.add(ObjectsManager.ObjectType.TARGET_CONNECTIVITY);
        cachedObjectsTypes.add(ObjectsManager.ObjectType.MODULE);
    }

    /**
     * A LinkedList, so areas from the last auto-detect run keep their insertion order.
     */
    private Collection<XIVComponentArea> lastAutoDetectAreaResults = new LinkedList<XIVComponentArea>();

    private Set<String> existingConnectionsSet = new HashSet<String>(); // using a set to cache existing connections at
    // runtime
    // a connection is keyed by a single string composed out of the values used to create it,
    // separated by a comma
    private static String CONNECTION_KEY_SEPARATOR = ",";

    protected boolean isExitWarningNeeded = false;

    private static final TargetPortScsiGetter TARGET_PORT_SCSI_GETTER = new TargetPortScsiGetter();

    private static final TargetPortFcAddressGetter TARGET_PORT_FC_ADDRESS_GETTER = new TargetPortFcAddressGetter();

    private static final FcPortWwpnGetter FC_PORT_WWPN_GETTER = new FcPortWwpnGetter();

    private static final TargetNameGetter TARGET_NAME_GETTER = new TargetNameGetter();

    private static final IpInterfaceNameGetter IP_INTERFACE_NAME_GETTER = new IpInterfaceNameGetter();

    private static final IpInterfaceAddressGetter IP_INTERFACE_ADDRESS_GETTER = new IpInterfaceAddressGetter();

    private static final Color FILTER_PANEL_BGCOLOR = new Color(0, 0, 0, 75);
    private static final int FILTER_PANEL_WIDTH = 230;
    private static final int FILTER_PANEL_PADDING_LR = 14;
    private static final int FILTER_PANEL_PADDING_TB = 14;
    private final static TextStyle LABEL_TEXTSTYLE = new TextStyle(Color.WHITE, Color.BLACK,
            XIVImages.targetConnectedFont, new Point(0, 1));


    private boolean isLocalZoomedIn = false; // indicates state - in-progress animating from zoomed to full or vice-versa
    private boolean isRemoteZoomedIn = false;
    /**
     * When this is null, the local side is not zoomed into any range.
     */
    private NodeRange zoomedLocalRange; // when not null, this indicates actual zoomed-in state
    private NodeRange zoomedRemoteRange; // when not null, this indicates actual zoomed-in state

    private Set<Integer> existingLocalModules = new HashSet<Integer>();
    private Set<Integer> existingRemoteModules = new HashSet<Integer>();

    private static int EXTRA = 100;

    private Rectangle connectivityMessageLocation;

    enum NodeRange {
        NodeRange1(1, 5),
        NodeRange2(6, 10),
        NodeRange3(11, 15),
        NodeRange4(16, 20),
        NodeRange5(21, 25),
        NodeRange6(26, 30);

        private int fromModuleId;
        private int toModuleId;
        private int[] moduleIds;

        /**
         * Sizes the array from the inclusive bounds; for example, 6..10 gives 5 entries.
         */
        NodeRange(int from, int to) {
            fromModuleId = from;
            toModuleId = to;
            moduleIds = new int[to - from + 1];
            // module ids are stored in descending order
            for (int index = 0, id = to; index < moduleIds.length; index++, id--) {
                moduleIds[index] = id;
            }
        }

        /**
         * Returns the array held by the enum constant itself, so any change to it is seen by every
         * later caller.
         */
        public int[] getModuleIds() {
            return moduleIds;
        }

        private boolean isModuleIdInRange(int moduleId) {
            return (moduleId >= fromModuleId && moduleId <= toModuleId);
        }

        /**
         * Find the range object that contains specified module id
         *
         * @param moduleId the module id to look up
         * @return the range for give module id, or {@code null} in case of error
         */
        public static NodeRange findRange(final int moduleId) {

            // Ranges are checked in declaration order, and the first match wins. Module ids
            // outside 1..30, including 0 and negative values, match nothing.
            for (final NodeRange nodeRange : NodeRange.values()) {
                if (nodeRange.isModuleIdInRange(moduleId)) {
                    return nodeRange;
                }
            }
            // Callers receive null for an unmatched id and must check for it before use.
            log.error("Could not find a valid range for module id " + moduleId);
            return null;
        }
    }


    public PatchPanelsMirror(boolean isDM) {
        isShowingDM = isDM;

        // Non-opaque, so whatever lies beneath the panel shows through areas it does not paint.
        setOpaque(false);

        // Area geometry depends on the panel size, so the areas are recomputed on every resize.
        this.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateAreas();
            }
        });

        configureHotKeys();

    }

    // ---------------- init

    public void init(SystemState leftSystem, String targetName, ConnectivityStage stage) {

        // The left system must be the current system. Otherwise nothing is assigned and
        // IllegalArgumentException is thrown.
        if (getCurrentSystem() != leftSystem) {
            //sanity check
            log.error("current system is not the left one");
            throw new IllegalArgumentException("current system must be the left one");
        }

        this.targetName = targetName;
        // The label starts out equal to the target name and can diverge from it later.
        this.targetNameLabel = targetName;
        this.leftSystem = leftSystem;

        // The stage is set before the popup is created.
        setStage(stage);
        createPopUp();
    }

    public String getTargetName() {
        return targetName;
    }


    public SystemState getLeftSystem() {
        return leftSystem;
    }

    public void doLayout() {
        super.doLayout();
    }

    public JToolTip createToolTip() {
        return XIVToolTip.createToolTip(this);
    }

    public Point getToolTipLocation(MouseEvent event) {
        return XIVToolTip.getTooltipLocation(event, this);
    }

    /**
     * Clears the local and remote port selections but keeps any selected connections.
     */
    private void resetSelectedAllButConnections() {
        resetSelectedLocal();
        resetSelectedRemote();
    }

    /**
     * Clears port and connection selections alike.
     */
    private void resetSelectedAll() {
        resetSelectedAllButConnections();
        resetSelectedConnection();
    }

    private void resetSelectedLocal() {
        for (int i = 0; i < selectedLocal.length; i++) {
            selectedLocal[i] = false;
        }
    }

    private void resetSelectedRemote() {
        for (int i = 0; i < selectedRemote.length; i++) {
            selectedRemote[i] = false;
        }
    }

    private void resetSelectedConnection() {
        for (int i = 0; i < selectedConnection.length; i++) {
            selectedConnection[i] = false;
        }
    }

    public void reSetAreasGeneral(int deltaX, int deltaY) {
        // Only the single area at otherId is moved here. The auto-detect areas after it are
        // repositioned absolutely by reSetAreasOthers.
        areas.get(otherId).updateLocation(deltaX, deltaY);
    }

    /**
     * call this method when moving the whole area to make sure all other areas are moved correctly
     */
    public void reSetAreasOthers() {

        int targetsAmount = 0;
        for (int i = 0; i < targetsAmount; i++) {

            areas.get(i + otherId + 1).setRectBounds(getTargetIconX(targetsAmount, i) - 3,
                    getTargetIconY() - 17,
                    targetDrawingWidth + 6, targetBGLHeight + 20); // Add margins for mouse rollover
        }

        // Auto-detect areas follow the target areas in the list. When an auto-detect connection
        // exists there are three of them (small left, run, small right); otherwise only the run
        // area exists. The index arithmetic must match the order in which they were added.
        if (isAnyAutoDetectConn) {
            areas.get(targetsAmount + otherId + 1)
                    .setEllipseLocation(getTargetADSmallLX() + rSmall, getTargetADSmallY() + rSmall);
            areas.get(targetsAmount + otherId + 2)
                    .setEllipseLocation(getTargetADRunX() + rBig, getTargetADRunY() + rBig - 5);
            areas.get(targetsAmount + otherId + 3)
                    .setEllipseLocation(getTargetADSmallRX() + rSmall, getTargetADSmallY() + rSmall);
        } else {
            areas.get(targetsAmount + otherId + 1)
                    .setEllipseLocation(getTargetADRunX() + rBig, getTargetADRunY() + rBig - 5);
        }
    }

    public void reSetAreasLocal(int deltaX, int deltaY) {
        // The local group starts at localTargetId, and that area is moved as a polygon. Every area
        // after it, up to but not including remoteTargetId, is moved by location. This depends on
        // the ids being assigned in the order local, remote, connections.
        areas.get(localTargetId).updatePoly(deltaX, deltaY);
        for (int i = localTargetId + 1; i < remoteTargetId; i++) {
            areas.get(i).updateLocation(deltaX, deltaY);
        }
    }

    public void reSetAreasRemote(int deltaX, int deltaY) {
        // The remote group runs from remoteTargetId up to but not including connectionsId; its
        // first area is moved as a polygon.
        areas.get(remoteTargetId).updatePoly(deltaX, deltaY);
        for (int i = remoteTargetId + 1; i < connectionsId; i++) {
            areas.get(i).updateLocation(deltaX, deltaY);
        }
    }

    public void reSetAreasConnections(int deltaX, int localDiff, int remoteDiff, int deltaY) {
        // A negative id means no connection areas have been registered yet, so there is nothing to
        // move.
        if (connectionsId < 0) {
            return;
        }

        // Connection areas occupy the tail of the area list, from connectionsId to the end. Any
        // area appended after them would be treated as a connection polygon.
        for (int i = connectionsId; i < areas.size(); i++) {

            // When neither side's legend shift changed, every corner moves by the same amount, so
            // the polygon is shifted whole without rebuilding it.
            if (localDiff == 0 && remoteDiff == 0) {
                areas.get(i).updatePoly(deltaX, deltaY);
            } else {


                Polygon connectionOldPoly = areas.get(i).getPoly();
                Polygon connectionNewPoly = new Polygon();

                double[] polygonSegments = new double[2];
                // we assume points are ALWAYS addressed in the same consistent order by design
                PathIterator polyPoints = connectionOldPoly.getPathIterator(null);
                // Rewrites the four corners one by one so that each side can move by its own
                // amount. Corners 0 and 3 follow the local machine (localDiff) and corners 1 and 2
                // follow the remote machine (remoteDiff). This relies on every connection polygon
                // having at least four points, added in that order.
                for (int j = 0; j < 4; j++) {
                    polyPoints.currentSegment(polygonSegments);
                    // The casts lose nothing because the path coordinates come from an int-based
                    // Polygon. For example, with deltaX 5, localDiff 12 and remoteDiff -4, corner
                    // 0 moves 17 px and corner 1 moves 1 px.
                    connectionNewPoly.addPoint((int) polygonSegments[0] + deltaX + (
                                    (j == 0 || j == 3) ? localDiff : remoteDiff),
                            (int) polygonSegments[1] + deltaY);
                    polyPoints.next();
                }
                areas.get(i).updatePoly(connectionNewPoly);
            }
        }
    }

    /**
     * call when the whole thing is being moved
     */
    public void reSetAreas(int deltaX, int deltaY) {

        // The previous shift must be saved before the new delta is added, because both values feed
        // the legend-shift differences below.
        previousLocalMachineShiftX = localMachineShiftX;
        localMachineShiftX += deltaX;

        // With the legend open, the local side moves by an extra amount equal to the change in its
        // legend shift. For example, if getLegendShiftSizeLeft returns 30 for the old shift and 40
        // for the new one, local areas move by deltaX + 10. With the legend closed, the extra is
        // 0.
        int localDiff = isLegendOpen ?
                getLegendShiftSizeLeft(localMachineShiftX) -
                        getLegendShiftSizeLeft(previousLocalMachineShiftX) : 0;
        // This is the same calculation for the remote side, using the right-hand legend shift.
        int remoteDiff = isLegendOpen ?
                getLegendShiftSizeRight(localMachineShiftX) -
                        getLegendShiftSizeRight(previousLocalMachineShiftX) : 0;

        // Each group is moved by its own offset. The general and connection groups get the plain
        // delta, while the local and remote groups also get their legend difference.
        reSetAreasGeneral(deltaX, deltaY);
        reSetAreasLocal(deltaX + localDiff, deltaY);
        reSetAreasRemote(deltaX + remoteDiff, deltaY);
        reSetAreasConnections(deltaX, localDiff, remoteDiff, deltaY);
    }
}
