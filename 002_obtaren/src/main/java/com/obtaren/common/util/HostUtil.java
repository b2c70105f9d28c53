package com.obtaren.common.util;

import com.obtaren.common.StorageFunctions;
import com.obtaren.state.XIVState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Some utility for host vs cluster mapping 
 */
public class HostUtil {
    
    /**
     * helper class just to hold host name and cluster indication as single object
     */
    public static class HostObject {
        private String hostName;
        private boolean isCluster;
        
        public HostObject(String hostName, boolean isCluster) {
            this.hostName = hostName;
            this.isCluster = isCluster;
        }
        
        public String getHostName() {
            return hostName;
        }
        
        public boolean isCluster() {
            return isCluster;
        }
    }
    
    /**
     * helper class just to hold host and lun for convenience
     */
    public static class LunObject {
        private int lun;
        private String volName;
        private HostObject host;
        
        public int getLun() {
            return lun;
        }
        
        public String getVolName() {
            return volName;
        }
        
        public String getHostName() {
            return host.getHostName();
        }
        
        public boolean isCluster() {
            return host.isCluster();
        }
        
        /**
         * C'tor.
         * 
         * @param otherLun
         * @param host
         */
        public LunObject(LunObject otherLun, HostObject host) {
            // Takes the LUN number and volume from otherLun but the host from the given
            // HostObject. The new LunObject builds its own HostObject.
            this(host.getHostName(), host.isCluster(), otherLun.getLun(), otherLun.getVolName());
        }
        
        /**
         * C'tor.
         * 
         * @param hostName
         * @param isClusterParam
         * @param lun
         * @param volName
         */
        public LunObject(String hostName, boolean isClusterParam, int lun, String volName) {
            this.lun = lun;
            this.volName = volName;
            this.host = new HostObject(hostName, isClusterParam);
        }

        public HostObject getHostObject() {
            return host;
        }

        /** {@inheritDoc} */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof LunObject)) {
                return false;
            }
            
            LunObject lunObj = (LunObject) obj;
            // Equal only when host name, cluster flag, LUN number and volume name all match.
            return (lunObj.getHostName().equals(host.getHostName())
                    && lunObj.isCluster() == host.isCluster()
                    && lunObj.getLun() == lun
                    && lunObj.getVolName().equals(volName));
        }
    }
    
    public static class LunChangedObject {
        public static enum LunChangeEnum {LUN_NO_CHANGE, LUN_ADDED, LUN_DELETED, LUN_MOVED};
        
        private LunObject lunObject;
        private LunChangeEnum action;
        
        public LunChangedObject(LunObject lunObject, LunChangeEnum action) {
            this.lunObject = lunObject;
            this.action = action;
        }

        public int getLun() {
            return lunObject.getLun();
        }

        public String getVolName() {
            return lunObject.getVolName();
        }

        public String getHostName() {
            return lunObject.getHostName();
        }

        public boolean isCluster() {
            return lunObject.isCluster();
        }

        public LunChangeEnum getAction() {
            return action;
        }
        
        public LunObject getLunObject() {
            return lunObject;
        }
    }
    
    public static enum MappingTypeEnum {MAPPING_CLUSTER, MAPPING_HOST, MAPPING_HOST_PRIVATE, MAPPING_HOST_MATCHING};

    /**
     * Only the first host is used for MAPPING_HOST and MAPPING_HOST_PRIVATE, so those need a
     * non-empty array. Null is returned only for a mapping type not listed here.
     */
    public static Vector<LunChangedObject> getLunsChanges(String cluster, String[] hostsToAdd, MappingTypeEnum mappingType) {
        switch (mappingType) {
        case MAPPING_CLUSTER:
            return HostUtil.getLunsChangesForClusterMapping(cluster, hostsToAdd);
        case MAPPING_HOST:
            return HostUtil.getLunsChangesForHostMapping(cluster, hostsToAdd[0]);
        case MAPPING_HOST_PRIVATE:
            return HostUtil.getLunsChangesForHostPrivateMapping(cluster, hostsToAdd[0]);
        case MAPPING_HOST_MATCHING:
            return HostUtil.getLunsChangesForNewClusterMapping(hostsToAdd);
        }
        return null;
    }
    
    /**
     * @param cluster
     * @param hostsToAdd
     * @return
     */
    private static Vector<LunChangedObject> getLunsChangesForClusterMapping(String cluster, String[] hostsToAdd) {
        // Deletions of the added hosts' own LUNs come first. Then every cluster LUN is added to
        // every host as a non-cluster mapping. With 2 hosts and 3 cluster LUNs, that gives 6
        // LUN_ADDED entries.
        Vector<LunChangedObject> result = new Vector<LunChangedObject>();
        // Unmap only luns of the hosts that are about to be added
        Vector<LunObject> hostsLuns = HostUtil.getHostsLuns(hostsToAdd);
        for (LunObject lunObject : hostsLuns) {
            result.add(new LunChangedObject(lunObject, LunChangedObject.LunChangeEnum.LUN_DELETED));
        }

        // Map all cluster's luns to hosts
        Vector<LunObject> clusterLuns = HostUtil.getClusterLuns(cluster); 
        for (LunObject lunObject : clusterLuns) {
            for (int i = 0; i < hostsToAdd.length; i++) {
                result.add(new LunChangedObject(
                        new LunObject(lunObject, new HostObject(hostsToAdd[i], false)), LunChangedObject.LunChangeEnum.LUN_ADDED));
            }
        }
        return result;
    }
    
    /**
     * @param hostsToAdd
     * @return
     */
    private static Vector<LunChangedObject> getLunsChangesForNewClusterMapping(String[] hostsToAdd) {
        // Produces only deletions: a host LUN survives if its number holds the same volume on
        // every host.
        Vector<LunChangedObject> result = new Vector<LunChangedObject>();
        // Unmap all luns of hosts except those that match among all hosts
        String[] matchingLuns = getMatchingLuns(hostsToAdd);
        Vector<LunObject> hostsLuns = HostUtil.getHostsLuns(hostsToAdd);
        for (LunObject lunObject : hostsLuns) {
            // The LUN number indexes an array of MAX_LUNS slots, so it must be below MAX_LUNS.
            if (matchingLuns[lunObject.lun] == null) {
                result.add(new LunChangedObject(lunObject, LunChangedObject.LunChangeEnum.LUN_DELETED));
            }
        }
        return result;
    }
    
    /**
     * Returns an array representing LUNS that were previously mapped to ALL hosts with
     * the same volume name and LUN. Indexes are the LUNS, and values are the volume 
     * names, null if LUN not mapped or doesn't match. 
     * 
     * @param hosts
     * @return
     */
    public static String[] getMatchingLuns(String[] hosts) {
        // The first host seeds the array with its volumes. Each later host clears slots where its
        // volume differs and every slot it does not map. For example, A maps 1→v1 and 2→v2, and B
        // maps 1→v1 and 2→v3, giving [1]=v1 and [2]=null. A single host returns its own mapping.
        // An empty array returns all nulls.
        int maxLuns = XIVState.getCurrentSystem().getSysDefs().getMaxLuns();
        String[] matchingLuns = new String[maxLuns];
        Vector<LunObject> hostsLuns = new Vector<LunObject>();
        for (int i = 0; i < hosts.length; i++) {
            Vector<LunObject> hostLuns = HostUtil.getHostsLuns(new String[] {hosts[i]});
            hostsLuns.addAll(hostLuns);
            // Reset for each host, so a slot survives only if every later host maps it.
            Set<Integer> usedIndexes = new HashSet<Integer>();

            for (LunObject lunObject : hostLuns) {
                if (i > 0) {
                    // match
                    if (matchingLuns[lunObject.lun] != null
                            && !matchingLuns[lunObject.lun].equals(lunObject.volName)) {
                        matchingLuns[lunObject.lun] = null;
                    }
                    usedIndexes.add(lunObject.lun);
                } else {
                    matchingLuns[lunObject.lun] = lunObject.volName;
                }
            }

            if (i > 0) {
                // match
                // Null all luns that were not examined
                for (int j = 0; j < maxLuns; j++) {
                    if (!usedIndexes.contains(j)) {
                        matchingLuns[j] = null;
                    }
                }
            }
        }
       
        return matchingLuns;
    }
    
    /**
     * @param changes
     * @return
     */
    public static HashMap<String, ArrayList<String>> getChangesAsHirarchicalStrings(Vector<LunChangedObject> changes) {
        // Builds host name → lines sorted by volume name. LUN_NO_CHANGE entries produce no line,
        // so a host with only such entries gets an empty list.
        HashMap<String, HashMap<String, LunChangedObject>> changesWithMovements = HostUtil.getHirarchicalChanges(changes);
        HashMap<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();
        for (String hostName : changesWithMovements.keySet()) {
            ArrayList<String> hostChanges;
            if (result.containsKey(hostName)) {
                hostChanges = result.get(hostName);
            } else {
                hostChanges = new ArrayList<String>();
                result.put(hostName, hostChanges);
            }
            HashMap<String, LunChangedObject> changesInHost = changesWithMovements.get(hostName);
            String[] volNames = new String[changesInHost.keySet().size()];
            changesInHost.keySet().toArray(volNames);
            Arrays.sort(volNames);
            for (int i = 0; i < volNames.length; i++) {
                LunChangedObject lunChangedObject = changesWithMovements.get(hostName).get(volNames[i]);
                if (lunChangedObject.getAction().equals(LunChangedObject.LunChangeEnum.LUN_ADDED)) {
                    hostChanges.add(lunChangedObject.getVolName() + " will be mapped to LUN " + lunChangedObject.getLun());
                } else if (lunChangedObject.getAction().equals(LunChangedObject.LunChangeEnum.LUN_DELETED)) {
                    hostChanges.add(lunChangedObject.getVolName() + " will no longer be mapped");
                } else if (lunChangedObject.getAction().equals(LunChangedObject.LunChangeEnum.LUN_MOVED)) {
                    hostChanges.add(lunChangedObject.getVolName() + " will be moved to LUN " + lunChangedObject.getLun());
                }
            }
        }
        return result;
    }

    /**
     * Returns the luns mapping to hosts for adding a non clustered host to cluster
     * @param cluster
     * @param hostToAdd
     * @return 
     */
    private static Vector<LunChangedObject> getLunsChangesForHostMapping(String cluster, String hostToAdd) {
        // Deletes come first: all cluster LUNs, then the LUNs of every host already in the
        // cluster. Then the new host's LUNs are added as cluster-level mappings under the cluster
        // name.
        Vector<LunChangedObject> result = new Vector<LunChangedObject>();
        // Unmap all clusters luns
        Vector<LunObject> clusterLuns = HostUtil.getClusterLuns(cluster);
        for (LunObject lunObject : clusterLuns) {
            result.add(new LunChangedObject(lunObject, LunChangedObject.LunChangeEnum.LUN_DELETED));
        }

        // Unmap all diedicated hosts from cluster
        String[] clusteredHosts = StorageFunctions.getClusterHosts(cluster);
        Vector<LunObject> clusteredHostsLuns = HostUtil.getHostsLuns(clusteredHosts);
        for (LunObject lunObject : clusteredHostsLuns) {
            result.add(new LunChangedObject(lunObject, LunChangedObject.LunChangeEnum.LUN_DELETED));
        }
                
        // Map to cluster all luns that are diedicated to the newly added host
        Vector<LunObject> hostLuns = HostUtil.getHostsLuns(new String[] { hostToAdd });
        for (LunObject lunObject : hostLuns) {
            result.add(new LunChangedObject(new LunObject(lunObject, new HostObject(cluster, true)),
                            LunChangedObject.LunChangeEnum.LUN_ADDED));
        }
        return result;
    }
    
    /**
     * Returns the luns mapping to hosts for adding a non clustered host to cluster's luns with private luns of the host
     * @param cluster
     * @param hostToAdd
     * @return 
     */
    private static Vector<LunChangedObject> getLunsChangesForHostPrivateMapping(String cluster, String hostToAdd) {
        // Walks every LUN number from 0 to MAX_LUNS-1, comparing the host's slot with the
        // cluster's slot for that number.
        Vector<LunChangedObject> result = new Vector<LunChangedObject>();
        Vector<LunObject> clusterLuns = HostUtil.getClusterLuns(cluster);

        Vector<LunObject> hostLuns = HostUtil.getHostsLuns(new String[] { hostToAdd });
        LunObject[] hostLunsArray = getLunMapsAsArray(hostLuns);
        LunObject[] clusterLunsArray = getLunMapsAsArray(clusterLuns);
        for (int i = 0; i < XIVState.getCurrentSystem().getSysDefs().getMaxLuns(); i++ ) {
            LunObject clusterLun = clusterLunsArray[i];
            LunObject hostLun = hostLunsArray[i];
            // Skips a number only when both the host slot and the cluster slot are empty.
            if (hostLun != clusterLun || clusterLun != null) {
                if (hostLun != null && clusterLun != null && hostLun.getVolName().equals(clusterLun.getVolName())) {
                    // No change of mapping of this LUN
                    result.add(new LunChangedObject(hostLun, LunChangedObject.LunChangeEnum.LUN_NO_CHANGE));
                } else if (hostLun != null && clusterLun == null) {
                    // Private LUN with nothing at the cluster - make sure cluster doesn't hold the volume 
                    if (checkLunConflict(hostLun, clusterLuns)) {
                        result.add(new LunChangedObject(hostLun, LunChangedObject.LunChangeEnum.LUN_DELETED));
                    } else {
                        // Keep unchanged !!!
                        result.add(new LunChangedObject(hostLun, LunChangedObject.LunChangeEnum.LUN_NO_CHANGE));
                    }
                } else if (hostLun == null && clusterLun != null) {
                    // Add cluster's LUN to host
                    result.add(new LunChangedObject(
                            new LunObject(clusterLun, new HostObject(hostToAdd, false)), LunChangedObject.LunChangeEnum.LUN_ADDED));
                    
                } else {
                    // Cluster LUN and host private LUN - add only the lunChange too
                    result.add(new LunChangedObject(hostLun, LunChangedObject.LunChangeEnum.LUN_DELETED));
                    result.add(new LunChangedObject(
                            new LunObject(clusterLun, new HostObject(hostToAdd, false)), LunChangedObject.LunChangeEnum.LUN_ADDED));
                }
            }
        }
        
        return result;
    }
    
    /**
     * @param originalChanges the original list of changes
     * @return a hierarchical structure of changes by host and lun that reduced moves of a Lun to the same index.
     * {Host:{volumeName:LunChangedObject}}
     */
    private static HashMap<String, HashMap<String, LunChangedObject>> getHirarchicalChanges(Vector<LunChangedObject> originalChanges) {
        // Collapses a delete/add pair for the same host name and volume. Different LUN numbers
        // become one LUN_MOVED entry carrying the added entry's number. Equal numbers cancel, and
        // both entries are dropped. For example, deleting v1 at LUN 3 and adding v1 at LUN 5 gives
        // "moved to LUN 5". The key is the name alone, so a cluster and a host with the same name
        // share one bucket.
        HashMap<String, HashMap<String, LunChangedObject>> result = new HashMap<String, HashMap<String, LunChangedObject>>();
        for (LunChangedObject lunChangedObject : originalChanges) {
            String hostName = lunChangedObject.getHostName();
            if (result.containsKey(hostName)) {
                HashMap<String, LunChangedObject> hostChanges = result.get(hostName);
                if (hostChanges.containsKey(lunChangedObject.getVolName())) {
                    LunChangedObject oldObject = hostChanges.remove(lunChangedObject.getVolName());
                    if (oldObject.getLun() != lunChangedObject.getLun()) {
                        // Whichever of the pair came first, the LUN_ADDED side supplies the target
                        // number when the earlier entry is the add.
                        if (oldObject.getAction().equals(LunChangedObject.LunChangeEnum.LUN_ADDED)) {
                            hostChanges.put(lunChangedObject.getVolName(),
                                    new LunChangedObject(oldObject.getLunObject(), LunChangedObject.LunChangeEnum.LUN_MOVED));
                        } else {
                            hostChanges.put(lunChangedObject.getVolName(),
                                    new LunChangedObject(lunChangedObject.getLunObject(), LunChangedObject.LunChangeEnum.LUN_MOVED));
                        }
                    } // else - LUN unchanged. Delete old and add the new with the same indexes, but changed detailes
                    
                    // A host left with no changes is dropped from the result.
                    if (hostChanges.size() == 0) {
                        // remove empty host changes
                        result.remove(hostName);
                    }
                } else {
                    hostChanges.put(lunChangedObject.getVolName(), lunChangedObject);
                }
            } else {
                HashMap<String, LunChangedObject> hostChanges = new HashMap<String, LunChangedObject>();
                hostChanges.put(lunChangedObject.getVolName(), lunChangedObject);
                result.put(hostName, hostChanges);
            }
        }
        return result;
    }

    /**
     * Check if LUN conflicts with any other lun, e.g. there is an LUN object in the list with the same volume
     * @param lun LUN to check conflict for
     * @param checkLuns LUNs to check conflict at.
     * @return true if there is a conflict at checkLuns.
     */
    private static boolean checkLunConflict(LunObject lun, Vector<LunObject> checkLuns) {
        for (LunObject checkLun : checkLuns) {
            // Matches on volume name only; the LUN number is ignored.
            if (checkLun != null && lun.getVolName().equals(checkLun.getVolName())) {
                return true;
            }
        }

        return false;
    }    
    
    /**
     * Returns the luns of a cluster
     * 
     * @param cluster
     * @return 
     */
    public static Vector<LunObject> getClusterLuns(String cluster) {
        // Returns null for an unknown cluster and an empty vector when the cluster has no map row.
        Vector theCluster = StorageFunctions.getClusterByName(cluster);
        if (theCluster == null) {
            return null;
        }
        
        // Column 2 of the cluster row is the index looked up in column 0 of the LUN maps table.
        Integer clusterMapIndex = (Integer)theCluster.get(2);
        Vector<LunObject> luns = new Vector<LunObject>();
        Vector oneMap = StorageFunctions.getObjectFromIndex(XIVState.getCurrentSystem()
                    .getLUNMaps().getS_objectTable(), 0, clusterMapIndex);
        
        if (oneMap == null) {
            return luns;
        }
        
        // Element 1 of the map row is a list of pairs. Element 0 of each pair is the LUN number.
        // Element 1 is matched against column 2 of the volumes table, whose column 0 gives the
        // name.
        Vector mapLuns = (Vector) oneMap.get(1);
        for (int i = 0; i < mapLuns.size(); i++) {
            String volName = StorageFunctions.getNameFromIndex(XIVState.getCurrentSystem().getVolumes()
                    .getS_objectTable(), 2, (Integer) ((Vector) mapLuns.get(i)).get(1), 0);
            luns.add(new LunObject(cluster, true, (Integer)((Vector) mapLuns.get(i)).get(0) , volName));
        }
    
        return luns;
    }
    
    /**
     * Returns the luns of the hosts
     * 
     * @param hosts
     * @return 
     */

    public static Vector<LunObject> getHostsLuns(String[] hosts) {
        // An unknown host makes the whole call return null, discarding LUNs already collected. A
        // host without a map row contributes no LUNs and the loop goes on to the next host.
        Vector<LunObject> luns = new Vector<LunObject>();
        // Collect the luns of all specified hosts
        for (int j = 0; j < hosts.length; j++) {
            Vector theHost = StorageFunctions.getHostByName(hosts[j]);
            if (theHost == null) {
                return null;
            }
            // Column 19 of the host row is the index looked up in the LUN maps table.
            Integer hostMapIndex = (Integer)theHost.get(19);
            Vector oneMap = StorageFunctions.getObjectFromIndex(XIVState.getCurrentSystem()
                               .getLUNMaps().getS_objectTable(), 0, hostMapIndex);
            if (oneMap == null) {
                continue;
            }
            Vector mapLuns = (Vector) oneMap.get(1);
            for (int i = 0; i < mapLuns.size(); i++) {
                String volName = StorageFunctions.getNameFromIndex(XIVState.getCurrentSystem().getVolumes()
                        .getS_objectTable(), 2, (Integer) ((Vector) mapLuns.get(i)).get(1), 0);
                luns.add(new LunObject(hosts[j], false, (Integer) ((Vector) mapLuns.get(i)).get(0), volName));
            }
        }
        
        return luns;
    }
    
    /**
     * @param luns
     * @return the luns indexed by their LUN number
     */
    private static LunObject[] getLunMapsAsArray(Vector<LunObject> luns) {
        // Slots are indexed by LUN number: a number at or above MAX_LUNS throws, and a later entry
        // with the same number replaces an earlier one.
        LunObject[] lunsForHost = new LunObject[XIVState.getCurrentSystem().getSysDefs().getMaxLuns()];
        
        for (LunObject lun : luns) {
            lunsForHost[lun.getLun()] = lun; 
        }
        
        return lunsForHost;
    }
}
