/*
 * Callback through which a table column reports row clicks and asks, per row, for a font override,
 * an icon and tooltip text.
 */
package com.obtaren.consolidatedView;

import com.obtaren.xtable.AbstractXColumn;

import java.awt.Font;

import javax.swing.ImageIcon;

public interface ColumnBehaviorCallBack {
	void rowClickedInColumn(Object rowObject, AbstractXColumn col, boolean doubleClick);
	Font getFontOverrideForRowInColumn(int rowIndex, AbstractXColumn col);
	ImageIcon getRowIconInColumn(Object obj, AbstractXColumn col);
	String getTooltipTextInColumn(Object object, AbstractXColumn col);

}
