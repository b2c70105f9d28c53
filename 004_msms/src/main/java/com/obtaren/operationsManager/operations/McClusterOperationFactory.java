package com.obtaren.operationsManager.operations;

import com.obtaren.operationsManager.operations.OperationsTypes.ClusterOperationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the operations that create and change clusters.
 */
public class McClusterOperationFactory {

	/**
	 * Creates a cluster of the default type.
	 * 
	 * @param domains comma-separated domains; null for none
	 */
	public static McOperation<ClusterOperationType> add(String name, String domains) {
		return add(name, domains, null);
	}

	/**
	 * Creates a cluster.
	 * 
	 * @param domains comma-separated domains; null for none
	 * @param type the hosts' type in the cluster; null for the default
	 */
	public static McOperation<ClusterOperationType> add(String name, String domains, String type) {
		List<String> commands = new ArrayList<String>(2);
		commands.add(new CommandLine("cluster_create").quoted("cluster", name).quotedIfSet("domain", domains).toString());
		if (type != null) {
			commands.add(typeSet(name, type));
		}
		return new McCommandsOperation<ClusterOperationType>(ClusterOperationType.ADD, commands);
	}

	/**
	 * Changes a cluster's type and name; a null argument leaves that setting as it is. The rename
	 * comes last.
	 */
	public static McOperation<ClusterOperationType> upadte(String name, String type, String newName) {
		List<String> commands = new ArrayList<String>(2);
		if (type != null) {
			commands.add(typeSet(name, type));
		}
		if (newName != null) {
			commands.add(new CommandLine("cluster_rename").quoted("new_name", newName).quoted("cluster", name).toString());
		}
		return new McCommandsOperation<ClusterOperationType>(ClusterOperationType.UPDATE, commands);
	}

	private static String typeSet(String clusterName, String type) {
		return new CommandLine("special_type_set").quoted("cluster", clusterName).plain("type", type).toString();
	}
}
