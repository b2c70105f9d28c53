package com.obtaren.common.XIVComponents.List;

/**
 * A list entry that cannot be selected, such as a heading. XIVListGroupCellRenderer draws it
 * unselected and removes it from the list's selection.
 */
public interface XIVListUnselectableItem {

	/**
	 * @return whether the entry is drawn in bold
	 */
	boolean isBold();
}
