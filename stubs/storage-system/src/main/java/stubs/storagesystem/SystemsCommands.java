/*
 * Stand-in for a storage system (the device itself is not available here): the GUI password the
 * system keeps (check_gui_passwd, set_gui_passwd; setting gui_password) and the config entry that
 * tells whether the admin user still has the factory password (config_get's
 * default_admin_password: true while admin's password is the setting default_admin_password;
 * user_update of admin's password changes it).
 */
package stubs.storagesystem;

import stubs.storagesystem.CommandProcessor.Args;
import stubs.storagesystem.CommandProcessor.Failure;
import stubs.storagesystem.CommandProcessor.Reply;
import stubs.storagesystem.SystemStore.Obj;

final class SystemsCommands implements CommandProcessor.Area {

	private String guiPassword;

	SystemsCommands(CommandProcessor p) {
		guiPassword = p.settings.get("gui_password");
		p.store.add("config").set("name", "default_admin_password").set("value", adminHasDefault(p));
	}

	private static String adminHasDefault(CommandProcessor p) {
		Obj admin = p.store.byName("user", "admin");
		return String.valueOf(admin != null && admin.secret.equals(p.settings.get("default_admin_password")));
	}

	/** Sets the config entry default_admin_password from the admin user's password as it is now. */
	static void adminPasswordChanged(CommandProcessor p) {
		Obj entry = p.store.byName("config", "default_admin_password");
		if (!entry.get("value").equals(adminHasDefault(p))) {
			entry.set("value", adminHasDefault(p));
			p.store.record(SystemStore.CHANGED, entry);
		}
	}

	@Override
	public boolean execute(String verb, Args a, Obj user, Reply r) throws Failure {
		switch (verb) {
		case "check_gui_passwd":
			if (!a.need("passwd").equals(guiPassword)) {
				throw new Failure("INCORRECT_PASSWORD", "Password is incorrect");
			}
			return true;
		case "set_gui_passwd":
			guiPassword = a.need("passwd");
			return true;
		default:
			return false;
		}
	}
}
