/*
 * Stand-in for a storage system (the device itself is not available here): the commands on its
 * hardware components that the hardware view sends (phase in/out, test, equip, identify, attach,
 * FC port configuration, module equip, disk partition use), the alerting events a failing
 * component raises and event_clear, which clears them. The stand-in moves no data, so a phase-out
 * ends at once.
 */
package stubs.storagesystem;

import java.util.List;

import stubs.storagesystem.CommandProcessor.Args;
import stubs.storagesystem.CommandProcessor.Failure;
import stubs.storagesystem.CommandProcessor.Reply;
import stubs.storagesystem.SystemStore.Obj;

final class HardwareCommands implements CommandProcessor.Area {

	/** The object tags of the hardware components, addressed by their component_id. */
	static final String[] COMPONENTS = {"module", "disk", "ssd", "psu", "fan", "service", "ups", "switch", "fc_port"};
	static final String OK = "OK", FAILED = "Failed", READY = "Ready", UNEQUIPPED = "Unequipped";
	/** Modules a rack holds. */
	static final int MODULES_PER_RACK = 15;
	/** Blocks of 512 bytes in a partition of 1 MiB; each partition is kept twice. */
	static final long BLOCKS_PER_PARTITION = 2048;

	final CommandProcessor p;
	final SystemStore store;

	HardwareCommands(CommandProcessor p) {
		this.p = p;
		this.store = p.store;
	}

	@Override
	public boolean execute(String verb, Args a, Obj user, Reply r) throws Failure {
		switch (verb) {
		case "component_phaseout":
			phaseOut(component(a.need("component")), FAILED, user);
			return true;
		case "service_phaseout":
			phaseOut(component(a.need("service")), READY, user);
			return true;
		case "component_phasein":
		case "service_phasein":
			Obj in = component(a.need(verb.startsWith("service") ? "service" : "component"));
			if (in.get("status").equals(OK)) {
				throw new Failure("COMPONENT_ALREADY_PHASED_IN", "Component " + in.get("component_id") + " is already OK");
			}
			status(in, OK, "yes");
			return true;
		case "component_test":
			Obj tested = component(a.need("component"));
			needStatus(tested, FAILED, "COMPONENT_NOT_FAILED", "only a failed component is tested");
			// the test passes: the component is ready to be phased in
			status(tested, READY, "no");
			return true;
		case "component_unequip":
			Obj removed = component(a.need("component"));
			needStatus(removed, FAILED, "COMPONENT_NOT_FAILED", "only a failed component is unequipped");
			status(removed, UNEQUIPPED, "no");
			return true;
		case "component_equip":
			Obj equipped = component(a.need("component"));
			needStatus(equipped, UNEQUIPPED, "COMPONENT_IS_EQUIPPED", "it is equipped already");
			status(equipped, READY, "no");
			return true;
		case "component_identify":
			Obj identified = component(a.need("component"));
			String state = a.need("state");
			if (!state.equals("On") && !state.equals("Off")) {
				throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + state + "' for argument state");
			}
			identified.set("identify_led", state);
			store.record(SystemStore.CHANGED, identified);
			return true;
		case "component_attach":
			attach(a);
			return true;
		case "fc_port_config":
			fcPortConfig(a);
			return true;
		case "module_equip":
			moduleEquip(a.need("module_interconnect_ip"));
			return true;
		case "cte_get_disk_use_status":
			diskUse(component(a.need("disk_id")), r);
			return true;
		case "event_clear":
			eventClear(a);
			return true;
		default:
			return false;
		}
	}

	/** The component of that component_id. */
	Obj component(String id) throws Failure {
		for (String tag : COMPONENTS) {
			for (Obj o : store.all(tag)) {
				if (o.get("component_id").equals(id)) {
					return o;
				}
			}
		}
		throw new Failure("COMPONENT_DOES_NOT_EXIST", "Component " + id + " does not exist");
	}

	static void needStatus(Obj o, String status, String code, String why) throws Failure {
		if (!o.get("status").equals(status)) {
			throw new Failure(code, "Component " + o.get("component_id") + " is " + o.get("status") + ": " + why);
		}
	}

	void status(Obj o, String status, String functioning) {
		o.set("status", status).set("currently_functioning", functioning).set("target_status", "");
		store.record(SystemStore.CHANGED, o);
	}

	/**
	 * Takes the component out of service (a phased-out service stays Ready to be phased in, other
	 * components fail) and raises an alerting event for it: Major for a failed component, Warning
	 * for a service.
	 */
	void phaseOut(Obj o, String to, Obj user) throws Failure {
		String id = o.get("component_id");
		if (!o.get("status").equals(OK) && !o.get("status").equals(READY)) {
			throw new Failure("COMPONENT_NOT_OK", "Component " + id + " is " + o.get("status") + ": only an OK or ready component is phased out");
		}
		status(o, to, "no");
		boolean failed = to.equals(FAILED);
		String type = id.split(":")[1].toUpperCase();
		alert(o, type + (failed ? "_FAILED" : "_PHASED_OUT"), failed ? "Major" : "Warning", user.name(),
			"Component " + id + (failed ? " failed." : " was phased out."));
	}

	/** An alerting event about the component: listed by event_list_uncleared until event_clear clears it. */
	void alert(Obj o, String code, String severity, String userName, String description) {
		Obj e = p.event(code, severity, userName, description).set("alerting", "yes").set("cleared", "no");
		EventCommands.describe(p, e, code, new Args());
		e.set("object_type", o.tag).set("object_name", o.get("component_id"));
		Obj uncleared = store.add("alerting_events").set("index", e.get("index")).set("code", code).set("severity", severity)
			.set("timestamp", e.get("timestamp"));
		store.record(SystemStore.ADDED, uncleared);
	}

	/**
	 * event_clear event_id= [all_preceding=yes]: clears the alerting event of that id (as event_list gives it), and with
	 * all_preceding the alerting ones before it.
	 */
	void eventClear(Args a) throws Failure {
		Obj cleared = store.byId("event", a.need("event_id"));
		if (cleared == null) {
			throw new Failure("EVENT_DOES_NOT_EXIST", "No event with id " + a.need("event_id"));
		}
		long index = cleared.num("index");
		boolean preceding = a.opt("all_preceding", "no").equals("yes");
		for (Obj e : store.all("event")) {
			if (e.num("index") == index || (preceding && e.num("index") < index)) {
				e.set("cleared", "yes");
			}
		}
		for (Obj u : store.all("alerting_events")) {
			if (u.num("index") == index || (preceding && u.num("index") < index)) {
				store.remove(u);
				store.record(SystemStore.REMOVED, u);
			}
		}
	}

	/** component_attach module= device_identifier= component_type=Disk|SSD: the device takes an unequipped bay of the module. */
	void attach(Args a) throws Failure {
		Obj module = component(a.need("module"));
		String type = a.need("component_type");
		if (!type.equals("Disk") && !type.equals("SSD")) {
			throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + type + "' for argument component_type");
		}
		String m = module.get("component_id").split(":")[2];
		for (Obj bay : store.all(type.toLowerCase(), o -> o.get("component_id").startsWith("1:" + type + ":" + m + ":"))) {
			if (bay.get("status").equals(UNEQUIPPED)) {
				bay.set("device_identifier", a.need("device_identifier"));
				status(bay, READY, "no");
				return;
			}
		}
		throw new Failure("MODULE_HAS_NO_FREE_BAY", "Module " + module.get("component_id") + " has no unequipped " + type + " bay");
	}

	/** fc_port_config fc_port= [enabled=yes|no] [role=Target|Initiator|Dual] [rate=auto|<Gbps>GB, up to the port's maximum]. */
	void fcPortConfig(Args a) throws Failure {
		Obj port = component(a.need("fc_port"));
		String enabled = a.opt("enabled", port.get("user_enabled"));
		String role = a.opt("role", port.get("role"));
		String rate = a.opt("rate", port.get("configured_rate"));
		if (!enabled.equals("yes") && !enabled.equals("no")) {
			throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + enabled + "' for argument enabled");
		}
		if (!role.equals("Target") && !role.equals("Initiator") && !role.equals("Dual")) {
			throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + role + "' for argument role");
		}
		if (!rate.equals("auto") && !(rate.matches("[0-9]+GB") && Long.parseLong(rate.replace("GB", "")) <= port.num("max_supported_rate"))) {
			throw new Failure("FC_PORT_RATE_NOT_SUPPORTED", "Port " + port.get("component_id") + " does not run at rate " + rate);
		}
		port.set("user_enabled", enabled).set("role", role).set("configured_rate", rate)
			.set("port_state", enabled.equals("yes") ? "Online" : "Offline");
		store.record(SystemStore.CHANGED, port);
	}

	/** module_equip module_interconnect_ip=: the next module of the rack, Ready to be phased in, reached at that interconnect address. */
	void moduleEquip(String address) throws Failure {
		for (Obj ip : store.all("ipinterface")) {
			if (ip.get("type").equals("Interconnect") && ip.get("address").equals(address)) {
				throw new Failure("IP_ADDRESS_IN_USE", "Address " + address + " is used by " + ip.get("module"));
			}
		}
		int n = store.all("module").size() + 1;
		if (n > MODULES_PER_RACK) {
			throw new Failure("MAX_MODULES_REACHED", "The rack holds no more modules");
		}
		Obj module = store.add("module").set("component_id", "1:Module:" + n).set("status", READY).set("currently_functioning", "no")
			.set("target_status", "").set("type", "p9hw_data").set("disk_bay_count", 0).set("fc_port_count", 0)
			.set("ethernet_port_count", 0).set("io_allowed", "yes");
		store.record(SystemStore.ADDED, module);
		store.record(SystemStore.ADDED, store.add("node").set("component_id", "1:Module:" + n).set("type", "cache").set("status", READY));
		store.record(SystemStore.ADDED, store.add("ipinterface").set("name", "interconnect_" + n).set("type", "Interconnect")
			.set("address", address).set("netmask", "255.255.255.0").set("gateway", "").set("address6", "").set("mtu", 9000)
			.set("module", "1:Module:" + n).set("ports", "").set("access_group", ""));
	}

	/**
	 * cte_get_disk_use_status disk_id=: the partitions of the disk in use. The volumes' partitions
	 * (and the data the snapshots hold of their own), each kept twice, are spread evenly over the
	 * disks that are functioning.
	 */
	void diskUse(Obj disk, Reply r) {
		List<Obj> disks = store.all("disk", d -> d.get("currently_functioning").equals("yes"));
		long volumes = 0;
		long snapshots = 0;
		for (Obj v : store.all("volume")) {
			if (v.get("master_name").isEmpty()) {
				volumes += 2 * v.num("capacity") / BLOCKS_PER_PARTITION;
			} else {
				snapshots += 2 * v.num("used_capacity") * CommandProcessor.BLOCKS_PER_GB / BLOCKS_PER_PARTITION;
			}
		}
		int at = disks.indexOf(disk);
		Obj account = new Obj("disk_account", disk.id).set("disk_id", disk.get("component_id"))
			.set("d_volume_use_cnt", share(volumes, at, disks.size())).set("d_snapshot_use_cnt", share(snapshots, at, disks.size()));
		r.obj(account);
	}

	/** The part of total that the disk at that place of n holds (none for a disk that is not functioning). */
	static long share(long total, int at, int n) {
		return at < 0 ? 0 : total / n + (at < total % n ? 1 : 0);
	}
}
