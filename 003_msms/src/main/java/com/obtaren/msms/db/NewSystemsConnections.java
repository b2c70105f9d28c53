/*
 * Builds a connectivity summary for each pair of machines from stored connection, port and target
 * records. getOneWayMirroringConnections turns each connection whose target has xiv_target set to
 * yes into a local and a remote physical device. It groups these under a "local~remote" machine
 * key. findSymmetricConnections folds the one-way groups into a sorted two-way map flagged with
 * is_mirroring_possible. findRedundantConnections then reads that flag to add is_multipath, so it
 * must run second. The previous connectivity summary is passed with the new map to
 * dropOldSummaryRows, and each two-way entry is then written as a systems-summary row.
 */
package com.obtaren.msms.db;

import com.obtaren.msms.ParsingUtils;
import com.obtaren.msms.db.cassandra.dsl.DbException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class NewSystemsConnections extends SystemSummaryAddOn {

    /**
     * The subtype given to the base class is the same string used to name the rows that
     * recordConnectionSummary writes.
     */
    public NewSystemsConnections(DBUtils.IRecordsHandler recordsHandler) {
        super(recordsHandler, CONNECTIVITY_SUBTYPE);
    }

    private static final Logger log = Logger.getLogger(NewSystemsConnections.class);
    private static final String CONNECTIVITY_SUBTYPE = "connectivity";

    /**
     * One observed link from a local device to a remote device. up is true only when the record's
     * up field is exactly "yes", and protocol holds the target's scsi_type.
     */
    static class ConnectionParams {

        boolean up;
        PhysicalDevice remote;
        PhysicalDevice local;
        String protocol;
    }

    /**
     * A machine and module pair. compareTo orders by machineId and then by module, and equals and
     * hashCode use both fields, so two ports on the same module of one machine count as the same
     * device.
     */
    static class PhysicalDevice implements Comparable<PhysicalDevice> {

        public PhysicalDevice(String machineId, String module) {
            super();
            this.machineId = machineId;
            this.module = module;
        }
        String machineId;
        String module;

        /**
         * This "machine[module]" text is what countLocal and countRemote collect to tell devices
         * apart.
         */
        public String toString() {
            return machineId + "[" + module + "]";
        }

        public int compareTo(PhysicalDevice o) {
            int a = machineId.compareTo(o.machineId);
            if (a != 0) {
                return a;
            }
            return module.compareTo(o.module);
        }

        @Override
        public boolean equals(Object obj) {
            PhysicalDevice other;
            if (obj == null || !(obj instanceof PhysicalDevice)) {
                return false;
            }
            other = (PhysicalDevice) obj;
            return this.machineId.equals(other.machineId) && this.module.equals(other.module);
        }

        @Override
        public int hashCode() {
            return machineId.hashCode() ^ module.hashCode();
        }
    }

    /**
     * Returns the two-way map as text. Because that map is a TreeMap, the machine pairs appear in
     * key order.
     */
    public String updateConnectionSummary() throws DbException {
        Map<String, Collection<ConnectionParams>> oneway = getOneWayMirroringConnections();
        /*
         * Connections are not assumed to be mirrored, so the symmetry of each
         * connection is checked explicitly.
         */
        Map<String, Map<String, String>> twoWay = new TreeMap<String, Map<String, String>>();
        findSymmetricConnections(oneway, twoWay);
        /*
         * A connection is multipath when, in both directions, more than one distinct
         * local and more than one distinct remote device are up.
         */
        findRedundantConnections(oneway, twoWay);
        // The previous summary is read and handed to dropOldSummaryRows before
        // recordConnectionSummary adds the new rows.
        Map<String, Map<String, String>> previousConnectionSummary = getPrevSubTypeSummary();
        dropOldConnections(previousConnectionSummary, twoWay);
        recordConnectionSummary(twoWay);
        return twoWay.toString();
    }

    private void dropOldConnections(Map<String, Map<String, String>> previousConnectionSummary, Map<String, Map<String, String>> twoway) throws DbException {
        dropOldSummaryRows(previousConnectionSummary, twoway);
    }

    private void recordConnectionSummary(Map<String, Map<String, String>> twoway) throws DbException {
        for (String key : twoway.keySet()) {
            // Splitting a key such as "A~B" gives the first and second machine ids for the row.
            // The entry name is built from the key and the connectivity subtype, and the row key
            // is empty.
            String[] endpoints = getConnectionEndpoints(key);
            recordsHandler.addElement(getConnectionSummary(endpoints[0], endpoints[1], twoway.get(key)), DbObjectTypeEnum.SYSTEMS_SUMMARY.getDBName(),
                    ParsingUtils.getSystemSummaryEntryName(key, CONNECTIVITY_SUBTYPE), "", System.currentTimeMillis());
        }
    }

    /**
     * Keeps both endpoints, the protocol and the two flags. A flag missing from attrs is stored as
     * null.
     */
    private Map<String, String> getConnectionSummary(String firstMachine, String secondMachine, Map<String, String> attrs) {
        Map<String, String> connectionSummary = new HashMap<String, String>();
        connectionSummary.put("first_machine_id", firstMachine);
        connectionSummary.put("second_machine_id", secondMachine);
        connectionSummary.put("protocol", attrs.get("protocol"));
        connectionSummary.put("is_mirroring_possible", attrs.get("is_mirroring_possible"));
        connectionSummary.put("is_multipath", attrs.get("is_multipath"));
        return connectionSummary;
    }

    /**
     * Only entries with mirroring possible were built from a key whose reverse exists, so way1 and
     * way2 are non-null there; every other entry gets is_multipath false. Example: A~B has up
     * links A[1]->B[4] and A[2]->B[5], and B~A has B[4]->A[1] and B[5]->A[2]. All four counts are
     * 2, so is_multipath is true. Losing either up link in one direction drops a count to 1 and
     * gives false.
     */
    private static void findRedundantConnections(Map<String, Collection<ConnectionParams>> oneway, Map<String, Map<String, String>> twoway) {
        for (String key : twoway.keySet()) {
            boolean multipath = false;
            if (twoway.get(key).get("is_mirroring_possible").equals("true")) {
                String[] endpoints = getConnectionEndpoints(key);
                String reverse = makeReverseKey(endpoints[0], endpoints[1]);
                Collection<ConnectionParams> way1 = oneway.get(key);
                Collection<ConnectionParams> way2 = oneway.get(reverse);
                int redundantLocalInitiator = countLocal(way1);
                int redundantRemoteInitiator = countLocal(way2);
                int redundantLocalTarget = countRemote(way1);
                int redundantRemoteTarget = countRemote(way2);
                multipath = (redundantLocalInitiator > 1 && redundantLocalTarget > 1 && redundantRemoteInitiator > 1 && redundantRemoteTarget > 1);
            }
            twoway.get(key).put("is_multipath", Boolean.toString(multipath));
        }
    }

    /**
     * Counts distinct local devices among up connections only, compared by their machine[module]
     * text. Down links and repeats of a device add nothing, and an empty collection gives 0.
     */
    private static int countLocal(Collection<ConnectionParams> cps) {
        Set<String> locals = new HashSet<String>();
        for (ConnectionParams cp : cps) {
            if (cp.up) {
                locals.add(cp.local.toString());
            }
        }
        return locals.size();
    }

    /**
     * The same count as countLocal, taken over the remote side.
     */
    private static int countRemote(Collection<ConnectionParams> cps) {
        Set<String> remotes = new HashSet<String>();
        for (ConnectionParams cp : cps) {
            if (cp.up) {
                remotes.add(cp.remote.toString());
            }
        }
        return remotes.size();
    }

    /**
     * A key whose reverse is absent is stored with mirroring false. When both directions exist,
     * only the key whose first id sorts lower or equal is stored, so A~B and B~A yield the single
     * entry A~B. Mirroring is possible when at least one link is up in each direction, and the
     * reverse links are scanned only if a forward link is up.
     */
    private static void findSymmetricConnections(Map<String, Collection<ConnectionParams>> oneway, Map<String, Map<String, String>> twoway) {
        for (String key : oneway.keySet()) {
            // The protocol comes from the first connection in the group. addConnection never
            // leaves a group empty, so next() always finds an element.
            String protocol = oneway.get(key).iterator().next().protocol;
            String[] endpoints = getConnectionEndpoints(key);
            String reverse = makeReverseKey(endpoints[0], endpoints[1]);
            if (!oneway.containsKey(reverse)) {
                twoway.put(key, setupConnectionAttributes(false, protocol));
            } else if (endpoints[0].compareTo(endpoints[1]) > 0) {
                // the pair is recorded under the key in the other direction
            } else {
                Collection<ConnectionParams> cons = oneway.get(key);
                Collection<ConnectionParams> revCons = oneway.get(reverse);
                boolean _1up = false;
                boolean _2up = false;
                for (ConnectionParams cp : cons) {
                    if (cp.up) {
                        _1up = true;
                    }
                }
                if (_1up) {
                    for (ConnectionParams cp : revCons) {
                        if (cp.up) {
                            _2up = true;
                        }
                    }
                }
                twoway.put(key, setupConnectionAttributes((_1up && _2up), protocol));
            }
        }
    }

    /**
     * Example: ("A", "B") gives "B~A".
     */
    private static String makeReverseKey(String endpoint1, String endpoint2) {
        return endpoint2 + "~" + endpoint1;
    }

    /**
     * For a key built by addConnection, such as "A~B", this gives {"A", "B"}.
     */
    private static String[] getConnectionEndpoints(String key) {
        return key.split("~");
    }

    private static Map<String, String> setupConnectionAttributes(boolean isMirroringPossible, String protocol) {
        Map<String, String> connAttributes = new HashMap<String, String>();
        connAttributes.put("is_mirroring_possible", Boolean.toString(isMirroringPossible));
        connAttributes.put("protocol", protocol);
        return connAttributes;
    }

    /*
     * Only connections to XIV targets are considered; all other connections are ignored.
     *
     * The result describes what is seen from the local machine to the remote machine,
     * so the key has the form localMachineID"~"remoteMachineID.
     */
    public Map<String, Collection<ConnectionParams>> getOneWayMirroringConnections() throws DbException {
        Map<String, Collection<ConnectionParams>> map = new HashMap<String, Collection<ConnectionParams>>();
        // Each port is held under two keys, its address and "~machine~portName", so this one map
        // serves both the local and the remote lookups below.
        Map<String, PhysicalDevice> machineByPort = mapPhysicalPortToMachine();
        // xiv targets carry the scsi_type field used as the connection protocol
        Map<String, Map<String, String>> xivTargets = DBUtils.filterByFieldValue(
                recordsHandler.getElements(DbObjectTypeEnum.TARGET.getDBName()), "xiv_target", "yes");
        Map<String, Map<String, String>> allConnections = DBUtils.filterByFieldValue(
                recordsHandler.getElements(DbObjectTypeEnum.CONNECTION.getDBName()), null, null);
        // Maps each qualifying target id to its scsi_type. The map filters the connections and
        // also supplies their protocol.
        Map<String, String> xivTargetIds = new HashMap<String, String>();
        for (Map<String, String> target : xivTargets.values()) {
            xivTargetIds.put(target.get("id"), target.get("scsi_type"));
        }
        debug("xivTargetIds: " + xivTargetIds);
        for (String key : allConnections.keySet()) {
            Map<String, String> conn = allConnections.get(key);
            String targetKey = conn.get("target_id");
            if (xivTargetIds.containsKey(targetKey)) {
                String localPortName = getLocalPort(conn);
                String remotePort = getRemotePort(conn);
                String up = getUp(conn);
                ConnectionParams c = new ConnectionParams();
                // The local side is found from the connection's own machine part plus its local
                // port name, matching the "~machine~name" keys. A connection whose local port is
                // unknown is skipped.
                c.local = machineByPort.get("~" + machineId_part(key) + "~" + localPortName);
                if (c.local == null) {
                    debug("local port is not in list: " + localPortName);
                    continue;
                }
                // The remote side is matched against the wwpn and address keys. When it resolves
                // to nothing, the connection is only logged and is not added.
                c.remote = machineByPort.get(remotePort);
                c.up = up.equals("yes");
                c.protocol = xivTargetIds.get(targetKey);
                if (c.remote == null) {
                    debug("connection: " + c.local + " : " + "[unknown]" + " : " + up);
                } else {
                    debug("connection: " + c.local + " : " + c.remote + " : " + up);
                    addConnection(map, c);
                }
            }
        }
        return map;
    }

    private void debug(String string) {
        log.debug(string);
    }

    /**
     * Groups by machine ids only, so every module-level link between the same two machines in one
     * direction lands in one list.
     */
    private void addConnection(Map<String, Collection<ConnectionParams>> map, ConnectionParams c) {
        String key = c.local.machineId + "~" + c.remote.machineId;
        if (!map.containsKey(key)) {
            map.put(key, new LinkedList<ConnectionParams>());
        }
        map.get(key).add(c);
    }

    private String getUp(Map<String, String> conn) {
        return conn.get("up");
    }

    /**
     * An empty or missing local_ip_port falls back to local_fc_port.
     */
    private String getLocalPort(Map<String, String> conn) {
        String str = conn.get("local_ip_port");
        if (str != null && str.length() > 0) {
            return str;
        }
        return conn.get("local_fc_port");
    }

    private String getRemotePort(Map<String, String> conn) {
        return conn.get("remote_port_address");
    }

    /**
     * FC ports are registered under their wwpn and under "~machine~component_id". Interfaces whose
     * type is iSCSI are registered under their address and under "~machine~name". Because the
     * iSCSI loop runs second, its entries replace FC entries that share a key.
     */
    private Map<String, PhysicalDevice> mapPhysicalPortToMachine() throws DbException {
        Map<String, PhysicalDevice> map = new HashMap<String, PhysicalDevice>();
        Map<String, Map<String, String>> fcPorts = DBUtils.filterByFieldValue(
                recordsHandler.getElements(DbObjectTypeEnum.FC_PORT.getDBName()), null, null);
        Map<String, Map<String, String>> iscsiPorts = DBUtils.filterByFieldValue(
                recordsHandler.getElements(DbObjectTypeEnum.IPINTERFACE.getDBName()), "type", "iSCSI");
        for (String key : fcPorts.keySet()) {
            PhysicalDevice physicalDevice = new PhysicalDevice(machineId_part(key), fcPorts.get(key).get("module"));
            map.put(fcPorts.get(key).get("wwpn"), physicalDevice);
            map.put("~" + machineId_part(key) + "~" + fcPorts.get(key).get("component_id"), physicalDevice);
        }
        for (String key : iscsiPorts.keySet()) {
            PhysicalDevice physicalDevice = new PhysicalDevice(machineId_part(key), iscsiPorts.get(key).get("module"));
            map.put(iscsiPorts.get(key).get("address"), physicalDevice);
            map.put("~" + machineId_part(key) + "~" + iscsiPorts.get(key).get("name"), physicalDevice);
        }
        return map;
    }

    @Override
    protected String getMachineNameFromKey(String key) {
        return "";
    }
}
