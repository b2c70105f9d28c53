/*
 * A transparent check box that builds its tooltips through XIVToolTip. It can also be disabled
 * with a reason, whose tooltip text comes from ActionsTooltips.
 */
package com.obtaren.common.XIVComponents.checkbox;

import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JToolTip;

public class XIVCheckBox extends JCheckBox implements XIVTooltipable {

	private static final long serialVersionUID = 12L;

	public XIVCheckBox() {
		super();
		initialize();
	}

	public XIVCheckBox(String text, boolean selected) {
		super(text, selected);
		initialize();
	}

	public XIVCheckBox(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
		initialize();
	}

	public XIVCheckBox(String text, Icon icon) {
		super(text, icon);
		initialize();
	}

	public XIVCheckBox(String text) {
		super(text);
		initialize();
	}

	/**
	 * Every constructor calls this after super, so each instance is non-opaque.
	 */
	private void initialize() {
		this.setOpaque(false);
	}

	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}

	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}

	/**
	 * Disabling shows the tooltip for reasonID filled with params. Enabling sets the tooltip to
	 * null, which drops any tooltip set earlier.
	 */
	public void setEnabled(boolean b, ActionReasons.ReasonIDs reasonID, String... params) {
		super.setEnabled(b);
		if (!b)
			setToolTipText(ActionsTooltips.getInstance().getTooltip(reasonID, params));
		else
			setToolTipText(null);
	}
}
