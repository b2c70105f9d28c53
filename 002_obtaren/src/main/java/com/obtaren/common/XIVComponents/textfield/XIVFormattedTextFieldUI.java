/*
 * Paints formatted text fields with left-center-right slice art chosen by an error flag and by
 * focus and enabled state, then draws a hint through ViewUtils. paintBackground reads the
 * "is_error" client property on every paint, and on its first paint it registers a listener that
 * repaints when that property changes. uninstallUI removes that listener and clears isInit, so a
 * later install registers it again.
 */
package com.obtaren.common.XIVComponents.textfield;

import com.obtaren.XIVImages;
import com.obtaren.common.util.ViewUtils;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicFormattedTextFieldUI;
import javax.swing.text.JTextComponent;

/**
 * 
 * The UI for XIV Formatted Text Field
 */
public class XIVFormattedTextFieldUI extends BasicFormattedTextFieldUI {
	/** @serial */
	private static final long serialVersionUID = 12L;
	protected boolean isError;
	protected boolean isInit = false;
	private PropertyChangeListener errorListener;

	public void installUI(JComponent c) {
		super.installUI(c);

		// No border is installed; the whole component area is covered by the slice image drawn in
		// paintBackground.
		c.setBorder(null);
	}

	public void uninstallUI(JComponent c) {
		if (errorListener != null) {
			c.removePropertyChangeListener("is_error", errorListener);
			errorListener = null;
		}
		isInit = false;
		super.uninstallUI(c);
	}

	protected void paintSafely(Graphics g) {
		getComponent().setOpaque(true);
		super.paintSafely(g);
		getComponent().setOpaque(false);

		ViewUtils.paintHintIfNeeded(getComponent(), g);
	}

	/**
	 * The 4px translate at the end moves the text painted after the background away from the left
	 * edge.
	 */
	protected void paintBackground(Graphics g) {
		JTextComponent comp = getComponent();
		isError = isError(comp);
		// isInit makes sure the listener is added only once per install.
		if (!isInit) {
			isInit = true;
			getComponent().addPropertyChangeListener("is_error", errorListener = new PropertyChangeListener() {
						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							getComponent().repaint();
						}
					});
		}
		// Error state wins over focus: a focused field with is_error true still shows the error
		// art.
		if (isError) {
			// paint error
			ViewUtils.drawLeftCenterRightSlices(XIVImages.textBoxBG[3], new Rectangle(
					comp.getWidth(), comp.getHeight()), g, null);
		}
		else if (comp.isEditable() && comp.isFocusOwner()) {
			// paint focus
			ViewUtils.drawLeftCenterRightSlices(XIVImages.textBoxBG[2], new Rectangle(
					comp.getWidth(), comp.getHeight()), g, null);
		}
		else if (comp.isEnabled()) {
			// if we are enabled, regular rendering
			ViewUtils.drawLeftCenterRightSlices(XIVImages.textBoxBG[0], new Rectangle(
					comp.getWidth(), comp.getHeight()), g, null);
		}
		else {
			// disabled
			ViewUtils.drawLeftCenterRightSlices(XIVImages.textBoxBG[1], new Rectangle(
					comp.getWidth(), comp.getHeight()), g, null);
		}
		// shift the following painting 4px right inside the text field
		g.translate(4, 0);
	}

	public static ComponentUI createUI(JComponent b) {
		return new XIVFormattedTextFieldUI();
	}

	protected void installDefaults() {
		super.installDefaults();

	}

	public static boolean isError(JComponent comp) {
		Object isErrorO = comp.getClientProperty("is_error");
		// A missing property counts as false; a value that is not a Boolean fails the cast with a
		// ClassCastException.
		return (isErrorO != null) ? (boolean) (Boolean) isErrorO : false;
	}
}
