package com.obtaren.msms.db.cassandra;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.core.common.util.Util;
import com.obtaren.core.common.xml.XMLMachine;
import com.obtaren.core.communication.SystemResponseData;
import com.obtaren.core.state.ChangeObject;
import com.obtaren.core.state.ISystemsList;
import com.obtaren.core.state.MonitoringState;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.db.DBUtils;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.db.IObjectActions;
import com.obtaren.msms.db.NewSystemsConnections;
import com.obtaren.msms.db.NewSystemsTargets;
import com.obtaren.msms.db.cassandra.dsl.DbException;
import com.obtaren.msms.engine.MsmsMonitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.jdom.Element;

public abstract class AbstractCass<SC extends SuperColumnable, C extends Columnable> extends DBUtils
{
	private static final String FANS_COUNT = "fans_count";
	private static final String MACHINE_ID = "machine_id";
	static final Logger log = Logger.getLogger(AbstractCass.class);
    private static final String PROGRESS_COLUMN = "progress";
    private static final String TOTAL_COLUMN = "total";
    private static final String OBJECTS_KEYSPACE = "Keyspace1";
    
    /**
     * This class defines the fields used to query Cassandra for a range of keys and a range of column names,
     * composed out of predefined field name and range between from and to values which are also strings.
     */
    protected static class CassQuerySpec {
    	String from = null;
    	String to = null;
    	
		/**
		 * Create a key range and column range filter with the specified field name, and from and to values for it.
		 */
    	public CassQuerySpec(String field, String from, String to) {
    		// A missing bound becomes empty, so the range still starts with the field prefix. For
    		// example field "name" with from null and to "x" gives "name~" to "name~x".
    		if (from == null) {
    			from = "";
    		}
    		this.from = field + "~" + from; 
    		if (to == null) {
    			to = "";
    		}
    		this.to = field + "~" + to;
    	}
    }
    
	protected String getObjectsKeyspace(DbObjectTypeEnum dbObjectType) {
    	return OBJECTS_KEYSPACE;
    }
	
    protected static final String EVENTS_CF = "EVENT";
	protected static final String EVENTS_KEYSPACE = "Keyspace1";

	/**
	 * Appends the whole remaining value range to the specified key. 
	 */
    protected String getRangeEnd(String key) {
    	StringBuilder sb = new StringBuilder(key);
    	sb.append('\uffff');
    	
    	return sb.toString();
    }
    
    protected static final Comparator<String> comparator = new Comparator<String>() {
		@Override
		public int compare(String arg0, String arg1) {
			return NumericType.comp(arg0, arg1);
		}
	};

	protected static final String ROW_KEY_SEPARATOR = "~";
	
	@Override
	public String getKeySeparator() {
		return ROW_KEY_SEPARATOR;
	}
	/**
	 * Returns the id embedded in the specified key, or null if not found.
	 * @param key : the key from which the id is extracted
	 * @return the id found in the key, or null;
	 */
	public static String getKeyId(String key) {
		String id = null;
		//the key looks like this : a<tab>[0]<tab>b 
		int keySeparatorPos = key.indexOf("\t");
		// An id is found only when the first tab is immediately followed by "[". For example
		// "a\t[3]\tb" gives "3", while "a\tb\t[3]" and "a" give null.
		if (keySeparatorPos != -1 && (keySeparatorPos == key.indexOf("\t["))){
			int idDescriptorStartPos = key.indexOf("[");
			int idDescriptorEndPos = key.indexOf("]");
			id = key.substring(idDescriptorStartPos + 1, idDescriptorEndPos);
		}
		return id;
	}
	
	/**
	 * Returns the key itself minus the prefix that defines the key parent's path
	 */
	public static String getKeySuffix(String key) {
		//a<tab><1><tab>b (the children collections are identified by ids
		return key.replaceFirst("[^\t]*\t(\\[[0-9]+\\]\t)?", "");
	}
	
	/**
	 * Returns the prefix that defines the key parent's path
	 * @param key the key to cut the prefix from
	 * @return the key prefix, or the key itself if there is none.
	 */
	public static String getKeyPrefix(String key) {
		int keySeparatorPos = key.indexOf("\t");
		if (keySeparatorPos != -1){
			return key.substring(0, keySeparatorPos);
		} else {
			return key;
		}
	}
	
	/**
	 * Checks if the assigned key is a simple one, or it has only one level.
	 * @return true if the key has a simple key with only one level, false otherwise
	 */
	public static boolean isSimpleKey(String key) {
		return (key.indexOf("\t") == -1)? true : false;
	}
	
	protected static String getChangeDataColumnNamePrefix(ChangeObject changeObject){
		String prefix;
		StringBuilder prefixSB;
		String elementId = changeObject.getObjectID();
		if (changeObject.isComplexedContext()) {
			prefix = changeObject.getObjectType();
			// we create the right key for the value contained in this change:
			// first make the default prefix, in this case we take a simple form 'system_data\tsystem_data\tthin_provisioning\t[0]' :
			// remove the editorObject name from it  
			prefix = prefix.replaceFirst("[^\\.]*\\.[^\\.]*\\.", "");
			//replace all .1. with .[1]. -> this is only for compatibility with the existing format
			prefix = prefix.replaceAll("([0-9]+)", "[$1\\]").replaceAll("\\.", "\t");
			//now we have this format : system_data\tsystem_data\tthin_provisioning  ->  add now the inner_id to it
			prefix += "\t[" + elementId + "]";
			//now this is the right prefix, but we have to check if some of the items in the prefix need a replacement for their constant names 
			prefixSB = new StringBuilder();
			String[] parts = prefix.split("\t");
			// Each part found in changesConstsMapping is replaced by its mapped name. The result
			// always ends with a tab, ready to be joined with a column name.
			for (String part : parts) {
				if (changesConstsMapping.containsKey(part)) {
					prefixSB.append(changesConstsMapping.get(part));
				} else {
					prefixSB.append(part);
				}
				prefixSB.append("\t");
			}
			
			return prefixSB.toString();
		} else {
			//we have a simple column in this case, no prefix is needed
			return "";
		}
	}
	
	/**
	 * Inserts the key and its value to the specified object properties map.
	 * If the key isn't a simple one, meaning it has at least two levels, then the method adds a 
	 * another key value pair to the map, where the key is the one level key, and the value is a
	 * new map with the children objects details added.
	 * This method is recursively called in this case till the last level is reached,
	 * where the key is a simple one, while the value is added as a simple string value.
	 * @param key : the key to be inserted to the map  
	 * @param value : the value to be inserted to the map, currently a string
	 * @param objectProperties : the current map
	 */
	protected void addValue(String key, String value, Map objectProperties) {
		int separatorPos = key.indexOf("\t");
		if (separatorPos == -1) {
			//simple key !
			objectProperties.put(key, new MsmsStringValue(value));
		} else {
			//complex key !
			String id = getKeyId(key); 
			MsmsCollectionValue childrenCollection = null;
			String keyPrefix = key.substring(0, separatorPos);
			if (objectProperties.containsKey(keyPrefix)) {
				//the prefix already was found, there is a map, or a list with the same prefix
				childrenCollection = (MsmsCollectionValue) objectProperties.get(keyPrefix);
				//now, search for the right inner map
				Map sameMap = findAMapWithTheSameId(id, childrenCollection);
				// When no inner map matches the id, a new one carrying the id is appended to the
				// collection.
				if (sameMap == null) {
					sameMap = new HashMap();
					addIdAndReturnKeySuffix(key, sameMap);
					childrenCollection.add(sameMap);
				}
				//now recursively add to the inner map
				addValue(getKeySuffix(key), value, sameMap);
			} else {
				childrenCollection = new MsmsCollectionValue();
				objectProperties.put(keyPrefix, childrenCollection);
				Map insideMap = new HashMap();
				String strippedKey = addIdAndReturnKeySuffix(key, insideMap);
				childrenCollection.add(insideMap);
				//now recursively add to the inner map
				addValue(strippedKey, value, insideMap);
			}
		}
	}

	protected Map<String, IMsmsParameterValue> findAMapWithTheSameId(String id, MsmsCollectionValue collection) {
		Collection<Map<String, IMsmsParameterValue>> mapsCollection = (Collection<Map<String, IMsmsParameterValue>>) collection.getValue();
		// Without an id the first map is taken. An empty collection makes next() throw
		// NoSuchElementException.
		if (id == null) {
			//return the first one, we assume there is only one in this case
			return mapsCollection.iterator().next(); 
		} else {
			for (Map<String, IMsmsParameterValue> currentMap : mapsCollection) {
				if ((currentMap.get("id") != null) && (((Object) currentMap.get("id")).equals(id))) {
					return currentMap;
				}
			}
		}
		return null;
	}
	
	protected String addIdAndReturnKeySuffix(String key, Map<String, IMsmsParameterValue> childrenMap) {
		//if this key is the one that contains the id, add it now to the new created map
		String idValue = getKeyId(key); 
		if (idValue != null) {
			childrenMap.put("id", new MsmsStringValue(idValue));
		} 
		return getKeySuffix(key);
	}
	
	protected String createEventId(String machineName) {
		return machineName + "~";
	}
	
	@Override
	public Map<String, IMsmsParameterValue> readObjectById(String machineName,
			DbObjectTypeEnum dbObjectType, String objectId) throws Exception {
		Map<String, Map<String, IMsmsParameterValue>> object = getObjectsFromDb(machineName, dbObjectType, objectId, null, null);
		// A missing object yields an empty map rather than null.
		if (object == null || object.size() == 0) {
			//not found
			return new HashMap<String, IMsmsParameterValue>();
		} else {
			return object.get(getColumnName(machineName, objectId));
		}
	}
	
	@Override
	public Map<String, Map<String, IMsmsParameterValue>> readObjects(String machineName, DbObjectTypeEnum dbObjectType) throws Exception {
		getLog().debug("reading from :" + machineName);
		SortedMap<String, Map<String, IMsmsParameterValue>> results = getObjectsFromDb(machineName, dbObjectType, null, null, null);
		return results;
	}
	
	/**
	 * Reads all contained objects. It assumes all of them are of a uniform nature (ia - they all have the same set of columns, or attributes).
	 * If the object contains a child object collection (list or set), we assume the inner collection is uniform, so to speak, 
	 * and that all of its elements have the same attributes again.  
	 */
	@Override
	public SortedMap<String, Map<String, IMsmsParameterValue>> readObjects(String machineName, DbObjectTypeEnum dbObjectType, Filter filter) throws Exception {
		getLog().debug("reading from :" + machineName);
		CassQuerySpec spec = (CassQuerySpec) filter.getQueryFilter(this.getClass());
		SortedMap<String, Map<String, IMsmsParameterValue>> results;
		// Without a query spec the whole object type is read, and the filter predicate alone
		// narrows it below.
		if (spec != null) {
			results = getObjectsFromDb(machineName, dbObjectType, null, spec.from, spec.to);
		} else {
			results = getObjectsFromDb(machineName, dbObjectType, null, null, null);
		}
		
		// Perform secondary filtering once the data has been retrieved from the DB (if needed). 
		// This will allow to be aware of the internal "id" values generated by this class.
		return filterMap(results, filter);
	}
	
	protected abstract SortedMap<String, Map<String, IMsmsParameterValue>> getObjectsFromDb(
			String machineName, DbObjectTypeEnum dbObjectType, String objectId, String from, String to);

	private static final ElementHandler theElementHandler = new ElementHandler() {

		@Override
		public void handleElement(Element element,
				Map<String, String> objectPropertiesMap, String keyPrefix) {
			AbstractCass.handleElement(element, objectPropertiesMap, keyPrefix);
		}
	};
	
	@Override
	public ElementHandler getElementHandler() {
		return theElementHandler;
	}
    
	/**
	 * Returns the key that describes the position in the hierarchical tree of the assigned level.
	 * The key is unique form the children of the specified element. In the case of a single element (eg - an object with
	 * no id that be used only once), the method is invoked with an null id.
	 *
	 * @param elementName : required, the element name
	 * @param idAtt : optional, the object id
	 * @param valueAtt : is relevant to leaf elements, which are simple - when this value is specified, then it's a leaf,
	 * otherwise it is an internal node.
	 * @param level : the current level
	 * @return the key without a prefix of parents names
	 */
	@Override
	public String getKey(String elementName, String idAtt, String valueAtt, int level) {
		// Level 0 is the root: "value" for a leaf, otherwise empty. Deeper levels start with a tab
		// so they can be appended to the parent key. For example getKey("pool","3","x",2) gives
		// "\tpool\t[3]\tvalue". The "\tvalue" suffix is added only when an id is present.
		if (level == 0) {
			if (valueAtt != null) {
				return "value";
			} else {
				return "";
			}
		}
		String key = "";
		if (level > 1) {
			key = "\t";
		}
		key += elementName;
		if (idAtt != null) {
			key += "\t[" + idAtt + "]";
			if (valueAtt != null) {
				key += "\tvalue"; 
			}
		}
		return key;
	}
	
	@Override
	public String getKeyForObjectId() {
		return "id";
	}
	
	@Override
	public String getObjectId(String elementName, String idAtt, String valueAtt) {
		if (idAtt != null) {
			return idAtt;
		}
		// Objects without an id share the id "0".
		return "0";
	}
	
	/**
	 * Handles each element and prepares a metadata of the object in the form of a map of strings
	 * In this case, we want to create a map that is later transformed into a supercolumn. In
	 * order to do this we create a map that describes (the inner keys) of this supercolumn
	 */
	public static void handleElement(Element element, Map<String, String> objectPropertiesMap, String keyPrefix) {
		//if this element is an internal one or not - in the second case we just add the value to the map and finish
		if (element.getAttributeValue("value") != null) {
			//just add the value to the map
			handleLeafElement(element, objectPropertiesMap, keyPrefix);
		} else {
			keyPrefix += getElementNameWithId(element) + "\t";
			//go and inspect all its children
			List<Element> innerElementsList = XMLMachine.getXmlparser().getAllSonElements(element);
			for (Element objectElement : innerElementsList) {
				handleElement(objectElement, objectPropertiesMap, keyPrefix);
			}
		}
	}

	private static String getElementNameWithId(Element element) {
		String key = element.getName();
		if (element.getAttributeValue("id") != null) {
			key += "\t[" + element.getAttributeValue("id") + "]";
			if (element.getAttributeValue("value") != null) {
				key += "\tvalue"; 
			}
		}
		return key;
	}
	
	private static void handleLeafElement(Element leaf, Map<String, String> objectPropertiesMap, String keyPrefix) {
		String key = keyPrefix + getElementNameWithId(leaf);
		objectPropertiesMap.put(key, leaf.getAttributeValue("value"));
		backupIdInnerElement(key, leaf.getAttributeValue("value"), objectPropertiesMap);
	}
	
	private static void backupIdInnerElement(String key, String attributeValue, Map<String, String> objectPropertiesMap) {
		// in case the internal element is id, than we remember it for case where we want to
		// extract the inner elements of this object 
		if (key.equals("id")) {
			objectPropertiesMap.put("msms_backup_id_attr", attributeValue);
		}
	}
	
	protected String createRowKey(String machineName) {
		return new StringBuilder(machineName)
			.append(getKeySeparator())
			.toString();
	}
	
	@Override
	public Filter createFilter(Object... parameters) {
		Object theParameter;
		// Between one and three parameters are accepted, in the order field name, optional from,
		// optional to. Any other count throws RuntimeException.
		if (parameters.length < 1 || parameters.length > 3) {
			throw new RuntimeException("can't create a filter with the specified parameters: " + parameters);
		}
		
		/* We assume the following format: field name, optional from and to values.
		 */
		
		theParameter = parameters[0];
		theParameter.toString();
		
		String from = null;
		if (parameters.length > 1) {
			theParameter = parameters[1];
			from = theParameter.toString();
		}
		
		String to = null;
		if (parameters.length > 2) {
			theParameter = parameters[2];
			to = theParameter.toString();
		}
		
		return new Filter() {
			
			@SuppressWarnings("rawtypes")
			@Override
			public Object getQueryFilter(Class c) {
				return null;
			}
			
			@Override
			public boolean predicate(Map<String, IMsmsParameterValue> object) {
				return true;
			}
		};
	}
	
	private SortedMap<String, Map<String, IMsmsParameterValue>> filterMap(Map<String, Map<String, IMsmsParameterValue>> objects, Filter filter) {
		// The results are ordered by NumericType.comp rather than natural String order. Only
		// objects accepted by the filter's predicate are kept.
		SortedMap<String, Map<String, IMsmsParameterValue>> results = new TreeMap<String, Map<String, IMsmsParameterValue>>(comparator);
		
		for (String key : objects.keySet()) {
			Map<String, IMsmsParameterValue> object = objects.get(key);
			if (filter.predicate(object)) {
				results.put(key, object);
			}
		}
		
		return results;
	}
	
	protected abstract Map<String, String> getSuperColumn(String tableName,
			String columnName, String machineName);
	
	protected abstract void insertSuperColumn(String tableName, String columnName, String machineName, Map<String, String> sysProperties) throws DbException;
	
	@Override
	public Map<String, String> getSystemParams(String machineName) {
		return getSuperColumn("SYSTEM_PARAMETERS", machineName, machineName);
	}
	
	/**
	 * Returns the array data, or the elements that participate in the assigned change object.
	 * Different types of change objects have the changes data expressed in different formats.
	 * This method receives such a change object, identifies its format, and returns the information of elements
	 * and values that changed, in a map that contains the elements' names as keys, and the values as... values of course.
	 * @param change : the change element received from the navigator
	 * @return a map that contains the names of the elements that have been changed, and their respective values, as map keys and values.
	 */
	public Map<String,String> getChangeEntries(ChangeObject change){
		//get the XML related information
		Element dataElement = (Element) change.getObjectData();
		Map<String, String> changeEntriesMap = new HashMap<String, String>();
		//exclude its attributes , and proceed to inspect its children
		List<Element> dataSubElementsList = XMLMachine.getXmlparser().getAllSonElements(dataElement);
		for (Element subElement : dataSubElementsList) {
			handleElement(subElement, changeEntriesMap, "");
		}
		return changeEntriesMap;
	}
	
	@Override
	public Set<DbObjectTypeEnum> updateDB(SystemResponseData changesData, SystemState system) throws DbException{
		// One timestamp is taken for the whole batch and passed to every write, so all changes in
		// this update share it.
		long time = System.currentTimeMillis();
    	boolean debugIsUpdate = false;
    	// Holds the object types with at least one failed change. Several failures of the same
    	// type collapse into one entry.
    	Set<DbObjectTypeEnum> failedChanges = new HashSet<DbObjectTypeEnum>();
    	try {
	    	for (ChangeObject c : (Collection<ChangeObject>) changesData.getObjects()) {
	    		DbObjectTypeEnum dbObjectType = getChangeObjectType(c);
	    		if (dbObjectType == null) {
	    			getLog().debug("Unrecognized change object: " + c.getObjectType());
	    		}
	    		ChangeObjectTypeEnum changeType = ChangeObjectTypeEnum.getChangeType(c.getChangeType());
	    		String machineName = system.getMachineId();
	    		String superColumnName = getColumnName(machineName, c.getObjectID());
	    		if (dbObjectType != null) {
	    			IObjectActions objectActions = dbObjectType.getObjectActions(true);
	    			String key = createRowKey(machineName);
	    			boolean changeProcessedSuccessfully = true;
	    			switch(changeType) {
	    				case ELEMENT_ADDED :
							// in this case we have to create a whole new supercolumn with the data in this change
							changeProcessedSuccessfully = objectActions.objectChanged(c, system, superColumnName,  key, c.getChangeID(), newRecordHandler(), time);
	    					break;
	    				case ELEMENT_CHANGED :
	    					changeProcessedSuccessfully = objectActions.objectChanged(c, system ,superColumnName,  key, c.getChangeID(), newRecordHandler(), time);
	    					break;
	    				case ELEMENT_REMOVED :
	    					changeProcessedSuccessfully = objectActions.objectRemoved(c, system, superColumnName, key, newRecordHandler(), time);
	    					debugIsUpdate = true;
	    					break;
	    				case ARRAY_ELEMENT_CHANGED:
	    					changeProcessedSuccessfully = objectActions.objectChanged(c, system, superColumnName, key, c.getChangeID(), newRecordHandler(), time);
	    					break;
	    				case NODE_CHANGED:
	    					// used to change objects that contain array of elements 
	    					changeProcessedSuccessfully = objectActions.objectChanged(c, system, superColumnName, key, c.getChangeID(), newRecordHandler(), time);
	    					break;
	    				// An unknown change type leaves changeProcessedSuccessfully true, so it is
	    				// logged but not reported among the failed types.
	    				default:
	    					// the type of this change is unknown
	    					getLog().error("Unrecognized change: id: " + c.getChangeID() + ", type: " + c.getChangeType());
	    					break;
	    			}
	    			if (!changeProcessedSuccessfully) {
	    				failedChanges.add(dbObjectType);
	    			}
	    		}
	    		// This runs once for every change object and passes the whole response each time.
	    		// It also runs for changes whose object type was not recognized.
	    		addChangeData(changesData, machineName);
	    	}
    	return failedChanges; 
    	} finally {
    		if (debugIsUpdate)
    			getLog().debug("Update DB finished");
    		getLog().debug("Update DB took: " + (System.currentTimeMillis() - time) + " ms");
    	}
    }

	protected abstract void addChangeData(SystemResponseData changesData, String machineName)
			throws DbException;
	
	protected abstract IRecordsHandler newRecordHandler();
	
	/**
	 * Creates a new super column with the specified name and columns.
	 * 
	 */
	protected abstract SC newSuperColumn(String name, List<C> columns);
	
	/**
	 * Creates a new column and returns it.
	 */
	protected abstract C newColumn(String name, String value, long time);
	
	protected SC createScFromObject(String machineName, long time, Map<String,String> curObject, String objectId) {
		List<C> lstColumn = new ArrayList<C>();
		for (Map.Entry<String, String> curAttribute : curObject.entrySet()) {
			lstColumn.add(newColumn(curAttribute.getKey(), curAttribute.getValue(), time));
		}
		return newSuperColumn(getColumnName(machineName, objectId), lstColumn);
	}
	public abstract class ARecordsHandler implements com.obtaren.msms.db.DBUtils.IRecordsHandler
	{
		
		
		@Override
		public String getRowKeySeparator() {
			return ROW_KEY_SEPARATOR;
		}
		

		@Override
		public String createRowKey(String machineName) {
			return new StringBuilder(machineName)
				.append(AbstractCass.this.getKeySeparator())
				.toString();
		}
		
		@Override
		public Map<String, String> getChangeEntries(ChangeObject c) {
			// Uses change data already prepared on the change object, and parses its XML only when
			// none is present.
			Map<String, String> changeEntriesMap = c.getData();
			if (changeEntriesMap != null) {
				return changeEntriesMap;
			}
			return AbstractCass.this.getChangeEntries(c);
		}

	}

	

	@Override
	public void cleanOldStoredChanges(String machineName) {
		// nothing to clean
	}
	
	private static final String STATUS_SUPERCOLUMN = "machine_status";
	
	private static final String UNCLEARED_EVENTS_COUNT_SUPERCOLUMN = "uncleared_events_count";
	
	private static final String POOLS_UTILIZATION_VALUE = "pools_utilization_value";
	private static final String POOLS_UTILIZATION_SEVERITY = "pools_utilization_severity";
	private static final String POOLS_UTILIZATION = "pools_utilization";
	private static final String INFORMATIONAL_USAGE_LEVEL = "0";
	private static final String LAST_UNCLEARED_EVENT_CHANGE_COL_NAME = "last_uncleared_events_change_index";
	
	
	private void updateEventsCount(String machineName) throws DbException {
		IRecordsHandler recordsHandler = newRecordHandler();
		String columnName = generateRowCompoundName(UNCLEARED_EVENTS_COUNT_SUPERCOLUMN, UNCLEARED_EVENTS_COUNT_SUPERCOLUMN, machineName, DbObjectTypeEnum.SYSTEMS_SUMMARY, recordsHandler);
		Map<String, String> superColumn = getSuperColumn(DbObjectTypeEnum.SYSTEMS_SUMMARY.getDBName(), columnName, machineName);
		if (superColumn == null) {
			superColumn = new HashMap<String, String>();
		}
		int unclearedEventsCount = 0;
		// get the inner map of events of this system
		Map<String, Map<String, String>> unclearedEvents = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.ALERTING_EVENTS.getDBName());
		if (unclearedEvents != null) {
			// A missing events map counts as zero uncleared events.
			unclearedEventsCount = unclearedEvents.size();
		}
		superColumn.put(UNCLEARED_EVENTS_COUNT_SUPERCOLUMN, String.valueOf(unclearedEventsCount));
		superColumn.put(MACHINE_ID, machineName);
		// create the updated column
		insertSuperColumn(DbObjectTypeEnum.SYSTEMS_SUMMARY.getDBName(), columnName, createRowKey(machineName), superColumn);
	}
	
	
	
	private static final String SYSTEM_DATA_SUPERCOLUMN = "system_data";
	private static final String E_LICENSE_STATUS_COL_NAME = "elicense_status";
	private static final String FLASH_CACHING_COL_NAME = "flash_caching";
	
	private void updateSystemData(String machineName, SystemState systemState) throws DbException {
		IRecordsHandler recordsHandler = newRecordHandler();
		String columnName = generateRowCompoundName(SYSTEM_DATA_SUPERCOLUMN, SYSTEM_DATA_SUPERCOLUMN, machineName, DbObjectTypeEnum.SYSTEMS_SUMMARY, recordsHandler);
		Map<String, String> superColumn = getSuperColumn(DbObjectTypeEnum.SYSTEMS_SUMMARY.getDBName(), columnName, machineName);
		if (superColumn == null) {
			superColumn = new HashMap<String, String>();
		}
		addVersionAndUserInfo(systemState, superColumn);
		updateSystemName(machineName, recordsHandler, superColumn);
		// The supercolumn is read, modified and written back, so fields skipped here keep their
		// previously stored values. Version, user info and name are refreshed in every state; the
		// rest only when LOADED.
		if (systemState.getState() == MonitoringState.State.LOADED){
			// update this part only when the system is in loaded state !
			updateIops(machineName, recordsHandler, superColumn);
			updateWorkingFansCount(machineName, recordsHandler, superColumn);
			updateMachineUtilization(machineName, recordsHandler, superColumn);
			updatePoolsUtilization(machineName, recordsHandler, superColumn);
			updateVolumesCount(machineName, recordsHandler, superColumn);
			updateSnapshotsCount(machineName, recordsHandler, superColumn);
			updateHostsCount(machineName, recordsHandler, superColumn);
			updateObjectsCounts(machineName, recordsHandler, superColumn);
			updateMaintenanceUrgency(machineName, recordsHandler,superColumn);
			updateUnclearedEventsChangeIndex(systemState, superColumn);
			updateELicenseStatus(machineName, recordsHandler, superColumn);
			updateFlashCaching(machineName, recordsHandler, superColumn);
			updateConfigEntries(machineName, recordsHandler, superColumn);
			updateCompression(machineName, recordsHandler, superColumn);
			updateDomainAccess(systemState, recordsHandler, superColumn);
			updateTime(machineName, recordsHandler, superColumn);
			updatePoolThresholds(machineName, recordsHandler, superColumn);
			// when the data was last read from the system (shown while it is offline)
			superColumn.put("recent_update_time", String.valueOf(System.currentTimeMillis()));
		}
		// create the updated column
		insertSuperColumn(DbObjectTypeEnum.SYSTEMS_SUMMARY.getDBName(), columnName, createRowKey(machineName), superColumn);
	}
	
	private void updateFlashCaching(String machineName, IRecordsHandler recordsHandler,
			Map<String, String> superColumn) {
		
		try {
			// the GUI reads the flash caching state as ssd_caching
			String flashCaching = getStates(machineName, recordsHandler).get(FLASH_CACHING_COL_NAME);
			if (flashCaching != null) {
				superColumn.put("ssd_caching", flashCaching);
			}
		} catch (Exception e) {
			log.debug("Failed to update "+ FLASH_CACHING_COL_NAME +"  |" + machineName + "| " + e.getMessage(), e);
			e .printStackTrace();
		}
		
	}

	/** The system's states by category, from the state_list elements (category, value). */
	private Map<String, String> getStates(String machineName, IRecordsHandler recordsHandler) throws DbException {
		Map<String, String> states = new HashMap<String, String>();
		Map<String, Map<String, String>> stateElements = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.STATE.getDBName());
		if (stateElements != null) {
			for (Map<String, String> element : stateElements.values()) {
				states.put(element.get("category"), element.get("value"));
			}
		}
		return states;
	}

	/** time_list fields and the summary keys the GUI reads the system's zone and clock under. */
	private static final String[][] TIME_KEYS = {{"timezone", "timezone"}, {"time", "time"}, {"date", "date"}, {"utc_time", "utc_Time_Of_TimeGet"}};

	private void updateTime(String machineName, IRecordsHandler recordsHandler, Map<String, String> superColumn) throws DbException {
		Map<String, Map<String, String>> times = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.TIME.getDBName());
		if (times != null && !times.isEmpty()) {
			Map<String, String> time = times.values().iterator().next();
			for (String[] key : TIME_KEYS) {
				if (time.get(key[0]) != null) {
					superColumn.put(key[1], time.get(key[0]));
				}
			}
		}
	}

	/**
	 * The pool usage thresholds of the system's event definitions, under the event code: the
	 * values (percent or none) by severity id, informational first, comma-separated.
	 */
	private void updatePoolThresholds(String machineName, IRecordsHandler recordsHandler, Map<String, String> superColumn) throws DbException {
		Map<String, Map<String, String>> defs = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.EVENT_CODE_DEF.getDBName());
		if (defs == null) {
			return;
		}
		for (Map<String, String> def : defs.values()) {
			String code = def.get("code");
			if ("STORAGE_POOL_VOLUME_USAGE_INCREASED".equals(code) || "STORAGE_POOL_SNAPSHOT_USAGE_INCREASED".equals(code)) {
				TreeMap<Integer, String> bySeverity = new TreeMap<Integer, String>();
				for (Map.Entry<String, String> field : def.entrySet()) {
					if (field.getKey().startsWith("thresholds") && field.getKey().endsWith("value")) {
						bySeverity.put(Integer.valueOf(field.getKey().split("[\\[\\]]")[1]), field.getValue());
					}
				}
				superColumn.put(code, String.join(",", bySeverity.values()));
			}
		}
	}

	private void updateELicenseStatus(String machineName, IRecordsHandler recordsHandler,
			Map<String, String> superColumn) {
		try {

			String elicenseStatus = "";
			Map<String, Map<String, String>> elicenseStatusElem = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.ELICENSE_STATUS.getDBName());
			if ((elicenseStatusElem != null) && (elicenseStatusElem.size() > 0)) {
				// get the elicense status value from the elicense status object
				Map<String, String> elicenseStatusMap = elicenseStatusElem.values().iterator().next();
				elicenseStatus = elicenseStatusMap.get("status");						
				}
			// With no elicense element, an empty status is stored. Otherwise the first element's
			// "status" is used.
			superColumn.put(E_LICENSE_STATUS_COL_NAME, elicenseStatus);
		} catch (Exception e) {
			log.debug("Failed to update "+ E_LICENSE_STATUS_COL_NAME +"  |" + machineName + "| " + e.getMessage(), e);
			e .printStackTrace();
		}

	}

	private void updateUnclearedEventsChangeIndex(SystemState systemState, Map<String, String> superColumn) {
		superColumn.put(LAST_UNCLEARED_EVENT_CHANGE_COL_NAME, systemState.getUnclearEventsChangeIndex());
	}

	private void updateMaintenanceUrgency(String machineName, IRecordsHandler recordsHandler,
			Map<String, String> superColumn) {
		try {
			Map<String, Map<String, String>> systemStatusElements = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.SYSTEM_STATUS.getDBName());
			if (systemStatusElements == null || systemStatusElements.size() == 0) {
				log.debug("Failed to update maintenance_urgency  |" + machineName + "| doesnt have system_status");
				// Without a system status, maintenance_urgency keeps whatever value was stored
				// before.
				return;
			}
			Map<String,String> systemStatusMap = systemStatusElements.values().iterator().next();
			String maintenanceUrgency = systemStatusMap.get("maintenance_urgency");
			superColumn.put("maintenance_urgency", maintenanceUrgency ==  null ? "" : maintenanceUrgency);
		} catch (Exception e) {
			log.debug("Failed to update maintenance_urgency  |" + machineName + "| " + e.getMessage(), e);
			e .printStackTrace();
		}
		
	}

	private void updateVolumesCount(String machineName, IRecordsHandler recordsHandler, 
			Map<String, String> superColumn) throws DbException {
		try {
			int volumeCount = 0;
			// get the inner map of volumes of this system
			Map<String, Map<String, String>> volumes = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.VOLUME.getDBName());
			if (volumes != null) {
				volumeCount = volumes.size();
			}
			superColumn.put("volumes_count", String.valueOf(volumeCount));
		} catch (Exception e) {
			log.error("Failed to update volumes count |" + machineName + "| " + e.getMessage(), e);
			System.err.println("Failed to update volumes count |" + machineName + "| " + e.getMessage());
			e .printStackTrace();
		}
	}

	private void updateSnapshotsCount(String machineName, IRecordsHandler recordsHandler, 
			Map<String, String> superColumn) throws DbException {
		
		try {
			int snapshotCount = 0;
			// get the inner map of volumes of this system
			Map<String, Map<String, String>> volumes = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.VOLUME.getDBName());
			
			if (volumes != null) {
				for(Map<String, String> vol : volumes.values()){
					String masterID = vol.get("master_id");
					// A volume counts as a snapshot when its master_id is neither empty nor "0".
					if (!Util.isEmpty(masterID) && !masterID.equals("0")){
						snapshotCount++;
					}
				}
			}
			superColumn.put("snapshots_count", String.valueOf(snapshotCount));
		} catch (Exception e) {
			System.err.println("Failed to update volusnapshotsmes count |" + machineName + "| " + e.getMessage());
			log.error("Failed to update volusnapshotsmes count |" + machineName + "| " + e.getMessage(), e);
			e .printStackTrace();
		}
		
	}
	private void updateHostsCount(String machineName, IRecordsHandler recordsHandler, 
			Map<String, String> superColumn) throws DbException {
		try {
			int hostCount = 0;
			// get the inner map of hosts of this system
			Map<String, Map<String, String>> hosts = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.HOST.getDBName());
			if (hosts != null) {
				hostCount = hosts.size();
			}
			
			superColumn.put("hosts_count", String.valueOf(hostCount));
			
		} catch (Exception e) {
			System.err.println("Failed to update hosts count |" + machineName + "| " + e.getMessage());
			log.error("Failed to update hosts count |" + machineName + "| " + e.getMessage(), e);
			e .printStackTrace();
		}
	}
	
	/** The other object counts the GUI reads from the summary (its SystemsSummaryThread.ObjectsCount names). */
	private static final Object[][] OBJECTS_COUNTS = {{"pools_count", DbObjectTypeEnum.POOL}, {"clusters_count", DbObjectTypeEnum.CLUSTER},
			{"consistency_groups_count", DbObjectTypeEnum.CONSISTENCY_GROUP}, {"perf_classes_count", DbObjectTypeEnum.PERF_CLASS},
			{"mirrors_count", DbObjectTypeEnum.REMOTE_MIRROR}, {"data_migrations_count", DbObjectTypeEnum.DATA_MIGRATION},
			{"targets", DbObjectTypeEnum.TARGET}, {"users_count", DbObjectTypeEnum.USER}, {"user_groups_count", DbObjectTypeEnum.USER_GROUP},
			{"smtp_gateways_count", DbObjectTypeEnum.SMTPGW}, {"sms_gateways_count", DbObjectTypeEnum.SMSGW}, {"rules_count", DbObjectTypeEnum.RULE},
			{"dests_count", DbObjectTypeEnum.DEST}, {"destination_groups_count", DbObjectTypeEnum.DESTINATION_GROUP},
			{"ip_interfaces_count", DbObjectTypeEnum.IPINTERFACE}, {"ports_count", DbObjectTypeEnum.PORT},
			{"support_centers_count", DbObjectTypeEnum.SUPPORT_CENTER}, {"olvm_count", DbObjectTypeEnum.OLVM}};
	/** The counts of managed objects (managed=yes), whole system and user's domains, by type. */
	private static final Object[][] MANAGED_COUNTS = {{"managed_volumes_count", "managed_volumes_domain_count", DbObjectTypeEnum.VOLUME},
			{"managed_pools_count", "managed_domain_pools_count", DbObjectTypeEnum.POOL},
			{"managed_consistency_groups_count", "managed_consistency_groups_domain_count", DbObjectTypeEnum.CONSISTENCY_GROUP}};

	private void updateObjectsCounts(String machineName, IRecordsHandler recordsHandler, Map<String, String> superColumn) throws DbException {
		for (Object[] count : OBJECTS_COUNTS) {
			Map<String, Map<String, String>> objects = recordsHandler.getElements(createRowKey(machineName), ((DbObjectTypeEnum) count[1]).getDBName());
			superColumn.put((String) count[0], String.valueOf(objects == null ? 0 : objects.size()));
		}
		// the lists are read with the user's own account, so they hold the objects of the user's domains
		for (String type : new String[] {"hosts", "volumes", "snapshots", "pools", "consistency_groups"}) {
			if (superColumn.get(type + "_count") != null) {
				superColumn.put(type + "_domain_count", superColumn.get(type + "_count"));
			}
		}
		for (Object[] count : MANAGED_COUNTS) {
			Map<String, Map<String, String>> objects = recordsHandler.getElements(createRowKey(machineName), ((DbObjectTypeEnum) count[2]).getDBName());
			int managed = 0;
			for (Map<String, String> object : objects == null ? new ArrayList<Map<String, String>>() : objects.values()) {
				managed += "yes".equals(object.get("managed")) ? 1 : 0;
			}
			superColumn.put((String) count[0], String.valueOf(managed));
			superColumn.put((String) count[1], String.valueOf(managed));
		}
	}

	private void updateMachineUtilization(String machineName, IRecordsHandler recordsHandler,
			Map<String, String> superColumn) throws DbException {
		getLog().trace(machineName + ":" + superColumn);
		try {
			double usedCapacity = 0d;
			String hard= "";
			String soft = "";
			String freeHard = "";
			String freeSoft= "";
					
			Map<String, Map<String, String>> systemStatus = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.SYSTEM_STATUS.getDBName());
			getLog().debug("systemStatus: " + systemStatus);
			if (systemStatus != null){
				// get the system capacity values
				for(Map<String, String> statusValues : systemStatus.values()){
					hard = statusValues.get("capacity\thard");
					soft = statusValues.get("capacity\tsoft");
					freeHard = statusValues.get("capacity\tfree_hard");
					freeSoft = statusValues.get("capacity\tfree_soft");
					break;
				}
			}
			// now sum up the used capacity
			Map<String, Map<String, String>> pools = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.POOL.getDBName());
			//get the pool's utilization
			for(Map<String, String> pool :  pools.values()){
				// Used capacity is the sum of volume and snapshot usage over all pools. A null
				// pools map or a missing field throws, and the catch below leaves every capacity
				// field unchanged.
				usedCapacity = usedCapacity + Double.valueOf(pool.get("used_by_volumes")) + Double.valueOf(pool.get("used_by_snapshots"));
			}
			
			
			superColumn.put("system_used_capacity", String.valueOf(usedCapacity));
			superColumn.put("system_hard_capacity", hard);
			superColumn.put("system_soft_capacity", soft);
			superColumn.put("system_free_hard_capacity", freeHard);
			superColumn.put("system_free_soft_capacity", freeSoft);
			
		} catch (Exception e) {
			System.err.println("Failed to update utilization of |" + machineName + "| " + e.getMessage());
			log.error("Failed to update utilization of |" + machineName + "| " + e.getMessage(), e);
			e .printStackTrace();
		}
		
	}
	
	private void updatePoolsUtilization(String machineName, IRecordsHandler recordsHandler, 
			Map<String, String> superColumn) throws DbException {
		
		
		String highPoolsUtilizationNamesList = "";
		String highPoolsUtilizationValueList = "";
		String highPoolsUtilizationThresholdList = "";
		NavigableMap<Double, String> thresholds = getLowestPoolsUtilizationValue(machineName, recordsHandler);
	
		//get the pool's utilization
		Map<String, Map<String, String>> pools = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.POOL.getDBName());
		for(Map<String, String> pool :  pools.values()){
			double poolUtilization = getPoolUtilization(pool);
			SortedMap<Double, String> exceeded = getExceededThreshold(thresholds, poolUtilization);
			// A pool is reported only when it reaches a threshold above the default category: no
			// threshold reached, or only the "0" threshold reached, skips it. For example, with
			// thresholds {50:"0", 70:"1", 90:"2"}, a pool at 85 matches {50:"0", 70:"1"} and is
			// reported with severity "1", the value at the highest reached key. A pool at 60
			// matches only {50:"0"} and a pool at 40 matches nothing, so both are skipped.
			if (exceeded.isEmpty() || (exceeded.size() == 1 && exceeded.values().contains(INFORMATIONAL_USAGE_LEVEL)) ) continue;//category 0 is a default category, no need to highlight this 
			highPoolsUtilizationNamesList += "," + pool.get("name");
			highPoolsUtilizationValueList += "," + poolUtilization;
			highPoolsUtilizationThresholdList += "," + exceeded.get(exceeded.lastKey());
		}
		// Every entry above was added with a leading comma, so the first comma of each list is
		// stripped. The three lists stay index-aligned, for example "A,C", "85.0,92.5", "1,2".
		if (!highPoolsUtilizationNamesList.isEmpty()) {
			highPoolsUtilizationNamesList = highPoolsUtilizationNamesList.replaceFirst(",", "");
			highPoolsUtilizationThresholdList = highPoolsUtilizationThresholdList.replaceFirst(",", "");
			highPoolsUtilizationValueList = highPoolsUtilizationValueList.replaceFirst(",", "");
		}
		log.debug("pools_utilization of |" + machineName + "|: " + highPoolsUtilizationNamesList);
		superColumn.put(POOLS_UTILIZATION, highPoolsUtilizationNamesList);
		superColumn.put(POOLS_UTILIZATION_VALUE, highPoolsUtilizationValueList);
		superColumn.put(POOLS_UTILIZATION_SEVERITY, highPoolsUtilizationThresholdList);
	}
	
	/**
	 * Returns a map of thresholds (string) that have been exceeded by the specified pool utilization (a double), 
	 * @param thresholds : a map of the pools thresholds values and their severities
	 * @param poolUtilization : the utilization of the specified pool (as percentage)
	 * @return a map of all the readings, those having a value bigger than the utilization precentage are excluded.
	 */
	private static SortedMap<Double, String> getExceededThreshold(NavigableMap<Double, String> thresholds, double poolUtilization) {
		// Takes every threshold from 0 up to and including the utilization. The caller reads the
		// severity of the highest key, so a utilization exactly equal to a threshold counts as
		// reaching it.
		SortedMap<Double, String> exceeded = thresholds.subMap(new Double(0), true, new Double(poolUtilization), true);
		return exceeded;
	}
	
	
	private static double getPoolUtilization(Map<String,String> pool) {
		try{
			double size = Double.valueOf(pool.get("hard_size"));
			double usedSize = Double.valueOf(pool.get("used_by_volumes")) + Double.valueOf(pool.get("used_by_snapshots"));
			// The result is a percentage. For example hard_size 1000 with 600 used by volumes and
			// 100 used by snapshots gives 70.0. A hard_size of 0 gives Infinity or NaN rather than
			// an exception.
			return (usedSize/size)*100;
		} catch (NumberFormatException e) {
			System.err.println("Failed to calculate pool utilization for pool: " + pool + ", using 0");
			log.error("Failed to calculate pool utilization for pool: " + pool + ", using 0, " + e.getMessage(), e);
			e.printStackTrace();
			return 0;
		}
	}

	private NavigableMap<Double, String> getLowestPoolsUtilizationValue(String machineName, IRecordsHandler recordsHandler) throws DbException {
		Map<String, Map<String,String>> events = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.EVENT_DEF.getDBName());
		
		NavigableMap<Double, String> result = new TreeMap<Double, String>();
		for(Map<String, String> eventDef : events.values()){
			// Only the definition with this code contributes thresholds. Every event definition
			// must carry a "code", or this throws NullPointerException. The whole method also
			// needs getElements to return a non-null map.
			if (eventDef.get("code").equals("STORAGE_POOL_VOLUME_USAGE_INCREASED")){
				for(String key : eventDef.keySet()){
					if (key.startsWith("thresholds") && key.endsWith("value") && !eventDef.get(key).equals("none")){
						double value = Double.valueOf(eventDef.get(key));
						// Takes the text between the first pair of square brackets as the
						// priority. For example "thresholds\t[2]\tvalue" gives "2". A thresholds
						// key with no brackets ends in ArrayIndexOutOfBoundsException.
						String priority = key.split("[\\[\\]]")[1];
						//special case here, if we encounter another element with the same value, but lower priority, we ignore it !!!
						if (existsHigherPriorityThresholdWithSameValue(result, value, priority)){
							continue;
						}
						result.put(value, priority);
					}
				}
			}
		}
		if (result.isEmpty()) {
			log.debug("Did not find a pools utilization threshold for machine |" + machineName + "|, using 100");
			// With no usable thresholds, the single default {100:"none"} applies, so only pools at
			// or above 100 percent are reported, with severity "none".
			result.put(100d, "none");//sets the default value to 100
		}
		return result;
	}

	private boolean existsHigherPriorityThresholdWithSameValue(NavigableMap<Double, String> result, double value, String priority) {
		// Priorities are compared as strings, so "9" ranks above "10".
		return result.containsKey(value) && result.get(value).compareTo(priority) > 0;
	}
	
	
	private void updateSystemName(String machineName, IRecordsHandler recordsHandler, Map<String, String> superColumn) throws DbException {
		Map<String, Map<String,String>> machineConfig = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.CONFIG.getDBName());
		if (machineConfig != null){
			for(Map<String, String> singleConfig : machineConfig.values()){
				// Every config element must carry a "name", or this throws NullPointerException.
				// The first "system_name" entry wins.
				if (singleConfig.get("name").equals("system_name")){
					superColumn.put("system_name", singleConfig.get("value"));
					return;
				}
			}
		}
	}
	
	
	/**
	 * Config entries and the summary keys the GUI reads them under: whether the admin user still has
	 * its factory password (true or false), the encryption and compression states, the application
	 * admins' capabilities.
	 */
	private static final String[][] CONFIG_KEYS = {{"default_admin_password", "default_admin_password_check"},
			{"encryption_state", "encryption_state"}, {"compression_state", "compression_state"}, {"appadmin_capabilities", "appadmin_capabilities"}};

	private void updateConfigEntries(String machineName, IRecordsHandler recordsHandler, Map<String, String> superColumn) throws DbException {
		Map<String, Map<String, String>> machineConfig = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.CONFIG.getDBName());
		if (machineConfig != null) {
			for (Map<String, String> singleConfig : machineConfig.values()) {
				for (String[] key : CONFIG_KEYS) {
					if (key[0].equals(singleConfig.get("name"))) {
						superColumn.put(key[1], singleConfig.get("value"));
					}
				}
			}
		}
	}

	/**
	 * The compression saving (saving_value, MiB: the saving_MiB of the compressed volumes) and
	 * ratio (ratio_value, 0 to 1: that saving's share of their data before compression), as
	 * SystemsSummaryThread reads them.
	 */
	private void updateCompression(String machineName, IRecordsHandler recordsHandler, Map<String, String> superColumn) throws DbException {
		double saving = 0;
		double used = 0;
		Map<String, Map<String, String>> volumes = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.VOLUME.getDBName());
		for (Map<String, String> volume : volumes == null ? new ArrayList<Map<String, String>>() : volumes.values()) {
			if ("yes".equals(volume.get("compressed"))) {
				saving += Util.isEmpty(volume.get("saving_MiB")) ? 0 : Double.valueOf(volume.get("saving_MiB"));
				used += Util.isEmpty(volume.get("used_capacity_MiB")) ? 0 : Double.valueOf(volume.get("used_capacity_MiB"));
			}
		}
		superColumn.put("saving_value", String.valueOf(saving));
		superColumn.put("ratio_value", String.valueOf(saving + used > 0 ? saving / (saving + used) : 0));
	}

	/**
	 * The ids of the logged-in user's domains (domians, has_domians; a user of no domain has global
	 * domain access) and the system's domain access and host management policies.
	 */
	private void updateDomainAccess(SystemState systemState, IRecordsHandler recordsHandler, Map<String, String> superColumn) throws DbException {
		String rowKey = createRowKey(systemState.getMachineId());
		Set<String> userDomains = new HashSet<String>();
		Map<String, Map<String, String>> users = recordsHandler.getElements(rowKey, DbObjectTypeEnum.USER.getDBName());
		for (Map<String, String> user : users == null ? new ArrayList<Map<String, String>>() : users.values()) {
			if (user.get("name") != null && user.get("name").equals(systemState.getUsername()) && user.get("domain") != null) {
				userDomains.addAll(java.util.Arrays.asList(user.get("domain").split(",")));
			}
		}
		List<String> ids = new ArrayList<String>();
		Map<String, Map<String, String>> domains = recordsHandler.getElements(rowKey, DbObjectTypeEnum.DOMAIN.getDBName());
		for (Map<String, String> domain : domains == null ? new ArrayList<Map<String, String>>() : domains.values()) {
			if (userDomains.contains(domain.get("name"))) {
				ids.add(domain.get("id"));
			}
		}
		superColumn.put("has_domians", String.valueOf(!ids.isEmpty()));
		superColumn.put("global_domain_access", String.valueOf(ids.isEmpty()));
		superColumn.put("domians", String.join(",", ids));
		Map<String, Map<String, String>> policies = recordsHandler.getElements(rowKey, DbObjectTypeEnum.DOMAIN_POLICY.getDBName());
		for (Map<String, String> policy : policies == null ? new ArrayList<Map<String, String>>() : policies.values()) {
			superColumn.put("systems_summary_access_policy", policy.get("access"));
			superColumn.put("systems_summary_host_management_policy", policy.get("host_management"));
		}
	}

	private void updateIops(String machineName, IRecordsHandler recordsHandler,
			Map<String, String> superColumn) throws DbException {
		// get the iops object from the inner map
		Map<String, Map<String, String>> machineIops = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.IOPS.getDBName());
		if (machineIops == null){
			return;
		}
		int iopsSum = 0;
		// go over all the nodes and sum up the iops value
		for(Map<String, String> nodeIops : machineIops.values()){
			// The sum is an int. A missing or non-numeric "iops" throws NumberFormatException,
			// which ends updateSystemData.
			iopsSum += Integer.valueOf(nodeIops.get("iops"));
		}
		superColumn.put("iops", String.valueOf(iopsSum));
	}
	
	
	private void updateWorkingFansCount(String machineName, IRecordsHandler recordsHandler,
			Map<String, String> superColumn) throws DbException {
		// get the fans from the inner map
		Map<String, Map<String, String>> machineFans = recordsHandler.getElements(createRowKey(machineName), DbObjectTypeEnum.FAN.getDBName());
		
		Map<String,Integer> workingFansForModule = new HashMap<String, Integer>();
		if (machineFans == null){
			return;
		}
		
		for(Map<String, String> fan : machineFans.values()){
			String status = fan.get("status");
			String compId = fan.get("component_id");
			// component_id must have at least three ':'-separated parts, and the third one is the
			// module. For example "1:Fan:3:1" counts toward module "3". A fan that is not OK still
			// creates its module with count 0.
			String[] split = compId.split(":");
			//prepare the content
			Integer workingFans = workingFansForModule.get(split[2]);
			int okFanCount = workingFans == null ? 0 : workingFans;
			if ("OK".equals(status)){
				okFanCount++;
			}
			workingFansForModule.put(split[2], okFanCount);
		}
		StringBuilder workingFans = new StringBuilder();
		// The output has the form "3:4,5:2". Module order follows HashMap iteration, so it is not
		// stable between calls.
		for(String moduleFans : workingFansForModule.keySet()){
			workingFans.append(moduleFans + ':' + workingFansForModule.get(moduleFans) + ",");
		}

		if (!workingFansForModule.isEmpty()){
			workingFans.deleteCharAt(workingFans.length() - 1);
		}
		superColumn.put(FANS_COUNT, workingFans.toString());
	}

	/**
	 * Stores the machine status, and updates the system data and the uncleared events count.  
	 * @throws DbException 
	 */
	@Override
	public void updateStatus(String machineName, String status,SystemState systemState, boolean isLoading) throws DbException {
		updateStatus(machineName, status,systemState, isLoading, 0, 0, null);
		
	}

	/**
	 * Stores the machine status, and updates the system data and the uncleared events count, and gives additional information regarding the LOADING stage.
	 */
	@Override
	public void updateStatus(String machineName, String status,SystemState systemState, boolean isLoading, int i, int total, Throwable te) throws DbException {
		log.debug("updating status for " + machineName + " : " + status + " is loading: " + isLoading);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("status", status);
		
		if (isLoading) {
			// The loading progress also runs addStatusDetails with no system state, which sets
			// is_connected to "false". The addStatusDetails call below must come after it, because
			// it overwrites machine_id and is_connected with the real state.
			updateLoadingProgress(map, systemState.getMachineId(),i, total, te);
		}
		addStatusDetails(map, machineName, systemState, isLoading);
		// System data and the uncleared events count are refreshed only once loading is over,
		// before the status row, so a reader that sees the system connected finds its data.
		if (!isLoading) {
			updateSystemData(machineName, systemState);
			// in case the loading has been completed, then we want to update the uncleared events
			updateEventsCount(machineName);
		}
		insertSuperColumn(DbObjectTypeEnum.SYSTEMS_SUMMARY.getDBName(), generateRowCompoundName(STATUS_SUPERCOLUMN, STATUS_SUPERCOLUMN, machineName, DbObjectTypeEnum.SYSTEMS_SUMMARY, newRecordHandler()), createRowKey(machineName), map);
		
	}
	
	private void updateLoadingProgress(Map<String, String> map, String machineName, int i, int total, Throwable te) throws DbException {
		map.put(AbstractCass.TOTAL_COLUMN, Integer.toString(total));
		map.put(AbstractCass.PROGRESS_COLUMN, Integer.toString(i));
		if (te != null) {
			// Each failed stage is stored under its own column, for example "stage_3", so failures
			// of different stages do not overwrite each other.
			map.put("stage_" + i, te.getMessage());
			log.warn("stage " + i + " failed with " + te.getMessage());
		}
		addStatusDetails(map, machineName, null, true);
	}

	private static final Map<String, String> rebuildRedistStrings = new HashMap<String, String>();
	static {
		// Maps a rebuild or redistribution status to the redist monitor "type" that holds its
		// progress.
		rebuildRedistStrings.put("Redistributing", "Redistribution");
		rebuildRedistStrings.put("Rebuilding", "Rebuild");

	}
	private void addStatusDetails(Map<String, String> mapStatus, String machineName, SystemState systemState, boolean isLoading) throws DbException {
		mapStatus.put(AbstractCass.MACHINE_ID, machineName);
		
		// add specific info for the connection :
		if (systemState != null) {
			mapStatus.put("is_connected", Boolean.toString(MsmsMonitor.isSystemConnected(systemState)));
			mapStatus.put("last_successful_connection_address", systemState.getLastSuccessfulConnectionAddress());
		} else {
			mapStatus.put("is_connected", "false");
		}
		if (!isLoading) {
			String statusString = mapStatus.get("status");
			if (rebuildRedistStrings.containsKey(statusString)) {
				mapStatus.put("rebuild done percent", getFieldFromSimpleMachineObject(machineName, DbObjectTypeEnum.REDIST_MONITOR, "percent_done", rebuildRedistStrings.get(statusString)));
			} else {
				mapStatus.put("rebuild done percent", getFieldFromSimpleMachineObject(machineName, DbObjectTypeEnum.SYSTEM_STATUS, "percent_rebuild_done", null));
			}
			String state = getStates(machineName, newRecordHandler()).get("system_state");
			if (state != null) {
				mapStatus.put("system_state", state);
			}
		}
	}
	
	private String getFieldFromSimpleMachineObject(String machineName, DbObjectTypeEnum objType, String fieldName, String qualifier) throws DbException{
		Map<String, Map<String,String>> machineSystemStatus = newRecordHandler().getElements(createRowKey(machineName), objType.getDBName());
		String retValue = "";
		for(Map<String, String> systemStatus : machineSystemStatus.values()){
			String fieldValue = systemStatus.get(fieldName);
			if (fieldValue != null){
				// With a qualifier, only elements whose "type" equals it, ignoring case, are
				// considered. For example status "Rebuilding" only reads elements of type
				// "Rebuild".
				if (qualifier == null || qualifier.equalsIgnoreCase(systemStatus.get("type"))){
					// The first non-null value is the fallback, and any later value other than "0"
					// replaces it, so the last non-zero value wins. For example "0","40","55"
					// gives "55", "0","0" gives "0", and no match at all gives "".
					if (retValue.equals("")){
						retValue = fieldValue;
					}
					if (!fieldValue.equals("0")){
						retValue = fieldValue;
					}
				}
			}
		}
		
		return retValue;
	}
	
	@Override
	public void updateMachineVersionAndUserInfo(SystemState systemState) throws DbException {
		String columnName = generateRowCompoundName(SYSTEM_DATA_SUPERCOLUMN, SYSTEM_DATA_SUPERCOLUMN, systemState.getMachineId(), DbObjectTypeEnum.SYSTEMS_SUMMARY, newRecordHandler());
		// Read-modify-write, so only version, machine id and user fields change in the stored
		// system data.
		Map<String, String> superColumn = getSuperColumn(DbObjectTypeEnum.SYSTEMS_SUMMARY.getDBName(), columnName, systemState.getMachineId());
		if (superColumn == null) {
			superColumn = new HashMap<String, String>();
		}
		addVersionAndUserInfo(systemState, superColumn);
		// updated column append/replace here
		insertSuperColumn(DbObjectTypeEnum.SYSTEMS_SUMMARY.getDBName(), columnName, createRowKey(systemState.getMachineId()), superColumn);
}

	private void addVersionAndUserInfo(SystemState systemState, Map<String, String> superColumn) throws DbException {
		superColumn.put("version", systemState.getSystemVersionFull());
		superColumn.put(MACHINE_ID, systemState.getMachineId());
		// the system's platform info says whether it is SDS (listed from 11.5.3); older systems are not
		Map<String, Map<String, String>> platform = newRecordHandler().getElements(createRowKey(systemState.getMachineId()), DbObjectTypeEnum.PLATFORM_INFO.getDBName());
		String sds = platform == null || platform.isEmpty() ? null : platform.values().iterator().next().get("is_sds");
		superColumn.put("IS_SDS", sds == null ? "false" : sds);
		String systemCategory = systemState.getUserCategory();
		// Null category or group leaves any stored value in place instead of clearing it.
		if (systemCategory != null){
			superColumn.put("user_category", systemCategory);
		}
		String userGroup = systemState.getUserGroup();
		if (userGroup != null){
			superColumn.put("user_group", userGroup);
		}
	}
	

	protected abstract ISystemsList getSystemsManager();
	

	protected Map<String, Map<String, String>> getSuperColumnsAsMap(
			List<? extends SuperColumnable> superCols) {
		// Null in gives null out. Super columns with the same name overwrite each other, the later
		// one kept.
		if (superCols == null)
			return null;
		Map<String, Map<String, String>> returnObejcts = new HashMap<String, Map<String,String>>();
		for(SuperColumnable superCol : superCols){
			Map<String, String> objectValues = new HashMap<String, String>();
			for(Columnable col : superCol.getColumns()){
				objectValues.put(col.s_getName(), col.s_getValue().toString());
			}
			returnObejcts.put(superCol.s_getName(), objectValues);
			
		}
		return returnObejcts;
	}
	
	@Override
	public Map<String, String> getMachineKeysAndIpAdresses() {
		// query the DB to get all the IP addresses of all machines
		SortedMap<String, Map<String, IMsmsParameterValue>> res = getObjectsFromDb("", DbObjectTypeEnum.IPINTERFACE, null, "", "");
		Map<String,String> results = new HashMap<String, String>();
		for (String key : res.keySet()) {
			Map<String, IMsmsParameterValue> entry = res.get(key);
			IMsmsParameterValue addr = entry.get("address");
			if (!Util.isEmpty(addr)) {
				// Maps each address to the machine part of the row key, before the first "~". For
				// example "m1~..." gives "m1". When two machines share an address, the later key
				// wins.
				results.put(addr.getValue().toString(), key.split(ROW_KEY_SEPARATOR)[0]);
			}
		}
		return results;
	}
	
	@Override
	public String getTargetsSummary() throws DbException {
		NewSystemsTargets targets = new NewSystemsTargets(newRecordHandler());
		return targets.updateTargetSummary();
	}

	@Override
	public String getConnectionsSummary() throws DbException{
		NewSystemsConnections connections = new NewSystemsConnections(newRecordHandler());
		return connections.updateConnectionSummary();
	}
	
	
}
