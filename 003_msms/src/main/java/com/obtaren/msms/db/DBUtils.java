/*
 * Base class for turning machine responses into per-object property maps and for reading and
 * writing them through a storage layer that subclasses supply. It holds shared constants and
 * static lookup maps, and it declares the interfaces that row handlers, query filters, XML element
 * handlers and in-memory predicates implement. createObjectsMap is the main shared path. A SAX
 * response is already a map and only gets its ids stamped. An XML response is walked element by
 * element, and each element's values are extracted through the handler from getElementHandler. The
 * static filter helpers flatten the nested table maps that IRecordsHandler.getElements returns.
 */
package com.obtaren.msms.db;

import com.obtaren.core.MsmsIncompatibleVersionException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.xml.XMLMachine;
import com.obtaren.core.communication.SAXResponseHandler;
import com.obtaren.core.communication.SystemResponseData;
import com.obtaren.core.state.ChangeObject;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.ParsingUtils;
import com.obtaren.msms.db.cassandra.dsl.DbException;
import com.obtaren.msms.engine.MsmsMonitor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * The DBUtils is the tool to handle the DB in the MSMS,
 * it have three main parts:
 * <p/>
 * 1.Shared definitions:
 * consist of enums, const data, interfaces and the key building used for SAX responses
 * <p/>
 * 2.For core functionality:
 * DBUtils defines abstract methods for various functionalities related to handling data
 * from the machine, saving the data to the db, and reading it from the db.
 * the methods requires functionality that depends on the db and the implementation of the data table model
 * <p/>
 * 3.a bunch of useful methods that enable stuff.
 * <p/>
 */
public abstract class DBUtils implements SAXResponseHandler.IKeyBuilder {
    /**
     * System parameters table name.
     */
    protected static final String SYSTEM_PARAMETERS_TABLE = "SYSTEM_PARAMETERS";
    /**
     * Change object type mapping
     */
    protected static Map<String, String> changesConstsMapping = new HashMap<String, String>();
    /**
     * is a Map includes the different type of changes.
     */
    static Map<String, DbObjectTypeEnum> changeTypeObjectTypeMapping = new HashMap<String, DbObjectTypeEnum>();

    /**
     * Key used for an object that has no id: an XML element without an id attribute, or an empty
     * objectId in getColumnName.
     */
    protected static final String DB_SINGLE_OBJECT_ID = "0";
    protected static final String DB_COLUMN_KEY_SEPARATOR = "\t";
    protected static final String DB_ID_PREFIX_CHARACTER = "[";
    protected static final String DB_ID_SUFFIX_CHARACTER = "]";
    /**
     * Regex for a run of characters containing no tab, that is, one field between
     * DB_COLUMN_KEY_SEPARATOR tabs.
     */
    protected static final String everythingExceptDBColumnKeySeparator = "[^\t]*";
    /**
     * Optional regex group matching a bracketed decimal id followed by a tab, such as "[12]" plus
     * a tab, in the bracket form given by DB_ID_PREFIX_CHARACTER and DB_ID_SUFFIX_CHARACTER.
     */
    protected static final String maybeIdAndSeparator = "(\\[[0-9]+\\]\t)?";

    /**
     * Assigned by setMonitor; it is protected so subclasses can reach it.
     */
    protected MsmsMonitor msmsMonitor;

    static {
        // add specific mapping handling
        changesConstsMapping.put("luns", "lun");
    }

    /**
     * This method converts a ChangeObject into a DbObjectTypeEnum
     *
     * @param c is the ChangeObject
     * @return a DbObjectTypeEnum
     */
    protected static DbObjectTypeEnum getChangeObjectType(ChangeObject c) {
        String objectType = c.getMasterObjectType();
        // A master object type with no entry in changeTypeObjectTypeMapping yields null, so
        // callers must handle a null type.
        return changeTypeObjectTypeMapping.get(objectType);
    }

    public abstract ElementHandler getElementHandler();

    public abstract Set<DbObjectTypeEnum> updateDB(SystemResponseData responseData, SystemState system) throws DbException;

    public abstract void insertObjectBaseLineToDB(SystemResponseData responseData, SystemState system, DbObjectTypeEnum objectType, SystemState.Version version) throws MsmsIncompatibleVersionException, DbException;

    public abstract Map<String, IMsmsParameterValue> readObjectById(String tableName, DbObjectTypeEnum objectType, String objectId) throws Exception;

    public abstract Map<String, Map<String, IMsmsParameterValue>> readObjects(String tableName, DbObjectTypeEnum objectType) throws Exception;

    public abstract Map<String, Map<String, IMsmsParameterValue>> readObjects(String tableName, DbObjectTypeEnum objectType, Filter filter) throws Exception;

    public abstract void cleanDB(DbObjectTypeEnum objectType) throws Exception;

    public abstract void cleanDB(String tableName, DbObjectTypeEnum objectType) throws Exception;

    public abstract Map<String, String> getSystemParams(String machineName);

    public abstract void cleanOldStoredChanges(String machineName);

    public abstract void updateEvents(List<Map<String, String>> events, String tableName, String machineName) throws Exception;

    public Map<String, Map<String, IMsmsParameterValue>> selectEvents(String machineName) throws Exception {
        // The machine name is passed in the table-name position of readObjects.
        return readObjects(machineName, DbObjectTypeEnum.EVENT);
    }

    public abstract String getKeySeparator();

    protected String getColumnName(String machineName, String objectId) {
        // supporting a separator that gets added to the machine name sometimes
        return machineName.replaceAll(Pattern.quote(getKeySeparator()) + "$", "") + getKeySeparator() + (objectId.isEmpty() ? DB_SINGLE_OBJECT_ID : objectId);
    }

    public abstract Filter createFilter(Object[] ids);

    public abstract String getConnectionsSummary() throws DbException;

    public abstract String getTargetsSummary() throws DbException;

    /**
     * Every row name built here shares the fixed type "alerting_hardware". The same object id,
     * machine and object type therefore always give the same name, so a record written by
     * addElement can later be found by deleteRecord.
     */
    protected static String generateRowAlertingName(String objectId, String machineName, DbObjectTypeEnum objectType, IRecordsHandler recordsHandler) {
        return generateRowCompoundName("alerting_hardware", objectId, machineName, objectType, recordsHandler);
    }

    protected static String generateRowCompoundName(String type, String objectId, String machineName, DbObjectTypeEnum objectType, IRecordsHandler recordsHandler) {
        // The machine, object id and DB name are joined with the handler's row separator, for
        // example "m1_5_disk" with "_", before being passed with the type to ParsingUtils.
        return ParsingUtils.getSystemSummaryEntryName(machineName + recordsHandler.getRowKeySeparator() + objectId + recordsHandler.getRowKeySeparator() + objectType.getDBName(), type);
    }

    public abstract void updateStatus(String machineName, String status, SystemState system, boolean connected) throws DbException;

    public abstract void updateMachineVersionAndUserInfo(SystemState systemState) throws DbException;

    public abstract void shutdown();

    public Map<String, Map<String, String>> createObjectsMap(SystemResponseData systemData, DbObjectTypeEnum dbObjectType, SystemState.Version ver) throws MsmsIncompatibleVersionException {
        // The map from getResponseAsObjects is the one returned and filled in both branches, so
        // entries already present in it are kept.
        Map<String, Map<String, String>> objectsMap = systemData.getResponseAsObjects();

        if (systemData.isSAX()) {
            handlePrimaryObjectIds(objectsMap);
            return objectsMap;
        }

        try {
            Element contentElement = systemData.getContentElement();
            // An XML response with no content element returns early, so handlePrimaryObjectIds is
            // skipped on this path.
            if (contentElement == null) {
                getLog().warn("response for |" + dbObjectType.getListCommandName() + "| did not contain content");
                return objectsMap;
            }
            List<Element> objectsList = dbObjectType.getObjectsFromXmlResponse(contentElement, ver);
            if (objectsList.size() == 0) {
                // An empty result list is logged only when the object type does not treat zero
                // results as normal.
                if (!dbObjectType.isZeroResultsNormal()) {
                    getLog().info("did not find any elements tagged with |" + dbObjectType.getDescriptiveName() + "|");
                }
            } else {
                ElementHandler handler = getElementHandler();
                for (Element objectElement : objectsList) {
                    Map<String, String> objectPropertiesMap = new HashMap<String, String>();
                    String id = XMLMachine.getXmlparser().getElementAttributeValue(objectElement, "id");
                    if (id != null) {
                        objectPropertiesMap.put("id", id);
                        // The properties map is stored before extraction fills it. Later puts show
                        // through because it is the same reference.
                        objectsMap.put(id, objectPropertiesMap);
                    } else {
                        // Every element without an id shares this key, so each one replaces the
                        // previous one and only the last survives.
                        objectsMap.put(DB_SINGLE_OBJECT_ID, objectPropertiesMap);
                    }
                    dbObjectType.extractValuesFromResponseIntoPropertiesMap(objectElement, objectPropertiesMap, handler, ver);
                }
            }
            // Each map key is written back as that entry's "id" value. This overwrites any
            // extracted "id" and gives id-less entries the id "0".
            handlePrimaryObjectIds(objectsMap);
        } catch (Exception e) {
            // Any failure while parsing, including one raised by the extractor or the handler, is
            // reported as a version incompatibility with the cause attached.
            throw new MsmsIncompatibleVersionException("failed parsing XCLI response for object " + dbObjectType, e);
        }
        return objectsMap;
    }

    private void handlePrimaryObjectIds(Map<String, Map<String, String>> objectsMap) {
        // The maps are changed in place; a null properties map would throw here.
        for (String objectId : objectsMap.keySet()) {
            Map<String, String> objectProperties = objectsMap.get(objectId);
            objectProperties.put("id", objectId);
        }
    }

    protected abstract Logger getLog();

    public void serialize(OutputStream out) throws IOException {
        // By default serialization is unsupported and always throws.
        throw new IOException("Serialization not implemented");
    }

    public abstract Map<String, String> getMachineKeysAndIpAdresses();

    /**
     * The kinds of change reported for an object.
     */
    public enum ChangeObjectTypeEnum {
        ELEMENT_CHANGED("ELEMENT_CHANGED"), ELEMENT_ADDED("ELEMENT_ADDED"), ELEMENT_REMOVED("ELEMENT_REMOVED"), NODE_CHANGED("NODE_CHANGED"), ARRAY_ELEMENT_CHANGED("ARRAY_ELEMENT_CHANGED"), UNKNOWN("UNKNOWN");
        private String changeObjectTypeStr;

        ChangeObjectTypeEnum(String changeObjectTypeStr) {
            this.changeObjectTypeStr = changeObjectTypeStr;
        }

        protected String getChangeObjectTypeStr() {
            return changeObjectTypeStr;
        }

        /**
         * valueOf needs the exact, case-sensitive constant name. For example, "ELEMENT_ADDED" maps
         * to ELEMENT_ADDED. A null or unknown string makes valueOf throw, the stack trace is
         * printed, and UNKNOWN is returned.
         */
        public static ChangeObjectTypeEnum getChangeType(String changeObjectType) {
            try {
                return valueOf(changeObjectType);
            } catch (Exception e) {
                e.printStackTrace();
                return UNKNOWN;
            }
        }
    }

    public void setMonitor(MsmsMonitor msmsMonitor) {
        this.msmsMonitor = msmsMonitor;
    }

    public abstract void updateStatus(String machineName, String status, SystemState system, boolean connected, int i, int onGoingConnectionAttemptCount, Throwable e) throws DbException;

    /**
     * An object passes when its value for fieldName is non-null and equal to expectedValue,
     * compared case-sensitively with equals. An object that lacks the field fails.
     */
    public static Map<String, Map<String, String>> filterByFieldValue(Map<String, Map<String, Map<String, String>>> elements, final String fieldName, final String expectedValue) {
        return filter(elements, new Predicate() {
            @Override
            public boolean test(String keys, Map<String, String> objectValues) {
                String value = objectValues.get(fieldName);
                return fieldName == null || (value != null && value.equals(expectedValue));
            }
        });
    }

    public static Map<String, Map<String, String>> filter(Map<String, Map<String, Map<String, String>>> elements, Predicate p) {
        // A TreeMap keeps the flattened results sorted by inner object id.
        final Map<String, Map<String, String>> results = new TreeMap<String, Map<String, String>>();
        // The outer keys are dropped and only the inner ids become result keys. If two outer
        // groups hold the same inner id, for example {m1:{a:x}, m2:{a:y}}, the group iterated last
        // wins. The value maps are stored as the same references.
        for (String objectId : elements.keySet()) {
            final Map<String, Map<String, String>> map = elements.get(objectId);
            for (String oId : map.keySet()) {
                Map<String, String> m = map.get(oId);
                if (p.test(oId, m)) {
                    results.put(oId, m);
                }
            }
        }
        return results;
    }

    /**
     * A Filter is checked in memory through predicate, and it can also give a form for a query API
     * through getQueryFilter for the query class it is given.
     */
    public interface Filter {
        /**
         * this method filter a object.
         *
         * @param values is the object values
         * @return true is o pass the filter, else false
         */
        public boolean predicate(Map<String, IMsmsParameterValue> values);

        /**
         * The returned object's form depends on the queryClass passed in.
         */
        public Object getQueryFilter(Class queryClass);
    }

    /**
     * AlertingHardwareActions writes and deletes alerting rows through addElement and
     * deleteRecord. It pairs row names from generateRowAlertingName with keys from
     * createRowKey(machineName), and it builds its change maps with getChangeEntries.
     */
    public interface IRecordsHandler {
        public Map<String, String> getElement(String tableName, String rowName, String rowKey, String rowSeparator) throws DbException;

        public Map<String, Map<String, String>> getElements(String tableName, String rowName) throws DbException;

        public Map<String, Map<String, Map<String, String>>> getElements(String tableName) throws DbException;

        public boolean addElement(Map<String, String> objectValues, String type, String rowName, String key, long time) throws DbException;

        public boolean changeElement(ChangeObject o, String type, String rowName, String key, String reason, long time) throws DbException;

        public boolean removeElement(ChangeObject o, String type, String rowName, String key, String reason, long time) throws DbException;

        public boolean deleteRecord(String type, String rowName, String key, long time) throws DbException;

        public boolean removeElements(String type, String rowName);

        public Map<String, String> getChangeEntries(ChangeObject c);

        public String getRowKeySeparator();

        public String createRowKey(String machineName);
    }

    /**
     * this interface use for handling received XML elements when the machine returns a response to a read command.
     */
    public interface ElementHandler {
        /**
         * createObjectsMap fetches one handler per response and passes it to
         * extractValuesFromResponseIntoPropertiesMap for every element, together with that
         * element's properties map.
         */
        void handleElement(Element xmlElement, Map<String, String> keyValue, String objectId);
    }

    public abstract String getKey(String machineName, String objectType, String elementCondition, int elementIndex);

    public abstract String getKeyForObjectId();

    public abstract String getObjectId(String machineName, String key, String separator);

    /**
     * Filter predicate is implemented by anonimous classes
     */
    public static interface Predicate {
        /**
         * Filter predicate
         *
         * @param keys         is the object id
         * @param objectValues is the object values
         * @return true is object passed the filter , else false
         */
        boolean test(String keys, Map<String, String> objectValues);
    }
}
