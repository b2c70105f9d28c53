/*
 * Joins the two sides of a mirror relation, source and destination, into one record. Setters
 * tagged with @Attribute keys fill the ids and names for each side, and system states, peer
 * mirrors and owner ids are then derived from them. Each side's SystemState is looked up lazily
 * and cached; when one side's system id is empty, that side is found from the other side's state
 * through the target name. isLocalType decides which stored id and system count as local and which
 * as remote. For mirrored consistency groups, equality and hashing use the merged CG id instead of
 * the parent's rules.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.List;

public class CoupledMirror extends Mirror  implements CrossSystemObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Lazily resolved caches for each side's system; a null lookup is not cached, so the next
	 * getter call tries again.
	 */
	private SystemState sourceSystemStateOwner;
	private SystemState destinationSystemStateOwner;
	/**
	 * Recomputed on each setError call and never set directly.
	 */
	private boolean roleConflictState;
	/**
	 * Starts empty rather than null, so equals and hashCode on a mirrored CG never hit a null id;
	 * two CG couples with no merged id compare equal.
	 */
	private String cgGlobalId = "";
	private String sourcePeerId;
	private String sourcePeerName;
	private String sourceMirrorId;
	private String sourceSystemId;
	private String sourceSystemName;
	private String sourceDomainId;
	private String sourceDomainName;
	private String sourcePoolName;
	private String sourceMirroredCgId;

	private String destinationPeerId;
	private String destinationPeerName;
	private String destinationMirrorId;
	private String destinationSystemId;
	private String destinationSystemName;
	private String destinationDomainId;
	private String destinationDomainName;
	private String destinationPoolName;
	private String destinationMirroredCgId;
	
	private Boolean isCoupled = false;
	
	public String getSourceSystemId() {
		return sourceSystemId;
	}
	
	@Override
	@Attribute(value = "MIRRORED_CG_ID")
	public void setConsistencyGroupId(String consistencyGroupId){
		super.setConsistencyGroupId(consistencyGroupId);
	}
	
	@Attribute(value = "MSMS_LOCAL_SYSTEM_ID")
	public void setSourceSystemId(String localSystemId) {
		this.sourceSystemId = localSystemId;
	}
	
	
	public String getDestinationSystemId() {
		return destinationSystemId;
	}
	@Attribute("MSMS_REMOTE_SYSTEM_ID")
	public void setDestinationSystemId(String remoteSystemId) {
		this.destinationSystemId = remoteSystemId;
	}
	
	public String getSourceSystemName() {
		return sourceSystemName;
	}

	public SystemState getSourceSystemState() {
		if (sourceSystemStateOwner == null){
			// Example: with an empty source id and destination id "7", the destination is resolved
			// by id "7" and its targets are searched by getTargetName. The nested call cannot loop
			// back here because the destination id is not empty. When both ids are empty, the else
			// branch looks up the empty id.
			if(Util.isEmpty(getSourceSystemId()) && !Util.isEmpty(getDestinationSystemId())){
				sourceSystemStateOwner = MirrorUtils.getSystemByTargetName(getDestinationSystemState(), getTargetName());
			}else{
				sourceSystemStateOwner = SystemsManager.getInstance().getSystemById(getSourceSystemId());	
			}
		}

		return sourceSystemStateOwner;
	}
	
	public String getDestinationSystemName() {
		return destinationSystemName;
	}
	
	public SystemState getDestinationSystemState() {
		if (destinationSystemStateOwner == null){
			// Same as the source case: an empty destination id with a known source id is resolved
			// through the source system's targets.
			if(Util.isEmpty(getDestinationSystemId()) && !Util.isEmpty(getSourceSystemId())){
				destinationSystemStateOwner = MirrorUtils.getSystemByTargetName(getSourceSystemState(), getTargetName());
			}else{
			destinationSystemStateOwner = SystemsManager.getInstance().getSystemById(getDestinationSystemId());
			}
		}
		return destinationSystemStateOwner;
	}
	
	
	@Attribute(value = "MSMS_LOCAL_MIRROR_ID")
	public void setSourceMirrorId(String localMirrorId) {
		this.sourceMirrorId = localMirrorId;
	}

	public boolean isCoupled() {
		return isCoupled;
	}
	

	public String getSourceMirrorId() {
		return sourceMirrorId;
	}

	public Mirror getRemoteMirror() {
		// For a local-type mirror the remote side is the destination id on the destination system;
		// otherwise the roles swap and the source id and system are used. Returns null when the
		// chosen id is empty, without any system lookup.
		String remoteMirrorId = this.isLocalType() ? this.getRemoteMirrorId() : this.getSourceMirrorId();
		if (Util.isEmpty(remoteMirrorId)) {
			return null;
		}
		SystemState remoteSystem = this.isLocalType() ? this.getDestinationSystemState() : this.getSourceSystemState();
		return (Mirror) ObjectsManager.getInstance().getObjectByUniqueId(remoteSystem, ObjectsManager.ObjectType.MIRROR,
				remoteMirrorId);
	}
	
	public Mirror getLocalMirror() {
		// Inverse pairing of getRemoteMirror: the source side when local type, the destination
		// side otherwise.
		String localMirrorId = this.isLocalType() ? this.getSourceMirrorId() : this.getRemoteMirrorId();
		if (Util.isEmpty(localMirrorId)) {
			return null;
		}
		SystemState localSystem = this.isLocalType() ? this.getSourceSystemState() : this.getDestinationSystemState();
		Mirror localMirror = (Mirror) ObjectsManager.getInstance().getObjectByUniqueId(localSystem, ObjectsManager.ObjectType.MIRROR,
				localMirrorId);

		// The found mirror is handed this coupled record through
		// copyAdditionalConsolidatedDataFrom before it is returned; a missing mirror returns null.
		if (localMirror != null) {
			localMirror.copyAdditionalConsolidatedDataFrom(this);
		}

		return localMirror;
	}

	public boolean isMirroredCG() {
		return Mirror.MirrorObjectType.CG.equals(this.getObjectType());
	}
	
	public boolean isRoleConflict(){
		return roleConflictState;
	}
	
	@Override
	@Attribute(value = "mirror_error")
	public void setError(String error) {
		// super.setError must run first so that getError reflects the new value when the
		// role-conflict flag is recomputed.
		super.setError(error);
		roleConflictState = isRoleConflictError(getError());
	}
	
	/**
	 * True only for the four role-conflict statuses; null or any other status gives false.
	 */
	private boolean isRoleConflictError(ErrorStatus errorStatus) {
		if (errorStatus == null){
			return false;
		}

		switch (errorStatus) {
			case ROLE_CONFLICT_2_MASTERS:
				case ROLE_CONFLICT_2_SLAVES:
				case ROLE_CONFLICT_2_SMASTERS:
				case ROLE_CONFLICT_3_MASTERS:
				return true;
			default: return false;
		}
	}

	@Override
	public void setSystemsIds(String ownerSystem) {}

	@Override
	public List<String> getOwnerSystemsIds() {
		// Returns zero to two ids, source first, skipping any empty one.
		List<String> ownerSystemsIds = new ArrayList<>();
		if (!Util.isEmpty(getSourceSystemId())) {
			ownerSystemsIds.add(getSourceSystemId());
		}
		if (!Util.isEmpty(getDestinationSystemId())) {
			ownerSystemsIds.add(getDestinationSystemId());
		}
		return ownerSystemsIds;
	}

	@Override
	public SystemState getOwnerSystemState() {
		// Prefers the source system and falls back to the destination; the result is cached in the
		// inherited field once non-null.
		if (systemStateOwner == null) {
			systemStateOwner = this.getSourceSystemState();
			if (systemStateOwner == null) {
				systemStateOwner = this.getDestinationSystemState();
			}
		}
		return systemStateOwner;
	}
	
	
	/*
     * checks whether the given mirror's index matches the local
     * or remote mirror id, i.e. whether this is the couple
     * of that mirror
     */
	public boolean isCoupleFor(Mirror mirror) {
		// A mirror of a different object type is never this one's couple, even if an id matches.
		if(mirror == null || !this.getObjectType().equals(mirror.getObjectType()))
		{
			return false;
		}

		// Compares against both stored mirror ids, so a mirror from either side matches.
		return mirror.getIndex().equals(getSourceMirrorId()) || mirror.getIndex().equals(getRemoteMirrorId());
	}
	
	public String getCgGlobalId() {
		return cgGlobalId;
	}
	@Attribute("MIRRORED_CG_MERGED_ID")
	public void setCgGlobalId(String cgGlobalId) {
		this.cgGlobalId = cgGlobalId;
	}

	@Override
	public boolean equals(Object obj) {
		// Mirrored CGs compare by merged CG id alone, matching hashCode below; e.g. two couples
		// with id "g1" are equal whatever their other fields.
		if(isMirroredCG() && obj instanceof CoupledMirror)
		{
			return getCgGlobalId().equals(((CoupledMirror)obj).getCgGlobalId());
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		if(isMirroredCG()){
			return getCgGlobalId().hashCode();
		}

		return super.hashCode();
	}
	public String getSourcePeerId() {
		return sourcePeerId;
	}

	@Attribute(value = "MSMS_LOCAL_PEER_ID")
	public void setSourcePeerId(String localVolumeId) {
		this.sourcePeerId = localVolumeId;
	}

	public String getSourcePeerName() {
		return sourcePeerName;
	}

	@Attribute("MSMS_LOCAL_PEER_NAME")
	public void setSourcePeerName(String localVolumeName) {
		this.sourcePeerName = localVolumeName;
	}

	public String getDestinationPeerId() {
		return destinationPeerId;
	}

	@Attribute("MSMS_REMOTE_PEER_ID")
	public void setDestinationPeerId(String remoteVolumeId) {
		this.destinationPeerId = remoteVolumeId;
	}

	@Override
	public String getRemoteMirrorId() {
		return destinationMirrorId;
	}

	@Override
	@Attribute("MSMS_REMOTE_MIRROR_ID")
	public void setDestinationMirrorId(String remoteMirrorId) {
		this.destinationMirrorId = remoteMirrorId;
	}

	public String getDestinationPeerName() {
		return destinationPeerName;
	}

	@Attribute("MSMS_REMOTE_PEER_NAME")
	public void setDestinationPeerName(String remoteVolumeName) {
		this.destinationPeerName = remoteVolumeName;
	}
	
	@Attribute("MSMS_LOCAL_SYSTEM_NAME")
	public void setSourceSystemName(String localSystemName) {
		this.sourceSystemName = localSystemName;
	}

	@Attribute("MSMS_REMOTE_SYSTEM_NAME")
	public void setDestinationSystemName(String destinationSystemName) {
		this.destinationSystemName = destinationSystemName;
	}

	@Attribute({"MSMS_IS_MERGED", "yes"})
	public void setIsCoupled(Boolean isCoupled) {
		this.isCoupled = isCoupled;
	}
	
	public Mirror getSourceMirror() {
		// Always the source side, regardless of isLocalType; null when the id is empty.
		if (Util.isEmpty(getSourceMirrorId())) {
			return null;
		}
		return (Mirror) ObjectsManager.getInstance().getObjectByUniqueId(getSourceSystemState(),
				ObjectsManager.ObjectType.MIRROR, getSourceMirrorId());
	}

	public Mirror getDestinationMirror() {
		// Always the destination side, using the shared remote/destination id.
		if (Util.isEmpty(getRemoteMirrorId())) {
			return null;
		}
		return (Mirror) ObjectsManager.getInstance().getObjectByUniqueId(getDestinationSystemState(),
				ObjectsManager.ObjectType.MIRROR, getRemoteMirrorId());
	}

	public String getSourceDomainId() {
		return sourceDomainId;
	}

	@Attribute(value = "MSMS_LOCAL_DOMAIN_ID")
	public void setSourceDomainId(String sourceDomainId) {
		this.sourceDomainId = sourceDomainId;
	}

	public String getSourceDomainName() {
		return sourceDomainName;
	}

	@Attribute(value = "MSMS_LOCAL_DOMAIN_NAME")
	public void setSourceDomainName(String sourceDomainName) {
		this.sourceDomainName = sourceDomainName;
	}

	public String getDestinationDomainId() {
		return destinationDomainId;
	}

	@Attribute(value = "MSMS_REMOTE_DOMAIN_ID")
	public void setDestinationDomainId(String destinationDomainId) {
		this.destinationDomainId = destinationDomainId;
	}

	public String getDestinationDomainName() {
		return destinationDomainName;
	}

	@Attribute(value = "MSMS_REMOTE_DOMAIN_NAME")
	public void setDestinationDomainName(String destinationDomainName) {
		this.destinationDomainName = destinationDomainName;
	}

	public String getSourcePoolName() {
		return sourcePoolName;
	}

	@Attribute(value = "MSMS_LOCAL_POOL_NAME")
	public void setSourcePoolName(String sourcePoolName) {
		this.sourcePoolName = sourcePoolName;
	}

	public String getDestinationPoolName() {
		return destinationPoolName;
	}

	@Attribute(value = "MSMS_REMOTE_POOL_NAME")
	public void setDestinationPoolName(String destinationPoolName) {
		this.destinationPoolName = destinationPoolName;
	}

	public String getSourceMirroredCgId() {
		return sourceMirroredCgId;
	}

	@Attribute(value = "MSMS_MIRRORED_VOLUME_LOCAL_CG_MIRRORING_ID")
	public void setSourceMirroredCgId(String sourceMirroredCgId) {
		this.sourceMirroredCgId = sourceMirroredCgId;
	}

	public String getDestinationMirroredCgId() {
		return destinationMirroredCgId;
	}

	@Attribute(value = "MSMS_MIRRORED_VOLUME_REMOTE_CG_MIRRORING_ID")
	public void setDestinationMirroredCgId(String destinationMirroredCgId) {
		this.destinationMirroredCgId = destinationMirroredCgId;
	}


	public static String createCoupledMirrorId(SystemState system, String sourceMirrorId, String remoteMirrorId) {
		// Both ids pass through MirrorUtils.validateMirrorID for the given system and are then
		// joined with an underscore: validated ids A and B give "A_B".
		sourceMirrorId = MirrorUtils.validateMirrorID(system, sourceMirrorId);
		remoteMirrorId = MirrorUtils.validateMirrorID(system, remoteMirrorId);

		return sourceMirrorId + "_" + remoteMirrorId;
	}
}
