/*
 * Grades each target whose xiv_target is yes by how well it resolves to a known machine, then
 * writes one summary row per target. Machine ids are looked up from config rows (iscsi_name and
 * system_name), from FC port WWPNs and from IP interface addresses. For iSCSI targets the
 * iscsi_name gives a starting machine id. Every listed port is then checked against it through
 * handleIDFromPort and setPortsMatch, which fold the results into none, some or all. A target that
 * passes every check is also checked for a reverse target on the matched machine, and the previous
 * targets summary goes to dropOldSummaryRows before the new rows are written.
 */
package com.obtaren.msms.db;

import com.obtaren.msms.ParsingUtils;
import com.obtaren.msms.db.cassandra.dsl.DbException;

import java.util.HashMap;
import java.util.Map;

public class NewSystemsTargets extends SystemSummaryAddOn {

    private static final String TARGETS_SUBTYPE = "targets";

    public NewSystemsTargets(DBUtils.IRecordsHandler recordsHandler) {
        super(recordsHandler, TARGETS_SUBTYPE);
    }

    /**
     * Flags are stored as the text "true" or "false", and a null matched id becomes an empty
     * string.
     */
    private Map<String, String> createTargetCol(String targetName, String targetSystemId, String portsMatch, boolean iscsiNameMatch, boolean targetSystemNameMatch, boolean exactMatch, String symmetricalFixError) {
        Map<String, String> target = new HashMap<String, String>();
        target.put("target_name", targetName);
        target.put("matched_system_id", (targetSystemId != null ? targetSystemId : ""));
        target.put("ports_match", portsMatch);
        target.put("iscsi_name_match", (new Boolean(iscsiNameMatch)).toString());
        target.put("system_name_match", (new Boolean(targetSystemNameMatch)).toString());
        target.put("exact_match", (new Boolean(exactMatch)).toString());
        target.put("symmetrical_fix_error", symmetricalFixError);

        return target;
    }

    /**
     * Searches the matched machine's own targets, fetched under its id plus the row-key separator,
     * for one named after this target's machine part. A hit with a different scsi_type gives
     * wrongProtocol, a hit whose own xiv_target is yes gives targetIsDM, and any other hit gives
     * "". With no hit, a machine that already holds eight or more targets gives tooManyTargets.
     * Otherwise, or when the machine has no targets at all, the result is "".
     */
    private String getSymetricFixProblamError(Map<String, Map<String, Map<String, String>>> allTargets, String targetMachineID, String targetKey, String targetType) {
        String machineName = machineId_part(targetKey);
        Map<String, Map<String, String>> targetMachineTargets = allTargets.get(targetMachineID + recordsHandler.getRowKeySeparator());
        boolean foundSymetricTarget = false;

        if (targetMachineTargets != null) {
            for (Map<String, String> oneTargetTarget : targetMachineTargets.values()) {
                String targetTargetName = oneTargetTarget.get("name");
                foundSymetricTarget = machineName.equals(targetTargetName);

                if (foundSymetricTarget) {
                    String targetTargetProtocol = oneTargetTarget.get("scsi_type");

                    if (!targetType.equals(targetTargetProtocol)) {
                        return SymetricFixProblam.wrongProtocol.name();
                    } else {
                        boolean isTargetTargetDM = oneTargetTarget.get("xiv_target").equals("yes");

                        if (isTargetTargetDM) {
                            return SymetricFixProblam.targetIsDM.name();
                        } else {
                            return "";
                        }
                    }
                }
            }

            if (!foundSymetricTarget && targetMachineTargets.size() >= 8) {
                return SymetricFixProblam.tooManyTargets.name();
            }
        }

        return "";
    }

    /**
     * The names of these constants are the text stored as symmetrical_fix_error.
     */
    private enum SymetricFixProblam {

        wrongProtocol,
        tooManyTargets,
        targetIsDM
    }

    /**
     * Port-check outcomes: none when no checked port agreed, all when every one did, and some for
     * a mix.
     */
    private enum value {

        none,
        some,
        all;
    }

    // machineID and iscsiNameMatch are single-element holders updated in place
    private value handleIDFromPort(value portsMatch, String[] machineID, String machineIDFromPort, boolean iscsiNameMatch[]) {
        // A port that resolves to no machine counts as a mismatch. A port that resolves while no
        // machine id is known yet supplies that id and counts as a match. For iSCSI it also clears
        // iscsiNameMatch, because the iscsi_name did not identify the machine.
        if (machineIDFromPort != null) {
            if (machineID[0] != null) {
                boolean isIdFromPortDiffrent = !machineID[0].equals(machineIDFromPort);

                portsMatch = setPortsMatch(portsMatch, isIdFromPortDiffrent);
            } else {
                machineID[0] = machineIDFromPort;
                portsMatch = setPortsMatch(portsMatch, false);

                if (iscsiNameMatch != null) {
                    iscsiNameMatch[0] = false;
                }
            }
        } else {
            portsMatch = setPortsMatch(portsMatch, true);
        }

        return portsMatch;
    }

    /**
     * Transitions: null becomes none or all on the first port, all becomes some on a mismatch,
     * none becomes some on a match, and anything else is unchanged. Example: match, mismatch,
     * match moves null to all, then some, then some.
     */
    private value setPortsMatch(value oldPortsMatch, boolean isIdFromPortDiffrent) {
        if (isIdFromPortDiffrent) {
            if (oldPortsMatch == null) {
                return value.none;
            } else if (oldPortsMatch.equals(value.all)) {
                return value.some;
            }
        } else {
            if (oldPortsMatch == null) {
                return value.all;
            } else if (oldPortsMatch.equals(value.none)) {
                return value.some;
            }
        }

        return oldPortsMatch;
    }

    /**
     * Records without an address are skipped. If an address repeats, the last record iterated
     * decides its machine.
     */
    private Map<String, String> createMachineByIpInterfaceMap() throws DbException {
        Map<String, Map<String, String>> ipInterfaces = DBUtils.filterByFieldValue(
                recordsHandler.getElements(DbObjectTypeEnum.IPINTERFACE.getDBName()), null, null);
        Map<String, String> machineByIpInterface = new HashMap<String, String>();

        for (String machineKey : ipInterfaces.keySet()) {
            Map<String, String> ipinterface = ipInterfaces.get(machineKey);
            String addressFromIpInterface = ipinterface.get("address");

            if (addressFromIpInterface != null) {
                machineByIpInterface.put(addressFromIpInterface, machineId_part(machineKey));
            }
        }

        return machineByIpInterface;
    }

    /**
     * Records without a wwpn are skipped. If a wwpn repeats, the last record iterated decides its
     * machine.
     */
    private Map<String, String> createMachineByFcPortMap() throws DbException {
        Map<String, Map<String, String>> fcPorts = DBUtils.filterByFieldValue(
                recordsHandler.getElements(DbObjectTypeEnum.FC_PORT.getDBName()), null, null);
        Map<String, String> machineByFcPort = new HashMap<String, String>();

        for (String machineKey : fcPorts.keySet()) {
            Map<String, String> fcPort = fcPorts.get(machineKey);
            String fcPortWwpn = fcPort.get("wwpn");

            if (fcPortWwpn != null) {
                machineByFcPort.put(fcPortWwpn, machineId_part(machineKey));
            }
        }

        return machineByFcPort;
    }

    /**
     * Maps the value of each system_name config row to the machine holding it. This lets a
     * target's name be checked against the name configured on the machine it resolved to.
     */
    private Map<String, String> createMachineByMachineNameMap(Map<String, Map<String, String>> machineConfigs) throws DbException {
        Map<String, String> machineIdByMachineName = new HashMap<String, String>();
        
        for (String machineKey : machineConfigs.keySet()) {
            Map<String, String> machineConfig = machineConfigs.get(machineKey);

            if ("system_name".equals(machineConfig.get("name"))) {
                String iscsiName = machineConfig.get("value");
                machineIdByMachineName.put(iscsiName, machineId_part(machineKey));
            }
        }

        return machineIdByMachineName;
    }

    /**
     * Maps the value of each iscsi_name config row to the machine holding it.
     */
    private Map<String, String> createMachineByIscsiNameMap(Map<String, Map<String, String>> machineConfigs) throws DbException {
        Map<String, String> machineIdByIscsiAddress = new HashMap<String, String>();
        
        for (String machineKey : machineConfigs.keySet()) {
            Map<String, String> machineConfig = machineConfigs.get(machineKey);

            if ("iscsi_name".equals(machineConfig.get("name"))) {
                String iscsiName = machineConfig.get("value");
                machineIdByIscsiAddress.put(iscsiName, machineId_part(machineKey));
            }
        }

        return machineIdByIscsiAddress;
    }

    public String updateTargetSummary() throws DbException {
        Map<String, Map<String, Map<String, String>>> allTargets = recordsHandler.getElements(DbObjectTypeEnum.TARGET.getDBName());
        Map<String, Map<String, String>> xivTargets = DBUtils.filterByFieldValue(allTargets, "xiv_target", "yes");
        Map<String, Map<String, String>> machineConfigs = DBUtils.filterByFieldValue(
                recordsHandler.getElements(DbObjectTypeEnum.CONFIG.getDBName()), null, null);
        
        Map<String, String> machineIdByIscsiAddress = createMachineByIscsiNameMap(machineConfigs);
        Map<String, String> machineIdByFcPort = createMachineByFcPortMap();
        Map<String, String> machineIdByIpInterface = createMachineByIpInterfaceMap();
        Map<String, String> machineIdBymachineName = createMachineByMachineNameMap(machineConfigs);
        Map<String, Map<String, String>> targets = new HashMap<String, Map<String, String>>();

        for (String targetKey : xivTargets.keySet()) {
            Map<String, String> target = xivTargets.get(targetKey);
            // These are one-element arrays so that handleIDFromPort can update them. FC targets
            // pass no iscsiNameMatch, so it stays true for them.
            boolean iscsiNameMatch[] = {true};
            value portsMatch = null;
            boolean systemNameMatch = false;
            String targetType = target.get("scsi_type");
            String targetMachineID[] = {null};

            // An iSCSI target starts from the machine owning its iscsi_name. An FC target starts
            // with no machine and takes the first port that resolves.
            if (targetType.equals("iSCSI")) {
                String machineIscsiName = target.get("iscsi_name");
                targetMachineID[0] = machineIdByIscsiAddress.get(machineIscsiName);
                // Empty items in port_list, such as one left by a trailing comma, are skipped.
                String[] ipInterfaceList = target.get("port_list").split(",");

                for (String ipInterface : ipInterfaceList) {
                    if (!ipInterface.isEmpty()) {
                        String machineIDFromIp = machineIdByIpInterface.get(ipInterface);
                        portsMatch = handleIDFromPort(portsMatch, targetMachineID, machineIDFromIp, iscsiNameMatch);
                    }
                }
            } else {
                String[] fcPortList = target.get("port_list").split(",");

                for (String fcPort : fcPortList) {
                    if (!fcPort.isEmpty()) {
                        String machineIDFromPort = machineIdByFcPort.get(fcPort);
                        portsMatch = handleIDFromPort(portsMatch, targetMachineID, machineIDFromPort, null);
                    }
                }
            }

            // A target with no non-empty port, for example port_list "", never sets portsMatch and
            // is treated as all.
            if (portsMatch == null) {
                portsMatch = value.all;
            }

            String targetName = target.get("name");

            // systemNameMatch is true only when the target's name is the system_name configured on
            // the very machine already resolved.
            if (targetMachineID[0] != null) {
                String machineIdByName = machineIdBymachineName.get(targetName);
                systemNameMatch = targetMachineID[0].equals(machineIdByName);
            }

            // Example: an iSCSI target whose iscsi_name finds M1, whose two ports both resolve to
            // M1, and whose name is M1's system_name gives exact_match true. If one port were on
            // M2, ports_match would be some and exact_match false.
            boolean exactMatch = (targetMachineID[0] != null) && portsMatch.equals(value.all) && iscsiNameMatch[0] && systemNameMatch;
            String symmetricalFixError = "";

            if (exactMatch) {
                // Only exact matches get the reverse-target check; every other target stores "".
                symmetricalFixError = getSymetricFixProblamError(allTargets, targetMachineID[0], targetKey, targetType);
            }

            targets.put(targetKey, createTargetCol(targetName, targetMachineID[0], portsMatch.name(), iscsiNameMatch[0], systemNameMatch, exactMatch, symmetricalFixError));
        }

        // The previous summary is read and passed to dropOldSummaryRows before recordTargetSummary
        // adds the new rows.
        Map<String, Map<String, String>> previousTargetsSummary = getPrevTargetSummary();
        dropOldTargets(previousTargetsSummary, targets);
        recordTargetSummary(targets);
        return targets.toString();
    }

    private Map<String, Map<String, String>> getPrevTargetSummary() throws DbException {
        return getPrevSubTypeSummary();
    }

    private void dropOldTargets(Map<String, Map<String, String>> previousTargetsSummary, Map<String, Map<String, String>> targets) throws DbException {
        dropOldSummaryRows(previousTargetsSummary, targets);
    }

    private void recordTargetSummary(Map<String, Map<String, String>> targets) throws DbException {
        for (String key : targets.keySet()) {
            Map<String, String> target = targets.get(key);
            String machineID = machineId_part(key);
            // Unlike connection rows, each target row is stored under a row key built from the
            // target's machine part, the same part that getMachineNameFromKey returns.
            String rowKey = recordsHandler.createRowKey(machineID);
            String rowName = ParsingUtils.getSystemSummaryEntryName(key, TARGETS_SUBTYPE);

            recordsHandler.addElement(target, DbObjectTypeEnum.SYSTEMS_SUMMARY.getDBName(), rowName, rowKey,
                    System.currentTimeMillis());
        }
    }

    @Override
    protected String getMachineNameFromKey(String key) {
        return machineId_part(key);
    }
}
