/*
 * Adds a list of users, who may belong to different systems, to a single user group chosen from a
 * combo box. Users are bucketed by their owning system, and the combo offers only the group names
 * available on every selected system. When the action runs, getOperationsBySystem builds one
 * add-to-group operation per user, keyed by the system's unique id. Validation rejects the action
 * only when all selected systems are disconnected. The combo is refilled whenever the system
 * selection changes.
 */
package com.obtaren.dialogs.users;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McUserOperationFactory;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AddUsersToGroup extends XIVMassConfigInputDialogFrame<User> {

	private static final long serialVersionUID = 12L;
	private JButton jButtonCreate;
	private JButton jButtonCancel;
	
	private JLabel jLabelGroup;
	private JComboBox jComboGroup;
	
	/**
	 * A lazily built cache that maps each owning system to its users. It is filled once from
	 * getObjects and never rebuilt afterwards.
	 */
	private Map<SystemState, Set<User>> usersPerSystem;
	
	private final KeyAdapter keyAdapter = new KeyAdapter(){
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE){
				doClose();
			}
		}
	};
	
	public AddUsersToGroup(List<User> users) {
		super(BundleManager.getInstance().getMessage(Resource.titles,
				"SELECT_USER_GROUP"), 2, users);
		initialize();
	}
	
	/**
	 * Buckets users by owner system. Users a and b on S1 with user c on S2 give {S1: {a, b}, S2:
	 * {c}}.
	 */
	private Map<SystemState, Set<User>> getUsersPerSystem(){
		if (usersPerSystem == null){
			final List<User> users = getObjects();
			
			usersPerSystem = new HashMap<SystemState, Set<User>>();
			
			for (User user : users) {
				if (usersPerSystem.get(user.getOwnerSystemState()) == null){
					usersPerSystem.put(user.getOwnerSystemState(), new HashSet<User>());
				}
				
				usersPerSystem.get(user.getOwnerSystemState()).add(user);
			}	
		}
		
		return usersPerSystem;
	}
	
	private void initialize() {
		setContentPane(getJPanelAllCC());

		stopOnError = false; //we want to execute the command for ALL systems
		
		configureHotKeys();
		
		validateConfirmButton();
	}	

	protected int getMaxNameWidth(){
		return Math.max(super.getMinNameWidth(), 
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
				Constants.US_UG + " *",
				Constants.TITLE_SYSTEM + " *"));
	}
	
	
	private void configureHotKeys() {
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}
	
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, getButtonWidth());
			jButtonCancel.setText(getCancelButtonText());
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AddUsersToGroup.this.doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	private JButton getJButtonCreate() {
		if (jButtonCreate == null) {
			jButtonCreate = new XIVDialogButton(bfm, getButtonWidth());
			jButtonCreate.setText(getActionButtonText());
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AddUsersToGroup.this.processAction();
				}
			});
			jButtonCreate.addKeyListener(keyAdapter);
		}
		return jButtonCreate;
	}
	
	
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = super.getJPanelAllCC();
			jPanelAllCC.setOpaque(false);
			
			jLabelGroup = StorageUtil.getLabel(Constants.US_UG,
					getNameLabelDimension());

			jPanelAllCC.add(jLabelGroup, null);
			jPanelAllCC.add(getJComboGroup(), null);
		}
		return jPanelAllCC;
	}
	
	private JComboBox getJComboGroup(){
		if (jComboGroup == null){
			// The initial items come from getAllCommonGroups for the systems selected when the
			// combo is first built.
			jComboGroup = new XIVComboBox(new Vector<Object>(getAllCommonGroups()), null);
			XIVLayout.setComponentSize(jComboGroup, XIVLayout.dialogField);
			jComboGroup.setMaximumRowCount(6);
			// Selects the first group when any exist, so the action has a group to use without any
			// user choice.
			if (jComboGroup.getItemCount() > 0) {
				jComboGroup.setSelectedIndex(0);
			}
			jComboGroup.addKeyListener(new KeyAdapter() {

				public void keyPressed(KeyEvent e) {
					// While the popup is open, keys are left to the combo itself so that arrows
					// and Enter pick an item instead of triggering dialog hot keys.
					if (jComboGroup.isPopupVisible()) {
						return;
					}

					handleHotKeys(e.getKeyCode());

				}
			});
			jComboGroup.addFocusListener(defaultButtonSelectionKeeper);
		}
		
		return jComboGroup;
	}

	@Override
	protected ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.USER;
	}

	@Override
	protected String getAttributeValueForUngroupedObjects() {
		return "";
	}

	@Override
	protected String getMcActionTitleId() {
		return "MC_LOG_TITLE_USER_MOVE";
	}

	@Override
	protected List<McOperation<?>> getOperations() {
		// Returns null because the work is supplied per system through getOperationsBySystem.
		return null;
	}

	
	/**
	 * With users a and b on system S1 and group G selected, the map holds {uniqueId(S1):
	 * [addToGroup(a, G), addToGroup(b, G)]}. The group is read from the combo at the time this
	 * method runs.
	 */
	@Override
	protected Map<String, List<McOperation<?>>> getOperationsBySystem() {
		Map<String, List<McOperation<?>>> operations = new HashMap<String, List<McOperation<?>>>();
		
		//add operations for each user we need to move
		for (final SystemState system : getSelectedSystems()) {
			for (final User user : getUsersPerSystem().get(system)) {
				if (operations.get(system.getUniqueId()) == null){
					operations.put(system.getUniqueId(), new LinkedList<McOperation<?>>());
				} 
				
				operations.get(system.getUniqueId()).add(McUserOperationFactory.addToGroup(user.getName(), (String)getJComboGroup().getSelectedItem()));
			}	
		} 
		
		return operations;
	}

	/**
	 * The common group list depends on which systems are selected, so it is rebuilt on every
	 * selection change.
	 */
	protected void doExtarSystemSelectionChange(){
		this.refillJComboGroup();
	}
	
	private void refillJComboGroup(){
		List<String> groups = getAllCommonGroups();
		if (groups == null) {
			groups = new LinkedList<String>();
		}
		
		getJComboGroup().removeAllItems();
		
		// Sorted in natural String order, which is case sensitive, before the combo is refilled.
		Collections.sort(groups);
		
		for (String group : groups){
			getJComboGroup().addItem(group);
		}
	}

	/**
	 * The first selected system seeds the list, and retainAll then narrows it for each further
	 * system. S1 {G1, G2, G3} and S2 {G2, G3, G4} give [G2, G3], kept in S1's order. With no
	 * selected systems the result is null. Each system's user count is passed along to the lookup.
	 */
	public List<String> getAllCommonGroups(){
		if (getUsersPerSystem() == null){
			return new LinkedList<String>();
		}
		List<String> groups = null;
		
		for (SystemState system : getSelectedSystems()) {
			if (groups == null){
				groups = new LinkedList<String>();
				groups.addAll(Arrays.asList(StorageFunctions.getAvailableUserGroupsNames(system, getUsersPerSystem().get(system).size())));
			}else{
				groups.retainAll(Arrays.asList(StorageFunctions.getAvailableUserGroupsNames(system, getUsersPerSystem().get(system).size())));
			}
		}
		
		return groups;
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
		return Constants.MOVE_BUTTON;
	}

	@Override
	protected JComponent[] getInputComponents() {
		return new JComponent[]{getJComboSystem(), getJComboGroup()};
	}
	
	/**
	 * Sets lastValidityCheckResult to null when at least one selected system is connected.
	 * Otherwise it holds a result with the disconnected-system tooltip and no component to mark.
	 * With zero selected systems, the flag stays true and the error is raised.
	 */
	@Override
	protected void checkForErrors() {
		String msg = null;
		JComponent compToMark = null;
		boolean isAllSystemDisconnected = true;

		for (SystemState sys : getSelectedSystems()) {
			if (msg != null) break;
			
			isAllSystemDisconnected = isAllSystemDisconnected && (!sys.isConnected());
		}

		//all selected systems are disconnected
		if (msg == null && isAllSystemDisconnected) {
			msg = XIVProperties.getInstance().getTooltipProperty(
					"NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
		}
		
		lastValidityCheckResult = (msg == null) ? null : new ValidityCheckResult(compToMark, msg, null);
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return getJComboGroup();
	}

	@Override
	protected boolean isAllowedForSecAdmin() {
		return true; //Allowed even for Sec Admin
	}

	/**
	 * Looks up the selected group by name among the system's user groups and returns its unique
	 * id, or an empty string when no such group is found.
	 */
	@Override
	protected String getCreatedObjectParent(SystemState system, String objectId) {
		final String groupId = (String) getJComboGroup().getSelectedItem();
		final XIVAbstractObject object = ObjectsManager.getInstance().getObjectByName(system, ObjectsManager.ObjectType.USER_GROUP, groupId);
		return (object != null ? object.getUniqueId() : "");
	}
}
