/*
 * Base for the actions of a systems tab: it keeps the tab panel, uses the panel's systems frame as
 * the action element, and enables actions only outside demo mode while connected to the server.
 * Its helpers read the selection from the frame's table, turn it into unique ids or id-to-IP maps,
 * and find a selected system's own group or the neighbouring group header by scanning table rows.
 * Each boolean check stores a reason id when it returns false.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.dialogs.server.SystemsTabPanel;
import com.obtaren.manager.MishmashManager;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.XTable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/* 
/* Super class for all the actions called from a "Managed Systems" tab 
*/

public abstract class XIVActionSystemsManage extends XIVFrameWithHierarchcalObjectAction {
	private static final long serialVersionUID = 12L;
	/**
	 * The panel stays separate from the element so refreshTab can reach it; the element itself is
	 * the panel's frame.
	 */
	protected SystemsTabPanel tabPanel;

	public XIVActionSystemsManage(String displayName, SystemsTabPanel element, String actionID) {
		// The superclass receives the systems frame, not the panel, so getElement returns that
		// frame.
		super(displayName, element.getSystemsFrame(), actionID);
		tabPanel = element;
	}

	// rows statuses _____________________________________________________________________________________

	protected boolean isRowsSelected() {
		if (getElement().getSelectedRowCount() > 0) {
			return true;
		}
		else {
			// The reason id is stored only on failure; a true result leaves the previous one in
			// place.
			setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
			return false;
		}
	}

	protected boolean isConnectedToServer() {
		if (MishmashManager.getInstance().isConnectedToServer()) {
			return true;
		}
		else {
			setReasonId(ActionReasons.ReasonIDs.SERVER_NOT_CONNECTED);
			return false;
		}
	}

	@Override
	public boolean isEnabled() {
		// Subclasses join more checks to this result with &&.
		return (isNotDemo() && isConnectedToServer());
	}

	/////////////// selected items (based on table rows selection) retrieval

	protected void refreshTab() {
		// The tab is refreshed first, then the portal's path display.
		tabPanel.refreshTab();
		XIVPortal.refreshPathDisplay();
	}

	protected SystemsManageXFrame getSystemsManageFrame() {
		// The element must be a SystemsManageXFrame, or this cast throws.
		return (SystemsManageXFrame) getElement();
	}

	protected Set<String> getSelectedSystemsIds() {
		Set<?> selectedSystemsObjects = getSelectedSystemsObjects();
		return getSelectedSystemsIds(selectedSystemsObjects);
	}

	protected Map<String, String[]> getSelectedSystemsIdToIpsMap() {
		// Maps each selected system's unique id to its machine IPs; if two objects share an id,
		// the last one put wins.
		Map<String, String[]> aMap = new HashMap<String, String[]>();

		Set<?> selectedSystemsObjects = getSelectedSystemsObjects();

		for (Object sysObject : selectedSystemsObjects) {
			String[] ips = new String[0];
			String uniqueId = "";
			// Each selected object must be an XIVSystemGeneralObject or a SystemConfiguration, or
			// the cast in the else branch throws.
			if (sysObject instanceof XIVSystemGeneralObject) { // system was visible or from same group
				ips = ((XIVSystemGeneralObject) sysObject).getMachineIPs();
				uniqueId = ((XIVSystemGeneralObject) sysObject).getUniqueId();
			}
			else { // system not visible
				ips = ((SystemConfiguration) sysObject).getMachineIPs();
				uniqueId = ((SystemConfiguration) sysObject).getUniqueId();
			}

			aMap.put(uniqueId, ips);
		}

		return aMap;
	}

	protected Set<String> getSelectedSystemsIds(Set<?> selectedSystemsObjects) {
		// Because the result is a set, duplicate unique ids collapse to one entry.
		Set<String> selectedSystemsIds = new HashSet<String>();

		for (Object sysObject : selectedSystemsObjects) {
			if (sysObject instanceof XIVSystemGeneralObject) { // system was visible
				selectedSystemsIds.add(((XIVSystemGeneralObject) sysObject).getUniqueId());
			}
			else { // system not visible
				selectedSystemsIds.add(((SystemConfiguration) sysObject).getUniqueId());
			}
		}

		return selectedSystemsIds;
	}

	protected Set<?> getSelectedSystemsObjects() {
		// The selected rows are copied into a HashSet, so duplicates merge and table order is
		// lost.
		return new HashSet<Object>(getSystemsManageFrame().getSelectedRowObjects());
	}

	protected XIVSystems getXIVSystems() {
		return getSystemsManageFrame().getCurrentXIVSystems();
	}

	protected boolean isAllSelectedRowsSystems() {
		// An empty selection passes this check; isRowsSelected is what rejects it.
		List<Object> selectedRows = getSystemsManageFrame().getSelectedRowObjects();
		for (Object object : selectedRows) {
			if (!(object instanceof XIVSystemGeneralObject)) {
				setReasonId(ActionReasons.ReasonIDs.NO_SYSTEM_SELECTED);
				return false;
			}
		}

		return true;
	}

	protected String getCurrentGroupOfSelectedRow() {
		// A group row yields its own group id, so this gives a group for both system and group
		// selections.
		Object selectedRowObject = getSystemsManageFrame().getSelectedRowObject();
		if (selectedRowObject instanceof XIVSystemGeneralObject) {
			return ((XIVSystemGeneralObject) selectedRowObject).getGroupId();
		}
		else if (selectedRowObject instanceof XIVGroupGeneralObject) {
			return ((XIVGroupGeneralObject) selectedRowObject).getGroupId();
		}
		else {
			return null;
		}
	}

	/**
	 * Scans down from the selected row to the first group header. Example: rows 0 group A, 1
	 * system, 2 system, 3 group B; with row 1 selected, row 2 is skipped and row 3 gives "B". Null
	 * is returned for a non-system selection or when no header lies below.
	 */
	protected String getNextGroupOfSelectedRow() {
		Object selectedRowObject = getSystemsManageFrame().getSelectedRowObject();

		if (selectedRowObject instanceof XIVSystemGeneralObject) {
			XTable table = getSystemsManageFrame().getTable();
			int selectedRow = table.getSelectedRow();
			for (int i = selectedRow + 1; i < table.getRowCount(); i++) {
				Object row = table.getRow(i);

				if (row instanceof XIVGroupGeneralObject) {
					return ((XIVGroupGeneralObject) row).getGroupId();
				}
			}
		}

		return null;
	}

	/**
	 * Example: rows 0 group A, 1 system, 2 group B, 3 system; with row 3 selected, row 2 (B) is
	 * the own group and only clears the flag, row 1 is skipped, and row 0 gives "A". A system
	 * under the first header gets null.
	 */
	protected String getPreviousGroupOfSelectedRow() {
		Object selectedRowObject = getSystemsManageFrame().getSelectedRowObject();

		if (selectedRowObject instanceof XIVSystemGeneralObject) {
			XTable table = getSystemsManageFrame().getTable();
			int selectedRow = table.getSelectedRow();

			// the first group found above the row is its own group, the one after it is the previous group
			boolean parentGroup = true;
			for (int i = selectedRow - 1; i >= 0; i--) {
				Object row = table.getRow(i);

				if (row instanceof XIVGroupGeneralObject) {
					if (!parentGroup) {
						return ((XIVGroupGeneralObject) row).getGroupId();
					}
					else {
						parentGroup = false;
					}
				}
			}
		}

		return null;
	}

	public SystemsTabPanel getTabPanel() {
		return tabPanel;
	}

	
	/**
	 * A top-level row is one whose table object is a plain String rather than a group or system
	 * object.
	 */
	protected boolean isRowIsTopLevel(Object row){
		return (row instanceof String);
	}
}
