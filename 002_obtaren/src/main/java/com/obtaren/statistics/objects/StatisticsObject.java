package com.obtaren.statistics.objects;

import java.io.Serializable;

/**
 * One object kind of the statistics filter (volume, host, module, pool, ...): the names selected for the
 * chart and, for kinds that have one, the combo box they are picked from.
 */
public interface StatisticsObject extends Serializable
{
	/**
	 * Reloads the combo box of this object kind from the system, keeping the selection.
	 */
	void refreshComboList();

	/**
	 * Selects the "all" entry of this object kind again.
	 */
	void resetObject();

	/**
	 * @return the first selected name
	 */
	String getObjectName();

	void setSelectedObjects(String[] selectedObjects);

	/**
	 * @return all selected names
	 */
	String[] getObjectsNames();

	/**
	 * Selects the item in the combo box of this object kind.
	 */
	void selectItem(String item);
}
