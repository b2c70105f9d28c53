/*
 * Stand-in for a storage system (the device itself is not available here): the commands of its
 * users, LDAP, access-control and system settings, as the GUI sends them. Host and cluster
 * access of user groups (access_*), LDAP servers and the LDAP directory (ldap_*; the directory is
 * the setting ldap_user.<name>=<password>,<category>, as no LDAP server is contacted), GUI data
 * and object metadata (gui_data_*, metadata_*), messages to the push-notification service
 * (xmpns_admin_config_set, kept per user; no service is contacted), compression, application-admin
 * capabilities and soft capacity of the system, custom events, the remote support key, the hot
 * upgrade of the software (upload_file_append, upgrade_*; it runs through its phases on
 * successive upgrade_get_status calls) and shutdown (the stand-in stops answering).
 */
package stubs.storagesystem;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import stubs.storagesystem.CommandProcessor.Args;
import stubs.storagesystem.CommandProcessor.Failure;
import stubs.storagesystem.CommandProcessor.Reply;
import stubs.storagesystem.SystemStore.Obj;

final class SettingsCommands implements CommandProcessor.Area {

	/** What upgrade_get_status reports after the upgrade package is in, then while the hot upgrade runs, in order. */
	static final String READY = "Download is Over. Ready to begin system upgrade";
	static final List<String> UPGRADE_PHASES = Arrays.asList("Marking non IO services should stop", "Waiting for non IO services stop",
		"Make root ro", "Converting and caching configuration for next boot", "Make root rw");
	static final String NOT_UNDERWAY = "Upgrade Not Underway";

	private final CommandProcessor p;
	private final SecureRandom random = new SecureRandom();
	/** The file being uploaded (upload_file_append, upgrade_package_append) and the upgrade's state. */
	private final ByteArrayOutputStream upload = new ByteArrayOutputStream();
	private String upgradeVersion = "";
	private String upgradeState = NOT_UNDERWAY;
	private String lastUpgradeResult = "";

	SettingsCommands(CommandProcessor p) {
		this.p = p;
		CommandProcessor.LISTS.put("gui_data_list", new String[] {"gui_data", "gui_data"});
		CommandProcessor.LISTS.put("metadata_list", new String[] {"metadata", "metadata"});
		CommandProcessor.LISTS.put("xmpns_admin_config_list", new String[] {"xmpns_config", "xmpns_config"});
	}

	@Override
	public boolean execute(String verb, Args a, Obj user, Reply r) throws Failure {
		switch (verb) {
		case "access_define":
		case "access_delete":
			access(verb.equals("access_define"), a);
			return true;
		case "access_list":
			for (String tag : new String[] {"cluster", "host"}) {
				for (Obj o : p.store.all(tag, x -> !x.get("user_group").isEmpty() && (tag.equals("cluster") || x.get("cluster").isEmpty()))) {
					Obj acl = new Obj("access", tag + o.id).set("type", tag).set("name", o.name()).set("user_group", o.get("user_group"));
					if (CommandProcessor.matches(acl, a) && a.opt(tag, o.name()).equals(o.name())) {
						r.obj(acl);
					}
				}
			}
			return true;
		case "domain_remove_user":
			p.find(CommandProcessor.DOMAIN, a);
			Obj member = p.find(CommandProcessor.USER, a);
			List<String> domains = CommandProcessor.names(member.get("domain"));
			if (!domains.remove(a.need("domain"))) {
				throw new Failure("USER_NOT_IN_DOMAIN", "User " + member.name() + " does not belong to domain " + a.need("domain"));
			}
			member.set("domain", String.join(",", domains));
			p.store.record(SystemStore.CHANGED, member);
			return true;
		case "domain_list_users":
			// a user of no domain is listed once, in the "no-domain" pseudo-domain
			for (Obj u : p.store.all("user")) {
				List<String> userDomains = CommandProcessor.names(u.get("domain"));
				for (String d : userDomains.isEmpty() ? Arrays.asList("no-domain") : userDomains) {
					if (a.opt("domain", d).equals(d) && a.opt("user", u.name()).equals(u.name())) {
						r.obj(new Obj("user_domain_assoc", u.id + "_" + d).set("user_name", u.name()).set("domain_name", d).set("category", u.get("category")));
					}
				}
			}
			return true;
		case "domain_list_objects":
			// the objects other than users that belong to domains, one row per object and domain
			for (CommandProcessor.Kind k : CommandProcessor.BY_PREFIX.values()) {
				for (Obj o : k.tag.equals("user") || k.tag.equals("domain") ? new ArrayList<Obj>() : p.store.all(k.tag)) {
					for (String d : CommandProcessor.names(o.get("domain"))) {
						if (a.opt("domain", d).equals(d) && a.opt("type", k.tag).equals(k.tag)) {
							r.obj(new Obj("map", o.id + "_" + d).set("object_type", k.tag).set("object_name", o.name()).set("domain_name", d)
								.set("complete", 1));
						}
					}
				}
			}
			return true;
		case "domain_policy_set":
			String policy = a.need("name").toLowerCase();
			String value = a.need("value").toUpperCase();
			List<String> legal = policy.equals("access") ? Arrays.asList("OPEN", "CLOSED")
				: policy.equals("host_management") ? Arrays.asList("BASIC", "EXTENDED") : null;
			if (legal == null || !legal.contains(value)) {
				throw new Failure("BAD_ARGUMENT_VALUE", "Bad domain policy " + policy + "=" + value + " (access: OPEN, CLOSED; host_management: BASIC, EXTENDED)");
			}
			Obj policies = domainPolicy();
			policies.set(policy, value);
			p.store.record(SystemStore.CHANGED, policies);
			return true;
		case "domain_policy_get":
			r.obj(domainPolicy());
			return true;
		case "designate_msm_user_get":
			// the user a management server was given for its domain work; none unless designated
			for (Obj designated : p.store.all("designated_msm_user")) {
				r.field("name", designated.name());
			}
			return true;
		case "ip_access_group_add_address":
		case "ip_access_group_remove_address":
			ipAccessAddress(verb.endsWith("_add_address"), a);
			return true;
		case "ldap_update_server":
			Obj server = ldapServer(a.need("fqdn"));
			CommandProcessor.copyArgs(a, server, "address", "base_dn");
			if (a.has("certificate")) {
				server.set("certificate", a.opt("certificate", "")).set("has_certificate", a.opt("certificate", "").isEmpty() ? "no" : "yes");
			} else if ("yes".equals(a.opt("remove_certificate", ""))) {
				server.set("certificate", "").set("has_certificate", "no");
			}
			p.store.record(SystemStore.CHANGED, server);
			return true;
		case "ldap_remove_server":
			Obj removed = ldapServer(a.need("fqdn"));
			p.store.remove(removed);
			p.store.record(SystemStore.REMOVED, removed);
			return true;
		case "ldap_test":
			// the stand-in binds to no server: the directory is its ldap_user.* settings
			if (p.store.all("ldap_server").isEmpty()) {
				throw new Failure("NO_LDAP_SERVERS_DEFINED", "No LDAP server is defined");
			}
			String[] entry = ldapUser(a.need("user"));
			if (entry == null || !entry[0].equals(a.opt("password", ""))) {
				throw new Failure("LDAP_AUTHENTICATION_FAILED", "LDAP authentication of user " + a.need("user") + " failed");
			}
			r.field("user_name", a.need("user")).field("role", entry[1]);
			return true;
		case "ldap_user_list":
			int id = 0;
			for (Map.Entry<String, String> u : p.settings.withPrefix("ldap_user.").entrySet()) {
				String[] e = ldapUser(u.getKey());
				id++;
				if (e[1].equalsIgnoreCase(a.opt("role", e[1]))) {
					r.obj(new Obj("ldap_user", String.valueOf(id)).set("id", id).set("user_name", u.getKey()).set("role", e[1]));
				}
			}
			return true;
		case "gui_data_set":
			p.store.record(SystemStore.CHANGED, entry("gui_data", null, a.need("key")).set("value", a.opt("value", "")));
			return true;
		case "gui_data_delete":
			Obj data = existingEntry("gui_data", null, a.need("key"));
			p.store.remove(data);
			p.store.record(SystemStore.REMOVED, data);
			return true;
		case "metadata_set":
			entry("metadata", metadataObject(a), a.need("key")).set("value", a.opt("value", ""));
			return true;
		case "metadata_delete":
			p.store.remove(existingEntry("metadata", metadataObject(a), a.need("key")));
			return true;
		case "xmpns_admin_config_set":
			xmpns(a);
			return true;
		case "system_compression_enable":
		case "system_compression_disable":
			boolean enable = verb.endsWith("_enable");
			if (p.config("compression_state").equalsIgnoreCase(enable ? "On" : "Off")) {
				throw new Failure(enable ? "COMPRESSION_ALREADY_ENABLED" : "COMPRESSION_ALREADY_DISABLED", "Compression is already " + (enable ? "on" : "off"));
			}
			if (!enable && !p.store.all("volume", v -> v.get("compressed").equals("yes")).isEmpty()) {
				throw new Failure("COMPRESSED_VOLUMES_EXIST", "Compressed volumes exist");
			}
			p.setConfig("compression_state", enable ? "On" : "Off");
			return true;
		case "appadmin_capabilities_set":
			String capabilities = a.need("value").toUpperCase();
			if (!capabilities.equals("BASIC") && !capabilities.equals("ADVANCED")) {
				throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + a.need("value") + "' for argument value (BASIC or ADVANCED)");
			}
			p.config("appadmin_capabilities");
			p.setConfig("appadmin_capabilities", capabilities);
			return true;
		case "system_capacity_update":
			long soft = a.needNum("soft_size");
			long softInPools = 0;
			for (Obj pool : p.store.all("pool")) {
				softInPools += pool.num("soft_size");
			}
			if (soft < p.store.hardCapacityGb || soft < softInPools) {
				throw new Failure("SOFT_CAPACITY_TOO_SMALL", "The soft capacity must not be below the hard capacity ("
					+ p.store.hardCapacityGb + " GB) nor below the soft size of the pools (" + softInPools + " GB)");
			}
			p.store.softCapacityGb = soft;
			p.store.record(SystemStore.CHANGED, "machine_status", "0", p.systemStatus());
			return true;
		case "custom_event":
			customEvent(a, user);
			return true;
		case "remote_support_key_create":
			byte[] key = new byte[16];
			random.nextBytes(key);
			Obj support = p.store.all("remote_support_key").isEmpty() ? p.store.add("remote_support_key")
				: p.store.all("remote_support_key").iterator().next();
			support.set("key", String.format("%032x", new java.math.BigInteger(1, key))).set("create_date", p.now());
			r.field("key", support.get("key"));
			return true;
		case "upload_file_append":
		case "upgrade_package_append":
			appendUpload(verb, a);
			return true;
		case "upgrade_get_status":
			upgradeStatus(r);
			return true;
		case "upgrade_system":
			if (!"hot".equals(a.opt("upgrade_type", "hot"))) {
				throw new Failure("BAD_ARGUMENT_VALUE", "Only upgrade_type=hot is offered");
			}
			if (!upgradeState.equals(READY)) {
				throw new Failure("UPGRADE_PACKAGE_NOT_READY", "No upgrade package is ready (" + upgradeState + ")");
			}
			upgradeState = UPGRADE_PHASES.get(0);
			lastUpgradeResult = "";
			return true;
		case "local_storage_clear":
			// the local scratch space: the upload not yet handed to an upgrade
			if (upgradeState.equals(NOT_UNDERWAY)) {
				upload.reset();
			}
			return true;
		case "shutdown":
			if (!upgradeState.equals(NOT_UNDERWAY) && !upgradeState.equals(READY)) {
				throw new Failure("UPGRADE_IN_PROGRESS", "The system is being upgraded");
			}
			// the system goes off: after this answer the stand-in closes and answers nothing more
			p.shutDown = true;
			return true;
		default:
			return false;
		}
	}

	/** Gives or takes a user group's access to a host outside clusters, or to a cluster and its hosts. */
	private void access(boolean define, Args a) throws Failure {
		Obj group = p.find(CommandProcessor.GROUP, a);
		Obj target = a.has("cluster") ? p.find(CommandProcessor.CLUSTER, a) : p.find(CommandProcessor.HOST, a);
		if (target.tag.equals("host") && !target.get("cluster").isEmpty()) {
			throw new Failure("HOST_BELONGS_TO_CLUSTER", "Host " + target.name() + " belongs to cluster " + target.get("cluster")
				+ "; access is given to the cluster");
		}
		boolean has = target.get("user_group").equals(group.name());
		if (define == has) {
			throw new Failure(define ? "ACCESS_ALREADY_DEFINED" : "ACCESS_NOT_DEFINED", "User group " + group.name()
				+ (define ? " already has" : " has no") + " access to " + target.name());
		}
		List<Obj> changed = new ArrayList<>(p.store.all("host", h -> target.tag.equals("cluster") && h.get("cluster").equals(target.name())));
		changed.add(0, target);
		for (Obj o : changed) {
			o.set("user_group", define ? group.name() : "");
			p.store.record(SystemStore.CHANGED, o);
		}
	}

	/** The system's domain policies (access: OPEN or CLOSED, host_management: BASIC or EXTENDED). */
	private Obj domainPolicy() {
		for (Obj o : p.store.all("domain_policy")) {
			return o;
		}
		return p.store.add("domain_policy").set("access", "CLOSED").set("host_management", "BASIC");
	}

	/** Puts an address (address[/netmask]) into a free slot of an IP access group, or empties its slot. */
	private void ipAccessAddress(boolean add, Args a) throws Failure {
		Obj group = p.find(CommandProcessor.IP_ACCESS_GROUP, a);
		String address = a.need("address");
		if (!address.matches("\\d{1,3}(\\.\\d{1,3}){3}") && !address.matches("[0-9A-Fa-f:]+:[0-9A-Fa-f:]*")) {
			throw new Failure("BAD_ARGUMENT_VALUE", "Bad address " + address);
		}
		String entry = a.has("netmask") ? address + "/" + a.need("netmask") : address;
		Obj held = null;
		Obj free = null;
		for (Obj slot : group.children) {
			held = slot.get("value").split("/")[0].equals(address) ? slot : held;
			free = free == null && slot.get("value").isEmpty() ? slot : free;
		}
		if (add && held != null) {
			throw new Failure("IP_ACCESS_GROUP_ADDRESS_EXISTS", "Address " + address + " is already in " + group.name());
		}
		if (add && free == null) {
			throw new Failure("IP_ACCESS_GROUP_FULL", "IP access group " + group.name() + " has no free address slot");
		}
		if (!add && held == null) {
			throw new Failure("IP_ACCESS_GROUP_ADDRESS_DOES_NOT_EXIST", "Address " + address + " is not in " + group.name());
		}
		(add ? free : held).set("value", add ? entry : "");
		p.store.record(SystemStore.CHANGED, group);
	}

	private Obj ldapServer(String fqdn) throws Failure {
		for (Obj s : p.store.all("ldap_server", x -> x.get("fqdn").equals(fqdn))) {
			return s;
		}
		throw new Failure("LDAP_SERVER_NOT_DEFINED", "No LDAP server " + fqdn + " is defined");
	}

	/** {password, category} of a user of the LDAP directory (setting ldap_user.<name>), or null. */
	private String[] ldapUser(String name) {
		String v = p.settings.get("ldap_user." + name);
		if (v.isEmpty()) {
			return null;
		}
		int comma = v.lastIndexOf(',');
		return comma < 0 ? new String[] {v, "readonly"} : new String[] {v.substring(0, comma), v.substring(comma + 1).trim()};
	}

	/** The object a metadata command names by object_type= and name=; it must exist. */
	private Obj metadataObject(Args a) throws Failure {
		CommandProcessor.Kind kind = CommandProcessor.BY_PREFIX.get(a.need("object_type"));
		if (kind == null) {
			for (CommandProcessor.Kind k : CommandProcessor.BY_PREFIX.values()) {
				kind = k.tag.equals(a.need("object_type")) ? k : kind;
			}
		}
		if (kind == null) {
			throw new Failure("BAD_OBJECT_TYPE", "Objects of type " + a.need("object_type") + " take no metadata");
		}
		return p.find(kind, a.need("name"));
	}

	/** The key entry (of an object, or of the system when owner is null), made when missing. */
	private Obj entry(String tag, Obj owner, String key) {
		Obj e = null;
		for (Obj x : entries(tag, owner, key)) {
			e = x;
		}
		if (e == null) {
			e = p.store.add(tag);
			if (owner != null) {
				e.set("object_type", owner.tag).set("name", owner.name());
			}
			e.set("key", key).set("value", "");
		}
		return e;
	}

	private Obj existingEntry(String tag, Obj owner, String key) throws Failure {
		for (Obj x : entries(tag, owner, key)) {
			return x;
		}
		throw new Failure("METADATA_OBJECT_KEY_NOT_FOUND", "No entry with key " + key);
	}

	private List<Obj> entries(String tag, Obj owner, String key) {
		return p.store.all(tag, x -> x.get("key").equals(key) && (owner == null || (x.get("object_type").equals(owner.tag) && x.get("name").equals(owner.name()))));
	}

	/**
	 * A message to the push-notification service: action=<action>[;key=value...] user=. Kept per user
	 * (xmpns_admin_config_list) as the service would hold it; user_delete forgets the user.
	 */
	private void xmpns(Args a) throws Failure {
		String[] parts = a.need("action").split(";");
		String action = parts[0].trim();
		if (!Arrays.asList("pref_update", "stat_update", "registration", "user_delete").contains(action)) {
			throw new Failure("BAD_ARGUMENT_VALUE", "Unknown action " + action);
		}
		String name = a.need("user");
		List<Obj> known = p.store.all("xmpns_config", x -> x.name().equals(name));
		if (action.equals("user_delete")) {
			for (Obj o : known) {
				p.store.remove(o);
			}
			return;
		}
		Obj o = known.isEmpty() ? p.store.add("xmpns_config").set("name", name) : known.get(0);
		o.set("last_action", action);
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq <= 0) {
				throw new Failure("BAD_ARGUMENT_VALUE", "Bad preference '" + parts[i] + "' (key=value)");
			}
			o.set(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
		}
	}

	/** An event of the given severity and description, logged as the system's own (code CUSTOM_EVENT). */
	private void customEvent(Args a, Obj user) throws Failure {
		String severity = a.opt("severity", "informational");
		String named = null;
		for (String s : CommandProcessor.SEVERITIES) {
			named = s.equalsIgnoreCase(severity) ? Character.toUpperCase(s.charAt(0)) + s.substring(1) : named;
		}
		if (named == null) {
			throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + severity + "' for argument severity");
		}
		p.event("CUSTOM_EVENT", named, user.name(), a.need("description"));
	}

	/**
	 * A fragment of the upload (base64 at offset, which must be where the upload ends); the upgrade
	 * package is complete with upgrade_package_append last_fragment=yes version=, which must be later
	 * than the system's version.
	 */
	private void appendUpload(String verb, Args a) throws Failure {
		if (!upgradeState.equals(NOT_UNDERWAY) && !upgradeState.equals(READY)) {
			throw new Failure("UPGRADE_IN_PROGRESS", "The system is being upgraded");
		}
		long offset = a.needNum("offset");
		if (offset != upload.size()) {
			throw new Failure("BAD_OFFSET", "Offset " + offset + " is not the end of the upload (" + upload.size() + ")");
		}
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(a.opt("fragment", ""));
		} catch (IllegalArgumentException e) {
			throw new Failure("BAD_ARGUMENT_VALUE", "The fragment is not base64");
		}
		upload.write(data, 0, data.length);
		if (verb.equals("upgrade_package_append") && "yes".equals(a.opt("last_fragment", ""))) {
			String version = a.need("version");
			if (upload.size() == 0) {
				throw new Failure("UPGRADE_PACKAGE_EMPTY", "No upgrade package was uploaded");
			}
			if (compareVersions(version, p.settings.get("version")) <= 0) {
				upload.reset();
				throw new Failure("UPGRADE_VERSION_NOT_NEWER", "Version " + version + " is not later than the system's " + p.settings.get("version"));
			}
			upgradeVersion = version;
			// the package is handed to the modules: the next status tells it is there
			upgradeState = "Distributing the upgrade package to the modules";
		}
	}

	/** The upgrade's state (name/value entries); each call moves a running upgrade on by one phase, the last one makes the new version the system's. */
	private void upgradeStatus(Reply r) {
		String reported = upgradeState;
		String result = lastUpgradeResult;
		if (upgradeState.startsWith("Distributing")) {
			upgradeState = READY;
		} else if (UPGRADE_PHASES.contains(upgradeState)) {
			int next = UPGRADE_PHASES.indexOf(upgradeState) + 1;
			if (next < UPGRADE_PHASES.size()) {
				upgradeState = UPGRADE_PHASES.get(next);
			} else {
				p.settings.set("version", upgradeVersion);
				p.settings.set("build_label", "standin-" + upgradeVersion);
				upgradeState = NOT_UNDERWAY;
				lastUpgradeResult = "Upgrade completed successfully";
				upload.reset();
				p.restartUntil = System.currentTimeMillis() + 1000L * p.settings.getInt("restart_seconds");
			}
		}
		String[][] status = {{"upgrade_state", reported}, {"last_upgrade_result", result}, {"version", p.settings.get("version")}};
		for (String[] s : status) {
			r.obj(new Obj("upgrade_status", s[0]).set("name", s[0]).set("value", s[1]));
		}
	}

	/** Compares dotted versions by their numbers (11.6.0 < 11.6.1 < 11.10). */
	static int compareVersions(String x, String y) {
		String[] a = x.split("[.-]");
		String[] b = y.split("[.-]");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int m = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
			int n = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
			if (m != n) {
				return Integer.compare(m, n);
			}
		}
		return 0;
	}
}
