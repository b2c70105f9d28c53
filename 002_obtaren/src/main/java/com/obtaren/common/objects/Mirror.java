/*
 * Describes one mirror relation reported by a storage system. Setters tagged with @Attribute keys
 * take raw values, turn text codes into the nested enums, and route both older and 10.2 key names
 * into the same fields. The enums fetch localized display names and tooltips from BundleManager
 * when their constants are built. init runs the parent initialization and then forces the object
 * type to Volume on systems older than 10.2. A consolidated view can copy capacity, pool, group
 * and snapshot-time details into this object through copyAdditionalConsolidatedDataFrom.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Mirror class represents information regarding a "Volume Sync"
 */
public class Mirror extends XIVDomainManagedObject {

    /**
     * Three slots filled by getTopologyDisplayName: owner system name "sysA", target "sysB" and
     * sync display text "X" give "sysA => sysB (X)".
     */
    private static final String TOPOLOGY_DISPLAY_NAME_PATTERN = "%s => %s (%s)"; //$NON-NLS-1$

    private static final long serialVersionUID = 12L;

    /**
     * The short name serves as toString and is what the text lookup matches; longName defaults to
     * the short name when only one is given.
     */
    public enum MirrorObjectType {
        CG("CG", "Consistency Group"), //$NON-NLS-1$//$NON-NLS-2$
        VOLUME("Volume"); //$NON-NLS-1$

        String name;

        String longName;

        MirrorObjectType(String name) {
            this(name, name);
        }

        MirrorObjectType(String name, String longName) {
            this.name = name;
            this.longName = longName;
        }

        @Override
        public String toString() {
            return name;
        }

        public String getLongName() {
            return longName;
        }

        /**
         * Case-sensitive match on the short name, so only "CG" and "Volume" resolve; any other
         * text, or null, returns null, which setObjectType(String) then stores.
         */
        public static MirrorObjectType getEnumFromLiteral(String objectType) {
            for (MirrorObjectType mirrorObjectType : values()) {
                if (mirrorObjectType.toString().equals(objectType)) {
                    return mirrorObjectType;
                }
            }
            return null;
        }

        public String getDisplayName() {
            // Looked up on every call, unlike SyncType, which stores its display name once at
            // construction.
            return BundleManager.getInstance().getMessage(Resource.enums, "MIRROR_OBJECT_TYPE", name); //$NON-NLS-1$
        }
    };

    /**
     * Evaluated when Mirror is initialized, which also initializes SyncType and runs its
     * BundleManager lookups.
     */
    public static final String COUPLING_TYPE_ASYNC_4_DISPLAY = SyncType.ASYNC_INTERVAL.getDisplayName();

    /**
     * Sync Type enum - stores the display name
     */
    public enum SyncType {
        BEST_EFFORT("BEST_EFFORT"), //$NON-NLS-1$
        MANDATORY("MANDATORY"), //$NON-NLS-1$
        ASYNC_INTERVAL("ASYNC_INTERVAL"), //$NON-NLS-1$
        SYNC_BEST_EFFORT("SYNC_BEST_EFFORT"); //$NON-NLS-1$

        String name;

        String displayName;

        SyncType(String name) {
            this.name = name;
            // Fetched once per constant when the enum loads, so BundleManager must be ready by
            // then, and later bundle changes are not seen here.
            this.displayName = BundleManager.getInstance().getMessage(Resource.enums, "MIRROR_SYNC_TYPE", name); //$NON-NLS-1$
        }

        public String getDisplayName() {
            return this.displayName;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Case-insensitive: "async_interval" resolves to ASYNC_INTERVAL, while unknown text or
         * null returns null.
         */
        public static SyncType getEnumFromLiteral(String syncType) {
            for (SyncType type : values()) {
                if (type.toString().equalsIgnoreCase(syncType)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Swaps between the asynchronous and synchronous families: ASYNC_INTERVAL maps to
         * SYNC_BEST_EFFORT, and each of the other three maps to ASYNC_INTERVAL. A null argument
         * throws NullPointerException at the switch, and the default branch is not reached by any
         * current constant.
         */
        public static SyncType getOpposit(SyncType syncType) {
            switch (syncType) {
            case ASYNC_INTERVAL:
                return SYNC_BEST_EFFORT;
            case MANDATORY:
            case SYNC_BEST_EFFORT:
            case BEST_EFFORT:
                return ASYNC_INTERVAL;
            default:
                return null;
            }
        }

        public SyncType getOppositType() {
            return getOpposit(this);
        }

    };

    /**
     * Status types by color
     */
    public enum SyncStatus {

        /**
         * Each constant pairs a text name with an int color code from 0 to 4, and several statuses
         * share a code.
         */
        UNKNOWN_STATUS("Unknown", 0), //$NON-NLS-1$
        INACTIVE("Inactive", 0), //$NON-NLS-1$
        SYNCHRONIZED("Synchronized", 1), //$NON-NLS-1$
        CONSISTENT("Consistent", 1), //$NON-NLS-1$
        RPO_OK("RPO OK", 1), //$NON-NLS-1$
        INITALIZING("Initializing", 2), //$NON-NLS-1$
        UNSYNCHRONIZED("Unsynchronized", 3), //$NON-NLS-1$
        INCONSISTENT("Inconsistent", 3), //$NON-NLS-1$
        RPO_LAGGING("RPO Lagging", 3), //$NON-NLS-1$
        CHANGE_TRACKING("Change Tracking", 4), //$NON-NLS-1$
        CHNAGE_TRACKING("Chnage Tracking", 4), //$NON-NLS-1$
        OPERATIONAL("Operational", 1), //$NON-NLS-1$
        UNLINKED_STANDBY("Unlinked Standby", 1), //$NON-NLS-1$
        CONNECTED("Connected", 1), //$NON-NLS-1$
        COMPROMISED("Compromised", 3), //$NON-NLS-1$
        DEGRADED("Degraded", 3), //$NON-NLS-1$
        DISCONNECTED("Disconnected", 4); //$NON-NLS-1$

        private String name;

        private String displayName;

        private String toolTip;

        private int color;

        SyncStatus(String name, int color) {
            this.name = name;
            // The display name is keyed by the text name, while the tooltip is keyed by the
            // constant name, for example "MIRROR_STATUS.RPO_OK".
            this.displayName = BundleManager.getInstance().getMessage(Resource.enums, "MIRROR_STATUS", name); //$NON-NLS-1$
            this.toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "MIRROR_STATUS." + this.name()); //$NON-NLS-1$
            this.color = color;
        }

        public String getDisplayName() {
            return displayName;
        }

        public int getColor() {
            return color;
        }

        public String getToolTip() {
            return toolTip;
        }

        /**
         * toString returns the text name, so this matches "RPO OK" rather than "RPO_OK", the same
         * as getSyncStatus; unmatched text or null falls back to UNKNOWN_STATUS, never null.
         */
        public static SyncStatus getEnumFromLiteral(String syncStatus) {
            for (SyncStatus status : values()) {
                if (status.toString().equals(syncStatus)) {
                    return status;
                }
            }
            return UNKNOWN_STATUS;
        }

        /**
         * Compares the name field directly; its result is the same as getEnumFromLiteral for every
         * input.
         */
        public static SyncStatus getSyncStatus(String name) {
            for (SyncStatus state : SyncStatus.values()) {
                if (state.name.equals(name)) {
                    return state;
                }
            }
            return UNKNOWN_STATUS;
        }

        public String toString() {
            return this.name;
        }
    }

    public enum ErrorStatus {
        /**
         * Note that NO_ERROR carries color 1 while UNKNOWN_ERROR carries 0, so the two are told
         * apart by color.
         */
        NO_ERROR("No_Error", 1), //$NON-NLS-1$
        UNKNOWN_ERROR("Unknown", 0), //$NON-NLS-1$
        CONFIG_ERROR("Configuration_Error", 4), //$NON-NLS-1$
        SECONDARY_POOL_EXHAUSTED("Secondary_Pool_Exhausted", 4), //$NON-NLS-1$
        MASTER_POOL_EXHAUSTED("Master_Pool_Exhausted", 4), //$NON-NLS-1$
        NO_THIN_PROV_RESOURCES("No_Thin_Provisioning_Resources", 4), //$NON-NLS-1$
        ROLE_CONFLICT_2_MASTERS("Role_Conflict_2_Masters", 4), //$NON-NLS-1$
        ROLE_CONFLICT_2_SLAVES("Role_Conflict_2_Slaves", 4), //$NON-NLS-1$
        ROLE_CONFLICT_2_SMASTERS("Role_Conflict_2_SMasters", 4), //$NON-NLS-1$
        ROLE_CONFLICT_3_MASTERS("Role_Conflict_3_Masters", 4); //$NON-NLS-1$

        private String name;

        private String displayName;

        private String toolTip;

        private int color;

        public String toString() {
            return this.name;
        }

        ErrorStatus(String errorStatus, int color) {
            this.name = errorStatus;
            this.displayName = BundleManager.getInstance().getMessage(Resource.enums, "MIRROR_ERROR_STATUS", name); //$NON-NLS-1$
            this.toolTip = BundleManager.getInstance().getMessage(Resource.tooltips,
                    "MIRROR_ERROR_STATUS." + this.name()); //$NON-NLS-1$
            this.color = color;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public String getToolTip() {
            return this.toolTip;
        }

        public int getColor() {
            return this.color;
        }

        /**
         * Unmatched or null text gives UNKNOWN_ERROR; error stays null only if setError is never
         * called.
         */
        public static ErrorStatus getEnumFromLiteral(String errorStatus) {
            for (ErrorStatus status : ErrorStatus.values()) {
                if (status.toString().equals(errorStatus)) {
                    return status;
                }
            }
            return UNKNOWN_ERROR;
        }

    }

    /**
     * Fields other than isStandBy start null and stay null until their setter runs, so callers
     * must expect null for any key absent from the reply.
     */
    private SyncType syncType;

    private MirrorObjectType objectType;

    private Boolean isLocalType;

    private String localIndex;

    private String localName;

    private String remoteName;

    private SyncStatus status;

    private Integer progress;

    private String scheduler;

    private String rpo;

    private Long timeLeft;

    private Long sizeLeft;

    private ErrorStatus error;

    private Boolean isActive;

    private Boolean isLinked;

    private Boolean isOperational;

    private String targetIndex;

    private String targetName;

    private String creator;

    private String lastSyncTime;

    private Double size;

    private Double usedCapacity;

    private Long sizeInBlocks;

    private Long usedCapacityMiB;
    
    private String poolName;
    
    private Integer serialNumber;

    private String consistencyGroupName;

    private String consistencyGroupId;

    private String localObjectCreator;

    private String createdTime;

    private String createdTimeOnMaster;
    
    private String initType;

    /**
     * the local xMirror id
     */
    private String localXMirrorId;

    private String globalXMirrorId;
    
    /**
     * The only field with a default: it reads FALSE, not null, when the reply has no "is_standby"
     * key.
     */
    private Boolean isStandBy = Boolean.FALSE;

    private String remoteMirrorId;

    public SyncType getSyncType() {
        return syncType;
    }

    public MirrorObjectType getObjectType() {
        return objectType;
    }

    public Boolean isLocalType() {
        return isLocalType;
    }

    public String getLocalIndex() {
        return localIndex;
    }

    public String getLocalName() {
        return localName;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public SyncStatus getStatus() {
        return status;
    }

    public Integer getProgress() {
        return this.progress;
    }

    public String getScheduler() {
        return this.scheduler;
    }

    public String getRpo() {
        return rpo;
    }

    public Long getTimeLeft() {
        return timeLeft;
    }

    public Long getSizeLeft() {
        return sizeLeft;
    }

    public ErrorStatus getError() {
        return error;
    }

    public Boolean isActive() {
        return isActive;
    }

    public Boolean isLinked() {
        return this.isLinked;
    }

    public Boolean isOperational() {
        return this.isOperational;
    }

    public String getTargetIndex() {
        return targetIndex;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getCreator() {
        return creator;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    @Attribute("sync_type")
    public void setSyncType(String syncType) {
        // Unknown text stores null, which makes getTopologyDisplayName throw NullPointerException
        // later.
        this.setSyncType(SyncType.getEnumFromLiteral(syncType));
    }

    public void setSyncType(SyncType syncType) {
        this.syncType = syncType;
    }

    @Attribute("mirror_object")
    public void setObjectType(String objectType) {
        // An unmatched literal stores null, because MirrorObjectType's lookup returns null, not a
        // default.
        this.setObjectType(MirrorObjectType.getEnumFromLiteral(objectType));

    }

    public void setObjectType(MirrorObjectType objectType) {
        this.objectType = objectType;

    }

    @Attribute(value = { "current_role", "Master" }) //$NON-NLS-1$ //$NON-NLS-2$
    public void setIsCurrentRoleMaster(Boolean isCurrentRoleMaster) {
        this.setIsLocalType(isCurrentRoleMaster);
    }

    @Attribute(value = { "local_is_master", "yes" }) //$NON-NLS-1$ //$NON-NLS-2$
    public void setIsLocalType(Boolean isLocalType) {
        this.isLocalType = isLocalType;
    }

    @Attribute("local_volume_id") //$NON-NLS-1$
    public void setLocalIndex(String localIndex) {
        this.localIndex = localIndex;
    }

    @Attribute("local_volume_name") //$NON-NLS-1$
    public void setLocalName(String localName) {
        this.localName = localName;
    }

    @Attribute("remote_volume_name") //$NON-NLS-1$
    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }
    
    // 10.2
    @Attribute("local_peer_id") //$NON-NLS-1$
    public void setLocalPeerIndex(String localPeerIndex) {
        // The 10.2 peer keys write the same fields as the volume keys, so getLocalIndex,
        // getLocalName and getRemoteName work for both reply formats.
        this.setLocalIndex(localPeerIndex);
    }

    // 10.2
    @Attribute("local_peer_name") //$NON-NLS-1$
    public void setLocalPeerName(String localPeerName) {
        this.setLocalName(localPeerName);
    }
    
    // 10.2
    @Attribute("remote_peer_name") //$NON-NLS-1$
    public void setRemotePeerName(String remotePeerName) {
        this.setRemoteName(remotePeerName);
    }

    @Attribute("sync_state") //$NON-NLS-1$
    public void setStatus(String status) {
        // Unrecognized text becomes UNKNOWN_STATUS, so status is never null after this setter
        // runs.
        this.status = SyncStatus.getEnumFromLiteral(status);
    }

    @Attribute("sync_progress") //$NON-NLS-1$
    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    @Attribute("schedule_name") //$NON-NLS-1$
    public void setScheduler(String scheduler) {
        this.scheduler = scheduler;
    }

    @Attribute("specified_rpo") //$NON-NLS-1$
    public void setRpo(String rpo) {
        this.rpo = rpo;
    }

    @Attribute("estimated_sync_time") //$NON-NLS-1$
    public void setTimeLeft(Long timeLeft) {
        this.timeLeft = timeLeft;
    }

    @Attribute("size_to_synchronize") //$NON-NLS-1$
    public void setSizeLeft(Long sizeLeft) {
        this.sizeLeft = sizeLeft;
    }

    @Attribute("mirror_error") //$NON-NLS-1$
    public void setError(String error) {
        this.error = ErrorStatus.getEnumFromLiteral(error);
    }

    @Attribute(value = { "active", "yes" }) //$NON-NLS-1$ //$NON-NLS-2$
    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    @Attribute(value = { "connected", "yes" }) //$NON-NLS-1$ //$NON-NLS-2$
    public void setIsLinked(Boolean isLinked) {
        this.isLinked = isLinked;
    }

    @Attribute(value = { "operational", "yes" }) //$NON-NLS-1$ //$NON-NLS-2$
    public void setIsOperational(Boolean isOperational) {
        this.isOperational = isOperational;
    }

    @Attribute("target_id") //$NON-NLS-1$
    public void setTargetIndex(String targetIndex) {
        this.targetIndex = targetIndex;
    }

    @Attribute("target_name") //$NON-NLS-1$
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    @Attribute("creator") //$NON-NLS-1$
    public void setCreator(String creator) {
        this.creator = creator;
    }

    @Attribute("last_replicated_snapshot_time") //$NON-NLS-1$
    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    @Override
    public void init(Map<String, IMsmsParameterValue> params) {
        // Parent initialization runs first, so on systems older than 10.2 the forced "Volume"
        // overrides any "mirror_object" value it set.
        super.init(params);
        // systems before 10.2 - use Volume as default type
        if (!XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_2))
            this.setObjectType("Volume"); //$NON-NLS-1$
    }

    @Override
    public String getPresentationValue() {
        // The local name serves as presentation value, toString and search subject alike.
        return this.getLocalName();
    }

    @Override
    public boolean search(String searchFor) {
        // Pattern.quote makes the search text literal, so "a.b" matches only "a.b", and find
        // accepts a match anywhere in the name, ignoring case. A null local name throws
        // NullPointerException.
        return Pattern.compile(Pattern.quote(searchFor), Pattern.CASE_INSENSITIVE).matcher(getLocalName()).find();
    }

    @Override
    public String toString() {
        return this.getLocalName();
    }

    public Double getSize() {
        return size;
    }

    @Attribute("size")
    public void setSize(Double size) {
        this.size = size;
    }

    public Double getUsedCapacity() {
        return usedCapacity;
    }

    @Attribute("used_capacity")
    public void setUsedCapacity(Double usedCapacity) {
        this.usedCapacity = usedCapacity;
    }

    public Long getSizeInBlocks() {
        return sizeInBlocks;
    }

    @Attribute("capacity")
    public void setSizeInBlocks(Long blockSize) {
        this.sizeInBlocks = blockSize;
    }

    public Long getUsedCapacityMiB() {
        return usedCapacityMiB;
    }

    @Attribute("used_capacity_MiB")
    public void setUsedCapacityMiB(Long usedCapacityMiB) {
        this.usedCapacityMiB = usedCapacityMiB;
    }

    public String getPoolName() {
        return poolName;
    }

    @Attribute("pool_name")
    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }
    
    // CG mapping
    @Attribute("pool")
    public void setCGPoolName(String poolName) {
        this.poolName = poolName;
    }
    
    public Integer getSerialNumber() {
        return serialNumber;
    }
    
    @Attribute("serial")
    public void setSerialNumber(Integer serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getConsistencyGroupName() {
        return consistencyGroupName;
    }

    @Attribute("cg_name")
    public void setConsistencyGroupName(String consistencyGroupName) {
        this.consistencyGroupName = consistencyGroupName;
    }

    public String getConsistencyGroupId() {
        return consistencyGroupId;
    }

    @Attribute("cg_id")
    public void setConsistencyGroupId(String consistencyGroupId) {
        this.consistencyGroupId = consistencyGroupId;
    }

    public String getLocalObjectCreator() {
        return localObjectCreator;
    }

    @Attribute("local_object_creator")
    public void setLocalObjectCreator(String creator) {
        this.localObjectCreator = creator;
    }

    /**
     * get the local id tag matching the system version
     */
    public static String getLocalIdTag(SystemState system) {
        // Returns the key that carries the local id in the given system's reply format, matching
        // the setters above.
        if (system.isSupportingVersion(SystemState.Version.Version_10_2))
            return "local_peer_id"; //$NON-NLS-1$
        return "local_volume_id"; //$NON-NLS-1$
    }

    public static String getLocalNameTag(SystemState system) {
        // Same version test as getLocalIdTag, for the local name key.
        if (system.isSupportingVersion(SystemState.Version.Version_10_2))
            return "local_peer_name"; //$NON-NLS-1$
        return "local_volume_name"; //$NON-NLS-1$
    }

    public String getCreatedTime(boolean raw) {
        // The raw flag is passed through to SnapshotsUtil.formatTimes, so the stored text is never
        // changed by reading it.
        return SnapshotsUtil.formatTimes(createdTime, raw);
    }
    
    public String getCreatedTime() {
        // Defaults to the formatted form; copyAdditionalConsolidatedDataFrom asks for raw text
        // instead.
        return getCreatedTime(false);
    }

    @Attribute("snapshot_time")
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedTimeOnMaster(boolean raw) {
        return SnapshotsUtil.formatTimes(createdTimeOnMaster, raw);
    }
    
    public String getCreatedTimeOnMaster() {
        return getCreatedTimeOnMaster(false);
    }

    @Attribute("snapshot_time_on_master")
    public void setCreatedTimeOnMaster(String createdTimeOnMaster) {
        this.createdTimeOnMaster = createdTimeOnMaster;
    }
    
    public String getLocalXmirrorId(){
    	return this.localXMirrorId;
    }

    @Attribute("xmirror_uid")
    public void setLocalXmirrorId(String localXMirrorId){
    	this.localXMirrorId = localXMirrorId;
    }
 
    public String getGlobalXmirrorId(){
    	// Reports a global id only when a local id is present and not "-1", the same test
    	// isPartOfXMirror uses; otherwise it returns null even if a global id was stored.
    	if(this.localXMirrorId == null || "-1".equals(this.localXMirrorId))
    		return null;
    	
    	return this.globalXMirrorId;
    }

    /**
     * used for consolidated XMirror view
     * @param globalXMirrorId
     */
    @Attribute("PARENT_PRIMARY_KEY")
    public void setGlobalXmirrorIdFromConsolidatedView(String globalXMirrorId){
    	// Both "PARENT_PRIMARY_KEY" and "xmirror_global_id" write this one field, so the last one
    	// applied wins.
    	this.globalXMirrorId = globalXMirrorId;
    }
    
    @Attribute("xmirror_global_id")
    public void setGlobalXmirrorId(String globalXMirrorId){
    	this.globalXMirrorId = globalXMirrorId;
    }
    
    public boolean isPartOfXMirror() {
    	// A "-1" local id counts as not part of an XMirror, the same as a null one.
    	return (this.localXMirrorId != null && !"-1".equals(this.localXMirrorId));
    }

    public String getRemoteMirrorId() {
        return this.remoteMirrorId;
    }

    @Attribute("remote_mirror_id")
    public void setDestinationMirrorId(final String remoteMirrorId) {
        this.remoteMirrorId = remoteMirrorId;
    }
    
    public Boolean isStandBy() {
		return isStandBy;
	}

    @Attribute(value = { "is_standby", "yes" }) //$NON-NLS-1$ //$NON-NLS-2$
	public void setIsStandBy(Boolean isStandBy) {
		// Accepts null, which replaces the FALSE default, so callers cannot assume a non-null
		// result.
		this.isStandBy = isStandBy;
	}
    
    @Attribute("init_type")
    public void setInitType(String initType) {
        this.initType = initType;
    }
    
    public String getInitType() {
        return initType;
    }
    
    /**
     * Copy additional data from consolidated mirror.
     */
    protected void copyAdditionalConsolidatedDataFrom(final Mirror consolidatedMirror) {
    	// A null source leaves every field unchanged.
    	if (consolidatedMirror == null) {
    		return;
    	}
        setSize(consolidatedMirror.getSize());
        setUsedCapacity(consolidatedMirror.getUsedCapacity());
        setSizeInBlocks(consolidatedMirror.getSizeInBlocks());
        setUsedCapacityMiB(consolidatedMirror.getUsedCapacityMiB());
        setPoolName(consolidatedMirror.getPoolName());
        setSerialNumber(consolidatedMirror.getSerialNumber());
        setConsistencyGroupName(consolidatedMirror.getConsistencyGroupName());
        setConsistencyGroupId(consolidatedMirror.getConsistencyGroupId());
        setLocalObjectCreator(consolidatedMirror.getLocalObjectCreator());
        // Copies the raw times (true) so the stored strings are not formatted twice.
        setCreatedTime(consolidatedMirror.getCreatedTime(true));
        setCreatedTimeOnMaster(consolidatedMirror.getCreatedTimeOnMaster(true));
    }
    
    public String getTopologyDisplayName() {
        // Throws NullPointerException when syncType is null, for example after an unrecognized
        // "sync_type" value; the display name is trimmed before it fills the third slot.
        return String.format(TOPOLOGY_DISPLAY_NAME_PATTERN, getOwnerSystemName(), getTargetName(), getSyncType().getDisplayName().trim());
    }
}
