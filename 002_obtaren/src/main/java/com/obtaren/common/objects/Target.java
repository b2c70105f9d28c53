/*
 * Describes a target as a managed object, with its settings filled in by @Attribute-tagged setters
 * and ordered by name. The "xiv_target" value marks it as mirroring ("yes") or data migration
 * ("no"), and the "scsi_type" value marks it as FC or iSCSI. Three rate attributes are parsed from
 * text into ints.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

import javax.swing.ImageIcon;

public class Target extends XIVMultiDomainManagedObject implements Comparable<Target> {

  private String iSCSIName;

  private String protocol;

  private String type;

  private boolean isConnected;

  private String machineID;

  private int maxInitRate, maxResyncRate, maxSyncJobRate;

  public String getISCSIName() {
    return iSCSIName;
  }

  public String getProtocol() {
    return protocol;
  }

  public String getType() {
    return type;
  }

  /**
   * Both type checks call equals on getType(), so they throw NullPointerException until the type
   * has been set. A type other than "yes" or "no" makes both false.
   */
  public boolean isDataMigration() {
    return (getType().equals("no"));
  }

  public boolean isMirroring() {
    return (getType().equals("yes"));
  }

  /**
   * The literal comes first, so a null protocol gives false instead of throwing.
   */
  public boolean isFC() {
    return ("FC".equals(getProtocol()));
  }

  public boolean isISCSI() {
    return ("iSCSI".equals(getProtocol()));
  }

  public Boolean isConnected() {
    return isConnected;
  }

  public String getMachineID() {
    return machineID;
  }

  @Attribute("iscsi_name")
  public void setISCSIName(String iSCSIName) {
    this.iSCSIName = iSCSIName;
  }

  @Attribute("scsi_type")
  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  @Attribute("xiv_target")
  public void setType(String type) {
    this.type = type;
  }

  @Attribute({"connected", "yes"})
  public void setConnected(Boolean isConnected) {
    // The value is unboxed into the primitive field, so a null argument throws
    // NullPointerException; until this is set the target reads as not connected.
    this.isConnected = isConnected;
  }

  @Attribute("system_id")
  public void setMachineID(String machineID) {
    this.machineID = machineID;
  }

  @Override
  public int compareTo(Target o) {

    // Names compare ignoring case, and a null argument sorts before this target.
    if (o != null) {
      return this.getName().compareToIgnoreCase(o.getName());

    } else {
      return 1;
    }

  }

  @Override
  public ImageIcon getIcon() {
    return null;
  }

  public int getMaxInitRate() {
    return maxInitRate;
  }

  @Attribute("max_initialization_rate")
  public void setMaxInitRate(String maxInitRate) {
    // The text is parsed immediately, so non-numeric text throws NumberFormatException; rates that
    // are never set stay 0.
    this.maxInitRate = Integer.parseInt(maxInitRate);
  }

  public int getMaxResyncRate() {
    return maxResyncRate;
  }

  @Attribute("max_resync_rate")
  public void setMaxResyncRate(String maxResyncRate) {
    this.maxResyncRate = Integer.parseInt(maxResyncRate);
  }

  public int getMaxSyncJobRate() {
    return maxSyncJobRate;
  }

  @Attribute("max_syncjob_rate")
  public void setMaxSyncJobRate(String maxSyncJobRate) {
    this.maxSyncJobRate = Integer.parseInt(maxSyncJobRate);
  }

}
