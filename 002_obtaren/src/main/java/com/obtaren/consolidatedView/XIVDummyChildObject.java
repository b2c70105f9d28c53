/*
 * Provides a placeholder child that sits under a parent object in a tree, with an id derived from
 * the parent's.
 */
package com.obtaren.consolidatedView;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.annotation.Attribute;

public class XIVDummyChildObject extends XIVAbstractObject implements XIVChildObject{

	private String parentId = null;
	public XIVDummyChildObject(){		
	}
	
	/**
	 * The index doubles as the unique id and is the parent id plus _child; e.g. parent V1 gives
	 * V1_child. The no-argument constructor leaves both unset.
	 */
	public XIVDummyChildObject(String parentUniqueId, String systemId){
		this.setIndex(parentUniqueId + "_child"); 
		this.setOwnerSystemId(systemId);
		this.setParentId(parentUniqueId);
	}

	@Override
	public String getUniqueId() {
		return getIndex();
	}
    
    @Override
    @Attribute("PARENT_PRIMARY_KEY")
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    
    @Override
    public String getParentId() {
        return parentId;
    }
    
    @Override
    public String toString() {
        return "XIVDummyChildObject - Parent id = " + parentId;
    }


}
