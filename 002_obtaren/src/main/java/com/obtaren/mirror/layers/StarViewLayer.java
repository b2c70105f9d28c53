/*
 * Builds and lays out the star view, with one central system at the origin and the views for its
 * targets on a circle around it. It also turns a drag between the center and another view into a
 * request to open the connectivity dialog. refresh chooses DM targets or mirroring target faults;
 * either path rebuilds the child components, puts the central view at index 0 of the machine view
 * list and gives it the connections. layoutLayer then places views by list index using
 * calculateMachineBaseLocations, so it depends on the order refresh produced. drag stores the
 * mouse position that paintComponent and isDraggingConnection read while a connection line is
 * being dragged.
 */
package com.obtaren.mirror.layers;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.TargetConnectivity;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.engine.math.Number3D;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.ResourceCacheKey;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.mirror.components.XIVCentralMachineView;
import com.obtaren.mirror.components.XIVConnection;
import com.obtaren.mirror.components.XIVMonitoredMachineView;
import com.obtaren.mirror.components.XIVUnmonitoredMachineView;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.state.SystemState;
import com.obtaren.state.TargetFault;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;

/**
 * A layer that is dedicated to view the selected systems when using the 'Star view'
 */
public class StarViewLayer extends BasicMachinesLayer {
	/**this field represents the top system, the one that is in the middle*/
	private SystemState mainSystem; 
	/**the system view for the top system*/
	
	private XIVBasicMachineView mainSystemMachineView;
	/**The connections shown when the layer represents DM*/
	private ArrayList<XIVConnection> dmConnections = new ArrayList<XIVConnection>();
	
	/**Are we showing mirroring data or DM objects?*/
	private boolean isShowingDM=false;
	
	private static final long serialVersionUID = 12L;
	
	/** The source of the drag action .*/
	private XIVBasicMachineView dragActionSource = null;
	/** The destination of the drag action .*/
	private XIVBasicMachineView dragActionDest = null;
	
	/** The last mouse position on the layer while dragging.*/
	private Point dragMousePosOnLayer;
	
	/**
	 * Constructor for this class
	 * @param mirrorStage
	 */
	public StarViewLayer(ConnectivityStage mirrorStage) {
		super(mirrorStage);
	}
	
	/**
	 * The default cursor is set both before and after the base call, so the drag starts with the
	 * default cursor whatever cursor the base call leaves.
	 */
	@Override
	public void setDragging(boolean newVal, MouseEvent e) {
		if (newVal) {
			XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);	
		}
		super.setDragging(newVal, e);
		if (newVal) {
			XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);	
		}		
	}
	
	@Override
	public XIVBasicMachineView getDragActionSource() {
		return dragActionSource;
	}
	@Override
	public XIVBasicMachineView getDragActionDestination() {
		return dragActionDest;
	}
	@Override
	public boolean isInDragActionMode() {
		// Both ends must be present; with either one null, paintComponent draws no action line
		// when not dragging.
		return dragActionSource != null && dragActionDest != null;
	}
	
	@Override
	protected void dropDraggedComponent(MouseEvent mouseEventForOverComp, LayerComponent dragSource) {
		super.dropDraggedComponent(mouseEventForOverComp, dragSource);
		
		// The component under the mouse is read after the base drop has run, and it is compared
		// with the dragged component to tell a real drop apart from a release on the same view.
		LayerComponent overComp = getLastOverComponent();
		if (overComp == null || dragSource == null || overComp == dragSource) {
			return; //it's not a drag action.
		}
		if (!(overComp instanceof XIVBasicMachineView && dragSource instanceof XIVBasicMachineView)) {
			return; // we support only drag of machine views
		}
		// At least one end must be the central view; a drag between two satellite views does
		// nothing.
		if (!(overComp instanceof XIVCentralMachineView || dragSource instanceof XIVCentralMachineView)) {
			return; //None of the system is the central in our star view - return ..
		}
		// Whichever end is central becomes the source. Dragging center onto satellite "B" and
		// dragging "B" onto the center both end in moveToConnectivity(centerID, B view).
		XIVCentralMachineView center = (XIVCentralMachineView) (overComp instanceof XIVCentralMachineView ? overComp : dragSource);
		XIVBasicMachineView target = (XIVBasicMachineView) (overComp instanceof XIVCentralMachineView ? dragSource : overComp);
		moveToConnectivity(center.getID(), target);
	}

	/**
	 * Opens the connectivity dialog if the user is allowed to perform the operation, or shows an appropriate
	 * message in case not succeeded.
	 * @param sourceName The source system name
	 * @param target The target view to connect
	 */
	public void moveToConnectivity(String sourceName, XIVBasicMachineView target) {
		SystemState targetSystem = target.getSystem();
		
		// The remote target check runs only for a monitored view that has a system while the stage
		// is in mirroring mode; every other case goes straight to the dialog.
		if (targetSystem != null && target instanceof XIVMonitoredMachineView &&!getStage().isShowingDM()) {
			XIVMonitoredMachineView monitoredTarget = (XIVMonitoredMachineView) target;
			Target theTarget = monitoredTarget.getTarget();		
			// A null key means the check passed; a non-null key names the message shown instead of
			// the dialog.
			ResourceCacheKey errorKey = ConnectivityStage.testAndSetRemoteToLocalTarget(null, targetSystem, null, theTarget.getProtocol(), true, true, getStage());
			if (errorKey == null) {
				MirrorUtils.openConnectivityPatchPanelDialog(sourceName, target.getTargetName(), false);
			} else {
				String message = BundleManager.getInstance().getMessage(errorKey); 
				String title = BundleManager.getInstance().getMessage(Resource.titles, "REMOTE_TARGET_DEFINITION");
				MessageDialogs.showMessage(message, title);
			}
		} else {
			// Unmonitored targets, targets without a system and DM mode all open the dialog
			// directly, with the stage's DM flag passed through.
			MirrorUtils.openConnectivityPatchPanelDialog(sourceName, target.getTargetName(), getStage().isShowingDM());
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
	}
	
	@Override
	protected void drag(MouseEvent localLayerCompEvt, Point mousePosOnLayer) {
		super.drag(localLayerCompEvt, mousePosOnLayer);
		
		// Kept after the base drag so paintComponent can draw the rubber-band line to this point
		// and isDraggingConnection can see that a drag has moved.
		dragMousePosOnLayer = mousePosOnLayer;
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		// This holds the last pressed component, not the hovered one, so the checks below apply to
		// where the drag started.
		LayerComponent lastOverComponent = getLastPressedComponent();
		// Users in a tech or read-only category cannot drag at all; returning before the base call
		// means no drag handling starts.
		if (UserCategories.isTechUser() || UserCategories.isReadOnlyUser()) {
			return; //not allowing drag for tech users
		}
		
		// For a monitored view the category is also checked against that view's own system, and a
		// view with no system cannot be dragged.
		if (lastOverComponent instanceof XIVMonitoredMachineView) {
			XIVMonitoredMachineView mmv = (XIVMonitoredMachineView) lastOverComponent;
			SystemState system = mmv.getSystem();
			if (system == null || UserCategories.isTechUser(system) || UserCategories.isReadOnlyUser(system)) {
				return; //not allowing drag without a system or for tech users on their component
			}
		}
		super.mouseDragged(e);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
	    // While dragging, a line is drawn from the pressed view's base center to the last recorded
	    // mouse position, but only when isDraggingConnection accepts that view.
	    if (isDragging()) {
	    	LayerComponent lastPressedComponent = getLastPressedComponent();
	    	if (isDraggingConnection(lastPressedComponent)) {
	    		// Component.getLocation returns a new Point, so adding the offset below moves only
	    		// the drawn origin, not the component.
	    		Point origin = ((Component) lastPressedComponent).getLocation();
	    		Point offset = lastPressedComponent.getOffsetToBaseCenter();
	    		if (offset != null) {
	    			origin.x += offset.x;
	    			origin.y += offset.y;
	    		}
	    		XIVConnection.paintConnection(g, origin, dragMousePosOnLayer, false, false, true, false);
	    	}
	    } else if (dragActionSource != null && dragActionDest != null) {
	    	Point origin = getBaseLocation(dragActionSource);
	    	Point dest = getBaseLocation(dragActionDest);
			XIVConnection.paintConnection(g, origin, dest, false, false, true, true);
	    }
	}
	
	/**
	 * Checks if we are dragging a connection from the last pressed component.
	 * A connection is dragged if we're dragging from center of a component in which 
	 * there are no existing line(s) to a machine:
	 * 		a) If it's the central component
	 * 		b) If it doesn't have any other systems connections
	 * @param lastPressedComponent
	 * @return true if drag of a connection is happening.
	 */
	@Override
	public boolean isDraggingConnection(LayerComponent lastPressedComponent) {
		// When a central system is set but is not connected, no connection can be dragged from any
		// view.
		if (getMainSystemInStar() != null && !getMainSystemInStar().isConnected()) {
			return false;
		}

		// A null mouse position means drag has not recorded any movement yet, so nothing counts as
		// a connection drag.
		boolean isBasicViewAndDragPosNotNull = lastPressedComponent instanceof XIVBasicMachineView && dragMousePosOnLayer != null;
    	if (isBasicViewAndDragPosNotNull) {
    		if (lastPressedComponent instanceof XIVCentralMachineView) {
    			return true;
    		}
    		// A non-central view qualifies only when it has no connections; a null list counts the
    		// same as an empty one.
    		List<XIVConnection> systemConnections = ((XIVBasicMachineView) lastPressedComponent).getSystemConnections();
    		if (systemConnections == null || systemConnections.isEmpty()) {
    			return true;
    		}
    	}
    	return false;
	}
	
	/**
	 * Sets the system in the middle of the star view.
	 * @param mainSysFirstIp the main system first ip
	 * @param mainSystemName the main system name
	 * @param isDM is the layer representing DM
	 */
	public void setMainSystemInStar(String mainSysFirstIp, String mainSystemName, boolean isDM) {
		// The lookup may yield null; refresh then leaves the layer with no views. The new system
		// and mode take effect only on the next refresh.
		mainSystem = SystemsManager.getInstance().getSystem(mainSysFirstIp, mainSystemName);
		isShowingDM = isDM;
	}
	
	/**
	 * @return the system currently in the middle of the star view, or null if not set.
	 */
	public SystemState getMainSystemInStar() {
		return mainSystem;
	}
	
	@Override
	public void refresh() {
		//update the state of the layer and the connection layer based on the current setting..
		getStage().getConnectionsLayer().setShowingDM(isShowingDM);
		
		if (isShowingDM) {
			refreshDMTargets();
		} else {
			refreshMirroringTargets();
		}
	}
	
	
	
	/**
	 * The DM connections and all child components are cleared first, so repeated refreshes do not
	 * pile up old views or lines.
	 */
	private void refreshDMTargets() {
		dmConnections.clear();
		removeAll();
		
		// The star is built only when exactly one system is selected; otherwise the views are set
		// to an empty list.
		if (SystemSelectionManager.isSingleSystemSelected()) {
			ArrayList<XIVBasicMachineView> machineViews = new ArrayList<XIVBasicMachineView>();
			// With no center system, the layer is left empty and the views are cleared.
			if (mainSystem == null) {
				setMachineViews(machineViews);
				return;
			}
			Collection<Target> dmTargets = StorageFunctions.getTargetsForDM(mainSystem);
			
			mainSystemMachineView = new XIVCentralMachineView(mainSystem.getMachineName(), this, mainSystem, getStage());
			add(mainSystemMachineView);
			Dimension preferedSize = mainSystemMachineView.getPreferredSize();
			// Bounds start at 0,0 with the preferred size; layoutLayer sets the real position
			// later from the base locations.
			mainSystemMachineView.setBounds(new Rectangle(0, 0, (int) preferedSize.getWidth(), (int) preferedSize.getHeight()));
			
			int targetsCount = 0;
			for(Target targetObj : dmTargets) {
				// Null targets are skipped and are not counted, so they get no slot on the circle.
				if (targetObj == null) {
					continue;
				}
				
				String protocol = targetObj.getProtocol();
				String targetName = targetObj.getName();
				
				// The connection is null when the main system has no connectivity to this target;
				// the view is still created, just without a line.
				XIVConnection conn = addDmConnection(targetObj, protocol, targetName);
				
				XIVBasicMachineView machineView = new XIVUnmonitoredMachineView(targetName, this, conn, null, targetObj, getStage());
				machineViews.add(machineView);
				add(machineView);
				Dimension prefSize = machineView.getPreferredSize();
				machineView.setBounds(new Rectangle(0, 0, (int) prefSize.getWidth(), (int) prefSize.getHeight()));
				targetsCount++;
			}
			
			mainSystemMachineView.setSystemConnections(dmConnections);
			
			// The angle offset is reset only when the number of targets changes, for example from
			// 3 to 4; a refresh with the same count keeps the current rotation.
			if (lastRefreshSystemsAmount != targetsCount) {
				resetAngleOffset(targetsCount);
			}
			
			lastRefreshSystemsAmount = targetsCount;
			// The central view goes to index 0 because calculateMachineBaseLocations places index
			// 0 at the origin.
			machineViews.add(0, mainSystemMachineView);
			setMachineViews(machineViews);
			getStage().getConnectionsLayer().refresh();
			// Sized to all views including the center, so layoutLayer can pass it to toArray.
			zOrderSortArray = new JComponent[machineViews.size()];
		} else {
			setMachineViews(new ArrayList<XIVBasicMachineView>());
		}
	}

	private XIVConnection addDmConnection(Target targetObj, String protocol, String targetName) {
		// Gathers the main system's target connectivity objects whose target name equals
		// targetName.
		Collection<? extends XIVAbstractObject> connectivities = ObjectsManager.getInstance().getObjectsByFilter(mainSystem, 
				ObjectsManager.ObjectType.TARGET_CONNECTIVITY, targetName, 
				new ObjectsFilter<XIVAbstractObject>() {
					@Override
					public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
						// The cast assumes the filter is only given TargetConnectivity objects, as
						// the requested object type implies.
						return searchVal.equals(((TargetConnectivity) obj).getTargetName());
					}
			}
		);
		
		if (Util.isEmpty(connectivities)) {
			return null;
		}
		XIVConnection conn = new XIVConnection(mainSystem.getMachineName(), targetName, getStage(), protocol, true);
		// DM lines are drawn one-sided and as satellites, and they count as possible only when the
		// target reports itself connected.
		conn.setSymmetric(false);
		conn.setSatellite(true);
		conn.setIsMirroringPossible(targetObj.isConnected());
		dmConnections.add(conn);
		return conn;
	}

	private void refreshMirroringTargets() {
		removeAll();
		
		ArrayList<XIVBasicMachineView> machineViews = new ArrayList<XIVBasicMachineView>();
		// The empty list is installed before any checks, so the early return below leaves the
		// layer with no views. The same list object is filled later and set again.
		setMachineViews(machineViews);
		if (SystemSelectionManager.isSingleSystemSelected()) {
			ArrayList<XIVConnection> mirroringConnections = new ArrayList<XIVConnection>();
			int targetsNum = 0;
			if (mainSystem == null) {
				return;
			}
			mainSystemMachineView = new XIVCentralMachineView(mainSystem.getMachineName(), this, mainSystem, getStage());
			add(mainSystemMachineView);
			Dimension preferedSize = mainSystemMachineView.getPreferredSize();
			mainSystemMachineView.setBounds(new Rectangle(0, 0, (int) preferedSize.getWidth(), (int) preferedSize.getHeight()));
			
			Collections.sort(machineViews, new Comparator<XIVBasicMachineView>() {
				@Override
				public int compare(XIVBasicMachineView mv1, XIVBasicMachineView mv2) {
					return mv1.getSystem().getSysConfig().getLayoutIndex()  - mv2.getSystem().getSysConfig().getLayoutIndex();
				}
			});
			
			// Each target fault produces exactly one view, monitored or unmonitored, and is
			// counted in targetsNum.
			ArrayList<TargetFault> faults = getStage().getTargetsFaults();
			for(TargetFault fault: faults) {
				Target target = fault.getTarget();
				String targetName = target.getName();
				
				if (fault.isPerfectMatch()) {
					// For a perfect match the system is looked up by the target's name, with no IP
					// given.
					SystemState targetSystem = SystemsManager.getInstance().getSystem(null, targetName);
					addMonitoredView(targetSystem, machineViews, mirroringConnections, target, null);
				} else {
					// When the target is faulty but its ports match, the matched system is looked
					// up by ID. If none is found, the target is shown as unmonitored.
					if (MirrorUtils.isTargetIsFaultyButPortsMatches(fault)) {
						//in this case, we can show that there is a system for this target.
						SystemState targetSystem = SystemsManager.getInstance().getSystemById(fault.getMatchedSystemId());
						if (targetSystem != null) {
							addMonitoredView(targetSystem, machineViews, mirroringConnections, target, fault);
						} else {
							addUnmonitoredView(machineViews, mirroringConnections, target, targetName, fault);
						}
					} else {
						addUnmonitoredView(machineViews, mirroringConnections, target, targetName, fault);						
					}
				}
				targetsNum++;
			}
			
			if (lastRefreshSystemsAmount != targetsNum) {
				resetAngleOffset(targetsNum);
			}
			
			lastRefreshSystemsAmount = targetsNum;
			
			// The central view gets only the connections that were found; targets without one add
			// nothing to this list.
			mainSystemMachineView.setSystemConnections(mirroringConnections);
			machineViews.add(0, mainSystemMachineView);
			setMachineViews(machineViews);
			zOrderSortArray = new JComponent[machineViews.size()];
		}
	}

	private void addUnmonitoredView(ArrayList<XIVBasicMachineView> machineViews, ArrayList<XIVConnection> mirroringConnections, Target target, String targetName, TargetFault fault) {
		// The line comes from the stage's target connections, matched by name. When there is no
		// match, the view has no line and nothing is added to mirroringConnections.
		XIVConnection conn = findConnToTarget(target, getStage().getTargetsConns());
		XIVBasicMachineView machineView = new XIVUnmonitoredMachineView(targetName, this, conn, fault, target, getStage());
		machineViews.add(machineView);
		if (conn != null) {
			mirroringConnections.add(conn);
		}
		add(machineView);
		Dimension prefSize = machineView.getPreferredSize();
		machineView.setBounds(new Rectangle(0, 0, (int) prefSize.getWidth(), (int) prefSize.getHeight()));
	}

	private XIVConnection findConnToTarget(Target target,
			List<XIVConnection> targetsConns) {
		// Returns the first connection with the target's name at either end, so the order of
		// targetsConns decides which one wins when there are several.
		for (XIVConnection connection : targetsConns) {
			if (connection.getSecondMachineName().equals(target.getName()) || 
					connection.getFirstMachineName().equals(target.getName())) {
				return connection;
			}
		}
		return null;
	}

	private XIVMonitoredMachineView addMonitoredView(SystemState targetSystem, ArrayList<XIVBasicMachineView> machineViews, 
			ArrayList<XIVConnection> mirroringConnections, Target target, TargetFault fault) {
		// The view ID is the system's machine name, except with a fault, where the fault's target
		// name is used so the ID follows the target.
		String machineViewId = targetSystem.getMachineName();
		if (fault != null) {
			machineViewId = fault.getTargetName();
		}
		
		XIVMonitoredMachineView machineView = new XIVMonitoredMachineView(machineViewId, this, targetSystem, getStage(), target);
		machineViews.add(machineView);
		ArrayList<XIVConnection> lastResultConnectionViews = getStage().getLastResultConnectionViews();
		XIVConnection conn = null;
		if (fault != null) {
			// With a fault, the label names both the target and the system it was matched to, and
			// the connection is found by target name instead of by the two systems.
			machineView.setOverrideLabelText(BundleManager.getInstance().getMessage(Resource.labels, 
					"MATCHING_TARGET_LABEL",target.getName(), targetSystem.getMachineName()));
			machineView.setTargetFault(fault);
			conn = this.findConnToTarget(target, getStage().getTargetsConns());
		} else  {
			conn = findConnToMonitoredTarget(mainSystem, targetSystem, lastResultConnectionViews);
		}
		if (conn != null) {
			mirroringConnections.add(conn);
			// The view keeps a one-element list holding just its line to the center.
			machineView.setSystemConnections(Arrays.asList(conn));
		}
		add(machineView);
		Dimension prefSize = machineView.getPreferredSize();
		machineView.setBounds(new Rectangle(0, 0, (int) prefSize.getWidth(), (int) prefSize.getHeight()));
		return machineView;
	}

	private XIVConnection findConnToMonitoredTarget(SystemState system, SystemState targetSystem, ArrayList<XIVConnection> lastResultConnectionViews) {
		for (XIVConnection connection : lastResultConnectionViews) {
			String first = connection.getFirstMachineName();
			String sec = connection.getSecondMachineName();
			// Either direction matches. A connection from "A" to "B" is found for main system "B"
			// and target "A", and also for main system "A" and target "B".
			if ((first.equals(targetSystem.getMachineName()) && sec.equals(system.getMachineName())) ||
					(sec.equals(targetSystem.getMachineName()) && first.equals(system.getMachineName()))) {
				return connection;
			}
		}
		return null;
	}
	
	@Override
	protected Point[] calculateMachineBaseLocations(int size) {
		// Also refills circlePointsIn3D with the same indexing, which layoutLayer reads right
		// after calling this.
		Point[] points = new Point[size];
		
		circlePointsIn3D = new Number3D[size];
		//the first location is the center of everything:
		circlePointsIn3D[0] = new Number3D();
		points[0] = getStage().calculateLocation2DOnLayer(new Number3D(0.0, 0.0, 0.0));
		if (size > 1) {
			for (int i = 1; i < size; i++) {
				// Slots are counted without the center. For size 4, views 1 to 3 get the angles
				// for indexes 0 to 2 out of 3 and sit at radius 5000 before projection to the
				// layer.
				double radAngle = getAngleByIndex(size - 1, i - 1); //we don't want the center to be considered.
				circlePointsIn3D[i] = getPositionOnCircleByAngle(radAngle, 5000);
				Point pointOnLayer = getStage().calculateLocation2DOnLayer(circlePointsIn3D[i]);
				points[i] = pointOnLayer;
			}
		}
		
		return points;
	}
			
	@Override
	public void layoutLayer() {
		// Nothing is laid out unless exactly one system is selected, matching the condition
		// refresh uses to build views.
		if (!SystemSelectionManager.isSingleSystemSelected()) {
			return;
		}
		//update the existing components with the new positions.
		List<XIVBasicMachineView> machineViews = getMachineViews();
		
		if (machineViews == null || machineViews.isEmpty()) {
			return;
		}

		//the layer component is drawn as we see it, therefore the only updates we make:
		machineBaseLocations = calculateMachineBaseLocations(machineViews.size());
		// The central view takes index 0 of both arrays with angle 0; it lines up only because
		// refresh inserted it first.
		mainSystemMachineView.setBaseLocation(machineBaseLocations[0]);
		mainSystemMachineView.setBaseLocation3D(circlePointsIn3D[0]);
		mainSystemMachineView.updatePositionSizeAndPaintParams(0d, machineBaseLocations.length);
		
		for (int i = 1; i < machineBaseLocations.length; i++) {
			XIVBasicMachineView machineView = machineViews.get(i);
			// Each view gets the same angle that calculateMachineBaseLocations used for its
			// location, so its paint parameters match where it is placed.
			double angle = getAngleByIndex(machineViews.size() - 1, i - 1);
			Point baseLocation = machineBaseLocations[i];
			machineView.setBaseLocation(baseLocation);
			machineView.setBaseLocation3D(circlePointsIn3D[i]);
			machineView.updatePositionSizeAndPaintParams(angle, machineBaseLocations.length);
		}
		// Z-order is recomputed from the new locations, reusing the array sized during refresh.
		updateComponentsZorder(machineViews.toArray(zOrderSortArray), machineBaseLocations);
		
		repaint();
	}
	
	/**
	 * Returns the field itself, which the next DM refresh clears and refills.
	 */
	public ArrayList<XIVConnection> getDMConnections() {
		return dmConnections;
	}
}
