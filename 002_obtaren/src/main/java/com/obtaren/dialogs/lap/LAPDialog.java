/*
 * Builds an alert dialog with an icon and a message, plus Accept, Cancel and, for a system only,
 * Remind me later buttons. Accept opens XLAP on the licence folder; only if the user accepts there
 * is the acceptance sent to the system through validateLicense, the system marked ACCEPTED, and
 * the dialog closed. Callers learn the outcome from isRemindMeLater and isCommandSuccessful;
 * Cancel closes with both still false. Panels and buttons are created lazily on first request and
 * reused after that.
 */
package com.obtaren.dialogs.lap;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.state.SystemState;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * Asks the user to accept the licence of a storage system (or, with no system, of the server) whose
 * licence files are in the given folder. Accept shows the licence through XLAP; once the user has accepted
 * it there, the acceptance is sent to the system. "Remind me later" (systems only) closes without
 * accepting.
 */
public class LAPDialog extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(LAPDialog.class);

	private final SystemState system;

	private final File licenseDir;

	private final ELicenseStatus licenseStatus;

	private boolean remindMeLater = false;

	/**
	 * Set only when the user accepted the licence and, for a system, the system took the acceptance.
	 */
	private boolean commandSuccessful = false;

	private JPanel jPanelAllCC = null;

	private JButton jIcon = null;

	private JTextArea jTextArea = null;

	private JButton jButtonAccept = null;

	private JButton jButtonRemindLater = null;

	private JButton jButtonCancel = null;

	private final String acceptText = BundleManager.getInstance().getMessage(Resource.buttons, "ACCEPT_LICENSE_BUTTON");

	private final String remindLaterText = BundleManager.getInstance().getMessage(Resource.buttons, "REMIND_ME_LATER_BUTTON");

	/**
	 * One width shared by all three buttons: the widest of their labels. It is computed from all
	 * three labels even when Remind me later is not shown.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, acceptText, remindLaterText, Constants.CANCEL_BUTTON);

	/**
	 * @param system the system whose licence is accepted, or null for the server licence
	 * @param licenseDir the folder that holds Softcopy/LA_* of the licence
	 * @param licenseStatus NOT_ACCEPTED or MODIFIED, chooses the message
	 */
	public LAPDialog(SystemState system, File licenseDir, ELicenseStatus licenseStatus) {
		// With no system, an empty array is passed, so the dialog is tied to no system.
		super(BundleManager.getInstance().getMessage(Resource.titles, "ACCEPT_LICENSE"), XIVLayout.alertDataWidth,
				XIVLayout.alertIconHeight + 2, 33, 2, system == null ? new SystemState[0] : new SystemState[] { system });
		this.system = system;
		this.licenseDir = licenseDir;
		this.licenseStatus = licenseStatus;
		// The fields must be assigned before this call, because building the content builds the
		// text area, whose message reads system and licenseStatus; the buttons bar used on the
		// next line is created there on first use.
		setContentPane(getJPanelAllCC());
		// At least as wide as its buttons bar, whose buttons are as wide as their labels.
		setSize(Math.max(getWidth(), getJPanelButtons().getPreferredSize().width + getInsets().left + getInsets().right), getHeight());
	}

	public boolean isRemindMeLater() {
		return remindMeLater;
	}

	public boolean isCommandSuccessful() {
		return commandSuccessful;
	}

	/**
	 * Shows the licence; when the user accepted it there, sends the acceptance to the system and closes.
	 * A declined licence leaves the dialog open.
	 */
	private void doAccept() {
		XLAP lap = new XLAP(licenseDir.getPath());
		lap.doAcceptLicense();
		if (!lap.licenseIsValid()) {
			log.info("Elicense: license was not accepted in the license view.");
			return;
		}
		// For the server licence no command is sent; acceptance in XLAP alone counts as success.
		if (system == null) {
			commandSuccessful = true;
		} else {
			// If the system rejects the acceptance, commandSuccessful stays false and the status
			// is left as it was, but the dialog still closes below.
			commandSuccessful = AdministratorCmd.getInstance().validateLicense(system);
			if (commandSuccessful) {
				system.setLapDialogStatus(LAPDialogStatus.ACCEPTED);
			}
		}
		log.info("Elicense: accepted, command successful: " + commandSuccessful);
		doClose();
	}

	private void doRemindMeLater() {
		remindMeLater = true;
		doClose();
	}

	private String getMessage() {
		if (system == null) {
			return BundleManager.getInstance().getMessage(Resource.messages, "SERVER_LICENSE_NOT_ACCEPTED");
		}
		// Any status other than MODIFIED, null included, gets the not-accepted message.
		String key = ELicenseStatus.MODIFIED.equals(licenseStatus) ? "ELICENSE_MODIFIED" : "ELICENSE_NOT_ACCEPTED";
		return BundleManager.getInstance().getMessage(Resource.messages, key, system.getMachineName());
	}

	@Override
	protected int getMaxFieldWidth() {
		// The content is only an icon and a text area, so no name or field column width is
		// reserved.
		return 0;
	}

	@Override
	protected int getMaxNameWidth() {
		return 0;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		// No component asks for the first focus.
		return null;
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			// The bar's count matches the buttons added: two for the server, three when Remind me
			// later is added for a system.
			jPanelButtons = new ButtonsBar(system == null ? 2 : 3);
			jPanelButtons.addButton(getJButtonAccept());
			if (system != null) {
				jPanelButtons.addButton(getJButtonRemindLater());
			}
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private JButton getJButtonAccept() {
		if (jButtonAccept == null) {
			jButtonAccept = new XIVDialogButton(bfm, buttonWidth);
			jButtonAccept.setText(acceptText);
			// Accept is the default button, so Enter triggers it.
			setDefaultButton(jButtonAccept);
			jButtonAccept.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doAccept();
				}
			});
			// Each button gets the Esc key adapter, so Esc closes the dialog from whichever button
			// has focus.
			jButtonAccept.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return jButtonAccept;
	}

	private JButton getJButtonRemindLater() {
		if (jButtonRemindLater == null) {
			jButtonRemindLater = new XIVDialogButton(bfm, buttonWidth);
			jButtonRemindLater.setText(remindLaterText);
			jButtonRemindLater.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doRemindMeLater();
				}
			});
			jButtonRemindLater.addFocusListener(defaultButtonSelectionCleaner);
			jButtonRemindLater.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return jButtonRemindLater;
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
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return jButtonCancel;
	}

	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(StorageUtil.getFlowLayout());
			jPanelAllCC.setOpaque(false);
			jPanelAllCC.add(getJIcon(), null);
			JPanel jPanelData = new JPanel(new BorderLayout());
			jPanelData.setOpaque(false);
			jPanelData.add(getJTextArea(), BorderLayout.NORTH);
			XIVLayout.setComponentSize(jPanelData, XIVLayout.alertMessageD);
			jPanelAllCC.add(jPanelData, null);
		}
		return jPanelAllCC;
	}

	private JButton getJIcon() {
		if (jIcon == null) {
			jIcon = new JButton();
			jIcon.setMargin(XIVPreloadImages.rButtonInsets);
			XIVLayout.setComponentSize(jIcon, XIVLayout.alertIconD);
			jIcon.setBorder(null);
			jIcon.setContentAreaFilled(false);
			jIcon.setFocusPainted(false);
			jIcon.setFocusable(false);
			jIcon.setHorizontalAlignment(SwingConstants.LEFT);
			// If the first entry of alertIcons is null, the single alertIcon is used; otherwise
			// the third entry of alertIcons.
			jIcon.setIcon(XIVImages.alertIcons[0] == null ? XIVImages.alertIcon : XIVImages.alertIcons[2]);
		}
		return jIcon;
	}

	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea() {

				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					// Text anti-aliasing hints are set before the normal painting so the message
					// is drawn smoothly.
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g2d);
				}
			};
			// The text is set once, so a later change to the licence status does not change the
			// message.
			jTextArea.setText(getMessage());
			XIVLayout.setComponentSize(jTextArea, XIVLayout.alertMessageD);
			jTextArea.setBackground(XIVImages.transparentBG);
			jTextArea.setDisabledTextColor(XIVImages.alertText);
			jTextArea.setLineWrap(true);
			jTextArea.setWrapStyleWord(true);
			// Disabled and without a highlighter, the text cannot be edited or selected; it is
			// drawn in the disabled text colour, which is why that colour is set to alertText
			// above.
			jTextArea.setEnabled(false);
			jTextArea.setHighlighter(null);
			jTextArea.setOpaque(false);
			jTextArea.setMargin(XIVLayout.alertTextAreaInsets);
			jTextArea.setFont(XIVImages.dialogFontBig);
		}
		return jTextArea;
	}
}
