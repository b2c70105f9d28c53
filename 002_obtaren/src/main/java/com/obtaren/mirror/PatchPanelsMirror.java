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
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityConnectionActivate;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityConnectionAdd;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityConnectionDeactivate;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityConnectionDelete;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityFCPortTest;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityIPInterfaceDelete;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityIPInterfaceEdit;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityIscsiPortAddIPInterface;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityIscsiPortSettings;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityObjectProperties;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityPatchPanelPortCreate;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityPortActivate;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityPortDeactivate;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityPortDelete;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityPortSettings;
import com.obtaren.stage.action.XIVActionSeparator;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;
import com.obtaren.state.TargetFault;
import com.obtaren.windows.XIVPortal;
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import com.obtaren.common.StorageFunctions.ParameterGetter;
import com.obtaren.common.objects.FCPort.FCRole;
import com.obtaren.common.objects.FCRemotePort;
import com.obtaren.common.objects.TargetConnectivity;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.XIVState;
import java.util.Iterator;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import com.obtaren.common.XIVStatus.ComponentStatus;
import java.awt.geom.Point2D;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.Module;
import com.obtaren.mirror.components.XIVConnection;
import java.awt.GradientPaint;
import com.obtaren.XIVFonts;
import com.obtaren.hardware.MachineTree;
import java.awt.FontMetrics;
import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.Menu.State.TargetSchemeP10ButtonsState;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipData;
import java.util.Vector;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.PopupMenuesQueryUtil;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.common.logging.XIVLogMessage;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.manager.SystemsManager;
import com.obtaren.common.util.Util;
import java.util.Collections;
import java.util.Comparator;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.dialogs.ports.ConfigureFCPort;
import com.obtaren.dialogs.ports.CreateIPInterface;
import com.obtaren.dialogs.targets.CreatePort;
import java.awt.Container;
import com.obtaren.stage.AbstractStage;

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

	//Alt-A toggles the auto-detected connections
	private void configureHotKeys() {
		// Toggles only when a target system exists. Without rightSystem the flag is forced back to
		// false, so the next press after one appears always turns the view on. Deleting is
		// followed by an explicit repaint here, while adding is left to
		// addAutoDetectConnections(true).
		new XIVKeyAction("Alt-A", 65, 8, this) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				if (rightSystem != null) {
					showAutoDetect = !showAutoDetect;
					if (showAutoDetect) {
						addAutoDetectConnections(true);
					} else {
						deleteAutoDetectConnections();
						PatchPanelsMirror.this.repaint();
					}
				} else {
					showAutoDetect = false;
				}
			}
		};
	}
	protected void createPopUp() {
		MouseListener popupListener = new PopupListener();
		addMouseListener(popupListener);
	}
	//FC port actions
	//////
	protected List<? extends Action> getFCPortActions() {
		List<Action> actions = new ArrayList<Action>();
		// Settings and the FC test are offered only for a monitored target or a local port. The
		// general port actions are appended in every case.
		if(isTargetSystemMonitored() || isLocalPortArea()) {
			actions.add(new XIVActionConectivityPortSettings(this));
			actions.add(new XIVActionSeparator());
			actions.add(new XIVActionConectivityFCPortTest(this));
			actions.add(new XIVActionSeparator());
		}
		actions.addAll(getGeneralPortActions());
		return actions;
	}
	//General port actions
	//////
	private Collection<? extends Action> getGeneralPortActions() {
		List<Action> actions = new ArrayList<Action>();
		// Delete appears only for a remote port on an unmonitored target. That is the exact
		// complement of the condition for settings and properties, so Delete and Properties never
		// share a menu.
		if(!isTargetSystemMonitored() && !isLocalPortArea()) {
			actions.add(new XIVActionConectivityPortDelete(this));
			actions.add(new XIVActionSeparator());
		}

		// Activate and Deactivate are hidden only for a local port when the target is not
		// monitored.
		boolean isActivatedVisible = isTargetSystemMonitored() || !isLocalPortArea();
		if(isActivatedVisible) {
			actions.add(new XIVActionConectivityPortActivate(this));
			actions.add(new XIVActionConectivityPortDeactivate(this));
		}
		if (isTargetSystemMonitored() || isLocalPortArea()) {
			// The separator goes in only after the activate pair, so Properties is never preceded
			// by a separator with nothing above it.
			if (isActivatedVisible)
				actions.add(new XIVActionSeparator());
			actions.add(new XIVActionConectivityObjectProperties(this));
		}
		return actions;
	}
	//Iscsi port actions
	//////
	protected List<? extends Action> getIscsiPortActions() {
		List<Action> actions = new ArrayList<Action>();
		if(isTargetSystemMonitored() || isLocalPortArea()) {
			actions.add(new XIVActionConectivityIscsiPortAddIPInterface(this));
			actions.add(new XIVActionSeparator());
			actions.add(new XIVActionConectivityIscsiPortSettings(this));
			actions.add(new XIVActionSeparator());
		}
		actions.addAll(getGeneralPortActions());
		return actions;
	}
	//Patch panel actions
	//////
	protected List<? extends Action> getPatchPanelActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(new XIVActionConectivityPatchPanelPortCreate(this));
		return actions;
	}
	//Auto-detect connection actions
	//////
	protected List<? extends Action> getAutoDetectActions(){
		List<Action> actions = new ArrayList<Action>();
		actions.add(new XIVActionConectivityConnectionAdd(this));
		return actions;
	}
	//Connection actions
	//////
	protected List<? extends Action> getTargetConnectionActions(){
		List<Action> actions = new ArrayList<Action>();
		actions.add(new XIVActionConectivityConnectionDelete(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionConectivityConnectionActivate(this));
		actions.add(new XIVActionConectivityConnectionDeactivate(this));
		return actions;
	}
	//IPtarget actions
	//////
	protected List<? extends Action> getIPInterfaceActions(){
		List<Action> actions = new ArrayList<Action>();
		actions.add(new XIVActionConectivityIPInterfaceEdit(this));
		actions.add(new XIVActionConectivityIPInterfaceDelete(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionConectivityObjectProperties(this));
		return actions;
	}
	/**
	 * Popup listener to monitor mouse clicks for right-button presses in order to show up the popup menus
	 */
	class PopupListener extends MouseAdapter {
		/*
		 * (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent e) {
			// On non-Windows systems a right press goes through mouseDown first, with rightClick
			// set, so the area under the cursor is selected before the menu is built. The popup
			// check runs on both press and release because AWT reports the popup trigger on
			// different events on different platforms.
			if (!Constants.isWindowsOS && (e.getButton() == MouseEvent.BUTTON3)) {
				mouseDown(e.getX(), e.getY(), true,ViewUtils.isCtrlOrMetaDown(e));
			}
			maybeShowPopup(e);
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		//Method actually showing up the proper popup menus for different parameter entities
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// A menu appears only when the cursor is over an area whose component is still
				// valid. The area tests run in order and the first match wins, so the patch panel
				// check comes before the port check. Port areas get a menu only when their first
				// boolean argument is set.
				if (activeArea>=0) {
					List<? extends Action> actions = null;
					XIVComponentArea area = areas.elementAt(activeArea);
					if(isComponentValid(area.getType(), area.getID(), area.getStrArg(0))){
					if(isRemotePatchPanelArea(area)) { //patch panel
						actions = getPatchPanelActions();
					}else if(isPortArea(area) && area.getBoolArg(0)) {
						actions = getPortActions();
					}else if(isIpInterfaceArea(area)) {
						actions = getIPInterfaceActions();
					}else if(isConnectionArea(area)) { //connection
						actions = getConnectionsActions(area);
					}

					//Create popup
					if (actions != null) {
						XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(actions, null);
						popup.show(e.getComponent(), e.getX(), e.getY());
					}
				}
				}
			}
		}
		
		private List<? extends Action> getConnectionsActions(XIVComponentArea area){
			// Connection menus need both sides zoomed in. Returning null here means no popup is
			// shown.
			if (!isZoomedIn(true) || !isZoomedIn(false)) {
				return null;
			}
			List<? extends Action> actions;
			if (area.getBoolArg(2)) { //auto-detect connection
				actions = getAutoDetectActions();
			} else { //other connections
				actions = getTargetConnectionActions();
			}
			return actions;
		}

		private List<? extends Action> getPortActions(){
			List<? extends Action> actions;
			// Any protocol that is not FC gets the iSCSI port menu.
			if (TargetProtocols.isFC(targetProtocol)) {
				actions = getFCPortActions();
			} else {
				actions = getIscsiPortActions();
			}
			return actions;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		// Every event source must be an XIVTooltipExtendedMenuItem, or this cast throws
		// ClassCastException. The three add IDs all end in addComponent, and IDs not listed here
		// are ignored.
		XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem)event.getSource();
		String actionID=itemSelected.getId();
		log.debug(actionID);
		
		if (actionID.equals("MENU_ADD_PORT_TO_IP")) {
			addPortToIP();
		} else if (actionID.equals("MENU_ADD")) {
			addComponent();
		} else if (actionID.equals("MENU_ADD_TARGET")) {
			addComponent();
		} else if (actionID.equals("MENU_ADD_PORT")) {
			addComponent();
		} else if (actionID.equals("MENU_EDIT")) {
			editIPInterfaceISCSI();
		} else if (actionID.equals("MENU_CONFIGURE")) {
			configurePort();
		} else if (actionID.equals("MENU_TEST_FC")) {
			testFCPort(true);
		} else if (actionID.equals("MENU_TEST_FC_REMOTE")) {
			testFCPort(false);
		} else if (actionID.equals("MENU_DELETE")) {
			deleteComponent();
		} else if (actionID.equals("MENU_ACTIVATE")) {
			activateComponent(true);
		} else if (actionID.equals("MENU_DEACTIVATE")) {
			activateComponent(false);
		} else if (actionID.equals("MENU_RENAME")) {
			renameTarget(false);
		} else if (actionID.equals("MENU_PROPERTIES")) {
			showComponentProperties();
		} else if (actionID.equals("MENU_SELECT_TARGET")) {
			performAction(XIVToolBarActions.ToolBarAction.SWITCH);
		}
	}
	//Mouse exit
	public boolean mouseExit(int x, int y) {
		// Leaving the panel clears the hovered area and both drag directions, so no half-drawn
		// drag line survives.
		activeArea=-1;
		localToRemote=false;
		remoteToLocal=false;
		repaint();
		return true;
	}
	//Mouse move
	public boolean mouseMove(int x, int y, MouseEvent evt) {
		int last = activeArea;
		// The active area is recomputed on every move. The tooltip is cleared only when the area
		// changes, so it stays put while the cursor remains inside one area.
		activeArea = XIVComponentArea.getActiveArea(areas, x, y);
		int newOverTarget = 99;
		if (newOverTarget!=targetOverIndex) {
			targetOverIndex=newOverTarget;
		}
		
		if(activeArea!=last) {
			if (activeArea>=0) {
				area = areas.elementAt(activeArea);

			}
			// Reset the Tooltip
			this.setToolTipText(null);
		}

		boolean oldFilterOver = mouseOverLocalFilter || mouseOverRemoteFilter || mouseOverBadFilter;
		mouseOverLocalFilter = localFilterRect!=null && localFilterRect.contains(x,y);
		mouseOverRemoteFilter = remoteFilterRect!=null && remoteFilterRect.contains(x,y);
		mouseOverBadFilter = badFilterRect!=null && badFilterRect.contains(x,y);
		boolean newFilterOver = mouseOverLocalFilter || mouseOverRemoteFilter || mouseOverBadFilter;
		// Repaints when the area changes, when the filter hover state flips, and on every move
		// while over a filter.
		if (activeArea!=last || oldFilterOver!=newFilterOver || newFilterOver) {
			repaint();
		}
		
		// The title hover flags are refreshed without a repaint of their own.
		isOverLocalMachineTitle = localMachineTitleRect!=null && localMachineTitleRect.contains(x,y);
		isOverTargetMachineTitle = targetMachineTitleRect!=null && targetMachineTitleRect.contains(x,y);
		
		return true;
	}
	//Mouse down
	public boolean mouseDown(int x, int y, boolean rightClick, boolean isControlDown) {
		boolean zoomedInOrOut=false;
		if (activeArea>=0) {
			boolean forceAllowClick = false;
			area = areas.elementAt(activeArea);

			// A left click on a connection with both sides zoomed in repeats the hit test within
			// the connectionsId group, so one connection can be picked from overlapping ones.
			if (area.getType().equals("connection") && !rightClick && isZoomedIn(true) && isZoomedIn(false)) {
				int secondLevelActiveArea =  XIVComponentArea.getActiveArea(areas, x, y, connectionsId);
				if(secondLevelActiveArea >-1){
					area = areas.elementAt(secondLevelActiveArea);
				}
				TipsManager.getInstance().showTipMessage(TipsManager.TIPS.SELECT_CONNECTIVITY);
			} else if (area.getType().equals("localAggregatedModules") ||
						area.getType().equals("remoteAggregatedModules") ||
						area.getType().equals("localZoomOut") ||
						area.getType().equals("remoteZoomOut")) {
				// Zoom areas stay clickable even for users who are otherwise blocked below.
				forceAllowClick = true;
			}
			
			// Clicks are blocked when the left system's mode is 1 or the user is a technician. The
			// zoom areas above are exempt.
			boolean userAllowedToClick = (leftSystem.getMode() != 1) && !UserCategories.isTechUser();
			if (!rightClick && (userAllowedToClick || forceAllowClick)) {
				if(isRemotePortArea(area) && TargetProtocols.isFC(targetProtocol)) {
					// A remote FC drag starts when there is no target system or the port passes
					// the connection check. The module and port come from string arguments 1 and
					// 2, and Integer.parseInt throws if they are not numeric.
					if (rightSystem==null || isValidPortForConnections(false, 1, Integer.parseInt(area.getStrArg(1)), Integer.parseInt(area.getStrArg(2)), false)) {
						remoteToLocal=true;
						draggedRemoteModule=Integer.parseInt(area.getStrArg(1));
						draggedRemotePortInModule=Integer.parseInt(area.getStrArg(2));
						draggedRemoteWWPNorIP=area.getStrArg(5);
						// The chained assignment puts both the drag start and the moving end on
						// the port's connection point, so the drag line starts with zero length.
						toXpos=draggedFromX=getRemoteConnectionPointX();
						toYpos=draggedFromY=getRemoteConnectionPointY(convertModuleIndexToModuleReal(draggedRemoteModule, false),draggedRemotePortInModule);
						if(isGen3OrSDSSystem(false) && !TargetProtocols.isFC(targetProtocol)){
							XIVComponentArea ipInterfaceArea = getIPInterfaceArea(true, convertModuleIndexToModuleReal(draggedRemoteModule, false), draggedRemotePortInModule);
							if (ipInterfaceArea != null) {
								draggedRemoteIPInterfaceName = ipInterfaceArea.getStrArg(1);
								draggedRemoteIPInterfaceAddress = ipInterfaceArea.getStrArg(2);
							}
						}
					}
				} else if(isLocalPortArea(area) && TargetProtocols.isFC(targetProtocol)) {
					if (isValidPortForConnections(true, 1, Integer.parseInt(area.getStrArg(1)), Integer.parseInt(area.getStrArg(2)), false)) {
						localToRemote=true;
						draggedLocalModule=Integer.parseInt(area.getStrArg(1));
						draggedLocalPortInModule=Integer.parseInt(area.getStrArg(2));
						toXpos=draggedFromX=getLocalConnectionPointX();
						toYpos=draggedFromY=getLocalConnectionPointY(convertModuleIndexToModuleReal(draggedLocalModule, true),draggedLocalPortInModule);
						if(isGen3OrSDSSystem(true) && !TargetProtocols.isFC(targetProtocol)){
							XIVComponentArea ipInterfaceArea = getIPInterfaceArea(true, convertModuleIndexToModuleReal(draggedLocalModule, true), draggedLocalPortInModule);
							if (ipInterfaceArea != null) {
								draggedLocalIPInterfaceName = ipInterfaceArea.getStrArg(1);
								draggedLocalIPInterfaceAddress = ipInterfaceArea.getStrArg(2);
							}
						}
					}
				} else if(area.getType().equals("localIPInterface")) {
					localToRemote = true;
					// IP interface areas carry the real module number in argument 6 and convert it
					// to an index for drawing. Port areas do the reverse: they hold an index and
					// convert it to the real module.
					draggedLocalModule = StorageUtil.getComponentID(area.getStrArg(6), 3 );
					draggedLocalPortInModule = (area.getStrArg(7).indexOf(",") > 0) ? -1 : Integer.parseInt(area.getStrArg(7)); //-1 when several ports are listed
					draggedLocalIPInterfaceName = area.getStrArg(1);
					draggedLocalIPInterfaceAddress = area.getStrArg(2);
					toXpos=draggedFromX=getIPInterfacePointX(true);
					toYpos=draggedFromY=getIPInterfacePointY(true, convertModuleRealToModuleIndex(draggedLocalModule,true), draggedLocalPortInModule);
				} else if(area.getType().equals("remoteIPInterface")) {
					remoteToLocal = true;
					draggedRemoteModule = StorageUtil.getComponentID(area.getStrArg(6), 3 );
					draggedRemotePortInModule = (area.getStrArg(7).indexOf(",") > 0) ? -1 : Integer.parseInt(area.getStrArg(7)); //-1 when several ports are listed
					draggedRemoteIPInterfaceName = area.getStrArg(1);
					draggedRemoteIPInterfaceAddress = area.getStrArg(2);
					toXpos=draggedFromX=getIPInterfacePointX(false);
					toYpos=draggedFromY=getIPInterfacePointY(false, convertModuleRealToModuleIndex(draggedRemoteModule,false), draggedRemotePortInModule);
				} else if ((area.getType().equals("localAggregatedModules"))) {
					zoomIntoAggregatedModule(true, NodeRange.valueOf(area.getID()));
					zoomedInOrOut = true;
				} else if ((area.getType().equals("remoteAggregatedModules"))) {
					zoomIntoAggregatedModule(false, NodeRange.valueOf(area.getID()));
					zoomedInOrOut = true;
				} else if ((area.getType().equals("remoteZoomOut"))){
					zoomOut(false);
					zoomedInOrOut = true;
				} else if ((area.getType().equals("localZoomOut"))){
					zoomOut(true);
					zoomedInOrOut = true;
				}
				
			}
			// Once any drag is set up, a valid component gets its area action. Anything else
			// counts as a click on empty space: the selection is reset (Ctrl keeps the selected
			// connections) and a rubber band starts at the click point.
			if(isComponentValid(area.getType(), area.getID(), area.getStrArg(0))){
				performAreaAction(rightClick, isControlDown);
			}else {
				if (isControlDown) {
					resetSelectedAllButConnections();
				} else {
					resetSelectedAll();
				}		
				localToRemote=false;
				remoteToLocal=false;
				toXpos=x;
				draggedFromX=x;
				toYpos=y;
				draggedFromY=y;		
				multiSelectingConnections=true;
			}
		} else {
			// A click outside every area resets the selection and starts a rubber band in the same
			// way as an invalid component.
			if (isControlDown) {
				resetSelectedAllButConnections();
			} else {
				resetSelectedAll();
			}		
			localToRemote=false;
			remoteToLocal=false;
			toXpos=x;
			draggedFromX=x;
			toYpos=y;
			draggedFromY=y;		
			multiSelectingConnections=true;
		}
		
		updateToolBarState();

		boolean localFilterClicked = localFilterRect!=null && localFilterRect.contains(x,y);
		boolean remoteFilterClicked = remoteFilterRect!=null && remoteFilterRect.contains(x,y);
		boolean badFilterClicked = badFilterRect!=null && badFilterRect.contains(x,y);
		// Only one filter toggles per click, checked in the order local, remote, bad.
		if (localFilterClicked) {
			isFilterLocalConnectionsOn = !isFilterLocalConnectionsOn;
		} else if (remoteFilterClicked) {
			isFilterRemoteConnectionsOn = !isFilterRemoteConnectionsOn;
		} else if (badFilterClicked) {
			isFilterBadConnectionsOn = !isFilterBadConnectionsOn;
		}
		// Areas are rebuilt only when a filter or the zoom changed, since only those alter the
		// layout. A plain repaint follows in every case.
		if (localFilterClicked || remoteFilterClicked || badFilterClicked || zoomedInOrOut) {
			updateAreas();
		}
		repaint();
		return true;
	}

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
                area = areas.elementAt(targetArea);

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
                area = areas.elementAt(targetArea);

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

                    XIVComponentArea area = areas.get(i);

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
                area = areas.elementAt(targetArea);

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
        return portalWidth / 220;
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

	/**
	 * Draws panel for auto detection.
	 * @param mouseOver 	state of mouse interaction
	 * @param panelIcon 	name of icon
	 */
	private void drawAutoDetectionPanel(boolean mouseOver, String panelIcon) {
		// Don't draw auto detection panel if the target is not valid for it
		if ((!isAutoDetectIsValid()) || (!isAutoDetectionSupportedWithTarget()) || 
				(leftSystem.getMode() == 1) || UserCategories.isTechUser()) {
			return;
		}

		final int panelLeft = 43;

		int panelX = getTargetADRunX() - panelLeft;
		int panelY = getTargetADRunY() - 2;

		int additionalM = isAnyAutoDetectConn ? 15 : -15;

		// Panel width = 2 * targetADBGLWidth + panelM = targetADRunWidth + 86 + 2 * additionalM,
		// centred on the run icon. That leaves 58 px on each side when connections exist and 28 px
		// when none do.
		int panelM = panelLeft * 2 + targetADRunWidth - 2 * targetADBGLWidth + 2 * additionalM;

		// The hover pass draws only the highlighted icons and label, not the background.
		if (!mouseOver) {
			offGraphics.drawImage(XIVPreloadImages.targetADBG[0], panelX
					- additionalM, panelY, this);
			offGraphics.drawImage(XIVPreloadImages.targetADBG[1], panelX
					- additionalM + targetADBGLWidth, panelY, panelM, targetADBGLHeight, this);
			offGraphics.drawImage(XIVPreloadImages.targetADBG[2], panelX
					- additionalM + targetADBGLWidth + panelM, panelY, this);
		}

		if (isAnyAutoDetectConn) {
			isNoneDetectedActive = false;
			if (mouseOver == true) {
				offGraphics.setFont(XIVImages.legendTitleFont);
				offGraphics.setColor(BUTTONS_LEGEND_COLOR);

				String text = "";
				int textX = 0;

				if (panelIcon.equals("targetADRun")) {
					offGraphics
							.drawImage(
									XIVPreloadImages.targetADRun[1][1],
									getTargetADSmallLX() + 2, getTargetADSmallY(),
									this);
					text = Constants.AUTO_DETECT_SHORT;
					// Centres the label under a 24 px icon. For a 60 px wide text this gives x =
					// iconX - 18 + 5.
					textX = getTargetADSmallLX()
							- (offGraphics.getFontMetrics().stringWidth(text) - 24)
							/ 2 + 5;
				} else if (panelIcon.equals("targetADApprove")) {
					offGraphics.drawImage(XIVImages.targetADApprove[1],
							getTargetADRunX() + 4, getTargetADApproveY() - 1, this);

					text = Constants.APPROVE_BUTTON;
					// Centres the label on getTargetADRunX() + 20.
					textX = getTargetADRunX() + 20 - offGraphics.getFontMetrics().stringWidth(text) / 2;
				} else if (panelIcon.equals("targetADClear")) {

					offGraphics.drawImage(XIVImages.targetADClear[1],
							getTargetADSmallRX() + 2, getTargetADSmallY() + 3, this);

					text = Constants.CLEAR_BUTTON;
					textX = getTargetADSmallRX()
							- (offGraphics.getFontMetrics().stringWidth(text) - 24)
							/ 2 + 2;
				}

				TextStyle ts = new TextStyle(Color.BLACK, BUTTONS_LEGEND_COLOR,
						offGraphics.getFont(), new Point(0, -1));
				ViewUtils.drawStringByTextStyle(offGraphics, text, textX,
						(getTargetADRunY() + 45), ts, this);

			} else {
				offGraphics.drawImage(XIVPreloadImages.targetADRun[0][1],
						getTargetADSmallLX() + 2, getTargetADSmallY(), this);

				offGraphics.drawImage(XIVImages.targetADApprove[0],
						getTargetADRunX() + 4, getTargetADApproveY() - 1, this);

				offGraphics.drawImage(XIVImages.targetADClear[0],
						getTargetADSmallRX() + 2, getTargetADSmallY() + 3, this);

			}
		} else {
			offGraphics.drawImage(
					XIVPreloadImages.targetADRun[mouseOver ? 1 : 0][0],
					getTargetADRunX(), getTargetADRunY() - 5, this);

			// write label - detect...
			boolean shouldWriteText = ((mouseOver)
					&& (connectionsId >= 0) && (connectionsId < areas.size()))
					|| ((!mouseOver) && ((connectionsId < 0) || (connectionsId == areas
							.size())));

			// Stamps the start time once per result, and never while a worker is still running, so
			// "none detected" is timed from when detection finished.
			if (showAutoDetect && !isNoneDetectedActive && !isAutoDetectWorkerInProgress) {
				isNoneDetectedActive = true;
				noneDetectedMessageStarted = System.currentTimeMillis() / 1000;
			}

			// Priority order: detection in progress, then "none detected", then the plain
			// auto-detect label.
			if (showAutoDetect && showDetectInProgressText) {
				drawTextUnderAutoDetectIcon(Constants.DETECT_IN_PROGRESS, STATUS_COLOR_OK);
			} else if (showAutoDetect && isNoneDetectedActive) {
				drawTextUnderAutoDetectIcon(Constants.NONE_DETECTED, STATUS_COLOR_ERROR);
			} else if (shouldWriteText) {
				drawTextUnderAutoDetectIcon(Constants.AUTO_DETECT, BUTTONS_LEGEND_COLOR);
			}

		}
	}
	private void drawTextUnderAutoDetectIcon(String text, Color textColor) {
		offGraphics.setFont(XIVImages.legendTitleFont);
		int textW = offGraphics.getFontMetrics().stringWidth(text);

		TextStyle ts = new TextStyle(Color.BLACK, textColor, offGraphics.getFont(), new Point(0, -1));

		// Centred across the whole panel, 45 px below the run icon's row.
		ViewUtils.drawStringByTextStyle(offGraphics, text, (getWidth() - textW) / 2, getTargetADRunY() + 45, ts, this);

	}
	/**
	 * Check whether auto detection is valid with current target protocol.
	 * @return value of condition
	 */
	private boolean isAutoDetectionSupportedWithTarget() {
		return TargetProtocols.isFC(targetProtocol);
	}
	/**
	 * Hides the "none detected" message once it has been shown for more than 3 seconds.
	 */
	private void checkNoneDetectedActiveTime() {
		if (!isNoneDetectedActive) {
			return;
		}
		// Times are whole seconds, so the message hides at the first check at least 4 second-ticks
		// later. That is an elapsed time of more than 3 and up to 4 seconds, e.g. started at 10.9
		// s and hidden at 14.0 s.
		if((System.currentTimeMillis() / 1000 - noneDetectedMessageStarted) > 3) {
			isNoneDetectedActive = false;
			showAutoDetect = false;
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					repaint();
				}
			});
		}
	}
	/**
	 * Removes the auto detected connections.
	 */
	private void deleteAutoDetectConnections() {
		if (connectionsId < 0) {
			return;
		}

		// Walks backwards so that removing an index never shifts an entry not yet visited. Only
		// areas from connectionsId on whose flag 2 is set are removed, so manual connections stay
		// and connectionsId stays valid.
		for (int i = areas.size() - 1; i >= connectionsId; i--) {
			XIVComponentArea area = areas.get(i);
			boolean isAutoDetected = area.getBoolArg(2);
			if (isAutoDetected) {
				areas.remove(i);
			}
		}

		// Clearing the results also ends the need for the exit warning, since no unapproved
		// detected connections remain.
		lastAutoDetectAreaResults.clear();
		isExitWarningNeeded = false;
	}
	/**
	 * Gets a number of connections with given port by this port's IP or WWPN.
	 * @param remoteWWPNorIP	IP or WWPN
	 * @return 					number value
	 */
	private int getAmountConnectionsToTargetPort(String remoteWWPNorIP) {
		int amount = 0;
		// Only cached connectivity is read, so the count is 0 when nothing is cached.
		Collection<XIVAbstractObject> targetConnectivities = getObjectsByType(leftSystem, ObjectType.TARGET_CONNECTIVITY);

		for (XIVAbstractObject conn : targetConnectivities) {
			TargetConnectivity oneConnection = (TargetConnectivity) conn;
			String wwpnOrIP = oneConnection.getRemotePort();
			if (wwpnOrIP.equals(remoteWWPNorIP)) {
				amount++;
			}
		}
		return amount;
	}
	/**
	 * Gets a number of connections with given port by this port's IP or WWPN.
	 * @param localWWPNorIP	IP or WWPN
	 * @return 					number value
	 */
	private int getAmountConnectionsToLocalPort(String localWWPNorIP) {
		int amount = 0;
		// Reads the right system's connections, where the left system's port appears as the remote
		// port.
		Collection<XIVAbstractObject> targetConnectivities = getObjectsByType(rightSystem, ObjectType.TARGET_CONNECTIVITY);

		for (XIVAbstractObject conn : targetConnectivities) {
			TargetConnectivity oneConnection = (TargetConnectivity) conn;
			String wwpnOrIP = oneConnection.getRemotePort();
			if (wwpnOrIP.equals(localWWPNorIP)) {
				amount++;
			}
		}
		return amount;
	}
	/**
	 * Counts FC connections to and from the given WWPN on both systems.
	 * @param wwpn 			checked WWPN
	 * @return				number of connections
	 */
	private int getAmountConnectionsToAndFromFCPort(String wwpn) {
		// Sums the counts from both systems, so a link listed on both sides is counted twice.
		int amount = getAmountConnectionsToAndFromFCPort(true, wwpn);
		amount += getAmountConnectionsToAndFromFCPort(false, wwpn);
		
		return amount;
	}
	/**
	 * Counts FC connections to and from the given WWPN on one system.
	 * @param isLocal		is checked system is local
	 * @param wwpn 			checked WWPN
	 * @return				number of connections
	 */
	private int getAmountConnectionsToAndFromFCPort(boolean isLocal, String wwpn) {
		SystemState system = getSystem(isLocal);
		int amount = 0;

		if (system != null) {
			Collection<XIVAbstractObject> targetConnectivities = getObjectsByType(system, ObjectType.TARGET_CONNECTIVITY);

			for (XIVAbstractObject conn : targetConnectivities) {
				TargetConnectivity oneConnection = (TargetConnectivity) conn;
				String fcComponentID = oneConnection.getLocalFC();

				if (fcComponentID.equals("")) {
					// IP connection
					continue;
				}

				// Fields 3 and 4 of the component ID are the real module number and the port in
				// that module. The module is converted to an index before getWWPN.
				int localModule = StorageUtil.getComponentID(fcComponentID, 3);
				int localPortInModule = StorageUtil.getComponentID(fcComponentID, 4);

				String remoteWWPN = oneConnection.getRemotePort();

				String localWWPN = getWWPN(isLocal, 1, convertModuleRealToModuleIndex(localModule, isLocal) , localPortInModule);
				// A connection counts when the WWPN is at either end, local or remote.
				if (wwpn.equals(localWWPN) || wwpn.equals(remoteWWPN)){
					amount++;
				}
			}
		}
		return amount;
	}
	private boolean checkUniqueValue(SystemState system, ObjectType type, final Object valToCheck,
			final ParameterGetter getter) {
		// Without cached data the value counts as unique, because it cannot be checked.
		if ((system != null) && (system.isCachedDataAvailable())) {
			return StorageFunctions.checkUniqueParameter(system, type, valToCheck, getter);
		}
		return true;
	}
	private XIVAbstractObject findObjectByVal(SystemState system, ObjectType type,
			final Object valToCheck, final ParameterGetter getter) {
		if (valToCheck == null) {
			return null;
		}

		if ((system == null) || (!system.isCachedDataAvailable())) {
			return null;
		}

		// The filter ignores searchVal and compares valToCheck with the getter's value using
		// equals.
		return ObjectsManager.getInstance().getObjectByFilter(system, type, null, new ObjectsFilter() {

			@Override
			public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
				return (valToCheck.equals(getter.getParameter(obj)));
			}
		});
	}
	/**
	 * Gets objects in collections by type.
	 * @param system 		systems from which objects come from
	 * @param type 			object's type
	 * @return 				collection of objects with type
	 */
	private Collection<XIVAbstractObject> getObjectsByType(SystemState system, ObjectType type) {
		return getObjectsByType(system, type, true);
	}
	/**
	 * Gets objects in collections by type. If checkCacheOnly parameter is true, function will return cached data only.
	 * @param system 		system from which objects come from
	 * @param type 			object's type
	 * @param checkCacheOnly 
	 * 						value of condition
	 * @return				collection of objects
	 */
	private Collection<XIVAbstractObject> getObjectsByType(SystemState system, ObjectType type, boolean checkCacheOnly) {
		Collection<XIVAbstractObject> collection = null;
		if(system == null) {
			return null;
		}
		XIVSystemObjectsWithChangeIndex xivSystemObjectsWithChangeIndex = objTypeToObjectsCache.get(system.getUniqueId());

		// The cache-only path never queries the system. It returns the cached map's values, or a
		// new empty list when nothing is cached for this system and type.
		if (checkCacheOnly) {
			// Get from cache
			if ((xivSystemObjectsWithChangeIndex != null) && (xivSystemObjectsWithChangeIndex.getObjectsMapForType(type) != null)) {
				return xivSystemObjectsWithChangeIndex.getObjectsMapForType(type).values();
			} else {
				return new LinkedList<XIVAbstractObject>();
			}
		}
		else {
			// A query result is written back only for types in cachedObjectsTypes, and only into
			// an existing cache entry for this system. No new entry is created here. If the query
			// throws, the error is logged and null is returned.
			if ((system.isCachedDataAvailable())) {
				try {
					collection = ObjectsManager.getInstance().getObjectsByType(system, type);
					if (isCachedObject(type)) {
						if (xivSystemObjectsWithChangeIndex != null) {
							xivSystemObjectsWithChangeIndex.setObjectsForType(type, collection);
						}
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
				return collection;
			}
		}
		return new LinkedList<XIVAbstractObject>();
	}
	/**
	 * Checks whether this type of object is in the cached object's collection.
	 * @return	whether this object is cached
	 */
	private boolean isCachedObject(ObjectType type) {
		return cachedObjectsTypes.contains(type);
	}
	protected SystemState getCurrentSystem() {
		return XIVState.getCurrentSystem();
	}
	/**
	 * Checks if remote and local ports are connected by iSCSI.
	 */
	private boolean isConnectedByISCSI(String localIPInterfaceName, String remoteIPInterfaceAddress, boolean isLocalMachine) {
		SystemState system = getSystem(isLocalMachine);

		Collection<XIVAbstractObject> targetConnectivities = getObjectsByType(system, ObjectType.TARGET_CONNECTIVITY);

		for (XIVAbstractObject conn : targetConnectivities) {
			TargetConnectivity oneConnection = (TargetConnectivity) conn;

			String remotePortAddress = oneConnection.getRemotePort();
			String localPortName = oneConnection.getLocalIP();

			if (remotePortAddress.equals(remoteIPInterfaceAddress) && localPortName.equals(localIPInterfaceName)) {
				return true;
			}
		}
		return false;
	}
	private void addAutoDetectConnections(boolean calledByUser) {
		
		// A new worker starts only when none is running, and then only if the user asked or no
		// auto-detected connections are pending. Otherwise the last results are re-added without
		// running detection again.
		if ((isAutoDetectWorkerInProgress == false) && (calledByUser || (!isAnyAutoDetectConn))) {
			// Set before execute() so that a second call made while the worker runs takes the
			// re-add branch instead of starting another worker.
			isAutoDetectWorkerInProgress = true;
			showDetectInProgressText = calledByUser;
			
			if (calledByUser) {
				isExitWarningNeeded = true;
				setCursor(XIVPreloadImages.WaitCursor);
			}
			
			SwingWorker<Collection<XIVComponentArea>, Void> autoDetectConnectionsWorker = new SwingWorker<Collection<XIVComponentArea>, Void>() {
		
				@Override
				protected Collection<XIVComponentArea> doInBackground() throws Exception {
					log.debug("Auto Detect Connections started!");
					
					Collection<XIVComponentArea> resultAreas = addAutoDetectConnections(leftSystem, rightSystem, true);
					// Detection runs from both sides, and the right-to-left results are appended
					// to the left-to-right ones.
					resultAreas.addAll(addAutoDetectConnections(rightSystem, leftSystem, false));
					
					return resultAreas;
				}
				
				@Override
				protected void done() {
					try {
						lastAutoDetectAreaResults = get();
						// Connections count as present only when detection found some and the
						// auto-detect display is on.
						isAnyAutoDetectConn = (!lastAutoDetectAreaResults.isEmpty() && showAutoDetect);
						
						updateAreas();
						repaint();
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					} finally {
						// Cleared in finally so that a failed detection does not block every later
						// one. The cursor is restored only for runs the user started, since only
						// those set the wait cursor.
						isAutoDetectWorkerInProgress = false;
						if (showDetectInProgressText) {
							setCursor(XIVPreloadImages.DefaultCursor);
						}
						showDetectInProgressText = false;
					}
				}
				
			};
			
			autoDetectConnectionsWorker.execute();
		} else {
			addAutoDetectedConnectionsWithoutDuplicates(lastAutoDetectAreaResults);
			isAnyAutoDetectConn = !lastAutoDetectAreaResults.isEmpty();
		}
	}
	private void addAutoDetectedConnectionsWithoutDuplicates(Collection<XIVComponentArea> lastAutoDetectAreaResults) {
		
		for (Iterator<XIVComponentArea> iterator = lastAutoDetectAreaResults.iterator(); iterator.hasNext();) {
			XIVComponentArea xivComponentArea = iterator.next();
			
			String connKey = generateConnectionKey(xivComponentArea.getStrArg(1), xivComponentArea.getStrArg(2), 
					xivComponentArea.getStrArg(3), xivComponentArea.getStrArg(4));

			// Skips areas whose key is already in existingConnectionsSet. This method does not add
			// keys to the set.
			if (!existingConnectionsSet.contains(connKey)) {
				areas.add(xivComponentArea);
			}
		}
	}
	/**
	 * Add connections to system optimized for auto detect.
	 * @param localSystem 		local system
	 * @param remoteSystem 		remote system
	 * @param isLeftToRight 	value of condition
	 * @return					collection with areas for connections
	 */
	private Collection<XIVComponentArea> addAutoDetectConnections(SystemState localSystem, SystemState remoteSystem, boolean isLeftToRight) {
		Collection<XIVComponentArea> resultAreas = new LinkedList<XIVComponentArea>();
		
		MishmashMapResponse response = MishmashManager.getInstance().performCall(localSystem.getUniqueId(), "fc_connectivity_list ");
		Collection<XIVAbstractObject> fcDetectedRemotePorts = ObjectsManager.getInstance().createObjectsFromResponse(ObjectsManager.ObjectType.FC_DETECT, response, localSystem);
		
		Collection<XIVAbstractObject> localFcPorts = getObjectsByType(localSystem, ObjectsManager.ObjectType.FC_PORT);
		// Later ports with the same component ID or WWPN overwrite earlier ones in these maps.
		HashMap<String, FCPort> localFcPortsByCompId = createFcPortsByCompIdMap(localFcPorts);
		Collection<XIVAbstractObject> remoteFcPorts = getObjectsByType(remoteSystem, ObjectsManager.ObjectType.FC_PORT);
		HashMap<String, FCPort> remoteFcportsByWwpn = createFcPortsByWwpnMap(remoteFcPorts);
		
		

		for (XIVAbstractObject f : fcDetectedRemotePorts) {
			FCRemotePort detectFCPort = (FCRemotePort) f;
			String wwpn = detectFCPort.getWWPN();
			
			// find a matching remote port
			FCPort targetFcPort = remoteFcportsByWwpn.get(wwpn);
			
			String detectCompId = detectFCPort.getComponentID();
			// find matching local port
			FCPort localFcPort = localFcPortsByCompId.get(detectCompId);
			
			// Only a detected link from a local initiator port to a remote target port becomes a
			// connection. Detections whose component ID or WWPN matches no known port are dropped.
			if ((localFcPort != null) && (localFcPort.getRole() == FCRole.Initiator)) { // not allow non-initiator in local side
				if ((targetFcPort != null) && (targetFcPort.getRole() == FCRole.Target)) { // not allow non-target in remote side

					int localModule = StorageUtil.getComponentID(detectCompId, 3);
					int localPortInModule = StorageUtil.getComponentID(detectCompId, 4);

					String targetCompId = targetFcPort.getComponentID();
					
					int remoteModule = StorageUtil.getComponentID(targetCompId, 3);
					int remotePortInModule = StorageUtil.getComponentID(targetCompId, 4);
					

					if (!doesFCConnectionExist(convertModuleRealToModuleIndex(localModule, true), localPortInModule, wwpn, localSystem)) {
						// Add connection
						
						int leftModule = (isLeftToRight) ? localModule : remoteModule;
						int leftPortInModule = (isLeftToRight) ? localPortInModule : remotePortInModule;
						int rightModule = (isLeftToRight) ? remoteModule : localModule;
						int rightPortInModule = (isLeftToRight) ? remotePortInModule : localPortInModule;
						
						resultAreas.add(createConnectionArea(
								leftModule, leftPortInModule, 
								rightModule, rightPortInModule, 
								wwpn, true, false, true, isLeftToRight, null));
						log.debug("isAnyAutoDetectConn = " + isAnyAutoDetectConn);
					}
					else {
						log.debug("Connection exists");
					}
				}
			}
		}
		return resultAreas;
	}
	private HashMap<String, FCPort> createFcPortsByCompIdMap(Collection<XIVAbstractObject> localFcPorts) {
		HashMap<String, FCPort> map = new HashMap<String, FCPort>();
		
		for (XIVAbstractObject obj : localFcPorts) {
			FCPort fcPort = (FCPort) obj;
			map.put(fcPort.getComponentID(), fcPort);
		}
		
		return map;
	}
	private HashMap<String, FCPort> createFcPortsByWwpnMap(Collection<XIVAbstractObject> localFcPorts) {
		HashMap<String, FCPort> map = new HashMap<String, FCPort>();
		
		for (XIVAbstractObject obj : localFcPorts) {
			FCPort fcPort = (FCPort) obj;
			map.put(fcPort.getWWPN(), fcPort);
		}
		
		return map;
	}
	/**
	 * Draw connections.
	 */
	private void drawConnections() {
		// A negative connectionsId means no connection areas are present.
		if (connectionsId < 0) {
			return;
		}

		for (int i = connectionsId; i < areas.size(); i++) {
			drawConnection(areas.get(i), false, 0, false);
		}
	}

	// ---------------------------------------------------------------//
	// ------------------------- Rendering ---------------------------//
	// ---------------------------------------------------------------//
	

	
	// ----------------- Connection Rendering -----------------------//

	private class BalloonDataLine{
		private String data;
		private Color[] colors;
		
		public BalloonDataLine(String data, Color... colors){
			this.data = data;
			this.colors = colors;
		}
		
		public String getData() {
			return data;
		}
		
		public Color[] getColors() {
			return colors;
		}
		
		public int getDataWidth(Graphics g){
			// Colour markers are removed before measuring, so only visible text counts toward the
			// width.
			return g.getFontMetrics().stringWidth(data.replaceAll("<&color[0-9]>", ""));
		}
	}
	/**
	 * draws a connection line
	 */
	private void drawConnection(XIVComponentArea area, boolean mouseOver, int drawPortOnIndex0, boolean shouldDrawPorts){
		if (connectionsId < 0) // safety, in case the connections were not set yet.
			return;

		int localModule = Integer.parseInt(area.getStrArg(1));
		int localPortInModule = Integer.parseInt(area.getStrArg(2));
		
		// right patch panel won't have area if it's not mirrored to a secondary.
		if(area.getStrArg(3) == null){
			return;
		}

		int remoteModule = Integer.parseInt(area.getStrArg(3));
		int remotePortInModule = Integer.parseInt(area.getStrArg(4));
		boolean isUp = area.getBoolArg(0);  // to chose between up/down images
		boolean isActive = area.getBoolArg(1);  // if the right side is active or not
		boolean isAutoDetected = area.getBoolArg(2);
		boolean isLeftToRight = area.getBoolArg(3);
		
		// Rubber-band dragging shows a connection inverted: unselected ones inside the rectangle
		// and selected ones outside it are highlighted, while selected ones inside it are not.
		// Image 2 is the selected look, 3 auto-detected, 0 up, 4 down.
		boolean isSelected = selectedConnection[getConnectionAreaPosition(localModule,localPortInModule,remoteModule,remotePortInModule,isLeftToRight)-connectionsId];
		boolean isSelectedButNotDragging = (!multiSelectingConnections && isSelected);
		boolean isNotSelectedButInsideDraggingRect = (multiSelectingConnections && !isSelected && isSelectionRectIntersectConnectionArea(area));
		boolean isSelectedButOutsideDraggingRect = (multiSelectingConnections && isSelected && !isSelectionRectIntersectConnectionArea(area));
		int imageIndex = (isSelectedButNotDragging || isNotSelectedButInsideDraggingRect || isSelectedButOutsideDraggingRect)?2:(isAutoDetected?3:(isUp?0:4));
		
		// Check FC Connection direction
		if(imageIndex != 2 && isShowingConnectionArrows() && !isFCConnectionDirectionValid(isLeftToRight, localModule, localPortInModule, remoteModule, remotePortInModule)){
			imageIndex = 5;
		}
		
		// A connection counts as aggregated when its area holds any up or down count. Aggregated
		// lines get no arrows and no iSCSI offset.
		boolean isAggreagted = area.getIntArg(0) > 0 || area.getIntArg(1) > 0;
		
		drawConnection(localModule, localPortInModule, remoteModule, remotePortInModule, imageIndex, isActive, mouseOver, drawPortOnIndex0, isLeftToRight, shouldDrawPorts, isUp, isAggreagted);
	}
	private boolean isSelectionRectIntersectConnectionArea(XIVComponentArea area){
		if (area == null)
			return false;

		if (this.multiSelectingConnections){
			int x1 = Math.min(draggedFromX, toXpos);
			int y1 = Math.min(draggedFromY, toYpos);
			int x2 = Math.max(draggedFromX, toXpos);
			int y2 = Math.max(draggedFromY, toYpos);

			Rectangle selectionRect = new Rectangle(x1,y1,x2-x1, y2-y1);
			return area.getPoly().intersects(selectionRect);
		}
		return false;
	}
	private int getConnectionYCoorinate(boolean isLocalMachine, int module, int portInModule, boolean isUp){
		// On Gen3/SDS systems the point is nudged per port. Port 1 moves up 2, port 2 stays, and
		// ports above 2 move down by the port number, e.g. port 4 ends 4 px lower.
		int offset  = isGen3OrSDSSystem(isLocalMachine)?(portInModule>2?-portInModule:(portInModule==1?2:0)):0;
		return getIPInterfacePointY(isLocalMachine, convertModuleRealToModuleIndex(module, isLocalMachine), portInModule, isUp)-offset;
	}
 	private void drawConnection(int localModule, int localPortInModule, int remoteModule, int remotePortInModule,
			int imageIndex, boolean isActive, boolean mouseOver, int drawPortOnIndex0, boolean isLeftToRight, boolean shouldDrawPorts, boolean isUp, boolean isAggregated){
		// The hovered connection is skipped in the plain pass because the mouse-over pass draws it
		// on top. While a new connection is being dragged it is drawn in both passes.
		if (!mouseOver && isMouseOverConnection(localModule, localPortInModule, remoteModule, remotePortInModule, isLeftToRight) && !localToRemote && !remoteToLocal)
			return;	// already handled


		log.debug("Going to draw line from local port " + localModule + "-" + localPortInModule + " to remote port " + remoteModule + "-" + remotePortInModule +
				", imageIndex=" + imageIndex);

		int p1X = TargetProtocols.isFC(this.targetProtocol) ? getLocalConnectionPointX() : getIPInterfacePointX(true);  
		int p1Y = TargetProtocols.isFC(this.targetProtocol) ? getLocalConnectionPointY(localModule, localPortInModule) : getConnectionYCoorinate(true, localModule, localPortInModule, isUp);
		int p2X = TargetProtocols.isFC(this.targetProtocol) ? getRemoteConnectionPointX() : getIPInterfacePointX(false);  
		int p2Y = TargetProtocols.isFC(this.targetProtocol) ? getRemoteConnectionPointY(remoteModule, remotePortInModule) : getConnectionYCoorinate(false, remoteModule, remotePortInModule, isUp);

		
				
		// The glow is six strokes painted from widest to narrowest over each other. The stroke is
		// then reset to 2 px for the line itself.
		if (mouseOver){			
			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(21.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			this.offGraphics.setColor(new Color(133,133,133,40));
			this.offGraphics.drawLine(p1X,p1Y,p2X,p2Y);
			
			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(17.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			this.offGraphics.setColor(new Color(0,0,0,70));
			this.offGraphics.drawLine(p1X,p1Y,p2X,p2Y);

			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(15.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			this.offGraphics.setColor(new Color(255,255,255,220));
			this.offGraphics.drawLine(p1X,p1Y,p2X,p2Y);

			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(9.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			this.offGraphics.setColor(new Color(255,255,255,80));
			this.offGraphics.drawLine(p1X,p1Y,p2X,p2Y);

			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(7.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			this.offGraphics.setColor(new Color(255,255,255,80));
			this.offGraphics.drawLine(p1X,p1Y,p2X,p2Y);

			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(5.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			this.offGraphics.setColor(new Color(255,255,255,80));
			this.offGraphics.drawLine(p1X,p1Y,p2X,p2Y);

			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(2.0f));			
		}
		
		// Arrow codes: 0 none, 1 left to right, 2 right to left, 3 both ports are targets, 4 both
		// are initiators.
		int arrowDirection = 0;

		if (isAggregated) { // aggregated connection, don't draw any arrow.
			arrowDirection = 0;
		} else if (isShowingConnectionArrows()){
			
			boolean isLeftPortInitiator = isFCPortInitiator(true, 
					convertModuleRealToModuleIndex(localModule, true), localPortInModule);
			boolean isRightPortInitiator = isFCPortInitiator(false, 
					convertModuleRealToModuleIndex(remoteModule, false), remotePortInModule);
			
			if (isLeftPortInitiator && isRightPortInitiator){
				arrowDirection = 4; // both ways
			} else if (isLeftPortInitiator && !isRightPortInitiator){
				arrowDirection = 1; // arrow from left to right
			} else if (!isLeftPortInitiator && isRightPortInitiator){
				arrowDirection = 2; // arrow from right to left
			} else { // Both ports on the FC connection are targets
				arrowDirection = 3;
			}
		} else {  //  iSCSI system
			// iSCSI arrows are drawn only when a remote system is present. Otherwise the line has
			// no arrow.
			if((!TargetProtocols.isFC(this.targetProtocol)) && (rightSystem != null)){
				arrowDirection = (isLeftToRight? 1 : 2);
			}
		}			
		drawConnectionLine(imageIndex, p1X, p1Y, p2X, p2Y, arrowDirection, isLeftToRight, false, isAggregated);		
		
		if (mouseOver){
			if (TargetProtocols.isFC(this.targetProtocol)) {
				this.offGraphics.drawImage(XIVImages.targetPortNumberOver,p1X-13,p1Y-14,this);
			}
			
			// draw the green F ports only in Fibre Channel case
			if (TargetProtocols.isFC(this.targetProtocol) || rightSystem == null) {
				 this.offGraphics.drawImage(XIVImages.targetPortNumberOver,p2X-13,p2Y-14,this);
			}
		}
		
		if (!isActive){
			// The inactive marker sits 35 px from the end the connection points to. For a
			// horizontal left-to-right line of length 100 it lands at p2X-35.
			Point2D.Double v = new Point2D.Double (p2X-p1X, p2Y-p1Y);
			double d = Point2D.distance(p1X, p1Y, p2X, p2Y);

			Point2D.Double vn = new Point2D.Double( v.x / d, v.y / d );
			int x,y;
			if (isLeftToRight){
				x = (int)(p2X - (vn.x * 35));
				y = (int)(p2Y - (vn.y * 35));				
			} else {
				x = (int)(p1X + (vn.x * 35));
				y = (int)(p1Y + (vn.y * 35));
			}
			
			// The ±4 px shift matches the iSCSI line offset in drawConnectionLine, so the marker
			// stays on its own line.
			this.offGraphics.drawImage(XIVImages.targetInActive, x-6, y-6 +  (!TargetProtocols.isFC(this.targetProtocol)&& (rightSystem != null) ? (isLeftToRight? -4 : 4) : 0), this);
		}
				
		if ( mouseOver || shouldDrawPorts){
			/* draw/overdraw the ports now, in case the first was hidden. */			
			int localPortIndex = localPortInModule;
			int localModuleID = localModule;
			int remotePortIndex = remotePortInModule;
			int remoteModuleID = remoteModule;
			if (TargetProtocols.isFC(this.targetProtocol)) {
				int portX = getPortX(getLocalPPX(), localPortIndex, true);
				int portY = getPortY(getLocalPPY(), convertModuleRealToModuleIndex(localModuleID, true), localPortIndex, true);			
				// A negative drawPortOnIndex0 redraws only the local port, a positive one only the
				// remote port, and 0 redraws both.
				if (drawPortOnIndex0 <= 0 && shouldDrawPorts)
					drawPortP10(getLocalPPX(), getLocalPPY(), portX, portY, convertModuleRealToModuleIndex(localModuleID, true), localPortIndex, null, true, true);
				
				portX = getPortX(getRemotePPX(), remotePortIndex, false);
				portY = getPortY(getRemotePPY(), convertModuleRealToModuleIndex(remoteModuleID, false), remotePortIndex, false);			
				if (drawPortOnIndex0 >= 0 && shouldDrawPorts)
					drawPortP10(getRemotePPX(), getRemotePPY(), portX, portY, convertModuleRealToModuleIndex(remoteModuleID, false), remotePortIndex, null, false, true);
			} else {
				if (drawPortOnIndex0 <= 0 && shouldDrawPorts) {
					// When the side is zoomed out, an aggregated connection ends at a module-range
					// point with a balloon instead of a single interface.
					if(isAggregated && !isZoomedIn(true)) {
						drawLargePoint(true, localModuleID, isUp);
						drawAggregatedModulesBalloon(true, getAggreagtedModuleAreaContaining(true, localModuleID), isUp);
					} else {
						drawIPInterfaceOverIP(true, getIPInterfaceArea(true, localModuleID, localPortIndex));						
					}
				}
				
				if (rightSystem != null){
					if (drawPortOnIndex0 >= 0 && shouldDrawPorts) {
						if(isAggregated && !isZoomedIn(false)){
							drawLargePoint(false, remoteModuleID, isUp);
							drawAggregatedModulesBalloon(false, getAggreagtedModuleAreaContaining(false, remoteModuleID), isUp);
						} else {
							drawIPInterfaceOverIP(false, getIPInterfaceArea(false, remoteModuleID, remotePortIndex));
						}
					}
				} else {
					if (drawPortOnIndex0 >= 0 && shouldDrawPorts) {
						int portX = getPortX(getRemotePPX(), remotePortIndex, false);
						int portY = getPortY(getRemotePPY(), convertModuleRealToModuleIndex(remoteModuleID, false), remotePortIndex, false);
						drawPortP10(getRemotePPX(), getRemotePPY(), portX, portY, convertModuleRealToModuleIndex(remoteModuleID, false), remotePortIndex, null, false, true);
					}
				}
			}
		}
	}
	private void drawAggregatedModulesBalloon(boolean localMachine, XIVComponentArea aggregatedArea, Boolean isUp) {
		// The balloon opens to the left of a local area and to the right of a remote one.
		int x = aggregatedArea.getRect().x + (localMachine?-173:-1);
		int y = aggregatedArea.getRect().y+25;
		List<BalloonDataLine> data = new LinkedList<BalloonDataLine>();
		int dataOffsetY = 21;
    	
    	offGraphics.setFont(XIVImages.targetBalloonsFont);
		offGraphics.setColor(XIVImages.machineBalloonsColor);		
		
		NodeRange range = NodeRange.valueOf(aggregatedArea.getID());
		int numberOfUpConnections = aggregatedArea.getIntArg(0);
		int numberOfDownConnections = aggregatedArea.getIntArg(1);
		
		String nameData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_AGGREGATED_MODULES_RANGE", range.fromModuleId, range.toModuleId);
		String upConnectionsData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_AGGREGATED_MODULES_UP_CONNECTIONS", numberOfUpConnections);
		String downConnectionsData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_AGGREGATED_MODULES_DOWN_CONNECTIONS", numberOfDownConnections);
		
		Color defaultColors[] = {XIVImages.machineBalloonsColor,XIVImages.machineBalloonsColor};
		Color upColors[] = defaultColors;
		Color downColors[] = defaultColors; 
		
		// With a null isUp both count lines keep the default colours. Otherwise only the middle
		// colour of the matching line takes status colour 0 (up) or 1 (down).
		if(Boolean.TRUE.equals(isUp)) 
			upColors = new Color[] {XIVImages.machineBalloonsColor, ComponentStatus.statusColors[0],XIVImages.machineBalloonsColor};
		else if(Boolean.FALSE.equals(isUp)) 
			downColors = new Color[] {XIVImages.machineBalloonsColor, ComponentStatus.statusColors[1],XIVImages.machineBalloonsColor};		
		
		data.add(new BalloonDataLine(nameData));
		data.add(new BalloonDataLine(upConnectionsData, upColors));
		data.add(new BalloonDataLine(downConnectionsData, downColors));
		
		Image image = XIVImages.getTargetAggregatedBaloon(localMachine?0:1);
		
		int x1 = x + (localMachine?12:75);
		
		int dataWidth = getLongestData(data,offGraphics);
		drawBalloon(offGraphics,image,dataWidth,x,y,localMachine);	
		
		// When a local balloon is widened for long text, the text moves left by the excess. For
		// example, dataWidth+EXTRA of 220 against an image width of 180 shifts it 40 px.
		int offsetX = (localMachine && dataWidth + EXTRA > image.getWidth(null)) ? dataWidth + EXTRA - image.getWidth(null) : 0;
		offsetX -= (localMachine==false && isGen3OrSDSSystem(false) == false) ? 15 : 0;
		
		drawData(data,offGraphics,x1-offsetX,y+dataOffsetY);
		drawZoomIcon(aggregatedArea.getRect(), false);
	}
	private XIVComponentArea getIPInterfaceArea(boolean localMachine, int module, int portInModule){
		// Assumes areas are ordered as the local target, then local entries, the remote target,
		// remote entries, and finally connections. Each side is scanned only between its target
		// index and the next block's start.
		for(int i=(localMachine?localTargetId:remoteTargetId)+1; i<(localMachine?remoteTargetId:connectionsId); i++){
			XIVComponentArea area = areas.get(i);
			if((localMachine && !area.getType().equals("localIPInterface")) || (!localMachine && !area.getType().equals("remoteIPInterface")))
				continue;
			
			String lookForModule = StorageUtil.getModuleComponentID(1, module);
			// A negative port asks for the area that covers ports 1 and 2 together. Any area whose
			// port list contains a comma then matches.
			String lookForPorts = portInModule < 0?"1,2":"" + portInModule;
			String areaModule = area.getStrArg(6);
			String areaPorts = area.getStrArg(7);
			
			if(lookForModule.equals(areaModule) && (lookForPorts.equals(areaPorts) || (lookForPorts.indexOf(",") > 0 && areaPorts.indexOf(",") > 0)))
				return area;
		}
		// Callers receive null when no interface area matches.
		log.error("Couldn't find IP Interface area: " + localMachine + ", " + module + ", " + portInModule);
		return null;
	}
	private void drawConnectionLine(int lineImage, int x1, int y1, int x2, int y2, int direction, boolean localToRemote, boolean isDraggingLine, boolean isAggregated){
		// Auto-detected lines use a 1 px stroke. The 2 px stroke is restored at the end, and later
		// drawing relies on it.
		if (lineImage == 3)
			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(1.0f));

		// A zero-length line gets no arrow. Its direction vector would have length 0, and
		// normalising it would divide by zero.
		boolean shouldDrawArrow = (direction != 0) && ((x1 != x2) || (y1 != y2));
		// While an iSCSI connection is being dragged, the line always runs from x1,y1 and gets
		// heads at both ends.
		boolean isDraggingISCSIConnection = (rightSystem != null) && !TargetProtocols.isFC(this.targetProtocol) && (this.localToRemote || this.remoteToLocal) && (x1!=x2 || y1!=y2) && (lineImage ==2);
		int xConnSrc = ((direction == 1) || isDraggingISCSIConnection) ? x1 : x2;
		int yConnSrc = ((direction == 1) || isDraggingISCSIConnection) ? y1 : y2;
		int xConnDest = ((direction == 1) || isDraggingISCSIConnection) ? x2 : x1;
		int yConnDest = ((direction == 1) || isDraggingISCSIConnection) ? y2 : y1;

		// An iSCSI line is shifted 4 px up for left-to-right and 4 px down for right-to-left. This
		// keeps two opposite connections between the same ports from overlapping.
		if (!TargetProtocols.isFC(this.targetProtocol) && !isDraggingISCSIConnection && (rightSystem != null) && isAggregated == false){
			int lineOffset = (localToRemote? -4 : 4);
			yConnSrc += lineOffset;
			yConnDest += lineOffset;
		}
		
		int xLineDest = xConnDest;
		int yLineDest = yConnDest;
		int xArrowDest = xConnDest;
		int yArrowDest = yConnDest;
		if((shouldDrawArrow || isDraggingISCSIConnection) && ((direction == 1) || (direction == 2) || isDraggingISCSIConnection) ){
			int lineOffset = 15;
			Point2D.Double v = new Point2D.Double (xConnDest-xConnSrc, yConnDest-yConnSrc);
			double d = Point2D.distance(xConnSrc, yConnSrc, xConnDest, yConnDest);

			Point2D.Double vn = new Point2D.Double( v.x / d, v.y / d );

			// The line stops 15 px short of the destination so the arrowhead is not overdrawn. The
			// arrow tip itself stops 5 px (local-to-remote) or 6 px short.
			xLineDest = (int)(xConnDest - (vn.x * lineOffset));
			yLineDest = (int)(yConnDest - (vn.y * lineOffset));
			if(!isDraggingLine){
				lineOffset = (localToRemote? 5 : 6); 
				xArrowDest = (int)(xConnDest - (vn.x * lineOffset));
				yArrowDest = (int)(yConnDest - (vn.y * lineOffset));
			}
		}
		
		Color[][] lineColor = XIVImages.connectionLines;	
		// 0 - up, 2 - selected, 3 - auto detected, 4 - down, 5 - invalid FC direction
				
		this.offGraphics.setColor(lineColor[lineImage][0]);
		// Three one-pixel lines at y-2, y and y-1 form a 3 px line from colours 0, 2 and 1. Colour
		// 2 is left set for the arrow drawing that follows.
		this.offGraphics.drawLine(xConnSrc,yConnSrc-2,xLineDest,yLineDest-2);
		this.offGraphics.setColor(lineColor[lineImage][2]);
		this.offGraphics.drawLine(xConnSrc,yConnSrc,xLineDest,yLineDest);
		this.offGraphics.setColor(lineColor[lineImage][1]);		
		this.offGraphics.drawLine(xConnSrc,yConnSrc-1,xLineDest,yLineDest-1);
		this.offGraphics.setColor(lineColor[lineImage][2]);
		
		if (shouldDrawArrow){
			// For the two-headed cases the endpoints are swapped by direction, so the heads sit at
			// the same ends either way.
			int xSrc = (localToRemote?xArrowDest:xConnSrc);
			int ySrc = (localToRemote?yArrowDest:yConnSrc);
			int xDst = (localToRemote?xConnSrc:xArrowDest);
			int yDst = (localToRemote?yConnSrc:yArrowDest);
			if (direction == 3){
				drawConnectionArrow(xSrc, ySrc, xDst, yDst, false, false, true, lineImage);
				drawConnectionArrow(xSrc, ySrc, xDst, yDst, true, true, true, lineImage);
			}
			else if (direction == 4){
				drawConnectionArrow(xSrc, ySrc, xDst, yDst, true, false, true, lineImage);
				drawConnectionArrow(xSrc, ySrc, xDst, yDst, false, true, true, lineImage);
			}
			else
				drawConnectionArrow(xConnSrc, yConnSrc, xArrowDest, yArrowDest, false, false, false, lineImage);
		}
		else if(isDraggingISCSIConnection){
			drawConnectionArrow(xConnSrc, yConnSrc, xArrowDest, yArrowDest, false, false, false, lineImage);
			drawConnectionArrow(xArrowDest, yArrowDest, xConnSrc, yConnSrc, false, false, false, lineImage);
		}
				
		if (lineImage == 3)
			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(2.0f));
		
	}
	private void drawInitiatorArrow(boolean isLocal, int module, int portInModule){
		int x = (isLocal ? getLocalConnectionPointX() : getRemoteConnectionPointX());
		int y = (isLocal ? getLocalConnectionPointY(convertModuleIndexToModuleReal(module, isLocal), portInModule) : getRemoteConnectionPointY(convertModuleIndexToModuleReal(module, isLocal), portInModule));
		int arrowLength = 30;
		// A 30 px stub in the selected colours points right from a local port and left from a
		// remote one. The module index is converted to its real id first because the
		// connection-point lookups take real ids.
		drawConnectionLine(2, x, y, x + (isLocal?arrowLength:-arrowLength), y, 1, isLocal, false, false);
	}

	/**
	 * Fills a triangular arrowhead. The tip is at the (possibly pulled-back) destination and the
	 * base centre is 15 pixels back along the line; drawBackwards swaps them so the tip points to
	 * the source. Source and destination must differ, since their distance is a divisor.
	 */
	private void drawConnectionArrow(int xConnSrc, int yConnSrc,
			int xConnDest, int yConnDest, boolean drawBackwards,
			boolean isSecondArrow, boolean isArrowsWithOffset, int colorIndex) {
		int xDest = xConnDest;
		int yDest = yConnDest;
		// A second arrow is pulled back from the destination by 15 pixels when drawn backwards, or
		// 12 when drawn forwards.
		if (isSecondArrow) {
			Point2D.Double v =
				new Point2D.Double(xConnDest - xConnSrc, yConnDest - yConnSrc);

			double d = Point2D.distance(xConnSrc, yConnSrc, xConnDest, yConnDest);
			Point2D.Double vn =
				new Point2D.Double(v.x / d, v.y / d);

			int lineOffset = 15 + (drawBackwards ? 0 : -3);
			xDest = (int) (xDest - vn.x * lineOffset);
			yDest = (int) (yDest - vn.y * lineOffset);
		}

		// Offset arrows are pulled back a further 22 pixels when backwards or 20 when forwards.
		// When both flags are set, both shifts apply.
		if (isArrowsWithOffset) {
			Point2D.Double v =
				new Point2D.Double(xConnDest - xConnSrc, yConnDest - yConnSrc);

			double d = Point2D.distance(xConnSrc, yConnSrc, xConnDest, yConnDest);
			Point2D.Double vn =
				new Point2D.Double(v.x / d, v.y / d);

			int lineOffset = drawBackwards ? 22 : 20;
			xDest = (int) (xDest - vn.x * lineOffset);
			yDest = (int) (yDest - vn.y * lineOffset);
		}

		Point2D.Double v =
			new Point2D.Double(xDest - xConnSrc, yDest - yConnSrc);

		double d = Point2D.distance(xConnSrc, yConnSrc, xDest, yDest);
		Point2D.Double vn =
			new Point2D.Double(v.x / d, v.y / d);

		// Example: source (0,0), destination (100,0), no pull-back: vn = (1,0), base centre
		// (85,0), tip (100,0).
		int x = (int) (xDest - vn.x * 15);
		int y = (int) (yDest - vn.y * 15);

		// Each row of connectionLines needs at least three colours, because indices 1 and 2 are
		// used.
		Color[] colorSet = XIVImages.connectionLines[colorIndex];
		Graphics2D offGraphics2D = (Graphics2D)offGraphics;

		if (drawBackwards) {
			Point2D.Double offset =
				XIVConnection.createPerpendicOffsetVec(5, xDest, yDest, x, y);
			// The gradient colours are swapped depending on which side of the base the tip's x
			// lies.
			int firstColorIndex = x < (int)(xDest + offset.x) ? 2 : 1;
			int secondColorIndex = x < (int)(xDest + offset.x) ? 1 : 2;
			offGraphics2D.setPaint(new GradientPaint((int)(xDest + offset.x),
					(int)(yDest + offset.y),
					colorSet[firstColorIndex],
					(int)(xDest - offset.x),
					(int)(yDest - offset.y),
					colorSet[secondColorIndex]));
			offGraphics2D.fillPolygon(new int[]{x, (int)(xDest + offset.x),
					(int)(xDest - offset.x)},
					new int[]{y, (int)(yDest + offset.y),
					(int)(yDest - offset.y)}, 3);
		} else {
			Point2D.Double offset =
				XIVConnection.createPerpendicOffsetVec(5, x, y, xDest, yDest);
			int firstColorIndex = xDest < (int)(x + offset.x) ? 2 : 1;
			int secondColorIndex = xDest < (int)(x + offset.x) ? 1 : 2;
			offGraphics2D.setPaint(new GradientPaint((int)(x + offset.x),
					(int)(y + offset.y),
					colorSet[firstColorIndex],
					(int)(x - offset.x),
					(int)(y - offset.y),
					colorSet[secondColorIndex]));
			offGraphics2D.fillPolygon(new int[]{xDest, (int)(x + offset.x),
					(int)(x - offset.x)},
					new int[]{yDest, (int)(y + offset.y),
					(int)(y - offset.y)}, 3);
		}
	}
	private void drawLocalComponents() {		

		int xLocal = getLocalTargetX();
		int yLocal = getLocalTargetY() + 20;
		String localMachineName = leftSystem.getMachineName();
		drawSystemNameBar(getLocalPPX() +
				XIVPreloadImages.targetMachinePPUp.getWidth(this) / 2 - 2,
				yLocal - 95, localMachineName, true);
		// SDS systems show aggregated module ranges instead of the patch panel until zoomed in.
		boolean localMachine = true;
		if (isSDSSystem(localMachine)
				&& !isZoomedIn(localMachine)) {
			drawAggregatedModules(localMachine);
		}
		else {
			drawPatchPanelLeft(xLocal, yLocal);
		}
		// Cleared after the first local draw; nothing here sets it back.
		if (updateLocalAreas) {
			updateLocalAreas = false;
		}
	}
	private void drawAggregatedModules(boolean localMachine) {
		int ppX = localMachine ? getLocalPPX() : getRemotePPX();
		int ppY = localMachine ? getLocalPPY() : getRemotePPY();
		Image targetmachineppup = XIVImages.targetMachinePPAggregatedSDS;
		offGraphics.drawImage(
				targetmachineppup, ppX + 14, ppY + 10, this);
		int startId =
			localMachine ? localAggregatedModuleId : remoteAggregatedModuleId;
		String type =
			localMachine ? "localAggregatedModules" : "remoteAggregatedModules";
		int id = startId;
		// walk the consecutive aggregated-module areas starting at startId
		do {
			// startId is read with no bounds check, so it must already point at this side's first
			// aggregated area.
			XIVComponentArea currentAggArea = areas.get(id);
			if (!currentAggArea.getType().equals(type)) {
				return;
			}

			Rectangle areaRect = currentAggArea.getRect();
			NodeRange range = NodeRange.valueOf(currentAggArea.getID());
			Image image = XIVImages.patchPanelAggregatedModules;
			offGraphics.drawImage(image, areaRect.x, areaRect.y, null);
			if (activeArea == id) {
				drawAggregatedModulesBalloon(localMachine, currentAggArea, null);
			}
			drawZoomIcon(areaRect, activeArea == id);

			int titleY = areaRect.y + 18;
			String modulesTitle = BundleManager.getInstance().getMessage(
					Resource.titles, "MODULE_AGGREGATED_TITLE");
			int titleWidth =
				offGraphics.getFontMetrics(TEXT_STYLE_AGGREGATED.getFont()).stringWidth(modulesTitle);
			// Centred in the area, e.g. width 120 and text width 80 give an x offset of 20.
			int titleX = areaRect.x + (areaRect.width - titleWidth) / 2;
			ViewUtils.drawStringByTextStyle(offGraphics, modulesTitle, titleX,
					titleY, TEXT_STYLE_AGGREGATED, null);
			int from = range.fromModuleId;
			int to = range.toModuleId;
			modulesTitle = BundleManager.getInstance().getMessage(
					Resource.titles, "MODULE_AGGREGATED_RANGE",
					from, to);
			titleWidth =
				offGraphics.getFontMetrics(TEXT_STYLE_AGGREGATED.getFont()).stringWidth(modulesTitle);
			titleY += offGraphics.getFontMetrics().getHeight() * 1.1;
			titleX = areaRect.x + (areaRect.width - titleWidth) / 2;
			ViewUtils.drawStringByTextStyle(offGraphics, modulesTitle, titleX,
					titleY, TEXT_STYLE_AGGREGATED, null);
			// draw points
			if (currentAggArea.getIntArg(0) > 0) {
				// Int args 0 and 1 each gate one point, and both points are keyed by the range's
				// first module.
				drawLargePoint(localMachine, from, true);
			}
			if (currentAggArea.getIntArg(1) > 0) {
				drawLargePoint(localMachine, from, false);
			}
		} while (id >= 0 && id++ < areas.size() - 1);
	}
	private void drawZoomIcon(Rectangle areaRect, boolean drawUpIcon) {
		// we need the "background"
		Image image = XIVImages.patchPanelAggregatedZoomBackground;
		// The icon background sits 12 pixels in from the left and 5 above the bottom edge, and the
		// icon is drawn over it at the same spot.
		int offsetY = areaRect.height - image.getHeight(null) - 5;
		int offsetX = 12;
		offGraphics.drawImage(image, areaRect.x+offsetX, areaRect.y+offsetY, null);
		image = drawUpIcon ?
			XIVImages.patchPanelAggregatedZoomIconUp :
			XIVImages.patchPanelAggregatedZoomIcon;
		offGraphics.drawImage(image, areaRect.x+offsetX, areaRect.y+offsetY, null);
	}
	private boolean isGen3(SystemState sysState) {
		return FeatureSupport.Feature.Gen3.isSupported(sysState);
	}
	private boolean isSDS(SystemState sysState) {
		return FeatureSupport.Feature.SDS.isSupported(sysState);
	}
	private boolean isGen3OrSDS(SystemState sysState) {
		return isGen3(sysState) || isSDS(sysState);
	}
	private boolean isGen3System(boolean isLocalMachine) {
		SystemState sysState = getSystem(isLocalMachine);
		return isGen3(sysState);
	}
	private boolean isSDSSystem(boolean isLocalMachine) {
		SystemState sysState = getSystem(isLocalMachine);
		return isSDS(sysState);
	}
	private boolean isGen3OrSDSSystem(boolean isLocalMachine) {
		SystemState sysState = getSystem(isLocalMachine);
		return isGen3OrSDS(sysState);
	}
	private boolean isISCSI10GE(boolean isLocalMachine) {
		SystemState sysState = getSystem(isLocalMachine);
		// Unlike the other checks, a missing system counts as unsupported here.
		return (sysState == null) ? false :
			FeatureSupport.Feature.Iscsi10GE.isSupported(sysState);
	}
	private void drawPatchPanelLeft(int machineX, int machineY) {
		if (isSDSSystem(true) && isZoomedIn(true)) {
        	drawZoomOutAreaIfNeeded(true);
		}

		int ppX = getLocalPPX();
		int ppY = getLocalPPY();
		Image targetmachineppup = XIVPreloadImages.targetMachinePPUp;
		if (isGen3OrSDS(leftSystem)) {
			targetmachineppup = XIVImages.targetMachinePPUpGen3;
		}

		offGraphics.drawImage(
				targetmachineppup, ppX, ppY, this);
		//Patch Panel - PORTS
		drawPatchPanelPorts(ppX, ppY, true);
	}
	private void drawZoomOutAreaIfNeeded(boolean localMachine) {
		XIVComponentArea possibleZoomOutArea =
			getZoomOutArea(localMachine);
		if (possibleZoomOutArea != null) {
			Rectangle rect = possibleZoomOutArea.getRect();
			// The full background is split at half its width into left, centre and right slices,
			// which are drawn across the rect.
			Image[] slices = ViewUtils.sliceImageLMR(
				XIVImages.patchPanelAggregatedZoomOutBackgroundFull,
				XIVImages.patchPanelAggregatedZoomOutBackgroundFull.
				getWidth(null) / 2);
			ViewUtils.drawLeftCenterRightSlices(slices, rect, offGraphics, this);
			String zoomOutText = BundleManager.getInstance().getMessage(Resource.labels,
					"CONNECTIVITY_AGGREGATED_MODULES_ZOOM_OUT");
			offGraphics.setFont(TEXT_STYLE_AGGREGATED.getFont());
			int textWidth =
				offGraphics.getFontMetrics().stringWidth(zoomOutText);
			int textXOffset = (rect.width - textWidth) / 2;
			int textYOffset = 20;
			ViewUtils.drawStringByTextStyle(offGraphics, zoomOutText,
					rect.x + textXOffset, rect.y + textYOffset, TEXT_STYLE_AGGREGATED, this);
			Image zoomOutBG = XIVImages.patchPanelAggregatedZoomBackground;
			int iconBackgroundWidth = zoomOutBG.getWidth(null);
			int bottomInset = 8;
			int zoomOutOffset = (rect.width - iconBackgroundWidth) / 2;
			int iconX = rect.x + zoomOutOffset;
			// The zoom-out icon is centred horizontally, 8 pixels above the bottom edge.
			int iconY = rect.y + rect.height - bottomInset - zoomOutBG.getHeight(null);
			offGraphics.drawImage(zoomOutBG, iconX, iconY, null);
			boolean active = false;
			String type =
				localMachine ? "localZoomOut" : "remoteZoomOut";
			// activeArea is -1 when no area is active; this check keeps areas.get from being
			// called with it.
			if ((activeArea > 0) && (areas.get(activeArea).getType().equals(type))) {
				active = true;
			}
			offGraphics.drawImage(active ? XIVImages.patchPanelAggregatedZoomOutIconUp :
				XIVImages.patchPanelAggregatedZoomOutIcon, iconX, iconY, null);
		}
	}
	private XIVComponentArea getZoomOutArea(boolean localMachine) {
		int id = localMachine ? localAggregatedModuleId : remoteAggregatedModuleId;
		// Ids of 0 or less count as unassigned, so index 0 can never be used for this area.
		if (id <= 0) {
			return null;
		}
		XIVComponentArea possibleZoomOutArea = areas.get(id);
		String type = localMachine ? "localZoomOut" : "remoteZoomOut";
		if (possibleZoomOutArea.getType().equals(type)){
			return possibleZoomOutArea;
		}
		return null;
	}
	private XIVComponentArea getAggreagtedModuleAreaContaining(
			boolean localMachine, int module) {
		// When zoomed in, the slot at the aggregated id holds the zoom-out area instead (see
		// getZoomOutArea), so there is no range to search.
		if (isZoomedIn(localMachine)) {
			return null;
		}
		int id = localMachine ? localAggregatedModuleId : remoteAggregatedModuleId;
		if (id <= 0) {
			return null;
		}
		String type =
			localMachine ? "localAggregatedModules" : "remoteAggregatedModules";
		int maxNumOfRanges = NodeRange.values().length;
		// Unlike the draw loop, areas of other types are skipped rather than ending the scan. The
		// scan stops after one more entry than there are NodeRange values, or at the end of the
		// list.
		for (int i = id; i < id + maxNumOfRanges + 1 && i < areas.size(); ++i) {
			XIVComponentArea area = areas.get(i);
			if (area.getType().equals(type)) {
				NodeRange nodeRange = NodeRange.valueOf(area.getID());
				if (nodeRange.isModuleIdInRange(module)) {
					return area;
				}
			}
		}
		return null;
	}
	/**
	 * Must pick the same image as drawPatchPanelLeft and drawPatchPanelRight, so the bottom edge
	 * matches what is drawn.
	 */
	protected int getPPBottomY(boolean isLocal) {
		Image targetmachineppup = XIVPreloadImages.targetMachinePPUp;
		if (isGen3OrSDS(isLocal ? leftSystem : rightSystem)) {
			targetmachineppup = XIVImages.targetMachinePPUpGen3;
		}
		return (isLocal ? getLocalPPY() : getRemotePPY())
			+ targetmachineppup.getHeight(null);
	}
	private void drawPatchPanelRight(int machineX, int machineY) {
		// The aggregated view replaces the patch panel, so no ports are drawn.
		if (isSDSSystem(false) && !isZoomedIn(false)) {
        	drawAggregatedModules(false);
        	return;
		}
		else if (isSDSSystem(false) && isZoomedIn(false)) {
        	drawZoomOutAreaIfNeeded(false);
		}

		int ppX = getRemotePPX();
		int ppY = getRemotePPY();
		Image targetmachineppup = XIVPreloadImages.targetMachinePPUp;
		if (isGen3OrSDS(rightSystem)) {
			targetmachineppup = XIVImages.targetMachinePPUpGen3;
		}

		offGraphics.drawImage(
				targetmachineppup, ppX, ppY, this);
		//Patch Panel - PORTS
		drawPatchPanelPorts(ppX, ppY, false);
	}
	private void drawPatchPanelPorts(int ppX, int ppY, boolean localMachine) {
		offGraphics.setColor(Color.BLACK);
		log.debug("localMachine? "+localMachine+", target System? "+rightSystem);
		if (!localMachine && (rightSystem == null)) {
			// With no remote system, ports come from every second area after the remote target
			// area, up to the connections area. Each port is labelled by string arg 5.
			for (int i = remoteTargetId+2; ((i < connectionsId) && (i < areas.size())); i+=2) {
				XIVComponentArea area = areas.get(i);
				int portY = getPortY(ppY, 1, convertPortAreaIndexToPortIndexInPP(i), localMachine);
				drawPortP10(ppX, ppY, getPortX(ppX, -1, false), portY,
						1, convertPortAreaIndexToPortIndexInPP(i),
						area.getStrArg(5), localMachine, false);
			}
		} else {
			boolean isFC = TargetProtocols.isFC(targetProtocol);
			// The module number is aligned with port 2 for FC and Gen3/SDS systems, and with port
			// 1 otherwise.
			int portInModule = isFC ? 2 : (isGen3OrSDSSystem(localMachine) ? 2 : 1);
			int firstPortX = getPortX(ppX, 3, localMachine);

			int modulesPerPP = getModulesPerPP(localMachine);
			for (int i = 1; i <= modulesPerPP; i++) {
				drawModuleNumber(localMachine,
						convertModuleIndexToModuleReal(i, localMachine),
						firstPortX, getPortY(ppY, i, portInModule, localMachine) + 3);
				int portsPerModule = 0;
				if (!isFC) {
					drawIPInterfaces(localMachine, ppY, i, -1);
					// On 10GE systems the row count is the larger of the FC and iSCSI port counts.
					portsPerModule = isISCSI10GE(localMachine) ?
							Math.max(getFCPortsPerModule(localMachine), getISCSIPortsPerModule(localMachine)) :
							getISCSIPortsPerModule(localMachine);
				} else {
					portsPerModule = getFCPortsPerModule(localMachine);
				}
				for (int j = 1; j <= portsPerModule; j++) {
					int portX = getPortX(ppX, j, localMachine);
					int portY = getPortY(ppY, i, j, localMachine);
					drawPortP10(ppX, ppY, portX, portY, i, j, null, localMachine, false);
				}
			}
		}
	}
	private void drawRackNumber(int rack, int rackX, int rackY) {
		// Only single-digit racks get a number image. It is centred in a 27-pixel slot, e.g. an
		// image width of 11 gives an x offset of 8.
		if (rack < 10) {
			int numberWidth = XIVImages.getTargetModuleNo(rack, 0).getWidth(null);
			int numberX = rackX + (27 - numberWidth) / 2;
			int numberY = rackY + 3;
			offGraphics.drawImage(XIVImages.getTargetModuleNo(rack, 0),
					numberX, numberY, this);
		}
	}
	private void drawIPInterfaces(boolean localMachine, int ppY, int module, int selectedPortInModule) {
		Set<Integer> portsWithIpInterface = new HashSet<Integer>();
		SystemState machineState = localMachine ? leftSystem : rightSystem;
		offGraphics.setFont(XIVImages.targetPortP10Font);
		offGraphics.setColor(XIVImages.machineBalloonsColor);
		Collection<XIVAbstractObject> ipInterfaces =
			getObjectsByType(machineState, ObjectsManager.ObjectType.IP_INTERFACE);
		for (XIVAbstractObject ip: ipInterfaces) {
			IPInterface oneInterface = (IPInterface)ip;
			// Only iSCSI interfaces on this module are drawn, and an empty port list draws
			// nothing.
			if (!((oneInterface.getType() == IPInterface.IPIType.ISCSI)
					&& oneInterface.getModule().equals(
					StorageUtil.getModuleComponentID(
					1, convertModuleIndexToModuleReal(module, localMachine)))))
				continue;
			String interfacePorts = oneInterface.getPorts();
			if (interfacePorts.equals("")) {
				continue;
			}
			String ipInterfaceName = oneInterface.getName();
			if (nonAssosiatedIPInterfaces.contains(ipInterfaceName)) {
				if (!isAnyPortAssosiatedWithIPInterface(machineState, oneInterface)) {
					continue;
				} else {
					nonAssosiatedIPInterfaces.remove(ipInterfaceName);
					// The name is removed first, so the area rebuild is scheduled only once per
					// interface. The rebuild is queued on the event thread, so it runs after this
					// paint pass rather than inside it.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateAreas();
						}
					});
				}
			}
			// A comma after the first character marks an interface spanning two ports. It is drawn
			// as one frame labelled 1 and 2.
			if (interfacePorts.indexOf(",") > 0) {
				offGraphics.drawImage(
						XIVImages.getTargetIPFrame(localMachine ? 0 : 1, 1),
						getIPInterfaceX(localMachine) - (localMachine ? 0 : 0),
						getIPInterfaceY(localMachine, module, -1), this);
				offGraphics.drawString(
						"1", getIPInterfacePointX(localMachine) - 2,
						getIPInterfacePointY(localMachine, module, -1) - 5);
				offGraphics.drawString(
						"2", getIPInterfacePointX(localMachine) - 2,
						getIPInterfacePointY(localMachine, module, -1) + 10);
			} else {
				// A single-port entry must be a plain integer, or parseInt throws out of this
				// paint.
				int port = Integer.parseInt(interfacePorts);
				portsWithIpInterface.add(port);
				// -1 draws every single-port interface of the module. Any other value draws only
				// that port, highlighted in the Gen3 frame.
				if ((selectedPortInModule != -1) && (port != selectedPortInModule)) {
					continue;
				}
				if (isGen3OrSDSSystem(localMachine)) {
					// On 10GE systems the frame is drawn 14 pixels below the computed interface y.
					boolean isISCSI10GE = FeatureSupport.Feature.Iscsi10GE.isSupported(machineState);
					// take care: direct editing of the ip interface y
					int fixedIPInterfaceY =
						getIPInterfaceY(localMachine, module, port) + (isISCSI10GE ? 14 : 0);
					offGraphics.drawImage(
							XIVImages.getTargetIPFrameGen3(
							(selectedPortInModule == port) ? 1 : 0),
							getIPInterfaceX(localMachine),
							fixedIPInterfaceY, this);
				} else {
					offGraphics.drawImage(
							XIVImages.getTargetIPFrame(localMachine ? 0 : 1, 0),
							getIPInterfaceX(localMachine),
							getIPInterfaceY(localMachine, module, port), this);
					offGraphics.drawString(
							"" + port, getIPInterfacePointX(localMachine) - 4 +
							(port < 10 ? 2 : 0),
							getIPInterfacePointY(localMachine, module, port) + 3);
				}
			}
		}
	}
	private boolean isAnyPortAssosiatedWithIPInterface(
			SystemState system, IPInterface ipInterface) {
		Collection<XIVAbstractObject> scsiPorts =
			getObjectsByType(system, ObjectsManager.ObjectType.ISCSI_PORT);
		for (XIVAbstractObject sp: scsiPorts) {
			ISCSIPort iscsiPort = (ISCSIPort)sp;
			String ipInterfaceName = iscsiPort.getIpInterface();
			if (ipInterface.getName().equals(ipInterfaceName)) {
				return true;
			}
		}
		return false;
	}
	private boolean isModuleValid(SystemState machineState, int module) {
		Collection<XIVAbstractObject> modules =
			getObjectsByType(machineState, ObjectsManager.ObjectType.MODULE);
		if (modules == null) {
			return false;
		}
		for (XIVAbstractObject m: modules) {
			Module oneModule = (Module)m;
			if (oneModule.getComponentID()
					.equals(StorageUtil.getModuleComponentID(1, module))) {
				// if not version 10.1 return true, otherwise check
				if (!machineState.isSupportingVersion(SystemState.Version.Version_10_1))  {
					return true;
				}
				// On 10.1 a matching module must also allow IO; otherwise the search continues.
				if (oneModule.isIOAllowed()) {
					return true;
				}
			}
		}
		log.debug("module "+module+" is invalid");
		return false;
	}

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

   	private void drawIPInterfaceOverIP(boolean localMachine, XIVComponentArea ipiArea) {	
   		int ppY = localMachine ? getLocalPPY() : getRemotePPY();
   		int ppX = localMachine ? getLocalPPX() : getRemotePPX(); 
   		int moduleIndex = convertModuleRealToModuleIndex(StorageUtil.getComponentID(ipiArea.getStrArg(6), 3), localMachine);
   		String ports = ipiArea.getStrArg(7);
   		// A comma after the first character marks a list of ports. That draws the big balloon and
   		// every port of the module. Otherwise ports must be a single number, or parseInt throws.
   		boolean bigBalloon = ports.indexOf(",") > 0;
   		int portInModule = 1;
   		if (!bigBalloon) {
   			portInModule = Integer.parseInt(ports);
   		}

   		drawIPInterfaceBalloon(localMachine, moduleIndex, portInModule, bigBalloon, ipiArea);
        drawIPInterfaces(localMachine, ppY, moduleIndex, portInModule);
        
        for (int j = 1; j <= getPortsPerModule(localMachine); j++) {
        	if (!bigBalloon) {
        		if (j != portInModule) {
        			continue;
        		}
        	}
        	int portX = getPortX(ppX, j, localMachine);
        	int portY = getPortY(ppY, moduleIndex, j, localMachine); 
        	drawPortP10(ppX, ppY, portX, portY, moduleIndex, j, null, localMachine, false);
        }	
   	}
    private void drawPortP10Over(boolean localMachine) {
    	// A port area carries its module index in arg 1 and its port-in-module in arg 2. Remote
    	// port areas also carry a WWPN or IP in arg 5.
    	int i = Integer.parseInt(area.getStrArg(1));
    	int j = Integer.parseInt(area.getStrArg(2));
		int ppx = localMachine ? getLocalPPX() : getRemotePPX(); 
		int ppy = localMachine ? getLocalPPY() : getRemotePPY(); 
		String wwpnOrIP = localMachine ? null : area.getStrArg(5);
		
		// In a connection area, args 1 and 2 hold the local module and port, and args 3 and 4 hold
		// the remote module and port.
		int moduleIDinArea = localMachine ? 1 : 3;
		int portIDinArea = localMachine ? 2 : 4;
		// The sign of the count differs by side: local ports count up and remote ports count down.
		// The second loop walks it back to zero, so each connection gets a distinct offset. For
		// example, three connections give 2, 1, 0 on a local port and -2, -1, 0 on a remote port.
		int diff = localMachine ? 1 : -1;

        // The per-connection drawing below applies only to FC with a connection block present and,
        // for the remote side, a known target system. Any other case draws the bare port.
        if (!TargetProtocols.isFC(targetProtocol) || connectionsId < 0 || (!localMachine && rightSystem == null)) {
        	drawPortP10(ppx, ppy, getPortX(ppx, j, localMachine), getPortY(ppy, i, j, localMachine), i, j, wwpnOrIP, localMachine, true);	
        	return;
        }

    	int amountOfConnections = 0;
    	// This loop treats every area from connectionsId to the end of the list as a connection
    	// area. Their module argument holds the real module number, so the module index is
    	// converted before comparing.
    	for (int k = connectionsId; k < areas.size(); k++) {
    		XIVComponentArea area = areas.get(k);
    		if (Integer.parseInt(area.getStrArg(moduleIDinArea)) == convertModuleIndexToModuleReal(i, localMachine) && Integer.parseInt(area.getStrArg(portIDinArea)) == j) {
        		amountOfConnections += diff;
    		}
    	}
    	
        // count the connections of this port; with none, draw the port alone
    	if (amountOfConnections == 0) {
        	drawPortP10(ppx, ppy, getPortX(ppx, j, localMachine), getPortY(ppy, i, j, localMachine), i, j, wwpnOrIP, localMachine, true);	
        	return;
    	} 
    	
    	// otherwise draw each connection of the port
    	for (int k = connectionsId; k < areas.size(); k++) {
    		XIVComponentArea area = areas.get(k);
    		if (Integer.parseInt(area.getStrArg(moduleIDinArea)) == convertModuleIndexToModuleReal(i, localMachine) && Integer.parseInt(area.getStrArg(portIDinArea)) == j) {
        		amountOfConnections -= diff;
    			drawConnection(area, true, amountOfConnections, true);
    		}
    	}
    }
	private void drawPortP10(int ppX, int ppY, int portX, int portY, int moduleID, int indexInModule, String wwpnOrIP, boolean localMachine, boolean mouseOver) {
		currentAreaData.setLength(0);
		
		// In the normal pass, the hovered port is skipped because the roll-over pass draws it with
		// mouseOver set. While a drag is in progress it is drawn here as usual.
		if (!mouseOver && isMouseOverPort(moduleID,indexInModule,localMachine) && !localToRemote && !remoteToLocal) {
			return;
		}
		
		int pointX = getPointX(ppX, localMachine);
		// With no target system, remote points are placed from the port's Y instead of the module
		// layout.
		int pointY = (!localMachine && (rightSystem == null)) ? getPointYforNullTargets(portY) : getPointY(ppY, moduleID, indexInModule, localMachine);
	
		// Without a target system, the remote side is drawn as rack 1.
		int rackID = localMachine ? leftSystem.getCurrentRack() : (rightSystem != null ? rightSystem.getCurrentRack() : 1);
		if (TargetProtocols.isFC(targetProtocol)) {
			drawFCPortP10(portX, portY, pointX, pointY, rackID, moduleID, indexInModule, wwpnOrIP, localMachine, mouseOver);
		} else {
			drawISCSIPortP10(portX, portY, pointX, pointY, rackID, moduleID, indexInModule, wwpnOrIP, localMachine, mouseOver);
		}
    }
    private void drawFCPortP10(int portX, int portY, int pointX, int pointY, int rackID, int moduleID, int indexInModule, String wwpn, boolean localMachine, boolean mouseOver) {
		String portWWPN = null;
		String portStatus = null;
		XIVAbstractObject selectedPort = null;
		// A WWPN is passed only for remote ports without a target system. Such a port has no port
		// object, so it is treated as Online.
		if (wwpn == null) {
			selectedPort = getPortObject(localMachine, rackID, moduleID, indexInModule);
			if (selectedPort != null) {
				portWWPN = ((FCPort)selectedPort).getWWPN();
				portStatus = ((FCPort)selectedPort).getStatus();
			}
		} else {
			portWWPN = wwpn;
			portStatus = "Online";
		}
		
		// A null status means no port object was found, so the port is drawn with code 3 and no
		// balloon or arrow.
		if (portStatus != null) {
			// The initiator arrow is drawn for every initiator port except the port a drag started
			// from. That is the dragged local port for local-to-remote, or the dragged remote port
			// for remote-to-local.
			if (isShowingConnectionArrows() && isFCPortInitiator(localMachine, moduleID, indexInModule) &&
					(!localToRemote && !remoteToLocal || (localToRemote && (!localMachine || moduleID != draggedLocalModule || indexInModule != draggedLocalPortInModule) || remoteToLocal && (localMachine || moduleID != draggedRemoteModule || indexInModule != draggedRemotePortInModule)))) {
				drawInitiatorArrow(localMachine, moduleID, indexInModule);
			}
			
			if (mouseOver) {
				// if port is over, draw port details even if the port is not valid
				if (selectedPort != null) {
					drawFCPortBalloon(localMachine, portX, portY, (FCPort)selectedPort, null, moduleID, indexInModule);						
				} else if (!localMachine && rightSystem == null) {
					// no target system: show the port by its WWPN only
					drawFCPortBalloon(localMachine, portX, portY, null, wwpn, moduleID, indexInModule);						
				}
			}
			boolean isPortSelected = isPortSelected(moduleID, indexInModule, localMachine);
			int status = getPortStatus(mouseOver, isPortSelected, portStatus.equals("Online"));
			drawPortWithPoint(0, status, indexInModule, portX, portY, pointX, pointY, localMachine);
			if (!portStatus.equals("Online")) {
				if (portStatus.equals("Loopback")) {
					offGraphics.drawImage(XIVImages.targetPortLoopBack, portX+15, portY+6, this);
				} else if (portStatus.equals("Linkdown")) {
					offGraphics.drawImage(XIVImages.targetPortLinkDown, portX+8, portY+17, this);
				}
			}

			drawPortInActive(localMachine, portX, portY, portWWPN); 
		} else {
			drawPortWithPoint(0, 3, indexInModule, portX, portY, pointX, pointY, localMachine);
		}
		
		if (isGen3OrSDSSystem(localMachine)) {
			boolean isISCSI10GE = isISCSI10GE(localMachine);
			// On 10GE systems, ports above 2 get no other-type overlay, and the overlay for ports
			// 1 and 2 is drawn 14 px lower.
			if (isISCSI10GE && indexInModule > 2) {
				return;
			}
			drawOtherTypePortInactive(localMachine, portX, portY + (isISCSI10GE ? 14 : 0), isISCSI10GE ? 0 : 1);
		}
    }
    private void drawOtherTypePortInactive(boolean localMachine, int portX, int portY, int type) {
		Image portImage = XIVPreloadImages.getTargetPortGen3(type, 3);
		offGraphics.drawImage(portImage, portX + 17, portY, this);
    }
    /**
     * Status codes: 0 is online, 1 is online hovered, 2 is online selected, 8 is online hovered
     * and selected, and 4 is offline. Offline ports that are hovered or selected give 5. Callers
     * use 3 for a port with no data.
     */
    private int getPortStatus(boolean mouseOver, boolean isPortSelected, boolean isOnline) {
		boolean isPortOverSelected = isPortSelected && mouseOver;
		if (isPortOverSelected) {
			return isOnline ? 8 : 5;
		}
		if (mouseOver) {
			return isOnline ? 1 : 5;
		}
		if (isPortSelected) {
			return isOnline ? 2 : 5;
		}

		return isOnline ? 0 : 4;
    }
	private void drawISCSIPortP10(int portX, int portY, int pointX, int pointY, int rackID, int moduleID, int indexInModule, String ip, boolean localMachine, boolean mouseOver) {
		SystemState system = getSystem(localMachine);
		
		boolean isISCSI10GE = isISCSI10GE(localMachine);
		
		int fixedPortY = portY;
		int fixedPointY = pointY;
		
		String portIP = null;
		Boolean portLink = null;
		XIVAbstractObject selectedPort = null;

		if (ip == null) {
			selectedPort = getPortObject(localMachine, rackID, moduleID, indexInModule);
			// Only an ISCSIPort supplies an IP and link state. Otherwise portLink stays null and
			// the port is drawn with code 3.
			if (selectedPort != null && selectedPort instanceof ISCSIPort) {
				IPInterface ipInterfaceByName = getIpInterfaceByName(((ISCSIPort)selectedPort).getIpInterface(), system);
				// The IP stays null when the interface name is not found in the system.
				portIP = ipInterfaceByName == null ? null : ipInterfaceByName.getIpAddress().toString();
				portLink = ((ISCSIPort)selectedPort).getIsLinkUp();
			}
		} else {
			portIP = ip;
			portLink = true;
		}
		
		if (isGen3OrSDSSystem(localMachine)) {
			// On 10GE systems, ports 1 and 4 get the other-type overlay. Ports 3 and 4 stop after
			// that. Ports 1 and 2 are drawn 14 px lower, point included.
			if (isISCSI10GE) {
				if (indexInModule == 1 || indexInModule == 4) {
					drawOtherTypePortInactive(localMachine, portX + 3, fixedPortY, 0);
				}
				
				if (indexInModule > 2) {
					return;
				}
				
				fixedPortY += 14;
				fixedPointY += 14;
			}
			if (portIP == null) {
				drawOtherTypePortInactive(localMachine, portX + 3, fixedPortY, 0);
			}
		}
		
		if (portLink != null) {
			if (mouseOver) {
				// if port is over, draw port details even if the port is not valid
				if (selectedPort != null) {
					drawISCSIPortBalloon(localMachine, portX, fixedPortY, (ISCSIPort)selectedPort, null, moduleID, indexInModule);						
				} else if (!localMachine && rightSystem == null) {
					// no target system: show the port by its IP only
					drawISCSIPortBalloon(localMachine, portX, fixedPortY, (ISCSIPort)selectedPort, ip, moduleID, indexInModule);						
				}
			}

			boolean isPortSelected = isPortSelected(moduleID, indexInModule, localMachine);
			int status = getPortStatus(mouseOver, isPortSelected, portLink);
			drawPortWithPoint(isISCSI10GE ? 0 : 1, status, indexInModule, portX, fixedPortY, pointX, fixedPointY, localMachine);
			drawPortInActive(localMachine, portX, fixedPortY, portIP); 
		} else {
			drawPortWithPoint(isISCSI10GE ? 0 : 1, 3, indexInModule, portX, fixedPortY, pointX, fixedPointY, localMachine);
		}
	}
	private void drawMultiRackLeft(int machineX, int machineY, boolean mouseOver) {
		// In the normal pass, the rack plate is left to the roll-over pass while any rack is
		// hovered.
		if (!mouseOver && isMouseOverAnyRack(true)) { 
			return;
		}
		
		offGraphics.drawImage(XIVImages.getTargetRackNumber(0, leftSystem.getCurrentRack()), machineX + 129, machineY + 2, this);
		offGraphics.drawImage(XIVImages.getTargetPlate(leftSystem.getNoRacks()), getPlateX(machineX, true), getPlateY(machineY), this); 
		for (int i = 1; i <= leftSystem.getNoRacks(); i++) {
			boolean isMouseOverRack = mouseOver && isMouseOverRack(i, true);
			int rackX = getRackX(getPlateX(machineX, true), leftSystem.getNoRacks(), i);
			int rackY = getRackY(getPlateY(machineY));
			// Rack image: 1 is hovered, 2 is the current rack, 0 is any other rack.
			offGraphics.drawImage(XIVImages.getTargetRack(isMouseOverRack ? 1 : (leftSystem.getCurrentRack() == i ? 2 : 0)), rackX, rackY, this);
			drawRackNumber(i, rackX, rackY);
		}
	}
	private void drawMultiRackRight(int machineX, int machineY, boolean mouseOver) {
		if (!mouseOver && isMouseOverAnyRack(false)) {
			return;
		}

		offGraphics.drawImage(XIVImages.getTargetRackNumber(1, rightSystem.getCurrentRack()), machineX + 193, machineY + 2, this);
		offGraphics.drawImage(XIVImages.getTargetPlate(rightSystem.getNoRacks()), getPlateX(machineX, false), getPlateY(machineY), this); 
		for (int i = 1; i <= rightSystem.getNoRacks(); i++) {
			boolean isMouseOverRack = mouseOver && isMouseOverRack(i, false);
			int rackX = getRackX(getPlateX(machineX, false), rightSystem.getNoRacks(), i);
			int rackY = getRackY(getPlateY(machineY)); 
			offGraphics.drawImage(XIVImages.getTargetRack(isMouseOverRack ? 1 : (rightSystem.getCurrentRack() == i ? 2 : 0)), rackX, rackY, this);
			drawRackNumber(i, rackX, rackY);
		}
	}
	private void drawSystemIDMismatch()
	{
		// The mismatch text is drawn only when a first mismatch name has been set.
		if (targetMismatch1.length() == 0)
			return;
		
		offGraphics.setFont(XIVImages.targetConnectedFont);
		offGraphics.setColor(XIVImages.targetUnConnectedColor);
		String mismatchString = XIVProperties.getInstance().getMessageProperty("TARGETS_MISMATCH", targetMismatch1, targetMismatch2);
		offGraphics.drawString(mismatchString, 28, getHeight() - 2);
	}
	private boolean allowAutoRenameByAlert() {
		return false;
	}
	private void drawRemoteComponents()	{
		int xRemote = getRemoteTargetX();
		int yRemote = getRemoteTargetY() + 20;
		
		offGraphics.setFont(XIVImages.targetFont);
		offGraphics.setColor(selectedRemote[0] ? XIVImages.labelsSelectedColor : XIVImages.labelsColor);
		if ((targetNameLabel != null) && (targetNameLabel.length() > 0))	{
			boolean shouldHighTarget = !isShowingDM && shouldShowTargetAlert();
			if (shouldHighTarget) {
				offGraphics.drawImage(XIVImages.targetMachineAlert, getRemoteTargetAlertIconX(), getRemoteTargetAlertIconY(), this);
			}
			drawPatchPanelRight(xRemote, yRemote);
		}

		drawSystemNameBar(getRemotePPX() + XIVPreloadImages.targetMachinePPUp.getWidth(this) / 2 - 2, yRemote - 95, targetNameLabel, false);
	
		if (updateRemoteAreas)	{
			updateRemoteAreas = false;
		}
	}
	/**
	 * Component types not listed here and not toolbar tags are reported invalid.
	 */
	private boolean isComponentValid(String type, String id, String parentId) {
		if (type.equals("targetIcon")) return true;
		if (type.equals("targetAlertIcon")) return !isShowingDM && shouldShowTargetAlert();
		if (type.equals("local")) return false;
		if (type.equals("localPort")) return true;
		if (type.equals("localPoint")) return true;
		if (type.equals("localIPInterface")) return true;
		if (type.equals("localRack")) return leftSystem.getNoRacks() > 1;	  
		if (type.equals("target")) return targetName.length() > 0;
		if (type.equals("remotePP")) return true;
		if (type.equals("localPP")) return true;
		if (type.equals("remotePort")) return true;
		if (type.equals("remotePoint")) return true;
		if (type.equals("remoteIPInterface")) return true;
		if (type.equals("remoteRack")) return rightSystem.getNoRacks() > 1;		
		if (type.equals("connection")) return true;

		if (type.equals("targetADRun")) {
			return isAutoDetectIsValid();
		}
		if (type.equals("targetADApprove")) {
			return isAutoDetectIsValid();
		}
		if (type.equals("targetADClear")) {
			return isAutoDetectIsValid();
		}
		if (type.equals("targetSwitch")) {
			// The switch control is offered only when auto-detect is valid and no target alert is
			// shown.
			return isAutoDetectIsValid() && !shouldShowTargetAlert();
		}
		if (isToolbarComponent(type)) {
			return true;
		}
		if (type.equals("targetTitle")) return isOverTargetMachineTitle;
		if (type.equals("localTitle")) return isOverLocalMachineTitle;

		return false;
	}
	private boolean isToolbarComponent(String type) {
		for (int i = 0; i< Constants.TARGET_ICON_TAGS.length; i++) {
			if (type.equals(Constants.TARGET_ICON_TAGS[i])) {
				return true;
			}
		}
		return false;
	}
	private void drawComponentGraphicsRollOver() {
		if (area.getType().equals("local")) {
			drawLocalComponents();
		} else if (isLocalPortArea(area)) {
			drawPortP10Over(true);
		} else if (area.getType().equals("localIPInterface")) {
			drawIPInterfaceOver(true, area);
		} else if (area.getType().equals("localRack")) {
			drawMultiRackLeft(getLocalTargetX(), getLocalTargetY(), true);
		} else if (isRemotePortArea(area)) {
			drawPortP10Over(false);
		} else if (area.getType().equals("remoteIPInterface")) {
			drawIPInterfaceOver(false, area);
		} else if (area.getType().equals("remoteRack")) {
			drawMultiRackRight(getRemoteTargetX(), getRemoteTargetY(), true);
		} else if (area.getType().equals("connection")){
			XIVComponentArea oppositeConnectionArea = null;
			if (!TargetProtocols.isFC(targetProtocol)) {
				oppositeConnectionArea = getOppositeISCSIConnectionArea(area); 
			}
			// The last argument is false only for iSCSI with a matching opposite connection, a
			// known target system and both filters on.
			drawConnection(area, true, 0, oppositeConnectionArea == null || rightSystem == null || !isFilterLocalConnectionsOn || !isFilterRemoteConnectionsOn);
			// For iSCSI the opposite connection is drawn as well, with the second argument false.
			if (!TargetProtocols.isFC(targetProtocol) && oppositeConnectionArea != null) {
				drawConnection(oppositeConnectionArea, false, 0, true);
			}
		} else if (area.getType().equals("targetIcon")) {
			// nothing extra to draw on roll-over
		} else if (area.getType().equals("targetAlertIcon")) {
			setToolTipText(getTargetAlertMessage());
		} else if (area.getType().equals("targetADRun")) {
			drawAutoDetectionPanel(true, "targetADRun");
		} else if (area.getType().equals("targetADApprove")) {
			drawAutoDetectionPanel(true, "targetADApprove");
		} else if (area.getType().equals("targetADClear")) {
			drawAutoDetectionPanel(true, "targetADClear");
		} else if (area.getType().equals("localTitle") || area.getType().equals("targetTitle")) {
			String tipText = area.getType().equals("localTitle") ? leftSystem.getMachineName() : targetNameLabel;
			XIVToolTipData tipData = new XIVToolTipData();
			tipData.setMaxXtoYAspect(1000); // means always make width == MaxWidth
			tipText = XIVToolTipData.insertTooltipDataIntoText(tipText, tipData);
			setToolTipText(tipText);
		}
	}
	/**
	 * Selection precedence: any selected connection wins, then a remote-only selection, then a
	 * local-only selection. If both a local and a remote component are selected with no
	 * connection, area and remoteWWPNorIP stay null.
	 */
	public TargetSchemeP10ButtonsState getState() {
		int selectedLocal = findLocalSelectedComponentIndex();
		int selectedRemote = findRemoteSelectedComponentIndex();
		int[] selectedConnection = findConnectionSelectedComponentIndex(); 
		
		String remoteWWPNorIP = null;
		XIVComponentArea area = null;
		Vector<XIVComponentArea> selectedAreas = null;
		
		// selectedAreas stays null when no connection is selected. It can be empty if every index
		// was out of range.
		if (selectedConnection.length > 0) {
			selectedAreas = new Vector<XIVComponentArea>();
			for (int j = 0; j < selectedConnection.length; j++) {
				// Connection indices are offsets from connectionsId, and those past the end of
				// areas are skipped. area is the first selected connection still in range.
				if (connectionsId + selectedConnection[j] < areas.size()) {
					selectedAreas.add(areas.elementAt(connectionsId + selectedConnection[j]));
					if (area == null) {
						area = areas.elementAt(connectionsId + selectedConnection[j]);
					}
				}
			}
			
		} else if (selectedRemote >= 0 && selectedLocal < 0) {
			// The remote index is an offset from remoteTargetId.
			area = areas.elementAt(remoteTargetId + selectedRemote);
			if (isRemotePortArea(area)) {
				// Arg 5 is used first. Only when it is null is the WWPN or IP looked up by
				// protocol.
				remoteWWPNorIP = area.getStrArg(5);
				if (remoteWWPNorIP == null) {
					if (TargetProtocols.isFC(targetProtocol)) {
						remoteWWPNorIP = getWWPN(false, area);
					} else {
						remoteWWPNorIP = getIPAddress(false, getIPInterface(false, area));
					}
				}
			}
		} else if (selectedLocal >= 0 && selectedRemote < 0) {
			// The local index is an offset from localTargetId.
			area = areas.elementAt(localTargetId + selectedLocal);
			if (isLocalPortArea(area)) {
				remoteWWPNorIP = area.getStrArg(5);
				if (remoteWWPNorIP == null) {
					if (TargetProtocols.isFC(targetProtocol)) {
						remoteWWPNorIP = getWWPN(true, area);
					} else {
						remoteWWPNorIP = getIPAddress(true, getIPInterface(true, area));
					}
				}
			}
		} 
		return new TargetSchemeP10ButtonsState(selectedLocal, selectedRemote, selectedConnection, selectedAreas, area, targetProtocol, remoteWWPNorIP, targetName);
	}
	public boolean isLocalComponentSelected(TargetSchemeP10ButtonsState state) {
		// An index of 0 or more means a component is selected. A negative index means none.
		return state.getLocalComponentSelected() >= 0;
	}
	public boolean isRemoteComponentSelected(TargetSchemeP10ButtonsState state) {
		return state.getRemoteComponentSelected() >= 0;
	}

    public boolean isConnectionSelected(TargetSchemeP10ButtonsState state) {
        // An empty selection gives false. The state must not be null here.
        return state.getConnectionsSelected().length > 0;
    }
    public boolean isAutoDetected(TargetSchemeP10ButtonsState state) {
        boolean isAutoDetected = false;

        // Null state or area yields false instead of throwing.
        if ((state != null) && (state.getArea() != null) && isConnectionSelected(state)) {
            isAutoDetected = state.getArea().getBoolArg(2);
        }
        return isAutoDetected;
    }
    public boolean isRemotePatchPanel(TargetSchemeP10ButtonsState state) {

        boolean isRemotePatchPanel = false;
        // The state and its area must be non-null. No check is made here.
        isRemotePatchPanel = state.getArea().getType().equals("remotePP");
        return isRemotePatchPanel;
    }
    public void updateToolBarState() {

        // The toolbar is adjusted only while isShowingDM is set. Otherwise it is left as it is.
        if (!isShowingDM) {
            return;
        }

        TargetSchemeP10ButtonsState state = getState();

        // ADD is force-disabled first. Each branch below then enables it for its own case, so any
        // selection not covered leaves it disabled.
        XIVToolBarActions.getJConnectivityP10ToolBar().forceEnabled(XIVToolBarActions.ToolBarAction.ADD, false);
        XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(XIVToolBarActions.ToolBarAction.ADD, Constants.TOOLBAR_ADD_TARGET);
        String toolTip = XIVProperties.getInstance().getTooltipProperty("NO_DM_TARGETS_DEFINED");

        // SWITCH is enabled only when the DM has at least one target. Otherwise it shows the
        // NO_DM_TARGETS_DEFINED tooltip.
        XIVToolBarActions.getJConnectivityP10ToolBar().forceEnabled(XIVToolBarActions.ToolBarAction.SWITCH, StorageFunctions.getTargetsForDM(getSystem(true)).size() > 0, toolTip);

        if (XIVPopUpMenusObject.isFullMode()) {
            if (isConnectionSelected(state)) {
                XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(XIVToolBarActions.ToolBarAction.ADD, isAutoDetected(state));
            } else if (isRemoteComponentSelected(state) && !isLocalComponentSelected(state) && isRemotePatchPanel(state)) {
                XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(XIVToolBarActions.ToolBarAction.ADD, Constants.TOOLBAR_ADD_PORT);
                // The new port must fit under the system's per-target maximum, capped at 16. For
                // example, with a system maximum of 32 and 16 ports already defined, 16 + 1 >
                // min(32, 16), so ADD is disabled with the MAX_REMOTE_PORTS_REACHED tooltip.
                if (getTargetPortsAmount() + 1 > Math.min(XIVState.getSystemDefs(getSystem(true)).getMaxPortsInTarget().intValue(), 16)) {
                    toolTip = XIVProperties.getInstance().getTooltipProperty("MAX_REMOTE_PORTS_REACHED");
                    XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(XIVToolBarActions.ToolBarAction.ADD, false, toolTip);
                } else {
                    XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(XIVToolBarActions.ToolBarAction.ADD);
                }
            } else if (!isRemoteComponentSelected(state) && !isLocalComponentSelected(state)) {

                String maxReached = XIVProperties.getInstance().getTooltipProperty("MAX_TARGETS_REACHED");
                String techUser = XIVProperties.getInstance().getTooltipProperty("TECH_USER");
                // Tech users get the TECH_USER explanation, because for them ADD stays disabled
                // regardless of the target count.
                toolTip = UserCategories.isTechUser() ? techUser : maxReached;

                XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(XIVToolBarActions.ToolBarAction.ADD, !UserCategories.isTechUser() && !PopupMenuesQueryUtil.isMaxTargetsReached(getSystem(true)), toolTip);
                XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(XIVToolBarActions.ToolBarAction.ADD, Constants.TOOLBAR_ADD_TARGET);
            }
        } else {
            // Outside full mode, only the icon text is reset, and ADD stays as forced above.
            XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(XIVToolBarActions.ToolBarAction.ADD, Constants.TOOLBAR_ADD_TARGET);
        }
        XIVPortal.getMainBar().repaint();
    }
    public void performAction(XIVToolBarActions.ToolBarAction action) {
        switch (action) {
            case ADD:
                addComponent();
                break;

            case DELETE:
                deleteComponent();
                break;

            case ACTIVATE:
                activateComponent(true);
                break;

            case DEACTIVATE:
                activateComponent(false);
                break;

            case SWITCH:
                switchTarget();
                break;

            default:
                // Unknown actions are only logged, and the toolbar state is left unchanged.
                log.error("Invalid action " + action);
       }
    }
    private void performAreaAction(boolean rightClick, boolean isControlDown) {
        debugPrintRemoteAreas("CONNECTIONS_ID=" + connectionsId);

        if (area.getType().equals("targetIcon")) {
            String newTargetName = area.getStrArg(0);
            // Switching happens on a left click, and only when the clicked icon names a different
            // target than the current one.
            if (!rightClick && (!newTargetName.equals(targetName))) {
                switchToTarget(newTargetName, area.getStrArg(1));
            }
        } else if (area.getType().equals("local")) {
            resetSelectedAll();
            selectedLocal[0] = true;

        } else if (isLocalPortArea(area)) {
            // A right-click clears every selection. A left click clears only this side's ports and
            // the connections, so a port on the other side stays selected.
            if (rightClick) {
                resetSelectedAll();
            } else {
                resetSelectedLocal();
                resetSelectedConnection();
            }
            selectedLocal[convertPortAreaToPortIndexInPP(true)] = true;

        } else if (area.getType().equals("localIPInterface")) {
            // A left click on an interface clears only the connections, so earlier port selections
            // on both sides are kept.
            if (rightClick) {
                resetSelectedAll();
            } else {
                resetSelectedConnection();
            }
            // Interface numbers are made zero-based against localTargetId before they are used as
            // slots in selectedLocal.
            selectedLocal[Integer.parseInt(area.getStrArg(0)) - localTargetId] = true;
        } else if (area.getType().equals("localRack")) {
            leftSystem.setCurrentRack(Integer.parseInt(area.getStrArg(1)));
        } else if (area.getType().equals("target")) {
            resetSelectedAll();
            selectedRemote[0] = true;
        } else if (area.getType().equals("remotePP")) {
            resetSelectedAll();
            // Sides can be swapped only when the remote system is monitored. Otherwise the click
            // only clears the selection.
            if (rightSystem != null) { // Remote system is monitored, so the sides can be switched
                switchSystems(false);
            }
        } else if (area.getType().equals("localPP")) {
            resetSelectedAll();
            switchSystems(true);
        } else if (isRemotePortArea(area)) {
            if (rightClick) {
                resetSelectedAll();
            } else {
                resetSelectedRemote();
                resetSelectedConnection();
            }
            selectedRemote[convertPortAreaToPortIndexInPP(false)] = true;
        } else if (area.getType().equals("remoteIPInterface")) {
            if (rightClick) {
                resetSelectedAll();
            } else {
                resetSelectedConnection();
            }
            // Interface numbers are made zero-based against remoteTargetId before they are used as
            // slots in selectedRemote.
            selectedRemote[Integer.parseInt(area.getStrArg(0)) - remoteTargetId] = true;
        } else if (area.getType().equals("remoteRack")) {
            rightSystem.setCurrentRack(Integer.parseInt(area.getStrArg(1)));
        } else if (area.getType().equals("connection") && isZoomedIn(true) && isZoomedIn(false)) {
            boolean leftToRight = area.getBoolArg(3);

            int index = getConnectionAreaPosition(Integer.parseInt(area.getStrArg(1)), //localMod
                    Integer.parseInt(area.getStrArg(2)), //localPortInMod
                    Integer.parseInt(area.getStrArg(3)), //remoteMod
                    Integer.parseInt(area.getStrArg(4)), //remotePortInMod,
                    leftToRight);
            // Area positions are absolute, so connectionsId is subtracted to get an index into
            // selectedConnection. The result must fall within 0..79 or the array access throws.
            index -= connectionsId;
            // Control-click, or a right-click on an already selected connection, keeps the other
            // selected connections. Any other click clears every selection first.
            if (isControlDown || (selectedConnection[index] && rightClick)) {
                resetSelectedAllButConnections();
            } else {
                resetSelectedAll();
            }
            // Control with a left click toggles this connection. Every other click selects it.
            selectedConnection[index] = (isControlDown && !rightClick) ? !selectedConnection[index] : true;

            // In iSCSI a link is drawn in both directions. The reverse line, looked up with
            // !leftToRight, gets the same selection state so the pair acts as one.
            if (!TargetProtocols.isFC(targetProtocol)) {
                //In iSCSI case, we select also the opposite connection
                XIVComponentArea oppositeConnectionArea = getOppositeISCSIConnectionArea(area);
                if (oppositeConnectionArea != null) {
                    int oppositeIndex = getConnectionAreaPosition(Integer.parseInt(oppositeConnectionArea.getStrArg(1)), //localMod
                            Integer.parseInt(oppositeConnectionArea.getStrArg(2)), //localPortInMod
                            Integer.parseInt(oppositeConnectionArea.getStrArg(3)), //remoteMod
                            Integer.parseInt(oppositeConnectionArea.getStrArg(4)), //remotePortInMod
                            !leftToRight);

                    oppositeIndex -= connectionsId;
                    selectedConnection[oppositeIndex] = selectedConnection[index];
                }
            }
        } else if (area.getType().equals("targetADRun") && !rightClick) {//run button was clicked
            runAndShowAutoDetectConnections();
        } else if (area.getType().equals("targetADApprove")) {//approve button was clicked
            runFCConnectionCommandsForAutoDetection(true);
        } else if (area.getType().equals("targetADClear")) {//clear button was clicked
            hideAutoDetectConnections();
        }
    }
    private boolean doesISCSIConnectionExist(Collection<XIVAbstractObject> connectivities, String ipInterface, String remoteIP) {
        for (XIVAbstractObject obj : connectivities) {
            TargetConnectivity oneConnection = (TargetConnectivity) obj;
            String iscsiIPInterface = oneConnection.getLocalIP();

            // An empty local IP marks an FC connectivity. It has no iSCSI address pair to compare,
            // so it is skipped.
            if (iscsiIPInterface.equals("")) {//FC connectivity
                continue;
            }
            String iscsiRemoteIP = oneConnection.getRemotePort();

            if ((ipInterface.equals(iscsiIPInterface)) && (remoteIP.equals(iscsiRemoteIP))) {
                return true;
            }
        }
        return false;
    }
    private boolean canCreateISCSIConnection(String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName,
            String remoteIPInterfaceAddress, boolean displayCause) {
        // Only the remote address and local interface name are required. A null in either refuses
        // the connection.
        if ((remoteIPInterfaceAddress == null) || (localIPInterfaceName == null)) {
            return false;
        }

        SystemState localSystem = getSystem(true);

        Collection<XIVAbstractObject> localConnectivities = getObjectsByType(localSystem, ObjectsManager.ObjectType.TARGET_CONNECTIVITY);
        //Refuse if this connection already exists

        return !doesISCSIConnectionExist(localConnectivities, localIPInterfaceName, remoteIPInterfaceAddress);
    }
    private boolean runISCSIAddTargetPortCommand(String remoteIP) {
        log.debug("Going to add port " + remoteIP);

        String fullCommand = Constants.TARGET_PORT_NEW[1] +
                "ipaddress=" + StorageUtil.addQuoteToName(remoteIP) + " " +
                "target=" + StorageUtil.addQuoteToName(targetName);

        return StorageFunctions.runSetCommand(leftSystem, this, Constants.TARGET_PORT_NEW[1], fullCommand, "OPERATION_FAILED",
                Constants.FAILED_TITLE, false, false, null);
    }
    private boolean runISCSIAddLocalPortCommand(String localIP) {
        log.debug("Going to add symmetrical port " + localIP);

        String nameOfLeftSystemAsTargetInRightSystem = getNameOfLeftSystemAsTargetInRightSystem();

        String fullCommand = Constants.TARGET_PORT_NEW[1] +
                "ipaddress=" + StorageUtil.addQuoteToName(localIP) + " " +
                "target=" + StorageUtil.addQuoteToName(nameOfLeftSystemAsTargetInRightSystem);

        // On the right system, the left system is addressed under the name it has as a target
        // there.
        return StorageFunctions.runSetCommand(rightSystem, this, Constants.TARGET_PORT_NEW[1], fullCommand, /*isSingleCommand*/false,
                /*silentFlag*/false, false);
    }
    private String runISCSIDeleteTargetPortCommand(String remoteIP) {
        log.debug("Going to delete port " + remoteIP);

        String fullCommand = Constants.TARGET_PORT_DELETE[1] +
                "ipaddress=" + StorageUtil.addQuoteToName(remoteIP) + " " +
                "target=" + StorageUtil.addQuoteToName(targetName);

        return StorageFunctions.runSetCommandWithErrorMessageSystemState(leftSystem,
                this, Constants.TARGET_PORT_DELETE[1], fullCommand, "OPERATION_FAILED",
                Constants.FAILED_TITLE, /*justTest*/false, /*informFlag*/false, /*showEmptyRetMsg*/false,
                /*disableShowBusyWhileRunningCommand*/false);
    }
    private String runISCSIDeleteLocalPortCommand(String localIP, String connTargetName) throws Exception {
        log.debug("Going to delete symmetrical port " + localIP);

        String fullCommand = Constants.TARGET_PORT_DELETE[1] +
                "ipaddress=" + StorageUtil.addQuoteToName(localIP) + " " +
                "target=" + StorageUtil.addQuoteToName(connTargetName != null ? connTargetName : leftSystem.getMachineName());

        return StorageFunctions.runSetCommandWithErrorMessageSystemState(rightSystem,
                this, Constants.TARGET_PORT_DELETE[1], fullCommand, "OPERATION_FAILED",
                Constants.FAILED_TITLE, /*justTest*/false, /*informFlag*/false, /*showEmptyRetMsg*/false,
                /*disableShowBusyWhileRunningCommand*/false);
    }
    /**
     * run iSCSI create connection between the local system and the remote system.
     * we will try to create a connection from the local to the remote system and, when the remote
     * system is monitored, create a complement connection in the opposite side to achieve symmetry.
     */
    private void runISCSIConnectionCommand(String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName,
            String remoteIPInterfaceAddress) {

        // With an unmonitored remote, only the local side can be configured. With a monitored
        // remote, a mirror connection is also attempted.
        if (rightSystem == null) {
            runISCSIConnectionCommandForUnmonitoredRemote(localIPInterfaceName, localIPInterfaceAddress, remoteIPInterfaceName, remoteIPInterfaceAddress);
        } else {
            runISCSIConnectionCommandForMonitoredRemote(localIPInterfaceName, localIPInterfaceAddress, remoteIPInterfaceName, remoteIPInterfaceAddress);
        }
    }
    /**
     * Run iSCSI connection between left and right systems when the remote system is not monitored
     */
    private void runISCSIConnectionCommandForUnmonitoredRemote(String localIPInterfaceName, String localIPInterfaceAddress,
            String remoteIPInterfaceName, String remoteIPInterfaceAddress) {

        log.debug("Going to run iscsi connection between ipinterface " + localIPInterfaceName + " to " + remoteIPInterfaceAddress);

        if (!canCreateISCSIConnection(localIPInterfaceName, localIPInterfaceAddress, remoteIPInterfaceName, remoteIPInterfaceAddress, true)) {
            log.warn(leftSystem.getMachineName() + ": Couldn't create symmetrical connectivity between remote ip interface  " + remoteIPInterfaceName
                    + " to local ip interface address " + localIPInterfaceAddress + ".");
            return;
        }
        log.debug("Going to create connectivity between ipinterface " + localIPInterfaceName + " to " + remoteIPInterfaceAddress);

        // Define the remote address as a target port if it isn't one yet
        boolean unique = checkUniqueValue(leftSystem, ObjectsManager.ObjectType.TARGET_PORT, remoteIPInterfaceAddress, TARGET_PORT_SCSI_GETTER);
        // This is true only when the remote address is not yet a target port and defining it
        // failed. If the address already exists as a port, the connectivity step still runs, and a
        // failed definition does not raise a second error message.
        boolean shouldSkipLocalDefinition = unique && !runISCSIAddTargetPortCommand(remoteIPInterfaceAddress); // Avoid yet another error message when failed to define local port
        if (!shouldSkipLocalDefinition) {
            //We verified that the remote ip interface address is listed as port, we can add target_connectivity

            log.debug("Going to create connectivity between local " + localIPInterfaceName + " to remote " + remoteIPInterfaceName);
            boolean isLocalConnectionCreated = createISCSIConnection(localIPInterfaceName, remoteIPInterfaceAddress, leftSystem, targetName);
            if (!isLocalConnectionCreated) {
                showConnectionCreationFailDialog(leftSystem, localIPInterfaceName);
            }
        }
        updateAreas();
    }
    @SuppressWarnings("SAS")
    private void runISCSIConnectionCommandForMonitoredRemote(String localIPInterfaceName, String localIPInterfaceAddress,
            String remoteIPInterfaceName, String remoteIPInterfaceAddress) {

        log.debug("Going to run iscsi connection between ipinterface " + localIPInterfaceName + " to " + remoteIPInterfaceAddress);

        if (!canCreateISCSIConnection(localIPInterfaceName, localIPInterfaceAddress, remoteIPInterfaceName, remoteIPInterfaceAddress, true)) {
            log.warn(leftSystem.getMachineName() + ": Couldn't create symmetrical connectivity between remote " + rightSystem.getMachineName() + " ip interface  " +
                    remoteIPInterfaceName + " to local ip interface address " + localIPInterfaceAddress + ".");
            return;
        }
        log.debug("Going to create connectivity between ipinterface " + localIPInterfaceName + " to " + remoteIPInterfaceAddress);

        // Define the remote address as a target port if it isn't one yet
        boolean unique = checkUniqueValue(leftSystem, ObjectsManager.ObjectType.TARGET_PORT, remoteIPInterfaceAddress, TARGET_PORT_SCSI_GETTER);
        boolean shouldSkipLocalDefinition = unique && !runISCSIAddTargetPortCommand(remoteIPInterfaceAddress); // Avoid yet another error message when failed to define local port
        if (!shouldSkipLocalDefinition) {
            //We verified that the remote ip interface address is listed as port, we can add target_connectivity

            log.debug("Going to create connectivity between local " + localIPInterfaceName + " to remote " + remoteIPInterfaceName);
            boolean isLocalConnectionCreated = createISCSIConnection(localIPInterfaceName, remoteIPInterfaceAddress, leftSystem, targetName);

            // Exceptions from the symmetric step are only logged. Execution then falls through, so
            // updateAreas below still runs.
            try {
                // The symmetric side is attempted only after the local connectivity exists.
                // rightSystem is checked again here although the monitored path is chosen by it
                // being non-null.
                if (isLocalConnectionCreated && (rightSystem != null)) {
                    //only if we can create local connection we may create register connection on the remote side or delete the local one

                    //Create symmetric connectivity
                    log.debug("Going to create symmetrical connectivity between remote " + remoteIPInterfaceName + " to local " + localIPInterfaceAddress);

                    //Define the local address as a target port on the remote system if it isn't one yet
                    unique = checkUniqueValue(rightSystem, ObjectsManager.ObjectType.TARGET_PORT, localIPInterfaceAddress, TARGET_PORT_SCSI_GETTER);
                    if (unique && !runISCSIAddLocalPortCommand(localIPInterfaceAddress)) {
                        return;
                    }
                    log.debug("Going to create connectivity between remote " + remoteIPInterfaceName + " to local " + localIPInterfaceName);

                    String targetNameToUse = getNameOfLeftSystemAsTargetInRightSystem();
                    boolean isRemoteConnectionCreated = createISCSIConnection(remoteIPInterfaceName, localIPInterfaceAddress, rightSystem, targetNameToUse);

                    // The remote half could not be created, so the local connectivity made just
                    // before is deleted again. This keeps the two systems from holding a one-sided
                    // pair. The dialog then names the right system.
                    if (!isRemoteConnectionCreated) {
                        //No remote connection between ipinterface to host - rollback local connectivity to remote host
                        String fullCommand = "target_connectivity_delete local_ipinterface=" + StorageUtil.addQuoteToName(localIPInterfaceName) + " " +
                                "ipaddress=" + StorageUtil.addQuoteToName(remoteIPInterfaceAddress) + " " +
                                "target=" + StorageUtil.addQuoteToName(targetName);

                        StorageFunctions.runSetCommand(leftSystem, this, "target_connectivity_delete ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE,
                                /*justTest*/false, /*informFlag*/false, /*showEmptyRetMsg*/true, null);

                        showConnectionCreationFailDialog(rightSystem, remoteIPInterfaceName);
                    } else {
                        // Both halves now exist, so filtering of remote connections is turned back
                        // on.
                        isFilterRemoteConnectionsOn = true;
                    }
                } else if (!isLocalConnectionCreated) {
                    showConnectionCreationFailDialog(leftSystem, localIPInterfaceName);
                }
            } catch (Exception e) {
                log.warn(leftSystem.getMachineName() + ": Couldn't create symmetrical connectivity between remote " + rightSystem.getMachineName() + " ip interface  " +
                        remoteIPInterfaceName + " to local ip interface address " + localIPInterfaceAddress + ". Error: " + e.getMessage());
            }
        }
        updateAreas();
    }
    /**
     * The left system's machine name is the default. The right system's own target name is
     * preferred when it exists, because it may differ from the machine name only in letter case.
     */
    protected String getNameOfLeftSystemAsTargetInRightSystem() {
        String targetNameToUse = leftSystem.getMachineName();

        if (rightSystem != null) {
            //check if the name of the left system appears as a target in the right system.
            Target leftSystemTargetOnRightSystem = MirrorUtils.getTargetObjectForSystem(rightSystem, leftSystem);

            if (leftSystemTargetOnRightSystem != null) {
                //take the name of the target from the right system object, as the given target might have differed
                //in case insensitive but still being the same target.
                targetNameToUse = leftSystemTargetOnRightSystem.getName();
            }
        }
        return targetNameToUse;
    }
    /**
     * Add the remote FC port to the selected target on the left system
     */
    private String runFCAddTargetPortCommand(String remoteWWPN) {
        log.debug("Going to add port " + remoteWWPN);

        String fullCommand = Constants.TARGET_PORT_NEW[1] +
        "fcaddress=" + remoteWWPN + " " +
        "target=" + StorageUtil.addQuoteToName(targetName);

        return StorageFunctions.runSetCommandWithErrorMessageSystemState(leftSystem, this, Constants.TARGET_PORT_NEW[1],
                fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);
    }
    private String runFCAddLocalPortCommand(String localWWPN) throws Exception {
        log.debug("Going to add symmetrical port " + localWWPN);

        String fullCommand = Constants.TARGET_PORT_NEW[1] +
                "fcaddress=" + localWWPN + " " +
                "target=" + StorageUtil.addQuoteToName(leftSystem.getMachineName());

        ScriptCommandResultObject addTargetPortResult = StorageFunctions.runSetCommandWithFullResult(rightSystem,
                this, Constants.TARGET_PORT_NEW[1], fullCommand, "", "", /*justTest*/false, /*informFlag*/false, /*showBusyWhileRunningCommand*/false,
                /*avoidVersionCheck*/false);

        // An already defined FC port counts as success. Like a successful run, it returns null;
        // only other failures return the result's message.
        if ("PORT_EXISTS".equals(addTargetPortResult.getXMLcode())) { // FC port is already defined for this target
            return null;
        }
        return addTargetPortResult.isSuccessful() ? null : addTargetPortResult.getXMLmsg();
    }

	private String runFCDeleteTargetPortCommand(String remoteWWPN)
	{
		log.debug("Going to delete port " + remoteWWPN);
		// Runs on the left system against the current targetName.
		String fullCommand = Constants.TARGET_PORT_DELETE[1] + "fcaddress="+remoteWWPN+" "+"target="+StorageUtil.addQuoteToName(this.targetName);
		return StorageFunctions.runSetCommandWithErrorMessageSystemState(this.leftSystem, this, Constants.TARGET_PORT_DELETE[1],fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);
	}
	private String runFCDeleteLocalPortCommand(String localWWPN, String connTargetName) throws Exception
	{
		log.debug("Going to delete symmetrical port " + localWWPN);
		// Without a connection target name, the left machine's name is used as the target on the
		// right system.
		String fullCommand = Constants.TARGET_PORT_DELETE[1] + "fcaddress=" + localWWPN + " " + "target="+StorageUtil.addQuoteToName(connTargetName != null ? connTargetName : this.leftSystem.getMachineName());
		return StorageFunctions.runSetCommandWithErrorMessageSystemState(this.rightSystem, this, Constants.TARGET_PORT_DELETE[1], fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);
	}
	/** a null remote WWPN is treated as an existing connection */
	private boolean doesFCConnectionExist(int localModule, int localPortInModule, String remoteWWPN, SystemState localSystem) {
		// A null WWPN is reported as existing so that callers issue no define command for it.
		if (remoteWWPN == null)
			return true;
		Collection<XIVAbstractObject> targetConnectivities = getObjectsByType(localSystem, ObjectsManager.ObjectType.TARGET_CONNECTIVITY);
		for (XIVAbstractObject conn : targetConnectivities) {
			TargetConnectivity oneConnection = (TargetConnectivity)conn;
			String fcComponentID = oneConnection.getLocalFC();
			if (fcComponentID.equals(""))
				continue; // no local FC port
			int module = StorageUtil.getComponentID(fcComponentID, 3);
			int portInModule = StorageUtil.getComponentID(oneConnection.getLocalFC(), 4);
			String wwpn = oneConnection.getRemotePort();
			// Module numbers are converted with the side flag of the system searched, which is
			// left only when localSystem equals leftSystem.
			boolean isLocal = localSystem.equals(leftSystem);
			if (wwpn.equals(remoteWWPN) &&
					module == convertModuleIndexToModuleReal(localModule, isLocal) &&
					portInModule == localPortInModule) {
			   	return true;
			}
		}
		return false;
	}
	private void runFCConnectionCommandsForAutoDetection(boolean shouldAddAll) {
		MultipleCommandsUtil.runMultipleCommandWithLogics(new FCAutoDetectionApply(shouldAddAll));
	}
	private class FCAutoDetectionApply implements MultipleCommandsUtil.MultiCommandWithLogics {
		private boolean shouldAddAll;
		private String txt;
		private int percents;
		private int totalNum;
		private int currentNum;

		public FCAutoDetectionApply(boolean shouldAddAll) {
			super();
			this.shouldAddAll = shouldAddAll;
		}

		@Override
		public void pause() {
		}

		@Override
		public void resume() {
			// Restores the last reported progress after a pause.
			MultipleCommandsUtil.setProgress(percents, txt);
		}

		@Override
		public void run() {
			// Nothing runs while an approval is in progress, when auto detection is not valid or
			// supported, or when the left system is in mode 1.
			if(autoDetectApproveIsRunning || !isAutoDetectIsValid() || !isAutoDetectionSupportedWithTarget() || (leftSystem.getMode() == 1))
				return;

			// A negative connectionsId means there are no connection areas to scan.
			if (connectionsId < 0)
				return;

			boolean foundAutoDetectLTR = false;
			boolean foundAutoDetectRTL = false;
			Vector<XIVComponentArea> adAreas = new Vector<XIVComponentArea>();
			for (int i = connectionsId; i < areas.size(); i++) {
				XIVComponentArea area = areas.get(i);
				log.debug("In connection loop " + i + ". connection ID? " + area.getID() + ". isAutoDetected? " + area.getBoolArg(2));
				boolean isAutoDetected = area.getBoolArg(2);
				boolean isLeftToRight = area.getBoolArg(3);
				// Without shouldAddAll only the areas marked in selectedConnection are applied.
				if (isAutoDetected && (shouldAddAll || selectedConnection[i - connectionsId])) {
					foundAutoDetectLTR = foundAutoDetectLTR || isLeftToRight;
					foundAutoDetectRTL = foundAutoDetectRTL || !isLeftToRight;
					log.debug("Going to add auto detection " + area.getID());
					adAreas.add(area);	
				}
			}
			// Turn on the filter for each direction being added, so the new connections are shown
			// once the areas are rebuilt.
			isFilterLocalConnectionsOn = isFilterLocalConnectionsOn || foundAutoDetectLTR;
			isFilterRemoteConnectionsOn = isFilterRemoteConnectionsOn || foundAutoDetectRTL;

			updateAreas();

			// Emptied before each batch so it only reflects the current run.
			portsAddedInAutoDetect.clear();
			/* Issue the commands */
			percents = 0;
			totalNum = adAreas.size();
			MultipleCommandsUtil.showProgress();
			for (int i = 0; i < totalNum; i++) {
				XIVComponentArea area = adAreas.get(i);
				currentNum = i + 1;
				int localPortModule = Integer.parseInt(area.getStrArg(1));
				int localPortIndexInModule = Integer.parseInt(area.getStrArg(2));
				int remotePortModule = Integer.parseInt(area.getStrArg(3));
				int remotePortIndexInModule = Integer.parseInt(area.getStrArg(4));
				boolean isLeftToRight = area.getBoolArg(3);

				String localPort = isLeftToRight ? StorageUtil.getFCPortComponentID(1, localPortModule, localPortIndexInModule) : StorageUtil.getFCPortComponentID(1, remotePortModule, remotePortIndexInModule);
				String remotePort = isLeftToRight ? area.getStrArg(5) : getWWPN(true, 1, convertModuleRealToModuleIndex(localPortModule, true), localPortIndexInModule);
				
				// The area stores real module numbers, so both modules go back to indexes here.
				// Left-to-right defines on the left system, the other direction mirrors onto the
				// right one.
				String result = runFCConnectionCommand(convertModuleRealToModuleIndex(Integer.parseInt(area.getStrArg(1)),true), Integer.parseInt(area.getStrArg(2)), convertModuleRealToModuleIndex(Integer.parseInt(area.getStrArg(3)),false), Integer.parseInt(area.getStrArg(4)), area.getStrArg(5), isLeftToRight);
				if(result == null){
					txt = BundleManager.getInstance().getMessage(Resource.messages, "DEFINING_CONNECTIVITY", localPort, remotePort, currentNum, totalNum);
					// Float division keeps partial steps, e.g. 3 of 4 gives 75 where integer
					// division would give 0. totalNum is never 0 here because the loop body does
					// not run then.
					percents = (int)((float)currentNum / (float)totalNum * 100f);
					MultipleCommandsUtil.setProgress(percents, txt);
				}
				else{ // Error - report it and stop running
					String errorMsg = BundleManager.getInstance().getMessage(Resource.messages, "DEFINING_CONNECTIVITY_FAILURE", localPort, remotePort, currentNum, totalNum);
					MultipleCommandsUtil.abort(leftSystem.getMachineName(), percents, errorMsg, result);
					return;
				}
			}
			
			// Clean up
			try {
				// Selections are cleared only after every command succeeded. Any exception here is
				// logged and the run still finishes.
				for(int i=connectionsId;i<areas.size();i++)
					selectedConnection[i-connectionsId] = false;
			} catch (Exception e) {
				log.error("could not unselect connections. CONNECTIONS_ID=" + connectionsId, e);
			}
			// Waits for the changes on both systems before the progress dialog is closed.
			MishmashManager.waitForChangesGetOnCleintAndMSMS(true, rightSystem, leftSystem);
			MultipleCommandsUtil.done();
		}
	}
	private String runFCConnectionCommand(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String remoteWWPN, boolean isLeftToRight) {
		String result = null;
		// Cleared on every call, before any command runs.
		isExitWarningNeeded = false;
		if (!isLeftToRight && rightSystem != null) {
			try {
				if (rightSystem != null) {
					result = runFCConnectionCommandSymmetrical(localModule, localPortInModule, remoteModule, remotePortInModule);
				}
			} catch (Exception e) {
				log.warn(leftSystem.getMachineName() + ": Couldn't create symmetrical connectivity between remote " + rightSystem.getMachineName() + " module " + remoteModule + " port " + remotePortInModule + " to local module " + localModule + " port " + localPortInModule + ". Error: " + e.getMessage());
			}
		} else {
			log.debug("Going to run fc connection between " + convertModuleIndexToModuleReal(localModule, true) + "," +localPortInModule + "," + convertModuleIndexToModuleReal(remoteModule, false) + "," + remotePortInModule);

			if (rightSystem != null) {
				
				// The left system's WWPN is first registered as a target port on the right system;
				// failure is only logged and does not stop the left-side define.
				String localPortWWPN = getWWPN(true, 1, localModule, localPortInModule); // for the symmetrical
				// checkUniqueValue gates the add, so a WWPN already defined as a target port is
				// not added a second time.
				boolean unique = checkUniqueValue(rightSystem, ObjectsManager.ObjectType.TARGET_PORT, localPortWWPN, TARGET_PORT_FC_ADDRESS_GETTER);
				if (unique) { // run link only if this wwpn is unique
					try {
						if (runFCAddLocalPortCommand(localPortWWPN) != null) { // We only log an error
							log.error(new XIVLogMessage(rightSystem.getMachineName(), "Failed to define the wwpn of system " + leftSystem.getMachineName() + " on system " + rightSystem.getMachineName()));
						}
					} catch (Exception e) { // We only log an error
						log.error(new XIVLogMessage(rightSystem.getMachineName(), "Failed to define the wwpn of system " + leftSystem.getMachineName() + " on system " + rightSystem.getMachineName()), e);
					}
				}
			}

			// Nothing to create if the connection exists or there is no remote WWPN
			if (doesFCConnectionExist(localModule, localPortInModule, remoteWWPN, leftSystem)) {
				return null;
			}
			log.debug("Going to create connectivity between " + convertModuleIndexToModuleReal(localModule, true) + "-" +localPortInModule + " to " + remoteWWPN);

			boolean unique = checkUniqueValue(leftSystem, ObjectsManager.ObjectType.TARGET_PORT, remoteWWPN, TARGET_PORT_FC_ADDRESS_GETTER);
			if (unique) { // run link only if this wwpn is unique

				String error = runFCAddTargetPortCommand(remoteWWPN);
				if (error != null) { // There was an error, return result
					return error;
				}
			}
			String localPort = StorageUtil.getFCPortComponentID(1, convertModuleIndexToModuleReal(localModule,true),localPortInModule);
			String fullCommand = "target_connectivity_define"+" local_port="+StorageUtil.addQuoteToName(localPort)+" "+"fcaddress="+remoteWWPN+" "+"target="+StorageUtil.addQuoteToName(this.targetName);
			ScriptCommandResultObject fullResult = StorageFunctions.runSetCommandWithFullResult(leftSystem, this, "target_connectivity_define ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);
			
			if (!fullResult.isSuccessful()){
				return fullResult.getXMLmsg();
			}

			if (rightSystem != null) {
				FCPort remotePort = (FCPort)findObjectByVal(rightSystem, ObjectsManager.ObjectType.FC_PORT, remoteWWPN, FC_PORT_WWPN_GETTER);
				// A remote port whose role is not Target marks the connection as bad, which
				// enables the bad-connections filter instead of the local one. A port not found
				// counts as good.
				boolean isBadConnection = remotePort != null ? remotePort.getRole() != FCPort.FCRole.Target : false;
				if (isBadConnection)
					isFilterBadConnectionsOn = true;
				else
					isFilterLocalConnectionsOn = true;
			}
		}
		updateAreas();
		
		return result;
	}
	private String runFCConnectionCommandSymmetrical(int localModule, int localPortInModule, int remoteModule, int remotePortInModule) throws Exception {

		String localWWPN = getWWPN(true, 1,localModule, localPortInModule);
		String remoteWWPN = getWWPN(false, 1, remoteModule, remotePortInModule);
		
		// Mirror of the left-to-right case: the right system's WWPN is defined on the left, and a
		// failure there is only logged.
		if (checkUniqueValue(leftSystem, ObjectsManager.ObjectType.TARGET_PORT, remoteWWPN, TARGET_PORT_FC_ADDRESS_GETTER)) { // run link only if this wwpn is unique
			
			String error = runFCAddTargetPortCommand(remoteWWPN);
			if (error != null) {
				log.error(new XIVLogMessage(this.leftSystem.getMachineName(), "Could not define the remote wwpn on the system " + this.leftSystem.getMachineName() + ": " + error));
			}			
		}
		
		// Nothing to create if the connection exists or there is no local WWPN
		if (doesFCConnectionExist(localModule, localPortInModule, localWWPN, rightSystem)) {
			return null;
		}
		log.debug("Going to create symmetrical connectivity between " + remoteModule + "-" + remotePortInModule + " to " + localWWPN);
		if (checkUniqueValue(rightSystem, ObjectsManager.ObjectType.TARGET_PORT, localWWPN, TARGET_PORT_FC_ADDRESS_GETTER)) { // run link only if this wwpn is unique
			
			String error = runFCAddLocalPortCommand(localWWPN);
			if (error != null)
				return error;
		}

		String localFCPort = StorageUtil.getFCPortComponentID(1, convertModuleIndexToModuleReal(remoteModule,false), remotePortInModule);
		// On the right system the target is named after the left machine, and the local port comes
		// from the remote module.
		String fullCommand = "target_connectivity_define"+" local_port="+StorageUtil.addQuoteToName(localFCPort)+" "+"fcaddress="+localWWPN+" "+"target="+StorageUtil.addQuoteToName(this.leftSystem.getMachineName());
		ScriptCommandResultObject fullResult = StorageFunctions.runSetCommandWithFullResult(rightSystem, this, "target_connectivity_define ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);

		if (!fullResult.isSuccessful())
			return fullResult.getXMLmsg();
		
		FCPort localPort = (FCPort)findObjectByVal(leftSystem, ObjectsManager.ObjectType.FC_PORT, localWWPN, FC_PORT_WWPN_GETTER);
		boolean isBadConnection = localPort != null ? localPort.getRole() != FCPort.FCRole.Target : false;
		if (isBadConnection)
			isFilterBadConnectionsOn = true;
		else
			isFilterRemoteConnectionsOn = true;

		return null;
	}
	/**
	 * Argument layout read back by the auto-detection run: str 1-4 real module and port numbers,
	 * str 5 remote WWPN or IP, str 6 target name. bool 0 up, 1 active, 2 auto-detected, 3
	 * left-to-right.
	 */
	private XIVComponentArea createConnectionArea(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String remoteWWPNorIP, boolean isActive, boolean isUp, boolean isAutoDetected, boolean isLeftToRight, String connTargetName) {
		XIVComponentArea area = new XIVComponentArea(createConnectionPolygon(localModule, localPortInModule, remoteModule, remotePortInModule, isUp && isActive));
        area.setType("connection");
        area.setID("connection-" + localModule + "-" + localPortInModule + "-" + remoteModule + "-" + remotePortInModule);
		area.setStrArg(1, "" + localModule);
		area.setStrArg(2, "" + localPortInModule);
		area.setStrArg(3, "" + remoteModule);
		area.setStrArg(4, "" + remotePortInModule);
		area.setStrArg(5, remoteWWPNorIP);
		area.setStrArg(6, connTargetName);
        area.setBoolArg(0, isUp);
        area.setBoolArg(1, isActive);
        area.setBoolArg(2, isAutoDetected);
        area.setBoolArg(3, isLeftToRight);
        return area;
	}
	/**
	 * IP variant: str 0 remote interface name, 5 remote address, 6 and 7 local interface name and
	 * address, 8 target name. The target name slot differs from the FC variant.
	 */
	private XIVComponentArea createConnectionArea(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName, String remoteIPInterfaceAddress, boolean isActive, boolean isUp, boolean isAutoDetected, boolean isLeftToRight, String connTargetName) {
		XIVComponentArea area = new XIVComponentArea(createConnectionPolygon(localModule, localPortInModule, remoteModule, remotePortInModule, isUp && isActive));
        area.setType("connection");
        area.setID("connection-" + localModule + "-" + localPortInModule + "-" + remoteModule + "-" + remotePortInModule);
		area.setStrArg(1, "" + localModule);
		area.setStrArg(2, "" + localPortInModule);
		area.setStrArg(3, "" + remoteModule);
		area.setStrArg(4, "" + remotePortInModule);
		area.setStrArg(5, remoteIPInterfaceAddress);
		area.setStrArg(6, localIPInterfaceName);
		area.setStrArg(7, localIPInterfaceAddress);
		area.setStrArg(0, remoteIPInterfaceName);
		area.setStrArg(8, connTargetName);
        area.setBoolArg(0, isUp);
        area.setBoolArg(1, isActive);
        area.setBoolArg(2, isAutoDetected);
        area.setBoolArg(3, isLeftToRight);
        return area;
	}
	private XIVComponentArea getAggregatedConnectionArea(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName, String remoteIPInterfaceAddress, boolean isActive, boolean isUp, boolean isAutoDetected, boolean isLeftToRight, String connTargetName) {
		if (connectionsId < 0)
			return null;

		int upIndex = 0;
		int downIndex = 1;
		// The counter slot follows isUp && isActive, but the ID below follows isUp alone, so an up
		// but inactive connection joins the "Up" area and still bumps the down counter (intArg 1).
		int indexOfNumOfConns = isUp && isActive ? upIndex : downIndex;

		String theIdToLookFor = createAggregatedId(localModule, localPortInModule, remoteModule, remotePortInModule, isUp);
		// The search starts one slot before connectionsId, so the area just before the connections
		// is checked too.
		for (int i = connectionsId - 1; i < areas.size(); i++)
		{
			XIVComponentArea area = areas.get(i);
			if (area.getType().equals("connection") && area.getID().equals(theIdToLookFor)) {
				// Bingo! we found the connection we were looking for
				int current = area.getIntArg(indexOfNumOfConns);
				area.setIntArg(indexOfNumOfConns, current + 1);
				return area;
			}
		}

		// The new area is not added to areas here; only an existing match has its counter updated
		// in place.
		XIVComponentArea connArea = createConnectionArea(localModule, localPortInModule, remoteModule, remotePortInModule, localIPInterfaceName, localIPInterfaceAddress, remoteIPInterfaceName, remoteIPInterfaceAddress, isActive, isUp, isAutoDetected, isLeftToRight, connTargetName);
        connArea.setID(theIdToLookFor);
        connArea.setIntArg(indexOfNumOfConns, 1);
        return connArea;
	}
	private String createAggregatedId(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, boolean isUp) {
		// Zoomed in, each side is keyed by module and port, e.g. "connection-4-1-7-2-Up"; zoomed
		// out, all ports of a range share one area.
		String left = isZoomedIn(true) ? localModule + "-" + localPortInModule : NodeRange.findRange(localModule).name();
		String right = isZoomedIn(false) ? remoteModule + "-" + remotePortInModule : NodeRange.findRange(remoteModule).name();
		String upOrDown = isUp ? "Up" : "Down";
		return "connection-" + left + "-" + right + "-" + upOrDown;
	}
	// outline of the local machine, relative to its target position
	private Polygon createLocalMachinePolygon() {
		Polygon poly = new Polygon();
		int localX = getLocalTargetX();
		int localY = getLocalTargetY();
		// Offsets from the local target position, in drawing order.
		int[] pX = {42, 74, 7, 159, 82, 52};
		int[] pY = {12, -2, 4, 337, 350, 309};
		for (int i = 0; i < pX.length; i++)
			poly.addPoint(localX + pX[i], localY + pY[i]);
		return poly;
	}
	// outline of the remote machine, relative to its target position
	private Polygon createRemoteMachinePolygon() {
		Polygon poly = new Polygon();
		int remoteX = getRemoteTargetX();
		int remoteY = getRemoteTargetY();
		// Offsets from the remote target position, in drawing order.
		int[] pX = {64, 149, 179, 170, 139, 64};
		int[] pY = {5, -2, 12, 307, 349, 337};
		for (int i = 0; i < pX.length; i++)
			poly.addPoint(remoteX + pX[i], remoteY + pY[i]);
		return poly;
	}

  public void switchTarget() {
    XIVDialogParm parm = new XIVDialogParm();
    Object[] targetList = StorageFunctions.getTargetsForDM(getSystem(true)).toArray();
    parm.setList(targetList);

    // Preselects the current target. If it is not in the list, the dialog's default selection
    // stays.
    for (int i = 0; i < targetList.length; i++) {
      if (((Target) targetList[i]).getName().equals(targetName)) {
        parm.setSelectedComboIndex(i);
        break;
      }
    }

    String label = BundleManager.getInstance().getMessage(Resource.labels, "SELECT_DM_TARGET");
    XIVDialog targetsDialog = new XIVDialog(Constants.TITLE_SELECT_TARGET, label, 2, 5, parm);
    targetsDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

    // The portal flag brackets the dialog display and is cleared after setVisible returns.
    XIVPortal.setModalDialogIsOpened(true);
    targetsDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);

    String newTarget = parm.getReturnString();
    // No switch when nothing was returned or the same target was picked.
    if (newTarget != null && !newTarget.equals(targetName)) {
      switchToTarget(parm.getReturnString());
    }
  }
  public String getCurrentTarget() {
    return targetName;
  }
  public void setTargetProtocol(String targetProtocol) {
    this.targetProtocol = targetProtocol;
  }
  public void refresh(boolean isVisible) {
    // Nothing is refreshed while the proxy reconnects.
    if (MishmashManager.getInstance().proxyIsReconnecting()) {
      return;
    }

    log.debug("Clearing cache, Refreshing Targets isVisible = " + isVisible);
    // In the DM view with no target, the first DM target is taken, or "" when there is none.
    if (!hasTarget() && getSystem(true) != null && isShowingDM) {
      Collection<Target> dmTargets = StorageFunctions.getTargetsForDM(getSystem(true));
      init(getCurrentSystem(), (dmTargets.size() > 0) ? ((Target) dmTargets.toArray()[0]).getName() : "", getStage());
    }

    if (isVisible) {
      log.debug("Changed in target - Refreshing. IsVisible? " + isVisible + ", current Target=" + getCurrentTarget());
      switchToTarget();
    }

    updateToolBarState();
    updateAreas();
  }
  public synchronized void switchToTarget() {
    switchToTarget(targetName);
  }
  public synchronized void switchToTarget(String targetName) {
    this.targetName = targetName;
    this.targetNameLabel = targetName;

    // Without a fault record only the protocol and mirroring flag are refreshed from the left
    // system, and areas are not rebuilt.
    TargetFault targetFault = getTargetFault();
    if (targetFault == null) {
      updateTargetProtocolAndIsXiv();
      return;
    }
    setTargetProtocol(targetFault.getTarget().getProtocol());
    switchToTarget(targetName, targetProtocol);
  }
  private synchronized void matchTargetToSystem(String newTargetName, String targetProtocol) {
    if (isShowingDM) {
      rightSystem = null;
      return;
    }
  }
  public synchronized void switchToTarget(String newTargetName, String targetProtocol) {
    // Kept to decide below whether the selection must be cleared.
    String previousTarget = targetName;

    if (rightSystem == null) {
      hideAutoDetectConnections();
    }
    targetName = newTargetName;
    setTargetProtocol(targetProtocol);

    // Area indices from the previous target are cleared before areas are rebuilt. The aggregated
    // module ids are not cleared here.
    otherId = -1;
    localTargetId = -1;
    localPortTargetId = -1;
    remoteTargetId = -1;
    remotePortTargetId = -1;
    connectionsId = -1;

    matchTargetToSystem(newTargetName, targetProtocol);
    SystemState newTarget;

    // In the DM view the right side never shows a system.
    if (isShowingDM) {
      newTarget = null;
    } else {
      TargetFault targetFault = getTargetFault();
      // A perfect match finds the system by target name. A ports-only match uses the matched
      // system id and shows both names in the label. Any other case leaves no right system.
      if (targetFault.isPerfectMatch()) {
        newTarget = SystemsManager.getInstance().getSystem(null, targetFault.getTargetName());
      } else if (MirrorUtils.isTargetIsFaultyButPortsMatches(targetFault)) {
        newTarget = SystemsManager.getInstance().getSystemById(targetFault.getMatchedSystemId());
        this.targetNameLabel = BundleManager.getInstance().getMessage(Resource.labels, "MATCHING_TARGET_LABEL",
            newTargetName, newTarget.getMachineName());
      } else {
        newTarget = null;
      }
    }

    rightSystem = newTarget;

    // Selection is cleared only when the target name actually changed.
    if (targetName != null && !targetName.equals(previousTarget)
        || (targetName == null && newTargetName != null)) {
      resetSelectedAll();
    }
    loadTargetConfiguration();
    updateAreas();
  }
  private void loadTargetConfiguration() {
    boolean notExistsInLeft = checkUniqueValue(leftSystem, ObjectsManager.ObjectType.TARGET, targetName, TARGET_NAME_GETTER);
    // The target name is reset when the left-side check is true and either there is no right
    // system or the right-side check on the left machine name is true. Outside the DM view the
    // stage also zooms out.
    if (notExistsInLeft &&
        (rightSystem == null ||
            checkUniqueValue(rightSystem, ObjectsManager.ObjectType.TARGET, leftSystem.getMachineName(), TARGET_NAME_GETTER)
        )
        ) {
      resetTargetName();
      if (!isShowingDM) {
        XIVDesktop.getInstance().getConnectivityFrame().getStage().zoomOut();
      }
    }

    // An empty name stops loading here.
    if (targetName.length() == 0) {
      return;
    }

    log.debug("Going to load target " + targetName);

    updateTargetProtocolAndIsXiv();

    log.debug("Switching to target " + targetName + " of protocol " + targetProtocol);
  }
  private void updateTargetProtocolAndIsXiv() {
    try {
      if (targetName.trim().length() == 0)
        return;

      Target targetObject = (Target)findObjectByVal(leftSystem, ObjectsManager.ObjectType.TARGET, targetName, TARGET_NAME_GETTER);

      if (targetObject == null) {
        log.warn("Couldn't update protocol of target (TragetObject is null)");
        return;
      }

      setTargetProtocol(targetObject.getProtocol());
      isXIVTarget = targetObject.isMirroring();

    } catch (Exception e) {
      log.error("Couldn't update protocol of target " + targetName + ". Error: " + e.getMessage());
    }
  }
  private int getTargetPortsAmount() {
    int portCounter = 0;
    Collection<XIVAbstractObject> targetPorts = getObjectsByType(leftSystem, ObjectsManager.ObjectType.TARGET_PORT);
    for (XIVAbstractObject tp : targetPorts) {
      TargetPort onePort = (TargetPort) tp;
      // Counts only left-system ports that belong to the current target.
      if (!targetName.equals(onePort.getTargetName())) {
        continue;
      }
      ++portCounter;
    }
    return portCounter;
  }
  public synchronized int updateTargetsAreas(final int shapeCounterValue) throws Exception {
    int shapeCounter = shapeCounterValue;

    otherId = shapeCounter++;
    // The alert icon area is padded by 2 px on each side.
    area = new XIVComponentArea(
        new Rectangle(getRemoteTargetAlertIconX() - 2, getRemoteTargetAlertIconY() - 2, 28, 26));
    area.setType("targetAlertIcon");
    area.setID("targetAlertIcon");
    areas.addElement(area);

    if (targetMachineTitleRect != null) {
      area = new XIVComponentArea(targetMachineTitleRect);
      area.setType("targetTitle");
      area.setID("targetTitle");
      areas.addElement(area);
      // The title takes a slot only when its rectangle is known.
      ++shapeCounter;
    }

    return shapeCounter;
  }
  public synchronized int updateAutoDetectAreas(final int shapeCounterValue) throws Exception {
    int shapeCounter = shapeCounterValue;

    if (isAnyAutoDetectConn) {

      area = new XIVComponentArea(getTargetADSmallLX() + rSmall, getTargetADSmallY() + rSmall, rSmall, rSmall);
      area.setType("targetADRun");
      area.setID("targetADRun");
      areas.addElement(area);
      ++shapeCounter;

      area = new XIVComponentArea(getTargetADRunX() + rBig, getTargetADRunY() + rBig - 5, rBig, rBig);
      area.setType("targetADApprove");
      area.setID("targetADApprove");
      areas.addElement(area);
      ++shapeCounter;

      area = new XIVComponentArea(getTargetADSmallRX() + rSmall, getTargetADSmallY() + rSmall, rSmall, rSmall);
      area.setType("targetADClear");
      area.setID("targetADClear");
      areas.addElement(area);

    } else {
      // Uses the same rectangle as the approve area above, so the big circle is "run" when no
      // auto-detected connections exist and "approve" when they do.
      area = new XIVComponentArea(getTargetADRunX() + rBig, getTargetADRunY() + rBig - 5, rBig, rBig);
      area.setType("targetADRun");
      area.setID("targetADRun");
      areas.addElement(area);
    }
    // Advances the counter for the last area of either branch. The auto-detect branch adds 3 areas
    // and 3 counts; the other branch adds 1 area and 1 count.
    ++shapeCounter;

    return shapeCounter;
  }
  /**
   * Calculates the XIVAreas of the local machine: its aggregated modules, patch panel, IP interfaces,
   * ports, connection points, racks and title.
   *
   * @return the shape counter after the added areas.
   * @throws Exception
   */
  public synchronized int updateLocalAreas(final int shapeCounterValue) throws Exception {
    int shapeCounter = shapeCounterValue;
    final boolean localMachine = true;     // just for semantics...

    shapeCounter = updateAggregatedModulesAreas(shapeCounter, localMachine);// must be first, to catch clicks before the lower areas

    // area used as a connectivity area for the whole local machine:
    if (!isZoomedIn(true)) {
      // Not zoomed in: only racks and title get areas, and the port ids keep the -1 set on target
      // switch.
      shapeCounter = updateLocalMachineTitleArea(shapeCounter);
      return shapeCounter;
    }

    // Index of the "local" area. localPP then takes the next slot.
    this.localTargetId = shapeCounter++;

    area = new XIVComponentArea(new Rectangle());
    area.setType("local");
    area.setID("local");
    areas.addElement(area);

    area = new XIVComponentArea(
        new Rectangle(getLocalPPX() + 5, getLocalPPY() + 8, ppW - 71, ppH - 16));
    area.setType("localPP");
    area.setID("localPP");
    areas.addElement(area);
    ++shapeCounter;

    final boolean isFC = TargetProtocols.isFC(targetProtocol);
    final boolean isISCSI10GE = isISCSI10GE(localMachine) && !isFC;

    int modulesPerPP = getModulesPerPP(localMachine);

    for (int i = 1; i <= modulesPerPP; ++i) {
      if (!isFC) {
        Collection<XIVAbstractObject> ipInterfaces = getObjectsByType(leftSystem, ObjectsManager.ObjectType.IP_INTERFACE);
        for (XIVAbstractObject ip : ipInterfaces) {
          IPInterface oneInterface = (IPInterface) ip;
          // Only iSCSI interfaces on the module at index i of rack 1 get an area. Interfaces with
          // an empty port list are skipped below.
          if (oneInterface.getType() != IPInterface.IPIType.ISCSI || !oneInterface.getModule().equals(
              StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(i, localMachine)))) {
            continue;
          }

          String interfacePorts = oneInterface.getPorts();
          if (interfacePorts.equals("")) {
            continue;
          }
          if (!isAnyPortAssosiatedWithIPInterface(leftSystem, oneInterface)) {
          }

          int fixedPortY;
          // A comma after the first character means several ports, so one area spans two port
          // heights plus 29. Otherwise the list is one port number and goes through parseInt,
          // whose NumberFormatException leaves this method.
          if (interfacePorts.indexOf(",") > 0) {
            area = new XIVComponentArea(
                new Rectangle(getIPInterfaceX(localMachine) - 2, getIPInterfaceY(localMachine, i, -1) - 2, ppW - 31,
                    2 * getPortH(localMachine) + 29));
          } else {
            if (isGen3OrSDSSystem(localMachine)) {
              // 10GE iSCSI ports sit 14 px lower, and every Gen3 y here takes the same shift.
              fixedPortY = getIPInterfaceY(localMachine, i, Integer.parseInt(interfacePorts)) + (isISCSI10GE ? 14 : 0);
              area = new XIVComponentArea(
                  new Rectangle(getIPInterfaceX(localMachine) - 2, fixedPortY,
                      XIVImages.getTargetIPFrameGen3(0).getWidth(null), getPortH(localMachine)));
            } else {
              area = new XIVComponentArea(
                  new Rectangle(getIPInterfaceX(localMachine) - 2,
                      getIPInterfaceY(localMachine, i, Integer.parseInt(interfacePorts)) - 2, ppW - 31,
                      getPortH(localMachine) + 13));
            }
          }
          setAreaAsIpInterface(area, "localIPInterface", oneInterface, shapeCounter);
          ++shapeCounter;
        }
      }
    }

    // Counter value at the first port area.
    this.localPortTargetId = shapeCounter;

    for (int i = 1; i <= modulesPerPP; ++i) {
      int fixedPortY;

      int portsPerModule = getPortsPerModule(localMachine);
      // Each port takes two counter slots, one for the port area and one for its point area. This
      // holds even when the point is registered as an IP interface instead.
      for (int j = 1; j <= portsPerModule; ++j) {
        if (isGen3OrSDSSystem(localMachine)) {
          fixedPortY = getPortY(getLocalPPY(), i, j, localMachine) + (isISCSI10GE ? 14 : 0);
          area = new XIVComponentArea(new Rectangle(getPortX(getLocalPPX(), j, localMachine), fixedPortY,
              getPortW(localMachine), getPortH(localMachine)));
        } else {
          // Older layouts inset the port area by 5 px on each side, so width and height shrink by
          // 10.
          area = new XIVComponentArea(new Rectangle(getPortX(getLocalPPX(), j, localMachine) + 5,
              getPortY(getLocalPPY(), i, j, localMachine) + 5, getPortW(localMachine) - 10, getPortH(localMachine) - 10));
        }
        area.setType("localPort");
        area.setID("localPort-" + i + "-" + j);
        area.setStrArg(1, "" + i);
        area.setStrArg(2, "" + j);
        area.setBoolArg(0, isValidPort(localMachine, 1, i, j));
        areas.addElement(area);
        ++shapeCounter;

        boolean isValidPort = isValidPort(localMachine, 1, i, j);
        // FC initiator ports get a wider 40x16 area for the connection arrow.
        if (isShowingConnectionArrows() && isValidPort && isFCPortInitiator(localMachine, i, j)) {
          area = new XIVComponentArea(
              new Rectangle(getPointX(getLocalPPX(), localMachine), getPointY(getLocalPPY(), i, j, localMachine), 40, 16));
        } else if (isGen3OrSDSSystem(localMachine)) {
          fixedPortY = getPointY(getLocalPPY(), i, j, localMachine) + 8 + (isISCSI10GE ? 14 : 0);
          area = new XIVComponentArea(getPointX(getLocalPPX(), localMachine) + 7, fixedPortY, 9, 9);
        } else {
          // Outside FC, this point area has zero width and height.
          area = new XIVComponentArea(getPointX(getLocalPPX(), localMachine) + 7,
              getPointY(getLocalPPY(), i, j, localMachine) + 8, isFC ? 9 : 0,
              TargetProtocols.isFC(targetProtocol) ? 9 : 0);
        }

        IPInterface ipInterfaceByName = null;

        // On Gen3/SDS iSCSI, a port's point bound to a known IP interface becomes that interface's
        // area instead of a "localPoint".
        if (isGen3OrSDSSystem(localMachine) && !isFC) {
          ISCSIPort iscsiPort = (ISCSIPort) getPortObject(localMachine, 1, i, j);
          if (iscsiPort != null) {
            String ipInterfaceName = iscsiPort.getIpInterface();
            ipInterfaceByName = getIpInterfaceByName(ipInterfaceName, getSystem(localMachine));
            if (ipInterfaceByName != null) {
              setAreaAsIpInterface(area, "localIPInterface", ipInterfaceByName, shapeCounter);
            }
          }
        }

        if (ipInterfaceByName == null) {
          area.setType("localPoint");
          area.setID("localPoint-" + i + "-" + j);
          area.setStrArg(1, "" + i);
          area.setStrArg(2, "" + j);
          area.setBoolArg(0, isValidPort);
          areas.addElement(area);
        }

        // Counts the point slot even when no "localPoint" area was added, keeping two slots per
        // port.
        ++shapeCounter;
      }
    }

    shapeCounter = updateLocalMachineTitleArea(shapeCounter);

    return shapeCounter;
  }
  private int updateLocalMachineTitleArea(int shapeCounter) {
    boolean localMachine = true;

    // rack:
    if (leftSystem.getNoRacks() > 1) {
      // Rack areas exist only with more than one rack and are numbered from 1.
      for (int i = 1; i <= leftSystem.getNoRacks(); ++i) {
        area = new XIVComponentArea(new Rectangle(
            getRackX(getPlateX(getLocalTargetX(), localMachine), leftSystem.getNoRacks(), i),
            getRackY(getPlateY(getLocalTargetY())), 32, 69));
        area.setType("localRack");
        area.setID("localRack-" + i);
        area.setStrArg(1, "" + i);
        areas.addElement(area);
        ++shapeCounter;
      }
    }
    if (localMachineTitleRect != null) {
      area = new XIVComponentArea(localMachineTitleRect);
      area.setType("localTitle");
      area.setID("localTitle");
      areas.addElement(area);
      ++shapeCounter;
    }
    return shapeCounter;
  }
  private int updateAggregatedModulesAreas(int shapeCounter, boolean localMachine) {
    List<NodeRange> ranges = null;
    // a single aggregated range is zoomed into directly, without areas of its own
    if (isSDS(getSystem(localMachine)) ) {
      ranges = getMinimalSetOfRanges(localMachine);
      if (ranges.size() == 1) {
        // Returns before recording an aggregated module id, so none is set for a single range.
        zoomIntoAggregatedModule(localMachine, ranges.get(0));
        return shapeCounter;
      }
    }

    int ppX = localMachine ? getLocalPPX() : getRemotePPX();
    int ppY = localMachine ? getLocalPPY() : getRemotePPY();

    if (localMachine) {
      localAggregatedModuleId = shapeCounter;
    } else {
      remoteAggregatedModuleId = shapeCounter;
    }

    if (isSDS(getSystem(localMachine))) {
      // When zoomed in, the zoom-out area replaces the per-range areas.
      if (isZoomedIn(localMachine)) {
        // zoom-out area beside the patch panel
        int gapFromPP = 30;
        int zoomOutAreaHeight = XIVImages.patchPanelAggregatedZoomOutBackgroundFull.getHeight(null);
        int leftAndRightInsets = 40;
        String zoomOutText =
            BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_AGGREGATED_MODULES_ZOOM_OUT");
        int textWidth = offGraphics.getFontMetrics(TEXT_STYLE_AGGREGATED.getFont()).stringWidth(zoomOutText);
        // Width is 40 plus the larger of the background image and the localized text. A 100 px
        // image and 130 px text give 170.
        int zoomOutAreaWidth =
            leftAndRightInsets + Math.max(XIVImages.patchPanelAggregatedZoomBackground.getWidth(null), textWidth);

        // left of the local patch panel, right of the remote one
        int zoomOutX = localMachine ? (getLocalPPX() - gapFromPP - zoomOutAreaWidth) : (getRemotePPX() + gapFromPP + ppW);
        int zoomOutCenterY = (localMachine ? getLocalPPY() : getRemotePPY()) + ppH / 2;
        // Centres the area vertically on the patch panel.
        Rectangle rect = new Rectangle(zoomOutX, zoomOutCenterY - zoomOutAreaHeight / 2, zoomOutAreaWidth,
            zoomOutAreaHeight);
        area = new XIVComponentArea(rect);
        area.setType(localMachine ? "localZoomOut" : "remoteZoomOut");
        area.setID(localMachine ? "localZoomOut" : "remoteZoomOut");
        areas.addElement(area);
        ++shapeCounter;
      } else {
        // ranges is set here, since the same isSDS test above filled it.
        for (int i = 0, aggregatedModulesCount = ranges.size(); i < aggregatedModulesCount; i++) {
          NodeRange nodeRange = ranges.get(i);
          int gapBetweenAggregatedModules = 13;
          int insets = gapBetweenAggregatedModules * 2;
          int rangeHeight = XIVImages.patchPanelAggregatedModules.getHeight(null);
          int rangeWidth = XIVImages.patchPanelAggregatedModules.getWidth(null);
          // Centres the stack of ranges in the patch panel height. For example, with ppH 300,
          // range height 50 and 3 ranges: (300 - (26 + 150 + 26)) / 2 = 49, so range 1 starts at
          // 49 + 63 = 112.
          int firstY = (ppH - (insets +
              aggregatedModulesCount * rangeHeight + (aggregatedModulesCount - 1) * gapBetweenAggregatedModules)) / 2;
          // y taken by the ranges before this one plus that by the gaps between those.
          int y = firstY + i * (rangeHeight + gapBetweenAggregatedModules);
          area = new XIVComponentArea(new Rectangle(ppX + 15, ppY + y, rangeWidth, rangeHeight));
          String type = localMachine ? "localAggregatedModules" : "remoteAggregatedModules";
          area.setType(type);
          // The range name is the ID, so a hit names the aggregated range.
          area.setID(nodeRange.name());
          areas.addElement(area);
          ++shapeCounter;
        }
      }
    }
    return shapeCounter;
  }

	// Refreshes the system's module set and returns the ranges holding iSCSI ports, highest range first
	private List<NodeRange> getMinimalSetOfRanges(boolean isLocalSystem) {
		//get all modules
		Set<Integer> modulesSet = isLocalSystem ? existingLocalModules : existingRemoteModules;
		// Cleared first so modules no longer reported by the system do not stay in the set.
		modulesSet.clear();
		Collection<XIVAbstractObject> modules = getObjectsByType(getSystem(isLocalSystem), ObjectsManager.ObjectType.MODULE);
		for(XIVAbstractObject mod : modules) {
			Module module = (Module) mod;
			// Field 3 of the component ID is taken as the module number.
			int moduleNum = StorageUtil.getComponentID(module.getComponentID(), 3);
			modulesSet.add(moduleNum);
		}

		//convert the modules of the iSCSI ports to ranges
		Set<NodeRange> aggregatedModulesSet = new HashSet<>();
		Collection<XIVAbstractObject> ipPorts = getObjectsByType(getSystem(isLocalSystem), ObjectsManager.ObjectType.ISCSI_PORT);
		for(XIVAbstractObject sp : ipPorts) {
			ISCSIPort ipPort = (ISCSIPort) sp;
			// Only ports in the iSCSI role count, other roles (e.g. management) are skipped
			if(ipPort.getRole() == ISCSIPort.ISCSIRole.iSCSI){
				int moduleNum = StorageUtil.getComponentID(ipPort.getModuleComponentId(), 3);
				// Each range from findRange goes into the set once, however many iSCSI ports fall
				// inside it.
				aggregatedModulesSet.add(NodeRange.findRange(moduleNum));
			}
		}

		List<NodeRange> aggregatedModulesList = new ArrayList<>(aggregatedModulesSet);
		Collections.sort(aggregatedModulesList, new Comparator<NodeRange>() {
			@Override
			public int compare(NodeRange nr1, NodeRange nr2) {
				// The comparison is negated, so ranges sort by fromModuleId in descending order.
				return -Integer.compare(nr1.fromModuleId, nr2.fromModuleId);
			}
		});

		return aggregatedModulesList;

	}
	// Zooming applies only to SDS systems, all others count as zoomed in
	private boolean isZoomedIn(boolean localMachine){
		// Only SDS systems have an aggregated level, so any other system is always drawn at full
		// detail.
		if (!isSDSSystem(localMachine)) {
			return true;
		} else {
			return localMachine ? isLocalZoomedIn:isRemoteZoomedIn;
		}
	}
	/**
	 * The flag and the range are set together; zoomOut clears both, so a zoomed-in side always has
	 * a range.
	 */
	private void zoomIntoAggregatedModule(boolean localMachine, NodeRange range) {
		if (localMachine) {
			isLocalZoomedIn = true;
			zoomedLocalRange = range;
		} else {
			isRemoteZoomedIn = true;
			zoomedRemoteRange = range;
		}
	}
	private void zoomOut(boolean localMachine) {
		if (localMachine) {
			isLocalZoomedIn = false;
			zoomedLocalRange = null;
		} else {
			isRemoteZoomedIn = false;
			zoomedRemoteRange = null;
		}
	}
	/**
	 * Fills string args 0 to 7 (counter, name, address, gateway, netmask, MTU, module, ports) and
	 * adds the area to the list itself. Callers must not add it a second time.
	 */
	private void setAreaAsIpInterface(XIVComponentArea currentArea, String type, IPInterface oneInterface, int shapeCounter) {
		currentArea.setType(type);
		currentArea.setID(type + "-" + oneInterface.getName());
		currentArea.setStrArg(0, ""+shapeCounter);
		currentArea.setStrArg(1, oneInterface.getName());
		currentArea.setStrArg(2, oneInterface.getIpAddress().toString());
		currentArea.setStrArg(3, oneInterface.getGateway().toString());
		currentArea.setStrArg(4, oneInterface.getNetmask().toString());
		currentArea.setStrArg(5,  oneInterface.getMtu().toString());
		currentArea.setStrArg(6, oneInterface.getModule());
		currentArea.setStrArg(7, oneInterface.getPorts());
		areas.addElement(currentArea);
	}
	/**
	 * Each area added takes the next counter value. The return value is the first unused one.
	 */
	public synchronized int updateRemoteAreas(int shapeCounter) throws Exception{
		// If we don't have a target name, return.
		if(Util.isEmpty(targetName)){
			// With no target name, no areas are added and the counter comes back unchanged.
			return shapeCounter;
		}

		boolean localMachine = false;

		// Area of the target
		remoteTargetId = shapeCounter++;
		// The target area has an empty rectangle. Its ID is the base for the port offsets used in
		// updateConnectionsAreas.
		area = new XIVComponentArea(new Rectangle());
		area.setType("target");
		area.setID("target");
		areas.addElement(area);
		
		// Create the remote Patch Panel, if possible.
		if(rightSystem != null){
			// Areas of the aggregated modules
			shapeCounter = updateAggregatedModulesAreas(shapeCounter, localMachine);
			// if we're at the aggregated level - no need to paint anything else
			if (!isZoomedIn(false)) {
				// At the aggregated level only the target and the aggregated-module areas exist.
				// Ports, points and racks are skipped.
				return shapeCounter;
			}

			// Draw the remote Patch Panel
			area = new XIVComponentArea(new Rectangle(getRemotePPX()+5,getRemotePPY()+8, ppW-71, ppH-16));
			area.setType("remotePP");
			area.setID("remotePP");
			areas.addElement(area);
			shapeCounter++;

			//draw IP objects
			boolean isFC = TargetProtocols.isFC(targetProtocol);
			// Forced false for FC, so the 14-pixel 10GE shift below only applies to iSCSI.
			boolean isISCSI10GE = isISCSI10GE(localMachine) && !isFC;
			for (int i = 1; i <= getModulesPerPP(localMachine); i++) {
				if (!isFC) {
					Collection<XIVAbstractObject> ipInterfaces = getObjectsByType(rightSystem, ObjectsManager.ObjectType.IP_INTERFACE);
					for (XIVAbstractObject ip : ipInterfaces) {
						IPInterface oneInterface = ((IPInterface) ip);
						if(oneInterface.getType() != IPInterface.IPIType.ISCSI || !oneInterface.getModule().equals(StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(i, localMachine)))) continue;

						String interfacePorts = oneInterface.getPorts();
						// An interface with no ports has no place on the panel. This check also
						// keeps the parseInt calls below off an empty string.
						if (interfacePorts.equals("")) {
							continue;
						}

						if (!isAnyPortAssosiatedWithIPInterface(rightSystem, oneInterface)) {
						}

						// A comma means the interface covers more than one port, so its frame is
						// two port rows high (2*portH+29). A single port string is parsed as the
						// port number.
						if (interfacePorts.indexOf(",") > 0) {
							area = new XIVComponentArea(new Rectangle(getIPInterfaceX(localMachine)+4, getIPInterfaceY(localMachine, i, -1) - 2, ppW - 31, 2*getPortH(localMachine)+29));
						} else if (isGen3OrSDSSystem(localMachine)) {
							int fixedPortY = getIPInterfaceY(localMachine, i, Integer.parseInt(interfacePorts))+ (isISCSI10GE ? 14 : 0);
							area = new XIVComponentArea(new Rectangle(getIPInterfaceX(localMachine), fixedPortY + 2, XIVImages.getTargetIPFrameGen3(0).getWidth(null), getPortH(localMachine)));
						} else {
							area = new XIVComponentArea(new Rectangle(getIPInterfaceX(localMachine)+4, getIPInterfaceY(localMachine, i, Integer.parseInt(interfacePorts)) - 2, ppW - 31, getPortH(localMachine)+13));
						}
						setAreaAsIpInterface(area, "remoteIPInterface", oneInterface, shapeCounter);
						
						shapeCounter++;
					}
				}
			}

			// Draw the connection points on the remote Patch Panel
			remotePortTargetId = shapeCounter; // ID of the first remote port
			for (int i = 1; i <= getModulesPerPP(localMachine); i++) {
				for (int j = 1; j<= getPortsPerModule(localMachine); j++) {
					// Draw the ports
					if (isGen3OrSDSSystem(localMachine)) {
						int fixedPortY = getPortY(getLocalPPY(), i, j, localMachine) +(isISCSI10GE ? 14:0);
						area = new XIVComponentArea(new Rectangle(getPortX(getRemotePPX(), j, localMachine), fixedPortY, getPortW(localMachine), getPortH(localMachine)));
					} else {
						area = new XIVComponentArea(new Rectangle(getPortX(getRemotePPX(),j, localMachine)+5,getPortY(getRemotePPY(), i, j, localMachine)+5,getPortW(localMachine)-10,getPortH(localMachine)-10));
					}
					area.setType("remotePort");
					area.setID("remotePort-"+i+"-"+j);
					area.setStrArg(1, ""+i); // iModule 
					area.setStrArg(2, ""+j); // port in module 
					area.setStrArg(5, null); // SCSI address
					area.setBoolArg(0, isValidPort(localMachine, 1, i, j));
					areas.addElement(area);

					shapeCounter++;

					// Connection point of the port
				boolean isValidPort = isValidPort(localMachine, 1, i, j);
				if (isShowingConnectionArrows() && isValidPort && isFCPortInitiator(localMachine, i, j)) {
						area = new XIVComponentArea(new Rectangle(getPointX(getRemotePPX(), localMachine)-24, getPointY(getRemotePPY(), i, j, localMachine),40,16));
					} else if (isGen3OrSDSSystem(localMachine)) {
						int fixedPortY =  getPointY(getLocalPPY(), i, j, localMachine) + 8 + (isISCSI10GE ? 14 : 0);
						area = new XIVComponentArea(getPointX(getRemotePPX(), localMachine)+7,fixedPortY,9,9);
					} else {
						// For iSCSI on older systems the point has zero size.
						area = new XIVComponentArea(getPointX(getRemotePPX(), localMachine)+7,getPointY(getRemotePPY(), i, j, localMachine)+8, TargetProtocols.isFC(targetProtocol) ? 9 : 0, TargetProtocols.isFC(targetProtocol) ? 9 : 0);
					}

					// Check if there is an IP interface bound to that point and show it
					IPInterface ipInterfaceByName = null;
					// On Gen3/SDS iSCSI, a port bound to an IP interface is drawn as that
					// interface in place of a plain point.
					if(isGen3OrSDSSystem(localMachine) && !TargetProtocols.isFC(targetProtocol)) {
						ISCSIPort iscsiPort = (ISCSIPort) getPortObject(localMachine, 1, i, j);
						if (iscsiPort != null) {
							String ipInterfaceName = iscsiPort.getIpInterface();
							ipInterfaceByName = getIpInterfaceByName(ipInterfaceName, getSystem(localMachine));
							if (ipInterfaceByName != null) {
								setAreaAsIpInterface(area, "remoteIPInterface", ipInterfaceByName, shapeCounter);
							}
						}
					}
					// setAreaAsIpInterface already added the area, so it is added here only when
					// no interface matched. The counter below moves forward in both cases, which
					// keeps the IDs in step.
					if(ipInterfaceByName == null) {
						area.setType("remotePoint");
						area.setID("remotePoint-"+i+"-"+j);
						area.setStrArg(1, ""+i);
						area.setStrArg(2, ""+j);
						area.setStrArg(5, null);
						area.setBoolArg(0, isValidPort);
						areas.addElement(area);
					}
					shapeCounter++;
				}
			}

			//render remote racks
			if(rightSystem.getNoRacks() > 1){
				for(int i = 1; i <= rightSystem.getNoRacks(); i++){
					area = new XIVComponentArea(new Rectangle(getRackX((getPlateX(getRemoteTargetX(), localMachine)),rightSystem.getNoRacks(),i),getRackY(getPlateY(getRemoteTargetY())), 32, 69));
					area.setType("remoteRack");
					area.setID("remoteRack-"+i);
					area.setStrArg(1, ""+i);
					areas.addElement(area);
					shapeCounter++;
				}
			}
			
		} else{ // No remote system: draw the remote Patch Panel from the left system's target ports
			
			// Draw the remote Patch Panel
			area = new XIVComponentArea(new Rectangle(getRemotePPX()+5,getRemotePPY()+8,ppW-11,ppH-16));
			area.setType("remotePP");
			area.setID("remotePP");
			areas.addElement(area);
			shapeCounter++;
			
			// Draw the connection points on the remote Patch Panel 
			remotePortTargetId = shapeCounter; // ID of the first remote port

			// Draw all the remote ports in the remote Patch Panel
			int portCounter = 1;
			
			// With no remote system, the left system's own target ports that belong to this target
			// stand in for the remote ports.
			Collection<XIVAbstractObject> targetPorts = getObjectsByType(leftSystem, ObjectsManager.ObjectType.TARGET_PORT);
			for(XIVAbstractObject tp : targetPorts){
				TargetPort onePort = (TargetPort) tp;

				if(!targetName.equals(onePort.getTargetName())){
					continue;
				}

				// Everything goes in row 1 (module 1) and portCounter picks the column.
				area = new XIVComponentArea(new Rectangle(getPortX(getRemotePPX(),portCounter, localMachine)+6,getPortY(getRemotePPY(), 1, portCounter, localMachine)+5,getPortW(localMachine)-12,getPortH(localMachine)-10));
				
				 // All the remote ports assumed to be valid
				area.setType("remotePort");
				area.setID("remotePort-"+portCounter);
				area.setStrArg(1, "1");
				area.setStrArg(2, ""+portCounter); // port in module 
				if(TargetProtocols.isFC(targetProtocol)){
					area.setStrArg(5, onePort.getFCAddr());  // FC target
				}
				else{
					area.setStrArg(5, onePort.getSCSIAddr());  // iSCSI SCSI address
					area.setStrArg(6, onePort.getSCSIPort()); // iSCSI IP port
				}
				area.setBoolArg(0, true); // Remote port is always valid

				areas.addElement(area);

				shapeCounter++;

				// Port and point areas are added in pairs: port, point, port, point.
				// updateConnectionsAreas depends on this order.
				area = new XIVComponentArea(getPointX(getRemotePPX(), localMachine)+7,getPointYforNullTargets(getPortY(getRemotePPY(), 1, portCounter, localMachine))+8,9,9);
				area.setType("remotePoint");
				area.setID("remotePoint-"+portCounter);
				area.setStrArg(1, "1");
				// The post-increment gives the point the same number as its port, then moves on to
				// the next pair.
				area.setStrArg(2, ""+portCounter++); // port in module 
				if(TargetProtocols.isFC(targetProtocol)){
					area.setStrArg(5, onePort.getFCAddr());  // FC target
				}
				else{
					area.setStrArg(5, onePort.getSCSIAddr());  // iSCSI SCSI address
					area.setStrArg(6, onePort.getSCSIPort()); // iSCSI IP port
				}
				area.setBoolArg(0, true); // Remote port is always valid

				areas.addElement(area);

				shapeCounter++;
			}
		}

		return shapeCounter;
	}
	private synchronized String getTargetName(boolean isLeft) {
		// For the right side, the connections point back at the left machine, so its machine name
		// is the target name.
		return isLeft ? this.targetName:leftSystem.getMachineName();
	}
	private synchronized SystemState getSystem(boolean isLeft) {
		return isLeft ? this.leftSystem:rightSystem;
	}
	/*
	 * Draw the Connections for a Remote Mirroring
	 */
	public synchronized int updateConnectionsAreas(int shapeCounter, boolean isLeftConnections) throws Exception{

		Collection<XIVAbstractObject> targetConnectivities = getObjectsByType(getSystem(isLeftConnections), ObjectsManager.ObjectType.TARGET_CONNECTIVITY);
		if(targetConnectivities == null){
			return shapeCounter;
		}

		for(XIVAbstractObject conn : targetConnectivities){
			TargetConnectivity oneConnection = ((TargetConnectivity) conn);

			// Ignore connectivity of the wrong target name
			if(!XIVPortal.isDemoMode() && isLeftConnections && !getTargetName(isLeftConnections).equals(oneConnection.getTargetName())){
				continue;
			}

			if(TargetProtocols.isFC(targetProtocol)){
				// If the other side has no system, there is nothing to find there, so the link is
				// matched against the pseudo remote ports.
				if(getSystem(!isLeftConnections) == null){ // Is it a local connectivity or remote?

					String localFC = oneConnection.getLocalFC();
					
					// Without a local FC port, don't create a link for it
					if(localFC == null || localFC.isEmpty()){
						continue;
					}
					
					// Field 3 of the FC component ID is the module and field 4 is the port in that
					// module.
					int localModule = StorageUtil.getComponentID(localFC, 3);
					int localPortInModule = StorageUtil.getComponentID(localFC, 4);
					boolean isUp = oneConnection.isUp();
					boolean isActive = oneConnection.isActive();
					String wwpn = oneConnection.getRemotePort();

					// Starts 2 past the target area, skipping the panel frame area. A step of 2
					// visits only port areas and skips their points. With connectionsId at -1 the
					// loop runs zero times.
					for(int j = remoteTargetId+2; j < connectionsId; j+=2){ // Every second area from here is a remote port
						XIVComponentArea area = areas.get(j);
						// String arg 5 holds the FC address or the iSCSI SCSI address set when the
						// port area was created.
						if(area.getStrArg(5).equals(wwpn)){
							int remoteModule = 1; // Without a remote system, the target has a single module
							int remotePortInModule = Integer.parseInt(area.getStrArg(2));
							
							// Local and remote values are swapped so that left and right always
							// mean the side of the screen.
							int leftModule = isLeftConnections ? localModule:remoteModule;
							int leftPortInModule = isLeftConnections ? localPortInModule:remotePortInModule;
							int rightModule = isLeftConnections ? remoteModule:localModule;
							int rightPortInModule = isLeftConnections ? remotePortInModule:localPortInModule;
							areas.addElement(createConnectionArea(leftModule, leftPortInModule, rightModule, rightPortInModule, wwpn, isActive, isUp, false, isLeftConnections, oneConnection.getTargetName()));
							shapeCounter++;
						}
					}
				}
				else{
					/* --- Local system to remote system --- */
					XIVComponentArea connArea = createConnAreaFC(isLeftConnections, oneConnection);
					if(connArea != null){
						areas.addElement(connArea);
						// The key from string args 1 to 4 is recorded only for FC links between
						// two systems.
						existingConnectionsSet.add(generateConnectionKey(connArea.getStrArg(1), connArea.getStrArg(2), connArea.getStrArg(3), connArea.getStrArg(4)));
						shapeCounter++;
					}
				}
			}
			else{ // iSCSI connections
				if(getSystem(!isLeftConnections) == null){ // Is it a local connectivity or remote?
					
					String localIPName = oneConnection.getLocalIP();
					IPInterface localIPObj = (IPInterface) findObjectByVal(getSystem(isLeftConnections), ObjectsManager.ObjectType.IP_INTERFACE, localIPName, IP_INTERFACE_NAME_GETTER);

					int localModule = StorageUtil.getComponentID(localIPObj.getModule(), 3);
					String localInterfacePorts = localIPObj.getPorts();
					int localPortInModule = localInterfacePorts.indexOf(",") > 0 ? -1 : Integer.parseInt(localInterfacePorts); // -1 when the IP interface is defined on more than one port
					boolean isUp = oneConnection.isUp();
					boolean isActive = oneConnection.isActive();
					String ip = oneConnection.getRemotePort();					

					for(int j = remoteTargetId+2; j < connectionsId; j+=2){ // Every second area from here is a remote port
						XIVComponentArea area = areas.get(j);
						if(area.getStrArg(5).equals(ip)){
							int remoteModule = 1; // Without a remote system, the target has a single module
							int remotePortInModule = Integer.parseInt(area.getStrArg(2));
							
							int leftModule = isLeftConnections ? localModule:remoteModule;
							int leftPortInModule = isLeftConnections ? localPortInModule:remotePortInModule;
							int rightModule = isLeftConnections ? remoteModule:localModule;
							int rightPortInModule = isLeftConnections ? remotePortInModule:localPortInModule;
							// Links whose modules fall outside the current ranges are left out.
							if(isConnectionInRanges(leftModule, rightModule)) {
								XIVComponentArea connArea = getAggregatedConnectionArea(leftModule, leftPortInModule, rightModule, rightPortInModule, localIPName, localIPObj.getIpAddress().toString(), "", ip, isActive, isUp, false, isLeftConnections, oneConnection.getTargetName());
								areas.addElement(connArea);
								shapeCounter++;
							}
						}
					}
				} else {
					/* --- Local system to remote system --- */

					XIVComponentArea connArea = null;

					boolean shouldCalculateAggregated = true;
					connArea = createConnAreaISCSI(isLeftConnections, oneConnection, shouldCalculateAggregated);
					if(connArea != null){
						areas.addElement(connArea);
						shapeCounter++;
					}
				}
			}
		}

		return shapeCounter;
	}
	private XIVComponentArea createConnAreaISCSI(boolean isLeftConnections, TargetConnectivity targetConnection, boolean isAggregated) {
		String remoteIPAddress = targetConnection.getRemotePort();
		// The remote interface is found by its IP address. The local one is found by its name.
		IPInterface remoteIPObj = (IPInterface) findObjectByVal(getSystem(!isLeftConnections), ObjectsManager.ObjectType.IP_INTERFACE, remoteIPAddress, IP_INTERFACE_ADDRESS_GETTER);

		String localIPName = targetConnection.getLocalIP();


		// If the remote interface or the local IP name is missing, don't create a link for it
		if(remoteIPObj == null || localIPName == null || localIPName.isEmpty()){
			return null;
		}

		IPInterface localIPObj = (IPInterface) findObjectByVal(getSystem(isLeftConnections), ObjectsManager.ObjectType.IP_INTERFACE, localIPName, IP_INTERFACE_NAME_GETTER);			
		int localModule = StorageUtil.getComponentID(localIPObj.getModule(), 3);
		String localInterfacePorts = localIPObj.getPorts();
		int localPortInModule = localInterfacePorts.indexOf(",") > 0 ? -1 : Integer.parseInt(localInterfacePorts); // -1 when the IP interface is defined on more than one port
		boolean isUp = targetConnection.isUp();
		boolean isActive = targetConnection.isActive();

		int remoteModule = StorageUtil.getComponentID(remoteIPObj.getModule(), 3);
		String remoteInterfacePorts = remoteIPObj.getPorts();
		int remotePortInModule = remoteInterfacePorts.indexOf(",") > 0 ? -1 : Integer.parseInt(remoteInterfacePorts); // -1 when the IP interface is defined on more than one port

		int leftModule = isLeftConnections ? localModule:remoteModule;
		int leftPortInModule = isLeftConnections ? localPortInModule:remotePortInModule;
		int rightModule = isLeftConnections ? remoteModule:localModule;
		int rightPortInModule = isLeftConnections ? remotePortInModule:localPortInModule;

		// An aggregated request for modules outside the ranges produces no area.
		if(isAggregated) {
			if (!isConnectionInRanges(leftModule, rightModule)) {
				return null;
			}
		}
		// A full link is made when aggregation is off or both sides are zoomed in. In every other
		// case the aggregated link is used.
		if (!isAggregated || (isZoomedIn(true) && isZoomedIn(false))) {
			return createConnectionArea(leftModule, leftPortInModule, rightModule, rightPortInModule, localIPName, localIPObj.getIpAddress().toString(), remoteIPObj.getName(), remoteIPAddress, isActive, isUp, false, isLeftConnections, targetConnection.getTargetName());
		} else {
			return getAggregatedConnectionArea(leftModule, leftPortInModule, rightModule, rightPortInModule, localIPName, localIPObj.getIpAddress().toString(), remoteIPObj.getName(), remoteIPAddress, isActive, isUp, false, isLeftConnections, targetConnection.getTargetName());
		}

	}

	/**
	 * Builds the drawable area for one FC connection, or returns null when the remote port cannot
	 * be found by its WWPN or the connection has no local FC port.
	 */
	private XIVComponentArea createConnAreaFC(boolean isLeftConnections, TargetConnectivity oneConnection)
	{
		
		String wwpn = oneConnection.getRemotePort();
		String localFC = oneConnection.getLocalFC();
		
		// The remote port is looked up on the opposite system, so a connection listed on the right
		// side resolves its WWPN against the left system.
		FCPort remotePort = (FCPort) findObjectByVal(getSystem(!isLeftConnections), ObjectsManager.ObjectType.FC_PORT, wwpn, FC_PORT_WWPN_GETTER);
		
		if (remotePort != null && localFC != null && !localFC.isEmpty()){
			int localModule = StorageUtil.getComponentID(localFC, 3);
			int localPortInModule = StorageUtil.getComponentID(localFC, 4);
			boolean isUp = oneConnection.isUp();
			boolean isActive = oneConnection.isActive();

			int remoteModule = StorageUtil.getComponentID(remotePort.getComponentID().toString(),3);
			int remotePortInModule = StorageUtil.getComponentID(remotePort.getComponentID().toString(),4);

			// Connections listed on either side are normalized into left and right ends, so the
			// drawn line always runs from the left panel to the right one.
			int leftModule = isLeftConnections ? localModule : remoteModule;
			int leftPortInModule = isLeftConnections ? localPortInModule : remotePortInModule;
			int rightModule = isLeftConnections ? remoteModule : localModule;
			int rightPortInModule = isLeftConnections ? remotePortInModule : localPortInModule;

			return createConnectionArea(leftModule, leftPortInModule, rightModule, rightPortInModule, wwpn, isActive, isUp, false, isLeftConnections, oneConnection.getTargetName());
		}

		return null;
	}
	/**
	 * The zoom range filters a side only when that side is both zoomed in and an SDS system;
	 * otherwise every module on that side counts as in range.
	 */
	private boolean isConnectionInRanges(int leftModule, int rightModule) {
		boolean isLocalInRange = !isZoomedIn(true) || !isSDSSystem(true) || zoomedLocalRange.isModuleIdInRange(leftModule);
		boolean isRemoteInRange = !isZoomedIn(false) || !isSDSSystem(false) || zoomedRemoteRange.isModuleIdInRange(rightModule);
		return isLocalInRange && isRemoteInRange;
	}
	/**
	 * Joins the four endpoint parts with CONNECTION_KEY_SEPARATOR, so module 2 port 1 to module 5
	 * port 3 gives "2", "1", "5" and "3" separated by it.
	 */
	private String generateConnectionKey(String leftModule, String leftPortInModule, String rightModule, String rightPortInModule) {
		return leftModule + CONNECTION_KEY_SEPARATOR + leftPortInModule + CONNECTION_KEY_SEPARATOR + rightModule + CONNECTION_KEY_SEPARATOR + rightPortInModule;
	}
	/**
	 * Rebuilds every clickable area from scratch, in this order: targets, auto-detect, local
	 * ports, remote ports, then connections.
	 */
	public synchronized void updateAreas()
	{
		if(leftSystem == null) return;
		
		try
		{
			initCacheObjectsForPaint();
			// activeArea is an index into areas, so the ID of the active area is saved before the
			// areas are cleared and restored by ID afterwards.
			lastActiveAreaID = (activeArea >= 0) ? areas.elementAt(activeArea).getID() : null;
			activeArea = -1;
			// The builders below make each new area in the area field: the area a popup action
			// acts on (IP interface delete) is kept across the rebuild.
			XIVComponentArea actedOn = area;
			
			areas.removeAllElements();
			this.existingConnectionsSet.clear();
		
			// Each step returns the next free shape index, so area IDs stay contiguous across
			// steps.
			int shapeCounter = 0 ; 
			shapeCounter = updateTargetsAreas(shapeCounter);
			shapeCounter = updateAutoDetectAreas(shapeCounter) ;
			shapeCounter = updateLocalAreas(shapeCounter) ;
			shapeCounter = updateRemoteAreas(shapeCounter) ;
			calculateConnectionStatus();
			
			// Connections are drawn only when a target is selected, and right-side connections
			// only when a right system exists.
			if(!Util.isEmpty(targetName))
			{
				// One index is reserved for connectionsId before the connection areas take the
				// following indices.
				connectionsId = shapeCounter++ ;
				shapeCounter = updateConnectionsAreas(shapeCounter, true);
				if (rightSystem!=null) 
					shapeCounter = updateConnectionsAreas(shapeCounter, false);
				if(TargetProtocols.isFC(targetProtocol)){
					reorderFCConnections();
				} else {
					applyFilterOnISCSIConnections();
				}
				
				if(showAutoDetect)
				{
					addAutoDetectConnections(false) ;
				}
					
			}
			area = actedOn;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			log.error("Error in searching areas vector. Error: " + e.getMessage());
		}
		
		for (int i = 0; i < areas.size(); i++)
		{
			XIVComponentArea area = areas.elementAt(i);
			log.debug("After2 Area " + i + " type " + area.getType() + " ID1 " + area.getID() + " ID2 " + area.getStrArg(1)
					+ " ID3 " + area.getStrArg(2) + ", rect " + area.getRect().toString());
		}
		
		updateRemoteAreas = true ;
		updateLocalAreas = true ;
		restoreSelectedAreaAfterRefresh();
	}
	/**
	 * Each system gets a cache entry keyed by its unique ID, seeded with change index -1, before
	 * every type in cachedObjectsTypes is fetched for it.
	 */
	private void initCacheObjectsForPaint() {
		if (!objTypeToObjectsCache.containsKey(leftSystem.getUniqueId())){
			objTypeToObjectsCache.put(leftSystem.getUniqueId(), new XIVSystemObjectsWithChangeIndex(-1L));
		}
		for (ObjectsManager.ObjectType type: cachedObjectsTypes){
			getObjectsByType(leftSystem, type, false);
		}
		if (rightSystem!=null) {
			if (!objTypeToObjectsCache.containsKey(rightSystem.getUniqueId())){
				objTypeToObjectsCache.put(rightSystem.getUniqueId(), new XIVSystemObjectsWithChangeIndex(-1L));
			}
			for (ObjectsManager.ObjectType type: cachedObjectsTypes){
				getObjectsByType(rightSystem, type, false);
			}
		}
	}
	/**
	 * Skipped for invalid or unsupported auto-detection, for a left system in mode 1, and for tech
	 * users.
	 */
	private void runAndShowAutoDetectConnections()
	{
		if(!isAutoDetectIsValid() || !isAutoDetectionSupportedWithTarget() || leftSystem.getMode() == 1 || UserCategories.isTechUser())
			return;
		
		// While a detection worker is running, a new one is not started; the panel shows the
		// in-progress text and the wait cursor instead.
		if (isAutoDetectWorkerInProgress)
		{
			showDetectInProgressText = true;
			setCursor(XIVPreloadImages.WaitCursor);
			return;
		}
		
		showAutoDetect = true;
		// Existing auto-detected connections are removed first so the new run does not add them
		// twice.
		deleteAutoDetectConnections();
		addAutoDetectConnections(true) ;
	}
	private void hideAutoDetectConnections()
	{
		if(!isAutoDetectIsValid() || !isAutoDetectionSupportedWithTarget())
			return;
		
		showAutoDetect = false;
		deleteAutoDetectConnections();
		isAnyAutoDetectConn = false;
		// The areas are rebuilt after the flags are cleared, so auto-detected connections
		// disappear from both the areas and the screen.
		this.updateAreas();
		this.repaint();
	}
	/**
	 * Returns a band 10 pixels tall around the line between the two port points, trimmed 7 pixels
	 * from each end in x.
	 */
	private Polygon createConnectionPolygon(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, boolean isUp)
	{
		Polygon poly = new Polygon() ;
		int x1 = TargetProtocols.isFC(targetProtocol) ? getLocalConnectionPointX() : getIPInterfacePointX(true) ;
		int y1 = TargetProtocols.isFC(targetProtocol) ? getLocalConnectionPointY(localModule, localPortInModule) : getIPInterfacePointY(true, convertModuleRealToModuleIndex(localModule, true), localPortInModule, isUp);
		
		int x2 = TargetProtocols.isFC(targetProtocol) ? getRemoteConnectionPointX() : getIPInterfacePointX(false) ;
		int y2 = TargetProtocols.isFC(targetProtocol) ? getRemoteConnectionPointY(remoteModule, remotePortInModule) : getIPInterfacePointY(false, convertModuleRealToModuleIndex(remoteModule, false), remotePortInModule, isUp);
		
		int shiftX = 7; 
		int nX1 = x1 + shiftX;
		int nX2 = x2 - shiftX;
		
		// The y value moves along the line's slope with integer division: for x1=100, x2=300,
		// y1=50 and y2=150, 7*100/200 gives 3, so nY1=53 and nY2=147.
		int nY1 = y1 + shiftX*(y2-y1)/(x2-x1);
		int nY2 = y2 - shiftX*(y2-y1)/(x2-x1);
		
		// Points go along the top edge left to right, then back along the bottom edge, so the
		// polygon closes without crossing itself.
		poly.addPoint(nX1, nY1-5);
		poly.addPoint(nX2, nY2-5);
		
		poly.addPoint(nX2, nY2+5);
		poly.addPoint(nX1, nY1+5);
		
		return poly;
	}
	//===================================================================================================
		// api calls
		//===================================================================================================
		public void resetTargetName()
		{
			targetName = "";
		}

		/**
		 * Sets the target that the next switchToTarget() shows.
		 */
		public void setTarget(String targetName)
		{
			this.targetName = targetName;
		}
		/**
		 * When a target name was saved in switchedTargetName, it becomes the current target and
		 * the saved name is cleared; otherwise the panel switches to an empty target.
		 */
		public void resetTarget() {
			if (leftSystem == null) return;
			log.debug("Going to reset target scheme and local gateways for system " + leftSystem.getMachineName() );
			resetTargetName();
			updateLocalAreas = true ;
			if (switchedTargetName.length() > 0) {
				XIVPortal.getInstance().updateTitleBar(2);
				targetName= switchedTargetName;
				switchedTargetName = "";
			}
			isNoneDetectedActive =false;
			showAutoDetect = false;
			isAnyAutoDetectConn = false;
			this.switchToTarget(targetName);
		}
		/**
		 * A selected remote port takes priority over a selected local port, and both take priority
		 * over selected connections.
		 */
		public void activateComponent(boolean activate)
		{
			int selectedRemote = findRemoteSelectedComponentIndex() ;
			int selectedLocal = findLocalSelectedComponentIndex() ; 
			int [] selectedConnections = findConnectionSelectedComponentIndex();
			if(selectedRemote >= 0)
			{
				log.debug("REMOTE_TARGET_ID = " + remoteTargetId + ", selectedRemote = " + selectedRemote);
				// Remote port areas sit in a contiguous block starting at remoteTargetId, so the
				// selected index is an offset into that block.
				area = areas.elementAt(remoteTargetId + selectedRemote);
				log.debug("Going to de/activate " + area.getID());
				if(isRemotePortArea(area))
				{
					activatePort(activate, true);
				}
				// The selection flag is cleared after the command so the port is not acted on
				// again.
				this.selectedRemote[selectedRemote] = false;
			}
			else if(selectedLocal >=0 )
			{
				log.debug("LOCAL_TARGET_ID = " + localTargetId + ", selectedLocal = " + selectedLocal);
				area = areas.elementAt(localTargetId + selectedLocal);
				log.debug("Going to de/activate " + area.getID());
				if(isLocalPortArea(area))
				{
					activatePort(activate, false);
				}
				this.selectedLocal[selectedLocal] = false;
			}
			else if (selectedConnections.length > 0)
			{
				MultipleCommandsUtil.runMultipleCommandWithLogics(new ConnectionsActivateDeactivateLogics(activate));
			}
		}
		public void showTargetProperties()
		{
		
			String[][] targetProperties;
			// FC targets show three rows; iSCSI targets get a fourth row holding the initiator
			// name.
			targetProperties = new String[TargetProtocols.isFC(targetProtocol)?3:4][3];
			
			targetProperties[0][0] = BundleManager.getInstance().getMessage(Resource.labels, "TARGET_NAME");
			targetProperties[0][1] = targetName;
			targetProperties[0][2] = "JtextField| name";
			
			targetProperties[1][0] = BundleManager.getInstance().getMessage(Resource.labels, "TARGET_TYPE");
			targetProperties[1][1] = this.isXIVTarget ? Constants.DISPLAY_TARGET_TYPES[0] :Constants.DISPLAY_TARGET_TYPES[1]; 
			targetProperties[1][2] = "TextField| Type";
			
			targetProperties[2][0] = BundleManager.getInstance().getMessage(Resource.labels, "TARGET_PROTOCOL");
			targetProperties[2][1] = TargetProtocols.getProtocol(targetProtocol);
			targetProperties[2][2] = "TextField| Protocol";
			
			if (!TargetProtocols.isFC(targetProtocol)){
				targetProperties[3][0] = BundleManager.getInstance().getMessage(Resource.labels, "ISCSI_INITIATOR_NAME");
				targetProperties[3][1] = getTargetFault().getTarget().getISCSIName();
				targetProperties[3][2] = "TextField| Initiator";
			}
			
			XIVPropertyWindow pDialog = new XIVPropertyWindow(targetProperties, XIVLayout.pTextTargetsNameWidth);
			pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
			XIVPortal.setModalDialogIsOpened(true);
			pDialog.setVisible(true);
			XIVPortal.setModalDialogIsOpened(false);
		}
		/**
		 * 
		 * @param localMachine - true if this is for the local machine, false for the remote machine
		 */
		public void showPortProperties(boolean localMachine )
		{
			// When there is no right system, the remote side falls back to rack 1.
			int rackID = localMachine ? leftSystem.getCurrentRack() : (this.rightSystem != null ? rightSystem.getCurrentRack() : 1) ;

			String[][] portProperties = null;
			
			//get current selected area
			int i = Integer.parseInt(area.getStrArg(1));
			int j = Integer.parseInt(area.getStrArg(2));

			XIVAbstractObject selectedPort = getPortObject(localMachine, rackID, i ,j);

			// Nothing is shown when no port object matches the selected area.
			if (selectedPort == null) return;
			if (TargetProtocols.isFC(targetProtocol)){ //show FC port

				FCPort fcPort = (FCPort) selectedPort;

				String fcRateConfigured = fcPort.getRateConfigured().toString();

				portProperties = new String[8][3];

				portProperties[0][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_PORT_ID");
				// The stored module index is converted back to the real module ID to build the
				// port ID.
				portProperties[0][1] = StorageUtil.getFCPortComponentID(rackID, convertModuleIndexToModuleReal(i,localMachine), j);
				portProperties[0][2] = "TextField| Id";

				portProperties[1][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_LINK_TYPE");
				portProperties[1][1] = fcPort.getLinkType().piiString();
				portProperties[1][2] = "TextField| Type";

				portProperties[2][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_WWPN");
				portProperties[2][1] = fcPort.getWWPN();
				portProperties[2][2] = "TextField| WWPN";
				
				portProperties[3][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_USER_ENABLED");
				portProperties[3][1] = fcPort.getEnable() ? Constants.YES : Constants.NO ;
				portProperties[3][2] = "TextField| Enabled";

				portProperties[4][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_RATE_CURRENT");
				portProperties[4][1] = BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_UNIT", fcPort.getRateCurrent());
				portProperties[4][2] = "TextField| Current rate";

				portProperties[5][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_RATE_CONFIGURED");
				portProperties[5][1] = BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_UNIT", fcRateConfigured);
				portProperties[5][2] = "TextField| Configured";

				portProperties[6][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_ROLE");
				portProperties[6][1] = fcPort.getRole().piiString();
				portProperties[6][2] = "TextField| Role";

				portProperties[7][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_STATUS");
				portProperties[7][1] = BundleManager.getInstance().getMessage(Resource.messages, "FC_STATUS", 
						ComponentStatus.COMPONENT_STATUS[MachineTree.getFCPortStatusIndex(fcPort)], fcPort.getStatus());

				portProperties[7][2] = "TextField| Status ";

				
			}
			else	// show high speed interface port
			{ 
				ISCSIPort iscsiPort = (ISCSIPort) selectedPort;
				portProperties = createISCSIPortProperties(iscsiPort);
			}	
			
			XIVPropertyWindow pDialog = new XIVPropertyWindow(portProperties, XIVLayout.pTextPortNameWidth);
			pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
			XIVPortal.setModalDialogIsOpened(true);
			pDialog.setVisible(true);
			XIVPortal.setModalDialogIsOpened(false);
		}
	public static String[][] createISCSIPortProperties(ISCSIPort iscsiPort) {
		String[][] portProperties;
		portProperties = new String[5][3];

		portProperties[0][0] = BundleManager.getInstance().getMessage(Resource.labels, "ISCSI_PORT_PORT");
		portProperties[0][1] = BundleManager.getInstance().getMessage(Resource.messages, "ISCSI_PORT_AND_MODULE", iscsiPort.getIndexInModule(), iscsiPort.getModuleComponentId());
		portProperties[0][2] = "TextField| Port name";

		portProperties[1][0] = BundleManager.getInstance().getMessage(Resource.labels, "ISCSI_PORT_IP_INTERFACE");
		portProperties[1][1] = iscsiPort.getIpInterface();
		portProperties[1][2] = "JtextField| MachineIP";

		portProperties[2][0] = BundleManager.getInstance().getMessage(Resource.labels, "ISCSI_PORT_SPEED_MBS");
		portProperties[2][1] = getFormatedPortSpeed(iscsiPort);
		portProperties[2][2] = "TextField| Speed ";

		portProperties[3][0] = BundleManager.getInstance().getMessage(Resource.labels, "ISCSI_PORT_IS_FULL_DUPLEX");
		portProperties[3][1] = iscsiPort.getIsFullDuplex() ? Constants.YES : Constants.NO ;
		portProperties[3][2] = "TextField| full duplex";


		portProperties[4][0] = BundleManager.getInstance().getMessage(Resource.labels, "ISCSI_PORT_IS_LINK_UP");
		portProperties[4][1] = iscsiPort.getIsLinkUp() ? Constants.YES : Constants.NO ;
		portProperties[4][2] = "TextField| Link Up";

		return portProperties;
	}
	/**
	 * Returns N/A when the speed is empty or cannot be parsed as a number.
	 */
	private static String getFormatedPortSpeed(ISCSIPort port){
		String retVal = Constants.N_A;
		String portSpeed = port.getSpeed();
		try {
			if (!Util.isEmpty(portSpeed)){
				retVal = new IntegerHandler().getFormatedValue(port.getSpeed());
			}
		}
		catch (NumberFormatException nfe){
			//in case of parsing exceptions we return NA
		}
		return retVal;
	}
	public int[] getIscsiPortModules(boolean isGen3, boolean isSDSPoc, boolean isLocalMachine) {
		// SDS systems take their module list from the zoomed range of the requested side instead
		// of the machine layout.
		if (isSDSPoc) {
			return isLocalMachine ? zoomedLocalRange.getModuleIds() : zoomedRemoteRange.getModuleIds();
		}
		return MachineTree.getIscsiPortModules(isGen3, isSDSPoc);
	}
	/**
	 * Reads string arguments 1 to 7 of the current area in order: interface, address, gateway,
	 * netmask, MTU, module and ports.
	 */
	public void showIPInterfaceProperties()
	{

		// Internet Protocol properties table
		String[][] portProperties = new String[7][3];
		
		portProperties[0][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_IP_INTERFACE");
		portProperties[0][1] =  area.getStrArg(1);
		portProperties[0][2] = "JtextField| MachineIP";
		
		portProperties[1][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_ADDRESS");
		portProperties[1][2] = "TextField| Address";
		portProperties[1][1] = area.getStrArg(2);
		
		portProperties[2][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_GATEWAY");
		portProperties[2][1] = area.getStrArg(3); 
		portProperties[2][2] = "TextField| Gateway";
		
		portProperties[3][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_NETMASK");
		portProperties[3][1] = area.getStrArg(4);
		portProperties[3][2] = "TextField| NetMask";
		
		portProperties[4][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_MTU");
		portProperties[4][1] = new IntegerHandler().getFormatedValue(area.getStrArg(5));
		portProperties[4][2] = "TextField| NetMask";
		
		portProperties[5][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_MODULE");
		portProperties[5][1] = area.getStrArg(6);
		portProperties[5][2] = "TextField| Module";
		
		portProperties[6][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_PORTS");
		portProperties[6][1] = area.getStrArg(7);
		portProperties[6][2] = "TextField| Port name";
			
		
		XIVPropertyWindow pDialog = new XIVPropertyWindow(portProperties, XIVLayout.pTextPortNameWidth);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		pDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}
	public void addComponent() 
	{
			
			int selectedRemote = findRemoteSelectedComponentIndex() ;
			
			int[] selectedConnections =  findConnectionSelectedComponentIndex();

			// With connections selected, the auto-detected connections are run as commands;
			// otherwise the selected remote port is added.
			if(selectedConnections.length > 0){
				runFCConnectionCommandsForAutoDetection(false);
			}
			else {
				area = areas.elementAt(remoteTargetId + selectedRemote);
				log.debug("Going to add port " + area.getID());
				addPort(); 
			}
	}

	/**
	 * Deletes the selected IP interface, connections or remote port.
	 */	
	public void deleteComponent() {
		int selectedRemote = findRemoteSelectedComponentIndex();
		int[] selectedConnections = findConnectionSelectedComponentIndex();
		
		// IP interface types are checked on the current area before any selection, then
		// connections, then remote components; local ports are not deleted here.
		if (area.getType().equals("remoteIPInterface")) {
			deleteIPInterfaceISCSI(false);
		}
	
		else if (area.getType().equals("localIPInterface")) {
			deleteIPInterfaceISCSI(true);
		}

		// even a single selected connection goes through deleteMultipleConnections
		else if (selectedConnections.length > 0) {
			deleteMultipleConnections();
		}

		// single delete
		else if (selectedRemote >= 0) {
						
			log.debug("REMOTE_TARGET_ID = " + remoteTargetId + ", selectedRemote = " + selectedRemote);
			// The selection index is relative to the first remote area, so remoteTargetId is added
			// to reach its position in areas.
			area = areas.elementAt(remoteTargetId + selectedRemote);

			log.debug("Going to delete " + area.getID());

			// deleting WWPN or IP address
			if (isRemotePortArea(area)) {
				deletePort();
			}		
			
			// Clears the flag so the component is no longer selected after the action.
			this.selectedRemote[selectedRemote] = false;	
		}		
		else {
			log.debug("AMI, should not get here. Nothing selected, so can not delete");			
		}
	}
	/**
	 * Shows the properties of the selected local or remote component.
	 */	
	public void showComponentProperties() {
		int selectedLocal = findLocalSelectedComponentIndex();		
		int selectedRemote = findRemoteSelectedComponentIndex();

		if (selectedLocal >= 0) {
						
			log.debug("LOCAL_PORT_TARGET_ID = " + localPortTargetId + ", selectedLocal = " + selectedLocal);
			
			for (int i = 0; i < areas.size(); i++) {
				log.debug("Area " + i + ", type: " + areas.elementAt(i).getType() + ", " + areas.elementAt(i).getStrArg(1) + ", " + areas.elementAt(i).getStrArg(2));
			}
			
			// Local selections are offset by localTargetId, not localPortTargetId.
			area = areas.elementAt(localTargetId + selectedLocal);

			if (isLocalPortArea(area)) {
				showPortProperties(true);	
			}
			else if (area.getType().equals("localIPInterface")) {
				showIPInterfaceProperties();
			}
			
			this.selectedLocal[selectedLocal] = false;
		}
		// WWPN or IP address 
		else if (selectedRemote >= 0) {

			log.debug("REMOTE_PORT_TARGET_ID = " + remotePortTargetId + ", selectedRemote = " + selectedRemote);			
			
			for (int i = 0; i < areas.size(); i++) {
				log.debug("Area " + i + ", type: " + areas.elementAt(i).getType() + ", " + areas.elementAt(i).getStrArg(1) + ", " + areas.elementAt(i).getStrArg(2));
			}
			
			area = areas.elementAt(remoteTargetId + selectedRemote);

			if (isRemotePortArea(area)) {
				showPortProperties(false);	
			}
			else if (area.getType().equals("remoteIPInterface")) {
				showIPInterfaceProperties();
			}			
			else if (area.getType().equals("target")) {
				showTargetProperties();
			}			
			this.selectedRemote[selectedRemote] = false;
		}
	}
	/**
	 * renameTarget
	 * 
	 * @param immediantely - true is a rename as a result of changing the system name
	 */	
	public void renameTarget(boolean immediantely) {
		// On an immediate rename the name comes from the matched system; otherwise the user
		// supplies it.
		String newName = immediantely ? SystemsManager.getInstance().getSystem(null, getTargetFault().getMatchedSystemId()).getMachineName() : getNewNameFromUser();

		// A null name cancels the rename.
		if (newName == null)
			return;				
		
		if (!isShowingDM) { 
			if (shouldShowTargetAlert() && !immediantely) {
			}
		}
			
		// The target may not take the local system's own name.
		if (newName.equals(leftSystem.getMachineName())) {
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGET_WRONG_NAME"), "Rename Failed");
			return;
		}
		
		log.debug("Going to rename target to " + newName);
		
		String fullCommand = StorageFunctions.getTargetRenameCommand(newName, targetName);

		// The view switches to the new name only after the command succeeds.
		if (StorageFunctions.runSetCommand(leftSystem, this, "target_rename ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null)) {
			// successful rename
			switchToTarget(newName);
		}
	}
	private String getNewNameFromUser() {
		return "newName";
	}
	/**
	 * activatePort
	 * @param activate - true is activate port
	 * @param isDefinedOnLocal
	 */
	private void activatePort(boolean activate, boolean isDefinedOnLocal) {		
		String remoteWWPNorIP = area.getStrArg(5); 	
		
		// Without a stored address it is derived from the opposite side of the port's definition.
		if (remoteWWPNorIP == null) {
			if (TargetProtocols.isFC(targetProtocol)) {
				remoteWWPNorIP = getWWPN(!isDefinedOnLocal ,area);
			}
			else {
				remoteWWPNorIP = getIPAddress(!isDefinedOnLocal, getIPInterface(!isDefinedOnLocal, area));
			}
		}

		log.debug("Going to " + (activate ? "activate" : "deactivate") + " port " + remoteWWPNorIP);
		
		String fullCommand = (activate ? Constants.TARGET_PORT_ACTIVATE[1] : Constants.TARGET_PORT_DEACTIVATE[1]) + 
												(TargetProtocols.isFC(targetProtocol) ? "fcaddress=" : "ipaddress=") + remoteWWPNorIP + " " +
												"target=" + StorageUtil.addQuoteToName(isDefinedOnLocal ? targetName : leftSystem.getMachineName());
		
		StorageFunctions.runSetCommand(isDefinedOnLocal ? leftSystem : rightSystem, this, activate ? Constants.TARGET_PORT_ACTIVATE[1] : Constants.TARGET_PORT_DEACTIVATE[1], fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true, null);
	}
	/**
	 * activateConnectivity
	 * @param connectionArea
	 * @param activate - true is activate connection
	 */
	private boolean activateConnectivity(XIVComponentArea connectionArea, boolean activate) {
		// The direction flag picks which argument pair holds this side's module and port:
		// arguments 1 and 2 when left to right, 3 and 4 otherwise.
		boolean isLeftToRight = connectionArea.getBoolArg(3);  
		int mL = Integer.parseInt(connectionArea.getStrArg(isLeftToRight ? 1 : 3));		
		int pL = Integer.parseInt(connectionArea.getStrArg(isLeftToRight ? 2 : 4));
		String remoteWWPNorIP = connectionArea.getStrArg(5); 		

		log.debug("Going to " + (activate ? "activate" : "deactivate") + " connectivity between " + mL + "-" + pL + " to " + remoteWWPNorIP);		
		
		// A right-to-left connection lives on the right system, whose target is named after the
		// left machine; otherwise the local target is used.
		String fullCommand = (activate ? "target_connectivity_activate " : "target_connectivity_deactivate ") + 
												"target=" + StorageUtil.addQuoteToName(!isLeftToRight && rightSystem != null ? leftSystem.getMachineName() : targetName) + " ";

		if (TargetProtocols.isFC(targetProtocol)) {
			// FC local ports are built with rack 1 from the module and port numbers.
			fullCommand += "local_port=" + StorageUtil.addQuoteToName(StorageUtil.getFCPortComponentID(1, mL, pL)) + " " +
		"fcaddress=" + remoteWWPNorIP;
		}
		else {
			fullCommand += "local_ipinterface=" + StorageUtil.addQuoteToName(connectionArea.getStrArg(6)) + " " +
			"ipaddress=" + remoteWWPNorIP; 
		}
		
		return StorageFunctions.runSetCommand(!isLeftToRight && rightSystem != null ? rightSystem : leftSystem, this, activate ? "target_connectivity_activate " : "target_connectivity_deactivate ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true, null);
	}
	public void addPort() {
		// The limit is the system maximum capped at 16, e.g. a maximum of 32 gives 16, and a
		// target already holding 16 ports is refused.
		if (getTargetPortsAmount()+1 > Math.min(leftSystem.getSysDefs().getMaxPortsInTarget(), 16)) {
    		MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGET_PORTS_TOO_MANY", targetName, "" + Math.min(leftSystem.getSysDefs().getMaxPortsInTarget(), 16)), Constants.CTP_TITLE);
    		return;
		}
		
		// open dialog for create port
		CreatePort newPortDialog = new CreatePort(targetName, null, targetProtocol, leftSystem);
		newPortDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The portal's modal flag is raised only while the dialog is shown and cleared once
		// setVisible returns.
		XIVPortal.setModalDialogIsOpened(true);	
		newPortDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);		
	}
	public void editIPInterfaceISCSI() {
		int selectedLocal = findLocalSelectedComponentIndex();		
		int selectedRemote = findRemoteSelectedComponentIndex();

		if (selectedLocal >= 0) {						
			area = areas.elementAt(localTargetId + selectedLocal);
			SystemState machineState = leftSystem;
			editIPInterfaceISCSI(getIpInterfaceByName(area.getStrArg(1), machineState), machineState);
			this.selectedLocal[selectedLocal] = false;
		}
		// WWPN or IP address 
		else if (selectedRemote >= 0) {
			area = areas.elementAt(remoteTargetId + selectedRemote);
			SystemState machineState = rightSystem;
			editIPInterfaceISCSI(getIpInterfaceByName(area.getStrArg(1), machineState), machineState);
			this.selectedRemote[selectedRemote] = false;
		}
	}
	/**
	 * Returns the first interface whose name matches exactly, or null. Every object of this type
	 * is cast to IPInterface.
	 */
	private IPInterface getIpInterfaceByName(String name, SystemState system) {
		Collection<XIVAbstractObject> ipInterfaces = getObjectsByType(system, ObjectsManager.ObjectType.IP_INTERFACE);

	    for (XIVAbstractObject oneIPi : ipInterfaces) {			    	
			if (((IPInterface)oneIPi).getName().equals(name))
				return (IPInterface)oneIPi;
	    }

	    return null;
	}
	private void editIPInterfaceISCSI(IPInterface theIPInterface, SystemState machineState) {
		XIVDialogFrame newIPInterfaceDialog = new CreateIPInterface(theIPInterface, machineState);	
		newIPInterfaceDialog.setLocationRelativeTo(this);
		XIVPortal.setModalDialogIsOpened(true);	
		newIPInterfaceDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
		// Areas are rebuilt after the dialog so edits show at once.
		updateAreas();
	}
	private void deleteIPInterfaceISCSI(boolean localMachine) {
		SystemState machineState = localMachine ? leftSystem : rightSystem;
		
		String selectedIPInterface = area.getStrArg(1);

		if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_DELETE", selectedIPInterface), "Delete IP Interface"))
			return;
		
		String fullCommand = "ipinterface_delete ipinterface=" + StorageUtil.addQuoteToName(selectedIPInterface);
		log.debug("Going to delete ip interface " + selectedIPInterface);

		StorageFunctions.runSetCommand(machineState, this, "ipinterface_delete ", fullCommand, false, true);		

		// Runs even when the delete command fails, so the view matches the system.
		updateAreas();
	}
	public void addPortToIP() {
		int selectedLocal = findLocalSelectedComponentIndex();		
		int selectedRemote = findRemoteSelectedComponentIndex();

		if (selectedLocal >= 0) {
						
			area = areas.elementAt(localTargetId + selectedLocal);

			if (isLocalPortArea(area)) {
				addPortToIP(true);
			}
			
			this.selectedLocal[selectedLocal] = false;
		}
		// WWPN or IP address 
		else if (selectedRemote >= 0) {
			area = areas.elementAt(remoteTargetId + selectedRemote);

			if (isRemotePortArea(area)) {
				addPortToIP(false);
			}		
			
			this.selectedRemote[selectedRemote] = false;
		}
	}
	private void addPortToIP(boolean localMachine) {
		SystemState machineState = localMachine ? leftSystem : rightSystem;
		int rackID = machineState.getCurrentRack();
		int portModule = Integer.parseInt(area.getStrArg(1));
		int portInModule = Integer.parseInt(area.getStrArg(2));
		
		// The port is cast to ISCSIPort, so this applies to iSCSI ports only.
		XIVDialogFrame newIPInterfaceDialog = new CreateIPInterface(null, localMachine ? leftSystem : rightSystem, (ISCSIPort)getPortObject(localMachine, rackID, portModule, portInModule));	
		newIPInterfaceDialog.setLocationRelativeTo(this);
		XIVPortal.setModalDialogIsOpened(true);	
		newIPInterfaceDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);

		// The new interface name is recorded in nonAssosiatedIPInterfaces.
		nonAssosiatedIPInterfaces.add(((com.obtaren.dialogs.ports.CreateIPInterface)newIPInterfaceDialog).getIPInterfaceName());
	}
	public void configurePort() {
		int selectedLocal = findLocalSelectedComponentIndex();		
		int selectedRemote = findRemoteSelectedComponentIndex();

		if (selectedLocal >= 0) {
						
			area = areas.elementAt(localTargetId + selectedLocal);

			if (isLocalPortArea(area)) {
				configurePort(true);
			}
			
			this.selectedLocal[selectedLocal] = false;
		}
		// WWPN or IP address 
		else if (selectedRemote >= 0) {
			area = areas.elementAt(remoteTargetId + selectedRemote);

			if (isRemotePortArea(area)) {
				configurePort(false);
			}		
			
			this.selectedRemote[selectedRemote] = false;
		}
	}
	public void testFCPort(boolean localMachine) {
		SystemState machineState = localMachine ? leftSystem : rightSystem;
		int rackID = machineState.getCurrentRack();
		int portModule = Integer.parseInt(area.getStrArg(1));
		int portInModule = Integer.parseInt(area.getStrArg(2));
		// The area must hold an FC port, which is cast to FCPort.
		FCPort selectedPort = (FCPort)getPortObject(localMachine, rackID, portModule, portInModule);
		String portComponentID  = selectedPort.getComponentID();
		
		StorageFunctions.testComponent(portComponentID, this, machineState);
	}
	private void configurePort(boolean localMachine) {
		SystemState machineState = localMachine ? leftSystem : rightSystem;
		int rackID = machineState.getCurrentRack();
		int portModule = Integer.parseInt(area.getStrArg(1));
		int portInModule = Integer.parseInt(area.getStrArg(2));
		XIVAbstractObject selectedPort = getPortObject(localMachine, rackID, portModule, portInModule);

		// A missing port object leaves nothing to configure.
		if (selectedPort == null) return;
		
		if (!TargetProtocols.isFC(targetProtocol)) {
			/**** find the associated IP interface ****/
			Collection<XIVAbstractObject> ipInterfaces = getObjectsByType(machineState, ObjectsManager.ObjectType.IP_INTERFACE);

		    for (XIVAbstractObject oneIpi : ipInterfaces) {
		    	IPInterface oneInterface = ((IPInterface)oneIpi);
		    	if (oneInterface.getType().equals(IPInterface.IPIType.ISCSI) && oneInterface.getModule().equals(StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(portModule, localMachine)))) {
			    	String interfacePorts = oneInterface.getPorts();
			    	// A port belongs to this interface when portInModule is in its port list, e.g.
			    	// "1,2" matches ports 1 and 2, "3" only port 3, and "" never matches.
			    	if (("," + interfacePorts + ",").contains("," + portInModule + ",")) {
			    		editIPInterfaceISCSI(oneInterface, machineState);
			    		return;
			    	}
		    	}
		    }
		    
		    // If no interface matches, no dialog opens.
		    return;
		}
		else {
			configureFCPort((FCPort)selectedPort, machineState);
		}
	}
	private void configureFCPort(FCPort thePort, SystemState machineState) {
		XIVDialogFrame newConfigurePortDialog = new ConfigureFCPort(thePort, machineState);	
		newConfigurePortDialog.setLocationRelativeTo(this);
		XIVPortal.setModalDialogIsOpened(true);	
		newConfigurePortDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}
	private void deletePort(String portAddress) {
		
		log.debug("Going to delete port " + portAddress + " on target " + targetName);

		// Port deletion always runs on the left system against the local target.
		String fullCommand = Constants.TARGET_PORT_DELETE[1] + 
												(TargetProtocols.isFC(targetProtocol) ? "fcaddress=" : "ipaddress=") + portAddress + " " +
												"target=" + StorageUtil.addQuoteToName(targetName);
		
		StorageFunctions.runSetCommand(leftSystem, this, Constants.TARGET_PORT_DELETE[1], fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true, null);
	}
	private void deletePort() {
		
		String portAddress = area.getStrArg(5);
		deletePort(portAddress);		
	}
	private String deleteConnection(XIVComponentArea area) {
		int localPortModule = Integer.parseInt(area.getStrArg(1));
		int localPortIndexInModule = Integer.parseInt(area.getStrArg(2));
		int remotePortModule = Integer.parseInt(area.getStrArg(3));
		int remotePortIndexInModule = Integer.parseInt(area.getStrArg(4));
		boolean isLeftToRight = area.getBoolArg(3);
		
		// FC areas keep the remote WWPN in argument 5 and the target name in 6; iSCSI areas keep
		// local name and address in 6 and 7, remote name in 0, remote address in 5 and target name
		// in 8.
		if (TargetProtocols.isFC(targetProtocol)) {
			String remoteWWPN = area.getStrArg(5);
			String connTargetName = area.getStrArg(6);

			return deleteFCConnection(localPortModule, localPortIndexInModule, remotePortModule, remotePortIndexInModule, remoteWWPN, isLeftToRight, connTargetName);
		}
		
		else {
			String connTargetName = area.getStrArg(8);
			return deleteISCSIConnection(area.getStrArg(6), area.getStrArg(7), area.getStrArg(0), area.getStrArg(5), isLeftToRight, connTargetName);
		}
	}
	private String deleteISCSIConnection(String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName, String remoteIPInterfaceAddress, boolean isLeftToRight, String connTargetName) {
		// When a right system is shown and the connection runs right to left, only the symmetrical
		// deletion is attempted; failures are logged and reported as null.
		if (rightSystem != null && !isLeftToRight) {
			if (isConnectedByISCSI(localIPInterfaceName, remoteIPInterfaceAddress, false)) {
				try {
					// isLeftToRight is false in this branch, so every ternary takes its second
					// operand: local name and address first, then remote.
					return deleteISCSIConnectionSymmetrical(isLeftToRight ? remoteIPInterfaceName : localIPInterfaceName,			
							isLeftToRight ? remoteIPInterfaceAddress : localIPInterfaceAddress,
							isLeftToRight ? localIPInterfaceName : remoteIPInterfaceName,
							isLeftToRight ? localIPInterfaceAddress : remoteIPInterfaceAddress, connTargetName);
				}
				catch(Exception e) {
					log.warn(leftSystem.getMachineName() + ": Couldn't delete symmetrical connectivity between remote " + rightSystem.getMachineName() + " ip interface  " + remoteIPInterfaceName + " to local ip interface address " + localIPInterfaceAddress + ". Error: " + e.getMessage());
					return null;
				}
			}

			return null;
		}
				
		if (isConnectedByISCSI(isLeftToRight ? localIPInterfaceName : remoteIPInterfaceName, remoteIPInterfaceAddress, isLeftToRight)) {
			
			log.debug("Going to delete connection between local " + localIPInterfaceName + " to " + remoteIPInterfaceAddress);

			// connections to the port before deleting this one; when it is the last one, the target port is removed as well
			int amountConnectionsToPort = rightSystem != null ? getAmountConnectionsToTargetPort(isLeftToRight ? remoteIPInterfaceAddress : localIPInterfaceAddress) : -1;
			
			String fullCommand = "target_connectivity_delete " +
											"local_ipinterface=" + StorageUtil.addQuoteToName(isLeftToRight ? localIPInterfaceName : remoteIPInterfaceName) + " " +
											"ipaddress=" + StorageUtil.addQuoteToName(isLeftToRight ? remoteIPInterfaceAddress : localIPInterfaceAddress) + " " +
											"target=" + StorageUtil.addQuoteToName(targetName);
			
			// The deletion always runs on the left system against the local target.
			ScriptCommandResultObject fullResult = StorageFunctions.runSetCommandWithFullResult(leftSystem, this, "target_connectivity_delete ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);

			// Returns the error XML on failure; null means success or nothing to delete.
			if (!fullResult.isSuccessful()) {
				return fullResult.getXMLmsg();
			}

			if (rightSystem != null && amountConnectionsToPort == 1) {
				// remove the target port as well
				return runISCSIDeleteTargetPortCommand(isLeftToRight ? remoteIPInterfaceAddress : localIPInterfaceAddress);
			}
		}
		
		return null;
	}

    private int getLegendShiftSizeLeft(int dataPathWidth)  {  
    	  // Pushes the legend right when the data path is narrower than 80. Width 50 gives 30 here
    	  // and 15 on the right side, and widths over 80 give 0.
    	  return Math.max(0,80 - dataPathWidth);
   	}
    private int getLegendShiftSizeRight(int dataPathWidth)  {  
  	  return Math.max(0,(80 - dataPathWidth)/2);
 	}
	// DELETE CONNECTION
	private String deleteFCConnection(int localPortModule, int localPortIndexInModule, int remotePortModule, int remotePortIndexInModule, String remoteWWPN, boolean isLeftToRight, String connTargetName) {
		// Returns null on success, or the XML message of the first command that failed.
		// Left-to-right deletes on the left system by remote WWPN. Otherwise the mirrored
		// connection is deleted on the right system, and an exception there is only logged, still
		// giving null.
		isExitWarningNeeded = false;
		if (isLeftToRight)
		{
			log.debug("Going to delete connection between local " + localPortModule + "-" + localPortIndexInModule + " to " + remoteWWPN);
			// Counted before the delete runs, so 1 means the connection being removed is the
			// port's only one. The value stays -1 without a right system, and that skips the
			// follow-up port removal.
			int amountConnectionsToPort = -1;
			if (rightSystem != null)
				amountConnectionsToPort = getAmountConnectionsToAndFromFCPort(remoteWWPN);
			
			String localPort = StorageUtil.getFCPortComponentID(1, localPortModule, localPortIndexInModule);
			String fullCommand = "target_connectivity_delete local_port=" + StorageUtil.addQuoteToName(localPort) + " " +
					"fcaddress=" + remoteWWPN + " " +
					"target=" + StorageUtil.addQuoteToName(targetName);
			 
				ScriptCommandResultObject fullResult = StorageFunctions.runSetCommandWithFullResult(leftSystem, this,
						"target_connectivity_delete ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);
				
			if (!fullResult.isSuccessful())
			{
				return fullResult.getXMLmsg();
			}

			// If it is last remote port connection, disconnect
			if ((rightSystem != null) && amountConnectionsToPort == 1)
			{
				return runFCDeleteTargetPortCommand(remoteWWPN);				
			}
			else
			{
				return null;
			}
		}
		else if (rightSystem != null)
				{
					try
					{
						return deleteFCConnectionSymmetrical(localPortModule, localPortIndexInModule, remotePortModule, remotePortIndexInModule, connTargetName);

					}
					catch (Exception e)
					{
						log.warn(leftSystem.getMachineName() + ": Couldn't delete symmetrical connectivity between remote " + rightSystem.getMachineName() + 
								" module " + remotePortModule + " port " + remotePortIndexInModule + 
								" to local module " + localPortModule + " port " + localPortIndexInModule + ". Error: " + e.getMessage());
					}
				} 
		return null;
	}
	/**
	 * Mirror of the left-to-right delete, run on the right system. The local_port is built from
	 * the remote module and port, and the target falls back to the left machine name when
	 * connTargetName is null.
	 */
	private String deleteFCConnectionSymmetrical(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String connTargetName) throws Exception
	{
		// getPortObject maps an index back to a real module, so the real module is first turned
		// into its index. Without zoom the two numberings are the same.
		String localWWPN = getWWPN(true, 1, convertModuleRealToModuleIndex(localModule, true), localPortInModule);

		log.debug("Going to delete connection between remote target " + remoteModule + "-" + remotePortInModule + " to " + localWWPN);
		 
		int amountConnectionsToPort = getAmountConnectionsToAndFromFCPort(localWWPN);

		String localPort = StorageUtil.getFCPortComponentID(1, remoteModule, remotePortInModule);
		
		String fullCommand = "target_connectivity_delete local_port=" + StorageUtil.addQuoteToName(localPort) + " " +
				"fcaddress=" + localWWPN + " " +
				"target=" + StorageUtil.addQuoteToName(connTargetName != null ? connTargetName: leftSystem.getMachineName());
		 
		ScriptCommandResultObject fullResult = StorageFunctions.runSetCommandWithFullResult(rightSystem, this, 
				"target_connectivity_delete ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);

		if (!fullResult.isSuccessful())
		{
			return fullResult.getXMLmsg();
		}

		// If it is last remote port connection, disconnect
		if (amountConnectionsToPort == 1)
		{
			return runFCDeleteLocalPortCommand(localWWPN, connTargetName );				
		}
		else
		{
			return null;
		}
	}
	private String deleteISCSIConnectionSymmetrical(String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName, String remoteIPInterfaceAddress, String connTargetName) throws Exception
	{
		log.debug("Going to delete connection between local " + remoteIPInterfaceName + " to " + localIPInterfaceAddress);
		// Counted before the delete for the same reason as the FC case. 1 means the remote address
		// loses its last connection and its port is removed too.
		int amountConnectionsToPort = getAmountConnectionsToLocalPort(remoteIPInterfaceAddress);

		String fullCommand = "target_connectivity_delete local_ipinterface=" + StorageUtil.addQuoteToName(localIPInterfaceName) + " " +
				"ipaddress=" + StorageUtil.addQuoteToName(remoteIPInterfaceAddress) + " " +
				"target=" + StorageUtil.addQuoteToName(connTargetName != null ? connTargetName: leftSystem.getMachineName());

		ScriptCommandResultObject fullResult = StorageFunctions.runSetCommandWithFullResult(rightSystem, this, 
				 "target_connectivity_delete ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);
		 
		if (!fullResult.isSuccessful())
		{
			return fullResult.getXMLmsg();
		}
		if (amountConnectionsToPort == 1)
		{
			return runISCSIDeleteLocalPortCommand(remoteIPInterfaceAddress, connTargetName);				
		}
		else
		{
			return null;
		}

	}
	// PORT related functions. Dynamically need to calculate
	private XIVAbstractObject getPortObject(boolean localMachine, int rackID, int portModule, int portInModule )
	{
		// Returns null when that side has no system state, when no port matches, or on any
		// exception.
		SystemState machineState = localMachine? leftSystem : rightSystem;
		if (machineState == null)
			return null;
		
		try
		{
			if (TargetProtocols.isFC(targetProtocol))
			{

				Collection<XIVAbstractObject> fcPortObjects = getObjectsByType(machineState, ObjectsManager.ObjectType.FC_PORT);
				
				if (fcPortObjects != null)
				{
					for (XIVAbstractObject obj : fcPortObjects) {
						FCPort fcPort = (FCPort)obj;
						if (fcPort.getComponentID().equals(
								StorageUtil.getFCPortComponentID(rackID, convertModuleIndexToModuleReal(portModule, localMachine), portInModule)))
						{
							return fcPort;
						}
					}
				}
			}
			else
			{
				// Index 0 stands for the bonded pair and resolves to the first port of the
				// bonding, so 0 and 1 both match index 1.
				int firstPortInPortsBonding = Math.max(portInModule, 1);

				Collection<XIVAbstractObject> iscsiPorts = getObjectsByType(machineState, ObjectsManager.ObjectType.ISCSI_PORT);

				for (XIVAbstractObject obj : iscsiPorts) {
					
					ISCSIPort iscsiPort = (ISCSIPort)obj;
					if (iscsiPort.getRole().equals(ISCSIPort.ISCSIRole.iSCSI) && iscsiPort.getModuleComponentId().equals(
							StorageUtil.getModuleComponentID(rackID, convertModuleIndexToModuleReal(portModule, localMachine)))
							&& iscsiPort.getIndexInModule().intValue() == firstPortInPortsBonding)
					{
						return iscsiPort;
					}
				}
			}
			return null;
		}
		catch (Exception e)
		{
			log.warn("Exception in get port object. Couldn't get the port object. Error: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	private boolean isLocalPortArea(XIVComponentArea area) {
		return (area.getType().equals("localPort") || area.getType().equals("localPoint"));
	}
	public boolean isLocalPortArea() {
		// activeArea must index an existing area; the initial -1 would throw.
		XIVComponentArea area = areas.elementAt(activeArea);

		return (area.getType().equals("localPort") || area.getType().equals("localPoint"));
	}
	public boolean isLocalIPInterfaceArea() {
		XIVComponentArea area = areas.elementAt(activeArea);

		// A localPoint area counts both as a local port and as a local IP interface.
		return (area.getType().equals("localIPInterface") || area.getType().equals("localPoint"));
	}
	private boolean isRemotePortArea(XIVComponentArea area) {
		return (area.getType().equals("remotePort") || area.getType().equals("remotePoint"));
	}
	private boolean isValidPort(boolean localMachine, int rackID, int portModule, int portInModule )
	{
		return (getPortObject(localMachine, rackID, portModule, portInModule) != null); 
	}
/*
   If no remote machine, every remote port is valid.
   Otherwise the port must exist; a non-FC protocol also needs a Gen3 or SDS system on this side.
*/
	private boolean isValidPortForConnections(boolean localMachine, int rackID, int portModule, int portInModule, boolean isDestination)
	{
		// Remote has no object		
		if (!localMachine && rightSystem == null)
			return true;

		XIVAbstractObject port = getPortObject(localMachine, rackID, portModule, portInModule);
		if (port == null)
			return false;
		
		// When connection arrows are shown, a source port must be an initiator
		if (!isDestination && isShowingConnectionArrows() && !isFCPortInitiator(localMachine, portModule, portInModule))
			return false;

		// FC ports are valid on every generation, other protocols only on Gen3 or SDS.
		return TargetProtocols.isFC(targetProtocol)? true : (isGen3OrSDSSystem(localMachine));
	}
	private int[] getPortModulesBasedOnProtocol(boolean isLocalMachine)
	{
		boolean isGen3System = isGen3System(isLocalMachine);
		boolean isSDSSystem = isSDSSystem(isLocalMachine);
		
		// SDS systems always use the iSCSI module layout, whatever the target protocol.
		if (isSDSSystem) {
			return getIscsiPortModules(true, true, isLocalMachine);
		}
		return TargetProtocols.isFC(targetProtocol)?
			MachineTree.getFcPortModules(isGen3System) :
			getIscsiPortModules(isGen3System, isSDSSystem, isLocalMachine);
	}
	private int convertModuleIndexToModuleReal(int module, boolean isLocalMachine)
	{
		// module is a 1-based index into the module list for the current protocol. Index 1 reads
		// element 0, and an index past the list throws.
		return getPortModulesBasedOnProtocol(isLocalMachine)[module-1];
	}
	private int convertModuleRealToModuleIndex(int module, boolean isLocalMachine)
	{
		// Unknown modules fall back to index 1 rather than failing.
		if (!isZoomedIn(isLocalMachine))
			return module;
		
		for (int i=0; i<getPortModulesBasedOnProtocol(isLocalMachine).length; i++)
		{
			if (getPortModulesBasedOnProtocol(isLocalMachine)[i] == module)
				return i+1;
		}
		return 1;
	}
	private String getWWPN(boolean localMachine, XIVComponentArea portArea)
	{
		return getWWPN(localMachine, 1, Integer.parseInt(portArea.getStrArg(1)), Integer.parseInt(portArea.getStrArg(2)));
	}
	private String getWWPN(boolean localMachine, int rackID, int portModule, int portInModule )
	{
		FCPort selectedPort = (FCPort)getPortObject(localMachine, rackID, portModule, portInModule);			
		if (selectedPort == null)
		{ 
			log.debug("Dana, should not get here. Invalid selected port");
			return null;
		}
		return selectedPort.getWWPN();
	}
	private String getIPInterface(boolean localMachine, XIVComponentArea portArea)
	{
		return getIPInterface(localMachine, 1, Integer.parseInt(portArea.getStrArg(1)), Integer.parseInt(portArea.getStrArg(2)));
	}
	private String getIPInterface(boolean localMachine, int rackID, int portModule, int portInModule )
	{
		ISCSIPort selectedPort = (ISCSIPort)getPortObject(localMachine, rackID, portModule, portInModule);			
		if (selectedPort == null)
		{ 
			log.debug("Dana, should not get here. Invalid selected port");
			return null;
		}
		return selectedPort.getIpInterface();
	}
	private int findLocalSelectedComponentIndex() {
		return findSelectedComponentIndex(selectedLocal);
	}
	private int findRemoteSelectedComponentIndex() {
		return findSelectedComponentIndex(selectedRemote);
	}
	private int[] findConnectionSelectedComponentIndex() {
		return findSelectedComponentsIndexes(selectedConnection);
	}
	/**
	 * Returns the first selected index, or -1 when nothing is selected.
	 */
	private int findSelectedComponentIndex(boolean[] selectedArray) {
		for(int i=0; i < selectedArray.length; i++) {
			if(selectedArray[i])
				return i;
		}
		return -1;
	}
	private int[] findSelectedComponentsIndexes(boolean[] selectedArray) {
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		for(int i=0; i < selectedArray.length; i++) {
			if(selectedArray[i])
				indexes.add(i);
		}

		// Copied to a primitive array, which is empty when nothing is selected.
		int[] result = new int[indexes.size()];
		for(int i=0; i < indexes.size(); i++) {
			result[i] = indexes.get(i);
		}
		
		return result;
	}
	private void debugPrintRemoteAreas(String msg)
	{
		log.debug("-------------------- Print: Total=" + areas.size() + ", REMOTE_TARGET_ID=" + remoteTargetId);
		XIVComponentArea area;
		// Starts after the remote target area. With remoteTargetId at -1 every area is printed.
		for (int i=remoteTargetId+1; i<areas.size(); i++)
		{
			area = areas.elementAt(i);
			log.debug(msg + ": Area " + area.getType() + " at " + i + " is " + area.getID() + " at Y position " + area.getRect().y);
		}		
	}
	private int getConnectionAreaPosition(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, boolean isLeftToRight)
	{
		XIVComponentArea area;
		// Connection areas come after connectionsId. Arguments 1 to 4 hold local and remote module
		// and port, and bool argument 3 holds the direction. Returns -1 when none matches.
		for (int i=connectionsId; i<areas.size(); i++)
		{
			area = areas.elementAt(i);
			int localM = Integer.parseInt(area.getStrArg(1));
			int localPiM = Integer.parseInt(area.getStrArg(2));
			// Skip areas that have no remote end
			if (area.getStrArg(3) == null || area.getStrArg(3) == null)
				continue;

			int remoteM = Integer.parseInt(area.getStrArg(3));
			int remotePiM = Integer.parseInt(area.getStrArg(4));
			boolean leftToRight = area.getBoolArg(3); 
			if (localM == localModule && localPiM == localPortInModule 
					&& remoteM == remoteModule && remotePiM == remotePortInModule && (leftToRight == isLeftToRight))
				return i;
		}		

		return -1;
	}
	private int getLocalTargetX() {
		// Centres both units and the gap between them. For width 1000: (1000 - 438 - 280)/2 = 141.
		// The local unit ends at 360, and the remote one starts 280 later at 640.
		return  (calulateWidth() - 2*w - gapTargetUnit)/2;	
	}
	private int getLocalTargetY() {
		// For height 600 the unit top is (600 - 370)/2 = 115.
		return  (calulateHeight() - h)/2;
	}
	private int getRemoteTargetX() {
		// For width 1000 this gives 640, the local right edge plus the gap.
		return  (calulateWidth() + gapTargetUnit)/2;	
		
	}
	private int getRemoteTargetY() {
		return  getLocalTargetY();
	}
	private int getRemoteTargetAlertIconX() {
		return  getRemoteTargetX() + 111 + 30;
	}
	private int getRemoteTargetAlertIconY() {
		return  getRemoteTargetY()  - 41;
	}
	private int calulateWidth()
	{
		// Before layout the panel has no width, so the width of the nearest sized ancestor is
		// used, corrected by insets of the unsized ones.
		int shownWidth = this.getWidth();
		if (shownWidth > 0)
			return shownWidth;
		
		int width = 0;
		Container parent = getParent();
		while (parent != null && parent.getWidth() == 0) {
			width = width - (parent.getInsets().left - parent.getInsets().right);
			parent = parent.getParent();
		}
		width = width + parent.getWidth();
		return width;
	}
	private int calulateHeight()
	{
		int shownHeight = this.getHeight();
		if (shownHeight > 0)
			return shownHeight;
		
		int height = -56; // get insets does not work
		Container parent = getParent();
		while (parent != null && parent.getHeight() == 0) {
			height = height - (parent.getInsets().top - parent.getInsets().bottom);
			parent = parent.getParent();
		}
		height = height + parent.getHeight();
		return height;
	}
	// PORT related functions. Dynamically need to calculate
	private int getLocalPPX()
	{
		return getLocalTargetX() + 108;
	}
	private int getLocalPPY() {
		return  getLocalTargetY() - 50	;
	}
	private int getRemotePPX() { 
		return  getRemoteTargetX() + 20;
	}
	private int getRemotePPY() {
		
		return  getRemoteTargetY() - 50;
	}
	private int getPortW(boolean isLocalMachine)
	{
		if (isGen3OrSDSSystem(isLocalMachine))
			return TargetProtocols.isFC(targetProtocol)? portFCWGen3 : portiScsiWGen3;
		else
			return TargetProtocols.isFC(targetProtocol)? 36 : 44;
	}
	private int getPortH(boolean isLocalMachine)
	{
		if (isGen3OrSDSSystem(isLocalMachine))
			return TargetProtocols.isFC(targetProtocol)? portFCHGen3 : portiScsiHGen3;
		else
			return TargetProtocols.isFC(targetProtocol)? 47 : 50;
	}
	private int getISCSIPortsPerModule(boolean localMachine)
	{
		int ISCSIPortsPerModule = 0;
		SystemState system = getSystem(localMachine);
		if (isGen3OrSDSSystem(localMachine))
		{
			ISCSIPortsPerModule = MachineTree.getNoISCSIRowsInModule(system);
		}
		else
		{
			if (localMachine)
			{
				ISCSIPortsPerModule = MachineTree.getNoISCSIRowsInModule(system);		
			}
			else
			{
				// Without a remote system there is no state to ask, so 16 ports are drawn as
				// placeholders.
				ISCSIPortsPerModule = (rightSystem != null) ? MachineTree.getNoISCSIRowsInModule(system) : 16;												
			}
		}
		
		return ISCSIPortsPerModule;

	}
	private int getFCPortsPerModule(boolean localMachine)
	{
		if (isGen3OrSDSSystem(localMachine))
		{
			return MachineTree.getNoFCRowsInModule(true) * MachineTree.getNoFCColumnsInModule(true);
		}
		else
		{
			if (localMachine)
			{
				return MachineTree.getNoFCRowsInModule(false) * MachineTree.getNoFCColumnsInModule(false);
			}
			else
			{
				// Same 16-port placeholder as the iSCSI case when no remote system exists.
				return (rightSystem != null) ? MachineTree.getNoFCRowsInModule(false) * MachineTree.getNoFCColumnsInModule(false) : 16;																
			}
		}
	}
	private int getPortsPerModule(boolean localMachine)
	{
		return TargetProtocols.isFC(targetProtocol) ? getFCPortsPerModule(localMachine) : getISCSIPortsPerModule(localMachine);
	}
	private int getModulesPerPP(boolean localMachine){
		
		boolean isGen3System = isGen3System(localMachine);
		boolean isSDSSystem = isSDSSystem(localMachine);
		
		NodeRange rangeToCheck = getZoomedRange(localMachine);
		
		// A zoomed SDS view shows only the modules of its range, so the height is split among
		// those.
		if(isSDSSystem(localMachine) && (rangeToCheck != null)){
			return rangeToCheck.getModuleIds().length;
		}
		
		return TargetProtocols.isFC(targetProtocol) ? 
				MachineTree.getNoFCModulesInPP(isGen3System) : 
				MachineTree.getNoISCSIModulesInPP(isGen3System, isSDSSystem);
	}
	private NodeRange getZoomedRange(boolean isLocal) {
		return isLocal ? zoomedLocalRange : zoomedRemoteRange; 
	}
	private int getModuleHinPP(boolean localMachine) {
		// Usable height is ppH less 5 and less 44 for the two bars. With no remote system the
		// height is split by target port count, floored at 1 so zero ports cannot divide by zero.
		// For ppH 349 and 4 modules each gets 75.
		if (!localMachine && (rightSystem == null))
			return (ppH - 5 - (2 * 21 + 2)) / Math.max(1, getTargetPortsAmount());
		else		
			return (ppH - 5 - (2 * 21 + 2)) / getModulesPerPP(localMachine);
	}
	private int getIPInterfaceX(boolean localMachine)
	{
		if (isGen3OrSDSSystem(localMachine))
			return localMachine? getLocalPPX() + 30 : getRemotePPX() + 30;
		else
			return localMachine? getLocalPPX() + 16 : getRemotePPX() + 8; 
	}
	private int getIPInterfaceY(boolean localMachine, int module, int portInModule) {
		// Port index is floored at 1 to match the bonding rule. The label is raised 2 pixels on
		// Gen3 or SDS and 7 otherwise.
		return  getPortY((localMachine ? getLocalPPY() : getRemotePPY()), module, Math.max(portInModule, 1), localMachine) - (isGen3OrSDSSystem(localMachine) ? 2 : 7 );
	}
	private int getIPInterfacePointX(boolean localMachine) {
		int offset = isGen3OrSDSSystem(localMachine) ? (localMachine? 56 : -14) : (localMachine? 70 : 7);
		
		// Zoomed out, the point moves 2 pixels outward, left on the local side and right on the
		// remote side.
		if (!isZoomedIn(localMachine))
			offset += localMachine ? -2 : 2;
		return getIPInterfaceX(localMachine) + offset;
	}
	private int getIPInterfacePointY(boolean localMachine, int module, int portInModule) {
		return getIPInterfacePointY(localMachine, module, portInModule, true);
	}
	// When zoomed out, the point sits inside the aggregated module area, split between up and down connections
	private int getIPInterfacePointY(boolean localMachine, int module, int portInModule, boolean isUp) {
			
		XIVComponentArea aggreagtedModuleArea = getAggreagtedModuleAreaContaining(localMachine, module);
		
		if (!isZoomedIn(localMachine) && (aggreagtedModuleArea != null)) {
			
			Rectangle aggModulesRect = aggreagtedModuleArea.getRect();
			int rectHeight = (int) aggModulesRect.getHeight();
			
			int upConnections = aggreagtedModuleArea.getIntArg(0);
			int downConnections = aggreagtedModuleArea.getIntArg(1);
			
			int offsetTop = 3; 
			
			// With connections in only one direction the point sits at mid-height. With both, up
			// takes one third and down two thirds. For a rect at y=100 and height 60 that gives
			// 133 alone, or up 123 and down 143.
			if ((upConnections == 0) || (downConnections == 0)) {
				return (int) aggModulesRect.getY() + (rectHeight / 2) + offsetTop;
			}
			
			int offset = isUp ? (rectHeight / 3): (rectHeight * 2 / 3);
			
			return (int) aggModulesRect.getY() + offset + offsetTop;
		}
		
		// Zoomed in, or with no aggregated area, the point sits below the interface label. The
		// drop is 8 on Gen3 or SDS, otherwise 66 for a negative port index and 31 for others, plus
		// 14 on 10GE.
		return getIPInterfaceY(localMachine, module, portInModule) + 
			(isGen3OrSDSSystem(localMachine) ? 8 : ( portInModule < 0 ? 66 : 31) ) + (isISCSI10GE(localMachine)? 14 : 0);   
	}

	private int getPortX(int ppX, int portInModule, boolean isLocal) {
		if (isGen3OrSDSSystem(isLocal)){
			return getPortXGen3(ppX, portInModule, isLocal);
		} else {
			boolean noRemoteSystem = !isLocal && rightSystem == null;
			if (TargetProtocols.isFC(targetProtocol)) {
				if (noRemoteSystem) return ppX + (ppW - getPortW(isLocal))/2;
				// Ports 1 and 2 go in the first column; ports 3 and above go in the second.
				int col = portInModule < 3 ? 1 : 2;  //first 2 ports of a module in first col - other 2 in second col
				return ppX + 6 + (ppW - 2 * getPortW(isLocal)) / 2 + (col - 1) * (getPortW(isLocal) - 15);
			} else {
				if (isLocal)                          //local port X
					return ppX + (ppW - getPortW(isLocal))/2;
				else                                  //remote port X
					return ppX + (ppW - getPortW(isLocal))/2;
			}
		}
	}
	private int getPortXGen3(int ppX, int portInModule, boolean isLocal) {
		//single column
		return ppX + 34;
	}
	private int getPortY(int ppY, int moduleInPP, int portInModule, boolean isLocal) {
		if (isGen3OrSDSSystem(isLocal)) {
			return getPortYGen3(ppY, moduleInPP, portInModule, isLocal);
		} else {
			boolean noRemoteSystem = !isLocal && rightSystem == null;
			if (TargetProtocols.isFC(targetProtocol)) {
				if (noRemoteSystem) {
					return ppY + 22 + ((2 * portInModule - 1) * getModuleHinPP(isLocal) - getPortH(isLocal) + 10) / 2 - 5;
				} else {
					// Even port numbers go in the first row, odd ones in the second, each row
					// getPortH - 17 pixels apart.
					int row = portInModule % 2 == 0 ? 1 : 2;       //even ports in first row - odd ports in second row
					return ppY + 32 + (moduleInPP - 1) * getModuleHinPP(isLocal) + (row - 1) * (getPortH(isLocal) - 17);
				}
			} else {
				int iscsi_space_vert = 16;
				int iscsi_module_space_vert = 35; //extra gap pixels above the first port of a module
				if (noRemoteSystem) {
					 return ppY + 22 + ((2 * portInModule - 1) * getModuleHinPP(isLocal) - getPortH(isLocal) + 10) / 2 - 5;
				} else {
					 return ppY + iscsi_module_space_vert + 22	+ (moduleInPP - 1) * getModuleHinPP(isLocal) + (portInModule - 1) * (getPortH(isLocal) + iscsi_space_vert);
				}
			}
		}
	}
	private int getPortYGen3(int ppY, int moduleInPP, int portInModule, boolean isLocal) {
		if (TargetProtocols.isFC(targetProtocol)) {
			int module_space_vert = 14;
			return ppY + 38 + (moduleInPP - 1) * getModuleHinPP(isLocal) + (portInModule - 1) * module_space_vert;
		} else {
			int iscsi_space_vert = 14;
			return ppY + 38 + (moduleInPP - 1) * getModuleHinPP(isLocal) + (portInModule - 1) * iscsi_space_vert;
		}
	}
	private int getPointX(int ppX, boolean isLocal) {
		if (isGen3OrSDSSystem(isLocal)){
			return ppX + (isLocal ? ppW - 29 : 8);
		} else {
			return ppX + (isLocal ? ppW - 26 : 8);
		}
	}
	private int getPointY(int ppY, int moduleInPP, int portInModule, boolean isLocal) {
		if (isGen3OrSDSSystem(isLocal)) {
			return getPointYGen3(ppY, moduleInPP, portInModule, isLocal);
		} else {
			// A negative port anchors 8 pixels below port 2's line. Otherwise each port is 16
			// pixels further down from port 2's line.
			if (portInModule < 0)
					return getPortY(ppY, moduleInPP, 2, isLocal) + 7 + 8;
				else
					return getPortY(ppY, moduleInPP, 2, isLocal) + 7 + (portInModule - 1) * 16;
		}
	}
	private int getPointYGen3(int ppY, int moduleInPP, int portInModule, boolean isLocal) {
		// A negative port uses port 2's Y. Otherwise it is port 1's Y plus 16 per port, minus 4.
		if (portInModule < 0)
			return getPortY(ppY, moduleInPP, 2, isLocal);
		else
			return getPortY(ppY, moduleInPP, 1, isLocal) + (portInModule - 1) * 16 - 4;
	}
	private int getPointYforNullTargets(int portY) {
		return portY + 16; 
	}
	//Converts an active area ID to the port index in the patch panel
	private int convertPortAreaIndexToPortIndexInPP(int areaID) {
		// Port areas sit two ids apart after remoteTargetId + 2. With remoteTargetId 10, area 12
		// maps to 1 and area 14 to 2; the odd area 13 also maps to 1.
		return (areaID - (remoteTargetId + 2)) / 2 + 1;
	}
	//Converts the module and port of the active area to the port index in the patch panel
	private int convertPortAreaToPortIndexInPP(boolean isLocalMachine) {
		// Args 1 and 2 of the current area hold the module and port as text; non-numeric text
		// throws NumberFormatException.
		int module = Integer.parseInt(this.area.getStrArg(1));
		int portInModule = Integer.parseInt(this.area.getStrArg(2));
		return convertPortIDsToPortIndexInPP(module, portInModule, isLocalMachine);
	}
	private int convertPortIDsToPortIndexInPP(int module, int portInModule, boolean isLocalMachine){ 
		// Ports are two indexes apart. With 4 ports per module, module 2 port 3 gives 4 + 8 = 12,
		// plus the first port id (13 for a local system at the floor of 1).
		int res = 2 * (portInModule - 1) + (module - 1) * 2 * getPortsPerModule(isLocalMachine);

		if (isLocalMachine) {
			// When both ids are still -1 the difference is 0, so the floor keeps local indexes
			// starting at 1 and remote ones at 2.
			int firstPortId = Math.max(1, localPortTargetId - localTargetId);  
			return res + firstPortId;
		}
		int firstPortId = Math.max(2, remotePortTargetId - remoteTargetId);
		return res + firstPortId;
	}
	private int getRemotePortInActiveX(int portX, boolean isLocal) {
		int x_offset = 16;
		return portX + getPortW(isLocal) - x_offset;
	}
	private int getRemotePortInActiveY(int portY) {
		int y_offset = 4;
		return portY + y_offset;
	}
	private int getLocalConnectionPointX() {
		return getPointX(getLocalPPX(), true) + 7;
	}
	private int getLocalConnectionPointY(int module, int port) {
		return getPointY(getLocalPPY(), convertModuleRealToModuleIndex(module,
				true), port, true)
				+ (isGen3OrSDSSystem(true) ? 8 : 8);
	}
	private int getRemoteConnectionPointX() {
		return getPointX(getRemotePPX(), false) + 7;
	}
	private int getRemoteConnectionPointY(int module, int port) {

		if (rightSystem != null) {
			return getPointY(getRemotePPY(), convertModuleRealToModuleIndex(
					module, false), port, false)
					+ (isGen3OrSDSSystem(false) ? 8 : 8);
		} else {
			// With no remote system there are no points, so the line ends 16 pixels below the
			// port, matching getPointYforNullTargets.
			return getPortY(getRemotePPY(),
					convertModuleRealToModuleIndex(module, false), port, false)
					+ (isGen3OrSDSSystem(false) ? 8 : 8) + 16;
		}
	}
	private int getPlateX(int machineX, boolean isLocal) {
		// The remote plate is drawn 108 pixels to the right of the local one.
		return machineX + 29 + (isLocal ? 0 : 108);
	}
	private int getPlateY(int machineY) {
		return machineY + 370 - 42;
	}
	private int getRackX(int plateX, int totalRacks, int rack) {
		// Centers totalRacks slots of 30 pixels on a 175-pixel plate. For 3 racks the offset is
		// 42, so rack 1 sits at plateX+39 and rack 2 at plateX+69.
		return plateX + (175 - totalRacks * 30) / 2 + (rack - 1) * 30 - 3;
	}
	private int getRackY(int plateY) {
		return plateY - 69 + 27;
	}
	private int getConnectionFilterX() {
		return 10;
	}
	private int getConnectionFilterY() {
		return 72;
	}
	@Override
	protected void paintChildren(Graphics g) {
		// Swing's paint calls paintComponent before paintChildren, so offGraphics holds this
		// frame's Graphics by the time children draw.
		super.paintChildren(offGraphics);
	}
	@Override
	protected synchronized void paintComponent(Graphics g) {

		checkNoneDetectedActiveTime();
		// Must be set before drawComponents and paintChildren, which both draw through
		// offGraphics.
		offGraphics = g;
		drawComponents();

		paintChildren(offGraphics);

		log.debug("Active area = " + activeArea);
		if (activeArea >= 0) {
			try {
				area = areas.elementAt(activeArea);

				// While a connection is being dragged in either direction, rollover for
				// connections, points, ports and interfaces is suppressed. The return also skips
				// drawActiveShape for this frame.
				if ((area.getType().equals("connection")
						|| area.getType().equals("localPoint")
						|| area.getType().equals("localPort")
						|| area.getType().equals("remotePoint")
						|| area.getType().equals("remotePort")
						|| area.getType().equals("localIPInterface") || area
						.getType().equals("remoteIPInterface"))
						&& (localToRemote || remoteToLocal)) {

					activeArea = -1;
					return;

				}
				
				if (isComponentValid(area.getType(), area.getID(),
						area.getStrArg(0))) {

					drawComponentGraphicsRollOver();

				} 

				offGraphics.setColor(Color.red);
			} catch (Exception e) {
				log.info("Couldn't find area due to change in systems", e);
			}
		}
		
		drawActiveShape();

	}
	@Override
	public void doneMultiCommand(String cmdName, List<ScriptCommandResultObject> resultObjList) {
		try {
			// The target itself is deleted only after its port delete finishes and only when a
			// target delete was requested. The name is cleared only if the CLI command succeeds.
			if (Constants.TARGET_PORT_DELETE[1].equals(cmdName) && isDeletingTarget) {
				log.debug("Going to delete target " + targetName);
				String targetDeleteCliCmd = "target_delete target=" + StorageUtil.addQuoteToName(targetName);
				if (StorageFunctions.runSetCommand(leftSystem, this, "target_delete ", targetDeleteCliCmd, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true, null)) {
					resetTargetName();
				}
			}
			else if ("target_connectivity_define ".equals(cmdName)) {
				portsAddedInAutoDetect.clear();
			}
		} finally {
			isDeletingTarget = false;
			autoDetectApproveIsRunning = false;
		}
	}
	@Override
	public void handleMultiCommandError(Exception e) {
		try {
			// A failed batch drops the auto-detected ports so they are not reused.
			portsAddedInAutoDetect.clear();
		} finally {
			isDeletingTarget = false;
			autoDetectApproveIsRunning = false;
		}
	}
	//Get ip address of the named interface of the local or remote system. Returns null if the interface is not found.
	private String getIPAddress(boolean isLocalMachine, String ifName) {
		SystemState system = isLocalMachine ? leftSystem : rightSystem;
		IPInterface iface = getIpInterfaceByName(ifName, system);
		// Returns null when the interface is not found on that system.
		return iface == null ? null : iface.getIpAddress().toString();
	}
	@Override
	public void setStage(AbstractStage refStage) {
		this.stage = (ConnectivityStage) refStage;
	}
	public ConnectivityStage getStage() {
		return stage;
	}
	@Override
	public void mouseClicked(MouseEvent e) {}
	@Override
	public void mouseDragged(MouseEvent e) {
		mouseDragged(e.getX(), e.getY());
	}
	@Override
	public void mouseExit(MouseEvent e){
		mouseExit(e.getX(), e.getY());
	}
	@Override
	public void mouseMoved(MouseEvent e) {
		mouseMove(e.getX(), e.getY(), e);
	}
	@Override
	public void mousePressed(MouseEvent e) {
		mouseDown(e.getX(), e.getY(), e.getButton() == MouseEvent.BUTTON3, ViewUtils.isCtrlOrMetaDown(e));
	}
	@Override
	public void mouseEntered(MouseEvent e){}
	@Override
	public void refreshAndLayout()
	{
		refresh(true);
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		mouseReleased(e.getX(), e.getY());
	}
	@Override
	public String getID() {
		// Requires leftSystem to be set.
		return leftSystem.getMachineName() + "-" + targetName;
	}
	public boolean hasTarget() {
		// A null name and an empty name both mean there is no target.
		return !(targetName == null || targetName.equals(""));
	}
	private boolean isFCPortInitiator(boolean localMachine, int module, int portInModule){
		// The port is cast to FCPort, so this is only meaningful for FC targets.
		FCPort port = (FCPort) getPortObject(localMachine, 1, module, portInModule);
		if (port == null) return false;
		FCPort.FCRole portRole = port.getRole();
		return portRole.equals(FCPort.FCRole.Initiator);
	}
	private boolean isShowingConnectionArrows(){
		return TargetProtocols.isFC(targetProtocol);
	}
	private boolean isFCConnectionDirectionValid(boolean localMachine, int module, int portInModule, int remoteModule, int remotePortInModule){
        boolean isLocalPortInitiator = isFCPortInitiator(true, convertModuleRealToModuleIndex(module, true), portInModule);
        boolean isRemotePortInitiator = isFCPortInitiator(false, convertModuleRealToModuleIndex(remoteModule, false), remotePortInModule);
        // A local connection is valid only from a local initiator to a non-initiator remote port;
        // a remote connection needs the reverse. A port that cannot be found counts as a
        // non-initiator.
        return (localMachine && isLocalPortInitiator && !isRemotePortInitiator)||(!localMachine && !isLocalPortInitiator && isRemotePortInitiator);
	}
	/**
	 * Splits the connection areas from connectionsId to the end into bad, good remote and good
	 * local FC connections, then rebuilds that tail in the order bad, remote, local. A group whose
	 * filter flag is off is left out of areas entirely. When rightSystem is null all three groups
	 * are kept whatever the flags say.
	 */
	private void reorderFCConnections(){
        if (connectionsId < 0) return;
		if (!isShowingConnectionArrows()) return;
		
		Vector<XIVComponentArea> badFCConnections = new Vector<XIVComponentArea>();
		Vector<XIVComponentArea> goodLocalFCConnections = new Vector<XIVComponentArea>();
		Vector<XIVComponentArea> goodRemoteFCConnections = new Vector<XIVComponentArea>();
        for(int i=connectionsId;i<areas.size();i++){
            XIVComponentArea area = areas.get(i);
            int module = areaGetStrArg(area,1);
            int portInModule = areaGetStrArg(area,2);
            int remoteModule = areaGetStrArg(area,3);
            int remotePortInModule = areaGetStrArg(area,4);
            boolean localMachine = area.getBoolArg(3);
            if (isFCConnectionDirectionValid(localMachine, module, portInModule, remoteModule,remotePortInModule)){
            	if (localMachine)
            		goodLocalFCConnections.addElement(area);
            	else 
                    goodRemoteFCConnections.addElement(area);
            }
            else badFCConnections.addElement(area);
        }
        
        // The partition above has to run first, because this loop empties everything from
        // connectionsId on.
        while (connectionsId < areas.size()){
        	areas.removeElementAt(connectionsId);
        }
        
        boolean unmonitoredTarget = rightSystem == null;
        int vectorsAddedSoFar = 0;
        
        if (unmonitoredTarget || isFilterBadConnectionsOn) {
        	// The tail is empty at this point, so connectionsId + vectorsAddedSoFar is always the
        	// current end. With 3 bad and 2 remote connections, remote ones start at
        	// connectionsId+3 and local ones at connectionsId+5.
        	areas.addAll(connectionsId, badFCConnections);
        	vectorsAddedSoFar += badFCConnections.size(); 
        }
        
        if (unmonitoredTarget || isFilterRemoteConnectionsOn) {
        	areas.addAll(connectionsId + vectorsAddedSoFar, goodRemoteFCConnections);
        	vectorsAddedSoFar += goodRemoteFCConnections.size();
        }
        
        if (unmonitoredTarget || isFilterLocalConnectionsOn){
            areas.addAll(connectionsId + vectorsAddedSoFar, goodLocalFCConnections);
        }
	}
	/**
	 * Same rebuild as the FC case but with no bad group: remote first, then local, each dropped
	 * when its filter is off unless rightSystem is null.
	 */
	private void applyFilterOnISCSIConnections(){
        if (connectionsId < 0) return;
		if (TargetProtocols.isFC(targetProtocol)) return;
		Vector<XIVComponentArea> localISCSIConnections = new Vector<XIVComponentArea>();
		Vector<XIVComponentArea> remoteISCSIConnections = new Vector<XIVComponentArea>();
        for(int i=connectionsId;i<areas.size();i++){
            XIVComponentArea area = areas.get(i);
            boolean localMachine = area.getBoolArg(3);
            if (localMachine){
            	localISCSIConnections.addElement(area);
            }
            else {
            	remoteISCSIConnections.addElement(area);
            }
        }
        
        while (connectionsId < areas.size()){
        	areas.removeElementAt(connectionsId);
        }
        
        boolean unmonitoredTarget = rightSystem == null;
        int vectorsAddedSoFar = 0;
        
        if (unmonitoredTarget || isFilterRemoteConnectionsOn) {
        	
        	areas.addAll(connectionsId + vectorsAddedSoFar, remoteISCSIConnections);
        	vectorsAddedSoFar += remoteISCSIConnections.size();
        }
        
        if (unmonitoredTarget || isFilterLocalConnectionsOn){
            areas.addAll(connectionsId + vectorsAddedSoFar, localISCSIConnections);
        }
	}
	private int areaGetStrArg(XIVComponentArea area, int id){
		String val = area.getStrArg(id);
		// An empty argument reads as 0; any other non-numeric text throws NumberFormatException.
		if (Util.isEmpty(val)) return 0;
		return Integer.parseInt(val);
	}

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

            Collection<XIVAbstractObject> targetConnectivities = getObjectsByType(
                                                getSystem(isLeftConnections), ObjectsManager.ObjectType.TARGET_CONNECTIVITY);
            // Returning here also skips the status update, so with a target system present the
            // message fields keep the values from the previous call.
            if (targetConnectivities == null) {
                return;
            }

            for (final XIVAbstractObject conn : targetConnectivities) {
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

    private class ConnectionsActivateDeactivateLogics implements MultipleCommandsUtil.MultiCommandWithLogics {
        private boolean activate;
        private String connChanceProgressText;
        private int connChangeProgressPercents;
        private int connToChangeNum;
        private int connChangedNum;

        public ConnectionsActivateDeactivateLogics(boolean activate) {
            this.activate = activate;
        }

        public void run() {
            int[] selectedConnections = findConnectionSelectedComponentIndex();

            connChangeProgressPercents = 0;
            ArrayList<XIVComponentArea> connectionAreasToChange = new ArrayList<XIVComponentArea>();
            for (int i = 0; i < selectedConnections.length; i++) {
                log.debug("CONNECTIONS_ID = " + connectionsId + ", selectedConnection = " + selectedConnections[i]);
                // Selected indices are offsets from connectionsId, so the area index is
                // connectionsId plus the offset. The same offsets index selectedConnection.
                XIVComponentArea area = areas.elementAt(connectionsId + selectedConnections[i]);
                // Only "connection" areas are acted on. Any other selected area is left out, so
                // connToChangeNum can be smaller than the number selected.
                if (area.getType().equals("connection"))
                    connectionAreasToChange.add(area);
            }
            connToChangeNum = connectionAreasToChange.size();

            MultipleCommandsUtil.showProgress();
            for (int i = 0; i < connToChangeNum; i++) {
                XIVComponentArea area = connectionAreasToChange.get(i);
                // The counter is 1-based so the message reads "n of m" and the last item gives 100
                // percent.
                connChangedNum = i + 1; // start from 1
                // The direction decides which module and port pair is the local side, and where
                // the remote identifier comes from.
                boolean leftToRight = area.getBoolArg(3);

                if (TargetProtocols.isFC(targetProtocol)) {
                    int localPortModule = Integer.parseInt(area.getStrArg(1));
                    int localPortIndexInModule = Integer.parseInt(area.getStrArg(2));
                    int remotePortModule = Integer.parseInt(area.getStrArg(3));
                    int remotePortIndexInModule = Integer.parseInt(area.getStrArg(4));
                    // Left-to-right takes the local port from args 1 and 2. Otherwise it is built
                    // from the remote pair in args 3 and 4.
                    String localPort = leftToRight ? StorageUtil.getFCPortComponentID(1, localPortModule,
                            localPortIndexInModule) : StorageUtil.getFCPortComponentID(1, remotePortModule,
                            remotePortIndexInModule);
                    // Left-to-right takes the remote name directly from arg 5. Otherwise it is the
                    // WWPN of the local pair, after converting its real module number to a module
                    // index.
                    String remotePort = leftToRight ? area.getStrArg(5) : getWWPN(true, 1,
                            convertModuleRealToModuleIndex(localPortModule, true), localPortIndexInModule);
                    connChanceProgressText = BundleManager.getInstance().getMessage(
                            Resource.messages,
                            activate ? "ACTIVATING_CONNECTIVITY_FC" : "DEACTIVATING_CONNECTIVITY_FC", localPort,
                            remotePort, connChangedNum, connToChangeNum);
                } else {
                    // For iSCSI, args 6 and 7 hold the local interface name and address. Args 0
                    // and 5 hold the remote name and address.
                    String localIPInterfaceName = area.getStrArg(6);
                    String localIPInterfaceAddress = area.getStrArg(7);
                    String remoteIPInterfaceName = area.getStrArg(0);
                    String remoteIPInterfaceAddress = area.getStrArg(5);
                    connChanceProgressText = BundleManager.getInstance().getMessage(
                            Resource.messages,
                            activate ? "ACTIVATING_CONNECTIVITY_ISCSI" : "DEACTIVATING_CONNECTIVITY_ISCSI",
                            localIPInterfaceAddress, localIPInterfaceName, remoteIPInterfaceAddress,
                            remoteIPInterfaceName, connChangedNum, connToChangeNum);
                }

                // Progress is computed from the 1-based count. For 3 of 4 it gives (int)(0.75 *
                // 100) = 75. connToChangeNum is at least 1 inside the loop, so there is no
                // division by zero.
                connChangeProgressPercents = (int) ((float) connChangedNum / (float) connToChangeNum * 100f);
                MultipleCommandsUtil.setProgress(connChangeProgressPercents, connChanceProgressText);

                log.debug("Going to de/activate " + area.getID());
                XIVComponentArea stateArea = getState().getArea();
                // A connection is only sent a command when the state area's flag differs from the
                // requested state. Connections skipped here still have their selection cleared
                // below.
                if (area.getType().equals("connection") && stateArea != null && stateArea.getBoolArg(1) != activate) {
                    // A failed activation ends the whole run at once, without calling done() or
                    // resetting the selection.
                    if (!activateConnectivity(area, activate))
                        return;
                    // Also activate/deactivate the opposite iSCSI connection, if there is one
                    if (!TargetProtocols.isFC(targetProtocol)) {
                        XIVComponentArea oppositeConnectionArea = getOppositeISCSIConnectionArea(area);
                        if (oppositeConnectionArea != null) {
                            activateConnectivity(oppositeConnectionArea, activate);
                            leftToRight = area.getBoolArg(3);
                            // The opposite connection is found with the direction reversed.
                            // Subtracting connectionsId turns its area position back into a
                            // selectedConnection offset.
                            int oppositeIndex = getConnectionAreaPosition(Integer.parseInt(oppositeConnectionArea
                                    .getStrArg(1)), Integer.parseInt(oppositeConnectionArea.getStrArg(2)), Integer
                                    .parseInt(oppositeConnectionArea.getStrArg(3)), Integer.parseInt(oppositeConnectionArea
                                    .getStrArg(4)), !leftToRight)
                                    - connectionsId;
                            selectedConnection[oppositeIndex] = false;
                        }
                    }
                }
                // Clear the selection of this connection
                selectedConnection[selectedConnections[i]] = false;
            }

            MultipleCommandsUtil.done();
            resetSelectedConnection();
        }

        public void pause() {
        }

        public void resume() {
            // Resuming shows the last progress text and percentage again, so the dialog matches
            // the point where the run was paused.
            MultipleCommandsUtil.setProgress(connChangeProgressPercents, connChanceProgressText);
        }
    }
    private class ConnectionsDeleteLogics implements MultipleCommandsUtil.MultiCommandWithLogics {
        private String connDeleteProgressText;
        private int connDeleteProgressPercents;
        private int connToDeleteNum;
        private int connDeletedNum;

        public void pause() {
        }

        public void resume() {
            MultipleCommandsUtil.setProgress(connDeleteProgressPercents, connDeleteProgressText);
        }

        public void run() {
            connDeleteProgressPercents = 0;
            int[] selectedConnections = findConnectionSelectedComponentIndex();
            boolean isFC = TargetProtocols.isFC(targetProtocol);

            Vector<XIVComponentArea> connectionAreasToDelete = new Vector<XIVComponentArea>();
            for (int i = 0; i < selectedConnections.length; i++) {
                log.debug("CONNECTIONS_ID = " + connectionsId + ", selectedConnection = " + selectedConnections[i]);
                XIVComponentArea area = areas.elementAt(connectionsId + selectedConnections[i]);
                if (area.getType().equals("connection"))
                    connectionAreasToDelete.add(area);
            }
            connToDeleteNum = connectionAreasToDelete.size();

            MultipleCommandsUtil.showProgress();
            for (int i = 0; i < connToDeleteNum; i++) {
                XIVComponentArea area = connectionAreasToDelete.get(i);
                log.debug("Going to delete " + area.getID());
                boolean isLeftToRight = area.getBoolArg(3);
                connDeletedNum = i + 1;// start from 1
                String errorMsg;
                if (isFC) {
                    int localPortModule = Integer.parseInt(area.getStrArg(1));
                    int localPortIndexInModule = Integer.parseInt(area.getStrArg(2));
                    int remotePortModule = Integer.parseInt(area.getStrArg(3));
                    int remotePortIndexInModule = Integer.parseInt(area.getStrArg(4));
                    String localPort = isLeftToRight ? StorageUtil.getFCPortComponentID(1, localPortModule,
                            localPortIndexInModule) : StorageUtil.getFCPortComponentID(1, remotePortModule,
                            remotePortIndexInModule);
                    String remotePort = isLeftToRight ? area.getStrArg(5) : getWWPN(true, 1,
                            convertModuleRealToModuleIndex(localPortModule, true), localPortIndexInModule);
                    connDeleteProgressText = BundleManager.getInstance().getMessage(Resource.messages,
                            "DELETING_CONNECTIVITY", localPort, remotePort, connDeletedNum, connToDeleteNum);
                    errorMsg = BundleManager.getInstance().getMessage(Resource.messages,
                            "DELETING_CONNECTIVITY_FAILURE", localPort, remotePort, connDeletedNum, connToDeleteNum);
                } else {
                    String localIPInterfaceName = area.getStrArg(6);
                    String localIPInterfaceAddress = area.getStrArg(7);
                    String remoteIPInterfaceName = area.getStrArg(0);
                    String remoteIPInterfaceAddress = area.getStrArg(5);
                    connDeleteProgressText = BundleManager.getInstance().getMessage(Resource.messages,
                            "DELETING_CONNECTIVITY_ISCSI", localIPInterfaceAddress, localIPInterfaceName,
                            remoteIPInterfaceAddress, remoteIPInterfaceName, connDeletedNum, connToDeleteNum);
                    errorMsg = BundleManager.getInstance().getMessage(Resource.messages,
                            "DELETING_CONNECTIVITY_ISCSI_FAILURE", localIPInterfaceAddress, localIPInterfaceName,
                            remoteIPInterfaceAddress, remoteIPInterfaceName, connDeletedNum, connToDeleteNum);
                }
                // A null result means the delete succeeded. Any other value is the error text
                // passed to abort.
                String result = deleteConnection(area);
                // The error message should contain information about the failing connection
                if (result != null) {
                    // The percentage reported on abort is the one set after the last successful
                    // delete. For example, failing on the 3rd of 4 reports 50.
                    MultipleCommandsUtil.abort(leftSystem.getMachineName(), connDeleteProgressPercents, errorMsg, result);
                    return;
                }
                connDeleteProgressPercents = (int) ((float) connDeletedNum / (float) connToDeleteNum * 100f);
                MultipleCommandsUtil.setProgress(connDeleteProgressPercents, connDeleteProgressText);
            }

            // Wait until the changes reach the client and MSMS
            if (rightSystem != null)
                MishmashManager.waitForChangesGetOnCleintAndMSMS(true, rightSystem, leftSystem);
            else
                MishmashManager.waitForChangesGetOnCleintAndMSMS(true, leftSystem);

            MultipleCommandsUtil.done();
            resetSelectedConnection();
        }
    }
    private void restoreSelectedAreaAfterRefresh() {
        // The areas are rebuilt on refresh, so the active index is restored by matching the area
        // ID. If no area matches, activeArea keeps its previous value.
        if (lastActiveAreaID == null)
            return;
        for (int i = 0; i < areas.size(); i++) {
            XIVComponentArea area = areas.elementAt(i);
            if (lastActiveAreaID.equals(area.getID())) {
                activeArea = i;
                break;
            }
        }
    }
    private boolean isTargetSystemMonitored() {
        // A target system counts as monitored exactly when a right system is set.
        return rightSystem != null;
    }
    private void switchSystems(boolean isLeftSelected) {

    }
    public SystemState getRightSystem() {
        return rightSystem;
    }
    /**
     * Issue CLI command to define iSCSI connectivity.
     */
    private boolean createISCSIConnection(String sourceIPInterfaceName, String targetIPInterfaceAddress,
                                          SystemState sourceSystem, String targetSystemName) {
        // Every value is passed through addQuoteToName, so names containing spaces stay single CLI
        // arguments.
        String fullCommand = "target_connectivity_define local_ipinterface="
                + StorageUtil.addQuoteToName(sourceIPInterfaceName) + " " + "ipaddress="
                + StorageUtil.addQuoteToName(targetIPInterfaceAddress) + " " + "target="
                + StorageUtil.addQuoteToName(targetSystemName);

        return StorageFunctions.runSetCommand(sourceSystem, this, "target_connectivity_define ",
                fullCommand, false, false, true);
    }
    private void showConnectionCreationFailDialog(SystemState system, String ipInterfaceName) {
        IPInterface ipInterface = getIpInterfaceByName(ipInterfaceName, system);
        // Without a matching interface, the dialog names the interface itself.
        String moduleTitle = ipInterfaceName;
        if (ipInterface != null) {
            // The module field must have at least three colon-separated parts, with a number in
            // the third. Otherwise an exception is thrown.
            int moduleNumber = Integer.valueOf(ipInterface.getModule().split(":")[2]);
            // SDS systems label the location as a node, other systems as a module.
            String moduleKey = isSDS(system) ? "NODE_ID" : "MODULE_ID";
            moduleTitle = BundleManager.getInstance().getMessage(Resource.titles, moduleKey, moduleNumber);
        }
        String msg = XIVProperties.getInstance().getMessageProperty("MAX_ISCSI_CONNS_PER_MODULE_REACHED",
                "iSCSI", moduleTitle, XIVState.getSystemDefs(system).getMaxISCSIConnectionPerModule());
        MessageDialogs.showMessage(msg, Constants.FAILED_TITLE);
    }
    /**
     * Get the area bounds by name.
     */
    public Rectangle getAreaByName(String areaName) {
        if (Util.isEmpty(areaName)) {
            return null;
        }
        //connectivity text message area
        if (areaName.equals("Connectivity message")) {
            // The connectivity message is not an area, so its location is returned directly.
            return XIVPortal.convertRectToScreen(connectivityMessageLocation, this);
        }

        for (int i = 0; i < areas.size(); i++) {
            if (extractAreaName(areas.get(i)).equals(areaName)) {
                XIVComponentArea nameArea = areas.get(i);
                // The bounds depend on the area's shape, and a polygon gives its bounding box. A
                // matching area with none of these shapes does not return, and the search goes on.
                if (nameArea.isEllipse()) {
                    return XIVPortal.convertRectToScreen(nameArea.getEllipse(), this);
                } else if (nameArea.isPoly()) {
                    return XIVPortal.convertRectToScreen(nameArea.getPoly().getBounds(), this);
                } else if (nameArea.isRect()) {
                    return XIVPortal.convertRectToScreen(nameArea.getRect(), this);
                }
            }
            //check automation filter names
            else {
                Pair<Rectangle, String> filterLocation = automationFrameData.get(areaName);
                if (filterLocation != null) {
                    return XIVPortal.convertRectToScreen(filterLocation.left, this);
                }
            }
        }
        return null;
    }
    /**
     * Get all display names.
     */
    public List<String> getAllNames() {
        // The order matters: areas first, then filter keys, then the connectivity message.
        // isChildEnabled uses the index in this list to read from areas.
        List<String> allNames = new ArrayList<String>();
        for (int i = 0; i < areas.size(); i++) {
            XIVComponentArea oneArea = areas.get(i);
            allNames.add(extractAreaName(oneArea));
        }
        allNames.addAll(automationFrameData.keySet());
        allNames.add("Connectivity message");
        return allNames;
    }
    private String extractAreaName(XIVComponentArea oneArea) {
        StringBuilder singleName = new StringBuilder();
        String delimiter = "-";

        int realModuleIndex;
        String value = oneArea.getStrArg(1);
        // An area with no arg 1 falls back to its ID even if it is a port area.
        if (value != null && isPortArea(oneArea)) {
            // A port area is named "type-module-port", with the stored module index converted back
            // to the real module number. Every other area is named by its ID.
            realModuleIndex = convertModuleIndexToModuleReal(Integer.valueOf(oneArea.getStrArg(1)), true);
            singleName.append(oneArea.getType()).append(delimiter).append(realModuleIndex).append(
                    delimiter).append(oneArea.getStrArg(2));
        } else {
            singleName.append(oneArea.getID());
        }
        return singleName.toString();
    }
    /**
     * Need to save current frame data for automation.
     */
    private void initializeSelectionNames() {
        // The rectangles and On/Off states are copied when this is called. Later filter changes
        // are not reflected until it is called again.
        automationFrameData.put("local", new Pair<Rectangle, String>(localFilterRect,
                automationGetConnectionState(isFilterLocalConnectionsOn)));
        automationFrameData.put("remote", new Pair<Rectangle, String>(remoteFilterRect,
                automationGetConnectionState(isFilterRemoteConnectionsOn)));
        automationFrameData.put("bad", new Pair<Rectangle, String>(badFilterRect,
                automationGetConnectionState(isFilterBadConnectionsOn)));
    }
    private String automationGetConnectionState(boolean isConnectionOn) {
        return isConnectionOn ? "On" : "Off";
    }
    /**
     * Check if the child with given name is enabled.
     */
    public boolean isChildEnabled(String childName) {
        List<String> allNames = getAllNames();
        // Names not found give false. An index found here is only used on areas after the filter
        // and message checks, because those names come after all area names.
        int index = allNames.indexOf(childName);
        if (index == -1) {
            return false;
        }

        //enabled state for filter
        if (automationFrameData.containsKey(childName)) {
            return (automationFrameData.get(childName) != null);
        }
        if (childName.equals("Connectivity message")) {
            return true;
        }
        XIVComponentArea oneArea = areas.get(index);
        // Boolean arg 0 of an area is its enabled flag.
        return oneArea.getBoolArg(0);
    }
    /**
     * Check if the item with given name is showing.
     */
    public boolean isShowingByName(String name) {

        if (automationFrameData.containsKey(name)) {
            return (automationFrameData.get(name) != null);
        }

        // The auto-detect area counts as showing only while showAutoDetect is set.
        if (area != null && name.equals(area.getType()) && area.getType().equals("targetADRun")) {
            return showAutoDetect;
        }

        if (name.equals("Connectivity message")) {
            return connectivityMessageLocation != null;
        }
        return getAllNames().contains(name);
    }
    /**
     * Returns value by name.
     */
    public String getValueByName(String name) {
        // Only the current area answers. Any other name gives null.
        if (area == null || !(extractAreaName(area).equals(name))) {
            return null;
        }
        if (currentAreaData.length() > 0) {
            // Markup tags are stripped, so "<b>Port 1</b>" is returned as "Port 1".
            return currentAreaData.toString().replaceAll("<[^>]*>", "");
        }

        //check automation filter names
        Pair<Rectangle, String> value = automationFrameData.get(name);
        if (value != null) {
            return value.right;
        }
        return null;
    }
    private boolean isConnectionArea(XIVComponentArea area) {
        return area.getType().equals("connection");
    }
    private boolean isRemotePatchPanelArea(XIVComponentArea area) {
        // A remote patch panel area counts only when no target system is monitored.
        return (rightSystem == null) && area.getType().equals("remotePP");
    }
    private boolean isIpInterfaceArea(XIVComponentArea area) {
        return area.getType().equals("localIPInterface") || area.getType().equals("remoteIPInterface");
    }
    private boolean isPortArea(XIVComponentArea area) {
        return isLocalPortArea(area) || isRemotePortArea(area);
    }

}
