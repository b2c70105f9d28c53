/*
 * Shows a login dialog for a "top" user that collects a user name and password, checks them, and
 * records a confirmed login. A single shared instance is built lazily by getInstance and reused;
 * initAndShowLogin resets the state, fills the fields and shows the dialog, then reports whether
 * confirmLogin ran. The OK button, the Enter and Escape keys and the frame's own closing event all
 * end in closeLoginDialog. Only a passing validity check leads to confirmLogin, which saves the
 * user name to properties and the password to XIVState. Static flags tell other code whether a
 * login is in progress.
 */
package com.obtaren.windows.top;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.ButtonsFocusManager;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.XIVState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class XIVTopLogin extends XIVDialogFrame {

	private static final long	serialVersionUID	= 12L;
	/**
	 * Computed once from the OK and Cancel labels and passed to both buttons, so the two buttons
	 * get the same width.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.OK_BUTTON);

	private static XIVTopLogin instance = null;

	private JButton btnOK = null;
	private JButton btnCancel = null;

	private ButtonsBar jPanelButtons = null;	

	private JTextField txtUsername = null;
	private JPasswordField txtPassword = null;
	/**
	 * Drives the red warning drawn by the content panel's paintComponent; it is cleared whenever
	 * the password field loses focus.
	 */
	private boolean capsLockOn = false;
	private String  errorText = null;
	/**
	 * Set only once the guessing branch has seen a letter whose case shows caps lock is on; until
	 * then, presses of the Caps Lock key do not toggle the guess.
	 */
	private boolean firstPassKeyPressedSinceFocus = false;

	private JPanel jPanelContent = null;
	
	/**
	 * Static so callers can ask isDuringLogin without holding the instance; it is true from
	 * initAndShowLogin until closeLoginDialog or clearInstance.
	 */
	private static boolean isDuringLogin = false;
	private static boolean wasLoginConfirmed = false;

	private JLabel callerUserLabel;

	public static XIVTopLogin getInstance(){
		if (instance == null){
			instance = new XIVTopLogin();
		}
		return instance;
	}
	
	/**
	 * Private so getInstance is the only way in. The closing listener sends the frame's own close
	 * control through closeLoginDialog, so isDuringLogin is reset on that path too.
	 */
	private XIVTopLogin() {
		super(BundleManager.getInstance().getMessage(Resource.titles, "TOP_LOGIN_TITLE"), 2);
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				closeLoginDialog();
			}			
		});

        // Building the content panel also creates both text fields, so after construction
        // getInputComponents returns real components rather than nulls.
        setContentPane(getJPanelAllCC());
	}

	private JTextField getJTextUserName() {
		if (txtUsername == null) {
			txtUsername = new JTextField();
			XIVLayout.setComponentSize(txtUsername, XIVLayout.dialogField);
			txtUsername.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					txtUsername.selectAll();
				}
			});
			txtUsername.addKeyListener(kl);
			txtUsername.addFocusListener(defaultButtonSelectionKeeper);
		}
		return txtUsername;
	}

	private JPasswordField getJTextPassword() {
		if (txtPassword == null) {
			txtPassword = new JPasswordField();
			XIVLayout.setComponentSize(txtPassword, XIVLayout.dialogField);
			txtPassword.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					txtPassword.selectAll();
				}
			});
			txtPassword.addFocusListener(new FocusListener() {

				@Override
				public void focusGained(FocusEvent e) {
					defaultButtonSelectionKeeper.focusGained(e);
					// Windows and macOS read the real lock state from the toolkit. On other
					// systems the state is only guessed while typing, so focusing the field there
					// shows no warning until a key is pressed.
					if (Constants.isWindowsOS || Constants.isMacOS) {
						capsLockOn = getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
						jPanelContent.repaint();
					}
				}

				@Override
				public void focusLost(FocusEvent e) {
					// Losing focus drops both the warning and the guess, so each new focus starts
					// over.
					capsLockOn = false;
					firstPassKeyPressedSinceFocus = false;

					jPanelContent.repaint();
				}

			});
			txtPassword.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					if (Constants.isWindowsOS || Constants.isMacOS) {
						capsLockOn = getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
					}
					else {
						//the locking key state is only queried on windows & mac,
						//elsewhere guess the caps lock state from the characters received
						if ((e.getKeyCode() == KeyEvent.VK_CAPS_LOCK) && firstPassKeyPressedSinceFocus) {
							// Caps Lock flips the guess only after a letter has shown caps to be
							// on. For example, typing 'A' without Shift sets it on, and a later
							// Caps Lock press turns it off.
							capsLockOn=!capsLockOn;
						}
						else if (String.valueOf(e.getKeyChar()).matches("[a-zA-Z]") &&
								((String.valueOf(e.getKeyChar()).toLowerCase().equals(String.valueOf(e.getKeyChar())) && e.isShiftDown()) ||
										(String.valueOf(e.getKeyChar()).toUpperCase().equals(String.valueOf(e.getKeyChar())) && !e.isShiftDown())))
						{
							// A letter whose case disagrees with Shift means caps lock is on: 'a'
							// typed with Shift, or 'A' typed without it.
							capsLockOn = true;
							firstPassKeyPressedSinceFocus=true;
						}
					}
					// Repainting on every key makes the warning appear or vanish at once.
					jPanelContent.repaint();
				}
			});
			
			// Added after the caps listener, so the caps state is updated before Enter or Escape
			// is handled.
			txtPassword.addKeyListener(kl);
			txtPassword.addFocusListener(defaultButtonSelectionKeeper);
		}

		return txtPassword;
	}

	private JButton getJButtonOK() {
		if (btnOK == null) {
			btnOK = new XIVDialogButton(bfm, buttonWidth);
			btnOK.setText(Constants.OK_BUTTON);
			btnOK.addActionListener(new buttonsListener());
			// OK starts selected and is stored as defaultButton; kl checks isSelected on this
			// button to decide whether Enter confirms.
			btnOK.setSelected(true);
			defaultButton = btnOK;
			btnOK.addKeyListener(kl);
		}
		return btnOK;
	}

	private JButton getJButtonCancel() {
		if (btnCancel == null) {
			btnCancel = new XIVDialogButton(bfm, buttonWidth);
			btnCancel.setText(Constants.CANCEL_BUTTON);
			btnCancel.addActionListener(new buttonsListener());
			btnCancel.addKeyListener(kl);
			// Only Cancel gets defaultButtonSelectionCleaner, while the text fields get
			// defaultButtonSelectionKeeper.
			btnCancel.addFocusListener(defaultButtonSelectionCleaner);
		}
		return btnCancel;
	}

	/**
	 * Show login dialog
	 * 
	 * @param userName
	 *            - existing user name
	 * @param errorMsg
	 *            - errors message
	 * @param callerUserLabel
	 * 			  - user name label in the caller for reflecting username changes   
	 * @param componentToShowAtCenter 
	 *            - the component that will help to determine the location of this dialog (dialog is centered around this component) 
	 * @return true if user logs in, false if cancel
	 */
	public boolean initAndShowLogin(String userName, String errorMsg,
			JLabel callerUserLabel, Component componentToShowAtCenter) {

		// Reset on each call so an earlier confirmation never leaks into this call's result.
		isDuringLogin      = true;
		wasLoginConfirmed = false;
		this.callerUserLabel = callerUserLabel;

		this.errorText = errorMsg;
		// userName must not be null, because trim is called on it; the password field is always
		// cleared.
		getJTextUserName().setText(userName.trim());
		getJTextPassword().setText(null);
		setResizable(false);
		setLocationRelativeTo(componentToShowAtCenter);

		// Deferred until after the dialog is shown, so focus lands on the user field if it is
		// empty and on the password field otherwise.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if(getFirstFocusedComponent() != null){
					getFirstFocusedComponent().requestFocus();
				}
			}
		});

		setVisible(true);

		// True only if confirmLogin ran before setVisible returned; Cancel, Escape and closing the
		// frame leave it false.
		return wasLoginConfirmed;
	}

	@Override
	protected JComponent[] getInputComponents() {
		return new JComponent[] { txtPassword, txtUsername };
	}

	@Override
	protected JButton getConfirmButton() {
		return getJButtonOK();
	}

	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		String msg = null;
		JComponent invalidField = null;

		// A security-admin error passed in by the caller blocks confirming until the user name
		// differs from the saved last_user_top. For example, retrying the same name keeps showing
		// errorText on the user field.
		if (isSecAdminError(errorText) && !isUserChanged()) {
			msg = errorText;
			invalidField = getJTextUserName();
		} else {
			String userName = getJTextUserName().getText().trim();

			// The checks run in order and the first failure wins, so an empty name with an empty
			// password reports only the name.
			if (UserCategories.Category.TECH.getSystemString().equals(userName)) {
				msg = BundleManager.getInstance().getMessage(Resource.tooltips,"TECH_USER");
				invalidField = getJTextUserName();
			} 
			else if (userName.equalsIgnoreCase(Constants.MODES[2])) {
				msg = BundleManager.getInstance().getMessage(Resource.messages,"TOP_DEMO_MODE_NOT_SUPPORTED");
				invalidField = getJTextUserName();
			} 
			else if (Util.isEmpty(userName)) {
				msg = XIVProperties.getInstance().getMessageProperty("USER_NAME_EMPTY");
				invalidField = getJTextUserName();
			} 
			else if (!StorageFunctions.isUsernameValid(userName)) {
				msg = XIVProperties.getInstance().getMessageProperty("TOP_USER_TOO_LONG", 63);
				invalidField = getJTextUserName();
			} 
			else if (getJTextPassword().getPassword().length == 0) {
				msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_EMPTY");
				invalidField = getJTextPassword();
			}
		}

		// Null means the input is valid; the result is also kept in lastValidityCheckResult.
		lastValidityCheckResult = (msg == null) ? null : new ValidityCheckResult(invalidField, msg, null);
		
		return lastValidityCheckResult;
	}

	private boolean isSecAdminError(String errorText) {
		return Constants.SEC_ADMIN_NOT_PERMITTED.equals(errorText);
	}

	/**
	 * Checks whether the username saved from previous session (saved from the last 'successful' entered top user name)  
	 * differs from the user name currently entered in the dialog
	 * @return true if the 2 user names don't match 
	 */
	private boolean isUserChanged() {
		String lastUsedUser = XIVProperties.getInstance().getProperty("last_user_top");
		String userFromField = getJTextUserName().getText().trim();
		// With no saved property, lastUsedUser is null, and equals(null) is false, so the name
		// counts as changed.
		return !userFromField.equals(lastUsedUser);
	}

	@Override
 	protected Color getExtraTextColor() {
		return XIVImages.resizeDialogStatusLineColor;
	}

	/**
	 * Show login dialog
	 * 
	 * @param userName
	 *            - existing user name
	 * @param callerUserLabel
	 * 			  - user name label in the caller for reflecting username changes
	 * @param componentToShowAtCenter 
	 *            - the component that will help to determine the location of this dialog (dialog is centered around this component) 
	 * @return true if user logs in, false if cancel
	 */
	public boolean initAndShowLogin(String userName, JLabel callerUserLabel, Component componentToShowAtCenter) {

		return initAndShowLogin(userName,null, callerUserLabel, componentToShowAtCenter);
	}

	/**
	 * Handle buttons actions (cancel, ok)
	 */
	private class buttonsListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// An invalid entry on OK returns early and leaves the dialog open; Cancel skips
			// confirming and only closes the dialog.
			if (e.getSource().equals(getJButtonOK())) {
				if (checkValidityForConfirmButton() != null) {
					return;
				}
				confirmLogin();
			}
			closeLoginDialog();
		}
	}

	public static boolean isDuringLogin() {
		return isDuringLogin;
	}

	private void confirmLogin(){
		XIVProperties.getInstance().setProperty("last_user_top", getJTextUserName().getText().trim());
		// Storing the name lets isUserChanged compare against it in later sessions.
		XIVProperties.getInstance().store();
		// The password is copied into shared state so it can still be read after the dialog closes
		// and its field is cleared on the next show.
		XIVState.s_userTopPass = new String(getJTextPassword().getPassword());
		updateCallerUsernameLabel();
		wasLoginConfirmed = true;
	}

	private void closeLoginDialog(){
		isDuringLogin = false;
		setVisible(false);
	}

	private void updateCallerUsernameLabel() {
		if (callerUserLabel != null){
			callerUserLabel.setText(getJTextUserName().getText().trim());
		}
	}

	/**
	 * This method initializes the content panel with the user and password fields
	 * 
	 * @return the content panel
	 */
	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelContent == null) {
			jPanelContent = new JPanel() {
				private static final long serialVersionUID = 12L;
				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g2d);

					if (capsLockOn) {
						g2d.setColor(Color.red);
						g2d.setFont(XIVImages.dialogFontMsgItalic);
						// Drawn at the fixed panel position (260, 63), on top of the panel's
						// normal painting.
						g2d.drawString(Constants.TT_CAPS_LOCK_ON, 260, 63);
					}

				}
			};

			// Non-opaque, so whatever is behind the panel shows through it.
			jPanelContent.setOpaque(false);
			JLabel lblUser = StorageUtil.getLabel(Constants.LG_USER, XIVLayout.dialogText, true);
			JLabel lblPassword = StorageUtil.getLabel(Constants.LG_PASSWORD, XIVLayout.dialogText, true);

			jPanelContent.add(lblUser, null);
			jPanelContent.add(getJTextUserName(), null);
			jPanelContent.add(lblPassword, null);
			jPanelContent.add(getJTextPassword(), null);
		}

		return jPanelContent;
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

	@Override
	protected int getMaxFieldWidth() {
		return 0;
	}

	@Override
	protected int getMaxNameWidth() {
		return 0;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		// For example, opening with "operator" focuses the password field, while "  " trims to
		// empty and focuses the user field.
		return Util.isEmpty(getJTextUserName().getText().trim()) ? getJTextUserName() : getJTextPassword();
	}

	/**
	 * Shared by both fields and both buttons. Enter confirms only while OK is selected; with
	 * Cancel selected, Enter just closes. An invalid entry keeps the dialog open, and Escape
	 * always closes without confirming.
	 */
	KeyListener kl = new KeyAdapter(){

		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER){
				if (getJButtonOK().isSelected()){
					if (checkValidityForConfirmButton() != null) {
						return;
					}
					confirmLogin();
				}
				closeLoginDialog();
			}
			else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				closeLoginDialog();
			}
		}
	};

	/**
	 * Like kl, it is set by a field initializer, which runs before the constructor body, so
	 * getJPanelAllCC and the button getters can use it.
	 */
	protected ButtonsFocusManager bfm = new ButtonsFocusManager();

	/**
	 * Drops the shared dialog and resets both flags, so the next getInstance builds a new dialog
	 * with fresh fields.
	 */
	public static void clearInstance() {
		instance = null;
		
		isDuringLogin = false;
		wasLoginConfirmed = false;
	}	
}
