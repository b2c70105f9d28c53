package com.obtaren.dialogs.drp;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVIntervalFieldHelper;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.common.util.Pair;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for creating a mirror, or, when isCreatingThreeWayMirror() is true, a three-way mirror
 * from an existing source mirror; labels, tooltips and editable fields differ between the two
 * modes.
 */
public class CreateMirror extends RefreshingFrameWithTarget {

	private JPanel jPanelAllCC = null;
	private JLabel jLabelSyncType = null;
	private JComboBox jComboSyncType = null;
	private JLabel jLabelPrimaryName = null;
	private JLabel jLabelTarget = null;
	private JLabel jLabelSecondaryPool = null;
	private JLabel jLabelSecondaryName = null;
	private JLabel jLabelCreateSecondary = null;
	private JCheckBox jCheckCreateSecondary = null;
	private JLabel jLabelRPO = null;
	private JLabel jLabelInterval = null;
	private JLabel jLabelOfflineInit;
	private JLabel jLabelActivateMirror;
	private JLabel jLabel3wayWithStandby;
	private JLabel jLabelSourceMirror;
	private JPanel createSecondaryCheckboxPanel;

	private JLabel jLabelSystem = null;
	private XIVHierarchyFilterComboBox jComboSystem = null;

	/**
	 * This field stores if the system supports 10.2.
	 */
	private boolean currentSystem_support10_2 = false;
	private boolean currentSystem_support10_2_1 = false;

	private XIVIntervalFieldHelper intervalFieldHelper = new XIVIntervalFieldHelper();
	private CreateThreeWayMirrorData threeWayMirrorData = CreateThreeWayMirrorData.createDumyCreateThreeWayMirrorData();

	@Override
	protected JPanel getJPanelAllCC() {
		// Built once and reused; later calls return the same panel.
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);

			jLabelSyncType = StorageUtil.getLabel(Constants.MI_SYNC_TYPE, getNameLabelDimension());
			jLabelPrimaryName = StorageUtil.getLabel(
				isCreatingThreeWayMirror() ?
					Constants.XMI_PRIMARY_NAME :
					Constants.MI_PRIMARY_NAME2,
				getNameLabelDimension());

			// Two-way mirrors always use the slave role in the secondary-side tooltips.
			String secondaryRole = Constants.ROLE_SLAVE;
			if (isCreatingThreeWayMirror()) {
				// The secondary-side labels use the _SL wording for a synchronous source mirror
				// and _SM for an asynchronous one.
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
				// The tooltip role follows the source mirror: slave when it is synchronous,
				// smaster when it is asynchronous.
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

			// Three-way mode shows the source mirror in place of the system chooser.
			if (isCreatingThreeWayMirror()) {
				jPanelAllCC.add(jLabelSourceMirror);
				jPanelAllCC.add(getJTextSourceMirror());
				// The source mirror is shown for reference only and cannot be edited.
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
			// The primary label follows the enabled state of its combo.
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
			// The secondary name starts as free text; the combo stays hidden.
			getJTextSecondaryName().setVisible(true);
			getJComboSecondaryName().setVisible(false);

			// Secondary Pool
			jPanelAllCC.add(jLabelSecondaryPool, null);
			jPanelAllCC.add(getJComboSecondaryPool(), null);
			intervalFieldHelper.attachComponentFocusListener(getJComboSecondaryPool());
			jPanelAllCC.add(getJTextSecondaryPool(), null);
			intervalFieldHelper.attachComponentFocusListener(getJTextSecondaryPool());
			// Only the pool combo is shown at first; the pool text field stays hidden.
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

			// Sync type is fixed by the source mirror in three-way mode, so it is shown read-only
			// with a tooltip matching the source's type.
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

	protected JPanel getTextAndComboSwitchPanel(JButton switchButton) {
		JPanel switchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		switchPanel.setOpaque(false);
		Dimension panelSize = XIVLayout.dialogField;
		XIVLayout.setComponentSize(switchPanel, panelSize);
		int gap = 5;
		// Text and combo share the row with the button and a 5 px gap. For example, a 300 px field
		// with a 25 px button leaves 300 - 5 - 25 = 270 px.
		int textAndComboWidth = (int) (panelSize.width - gap - switchButton.getPreferredSize().getWidth());
		switchPanel.add(getJComboSecondaryName(), null);
		switchPanel.add(getJTextSecondaryName(), null);
		XIVLayout.setComponentSize(getJComboSecondaryName(), new Dimension(textAndComboWidth, panelSize.height));
		XIVLayout.setComponentSize(getJTextSecondaryName(), new Dimension(textAndComboWidth, panelSize.height));
		// Exactly one of the two is visible: free text when the combo has no items, otherwise the
		// combo.
		getJTextSecondaryName().setVisible(getJComboSecondaryName().getItemCount() == 0);
		getJComboSecondaryName().setVisible(!getJTextSecondaryName().isVisible());
		switchPanel.add(Box.createHorizontalStrut(gap));
		switchPanel.add(switchButton, null);
		return switchPanel;
	}

	private void setCurrentSystemFromCB(boolean forceUpdate) {
		if (jComboSystem == null) return;
		// The identity comparison skips work when the same system is reselected; forceUpdate
		// bypasses it for the first fill, where currentSystem is already the selection.
		if (currentSystem == jComboSystem.getSelectedObject() && !forceUpdate) return;
		// Recompute the version flags for the newly chosen system before any label or combo
		// depends on them.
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
			// Label wording depends on 10.2 support; the three-way branch above ignores the
			// version.
			if (jLabelPrimaryName != null) jLabelPrimaryName.setText(currentSystem_support10_2 ?
				Constants.MI_PRIMARY_NAME2 :
				Constants.MI_PRIMARY_NAME);
			if (jLabelSecondaryName != null) jLabelSecondaryName.setText(currentSystem_support10_2 ?
				Constants.MI_SECONDARY_NAME2 :
				Constants.MI_SECONDARY_NAME);
			// Sync type goes back to its first entry and is editable only on systems supporting
			// 10.2. If the combo is not built yet, the target list is reset here instead.
			if (jComboSyncType != null) {
				jComboSyncType.setSelectedIndex(0);
				jComboSyncType.setEnabled(currentSystem_support10_2);
			} else {
				resetTargetListInTheBackground(getTargets());
			}
		}
		// On the first call from getJComboSystem the create-secondary checkbox is still null, so
		// pool and secondary refresh wait until a later system change.
		if (jCheckCreateSecondary != null) {
			String poolIdToSelect = null, slaveIdToSelect = null;
			// A three-way mirror with an existing combined target volume reuses it, preselecting
			// its pool and id; every other case switches to creating a new secondary with nothing
			// preselected.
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
		if (jComboSystem == null) {
			Collection<Pair<String, Object>> sysCollection = getSourceSystemsForCombo();
			jComboSystem = new XIVHierarchyFilterComboBox(sysCollection, true, null, "ComboBox| System Combo");
			jComboSystem.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist()
			{
				@Override
				public boolean isBold(final boolean isSelection, final Object itemObject, final String itemText, final boolean itemEnabled, final boolean isSectionItem) {
					// Every entry, including the selection, is drawn bold.
					return true;
				}
			});
			jComboSystem.setFont(jComboSystem.getFont().deriveFont(Font.BOLD));
			XIVLayout.setComponentSize(jComboSystem, XIVLayout.dialogField);
			// The popup shows at most seven rows before scrolling.
			jComboSystem.setMaximumRowCount(7);
			// select the current system
			jComboSystem.setSelectedObject(currentSystem);
			// Forced, because currentSystem was just selected and the identity check in
			// setCurrentSystemFromCB would otherwise return without filling the dependent fields.
			setCurrentSystemFromCB(true);

			jComboSystem.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					// While the popup is open, keys go to list navigation instead of the dialog
					// hot keys.
					if (jComboSystem.isPopupVisible())
						return;
					handleHotKeys(e.getKeyCode());
				}
			});

			jComboSystem.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// If one change fires several events, such as deselect then select, the
					// identity check in setCurrentSystemFromCB lets only the first new selection
					// refresh the fields.
					setCurrentSystemFromCB(false);
				}
			});

			jComboSystem.addFocusListener(defaultButtonSelectionKeeper);

			// Accessible name used by UI automation to find the editor field.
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
			// For a three-way mirror the only choice is the system owning the source mirror's
			// source volume.
			systems.add(threeWayMirrorData.getSourceMirrorSourceVolume().getOwnerSystemState());
		} else {
			systems.addAll(XIVState.getSelectedConnectedSystems());
		}
		for (SystemState sys : systems) {
			// A system with neither volumes nor consistency groups has nothing to mirror, so it is
			// left out of the combo.
			if (sys.getVolumesTotal(false) <= 0 && sys.getCGTotal(false) <= 0) continue;
			sysCollection.add(new Pair<String, Object>(null, sys));
		}
		return sysCollection;
	}


	/**
	 * Sends creation to the three-way or the ordinary path, matching the mode used to build the
	 * fields.
	 */
	private void doCreate() {
		if (isCreatingThreeWayMirror()) {
			doCreateXmirror();
		} else {
			doCreateMirror();
		}
	}

}
