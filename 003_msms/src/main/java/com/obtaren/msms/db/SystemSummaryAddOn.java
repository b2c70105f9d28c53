package com.obtaren.msms.db;

import com.obtaren.msms.ParsingUtils;
import com.obtaren.msms.db.cassandra.dsl.DbException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Intended to add Entries into the SystemSummary table 
 */
public abstract class SystemSummaryAddOn {

    /**
     * NAME_DELIM and SEP are both "~". Summary ids of this class have the form sub type + "~" +
     * key.
     */
    protected static final String NAME_DELIM = "~";
    protected static final String SEP = "~";
    protected DBUtils.IRecordsHandler recordsHandler;
    private final String SUB_TYPE;
    
    public SystemSummaryAddOn(DBUtils.IRecordsHandler recordsHandler, String subtype)
    {
        SUB_TYPE = subtype;
        this.recordsHandler = recordsHandler;
    }
    
    /**
     * get the previous summary entries of the sub type
     * @return summary entries whose name starts with the sub type
     * @throws DbException 
     */
    protected Map<String, Map<String, String>> getPrevSubTypeSummary() throws DbException
    {
        return DBUtils.filter(recordsHandler.getElements(DbObjectTypeEnum.SYSTEMS_SUMMARY.getDBName()), new DBUtils.Predicate() {
                    @Override
                    public boolean test(String oId, Map<String, String> m) {
                        // The separator keeps sub type "disk" from matching "disks~a" while still
                        // matching "disk~a".
                        return oId.startsWith(SUB_TYPE + SEP);
                    }
                });
    }
    /**
     * 
     * @param key
     * @return the machine id part of the key
     */
    protected String machineId_part(String key)
    {
    	// split takes a regex, so the separator is read as a pattern. A key without it is returned
    	// whole.
    	return key.split(recordsHandler.getRowKeySeparator())[0];
    }
    
	/**
	 * Removes this sub type's summary rows whose key no longer appears in newData. newData keys
	 * must be given without the sub type prefix.
	 */
	protected void dropOldSummaryRows(Map<String, Map<String, String>> previousSummary, Map<String, Map<String, String>> newData) throws DbException {
		 // Create a temporary set so we can subtract it with the new data
		Set<String> keys = new HashSet<String>();
		for (String key: previousSummary.keySet())
		{
			// Strips everything up to and including the first "~", e.g. "disk~m1~x" becomes
			// "m1~x".
			String tillFirstTildaInclusiveRegEx = "[^" + NAME_DELIM + "]*" + NAME_DELIM;
			keys.add(key.replaceFirst(tillFirstTildaInclusiveRegEx, ""));	
		}
		
		 // Remove the names which are still valid 
        for (String key : newData.keySet())
        {
        	keys.remove(key);
        }
        // Remove the entries which are left (no data for them)
        for (String key : keys)
        {
        	String machineName = getMachineNameFromKey(key);
			// An empty machine name yields an empty row key without calling createRowKey.
			String rowKey = machineName.isEmpty() ? "" : recordsHandler.createRowKey(machineName);
         	recordsHandler.removeElement(null, machineName, DbObjectTypeEnum.SYSTEMS_SUMMARY.getDBName(), 
        	        ParsingUtils.getSystemSummaryEntryName(key, SUB_TYPE), rowKey, System.currentTimeMillis());
        }
		
	}

	/**
	 * 
	 * @param key
	 * @return machineName or empty string if no machine id
	 */
	abstract protected String getMachineNameFromKey(String key);
}
