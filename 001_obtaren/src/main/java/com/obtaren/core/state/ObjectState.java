package com.obtaren.core.state;

import com.obtaren.core.common.xml.XMLMachine;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds the table of objects of one type, its header, a change index and loaded/changed flags. A
 * new instance is not loaded, is marked changed, and has index 0.
 */
public class ObjectState {
	
	private static final Logger log = Logger.getLogger(ObjectState.class);
	String objectType = null;
	int changeIndex = 0;
	boolean objectLoaded=false;
	boolean objectChanged = true;
	private Vector s_objectTable;
	
	/**
	 * Constructor without type.
	 */
	public ObjectState(){
		this("");
	}
	
	/**
	 * Constructor.
	 * @param type - type of objects
	 */
	public ObjectState(String type){
		objectType = type; 		
	}
	
	/**
	 * Sets the object's change index.
	 */
	public void setChangeIndex(int c) {
		changeIndex = c;
	}
	
	/**
	 * get the object's change index
	 */
	public int getChangeIndex(){
		return changeIndex;
	}
	
	/**
	 * @return the object type
	 */
	public String getObjectType(){
		return objectType;
	}
	/**
	 * Sets the objects tables
	 * @param table
	 */
	public void setS_objectTable(Vector table) {
		s_objectTable=table;
	}
	
	/**
	 * @return the objects table
	 */
	public Vector getS_objectTable() {
		return s_objectTable;
	}
	
	
	public Vector s_objectTableHeader=null;
	
	/**
	 * sets object's table header 
	 * @param table - the header table.
	 */
	public void setS_objectTableHeader(Vector table) {
		s_objectTableHeader=table;
	}
	
	/**
	 * @return the object's table header
	 */
	public Vector getS_objectTableHeader() {
		return s_objectTableHeader;
	}
	
	/**
	 * sets if objects are changed 
	 * @param changed - true if changed , false otherwise
	 */
	public void setObjectChanged(boolean changed) {
		objectChanged=changed;
	}
	
	/**
	 * @return true if the object is changed , false otherwise
	 */
	public boolean isObjectChanged() {
		return objectChanged;
	}
	
	/**
	 * @param loaded - true if objects are loaded, false otherwise
	 */
	public void setObjectLoaded(boolean loaded) {
		objectLoaded=loaded;
	}
	
	/**
	 * @return true if objects are loaded, fale otherwise
	 */
	public boolean isObjectLoaded(){
		return objectLoaded;
	}
	
	/**
	 * Checks if the header doesnt apear
	 * @return true if the header doesnt apear, false otherwise
	 */
	public boolean noHeader(){
		return s_objectTableHeader == null;
	}
	

	/**
	 * Checks if the table is empty
	 */
	public boolean isEmpty() {
		// A null table and a table of size zero both count as empty.
		return s_objectTable == null || getSize()==0;
	}
	
	/**
	 * @return objects table size
	 */
	public int getSize() {
		return (null == s_objectTable) ? 0 : s_objectTable.size();
	}

	/**
	 * restarting all objects fields
	 */
	public void resetAll() {
		reset();
		// reset() keeps the header, so only resetAll() clears it.
		s_objectTableHeader=null;
	}
	
	/**
	 * restart objectLoaded objectChanged to default values,
	 * deletes objectTable content and change index 
	 */
	public void reset() {
		objectLoaded=false;
		// After a reset the object reads as changed, the same as a new instance.
		objectChanged=true;
		s_objectTable=null;		
		changeIndex=0;
	}

	/**
	 * @return the object type and its content
	 */
	public String toString(){
		StringBuilder sb=new StringBuilder(); 
		// A type "x" with no table gives "x: {null}".
		return sb.append(objectType).append(": {").append((s_objectTable==null) ? "null" : s_objectTable.toString()).append('}').toString();
		
	}
	
	/**
	 * set the objet as loaded 
	 * 
	 * @param obj
	 * @param xmlElement - objects description
	 */
	public static void updateLastIndexOfObject(ObjectState obj, Object xmlElement) {
		updateLastIndexOfObject(obj, xmlElement, "last_change_index");
	}
	
	/**
	 * updates the index value
	 * 
	 * @param obj
	 * @param xmlElement
	 * @param tag
	 */
	public static void updateLastIndexOfObject(ObjectState obj, Object xmlElement, String tag){
		// The object is marked loaded before parsing. If the index can't be read it stays loaded
		// and keeps its previous change index.
		obj.setObjectLoaded(true);
		try {
			// A missing tag or non-numeric text is caught below and logged, so nothing reaches the
			// caller.
			obj.setChangeIndex(Integer.parseInt(XMLMachine.getXmlparser().getElementSonValueAtt(xmlElement, tag)));
		} catch (Exception e){
			e.printStackTrace();
			log.error("Couldn't set last index for object. " + e.getMessage());
		}
	}
	
}
