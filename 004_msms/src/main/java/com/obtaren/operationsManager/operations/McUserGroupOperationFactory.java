package com.obtaren.operationsManager.operations;

import com.obtaren.operationsManager.operations.OperationsTypes.UserGroupOperationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the operations that create and change user groups.
 */
public class McUserGroupOperationFactory {

	/**
	 * Creates a user group.
	 * 
	 * @param ldapRole the LDAP role the group maps to; null or empty for none
	 * @param accessAll "yes" when the group's users may reach every host
	 * @param domains comma-separated domains; null for none
	 */
	public static McOperation<UserGroupOperationType> add(String name, String ldapRole, String accessAll, String domains) {
		String command = new CommandLine("user_group_create").quoted("user_group", name)
				.quotedIfSet("ldap_role", ldapRole == null || ldapRole.length() == 0 ? null : ldapRole)
				.plainIfSet("access_all", accessAll).quotedIfSet("domain", domains).toString();
		return new McCommandsOperation<UserGroupOperationType>(UserGroupOperationType.ADD,
				Collections.singletonList(command));
	}

	/**
	 * Sets a user group's LDAP role and host access, and renames it when newName is not null (the
	 * rename comes last).
	 */
	public static McOperation<UserGroupOperationType> update(String name, String ldapRole, String accessAll,
			String newName) {
		List<String> commands = new ArrayList<String>(2);
		commands.add(new CommandLine("user_group_update").quoted("user_group", name)
				.quoted("ldap_role", ldapRole == null ? "" : ldapRole).plain("access_all", accessAll).toString());
		if (newName != null) {
			commands.add(new CommandLine("user_group_rename").quoted("new_name", newName).quoted("user_group", name)
					.toString());
		}
		return new McCommandsOperation<UserGroupOperationType>(UserGroupOperationType.UPDATE, commands);
	}
}
