/*
 * Stand-in for a storage system (the device itself is not available here): what a system of a
 * later version tells about its platform (system_platform_info_get, from 11.5.3): whether it is a
 * software-defined system, from the setting is_sds.
 */
package stubs.storagesystem;

import stubs.storagesystem.CommandProcessor.Args;
import stubs.storagesystem.CommandProcessor.Reply;
import stubs.storagesystem.SystemStore.Obj;

final class PlatformCommands implements CommandProcessor.Area {

	private final CommandProcessor p;

	PlatformCommands(CommandProcessor p) {
		this.p = p;
	}

	@Override
	public boolean execute(String verb, Args a, Obj user, Reply r) {
		if (!verb.equals("system_platform_info_get")) {
			return false;
		}
		r.obj(new Obj("platform_info", "0").set("is_sds", p.settings.get("is_sds")));
		return true;
	}
}
