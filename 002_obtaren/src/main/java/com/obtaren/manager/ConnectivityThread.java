/*
 * Keeps a regularly refreshed snapshot of the remote ports of connected systems: IP interfaces and
 * FC ports grouped per system, plus a lookup from each port's address or WWPN string to its
 * system. The single shared instance is started once through start(), and each timer tick calls
 * loadMaps, which builds a fresh Result and publishes it by replacing lastResult. Callers of
 * getLastResult therefore see either a complete snapshot or, until the first tick succeeds, null.
 * getRemotePortMaps builds the same structure on demand from cached objects instead of querying
 * servers.
 */
package com.obtaren.manager;

import com.obtaren.XIVProperties;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.state.SystemState;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class ConnectivityThread extends TimerTask {

    private static final Logger log = Logger.getLogger(ConnectivityThread.class);

    Timer timer = new Timer("ConnectivityTimer");

    /**
     * Volatile because the timer thread writes it and other threads read it; each Result is fully
     * filled before it is assigned, so readers never see one half-built.
     */
    volatile Result lastResult;

    private ConnectivityThread() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final ConnectivityThread INSTANCE = new ConnectivityThread();
    }

    /**
     * The first run starts at once (delay 0), then repeats every interval milliseconds; a
     * TimerTask can be scheduled only once, so a second call throws IllegalStateException.
     */
    public void start() {
        int interval = getInterval(3000); // 3 seconds is the default
        timer.schedule(this, 0, interval);
    }

    /**
     * A property of "5000" returns 5000; a missing or non-numeric value makes parseInt throw
     * NumberFormatException, which is logged, and the passed default is returned. No range check
     * is done, and Timer.schedule rejects a period of zero or less.
     */
    public int getInterval(int defaultInterval) {
        String connIntervalProp = XIVProperties.getInstance().getProperty("connectivityInterval");
        try {
            defaultInterval = Integer.parseInt(connIntervalProp);
        } catch (NumberFormatException e) {
            log.error("could not set connectivity interval", e);
        }
        return defaultInterval;
    }

    public static ConnectivityThread getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void run() {
        // Catching every Exception keeps it from reaching the Timer thread, which would cancel the
        // timer and stop all later refreshes; after a failure lastResult keeps the previous
        // snapshot.
        try {
            loadMaps();
        } catch (Exception e) {
            log.error("failed to get connectivity maps", e);
        }
    }

    /**
     * Fields are package-private and set only before the Result is published; the getters return
     * the maps themselves.
     */
    public static class Result {
        HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheFc;
        HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheScsi;
        Map<String, SystemState> remotePortToSystemMap;

        public HashMap<SystemState, Collection<XIVAbstractObject>> getRemotePortsPerSystemCacheFc() {
            return remotePortsPerSystemCacheFc;
        }

        public HashMap<SystemState, Collection<XIVAbstractObject>> getRemotePortsPerSystemCacheScsi() {
            return remotePortsPerSystemCacheScsi;
        }

        public Map<String, SystemState> getRemotePortToSystemMap() {
            return remotePortToSystemMap;
        }

    }

    public Result getLastResult() {
        return lastResult;
    }

    private void loadMaps() {
        Result newResult = new Result();

        HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheFc = new HashMap<SystemState, Collection<XIVAbstractObject>>();
        HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheScsi = new HashMap<SystemState, Collection<XIVAbstractObject>>();

        Map<String, SystemState> remotePortToSystem = createRemotePortToSystemMap(remotePortsPerSystemCacheFc,
                remotePortsPerSystemCacheScsi);

        newResult.remotePortsPerSystemCacheFc = remotePortsPerSystemCacheFc;
        newResult.remotePortsPerSystemCacheScsi = remotePortsPerSystemCacheScsi;
        newResult.remotePortToSystemMap = remotePortToSystem;

        // A single reference write publishes all three maps together.
        lastResult = newResult;
    }

    /**
     * Fills the two passed maps as a side effect and returns the address lookup. Systems that are
     * not connected are skipped. An IP interface with no address stays in its system's collection
     * but gets no lookup entry. If two systems report the same address or WWPN, the system with
     * the higher index wins, because its put comes later. A null collection leaves that system out
     * of the matching per-system map.
     */
    private Map<String, SystemState> createRemotePortToSystemMap(
            Map<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheFc,
            HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheScsi) {
        Map<String, SystemState> remotePortToSystem = new HashMap<String, SystemState>();

        int systemsAmount = SystemsManager.getInstance().getSystemsAmount();

        SystemState system;
        for (int i = 0; i < systemsAmount; i++) {
            system = SystemsManager.getInstance().getSystem(i);

            if (!system.isConnected()) {
                continue;
            }

            Collection<XIVAbstractObject> ipInterfaces = ObjectsManager.getInstance().getObjectsFromServer(system,
                    ObjectsManager.ObjectType.IP_INTERFACE, null);
            if (ipInterfaces != null) {
                for (XIVAbstractObject ip : ipInterfaces) {
                    if (((IPInterface) ip).getIpAddress() != null) {
                        remotePortToSystem.put(((IPInterface) ip).getIpAddress().toString(), system);
                    }
                }
                remotePortsPerSystemCacheScsi.put(system, ipInterfaces);
            }

            Collection<XIVAbstractObject> fcPorts = ObjectsManager.getInstance().getObjectsFromServer(system,
                    ObjectsManager.ObjectType.FC_PORT, null);
            if (fcPorts != null) {
                for (XIVAbstractObject fcPort : fcPorts) {
                    remotePortToSystem.put(((FCPort) fcPort).getWWPN().toString(), system);
                }
                remotePortsPerSystemCacheFc.put(system, fcPorts);
            }
        }
        return remotePortToSystem;
    }

    /**
     * Runs on the caller's thread and leaves lastResult untouched. It includes any system whose
     * cached data is available, whether or not it is connected, so its contents can differ from
     * the timer's snapshot.
     */
    public static Result getRemotePortMaps() {
        Result newResult = new Result();

        HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheFc = new HashMap<SystemState, Collection<XIVAbstractObject>>();
        HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheScsi = new HashMap<SystemState, Collection<XIVAbstractObject>>();

        Map<String, SystemState> remotePortToSystem = new HashMap<String, SystemState>();

        int systemsAmount = SystemsManager.getInstance().getSystemsAmount();

        SystemState system;
        for (int i = 0; i < systemsAmount; i++) {
            system = SystemsManager.getInstance().getSystem(i);

            if (system.isCachedDataAvailable()) {
                Collection<XIVAbstractObject> ipInterfaces = ObjectsManager.getInstance().getObjectsByType(system,
                        ObjectsManager.ObjectType.IP_INTERFACE);

                if (ipInterfaces != null) {
                    for (XIVAbstractObject ip : ipInterfaces) {
                        if (((IPInterface) ip).getIpAddress() != null) {
                            remotePortToSystem.put(((IPInterface) ip).getIpAddress().toString(), system);
                        }
                    }
                    remotePortsPerSystemCacheScsi.put(system, ipInterfaces);
                }

                Collection<XIVAbstractObject> fcPorts = ObjectsManager.getInstance().getObjectsByType(system,
                        ObjectsManager.ObjectType.FC_PORT);
                if (fcPorts != null) {
                    for (XIVAbstractObject fcPort : fcPorts) {
                        remotePortToSystem.put(((FCPort) fcPort).getWWPN().toString(), system);
                    }
                    remotePortsPerSystemCacheFc.put(system, fcPorts);
                }
            }
        }

        newResult.remotePortsPerSystemCacheFc = remotePortsPerSystemCacheFc;
        newResult.remotePortsPerSystemCacheScsi = remotePortsPerSystemCacheScsi;
        newResult.remotePortToSystemMap = remotePortToSystem;

        return newResult;
    }
}
