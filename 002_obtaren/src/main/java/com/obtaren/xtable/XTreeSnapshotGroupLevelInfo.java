/*
 * Groups volumes into synthetic snapshot-group rows for one tree level and links each group to its
 * consistency group. A volume belongs to this level only when it passes isObjectVisible. getObject
 * turns such volumes into one SnapshotGroup per snapshot group name, kept in the shared sgs map.
 * getParentUniqueId resolves a group's consistency group name to that group's unique id. The map
 * persists across calls until clearMap or initialize empties it.
 */
package com.obtaren.xtable;

import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.HashMap;

public class XTreeSnapshotGroupLevelInfo extends XTreeLevelInfo
{

	public XTreeSnapshotGroupLevelInfo()
	{
		super(ObjectsManager.ObjectType.VOLUME);
	}
	public XTreeSnapshotGroupLevelInfo(ObjectsManager.ObjectType objType)
	{
		super(ObjectsManager.ObjectType.VOLUME);
	}
	/**
	 * Groups built so far, keyed by snapshot group name. getObject relies on it to create each
	 * group only once.
	 */
	HashMap<String, SnapshotGroup> sgs = new HashMap<String, SnapshotGroup>();
	public void clearMap()
	{
		sgs = new HashMap<String, SnapshotGroup>();
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obtaren.xtable.XTreeLevelInfo#getParentUniqueId(com.obtaren.common.objects.XIVAbstractObject)
	 */
	@Override
	public String getParentUniqueId(XIVAbstractObject obj)
	{
		// The object is a SnapshotGroup from getObject, whose parent is the consistency group
		// named in it. The result is null when the name is null or no consistency group of that
		// system has it.
		return getCGUniqueIdByName(obj.getOwnerSystemState(), ((SnapshotGroup) obj).getConsistencyGroupName());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obtaren.xtable.XTreeLevelInfo#isObjectVisible(com.obtaren.common.objects.XIVAbstractObject)
	 */
	@Override
	public boolean isObjectVisible(XIVAbstractObject obj)
	{
		String sgName = ((Volume) obj).getSnapshotGroupName();
		// The volume is shown only when its master id and its consistency group id both differ
		// from "0" and its snapshot group name is neither null nor empty.
		return !((Volume) obj).getMasterId().equals("0") && !((Volume) obj).getConsistencyGroupId().equals("0")&&
				sgName != null && !sgName.isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obtaren.xtable.XTreeLevelInfo#getObject(com.obtaren.common.objects.XIVAbstractObject)
	 */
	@Override
	public XIVAbstractObject getObject(XIVAbstractObject obj)
	{
		SnapshotGroup snapGroup;
		Volume vol = (Volume) obj;

		boolean isNew = false;
		// The first volume seen for a name creates the group and supplies all its copied
		// attributes. Later volumes with that name leave those attributes unchanged.
		if (!sgs.containsKey(vol.getSnapshotGroupName()))
		{
			snapGroup = new SnapshotGroup();
			sgs.put(vol.getSnapshotGroupName(), snapGroup);
			snapGroup.setName((vol.getSnapshotGroupName()));
			snapGroup.setConsistencyGroupName(vol.getConsistencyGroupName());
			snapGroup.setConsistencyGroupId(vol.getConsistencyGroupId());
			snapGroup.setCreatedTime(vol.getCreatedTime(true));
			snapGroup.setDeletePriority(vol.getDeletePriority());
			snapGroup.setSnapshotOf(vol.getSnapshotGroupFrom());
			snapGroup.setPoolName(vol.getPoolName());
			snapGroup.setOwnerSystemId(obj.getOwnerSystemId());
			snapGroup.setDomain(vol.getDomain());
			snapGroup.setDomainUid(vol.getDomainUid());
			snapGroup.setIsManaged(vol.isManaged());
			isNew = true;
		}
		else
		{
			snapGroup = sgs.get(vol.getSnapshotGroupName());
		}
		// Null flags count as false, and a set flag is never cleared, so each flag ends as the OR
		// over the group's volumes. For example, volumes unlocked, locked, unlocked give a locked
		// group.
		boolean isLocked = snapGroup.isLocked() != null ? snapGroup.isLocked() : false;
		boolean isModified = snapGroup.isModified() != null ? snapGroup.isModified() : false;
		snapGroup.setIsLocked(isLocked ? true : vol.isLocked());
		snapGroup.setIsModified(isModified ? true : vol.isModified());

		// Only the call that creates a group returns it. Each later call for the same name returns
		// null.
		return isNew ? snapGroup : null;

	}
	private ConsistencyGroup getCGByName(SystemState system, String name)
	{
		// Scans every consistency group of the system in turn. The first exact name match wins,
		// and null means none matched.
		for (XIVAbstractObject obj : ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.CG))
		{
			ConsistencyGroup cg = (ConsistencyGroup) obj;
			if (cg.getName().equals(name))
				return cg;
		}
		return null;
	}
	
	protected String getCGUniqueIdByName(SystemState system, String name)
	{
		if (name == null)
			return null;
		ConsistencyGroup cg = getCGByName(system, name);
		if (cg != null)
			return cg.getUniqueId();
		return null;
	}	
	@Override
	protected void initialize()
	{
		// Empties the existing map in place, whereas clearMap replaces it with a new one.
		sgs.clear();
	}

}
