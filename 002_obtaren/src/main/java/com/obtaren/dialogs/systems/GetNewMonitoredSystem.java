/*
 * Declares a single accessor for a newly monitored system's SystemConfiguration.
 */
package com.obtaren.dialogs.systems;

import com.obtaren.state.SystemConfiguration;

public interface GetNewMonitoredSystem
{
    SystemConfiguration getSysConfig();
}
