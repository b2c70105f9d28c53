/*
 * Opens a thresholds dialog for one selected pool. The dialog is built by overriding
 * ConfigureSystem so that threshold values, commands, title and the extra check box all refer to
 * that pool. A shared check box model chooses the mode: checked means the pool's own thresholds
 * are edited, unchecked means the pool is restored to the defaults. After the dialog is shown, a
 * change refresh is requested for the pool's system.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.dialogs.systems.ConfigureSystem;
import com.obtaren.dialogs.systems.ThresholdsGroup;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Configure the thresholds of a single pool
 *
 */
public class XIVActionPoolConfigurePoolThreshold extends XIVPoolAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.CONFIGURE_POOL_THRESHOLD;
	private static final String ACTION_ID = "PoolConfigurePoolThreshold";

	public XIVActionPoolConfigurePoolThreshold(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID, true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// The wait cursor is shown only while the dialog is built, and the default cursor is set
		// back before it is displayed.
		XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);
		final Pool pool = (Pool) getElement().getSelectedRowObject();

		// This box is never added to the UI; its model is shared with the visible check box added
		// in addAdditionalFields, so both read the same selection.
		final JCheckBox sharedCheckBox = new JCheckBox();
		final ConfigureSystem configureSystemDialog = new ConfigureSystem(pool.getOwnerSystemState(), "MENU_TOOLS_MENU_SETTINGS_THRESHOLDS", false) {
			@Override
			protected int[] getVolumeThresholds() {
				return pool.getVolumeUsageThresholds();
			}

			@Override
			protected int[] getSnapshotsThresholds() {
				return pool.getSnapshotUsageThresholds();
			}

			@Override
			protected boolean doThresholdsUpdate(ThresholdsGroup group, int[] originalValues) {
				// When checked, the original values are re-read with
				// getVolumeUsageThresholds(false) or getSnapshotUsageThresholds(false) rather than
				// taken from the parameter; other group types keep the values passed in.
				if (sharedCheckBox.isSelected()) {
					switch (group.getThresholdType()) {
					case Volume:
						return super.doThresholdsUpdate(group, pool.getVolumeUsageThresholds(false));
					case Snapshot:
						return super.doThresholdsUpdate(group, pool.getSnapshotUsageThresholds(false));
					default:
						return super.doThresholdsUpdate(group, originalValues);
					}
				}

				// When unchecked, edits are ignored and a single restore_thresholds=yes command is
				// sent through the event_redefine_threshold path.
				String fullCommand = createThresholdRestoreDefaultsCommand();
				log.debug("thresholds executing: " + fullCommand);
				return StorageFunctions.runSetCommand(system, this, "event_redefine_threshold ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false);
			}

			@Override
			protected String createThresholdUpdateCommand(ThresholdsGroup group, List<?> severities, Integer index, String valStr) {
				return new StringBuilder().append("pool_change_config pool=").append(StorageUtil.addQuoteToName(pool.getName())).append(" ").append("severity=")
						.append(((Event.Severity)severities.get(index)).getName()).append(" ").append("threshold=").append(valStr).append(" ").append("code=")
						.append(group.getEventCode()).toString();
			}

			@Override
			protected boolean isForceUpdate() {
				// A pool that is on the defaults but now switched to its own thresholds is forced
				// to write its values, even if they are unchanged.
				return pool.isUsingDefaultPoolThresholds() && sharedCheckBox.isSelected();
			}

			protected String createThresholdRestoreDefaultsCommand() {
				return new StringBuilder().append("pool_change_config pool=").append(StorageUtil.addQuoteToName(pool.getName())).append(" ").append("restore_thresholds=yes").toString();
			}

			@Override
			public void setTitle(String title) {
				super.setTitle(BundleManager.getInstance().getMessage(Resource.titles, "THRESHOLDS", pool.getName()));
			}

			@Override
			protected void addAdditionalFields(JPanel panel) {
				JCheckBox checkBox = new XIVCheckBox(BundleManager.getInstance().getMessage(Resource.buttons, "ENABLE_POOL_THRESHOLDS"));
				// Sharing the model means that clicking this visible box changes sharedCheckBox,
				// which fires the listener registered below.
				checkBox.setModel(sharedCheckBox.getModel());
				checkBox.setFocusPainted(false);

				JPanel innerPanel = new JPanel() {
					private static final long serialVersionUID = 0xc;

					@Override
					public void paintComponent(Graphics g) {
						Graphics2D g2d = (Graphics2D) g;
						g2d.setRenderingHints(XIVPreloadImages.aAliasT);
						super.paintComponent(g2d);

						// The frame is drawn after the normal painting and inset by one pixel, so
						// it stays inside the panel's bounds.
						ViewUtils.drawNineSlices(XIVImages.resizeDialogFieldsBox, new Rectangle(0, 0, getWidth() - 1, getHeight() - 1), g, null);
					}
				};
				innerPanel.setOpaque(false);

				innerPanel.add(checkBox);
				panel.add(innerPanel);
			}

			@Override
			protected boolean getThresholdsGroupEnabled() {
				// This sets the initial panel state; the later setSelected call fires no
				// ActionEvent, so the listener does not do this job.
				return !pool.isUsingDefaultPoolThresholds();
			}
		};
		configureSystemDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);

		// Toggling the box enables or disables the threshold panels to match the selection.
		sharedCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				configureSystemDialog.enableThresholdsPanels(sharedCheckBox.isSelected());
			}
		});
		sharedCheckBox.setSelected(!pool.isUsingDefaultPoolThresholds());

		configureSystemDialog.setVisible(true);
		
		SystemState []systems = {pool.getOwnerSystemState()};
		// The owner system is refreshed after setVisible returns, so threshold changes become
		// visible in the views.
		ConsolidatedChangesPoller.getInstance().notifyChangesGetNeeded(systems);
	}

	@Override
	public boolean isEnabled() {
		if (super.isEnabled() && isOneRowSelected()) {
			Pool pool = (Pool) getElement().getSelectedRowObject();
			// Managed pools are refused with NOT_PERMITED, even when the base checks pass.
			if (pool != null && pool.isManaged()) {
				setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public Image[] getIcons() {
		return XIVPreloadImages.barIconConfigure;
	}

}
