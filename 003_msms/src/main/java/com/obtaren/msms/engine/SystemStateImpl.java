/*
 * Exposes one monitored system's state as a management bean. The constructor looks up the
 * SystemState for a system id in the monitor once, and nearly every getter then forwards to that
 * cached object. queryObjects instead goes back to the monitor to read stored objects of one type
 * for the system's machine id and formats them as text. getCommandFailures copies the failure list
 * while holding its lock.
 */
package com.obtaren.msms.engine;

import com.obtaren.core.state.SystemState;
import com.obtaren.core.state.SystemStateMXBean;
import com.obtaren.msms.db.DbObjectTypeEnum;

public class SystemStateImpl implements SystemStateMXBean {

    private MsmsMonitor msmsMonitor;
    private String systemId;
    /**
     * Resolved once at construction and never refreshed; it stays null when no monitor is given,
     * so the delegating methods need an instance built with a monitor and an id the monitor knows.
     */
    private SystemState sys;

    /**
     * Builds an instance with no monitor and no system, leaving sys null.
     */
    public SystemStateImpl() {
        this(null, null);
    }

    public SystemStateImpl(String systemId, MsmsMonitor msmsMonitor) {
        this.systemId = systemId;
        this.msmsMonitor = msmsMonitor;
        this.sys = msmsMonitor == null ? null : msmsMonitor.getSystem(systemId);
    }

    private SystemState getSystemState() {
        return sys;
    }

    public boolean isFailedLoading() {
        return getSystemState().isFailedLoading();
    }

    public boolean isDisabled() {
        return getSystemState().isDisabled();
    }

    @Override
    public String getManagerAddress() {
        return getSystemState().getManagerAddress();
    }

    public String getSystemStatus() {
        return getSystemState().getSystemStatus();
    }

    @Override
    public int getManagerPort() {
        return getSystemState().getManagerPort();
    }

    public long getUpdateLatency() {
        return getSystemState().getUpdateLatency();
    }

    public long getMillisSinceLastUpdate() {
        return getSystemState().getMillisSinceLastUpdate();
    }

    public void remove() {
        getSystemState().remove();
    }

    public String getSystemLastState() {
        return getSystemState().getSystemLastState();
    }

    public String getUserDisplayMessageText() {
        return getSystemState().getUserDisplayMessageText();
    }

    public String getSystemConnectionStatus() {
        return getSystemState().getSystemConnectionStatus();
    }

    public String getMachineId() {
        return getSystemState().getMachineId();
    }

    @Override
    public long getLoadingStartTime() {
        return getSystemState().getLoadingStartTime();
    }

    @Override
    public long getLoadingEndTime() {
        return getSystemState().getLoadingEndTime();
    }

    public long getLoadingInterval() {
        return getSystemState().getLoadingInterval();
    }

    public int getNGateways() {
        return getSystemState().getNGateways();
    }

    /**
     * Converts the type name with DbObjectTypeEnum.getObjectType, reads that type's objects for
     * this system's machine id and prettifies the resulting map; any exception is printed and its
     * message is returned as the result instead of being thrown.
     */
    public String queryObjects(String objType) {
        try {
            return MsmsMonitor.prettifyMap(msmsMonitor.readObjects(getSystemState().getMachineId(), DbObjectTypeEnum
                    .getObjectType(objType)));
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    public String getLastSuccessfulConnectionAddress() {
        return getSystemState().getLastSuccessfulConnectionAddress();
    }

    /**
     * Locks the shared failure collection so the copy is not taken in the middle of an update by
     * code that also synchronizes on it; the returned array is a snapshot.
     */
    public SystemState.CommandFailure[] getCommandFailures() {
        synchronized (getSystemState().getFailures()) {
            return getSystemState().getFailures().toArray(new SystemState.CommandFailure[0]);
        }
    }

    public void switchActiveManager() {
        getSystemState().switchActiveManager();
    }

    public int getActiveManager() {
        return getSystemState().getActiveManager();
    }
    
    public String getSessionId() {
    	return getSystemState().getSessionID();
    }

    @Override
    public String toString() {
        return super.toString() + " / " + getSystemState();
    }

    /**
     * Returns the enum constant name of the system's monitoring state.
     */
    public String getMonitoringState() {
        return getSystemState().getState().name();
    }
}
