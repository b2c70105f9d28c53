/*
 * Removes the selected users from their user groups, with one removal operation per user on the
 * system that owns that user. Users are grouped once by owning system. getOperationsBySystem then
 * walks the selected systems and emits a removeFromGroup for each of that system's users, using
 * the user's own group. The plain getOperations list is unused here and returns null. The only
 * input widget is the superclass's system combo. Validation blocks the action only when every
 * selected system is disconnected.
 */
package com.obtaren.dialogs.users;

import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.User;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class RemoveUsersFromGroup
extends XIVMassConfigInputDialogFrame<User>

{

	private static final long serialVersionUID = 12L;

	private JButton jButtonCreate;
	private JButton jButtonCancel;

	/**
	 * Built lazily on first use and reused afterwards, so the grouping reflects the object list as
	 * it stood at that first call.
	 */
	private Map<SystemState, Set<User>> usersPerSystem;

	/**
	 * Esc closes the dialog when either button has focus; it is attached as a key listener to both
	 * buttons.
	 */
	private final KeyAdapter keyAdapter = new KeyAdapter()
	{
		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				doClose();
			}	
		}
	};
	
	public RemoveUsersFromGroup(List<User> users){
		super(BundleManager.getInstance().getMessage(Resource.titles, "REMOVE_USER_FROM_USER_GROUP"), 1, users);
		initialize();
	}
	
	private Map<SystemState, Set<User>> getUsersPerSystem()
	{
		if (usersPerSystem == null)
		{
			List<User> users = getObjects();
			usersPerSystem = new HashMap<SystemState, Set<User>>();
			for (User user : users)
			{
				// Example: users a and b on S1 and c on S2 give {S1: {a, b}, S2: {c}}. The sets
				// are HashSets, so the order of a system's operations is not fixed.
				if (usersPerSystem.get(user.getOwnerSystemState()) == null)
				{
					usersPerSystem.put(user.getOwnerSystemState(), new HashSet<User>());
				}
				usersPerSystem.get(user.getOwnerSystemState()).add(user);
			}
		}
		return usersPerSystem;
	}

	private void initialize(){
		// The panel is installed before hot keys bind to it, and the confirm button is validated
		// last, once everything exists.
		setContentPane(getJPanelAllCC());
		stopOnError = false;
		configureHotKeys();
		validateConfirmButton();
	}
	
	@Override
	protected int getMaxNameWidth() 
	{
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.TITLE_SYSTEM + " *"));
	}

	private void configureHotKeys(){
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0,getContentPanel())
		{
			private static final long serialVersionUID = 12L;
			public void actionPerformed( ActionEvent evt )
			{	
				// Enter is routed through the superclass hot-key handler rather than a button of
				// this class.
				handleHotKeys(KeyEvent.VK_ENTER);	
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
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	private JButton getJButtonCreate() {
		if (jButtonCreate == null) 
		{
			jButtonCreate = new XIVDialogButton( bfm, getButtonWidth());
			jButtonCreate.setText( getActionButtonText() );
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new ActionListener() 
			{
				public void actionPerformed( ActionEvent e )
				{
					processAction();
				}});
			jButtonCreate.addKeyListener(keyAdapter);
		}
		return jButtonCreate;
	}

	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = super.getJPanelAllCC();
			jPanelAllCC.setOpaque(false);

		}
		return jPanelAllCC;
	}

	@Override
	protected ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.USER;
	}


	@Override
	protected String getMcActionTitleId() {
		return "MC_LOG_TITLE_USER_REMOVE_GROUP";
	}

	@Override
	protected List<McOperation<?>> getOperations() 
	{
		// Returns null; the work is supplied per system by getOperationsBySystem.
		return null;
	}
	
	@Override
	protected Map<String, List<McOperation<?>>> getOperationsBySystem()
	{
		Map<String, List<McOperation<?>>> operations = new HashMap<String, List<McOperation<?>>>();
		// Operations per system :
		for (SystemState system : getSelectedSystems())
		{
			// The list for a system is created on its first user, so the map is keyed by system
			// unique id with one removeFromGroup per user that system owns.
			for ( User user : getUsersPerSystem().get(system)  )
			{
				if (operations.get(system.getUniqueId()) == null)
				{
					operations.put(system.getUniqueId(), new LinkedList<McOperation<?>>());
				}
				operations.get(system.getUniqueId()).add(McUserOperationFactory.removeFromGroup(user.getName(), user.getGroup()));
			}
		}
		return operations;
	}

	@Override
	protected void doExtarSystemSelectionChange()
	{

	}

	@Override
	protected JButton getActionButton() 
	{
		return getJButtonCreate();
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
		return Constants.START_BUTTON;
	}

	@Override
	protected JComponent[] getInputComponents() {
		return new JComponent[] {getJComboSystem()};
	}

	@Override
	protected void checkForErrors()
	{
		String msg = null;
		JComponent compToMark = null;

		// The flag stays true only if every selected system is disconnected. Example: S1 connected
		// and S2 disconnected clears it, so no error. With no systems selected the loop never runs
		// and the error is raised.
		boolean isAllSystemDisconnected = true;
		for ( SystemState sys : getSelectedSystems() )
		{
			if(msg != null)
			{
				break;
			}
			isAllSystemDisconnected = isAllSystemDisconnected && !sys.isConnected();
		}

		if(msg == null && isAllSystemDisconnected)
		{
			msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
		}
		// compToMark is never set, so the result carries the message without marking any field.
		lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(compToMark, msg, null );
	}

	@Override
	protected JComponent getFirstFocusedComponent()
	{
		return getJComboSystem();
	}

	@Override
	protected String getCreatedObjectParent(SystemState system, String objectId){
		// Removal creates nothing, so no parent is reported.
		return "";
	}

	@Override
	protected boolean isAllowedForSecAdmin() 
	{
		return true;
	}
	
	@Override
	protected boolean isPrepparationNeeded(SystemState[] targetSystems) 
	{
		return true;
	}

	@Override
	protected boolean shouldRunSingleCommandMode() {
		return false;
	}

}
