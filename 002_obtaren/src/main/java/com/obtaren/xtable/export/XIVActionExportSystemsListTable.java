/*
 * Export action for the systems list that is enabled whenever the table has rows.
 */
package com.obtaren.xtable.export;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;

public class XIVActionExportSystemsListTable extends XIVActionExportTable {
	
	private static final long serialVersionUID = 12L;

	public XIVActionExportSystemsListTable(XIVAbstractInternalFrameWithXTable element) {
		super(element);
	}

	/**
	 * Skips the superclass checks; only a non-empty table is required.
	 */
	@Override
	public boolean isEnabled() {
		return tableNotEmpty();
	}
}
