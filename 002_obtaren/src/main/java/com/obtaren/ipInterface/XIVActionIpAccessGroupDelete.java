/*
 * Deletes the IP access groups selected in a list dialog once the user confirms, sending one
 * delete command per group to the system that owns it and stopping at the first command that
 * fails. isEnabled requires rows to be selected and none of the selected groups to be named as the
 * access group of an IP interface on its owner system; otherwise it records a reason naming the
 * group and the interface. doActionPerformed runs the deletion and then refreshes the dialog's
 * table whatever the outcome.
 */
package com.obtaren.ipInterface;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.IpAccessGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.List;

import org.apache.log4j.Logger;

public class XIVActionIpAccessGroupDelete extends XIVListsDialogXModelAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.DELETE;
	private static final Logger log = Logger.getLogger(XIVActionIpAccessGroupDelete.class);
	
	public XIVActionIpAccessGroupDelete(XIVListsDialogXModel element){
		super(DISPLAY_NAME, element, XIVActionIpAccessGroupDelete.class.getCanonicalName());
		this.setAllowedForSecAdmin(true);
	}

	/**
	 * Works on the current selection in list order; the first group's name is read before the
	 * count check but is only used in the single-group message.
	 */
	private void deleteIpAccessGroups() {

		List<Object> selectedGroups = this.getElement().getSelectedObjects();
		String fullCommand = "";

		String message = "";
		String groupName = ((IpAccessGroup)selectedGroups.get(0)).getName();

		// display appropriate text when deleting one or more groups
		if (selectedGroups.size() == 1) { // 1 group is selected
			message = XIVProperties.getInstance().getMessageProperty("IP_ACCESS_GROUP_DELETE_1",groupName);
		} else {							// more than 1 groups are selected
			message = XIVProperties.getInstance().getMessageProperty("IP_ACCESS_GROUP_DELETE_MANY");
		}

		// Declining leaves every group untouched, though doActionPerformed still refreshes the
		// table afterwards.
		if (!MessageDialogs.confirmMessage(message, Constants.DELETE_IP_ACCESS_GROUP, false) ) {
			return;
		}
		log.debug("deleting");

		// Taken from each group in turn, so each command goes to the system that owns that group.
		SystemState system = null;
		// The partial-failure title is looked up once and reused for every command in the loop.
		String title = BundleManager.getInstance().getMessage(Resource.titles, "PARTIALLY_FAILED");
		boolean lastOne;

		for (Object oneGroup: selectedGroups) {
			IpAccessGroup group = (IpAccessGroup)oneGroup;

			groupName = group.getName();
			log.debug("Going to delete ip access group " + groupName);

			fullCommand = "ip_access_group_delete  access_group=" +  StorageUtil.addQuoteToName(groupName);
			// Compares against the last selected element with equals; for a selection [a, b, c]
			// this is false for a and b and true only for c, so only the final command is flagged
			// as last to runSetCommand.
			lastOne = selectedGroups.get(selectedGroups.size()-1).equals(oneGroup);

			system = group.getOwnerSystemState();

			// A false result ends the loop, so groups after the failing one are not attempted
			// while those already deleted stay deleted.
			if (!StorageFunctions.runSetCommand(system, this.getElement(), "ip_access_group_delete ", fullCommand, "OPERATION_PARTIALLY_FAILED", title, false, lastOne) ) {
				break;
			}
		}
	}

	@Override
	public Image[] getIcons() {

		return XIVImages.barIconDelete;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {

		// The refresh runs even after a cancelled confirmation or a failed command.
		deleteIpAccessGroups();
		// refresh current dialog
		this.getElement().getChangesAndRefreshTable();
	}

	@Override
	public boolean isEnabled() {

		// The operands are evaluated left to right, so the interface scan in isAnyUsed only runs
		// when the superclass allows the action and rows are selected.
		return super.isEnabled() 
				&& this.isRowsSelected() && isAnyUsed();
	}

	// returns false as soon as one selected group is attached to an ip interface
	private boolean isAnyUsed() {

		List<Object> selectedGroups = this.getElement().getSelectedObjects();

		for (Object oneGroup: selectedGroups) {
			IpAccessGroup group = (IpAccessGroup)oneGroup;
			// Interfaces are read from each group's own owner system, so a group is only checked
			// against interfaces of that system, and the list is fetched again for every group.
			for (XIVAbstractObject oneIpInterface: ObjectsManager.getInstance().getObjectsByType(group.getOwnerSystemState(), ObjectsManager.ObjectType.IP_INTERFACE) ) {
				IPInterface ipi = (IPInterface) oneIpInterface;
				// The empty check skips interfaces with no access group; the names are then
				// compared with exact, case-sensitive equals.
				if (!Util.isEmpty(ipi.getAccessGroup()) && ipi.getAccessGroup().equals(group.getName())) {
					setReasonId(ActionReasons.ReasonIDs.ACCESS_GROUP_USED_BY_IP_INTERFACE, group.getName(), ipi.getName());
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public boolean isPermanent() {

		return true;
	}
}
