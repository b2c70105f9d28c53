/*
 * Serves AbstractCass from an in-memory MemCass store. The constructor first creates one empty
 * column family per entry in /conf/storage-conf.xml, then hands the store to MemDbAccess and
 * switches Select into its memory mode. That is why the Select builder calls below, all made with
 * inKeySpace(null), are pointed at this store. RecordsHandler, returned by newRecordHandler, does
 * the element add, change and remove writes that IObjectActions drives. Rows are keyed by
 * createRowKey(machine) and super columns are named by getColumnName(machine, objectId).
 */
package com.obtaren.msms.db.cassmem;

import com.obtaren.core.MsmsIncompatibleVersionException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.communication.SystemResponseData;
import com.obtaren.core.state.ChangeObject;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.db.DBUtils;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.db.IObjectActions;
import com.obtaren.msms.db.cassandra.AbstractCass;
import com.obtaren.msms.db.cassandra.Columnable;
import com.obtaren.msms.db.cassandra.NumericType;
import com.obtaren.msms.db.cassandra.dsl.DbException;
import com.obtaren.msms.db.cassandra.dsl.MemDbAccess;
import com.obtaren.msms.db.cassandra.dsl.Select;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public abstract class MemDbImpl extends AbstractCass<SuperColumn,Column> {

	static final Logger log = Logger.getLogger(MemDbImpl.class);
	
	private MemCass db = new MemCass();

	public MemDbImpl() throws IOException {
		// Runs before the store is registered, so MemDbAccess receives it with all its column
		// families already in place.
		initializeTablesFromCassFile();
		log.info(getKeyspace());
		MemDbAccess.setDbInstance(this.db);
		Select.setCassMem(true);
	}
	
	
	/**
	 * Writes a text dump built from the toString of the maps and of SuperColumn
	 * ('name':[columns]), not a Java-serialized form. The writer is flushed but never closed, so
	 * out stays open for the caller.
	 */
	public void serialize(OutputStream out) throws IOException {
		
		PrintWriter os = new PrintWriter(out);
		os.println(db.getKeyspace().toString());
		
		os.flush();
	}

	/**
	 * Both patterns must match the whole line. Because the leading .* is greedy, a line with
	 * several such attributes yields the last one.
	 */
	private static final Pattern namePat = Pattern.compile(".*Name=\"([^\"]*)\".*");
	private static final Pattern typePat = Pattern.compile(".*ColumnType=\"([^\"]*)\".*");

	// creates a column family for every <ColumnFamily> entry of storage-conf.xml
	private void initializeTablesFromCassFile() throws IOException{
	InputStream is = null;
		File res = null;
		try {
			is = MemDbImpl.class.getResourceAsStream("/conf/storage-conf.xml");
			FileWriter ow = null;
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line;
				boolean cfdef = false;String name =null,columnType=null;
				// The file is read as plain text, not parsed as XML. A definition begins on a line
				// whose trimmed text starts with <ColumnFamily and ends on the first line
				// containing />; Name and ColumnType may appear on any line in between.
				while ((line = br.readLine()) != null) {
					if(line.trim().startsWith("<ColumnFamily")){cfdef = true;}
					if (cfdef) {
						Matcher m = namePat.matcher(line);
				    	if(m.matches()){name = m.group(1);}
				    	m = typePat.matcher(line);
			    		if (m.matches()) {columnType = m.group(1);}
			    		// The family is created at the closing tag. ColumnType super, in any case,
			    		// gives rows of SuperColumn; any other ColumnType, or none, gives rows of
			    		// Column. For example, <ColumnFamily Name="A" ColumnType="Super"/> on one
			    		// line creates a super family A.
			    		if (line.contains("/>")){
			    			if((columnType != null) && columnType.equalsIgnoreCase("super")){
								// ColumnFamily is an inner class of MemCass, so the anonymous
								// subclass is created through db.new, and its create() builds Rows
								// the same way.
								getKeyspace().put(name, db.new ColumnFamily<SuperColumn>() {MemCass.Row<SuperColumn> create(){return db.new Row<SuperColumn>();}});
							}
							else{
								getKeyspace().put(name, db.new ColumnFamily<Column>() {MemCass.Row<Column> create(){return db.new Row<Column>();}});
							}
			    			// Resetting here keeps the attributes of one definition from carrying
			    			// into the next.
			    			cfdef = false;name =null;columnType=null;
			    		}
					}
				}
			} 
			finally{
				if (ow!= null){
					ow.close();
				}
			}
		}
		finally{
			if (is != null){
				is.close();
			}
		}
	}
	
	//DB Interface implementation
	
	public void cleanDB(DbObjectTypeEnum dbObjectType) throws Exception {
		// Empties the family's rows but keeps the family itself in the keyspace.
		this.getKeyspace().get(dbObjectType.getDBName()).clear();
	}

	public void cleanDB(String machineName, DbObjectTypeEnum dbObjectType) throws Exception {
		try{
			log.debug("cleaning up. cf: |"+dbObjectType.getDBName()+"| row: |"+this.createRowKey(machineName)+"|");
			// Deletes entire rows selected by the prefix createRowKey(machineName) in the family
			// named for this object type.
			Select.keyPrefix(this.createRowKey(machineName)).fromTable(dbObjectType.getDBName()).inKeySpace(null).delete.entireRow();
		}catch(NullPointerException npe){
			// in case there are no records to delete
		}
	}

	public void insertObjectBaseLineToDB(
			SystemResponseData systemResponseData, 
			SystemState systemState, 
			DbObjectTypeEnum dbObjectType, 
			SystemState.Version versionIdent)
			throws MsmsIncompatibleVersionException, DbException {
		
		String machineName = systemState.getMachineId();
		log.info("Add " + machineName + ":" + dbObjectType.getDescriptiveName() + " to db");
		long time = System.currentTimeMillis(); 
		try
		{
			// holds all parameters values of the container obj 
			Map<String,Map<String,String>> objects = createObjectsMap(systemResponseData, dbObjectType, versionIdent);			
					
			// Each object becomes one super column in the machine's row, named
			// getColumnName(machine, object key). Each call gets a fresh RecordsHandler, and all
			// objects share the single start timestamp.
			for(Map.Entry<String, Map<String,String>> curObject : objects.entrySet()){
				int changeIndex = systemResponseData.getChangeIndex();
				IObjectActions objectActions = dbObjectType.getObjectActions(false);
				objectActions.newElementAdded(curObject.getValue(), systemState, getColumnName(machineName, curObject.getKey()),
						createRowKey(machineName), changeIndex, newRecordHandler(), time);
			}
			// Runs only after the loop completes. An exception from any object skips it, so the
			// change index is then not recorded.
			addChangeData(systemResponseData, machineName);
		}
		catch (MsmsIncompatibleVersionException e)
		{			
			log.error("failure in inserting |" + dbObjectType + "| for machine |" + machineName + "|. Exception: " + e.getMessage());
			throw e;		
		}
		finally
		{
			// The elapsed time is logged whether insertion succeeded or threw.
			log.info("baseline insertion took: " + (System.currentTimeMillis() - time) + " ms");
		}
	}
	
	@Override
	public void addChangeData(SystemResponseData changesData, String machineName) throws DbException {
		// Nothing is recorded for a change index of zero or below. With index 7 and session S, row
		// createRowKey(machineName) of SYSTEM_PARAMETERS gets a super column named machineName
		// that holds last_change_index=7 and changes_session_id=S.
		if (changesData.getChangeIndex() > 0) {
			List<Column> lstColumns = new ArrayList<Column>();
			lstColumns.add(new Column("last_change_index", String.valueOf(changesData.getChangeIndex())));
			lstColumns.add(new Column("changes_session_id", changesData.getSessionId()));
			SuperColumn changeSuperColumn = new SuperColumn(machineName, lstColumns);
			insertSuperColumn(machineName, "SYSTEM_PARAMETERS", changeSuperColumn);
		}
	}
	
	@Override
	protected void insertSuperColumn(String tableName, String superColumnName, String key, Map<String, String> superColValues) {
		List<Column> list = new LinkedList<Column>();
		for(String k : superColValues.keySet()){
			list.add(new Column(k, superColValues.get(k)));
		}
		SuperColumn sc = new SuperColumn(superColumnName, list);
		try {
			Select.key(key).fromTable(tableName).inKeySpace(null).insert.superColumns(sc);
		} catch (DbException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Unlike the overload above, the first argument goes through createRowKey, and the arguments
	 * come in the order row, table, column.
	 */
	private void insertSuperColumn(String rowKey, String tableName, SuperColumn colChangesData ) { 
		try {
			Select.key(createRowKey(rowKey)).fromTable(tableName).inKeySpace(null).insert.superColumns(colChangesData);
		} catch (DbException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected DBUtils.IRecordsHandler newRecordHandler() {
		return new RecordsHandler();
	}

	@Override
    public void updateEvents(List<Map<String, String>> additions, String lastEventIndex, String machineName) throws Exception {
	}

    
    
	@Override
    protected SuperColumn newSuperColumn(String name, List<Column> list) {
		return new SuperColumn(name, list);
	}

	@Override
	protected Column newColumn(String key, String value, long time) {
		return new Column(key, value);
	}

	@Override
	protected Logger getLog() {
		return log;
	}


	@Override
	protected SortedMap<String, Map<String, IMsmsParameterValue>> getObjectsFromDb(String machineName, DbObjectTypeEnum dbObjectType, String objectSpecificId, String range_start, String range_end) {
		SortedMap<String, Map<String, IMsmsParameterValue>> objects = new TreeMap<String, Map<String, IMsmsParameterValue>>(comparator);
		
		log.debug("Get " + machineName + ":" + dbObjectType.name() + " " + objectSpecificId + " from db");
	
		try {
			List<SuperColumn> superCols = null;
			// A non-empty id selects one super column; otherwise the machine's rows are sliced
			// between range_start and range_end.
			if (objectSpecificId != null && !objectSpecificId.isEmpty()) {
				superCols = getObjectById(machineName, dbObjectType, objectSpecificId);
			} else {
				superCols = getObjectsByRange(machineName, dbObjectType, range_start, range_end);
			}
			
			if (superCols != null) {
				int colsNumber = superCols.size();
				log.debug("number of columns retrieved: " + colsNumber);
				
				// Handle object to object super columns
				for(SuperColumn superCol : superCols ) {
					Map colValues = new HashMap();
					String objectName = new String(superCol.s_getName());
					Collection<? extends Columnable> colList = superCol.getColumns();
					for (Columnable col : colList) {
						//error check - if col value is null, skip column.
						if (col.s_getValue() == null) {
							log.error("Column value in DB is null: super column: " + objectName + ", column: " + col.s_getName());
							continue;
						}
						addValue(col.s_getName(), col.s_getValue().toString(), colValues);
					}
					objects.put(objectName, colValues);
				}
			} else {
				log.info("Couln not find any super column");
			}	
		} catch (Exception e) {
			log.error("failed to getObjectsFromDb", e);
            System.out.println("failed to getObjectsFromDb");
            e.printStackTrace();
		}
		return objects;
	}

	
	/**
	 * Calls the four-argument overload with null bounds, which it turns into empty strings.
	 */
	private List<SuperColumn> getObjectsByRange(String machineName, String tableName) throws DbException {
    	return getObjectsByRange(machineName, tableName,null,null);
	}
	private List<SuperColumn> getObjectsByRange(String machineName, DbObjectTypeEnum dbObjectType, String start, String end) throws DbException {
    	return getObjectsByRange(machineName, dbObjectType.getDBName(), start, end);
	}
	
    
    private List<SuperColumn> getObjectsByRange(String machineName, String tableName, String start, String end) throws DbException
    {
		// Null bounds become empty strings before superSlice. Rows come from the key range from
		// machineName to getRangeEnd(machineName), and their super columns are joined in the
		// iteration order of the returned map.
		if(start == null ){start="";}
		if(end == null ){end="";}
		
		Map<String,List<SuperColumn>> superRows = Select.keyRange(machineName, getRangeEnd(machineName)).fromTable(tableName).inKeySpace(null).fetch.superSlice(start, end);
		List<SuperColumn> superCols = new ArrayList<SuperColumn>();
		for(String key : superRows.keySet()){ superCols.addAll(superRows.get(key)); }			
		return superCols;
	}
    
	private Map<String,List<SuperColumn>> slice(NavigableMap<String, ?> navigableMap, String start, String end) {
		Map<String,List<SuperColumn>> res = new TreeMap<String,List<SuperColumn>>(new Comparator<String>() {
			public int compare(String o1, String o2) {
				return NumericType.comp(o1, o2);
			}
		});
		for (String key : navigableMap.keySet()){
			@SuppressWarnings("unchecked")
			NavigableMap<String, SuperColumn> row = (NavigableMap<String, SuperColumn>) ((TreeMap<String, SuperColumn>)navigableMap.get(key)).subMap(start, end);
				res.put(key, new ArrayList<SuperColumn>(row.values()));
		}
		return res;
	}

	private List<SuperColumn> getObjectById(String machineName, DbObjectTypeEnum dbObjectType, String objectSpecificId) throws DbException {
		// Looks up one super column in the machine's row. A null result is passed on rather than
		// wrapped, so getObjectsFromDb logs that nothing was found.
		SuperColumn superCol = Select.key(createRowKey(machineName)).fromTable(dbObjectType.getDBName()).inKeySpace(null).fetch.superColumn(getColumnName(machineName, objectSpecificId));
		return superCol == null ? null : Collections.singletonList(superCol);
	}

	@Override
	protected Map<String, String> getSuperColumn(String columnFamilyName, String superColumnName, String machine) {
		try {
			return getSuperColumnAsMap(Select.key(createRowKey(machine)).fromTable(columnFamilyName).inKeySpace(null).fetch.superColumn(superColumnName));
		} catch (DbException e) {
			throw new RuntimeException(e);
		}
	}
	
    protected Map<String, String> getSuperColumnAsMap(SuperColumn superCol) {
    	// A missing super column yields an empty map. Column names are sorted in natural String
    	// order, not by NumericType, and each value is converted with toString.
    	TreeMap<String, String> res = new TreeMap<String, String>();
		if(superCol != null){
			for(Columnable col : superCol.getColumns()){
				res.put(col.s_getName(),col.s_getValue().toString());
			}
		}
		return res;
	}
    
	private MemCass.Keyspace getKeyspace() {
		return db.getKeyspace();
	}

	/**
	 * Does the per-element writes that AbstractCass drives. Each method addresses rows by the key
	 * it is given and never applies createRowKey itself.
	 */
	public class RecordsHandler extends AbstractCass<SuperColumn, Column>.ARecordsHandler {

		@Override
		public boolean addElement(Map<String, String> elementAttributes, String tableName, String updateColumnName,
				String updateRowName, long commandId) throws DbException {
			// Each attribute becomes a column of one super column named updateColumnName. The
			// method returns true whenever the insert does not throw.
			List<Column> lstColumns = new ArrayList<Column>();
			for(Map.Entry<String, String> entry : elementAttributes.entrySet()){
				lstColumns.add(new Column(entry.getKey(), entry.getValue()));
			}
			SuperColumn superColumn = new SuperColumn(updateColumnName, lstColumns);
			Select.key(updateRowName).fromTable(tableName).inKeySpace(null).insert.superColumns(superColumn);
			return true;
		}

		@Override
		public boolean changeElement(ChangeObject changeObject, String machineName, String tableName, String columnName, String rowName, long commandId ) throws DbException {
	        String columnNamePrefix = getChangeDataColumnNamePrefix(changeObject);
	        Map<String, String> changeEntriesMap = getChangeEntries(changeObject);
	        
			try {
				List<Column> lstColumns = new ArrayList<Column>();
				for(Map.Entry<String, String> entry : changeEntriesMap.entrySet()){
					// Each changed attribute is stored under the change-type prefix. For example,
					// with prefix P, an entry id=5 yields the columns P+id and
					// P+msms_backup_id_attr, both holding 5.
					lstColumns.add(new Column(columnNamePrefix + entry.getKey(), entry.getValue()));
					// the id is also stored as msms_backup_id_attr
					if( entry.getKey().equals("id") ) {
						lstColumns.add(new Column(columnNamePrefix +  "msms_backup_id_attr", entry.getValue()));
					}
				}
				
				// In a complex context the change goes into the super column of the first id, in
				// place of the given column name. Otherwise a non-empty object id is added as an
				// unprefixed id column.
				if( changeObject.isComplexedContext()) {
					columnName = getColumnName(machineName,changeObject.getFirstId());
				} else {
					if (changeObject.getObjectID().length() > 0) {
						lstColumns.add(new Column("id", changeObject.getObjectID()));
					}
				}
				SuperColumn superColumn = new SuperColumn(columnName, lstColumns);
				Select.key(rowName).fromTable(tableName).inKeySpace(null).insert.superColumns(superColumn);
			} catch (RuntimeException re) {
				log.error("CassDBUtilsImpl.updateDB() + change type: " + changeObject.getChangeType() + 
						  ", change id: " + changeObject.getObjectID() + 
						  ", attributes: " + changeEntriesMap.toString());
				throw re;
			}
			
			return true;
		}

		@Override
		public boolean removeElement(ChangeObject changeObject, String machineName, String tableName, String columnName, String rowName, long commandId ) throws DbException {
			// A null changeObject is allowed and leaves columnName as given. A complex context
			// redirects the delete to the super column of the first id.
			if( changeObject != null && changeObject.isComplexedContext()) {
				columnName = getColumnName(machineName, changeObject.getFirstId() );
			}
			Select.key(rowName).fromTable(tableName).inKeySpace(getObjectsKeyspace(null)).delete.superColumns(columnName);
			return true;
		}


		@Override
		public boolean removeElements(String key, String tableName) {
			try {
				// The whole row under key is removed; a DbException is rethrown unchecked.
				Select.key(key).fromTable(tableName).inKeySpace(null).delete.entireRow();
			} catch (DbException e) {
				throw new RuntimeException(e);
			}
			return true;
		}


		@Override
		public Map<String, Map<String, String>> getElements(String key, String tableName) throws DbException {
			Map<String, Map<String, String>> returnElements = new HashMap<String, Map<String,String>>();
			// Gathers every super column in the key range that starts at key, then converts them
			// with getSuperColumnsAsMap.
			List<SuperColumn> superCols  = getObjectsByRange(key,tableName);
			returnElements = getSuperColumnsAsMap(superCols);
			return returnElements;
		}
		
		@Override
		public Map<String, String> getElement(String key, String tableName, String machineName, String objectId) throws DbException {
			Map<String, Map<String, String>> elements = getElements(key, tableName);
			// Returns null when the map from getElements has no entry for
			// getColumnName(machineName, objectId).
			return elements.get(getColumnName(machineName, objectId));
		}

		@Override
		public boolean deleteRecord(String tableName, String recordName, String transactionRowKey, long commandId) throws DbException {
			// Any failure, checked or not, is logged and turned into false, so callers must test
			// the result rather than catch.
			try{
				Select.key(transactionRowKey).fromTable(tableName).inKeySpace(null).delete.superColumns(recordName);
				return true;
			}
			catch(Exception e)
			{
				log.error("Object " + recordName + " was not found in " + tableName + " for key " + transactionRowKey, e);
				System.err.println("Object " + recordName + " was not found in " + tableName + " for key " + transactionRowKey);
				e.printStackTrace();
				return false;
			}
		}


		@Override
		public Map<String, Map<String, Map<String, String>>> getElements(String tableName) throws DbException {
			Map<String, Map<String, Map<String, String>>> allTableElements = new HashMap<String, Map<String, Map<String,String>>>();
			// Each key returned by the fetch gets its own getElements read, and its result is
			// stored under that key.
			for (String key : Select.keyPrefix("").fromTable(tableName).inKeySpace(null).fetch.keys()) {
				allTableElements.put(key, getElements(key,tableName));
			}
			return allTableElements;
		}
	}



	@Override
	public void shutdown() {
		// Clears the whole keyspace, column families included, so the tables the constructor
		// created are gone afterwards.
		db.getKeyspace().clear();
	}
}
