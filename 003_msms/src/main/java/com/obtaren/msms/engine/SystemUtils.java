/*
 * Wraps a MsmsMonitor with operations on managed systems: loading the system configurations,
 * registering each one with a systems manager, and sending pass-through admin commands.
 * doPassThrough turns an AdminCommand into a command line plus session options. runAdminCommand
 * then gets a socket from the command and runs the command on it. It marks the socket as
 * successful on a non-null response, and reports unrecoverable network errors to the monitor
 * before rethrowing.
 */
package com.obtaren.msms.engine;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.XIVProperties;
import com.obtaren.core.communication.ObjectParsingHandler;
import com.obtaren.core.communication.ObjectsManager;
import com.obtaren.core.communication.ResponseErrors;
import com.obtaren.core.communication.socket.SocketSessionCmds;
import com.obtaren.core.communication.socket.UnrecoverableNetworkProblemException;
import com.obtaren.core.state.ISystemStateChangeListener;
import com.obtaren.core.state.SystemConfigurationState;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.ResponseHandler;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

/*
 * Facade class for operations with systems.
 */
public class SystemUtils {

    /**
     * Keys in an AdminCommand's mapMsmsParams that carry the user password and user name read by
     * doPassThrough.
     */
    final static String USER_PASSWORD = "_user_password";
    final static String USER_NAME = "_username";
    Map<String, SystemState> mapSystemStates;
    private MsmsMonitor monitor;

    public SystemUtils(MsmsMonitor monitor) {
        this.monitor = monitor;
    }

    public SystemState getSystem(String machineId) {
        return monitor.getSystem(machineId);
    }

    public void waitForChangesGet(String systemName) throws InterruptedException {
        monitor.waitForChangesGet(systemName);
    }

    /**
     * Sets the system file name, then builds the configuration list into the manager's sysConfs
     * from the properties systems path and that file; the two debug lines log the count before and
     * after loading. Systems are added but not started.
     */
    public void initSystemThreads(MsmsMonitor.SystemsManager systemsManager, ISystemStateChangeListener listener) {
        PrintStream ps = new PrintStream(System.err);
        MsmsMonitor.log.debug("1. Going to start " + monitor.getManagerInstance().getSysConfs().size() + " systems thread");
        monitor.getManagerInstance().setSystemFile("xiv-systems");
        XIVProperties.getInstance();
        XIVProperties.buildSystems(XIVProperties.getInstance().getSystemsPath(),
                monitor.getManagerInstance().getSystemFile(),
                monitor.getManagerInstance().getSysConfs());
        MsmsMonitor.log.debug("2. Going to start " + monitor.getManagerInstance().getSysConfs().size() + " systems thread");

        String backupXML = null;
        addButDontStart(systemsManager, listener);

        // Points standard error at a stream wrapping the one that was in place when the method
        // began.
        System.setErr(ps);
    }

    /**
     * Adds every configuration to the manager with the listener; a configuration that fails is
     * printed and the loop goes on to the next.
     */
    private void addButDontStart(MsmsMonitor.SystemsManager m, ISystemStateChangeListener listener) {
        Iterator<SystemConfigurationState> i;
        i = m.getSysConfs().iterator();
        while (i.hasNext()) {
            SystemConfigurationState sys = i.next();
            try {
                m.addSystem(sys, listener);
            } catch (MsmsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions other than UnrecoverableNetworkProblemException pass through unchanged; a null
     * response is returned without marking the socket.
     */
    private Object runAdminCommand(MsmsMonitor.AdminCommand cmd, String command,
            boolean runWithPassword, String userName, String userPassword, boolean isForTop, String remoteTarget,
            ObjectParsingHandler objectParsingHandler, boolean roundRobin, ResponseHandler<ResponseErrors> responseHandler)
            throws MsmsException {
        SocketSessionCmds socketSessionCmds = getCmdSocket(cmd, roundRobin);
        try {
            Object response = socketSessionCmds.runAdminCommand(command, runWithPassword, userName,
                    userPassword, isForTop, remoteTarget, objectParsingHandler, responseHandler);
            if (response != null) {
                cmd.markSuccessfulCommand(socketSessionCmds);
            }
            return response;
        } catch (UnrecoverableNetworkProblemException unpe) {
            monitor.fireUnrecoverableError(unpe);
            throw unpe.getMsmsException();
        }
    }

    private SocketSessionCmds getCmdSocket(MsmsMonitor.AdminCommand cmd, boolean roundRobin) throws MsmsException {
        return cmd.getSocket(roundRobin);
    }

    /**
     * Builds the command line and options from commandParams and runs it on a socket chosen
     * according to roundRobin; the result is whatever the session returns, possibly null.
     */
    public Object doPassThrough(MsmsMonitor.AdminCommand commandParams, boolean roundRobin, ResponseHandler<ResponseErrors> responseHandler)
            throws MsmsException {
        String command = commandParams.action;
        boolean runWithPassword = false;
        String userPassword = "";
        String userName = "";
        boolean isForTop = false;
        String remoteTarget = null;
        ObjectParsingHandler objectParsingHandler = null;

        // Appends each system parameter as key=value after the action, in the map's iteration
        // order; for example, action cmd with {a=1, b=2} becomes "cmd a=1 b=2".
        if (commandParams.mapSystemParams != null) {
            for (Iterator<Map.Entry<String, String>> iterSystemParams = commandParams.mapSystemParams.entrySet().iterator(); iterSystemParams
                    .hasNext();) {
                Map.Entry<String, String> entry = iterSystemParams.next();
                command += " " + entry.getKey() + "=" + entry.getValue();
            }
        }

        // mapMsmsParams is not null-checked, so it must be present; each option below is read only
        // if its key exists, and otherwise the defaults above are kept.
        if (commandParams.mapMsmsParams.containsKey("runWithPassword")) {
            runWithPassword = Boolean.valueOf(commandParams.mapMsmsParams.get("runWithPassword"));
        }

        if (commandParams.mapMsmsParams.containsKey(USER_PASSWORD)) {
            userPassword = commandParams.mapMsmsParams.get(USER_PASSWORD);
        }

        if (commandParams.mapMsmsParams.containsKey(USER_NAME)) {
            userName = commandParams.mapMsmsParams.get(USER_NAME);
        }

        runWithPassword = true;

        if (commandParams.mapMsmsParams.containsKey("isForTop")) {
            isForTop = Boolean.valueOf(commandParams.mapMsmsParams.get("isForTop"));
        }

        if (commandParams.mapMsmsParams.containsKey("remote_target")) {
            remoteTarget = commandParams.mapMsmsParams.get("remote_target");
        }

        // When a database object type is set, responses are parsed into objects with attribute
        // names included.
        if (commandParams.dbObjectType != null)
        {
            ObjectsManager.ObjectTypeEnum objectTypeEnum = ObjectsManager.ObjectTypeEnum.VOLUME;
            try {
                // The type comes from the objectType entry, upper-cased, so "volume" gives VOLUME;
                // a missing key or an unknown name is printed and VOLUME is kept.
                objectTypeEnum = ObjectsManager.ObjectTypeEnum.valueOf(commandParams.mapMsmsParams.get("objectType").toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
            objectParsingHandler = new ObjectParsingHandler(monitor.getManagerInstance().getSystem(commandParams.machineName),
                    objectTypeEnum);
            objectParsingHandler.setIncludeAttributesNames(true);
        }

        Object responseDoc = null;
        responseDoc = runAdminCommand(commandParams, command, runWithPassword, userName, userPassword, isForTop, remoteTarget,
                objectParsingHandler, roundRobin, responseHandler);
        return responseDoc;
    }
}
