package com.obtaren.dialogs;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingWorker;

/**
 * Domain tab that associates hosts, clusters or targets, chosen by the object type given at
 * construction. While the background load runs, every list query returns empty.
 */
public class ConnectivityObjectDialog extends AssociationDialog {

	private static final long serialVersionUID = 1L;
	public static final String GET_DOMAIN_OBJECTS_COMMAND = "domain_list_objects"; //$NON-NLS-1$

	// list of hosts that have to be automatically associated with domain
	// on spesific cluster right side click[associate clicked]
	private Map<String, List<String>> hostsAutoAssociatedByCluster = new HashMap<String, List<String>>();

	protected Map<String, String> hostMapMapping;

	private Collection<XIVAbstractObject> volumes;

	private Map<String, String> mappingIndexes;

	private TargetAssociationProperties targetsProperties;

	/**
	 * Constructor used for {@link ObjectsManager.ObjectType#HOST}, {@link ObjectsManager.ObjectType#CLUSTER}
	 * or {@link ObjectsManager.ObjectType#TARGET}
	 *
	 * @param obj relevant object type
	 * @param systemState the current system
	 * @param caller the domain dialog that owns this tab
	 */
	public ConnectivityObjectDialog(ObjectsManager.ObjectType obj, SystemState systemState, CreateDomain caller) {
		super(obj,systemState,GET_DOMAIN_OBJECTS_COMMAND, caller);
	}

	/**
	 * Features the left multi selection list on the dialog
	 * @return a collection of objects to be displayed on left list
	 */
	@Override
	public Collection<XIVAbstractObject> getAllObjectsForLeftList() {
		// The properties these lists come from are filled by the worker in initDataModel, so
		// nothing can be read before it finishes.
		if(isInitializing()) {
			return new ArrayList<XIVAbstractObject>(); // empty collection
		}

		switch (objectType) {
		case HOST:
			return parent.getHostProperties().getHosts();
		case CLUSTER:
			return parent.getClusterProperties().getClusters();
		case TARGET:
			return getTargetsProperties().getTargets();
		default:
			//do nothing
			return new ArrayList<XIVAbstractObject>();
		}
	}

	@Override
	protected List<String> getAssociatedObjects() {
		List<String> objects = new ArrayList<String>();
		// A domain being created has nothing associated yet, so the right list starts empty.
		if(parent.isCreate() || isInitializing()) {
			return objects;
		}

		// Handle raw-data
		final MsmsCollectionValue collection = (MsmsCollectionValue)getRightItemsMsmsResponse().get("map");//$NON-NLS-1$
		if (collection != null) {
			for (Map<String, IMsmsParameterValue> mapItem: collection.getValue()) {
				if (objectType.getTypeTag().equals(mapItem.get("object_type").getValue())) { //$NON-NLS-1$
					objects.add(mapItem.get("object_name").getValue().toString());//$NON-NLS-1$
				}
			}
		}
		return objects;
	}

	protected TargetAssociationProperties getTargetsProperties() {
		return targetsProperties;
	}

	/**
	 * Built only once and then reused. The constructor queries the objects manager four times, so
	 * it is called from the background worker.
	 */
	protected TargetAssociationProperties initTargetsProperties() {
		if (targetsProperties == null) {
			targetsProperties = new TargetAssociationProperties();
		}
		return targetsProperties;
	}

	/**
	 * Performs the validation on assigned items.
	 *
	 * @return true if the selected associated items may be removed
	 */
	@Override
	public boolean validateSelectedAssociatedItems() {
		// A loading reason takes precedence, and the selection checks run only once loading has
		// finished.
		ActionReasons.ReasonWithArgs reason = isLoadingWithReason();
		if(reason == null){
			// validate nothing to  select
			final int selectedCount = this.jListRight.getSelectedValuesList().size();
			if(0 == selectedCount) {
				reason = new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
			}
			else {
				switch (objectType) {
				case HOST:
					reason = validateHosts();
					break;
				case CLUSTER:
					reason = validateClusters();
					break;
				case TARGET:
					reason = validateTargets();
					break;
				default:
					return false;
				}
			}
		}

		// The left arrow's state follows whichever reason was found, including the loading reason.
		setArrowLeftEnabled(reason);

		return reason == null;
	}

	/**
	 * Performs the validation on selection of left list items.
	 *
	 * @return true if the left list selection may be associated
	 */
	@Override
	protected boolean isLeftListSelectionValid() {
		final ActionReasons.ReasonWithArgs reason = isLoadingWithReason();
		// Adding items is blocked only while loading. No other rule applies to the left selection.
		setArrowRightEnabled(reason, false);
		return reason == null;
	}

	private ActionReasons.ReasonWithArgs validateTargets() {
		ActionReasons.ReasonWithArgs reason = null;

		if(!parent.isCreate()) {
			final TargetAssociationProperties targetsProps = getTargetsProperties();
			if(targetsProps != null) {
				final Collection<XIVAbstractObject> mirrors = targetsProps.getMirrors();
				final Collection<XIVAbstractObject> olvm = targetsProps.getOLVM();
				final Collection<XIVAbstractObject> dataMigrations = targetsProps.getDataMigrations();
				// Mirrors, OLVM and data migrations are merged so that one pass finds any child
				// that ties a selected target to this domain.
				final Collection<XIVAbstractObject> allChildItems = new ArrayList<XIVAbstractObject>();

				allChildItems.addAll(mirrors);
				allChildItems.addAll(olvm);
				allChildItems.addAll(dataMigrations);

				// The first selected target with such a child stops the check, and its reason is
				// the one shown.
				for (Object target: jListRight.getSelectedValuesList()) {
					String targetName = target.toString();
					reason = validateTargetChildDomain(allChildItems, targetName);
					if (reason != null) {
						return reason;
					}
				}
			}

			if(reason == null) {
				// Target tab is 4, matching the tab numbers set in done().
				reason = parent.isSelectedContradictsOtherTabSelection(jListRight.getSelectedValuesList(), 4, 5);
			}
		}

		return reason;
	}

	private ActionReasons.ReasonWithArgs validateTargetChildDomain(Collection<XIVAbstractObject> children, String targetName) {

		// Returns null on create, even though validateTargets already skips this call in that
		// case.
		if(parent.isCreate()){ // nothing to check on create
			return null;
		}

		for(XIVAbstractObject child: children) {
			if(child instanceof Mirror) {
				Mirror mirr = (Mirror)child;
				// A child blocks removal only if it uses this target and belongs to the domain
				// being edited.
				if(mirr.getTargetName().equals(targetName) && parent.getDomainUid().equals(mirr.getDomainUid())) {
					return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.DOMAIN_TARGET_HAS_MIRROR);
				}
			}
			else if(child instanceof OLVM) {
				OLVM olvm = (OLVM)child;
				if(olvm.getTargetName().equals(targetName) && parent.getDomainUid().equals(olvm.getDomainUid())) {
					return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.DOMAIN_TARGET_HAS_OLVM);
				}
			}
			else if(child instanceof DataMigration) {
				DataMigration dm = (DataMigration)child;
				if(dm.getTargetName().equals(targetName) && parent.getDomainUid().equals(dm.getDomainUid())) {
					return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.DOMAIN_TARGET_HAS_DATA_MIGRATION);
				}
			}
		}

		return null;
	}

	//check if this is Cluster assignment and mapped clusters are mapped to a specific pool
	private ActionReasons.ReasonWithArgs validateClusters() {
		// Volumes are read once and cached for the life of this tab.
		if(volumes == null) {
			final CreateDomain.ClusterAssociationProperties clusterProperties = parent.getClusterProperties();
			if(clusterProperties != null) {
				volumes = clusterProperties.getVolumes();
			}
		}

		//first check whether removing the selected clusters would break a pool mapping,
		//then check for contradictions with other tabs and for user groups that
		//would be left without domain assignment
		ActionReasons.ReasonWithArgs reason = null;
		if (!parent.isCreate()) {
			if (mappingIndexes != null) {
				reason = checkMapping();
			}
		}

		if(reason == null){
			// Cluster tab is 3, matching the tab numbers set in done().
			reason = parent.isSelectedContradictsOtherTabSelection(jListRight.getSelectedValuesList(), 3,  5);
		}
		if(reason == null) {
			reason = isAnyClusterCausingUserGroupProblem();
		}

		return reason;
	}


	/**
	 * Lets you know if some cluster that you are planning to delete is causing problem.
	 * By that, if one is:
	 * If current user doesn't belong to global domain or cluster has no user group assigned - do nothing
	 * For specific user group associated with cluster, we are generating the intersection between his domains
	 * and domains of the cluster. If the number of elements for that intersection is 1 and that element is the current domain
	 * we return a reason that prevents the removal
	 * @return {@link ActionReasons.ReasonWithArgs} if problem is identified - null otherwise
	 */
	public ActionReasons.ReasonWithArgs isAnyClusterCausingUserGroupProblem() {
		final SystemState currentSystem  = parent.getSystem();
		// Only users with global domain access are checked. For all others the method returns
		// null.
		final boolean isCurrentUserGlobalDomain = currentSystem.hasGlobalsDomainAccess();

		//if not global, bail, no need to do any check
		if (isCurrentUserGlobalDomain) {
			for (Object clusterName: jListRight.getSelectedValuesList()) {
				CreateDomain.ClusterAssociationProperties clusterProperties = parent.getClusterProperties();
				if (clusterProperties != null) {
					Cluster cluster = clusterProperties.getClusterByName(clusterName.toString());
					String userGroupName = cluster.getUserGroup();

					//if no user group is assigned to the cluster, bail
					if(!Util.isEmpty(userGroupName)) {
						CreateDomain.UserGroupAssociationProperties userGroupProperties = parent.getUserGroupProperties();
						if (userGroupProperties != null) {
							//fetch the data for both domains and end with identifying the needed cretaria
							//if both are relevant to the actual cluster and it's belongs to a single domain - resolve
							CreateDomain.ObjectAssociationData userGroupAssociationData = userGroupProperties.getUserGroupAssociationData(userGroupName);
							CreateDomain.ObjectAssociationData clusterAssociationData = clusterProperties.getAssociationData(clusterName.toString());

							boolean isClusterInTheDomain = clusterAssociationData.isInDomain(parent.getOriginalDomainName());
							//if cluster is not in the domain and is about to be deleted - we do not care,
							//this is not the case we want to prevent, both scenarios will remove the pair
							//of Domain:User group
							if (isClusterInTheDomain) {
								// The cluster's domains are copied so retainAll does not change
								// the association data. For example, cluster domains {A, B} and
								// user group domains {B, C} intersect to {B}. If B is the domain
								// being edited, removal is refused. If the group were also in A,
								// the intersection {A, B} would allow it.
								final Set<String> domains = new HashSet<String>(clusterAssociationData.getDomains());
								//we perform the intersection of the groups
								domains.retainAll(userGroupAssociationData.getDomains());

								if (domains.size() == 1 && domains.iterator().next().equals(parent.getOriginalDomainName())) {
									//if both user group and the cluster are associated to the same domain
									//and current is global, we should not allow to break the connection
									//that will leave user group in the domain without settings
									String [] parameters = new String[2];
									parameters[0] = userGroupName;
									parameters[1] = clusterName.toString();
									return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.REMOVAL_WOULD_CREATE_UNRESOLVABLE_REFERENCE_BETWEEN_CLUSTER_AND_USERGROUP, parameters);
								}
							}

						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Lets you know if some host that you are planning to delete is causing problem.
	 * By that, if one is:
	 * If current user doesn't belong to global domain or host has no user group assigned - do nothing
	 * For specific user group associated with host, we are generating the intersection between his domains
	 * and domains of the host. If the number of elements for that intersection is 1 and that element is the current domain
	 * we return a reason that prevents the removal
	 * @return {@link ActionReasons.ReasonWithArgs} if problem is identified - null otherwise
	 */
	public ActionReasons.ReasonWithArgs isAnyHostCausingUserGroupProblem() {
		final SystemState currentSystem  = parent.getSystem();
		// Only users with global domain access are checked. For all others the method returns
		// null.
		final boolean isCurrentUserGlobalDomain = currentSystem.hasGlobalsDomainAccess();

		//if not global, bail, no need to do any check
		if (isCurrentUserGlobalDomain) {
			for (Object hostName: jListRight.getSelectedValuesList()) {
				CreateDomain.HostAssociationProperties hostProperties = parent.getHostProperties();
				if (hostProperties != null) {
					Host host = hostProperties.getHostByName(hostName.toString());
					String userGroupName = host.getUserGroup();

					//if no user group is assigned to the host, bail
					if(!Util.isEmpty(userGroupName)) {
						CreateDomain.UserGroupAssociationProperties userGroupProperties = parent.getUserGroupProperties();
						if (userGroupProperties != null) {
							//fetch the data for both domains and end with identifying the needed cretaria
							//if both are relevant to the actual host and it's belongs to a single domain - resolve
							CreateDomain.ObjectAssociationData userGroupAssociationData = userGroupProperties.getUserGroupAssociationData(userGroupName);
							CreateDomain.ObjectAssociationData hostAssociationData = hostProperties.getAssociationData(hostName.toString());

							boolean isHostInTheDomain = hostAssociationData.isInDomain(parent.getOriginalDomainName());
							//if host is not in the domain and is about to be deleted - we do not care,
							//this is not the case we want to prevent, both scenarios will remove the pair
							//of Domain:User group
							if (isHostInTheDomain) {
								// The host's domains are copied so retainAll does not change the
								// association data. For example, host domains {A, B} and user
								// group domains {B} give {B}. If B is the domain being edited,
								// removal is refused.
								final Set<String> domains = new HashSet<String>(hostAssociationData.getDomains());
								//we perform the intersection of the groups
								domains.retainAll(userGroupAssociationData.getDomains());

								if (domains.size() == 1 && domains.iterator().next().equals(parent.getOriginalDomainName())) {
									//if both user group and the host are associated to the same domain
									//and current is global, we should not allow to break the connection
									//that will leave user group in the domain without settings
									String [] parameters = new String[2];
									parameters[0] = userGroupName;
									parameters[1] = hostName.toString();
									return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.REMOVAL_WOULD_CREATE_UNRESOLVABLE_REFERENCE_BETWEEN_HOST_AND_USERGROUP, parameters);
								}
							}

						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Looks up each selected item's map index, recorded by doOnAssociatedListInitPerObject. The
	 * first volume of this domain that shares that index blocks removal, and its pool name goes
	 * into the reason. Items with a null index never match.
	 */
	private ActionReasons.ReasonWithArgs checkMapping() {
		for (Object hostName: jListRight.getSelectedValuesList()) {
			for (XIVAbstractObject volWithLun: volumes) {
				Volume vol = (Volume)volWithLun;
				String mapIndex = mappingIndexes.get(hostName);
				if(mapIndex != null) {
					if (mapIndex.equals(vol.getMapIndex())) {
						//now check if current volume belongs to the current domain
						if (parent.getDomainUid().equals(vol.getDomainUid())) {
							//in case deleting current host removes pool mapping, return a reason
							//depend on whether its host or cluster, choose the proper ttip
							ActionReasons.ReasonIDs reason = ObjectsManager.ObjectType.HOST.equals(objectType) ? ActionReasons.ReasonIDs.HOST_MAPPED_TO_POOL : ActionReasons.ReasonIDs.CLUSTER_MAPPED_TO_POOL;
							return new ActionReasons.ReasonWithArgs(reason, new String[] {hostName.toString(), vol.getPoolName()});
						}
					}
				}
			}
		}
		return null;
	}

    /**
     * Check if selected hosts produce mapped volumes.<br/>
     * @return a reason if a problem exists, null otherwise.
     */
    private ActionReasons.ReasonWithArgs validateHosts() {

    	// Checks run in order and stop at the first reason: pool mapping, then clashes with the
    	// cluster tab and tab 5, then user groups.
    	ActionReasons.ReasonWithArgs tooltip = null;
    	if(volumes == null) {
    		volumes = parent.getHostProperties().getVolumes();
    	}

    	if (!parent.isCreate()) {
    		if (mappingIndexes != null) {
    			tooltip = checkMapping();
    		}
		}

    	if(tooltip == null) {
    		// Host tab is 2 and cluster tab is 3, matching the tab numbers set in done().
    		tooltip = parent.isSelectedContradictsOtherTabSelection(jListRight.getSelectedValuesList(), 2, 3);
    	}
    	if(tooltip == null) {
    	tooltip  = parent.isSelectedContradictsOtherTabSelection(jListRight.getSelectedValuesList(), 2, 5);
		}
    	if(tooltip == null) {
    		tooltip = isAnyHostCausingUserGroupProblem();
    	}

		return tooltip;
    }

    /**Updates the hosts tab when a cluster is associated or removed.
     * Hosts of an associated cluster are added automatically, and removed again
     * when the cluster is removed.
     *
     * @param item
     * @param	 add  shows if this is selection or removal of  item
     * <br/>(automatic selection runs only in case of cluster method)
     */
	@Override
	protected void updateDataOnAssociatedItems(String item, boolean add) {
		switch (objectType) {
		case CLUSTER:
			if (add) {

				// The boolean result is always true and is not used here.
				associateColateralCluster(item, add);
			} else {
				//check if current cluster selection triggered selection of hosts
				//if so - remove the complementing selection
				if (hostsAutoAssociatedByCluster.containsKey(item)) {
					// Only hosts recorded as added by this cluster are removed from the host tab.
					// Removing the entry also clears the cluster's info icon and tooltip.
					parent.updateItemsInTab(2, hostsAutoAssociatedByCluster.remove(item), add);
				}
			}
			break;
		default:
			//current dialog is not  physical/virtual cluster, no auto assignment required
			break;
		}
	}

	private boolean associateColateralCluster(String item, boolean add) {

		// Hosts already in the domain response are left out. Removing the cluster later then never
		// drops hosts that were associated on their own.
		List<String> finalClusterDomainItems = new ArrayList<String>();
		final Set<String> domainHosts = new HashSet<String> (filterResponseByType(ObjectsManager.ObjectType.HOST));
		final CreateDomain.ClusterAssociationProperties clusterProperties = parent.getClusterProperties();

		if(clusterProperties != null) {

			final Collection<XIVAbstractObject> clusterHosts = clusterProperties.getHostsPerCluster(item);
			for (XIVAbstractObject host : clusterHosts) {
				final String value = host.getPresentationValue();
				//if assigned host for the cluster are not yet associated to the domain,
				//we add them to the list
				if (!domainHosts.contains(value)) {
					finalClusterDomainItems.add(value);
				}
			}

			if(finalClusterDomainItems.isEmpty()){
				//nothing to have colateral unchecks on
				return true;
			}
		}
		//since this update is sent on source clusters list(that is not enabled) we do not have
		//to worry that deselection will remove a host without notifying the user
		//this list is taken from items that are KNOWN to be associated to me, thus, no problem
		final List<String> changedItems = parent.updateItemsInTab(2, finalClusterDomainItems, add);

		// Only the hosts the host tab reports as changed are remembered. This list drives the
		// warning and a later removal.
		if(!Util.isEmpty(changedItems)) {
			 //doing this only to display a warning
			hostsAutoAssociatedByCluster.put(item, changedItems);
		}

		return true;
	}

	@SuppressWarnings("unchecked")
	protected List<String> filterResponseByType(ObjectsManager.ObjectType type) {
		List<String> objects = new ArrayList<String>();
		final MishmashMapResponse response = getRightItemsMsmsResponse();
		// With no response yet, an empty list is returned instead of failing.
		if(response == null) {
			return objects;
		}

		// Handle raw-data
		final MsmsCollectionValue collection = (MsmsCollectionValue)response.get("map");//$NON-NLS-1$
		if (collection != null) {
			for (Map<String, IMsmsParameterValue> mapItem: collection.getValue()) {
				if (type.getTypeTag().equals(mapItem.get("object_type").getValue())) { //$NON-NLS-1$
					objects.add(mapItem.get("object_name").getValue().toString());//$NON-NLS-1$
				}
			}
		}
		return objects;
	}

	@Override
	protected String getRightTitle() {
		switch (objectType) {
		case HOST:
			return BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_ASSOSIATION_HOST_TITLE_RIGHT"); //$NON-NLS-1$
		case CLUSTER:
			return BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_ASSOSIATION_CLUSTER_TITLE_RIGHT"); //$NON-NLS-1$
		case TARGET:
			return BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_ASSOSIATION_TARGET_TITLE_RIGHT"); //$NON-NLS-1$
		default:
			return ""; //$NON-NLS-1$
		}
	}

	@Override
	protected String getLeftTitle() {
		switch (objectType) {
		case HOST:
			return BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_ASSOSIATION_HOST_TITLE_LEFT"); //$NON-NLS-1$
		case CLUSTER:
			return BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_ASSOSIATION_CLUSTER_TITLE_LEFT"); //$NON-NLS-1$
		case TARGET:
			return BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_ASSOSIATION_TARGET_TITLE_LEFT"); //$NON-NLS-1$
		default:
			return ""; //$NON-NLS-1$
		}
	}

	/**Mark other selections as contradicting current tab selection
	 * checking current selection vs other tabs selection
	 *
	 * @param selectedItems items selected on the source tab
	 * @param sourceTab the tab the selection comes from
	 * @return tooltip if problem exists or null if all is ok.
	 */
	@Override
	public ActionReasons.ReasonWithArgs validateContradiction(Collection<String> selectedItems, int sourceTab) {
		ActionReasons.ReasonWithArgs reason = null;
		switch (objectType) {
			case HOST:
			case TARGET:
				break;
			case CLUSTER:
				// Only a selection on the host tab (2) is checked against the clusters in this
				// tab's right list.
				if (sourceTab == 2) {
					reason = validateContradictionWithCluster(selectedItems);
				}
				break;
			default:
				// any other case - do nothing
				return null;
		}

		return reason;
	}

	private ActionReasons.ReasonWithArgs validateContradictionWithCluster(Collection<String> selectedItems) {
		if(Util.isEmpty(selectedItems)) {
			return null;
		}

		for (int i = 0 ; i < rightList.getSize() ; i++) {
			CreateDomain.ClusterAssociationProperties clusterProperties = parent.getClusterProperties();
			if (clusterProperties != null) {
				final Collection<XIVAbstractObject> hostByCluster = clusterProperties.getHostsPerCluster(rightList.get(i).toString());
				if (hostByCluster == null) {
					return null;
				}

				for (XIVAbstractObject host: hostByCluster) {
					if (selectedItems.contains(host.getPresentationValue())) {
						//a selected host is part of an associated cluster
						if(parent.isCreate()) {
							return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.DOMAIN_HOST_PART_OF_CLUSTER);
						}

						return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.DOMAIN_HOST_PART_OF_CLUSTER_EDIT, parent.getOriginalDomainName());
					}
				}
			}
		}

		return null;
	}
	@Override
	protected boolean shouldDisplayInfoIconForLeftListObject(Object value){
		return false;
	}

	@Override
	protected List<String> getLeftListObjectTooltip(String fullName){
		return null;
	}

	@Override
	protected void doOnAssociatedListInitPerObject(String item) {
		// The map is created even during initialization. This makes the null guards in the
		// validators pass, though no entries are added until loading ends.
		if (mappingIndexes == null) {
			mappingIndexes = new HashMap<String, String>();
		}
		if(isInitializing()) {
			return;
		}

		String mappingIndex = null;

		if(ObjectsManager.ObjectType.HOST.equals(objectType)) {
			CreateDomain.HostAssociationProperties hostProperties = parent.getHostProperties();

			if(hostProperties != null){
				final Host host = hostProperties.getHostByName(item);
				mappingIndex = host.getMapIndex();
			}
		}
		else if (ObjectsManager.ObjectType.CLUSTER.equals(objectType)) {
			CreateDomain.ClusterAssociationProperties clusterProperties = parent.getClusterProperties();

			if(clusterProperties != null){
				final Cluster cluster = clusterProperties.getClusterByName(item);
				mappingIndex = cluster.getMapIndex();
			}
		}
		// Null indexes are stored as well. checkMapping ignores them.
		mappingIndexes.put(item, mappingIndex);
	}

	@Override
	protected List<String> getRightListObjectTooltip(String fullName) {
		// Always returns a list, which is empty when there is nothing to warn about.
		List<String> warnings = new LinkedList<String>();
		if(objectType.equals(ObjectsManager.ObjectType.CLUSTER) && hostsAutoAssociatedByCluster.containsKey(fullName)) {
			warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "CLUSTER_WITH_AUTO_ASSIGNED_HOSTS", fullName));
		}
		return warnings;
	}

	@Override
	protected boolean shouldDisplayInfoIconForRightListObject(Object value){
		// Shown for the same clusters that get the auto-assigned hosts tooltip.
		return objectType.equals(ObjectsManager.ObjectType.CLUSTER) &&
				hostsAutoAssociatedByCluster.containsKey(value.toString());
	}

	/**
	 * Snapshot of the system's mirrors, OLVM, data migrations and targets, taken when it is built
	 * and never refreshed.
	 */
	private class TargetAssociationProperties {
		private Collection<XIVAbstractObject> mirrors;
		private Collection<XIVAbstractObject> olvm;
		private Collection<XIVAbstractObject> dataMigrations;
		private Collection<XIVAbstractObject> targets;

		public TargetAssociationProperties() {
			mirrors = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.MIRROR);
			olvm = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.OLVM);
			dataMigrations = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.DATA_MIGRATION);
			targets = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.TARGET);
		}

		public Collection<XIVAbstractObject> getTargets() {
			return targets;
		}

		public Collection<XIVAbstractObject> getMirrors() {
			return mirrors;
		}

		public Collection<XIVAbstractObject> getOLVM() {
			return olvm;
		}

		public Collection<XIVAbstractObject> getDataMigrations() {
			return dataMigrations;
		}
	}

	@Override
	protected void initDataModel() {
		// Loading runs off the event thread. done() runs on the event thread, where the lists are
		// filled.
		new SwingWorker<String, String>() {

			@Override
			protected String doInBackground() throws Exception {

				if(ObjectsManager.ObjectType.TARGET.equals(objectType)) {
					initTargetsProperties();
				}
				else {
					parent.initClusterProperties();
					parent.initHostProperties();
				}
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
				} catch (Exception e) {
					// Loading failed, so the tab stays initializing and its lists stay empty.
					e.printStackTrace();
					return;
				}

				// Must be cleared before populateListsAfterInit, because the list getters return
				// empty while initializing.
				setInitializing(false);
				int tab = 0;
				// Tab numbers are TARGET 4, HOST 2 and any other type 3.
				if(ObjectsManager.ObjectType.TARGET.equals(objectType)){
					tab = 4;
				}
				else if(ObjectsManager.ObjectType.HOST.equals(objectType)) {
					tab = 2;
				}
				else {
					tab = 3;
				}


				// A user group type returns here, so its lists are not filled and setInitFinished
				// is not called.
				if(ObjectsManager.ObjectType.USER_GROUP.equals(objectType)) {
					//do nothing, user groups have no separated dialog
					return;
				}

				populateListsAfterInit();

				parent.setInitFinished(tab);
			}
		}.execute();
	}
}
