package com.obtaren.host;

import com.obtaren.state.XIVState;

/**
 * Host port operations of the hosts frame, on the current system.
 */
public class HostsOperations {

    /**
     * Removes a port from its host on the current system.
     *
     * @param portName the port's FC address or iSCSI name
     * @param portType the port type, which picks the command field
     * @param hostName the host that owns the port
     * @param hostsFrame the frame the command is run for
     * @return true when the remove was run
     */
    public static boolean removePortFromHost(String portName, String portType, String hostName, HostsFrame hostsFrame) {
        return HostsUtils.removePortFromHost(XIVState.getCurrentSystem(), portName, portType, hostName, hostsFrame);
    }

    /**
     * Adds a port to a host on the current system.
     *
     * @param hostName the host to add the port to
     * @param portName the port's FC address or iSCSI name
     * @param portField the port type, or the command field itself when detField is false
     * @param detField true when portField is a port type that picks the command field
     * @param hostsFrame the frame the command is run for
     * @return true when the command succeeded
     */
    public static boolean addPortToHost(String hostName, String portName, String portField, boolean detField, HostsFrame hostsFrame) {
        return HostsUtils.addPortToHost(XIVState.getCurrentSystem(), hostName, portName, portField, detField, hostsFrame);
    }
}
