package com.obtaren.common.objects;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.AddFieldsModifierDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IModifierDescriptor;
import com.obtaren.snapshot.xcgActions.XCGUtil;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.ImageIcon;

/********************************************************************************
 * A cross-system consistency group (XCG) which groups consistency groups
 * of several systems.
 *
 ********************************************************************************/

public class CrossSystemCG extends CrossSystemLogicalObject
{

	private static final long 		serialVersionUID = 1L;

	private Long 					cscgId;
	private Integer 				cgsCount;
	private Integer					privilegedCgsCount;
	/**
	 * These three arrays stay null until their setters run. The setters turn an empty value into a
	 * zero-length array, never null.
	 */
	private String[]				xcgMissingSystemsPersistentIds;
	private String[]				xcgMissingSystemsInRequest;
	private String[]				notPrivilegedSystemsIds;
	private Map<String, String>		sysIdToNameMap; // holds a map of system id to system name

	@Attribute(value = "id")
	public void setCscgId(Long cscgId) {
		this.cscgId = cscgId;
	}

	public Long getCscgId() {
		return this.cscgId;
	}

	/**
	 * Expects "id,name" entries joined by ";". For example, "11,sysA;12,sysB" gives {11=sysA,
	 * 12=sysB}. An entry without a comma throws ArrayIndexOutOfBoundsException, and for a repeated
	 * id the last name wins.
	 */
	@Override
	@Attribute (value = "CSCG_SYSTEM_IDS")
	public void setSystemsIds(String ownerSystems){

		if (ownerSystems.isEmpty()){
			sysIdToNameMap = new HashMap<String, String>(1);
		}
		else{
			List<String> systemIdWithNameList = Util.stringArrayToList(ownerSystems.split(";"), true);
			sysIdToNameMap = new HashMap<String, String>(systemIdWithNameList.size());

			for (String idWithName : systemIdWithNameList) {
				String[] idWithNameArr = idWithName.split(",");
				sysIdToNameMap.put(idWithNameArr[0], idWithNameArr[1]);
			}
		}


		// Owner ids come from the map keys, so they follow HashMap order, not input order, and a
		// repeated id appears once. An empty string leaves no owner systems.
		this.ownerSystemsIds = new LinkedList<String> (sysIdToNameMap.keySet());
	}

	/**
	 * Returns null for an id that is not in the system-ids attribute.
	 */
	public String getSystemName(String sysId){

		return sysIdToNameMap.get(sysId);
	}

	public List<String> getUnmonitoredSystemsNamesInGUI(){

		List<String> names = new LinkedList<String>();

		// Requires setNotPrivilegedCGsSystemsIds to have run. A name is null when its id is absent
		// from the system-ids map.
		for ( String sysId : notPrivilegedSystemsIds )
			names.add(getSystemName(sysId));

		return names;
	}

	public List<String> getUnmonitoredSystemsNamesInMSMS(){

		List<String> names = new LinkedList<String>();

		// Requires setXcgMissingSystemsPersistentIds to have run.
		for ( String sysId : xcgMissingSystemsPersistentIds )
			names.add(SystemState.getUserFriendlyNameFromSysId(sysId));

		return names;
	}

	/**
	 * Checks whether the CCG is in a stable state: no missing systems and no owner system
	 * disconnected with cached data; for actions also all systems and CGs must be privileged.
	 *
	 * @param isForActions - true if the method check the state for actions, false otherwise
	 */
	private boolean isStableState(boolean isForActions){

		boolean isStable = Util.isEmpty(xcgMissingSystemsPersistentIds);

		if (isForActions){
			isStable = isStable && Util.isEmpty(notPrivilegedSystemsIds);
			// Objects.equals accepts null counts: two nulls compare equal, a single null does not.
			isStable = isStable && Objects.equals(getCgsCount(), getPrivilegedCgsCount());
		}

		if (isStable){ // a system disconnected with cached data makes the state unstable
			// Only owner systems known to SystemsManager are checked, because owner ids it does
			// not know are left out of the states list.
			List<SystemState> ownerSystemsStates = getOwnerSystemsStates();
			for (SystemState systemState : ownerSystemsStates)
				if (systemState.isSystemDisconnectedWithCacheDataAvailable()){
					return false;
				}
		}

		return isStable;
	}

	/**
	 * The method checks if the CCG is stable for actions
	 *
	 * @return true if the CCG is stable for actions
	 */
	public boolean isStableStateForActions(){
		return isStableState(true);
	}

	/**
	 * The method checks if the CCG is stable for view
	 *
	 * @return true if the CCG is stable for view
	 */
	public boolean isStableStateForView(){
		return isStableState(false);
	}

	/**
	 * Get a map of the systems to their consistency groups.
	 *
	 * @return map of system id to its consistency groups
	 */
	public Map<String,List<ConsistencyGroup>> getSysIdsToCgs(){

		// cgsCount must be set, since a null count throws here. A zero count skips the query
		// entirely.
		if(getCgsCount().intValue() == 0){
			return new HashMap<String,List<ConsistencyGroup>>(); //empty map
		}

		IFilterDescriptor filter = new FieldFilterDescriptor("cscg_id",
				this.cscgId.toString(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);

		// The modifier is given the consistency-group fields pool, pool_id, name and id, keyed by
		// "id" against "cg_id".
		IModifierDescriptor cgModifier = new AddFieldsModifierDescriptor(CommonTypes.CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP,
				new String[] {"id"},
				new String[] {"cg_id"},
				Arrays.asList(new String[] {"pool",
						"pool_id",
						"name",
						"id"}),
				null);

		Collection<XIVAbstractObject> cgs = ConsolidatedObjectsManager.getInstance().
				getObjectsByFilterAttribute(getOwnerSystemsIds(),
						CommonTypes.CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP_CG, filter, Arrays.asList(new IModifierDescriptor[] {cgModifier}));

		// A null result is treated the same as no matches.
		if(cgs == null){
			return new HashMap<String,List<ConsistencyGroup>>(); //empty map
		}

		List<ConsistencyGroup> cgsObjects = new ArrayList<ConsistencyGroup>();
		for (XIVAbstractObject cg : cgs){
			// The cast relies on CS_CONS_GROUP_CG results being ConsistencyGroup objects; anything
			// else throws ClassCastException.
			cgsObjects.add((ConsistencyGroup)cg);
		}

		// get map of system id to relevant cgs
		return XCGUtil.getCgObjBySystemIdMap(cgsObjects);
	}


	/**
	 * Get all the cross-system snapshot group names of the cscg
	 * @return set of cross-system snapshot groups names
	 */
	public Set<String> getAllCrossSystemSnapGroupsNamesOfXCG(){
		List<CrossSystemSnapGroup> allCrossSystemSnapGroupsOfXCG = getAllCrossSystemSnapGroupsOfXCG();
		Set<String> snapGroupsNames = new HashSet<String>();
		for (CrossSystemSnapGroup sg : allCrossSystemSnapGroupsOfXCG) {
			snapGroupsNames.add(sg.getName());
		}

		return snapGroupsNames;
	}

	/**
	 * Get all the cross-system snapshot groups of the cscg
	 * @return list of cross-system snapshot groups
	 */
	public List<CrossSystemSnapGroup> getAllCrossSystemSnapGroupsOfXCG(){
		IFilterDescriptor filter = new FieldFilterDescriptor("cscg_id",
				this.cscgId.toString(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);

		// Queries across systems by cscg_id alone; owner ids are not passed.
		Collection<XIVAbstractObject> cssgs = ConsolidatedObjectsManager.getInstance().getCrossSystemsObjectsByFilterAttribute(CommonTypes.CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP, filter);

		List<CrossSystemSnapGroup> snapGroups = new LinkedList<CrossSystemSnapGroup>();

		for (XIVAbstractObject sg : cssgs){
			snapGroups.add((CrossSystemSnapGroup)sg);
		}

		return snapGroups;
	}

	/**
	 * Get all the snapshot groups names per system. The method relies on the snapshot groups already loaded for the owner systems.
	 *
	 * @return Map of system id to set of snapshot group names
	 */
	public Map<String, Set<String>> getAllSnapGroupsNamesPerSystem() {
		Map<String, Set<String>> snapGroupNamesPerSystem = new HashMap<String, Set<String>>();

		List<String> ownerSystemsIds = getOwnerSystemsIds();
		for (String sysId : ownerSystemsIds) {
			// Every owner id gets a set up front, so systems with no snapshot groups map to an
			// empty set.
			snapGroupNamesPerSystem.put(sysId, new HashSet<String>());
		}


		Collection<XIVAbstractObject> objectsByType = ObjectsManager.getInstance().getObjectsByType(getOwnerSystemsStates(), ObjectsManager.ObjectType.SNAPSHOT_GROUP);
		for (XIVAbstractObject snapGroup : objectsByType) {
			String sysId = snapGroup.getOwnerSystemId();
			// Assumes each loaded snapshot group belongs to one of the owner systems that
			// getObjectsByType was given.
			Set<String> names = snapGroupNamesPerSystem.get(sysId);
			// The name stored is the group's toString value.
			names.add(snapGroup.toString());
		}

		return snapGroupNamesPerSystem;
	}

	public Integer getCgsCount() {
		return cgsCount;
	}

	@Attribute("CSCG_CGS_COUNT")
	public void setCgsCount(Integer cgsCount) {
		this.cgsCount = cgsCount;
	}

	public Integer getPrivilegedCgsCount() {
		return privilegedCgsCount;
	}

	@Attribute(value = "CSCG_PRIVILEGED_CGS_COUNT")
	public void setPrivilegedCgsCount(Integer privilegedCgsCount) {
		this.privilegedCgsCount = privilegedCgsCount;
	}

	public String[] getXcgMissingSystemsPersistentIds() {
		return xcgMissingSystemsPersistentIds;
	}

	@Attribute("CSCG_MISSING_SYSTEMS_PERSISTENT_IDS")
	public void setXcgMissingSystemsPersistentIds(String xcgMissingSystemsPersistentIds) {
		// For example, "a,b" gives {a, b}, and an empty value gives a zero-length array.
		this.xcgMissingSystemsPersistentIds = Util.isEmpty(xcgMissingSystemsPersistentIds) ? new String[0] : xcgMissingSystemsPersistentIds.split(",");
	}

	public String[] getXcgMissingSystemsInRequest() {
		return xcgMissingSystemsInRequest;
	}

	@Attribute("CSCG_NOT_IN_REQUEST_SYSTEMS_IDS")
	public void setXcgMissingSystemsInRequest(String xcgMissingSystemsInRequest) {
		this.xcgMissingSystemsInRequest = Util.isEmpty(xcgMissingSystemsInRequest) ? new String[0] : xcgMissingSystemsInRequest.split(",");
	}

	public String[] getNotPrivilegedCGsSystemsIds() {
		return notPrivilegedSystemsIds;
	}

	@Attribute("CSCG_NOT_PRIVILEGED_SYSTEMS")
	public void setNotPrivilegedCGsSystemsIds(String notPrivilegedCGsSystemsIds) {
		this.notPrivilegedSystemsIds = Util.isEmpty(notPrivilegedCGsSystemsIds) ? new String[0] : notPrivilegedCGsSystemsIds.split(",");
	}

	@Override
	public ImageIcon getIcon(){

		return XIVPreloadImages.searchCG;
	}

	/**
	 * Returns the number of systems in the XCG.
	 */
	public int getSystemsCount(){

		// Counts owner systems plus missing ones. For example, 2 owners and missing "x,y" give 4.
		// A missing system is assumed not to be an owner as well.
		int count = getOwnerSystemsIds().size();
		if (!Util.isEmpty(xcgMissingSystemsPersistentIds))
			count += xcgMissingSystemsPersistentIds.length;

		return count;
	}
}
