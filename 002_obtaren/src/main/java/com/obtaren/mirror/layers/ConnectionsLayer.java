package com.obtaren.mirror.layers;

import com.obtaren.mirror.CirclesLayer;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.mirror.components.XIVConnection;
import com.obtaren.mirror.components.XIVConnectionGroup;
import com.obtaren.stage.AbstractStage;
import com.obtaren.stage.components.AbstractLayerComponent;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.stage.layers.AbstractStageLayer;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;

/**
 * Shows the connections between machine views. refresh() rebuilds the child components from the
 * stage, and doLayout() positions them.
 */
public class ConnectionsLayer extends AbstractStageLayer{

	private String filterConnsForSystem = null;
	private boolean isShowingDM = false;
	List<XIVConnection> connections = new ArrayList<>();

	private static final long serialVersionUID = 1L;

	public ConnectionsLayer(AbstractStage stage, String elementsID, CirclesLayer circlesLayer) {
		super(stage, elementsID);
		// With no layout manager, each connection sets its own bounds in doLayout().
		setLayout(null);
	}

	@Override
	public void doLayout() {
		// layout connections
		for (int i = 0; i < connections.size(); i++) {
			XIVConnection conn = connections.get(i);
			conn.updateAreaSizeAndLocation();
			conn.repaint();
		}
	}

	/**
	 * Intentionally empty: the child connection components do all the drawing.
	 */
	@Override
	protected void paintComponent(Graphics g) {
	}

    @Override
    public List<? extends LayerComponent> getAllLayerComponents() {
        return connections;
    }

	@Override
	public void refresh() {
		// clean the prev connections from the space
		removeAll();
		connections.clear();
		
		ConnectivityStage stage = (ConnectivityStage) getStage();
		List<XIVConnection> lastResultConnectionViews;
		
		//if an object is selected then we will show on the main canvas the conns of the object
		if (filterConnsForSystem == null) { //nothing is selected
			// original connections
			lastResultConnectionViews = ((ConnectivityStage) getStage()).getLastResultConnectionViews();
			// Outside star view, connections between the same two machine views are merged into
			// one group.
			if (!stage.isInStarView() && lastResultConnectionViews != null) {
				lastResultConnectionViews = createGroupConnectionsIfNeeded(lastResultConnectionViews,
						stage);
			}
		} 
		else { //if a system is selected we show its conns. on the main canvas
			if (isShowingDM) { // we want to show the datamigration connections
				lastResultConnectionViews = getElementsForStarViewDM();
			} 
			else {// we want to show the mirror connections
				lastResultConnectionViews = getElementsForStarViewMirror(
						((ConnectivityStage) getStage()).getLastResultConnectionViews());
			}
		}

		// A null result from the stage leaves the layer empty.
		if (lastResultConnectionViews == null) {
			connections = new ArrayList<>();
			return;
		}
		// Copies the list so that a later clear() cannot empty the stage's own list.
		connections = new ArrayList<>(lastResultConnectionViews);

		for (LayerComponent conn : connections) {
			Component comp = (Component) conn;
			add(comp);
		}
	}
	
	/**
	 * Returns only XIVConnectionGroup objects, one for each unordered pair of views, even for a
	 * single connection. A connection is dropped when either machine has no view or both names
	 * resolve to the same view. For example, A-B, B-A and A-C give two groups: A-B holding 2 and
	 * A-C holding 1.
	 */
	private List<XIVConnection> createGroupConnectionsIfNeeded(List<XIVConnection> lastResultConnectionViews,
			ConnectivityStage stage) {
		HashMap<String, XIVConnectionGroup> idToConn;
		ArrayList<XIVBasicMachineView> machineViews;
		ArrayList<XIVConnection> newConnections;
		
		machineViews = stage.getLastResultMachineViews();
		idToConn = new HashMap<>();
		newConnections = new ArrayList<>();

		// check for each connection what is the group places of the machine
		for (XIVConnection connection : lastResultConnectionViews) {
			//get conn machin names
			String firstMachineName = connection.getFirstMachineName();
			String secondMachineName = connection.getSecondMachineName();

			//check that first machine does exist
			XIVBasicMachineView firstView = findMatchingView(firstMachineName, machineViews);
			if(firstView == null) {
				continue;
			}
			
			//check that second machine does exist
			XIVBasicMachineView secondView = findMatchingView(secondMachineName, machineViews);
			if(secondView == null) {
				continue;
			}
			
			// check that the source and destination machines are not the same
			if (firstView == secondView) {
				continue;
			}
			// The key is independent of direction, so B-A joins the group created for A-B.
			String key = createConsistentKeyOfTwo(firstView, secondView);
			XIVConnectionGroup connGroup = idToConn.get(key);
			
			if (connGroup == null) { // if we did not find it yet then we should create it
				String firstId = firstView.getID();
				String secondId = secondView.getID();
				connGroup = new XIVConnectionGroup(firstId, secondId, stage);
				idToConn.put(key, connGroup);
				newConnections.add(connGroup);
			}
			
			connGroup.addConnection(connection);
		}
		

		lastResultConnectionViews = newConnections; //[collection of XIVConnectionGroups]

		return lastResultConnectionViews;
	}
	
	/**
	 * @param firstView
	 * @param secondView
	 * @return an id to create my connection group obj.
	 */
	private String createConsistentKeyOfTwo(XIVBasicMachineView firstView, XIVBasicMachineView secondView) {
		//create an id by taking name in an alphabetic order
		String firstId = firstView.getID();
		String secondId = secondView.getID();
		
		// For ids "b" and "a", both argument orders give "a-b".
		if(firstId.compareTo(secondId) < 0) {
			return firstId + "-" + secondId;
		}
		
		return secondId + "-" + firstId;
	}
	
	
	/**
	 * For some layers, there're components that should be drawn in the top layer.
	 * For ConnectionsLayer, when the mouse is over a connection, the connection and
	 * its two machines are drawn in the top layer.
	 * 
	 * @param lastOverComp
	 */
	@Override
	public List<AbstractLayerComponent> getCompsToDrawInTopLayer(JComponent lastOverComp) {
		// A hovered connection is raised together with both of its machines. A machine not found
		// by name is left out.
		if (lastOverComp instanceof XIVConnection) {
			ArrayList<AbstractLayerComponent> list = new ArrayList<>();

			XIVConnection conn = (XIVConnection) lastOverComp;
			list.add(conn);

			LayerComponent firstMachine = getStage().findLayerComponentByID(conn.getFirstMachineName());
			LayerComponent secondMachine = getStage().findLayerComponentByID(conn.getSecondMachineName());

			if (firstMachine != null) {
				list.add((AbstractLayerComponent) firstMachine);
			}
			if (secondMachine != null) {
				list.add((AbstractLayerComponent) secondMachine);
			}
			return list;

		} else {
			return super.getCompsToDrawInTopLayer(lastOverComp);
		}
	}
	
	/**
	 *Tries to find the system name in the collection of previously created system views
	 * @param sysName -name of system to locate
	 * @param machineViews -system views
	 */
	private XIVBasicMachineView findMatchingView(String sysName, ArrayList<XIVBasicMachineView> machineViews) {
		for (XIVBasicMachineView view : machineViews) {
			if(view.isMatchingSystemName(sysName)) {
				return view;
			}
		}
		return null;
	}
	
	/**
	 * Return the data migration connections that need to be drawn.
	 *  
	 * @return - Current DM connections for star
	 */
	private ArrayList<XIVConnection> getElementsForStarViewDM() {
		return ((ConnectivityStage)getStage()).getDataMigrationConnectionsForStar();
	}
	
	/**
	 * Return the mirror connections that need to be drawn.
	 * 
	 * @return - Current Connections for star
	 */
	private List<XIVConnection> getElementsForStarViewMirror(ArrayList<XIVConnection> lastResultConnectionViews) {
		return ((ConnectivityStage)getStage()).getTargetsConns();
	}

	/**
	 * null clears the filter. The new value only takes effect on the next refresh().
	 */
	public void setFilterBySystem(String systemName) {
		this.filterConnsForSystem = systemName;
	}
    
    @Override
    public void startLayout() {
    	doLayout();
    }

	/**
	 * Only consulted while a system filter is set.
	 */
	public void setShowingDM(boolean isDM) {
		isShowingDM = isDM;
	}

}
