package com.obtaren.xtable;

import java.awt.Component;

/**
 * Turns a rendered table cell into plain text, for copying and exporting the table. row and col
 * are view indices; renderedVal is the component the cell renderer prepared for that cell.
 */
public interface GuiToTextConverter {

	public String convertToText(int row, int col, Component renderedVal);
}
