package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/**
 * Address, port and priority are all kept as the strings received. Nothing here parses or
 * range-checks them, so a bad port is only caught by whoever uses it.
 */
public class SupportCenter extends XIVLogicalObject {

  private static final long serialVersionUID = 12L;

  private String            address;

  private String            port;

  private String            priority;

  /**
   * Constructor.
   */
  public SupportCenter() {
  }

  /**
   * Gets the address.
   *
   * @return the address
   */
  public String getAddress() {
    return this.address;
  }

  /**
   * Sets the address.
   *
   * @param address
   *          the address to set
   */
  @Attribute("address")
  public void setAddress(String address) {
    this.address = address;
  }

  /**
   * Gets the port.
   *
   * @return the port
   */
  public String getPort() {
    return this.port;
  }

  /**
   * Sets the port.
   *
   * @param port
   *          the port to set
   */
  @Attribute("port")
  public void setPort(String port) {
    this.port = port;
  }

  /**
   * Gets the priority.
   *
   * @return the priority
   */
  public String getPriority() {
    return this.priority;
  }

  /**
   * Sets the priority.
   *
   * @param priority
   *          the priority to set
   */
  @Attribute("priority")
  public void setPriority(String priority) {
    this.priority = priority;
  }

}
