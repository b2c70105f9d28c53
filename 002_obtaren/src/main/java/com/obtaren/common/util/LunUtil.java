/*
 * Predicts how LUN mappings change when hosts join a cluster, as a list of LunChangedObject
 * entries that each mark one LunMap as added, deleted, moved or unchanged. getLunsChanges picks a
 * builder by MappingTypeEnum, then fills in each entry's volume name with one filtered snapshot
 * lookup over the distinct volume ids. getChangesAsHirarchicalObjects then groups the entries by
 * host name and volume name. It folds a deletion and an addition of one volume into a move, and it
 * lists each host's entries in name order. That grouping keys on volume names, so it needs the
 * names that getLunsChanges sets; unnamed entries all share N/A and collapse into one entry per
 * host.
 */
package com.obtaren.common.util;

import com.obtaren.XIVImages;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class LunUtil
{

   /**
    * Immutable pair of a name and a flag telling whether that name belongs to a cluster rather
    * than a host.
    */
   public static class HostObject
   {
      private String  hostName;
      private boolean isCluster;

      public HostObject(String hostName, boolean isCluster)
      {
         this.hostName = hostName;
         this.isCluster = isCluster;
      }

      public String getHostName()
      {
         return hostName;
      }

      public boolean isCluster()
      {
         return isCluster;
      }
   }

   /**
    * One predicted mapping change: the LunMap involved, what happens to it, and the display name
    * of its volume. The host name and the cluster flag are derived from the LunMap on each call
    * rather than stored.
    */
   public static class LunChangedObject
   {

      /**
       * In this class LUN_MOVED is produced only by the grouping in getHirarchicalChanges, and
       * LUN_NO_CHANGE only by getLunsChangesForHostPrivateMapping.
       */
      public static enum LunChangeEnum
      {
         LUN_NO_CHANGE, LUN_ADDED, LUN_DELETED, LUN_MOVED;

      }

      private LunMap      lunMap;
      private LunChangeEnum action;
      /**
       * Stays N/A until setVolName runs. getLunsChanges overwrites it with the looked-up name,
       * which is null when the lookup returned no volume for that id.
       */
      private String        volName = "N/A";

      public LunChangedObject(LunMap lunMap, LunChangeEnum action)
      {
         this.lunMap = lunMap;
         this.action = action;
      }

      /**
       * Wraps the same LunMap instance and the other entry's volume name in a new action, so a
       * move keeps the LUN id and volume of the entry it is built from.
       */
      public LunChangedObject(LunChangedObject other, LunChangeEnum action)
      {
         this.lunMap = other.getLunObject();
         this.action = action;
         setVolName(other.getVolName());
      }

      public int getLun()
      {
         return lunMap.getLunIndex();
      }

      public String getVolName()
      {
         return volName;
      }

      public String getHostName()
      {

         // Resolved through HostsUtils on every call, and used as the outer grouping key in
         // getHirarchicalChanges.
         return HostsUtils.getClusterOrHostFromLunMap(lunMap).getName();
      }

      public boolean isCluster()
      {
         return HostsUtils.getClusterOrHostFromLunMap(lunMap) instanceof Cluster;
      }

      public LunChangeEnum getAction()
      {
         return action;
      }

      public LunMap getLunObject()
      {
         return lunMap;
      }

      /**
       * The added and moved messages take the volume name and the LUN id, and the deleted message
       * takes only the volume name; LUN_NO_CHANGE has no text and yields null.
       */
      public String getDescription()
      {
         switch (getAction())
         {
            case LUN_ADDED :
               return BundleManager.getInstance().getMessage(Resource.messages, "HOSTS_LUN_CHANGE_LUN_ADDED", getVolName(), getLun());
            case LUN_DELETED :
               return BundleManager.getInstance().getMessage(Resource.messages, "HOSTS_LUN_CHANGE_LUN_DELETED", getVolName());
            case LUN_MOVED :
               return BundleManager.getInstance().getMessage(Resource.messages, "HOSTS_LUN_CHANGE_LUN_MOVED", getVolName(), getLun());
            case LUN_NO_CHANGE :
               return null;
            default :
               return null;
         }
      }

      /**
       * Additions and unchanged entries share the OK foreground color, while deletions and moves
       * share the not-OK one.
       */
      public Color getColor()
      {

         switch (getAction())
         {
            case LUN_ADDED :
               return XIVImages.addHostToClusterMapChangeDetailsOkFG;
            case LUN_DELETED :
               return XIVImages.addHostToClusterMapChangeDetailsNotOkFG;
            case LUN_MOVED :
               return XIVImages.addHostToClusterMapChangeDetailsNotOkFG;
            case LUN_NO_CHANGE :
               return XIVImages.addHostToClusterMapChangeDetailsOkFG;
            default :
               return null;
         }
      }

      public void setVolName(String string)
      {
         volName = string;
         getDescription();
      }
   }

   /**
    * Orders volume names case-insensitively and puts null names first, where compareToIgnoreCase
    * alone would throw on a null.
    */
   private static Comparator<String> stringComparator = new Comparator<String>()
                                                        {
                                                           public int compare(String o1, String o2)
                                                           {
                                                              if (o1 == null)
                                                              {
                                                                 return o2 == null ? 0 : -1;
                                                              } else if (o2 == null)
                                                              {
                                                                 return 1;
                                                              } else
                                                              {
                                                                 return o1.compareToIgnoreCase(o2);
                                                              }
                                                           }
                                                        };

   /**
    * Selects the builder in getLunsChanges: MAPPING_CLUSTER gives the hosts an existing cluster's
    * mappings, and MAPPING_HOST_MATCHING keeps only the LUNs that all the hosts share.
    */
   public enum MappingTypeEnum
   {
      MAPPING_CLUSTER, MAPPING_HOST_MATCHING
   }

   public static Vector<LunChangedObject> getLunsChanges(Cluster cluster, List<XIVAbstractObject> hostsToAdd, MappingTypeEnum mappingType, SystemState system)
   {
      Vector<LunChangedObject> result = null;
      switch (mappingType)
      {
         case MAPPING_CLUSTER :
            result = getLunsChangesForClusterMapping(cluster, hostsToAdd);
            break;
         case MAPPING_HOST_MATCHING :
            result = getLunsChangesForNewClusterMapping(hostsToAdd);
            break;
         default :
            result = null;
            break;
      }
      
      // result is null only for a mapping type that neither case handles, and then it is returned
      // as is.
      if(result != null)
      {
         // Now set the volume names for all the volume based objects
         HashMap<String, String> mapVolIdToVolName = createMapVolIdToVolName(result, system);
         
         for(LunChangedObject lunChangedObject : result)
         {
            // Names are set only after the whole list exists, so a single snapshot query covers
            // every volume id instead of one query per entry.
            lunChangedObject.setVolName(mapVolIdToVolName.get(lunChangedObject.getLunObject().getVolumeIndex()));
         }
      }
      
      return result;
   }
   
   /**
    * Each distinct volume id is looked up once, so entries on the same volume share one map entry,
    * such as the deletion and the addition that make up a move.
    */
   private static HashMap<String, String> createMapVolIdToVolName(Vector<LunChangedObject> changes, SystemState system)
   {
      // Step 1: Get unique volume ids for the input objects
      Set<String> volumeIds = new HashSet<String>();
      for(LunChangedObject lunChangedObject : changes)
      {
         volumeIds.add(lunChangedObject.getLunObject().getVolumeIndex());
      }

      // Step 2: get collection of snapshot volume objects for the above volume ids
      Collection<XIVAbstractObject> vols = getVolumesByIds(system, volumeIds);

      // Step 3: generate a map of all the snapshot volume ids with their volume names
      HashMap<String, String> mapVolIdToVolName = new HashMap<String, String>();
      for(XIVAbstractObject vol : vols)
      {
         // Every returned object is cast to Volume, so the VOLUME_SNAPSHOTS query must yield
         // Volume instances.
         mapVolIdToVolName.put(vol.getIndex(), ((Volume)vol).getName());
      }

      return mapVolIdToVolName;
   }
   
   /**
    * Returns a collection of Volume snapshot objects that match the given volume ids
    * 
    * @param system - system to filter the volume snapshot objects
    * @param ids - ids of the volume snapshots to be returned
    */
   public static Collection<XIVAbstractObject> getVolumesByIds(SystemState system, Set<String> ids)
   {
      // Build the FieldFilterDescriptor object
      FieldFilterDescriptor idsFilter = new FieldFilterDescriptor("id", ids, CommonTypes.SET_PREDICATE_TYPE.CONTAINS);
      
      // Get the collection of snapshot volumes from the system state passed in based on the filter
      return ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, idsFilter);
   }
   
   /**
    * Models hosts adopting an existing cluster's mappings. Every current LUN of every host is
    * reported deleted. Each cluster LUN is then reported added once per host, on a new LunMap that
    * carries the cluster's LUN id and volume with that host's map index. With two hosts and three
    * cluster LUNs that gives six additions.
    */
   private static Vector<LunChangedObject> getLunsChangesForClusterMapping(Cluster cluster, List<XIVAbstractObject> hostsToAdd)
   {
      Vector<LunChangedObject> result = new Vector<LunChangedObject>();

      ArrayList<Mappings> hostsLuns = HostsUtils.getHostsMappings((List)hostsToAdd);

      for (Mappings oneMapping : hostsLuns)
      {
         for (LunMap lunObject : oneMapping.getMappings())
         {
            result.add(new LunChangedObject(lunObject, LunChangedObject.LunChangeEnum.LUN_DELETED));
         }
      }

      // The cluster's mappings are read from the cluster's own system state, by its map index.
      Mappings clusterMapping = (Mappings) ObjectsManager.getInstance().getObjectByUniqueId(cluster.getOwnerSystemState(), ObjectsManager.ObjectType.LUN_MAP, cluster.getMapIndex());

      for (LunMap lunObject : clusterMapping.getMappings())
      {

         for (int i = 0; i < hostsToAdd.size(); i++)
         {

            // A fresh LunMap is built for each host rather than reusing the cluster's, so each
            // addition points at that host's mapping index.
            LunMap hostLunMap = new LunMap(clusterMapping.getOwnerSystemId());
            hostLunMap.setLunIndex(lunObject.getLunIndex());
            hostLunMap.setVolumeIndex(lunObject.getVolumeIndex());
            // Each element of hostsToAdd is cast to Host here, so the list must hold only Host
            // objects.
            hostLunMap.setMappingIndex(((Host)hostsToAdd.get(i)).getMapIndex());

            result.add(new LunChangedObject(hostLunMap, LunChangedObject.LunChangeEnum.LUN_ADDED));
         }
      }

      return result;
   }

   /**
    * Models a new cluster made from the given hosts. A host LUN is reported deleted only when no
    * volume is shared by all the hosts at its LUN id; shared LUNs produce no entry at all.
    */
   private static Vector<LunChangedObject> getLunsChangesForNewClusterMapping(List<XIVAbstractObject> hostsToAdd)
   {

      Vector<LunChangedObject> result = new Vector<LunChangedObject>();


      String[] matchingLuns = getMatchingLuns(hostsToAdd);
      ArrayList<Mappings> hostsLuns = HostsUtils.getHostsMappings((List)hostsToAdd);

      for (Mappings map : hostsLuns)
      {
         for (LunMap lunMap : map.getMappings())
         {
            // The lookup is by LUN id, so every id must be below the system's maximum LUN count
            // that sized matchingLuns.
            if (matchingLuns[lunMap.getLunIndex().intValue()] == null)
            {
               result.add(new LunChangedObject(lunMap, LunChangedObject.LunChangeEnum.LUN_DELETED));
            }
         }
      }
      return result;
   }


   /**
    * Resolve which lun could be mapped to a cluster with the given hosts (equall lun-id to same volume id). Return array of same size as maxLuns,
    * where null in position [i] means no matching lun. String representation for a lun means all hosts have that lun with the same volume
    * ID.
    * 
    * @param hosts
    *           all hosts to check (hosts that are members of the new cluster).
    * @return matching luns (String) array of size getSystemDefs().getMaxLuns().
    */
   public static String[] getMatchingLuns(List<XIVAbstractObject> hosts)
   {

      if (Util.isEmpty(hosts))
      {
         return new String[1]; // non-null array without matching luns
      }

      // The array size comes from the first host's system, so the LUN ids of every host must be
      // below that count.
      int maxLuns = XIVState.getSystemDefs(hosts.get(0).getOwnerSystemState()).getMaxLuns();

      String[] matchingLuns = new String[maxLuns]; // will be null for the
      // unmatched lunId's

      for (int i = 0; i < hosts.size(); i++)
      {
         // Each element is cast to Host, so the list must hold only Host objects.
         Host host = (Host) hosts.get(i);
         Mappings hostMapping = (Mappings) ObjectsManager.getInstance().getObjectByUniqueId(host.getOwnerSystemState(), ObjectsManager.ObjectType.LUN_MAP, host.getMapIndex());
         Set<Integer> usedIndexes = new HashSet<Integer>();
         for (LunMap lunMap : hostMapping.getMappings())
         {
            if (i > 0)
            {
               //TODO: Consider mark this lun as LUNS_CONFLICT instead of null.
               if (matchingLuns[lunMap.getLunIndex().intValue()] != null && !matchingLuns[lunMap.getLunIndex().intValue()].equals(lunMap.getVolumeIndex()))
               {
                  matchingLuns[lunMap.getLunIndex().intValue()] = null;
               } else
               {
                  // An index counts as used even when an earlier host already cleared its slot, so
                  // that slot stays null.
                  usedIndexes.add(lunMap.getLunIndex());
               }
            } else
            {
               // The first host seeds every slot it maps with its volume id; later hosts can only
               // clear slots.
               matchingLuns[lunMap.getLunIndex().intValue()] = lunMap.getVolumeIndex();
            }
         }
         // Example: host A maps LUN 1 to volume id 7 and LUN 2 to 8, and host B maps LUN 1 to 7
         // and LUN 2 to 9. After A the slots hold 7 and 8. B clears slot 2 for the mismatch, and
         // the sweep clears any slot B never mapped, which leaves only slot 1 holding 7.
         if (i > 0)
         {
            // check that all indexs that arent used in the other hosts are
            // null
            for (int j = 0; j < maxLuns; j++)
            {
               if (!usedIndexes.contains(j))
               {
                  matchingLuns[j] = null;
               }
            }
         }
      }
      return matchingLuns;
   }

   /**
    * Turns the flat change list into per-host lists. Grouping and move detection come from
    * getHirarchicalChanges, and each host's entries are then listed in volume-name order using
    * stringComparator.
    */
   public static HashMap<String, ArrayList<LunChangedObject>> getChangesAsHirarchicalObjects(Vector<LunChangedObject> changes)
   {

      HashMap<String, HashMap<String, LunChangedObject>> changesWithMovements = getHirarchicalChanges(changes);

      HashMap<String, ArrayList<LunChangedObject>> result = new HashMap<String, ArrayList<LunChangedObject>>();

      for (String hostName : changesWithMovements.keySet())
      {
         ArrayList<LunChangedObject> hostChanges;
         if (result.containsKey(hostName))
         {
            hostChanges = result.get(hostName);
         } else
         {
            hostChanges = new ArrayList<LunChangedObject>();
            result.put(hostName, hostChanges);
         }
         HashMap<String, LunChangedObject> changesInHost = changesWithMovements.get(hostName);

         String[] volNames = new String[changesInHost.keySet().size()];
         changesInHost.keySet().toArray(volNames);

         Arrays.sort(volNames, stringComparator);

         for (int i = 0; i < volNames.length; i++)
         {
            // Each volume name maps to exactly one entry, so each host's list has one entry per
            // volume.
            LunChangedObject lunChangedObject = changesWithMovements.get(hostName).get(volNames[i]);
            hostChanges.add(lunChangedObject);
         }

      }

      return result;
   }

   /**
    * Models one host replacing a cluster's mappings. Every cluster LUN is reported deleted, and so
    * is every LUN of each host whose cluster_id matches this cluster. Every LUN of hostToAdd is
    * reported added.
    */
   private static Vector<LunChangedObject> getLunsChangesForHostMapping(Cluster cluster, Host hostToAdd)
   {

      Vector<LunChangedObject> result = new Vector<LunChangedObject>();

      SystemState system = cluster.getOwnerSystemState();

      Mappings clusterMapping = (Mappings) ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.LUN_MAP, cluster.getMapIndex());

      for (LunMap lunMap : clusterMapping.getMappings())
      {
         result.add(new LunChangedObject(lunMap, LunChangedObject.LunChangeEnum.LUN_DELETED));
      }

      // Member hosts are found by filtering HOST objects on cluster_id, compared as a string with
      // the cluster index.
      Collection<XIVAbstractObject> clusteredHosts = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.HOST, cluster.getIndex(), "cluster_id", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);

      ArrayList<Mappings> clusteredHostsMappings = HostsUtils.getHostsMappings((List)clusteredHosts);

      for (Mappings map : clusteredHostsMappings)
      {
         for (LunMap lunObject : map.getMappings())
         {

            result.add(new LunChangedObject(lunObject, LunChangedObject.LunChangeEnum.LUN_DELETED));
         }
      }

      Mappings hostMapping = (Mappings) ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.LUN_MAP, hostToAdd.getMapIndex());

      for (LunMap lunMap : hostMapping.getMappings())
      {
         result.add(new LunChangedObject(lunMap, LunChangedObject.LunChangeEnum.LUN_ADDED));
      }

      return result;
   }

   /**
    * Compares a host's mappings with a cluster's, slot by slot, over LUN ids from 0 up to the
    * system maximum. A slot empty on both sides gives nothing. Equal LunMaps give one unchanged
    * entry, and a LUN only the cluster has gives an addition. Differing LunMaps give both a
    * deletion and an addition.
    */
   private static Vector<LunChangedObject> getLunsChangesForHostPrivateMapping(Cluster cluster, Host hostToAdd)
   {
      Vector<LunChangedObject> result = new Vector<LunChangedObject>();
      SystemState system = cluster.getOwnerSystemState();
      // Get the mapping and luns for the cluster and host
      Mappings clusterMapping = (Mappings) ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.LUN_MAP, cluster.getMapIndex());
      Mappings hostMapping = (Mappings) ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.LUN_MAP, hostToAdd.getMapIndex());

      LunMap[] hostLunsArray = getLunMapsAsArray(system, hostMapping.getMappings());
      LunMap[] clusterLunsArray = getLunMapsAsArray(system, clusterMapping.getMappings());

      for (int i = 0; i < XIVState.getSystemDefs(system).getMaxLuns(); i++)
      {
         LunMap clusterLun = clusterLunsArray[i];
         LunMap hostLun = hostLunsArray[i];
         if (hostLun == clusterLun && clusterLun == null)
         {
            continue; // no need to display this as it is empty for both
         } else if (hostLun != null && hostLun.equals(clusterLun))
         {
            // for luns that are equal - only one representation should be
            // presented
            result.add(new LunChangedObject(hostLun, LunChangedObject.LunChangeEnum.LUN_NO_CHANGE));
         } else if (hostLun != null && clusterLun == null)
         {
            // if the host lun is really deleted from the cluster and is not in a
            // movement set action as NO_CHANGE - so we dont confuse the user
            if (checkLunConflict(hostLun, clusterMapping.getMappings()))
            {
               // Here the cluster's slot is empty, so a match from checkLunConflict means the
               // cluster maps this same volume at another LUN id, which grouping can turn into a
               // move.
               result.add(new LunChangedObject(hostLun, LunChangedObject.LunChangeEnum.LUN_DELETED));
            } else
            {
               result.add(new LunChangedObject(hostLun, LunChangedObject.LunChangeEnum.LUN_NO_CHANGE));
            }
         } else if (hostLun == null && clusterLun != null)
         {
            result.add(new LunChangedObject(clusterLun, LunChangedObject.LunChangeEnum.LUN_ADDED));
         } else
         {
            // if lun is different then both should be seen by user
            result.add(new LunChangedObject(hostLun, LunChangedObject.LunChangeEnum.LUN_DELETED));
            result.add(new LunChangedObject(clusterLun, LunChangedObject.LunChangeEnum.LUN_ADDED));
         }
      }

      return result;
   }

   /**
    * Keys the entries by host name, then by volume name. When a second entry arrives for a volume
    * the host already has, the first is removed. If the LUN ids differ, a LUN_MOVED entry replaces
    * both, built from the first when it was LUN_ADDED and from the second otherwise. If the LUN
    * ids match, neither is kept.
    */
   private static HashMap<String, HashMap<String, LunChangedObject>> getHirarchicalChanges(Vector<LunChangedObject> originalChanges)
   {
      HashMap<String, HashMap<String, LunChangedObject>> result = new HashMap<String, HashMap<String, LunChangedObject>>();

      for (LunChangedObject lunChangedObject : originalChanges)
      {
         String hostName = lunChangedObject.getHostName();

         if (result.containsKey(hostName))
         {
            HashMap<String, LunChangedObject> hostChanges = result.get(hostName);
            if (hostChanges.containsKey(lunChangedObject.getVolName()))
            {
               // if changes for same volume are of different lun-id - consider it movement
               LunChangedObject oldObject = hostChanges.remove(lunChangedObject.getVolName());
               // TODO: need to refactor this part, in the equality case we should save both objects, maybe have a list of
               // LunChangedObjects in the hashmap result
               if (oldObject.getLun() != lunChangedObject.getLun())
               {
                  if (oldObject.getAction().equals(LunChangedObject.LunChangeEnum.LUN_ADDED))
                  {
                     hostChanges.put(lunChangedObject.getVolName(), new LunChangedObject(oldObject, LunChangedObject.LunChangeEnum.LUN_MOVED));
                  } else
                  {
                     hostChanges.put(lunChangedObject.getVolName(), new LunChangedObject(lunChangedObject, LunChangedObject.LunChangeEnum.LUN_MOVED));
                  }
               }
               // if host has no changes - remove it from changes
               if (hostChanges.size() == 0)
               {
                  result.remove(hostName);
               }
            } else
            {
               hostChanges.put(lunChangedObject.getVolName(), lunChangedObject);
            }
         } else
         {
            HashMap<String, LunChangedObject> hostChanges = new HashMap<String, LunChangedObject>();
            hostChanges.put(lunChangedObject.getVolName(), lunChangedObject);
            result.put(hostName, hostChanges);
         }
      }

      return result;

   }

   /**
    * Returns true as soon as any non-null LunMap in the list has the same volume id as lun. Null
    * entries are skipped and an empty list gives false. The volume id of lun must be non-null.
    */
   private static boolean checkLunConflict(LunMap lun, List<LunMap> checkLuns)
   {
      for (LunMap checkLun : checkLuns)
      {
         if (checkLun == null)
         {
            continue;
         }
         if (lun.getVolumeIndex().equals(checkLun.getVolumeIndex()))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Spreads the LunMaps into an array indexed by LUN id and sized to the system's maximum LUN
    * count, with null left at unused ids. A LUN id at or above that count throws
    * ArrayIndexOutOfBoundsException, and when two maps share an id the later one wins.
    */
   private static LunMap[] getLunMapsAsArray(SystemState system, List<LunMap> luns)
   {
      LunMap[] lunsForHost = new LunMap[XIVState.getSystemDefs(system).getMaxLuns()];
      for (LunMap lun : luns)
      {
         lunsForHost[lun.getLunIndex().intValue()] = lun;
      }
      return lunsForHost;
   }


}
