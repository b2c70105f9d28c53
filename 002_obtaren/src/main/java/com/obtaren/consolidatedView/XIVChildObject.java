/*
 * Lets an object record and report its parent's unique id.
 */
package com.obtaren.consolidatedView;

public interface XIVChildObject {
    
    public void setParentId(String parentId);
    
    public String getParentId();

}
