/*
 * Models a mirror that spans three systems, keeping one XMirror record per system slot (system_1
 * to system_3) plus mirror-wide error, sync, activation and role-conflict values, each parsed from
 * a string into an enum. The annotated setters write raw attribute values into a fixed slot chosen
 * by the key prefix, whatever role that slot holds. Role-based getters (source, secondary source,
 * destination) instead scan the slots in order 1, 2, 3 on every call and take the first whose
 * parsed role matches. When a role conflict is recorded, the best-effort lookups stop trusting
 * roles and fall back on the target names each record stores.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.List;

/**
 * Owner-system bookkeeping is inherited from CrossSystemLogicalObject; getOwnerSystemsIds is
 * overridden to read the ids from the three records, and setSystemsIds is overridden to do
 * nothing.
 */
public class ThreeWayMirror extends CrossSystemLogicalObject
{

	private static final long serialVersionUID = 1L;

	/**
	 * Role ids compared case-insensitively against the xmirror_role attribute values, so "Master"
	 * and "master" both resolve to Role.Master.
	 */
	private static final String XMIRROR_SMASTER_ROLE = "smaster";
	private static final String XMIRROR_MASTER_ROLE = "master";
	private static final String XMIRROR_SLAVE_ROLE = "slave";

	/**
	 * Mirror error status.
	 * Enum values in Mirror.ErrorStatus
	 */
	private Mirror.ErrorStatus error;
	/**
	 * Null means no conflict; isRoleConflict and getSystemNameBestEffort depend on that.
	 */
	private RoleConflict roleConflict;

	/**
	 * Role ids are matched against attribute text, while toString returns the localized label, so
	 * code that needs the raw id must call getId rather than toString.
	 */
	public static enum Role
	{
		Master(XMIRROR_MASTER_ROLE, "ROLE_MASTER"), SMaster(XMIRROR_SMASTER_ROLE, "ROLE_SMASTER"), Slave(XMIRROR_SLAVE_ROLE, "ROLE_SLAVE");

		private String id;
		private String displayValue;

		Role(String roleId, String displayValueKey)
		{
			this.id = roleId;
			// The label is resolved once, when the enum constants are first created, so
			// BundleManager must be usable by then and the text stays fixed afterwards.
			this.displayValue = BundleManager.getInstance().getMessage(Resource.labels, displayValueKey);
		}

		public String getId()
		{
			return this.id;
		}

		/**
		 * Linear, case-insensitive match; a null or unrecognised string yields null, because
		 * equalsIgnoreCase(null) is false for every constant.
		 */
		public static Role getRoleById(String roleAsString)
		{
			for (Role role : Role.values())
			{
				if (role.getId().equalsIgnoreCase(roleAsString))
				{
					return role;
				}
			}
			return null;
		}

		public String getDisplayValue()
		{
			return displayValue;
		}

		public String toString()
		{
			return getDisplayValue();
		}
	}

	public static enum ActivationState
	{
		/**
		 * The ids are the literal values of the Active attribute: "yes", "no" and "Partial";
		 * Unknown is also the fallback for anything unmatched.
		 */
		Activated("yes"), Partial("Partial"), Deactivated("no"), Unknown("Unknown");

		private String id;
		private String displayedValue;

		ActivationState(String id)
		{
			this.id = "Unknown";
			this.id = id;
			// The message key is the id upper-cased, e.g. "yes" looks up "YES" under
			// THREEWAY_ACTIVATION_STATUS in the enums bundle.
			displayedValue = BundleManager.getInstance().getMessage(Resource.enums, "THREEWAY_ACTIVATION_STATUS", id.toUpperCase());
		}

		/**
		 * Null, empty or unmatched input returns Unknown rather than null, so callers can compare
		 * the result without a null check; e.g. "NO" matches Deactivated case-insensitively.
		 */
		public static ActivationState getStateById(String id)
		{
			if (id != null && id.length() > 0)
			{
				for (ActivationState state : values())
				{
					if (state.id.equalsIgnoreCase(id))
					{
						return state;
					}
				}
			}
			return Unknown;
		}

		public String getId()
		{
			return id;
		}

		public String getDisplayedValue()
		{
			return displayedValue;
		}

	}

	public static enum RoleConflict
	{
		/**
		 * Ids name the duplicated role and its count, e.g. "Master:2" means two slots both report
		 * the master role.
		 */
		MASTERS_3("Master:3", "Role_Conflict_3_Masters", "ROLE_CONFLICT_3_MASTERS"), MASTERS_2("Master:2", "Role_Conflict_2_Masters", "ROLE_CONFLICT_2_MASTERS"), SMASTERS_2(
				"SMaster:2", "Role_Conflict_2_SMasters", "ROLE_CONFLICT_2_SMASTERS");

		private String id;
		private String displayValue;
		private String toolTip;

		RoleConflict(String id, String displayValueKey, String toolTipKey)
		{
			this.id = id;
			// The display text comes from the enums bundle under MIRROR_ERROR_STATUS, and the
			// tooltip from the tooltips bundle with a dotted key such as
			// "MIRROR_ERROR_STATUS.ROLE_CONFLICT_2_MASTERS".
			this.displayValue = BundleManager.getInstance().getMessage(Resource.enums, "MIRROR_ERROR_STATUS", displayValueKey);
			this.toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "MIRROR_ERROR_STATUS." + toolTipKey);
		}

		public String getId()
		{
			return this.id;
		}

		/**
		 * Returns null for a null or unrecognised id, which the owning object treats as "no
		 * conflict".
		 */
		public static RoleConflict getRoleConflictById(String roleConflict)
		{
			for (RoleConflict rc : RoleConflict.values())
			{
				if (rc.getId().equalsIgnoreCase(roleConflict))
				{
					return rc;
				}
			}
			return null;
		}

		public String getDisplayValue()
		{
			return displayValue;
		}

		public String getToolTip()
		{
			return toolTip;
		}

	}

	/**
	 * All three records are created eagerly, and nothing in this class reassigns the private
	 * fields, so the getXMirrorN accessors return non-null records. The slot number follows the
	 * system_N attribute prefix, not the role.
	 */
	private XMirror xmirror1 = new XMirror();
	private XMirror xmirror2 = new XMirror();
	private XMirror xmirror3 = new XMirror();
	/**
	 * Starts as Unknown until an Active attribute arrives; in that state neither canBeActivated
	 * nor canBeDeactivated is true.
	 */
	private ActivationState activationState = ActivationState.Unknown;

	// Source (master role) and system 1
	public String getSourceSystemName()
	{
		// Each getter in this group resolves the Master slot twice by scanning roles; it returns
		// null when no slot has parsed the master role, e.g. before any xmirror_role is set or
		// when the role text was unrecognised.
		return getSource() == null ? null : getSource().getSystemName();
	}

	public String getSourceSystemId()
	{
		return getSource() == null ? null : getSource().getSystemId();
	}

	public String getSourceSystemSerial()
	{
		return getSource() == null ? null : getSource().getSystemSerial();
	}

	public String getSourceState()
	{
		return getSource() == null ? null : getSource().getState();
	}

	public String getSourceVolId()
	{
		return getSource() == null ? null : getSource().getVolId();
	}

	public String getSourceVolName()
	{
		return getSource() == null ? null : getSource().getVolName();
	}

	public Role getSourceRole()
	{
		return getSource() == null ? null : getSource().getRole();
	}

	public String getSourceRoleAsSTring()
	{
		return getSource() == null ? null : getSource().getRoleAsString();
	}

	public SystemState getSourceSystem()
	{
		return getSource() == null ? null : getSource().getOwnerSystemState();
	}

	/**
	 * Slot-1 setters write straight into xmirror1; which logical role that slot plays is decided
	 * only by its xmirror_role value.
	 */
	@Attribute("system_1:systemId")
	public void setSystem1SystemId(String systemId)
	{
		getXMirror1().setSystemId(systemId);
	}

	@Attribute("system_1:system_serial")
	public void setSystem1SystemSerial(String systemSerial)
	{
		getXMirror1().setSystemSerial(systemSerial);
	}

	@Attribute("system_1:xmirror_state")
	public void setSystem1State(String status)
	{
		getXMirror1().setState(status);
	}

	@Attribute("system_1:local_volume_uid")
	public void setSystem1VolId(String volId)
	{
		getXMirror1().setVolId(volId);
	}

	@Attribute("system_1:local_volume_name")
	public void setSystem1VolName(String volName)
	{
		getXMirror1().setVolName(volName);
	}

	@Attribute(value =
	{ "system_1:is_standby_mirror_defined", "yes" })
	public void setSystem1IsStandbyMirrorDefined(Boolean isStandbyMirrorDefined)
	{
		// The Boolean is passed through unchanged, so a null argument reaches the record as null,
		// unlike the standalone setter below.
		getXMirror1().setIsStandbyMirrorDefined(isStandbyMirrorDefined);
	}

	@Attribute("system_1:xmirror_role")
	public void setSystem1Role(String roleAsString)
	{
		// An unrecognised role string stores null, and a slot with a null role is skipped by every
		// role lookup in getXmirrorByRole.
		getXMirror1().setRole(Role.getRoleById(roleAsString));
	}

	@Attribute("system_1:xmirror_id")
	public void setSystem1Id(String id)
	{
		getXMirror1().setIndex(id);
	}

	@Attribute("system_1:name")
	public void setSystem1Name(String name)
	{
		getXMirror1().setName(name);
	}

	@Attribute(value =
	{ "system_1:is_standalone", "yes" })
	public void setSystem1IsStandalone(Boolean isStandalone)
	{
		// Boolean.TRUE.equals maps both null and FALSE to false, so the record always receives a
		// primitive value.
		getXMirror1().setStandalone(Boolean.TRUE.equals(isStandalone));
	}

	public String getSystem1MasterTargetName()
	{
		return getXMirror1().getMasterTargetName();
	}

	@Attribute("system_1:master_target_name")
	public void setSystem1MasterTargetName(String targetNameMaster)
	{
		getXMirror1().setMasterTargetName(targetNameMaster);
	}

	public String getSystem1SMasterTargetName()
	{
		return getXMirror1().getSMasterTargetName();
	}

	@Attribute("system_1:smaster_target_name")
	public void setSystem1SMasterTargetName(String targetNameSMaster)
	{
		getXMirror1().setSMasterTargetName(targetNameSMaster);
	}

	public String getSystem1SlaveTargetName()
	{
		return getXMirror1().getSlaveTargetName();
	}

	@Attribute("system_1:slave_target_name")
	public void setSystem1SlaveTargetName(String targetNameSlave)
	{
		getXMirror1().setSlaveTargetName(targetNameSlave);
	}

	public String getSystem1Creator()
	{
		return getXMirror1().getCreator();
	}

	@Attribute("system_1:creator")
	public void setSystem1Creator(String creator)
	{
		getXMirror1().setCreator(creator);
	}

	// Secondary source (smaster role) and system 2
	public String getSecondarySourceState()
	{
		// Returns null when no slot has the smaster role; the lookup is repeated for each accessor
		// call.
		return getSecondarySource() == null ? null : getSecondarySource().getState();
	}

	public String getSecondarySourceSystemName()
	{
		return getSecondarySource() == null ? null : getSecondarySource().getSystemName();
	}

	public String getSecondarySourceSystemId()
	{
		return getSecondarySource() == null ? null : getSecondarySource().getSystemId();
	}

	public String getSecondarySourceSystemSerial()
	{
		return getSecondarySource() == null ? null : getSecondarySource().getSystemSerial();
	}

	public String getSecondarySourceVolId()
	{
		return getSecondarySource() == null ? null : getSecondarySource().getVolId();
	}

	public String getSecondarySourceVolName()
	{
		return getSecondarySource() == null ? null : getSecondarySource().getVolName();
	}

	public Role getSecondarySourceRole()
	{
		return getSecondarySource() == null ? null : getSecondarySource().getRole();
	}

	public String getSecondarySourceRoleAsSTring()
	{
		return getSecondarySource() == null ? null : getSecondarySource().getRoleAsString();
	}

	public SystemState getSecondarySourceSystem()
	{
		return getSecondarySource() == null ? null : getSecondarySource().getOwnerSystemState();
	}

	/**
	 * Slot-2 setters mirror the slot-1 group; the parameter names suggest smaster data, but the
	 * role actually comes from system_2:xmirror_role.
	 */
	@Attribute("system_2:xmirror_state")
	public void setSystem2State(String sMasterStatus)
	{
		getXMirror2().setState(sMasterStatus);
	}

	@Attribute("system_2:systemId")
	public void setSystem2SystemId(String sMasterSysId)
	{
		getXMirror2().setSystemId(sMasterSysId);
	}

	@Attribute("system_2:system_serial")
	public void setSystem2SystemSerial(String sMasterSerial)
	{
		getXMirror2().setSystemSerial(sMasterSerial);
	}

	@Attribute("system_2:local_volume_uid")
	public void setSystem2VolId(String sMasterVolId)
	{
		getXMirror2().setVolId(sMasterVolId);
	}

	@Attribute("system_2:local_volume_name")
	public void setSystem2VolName(String sMasterVolName)
	{
		getXMirror2().setVolName(sMasterVolName);
	}

	@Attribute(value =
	{ "system_2:is_standby_mirror_defined", "yes" })
	public void setSystem2IsStandbyMirrorDefined(Boolean isStandbyMirrorDefined)
	{
		getXMirror2().setIsStandbyMirrorDefined(isStandbyMirrorDefined);
	}

	@Attribute("system_2:xmirror_role")
	public void setSystem2Role(String roleAsString)
	{
		getXMirror2().setRole(Role.getRoleById(roleAsString));
	}

	@Attribute("system_2:xmirror_id")
	public void setSystem2Id(String id)
	{
		getXMirror2().setIndex(id);
	}

	@Attribute("system_2:name")
	public void setSystem2Name(String name)
	{
		getXMirror2().setName(name);
	}

	@Attribute(value =
	{ "system_2:is_standalone", "yes" })
	public void setSystem2IsStandalone(Boolean isStandalone)
	{
		getXMirror2().setStandalone(Boolean.TRUE.equals(isStandalone));
	}

	public String getSystem2MasterTargetName()
	{
		return getXMirror2().getMasterTargetName();
	}

	@Attribute("system_2:master_target_name")
	public void setSystem2MasterTargetName(String targetNameMaster)
	{
		getXMirror2().setMasterTargetName(targetNameMaster);
	}

	public String getSystem2SMasterTargetName()
	{
		return getXMirror2().getSMasterTargetName();
	}

	@Attribute("system_2:smaster_target_name")
	public void setSystem2SMasterTargetName(String targetNameSMaster)
	{
		getXMirror2().setSMasterTargetName(targetNameSMaster);
	}

	public String getSystem2SlaveTargetName()
	{
		return getXMirror2().getSlaveTargetName();
	}

	@Attribute("system_2:slave_target_name")
	public void setSystem2SlaveTargetName(String targetNameSlave)
	{
		getXMirror2().setSlaveTargetName(targetNameSlave);
	}

	public String getSystem2Creator()
	{
		return getXMirror2().getCreator();
	}

	@Attribute("system_2:creator")
	public void setSystem2Creator(String creator)
	{
		getXMirror2().setCreator(creator);
	}

	// Destination (slave role) and system 3
	public String getDestinationSystemId()
	{
		// Returns null when no slot has the slave role; the lookup is repeated for each accessor
		// call.
		return getDestination() == null ? null : getDestination().getSystemId();
	}

	public String getDestinationVolId()
	{
		return getDestination() == null ? null : getDestination().getVolId();
	}

	public String getDestinationSystemSerial()
	{
		return getDestination() == null ? null : getDestination().getSystemSerial();
	}

	public String getDestinationState()
	{
		return getDestination() == null ? null : getDestination().getState();
	}

	public String getDestinationSystemName()
	{
		return getDestination() == null ? null : getDestination().getSystemName();
	}

	public String getDestinationVolName()
	{
		return getDestination() == null ? null : getDestination().getVolName();
	}

	public Role getDestinationRole()
	{
		return getDestination() == null ? null : getDestination().getRole();
	}

	public String getDestinationRoleAsSTring()
	{
		return getDestination() == null ? null : getDestination().getRoleAsString();
	}

	public SystemState getDestinationSystem()
	{
		return getDestination() == null ? null : getDestination().getOwnerSystemState();
	}

	/**
	 * Slot-3 setters mirror the slot-1 group; the role again comes only from
	 * system_3:xmirror_role.
	 */
	@Attribute("system_3:systemId")
	public void setSystem3SystemId(String slaveSysId)
	{
		getXMirror3().setSystemId(slaveSysId);
	}

	@Attribute("system_3:system_serial")
	public void setSystem3SystemSerial(String slaveSerial)
	{
		getXMirror3().setSystemSerial(slaveSerial);
	}

	@Attribute("system_3:xmirror_state")
	public void setSystem3State(String slaveStatus)
	{
		getXMirror3().setState(slaveStatus);
	}

	@Attribute("system_3:local_volume_uid")
	public void setSystem3VolId(String slaveVolId)
	{
		getXMirror3().setVolId(slaveVolId);
	}

	@Attribute("system_3:local_volume_name")
	public void setSystem3VolName(String slaveVolName)
	{
		getXMirror3().setVolName(slaveVolName);
	}

	@Attribute(value =
	{ "system_3:is_standby_mirror_defined", "yes" })
	public void setSystem3IsStandbyMirrorDefined(Boolean isStandbyMirrorDefined)
	{
		getXMirror3().setIsStandbyMirrorDefined(isStandbyMirrorDefined);
	}

	@Attribute("system_3:xmirror_role")
	public void setSystem3Role(String roleAsString)
	{
		getXMirror3().setRole(Role.getRoleById(roleAsString));
	}

	@Attribute("system_3:xmirror_id")
	public void setSystem3Id(String id)
	{
		getXMirror3().setIndex(id);
	}

	@Attribute("system_3:name")
	public void setSystem3Name(String name)
	{
		getXMirror3().setName(name);
	}

	@Attribute(value =
	{ "system_3:is_standalone", "yes" })
	public void setSystem3IsStandalone(Boolean isStandalone)
	{
		getXMirror3().setStandalone(Boolean.TRUE.equals(isStandalone));
	}

	public String getSystem3MasterTargetName()
	{
		return getXMirror3().getMasterTargetName();
	}

	@Attribute("system_3:master_target_name")
	public void setSystem3MasterTargetName(String masterTargetName)
	{
		getXMirror3().setMasterTargetName(masterTargetName);
	}

	public String getSystem3SMasterTargetName()
	{
		return getXMirror3().getSMasterTargetName();
	}

	@Attribute("system_3:smaster_target_name")
	public void setSystem3SMasterTargetName(String smasterTargetName)
	{
		getXMirror3().setSMasterTargetName(smasterTargetName);
	}

	public String getSystem3SlaveTargetName()
	{
		return getXMirror3().getSlaveTargetName();
	}

	@Attribute("system_3:slave_target_name")
	public void setSystem3SlaveTargetName(String slaveTargetName)
	{
		getXMirror3().setSlaveTargetName(slaveTargetName);
	}

	public String getSystem3Creator()
	{
		return getXMirror3().getCreator();
	}

	@Attribute("system_3:creator")
	public void setSystem3Creator(String creator)
	{
		getXMirror3().setCreator(creator);
	}

	@Attribute("Errors")
	public void setError(String error)
	{
		// Parsing is delegated to Mirror.ErrorStatus; the raw string is not kept.
		this.error = Mirror.ErrorStatus.getEnumFromLiteral(error);
	}

	public Mirror.ErrorStatus getError()
	{
		return error;
	}

	public ActivationState getActivationState()
	{
		return activationState;
	}

	public void setActivationState(ActivationState activationState)
	{
		this.activationState = activationState;
	}

	@Attribute("Active")
	public void setActivationState(String activationStateId)
	{
		// String overload bound to the Active attribute; e.g. "no" becomes Deactivated and any
		// unmatched or empty value becomes Unknown.
		this.activationState = ActivationState.getStateById(activationStateId);
	}

	/**
	 * True as soon as any slot reports a standby mirror; a null slot counts as false. The boxed
	 * result is never null.
	 */
	public Boolean isStandbyMirrorDefined()
	{
		boolean isStandbyMirrorDefined = false;
		for (XMirror xmirror : getAllXMirrors())
		{
			isStandbyMirrorDefined = xmirror == null ? false : xmirror.isStandbyMirrorDefined();

			if (isStandbyMirrorDefined)
			{
				return true;
			}
		}

		return false;
	}

	public boolean canBeActivated()
	{
		// Partial appears in both checks, so a partially activated mirror can be activated or
		// deactivated, while Unknown permits neither.
		return getActivationState() == ActivationState.Deactivated || getActivationState() == ActivationState.Partial;
	}

	public boolean canBeDeactivated()
	{
		return getActivationState() == ActivationState.Activated || getActivationState() == ActivationState.Partial;
	}

	@Override
	public List<String> getOwnerSystemsIds()
	{
		// Holds one entry per non-null slot in slot order; ids are not deduplicated or
		// null-filtered.
		ArrayList<String> ownerSystemIdsList = new ArrayList<String>();
		for (XMirror xmirror : getAllXMirrors())
		{
			if (xmirror != null)
			{
				ownerSystemIdsList.add(xmirror.getOwnerSystemId());
			}
		}
		return ownerSystemIdsList;
	}

	/**
	 * Mirror Sync status.
	 * Enum values in Mirror.SyncStatus
	 */
	private Mirror.SyncStatus syncStatus;

	public Mirror.SyncStatus getSyncStatus()
	{
		return syncStatus;
	}

	@Attribute("sync_state")
	public void setSyncStatus(String syncStatus)
	{
		// Parsing is delegated to Mirror.SyncStatus; the raw string is not kept.
		this.syncStatus = Mirror.SyncStatus.getSyncStatus(syncStatus);
	}

	public boolean isRoleConflict()
	{
		return getRoleConflict() != null;
	}

	public RoleConflict getRoleConflict()
	{
		return roleConflict;
	}

	@Attribute(value =
	{ "ROLE_CONFLICT" })
	public void setRoleConflict(String roleConflictState)
	{
		// A missing or unmatched value leaves roleConflict null, which clears any previously
		// recorded conflict.
		roleConflict = RoleConflict.getRoleConflictById(roleConflictState);
	}

	public XMirror getXMirror1()
	{
		return xmirror1;
	}

	public XMirror getXMirror2()
	{
		return xmirror2;
	}

	public XMirror getXMirror3()
	{
		return xmirror3;
	}

	public XMirror[] getAllXMirrors()
	{
		// A new array is built on each call, always in slot order 1, 2, 3; that order sets
		// precedence in every loop that scans it.
		return new XMirror[]
		{ getXMirror1(), getXMirror2(), getXMirror3() };
	}

	public XMirror getSource()
	{
		return getXmirrorByRole(Role.Master);
	}

	public XMirror getSecondarySource()
	{
		return getXmirrorByRole(Role.SMaster);
	}

	public XMirror getDestination()
	{
		return getXmirrorByRole(Role.Slave);
	}

	/**
	 * Checks slots 1, 2, then 3 and returns the first whose role equals the requested one. Under a
	 * conflict such as MASTERS_2 where slots 2 and 3 both report master, slot 2 wins. A null role,
	 * or a role no slot holds, yields null.
	 */
	public XMirror getXmirrorByRole(Role role)
	{
		if (role == null)
			return null;
		return role.equals(getXMirror1().getRole()) ? getXMirror1() : role.equals(getXMirror2().getRole()) ? getXMirror2() : role.equals(getXMirror3()
				.getRole()) ? getXMirror3() : null;
	}

	public XMirror getXmirrorBestEffort()
	{
		// Precedence is master, then smaster, then slave; the result is null only when none of the
		// three roles is present.
		return getSource() != null ? getSource() : (getSecondarySource() != null ? getSecondarySource() : getDestination());
	}

	/**
	 * Every non-null slot contributes its owner system state even when that state is null, so with
	 * three records the list always has three entries, possibly null.
	 */
	public List<SystemState> getAllSystems()
	{
		ArrayList<SystemState> systems = new ArrayList<SystemState>();

		if (getXMirror1() != null)
		{
			systems.add(getXMirror1().getOwnerSystemState());
		}

		if (getXMirror2() != null)
		{
			systems.add(getXMirror2().getOwnerSystemState());
		}

		if (getXMirror3() != null)
		{
			systems.add(getXMirror3().getOwnerSystemState());
		}

		return systems;
	}

	public List<XIVAbstractObject> getAllVolumes()
	{
		XMirror allXMirrors[] = getAllXMirrors();
		ArrayList<XIVAbstractObject> volumes = new ArrayList<XIVAbstractObject>();
		for (XMirror xMirror : allXMirrors)
		{
			// Slots with no owner system are skipped, since the volume lookup needs a system to
			// search in.
			if (xMirror != null && xMirror.getOwnerSystemState() != null)
			{

				// The volume is looked up by the slot's volume uid within its owner system, and
				// whatever the manager returns is added.
				XIVAbstractObject volume = ObjectsManager.getInstance().getObjectByUniqueId(xMirror.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, xMirror.getVolId());
				volumes.add(volume);
			}
		}
		return volumes;
	}

	/**
	 * Compares system ids exactly (case-sensitive) in slot order and returns that slot's role,
	 * which may itself be null if the role text was unrecognised.
	 */
	public Role getRole(String sytemId)
	{
		if (sytemId == null)
			return null;

		for (XMirror xmirror : getAllXMirrors())
		{
			if (sytemId.equals(xmirror.getSystemId()))
			{
				return xmirror.getRole();
			}
		}
		return null;
	}

	/**
	 * Requires an owner system state on all three slots; a single unresolved system makes the
	 * mirror not fully coupled.
	 */
	public boolean isFullyCoupled()
	{
		for (XMirror xmirror : getAllXMirrors())
		{
			if (xmirror.getOwnerSystemState() == null)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Owner ids are derived from the three records in getOwnerSystemsIds, so there is nothing to
	 * store here.
	 */
	@Override
	public void setSystemsIds(String ownerSystem)
	{
		// intentionally empty
	}

	public String getSystemNameBestEffort(Role role)
	{
		// Role lookup is trusted only when no conflict is recorded; with a conflict,
		// getXmirrorByRole could return whichever duplicate comes first.
		if (!isRoleConflict())
		{
			XMirror xmirror = getXmirrorByRole(role);
			if (xmirror != null)
			{
				// Returns this name even if it is null; the target-name fallback is used only when
				// no slot holds the role or a conflict exists.
				return xmirror.getSystemName();
			}
		}

		// Asks each slot for the target name it records for the requested role and returns the
		// first that is non-null and not "NA". For example, with a conflict and role Slave, if
		// slot 1 answers "NA" and slot 2 answers "sysC", the result is "sysC".
		for (XMirror xmirror : getAllXMirrors())
		{
			String systemName = xmirror.getTargetNameBy(role);
			if (systemName != null && !"NA".equals(systemName))
			{
				return systemName;
			}
		}

		return null;
	}

	public SystemState getSystemBestEffort(Role role)
	{
		String systemNameBestEffort = getSystemNameBestEffort(role);
		// The name is passed on even when null; what SystemsManager returns in that case is up to
		// that manager.
		return SystemsManager.getInstance().getSystemByName(systemNameBestEffort);
	}

	/**
	 * Returns the creator from the first master-role slot that has a non-empty creator, so under a
	 * two-master conflict a later master slot can still supply it when an earlier one has none.
	 */
	public String getCreator()
	{
		for (XMirror xmirror : getAllXMirrors())
		{
			if (xmirror != null)
			{
				if (Role.Master == xmirror.getRole() && !Util.isEmpty(xmirror.getCreator()))
				{
					return xmirror.getCreator();
				}
			}
		}
		return null;
	}
}
