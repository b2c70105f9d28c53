/*
 * Declares operations to update push-notification preferences and service status for many systems
 * at once, each taking a map from system to names and a progress handler, and to delete one named
 * preference; each returns a boolean.
 */
package com.obtaren.manager;

import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.PushNotificationPreferences;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.state.SystemState;

import java.util.Collection;
import java.util.Map;

public interface IXMPNSManager {
    public boolean updatePushNotificationPreferences(Map<SystemState, Collection<String>> systemObjNamesMap, boolean ignoreDead, Event.Severity severity, ProgressHandler progressHandler);

    public boolean updatePushNotificationServiceStatus(Map<SystemState, Collection<String>> systemNamesMap, PushNotificationPreferences.ServiceStatus status, ProgressHandler progressHandler);

    public boolean deletePushNotificationPreferences(SystemState system, String prefName);
}
