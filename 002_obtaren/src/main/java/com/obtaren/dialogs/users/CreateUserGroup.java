/*
 * Provides the dialog that adds a user group or edits existing ones on the selected systems.
 * Create or edit mode depends on whether a first group was passed in; that group fills in the
 * name, role and access fields. The getters build each widget lazily, getJPanelAllCC places them,
 * and initialize then binds Enter and sets the access-control state for the current system.
 * checkForErrors sets lastValidityCheckResult, and getOperations or getOperationsBySystem turn the
 * field values into add or update operations. Callers read isCanceled and the field getters once
 * the dialog closes.
 */
package com.obtaren.dialogs.users;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVAutoCompleteComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McUserGroupOperationFactory;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.UserUtils;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CreateUserGroup extends XIVMassConfigInputDialogFrame<UserGroup> {

	private static final long serialVersionUID = 12L;

	
	private JButton jButtonCreate;
	private JButton jButtonCancel;
	/**
	 * Starts true and only doCreate clears it, so closing through Cancel or Escape leaves the
	 * dialog reported as canceled.
	 */
	private boolean isCanceled = true;
	private JLabel jLabelUserGroupName;
	private JTextField jTextUserGroupName;
	private JTextField jTextUserGroupRole;
	private JLabel jLabelUserGroupRole;
	private XIVAutoCompleteComboBox jComboLdapRole;
	private JLabel jLabelAccess;
	private JCheckBox jCheckAccess;
	

	public CreateUserGroup(List<UserGroup> groups, boolean withDomains, SystemState... systems) {
		// The add title is used only when groups is null; the count argument passed on is 5 with
		// domains and 4 without.
		super(groups == null ? Constants.UG_TITLE_ADD : Constants.UG_TITLE_EDIT, withDomains ? 5 : 4, groups, withDomains, systems);
		initialize();
	}

	/**
	 * Returns null for a null or empty list, and every create/edit decision in this class follows
	 * from that null.
	 */
	private UserGroup getGroup() {
		return getObjects() != null && !getObjects().isEmpty() ? getObjects().get(0) : null;
	}
	
	/**
	 * The panel must be built before revalidateAC, because revalidateAC does nothing while
	 * jLabelAccess or jCheckAccess is still null.
	 */
	private void initialize() {
		setContentPane(getJPanelAllCC());
		configureHotKeys();
		setCurrentSystemFromCB();
		revalidateAC();
	}

	private void configureHotKeys() {
		// Enter pressed anywhere in the content panel is routed to handleHotKeys.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()){

			private static final long serialVersionUID = 12L;
	
			@Override
			public void actionPerformed(ActionEvent evt){
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	
	private JButton getJButtonCancel() {
		if (this.jButtonCancel == null) {
			this.jButtonCancel = new XIVDialogButton(bfm, getButtonWidth());
			this.jButtonCancel.setText(Constants.CANCEL_BUTTON);
			this.jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return this.jButtonCancel;
	}

	private JButton getJButtonCreate() {
		if (this.jButtonCreate == null) {
			this.jButtonCreate = new XIVDialogButton(bfm, getButtonWidth());
			// The label matches the mode, and a click goes to doCreate, which marks the dialog
			// confirmed before processing.
			this.jButtonCreate.setText(isCreateMode() ? Constants.ADD_BUTTON : Constants.UPDATE_BUTTON);
			setDefaultButton(jButtonCreate);
			this.jButtonCreate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doCreate();
				}
			});
			jButtonCreate.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return this.jButtonCreate;
	}
	
	@Override
	protected int getMaxNameWidth() {
		// The " *" suffix is measured so that labels still fit if they carry a required marker;
		// the result is never below the minimum name width.
		return Math.max(super.getMinNameWidth(), 
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.UG_NAME + " *",
						Constants.UG_ROLE + " *", Constants.USE_ACCESS + " *"));
	}
	
	
	@Override
	protected JPanel getJPanelAllCC() {
		if (this.jPanelAllCC == null) {
			jPanelAllCC = super.getJPanelAllCC();
			jPanelAllCC.setOpaque(false);
			jLabelUserGroupName = StorageUtil.getLabel(Constants.UG_NAME, getNameLabelDimension(), true);
			jLabelUserGroupRole = StorageUtil.getLabel(Constants.UG_ROLE, getNameLabelDimension());
			jLabelAccess = StorageUtil.getLabel(Constants.USE_ACCESS, getNameLabelDimension());
			jPanelAllCC.add(jLabelUserGroupName, null);
			jPanelAllCC.add(getJTextUserGroupName(), null);
			jPanelAllCC.add(jLabelUserGroupRole, null);
			// A null combo is never cached, so this call and the next both rescan the groups
			// before falling back to the text field.
			if (getJComboLdapRole() != null) {
				jPanelAllCC.add(getJComboLdapRole(), null);
			} else {
				jPanelAllCC.add(getJTextUserGroupRole(), null);
			}
			jPanelAllCC.add(jLabelAccess, null);
			jPanelAllCC.add(getJCheckAccess(), null);
		}
		return this.jPanelAllCC;
	}
	
	// The combo is only used when the edited groups have more than one distinct LDAP role
	private XIVAutoCompleteComboBox getJComboLdapRole(){
		// Collects distinct non-empty roles; for example, groups with roles "a", "b", "a" give {a,
		// b} and a two-item combo, while zero or one role returns null so the text field is used
		// instead.
		if(this.jComboLdapRole == null){
			Set<String> ldapRoles = new HashSet<String>();
			if (!Util.isEmpty(getObjects())) {
				for (UserGroup group : getObjects()) {
					if (!Util.isEmpty(group.getLdapRole())) {
						ldapRoles.add(group.getLdapRole());
					}
				}
			}
			if (Util.isEmpty(ldapRoles) || ldapRoles.size() == 1) {
				return null;
			}
			jComboLdapRole = new XIVAutoCompleteComboBox(ldapRoles.toArray(new String[ldapRoles.size()]), null);
			XIVLayout.setComponentSize(jComboLdapRole, XIVLayout.dialogField);
			// Preselects whichever role the HashSet iterates first, so the initial choice has no
			// guaranteed order.
			jComboLdapRole.setSelectedItem(ldapRoles.iterator().next());
			jComboLdapRole.addFocusListener(defaultButtonSelectionKeeper);
		}
		return this.jComboLdapRole;
	}
	
	@Override
	protected void doExtarSystemSelectionChange() {
		revalidateAC();
	}

	private void revalidateAC() {
		// Access controls and the role text field are enabled only when the current system
		// supports Version_10_1; the role combo is left unchanged.
		if (currentSystem != null && jLabelAccess != null && jCheckAccess != null) {
			boolean supportingAC = currentSystem.isSupportingVersion(SystemState.Version.Version_10_1);
			jLabelAccess.setEnabled(supportingAC);
			jCheckAccess.setEnabled(supportingAC);
			// The role text field stays null when the combo replaced it, so there is nothing to
			// toggle.
			if (jTextUserGroupRole != null) {
				setUserGroupRoleEditable(supportingAC);
			}
		}
	}

	// Makes the role field editable with the enabled look, or read-only with the disabled look.
	private void setUserGroupRoleEditable(boolean isEditable) {
		jTextUserGroupRole.setEditable(isEditable);
		if (isEditable) {
			ViewUtils.setEnabledDialogComponentLookAndFeel(jTextUserGroupRole);
		} else {
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextUserGroupRole);
		}
	}
	
	@Override
	protected Font getExtraTextFont() {
		return XIVImages.resizeDialogStatusLineFont;
	}
	
	@Override	
	protected void checkForErrors() {
		JComponent invalidField = null;
		String msg = null;
		boolean isAnyConnected = false;
		boolean isAllMaxUserGroupsReached = true;
		boolean isAnyAllowed = false;
		boolean isEditMode = isEditMode();
		// Aggregates over the selected systems: any connected, all at the group limit, and any
		// allowing storage-admin actions.
		for (SystemState system : getSelectedSystems()) {
			isAnyConnected = isAnyConnected || system.isConnected();
			// In edit mode this turns false on the first system, so the group-limit error can only
			// appear when adding.
			isAllMaxUserGroupsReached = !isEditMode && isAllMaxUserGroupsReached && UserUtils.isMaxUserGroupsReached(system);
			isAnyAllowed = isAnyAllowed || UserCategories.allowActionsForStorageAdmin(system);
		}
		
		// Checks run in order and the first failure wins; with no selected systems, isAnyConnected
		// stays false and the disconnected message is shown.
		if (!isAnyConnected) {
			msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
			invalidField = getJComboSystem();
		} else if (isAllMaxUserGroupsReached) {
			msg = XIVProperties.getInstance().getTooltipProperty("MAX_OBJECTS_REACHED", "user groups", 
					String.valueOf(XIVState.getSystemDefs(getSelectedSystems().iterator().next()).getMaxUserGroups()));
			invalidField = getJComboSystem();
		} else if (!isAnyAllowed) {
			msg = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
			invalidField = getJComboSystem();
		} else if (StorageFunctions.isNameTooLong(getJTextUserGroupName().getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("USER_GROUP_NAME_TOO_LONG", 63);
			invalidField = getJTextUserGroupName();
		} else if (Util.isEmpty(getJTextUserGroupName().getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("USER_GROUP_NAME_EMPTY");
			invalidField = getJTextUserGroupName();
		} else if (isEditMode && getJTextUserGroupName().getText().trim().equals(getGroup().getName()) 
				 || !isUserGroupExistOnAllSystem()) {
			if (!StorageFunctions.isValidName(getJTextUserGroupName().getText().trim())) {
				msg = XIVProperties.getInstance().getMessageProperty("USER_GROUP_NAME_INVALID");
				invalidField = getJTextUserGroupName();
			}
		} else {
			msg = XIVProperties.getInstance().getMessageProperty("USER_GROUP_NAME_EXIST");
			invalidField = getJTextUserGroupName();
		}
		// A null result means every check passed.
		lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(invalidField, msg, null);
	}
	
	/**
	 * True only if every selected system already has a user group with the trimmed name, and also
	 * true for an empty selection.
	 */
	private boolean isUserGroupExistOnAllSystem() {
		for (SystemState sys : getSelectedSystems()) {
			if (!ObjectsManager.isObjectWithNameExist(sys, ObjectsManager.ObjectType.USER_GROUP,
					getJTextUserGroupName().getText().trim())) {
				return false;
			}
		}
		return true;
	}
	
	
	private void doCreate() {
		isCanceled = false;
		processAction();
	}
	
	
	private JTextField getJTextUserGroupName() {
		if (this.jTextUserGroupName == null) {
			this.jTextUserGroupName = new JTextField();
			XIVLayout.setComponentSize(jTextUserGroupName, XIVLayout.dialogField);
			this.jTextUserGroupName.addKeyListener(defaultEscCloseKeyAdapter);
			this.jTextUserGroupName.addFocusListener(defaultButtonSelectionKeeper);
			if (getGroup() != null) {
				jTextUserGroupName.setText(getGroup().getName());
			}
			AutomationUtils.setAccessibleName(jTextUserGroupName, "JtextField| name");
		}
		return this.jTextUserGroupName;
	}

	private JTextField getJTextUserGroupRole() {
		if (this.jTextUserGroupRole == null) {
			this.jTextUserGroupRole = new JTextField();
			XIVLayout.setComponentSize(jTextUserGroupRole, XIVLayout.dialogField);
			if (getGroup() != null) {
				jTextUserGroupRole.setText(getGroup().getLdapRole());
			}
			jTextUserGroupRole.addFocusListener(defaultButtonSelectionKeeper);
			jTextUserGroupRole.addKeyListener(defaultEscCloseKeyAdapter);
			// This uses the dialog's currentSystem when set, otherwise the global current system.
			// revalidateAC refreshes it when the selection changes later.
			setUserGroupRoleEditable((currentSystem != null ? currentSystem : XIVState.getCurrentSystem()).isSupportingVersion(SystemState.Version.Version_10_1));
			AutomationUtils.setAccessibleName(jTextUserGroupRole, "TextField| Role");
		}
		return this.jTextUserGroupRole;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return getJTextUserGroupName();
	}

	public String getUserGroupName() {
		// The name is trimmed here and in every validation, so surrounding spaces never reach an
		// operation.
		return getJTextUserGroupName().getText().trim();
	}

	public String getUserGroupRole() {
		// When the edited groups have differing roles, the combo selection is returned; otherwise
		// the raw, untrimmed text of the role field is returned.
		if (getJComboLdapRole() != null) {
			return (String) getJComboLdapRole().getSelectedItem();
		}
		return getJTextUserGroupRole().getText();
	}
	
	public boolean getAccess() {
		return getJCheckAccess().isSelected();
	}

	public boolean isCanceled() {
		return isCanceled;
	}
	
	private JCheckBox getJCheckAccess() {
		if(this.jCheckAccess == null){
			this.jCheckAccess = new JCheckBox();
			this.jCheckAccess.setOpaque(false);
			XIVLayout.setComponentSize(jCheckAccess, XIVLayout.dialogField);
			// Preselected only when the first group has access-all set; in create mode it starts
			// cleared.
			if (getGroup() != null && getGroup().getAccessAll()) {
				this.jCheckAccess.setSelected(true);
			}
			jCheckAccess.addKeyListener(defaultEscCloseKeyAdapter);
			jCheckAccess.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jCheckAccess, "Default| Check box");
		}
		return this.jCheckAccess;
	}

	@Override
	protected String getMcActionTitleId() {
		return isCreateMode() ? "MC_LOG_TITLE_USER_GROUP_ADD" : "MC_LOG_TITLE_USER_GROUP_EDIT";
	}
	
	public boolean isCreateMode() {
		return getGroup() == null;
	}

	public boolean isEditMode() {
		return !isCreateMode();
	}

	@Override
	protected List<McOperation<?>> getOperations() {
		List<McOperation<?>> operations = new LinkedList<McOperation<?>>();
		// In create mode, no operations are returned when
		// isAnySystemSupportingMultitenancyAndHasNoDomain holds.
		if (isCreateMode() && isAnySystemSupportingMultitenancyAndHasNoDomain()) {
			return null;
		}
		if (isCreateMode()) {
			// The access flag is sent as "yes" or "no", along with the selected domains.
			operations.add(McUserGroupOperationFactory.add(getUserGroupName(), getUserGroupRole(), getAccess() ? "yes" : "no", getSelectedDomains()));
		} else {
			// The update is keyed by the group's original name, and getNewName supplies a rename
			// only when the name changed.
			operations.add(McUserGroupOperationFactory.update(getGroup().getName(), getUserGroupRole(), getAccess() ? "yes" : "no", getNewName()));
		}
		return operations;
	}
	
	@Override
	protected Map<String, List<McOperation<?>>> getOperationsBySystem() {
		// Builds one add operation per selected system, keyed by unique id; domains are sent only
		// to systems that support MultiTenancyUsed and are null for the rest.
		Map<String, List<McOperation<?>>> operationsBySystem = new HashMap<String, List<McOperation<?>>>();
		for (SystemState system : getSelectedSystems()) {
			List<McOperation<?>> operations = new LinkedList<McOperation<?>>();
			String domains = null;
			if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)) {
				domains = getSelectedDomains();
			}
			operations.add(McUserGroupOperationFactory.add(getUserGroupName(), getUserGroupRole(), getAccess() ? "yes" : "no", domains));
			operationsBySystem.put(system.getUniqueId(), operations);
		}
		return operationsBySystem;
	}
	
	public String getNewName() {
		// Valid only in edit mode, since getGroup is null otherwise; an unchanged name "ops"
		// yields null, while "ops2" yields "ops2".
		if (!getUserGroupName().equals(getGroup().getName())) {
			return getUserGroupName();
		}
		return null;
	}
	
	@Override
	protected JButton getActionButton() {
		return getJButtonCreate();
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
		return isCreateMode() ? Constants.ADD_BUTTON : Constants.UPDATE_BUTTON;
	}

	@Override
	protected JComponent[] getInputComponents() {
		// The role entry is whichever role component the panel shows, so the list matches the
		// visible fields.
		return new JComponent[] {
				getJTextUserGroupName(), getJComboDomain(), 
				getJComboLdapRole() != null ? getJComboLdapRole() : getJTextUserGroupRole(), 
				getJComboSystem(), getJCheckAccess()};
	}

	@Override
	protected ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.USER_GROUP;
	}

	@Override
	protected String getCreatedObjectParent(SystemState system, String objectId) {
		// The object id is returned unchanged as its own parent.
		return objectId;
	}

	@Override
	protected boolean isAllowedForSecAdmin() {
		return true;
	}
	

}
