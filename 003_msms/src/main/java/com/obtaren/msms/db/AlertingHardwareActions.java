package com.obtaren.msms.db;

import com.obtaren.core.state.ChangeObject;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.db.cassandra.dsl.DbException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * This class extends SimpleObjectActions,
 * overriding the SimpleObjectActions's functions.
 */

public class AlertingHardwareActions extends SimpleObjectActions {

    private static final Logger log = Logger.getLogger(AlertingHardwareActions.class);
    /**
     * Column name field.
     */
    private static final String COMPONENT_TYPE = "component_type";
    /**
     * Column name field.
     */
    private static final String MACHINE = "machine_id";

    /**
     * The method's c'tor, Initialize the parent calss values
     *
     * @param objectType is type of Enum,
     *                   represent which type hardware state is changed
     */
    public AlertingHardwareActions(DbObjectTypeEnum objectType) {
        super(objectType);
    }

    /**
     * This method overrides the SimpleObjectActions's function.
     * Called after a change at hardware statuses and does the needful with the change.
     *
     * @param change is the change object
     */
    @Override
    public boolean objectChanged(ChangeObject change, SystemState system, String rowName, String key, int changeIndex, DBUtils.IRecordsHandler recordsHandler, long time) throws DbException {
        // The base handling runs first and its result is not used; this method returns true on
        // every path that does not throw.
        super.objectChanged(change, system, rowName, key, changeIndex, recordsHandler, time);
        String objectId = String.valueOf(change.getObjectID());
        String machineName = system.getMachineId();
        // A removed element loses its alerting row in both the summary and the machine tree, and
        // nothing is written back.
        if (DBUtils.ChangeObjectTypeEnum.getChangeType(change.getChangeType()) == DBUtils.ChangeObjectTypeEnum.ELEMENT_REMOVED) {
            removeObject(machineName, recordsHandler, time, objectId, DbObjectTypeEnum.SYSTEMS_SUMMARY, DbObjectTypeEnum.MACHINE_TREE);
        } else {
            Map<String, String> changeEntriesMap = recordsHandler.getChangeEntries(change);
            // Adds component_type and machine_id, replacing any change entries with the same
            // names.
            changeEntriesMap.putAll(getObjectAdditionalProperties(machineName));
            // Only the changed entries are tested, so a change that carries none of FAULT_FIELDS
            // leaves the summary row as it is.
            if (isFaultyObject(machineName, changeEntriesMap, recordsHandler)) {
                log.info(this.objectType.getDBName() + recordsHandler.getRowKeySeparator() + objectId + " : " + changeEntriesMap.get("status") + ", " + changeEntriesMap.get("currently_functioning"));
                // The machine tree must be written before filterSummary replaces the local map,
                // because it keeps every entry, not just SUMMARY_FIELDS.
                addObject(machineName, recordsHandler, time, changeEntriesMap, objectId, DbObjectTypeEnum.MACHINE_TREE);
                changeEntriesMap = filterSummary(changeEntriesMap);
                addObject(machineName, recordsHandler, time, changeEntriesMap, objectId, DbObjectTypeEnum.SYSTEMS_SUMMARY);
            } else {
                // A healthy object drops out of the summary but the machine tree still gets the
                // new values.
                if (!Collections.disjoint(changeEntriesMap.keySet(), Arrays.asList(FAULT_FIELDS))) {
                    removeObject(machineName, recordsHandler, time, objectId, DbObjectTypeEnum.SYSTEMS_SUMMARY);
                }
                addObject(machineName, recordsHandler, time, changeEntriesMap, objectId, DbObjectTypeEnum.MACHINE_TREE);
            }
        }
        return true;
    }

    /**
     * This method overrides the IObjectActions's function.
     *
     * @return SUMMARY_FIELDS
     */
    @Override
    public String[] getRequiredFields() {
        return SUMMARY_FIELDS;
    }

    /**
     * getRequiredFields returns this array itself, not a copy. filterSummary keeps only these
     * names.
     */
    static String[] SUMMARY_FIELDS = new String[]{MACHINE, COMPONENT_TYPE, "component_id", "status", "functioning", "currently_functioning",
            "ac_power_state", "dc_power_state", "ps1", "ps2", "temperature", "last_self_test_result", "battery_charge_level", "hardware_status"};

    /**
     * The fields isFaultyObject of this class and its subclasses read.
     */
    static String[] FAULT_FIELDS = new String[]{"status", "hardware_status", "ac_power_state", "dc_power_state", "ps1", "ps2",
            "last_self_test_result", "battery_charge_level"};

    /**
     * The method called by objectChanged and newElementAdded functions,
     * Filter the changeEntriesMap element who are included in the SUMMARY_FIELDS array.
     * @param changeEntriesMap is a map include all the changed entries
     * @return a filter map of changeEntriesMap.
     */
    private Map<String, String> filterSummary(Map<String, String> changeEntriesMap) {
        // TreeMap, so the summary columns come out sorted by name. Fields absent from the input,
        // or mapped to null, are left out.
        final Map<String, String> map = new TreeMap();
        for (String att : SUMMARY_FIELDS) {
            final String v = changeEntriesMap.get(att);
            if (v != null) {
                map.put(att, v);
            }
        }
        return map;
    }

    /**
     * The method called by objectChanged and objectRemoved functions,
     * Remove the object's alerting record from each of the given tables.
     *
     * @param machineName    is the machine name
     * @param recordsHandler is the logic class
     * @param time           is the time of the change
     * @param objectId       is the object id
     * @param tables         is the tables name needed to remove from
     * @throws DbException on DB failure
     */
    private void removeObject(String machineName, DBUtils.IRecordsHandler recordsHandler, long time, String objectId,
                              DbObjectTypeEnum... tables) throws DbException {
        for (DbObjectTypeEnum objType : tables) {
            // The row name is built the same way as in addObject, so the delete hits the row
            // addObject wrote for the same id and machine.
            recordsHandler.deleteRecord(objType.getDBName(), DBUtils.generateRowAlertingName(objectId, machineName, objectType, recordsHandler),
                    recordsHandler.createRowKey(machineName), time);
        }
    }

    /**
     * This method overrides the SimpleObjectActions's function,
     * Adds a record to DB tables according data in the objectValues parm.
     *
     * @param objectValues   is the object's values map
     * @param system         is the SystemState variable
     * @param rowName        is passed on to the parent class
     * @param rowKey         is the machine key
     * @param changeIndex    is passed on to the parent class
     * @param recordsHandler is the DBUtils logic class
     * @param time           is the record time created
     * @return true is managed ok
     * @throws DbException
     */
    @Override
    public boolean newElementAdded(Map<String, String> objectValues, SystemState system, String rowName,
                                   String rowKey, int changeIndex, DBUtils.IRecordsHandler recordsHandler, long time)
            throws DbException {
        super.newElementAdded(objectValues, system, rowName, rowKey, changeIndex, recordsHandler, time);
        // Copy, so the additional properties never reach the caller's objectValues.
        Map<String, String> alertingObjectValue = new HashMap<>(objectValues);
        String machineName = system.getMachineId();
        alertingObjectValue.putAll(getObjectAdditionalProperties(machineName));
        // With no "id" entry, objectId is null and the concatenated row name holds the text
        // "null".
        String objectId = objectValues.get("id");
        // Unlike objectChanged, the machine tree row is written before the fault check, and a
        // healthy new element never touches the summary.
        addObject(machineName, recordsHandler, time, alertingObjectValue, objectId, DbObjectTypeEnum.MACHINE_TREE);
        // Tested on the original values; the added properties hold no status keys, so the result
        // is the same as on the merged map.
        if (isFaultyObject(machineName, objectValues, recordsHandler)) {
            alertingObjectValue = filterSummary(alertingObjectValue);
            addObject(machineName, recordsHandler, time, alertingObjectValue, objectId, DbObjectTypeEnum.SYSTEMS_SUMMARY);
        }
        return true;
    }

    /**
     * The method called by objectChanged and newElementAdded functions,
     * Save the object to the given DB tables according parms in objectProperties parm.
     *
     * @param machineName      is the machine name
     * @param recordsHandler   is the logic class
     * @param time             is the time of the change
     * @param objectProperties is a map include all the changed entries.
     * @param objectId         is the object id
     * @param tables           is the tables name needed to added
     * @throws DbException on DB failure
     */
    private void addObject(String machineName, DBUtils.IRecordsHandler recordsHandler, long time, Map<String, String> objectProperties,
                           String objectId, DbObjectTypeEnum... tables) throws DbException {
        for (DbObjectTypeEnum objType : tables) {
            recordsHandler.addElement(objectProperties, objType.getDBName(), DBUtils.generateRowAlertingName(objectId, machineName, objectType, recordsHandler),
                    recordsHandler.createRowKey(machineName), time);
        }
    }

    /**
     * Collect additional machine data and put them into the objectAdditionalData map parm.
     *
     * @param machineName is the machine name
     * @return the objectAdditionalData map include the additional machine data
     */
    private Map<String, String> getObjectAdditionalProperties(String machineName) {
        Map<String, String> objectAdditionalData = new HashMap<String, String>();
        // component_type is the DB name of the object type this instance was built for.
        objectAdditionalData.put(COMPONENT_TYPE, this.objectType.getDBName());
        objectAdditionalData.put(MACHINE, machineName);
        return objectAdditionalData;
    }

    /**
     * Checks if the object's status or hardware status is other than OK.
     *
     * @param machineName    is the machine name
     * @param values         is a map include the values needs to check
     * @param recordsHandler is the logic class
     * @return true if the object is faulty, else false
     * @throws DbException
     */
    protected boolean isFaultyObject(String machineName, Map<String, String> values, DBUtils.IRecordsHandler recordsHandler) throws DbException {
        // A null map is not faulty. A present status key must hold a non-null value. The
        // comparison ignores case, so "ok" passes and any other text, even empty, is faulty.
        return values != null && ((values.containsKey("status") && !values.get("status").equalsIgnoreCase("OK")) ||
                (values.containsKey("hardware_status") && !values.get("hardware_status").equalsIgnoreCase("OK")));
    }

}
