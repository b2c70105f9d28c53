/*
 * Radio button that routes tooltip creation and placement through the shared tooltip helper. Every
 * constructor calls initialize after the superclass setup to turn off background painting and the
 * focus outline.
 */
package com.obtaren.common.XIVComponents.Button;

import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.JToolTip;

public class XIVRadioButton extends JRadioButton implements XIVTooltipable {

	private static final long serialVersionUID = 12L;

	public XIVRadioButton() {
		initialize();
	}

	public XIVRadioButton(Icon icon) {
		super(icon);
		initialize();
	}

	public XIVRadioButton(Action action) {
		super(action);
		initialize();
	}

	public XIVRadioButton(String text) {
		super(text);
		initialize();
	}

	public XIVRadioButton(Icon icon, boolean selected) {
		super(icon, selected);
		initialize();
	}

	public XIVRadioButton(String text, boolean selected) {
		super(text, selected);
		initialize();
	}

	public XIVRadioButton(String text, Icon icon) {
		super(text, icon);
		initialize();
	}

	public XIVRadioButton(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
		initialize();
	}
	
	/**
	 * Both tooltip methods hand this component to the shared helper instead of using Swing's
	 * default tooltip.
	 */
	@Override
	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}
	
	/**
	 * Runs last in each constructor, so these settings replace the superclass defaults and the
	 * parent shows through behind the button.
	 */
	private void initialize() {
		setOpaque(false);
		setFocusPainted(false);
	}

}
