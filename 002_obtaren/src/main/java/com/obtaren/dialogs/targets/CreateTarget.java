/*
 * Builds and runs a dialog that defines a target on a chosen source system. The dialog collects
 * the source system, an optional source domain, the type (index 0 is mirroring, index 1 is DM), a
 * target name in an editable combo of suggested systems, an optional target domain, the protocol,
 * an iSCSI name and three sync rates. Listeners on the system, name, type and protocol combos keep
 * the protocol list, the iSCSI field and the target domain combo consistent with each other.
 * checkValidityForConfirmButton gates doDefine. doDefine can pre-check a symmetric remote-to-local
 * target, defines the local target, sends the sync rates as a command, closes, and schedules a
 * switch to the connectivity frame. getJPanelAllCC must build every component before protocolMode
 * runs, because protocolMode uses the iSCSI field, the protocol combo and the iSCSI label
 * directly.
 */
package com.obtaren.dialogs.targets;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.textfield.XIVTextField;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.objects.Target;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidLengthFilter;
import com.obtaren.common.util.ValidNumberLengthFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.ResourceCacheKey;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.SystemState;
import com.obtaren.state.TargetFault;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 *         A dialog for creating a target on a system.
 */
public class CreateTarget extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;

	private final static Logger log = Logger.getLogger(CreateTarget.class);

	/**
	 * jPanelAllCC All components panel
	 */
	private JPanel jPanelAllCC = null;

	/**
	 * The buttons panel
	 */
	private ButtonsBar jPanelButtons = null;

	/**
	 * jButtonDefine The "Create" Dialog button.
	 */
	private JButton jButtonDefine = null;

	/**
	 * jButtonCancel The "Cancel" Dialog button.
	 */
	private JButton jButtonCancel = null;

	/**
	 * jLabelSourceName Source system name Label.
	 */
	private JLabel jLabelSourceName = null;

	/**
	 * jComboSystem Source system name ComboBox.
	 */
	private JComboBox<?> jComboSystem = null;

	/**
	 * jLabelTargetType Target type Label.
	 */
	private JLabel jLabelTargetType = null;

	/**
	 * jComboTargetType Target type combo.
	 */
	private JComboBox<?> jComboTargetType = null;

	/**
	 * jLabelTargetName Target name Label.
	 */
	private JLabel jLabelTargetName = null;

	/**
	 * jComboTargetName Target name ComboBox.
	 */
	private JComboBox jComboTargetName = null;

	/**
	 * jLabelProtocol Protocol Label.
	 */
	private JLabel jLabelProtocol = null;

	/**
	 * An empty label that will take up the place of the combo when it is hidden.
	 */
	private JLabel jComboProtocolSpaceLabel = null;

	/**
	 * jComboProtocol Protocol ComboBox.
	 */
	private JComboBox<?> jComboProtocol = null;

	/**
	 * The target ISCSI name
	 */
	private XIVLabel jLabeliScsiName = null;

	/**
	 * jTextiScsiName target's iSCSI Name TextField
	 */
	private JTextField jTextiScsiName = null;

	/**
	 * jLabelDomain
	 */
	private JLabel jLabelDomain = null;

	/**
	 * jLabelMaxSyncJob Max Sync Job Label
	 */
	private JLabel jLabelMaxSyncJob = null;

	/**
	 * jTextMaxSyncJob Max Sync Job Field
	 */
	private JTextField jTextMaxSyncJob = null;

	/**
	 * jLabelMaxSyncJobRateUnits Max Sync Job Rate units Label
	 */
	private JLabel jLabelMaxSyncJobRateUnits = null;

	/**
	 * jLabelMaxResync
	 */
	private JLabel jLabelMaxResync = null;

	/**
	 * jTextMaxResync
	 */
	private JTextField jTextMaxResync = null;

	/**
	 * jLabelMaxResyncRateUnits
	 */
	private JLabel jLabelMaxResyncRateUnits = null;

	/**
	 * jLabelMaxInit
	 */
	private JLabel jLabelMaxInit = null;

	/**
	 * jTextMaxInit
	 */
	private JTextField jTextMaxInit = null;

	/**
	 * jLabelMaxInitRateUnits
	 */
	private JLabel jLabelMaxInitRateUnits = null;

	/**
	 * Target-domain combo, created only when addDomainsCombo is true; it stays null otherwise, so
	 * refreshTargetDomainsCombo and doDefine check for null before using it.
	 */
	protected XIVHierarchyFilterComboBox jComboSecondaryDomains;
	
	/**
	 * Label of the target-domain row, built under the same multi-tenancy condition as
	 * jComboSecondaryDomains.
	 */
	private JLabel jLabelSecondaryDomain = null;
	
	/**
	 * Picks the initial type index (1 when true), the "DM_" or "M_" prefix of the duplicate-name
	 * message, and whether doDefine skips the existing-mirror-targets confirmation.
	 */
	private boolean isForDM = false;

	/**
	 * Three-space text used for filler labels in the third layout column and as a prefix for the
	 * rate-unit labels.
	 */
	private static final String SPACE_STR = "   ";
	
	/**
	 * The width of the buttons
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON);

	/**
	 * keyAdapter Keyboard listener.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			// Escape closes the dialog; this adapter is shared by both buttons and all text
			// fields.
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
		}
	};

	/**
	 * Shared by both domain combos. While a popup is open its keys belong to the popup, so Enter
	 * or Escape there must not trigger a dialog action.
	 */
	KeyListener domainsKeylistener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (jComboDomains.isPopupVisible()) {
				return;
			}
			handleHotKeys(e.getKeyCode());
		}
	};

	/**
	 * Written only through setNewTargetName and read by getTargetName; doDefine does not set it.
	 */
	private String newTargetName = "";

	/**
	 * Source system for every check and for the define call; updateTargetPanel replaces it when
	 * the system combo changes.
	 */
	private SystemState currentSystem;

	/** Indicates if a matching target should also be defined on the target system */
	private boolean doSymmetrical = false;

	/**
	 * Indicates whether to switch frame after finished creating the target.
	 */
	private boolean switchFrameAfterCreate = true;

	private SystemState getSystem() {
		return currentSystem;
	}

	/**
	 * @param system
	 * @param isForDM
	 * @param doSymmetrical indicates that a matching target should also be defined on the target system.
	 */
	public CreateTarget(SystemState system, boolean isForDM, boolean doSymmetrical) {
		// The second argument matches the number of rows added in getJPanelAllCC: 8, or 10 when
		// the two domain rows are added under the same multi-tenancy check.
		super(Constants.CT_TITLE, FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneMonitoredSystemSupported() ? 10 : 8);
		this.currentSystem = system;
		this.isForDM = isForDM;
		this.doSymmetrical = doSymmetrical;
		initialize();
		// Runs after initialize because the type combo and its listener, which refreshes the
		// target-domain combo, only exist once the panel is built.
		getJComboTargetType().setSelectedIndex(isForDM ? 1 : 0);
	}

	/**
	 * Build up the CreateTarget class.
	 */
	private void initialize() {
		// Builds all components first; protocolMode below dereferences the iSCSI field, protocol
		// combo and iSCSI label created here.
		setContentPane(getJPanelAllCC());
		// An SDS source or an SDS system named in the target field limits protocols to the iSCSI
		// list, so the initial mode is FC only when neither side is SDS.
		boolean isFC = !getSystem().isSDS() && !isTargetSDS();

		protocolMode(isFC);
		configureHotKeys();

		// Defaults match the fallbacks in checkValidityForConfirmButton and already satisfy init
		// <= syncJob <= resync (100 <= 300 <= 300).
		getJTextMaxInit().setText(String.valueOf(100));
		getJTextMaxResync().setText(String.valueOf(300));
		getJTextMaxSyncJob().setText(String.valueOf(300));
	}

	/**
	 * Add default hotkeys if these keys are not used by another input element.
	 */
	private void configureHotKeys() {
		// Enter anywhere in the content panel goes to handleHotKeys, which acts only when the
		// Create or Cancel button is in the selected state.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	/**
	 * Create the buttons panel.
	 */
	@Override
	protected ButtonsBar getJPanelButtons() {
		// Built once; Create is added before Cancel, which fixes their order in the bar.
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonDefine());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	/**
	 * Initialize jButtonCancel Cancel dialog action.
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			// Both buttons use the same precomputed width so the wider caption fits on each.
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doClose();
				}
			});
			// Cancel gets the selection-cleaner focus listener, while input fields get the
			// selection-keeper one.
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	/**
	 * Initialize jButtonDefine define dialog action.
	 */
	private JButton getJButtonDefine() {
		if (jButtonDefine == null) {
			jButtonDefine = new XIVDialogButton(bfm, buttonWidth);
			jButtonDefine.setText(Constants.CREATE_BUTTON);
			// Registering Create as the default button is what getConfirmButton and validation
			// refer to.
			setDefaultButton(jButtonDefine);
			jButtonDefine.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doDefine();
				}
			});
			jButtonDefine.addKeyListener(keyAdapter);
		}
		return jButtonDefine;
	}

	@Override
	protected int getMaxNameWidth() {
		// Takes the larger of the base class minimum and the widest label text measured with a "
		// *" suffix in the dialog font; for example, a minimum of 120 and a widest label of 150
		// gives 150.
		int minWidth = super.getMinNameWidth();
		int dynamicWidth = StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.CT_TYPE + " *", Constants.CT_NAME + " *",
				Constants.CT_PROTOCOL + " *", Constants.CT_ISCSI_NAME + " *", Constants.MAX_RESYNC_RATE + " *",
				Constants.MAX_INITIALIZATION_RATE + " *", Constants.MAX_SYNCJOB_RATE + " *");

		return Math.max(minWidth, dynamicWidth);
	}

	/**
	 * The initial panel with all the components
	 */
	@Override
	protected JPanel getJPanelAllCC() {
		// Built once. The layout takes components in add order as rows of three cells: label,
		// input, then a spacer or units label, so every row must add exactly three.
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);

			jLabelSourceName = StorageUtil.getLabel(Constants.TITLE_SYSTEM_SC, getNameLabelDimension(), true);
			jLabelTargetType = StorageUtil.getLabel(Constants.CT_TYPE, getNameLabelDimension(), true);
			jLabelTargetName = StorageUtil.getLabel(Constants.CT_NAME, getNameLabelDimension(), true);
			jLabelProtocol = StorageUtil.getLabel(Constants.CT_PROTOCOL, getNameLabelDimension(), true);
			jLabeliScsiName = StorageUtil.getLabel(Constants.CT_ISCSI_NAME, getNameLabelDimension(), true); 
			jLabelMaxSyncJob = StorageUtil.getLabel(Constants.MAX_SYNCJOB_RATE, getNameLabelDimension());
			jLabelMaxResync = StorageUtil.getLabel(Constants.MAX_RESYNC_RATE, getNameLabelDimension());
			jLabelMaxInit = StorageUtil.getLabel(Constants.MAX_INITIALIZATION_RATE, getNameLabelDimension());

			// Fixed size for every third-column cell, filler or units, so the rows stay aligned.
			Dimension rateUnitSize = new Dimension(50, 20);
			jLabelMaxSyncJobRateUnits = StorageUtil.getLabel(SPACE_STR + Constants.MSR_SYNC_RATE_UNITS, rateUnitSize);
			jLabelMaxResyncRateUnits = StorageUtil.getLabel(SPACE_STR + Constants.MSR_SYNC_RATE_UNITS, rateUnitSize);
			jLabelMaxInitRateUnits = StorageUtil.getLabel(SPACE_STR + Constants.MSR_SYNC_RATE_UNITS, rateUnitSize);
			jPanelAllCC.add(jLabelSourceName, null);
			jPanelAllCC.add(getJComboSystem(), null);
			jPanelAllCC.add(StorageUtil.getLabel(SPACE_STR, rateUnitSize));
			
			// The source-domain row appears only when some monitored system supports
			// multi-tenancy, the same test that picked 10 rows in the constructor.
			if (addDomainsCombo()) {
				Dimension labelD = new Dimension(getMaxNameWidth(), 21);
				jLabelDomain = StorageUtil.getLabel(Constants.US_DOMAIN, labelD, false);
				jPanelAllCC.add(jLabelDomain, null);
				// Source domains are offered for the current source system only; the shared key
				// listener leaves popup keys alone.
				jPanelAllCC.add(getJComboDomain(getSystem(), Collections.singleton(getSystem()), domainsKeylistener), null);
				jPanelAllCC.add(StorageUtil.getLabel(SPACE_STR, rateUnitSize));
			}
			jPanelAllCC.add(jLabelTargetType, null);
			jPanelAllCC.add(getJComboTargetType(), null);
			jPanelAllCC.add(StorageUtil.getLabel(SPACE_STR, rateUnitSize));
			jPanelAllCC.add(jLabelTargetName, null);
			jPanelAllCC.add(getJComboTargetName(), null);
			jPanelAllCC.add(StorageUtil.getLabel(SPACE_STR, rateUnitSize));

			if (addDomainsCombo()) {
				Dimension labelD = new Dimension(getMaxNameWidth(), 21);
				jLabelSecondaryDomain = StorageUtil.getLabel(Constants.CT_TARGET_DOMAIN, labelD, false);
				jPanelAllCC.add(jLabelSecondaryDomain, null);
				
				// The name and type combos were already created above; getJComboSecondaryDomain
				// needs them because it immediately calls refreshTargetDomainsCombo, which reads
				// both.
				jComboSecondaryDomains =  getJComboSecondaryDomain();
				jPanelAllCC.add(jComboSecondaryDomains, null);
				jPanelAllCC.add(StorageUtil.getLabel(SPACE_STR, rateUnitSize));
			}
			
			jPanelAllCC.add(jLabelProtocol, null);
			// Created after the name combo because getAvailableProtocols reads the name editor
			// through isTargetSDS.
			jPanelAllCC.add(getJComboProtocol(), null);
			jComboProtocolSpaceLabel = StorageUtil.getLabel(SPACE_STR, rateUnitSize);
			jPanelAllCC.add(jComboProtocolSpaceLabel);
			jPanelAllCC.add(jLabeliScsiName, null);
			jPanelAllCC.add(getJTextiScsiName(), null);
			jPanelAllCC.add(StorageUtil.getLabel(SPACE_STR, rateUnitSize));
			jPanelAllCC.add(jLabelMaxSyncJob, null);
			jPanelAllCC.add(getJTextMaxSyncJob(), null);
			jPanelAllCC.add(jLabelMaxSyncJobRateUnits, null);
			jPanelAllCC.add(jLabelMaxResync, null);
			jPanelAllCC.add(getJTextMaxResync(), null);
			jPanelAllCC.add(jLabelMaxResyncRateUnits, null);
			jPanelAllCC.add(jLabelMaxInit, null);
			jPanelAllCC.add(getJTextMaxInit(), null);
			jPanelAllCC.add(jLabelMaxInitRateUnits, null);
		}
		return jPanelAllCC;
	}


	/**
	 * Overridable switch for both domain rows; consulted twice while the panel is built.
	 */
	protected boolean addDomainsCombo() {
		return FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneMonitoredSystemSupported();
	}

	protected XIVHierarchyFilterComboBox getJComboSecondaryDomain() {
		if (jComboSecondaryDomains == null) {
			// The field is assigned before the refresh so refreshTargetDomainsCombo, which does
			// nothing on null, fills or disables it for the current name and type.
			jComboSecondaryDomains = getJComboDomain(getSystem(), Collections.singleton(getSystem()), domainsKeylistener, true);
			refreshTargetDomainsCombo();
		}
		return jComboSecondaryDomains;
	}

	@Override
	public void doClose() {
		// Hides, then releases the window; used by Cancel, Escape and after a successful define.
		setVisible(false);
		dispose();
	}

	@Override
	protected JButton getConfirmButton() {
		return getJButtonDefine();
	}

	@Override
	protected JComponent[] getInputComponents() {
		// Lists the fields the base dialog treats as inputs; the two domain combos are not
		// included.
		return new JComponent[] {jComboTargetName, jComboTargetType, jComboSystem, jComboProtocol, jTextiScsiName, jTextMaxSyncJob, jTextMaxResync, jTextMaxInit};
	}

	/**
	 * Checks run in a fixed order and the first failure sets the message and field: permissions,
	 * target capacity, name length, blank, invalid characters, disabled suggestion, existing
	 * target, own system name, rate ordering, then iSCSI name. A final mirroring check runs only
	 * if all of those pass. The result is also cached in lastValidityCheckResult, and null means
	 * valid.
	 */
	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		JComponent invalidField = null;
		String msg = null;
		Target target = null;
		String initRateStr = jTextMaxInit.getText();
		String resyncStr = jTextMaxResync.getText();
		String syncJobStr = jTextMaxSyncJob.getText();
		// Empty rate fields fall back to the same defaults that initialize writes; non-empty text
		// is parsed as an int.
		int initRate = Util.isEmpty(initRateStr) ? 100 : Integer.parseInt(initRateStr);
		int resync = Util.isEmpty(resyncStr) ? 300 : Integer.parseInt(resyncStr);
		int syncJob = Util.isEmpty(syncJobStr) ? 300 : Integer.parseInt(syncJobStr);

		// Reads the editor text, not the selected item, so a typed name that is not in the list is
		// validated too.
		String targetName = jComboTargetName.getEditor().getItem().toString();
		Integer maxTargets = getSystem().getSysDefs().getMaxTargets();

		if (!UserCategories.allowActionForGlobalDomainAdmin(getSystem())) {
			msg = BundleManager.getInstance().getMessage(Resource.tooltips, ActionReasons.ReasonIDs.NOT_PERMITED.name());
			invalidField = jComboSystem;
		} else if(!UserCategories.allowActionsForStorageAdmin(currentSystem)) {
			msg = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
			invalidField = jComboSystem;
		} else if (!ConnectivityStage.canAddTargetToSystem(getSystem())) {
			// The source system's target limit is passed into the message.
			msg = XIVProperties.getInstance().getMessageProperty("TARGETS_TOO_MANY", maxTargets);
			invalidField = jComboSystem;
		} else if (StorageFunctions.isNameTooLong(targetName)) {
			msg = XIVProperties.getInstance().getMessageProperty("TARGET_NAME_TOO_LONG", 63);
			invalidField = jComboTargetName;
		} else if (Util.isEmpty(targetName.trim())) { //only empty spaces should also be invalid
			msg = XIVProperties.getInstance().getMessageProperty("TARGET_NAME_EMPTY");
			invalidField = jComboTargetName;
		} else if (!StorageFunctions.isValidName(targetName)) {
			msg = XIVProperties.getInstance().getMessageProperty("TARGET_NAME_INVALID");
			invalidField = jComboTargetName;
		} else if (jComboTargetName.getSelectedItem() instanceof XIVListString && !((XIVListString) jComboTargetName.getSelectedItem()).isEnabled()) {
			msg = ((XIVListString) jComboTargetName.getSelectedItem()).getTooltip();
			invalidField = jComboTargetName;
		} else if ((target = (Target) ObjectsManager.getInstance().getObjectByName(getSystem(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, targetName)) != null) {
			String targetType = target.getType();
			StringBuilder msgKey = new StringBuilder((isForDM) ? "DM_" : "M_");
			if (targetType.equals("no")) {
				msgKey.append("TARGET_NAME_EXIST_DM");
			} else {
				msgKey.append("TARGET_NAME_EXIST_M");
			}
			msg = XIVProperties.getInstance().getMessageProperty(msgKey.toString());
			invalidField = jComboTargetName;
		} else if (getSystem().getMachineName().equals(targetName)) {
			msg = XIVProperties.getInstance().getMessageProperty("TARGET_WRONG_NAME");
			invalidField = jComboTargetName;
		} else if (initRate > syncJob) {
			invalidField = jTextMaxInit;
			msg = XIVProperties.getInstance().getMessageProperty("TARGET_MAX_RATE_INVALID1");
		} else if (syncJob > resync) {
			invalidField = jTextMaxSyncJob;
			msg = XIVProperties.getInstance().getMessageProperty("TARGET_MAX_RATE_INVALID2");

		} else if (!"FC".equals(jComboProtocol.getSelectedItem())) { // iSCSI mode
			invalidField = jTextiScsiName;
			if (jTextiScsiName.getText().length() == 0) {
				msg = XIVProperties.getInstance().getMessageProperty("HOST_ISCSI_NAME_MISSING");
			} else if (jTextiScsiName.getText().indexOf(" ") > -1) {
				msg = XIVProperties.getInstance().getMessageProperty("HOST_ISCSI_NAME_WITH_SPACE");
			}
		}

		if (msg == null) {
			// Only for mirroring type: a name that matches a monitored system must not duplicate
			// an existing faulty target whose ports already match that system.
			boolean isMirroring = jComboTargetType.getSelectedIndex() == 0;
			if (isMirroring) {
				// the target name may be the name of a monitored system
				SystemState monitoredSystem = SystemsManager.getInstance().getSystem(null, targetName);
				if (monitoredSystem != null) {
					// a system with the same name exists. Check whether an existing target already points to that system
					Collection<Target> targetsForMirroring = StorageFunctions.getTargetsForMirroring(currentSystem);
					// The loop does not stop early, so if several targets match, the last one
					// names the target in the message.
					for (Target currentTarget : targetsForMirroring) {
						TargetFault singleTargetFault = ConnectivityStage.getSingleTargetFault(currentTarget);
						if (singleTargetFault != null && monitoredSystem.getUniqueId().equals(singleTargetFault.getMatchedSystemId()) && MirrorUtils.isTargetIsFaultyButPortsMatches(singleTargetFault)) {
							msg = BundleManager.getInstance().getMessage(Resource.messages, "TARGET_SHOULD_BE_RENAMED", currentTarget.getName(), monitoredSystem.getMachineName());
							invalidField = jComboTargetName;
						}
					}
				}
			}
		}

		// A result with no message is stored as null, which is how callers detect a valid form.
		lastValidityCheckResult = ((msg == null) ? null : new ValidityCheckResult(invalidField, msg, null));
		return lastValidityCheckResult;
	}

	@Override
	protected Color getExtraTextColor() {
		return XIVImages.resizeDialogStatusLineColor;
	}

	/**
	 * Define the new target
	 */
	private void doDefine() {
		// Validates again at click time; any failure stops the define here.
		if (checkValidityForConfirmButton() != null) {
			return;
		}
		// When the dialog was not opened for DM and the source already has mirror targets, the
		// user must confirm before continuing.
		if (!isForDM && MirrorUtils.getMirrorTargets(getSystem()).size() > 0) {
			if (!MessageDialogs.confirmMessage(BundleManager.getInstance().getMessage(Resource.messages, "CREATE_TARGET_WARNING"), Constants.CT_TITLE)) {
				return;
			}
		}
		String targetName = jComboTargetName.getEditor().getItem().toString();
		SystemState targetSystem = SystemsManager.getInstance().getSystem(null, targetName);
		boolean isMirroring = jComboTargetType.getSelectedIndex() == 0;
		int selectedIndex = jComboProtocol.getSelectedIndex();
		// The index maps into the same array that getAvailableProtocols chose under the same SDS
		// condition, so the combo position and the protocol string stay aligned.
		String protocol = TargetProtocols.PROTOCOL_GUI[selectedIndex];
		if (getSystem().isSDS() || isTargetSDS()) {
			protocol = TargetProtocols.PROTOCOL_GUI_ISCSI[selectedIndex];
		}

		boolean isTargetErrorMessageDisplayed = false;
		// The symmetric remote-to-local step applies only when requested, the name exactly matches
		// a monitored system's machine name, and that system grants global domain access.
		boolean defineFromRemoteToLocal = doSymmetrical && targetSystem != null && targetName.equals(targetSystem.getMachineName()) && targetSystem.hasGlobalsDomainAccess();

		if (defineFromRemoteToLocal) {
			// Passes a target domain only when the target-domain combo exists and is enabled;
			// refreshTargetDomainsCombo disables it whenever a domain cannot apply.
			String targetDomain = jComboSecondaryDomains != null && jComboSecondaryDomains.isEnabled() ? getSelectedDomains(jComboSecondaryDomains) : null;
			// First pass, with true, before anything is defined locally; an error key aborts the
			// whole define after showing the message.
			ResourceCacheKey errorKey = ConnectivityStage.testAndSetRemoteToLocalTarget(null, targetSystem, targetDomain, protocol, isMirroring, true, this);

			if (errorKey != null) {
				isTargetErrorMessageDisplayed = true;
				String message = BundleManager.getInstance().getMessage(errorKey);
				String title = BundleManager.getInstance().getMessage(Resource.titles, "REMOTE_TARGET_DEFINITION");
				MessageDialogs.showMessage(message, title);
				return;
			}
		}

		// The local target is defined with the source domains selected in the inherited combo.
		// Everything below runs only if this call reports success.
		if (ConnectivityStage.defineTarget(getSystem(), getSelectedDomains(), targetName, jTextiScsiName.getText(), isMirroring, protocol, this)) {
			// Sync rates are configured after the define because the command refers to the new
			// target by name.
			configureTargetSync(targetName);
			doClose();

			if (switchFrameAfterCreate) {
				// Deferred until the next polled change on the GUI thread, so the new target can
				// be found by name. The DM flag for the frame comes from type index 1, and the
				// patch panel opens only if the target is found and no other dialog is open.
				ChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable() {
					@Override
					public void run() {
						SystemState system = getSystem(); 
						boolean isDMSwitch = jComboTargetType.getSelectedIndex() == 1;
						XIVPortal.switchToFrame(system.getMachineName(), 0,
								new ConnectivityStage.ConnectivityFrameStarParameter(system.getFirstIP(), system.getMachineName(), isDMSwitch));

						// look up the new target for the patch panel dialog
						Object newTarget = ObjectsManager.getInstance().getObjectByName(getSystem(),
								ObjectsManager.ObjectType.TARGET, targetName);

						if (newTarget != null ) {
							if (!LayersManager.getInstance().isAnyDialogOpened()) {
							    MirrorUtils.openConnectivityPatchPanelDialog(getSystem(), targetName, !isMirroring);
							}
						} else {
							log.warn("Didn't find new target " + targetName + ", not going into patch panel dialog");
						}
					}
				});
			}

			// In guided-process mode the new target is recorded on the source system.
			if (isGuidedProcessMode()) {
				getSystem().addNewObjectsIDs(ObjectsManager.ObjectType.TARGET, targetName, null);
			}
			// Second remote-to-local pass, with false, after the local target exists; an error is
			// shown but the local target remains.
			if (!isTargetErrorMessageDisplayed && defineFromRemoteToLocal) {
				String targetDomain = jComboSecondaryDomains != null && jComboSecondaryDomains.isEnabled() ? getSelectedDomains(jComboSecondaryDomains) : null;
				ResourceCacheKey errorKey = ConnectivityStage.testAndSetRemoteToLocalTarget(null, targetSystem, targetDomain, protocol, isMirroring, false, this);

				if (errorKey != null) {
					String message = BundleManager.getInstance().getMessage(errorKey);
					String title = BundleManager.getInstance().getMessage(Resource.titles, "REMOTE_TARGET_DEFINITION");
					MessageDialogs.showMessage(message, title);
					return;
				}
			}
		}
	}

	public void setSwitchFrameAfterCreate(boolean switchFrameAfterCreate) {
		this.switchFrameAfterCreate = switchFrameAfterCreate;
	}

	/**
	 * Sends one command holding only the non-empty rates, or nothing when all three are empty. For
	 * example, name t1 with init "100", resync "300" and syncJob "" gives target_config_sync_rates
	 * target=<quoted t1> max_initialization_rate=100 max_resync_rate=300.
	 */
	private void configureTargetSync(String targetName) {
		String initRate = jTextMaxInit.getText();
		String resync = jTextMaxResync.getText();
		String syncJob = jTextMaxSyncJob.getText();

		if (!Util.isEmpty(initRate) || !Util.isEmpty(resync) || !Util.isEmpty(syncJob)) {
			String fullCommand = "target_config_sync_rates target=" + StorageUtil.addQuoteToName(targetName) + " " +
					(Util.isEmpty(initRate) ? "" : "max_initialization_rate=" + initRate + " ") +
					(Util.isEmpty(resync) ? "" : "max_resync_rate=" + resync + " ")	+
					(Util.isEmpty(syncJob) ? "" : "max_syncjob_rate=" + syncJob + " "); 

			StorageFunctions.runSetCommand(currentSystem, this, "target_config_sync_rates", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null);
		}
	}

	/**
	 * @return the target name
	 */
	public String getTargetName() {
		return newTargetName;
	}

	/**
	 * @return the jComboProtocol
	 */
	public JComboBox<?> getJComboProtocol() {
		// Built once with the protocol list valid at creation; the target-name listener later
		// replaces its model when SDS status changes.
		if (jComboProtocol == null) {
			String[] protocols = getAvailableProtocols();
			jComboProtocol = new XIVComboBox(protocols, "CONNECTION_TYPE_COMBO");
			XIVLayout.setComponentSize(jComboProtocol, XIVLayout.dialogField);

			jComboProtocol.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Switching protocol updates the iSCSI field and label state, then revalidates
					// so the Create button reflects the new rules.
					boolean isFC = ((String) jComboProtocol.getSelectedItem()).equals("FC");
					protocolMode(isFC);
					validateConfirmButton();
				}
			});

			jComboProtocol.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// Keys pressed while the popup is open are left to the popup, so Enter selects
					// an item instead of triggering Create.
					if (jComboProtocol.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			AutomationUtils.setAccessibleName(jComboProtocol, "Combobox| Protocol");
			jComboProtocol.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboProtocol;
	}

	/**
	 * Returns the iSCSI-only list when the source is SDS or the typed name is a monitored SDS
	 * system; otherwise it returns the full list.
	 */
	private String[] getAvailableProtocols() {
		String[] protocols = TargetProtocols.PROTOCOL_GUI;
		if (getSystem().isSDS() || isTargetSDS()) {
			protocols = TargetProtocols.PROTOCOL_GUI_ISCSI;
		}
		return protocols;
	}

	/**
	 * Returns false for an empty name or a name that matches no monitored system; only a monitored
	 * SDS system returns true.
	 */
	private boolean isTargetSDS() {
		String targetName = jComboTargetName.getEditor().getItem().toString();
		if (!Util.isEmpty(targetName)) {
			SystemState targetSystem = SystemsManager.getInstance().getSystem(null, targetName);
			return targetSystem == null ? false : targetSystem.isSDS();
		}
		return false;
	}

	/**
	 * @return the jComboTargetName
	 */
	@SuppressWarnings("unchecked")
	private JComboBox<?> getJComboTargetName() {
		// Built once from the suggested systems and made editable so any name can be typed.
		if (jComboTargetName == null) {
			Collection<XIVListString> systemList = getSuggestedTargetList();

			jComboTargetName = new XIVComboBox(systemList.toArray(), null);
			XIVLayout.setComponentSize(jComboTargetName, XIVLayout.dialogField);

			jComboTargetName.setEditable(true);
			jComboTargetName.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					String[] protocols = getAvailableProtocols();
					// On every name action the protocol model is rebuilt for the new SDS state. A
					// new DefaultComboBoxModel selects its first entry, so the protocol resets
					// before the iSCSI mode is reapplied.
					jComboProtocol.setModel(new DefaultComboBoxModel(protocols));
					boolean isFC = ((String) jComboProtocol.getSelectedItem()).equals("FC");
					protocolMode(isFC);

					refreshTargetDomainsCombo();
				}
			});
			jComboTargetName.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					// check the combobox (editable) for name too long
					if (jComboTargetName.getEditor().getItem().toString().length() > 62 && StorageUtil.isKeyCharVisible(e.getKeyChar())) {
						e.consume();
					}
				}
			});
			jComboTargetName.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// Typed text without Enter fires no action, so losing focus refreshes the
					// target-domain combo for the current text.
					refreshTargetDomainsCombo();
				}
			});

			jComboTargetName.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (jComboTargetName.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboTargetName.getEditor().getEditorComponent().addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jComboTargetName, "Combobox| name");
		}
		return jComboTargetName;
	}

	/**
	 * Does nothing when the target-domain row was not built. Otherwise it either locks the combo
	 * to a single "no-domain" entry with the reason as tooltip, or refills it with the named
	 * target system's domains and enables it.
	 */
	protected void refreshTargetDomainsCombo() {
		String targetName = jComboTargetName.getEditor().getItem().toString();
		
		SystemState targetSystem = SystemsManager.getInstance().getSystem(null, targetName);
			
		if (jComboSecondaryDomains != null) {
			boolean isMirroring = jComboTargetType.getSelectedIndex() == 0;
			String tooltip = getTargetDomainTooltip(targetSystem, isMirroring);

			if (tooltip != null) {
				jComboSecondaryDomains.setContent(XIVHierarchyFilterComboBox.buildBasicList(Collections.singleton("no-domain")), false);
				jComboSecondaryDomains.setEnabled(false);
				jComboSecondaryDomains.setToolTipText(tooltip);
			} else {
				refillComboDomains(jComboSecondaryDomains, targetSystem, Collections.singleton(targetSystem));
				jComboSecondaryDomains.setEnabled(true);
			}
		}
	}

	/**
	 * @param targetSystem
	 * @param isMirroring
	 * @return the reason the target domain can't be chosen, null if domains supported
	 */
	private String getTargetDomainTooltip(SystemState targetSystem, boolean isMirroring) {
		// The first matching reason wins: a DM type always blocks domains, then an unmonitored
		// target, missing global access, no multi-tenancy support, and finally multi-tenancy not
		// in use.
		if (!isMirroring) {
			return BundleManager.getInstance().getMessage(Resource.tooltips, "TARGET_USED_FOR_DM_NO_DOMAIN");
		}
		if (targetSystem == null){
			return BundleManager.getInstance().getMessage(Resource.tooltips, "TARGET_NOT_MONITORED");
		}
		if (!targetSystem.hasGlobalsDomainAccess()) {
			return BundleManager.getInstance().getMessage(Resource.tooltips, "TARGET_NO_PERMISSIONS");
		}
		if (!FeatureSupport.Feature.MultiTenancy.isSupported(targetSystem)) {
			return BundleManager.getInstance().getMessage(Resource.tooltips, "TARGET_NOT_SUPPORT_MULTITENANCY");
		}
		if (!FeatureSupport.Feature.MultiTenancyUsed.isSupported(targetSystem)) {
			return BundleManager.getInstance().getMessage(Resource.tooltips, "TARGET_NOT_USING_MULTITENANCY");
		}
		return null;
    }

	/**
	 * update the targets combo box after changing the source system.
	 */
	private void updateTargetPanel() {
		// The new source comes from the system combo selection, and the suggestions are rebuilt
		// for it because candidate targets depend on the source.
		currentSystem = (SystemState) ((XIVHierarchyFilterComboBox) jComboSystem).getSelectedObject();
		jComboTargetName.removeAllItems();

		Collection<XIVListString> systemList = getSuggestedTargetList();

		for (XIVListString sys : systemList) {
			jComboTargetName.addItem(sys);
		}
	}

	public Collection<XIVListString> getSuggestedTargetList() {
		// Each candidate system becomes an item that is enabled unless the system is in
		// maintenance or at its target limit; the maintenance reason takes precedence. The list is
		// sorted by XIVListString's ordering, for example so the combo shows names consistently.
		Set<SystemState> targetSystemsForCurrentSystem = StorageFunctions.getTargetSystemsForCurrentSystem(getSystem());
		List<XIVListString> list = new ArrayList<XIVListString>(targetSystemsForCurrentSystem.size());
		for (SystemState sys : targetSystemsForCurrentSystem) {
			String tooltip = sys.isSystemInMaintenanceMode() ? XIVProperties.getInstance().getTooltipProperty(ActionReasons.ReasonIDs.TARGET_IN_MAINTENANCE.toString()) : null;
			if (tooltip == null) {
				boolean canAddTargetToSystem = ConnectivityStage.canAddTargetToSystem(sys);
				if (!canAddTargetToSystem) {
					Integer maxTargets = sys.getSysDefs().getMaxTargets();
					tooltip = XIVProperties.getInstance().getTooltipProperty("MAX_OBJECTS_REACHED_ON_SYSTEM", "targets", maxTargets.toString(), sys.getMachineName());
				}
			}
			XIVListString item = new XIVListString(sys.getMachineName(), tooltip == null, tooltip);
			list.add(item);
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * Return the jComboSystem
	 * 
	 * @return XIVComboBox
	 */
	public JComboBox<?> getJComboSystem() {
		if (jComboSystem == null) {
			Collection<Pair<String, Object>> sysCollection = new ArrayList<Pair<String,Object>>();
			// Only the currently selected connected systems can be chosen as source; each pair has
			// a null name.
			Collection<SystemState> systems = XIVState.getSelectedConnectedSystems();
			for (SystemState sys : systems) {
				sysCollection.add(new Pair(null, sys));
			}
			
			jComboSystem = new XIVHierarchyFilterComboBox(sysCollection, true, null, "ComboBox| System Combo");
			((XIVHierarchyFilterComboBox) jComboSystem).setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist() {
				@Override
				public boolean isBold(boolean isSelected, Object itemObject, String itemName, boolean isActive, boolean isParent) {
					return true;
				}
			});
			jComboSystem.setFont(jComboSystem.getFont().deriveFont(Font.BOLD));
			XIVLayout.setComponentSize(jComboSystem, XIVLayout.dialogField);
			jComboSystem.setMaximumRowCount(7);
			((XIVHierarchyFilterComboBox) jComboSystem).setSelectedObject(currentSystem);
			jComboSystem.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (jComboSystem.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboSystem.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Order matters: updateTargetPanel replaces currentSystem first, so
					// protocolMode and the domain refill see the new source.
					updateTargetPanel();
					boolean isFC = ((String) jComboProtocol.getSelectedItem()).equals("FC");
					protocolMode(isFC);

					// jLabelDomain is non-null only when the source-domain row was built.
					if (jLabelDomain != null) {
						refillComboDomains(currentSystem, Collections.singleton(getSystem()));
					}
				}
			});
			AutomationUtils.setAccessibleName(jComboSystem, "ComboBox| System Combo");
			jComboSystem.addFocusListener(defaultButtonSelectionKeeper);
		}

		return jComboSystem;
	}

	/**
	 * Return the jComboTargetType
	 * 
	 * @return XIVComboBox
	 */
	public JComboBox<?> getJComboTargetType() {
		if (jComboTargetType == null) {
			// Index 0 of these types is treated as mirroring and index 1 as DM throughout the
			// dialog.
			jComboTargetType = new XIVComboBox(Constants.TARGET_TYPES, "TARGET_TYPE_COMBO");
			XIVLayout.setComponentSize(jComboTargetType, XIVLayout.dialogField);
			jComboTargetType.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (jComboTargetType.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});

			jComboTargetType.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Type affects target domains, since DM always disables them, so any change
					// refreshes that combo.
					refreshTargetDomainsCombo();
				}
			});
			AutomationUtils.setAccessibleName(jComboTargetType, "Combo box| Type");
			jComboTargetType.addFocusListener(defaultButtonSelectionKeeper);
		}

		return jComboTargetType;
	}

	/**
	 * Get iSCSI target name component
	 * 
	 * @return The iSCSI target name
	 */
	private JTextField getJTextiScsiName() {
		if (jTextiScsiName == null) {
			jTextiScsiName = new XIVTextField();
			((AbstractDocument) (jTextiScsiName.getDocument())).setDocumentFilter( new XIVDocFilter(new ValidLengthFilter(253)));
			XIVLayout.setComponentSize(jTextiScsiName, XIVLayout.dialogField);
			jTextiScsiName.addKeyListener(keyAdapter);
			jTextiScsiName.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextiScsiName, "TextField| ISCSI name");
		}
		return jTextiScsiName;
	}

	private JTextField getJTextMaxSyncJob() {
		if (jTextMaxSyncJob == null) {
			jTextMaxSyncJob = new JTextField();
			((AbstractDocument) (jTextMaxSyncJob.getDocument())).setDocumentFilter( new XIVDocFilter(new ValidNumberLengthFilter(9)));
			XIVLayout.setComponentSize(jTextMaxSyncJob, XIVLayout.dialogField);
			jTextMaxSyncJob.addKeyListener(keyAdapter);
			jTextMaxSyncJob.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextMaxSyncJob, "TextField| sync rate");
		}

		return jTextMaxSyncJob;
	}

	private JTextField getJTextMaxResync() {
		if (jTextMaxResync == null) {
			jTextMaxResync = new JTextField();
			((AbstractDocument) (jTextMaxResync.getDocument())).setDocumentFilter( new XIVDocFilter(new ValidNumberLengthFilter(9)));
			XIVLayout.setComponentSize(jTextMaxResync, XIVLayout.dialogField);
			jTextMaxResync.addKeyListener(keyAdapter);
			jTextMaxResync.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextMaxResync, "TextField| ReSync rate");
		}

		return jTextMaxResync;
	}

	private JTextField getJTextMaxInit() {
		if (jTextMaxInit == null) {
			jTextMaxInit = new JTextField();
			((AbstractDocument) (jTextMaxInit.getDocument())).setDocumentFilter( new XIVDocFilter(new ValidNumberLengthFilter(9)));
			XIVLayout.setComponentSize(jTextMaxInit, XIVLayout.dialogField);
			jTextMaxInit.addKeyListener(keyAdapter);
			jTextMaxInit.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextMaxInit, "TextField| Initialization Rate");
		}

		return jTextMaxInit;
	}

	/**
	 * Set the iSCSI target name component and the protocol combo state
	 * 
	 * @param isFC
	 *            - true if the FC protocol is selected, false for iSCSI.
	 */
	private void protocolMode(boolean isFC) {
		// In FC mode the iSCSI field is cleared; in iSCSI mode it is prefilled from the iSCSI name
		// setting of the system named in the target field.
		if (isFC) {
			jTextiScsiName.setText("");
		} else {
			String targetISCSIName = SystemsManager.getInstance().getSystemPropertyFromSystemNameForTargetOperations(
					null, jComboTargetName.getEditor().getItem().toString(), SystemConfigEntry.ConfigNames.ISCSI_NAME.getTag());

			jTextiScsiName.setText(targetISCSIName);
		}

		String protocolComboTooltip = null;
		// SDS on either side locks the protocol combo, with the source checked first and named in
		// the tooltip; otherwise the tooltip is null and the combo is enabled.
		if (getSystem().isSDS()) {
			protocolComboTooltip = XIVProperties.getInstance().getTooltipProperty("TARGET_ISCSI_SDS_PROTOCOL", getSystem().getMachineName());
		} else if (isTargetSDS()) {
			String targetName = jComboTargetName.getEditor().getItem().toString();
			protocolComboTooltip = XIVProperties.getInstance().getTooltipProperty("TARGET_ISCSI_SDS_PROTOCOL", targetName);
		}
		jComboProtocol.setToolTipText(protocolComboTooltip);
		jComboProtocol.setEnabled(protocolComboTooltip == null);

		// The iSCSI field is disabled with an explanatory tooltip in FC mode, and its label is
		// marked mandatory only in iSCSI mode.
		String iscsiTooltip = (isFC ? XIVProperties.getInstance().getTooltipProperty("TARGET_ISCSI_NAME_DISABLED") : null);
		jTextiScsiName.setEnabled(iscsiTooltip == null);
		jTextiScsiName.setToolTipText(iscsiTooltip);

		jLabeliScsiName.setMustField(!isFC);
		jLabeliScsiName.repaint();
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		// Focus starts on the target name, the field most likely to be edited.
		return jComboTargetName;
	}

	private void handleHotKeys(int key) {
		// Enter acts only on whichever dialog button is in the selected state, so Enter with
		// neither selected does nothing here; Escape always closes.
		if (key == KeyEvent.VK_ENTER) {
			if (getJButtonDefine().isSelected()) {
				doDefine();
			} else if (getJButtonCancel().isSelected()) {
				doClose();
			}
		} else if (key == KeyEvent.VK_ESCAPE) {
			doClose();
		}
	}

	public void setNewTargetName(String newTarget) {
		newTargetName = newTarget;
	}
}
