/*
 * Dialog that asks for the current login password and, if it passes StorageFunctions'
 * login-password check, sends a user_update command for the user in the last_user property to the
 * given system. The Update button and the Enter key both lead to checkValidity and then doUpdate.
 * doUpdate stores the typed password in XIVState before running the command and closes the dialog
 * only when the command reports success. The content panel is created lazily together with the
 * password field, whose key listener keeps capsLockOn current so the panel can paint a warning.
 */
package com.obtaren.dialogs.Security;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.apache.log4j.Logger;

public class ChangeLoginPassword extends XIVDialogFrame {
	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(ChangeLoginPassword.class);

	private JPanel jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;
	private XIVButton jButtonUpdate = null;
	private XIVButton jButtonCancel = null;
	private JLabel jLabelOld = null;
	private JPasswordField jTextOld = null;
	/**
	 * Written by the password field's key listener and read in the panel's paintComponent; it
	 * changes only on a key press, so it can be stale until the user types.
	 */
	private boolean capsLockOn = false;

	private SystemState system;

	public ChangeLoginPassword(SystemState system) {
		super("Change Password", 1);

		this.system = system;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		setContentPane(getJPanelAllCC());

		configureHotKeys();
	}

	private void configureHotKeys() {
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 10L;

			public void actionPerformed(ActionEvent evt) {
				// Acts on whichever button is selected; Update is marked selected when it is
				// created, so Enter validates and updates unless Cancel has been selected instead.
				if (jButtonCancel.isSelected()) {
					doClose();
				} else if (jButtonUpdate.isSelected()) {
					if (checkValidity()) {
						doUpdate();
					}
				}
			}
		};
	}

	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonUpdate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private XIVButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVButton(true, false);
			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
		}
		return jButtonCancel;
	}

	private XIVButton getJButtonUpdate() {
		if (jButtonUpdate == null) {
			jButtonUpdate = new XIVButton(true, false);
			jButtonUpdate.setText("Update");
			jButtonUpdate.setSelected(true);
			jButtonUpdate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (checkValidity()) {
						doUpdate();
					}
				}
			});
		}
		return jButtonUpdate;
	}

	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout()) {
				private static final long serialVersionUID = 10L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVImages.aAliasT);

					super.paintComponent(g2d);
					// Drawn after super.paintComponent so the red text appears on top of the
					// children, at the fixed point (182, 43) in the panel.
					if (capsLockOn) {
						g2d.setColor(Color.red);
						g2d.setFont(XIVImages.dialogFontMsgItalic);
						g2d.drawString("CAPS LOCK is Active", 182, 43);
					}
				}
			};
			jPanelAllCC.setOpaque(false);
			jPanelAllCC.setBackground(XIVImages.transparentBG);
			jLabelOld = StorageUtil.getLabel("Old Password:", XIVLayout.dialogText, true);
			jPanelAllCC.add(jLabelOld, null);
			// getJTextOld runs after jPanelAllCC is assigned, so the field's key listener never
			// sees a null panel when it calls repaint.
			jPanelAllCC.add(getJTextOld(), null);
		}
		return jPanelAllCC;
	}

	protected void doClose() {
		this.setVisible(false);
		dispose();
	}

	// ########## Interface Functionality ########################################

	private boolean checkValidity() {
		JComponent invalidField = jTextOld;
		String msg = null;

		// A failed check clears the field and marks it, returning false so callers skip doUpdate;
		// "6" and "12" are only the arguments filled into the PASSWORD_INVALID message.
		if (!StorageFunctions.isValidLoginPassword(new String(jTextOld.getPassword()))) {
			msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_INVALID", "6", "12");
			jTextOld.setText("");
			if (msg != null) {
				MessageDialogs.showMessage(msg, "Change Password", false);
			}
			markInvalidField(invalidField);
			return false;
		}
		return true;
	}

	/**
	 * This function creates the command string and also tells the storage
	 * function what type of error string to return in the case of an error.
	 * If the command succeeds, the dialog is closed.
	 */
	private void doUpdate() {
		log.info("Going to update password for system " + system.getMachineName() + " and user "
				+ XIVProperties.getInstance().getProperty("last_user"));

		// Both password and password_verify take the same XIVState.s_userPass value, and each
		// value goes through StorageUtil.addQuoteToName before being joined with spaces.
		String fullCommand = "user_update " + "user="
				+ StorageUtil.addQuoteToName(XIVProperties.getInstance().getProperty("last_user")) + " " + "password="
				+ StorageUtil.addQuoteToName(XIVState.s_userPass) + " " + "password_verify="
				+ StorageUtil.addQuoteToName(XIVState.s_userPass);

		// Keep old password for later.
		XIVState.s_oldUserPassOfSelectedSystem = new String(jTextOld.getPassword());

		// On failure the dialog stays open with the old-password field marked, so the user can
		// retry; XIVState.s_oldUserPassOfSelectedSystem keeps the typed value either way.
		if (StorageFunctions.runSetCommand(system, this, "user_update ", fullCommand, false, true)) {
			doClose();
		} else {
			markInvalidField(jTextOld);
		}
	}

	private JPasswordField getJTextOld() {
		if (jTextOld == null) {
			jTextOld = new JPasswordField();
			XIVLayout.setComponentSize(jTextOld, XIVLayout.dialogField);
			jTextOld.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Reads the toolkit's Caps Lock state on each key press, then repaints the
					// whole panel so the warning appears or disappears.
					capsLockOn = getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
					jPanelAllCC.repaint();
				}
			});
		}
		return jTextOld;
	}

	/**
	 * This dialog lays out its labels in its own panel, so the name column keeps the minimum
	 * width and leaves the dialog width as given.
	 */
	@Override
	protected int getMaxNameWidth() {
		return getMinNameWidth();
	}

	protected JComponent getFirstFocusedComponent() {
		return jTextOld;
	}
}
