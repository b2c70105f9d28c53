/*
 * Treats a switch as faulty when either power supply, ps1 or ps2, is present and reports anything
 * other than "OK" in any letter case, or when the inherited hardware check finds a fault; null
 * values always count as healthy.
 */
package com.obtaren.msms.db;

import com.obtaren.msms.db.cassandra.dsl.DbException;

import java.util.Map;

public class IbSwitchActions extends AlertingHardwareActions {

	public IbSwitchActions(DbObjectTypeEnum objectType) {

		super(objectType);

	}

    @Override
    protected boolean isFaultyObject(String machineName, Map<String, String> values,
                                     DBUtils.IRecordsHandler recordsHandler) throws DbException {
        // A missing ps1 or ps2 key does not count as a fault; the check then rests on the
        // inherited test.
        return

                ((values != null) &&
                        (

                                ((values.containsKey("ps1")) && !values.get("ps1").equalsIgnoreCase("OK"))
                                        ||
                                        ((values.containsKey("ps2")) && !values.get("ps2").equalsIgnoreCase("OK"))

                                        || super.isFaultyObject(machineName, values, recordsHandler)

                        )

                );

    }

}
