/*
 * Lets an operator edit the name, email and phone of one or more users and builds the update sent
 * to the selected systems. The constructor runs initialize, which builds the panel. Building the
 * panel calls initUserData first. That step reads the first user as the reference and collects the
 * distinct non-blank emails and phones of all users. Where more than one distinct value exists, an
 * autocomplete combo is shown in place of a plain field. checkForErrors validates the on-screen
 * widgets in a fixed order. getOperations then issues a single update keyed by the first user's
 * current name. Renaming is locked on systems where the current role may not rename.
 */
package com.obtaren.dialogs.users;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVAutoCompleteComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVComboPhoneField;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVPhoneField;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.textfield.XIVTextField;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McUserOperationFactory;
import com.obtaren.state.SystemState;
import com.obtaren.user.UserUtils;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class EditUser
extends XIVMassConfigInputDialogFrame<User>
{

	private static final long serialVersionUID = 12L;
	
	private static final Logger log = Logger.getLogger(EditUser.class);

	private JButton jButtonUpdate;
	private JButton jButtonCancel;
	private JLabel jLabelUser;
	private JTextField jTextUser;
	private JLabel jLabelEmail;
	private JTextField jTextEmail;
	private XIVAutoCompleteComboBox jComboEmail;
	private JLabel jLabelPhone;
	private XIVPhoneField jTextPhone;
	private XIVComboPhoneField jComboPhone;

	/**
	 * Filled lazily by getCreatedObjectParent with one group name per owning system. If several
	 * users share a system, the last one iterated wins.
	 */
	private Map<SystemState, String> userIdToGroup;
	/**
	 * These three are seeded from the first user, then the email and phone may be replaced in
	 * initUserData by a value collected from all users.
	 */
	private String userName;
	private String userEmail;
	private String userPhone;
	/**
	 * Holds distinct, trimmed, non-blank values across all edited users. Their sizes decide combo
	 * versus text field in both getJPanelAllCC and getInputComponents, so the two choices always
	 * match.
	 */
	private Collection<String> emails;
	private Collection<String> phones;

	public EditUser(List<User> theUsers){
		super(Constants.USE_TITLE, 4, theUsers);
		initialize();
	}

	private void initialize(){
		// extraInit runs before the panel is built, and the hot keys are bound last because they
		// attach to the content panel.
		extraInit();
		setContentPane(getJPanelAllCC());
		configureHotKeys();
	}

	private void configureHotKeys(){
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel() )
		{
			private static final long serialVersionUID = 12L;
			public void actionPerformed( ActionEvent evt )
			{
				// Enter acts only on a button that reports itself selected; if neither is selected
				// the key does nothing.
				if (jButtonCancel.isSelected()) 
				{
					doClose();
				} 
				else if (jButtonUpdate.isSelected()) 
				{
					processAction();
				}
			}
		};

		new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, getContentPanel() )
		{
			private static final long serialVersionUID = 12L;
			public void actionPerformed( ActionEvent evt )
			{
				doClose();
			}
		};
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) 
		{
			jButtonCancel = new XIVDialogButton( bfm, getButtonWidth());
			jButtonCancel.setText( getCancelButtonText() );
			jButtonCancel.addActionListener(new ActionListener() 
			{
				public void actionPerformed( ActionEvent e )
				{
					doClose();
				}});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);

		}
		return jButtonCancel;
	}

	private JButton getJButtonUpdate() {
		if (jButtonUpdate == null) 
		{
			jButtonUpdate = new XIVDialogButton( bfm, getButtonWidth());
			jButtonUpdate.setText( getActionButtonText() );

			setDefaultButton(jButtonUpdate);

			jButtonUpdate.addActionListener(new ActionListener() 
			{
				public void actionPerformed( ActionEvent e )
				{
					processAction();
				}});
		}
		return jButtonUpdate;
	}

	protected int getMaxNameWidth() 
	{
		// The label column is as wide as the widest of the four labels, each measured with a
		// trailing " *" in the dialog font, but never narrower than the superclass minimum.
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.US_NAME + " *", Constants.USE_ACCESS+ " *", Constants.US_EMAIL+ " *", Constants.US_PHONE + " *"));
	}

	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = super.getJPanelAllCC();				
			// This must run before any field getter below, because they prefill from userName,
			// userEmail, userPhone and size-check the emails and phones sets.
			initUserData();
			jPanelAllCC.setOpaque(false);

			jLabelUser = StorageUtil.getLabel(Constants.US_NAME, getNameLabelDimension());
			jLabelEmail = StorageUtil.getLabel(Constants.US_EMAIL, getNameLabelDimension());
			jLabelPhone = StorageUtil.getLabel(Constants.US_PHONE, getNameLabelDimension());
			jPanelAllCC.add(jLabelUser, null);
			jPanelAllCC.add(getJTextUser(), null);
			jPanelAllCC.add(jLabelEmail, null);
			// For example, users with "a@x" and "b@x" give two distinct values and get a combo.
			// Two users who both have "a@x" give one value and get a prefilled text field.
			if(emails.size() > 1 )
			{
				jPanelAllCC.add(getJComboEmail(), null);
			}
			else
			{
				jPanelAllCC.add(getJTextEmail(), null);
			}
			jPanelAllCC.add(jLabelPhone, null);
			if( phones.size() > 1 )
			{
				jPanelAllCC.add(getJComboPhone(), null);
			}
			else
			{
				jPanelAllCC.add(getJTextPhone(), null);
			}
		}
		return jPanelAllCC;
	}

	private void initUserData()
	{
		// Assumes the list holds at least one user; the first one supplies the reference name and
		// defaults.
		User theUser = getObjects().iterator().next();
		userName = theUser.getName();
		userEmail = theUser.getEmail();
		userPhone = theUser.getDisplayPhone();

		emails = new HashSet<String>();
		phones = new HashSet<String>();
		for (User u : getObjects())
		{
			// Blank or whitespace-only values are skipped, so a user without an email does not add
			// a distinct value.
			if( !Util.isEmpty(u.getEmail().trim())){
				emails.add(u.getEmail().trim());
			}
			if( !Util.isEmpty(u.getDisplayPhone().trim())){
				phones.add(u.getDisplayPhone().trim());
			}
		}
		// With exactly one distinct email, that trimmed value replaces the first user's own.
		// Example: first user blank, second "a@x" gives "a@x". With several, the combo preselects
		// its own entry.
		if( emails.size() == 1 )
		{
			userEmail = emails.iterator().next();
		}
		// Any non-empty set replaces the phone. With several phones the pick is whatever the
		// HashSet yields first, so it is not tied to the first user.
		if( phones.size() >= 1 )
		{
			userPhone = phones.iterator().next();
		}
	}

	/**
	 * Each reader prefers the combo when it was built, falls back to the text field, and returns
	 * "" if neither exists. Only one of the two is ever created, by the size test in
	 * getJPanelAllCC.
	 */
	private String getAreaCode()
	{
		if(jComboPhone != null)
		{
			return jComboPhone.getAreaText().trim();
		}
		else if(jTextPhone != null)
		{
			return jTextPhone.getAreaText().trim();
		}
		return "";
	}

	private String getPhone()
	{
		if(jComboPhone != null)
		{
			return jComboPhone.getPhoneText().trim();
		}
		else if(jTextPhone != null)
		{
			return jTextPhone.getPhoneText().trim();
		}
		return "";
	}

	private String getEmail()
	{
		if(jComboEmail != null)
		{
			return jComboEmail.getText().trim();
		}
		else if(jTextEmail != null)
		{
			return jTextEmail.getText().trim();
		}
		return "";
	}

	private JTextField getJTextUser() {
		if (jTextUser == null) {
			jTextUser = new XIVTextField() {
				private static final long serialVersionUID = 12L;
				// Applies the preloaded anti-aliasing hints before the normal text paint.
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}
			};
			XIVLayout.setComponentSize(jTextUser, XIVLayout.dialogField);
			jTextUser.setText(userName);		
			jTextUser.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextUser, "JtextField| name");
		}
		return jTextUser;
	}

	private JTextField getJTextEmail() {
		if (jTextEmail == null) {
			jTextEmail = new JTextField();
			XIVLayout.setComponentSize(jTextEmail, XIVLayout.dialogField);
			jTextEmail.setText(userEmail);
			jTextEmail.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextEmail, "JtextField| email address");
		}
		return jTextEmail;
	}

	private XIVAutoCompleteComboBox getJComboEmail() {
		// Returns null when there are no distinct emails. The panel only calls this when there are
		// more than one.
		if(Util.isEmpty(emails)){
			return null;
		}
		if (jComboEmail == null) {
			jComboEmail = new XIVAutoCompleteComboBox(emails.toArray( new String[emails.size()] ), null);
			XIVLayout.setComponentSize(jComboEmail, XIVLayout.dialogField);
			jComboEmail.setSelectedItem(emails.iterator().next());
			jComboEmail.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jComboEmail, "Combobox| Email");
		}
		return jComboEmail;
	}

	private XIVPhoneField getJTextPhone() {
		if (jTextPhone == null) {
			jTextPhone = new XIVPhoneField(null);
			XIVLayout.setComponentSize(jTextPhone, XIVLayout.dialogField);
			jTextPhone.setPhone(userPhone);
			// The phone field takes two focus listeners, and the same keeper is passed for both.
			jTextPhone.addFocusListener(defaultButtonSelectionKeeper, defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextPhone, "TextField| Number of something");
		}
		return jTextPhone;
	}

	private XIVComboPhoneField getJComboPhone() {
		if(Util.isEmpty(phones)){
			return null;
		}
		if (jComboPhone == null) {
			jComboPhone = new XIVComboPhoneField( phones.toArray( new String[phones.size()] ), null );
			XIVLayout.setComponentSize(jComboPhone, XIVLayout.dialogField);
			jComboPhone.setPhone(userPhone);
			jComboPhone.addFocusListener(defaultButtonSelectionKeeper, defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jComboPhone, "Combobox| phone");
		}
		return jComboPhone;
	}

	@Override
	protected JComponent getFirstFocusedComponent()
	{
		// The field is read directly; it is non-null once initialize has built the panel.
		return jTextUser;
	}

	@Override
	protected String getCreatedObjectParent(SystemState system, String objectId)
	{
		// Maps each system to the group of a user it owns, then resolves that name to the system's
		// user-group object. The result is "" when no such group object is found.
		if (userIdToGroup == null)
		{
			userIdToGroup = new HashMap<SystemState, String>();
			for ( User user : getObjects())
			{
				userIdToGroup.put(user.getOwnerSystemState(), user.getGroup());
			}
		}
		XIVAbstractObject object = ObjectsManager.getInstance().getObjectByName(system, ObjectsManager.ObjectType.USER_GROUP, userIdToGroup.get(system));
		return object != null ? object.getUniqueId() : "";
	}

	@Override
	protected ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.USER;
	}


	@Override
	protected String getMcActionTitleId() {
		return "MC_LOG_TITLE_USER_EDIT";
	}

	@Override
	protected List<McOperation<?>> getOperations(){
		// The first user's current name identifies who is updated. The new name is null when
		// unchanged: "bob" to "bob" sends null, "bob" to "rob" sends "rob".
		String selectedUserName = getObjects().iterator().next().getName();
		String newUserName = jTextUser.getText().trim();
		if (selectedUserName.equals(newUserName)) 
		{ 
			newUserName = null;
		}

		List<McOperation<?>> operations = new LinkedList<McOperation<?>>();
		// The phone is sent as separate area code and number, and email may be an empty string;
		// the remaining slots are null.
		operations.add(McUserOperationFactory.updateUser(selectedUserName, newUserName, null, null, null, getAreaCode(), getPhone(), getEmail(), null));

		return operations;
	}

	@Override
	protected void doExtarSystemSelectionChange()
	{
		// System selection can change before the name field exists, so this returns until the
		// panel is built.
		if(jTextUser == null)
		{
			return;
		}

		boolean enableRename = true;
		Collection<SystemState> targetSystems = getSelectedSystems();
		for (SystemState sys : targetSystems)
		{
			// A security-admin session without the advanced capability, or a read-only session, on
			// any selected system locks renaming. The text is reset to the original name so a
			// typed rename cannot be sent.
			if ((UserCategories.isSecurityAdminUser(sys)
					&& !FeatureSupport.Feature.AdvancedSecadminCapabilities.isSupported(sys))
					|| UserCategories.isReadOnlyUser(sys))
			{
				enableRename = false;
				jTextUser.setText(getObjects().iterator().next().getName());
				break;
			}
		}

		jTextUser.setEnabled(enableRename);
		jTextUser.setToolTipText(enableRename ? null
				: BundleManager.getInstance().getMessage(Resource.tooltips, "NOT_PERMITED"));
	}

	@Override
	protected JButton getActionButton()
	{
		return getJButtonUpdate();
	}

	@Override
	protected AbstractButton getCancelButton()
	{
		return getJButtonCancel();
	}

	@Override
	protected String getCancelButtonText()
	{
		return Constants.CANCEL_BUTTON;
	}

	@Override
	protected String getActionButtonText()
	{
		return Constants.UPDATE_BUTTON;
	}

	@Override
	protected JComponent[] getInputComponents() {
		// Mirrors the size tests in getJPanelAllCC so the listed components are the ones actually
		// on screen.
		JComponent emailComponent = emails.size() > 1 ? getJComboEmail() : getJTextEmail();
		JComponent phoneComponent = phones.size() > 1 ? getJComboPhone() : getJTextPhone();
		return new JComponent[]{getJTextUser(), emailComponent, phoneComponent};
	}

	@Override
	protected void checkForErrors()
	{
		JComponent invalidField = null;
		String msg = "";

		// Checks run in order and only the first failure is reported. The phone checks read the
		// widget on screen: the combo when the users hold several numbers.
		if (StorageFunctions.isNameTooLong(jTextUser.getText().trim())) 
		{
			// The value 63 is passed into the message text.
			msg = XIVProperties.getInstance().getMessageProperty("USER_NAME_TOO_LONG", 63);
			invalidField = jTextUser;
		}
		else if (Util.isEmpty(jTextUser.getText().trim())) 
		{
			msg = XIVProperties.getInstance().getMessageProperty("USER_NAME_EMPTY");
			invalidField = jTextUser;
		}
		else if (!StorageFunctions.isValidName(jTextUser.getText().trim())) 
		{
			msg = XIVProperties.getInstance().getMessageProperty("USER_NAME_INVALID");
			invalidField = jTextUser;
		}
		else if (isUserExistOnAllSystem())
		{
			msg = XIVProperties.getInstance().getMessageProperty("USER_NAME_EXIST");
			invalidField = getJTextUser();
		}
		else if (getEmail().length() > 0 && !StorageFunctions.isValidEmail( getEmail() )) 
		{
			msg = XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID", getEmail());
			// A null text field means the combo is the email widget on screen.
			invalidField = jTextEmail == null ? jComboEmail : jTextEmail;
		}
		else if(jComboPhone != null ? !jComboPhone.isPhoneEmpty() && !jComboPhone.isPhoneFilled() : !getJTextPhone().isPhoneEmpty() && !getJTextPhone().isPhoneFilled()){

			String area = jComboPhone != null ? jComboPhone.getAreaText() : getJTextPhone().getAreaText();
			msg = XIVProperties.getInstance().getMessageProperty(area.isEmpty() ? "USER_PHONE_AREA_EMPTY" : "USER_PHONE_NUMBER_EMPTY", jComboPhone != null ? jComboPhone.getAllText().trim() : getJTextPhone().getAllText().trim());
			invalidField = jComboPhone != null ? jComboPhone : getJTextPhone();
		}
		else if (jComboPhone != null ? !jComboPhone.isPhoneEmpty() && !jComboPhone.isValidPhone() : !getJTextPhone().isPhoneEmpty() && !getJTextPhone().isValidPhone())
		{

			msg = XIVProperties.getInstance().getMessageProperty("USER_PHONE_INVALID", jComboPhone != null ? jComboPhone.getAllText().trim() : getJTextPhone().getAllText().trim());
			invalidField = jComboPhone != null ? jComboPhone : getJTextPhone();
		}
		lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(invalidField, msg, null);
	}

	private boolean isUserExistOnAllSystem() {
		// Keeping the user's current name is never reported as a clash; only a changed name is
		// checked against the selected systems.
		if (getJTextUser().getText().trim().equals(getObjects().iterator().next().getName())){
			return false;
		}
		return UserUtils.isUserExistOnAllSystem(getSelectedSystems(), getJTextUser().getText().trim());
	}

	@Override
	protected boolean isAllowedForSecAdmin() {
		return true;
	}
}
