/*
 * Defines a mirror from a source volume or consistency group to a remote target. A two-way mirror
 * is sent as one "mirror_create" command. When started from an existing Mirror or from
 * CreateThreeWayMirrorData, a three-way topology is sent as Mc3WayMirrorOperationFactory
 * operations under a MassConfigProgressHandler. Selections cascade: the system refills the primary
 * list, the primary and sync type reload the targets, and a target change reloads the destination
 * pools and volumes or CGs. Each list is filled by a SwingWorker guarded by an Updating flag and a
 * NeedRerun flag, with remote lookups memoized in HashMap caches. checkValidityForConfirmButton
 * returns the first failing check and is consulted again before creating.
 */
package com.obtaren.dialogs.drp;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVIntervalField;
import com.obtaren.common.XIVComponents.Dialog.XIVIntervalFieldHelper;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectParentExtractor;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.ScheduleUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.state.SystemState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVCondition;
import com.obtaren.windows.XIVPortal;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.common.util.Pair;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.XIVState;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import javax.swing.Box;
import com.obtaren.XIVImages;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.ScheduleInterval;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.progress.MassConfigProgressHandler;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.jobsManager.McResponseWrapper;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.operationsManager.operations.Mc3WayMirrorOperationFactory;
import com.obtaren.operationsManager.operations.McOperation;
import java.util.Arrays;
import com.obtaren.common.XIVComponents.List.XIVComboItem;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.snapshot.SnapshotsUtil;
import java.awt.Color;
import javax.swing.SwingWorker;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.CouplingStatus;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.windows.relatedActions.RelatedActionsPanel;
import com.obtaren.xtable.CompareTypes;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsHelper;
import java.util.LinkedList;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.windows.relatedActions.RelatedActionMediator;
import com.obtaren.windows.relatedActions.RelatedActionsCaller;
import com.obtaren.windows.relatedActions.callersImpl.MirrorRelatedActionsCaller;
import javax.swing.SwingUtilities;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.windows.relatedActions.ValidityCheckResult;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;

public class CreateMirror extends RefreshingFrameWithTarget {
	/**
	 * Supplies the grouping name used when the primary combo is built through
	 * buildPairCollectionFromXIVAbstractObjects. A Volume and a ConsistencyGroup both report their
	 * pool name. Any other object gets an empty name.
	 */
	public static class ParentExtractor implements XIVAbstractObjectParentExtractor {
		@Override
		public String getParentName(XIVAbstractObject obj) {
			if (obj instanceof Volume) {
				return ((Volume) obj).getPoolName();
			} else if (obj instanceof ConsistencyGroup) {
				return ((ConsistencyGroup) obj).getPoolName();
			}
			return "";
		}
	}

	private static final long serialVersionUID = 12L;
	
	private static final Logger log = Logger.getLogger(CreateMirror.class);

	/**
	 * Name prefixes handed to SnapshotsUtil.isVolumeHasLRSSnapshots. They are used only when an
	 * existing destination volume is picked for an async mirror, and a match blocks the create
	 * button.
	 */
	private static final String[] LRS_TEMPLATES = {"standby-most-recent-", "standby-replicated-", "standby-last-replicated-"};

	private JPanel jPanelAllCC = null;

	private ButtonsBar jPanelButtons = null;
	private JButton jButtonCreate = null;
	private JButton jButtonCancel = null;

	private JLabel jLabelSyncType = null;
	private JComboBox jComboSyncType = null;
	private JLabel jLabelPrimaryName = null;
	private XIVHierarchyFilterComboBox jComboPrimary = null;
	/**
	 * The primary item last applied by the primary combo's action listener. The listener compares
	 * it by reference to ignore repeated events for the same item. It is the source for
	 * getSelectedPrimaryObjectsName, isSelectedPrimaryCG and the capacity and size checks, so it
	 * can differ from the combo's live selection while an event is in flight.
	 */
	private XIVAbstractObjectComboItem jComboPrimaryLastSelectedValue = null;
	private JLabel jLabelTarget = null;
	private XIVComboBox jComboTarget = null;
	/**
	 * The name of the target last handled by the target item listener. targetSelectionChanged runs
	 * only when a newly selected name differs from it. The validity check also resolves it to a
	 * managed system to look up mirrors and limits on the destination.
	 */
	private String prevSelectedTarget = null;
	private JLabel jLabelSecondaryPool = null;
	private JTextField jTextSecondaryPool = null;
	private XIVHierarchyFilterComboBox jComboSecondaryPool = null;
	private JLabel jLabelSecondaryName = null;
	private JTextField jTextSecondaryName = null;
	private XIVHierarchyFilterComboBox jComboSecondaryName = null;
	private JLabel jLabelCreateSecondary = null;
	private JCheckBox jCheckCreateSecondary = null;
	private JLabel jLabelRPO = null;
	private XIVIntervalField jTextRPO = null;
	private JLabel jLabelInterval = null;
	private JComboBox jComboInterval = null;
	private JLabel jLabelOfflineInit;
	private JLabel jLabelActivateMirror;
	private JLabel jLabel3wayWithStandby;
	private JCheckBox jCheckOfflineInit;
	private JCheckBox jCheckActivateMirror;
	private JCheckBox jCheckCreate3wayWithStandby;
	private JLabel jLabelSourceMirror;
	private JTextField jTextSourceMirror;
	private JPanel createSecondaryCheckboxPanel;
	/**
	 * Computed once from both button labels, so that Create and Cancel get the same width.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON);

	private JLabel jLabelSystem = null;
	private XIVHierarchyFilterComboBox jComboSystem = null;

	/**
	 * setCurrentSystemFromCB sets both flags from the chosen system's version; initMirrorData
	 * forces them to true. Together they decide whether CGs, the pool and volume combos, the RPO
	 * field and the interval combo are offered.
	 */
	private boolean currentSystem_support10_2 = false;
	private boolean currentSystem_support10_2_1 = false;
	/**
	 * Set when the primary refill produced no items. A single placeholder item is then shown, and
	 * the validity check reports that nothing can be mirrored from the system.
	 */
	private boolean noPrimaryObjects = false;
	private XIVIntervalFieldHelper intervalFieldHelper = new XIVIntervalFieldHelper();
	/**
	 * True when index 1 of the sync type combo is chosen. It drives which target list getTargets
	 * loads, whether RPO and interval are editable, the async part of the command, and the
	 * thin-pool and LRS snapshot checks.
	 */
	private boolean isAsyncMirror = false;
	/**
	 * Mirrors the Create Secondary checkbox and is changed only through setCreateSlaveMode. When
	 * true, the destination name is typed and the command asks the target to create it. When
	 * false, an existing volume or CG must be picked from the secondary combo.
	 */
	private boolean createSlave = false;
	/**
	 * Set by the primary combo listener when a consistency group is selected. It hides the
	 * create-secondary row and shapes the tooltips and offline-init rules.
	 */
	private boolean selectedCG = false;
	/**
	 * Target versions keyed by Target.toString(). A null version is stored too, so a failed lookup
	 * is not repeated until cleanTargetObjectsCache removes the entry.
	 */
	private Map<String, SystemState.Version> targetToVersionMap = new HashMap<>();

	/**
	 * Pool lists per target name, filled by getSelectedTargetPools. cacheSlaves and cacheCGSlaves
	 * hold destination volumes and CGs per target name. All three are reached from worker threads
	 * under the dialog's monitor.
	 */
	private HashMap<String, List<XIVAbstractObject>> cacheTargetPools = null;
	private HashMap<String, Collection<XIVAbstractObject>> cacheSlaves = null;
	private HashMap<String, Collection<XIVAbstractObject>> cacheCGSlaves = null;
	/**
	 * Target lists per source system: async-capable targets in one map, all mirroring targets in
	 * the other. getTargets fills both. The all-targets map is also read when disabled entries are
	 * appended to an async or CG target list.
	 */
	private HashMap<SystemState, Collection<Target>> cacheTargetsAsync = null;
	private HashMap<SystemState, Collection<Target>> cacheTargetsSync = null;
	/**
	 * Primary candidates per source system. They are filled from the primary refill worker and
	 * never cleared here, so a reopened system reuses its first result.
	 */
	private HashMap<SystemState, Collection<XIVAbstractObject>> cacheSystemVols = null;
	private HashMap<SystemState, Collection<XIVAbstractObject>> cacheSystemCGs = null;

	/**
	 * True while the SwingWorker for that combo is running. isLoadingInProgress combines them, and
	 * while any is set the validity check answers INITIALIZING and related actions are not
	 * refreshed.
	 */
	private boolean jComboTargetUpdating = false;
	private boolean jComboPrimaryUpdating = false;
	private boolean jComboSecondaryUpdating = false;
	private boolean jComboPoolUpdating = false;

	/**
	 * Set when a refresh is asked for while the same worker runs. done() then drops its now stale
	 * result, and the finally block clears the flag and starts exactly one more refresh.
	 */
	private boolean jComboTargetNeedRerun = false;
	private boolean jComboPrimaryNeedRerun = false;
	private boolean jComboSecondaryNeedRerun = false;
	private boolean jComboPoolNeedRerun = false;

	private XIVAbstractObjectParentExtractor parentExtractor = new ParentExtractor();

	/**
	 * Shared Escape handler. It closes the dialog only while Cancel is enabled, so Escape cannot
	 * bypass a state in which cancelling is blocked.
	 */
	private KeyAdapter escCloseKeyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (getJButtonCancel().isEnabled()) {
					doClose();
				}
			}
		}
	};

	/**
	 * Static because it is evaluated inside the super(...) call, before the instance exists. A
	 * Mirror source gets the three-way title formatted with an empty argument, and anything else
	 * gets the plain mirror title.
	 */
	private static String getTitle(XIVAbstractObject source) {
		return source instanceof Mirror? String.format(Constants.XMI_TITLE, ""): Constants.MI_TITLE;
	}

	/**
	 * Holds a placeholder from createDumyCreateThreeWayMirrorData until initMirrorData replaces
	 * it. Many two-way paths read it, for example getCombinedMirrorTargetVolume(), so it starts
	 * non-null. isCreatingThreeWayMirror decides the mode from its source mirror.
	 */
	private CreateThreeWayMirrorData threeWayMirrorData = CreateThreeWayMirrorData.createDumyCreateThreeWayMirrorData();

	/**
	 * Starts from prepared three-way data. initMirrorData runs initialize() after storing the
	 * data, so labels and tooltips are built in three-way form. initVolumeData then preselects and
	 * locks the source mirror's source volume.
	 */
	public CreateMirror(SystemState system, CreateThreeWayMirrorData source) {
		super(String.format(Constants.XMI_TITLE, ""), 470, 12, 12, new SystemState[]{system});
		currentSystem = system;
		isAsyncMirror = false;
		XIVPortal.setShowDarkenLayerWithGradient(true);
		initMirrorData(source);
		initVolumeData(threeWayMirrorData.getSourceMirrorSourceVolume());
	}

	/**
	 * A Mirror source is turned into three-way data before the panel is built, because
	 * getJPanelAllCC picks its labels by mode. The mirror's source volume is then preselected. Any
	 * other object is built in two-way mode and preselected as the primary when it is in the list.
	 */
	public CreateMirror(SystemState system, XIVAbstractObject source) {
		super(getTitle(source), 470, 12, 12, new SystemState[]{system});
		currentSystem = system;
		isAsyncMirror = false;

		XIVPortal.setShowDarkenLayerWithGradient(true);

		XIVAbstractObject sourceObject = source;
		if (source instanceof Mirror) {
			initMirrorData(CreateThreeWayMirrorData.createCreateThreeWayMirrorData((Mirror) source));
			sourceObject = threeWayMirrorData.getSourceMirrorSourceVolume();
		} else {
			initialize();
		}
		initVolumeData(sourceObject);
	}

	private void initMirrorData(CreateThreeWayMirrorData source) {
		// Forced to true so that the three-way layout, the CG-aware lists and the RPO field behave
		// as on a system with these versions, whatever the system combo would report.
		currentSystem_support10_2 = true;
		currentSystem_support10_2_1 = true;
		threeWayMirrorData = source;
		// The RPO is copied before initialize() so the lazily created field holds the combined
		// mirror's value when the layout adds it.
		if (threeWayMirrorData.getCombinedMirror() != null && threeWayMirrorData.getCombinedMirror().getSyncType() == Mirror.SyncType.ASYNC_INTERVAL) {
			getJTextRPO().setText(ScheduleUtil.padTimeWithZero(threeWayMirrorData.getCombinedMirror().getRpo()));
		}
		initialize();
		getJCheckCreate3wayWithStandby().setSelected(true);
		// The new leg uses the opposite type of the source mirror. A SYNC_BEST_EFFORT source
		// selects index 1 (async), and an ASYNC_INTERVAL source selects index 0. isAsyncMirror is
		// set explicitly so it matches the chosen index.
		switch(threeWayMirrorData.getSourceMirror().getSyncType()) {
			case SYNC_BEST_EFFORT:
				getJComboSyncType().setSelectedIndex(1);
				isAsyncMirror = true;
				break;
			case ASYNC_INTERVAL:
				getJComboSyncType().setSelectedIndex(0);
				isAsyncMirror = false;
				break;
			default:
				break;
		}
		// When a combined or standby mirror already exists, its destination and options are fixed.
		// Destination name, pool, offline init and the shared inputs are locked.
		final boolean isCombinedOrSupportMirrorExists = threeWayMirrorData.getCombinedMirror() != null || threeWayMirrorData.getStandbyMirror() != null;
		getJComboSecondaryName().setEnabled(!isCombinedOrSupportMirrorExists);
		getJComboSecondaryPool().setEnabled(!isCombinedOrSupportMirrorExists);
		getJCheckOfflineInit().setEnabled(!isCombinedOrSupportMirrorExists);
		setComponentsEnabled(!isCombinedOrSupportMirrorExists);
	}

	/**
	 * The primary list is filled by a worker, so GUI events are pumped until that refill ends;
	 * otherwise the object might not be in the list yet. The primary and system combos are locked
	 * only when the selection really landed on sourceObject, which happens when the object was
	 * among the loaded candidates.
	 */
	private void initVolumeData(XIVAbstractObject sourceObject) {
		if (sourceObject != null) {
			LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition() {
				@Override
				public boolean isConditionMet() {
					return !jComboPrimaryUpdating;
				}
			});
			getJComboPrimary().setSelectedObject(sourceObject);
			XIVAbstractObjectComboItem xivAbstractObjectComboItem = (XIVAbstractObjectComboItem)getJComboPrimary().getSelectedObject();
			XIVAbstractObject value = xivAbstractObjectComboItem == null? null: xivAbstractObjectComboItem.getValue();
			if (sourceObject.equals(value)) {
				getJComboPrimary().setEnabled(false);
				getJComboSystem().setEnabled(false);
			}
		}
	}

	@Override
	public SystemState getSystem() {
		return currentSystem;
	}

	/**
	 * The order matters. Building the content pane creates the labels and fields that
	 * switchDialogSyncTypeFields and setCurrentSystemFromCB touch. Sync-type fields are set
	 * without a target reload, and the forced system update then starts the primary, target, pool
	 * and slave loads.
	 */
	private void initialize() {
		setContentPane(getJPanelAllCC());
		switchDialogSyncTypeFields(false);
		configureHotKeys();

		setCurrentSystemFromCB(true);

		JComponent[] inputComponents = getInputComponents();
		// Entries can be null because getInputComponents returns raw fields, and some are never
		// created in a given mode. The system combo is an example in three-way mode.
		if (!Util.isEmpty(inputComponents)) {
			for (JComponent comp : inputComponents) {
				if (comp != null) {
					// to track validation error put client property to the JComponent (field)
					comp.putClientProperty("is_error", Boolean.FALSE);
					addValidateListenerForInputComponent(comp);
				}
			}
		}
		// A user change of target clears the chosen pool and destination, because they belong to
		// the old target. Events raised while the target worker repopulates the list are ignored
		// through jComboTargetUpdating, so a reload keeps the selections.
		getJComboTarget().addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED && !jComboTargetUpdating) {
					getJComboSecondaryPool().setSelectedObject(null);
					getJComboSecondaryName().setSelectedObject(null);
				}
			}
		});
	}

	private void configureHotKeys() {
		// Enter pressed anywhere in the content panel goes through handleHotKeys, which acts on
		// whichever dialog button is currently selected.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			// Both buttons are registered with intervalFieldHelper in the same way as the input
			// fields.
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonCreate());
			intervalFieldHelper.attachComponentFocusListener(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
			intervalFieldHelper.attachComponentFocusListener(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(escCloseKeyAdapter);
		}
		return jButtonCancel;
	}

	private JButton getJButtonCreate() {
		if (jButtonCreate == null) {
			jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
			jButtonCreate.setText(Constants.CREATE_BUTTON);
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The full validity chain is re-run at click time, so a state that changed
					// after the last validation cannot slip through to doCreate.
					if (checkValidityForConfirmButton() == null) {
						doCreate();
					}
				}
			});
			jButtonCreate.addKeyListener(escCloseKeyAdapter);
		}
		return jButtonCreate;
	}

	@Override
	protected int getMaxNameWidth() {
		// Uses the widest of all label texts with the " *" suffix, at least the base minimum, plus
		// 10 pixels. Labels therefore keep one width whichever variant ends up shown.
		return 10 + Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle
				, Constants.MI_SYNC_TYPE + " *"
				, Constants.MI_PRIMARY_NAME + " *"
				, Constants.MI_PRIMARY_NAME2 + " *"
				, Constants.MI_TARGET_NAME + " *"
				, Constants.MI_SECONDARY_POOL + " *"
				, Constants.MI_SECONDARY_NAME2 + " *"
				, Constants.MI_SECONDARY_NAME + " *"
				, Constants.MI_CREATE_SECONDARY + " *"
				, Constants.MI_RPO + " *"
				, Constants.MI_INTERVAL + " *"
				, Constants.MI_OFFLINE_INIT + " *"
				, Constants.MI_ACTIVATE_MIRROR + " *"
		));
	}


	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);

			jLabelSyncType = StorageUtil.getLabel(Constants.MI_SYNC_TYPE, getNameLabelDimension());
			// Three-way mode labels the primary as the mirror source volume. Two-way mode uses the
			// version 10.2 label variant, which setCurrentSystemFromCB may later swap for the
			// older one.
			jLabelPrimaryName = StorageUtil.getLabel(
				isCreatingThreeWayMirror() ?
					Constants.XMI_PRIMARY_NAME :
					Constants.MI_PRIMARY_NAME2,
				getNameLabelDimension());

			String secondaryRole = Constants.ROLE_SLAVE;
			// For three-way creation, the labels and the role word inserted into tooltips depend
			// on the source mirror's type. A sync source uses the _SL labels and ROLE_SLAVE, and
			// an async source uses the _SM labels and ROLE_SMASTER.
			if (isCreatingThreeWayMirror()) {
				boolean isSourceMirrorSync = !MirrorUtils.isMirrorAsync(threeWayMirrorData.getSourceMirror());
				jLabelTarget = StorageUtil.getLabel(
					isSourceMirrorSync ?
						Constants.XMI_TARGET_NAME_SL : Constants.XMI_TARGET_NAME_SM,
					getNameLabelDimension());
				jLabelSecondaryPool = StorageUtil.getLabel(
					isSourceMirrorSync ?
						Constants.XMI_SECONDARY_POOL_SL :
						Constants.XMI_SECONDARY_POOL_SM,
					getNameLabelDimension());
				jLabelSecondaryName = StorageUtil.getLabel(
					isSourceMirrorSync ?
						Constants.XMI_SECONDARY_NAME_SL :
						Constants.XMI_SECONDARY_NAME_SM,
					getNameLabelDimension(), true);
				jLabelCreateSecondary = StorageUtil.getLabel(
					isSourceMirrorSync ?
						Constants.XMI_CREATE_SECONDARY_SL :
						Constants.XMI_CREATE_SECONDARY_SM,
					getNameLabelDimension());
				secondaryRole = isSourceMirrorSync ?
							Constants.ROLE_SLAVE :
							Constants.ROLE_SMASTER;
			} else {
				jLabelTarget = StorageUtil.getLabel(Constants.MI_TARGET_NAME, getNameLabelDimension());
				jLabelSecondaryPool = StorageUtil.getLabel(Constants.MI_SECONDARY_POOL, getNameLabelDimension());
				jLabelSecondaryName = StorageUtil.getLabel(Constants.MI_SECONDARY_NAME2, getNameLabelDimension(), true);
				jLabelCreateSecondary = StorageUtil.getLabel(Constants.MI_CREATE_SECONDARY, getNameLabelDimension());
			}

			jLabelRPO = StorageUtil.getLabel(Constants.MI_RPO, getNameLabelDimension());
			jLabelInterval = StorageUtil.getLabel(Constants.MI_INTERVAL, getNameLabelDimension());
			jLabelOfflineInit = StorageUtil.getLabel(Constants.MI_OFFLINE_INIT, getNameLabelDimension());
			jLabelActivateMirror = StorageUtil.getLabel(
				isCreatingThreeWayMirror() ?
					Constants.XMI_ACTIVATE_MIRROR :
					Constants.MI_ACTIVATE_MIRROR,
				getNameLabelDimension());
			jLabelSystem = StorageUtil.getLabel(
				isCreatingThreeWayMirror() ?
					Constants.XMI_MASTER_SYSTEM_SC :
					Constants.MI_MASTER_SYSTEM_SC,
				getNameLabelDimension());
			jLabel3wayWithStandby = StorageUtil.getLabel(
				Constants.XMI_CREATE_STANDBY_MIRROR,
				getNameLabelDimension());
			jLabelSourceMirror = StorageUtil.getLabel(
				Constants.XMI_PRIMARY_MIRROR,
				getNameLabelDimension());

			// tooltips
			jLabelSyncType.setToolTipText(XIVProperties.getInstance().
				getTooltipProperty("MIRROR_SYNC_TYPE"));

			if (isCreatingThreeWayMirror()) {
				jLabelPrimaryName.setToolTipText(XIVProperties.getInstance().
					getTooltipProperty("MIRROR_MASTER_VOL"));
			} else {
				jLabelPrimaryName.setToolTipText(XIVProperties.getInstance().
					getTooltipProperty("MIRROR_MASTER_CG_VOL"));
			}

			jLabelTarget.setToolTipText(XIVProperties.getInstance().
				getTooltipProperty("MIRROR_SELECT_TARGET_SYSTEM", secondaryRole));
			jLabelSecondaryPool.setToolTipText(XIVProperties.getInstance().
				getTooltipProperty("MIRROR_SELECT_TARGET_POOL", secondaryRole));
			jLabelSecondaryName.setToolTipText(XIVProperties.getInstance().
				getTooltipProperty("MIRROR_SLAVE_CG_VOL", secondaryRole));
			jLabelCreateSecondary.setToolTipText(XIVProperties.getInstance().
				getTooltipProperty("MIRROR_CREATE_SLAVE_CHECKBOX", secondaryRole));
			jLabelRPO.setToolTipText(XIVProperties.getInstance().
				getTooltipProperty("MIRROR_RPO_EXPLAIN"));
			jLabelInterval.setToolTipText(XIVProperties.getInstance().
				getTooltipProperty("MIRROR_SCHEDULE_MANAGE_EXPLAIN"));
			jLabelOfflineInit.setToolTipText(XIVProperties.getInstance().
				getTooltipProperty("MIRROR_OFFLINE_INIT_EXPLAIN"));
			jLabelActivateMirror.setToolTipText(XIVProperties.getInstance().
				getTooltipProperty("MIRROR_ACTIVATE_EXPLAIN"));
			jLabelSystem.setToolTipText(XIVProperties.getInstance().
				getTooltipProperty("MIRROR_SELECT_MASTER_SYSTEM"));
			jLabel3wayWithStandby.setToolTipText(XIVProperties.getInstance().
				getTooltipProperty("CREATE_WITH_STANDBY"));
			jLabelSourceMirror.setToolTipText(XIVProperties.getInstance().
				getTooltipProperty("SOURCE_MIRROR_TOOLTIP"));

			// Components are added as label and field pairs in display order. Three-way mode shows
			// the fixed source mirror, read-only, instead of the system combo.
			if (isCreatingThreeWayMirror()) {
				jPanelAllCC.add(jLabelSourceMirror);
				jPanelAllCC.add(getJTextSourceMirror());
				jLabelSourceMirror.setEnabled(false);
				getJTextSourceMirror().setEnabled(false);
			} else {
				// System
				jPanelAllCC.add(jLabelSystem);
				jPanelAllCC.add(getJComboSystem());
			}

			// Primary volume
			jPanelAllCC.add(jLabelPrimaryName, null);
			jPanelAllCC.add(getJComboPrimary(), null);
			intervalFieldHelper.attachComponentFocusListener(getJComboPrimary());
			// The label copies the combo's enabled state here once; afterwards the combo's
			// overridden setEnabled keeps them in step.
			jLabelPrimaryName.setEnabled(getJComboPrimary().isEnabled());

			// separator
			ViewUtils.addSeparator(jPanelAllCC, false);

			// Secondary System
			jPanelAllCC.add(jLabelTarget, null);
			jPanelAllCC.add(getJComboTarget(), null);
			intervalFieldHelper.attachComponentFocusListener(getJComboTarget());

			// Create Secondary
			createSecondaryCheckboxPanel = new JPanel(new BorderLayout());
			createSecondaryCheckboxPanel.add(getJCheckCreateSecondary(), BorderLayout.WEST);
			createSecondaryCheckboxPanel.setOpaque(false);

			XIVLayout.setComponentSize(createSecondaryCheckboxPanel, XIVLayout.dialogField);
			jPanelAllCC.add(jLabelCreateSecondary, null);
			jPanelAllCC.add(createSecondaryCheckboxPanel, null);
			intervalFieldHelper.attachComponentFocusListener(getJCheckCreateSecondary());

			// Secondary Volume
			jPanelAllCC.add(jLabelSecondaryName, null);
			intervalFieldHelper.attachComponentFocusListener(getJComboSecondaryName());
			intervalFieldHelper.attachComponentFocusListener(getJTextSecondaryName());
			jPanelAllCC.add(getJComboSecondaryName(), null);
			jPanelAllCC.add(getJTextSecondaryName(), null);
			// The destination name starts as a free text field. handleSlaveComboAndTextStatus
			// swaps in the combo once an existing destination must be picked.
			getJTextSecondaryName().setVisible(true);
			getJComboSecondaryName().setVisible(false);

			// Secondary Pool
			jPanelAllCC.add(jLabelSecondaryPool, null);
			jPanelAllCC.add(getJComboSecondaryPool(), null);
			intervalFieldHelper.attachComponentFocusListener(getJComboSecondaryPool());
			jPanelAllCC.add(getJTextSecondaryPool(), null);
			intervalFieldHelper.attachComponentFocusListener(getJTextSecondaryPool());
			// The pool text field starts hidden. It is shown when the pool combo has no items or
			// is not applicable.
			getJTextSecondaryPool().setVisible(false);

			// separator
			ViewUtils.addSeparator(jPanelAllCC, false);

			// Sync Type
			jPanelAllCC.add(jLabelSyncType, null);
			jPanelAllCC.add(getJComboSyncType(), null);
			intervalFieldHelper.attachComponentFocusListener(getJComboSyncType());

			// RPO
			jPanelAllCC.add(jLabelRPO, null);
			jPanelAllCC.add(getJTextRPO(), null);
			intervalFieldHelper.attachComponentFocusListener(getJTextRPO());

			// Interval
			jPanelAllCC.add(jLabelInterval, null);
			jPanelAllCC.add(getJComboInterval(), null);
			intervalFieldHelper.attachComponentFocusListener(getJComboInterval());

			JPanel offlineCheckboxPanel = new JPanel(new BorderLayout());
			offlineCheckboxPanel.add(getJCheckOfflineInit(), BorderLayout.WEST);
			offlineCheckboxPanel.setOpaque(false);

			XIVLayout.setComponentSize(offlineCheckboxPanel, XIVLayout.dialogField);
			jPanelAllCC.add(jLabelOfflineInit, null);
			jPanelAllCC.add(offlineCheckboxPanel, null);

			// separator
			ViewUtils.addSeparator(jPanelAllCC, false);

			// In three-way mode the type is fixed by the source mirror, so the combo is disabled
			// and its tooltip explains which direction applies.
			if (isCreatingThreeWayMirror()) {
				jLabelSyncType.setEnabled(false);
				getJComboSyncType().setEnabled(false);
				String syncTypeTooltip = MirrorUtils.isMirrorAsync(threeWayMirrorData.getSourceMirror()) ?
					XIVProperties.getInstance().getTooltipProperty("THREEWAY_MIRROR_SOURCE_ASYNC") :
					XIVProperties.getInstance().getTooltipProperty("THREEWAY_MIRROR_SOURCE_SYNC");
				getJComboSyncType().setToolTipText(syncTypeTooltip);

				JPanel create3wayWithoutStandByMirrorCheckboxPanel = new JPanel(new BorderLayout());
				create3wayWithoutStandByMirrorCheckboxPanel.add(getJCheckCreate3wayWithStandby(), BorderLayout.WEST);
				XIVLayout.setComponentSize(create3wayWithoutStandByMirrorCheckboxPanel, XIVLayout.dialogField);
				create3wayWithoutStandByMirrorCheckboxPanel.setOpaque(false);
				create3wayWithoutStandByMirrorCheckboxPanel.setEnabled(false);
				jPanelAllCC.add(jLabel3wayWithStandby, null);
				jPanelAllCC.add(create3wayWithoutStandByMirrorCheckboxPanel, null);
			}

			// Activate Mirror
			JPanel activateMirrorCheckboxPanel = new JPanel(new BorderLayout());
			activateMirrorCheckboxPanel.add(getJCheckActivateMirror(), BorderLayout.WEST);
			activateMirrorCheckboxPanel.setOpaque(false);

			XIVLayout.setComponentSize(activateMirrorCheckboxPanel, XIVLayout.dialogField);
			jPanelAllCC.add(jLabelActivateMirror, null);
			jPanelAllCC.add(activateMirrorCheckboxPanel, null);
		}

		return jPanelAllCC;
	}
	/**
	 * Packs the destination name combo, its text twin and a switch button into one row. The field
	 * width is the dialog field width minus a 5-pixel gap and the button's preferred width. Adding
	 * them here takes them out of jPanelAllCC, because a Swing component has a single parent. The
	 * text field shows only while the combo is empty.
	 */
	protected JPanel getTextAndComboSwitchPanel(JButton switchButton) {
		JPanel switchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		switchPanel.setOpaque(false);
		Dimension panelSize = XIVLayout.dialogField;
		XIVLayout.setComponentSize(switchPanel, panelSize);
		int gap = 5;
		int textAndComboWidth = (int) (panelSize.width - gap - switchButton.getPreferredSize().getWidth());
		switchPanel.add(getJComboSecondaryName(), null);
		switchPanel.add(getJTextSecondaryName(), null);
		XIVLayout.setComponentSize(getJComboSecondaryName(), new Dimension(textAndComboWidth, panelSize.height));
		XIVLayout.setComponentSize(getJTextSecondaryName(), new Dimension(textAndComboWidth, panelSize.height));
		getJTextSecondaryName().setVisible(getJComboSecondaryName().getItemCount() == 0);
		getJComboSecondaryName().setVisible(!getJTextSecondaryName().isVisible());
		switchPanel.add(Box.createHorizontalStrut(gap));
		switchPanel.add(switchButton, null);
		return switchPanel;
	}
	/**
	 * Applies the system combo's choice. It returns early when there is no combo, or when the
	 * system is unchanged and no update is forced. It then updates the version flags, refills the
	 * primary list and relabels the fields.
	 */
	private void setCurrentSystemFromCB(boolean forceUpdate) {
		if (jComboSystem == null) return;
		if (currentSystem == jComboSystem.getSelectedObject() && !forceUpdate) return;
		currentSystem = (SystemState) jComboSystem.getSelectedObject();
		currentSystem_support10_2 = currentSystem.isSupportingVersion(SystemState.Version.Version_10_2);
		currentSystem_support10_2_1 = currentSystem.isSupportingVersion(SystemState.Version.Version_10_2_1);
		// refresh certain fields based on new system
		refillComboPrimaryInTheBackground();
		if (isCreatingThreeWayMirror()) {
			boolean isSourceMirrorSync = !MirrorUtils.isMirrorAsync(threeWayMirrorData.getSourceMirror());

			// Update labels
			if (jLabelPrimaryName != null) {
				jLabelPrimaryName.setText(Constants.XMI_PRIMARY_NAME);
			}
			if (jLabelSecondaryName != null) {
				jLabelSecondaryName.setText(isSourceMirrorSync ?
					Constants.XMI_SECONDARY_NAME_SL :
					Constants.XMI_SECONDARY_NAME_SM);
			}
		} else {
			// On systems without version 10.2 the labels fall back to the volume-only wording.
			if (jLabelPrimaryName != null) jLabelPrimaryName.setText(currentSystem_support10_2 ?
				Constants.MI_PRIMARY_NAME2 :
				Constants.MI_PRIMARY_NAME);
			if (jLabelSecondaryName != null) jLabelSecondaryName.setText(currentSystem_support10_2 ?
				Constants.MI_SECONDARY_NAME2 :
				Constants.MI_SECONDARY_NAME);
			// Two-way mode returns to index 0 (sync) on each system change, and the choice is
			// editable only on version 10.2 systems. The target list is reloaded directly only
			// when the sync type combo does not exist yet.
			if (jComboSyncType != null) {
				jComboSyncType.setSelectedIndex(0);
				jComboSyncType.setEnabled(currentSystem_support10_2);
			} else {
				resetTargetListInTheBackground(getTargets());
			}
		}
		// Runs only after the checkbox exists. When a three-way combined mirror already has a
		// destination volume, create mode is turned off and that volume and its pool are
		// preselected by id. Otherwise the dialog returns to create mode.
		if (jCheckCreateSecondary != null) {
			String poolIdToSelect = null, slaveIdToSelect = null;
			if (isCreatingThreeWayMirror()
				&& threeWayMirrorData.getCombinedMirrorTargetVolume() != null) {
				setCreateSlaveMode(false);
				poolIdToSelect = threeWayMirrorData.getCombinedMirrorTargetVolume().getPoolId();
				slaveIdToSelect = threeWayMirrorData.getCombinedMirrorTargetVolume().getUniqueId();
			} else {
				setCreateSlaveMode(true);
			}
			refreshPoolsComboInTheBackground(poolIdToSelect);
			refreshSlaveComboInTheBackground(slaveIdToSelect);
		}
	}
	@Override
	protected XIVHierarchyFilterComboBox getJComboSystem() {
		// Built once with every item drawn bold and a 7-row popup. It selects the current system
		// and forces setCurrentSystemFromCB so all dependent lists load for it.
		if (jComboSystem == null) {
			Collection<Pair<String, Object>> sysCollection = getSourceSystemsForCombo();
			jComboSystem = new XIVHierarchyFilterComboBox(sysCollection, true, null, "ComboBox| System Combo");
			jComboSystem.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist()
			{
				@Override
				public boolean isBold(final boolean isSelection, final Object itemObject, final String itemText, final boolean itemEnabled, final boolean isSectionItem) {
					return true;
				}
			});
			jComboSystem.setFont(jComboSystem.getFont().deriveFont(Font.BOLD));
			XIVLayout.setComponentSize(jComboSystem, XIVLayout.dialogField);
			jComboSystem.setMaximumRowCount(7);
			// select the current system
			jComboSystem.setSelectedObject(currentSystem);
			setCurrentSystemFromCB(true);

			jComboSystem.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					if (jComboSystem.isPopupVisible())
						return;
					handleHotKeys(e.getKeyCode());
				}
			});

			// The item listener fires for both deselection and selection. The unforced update
			// turns the event that leaves the system unchanged into a no-op.
			jComboSystem.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					setCurrentSystemFromCB(false);
				}
			});

			jComboSystem.addFocusListener(defaultButtonSelectionKeeper);

			AutomationUtils.setAccessibleName(jComboSystem.getEditor().getEditorComponent(),
				"TextField| combobox editor");
		}

		return jComboSystem;
	}
	@Override
	protected Collection<Pair<String, Object>> getSourceSystemsForCombo() {
		Collection<Pair<String, Object>> sysCollection = new ArrayList<Pair<String, Object>>();
		Collection<SystemState> systems = new ArrayList<>();
		if (isCreatingThreeWayMirror()) {
			systems.add(threeWayMirrorData.getSourceMirrorSourceVolume().getOwnerSystemState());
		} else {
			systems.addAll(XIVState.getSelectedConnectedSystems());
		}
		for (SystemState sys : systems) {
			if (sys.getVolumesTotal(false) <= 0 && sys.getCGTotal(false) <= 0) continue;
			sysCollection.add(new Pair<String, Object>(null, sys));
		}
		return sysCollection;
	}
	private void doCreate() {
		// Both paths are reached only after checkValidityForConfirmButton has returned null.
		if (isCreatingThreeWayMirror()) {
			doCreateXmirror();
		} else {
			doCreateMirror();
		}
	}

	private void doCreateXmirror()
	{
		// Refreshes the stored mirror data before any names or systems are read from it.
		CreateThreeWayMirrorData.revalidateThreeWayMirrorData(threeWayMirrorData);
		String targetName = jComboTarget.getSelectedItem().toString();
		SystemState targetSystem = getSystemFromTarget();
		String primaryName = getSelectedPrimaryObjectsName();
		String secondaryPoolName = getSecondaryPool();
		String secondaryVolumeName = getSecondaryName();
		// An async-interval new leg takes its secondary source from the three-way data. A sync leg
		// uses the system resolved from the chosen target.
		SystemState secondarySourceSystem = isAsyncMirror ?  getSecondarySourceSystem() : getSystemFromTarget();
		String smasterName = null;
		String smasterId = null;
		String slaveName = null;
		String slaveId = null;
		// The source mirror's type fixes the roles. With an ASYNC_INTERVAL source, the existing
		// target is the slave and the chosen target becomes the smaster. With any other source
		// type, the chosen target is the slave and the existing target is the smaster.
		if(this.threeWayMirrorData.getSourceMirror().getSyncType() == Mirror.SyncType.ASYNC_INTERVAL){
			slaveName = this.threeWayMirrorData.getSourceMirror().getTargetName();
			slaveId = this.threeWayMirrorData.getDestinationSystem() == null ? null : this.threeWayMirrorData.getDestinationSystem().getUniqueId();
			smasterId = targetSystem == null ? null : targetSystem.getUniqueId();
			smasterName = targetName;
		}else{
			slaveName = targetName;
			slaveId = targetSystem == null ? null : targetSystem.getUniqueId();
			smasterId = secondarySourceSystem == null ? null : secondarySourceSystem.getUniqueId();
			smasterName = this.threeWayMirrorData.getSourceMirror().getTargetName();
		}
		
		log.debug("Going to create mirror between " + primaryName + " to " + secondaryVolumeName + " on " + targetName );
		McOperation<?> createCombinedMirrorOperation = null;
		McOperation<?> createStandbyMirrorOperation = null;
		String rpo = null;
		String schedule = null;
		String initType = null;
		//create mirror
		if(this.threeWayMirrorData.getCombinedMirror() == null){
			if(this.threeWayMirrorData.getSourceMirror().getSyncType() != Mirror.SyncType.ASYNC_INTERVAL){
				// With version 10.2.1 and "External" chosen, the schedule is the literal "never"
				// and no schedules are created.
				if(getSystem().isSupportingVersion(SystemState.Version.Version_10_2_1)  && getJComboInterval().getSelectedItem() == "External"){
					schedule = "never";
				}else{
					// Otherwise the RPO text is turned into seconds, an interval is suggested from
					// it and snapped to the closest interval the system offers. A schedule named
					// with the current milliseconds as its unique id is then created in the source
					// volume's domain and again for the target. A failure of either creation
					// aborts the whole operation.
					int secondsFromRPO = ScheduleUtil.getSecondsFromTime(getJTextRPO().getText(), 30);
					int suggestedIntervalByRPO = ScheduleUtil.getSuggestedIntervalByRPO(secondsFromRPO);
					ScheduleInterval interval = ScheduleUtil.getClosestInterval(getSystem(), suggestedIntervalByRPO);
					String uniqueID = String.valueOf(System.currentTimeMillis());
					schedule = ScheduleUtil.getScheduleName(getSystem(), interval.getInterval(), uniqueID);
					if (!ScheduleUtil.createNewSchedule(getSystem(), ScheduleUtil.getDomain(this.threeWayMirrorData.getSourceMirrorSourceVolume()), this, interval.getInterval().intValue(), uniqueID, true))
					{
						return;
					}
					if (!ScheduleUtil.createNewSchedule(getSystem(), ScheduleUtil.getDomain(getSecondaryDomainContainerObject()), this, interval.getInterval().intValue(), targetName, uniqueID, true))
					{
						return;
					}
				}
				// The RPO in seconds is sent even when the schedule is "never".
				rpo = String.valueOf(ScheduleUtil.getSecondsFromTime(getJTextRPO().getText(), 30));
			}
			// Offline initialization is requested only when the source mirror's owner system
			// supports it and the box is ticked.
			if (FeatureSupport.Feature.OfflineInit.isSupported(this.threeWayMirrorData.getSourceMirror().getOwnerSystemState()) && getJCheckOfflineInit().isSelected())
			{
				initType = "offline";
			}
			// An unlicensed target stops the creation with an error dialog before any operation is
			// built.
			if (targetSystem != null && ELicenseStatus.NOT_ACCEPTED.equals(XIVPortal.licenseStatusGet(targetSystem)))
			{
				String message = BundleManager.getInstance().getMessage(Resource.messages, "REMOTE_SYSTEM_UNLICENSED");
				String title = BundleManager.getInstance().getMessage(Resource.titles, "ERROR_CREATING_MIRROR");
				MessageDialogs.showMessage(message, title);
				return;
			}
	
			createCombinedMirrorOperation = (McOperation)Mc3WayMirrorOperationFactory.createMirror( this.threeWayMirrorData.getSourceMirror().getOwnerSystemId(), this.threeWayMirrorData.getSourceMirrorSourceVolume().getName(), targetName, 
					secondaryPoolName, secondaryVolumeName, (createSlave?"yes":"no"), this.threeWayMirrorData.getSourceMirror().getSyncType().getOppositType().toString(), rpo, schedule, true, initType);
		}
		//create standby mirror 
		if(this.threeWayMirrorData.getStandbyMirror() == null && SystemsManager.isSystemExistsAndConnected(secondarySourceSystem) && getJCheckCreate3wayWithStandby().isSelected()){
			String sourceSystemId = secondarySourceSystem.getUniqueId();
			String sourceVolumeName = this.threeWayMirrorData.getSourceMirror().getRemoteName();
			// For an async source, the standby leg reuses the source mirror's RPO and schedule. It
			// runs from the chosen target system, taking the new destination volume as its source,
			// toward the source mirror's own target volume and pool.
			if(this.threeWayMirrorData.getSourceMirror().getSyncType() == Mirror.SyncType.ASYNC_INTERVAL){
				rpo = String.valueOf(ScheduleUtil.getSecondsFromTime(this.threeWayMirrorData.getSourceMirror().getRpo(), 30));
				schedule = this.threeWayMirrorData.getSourceMirror().getScheduler();
				targetName = this.threeWayMirrorData.getSourceMirror().getTargetName();
				sourceSystemId = targetSystem.getUniqueId();
				sourceVolumeName = secondaryVolumeName;
				secondaryVolumeName = this.threeWayMirrorData.getSourceMirrorTargetVolume().getName();
				secondaryPoolName = this.threeWayMirrorData.getSourceMirrorTargetVolume().getPoolName();
				targetSystem = getSystemFromTarget();
			}else if(this.threeWayMirrorData.getCombinedMirror() != null && 
					this.threeWayMirrorData.getCombinedMirror().getSyncType() == Mirror.SyncType.ASYNC_INTERVAL){
				rpo = String.valueOf(ScheduleUtil.getSecondsFromTime(this.threeWayMirrorData.getCombinedMirror().getRpo(), 30));
				schedule = this.threeWayMirrorData.getCombinedMirror().getScheduler();
			}
			if (FeatureSupport.Feature.OfflineInit.isSupported(targetSystem) && getJCheckOfflineInit().isSelected()){
				initType = "offline";
			}
			if (targetSystem != null && ELicenseStatus.NOT_ACCEPTED.equals(XIVPortal.licenseStatusGet(targetSystem))){
				String message = BundleManager.getInstance().getMessage(Resource.messages, "REMOTE_SYSTEM_UNLICENSED");
				String title = BundleManager.getInstance().getMessage(Resource.titles, "ERROR_CREATING_MIRROR");
				MessageDialogs.showMessage(message, title);
				return;
			}
			createStandbyMirrorOperation = (McOperation)Mc3WayMirrorOperationFactory.createMirror( sourceSystemId, sourceVolumeName, targetName, 
					secondaryPoolName, secondaryVolumeName, "no", "ASYNC_INTERVAL", rpo, schedule, true, initType);
		}
		List<McOperation<?>> operations = new ArrayList<McOperation<?>>();
		// Both sub-operations, either of which may be null, are wrapped in one three-way define
		// operation under a generated name. The progress handler follows the source owner system
		// and the smaster.
		String generatedXMirrorName = this.threeWayMirrorData.generateThreeWayMirrorName();
	
		operations.add(Mc3WayMirrorOperationFactory.create(generatedXMirrorName, this.threeWayMirrorData.getSourceMirror().getOwnerSystemId(), this.threeWayMirrorData.getSourceMirror().getOwnerSystemName(), 
				this.threeWayMirrorData.getSourceMirrorSourceVolume().getName(), smasterId, smasterName, slaveId, slaveName, createCombinedMirrorOperation, createStandbyMirrorOperation));
		ProgressHandler massConProgressHandler = new MassConfigProgressHandler(operations, Arrays.asList(this.threeWayMirrorData.getSourceMirror().getOwnerSystemId(), smasterId), true, XIVProperties.getInstance().getMessageProperty("3WAY_MIRROR_DEFINE_IN_PROGRESS")) {
			
			@Override
			protected void doWhenNoFailuers(List<McJobStatus> jobStatuses,
					List<McResponseWrapper> successfullResultWrappers) {
				// Finds the response of the "xmirror_define " command and reads xmirror_global_id
				// from the first remote_xmirror entry. If no such response is present, the id
				// stays null and is still registered.
				Object newlyCreatedObjectId = null;
				for (McResponseWrapper resultWrapper : successfullResultWrappers){
					MishmashMapResponse response  = resultWrapper.getResponse();
					if(resultWrapper.getCommand().contains("xmirror_define ")){
						HashMap xmirrorAtributes =(HashMap)((List)(response.get("remote_xmirror").getValue())).get(0);
						newlyCreatedObjectId = ((MsmsStringValue)xmirrorAtributes.get("xmirror_global_id")).getValue();

					}
				}
				//updating data
				QuickSearchAndSelectWorker.getInstance().addNewCrossSystemsObjectsIDs( ObjectsManager.ObjectType.THREE_WAY_MIRROR, newlyCreatedObjectId, null);
					
				//activate mirror if necessary
				if (CreateMirror.this.getJCheckActivateMirror().isSelected()) {
					MirrorUtils.activateThreeWayMirror(generatedXMirrorName, CreateMirror.this.getSystem(), CreateMirror.this, true);
				}
				ChangesPoller.getInstance().notifyChangesGetNeeded();
				CreateMirror.this.doClose();

			}
			
			 @Override
			 protected void handleFailures(List<MishmashMapResponse> failures) {
				
				 for (MishmashMapResponse mishmashMapResponse : failures) {
					// The standby snapshot error gets its own dialog. Returning right after the
					// removal stops the for-each from stepping over the changed list; any other
					// failures are passed to the generic handling first.
					if ("VOLUME_HAS_STANDBY_SNAPSHOTS".equals(mishmashMapResponse.getErrorCode())) {
						MessageDialogs.showFailureMessage(BundleManager.getInstance().getMessage(Resource.messages, "VOLUME_HAS_STANDBY_SNAPSHOTS_ERROR_MESSAGE"), new Dimension(600, 270));
						failures.remove(mishmashMapResponse);
						if (!failures.isEmpty()) {
							super.handleFailures(failures);
						}
						return;
					}
				}
				// Lists without the standby snapshot error go straight to the default handling.
				super.handleFailures(failures); 
			}
		};
		MultipleCommandsUtil.runMultipleCommandWithLogics(massConProgressHandler);

	}
	/**
	 * Builds one CLI command string. For a CG, the result has the form: mirror_create
	 * target=<target> cg=<primary> slave_cg=<secondary> remote_pool=<pool>. The remote_pool part
	 * is included only when a pool name is present.
	 */
	private void doCreateMirror ()
	{
		String targetName = jComboTarget.getSelectedItem().toString();
		String primaryName = getSelectedPrimaryObjectsName();
		boolean isCG = getSystem().isSupportingVersion(SystemState.Version.Version_10_2) && isSelectedPrimaryCG();
		String secondaryPool = getSecondaryPool();
		String secondaryName = getSecondaryName();
		log.debug("Going to create mirror between " + primaryName + " to " + secondaryName + " on " + targetName );
		String fullCommand = "mirror_create target=" + StorageUtil.addQuoteToName(targetName) + " ";
		if (isCG)
		{
			fullCommand += "cg=" + StorageUtil.addQuoteToName(primaryName ) + " " + "slave_cg=" + StorageUtil.addQuoteToName(secondaryName)+ " "; 
		}
		else
		{
			// The argument names depend on the version. MIRROR_PRIMARY uses index 1 on version
			// 10.1 and later and index 0 before. MIRROR_SECONDARY uses index 2 on 10.1, index 1 on
			// 10.0 and index 0 before.
			fullCommand += Constants.MIRROR_PRIMARY[getSystem().isSupportingVersion(SystemState.Version.Version_10_1 ) ? 1 : 0] + StorageUtil.addQuoteToName(primaryName ) + " " + Constants.MIRROR_SECONDARY[getSystem().isSupportingVersion(SystemState.Version.Version_10_1 ) ? 2 : (getSystem().isSupportingVersion(SystemState.Version.Version_10_0)? 1 : 0) ] + StorageUtil.addQuoteToName(secondaryName)+ " ";
		}
		if (!Util.isEmpty(secondaryPool))
		{
			fullCommand += "remote_pool=" + StorageUtil.addQuoteToName(secondaryPool) + " ";
		}
		if (createSlave) {
			// The create-secondary argument likewise switches spelling at version 10.0.
			fullCommand += Constants.MIRROR_CREATE_SECONDARY[getSystem().isSupportingVersion(SystemState.Version.Version_10_0 ) ? 1 : 0] + "yes" +" ";
		}
		// The async part sets rpo and remote_rpo to the same seconds, and schedule and
		// remote_schedule to the same name. Schedules are built exactly as for the three-way
		// combined leg.
		if (getSystem().isSupportingVersion(SystemState.Version.Version_10_2) && isAsyncMirror)
		{
			String schedule = null;
			if(getSystem().isSupportingVersion(SystemState.Version.Version_10_2_1)  && getJComboInterval().getSelectedItem() == "External"){
				schedule = "never";
			}else{
				int secondsFromRPO = ScheduleUtil.getSecondsFromTime(getJTextRPO().getText(), 30);
				int suggestedIntervalByRPO = ScheduleUtil.getSuggestedIntervalByRPO(secondsFromRPO);
				ScheduleInterval interval = ScheduleUtil.getClosestInterval(getSystem(), suggestedIntervalByRPO);
				String uniqueID = String.valueOf(System.currentTimeMillis());
				schedule = ScheduleUtil.getScheduleName(getSystem(), interval.getInterval(), uniqueID);
				if (!ScheduleUtil.createNewSchedule(getSystem(), ScheduleUtil.getDomain(getPrimaryDomainContainerObject()), this, interval.getInterval().intValue(), uniqueID, true))
				{
					return;
				}
				if (!ScheduleUtil.createNewSchedule(getSystem(), ScheduleUtil.getDomain(getSecondaryDomainContainerObject()), this, interval.getInterval().intValue(), targetName, uniqueID, true))
				{
					return;
				}

			}
			int rpo = ScheduleUtil.getSecondsFromTime(getJTextRPO().getText(), 30);
			// This part ends without a trailing space, which is why the offline init argument
			// below begins with one.
			fullCommand += "type=ASYNC_INTERVAL " + 
					"rpo=" + rpo + " "+ 
					"remote_rpo=" + rpo + " "+
					"schedule=" + StorageUtil.addQuoteToName(schedule) + " "+
					"remote_schedule=" + StorageUtil.addQuoteToName(schedule);
		}
		if (FeatureSupport.Feature.OfflineInit.isSupported(getSystem()) && getJCheckOfflineInit().isSelected())
		{
			fullCommand += " init_type=offline ";
		}
		// The target is looked up as a managed system by name; an unmanaged target gives null and
		// skips the license check.
		SystemState targetSystem = SystemsManager.getInstance().getSystem(null, targetName);
		if (targetSystem != null && ELicenseStatus.NOT_ACCEPTED.equals(XIVPortal.licenseStatusGet(targetSystem))){
			String message = BundleManager.getInstance().getMessage(Resource.messages, "REMOTE_SYSTEM_UNLICENSED");
			String title = BundleManager.getInstance().getMessage(Resource.titles, "ERROR_CREATING_MIRROR");
			MessageDialogs.showMessage(message, title);
			return;
		}
		//cleaning for new mirrors
		getSystem().getNewObjectsObjectIDs().clear();
		ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(getSystem(), this, "mirror_create ", fullCommand,
				"OPERATION_FAILED", Constants.FAILED_TITLE, false, true);
		// On success, the first returned object id is the local mirror and remote_mirror_id is its
		// peer. Together they form the coupled mirror id registered as a new MIRROR. Changes are
		// polled only when activation ran and succeeded, while the dialog closes on any success. A
		// failed command leaves the dialog open.
		if (result.isSuccessful()) {
			String sourceMirrorId = result.getObjectId().get(0);
			String remoteMirrorId = result.getAdditionalParam("remote_mirror_id");
			String createdCoupledMirrorId = CoupledMirror.createCoupledMirrorId(getSystem(), sourceMirrorId, remoteMirrorId);
			getSystem().addNewObjectsIDs(ObjectsManager.ObjectType.MIRROR, createdCoupledMirrorId, "0");
			if (getJCheckActivateMirror().isSelected() && MirrorUtils.activateMirror(primaryName, isCG, targetName, getSystem(), this, true)) {
				ChangesPoller.getInstance().notifyChangesGetNeeded();
			}
			doClose();
		} 
	}
	/**
	 * Returns the selected primary's display name, or an empty string when nothing has been
	 * applied yet. The empty value shows up as an empty default destination name.
	 */
	private String getSelectedPrimaryObjectsName ()
	{
		if (jComboPrimaryLastSelectedValue != null && jComboPrimaryLastSelectedValue.getValue() != null)
		{
			return jComboPrimaryLastSelectedValue.getValue().toString();
		}
		return "";
	}
	private XIVAbstractObject getSelectedPrimaryObject ()
	{
		if (jComboPrimaryLastSelectedValue == null) return null;
		return jComboPrimaryLastSelectedValue.getValue();
	}
	public XIVHierarchyFilterComboBox getJComboPrimary ()
	{
		if (jComboPrimary == null)
		{
			// The overridden setEnabled keeps the primary label's enabled state equal to the
			// combo's, whoever disables it.
			jComboPrimary = new XIVHierarchyFilterComboBox(null, "ComboBox| Primary Combo")
			{
				private static final long serialVersionUID = 1L;

				@Override
				public void setEnabled (boolean enabled)
				{
					// the label follows the enabled state of the combo
					if (CreateMirror.this.jLabelPrimaryName != null)
					{
						CreateMirror.this.jLabelPrimaryName.setEnabled(enabled);
					}
					super.setEnabled(enabled);
				}
			};
			XIVLayout.setComponentSize(jComboPrimary, XIVLayout.dialogField);
			jComboPrimary.setMaximumRowCount(8);
			jComboPrimary.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed (ActionEvent e)
				{
					// The reference comparison ignores action events that repeat the item already
					// applied.
					if (CreateMirror.this.jComboPrimaryLastSelectedValue == CreateMirror.this.jComboPrimary.getSelectedObject())
					{
						return;
					}
					CreateMirror.this.jComboPrimaryLastSelectedValue = (XIVAbstractObjectComboItem)CreateMirror.this.jComboPrimary.getSelectedObject();
					CreateMirror.this.updateCapacityData(CreateMirror.this.jComboPrimaryLastSelectedValue.getValue());
					// The destination name defaults to the primary's name each time the primary
					// changes.
					CreateMirror.this.setSecondaryName(CreateMirror.this.getSelectedPrimaryObjectsName());
					// getTargets picks the async list whenever isAsyncMirror is set or the primary
					// is a CG. Only in sync mode can a new primary switch between the two lists,
					// so only then is the target list reloaded.
					if (!CreateMirror.this.isAsyncMirror)
					{
						CreateMirror.this.resetTargetListInTheBackground(CreateMirror.this.getTargets());
					}
					// A consistency group locks create mode off with an explanatory tooltip,
					// because a target CG must be picked instead. It also hides the
					// create-secondary row below.
					if (CreateMirror.this.isSelectedPrimaryCG())
					{
						CreateMirror.this.jComboPrimary.setFont(XIVImages.dialogComboBoldFont);
						CreateMirror.this.selectedCG = true;
						CreateMirror.this.setCreateSlaveMode(false, XIVProperties.getInstance().getTooltipProperty("TARGET_CG_FOR_MIRRORING_MUST_BE_SELECTED"));
					}
					else
					{
						CreateMirror.this.selectedCG = false;
						CreateMirror.this.jComboPrimary.setFont(XIVImages.dialogComboPlainFont);
					}
					// creating the secondary is not offered for consistency groups
					if (CreateMirror.this.createSecondaryCheckboxPanel != null)
					{
						CreateMirror.this.createSecondaryCheckboxPanel.setVisible(!CreateMirror.this.selectedCG);
						CreateMirror.this.jLabelCreateSecondary.setVisible(!CreateMirror.this.selectedCG);
					}
					// Re-enables the inputs and recomputes offline init, then reloads destination
					// volumes and pools, since their validations depend on the primary's size and
					// type.
					CreateMirror.this.setComponentsEnabled(true);
					CreateMirror.this.refreshOfflineInitState();
					CreateMirror.this.refreshSlaveComboInTheBackground();
					CreateMirror.this.refreshPoolsComboInTheBackground();
				}
			});
			jComboPrimary.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist()
			{
				@Override
				public boolean isBold (boolean isSelected, Object itemObject, String itemName, boolean isActive, boolean isParent)
				{
					// Only grouping rows are bold, so pool headers stand out from the volumes and
					// CGs under them.
					return isParent;
				}
			});
			jComboPrimary.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed (KeyEvent e)
				{
					// hot keys are handled only while the popup is closed
					if (CreateMirror.this.jComboPrimary.isPopupVisible())
					{
						return;
					}
					CreateMirror.this.handleHotKeys(e.getKeyCode());
				}
			});
			jComboPrimary.getEditor().getEditorComponent().addFocusListener(defaultButtonSelectionKeeper);
			// The first fill starts as soon as the combo exists, so it is already loading when the
			// panel is shown.
			refillComboPrimaryInTheBackground();
		}
		return jComboPrimary;
	}

	private Collection<XIVAbstractObject> getVolumesForRemoteOperationsCached(
			final SystemState sys) {
		// Memoizes the volume candidates per source system. In three-way mode the source mirror's
		// source volume id is passed as a one-element list; in two-way mode the argument is null.
		if (cacheSystemVols == null) {
			cacheSystemVols = new HashMap<SystemState, Collection<XIVAbstractObject>>();
		}
		if (cacheSystemVols.containsKey(sys)) {
			return cacheSystemVols.get(sys);
		}

		Collection<XIVAbstractObject> c = SnapshotsUtil
				.getVolumesForRemoteOperations(
						sys,
						null,
						threeWayMirrorData.getSourceMirror() == null ? null
								: Arrays.asList(threeWayMirrorData
										.getSourceMirrorSourceVolume()
										.getUniqueId()));
		cacheSystemVols.put(sys, c);
		return c;

	}
	private Collection<XIVAbstractObject> getCGsForRemoteOperationsCached(
			final SystemState sys) {
		// Memoizes per source system the CGs that SnapshotsUtil offers for async mirroring.
		if (cacheSystemCGs == null) {
			cacheSystemCGs = new HashMap<SystemState, Collection<XIVAbstractObject>>();
		}
		if (cacheSystemCGs.containsKey(sys)) {
			return cacheSystemCGs.get(sys);
		}

		Collection<XIVAbstractObject> c = SnapshotsUtil
				.getCGsForAsyncMirroring(sys);
		cacheSystemCGs.put(sys, c);
		return c;

	}
	private void refillComboPrimaryInTheBackground() {
		// While a refill runs, a new request only marks a rerun. A missing combo simply returns,
		// and the assignment then clears the flag.
		if (jComboPrimary == null || jComboPrimaryUpdating) {
			// a request during a running refill is replayed once it finishes
			jComboPrimaryNeedRerun = jComboPrimaryUpdating;
			return;
		}

		jComboPrimaryUpdating = true;
		setComponentLoadingState(jComboPrimary, true);

		SwingWorker<Collection<XIVAbstractObject>, Void> worker = new SwingWorker<Collection<XIVAbstractObject>, Void>() {

			@Override
			protected Collection<XIVAbstractObject> doInBackground()
					throws Exception {
				noPrimaryObjects = false;

				// Systems without version 10.2 offer only volumes. Newer ones get volumes followed
				// by CGs in one list.
				if (!currentSystem_support10_2) {
					return getVolumesForRemoteOperationsCached(getSystem());
				} else {
					Collection<XIVAbstractObject> vols = getVolumesForRemoteOperationsCached(getSystem());
					Collection<XIVAbstractObject> cgs = getCGsForRemoteOperationsCached(getSystem());
					Collection<XIVAbstractObject> combined = new ArrayList<XIVAbstractObject>(
							vols.size() + cgs.size());
					combined.addAll(vols);
					combined.addAll(cgs);

					return combined;
				}

			}

			@Override
			protected void done() {
				try {
					// A rerun is pending, so this result is stale. The finally block still clears
					// the flags and starts the rerun.
					if (jComboPrimaryNeedRerun) {
						return;
					}

					Collection<XIVAbstractObject> volumesAndCgs = get();
					if (!currentSystem_support10_2) {
						jComboPrimary
								.setContent(
										XIVHierarchyFilterComboBox
												.buildPairCollectionFromXIVAbstractObjects(
														volumesAndCgs,
														parentExtractor), true);
					} else {

						jComboPrimary
								.setContent(
										XIVHierarchyFilterComboBox
												.buildPairCollectionFromXIVAbstractObjects(
														volumesAndCgs,
														parentExtractor),
										false);
					}

					// With no candidates, the combo gets one placeholder item holding no object,
					// and the validity chain reports the empty system through noPrimaryObjects.
					noPrimaryObjects = jComboPrimary.getItemCount() <= 0;
					if (noPrimaryObjects) {
						jComboPrimary
								.setContent(
										new ArrayList<Pair<String, Object>>(
												Arrays.asList(new Pair<String, Object>(
														null,
														new XIVAbstractObjectComboItem(
																null, true,
																null)))),
										false);
						// no CG and no volumes
					}

					// In three-way mode the source volume is reselected and locked after every
					// refill, since only that volume can be the source.
					if (isCreatingThreeWayMirror()) {
						getJComboPrimary().setSelectedObject(
								threeWayMirrorData
										.getSourceMirrorSourceVolume());
						getJComboPrimary()
								.setEnabled(false);
					} else {
						jComboPrimary.setEnabled(!noPrimaryObjects);
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				} finally {
					// Always clears the loading state. Then either replays a request that arrived
					// during the run or revalidates the button with the new list.
					setComponentLoadingState(jComboPrimary, false);
					jComboPrimaryUpdating = false;
					if (jComboPrimaryNeedRerun) {
						jComboPrimaryNeedRerun = false;
						refillComboPrimaryInTheBackground();
					} else {
						validateConfirmButton();
					}
				}

			}
		};

		worker.execute();
	}
	/**
	 * False until a primary has been applied, so CG-specific behaviour starts only after the first
	 * selection.
	 */
	public boolean isSelectedPrimaryCG() {
		if (jComboPrimary != null && jComboPrimaryLastSelectedValue != null) {
			return jComboPrimaryLastSelectedValue.getValue() instanceof ConsistencyGroup;
		}

		return false;
	}
	@Override
	public XIVComboBox getJComboTarget() {
		if (jComboTarget == null) {
			jComboTarget = new XIVComboBox(null);
			XIVLayout.setComponentSize(jComboTarget, XIVLayout.dialogField);
			jComboTarget.setMaximumRowCount(6);

			jComboTarget.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					if (jComboTarget.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}

			});

			jComboTarget.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {

					// Only selection events count, and none while the target worker repopulates
					// the list. The destination name is reset only when a primary list exists.
					if (e.getStateChange() == ItemEvent.SELECTED) {

						if (jComboTargetUpdating) {
							return;
						}

						if (jComboPrimary.getItemCount() > 0) {
							setSecondaryName(getSelectedPrimaryObjectsName());
						}

						XIVListString selectedItem = (XIVListString) jComboTarget
								.getSelectedItem();
						if (selectedItem != null) {
							// Pools and destinations are reloaded only when the name really
							// changed. Re-selecting the same target keeps them.
							if (!selectedItem.toString().equals(
									prevSelectedTarget)) {
								targetSelectionChanged(selectedItem);
							}

							prevSelectedTarget = selectedItem.toString();
						}

					}
				}
			});

			jComboTarget.addFocusListener(defaultButtonSelectionKeeper);

		}

		return jComboTarget;

	}
	@Override
	protected Color getExtraTextColor() {
		return XIVImages.resizeDialogStatusLineColor;
	}
	@Override
	protected Font getExtraTextFont() {
		return XIVImages.resizeDialogStatusLineFont;
	}
	/**
	 * Returns the disabled reason of the selected item as an error message. A hidden combo or an
	 * empty selection counts as valid. Hierarchy combos are read through getSelectedObject,
	 * because their raw items are wrappers, as the pool search loop's PlainListItem shows.
	 */
	private String checkSelectedItemValidity(JComboBox comboBox) {
		if (!comboBox.isVisible()) {
			return null;
		}

		XIVComboItem selectedItem = (XIVComboItem) (comboBox instanceof XIVHierarchyFilterComboBox ? ((XIVHierarchyFilterComboBox) comboBox)
				.getSelectedObject() : comboBox.getSelectedItem());

		return selectedItem != null ? (selectedItem.isEnabled() ? null
				: selectedItem.getTooltip()) : null;
	}
	/**
	 * Returns null when no target is chosen. Otherwise the target name is resolved, through the
	 * current system, to a managed system, which can also be null.
	 */
	public SystemState getSystemFromTarget() {
		Object selectedItem = getJComboTarget().getSelectedItem();
		if (Util.isEmpty(selectedItem)) {
			return null;
		}
		String targetName = selectedItem.toString();
		return MirrorUtils.getSystemByTargetName(getSystem(),
				targetName);
	}
	/**
	 * True while any of the four list workers is running.
	 */
	private boolean isLoadingInProgress() {
		return jComboTargetUpdating || jComboPrimaryUpdating
				|| jComboSecondaryUpdating || jComboPoolUpdating;
	}
	private JTextField getJTextSecondaryPool() {
		if (jTextSecondaryPool == null) {
			jTextSecondaryPool = new JTextField();
			XIVLayout.setComponentSize(jTextSecondaryPool, XIVLayout.dialogField);
			jTextSecondaryPool.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						doClose();
					}
				}
			});
			jTextSecondaryPool.addFocusListener(defaultButtonSelectionKeeper);
			// Starts empty. handlePoolComboAndTextStatus also clears it whenever an existing
			// destination is used.
			jTextSecondaryPool.setText("");
			AutomationUtils.setAccessibleName(jTextSecondaryPool, "TextField| Pool");
		}

		return jTextSecondaryPool;

	}
	public XIVHierarchyFilterComboBox getJComboSecondaryName() {
		if (jComboSecondaryName == null) {
			jComboSecondaryName = new XIVHierarchyFilterComboBox(null, "ComboBox| Secondary Combo");
			// Grouping rows are bold and items disabled by validation are drawn light gray, so
			// blocked destinations stay visible but stand out.
			jComboSecondaryName.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist() {

				@Override
				public boolean isBold(boolean isSelected, Object itemObject, String itemName,
						boolean isActive, boolean isParent) {
					return isParent;
				}

				@Override
				public Color itemColor(boolean isSelected, Object itemObject, String itemName,
						boolean isActive, boolean isParent) {
					if (itemObject != null && !((XIVComboItem) itemObject).isEnabled()) {
						return Color.LIGHT_GRAY;
					}
					return super.itemColor(isSelected, itemObject, itemName, isActive, isParent);
				}
			});
			XIVLayout.setComponentSize(jComboSecondaryName, XIVLayout.dialogField);
			// Editable so a destination name can be typed as well as picked.
			jComboSecondaryName.setEditable(true);
			jComboSecondaryName.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Object selectedItem = jComboSecondaryName.getSelectedItem();
					if (selectedItem == null) {
						return;
					}
					String targetName = getJComboTarget().getSelectedItem().toString();

					// Shows the target capacity for the picked destination as a CG or a VOLUME,
					// following the primary's type.
					updateTargetCapacityData(selectedItem, isSelectedPrimaryCG() ? ObjectsManager.ObjectType.CG
							: ObjectsManager.ObjectType.VOLUME, targetName);

				}
			});

			jComboSecondaryName.getEditor().getEditorComponent()
					.addKeyListener(new KeyAdapter() {

						@Override
						public void keyPressed(KeyEvent e) {
							if (jComboSecondaryName.isPopupVisible()) {
								return;
							}
							handleHotKeys(e.getKeyCode());
						}

					});

			jComboSecondaryName.getEditor().getEditorComponent()
					.addFocusListener(defaultButtonSelectionKeeper);
			jComboSecondaryName.addKeyListener(escCloseKeyAdapter);

		}

		return jComboSecondaryName;
	}
	public XIVHierarchyFilterComboBox getJComboSecondaryPool() {
		if (jComboSecondaryPool == null) {
			// Choosing a pool refreshes the target capacity display. The empty first item is
			// skipped by updateTargetCapacityData.
			jComboSecondaryPool = new XIVHierarchyFilterComboBox(null, "Combobox| Pools");
			XIVLayout.setComponentSize(jComboSecondaryPool, XIVLayout.dialogField);
			jComboSecondaryPool.setMaximumRowCount(8);

			jComboSecondaryPool.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					if (jComboSecondaryPool.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}

			});

			jComboSecondaryPool.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					updateTargetCapacityData();
				}
			});
			jComboSecondaryPool.addFocusListener(defaultButtonSelectionKeeper);
			jComboSecondaryPool.addKeyListener(escCloseKeyAdapter);
		}

		return jComboSecondaryPool;
	}
	private JTextField getJTextSecondaryName() {
		if (jTextSecondaryName == null) {
			jTextSecondaryName = new JTextField();
			XIVLayout.setComponentSize(jTextSecondaryName, XIVLayout.dialogField);
			// Starts with the primary's name, which is an empty string until a primary is applied.
			jTextSecondaryName.setText(getSelectedPrimaryObjectsName());
			jTextSecondaryName.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					// Blocks visible characters once the text is longer than 62, so typing stops
					// at 63 characters. For example, at length 62 one more character is accepted,
					// and at 63 it is consumed. Control keys still pass.
					if (jTextSecondaryName.getText().length() > 62
							&& StorageUtil.isKeyCharVisible(e.getKeyChar())) {
						e.consume();
					}
				}

				@Override
				public void keyPressed(KeyEvent e) {
					if (getJButtonCancel().isEnabled()) {
						if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
							doClose();
						}
					}
				}
			});
			AutomationUtils.setAccessibleName(jTextSecondaryName, "JtextField| name");
			jTextSecondaryName.addFocusListener(defaultButtonSelectionKeeper);
		}

		return jTextSecondaryName;

	}
	public JCheckBox getJCheckCreateSecondary() {
		if (jCheckCreateSecondary == null) {
			// The field is assigned before setCreateSlaveMode runs, so the getter calls inside it
			// return this instance rather than building another. The secondary labels it writes
			// tooltips to must already exist.
			jCheckCreateSecondary = new XIVCheckBox();
			jCheckCreateSecondary.setOpaque(false);

			setCreateSlaveMode(true);

			jCheckCreateSecondary.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Flips the stored flag rather than reading the checkbox. Pools and
					// destinations are reloaded only where the combos are used, and create mode
					// restores the default name.
					setCreateSlaveMode(!createSlave);

					if (currentSystem_support10_2) {
						refreshPoolsComboInTheBackground();
						refreshSlaveComboInTheBackground();
					}

					if (createSlave) {
						setSecondaryName(getSelectedPrimaryObjectsName());
					}

					refreshOfflineInitState();

					refreshRelatedActions();
				}
			});
			jCheckCreateSecondary.addFocusListener(defaultButtonSelectionCleaner);
			jCheckCreateSecondary.addKeyListener(escCloseKeyAdapter);
			AutomationUtils.setAccessibleName(jCheckCreateSecondary, "Default| Check box");
		}

		return jCheckCreateSecondary;
	}
	private void setCreateSlaveMode(boolean createSlave) {
		setCreateSlaveMode(createSlave, null);
	}
	/**
	 * Keeps createSlave and the checkbox in step. A non-null disabledTooltip locks the checkbox
	 * with that reason, and a null one enables it and clears its tooltip.
	 */
	private void setCreateSlaveMode(boolean createSlave, String disabledTooltip) {
		this.createSlave = createSlave;
		getJCheckCreateSecondary().setSelected(createSlave);
		getJCheckCreateSecondary().setEnabled(disabledTooltip == null);
		getJCheckCreateSecondary().setToolTipText(disabledTooltip);

		handlePoolComboAndTextStatus();
		handleSlaveComboAndTextStatus();

		String secondaryRole = Constants.ROLE_SLAVE;
		if (isCreatingThreeWayMirror()) {
			secondaryRole = MirrorUtils.isMirrorAsync(threeWayMirrorData
					.getSourceMirror()) ? Constants.ROLE_SMASTER
					: Constants.ROLE_SLAVE;
		}

		// Picks the destination-name tooltip. Create mode uses the WHEN_CREATE text. An existing
		// destination uses the CG-selected text for a consistency group and the plain
		// WHEN_NOT_CREATE text otherwise.
		String key = createSlave ? "MIRROR_SLAVE_CG_VOL_WHEN_CREATE" :
				selectedCG ? "MIRROR_SLAVE_CG_VOL_WHEN_NOT_CREATE_CG_SELECTED" :
					"MIRROR_SLAVE_CG_VOL_WHEN_NOT_CREATE";
		jLabelSecondaryName.setToolTipText(XIVProperties.getInstance().getTooltipProperty(key, secondaryRole));

		key = createSlave ? "MIRROR_SELECT_POOL_WHEN_CRAETE"
				: "MIRROR_SELECT_POOL_WHEN_NOT_CRAETE";
		jLabelSecondaryPool.setToolTipText(XIVProperties.getInstance().getTooltipProperty(key, secondaryRole));

		validateConfirmButton();
	}
	private void handleSlaveComboAndTextStatus() {
		// Without version 10.2 only free text is supported.
		if (!currentSystem_support10_2) {
			getJComboSecondaryName().setVisible(false);
			getJTextSecondaryName().setVisible(true);
		} else {
			// True when the destination combo has no items.
			boolean secondaryComboItemsCount = getJComboSecondaryName().getItemCount() == 0;
			// The combo is used when an existing destination is needed and there is either
			// something to pick or the target can be queried. It stays disabled when a three-way
			// combined target volume is fixed. Otherwise the text field is used.
			if (!createSlave && (!secondaryComboItemsCount || isSelectedTargetSystemReachable())) {
				getJComboSecondaryName().setVisible(true);
				getJComboSecondaryName()
						.setEnabled(
								threeWayMirrorData.getCombinedMirrorTargetVolume() == null);
				getJTextSecondaryName().setVisible(false);
			} else {
				getJComboSecondaryName().setVisible(false);

				getJComboSecondaryName().setEnabled(false);
				getJTextSecondaryName().setVisible(true);

			}
		}

	}

    /**
     * No target means unreachable, and a target that resolves to a managed system counts as
     * reachable. An unmanaged target is reachable only if a version_get call sent through the
     * current system returns a "version" entry.
     */
    private boolean isSelectedTargetSystemReachable() {
        Object selectedItem = getJComboTarget().getSelectedItem();
        if (Util.isEmpty(selectedItem)) {
            return false;
        }
        SystemState systemFromTarget = getSystemFromTarget();
        if (systemFromTarget == null) {
            String targetName = selectedItem.toString();
            Target target = (Target) ObjectsManager.getInstance().getObjectByName
                    (currentSystem, CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, targetName);
            MishmashMapResponse response = getUnmonitoredTargetVersion(currentSystem, target);
            if (response == null || !response.containsKey("version")) {
                return false;
            }

        }
        return true;
    }
    /**
     * Without version 10.2 the pool is always typed. In create mode the combo is used when it has
     * items and the text field when it has none. With an existing destination the pool follows
     * that object, so the text field is shown disabled and empty.
     */
    private void handlePoolComboAndTextStatus() {
        if (!currentSystem_support10_2) {
            getJComboSecondaryPool().setVisible(false);
            getJTextSecondaryPool().setVisible(true);
            return;
        }
        if (createSlave) {
            getJComboSecondaryPool().setEnabled(true);
            getJComboSecondaryPool().setVisible(getJComboSecondaryPool().getItemCount() > 0);
            getJTextSecondaryPool().setVisible(getJComboSecondaryPool().getItemCount() == 0);
        } else {
            getJComboSecondaryPool().setVisible(false);
            getJComboSecondaryPool().setEnabled(false);
            getJTextSecondaryPool().setVisible(true);
            getJTextSecondaryPool().setEnabled(false);
            ViewUtils.setDisabledDialogComponentLookAndFeel(getJTextSecondaryPool());
            getJTextSecondaryPool().setText("");
        }
    }
    protected void refreshOfflineInitState() {
        // Offline init needs an existing destination and a volume primary. It also needs either an
        // async mirror on a system supporting OfflineInit, or a system supporting offline init for
        // sync mirrors. For example, async with support, create mode off and a volume primary
        // enables the box.
        boolean supportedForVersion = FeatureSupport.Feature.OfflineInit.isSupported(getSystem());
        boolean offlineSupport = !createSlave &&
                !selectedCG && (
                isAsyncMirror && supportedForVersion || FeatureSupport.Feature.OfflineInitForSyncMirror.isSupported(getSystem()));
        getJCheckOfflineInit().setEnabled(offlineSupport);

        String tooltip = null;
        // A disabled box is also unticked, and Activate is re-enabled, because ticking offline
        // init disables Activate.
        if (!getJCheckOfflineInit().isEnabled()) {
            getJCheckOfflineInit().setSelected(false);
            enableActivateMirrorCheckBox(true);
            if (offlineSupport) {
                tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_OFFLINE_INIT_DISABLED_EXPLAIN");
            } else {
                // The reasons are checked in order. Missing version support wins, then create
                // mode, whose tooltip names the create-secondary label without its trailing colon,
                // then a CG primary.
                if (!supportedForVersion) {
                    tooltip = XIVProperties.getInstance().getTooltipProperty("NOT_SUPPORTED_FOR_VERSION");
                } else if (createSlave) {
                    String miCreateSecondary = Constants.MI_CREATE_SECONDARY.trim();
                    if (miCreateSecondary.endsWith(":"))
                        miCreateSecondary = miCreateSecondary.substring(0, miCreateSecondary.length() - 1);
                    tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_OFFLINE_INIT_DISABLED_CREATE_SLAVE", miCreateSecondary);

                } else if (selectedCG) {
                    tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_OFFLINE_INIT_DISABLED_CG");
                }
            }
            getJCheckOfflineInit().setToolTipText(tooltip);
        }
        // Runs in both cases, so an enabled box loses any earlier disabled reason.
        getJCheckOfflineInit().setToolTipText(tooltip);
    }
    private JCheckBox getJCheckOfflineInit() {
        if (jCheckOfflineInit == null) {
            jCheckOfflineInit = new XIVCheckBox();
            jCheckOfflineInit.setOpaque(false);
            jCheckOfflineInit.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        doClose();
                    }
                }
            });
            jCheckOfflineInit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Destination validation treats used volumes as unformatted unless offline
                    // init is ticked, so the list is rebuilt on every toggle.
                    refreshSlaveComboInTheBackground();
                    // In two-way mode, ticking offline init unticks and locks Activate, and
                    // unticking it unlocks Activate again.
                    if (!isCreatingThreeWayMirror()) {
                        boolean offlineInitSelected = jCheckOfflineInit.isSelected();
                        if (offlineInitSelected) {
                            getJCheckActivateMirror().setSelected(false);
                        }
                        enableActivateMirrorCheckBox(!offlineInitSelected);
                    }
                }
            });
            AutomationUtils.setAccessibleName(jCheckOfflineInit, "Checkbox| Offline init");
        }
        return jCheckOfflineInit;
    }
    /**
     * Disabling also unticks the box and explains why, and enabling clears the tooltip.
     */
    private void enableActivateMirrorCheckBox(boolean enable) {
        getJCheckActivateMirror().setEnabled(enable);
        String toolTip = null;
        if (!enable) {
            getJCheckActivateMirror().setSelected(false);
            toolTip = XIVProperties.getInstance().getTooltipProperty("MIRROR_ACTIVATE_MIRROR_DISABLED_EXPLAIN");
        }
        getJCheckActivateMirror().setToolTipText(toolTip);
    }
    private JCheckBox getJCheckActivateMirror() {
        if (jCheckActivateMirror == null) {
            jCheckActivateMirror = new XIVCheckBox();
            jCheckActivateMirror.setOpaque(false);
            jCheckActivateMirror.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (getJButtonCancel().isEnabled() && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        doClose();
                    }
                }
            });
            jCheckActivateMirror.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    refreshOfflineInitState();

                }
            });
            // Activation is ticked by default; after a successful create, the create methods
            // activate the mirror whenever this box is ticked.
            jCheckActivateMirror.setSelected(true);
            AutomationUtils.setAccessibleName(jCheckActivateMirror, "Checkbox| Activate");
        }
        return jCheckActivateMirror;
    }
    public JCheckBox getJCheckCreate3wayWithStandby() {
        if (jCheckCreate3wayWithStandby == null) {
            jCheckCreate3wayWithStandby = new XIVCheckBox();
            jCheckCreate3wayWithStandby.setOpaque(false);
            jCheckCreate3wayWithStandby.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (getJButtonCancel().isEnabled() && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        doClose();
                    }
                }
            });
            // A standby mirror is requested by default. refreshStandByCreation unticks and locks
            // it when a standby cannot be created.
            jCheckCreate3wayWithStandby.setSelected(true);
            AutomationUtils.setAccessibleName(jCheckCreate3wayWithStandby, "Checkbox| Activate");
        }
        return jCheckCreate3wayWithStandby;
    }
    @Override
    protected JComponent getFirstFocusedComponent() {
        return jComboPrimary;
    }
    private void handleHotKeys(int key) {
        // Enter acts on whichever button is currently selected, with Create validated again before
        // it runs. Escape closes the dialog only while Cancel is enabled.
        if (key == KeyEvent.VK_ENTER) {
            if (getJButtonCreate().isSelected()) {
                if (checkValidityForConfirmButton() == null) {
                    doCreate();
                }
            } else if (getJButtonCancel().isSelected()) {
                doClose();
            }
        } else if (getJButtonCancel().isEnabled() && key == KeyEvent.VK_ESCAPE) {
            doClose();
        }
    }
    private JComboBox getJComboSyncType() {
        if (jComboSyncType == null) {
            jComboSyncType = new XIVComboBox(CouplingStatus.COUPLING_SYNC_TYPE_P10_2, "MIRROR_TYPE_COMBO");
            XIVLayout.setComponentSize(jComboSyncType, XIVLayout.dialogField);
            jComboSyncType.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (jComboSyncType.isPopupVisible()) {
                        return;
                    }
                    handleHotKeys(e.getKeyCode());
                }
            });
            jComboSyncType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Index 1 is the async entry. switchDialogSyncTypeFields(true) updates the
                    // RPO, interval and offline fields and reloads targets, since async uses its
                    // own target list.
                    isAsyncMirror = jComboSyncType.getSelectedIndex() == 1;
                    switchDialogSyncTypeFields(true);
                }
            });

            jComboSyncType.addFocusListener(defaultButtonSelectionKeeper);
            AutomationUtils.setAccessibleName(jComboSyncType, "Combo box| Type");
        }

        return jComboSyncType;
    }
    private XIVIntervalField getJTextRPO() {
        if (jTextRPO == null) {
            try {
                // The RPO field is given 30, 30 and 86400; the COUPLING_RPO_INVALID message below
                // reports the same 30 and 86400 as its valid range. Its previous component is the
                // destination text field while the combo is empty and the combo otherwise. The
                // slave worker later updates that with setPrevComp.
                jTextRPO = new XIVIntervalField(30,
                        30,
                        86400,
                        getJComboSecondaryName().getItemCount() == 0 ? getJTextSecondaryName() : getJComboSecondaryName(),
                        getJComboInterval(), intervalFieldHelper);
            } catch (ParseException ignore) {
            }
            XIVLayout.setComponentSize(jTextRPO, XIVLayout.dialogField);
            jTextRPO.addKeyListener(escCloseKeyAdapter);
            jTextRPO.addFocusListener(defaultButtonSelectionKeeper);
            AutomationUtils.setAccessibleName(jTextRPO, "TextField| RPO");
            jTextRPO.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextRPO;
    }
    private JComboBox getJComboInterval() {
        if (jComboInterval == null) {
            // Its "External" entry switches the schedule to "never" when creating on version
            // 10.2.1 systems.
            jComboInterval = new XIVComboBox(Constants.MI_INTERVAL_LIST, "MIRROR_INTERVAL_COMBO");
            XIVLayout.setComponentSize(jComboInterval, XIVLayout.dialogField);
            jComboInterval.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (jComboInterval.isPopupVisible()) {
                        return;
                    }
                    handleHotKeys(e.getKeyCode());
                }
            });
            jComboInterval.addFocusListener(defaultButtonSelectionKeeper);
            AutomationUtils.setAccessibleName(jComboInterval, "Combobox| Intervals");
        }
        return jComboInterval;
    }
    private void resetTargetListInTheBackground(final Collection<Target> targets) {
        resetTargetListInTheBackground(targets, null);
    }
    //only for target version check in the background (avoiding the UI EDT to be blocked due to target version check)
    private void resetTargetListInTheBackground(final Collection<Target> targets, final String targetNameToSelect) {
        // While a target reload runs, another request only marks a rerun. The rerun then reads
        // getTargets() afresh but keeps this call's targetNameToSelect.
        if (jComboTargetUpdating) {
            jComboTargetNeedRerun = true;
            return;
        }
        jComboTargetUpdating = true;
        setComponentLoadingState(getJComboTarget(), true);
        SwingWorker<Pair<List<XIVListString>, Set<String>>, Void> worker = new SwingWorker<Pair<List<XIVListString>, Set<String>>, Void>() {
            @Override
            protected Pair<List<XIVListString>, Set<String>> doInBackground() throws Exception {
                SystemState currentSystem = getSystem();
                Set<String> targetAlreadyAdded = new HashSet<String>(targets.size());
                List<XIVListString> valuesForCombo = new ArrayList<XIVListString>(targets.size());
                // Each target's status is computed here because it can need version lookups on
                // remote systems. The set records Target.toString() values so the async pass can
                // tell which targets are already listed.
                for (Target target : targets) {
                    XIVListString item = new XIVListString(target.getName());

                    updateTargetItemStatus(currentSystem, target, item);

                    valuesForCombo.add(item);
                    targetAlreadyAdded.add(target.toString());
                }
                return new Pair<List<XIVListString>, Set<String>>(valuesForCombo, targetAlreadyAdded);
            }

            @Override
            protected void done() {
                try {
                    if (jComboTargetNeedRerun) { //new combo data is waiting to be calculated
                        return;
                    }
                    Pair<List<XIVListString>, Set<String>> pair = get();
                    List<XIVListString> valuesForCombo = pair.left;
                    Set<String> targetAlreadyAdded = pair.right;
                    //update component
                    Object selectedItem = targetNameToSelect == null ? getJComboTarget().getSelectedItem() : targetNameToSelect;
                    String currentSelectedTarget = selectedItem == null ? null : selectedItem.toString();
                    getJComboTarget().removeAllItems();
                    // Sorted by enabled state through CompareTypes.compareByBoolean with its sign
                    // reversed, and by the items' natural order among items in the same state.
                    Collections.sort(valuesForCombo, new Comparator<XIVListString>() {
                        @Override
                        public int compare(XIVListString o1, XIVListString o2) {
                            int enableCompare = CompareTypes.compareByBoolean(o1.isEnabled(), o2.isEnabled());
                            if (enableCompare == 0)
                                return o1.compareTo(o2);
                            return enableCompare * (-1);
                        }
                    });
                    // Prefers the existing combined mirror's target and falls back to the standby
                    // mirror's; this name is selected when the previous target is gone.
                    String targetName = (threeWayMirrorData.getCombinedMirror() != null) ? threeWayMirrorData.getCombinedMirror().getTargetName() : (threeWayMirrorData.getStandbyMirror() != null) ? threeWayMirrorData.getStandbyMirror().getTargetName() : null;
                    int i = -1, newIndexForOldTarget = -1, combinedMirrorTargetIndex = -1;
                    for (XIVListString xivListString : valuesForCombo) {
                        // Three-way creation leaves out the source mirror's own target and any
                        // target leading back to the source system. i counts only the items
                        // actually added, so the recorded indexes match combo positions.
                        if (isCreatingThreeWayMirror()) {
                            String mirrorTargetName = xivListString.getValue().toString();
                            if (!threeWayMirrorData.getSourceMirror().getTargetName().equals(mirrorTargetName)) {
                                SystemState targetSystem = MirrorUtils.getSystemByTargetName(threeWayMirrorData.getSourceSystem(), mirrorTargetName);
                                if (targetSystem != null && targetSystem.getUniqueId().equals(threeWayMirrorData.getSourceSystemId())) {
                                    continue;
                                }
                                getJComboTarget().addItem(xivListString);
                                i++;
                            }
                        } else {
                            getJComboTarget().addItem(xivListString);
                            i++;
                        }
                        if (xivListString.toString().equals(currentSelectedTarget)) {
                            newIndexForOldTarget = i;
                        }
                        if (targetName != null && targetName.equals(xivListString.toString())) {
                            combinedMirrorTargetIndex = i;
                        }

                    }

                    // For async or CG mirroring, targets that only support plain mirroring are
                    // appended as disabled items explaining why. They stay visible without being
                    // selectable.
                    if (isAsyncMirror || isSelectedPrimaryCG()) {
                        if (cacheTargetsSync == null) {
                            cacheTargetsSync = new HashMap<SystemState, Collection<Target>>();
                        }
                        Collection<Target> targetsForMirroring;
                        if (cacheTargetsSync.containsKey(getSystem())) {
                            targetsForMirroring = cacheTargetsSync.get(getSystem());
                        } else {
                            targetsForMirroring = StorageFunctions.getTargetsForMirroring(getSystem());
                            cacheTargetsSync.put(getSystem(), targetsForMirroring);
                        }
                        for (Target target : targetsForMirroring) {
                            if (!targetAlreadyAdded.contains(target.toString())) {
                                String tooltip = XIVProperties.getInstance().getTooltipProperty("TARGET_NOT_AVAILABLE_FOR_ASYNC");
                                getJComboTarget().addItem(new XIVListString(target.toString(), false, tooltip));
                            }
                        }
                    }

                    // Selection order: the previous target if it is still listed, otherwise the
                    // combined or standby target, otherwise the first item. For example, with no
                    // previous match and the combined target at index 2, index 2 is selected. An
                    // empty list gets a disabled placeholder carrying the ADD_TARGET related
                    // action.
                    if (newIndexForOldTarget >= 0) {
                        getJComboTarget().setSelectedIndex(newIndexForOldTarget);
                    } else if (getJComboTarget().getItemCount() > 0) {
                        getJComboTarget().setSelectedIndex(Math.max(0, combinedMirrorTargetIndex));
                    } else {
                        String tooltip = XIVProperties.getInstance().getTooltipProperty("NO_TARGET_SYSTEM_DEFINED_RA");
                        XIVListString anObject = new XIVListString("", false, tooltip);
                        anObject.addMetaData("key=", RelatedActionsPanel.RelatedActions.ADD_TARGET);
                        getJComboTarget().addItem(anObject);
                    }

                    String poolIdToSelect = null;
                    String slaveIdToSelect = null;
                    // A combined mirror with a fixed destination locks the target combo and
                    // preselects that volume and its pool. Otherwise the combo is enabled when it
                    // has items, with a reason that depends on the sync type.
                    if (threeWayMirrorData.getCombinedMirrorTargetVolume() != null) {
                        poolIdToSelect = threeWayMirrorData.getCombinedMirrorTargetVolume().getPoolId();
                        slaveIdToSelect = threeWayMirrorData.getCombinedMirrorTargetVolume().getUniqueId();
                        getJComboTarget().setEnabled(false, ActionReasons.ReasonIDs.MIRROR_PART_OF_3WAY_TOPOLOGY);
                    } else {
                        boolean async = getJComboSyncType().getSelectedItem().equals("Async");
                        getJComboTarget().setEnabled(getJComboTarget().getItemCount() > 0, async ? ActionReasons.ReasonIDs.NO_TARGETS_SUPPORTING_ASYNC : ActionReasons.ReasonIDs.NO_TARGETS_SUPPORTING_CG);

                    }
                    // The target may have changed, so destinations, pools and the standby option
                    // are recomputed for it.
                    refreshPoolsComboInTheBackground(poolIdToSelect);
                    refreshSlaveComboInTheBackground(slaveIdToSelect);
                    refreshStandByCreation((XIVListString) getJComboTarget().getSelectedItem());

                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                } finally {
                    // Clears the loading state whatever happened, then replays a request that
                    // arrived during the run.
                    setComponentLoadingState(jComboTarget, false);
                    jComboTargetUpdating = false;
                    if (jComboTargetNeedRerun) {
                        jComboTargetNeedRerun = false;
                        resetTargetListInTheBackground(getTargets(), targetNameToSelect);
                    }
                }
            }
        };
        worker.execute();
    }

    public String checkIfThreeWayMirrorIsPossible(CreateThreeWayMirrorData createThreeWayMirrorData,
                                                  Target targetOnSourceDr) {

        // Returns null when a three-way mirror across these systems is allowed, otherwise a
        // tooltip naming the three versions.
        SystemState sourceSystem = createThreeWayMirrorData.getSourceSystem();

        boolean gen3ThreeWayMirrorPossible = true; // assume mirror is possible to be on the safe side
        SystemState.Version targetVersion = getSystemVersionForTarget(sourceSystem, targetOnSourceDr);

        boolean isCreatedFromAsyncMirror = MirrorUtils.isMirrorAsync(createThreeWayMirrorData.getSourceMirror());
        SystemState.Version sourceSystemVersion = sourceSystem.getSystemVersionEnum();

        // If mirror created from Async mirror, secondary source system is the pair of the target on source dr destination,
        // and destination is the source system.
        // If the mirror is created from Sync mirror, secondary source system is the source system and,
        // destination system version is the version of the target on source dr destination.
        SystemState.Version secondarySourceSystemVersion = isCreatedFromAsyncMirror ? targetVersion : sourceSystem.getSystemVersionEnum();
        SystemState.Version destinationSystemVersion = isCreatedFromAsyncMirror ? sourceSystem.getSystemVersionEnum() : targetVersion;

        // an unknown version is treated as possible
        gen3ThreeWayMirrorPossible = secondarySourceSystemVersion == null ||
                destinationSystemVersion == null ||
                FeatureSupport.Feature.XMirror.isSupported(sourceSystemVersion,
                        secondarySourceSystemVersion,
                        destinationSystemVersion);

        String tooltip = null;

        if (!gen3ThreeWayMirrorPossible) {
            tooltip = XIVProperties.getInstance().getTooltipProperty("CROSS_GENERATION_XMIRROR_NOT_POSSIBLE_THREE",
                    sourceSystemVersion,
                    secondarySourceSystemVersion,
                    destinationSystemVersion);
        }

        return tooltip;
    }
    /**
     * Gets the version of the given target.
     * A version found before is taken from the cache; otherwise it is read from the connected
     * target system, or else asked from the unmonitored target, and then cached.
     * @param currentSystem current system of target
     * @param target gives the version of it
     * @return the version of the target, may be null
     */
    private synchronized SystemState.Version getSystemVersionForTarget(SystemState currentSystem, Target target) {
        SystemState.Version targetVersion = null;

        SystemState targetSystem = SystemsManager.getInstance().getSystem(null, target.getName());

        if (targetToVersionMap.containsKey(target.toString())) {
            targetVersion = targetToVersionMap.get(target.toString());
        } else {
            if (SystemsManager.isSystemExistsAndConnected(targetSystem)) {
                targetVersion = targetSystem.getSystemVersionEnum();
            } else {
                targetVersion = AdministratorCmd.getVersionFromUnmonitoredTarget(currentSystem, target.getName());
            }

            targetToVersionMap.put(target.toString(), targetVersion);
        }

        return targetVersion;
    }
    protected MishmashMapResponse getUnmonitoredTargetVersion(SystemState currentSystem, Target target) {
        // Sends version_get for the named target through the current system.
        // isSelectedTargetSystemReachable reads a "version" entry from the response.
        return MishmashManager.getInstance().performTargetCall(currentSystem.getUniqueId(), "version_get", target.getName(), null, true);
    }
    /**
    * This method is to check whether the mirror is possible between 
    * two systems considering its gen support or not.
    * 
    * @return null if the mirror is allowed, tooltip otherwise.
    */
    public String checkIfGen2Gen3MirrorIsPossible(SystemState currentSystem,
                                                  Target target) {
        boolean gen2Gen3MirrorPossible = true;

        SystemState.Version currentVersion = currentSystem.getSystemVersionEnum();

        SystemState.Version targetVersion = null;
        targetVersion = getSystemVersionForTarget(currentSystem, target);
        
        // An unknown target version allows the mirror; otherwise FeatureSupport decides for the
        // current and target versions.
        gen2Gen3MirrorPossible =  (targetVersion == null) || FeatureSupport
                                                          .isMirroringPossible(currentVersion, targetVersion);

        String tooltip = null;
        if (!gen2Gen3MirrorPossible) {
            tooltip = XIVProperties.getInstance().getTooltipProperty("CROSS_GENERATION_MIRROR_NOT_POSSIBLE",
                    currentSystem.getSystemVersion(),
                    targetVersion);
        }
        
        // the target system must have a target pointing back to this system
        SystemState targetSystem = MirrorUtils.getSystemByTargetName(getSystem(), target.getName());

        // When the target maps to a managed system that has no target object for this system, the
        // missing-authorization message replaces any version message.
        if(targetSystem != null)
        {
            Target sourceTargetOnDestination = MirrorUtils.getTargetObjectForSystem(targetSystem, getSystem());
            if(sourceTargetOnDestination == null){
                tooltip = Constants.NO_CONNECTION_AUTHORIZED_TO_TARGET;
            }
        }

        return tooltip;
    }
    /**
     * Synchronized because the pool worker calls it off the EDT, while cleanTargetObjectsCache
     * edits the same cache. forceReload bypasses the cache, so a freshly created pool appears. No
     * chosen target yields an empty list.
     */
    private synchronized List<XIVAbstractObject> getSelectedTargetPools(boolean forceReload) {
        if (cacheTargetPools == null) {
            cacheTargetPools = new HashMap<>();
        }

        if (getJComboTarget().getSelectedItem() == null) {
            return new LinkedList<>();
        }
        String targetName = getJComboTarget().getSelectedItem().toString();

        if (!forceReload && cacheTargetPools.containsKey(targetName)) {
            return cacheTargetPools.get(targetName);
        } else {
            List<XIVAbstractObject> pools = new LinkedList<>();
            pools.addAll(DomainsUtils.removeManagedObjects(
                    ObjectsHelper.getObjectsFromTarget(getSystem(), targetName, ObjectsManager.ObjectType.POOL)));
            // Pool names are compared upper-cased, so the order ignores case; for example "alpha"
            // sorts before "Beta".
            Collections.sort(pools, new Comparator<XIVAbstractObject>() {
                @Override
                public int compare(XIVAbstractObject object1, XIVAbstractObject object2) {
                    String pool1Name = ((Pool) object1).getName().toUpperCase();
                    String pool2Name = ((Pool) object2).getName().toUpperCase();
                    return pool1Name.compareTo(pool2Name);
                }
            });
            cacheTargetPools.put(targetName, pools);
            return pools;
        }

    }
    /**
     * Uncached; the slave worker stores the result in cacheCGSlaves per target.
     */
    private Collection<XIVAbstractObject> getSelectedTargetCGs() {
        if (getJComboTarget().getSelectedItem() == null) {
            return new ArrayList<>();
        }
        String targetName = getJComboTarget().getSelectedItem().toString();

        return DomainsUtils.removeManagedObjects(
                ObjectsHelper.getObjectsFromTarget(getSystem(), targetName, ObjectsManager.ObjectType.CG));
    }
    /**
     * The combo is read only on version 10.2 systems and only while it is visible. An empty combo
     * selection gives an empty string, and the text field is used otherwise. The result is always
     * trimmed.
     */
    private String getSecondaryName() {
        if (currentSystem_support10_2 && this.getJComboSecondaryName().isVisible()) {
            Object selectedItem = this.getJComboSecondaryName().getSelectedObject();
            if (selectedItem != null) {
                return selectedItem.toString().trim();
            }

            return "";
        } else {
            return this.getJTextSecondaryName().getText().trim();
        }
    }
    private void setSecondaryName(String name) {
        this.getJTextSecondaryName().setText(name);
    }
    /**
     * A visible but disabled pool combo gives an empty string, so no remote_pool argument is sent.
     * The text field is used when the combo is hidden or the system lacks version 10.2.
     */
    public String getSecondaryPool() {
        if (currentSystem_support10_2 && this.getJComboSecondaryPool().isVisible()) {
            if (this.getJComboSecondaryPool().isEnabled()) {
                Object selectedItem = (this.getJComboSecondaryPool()).getSelectedObject();
                return selectedItem == null ? "" : selectedItem.toString().trim();
            }
            return "";
        } else {
            return getJTextSecondaryPool().getText().trim();
        }

    }
    public Pool getSecondaryPoolObject() {
        XIVHierarchyFilterComboBox poolCombo = this.getJComboSecondaryPool();

        // Uses isShowing rather than isVisible, so a combo that is not on screen yields no pool
        // even if its visible flag is set.
        if (currentSystem_support10_2 && poolCombo.isShowing() && poolCombo.isEnabled()) {
            Object selectedObject = poolCombo.getSelectedObject();

            if (selectedObject instanceof XIVAbstractObjectComboItem) {
                return (Pool) ((XIVAbstractObjectComboItem) selectedObject).getValue();
            }
        }

        return null;
    }
    /**
     * Returns the chosen destination as a Volume only while the destination combo is visible.
     */
    public Volume getSecondaryVolumeObject() {
        if (this.getJComboSecondaryName().isVisible()) {
            XIVAbstractObjectComboItem selectedObject = (XIVAbstractObjectComboItem) this.getJComboSecondaryName().getSelectedObject();

            return (Volume) (selectedObject == null ? null : selectedObject.getValue());
        }

        return null;
    }
    /**
     * Domain holder of the chosen destination volume or CG; used for schedule domains and domain
     * checks when no pool is chosen.
     */
    private XIVDomainManagedObject getSecondaryVolumeOrCGObject() {
        if (this.getJComboSecondaryName().isVisible()) {
            XIVAbstractObjectComboItem selectedObject = (XIVAbstractObjectComboItem) this.getJComboSecondaryName().getSelectedObject();

            return (XIVDomainManagedObject) (selectedObject == null ? null : selectedObject.getValue());
        }

        return null;
    }
    /**
     * Domain holder of the chosen primary, read from the combo's live selection rather than from
     * jComboPrimaryLastSelectedValue.
     */
    private XIVDomainManagedObject getPrimaryVolumeOrCGObject() {
        if (this.getJComboPrimary().isVisible()) {
            XIVAbstractObjectComboItem selectedObject = (XIVAbstractObjectComboItem) this.getJComboPrimary().getSelectedObject();

            return (XIVDomainManagedObject) (selectedObject == null ? null : selectedObject.getValue());
        }

        return null;
    }
    /**
     * Null for a CG primary or when no primary has been applied.
     */
    public Volume getPrimaryVolumeObject() {
        if (jComboPrimaryLastSelectedValue != null) {
            XIVAbstractObject value = jComboPrimaryLastSelectedValue.getValue();
            return (Volume) (value instanceof Volume ? value : null);
        } else {
            return null;
        }


    }
    private void refreshPoolsComboInTheBackground() {
        refreshPoolsComboInTheBackground(null);
    }
    private void refreshPoolsComboInTheBackground(String poolIdToSelect) {
        // protection against multiple call in a short time
        if (jComboPoolUpdating) {
            jComboPoolNeedRerun = true;
            return;
        }

        // if the target combo is disabled don't do anything
        if (!this.getJComboTarget().isEnabled()) {
            return;
        }

        jComboPoolUpdating = true;

        setComponentLoadingState(this.getJComboSecondaryPool(), true);

        // A preselected pool forces the combo on screen, unless the primary is a CG.
        if (poolIdToSelect != null && !this.getJComboSecondaryPool().isVisible() && !isSelectedPrimaryCG()) {
            this.getJTextSecondaryPool().setVisible(false);
            this.getJComboSecondaryPool().setVisible(true);
        }

        SwingWorker worker = new SwingWorker<Collection<XIVAbstractObject>, Void>() {
            @Override
            protected Collection<XIVAbstractObject> doInBackground() throws Exception {
                // Null means no pool list: the system lacks version 10.2, or the combo is disabled
                // and nothing needs preselecting. A preselect id forces a fresh read from the
                // target.
                if (!currentSystem_support10_2) {
                    return null;
                }

                if (!CreateMirror.this.getJComboSecondaryPool().isEnabled() && poolIdToSelect == null) {
                    return null;
                }
                // Collect the selected target's pool list
                Collection<XIVAbstractObject> pools = getSelectedTargetPools(poolIdToSelect != null);
                return pools;
            }

            @Override
            protected void done() {
                XIVHierarchyFilterComboBox poolsComboBox = getJComboSecondaryPool();
                try {
                    if (jComboPoolNeedRerun) {
                        return;
                    }

                    if (!currentSystem_support10_2) {
                        poolsComboBox.setVisible(false);
                        getJTextSecondaryPool().setVisible(true);
                        return;
                    }

                    // initialize from parameter
                    String poolIdToSelectAfterInit = poolIdToSelect;
                    // if not initialized from parameter, save current selection
                    if (poolIdToSelect == null) {
                        XIVAbstractObjectComboItem selectedItem = (XIVAbstractObjectComboItem) poolsComboBox.getSelectedObject();
                        if (selectedItem != null) {
                            poolIdToSelectAfterInit = selectedItem.getUniqueId();
                        }
                    }

                    Collection<XIVAbstractObject> pools = get();
                    List<XIVAbstractObjectComboItem> resList = getSortedPoolListAfterValidations(pools);

                    // A disabled "empty" item is put first and is the default selection. It keeps
                    // a pool from being picked silently.
                    resList.add(0, new XIVAbstractObjectComboItem(null,
                            false,
                            XIVProperties.getInstance().getMessageProperty("SECONDARY_POOL_EMPTY"))); // insert empty as first element
                    poolsComboBox.setContent(XIVHierarchyFilterComboBox.buildPairCollectionFromXIVAbstractObjects(resList), false);

                    // Selection and text-field switching happen only while the combo is enabled; a
                    // disabled combo just gets the new items.
                    if (poolsComboBox.isEnabled()) {
                        // default selected 'empty'
                        int indexToSelect = 0;
                        // try to find item to select
                        if (poolIdToSelectAfterInit != null) {
                            int itemCount = poolsComboBox.getItemCount();
                            // Scans for the item whose unique id matches. The empty first item
                            // holds no object and is skipped by the match, so it stays the
                            // fallback at index 0.
                            for (int i = 0; i < itemCount; i++) {
                                XIVHierarchyFilterComboBox.PlainListItem plainListItem = (XIVHierarchyFilterComboBox.PlainListItem) poolsComboBox.getItemAt(i);
                                if (poolIdToSelectAfterInit.equals(((XIVAbstractObjectComboItem) plainListItem.getRef()).getUniqueId())) {
                                    indexToSelect = i;
                                    break;
                                }
                            }
                        }

                        // ONLY if no pools exist on target, show empty text box
                        boolean poolTextFieldEnabled = Util.isEmpty(pools);
                        poolsComboBox.setVisible(!poolTextFieldEnabled);
                        getJTextSecondaryPool().setVisible(poolTextFieldEnabled);
                        getJTextSecondaryPool().setEnabled(poolTextFieldEnabled);

                        if (poolTextFieldEnabled) {
                            getJTextSecondaryPool().requestFocusInWindow();
                            ViewUtils.setEnabledDialogComponentLookAndFeel(getJTextSecondaryPool());
                        } else {
                            poolsComboBox.setSelectedIndex(indexToSelect);
                        }
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                } finally {
                    setComponentLoadingState(poolsComboBox, false);
                    jComboPoolUpdating = false;
                    // A replay keeps this call's poolIdToSelect so the requested pool is still
                    // selected after the rerun.
                    if (jComboPoolNeedRerun) {
                        jComboPoolNeedRerun = false;
                        refreshPoolsComboInTheBackground(poolIdToSelect);
                    } else {
                        validateConfirmButton();
                    }
                }
            }
        };
        worker.execute();
    }
    private void refreshSlaveComboInTheBackground() {
        refreshSlaveComboInTheBackground(null);
    }

	private void refreshSlaveComboInTheBackground(final String slaveIdToSelect)
	{
		// Without a chosen target there is nothing to load. The assignment records a rerun only
		// when a load is already running.
		if (getJComboTarget().getSelectedItem() == null || jComboSecondaryUpdating)
		{
			jComboSecondaryNeedRerun = jComboSecondaryUpdating;
			return;
		}

		// Systems without version 10.2 have no destination combo, so the text field is shown and
		// no worker starts.
		if (!currentSystem_support10_2)
		{
			getJComboSecondaryName().setVisible(false);
			getJTextSecondaryName().setVisible(true);
			return;
		}

		jComboSecondaryUpdating = true;

		setComponentLoadingState(getJComboSecondaryName(), true);

		SwingWorker<Collection<XIVAbstractObject>, Void> worker = new  SwingWorker<Collection<XIVAbstractObject>, Void>()
		{
			@Override
			protected Collection<XIVAbstractObject> doInBackground() throws Exception
			{
				Collection<XIVAbstractObject> slaves = null;

				// Synchronized on the dialog because isVolumeExistOnSelectedTarget and
				// cleanTargetObjectsCache touch the same caches under that monitor.
				synchronized (CreateMirror.this)
				{
				// In create mode nothing is fetched and the worker returns null. A CG primary
				// lists the target's CGs and a volume primary lists its volumes, with
				// domain-managed objects removed in both cases.
				if (!createSlave && getJComboTarget().getSelectedItem() != null)
				{
					boolean isCG = isSelectedPrimaryCG();
					String key = getJComboTarget().getSelectedItem().toString();
					if (isCG)
					{
						if (cacheCGSlaves == null)
							cacheCGSlaves = new HashMap<String, Collection<XIVAbstractObject>>();
						// A requested id bypasses the cache, so a destination created through a
						// related action shows up.
						if (cacheCGSlaves.containsKey(key) && slaveIdToSelect == null)
							slaves = cacheCGSlaves.get(key);
						else
						{
							slaves = getSelectedTargetCGs();

							cacheCGSlaves.put(key, slaves);
						}
					}
					else
					{
						if (cacheSlaves == null)
							cacheSlaves = new HashMap<String, Collection<XIVAbstractObject>>();
						if (cacheSlaves.containsKey(key) && slaveIdToSelect == null)
							slaves = cacheSlaves.get(key);
						else
						{
							slaves = DomainsUtils.removeManagedObjects(SnapshotsUtil.getTargetVolumes(getSystem(),
								null, getJComboTarget().getSelectedItem(), true));
							cacheSlaves.put(key, slaves);
						}
					}
				}
				}
				return slaves;
			}

			@Override
			protected void done()
			{
				try
				{
					if (jComboSecondaryNeedRerun)
						return;

					// In create mode the name is typed, so the text field is shown and the RPO
					// field's previous component points to it.
					if (createSlave)
					{
						getJComboSecondaryName().setVisible(false);
						getJTextSecondaryName().setVisible(true);
						getJTextRPO().setPrevComp(getJTextSecondaryName());
					}
					else
					{
						Collection<XIVAbstractObject> slaves = get();
						List<XIVAbstractObjectComboItem> resList = getSlaveListAfterValidations(slaves);
						// The destination to restore is the requested id, or else the current
						// selection, provided it is still among the rebuilt items.
						String slaveIdToSelectAfterInit = slaveIdToSelect;
						if (slaveIdToSelect == null)
						{
							XIVAbstractObjectComboItem selectedItem = (XIVAbstractObjectComboItem) getJComboSecondaryName().getSelectedObject();
							if (selectedItem != null)
								slaveIdToSelectAfterInit = selectedItem.getUniqueId();
						}

						XIVAbstractObjectComboItem objectToSelect = null;
						for (XIVAbstractObjectComboItem slaveItem : resList)
							if (slaveIdToSelectAfterInit != null && slaveIdToSelectAfterInit.equals(slaveItem.getUniqueId()))
								objectToSelect = slaveItem;

						getJComboSecondaryName().setContent(XIVHierarchyFilterComboBox.buildPairCollectionFromXIVAbstractObjects(resList), true);

						if (objectToSelect != null)
							getJComboSecondaryName().setSelectedObject(objectToSelect);

						// The reason locks the create-secondary checkbox. A CG primary must use an
						// existing target CG, and a fixed three-way destination must stay as it
						// is.
						String disabledTooltip = null;

						boolean isCG = isSelectedPrimaryCG();

						if (isCG)
							disabledTooltip = XIVProperties.getInstance().getTooltipProperty("TARGET_CG_FOR_MIRRORING_MUST_BE_SELECTED");
						else if (threeWayMirrorData.getCombinedMirrorTargetVolume() != null)
							disabledTooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_PART_OF_3WAY_TOPOLOGY");

						// Reapplied after the list changed, because visibility depends on whether
						// the combo has items.
						setCreateSlaveMode(createSlave, disabledTooltip);

						getJTextRPO().setPrevComp(slaves.isEmpty() ?
							getJTextSecondaryName() :
							getJComboSecondaryName());
					}
				}
				catch (Exception e)
				{
					log.error(e.getMessage(),e);
				}
				finally
				{
					setComponentLoadingState(getJComboSecondaryName(), false);
					jComboSecondaryUpdating = false;
					if (jComboSecondaryNeedRerun)
					{
						jComboSecondaryNeedRerun = false;
						// A replay keeps slaveIdToSelect so the requested destination is selected
						// after the rerun.
						refreshSlaveComboInTheBackground(slaveIdToSelect);
					}
					else
						validateConfirmButton();
				}
			}
		};

		worker.execute();
	}
	/**
	 * Synchronized with the slave worker, which fills the same cacheSlaves, and fills the cache on
	 * a miss. Names are compared exactly, so "Vol1" and "vol1" count as different.
	 */
	private synchronized boolean isVolumeExistOnSelectedTarget(String volName)
	{
		if (cacheSlaves == null)
			cacheSlaves = new HashMap<String, Collection<XIVAbstractObject>>();

		Collection<XIVAbstractObject> slaves = null;

		if (getJComboTarget().getSelectedItem() == null)
			return false;

		String targetName = getJComboTarget().getSelectedItem().toString();

		if (cacheSlaves.containsKey(targetName))
			slaves = cacheSlaves.get(targetName);
		else
		{
			slaves = DomainsUtils.removeManagedObjects(SnapshotsUtil.getTargetVolumes(getSystem(), null, targetName, true));
			cacheSlaves.put(targetName, slaves);
		}

		for (XIVAbstractObject obj : slaves)
			if (volName.equals(((XIVLogicalObject) obj).getName()))
				return true;

		return false;
	}
	private void switchDialogSyncTypeFields(boolean resetTargetList)
	{
		// The RPO field needs an async mirror on a version 10.2 system, and the interval combo
		// needs version 10.2.1. For example, async on a 10.2 system that lacks 10.2.1 enables RPO
		// but not the interval.
		jLabelRPO.setEnabled(isAsyncMirror && currentSystem_support10_2);
		getJTextRPO().setEnabled(isAsyncMirror && currentSystem_support10_2);

		jLabelInterval.setEnabled(isAsyncMirror && currentSystem_support10_2_1);
		getJComboInterval().setEnabled(isAsyncMirror && currentSystem_support10_2_1);

		boolean isOfflineInitWithSyncSupported = FeatureSupport.Feature.OfflineInitForSyncMirror.isSupported(getSystem());
		// The offline-init label is enabled when offline init works for sync mirrors, or when the
		// mirror is async and offline init is supported. The 11_4 tooltip variant applies on
		// systems with sync support.
		boolean isEnabled =  isOfflineInitWithSyncSupported ||
			(isAsyncMirror && FeatureSupport.Feature.OfflineInit.isSupported(getSystem()));

		jLabelOfflineInit.setEnabled(isEnabled);

		String tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_OFFLINE_INIT_EXPLAIN");
		if (isOfflineInitWithSyncSupported)
			tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_OFFLINE_INIT_EXPLAIN_11_4");

		jLabelOfflineInit.setToolTipText(tooltip);

		refreshOfflineInitState();

		// initialize() passes false, because setCurrentSystemFromCB loads targets right after it.
		if (resetTargetList)
			resetTargetListInTheBackground(getTargets());
	}
	private Collection<Target> getTargets()
	{
		return getTargets(false);
	}
	private Collection<Target> getTargets(boolean forceReload)
	{
		// A CG primary is treated like async and gets the async-capable list. forceReload replaces
		// the cached entry, which is used after a target was created.
		if (isAsyncMirror || isSelectedPrimaryCG())
		{
			if (cacheTargetsAsync == null)
				cacheTargetsAsync = new HashMap<SystemState, Collection<Target>>();
			if (forceReload || !cacheTargetsAsync.containsKey(getSystem()))
			{
				Collection<Target> list = StorageFunctions.getTargetsForAsyncMirroring(getSystem());
				cacheTargetsAsync.put(getSystem(), list);
				return list;
			}
			else
				return cacheTargetsAsync.get(getSystem());
		}
		else
		{
			if (cacheTargetsSync == null)
				cacheTargetsSync = new HashMap<SystemState, Collection<Target>>();
			if (forceReload || !cacheTargetsSync.containsKey(getSystem()))
			{
				Collection<Target> list = StorageFunctions.getTargetsForMirroring(getSystem());
				cacheTargetsSync.put(getSystem(), list);
				return list;
			}
			else
				return cacheTargetsSync.get(getSystem());
		}
	}
	/**
	 * Builds destination items, leaving out temporary compression volumes. Each item carries its
	 * pool as grouping, an "id" entry and a "key=" related action that the validity chain reads.
	 * An item is enabled only when no reason was found.
	 */
	private List<XIVAbstractObjectComboItem> getSlaveListAfterValidations(Collection<XIVAbstractObject> slaves)
	{
		 List<XIVAbstractObjectComboItem> resList = new ArrayList<XIVAbstractObjectComboItem>(slaves.size());
		String tooltip = null;
		String objectId = null;
		String pool = null;
		RelatedActionsPanel.RelatedActions relatedAction = null;
		boolean isCG = isSelectedPrimaryCG();

		for (XIVAbstractObject obj : slaves)
		{
			if (StorageFunctions.isTemporaryCompressionVolume(obj.getPresentationValue()))
			{
				continue;
			}

			tooltip = null;
			relatedAction = null;
			objectId = obj.getUniqueId();

			// For a volume primary the first failing rule gives the disabled reason. A size
			// mismatch is checked first, for example 2000 against 1000 blocks, and offers
			// RESIZE_VOLUME. Then come a used destination without offline init, then a locked
			// destination. A CG primary applies no rules here.
			if (!Util.isEmpty(jComboPrimaryLastSelectedValue))
				if (isCG)
					pool = ((ConsistencyGroup) obj).getPoolName();
				else
				{
					Volume primaryVol = (Volume) jComboPrimaryLastSelectedValue.getValue();
					Volume slaveVol = (Volume) obj;
					pool = slaveVol.getPoolName();
					if (!primaryVol.getSizeInBlocks().equals(slaveVol.getSizeInBlocks()))
					{
						tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_REMOTE_VOLUME_SIZE");

						relatedAction = RelatedActionsPanel.RelatedActions.RESIZE_VOLUME;
					}
					else if (slaveVol.getUsedCapacityMiB() > 0 && !getJCheckOfflineInit().isSelected())
						tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_REMOTE_VOLUME_NOT_FORMATTED");
					else if (slaveVol.isLocked())
						tooltip = XIVProperties.getInstance().getTooltipProperty("VOL_REMOTE_LOCKED");
				}

			XIVAbstractObjectComboItem item = new XIVAbstractObjectComboItem(obj, tooltip == null, false, tooltip, pool);
			item.addMetaData("id", objectId);
			item.addMetaData("key=", relatedAction);
			resList.add(item);
		}

		return resList;
	}
	/**
	 * Null pools give an empty list. Otherwise each pool becomes an item that is disabled with a
	 * reason, or enabled when none applies, and the list is sorted by the items' natural order.
	 */
	private List<XIVAbstractObjectComboItem> getSortedPoolListAfterValidations(Collection<XIVAbstractObject> pools)
	{
		if (pools == null)
			return new ArrayList<XIVAbstractObjectComboItem>(1);

		List<XIVAbstractObjectComboItem> resList =  new ArrayList<XIVAbstractObjectComboItem>(pools.size());
		String tooltip = null;
		boolean isCG = isSelectedPrimaryCG();

		for (XIVAbstractObject obj : pools)
		{
			tooltip = null;
			Pool slavePool = (Pool) obj;

			// First rule: an async mirror cannot use a thin pool on a system without
			// AsynchMirroringWithThinProvisioning support. Otherwise, for a volume primary, a pool
			// whose soft free space is below the volume size is disabled. For example, 100 free
			// against a size of 150 fails.
			if
			(
				!FeatureSupport.Feature.AsynchMirroringWithThinProvisioning.isSupported(getSystem()) &&
				isAsyncMirror &&
				isThinProvisionedPool(slavePool)
			)
			{
				// Async Mirror to thin provisioned pool selected for storage production system without Async Mirror on thin pools support
				tooltip = BundleManager.getInstance().getMessage(Resource.systemErrors_10_2_1, "NO_ASYNC_IN_THIN_PROVISIONED_POOL");
			}
			else
				if (!Util.isEmpty(jComboPrimaryLastSelectedValue) && !isCG)
				{
					Volume primaryVol = (Volume) jComboPrimaryLastSelectedValue.getValue();
					if (slavePool.getSoftFree().intValue() < primaryVol.getSize())
						tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_NOT_ENOUGH_SPACE_ON_REMOTE_POOL");
				}

			XIVAbstractObjectComboItem item = new XIVAbstractObjectComboItem(obj, tooltip == null, tooltip);
			resList.add(item);
		}
		Collections.sort(resList);
		return resList;
	}
	/**
	 * A pool counts as thin when its soft size differs from its hard size. For example, soft 2000
	 * with size 1000 is thin.
	 */
	private boolean isThinProvisionedPool(Pool pool)
	{
		return !pool.getSoftSize().equals(pool.getSize());
	}
	@Override
	protected RelatedActionsCaller createRealtedActionsCallerImpl() {
		return new MirrorRelatedActionsCaller(this);
	}
	@Override
	public boolean validateConfirmButton()
	{
		// Every validation pass also refreshes the related-actions panel, so its suggestions
		// follow the latest error.
		boolean validateConfirmButton = super.validateConfirmButton();
		refreshRelatedActions();
		return validateConfirmButton;
	}
	private void refreshRelatedActions()
	{
		// Skipped while any list is loading, since the results would describe stale lists.
		if (!isLoadingInProgress())
			RelatedActionMediator.getInstance().refreshRelatedActions();
	}
	/**
	 * Used after a related action created an object. The loading state shows at once, and after
	 * the next change poll the matching list is reloaded on the GUI thread, preselecting the new
	 * id or, for a target, the new name with a forced target reload. Other object types are
	 * ignored.
	 */
	public void refreshAndSelect(final Pair<ObjectsManager.ObjectType, String> newlyCreatedObjectId)
	{
		if (newlyCreatedObjectId == null)
		{
			return;
		}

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
		else
			if (ObjectsManager.ObjectType.CG.equals(objectType) || ObjectsManager.ObjectType.VOLUME.equals(objectType))
			{
				setComponentLoadingState(getJComboSecondaryName(), true);
				ConsolidatedChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable()
				{
					@Override
					public void run()
					{
						refreshSlaveComboInTheBackground(newlyCreatedObjectId.right);

					}
				});
			}
			else
				if (ObjectsManager.ObjectType.TARGET.equals(objectType))
				{
					setComponentLoadingState(getJComboTarget(), true);
					ConsolidatedChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable()
					{
						@Override
						public void run()
						{
							resetTargetListInTheBackground(getTargets(true), newlyCreatedObjectId.right);
						}
					});
				}
	}
	/**
	 * Runs on the target worker thread. A connected target is checked for three-way or
	 * cross-generation compatibility, and a disconnected one gets the no-connection reason with
	 * the CONNECTIVITY related action. The item is bold and enabled only when no reason was found.
	 */
	@Override
	protected void updateTargetItemStatus(SystemState currentSystem, final Target target, final XIVListString item)
	{
		String tooltip = null;
		RelatedActionsPanel.RelatedActions relatedAction = null;
		if (target.isConnected())
			tooltip = isCreatingThreeWayMirror() ? checkIfThreeWayMirrorIsPossible(threeWayMirrorData, target) :
				checkIfGen2Gen3MirrorIsPossible(currentSystem, target);
		else
		{
			tooltip = Constants.NO_CONNECTION_TO_TARGET;
			relatedAction = RelatedActionsPanel.RelatedActions.CONNECTIVITY;
		}

		boolean wasEnabled = item.isEnabled();

		item.setTooltip(tooltip);
		item.setBold(tooltip == null);
		item.setEnabled(tooltip == null);
		item.addMetaData("key=", relatedAction);

		// The target's enabled state changed, so its objects must be reloaded
		if (wasEnabled != item.isEnabled())
		{
			cleanTargetObjectsCache(target.getName());
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					Object selectedTarget = getJComboTarget().getSelectedItem();
					if (selectedTarget != null && selectedTarget.toString().equals(item.toString()))
					{
						targetSelectionChanged(item);
					}
				}
			});
		}
	}
	private void setComponentsEnabled(boolean setEnabled)
	{
		getJTextSecondaryPool().setEnabled(setEnabled);
		getJTextSecondaryName().setEnabled(setEnabled);
		getJCheckCreateSecondary().setEnabled(setEnabled);
		getJCheckActivateMirror().setEnabled(setEnabled);
		// The sync type tooltip is cleared only in two-way mode, because three-way mode uses it to
		// explain the fixed type.
		if (!isCreatingThreeWayMirror())
		{
			getJComboSyncType().setEnabled(setEnabled);
			getJComboSyncType().setToolTipText(null);
		}
	}
	@Override
	protected JButton getConfirmButton()
	{
		return getJButtonCreate();
	}

    @Override
    protected JComponent[] getInputComponents()
    {
        // Returns the raw fields, some possibly null when not created in this mode; initialize()
        // skips null entries. Three-way mode adds the standby checkbox.
        if (this.isCreatingThreeWayMirror())
        {
            return new JComponent[] { jTextSecondaryName, jComboSecondaryName, jComboSystem, jComboPrimary, jComboTarget, jTextSecondaryPool,
                    jComboSecondaryPool, jTextRPO, jCheckCreate3wayWithStandby };
        }
        else
        {
            return new JComponent[] { jTextSecondaryName, jComboSecondaryName, jComboSystem, jComboPrimary, jComboTarget, jTextSecondaryPool,
                    jComboSecondaryPool, jTextRPO };

        }
    }
    /**
     * Checks the validity of the create button. While loading is in progress, returns the initializing result.
     * Case its invalid return the control and the appropriate message.
     *
     * @return the first failed control and its error message, null if all is well
     */
    @Override
    protected ValidityCheckResult checkValidityForConfirmButton()
    {
        // While any list is loading, the button stays blocked with the initializing result instead
        // of validating half-filled lists.
        if (isLoadingInProgress())
        {
            return ValidityCheckResult.INITIALIZING_CHECK_RESULT;
        }

        JComponent invalidField = null;
        String msg = null;
        RelatedActionsPanel.RelatedActions[] relatedActionsToError = null;
        // The async flag is read from the combo's "Async" text here, while other checks below use
        // isAsyncMirror.
        boolean isAsync = getJComboSyncType().getSelectedItem().equals("Async");
        // Resolves the last handled target name to a managed system, which is null for an
        // unmanaged target. It is used for the destination limit and mirror checks.
        SystemState targetSys = SystemsManager.getInstance().getSystem(null, prevSelectedTarget);
        boolean systemDisconnectedWithCacheDataAvailable = currentSystem.isSystemDisconnectedWithCacheDataAvailable();
        // A missing storage admin permission also disables the inputs and empties the target list,
        // so nothing can be configured.
        if (!UserCategories.allowActionsForStorageAdmin(currentSystem))
        {
            msg = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
            invalidField = jComboSystem;
            setComponentsEnabled(false);

            // Remove all targets from combo box
            clearTargetComboBox();
        }
        else if (!checkCurrentSystemIsMonitored())
        {
            msg = XIVProperties.getInstance().getTooltipProperty("MIRRORING_SOURCE_SYSTEM_NOT_MONITORED");
            invalidField = jComboSystem;
        }
        else if(systemDisconnectedWithCacheDataAvailable)
        {
        	msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
        	invalidField = jComboSystem;
        }
        else if (currentSystem.isSystemInMaintenanceMode())
        {
            msg = XIVProperties.getInstance().getTooltipProperty(ActionReasons.ReasonIDs.SYSTEM_IN_MAINTENANCE.toString());
            invalidField = jComboSystem;
        }
        else if (SnapshotsUtil.isMaxMirrorsAndDMReached(currentSystem))
        {

            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_MIRRORS_AND_DM_REACHED");
            invalidField = jComboSystem;
        }
        else if (isSourceVolumeTransforming())
        {
            invalidField = jComboPrimary;
            Volume.CompressionState transformStatus = ((Volume) getSelectedPrimaryObject()).getTransformStatus();
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_NO_ONGOING_TRANSFORMATION",
                                                                 transformStatus.toString());
        }
        else if (isSourceVolumeCompressedAndRemoteSystemNotSupportingCompression())
        {
            invalidField = jComboTarget;
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_RTC_NOT_SUPPORTED_ON_REMOTE");
        }
        else if (isSourceVolumeCompressedAndRemoteSystemCompressionDisabled())
        {
            invalidField = jComboTarget;
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_RTC_DISABLED_ON_REMOTE");
        }
        else if (isSourceVolumeCompressedAndRemoteSystemReachedMaxCompressedVolumes())
        {
            invalidField = jComboTarget;
            SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());
            int maxCompressedVolumes = remoteSystem.getSysDefs().getMaxCompressedVolumes();
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_RTC_MAX_COMPRESSED_VOLUMES_ON_REMOTE",
                                                                 maxCompressedVolumes);
        }
        else if (isSourceVolumeCompressedAndRemoteSystemReachedMaxCompressedCapacity())
        {
            invalidField = jComboTarget;
            SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());
            long maxCompressedCapacity = remoteSystem.getMaxCompressedCapacityBlocks();
            msg = XIVProperties.getInstance().getTooltipProperty(ActionReasons.ReasonIDs.RTC_MAX_COMPRESSED_CAPACITY_REACHED.toString(),
                                                                 remoteSystem.getMachineName(),
                                                                 Long.toString((long) StorageUtil.convertBlockAmountToGB(maxCompressedCapacity)));
        }
        else if (targetSys != null && SnapshotsUtil.isMaxMirrorsAndDMReached(targetSys))
        {
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_MIRRORS_AND_DM_REACHED");
            invalidField = jComboTarget;
        }
        else if (sourceData != null && FeatureSupport.Feature.MultiTenancyUsed.isSupported(currentSystem)
            && SnapshotsUtil.isMaxMirrorsReached(sourceData, !isAsync))
        {
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_MIRRORS_AND_DM_REACHED_SOURCE_DOMAIN",
                                                                 sourceData.getPresentationValue());
            invalidField = jComboPrimary;
        }
        else if (targetData != null && FeatureSupport.Feature.MultiTenancyUsed.isSupported(targetData.getSystemState())
            && SnapshotsUtil.isMaxMirrorsReached(targetData, !isAsync))
        {
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_MIRRORS_AND_DM_REACHED_TARGET_DOMAIN",
                                                                 targetData.getPresentationValue());
            invalidField = jComboSecondaryPool;
        }
        else if (targetData != null && FeatureSupport.Feature.MultiTenancyUsed.isSupported(targetData.getSystemState()) && getJCheckCreateSecondary().isSelected()
            && targetData.getAvailableVolumes() == 0)
        {
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_VOLUMES_TARGET_DOMAIN",
                                                                 targetData.getPresentationValue());
            invalidField = jComboTarget;
        }
        else if (jComboPrimary != null && noPrimaryObjects)
        {
            if (currentSystem_support10_2)
            {
                msg = XIVProperties.getInstance().getTooltipProperty("NO_PRIMARY_OBJECTS_FOR_MIRRORING_EXISTS");
            }
            else
            {
                msg = XIVProperties.getInstance().getTooltipProperty("NO_PRIMARY_VOLS_FOR_MIRRORING_EXISTS");
            }
            invalidField = jComboSystem;
        }
        else if (isSourceVolumeCompressedAndRemotePoolRegular())
        {
            invalidField = jComboSecondaryPool;
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_RTC_THIN_POOL_ON_REMOTE");
        }
        else if (isSourceVolumeAndDestinationVolumeDiffrentCompressionType())
        {
            invalidField = jComboSecondaryName;
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_RTC_SOURCE_AND_DESTINATION_DIFFERENT_TYPE");
        }
        else if (isSourceVolumeCompressedAndAsyncOfflineInit())
        {
            invalidField = jComboSyncType;
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_RTC_ASYNC_OFFLINE_NOT_SUPPORTED");
        }
        else if (jComboTarget != null)
        {
            XIVListString selectedItem = (XIVListString) (jComboTarget.getSelectedItem());
            if (selectedItem != null && !selectedItem.isEnabled())
            {
                msg = selectedItem.getTooltip();
                invalidField = jComboTarget;
                if (selectedItem.getMetaData("key=") != null)
                {
                    relatedActionsToError = new RelatedActionsPanel.RelatedActions[] { (RelatedActionsPanel.RelatedActions) selectedItem.getMetaData("key=") };
                }
            }
            else if (Util.isEmpty(selectedItem))
            {
                msg = XIVProperties.getInstance().getTooltipProperty("MC_TARGET_IS_EMPTY");
                invalidField = jComboTarget;
                relatedActionsToError = new RelatedActionsPanel.RelatedActions[] { RelatedActionsPanel.RelatedActions.ADD_TARGET };
            }
            else if (!isDestinationSystemAndSourceAreInTheSameDomain())
            {
                msg = XIVProperties.getInstance().getTooltipProperty("SOURCE_OBJECT_AND_TARGET_DIFFERENT_DOMAINS");
                invalidField = jComboTarget;
            }
            else if (!isSourceSystemAndDestinationPoolAreInTheSameDomain())
            {
                msg = XIVProperties.getInstance().getTooltipProperty("DEST_POOL_AND_SOURCE_DIFFERENT_DOMAINS");
                invalidField = jComboSecondaryPool;
            }
            else if (isCreatingThreeWayMirror())
            {
                SystemState secondarySourceSystem = getSecondarySourceSystem();
                // check cross generation source create new
                if (secondarySourceSystem != null && !FeatureSupport.Feature.XMirror.isSupported(secondarySourceSystem))
                {
                    msg = XIVProperties.getInstance().getTooltipProperty("CROSS_GENERATION_XMIRROR_NOT_POSSIBLE_TWO",
                                                                         threeWayMirrorData.getSourceSystem()
                                                                                           .getSystemVersion(),
                                                                         secondarySourceSystem.getSystemVersion());
                    invalidField = null;
                    relatedActionsToError = null;
                }
                else
                {
                    String smasterName = null;
                    String slaveName = null;

                    // The same role rule as doCreateXmirror. Identical smaster and slave names
                    // would put both new legs on one system.
                    if (threeWayMirrorData.getSourceMirror().getSyncType() == Mirror.SyncType.ASYNC_INTERVAL)
                    {
                        slaveName = threeWayMirrorData.getSourceMirror().getTargetName();
                        smasterName = this.getJComboTarget().getSelectedItem().toString();
                    }
                    else
                    {
                        slaveName = this.getJComboTarget().getSelectedItem().toString();
                        smasterName = threeWayMirrorData.getSourceMirror().getTargetName();
                    }

                    if (Util.isEmpty(smasterName) || Util.isEmpty(slaveName))
                    {
                        msg = XIVProperties.getInstance().getTooltipProperty("NO_ITEM_SELECTED");
                        invalidField = jComboTarget;
                    }
                    else if (smasterName.equals(slaveName))
                    {
                        msg = XIVProperties.getInstance().getTooltipProperty("SAME_TARGET_AND_REMOTE");
                        invalidField = jComboTarget;
                        relatedActionsToError = new RelatedActionsPanel.RelatedActions[] { RelatedActionsPanel.RelatedActions.ADD_TARGET };
                    }

                    // Standby checks run only when a standby is requested and none exists. An
                    // async leg needs the source mirror's target volume when a secondary source is
                    // known; otherwise the smaster to slave connection is checked.
                    if (msg == null && this.getJCheckCreate3wayWithStandby().isSelected()
                        && threeWayMirrorData.getStandbyMirror() == null)
                    {
                        if (isAsyncMirror)
                        {
                            if (secondarySourceSystem != null && threeWayMirrorData.getSourceMirrorTargetVolume() == null)
                            {
                                msg = XIVProperties.getInstance().getTooltipProperty("SECONDARY_SOURCE_VOLUME_NOT_AUTHORIZED");
                            }
                            else
                            {
                                msg = validateStandByCreation(selectedItem.toString(), secondarySourceSystem);
                            }
                        }
                        else
                        {
                            SystemState targetSystem = this.getSystemFromTarget();
                            String targetName = threeWayMirrorData.getSourceMirror().getTargetName();
                            msg = validateStandByCreation(targetName, targetSystem);
                        }
                        if (msg != null)
                        {
                            invalidField = jCheckCreate3wayWithStandby;
                            relatedActionsToError = null;
                        }
                    }
                }
            }
        }

        // we are still valid, lets continue down the hole
        if (msg == null)
        {
            // The second phase covers the destination name and pool, and starts by blaming the
            // name text field.
            invalidField = jTextSecondaryName;
            String secondaryFieldName = getSystem().isSupportingVersion(SystemState.Version.Version_10_2) ? Constants.MI_SECONDARY_NAME2
                                                                                                         : Constants.MI_SECONDARY_NAME;
            // remove the last char, because fields in the statement are missing
            // one char, usually ':'
            secondaryFieldName = secondaryFieldName.substring(0, secondaryFieldName.length() - 1);

            // Check if no primary volume\CG is selected.
            XIVAbstractObjectComboItem primarySelectedObject = (XIVAbstractObjectComboItem) jComboPrimary.getSelectedObject();
            if (primarySelectedObject == null)
            {
                invalidField = jComboPrimary;
                msg = XIVProperties.getInstance().getMessageProperty("MIRROR_NO_VOLUME_SELECTED");
            }
            else if (!(this.isCreatingThreeWayMirror()))
            {
                // Check if primary volume\CG has a mirror
                XIVAbstractObject sourceObject = primarySelectedObject.getValue();
                Mirror mirrorByObjName = null;
                if (sourceObject != null)
                {
                    mirrorByObjName = SnapshotsUtil.getMirrorByObjName(sourceObject.getOwnerSystemState(), sourceObject.toString());
                    if (mirrorByObjName != null)
                    {
                        String key = isSelectedPrimaryCG() ? "CG_ALREADY_HAS_MIRROR" : "VOL_ALREADY_HAS_MIRROR";
                        msg = XIVProperties.getInstance().getTooltipProperty(key);
                        invalidField = jComboPrimary;
                    }
                }

            }

            // Destination name rules in order: a visible combo with no selection, longer than
            // allowed (63), empty, not a valid name, or in create mode already existing on the
            // target. An empty name with a CG primary and no target CGs blames the target instead.
            if (!isSelectedPrimaryCG() && jComboSecondaryName.isVisible() && jComboSecondaryName.getSelectedObject() == null)
            {
                invalidField = jComboSecondaryName;
                msg = XIVProperties.getInstance().getMessageProperty("MIRROR_INVALID_SLAVE", this.getSecondaryName(),
                                                                     jComboTarget.getSelectedItem().toString());
            }
            else if (StorageFunctions.isNameTooLong(getSecondaryName()))
            {
                msg = XIVProperties.getInstance().getMessageProperty("SECONDARY_NAME_TOO_LONG", secondaryFieldName,
                                                                     63);
            }
            else if (Util.isEmpty(getSecondaryName()))
            {
                if (isSelectedPrimaryCG() && jComboSecondaryName.getItemCount() == 0)
                {
                    msg = XIVProperties.getInstance().getTooltipProperty("TARGET_CG_FOR_MIRRORING_MUST_BE_SELECTED");
                    invalidField = jComboTarget;
                }
                else
                {
                    String msgKey = isSelectedPrimaryCG() ? "SECONDARY_NAME_EMPTY_CG" : "SECONDARY_NAME_EMPTY_VOLUME";
                    msg = XIVProperties.getInstance().getMessageProperty(msgKey);
                }
            }
            else if (!StorageFunctions.isValidName(getSecondaryName()))
            {
                msg = XIVProperties.getInstance().getMessageProperty("SECONDARY_NAME_INVALID", secondaryFieldName);
            }
            else if (createSlave && isVolumeExistOnSelectedTarget(getSecondaryName()))
            {
                msg = XIVProperties.getInstance().getMessageProperty("MIRROR_SLAVE_ALREADY_EXITS", this.getSecondaryName(),
                                                                     jComboTarget.getSelectedItem().toString());
            }
            else
            {
                // Pool rules apply to whichever pool field is shown on version 10.2 systems. An
                // empty pool is an error only while that field is enabled, so using an existing
                // destination allows no pool.
                invalidField = getSystem().isSupportingVersion(SystemState.Version.Version_10_2) ? jTextSecondaryPool.isVisible() ? jTextSecondaryPool
                                                                                                                                  : jComboSecondaryPool
                                                                                                 : jTextSecondaryPool;
                if (StorageFunctions.isNameTooLong(getSecondaryPool()))
                {
                    msg = XIVProperties.getInstance().getMessageProperty("SECONDARY_POOL_TOO_LONG", 63);
                }
                else if (Util.isEmpty(getSecondaryPool()) && invalidField.isEnabled())
                {
                    msg = XIVProperties.getInstance().getMessageProperty("SECONDARY_POOL_EMPTY");
                }
                else if (!Util.isEmpty(getSecondaryPool()) && !StorageFunctions.isValidName(getSecondaryPool()))
                {
                    msg = XIVProperties.getInstance().getMessageProperty("SECONDARY_POOL_INVALID");
                }
            }
        }

        // Check if the secondary volume already has a mirror
        XIVComboItem selectedSecondaryItem = (XIVComboItem) jComboSecondaryName.getSelectedObject();
        // Checked for an existing destination only: it must not already be mirrored on the target
        // system, and for async it must not hold LRS snapshots.
        if (selectedSecondaryItem != null && targetSys != null)
        {
            // look up a mirror of the selected object on the target system
            XIVAbstractObject selectedSecondaryObject = (XIVAbstractObject) selectedSecondaryItem.getValue();
            if (msg == null && !createSlave && selectedSecondaryObject != null)
            {
                Mirror mirrorByObjName = SnapshotsUtil.getMirrorByObjName(targetSys, selectedSecondaryObject.toString());
                if (mirrorByObjName != null)
                {
                    String key = isSelectedPrimaryCG() ? "CG_ALREADY_HAS_MIRROR" : "VOL_ALREADY_HAS_MIRROR";
                    msg = XIVProperties.getInstance().getTooltipProperty(key);
                    invalidField = jComboSecondaryName;
                }
            }

            // validate that volume doesn't have LRS snapshots.
            if (isAsyncMirror && msg == null && !createSlave
                && selectedSecondaryObject instanceof Volume)
            {
                Volume desiredTargetVolume = (Volume) selectedSecondaryObject;

                if (SnapshotsUtil.isVolumeHasLRSSnapshots(desiredTargetVolume,
                                                          UserCategories.isAppAdminUser(desiredTargetVolume.getOwnerSystemState()),
                                                          LRS_TEMPLATES))
                {
                    msg = XIVProperties.getInstance().getTooltipProperty("REMOTE_VOLUME_HAS_MIRRORING_SNAPSHOTS");
                    invalidField = jComboSecondaryName;
                    relatedActionsToError = null;
                }
            }

        }
        // validate the creating secondary volume/Cg
        if (msg == null && (this.threeWayMirrorData.getCombinedMirrorTargetVolume() == null))
        {
            invalidField = jComboSecondaryName;
            msg = checkSelectedItemValidity(jComboSecondaryName);
            if (selectedSecondaryItem != null && (selectedSecondaryItem).getMetaData("key=") != null)
            {
                relatedActionsToError = new RelatedActionsPanel.RelatedActions[] { (RelatedActionsPanel.RelatedActions) (selectedSecondaryItem).getMetaData("key=") };
            }
        }
        // validate pool
        if (msg == null)
        {
            invalidField = jComboSecondaryPool;
            msg = checkSelectedItemValidity(jComboSecondaryPool);
            relatedActionsToError = new RelatedActionsPanel.RelatedActions[] { RelatedActionsPanel.RelatedActions.ADD_POOL, RelatedActionsPanel.RelatedActions.RESIZE_POOL };
        }

        // Verify that we are not exceeding limits
        SystemState systemFromTarget = getSystemFromTarget();
        // Limits on the target system: in create mode its volume count must be below the maximum,
        // for example 499 of 500 passes and 500 fails. The combined mirror and data migration
        // maximum must not be reached.
        if (msg == null && systemFromTarget != null)
        {
            Integer maxVolumes = XIVState.getSystemDefs(systemFromTarget).getMaxVolumes();
            invalidField = jComboTarget;
            if (createSlave && systemFromTarget.getVolumesTotal(true) >= maxVolumes.intValue())
            {
                msg = XIVProperties.getInstance().getTooltipProperty("MAX_OBJECTS_REACHED_ON_SYSTEM",
                                                                     "volumes",
                                                                     maxVolumes.toString(),
                                                                     systemFromTarget.getMachineName());
            }
            else if (SnapshotsUtil.isMaxMirrorsAndDMReached(systemFromTarget))
            {
                Integer maxMirros = XIVState.getSystemDefs(systemFromTarget).getMaxMirrors();
                msg = XIVProperties.getInstance().getTooltipProperty("MAX_OBJECTS_REACHED_ON_SYSTEM",
                                                                     "mirrors",
                                                                     maxMirros.toString(),
                                                                     systemFromTarget.getMachineName());
            }
        }

        // validate the RPO
        if (msg == null)
        {
            // The RPO is checked only while its field is enabled, that is, for async mirrors.
            if (jTextRPO != null && jTextRPO.isEnabled() && !jTextRPO.isValidInterval())
            {
                msg = XIVProperties.getInstance().getMessageProperty("COUPLING_RPO_INVALID",
                                                                     30,
                                                                     86400);
                invalidField = jTextRPO;
            }
        }

        // Stored so the base class can show the last result; null means the dialog is valid.
        lastValidityCheckResult = (msg == null) ? null : new ValidityCheckResult(invalidField, msg, relatedActionsToError);
        return lastValidityCheckResult;
    }

    /**
     * A disconnected or unmanaged system cannot host the standby. Otherwise the named target must
     * exist on that system and be connected. Null means the standby can be created.
     */
    private String validateStandByCreation(String targetName, SystemState system)
        {

        String msg = null;



            if(!SystemsManager.isSystemExistsAndConnected(system))
            {

            msg = XIVProperties.getInstance().getTooltipProperty("SMASTER_NOT_MONITORED_CANNOT_CREATE_STANDBY");

        }else
        {

            //Get the target on the given system
                Target target = (Target)ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, targetName);

            if( target != null)
                {




                        //in case it's not connected show approp. message
                        if( !target.isConnected())
                        {

                    msg = XIVProperties.getInstance().getTooltipProperty("NO_CONNECTIVITY_BETWEEN_SMASTER_SLAVE");

                        }

                }else
                {

                msg = XIVProperties.getInstance().getTooltipProperty("NO_TARGET_FOR_SYSYTEM" , targetName , system.getMachineName());
                }
        }

         return msg;
        }
    /**
     * Called only when the user picks a different target. It reloads destinations and pools and
     * recomputes the standby option.
     */
    protected void targetSelectionChanged(XIVListString selectedItem)
        {

            refreshSlaveComboInTheBackground();
            refreshPoolsComboInTheBackground();
            refreshStandByCreation(selectedItem);



            }
    /**
     * Passes unless every piece is known: a destination pool or object with a domain, a chosen
     * target, and this system's target object on the destination system. That target object must
     * then belong to the destination's domain.
     */
    private boolean isSourceSystemAndDestinationPoolAreInTheSameDomain()
        {

        XIVDomainManagedObject secondary = getSecondaryDomainContainerObject();
        if(secondary != null)
            {
                String targetPoolDomainName = secondary.getDomain();
                if(!Util.isEmpty(targetPoolDomainName))
                    {
                        Object selectedItem = getJComboTarget().getSelectedItem();
                        if (selectedItem != null)
                            {
                            String targetName = selectedItem.toString();
                            if (!Util.isEmpty(targetName))
                                {
                                Target sourceTargetOnDestination = MirrorUtils.getTargetObjectForSystem(MirrorUtils.getSystemByTargetName(getSystem(), targetName), getSystem());
                                if(sourceTargetOnDestination != null)
                                    {
                                    return sourceTargetOnDestination.isInDomain(targetPoolDomainName);
                                    }

                                }
                            }
                    }
            }
        return true;
        }
    /**
     * The chosen pool decides the destination domain; without one, the chosen destination volume
     * or CG does.
     */
    private XIVDomainManagedObject getSecondaryDomainContainerObject()
        {
        Pool secondaryPoolObject = getSecondaryPoolObject();
        if(secondaryPoolObject == null)
            return getSecondaryVolumeOrCGObject();

        return secondaryPoolObject;
        }
    private XIVDomainManagedObject getPrimaryDomainContainerObject()
        {
        return getPrimaryVolumeOrCGObject();
        }
    /**
     * Passes unless the primary has a domain and the chosen target exists on this system. That
     * target must then belong to the primary's domain.
     */
    private boolean isDestinationSystemAndSourceAreInTheSameDomain()
        {

        XIVDomainManagedObject primary = (XIVDomainManagedObject)getSelectedPrimaryObject();
        if(primary != null)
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
                                Target target = (Target) ObjectsManager.getInstance().getObjectByName(getSystem(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, targetName);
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
    private boolean isCreatingThreeWayMirror()
        {
        // Three-way mode means mirror data with a source mirror is present.
        return threeWayMirrorData != null && threeWayMirrorData.getSourceMirror() != null;
        }
    public JTextField getJTextSourceMirror()
        {
        if (jTextSourceMirror == null)
            {
            jTextSourceMirror = new JTextField();
            XIVLayout.setComponentSize(jTextSourceMirror, XIVLayout.dialogField);

            if (threeWayMirrorData.getSourceMirror() != null)
                jTextSourceMirror.setText(threeWayMirrorData.getSourceMirror().getTopologyDisplayName());

            AutomationUtils.setAccessibleName(jTextSourceMirror, "JtextField| General");

            jTextSourceMirror.addFocusListener(defaultButtonSelectionKeeper);
            }

        return jTextSourceMirror;
        }
    public SystemState getSecondarySourceSystem()
        {

        return threeWayMirrorData.getSecondarySourceSystem();
        }
    /**
     * The empty first pool item has an empty name and is skipped, so only a real pool updates the
     * target capacity.
     */
    private void updateTargetCapacityData()
        {

        Object pool = getJComboSecondaryPool().getSelectedItem();
        if (pool == null || Util.isEmpty(pool.toString()))
            return;

        String targetName = getJComboTarget().getSelectedItem().toString();
        updateTargetCapacityData(pool, ObjectsManager.ObjectType.POOL, targetName);
    }
    /**
     * Returns the reason a standby cannot be added, or null. An existing standby turns the option
     * into a locked, ticked "add standby" choice.
     */
    private String refreshStandByCreation(XIVListString selectedItem)
        {

        if(!isCreatingThreeWayMirror())
            return null;

        String msg = null;

        if(threeWayMirrorData.getStandbyMirror() != null)
            {
                jLabel3wayWithStandby.setToolTipText(XIVProperties.getInstance().getTooltipProperty("ADD_WITH_STANDBY"));
                jLabel3wayWithStandby.setText(Constants.XMI_ADD_STANDBY_MIRROR);

                getJCheckCreate3wayWithStandby().setSelected(true);
                getJCheckCreate3wayWithStandby().setEnabled(false);
            }
        else
            {

            jLabel3wayWithStandby.setToolTipText(XIVProperties.getInstance().getTooltipProperty("CREATE_WITH_STANDBY"));
            jLabel3wayWithStandby.setText(Constants.XMI_CREATE_STANDBY_MIRROR);

            SystemState secondarySourceSystem = getSecondarySourceSystem();
            // The same rules as the validity chain's standby step. A sync leg additionally needs
            // the source mirror's target volume when the target system is known.
            if (isAsyncMirror)
                {
                if (secondarySourceSystem != null && threeWayMirrorData.getSourceMirrorTargetVolume() == null)
                    {
                    msg = XIVProperties.getInstance().getTooltipProperty("SECONDARY_SOURCE_VOLUME_NOT_AUTHORIZED");
                    }
                else
                    {
                    msg = validateStandByCreation(selectedItem.toString(), secondarySourceSystem);
                    }
                }
            else
                {
                SystemState targetSystem = getSystemFromTarget();
                String targetName = threeWayMirrorData.getSourceMirror().getTargetName();
                if (targetSystem != null && threeWayMirrorData.getSourceMirrorTargetVolume() == null)
                    {
                    msg = XIVProperties.getInstance().getTooltipProperty("SECONDARY_SOURCE_VOLUME_NOT_AUTHORIZED");
                    }
                else
                    {
                    msg = validateStandByCreation(targetName, targetSystem);
                    }
                }


            boolean isEnabled = Util.isEmpty(msg);
            // The checkbox is ticked and enabled only when its enabled state changes. A user's
            // untick survives repeated refreshes until the option becomes unavailable and
            // available again.
            if (getJCheckCreate3wayWithStandby().isEnabled() != isEnabled)
                {
                getJCheckCreate3wayWithStandby().setSelected(isEnabled);
                getJCheckCreate3wayWithStandby().setEnabled(isEnabled);
                }

                getJCheckCreate3wayWithStandby().setToolTipText(msg);
            }

        return msg;
        }
    /**
     * Drops one target's cached version, destinations and pools under the dialog's monitor, which
     * the worker-side readers also hold.
     */
    protected synchronized void cleanTargetObjectsCache(String name)
        {
        if(targetToVersionMap != null)
            targetToVersionMap.remove(name);

        if(cacheCGSlaves != null)
            cacheCGSlaves.remove(name);

        if(cacheSlaves != null)
            cacheSlaves.remove(name);

        if(cacheTargetPools != null)
            cacheTargetPools.remove(name);
        }
    private boolean isSourceVolumeCompressedAndRemoteSystemReachedMaxCompressedVolumes()
        {


        // Counted only in create mode for a compressed source volume on a connected remote. The
        // remote's compressed volume and snapshot objects are counted, and the limit is reached
        // when the count equals the maximum. For example, 10 of 10 blocks the creation.
        boolean isCreateDestinationVolume = getJCheckCreateSecondary().isSelected();

        if(getJComboTarget().getSelectedItem() != null && isCreateDestinationVolume)
            {
            SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());


            if(remoteSystem != null && getSelectedPrimaryObject() instanceof Volume)
                {
                Volume sourceVolume = (Volume)getSelectedPrimaryObject();
                if(sourceVolume.isCompressed() && remoteSystem.isConnected())
                    {
                    FieldFilterDescriptor compressedFilter = new FieldFilterDescriptor("compressed", "yes", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
                    int compressedVolumes = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(remoteSystem, CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, compressedFilter).size();

                    int maxCompressedVolumes = remoteSystem.getSysDefs().getMaxCompressedVolumes();

                    return compressedVolumes == maxCompressedVolumes;
                    }

                }
            }
            return false;
        }
    private boolean isSourceVolumeCompressedAndRemoteSystemReachedMaxCompressedCapacity()
        {
        if(getJComboTarget().getSelectedItem() == null)
            return false;

        SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());
        XIVAbstractObject sourceObject = getSelectedPrimaryObject();
        if(remoteSystem != null && sourceObject instanceof Volume)
            {
            Volume sourceVolume = (Volume)sourceObject;
            if(sourceVolume.isCompressed() && remoteSystem.isConnected())
                {

                // The remote system decides whether adding the source volume's size in blocks
                // would exceed its compressed capacity limit.
                return remoteSystem.isCompressedCapacityLimitationReached(sourceVolume.getSizeInBlocks());
                }

            }
        return false;
        }
    private boolean isSourceVolumeCompressedAndRemotePoolRegular()
        {

        if(getSelectedPrimaryObject() instanceof Volume)
            {
            Pool pool = getSecondaryPoolObject();
            if(pool != null)
                {
                Volume sourceVolume = (Volume)getSelectedPrimaryObject();
                if(sourceVolume.isCompressed())
                    {

                    // A compressed source volume needs a thin destination pool; any other chosen
                    // pool fails.
                    return !pool.isThinPool();
                    }


                }
            }
        return false;
        }
    private boolean isSourceVolumeCompressedAndRemoteSystemCompressionDisabled()
        {
        if(getJComboTarget().getSelectedItem() == null)
            return false;

        SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());

        if(remoteSystem != null && getSelectedPrimaryObject() instanceof Volume)
            {
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
            if(sourceVolume.isCompressed() && remoteSystem.isConnected())
                {
                // Only a compressed source volume on a connected remote is checked, and it fails
                // when the remote has compression disabled.
                return !remoteSystem.isCompressionEnabled();
                }
            }
        return false;
        }
    private boolean isSourceVolumeCompressedAndRemoteSystemNotSupportingCompression()
        {
        if(getJComboTarget().getSelectedItem() == null)
            return false;

        SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());

        if(remoteSystem != null && getSelectedPrimaryObject() instanceof Volume)
            {
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
            if(sourceVolume.isCompressed() && remoteSystem.isConnected())
                {
                // Fails when the connected remote lacks RealTimeCompression support for a
                // compressed source volume.
                return !FeatureSupport.Feature.RealTimeCompression.isSupported(remoteSystem);
                }
            }
        return false;
        }
    private boolean isSourceVolumeTransforming()
        {
        XIVAbstractObject sourceObject = getSelectedPrimaryObject();
        if(sourceObject instanceof Volume)
            {
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
            // A source volume that is being transformed cannot be mirrored; the validity chain
            // shows its transform status.
            return sourceVolume.isTransforming();
            }

        return false;
        }
    private boolean isSourceVolumeAndDestinationVolumeDiffrentCompressionType()
        {
        if(getJComboTarget().getSelectedItem() == null)
            return false;

        SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());

        if(remoteSystem != null && getSelectedPrimaryObject() instanceof Volume)
            {
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
            Volume secondaryVolume = getSecondaryVolume();
            if(secondaryVolume == null) return false;
            if(remoteSystem.isConnected())
                {
                // With both volumes known and the remote connected, the source and destination
                // must agree on compression. A compressed source with an uncompressed destination
                // fails.
                return sourceVolume.isCompressed() != secondaryVolume.isCompressed();
                }
            }
        return false;
        }
    // Only a visible secondary-name combo holding a volume yields a secondary volume
    private Volume getSecondaryVolume()
        {
        Volume secondaryVolume = null;
        XIVHierarchyFilterComboBox jComboSecondaryName = getJComboSecondaryName();
        // Requires the combo to be on screen, so a typed destination name yields no volume.
        if(jComboSecondaryName.isShowing())
            {

            XIVAbstractObjectComboItem secondaryObject = (XIVAbstractObjectComboItem)jComboSecondaryName.getSelectedObject();
            if(secondaryObject != null && secondaryObject.getValue() instanceof Volume)
                {
                secondaryVolume = (Volume)secondaryObject.getValue();
                }
            }

        return secondaryVolume;
        }
    private boolean isSourceVolumeCompressedAndAsyncOfflineInit()
        {

        if(getSelectedPrimaryObject() instanceof Volume)
            {
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
            if(sourceVolume.isCompressed())
                {
                boolean isOfflineInit = getJCheckOfflineInit().isSelected();
                // A compressed source volume cannot start an async mirror with offline
                // initialization.
                return isAsyncMirror && isOfflineInit;
                }

            }
        return false;
        }

}
