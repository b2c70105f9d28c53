package com.obtaren.operationsManager.operations;

import com.obtaren.core.MsmsException;
import com.obtaren.operationsManager.operations.OperationsTypes.MirrorOperationType;
import com.obtaren.operationsManager.operations.OperationsTypes.ThreeWayMirrorOperationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the operations that set up and take apart 3-way mirrors: a master volume mirrored to a
 * secondary master (smaster) and to a slave, with a standby mirror from the smaster to the slave.
 * Such an operation spans systems: run on each of them, it gives the commands that belong there.
 */
public class Mc3WayMirrorOperationFactory {

	/**
	 * Creates a mirror of a volume (or consistency group).
	 * 
	 * @param systemId the system of the local side
	 * @param targetName the target (remote system) of the mirror
	 * @param remotePoolName the pool of the remote side; null to leave it to the system
	 * @param remoteName the remote volume (or group)
	 * @param createSlave "yes" to create the remote volume
	 * @param syncType SYNC_BEST_EFFORT or ASYNC_INTERVAL
	 * @param rpo the recovery point objective in seconds (asynchronous mirrors)
	 * @param schedule the name of the schedule (asynchronous mirrors)
	 * @param isVolume true for a volume, false for a consistency group
	 * @param initType "offline" for an offline initialization; null for the default
	 */
	public static McMirrorOperation createMirror(String systemId, String localName, String targetName,
			String remotePoolName, String remoteName, String createSlave, String syncType, String rpo, String schedule,
			boolean isVolume, String initType) {
		CommandLine command = new CommandLine("mirror_create").quoted("target", targetName)
				.quoted(isVolume ? "vol" : "cg", localName).quoted(isVolume ? "slave_vol" : "slave_cg", remoteName)
				.quotedIfSet("remote_pool", remotePoolName);
		if ("yes".equals(createSlave)) {
			command.plain("create_slave", "yes");
		}
		command.plain("type", syncType);
		if ("ASYNC_INTERVAL".equals(syncType)) {
			command.plain("rpo", rpo).plain("remote_rpo", rpo).quoted("schedule", schedule).quoted("remote_schedule",
					schedule);
		}
		command.plainIfSet("init_type", initType);
		return new McMirrorOperation(MirrorOperationType.CREATE_MIRROR, systemId, command.toString());
	}

	/**
	 * Deletes a mirror on the system of its local side.
	 * 
	 * @param isVolume true for a volume, false for a consistency group
	 */
	public static McMirrorOperation deleteMirror(String systemId, String localName, String targetName, boolean isVolume) {
		return new McMirrorOperation(MirrorOperationType.DELETE_MIRROR, systemId, new CommandLine("mirror_delete")
				.quoted(isVolume ? "vol" : "cg", localName).quoted("target", targetName).toString());
	}

	/**
	 * Defines a 3-way mirror on the master system, after creating whichever of its mirrors do not
	 * exist yet.
	 * 
	 * @param smasterTargetName the master's target for the secondary master
	 * @param slaveTargetName the master's target for the slave
	 * @param combinedMirror creates the master's mirror that does not exist yet; null when both do
	 * @param standbyMirror creates the standby mirror; null when it exists or is not wanted
	 */
	public static McOperation<ThreeWayMirrorOperationType> create(String xmirrorName, String masterSystemId,
			String masterSystemName, String masterVolumeName, String smasterSystemId, String smasterTargetName,
			String slaveSystemId, String slaveTargetName, McOperation<?> combinedMirror, McOperation<?> standbyMirror) {
		String define = new CommandLine("xmirror_define").quoted("xmirror", xmirrorName).quoted("vol", masterVolumeName)
				.quoted("smaster_target", smasterTargetName).quoted("slave_target", slaveTargetName).toString();
		return new ThreeWayMirrorOperation(ThreeWayMirrorOperationType.CREATE, masterSystemId, define, true,
				combinedMirror, standbyMirror);
	}

	/**
	 * Deletes a 3-way mirror on its source system, then whichever of its mirrors are to go.
	 * 
	 * @param deleteCombinedMirror deletes the mirror that is not kept; null for none
	 * @param deleteStandbyMirror deletes the standby mirror; null for none
	 * @param force true to delete it even when the other systems cannot be reached
	 */
	public static McOperation<ThreeWayMirrorOperationType> disband(String xmirrorName, String sourceSystemId,
			String secondarySourceSystemId, String destinationSystemId, McMirrorOperation deleteCombinedMirror,
			McMirrorOperation deleteStandbyMirror, boolean force) {
		CommandLine delete = new CommandLine("xmirror_delete").quoted("xmirror", xmirrorName);
		if (force) {
			delete.plain("force", "yes");
		}
		return new ThreeWayMirrorOperation(ThreeWayMirrorOperationType.DISBAND, sourceSystemId, delete.toString(), false,
				deleteCombinedMirror, deleteStandbyMirror);
	}

	/**
	 * Adds the standby mirror to a 3-way mirror on the secondary master, after creating it.
	 * 
	 * @param targetName the secondary master's target for the slave
	 * @param standbyMirror creates the standby mirror; null when it exists
	 */
	public static McOperation<ThreeWayMirrorOperationType> addStandByMirror(String smasterSystemId, String xmirrorName,
			String targetName, McOperation<?> standbyMirror) {
		String add = new CommandLine("xmirror_add_standby").quoted("xmirror", xmirrorName).quoted("target", targetName)
				.toString();
		return new ThreeWayMirrorOperation(ThreeWayMirrorOperationType.ADD_STANDBY, smasterSystemId, add, true,
				standbyMirror, null);
	}

	/**
	 * A 3-way mirror command on one system together with the mirror operations it goes with, which
	 * run on their own systems: before the command when they prepare it, after it otherwise.
	 */
	private static class ThreeWayMirrorOperation extends McOperation<ThreeWayMirrorOperationType> {

		private static final long serialVersionUID = 1L;

		private final String systemId;
		private final String command;
		private final boolean mirrorsFirst;
		private final McOperation<?> firstMirror;
		private final McOperation<?> secondMirror;

		ThreeWayMirrorOperation(ThreeWayMirrorOperationType operationType, String systemId, String command,
				boolean mirrorsFirst, McOperation<?> firstMirror, McOperation<?> secondMirror) {
			super(operationType);
			this.systemId = systemId;
			this.command = command;
			this.mirrorsFirst = mirrorsFirst;
			this.firstMirror = firstMirror;
			this.secondMirror = secondMirror;
		}

		@Override
		public List<String> getCommands(String systemId, IMcOperationContext context) throws MsmsException {
			List<String> mirrors = new ArrayList<String>();
			if (firstMirror != null) {
				mirrors.addAll(firstMirror.getCommands(systemId, context));
			}
			if (secondMirror != null) {
				mirrors.addAll(secondMirror.getCommands(systemId, context));
			}
			List<String> commands = new ArrayList<String>(mirrors.size() + 1);
			if (mirrorsFirst) {
				commands.addAll(mirrors);
			}
			if (this.systemId.equals(systemId)) {
				commands.add(command);
			}
			if (!mirrorsFirst) {
				commands.addAll(mirrors);
			}
			return commands;
		}
	}
}
