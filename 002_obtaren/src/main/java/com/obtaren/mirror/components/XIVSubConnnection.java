package com.obtaren.mirror.components;

/**
 * One line of an XIVConnection: a link from a module of one machine to a module of the other
 * machine, in one direction, that is either up or down.
 */
public class XIVSubConnnection {

  private final String fromMachineName;
  private final int localModule;
  private final int remoteModule;
  private final boolean up;

  /**
   * @param fromMachineName the machine the link goes from
   * @param localModule the module of the link on the from machine
   * @param remoteModule the module of the link on the other machine
   * @param up whether the link is up
   */
  public XIVSubConnnection(String fromMachineName, int localModule, int remoteModule, boolean up) {
    this.fromMachineName = fromMachineName;
    this.localModule = localModule;
    this.remoteModule = remoteModule;
    this.up = up;
  }

  public String getFromMachineName() {
    return fromMachineName;
  }

  public int getLocalModule() {
    return localModule;
  }

  public int getRemoteModule() {
    return remoteModule;
  }

  public boolean isUp() {
    return up;
  }
}
