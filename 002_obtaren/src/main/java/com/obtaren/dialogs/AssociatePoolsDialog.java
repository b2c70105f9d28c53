/*
 * Drives the pool side of a domain association dialog: the left list holds every pool of the
 * system and the right list holds the pools that will belong to the domain. Pool, volume, mirror,
 * OLVM and data-migration data is gathered once on a background SwingWorker into a
 * PoolAssociationProperties instance. Until that data is ready, the list builders return empty
 * lists and the validators that need it skip their checks. Moving a pool right records it in
 * addSet or movePools and pushes the targets, clusters and hosts its volumes use into the other
 * tabs through parent.updateItemsInTab. It also remembers what each tab changed, so that moving
 * the pool back can undo it. Moves also update the shared objectsCount totals and ask the parent
 * whether the domain's size or object limits would need adjusting, and those answers drive the
 * tooltip warnings on both lists.
 */
package com.obtaren.dialogs;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonWithArgs;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.dialogs.domains.CreateDomain.DomainDialogMode;
import com.obtaren.dialogs.domains.CreateDomain.DomainResourceProblem;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.forms.MappingLUNsUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.SwingWorker;

/**
 * Tab numbers 2, 3 and 4, passed to parent.updateItemsInTab and received in validateContradiction,
 * stand for the host, cluster and target tabs, as the object types chosen in validateContradiction
 * show.
 */
public class AssociatePoolsDialog extends AssociationDialog{
	
	/**
	 * Domain uid that isPoolBelongsToOtherDomain treats as meaning the pool has no domain.
	 */
	private static final String NO_DOMAIN_ID = "-1";
	private static final long serialVersionUID = 12L;
	/**
	 * Command name handed to the base dialog by the constructor.
	 */
	private static final String GET_DOMAIN_OBJECTS_COMMAND = "pool_list";
	/**
	 * Maps pool name to Pool for every pool shown on the left; filled by getAllObjectsForLeftList
	 * and read by the adjustment checks, warnings and getMovePools. Names missing here make the
	 * adjustment checks return early.
	 */
	private HashMap<String, Pool> allPoolsLeftList;
	/**
	 * Per pool name, the target names that updateItemsInTab returned when the pool moved right, so
	 * updateAutomaticRemove can unassociate just those; the next two maps do the same for clusters
	 * and hosts.
	 */
	private Map<String, List<String>> targetsAutoAssociated = new HashMap<String, List<String>>();
	private Map<String, List<String>> clustersAutoAssociated = new HashMap<String, List<String>>();
	private Map<String, List<String>> hostsAutoAssociated = new HashMap<String, List<String>>();
	/**
	 * Names of pools whose last adjustment check returned OBJECTS or BOTH (for the next set, SIZE
	 * or BOTH); kept in step by applyDomainResourceProblem and read by the tooltip builders.
	 */
	private Set<String> poolsCausedObjectLimitAdjust = new HashSet<String>();
	private Set<String> poolsCausedSizeAdjust = new HashSet<String>();
	/**
	 * Names of pools moved right that DomainsUtils reported as already associated to a domain;
	 * getAddSet keeps these out of addSet.
	 */
	private Set<String> movePools = new HashSet<String>();
	/**
	 * Running per-type totals of data migrations, mirrors, OLVMs and consistency groups, changed
	 * by getAffectedTargets through addToObjectCount with a factor of 1, 0 or -1.
	 */
	private Map<ObjectType, Integer> objectsCount = new HashMap<ObjectType, Integer>();
	/**
	 * Null until the background worker started in initDataModel builds it, which is why most
	 * readers check for null first.
	 */
	private PoolAssociationProperties poolAssociationProperties;
	
	public AssociatePoolsDialog(ObjectType obj, SystemState systemState, CreateDomain caller) {
		super(obj, systemState, GET_DOMAIN_OBJECTS_COMMAND, caller);
	}
	
	/**
	 * Adds a signed delta to one type's total and creates the entry on first use; for example,
	 * MIRROR at 3 with count -2 becomes 1, and an absent type with count 0 is stored as 0.
	 */
	private void addToObjectCount(ObjectType type, int count){
		if (objectsCount == null){
			objectsCount = new HashMap<ObjectType, Integer>();
		}
		Integer presentCount = objectsCount.get(type);
		if (presentCount != null){
			objectsCount.put(type, presentCount + count);
		} else {
			objectsCount.put(type, count);
		}
	}

	/**
	 * On removal, undoes the automatic associations recorded for the pool and reruns the removal
	 * check. On addition, collects the targets, clusters and hosts the pool's volumes use,
	 * counting its objects into objectsCount through getAffectedTargets with factor 1, and pushes
	 * them into the other tabs. Before the background load finishes, additions change nothing.
	 */
	@Override
	protected
	void updateDataOnAssociatedItems(String itemName, boolean add) {
		if (!add){
			updateAutomaticRemove(itemName, add);
		} else {
			PoolAssociationProperties poolAssociationProps = getPoolAssociationProperties();
			if (poolAssociationProps != null) {
				Collection<Volume> poolVolumes = poolAssociationProps.getVolumesOfPool(itemName);
				Collection<String> targetNames = poolAssociationProps.getAffectedTargets(itemName, poolVolumes, 1);
				Collection<String> clustersNames = poolAssociationProps.getAffectedClusters(itemName, poolVolumes);
				Collection<String> hostsNames = poolAssociationProps.getAffectedHosts(itemName, poolVolumes);
				// getAffectedHosts returns a fresh list, so adding each affected cluster's member
				// hosts here touches no cached data; a host found both ways appears twice.
				for (String cluster : clustersNames) {
					//Here we get all the hosts for cluster that should be moved anyway
					for (XIVAbstractObject host : parent.getClusterProperties().getHostsPerCluster(cluster)) {
						hostsNames.add(host.toString());
					}
				}
				// Only pools added or moved in this session get an association check, so pools
				// that were in the domain when the dialog opened, or that return after a removal,
				// raise no adjustment warning here.
				if (addSet.contains(itemName) || movePools.contains(itemName)){
					manageDomainAdjustmentRightList(itemName, poolVolumes.size());
				}
				updateChangedItems(targetNames, clustersNames, hostsNames, itemName);
			}
		}
	}
	
	/**
	 * Every call from updateDataOnAssociatedItems passes false, so the recorded lists are handed
	 * to updateItemsInTab to unassociate them; the map entries themselves are cleared by
	 * moveRightItemToLeft.
	 */
	private void updateAutomaticRemove(String itemName, boolean add) {
		int[] objectCounter = new int[objectsCount.size()];
		if (targetsAutoAssociated.containsKey(itemName)) {
			parent.updateItemsInTab(4, targetsAutoAssociated.get(itemName), add);
		}
		if (clustersAutoAssociated.containsKey(itemName)) {
			parent.updateItemsInTab(3, clustersAutoAssociated.get(itemName), add);
		}
		if (hostsAutoAssociated.containsKey(itemName)) {
			parent.updateItemsInTab(2, hostsAutoAssociated.get(itemName), add);
		}
		// Pools not shown on the left stop here, after the tab updates, with their warning sets
		// untouched.
		Pool pool = allPoolsLeftList.get(itemName);
		if (pool == null){
			return;
		}
		
		applyDomainResourceProblem(itemName, checkAdjustmentNeeded(itemName, add,objectCounter,pool));
		
	}

	/**
	 * Removal-side check. It builds a PoolProperties from the pool's sizes, its own volume,
	 * cluster and host counts, and the dialog-wide mirror, OLVM, data-migration and
	 * consistency-group totals, then lets parent.isThereEnoughSpaceForRemoval classify it. With
	 * add false, the constructor subtracts the pool's sizes from the running totals. Returns OK
	 * while pool data is not loaded.
	 */
	private DomainResourceProblem checkAdjustmentNeeded(String itemName,
			boolean add, int[] objectCounter, Pool pool) {
		PoolAssociationProperties poolAssociationProps = getPoolAssociationProperties();
		if (poolAssociationProps != null) {
			Collection<Volume> volumes = poolAssociationProps.getVolumesOfPool(itemName);
			int i = 0;
			// Copies the totals into the caller's array in the map's key order; the caller sized
			// the array from this same map.
			for (ObjectType type : objectsCount.keySet()) {
				objectCounter[i] = objectsCount.get(type);
				i++;
			}
			//Must be called here for the update of the objectCount
			poolAssociationProps.getAffectedTargets(itemName, poolAssociationProps.getVolumesOfPool(itemName), 0);
			
			PoolProperties properties = new PoolProperties(
					pool.getSoftSize().intValue(),
					pool.getSize().intValue(),
					volumes.size(),
					getIntValue(objectsCount.get(ObjectType.MIRROR)),
					getIntValue(objectsCount.get(ObjectType.OLVM)),
					getIntValue(objectsCount.get(ObjectType.DATA_MIGRATION)),
					poolAssociationProps.getAffectedClusters(itemName, volumes).size(),
					poolAssociationProps.getAffectedHosts(itemName, volumes).size(),
					getIntValue(objectsCount.get(ObjectType.CG)),
					add);
			return parent.isThereEnoughSpaceForRemoval(properties);
		}
		return DomainResourceProblem.OK;
	}

	/**
	 * Treats a type with no entry yet as zero.
	 */
	private int getIntValue(Integer integer) {
		return integer == null ? 0 : integer;
	}

	
	/**
	 * Records, per pool, only a non-empty list that updateItemsInTab returns. A pool whose objects
	 * were all associated already therefore leaves no entry, and nothing is unassociated when it
	 * leaves.
	 */
	private void updateChangedItems(
			Collection<String> targetNames,
			Collection<String> clustersNames,
			Collection<String> hostsNames, String itemName) {
		List<String> changedItems = parent.updateItemsInTab(4, targetNames, true);
		
		if (!Util.isEmpty(changedItems)) {
			targetsAutoAssociated.put(itemName, changedItems);
		}
		
		changedItems = parent.updateItemsInTab(3, clustersNames, true);
		if (!Util.isEmpty(changedItems)) {
			clustersAutoAssociated.put(itemName, changedItems);
		}
		
		changedItems = parent.updateItemsInTab(2, hostsNames, true);
		if (!Util.isEmpty(changedItems)) {
			hostsAutoAssociated.put(itemName, changedItems);
		}
	}
	
	/**
	 * Re-evaluates the domain adjustment for the last modified pools that are in the right list.
	 */
	public void manageDomainAdjustment() {
		// Nothing is done until the base dialog has recorded modified items.
		if (lastModifiedItems != null) {
			for (Object pool : lastModifiedItems) {
				// Stops at the first modified item that is no longer on the right, leaving later
				// items unchecked.
				if (!rightList.contains(pool)){
					return;
				}
				
				PoolAssociationProperties poolAssociationProps = getPoolAssociationProperties();
				if (poolAssociationProps != null) {
					manageDomainAdjustmentRightList(pool.toString(), poolAssociationProps.getVolumesOfPool(pool.toString()).size());
				}
			}
		}
	}
	
	/**
	 * Association-side check that uses the current dialog-wide totals from objectsCount, with zero
	 * for types not counted yet, plus the sizes of the cluster and host auto-association maps,
	 * then records the result for the pool.
	 */
	private void manageDomainAdjustmentRightList(String itemName, int numberOfVolumes){
		int numberOfMirrors = objectsCount.containsKey(ObjectType.MIRROR) ? objectsCount.get(ObjectType.MIRROR) : 0;
		int numberOfOLVMS = objectsCount.containsKey(ObjectType.OLVM) ? objectsCount.get(ObjectType.OLVM) : 0;
		int numberOfDMs = objectsCount.containsKey(ObjectType.DATA_MIGRATION) ? objectsCount.get(ObjectType.DATA_MIGRATION) : 0;
		int numberOfConsistency = objectsCount.containsKey(ObjectType.CG) ? objectsCount.get(ObjectType.CG) : 0;
		DomainResourceProblem checkAdjustmentNeeded = checkAdjustmentNeeded(itemName, numberOfVolumes, numberOfMirrors, numberOfOLVMS, numberOfDMs, clustersAutoAssociated.size(), hostsAutoAssociated.size(), numberOfConsistency);
		applyDomainResourceProblem(itemName, checkAdjustmentNeeded);
	}

	/**
	 * Keeps both warning sets consistent with the latest answer for the pool: for example, SIZE
	 * puts it in poolsCausedSizeAdjust and takes it out of poolsCausedObjectLimitAdjust, while OK
	 * takes it out of both.
	 */
	private void applyDomainResourceProblem(String itemName,
			DomainResourceProblem checkAdjustmentNeeded) {
		switch (checkAdjustmentNeeded) {
		case BOTH:
			poolsCausedObjectLimitAdjust.add(itemName);
			poolsCausedSizeAdjust.add(itemName);
			break;
		case OBJECTS:
			poolsCausedObjectLimitAdjust.add(itemName);
			poolsCausedSizeAdjust.remove(itemName);
			break;
		case OK:
			poolsCausedObjectLimitAdjust.remove(itemName);
			poolsCausedSizeAdjust.remove(itemName);
			break;
		case SIZE:
			poolsCausedObjectLimitAdjust.remove(itemName);
			poolsCausedSizeAdjust.add(itemName);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns OK for pools not shown on the left. Otherwise it builds PoolProperties with add
	 * true, which adds the pool's sizes to the running totals on every call, and asks
	 * parent.isThereEnoughSpaceForAssociation.
	 */
	private DomainResourceProblem checkAdjustmentNeeded(String itemName, int numberOfVolumes,
			int numberOfMirrors, int numberOfOLVMS, int numberOfDMs,
			int numberOfClusers, int numberOfHosts, int numberOfCGs) {
		Pool p = allPoolsLeftList.get(itemName);
		if (p == null){
	    	return DomainResourceProblem.OK;
	    }
		PoolProperties property = new PoolProperties(
				p.getSoftSize().intValue(),
				p.getSize().intValue(),
				numberOfVolumes,
				numberOfMirrors,
				numberOfOLVMS,
				numberOfDMs,
				numberOfClusers,
				numberOfHosts,
				numberOfCGs,
				true);
		return parent.isThereEnoughSpaceForAssociation(property);
	}
	
	/**
	 * Decides whether the right-to-left arrow is enabled. A loading reason wins, then an empty
	 * selection, then a selected pool that belongs to a pool group; the result is true only when
	 * no reason remains.
	 */
	@Override
	public boolean validateSelectedAssociatedItems(){
		ReasonWithArgs reason = isLoadingWithReason();
		if (reason == null) {
			List<?> selectedPools = getJListRight().getSelectedValuesList();
			if (Util.isEmpty(selectedPools)) {
				reason = new ReasonWithArgs(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
			} else {
				reason = validatePoolGroupSelection(reason, selectedPools);
			}
		}
		setArrowLeftEnabled(reason);
		return reason == null;
	}

	/**
	 * Removing a pool from the right subtracts its mirror, OLVM, data-migration and group counts
	 * from objectsCount with factor -1, and drops its recorded auto-associations before the base
	 * move.
	 */
	@Override
	protected void moveRightItemToLeft(int leftItemToMove) {
		String itemName = (String)jListRight.getModel().getElementAt(leftItemToMove);
		// Uses getVolumesPerPool, which rescans the whole volume list, and reads
		// poolAssociationProperties without a null check, so the background load must have
		// finished.
		poolAssociationProperties.getAffectedTargets(itemName, poolAssociationProperties.getVolumesPerPool(itemName),-1);
		clustersAutoAssociated.remove(itemName);
		hostsAutoAssociated.remove(itemName);
		targetsAutoAssociated.remove(itemName);
		super.moveRightItemToLeft(leftItemToMove);
		// Pools listed in removeSet keep their warning flags, which getLeftListObjectTooltip reads
		// for removed pools; any other pool loses its flags and its movePools entry.
		if (!removeSet.contains(itemName)) {
			poolsCausedObjectLimitAdjust.remove(itemName);
			poolsCausedSizeAdjust.remove(itemName);
			movePools.remove(itemName);
		}

	}
	/**
	 * True for pools that were added, or moved from another domain, during this session.
	 */
	@Override
	protected boolean movedToRight(Object element) {
		return addSet.contains(element.toString()) || movePools.contains(element.toString());
	}

	/**
	 * Maps the requesting tab to an object type (2 host, 3 cluster, 4 target); any other tab
	 * number gets no reason.
	 */
	@Override
	public ReasonWithArgs validateContradiction(Collection<String> selectedItems,
			int sourceTab) {
			if (sourceTab == 2) {
				return validateObjects(ObjectType.HOST, selectedItems);
			} else if (sourceTab == 3) {
				return validateObjects(ObjectType.CLUSTER, selectedItems);
			} else if (sourceTab == 4) {
				return validateObjects(ObjectType.TARGET, selectedItems);
			}
		return null;
	}
	
	/**
	 * Checks each selected name against each right-list pool and returns the first reason found
	 * when a name is still used by one of them. Returns null for an empty selection or when pool
	 * data is not loaded.
	 */
	private ReasonWithArgs validateObjects(ObjectType type, Collection<String> selectedItems) {
		if (Util.isEmpty(selectedItems)) {
			return null;
		}
		PoolAssociationProperties poolAssociationProps = getPoolAssociationProperties();
		if (poolAssociationProps != null) {
			for (String object : selectedItems) {
				for (int i = 0; i < getRightList().getSize(); i++) {
					String poolName = (String)getRightList().get(i);
					Collection<Volume> poolVolumes = poolAssociationProps.getVolumesOfPool(poolName);
					ReasonWithArgs reason = checkObjectUsedInDomain(type, object, poolName, poolVolumes);
					if (reason != null) {
						return reason; 
					}
				}
			}
		}
		return null;
	}
	
	@Override
	protected boolean isLeftListSelectionValid() {
		ReasonWithArgs reason = isLoadingWithReason();
		if (reason == null) {
			List<?> selectedPools = getJListLeft().getSelectedValuesList();
			if (Util.isEmpty(selectedPools)) {
				reason = new ReasonWithArgs(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
			} else {
				reason = validatePoolGroupSelection(reason, selectedPools);
			}
			if (reason == null){
				reason = validateUserHasAccessToDestinationDomain(selectedPools);
			}
		}
	
		setArrowRightEnabled(reason, false);
		return reason == null;
	}

	/**
	 * Resolves each selected entry to a Pool and lets DomainsUtils decide against the dialog's
	 * domain; a name that resolves to nothing is passed on as null.
	 */
	private ReasonWithArgs validateUserHasAccessToDestinationDomain(List<?> selectedPools) {
		PoolAssociationProperties poolAssociationProps = getPoolAssociationProperties();
		if(poolAssociationProps!=null){
			List<XIVAbstractObject> pools = new LinkedList<XIVAbstractObject>();
			for (Object candidatePool : selectedPools) {
				Pool pool = getPoolObject(poolAssociationProps, candidatePool);
				pools.add(pool);
			}
			return DomainsUtils.validateUserHasAccessToDestinationDomain(pools, getDomain());
		}
		return null;
	}

	/**
	 * Accepts either a Pool or any object whose toString is a pool name; names are looked up by a
	 * linear scan, and unknown names give null.
	 */
	public Pool getPoolObject(
			PoolAssociationProperties poolAssociationProps, Object candidatePool) {
		Pool pool = null;
		if (candidatePool instanceof Pool) {
			pool = (Pool)candidatePool;
		} else {
			pool = poolAssociationProps.getPoolInstanceByName(candidatePool.toString());
		}
		return pool;
	}

	/**
	 * Returns POOL_PART_OF_GROUP for the first selected pool with a non-empty group pool name,
	 * otherwise the reason passed in; unresolved pools are skipped.
	 */
	private ReasonWithArgs validatePoolGroupSelection(ReasonWithArgs reason, List<?> listOfPools) {
		PoolAssociationProperties poolAssociationProps = getPoolAssociationProperties();
		if (poolAssociationProps != null) {
			for (Object candidatePool : listOfPools) {
				Pool pool = getPoolObject(poolAssociationProps, candidatePool);
				if (pool != null && !Util.isEmpty(pool.getGroupPoolName())) {
					reason = new ReasonWithArgs(ActionReasons.ReasonIDs.POOL_PART_OF_GROUP);
					break;
				}
			}
		}
		return reason;
	}
	
	/**
	 * Builds a reason naming the object and the pool when the pool's volumes tie that host,
	 * cluster or target to it; other types, or no pool data, give null.
	 */
	public ReasonWithArgs checkObjectUsedInDomain(ObjectType type, String object, String poolName, Collection<Volume> poolVolumes){
		ReasonWithArgs reason = null;
		PoolAssociationProperties poolAssociationProps = getPoolAssociationProperties();
		if (poolAssociationProps != null) {
			if (type.equals(ObjectType.HOST)) {
				Collection<String> hostsNames = poolAssociationProps.getAffectedHosts(poolName, poolVolumes);
				if (hostsNames.contains(object)) {
					reason = new ReasonWithArgs(ActionReasons.ReasonIDs.HOST_MAPPED_TO_POOL, new String[]{object, poolName});
				}
			}
			else if (type.equals(ObjectType.CLUSTER)) {
				Collection<String> clustersNames = poolAssociationProps.getAffectedClusters(poolName, poolVolumes);
				if (clustersNames.contains(object)) {
					reason = new ReasonWithArgs(ActionReasons.ReasonIDs.CLUSTER_MAPPED_TO_POOL, new String[]{object, poolName});
				}
			}
			else if (type.equals(ObjectType.TARGET)) {
				// Factor 0 lists the targets while leaving objectsCount unchanged.
				Collection<String> targetsNames = poolAssociationProps.getAffectedTargets(poolName, poolVolumes,0);
				if (targetsNames.contains(object)) {
					reason = new ReasonWithArgs(ActionReasons.ReasonIDs.TARGET_USED_IN_POOL, new String[]{object, poolName});
				}
			}
		}
		return reason;
	}
	
	/**
	 * The info icon appears exactly when the tooltip holds at least one warning.
	 */
	@Override
	protected boolean shouldDisplayInfoIconForRightListObject(Object value) {
		return !Util.isEmpty(getRightListObjectTooltip(value.toString()));
	}
	
	/**
	 * True when the pool carries a domain uid other than the no-domain marker and is among the
	 * moved pools; the name must be present in allPoolsLeftList.
	 */
	public boolean isPoolBelongsToOtherDomain(String  pool){
		Pool originalPool = allPoolsLeftList.get(pool);
		return !originalPool.getDomainUid().equals(NO_DOMAIN_ID) && getMovePools().contains(originalPool);
	}
	
	@Override
	protected List<String> getRightListObjectTooltipForSummary(String fullName) {
		return getRightListObjectTooltipGeneral(fullName, true);
	}
	
	/**
	 * Auto-association warnings come first, then the pool's own domain warnings; the summary flag
	 * only changes the message key suffix.
	 */
	protected List<String> getRightListObjectTooltipGeneral(String fullName, boolean isForSummary) {
		List<String> warnings = new LinkedList<String>();
		addAutoAssociatedObjectsWarnings(fullName, warnings, isForSummary);
		addPoolWarnings(fullName, warnings);
		return warnings;
	}
	
	@Override
	protected List<String> getRightListObjectTooltip(String fullName) {
		return getRightListObjectTooltipGeneral(fullName, false);
	}
	
	 
	/**
	 * Adds at most one message, picking the first match in this order: all three kinds, targets
	 * with clusters, targets with hosts, clusters with hosts, then each kind alone. For example,
	 * recorded targets and hosts with no clusters select the targets-and-hosts message.
	 */
	private void addAutoAssociatedObjectsWarnings(String fullName, List<String> warnings, boolean isForSummary) {
		List<String> autoAssociatedHosts = hostsAutoAssociated.get(fullName);
		List<String> autoAssociatedClusters = clustersAutoAssociated.get(fullName);
		List<String> autoAssociatedTargets = targetsAutoAssociated.get(fullName);
		// The short message keys are used in the advanced create mode, except for the summary.
		String suffix = "";
		if (parent.getMode().equals(DomainDialogMode.CREATE_ADVANCED) && !isForSummary) {
			suffix = "_SHORT";
		}
		if (Util.areAllNotEmpty(autoAssociatedTargets, autoAssociatedClusters, autoAssociatedHosts)) {
			warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "POOL_WITH_AUTO_ASSIGNED_TARGETS_CLUSTERS_AND_HOSTS_DETAILED" + suffix, fullName, getValueByMode(autoAssociatedTargets),  getValueByMode(autoAssociatedClusters),  getValueByMode(autoAssociatedHosts)));
		}
		else if (Util.areAllNotEmpty(autoAssociatedTargets, autoAssociatedClusters)) {
			warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "POOL_WITH_AUTO_ASSIGNED_TARGETS_AND_CLUSTERS_DETAILED" + suffix, fullName,  getValueByMode(autoAssociatedTargets),  getValueByMode(autoAssociatedClusters)));
		}
		else if (Util.areAllNotEmpty(autoAssociatedTargets, autoAssociatedHosts)) {
			warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "POOL_WITH_AUTO_ASSIGNED_TARGETS_AND_HOSTS_DETAILED" + suffix, fullName,  getValueByMode(autoAssociatedTargets),  getValueByMode(autoAssociatedHosts)));
		}
		else if (Util.areAllNotEmpty(autoAssociatedClusters, autoAssociatedHosts)) {
			warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "POOL_WITH_AUTO_ASSIGNED_CLUSTERS_AND_HOSTS_DETAILED" + suffix, fullName,  getValueByMode(autoAssociatedClusters),  getValueByMode(autoAssociatedHosts)));
		}
		else if (Util.areAllNotEmpty(autoAssociatedTargets)) {
			warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "POOL_WITH_AUTO_ASSIGNED_TARGETS_DETAILED" + suffix, fullName,  getValueByMode(autoAssociatedTargets)));
		}
		else if (Util.areAllNotEmpty(autoAssociatedClusters)) {
			warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "POOL_WITH_AUTO_ASSIGNED_CLUSTERS_DETAILED" + suffix, fullName,  getValueByMode(autoAssociatedClusters)));
		}
		else if (Util.areAllNotEmpty(autoAssociatedHosts)) {
			warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "POOL_WITH_AUTO_ASSIGNED_HOST_DETAILED" + suffix, fullName,  getValueByMode(autoAssociatedHosts)));
		}
	}

	/**
	 * Warns when a moved pool leaves another domain, naming that domain, then adds the adjustment
	 * warnings.
	 */
	private void addPoolWarnings(String fullName, List<String> warnings) {
		if (isPoolBelongsToOtherDomain(fullName) && getMovePools().contains(allPoolsLeftList.get(fullName))){
			warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "POOL_DOMAIN_REMOVED_FROM_DOMAIN", fullName, allPoolsLeftList.get(fullName).getDomain()));
		}
		// The condition reduces to: not in the advanced create mode and the pool is in addSet;
		// only then are the size and object-limit flags reported.
		if (!(parent.getMode().equals(DomainDialogMode.CREATE_ADVANCED) || !addSet.contains(fullName))) {	
			if (poolsCausedSizeAdjust.contains(fullName)) {
				warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "POOL_DOMAIN_SIZE_ADJUSTMENT", fullName));
			}
			if (poolsCausedObjectLimitAdjust.contains(fullName)){
				warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "POOL_DOMAIN_ADJUSTMENT", fullName));
			}
		}
	}

	/**
	 * Message arguments carry the name lists only in the advanced create mode; otherwise null is
	 * passed.
	 */
	private Object getValueByMode(List<String> autoAssociatedTargets) {
		if (parent.getMode().equals(DomainDialogMode.CREATE_ADVANCED)) {
			return autoAssociatedTargets;
		} else {
			return null;
		}
	}
	
	/**
	 * After loading, adds or replaces allPoolsLeftList entries by pool name on each call; during
	 * loading the map is created but an empty list is returned.
	 */
	@Override
	protected Collection<XIVAbstractObject> getAllObjectsForLeftList() {
		if (allPoolsLeftList == null) {
			allPoolsLeftList = new HashMap<String, Pool>();
		}
		Collection<XIVAbstractObject>result = new ArrayList<XIVAbstractObject>();
		
		if (isInitializing()) {
			return result;
		}
		Collection<XIVAbstractObject> allPools = getPoolAssociationProperties().getAllPools();
		for (XIVAbstractObject item : allPools) {
			Pool p = (Pool) item;
			result.add(p);
			allPoolsLeftList.put(p.getName(), p);
		}
		return result;
	
	}
	@Override
	protected void doOnAssociatedListInitPerObject(String item) {		
	}

	/**
	 * In create mode the domain has no pools yet. When editing, lists the presentation values of
	 * pools whose domain uid equals the parent's, or nothing while loading.
	 */
	@Override
	protected List<String> getAssociatedObjects() {
		List<String> objects = new ArrayList<String>();
		if (!parent.isCreate()) {
			if (isInitializing()) {
				return objects;
			}
			Collection<XIVAbstractObject> collection = getPoolAssociationProperties().getAllPools();
			for (XIVAbstractObject pool : collection) {
				if (((Pool)pool).getDomainUid().equals(parent.getDomainUid())) {
					objects.add(pool.getPresentationValue());
				}
			}
			return objects;
		} else {
			return objects;
		}
	}
	
	/**
	 * Classifies the pool before the base move. Names in removeSet are pools coming back after a
	 * removal and go into neither set; otherwise, a pool already in a domain goes to movePools and
	 * any other pool to addSet.
	 */
	@Override
	protected void moveLeftItemToRight(int leftItemToMove) {
		DefaultListModel leftModel = (DefaultListModel) jListLeft.getModel();
		Object element = leftModel.getElementAt(leftItemToMove);
		
		if(!removeSet.contains(element.toString())) {
			Pool p = allPoolsLeftList.get(element.toString());
			if (p != null) {
				if (DomainsUtils.isAssociatedToDomain(p)){
					movePools.add(element.toString());
				} else {
					addSet.add(element.toString());
				}
			}
		}
		// With the sets filled first, movedToRight already reports this pool when the base move
		// runs.
		super.moveLeftItemToRight(leftItemToMove);
	}
	
	/**
	 * Maps the moved names back to Pool objects through allPoolsLeftList, building a new set on
	 * each call.
	 */
	public Collection<Pool> getMovePools(){
		Collection<Pool> result = new HashSet<Pool>();
		for (String name : movePools){
			result.add(allPoolsLeftList.get(name));
		}
		return result;
	}
	
	/**
	 * Strips moved pools from addSet in place before returning it, so callers that sum both sets,
	 * such as the size totals below, count each pool once.
	 */
	@Override
	public Set<String> getAddSet() {
		addSet.removeAll(movePools);
		return addSet;
	}
	
	/**
	 * Snapshot of one pool's resource needs passed to the parent's space checks; its constructor
	 * also advances the dialog-wide size totals.
	 */
	public class PoolProperties
	{
		private Pool pool;
		private int numberOfVolumes;
		private int numberOfMirrors;
		private int numberOfOLVMS;
		private int numberOfDMs;
		private int numberOfClusers;
		private int numberOfHosts;
		private int numberOfCGs;
		private double softSize;
		private double hardSize;
		
		/**
		 * Every call runs total = total + size * mult on the dialog-wide totals. For example,
		 * starting at 0, adding soft sizes 100 and then 50 moves the total to 100 and then 150,
		 * and the second object stores 50 + 100 = 150. Each adjustment check builds one of these,
		 * so re-checking the same pool changes the totals again.
		 */
		public PoolProperties (double softSize, double hardSize, int numberOfVolumes, int numberOfMirrors, int numberOfOLVMS, int numberOfDMs,  int numberOfClusers, int numberOfHosts, int numberOfCGs, boolean add){
			// add true gives mult 1; false gives -1.
			int mult = add ? 1 : -1;
			this.numberOfVolumes = numberOfVolumes;
			// Mirrors and OLVMs are reported together as mirrors: 2 mirrors and 1 OLVM give 3.
			this.numberOfMirrors = numberOfMirrors + numberOfOLVMS;
			this.numberOfDMs = numberOfDMs;
			this.numberOfClusers = numberOfClusers;
			this.numberOfHosts = numberOfHosts;
			this.numberOfCGs = numberOfCGs;
			// Uses the magnitude of the total before this object's own change, so a negative total
			// also raises the stored size: after a total of -100, a soft size of 50 stores 150.
			this.softSize = softSize + Math.abs(totalSoftSizeToMove);
			this.hardSize = hardSize + Math.abs(totalSizeToMove);
			AssociatePoolsDialog.this.totalSoftSizeToMove += softSize * mult;
			AssociatePoolsDialog.this.totalSizeToMove += hardSize * mult;
		}
		
		public double getSoftSize() {
			return softSize;
		}
		public double getHardSize() {
			return hardSize;
		}
		public int getNumberOfCGs() {
			return numberOfCGs;
		}
		public int getNumberOfVolumes() {
			return numberOfVolumes;
		}

		public int getNumberOfMirrors() {
			return numberOfMirrors;
		}

		public int getNumberOfOLVMS() {
			return numberOfOLVMS;
		}

		public int getNumberOfDMs() {
			return numberOfDMs;
		}

		public int getNumberOfClusers() {
			return numberOfClusers;
		}

		public int getNumberOfHosts() {
			return numberOfHosts;
		}
	}

	/**
	 * The left-list info icon shows only for removed pools that carry an adjustment warning.
	 */
	@Override
	protected boolean shouldDisplayInfoIconForLeftListObject(Object value) {
		return !Util.isEmpty(getLeftListObjectTooltip(value.toString()));
	}

	/**
	 * Both warnings require the pool to be in removeSet; a flagged pool that was never removed
	 * from the domain shows none.
	 */
	@Override
	protected List<String> getLeftListObjectTooltip(String fullName) {
		List<String> warnings = new LinkedList<String>();
		if (poolsCausedSizeAdjust.contains(fullName) && removeSet.contains(fullName)) {
			warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "POOL_REMOVAL_DOMAIN_SIZE_ADJUSTMENT", fullName));
		}
		if (poolsCausedObjectLimitAdjust.contains(fullName) && removeSet.contains(fullName)) {
			warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "POOL_REMOVAL_DOMAIN_ADJUSTMENT", fullName));
		}
		return warnings;
	}

	@Override
	protected String getLeftTitle() {
		return BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_ASSOSIATION_POOL_TITLE_LEFT");
	}

	@Override
	protected String getRightTitle() {
		return BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_ASSOSIATION_POOL_TITLE_RIGHT");
	}
	
	/**
	 * Returns null until the background load finishes.
	 */
	private PoolAssociationProperties getPoolAssociationProperties() {
		return poolAssociationProperties;
	}

	/**
	 * Synchronized and create-once, so repeated initDataModel runs reuse the first instance.
	 */
	private synchronized PoolAssociationProperties initPoolAssociationProperties() {
		if (poolAssociationProperties == null) {
			poolAssociationProperties = new PoolAssociationProperties();
		}
		return poolAssociationProperties;
	}

	/**
	 * Lazily filled caches over the system's objects: volumes by pool name, mirrors, OLVMs and
	 * data migrations per volume, and hosts and clusters per volume mapping. The constructor loads
	 * the volumes and groups them per pool, which is the work the background worker runs.
	 */
	public class PoolAssociationProperties {
		private Collection<XIVAbstractObject> volumes;
		private Map<String, Collection<Volume>> volumesPerPool = new HashMap<String, Collection<Volume>>();
		private Map<String, Collection<String>> targetsPerPool = new HashMap<String, Collection<String>>();
		private Map<Volume,Collection<Mirror>> mirrorsPerVolume = new HashMap<Volume,Collection<Mirror>>();
		private Map<Volume,Collection<OLVM>> olvmPerVolume = new HashMap<Volume,Collection<OLVM>>();
		private Map<Volume,Collection<DataMigration>> dmPerVolume = new HashMap<Volume,Collection<DataMigration>>();
		private Map<String,Collection<Host>> hostsPerVolume = new HashMap<String,Collection<Host>>();
		private Map<String,Collection<Cluster>> clusterPerVolume = new HashMap<String,Collection<Cluster>>();
		private Collection<XIVAbstractObject> allOlvms;
		private Collection<XIVAbstractObject> allmirrors;
		private Collection<XIVAbstractObject> allDms;
		private Collection<XIVAbstractObject> allPools;
		private Collection<String> targetNames;
		
		public PoolAssociationProperties() {
			initializeVolumeList();
			initializeVolumesPerPool();
		}
		
		/**
		 * Starts from the system's volume objects and swaps in the copies returned with LUN
		 * mapping data, matched by unique id.
		 */
		private void initializeVolumeList() {
			volumes = ObjectsManager.getInstance()
					.getObjectsByType(system,
							ObjectType.VOLUME);
			Map<String, Volume> volumesById = new HashMap<String, Volume>(volumes.size());
			for (XIVAbstractObject volumeObj : volumes) {
				volumesById.put(volumeObj.getUniqueId(), (Volume)volumeObj);
			}

			// An id seen again later in the LUN list is no longer in volumesById, so that copy is
			// only appended, leaving several entries for one volume.
			for (XIVAbstractObject v : MappingLUNsUtil
					.getVolumesWithLunData(system.getUniqueId(), false)) {
				// Keep the mappings
				if (volumesById.containsKey(v.getUniqueId())) {
					volumes.remove(v);
					volumesById.remove(v.getUniqueId());
				}
				// Volumes absent from the first list are appended as well.
				volumes.add(v);
			}
		}
		/**
		 * For each pool, the getAffectedTargets call with factor 0 fills the mirror, OLVM and
		 * data-migration caches for its volumes and can create zero entries in objectsCount,
		 * without changing any count.
		 */
		private void initializeVolumesPerPool() {
			Collection<XIVAbstractObject> pools = getAllPools();
			for (XIVAbstractObject pool: pools) {
				Collection<Volume> poolVolume = getVolumesPerPool(pool.getPresentationValue());
				getAffectedTargets(pool.getPresentationValue(),poolVolume,0);
				volumesPerPool.put(pool.getPresentationValue(), poolVolume);
			}
		}
		
		/**
		 * Linear scan of all volumes by pool name; volumes without a pool name are skipped, and an
		 * unknown name gives an empty list.
		 */
		private Collection<Volume> getVolumesPerPool(String itemName) {
			Collection<Volume> poolVolumes = new ArrayList<Volume>();
			for(XIVAbstractObject vol:volumes){
				Volume v = (Volume)vol;
				String poolName = v.getPoolName();
				if(null!=poolName&&poolName.equals(itemName)){
					poolVolumes.add((Volume)vol);
				}
			}
			return poolVolumes;
		}
		
		/**
		 * Lists the target names of every data migration, mirror and OLVM on the pool's volumes,
		 * duplicates included, and adds each type's count times the factor to objectsCount.
		 * Callers pass 1 when a pool joins, -1 when it leaves and 0 to query without counting.
		 * Example: two volumes with one mirror each and factor 1 add 2 to MIRROR.
		 */
		public Collection<String> getAffectedTargets(String itemName, Collection<Volume> poolVolumes, int positiveNegtiveOne){
			// The returned list is also kept in targetNames and replaced by the next call.
			targetNames = new ArrayList<String>();
			Collection<String> cgNames = new HashSet<String>();
			for (Volume vol : poolVolumes) {
				Collection<DataMigration> dms = getDMsForVolume(vol);
				for (DataMigration dm: dms) {
					targetNames.add(dm.getTargetName());
				}
				addToObjectCount(ObjectType.DATA_MIGRATION, dms.size() * positiveNegtiveOne);
				Collection<Mirror> mirrors = getMirrorsForVolume(vol);
				for (Mirror mirror : mirrors) {
					targetNames.add(mirror.getTargetName());	
				}
				addToObjectCount(ObjectType.MIRROR, mirrors.size() * positiveNegtiveOne);
				Collection<OLVM> olvms = getOLVMSForVolume(vol);
				for (OLVM olvm : olvms) {
					targetNames.add(olvm.getTargetName());
				}
				addToObjectCount(ObjectType.OLVM, olvms.size() * positiveNegtiveOne);
				String cgName = vol.getConsistencyGroupName();
				cgNames.add(cgName);
			}
			// Adds the number of distinct group names of this pool's volumes, times the factor.
			// A null group name counts as one entry.
			addToObjectCount(ObjectType.CG, cgNames.size() * positiveNegtiveOne);
			return targetNames;
		}
		
		/**
		 * Matches on the mirror's local name being equal to the volume name; the result, even when
		 * empty, is cached per volume, so the full mirror list is scanned once per volume.
		 */
		private Collection<Mirror> getMirrorsForVolume(Volume vol){
			if (!mirrorsPerVolume.containsKey(vol)) {
				Collection<Mirror> result = new ArrayList<Mirror>();
				for(XIVAbstractObject mirror : getAllMirrors()){
					Mirror m = (Mirror)mirror;
					if (m.getLocalName().equals(vol.getName())) {
						result.add(m);
					}
				}
				mirrorsPerVolume.put(vol, result);
			}
			return mirrorsPerVolume.get(vol);
		}
		
		/**
		 * OLVMs are matched on their own name rather than on a local name; otherwise the caching
		 * follows the mirror case.
		 */
		private Collection<OLVM> getOLVMSForVolume(Volume vol){
			if (!olvmPerVolume.containsKey(vol)) {
				Collection<OLVM> result = new ArrayList<OLVM>();
				for(XIVAbstractObject olvm : getAllOlVMs()){
					OLVM o = (OLVM)olvm;
					if (o.getName().equals(vol.getName())) {
						result.add(o);
					}
				}
				olvmPerVolume.put(vol, result);
			}
			return olvmPerVolume.get(vol);
		}
		
		private Collection<DataMigration> getDMsForVolume(Volume vol){
			if (!dmPerVolume.containsKey(vol))
			{
				Collection<DataMigration> result = new ArrayList<DataMigration>();
				for (XIVAbstractObject dmObject : getAllDMS()){
					DataMigration dm = (DataMigration)dmObject;
					if (dm.getLocalName().equals(vol.getName())){
						result.add(dm);
					}
				}
				dmPerVolume.put(vol, result);
			}
			return dmPerVolume.get(vol);
		}		
		
		/**
		 * Cached per volume mapping key, so each mapped copy of a volume is looked up once; a null
		 * result from HostsUtils is cached as well, since containsKey then holds.
		 */
		private Collection<Host> getHostsForVolume(Volume vol){
			String mappedVolKey = this.getVolumeMappingKey(vol);
			if (!hostsPerVolume.containsKey(mappedVolKey))
			{
				hostsPerVolume.put(mappedVolKey, HostsUtils.getHostsFromVolume(vol));
			}
			return hostsPerVolume.get(mappedVolKey);
		} 
		
		/**
		 * Concatenates the unique id with the map index, so copies of one volume with different
		 * mappings get separate cache entries.
		 */
		protected String getVolumeMappingKey(Volume vol) {
			return  vol.getUniqueId() + vol.getMapIndex();
		}

		private Collection<Cluster> getClustersForVolume(Volume vol){
			String mappedVolKey = this.getVolumeMappingKey(vol);
			if (!clusterPerVolume.containsKey(mappedVolKey))
			{
				clusterPerVolume.put(mappedVolKey, HostsUtils.getClustersFromVolume(vol));
			}
			return clusterPerVolume.get(mappedVolKey);
		} 
		/**
		 * Volumes with no cluster data are skipped and the scan goes on; a cluster mapped to two
		 * of the pool's volumes appears twice.
		 */
		public Collection<String> getAffectedClusters(String itemName, Collection<Volume> poolVolumes){
			Collection<String> clustersNames = new ArrayList<String>();
			for (Volume vol: poolVolumes)
			{
				Collection<Cluster> clusters = getClustersForVolume(vol);
				if(null!=clusters) {
					for (Cluster cluster: clusters) {
						clustersNames.add(cluster.getPresentationValue());
					}
				}
			}
			return clustersNames;
		}
		
		public Collection<String> getAffectedHosts(String itemName, Collection<Volume> poolVolumes){
			Collection<String> hostsNames = new ArrayList<String>(); 
			for (Volume vol: poolVolumes)
			{
				Collection<Host> hosts = getHostsForVolume(vol);
				// Unlike getAffectedClusters, the first volume without host data ends the scan and
				// returns the names gathered so far.
				if (hosts == null) {
					return hostsNames;
				}
				for (Host host: hosts) {
					hostsNames.add(host.getName());
				}
			}
			return hostsNames;
		}
		
		/**
		 * Reads the map built at load time; a name not present gives null.
		 */
		public Collection<Volume> getVolumesOfPool(String poolName)
		{
			return volumesPerPool.get(poolName);
		}

		/**
		 * Fetched once from ObjectsManager for the dialog's object type and reused afterward; the
		 * three getters below cache in the same way.
		 */
		public Collection<XIVAbstractObject> getAllPools() {
			if (allPools == null) {
				allPools = ObjectsManager.getInstance().getObjectsByType(system,objectType);
			}
			return allPools;
		}
		
		public Collection<XIVAbstractObject> getAllOlVMs() {
			if (allOlvms == null) {
				allOlvms = ObjectsManager.getInstance().getObjectsByType(system,ObjectType.OLVM);
			}
			return allOlvms;
		}
		
		public Collection<XIVAbstractObject> getAllMirrors() {
			if (allmirrors == null) {
				allmirrors = ObjectsManager.getInstance().getObjectsByType(system,ObjectType.MIRROR);
			}
			return allmirrors;
		}
		
		public Collection<XIVAbstractObject> getAllDMS() {
			if (allDms == null) {
				allDms = ObjectsManager.getInstance().getObjectsByType(system,ObjectType.DATA_MIGRATION);
			}
			return allDms;
		}

		/**
		 * Linear scan by exact name; returns null when no pool matches.
		 */
		public Pool getPoolInstanceByName(String name) {
			for (XIVAbstractObject candidate : getAllPools()) {
				Pool pool = (Pool)candidate;
				if (pool.getName().equals(name)) {
					return pool;
				}
			}
			return null;
		}
	}
	
	/**
	 * Starts from the base dialog's map and adds every moved pool with its summary warnings,
	 * replacing any base entry of the same name.
	 */
	@Override
	protected Map<String, List<String>> getAllAddedObjectsWithWarnings() {
		Map<String, List<String>> objectsWithWarnings = new HashMap<String, List<String>>();
		objectsWithWarnings.putAll(super.getAllAddedObjectsWithWarnings());
		for (Pool pool : getMovePools()) {
			List<String> warnings = getRightListObjectTooltipForSummary(pool.getName());
			objectsWithWarnings.put(pool.getName(), warnings);
		}
		return objectsWithWarnings;
	}
	
	/**
	 * Moved pools are always bold; other names fall back to the base rule.
	 */
	@Override
	protected boolean isRightListItemBold(String value) {
		for (Pool pool : getMovePools()) {
			if (pool.getName().equals(value)) { 
				return true;
			}
		}
		return super.isRightListItemBold(value);
	}
	
	public Domain getDomain() {
		return parent.getDomain();
	}
	
	/**
	 * Sums the moved and newly added pools, each converted from its rounded size through
	 * StorageUtil for its owning system. getAddSet already excludes moved pools, so no pool is
	 * counted twice.
	 */
	public double getTotalAddedPoolsHardSize() {
		double totalHard = 0;
		
		for (Pool pool : getMovePools()) {
			totalHard += StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSize().intValue(), pool.getOwnerSystemState());
		} 
		// Names are resolved through the pool cache, so each must name a loaded pool.
		for (String poolName : getAddSet()){
			Pool pool = poolAssociationProperties.getPoolInstanceByName(poolName);
			totalHard += StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSize().intValue(), pool.getOwnerSystemState());
		}
		return totalHard;
	}
	
	public double getTotalAddedPoolsSoftSize() {
		double totalSoft = 0;
		
		for (Pool pool : getMovePools()) {
			totalSoft += StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSoftSize().intValue(), pool.getOwnerSystemState());
		} 
		for (String poolName : getAddSet()){
			Pool pool = poolAssociationProperties.getPoolInstanceByName(poolName);
			totalSoft += StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSoftSize().intValue(), pool.getOwnerSystemState());
		}
		return totalSoft;
	}
	
	/**
	 * Applies the same conversion to the pools in the base dialog's remove set.
	 */
	public double getTotalRemovedPoolsHardSize() {
		double totalHard = 0;
		
		for (String poolName : getRemoveSet()){
			Pool pool = poolAssociationProperties.getPoolInstanceByName(poolName);
			totalHard += StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSize().intValue(), pool.getOwnerSystemState());
		}
		return totalHard;
	}
	
	public double getTotalRemovedPoolsSoftSize() {
		double totalSoft = 0;
		
		for (String poolName : getRemoveSet()){
			Pool pool = poolAssociationProperties.getPoolInstanceByName(poolName);
			totalSoft += StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSoftSize().intValue(), pool.getOwnerSystemState());
		}
		return totalSoft;
	}
	/**
	 * Loads the pool data off the event thread. done then runs on the event thread: it clears the
	 * initializing flag so the list builders stop returning empty lists, fills the lists, and
	 * calls parent.setInitFinished with 5.
	 */
	@Override
	protected void initDataModel() {
		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				initPoolAssociationProperties();
				return null;
			}
			
			@Override
			protected void done() {
				setInitializing(false);
				populateListsAfterInit();
				parent.setInitFinished(5);
				
			}
		}.execute();
	}
}
