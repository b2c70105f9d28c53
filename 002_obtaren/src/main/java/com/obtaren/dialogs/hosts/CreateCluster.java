/*
 * Builds the dialog that adds a new cluster on one or more selected systems, or edits the name and
 * host type of existing clusters. The mode comes from whether the dialog holds any clusters: an
 * empty list means create, and the first cluster supplies the values shown when editing. Fields
 * are built lazily by their getters when the content pane is assembled. checkForErrors runs an
 * ordered chain of checks and stores the outcome in lastValidityCheckResult. confirmation,
 * getOperations and getOperationsBySystem then return the prompt answer and the cluster add or
 * update operations.
 */
package com.obtaren.dialogs.hosts;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.operationsManager.operations.McClusterOperationFactory;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog over Cluster objects whose type list, permission checks and operations depend on which
 * systems are selected.
 */
public class CreateCluster extends XIVMassConfigInputDialogFrame<Cluster>
{
	private static final long serialVersionUID = 12L;
	
	// panels
	private JPanel jPanelAllCC;
	
	// buttons
	private JButton jButtonCreate;
	private JButton jButtonCancel;
	
	private JLabel jLabelName;
	private JTextField jTextName;
	
	private JLabel jLabelType;
	private XIVComboBox jComboType;
	
	/**
	 * Minimum system version the type combo was last filled for; refillTypesCombo compares against
	 * it so the items are rebuilt only when that version changes.
	 */
	private SystemState.Version comboTypesMinimumVersion = null;
	
	private SystemState currentSystem;
	
	/**
	 * Shared by both buttons so that Escape closes the dialog whichever button has focus.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter()
	{
		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				doClose();
			}
		}
	};
	
	public SystemState getSystem()
	{
		return currentSystem;
	}
	
	/**
	 * Create constructor: passes null for the cluster list and wraps the single given system in an
	 * array; the domain flag also picks the count argument, 4 with domains and 3 without.
	 */
	public CreateCluster(SystemState system, boolean withDomainSelection)
	{
		super(Constants.CL_TITLE, (withDomainSelection ? 4 : 3), null,
				withDomainSelection, new SystemState[] { system });
		initialize();
	}
	
	/**
	 * Edit constructor: the given clusters are the objects being edited, and only the first one's
	 * name and type are shown in the fields.
	 */
	public CreateCluster(List<Cluster> cluster)
	{
		super(Constants.CL_EDIT_TITLE, 3, cluster);
		initialize();
	}
	
	/**
	 * The content pane must be built first, because building it creates the name field and type
	 * combo; hot keys are then bound to the content panel before the current system is taken from
	 * the combo box.
	 */
	private void initialize()
	{		
		setContentPane(getJPanelAllCC());
		
		configureHotKeys();
		
		setCurrentSystemFromCB();
	}
	
	/**
	 * Returns at once when the combo has not been created yet, so calls made before getJComboType
	 * do nothing. When the minimum version is unchanged and no refill is forced, the items stay as
	 * they are and the user's current selection is kept.
	 */
	private void refillTypesCombo(boolean forceRefill)
	{
		if (jComboType == null)
		{
			return;
		}
		
		// step 1. get mininum version 
		SystemState.Version minimumVersion = SystemState.Version.getMinimumVersionFromSystems(getSelectedSystems());		
		
		// step 2. get types relevant to the version
		String typesAvail [] = Host.HostType.getLiterals(minimumVersion);
		
		// step 3. refill if forced or the minimum version changed
		if (forceRefill || (comboTypesMinimumVersion != minimumVersion))
		{
			jComboType.removeAllItems();
		
			for (String item: typesAvail)
			{
				jComboType.addItem(item);
			}
			
			comboTypesMinimumVersion = minimumVersion; 
		}
	}
	
	@Override
	protected int getMaxNameWidth() 
	{
		// Label width is the larger of the inherited minimum and the pixel width of the wider
		// label text, each measured with the " *" mark appended.
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.CI_NAME + " *",
				BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.TYPE") + " *")); 
	
	}
	
	private void configureHotKeys()
	{
		// Enter anywhere in the content panel goes through handleHotKeys rather than a per-field
		// listener.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel())
		{
			private static final long serialVersionUID = 12L;
			
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				handleHotKeys(KeyEvent.VK_ENTER);
			}
			
		};
	}
	
	private JButton getJButtonCancel()
	{
		if (jButtonCancel == null)
		{
			// Cancel clears default-button selection on focus, unlike the input fields, which keep
			// it.
			jButtonCancel = new XIVDialogButton(bfm, getButtonWidth());
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doClose();
				}
			});
			
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}
	
	private JButton getJButtonCreate()
	{
		if (jButtonCreate == null)
		{
			jButtonCreate = new XIVDialogButton(bfm, getButtonWidth());
			if (isCreateMode())
			{
				jButtonCreate.setText(Constants.ADD_BUTTON);
			}
			else
			{
				jButtonCreate.setText(Constants.UPDATE_BUTTON);
			}
			
			// The create button is the dialog default, so Enter from a field that keeps default
			// selection triggers processAction.
			this.setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					processAction();
				}
			});
			
			jButtonCreate.addKeyListener(keyAdapter);
		}
		return jButtonCreate;
	}
	
	@Override
	protected JPanel getJPanelAllCC()
	{
		if (jPanelAllCC == null)
		{
			// Adds the name and type rows after whatever the inherited panel already holds; the
			// add order pairs each label with its field.
			jPanelAllCC = super.getJPanelAllCC();
			jPanelAllCC.setOpaque(false);
			
			jLabelName = StorageUtil.getLabel(Constants.CI_NAME, getNameLabelDimension(), true);
			jLabelType = StorageUtil.getLabel(
					BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.TYPE"), getNameLabelDimension());
			
			jPanelAllCC.add(jLabelName, null);
			jPanelAllCC.add(getJTextClusterName(), null);		
			jPanelAllCC.add(jLabelType, null);
			jPanelAllCC.add(getJComboType(), null);
		}
		return jPanelAllCC;
	}
	
	/**
	 * 
	 * @return true if one of the clusters with the same name or one of their
	 *         children has mapped hosts\ports
	 */
	private boolean anyClusterHasMappings(List<Cluster> clusters)
	{
		return HostsUtils.isOneOfTheClustersOfTheSameNameOrAnyChildHostMapped(clusters);
	}
	
	private XIVComboBox getJComboType()
	{
		if (jComboType == null)
		{
			// Filled with a forced refill before any index is selected, so index 0 exists in
			// create mode.
			jComboType = new XIVComboBox("MAPPING_TYPE_COMBO");
			refillTypesCombo(true);
			XIVLayout.setComponentSize(jComboType, XIVLayout.dialogField);
			jComboType.setMaximumRowCount(6);
			if (isCreateMode())
			{
				jComboType.setSelectedIndex(0);
			}
			else
			{
				// Edit mode selects by the ordinal of the first cluster's type literal, which
				// relies on the combo listing types in ordinal order.
				String currentType = getObjects().get(0).getType().toString();
				int index = Host.HostType.getOrdinalFromLiteral(currentType);
				jComboType.setSelectedIndex(index);
			}
			
			jComboType.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					// While the popup is open, keys stay with the popup, so Enter picks an item
					// instead of submitting the dialog.
					if (jComboType.isPopupVisible())
					{
						return;
					}
					
					handleHotKeys(e.getKeyCode());
				}
			});
			
			jComboType.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboType;
	}
	
	private JTextField getJTextClusterName()
	{
		if (jTextName == null)
		{
			jTextName = new JTextField();
			jTextName.addKeyListener(new KeyAdapter()
			{
				public void keyTyped(KeyEvent e)
				{
					// Typing stops once the text is 63 characters long: with 63 characters the
					// next visible character is consumed, while keys such as backspace still pass.
					// Pasted text is not limited here, so checkForErrors also checks the length.
					if (jTextName.getText().length() > 62
							&& StorageUtil.isKeyCharVisible(e.getKeyChar()))
					{
						e.consume();
					}
				}
			});
			
			XIVLayout.setComponentSize(jTextName, XIVLayout.dialogField);
			
			jTextName.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					{
						doClose();
					}
				}
			});
			
			jTextName.addFocusListener(defaultButtonSelectionKeeper);
			
			// Edit mode pre-fills the first cluster's name, which getOperations compares against
			// to detect a rename.
			if (!isCreateMode())
			{
				jTextName.setText(getObjects().get(0).getName());
			}
			
			AutomationUtils.setAccessibleName(jTextName, "JtextField| name");
		}
		return jTextName;
	}
	
	@Override
	protected JComponent getFirstFocusedComponent()
	{
		return jTextName;
	}
	
	@Override
	protected ObjectsManager.ObjectType getObjectType()
	{
		return ObjectsManager.ObjectType.CLUSTER;
	}
	
	@Override
	protected String getMcActionTitleId()
	{
		return isCreateMode() ? "MC_LOG_TITLE_CLUSTER_ADD" : "MC_LOG_TITLE_CLUSTER_EDIT";
	}
	
	@Override
	protected List<McOperation<?>> getOperations()
	{
		// Returns null rather than a list when creating while a multitenancy system has no domain.
		if (isCreateMode() && isAnySystemSupportingMultitenancyAndHasNoDomain())
		{
			return null;
		}
		
		List<McOperation<?>> operations = new LinkedList<McOperation<?>>();
		
		String newName = getJTextClusterName().getText().trim();
		String type = (String) getJComboType().getSelectedItem();
		
		if (isCreateMode())
		{
			operations.add(McClusterOperationFactory.add(newName, getSelectedDomains(), type));
		}
		else // edit mode
		{
			// name, type or both can be changed
			boolean typeChanged = (getObjects().size() > 1 || !jComboType.getSelectedItem()
					.equals(getObjects().get(0).getType().toString()));
			String name = getObjects().get(0).getName();
			// only the first object's name is used for the update
			if (typeChanged || !name.equals(newName))
			{
				// Passes null as the new name when the name is unchanged, so only the type is
				// updated.
				operations.add(McClusterOperationFactory.upadte(name, type,
						name.equals(newName) ? null : newName));
			}
		}
		
		return operations;
	}
	
	@Override
	protected Map<String, List<McOperation<?>>> getOperationsBySystem()
	{
		Map<String, List<McOperation<?>>> operationsBySystem = new HashMap<String, List<McOperation<?>>>();
		
		// Builds one add operation per selected system, keyed by the system's unique id; domains
		// are sent only to systems that support MultiTenancyUsed and are null otherwise.
		for (SystemState system : getSelectedSystems())
		{
			List<McOperation<?>> operations = new LinkedList<McOperation<?>>();
			
			String newName = getJTextClusterName().getText().trim();
			String type = (String) getJComboType().getSelectedItem();
			String domains = null;
			
			if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(system))
			{
				domains = getSelectedDomains();
			}
			
			operations.add(McClusterOperationFactory.add(newName, domains, type));
			
			operationsBySystem.put(system.getUniqueId(), operations);
		}
		
		return operationsBySystem;
	}
	
	@Override
	protected boolean confirmation()
	{
		// Only edits prompt: when any selected-system cluster would change type and one of them,
		// or a same-named cluster or child host, is mapped, the user's answer decides whether to
		// proceed.
		if (!isCreateMode())
		{
			List<Cluster> listOfClustersWithChangedType = getListOfClustersWithChangedType();

			if (!Util.isEmpty(listOfClustersWithChangedType)
					&& anyClusterHasMappings(listOfClustersWithChangedType))
			{
				String msg = XIVProperties.getInstance()
						.getMessageProperty("CLUSTER_CHANGE_TYPE_WHILE_LUN_MAPPED");

				return MessageDialogs.confirmMessage(msg, Constants.EI_TITLE, false);
			}
		}
		return true;
	}
	
	private List<Cluster> getListOfClustersWithChangedType()
	{
		ArrayList<Cluster> clustersWithChnagedType = new ArrayList<Cluster>();
		if (isCreateMode())
		{
			return clustersWithChnagedType;
		}
		
		// Only clusters owned by a currently selected system are compared with the chosen type.
		String destType = jComboType.getSelectedItem().toString();
		
		Collection<SystemState> selectedSystems = getSelectedSystems();
		for (Cluster cluster : getObjects())
		{
			if (selectedSystems.contains(cluster.getOwnerSystemState()))
			{
				if (!destType.equals(cluster.getType().toString()) )
				{
					clustersWithChnagedType.add(cluster);
				}
			}
		}
		
		return clustersWithChnagedType;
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
		if (isCreateMode())
		{
			return Constants.ADD_BUTTON;
		}
		return Constants.UPDATE_BUTTON;
	}
	
	public boolean isCreateMode()
	{
		return Util.isEmpty(getObjects());
	}
	
	public boolean isEditMode()
	{
		return (!isCreateMode());
	}
	
	@Override
	protected JComponent[] getInputComponents()
	{
		return new JComponent[] { getJComboType(), getJTextClusterName(), getJComboSystem() };
	}
	
	@Override
	protected void checkForErrors()
	{
		// Checks run in order and the first failure wins; its message is paired with invalidField,
		// which points at the name field unless a branch changes it.
		String msg = null;
		JComponent invalidField = getJTextClusterName();
		boolean isClusterExistOnAllSystem = isClusterExistOnAllSystem();
		
		// check permitions
		if (getSelectedSystems().size() == 1 && !UserCategories.isAllowedClusterHostMngActionsForUser(getSelectedSystems().iterator().next()) )
		{
			msg = BundleManager.getInstance().getMessage(Resource.tooltips, ActionReasons.ReasonIDs.NOT_PERMITED.name());
			invalidField = getJComboSystem();
		}
		
		// check for too long or empty name
		else if (StorageFunctions.isNameTooLong(jTextName.getText().trim()))
		{
			msg = XIVProperties.getInstance().getMessageProperty("CLUSTER_NAME_TOO_LONG",
					63);
		}
		else if (Util.isEmpty(jTextName.getText().trim()))
		{
			msg = XIVProperties.getInstance().getMessageProperty("CLUSTER_NAME_EMPTY");
		}
		// check for invalid characters
		else if (!StorageFunctions.isValidName(jTextName.getText().trim()))
		{
			msg = XIVProperties.getInstance().getMessageProperty("CLUSTER_NAME_INVALID");
		}
		
		// check for name already used
		// In edit mode, check that name was changed or in create mode, check
		// that dest system does not contain a cluster with same name
		else if ((isEditMode()
				&& getJTextClusterName().getText().trim().equals(getObjects().get(0).getName()))
				|| !isClusterExistOnAllSystem)
		{	
			if (isAllSystemsDisconnected())
			{
				msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
				invalidField = getJComboSystem();
			}
			else if (Host.HostType.ESX.getLiteral().equals(getJComboType().getSelectedItem())
					&& !(isEditMode() && getObjects().size() == 1 && getJComboType().getSelectedItem().equals(getObjects().get(0).getType().toString()))
					&& !FeatureSupport.Feature.AllowCreateESXHostType.isSupported(getSelectedSystems().iterator().next()))
			{
				msg = BundleManager.getInstance().getMessage(Resource.tooltips, "HOST_TYPE_ESX_NOT_PERMITTED");
				invalidField = jComboType;
			}
			else if (isAllSystemMaxClusterReached())
			{
				msg = XIVProperties.getInstance().getMessageProperty("CLUSTER_TOO_MANY",
						XIVState.getSystemDefs(getSelectedSystems().iterator().next()).getMaxClusters());
			}
			else
			{
				msg = null;
				invalidField = null;
			}
		}
		else
		{
			msg = XIVProperties.getInstance().getMessageProperty("CLUSTER_NAME_EXIST");
		}
		
		// A clean field check still goes through checkTypeChangeValidity, whose null result means
		// no error.
		lastValidityCheckResult = ((msg == null) ? checkTypeChangeValidity() : new ValidityCheckResult(
				invalidField, msg, null));
	}
	
	/**
	 * True only when every selected system already has a cluster with the trimmed name; with no
	 * selected systems the loop is skipped and it returns true.
	 */
	private boolean isClusterExistOnAllSystem()
	{
		for (SystemState system : getSelectedSystems())
		{
			// check if cluster name already exists on all systems - if on all
			// systems than return true
			if (!HostsUtils.isClusterNameExists(system, jTextName.getText().trim()))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Like the name check, true only when all selected systems have reached their limit, and true
	 * when none are selected.
	 */
	private boolean isAllSystemMaxClusterReached()
	{
        for (SystemState system : getSelectedSystems())
		{
			if (!HostsUtils.isMaxClustersReached(system))
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * A single connected system makes this false; an empty selection yields true.
	 */
	private boolean isAllSystemsDisconnected()
	{		
		for (SystemState system : getSelectedSystems())
		{
			 if (system.isConnected())
			 {
				 return false;
			 }
		}
		return true;
	}

	@Override
	protected String getCreatedObjectParent(SystemState system, String objectId)
	{
		// The created object's id is returned as its own parent.
		return objectId;
	}
	
	@Override
	protected boolean isAllowedForSecAdmin()
	{
		return false;
	}
	
	/**
	 * Blocks changing mapped clusters to the HPUX type on systems lacking
	 * AllowChangeMappedHostTypeToHPUX. Clusters already of HPUX type or on unselected systems are
	 * skipped, and null means the change is allowed.
	 */
	private ValidityCheckResult checkTypeChangeValidity()
	{
		if (!isCreateMode())
		{	
			if(jComboType==null || jComboType.getSelectedItem()==null)
			{
				return null;
			}
			// collect clusters whose type would change to HPUX
			ArrayList<Cluster> listToValidate = new ArrayList<Cluster>();
			
			String destHostType = jComboType.getSelectedItem().toString();
			
			Collection<SystemState> selectedSystems = getSelectedSystems();
			for (Cluster cluster : getObjects())
			{
				SystemState system = cluster.getOwnerSystemState();
				if (selectedSystems.contains(system))
				{
					if (!FeatureSupport.Feature.AllowChangeMappedHostTypeToHPUX.isSupported(system) 
							&& !destHostType.equals(cluster.getType().toString())
							&& destHostType.equals(Host.HostType.HPUX.toString()) )
					{
						listToValidate.add(cluster);
					}
				}
			}
			
			if (Util.isEmpty(listToValidate))
			{
				return null;
			}
			
			if (anyClusterHasMappings(listToValidate) )
			{
				return new ValidityCheckResult(
						jComboType, BundleManager.getInstance().getMessage(Resource.tooltips, "CLUSTER_TYPE_CHNAGE_NOT_PERMITTED"));
				
			}
		}
		return null;
	}
}
