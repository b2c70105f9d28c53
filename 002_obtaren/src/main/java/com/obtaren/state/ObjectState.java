package com.obtaren.state;

import java.util.Vector;

//This class encapsulates the data that is available for the GUI
//object/panels. 
public class ObjectState
{
	long changeIndex = 0;
	boolean objectLoaded = false;
	/**
	 * Starts true, so a new state reads as changed until someone clears the flag.
	 */
	boolean objectChanged = true;
	String objectType = null;
	public Vector 	s_objectTable;
	// This field is currently lazy loaded, and therefore
	// we keep a null to indicate that a value has not been set.
    public Vector 	s_objectTableHeader = null;
    

    public ObjectState()
    {
    	// The default object type is the empty string, not null.
    	this("");
    }

    /**
     * @param objectType the type of the objects held by this state
     */
    public ObjectState(String objectType)
    {
      this.objectType = objectType;
    }

    public void setChangeIndex(long changeIndex) {
		this.changeIndex = changeIndex;
	}
    public long getChangeIndex() {
		return changeIndex;
	}
    
    public String getObjectType() {
  		return objectType;
  	}
    
    public void setS_objectTable(Vector table) {
		this.s_objectTable = table;
	}
    public Vector getS_objectTable() {
  		return s_objectTable;
  	}

    public void setS_objectTableHeader(Vector tableHeader) {
		this.s_objectTableHeader = tableHeader;
	}
    public Vector getS_objectTableHeader() {
  		return s_objectTableHeader;
  	}
    
    public void setObjectChanged(boolean flag) {
		this.objectChanged = flag;
	}
    public boolean isObjectChanged(){
    	return objectChanged;
    }
    
    public void setObjectLoaded(boolean objectLoaded) {
		this.objectLoaded = objectLoaded;
	}
    public boolean isObjectLoaded(){
    	return objectLoaded;
    }

    public boolean noHeader(){
    	return s_objectTableHeader == null;
    }
    
    /**
     * A null table and a table of size zero both count as empty.
     */
    public boolean isEmpty() {
    	return s_objectTable == null || getSize()  == 0;
    }
    public int getSize() {
    	return s_objectTable == null ? 0 : s_objectTable.size(); 
    }
    
    
    /**
     * reset() keeps the lazily loaded header. This also drops it, so noHeader() becomes true
     * again.
     */
    public void resetAll() {
    	reset();
    	s_objectTableHeader = null;
    }
    
    /**
     * Restores the constructed state, except that the header and object type are kept.
     */
    public void reset() {
    	objectLoaded = false;
    	objectChanged = true;
    	s_objectTable = null;
    	changeIndex = 0;
    }
    
}
