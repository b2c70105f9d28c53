/*
 * Shows a small internal dialog where the robot user's name and password can be edited, prefilled
 * from the constructor arguments. Building the content panel creates the explanation label and the
 * input fields. The dialog height is then fitted to the wrapped explanation text. Update, Enter on
 * a selected Update button, Cancel, Esc and closing the frame all end in doClose. Only Update
 * first runs checkValidity and leaves the canceled flag false, so a caller checks isCanceled
 * before reading getUser and getPass.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidLengthFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.AbstractDocument;

public class UpdateRobotUserDialog extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;
	// bg
	private JPanel bg = null;
	// Buttons
	private ButtonsBar jPanelButtons = null;
	private JButton jButtonUpdate = null;
	private JButton jButtonCancel = null;
	private JLabel explain = null;
	// Labels
	private JLabel jLabelUser = null;
	private JTextField jTextUser = null;
	private JLabel jLabelNew = null;
	private JPasswordField jTextNew = null;
	/**
	 * Stays false only when the dialog closes through doCreate; every other close path sets it to
	 * true.
	 */
	private boolean canceled = false;
	// button width
	private final int buttonWidth = XIVDialogButton.getMaxWidth(this,
			Constants.CANCEL_BUTTON, Constants.DIAGNOSE_FIX,
			Constants.DIAGNOSE_FIX_AUTO);
	private final String user;
	private final char password[];
	private final boolean autoMode;

	/**
	 * Creates the dialog prefilled with the given user and password
	 */
	public UpdateRobotUserDialog(String user, char[] password, boolean autoMode) {
		super(XIVProperties.getInstance().getMessageProperty(
				"UPDATE_ROBOT_USER_PASS_TITLE"), 3); //$NON-NLS-1$
		this.autoMode = autoMode;
		this.user = user;
		this.password = password;
		this.initialize();
		// Must run after initialize: explain is created inside getJPanelAllCC, which initialize
		// reaches through configureHotKeys, and would still be null here otherwise.
		setDialogHeightAccordingToMode(autoMode);
	}

	private void setDialogHeightAccordingToMode(boolean autoMode) {

		String text = XIVProperties.getInstance().getMessageProperty(
				autoMode ? "UPDATE_ROBOT_EXPLAIN_AUTO" : "UPDATE_ROBOT_EXPLAIN");
		// Counts how many lines the mode's explanation wraps to at the label's current preferred
		// width. The dialog grows by that many font-line heights; for example, 3 lines at 15 px
		// give 45 px, and the label's preferred height becomes 66.
		FontMetrics fontMetrics = explain.getFontMetrics(explain.getFont());
		List<String> wrapText = BundleManager.getInstance().wrapText(
				fontMetrics, text, (int) explain.getPreferredSize().getWidth());
		int labelHeight = (wrapText.size() * fontMetrics.getHeight());

		changeDialogHeight(labelHeight);
		// leave extra room below the wrapped lines
		explain.setPreferredSize(new Dimension((int) explain
				.getPreferredSize().getWidth(), labelHeight + 21));
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setExtraTextToShow(XIVProperties.getInstance()
				.getMessageProperty("UPDATE_ROBOT_USER_PASS_NOTE"));
		// Hot Keys
		configureHotKeys(getJPanelAllCC());
		// Runs after getJPanelAllCC has already built the panels, so the content built there
		// exists before the content pane is replaced.
		this.setContentPane(null);
		// Closing the frame from its own controls counts as a cancel, matching Esc and the Cancel
		// button.
		this.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				canceled = true;
				doClose();
			}
		});
	}

	private void configureHotKeys(JPanel panel) {
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, panel) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
		new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, panel) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ESCAPE);
			}
		};
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return this.jTextUser;
	}

	private void handleHotKeys(int key) {
		// Enter does nothing unless one of the two buttons currently reports itself selected.
		// Update still has to pass validation before the dialog closes; Esc always closes as
		// canceled.
		switch (key) {
		case KeyEvent.VK_ENTER:
			if (getJButtonUpdate().isSelected()) {
				if (checkValidity()) {
					doCreate();
				}
			} else if (getJButtonCancel().isSelected()) {
				canceled = true;
				doClose();
			}
			break;
		case KeyEvent.VK_ESCAPE:
			canceled = true;
			doClose();
			break;
		}
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			// Built lazily once; the Update button is added first, so it sits left of Cancel in
			// the right-aligned bar.
			jPanelButtons = new ButtonsBar(FlowLayout.RIGHT, buttonWidth);
			jPanelButtons.addButton(getJButtonUpdate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					canceled = true;
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonCancel;
	}

	private JButton getJButtonUpdate() {
		if (jButtonUpdate == null) {
			jButtonUpdate = new XIVDialogButton(bfm, buttonWidth);
			// The same action runs in both modes; autoMode only picks the button label and the
			// explanation text.
			jButtonUpdate.setText(autoMode ? Constants.DIAGNOSE_FIX_AUTO
					: Constants.DIAGNOSE_FIX);
			// Registering Update as the default button ties it to the selection keeper and cleaner
			// focus listeners that the fields and the Cancel button attach.
			setDefaultButton(jButtonUpdate);
			jButtonUpdate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (checkValidity()) {
						doCreate();
					}
				}
			});
		}
		return jButtonUpdate;
	}

	@Override
	protected int getMaxNameWidth() {
		// Never narrower than 230 px: the larger of that minimum and the widest of the two starred
		// label texts.
		return Math.max(getMinNameWidth(), StorageUtil.getMaxWidth(
				XIVPreloadImages.dialogFontMiddle, Constants.US_NAME + " *",
				BundleManager.getInstance().getMessage(Resource.titles,
						"CP_NEW_LIMITED", 6, 12)
						+ " *"));
	}

	@Override
	protected int getMaxFieldWidth() {
		// Fields always get the fixed minimum name width of 230 px, whatever the label width.
		return getMinNameWidth();
	}

	@Override
	protected int getMinNameWidth() {
		return 230;
	}

	@Override
	protected JPanel getJPanelAllCC() {
		// Built once on first call; later calls return the same panel, so the labels and fields
		// are created only once.
		if (bg == null) {
			JPanel content = new JPanel(getContentLayout());

			bg = new JPanel(new BorderLayout());
			bg.setBackground(XIVImages.dialogBG);
			bg.setOpaque(false);
			content.setOpaque(false);

			// Labels
			Dimension labelD = new Dimension(getMaxInternalWidth(), 70);

			explain = StorageUtil
					.getLabel(
							XIVProperties
									.getInstance()
									.getMessageProperty(
											autoMode ? "UPDATE_ROBOT_EXPLAIN_AUTO"
													: "UPDATE_ROBOT_EXPLAIN"),
							labelD, false);

			// turn line breaks into HTML line breaks
			explain.setText(String.format("<html> %s </html>", explain
					.getText().replaceAll("\n", "<br>")));

			labelD = new Dimension(getMaxNameWidth(), 21);

			jLabelUser = StorageUtil.getLabel(Constants.LG_USER, labelD, true);
			jLabelNew = StorageUtil.getLabel(Constants.CP_LOGIN, labelD, true);

			content.add(jLabelUser, null);
			content.add(getJTextUser(), null);
			content.add(jLabelNew, null);
			content.add(getJTextNew(), null);

			JPanel north = new JPanel();
			north.setBorder(BorderFactory.createEmptyBorder());
			north.setOpaque(false);
			explain.setVerticalAlignment(JLabel.TOP);
			north.add(explain);

			bg.add(north, BorderLayout.NORTH);
			bg.add(content, BorderLayout.CENTER);
		}
		return bg;
	}

	/**
	 * @return : javax.swing.JTextField
	 */
	private JTextField getJTextUser() {
		if (jTextUser == null) {
			// Prefilled with the user passed to the constructor.
			jTextUser = new javax.swing.JTextField(user);
			XIVLayout.setComponentSize(jTextUser, new Dimension(
					getMaxFieldWidth(), 21));
			jTextUser.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextUser;
	}

	/**
	 * @return : javax.swing.JPasswordField
	 */
	private JPasswordField getJTextNew() {
		if (jTextNew == null) {
			// Prefilled with the password passed to the constructor, and the document filter is
			// attached only after this prefill.
			jTextNew = new javax.swing.JPasswordField(new String(password));
			XIVLayout.setComponentSize(jTextNew, new Dimension(
					getMaxFieldWidth(), 21));
			jTextNew.addFocusListener(defaultButtonSelectionKeeper);
			// set document
			setPasswordDocument(jTextNew);
		}
		return jTextNew;
	}

	private void setPasswordDocument(JPasswordField passwordField) {
		// The filter is built with a limit of 12 characters and applies to later edits of the
		// password text.
		XIVDocFilter lengthDocFilter = new XIVDocFilter(
				new ValidLengthFilter(12));
		((AbstractDocument) passwordField.getDocument())
				.setDocumentFilter(lengthDocFilter);
	}

	private boolean checkValidity() {
		// Empty Field
		JComponent invalidField = null;
		// The checks run in a fixed order and only the first failure is reported: empty name,
		// empty password, name content, then the robot-name comparison. The reported field gets
		// focus, and true comes back only when every check passes.
		String msg = "";
		// The name is trimmed for each check, but getUser returns the untrimmed text.
		if (Util.isEmpty(jTextUser.getText().trim())) {
			msg = XIVProperties.getInstance()
					.getMessageProperty("USER_NAME_EMPTY");
			invalidField = jTextUser;
		} else if (Util.isEmpty(jTextNew.getPassword())) {
			msg = XIVProperties.getInstance()
					.getMessageProperty("PASSWORD_EMPTY");
			invalidField = jTextNew;
		} else if (!StorageFunctions.isValidXMLContent(jTextUser.getText()
				.trim())) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"USER_NAME_INVALID");
			invalidField = jTextUser;
		} else if (isRobotUser(jTextUser.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"ROBOT_USER_IS_NOT_ALLOWED", jTextUser.getText().trim());
			invalidField = jTextUser;
		} else {
			return true;
		}

		MessageDialogs.showMessage(msg, "", false);
		markInvalidField(invalidField);
		return false;
	}

	private boolean isRobotUser(String user) {
		String robotUser = MishmashManager.getInstance().getRobotUserName();
		return user.equals(robotUser);
	}

	protected void doCreate() {
		// Closing here leaves canceled false, which is how the caller tells an accepted edit from
		// a cancel.
		this.doClose();
	}

	public boolean isCanceled() {
		return canceled;
	}

	// returns new user entered by the user
	public String getUser() {
		// Reads the live field, so it is meaningful only after the dialog has been built and
		// closed.
		return jTextUser.getText();
	}

	// returns new password entered by the user
	public String getPass() {
		// Copies the field's char array into a new String each time it is called.
		return new String(jTextNew.getPassword());
	}
}
