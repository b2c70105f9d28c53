/*
 * A password dialog frame with a single password field and OK and Cancel buttons. Each component
 * is built lazily by its getter and passed to the base frame through overrides: the content panel,
 * the button bar and the first focused component. Cancel calls doClose and OK calls doOK. The
 * content panel draws a red caps-lock warning over its normal painting whenever capsLockOn is
 * true.
 */
package com.obtaren.dialogs.Security;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class ManagerAccessLogin extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;

	private JPanel jPanelAllCC = null;

	private ButtonsBar jPanelButtons = null;

	private JButton jButtonOK = null;

	private JButton jButtonCancel = null;

	private JPasswordField jTextPass = null;
	
	/**
	 * Read only by the content panel's paintComponent to decide whether to draw the warning.
	 */
	private boolean capsLockOn = false;

	/**
	 * Computed from both labels during field initialization, before the constructor body runs, so
	 * both buttons share one width.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.OK_BUTTON, Constants.CANCEL_BUTTON);

	public ManagerAccessLogin() {
		super();
		// getJPanelAllCC builds the panel and adds the password field to it.
		setContentPane(getJPanelAllCC());
	}

	@Override
	protected int getMaxNameWidth() {
		return 0;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		// Focus starts in the password field.
		return getJTextPass();
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonOK());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			// Only Cancel gets the focus listener; both buttons share the Esc key adapter.
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return jButtonCancel;
	}

	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new XIVDialogButton(bfm, buttonWidth);
			jButtonOK.setText(Constants.OK_BUTTON);
			// OK is registered as the dialog's default button.
			setDefaultButton(jButtonOK);
			jButtonOK.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doOK();
				}
			});
			jButtonOK.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return jButtonOK;
	}

	private void doOK() {
	}

	private JPasswordField getJTextPass() {
		if (jTextPass == null) {
			jTextPass = new JPasswordField();
			XIVLayout.setComponentSize(jTextPass, XIVLayout.dialogField);
		}
		return jTextPass;
	}

	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout()) {

				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					// The hints are set before super.paintComponent, so both the background and
					// the warning text are drawn with them.
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g2d);
					
					// Drawn after the superclass paint so the text sits on top, at fixed pixel
					// coordinates within the panel.
					if (capsLockOn) {
						g2d.setColor(Color.red);
						g2d.setFont(XIVImages.dialogFontMsgItalic);
						g2d.drawString(Constants.TT_CAPS_LOCK_ON, 229, 72);
					}
				}
				
			};
			jPanelAllCC.setOpaque(false);
			// The password field is the only component added directly to this panel.
			jPanelAllCC.add(getJTextPass(), null);
		}
		return jPanelAllCC;
	}
}
