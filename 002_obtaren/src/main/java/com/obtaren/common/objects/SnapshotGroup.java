/*
 * Holds the attributes of one snapshot group. Every setter carries an @Attribute key, and the
 * getters hand the stored values back. Identity rests on the name alone: getUniqueId returns it
 * and equals compares it. The creation time is kept as the raw string and is reformatted on every
 * read through SnapshotsUtil. Two setters write the consistency group id and two write the
 * descriptor, so whichever runs last wins.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.snapshot.SnapshotsUtil;

public class SnapshotGroup extends XIVDomainManagedObject {
  private String         consistencyGroupId;
  private Long           cscgId;
  private Long           cssgId;
  private String         cscgName;
  private String         cssgName;
  private String         consistencyGroupName;
  private String         poolName;
  private Integer        deletePriority;
  private Boolean        isLocked;
  private Boolean        isModified;
  private String         createdTime;
  private String         snapshotOf;
  private String         descriptor;

  public String getConsistencyGroupName() {
    return this.consistencyGroupName;
  }

  public Integer getDeletePriority() {
    return this.deletePriority;
  }

  /**
   * Returns the wrapper, so the result is null while unset; unboxing it straight into a boolean
   * would then throw a NullPointerException.
   */
  public Boolean isLocked() {
    return this.isLocked;
  }

  public Boolean isModified() {
    return this.isModified;
  }

  /**
   * Formats on each call rather than caching, so a later setCreatedTime shows up at once; the
   * timezone variant also passes the owner system state.
   */
  public String getCreatedTime() {
    return SnapshotsUtil.formatTimes(this.createdTime, false);
  }

  public String getCreatedTimeForTimezone(boolean isGUITime) {
    return SnapshotsUtil.formatTimes(getOwnerSystemState(), this.createdTime,
        isGUITime);
  }

  @Attribute("cg")
  public void setConsistencyGroupName(String str) {
    this.consistencyGroupName = str;
  }

  @Attribute("delete_priority")
  public void setDeletePriority(Integer priority) {
    this.deletePriority = priority;
  }

  @Attribute({
      "locked",
      "yes" })
  public void setIsLocked(Boolean locked) {
    this.isLocked = locked;
  }

  @Attribute({
      "modified",
      "yes" })
  public void setIsModified(Boolean modified) {
    this.isModified = modified;
  }

  /**
   * This time is stored as set on the XIV; it is formatted when returned
   * from this object.
   *
   * @param time
   *          the time
   */
  @Attribute("snapshot_time")
  public void setCreatedTime(String time) {
    this.createdTime = time;
  }

  public String getSnapshotOf() {
    return this.snapshotOf;
  }

  @Attribute("sg_snapshot_of")
  public void setSnapshotOf(String snapshotOf) {
    this.snapshotOf = snapshotOf;
  }

  @Override
  public String getUniqueId() {
    return getName();
  }

  public String getPoolName() {
    return this.poolName;
  }

  @Attribute("pool_name")
  public void setPoolName(String poolName) {
    this.poolName = poolName;
  }

  @Override
  public boolean equals(Object obj) {
    // The instanceof test also rejects null, so equals(null) returns false instead of throwing.
    if (!(obj instanceof SnapshotGroup)) {
      return false;
    }

    // Requires this group's name to be non-null; names are compared case-sensitively, and no other
    // field takes part.
    return this.getName().equals(((SnapshotGroup) obj).getName());
  }

  public String getConsistencyGroupId() {
    return this.consistencyGroupId;
  }

  @Attribute("PARENT_PRIMARY_KEY")
  public void setConsistencyGroupId(String s) {
    this.consistencyGroupId = s;
  }

  @Attribute("cg_id")
  public void setConsistencyGroupIdXCGRequest(String s) {
    this.consistencyGroupId = s;
  }

  public Long getCSCGId() {
    return this.cscgId;
  }

  @Attribute("cscg_id")
  public void setCscgId(Long s) {
    this.cscgId = s;
  }

  public Long getCSSGId() {
    return this.cssgId;
  }

  @Attribute("cssg_id")
  public void setCssgId(Long s) {
    this.cssgId = s;
  }

  public String getCscgName() {
    return this.cscgName;
  }

  @Attribute("CSSG_CSCG_NAME_ATTR")
  public void setCscgName(String s) {
    this.cscgName = s;
  }

  public String getCssgName() {
    return this.cssgName;
  }

  @Attribute("CROSS_SYSTEM_SG_NAME_ATTR")
  public void setCssgName(String s) {
    this.cssgName = s;
  }

  public String getDescriptor() {
    return this.descriptor;
  }

  @Attribute("snap_group_descriptor")
  public void setDescriptor(String descriptor) {
    this.descriptor = descriptor;
  }

  /**
   * Uses the same key and field as setDescriptor, so a customized id and a descriptor cannot be
   * told apart once stored.
   */
  @Attribute("snap_group_descriptor")
  public void setCustomizedId(String customId) {
    this.descriptor = customId;
  }

  /**
   * True whenever either descriptor setter stored a value that Util.isEmpty does not treat as
   * empty.
   */
  public boolean hasCustomizedId() {
    return !Util.isEmpty(this.descriptor);
  }
}
