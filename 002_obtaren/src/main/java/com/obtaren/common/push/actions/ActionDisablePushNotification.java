/*
 * Disable variant of the status-update action, taking the target status from its caller. It is
 * enabled when at least one selected row is ENABLED, or PENDING through the base check. Otherwise
 * it reports a reason saying that only pending or enabled rows qualify.
 */
package com.obtaren.common.push.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.PushNotificationPreferences;

public class ActionDisablePushNotification extends ActionUpdatePushNotificationStatus {

	private static final long serialVersionUID = -9212932490145994344L;

	public ActionDisablePushNotification(
			XIVAbstractInternalFrameWithHierarchicalModelObject element,
			PushNotificationPreferences.ServiceStatus newStatus) {
		super(element, newStatus);
	}
	
	@Override
	protected boolean shouldAllowStatusUpdate(PushNotificationPreferences pushPrefsRow) {
		// ENABLED rows qualify here and PENDING rows through the base rule. A selection of only
		// DISABLED rows leaves the action off.
		PushNotificationPreferences.ServiceStatus currentRowStatus = pushPrefsRow.getServiceStatus();
		return (currentRowStatus.equals(PushNotificationPreferences.ServiceStatus.ENABLED)  ||
				super.shouldAllowStatusUpdate(pushPrefsRow)
				);
	}
	
	@Override
	protected ActionReasons.ReasonIDs getReasonIdForDisabledAction() {
		return ActionReasons.ReasonIDs.PUSH_NOTIFICATION_ONLY_PENDING_OR_ENABLED;
	}


}
