/*
 * A two-list move dialog for choosing which security admins receive shares of a recovery key,
 * along with the system and the minimum number of shares required. The constructors load the
 * existing share owners into selected and collect the connected selected systems before initialize
 * runs. getLeftList and getRightList split the admins between the two lists by name. updateLists
 * reads the right list back into newSelected and, when asked to, runs a generate or rekey command
 * through doGenerateKeys, closing the dialog on success. The system combo keeps currentSystem in
 * step, and spinner changes or refreshLeftList fire a DATA_CHANGED property change.
 */
package com.obtaren.sed.components;

import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Calendar.XIVSpinObject;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;
import com.obtaren.common.objects.RecoveryKey;
import com.obtaren.common.objects.User;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.sed.SEDCmd;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.UserUtils;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;

/**
 * Dialog for generating recovery key for systems' encryption.
 * From here The XIV administrator can generate a new recovery key by choosing which user get what share of the Key. 
 */
public class GenerateRecoveryKeyDialog extends XIVListsMoveDialog {

	/**
	 * Fired with old value null and new value TRUE, so PropertyChangeSupport delivers an event
	 * every time.
	 */
	public static final String			DATA_CHANGED	= "xiv_data_changed";
	private static final long			serialVersionUID	= 12L;
	private static final Logger			log			= Logger.getLogger(GenerateRecoveryKeyDialog.class);

	// fields
	private Vector<String>				selected;
	private DefaultListModel			unselectedUsers			= null;
	private DefaultListModel			selectedUsers			= null;
	private DefaultListModel			disableUsers			= null;
	/**
	 * Starts as the same Vector as selected, and updateLists replaces it with a fresh one.
	 */
	private Vector<String>				newSelected;
	private SystemState 				currentSystem;
	private List<User> 					allExistingSecAdminsList = new ArrayList<User>();
	private Collection<SystemState>		allSystems		= null;
	private JComboBox					jComboSystem			= null;

	private XIVSpinObject minRecoveryUsersSpinner;
	private RecoveryKey currentRecoveryKey = null;
	
	// ctors
	/**
	 * Construct a GenerateRecoveryKeyDialog.
	 * 
	 * @param system			which system's encryption keys to be generated.
	 */
	public GenerateRecoveryKeyDialog(SystemState system) {
		currentSystem = system;
		// With no current key, the spinner starts at 2 and doGenerateKeys uses the generate
		// command.
		currentRecoveryKey = SEDCmd.getCurrentRecoveryKey(system);
		Vector<String> existingKeyOwners = new Vector<String>();
		if (currentRecoveryKey!=null) {
			existingKeyOwners.addAll(currentRecoveryKey.getKeyShareOwners());
		}
		selected = existingKeyOwners;
		newSelected = existingKeyOwners;
		allSystems = new HashSet<SystemState>();
		// Only systems that still report isConnected go into the combo.
		for (SystemState sys: XIVState.getSelectedConnectedSystems()) {
			if (sys.isConnected()) {
				allSystems.add(sys);
			}
		}
		// get All existing security admins
		allExistingSecAdminsList.addAll(UserUtils.getAllSecurityAdmins(system));
		initialize();
	}

	/**
	 * This constructor sets no currentSystem or currentRecoveryKey. The combo therefore decides
	 * the system, the spinner starts at 2 and the generate command is used.
	 */
	public GenerateRecoveryKeyDialog(List<User> allExistingSecAdminsList, List<String> existingKeyOwners) {
		super();
		selected = new Vector<String>(existingKeyOwners);
		newSelected = selected;
		allSystems = new HashSet<SystemState>();
		for (SystemState sys: XIVState.getSelectedConnectedSystems()) {
			if (sys.isConnected()) {
				allSystems.add(sys);
			}
		}
		
		// The caller's list is kept by reference and replaces the default empty list.
		this.allExistingSecAdminsList = allExistingSecAdminsList;
		initialize();
	}
	
	/**
	 * Returns the new list of selected users ready to generate new key shares.
	 * 
	 * @return 		the new selected users list.
	 */
	public Vector<String> getNewSelected() {
		return getNewSelected(false);
	}

	/**
	 * Passing true rebuilds newSelected from the right list without running a command.
	 */
	public Vector<String> getNewSelected(boolean withUpdate) {
		if (withUpdate) {
			updateLists(false);
		}

		return newSelected;
	}
	
	public SystemState getSystem() {
		return currentSystem;
	}
	
	// Dialog implementation
	protected void updateLists(boolean withGenerate) {
    	
    	// add to new selected vector
    	newSelected = new Vector<String>();
    	// Builds a comma-separated list of names, adding the separator only before the last index.
    	// For example, a, b, c gives "a,b,c", and an empty list gives "".
    	StringBuffer newSelectedUsers = new StringBuffer();
    	for (int i = 0, size = jListRight.getModel().getSize(); i < size; i++) {
    		// Each right-list element's toString is taken as the user name.
    		String selection = jListRight.getModel().getElementAt(i).toString();
    		newSelected.add(selection);
    		newSelectedUsers.append(selection);
    		if (i < size-1) {
    			newSelectedUsers.append(",");
    		}
    	}

    	if (withGenerate) {
    		// The dialog closes only when runSetCommand reports success. On failure it stays open
    		// for another try.
    		boolean responce = doGenerateKeys(newSelectedUsers.toString());
    		if (responce) {
    			doClose();
    		}
    	}
    	
    }

	protected void updateLists() {
		updateLists(true);
	}
	
	private boolean doGenerateKeys(String selectedUsers) {
		log.debug("Going to generate recovery keys for users: "+selectedUsers);
		
		// rekey when a verified key exists, otherwise generate a new key
		String fullCommandPrefix = null;
		// An existing key that is not verified still takes the generate path.
		if (currentRecoveryKey!=null && currentRecoveryKey.isVerified()) {
			fullCommandPrefix = "encrypt_recovery_key_rekey ";
		} else {
			fullCommandPrefix = "encrypt_recovery_key_generate ";
		}

		// For example, spinner 3 with users "a,b" gives "encrypt_recovery_key_generate min_req=3
		// users=a,b".
		String fullCommand = fullCommandPrefix+ "min_req=" + getMinRecoveryUsersSpinner().getValue()+" "+"users="+selectedUsers;
		
		// getSystem returns whatever the system combo last set in currentSystem.
		return StorageFunctions.runSetCommand(getSystem(), this, fullCommandPrefix, fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true);
	}
	
    @SuppressWarnings("unchecked")
	protected DefaultListModel getLeftList() {
    	// Built once from the admins whose names are not in selected. Later changes to selected do
    	// not rebuild it.
    	if (unselectedUsers == null) {
    		unselectedUsers = new DefaultListModel();
    		for (User user : allExistingSecAdminsList) {
    			if (!selected.contains(user.getName())) {
    				unselectedUsers.addElement(user);
    			}
    		}
    	}
    	return unselectedUsers;
    }
    
    @SuppressWarnings("unchecked")
	protected DefaultListModel getRightList() {
    	// The inverse filter of getLeftList. Order follows allExistingSecAdminsList, and an owner
    	// name with no matching admin appears in neither list.
    	if (selectedUsers == null) {
    		selectedUsers = new DefaultListModel();
    		for (User user : allExistingSecAdminsList) {
    			if (selected.contains(user.getName())) {
    				selectedUsers.addElement(user);
    			}
    		}
    	}
    	return selectedUsers;
    }

	/**
	 * Created empty, and nothing in this class adds to it.
	 */
	protected DefaultListModel getRightDisableList() {
    	if (disableUsers == null) {
    		disableUsers = new DefaultListModel();
    	}
    	return disableUsers;
    }
    
    protected String getDialogTitle() {
    	return Constants.GRK_TITLE_1;
    }
    
    protected String getListsTitle() {
    	return null;
    }
    
    protected String getRightTitle() {
    	return Constants.GRK_GROUP_RIGHT;
    }
    
    protected String getLeftTitle() {
    	return Constants.GRK_GROUP_LEFT;
    }
    
    protected String getJButtonUpdateTitle() {
    	return Constants.GENERATE_BUTTON;
    }
    
    protected JPanel getJPanelAllN() {
    	if (jPanelAllN == null) {
    		jPanelAllN = new JPanel(StorageUtil.getFlowLayoutWithoutNorthSpace(0,5));
    		jPanelAllN.setOpaque(false);

    		final Dimension labelD = new Dimension(getMaxNameWidth(), 21);

    		// Two blank labels act as spacers above the system and spinner rows.
    		jPanelAllN.add(StorageUtil.getLabel(" ", labelD), null);
    		jPanelAllN.add(StorageUtil.getLabel(" ", labelD), null);

    		jPanelAllN.add(StorageUtil.getLabel(Constants.TITLE_SYSTEM_SC, labelD), null);
    		jPanelAllN.add(getJComboSystem(), null);
    		jPanelAllN.add(StorageUtil.getLabel(Constants.GRK_MIN_RECOVERY_USERS, labelD), null);
    		jPanelAllN.add(getMinRecoveryUsersSpinner(), null);
    		// The spinner is given the combo's width and a height of 17, and the whole panel is
    		// dialogDataWidth by 80.
    		XIVMachineLayout.setComponentSize(getMinRecoveryUsersSpinner(), new Dimension(getJComboSystem().getPreferredSize().width, 17));
    		XIVMachineLayout.setComponentSize(jPanelAllN, new Dimension(dialogDataWidth, 80));
    	}
    	return jPanelAllN;
    }
    
    private JComboBox getJComboSystem() {
		if (jComboSystem == null) {

			Collection<Pair<String,Object>> sysCollection = new ArrayList<Pair<String,Object>>();
			for (SystemState sys : allSystems) {
				// Each system is added with a null name, leaving the combo to render the object
				// itself.
				sysCollection.add(new Pair<String,Object>(null,sys));
			}
			
			String multiSystemLabel = null;
			// The count label is added only for more than one system. For example, three systems
			// put 3 into the message, and the label is added after the systems.
			if (allSystems.size() > 1) {
				multiSystemLabel = String.format("{!00!}%s", 
								BundleManager.getInstance().getMessage(
										Resource.titles, 
										"MC_CB_MULTI_SYSTEM",
											sysCollection.size()));
				sysCollection.add(new Pair<String,Object>(null,multiSystemLabel));
			}
			
			jComboSystem = new XIVHierarchyFilterComboBox(sysCollection, true, null, "ComboBox| System Combo");
			((XIVHierarchyFilterComboBox)jComboSystem).setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist() {
				@Override
				public boolean isBold(boolean isSelected, Object itemObject,
						String itemName, boolean isActive, boolean isParent) {
					// Only the multi-system label, a String, is drawn bold. System entries are
					// not.
					return itemObject instanceof String;
				}
			});
			
			XIVLayout.setComponentSize(jComboSystem,XIVLayout.dialogField);
			jComboSystem.setMaximumRowCount(7);

			// A system passed to the constructor is preselected; otherwise, with several systems,
			// the label is preselected and setCurrentSystemFromCB sets currentSystem to null.
			if (currentSystem!=null) { 
				((XIVHierarchyFilterComboBox)jComboSystem).setSelectedObject(currentSystem);
			} else if (multiSystemLabel != null) {
				((XIVHierarchyFilterComboBox)jComboSystem).setSelectedObject(multiSystemLabel);
			}
			
			// Syncs currentSystem with the initial combo selection before the item listener is
			// attached.
			setCurrentSystemFromCB();
			
			jComboSystem.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// While the popup is open, keys belong to the popup and skip the dialog hot
					// keys.
					if (jComboSystem.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboSystem.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					setCurrentSystemFromCB();
				}
			});

			jComboSystem.addFocusListener(defaultButtonSelectionKeeper);

		}
		return jComboSystem;
	}

	private void setCurrentSystemFromCB() {
		// The combo is created lazily, so a call before it exists leaves currentSystem untouched.
		if (jComboSystem==null) return; // not initialized yet
		// the multi-system label is a String and means no single system is chosen
		if (((XIVHierarchyFilterComboBox) jComboSystem).getSelectedObject() instanceof String) {
			currentSystem = null;
		} else {
			currentSystem = (SystemState) ((XIVHierarchyFilterComboBox) jComboSystem).getSelectedObject();
		}
	}

	/**
	 * Enter on a selected Update button sets listsChanged and then runs updateLists, which
	 * generates the keys. Enter on Cancel and Escape close the dialog.
	 */
	private void handleHotKeys(int key) {
		if (key == KeyEvent.VK_ENTER) {
			if (getJButtonUpdate().isSelected()) {
				listsChanged = true;
				updateLists();
			} else {
				if (getJButtonCancel().isSelected()) {
					doClose();
				}
			}
		} else {
			if (key == KeyEvent.VK_ESCAPE) {
				doClose();
			}
		}
	}
	
	public XIVSpinObject getMinRecoveryUsersSpinner() {
		if (minRecoveryUsersSpinner == null) {
			// Built with 2 and the number of security admins. Every change calls super first and
			// then fires DATA_CHANGED.
			minRecoveryUsersSpinner = new XIVSpinObject(2,allExistingSecAdminsList.size()) {
				public void stateChanged(ChangeEvent e) {
					super.stateChanged(e);
					fireDataChanged();
				}				
			};
			// The initial value is the current key's minimum share count, or 2 when there is no
			// key.
			minRecoveryUsersSpinner.setValue(getMinRecoveryUsers());
			// Text entry is turned off, so only the spinner's own controls change the value.
			minRecoveryUsersSpinner.setEditable(false);
		}
		return minRecoveryUsersSpinner;
	}

	private int getMinRecoveryUsers() {
		return currentRecoveryKey==null? 2 : currentRecoveryKey.getMinSharesRequired();
	}
	
	@Override
	public JPanel getJPanelAllCC() {
		return super.getJPanelAllCC();
	}
	
	@Override
	protected void refreshLeftList() {
		fireDataChanged();
	}

	private void fireDataChanged() {
		firePropertyChange(DATA_CHANGED, null, Boolean.TRUE);
	}
	

}
