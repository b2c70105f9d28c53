/*
 * Holds one storage volume or snapshot as the system reports it. Setters whose @Attribute keys
 * name the incoming parameters fill it field by field, and init then copies any master creation
 * time over the local one. Most of the logic turns raw compression data into display state.
 * getTransformStatus derives and stores a CompressionState from the stored status, the '#'
 * temporary-name marker, pool thinness and rtcState, and the progress, state-text and tooltip
 * methods build localized strings from that state and the transform and compresstimate fields.
 * Several getters write derived values back into fields (transformStatus, transformProgress,
 * snapshotFromUid), so a result depends on which setters ran and which getters were called before
 * it.
 */
package com.obtaren.common.objects;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

public class Volume extends XIVDomainManagedObject {

    /**
     * A transformReason equal to this literal, in any case, counts as not failed in
     * isTransformationFailed.
     */
    private static final String TRNS_STATUS_GOOD = "TRNS_STATUS_GOOD";

    /**
     * Divides the estimated duration into whole minutes, and is the threshold above which the
     * minutes message is used instead of the seconds one.
     */
    private static final int SECONDS_IN_MINUTE = 60;

    /**
     * Compared case-insensitively with transformMode, so a null or any other mode is treated as
     * compression.
     */
    private static final String TRANSFORMATION_MODE_DECOMPRESS = "decompress";

	private static final long serialVersionUID = 1L;

	private Double size;
	private String masterName;
	private String masterId;
	private String snapshotFrom;

	/**
	 * Overwrites the tooltip on the given constant and returns that same constant. An offline
	 * volume gets only the offline message. Online volumes get a tooltip chosen by status and
	 * volume fields. States without a case, and cases that match no inner branch, keep whatever
	 * tooltip the constant already held.
	 */
	public CompressionState updateTransStatusIfNeeded(CompressionState transStatus) {

	    // an offline volume only gets a tooltip naming the volume
	    if (!isOnline()) {
	        transStatus.setToolTip(BundleManager.getInstance().getMessage(Resource.tooltips, "VOLUME_OFFLINE", getName()));
	    } else {
	        switch (transStatus) {
            case TRANSFORMATION_COMPRESSED:
                // The order of the checks sets the precedence for compressed volumes: inflated,
                // then metadata mismatch, then mirror or migration destination. Only when none
                // applies does the default text get filled with used capacity and percent saving.
                if(isInflated()){
                    transStatus.setToolTip(BundleManager.getInstance().getMessage(Resource.tooltips,
                            "TRANSFORM_STATUS_COMPRESSED_INFLATED"));
                }else if (isMetadataMismatch()){
                    transStatus.setToolTip(BundleManager.getInstance().getMessage(Resource.tooltips,
                            "TRANSFORM_STATUS_COMPRESSED_METADATA_MISMATCH"));
                } else if (isMirrorOlvmDestination()) {
                    transStatus.setToolTip(BundleManager.getInstance().getMessage(Resource.tooltips,
                            "TRANSFORM_STATUS_COMPRESSED_DESTINATION"));
                }  else {
                    transStatus.setDefaultTooltipWithArguments(getUsedCapacity(), getCapacitySaving());
                }
                break;
            case TRANSFORMATION_COMPRESTIMATOR:
                transStatus.setToolTip(getTooltipForComprestimator());
                break;
            case TRANSFORMATION_RUNNING:
            case TRANSFORMATION_SUSPENDED:
                transStatus.setToolTip(getFullCompressionState());
                break;
            case TRANSFORMATION_PENDING: {
                // With transformPosition 1 the real position is 0 and the initiating text is used.
                // With transformPosition 3 the text comes from pendingReason instead.
                int realPosition = transformPosition - 1; // the position is 1-based
                if (realPosition == 0) {
                    if (isTransformationModeDecompress()) {
                        transStatus.setToolTip(Constants.DECOMPRESSION_INITIATING);
                    } else {
                        transStatus.setToolTip(Constants.COMPRESSION_INITIATING);
                    }
                } else {
                    // A pendingReason that is null or matches none of the three literals leaves
                    // the tooltip unchanged.
                    if ("compress".equalsIgnoreCase(pendingReason)) {
                        transStatus.setToolTip(Constants.PENDING_VOL_REASON_COMPRESS);
                    } else if ("decompress".equalsIgnoreCase(pendingReason)) {
                        transStatus.setToolTip(Constants.PENDING_VOL_REASON_DECOMPRESS);
                    } else if ("suspended".equalsIgnoreCase(pendingReason)) {
                        transStatus.setToolTip(Constants.PENDING_VOL_REASON_SUSPENDED);
                    }
                }
            }
                break;
            case TEMPORARY_VOLUME: {
                String tooltip;
                if (!isTransformationModeDecompress()) {
                    tooltip = Constants.TRANSFORM_STATUS_TEMPORARY_COMPRESSION;
                } else {
                    tooltip = Constants.TRANSFORM_STATUS_TEMPORARY_DECOMPRESSION;
                }

                transStatus.setToolTip(tooltip);
            }
                break;
            case COMPRESSION_UNSUPPORTED:
                // Feature support is checked before pool thinness, so a system without the feature
                // never reaches the thick-pool message. When the feature is supported and the pool
                // is thin, no tooltip is set.
                if (!FeatureSupport.Feature.RealTimeCompression.isSupported(getOwnerSystemState())) {
                    transStatus.setToolTip(Constants.REAL_TIME_COMPRESSION_NOT_SUPPORTED);
                } else if (!isAssociatedPoolThin()) {
                    transStatus.setToolTip(Constants.COMPRESSION_NOT_SUPPORTED_THICK_POOL);
                }
                break;
            case TRANSFORMATION_FAILED:
                // The failure reason string itself is used as the message key.
                transStatus.setToolTip(BundleManager.getInstance().getMessage(Resource.messages, getTransformReason()));
                break;
            default:
                break;
            }

        }
	    return transStatus;

	}

	/**
	 * Each compression status carries its resource key, localized display name, tooltip, two
	 * colour indexes and idle and error flags. Enum constants are single shared instances, so a
	 * tooltip set on one constant is seen by every volume holding that constant until the next
	 * setToolTip or setDefaultTooltipWithArguments call.
	 */
	public enum CompressionState {
        TRANSFORMATION_SUSPENDED("SUSPENDED", 2, 2, false, false),
        TRANSFORMATION_PENDING("PENDING", 0, 1, false, false),
        TRANSFORMATION_RUNNING("RUNNING", 0, 1, false, false),
        TRANSFORMATION_COMPRESSED("COMPRESSED", 0, 1, true, false),
        TRANSFORMATION_COMPRESTIMATOR("UNCOMPRESSED", 0, 5, true, false),
        TRANSFORMATION_FAILED("FAILED", 2, 0, true, true),
        TEMPORARY_VOLUME("TEMPORARY", 0, false, false),
        COMPRESSION_UNSUPPORTED("UNSUPPORTED", 0, true, false),
        UNKNOWN_STATUS("UNKNOWN", 4, true, true);

        private String statusForResource;

        private String name;
        private String displayName;
        private String toolTip;
        private int color;
        private int progressColor;
        private boolean idle;
        private boolean isError;

        /**
         * Uses the same value for colour and progress colour. For example, UNKNOWN_STATUS gets 4
         * for both.
         */
        CompressionState(String name, int color, boolean isIdle, boolean isError) {
            this(name, color, color, isIdle, isError);
        }

        /**
         * The key is "TRANSFORM_STATUS_" plus the literal; for example,
         * TRANSFORMATION_COMPRESTIMATOR uses "TRANSFORM_STATUS_UNCOMPRESSED". It is looked up in
         * the enums bundle for the display name and in the tooltips bundle for the starting
         * tooltip. This runs once per constant when the enum class loads, so BundleManager must be
         * usable at that time.
         */
        CompressionState(String name, int color, int progressColor, boolean isIdle, boolean isError) {
            this.name = name;
            this.statusForResource = "TRANSFORM_STATUS_" + name;
            this.displayName = BundleManager.getInstance().getMessage(Resource.enums, statusForResource);
            this.toolTip = null;
            this.color = color;
            this.idle = isIdle;
            this.progressColor = progressColor;
            this.toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, statusForResource);
            this.isError = isError;
        }

        public int getProgressColor() {
            return progressColor;
        }

        public boolean isIdle() {
            return idle;
        }

        public String getDisplayName() {
            return displayName;
        }

        public int getColor() {
            return color;
        }

        public void setToolTip(String tooltip) {
            this.toolTip = tooltip;
        }

        /**
         * Rebuilds the tooltip from this constant's own default key with the given placeholder
         * arguments, replacing any earlier override.
         */
        public void setDefaultTooltipWithArguments(Object ... arguments) {
            this.toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, statusForResource, arguments);
        }

        public String getToolTip() {
            return toolTip;
        }

        /**
         * Matches against toString, which is the literal, ignoring case. So "running" gives
         * TRANSFORMATION_RUNNING and "uncompressed" gives TRANSFORMATION_COMPRESTIMATOR, while
         * null or an unknown text falls back to UNKNOWN_STATUS.
         */
        public static CompressionState getEnumFromLiteral(String compressionStatus) {
            for (CompressionState status : CompressionState.values()) {

                if (status.toString().equalsIgnoreCase(compressionStatus)) {
                    return status;
                }
            }
            return UNKNOWN_STATUS;
        }

        /**
         * Same lookup as getEnumFromLiteral but case-sensitive, so "running" here yields
         * UNKNOWN_STATUS.
         */
        public static CompressionState getCompressionState(String name) {
            for (CompressionState state : CompressionState.values()) {
                if (state.name.equals(name)) {
                    return state;
                }
            }
            return UNKNOWN_STATUS;
        }

        @Override
        public String toString() {
            return name;
        }

        public boolean isError() {
            return isError;
        }

        /**
         * Error states are weighted by 2000 per ordinal and the others by 120, minus the
         * percentage. For example, TRANSFORMATION_RUNNING (ordinal 2) at 37.5 gives (int)(240 -
         * 37.5) = 202. TRANSFORMATION_FAILED (ordinal 5) at 0 gives 10000.
         */
        public int calculatePriority(double percentage) {
            int factor = this.isError ? 2000 : 120;
            return (int)(factor* ordinal() - percentage);
        }

    }

	/**
	 * Lazily resolved cache. An empty string marks a name that was looked up and not found, so the
	 * lookup is not repeated.
	 */
	private String snapshotFromUid = null;

	private String consistencyGroupName;
	private String consistencyGroupId;
	private String snapshotGroupName;
	private String snapshotGroupFrom;
	private String snapshotSerial;

	private String createdTime;
	private String createdTimeOnMaster;

	private Integer deletePriority;
	private Boolean isLocked;
	private Boolean isInternal;
    private Boolean isModified;

	private String poolName;
	private String poolId;

	private Integer serialNumber;

	private Long sizeInBlocks;
	private Double usedCapacity;
	private Long usedCapacityMiB;
	private String creator;
	private UserCategories.Category creatorCategory;

	private Integer originalOrder;

	private String ssdCache;
	private Boolean useSSDCacheDefault;

	private String snapshotFormat;

	private String wwn;
	/**
	 * Stays NOT_OLVMED until the proxy attribute is received.
	 */
	private OLVMState olvm = OLVMState.NOT_OLVMED;

	private Long usedSnapshotCapacityMib;

	/**
	 * Default false so the tooltip checks in updateTransStatusIfNeeded see a value before the
	 * attributes arrive.
	 */
	private Boolean inflated = false;
	private Boolean metadataMismatch = false;

	private Integer lunIndex;
	private String mapIndex;
	private String mapCreator;
	private Boolean isDummyLun;

	private Boolean isLocalType;
	private Integer remoteLUN;

	/**
	 * Online migration or proxy role of the volume. Each constant holds a resource-style key
	 * first, followed by the literal the system sends.
	 */
	public enum OLVMState {
		UNKNOWN("Unknown"),
        NOT_OLVMED("OLVM_TYPE_NONE", "none"),
        SOURCE_MIGRATION("OLVM_TYPE_PROXY_MIGRATION", "proxy migration"),
        DESTINATION_MIGRATION("OLVM_TYPE_OWNER_MIGRATION", "owner migration"),
        SOURCE_PROXY("OLVM_TYPE_PROXY", "proxy"),
        DESTINATION_PROXY("OLVM_TYPE_OWNER", "owner");


        String[] vals;

        @Override
        public String toString() {
        	return vals[0];
        }

        OLVMState(String... values) {
            vals = values;
        }

        public String getValue() {
            return toString();
        }

        public String[] getAllValues() {
            return vals;
        }

        /**
         * Matches any of a constant's values, ignoring case. For example, "Proxy Migration" gives
         * SOURCE_MIGRATION and "owner" gives DESTINATION_PROXY. Whole-string comparison keeps
         * "proxy" and "proxy migration" apart, and no match gives UNKNOWN.
         */
        public static OLVMState getEnumFromLiteral(String volumeOLVMPhase) {
            for (OLVMState state : OLVMState.values()) {
            	for (String val : state.getAllValues()) {
                    if (val.equalsIgnoreCase(volumeOLVMPhase)) {
                        return state;
                    }
            	}
            }
            return UNKNOWN;
        }
    }

	/**
	 * Numeric defaults of 0 let the ratio and saving getters return a number before the system
	 * sends a value.
	 */
	private Integer compressionRatio = 0;
    private Integer capacitySaving = 0;
    private String rtcState = null;
    private String compressed;
    private Integer compressionSavedMib;
    private String transformMode = null;
    /**
     * COMPRESSION_UNSUPPORTED is the state from which getTransformStatus derives the compressed or
     * compresstimator state.
     */
    private CompressionState transformStatus = CompressionState.COMPRESSION_UNSUPPORTED;
    private Integer transformProgress = 0;
    private Integer transformEstimatedCompleteDuration = 0;
    /**
     * One-based queue position, null until set. The pending-state code subtracts 1 from it.
     */
    private Integer transformPosition = null;
    private String transformReason = null;
    private Integer transformQueueLength = null;
    private Boolean isThin = false;
    private String pendingReason = null;
    private String compressionPotentialRatio = null;
    private Date lastEstimated = null;
    private String lastEstimatedStr = null;
    private String compresstimateStatus = null;
    /**
     * Parsed form of compresstimateStatus; it drives the compresstimator message and tooltip
     * switches.
     */
    private ComprestimatorStatus compresstimatorStatus = ComprestimatorStatus.NO_DATA;
    /**
     * Treated as online until the online attribute says otherwise.
     */
    private boolean isOnline = true;
    private Integer originalCompressionRatio;

	/**
	 * Localized strings. rtcState holds one of these two, and the checks in getTransformStatus and
	 * getTransformProgress compare against these display values.
	 */
	private static final String COMPRESSED_VALUE = BundleManager.getInstance().getMessage(Resource.messages, "COMPRESSED");
	private static final String UNCOMPRESSED_VALUE = BundleManager.getInstance().getMessage(Resource.messages, "UNCOMPRESSED");

	private String getVolumeCompressionState() {
		return this.rtcState;
	}

	/**
	 * Shares the "compressed" key with setCompressed, which keeps the raw text. Null leaves
	 * rtcState as it was. Only an exact, case-sensitive "yes" maps to the compressed text; any
	 * other value maps to uncompressed.
	 */
	@Attribute("compressed")
	public void setCompressionState(String compressed) {
		// rtcState is derived from the yes/no value of the parameter "compressed"
	    if (compressed != null) {
	        rtcState = "yes".equals(compressed) ? COMPRESSED_VALUE : UNCOMPRESSED_VALUE;
	    }
	}

	public Integer getCapacitySaving() {
		return capacitySaving;
	}

	@Attribute("saving")
	public void setCapacitySaving(Integer capacitySaving) {

		// If the saving value isn't null (i.e. it has an existing value sent from the
		// system, set the class member for capacity saving to the new value.
	    if (capacitySaving != null) {
	        this.capacitySaving = capacitySaving;
	    }
	}

	public Integer getCompressionRatio() {
		return compressionRatio;
	}

	/**
	 * Example: -7 is stored as 0 and 150 stays 150. A null ratio leaves the previous value.
	 */
	@Attribute("ratio")
	public void setCompressionRatio(Integer ratio) {

		// If the compression ratio isn't null (i.e. it has an existing value sent from the
		// system, set the class member for compression ratio to the new value.
	    if (ratio != null) {
	        //ratio can be negative
	        compressionRatio = Math.max(ratio, 0);
	    }
	}

	public Double getSize() {
		return size;
	}

	@Attribute("size")
	public void setSize(Double size) {
		this.size = size;
	}

	public String getMasterName() {
		return masterName;
	}

	@Attribute("master_name")
	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public String getMasterId() {
		return masterId;
	}

	@Attribute("master_id")
	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getSnapshotFrom() {
		return snapshotFrom;
	}

	@Attribute("snapshot_of")
	public void setSnapshotFrom(String snapshotFrom) {
		this.snapshotFrom = snapshotFrom;
	}

	/**
	 * Resolves the parent's unique id when none was set. A parent whose name equals the master
	 * name returns the master id directly. Otherwise the id is found by name among snapshot-type
	 * objects of the owning system and cached. An empty snapshotFrom skips resolution and returns
	 * the stored field.
	 */
	public String getSnapshotFromUid() {

		if (snapshotFromUid == null && snapshotFrom.length() > 0) {
			if (snapshotFrom.equals(getMasterName())) {
				// This path returns without caching, so the name comparison is repeated on each
				// call.
				return getMasterId();
			}

			XIVLogicalObject objectByName = ObjectsManager.getInstance().getObjectByName(getOwnerSystemState(),
					CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, snapshotFrom);
			if (objectByName != null) {
				snapshotFromUid = objectByName.getUniqueId();
			} else {
				snapshotFromUid = "";
			}

		}

		return snapshotFromUid;
	}

	@Attribute("snapshot_of_uid")
	public void setSnapshotFromUid(String id) {
		this.snapshotFromUid = id;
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

	public String getSnapshotGroupName() {
		return snapshotGroupName;
	}

	@Attribute("sg_name")
	public void setSnapshotGroupName(String snapshotGroupName) {
		this.snapshotGroupName = snapshotGroupName;
	}

	public String getSnapshotGroupFrom() {
		return snapshotGroupFrom;
	}

	@Attribute("sg_snapshot_of")
	public void setSnapshotGroupFrom(String snapshotGroupFrom) {
		this.snapshotGroupFrom = snapshotGroupFrom;
	}

	public String getSnapshotSerial() {
		return snapshotSerial;
	}

	@Attribute("snapshot_serial")
	public void setSnapshotSerial(String snapshotSerial) {
		this.snapshotSerial = snapshotSerial;
	}

	/**
	 * SnapshotsUtil formats the stored time; raw is passed through to choose unformatted output.
	 */
	public String getCreatedTime(boolean raw) {
		return SnapshotsUtil.formatTimes(createdTime, raw);
	}

	/**
	 * Formats against the owning system's state, for GUI or system time as chosen by the flag.
	 */
	public String getCreatedTimeForTimezone(boolean isGUITime) {
		return SnapshotsUtil.formatTimes(getOwnerSystemState(), createdTime, isGUITime);
	}

	public String getCreatedTime() {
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

	public String getCreatedTimeOnMasterForTimezone(boolean isGUITime) {
		return SnapshotsUtil.formatTimes(getOwnerSystemState(), createdTimeOnMaster, isGUITime);
	}

	@Attribute("snapshot_time_on_master")
	public void setCreatedTimeOnMaster(String createdTimeOnMaster) {
		this.createdTimeOnMaster = createdTimeOnMaster;
	}

	public Integer getDeletePriority() {
		return deletePriority;
	}

	@Attribute("delete_priority")
	public void setDeletePriority(Integer deletePriority) {
		this.deletePriority = deletePriority;
	}

	public Boolean isLocked() {
		return isLocked;
	}

	@Attribute({ "locked", "yes" })
	public void setIsLocked(Boolean isLocked) {
		this.isLocked = isLocked;
	}

	public Boolean isInflated() {
		return inflated;
	}

	@Attribute({"inflated", "yes"})
	public void setInflated(Boolean isInflated){
		this.inflated = isInflated;
	}

	@Attribute({"metadata_mismatch", "yes"})
	public void setMetadataMismatch(Boolean isMetadataMismatch) {
		this.metadataMismatch = isMetadataMismatch;
	}

	public Boolean isMetadataMismatch() {
		return metadataMismatch;
	}

	public Boolean isInternal() {
		return isInternal;
	}

	@Attribute({ "internal", "yes" })
	public void setIsInternal(Boolean isInternal) {
		this.isInternal = isInternal;
	}

    public Boolean isModified() {
        return isModified;
    }

    @Attribute({ "modified", "yes" })
    public void setIsModified(Boolean isModified) {
        this.isModified = isModified;
    }

	public String getPoolName() {
		return poolName;
	}

	@Attribute("pool_name")
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public String getPoolId() {
		return poolId;
	}

	@Attribute("pool")
	public void setPoolId(String poolId) {
		this.poolId = poolId;
	}

	public Integer getSerialNumber() {
		return serialNumber;
	}

	@Attribute("serial")
	public void setSerialNumber(Integer serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Long getSizeInBlocks() {
		return sizeInBlocks;
	}

	@Attribute("capacity")
	public void setSizeInBlocks(Long blockSize) {
		this.sizeInBlocks = blockSize;
	}

	public Double getUsedCapacity() {
		return usedCapacity;
	}

	@Attribute("used_capacity")
	public void setUsedCapacity(Double usedCapacity) {
		this.usedCapacity = usedCapacity;
	}

	public Long getUsedCapacityMiB() {
		return usedCapacityMiB;
	}

	@Attribute(value = "used_capacity_MiB")
	public void setUsedCapacityMiB(Long usedCapacityMiB) {
		this.usedCapacityMiB = usedCapacityMiB;
	}

	public String getCreator() {
		return creator;
	}

	@Attribute("creator")
	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Integer getOriginalOrder() {
		return originalOrder;
	}

	/**
	 * Has no attribute key, so only calling code sets this ordering value.
	 */
	public void setOriginalOrder(Integer originalOrder) {
		this.originalOrder = originalOrder;
	}

	/**
	 * Runs after the superclass has filled the fields from params. The emptiness check uses the
	 * formatted master time, but the raw field is what gets copied into createdTime.
	 */
	@Override
	public void init(Map<String, IMsmsParameterValue> params) {
		super.init(params);
		// when a creation time on master is present, remap it to @CreatedTime,
		// which is the only one used in the GUI
		if (getCreatedTimeOnMaster() != null && !getCreatedTimeOnMaster().isEmpty()) {
			setCreatedTime(createdTimeOnMaster);
		}
	}

	@Override
	public ImageIcon getIcon() {
		// Master volumes get the volume icon; everything else gets the snapshot icon.
		if (SnapshotsUtil.isMasterVolume(this)) {
			return XIVPreloadImages.searchVolume;
		} else {
			return XIVPreloadImages.searchSnapshot;
		}
	}

	@Attribute("snapshot_format")
	public void setSnapshotFormat(final String snapshotFormat) {
		this.snapshotFormat = snapshotFormat;
	}

	public String getSnapshotFormat() {
		return snapshotFormat;
	}


	@Attribute("creator_category")
	public void setCreatorCategory(String category) {
		// The category text is converted once, when it is set.
		this.creatorCategory = UserCategories.Category.getCategory(category);
	}

	public UserCategories.Category getCreatorCategory() {
		return creatorCategory;
	}

	public String getSSDCache() {
		return ssdCache;
	}

	@Attribute(value = "ssd_caching")
	public void setSSDCache(String ssdCache) {
		this.ssdCache = ssdCache;
	}

	public Boolean isUseSSDCacheDefault() {
		return useSSDCacheDefault;
	}

	/**
	 * This Boolean overload of setSSDCache writes the default flag, not the ssdCache string.
	 */
	@Attribute({ "use_ssd_caching_default", "yes" })
	public void setSSDCache(Boolean useSSDCacheDefault) {
		this.useSSDCacheDefault = useSSDCacheDefault;
	}

	public String getWwn() {
		return wwn;
	}

	@Attribute("wwn")
	public void setWwn(String wwn) {
		this.wwn = wwn;
	}

	public OLVMState getOLVMState() {
		return olvm;
	}

	@Attribute("proxy")
	public void setProxy(String proxy) {
		// Upper-casing has no effect on the match, since getEnumFromLiteral compares ignoring
		// case.
		olvm = OLVMState.getEnumFromLiteral(proxy.toUpperCase());
	}

	public boolean isVolumeParticipateInOLVMRelations() {
		// True for any of the four source or destination roles.
		return !olvm.equals(OLVMState.NOT_OLVMED) && !olvm.equals(OLVMState.UNKNOWN);
	}

	public boolean isVolumeOLVMSource() {
		// True in both the proxy and the migration phase of the source side.
		return olvm.equals(OLVMState.SOURCE_PROXY) || olvm.equals(OLVMState.SOURCE_MIGRATION);
	}

	public boolean isVolumeOLVMSourceInProxyPhase() {
		return olvm.equals(OLVMState.SOURCE_PROXY);
	}

	public boolean isVolumeOLVMDestination() {
		return olvm.equals(OLVMState.DESTINATION_PROXY) || olvm.equals(OLVMState.DESTINATION_MIGRATION);
	}

	public boolean isVolumeOLVMDestinationInProxyPhase() {
		return olvm.equals(OLVMState.DESTINATION_PROXY);
	}

	public Integer getLunIndex() {
		return lunIndex;
	}


	@Attribute(value = "msms_lun_id")
	public void setLunIndex(Integer lunIndex) {
		this.lunIndex = lunIndex;
	}

	public String getMapIndex() {
		return mapIndex;
	}

	@Attribute(value = "msms_mapping_id")
	public void setMapIndex(String mapIndex) {
		this.mapIndex = mapIndex;
	}

	@Attribute(value = "msms_mapping_creator")
	public void setMapCreator(String creator) {
		mapCreator = creator;
	}

	public String getMapCreator() {
		return mapCreator;
	}

	public boolean isDummyLun() {
		// A missing flag reads as false.
		return isDummyLun == null ? false : isDummyLun;
	}

	@Attribute({ "msms_occupied_lun", "yes" })
	public void setIsDummyLun(Boolean isDummyLun) {
		this.isDummyLun = isDummyLun;
	}

	@Attribute({ "local_is_master", "yes" })
	public void setIsLocalType(Boolean isLocalType) {
		this.isLocalType = isLocalType;
	}

	/**
	 * A current role of "Master" is written to the same field as local_is_master, so either
	 * attribute marks the volume as part of a mirror.
	 */
	@Attribute({ "current_role", "Master" })
	public void setIsCurrentRoleMaster(Boolean isCurrentRoleMaster) {
		setIsLocalType(isCurrentRoleMaster);
	}

	public Boolean isLocalType() {
		return isLocalType;
	}

	public Integer getRemoteLUN() {
		return remoteLUN;
	}

	@Attribute("remote_volume_lun")
	public void setRemoteLUN(Integer remoteLUN) {
		this.remoteLUN = remoteLUN;
	}

	public String getTransformMode() {
		return transformMode;
	}

	@Attribute("transform_mode")
    public void setTransformMode(String mode) {
		this.transformMode = mode;
	}

	/**
	 * Derives the status and stores it back into transformStatus. A '#' in the presentation value
	 * forces TEMPORARY_VOLUME over any stored status. Other statuses are returned as stored. Once
	 * a stored COMPRESSION_UNSUPPORTED has been turned into another state here, it stays that way
	 * until setTransformStatus runs again.
	 */
	public CompressionState getTransformStatus() {
	    if (isTemporaryTransformationVolume()) {
	        transformStatus = CompressionState.TEMPORARY_VOLUME;
	    } else if (transformStatus.equals(CompressionState.COMPRESSION_UNSUPPORTED)) {
    	    if (transformStatus == CompressionState.COMPRESSION_UNSUPPORTED && Util.isEmpty(rtcState)) {
    	        // Without an rtcState there is nothing to derive from, so the unsupported state is
    	        // kept.
    	        return transformStatus;
    	    }
    	    if (!isAssociatedPoolThin()) {
    	        // A pool that is not thin always shows the compresstimator state.
    	        transformStatus = CompressionState.TRANSFORMATION_COMPRESTIMATOR;
    	    } else if (!isTransformationExist() && !isTransformationFailed()) {
    	        // A thin pool with no failure reason and rtcState equal to the compressed text
    	        // gives TRANSFORMATION_COMPRESSED. A failure reason keeps the unsupported state.
    	        transformStatus = rtcState.equals(COMPRESSED_VALUE) ? CompressionState.TRANSFORMATION_COMPRESSED :
                                                                      CompressionState.TRANSFORMATION_COMPRESTIMATOR;
    	    }
	    }
	    return transformStatus;
	}

	@Attribute("transform_status")
	public void setTransformStatus(String transStatus) {
		this.transformStatus = CompressionState.getEnumFromLiteral(transStatus);
	}

	/**
	 * Replaces the stored progress according to the stored status. With no transformation, the
	 * field becomes the compression ratio when rtcState is the compressed text, or the potential
	 * ratio otherwise. Pending forces 1, and running raises 0 to 1. Suspended, failed and unknown
	 * keep the value from setTransformProgress.
	 */
	public Integer getTransformProgress() {
		int minTransformProgrress = 1;
		if (!isTransformationExist()) {
            transformProgress = getVolumeCompressionState().equalsIgnoreCase(COMPRESSED_VALUE) ? getCompressionRatio()
                    : getPotentialCompressionRatio();
        } else if (isTransformationPending()) {
            transformProgress = minTransformProgrress;
        } else if (isTransformationRunning()) {
            transformProgress = Math.max(transformProgress, minTransformProgrress);
        }
		return transformProgress;
	}

	public Integer getPotentialCompressionRatio() {
        // Suspended volumes and missing estimates give 0. Otherwise the parsed estimate is used,
        // clamped at 0.
        return compressionPotentialRatio != null && !getTransformStatus().equals(CompressionState.TRANSFORMATION_SUSPENDED)
                ? getCompressionPotentialAsInt() : 0;
    }

    @Attribute("compresstimate_ratio")
    public void setPotentialCompressionRatio(String ratio) {
        this.compressionPotentialRatio = ratio;
    }

    /**
     * No estimate means no error. A volume with 0 MiB used gets the current compresstimate tooltip
     * with arguments 0 and 0. An estimate of "insufficient data" gets the fixed error text, and
     * any other estimate gets null.
     */
    private String getCompresstimatorErrorMessage() {
        if (compressionPotentialRatio == null) {
            return null;
        }
        if (usedCapacityMiB == 0) {
            return compresstimatorStatus.getTooltip(0, 0);
        }
        switch (compressionPotentialRatio) {
        case "insufficient data":
            return Constants.COMPRESSTIMATOR_ERROR_MESSAGE;
        default:
            return null;
        }
    }

    /**
     * A numeric estimate such as "-3" becomes 0. A non-numeric one such as "insufficient data"
     * also yields 0.
     */
    public int getCompressionPotentialAsInt() {
        try {
            return Math.max(Integer.parseInt(compressionPotentialRatio), 0);
        } catch (NumberFormatException nfe) {
            // non-numeric ratio: no potential available
        }
        return 0;
    }

    /**
     * Null reads as 0.
     */
    public Integer getOriginalCompressionRatio() {
        return originalCompressionRatio == null ? 0 : originalCompressionRatio;
    }

    @Attribute("transform_original_ratio")
    public void setOriginalCompressionRatio(Integer ratio) {
        // Negative ratios are clamped to 0, as in setCompressionRatio.
        this.originalCompressionRatio = Math.max(ratio, 0);
    }

    public String getLastEstimated() {
        return lastEstimatedStr;
    }

    @Attribute("compresstimate_last_estimation_time")
    public void setPotentialCompressionLastEstimated(String lastEstimated) {
        this.lastEstimatedStr = lastEstimated;
    }

    public String getCompresstimateStatus() {
        return this.compresstimateStatus;
    }

    @Attribute("compresstimate_status")
    public void setCompresstimateStatus(String compresstimateStatus) {
        // Keeps the raw text and its parsed enum together. Unknown text parses to NO_DATA.
        this.compresstimateStatus = compresstimateStatus;
        compresstimatorStatus = ComprestimatorStatus.getEnumFromLiteral(compresstimateStatus);
    }

    public Integer getComprestimatorSavingGB() {
        // Scales used capacity by the potential percentage and truncates. For example, an estimate
        // of "40" with 250.0 used gives (int)(250.0 * 0.4) = 100.
        double comprestimationRatio = getPotentialCompressionRatio()/100.0;
        return (int)(usedCapacity*comprestimationRatio);
    }

	@Attribute("transform_progress")
	public void setTransformProgress(Integer progress) {
		// Null is stored as 0.
		this.transformProgress = progress == null ? 0 : progress;
	}

	public Integer getTransformPosition() {
		return transformPosition;
	}

	@Attribute("transform_position")
	public void setTransformPosition(Integer transPosition) {
		this.transformPosition = transPosition;
	}


	public String getTransformReason() {
		return transformReason;
	}

	@Attribute("transform_failure_reason")
	public void setTransformReason(String transReason) {
		this.transformReason = transReason;
	}


    public String getPendingReason() {
        return pendingReason;
    }

    @Attribute("transform_pending_reason")
    public void setPendingReason(String pendingReason) {
        this.pendingReason = pendingReason;
    }

	public Integer getTransformEstimatedCompleteDuration() {
		// 0 when no transformation is running
		return isTransformationRunning() ? transformEstimatedCompleteDuration : 0;
	}

	@Attribute("transform_estimated_complete_duration")
	public void setTransformEstimatedCompleteDuration(Integer dur) {
		this.transformEstimatedCompleteDuration = dur;
	}

	public Integer getTransformQueueLength() {
		return transformQueueLength;
	}

	@Attribute("transform_queue_length")
	public void setTransformQueueLength(Integer len) {
		this.transformQueueLength = len;
	}

	public String getFullCompressionState() {
		// Progress is passed to the messages as a fraction; for example, 45 becomes 0.45.
		double progress = transformProgress / 100.0;

		if (isTransformationExist()) {
            if (isTransformationRunning()) {
                // Integer division, so 150 seconds shows as 2 minutes. A stored -1 is passed to
                // the seconds message as null.
                int durationInMinutes = transformEstimatedCompleteDuration / SECONDS_IN_MINUTE;
                Integer durationInSeconds = transformEstimatedCompleteDuration != -1 ? transformEstimatedCompleteDuration : null;
                if (isTransformationModeDecompress()) {
                    // Exactly 60 seconds is not more than a minute and uses the seconds message.
                    if (isTransformationEstimatedDutationMorethanMinute()) {
                        return BundleManager.getInstance().getMessage(Resource.messages, "DECOMPRESSING_MINUTES", progress,
                                durationInMinutes);
                    } else {
                        return BundleManager.getInstance().getMessage(Resource.messages, "DECOMPRESSING_SECONDS", progress,
                                durationInSeconds);
                    }
                } else {
                    if (isTransformationEstimatedDutationMorethanMinute()) {
                        return BundleManager.getInstance().getMessage(Resource.messages, "COMPRESSING_MINUTES", progress,
                                durationInMinutes);
                    } else {
                        return BundleManager.getInstance().getMessage(Resource.messages, "COMPRESSING_SECONDS", progress,
                                durationInSeconds);
                    }
                }
            } else if (isTransformationPending()) {
                // Position 1 is reported as starting now; any later position is reported as
                // pending.
                int realPosition = transformPosition - 1; // the position is 1-based
                if (realPosition == 0) {
                    if (isTransformationModeDecompress()) {
                        return BundleManager.getInstance().getMessage(Resource.messages, "DECOMPRESSING_NOW");
                    } else {
                        return BundleManager.getInstance().getMessage(Resource.messages, "COMPRESSING_NOW");
                    }
                } else if (isTransformationModeDecompress()) {
                    return BundleManager.getInstance().getMessage(Resource.messages, "DECOMPRESSION_PENDING");
                } else {
                    return BundleManager.getInstance().getMessage(Resource.messages, "COMPRESSION_PENDING");
                }
            } else if (isTransformationSuspended()) {
                if (isTransformationModeDecompress()) {
                    return BundleManager.getInstance()
                            .getMessage(Resource.messages, "DECOMPRESSION_SUSPENDED_DETAILED", progress);
                } else {
                    return BundleManager.getInstance().getMessage(Resource.messages, "COMPRESSION_SUSPENDED_DETAILED", progress);
                }
            } else if (isTransformationFailed()) {
                if (isTransformationModeDecompress()) {
                    return BundleManager.getInstance().getMessage(Resource.messages, "DECOMPRESSION_FAILED");
                } else {
                    return BundleManager.getInstance().getMessage(Resource.messages, "COMPRESSION_FAILED");
                }
            }
        }
		// Reached when no transformation exists, or for an error status with no failure reason.
		// The raw "compressed" flag chooses between the rtcState text and the compresstimator
		// text.
		return isCompressed() ? getVolumeCompressionState() : getStatusForCompresstimator();
	}

	/**
	 * Empty string unless the stored status is running.
	 */
	public String getRunningAction() {
		if (isTransformationRunning()) {
			if (isTransformationModeDecompress()) {
				return BundleManager.getInstance().getMessage(Resource.messages, "DECOMPRESSING_NOW");
			} else {
				return BundleManager.getInstance().getMessage(Resource.messages, "COMPRESSING_NOW");
			}
		}
		return "";
	}

	/**
	 * Empty string unless the stored status is suspended.
	 */
	public String getSuspendAction() {
		if (isTransformationSuspended()) {
			if (isTransformationModeDecompress()) {
				return BundleManager.getInstance().getMessage(Resource.messages, "DECOMPRESSION_SUSPENDED");
			} else {
				return BundleManager.getInstance().getMessage(Resource.messages, "COMPRESSION_SUSPENDED");
			}
		}
		return "";
	}

	/**
	 * True for SUSPENDED, PENDING, RUNNING and TEMPORARY_VOLUME, which are not idle, and for
	 * FAILED and UNKNOWN_STATUS, which are errors. It reads the stored field, not
	 * getTransformStatus.
	 */
	public boolean isTransformationExist() {
        return !transformStatus.isIdle() || transformStatus.isError();
    }

    private boolean isTransformationEstimatedDutationMorethanMinute() {
        return transformEstimatedCompleteDuration > SECONDS_IN_MINUTE;
    }

	public boolean isTransformationRunning() {
		return CompressionState.TRANSFORMATION_RUNNING.equals(transformStatus);
	}

	public boolean isTransformationFailed() {
        // Driven by the reason text, not the status: any non-empty reason other than
        // TRNS_STATUS_GOOD counts as failed.
        return !Util.isEmpty(transformReason) && !TRNS_STATUS_GOOD.equalsIgnoreCase(transformReason);
    }

	public boolean isTransformationSuspended() {
		return CompressionState.TRANSFORMATION_SUSPENDED.equals(transformStatus);
	}

    private boolean isTransformationPending() {
        return CompressionState.TRANSFORMATION_PENDING.equals(transformStatus);
    }

	public boolean isTransformationModeDecompress() {
		// Null or any other mode reads as false.
		return TRANSFORMATION_MODE_DECOMPRESS.equalsIgnoreCase(transformMode);
	}

	@Attribute("capacity_used_by_snapshots_MiB")
	public void setUsedBySnapshots(Long size) {
		usedSnapshotCapacityMib = size;
	}

	public Long getUsedBySnapshots() {
		return usedSnapshotCapacityMib;
	}

	public String getCompressed() {
		return compressed;
	}

	@Attribute("compressed")
	public void setCompressed(String compressed) {
		this.compressed = compressed;
	}

	public boolean shouldShowCompressionDataInProperties() {
        return isTransformationStatusCompressed() && !isMirrorOlvmDestination();
    }

	public boolean isMirrorOlvmDestination() {

        // && binds before ||. So this is true for a mirror copy whose local flag is false, or when
        // the olvm role is DESTINATION_MIGRATION, the only role that is an OLVM destination
        // outside the proxy phase.
        return isLocalType() != null && !isLocalType()
                || isVolumeParticipateInOLVMRelations() && isVolumeOLVMDestination() && !isVolumeOLVMDestinationInProxyPhase();
    }

	public boolean isTransformationStatusCompressed() {
		return getTransformStatus() == CompressionState.TRANSFORMATION_COMPRESSED;
	}
	public boolean isTransformationStatusUncompressed() {
		return getTransformStatus() == CompressionState.TRANSFORMATION_COMPRESTIMATOR;
	}

	public boolean isCompressed() {
		return "yes".equals(getCompressed());
	}

	public Integer getCompressionSavedMib() {
		return compressionSavedMib;
	}

	@Attribute(value = "saving_MiB")
	public void setCompressionSavedMib(Integer savingRatioMib) {
		this.compressionSavedMib = savingRatioMib;
	}

	public boolean isPartOfMirror() {
		// Any value from local_is_master or current_role marks mirror membership, whether it is
		// true or false.
		return isLocalType != null;
	}

	public boolean isVolumeMeetsCompressionSizeRestrictions() {
		// Both limits are truncated to int and included. With limits 103.9 and 2000.0, for
		// example, sizes 103 through 2000 pass.
		return size >= (int) getOwnerSystemState().getVolumeComressedMinSize() && size <= (int) getOwnerSystemState().getVolumeComressedMaxSize();
	}


	public boolean isSavedSmallFraction() {
		if (!isTransformationStatusCompressed()) {
			return false;
		}
		// A compressed volume whose percent saving rounds to 0 while some MiB are saved. For
		// example, saving 0 with 12 MiB saved gives true.
		return capacitySaving == 0 && compressionSavedMib > 0;
	}

	public boolean isCompressionSupported() {
		// Reads the stored field without derivation, so the answer can change after
		// getTransformStatus rewrites it.
		return transformStatus != CompressionState.COMPRESSION_UNSUPPORTED;
	}

	public boolean isAssociatedPoolThin() {
	    return isThin;
	}

	@Attribute({ "is_pool_thin", "yes" })
    public void setAssociatedPoolThin(Boolean isThin) {
        this.isThin = isThin;
    }


    public boolean isTransforming() {
        // Uses the derived status, so temporary, running, pending, suspended, failed and unknown
        // states all count as transforming.
        Set<CompressionState> staticStates = new HashSet<>();
        staticStates.add(CompressionState.COMPRESSION_UNSUPPORTED);
        staticStates.add(CompressionState.TRANSFORMATION_COMPRESSED);
        staticStates.add(CompressionState.TRANSFORMATION_COMPRESTIMATOR);
        return !staticStates.contains(getTransformStatus());
    }

    public boolean isTemporaryTransformationVolume() {
        // A '#' in the presentation value marks a temporary transformation volume, and
        // getNameForCommands cuts the name there.
        return getPresentationValue().contains("#");
    }

    /**
     * This method gets the String of the current compression state of the volume.
     *
     * @return String representing the compression state
     */
    public String getCompressionState() {
        // Running and suspended get the short action text and temporary volumes a fixed label. All
        // other states fall through to the detailed text.
        switch (getTransformStatus()) {
        case TRANSFORMATION_RUNNING:
            return getRunningAction();
        case TRANSFORMATION_SUSPENDED:
            return getSuspendAction();
        case TEMPORARY_VOLUME:
            return getTemporaryState();
        default:
            return getFullCompressionState();
        }
    }

    private String getTemporaryState() {
        return BundleManager.getInstance().getMessage(Resource.messages, "TEMPORARY_VOLUME");
    }

    public String getStatusForCompresstimator() {
        // The three active statuses need an estimation time and no error before their ratio is
        // shown; otherwise the NO_DATA text is returned.
        switch(compresstimatorStatus) {
        case RUNNING:
        case PENDING:
        case IDLE:
            if (!isComprestimationDataAvailiable()) {
                return ComprestimatorStatus.NO_DATA.getMessage();
            }
            // The potential percentage is passed as a fraction; for example, 35 becomes 0.35.
            return compresstimatorStatus.getMessage(getPotentialCompressionRatio()/100.0);
        case NO_DATA:
            return compresstimatorStatus.getMessage();
        default:
            return ComprestimatorStatus.NO_DATA.getMessage();
        }
    }

    private boolean isComprestimationDataAvailiable() {
        // Data counts as available only when an estimation time was received and
        // getCompresstimatorErrorMessage returns null.
        return getLastEstimated() != null && getCompresstimatorErrorMessage() == null;
    }

    public String getTooltipForComprestimator() {
        switch(compresstimatorStatus) {
        case RUNNING:
        case PENDING:
        case IDLE:
            if (!isComprestimationDataAvailiable()) {
                return getTooltipForNoCompresstimatorData();
            } else {
            // Passes the estimated saving and the used capacity truncated to int as the tooltip
            // arguments.
            return compresstimatorStatus.getTooltip(getComprestimatorSavingGB(), (int) getUsedCapacity().doubleValue());
            }
        case NO_DATA:
            return getTooltipForNoCompresstimatorData();
        default:
            return ComprestimatorStatus.NO_DATA.getTooltip();
        }
    }

    /**
     * When the system supports real-time compression, an estimate error comes first and the size
     * limits second. Limits are floored, and a size strictly outside them gets the size
     * requirement text. Otherwise the current status tooltip is used without arguments.
     */
    private String getTooltipForNoCompresstimatorData() {
        SystemState sys = getOwnerSystemState();
        if (FeatureSupport.Feature.RealTimeCompression.isSupported(sys)) {
            double minCompressionSize = Math.floor(sys.getVolumeComressedMinSize());
            double maxCompressionSize = Math.floor(sys.getVolumeComressedMaxSize());
            String errorMessage = getCompresstimatorErrorMessage();
            if (!Util.isEmpty(errorMessage)) {
                return errorMessage;
            }
            if (size < minCompressionSize || size > maxCompressionSize) {
                return BundleManager.getInstance().getMessage(Resource.tooltips, "VOL_COMPRESSION_DONT_MEET_SIZE_REQUIREMENTS",
                        minCompressionSize, maxCompressionSize);
            }
        }
        return compresstimatorStatus.getTooltip();
    }

    @Attribute("online")
    public void setVolumeOnline(String online) {
        // Only "yes" in any case means online; null or any other text marks the volume offline.
        this.isOnline = "yes".equalsIgnoreCase(online);
    }

    public boolean isOnline() {
        return isOnline;
    }

    public String getNameForCommands() {
        // Cuts getName at the first '#'; for example, "vol1#tmp" becomes "vol1".
        String name = getName();
        if (isTemporaryTransformationVolume()) {
            int indexOfDelimiter = name.indexOf("#");
            name = name.substring(0, indexOfDelimiter);
        }
        return name;
    }

	/**
	 * State of the compression estimate. Each constant maps to one key, "COMPRESTIMATION_" plus
	 * its status, which is looked up in both the messages and the tooltips bundles.
	 */
	private enum ComprestimatorStatus {
	    IDLE("IDLE"), RUNNING("RUNNING"), PENDING("PENDING"), NO_DATA("NO_DATA");

	    private String status;

	    private String getMessageCode() {
	        return "COMPRESTIMATION_" + status;
	    }

	    public String getMessage(Object ... parameters) {
	        return BundleManager.getInstance().getMessage(Resource.messages, getMessageCode(), parameters);
	    }

	    public String getTooltip(Object ... parameters) {
	        return BundleManager.getInstance().getMessage(Resource.tooltips, getMessageCode(), parameters);
	    }

	    private ComprestimatorStatus(String status) {
	        this.status = status;
	    }

	    @Override
	    public String toString() {
	        // Lower-casing gives the literal form, such as "no_data", that getEnumFromLiteral
	        // compares against.
	        return status.toLowerCase();
	    }

	    public static ComprestimatorStatus getEnumFromLiteral(String compresstimateStatus) {
	        for (ComprestimatorStatus status : ComprestimatorStatus.values()) {
	            // Comparison ignores case, so "IDLE" and "idle" both give IDLE. Null or unknown
	            // text gives NO_DATA.
	            if (status.toString().equalsIgnoreCase(compresstimateStatus)) {
	                return status;
	            }
	        }
	        return NO_DATA;
	    }
	}
}
