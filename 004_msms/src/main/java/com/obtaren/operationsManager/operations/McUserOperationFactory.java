package com.obtaren.operationsManager.operations;

import com.obtaren.operationsManager.operations.OperationsTypes.UserOperationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the operations that define and change users.
 */
public class McUserOperationFactory {

	/**
	 * Defines a user.
	 * 
	 * @param category the user's category as the system names it (e.g. "storageadmin")
	 * @param group the user group to put the user in; null for none
	 * @param areaCode the phone area code; null or empty for none
	 * @param number the phone number; null or empty for none
	 * @param email the e-mail address; null or empty for none
	 * @param domains comma-separated domains; null for none
	 */
	public static McOperation<UserOperationType> addUser(String name, String password, String category, String group,
			String areaCode, String number, String email, String domains) {
		String command = new CommandLine("user_define").quoted("user", name).quoted("password", password)
				.quoted("password_verify", password).plain("category", category).quotedIfSet("group", group)
				.quotedIfSet("area_code", emptyToNull(areaCode)).quotedIfSet("number", emptyToNull(number))
				.quotedIfSet("email_address", emptyToNull(email)).quotedIfSet("domain", domains).toString();
		return new McCommandsOperation<UserOperationType>(UserOperationType.ADD, Collections.singletonList(command));
	}

	/**
	 * Changes a user; a null argument leaves that setting as it is, an empty phone or e-mail
	 * clears it. The user's category cannot be changed (only null is accepted). The rename comes
	 * first, so the other commands name the user by its new name.
	 * 
	 * @param group the user group to add the user to
	 * @param domains comma-separated domains to add the user to
	 */
	public static McOperation<UserOperationType> updateUser(String name, String newName, String password,
			String category, String group, String areaCode, String number, String email, String domains) {
		if (category != null) {
			throw new IllegalArgumentException("A user's category cannot be changed");
		}
		List<String> commands = new ArrayList<String>(3);
		String currentName = name;
		if (newName != null) {
			commands.add(new CommandLine("user_rename").quoted("new_name", newName).quoted("user", name).toString());
			currentName = newName;
		}
		if (password != null || areaCode != null || number != null || email != null) {
			CommandLine update = new CommandLine("user_update").quoted("user", currentName);
			if (password != null) {
				update.quoted("password", password).quoted("password_verify", password);
			}
			commands.add(update.quotedIfSet("area_code", areaCode).quotedIfSet("number", number)
					.quotedIfSet("email_address", email).toString());
		}
		if (group != null) {
			commands.add(groupCommand("user_group_add_user", currentName, group));
		}
		if (domains != null) {
			for (String domain : domains.split(",")) {
				commands.add(new CommandLine("domain_add_user").quoted("domain", domain.trim()).quoted("user", currentName)
						.toString());
			}
		}
		return new McCommandsOperation<UserOperationType>(UserOperationType.UPDATE, commands);
	}

	public static McOperation<UserOperationType> updatePassword(String name, String password) {
		return new McCommandsOperation<UserOperationType>(UserOperationType.UPDATE_PASSWORD, Collections.singletonList(
				new CommandLine("user_update").quoted("user", name).quoted("password", password)
						.quoted("password_verify", password).toString()));
	}

	public static McOperation<UserOperationType> addToGroup(String userName, String group) {
		return new McCommandsOperation<UserOperationType>(UserOperationType.ADD_TO_GROUP,
				Collections.singletonList(groupCommand("user_group_add_user", userName, group)));
	}

	public static McOperation<UserOperationType> removeFromGroup(String userName, String group) {
		return new McCommandsOperation<UserOperationType>(UserOperationType.REMOVE_FROM_GROUP,
				Collections.singletonList(groupCommand("user_group_remove_user", userName, group)));
	}

	private static String groupCommand(String command, String userName, String group) {
		return new CommandLine(command).quoted("user_group", group).quoted("user", userName).toString();
	}

	private static String emptyToNull(String value) {
		return value == null || value.length() == 0 ? null : value;
	}
}
