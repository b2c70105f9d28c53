/*
 * Requests the consolidated view that returns only push notification preference objects. Callers
 * narrow and order those rows through setters that pass a filter and a sort list to the inherited
 * setters under one object type.
 */
package com.obtaren.msms.consolidated.views.push_notification_preference;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.List;

/**
 * The view of the users' push notification preferences.
 */
public class PushNotificationPreferenceRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.PUSH_NOTIFICATION_PREFERENCE };

	public PushNotificationPreferenceRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		// Returns a copy, so callers cannot alter the shared static array.
		return RETURNED.clone();
	}

	/**
	 * The filter of push notification preference rows (in place of the filter for all objects).
	 */
	public void setPushNotificationPreferenceFilter(IFilterDescriptor filter) {
		// Always passes false, the flag that other views expose as strict, so callers here cannot
		// choose it.
		setFilter(CONSOLIDATED_OBJECT_TYPE.PUSH_NOTIFICAITON_PREFERENCE, filter, false);
	}

	public void setPushNotificationPreferenceSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.PUSH_NOTIFICAITON_PREFERENCE, sortDescriptors);
	}
}
