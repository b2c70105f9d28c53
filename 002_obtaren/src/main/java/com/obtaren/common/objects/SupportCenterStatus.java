package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/**
 * Every field is held as the raw string received. Counts, minutes and times are not parsed or
 * formatted here, so callers must convert and handle bad values themselves.
 */
public class SupportCenterStatus extends XIVDefaultObject {
  private static final long serialVersionUID = 12L;

  private String            state;

  private String            connectedSessions;

  private String            timeout;

  private String            module;

  private String            startTime;

  /**
   * Constructor.
   */
  public SupportCenterStatus() {
  }

  /**
   * Gets the state.
   *
   * @return the state
   */
  public String getState() {
    return this.state;
  }

  /**
   * Sets the state.
   *
   * @param state
   *          the state to set
   */
  @Attribute("state")
  public void setState(String state) {
    this.state = state;
  }

  /**
   * Gets the connectedSessions.
   *
   * @return the connectedSessions
   */
  public String getConnectedSessions() {
    return this.connectedSessions;
  }

  /**
   * Sets the connectedSessions.
   *
   * @param connectedSessions
   *          the connectedSessions to set
   */
  @Attribute("connected_support_sessions")
  public void setConnectedSessions(String connectedSessions) {
    // This is a session count kept as text.
    this.connectedSessions = connectedSessions;
  }

  /**
   * Gets the timeout.
   *
   * @return the timeout
   */
  public String getTimeout() {
    return this.timeout;
  }

  /**
   * Sets the timeout.
   *
   * @param timeout
   *          the timeout to set
   */
  @Attribute("minutes_to_timeout")
  public void setTimeout(String timeout) {
    // This is a number of minutes, from minutes_to_timeout, kept as text.
    this.timeout = timeout;
  }

  /**
   * Gets the module.
   *
   * @return the module
   */
  public String getModule() {
    return this.module;
  }

  /**
   * Sets the module.
   *
   * @param module
   *          the module to set
   */
  @Attribute("running_from_module")
  public void setModule(String module) {
    this.module = module;
  }

  /**
   * Gets the startTime.
   *
   * @return the startTime
   */
  public String getStartTime() {
    return this.startTime;
  }

  /**
   * Sets the startTime.
   *
   * @param startTime
   *          the startTime to set
   */
  @Attribute("start_time")
  public void setStartTime(String startTime) {
    // This is stored exactly as received. No time zone formatting is applied.
    this.startTime = startTime;
  }

}
