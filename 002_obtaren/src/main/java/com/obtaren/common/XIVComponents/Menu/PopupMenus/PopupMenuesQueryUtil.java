package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Menu.State.HostsButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.IPInterfaceFrameButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.LUNsMapsFrameButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVTreeTableButtonState;
import com.obtaren.common.XIVComponents.Table.TableRowControl;
import com.obtaren.common.XIVComponents.Tree.TreeControlManager;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.objects.Mirror;
import com.obtaren.forms.IPInterfaceTable;
import com.obtaren.host.HostsControlManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.Vector;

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
	 * As checkIfAllRowsAreTheSameType(state), for the selected rows and the row controls of a
	 * table.
	 */
	@SuppressWarnings("rawtypes")
	public static boolean checkIfAllRowsAreTheSameType(int[] selectedRows, Vector treeTableRowControl) {
		return checkIfAllRowsAreTheSameType(new XIVTreeTableButtonState(selectedRows, -1, treeTableRowControl));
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

	/**
	 * Returns false when one of the selected LUN maps is the system's default map, which must not
	 * be edited. An empty selection returns true.
	 */
	public static boolean isDefaultMapNotSelected(LUNsMapsFrameButtonsState state) {
		if (state.getSelectedItems() == null) {
			return true;
		}
		for (int row : state.getSelectedItems()) {
			Vector<?> oneMap = (Vector<?>) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(row);
			if (oneMap.get(0).toString().equals(XIVState.getCurrentSystem().DEFAULT_MAP_NAME)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns false when a target connectivity of the current system uses the address of one of
	 * the selected iSCSI IP interfaces as its local IP. An empty selection returns true.
	 */
	public static boolean isIpInterfaceHasNoConnection(IPInterfaceFrameButtonsState state) {
		if (state.getSelectedItems() == null) {
			return true;
		}
		Vector<?> ipInterfaces = TreeControlManager.getTableData(Constants.TREE_2_IP_INTERFACE);
		for (int row : state.getSelectedItems()) {
			String address = ((Vector<?>) ipInterfaces.get(row)).get(IPInterfaceTable.IPInterfaceTableColumns.ADDRESS.ordinal()).toString();
			// Column 5 of a connectivity holds its local IP.
			if (StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getTargetsConnectivities().getS_objectTable(), 5, address) != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true when every selected row is a host in a cluster and all of them share the group
	 * of one cluster. Without row controls or with no selection it returns true.
	 */
	public static boolean areAllHostsInSameCluster(HostsButtonsState state) {
		if (state.getSelectedItems() == null || state.getTreeTableRowControl() == null) {
			return true;
		}
		int groupID = -2;
		for (int row : state.getSelectedItems()) {
			TreeTableRowControl rowControl = (TreeTableRowControl) state.getTreeTableRowControl().get(row);
			if (rowControl.getRowType() != HostsControlManager.HOST_IN_CLUSTER) {
				return false;
			}
			if (groupID != -2 && groupID != rowControl.getGroupID()) {
				return false;
			}
			groupID = rowControl.getGroupID();
		}
		return true;
	}

	/**
	 * Returns true when all selected rows share the sub group of one host, as the ports of a host
	 * do. Without row controls or with no selection it returns true.
	 */
	public static boolean areAllPortsOnSameHost(HostsButtonsState state) {
		if (state.getSelectedItems() == null || state.getTreeTableRowControl() == null) {
			return true;
		}
		int subGroupID = -2;
		for (int row : state.getSelectedItems()) {
			TreeTableRowControl rowControl = (TreeTableRowControl) state.getTreeTableRowControl().get(row);
			if (subGroupID != -2 && subGroupID != rowControl.getSubGroupID()) {
				return false;
			}
			subGroupID = rowControl.getSubGroupID();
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
	 * Tells whether the row of the current system's volumes table (model index) is not the
	 * secondary (slave) side of a mirror. Rows without a mirror count as primary.
	 */
	public static boolean isPrimary(int rowIndex) {
		Vector<?> row = (Vector<?>) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		return row.get(Constants.SnapsTablesColumns.ROLE.ordinal()).toString().indexOf("Slave") < 0;
	}

	/**
	 * Tells whether the consistency group (isCG) or volume of the current system with the given
	 * name is mirrored.
	 */
	public static boolean isMirrored(String name, boolean isCG) {
		Mirror mirror = SnapshotsUtil.getMirrorByObjName(XIVState.getCurrentSystem(), name);
		return mirror != null && mirror.getObjectType() == (isCG ? Mirror.MirrorObjectType.CG : Mirror.MirrorObjectType.VOLUME);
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

	/**
	 * As isMaxTargetsReached(SystemState), for the current system.
	 */
	public static boolean isMaxTargetsReached() {
		return isMaxTargetsReached(XIVState.getCurrentSystem());
	}

}
