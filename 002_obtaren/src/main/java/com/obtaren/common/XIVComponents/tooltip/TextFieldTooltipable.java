package com.obtaren.common.XIVComponents.tooltip;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.JToolTip;

/**
 * Use indicator for any JTextField that has XIVTooltip by itself without entry as parameter
 */
public class TextFieldTooltipable extends JTextField implements XIVTooltipable {

	/**
	 * Delegates to XIVToolTip so this field's tooltip looks and is placed like other
	 * XIVTooltipable components.
	 */
	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}

	/**
	 * The tooltip position is chosen by XIVToolTip from the mouse event, not by Swing's default.
	 */
	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}

}
