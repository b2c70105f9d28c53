/*
 * Shows the monitored storage systems and the mirroring connections between them on a 3D-camera
 * stage, and can switch to a star view centred on one system that also shows that system's
 * targets. refreshAndLayoutLayers is the central path: it rebuilds connViews from the summary
 * thread's last connection result, and in star view with a single selected system it also computes
 * a TargetFault and a connection for each mirroring target from the cached remote-port maps. It
 * then rebuilds the machine views (group tiles, paged dynamic sub-groups or single machines)
 * before the base layout runs. Navigation state lives in activeView, currentGroupId and
 * currentSubGroupId, which zoomOut, zoomInToStarView and zoomByHistoryParameter set.
 * getMachinesLayer and isInStarView dereference activeView, which createStageLayers sets. The
 * static helpers match targets to monitored systems, check whether a system, group or target may
 * be added, and define targets by running set commands.
 */
package com.obtaren.mirror;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.SysDefs;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.TargetConnectivity;
import com.obtaren.common.objects.TargetPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.animate.AnimationAdapter;
import com.obtaren.common.util.animate.Animator;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.dialogs.lap.LAPDialogStatus;
import com.obtaren.dialogs.systems.CreateSystem;
import com.obtaren.dialogs.systems.GetNewMonitoredSystem;
import com.obtaren.dialogs.targets.CreateTarget;
import com.obtaren.engine.Camera3DTransform;
import com.obtaren.engine.math.Number3D;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.ResourceCacheKey;
import com.obtaren.manager.ConnectivityThread;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.mirror.actions.XIVActionAddSystemGroup;
import com.obtaren.mirror.actions.XIVActionCreateTargetDialog;
import com.obtaren.mirror.components.DynamicGroupView;
import com.obtaren.mirror.components.GroupView;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.mirror.components.XIVConnection;
import com.obtaren.mirror.components.XIVMachineView;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.mirror.layers.ConnectionsLayer;
import com.obtaren.mirror.layers.MachinesLayer;
import com.obtaren.mirror.layers.StarViewLayer;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.RemoteServerUnavailableException;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.stage.AbstractStage;
import com.obtaren.stage.CursorListener;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.stage.layers.AbstractStageLayer;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.TargetFault;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;

public class ConnectivityStage extends AbstractStage {
    
    /**
     * Page size for groups: prepareBasicMachineViews splits a larger group into dynamic sub-groups
     * of this many systems, and addMachineViewsOfSubGroup shows one such page.
     */
    private static final int MAX_SYSTEMS_PER_VIEW = XIVSystems.MAX_SYSTEMS_PER_SCREEN;

    /**
     * Tint shown while the pointer is over a component, at alpha 100 of 255; the transparent
     * variant keeps the same RGB at alpha 0, so animating between the two changes only opacity.
     */
    public static final Color DIM_COLOR = new Color(0xF9,0xF9,0xED, 100);
    
    public static final Color DIM_COLOR_TRANSPARENT = new Color(0xF9,0xF9,0xED, 0);
    /**
     * Starts fully transparent; doOverCompHasChanged passes the property name "currentDimColor" to
     * Animator, and that name matches this field's getter and setter pair.
     */
    private Color currentDimColor = DIM_COLOR_TRANSPARENT;
    
    private static final Logger          log = Logger.getLogger(ConnectivityStage.class);

    
    /**
     * Debounces hover changes: the constructor turns repeats off, so each start fires
     * doOverCompHasChanged once, 300 ms later.
     */
    Timer changeTimer = new Timer(300, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doOverCompHasChanged();
        }
    });
    
    private static final long   serialVersionUID = -629668378607129644L;
    /**
     * Replaced as a whole by setSelection; the list reference passed in is stored as is.
     */
    private List<LayerComponent> selectedMachines = new ArrayList<LayerComponent>();
    /**
     * Machines layer for the top, group and sub-group levels; getMachinesLayer returns it unless
     * activeView is VIEW_STAR.
     */
    private BasicMachinesLayer  machinesLayer;
    /**
     * Machines layer for the star view; it is created as a StarViewLayer, which the casts in
     * zoomInToStarView, updateToolbarState and getDataMigrationConnectionsForStar rely on.
     */
    private BasicMachinesLayer  machinesLayerForStarView;
    /**
     * Sentinel group id meaning that no group is open; isCurrentGroup also treats a null id as
     * this group while it is current.
     */
    public static final String DEFAULT_GROUP = "@default@";

    private String              currentGroupId    = DEFAULT_GROUP;

    /**
     * -1 means the whole group is shown; 0 or more picks one page of MAX_SYSTEMS_PER_VIEW systems,
     * as set from a ConnectivityFrameSubGroupParameter.
     */
    private int                 currentSubGroupId = -1;

    
    private ConnectionsLayer connectionsLayer;
    /**
     * Layer set installed by zoomOut; it shares the CirclesLayer and ConnectionsLayer instances
     * with starViewLayers and differs only in its machines layer.
     */
    private ArrayList<AbstractStageLayer> zoomOutLayers;
    private ArrayList<AbstractStageLayer> starViewLayers;

    /**
     * Live results of the last refresh: prepareConnectionsAndTargetsConns clears and refills these
     * three lists in place, and the getters hand out the same list objects.
     */
    protected ArrayList<XIVConnection> connViews = new ArrayList<XIVConnection>();
    protected ArrayList<XIVConnection> targetsConns = new ArrayList<XIVConnection>();
    protected ArrayList<TargetFault> targetsFaults = new ArrayList<TargetFault>();

    /**
     * True while a keyboard rotation animation runs; it makes refreshAndLayoutLayers return at
     * once, and without the debug flag it also blocks further rotation keys.
     */
    private boolean animating = false;
    /**
     * Whether the star view shows data-migration rather than mirroring; only
     * zoomByHistoryParameter writes it.
     */
    private boolean isShowingDM = false;

    /**
     * The three levels of the mirroring-connectivity view (all systems, one group, one page of a
     * group) plus the star view around a single system.
     */
    public static enum ConnectivityViewEnum {
        VIEW_MIRRORING_CONNECTIVITY,
        VIEW_MIRRORING_CONNECTIVITY_GROUP,
        VIEW_MIRRORING_CONNECTIVITY_SUB_GROUP,
        VIEW_STAR,
    };

    /**
     * Null until createStageLayers sets it to the top level; getMachinesLayer and isInStarView
     * call equals on it, so they must not run before that.
     */
    public ConnectivityViewEnum activeView;
    /**
     * Set by Shift+Ctrl/Meta with Left or Right and cleared by keyReleased; while set, each
     * rotation step shrinks to 3 degrees.
     */
    protected boolean debugPaints;

    /**
     * Views built by the last prepareBasicMachineViews; left unchanged when that method returns
     * early because there is no current user view.
     */
    private ArrayList<XIVBasicMachineView> lastResultMachineViews;

    public boolean isDebugPaints() {
        return debugPaints;
    }

	/**
	 * Builds the stage on a fixed camera, names it for accessibility and automation, makes the
	 * change timer single-shot, hooks cursor updates to the portal bars and adds the keyboard
	 * rotation handler; the stage starts invisible through setHiddenMode(true).
	 */
	public ConnectivityStage() {
		super(new Camera3DTransform(new Number3D(0, 10909, 6983), //
		                            new Number3D(0, 2412, 1621), //
		                            61.21));
		getAccessibleContext().setAccessibleName("Stage| Connectivity Stage");
		AutomationUtils.setAccessibleName(this, "Stage| Connectivity Stage");
		changeTimer.setRepeats(false);
		setDoubleBuffered(true);
		setCursorListener(new CursorListener() {
		    @Override
		    public void update(Object o) {
			    // Each cursor change refreshes the portal bars, passing null.
			    XIVPortal.getInstance().updateBars(null);
		    }
		});
		addKeyListener(new KeyAdapter() {
		    @Override
		    public void keyPressed(KeyEvent e) {
		        boolean debugOn = XIVProperties.isRunningWithDebugFlag();
		        // Without the debug flag, keys are ignored while a rotation is running or when the
		        // user is not a development user; with the flag, neither check applies.
		        if (!debugOn && (animating || !UserCategories.isXIVDevelopmentUser())){
		            return;
		        }
		        int duration = 300;
		        // Counts the views on the ring; in star view one view is subtracted from the
		        // count, so 8 views give 7 slots there.
		        int machinesInView = getMachinesLayer().getMachineViews().size() +
		            (activeView.equals(ConnectivityViewEnum.VIEW_STAR) ? -1 : 0);
		        // One slot step around the circle: 6 machines give 2π/6 ≈ 1.047 rad, and 7 star
		        // slots give ≈ 0.898 rad.
		        double delta = (2 * Math.PI / machinesInView);
		        double currentOffset = getMachinesLayer().getAngleOffset();

		        
		        // Fine-step mode: once debugPaints is on, or on the first Shift+Ctrl/Meta+arrow
		        // press, the step becomes 3° (about 0.0524 rad) with a 100 ms animation, and the
		        // stage repaints to show the debug painting.
		        if (debugPaints ||
		            (e.isShiftDown() &&
		             ViewUtils.isCtrlOrMetaDown(e) &&
		             (e.getKeyCode() == KeyEvent.VK_RIGHT ||
		              e.getKeyCode() == KeyEvent.VK_LEFT))) {
		            debugPaints = true;
		            delta = 3 * (Math.PI / 180d);
		            duration = 100;
		            repaint();
		        }

		        // Shift+Ctrl/Meta+Right without Alt animates the layer's angleOffset forward by
		        // one step; animating stays true until animationFinished clears it, which blocks
		        // overlapping rotations and refreshes in the meantime.
		        if (e.getKeyCode() == KeyEvent.VK_RIGHT && 
		            !e.isAltDown() &&
		            e.isShiftDown() &&
		            ViewUtils.isCtrlOrMetaDown(e)){
		            animating  = true;
		            double endValue = currentOffset + delta;
		            Animator.animate(getMachinesLayer(), "angleOffset",
		                             currentOffset, endValue, duration,
		                             new AnimationAdapter() {
                        @Override
                        public void animationFinished() {
                            animating = false;
                        }
                    });
		        }
		        // Same gesture with Left turns the ring the other way, by subtracting the step
		        // from the current offset.
		        if (e.getKeyCode() == KeyEvent.VK_LEFT &&
		            !e.isAltDown() && 
		            e.isShiftDown() &&
		            ViewUtils.isCtrlOrMetaDown(e)){
		            animating  = true;
		            double endValue = currentOffset - delta;
		            Animator.animate(getMachinesLayer(), "angleOffset",
		                             currentOffset, endValue, duration,
		                             new AnimationAdapter() {
                        @Override
                        public void animationFinished() {
                            animating = false;
                        }
                    });
                }

            }

            @Override
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);
                if (e.isShiftDown() && ViewUtils.isCtrlOrMetaDown(e)){
                    // do nothing
                }else{
                    debugPaints=false;
                    ConnectivityStage.this.repaint();
                }
                
            }
		});
		// The stage stays invisible until showProgress's worker calls setHiddenMode(false).
		setHiddenMode(true);
	}

	@Override
	public Cursor getCursor() {
	    try {
            if (this.isInTopLevel() &&
                this.machinesLayer != null &&
                this.machinesLayer.isDragging() &&
                this.machinesLayer.isMovingMachine() &&
                XIVSystems.getInstance().isAdvancedUser() &&
                this.machinesLayer.getLastPressedComponent() instanceof XIVMachineView) {
                return XIVPreloadImages.MoveCursor; 
            }
            return super.getCursor();
        } catch (Exception e) {
            log.error("failed to set cursor", e);
            return XIVPreloadImages.DefaultCursor;
        }
	}
	
	public void setSelection(List<LayerComponent> selection) {
	    this.selectedMachines = selection;
	}

    /**
     * Fades the dim tint towards DIM_COLOR over 400 ms when the last-over layer has a hovered
     * component, and back to transparent over 200 ms when it has none; without a last-over layer
     * nothing changes.
     */
    protected void doOverCompHasChanged() {
        AbstractStageLayer lastOverLayer = getLastOverLayer();
        if (lastOverLayer != null){
            Animator.animate(this, "currentDimColor",
                             currentDimColor,
                             lastOverLayer.getLastOverComponent() == null ? DIM_COLOR_TRANSPARENT : DIM_COLOR,
                             lastOverLayer.getLastOverComponent() == null ? 200 : 400); 
        }
    }

    public Color getCurrentDimColor() {
        return currentDimColor;
    }

    public void setCurrentDimColor(Color currentDimColor) {
        this.currentDimColor = currentDimColor;
    }
    
    /**
     * Two snapshots of the hover highlight: the current set and the one before the last change, so
     * views can compare them through isHilighted and wasPreviouslyHilighted.
     */
    private ArrayList<XIVBasicMachineView> hilightedComps = new  ArrayList<XIVBasicMachineView>();
    private ArrayList<XIVBasicMachineView> previousHilightedComps = new  ArrayList<XIVBasicMachineView>();

    @Override
    protected void overCompHasChanged(LayerComponent oldComp, LayerComponent newComp) {
        previousHilightedComps.clear();
        previousHilightedComps.addAll(hilightedComps);
        hilightedComps.clear();
        
        List<? extends LayerComponent> allLayerComponents = getMachinesLayer().getAllLayerComponents();
        if (allLayerComponents != null){
            for (LayerComponent layerComponent : allLayerComponents) {
                if (layerComponent instanceof XIVBasicMachineView) {
                    boolean hilighted = ((XIVBasicMachineView)layerComponent).calculateHilighted();
                    if (hilighted){
                        hilightedComps.add(((XIVBasicMachineView)layerComponent));
                    }
                }
            }
        }
        
    }

    /**
     * Membership uses the list's equals-based contains, so a view counts only if it was found
     * highlighted in the last overCompHasChanged pass.
     */
    public boolean isHilighted(XIVBasicMachineView comp){
        return hilightedComps.contains(comp);
    }
    
    public boolean wasPreviouslyHilighted(XIVBasicMachineView comp){
        return previousHilightedComps.contains(comp);
    }
    
	@Override
	protected List<AbstractStageLayer> createStageLayers() {
	    zoomOutLayers  = new ArrayList<AbstractStageLayer>();
	    starViewLayers = new ArrayList<AbstractStageLayer>();
	    machinesLayer = createMachinesLayer();
        machinesLayerForStarView = createMachinesLayerForStarView();
        CirclesLayer circlesLayer = new CirclesLayer(this,"Circles");
        zoomOutLayers.add(circlesLayer);
        starViewLayers.add(circlesLayer);
        connectionsLayer = new ConnectionsLayer(this,"Connections", circlesLayer);
        zoomOutLayers.add(connectionsLayer);
        starViewLayers.add(connectionsLayer);
        zoomOutLayers.add(machinesLayer);
        starViewLayers.add(machinesLayerForStarView);
	    activeView = ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY;
	    return new ArrayList<AbstractStageLayer>();
	}
	
	public ConnectivityViewEnum getActiveView() {
        return activeView;
    }
	
    @Override
    public void refreshAndLayoutLayers() {
        // A refresh during a keyboard rotation is dropped, because rebuilding the machine views
        // would replace the views being animated.
        if (animating){
            return;
        }
        SystemsManager mgr = SystemsManager.getInstance();
        // While the summary thread is not running, the connection lists are emptied. A layout
        // happens only when no systems are monitored, so an empty stage still gets drawn;
        // otherwise the method returns with nothing laid out.
        if (!SystemsSummaryThread.isRunning()) {
            connViews.clear();
            targetsConns.clear();
            targetsFaults.clear();
            if (mgr.isEmpty()) {
                if (activeView != ConnectivityViewEnum.VIEW_STAR) {
                    prepareBasicMachineViews();
                }
                super.refreshAndLayoutLayers();
            }
            return;
        }
        // Target faults and target connections are computed only in star view, and
        // prepareConnectionsAndTargetsConns further requires a single selected system.
        boolean shouldPrepareTargetFaultsAndConnections = (activeView == ConnectivityViewEnum.VIEW_STAR);
        final boolean isSingleSystemSelected = SystemSelectionManager.isSingleSystemSelected();
        // Connections must be rebuilt before prepareBasicMachineViews, because
        // addMachineViewForSystem reads connViews to give each machine view its connections.
        prepareConnectionsAndTargetsConns(connViews, targetsConns, targetsFaults, shouldPrepareTargetFaultsAndConnections, isSingleSystemSelected, 
                XIVState.getSelectedSystem(), this, isShowingDM());


        if (activeView != ConnectivityViewEnum.VIEW_STAR) {
        	prepareBasicMachineViews();// new connectivity
        }
        super.refreshAndLayoutLayers();
        // Passes the same last-over component as old and new so the highlight sets are recomputed
        // against the freshly built views.
        overCompHasChanged((LayerComponent)getLastOverComponent(), (LayerComponent)getLastOverComponent());
        // In single-system mode at the top level, the stage either shows loading progress or moves
        // on to that system's machine frame.
        if ((activeView == ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY)
                && mgr.isSingleSystemMode()) {
            final SystemState mgrSystem = mgr.getSystem(0);
            // need to see if we need to raise progress
            if(!LayersManager.getInstance().isProgressShowingAndRunning() && XIVPortal.isGuiInitialized() && isProgressNeedsToBeShown(mgrSystem)) {
                showProgress();
            } else if (mgrSystem.isConnected() && !XIVPortal.isLoginDialogOpened()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        LAPDialogStatus lapDialogStatus = mgrSystem.getLapDialogStatus();
                        // The switch happens when the LAP dialog was never opened or has been
                        // accepted. NOT_OPENED is first moved to IN_PROGRESS, so later refreshes
                        // do not take that branch again while the dialog is pending.
                        if (LAPDialogStatus.NOT_OPENED.equals(lapDialogStatus) ||
                                LAPDialogStatus.ACCEPTED.equals(lapDialogStatus)) {
                            if (LAPDialogStatus.NOT_OPENED.equals(lapDialogStatus)) {
                                mgrSystem.setLapDialogStatus(LAPDialogStatus.IN_PROGRESS);
                            }
                            XIVPortal.switchToFrame(mgrSystem.getMachineName(), 
                                    XIVLayout.MACHINE_FRAME, null);
                        }
                    }
                });
            }
        } else if (!XIVState.isDirectMode() && XIVState.getCurrentFrameParameter() instanceof ConnectivityFrameGroupParameter) {
            String groupId = ((ConnectivityFrameGroupParameter)XIVState.getCurrentFrameParameter()).getGroupId();
            if (groupId != null) {
                SystemGroup group  = XIVSystems.getInstance().getGroup(groupId);
                int sysConfigsCount = group == null ? 0 : group.getSysConfigsCount();
                // the group is empty
                if (sysConfigsCount == 0) {
                    // now we have to move to all systems frame
                    log.info("User in an empty group ("+groupId+") - go to all systems frame");
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            SystemSelectionManager.selectAllSystems();
                            XIVPortal.resetState();
                        }
                     });
                }
            }
        }
    }

    /**
     * Label work touches Swing components, so it runs at once on the event dispatch thread and is
     * otherwise posted there with invokeLater.
     */
    public void recreateLabelAreasAndRepaint() {
        if (SwingUtilities.isEventDispatchThread()){
            doRecreateLabelAreasAndRepaint();
        }else{
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    doRecreateLabelAreasAndRepaint();
                }
            });
        }
    }

    /**
     * Rebuilds the label areas and repaints each XIVBasicMachineView on the active machines layer;
     * other component types and a null component list are skipped.
     */
    private void doRecreateLabelAreasAndRepaint() {
        List<? extends LayerComponent> allLayerComponents = getMachinesLayer().getAllLayerComponents();
        if (allLayerComponents != null){
            for (LayerComponent layerComponent : allLayerComponents) {
                if (layerComponent instanceof XIVBasicMachineView) {
                    XIVBasicMachineView xivBasicMachineView = (XIVBasicMachineView)layerComponent;
                    xivBasicMachineView.createLabelAreas();
                    xivBasicMachineView.repaint();
                }
            }
        }
    }

    /**
     * True only for a non-null system with a non-null status that is not yet connected but is
     * loading, and only when a user password is stored; in every other case no progress is shown.
     */
    protected boolean isProgressNeedsToBeShown(SystemState sys) {
        if (sys == null) {
            return false;
        }
        String systemStatus = sys.getSystemStatus();
        if (systemStatus == null) return false;
        systemStatus = systemStatus.toLowerCase();
        if (!sys.isConnected() && sys.isSystemLoading()) {
            if (Util.isEmpty(XIVState.s_userPass)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the machine views for the current level into a new list and publishes it as
     * lastResultMachineViews. At the default group it makes one GroupView per group, then one view
     * per system that sits directly in the user view. Inside a group it shows all systems, splits
     * them into dynamic sub-group tiles, or shows one page.
     */
    private void prepareBasicMachineViews() {
        ArrayList<XIVBasicMachineView> newViews = new ArrayList<XIVBasicMachineView>();

        if (isCurrentGroup(DEFAULT_GROUP)) {
            // Without a current user view the method returns early, keeping the previous
            // lastResultMachineViews.
            UserView currentView = XIVSystems.getInstance().getCurrentView();
            if (currentView == null) {
                return;
            }
            List<SystemGroup> groups = currentView.getGroups();
            // The UserView is passed where a SystemGroup is expected, so this collects only the
            // systems configured directly in the view and not those inside its groups.
            List<SystemState> viewSysStates = collectSystemStates(currentView); 
            for (SystemGroup systemGroup : groups) {
                List<SystemState> groupSysStates = collectSystemStates(systemGroup);
                // Groups with no live systems are hidden unless in direct mode, where the empty
                // group stays as a tile.
                if (groupSysStates.isEmpty() && !XIVState.isDirectMode()) {
                    continue;
                }
                // Here we should add the empty group so it will be available.
                addGroupView(systemGroup, newViews, groupSysStates);
            }

            addMachineViews(newViews, currentView, viewSysStates);
        }
        else {
            String currentGroupId = getCurrentGroupId();
            SystemGroup group  = XIVSystems.getInstance().getGroup(currentGroupId);
            int currentSubGroupId = getCurrentSubGroupId();
            List<SystemState> groupSysStates = collectSystemStates(group);
            // we may have a group with more than max value ....
            if (currentSubGroupId == -1) {
                int numOfSystemsInGroup = groupSysStates.size();
                if (numOfSystemsInGroup > MAX_SYSTEMS_PER_VIEW) {
                    int numOfDynamicGroups = numOfSystemsInGroup / MAX_SYSTEMS_PER_VIEW;
                    int numOfSysInLastGroup = numOfSystemsInGroup % MAX_SYSTEMS_PER_VIEW;
                    if (numOfSysInLastGroup > 0) {
                        numOfDynamicGroups++;
                    }
                    for (int subGroupId=0; subGroupId < numOfDynamicGroups; ++subGroupId) {
                        int startIndex = subGroupId * MAX_SYSTEMS_PER_VIEW;
                        int endIndex = startIndex+MAX_SYSTEMS_PER_VIEW;
                        endIndex = Math.min(endIndex, groupSysStates.size());
                        // subList is a view backed by groupSysStates, which is a fresh list from
                        // collectSystemStates, so each tile gets its own slice.
                        List<SystemState> sysStates = groupSysStates.subList(startIndex, endIndex);
                        addDynamicGroupView(currentGroupId, subGroupId, newViews, sysStates);
                    }
                }
                else {
                    addMachineViews(newViews, group, groupSysStates);
                }
            }
            else {
                // A chosen page shows only that page's systems as individual machine views.
                addMachineViewsOfSubGroup(newViews, group, currentSubGroupId, groupSysStates);
            }
        }
        this.lastResultMachineViews = newViews;
    }
    
    /**
     * Display scale, only stored and returned here; it defaults to 1.0.
     */
    private double scale = 1.0d;
    
    public void setScale(double scale) {
        this.scale = scale;
    }
    
    public double getScale() {
        return scale;
    }

    /**
     * Registers a progress worker and shows the progress display. Every 200 ms the worker stops
     * once single-system mode ends; otherwise it updates the bar and keeps the stage hidden while
     * progress is still needed. When loading ends it calls done, unhides the stage and, for a
     * connected system whose LAP dialog was never opened, marks the dialog IN_PROGRESS and
     * switches to its machine frame on the event thread.
     */
    private void showProgress() {
        MultipleCommandsUtil.runMultipleCommandWithLogics(
            new MultipleCommandsUtil.MultiCommandWithLogics() {

                @Override
                public void pause() {}

                @Override
                public void resume() {}

                @Override
                public void run() {
                    while(true) {    
                        try {
                            // An interrupt is printed and the polling continues; the loop ends
                            // only through the return statements.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if(!SystemsManager.getInstance().isSingleSystemMode()) {
                            MultipleCommandsUtil.done();
                            return;
                        }
                        final SystemState sys = updateSystemProgress();
                        if (isProgressNeedsToBeShown(sys)) {
                            // hide machines ....
                            setHiddenMode(true);
                        } else {
                            MultipleCommandsUtil.done();
                            if (sys.isConnected()) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        setHiddenMode(false);
                                        // in case we didn't explicitly set the dialog to be open
                                        if (LAPDialogStatus.NOT_OPENED.equals(sys.getLapDialogStatus())) {
                                            sys.setLapDialogStatus(LAPDialogStatus.IN_PROGRESS);
                                            XIVPortal.switchToFrame(sys.getMachineName(), 
                                                                    XIVLayout.MACHINE_FRAME, null);
                                        }
                                    }
                                });
                            } else {
                                setHiddenMode(false);
                            }
                            return;
                        }
                    }
                    
                }
            });
        // After showing the display, the bar is filled once right away so it does not wait for the
        // first 200 ms tick.
        MultipleCommandsUtil.showProgress();
        // need to check if we need to refresh here
        if(SystemsManager.getInstance().isSingleSystemMode()) {
            updateSystemProgress();
        }
    }
    /**
     * Feeds the progress bar from system 0, which is the only system in single-system mode. A null
     * status shows BAR_S_NO_COMM_TRY, and a loading system always shows BAR_S_LOADING whatever its
     * status. The system is returned so the caller can test the same object.
     */
    protected SystemState updateSystemProgress() {
        SystemState sys = SystemsManager.getInstance().getSystem(0);
        String systemStatus = sys.getSystemStatus();
        systemStatus = systemStatus == null ? Constants.BAR_S_NO_COMM_TRY : systemStatus;
        systemStatus = sys.isSystemLoading() ? Constants.BAR_S_LOADING : systemStatus;
        MultipleCommandsUtil.setProgress(sys.getLoadingPercent(), systemStatus);
        return sys;
        
    }
    /**
     * Hidden means the stage component is not visible.
     */
    public void setHiddenMode(boolean b) {
        this.setVisible(!b);
    }
    public ArrayList<XIVBasicMachineView> getLastResultMachineViews() {
        return lastResultMachineViews;
    }
    
    /**
     * A group tile is built from the already-collected live systems of that group and drawn on the
     * active machines layer.
     */
    private void addGroupView(SystemGroup group, List<XIVBasicMachineView> views,
            List<SystemState> sysStates) {
        GroupView groupView = new GroupView(group, getMachinesLayer(), sysStates, this);
        views.add(groupView);
    }
    /**
     * A dynamic tile stands for one page (subGroupId) of groupId; opening it leads to the
     * sub-group level.
     */
    private void addDynamicGroupView(String groupId, int subGroupId, List<XIVBasicMachineView> views, List<SystemState> systemStates) {
        DynamicGroupView groupView = new DynamicGroupView(groupId, subGroupId, getMachinesLayer(), systemStates, this);
        views.add(groupView);
    }
    /**
     * One machine view per system, in the order given; the group argument is not used.
     */
    private void addMachineViews(ArrayList<XIVBasicMachineView> newViews,
            SystemGroup group, List<SystemState> systemStates) {
        for(SystemState systemState : systemStates) {
            addMachineViewForSystem(systemState, newViews);
        }
    }

    

    /**
     * Shows the systems in [subGroupId*cap, subGroupId*cap + cap) clipped to the list size. With a
     * cap of 10 and 23 systems, page 2 shows indices 20 to 22, and a page past the end shows
     * nothing.
     */
    private void addMachineViewsOfSubGroup(
            ArrayList<XIVBasicMachineView> newViews, SystemGroup group, int subGroupId, List<SystemState> systemStates) {
        int startIndex = subGroupId * MAX_SYSTEMS_PER_VIEW;
        int endIndex = startIndex + MAX_SYSTEMS_PER_VIEW;
        int size = systemStates.size();
        for(int i=startIndex; i<endIndex && i<size; ++i) {
            addMachineViewForSystem(systemStates.get(i), newViews);
        }
    }
    
    private void addMachineViewForSystem(SystemState system, List<XIVBasicMachineView> views) {
        // Uses the connViews filled earlier in the same refresh.
        ArrayList<XIVConnection> connViews = getLastResultConnectionViews();

        String name = system.getMachineName();
        // The view is keyed by the system's first IP and sized to its preferred size at the
        // origin.
        XIVBasicMachineView machineView = new XIVMachineView(system.getFirstIP(), getMachinesLayer(), system, this);
        views.add(machineView);
        Dimension prefSize = machineView.getPreferredSize();
        machineView.setBounds(new Rectangle(0, 0, (int)prefSize.getWidth(), (int)prefSize.getHeight()));
        ArrayList<XIVConnection> systemConns = new ArrayList<XIVConnection>();
        // Connections are matched by machine name on either end, so each view receives every
        // connection it takes part in.
        for (XIVConnection connection : connViews) {
            if (connection.getFirstMachineName().equals(name)
                ||  connection.getSecondMachineName().equals(name)) {
                systemConns.add(connection);
            }
        }
        
        machineView.setSystemConnections(systemConns);
    }

    /**
     * Turns a group's configurations into live SystemStates by matching first IPs, keeping the
     * configuration order. Configurations with no live system are dropped, and a null group gives
     * an empty list. The IP map is rebuilt on every call, which is one pass over all monitored
     * systems.
     */
    private List<SystemState> collectSystemStates(SystemGroup group) {

        // create sysState list
        ArrayList<SystemState> systemStates = new ArrayList<SystemState>();
        HashMap<String, SystemState> firstIpToSysState = createSysFirstIpToSysStateMap();

        if (group == null){ // empty group
            return new ArrayList<SystemState>();
        }
        
        List<SystemConfiguration> sysConfigs = group.getSysConfigs();
        
        for(SystemConfiguration sysConf : sysConfigs) {
            SystemState systemState = firstIpToSysState.get(sysConf.getFirstIP());
            if (systemState != null) {
                systemStates.add(systemState);
            }
        }
        return systemStates;
    }

    /**
     * Maps first IP to system over all monitored systems; if two systems share a first IP, the
     * later one in manager order wins.
     */
    private HashMap<String, SystemState> createSysFirstIpToSysStateMap() {
        SystemsManager sysManager = SystemsManager.getInstance();
        HashMap<String, SystemState> ipToSysState = new HashMap<String, SystemState>();
        int allSystems = sysManager.getSystemsAmount();        
        for(int i=0; i<allSystems; ++i) {
            SystemState system = sysManager.getSystem(i);
            String firstIp = system.getFirstIP();
            ipToSysState.put(firstIp, system);
        }
        return ipToSysState;
    }

    @Override
    protected List<Action> getStageActions() {
        List<Action> actions = new ArrayList<Action>();
        if (isInStarView()) {
            SystemState currentSystem = XIVState.getCurrentSystem();
            if (isShowingDM()) {
            	actions.add(0, new XIVActionCreateTargetDialog(currentSystem, true));
            }
            else {
            	actions.add(0, new XIVActionCreateTargetDialog(currentSystem, false));
            }
            return actions;
        }
        if (XIVState.isChangingHierarchyAllowed()) {
            actions.add(new XIVActionAddSystem());    	
        }       

        if (!isInTopLevel()) {
            if (XIVState.isDirectMode()) {
                actions.add(new XIVActionSeparator());
            }
            actions.addAll(XIVBasicMachineView.getBasicMachineViewActions(null,SystemSelectionManager.getCurrentSelection()));
            return actions;
        }	

        if (XIVState.isChangingHierarchyAllowed()) {
        	actions.add(new XIVActionAddSystemGroup());
        	actions.add(new XIVActionSeparator());
        }
        actions.addAll(XIVBasicMachineView.getBasicMachineViewActions(null,SystemSelectionManager.getCurrentSelection()));
        return actions;
    }


    /**
     * Makes a one-column table for the new-group dialog, one row per existing id in set iteration
     * order; a null or empty set gives an empty table.
     */
    public static Vector<Vector<String>> getGroupIdsVectors(Set<String> groupsIds) {
        Vector<Vector<String>> rows = new Vector<Vector<String>>();
       if (!Util.isEmpty(groupsIds)) {
            for (String groupId : groupsIds) {
                Vector<String> row = new Vector<String>();
                row.add(groupId);
                rows.add(row);
            }
        }
        return rows;
    }
    
    /**
     * Finds where a system is shown. The result is null when it is not in a named group (its group
     * is missing or is the view itself), a group parameter when the group fits one screen, and
     * otherwise a sub-group parameter for the page that holds the system.
     */
    public static Object createFrameParameterForSystemContainerView(
            SystemConfiguration sysConf) {
        UserView currentView = XIVSystems.getInstance().getCurrentView();
        SystemGroup group = currentView.findGroupOfSysConf(sysConf);
        if (group == null || group == currentView) {
            return null;
        }
        if (group.getSysConfigsCount() <= XIVSystems.MAX_SYSTEMS_PER_SCREEN) {
            return new ConnectivityFrameGroupParameter(group.getGroupId());
        }
        int subGroupId = group.getSubGroupIdBySysName(sysConf.getMachineName());
        return new ConnectivityFrameSubGroupParameter(group.getGroupId(), subGroupId);            
    }

    public SystemConfiguration addSystem(String groupId) {
        // At 512 monitored systems a message is shown and nothing is added.
        if (SystemsManager.getInstance().getSystemsAmount() == 512) {
            String title = BundleManager.getInstance().
                    getMessage(Resource.actions, "ADD_SYSTEM");
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("SYSTEM_TOO_MANY", Integer.valueOf(512)), title);
            return null;
        }
        
        // With no group given, the new system goes into the open group only in a manual view below
        // the top level and outside single-system mode; otherwise the group stays null.
        if (groupId == null) {
            groupId = !XIVSystems.getInstance().getCurrentView().isAutomaticView() && !isInTopLevel() && !SystemsManager.getInstance().isSingleSystemMode()? 
                      currentGroupId : null;
        }
        SystemConfiguration sysConfig = null;
        GetNewMonitoredSystem createSystemDialog = null;
        createSystemDialog = new CreateSystem(null, XIVPortal.getInstance(), groupId);
        
        ((XIVDialogFrame)createSystemDialog).setLocationRelativeTo(XIVPortal.getPortalPanel());
        ((XIVDialogFrame)createSystemDialog).setVisible(true, XIVPortal.getInstance());
        // The new configuration is read after setVisible returns; null means the dialog produced
        // no system.
        sysConfig = createSystemDialog.getSysConfig();
             
        if (sysConfig != null){
            // On frame 0 the portal moves to the frame position that shows the new system; other
            // frames just refresh. A cancelled dialog only refreshes this stage.
            if (XIVDesktop.getInstance().getCurrentFrame().getCurrentFrameIndex() == 0){
                Object frameParam = createFrameParameterForSystemContainerView(sysConfig);
                XIVPortal.switchToFrame(0, frameParam);
            }else{
                XIVPortal.refreshCurrentFrame();
            }
        } else {
            refreshAndLayoutLayers();
        }
        
        return sysConfig;
    }

    /**
     * Returns the first rule that forbids adding a system, or null when adding is allowed. The
     * checks run in this order: hierarchy permission, demo mode without a group, automatic view,
     * overall system limit, and room left in the groups.
     */
    public ActionReasons.ReasonWithArgs canAddSystem(String groupId) {
        if (!XIVState.isChangingHierarchyAllowed()) {
            return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.NOT_PERMITED);
        }else if (XIVPortal.isDemoMode() && groupId == null) {
            // can't add system while in demo mode unless a group is given
            return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.DEMO_MODE);
        }
        else if (XIVSystems.getInstance().getCurrentView().isAutomaticView()) {
            return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.CANT_ADD_SYSTEM_IN_AUTOMATIC_VIEW,XIVSystems.getInstance().getCurrentView().getDisplayName());
        }
        else if (isMaxNumberOfSystemsReached(true)) {
            return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.ELEMENTS_TOO_MANY,Integer.toString(XIVSystems.MAX_SYSTEMS_POSSIBLE));
        }
        else if (isMaxNumberOfSystemsReached(false)) {
            return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.NO_FREE_SPACE_IN_GROUPS);
        }
        return null;
    }


    /**
     * Adding a group is refused in an automatic view, below the top level unless the current frame
     * is the tiles or list frame, and when the top-level screen already holds
     * MAX_SYSTEMS_PER_SCREEN items; null means allowed.
     */
    public ActionReasons.ReasonWithArgs canAddSystemGroup() {
        if (XIVSystems.getInstance().getCurrentView().isAutomaticView()) {
            return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.CANT_ADD_GROUP_IN_AUTOMATIC_VIEW,XIVSystems.getInstance().getCurrentView().getDisplayName());            
        }
        else if (!isInTopLevel() && XIVDesktop.getInstance().getCurrentFrame().getCurrentFrameIndex() != XIVLayout.MACHINES_TILES_FRAME && XIVDesktop.getInstance().getCurrentFrame().getCurrentFrameIndex() != XIVLayout.MACHINES_LIST_FRAME) {
	        return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.ONLY_AVAILABLE_IN_TOP_LEVEL);
        }
        else if (getUngroupedSystemsCount() >= XIVSystems.MAX_SYSTEMS_PER_SCREEN) {
            return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.ELEMENTS_TOO_MANY,Integer.toString(XIVSystems.MAX_SYSTEMS_PER_SCREEN));
        }
        return null;
    }

    /**
     * Counts the tiles on the top-level screen: systems in no group plus one per group. For
     * example, 3 ungrouped systems and 2 groups give 5.
     */
    private int getUngroupedSystemsCount() {
        Collection<SystemThread> allSystem = SystemsManager.getInstance().getAllSystems();
        int groupCount = XIVSystems.getInstance().getGroupsIds().size();
        int ungrouped = 0;
        
        for (SystemThread sys: allSystem){
            if (XIVSystems.getInstance().getGroupIdBySystem(sys.getSystem().getMachineName()) == null){
                ungrouped ++;
            }
        }
        return ungrouped + groupCount;
    }
    /**
     * Static so other stages can reuse it: it fills the caller's three lists, clearing them first.
     * It builds a connection view for each pair in the summary thread's last result. Then, only
     * for a star view with a single selected system, cached remote-port maps, mirroring (not DM)
     * mode and a fully loaded current system, it adds one TargetFault and at most one connection
     * per mirroring target.
     */
    public static void prepareConnectionsAndTargetsConns(List<XIVConnection> connViews,
                                                  List<XIVConnection> targetsConns,
                                                  List<TargetFault> targetsFaults, 
                                                  boolean shouldPrepareTargetFaultsAndConnections,
                                                  boolean isSingleSystemSelected,
                                                  SystemState currentSystem,
                                                  AbstractStage stage, boolean isShowingDM){
        // Collect all systems connections:
        connViews.clear();
        targetsConns.clear();
        targetsFaults.clear();
            MsmsCollectionValue lastResultConns = SystemsSummaryThread.getInstance().getLastResultConns();
            if (lastResultConns != null) {
                Collection<Map<String, IMsmsParameterValue>> collection = lastResultConns.getValue();
                for(Map<String, IMsmsParameterValue> conn : collection) {
                    // System ids come from fixed keys of the result row and are converted with
                    // toString.
                    String sysIdFirst = conn.get("first_machine_id").getValue().toString();
                    String sysIdSecond = conn.get("second_machine_id").getValue().toString();
                    SystemState firstSystemById = SystemsSummaryThread.findSystemById(sysIdFirst);
                    SystemState secondSystemById = SystemsSummaryThread.findSystemById(sysIdSecond);
                    // A pair is skipped when either id is not a known system or either system is
                    // disconnected, so only live pairs are drawn.
                    if(firstSystemById != null && secondSystemById != null) {
                        if (!firstSystemById.isConnected() || !secondSystemById.isConnected()){
                            continue;
                        }
                    }
                    else {
                        continue;
                    }
                    String firstMachineName = firstSystemById.getMachineName();
                    String secondMachineName = secondSystemById.getMachineName();
    
                    // Boolean.valueOf gives true only for the text "true" in any letter case, so
                    // any other value is false.
                    boolean isMirroringPossible = Boolean.valueOf(conn.get("is_mirroring_possible").getValue().toString());
                    boolean isMultiPath = Boolean.valueOf(conn.get("is_multipath").getValue().toString());
    
                    XIVConnection xivConn = new XIVConnection(firstMachineName,secondMachineName,stage, conn.get("protocol").getValue().toString());
                    xivConn.setIsMirroringPossible(isMirroringPossible);
                    xivConn.setIsMultiPath(isMultiPath);
                    connViews.add(xivConn);
                }
            }

            if (!shouldPrepareTargetFaultsAndConnections || !isSingleSystemSelected) {
                // Targets are relevant only in star view
                return;
            }
            // Without a cached remote-port result, or in data-migration mode, no target faults or
            // target connections are produced.
            ConnectivityThread.Result lastResult = ConnectivityThread.getRemotePortMaps();
            if (lastResult == null || isShowingDM) {
                return;
            }
            HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheFc = lastResult.getRemotePortsPerSystemCacheFc();
            HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheScsi = lastResult.getRemotePortsPerSystemCacheScsi();
            Map<String, SystemState> remotePortToSystem = lastResult.getRemotePortToSystemMap();
            if (!ConsolidatedObjectsManager.getInstance().isSystemFullyLoadedExceptTimezone(currentSystem.getUniqueId())) {
                // System is not fully loaded
                return;
            }
            Collection<Target> targets = StorageFunctions.getTargetsForMirroring(currentSystem);
            // Connectivities and target ports are grouped by target name once per refresh instead
            // of once per target.
            Map<String, Set<TargetConnectivity>> connectivitiesByTarget = getConnectivitiesByTargetMapForSystem(currentSystem);
            Collection<XIVAbstractObject> allTargetPorts = ObjectsManager.getInstance().getObjectsByType(currentSystem, ObjectsManager.ObjectType.TARGET_PORT);
            Map<String, Set<TargetPort>> targetPortsByTarget = createTargetPortsByTargetMap(allTargetPorts);
            for (XIVAbstractObject t : targets) {
                Target target = (Target) t;
                // target Ports
                String targetName = target.getName();
                // May be null when a target has no ports; the matching code treats null as having
                // no ports.
                Set<TargetPort> targetPorts = targetPortsByTarget.get(targetName);
                // system Ports
                TargetFault targetFault = getTargetFault(target, targetPorts, 
                        remotePortToSystem, remotePortsPerSystemCacheFc, remotePortsPerSystemCacheScsi);
                targetsFaults.add(targetFault);
                // connectivity
                Set<TargetConnectivity> connectivities = connectivitiesByTarget.get(targetName);
                // A target with no drawable connection (null) still keeps its fault entry.
                XIVConnection createTargetConnection = createTargetConnection( connectivities, target, targetFault,
                        currentSystem, connViews, stage);
                if (createTargetConnection != null) {
                    targetsConns.add(createTargetConnection);
                }
            }
    }
    
    /**
     * Public form that runs the full matching, including the symmetric-definition check;
     * namesMatchOnly is false.
     */
    public static TargetFault getTargetFault(Target target, Collection<TargetPort> targetPorts,
                                             Map<String, SystemState> remotePortToSystem,
                                             HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheFc,
                                             HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheScsi) {
        return getTargetFault(target, targetPorts, remotePortToSystem, remotePortsPerSystemCacheFc, remotePortsPerSystemCacheScsi, false);
    }

    
    /**
     * Starts from an empty TargetFault for the target and lets findMatchingSystemAndUpdateFault
     * fill in whatever matches.
     */
    private static TargetFault getTargetFault(Target target, Collection<TargetPort> targetPorts,
            Map<String, SystemState> remotePortToSystem,
            HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheFc,
            HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheScsi,
            boolean namesMatchOnly) {   
        TargetFault fault = new TargetFault(target);
        findMatchingSystemAndUpdateFault(target, targetPorts, fault, remotePortToSystem, 
                remotePortsPerSystemCacheFc, remotePortsPerSystemCacheScsi, namesMatchOnly);
        return fault;
    }
    

    public static TargetFault getSingleTargetFault(Target target) {
        return getSingleTargetFault(target, false);
    }
    
    /**
     * Builds the fault for one target on its owning system, using the cached remote-port maps. It
     * returns null for a null target or when there is no cached result, so callers must check for
     * null.
     */
    private static TargetFault getSingleTargetFault(Target target, boolean namesMatchOnly) {
        TargetFault targetFault = null;
        if (target != null) {
            ConnectivityThread.Result lastResult = ConnectivityThread.getRemotePortMaps();
            if (lastResult != null) {
                HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheFc = lastResult.getRemotePortsPerSystemCacheFc();
                HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheScsi = lastResult.getRemotePortsPerSystemCacheScsi();
                Map<String, SystemState> remotePortToSystem = lastResult.getRemotePortToSystemMap();
                
                SystemState currentSystem = target.getOwnerSystemState();
                Collection<XIVAbstractObject> allTargetPorts = ObjectsManager.getInstance().getObjectsByType(currentSystem, ObjectsManager.ObjectType.TARGET_PORT);
                Map<String, Set<TargetPort>> targetPortsByTarget = createTargetPortsByTargetMap(allTargetPorts);
                // target Ports
                String targetName = target.getName();
                Set<TargetPort> targetPorts = targetPortsByTarget.get(targetName);
                // system Ports
                targetFault =  getTargetFault(target, targetPorts, 
                        remotePortToSystem, remotePortsPerSystemCacheFc, 
                        remotePortsPerSystemCacheScsi, namesMatchOnly);

            }
        }
        return targetFault;
    }

    /**
     * Tries three ways to find the monitored system a target points to, and stops at the first
     * hit. First, a connected system whose ISCSI_NAME property equals the target's iSCSI name.
     * Second, the first target port whose address maps to a connected system. Third, a connected
     * system named like the target. If none matches, the fault keeps its initial state.
     */
    private static void findMatchingSystemAndUpdateFault(Target target, Collection<TargetPort> targetPorts, TargetFault faultToUpdate,
            Map<String, SystemState> remotePortToSystem,
            HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheFc,
            HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheScsi,
            boolean namesMatchOnly)
    {
        // Find the target system:
        boolean isFc = TargetProtocols.isFC(target.getProtocol());
        SystemState currentSystem;
        // for iscsi we already can check if we have the target in the mirroring systems:
        String iScsiName = target.getISCSIName();
        // An iSCSI name match sets ports, system id, iSCSI-name and name flags, but unlike the
        // other two paths it does not call updateFixPossibleError.
        if (iScsiName != null && !iScsiName.isEmpty()){
            int systemsAmount = SystemsManager.getInstance().getSystemsAmount();
            for (int i = 0; i < systemsAmount; i++) {
                currentSystem = SystemsManager.getInstance().getSystem(i);
                if (currentSystem.isConnected()){
                	String currentScsiName = currentSystem.getSystemProperty(SystemConfigEntry.ConfigNames.ISCSI_NAME.getTag());
                	if (currentScsiName != null && currentScsiName.equals(iScsiName)){
                        Collection<XIVAbstractObject> ports = isFc ? remotePortsPerSystemCacheFc.get(currentSystem) :
                            remotePortsPerSystemCacheScsi.get(currentSystem); 
                        faultToUpdate.setPortsMatch(getPortsMatch(targetPorts, ports, isFc));
                        faultToUpdate.setMatchedSystemId(currentSystem.getUniqueId());
                        faultToUpdate.setIScsiNameMatch(true);
                        faultToUpdate.setSystemNameMatch(target.getName().equals(currentSystem.getMachineName()));
                		return;
                	}
                }
            }
         }
        // if we have no iscsi - try to find it in target ports
        if (targetPorts != null) {            
            for (TargetPort targetPort : targetPorts) {
                // FC targets are matched by FC address and iSCSI targets by SCSI address, which
                // are the kinds of keys createRemotePortToSystem stores (WWPN and IP address).
                String remotePort = isFc ? targetPort.getFCAddr() : targetPort.getSCSIAddr();
                currentSystem = remotePortToSystem.get(remotePort);
                if (currentSystem != null && currentSystem.isConnected()) {
                    Collection<XIVAbstractObject> remotePorts = isFc ? remotePortsPerSystemCacheFc.get(currentSystem) :
                        remotePortsPerSystemCacheScsi.get(currentSystem); 
                    faultToUpdate.setPortsMatch(getPortsMatch(targetPorts, remotePorts, isFc));
                    // Only iSCSI targets get an iSCSI-name check here; for FC the flag is left
                    // untouched.
                    if (!isFc) {
                        String currentScsiName = currentSystem.getSystemProperty(SystemConfigEntry.ConfigNames.ISCSI_NAME.toString());
                        faultToUpdate.setIScsiNameMatch(currentScsiName != null && currentScsiName.equals(target.getISCSIName()));
                    }
                    faultToUpdate.setSystemNameMatch(target.getName().equals(currentSystem.getMachineName()));
                    faultToUpdate.setMatchedSystemId(currentSystem.getUniqueId());
                    updateFixPossibleError(target, faultToUpdate, currentSystem, namesMatchOnly);
                    return;
                }
            }
        }
        String targetName = target.getName();
        // need to find the system here
        currentSystem = SystemsManager.getInstance().getSystem(null, targetName);
        if (currentSystem != null && currentSystem.isConnected()) {
            faultToUpdate.setSystemNameMatch(true);
            faultToUpdate.setMatchedSystemId(currentSystem.getUniqueId());
            Collection<XIVAbstractObject> remotePorts = isFc ? remotePortsPerSystemCacheFc.get(currentSystem) :
                remotePortsPerSystemCacheScsi.get(currentSystem);
            faultToUpdate.setPortsMatch(getPortsMatch(targetPorts, remotePorts, isFc));
            if (!isFc) {
                String scsiName = currentSystem.getSystemProperty(SystemConfigEntry.ConfigNames.ISCSI_NAME.toString());
                faultToUpdate.setIScsiNameMatch(scsiName != null && scsiName.equals(target.getISCSIName()));
            }
            updateFixPossibleError(target, faultToUpdate, currentSystem, namesMatchOnly);
        }
    }

    /**
     * Only a perfect match is checked further. A dry run of the symmetric-definition test
     * (mirroring, define nothing) from the target's owner to the matched system looks for a reason
     * the reverse target could not be defined. If there is one, it becomes a message stored as the
     * fix text.
     */
    private static void updateFixPossibleError(Target target,
            TargetFault faultToUpdate, SystemState systemState, boolean namesMatchOnly) {
        if (faultToUpdate.isPerfectMatch()) {
            ResourceCacheKey error = testAndSetRemoteToLocalTarget(target.getOwnerSystemState(), systemState, null,
                    target.getProtocol(), true, false, XIVDesktop.getInstance().getConnectivityFrame().getStage(), namesMatchOnly);
            if (error != null) {
                // The key is built from the reason text. Parameters are the current system's name,
                // the target name, then the reason's own arguments, so reason arguments [a, b]
                // become [current, target, a, b].
                String messageKey = "TARGET_CANNOT_BE_DEFINED_"+error.getMessage();
                int originalLength = error.getParams().length;
                Object[] parameters = new Object[originalLength+2];
                parameters[0] = XIVState.getCurrentSystem().getMachineName();
                parameters[1] = target.getName();
                for (int i = 0; i < originalLength; i++) {
                    parameters[i+2] = error.getParams()[i];
                }
                String message = XIVProperties.getInstance().getMessageProperty(messageKey,parameters);
                faultToUpdate.setFixAssymetricPossible(message);
            }
        }
    }


    /**
     * Tells how many of the target ports are found among the system's remote ports.
     * @param targetPorts
     * @param systemRemotePorts
     * @param isFc
     */
    private static TargetFault.PortsMatch getPortsMatch(Collection<TargetPort> targetPorts,
                                            Collection<XIVAbstractObject> systemRemotePorts, boolean isFc)
    {
        // The system's remote addresses as plain strings: WWPN for FC ports, IP address for
        // interfaces. A null collection leaves the set empty.
        HashSet<String> sysRemotePortsSet = new HashSet<String>();
        if (systemRemotePorts != null) {
            if (isFc) {
                for (XIVAbstractObject remotePortObj : systemRemotePorts) {
                    sysRemotePortsSet.add(((FCPort)remotePortObj).getWWPN());                
                }
            }
            else {
                for (XIVAbstractObject remotePortObj : systemRemotePorts) {
                    sysRemotePortsSet.add(((IPInterface)remotePortObj).getIpAddress().toString());
                }
            }
        }
        
        // One pass over the target ports records whether at least one address was found and
        // whether at least one was missing.
        boolean foundAtLeastOne = false;
        boolean someDidntMatch = false;
        if (targetPorts != null) {
	        for (TargetPort targetPort : targetPorts) {
                String remotePort = isFc ? targetPort.getFCAddr() : targetPort.getSCSIAddr();
	            if (sysRemotePortsSet.contains(remotePort)) {
	                foundAtLeastOne = true;
	            }
	            else {
	                someDidntMatch = true;
	            }
	        }
        }
        // All found gives All, a mix gives Some, none found gives None. A null or empty port set
        // counts as All. Example: target ports {p1, p2} against system ports {p1} gives Some.
        if (foundAtLeastOne) {
            return someDidntMatch ? TargetFault.PortsMatch.Some : TargetFault.PortsMatch.All;
        }
        else {
            return targetPorts == null || targetPorts.isEmpty() ? TargetFault.PortsMatch.All : TargetFault.PortsMatch.None;
        }
    }
    
    /**
     * Decides the line drawn from the current system to a target. For a faulty target whose ports
     * match, it is a new connection whose green state needs an up connectivity both ways. For
     * another non-perfect match, it is a new connection coloured by its own connectivities. For a
     * perfect match it reuses the existing connection between the two monitored systems. It
     * returns null when there is nothing to draw.
     */
    private static XIVConnection createTargetConnection(Collection<TargetConnectivity> connectivities, Target target, TargetFault fault, 
            SystemState currentSystem, List<XIVConnection> connViews, AbstractStage stage) {
        String targetName = target.getName();
        if (MirrorUtils.isTargetIsFaultyButPortsMatches(fault)) {
            // The ports match, only the target names aren't the same.
            String machineId = currentSystem.getUniqueId();
            String machineName = currentSystem.getMachineName();
            String targetSystemId = fault.getMatchedSystemId();
            SystemState targetSystem = SystemsManager.getInstance().getSystemById(targetSystemId);
            XIVConnection connection = findConnectionBetweenMonitored(connViews, machineName, targetSystem.getMachineName());
            // With no drawn link between the two monitored systems, the target gets no line at
            // all.
            if (connection == null) {
                // Not relevant at all
                return null;
            }
            // The new line keeps the protocol and DM flag of the system-to-system link but ends at
            // the target name.
            XIVConnection newConnection = new XIVConnection(machineName, targetName, stage, connection.getProtocol(), connection.isDMConnection());
            boolean green = connectivitiesContainUp(connectivities);
            // When the local side is up, the reverse side must be up too. It looks first for a
            // target named after the current system on the matched system. Failing that, it looks
            // for any mirror target there whose fault resolves to the current system's id, and
            // uses the first one that has connectivities.
            if (green) {
                Map<String, Set<TargetConnectivity>> connectivitiesByTarget = getConnectivitiesByTargetMapForSystem(targetSystem);
                Set<TargetConnectivity> connectivitiesOfTargetSystem = connectivitiesByTarget.get(currentSystem.getMachineName());
                if (connectivitiesOfTargetSystem == null) {
                    Collection<XIVAbstractObject> targetSystemmirrorTargets = MirrorUtils.getMirrorTargets(targetSystem);
                    for (XIVAbstractObject oneTargetOfTargetSystem : targetSystemmirrorTargets) {
                        TargetFault singleTargetFault = getSingleTargetFault((Target)oneTargetOfTargetSystem,false);
                        if (singleTargetFault != null && machineId.equals(singleTargetFault.getMatchedSystemId())){
                            connectivitiesOfTargetSystem = connectivitiesByTarget.get(oneTargetOfTargetSystem.toString());
                            if (connectivitiesOfTargetSystem != null) {
                                break;
                            }
                        }
                    }
                }
                green = connectivitiesContainUp(connectivitiesOfTargetSystem);
            }
            newConnection.setIsMirroringPossible(green);
            return newConnection;
        }
        else {
		    // A target without a perfect match and without connectivities is not drawn; with
		    // connectivities it is green when at least one is up.
		    if (!fault.isPerfectMatch()) {
	            if (connectivities == null || connectivities.isEmpty()) {
	                return null;
	            }
		        boolean green = connectivitiesContainUp(connectivities);
	            XIVConnection connection = new XIVConnection(currentSystem.getMachineName(),targetName, stage, target.getProtocol());
	            connection.setIsMirroringPossible(green);
	            return connection;
		    } else {
		        String machineName = currentSystem.getMachineName(); 
	            boolean isMirroringPossible = true;
		        // Outside demo mode, a perfect match with no local connectivities is drawn only if
		        // the system named like the target has connectivities back to this system, and it
		        // is then marked not mirroring-capable.
		        if (Util.isEmpty(connectivities) && !XIVPortal.isDemoMode()) {
	                isMirroringPossible = false;
	                currentSystem = SystemsManager.getInstance().getSystem(null, targetName);
	                Map<String, Set<TargetConnectivity>> connectivitiesByTarget = getConnectivitiesByTargetMapForSystem(currentSystem);
	                connectivities = connectivitiesByTarget.get(machineName);
	                if (Util.isEmpty(connectivities)) {
	                    return null;
	                }
		        }
		        XIVConnection connection = findConnectionBetweenMonitored(connViews, machineName, targetName);
		        if (connection != null) {
		            // The returned connection is the same object held in connViews, so this AND
		            // also changes what the machine views show for that link.
		            connection.setIsMirroringPossible(connection.isMirroringPossible() && isMirroringPossible);
		        }
		        return connection;
		    }
        }
    }

    /**
     * Groups one system's target connectivities by target name.
     */
    private static Map<String, Set<TargetConnectivity>> getConnectivitiesByTargetMapForSystem(
            SystemState currentSystem) {
        Collection<XIVAbstractObject> allConnectivities = ObjectsManager.getInstance().getObjectsByType(currentSystem, ObjectsManager.ObjectType.TARGET_CONNECTIVITY);
		return createConnectivitiesByTargetMap(allConnectivities);
    }

    /**
     * True as soon as one connectivity is up; null or empty gives false.
     */
    private static boolean connectivitiesContainUp(
            Collection<TargetConnectivity> connectivities) {
        boolean green = false;
        if (connectivities != null) {
        	for (XIVAbstractObject c : connectivities) {
	            TargetConnectivity connectivity = (TargetConnectivity)c;
	            if (connectivity.isUp()) {
	                green = true;
	                break;
	            }
	        }
        }
        return green;
    }
    
    /**
     * Groups connectivities by target name into sets, so equal entries collapse; each element must
     * be a TargetConnectivity.
     */
    public static Map<String, Set<TargetConnectivity>> createConnectivitiesByTargetMap(Collection<XIVAbstractObject> connectivities) {
        Map<String, Set<TargetConnectivity>> map = new HashMap<String, Set<TargetConnectivity>>();
        for (XIVAbstractObject conn : connectivities) {
            TargetConnectivity connectivity = (TargetConnectivity)conn;
            String targetName = connectivity.getTargetName();
            Set<TargetConnectivity> list = map.get(targetName);
            if (list == null) {
                list = new HashSet<TargetConnectivity>();
                map.put(targetName, list);
            }
            list.add(connectivity);
            
        }
        return map;
    }
    
    /**
     * Same grouping for target ports; each element must be a TargetPort, and the caller gets null
     * for a target name with no ports.
     */
    public static Map<String, Set<TargetPort>> createTargetPortsByTargetMap(Collection<XIVAbstractObject> targetPorts) {
        Map<String, Set<TargetPort>> map = new HashMap<String, Set<TargetPort>>();
        for (XIVAbstractObject tPorts : targetPorts) {
            TargetPort targetPort = (TargetPort)tPorts;
            String targetName = targetPort.getTargetName();
            Set<TargetPort> list = map.get(targetName);
            if (list == null) {
                list = new HashSet<TargetPort>();
                map.put(targetName, list);
            }
            list.add(targetPort);
            
        }
        return map;
    }
    
    /**
     * Maps every WWPN and IP address of every monitored system to that system by querying each one
     * for its FC ports and IP interfaces. An address shared by two systems maps to the later one.
     * If a server is unavailable, the error is logged and the map built so far is returned,
     * missing that system and all after it.
     */
    public static Map<String, SystemState> createRemotePortToSystem() {
        Map<String, SystemState> map = new HashMap<String, SystemState>();
        int systemsAmount = SystemsManager.getInstance().getSystemsAmount();
        for (int i = 0; i < systemsAmount; i++) {
            SystemState system = SystemsManager.getInstance().getSystem(i);
            MishmashMapResponse fcPorts = null;
            MishmashMapResponse ipInterfaces = null;
            try {
                fcPorts = MishmashManager.getInstance().performCall(system.getUniqueId(), DbObjectTypeEnum.FC_PORT);
                ipInterfaces = MishmashManager.getInstance().performCall(system.getUniqueId(), DbObjectTypeEnum.IPINTERFACE);
            } catch (RemoteServerUnavailableException e) {
                log.error(e.getMessage(), e);
                return map;
            }
            
            MsmsCollectionValue  fcPortCollectionVal = (MsmsCollectionValue) fcPorts.get("fc_port");
            Collection<Map<String, IMsmsParameterValue>> fcPortsCollection = fcPortCollectionVal.getValue();
            for(Map<String, IMsmsParameterValue> fcPort : fcPortsCollection) {
                String wwpn = fcPort.get("wwpn").getValue().toString();
                map.put(wwpn, system);
            }
            MsmsCollectionValue  ipCollectionVal = (MsmsCollectionValue) ipInterfaces.get("ipinterface");
            Collection<Map<String, IMsmsParameterValue>> ipCollection = ipCollectionVal.getValue();
            for(Map<String, IMsmsParameterValue> ip : ipCollection) {
                String ipAddress = ip.get("address").getValue().toString();
                map.put(ipAddress, system);
            }
        }
        return map;
    }

    /**
     * Order-insensitive search: A–B and B–A both match, and the first match in list order is
     * returned, or null.
     */
    private static XIVConnection findConnectionBetweenMonitored(List<XIVConnection> connViews, String machineNameA, String machineNameB) {
        XIVConnection conn = null;
        for (XIVConnection connection : connViews) {
            String firstMachineName = connection.getFirstMachineName();
            String secondMachineName = connection.getSecondMachineName();
            if ((firstMachineName.equals(machineNameA) && secondMachineName.equals(machineNameB))
                ||  (firstMachineName.equals(machineNameB) && secondMachineName.equals(machineNameA))) {
                conn = connection;
                break;
            }
        }
        return conn;
    }
    /**
     * The live list that refreshAndLayoutLayers refills; callers see later refreshes in the same
     * object.
     */
    public ArrayList<XIVConnection> getLastResultConnectionViews() {
        return connViews;
    }
    
    /**
     * Null when the star layer does not exist yet.
     */
    public ArrayList<XIVConnection> getDataMigrationConnectionsForStar() {
        if (machinesLayerForStarView == null) return null;
        return ((StarViewLayer)machinesLayerForStarView).getDMConnections();
    }
    
    public List<XIVConnection> getTargetsConns() {
        return targetsConns;
    }
    
    public ArrayList<TargetFault> getTargetsFaults() {
        return targetsFaults;
    }
    
    /**
     * Factory methods that subclasses may override; createStageLayers calls both once.
     */
    protected BasicMachinesLayer createMachinesLayer() {
    	BasicMachinesLayer machinesLayer = new MachinesLayer(this);
		return machinesLayer;
	}
	
	protected BasicMachinesLayer createMachinesLayerForStarView() {
		BasicMachinesLayer machinesLayer = new StarViewLayer(this);
		return machinesLayer;
	}

	/**
	 * The layer that belongs to the active view: the star layer only in VIEW_STAR.
	 */
	public BasicMachinesLayer getMachinesLayer() {
	    if (activeView.equals(ConnectivityViewEnum.VIEW_STAR)){
	        return machinesLayerForStarView;
	    }
		return machinesLayer;
	}

    public ConnectionsLayer getConnectionsLayer() {
        return connectionsLayer;
    }

    /**
     * Opens the patch-panel view for a system–target pair only when the system is known and
     * connected and the pair is defined as a target in at least one direction. The portal switches
     * to the system first, and the panel is initialized before zooming in and before it selects
     * the target.
     */
    public void zoomInToConnection(String systemName, String targetName, boolean isShowingDM) {
        SystemState system = SystemsManager.getInstance().getSystem(
                null, systemName);
        if (system != null && targetName != null) {
            if (!system.isConnected()) {
                return;
            }
            if (!StorageFunctions.isDefinedAsTarget(systemName, targetName, isShowingDM) && 
            	!StorageFunctions.isDefinedAsTarget(targetName, systemName, isShowingDM)) {
            	return;
            }
                
            XIVPortal.getInstance().switchToSystemAndStayInFrame(system);
            PatchPanelsMirror p = new PatchPanelsMirror(isShowingDM);
            p.init(system, targetName, this);
            super.zoomInToComponent(p);
            p.switchToTarget(targetName);
        } 
    }


	/**
	 * Rebuilds a view from a history entry: it always zooms out to the top level first, then
	 * applies a star, group or sub-group parameter, and any other object leaves the top level. A
	 * star parameter also sets the path-component flag to the opposite of its DM flag. isShowingDM
	 * is set before the final refresh, which reads it.
	 */
	public void zoomByHistoryParameter(Object historyParameter) {
	    zoomOut();
	    if (historyParameter instanceof ConnectivityFrameStarParameter) {
	        ConnectivityFrameStarParameter param = (ConnectivityFrameStarParameter)historyParameter;
	    	String mainSystemName = param.getMainSystemName();
	    	boolean isDM = param.isShowingDM();
	        isShowingPathComponent = !isDM;
	        SystemState currentSystem = SystemsManager.getInstance().getSystem(
	            param.getMainSysFirstIp(), mainSystemName);

	        XIVPortal.getInstance().switchToSystemAndStayInFrame(currentSystem);
	        zoomInToStarView(param.getMainSysFirstIp(), mainSystemName, isDM);
	        isShowingDM = isDM;
        }
        else if (historyParameter instanceof ConnectivityFrameGroupParameter){
            setCurrentGroupId(((ConnectivityFrameGroupParameter)historyParameter).getGroupId());
            activeView = ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY_GROUP;
        }
        else if (historyParameter instanceof ConnectivityFrameSubGroupParameter){
            setCurrentGroupId(((ConnectivityFrameSubGroupParameter)historyParameter).getGroupId());
            setCurrentSubGroupId(((ConnectivityFrameSubGroupParameter)historyParameter).getSubGroupId());
            activeView = ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY_SUB_GROUP;
        }
        refreshAndLayoutLayers();
    }

    @Override
    public void zoomOut() {
        activeView = ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY;
        setCurrentGroupId(DEFAULT_GROUP);
        setCurrentSubGroupId(-1);
        setLayers(zoomOutLayers);
        super.zoomOut();
        connectionsLayer.setFilterBySystem(null);
        connectionsLayer.setShowingDM(false);
        isShowingPathComponent = true;
    }

    /**
     * Switches to the star around one system: it sets the centre system and DM mode on the star
     * layer, filters connections to that system and swaps in the star layers. No refresh happens
     * here; zoomByHistoryParameter refreshes afterwards.
     */
    public void zoomInToStarView(String mainSysFirstIp, String mainSystemName, boolean isDM) {
        activeView = ConnectivityViewEnum.VIEW_STAR;
        ((StarViewLayer)machinesLayerForStarView).setMainSystemInStar(mainSysFirstIp, mainSystemName, isDM);
        connectionsLayer.setFilterBySystem(mainSystemName);
        replaceLayers(starViewLayers);
    }
    
    /**
     * History parameter for a group level; two parameters are equal when their group ids are
     * equal.
     */
    public static class ConnectivityFrameGroupParameter {
    	String groupId;
    	public ConnectivityFrameGroupParameter(String id) {
            groupId = id;	
    	}
    	public String getGroupId() {
            return groupId;	
        }
    	@Override
    	public boolean equals(Object other) {
    	    return (other instanceof ConnectivityFrameGroupParameter) && 
    	        ((ConnectivityFrameGroupParameter)other).getGroupId().equals(groupId);
    	}
    }
    
    /**
     * History parameter for one page of a group; equal when both group id and page match.
     */
    public static class ConnectivityFrameSubGroupParameter {
        String groupId;
        int    subGroupId;
        public ConnectivityFrameSubGroupParameter(String id, int subGroupId) {
            groupId = id;
            this.subGroupId = subGroupId;
        }
        public String getGroupId() {
            return groupId;    
        }
        public int getSubGroupId() {
            return subGroupId;
        }
        @Override
        public boolean equals(Object other) {
            return (other instanceof ConnectivityFrameSubGroupParameter) && 
                ((ConnectivityFrameSubGroupParameter)other).getGroupId().equals(groupId)
                && ((ConnectivityFrameSubGroupParameter)other).getSubGroupId() == subGroupId;
        }
    }
    
    /**
     * History parameter for the star view; equality compares the DM flag, first IP and system
     * name, with nulls equal only to nulls.
     */
    public static class ConnectivityFrameStarParameter {
    	String mainSystemName;
        String mainSysFirstIp;
    	boolean isDM;
    	public ConnectivityFrameStarParameter(String mainSysFirstIp, String mainSystemName, boolean isDM) {
    		this.mainSystemName = mainSystemName;
            this.mainSysFirstIp = mainSysFirstIp;
    		this.isDM = isDM;
    	}
    	public String getMainSystemName() {
    		return mainSystemName;
		}
    	public boolean isShowingDM() {
    		return isDM;
		}
        public String getMainSysFirstIp() {
            return mainSysFirstIp;
        }
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ConnectivityFrameStarParameter other = (ConnectivityFrameStarParameter) obj;
            if (isDM != other.isDM)
                return false;
            if (mainSysFirstIp == null) {
                if (other.mainSysFirstIp != null)
                    return false;
            } else if (!mainSysFirstIp.equals(other.mainSysFirstIp))
                return false;
            if (mainSystemName == null) {
                if (other.mainSystemName != null)
                    return false;
            } else if (!mainSystemName.equals(other.mainSystemName))
                return false;
            return true;
        }
    }
    
    public void restart() {
    }

    public boolean isInStarView() {
        return (activeView.equals(ConnectivityViewEnum.VIEW_STAR));
    }

	public boolean isShowingDM() {
		return isShowingDM;
	}

    public String getCurrentGroupId() {
        return currentGroupId;
    }

    public int getCurrentSubGroupId() {
        return currentSubGroupId;
    }
    
    public void setCurrentSubGroupId(int currentSubGroupId) {
        this.currentSubGroupId = currentSubGroupId;
    }

    public void setCurrentGroupId(String currentGroupId) {
        this.currentGroupId = currentGroupId;
    }

    /**
     * While at the default group, null and DEFAULT_GROUP both count as current; inside a group
     * only an exact id match does, so null is false there.
     */
    public boolean isCurrentGroup(String groupId) {
        String currentGroupId = getCurrentGroupId();
        if (DEFAULT_GROUP.equals(currentGroupId)) {
        	return groupId == null || DEFAULT_GROUP.equals(groupId);
        }
        return currentGroupId.equals(groupId);
    }


    /**
     * Shows the new-group dialog with the existing ids as its reference table, checked on column
     * 0, and returns the dialog's return string; callers treat null as cancel.
     */
    public static String getNewSystemGroupNameFromUser(Set<String> groupsIds){
        Vector<Vector<String>> existingGroupIds = getGroupIdsVectors(groupsIds);
        XIVDialogParm parm = new XIVDialogParm();
        parm.setRefTable(existingGroupIds);
        parm.setTableColumn(0);
        XIVDialog addGroupDialog = new XIVDialog(Constants.ADD_NEW_GROUP_TITLE, Constants.ADD_NEW_GROUP_LABEL, 2, 3 ,parm);
        addGroupDialog.setVisible(true);
        return parm.getReturnString();
    }

    /**
     * Returns null when the user cancels; otherwise it adds the group, refreshes the stage and
     * flags the system selector for a refresh.
     */
    public String addSystemGroup() {
    	String newGroupName = getNewSystemGroupNameFromUser(XIVSystems.getInstance().getGroupsIds());
        if (newGroupName == null) {
        	return null;
        }
        XIVSystems.getInstance().addGroup(new SystemGroup(newGroupName, -1));
        refreshAndLayoutLayers();
        Selector.getInstance().setRefreshNeeded();
        return newGroupName;
    }

	/**
	 * Toolbar action that adds a system, optionally into a fixed group; with a null group,
	 * addSystem picks one from the stage state.
	 */
	public static class XIVActionAddSystem extends XIVAction<Void> {
		private static final long   serialVersionUID = 1L;
		private String toGroup = null;
		private static final String DISPLAY_NAME     = Constants.TOOLBAR_ADD_SYSTEM;
		private Selection selection;

		public XIVActionAddSystem() {
			this(null, null);
		}

        public XIVActionAddSystem(String groupId, Selection selection) {
			super(DISPLAY_NAME, null, "AddSystem");
			toGroup = groupId;
			// A null selection is replaced by an empty Selection, so isEnabled can read its lists.
			if (selection == null) {
                this.selection = new Selection();
            }
            else {
                this.selection = selection;
            }
		}

		@Override
		public boolean isPermanent() {
			return true;
		}

		private ConnectivityStage getStage() {
			return XIVDesktop.getInstance().getConnectivityFrame().getStage();
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
		    // After a successful add into an explicit group, the portal goes to the frame position
		    // that shows the new system, or refreshes the current frame and path. The toolbar
		    // state is refreshed in every case.
		    SystemConfiguration sysConf = getStage().addSystem(toGroup);
		    if (toGroup != null && sysConf != null) {
	            if (XIVDesktop.getInstance().getCurrentFrame().getCurrentFrameIndex() == 0){
	                XIVPortal.switchToFrame(0, createFrameParameterForSystemContainerView(sysConf));
	            }else{
	                XIVPortal.refreshCurrentFrame();
	                XIVPortal.refreshPathDisplay();
	            }
		    }
	        XIVDesktop.getInstance().getConnectivityFrame().refreshToolbarState();
	        
		}

		@Override
		public boolean isEnabled() {	
			// Disabled when canAddSystem gives a reason, and also when any system or more than one
			// group is selected. The multi-selection reason is set last and replaces any earlier
			// reason.
			ActionReasons.ReasonWithArgs reason = getStage().canAddSystem(toGroup);
			boolean bCanAdd = (reason == null);
			if (!bCanAdd){
				setReasonId(reason.reasonID,reason.args);
			}	
			if ((selection.getSystems().size() > 0) || (selection.getGroups().size() > 1)) {
				setReasonId(ActionReasons.ReasonIDs.MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_ACTION);
				return false;
			}
			else {
			    return bCanAdd;
			}
		}
		
		@Override
		public Image[] getIcons(){
			return XIVPreloadImages.barIconAddSystem;
		}

	}
	
	public void updateToolbarState() {
	    
		// Only the star toolbar is touched: its ADD button follows canCreateTarget for the star's
		// centre system.
		if (isInStarView()){
			XIVToolBarActions.getJStarViewToolBar().forceEnabled(XIVToolBarActions.ToolBarAction.ADD, canCreateTarget(((StarViewLayer)getMachinesLayer()).getMainSystemInStar()));
			XIVToolBarActions.getJStarViewToolBar().repaint();
		}
	}

    /**
     * These three predicates test activeView directly; the star view is none of them.
     */
    public boolean isInTopLevel() {
        return activeView == ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY;
    }

    public boolean isInGroupLevel() {
        return activeView == ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY_GROUP;
    }

    public boolean isInSubGroupLevel() {
        return activeView == ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY_SUB_GROUP;
    }
    
    /**
     * Outside the star view there is never a reason and null is returned. Inside it, the first
     * failing check wins: not connected, maintenance mode, a user that is neither storage admin
     * nor the XIV category, then the target limit.
     */
    public ActionReasons.ReasonWithArgs canCreateTarget(SystemState system) {
		if (!isInStarView()){
		    // Targets can only be created from the star view
		    return null;
		}
		
		boolean connected = system.isConnected();
		if (!connected) return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.SYSTEM_NOT_CONNECTED,system.getMachineName());
		else if (system.isSystemInMaintenanceMode()){
			return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.SYSTEM_IN_MAINTENANCE);
		}
		else if (!UserCategories.isStorageAdminUser(system) && !UserCategories.isXIVUser(system)) {//validate user is allowed to perform this action: user category = storageAdmin || xiv
			return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.NOT_PERMITED);
		} else if (!canAddTargetToSystem(system)) {
		    return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.TARGETS_TOO_MANY,""+system.getSysDefs().getMaxTargets());
		}
		return null;
	}

    /**
     * Without SysDefs no limit is applied. Otherwise one more target must fit: with a maximum of
     * 8, a total of 7 passes and a total of 8 fails.
     */
    public static boolean canAddTargetToSystem(SystemState system) {
        SysDefs sysDefs = system.getSysDefs();
        if (sysDefs == null) {
            return true;
        }
        Integer maxTargets = sysDefs.getMaxTargets();
        if ((system.getTargetsTotal() + 1) > maxTargets) {
            return false;
        }
        return true;
    }
	
	/**
	 * Runs target_mirroring_allow on the system for the quoted target name and returns whether the
	 * command succeeded.
	 */
	private static boolean allowMirroringAccess(SystemState onSystem, String targetName, Component refComp) {
		log.debug("Going to allow access to target " + targetName);
		String fullCommand = "target_mirroring_allow target="+StorageUtil.addQuoteToName(targetName);
		return StorageFunctions.runSetCommand(onSystem, refComp, "target_mirroring_allow ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, 
						    false,//fromDetails, 
						    true, //removeFromSysConf,
						    true);//close dialog
	}

    private static int getTargetsCount(SystemState onSystem) {
        return onSystem.getTargetsTotal();
    }

	/**
	 * Runs target_delete for the quoted target name; its result is not returned.
	 */
	private static void deleteTarget(SystemState onSystem, String targetName, Component refComp) {
		log.debug("Going to delete target "+targetName);
		String fullCommand = "target_delete target="+StorageUtil.addQuoteToName(targetName);
		StorageFunctions.runSetCommand(onSystem, refComp, "target_delete ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, 
								true,//fromDetails, 
								true, //removeFromSysConf,
								null);//close dialog
	}

	
	/**
	 * Defines a target on oneSystem after checking the target limit. The command is built like
	 * "target_define target=<name> system_id=<id> iscsi_name=<name> protocol=<p> xiv_features=yes
	 * domain=<d>". system_id is left out when no id is found, iscsi_name is left out for FC, and
	 * domain only appears when one is given. A mirroring target that then fails to get mirroring
	 * access is deleted again and reported, and the method returns false.
	 */
	public static boolean defineTarget(SystemState oneSystem, 
			String selectedDomain, String targetName, String iscsiInitiatorName, boolean isMirroring, String protocol, Component refComp) {
        SysDefs defs = oneSystem.getSysDefs();
        int targetsCount = getTargetsCount(oneSystem);
		if (targetsCount + 1 > defs.getMaxTargets()) {
	        MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGETS_TOO_MANY", defs.getMaxTargets()), Constants.CT_TITLE, false);
	        return false;
		}

		// The system id is looked up from the monitored system that has the target's name.
		String machineID = SystemsManager.getInstance().getSystemPropertyFromSystemNameForTargetOperations(null, targetName, SystemConfigEntry.ConfigNames.SYSTEM_ID.getTag());
		log.debug("Going to create target "+targetName+" in protocol "+protocol+" with machine ID "+machineID);
		boolean isFC = TargetProtocols.isFC(protocol);
		String fullCommand = new StringBuilder().append("target_define target=").append(StorageUtil.addQuoteToName(targetName)).append(" ").append(machineID.length() > 0 ? "system_id=" + machineID + " " : "")
    		.append(isFC ? "" : "iscsi_name=" + iscsiInitiatorName).append(" ").
			append("protocol=").append(protocol).toString();
		fullCommand += " xiv_features="+(isMirroring ? "yes" : "no");
		if (!Util.isEmpty(selectedDomain)){
		    fullCommand += " domain="+StorageFunctions.addQuoteToName(selectedDomain);
		}
		if(StorageFunctions.runSetCommand(oneSystem, refComp, "target_define ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, 
										false, //fromDetails, 
										true,  //removeFromSysConf,
										null)) {//close dialog
			String newTarget = targetName;
			if (isMirroring && !allowMirroringAccess(oneSystem, newTarget, refComp)) {
				deleteTarget(oneSystem, newTarget, refComp);
	            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty(
	                    "TARGET_CREATION_FAILED", newTarget)
	                    , 
	                    Constants.TARGET_CREATION_FAILED);
	            if (refComp instanceof CreateTarget) {
	                ((CreateTarget)refComp).doClose();
	            }
	            return false;
	        }
			// A CreateTarget caller gets the new name back so it can continue with it.
			if (refComp instanceof CreateTarget) {
			    ((CreateTarget)refComp).setNewTargetName(newTarget);
			}
			return true;
	    }
		return false;
	}
	
	/**
     * Some validations on currentSystem and remoteSystem - if everything is fine the target may also be defined on the remote system.
     * @param currentSystem
     * @param remoteSystem
     * @param targetDomain
     * @param protocol
     * @param isMirroring
     * @param alsoDefineTheTarget - should it be done now in this method
     * @param refComp - a referencing comp
     * @return
     */
    public static ResourceCacheKey testAndSetRemoteToLocalTarget(SystemState currentSystem, SystemState remoteSystem, String targetDomain,
                                                     String protocol, boolean isMirroring, boolean alsoDefineTheTarget, Component refComp)
    {
        // Public form with full matching (namesMatchOnly false).
        return testAndSetRemoteToLocalTarget(currentSystem, remoteSystem, targetDomain, protocol, isMirroring, alsoDefineTheTarget, refComp, false);
    }
	
    /**
     * Checks whether a target for currentSystem may be defined on remoteSystem, and defines it
     * when asked. It returns null when the definition is possible or already exists with the same
     * mode and protocol, and also when the remote targets cannot be read. Otherwise it returns a
     * reason: the same target in another mode or protocol, no permission, maintenance mode, or no
     * target slots left on the remote system.
     */
    private static ResourceCacheKey testAndSetRemoteToLocalTarget(SystemState currentSystem, SystemState remoteSystem,
                                                            String targetDomain, String protocol, boolean isMirroring,
                                                            boolean alsoDefineTheTarget, Component refComp, boolean namesMatchOnly) {
        // check if it is ok to create an assymetric definition here
        // check that current system doesn't exist on target system already
        // as a single target
        if (currentSystem == null) {
            currentSystem = XIVState.getCurrentSystem();
        }
        
        Collection<XIVAbstractObject> targetsOfTarget = ObjectsManager.getInstance().getObjectsFromServer(
                        remoteSystem, ObjectsManager.ObjectType.TARGET, null);
        if (targetsOfTarget == null) return null;
        boolean foundValidSymmetricalDef = false;
        String currentMachineName = currentSystem.getMachineName();
        for (XIVAbstractObject t : targetsOfTarget) {
            Target targetObj = (Target)t;
            // Stops at the first remote target that points back to currentSystem; if that one
            // differs in mode or protocol, its reason is returned at once.
            if (areSystemAndTargetMatch(currentSystem, targetObj, namesMatchOnly)) {
                // remote system already contains a target of this current system
                if (targetObj.isMirroring() != isMirroring) {
					// No. Already exists in another mode.
                    Object[] params = new Object[] {currentMachineName, 
                            (targetObj.isMirroring() ? "Mirroring":"Data Migration"),remoteSystem.getMachineName()};
                    return new ResourceCacheKey(currentSystem, Resource.tooltips.getName(), ActionReasons.ReasonIDs.TARGET_ALREADY_DEFINED.toString(), params, null);
                }
                if (!protocol.equals(targetObj.getProtocol())) {
					// No. Already exists in another protocol.
                	Object[] params = new Object[] {currentMachineName, 
                			targetObj.getProtocol(),
                			remoteSystem.getMachineName()};
                	return new ResourceCacheKey(currentSystem, Resource.tooltips.getName(), ActionReasons.ReasonIDs.TARGET_ALREADY_DEFINED.toString(), params, null);
                }
                foundValidSymmetricalDef = true;
                break;
            }
        }
        if (!foundValidSymmetricalDef) {
			if (!checkIsAuthorized(remoteSystem))
			{
				// If we got here - we are not authorized to create the target
				Object[] params = new Object[] {remoteSystem.getMachineName()};
				return new ResourceCacheKey(remoteSystem, Resource.tooltips.getName(), ActionReasons.ReasonIDs.NOT_PERMITED_DEFINE_CONNECTION.toString(), params, null);
			}
    	            		
        	if (remoteSystem.isSystemInMaintenanceMode()){
        		Object[] params = new Object[] {remoteSystem.getMachineName()};
        		return new ResourceCacheKey(remoteSystem, Resource.tooltips.getName(), ActionReasons.ReasonIDs.TARGET_IN_MAINTENANCE.toString(), params, null);
        	}

            Integer maxTargetsForTargetSystem = remoteSystem.getSysDefs().getMaxTargets();
            // The limit is counted from the remote system's current targets: with a maximum of 8
            // and 8 existing targets it is already full.
            if (targetsOfTarget.size() >= maxTargetsForTargetSystem) {
                Object[] params = new Object[] {
                        remoteSystem.getMachineName(),
                        maxTargetsForTargetSystem.toString()};
                return new ResourceCacheKey(currentSystem, Resource.messages.getName(), "TARGETS_TOO_MANY_FOR_SYSTEM", params, null);
            }
            if (alsoDefineTheTarget) {
                defineTarget(remoteSystem, targetDomain, currentSystem.getMachineName(),  
                		currentSystem.getSystemProperty(SystemConfigEntry.ConfigNames.ISCSI_NAME.getTag()), isMirroring, protocol, refComp);
            }
        }
        return null;
    }
    
    /**
     * A target matches a system by equal names. Without namesMatchOnly, it also matches when its
     * fault resolves to the system's id. That resolution runs with namesMatchOnly set, so the path
     * getSingleTargetFault → updateFixPossibleError → testAndSetRemoteToLocalTarget → here stops
     * at the name check instead of recursing without end.
     */
    public static boolean areSystemAndTargetMatch(SystemState currentSystem, Target target, boolean namesMatchOnly) {
        if (target.getName().equals(currentSystem.getMachineName())) {
            return true;
        }
        if (namesMatchOnly) {
            return false;
        }
        // else - target and system are same, even if names does not match
        TargetFault singleTargetFault = getSingleTargetFault(target, true);
        if (singleTargetFault != null && currentSystem.getUniqueId().equals(singleTargetFault.getMatchedSystemId()) ) {
            return true;
        }
        else {
            return false;
        }
    }

	/**
	 * Read-only, technician and security-admin users, and users without access to the global
	 * domain, may not create targets on the system.
	 */
	private static boolean checkIsAuthorized(SystemState system){
    	if (UserCategories.isReadOnlyUser(system)
		    || UserCategories.isTechUser(system)
		    || UserCategories.isSecurityAdminUser(system)
            || !system.hasGlobalsDomainAccess()) {//missing authorization to console
    	    return false;
		}
		return true;
    }
	
	/**
	 * With a given system, the target limit is checked before the dialog opens; a null system
	 * opens the dialog for the selected system without that check. In a guided process the dialog
	 * does not switch frames after creating the target. The log line reads the target name after
	 * setVisible returns.
	 */
	public static void createTarget(SystemState system, boolean isDM, boolean doSymmetrical, boolean isGuidedProcess) {
        if (system != null) {
		    Integer maxTargets = system.getSysDefs().getMaxTargets();
		    if (!canAddTargetToSystem(system)) {
		        MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGETS_TOO_MANY", maxTargets), Constants.CT_TITLE);
		        return;
		    }
        }

	    CreateTarget newTargetDialog = (system == null) ? new CreateTarget(XIVState.getSelectedSystem(), isDM,doSymmetrical) : new CreateTarget(system, isDM, doSymmetrical);
		newTargetDialog.setSwitchFrameAfterCreate(!isGuidedProcess);
        newTargetDialog.setVisible(true, isGuidedProcess);
		log.debug("Target <" + newTargetDialog.getTargetName() + "> was added.");
	}
	
    /**
     * With checkMaxTotalNumber, the limit is reached only when the group count is at
     * MAX_GROUPS_PER_SCREEN and every group is full. Without it, the limit is reached only when
     * the top-level screen is full and every group is full. A group below MAX_SYSTEMS_IN_GROUP
     * leaves room, and with no groups at all any satisfied first condition counts as reached.
     */
    private boolean isMaxNumberOfSystemsReached(boolean checkMaxTotalNumber) {
        boolean isMaxNumberReached = true;
        UserView userView = XIVSystems.getInstance().getDefaultUserView();
        if (!checkMaxTotalNumber || userView.getGroupCount() >= XIVSystems.MAX_GROUPS_PER_SCREEN) {
            if (checkMaxTotalNumber || getUngroupedSystemsCount() >= XIVSystems.MAX_SYSTEMS_PER_SCREEN) {
                for(SystemGroup group : userView.getGroups()) {
                    if (group.getSysConfigsCount() < XIVSystems.MAX_SYSTEMS_IN_GROUP) {
                        isMaxNumberReached = false;
                        break;
                    }
                }
            }
            else {
                isMaxNumberReached = false;
            }
        }
        else {
            isMaxNumberReached = false;
        }
        return isMaxNumberReached;
    }

    @Override
    protected void showPopup(MouseEvent e, AbstractStageLayer invoker, PopupMenuListener pListener) {
        LayerComponent lastOverComp = invoker == null ? null : invoker.getLastOverComponent();
        if (lastOverComp != null && !XIVPortal.isInStarViewOrPatchPanel()) {
            SystemSelectionManager.addComponent(lastOverComp, ViewUtils.isCtrlOrMetaDown(e), SwingUtilities.isRightMouseButton(e));
        }
        super.showPopup(e, invoker, pListener);
    }

}
