/*
 * Collects a new user's name, password, category, optional user group, email and phone, and turns
 * them into add-user operations for one or more selected systems. The constructor calls
 * initialize, which builds every field lazily through getJPanelAllCC. Listeners on the category
 * combo, and the domain and system selection hooks, keep the user-group list, the category list
 * and the domain combo in step with each other. checkForErrors checks the fields in a fixed order
 * and stores the first failure in lastValidityCheckResult. getOperations, getOperationsBySystem
 * and getCreatedObjectParent then read the same widget state, including the userGroupsAreAvailable
 * flag that refillComboUserGroup keeps current.
 */
package com.obtaren.dialogs.users;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVPhoneField;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.MenuBarPopupMenus;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidLengthFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McUserOperationFactory;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.UserUtils;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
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
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

/**
 * Typed on User for the mass-config input frame; the overrides below give that base class its
 * widgets, its operations and its validation result, while the base class supplies the system and
 * domain combos and the selected systems.
 */
public class CreateUser extends
        XIVMassConfigInputDialogFrame<User> {

	/**
	 * Tooltip texts read once from the titles bundle when the class loads; they are shown when the
	 * user-group or domain combo is disabled for the chosen category.
	 */
	private static final String USER_GROUP_ALLOWED_FOR_APPLICATION_ADMIN = BundleManager
			.getInstance()
			.getMessage(Resource.titles,
					"USER_GROUP_ALLOWED_FOR_APPLICATION_ADMIN");

	private static final String DOMAIN_IS_NOT_ALLOWED_FOR_SECURITY_ADMIN = BundleManager
			.getInstance().getMessage(Resource.titles,
					"DOMAIN_IS_NOT_ALLOWED_FOR_SECURITY_ADMIN");

	private static final String DOMAIN_IS_NOT_ALLOWED_FOR_OPS_ADMIN = BundleManager
			.getInstance().getMessage(Resource.titles,
					"DOMAIN_IS_NOT_ALLOWED_FOR_OPS_ADMIN");

	private static final long serialVersionUID = 12L;

	private JPanel jPanelAllCC;

	private JButton jButtonCreate;

	private JButton jButtonCancel;

	private JLabel jLabelUser;

	private JTextField jTextUser;

	private JLabel jLabelNew;

	private JPasswordField jTextNew;

	private JLabel jLabelConfirm;

	private JPasswordField jTextConfirm;

	private JLabel jLabelCategory;

	private XIVComboBox jComboCategory;

	private JLabel jLabelUserGroup;

	private XIVHierarchyFilterComboBox jComboUserGroup;

	/**
	 * Fixed first entry of every user-group list, created once and shared by all cached lists, so
	 * that setSelectedObject(noneGroupItem) finds it again after any refill.
	 */
	private UserGroupWrapper noneGroupItem;

	/**
	 * True when the list last put in the user-group combo holds at least one real group besides
	 * noneGroupItem; the operation builders and getCreatedObjectParent send a group name only when
	 * it is true.
	 */
	private boolean userGroupsAreAvailable;

	private JLabel jLabelEmail;

	private JTextField jTextEmail;

	private JLabel jLabelPhone;

	private XIVPhoneField jTextPhone;

	/**
	 * Set by initAllSystems; when not empty, its first group is selected in the user-group combo
	 * after that combo is built.
	 */
	private List<UserGroup> preSelectedGroups;

	/**
	 * Created on the first refill; maps the key built in refillComboUserGroup to the wrapper list
	 * made for it.
	 */
	private HashMap<String, ArrayList<UserGroupWrapper>> groupsCache = null;

	private List<SystemState> changedSystems = null;

	public CreateUser(SystemState system, List<UserGroup> userGroups,
			boolean withDomains) {

		super(Constants.US_TITLE, withDomains ? 9 : 8, userGroups, null,
				withDomains, new SystemState[0]);
		// currentSystem has to be set before initialize, because building the user-group combo
		// calls refillComboUserGroup, which builds its cache key from currentSystem.
		this.currentSystem = system;
		initialize();
	}

	@Override
	protected void doDomainChangedAction() {
		refillComboUserGroup();
	}

	@Override
	public void initAllSystems(Object initSystemsParameter) {
		// Unchecked cast: the parameter is taken to be a list of user groups or null.
		this.preSelectedGroups = (List<UserGroup>) initSystemsParameter;
		// When objects are being updated, or no groups were pre-selected, the base class picks the
		// systems; otherwise the system set is rebuilt from the systems of the pre-selected
		// groups.
		if(isUpdate() || Util.isEmpty(this.preSelectedGroups)){
			super.initAllSystems(null);
		} else {
			this.allSystems = new HashSet<SystemState>();
			initSystemsFromListOfXIVObjects(this.preSelectedGroups);
		}
	}

	/**
	 * True when the base class already holds objects, which happens when existing objects are
	 * being updated.
	 */
	private boolean isUpdate() {
		return !Util.isEmpty(getObjects());
	}

	/**
	 * Order matters: extraInit runs first, the content pane is built next, and only then is Enter
	 * bound to the content panel and the current system taken from the system combo.
	 */
	private void initialize() {

		extraInit();

		this.setContentPane(getJPanelAllCC());

		configureHotKeys();

		setCurrentSystemFromCB();
	}

	private void configureHotKeys() {
		// Enter pressed anywhere in the content panel goes to handleHotKeys as VK_ENTER.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};

	}

	/**
	 * The label column is as wide as the widest label text, each measured with " *" appended, and
	 * never narrower than the base minimum. The password label includes the current system's
	 * minimum and maximum password length, so the width changes with those values.
	 */
	@Override
	protected int getMaxNameWidth() {
		return Math.max(
				super.getMinNameWidth(),
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
						Constants.US_NAME + " *", BundleManager.getInstance()
								.getMessage(Resource.titles,
										"CP_NEW_LIMITED",
										XIVState.getCurrentSystem()
												.getMinPassLength(),
										XIVState.getCurrentSystem()
												.getMaxPassLength()) + " *",
						Constants.CP_CONFIRM + " *", Constants.US_CATEGORY
								+ " *", Constants.US_UG + " *",
						Constants.USE_ACCESS + " *", Constants.US_EMAIL + " *",
						Constants.US_PHONE + " *", Constants.US_DOMAIN + " *"));
	}

	/**
	 * Built on first call only; Cancel closes the dialog, and Esc on the button also closes it
	 * through the shared key adapter.
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, getButtonWidth());
			jButtonCancel.setText(getCancelButtonText());
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(defaultEscCloseKeyAdapter);

		}
		return jButtonCancel;
	}

	/**
	 * Registered as the default button, so Enter can press it; a click runs processAction.
	 */
	private JButton getJButtonCreate() {
		if (jButtonCreate == null) {
			jButtonCreate = new XIVDialogButton(bfm, getButtonWidth());
			jButtonCreate.setText(getActionButtonText());
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					processAction();
				}
			});
			jButtonCreate.addKeyListener(defaultEscCloseKeyAdapter);

		}
		return jButtonCreate;
	}

	/**
	 * Takes the base panel and appends seven label and field pairs in display order. The label
	 * height is 21, and the width comes from getMaxNameWidth. Only the name and the two password
	 * labels get the extra true flag.
	 */
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = super.getJPanelAllCC();
			jPanelAllCC.setOpaque(false);
			Dimension labelD = new Dimension(this.getMaxNameWidth(), 21);
			this.jLabelUser = StorageUtil.getLabel(Constants.US_NAME, labelD, true);
			this.jLabelNew = StorageUtil.getLabel(BundleManager.getInstance()
					.getMessage(Resource.titles, "CP_NEW_LIMITED",
							XIVState.getCurrentSystem().getMinPassLength(),
							XIVState.getCurrentSystem().getMaxPassLength()), labelD, true);
			this.jLabelConfirm = StorageUtil.getLabel(Constants.CP_CONFIRM, labelD, true);
			this.jLabelCategory = StorageUtil.getLabel(Constants.US_CATEGORY, labelD);
			this.jLabelUserGroup = StorageUtil.getLabel(Constants.US_UG, labelD);
			this.jLabelEmail = StorageUtil.getLabel(Constants.US_EMAIL, labelD);
			this.jLabelPhone = StorageUtil.getLabel(Constants.US_PHONE, labelD);
			jPanelAllCC.add(jLabelUser, null);
			jPanelAllCC.add(getJTextUser(), null);
			jPanelAllCC.add(jLabelNew, null);
			jPanelAllCC.add(getJTextNew(), null);
			jPanelAllCC.add(jLabelConfirm, null);
			jPanelAllCC.add(getJTextConfirm(), null);
			jPanelAllCC.add(jLabelCategory, null);
			// The category combo is built before the user-group combo, but its listener creates
			// the user-group combo on demand, so the order of these calls is not critical.
			jPanelAllCC.add(getJComboCategory(), null);
			jPanelAllCC.add(jLabelUserGroup, null);
			jPanelAllCC.add(getJComboUserGroup(), null);
			jPanelAllCC.add(jLabelEmail, null);
			jPanelAllCC.add(getJTextEmail(), null);
			jPanelAllCC.add(jLabelPhone, null);
			jPanelAllCC.add(getJTextPhone(), null);
		}
		return jPanelAllCC;
	}

	private JTextField getJTextUser() {
		if (jTextUser == null) {
			jTextUser = new JTextField();
			XIVLayout.setComponentSize(jTextUser, XIVLayout.dialogField);
			jTextUser.addKeyListener(defaultEscCloseKeyAdapter);
			jTextUser.addFocusListener(defaultButtonSelectionKeeper);
			// The accessible name lets UI automation find the field.
			AutomationUtils.setAccessibleName(jTextUser, "JtextField| name");
        }
		return jTextUser;
	}

	private JPasswordField getJTextNew() {
		if (jTextNew == null) {
			jTextNew = new JPasswordField();
			XIVLayout.setComponentSize(jTextNew, XIVLayout.dialogField);
			jTextNew.addKeyListener(defaultEscCloseKeyAdapter);
			jTextNew.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextNew, "JTextField| Password field");
			// Both password fields get the same length cap, so the new password and its
			// confirmation accept the same number of characters.
			setPasswordDocument(jTextNew);
		}
		return jTextNew;
	}

	/**
	 * Installs a document filter that rejects input past the current system's maximum password
	 * length. The minimum length is not enforced while typing; checkForErrors checks it through
	 * isValidXivUserPassword.
	 */
	private void setPasswordDocument(final JPasswordField passwordField) {
		XIVDocFilter lengthDocFilter = new XIVDocFilter(
				new ValidLengthFilter(XIVState.getCurrentSystem()
						.getMaxPassLength()));
		((AbstractDocument) passwordField.getDocument())
				.setDocumentFilter(lengthDocFilter);
	}


	private JPasswordField getJTextConfirm() {
		if (jTextConfirm == null) {
			jTextConfirm = new JPasswordField();
			XIVLayout.setComponentSize(jTextConfirm, XIVLayout.dialogField);
			jTextConfirm.addKeyListener(defaultEscCloseKeyAdapter);
			jTextConfirm.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextConfirm, "JtextField| confirm password");
			setPasswordDocument(jTextConfirm);
		}
		return jTextConfirm;
	}


	/**
	 * Built once. Real groups are shown in bold and the none entry is not. The list is filled as
	 * soon as the combo exists.
	 */
	private XIVHierarchyFilterComboBox getJComboUserGroup() {
		if (jComboUserGroup == null) {
			jComboUserGroup = new XIVHierarchyFilterComboBox(
					"NONE_COMBO_BOX", "ComboBox| User group");
			jComboUserGroup.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist() {
				@Override
				public boolean isBold(boolean isSelected, Object itemObject, String itemName,
						boolean isActive, boolean isParent) {
					return ((UserGroupWrapper) itemObject).isGroup();
				}
			});
			XIVLayout.setComponentSize(jComboUserGroup, XIVLayout.dialogField);
			jComboUserGroup.setEnabled(false); // Disabled until User
												// Category "Application Admin" is chosen
			jComboUserGroup.setToolTipText(USER_GROUP_ALLOWED_FOR_APPLICATION_ADMIN);
			// While the popup is open, keys stay with the popup; otherwise they go to
			// handleHotKeys, so Enter can submit from the combo.
			jComboUserGroup.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
				    if (jComboUserGroup.isPopupVisible()) {
				        return;
				    }
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboUserGroup.addFocusListener(defaultButtonSelectionKeeper);
			refillComboUserGroup();
			// Select User Group if it was pre-selected
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (!Util.isEmpty(preSelectedGroups)) {
						UserGroup preSelectedGroup = preSelectedGroups.get(0);
						getJComboCategory().setSelectedItem(UserCategories.USER_APPLICATION_ADMIN);
						UserGroupWrapper wrapper = new UserGroupWrapper(preSelectedGroup
								.getName(), true);
						jComboUserGroup.setSelectedObject(wrapper);
					}
				}
			});
		}
		return jComboUserGroup;
	}

	/**
	 * Item type of the user-group combo: the name is the display text, and isGroup is false only
	 * for noneGroupItem. As an inner class it holds its dialog, and equality includes that dialog.
	 */
	private class UserGroupWrapper {
		private String name;
		private boolean isGroup;

		public UserGroupWrapper(String name, boolean isGroup) {
			this.name = name;
			this.isGroup = isGroup;
		}

		public String getName() {
			return name;
		}

		public boolean isGroup() {
			return isGroup;
		}

		@Override
		public String toString() {
			return name;
		}

		/**
		 * Agrees with equals by hashing the same three parts; 1231 and 1237 are the values
		 * Boolean.hashCode gives for true and false.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + (isGroup ? 1231 : 1237);
			result = prime * result + (name == null ? 0 : name.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof UserGroupWrapper)) {
				return false;
			}
			UserGroupWrapper other = (UserGroupWrapper) obj;
			// Wrappers from two different dialogs are never equal, even with the same name and
			// flag.
			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			if (isGroup != other.isGroup) {
				return false;
			}
			if (name == null) {
				if (other.name != null) {
					return false;
				}
			} else if (!name.equals(other.name)) {
				return false;
			}
			return true;
		}

		private CreateUser getOuterType() {
			return CreateUser.this;
		}

	}

	/**
	 * Fills the user group combo with the group names common to every selected system, filtered by
	 * the selected domain. Lists are cached per system, selected systems and domain, so going back to an earlier
	 * selection reuses the list built before. Returns at once until the combo exists.
	 */
	private void refillComboUserGroup() {
		if (jComboUserGroup == null) {
			return;
		}

		if (groupsCache == null) {
			groupsCache = new HashMap<String, ArrayList<UserGroupWrapper>>();
		}

		String key;
		if (this.currentSystem == null) {
			key = "-MSG-";
		} else {
			key = this.currentSystem.getUniqueId();
		}

		String selectedDomain = getSelectedDomains();

        // The key is the current system's unique id (or "-MSG-" when there is none) followed by
        // the unique ids of the selected systems and then the domain. A null domain adds the text
        // "null", so having no domain still gets its own cache entry.
        for (SystemState selected : getSelectedSystems()) {
            key += "|" + selected.getUniqueId();
        }
        key += "#" + selectedDomain;

		ArrayList<UserGroupWrapper> list = null;

		// On a cache hit the flag is recomputed as size > 1, because index 0 always holds
		// noneGroupItem; for example, [none, g1] gives true and [none] gives false.
		if (groupsCache.containsKey(key)) {
			list = groupsCache.get(key);
			userGroupsAreAvailable = list.size() > 1;
		} else {
            // Three domain modes: no domain keeps groups in the global scope, "*" keeps groups in
            // any domain, and any other value keeps groups in that one domain.
            boolean isNdso = selectedDomain == null; //Multitenancy not supported
            boolean isAllDomains = "*".equals(selectedDomain);
            boolean isSpecificDomain = !isNdso && !isAllDomains;

			HashMap<String, ArrayList<String>> groupToSystemsMap = new HashMap<String, ArrayList<String>>();
			for (XIVAbstractObject obj : ObjectsManager
					.getInstance()
					.getObjectsByType(getSelectedSystems(),
							ObjectsManager.ObjectType.USER_GROUP)) {

				UserGroup group = (UserGroup) obj;

                // A group is skipped only when its owner system supports multitenancy and the
                // group fails the current domain mode; groups on other systems always pass.
                if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(group.getOwnerSystemState()) //If the system doesn't support multitenancy all groups are displayed
                        && !((isNdso && group.isInGlobal())
                        || (isAllDomains && group.isInAnyDomain())
                        || (isSpecificDomain && group.isInDomain(selectedDomain))
                )) {
                    continue;
                }

                ArrayList<String> groupSystems;
				// Collects, for each group name, the owner system ids of every group with that
				// name across the selected systems.
				if (groupToSystemsMap.containsKey(group.getName())) {
					groupSystems = groupToSystemsMap.get(group.getName());
				} else {
					groupSystems = new ArrayList<String>();
				}
				groupSystems.add(group.getOwnerSystemId());
				groupToSystemsMap.put(group.getName(), groupSystems);
			}

			ArrayList<String> cGrps = new ArrayList<String>();
			// Keeps only names whose count equals the number of selected systems. Example: with
			// systems A and B selected, g1 on A and B gives 2 and is kept, while g2 only on A
			// gives 1 and is dropped. The names come from HashMap keys, so their order in the list
			// is not fixed.
			for (String k : groupToSystemsMap.keySet()) {
				if (groupToSystemsMap.get(k).size() == getSelectedSystems()
						.size())
					cGrps.add(k);
			}

			// Generate the list
			list = new ArrayList<UserGroupWrapper>(cGrps.size() + 1);

			// Made once and reused by later lists, which keeps the selection of noneGroupItem
			// working with every list.
			if (noneGroupItem == null) {
				noneGroupItem = new UserGroupWrapper("{!00!}"
						+ Constants.NO_VALUE, false);
			}
			list.add(noneGroupItem);

			// Reset before filling, so the flag ends true only when at least one common group was
			// added.
			userGroupsAreAvailable = false;

			for (String ug : cGrps) {
				list.add(new UserGroupWrapper(ug, true));
				if (!userGroupsAreAvailable) {
					userGroupsAreAvailable = true;
				}
			}
			// Stored under the key, so returning to the same system, selection and domain reuses
			// this list object.
			groupsCache.put(key, list);
		}

		// Both branches leave list non-null, so the combo content is always replaced here.
		if (list != null) {
			jComboUserGroup.setContent(XIVHierarchyFilterComboBox.buildBasicList(list), true);
		}

	}

	/**
	 * Built once, with the categories offered for the selected systems. The action listener keeps
	 * the user-group combo and the domain combo in step with the chosen category.
	 */
	private XIVComboBox getJComboCategory() {
		if (jComboCategory == null) {
			jComboCategory = new XIVComboBox(UserCategories
					.getGUIUserCategories(getSelectedSystems()), null);
			XIVLayout.setComponentSize(jComboCategory, XIVLayout.dialogField);
			jComboCategory.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Does nothing while no item is selected, for example after the list has been
					// emptied.
					if (jComboCategory.getSelectedItem() != null) {
						// Any category other than application admin resets the group to the none
						// entry, so a group chosen earlier is not kept.
						if (!jComboCategory.getSelectedItem().toString()
								.equals(UserCategories.USER_APPLICATION_ADMIN))
							getJComboUserGroup()
									.setSelectedObject(noneGroupItem);

						setDomainComboState();

                        // The group list is refilled only for application admin. The combo is
                        // enabled only for that category, and not when the user is security admin
                        // on all selected systems; the tooltip is picked by the same two tests, in
                        // the same order.
                        boolean isJComboUserGroupEnabled = jComboCategory.getSelectedItem().toString().equals(UserCategories
                                .USER_APPLICATION_ADMIN);
                        if (isJComboUserGroupEnabled) {
                            refillComboUserGroup();
                        }
						boolean isUserSecAdminOnAllSystem = MenuBarPopupMenus
								.isAllSystemsSecAdmin(getSelectedSystems());
                        getJComboUserGroup().setEnabled(
                                isJComboUserGroupEnabled && !isUserSecAdminOnAllSystem);
						if (!isJComboUserGroupEnabled) {
                            getJComboUserGroup().setToolTipText(
                                    USER_GROUP_ALLOWED_FOR_APPLICATION_ADMIN);
						} else if (isUserSecAdminOnAllSystem) {
                            getJComboUserGroup()
									.setToolTipText(
											BundleManager
													.getInstance()
													.getMessage(
															Resource.tooltips,
															ActionReasons.ReasonIDs.NOT_PERMITED
																	.toString()));
						} else {
                            getJComboUserGroup().setToolTipText(null);
						}

					}

				}
			});
			jComboCategory.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
				    if (jComboCategory.isPopupVisible()) {
				        return;
				    }
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboCategory.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboCategory;
	}

	/**
	 * Security admin and ops admin users get no domain: the domain combo is set to NO_VALUE,
	 * disabled, and given a tooltip that names the category. Any other category enables the combo
	 * again and clears the tooltip. Does nothing before the category combo exists.
	 */
	public void setDomainComboState() {
		if (this.jComboCategory != null) {
			boolean isSecAdmin = jComboCategory.getSelectedItem().toString()
					.equals(UserCategories.USER_SECURITY_ADMIN);
			boolean isOpsAdmin = jComboCategory.getSelectedItem().toString()
					.equals(UserCategories.USER_OPS_ADMIN);
			if (isSecAdmin || isOpsAdmin) {
				getJComboDomain().setSelectedObject(Constants.NO_VALUE);
				getJComboDomain().setEnabled(false);
				String tooltip = isSecAdmin ? DOMAIN_IS_NOT_ALLOWED_FOR_SECURITY_ADMIN
						: DOMAIN_IS_NOT_ALLOWED_FOR_OPS_ADMIN;
				getJComboDomain().setToolTipText(tooltip);
			} else {
				getJComboDomain().setEnabled(true);
				getJComboDomain().setToolTipText(null);
			}
		}
	}


	private JTextField getJTextEmail() {
		if (jTextEmail == null) {
			jTextEmail = new JTextField();
			XIVLayout.setComponentSize(jTextEmail, XIVLayout.dialogField);
			jTextEmail.addKeyListener(defaultEscCloseKeyAdapter);
			AutomationUtils.setAccessibleName(jTextEmail, "JtextField| email address");
			jTextEmail.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextEmail;
	}


	/**
	 * Two-part field with area and number; the key and focus methods take two listeners each, and
	 * the same one is passed twice.
	 */
	private XIVPhoneField getJTextPhone() {
		if (jTextPhone == null) {
			jTextPhone = new XIVPhoneField(null);
			XIVLayout.setComponentSize(jTextPhone, XIVLayout.dialogField);
			jTextPhone.addKeyListener(defaultEscCloseKeyAdapter, defaultEscCloseKeyAdapter);
			jTextPhone.addFocusListener(defaultButtonSelectionKeeper, defaultButtonSelectionKeeper);
		}
		return jTextPhone;
	}

	/**
	 * Focus starts in the user name field.
	 */
	@Override
	protected JComponent getFirstFocusedComponent() {
		return jTextUser;
	}

	@Override
	public List<SystemState> getChangedSystems() {
		return this.changedSystems;
	}

	@Override
	protected ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.USER;
	}

	@Override
	protected String getMcActionTitleId() {
		return "MC_LOG_TITLE_USER_ADD";
	}

	/**
	 * Builds one add-user operation from the form. Returns null for an ops admin when the
	 * selection mixes SDS and non-SDS systems, and when
	 * isAnySystemSupportingMultitenancyAndHasNoDomain returns true.
	 */
	@Override
	protected List<McOperation<?>> getOperations() {
		UserCategories.Category category = UserCategories.Category.getCategoryByDisplayString(jComboCategory.getSelectedItem().toString());

		if (UserCategories.Category.OPS_ADMIN.equals(category) && isSystemsSelectionContainsSDSAndNonSDSSystems()) {
			return null;
		}

		if (!isAnySystemSupportingMultitenancyAndHasNoDomain()) {
			List<McOperation<?>> operations = new LinkedList<McOperation<?>>();
			// The name, phone parts and email are trimmed; the password is passed exactly as
			// typed.
			String userName = jTextUser.getText().trim();
			UserGroupWrapper selectedUG = (UserGroupWrapper) getJComboUserGroup().getSelectedObject() ;
			String selectedUGName = null;
			// A group name is sent only for application admin while real groups are available and
			// a real group is selected; the none entry leaves it null.
			if (getJComboCategory().getSelectedItem().toString().equals(UserCategories.USER_APPLICATION_ADMIN) && userGroupsAreAvailable) {
            	if (selectedUG.isGroup)
            		selectedUGName = selectedUG.getName();
			}
			String selectedDomain = getSelectedDomains();
			// A security admin is always created with no domain.
			if (jComboCategory.getSelectedItem().toString().equals(UserCategories.USER_SECURITY_ADMIN))
				selectedDomain = null;
			operations.add(McUserOperationFactory.addUser(userName,
					new String(getJTextNew().getPassword()),
					category.getSystemString(),
					selectedUGName,
					getJTextPhone().getAreaText().trim(),
					getJTextPhone().getPhoneText().trim(),
					getJTextEmail().getText().trim(),
					selectedDomain));
			return operations;
		} else {
			return null;
		}

	}

    /**
     * Builds a map from each selected system's unique id to its operation list. For an ops admin
     * on a non-SDS system the list is left empty, so the id is present but nothing runs there.
     */
    @Override
    protected Map<String, List<McOperation<?>>> getOperationsBySystem() {
		Map<String, List<McOperation<?>>> operationsBySystem = new HashMap<String, List<McOperation<?>>>();
        for (SystemState system : getSelectedSystems()) {
            List<McOperation<?>> operations = new LinkedList<>();
            UserCategories.Category category = UserCategories.Category
                    .getCategoryByDisplayString(jComboCategory.getSelectedItem()
                            .toString());
            if (UserCategories.Category.OPS_ADMIN.equals(category) && !system.isSDS()) {
                operationsBySystem.put(system.getUniqueId(), operations);
            } else {
                String userName = jTextUser.getText().trim();
                UserGroupWrapper selectedUG = (UserGroupWrapper) getJComboUserGroup()
                        .getSelectedObject();
                String selectedUGName = null;
                if (getJComboCategory().getSelectedItem().toString()
                        .equals(UserCategories.USER_APPLICATION_ADMIN)
                        && userGroupsAreAvailable) {
                    if (selectedUG.isGroup)
                        selectedUGName = selectedUG.getName();
                }
                String selectedDomain = getSelectedDomains();
                // Unlike getOperations, the domain is also dropped for each system that does not
                // support multitenancy, so a per-system call never carries a domain to such a
                // system.
                if (jComboCategory.getSelectedItem().toString()
                        .equals(UserCategories.USER_SECURITY_ADMIN) || !FeatureSupport.Feature.MultiTenancyUsed.isSupported(system))
                    selectedDomain = null;

                operations.add(McUserOperationFactory
                        .addUser(userName, new String(getJTextNew().getPassword()),
                                category.getSystemString(),
                                selectedUGName,
                                getJTextPhone().getAreaText().trim(),
                                getJTextPhone().getPhoneText().trim(),
                                getJTextEmail().getText().trim(),
                                selectedDomain));
                operationsBySystem.put(system.getUniqueId(), operations);
            }
        }
        return operationsBySystem;
	}

	/**
	 * Order matters: the group list is refilled for the new systems first, then the categories,
	 * and then the domain combo state, which depends on the category now selected.
	 */
	@Override
	protected void doExtarSystemSelectionChange() {
		refillComboUserGroup();
		refillComboUserCategory();
		setDomainComboState();
	}

	/**
	 * Replaces every category with those valid for the current system selection; the earlier
	 * choice is not carried over.
	 */
	private void refillComboUserCategory() {
		if (jComboCategory == null) {
			return;
		}
		jComboCategory.removeAllItems();
        String[] guiUserCategories = UserCategories.getGUIUserCategories(getSelectedSystems());
        for (String category : guiUserCategories) {
            jComboCategory.addItem(category);
        }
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
		return Constants.ADD_BUTTON;
	}

	/**
	 * Covers every input widget, including the base class's system and domain combos.
	 */
	@Override
	protected JComponent[] getInputComponents() {
		return new JComponent[] { getJComboSystem(), getJComboDomain(), getJComboCategory(),
				getJComboUserGroup(), getJTextConfirm(), getJTextEmail(),
				getJTextNew(), getJTextPhone(), getJTextUser() };
	}

	/**
	 * Reads the system name from the system combo when its item is a plain list item, and returns
	 * the LDAP mode of the first selected system with that machine name. With no match, or an item
	 * of another type, the result is false.
	 */
	private boolean isSelectedSystemLdapModeActive() {
		Collection<SystemState> selectedSystems = this.getSelectedSystems();
		Object selectedItem = this.getJComboSystem().getSelectedItem();
		String systemName = null;

		if (selectedItem instanceof XIVHierarchyFilterComboBox.PlainListItem) {
			systemName = ((XIVHierarchyFilterComboBox.PlainListItem) selectedItem).getValue();
		}

		for (SystemState selected : selectedSystems) {
			if (selected.getMachineName().equals(systemName)) {
				return selected.isLdapModeActive();
			}
		}

		return false;
	}

	/**
	 * Verifies that system state is valid and user defined properties are
	 * valid. Sets validation result.
	 */
	@Override
	protected void checkForErrors() {

		// One else-if chain, so only the first failing check is reported, in this order: LDAP,
		// category and domain rules, name, password, email, phone.
		JComponent invalidField = null;
		String msg = null;

		// While LDAP authentication is active on the chosen system, every other check is skipped
		// and the system combo is flagged.
		if (this.isSelectedSystemLdapModeActive()) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"LDAP_AUTHENTICATION_ACTIVE");
			invalidField = getJComboSystem();
		}

		else if (getJComboCategory().getSelectedItem().toString().equals(
				UserCategories.USER_SECURITY_ADMIN)
                && !isAnySystemSecAdminSupported()) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"SECURITY_ADMIN_IS_NOT_SUPPORTED");
			invalidField = getJComboCategory();
		} else
			if (getJComboCategory().getSelectedItem().toString().equals(
				UserCategories.USER_SIA) && !isAnySystemSIASupported()) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"SIA_IS_NOT_SUPPORTED");
			invalidField = getJComboCategory();
		} else if (getJComboCategory().getSelectedItem().toString().equals(
				UserCategories.USER_SIA)
				&& !getJComboDomain().isShowing()
                ) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"SIA_REQUIRES_DOMAIN_EXISTENCE");
			invalidField = getJComboCategory();
		} else if (getJComboCategory().getSelectedItem().toString().equals(
				UserCategories.USER_SIA)
                && !isAtLeastDomainSelected()) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"SIA_REQUIRES_DOMAIN");
			invalidField = getJComboDomain();
		} else if (StorageFunctions.isNameTooLong(getJTextUser().getText()
				.trim())) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"USER_NAME_TOO_LONG", 63);
			invalidField = getJTextUser();
        } else if (!getJComboCategory().getSelectedItem().toString()
				.equals(UserCategories.USER_SECURITY_ADMIN)
				&& MenuBarPopupMenus.isAllSystemsSecAdmin(getSelectedSystems())
                && !FeatureSupport.Feature.AdvancedSecadminCapabilities
						.isAtLeastOneSystemSupported(getSelectedSystems())) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"SECURITY_ADMIN_CAN_CREATE_SEC_ADMIN");
			invalidField = getJComboCategory();
        } else if (getJComboCategory().getSelectedItem().toString()
                .equals(UserCategories.USER_SECURITY_ADMIN)
				&& !UserCategories.isAnyGlobalDomainUser(getSelectedSystems())) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"DOMAIN_ADMIN_CANNOT_CREATE_SEC_ADMIN");
			invalidField = getJComboCategory();
		} else if (Util.isEmpty(getJTextUser().getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"USER_NAME_EMPTY");
			invalidField = getJTextUser();
		} else if (!StorageFunctions.isValidName(getJTextUser().getText()
				.trim())) {
			// Check username validity before checking existence in DB
			msg = XIVProperties.getInstance().getMessageProperty(
					"USER_NAME_INVALID");
			invalidField = getJTextUser();
		} else if (UserUtils.isUserExistOnAllSystem(getSelectedSystems(),
				getJTextUser().getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"USER_NAME_EXIST");
			invalidField = getJTextUser();
		} else if (!StorageFunctions.isValidXivUserPassword(new String(
				getJTextNew().getPassword()))) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"PASSWORD_INVALID",
					XIVState.getCurrentSystem().getMinPassLength(),
					XIVState.getCurrentSystem().getMaxPassLength());
			invalidField = getJTextNew();
		} else if (!new String(getJTextNew().getPassword())
				.equals(new String(getJTextConfirm().getPassword()))) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"CONFIRM_PASSWORD_INVALID");
			invalidField = getJTextNew();
		} else if (getJTextEmail().getText().length() > 0 &&
				!StorageFunctions.isValidEmail(getJTextEmail().getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"USER_EMAIL_INVALID", getJTextEmail().getText());
			invalidField = getJTextEmail();
		} else if (
				!getJTextPhone().isPhoneEmpty() && !getJTextPhone().isPhoneFilled()) {
			msg = XIVProperties.getInstance().getMessageProperty(
					getJTextPhone().getAreaText().isEmpty() ? "USER_PHONE_AREA_EMPTY" : "USER_PHONE_NUMBER_EMPTY",
							getJTextPhone().getAllText().trim());
			invalidField = getJTextPhone();
		} else if (
				!getJTextPhone().isPhoneEmpty() && !getJTextPhone().isValidPhone()) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"USER_PHONE_INVALID", getJTextPhone().getAllText().trim());
			invalidField = getJTextPhone();
		}

		// A null result means that every check passed.
		lastValidityCheckResult = (msg == null ? null : new ValidityCheckResult(invalidField, msg,
				null));

	}

    /**
     * False when the domain combo is hidden, has no selection, or shows an empty value or
     * NO_VALUE.
     */
    private boolean isAtLeastDomainSelected() {
        if (getJComboDomain().isShowing() && getJComboDomain().getSelectedItem() != null) {
            String selectedDomain = getJComboDomain().getSelectedItem().toString();
            return !Util.isEmpty(selectedDomain) && !selectedDomain.equals(Constants.NO_VALUE);
        } else {
            return false;
        }
    }

    /**
     * One selected system with the feature is enough to return true.
     */
    private boolean isAnySystemSecAdminSupported() {
		for (SystemState sys : getSelectedSystems()) {
			if (FeatureSupport.Feature.SEC_ADMIN_SUPPORTED.isSupported(sys)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same any-system rule as above, for the storage integration admin feature.
	 */
	private boolean isAnySystemSIASupported() {
		for (SystemState sys : getSelectedSystems()) {
			if (FeatureSupport.Feature.StorageIntegraionAdmin.isSupported(sys)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Applies the same group rule as the operation builders, then looks up that group by name on
	 * the given system. Returns its unique id, or "" when no group was chosen or the system has no
	 * group of that name.
	 */
	@Override
	protected String getCreatedObjectParent(SystemState system, String objectId) {
		UserGroupWrapper selectedUG = ((UserGroupWrapper) getJComboUserGroup()
				.getSelectedObject());
		String selectedUGName = null;
		if (getJComboCategory().getSelectedItem().toString().equals(
				UserCategories.USER_APPLICATION_ADMIN)
				&& userGroupsAreAvailable) {
			if (selectedUG.isGroup)
				selectedUGName = selectedUG.getName();
		}
		XIVAbstractObject object = selectedUGName == null ? null
				: ObjectsManager.getInstance().getObjectByName(system,
						ObjectsManager.ObjectType.USER_GROUP, selectedUGName);
		return object != null ? object.getUniqueId() : "";
	}

	@Override
	protected boolean isAllowedForSecAdmin() {
		return true;
	}

}
