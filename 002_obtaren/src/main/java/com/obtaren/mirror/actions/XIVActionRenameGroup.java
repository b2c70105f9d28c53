/*
 * Renames a system group through a dialog, and only allows it when the current view is not
 * automatic and the selection holds no systems, no select-all and at most one group. The action
 * reads the current group id from its element and asks the user for a new name, passing the other
 * ids as the dialog's reference table. If the returned name differs, it renames the group in the
 * shared systems state and refreshes the connectivity stage's layers.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.XIVSystems;

import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.Vector;

public class XIVActionRenameGroup extends XIVAction<SystemGroup>
{
	private static final long serialVersionUID = 1L;


	/**
	 * Selection checked by isEnabled; the short constructor takes the selection that is current
	 * when the action is built, not when it runs.
	 */
	private Selection selection;

	public XIVActionRenameGroup(String displayName, SystemGroup xivObj, String classNameForProperties)
	{
		this(displayName, xivObj, classNameForProperties, SystemSelectionManager.getCurrentSelection());
	}

	public XIVActionRenameGroup(String displayName, SystemGroup xivObj, String classNameForProperties, Selection selection)
	{
		super(displayName, xivObj,	classNameForProperties);
		this.selection = selection;
	}
	@Override
	public void doActionPerformed(ActionEvent e)
	{
		String newGroupName = getNewNameForGroup(XIVSystems.getInstance().getGroupsIds(), getElement().getGroupId());
		
		// A null result from the dialog leaves the group untouched.
		if (newGroupName== null)
			return;
		
		// Returning the unchanged id skips both the rename and the stage refresh.
		if (!getElement().getGroupId().equals(newGroupName)) {
			XIVSystems.getInstance().renameSystemGroup(getElement().getGroupId(), newGroupName);
			XIVDesktop.getInstance().getConnectivityFrame().getStage().refreshAndLayoutLayers();
		}
	}

	public static String getNewNameForGroup(Set<String> groupsIds, String currentGroupId) 
	{
		XIVDialogParm parm = new XIVDialogParm();
		// The reference table lists every existing group id except the current one, one id per
		// row, read from column 0.
		parm.setRefTable(getGroupIdsVectors(groupsIds, currentGroupId));
		parm.setTableColumn(0);
		// Seeding the return string with the current id means a dialog that never overwrites it
		// yields no rename.
		parm.setReturnString(currentGroupId);
		
		String title = BundleManager.getInstance().getMessage(Resource.titles,"RENAME_GEOUP");
		String message = BundleManager.getInstance().getMessage(Resource.messages,"RENAME_GEOUP");

		XIVDialog addGroupDialog = new XIVDialog(title,message,2, 3, parm);
		addGroupDialog.setVisible(true);
		// The result is read right after setVisible returns, so it depends on the dialog having
		// written into parm by then.
		return parm.getReturnString();
	}
	@Override
	public boolean isEnabled()
	{
		
		boolean automaticView = XIVSystems.getInstance().getCurrentView().isAutomaticView();
		
		if (automaticView)
		{
			setReasonId(ActionReasons.ReasonIDs.AUTO_GROUPS_NOT_CONFIGURABLE);
			return false;
		}
		
		// Any selected system, select-all, or two or more groups disables the action with the
		// multi-selection reason.
		if(this.selection.getSystems().size()>0 || this.selection.isAllSelected() || this.selection.getGroups().size()>1){
			setReasonId(ActionReasons.ReasonIDs.MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_ACTION);
			return false;
		}
		

		return true;
	}
	
	/**
	 * For example, ids {"A","B","C"} with skip "B" give rows [["A"],["C"]] in the set's iteration
	 * order; a null skip keeps every id.
	 */
	private static Vector getGroupIdsVectors(Set<String> groupsIds, String skip) {
		Vector rows = new Vector();
		
		for (String groupId : groupsIds) {
			if (skip != null && skip.equals(groupId))
				continue;
			Vector row = new Vector();
			row.add(groupId);
			rows.add(row);
		}
		
		return rows;
	}



}
