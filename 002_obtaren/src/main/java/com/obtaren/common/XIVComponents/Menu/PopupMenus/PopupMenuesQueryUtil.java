package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.XIVComponents.Menu.State.XIVTreeTableButtonState;
import com.obtaren.common.XIVComponents.Table.TableRowControl;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

public class PopupMenuesQueryUtil {

	/**
	 * Only modes 2 and 4 count as full mode.
	 */
	public static boolean isFullMode() {
		return (XIVState.getCurrentSystem().getMode() == 2)
				|| (XIVState.getCurrentSystem().getMode() == 4);
	}

	/**
	 * Returns true when at most one row is selected or there is no row control. Otherwise every
	 * selected row must share the type of the row before it.
	 */
	public static boolean checkIfAllRowsAreTheSameType(
			XIVTreeTableButtonState state) {

		// only checked when more than one row is selected
		if (state.getSelectedItems() != null
				&& state.getSelectedItems().length > 1
				&& state.getTreeTableRowControl() != null) {

			// type of the previously visited row; -2 means no row visited yet
			int type = -2;

			for (int row : state.getSelectedItems()) {

				TableRowControl rowControl = ((TableRowControl) state
						.getTreeTableRowControl().get(row));

				// If the rowControl type is not the same, return false
				if (type != -2)
					if (!checkIfEqualAndUpdateObj1(type, rowControl
							.getRowType()))
						return false;

				type = rowControl.getRowType();
			}
		}
		return true;
	}

	/**
	 * Every later row is compared with the first row: same type, and the same group unless it is a
	 * grand group. A row that is neither a grand group nor a group must also share the subgroup.
	 */
	public static boolean isTreeTableMultiSelectValid(
			XIVTreeTableButtonState state) {
		// only checked when more than one item is selected
		// and the treetablerowcontrol is not null
		if (!state.isNoItemSelected() && !state.isOneItemSelected()
				&& state.getTreeTableRowControl() != null) {
			// values of the first selected row; -2 means not yet taken
			int type = -2;
			int groupID = -2;
			int subGroupID = -2;

			for (int row : state.getSelectedItems()) {
				TreeTableRowControl rowControl = (TreeTableRowControl) state
						.getTreeTableRowControl().get(row);

				if (type != -2) {
					if (!checkIfEqualAndUpdateObj1(type, rowControl
							.getRowType())) {
						return false;
					}
					// rows that are not grand groups must share the group
					if (!rowControl.isGrandGroup()) {
						if (!checkIfEqualAndUpdateObj1(groupID, rowControl
								.getGroupID())) {
							return false;
						}
						// rows that are not groups must also share the subgroup
						if (!rowControl.isGroup()) {
							if (!checkIfEqualAndUpdateObj1(subGroupID,
									rowControl.getSubGroupID())) {
								return false;
							}

						}
					}
				} else {
					type = rowControl.getRowType();
					groupID = rowControl.getGroupID();
					subGroupID = rowControl.getSubGroupID();
				}

			}
		}
		return true;
	}

	public static boolean checkIfEqualAndUpdateObj1(Object obj1, Object obj2) {
		if (obj1.equals(obj2)) {
			obj1 = obj2;
			return true;
		}
		return false;
	}

	/**
	 * Tells whether adding one more target would exceed the limit. Example: 16 targets with a
	 * maximum of 16 gives 17 > 16, so true.
	 */
	public static boolean isMaxTargetsReached(SystemState systemState) {
		int totalTargets = (systemState.getTargetsTotal() + 1);
		int maxTargets = XIVState.getSystemDefs(systemState).getMaxTargets()
				.intValue();
		return totalTargets > maxTargets;

	}

}
