/*
 * Holds a system's capacity and status figures, filled in through setters tagged with @Attribute
 * names such as "used_capacity_soft" and "machine_id". The capacity attribute arrives as a list of
 * parameter maps. Its first map is handed to the nested Capacity class, which parses each known
 * key into an Integer field. The machine id doubles as the object's unique id, so it has to be set
 * before getUniqueId is called.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.core.common.util.IMsmsParameterValue;

import java.util.List;
import java.util.Map;

public class SystemStatus extends XIVAbstractObject {

  /**
   * The sum evaluates to 12; changing it stops instances serialized with the current value from
   * deserializing.
   */
  private static final long serialVersionUID = 1L + 11L;

  /**
   * Soft, hard, max pool and free capacity figures, each left null when its key is absent from the
   * parameter map.
   */
  public static class Capacity implements java.io.Serializable {

    private Integer soft;
    private Integer hard;
    private Integer maxPoolSize;
    private Integer freeSoft;
    private Integer freeHard;

    /**
     * Each value is cast to String and parsed with Integer.valueOf, so a non-String value throws
     * ClassCastException and text such as "12a" throws NumberFormatException. Keys that are not
     * present keep their field null. Example: a map holding only "hard" -> "500" gives hard 500
     * and the other four fields null.
     */
    public Capacity(Map<String, IMsmsParameterValue> capacityParams) {
      if (capacityParams.containsKey("hard")) {
        this.hard = Integer.valueOf((String) capacityParams.get("hard").getValue());
      }

      if (capacityParams.containsKey("soft")) {
        this.soft = Integer.valueOf((String) capacityParams.get("soft").getValue());
      }

      if (capacityParams.containsKey("max_pool_size")) {
        this.maxPoolSize = Integer.valueOf((String) capacityParams.get("max_pool_size").getValue());
      }

      if (capacityParams.containsKey("free_soft")) {
        this.freeSoft = Integer.valueOf((String) capacityParams.get("free_soft").getValue());
      }

      if (capacityParams.containsKey("free_hard")) {
        this.freeHard = Integer.valueOf((String) capacityParams.get("free_hard").getValue());
      }
    }

    public Integer getSoft() {
      return soft;
    }

    public void setSoft(Integer soft) {
      this.soft = soft;
    }

    public Integer getHard() {
      return hard;
    }

    public void setHard(Integer hard) {
      this.hard = hard;
    }

    public Integer getMaxPoolSize() {
      return maxPoolSize;
    }

    public Integer getFreeSoft() {
      return freeSoft;
    }

    public void setFreeSoft(Integer freeSoft) {
      this.freeSoft = freeSoft;
    }

    public Integer getFreeHard() {
      return freeHard;
    }

    public void setFreeHard(Integer freeHard) {
      this.freeHard = freeHard;
    }

  }

  private Capacity capacity;

  private Integer usedCapacitySoft;

  private Integer usedCapacityHard;

  private Integer lastEventIndex;

  private String maintenanceUrgency;

  private Integer machineId;

  public Integer getUsedCapacitySoft() {
    return usedCapacitySoft;
  }

  @Attribute("used_capacity_soft")
  public void setUsedCapacitySoft(Integer usedCapacitySoft) {
    this.usedCapacitySoft = usedCapacitySoft;
  }

  public Integer getUsedCapacityHard() {
    return usedCapacityHard;
  }

  @Attribute("used_capacity_hard")
  public void setUsedCapacityHard(Integer usedCapacityHard) {
    this.usedCapacityHard = usedCapacityHard;
  }

  public Integer getLastEventIndex() {
    return lastEventIndex;
  }

  @Attribute("last_event_index")
  public void setLastEventIndex(Integer lastEventIndex) {
    this.lastEventIndex = lastEventIndex;
  }

  public Integer getMachineId() {
    return machineId;
  }

  @Attribute("machine_id")
  public void setMachineId(Integer machineId) {
    this.machineId = machineId;
  }

  @Override
  public String getUniqueId() {
    // Requires machineId to have been set; with a null machineId this throws NullPointerException.
    return this.machineId.toString();
  }

  @Attribute("capacity")
  public void setCapapcity(List<Map<String, IMsmsParameterValue>> capacityParams) {
    // Only the first map of the list is used: an empty list throws IndexOutOfBoundsException and
    // any further maps are ignored.
    this.capacity = new Capacity(capacityParams.get(0));
  }

  public void setCapapcity(Capacity capacity) {
    this.capacity = capacity;
  }

  public Capacity getCapapcity() {
    return capacity;
  }

  public String getMaintenanceUrgency() {
    return maintenanceUrgency;
  }

  @Attribute("maintenance_urgency")
  public void setMaintenanceUrgency(String maintenanceUrgency) {
    this.maintenanceUrgency = maintenanceUrgency;
  }

}
