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

public class CreateMirror extends RefreshingFrameWithTarget {
	public static class ParentExtractor implements XIVAbstractObjectParentExtractor {
		@Override
		public String getParentName(XIVAbstractObject obj) {
			if (obj instanceof Volume) {
				return ((Volume) obj).getPoolName();
			} else if (obj instanceof ConsistencyGroup) {
				return ((ConsistencyGroup) obj).getPoolName();
			}
			// Any other object type has no pool, so an empty parent name is returned.
			return "";
		}
	}

	private static final long serialVersionUID = 12L;
	
	private static final Logger log = Logger.getLogger(CreateMirror.class);

	private static final String[] LRS_TEMPLATES = {"standby-most-recent-", "standby-replicated-", "standby-last-replicated-"};

	private JPanel jPanelAllCC = null;

	private ButtonsBar jPanelButtons = null;
	private JButton jButtonCreate = null;
	private JButton jButtonCancel = null;

	private JLabel jLabelSyncType = null;
	private JComboBox jComboSyncType = null;
	private JLabel jLabelPrimaryName = null;
	private XIVHierarchyFilterComboBox jComboPrimary = null;
	private XIVAbstractObjectComboItem jComboPrimaryLastSelectedValue = null;
	private JLabel jLabelTarget = null;
	private XIVComboBox jComboTarget = null;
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
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON);

	private JLabel jLabelSystem = null;
	private XIVHierarchyFilterComboBox jComboSystem = null;

	private boolean currentSystem_support10_2 = false;
	private boolean currentSystem_support10_2_1 = false;
	private boolean noPrimaryObjects = false;
	private XIVIntervalFieldHelper intervalFieldHelper = new XIVIntervalFieldHelper();
	private boolean isAsyncMirror = false;
	private boolean createSlave = false;
	private boolean selectedCG = false;
	private Map<String, SystemState.Version> targetToVersionMap = new HashMap<>();

	private HashMap<String, List<XIVAbstractObject>> cacheTargetPools = null;
	private HashMap<String, Collection<XIVAbstractObject>> cacheSlaves = null;
	private HashMap<String, Collection<XIVAbstractObject>> cacheCGSlaves = null;
	private HashMap<SystemState, Collection<Target>> cacheTargetsAsync = null;
	private HashMap<SystemState, Collection<Target>> cacheTargetsSync = null;
	private HashMap<SystemState, Collection<XIVAbstractObject>> cacheSystemVols = null;
	private HashMap<SystemState, Collection<XIVAbstractObject>> cacheSystemCGs = null;

	/**
	 * Set while the matching combo is being refilled. The target item listener and initVolumeData
	 * read these flags to skip or wait out the refill.
	 */
	private boolean jComboTargetUpdating = false;
	private boolean jComboPrimaryUpdating = false;
	private boolean jComboSecondaryUpdating = false;
	private boolean jComboPoolUpdating = false;

	private boolean jComboTargetNeedRerun = false;
	private boolean jComboPrimaryNeedRerun = false;
	private boolean jComboSecondaryNeedRerun = false;
	private boolean jComboPoolNeedRerun = false;

	private XIVAbstractObjectParentExtractor parentExtractor = new ParentExtractor();

	private KeyAdapter escCloseKeyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			// Escape closes the dialog only while Cancel is enabled, so it cannot close at a
			// moment when Cancel is blocked.
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (getJButtonCancel().isEnabled()) {
					doClose();
				}
			}
		}
	};

	private static String getTitle(XIVAbstractObject source) {
		// A Mirror source gives the three-way title with an empty argument; any other source gives
		// the plain mirror title.
		return source instanceof Mirror? String.format(Constants.XMI_TITLE, ""): Constants.MI_TITLE;
	}

	/**
	 * Starts as a placeholder so threeWayMirrorData is never null before initMirrorData replaces
	 * it.
	 */
	private CreateThreeWayMirrorData threeWayMirrorData = CreateThreeWayMirrorData.createDumyCreateThreeWayMirrorData();

	public CreateMirror(SystemState system, CreateThreeWayMirrorData source) {
		// This constructor always uses the three-way title.
		super(String.format(Constants.XMI_TITLE, ""), 470, 12, 12, new SystemState[]{system});
		currentSystem = system;
		isAsyncMirror = false;
		XIVPortal.setShowDarkenLayerWithGradient(true);
		initMirrorData(source);
		initVolumeData(threeWayMirrorData.getSourceMirrorSourceVolume());
	}

	public CreateMirror(SystemState system, XIVAbstractObject source) {
		super(getTitle(source), 470, 12, 12, new SystemState[]{system});
		currentSystem = system;
		isAsyncMirror = false;

		XIVPortal.setShowDarkenLayerWithGradient(true);

		XIVAbstractObject sourceObject = source;
		// Both branches run initialize() exactly once: for a Mirror, initMirrorData calls it.
		if (source instanceof Mirror) {
			initMirrorData(CreateThreeWayMirrorData.createCreateThreeWayMirrorData((Mirror) source));
			// For a Mirror, the primary to preselect is the source volume of that mirror, not the
			// mirror itself.
			sourceObject = threeWayMirrorData.getSourceMirrorSourceVolume();
		} else {
			initialize();
		}
		initVolumeData(sourceObject);
	}

	private void initMirrorData(CreateThreeWayMirrorData source) {
		// Three-way mirror creation treats the current system as supporting both feature levels,
		// whatever the system reports.
		currentSystem_support10_2 = true;
		currentSystem_support10_2_1 = true;
		threeWayMirrorData = source;
		// The RPO is prefilled only when the combined mirror exists and is ASYNC_INTERVAL. This
		// happens before initialize() and before the sync type is chosen.
		if (threeWayMirrorData.getCombinedMirror() != null && threeWayMirrorData.getCombinedMirror().getSyncType() == Mirror.SyncType.ASYNC_INTERVAL) {
			getJTextRPO().setText(ScheduleUtil.padTimeWithZero(threeWayMirrorData.getCombinedMirror().getRpo()));
		}
		initialize();
		getJCheckCreate3wayWithStandby().setSelected(true);
		// The sync type combo follows the source mirror: a SYNC_BEST_EFFORT source selects index 1
		// and sets isAsyncMirror, and an ASYNC_INTERVAL source selects index 0. Any other type
		// keeps the combo's current index and the flag as the constructor set it.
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
		// When a combined or standby mirror already exists, the secondary volume, pool and offline
		// init are fixed, so these inputs are disabled.
		final boolean isCombinedOrSupportMirrorExists = threeWayMirrorData.getCombinedMirror() != null || threeWayMirrorData.getStandbyMirror() != null;
		getJComboSecondaryName().setEnabled(!isCombinedOrSupportMirrorExists);
		getJComboSecondaryPool().setEnabled(!isCombinedOrSupportMirrorExists);
		getJCheckOfflineInit().setEnabled(!isCombinedOrSupportMirrorExists);
		setComponentsEnabled(!isCombinedOrSupportMirrorExists);
	}

	private void initVolumeData(XIVAbstractObject sourceObject) {
		if (sourceObject != null) {
			// Waits, while still handling GUI events, until the primary combo has finished
			// refilling. A selection made during a refill could be lost when the list is rebuilt.
			LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition() {
				@Override
				public boolean isConditionMet() {
					return !jComboPrimaryUpdating;
				}
			});
			getJComboPrimary().setSelectedObject(sourceObject);
			XIVAbstractObjectComboItem xivAbstractObjectComboItem = (XIVAbstractObjectComboItem)getJComboPrimary().getSelectedObject();
			XIVAbstractObject value = xivAbstractObjectComboItem == null? null: xivAbstractObjectComboItem.getValue();
			// The primary and system combos are locked only if the source object was actually
			// found and selected. If it is missing from the list, the user can still pick one.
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

	private void initialize() {
		setContentPane(getJPanelAllCC());
		switchDialogSyncTypeFields(false);
		configureHotKeys();

		// The system combo's selection becomes currentSystem before any listeners are attached.
		setCurrentSystemFromCB(true);

		JComponent[] inputComponents = getInputComponents();
		if (!Util.isEmpty(inputComponents)) {
			for (JComponent comp : inputComponents) {
				if (comp != null) {
					// to track validation error put client property to the JComponent (field)
					comp.putClientProperty("is_error", Boolean.FALSE);
					addValidateListenerForInputComponent(comp);
				}
			}
		}
		getJComboTarget().addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only a user change of target clears the secondary pool and name, because they
				// belong to the previously chosen target. Programmatic refills set
				// jComboTargetUpdating so they do not clear them.
				if (e.getStateChange() == ItemEvent.SELECTED && !jComboTargetUpdating) {
					getJComboSecondaryPool().setSelectedObject(null);
					getJComboSecondaryName().setSelectedObject(null);
				}
			}
		});
	}

	private void configureHotKeys() {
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
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonCreate());
			// The interval field helper also watches focus on both buttons, so leaving the RPO
			// field by clicking a button still goes through the helper.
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
					// Creation runs only when validation returns null, meaning no error was found.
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
		// The label column is 10 pixels wider than the larger of the base minimum and the widest
		// label. Each label is measured with its " *" suffix so required markers never get cut
		// off.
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

}
