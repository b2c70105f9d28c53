package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.manager.SystemsManager;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/********************************************************************************
 * CrossSystemSnapGroup (CSSG) - represents such object that simply group
 * several snapshot groups from different systems under its name.
 *
 ********************************************************************************/

public class CrossSystemSnapGroup extends CrossSystemLogicalObject {

	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(CrossSystemSnapGroup.class);
	/**
	 * cscgId holds the parent XCG id as a string; cssgId holds this group's own id.
	 */
	private String cscgId = null;
	private Long cssgId = null;
	private Integer sgsCount;
	private String cscgName = null;
    private String deletePriority ;
    private Boolean isLocked;

	public String getCSCGId() {
		return cscgId;
	}
	@Attribute ("cscg_id")
	public void setCscgId(String cscgId) {
		this.cscgId = cscgId;
	}

	/**
	 * This overload of setCscgId fills cssgId from the "id" attribute, not cscgId.
	 */
	@Attribute ("id")
	public void setCscgId(Long cssgId) {
		this.cssgId = cssgId;
	}

	public Long getCssgId() {
		return cssgId;
	}

	public String getCscgName() {
		return cscgName;
	}

	@Attribute("CSSG_CSCG_NAME_ATTR")
	public void setCscgName(String cscgName) {
		this.cscgName = cscgName;
	}

	public Integer getSgsCount() {
		return sgsCount;
	}

	@Attribute("CSSG_SGS_COUNT")
	public void setSgsCount(Integer sgsCount) {
		this.sgsCount = sgsCount;
	}

	@Attribute("delete_priority")
	public void setDeletePriority(String deletePriorities) {
		this.deletePriority = deletePriorities;
	}

	public String getDeletePriority() {
		return deletePriority;
	}

	public Boolean isLocked() {
		return this.isLocked;
	}

    @Attribute({"locked","yes"})
	public void setIsLocked(Boolean isLocked) {
		this.isLocked = isLocked;
	}

	/**
	 * Get a map of the systems to their snapshot groups.
	 *
	 * If sgs count is 0, we return an empty map instead of sending non relevant request.
	 *
	 * @return map of system id to its snapshot groups
	 */
	public Map<String,List<SnapshotGroup>> getSysIdsToSgs(){

		// A null count means unknown, so the query still runs; only an explicit zero skips it.
		if (getSgsCount() != null && getSgsCount().intValue() == 0){
			return new HashMap<String,List<SnapshotGroup>>(); //empty map
		}

		List<SnapshotGroup> sgsObjects = getCssgSnapshotGroups();

		// get map of system id to relevant sgs
		return XCGUtil.getSgObjBySystemIdMap(sgsObjects);
	}

	public List<SnapshotGroup> getCssgSnapshotGroups() {
		if (getSgsCount() != null && getSgsCount().intValue() == 0){
			return new ArrayList<SnapshotGroup>(1);
		}

		// cssgId must be set before querying, since a null id throws here.
		IFilterDescriptor filter = new FieldFilterDescriptor("cssg_id", this.cssgId.toString(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);

		List<String> ownerSystemsIds = getOwnerSystemsIds();
		// Without owner ids, every connected or prefetching system is queried.
		if (ownerSystemsIds == null)
			ownerSystemsIds = new LinkedList<String>(SystemsManager.getInstance().getConnectedOrPrefetchingSystemsIds());

		IModifierDescriptor sgModifier = new AddFieldsModifierDescriptor(CommonTypes.CONSOLIDATED_OBJECT_TYPE.SNAPSHOT_GROUP,
				new String[]{"snap_group_descriptor"},
				new String[]{"sg_id"},
				Arrays.asList(new String[]{
						"name",
						"delete_priority",
						"cg",
						"locked",
						"modified",
						"snapshot_time",
						"sg_snapshot_of"}),
				null);

		Collection<XIVAbstractObject> sgs = ConsolidatedObjectsManager.getInstance().
				getObjectsByFilterAttribute(ownerSystemsIds, CommonTypes.CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP_SG, filter, Arrays.asList(new IModifierDescriptor[]{sgModifier}));

		List<SnapshotGroup> sgsObjects = new ArrayList<SnapshotGroup>();
		if (!Util.isEmpty(sgs)){
		    for (XIVAbstractObject sg : sgs){
			    // Relies on CS_SNAP_GROUP_SG results being SnapshotGroup objects.
			    sgsObjects.add((SnapshotGroup)sg);
		    }
		}
		return sgsObjects;
	}

	/**
	 *
	 * @return map of System Id to a map which contains the all the sgs in that system and the cg that the sgs are defined upon.
	 */
	public Map<String, Map<String,String>> getSysIdsToCgsToSgsMap(){
		Map<String, List<SnapshotGroup>>  sysIdsToSgs = getSysIdsToSgs();

		Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();

		for (String sysId : sysIdsToSgs.keySet()){
			List<SnapshotGroup> list = sysIdsToSgs.get(sysId);
			for (SnapshotGroup snapshotGroup : list) {
				Map<String, String> cgToSgMap = result.get(sysId);
				if (cgToSgMap == null){
					cgToSgMap = new HashMap<String, String>();
					result.put(sysId, cgToSgMap);
				}
				// Keyed by consistency-group name, so if two snapshot groups share a CG in one
				// system, only the last one is kept.
				cgToSgMap.put(snapshotGroup.getConsistencyGroupName(), snapshotGroup.getName());
			}
		}

		return result;
	}

	@Override
	@Attribute (value = "CSSG_SYSTEM_IDS")
	public void setSystemsIds(String ownerSystems){
		// Owner ids here are comma-separated, unlike the ";"-joined id,name pairs that
		// CrossSystemCG expects.
		this.setOwnerSystemsIds(ownerSystems);
	}

	/**
	 * @return 1 - in case the priority doesn't exist or can't be parsed
	 * otherwise -> returns the first listed priority.
	 */
	public int getMaximumPriority(){
		String deletePriorityString = getDeletePriority();

		if (Util.isEmpty(deletePriorityString))
			return 1;

		try {
			// Takes the first comma-separated entry, so "3,1" gives 3. A first entry that does not
			// parse, such as " 3", is logged and 1 is returned.
			return Integer.parseInt(deletePriorityString.split(",")[0]);
		}
		catch(NumberFormatException e){
			log.error(e.getMessage(), e);
		}

		return 1;
	}

	/***
	 * A cross-system snapshot group has no single owner system.
	 * @return null
	 */
	@Override
	public SystemState getOwnerSystemState() {
		return null;
	}
}
