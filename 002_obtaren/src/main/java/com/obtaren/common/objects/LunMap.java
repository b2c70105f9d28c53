/*
 * Models one LUN mapping entry: a LUN number, the volume it exposes, and the index of the owning
 * mapping set. Its unique id joins the mapping index and the LUN, so entries stay distinct across
 * mapping sets.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

public class LunMap extends XIVDefaultObject{

    private Integer lunIndex;
    private String volumeIndex;
    private String mappingIndex;
    
    public LunMap() {
        super();
    }
    
    /**
     * Used by Mappings.setMappings so each child starts with the parent's owner system id.
     */
    public LunMap(String sysId) {
        super();
        this.setOwnerSystemId(sysId);
    }

    public Integer getLunIndex() {
        return lunIndex;
    }

    public String getVolumeIndex() {
        return volumeIndex;
    }

    /**
     * The "id" key holds the LUN number, not the entry's own identity.
     */
    @Attribute("id")
    public void setLunIndex(Integer lunIndex) {
        this.lunIndex = lunIndex;
    }

    @Attribute("volume_id")
    public void setVolumeIndex(String volumeIndex) {
        this.volumeIndex = volumeIndex;
    }

    /**
     * Mappings.setMappings calls this after attribute initialization, so any "change_object_id"
     * value is replaced by the parent's unique id.
     */
    @Attribute("change_object_id")
    public void setMappingIndex(String mappingIndex) {
        this.mappingIndex = mappingIndex;
    }
    
    public String getMappingIndex() {
        return mappingIndex;
    }
    
    @Override
    public String getUniqueId(){
        // This is string concatenation with a separator: mapping index "m5" with LUN 3 gives "m5:3". A null part
        // appears as the text "null".
        return getMappingIndex() + ":" + getLunIndex();
    }
}
