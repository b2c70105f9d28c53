/*
 * Sets a new password for a user through a dialog that shows the first listed user's name
 * read-only and takes a new password plus its confirmation. The constructor calls initialize,
 * which installs the lazily built content panel, attaches one shared focus listener to both
 * password fields and binds Enter and Esc. The password fields, their focus listener and the
 * panel's painting share capsLockOn and firstPassKeyPressedSinceFocus, so a red Caps Lock warning
 * appears while typing. checkForErrors records the first input problem in lastValidityCheckResult,
 * and getOperations turns the user name and new password into a single updatePassword operation.
 */
package com.obtaren.dialogs.users;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigProgressDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ValidLengthFilter;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McUserOperationFactory;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

public class ChangeUserPassword extends XIVMassConfigInputDialogFrame<User>{
	private static final long			serialVersionUID	= 12L;
	private static final Logger log = Logger.getLogger(ChangeUserPassword.class);

	private JPanel						jPanelAllCC;
	private JButton						jButtonUpdate;
	private JButton						jButtonCancel;
	private JLabel						jLabelUser;
	private JTextField					jTextUser;
	private JLabel						jLabelNew;
	private JPasswordField				jTextNew;
	private JLabel						jLabelConfirm;
	private JPasswordField				jTextConfirm;
	/**
	 * Maps each user's owning system state to that user's group name; filled once, on the first
	 * getCreatedObjectParent call. If two users share a system, put overwrites, so the later
	 * user's group is kept.
	 */
	private Map<SystemState, String> userIdToGroup;

	/**
	 * Drives the red warning drawn by the content panel; set by key presses and focus gain, and
	 * cleared when a password field loses focus.
	 */
	private boolean capsLockOn = false;
	/**
	 * Becomes true only after a letter whose case disagrees with Shift is typed; it gates the Caps
	 * Lock toggle on systems other than Windows and macOS.
	 */
	private boolean firstPassKeyPressedSinceFocus = false;
	/**
	 * One listener instance is shared by both password fields, so moving focus between them resets
	 * and then re-reads the Caps Lock state.
	 */
	private FocusListener passFieldFocusListener = new FocusListener() {

		public void focusLost(FocusEvent e) {
			capsLockOn=false;
			firstPassKeyPressedSinceFocus = false;
			// Repaint so the warning disappears as soon as focus leaves the field.
			jPanelAllCC.repaint();
		}

		public void focusGained(FocusEvent e) {
			// Forwarded so the default-button handling still runs while a password field has
			// focus.
			defaultButtonSelectionKeeper.focusGained(e);
			if(Constants.isWindowsOS || Constants.isMacOS) {
				capsLockOn = getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
				jPanelAllCC.repaint();
			}
		}
	};

	public ChangeUserPassword(List<User> theUsers) {
		super(Constants.CP_TITLE, 4, theUsers);
		initialize();
	}

	private void initialize() {
		extraInit();

		// getJPanelAllCC must run before the listeners below are added, because it calls
		// getJTextNew and getJTextConfirm, which create the fields if they are still null.
		setContentPane(getJPanelAllCC());
		// the superclass constructor built the password fields before this class made its focus listener
		jTextNew.addFocusListener(passFieldFocusListener);
		jTextConfirm.addFocusListener(passFieldFocusListener);

		// Runs after the content pane is set because both key actions are bound to
		// getContentPanel().
		configureHotKeys(); 

	}

	@Override
	protected int getMaxNameWidth() {
		String newPasswordLabel = BundleManager.getInstance().getMessage(Resource.titles, 
				"CP_NEW_LIMITED", 
				XIVState.getCurrentSystem().getMinPassLength(),
				XIVState.getCurrentSystem().getMaxPassLength());
		// The width is the larger of the superclass minimum and the widest of the four label
		// texts, each measured with " *" appended in the dialog's middle font.
		return Math.max(super.getMinNameWidth(),
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.US_NAME + " *" , Constants.CP_OLD + " *", 
						Constants.CP_CONFIRM + " *", newPasswordLabel + " *"));
	}
	private void configureHotKeys()
	{
		// setting up the hot keys
		new XIVKeyAction("Enter",KeyEvent.VK_ENTER,0, getContentPanel()){
			private static final long	serialVersionUID	= 12L;

			public void actionPerformed(ActionEvent evt)
			{
				// Enter acts only on a selected button: Cancel closes, Update submits, and with
				// neither selected the key does nothing.
				if (jButtonCancel.isSelected())
				{
					doClose();
				}
				else if (jButtonUpdate.isSelected())	// if it is the default button and it is selected, then perform the action
				{
					processAction();
				}
			}
		};

		new XIVKeyAction("Esc",KeyEvent.VK_ESCAPE,0,true, getContentPanel()){
			private static final long	serialVersionUID	= 12L;

			public void actionPerformed(ActionEvent evt)
			{
				doClose();
			}
		};		
	}
	/**
	 * This method initializes jButtonCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			// getButtonWidth gives Cancel the same width as Update.
			jButtonCancel = new XIVDialogButton(bfm,getButtonWidth());
			jButtonCancel.setText(getCancelButtonText());//sets the cancel button text
			jButtonCancel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			// Only Cancel gets the selection cleaner; Update is registered as the default button
			// instead.
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jButtonUpdate	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonUpdate() {
		if (jButtonUpdate == null) {
			jButtonUpdate = new XIVDialogButton(bfm,getButtonWidth());
			jButtonUpdate.setText(getActionButtonText());//sets the action button text
			setDefaultButton(jButtonUpdate);
			jButtonUpdate.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					processAction();										
				}
			});			
		}
		return jButtonUpdate;
	}

	/**
	 *	Builds the content panel with the user name and password fields
	 */	
	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {

			jPanelAllCC = super.getJPanelAllCC();
			jPanelAllCC.setOpaque(false); // to make it transparent			
			jLabelUser = StorageUtil.getLabel(Constants.US_NAME, getNameLabelDimension());
			// Formatted with the same min and max lengths as in getMaxNameWidth, so the measured
			// width fits this label.
			String newPasswordLabel = BundleManager.getInstance().getMessage(Resource.titles, 
					"CP_NEW_LIMITED", 
					XIVState.getCurrentSystem().getMinPassLength(),
					XIVState.getCurrentSystem().getMaxPassLength());
			jLabelNew = StorageUtil.getLabel(newPasswordLabel, getNameLabelDimension(),true);
			jLabelConfirm = StorageUtil.getLabel(Constants.CP_CONFIRM, getNameLabelDimension(),true);

			// add components
			jPanelAllCC.add(jLabelUser, null);
			jPanelAllCC.add(getJTextUser(), null);			
			jPanelAllCC.add(jLabelNew, null);
			jPanelAllCC.add(getJTextNew(), null);
			jPanelAllCC.add(jLabelConfirm, null);
			jPanelAllCC.add(getJTextConfirm(), null);
		}
		return jPanelAllCC;
	}

	@Override
	protected JPanel createJPanelAllCCContainer() {
		return new JPanel(getContentLayout()){

			private static final long serialVersionUID = 12L;

			public void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D)g;
				g2d.setRenderingHints(XIVPreloadImages.aAliasT);
				super.paintComponent(g2d);
				// The warning is drawn only while the window is in START mode, at fixed
				// coordinates (260, 122) in the panel.
				if(capsLockOn && currentWindowMode == XIVMassConfigProgressDialogFrame.WindowMode.START) {
					g2d.setColor(Color.red);
					g2d.setFont(XIVImages.dialogFontMsgItalic);
					g2d.drawString(Constants.TT_CAPS_LOCK_ON, 260, 122);
				}
			}
		};
	}

	/**
	 * This method initializes jTextUser	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextUser() {
		if (jTextUser == null) {
			jTextUser = new JTextField() {

				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D)g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}
			};

			jTextUser.setEditable(false);// just shows the name of the user
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextUser);
			XIVLayout.setComponentSize(jTextUser,XIVLayout.dialogField); // set the standard size of this field			
			// Shows the first user of the list only; an empty list makes iterator().next() throw
			// NoSuchElementException.
			jTextUser.setText(getObjects().iterator().next().getName());
			jTextUser.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextUser, "JtextField| name");
		}
		return jTextUser;
	}

	private void setPasswordDocument(JPasswordField passwordField){
		// Caps the document at the current system's maximum password length; the minimum is
		// checked only later, in checkForErrors.
		XIVDocFilter lengthDocFilter = new XIVDocFilter(new ValidLengthFilter(XIVState.getCurrentSystem().getMaxPassLength()));
		((AbstractDocument)passwordField.getDocument()).setDocumentFilter(lengthDocFilter);
	}

	/**
	 * This method initializes jTextNew
	 *
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getJTextNew() {
		if (jTextNew == null) {
			jTextNew = new JPasswordField();
			XIVLayout.setComponentSize(jTextNew, XIVLayout.dialogField); // set the standard size of this field
			jTextNew.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					updateCapsLockStateForPassField(e.getKeyCode(), e.getKeyChar(), e.isShiftDown());
				}
			});
			setPasswordDocument(jTextNew);
			AutomationUtils.setAccessibleName(jTextNew, "JTextField| Password field");
		}
		return jTextNew;
	}

	/**
	 * This method initializes jTextConfirm
	 *
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getJTextConfirm() {
		if (jTextConfirm == null) {
			jTextConfirm = new JPasswordField();
			XIVLayout.setComponentSize(jTextConfirm, XIVLayout.dialogField); // set the standard size of this field
			jTextConfirm.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					updateCapsLockStateForPassField(e.getKeyCode(), e.getKeyChar(), e.isShiftDown());
				}
			});
			setPasswordDocument(jTextConfirm);
			AutomationUtils.setAccessibleName(jTextConfirm, "JtextField| confirm password");
		}
		return jTextConfirm;
	}
	@Override
	protected JComponent getFirstFocusedComponent()
	{
		// Focus starts on the new-password field, skipping the read-only user name.
		return jTextNew;
	}

	/**
	 * On Windows and macOS the real Caps Lock state is read from the toolkit on every key press.
	 * On other systems it is inferred instead. A letter whose case disagrees with Shift (lowercase
	 * with Shift held, or uppercase without it) sets the flag. Only the letters a-z and A-Z are
	 * checked. A Caps Lock press flips the flag only after such a
	 * letter has been seen since the field gained focus. Otherwise the flag stays unchanged until
	 * focus is lost.
	 */
	private void updateCapsLockStateForPassField(int keyCode, char keyChar, boolean isShiftDown) {
		if(Constants.isWindowsOS || Constants.isMacOS) {
			capsLockOn = getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
		} else {
			// the locking key state is not read here, so it is guessed from the typed letters' case
			if(keyCode == KeyEvent.VK_CAPS_LOCK && firstPassKeyPressedSinceFocus) {
				capsLockOn = !capsLockOn;
			} else if(String.valueOf(keyChar).matches("[a-zA-Z]") &&
					((String.valueOf(keyChar).toLowerCase().equals(String.valueOf(keyChar)) && isShiftDown) ||
							(String.valueOf(keyChar).toUpperCase().equals(String.valueOf(keyChar)) && !isShiftDown))) {
				capsLockOn = true;
				firstPassKeyPressedSinceFocus = true;
			}
		}
		// Repaints after every key press on all systems, so the panel's paintComponent shows or
		// hides the warning at once.
		jPanelAllCC.repaint();
	}


	@Override
	protected String getCreatedObjectParent(SystemState systemState, String objectId) {
		if (userIdToGroup == null){
			userIdToGroup = new HashMap<SystemState, String>();
			for (User user : getObjects()) {
				userIdToGroup.put(user.getOwnerSystemState(), user.getGroup());
			}
		}
		XIVAbstractObject object = ObjectsManager.getInstance().getObjectByName(
				systemState, ObjectsManager.ObjectType.USER_GROUP, userIdToGroup.get(systemState));
		// Returns the unique id of the user's group in the given system, or an empty string when
		// no such group object is found.
		return object != null ? object.getUniqueId() : "";
	}

	@Override
	protected ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.USER;
	}

	@Override
	protected String getMcActionTitleId() {
		return "MC_LOG_TITLE_USER_PASSWORD";
	}

	@Override
	protected List<McOperation<?>> getOperations() {
		List<McOperation<?>> operations = new LinkedList<McOperation<?>>();
		// The user name is trimmed and the password is copied from the field's char array into an
		// interned String.
		operations.add(McUserOperationFactory.updatePassword(jTextUser.getText().trim(), new String(jTextNew.getPassword()).intern()));
		return operations;
	}

	@Override
	protected void doExtarSystemSelectionChange() {}

	@Override
	protected JButton getActionButton() {		
		return getJButtonUpdate();
	}

	@Override
	protected AbstractButton getCancelButton() {
		return getJButtonCancel();
	}

	@Override
	protected String getCancelButtonText() {
		return Constants.CANCEL_BUTTON;
	}

	@Override
	protected String getActionButtonText() {
		return Constants.UPDATE_BUTTON;
	}

	@Override
	protected JComponent[] getInputComponents() {		
		// Lists the system selector and both password fields; the read-only user name field is not
		// included.
		return new JComponent[]{getJComboSystem(), getJTextConfirm(), getJTextNew()};
	}

	@Override
	protected void checkForErrors()
	{
		JComponent invalidField = null;
		String msg =null;
		// Checks run in order and only the first failure is reported. Example: an invalid new
		// password gives PASSWORD_INVALID whatever the confirmation holds; a valid one whose
		// confirmation differs gives CONFIRM_PASSWORD_INVALID and marks jTextConfirm.
		if (!StorageFunctions.isValidXivUserPassword(new String(jTextNew.getPassword())))
		{
			msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_INVALID", 
					XIVState.getCurrentSystem().getMinPassLength(),
					XIVState.getCurrentSystem().getMaxPassLength());
			invalidField = jTextNew;
		}
		else if (!new String(jTextNew.getPassword()).equals(new String(jTextConfirm.getPassword())))
		{
			msg = XIVProperties.getInstance().getMessageProperty("CONFIRM_PASSWORD_INVALID");
			invalidField = jTextConfirm;
		}
		// A null result means both checks passed.
		lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(invalidField, msg, null);
	}

	@Override
	protected boolean isAllowedForSecAdmin() {
		// Returns true, which allows this dialog for the security administrator role.
		return true;
	}

}
