/*
 * Declares the management operations the monitor exposes: adding and removing machines, setting
 * credentials, reading machine names, state beans and summaries, dumping the database to a file
 * and resetting the SSL context.
 */
package com.obtaren.msms.engine;

import com.obtaren.core.state.SystemStateMXBean;

import java.io.IOException;

public interface MsmsMonitorMXBean
{
  SystemStateMXBean[] getManagedMachines();
  void addMachine(String address, String password) throws Exception;
  void addMachines(String addresses) throws Exception;
  void removeMachine(String machineName);
  void removeAllMachines();
  String[] getNames();
  void setUserPassword(String machine, String password);
  long getMachineLoadingInterval();
  void dumpDbIntoFile(String filePath) throws IOException;
  String getMachineIdByAddress(String address);
  String getConnectionSummary();
  String getTargetsSummary();
  String getAllMsmsSystemsAsString();
  void resetSSLContext();
}
