/*
 * Holds the LUN mappings of a host or cluster as a list of LunMap children. init reads the creator
 * fields and the required "id" into the index, then turns each entry of the "lun" list into a
 * LunMap through the SINGLE_LUN_MAPPING initializer. Each child gets this object's owner system id
 * and has its mapping index set to this object's unique id. setOwnerSystemId later pushes any new
 * owner down to every child, so children stay in step with the parent.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.manager.ObjectsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Mappings extends XIVDefaultObject {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(Mappings.class);

    private List<LunMap> mappings;

    private String creator;

    private String creatorCategory;

    private String hostIndex;

    private String clusterIndex;
    
    public Mappings() {
        super();
        // Starts non-null so setOwnerSystemId can loop before any mapping is loaded; setMappings
        // later replaces it with an ArrayList.
        this.mappings = new Vector<LunMap>();
    }

    public List<LunMap> getMappings() {
        return mappings;
    }

    /**
     * Takes raw parameter maps, not LunMaps, and replaces the whole list instead of appending to
     * it.
     */
    public void setMappings(List<Map<String, IMsmsParameterValue>> mappings) {
        ArrayList<LunMap> newMapping = new ArrayList<LunMap>();
        for (Map<String, IMsmsParameterValue> lunmap : mappings) {
            // Children take the owner system id the parent holds when this runs, so a later owner
            // change needs setOwnerSystemId to reach them.
            LunMap map = new LunMap(this.getOwnerSystemId());
            ObjectsManager.ObjectType.SINGLE_LUN_MAPPING.getObjectInitializer().initObject(lunmap, map);
            // Runs after initObject so the parent's unique id wins over any mapping index set from
            // the raw map.
            map.setMappingIndex(getUniqueId());
            newMapping.add(map);
        }
        // The field is assigned only after the loop finishes, so an exception partway through
        // leaves the earlier list untouched.
        this.mappings = newMapping;
    }

    @Override
    public void setOwnerSystemId(String ownerSystem) {
        super.setOwnerSystemId(ownerSystem);
        // Copies the value the parent now holds into each child, keeping parent and children
        // consistent.
        for (LunMap lunmap : mappings) {
            lunmap.setOwnerSystemId(this.getOwnerSystemId());
        }
    }
    
    @Override
    public void init(Map<String, IMsmsParameterValue> params) {
        if (params.containsKey("creator")){
            this.setCreator((String) params.get("creator").getValue());
        }
        if (params.containsKey("creator_category")){
            this.setCreatorCategory((String) params.get("creator_category").getValue());
        }
        // "id" is mandatory: Map.get returns null for a missing key, and calling getValue on it
        // throws NullPointerException.
        String id = (String) params.get("id").getValue();

        // The index is set before setMappings, which stamps every child with getUniqueId().
        this.setIndex(id);
        
        // Without a "lun" entry the method returns early, and the current list is kept, not
        // cleared.
        if (!params.containsKey("lun")) {
            log.log(Level.DEBUG, "couldn't find any attribute to set for Class: lun");
            return;
        }
        // Unchecked cast: the "lun" value must be a list of parameter maps, or iterating it in
        // setMappings throws ClassCastException.
        List<Map<String, IMsmsParameterValue>> mappings = (List<Map<String, IMsmsParameterValue>>) params.get("lun")
                .getValue();
        this.setMappings(mappings);

    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreator() {
        return creator;
    }
    
    public void setCreatorCategory(String creatorCategory) {
        this.creatorCategory = creatorCategory;
    }

    public String getCreatorCategory() {
        return creatorCategory;
    }
    
    @Override
    public String toString(){
        return "[Mappings ( creator: " + creator + " mappingsList: " + mappings + ")]";
    }

    @Attribute("host_id")
    public void setHostIndex(String mappingIndex) {
        this.hostIndex = mappingIndex;
    }
    
    @Attribute("cluster_id")
    public void setClusterIndex(String mappingIndex) {
        this.clusterIndex = mappingIndex;
    }
    
    public String getHostIndex(){
        return hostIndex;
    }

    public String getClusterIndex(){
        return clusterIndex;
    }
    
}
