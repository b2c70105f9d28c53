package com.obtaren.common.XIVComponents.Table;

import com.obtaren.common.XIVComponents.Tree.TreeControlManager;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;

import java.util.Vector;

/**
 * Builds the row controls of a tree table while its data rows are built, one control per data
 * row, in the same order. A group added after a grand group belongs to that grand group; groups
 * added before the first grand group stand at the top level. Group parameters are {name, 0.0,
 * number of rows under the group}.
 */
public class XIVTableControlsBuilder {

	private Vector<TreeTableRowControl> controls = new Vector<TreeTableRowControl>();

	/** Index of the next row. */
	private int rowIndex = 0;
	/** Model position of the next row that is shown. */
	private int realIndex = 0;
	private int groupIndex = 0;
	private int subGroupIndex = 0;
	private int numberOfGroups = 0;

	/** The grand group that groups are added to, null before the first grand group. */
	private TreeTableRowControl currentGrandGroup = null;

	/**
	 * @return the index the next added row gets, which its data row carries
	 */
	public int getRowIndex() {
		return rowIndex;
	}

	/**
	 * Adds a grand group at the top level. It starts open when grand groups are expanded.
	 */
	public void addGrandGroup(int rowType, String name, String objectID) {
		TreeTableRowControl control = new TreeTableRowControl(rowIndex++, rowType);
		control.setGrandGroup(true);
		control.setGroup(true);
		control.setGroupDepth(0);
		control.setOpen(TreeControlManager.shouldGrandGroupsBeExpanded());
		control.setGroupID(++groupIndex);
		control.setSubGroupID(++subGroupIndex);
		control.setObjectID(objectID);
		control.setRealIndex(realIndex++);
		control.setGroupParms(createGroupParms(name));
		controls.add(control);
		currentGrandGroup = control;
		numberOfGroups++;
	}

	/**
	 * Adds a group under the last grand group, or at the top level when no grand group was added.
	 * A group under a closed grand group is not shown.
	 */
	public void addGroup(int rowType, String name, String objectID) {
		TreeTableRowControl control = new TreeTableRowControl(rowIndex++, rowType);
		control.setGroup(true);
		control.setGroupDepth(1);
		control.setOpen(false);
		control.setSubGroupID(++subGroupIndex);
		control.setObjectID(objectID);
		control.setGroupParms(createGroupParms(name));
		if (currentGrandGroup == null) {
			control.setGroupID(++groupIndex);
			control.setRealIndex(realIndex++);
			numberOfGroups++;
		} else {
			control.setGroupID(currentGrandGroup.getGroupID());
			control.setRealIndex(currentGrandGroup.isOpen() ? realIndex++ : -1);
			currentGrandGroup.getGroupParms()[2] = Integer.valueOf(((Integer) currentGrandGroup.getGroupParm(2)).intValue() + 1);
		}
		controls.add(control);
	}

	private Object[] createGroupParms(String name) {
		return new Object[] { name, Double.valueOf(0), Integer.valueOf(0) };
	}

	/**
	 * @return the controls, one per added row in the order they were added
	 */
	public Vector<TreeTableRowControl> getControls() {
		return controls;
	}

	/**
	 * @return how many groups stand at the top level, grand groups included
	 */
	public int getNumberOfGroups() {
		return numberOfGroups;
	}

	/**
	 * @return whether a group that is not a grand group has rows under it
	 */
	public boolean hasGroupsWithChilds() {
		for (TreeTableRowControl control : controls) {
			if (control.isGroup() && !control.isGrandGroup() && ((Integer) control.getGroupParm(2)).intValue() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return whether a grand group has rows under it
	 */
	public boolean hasGrandGroupsWithChilds() {
		for (TreeTableRowControl control : controls) {
			if (control.isGrandGroup() && ((Integer) control.getGroupParm(2)).intValue() > 0) {
				return true;
			}
		}
		return false;
	}
}
