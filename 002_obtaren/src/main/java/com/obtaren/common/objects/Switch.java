/*
 * Models a switch whose two power-supply slots are filled either by AC/DC or by PS1/PS2
 * attributes. Each setter records the state and a matching display label together. The reported
 * status lets the management status override an OK status. A readable label comes from the
 * component id.
 */
package com.obtaren.common.objects;

import com.obtaren.common.Constants;
import com.obtaren.common.objects.annotation.Attribute;

public class Switch extends XIVHardwareObject {

  private static final long serialVersionUID = 1L;

  private String            number;

  private String            supplier1;

  private String            supplier2;

  private String            label1;

  private String            label2;

  private String            managementStatus;

  public Switch() {
    // empty constructor
  }

  /**
   * Example: when super returns "OK" and a management status is set, that management status is
   * returned. A non-OK status from super, or an unset management status, passes the super value
   * through unchanged.
   */
  @Override
  public String getStatus() {
    String status = super.getStatus();
    if ("OK".equals(status) &&
        this.managementStatus != null) {
      return (this.managementStatus);
    } else {
      return (status);
    }
  }

  public String getNumber() {
    return this.number;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public String getSupplier1() {
    return this.supplier1;
  }

  public String getSupplier2() {
    return this.supplier2;
  }

  /**
   * Slot 1 is shared with setPS1State, so the last call decides both the state and its label.
   */
  @Attribute("ac_power_state")
  public void setACState(String state) {
    this.supplier1 = state;
    this.label1 = Constants.M_SWITCH_AC;
  }

  @Attribute("dc_power_state")
  public void setDCState(String state) {
    this.supplier2 = state;
    this.label2 = Constants.M_SWITCH_DC;
  }

  @Attribute("ps1")
  public void setPS1State(String state) {
    this.supplier1 = state;
    this.label1 = Constants.M_SWITCH_PS1;
  }

  @Attribute("ps2")
  public void setPS2State(String state) {
    this.supplier2 = state;
    this.label2 = Constants.M_SWITCH_PS2;
  }

  /**
   * Takes the second colon-separated part and turns underscores into spaces, so "a:Top_Switch:b"
   * gives "Top Switch". An id without a colon throws ArrayIndexOutOfBoundsException.
   */
  public String getLabel() {
    String label = getComponentID().split(":")[1];
    label = label.replace('_', ' ');
    return label;
  }

  public String getPower1Label() {
    return this.label1;
  }

  public String getPower2Label() {
    return this.label2;
  }

  public String getManagementStatus() {
    return this.managementStatus;
  }

  @Attribute("sw_mgmt_status")
  public void setManagementStatus(String managementStatus) {
    this.managementStatus = managementStatus;
  }

}
