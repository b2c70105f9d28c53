/*
 * Builds a tiled view of the selected systems, leaving out those for which
 * `UserCategories.isSecurityAdminUser` is true. Systems that `XIVSystems` maps to a group are
 * bundled into one group view, and the rest become standalone machine tiles. `refresh` builds the
 * tile list, replaces the Swing children and leaves placement to `TilesLayout`. It then queues a
 * background task that rebuilds each system's machine tree for tiled mode. The `comps` field holds
 * the last built list and is shared by the getters and hover handling; it stays null until
 * `refresh` first runs.
 */
package com.obtaren.mirror.layers;

import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.TilesLayout;
import com.obtaren.mirror.XIVTilesContainer;
import com.obtaren.mirror.components.XIVTiledGroupView;
import com.obtaren.mirror.components.XIVTiledLayerComponent;
import com.obtaren.mirror.components.XIVTiledMachineView;
import com.obtaren.stage.AbstractStage;
import com.obtaren.stage.components.AbstractLayerComponent;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.stage.layers.AbstractStageLayer;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVSystems;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JComponent;

public class TiledMachinesLayer extends AbstractStageLayer implements XIVTilesContainer{

	private static final long serialVersionUID = 1L;
	private ExecutorService threadPool = Executors.newCachedThreadPool();
	
	private ArrayList<XIVTiledLayerComponent> comps;

	public TiledMachinesLayer(AbstractStage stage, String id) {
		super(stage, id);
		
		// The layout gets a reference to this layer, and `startLayout` and `paintComponent` read
		// it back through `getLayout`.
		setLayout(new TilesLayout(this));
	}
	
	@Override
	public void startLayout() {
		LayoutManager layout = getLayout();
		if (layout != null){
			// Lays out the children directly through the layout manager, without going through
			// invalidate and validate.
			layout.layoutContainer(this);
		}
	}
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int xCenter = getParent().getParent().getWidth() / 2;
		int yCenter = getHeight() / 2;
		
		TilesLayout tilesLayout = (TilesLayout) getLayout();
		if (tilesLayout != null) {
			tilesLayout.getLastUsedResult();
		}
	}

	@Override
	public List<? extends XIVTiledLayerComponent> getAllLayerComponents() {
		// Both getters return the same field, so callers see null before the first `refresh`.
		return comps;
	}
	
	@Override
	public List<XIVTiledLayerComponent> getTileComponents() {
		return comps;
	}
	
	@Override
	public void refresh() {
		// This local list shadows the field and is filled completely before one assignment
		// replaces the old list.
		ArrayList<XIVTiledLayerComponent> comps = new ArrayList<XIVTiledLayerComponent>();
		Map<String, ArrayList<XIVTiledMachineView>> groupsMap = new HashMap<String, ArrayList<XIVTiledMachineView>>();
		for (SystemState sys : getAllSystems()){
			String groupIdBySystem = XIVSystems.getInstance().getGroupIdBySystem(sys.getMachineName());
			// The first system of a group creates its bucket. For example, A(g1), B(no group),
			// C(g1) yields g1:[A,C] and comps:[B].
			if (groupIdBySystem != null && !groupsMap.keySet().contains(groupIdBySystem)){
				groupsMap.put(groupIdBySystem, new ArrayList<XIVTiledMachineView>());
			}
			// A system without a group id becomes a top-level tile by itself.
			if (groupIdBySystem != null){
				groupsMap.get(groupIdBySystem).add(new XIVTiledMachineView(sys.getMachineName(), sys));
			} else {
				comps.add(new XIVTiledMachineView(sys.getMachineName(), sys));
			}
		}
		
		// `HashMap` iteration order is arbitrary, but the sort after `removeAll` sets the final
		// order of the groups.
		for (String group : groupsMap.keySet()) {
			Collections.sort(groupsMap.get(group),new TilesComparator());
			comps.add(new XIVTiledGroupView(group, groupsMap.get(group)));
		}
		
		// Old children are removed before the new ones are added, so the container order matches
		// the sorted list.
		removeAll();
		Collections.sort(comps, new TilesComparator());
		this.comps = comps;
		for (LayerComponent comp : comps) {
			add((Component) comp);
		}
		// Runs after the children are replaced, and the rebuild happens on a pool thread rather
		// than the calling thread.
		launchRebuildThread();
	}

	private void launchRebuildThread() {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Reads the selection again when the task runs, so it can differ from the list
				// `refresh` used if the selection changed in between.
				Collection<SystemState> allSystems = getAllSystems();
				for (SystemState systemState : allSystems) {
					systemState.getMachineTree().rebuildForTiled();
				}
			}
		});
	}
	
	private Collection<SystemState> getAllSystems() {
		Collection<SystemState> selectedSystems = new LinkedList<SystemState>();
		for (SystemState sys : SystemSelectionManager.getSelectedSystems()) {
			// Systems matching this check get no tile and are skipped by the background rebuild.
			if (!UserCategories.isSecurityAdminUser(sys)){
				selectedSystems.add(sys);
			}
		}
		return selectedSystems;
	}
	
	@Override
	public boolean isTopLevel() {
		return true;
	}
	
	/**
	 * Flattens the tiles into the standalone machine views plus every machine view inside each
	 * group view. The result is empty if `refresh` has not run.
	 */
	private List<XIVTiledMachineView> getAllSystemsStage(){
		List<XIVTiledMachineView> returnResult = new LinkedList<XIVTiledMachineView>();
		if (comps != null) {
			for (LayerComponent comp : comps) {
				if (comp instanceof XIVTiledMachineView) {
					returnResult.add((XIVTiledMachineView)comp);
				} else if (comp instanceof XIVTiledGroupView){
					for (XIVTiledLayerComponent compo : ((XIVTiledGroupView)comp).getTileComponents()) {
						returnResult.add((XIVTiledMachineView)compo);
					}
				}
			}
		}
		return returnResult;
	}
	@Override
	public JComponent handleOverMovement(Point mousePosition, LayerComponent dragSourceComp) {
		// The superclass picks the component under the cursor. Every other machine tile then has
		// its hot area cleared and is repainted, even when the returned component is a group view.
		JComponent lastOverComp = super.handleOverMovement(mousePosition, dragSourceComp);
		for (XIVTiledMachineView comp : getAllSystemsStage()) {
			if (!comp.equals(lastOverComp)){
				comp.setMouseInHotArea(false);
				comp.repaint();
			}
		}
		return lastOverComp;
	}
	
	
	private class TilesComparator implements Comparator<LayerComponent> {

		@Override
		public int compare(LayerComponent o1, LayerComponent o2) {
			// Machine views sort before anything else. Two machine views compare by lowercased
			// machine name; any other pair is cast to group views and compared by lowercased ID.
			// For example, machines "beta" and "alpha2" and group "Alpha" give the order alpha2,
			// beta, Alpha.
			if (o1 instanceof XIVTiledMachineView && !(o2 instanceof XIVTiledMachineView)){
				return -1;
			} else if (o2 instanceof XIVTiledMachineView && !(o1 instanceof XIVTiledMachineView)){
				return 1;
			} else if ((o1 instanceof XIVTiledMachineView) && (o2 instanceof XIVTiledMachineView)) {
				return ((XIVTiledMachineView)o1).getSystem().getMachineName().toLowerCase().compareTo(((XIVTiledMachineView)o2).getSystem().getMachineName().toLowerCase());
			} else {
				return ((XIVTiledGroupView)o1).getID().toLowerCase().compareTo(((XIVTiledGroupView)o2).getID().toLowerCase());
			}
		}

	}
	
}
