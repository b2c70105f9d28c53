package com.obtaren.common.XIVComponents.checkbox;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonListener;

/**
 * Button listener that marks the button as rolled over while the mouse is over it, even when its
 * rollover is not enabled, so the check box UI shows its focus image on hover.
 */
public class ButtonListener extends BasicButtonListener {

	public ButtonListener(AbstractButton b) {
		super(b);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		super.mouseEntered(e);
		((AbstractButton) e.getSource()).getModel().setRollover(true);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		super.mouseExited(e);
		((AbstractButton) e.getSource()).getModel().setRollover(false);
	}
}
