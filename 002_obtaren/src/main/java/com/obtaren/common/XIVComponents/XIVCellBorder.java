package com.obtaren.common.XIVComponents;

import javax.swing.border.Border;

/**
 * A table cell value that brings its own border. XIVBorderCellRenderer paints such a cell with
 * this border instead of the column or group border.
 */
public interface XIVCellBorder {

	Border getBorder();
}
