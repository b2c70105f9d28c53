package com.obtaren.operationsManager.operations;

import com.obtaren.core.MsmsException;
import com.obtaren.operationsManager.operations.OperationsTypes.XcgSnapGroupOperationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Makes the operations on the snapshot groups of cross-system consistency groups (XCG). A
 * cross-system snapshot group is one snapshot group of each of the XCG's consistency groups, on
 * their systems; run on a system, an operation works on the groups there.
 */
public class McXcgSnapGroupOperationFactory {

	/**
	 * The name of the snapshot group taken of one consistency group for a cross-system snapshot
	 * group: the cross-system name, a dot and four hex digits made from the consistency group's
	 * name (so groups of several consistency groups on one system differ).
	 */
	public static String createSnapGroupName(String cgName, String cssgName) {
		return cssgName + "." + String.format("%04x", cgName.hashCode() & 0xffff);
	}

	/**
	 * Takes a snapshot group of each of the XCG's consistency groups and marks each with a
	 * descriptor, which the cross-system snapshot group records.
	 */
	public static McOperation<XcgSnapGroupOperationType> createXcgSnapGroup(Long cscgId, String cssgName) {
		return new XcgSnapGroupOperation(XcgSnapGroupOperationType.CREATE, cscgId, null, cssgName, null, false);
	}

	/**
	 * As createXcgSnapGroup, with the deletion priority of the snapshots (0 to 4).
	 */
	public static McOperation<XcgSnapGroupOperationType> createXcgSnapGroupWithDeletePriority(Long cscgId,
			int deletePriority, String cssgName) {
		return new XcgSnapGroupOperation(XcgSnapGroupOperationType.CREATE, cscgId, null, cssgName, deletePriority, false);
	}

	/**
	 * Duplicates each snapshot group of a cross-system snapshot group under the new name.
	 */
	public static McOperation<XcgSnapGroupOperationType> duplicateXcgSnapGroup(Long cssgId, String cssgName) {
		return new XcgSnapGroupOperation(XcgSnapGroupOperationType.DUPLICATE, null, cssgId, cssgName, null, false);
	}

	/**
	 * Takes the XCG's consistency groups' snapshots again in place of the cross-system snapshot
	 * group's ones, keeping its deletion priority.
	 */
	public static McOperation<XcgSnapGroupOperationType> overwriteXcgSnapGroup(Long cscgId, Long cssgId,
			int deletePriority) {
		return new XcgSnapGroupOperation(XcgSnapGroupOperationType.OVERWRITE, cscgId, cssgId, null, deletePriority, false);
	}

	public static McOperation<XcgSnapGroupOperationType> deleteXcgSnapGroup(Long cssgId) {
		return new XcgSnapGroupOperation(XcgSnapGroupOperationType.DELETE, null, cssgId, null, null, false);
	}

	public static McOperation<XcgSnapGroupOperationType> renameXcgSnapGroup(Long cssgId, String newName) {
		return new XcgSnapGroupOperation(XcgSnapGroupOperationType.RENAME, null, cssgId, newName, null, false);
	}

	/**
	 * @param cscgId the XCG the snapshot group belongs to
	 */
	public static McOperation<XcgSnapGroupOperationType> changeXcgSnapGroupDeletePriority(Long cscgId, Long cssgId,
			int deletePriority) {
		return new XcgSnapGroupOperation(XcgSnapGroupOperationType.CHANGE_DELETE_PRIORITY, cscgId, cssgId, null,
				deletePriority, false);
	}

	/**
	 * @param cscgId the XCG the snapshot group belongs to
	 */
	public static McOperation<XcgSnapGroupOperationType> changeXcgSnapGroupLockStatus(Long cscgId, Long cssgId,
			boolean lock) {
		return new XcgSnapGroupOperation(XcgSnapGroupOperationType.CHANGE_LOCK_STATUS, cscgId, cssgId, null, null, lock);
	}

	/**
	 * Restores each consistency group from its snapshot group of the cross-system snapshot group.
	 */
	public static McOperation<XcgSnapGroupOperationType> restoreXcg(Long cssgId) {
		return new XcgSnapGroupOperation(XcgSnapGroupOperationType.RESTORE_XCG, null, cssgId, null, null, false);
	}

	private static class XcgSnapGroupOperation extends McOperation<XcgSnapGroupOperationType> {

		private static final long serialVersionUID = 1L;

		private final Long cscgId;
		private final Long cssgId;
		private final String name;
		private final Integer deletePriority;
		private final boolean lock;
		/**
		 * Made once, so that every system's new snapshot groups get descriptors of one
		 * cross-system snapshot group.
		 */
		private final String descriptorBase = UUID.randomUUID().toString();

		XcgSnapGroupOperation(XcgSnapGroupOperationType operationType, Long cscgId, Long cssgId, String name,
				Integer deletePriority, boolean lock) {
			super(operationType);
			this.cscgId = cscgId;
			this.cssgId = cssgId;
			this.name = name;
			this.deletePriority = deletePriority;
			this.lock = lock;
		}

		@Override
		public List<String> getCommands(String systemId, IMcOperationContext context) throws MsmsException {
			List<String> commands = new ArrayList<String>();
			switch (getOperationType()) {
				case CREATE:
					for (String cg : context.getCrossSystemCgNames(cscgId, systemId)) {
						String snapGroup = createSnapGroupName(cg, name);
						commands.add(new CommandLine("cg_snapshots_create").quoted("cg", cg).quoted("snap_group", snapGroup)
								.plainIfSet("delete_priority", deletePriority == null ? null : deletePriority.toString())
								.toString());
						commands.add(descriptorCommand(snapGroup, cg));
					}
					break;
				case DUPLICATE:
					for (Map.Entry<String, String> entry : snapGroups(systemId, context).entrySet()) {
						String snapGroup = createSnapGroupName(entry.getKey(), name);
						commands.add(new CommandLine("snap_group_duplicate").quoted("snap_group", entry.getValue())
								.quoted("new_snap_group", snapGroup).toString());
						commands.add(descriptorCommand(snapGroup, entry.getKey()));
					}
					break;
				case OVERWRITE:
					Map<String, String> existing = snapGroups(systemId, context);
					for (String cg : context.getCrossSystemCgNames(cscgId, systemId)) {
						String snapGroup = existing.get(cg);
						if (snapGroup != null) {
							commands.add(new CommandLine("cg_snapshots_create").quoted("cg", cg).quoted("overwrite", snapGroup)
									.toString());
							commands.add(priorityCommand(snapGroup));
						}
					}
					break;
				case DELETE:
					for (String snapGroup : snapGroups(systemId, context).values()) {
						commands.add(new CommandLine("snap_group_delete").quoted("snap_group", snapGroup).toString());
					}
					break;
				case RENAME:
					for (Map.Entry<String, String> entry : snapGroups(systemId, context).entrySet()) {
						commands.add(new CommandLine("snap_group_rename").quoted("snap_group", entry.getValue())
								.quoted("new_name", createSnapGroupName(entry.getKey(), name)).toString());
					}
					break;
				case CHANGE_DELETE_PRIORITY:
					for (String snapGroup : snapGroups(systemId, context).values()) {
						commands.add(priorityCommand(snapGroup));
					}
					break;
				case CHANGE_LOCK_STATUS:
					for (String snapGroup : snapGroups(systemId, context).values()) {
						commands.add(new CommandLine(lock ? "snap_group_lock" : "snap_group_unlock")
								.quoted("snap_group", snapGroup).toString());
					}
					break;
				case RESTORE_XCG:
					for (String snapGroup : snapGroups(systemId, context).values()) {
						commands.add(new CommandLine("snap_group_restore").quoted("snap_group", snapGroup).toString());
					}
					break;
				default:
					throw new IllegalStateException("Unknown operation " + getOperationType());
			}
			return commands;
		}

		private Map<String, String> snapGroups(String systemId, IMcOperationContext context) throws MsmsException {
			return context.getCrossSystemSnapGroupNames(cssgId, systemId);
		}

		/**
		 * Marks a new snapshot group with the descriptor the cross-system snapshot group records
		 * for it; it must follow the command that made the group.
		 */
		private String descriptorCommand(String snapGroup, String cg) {
			return new CommandLine("snap_group_set_descriptor").quoted("snap_group", snapGroup)
					.quoted("descriptor", descriptorBase + "." + String.format("%04x", cg.hashCode() & 0xffff)).toString();
		}

		private String priorityCommand(String snapGroup) {
			return new CommandLine("snap_group_change_priority").quoted("snap_group", snapGroup)
					.plain("delete_priority", deletePriority.toString()).toString();
		}
	}
}
