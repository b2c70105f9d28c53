package com.obtaren.common.XIVComponents.Menu.State;

/**
 * Selection state for the destinations menu buttons, holding rows and groups separately. All
 * arrays are stored by reference, not copied.
 */
public class DestinationsButtonsState extends XIVTreeTableButtonState {
	private int[] selectedRows;
	private int[] selectedGroups;
	private int selectedRow;
	private int selectedGroup;
	private String[] destinationNames;
	private String[] destinationGroupsNames;
	private int filterType;

	public DestinationsButtonsState(int[] selectedRows, int selectedRow,
			String[] destinationNames, int[] selectedGroups,
			int selectedGroup, String[] destinationGroupsNames, int filterType) {
		// The base selection and row control are left empty. This class keeps its own selection,
		// and getSelectedItem is overridden to return it.
		super(null, 0, null);
		this.selectedGroups = selectedGroups;
		this.selectedRows = selectedRows;
		this.selectedGroup = selectedGroup;
		this.selectedRow = selectedRow;
		this.destinationNames = destinationNames;
		this.destinationGroupsNames = destinationGroupsNames;
		this.filterType = filterType;
	}

	/**
	 * @return Returns an array of rows numbers(of the selected rows).
	 */
	public int[] getSelectedRows() {
		return selectedRows;
	}

	/**
	 * @return Returns an array of group numbers(of the selected groups).
	 */
	public int[] getSelectedGroups() {
		return selectedGroups;
	}

	/**
	 * Returns the selectedRow.
	 * 
	 * @return int
	 */
	@Override
	public int getSelectedItem() {
		return selectedRow;
	}

	/**
	 * Returns the selectedGroup.
	 * 
	 * @return int
	 */
	public int getSelectedGroup() {
		return selectedGroup;
	}

	/**
	 * @return Returns the destinationGroupsNames.
	 */
	public String[] getDestinationGroupsNames() {
		return destinationGroupsNames;
	}

	/**
	 * @return Returns the destinationNames.
	 */
	public String[] getDestinationNames() {
		return destinationNames;
	}

	public int getFilterType() {
		return filterType;
	}
}
