/*
 * Marks a switch faulty when ac_power_state or dc_power_state is present and not "OK" (ignoring
 * case), or when the base alerting check says so.
 */
package com.obtaren.msms.db;

import com.obtaren.msms.db.cassandra.dsl.DbException;

import java.util.Map;

public class SwitchActions extends AlertingHardwareActions {

	public SwitchActions(DbObjectTypeEnum objectType) {
		super(objectType);
	}

	@Override
	protected boolean isFaultyObject(String machineName,
			Map<String, String> values, DBUtils.IRecordsHandler recordsHandler) throws DbException {
		// Null values give false without calling the superclass. The power checks come first and
		// short-circuit the base check.
		return 	(	values != null && 
					(
							(values.containsKey("ac_power_state") && !values.get("ac_power_state").equalsIgnoreCase("OK")) ||
							(values.containsKey("dc_power_state") && !values.get("dc_power_state").equalsIgnoreCase("OK")) ||
							super.isFaultyObject(machineName, values, recordsHandler)
					)
				);
	}

}
