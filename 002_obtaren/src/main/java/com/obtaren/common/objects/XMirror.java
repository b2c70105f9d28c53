/*
 * A single row joining one volume to its place in a three-way mirror. It holds the row's role,
 * state, standalone flag and one target name for each role. The system id is stored as the owner
 * system id, so the system name is read from the owner system's state. From these it works out the
 * opposite role, a role's target name with "Local" replaced by the system's own name, and whether
 * the row is active.
 */
package com.obtaren.common.objects;

import com.obtaren.common.Constants;

/**
 * join object for Three Way Mirror relationship view
 */
public class XMirror extends XIVLogicalObject {

	private String volId;
	/**
	 * Starts as "" so that toString shows an empty volume name before one is set.
	 */
	private String volName = "";
	private String systemSerial;
	private String state;
	private ThreeWayMirror.Role role;
	private Boolean isStandbyMirrorDefined = false;
	private boolean isStandalone = false;
	private String masterTargetName;
	private String smasterTargetName;
	private String slaveTargetName;
	private String creator;
	
	public String getVolId() {
		return volId;
	}

	public void setVolId(String volId) {
		this.volId = volId;
	}

	public String getVolName() {
		return volName;
	}

	public void setVolName(String volName) {
		this.volName = volName;
	}
	
	public String getSystemId() {
		return getOwnerSystemId();
	}

	/**
	 * Goes through setOwnerSystemId, which also clears the cached system state, so the next
	 * getSystemName looks the system up again.
	 */
	public void setSystemId(String systemId) {
		setOwnerSystemId(systemId);
	}
	
	public String getSystemName() {
		return getOwnerSystemName();
	}

	public String getSystemSerial() {
		return systemSerial;
	}

	public void setSystemSerial(String systemSerial) {
		this.systemSerial = systemSerial;
	}

	public String getState() {
		return state;
	}

	public void setState(String status) {
		this.state = status;
	}

	public ThreeWayMirror.Role getRole() {
		return role;
	}
	
	public String getRoleAsString(){
		// Gives the role's id, not its enum name.
		return getRole().getId();
	}

	public void setRole(ThreeWayMirror.Role role) {
		this.role = role;
	}

	public Boolean isStandbyMirrorDefined() {
		return isStandbyMirrorDefined;
	}

	public void setIsStandbyMirrorDefined(Boolean isStandbyMirrorDefined) {
		this.isStandbyMirrorDefined = isStandbyMirrorDefined;
	}

	public boolean isStandalone() {
		return isStandalone;
	}

	public void setStandalone(boolean isStandalone) {
		this.isStandalone = isStandalone;
	}
	
	public String getMasterTargetName() {
		return this.masterTargetName;
	}

	public void setMasterTargetName(String masterTargetName) {
		this.masterTargetName = masterTargetName;
	}

	public String getSMasterTargetName() {
		return this.smasterTargetName;
	}

	public void setSMasterTargetName(String smasterTargetName) {
		this.smasterTargetName = smasterTargetName;
	}

	public String getSlaveTargetName() {
		return this.slaveTargetName;
	}

	public void setSlaveTargetName(String slaveTargetName) {
		this.slaveTargetName = slaveTargetName;
	}
	
	public String getCreator() {
		return this.creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public ThreeWayMirror.Role getOppositeRole() {
		// SMaster and Slave both map to Master. Master maps to Slave when the row is standalone
		// and to SMaster otherwise. Any other role gives null.
		switch(getRole()) {
			case SMaster :
			case Slave :
				return ThreeWayMirror.Role.Master;
			case Master :
				return isStandalone() ? ThreeWayMirror.Role.Slave : ThreeWayMirror.Role.SMaster;
			default :
		}
		return null;
	}
	
	public String getTargetNameBy(ThreeWayMirror.Role role) {
		String targetName = null;
		switch(role) {
			case SMaster :
				targetName = getSMasterTargetName();
				break;
			case Slave :
				targetName = getSlaveTargetName();
				break;
			case Master :
				targetName = getMasterTargetName();
				break;
			default :
				return null;
		}
		// A stored name of "Local", in any letter case, becomes this row's own system name. For
		// example, with Slave and a slave target of "local", the owner system's machine name is
		// returned.
		return "Local".equalsIgnoreCase(targetName) ? getSystemName() : targetName;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "XMirror [role=" + role + ", getOwnerSystemName()="
				+ getOwnerSystemName() + " volumeName=" + getVolName() +"]";
	}
	
	public boolean isActive() {
		// Only a state equal to Constants.INACTIVE, ignoring case, counts as inactive, so a null
		// state counts as active.
		return ! Constants.INACTIVE.equalsIgnoreCase(getState());
	}
	
}
