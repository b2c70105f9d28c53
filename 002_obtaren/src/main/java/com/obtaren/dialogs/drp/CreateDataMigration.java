/*
 * Builds and runs a Swing dialog that defines a data migration. The user picks a system and a
 * destination, which is either an existing volume or a new volume name plus a pool. The user also
 * picks a migration target, a source LUN and whether the source keeps updating, and the dialog
 * then sends a dm_define command. Each component is created lazily by its getter. Changing the
 * system refills the volume, pool and target combos. Volumes and pools load on SwingWorker threads
 * and are cached per system id, and a pair of updating/rerun flags per background combo lets only
 * one load run at a time while replaying requests made meanwhile. checkValidityForConfirmButton
 * runs an ordered chain of checks, and doCreate runs only when that chain returns null.
 */
package com.obtaren.dialogs.drp;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.XIVComponents.List.XIVComboItem;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.core.common.util.Pair;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.AndFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.relatedActions.RelatedActionMediator;
import com.obtaren.windows.relatedActions.RelatedActionsCaller;
import com.obtaren.windows.relatedActions.RelatedActionsPanel;
import com.obtaren.windows.relatedActions.ValidityCheckResult;
import com.obtaren.windows.relatedActions.callersImpl.DMRelatedActionsCaller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Dialog frame bound to a SystemState. It relies on RefreshingFrameWithTarget for
 * validateConfirmButton, setComponentLoadingState, targetData, lastValidityCheckResult and
 * updateTargetCapacityData.
 */
public class CreateDataMigration extends RefreshingFrameWithTarget 
{
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(CreateDataMigration.class);

	private JPanel jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;
	private JButton jButtonCreate = null; 
	private JButton jButtonCancel = null;
	private JLabel jLabelCreateDestination = null;
	private JLabel jLabelPool = null;
	private JCheckBox jCheckCreateDestination = null;
	private XIVHierarchyFilterComboBox jComboPool = null;
	
	private JLabel jLabelPrimaryName = null;
	private XIVHierarchyFilterComboBox jComboPrimary = null;
	
	private JTextField jTextDestinationName = null;
	private JTextField jTextDestinationPool = null;
	
	private JLabel jLabelTarget = null;
	private XIVComboBox jComboTarget = null;
	private JLabel jLabelSecondaryLUN = null;
	private JTextField jTextSecondaryLUN = null;
	private JLabel jLabelUpdateSource = null;
	private JCheckBox jCheckUpdateSource = null;
	private JLabel jLabelSystem = null;
	private XIVHierarchyFilterComboBox jComboSystem = null;
	/**
	 * Cached result of whether the selected system supports version 10.1. It is set in
	 * setCurrentSystemFromCB and decides whether the update-source label and check box are
	 * enabled.
	 */
	private boolean currentSystem_support10_1 = false;
	/**
	 * True when the last refillTargets found at least one target; otherwise the target combo holds
	 * a disabled empty placeholder.
	 */
	private boolean isTargetsExists = false;
	/**
	 * Set while a background volume load runs. Together with jComboPoolUpdating it makes
	 * isLoadingInProgress true, so validation reports an initializing state instead of an error.
	 */
	private boolean jComboPrimaryUpdating = false;
	private boolean jComboPoolUpdating = false;
	/**
	 * Mirrors the create-destination check box. It chooses between the existing-volume combo and
	 * the new-name field, and between the pool combo and the read-only pool text.
	 */
	private boolean createDestination = false;
	/**
	 * Raised when a volume refill is requested while one is running; the running worker then
	 * discards its result and starts a fresh load.
	 */
	private boolean jComboPrimaryNeedRerun = false;
	private boolean jComboPoolNeedRerun = false;
	/**
	 * Pool id to select on the replayed pool load; of the requests made during a running load,
	 * only the latest non-null id is kept.
	 */
	private String jComboPoolRerunPoolId = null;
	/**
	 * Caches keyed by system unique id, created on first use. Volumes are never reloaded for a
	 * system already cached; pools are reloaded only when forced.
	 */
	private HashMap<String, Collection<XIVAbstractObject>> cacheSystemVols = null;
	private HashMap<String, List<XIVAbstractObject>> cacheSystemPools = null;
	
	/**
	 * Common width that fits both the Cancel and Create captions, so the two buttons match.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON);

	/**
	 * Shared Escape handler attached to several components; it closes the dialog only while Cancel
	 * is enabled.
	 */
	protected KeyAdapter escCloseKeyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE && getJButtonCancel().isEnabled()) {
				doClose();
			}
		}
	};
	
	/**
	 * The system is stored before initialize because building the combos reads currentSystem
	 * through getSystem and selects it in the system combo.
	 */
	public CreateDataMigration(SystemState system) 
	{
		super(Constants.DM_TITLE, 8, system);
		currentSystem = system;
		initialize();
		
		XIVPortal.setShowDarkenLayerWithGradient(true);
	}

	@Override
	public SystemState getSystem() 
	{
		return currentSystem;
	}
	
	/**
	 * Building the content pane creates every combo through its lazy getter. The final
	 * setCurrentSystemFromCB then runs with all components present, so the update-source check box
	 * gets its enabled state and the primary combo is refilled.
	 */
	private void initialize() 
	{
		setContentPane(getJPanelAllCC());
		configureHotKeys();
		setCurrentSystemFromCB();
	}
	
	@Override
	protected int getMaxNameWidth() 
	{
		// The label column width is the larger of the base minimum and the widest label caption
		// with a trailing " *", measured in the middle dialog font.
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.DM_POOL_NAME+" *", Constants.DM_PRIMARY_NAME+" *", Constants.DM_SOURCE_NAME+" *", Constants.DM_SECONDARY_LUN+" *", Constants.DM_UPDATE_SOURCE+" *", Constants.DM_DEST_SYSTEM+" *"));
	}
	
	private void configureHotKeys() 
	{
		// Binds Enter on the content panel to handleHotKeys.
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

	/**
	 * Enter acts on whichever dialog button is in the selected state. Create runs only when
	 * validation returns null, and Cancel closes the dialog. Escape closes the dialog only while
	 * Cancel is enabled; other keys do nothing.
	 */
	private void handleHotKeys(int key)
	{
		if (key == KeyEvent.VK_ENTER) 
		{
			if (getJButtonCreate().isSelected()) 
			{
				if (checkValidityForConfirmButton() == null) 
				{
					doCreate();
				}
			}
			else if (getJButtonCancel().isSelected())
			{
				doClose();
			}
		}
		else if (getJButtonCancel().isEnabled() && key == KeyEvent.VK_ESCAPE) 
		{
			doClose();
		}
	}

	@Override
	protected ButtonsBar getJPanelButtons() 
	{
		if (jPanelButtons == null) 
		{
			// Two slots, filled with Create and then Cancel.
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private JButton getJButtonCancel() 
	{
		if (jButtonCancel == null) 
		{
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(escCloseKeyAdapter);
		}

		return jButtonCancel;
	}

	@Override
	protected JButton getConfirmButton()
	{
		return getJButtonCreate();
	}

	private JButton getJButtonCreate() 
	{
		if (jButtonCreate == null) 
		{
			jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
			jButtonCreate.setText(Constants.CREATE_BUTTON);
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					// Validation is rerun on each click, so doCreate never runs while any check
					// fails.
					if (checkValidityForConfirmButton() == null) 
					{
						doCreate();
					}
				}
			});
			jButtonCreate.addKeyListener(this.escCloseKeyAdapter);
		}
		return jButtonCreate;
	}
	
	@Override
	protected JPanel getJPanelAllCC() 
	{
		// Built once. Rows are added as label/field pairs: system, create-destination check box,
		// destination volume, pool, a separator, then target, LUN and update-source. The volume
		// row holds both the combo and the name field, and the pool row holds both the combo and
		// the read-only text; setCreateDestinationMode shows only one of each pair.
		if(jPanelAllCC == null)
		{
			jPanelAllCC = new JPanel(getContentLayout()); 
			jPanelAllCC.setOpaque(false);

			jLabelCreateDestination = StorageUtil.getLabel(Constants.DM_CREATE_DEST, getNameLabelDimension());
			jLabelPool = StorageUtil.getLabel(Constants.DM_POOL_NAME, getNameLabelDimension());
			jLabelPrimaryName = StorageUtil.getLabel(Constants.DM_PRIMARY_NAME, getNameLabelDimension());
			jLabelTarget = StorageUtil.getLabel(Constants.DM_SOURCE_NAME, getNameLabelDimension());
			jLabelSecondaryLUN = StorageUtil.getLabel(Constants.DM_SECONDARY_LUN, getNameLabelDimension(), true);
			jLabelUpdateSource = StorageUtil.getLabel(Constants.DM_UPDATE_SOURCE, getNameLabelDimension());
			jLabelSystem = StorageUtil.getLabel(Constants.DM_DEST_SYSTEM, getNameLabelDimension());

			jLabelCreateDestination.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DM_CREATE_DESTINATION_CHECKBOX"));
			jLabelPool.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DM_SELECT_POOL"));
			jLabelPrimaryName.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DM_SELECT_VOL"));
			jLabelTarget.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DM_SELECT_NON_XIV_SYSTEM"));
			jLabelSecondaryLUN.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DM_SELECT_LUN"));
			jLabelUpdateSource.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DM_KEEP_SOURCE_UPDATED"));
			jLabelSystem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DM_SELECT_XIV_SYSTEM"));
			jPanelAllCC.add(jLabelSystem);
			jPanelAllCC.add(getJComboSystem());
			
			// The check box is wrapped in a BorderLayout panel sized like the other fields, with
			// the box placed on its west side.
			JPanel checkboxPanel = new JPanel(new BorderLayout());
			checkboxPanel.add(getJCheckCreateDest(), BorderLayout.WEST);
			checkboxPanel.setOpaque(false);
			XIVLayout.setComponentSize(checkboxPanel, XIVLayout.dialogField);
			
			jPanelAllCC.add(jLabelCreateDestination, null);
			jPanelAllCC.add(checkboxPanel, null);
			
			jPanelAllCC.add(jLabelPrimaryName, null);
			jPanelAllCC.add(getJComboPrimary(), null);
			jPanelAllCC.add(getJTextDestinationName(), null);
			
			jPanelAllCC.add(jLabelPool, null);
			jPanelAllCC.add(getJComboPool(), null);
			jPanelAllCC.add(getJTextPool(), null);
			
			ViewUtils.addSeparator(jPanelAllCC, true);

			jPanelAllCC.add(jLabelTarget, null);
			jPanelAllCC.add(getJComboTarget(), null);
			jPanelAllCC.add(jLabelSecondaryLUN, null);
			jPanelAllCC.add(getJTextSecondaryLUN(), null);
			jPanelAllCC.add(jLabelUpdateSource, null);
			jPanelAllCC.add(getJCheckUpdateSource(), null);
			
		}
		return jPanelAllCC;
	}

	/**
	 * Reads the system from the system combo and refreshes everything that depends on it. It
	 * returns early while the combo does not exist yet, and the label and check box may still be
	 * null during construction, so each is guarded. Volumes and pools reload in the background
	 * with no pool forced, and targets refill synchronously with the first one selected.
	 */
	private void setCurrentSystemFromCB()
	{
		if (jComboSystem == null)
		{
			return;
		}
		
		// The cast holds because getSourceSystemsForCombo fills this combo with SystemState
		// objects.
		currentSystem = (SystemState)jComboSystem.getSelectedObject();
		currentSystem_support10_1 = currentSystem.isSupportingVersion(SystemState.Version.Version_10_1);

		if(jLabelUpdateSource != null)
		{
			jLabelUpdateSource.setEnabled(currentSystem_support10_1);
		}
		
		if(jCheckUpdateSource != null)
		{
			jCheckUpdateSource.setEnabled(currentSystem_support10_1);
		}
		
		refillComboPrimaryInTheBackground();
		refreshPoolsComboInTheBackground(null);

		refillTargets(null);
	}

	@Override
	protected Color getExtraTextColor() 
	{
		return XIVImages.resizeDialogStatusLineColor;
	}
	
	@Override
	protected Font getExtraTextFont() 
	{
		return XIVImages.resizeDialogStatusLineFont;
	}

	/**
	 * Built from the selected connected systems, all drawn bold. setCurrentSystemFromCB runs right
	 * after the combo is assigned, so the dependent combos follow the initial selection. The item
	 * listener repeats this on every change and re-enables the inputs that a permission failure
	 * during validation disables.
	 */
	@Override
	protected XIVHierarchyFilterComboBox getJComboSystem()
	{
		if (jComboSystem == null)
		{
			Collection<Pair<String, Object>> sysCollection = getSourceSystemsForCombo();
			jComboSystem = new XIVHierarchyFilterComboBox(sysCollection, true, null, "ComboBox| System Combo");
			jComboSystem.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist() { 
				@Override public boolean isBold(boolean isSelected, Object itemObject, String itemName, boolean isActive, boolean isParent) { 
					return true; 
				} 
			});
			jComboSystem.setFont(jComboSystem.getFont().deriveFont(Font.BOLD));
			XIVLayout.setComponentSize(jComboSystem, XIVLayout.dialogField);
			jComboSystem.setSelectedObject(currentSystem);
			jComboSystem.setMaximumRowCount(7);
			jComboSystem.setSelectedObject(currentSystem);
			setCurrentSystemFromCB();
			
			jComboSystem.addKeyListener(new KeyAdapter() 
			{
				@Override
				public void keyPressed(KeyEvent e)
				{
					// While the popup is open, keys go to the combo itself rather than to the
					// dialog hot keys.
					if (jComboSystem.isPopupVisible())
					{
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			
			jComboSystem.addItemListener(new ItemListener() 
			{
				@Override
				public void itemStateChanged(ItemEvent e) 
				{
					setCurrentSystemFromCB();
					setEnableComponents(true);
				}
			});

			jComboSystem.addFocusListener(defaultButtonSelectionKeeper);
			
		}
		
		return jComboSystem;
	}

	@Override
	protected Collection<Pair<String,Object>> getSourceSystemsForCombo() 
	{
		// Each pair has a null label and the SystemState as its object.
		Collection<SystemState> systems;
		Collection<Pair<String,Object>> sysCollection = new ArrayList<Pair<String,Object>>();
		systems = XIVState.getSelectedConnectedSystems();

		for(SystemState sys : systems)
		{
			sysCollection.add(new Pair<String, Object>(null, (Object)sys));
		}
		
		return sysCollection;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() 
	{
		JComponent invalidField = null;
		String msg = null;
		RelatedActionsPanel.RelatedActions []relatedActionsToError = null;
		// While either background load runs, or before the primary and target combos exist, the
		// dialog reports initializing rather than a real error.
		if(isLoadingInProgress() || jComboPrimary == null ||jComboTarget == null)
		{
			return ValidityCheckResult.INITIALIZING_CHECK_RESULT;
		}
		
		// For a user without storage-admin rights, this branch also disables the inputs and clears
		// the target combo, so the check changes dialog state as well as reporting.
		if (!UserCategories.allowActionsForStorageAdmin(currentSystem)) 
		{
			msg = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
			invalidField = getJComboSystem();
			setEnableComponents(false);
			clearTargetComboBox();
		}
		else if(!checkCurrentSystemIsMonitored())
		{
			msg = XIVProperties.getInstance().getTooltipProperty("OLVM_SOURCE_SYSTEM_NOT_MONITORED");
			invalidField = getJComboSystem();
		}
		else if(currentSystem.isSystemDisconnectedWithCacheDataAvailable()) 
		{
			invalidField = getJComboSystem();
			msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
		}
		else if (currentSystem.isSystemInMaintenanceMode()) 
		{
			msg = XIVProperties.getInstance().getTooltipProperty(ActionReasons.ReasonIDs.SYSTEM_IN_MAINTENANCE.toString());
			invalidField = getJComboSystem();
		}
		else if(SnapshotsUtil.isMaxMirrorsAndDMReached(currentSystem)) 
		{
			msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_MIRRORS_AND_DM_REACHED");
			invalidField = getJComboSystem();
		}
		else if (!createDestination && isDestinationVolumeCompressed())
		{
			msg = XIVProperties.getInstance().getTooltipProperty("DM_DESTINATION_VOLUME_COMPRESSED");
			invalidField = jComboPrimary;
		}
		else if(targetData != null && FeatureSupport.Feature.MultiTenancyUsed.isSupported(targetData.getSystemState()) && SnapshotsUtil.isMaxDmsReached(targetData)) 
		{
			msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_DM_REACHED_TARGET_DOMAIN", targetData.getPresentationValue());
			invalidField = getJComboTarget();
		}
		else if( (jComboPool.getSelectedItem()==null || Util.isEmpty(jComboPool.getSelectedItem().toString()) ))
		{
			invalidField = getJComboPool();
			msg = XIVProperties.getInstance().getTooltipProperty("NO_POOLS");
			relatedActionsToError = new RelatedActionsPanel.RelatedActions[]{ RelatedActionsPanel.RelatedActions.ADD_POOL };
		}
		else if (createDestination && targetData != null && targetData.getAvailableVolumes() == 0) 
		{
			invalidField = getJComboPool();
			msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_VOLUMES_TARGET_DOMAIN");
		}
		else if (createDestination && SnapshotsUtil.isMaxVolumesReachedOnSystem(getSystem()))
		{
			msg = XIVProperties.getInstance().getTooltipProperty("DESTINATION_MAX_VOLUMES_REACHED");
			invalidField = jComboSystem;
		}
		else 
		{
			// The field highlighted for name errors follows the mode: the name field when
			// creating, the volume combo otherwise.
			invalidField = createDestination ? getJTextDestinationName() : jComboPrimary;
			String destinationVolName = getDestinationVolumeName();
			
			if (Util.isEmpty(destinationVolName))
			{
				// An empty name gets a message that depends on the mode: an empty new name in
				// create mode, no volume selected otherwise.
				msg = XIVProperties.getInstance().getMessageProperty(createDestination ? "DESTINATION_VOLUME_EMPTY" : "DM_CREATE_VOLUME");
			}
			else if (StorageFunctions.isNameTooLong(destinationVolName)) 
			{
				// 63 is the limit reported to the user; the name field's key filter also stops
				// typing after 63 characters.
				msg = XIVProperties.getInstance().getMessageProperty("VOLUME_NAME_TOO_LONG", 63);
			}
			else if(!StorageFunctions.isValidName(destinationVolName))
			{
				msg = XIVProperties.getInstance().getMessageProperty("VOLUME_NAME_INVALID");
			}
			else if (jComboTarget.getSelectedItem() != null && !((XIVListString)jComboTarget.getSelectedItem()).isEnabled()) 
			{
				XIVListString selectedItem = (XIVListString) jComboTarget.getSelectedItem();
				msg = selectedItem.getTooltip();
				invalidField = jComboTarget;
				if(selectedItem.getMetaData("key=") != null)
				{
					relatedActionsToError = new RelatedActionsPanel.RelatedActions[] {((RelatedActionsPanel.RelatedActions)selectedItem.getMetaData("key="))};
				}
			} else if (Util.isEmpty(jComboTarget.getSelectedItem())) 
			{
				msg = XIVProperties.getInstance().getTooltipProperty("MC_TARGET_IS_EMPTY");
				invalidField = jComboTarget;
				relatedActionsToError = new RelatedActionsPanel.RelatedActions[] { RelatedActionsPanel.RelatedActions.ADD_TARGET };
			}
			else if (!isDestinationSystemAndSourceAreInTheSameDomain())
			{
				msg = XIVProperties.getInstance().getTooltipProperty("SOURCE_OBJECT_AND_TARGET_DIFFERENT_DOMAINS_DM");
				invalidField = jComboTarget;
			}
			else
			{
				// The LUN must be non-empty and a valid number before the duplicate check runs.
				invalidField = jTextSecondaryLUN;
				String lun = jTextSecondaryLUN.getText().trim();
				if (Util.isEmpty(lun)) 
				{
					msg = XIVProperties.getInstance().getMessageProperty("DATA_MIGRATION_EMPTY");
				}
				else if (!StorageFunctions.isValidNumber(lun)) 
				{
					msg = XIVProperties.getInstance().getMessageProperty("DATA_MIGRATION_INVALID");
				}
				else if(jComboTarget != null)
				{
					// Looks for an existing migration on this system with the same LUN and target
					// name, both compared as strings. For LUN 5 on target T, any data migration
					// with remote_volume_lun 5 and target_name T blocks creation. The message then
					// names the first match's target and local volume.
					IFilterDescriptor filter = new AndFilterDescriptor(new FieldFilterDescriptor("remote_volume_lun", jTextSecondaryLUN.getText().trim(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING),
							new FieldFilterDescriptor("target_name", getJComboTarget().getSelectedItem().toString(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING));
					Collection<XIVAbstractObject> migrationsForLun = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(getSystem(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.DATA_MIGRATION, filter);
					if (!Util.isEmpty(migrationsForLun)) 
					{
						DataMigration migrationForLun = (DataMigration)migrationsForLun.iterator().next();
						msg = XIVProperties.getInstance().getMessageProperty("DATA_MIGRATION_LUN_EXIST", lun, migrationForLun.getTargetName(), migrationForLun.getLocalName());
						invalidField = jTextSecondaryLUN;
					} 
					else 
					{
						// The target is also looked up as a managed system by its name. If the
						// current system, or that target system, is disconnected with cached data,
						// creation is blocked and the matching combo is highlighted.
						SystemState targetSys = SystemsManager.getInstance().getSystem(null, jComboTarget.getSelectedItem().toString());
						boolean systemDisconnectedWithCacheDataAvailable = currentSystem.isSystemDisconnectedWithCacheDataAvailable();
						if (systemDisconnectedWithCacheDataAvailable || (targetSys != null
								&& targetSys.isSystemDisconnectedWithCacheDataAvailable())) 
						{
							msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
							invalidField = systemDisconnectedWithCacheDataAvailable ? jComboSystem : jComboTarget;
						}
					}
				}
			}
		}
		// When every check has passed, the selected volume item's own disabled reason, such as
		// consistency-group membership, becomes the message. checkSelectedItemValidity ignores a
		// hidden combo, so this adds nothing in create mode.
		if (msg == null) 
		{
			invalidField =jComboPrimary;
			msg = checkSelectedItemValidity(jComboPrimary);
		}
		lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(invalidField, msg, relatedActionsToError);		

		return lastValidityCheckResult;
	}
	
	/**
	 * @return true if destination volume is compressed, otherwise ( including if selected volume not exists )
	 *         false is returned
	 */
	private boolean isDestinationVolumeCompressed() 
	{
		Volume volume = getDestinationVolume();
		return volume != null && volume.isCompressed();
	}

	/**
	 * @return selected volume, null if there is no selection
	 */
	private Volume getDestinationVolume() 
	{
		// The hierarchy combo's selected object is the item wrapping the volume. The placeholder
		// item used when no volumes exist has a null value, so null is returned in that case too.
		XIVAbstractObjectComboItem jComboPrimaryLastSelectedValue = (XIVAbstractObjectComboItem) jComboPrimary.getSelectedObject();
		if (jComboPrimaryLastSelectedValue == null)
		{
			return null;
		}
		return (Volume) jComboPrimaryLastSelectedValue.getValue();
	}

	/**
	 * A hidden combo and an empty selection both count as valid. Hierarchy combos expose their
	 * item through getSelectedObject and plain combos through getSelectedItem; either way, a
	 * disabled item yields its tooltip as the error.
	 */
	private String checkSelectedItemValidity(XIVComboBox comboBox) 
	{
		if (comboBox.isVisible() && comboBox.getSelectedIndex() != -1) 
		{
			XIVComboItem selectedItem = (XIVComboItem) (comboBox instanceof XIVHierarchyFilterComboBox ? ((XIVHierarchyFilterComboBox)comboBox).getSelectedObject() : comboBox.getSelectedItem());
			return selectedItem.isEnabled() ? null : selectedItem.getTooltip();
		}
		return null;
	}

	/**
	 * This name feeds both validation and the vol= argument of dm_define. It is the selected
	 * volume's text or the typed new name, trimmed, and an empty string when no volume is
	 * selected.
	 */
	private String getDestinationVolumeName() {
		
		if(!createDestination)
		{
			Object selectedItem = getJComboPrimary().getSelectedObject();
			if (selectedItem != null)
			{
				return selectedItem.toString().trim();
			}
			return "";
		}
		else
		{
			return getJTextDestinationName().getText().trim();
		}
	}

	private boolean isLoadingInProgress() 
	{
		return jComboPrimaryUpdating || jComboPoolUpdating;
	}
	
	@Override
	protected JComponent[] getInputComponents()
	{
		// Inputs handed to the base class; both members of each mode pair are included, whether
		// visible or not.
		return new JComponent[]{jTextSecondaryLUN, jComboPrimary, jComboTarget, jComboPool, jCheckCreateDestination, jTextDestinationName};
	}

	/**
	 * Builds the dm_define command from the target, the destination volume name and the LUN. For
	 * target T, volume v1 and LUN 3 on a system without 10.1 support, it yields dm_define target=T
	 * vol=v1 lun=3 source_updating=yes, with the names passed through addQuoteToName. On 10.1 the
	 * update-source check box chooses yes or no, and create mode appends create_vol=yes plus the
	 * pool.
	 */
	private void doCreate() 
	{
		String target = jComboTarget.getSelectedItem().toString();
		String secondaryLUN = jTextSecondaryLUN.getText().trim();
		String primaryName = getDestinationVolumeName();
		
		log.debug("Going to define data migration between "+primaryName+" to "+secondaryLUN+" on "+target);
		String fullCommand = "dm_define "  +"target="+StorageUtil.addQuoteToName(target)+" " +
				"vol="+StorageUtil.addQuoteToName(primaryName)+" " +
				"lun="+secondaryLUN;
		if( getSystem().isSupportingVersion( SystemState.Version.Version_10_1 ) )
		{
			boolean sourceUpdating = jCheckUpdateSource.isSelected();
			fullCommand += " source_updating=" + (sourceUpdating ? "yes" : "no");
		}
		else
		{
			fullCommand += " source_updating=yes";
		}
		
		if(createDestination)
		{
			fullCommand += " create_vol=yes pool=" + StorageUtil.addQuoteToName(jComboPool.getSelectedItem().toString());
		}
		
		Volume vol = (Volume)ObjectsManager.getInstance().getObjectByName(
				getSystem(),
				CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS,
				primaryName);
		
		if (vol != null)
		{
			String objectID = vol.getUniqueId();
			getSystem().addNewObjectsIDs(ObjectsManager.ObjectType.DATA_MIGRATION,objectID,null);
		}
		
		getSystem().getNewObjectsObjectIDs().clear();
		ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(
				getSystem(),
				this,
				"dm_define ",
				fullCommand,
				"OPERATION_FAILED",				
				Constants.FAILED_TITLE,
				false, true);
		
		// getObjectId is read at index 0, so a successful run must return at least one id. On
		// success the id is recorded as a new data migration, a tip is shown and the dialog
		// closes; otherwise the dialog stays open.
		if (result.isSuccessful()) 
		{
			getSystem().addNewObjectsIDs(ObjectsManager.ObjectType.DATA_MIGRATION, result.getObjectId().get(0),null);
			
			TipsManager.getInstance().showTipMessage(TipsManager.TIPS.DM_TIP);
			doClose();
		}
		
	}

	/**
	 * Starts in existing-volume mode: setCreateDestinationMode(false) runs during creation and
	 * sets the visibility of both component pairs. Each click flips the mode based on the field,
	 * not on the box's own state.
	 */
	private JCheckBox getJCheckCreateDest()
	{
		if(jCheckCreateDestination == null)
		{
			jCheckCreateDestination = new XIVCheckBox();
			jCheckCreateDestination.setOpaque(false);
			setCreateDestinationMode(false);
			jCheckCreateDestination.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setCreateDestinationMode(!createDestination);
				}
				
			});
			jCheckCreateDestination.addFocusListener(defaultButtonSelectionCleaner);
			jCheckCreateDestination.addKeyListener(escCloseKeyAdapter);
			AutomationUtils.setAccessibleName(jCheckCreateDestination, "Default| Check box");
		}
		return jCheckCreateDestination;
	}

	/**
	 * The only place the mode changes. It keeps the field, the check box and the visibility of the
	 * two component pairs in step, swaps the label tooltips and revalidates. Because it calls the
	 * lazy getters, it also creates those components on first use.
	 */
	private void setCreateDestinationMode(boolean createDestination)
	{
		this.createDestination = createDestination;
		getJCheckCreateDest().setSelected(createDestination);
		getJComboPrimary().setVisible(!createDestination);
		getJTextDestinationName().setVisible(createDestination);
		getJComboPool().setVisible(createDestination);
		getJTextPool().setVisible(!createDestination);
		String key = createDestination ? "DM_SELECT_VOL_WHEN_CREATE" : "DM_SELECT_VOL_WHEN_NOT_CREATE";
		jLabelPrimaryName.setToolTipText(XIVProperties.getInstance().getTooltipProperty(key));
		key = createDestination ? "DM_SELECT_POOL_WHEN_CRAETE" : "DM_SELECT_POOL_WHEN_NOT_CRAETE";
		jLabelPool.setToolTipText(XIVProperties.getInstance().getTooltipProperty(key));
		validateConfirmButton();
	}
	
	/**
	 * Read-only pool field shown in existing-volume mode. It starts empty, and nothing in this
	 * class sets its text afterwards.
	 */
	private JTextField getJTextPool()
	{
		if(jTextDestinationPool == null)
		{
			jTextDestinationPool = new JTextField();
			XIVLayout.setComponentSize(jTextDestinationPool, XIVLayout.dialogField);
			jTextDestinationPool.setEnabled(false);
			jTextDestinationPool.setText("");
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextDestinationPool);
			AutomationUtils.setAccessibleName(jTextDestinationPool, "TextFiled| Destination");
		}
		return jTextDestinationPool;
	}

	/**
	 * Pool choice for create mode, filled by refreshPoolsComboInTheBackground.
	 */
	public XIVHierarchyFilterComboBox getJComboPool()
	{
		if(jComboPool == null)
		{
			jComboPool = new XIVHierarchyFilterComboBox(null, "Combobox| Pools");
			XIVLayout.setComponentSize(jComboPool, XIVLayout.dialogField);
			jComboPool.setMaximumRowCount(8);
			
			jComboPool.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e)
				{
					if (jComboPool.isPopupVisible())
					{
						return;
					}
					handleHotKeys(e.getKeyCode());
				}

			});
			
			jComboPool.addFocusListener(defaultButtonSelectionKeeper);
			jComboPool.addKeyListener(this.escCloseKeyAdapter);
		}
		return jComboPool;
	}
	
	/**
	 * Returns the selected pool, or null when nothing is selected.
	 */
	public Pool getPoolObject()
	{
		XIVAbstractObjectComboItem selectedItem = (XIVAbstractObjectComboItem)getJComboPool().getSelectedObject();
		return (Pool) (selectedItem == null ? null : selectedItem.getValue());
	}

	/**
	 * Created empty and immediately scheduled for a background refill. A key release in its editor
	 * revalidates, so typing in the filter updates the Create button. Each action event pushes
	 * pool capacity data to the base class.
	 */
	private XIVHierarchyFilterComboBox getJComboPrimary() 
	{
		if (jComboPrimary == null) 
		{
			jComboPrimary = new XIVHierarchyFilterComboBox(null, "ComboBox| Primary Combo");
			XIVLayout.setComponentSize(jComboPrimary, XIVLayout.dialogField);
			jComboPrimary.setMaximumRowCount(6);
			
			refillComboPrimaryInTheBackground();
			
			jComboPrimary.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e)
				{
					if (jComboPrimary.isPopupVisible())
					{
						return;
					}
					
					handleHotKeys(e.getKeyCode());
				}
				@Override
				public void keyReleased(KeyEvent e) {
					validateConfirmButton();
				}
			});
			
			// Parent rows are bold, and disabled volumes such as those in a consistency group are
			// drawn light gray.
			jComboPrimary.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist() { 
				@Override 
				public boolean isBold(boolean isSelected, Object itemObject, String itemName, boolean isActive, boolean isParent) { 
					return isParent; 
				} 
				@Override 
				public Color itemColor(boolean isSelected, 
						Object itemObject, String itemName,
						boolean isActive, boolean isParent) {
					if(itemObject != null && !((XIVComboItem)itemObject).isEnabled()) {
						return Color.LIGHT_GRAY; 
					}
					return super.itemColor(isSelected, itemObject, itemName, isActive, isParent);
				} 
			});
			
			jComboPrimary.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					updateTargetCapacityData();
					
				}
			});
			
			jComboPrimary.addKeyListener(this.escCloseKeyAdapter);
			jComboPrimary.getEditor().getEditorComponent().addFocusListener(defaultButtonSelectionKeeper);
		}
		
		return jComboPrimary;
	}
	
	/**
	 * Name field for the new volume in create mode.
	 */
	private JTextField getJTextDestinationName()
	{
		if(jTextDestinationName == null)
		{
			jTextDestinationName = new JTextField();
			XIVLayout.setComponentSize(jTextDestinationName, XIVLayout.dialogField);
			jTextDestinationName.setText("");
			jTextDestinationName.addKeyListener(new KeyAdapter() 
			{
				@Override
				public void keyTyped(KeyEvent e) 
				{
					// Blocks any visible character once the text is longer than 62, so typing
					// stops at 63 characters; control keys still pass. At 63 characters a typed
					// letter is consumed.
					if (jTextDestinationName.getText().length() > 62 && StorageUtil.isKeyCharVisible(e.getKeyChar()))
					{
						e.consume();
					}
				}

				@Override
				public void keyPressed(KeyEvent e) 
				{
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE && getJButtonCancel().isEnabled()) 
					{
						doClose();
					}
				}
			});
			jTextDestinationName.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextDestinationName, "JtextField| name");
		}
		
		return jTextDestinationName;
	}

	/**
	 * Loads the volumes eligible for remote operations on a worker thread and fills the combo in
	 * done on the event thread. The combo shows a loading state while this runs. A request made
	 * while a load is running raises the rerun flag instead of starting a second worker.
	 */
	private void refillComboPrimaryInTheBackground() 
	{
		// With no combo and no running load, the rerun flag is cleared and nothing is loaded.
		if (jComboPrimary == null || jComboPrimaryUpdating) 
		{
			// a refresh already running picks this request up when it ends
			jComboPrimaryNeedRerun = jComboPrimaryUpdating;
			return;
		}
		
		jComboPrimaryUpdating = true;
		setComponentLoadingState(jComboPrimary, true);
		
		SwingWorker<Collection<XIVAbstractObject>, Void> worker = new SwingWorker<Collection<XIVAbstractObject>, Void>() 
		{
			@Override
			protected Collection<XIVAbstractObject> doInBackground() throws Exception 
			{				
				// Runs off the event thread; the volume list comes from the per-system cache when
				// one is present.
				return getVolumesForRemoteOperationsCached(getSystem());
			}
			@Override
			protected void done() 
			{
				try 
				{
					// A newer request arrived meanwhile, so this result is dropped. The finally
					// block still clears the state and starts the rerun.
					if (jComboPrimaryNeedRerun) 
					{
						return;
					}
					
					Collection<XIVAbstractObject> volumes = get();
					List<XIVAbstractObjectComboItem> resList = getVolumesListAfterValidations(volumes);
					jComboPrimary.setContent(XIVHierarchyFilterComboBox.buildPairCollectionFromXIVAbstractObjects(resList), false);
					boolean noPrimaryObjects = jComboPrimary.getItemCount() <= 0;
					// With no volumes, a single empty placeholder item is set and the combo
					// disabled, so validation sees an empty name.
					if (noPrimaryObjects)
					{
						jComboPrimary.setContent(new ArrayList(Arrays.asList(new Pair[]{new Pair<String, Object>(null, new XIVAbstractObjectComboItem(null, true, null))})), false);
					}				
					
					jComboPrimary.setEnabled(!noPrimaryObjects);
					updateTargetCapacityData();
				} 
				catch(Exception e) 
				{
					log.error(e.getMessage(), e);
				} 
				finally 
				{
					// Always reached, even after the early return or an exception, so the updating
					// flag cannot stay set and block later loads.
					setComponentLoadingState(jComboPrimary, false);
					jComboPrimaryUpdating = false;
					if (jComboPrimaryNeedRerun) 
					{
						jComboPrimaryNeedRerun = false;
						refillComboPrimaryInTheBackground();
					} 
					else 
					{
						validateConfirmButton();
					}
				}
			}
		};
		worker.execute();

	}
	
	/**
	 * Loads the current system's pools on a worker thread, fills the pool combo, and keeps or
	 * chooses a selection. A non-null poolIdToSelect forces a reload that bypasses the cache, and
	 * selects that pool when it is found.
	 */
	private void refreshPoolsComboInTheBackground(final String poolIdToSelect)
	{
		// Only one pool load runs at a time. A request made meanwhile is recorded and replayed
		// once the running load ends, with the latest requested pool id if one was given.
		if (jComboPoolUpdating)
		{
			jComboPoolNeedRerun = true;
			if (poolIdToSelect != null)
			{
				jComboPoolRerunPoolId = poolIdToSelect;
			}
			return;
		}
		
		if(!getJComboTarget().isEnabled()) 
		{
			// target combo is disabled, nothing to refresh
			return;
		}
		
		// From here until completePoolsComboRefresh runs, the pool combo shows a loading state and
		// validation reports initializing.
		jComboPoolUpdating = true;
		setComponentLoadingState(getJComboPool(), true);
		
		SwingWorker<List<XIVAbstractObject>, Void> worker = new SwingWorker<List<XIVAbstractObject>, Void>() 
		{
			@Override
			protected List<XIVAbstractObject> doInBackground() throws Exception 
			{				
				// A pool id to select means a pool was just created, so the cache is bypassed.
				return getSystemPools(poolIdToSelect != null, getSystem());
			}
			@Override
			protected void done() 
			{
				try 
				{
					// Superseded by a newer request: the result is dropped and the rerun starts
					// from the finally block.
					if (jComboPoolNeedRerun) 
					{
						return;
					}
					
					// The selection to restore is captured before setContent replaces the items.
					String poolIdToSelectAfterInit = saveCurrentSelectedPool(poolIdToSelect);
					Collection<XIVAbstractObject> pools = get();
					List<XIVAbstractObjectComboItem> resList = getPoolListAfterValidations(pools);
					jComboPool.setContent(XIVHierarchyFilterComboBox.buildPairCollectionFromXIVAbstractObjects(resList), false);
					restorePoolComboSelection(poolIdToSelectAfterInit);
				} 
				catch(Exception e) 
				{
					log.error(e.getMessage(), e);
				} 
				finally 
				{
					completePoolsComboRefresh(poolIdToSelect);
				}
			}
			
			// Clears the loading state. It then either replays the recorded request or revalidates
			// the Create button. A replay uses the latest requested pool id if there is one,
			// otherwise this run's id. If this run used P1 and a request for P2 arrived meanwhile,
			// the replay selects P2; if the request had no id, P1 is used again.
			protected void completePoolsComboRefresh(final String poolIdToSelect) 
			{
				setComponentLoadingState(getJComboPool(), false);
				jComboPoolUpdating = false;
				if (jComboPoolNeedRerun)
				{
					jComboPoolNeedRerun = false;
					String rerunPoolId = jComboPoolRerunPoolId != null ? jComboPoolRerunPoolId : poolIdToSelect;
					jComboPoolRerunPoolId = null;
					refreshPoolsComboInTheBackground(rerunPoolId);
				}
				else
				{
					validateConfirmButton();
				}
			}

			// Selects the item whose unique id matches, else index 0. With pools A, B and C and
			// B's id, index 1 is selected; an unknown id selects A.
			protected void restorePoolComboSelection(String poolIdToSelectAfterInit) 
			{
				int indexToSelect = 0;
				if (poolIdToSelectAfterInit != null)
				{
					int itemCount = jComboPool.getItemCount();
					for (int i = 0; i < itemCount; ++i)
					{
						XIVHierarchyFilterComboBox.PlainListItem plainListItem = (XIVHierarchyFilterComboBox.PlainListItem) jComboPool.getItemAt(i);
						if (poolIdToSelectAfterInit.equals(((XIVAbstractObjectComboItem) plainListItem.getRef()).getUniqueId()))
						{
							indexToSelect = i;
							break;
						}
					}
				}
				jComboPool.setSelectedIndex(indexToSelect);
			}

			// An explicit id wins. Otherwise the id of the current selection is kept, so a refresh
			// does not move the selection. Returns null when there is neither.
			protected String saveCurrentSelectedPool(final String poolIdToSelect) 
			{
				String poolIdToSelectAfterInit = poolIdToSelect;
				if (poolIdToSelect == null) 
				{
					XIVAbstractObjectComboItem selectedItem = (XIVAbstractObjectComboItem)jComboPool.getSelectedObject();
					if (selectedItem != null) 
					{
						poolIdToSelectAfterInit = selectedItem.getUniqueId();
					}
				}
				return poolIdToSelectAfterInit;
			}
		};
		worker.execute();	
	}
	
	/**
	 * The first call per system id fetches and stores the volume list. Later calls for that
	 * system, including after switching back to it, return the stored collection for as long as
	 * the dialog lives.
	 */
	private Collection<XIVAbstractObject> getVolumesForRemoteOperationsCached(SystemState sys)
	{
		if(cacheSystemVols == null)
		{
			cacheSystemVols = new HashMap<String, Collection<XIVAbstractObject>>();
		}
		
		if(cacheSystemVols.containsKey(sys.getUniqueId()))
		{
			return cacheSystemVols.get(sys.getUniqueId());
		}
		
		Collection<XIVAbstractObject> c = SnapshotsUtil.getVolumesForRemoteOperations(sys, null);
		
		cacheSystemVols.put(sys.getUniqueId(), c);
		
		return c;
		
	}
	
	/**
	 * Builds a per-system pool list sorted by upper-cased name, so the order ignores case; names
	 * b, A and c come out as A, b, c. forceReload rebuilds the list and replaces the cached entry.
	 * Objects filtered out by DomainsUtils.removeManagedObjects never appear.
	 */
	private List<XIVAbstractObject> getSystemPools(boolean forceReload, SystemState sys)
	{
		if(cacheSystemPools == null)
		{
			cacheSystemPools = new HashMap<String, List<XIVAbstractObject>>();
		}
		
		if(!forceReload && cacheSystemPools.containsKey(sys.getUniqueId()))
		{
			return cacheSystemPools.get(sys.getUniqueId());
		}
		
		List<XIVAbstractObject> pools = new LinkedList<XIVAbstractObject>();
		pools.addAll(DomainsUtils.removeManagedObjects(ObjectsHelper.getObjectsByType(sys, ObjectsManager.ObjectType.POOL)));
		Collections.sort(pools, new Comparator<XIVAbstractObject>(){
			@Override
			public int compare(XIVAbstractObject object1, XIVAbstractObject object2) {
				String pool1Name = ((Pool) object1).getName().toUpperCase();
				String pool2Name = ((Pool) object2).getName().toUpperCase();
				return pool1Name.compareTo(pool2Name);
			}
		});
		cacheSystemPools.put(sys.getUniqueId(), pools);
		
		return pools;
	}

	/**
	 * Wraps each pool as an enabled combo item with no tooltip, so every pool is selectable.
	 */
	private List<XIVAbstractObjectComboItem> getPoolListAfterValidations(Collection<XIVAbstractObject> pools)
	{
		List<XIVAbstractObjectComboItem> resList = new ArrayList<XIVAbstractObjectComboItem>(pools.size());
		String tooltip = null;
		for(XIVAbstractObject obj : pools)
		{
			tooltip = null;
			
			XIVAbstractObjectComboItem item = new XIVAbstractObjectComboItem(obj, (tooltip == null), tooltip);
			resList.add(item);
		}
		return resList;
	}
	
	/**
	 * Volumes in a consistency group become disabled items with an explanatory tooltip; the
	 * volume's pool name is passed along with each item.
	 */
	private List<XIVAbstractObjectComboItem> getVolumesListAfterValidations(Collection<XIVAbstractObject> volumes)
	{
		List<XIVAbstractObjectComboItem> resList = new ArrayList<XIVAbstractObjectComboItem>(volumes.size());
		String tooltip = null;
		for(XIVAbstractObject obj : volumes)
		{
			Volume vol = (Volume) obj;
			tooltip = !Util.isEmpty(vol.getConsistencyGroupName()) ?
					XIVProperties.getInstance().getTooltipProperty("DM_VOLUME_BELONGS_TO_CG") : null;
			
			XIVAbstractObjectComboItem item = new XIVAbstractObjectComboItem(obj, (tooltip == null), false, tooltip,vol.getPoolName());
			resList.add(item);
		}
		return resList;
	}

	/**
	 * Created once. Its initial fill runs here because refillTargets does nothing while the combo
	 * is still null.
	 */
	@Override
	public XIVComboBox getJComboTarget() 
	{
		if (jComboTarget == null) 
		{
			jComboTarget = new XIVComboBox(null);
			XIVLayout.setComponentSize(jComboTarget, XIVLayout.dialogField);
			jComboTarget.setMaximumRowCount(6);
			refillTargets(null);
			jComboTarget.addKeyListener(new KeyAdapter() 
			{
				@Override
				public void keyPressed(KeyEvent e) 
				{
					if (jComboTarget.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboTarget.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jComboTarget, "ComboBox| Secondary Combo");
		}
		return jComboTarget;
	}
	
	/**
	 * Rebuilds the target list for the current system synchronously. Each target becomes an item
	 * whose enabled state and tooltip come from updateTargetItemStatus. The item whose name equals
	 * targetNameToSelect is selected, otherwise the first. With no targets, a disabled empty
	 * placeholder carries the ADD_TARGET related action so validation can offer it.
	 */
	private void refillTargets(String targetNameToSelect)
	{
		if ( jComboTarget == null )
			return;
		jComboTarget.removeAllItems();
		SystemState system = getSystem();

		Collection<Target> targets = StorageFunctions.getTargetsForDM(system);
		int indexToSelect = 0;
		int currentIndex = 0;
		for(Target target : targets)
		{
			XIVListString item = new XIVListString(target.getName());
			updateTargetItemStatus(system, target, item);
			jComboTarget.addItem(item);

			// equals with a null argument is false, so passing null selects index 0.
			if (target.getName().equals(targetNameToSelect))
			{
				indexToSelect = currentIndex;
			}
			
			currentIndex++;
		}
		
		isTargetsExists = (targets.size() > 0);
		
		if (!isTargetsExists)
		{
			String tooltip = XIVProperties.getInstance().getTooltipProperty("NO_TARGET_SYSTEM_DEFINED_RA");
			XIVListString anObject = new XIVListString("", false, tooltip);
			anObject.addMetaData("key=", RelatedActionsPanel.RelatedActions.ADD_TARGET);
			jComboTarget.addItem(anObject);
		}
		
		jComboTarget.setSelectedIndex(indexToSelect);
	}
	
	/**
	 * Source LUN field. Typing drops visible non-digit characters, so only digits reach the text.
	 * Escape closes the dialog here without checking whether Cancel is enabled.
	 */
	private JTextField getJTextSecondaryLUN() 
	{
		if (jTextSecondaryLUN == null) 
		{
			jTextSecondaryLUN = new JTextField();
			XIVLayout.setComponentSize(jTextSecondaryLUN, XIVLayout.dialogField);
			jTextSecondaryLUN.addKeyListener(new KeyAdapter() 
			{
				@Override
				public void keyTyped(KeyEvent e) 
				{
					if (!Character.isDigit(e.getKeyChar()) && StorageUtil.isKeyCharVisible(e.getKeyChar())) 
					{
						e.consume();
					}
				}
	
				@Override
				public void keyPressed(KeyEvent e) 
				{
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) 
					{
						doClose();
					}
				}
			});
			jTextSecondaryLUN.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextSecondaryLUN, "TextField| LUN");
		}
		
		return jTextSecondaryLUN;
	}

	/**
	 * Starts checked. On systems without 10.1 support the box is disabled by
	 * setCurrentSystemFromCB, and doCreate always sends source_updating=yes for them.
	 */
	private JCheckBox getJCheckUpdateSource() 
	{
		if (jCheckUpdateSource == null) 
		{
			jCheckUpdateSource = new JCheckBox();
			jCheckUpdateSource.setOpaque(false);
			XIVLayout.setComponentSize(jCheckUpdateSource, XIVLayout.dialogField);
			jCheckUpdateSource.setSelected(true);
			jCheckUpdateSource.addKeyListener(new KeyAdapter() 
			{
				@Override
				public void keyPressed(KeyEvent e) 
				{
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) 
					{
						doClose();
					}
				}
			});
			jCheckUpdateSource.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jCheckUpdateSource, "Checkbox| Update");
		}
		return jCheckUpdateSource;
	}
	
	@Override
	protected JComponent getFirstFocusedComponent()
	{
		return jComboPrimary;
	}
	
	@Override
	protected RelatedActionsCaller createRealtedActionsCallerImpl() {
		return new DMRelatedActionsCaller(this);
	}

	/**
	 * After the base class updates the Create button, the related-actions panel is refreshed to
	 * reflect the new validation result.
	 */
	@Override
	public boolean validateConfirmButton() {
		final boolean validateConfirmButton = super.validateConfirmButton();
		refreshRelatedActions();
		return validateConfirmButton;
	}
	
	private void refreshRelatedActions() {
		RelatedActionMediator.getInstance().refreshRelatedActions();
	}

	/**
	 * Called after a related action created an object. The right value is compared with pool
	 * unique ids for POOL and with target names for TARGET. Each path shows the loading state at
	 * once and defers the refresh until after the next consolidated change, on the GUI thread.
	 * Null and other object types are ignored.
	 */
	public void refreshAndSelect(final Pair<ObjectsManager.ObjectType, String> newlyCreatedObjectId)
	{
		if (newlyCreatedObjectId == null) {
			return;
		}
		final ObjectsManager.ObjectType objectType = newlyCreatedObjectId.left;
		if (ObjectsManager.ObjectType.POOL.equals(objectType))
		{
			// This loading state is cleared when the deferred pool refresh completes.
			setComponentLoadingState(getJComboPool(), true);
			ConsolidatedChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable() {
				@Override
				public void run()
				{
					refreshPoolsComboInTheBackground(newlyCreatedObjectId.right);
				}
			});
		} else if (ObjectsManager.ObjectType.TARGET.equals(objectType)) {
			setComponentLoadingState(getJComboTarget(), true);
			ConsolidatedChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable() {
				@Override
				public void run() {
					refillTargets(newlyCreatedObjectId.right);
					setComponentLoadingState(getJComboTarget(), false);
				}
			});
		}
	}

	/**
	 * Only connectivity is checked. A disconnected target is disabled with the no-connection
	 * tooltip and the CONNECTIVITY action. A connected one is enabled, with a null tooltip and
	 * null metadata under "key=".
	 */
	@Override
	protected void updateTargetItemStatus(SystemState currentSystem, Target target, XIVListString item) 
	{
		String tooltip = null;
		RelatedActionsPanel.RelatedActions relatedAction = null;
		
		if (!target.isConnected())
		{
			tooltip = Constants.NO_CONNECTION_TO_TARGET;
			relatedAction = RelatedActionsPanel.RelatedActions.CONNECTIVITY;
		}
		
		item.setTooltip(tooltip);
		item.setEnabled(tooltip == null);
		item.addMetaData("key=", relatedAction);
	}


/**
 * Toggles the update-source, LUN and create-destination inputs. Validation turns them off on a
 * permission failure, and a system change turns them back on.
 */
private void setEnableComponents(boolean isEnabled) 
{
	getJCheckUpdateSource().setEnabled(isEnabled);
	getJTextSecondaryLUN().setEnabled(isEnabled);
	getJCheckCreateDest().setEnabled(isEnabled);
}

/**
 * Passes the selected pool and the system combo's selected name to the base class's capacity
 * update; nothing happens when no pool is selected.
 */
private void updateTargetCapacityData() 
{
	Object pool = getJComboPool().getSelectedItem();
	if (pool == null) 
	{
		return;
	}
	String targetName = getJComboSystem().getSelectedItem().toString();
	updateTargetCapacityData(pool, ObjectsManager.ObjectType.POOL, targetName);
}

/**
 * Returns false only when the destination object has a domain, a target is selected and found by
 * name, and that target is not in the domain. Any missing piece counts as the same domain.
 */
private boolean isDestinationSystemAndSourceAreInTheSameDomain() 
{
	XIVDomainManagedObject primary = getDestinationObject();
	if (primary != null) 
	{
		String sourceDomainName = primary.getDomain();
		if (!Util.isEmpty(sourceDomainName)) 
		{
			Object selectedItem = getJComboTarget().getSelectedItem();
			if (selectedItem != null) 
			{
				String targetName = selectedItem.toString();
				if (!Util.isEmpty(targetName)) 
				{
					Target target = (Target) ObjectsManager.getInstance().getObjectByName(getSystem(),
							CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, targetName);
					if (target != null) 
					{
						return target.isInDomain(sourceDomainName);
					}
				}
			}
		}
	}
	return true;
}

/**
 * In create mode the destination is the selected pool, looked up by name; otherwise it is the
 * volume named in the primary combo. Returns null when the lookup finds nothing.
 */
protected XIVDomainManagedObject getDestinationObject()
{
	XIVDomainManagedObject primary;
	if(createDestination)
	{
		String primaryName = jComboPool.getSelectedItem().toString();
		primary = (Pool) ObjectsManager.getInstance().getObjectByName(getSystem(), ObjectsManager.ObjectType.POOL, primaryName);
	}
	else
	{
		String primaryName = getDestinationVolumeName();
		primary = (Volume) ObjectsManager.getInstance().getObjectByName(getSystem(), 
			CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, primaryName);
	}
	return primary;
}

}
