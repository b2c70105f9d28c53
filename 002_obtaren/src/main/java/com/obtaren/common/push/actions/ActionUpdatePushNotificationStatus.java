/*
 * Base for actions that set the push service status of selected preferences to ENABLED or
 * DISABLED. The constructor picks the display name from the status and rejects any other status.
 * isEnabled asks the subclass hook shouldAllowStatusUpdate about each selected row and records the
 * subclass's reason id when none qualifies. doActionPerformed groups the rows by system through
 * XMPNSManager and sends one status update inside a ProgressHandler, then reports failure or an
 * MsmsException.
 */
package com.obtaren.common.push.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.PushNotificationPreferences;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.MsmsException;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.XMPNSManager;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public abstract class ActionUpdatePushNotificationStatus extends
		XIVFrameWithHierarchcalObjectAction {

	private static final long serialVersionUID = -6138038156059554193L;
	/**
	 * Status sent on every run; it is fixed by the constructor and is only ENABLED or DISABLED.
	 */
	private PushNotificationPreferences.ServiceStatus actionStatus;

	public ActionUpdatePushNotificationStatus(
			XIVAbstractInternalFrameWithHierarchicalModelObject element,
			PushNotificationPreferences.ServiceStatus newStatus) {
		// The super call must come first, so validation follows it. Any status other than ENABLED
		// gets the DISABLE name before the check below throws.
		super(newStatus.equals(PushNotificationPreferences.ServiceStatus.ENABLED) ? ActionConstants.PUSH_NOTIFICATION_ENABLE
				: ActionConstants.PUSH_NOTIFICATION_DISABLE, element,
				ActionUpdatePushNotificationStatus.class.getCanonicalName());
		if (!newStatus.equals(PushNotificationPreferences.ServiceStatus.ENABLED)
				&& !newStatus.equals(PushNotificationPreferences.ServiceStatus.DISABLED)) {
			throw new IllegalArgumentException(
					"New status can only be ENABLED / DISABLED.");
		}
		this.actionStatus = newStatus;
	}

	@Override
	public boolean isEnabled() {
		// Rows that are not preferences are skipped, and one qualifying row is enough. For
		// example, a selection of DISABLED and PENDING rows enables both subclasses, because
		// PENDING passes the base check.
		ArrayList<XIVLogicalObject> selectedSpecs = (ArrayList<XIVLogicalObject>) getElement()
				.getSelectedRowObjects();
		boolean enable = false;
		for (XIVLogicalObject obj : selectedSpecs) {
			if(!(obj instanceof PushNotificationPreferences)){
				continue;
			}
			PushNotificationPreferences pushSpecificationRow = ((PushNotificationPreferences) obj);
			if (shouldAllowStatusUpdate(pushSpecificationRow)) {
				enable = true;
				break;
			}
		}
		// The reason id is set only when no row qualifies; a refusal from super.isEnabled leaves
		// it untouched here.
		if (!enable) {
			setReasonId(getReasonIdForDisabledAction());
		}
		return enable && super.isEnabled();
	}
	
	/**
	 * Base rule: PENDING rows may move either way, and subclasses OR their own status onto this
	 * check.
	 */
	protected boolean shouldAllowStatusUpdate(PushNotificationPreferences pushPrefsRow){
		return (pushPrefsRow.getServiceStatus()
				.equals(PushNotificationPreferences.ServiceStatus.PENDING));
	}
	
	protected abstract ActionReasons.ReasonIDs getReasonIdForDisabledAction();

	@Override
	public XIVAbstractInternalFrameWithXTable getElement() {
		return (XIVAbstractInternalFrameWithXTable) super.getElement();
	}

	@Override
	protected void doActionPerformed(ActionEvent e) {
		super.doActionPerformed(e);
		final ArrayList<PushNotificationPreferences> specs = (ArrayList<PushNotificationPreferences>) getElement()
				.getSelectedRowObjects();

		ProgressHandler progressHandler = new ProgressHandler() {
			String enablementInProgress = XIVProperties.getInstance()
					.getMessageProperty(
							"APPLYING_PUSH_PREFERENCES_PROGRESS");

			@Override
			protected Object doRunAction(ProgressHandler thisProgressHandler)
					throws MsmsException {
				// Groups the specs captured at click time into system-to-users form, so one update
				// call covers every system.
				Map<SystemState, Collection<String>> selectedObjects = XMPNSManager
						.getInstance().getSystemsToUsersMapForPushPrefs(specs);
				processProgress(0, enablementInProgress);
				// This handler is passed to the manager, which receives it along with the systems
				// and the target status.
				Boolean result = XMPNSManager.getInstance()
						.updatePushNotificationServiceStatus(selectedObjects,
								actionStatus, this);
				// false becomes null, so doWhenFinished shows the failure message instead of
				// completing the progress.
				return result ? result : null;
			}

			@Override
			protected void doWhenFinished(Object result) {
				if (result != null) {
					processProgress(100, enablementInProgress);
				} else {
					String errorMsg = BundleManager
							.getInstance().getMessage(
									Resource.systemErrors,
									"FAILED_TO_APPLY_PUSH_STATUS");
					MessageDialogs.showMessage(errorMsg,
							Constants.FAILED_TITLE);
				}
			}

			@Override
			protected void doWhenError(Exception exception) {
				// Exceptions other than MsmsException show no message here.
				if (exception instanceof MsmsException) {
					MessageDialogs
							.showMsmsErrorMessage((MsmsException) exception);
				}
			}
		};
		progressHandler.showProgressImmediately();
		MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
	}
}
