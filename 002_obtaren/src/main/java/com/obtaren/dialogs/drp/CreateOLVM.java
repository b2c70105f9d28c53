/*
 * Collects a source volume on a chosen source system, a target and a pool on that target, checks
 * the combination, and then runs olvm_create, optionally followed by olvm_activate. Picking a
 * system refills the volume and target combos. Picking a target refills the pool combo. Each
 * refill runs in a SwingWorker and, when it finishes, calls validateConfirmButton, which re-runs
 * the ordered checks in checkValidityForConfirmButton. Three pairs of flags, one Updating and one
 * NeedRerun per combo, make sure only one refill per combo runs at a time and that a request
 * arriving mid-run restarts it. Caches keyed by system unique id or target name keep repeated
 * loads off the system during one dialog session.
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
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.core.common.util.Pair;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVCondition;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.relatedActions.RelatedActionMediator;
import com.obtaren.windows.relatedActions.RelatedActionsCaller;
import com.obtaren.windows.relatedActions.RelatedActionsPanel;
import com.obtaren.windows.relatedActions.ValidityCheckResult;
import com.obtaren.windows.relatedActions.callersImpl.DefaultRelatedActionsCaller;
import com.obtaren.windows.relatedActions.callersImpl.OLVMRelatedActionsCaller;
import com.obtaren.xtable.CompareTypes;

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
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * The dialog builds on RefreshingFrameWithTarget and uses inherited state: currentSystem,
 * sourceData, targetData, lastValidityCheckResult, bfm and the shared focus and key listeners. It
 * overrides the hooks that supply the layout, the confirm button, the validity check and the
 * per-target status.
 */
public class CreateOLVM extends RefreshingFrameWithTarget
{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(CreateOLVM.class);
	/**
	 * Message keys chosen in getSupportingOLVMOverISCSIError. The SDS variant is used only when
	 * the target resolves to a known system whose isSDS() is true.
	 */
	private static final String OLVM_ISCSI_TARGET_NOT_SUPPORTED = "OLVM_ISCSI_TARGET_NOT_SUPPORTED";
	private static final String OLVM_ISCSI_TARGET_SDS_NOT_SUPPORTED = "OLVM_ISCSI_TARGET_SDS_NOT_SUPPORTED";

	/**
	 * Both buttons get the width of the wider of the two labels, so Create and Cancel always
	 * render at the same size.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON);

	private JPanel jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;
	private JButton jButtonCreate = null;
	private JButton jButtonCancel = null;
	private JLabel jLabelPrimaryName = null;
	private XIVHierarchyFilterComboBox jComboPrimary = null;
	/**
	 * Set only by the primary combo's action listener. The chosen volume's name and every
	 * source-volume check are read from here, not from the combo, so they stay null or empty until
	 * the user or code fires a selection.
	 */
	private XIVAbstractObjectComboItem jComboPrimaryLastSelectedValue = null;
	private JLabel jLabelTarget = null;
	private XIVComboBox jComboTarget = null;
	private JLabel jLabelSecondaryPool = null;
	private XIVHierarchyFilterComboBox jComboSecondaryPool = null;
	private JLabel jLabelActivateAfterCreation = null;
	private JCheckBox jCheckActivateAfterCreation = null;
	private JLabel jLabelSystem = null;
	private XIVHierarchyFilterComboBox jComboSystem = null;
	/**
	 * Recomputed after each primary refill. While true, the combo holds one placeholder item and
	 * the validity check reports that no volume can be used.
	 */
	private boolean noPrimaryObjects;
	/**
	 * Caches each target's version under target.toString(). Both checkIfOLVMIsPossible and
	 * getSupportingOLVMOverISCSIError read and fill it, and it may hold null when no version could
	 * be obtained, which both callers treat as not supported.
	 */
	private Map<String, SystemState.Version> targetToVersionMap = new HashMap<>();
	/**
	 * Targets for mirroring, keyed by source system unique id. getTargets fills it and bypasses it
	 * only when forceReload is set.
	 */
	private HashMap<String, Collection<Target>> cacheTargetsSync = null;
	/**
	 * Sorted pool lists keyed by target name. cleanTargetObjectsCache removes an entry when that
	 * target's enabled state flips.
	 */
	private HashMap<String, List<XIVAbstractObject>> cacheTargetPools = null;
	/**
	 * Volumes for remote operations and their mapped flags, both keyed by system unique id. The
	 * two maps are always created together in getVolumesForRemoteOperationsCached.
	 */
	private HashMap<String, Collection<XIVAbstractObject>> cacheSystemVols = null;
	private HashMap<String, HashMap<Volume, Boolean>> cacheSystemVolsWithMapping = null;
	/**
	 * Text colours for child rows in the primary combo: the darker one marks volumes whose MAPPED
	 * metadata is true, the lighter one all others.
	 */
	private final Color COLOR_MAPPED_VOL = new Color(20, 20, 20, 255);
	private final Color COLOR_UNMAPPED_VOL = new Color(120, 120, 120, 255);
	private final String MAPPED_KEY = "MAPPED";
	private boolean jComboTargetUpdating = false;
	private boolean jComboPrimaryUpdating = false;
	private boolean jComboPoolUpdating = false;
	private boolean refreshTargetStatusInProgress = false;
	// locks for next request
	private boolean jComboTargetNeedRerun = false;
	private boolean jComboPrimaryNeedRerun = false;
	private boolean jComboPoolNeedRerun = false;
	
    /**
     * Closes the dialog on Escape, but only while Cancel is enabled, so Escape is ignored whenever
     * cancelling is blocked.
     */
    protected KeyAdapter escCloseKeyAdapter = new KeyAdapter()
    {
        public void keyPressed(KeyEvent e)
        {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE && getJButtonCancel().isEnabled())
            {
                doClose();
            }
        }
    };
	
	/**
	 * Stays true unless olvm_create succeeds. Callers read it through isWindowCanceled after the
	 * dialog closes.
	 */
	private boolean actionCanceled = true;

	/**
	 * Creates the dialog with the given source object preselected
	 */
	public CreateOLVM(SystemState system, XIVAbstractObject source)
	{
		// The primary combo is filled by a background worker, so selecting the source right away
		// would search an empty list. GUI events are pumped until jComboPrimaryUpdating drops to
		// false.
		this(system);
		
		if (source != null)
		{
			LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition()
			{
				@Override
				public boolean isConditionMet()
				{
					return !jComboPrimaryUpdating;
				}
			});

			jComboPrimary.setSelectedObject(source);
			// only if the source was actually selected, we fade system & primary object combo.
			XIVAbstractObjectComboItem xivAbstractObjectComboItem = (XIVAbstractObjectComboItem) jComboPrimary.getSelectedObject();
			XIVAbstractObject value = xivAbstractObjectComboItem == null ? null : xivAbstractObjectComboItem.getValue();
			
			if (source.equals(value))
			{
				jComboPrimary.setEnabled(false);
				jComboSystem.setEnabled(false);
			}
		}
	}

	public CreateOLVM(SystemState system)
	{
		super(Constants.OLVM_TITLE, 470, 7, 0, new SystemState[] {system});
		// currentSystem must be set before initialize(), because building the system combo selects
		// it and setCurrentSystemFromCB then reads the combo back into this field.
		currentSystem = system;
		initialize();
		XIVPortal.setShowDarkenLayerWithGradient(true);
	}

	public SystemState getSystem()
	{
		return currentSystem;
	}

    /**
     * Returns systemState of current target
     *
     * @return SystemState object
     */
    public SystemState getSystemFromTarget()
    {
        Object selectedItem = getJComboTarget().getSelectedItem();
        if (Util.isEmpty(selectedItem))
        {
            return null;
        }
        String targetName = selectedItem.toString();
        return SystemsManager.getInstance().getSystem(null, targetName);
    }

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		this.setContentPane(getJPanelAllCC());
		configureHotKeys();
		setCurrentSystemFromCB(true);
	}
	
    /**
     * register the above handlers on the content panel
     */
    private void configureHotKeys()
    {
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

	@Override
	protected ButtonsBar getJPanelButtons()
	{
		// Built once; the buttons are added in the order Create, then Cancel.
		if (jPanelButtons == null)
		{
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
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

	/**
	 * This method initializes jButtonCreate
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCreate()
	{
		if (jButtonCreate == null)
		{
			jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
			jButtonCreate.setText(Constants.CREATE_BUTTON);
			setDefaultButton(jButtonCreate);
			// A click re-runs the full validity check, so Create does nothing when the state
			// changed after the button was last enabled.
			jButtonCreate.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if (checkValidityForConfirmButton() == null)
					{
						doCreate();
					}
				}
			});
			jButtonCreate.addKeyListener(escCloseKeyAdapter);
		}
		return jButtonCreate;
	}

	@Override
	protected int getMaxNameWidth()
	{
		// The width is the widest label text, including the " *" mandatory marker, but never less
		// than the base class minimum.
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.MI_PRIMARY_NAME + " *", 
				Constants.MI_TARGET_NAME + " *", Constants.MI_SECONDARY_POOL + " *", 
				Constants.OLVM_ACTIVATE_AFTER_CREATION));
	}

	@Override
	protected JPanel getJPanelAllCC()
	{
		if (jPanelAllCC == null)
		{
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);

			jLabelPrimaryName = StorageUtil.getLabel(Constants.MI_PRIMARY_NAME, getNameLabelDimension());
			jLabelTarget = StorageUtil.getLabel(Constants.MI_TARGET_NAME, getNameLabelDimension());
			jLabelSecondaryPool = StorageUtil.getLabel(Constants.MI_SECONDARY_POOL, getNameLabelDimension());
			jLabelActivateAfterCreation = StorageUtil.getLabel(Constants.OLVM_ACTIVATE_AFTER_CREATION, getNameLabelDimension());
			jLabelSystem = StorageUtil.getLabel(Constants.MI_MASTER_SYSTEM_SC, getNameLabelDimension());

			jLabelPrimaryName.setToolTipText(XIVProperties.getInstance().getTooltipProperty("OLVM_MASTER_VOL"));
			jLabelTarget.setToolTipText(XIVProperties.getInstance().getTooltipProperty("OLVM_SELECT_TARGET_SYSTEM"));
			jLabelSecondaryPool.setToolTipText(XIVProperties.getInstance().getTooltipProperty("OLVM_SELECT_TARGET_POOL"));
			jLabelActivateAfterCreation.setToolTipText(XIVProperties.getInstance().getTooltipProperty("OLVM_ACTIVATE_EXPLAIN"));
			jLabelSystem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("OLVM_SELECT_SYSTEM"));


			// Rows are added in the order system, volume, separator, target, pool, separator,
			// activate. The system combo must be built first, because its construction is what
			// sets currentSystem.
			jPanelAllCC.add(jLabelSystem);
			jPanelAllCC.add(getJComboSystem());

			jPanelAllCC.add(jLabelPrimaryName, null);
			jPanelAllCC.add(getJComboPrimary(), null);
			
			ViewUtils.addSeparator(jPanelAllCC, true);
			
			jPanelAllCC.add(jLabelTarget, null);
			jPanelAllCC.add(getJComboTarget(), null);

			jPanelAllCC.add(jLabelSecondaryPool, null);
			jPanelAllCC.add(getJComboSecondaryPool(), null);
			
			ViewUtils.addSeparator(jPanelAllCC, true);
			
			JPanel checkboxPanel = new JPanel(new BorderLayout());
			checkboxPanel.add(getJCheckActivateAfterCreation(), BorderLayout.WEST);
			checkboxPanel.setOpaque(false);

			XIVLayout.setComponentSize(checkboxPanel, XIVLayout.dialogField);
			jPanelAllCC.add(jLabelActivateAfterCreation, null);
			jPanelAllCC.add(checkboxPanel, null);

		}
		return jPanelAllCC;
	}
	
	/**
	 * Returns early when the system combo is not built yet. Without forceUpdate it also skips when
	 * the same system is still selected, so repeated item events for one selection do not trigger
	 * reloads. Otherwise it adopts the combo's system and refills the volume list and, if the
	 * target combo exists, the target list for that system.
	 */
	private void setCurrentSystemFromCB(boolean forceUpdate)
	{
		if (jComboSystem == null)
		{
			return;
		}

		if (currentSystem == jComboSystem.getSelectedObject() && !forceUpdate)
		{
			return;
		}
		currentSystem = (SystemState) jComboSystem.getSelectedObject();

		// Need to refill relevant fields
		refillComboPrimaryInTheBackground();
		if (jComboTarget != null)
		{
			// getTargets runs here on the calling thread and may load from the system on a cache
			// miss; only the per-target status work is moved to the worker.
			resetTargetListInTheBackground(getTargets(false), null);
		}
	}
	
	@Override
	protected XIVHierarchyFilterComboBox getJComboSystem()
	{
		if (jComboSystem == null)
		{
			Collection<Pair<String, Object>> sysCollection = getSourceSystemsForCombo();
			jComboSystem = new XIVHierarchyFilterComboBox(sysCollection, true, null, 
					"ComboBox| System Combo");
			jComboSystem.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist()
			{
				@Override
				public boolean isBold(boolean isSelected, Object itemObject, String itemName, boolean isActive, boolean isParent)
				{
					// Every system name is bold regardless of state, and the combo's own font is
					// made bold to match.
					return true; // Override to allow bolding of all items
				}
			});
			jComboSystem.setFont(jComboSystem.getFont().deriveFont(Font.BOLD)); // ComboBox set to bold font
			XIVLayout.setComponentSize(jComboSystem, XIVLayout.dialogField);
			jComboSystem.setMaximumRowCount(7);
			// Selecting currentSystem and then forcing the update makes the combo and the field
			// agree before any listener is attached.
			jComboSystem.setSelectedObject(currentSystem);
			setCurrentSystemFromCB(true);

			jComboSystem.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (jComboSystem.isPopupVisible())
					{
						return;
					}

					handleHotKeys(e.getKeyCode());
				}
			});

			// Any system change switches the source and re-enables the target combo and the
			// checkbox. The validity check disables them for users without storage-admin rights,
			// and this is where they come back.
			jComboSystem.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					setCurrentSystemFromCB(false);
					setComponentsEnabled(true);
				}
			});

			jComboSystem.addFocusListener(defaultButtonSelectionKeeper);
			jComboSystem.addKeyListener(defaultEscCloseKeyAdapter);
		}

		return jComboSystem;
	}
	
	@Override
	protected Collection<Pair<String, Object>> getSourceSystemsForCombo()
	{
		// Each pair has a null parent key, so the hierarchy combo shows a flat list. Systems
		// reporting zero volumes are left out; for example, of two selected systems with 5 and 0
		// volumes, only the first appears.
		Collection<Pair<String, Object>> sysCollection = new ArrayList<Pair<String, Object>>();
		// get a collection containing all selected systems
		Collection<SystemState> systems = XIVState.getSelectedConnectedSystems();
		for (SystemState sys : systems)
		{
			// if a system has no volumes, we dont want to display it
			if (sys.getVolumesTotal(false) > 0)
			{
				sysCollection.add(new Pair<String, Object>(null, sys));
			}

		}
		return sysCollection;
	}
	
    /**
     * Build a listing for the system combo: the selected connected systems that have volumes.
     *
     * @return combo's content
     */
    public Collection<Pair<String, Object>> getComboSystemContent()
    {
        return getSourceSystemsForCombo();
    }

	/**
	 * This method initializes jCheckActivateAfterCreation
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckActivateAfterCreation()
	{
		if (jCheckActivateAfterCreation == null)
		{
			jCheckActivateAfterCreation = new JCheckBox();
			jCheckActivateAfterCreation.setOpaque(false);
			// Activation is requested by default, so doCreate sends olvm_activate unless the user
			// clears this box.
			jCheckActivateAfterCreation.setSelected(true);
			jCheckActivateAfterCreation.addKeyListener(defaultEscCloseKeyAdapter);
			jCheckActivateAfterCreation.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jCheckActivateAfterCreation, "Checkbox| Activate");
		}
		return jCheckActivateAfterCreation;
	}
	
	@Override
	protected JButton getConfirmButton()
	{
		return getJButtonCreate();
	}

	@Override
	protected ValidityCheckResult checkValidityForConfirmButton()
	{
		// While any of the three combos is still loading, the check reports an initializing state
		// instead of judging half-filled combos.
		if (isLoadingInProgress())
		{
			return ValidityCheckResult.INITIALIZING_CHECK_RESULT;
		}
		JComponent invalidField = null;
		String msg = null;
		RelatedActionsPanel.RelatedActions[] relatedActionsToError = null;

			
		// The checks form one ordered chain: the first failing condition sets the message and the
		// field to highlight, and later conditions are not evaluated. For a user lacking
		// storage-admin rights, the target combo and checkbox are also disabled and the target
		// list cleared, until the system combo changes.
		if (!UserCategories.allowActionsForStorageAdmin(currentSystem))
		{
			msg = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
			invalidField = getJComboSystem();
			setComponentsEnabled(false);
			clearTargetComboBox();
		}
		else if (!checkCurrentSystemIsMonitored())
		{
			msg = XIVProperties.getInstance().getTooltipProperty("OLVM_SOURCE_SYSTEM_NOT_MONITORED");
			invalidField = getJComboSystem();
		}
		else if (currentSystem.isSystemDisconnectedWithCacheDataAvailable())
		{
			// if the Master system is disconnected, olvm is disabled...
			invalidField = getJComboSystem();
			msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
		}
		else if (currentSystem.isSystemInMaintenanceMode())
		{
			msg = XIVProperties.getInstance().getTooltipProperty(ActionReasons.ReasonIDs.SYSTEM_IN_MAINTENANCE.toString());
			invalidField = getJComboSystem();
		}
        else if (!FeatureSupport.Feature.OLVM.isSupported(currentSystem))
        {
       		invalidField = getJComboSystem();
			msg = XIVProperties.getInstance().getTooltipProperty("VOL_OLVM_NOT_SUPPORTED");
        }
        else if (isSourceVolumeTransforming())
        {
            invalidField = jComboPrimary;
            Volume.CompressionState transformStatus = ((Volume)getSelectedPrimaryObject()).getTransformStatus();
            msg = XIVProperties.getInstance().getTooltipProperty("OLVM_NO_ONGOING_TRANSFORMATION", transformStatus.toString());
        }
        else if (isSourceVolumeCompressedAndRemoteSystemNotSupportingCompression())
        {
       		invalidField = jComboTarget;
            msg = XIVProperties.getInstance().getTooltipProperty("OLVM_RTC_NOT_SUPPORTED_ON_REMOTE");
        }
        else if (isSourceVolumeCompressedAndRemoteSystemCompressionDisabled())
        {
            invalidField = jComboTarget;
            msg = XIVProperties.getInstance().getTooltipProperty("OLVM_RTC_DISABLED_ON_REMOTE");
        }
        else if (isSourceVolumeCompressedAndRemoteSystemReachedMaxCompressedVolumes())
        {
            invalidField = jComboTarget;
            SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());
            int maxCompressedVolumes = remoteSystem.getSysDefs().getMaxCompressedVolumes();
            msg = XIVProperties.getInstance().getTooltipProperty("OLVM_RTC_MAX_COMPRESSED_VOLUMES_ON_REMOTE",
            		maxCompressedVolumes);
        }
        else if (isSourceVolumeCompressedAndRemoteSystemReachedMaxCompressedCapacity())
        {
            invalidField = jComboTarget;
            SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());
			long maxCompressedCapacity = remoteSystem.getMaxCompressedCapacityBlocks();
            msg = XIVProperties.getInstance().getTooltipProperty(ActionReasons.ReasonIDs.RTC_MAX_COMPRESSED_CAPACITY_REACHED.toString(),
            		remoteSystem.getMachineName(), Long.toString((long) StorageUtil.convertBlockAmountToGB(maxCompressedCapacity)));
        }
        else if (isSourceVolumeCompressedAndRemotePoolRegular())
        {
            invalidField = jComboSecondaryPool;
            msg = XIVProperties.getInstance().getTooltipProperty("OLVM_RTC_THIN_POOL_ON_REMOTE");
        }
		else if (targetData != null && FeatureSupport.Feature.MultiTenancyUsed.isSupported(targetData.getSystemState()) && SnapshotsUtil.isMaxMirrorsReached(targetData, true))
		{
			msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_MIRRORS_AND_DM_REACHED_TARGET_DOMAIN", targetData.getPresentationValue());
			invalidField = jComboSecondaryPool;
		}
		else if (sourceData != null && FeatureSupport.Feature.MultiTenancyUsed.isSupported(sourceData.getSystemState()) && SnapshotsUtil.isMaxMirrorsReached(sourceData, true))
		{
			msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_MIRRORS_AND_DM_REACHED_SOURCE_DOMAIN", sourceData.getPresentationValue());
			invalidField = jComboPrimary;
		}
		// check target system for source object
		else if (targetData != null && targetData.getAvailableVolumes() == 0)
		{
			invalidField = getJComboSecondaryPool();
			msg = XIVProperties.getInstance().getTooltipProperty("DESTINATION_MAX_VOLUMES_REACHED");
		}
		else if (jComboPrimary != null)
		{
			invalidField = jComboPrimary;
			if (noPrimaryObjects)
			{
				msg = XIVProperties.getInstance().getTooltipProperty("NO_PRIMARY_VOLS_FOR_OLVM_EXISTS");
			}
			else
			{
				msg = checkSelectedItemValidity(jComboPrimary);
			}
		}
		
		// The domain checks run only after every check above has passed. The source volume's
		// domain is compared first, then the destination pool's domain.
		if (msg == null)
		{
			// Check domains of source object and target
			if (!isDestinationSystemAndSourceAreInTheSameDomain())
			{
				msg = XIVProperties.getInstance().getTooltipProperty("SOURCE_OBJECT_AND_TARGET_DIFFERENT_DOMAINS_OLVM");
				invalidField = jComboTarget;
			}
			else if (!isSourceSystemAndDestinationPoolAreInTheSameDomain())
			{
				msg = XIVProperties.getInstance().getTooltipProperty("DEST_POOL_AND_SOURCE_DIFFERENT_DOMAINS_OLVM");
				invalidField = jComboSecondaryPool;
			}
		}

		// A disabled target item carries its own reason as its tooltip, and that tooltip becomes
		// the message.
		if (msg == null && jComboTarget != null)
		{
			invalidField = jComboTarget;
			msg = checkSelectedItemValidity(jComboTarget);
		}

		// getSecondaryPool yields an empty string while the pool combo is disabled, which happens
		// when the chosen target has no pools.
		if (msg == null && Util.isEmpty(getSecondaryPool()))
		{
			invalidField = jComboSecondaryPool;
			msg = XIVProperties.getInstance().getMessageProperty("SECONDARY_POOL_EMPTY");
		}
		
		// A null result means valid. Either way the outcome is stored in lastValidityCheckResult
		// for the base class to read.
		if (msg == null)
		{
			invalidField = null;
			lastValidityCheckResult = null;
		}
		else
		{
			lastValidityCheckResult = new ValidityCheckResult(invalidField, msg, relatedActionsToError);
		}
		
		return lastValidityCheckResult;
	}
	
	/**
	 * True only when the source volume is compressed, the remote system is known and connected,
	 * and its count of compressed volumes equals its configured maximum. For example, 100
	 * compressed volumes against a maximum of 100 gives true, while 99 gives false.
	 */
	private boolean isSourceVolumeCompressedAndRemoteSystemReachedMaxCompressedVolumes()
	{
		if (getJComboTarget().getSelectedItem() == null)
		{
			return false;
		}

		SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());
		if (remoteSystem != null)
		{
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
			if (sourceVolume.isCompressed() && remoteSystem.isConnected())
			{
			    FieldFilterDescriptor compressedFilter = new FieldFilterDescriptor("compressed", "yes",
                                CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
			    // The count comes from a consolidated query filtering the remote system's volumes
			    // and snapshots on compressed equal to "yes".
			    int compressedVolumes = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(remoteSystem,
                        CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, compressedFilter).size();
			    int maxCompressedVolumes = remoteSystem.getSysDefs().getMaxCompressedVolumes();
			    
			    return (compressedVolumes == maxCompressedVolumes);
			}
		}
		
		return false;
	}
	
    /**
     * Asks the remote system whether adding the source volume's size in blocks would reach its
     * compressed-capacity limit. The check applies only to a compressed source on a known,
     * connected remote system.
     */
    private boolean isSourceVolumeCompressedAndRemoteSystemReachedMaxCompressedCapacity()
    {
        if (getJComboTarget().getSelectedItem() == null)
        {
            return false;
        }

        SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());
        if (remoteSystem != null)
        {
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
            if (sourceVolume.isCompressed() && remoteSystem.isConnected())
            {
                return remoteSystem.isCompressedCapacityLimitationReached(sourceVolume.getSizeInBlocks());
            }
        }
        
        return false;
    }

    /**
     * A compressed source may only go to a thin pool. Any compressed source with a non-thin pool
     * selected returns true, and no pool selected returns false.
     */
    private boolean isSourceVolumeCompressedAndRemotePoolRegular()
    {
    	if (getPoolObject() != null)
    	{
			Volume sourceVolume = (Volume)getSelectedPrimaryObject();
			if (sourceVolume.isCompressed())
			{
				return !getPoolObject().isThinPool();
			}
    	}

		return false;
	}

	/**
	 * True when the source is compressed and the connected remote system supports compression but
	 * has it switched off.
	 */
	private boolean isSourceVolumeCompressedAndRemoteSystemCompressionDisabled()
    {
        if (getJComboTarget().getSelectedItem() == null)
        {
            return false;
        }

        SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());
        if (remoteSystem != null)
        {
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
            if (sourceVolume.isCompressed() && remoteSystem.isConnected())
            {
                return !remoteSystem.isCompressionEnabled();
            }
        }
        
        return false;
    }

    /**
     * True when the source is compressed and the connected remote system lacks real-time
     * compression support at all. This runs before the enabled and limit checks in the validity
     * chain.
     */
    private boolean isSourceVolumeCompressedAndRemoteSystemNotSupportingCompression()
    {
        if (getJComboTarget().getSelectedItem() == null)
        {
            return false;
        }

        SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());
        if (remoteSystem != null)
        {
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
            if (sourceVolume.isCompressed() && remoteSystem.isConnected())
            {
                return !FeatureSupport.Feature.RealTimeCompression.isSupported(remoteSystem);
            }
        }

        return false;
    }

    /**
     * A missing selection counts as not transforming, so this check never blocks an empty combo.
     */
    private boolean isSourceVolumeTransforming()
    {
    	Volume sourceVolume = (Volume)getSelectedPrimaryObject();
    	return sourceVolume != null && sourceVolume.isTransforming();
	}

	private boolean isLoadingInProgress()
	{
		return jComboTargetUpdating || jComboPrimaryUpdating || jComboPoolUpdating; 
	}

	/**
	 * Hidden combos and combos with no selection pass. Otherwise the selected item's tooltip is
	 * the error when the item is disabled. Hierarchy combos are read through getSelectedObject,
	 * because their raw items wrap the real combo item.
	 */
	private String checkSelectedItemValidity(JComboBox combo)
	{
		if (combo.isVisible() && combo.getSelectedIndex() != -1)
		{
			XIVComboItem itemAt = combo instanceof XIVHierarchyFilterComboBox ? 
					(XIVComboItem)((XIVHierarchyFilterComboBox) combo).getSelectedObject() : (XIVComboItem) combo.getSelectedItem();

			return itemAt.isEnabled() ? null : itemAt.getTooltip();
		}
		return null;
	}

	private void doCreate()
	{
		// Reset first, so a failed attempt leaves the dialog reporting itself as cancelled.
		actionCanceled = true;
		String targetName = jComboTarget.getSelectedItem().toString();
		String primaryName = getSelectedPrimaryObjectsName();
		String secondaryPool = getSecondaryPool();
		log.debug("Going to create OLVM for volume: " + primaryName + " on " + targetName);

		// Builds a command of the form olvm_create target=T vol=V remote_pool=P, with each name
		// passed through addQuoteToName, then runs it against the source system.
		StringBuffer fullCommand = new StringBuffer("olvm_create ");
		fullCommand.append("target=").append(StorageUtil.addQuoteToName(targetName)).append(" ");
		fullCommand.append("vol=").append(StorageUtil.addQuoteToName(primaryName)).append(" ");
		fullCommand.append("remote_pool=").append(StorageUtil.addQuoteToName(secondaryPool));
		
		// The list of new-object ids is cleared first, so the only id recorded afterwards is the
		// one this create returns.
		getSystem().getNewObjectsObjectIDs().clear();
		ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(getSystem(), this, "olvm_create ", fullCommand.toString(),
				"OPERATION_FAILED", Constants.FAILED_TITLE, false, true);
		if (result.isSuccessful())
		{
			if (!Util.isEmpty(result.getObjectId()))
			{
				getSystem().addNewObjectsIDs(ObjectsManager.ObjectType.OLVM, result.getObjectId().get(0), null);
			}
			
			// Activation is sent only after a successful create, addressed by volume name alone.
			// The window then closes whatever activation returns. When the create fails the dialog
			// stays open with actionCanceled still true.
			if (jCheckActivateAfterCreation.isSelected())
			{
				// send for activation
				fullCommand = new StringBuffer("olvm_activate ");
				fullCommand.append("vol=").append(StorageUtil.addQuoteToName(primaryName)).append(" ");

				StorageFunctions.runSetCommand(getSystem(), this, "olvm_activate ", fullCommand.toString(),
						"OPERATION_FAILED", Constants.FAILED_TITLE, false, true);
			}

			actionCanceled = false;
			doClose();
		}
	}

	public boolean isWindowCanceled()
	{
		return actionCanceled;
	}
	
	/**
	 * Returns an empty string when nothing has been picked or the picked item is the empty
	 * placeholder.
	 */
	private String getSelectedPrimaryObjectsName()
	{
		if (jComboPrimaryLastSelectedValue == null || jComboPrimaryLastSelectedValue.getValue() == null)
		{
			return "";
		}
		return jComboPrimaryLastSelectedValue.getValue().toString();
	}

	private JComboBox getJComboPrimary()
	{
		if (jComboPrimary == null)
		{
			jComboPrimary = new XIVHierarchyFilterComboBox(null, "ComboBox| Primary Combo");
			jComboPrimary.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist()
			{
				// Parent rows are bold and keep the stylist's default colour. Child rows are
				// coloured by the MAPPED metadata that getVolumesListAfterValidations attached to
				// each item.
				public boolean isBold(boolean isSelected, Object itemObject, String itemName, boolean isActive, boolean isParent)
				{
					return isParent;
				}
				
                public Color itemColor(boolean isSelected, Object itemObject, String itemName, boolean isActive, boolean isParent)
                {
                	if (isParent)
                	{
                    	return super.itemColor(isSelected, itemObject, itemName, isActive, isParent);
                	}
                	else
                	{
	                	Boolean isMapped = (Boolean) ((XIVListString)itemObject).getMetaData(MAPPED_KEY); 
	                	if (isMapped != null && isMapped)
	                	{
	                		return COLOR_MAPPED_VOL;
	                	}
	                	else
	                	{
	                		return COLOR_UNMAPPED_VOL;
	                	}
                	}

                }
			});
			XIVLayout.setComponentSize(jComboPrimary, XIVLayout.dialogField);
			jComboPrimary.setMaximumRowCount(7);
			jComboPrimary.setFont(XIVImages.dialogComboPlainFont);
			jComboPrimary.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Records the picked item for the name and validity lookups and refreshes the
					// capacity data shown for the source.
					jComboPrimaryLastSelectedValue  = (XIVAbstractObjectComboItem) jComboPrimary.getSelectedObject();
					updateCapacityData(jComboPrimaryLastSelectedValue.getValue());
				}
			});

			// add hot keys
			jComboPrimary.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (jComboPrimary.isPopupVisible())
					{
						return;
					}

					handleHotKeys(e.getKeyCode());
				}
			});

			jComboPrimary.getEditor().getEditorComponent().addFocusListener(defaultButtonSelectionKeeper);
			jComboPrimary.addKeyListener(defaultEscCloseKeyAdapter);
			
			// The first refill starts as soon as the combo exists; setCurrentSystemFromCB later
			// triggers more when the system changes.
			refillComboPrimaryInTheBackground();

		}
		return jComboPrimary;
	}
	
	/**
	 * Computes a system's volumes and their mapped flags once and keeps them under the system's
	 * unique id. The mapped map is derived from the same cached volume collection, so the two
	 * entries always describe the same volumes.
	 */
	private Pair<Collection<XIVAbstractObject>, Map<Volume, Boolean>> getVolumesForRemoteOperationsCached(SystemState sys)
	{
		Collection<XIVAbstractObject> volumes = null;
		if (cacheSystemVols == null)
		{
			cacheSystemVols = new HashMap<String, Collection<XIVAbstractObject>>();
			cacheSystemVolsWithMapping = new HashMap<String, HashMap<Volume, Boolean>>();
		}

		if (cacheSystemVols.containsKey(sys.getUniqueId()))
		{
			volumes = cacheSystemVols.get(sys.getUniqueId());
		}
		else
		{
			volumes = SnapshotsUtil.getVolumesForRemoteOperations(sys, null);
			cacheSystemVols.put(sys.getUniqueId(), volumes);
		}

		HashMap<Volume, Boolean> mappedVols = null;
		if (cacheSystemVolsWithMapping.containsKey(sys.getUniqueId()))
		{
			mappedVols = cacheSystemVolsWithMapping.get(sys.getUniqueId());
		}
		else
		{
			mappedVols = SnapshotsUtil.getLunMapsForVolumesMap(volumes);
			cacheSystemVolsWithMapping.put(sys.getUniqueId(), mappedVols);
		}
		
		return new Pair<Collection<XIVAbstractObject>, Map<Volume, Boolean>>(volumes, mappedVols);
	}
	
	private void refillComboPrimaryInTheBackground()
	{
		// Starts a worker only when the combo exists and no refill is running. Otherwise it
		// records a rerun if one is running; when the combo does not exist yet, the flag simply
		// stays false.
		if (jComboPrimary != null && !jComboPrimaryUpdating)
		{
			jComboPrimaryUpdating = true;
			setComponentLoadingState(jComboPrimary, true);
			
			SwingWorker<Collection<Pair<String, Object>>, Void> worker = new SwingWorker<Collection<Pair<String, Object>>, Void>()
			{
				@Override
				protected Collection<Pair<String, Object>> doInBackground() throws Exception
				{
					// The volume loading and item building run off the event thread; only done()
					// touches the combo.
					SystemState system = getSystem();
					Pair<Collection<XIVAbstractObject>, Map<Volume, Boolean>> volumesForRemoteOperationsCached = getVolumesForRemoteOperationsCached(system);
					List<XIVAbstractObjectComboItem> volumes = getVolumesListAfterValidations(volumesForRemoteOperationsCached.left, volumesForRemoteOperationsCached.right);
					return XIVHierarchyFilterComboBox.buildPairCollectionFromXIVAbstractObjects(volumes);
				}
				
				@Override
				protected void done()
				{
					try
					{
						if (jComboPrimaryNeedRerun)
						{
							// Returning here still runs the finally block below, which clears the
							// flags and starts the pending rerun, so the stale list is never
							// shown.
							return; // abort update, a rerun is pending
						}

						Collection<Pair<String, Object>> content = get();
						jComboPrimary.setContent(content, true);
						noPrimaryObjects = jComboPrimary.getItemCount() <= 0;
						// With no usable volumes, the combo gets a single placeholder item and is
						// disabled. The validity check then reports the NO_PRIMARY_VOLS message.
						if (noPrimaryObjects)
						{
							jComboPrimary.setContent(new ArrayList<Pair<String, Object>>(
									Arrays.asList(new Pair<String, Object>(null, new XIVAbstractObjectComboItem(null, true, null)))), false);
						}
						jComboPrimary.setEnabled(!noPrimaryObjects);
					}
					catch (Exception e)
					{
						log.error(e.getMessage(), e);
					}
					finally
					{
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
		else
		{
			jComboPrimaryNeedRerun = jComboPrimaryUpdating;
		}
	}

	/**
	 * Wraps each volume in a combo item carrying its pool name and a MAPPED flag. A volume that
	 * belongs to a consistency group gets a tooltip and is built disabled, because enabled is
	 * passed as tooltip == null. For example, a volume with a group name shows greyed with
	 * OLVM_VOLUME_BELONGS_TO_CG.
	 */
	private List<XIVAbstractObjectComboItem> getVolumesListAfterValidations(Collection<XIVAbstractObject> volumes, Map<Volume, Boolean> volsWithMapping)
	{
		List<XIVAbstractObjectComboItem> resList = new ArrayList<XIVAbstractObjectComboItem>(volumes.size());
		
		boolean isMapped;
		String tooltip = null;
		for (XIVAbstractObject obj : volumes)
		{
			Volume vol = (Volume) obj;
			isMapped = volsWithMapping != null && Boolean.TRUE.equals(volsWithMapping.get(vol));
			tooltip = Util.isEmpty(vol.getConsistencyGroupName()) ? null : 
				XIVProperties.getInstance().getTooltipProperty("OLVM_VOLUME_BELONGS_TO_CG");

			XIVAbstractObjectComboItem item = new XIVAbstractObjectComboItem(obj, tooltip == null, false, tooltip, vol.getPoolName());
			item.addMetaData(MAPPED_KEY, isMapped);
			resList.add(item);
		}
		return resList;
	}

	@Override
	public XIVComboBox getJComboTarget()
	{
		if (jComboTarget == null)
		{
			jComboTarget = new XIVComboBox(null);
			XIVLayout.setComponentSize(jComboTarget, XIVLayout.dialogField);
			jComboTarget.setMaximumRowCount(6);

			jComboTarget.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (jComboTarget.isPopupVisible())
					{
						return;
					}

					handleHotKeys(e.getKeyCode());
				}
			});

			jComboTarget.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// While resetTargetListInTheBackground removes and re-adds items, the events
					// those calls fire are ignored, and that method refreshes the pools itself
					// once the list settles.
					if (jComboTargetUpdating)
					{
						return;
					}

					refreshPoolsComboInTheBackground(null);
					updateTargetCapacityData();
				}
			});

			jComboTarget.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboTarget;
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

	private XIVHierarchyFilterComboBox getJComboSecondaryPool()
	{
		if (jComboSecondaryPool == null)
		{
			jComboSecondaryPool = new XIVHierarchyFilterComboBox(null, "Combobox| Pools");
			XIVLayout.setComponentSize(jComboSecondaryPool, XIVLayout.dialogField);

			jComboSecondaryPool.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (jComboSecondaryPool.isPopupVisible())
					{
						return;
					}

					handleHotKeys(e.getKeyCode());
				}
			});

			jComboSecondaryPool.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					updateTargetCapacityData();
				}
			});

			jComboSecondaryPool.addFocusListener(defaultButtonSelectionKeeper);

			// Starts disabled and is enabled only after a pool load finds at least one pool.
			jComboSecondaryPool.setEnabled(false);
		}
		return jComboSecondaryPool;
	}
	
	public Pool getPoolObject()
	{
		XIVAbstractObjectComboItem selectedItem = (XIVAbstractObjectComboItem) getJComboSecondaryPool().getSelectedObject();
		// Returns null both when nothing is selected and when the placeholder item, whose value is
		// null, is selected.
		return (Pool) (selectedItem instanceof XIVAbstractObjectComboItem ? selectedItem.getValue() : null);
	}
	
	@Override
	protected JComponent getFirstFocusedComponent()
	{
		return jComboPrimary;
	}

	private void handleHotKeys(int key)
	{
		// Enter acts on whichever dialog button is in the selected state, not on focus. Create
		// still has to pass the validity check; with neither button selected, Enter does nothing.
		if (key == KeyEvent.VK_ENTER)
		{
			if (getJButtonCreate().isSelected())
			{
				if (checkValidityForConfirmButton() == null)
				{
					doCreate();
				}
			}
			else
				// one of the buttons is selected (and so handle the key)
				if (getJButtonCancel().isSelected())
				{
					doClose();
				}
		}
		else
			// handle escape key
			if (key == KeyEvent.VK_ESCAPE && getJButtonCancel().isEnabled())
			{
					doClose();
			}
	}
	
	/**
	 * Rebuilds the target combo from the given targets. A call made while a rebuild runs only sets
	 * the rerun flag, and that rerun reloads getTargets(false) without the name to select.
	 */
	private void resetTargetListInTheBackground(final Collection<Target> targets, final String targetNameToSelect)
	{
		if (jComboTargetUpdating)
		{
			jComboTargetNeedRerun = true;
			return;
		}
		
		jComboTargetUpdating = true;
		setComponentLoadingState(getJComboTarget(), true);
		SwingWorker<List<XIVAbstractObjectComboItem>, Void> worker = new SwingWorker<List<XIVAbstractObjectComboItem>, Void>()
		{
			@Override
			protected List<XIVAbstractObjectComboItem> doInBackground() throws Exception
			{
				SystemState currentSystem = getSystem();
				List<XIVAbstractObjectComboItem> valuesForCombo = new ArrayList<XIVAbstractObjectComboItem>(targets.size());
				
				// Status is computed here on the worker thread, because it may query target
				// versions and platform info.
				for (Target target : targets)
				{
					XIVAbstractObjectComboItem item = new XIVAbstractObjectComboItem(target, true, null);					
					updateTargetItemStatus(currentSystem, target, item);
					valuesForCombo.add(item);
				}

				return valuesForCombo;
			}
			
			@Override
			protected void done()
			{
				try
				{
					if (jComboTargetNeedRerun)
					{
						return;
					}

					// The selection to restore is the explicitly requested name, or else the
					// current item's text. Items are matched by their text after sorting.
					Object selectedItem = targetNameToSelect == null ? getJComboTarget().getSelectedItem() : targetNameToSelect;
					String currentSelectedTarget = selectedItem == null ? null : selectedItem.toString();
					getJComboTarget().removeAllItems();
					int newIndexForOldTarget = -1;
					int i = 0;

					List<XIVAbstractObjectComboItem> valuesForCombo = get();
					// The enabled-state comparison is negated so the two states form separate
					// groups. Items with the same state fall back to their own compareTo ordering.
					Collections.sort(valuesForCombo, new Comparator<XIVListString>() {
						@Override
						public int compare(XIVListString o1, XIVListString o2)
						{
							int enableCompare = CompareTypes.compareByBoolean(o1.isEnabled(), o2.isEnabled());
							if (enableCompare == 0)
							{
								return o1.compareTo(o2);
							}
							else
							{
								return enableCompare * (-1);
							}
						}
					});
					
					for (XIVListString xivListString : valuesForCombo)
					{
						getJComboTarget().addItem(xivListString);
						if (xivListString.toString().equals(currentSelectedTarget))
						{
							newIndexForOldTarget = i;
						}
						i++;
					}
					
					if (newIndexForOldTarget >= 0)
					{
						getJComboTarget().setSelectedIndex(newIndexForOldTarget);
					}
					else
					{
						// With no matching name the first item is selected. An empty list gets one
						// disabled placeholder whose metadata points the related-actions panel at
						// adding a target.
						if (getJComboTarget().getItemCount() > 0)
						{
							getJComboTarget().setSelectedIndex(0);
						}
						else
						{
					        String tooltip = XIVProperties.getInstance().getTooltipProperty("NO_TARGET_SYSTEM_DEFINED_RA");
					        XIVListString noTargetItem = new XIVAbstractObjectComboItem(null, false, tooltip);
					        
					        noTargetItem.addMetaData("key=", RelatedActionsPanel.RelatedActions.ADD_TARGET);
					        
					        getJComboTarget().addItem(noTargetItem);
						}
					}
					
					// The pool combo must follow the newly selected target, and the target combo's
					// listener was muted during the rebuild.
					refreshPoolsComboInTheBackground(null);
				}
				catch (Exception e)
				{
					log.error(e.getMessage(), e);
				}
				finally
				{
					setComponentLoadingState(jComboTarget, false);
					jComboTargetUpdating = false;
					if (jComboTargetNeedRerun)
					{
						jComboTargetNeedRerun = false;
						// after finishing the run, if needed, refresh again from scratch 
						resetTargetListInTheBackground(getTargets(false), null);
					}
				}
			}
		};
		
		worker.execute();
	}

	/**
	 * Returns null when OLVM to this target is possible, otherwise the reason text. The version
	 * comes from the cache, from the system itself when it is known and connected, or from an
	 * administrator query through the source system, and is then cached.
	 */
	public String checkIfOLVMIsPossible(SystemState currentSystem, Target target)
	{
		SystemState.Version targetVersion = null;
		SystemState targetSystem = SystemsManager.getInstance().getSystem(null, target.getName());
		if (targetToVersionMap.containsKey(target.toString()))
		{
			targetVersion = targetToVersionMap.get(target.toString());
		}
		else
		{
			if (targetSystem != null && targetSystem.isConnected())
			{
				targetVersion = targetSystem.getSystemVersionEnum(); 
			}
			else
			{
				targetVersion = AdministratorCmd.getVersionFromUnmonitoredTarget(currentSystem, target.getName());
			}
			targetToVersionMap.put(target.toString(), targetVersion);
		}
		
		boolean olvmAllowed = false;
		// A null version means none could be obtained, which is reported as no authorised
		// connection. A supported version still fails when the destination, if known, defines no
		// target pointing back to this source. An unknown destination system is allowed through.
		if (targetVersion != null)
		{
			olvmAllowed = FeatureSupport.Feature.OLVM.isSupported(targetVersion);
			String tooltip = null;
			if (!olvmAllowed)
			{
				tooltip = XIVProperties.getInstance().getTooltipProperty("VOL_OLVM_NOT_SUPPORTED");

			}
			else
			{
				// if everything is fine, check if there is a target connection
				SystemState targetSys = MirrorUtils.getSystemByTargetName(getSystem(), target.getName());
				if(targetSys != null)
				{
					Target sourceTargetOnDestination = MirrorUtils.getTargetObjectForSystem(targetSys, getSystem());
					if(sourceTargetOnDestination == null)
					{
						tooltip = Constants.NO_CONNECTION_AUTHORIZED_TO_TARGET;
					}
				}
			}

			return tooltip;
		}
		else
		{
			return Constants.NO_CONNECTION_AUTHORIZED_TO_TARGET;
		}
	}
	
	
	/**
	 * Returns an empty list when no target is selected. Otherwise it returns the target's pools,
	 * fetched through the source system, with managed objects removed by DomainsUtils and sorted
	 * by upper-cased name. The list is cached per target name unless forceReload is set.
	 */
	private List<XIVAbstractObject> getSelectedTargetPools(boolean forceReload)
	{
		if (cacheTargetPools == null)
		{
			cacheTargetPools = new HashMap<String, List<XIVAbstractObject>>();
		}

		if (getJComboTarget().getSelectedItem() == null)
		{
			return new LinkedList<XIVAbstractObject>();
		}
		
		String targetName = getJComboTarget().getSelectedItem().toString();
		if (!forceReload && cacheTargetPools.containsKey(targetName))
		{
			return cacheTargetPools.get(targetName);
		}
		else
		{
			List<XIVAbstractObject> pools = new LinkedList<XIVAbstractObject>();
			pools.addAll(DomainsUtils.removeManagedObjects(ObjectsHelper.getObjectsFromTarget(getSystem(), targetName, ObjectsManager.ObjectType.POOL)));

			Collections.sort(pools, new Comparator<XIVAbstractObject>()
			{
				public int compare(XIVAbstractObject object1, XIVAbstractObject object2)
				{
					String pool1Name = ((Pool) object1).getName().toUpperCase();
					String pool2Name = ((Pool) object2).getName().toUpperCase();
					return pool1Name.compareTo(pool2Name);
				}
			});

			// put pools in to cache
			cacheTargetPools.put(targetName, pools);
			return pools;
		}
	}
	
	/**
	 * Returns the trimmed text of the selected pool item, or an empty string while the combo is
	 * disabled.
	 */
	private String getSecondaryPool()
	{
		if (getJComboSecondaryPool().isEnabled())
		{
			return getJComboSecondaryPool().getSelectedObject().toString().trim();
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * A non-null poolIdToSelect forces the pools to be reloaded and that pool to be selected. This
	 * path is used after a new pool is created. Nothing is loaded while the target combo is
	 * disabled, for example for users without admin rights.
	 */
	private void refreshPoolsComboInTheBackground(final String poolIdToSelect)
	{
		if (jComboPoolUpdating)
		{
			jComboPoolNeedRerun = true;
			return;
		}
		if (!getJComboTarget().isEnabled()) return;

		jComboPoolUpdating = true;
		setComponentLoadingState(getJComboSecondaryPool(), true);
		
		SwingWorker<Collection<XIVAbstractObject>, Void> worker = new SwingWorker<Collection<XIVAbstractObject>, Void>()
		{
			@Override
			protected Collection<XIVAbstractObject> doInBackground() throws Exception
			{
				return getSelectedTargetPools(poolIdToSelect != null);
			}
			
			@Override
			protected void done()
			{
				try
				{
					if (jComboPoolNeedRerun)
					{
						return;
					}

					// if poolIdToSelect null, fetch the selected pool and stash it's id
					String poolIdToSelectAfterInit = poolIdToSelect;
					// With no explicit id, the currently selected pool's id is kept, so reloading
					// the same target does not lose the user's pick.
					if (poolIdToSelect == null)
					{
					   XIVAbstractObjectComboItem selectedItem = (XIVAbstractObjectComboItem) getJComboSecondaryPool().getSelectedObject();
					   if (selectedItem != null)
					   {
						   poolIdToSelectAfterInit = selectedItem.getUniqueId();
					   }
					}

					Collection<XIVAbstractObject> pools = get();
					List<XIVAbstractObjectComboItem> resList = getSortedPoolListAfterValidations(pools);
					// Index 0 is always the empty placeholder, so with no match, or no pools at
					// all, the selection falls on it. That leaves getPoolObject null until a real
					// pool is picked.
					resList.add(0, new XIVAbstractObjectComboItem(null, false, XIVProperties.getInstance().getMessageProperty("SECONDARY_POOL_EMPTY")));
					
					getJComboSecondaryPool().setContent(XIVHierarchyFilterComboBox.buildPairCollectionFromXIVAbstractObjects(resList), false);
					
					int indexToSelect = 0;
					if (poolIdToSelectAfterInit != null)
					{
						int itemCount = getJComboSecondaryPool().getItemCount();
						for (int i = 0; i < itemCount; i++)
						{
							XIVHierarchyFilterComboBox.PlainListItem plainListItem = (XIVHierarchyFilterComboBox.PlainListItem) getJComboSecondaryPool().getItemAt(i);
							
							if (poolIdToSelectAfterInit.equals(((XIVAbstractObjectComboItem)plainListItem.getRef()).getUniqueId()))
							{
								indexToSelect = i;
								break;
							}
						}
					}
					
					boolean noPools = Util.isEmpty(pools);

					getJComboSecondaryPool().setEnabled(!noPools);
					getJComboSecondaryPool().setSelectedIndex(indexToSelect);
				
					updateTargetCapacityData();
				}
				catch (Exception e)
				{
					log.error(e.getMessage(), e);
				}
				finally
				{
					setComponentLoadingState(getJComboSecondaryPool(), false);
					jComboPoolUpdating = false;
					if (jComboPoolNeedRerun)
					{
						jComboPoolNeedRerun = false;
						// after finishing the run, if needed, refresh again from scratch
						refreshPoolsComboInTheBackground(poolIdToSelect);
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
	 * Every pool becomes an enabled item without a tooltip, and the items are sorted by their
	 * natural order. A null collection yields an empty list.
	 */
	private List<XIVAbstractObjectComboItem> getSortedPoolListAfterValidations(Collection<XIVAbstractObject> pools)
	{
		if (pools == null)
		{
			return new ArrayList<XIVAbstractObjectComboItem>(1);
		}
		
		List<XIVAbstractObjectComboItem> resList = new ArrayList<XIVAbstractObjectComboItem>(pools.size());
		
		String tooltip = null;
		for (XIVAbstractObject obj : pools)
		{
			tooltip = null;
			XIVAbstractObjectComboItem item = new XIVAbstractObjectComboItem(obj, tooltip == null, tooltip);

			resList.add(item);
		}
		
		Collections.sort(resList);
		
		return resList;
	}
	
	/**
	 * Returns the current system's targets for mirroring, cached by system unique id. forceReload
	 * bypasses the cache, as refreshAndSelect does after a target is created.
	 */
	private Collection<Target> getTargets(boolean forceReload)
	{
		if (cacheTargetsSync == null)
		{
			cacheTargetsSync = new HashMap<String, Collection<Target>>();
		}

		if (!forceReload && cacheTargetsSync.containsKey(getSystem().getUniqueId()))
		{
			return cacheTargetsSync.get(getSystem().getUniqueId());
		}

		Collection<Target> list = StorageFunctions.getTargetsForMirroring(getSystem());
		cacheTargetsSync.put(getSystem().getUniqueId(), list);
		return list;
	}

	@Override
	protected JComponent[] getInputComponents()
	{
		return new JComponent[] {jComboSystem, jComboPrimary, jComboTarget, jComboSecondaryPool};
	}
	
	@Override
	protected RelatedActionsCaller createRealtedActionsCallerImpl()
	{
		return new OLVMRelatedActionsCaller(this);
	}
	
	public boolean validateConfirmButton()
	{
		// After the base class enables or disables Create, the related-actions panel is refreshed,
		// so its suggestions track the same validity state.
		boolean validateConfirmButton = super.validateConfirmButton();
		
		refreshRelatedActions();
		
		return validateConfirmButton;
	}

	private void refreshRelatedActions()
	{
		RelatedActionMediator.getInstance().refreshRelatedActions();
	}

	/**
	 * Reacts to an object created from a related action. Reloading waits for the next consolidated
	 * change so that the new object is present. New pools are force-loaded and selected by id, and
	 * new targets are reloaded and selected by name. Other types, and a null argument, do nothing.
	 */
	public void refreshAndSelect(final Pair<ObjectsManager.ObjectType, String> newlyCreatedObjectId)
	{
		if (newlyCreatedObjectId == null) return;

		ObjectsManager.ObjectType objectType = newlyCreatedObjectId.left;
		if (ObjectsManager.ObjectType.POOL.equals(objectType))
		{
			setComponentLoadingState(getJComboSecondaryPool(), true);
			
			ConsolidatedChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable()
			{
				@Override
				public void run()
				{
					refreshPoolsComboInTheBackground(newlyCreatedObjectId.right);
				}
			});
		}
		else if (ObjectsManager.ObjectType.TARGET.equals(objectType))
		{
			setComponentLoadingState(getJComboTarget(), true);
			
			ConsolidatedChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// reload target list and select the new target
					resetTargetListInTheBackground(getTargets(true), newlyCreatedObjectId.right);
				}
			});
		}
	}

	/**
	 * Update (or initialize) the target's status, versus the Requesting System, in the given listString.<br>
	 * This includes whether it is enabled / disabled, and in case it's disabled - a reason for its disabled status.
	 * @param currentSystem the System from which this target should be examined
	 * @param target the target to examine, and set update info for
	 * @param item the listString representing this target
	 */
	@Override
	protected void updateTargetItemStatus(SystemState currentSystem, Target target, XIVListString item)
	{
		String tooltip = null;
        RelatedActionsPanel.RelatedActions realteadAction = null;
		// iSCSI targets are judged by the iSCSI-specific check, even when not connected. Other
		// connected targets use checkIfOLVMIsPossible. Disconnected ones get a no-connection
		// reason and a link to the connectivity related action.
		if (target.isISCSI())
		{
			tooltip = getSupportingOLVMOverISCSIError(currentSystem, target);
		}
		else if (target.isConnected())
		{
			tooltip = checkIfOLVMIsPossible(currentSystem, target);
		}
		else
		{
			tooltip = Constants.NO_CONNECTION_TO_TARGET;
            realteadAction = RelatedActionsPanel.RelatedActions.CONNECTIVITY;
		}

		// An item is bold and enabled exactly when no reason was found. Items built in
		// resetTargetListInTheBackground start enabled, so any disabled target counts as a change
		// on its first pass.
		boolean wasEnabled = item.isEnabled();
		item.setBold(tooltip == null);
		item.setEnabled(tooltip == null);
		item.setTooltip(tooltip);
        item.addMetaData("key=", realteadAction);
		// This method runs on the worker thread, so the cache cleanup and pool refresh are posted
		// to the event thread. When the state flips, cached versions and pools for that target are
		// dropped before the pools reload.
		if (wasEnabled != item.isEnabled())
		{
			// if the enabled fields states changes - invalidate pool
			final String targetName = target.getName();
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					cleanTargetObjectsCache(targetName);
					refreshPoolsComboInTheBackground(null);
				}
			});
		}
	}

	/**
	 * Marks the given combo as loading with an explanatory tooltip. When a system is known at
	 * firstIp, the mark is cleared and related actions are refreshed once the checker's callback
	 * runs. When no system is known, the mark and tooltip stay set.
	 */
	public static void handleSystemAdding(final JComponent targetCombo, final String firstIp)
	{
		targetCombo.putClientProperty("loading_state", true);
		targetCombo.setToolTipText(XIVProperties.getInstance().getTooltipProperty("ADDED_SYSTEM_IS_LOADING"));
		
		// continue only if the system is known
		SystemState system = SystemsManager.getInstance().getSystem(firstIp, null);
		if (system != null)
		{
			// check that system is in monitored state and run refresh related actions once this occurs
			new DefaultRelatedActionsCaller.SystemLoadingChecker(firstIp, new Runnable()
			{
				@Override
				public void run()
				{
					targetCombo.putClientProperty("loading_state", false);
					targetCombo.setToolTipText(null);
					RelatedActionMediator.getInstance().refreshRelatedActions();
				}
			});
		}
	}

	/**
	 * Toggles the checkbox and the target combo only; the volume and pool combos are left as they
	 * are.
	 */
	private void setComponentsEnabled(boolean setEnabled)
	{
		getJCheckActivateAfterCreation().setEnabled(setEnabled);
		getJComboTarget().setEnabled(setEnabled);
	}

	/**
	 * Skips when no pool is selected or its text is empty. Otherwise it passes the pool and the
	 * selected target's name to the base class overload for POOL objects.
	 */
	private void updateTargetCapacityData()
	{
		Object pool = getJComboSecondaryPool().getSelectedItem();
		if (pool == null || Util.isEmpty(pool.toString()))
		{
			return;
		}
		String targetName = getJComboTarget().getSelectedItem().toString();
		updateTargetCapacityData(pool, ObjectsManager.ObjectType.POOL, targetName);
	}
	
	/**
	 * Finds, on the destination system, the target that points back to this source, and requires
	 * it to belong to the selected pool's domain. It returns true when the pool has no domain, or
	 * when no target, name or back-target can be found.
	 */
	private boolean isSourceSystemAndDestinationPoolAreInTheSameDomain()
	{
		// Check domain of destination pool
		Pool secondaryPool = getPoolObject();
		if (secondaryPool != null)
		{
			String targetPoolDomainName = secondaryPool.getDomain();
			if (!Util.isEmpty(targetPoolDomainName))
			{
				Object selectedItem = getJComboTarget().getSelectedItem();
				if (selectedItem != null)
				{
					String targetName = selectedItem.toString();
					if (!Util.isEmpty(targetName))
					{
				        Target sourceTargetOnDestination = MirrorUtils.getTargetObjectForSystem(MirrorUtils.getSystemByTargetName(getSystem(), targetName), getSystem());
						if (sourceTargetOnDestination != null)
						{
					      	return sourceTargetOnDestination.isInDomain(targetPoolDomainName);
						}
					}
				}
			}
		}
		
		return true; // No domain on destination pool, or no source target found on destination
	}
	
	/**
	 * Looks up the selected target by name on the source system and requires it to belong to the
	 * source volume's domain. A missing volume, an empty domain or an unknown target all pass.
	 */
	private boolean isDestinationSystemAndSourceAreInTheSameDomain()
	{
		// Check domain of source object (volume\CG)
		XIVDomainManagedObject primary = (XIVDomainManagedObject) getSelectedPrimaryObject();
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
						// find out if target has matching domain:
						Target target = (Target)ObjectsManager.getInstance().getObjectByName(getSystem(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, targetName);
						if (target != null)
						{
							return target.isInDomain(sourceDomainName);
						}
					}
				}
			}
		}
		
		return true; // No domain on source object, or target not found
	}

	/**
	 * Returns the value recorded by the primary combo's action listener, not the combo's live
	 * selection.
	 */
	private XIVAbstractObject getSelectedPrimaryObject()
	{
	   if (jComboPrimaryLastSelectedValue == null)
	   {
	      return null;
	   }

	   return jComboPrimaryLastSelectedValue.getValue();
	}

	/**
	 * Drops the cached version and the cached pool list under the given name, so the next lookup
	 * goes back to the system.
	 */
	protected void cleanTargetObjectsCache(String name)
	{
		if (targetToVersionMap != null)
		{
			targetToVersionMap.remove(name);
		}
		if (cacheTargetPools != null)
		{
			cacheTargetPools.remove(name);
		}
	}
	
	private String getSupportingOLVMOverISCSIError(SystemState currentSystem, Target target)
	{
		// When the target resolves to a known system, the source and target must both support
		// SDS_V3. Otherwise the message depends on whether the target is SDS.
		SystemState targetSystem = SystemsManager.getInstance().getSystem(null, target.getName());
		if(targetSystem != null)
		{
			// Both systems must support SDS_V3
			final List<SystemState> ISCSI_RTC_SUPPORTING_SYSTEMS = Arrays.asList(currentSystem, targetSystem);
			if (FeatureSupport.Feature.SDS_V3.isSupported(ISCSI_RTC_SUPPORTING_SYSTEMS))
			{
				return null;
			}
			else
			{
				return XIVProperties.getInstance().getMessageProperty(
						targetSystem.isSDS() ? OLVM_ISCSI_TARGET_SDS_NOT_SUPPORTED : OLVM_ISCSI_TARGET_NOT_SUPPORTED);
			}
		}
		
		// For an unknown target system, the version is taken from the cache or asked from the
		// source system, then cached like in checkIfOLVMIsPossible.
		SystemState.Version targetVersion = null;
		if (targetToVersionMap.containsKey(target.toString()))
		{
			targetVersion = targetToVersionMap.get(target.toString());
		}
		else
		{
			if (SystemsManager.isSystemExistsAndConnected(targetSystem))
			{
				targetVersion = targetSystem.getSystemVersionEnum(); 
			}
			else
			{
				targetVersion = AdministratorCmd.getVersionFromUnmonitoredTarget(currentSystem, target.getName());
			}
			targetToVersionMap.put(target.toString(), targetVersion);
		}
		
		// From Version_11_5_3 on, platform info is requested through the target. Its is_sds field,
		// passed through getVersionFromFullVersion, must parse as true for iSCSI to be allowed.
		// Every other path ends in the not-supported message.
		if (targetVersion != null && targetVersion.isHigherOrEquals(SystemState.Version.Version_11_5_3))
		{
			MishmashMapResponse response = MishmashManager.getInstance().performTargetCall(currentSystem.getUniqueId(), "system_platform_info_get", target.getName(), null, true);
			if (response != null && response.containsKey("platform_info"))
			{
				MsmsCollectionValue value = (MsmsCollectionValue)response.get("platform_info");
				Map versionMap = (Map) ((List) value.getValue()).iterator().next();
				String isSDSValue =  SystemState.getVersionFromFullVersion(((MsmsStringValue) versionMap.get("is_sds")).getValue().toString());
				if (Boolean.parseBoolean(isSDSValue))
				{
					return null;
				}
				else
				{
					return XIVProperties.getInstance().getMessageProperty("OLVM_ISCSI_TARGET_NOT_SUPPORTED");
				}
			}
		}
		
		return XIVProperties.getInstance().getMessageProperty("OLVM_ISCSI_TARGET_NOT_SUPPORTED");
	}
}
