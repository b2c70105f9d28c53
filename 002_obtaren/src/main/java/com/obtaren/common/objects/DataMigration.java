/*
 * Holds the synchronization data of one data migration from a local volume to a target, filled
 * through @Attribute-annotated setters whose annotation values name the incoming fields, such as
 * local_volume_name, sync_state and VOLUME.size. The sync_state and sync_type setters turn text
 * literals into enum values instead of storing the raw strings. The local volume name is also
 * stored as the inherited object name. It serves as the presentation value, the toString result
 * and the text that search matches against. Getters return what the setters stored, so any field
 * never supplied stays null.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.util.regex.Pattern;

public class DataMigration extends XIVDomainManagedObject
{
    private static final long serialVersionUID = 12L;

    private String localIndex;
    private String localName;
    private Integer remoteLUN;
    private Mirror.SyncStatus status;
    private Integer progress;
    private Long timeLeft;
    private Long sizeLeft;

    /**
     * Null when the sync_type literal matches no SyncType constant.
     */
    private SyncType type;
    private Boolean isActive;
    private Boolean isLinked;
    private String operational;

    private String targetIndex;
    private String targetName;

    private String creator;

    // Local volume information
    private Double size;
    private Double usedCapacity;
    private Long sizeInBlocks;
    private Long usedCapacityMiB;
    private String poolName;
    private Integer serialNumber;
    private String localObjectCreator;

    public String getLocalIndex()
    {
        return this.localIndex;
    }

    public String getLocalName()
    {
        return this.localName;
    }

    public Integer getRemoteLUN()
    {
        return this.remoteLUN;
    }

    public Mirror.SyncStatus getStatus()
    {
        return this.status;
    }

    public Integer getProgress()
    {
        return this.progress;
    }

    public Long getTimeLeft()
    {
        return this.timeLeft;
    }

    public Long getSizeLeft()
    {
        return this.sizeLeft;
    }

    public SyncType getType()
    {
        return this.type;
    }

    public Boolean isActive()
    {
        return this.isActive;
    }

    public Boolean isLinked()
    {
        return this.isLinked;
    }

    public String getOperational()
    {
        return this.operational;
    }

    public String getTargetIndex()
    {
        return this.targetIndex;
    }

    public String getTargetName()
    {
        return this.targetName;
    }

    public String getCreator()
    {
        return this.creator;
    }

    @Attribute(value = "local_volume_id")
    public void setLocalIndex(String localIndex)
    {
        this.localIndex = localIndex;
    }

    @Attribute(value = "local_volume_name")
    public void setLocalName(String localName)
    {
        this.localName = localName;
        // Keeps the inherited name in step with the local volume name, so code that reads the
        // generic name sees the same value as getLocalName.
        setName(localName);
    }

    @Attribute(value = "remote_volume_lun")
    public void setRemoteLUN(Integer remoteLUN)
    {
        this.remoteLUN = remoteLUN;
    }

    @Attribute(value = "sync_state")
    public void setStatus(String status)
    {
        this.status = Mirror.SyncStatus.getEnumFromLiteral(status);
    }

    @Attribute(value = "sync_progress")
    public void setProgress(Integer progress)
    {
        this.progress = progress;
    }

    @Attribute(value = "estimated_sync_time")
    public void setTimeLeft(Long timeLeft)
    {
        this.timeLeft = timeLeft;
    }

    @Attribute(value = "size_to_synchronize")
    public void setSizeLeft(Long sizeLeft)
    {
        this.sizeLeft = sizeLeft;
    }

    @Attribute(value = "sync_type")
    public void setType(String type)
    {
        // Unknown or null literals give a null type, because equalsIgnoreCase(null) is false for
        // every constant.
        this.type = SyncType.getEnumFromLiteral(type);
    }

    @Attribute(value = {"active","yes"})
    public void setIsActive(Boolean isActive)
    {
        this.isActive = isActive;
    }

    @Attribute(value = {"connected","yes"})
    public void setIsLinked(Boolean isLinked)
    {
        this.isLinked = isLinked;
    }

    @Attribute(value = "operational")
    public void setOperational(String operational)
    {
        this.operational = operational;
    }

    @Attribute(value = "target_id")
    public void setTargetIndex(String targetIndex)
    {
        this.targetIndex = targetIndex;
    }

    @Attribute(value = "target_name")
    public void setTargetName(String targetName)
    {
        this.targetName = targetName;
    }

    @Attribute(value = "creator")
    public void setCreator(String creator)
    {
        this.creator = creator;
    }

    /**
     * @see com.obtaren.common.objects.XIVDomainManagedObject#getPresentationValue()
     */
    @Override
    public String getPresentationValue()
    {
        // Same value as toString, so lists and text output show the local volume name.
        return getLocalName();
    }

    /**
     * @see com.obtaren.common.objects.XIVDomainManagedObject#search(String)
     */
    @Override
    public boolean search(String searchFor)
    {
        // Pattern.quote makes regex characters in the query literal, and find() matches anywhere
        // in the name, ignoring case; for example, "VOL" matches "my_vol_1".
        return java.util.regex.Pattern.compile(Pattern.quote(searchFor), Pattern.CASE_INSENSITIVE).matcher(getLocalName()).find();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return getLocalName();
    }

    public enum SyncType
    {
        /**
         * The first argument is the literal matched during parsing; the second is a localized
         * label, looked up once when the enum class is first initialized.
         */
        DATA_MIGRATION_UPDATE_SOURCE("Data Migration Update Source", BundleManager.getInstance().getMessage(Resource.labels, "DATA_MIGRATION_UPDATE_SOURCE")),
        DATA_MIGRATION("Data Migration", BundleManager.getInstance().getMessage(Resource.labels, "DATA_MIGRATION"));

        String name;
        String displayName;

        SyncType(String name, String displayName)
        {
            this.name = name;
            this.displayName = displayName;
        }

        public String getDisplayName()
        {
            return this.displayName;
        }

        /**
         * Returns the literal rather than the constant name, so parsing matches "Data Migration"
         * but not "DATA_MIGRATION".
         */
        @Override
        public String toString()
        {
            return name;
        }

        /**
         * Scans the constants in declaration order and returns the first whose literal equals the
         * input ignoring case; for example, "data migration update source" gives
         * DATA_MIGRATION_UPDATE_SOURCE, and no partial matches are accepted.
         */
        public static SyncType getEnumFromLiteral(String syncType)
        {
            for (SyncType type : SyncType.values())
            {
                if (type.toString().equalsIgnoreCase(syncType)) {
                    return type;
                }
            }
            return null;
        }
    }

    public Double getSize()
    {
        return size;
    }

    @Attribute("VOLUME.size")
    public void setSize(Double size)
    {
        this.size = size;
    }

    public Double getUsedCapacity()
    {
        return usedCapacity;
    }

    @Attribute("VOLUME.used_capacity")
    public void setUsedCapacity(Double usedCapacity)
    {
        this.usedCapacity = usedCapacity;
    }

    public Long getSizeInBlocks()
    {
        return sizeInBlocks;
    }

    /**
     * Filled from the VOLUME.capacity attribute, not VOLUME.size, and stored as a block count next
     * to the Double size.
     */
    @Attribute("VOLUME.capacity")
    public void setSizeInBlocks(Long blockSize)
    {
        this.sizeInBlocks = blockSize;
    }

    public Long getUsedCapacityMiB()
    {
        return usedCapacityMiB;
    }

    /**
     * Holds the used capacity from its own MiB attribute, kept apart from the Double used capacity
     * above.
     */
    @Attribute("VOLUME.used_capacity_MiB")
    public void setUsedCapacityMiB(Long usedCapacityMiB)
    {
        this.usedCapacityMiB = usedCapacityMiB;
    }

    public String getPoolName()
    {
        return poolName;
    }

    @Attribute("VOLUME.pool_name")
    public void setPoolName(String poolName)
    {
        this.poolName = poolName;
    }

    public Integer getSerialNumber()
    {
        return serialNumber;
    }

    @Attribute("VOLUME.serial")
    public void setSerialNumber(Integer serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getLocalObjectCreator()
    {
        return localObjectCreator;
    }

    /**
     * Holds the creator of the local volume, separate from the migration creator stored by
     * setCreator.
     */
    @Attribute("VOLUME.creator")
    public void setLocalObjectCreator(String creator)
    {
        this.localObjectCreator = creator;
    }
}
