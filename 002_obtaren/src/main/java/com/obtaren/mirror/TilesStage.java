/*
 * Holds a single TiledMachinesLayer and reports that layer's preferred size as its own, so an
 * enclosing scroll pane sizes the stage to the tiles. Right-clicking the stage shows a popup of
 * actions, which depend on the current mode permissions and on the current selection. main shows
 * the stage alone in a 400 by 400 frame for viewing.
 */
package com.obtaren.mirror;

import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.actions.XIVActionAddSystemGroup;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.mirror.layers.TiledMachinesLayer;
import com.obtaren.stage.AbstractStage;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.stage.layers.AbstractStageLayer;
import com.obtaren.state.XIVState;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.PopupMenuListener;

public class TilesStage extends AbstractStage {

	private static final long serialVersionUID = 1L;
	private TiledMachinesLayer tiledMachinesLayer;

	public TilesStage() {
		super(null);
	}
	
	@Override
	public Dimension getPreferredSize() {
		// tiledMachinesLayer is set only in createStageLayers and must exist before any size
		// query.
		Dimension layerPrefSize = tiledMachinesLayer.getPreferredSize(); 
		// Invalidates the layer after reading its size, so the next layout pass recomputes it.
		tiledMachinesLayer.invalidate();
		return layerPrefSize;
	}
	
	@Override
	protected List<AbstractStageLayer> createStageLayers() {
		ArrayList<AbstractStageLayer> layers = new ArrayList<AbstractStageLayer>();
		tiledMachinesLayer = new TiledMachinesLayer(this,"Tiled machines");
		layers.add(tiledMachinesLayer);
		return layers;
	}
	
	public static void main(String[] args) {
		TilesStage comp = new TilesStage();	
		JScrollPane scroller = new JScrollPane(comp, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);	
		ViewUtils.showInJFrame(scroller, 400, 400);
		// Refreshes and lays out the layers only after the frame is shown.
		comp.refreshAndLayoutLayers();		
	}
	
	@Override
	protected void rightClickOnStageAction(MouseEvent e) {
		super.rightClickOnStageAction(e);
		// Opens the popup at the click point with no popup listener.
		showPopup(this, e, getStageActions(), null);
	}

	@Override
	protected List<Action> getStageActions(){
		List<Action> actions = new ArrayList<Action>();
			// Add-system appears only in direct mode. Add-group and a separator appear only when
			// hierarchy changes are allowed.
			if (XIVState.isDirectMode()) {
				actions.add(new ConnectivityStage.XIVActionAddSystem());
			}
			if (XIVState.isChangingHierarchyAllowed()) {
				actions.add(new XIVActionAddSystemGroup());
				actions.add(new XIVActionSeparator());
			}
		// The basic machine-view actions for the current selection are always appended, after any
		// mode-dependent ones.
		actions.addAll(XIVBasicMachineView.getBasicMachineViewActions(null, SystemSelectionManager.getCurrentSelection()));
		return actions;
	}

	public void showPopup(Component invoker, MouseEvent e,  List<Action> actions, PopupMenuListener pListener){
		XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(actions, pListener);
		popup.show(invoker, e.getX(), e.getY());
	}	
}
