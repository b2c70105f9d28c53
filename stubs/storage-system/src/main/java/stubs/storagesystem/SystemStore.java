/*
 * Stand-in for a storage system (the device itself is not available here): the in-memory
 * store of its objects and of the change log that changes_get returns. The configuration,
 * the users and the hardware layout are built at start from the settings; everything else
 * exists only after a command created it.
 */
package stubs.storagesystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class SystemStore {

	/** One object: element tag, id attribute, field children in order and nested child objects. */
	static final class Obj {
		final String tag;
		final String id;
		final LinkedHashMap<String, String> fields = new LinkedHashMap<>();
		final List<Obj> children = new ArrayList<>();
		/** A user's password; never written out. */
		String secret;

		Obj(String tag, String id) {
			this.tag = tag;
			this.id = id;
		}

		Obj set(String field, Object value) {
			fields.put(field, value == null ? "" : String.valueOf(value));
			return this;
		}

		String get(String field) {
			String v = fields.get(field);
			return v == null ? "" : v;
		}

		long num(String field) {
			try {
				return Long.parseLong(get(field));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		String name() {
			return get("name");
		}
	}

	/** One entry of the change log. */
	static final class Change {
		final int index;
		final String type;
		final String context;
		final String elementId;
		final String data;

		Change(int index, String type, String context, String elementId, String data) {
			this.index = index;
			this.type = type;
			this.context = context;
			this.elementId = elementId;
			this.data = data;
		}
	}

	static final String ADDED = "ELEMENT_ADDED";
	static final String CHANGED = "ELEMENT_CHANGED";
	static final String REMOVED = "ELEMENT_REMOVED";

	/** Change context (the object's table in the client) per object tag. */
	private static final Map<String, String> CONTEXTS = new HashMap<>();
	static {
		String[][] pairs = {
			{"volume", "exported_volumes"}, {"pool", "exported_pools"}, {"host", "exported_hosts"},
			{"cluster", "exported_clusters"}, {"map", "exported_maps"}, {"port", "exported_ports"},
			{"user", "exported_users"}, {"user_group", "exported_user_groups"}, {"cg", "exported_cons_groups"},
			{"target", "exported_targets"}, {"performance_class", "exported_performance_classes"},
			{"domain", "exported_domains"}, {"ipinterface", "exported_ipinterfaces"}, {"config", "config_get"},
			{"snap_group", "exported_snap_groups"}, {"target_port", "exported_target_ports"}, {"mirror", "exported_mirrors"},
			{"target_connectivity", "exported_connectivity"}, {"dm", "exported_dms"},
			{"xmirror", "exported_xmirrors"}, {"ip_access_group", "exported_ip_access_groups"}, {"keyserver", "exported_keyservers"},
			{"rule", "event_user_rules"}, {"smsgw", "event_user_smsgws"}, {"smtpgw", "event_user_smtpgws"}, {"dest", "event_user_dests"},
			{"destgroup", "event_user_destgroups"}, {"ldap_config", "ldap_config"}, {"ldap_server", "ldap_servers"},
			{"ldap_mode", "ldap_mode"}, {"vpd_config", "vpd_info"}, {"elicense_config", "elicense"},
			{"ipsec_connection", "exported_ipsec_connections"}, {"module", "exported_modules"}, {"disk", "exported_disks"},
			{"psu", "exported_psus"}, {"fan", "exported_fans"}, {"service", "exported_services"}, {"node", "exported_nodes"},
			{"ups", "exported_upses"}, {"switch", "exported_switches"}, {"fc_port", "exported_fc_local_ports"}, {"ethernet_port", "exported_ipinterface_ports"},
			{"alerting_events", "event_user_alerts"},
			{"pki", "exported_certificate_configuration"},
			{"support_center", "support_centers"}, {"support_center_status", "support_center_status"},
			{"time", "timezone"},
			{"schedule", "exported_sync_schedules"}, {"olvm", "exported_olvms"},
			{"domain_policy", "domain_policy"}, {"vol_transform", "exported_volume_transforms"}, {"gui_data", "gui_data"},
		};
		for (String[] p : pairs) {
			CONTEXTS.put(p[0], p[1]);
		}
	}

	/** How many changes are kept; older indexes answer CHANGE_TOO_OLD. */
	private static final int KEPT_CHANGES = 10000;

	private final Map<String, LinkedHashMap<String, Obj>> objects = new HashMap<>();
	private final List<Change> changes = new ArrayList<>();
	/** Ids are the system's own: they start from its system id (mod 20000) times 100000, which stays an int as clients read it. */
	private int nextId;
	private int lastChangeIndex = 1;
	private long nextVolumeSerial = 1;
	final String sessionId;
	final long hardCapacityGb;
	/** The soft capacity in GB (system_capacity_update); starts equal to the hard capacity. */
	long softCapacityGb;
	final long serialNumber;

	SystemStore(Settings s, String listenAddress) {
		sessionId = s.get("system_name") + "-" + java.util.UUID.randomUUID();
		nextId = s.getInt("system_id") % 20000 * 100000 + 1;
		serialNumber = parseSerial(s.get("machine_serial_number"));
		buildConfig(s);
		for (Map.Entry<String, String> u : s.withPrefix("user.").entrySet()) {
			String v = u.getValue();
			int comma = v.lastIndexOf(',');
			Obj user = add("user").set("name", u.getKey()).set("category", comma < 0 ? "storageadmin" : v.substring(comma + 1).trim())
				.set("group", "").set("active", "yes").set("email_address", "").set("area_code", "").set("number", "")
				.set("access_all", "no").set("creator", "");
			user.secret = comma < 0 ? v : v.substring(0, comma);
		}
		long raw = buildHardware(s, listenAddress);
		hardCapacityGb = s.get("capacity_gb").isEmpty() ? raw / 2 : s.getInt("capacity_gb");
		softCapacityGb = hardCapacityGb;
	}

	private static long parseSerial(String serial) {
		String digits = serial.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 12 ? digits.substring(digits.length() - 12) : digits);
	}

	private void buildConfig(Settings s) {
		int offset = java.time.ZoneId.of(s.get("timezone")).getRules().getOffset(java.time.Instant.now()).getTotalSeconds();
		Map<String, String> config = new LinkedHashMap<>();
		config.put("system_name", s.get("system_name"));
		config.put("system_id", s.get("system_id"));
		config.put("machine_serial_number", s.get("machine_serial_number"));
		config.put("machine_type", s.get("machine_type"));
		config.put("machine_model", s.get("machine_model"));
		config.put("iscsi_name", "iqn.2000-01.standin:" + s.get("machine_serial_number"));
		// the client negates this value (seconds west of UTC)
		config.put("timezone", String.valueOf(-offset));
		config.putAll(s.withPrefix("config."));
		for (Map.Entry<String, String> e : config.entrySet()) {
			add("config").set("name", e.getKey()).set("value", e.getValue());
		}
		for (String name : s.list("vpd_names")) {
			add("vpd_config").set("name", name).set("value", "");
		}
		for (Map.Entry<String, String> e : s.withPrefix("ldap_config.").entrySet()) {
			add("ldap_config").set("name", e.getKey()).set("value", e.getValue());
		}
	}

	/** Modules with their nodes, disks, PSUs, fans and ports, the UPSs and switches, and the Management and VPN ip interfaces. Returns the raw disk capacity in GB. */
	private long buildHardware(Settings s, String listenAddress) {
		int modules = s.getInt("module_count");
		List<String> interfaceModules = s.list("interface_modules");
		int disks = s.getInt("disks_per_module");
		int fcPorts = s.getInt("fc_ports_per_interface_module");
		int ethPorts = s.getInt("ethernet_ports_per_interface_module");
		String ifaceType = s.get("interface_module_type");
		long raw = 0;
		add("module_type").set("type", ifaceType).set("fc_port_count", fcPorts).set("ethernet_port_count", ethPorts);
		if (interfaceModules.size() < modules) {
			add("module_type").set("type", "p9hw_data").set("fc_port_count", 0).set("ethernet_port_count", 0);
		}
		for (int m = 1; m <= modules; m++) {
			boolean iface = interfaceModules.contains(String.valueOf(m));
			add("module").set("component_id", "1:Module:" + m).set("status", "OK").set("currently_functioning", "yes")
				.set("target_status", "").set("type", iface ? ifaceType : "p9hw_data").set("disk_bay_count", disks)
				.set("fc_port_count", iface ? fcPorts : 0).set("ethernet_port_count", iface ? ethPorts : 0).set("io_allowed", "yes")
				.set("temperature", s.getInt("temperature_c"));
			for (int d = 1; d <= disks; d++) {
				add("disk").set("component_id", "1:Disk:" + m + ":" + d).set("status", "OK").set("currently_functioning", "yes")
					.set("target_status", "").set("capacity", s.getInt("disk_size_gb")).set("temperature", s.getInt("temperature_c"));
				raw += s.getInt("disk_size_gb");
			}
			for (int p = 1; p <= s.getInt("psus_per_module"); p++) {
				add("psu").set("component_id", "1:PSU:" + m + ":" + p).set("status", "OK").set("currently_functioning", "yes")
					.set("target_status", "").set("hardware_status", "OK");
			}
			for (int f = 1; f <= s.getInt("fans_per_module"); f++) {
				add("fan").set("component_id", "1:Fan:" + m + ":" + f).set("status", "OK").set("currently_functioning", "yes")
					.set("target_status", "");
			}
			// the module's services and nodes: data ("cache" node) on every module, interface on the interface modules
			for (String service : iface ? new String[] {"Data", "Interface"} : new String[] {"Data"}) {
				add("service").set("component_id", "1:" + service + ":" + m).set("status", "OK").set("currently_functioning", "yes")
					.set("target_status", "");
				add("node").set("component_id", "1:Module:" + m).set("type", service.equals("Data") ? "cache" : "interface")
					.set("status", "OK");
			}
			if (!iface) {
				continue;
			}
			for (int p = 1; p <= fcPorts; p++) {
				String wwpn = String.format("50%08X%02X%04X", serialNumber & 0xFFFFFFFFL, m, p);
				add("fc_port").set("component_id", "1:FC_Port:" + m + ":" + p).set("port_id", wwpn.substring(10)).set("wwpn", wwpn)
					.set("module", "1:Module:" + m).set("status", "OK").set("currently_functioning", "yes").set("port_state", "Online")
					.set("role", "Target").set("user_enabled", "yes").set("link_type", "Fabric").set("configured_rate", "auto")
					.set("current_rate", s.getInt("fc_port_rate_gbps")).set("max_supported_rate", s.getInt("fc_port_rate_gbps"))
					.set("error_count", 0);
			}
			for (int p = 1; p <= ethPorts; p++) {
				add("ethernet_port").set("component_id", "1:IP_Interface:" + m + ":" + p).set("index", p).set("module_id", "1:Module:" + m)
					.set("role", "iSCSI").set("ip_interface_name", "").set("status", "OK").set("currently_functioning", "yes")
					.set("negotiated_speed_Mbs", s.getInt("ethernet_port_speed_mbs")).set("is_link_up", "yes").set("is_full_duplex", "yes");
			}
		}
		for (int u = 1; u <= s.getInt("ups_count"); u++) {
			add("ups").set("component_id", "1:UPS:" + u).set("status", "OK").set("currently_functioning", "yes").set("target_status", "")
				.set("input_power_on", "yes").set("battery_charge_level", 100).set("last_self_test_date", "").set("last_self_test_result", "Passed");
		}
		for (int w = 1; w <= s.getInt("switch_count"); w++) {
			add("switch").set("component_id", "1:Switch:" + w).set("status", "OK").set("currently_functioning", "yes").set("target_status", "")
				.set("ac_power_state", "OK").set("dc_power_state", "OK").set("ps1", "OK").set("ps2", "OK");
		}
		List<String> ips = s.list("management_ips");
		if (ips.isEmpty()) {
			ips = List.of(listenAddress);
		}
		// each Management (modules 1, 2, ...) and VPN (modules 1, 3, ...) ip interface has an Ethernet port of its module, listed by ipinterface_list_ports
		for (String type : new String[] {"Management", "VPN"}) {
			List<String> addresses = type.equals("VPN") ? s.list("vpn_ips") : ips;
			for (int i = 0, n = 1; i < addresses.size() && n <= modules; i++, n += type.equals("VPN") ? 2 : 1) {
				String name = type.toLowerCase() + "_" + (i + 1), module = "1:Module:" + n;
				int port = all("ethernet_port", p -> p.get("module_id").equals(module)).size() + 1;
				add("ipinterface").set("name", name).set("type", type).set("address", addresses.get(i))
					.set("netmask", s.get("management_netmask")).set("gateway", "").set("address6", "").set("mtu", 1500)
					.set("module", module).set("ports", port).set("access_group", "");
				add("ethernet_port").set("component_id", "1:IP_Interface:" + n + ":" + port).set("index", port).set("module_id", module)
					.set("role", type).set("ip_interface_name", name).set("status", "OK").set("currently_functioning", "yes")
					.set("negotiated_speed_Mbs", s.getInt("ethernet_port_speed_mbs")).set("is_link_up", "yes").set("is_full_duplex", "yes");
			}
		}
		return raw;
	}

	/** A new object of that tag with a fresh id, already stored. */
	Obj add(String tag) {
		return add(tag, String.valueOf(nextId++));
	}

	/** A new object of that tag with the given id (one no object of the tag has), already stored. */
	Obj add(String tag, String id) {
		Obj o = new Obj(tag, id);
		objects.computeIfAbsent(tag, k -> new LinkedHashMap<>()).put(o.id, o);
		return o;
	}

	void remove(Obj o) {
		Map<String, Obj> m = objects.get(o.tag);
		if (m != null) {
			m.remove(o.id);
		}
	}

	Collection<Obj> all(String tag) {
		Map<String, Obj> m = objects.get(tag);
		return m == null ? new ArrayList<>() : new ArrayList<>(m.values());
	}

	List<Obj> all(String tag, Predicate<Obj> filter) {
		return all(tag).stream().filter(filter).collect(Collectors.toList());
	}

	Obj byId(String tag, String id) {
		Map<String, Obj> m = objects.get(tag);
		return m == null ? null : m.get(id);
	}

	Obj byName(String tag, String name) {
		for (Obj o : all(tag)) {
			if (o.name().equals(name)) {
				return o;
			}
		}
		return null;
	}

	long nextVolumeSerial() {
		return nextVolumeSerial++;
	}

	int lastChangeIndex() {
		return lastChangeIndex;
	}

	/**
	 * Records a change of the object; the data is the object's fields as they are now. Objects
	 * without a change context (event definitions, recovery keys) are read by their own commands
	 * only, so their changes are not recorded.
	 */
	void record(String type, Obj o) {
		String context = CONTEXTS.get(o.tag);
		if (context == null) {
			return;
		}
		StringBuilder data = new StringBuilder();
		if (!type.equals(REMOVED)) {
			writeContent(data, shown(o));
		}
		record(type, context, o.id, data.toString());
		Obj master = o.tag.equals("volume") ? byId("volume", o.get("master_id")) : null;
		Obj pool = o.tag.equals("volume") ? byName("pool", o.get("pool_name")) : o.tag.equals("cg") ? byId("pool", o.get("pool_id")) : null;
		Obj domain = pool == null ? null : byName("domain", pool.get("domain"));
		if (master != null) {
			// the master shows the capacity its snapshots use (its record also records the domain)
			record(CHANGED, master);
		} else if (domain != null) {
			// the domain shows its use as it is now
			record(CHANGED, domain);
		}
	}

	/**
	 * The object as lists and changes show it: an object in domains names them as domain_name too (a
	 * pool keeps its domain field, which the client reads for pools), a volume its pool's domain and
	 * the capacity its snapshots use (MiB); a domain counts the pools, volumes, consistency groups,
	 * mirrors and data migrations it holds and how many more it may hold, the capacity its volumes
	 * use and the capacity its pools leave free.
	 */
	Obj shown(Obj o) {
		if (o.tag.equals("domain")) {
			List<Obj> pools = all("pool", p -> p.get("domain").equals(o.name()));
			List<String> poolIds = pools.stream().map(p -> p.id).collect(Collectors.toList());
			List<String> volumes = all("volume", v -> poolIds.contains(v.get("pool"))).stream().map(v -> v.id).collect(Collectors.toList());
			long[] used = {pools.size(), volumes.size(), all("cg", c -> poolIds.contains(c.get("pool_id"))).size(),
				all("mirror", m -> volumes.contains(m.get("local_peer_id"))).size(), all("dm", d -> volumes.contains(d.get("local_volume_id"))).size()};
			String[][] kinds = {{"pools", "pools_free"}, {"volumes", "volumes_free"}, {"cgs", "cgs_free"}, {"mirrors", "mirrors_free"}, {"dms", "dm_free"}};
			Obj copy = new Obj(o.tag, o.id);
			copy.fields.putAll(o.fields);
			for (int i = 0; i < kinds.length; i++) {
				copy.set("used_" + kinds[i][0], used[i]).set(kinds[i][1], o.num("max_" + kinds[i][0]) - used[i]);
			}
			return copy.set("used_by_volumes", pools.stream().mapToLong(p -> p.num("used_by_volumes")).sum())
				.set("free_hard_capacity", o.num("hard_capacity") - pools.stream().mapToLong(p -> p.num("hard_size")).sum())
				.set("free_soft_capacity", o.num("soft_capacity") - pools.stream().mapToLong(p -> p.num("soft_size")).sum());
		}
		Obj pool = o.tag.equals("volume") ? byName("pool", o.get("pool_name")) : null;
		if (pool == null && !o.fields.containsKey("domain")) {
			return o;
		}
		Obj copy = new Obj(o.tag, o.id);
		copy.fields.putAll(o.fields);
		copy.children.addAll(o.children);
		copy.set("domain_name", pool == null ? o.get("domain") : pool.get("domain"));
		return pool == null ? copy : copy.set("domain_uid", pool.get("domain_uid")).set("capacity_used_by_snapshots_MiB",
			all("volume", v -> v.get("master_id").equals(o.id)).stream().mapToLong(v -> v.num("used_capacity_MiB")).sum());
	}

	/** Records a change of the element of that id in that context, whose content is data. */
	void record(String type, String context, String id, String data) {
		changes.add(new Change(++lastChangeIndex, type, context, id, data));
		if (changes.size() > KEPT_CHANGES) {
			changes.remove(0);
		}
	}

	/** Changes after index, or null when some of them are no longer kept. */
	List<Change> changesAfter(int index) {
		if (!changes.isEmpty() && index < changes.get(0).index - 1) {
			return null;
		}
		List<Change> out = new ArrayList<>();
		for (Change c : changes) {
			if (c.index > index) {
				out.add(c);
			}
		}
		return out;
	}

	/**
	 * Writes the object element: start tag on its own line, one line per field, explicit end tag.
	 * An entry of a numbered list (only a value, e.g. one of an event's thresholds) is one element
	 * with id and value attributes.
	 */
	static void write(StringBuilder sb, Obj o) {
		if (o.children.isEmpty() && o.fields.size() == 1 && o.fields.containsKey("value")) {
			sb.append('<').append(o.tag).append(" id=\"").append(esc(o.id)).append("\" value=\"").append(esc(o.get("value"))).append("\"/>\n");
			return;
		}
		sb.append('<').append(o.tag).append(" id=\"").append(esc(o.id)).append("\">\n");
		writeContent(sb, o);
		sb.append("</").append(o.tag).append(">\n");
	}

	static void writeContent(StringBuilder sb, Obj o) {
		for (Map.Entry<String, String> f : o.fields.entrySet()) {
			field(sb, f.getKey(), f.getValue());
		}
		for (Obj child : o.children) {
			write(sb, child);
		}
	}

	static void field(StringBuilder sb, String name, Object value) {
		sb.append('<').append(name).append(" value=\"").append(esc(String.valueOf(value))).append("\"/>\n");
	}

	/** XML-escapes a value; anything outside printable ASCII becomes a character reference. */
	static String esc(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
			int c = s.codePointAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default:
				if (c < 0x20 || c > 0x7e) {
					sb.append("&#").append(c).append(';');
				} else {
					sb.appendCodePoint(c);
				}
			}
		}
		return sb.toString();
	}
}
