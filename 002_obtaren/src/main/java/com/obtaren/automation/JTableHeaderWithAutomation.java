package com.obtaren.automation;

import com.obtaren.windows.XIVPortal;

import java.awt.Rectangle;
import java.util.List;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Super class for table header components with automation (used by JTables).
 *
 */
public abstract class JTableHeaderWithAutomation extends JTableHeader implements AutomationAPI {
	private static final long serialVersionUID = 12L;

	/**
	* Constructor for a new Header instance with automation capabilities .
	 * @param columnModel
	 * 			TableColumnModel
	 */
	public JTableHeaderWithAutomation(TableColumnModel columnModel) {
		super(columnModel);
		// Named at construction so path lookups by name can reach the header.
		AutomationUtils.setAccessibleName(this, "Header| Table header");
	}

	/* (non-Javadoc)
	 * @see com.obtaren.automation.AutomationAPI#getAreaByName(java.lang.String)
	 */
	@Override
	public Rectangle getAreaByName(String areaName) {
		List<String> allNames = getAllNames();

		// The position in getAllNames is used as the column index, so names must be listed in
		// column order. An unknown name gives null.
		int index = allNames.indexOf(areaName);
		if (index < 0) {
			return null;
		}

		return XIVPortal.convertRectToScreen(getHeaderRect(allNames.indexOf(areaName)), this);
	}

	/* (non-Javadoc)
	 * @see com.obtaren.automation.AutomationAPI#isChildEnabled(java.lang.String)
	 */
	@Override
	public boolean isChildEnabled(String childName) {
		// A child counts as enabled only if its name is known and the header itself is enabled.
		return getAllNames().contains(childName) && isEnabled();
	}
}
