/*
 * View of a named system group on the machines layer. A system name matches when the group
 * contains it. Dropping a machine view moves that system's configuration into the group, then
 * refreshes and lays out the stage's layers. While a machine view is dragged over the group, a tip
 * either invites the move or shows the stage's refusal reason. The tip is cleared on mouse move
 * and when the pointer leaves. The context menu differs for hybrid and ordinary selections.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.actions.XIVActionRenameGroup;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;

public class GroupView extends BasicGroupView {

    private static final long serialVersionUID = 1L;

    SystemGroup systemGroup;

    public GroupView(SystemGroup group, BasicMachinesLayer machineLayer, List<SystemState> sysStates, ConnectivityStage stage) {
	super(group.getGroupId(), machineLayer, sysStates, stage);
	systemGroup = group;
	setFont(XIVImages.tooltipFont);
    }

    @Override
    public void paintComponent(Graphics g) {
	super.paintComponent(g);
    }
    
	private String getDragTipText(String dragSourceName) {
		// The stage returns null when the group can take another system; a non-null reason
		// replaces the move text with that reason's tooltip.
		ActionReasons.ReasonWithArgs reason = machinesLayer.getStage().canAddSystem(systemGroup.getGroupId());
		
		String text = BundleManager.getInstance().getMessage(Resource.tooltips, "MOVE_TO_GROUP", dragSourceName, systemGroup.getGroupId());
		if(reason!=null){
			text = ActionsTooltips.getInstance().getTooltip(reason.reasonID, reason.args);
		}
		return text;
	}

	@Override
	public boolean isMatchingSystemName(String sysName) {
		return systemGroup.contains(sysName);
	}

    @Override
    public List<Action> getActions() {
    	// A hybrid selection gets only the machine view's hybrid actions, with no group actions
    	// added.
    	if (SystemSelectionManager.isHybridSelection()) { 
    		return XIVBasicMachineView.getHybridViewActions(system, SystemSelectionManager.getCurrentSelection(), true);
    	} else {
    		List<Action> actions = super.getActions();
    		addGroupActions(actions, systemGroup);
    		return actions;
    	}
    }

    public static void addGroupActions(List<Action> actions, SystemGroup systemGroup){
		addGroupActions(actions, systemGroup, SystemSelectionManager.getCurrentSelection());
    }
    
    /**
     * Adds nothing unless hierarchy changes are allowed. Each insert goes to index 0, so the final
     * order is add system, rename, remove groups, separator, then the existing actions.
     */
    public static void addGroupActions(List<Action> actions, SystemGroup systemGroup, Selection selection){
    	if(XIVState.isChangingHierarchyAllowed()){
			actions.add(0, new XIVActionSeparator());
			actions.add(0, XIVBasicMachineView.getRemoveGroupsAction(systemGroup, selection));
			String action = BundleManager.getInstance().getMessage(Resource.actions, "RENAME_GROUP");
			actions.add(0, new XIVActionRenameGroup(action, systemGroup, "RenameGroup", selection));
			actions.add(0, new ConnectivityStage.XIVActionAddSystem(systemGroup.getGroupId(), selection));
    	}
    }

    @Override
    protected Object getFrameParam() {
	return new ConnectivityStage.ConnectivityFrameGroupParameter(getGroupName());
    }

	@Override
	public void mouseMoved(Point mousePosition) {
		disableDragTipText();
	}

	@Override
	public void mouseDraggedFromOther(Point localOverEvt, LayerComponent dragSource) {
		// Only machine views produce a tip; other drag sources are ignored.
		if(dragSource instanceof XIVMachineView){//start dragging
			String dragSourceName = ((XIVMachineView)dragSource).getSystem().getMachineName();
			enableDragTipText(localOverEvt,getDragTipText(dragSourceName));
		}
	}

	@Override
	public void setOver(boolean isover) {
		super.setOver(isover);
		//disable tip text if step out of machine view
		if (!isover) {
			disableDragTipText();		
		}
	}
	
	@Override
	public void dropDraggedComponent(MouseEvent localOverEvt, LayerComponent dragSource) {
		//move to group
		if(dragSource instanceof XIVMachineView && canAddSystem()){
			SystemConfiguration sysConfig = ((XIVMachineView)dragSource).getSystem().getSysConfig();
			XIVSystems.getInstance().moveSystemToGroup(sysConfig,this.systemGroup.getGroupId());
			// Refreshes and lays out the layers after the move so the stage reflects the new group
			// membership.
			machinesLayer.getStage().refreshAndLayoutLayers();
		}
	}

	@Override
	public Cursor getOverCursor(final Point p) {
		if (canShowNonStatusTextMode()) {
			if ((labelAreaLong != null) && labelAreaLong.contains(p)) {
			    // Uses the inherited updateBars helper with this group's systems and name before
			    // showing the hand cursor.
			    updateBars(systemStates, name);
				return (XIVPreloadImages.HandCursor);
			}
		}
		return super.getOverCursor(p);
	}
	
	/**
	 * A null reason from the stage means adding a system to this group is allowed.
	 */
	public boolean canAddSystem(){
		return (machinesLayer.getStage().canAddSystem(systemGroup.getGroupId())==null);
	}
	
	public BasicMachinesLayer getView(){
		return machinesLayer;
	}

}
