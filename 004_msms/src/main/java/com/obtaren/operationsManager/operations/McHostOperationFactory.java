package com.obtaren.operationsManager.operations;

import com.obtaren.operationsManager.operations.OperationsTypes.HostOperationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the operations that define and change hosts.
 */
public class McHostOperationFactory {

	/**
	 * Defines a host.
	 * 
	 * @param cluster the cluster to put it in; null for none
	 * @param chapName the iSCSI CHAP name; null for none
	 * @param chapSecret the iSCSI CHAP secret; null for none
	 * @param type the host type; null to keep the default (or the cluster's)
	 * @param domains comma-separated domains; null for none
	 */
	public static McOperation<HostOperationType> add(String name, String cluster, String chapName, String chapSecret,
			String type, String domains) {
		List<String> commands = new ArrayList<String>(2);
		commands.add(new CommandLine("host_define").quoted("host", name).quotedIfSet("cluster", cluster)
				.quotedIfSet("iscsi_chap_name", chapName).quotedIfSet("iscsi_chap_secret", chapSecret)
				.quotedIfSet("domain", domains).toString());
		if (type != null) {
			commands.add(typeSet(name, type));
		}
		return new McCommandsOperation<HostOperationType>(HostOperationType.ADD, commands);
	}

	/**
	 * Changes a host; a null argument leaves that setting as it is. An empty CHAP name with an
	 * empty secret clears both. The rename comes last.
	 */
	public static McOperation<HostOperationType> update(String name, String chapName, String chapSecret, String type,
			String newName) {
		List<String> commands = new ArrayList<String>(3);
		if (chapName != null || chapSecret != null) {
			commands.add(new CommandLine("host_update").quoted("host", name).quotedIfSet("iscsi_chap_name", chapName)
					.quotedIfSet("iscsi_chap_secret", chapSecret).toString());
		}
		if (type != null) {
			commands.add(typeSet(name, type));
		}
		if (newName != null) {
			commands.add(new CommandLine("host_rename").quoted("new_name", newName).quoted("host", name).toString());
		}
		return new McCommandsOperation<HostOperationType>(HostOperationType.UPDATE, commands);
	}

	/**
	 * @param wwpn the port's WWPN, without ':' separators
	 */
	public static McOperation<HostOperationType> addFcPort(String hostName, String wwpn) {
		return new McCommandsOperation<HostOperationType>(HostOperationType.ADD_FC_PORT, Collections.singletonList(
				new CommandLine("host_add_port").quoted("host", hostName).plain("fcaddress", wwpn).toString()));
	}

	/**
	 * @param iqn the port's iSCSI name
	 */
	public static McOperation<HostOperationType> addIscsiPort(String hostName, String iqn) {
		return new McCommandsOperation<HostOperationType>(HostOperationType.ADD_ISCSI_PORT, Collections.singletonList(
				new CommandLine("host_add_port").quoted("host", hostName).plain("iscsi_name", iqn).toString()));
	}

	/**
	 * Moves a host from one cluster to another: out of the old one (if any), into the new one (if
	 * any).
	 * 
	 * @param map which mapping the host keeps in the new cluster ("cluster" or "host")
	 */
	public static List<McOperation<?>> changeCluster(String hostName, String oldCluster, String newCluster, String map) {
		List<McOperation<?>> operations = new ArrayList<McOperation<?>>(2);
		if (oldCluster != null) {
			operations.add(new McCommandsOperation<HostOperationType>(HostOperationType.REMOVE_FROM_CLUSTER,
					Collections.singletonList(new CommandLine("cluster_remove_host").quoted("cluster", oldCluster)
							.quoted("host", hostName).toString())));
		}
		if (newCluster != null) {
			operations.add(new McCommandsOperation<HostOperationType>(HostOperationType.ADD_TO_CLUSTER,
					Collections.singletonList(new CommandLine("cluster_add_host").quoted("cluster", newCluster)
							.quoted("host", hostName).plain("map", map).toString())));
		}
		return operations;
	}

	private static String typeSet(String hostName, String type) {
		return new CommandLine("special_type_set").quoted("host", hostName).plain("type", type).toString();
	}
}
