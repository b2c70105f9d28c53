/*
 * Marks a UPS faulty when last_self_test_result is present and not "Passed", when
 * battery_charge_level is below 70, or when the base alerting check says so.
 */
package com.obtaren.msms.db;

import com.obtaren.msms.db.cassandra.dsl.DbException;

import java.util.Map;

import org.apache.log4j.Logger;

public class UpsActions extends AlertingHardwareActions {

	static final Logger log = Logger.getLogger(UpsActions.class);
	
	public UpsActions(DbObjectTypeEnum objectType) {
		super(objectType);
	}

	@Override
	protected boolean isFaultyObject(String machineName,
			Map<String, String> values, DBUtils.IRecordsHandler recordsHandler)
			throws DbException {
		try {
			// For example, a level of "65" is below 70 and so faulty, while "70" is not. A
			// non-numeric level throws NumberFormatException, which the generic catch turns into
			// false.
			return 	(	values != null && 
					(
							(values.containsKey("last_self_test_result") && !values.get("last_self_test_result").equalsIgnoreCase("Passed")) ||
							(values.containsKey("battery_charge_level") && Integer.valueOf(values.get("battery_charge_level")) < 70) ||
							super.isFaultyObject(machineName, values, recordsHandler)
					)
				); 
		} catch (DbException e){
			// DbException is rethrown unchanged. Any other exception is logged and printed, and
			// the UPS is reported as not faulty.
			throw e;
		} catch (Exception e){
			log.error("Failed to check if ups is has faults: " + e.getMessage(), e);
			System.err.println("Failed to check if ups is has faults: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
}
