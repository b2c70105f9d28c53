/*
 * Stand-in for a storage system (the device itself is not available here): turns one request
 * line (one or more <command> elements) into the response blocks the client reads, checks
 * user/password on every command and carries out the commands on the SystemStore.
 * Response framing (shared/notes/protocol.md §4-§5): the <aserver status=.../> line is the last
 * child of the outer <command> and stands on its own line, the closing </command> on the next.
 */
package stubs.storagesystem;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import stubs.storagesystem.SystemStore.Obj;

final class CommandProcessor {

	static final String DELIVERED = "DELIVERY_SUCCESSFUL";
	static final String OK_TEXT = "Command completed successfully";
	static final long BLOCKS_PER_GB = 1_000_000_000L / 512;

	/** A command that fails: non-zero status, error code and text. */
	static final class Failure extends Exception {
		static final long serialVersionUID = 1L;
		final String code;

		Failure(String code, String text) {
			super(text);
			this.code = code;
		}
	}

	/** The <return> payload of a successful command. */
	static final class Reply {
		final StringBuilder ret = new StringBuilder();
		/** The fields of the listed objects, for the header of a list command; null for other commands. */
		Set<String> columns;

		Reply field(String name, Object value) {
			SystemStore.field(ret, name, value);
			return this;
		}

		Reply obj(Obj o) {
			SystemStore.write(ret, o);
			return this;
		}
	}

	/** The <argument> values of a command. */
	static final class Args {
		final Map<String, String> map = new LinkedHashMap<>();

		boolean has(String n) {
			return map.containsKey(n);
		}

		String opt(String n, String def) {
			String v = map.get(n);
			return v == null ? def : v;
		}

		String need(String n) throws Failure {
			String v = map.get(n);
			if (v == null || v.isEmpty()) {
				throw new Failure("MISSING_ARGUMENT", "Missing argument " + n);
			}
			return v;
		}

		long num(String n, long def) throws Failure {
			String v = map.get(n);
			if (v == null || v.isEmpty()) {
				return def;
			}
			try {
				long l = Long.parseLong(v.trim());
				if (l < 0) {
					throw new NumberFormatException();
				}
				return l;
			} catch (NumberFormatException e) {
				throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + v + "' for argument " + n);
			}
		}

		long needNum(String n) throws Failure {
			need(n);
			return num(n, 0);
		}
	}

	/**
	 * An object kind addressed by name: store tag, argument name, its error codes and the prefix of
	 * its commands (the argument name unless given).
	 */
	static final class Kind {
		final String tag, arg, exists, unknown, label, prefix;

		Kind(String tag, String arg, String exists, String unknown, String label) {
			this(tag, arg, exists, unknown, label, arg);
		}

		Kind(String tag, String arg, String exists, String unknown, String label, String prefix) {
			this.tag = tag;
			this.arg = arg;
			this.exists = exists;
			this.unknown = unknown;
			this.label = label;
			this.prefix = prefix;
		}
	}

	static final Kind VOLUME = new Kind("volume", "vol", "VOLUME_EXISTS", "VOLUME_BAD_NAME", "Volume");
	static final Kind SNAPSHOT = new Kind("volume", "snapshot", "VOLUME_EXISTS", "VOLUME_BAD_NAME", "Snapshot");
	static final Kind POOL = new Kind("pool", "pool", "POOL_NAME_EXISTS", "POOL_DOES_NOT_EXIST", "Storage pool");
	static final Kind HOST = new Kind("host", "host", "HOST_NAME_EXISTS", "HOST_BAD_NAME", "Host");
	static final Kind CLUSTER = new Kind("cluster", "cluster", "CLUSTER_NAME_EXISTS", "CLUSTER_BAD_NAME", "Cluster");
	static final Kind USER = new Kind("user", "user", "USER_NAME_ALREADY_EXISTS", "USER_NAME_DOES_NOT_EXIST", "User");
	static final Kind GROUP = new Kind("user_group", "user_group", "USER_GROUP_NAME_ALREADY_EXISTS", "USER_GROUP_NAME_DOES_NOT_EXIST", "User group");
	static final Kind CG = new Kind("cg", "cg", "CONS_GROUP_NAME_EXISTS", "CONS_GROUP_BAD_NAME", "Consistency group");
	static final Kind DOMAIN = new Kind("domain", "domain", "DOMAIN_NAME_EXISTS", "DOMAIN_DOES_NOT_EXIST", "Domain");
	static final Kind TARGET = new Kind("target", "target", "TARGET_NAME_EXISTS", "TARGET_BAD_NAME", "Target");
	static final Kind PERF_CLASS = new Kind("performance_class", "perf_class", "PERF_CLASS_NAME_EXISTS", "PERF_CLASS_BAD_NAME", "Performance class");
	static final Kind SNAP_GROUP = new Kind("snap_group", "snap_group", "SNAP_GROUP_NAME_EXISTS", "SNAP_GROUP_BAD_NAME", "Snapshot group");
	static final Kind IP_ACCESS_GROUP = new Kind("ip_access_group", "access_group", "IP_ACCESS_GROUP_NAME_EXISTS",
		"IP_ACCESS_GROUP_DOES_NOT_EXIST", "IP access group", "ip_access_group");
	static final Kind SMTPGW = new Kind("smtpgw", "smtpgw", "GATEWAY_NAME_ALREADY_EXISTS", "GATEWAY_NAME_DOES_NOT_EXIST", "SMTP gateway");
	static final Kind SMSGW = new Kind("smsgw", "smsgw", "GATEWAY_NAME_ALREADY_EXISTS", "GATEWAY_NAME_DOES_NOT_EXIST", "SMS gateway");
	static final Kind DEST = new Kind("dest", "dest", "DEST_NAME_ALREADY_EXISTS", "DEST_NAME_DOES_NOT_EXIST", "Destination");
	static final Kind DESTGROUP = new Kind("destgroup", "destgroup", "DESTGROUP_NAME_ALREADY_EXISTS", "DESTGROUP_NAME_DOES_NOT_EXIST", "Destination group");
	static final Kind RULE = new Kind("rule", "rule", "EVENT_RULE_NAME_ALREADY_EXISTS", "EVENT_RULE_NAME_DOES_NOT_EXIST", "Rule");
	static final Kind XMIRROR = new Kind("xmirror", "xmirror", "XMIRROR_NAME_EXISTS", "XMIRROR_DOES_NOT_EXIST", "3-way mirror");
	static final Kind IPINTERFACE = new Kind("ipinterface", "ipinterface", "IPINTERFACE_EXISTS", "IPINTERFACE_DOES_NOT_EXIST", "IP interface");
	static final Kind IPSEC = new Kind("ipsec_connection", "ipsec_connection", "IPSEC_CONNECTION_EXISTS", "IPSEC_CONNECTION_DOES_NOT_EXIST", "IPsec connection");

	/** Kinds that X_rename and X_delete handle (and X_define/_create/_update when they have FIELDS), by the verb prefix. */
	static final Map<String, Kind> BY_PREFIX = new HashMap<>();
	/** Kinds kept as their arguments: tag -> fields a define sets (empty when not given). */
	static final Map<String, String[]> FIELDS = new HashMap<>();
	/** Arguments stored in a field of another name. */
	static final Map<String, String> ALIASES = new HashMap<>();
	/** Arguments that name other objects (comma-separated): argument -> tags one of which must hold each name. */
	static final Map<String, String[]> REFS = new HashMap<>();
	/** Severities of event thresholds, by threshold id. */
	static final List<String> SEVERITIES = List.of("informational", "warning", "minor", "major", "critical");
	/** Pool threshold lists and the events whose system-wide thresholds they start from. */
	static final String[][] POOL_THRESHOLDS = {
		{"volume_usage_thresholds", "STORAGE_POOL_VOLUME_USAGE_INCREASED"},
		{"snapshot_usage_thresholds", "STORAGE_POOL_SNAPSHOT_USAGE_INCREASED"},
	};
	/** The I/O counters of a statistics sample: operation, cache state, size class, measure (the client reads no write_memory_hit). */
	static final List<String> STAT_COUNTERS = new ArrayList<>();
	/** Fields of other objects that hold a kind's name: kind tag -> {object tag, field}... */
	static final Map<String, String[][]> NAME_REFS = new HashMap<>();
	/** List commands: verb -> {store tag, element tag}. Kinds the stand-in never makes list empty. */
	static final Map<String, String[]> LISTS = new HashMap<>();
	static {
		for (Kind k : new Kind[] {VOLUME, POOL, HOST, CLUSTER, USER, GROUP, CG, DOMAIN, TARGET, PERF_CLASS, SNAP_GROUP, IP_ACCESS_GROUP,
			SMTPGW, SMSGW, DEST, DESTGROUP, RULE, IPSEC, IPINTERFACE}) {
			BY_PREFIX.put(k.prefix, k);
		}
		FIELDS.put("smtpgw", new String[] {"address", "from_address"});
		FIELDS.put("smsgw", new String[] {"email_address", "subject_line", "email_body", "gateways"});
		FIELDS.put("dest", new String[] {"type", "email_address", "area_code", "number", "snmp_manager", "user", "gateways"});
		FIELDS.put("destgroup", new String[] {"dests"});
		FIELDS.put("rule", new String[] {"min_severity", "codes", "dests", "snooze_time", "escalation_rule", "escalation_time"});
		FIELDS.put("xmirror", new String[] {"vol", "smaster_target", "slave_target", "standby_target"});
		FIELDS.put("ipsec_connection", new String[] {"left", "right_ip", "type", "certificate"});
		ALIASES.put("smtpgw", "gateways");
		ALIASES.put("smtpgws", "gateways");
		ALIASES.put("smsgws", "gateways");
		REFS.put("smtpgw", new String[] {"smtpgw"});
		REFS.put("smtpgws", new String[] {"smtpgw"});
		REFS.put("smsgws", new String[] {"smsgw"});
		REFS.put("dests", new String[] {"dest", "destgroup"});
		REFS.put("escalation_rule", new String[] {"rule"});
		REFS.put("user", new String[] {"user"});
		REFS.put("vol", new String[] {"volume"});
		REFS.put("smaster_target", new String[] {"target"});
		REFS.put("slave_target", new String[] {"target"});
		for (String op : new String[] {"read", "write"}) {
			for (String state : new String[] {"hit", "miss", "memory_hit", "ssd_hit"}) {
				for (String size : new String[] {"small", "medium", "large", "very_large"}) {
					for (String measure : new String[] {"iops", "latency", "throughput"}) {
						if (!(op.equals("write") && state.equals("memory_hit"))) {
							STAT_COUNTERS.add(op + "_" + state + "_" + size + "_" + measure);
						}
					}
				}
			}
		}
		NAME_REFS.put("pool", new String[][] {{"volume", "pool_name"}, {"cg", "pool"}});
		NAME_REFS.put("volume", new String[][] {{"volume", "master_name"}});
		NAME_REFS.put("cluster", new String[][] {{"host", "cluster"}});
		NAME_REFS.put("cg", new String[][] {{"volume", "cg_name"}, {"snap_group", "cg"}});
		NAME_REFS.put("user_group", new String[][] {{"user", "group"}, {"host", "user_group"}, {"cluster", "user_group"}});
		NAME_REFS.put("snap_group", new String[][] {{"volume", "sg_name"}});
		NAME_REFS.put("target", new String[][] {{"target_port", "target_name"}, {"mirror", "target_name"}});
		NAME_REFS.put("ip_access_group", new String[][] {{"ipinterface", "access_group"}});
		NAME_REFS.put("ipinterface", new String[][] {{"ethernet_port", "ip_interface_name"}, {"target_connectivity", "local_ip_port"}});
		NAME_REFS.put("domain", new String[][] {{"pool", "domain"}});
		NAME_REFS.put("performance_class", new String[][] {{"host", "perf_class"}, {"pool", "perf_class"}, {"domain", "perf_class"}});
		String[] same = {"ipinterface", "pool", "host", "cluster", "port", "host_connectivity", "user", "user_group", "cg",
			"mirror", "schedule", "dm", "target", "fc_port", "target_port", "target_connectivity", "rule", "smsgw", "smtpgw",
			"dest", "destgroup", "module", "switch", "psu", "fan", "rps", "ups_nmc", "service", "node", "disk", "ups", "ats",
			"support_center", "perf_class", "domain", "snap_group", "ib_port", "mm", "ipsec_connection", "ip_access_group", "xmirror"};
		for (String noun : same) {
			String tag = noun.equals("perf_class") ? "performance_class" : noun;
			LISTS.put(noun + "_list", new String[] {tag, tag});
		}
		String[][] other = {
			{"vol_list", "volume", "volume"}, {"all_mappings_list", "map", "map"}, {"schedule_interval_list", "interval", "interval"},
			{"ipinterface_list_ports", "ethernet_port", "ethernet_port"}, {"ssd_list", "ssd", "disk"},
			{"support_center_status", "support_center_status", "support_center_status"},
			{"event_list_uncleared", "alerting_events", "alerting_events"}, {"ldap_config_get", "ldap_config", "ldap_config"},
			{"ldap_list_servers", "ldap_server", "ldap_server"}, {"ldap_mode_get", "ldap_mode", "ldap_mode"},
			{"config_get", "config", "config"}, {"vpd_config_get", "vpd_config", "config"}, {"event_list_def", "event_def", "event_def"},
			{"event_object_type_list", "object_type", "object_type"}, {"event_severity_list", "severity", "severity"},
			{"monitor_redist", "redist", "redist"}, {"elicense_status_get", "elicense_config", "elicense_config"},
			{"module_type_list", "module_type", "module_type"},
			{"ipinterface_list_addresses", "ipinterface_address", "ipinterface_address"},
			{"encrypt_keyserver_list", "keyserver", "keyserver"}, {"encrypt_recovery_key_list", "encrypt_recovery_key", "encrypt_recovery_key"},
			{"encrypt_recovery_key_status", "recovery_key_share", "status"}, {"ipsec_list_tunnels", "ipsec_tunnel", "ipsec_tunnel"},
			{"pki_list", "pki", "pki"}, {"olvm_list", "olvm", "olvm"}, {"gp_list", "gp", "gp"},
			{"vol_transform_list", "vol_transform", "vol_transform"}, {"vol_comprestimate_list", "vol_comprestimate", "vol_comprestimate"},
			{"state_list", "system_state", "system_state"},
		};
		for (String[] o : other) {
			LISTS.put(o[0], new String[] {o[1], o[2]});
		}
	}

	final SystemStore store;
	final Settings settings;
	ZoneId zone;
	final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	/** The support-log collections in order (system_logs_get_status) and the files they made, by name. */
	final List<Obj> logCollections = new ArrayList<>();
	final Map<String, byte[]> logFiles = new HashMap<>();

	/**
	 * The commands of one area, kept in a file of its own (same package; it uses the lookups and the
	 * store of the processor it is given). execute answers false for a verb that is not its own.
	 */
	interface Area {
		boolean execute(String verb, Args a, Obj user, Reply r) throws Failure;
	}

	/** The area files, asked in order for a verb that the switch below does not carry out. */
	final List<Area> areas = new ArrayList<>();
	/** The flash (SSD) caching state of new volumes and of the volumes that follow the default (VolumeCommands). */
	String ssdCachingDefault;
	/** Set by the shutdown command: the stand-in closes once it has answered. */
	volatile boolean shutDown;
	/** Until then (ms) the system restarts with an upgraded version: it ends every session and accepts none. */
	volatile long restartUntil;

	CommandProcessor(SystemStore store, Settings settings) {
		this.store = store;
		this.settings = settings;
		this.zone = ZoneId.of(settings.get("timezone"));
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
		// the event definitions with thresholds: event_thresholds.<code>=<Informational>,...,<Critical>
		for (Map.Entry<String, String> e : settings.withPrefix("event_thresholds.").entrySet()) {
			Obj def = store.add("event_def").set("code", e.getKey());
			List<String> values = settings.list("event_thresholds." + e.getKey());
			for (int i = 0; i < values.size(); i++) {
				def.children.add(new Obj("thresholds", String.valueOf(i)).set("value", values.get(i).toLowerCase()));
			}
		}
		// the system's states by category (state_list): state.<category>=<value>
		for (Map.Entry<String, String> e : settings.withPrefix("state.").entrySet()) {
			store.add("system_state").set("category", e.getKey()).set("value", e.getValue());
		}
		for (String pool : settings.list("pools")) {
			String[] p = pool.split(":");
			long size = p.length > 1 ? Long.parseLong(p[1].trim()) : 0;
			newPool(p[0].trim(), size, size, 0, "read_only", "", "");
		}
		// the e-licence of the system's version, when a status is set (elicense_status_get lists it)
		if (!settings.get("elicense_status").isEmpty()) {
			store.add("elicense_config").set("version", settings.get("version")).set("status", settings.get("elicense_status"))
				.set("approver_name", "");
		}
		areas.add(new PlatformCommands(this));
		areas.add(new HardwareCommands(this));
		areas.add(new SettingsCommands(this));
		areas.add(new SecurityCommands(this));
		areas.add(new EventCommands(this));
		areas.add(new SystemsCommands(this));
		areas.add(new RemoteCommands(this));
		areas.add(new VolumeCommands(this));
	}

	/** The system's clock and time zone, as time_list lists them (utc_time in milliseconds, the unit the client counts in). */
	Obj time() {
		ZonedDateTime t = ZonedDateTime.now(zone);
		return new Obj("time", "0").set("time", t.format(DateTimeFormatter.ofPattern("HH:mm:ss")))
			.set("date", t.format(DateTimeFormatter.ISO_LOCAL_DATE)).set("timezone", zone.getId())
			.set("utc_time", t.toInstant().toEpochMilli());
	}

	/** The answer to one request: one block per <command> element, in order. */
	String handleRequest(String text) {
		List<Element> commands = new ArrayList<>();
		try {
			Document doc;
			synchronized (dbf) {
				doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader("<r>" + text + "</r>")));
			}
			for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && ((Element) n).getTagName().equals("command")) {
					commands.add((Element) n);
				}
			}
		} catch (Exception e) {
			commands.clear();
		}
		StringBuilder out = new StringBuilder();
		if (commands.isEmpty()) {
			// not readable: one failed delivery per command the client expects an answer for
			int n = Math.max(1, text.split("</command>", -1).length - 1);
			for (int i = 0; i < n; i++) {
				out.append("<command id=\"0\" type=\"\">\n<aserver status=\"COMMAND_NOT_VALID_XML\"/>\n</command>\n");
			}
			return out.toString();
		}
		for (Element c : commands) {
			out.append(handleCommand(c));
		}
		return out.toString();
	}

	String handleCommand(Element cmd) {
		String id = cmd.getAttribute("id");
		String verb = cmd.getAttribute("type");
		String head = "<command id=\"" + SystemStore.esc(id) + "\" type=\"" + SystemStore.esc(verb) + "\"";
		Map<String, String> options = new HashMap<>();
		Args args = new Args();
		for (Node n = cmd.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				if (e.getTagName().equals("option")) {
					options.put(e.getAttribute("name"), e.getAttribute("value"));
				} else if (e.getTagName().equals("argument")) {
					args.map.put(e.getAttribute("name"), e.getAttribute("value"));
				}
			}
		}
		if (cmd.hasAttribute("remote_target")) {
			return remoteTarget(cmd, head, cmd.getAttribute("remote_target"));
		}
		StringBuilder sb = new StringBuilder();
		sb.append(head).append(">\n<administrator>\n<command id=\"").append(SystemStore.esc(id)).append("\">\n");
		Reply reply = new Reply();
		synchronized (store) {
			try {
				Obj user = authenticate(options.get("user"), options.get("password"));
				int changesBefore = store.lastChangeIndex();
				execute(verb, args, user, reply);
				if (store.lastChangeIndex() != changesBefore && !verb.equals("custom_event")) {
					logEvent(verb, args, user);
				}
				SystemStore.field(sb, "code", "SUCCESS");
				SystemStore.field(sb, "status", 0);
				SystemStore.field(sb, "status_str", OK_TEXT);
				SystemStore.field(sb, "last_change_index", store.lastChangeIndex());
				SystemStore.field(sb, "changes_session_id", store.sessionId);
				if (reply.columns != null && !"no".equals(options.get("print-header"))) {
					header(sb, reply.columns);
				}
				sb.append("<return>\n").append(reply.ret).append("</return>\n");
			} catch (Failure f) {
				SystemStore.field(sb, "code", f.code);
				SystemStore.field(sb, "status", 1);
				SystemStore.field(sb, "status_str", f.getMessage());
			}
		}
		sb.append("</command>\n</administrator>\n<aserver status=\"").append(DELIVERED).append("\"/>\n</command>\n");
		return sb.toString();
	}

	/**
	 * The header a list answers with unless the request has print-header=no (command-line clients
	 * print it): one column per field of the listed objects, the field name as its title; with no
	 * objects, the text to show instead of the table.
	 */
	static void header(StringBuilder sb, Set<String> columns) {
		sb.append("<header>\n");
		for (String c : columns) {
			sb.append("<column>\n");
			SystemStore.field(sb, "field", c);
			SystemStore.field(sb, "name", c);
			sb.append("</column>\n");
		}
		sb.append("</header>\n");
		if (columns.isEmpty()) {
			SystemStore.field(sb, "empty_table_message", "No objects of this kind are defined");
		}
	}

	Obj authenticate(String name, String password) throws Failure {
		if (name == null || name.isEmpty()) {
			throw new Failure("NO_USER_GIVEN", "No user name was given");
		}
		Obj user = store.byName("user", name);
		if (user == null) {
			throw new Failure("USER_NAME_DOES_NOT_EXIST", "User name does not exist");
		}
		if (!user.secret.equals(password)) {
			throw new Failure("INCORRECT_PASSWORD", "Password is incorrect");
		}
		return user;
	}

	void execute(String verb, Args a, Obj user, Reply r) throws Failure {
		switch (verb) {
		case "version_get":
			r.field("version", settings.get("version")).field("build_label", settings.get("build_label"));
			return;
		case "user_authenticate":
			if (a.has("user")) {
				user = authenticate(a.opt("user", ""), a.opt("password", ""));
			}
			r.field("category", user.get("category")).field("user_group", user.get("group"));
			return;
		case "system_time_get":
			r.field("system_time", System.currentTimeMillis() * 1000);
			return;
		case "time_list":
			r.obj(time());
			return;
		case "ipsec_connection_add":
			execute("ipsec_connection_define", a, user, r);
			ipsecType(find(IPSEC, a), a);
			return;
		case "ipsec_connection_update":
			Obj ipsec = find(IPSEC, a);
			updateFields(ipsec, a, IPSEC.arg);
			ipsecType(ipsec, a);
			store.record(SystemStore.CHANGED, ipsec);
			return;
		case "ipsec_connection_remove":
			delete(IPSEC, find(IPSEC, a));
			return;
		case "system_logs_collect":
			systemLogsCollect();
			return;
		case "system_logs_stop_collection":
			// a collection is complete when system_logs_collect returns
			return;
		case "system_logs_get_status":
			for (Obj c : logCollections) {
				for (Map.Entry<String, String> f : c.fields.entrySet()) {
					r.obj(new Obj("status", f.getKey() + "_" + c.id).set("name", f.getKey() + "_" + c.id).set("value", f.getValue()));
				}
			}
			return;
		case "system_logs_get_file_fragment":
			byte[] logFile = logFiles.get(a.need("file"));
			if (logFile == null) {
				throw new Failure("FILE_DOES_NOT_EXIST", "No support log named " + a.need("file"));
			}
			fragment(logFile, a, r);
			return;
		case "timezone_list":
			for (String id : new TreeSet<>(ZoneId.getAvailableZoneIds())) {
				r.obj(new Obj("timezone", id).set("name", id));
			}
			return;
		case "timezone_set":
			try {
				zone = ZoneId.of(a.need("timezone"));
			} catch (java.time.DateTimeException e) {
				throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + a.need("timezone") + "' for argument timezone");
			}
			// config_get timezone: seconds west of UTC, as the store starts it
			Args offset = new Args();
			offset.map.put("name", "timezone");
			offset.map.put("value", String.valueOf(-zone.getRules().getOffset(java.time.Instant.now()).getTotalSeconds()));
			configSet(offset);
			store.record(SystemStore.CHANGED, time());
			return;
		case "system_status_get":
			r.ret.append("<system_status id=\"0\">\n").append(systemStatus()).append("</system_status>\n");
			return;
		case "defs_get":
			r.ret.append("<sys_defs>\n");
			for (Map.Entry<String, String> d : settings.withPrefix("defs.").entrySet()) {
				r.field(d.getKey(), d.getValue());
			}
			r.ret.append("</sys_defs>\n");
			return;
		case "changes_get":
			changesGet(a, r);
			return;
		case "config_set":
			configSet(a);
			return;
		case "vol_create":
			volCreate(a, user, r);
			return;
		case "vol_resize":
			volResize(a);
			return;
		case "vol_move":
			volMove(a);
			return;
		case "cg_move":
			cgMove(a);
			return;
		case "vol_lock":
		case "vol_unlock":
			Obj vol = find(VOLUME, a);
			vol.set("locked", verb.equals("vol_lock") ? "yes" : "no");
			store.record(SystemStore.CHANGED, vol);
			return;
		case "vol_format":
			Obj formatted = find(VOLUME, a);
			refuseIfMapped(formatted);
			formatted.set("used_capacity", 0);
			store.record(SystemStore.CHANGED, formatted);
			return;
		case "snapshot_create":
			snapshotCreate(a, user, r);
			return;
		case "snapshot_delete":
			delete(VOLUME, snapshotOf(a.need("snapshot")));
			return;
		case "snapshot_restore":
			Obj source = snapshotOf(a.need("snapshot"));
			Obj restored = masterOf(source);
			if (a.has("target_snapshot")) {
				restored = snapshotOf(a.need("target_snapshot"));
				if (!restored.get("master_id").equals(source.get("master_id"))) {
					throw new Failure("TARGET_SNAPSHOT_BAD_MASTER", "Both snapshots must be of the same volume");
				}
			}
			restore(source, restored);
			return;
		case "snapshot_duplicate":
			Obj original = snapshotOf(a.need("snapshot"));
			long serial = store.nextVolumeSerial();
			Obj dup = newSnapshot(original, masterOf(original), a.opt("name", masterOf(original).name() + ".snapshot_" + String.format("%05d", serial)),
				serial, user, original.get("snapshot_time"), original.num("delete_priority"));
			store.record(SystemStore.ADDED, dup);
			r.obj(dup);
			return;
		case "snapshot_change_priority":
			Obj prioritized = snapshotOf(a.need("snapshot"));
			prioritized.set("delete_priority", a.needNum("delete_priority"));
			store.record(SystemStore.CHANGED, prioritized);
			return;
		case "cg_snapshots_create":
			cgSnapshotsCreate(a, user, r);
			return;
		case "snap_group_lock":
		case "snap_group_unlock":
		case "snap_group_change_priority":
		case "snap_group_set_descriptor":
		case "snap_group_restore":
		case "snap_group_disband":
		case "snap_group_duplicate":
			snapGroup(verb, a, user, r);
			return;
		case "pool_create":
			poolCreate(a, user, r);
			return;
		case "pool_resize":
			poolResize(a);
			return;
		case "pool_change_config":
			Obj pool = find(POOL, a);
			copyArgs(a, pool, "lock_behavior", "compress");
			if ("yes".equals(a.opt("restore_thresholds", ""))) {
				pool.set("use_pool_thresholds", "no");
				systemThresholds(pool);
			}
			if (a.has("code")) {
				poolThreshold(pool, a);
			}
			store.record(SystemStore.CHANGED, pool);
			return;
		case "event_redefine_threshold":
			Obj def = null;
			for (Obj d : store.all("event_def", x -> x.get("code").equals(a.opt("code", "")))) {
				def = d;
			}
			if (def == null) {
				throw new Failure("EVENT_CODE_DOES_NOT_EXIST", "No event with code " + a.need("code"));
			}
			setThreshold(def, "thresholds", a);
			store.record(SystemStore.CHANGED, def);
			return;
		case "host_define":
			hostDefine(a, user, r);
			return;
		case "host_add_port":
			hostAddPort(a, user, r);
			return;
		case "host_remove_port":
			hostRemovePort(a);
			return;
		case "host_update":
			Obj updatedHost = find(HOST, a);
			updateFields(updatedHost, a, HOST.arg);
			store.record(SystemStore.CHANGED, updatedHost);
			return;
		case "special_type_set":
			Obj typed = a.has("cluster") ? find(CLUSTER, a) : find(HOST, a);
			typed.set("type", a.need("type"));
			store.record(SystemStore.CHANGED, typed);
			return;
		case "cluster_create":
			free(CLUSTER, a.need("cluster"));
			Obj cluster = store.add("cluster").set("name", a.need("cluster")).set("hosts", "").set("type", a.opt("type", "default"))
				.set("domain", a.opt("domain", "")).set("user_group", "").set("creator", user.name());
			cluster.set("map_id", newMap("0", cluster.id, user).id);
			store.record(SystemStore.ADDED, cluster);
			r.obj(cluster);
			return;
		case "cluster_add_host":
			clusterAddHost(find(CLUSTER, a), find(HOST, a), a.opt("map", "cluster"));
			return;
		case "cluster_remove_host":
			Obj host = find(HOST, a);
			if (!host.get("cluster").equals(a.need("cluster"))) {
				throw new Failure("HOST_NOT_IN_CLUSTER", "Host is not part of this cluster");
			}
			clusterRemoveHost(host, user);
			return;
		case "map_vol":
			mapVol(a);
			return;
		case "unmap_vol":
			unmapVol(a);
			return;
		case "user_define":
			userDefine(a, user, r);
			return;
		case "user_update":
			userUpdate(a);
			return;
		case "user_group_create":
			free(GROUP, a.need("user_group"));
			Obj group = store.add("user_group").set("name", a.need("user_group")).set("access_all", a.opt("access_all", "no"))
				.set("ldap_role", a.opt("ldap_role", "")).set("users", "").set("domain", a.opt("domain", "")).set("creator", user.name());
			store.record(SystemStore.ADDED, group);
			r.obj(group);
			return;
		case "user_group_update":
			Obj updated = find(GROUP, a);
			copyArgs(a, updated, "access_all", "ldap_role");
			store.record(SystemStore.CHANGED, updated);
			return;
		case "user_group_add_user":
			groupAddUser(find(GROUP, a), find(USER, a));
			return;
		case "user_group_remove_user":
			Obj g = find(GROUP, a);
			Obj member = find(USER, a);
			if (!member.get("group").equals(g.name())) {
				throw new Failure("USER_NOT_INCLUDED_IN_GROUP", "User is not a member of this group");
			}
			member.set("group", "");
			store.record(SystemStore.CHANGED, member);
			updateGroupUsers(g);
			return;
		case "cg_create":
			free(CG, a.need("cg"));
			Obj cgPool = find(POOL, a);
			needRoom(cgPool, "cgs", "MAX_CGS_IN_DOMAIN_REACHED", "consistency group");
			Obj cg = store.add("cg").set("name", a.need("cg")).set("pool", cgPool.name()).set("pool_id", cgPool.id)
				.set("creator", user.name());
			store.record(SystemStore.ADDED, cg);
			r.obj(cg);
			return;
		case "cg_add_vol":
			cgAddVol(find(CG, a), find(VOLUME, a));
			RemoteCommands.of(this).peerCgVolume(verb, find(VOLUME, a), a.need("cg"), user);
			return;
		case "cg_remove_vol":
			Obj inCg = find(VOLUME, a);
			if (inCg.get("cg_id").equals("0")) {
				throw new Failure("VOLUME_NOT_IN_CONS_GROUP", "Volume is not part of a consistency group");
			}
			RemoteCommands.of(this).peerCgVolume(verb, inCg, inCg.get("cg_name"), user);
			inCg.set("cg_id", "0").set("cg_name", "");
			store.record(SystemStore.CHANGED, inCg);
			return;
		case "domain_create":
			free(DOMAIN, a.need("domain"));
			Obj domain = store.add("domain").set("name", a.need("domain")).set("managed", "no");
			domainFields(a, domain, true);
			store.record(SystemStore.ADDED, domain);
			r.obj(domain);
			return;
		case "domain_update":
			Obj d = find(DOMAIN, a);
			domainFields(a, d, false);
			store.record(SystemStore.CHANGED, d);
			return;
		case "domain_add_user":
			find(DOMAIN, a);
			Obj domainUser = find(USER, a);
			List<String> domains = names(domainUser.get("domain"));
			if (domains.contains(a.need("domain"))) {
				throw new Failure("USER_ALREADY_IN_DOMAIN", "User already belongs to domain " + a.need("domain"));
			}
			domains.add(a.need("domain"));
			domainUser.set("domain", String.join(",", domains));
			store.record(SystemStore.CHANGED, domainUser);
			return;
		case "target_define":
			free(TARGET, a.need("target"));
			Obj target = store.add("target").set("name", a.need("target")).set("scsi_type", a.opt("protocol", "FC"))
				.set("connected", "no").set("system_id", a.opt("system_id", "")).set("iscsi_name", a.opt("iscsi_name", ""))
				.set("xiv_target", a.opt("xiv_features", "yes")).set("domain", a.opt("domain", "")).set("port_list", "");
			store.record(SystemStore.ADDED, target);
			r.obj(target);
			return;
		case "target_mirroring_allow":
			Obj allowed = find(TARGET, a).set("mirroring_allowed", "yes");
			store.record(SystemStore.CHANGED, allowed);
			return;
		case "target_config_sync_rates":
			Obj syncRated = find(TARGET, a);
			for (String rate : new String[] {"max_initialization_rate", "max_resync_rate", "max_syncjob_rate"}) {
				if (a.has(rate)) {
					syncRated.set(rate, a.need(rate));
				}
			}
			store.record(SystemStore.CHANGED, syncRated);
			return;
		case "perf_class_create":
			free(PERF_CLASS, a.need("perf_class"));
			Obj pc = store.add("performance_class").set("name", a.need("perf_class")).set("max_iops", a.num("max_io_rate", 0))
				.set("max_bw", a.num("max_bw_rate", 0)).set("perf_class_desc", "").set("used_by", "");
			store.record(SystemStore.ADDED, pc);
			r.obj(pc);
			return;
		case "target_port_add":
		case "target_port_delete":
		case "target_port_activate":
		case "target_port_deactivate":
			targetPort(verb, a, r);
			return;
		case "target_connectivity_define":
		case "target_connectivity_delete":
		case "target_connectivity_activate":
		case "target_connectivity_deactivate":
			targetConnectivity(verb, a, r);
			return;
		case "target_portset_list":
			// one port set per target with ports, holding them all
			for (Obj tgt : store.all("target")) {
				List<String> ports = new ArrayList<>();
				for (Obj p : store.all("target_port", x -> x.get("target_name").equals(tgt.name()))) {
					ports.add(p.get("fc_address") + p.get("iscsi_address"));
				}
				if (!ports.isEmpty()) {
					r.obj(new Obj("portset", tgt.id).set("name", tgt.name()).set("target_name", tgt.name()).set("ports", String.join(",", ports)));
				}
			}
			return;
		case "mirror_create":
			mirrorCreate(a, user, r);
			return;
		case "mirror_create_snapshot":
			RemoteCommands.of(this).mirroredSnapshot(existingMirror(a), a, user);
			return;
		case "mirror_delete":
			Obj mirror = existingMirror(a);
			store.remove(mirror);
			store.record(SystemStore.REMOVED, mirror);
			RemoteCommands.of(this).peerDelete(mirror, user);
			return;
		case "mirror_activate":
		case "mirror_deactivate":
		case "mirror_change_role":
		case "mirror_switch_roles":
			Obj changedMirror = existingMirror(a);
			if (verb.endsWith("activate")) {
				changedMirror.set("active", verb.equals("mirror_activate") ? "yes" : "no");
			} else {
				boolean master = changedMirror.get("local_is_master").equals("yes");
				changedMirror.set("local_is_master", master ? "no" : "yes").set("current_role", master ? "Slave" : "Master");
			}
			RemoteCommands.of(this).sync(changedMirror);
			// the peer follows (activation is refused while both peers have the same role)
			RemoteCommands.of(this).peerChange(verb, changedMirror, user);
			store.record(SystemStore.CHANGED, changedMirror);
			return;
		case "dm_define":
			Obj dmTarget = find(TARGET, a);
			if (a.opt("create_vol", "no").equals("yes")) {
				// the destination is made in pool= as large as the target's LUN (read on the target's stand-in, else the smallest volume, 17 GB)
				Obj lun = RemoteCommands.of(this).call(dmTarget.name(), user, "peer_lun_get", List.of("lun", a.need("lun")));
				Args destination = new Args();
				destination.map.put("vol", a.need("vol"));
				destination.map.put("pool", a.need("pool"));
				destination.map.put("size_blocks", lun == null ? String.valueOf(17 * BLOCKS_PER_GB) : lun.get("capacity"));
				execute("vol_create", destination, user, new Reply());
			}
			Obj dmVolume = find(VOLUME, a);
			if (!store.all("dm", x -> x.get("local_volume_name").equals(dmVolume.name())).isEmpty()) {
				throw new Failure("VOLUME_HAS_DATA_MIGRATION", "Volume " + dmVolume.name() + " already has a data migration");
			}
			Obj dm = store.add("dm").set("local_volume_id", dmVolume.id).set("local_volume_name", dmVolume.name())
				.set("remote_volume_lun", a.need("lun")).set("target_id", dmTarget.id).set("target_name", dmTarget.name())
				.set("active", "no").set("connected", dmTarget.get("connected")).set("operational", "no").set("sync_state", "Initializing")
				.set("sync_type", a.opt("source_updating", "yes").equals("yes") ? "Data Migration Update Source" : "Data Migration")
				.set("sync_progress", 0).set("estimated_sync_time", 0).set("size_to_synchronize", 0)
				.set("source_updating", a.opt("source_updating", "yes")).set("creator", user.name());
			store.record(SystemStore.ADDED, dm);
			r.obj(dm);
			return;
		case "dm_test":
		case "dm_activate":
		case "dm_deactivate":
		case "dm_delete":
			Obj migrated = find(VOLUME, a);
			Obj migration = null;
			for (Obj m : store.all("dm", x -> x.get("local_volume_name").equals(migrated.name()))) {
				migration = m;
			}
			if (migration == null) {
				throw new Failure("VOLUME_HAS_NO_DATA_MIGRATION", "Volume " + migrated.name() + " has no data migration");
			}
			if (verb.equals("dm_test")) {
				// the test reaches the remote LUN through the target's connectivity
				if (!store.byName("target", migration.get("target_name")).get("connected").equals("yes")) {
					throw new Failure("TARGET_NOT_CONNECTED", "Target " + migration.get("target_name") + " is not connected");
				}
				return;
			}
			if (verb.equals("dm_delete")) {
				store.remove(migration);
				store.record(SystemStore.REMOVED, migration);
				return;
			}
			migration.set("active", verb.equals("dm_activate") ? "yes" : "no");
			// as a mirror: migrated at once while active and the target is connected
			RemoteCommands.of(this).sync(migration);
			store.record(SystemStore.CHANGED, migration);
			return;
		case "xmirror_add_standby":
			Obj xmirror = find(XMIRROR, a);
			find(TARGET, a);
			xmirror.set("standby_target", a.need("target")).set("is_standby_mirror_defined", "yes");
			store.record(SystemStore.CHANGED, xmirror);
			return;
		case "statistics_get":
			statisticsGet(a, r);
			return;
		case "conf_get":
			confGet(a, r);
			return;
		case "ip_access_group_create":
			free(IP_ACCESS_GROUP, a.need("access_group"));
			int slots = settings.getInt("defs.IP_ACCESS_GROUP_SIZE");
			Obj access = store.add("ip_access_group").set("name", a.need("access_group"));
			for (int i = 0; i < slots; i++) {
				access.children.add(new Obj("addresses", String.valueOf(i)).set("value", ""));
			}
			store.record(SystemStore.ADDED, access);
			r.obj(access);
			return;
		case "ipinterface_create":
			free(IPINTERFACE, a.need("ipinterface"));
			Obj created = store.add("ipinterface").set("name", a.need("ipinterface")).set("type", "iSCSI").set("address", a.need("address"))
				.set("netmask", a.need("netmask")).set("gateway", a.opt("gateway", "")).set("address6", "").set("mtu", a.opt("mtu", "4500"))
				.set("module", a.need("module")).set("ports", a.need("ports")).set("access_group", "");
			store.record(SystemStore.ADDED, created);
			portsOf(created);
			r.obj(created);
			return;
		case "ipinterface_add_port":
		case "ipinterface_remove_port":
			Obj withPorts = find(IPINTERFACE, a);
			List<String> ipPorts = new ArrayList<>(names(withPorts.get("ports")));
			if (verb.equals("ipinterface_add_port") ? ipPorts.contains(a.need("port")) : !ipPorts.remove(a.need("port"))) {
				throw new Failure("BAD_PORT", "Port " + a.need("port") + (verb.equals("ipinterface_add_port") ? " is already" : " is not") + " in " + withPorts.name());
			}
			if (verb.equals("ipinterface_add_port")) {
				ipPorts.add(a.need("port"));
			}
			withPorts.set("ports", String.join(",", ipPorts));
			store.record(SystemStore.CHANGED, withPorts);
			portsOf(withPorts);
			return;
		case "ipinterface_update":
			Obj ipinterface = find(IPINTERFACE, a);
			// access_group=none takes the interface out of its IP access group
			if (a.opt("access_group", "").equals("none")) {
				a.map.put("access_group", "");
			}
			if (!a.opt("access_group", "").isEmpty()) {
				find(IP_ACCESS_GROUP, a);
			}
			// the address list of a Management or VPN interface: one address for each interface of its type, in order
			Args fields = new Args();
			fields.map.putAll(a.map);
			List<Obj> ofType = store.all("ipinterface", x -> x.get("type").equals(ipinterface.get("type")));
			for (String field : new String[] {"address", "address6"}) {
				List<String> addresses = names(a.opt(field, ""));
				if (!ipinterface.get("type").equals("iSCSI") && addresses.size() > 1 && addresses.size() == ofType.size()) {
					fields.map.remove(field);
					for (int i = 0; i < addresses.size(); i++) {
						store.record(SystemStore.CHANGED, ofType.get(i).set(field, addresses.get(i)));
					}
				}
			}
			updateFields(ipinterface, fields, IPINTERFACE.arg);
			store.record(SystemStore.CHANGED, ipinterface);
			return;
		case "encrypt_keyserver_define":
		case "encrypt_keyserver_update":
		case "encrypt_keyserver_delete":
			keyserver(verb, a, r);
			return;
		case "encrypt_keyserver_rekey":
			// the stand-in holds no key; a new one needs a master key server to ask
			if (store.all("keyserver", k -> k.get("master").equals("yes")).isEmpty()) {
				throw new Failure("NO_MASTER_KEYSERVER", "No master key server is defined");
			}
			return;
		case "encrypt_recovery_key_generate":
		case "encrypt_recovery_key_rekey":
			recoveryKey(verb, a);
			return;
		case "destgroup_add_dest":
			Obj destgroup = find(DESTGROUP, a);
			find(DEST, a);
			List<String> dests = names(destgroup.get("dests"));
			if (dests.contains(a.need("dest"))) {
				throw new Failure("DEST_ALREADY_IN_DESTGROUP", "Destination already belongs to group " + destgroup.name());
			}
			dests.add(a.need("dest"));
			destgroup.set("dests", String.join(",", dests));
			store.record(SystemStore.CHANGED, destgroup);
			return;
		case "vpd_config_set":
			setEntry("vpd_config", a.need("name"), a.opt("value", ""));
			return;
		case "ldap_config_set":
			// the stand-in binds to no LDAP server, so the bind password (xiv_password) is not kept
			for (Map.Entry<String, String> e : a.map.entrySet()) {
				if (!e.getKey().equals("xiv_password")) {
					setEntry("ldap_config", e.getKey(), e.getValue());
				}
			}
			return;
		case "ldap_add_server":
			String fqdn = a.need("fqdn");
			if (!store.all("ldap_server", x -> x.get("fqdn").equals(fqdn)).isEmpty()) {
				throw new Failure("LDAP_SERVER_EXISTS", "LDAP server already defined: " + fqdn);
			}
			Obj ldap = store.add("ldap_server").set("fqdn", fqdn).set("address", a.opt("address", "")).set("base_dn", a.opt("base_dn", ""))
				.set("certificate", a.opt("certificate", "")).set("has_certificate", a.opt("certificate", "").isEmpty() ? "no" : "yes");
			store.record(SystemStore.ADDED, ldap);
			r.obj(ldap);
			return;
		case "elicense_blob_get":
			licenseBlob(a, r);
			return;
		case "elicense_accept":
			licenseAccept(a);
			return;
		case "ldap_mode_set":
			List<Obj> modes = new ArrayList<>(store.all("ldap_mode"));
			Obj mode = modes.isEmpty() ? store.add("ldap_mode") : modes.get(0);
			mode.set("mode", a.need("mode"));
			store.record(modes.isEmpty() ? SystemStore.ADDED : SystemStore.CHANGED, mode);
			return;
		case "domain_attach_object":
		case "domain_detach_object":
			Kind attachedKind = BY_PREFIX.get(a.need("type"));
			if (attachedKind == null) {
				throw new Failure("BAD_OBJECT_TYPE", "Objects of type " + a.need("type") + " do not belong to domains");
			}
			find(DOMAIN, a);
			Obj attached = find(attachedKind, a.need("name"));
			List<String> inDomains = names(attached.get("domain"));
			boolean attach = verb.equals("domain_attach_object");
			if (inDomains.contains(a.need("domain")) == attach) {
				throw new Failure(attach ? "OBJECT_ALREADY_IN_DOMAIN" : "OBJECT_NOT_IN_DOMAIN",
					attachedKind.label + " " + attached.name() + (attach ? " already belongs" : " does not belong") + " to domain " + a.need("domain"));
			}
			if (attach) {
				inDomains.add(a.need("domain"));
			} else {
				inDomains.remove(a.need("domain"));
			}
			attached.set("domain", String.join(",", inDomains));
			store.record(SystemStore.CHANGED, attached);
			return;
		case "domain_add_pool":
		case "domain_move_pool":
		case "domain_remove_pool":
			domainPool(verb, a);
			return;
		case "domain_global_list":
			Obj global = globalDomain();
			r.columns = new LinkedHashSet<>(global.fields.keySet());
			r.obj(global);
			return;
		case "perf_class_add_host":
		case "perf_class_add_pool":
		case "perf_class_add_domain":
		case "perf_class_remove_host":
		case "perf_class_remove_pool":
		case "perf_class_remove_domain":
			perfClassMember(verb, a);
			return;
		case "perf_class_set_rate":
			Obj rated = find(PERF_CLASS, a);
			rated.set("max_iops", a.num("max_io_rate", rated.num("max_iops"))).set("max_bw", a.num("max_bw_rate", rated.num("max_bw")));
			store.record(SystemStore.CHANGED, rated);
			return;
		case "event_list":
			eventList(a, r);
			return;
		case "dest_test":
			// the test message goes nowhere here: only the destination and the gateways it names are checked
			find(DEST, a);
			checkRefs(a, DEST.arg);
			return;
		default:
			break;
		}
		for (Kind kind : BY_PREFIX.values()) {
			if (verb.equals(kind.prefix + "_rename")) {
				rename(kind, find(kind, a), a.need("new_name"));
				return;
			}
			if (verb.equals(kind.prefix + "_delete")) {
				delete(kind, find(kind, a));
				return;
			}
			if (FIELDS.containsKey(kind.tag) && (verb.equals(kind.prefix + "_define") || verb.equals(kind.prefix + "_create"))) {
				free(kind, a.need(kind.arg));
				checkRefs(a, kind.arg);
				Obj o = store.add(kind.tag).set("name", a.need(kind.arg));
				for (String f : FIELDS.get(kind.tag)) {
					o.set(f, "");
				}
				if (kind == RULE) {
					// a new rule is active until rule_deactivate; it is not snoozed and does not escalate unless told
					o.set("active", "yes").set("snooze_time", 0).set("escalation_time", 0);
				}
				if (kind == SMTPGW || kind == SMSGW) {
					// gateways are tried in the order of their priority; a new one comes last
					o.set("priority", store.all(kind.tag).stream().mapToLong(g -> g.num("priority")).max().getAsLong() + 1);
				}
				if (kind == RULE || kind == DEST || kind == SMTPGW) {
					// internal=yes: the system's own (call home), listed only by the list command with internal=yes
					o.set("internal", a.opt("internal", "no"));
				}
				updateFields(o, a, kind.arg);
				store.record(SystemStore.ADDED, o);
				r.obj(o);
				return;
			}
			if (kind == RULE && (verb.equals("rule_activate") || verb.equals("rule_deactivate"))) {
				Obj o = find(kind, a);
				o.set("active", verb.equals("rule_activate") ? "yes" : "no");
				store.record(SystemStore.CHANGED, o);
				return;
			}
			if (FIELDS.containsKey(kind.tag) && verb.equals(kind.prefix + "_update")) {
				Obj o = find(kind, a);
				checkRefs(a, kind.arg);
				updateFields(o, a, kind.arg);
				store.record(SystemStore.CHANGED, o);
				return;
			}
		}
		for (Area area : areas) {
			if (area.execute(verb, a, user, r)) {
				return;
			}
		}
		String[] list = LISTS.get(verb);
		if (list != null) {
			r.columns = new LinkedHashSet<>();
			for (Obj stored : store.all(list[0])) {
				if (matches(stored, a) && (a.has("internal") || !stored.get("internal").equals("yes"))) {
					Obj o = store.shown(stored);
					r.columns.addAll(o.fields.keySet());
					SystemStore.write(r.ret, list[0].equals(list[1]) ? o : retag(o, list[1]));
				}
			}
			return;
		}
		throw new Failure("UNRECOGNIZED_COMMAND", "Unrecognized command " + verb);
	}

	// ---------------------------------------------------------------- lookups and generic operations

	Obj find(Kind k, Args a) throws Failure {
		return find(k, a.need(k.arg));
	}

	Obj find(Kind k, String name) throws Failure {
		Obj o = store.byName(k.tag, name);
		if (o == null) {
			throw new Failure(k.unknown, k.label + " name does not exist: " + name);
		}
		return o;
	}

	void free(Kind k, String name) throws Failure {
		if (store.byName(k.tag, name) != null) {
			throw new Failure(k.exists, k.label + " name already exists: " + name);
		}
	}

	/** A list argument filters: the kind's own argument by name, otherwise <arg>_name or <arg> fields. */
	static boolean matches(Obj o, Args a) {
		for (Map.Entry<String, String> e : a.map.entrySet()) {
			String field = o.fields.containsKey(e.getKey() + "_name") ? e.getKey() + "_name"
				: o.fields.containsKey(e.getKey()) ? e.getKey() : null;
			for (Kind k : BY_PREFIX.values()) {
				if (k.arg.equals(e.getKey()) && k.tag.equals(o.tag)) {
					field = "name";
				}
			}
			if (field != null && !o.get(field).equals(e.getValue())) {
				return false;
			}
		}
		return true;
	}

	static Obj retag(Obj o, String tag) {
		Obj copy = new Obj(tag, o.id);
		copy.fields.putAll(o.fields);
		copy.children.addAll(o.children);
		return copy;
	}

	void rename(Kind k, Obj o, String newName) throws Failure {
		free(k, newName);
		String old = o.name();
		o.set("name", newName);
		store.record(SystemStore.CHANGED, o);
		for (String[] ref : NAME_REFS.getOrDefault(k.tag, new String[0][])) {
			for (Obj other : store.all(ref[0], x -> x.get(ref[1]).equals(old))) {
				other.set(ref[1], newName);
				store.record(SystemStore.CHANGED, other);
			}
		}
		if (k == USER || k == GROUP) {
			for (Obj g : store.all("user_group")) {
				updateGroupUsers(g);
			}
		}
		if (k == HOST) {
			for (Obj c : store.all("cluster")) {
				updateClusterHosts(c);
			}
			for (Obj p : store.all("port", x -> x.get("host").equals(old))) {
				p.set("host", newName);
				store.record(SystemStore.CHANGED, p);
			}
		}
	}

	void delete(Kind k, Obj o) throws Failure {
		switch (k.tag) {
		case "ipinterface":
			o.set("ports", "");
			portsOf(o);
			break;
		case "volume":
			refuseIfMapped(o);
			for (Obj snap : store.all("volume", x -> x.get("master_id").equals(o.id))) {
				refuseIfMapped(snap);
			}
			for (Obj snap : store.all("volume", x -> x.get("master_id").equals(o.id))) {
				store.remove(snap);
				store.record(SystemStore.REMOVED, snap);
			}
			break;
		case "pool":
			if (!store.all("volume", v -> v.get("pool").equals(o.id)).isEmpty() || !store.all("cg", c -> c.get("pool_id").equals(o.id)).isEmpty()) {
				throw new Failure("POOL_HAS_VOLUMES", "Storage pool still holds volumes or consistency groups");
			}
			break;
		case "host":
			if (!o.get("cluster").isEmpty()) {
				Obj c = store.byName("cluster", o.get("cluster"));
				o.set("cluster", "");
				updateClusterHosts(c);
			} else {
				removeMap(o.get("map_id"));
			}
			for (Obj p : store.all("port", x -> x.get("host_id").equals(o.id))) {
				store.remove(p);
				store.record(SystemStore.REMOVED, p);
			}
			break;
		case "cluster":
			for (Obj h : store.all("host", x -> x.get("cluster_id").equals(o.id))) {
				clusterRemoveHost(h, null);
			}
			removeMap(o.get("map_id"));
			break;
		case "user_group":
			if (!store.all("user", u -> u.get("group").equals(o.name())).isEmpty()) {
				throw new Failure("USER_GROUP_HAS_USERS", "User group still has members");
			}
			break;
		case "cg":
			if (!store.all("volume", v -> v.get("cg_id").equals(o.id)).isEmpty()) {
				throw new Failure("CONS_GROUP_NOT_EMPTY", "Consistency group still holds volumes");
			}
			break;
		case "snap_group":
			for (Obj snap : members(o)) {
				refuseIfMapped(snap);
			}
			for (Obj snap : members(o)) {
				store.remove(snap);
				store.record(SystemStore.REMOVED, snap);
			}
			break;
		case "target":
			for (Obj p : store.all("target_port", x -> x.get("target_name").equals(o.name()))) {
				store.remove(p);
				store.record(SystemStore.REMOVED, p);
			}
			break;
		case "performance_class":
			// its hosts, pools and domains are in no class once it is gone
			for (String[] ref : NAME_REFS.get(k.tag)) {
				for (Obj member : store.all(ref[0], x -> x.get(ref[1]).equals(o.name()))) {
					member.set(ref[1], "");
					store.record(SystemStore.CHANGED, member);
				}
			}
			break;
		default:
			break;
		}
		store.remove(o);
		store.record(SystemStore.REMOVED, o);
		if (k.tag.equals("volume")) {
			updatePool(store.byId("pool", o.get("pool")));
		}
		if (k.tag.equals("user") && !o.get("group").isEmpty()) {
			updateGroupUsers(store.byName("user_group", o.get("group")));
		}
	}

	static void copyArgs(Args a, Obj o, String... names) {
		for (String n : names) {
			if (a.has(n)) {
				o.set(n, a.opt(n, ""));
			}
		}
	}

	/**
	 * Sets the fields the arguments name (through ALIASES), other than the object's own name argument; other arguments are
	 * ignored. An argument that names other objects is cleared by none.
	 */
	static void updateFields(Obj o, Args a, String nameArg) {
		for (Map.Entry<String, String> e : a.map.entrySet()) {
			String field = ALIASES.getOrDefault(e.getKey(), e.getKey());
			if (!e.getKey().equals(nameArg) && o.fields.containsKey(field)) {
				o.set(field, REFS.containsKey(e.getKey()) && e.getValue().equalsIgnoreCase("none") ? "" : e.getValue());
			}
		}
	}

	/** Each name in an argument of REFS (other than the object's own name argument) must exist. */
	void checkRefs(Args a, String nameArg) throws Failure {
		for (Map.Entry<String, String> e : a.map.entrySet()) {
			String[] tags = REFS.get(e.getKey());
			for (String name : tags == null || e.getKey().equals(nameArg) ? new ArrayList<String>() : names(e.getValue())) {
				// a gateways list (smtpgws=, smsgws=, an SMS gateway's smtpgw=) may name all gateways at once
				boolean exists = (e.getKey().endsWith("gws") || e.getKey().endsWith("gw")) && name.equalsIgnoreCase("all") || name.equalsIgnoreCase("none");
				for (String tag : tags) {
					exists |= store.byName(tag, name) != null;
				}
				if (!exists) {
					throw new Failure(tags[0].toUpperCase() + "_NAME_DOES_NOT_EXIST", "No " + tags[0] + " named " + name + " (argument " + e.getKey() + ")");
				}
			}
		}
	}

	/** A comma-separated list of names; empty entries are dropped. */
	static List<String> names(String list) {
		List<String> out = new ArrayList<>();
		for (String n : list.split(",")) {
			if (!n.trim().isEmpty()) {
				out.add(n.trim());
			}
		}
		return out;
	}

	/** A name/value entry (vpd_config, ldap_config): made or changed. */
	void setEntry(String tag, String name, String value) {
		Obj o = store.byName(tag, name);
		boolean added = o == null;
		if (added) {
			o = store.add(tag).set("name", name);
		}
		o.set("value", value);
		store.record(added ? SystemStore.ADDED : SystemStore.CHANGED, o);
	}

	// ---------------------------------------------------------------- system

	void changesGet(Args a, Reply r) throws Failure {
		long index = a.num("index", 0);
		List<SystemStore.Change> changes = store.changesAfter((int) Math.min(index, Integer.MAX_VALUE));
		if (changes == null) {
			throw new Failure("CHANGE_TOO_OLD", "Requested changes are no longer kept");
		}
		for (SystemStore.Change c : changes) {
			r.ret.append("<changes id=\"").append(c.index).append("\">\n<change_info>\n");
			r.field("change_index", c.index).field("change_type", c.type).field("context", c.context);
			r.ret.append("</change_info>\n");
			r.field("element_id", c.elementId);
			r.ret.append("<data>\n").append(c.data).append("</data>\n</changes>\n");
		}
	}

	/** A config entry's value, as config_get lists it. */
	String config(String name) throws Failure {
		Obj c = store.byName("config", name);
		if (c == null) {
			throw new Failure("CONFIG_NAME_UNKNOWN", "Unknown configuration name " + name);
		}
		return c.get("value");
	}

	/** Sets a config entry as config_set does. */
	void setConfig(String name, String value) throws Failure {
		Args set = new Args();
		set.map.put("name", name);
		set.map.put("value", value);
		configSet(set);
	}

	void configSet(Args a) throws Failure {
		String name = a.need("name");
		for (Obj c : store.all("config")) {
			if (c.name().equals(name)) {
				c.set("value", a.opt("value", ""));
				store.record(SystemStore.CHANGED, c);
				return;
			}
		}
		throw new Failure("CONFIG_NAME_UNKNOWN", "Unknown configuration name " + name);
	}

	// ---------------------------------------------------------------- e-licence

	/**
	 * The licence files (Softcopy/LA_en) as a tar.gz: its file_size with size=0, else the hex of
	 * size bytes from beg as fragment.
	 */
	void licenseBlob(Args a, Reply r) throws Failure {
		fragment(licenseArchive(), a, r);
	}

	/** A file read in pieces: its file_size with size=0, else the hex of size bytes from beg as fragment. */
	static void fragment(byte[] blob, Args a, Reply r) throws Failure {
		long size = a.num("size", 0);
		if (size == 0) {
			r.field("file_size", blob.length);
			return;
		}
		int beg = (int) Math.min(a.num("beg", 0), blob.length);
		StringBuilder hex = new StringBuilder();
		for (int i = beg; i < Math.min(blob.length, beg + size); i++) {
			hex.append(String.format("%02x", blob[i] & 0xff));
		}
		r.field("fragment", hex);
	}

	/** One tar entry Softcopy/LA_en holding the licence text, gzipped. */
	byte[] licenseArchive() {
		byte[] text = ("Licence agreement of the storage system " + settings.get("system_name") + ", software version "
			+ settings.get("version") + ".\n").getBytes(StandardCharsets.UTF_8);
		byte[] header = new byte[512];
		String[][] fields = {{"0", "Softcopy/LA_en"}, {"100", "0000644"}, {"108", "0000000"}, {"116", "0000000"},
			{"124", String.format("%011o", text.length)}, {"136", "00000000000"}, {"148", "        "}, {"156", "0"}, {"257", "ustar"},
			{"263", "00"}};
		for (String[] f : fields) {
			byte[] b = f[1].getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(b, 0, header, Integer.parseInt(f[0]), b.length);
		}
		int sum = 0;
		for (byte b : header) {
			sum += b & 0xff;
		}
		byte[] checksum = String.format("%06o\0 ", sum).getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(checksum, 0, header, 148, checksum.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(header);
			gz.write(text);
			gz.write(new byte[(512 - text.length % 512) % 512 + 1024]);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** Records the acceptance of the licence of this version by approver_name. */
	void licenseAccept(Args a) throws Failure {
		for (Obj license : store.all("elicense_config")) {
			if (!license.get("version").equals(a.need("version"))) {
				throw new Failure("ELICENSE_VERSION_MISMATCH", "The licence is of version " + license.get("version"));
			}
			license.set("status", "Accepted").set("approver_name", a.need("approver_name"));
			store.record(SystemStore.CHANGED, license);
			return;
		}
		throw new Failure("ELICENSE_NOT_ENABLED", "The system has no e-licence");
	}

	// ---------------------------------------------------------------- volumes and snapshots

	/** Size from size= (GB) or size_blocks=: {GB, blocks}. */
	static long[] size(Args a) throws Failure {
		if (a.has("size_blocks")) {
			long blocks = a.needNum("size_blocks");
			return new long[] {(blocks + BLOCKS_PER_GB - 1) / BLOCKS_PER_GB, blocks};
		}
		long gb = a.needNum("size");
		return new long[] {gb, gb * BLOCKS_PER_GB};
	}

	void volCreate(Args a, Obj user, Reply r) throws Failure {
		String name = a.need("vol");
		free(VOLUME, name);
		Obj pool = find(POOL, a);
		long[] size = size(a);
		needSpace(pool, size[0]);
		needRoom(pool, "volumes", "MAX_VOLS_IN_DOMAIN_REACHED", "volume");
		long serial = store.nextVolumeSerial();
		Obj v = store.add("volume").set("name", name).set("size", size[0]).set("capacity", size[1]).set("used_capacity", 0)
			.set("pool", pool.id).set("pool_name", pool.name()).set("serial", serial)
			.set("wwn", String.format("60%014X%016X", store.serialNumber, serial)).set("creator", user.name())
			.set("creator_category", user.get("category")).set("locked", "no").set("compressed", a.opt("compressed", "no"))
			.set("master_id", "0").set("master_name", "").set("snapshot_time", "").set("delete_priority", 0)
			.set("cg_id", "0").set("cg_name", "").set("sg_name", "").set("online", "yes").set("internal", "no").set("snapshot_of", "")
			.set("used_capacity_MiB", 0).set("managed", a.has("managed") ? VolumeCommands.state(a, "managed", "yes", "no") : "no")
			.set("use_ssd_caching_default", "yes").set("ssd_caching", ssdCachingDefault);
		store.record(SystemStore.ADDED, v);
		updatePool(pool);
		r.obj(v);
	}

	void volResize(Args a) throws Failure {
		Obj v = find(VOLUME, a);
		long[] size = size(a);
		long old = v.num("size");
		if (size[1] < v.num("capacity") && !"yes".equals(a.opt("shrink_volume", ""))) {
			throw new Failure("VOLUME_SHRINK_NOT_CONFIRMED", "Making a volume smaller needs shrink_volume=yes");
		}
		Obj pool = store.byId("pool", v.get("pool"));
		if (size[0] > old && v.get("master_id").equals("0")) {
			needSpace(pool, size[0] - old);
		}
		v.set("size", size[0]).set("capacity", size[1]);
		store.record(SystemStore.CHANGED, v);
		updatePool(pool);
	}

	void volMove(Args a) throws Failure {
		Obj v = find(VOLUME, a);
		Obj to = find(POOL, a);
		if (!v.get("master_id").equals("0")) {
			throw new Failure("VOLUME_IS_SNAPSHOT", "A snapshot moves with its master volume");
		}
		if (!v.get("cg_id").equals("0")) {
			throw new Failure("VOLUME_BELONGS_TO_CG", "Volume belongs to a consistency group");
		}
		Obj from = store.byId("pool", v.get("pool"));
		if (from == to) {
			return;
		}
		needSpace(to, v.num("size"));
		List<Obj> moved = store.all("volume", x -> x.get("master_id").equals(v.id));
		moved.add(0, v);
		for (Obj m : moved) {
			m.set("pool", to.id).set("pool_name", to.name());
			store.record(SystemStore.CHANGED, m);
		}
		updatePool(from);
		updatePool(to);
	}

	/**
	 * Puts a pool into a domain (add, or move from src_domain to dst_domain) or takes it out (remove).
	 * With adjust=yes the domain's limits (pools, volumes, consistency groups, mirrors, data
	 * migrations) and capacity grow to what its pools then hold; otherwise its pool count and
	 * capacity must hold the pool.
	 */
	void domainPool(String verb, Args a) throws Failure {
		Obj pool = find(POOL, a);
		String from = verb.equals("domain_add_pool") ? "" : a.need(verb.equals("domain_move_pool") ? "src_domain" : "domain");
		if (!pool.get("domain").equals(from)) {
			throw new Failure("POOL_NOT_IN_DOMAIN", "Pool " + pool.name() + " is not in domain '" + from + "'");
		}
		Obj to = verb.equals("domain_remove_pool") ? null : find(DOMAIN, verb.equals("domain_move_pool") ? a.need("dst_domain") : a.need("domain"));
		boolean adjust = "yes".equals(a.opt("adjust", ""));
		if (to != null) {
			List<Obj> pools = store.all("pool", x -> x.get("domain").equals(to.name()));
			pools.add(pool);
			long hard = 0, soft = 0;
			for (Obj p : pools) {
				hard += p.num("hard_size");
				soft += p.num("soft_size");
			}
			if (!adjust && (pools.size() > to.num("max_pools") || hard > to.num("hard_capacity") || soft > to.num("soft_capacity"))) {
				throw new Failure("DOMAIN_MAX_POOLS_REACHED", "Domain " + to.name() + " cannot hold pool " + pool.name());
			}
			to.set("max_pools", Math.max(to.num("max_pools"), pools.size())).set("hard_capacity", Math.max(to.num("hard_capacity"), hard))
				.set("soft_capacity", Math.max(to.num("soft_capacity"), soft));
		}
		pool.set("domain", to == null ? "" : to.name()).set("domain_uid", to == null ? "-1" : to.id);
		if (to != null && adjust) {
			Obj use = store.shown(to);
			for (String n : new String[] {"volumes", "cgs", "mirrors", "dms"}) {
				to.set("max_" + n, Math.max(to.num("max_" + n), use.num("used_" + n)));
			}
		}
		store.record(SystemStore.CHANGED, pool);
		// both domains show their use as it is now
		for (Obj d : store.all("domain", x -> x == to || x.name().equals(from))) {
			store.record(SystemStore.CHANGED, d);
		}
	}

	/**
	 * The global domain: what the system has outside its domains. Its limits are the system limits
	 * less those given to the domains; its use counts the pools outside any domain and their objects.
	 */
	Obj globalDomain() {
		Set<String> pools = new HashSet<>();
		long hard = 0, soft = 0, used = 0;
		for (Obj p : store.all("pool", x -> x.get("domain").isEmpty())) {
			pools.add(p.id);
			hard += p.num("hard_size");
			soft += p.num("soft_size");
			used += p.num("used_by_volumes");
		}
		List<Obj> vols = store.all("volume", v -> pools.contains(v.get("pool")));
		Set<String> volIds = new HashSet<>();
		for (Obj v : vols) {
			volIds.add(v.id);
		}
		Obj g = new Obj("global_domain", "0").set("name", "").set("hard_capacity", hard).set("soft_capacity", soft).set("used_by_volumes", used);
		long[] usedCounts = {pools.size(), vols.size(), store.all("cg", c -> pools.contains(c.get("pool_id"))).size(),
			store.all("mirror", m -> volIds.contains(m.get("local_peer_id"))).size(), store.all("dm", d -> volIds.contains(d.get("local_volume_id"))).size()};
		String[][] limits = {{"pools", "MAX_USER_POOLS", "pools_free"}, {"volumes", "MAX_USER_VOLUMES", "volumes_free"}, {"cgs", "MAX_CONS_GROUPS", "cgs_free"},
			{"mirrors", "MAX_MIRRORED_VOLUMES", "mirrors_free"}, {"dms", "MAX_DATA_MIGRATIONS", "dm_free"}};
		for (int i = 0; i < limits.length; i++) {
			String n = limits[i][0];
			long max = settings.get("defs." + limits[i][1]).isEmpty() ? 0 : settings.getInt("defs." + limits[i][1]);
			for (Obj d : store.all("domain")) {
				max -= d.num("max_" + n);
			}
			g.set("max_" + n, max).set("used_" + n, usedCounts[i]).set(limits[i][2], max - usedCounts[i]);
		}
		return g;
	}

	/** Adds a host, pool or domain to a performance class (perf_class_add_X) or takes it out (perf_class_remove_X). */
	void perfClassMember(String verb, Args a) throws Failure {
		String noun = verb.substring(verb.lastIndexOf('_') + 1);
		Obj member = find(noun.equals("host") ? HOST : noun.equals("pool") ? POOL : DOMAIN, a);
		String old = member.get("perf_class");
		if (verb.startsWith("perf_class_add_")) {
			Obj pc = find(PERF_CLASS, a);
			String usedBy = noun.equals("host") ? "host" : "pool_or_domain";
			if (!pc.get("used_by").isEmpty() && !pc.get("used_by").equals(usedBy)) {
				throw new Failure("PERF_CLASS_ASSOCIATED_WITH_OTHER_OBJECT_TYPE", "Performance class " + pc.name() + " already limits objects of another type");
			}
			member.set("perf_class", pc.name());
			pc.set("used_by", usedBy);
			store.record(SystemStore.CHANGED, pc);
		} else {
			if (old.isEmpty()) {
				throw new Failure("OBJECT_NOT_IN_PERF_CLASS", noun + " " + member.name() + " is not in a performance class");
			}
			member.set("perf_class", "");
		}
		store.record(SystemStore.CHANGED, member);
		if (!old.isEmpty() && store.all("host", x -> x.get("perf_class").equals(old)).isEmpty()
			&& store.all("pool", x -> x.get("perf_class").equals(old)).isEmpty() && store.all("domain", x -> x.get("perf_class").equals(old)).isEmpty()) {
			Obj left = find(PERF_CLASS, old);
			left.set("used_by", "");
			store.record(SystemStore.CHANGED, left);
		}
	}

	/** Moves a consistency group with its volumes and their snapshots to another pool. */
	void cgMove(Args a) throws Failure {
		Obj cg = find(CG, a);
		Obj to = find(POOL, a);
		Obj from = store.byId("pool", cg.get("pool_id"));
		if (from == to) {
			return;
		}
		List<Obj> moved = new ArrayList<>();
		long size = 0;
		for (Obj v : store.all("volume", x -> x.get("cg_id").equals(cg.id))) {
			size += v.num("size");
			moved.add(v);
			moved.addAll(store.all("volume", x -> x.get("master_id").equals(v.id)));
		}
		needSpace(to, size);
		for (Obj m : moved) {
			m.set("pool", to.id).set("pool_name", to.name());
			store.record(SystemStore.CHANGED, m);
		}
		cg.set("pool", to.name()).set("pool_id", to.id);
		store.record(SystemStore.CHANGED, cg);
		updatePool(from);
		updatePool(to);
	}

	void snapshotCreate(Args a, Obj user, Reply r) throws Failure {
		Obj master = find(VOLUME, a);
		if (!master.get("master_id").equals("0")) {
			throw new Failure("VOLUME_IS_SNAPSHOT", "Cannot take a snapshot of a snapshot; use a duplicate");
		}
		String now = now();
		if (a.has("overwrite")) {
			Obj old = store.byName("volume", a.need("overwrite"));
			if (old == null || !old.get("master_id").equals(master.id)) {
				throw new Failure("SNAPSHOT_BAD_NAME", "No snapshot of this volume named " + a.need("overwrite"));
			}
			old.set("snapshot_time", now);
			store.record(SystemStore.CHANGED, old);
			r.obj(old);
			return;
		}
		long serial = store.nextVolumeSerial();
		Obj s = newSnapshot(master, master, a.opt("name", master.name() + ".snapshot_" + String.format("%05d", serial)), serial, user, now,
			a.num("delete_priority", 1));
		store.record(SystemStore.ADDED, s);
		r.obj(s);
	}

	String now() {
		return ZonedDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * The content of system_status_get: the system's capacity in GB (the client reads capacity/hard, soft,
	 * free_hard, free_soft; the soft size starts equal to the hard size, system_capacity_update changes it) and the
	 * index of the last event.
	 */
	String systemStatus() {
		long softInPools = 0;
		for (Obj p : store.all("pool")) {
			softInPools += p.num("soft_size");
		}
		StringBuilder sb = new StringBuilder();
		SystemStore.writeContent(sb, new Obj("system_status", "0").set("system_state", settings.get("system_state"))
			.set("machine_id", settings.get("system_id")).set("last_event_index", store.all("event").size()));
		sb.append("<capacity>\n");
		SystemStore.writeContent(sb, new Obj("capacity", "0").set("hard", store.hardCapacityGb).set("soft", store.softCapacityGb)
			.set("free_hard", store.hardCapacityGb - hardInPools(null)).set("free_soft", store.softCapacityGb - softInPools));
		return sb.append("</capacity>\n").toString();
	}

	/** The event log: each command that changed something is logged as an informational event, indexed from 1 (passwords masked). */
	void logEvent(String verb, Args a, Obj user) {
		StringBuilder description = new StringBuilder(verb);
		a.map.forEach((k, v) -> description.append(' ').append(k).append('=').append(k.contains("password") ? "****" : v));
		EventCommands.describe(this, event(verb.toUpperCase(), "Informational", user.name(), description.toString()), verb, a);
	}

	/**
	 * A new event of the log, next in index, not alerting, its code defined for event_list_def; the system status, which
	 * tells clients the last index, changes with it.
	 */
	Obj event(String code, String severity, String userName, String description) {
		Obj e = store.add("event");
		e.set("index", store.all("event").size()).set("code", code).set("severity", severity).set("timestamp", now())
			.set("alerting", "no").set("cleared", "yes").set("user_name", userName).set("description", description);
		defineEvent(code, severity);
		store.record(SystemStore.CHANGED, "machine_status", "0", systemStatus());
		return e;
	}

	/** Defines the event code for event_list_def, unless it is defined. */
	void defineEvent(String code, String severity) {
		if (store.all("event_def", d -> d.get("code").equals(code)).isEmpty()) {
			store.add("event_def").set("code", code).set("severity", severity).set("default_severity", severity).set("description", code);
		}
	}

	/**
	 * event_list: the events of index beg and on (beg below 0: the last -beg events) before index end, of at least
	 * min_severity, of that code, alerting, cleared, object_type, object_name and domain (no-domain: of none), and
	 * stamped from after to before (yyyy-MM-dd.HH:mm:ss); of more than max_events, the first ones after beg, else the
	 * last ones. num_found counts all that match.
	 */
	void eventList(Args a, Reply r) throws Failure {
		List<String> severities = Arrays.asList("Informational", "Warning", "Minor", "Major", "Critical");
		List<Obj> events = new ArrayList<>(store.all("event"));
		long beg = Long.parseLong(a.opt("beg", "1"));
		long from = beg < 0 ? events.size() + beg + 1 : beg;
		long end = Long.parseLong(a.opt("end", String.valueOf(events.size() + 1)));
		int minSeverity = severities.indexOf(a.opt("min_severity", "Informational"));
		events.removeIf(e -> e.num("index") < from || e.num("index") >= end || severities.indexOf(e.get("severity")) < minSeverity
			|| Arrays.asList("code", "alerting", "cleared", "object_type", "object_name").stream().anyMatch(f -> a.has(f) && !a.opt(f, "").equals(e.get(f)))
			|| (a.has("domain") && !(a.opt("domain", "").equals("no-domain") ? e.get("domain").isEmpty() : names(e.get("domain")).contains(a.opt("domain", ""))))
			|| (a.has("after") && e.get("timestamp").compareTo(a.opt("after", "").replace('.', ' ')) < 0)
			|| (a.has("before") && e.get("timestamp").compareTo(a.opt("before", "").replace('.', ' ')) > 0));
		r.field("num_found", events.size());
		int max = (int) a.num("max_events", events.size());
		List<Obj> shown = events.size() <= max ? events : a.has("beg") && beg > 0 ? events.subList(0, max) : events.subList(events.size() - max, events.size());
		for (Obj e : shown) {
			r.obj(e);
		}
	}

	/** A new snapshot of master, named name, holding the data of source (the master or one of its snapshots); not yet recorded. */
	Obj newSnapshot(Obj source, Obj master, String name, long serial, Obj user, String time, long priority) throws Failure {
		free(VOLUME, name);
		Obj s = store.add("volume");
		s.fields.putAll(source.fields);
		s.set("name", name).set("serial", serial).set("wwn", String.format("60%014X%016X", store.serialNumber, serial))
			.set("creator", user.name()).set("creator_category", user.get("category")).set("locked", "yes")
			.set("master_id", master.id).set("master_name", master.name()).set("snapshot_time", time)
			.set("delete_priority", priority).set("cg_id", "0").set("cg_name", "").set("sg_name", "").set("modified", "no")
			.set("snapshot_of", master.name());
		return s;
	}

	Obj snapshotOf(String name) throws Failure {
		Obj s = find(SNAPSHOT, name);
		if (s.get("master_id").equals("0")) {
			throw new Failure("VOLUME_IS_NOT_A_SNAPSHOT", "Volume is not a snapshot: " + name);
		}
		return s;
	}

	Obj masterOf(Obj v) {
		return v.get("master_id").equals("0") ? v : store.byId("volume", v.get("master_id"));
	}

	/** The target (a master, or another snapshot of the same master) takes the data of the snapshot. */
	void restore(Obj snapshot, Obj target) {
		target.set("size", snapshot.get("size")).set("capacity", snapshot.get("capacity")).set("used_capacity", snapshot.get("used_capacity"));
		store.record(SystemStore.CHANGED, target);
		updatePool(store.byId("pool", target.get("pool")));
	}

	// ---------------------------------------------------------------- snapshot groups

	/** The snapshots of a snapshot group: those whose sg_name names it. */
	List<Obj> members(Obj group) {
		return store.all("volume", v -> v.get("sg_name").equals(group.name()));
	}

	/**
	 * Takes a snapshot group of the consistency group's volumes (snapshots named group.volume), or
	 * with overwrite= takes the group's snapshots again. Answers the snapshots.
	 */
	void cgSnapshotsCreate(Args a, Obj user, Reply r) throws Failure {
		Obj cg = find(CG, a);
		List<Obj> vols = store.all("volume", v -> v.get("cg_id").equals(cg.id) && v.get("master_id").equals("0"));
		if (vols.isEmpty()) {
			throw new Failure("CONS_GROUP_EMPTY", "Consistency group has no volumes: " + cg.name());
		}
		if (!a.has("overwrite")) {
			newSnapGroup(a.opt("snap_group", cg.name() + ".snap_group_" + String.format("%05d", store.nextVolumeSerial())), cg, vols, "", user,
				now(), a.num("delete_priority", 1), r);
			return;
		}
		Obj group = find(SNAP_GROUP, a.need("overwrite"));
		if (!group.get("cg_id").equals(cg.id)) {
			throw new Failure("SNAP_GROUP_BAD_CONS_GROUP", "Snapshot group " + group.name() + " is not of consistency group " + cg.name());
		}
		group.set("snapshot_time", now());
		store.record(SystemStore.CHANGED, group);
		for (Obj s : members(group)) {
			s.set("snapshot_time", group.get("snapshot_time"));
			store.record(SystemStore.CHANGED, s);
			r.obj(s);
		}
	}

	/** A new snapshot group of the consistency group with a snapshot of each source (a master or a snapshot of one). */
	void newSnapGroup(String name, Obj cg, List<Obj> sources, String of, Obj user, String time, long priority, Reply r) throws Failure {
		free(SNAP_GROUP, name);
		for (Obj s : sources) {
			free(VOLUME, name + "." + masterOf(s).name());
		}
		Obj group = store.add("snap_group").set("name", name).set("cg", cg.name()).set("cg_id", cg.id).set("pool_name", cg.get("pool"))
			.set("snapshot_time", time).set("delete_priority", priority).set("locked", "yes").set("modified", "no").set("sg_snapshot_of", of)
			.set("snap_group_descriptor", "");
		store.record(SystemStore.ADDED, group);
		r.obj(group);
		for (Obj s : sources) {
			Obj snap = newSnapshot(s, masterOf(s), name + "." + masterOf(s).name(), store.nextVolumeSerial(), user, time, priority)
				.set("cg_id", cg.id).set("cg_name", cg.name()).set("sg_name", name);
			store.record(SystemStore.ADDED, snap);
			r.obj(snap);
		}
	}

	void snapGroup(String verb, Args a, Obj user, Reply r) throws Failure {
		Obj group = find(SNAP_GROUP, a);
		List<Obj> members = members(group);
		switch (verb) {
		case "snap_group_duplicate":
			newSnapGroup(a.opt("new_snap_group", group.get("cg") + ".snap_group_" + String.format("%05d", store.nextVolumeSerial())),
				store.byId("cg", group.get("cg_id")), members, group.name(), user, group.get("snapshot_time"), group.num("delete_priority"), r);
			return;
		case "snap_group_restore":
			for (Obj s : members) {
				restore(s, masterOf(s));
			}
			return;
		case "snap_group_disband":
			for (Obj s : members) {
				s.set("sg_name", "").set("cg_id", "0").set("cg_name", "");
				store.record(SystemStore.CHANGED, s);
			}
			store.remove(group);
			store.record(SystemStore.REMOVED, group);
			return;
		case "snap_group_set_descriptor":
			group.set("snap_group_descriptor", a.need("descriptor"));
			store.record(SystemStore.CHANGED, group);
			return;
		default:
			// lock, unlock and change_priority set the group and each of its snapshots
			String field = verb.equals("snap_group_change_priority") ? "delete_priority" : "locked";
			Object value = verb.equals("snap_group_change_priority") ? a.needNum("delete_priority") : verb.equals("snap_group_lock") ? "yes" : "no";
			members.add(0, group);
			for (Obj o : members) {
				o.set(field, value);
				store.record(SystemStore.CHANGED, o);
			}
		}
	}

	void refuseIfMapped(Obj v) throws Failure {
		for (Obj map : store.all("map")) {
			for (Obj lun : map.children) {
				if (lun.get("volume_id").equals(v.id)) {
					throw new Failure("VOLUME_IS_MAPPED", "Volume is mapped to a host or cluster: " + v.name());
				}
			}
		}
	}

	// ---------------------------------------------------------------- pools

	long poolUse(Obj pool) {
		long used = 0;
		for (Obj v : store.all("volume", x -> x.get("pool").equals(pool.id) && x.get("master_id").equals("0"))) {
			used += v.num("size");
		}
		return used;
	}

	void needSpace(Obj pool, long gb) throws Failure {
		if (gb > pool.num("empty_space_soft")) {
			throw new Failure("NO_SPACE", "Not enough free space in storage pool " + pool.name());
		}
	}

	/** Refuses one more of kind (volumes, cgs) in the pool when its domain holds as many as domain_list lets it. */
	void needRoom(Obj pool, String kind, String code, String what) throws Failure {
		Obj domain = store.byName("domain", pool.get("domain"));
		if (domain != null && store.shown(domain).num(kind + "_free") < 1) {
			throw new Failure(code, "Domain " + domain.name() + " cannot hold another " + what);
		}
	}

	/** Recomputes the pool's usage; records a change when it moved. */
	void updatePool(Obj pool) {
		if (pool == null) {
			return;
		}
		String before = pool.fields.toString();
		recompute(pool);
		if (!before.equals(pool.fields.toString())) {
			store.record(SystemStore.CHANGED, pool);
		}
	}

	void recompute(Obj pool) {
		long used = poolUse(pool);
		long soft = pool.num("soft_size");
		long hard = pool.num("hard_size");
		long snap = pool.num("snapshot_size");
		// a thin pool (soft > hard) takes hard space only for written data, of which there is none
		long hardUsed = soft == hard ? used : 0;
		pool.set("size", soft).set("used_by_volumes", used).set("empty_space_soft", soft - snap - used)
			.set("empty_space_hard", hard - snap - hardUsed);
	}

	long hardInPools(Obj except) {
		long sum = 0;
		for (Obj p : store.all("pool")) {
			if (p != except) {
				sum += p.num("hard_size");
			}
		}
		return sum;
	}

	Obj newPool(String name, long hard, long soft, long snapshot, String lock, String domain, String creator) {
		Obj pool = store.add("pool").set("name", name).set("size", soft).set("soft_size", soft).set("hard_size", hard)
			.set("snapshot_size", snapshot).set("empty_space_soft", soft - snapshot).set("empty_space_hard", hard - snapshot)
			.set("used_by_volumes", 0).set("used_by_snapshots", 0).set("lock_behavior", lock).set("use_pool_thresholds", "no")
			.set("domain", domain).set("domain_uid", domain.isEmpty() ? "-1" : store.byName("domain", domain).id).set("perf_class", "").set("compress", "no").set("creator", creator);
		systemThresholds(pool);
		return pool;
	}

	/** The pool's threshold lists become copies of the system-wide thresholds of their events. */
	void systemThresholds(Obj pool) {
		pool.children.clear();
		for (String[] t : POOL_THRESHOLDS) {
			for (Obj def : store.all("event_def", x -> x.get("code").equals(t[1]))) {
				for (Obj e : def.children) {
					pool.children.add(new Obj(t[0], e.id).set("value", e.get("value")));
				}
			}
		}
	}

	/**
	 * pool_change_config code= severity= threshold=: the pool uses its own thresholds from now on,
	 * starting from the system-wide ones; a refused threshold changes nothing.
	 */
	void poolThreshold(Obj pool, Args a) throws Failure {
		for (String[] t : POOL_THRESHOLDS) {
			if (t[1].equals(a.need("code"))) {
				Obj own = new Obj("pool", pool.id);
				if (pool.get("use_pool_thresholds").equals("yes")) {
					own.children.addAll(pool.children);
				} else {
					systemThresholds(own);
				}
				setThreshold(own, t[0], a);
				pool.children.clear();
				pool.children.addAll(own.children);
				pool.set("use_pool_thresholds", "yes");
				return;
			}
		}
		throw new Failure("BAD_ARGUMENT_VALUE", "A pool has no thresholds of event " + a.need("code"));
	}

	/**
	 * Sets the owner's threshold entry of that tag for severity= to threshold= (1-100, or NONE).
	 * As on the device, the set thresholds must rise with the severity and at least one must stay
	 * set; otherwise nothing changes.
	 */
	static void setThreshold(Obj owner, String tag, Args a) throws Failure {
		List<Obj> entries = new ArrayList<>();
		for (Obj e : owner.children) {
			if (e.tag.equals(tag)) {
				entries.add(e);
			}
		}
		int id = SEVERITIES.indexOf(a.need("severity").toLowerCase());
		String value = a.need("threshold").equalsIgnoreCase("none") ? "none" : String.valueOf(a.needNum("threshold"));
		if (id < 0 || id >= entries.size() || value.equals("0") || (!value.equals("none") && Long.parseLong(value) > 100)) {
			throw new Failure("BAD_ARGUMENT_VALUE", "Bad severity or threshold: " + a.need("severity") + " " + a.need("threshold"));
		}
		long last = 0;
		boolean any = false;
		for (int i = 0; i < entries.size(); i++) {
			String v = i == id ? value : entries.get(i).get("value");
			if (!v.equals("none")) {
				if (Long.parseLong(v) < last) {
					throw new Failure("EVENT_THRESHOLDS_NOT_ASCENDING", "Thresholds must rise with the severity");
				}
				last = Long.parseLong(v);
				any = true;
			}
		}
		if (!any) {
			throw new Failure("EVENT_THRESHOLDS_ALL_NONE", "At least one threshold must be set");
		}
		entries.get(id).set("value", value);
	}

	// ---------------------------------------------------------------- targets and mirrors

	/** The Ethernet ports of an iSCSI IP interface's module name it (ip_interface_name) while they are among its ports. */
	void portsOf(Obj iface) {
		List<String> ports = names(iface.get("ports"));
		for (Obj p : store.all("ethernet_port", x -> x.get("module_id").equals(iface.get("module")) && x.get("role").equals("iSCSI"))) {
			String name = ports.contains(p.get("index")) ? iface.name() : p.get("ip_interface_name").equals(iface.name()) ? "" : p.get("ip_interface_name");
			if (!name.equals(p.get("ip_interface_name"))) {
				p.set("ip_interface_name", name);
				store.record(SystemStore.CHANGED, p);
			}
		}
	}

	/** target_port_add/_delete/_activate/_deactivate target= fcaddress=|ipaddress=. */
	void targetPort(String verb, Args a, Reply r) throws Failure {
		Obj target = find(TARGET, a);
		boolean fc = a.has("fcaddress");
		String address = fc ? a.need("fcaddress").replace(":", "").toUpperCase() : a.need("ipaddress");
		Obj port = null;
		for (Obj p : store.all("target_port", x -> x.get("target_name").equals(target.name()))) {
			if (p.get(fc ? "fc_address" : "iscsi_address").equalsIgnoreCase(address)) {
				port = p;
			}
		}
		if (verb.equals("target_port_add")) {
			if (port != null) {
				throw new Failure("TARGET_PORT_EXISTS", "Target " + target.name() + " already has port " + address);
			}
			if (fc != target.get("scsi_type").equalsIgnoreCase("FC")) {
				throw new Failure("TARGET_PORT_BAD_TYPE", "Target " + target.name() + " takes " + target.get("scsi_type") + " ports");
			}
			port = store.add("target_port").set("target_name", target.name()).set("port_type", fc ? "FC" : "iSCSI").set("active", "yes")
				.set("fc_address", fc ? address : "").set("iscsi_address", fc ? "" : address).set("iscsi_port", fc ? "" : "3260");
			store.record(SystemStore.ADDED, port);
			r.obj(port);
			portList(target);
			return;
		}
		if (port == null) {
			throw new Failure("TARGET_PORT_BAD_ADDRESS", "Target " + target.name() + " has no port " + address);
		}
		if (verb.equals("target_port_delete")) {
			store.remove(port);
			store.record(SystemStore.REMOVED, port);
			portList(target);
			return;
		}
		port.set("active", verb.equals("target_port_activate") ? "yes" : "no");
		store.record(SystemStore.CHANGED, port);
	}

	/** The target's port_list: the addresses of its ports, comma-separated. */
	void portList(Obj target) {
		List<String> ports = new ArrayList<>();
		for (Obj p : store.all("target_port", x -> x.get("target_name").equals(target.name()))) {
			ports.add(p.get("fc_address") + p.get("iscsi_address"));
		}
		target.set("port_list", String.join(",", ports));
		store.record(SystemStore.CHANGED, target);
	}

	/**
	 * target_connectivity_define/_delete/_activate/_deactivate target= (fcaddress= local_port=)|(ipaddress= local_ipinterface=).
	 * The remote address must be a port of the target. A connection is up when the target's system is reachable
	 * (remote_target.<name> set); the target is connected while one of its connections is active and up.
	 */
	void targetConnectivity(String verb, Args a, Reply r) throws Failure {
		Obj target = find(TARGET, a);
		boolean fc = a.has("fcaddress");
		String address = fc ? a.need("fcaddress").replace(":", "").toUpperCase() : a.need("ipaddress");
		String local = fc ? a.need("local_port") : a.need("local_ipinterface");
		Obj conn = null;
		for (Obj c : store.all("target_connectivity", x -> x.get("target_name").equals(target.name()))) {
			if (c.get("remote_port_address").equalsIgnoreCase(address) && c.get(fc ? "local_fc_port" : "local_ip_port").equals(local)) {
				conn = c;
			}
		}
		if (verb.equals("target_connectivity_define")) {
			if (conn != null) {
				throw new Failure("CONNECTIVITY_EXISTS", "Target " + target.name() + " is already connected from " + local + " to " + address);
			}
			if (store.all("target_port", x -> x.get("target_name").equals(target.name())
				&& x.get(fc ? "fc_address" : "iscsi_address").equalsIgnoreCase(address)).isEmpty()) {
				throw new Failure("TARGET_PORT_BAD_ADDRESS", "Target " + target.name() + " has no port " + address);
			}
			conn = store.add("target_connectivity").set("target_name", target.name()).set("remote_port_address", address)
				.set("local_fc_port", fc ? local : "").set("local_ip_port", fc ? "" : local).set("active", "yes")
				.set("up", settings.get("remote_target." + target.name()).isEmpty() ? "no" : "yes");
			store.record(SystemStore.ADDED, conn);
			r.obj(conn);
		} else if (conn == null) {
			throw new Failure("CONNECTIVITY_DOES_NOT_EXIST", "Target " + target.name() + " has no connection from " + local + " to " + address);
		} else if (verb.equals("target_connectivity_delete")) {
			store.remove(conn);
			store.record(SystemStore.REMOVED, conn);
		} else {
			conn.set("active", verb.equals("target_connectivity_activate") ? "yes" : "no");
			store.record(SystemStore.CHANGED, conn);
		}
		boolean connected = false;
		for (Obj c : store.all("target_connectivity", x -> x.get("target_name").equals(target.name()))) {
			connected |= c.get("active").equals("yes") && c.get("up").equals("yes");
		}
		if (!target.get("connected").equals(connected ? "yes" : "no")) {
			target.set("connected", connected ? "yes" : "no");
			store.record(SystemStore.CHANGED, target);
		}
	}

	/** The mirror of vol= or cg= (to target= when given), which must exist. */
	Obj existingMirror(Args a) throws Failure {
		Obj mirror = mirrorOf(a);
		if (mirror == null) {
			throw new Failure("MIRROR_DOES_NOT_EXIST", "No mirror of " + a.opt("vol", a.opt("cg", "")) + " to target " + a.opt("target", ""));
		}
		return mirror;
	}

	/** The mirror of vol= or cg= (to target= when given; systems before 11.5 take no target), or null. */
	Obj mirrorOf(Args a) throws Failure {
		String target = a.has("target") ? find(TARGET, a).name() : null;
		String local = a.has("vol") ? find(VOLUME, a).name() : find(CG, a).name();
		for (Obj m : store.all("mirror", x -> x.get("local_peer_name").equals(local) && (target == null || x.get("target_name").equals(target)))) {
			return m;
		}
		return null;
	}

	/** A mirror is defined here and, when the target's system is reachable, as its peer there; it starts inactive. */
	void mirrorCreate(Args a, Obj user, Reply r) throws Failure {
		if (mirrorOf(a) != null) {
			throw new Failure("MIRROR_EXISTS", "The mirror already exists");
		}
		boolean vol = a.has("vol");
		Obj local = vol ? find(VOLUME, a) : find(CG, a);
		Obj target = find(TARGET, a);
		String remote = a.need(vol ? "slave_vol" : "slave_cg");
		Obj m = store.add("mirror").set("name", local.name()).set("mirror_object", vol ? "Volume" : "CG").set("local_peer_id", local.id)
			.set("local_peer_name", local.name()).set("pool_name", local.get(vol ? "pool_name" : "pool")).set("remote_peer_name", remote).set("target_id", target.id)
			.set("target_name", target.name()).set("sync_type", a.opt("type", "SYNC_BEST_EFFORT")).set("current_role", "Master").set("local_is_master", "yes")
			.set("active", "no").set("connected", target.get("connected")).set("operational", "no").set("sync_state", "Initializing").set("sync_progress", 0)
			.set("size_to_synchronize", 0).set("estimated_sync_time", 0)
			.set("schedule_name", a.opt("schedule", a.opt("type", "").startsWith("ASYNC") ? "min_interval" : "")).set("specified_rpo", a.has("rpo") ? RemoteCommands.time(a.needNum("rpo")) : "")
			.set("init_type", a.opt("init_type", "online")).set("is_standby", "no").set("creator", user.name());
		try {
			RemoteCommands.of(this).peerCreate(m, a, user);
		} catch (Failure f) {
			store.remove(m);
			throw f;
		}
		store.record(SystemStore.ADDED, m);
		r.obj(m);
	}

	/** An IPsec connection authenticates with a certificate (type RSA) or a pre-shared passkey (PSK, not kept). */
	static void ipsecType(Obj ipsec, Args a) {
		if (a.has("certificate")) {
			ipsec.set("type", "RSA");
		} else if (a.has("passkey")) {
			ipsec.set("type", "PSK").set("certificate", "");
		}
	}

	// ---------------------------------------------------------------- support logs

	/**
	 * system_logs_collect: the support log (the event log as event_list writes it, gzipped) is made
	 * at once. system_logs_get_status lists each collection n as name/value pairs file_n,
	 * progress_n, status_n, message_n, start_time_n and end_time_n.
	 */
	void systemLogsCollect() {
		String time = ZonedDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd-HH:mm:ss"));
		String name = "system_xray_" + settings.get("machine_type") + settings.get("machine_model") + settings.get("machine_serial_number")
			+ "_" + time.replace(":", "") + ".gz";
		StringBuilder events = new StringBuilder();
		for (Obj e : store.all("event")) {
			SystemStore.write(events, e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(events.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		logFiles.put(name, out.toByteArray());
		logCollections.add(new Obj("collection", String.valueOf(logCollections.size() + 1)).set("file", name).set("progress", 100)
			.set("status", "done").set("message", "").set("start_time", time).set("end_time", time));
	}

	// ---------------------------------------------------------------- statistics

	/**
	 * count samples of resolution_unit x interval each, from start_in_seconds (or start); sample i
	 * carries the time at the end of its interval. The stand-in does no I/O, so every counter is 0.
	 * Objects the arguments name must exist.
	 */
	void statisticsGet(Args a, Reply r) throws Failure {
		for (Kind k : BY_PREFIX.values()) {
			if (a.has(k.arg)) {
				find(k, a);
			}
		}
		String unit = a.need("resolution_unit");
		long seconds = unit.equals("minute") ? 60 : unit.equals("hour") ? 3600 : unit.equals("day") ? 86400 : 0;
		if (seconds == 0) {
			throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + unit + "' for argument resolution_unit");
		}
		long step = seconds * a.needNum("interval");
		long start = a.needNum(a.has("start") ? "start" : "start_in_seconds");
		long count = a.needNum("count");
		for (long i = 1; i <= count; i++) {
			Obj sample = new Obj("stats", String.valueOf(i)).set("time_in_seconds", start + i * step).set("aborts", 0).set("failures", 0);
			for (String c : STAT_COUNTERS) {
				sample.set(c, 0);
			}
			r.obj(sample);
		}
	}

	/**
	 * conf_get path=status.inode_simple_stats: per interface module (id 100<module>) the time in
	 * microseconds and the I/O counters (ios, latency, blocks) of every volume and host, all 0.
	 */
	void confGet(Args a, Reply r) throws Failure {
		if (!a.need("path").equals("status.inode_simple_stats")) {
			throw new Failure("CONF_PATH_DOES_NOT_EXIST", "Unknown configuration path " + a.need("path"));
		}
		r.ret.append("<status>\n");
		for (Obj m : store.all("module", x -> x.get("type").equals(settings.get("interface_module_type")))) {
			String id = m.get("component_id");
			r.ret.append("<inode_simple_stats id=\"100").append(id.substring(id.lastIndexOf(':') + 1)).append("\">\n<simple_stats>\n");
			r.field("time", System.currentTimeMillis() * 1000);
			for (String tag : new String[] {"volume", "host"}) {
				for (Obj o : store.all(tag)) {
					r.obj(new Obj(tag + "_stats", o.id).set("name", o.name()).set("ios", 0).set("latency", 0).set("blocks", 0));
				}
			}
			r.ret.append("</simple_stats>\n</inode_simple_stats>\n");
		}
		r.ret.append("</status>\n");
	}

	// ---------------------------------------------------------------- encryption

	/**
	 * encrypt_keyserver_define/_update/_delete name=: label, ipv4 (address=), ipv6 (address6= or
	 * address_ipv6=), port and master. The first key server is the master; master=yes moves it.
	 * Key servers are not contacted; they are reported accessible.
	 */
	void keyserver(String verb, Args a, Reply r) throws Failure {
		String name = a.need("name");
		List<Obj> found = store.all("keyserver", x -> x.get("label").equals(name));
		boolean define = verb.endsWith("_define");
		if (define != found.isEmpty()) {
			throw define ? new Failure("KEYSERVER_NAME_EXISTS", "Key server name already exists: " + name)
				: new Failure("KEYSERVER_NAME_DOES_NOT_EXIST", "Key server name does not exist: " + name);
		}
		if (verb.endsWith("_delete")) {
			store.remove(found.get(0));
			store.record(SystemStore.REMOVED, found.get(0));
			return;
		}
		String ipv6 = a.opt("address6", a.opt("address_ipv6", ""));
		if (define && a.opt("address", "").isEmpty() && ipv6.isEmpty()) {
			throw new Failure("MISSING_ARGUMENT", "Missing argument address or address6");
		}
		Obj ks = define ? store.add("keyserver").set("label", name).set("ipv4", "").set("ipv6", "").set("port", "")
			.set("master", store.all("keyserver").size() == 1 ? "yes" : "no").set("accessible", "yes") : found.get(0);
		copyArgs(a, ks, "port");
		if (a.has("address")) {
			ks.set("ipv4", a.need("address"));
		}
		if (!ipv6.isEmpty()) {
			ks.set("ipv6", ipv6);
		}
		if ("yes".equals(a.opt("master", ""))) {
			for (Obj other : store.all("keyserver", x -> x != ks && x.get("master").equals("yes"))) {
				other.set("master", "no");
				store.record(SystemStore.CHANGED, other);
			}
			ks.set("master", "yes");
		}
		store.record(define ? SystemStore.ADDED : SystemStore.CHANGED, ks);
		if (define) {
			r.obj(ks);
		}
	}

	/**
	 * encrypt_recovery_key_generate (no key yet) and _rekey (in place of the key) min_req= users=:
	 * the key and one unverified share per user.
	 */
	void recoveryKey(String verb, Args a) throws Failure {
		boolean exists = !store.all("encrypt_recovery_key").isEmpty();
		if (exists == verb.endsWith("_generate")) {
			throw exists ? new Failure("RECOVERY_KEY_EXISTS", "A recovery key exists; use encrypt_recovery_key_rekey")
				: new Failure("RECOVERY_KEY_DOES_NOT_EXIST", "There is no recovery key to replace");
		}
		List<String> users = names(a.need("users"));
		for (String u : users) {
			find(USER, u);
		}
		long min = a.needNum("min_req");
		if (min < 1 || min > users.size()) {
			throw new Failure("BAD_ARGUMENT_VALUE", "min_req must be between 1 and the number of users");
		}
		for (String tag : new String[] {"encrypt_recovery_key", "recovery_key_share"}) {
			for (Obj o : store.all(tag)) {
				store.remove(o);
			}
		}
		String now = now();
		store.add("encrypt_recovery_key").set("create_date", now).set("min_req", min).set("number_of_shares", users.size());
		for (String u : users) {
			store.add("recovery_key_share").set("create_date", now).set("user", u).set("status", "Unverified");
		}
	}

	/** {hard, soft} from size= or hard_size=/soft_size=, defaulting to the pool's current sizes. */
	static long[] poolSizes(Args a, Obj current) throws Failure {
		if (a.has("size")) {
			long s = a.needNum("size");
			return new long[] {s, s};
		}
		long hard = a.num("hard_size", current == null ? -1 : current.num("hard_size"));
		long soft = a.num("soft_size", current == null ? hard : current.num("soft_size"));
		if (hard < 0) {
			throw new Failure("MISSING_ARGUMENT", "Missing argument size or hard_size");
		}
		if (soft < hard) {
			throw new Failure("POOL_SOFT_SIZE_SMALLER_THAN_HARD", "Soft size must not be smaller than hard size");
		}
		return new long[] {hard, soft};
	}

	void poolCreate(Args a, Obj user, Reply r) throws Failure {
		String name = a.need("pool");
		free(POOL, name);
		long[] sizes = poolSizes(a, null);
		long snapshot = a.num("snapshot_size", 0);
		if (snapshot > sizes[0]) {
			throw new Failure("POOL_SNAPSHOT_SIZE_TOO_LARGE", "Snapshot size is larger than the pool");
		}
		if (hardInPools(null) + sizes[0] > store.hardCapacityGb) {
			throw new Failure("NOT_ENOUGH_SPACE", "Not enough free capacity in the system for this pool");
		}
		// domain=no-domain: in no domain
		String domain = a.opt("domain", "").equals("no-domain") ? "" : a.opt("domain", "");
		Obj inDomain = domain.isEmpty() ? null : find(DOMAIN, domain);
		Obj pool = newPool(name, sizes[0], sizes[1], snapshot, a.opt("lock_behavior", "read_only"), domain, user.name());
		copyArgs(a, pool, "compress");
		store.record(SystemStore.ADDED, pool);
		if (inDomain != null) {
			store.record(SystemStore.CHANGED, inDomain);
		}
		r.obj(pool);
	}

	void poolResize(Args a) throws Failure {
		Obj pool = find(POOL, a);
		long[] sizes = poolSizes(a, pool);
		long snapshot = a.num("snapshot_size", pool.num("snapshot_size"));
		if (sizes[1] < poolUse(pool) + snapshot || sizes[0] < snapshot) {
			throw new Failure("POOL_SIZE_TOO_SMALL", "The new size is smaller than what the pool holds");
		}
		if (hardInPools(pool) + sizes[0] > store.hardCapacityGb) {
			throw new Failure("NOT_ENOUGH_SPACE", "Not enough free capacity in the system for this pool size");
		}
		pool.set("hard_size", sizes[0]).set("soft_size", sizes[1]).set("snapshot_size", snapshot);
		recompute(pool);
		store.record(SystemStore.CHANGED, pool);
	}

	// ---------------------------------------------------------------- hosts, clusters, mappings

	/** A host's own LUN map has the host's id (the GUI finds the host of a host-level mapping by it). */
	Obj newMap(String hostId, String clusterId, Obj user) {
		Obj map = (hostId.equals("0") ? store.add("map") : store.add("map", hostId)).set("host_id", hostId).set("cluster_id", clusterId).set("creator", user == null ? "" : user.name());
		store.record(SystemStore.ADDED, map);
		return map;
	}

	void removeMap(String mapId) {
		Obj map = store.byId("map", mapId);
		if (map != null) {
			store.remove(map);
			store.record(SystemStore.REMOVED, map);
		}
	}

	void hostDefine(Args a, Obj user, Reply r) throws Failure {
		String name = a.need("host");
		free(HOST, name);
		Obj cluster = a.has("cluster") ? find(CLUSTER, a) : null;
		Obj host = store.add("host").set("name", name).set("type", a.opt("type", "default")).set("fc_ports", "")
			.set("iscsi_ports", "").set("cluster", "").set("cluster_id", "0").set("user_group", "").set("domain", a.opt("domain", ""))
			.set("perf_class", "").set("iscsi_chap_name", a.opt("iscsi_chap_name", "")).set("iscsi_chap_secret", a.opt("iscsi_chap_secret", ""))
			.set("creator", user.name());
		host.set("map_id", newMap(host.id, "0", user).id);
		store.record(SystemStore.ADDED, host);
		if (cluster != null) {
			clusterAddHost(cluster, host, "cluster");
		}
		r.obj(host);
	}

	void hostAddPort(Args a, Obj user, Reply r) throws Failure {
		Obj host = find(HOST, a);
		boolean fc = a.has("fcaddress");
		String name = fc ? a.need("fcaddress").replace(":", "").toUpperCase() : a.need("iscsi_name");
		for (Obj p : store.all("port")) {
			if (p.get("port_name").equalsIgnoreCase(name)) {
				throw new Failure("HOST_PORT_EXISTS", "Port " + name + " already belongs to host " + p.get("host"));
			}
		}
		Obj port = store.add("port").set("host", host.name()).set("host_id", host.id).set("type", fc ? "FC" : "iSCSI")
			.set("port_name", name).set("module", "").set("local_fc_port", "").set("local_iscsi_port", "").set("creator", user.name());
		store.record(SystemStore.ADDED, port);
		updateHostPorts(host);
		r.obj(port);
	}

	void hostRemovePort(Args a) throws Failure {
		Obj host = find(HOST, a);
		String name = a.has("fcaddress") ? a.need("fcaddress").replace(":", "") : a.need("iscsi_name");
		for (Obj p : store.all("port", x -> x.get("host_id").equals(host.id))) {
			if (p.get("port_name").equalsIgnoreCase(name)) {
				store.remove(p);
				store.record(SystemStore.REMOVED, p);
				updateHostPorts(host);
				return;
			}
		}
		throw new Failure("PORT_DOES_NOT_BELONG_TO_HOST", "Port " + name + " does not belong to host " + host.name());
	}

	void updateHostPorts(Obj host) {
		List<String> fc = new ArrayList<>();
		List<String> iscsi = new ArrayList<>();
		for (Obj p : store.all("port", x -> x.get("host_id").equals(host.id))) {
			(p.get("type").equals("FC") ? fc : iscsi).add(p.get("port_name"));
		}
		host.set("fc_ports", String.join(",", fc)).set("iscsi_ports", String.join(",", iscsi));
		store.record(SystemStore.CHANGED, host);
	}

	void updateClusterHosts(Obj cluster) {
		if (cluster == null) {
			return;
		}
		List<String> names = new ArrayList<>();
		for (Obj h : store.all("host", x -> x.get("cluster_id").equals(cluster.id) && !x.get("cluster").isEmpty())) {
			names.add(h.name());
		}
		cluster.set("hosts", String.join(",", names));
		store.record(SystemStore.CHANGED, cluster);
	}

	/** The host joins the cluster and shares its mapping; with map=host the cluster takes the host's mapping first. */
	void clusterAddHost(Obj cluster, Obj host, String map) throws Failure {
		if (!host.get("cluster").isEmpty()) {
			throw new Failure("HOST_BELONGS_TO_ANOTHER_CLUSTER", "Host already belongs to cluster " + host.get("cluster"));
		}
		Obj clusterMap = store.byId("map", cluster.get("map_id"));
		Obj hostMap = store.byId("map", host.get("map_id"));
		if (map.equals("host") && hostMap != null && clusterMap != null) {
			clusterMap.children.clear();
			clusterMap.children.addAll(hostMap.children);
			store.record(SystemStore.CHANGED, clusterMap);
		}
		removeMap(host.get("map_id"));
		host.set("cluster", cluster.name()).set("cluster_id", cluster.id).set("map_id", cluster.get("map_id"));
		store.record(SystemStore.CHANGED, host);
		updateClusterHosts(cluster);
	}

	/** The host leaves its cluster and keeps a copy of the cluster's mapping as its own. */
	void clusterRemoveHost(Obj host, Obj user) {
		Obj cluster = store.byId("cluster", host.get("cluster_id"));
		Obj clusterMap = store.byId("map", host.get("map_id"));
		Obj own = newMap(host.id, "0", user);
		if (clusterMap != null) {
			own.children.addAll(clusterMap.children);
			store.record(SystemStore.CHANGED, own);
		}
		host.set("cluster", "").set("cluster_id", "0").set("map_id", own.id);
		store.record(SystemStore.CHANGED, host);
		updateClusterHosts(cluster);
	}

	Obj mapOf(Args a) throws Failure {
		Obj owner = a.has("cluster") ? find(CLUSTER, a) : find(HOST, a);
		Obj map = store.byId("map", owner.get("map_id"));
		if (map == null) {
			throw new Failure("MAPPING_DOES_NOT_EXIST", "No mapping for " + owner.name());
		}
		return map;
	}

	void mapVol(Args a) throws Failure {
		Obj map = mapOf(a);
		Obj vol = find(VOLUME, a);
		long lun = a.needNum("lun");
		String max = settings.get("defs.MAX_EXPOSED_LUNS");
		if (!max.isEmpty() && lun >= Long.parseLong(max)) {
			throw new Failure("BAD_LUN", "LUN " + lun + " is out of range");
		}
		Obj replaced = null;
		for (Obj l : map.children) {
			if (l.get("volume_id").equals(vol.id)) {
				throw new Failure("VOLUME_ALREADY_MAPPED", "Volume is already mapped here as LUN " + l.id);
			}
			if (l.id.equals(String.valueOf(lun))) {
				replaced = l;
			}
		}
		if (replaced != null) {
			if (!"yes".equals(a.opt("override", ""))) {
				throw new Failure("LUN_ALREADY_IN_USE", "LUN " + lun + " is already in use");
			}
			map.children.remove(replaced);
		}
		map.children.add(new Obj("lun", String.valueOf(lun)).set("volume_id", vol.id));
		store.record(SystemStore.CHANGED, map);
	}

	void unmapVol(Args a) throws Failure {
		Obj map = mapOf(a);
		Obj vol = find(VOLUME, a);
		if (!map.children.removeIf(l -> l.get("volume_id").equals(vol.id))) {
			throw new Failure("VOLUME_NOT_MAPPED", "Volume is not mapped here");
		}
		store.record(SystemStore.CHANGED, map);
	}

	// ---------------------------------------------------------------- users and groups

	static String newPassword(Args a, boolean required) throws Failure {
		if (!a.has("password") && !required) {
			return null;
		}
		String p = a.need("password");
		if (!p.equals(a.opt("password_verify", ""))) {
			throw new Failure("PASSWORDS_DO_NOT_MATCH", "Password and password_verify differ");
		}
		return p;
	}

	void userDefine(Args a, Obj creator, Reply r) throws Failure {
		String name = a.need("user");
		free(USER, name);
		String password = newPassword(a, true);
		String category = a.need("category");
		Obj group = a.has("group") ? store.byName("user_group", a.need("group")) : null;
		if (a.has("group") && group == null) {
			throw new Failure(GROUP.unknown, "User group name does not exist: " + a.need("group"));
		}
		Obj u = store.add("user").set("name", name).set("category", category).set("group", "").set("active", "yes")
			.set("email_address", a.opt("email_address", "")).set("area_code", a.opt("area_code", "")).set("number", a.opt("number", ""))
			.set("access_all", "no").set("domain", a.opt("domain", "")).set("creator", creator.name());
		u.secret = password;
		store.record(SystemStore.ADDED, u);
		if (group != null) {
			groupAddUser(group, u);
		}
		r.obj(u);
	}

	void userUpdate(Args a) throws Failure {
		Obj u = find(USER, a);
		String password = newPassword(a, false);
		if (password != null) {
			u.secret = password;
			SystemsCommands.adminPasswordChanged(this);
		}
		copyArgs(a, u, "email_address", "area_code", "number", "exclusive");
		store.record(SystemStore.CHANGED, u);
	}

	void groupAddUser(Obj group, Obj user) throws Failure {
		if (!user.get("group").isEmpty()) {
			throw new Failure("USER_ALREADY_INCLUDED_IN_ANOTHER_GROUP", "User already belongs to group " + user.get("group"));
		}
		user.set("group", group.name());
		store.record(SystemStore.CHANGED, user);
		updateGroupUsers(group);
	}

	void updateGroupUsers(Obj group) {
		if (group == null) {
			return;
		}
		List<String> names = new ArrayList<>();
		for (Obj u : store.all("user", x -> x.get("group").equals(group.name()))) {
			names.add(u.name());
		}
		String users = String.join(",", names);
		if (!users.equals(group.get("users"))) {
			group.set("users", users);
			store.record(SystemStore.CHANGED, group);
		}
	}

	// ---------------------------------------------------------------- consistency groups, domains

	void cgAddVol(Obj cg, Obj vol) throws Failure {
		if (!vol.get("master_id").equals("0")) {
			throw new Failure("VOLUME_IS_SNAPSHOT", "A snapshot cannot be added to a consistency group");
		}
		if (!vol.get("cg_id").equals("0")) {
			throw new Failure("VOLUME_BELONGS_TO_CG", "Volume already belongs to consistency group " + vol.get("cg_name"));
		}
		if (!vol.get("pool").equals(cg.get("pool_id"))) {
			throw new Failure("VOLUME_BAD_POOL", "Volume and consistency group are in different pools");
		}
		vol.set("cg_id", cg.id).set("cg_name", cg.name());
		store.record(SystemStore.CHANGED, vol);
	}

	static void domainFields(Args a, Obj d, boolean defaults) throws Failure {
		for (String n : new String[] {"hard_capacity", "soft_capacity", "max_pools", "max_volumes", "max_cgs", "max_mirrors", "max_dms"}) {
			if (a.has(n) || defaults) {
				d.set(n, a.num(n, 0));
			}
		}
		for (String n : new String[] {"ldap_id", "allow_ssd_caching", "perf_class"}) {
			if (a.has(n) || defaults) {
				d.set(n, a.opt(n, n.equals("allow_ssd_caching") ? "no" : ""));
			}
		}
	}

	// ---------------------------------------------------------------- remote targets

	/**
	 * A command for a remote target is passed on to the stand-in named by the setting
	 * remote_target.<name>; its answer is wrapped after this system's own delivery status.
	 */
	String remoteTarget(Element cmd, String head, String target) {
		head += " remote_target=\"" + SystemStore.esc(target) + "\">\n";
		String peer = settings.get("remote_target." + target);
		String status;
		synchronized (store) {
			status = store.byName("target", target) == null ? "TARGET_BAD_NAME" : peer.isEmpty() ? "TARGET_NOT_CONNECTED" : null;
		}
		if (status == null) {
			try {
				String nested = forward(cmd, peer);
				return head + "<aserver status=\"" + DELIVERED + "\"/>\n" + nested + "</command>\n";
			} catch (IOException e) {
				status = "TARGET_NOT_CONNECTED";
			}
		}
		return head + "<aserver status=\"" + status + "\"/>\n</command>\n";
	}

	static String forward(Element cmd, String peer) throws IOException {
		StringBuilder line = new StringBuilder("<command id=\"").append(SystemStore.esc(cmd.getAttribute("id")))
			.append("\" type=\"").append(SystemStore.esc(cmd.getAttribute("type"))).append("\" timeout=\"")
			.append(SystemStore.esc(cmd.getAttribute("timeout"))).append("\">");
		for (Node n = cmd.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				line.append('<').append(e.getTagName()).append(" name=\"").append(SystemStore.esc(e.getAttribute("name")))
					.append("\" value=\"").append(SystemStore.esc(e.getAttribute("value"))).append("\"/>");
			}
		}
		line.append("</command>\n");
		return send(line.toString(), peer);
	}

	/** Sends one request line to the stand-in at host:port and answers its response block. */
	static String send(String line, String peer) throws IOException {
		int colon = peer.lastIndexOf(':');
		String host = peer.substring(0, colon);
		int port = Integer.parseInt(peer.substring(colon + 1).trim());
		Socket plain = new Socket();
		plain.connect(new InetSocketAddress(host, port), 5000);
		plain.setSoTimeout(60000);
		try (Socket s = port == StorageSystemStandIn.TLS_PORT ? trustAll().getSocketFactory().createSocket(plain, host, port, true) : plain) {
			OutputStream out = s.getOutputStream();
			out.write(line.getBytes(StandardCharsets.UTF_8));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			StringBuilder answer = new StringBuilder();
			boolean aserver = false;
			String l;
			while ((l = in.readLine()) != null) {
				answer.append(l).append('\n');
				if (!aserver) {
					aserver = l.contains("<aserver status=");
				} else if (l.contains("</command>")) {
					return answer.toString();
				}
			}
			throw new IOException("remote target closed the connection");
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	static SSLContext trustAll() throws java.security.GeneralSecurityException {
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, new TrustManager[] {new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		}}, null);
		return ctx;
	}
}
