/*
 * Stand-in for a storage system (the device itself is not available here): its remote side.
 * A mirror, online volume migration (OLVM) or 3-way mirror whose target is named by the setting
 * remote_target.<name> has its peer on the stand-in at that address: creating it makes the peer
 * there (with create_slave=yes also the slave volume or consistency group), and activation, role
 * switches, deletion, mirrored snapshots and RPO changes reach the peer through the remote
 * connection as peer_* commands, which the peer carries out on its own objects only (it finds the
 * target that points back by the caller's system id or name). Without that setting a mirror is
 * kept on this side only. Further: mirroring schedules (schedule_create/_change/_rename/_delete;
 * the predefined never and min_interval, and the intervals schedule_interval_list offers),
 * mirror_change_rpo/_change_schedule, fc_port_config, olvm_* and xmirror_*, and the size of a
 * data migration's LUN for dm_define create_vol=yes (peer_lun_get).
 */
package stubs.storagesystem;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import stubs.storagesystem.CommandProcessor.Args;
import stubs.storagesystem.CommandProcessor.Failure;
import stubs.storagesystem.CommandProcessor.Reply;
import stubs.storagesystem.SystemStore.Obj;

final class RemoteCommands implements CommandProcessor.Area {

	static final CommandProcessor.Kind SCHEDULE = new CommandProcessor.Kind("schedule", "schedule", "SCHEDULE_NAME_EXISTS",
		"SCHEDULE_DOES_NOT_EXIST", "Schedule");
	static final CommandProcessor.Kind OLVM = new CommandProcessor.Kind("olvm", "vol", "VOLUME_HAS_OLVM", "VOLUME_HAS_NO_OLVM", "OLVM");
	/** The schedules every system has; they cannot be changed, renamed or deleted. */
	static final List<String> PREDEFINED = List.of("never", "min_interval");

	private final CommandProcessor p;

	RemoteCommands(CommandProcessor p) {
		this.p = p;
		for (String seconds : p.settings.list("schedule_intervals")) {
			p.store.add("interval").set("name", seconds.trim()).set("value", seconds.trim());
		}
		p.store.add("schedule").set("name", "never").set("interval", "00:00:00").set("domain", "");
		p.store.add("schedule").set("name", "min_interval").set("interval", time(20)).set("domain", "");
	}

	@Override
	public boolean execute(String verb, Args a, Obj user, Reply r) throws Failure {
		switch (verb) {
		case "fc_port_config":
			fcPortConfig(a);
			return true;
		case "schedule_create":
			p.free(SCHEDULE, a.need("schedule"));
			String every = interval(a);
			Obj schedule = p.store.add("schedule").set("name", a.need("schedule")).set("interval", every).set("domain", a.opt("domain", ""));
			p.store.record(SystemStore.ADDED, schedule);
			r.obj(schedule);
			return true;
		case "schedule_change":
			Obj changed = userSchedule(a.need("schedule")).set("interval", interval(a));
			p.store.record(SystemStore.CHANGED, changed);
			return true;
		case "schedule_rename":
			Obj renamed = userSchedule(a.need("schedule"));
			p.free(SCHEDULE, a.need("new_name"));
			for (Obj m : p.store.all("mirror", x -> x.get("schedule_name").equals(renamed.name()))) {
				m.set("schedule_name", a.need("new_name"));
				p.store.record(SystemStore.CHANGED, m);
			}
			renamed.set("name", a.need("new_name"));
			p.store.record(SystemStore.CHANGED, renamed);
			return true;
		case "schedule_delete":
			Obj deleted = userSchedule(a.need("schedule"));
			if (!p.store.all("mirror", x -> x.get("schedule_name").equals(deleted.name())).isEmpty()) {
				throw new Failure("SCHEDULE_IS_ASSIGNED", "Schedule " + deleted.name() + " is used by a mirror");
			}
			p.store.remove(deleted);
			p.store.record(SystemStore.REMOVED, deleted);
			return true;
		case "mirror_change_rpo":
			Obj rpoMirror = asyncMirror(a);
			rpoMirror.set("specified_rpo", time(a.needNum("rpo")));
			p.store.record(SystemStore.CHANGED, rpoMirror);
			if (a.has("remote_rpo")) {
				peerUpdate(rpoMirror, user, "specified_rpo", time(a.needNum("remote_rpo")));
			}
			return true;
		case "mirror_change_schedule":
			Obj scheduled = asyncMirror(a);
			scheduled.set("schedule_name", p.find(SCHEDULE, a).name());
			p.store.record(SystemStore.CHANGED, scheduled);
			return true;
		case "olvm_create":
		case "olvm_activate":
		case "olvm_deactivate":
		case "olvm_proxy":
		case "olvm_abort":
		case "olvm_delete":
			olvm(verb, a, user, r);
			return true;
		case "xmirror_define":
		case "xmirror_activate":
		case "xmirror_deactivate":
		case "xmirror_change_role":
		case "xmirror_rename":
		case "xmirror_delete":
			xmirror(verb, a, user, r);
			return true;
		case "peer_mirror_define":
			peerMirrorDefine(a, user, r);
			return true;
		case "peer_mirror_update":
		case "peer_mirror_delete":
		case "peer_olvm_update":
		case "peer_olvm_delete":
			Obj peer = byId(verb.contains("olvm") ? "olvm" : "mirror", a.need("id"));
			if (verb.endsWith("delete")) {
				p.store.remove(peer);
				p.store.record(SystemStore.REMOVED, peer);
				return true;
			}
			update(peer, a);
			r.obj(peer);
			return true;
		case "peer_cg_add_vol":
		case "peer_cg_remove_vol":
			Args member = new Args();
			member.map.put("vol", a.need("vol"));
			member.map.put("cg", a.need("cg"));
			p.execute(verb.substring("peer_".length()), member, user, r);
			return true;
		case "peer_snapshot":
			Obj mirrored = byId("mirror", a.need("id"));
			snapshot(mirrored, a.need("name"), user);
			return true;
		case "peer_lun_get":
			// a data migration's LUN: the volume this system maps as that LUN to the host named as the caller's system
			for (Obj lun : p.store.byId("map", p.find(CommandProcessor.HOST, a.need("caller_name")).get("map_id")).children) {
				if (lun.id.equals(a.need("lun"))) {
					r.obj(p.store.byId("volume", lun.get("volume_id")));
					return true;
				}
			}
			throw new Failure("REMOTE_LUN_DOES_NOT_EXIST", "LUN " + a.need("lun") + " is not mapped to host " + a.need("caller_name"));
		case "peer_olvm_define":
			peerOlvmDefine(a, user, r);
			return true;
		case "peer_xmirror_define":
			Obj backTarget = backTarget(a);
			Obj volume = p.find(CommandProcessor.VOLUME, a);
			Obj px = xmirrorObj(a.need("xmirror"), a.need("xmirror_id"), volume, a.need("role"), user);
			// the secondary master has a target of its own for the slave
			px.set("master_target_name", backTarget.name()).set("slave_target_name", targetOf(a.opt("slave_id", ""), a.opt("slave_name", "")));
			p.store.record(SystemStore.ADDED, px);
			member(mirrorTo(volume, backTarget.name()), px.id);
			return true;
		case "peer_xmirror_update":
		case "peer_xmirror_delete":
			Obj xm = xmirrorById(a.need("xmirror_id"));
			if (verb.equals("peer_xmirror_delete")) {
				members(xm, "-1");
				p.store.remove(xm);
				p.store.record(SystemStore.REMOVED, xm);
			} else {
				update(xm, a);
			}
			return true;
		default:
			return false;
		}
	}

	// ---------------------------------------------------------------- ports and schedules

	/** fc_port_config fc_port= [enabled=yes|no] [role=Target|Initiator] [rate=Auto|2|4|8|16]. */
	void fcPortConfig(Args a) throws Failure {
		String id = a.need("fc_port");
		Obj port = null;
		for (Obj o : p.store.all("fc_port", x -> x.get("component_id").equals(id))) {
			port = o;
		}
		if (port == null) {
			throw new Failure("COMPONENT_DOES_NOT_EXIST", "Component " + id + " does not exist");
		}
		String role = a.opt("role", port.get("role"));
		if (!role.equals("Target") && !role.equals("Initiator")) {
			throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + role + "' for argument role");
		}
		port.set("role", role).set("user_enabled", a.opt("enabled", port.get("user_enabled"))).set("configured_rate", a.opt("rate", port.get("configured_rate")));
		p.store.record(SystemStore.CHANGED, port);
	}

	/** A schedule that is not predefined. */
	Obj userSchedule(String name) throws Failure {
		Obj schedule = p.find(SCHEDULE, name);
		if (PREDEFINED.contains(name)) {
			throw new Failure("SCHEDULE_IS_PREDEFINED", "Predefined schedule " + name + " cannot be changed");
		}
		return schedule;
	}

	/** The interval= argument (hh:mm:ss), which must be one of schedule_interval_list's. */
	String interval(Args a) throws Failure {
		String interval = a.need("interval");
		String[] f = interval.split(":");
		long seconds = -1;
		try {
			seconds = f.length == 3 ? Long.parseLong(f[0]) * 3600 + Long.parseLong(f[1]) * 60 + Long.parseLong(f[2]) : -1;
		} catch (NumberFormatException e) {
			seconds = -1;
		}
		for (Obj i : p.store.all("interval")) {
			if (i.num("value") == seconds) {
				return time(seconds);
			}
		}
		throw new Failure("BAD_SCHEDULE_INTERVAL", "Interval " + interval + " is not one of the system's schedule intervals");
	}

	/** Seconds as hh:mm:ss. */
	static String time(long seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	Obj asyncMirror(Args a) throws Failure {
		Obj m = p.existingMirror(a);
		if (!m.get("sync_type").startsWith("ASYNC")) {
			throw new Failure("MIRROR_IS_NOT_ASYNC", "Mirror of " + m.name() + " is synchronous");
		}
		return m;
	}

	// ---------------------------------------------------------------- mirrors and their peers

	/**
	 * An active mirror (or data migration) is in sync at once while its target is connected (the
	 * stand-in copies no data): the master Synchronized, the slave Consistent, an asynchronous one
	 * RPO OK.
	 */
	void sync(Obj m) {
		Obj target = p.store.byName("target", m.get("target_name"));
		boolean connected = target != null && target.get("connected").equals("yes");
		boolean inSync = m.get("active").equals("yes") && connected;
		m.set("connected", connected ? "yes" : "no").set("operational", inSync ? "yes" : "no");
		if (inSync) {
			m.set("sync_state", m.get("sync_type").startsWith("ASYNC") ? "RPO OK"
				: m.get("local_is_master").equals("no") ? "Consistent" : "Synchronized").set("sync_progress", 100);
		}
	}

	/** The area of the processor (the hooks of its mirror commands call it). */
	static RemoteCommands of(CommandProcessor p) {
		for (CommandProcessor.Area area : p.areas) {
			if (area instanceof RemoteCommands) {
				return (RemoteCommands) area;
			}
		}
		throw new IllegalStateException("no remote commands");
	}

	/** mirror_create: the peer mirror (and with create_slave=yes the slave) on the target's system, when it is reachable. */
	void peerCreate(Obj m, Args a, Obj user) throws Failure {
		boolean vol = m.get("mirror_object").equals("Volume");
		Obj local = p.store.byId(vol ? "volume" : "cg", m.get("local_peer_id"));
		List<String> args = new ArrayList<>(List.of("object", m.get("mirror_object"), vol ? "vol" : "cg", m.get("remote_peer_name"),
			"remote_peer_name", m.name(), "remote_mirror_id", m.id, "sync_type", m.get("sync_type"), "init_type", m.get("init_type"),
			"create_slave", a.opt("create_slave", "no"), "remote_pool", a.opt("remote_pool", ""),
			"specified_rpo", a.has("remote_rpo") ? time(a.needNum("remote_rpo")) : m.get("specified_rpo"),
			"schedule_name", a.opt("remote_schedule", m.get("schedule_name"))));
		if (vol) {
			args.addAll(List.of("size_blocks", local.get("capacity")));
		}
		Obj peer = call(m.get("target_name"), user, "peer_mirror_define", args);
		m.set("remote_mirror_id", peer == null ? "" : peer.id);
	}

	/** Keeps the peer of a changed mirror in step: activation and a switch of roles. */
	void peerChange(String verb, Obj m, Obj user) throws Failure {
		if (verb.equals("mirror_activate")) {
			Obj peer = peer(m, user);
			if (peer != null && peer.get("local_is_master").equals(m.get("local_is_master"))) {
				throw new Failure("MIRROR_ROLE_CONFLICT", "Both peers of the mirror of " + m.name() + " are " + m.get("current_role"));
			}
		}
		if (verb.endsWith("activate")) {
			peerUpdate(m, user, "active", m.get("active"));
		} else if (verb.equals("mirror_switch_roles")) {
			boolean master = m.get("local_is_master").equals("yes");
			peerUpdate(m, user, "local_is_master", master ? "no" : "yes", "current_role", master ? "Slave" : "Master");
		}
	}

	/**
	 * cg_add_vol/cg_remove_vol of a master volume mirror and a CG mirrored to the same target: the
	 * slave volume joins or leaves the slave CG on the peer (peer_cg_add_vol/_remove_vol).
	 */
	void peerCgVolume(String verb, Obj volume, String cg, Obj user) throws Failure {
		for (Obj m : p.store.all("mirror", x -> x.get("local_peer_id").equals(volume.id) && x.get("local_is_master").equals("yes"))) {
			for (Obj g : p.store.all("mirror", x -> x.get("local_peer_name").equals(cg) && x.get("mirror_object").equals("CG")
				&& x.get("target_name").equals(m.get("target_name")) && !x.get("remote_mirror_id").isEmpty())) {
				call(m.get("target_name"), user, "peer_" + verb, List.of("vol", m.get("remote_peer_name"), "cg", g.get("remote_peer_name")));
			}
		}
	}

	/** mirror_delete: the peer goes too, when the target's system can be reached. */
	void peerDelete(Obj m, Obj user) {
		try {
			call(m.get("target_name"), user, "peer_mirror_delete", List.of("id", m.get("remote_mirror_id")));
		} catch (Failure f) {
			// a peer that is gone or cannot be reached leaves only this side to delete
		}
	}

	/** mirror_create_snapshot: this side's snapshot (of the volume, or a snapshot group of the group) and the slave's (slave_name=) on the peer. */
	void mirroredSnapshot(Obj m, Args a, Obj user) throws Failure {
		snapshot(m, a.need("name"), user);
		if (!m.get("remote_mirror_id").isEmpty()) {
			call(m.get("target_name"), user, "peer_snapshot", List.of("id", m.get("remote_mirror_id"), "name", a.need("slave_name")));
		}
	}

	void snapshot(Obj m, String name, Obj user) throws Failure {
		Args s = new Args();
		boolean vol = m.get("mirror_object").equals("Volume");
		s.map.put(vol ? "vol" : "cg", m.name());
		s.map.put(vol ? "name" : "snap_group", name);
		p.execute(vol ? "snapshot_create" : "cg_snapshots_create", s, user, new Reply());
	}

	/** The peer mirror as the remote system lists it, or null without one. */
	Obj peer(Obj m, Obj user) throws Failure {
		return m.get("remote_mirror_id").isEmpty() ? null : call(m.get("target_name"), user, "peer_mirror_update", List.of("id", m.get("remote_mirror_id")));
	}

	void peerUpdate(Obj m, Obj user, String... fields) throws Failure {
		if (!m.get("remote_mirror_id").isEmpty()) {
			List<String> args = new ArrayList<>(List.of("id", m.get("remote_mirror_id")));
			args.addAll(List.of(fields));
			call(m.get("target_name"), user, "peer_mirror_update", args);
		}
	}

	/** peer_mirror_define: the slave side of a mirror created on the caller's system. */
	void peerMirrorDefine(Args a, Obj user, Reply r) throws Failure {
		Obj target = backTarget(a);
		boolean vol = a.need("object").equals("Volume");
		CommandProcessor.Kind kind = vol ? CommandProcessor.VOLUME : CommandProcessor.CG;
		String name = a.need(kind.arg);
		if (a.opt("create_slave", "no").equals("yes")) {
			Args create = new Args();
			create.map.put(kind.arg, name);
			create.map.put("pool", a.need("remote_pool"));
			if (vol) {
				create.map.put("size_blocks", a.need("size_blocks"));
			}
			p.execute(vol ? "vol_create" : "cg_create", create, user, new Reply());
		}
		Obj local = p.find(kind, name);
		if (vol && local.num("capacity") != a.needNum("size_blocks")) {
			throw new Failure("VOLUME_SIZE_MISMATCH", "Slave volume " + name + " is not of the master's size");
		}
		if (!p.store.all("mirror", x -> x.get("local_peer_id").equals(local.id) && x.get("target_name").equals(target.name())).isEmpty()) {
			throw new Failure("MIRROR_EXISTS", "The mirror already exists");
		}
		Obj m = p.store.add("mirror").set("name", name).set("mirror_object", a.need("object")).set("local_peer_id", local.id)
			.set("local_peer_name", name).set("pool_name", local.get(vol ? "pool_name" : "pool")).set("remote_peer_name", a.need("remote_peer_name")).set("target_id", target.id)
			.set("target_name", target.name()).set("sync_type", a.need("sync_type")).set("current_role", "Slave").set("local_is_master", "no")
			.set("active", "no").set("connected", target.get("connected")).set("operational", "no").set("sync_state", "Initializing")
			.set("sync_progress", 0).set("size_to_synchronize", 0).set("estimated_sync_time", 0).set("schedule_name", a.opt("schedule_name", ""))
			.set("specified_rpo", a.opt("specified_rpo", "")).set("init_type", a.opt("init_type", "online")).set("is_standby", "no")
			.set("creator", user.name()).set("remote_mirror_id", a.need("remote_mirror_id"));
		p.store.record(SystemStore.ADDED, m);
		r.obj(m);
	}

	/** Sets the fields given (all but id) and brings the object's sync state up to date. */
	void update(Obj o, Args a) {
		boolean changed = false;
		for (java.util.Map.Entry<String, String> e : a.map.entrySet()) {
			if (!List.of("id", "xmirror_id", "caller_id", "caller_name").contains(e.getKey())) {
				o.set(e.getKey(), e.getValue());
				changed = true;
			}
		}
		if (o.tag.equals("mirror")) {
			sync(o);
		} else if (o.tag.equals("olvm")) {
			olvmSync(o);
		}
		if (changed) {
			p.store.record(SystemStore.CHANGED, o);
		}
	}

	Obj byId(String tag, String id) throws Failure {
		Obj o = p.store.byId(tag, id);
		if (o == null) {
			throw new Failure(tag.equals("olvm") ? "VOLUME_HAS_NO_OLVM" : "MIRROR_DOES_NOT_EXIST", "No " + tag + " with id " + id);
		}
		return o;
	}

	/** On the peer: the target of this system that points back at the caller (by its system id, else its name). */
	Obj backTarget(Args a) throws Failure {
		String name = targetOf(a.need("caller_id"), a.need("caller_name"));
		if (name.isEmpty()) {
			throw new Failure("TARGET_BAD_NAME", "System " + a.need("caller_name") + " has no target for system " + p.settings.get("system_name"));
		}
		return p.store.byName("target", name);
	}

	/** The name of this system's target for the system of that id (else name), or "". */
	String targetOf(String systemId, String systemName) {
		for (Obj t : p.store.all("target")) {
			if (!systemId.isEmpty() && t.get("system_id").equals(systemId)) {
				return t.name();
			}
		}
		Obj t = p.store.byName("target", systemName);
		return t == null ? "" : t.name();
	}

	/**
	 * Carries out a peer_* command on the system of this system's target, when remote_target.<name>
	 * names its address; null when it names none. The peer's failure is this command's failure.
	 * The caller's identity (system id and name) goes with it; the answer is the first object the
	 * peer returns.
	 */
	Obj call(String target, Obj user, String verb, List<String> args) throws Failure {
		String peer = p.settings.get("remote_target." + target);
		if (peer.isEmpty()) {
			return null;
		}
		StringBuilder line = new StringBuilder("<command id=\"1\" type=\"").append(verb).append("\" timeout=\"60\">");
		option(line, "option", "user", user.name());
		option(line, "option", "password", user.secret);
		option(line, "argument", "caller_id", p.settings.get("system_id"));
		option(line, "argument", "caller_name", p.settings.get("system_name"));
		for (int i = 0; i < args.size(); i += 2) {
			option(line, "argument", args.get(i), args.get(i + 1));
		}
		line.append("</command>\n");
		String answer;
		try {
			answer = CommandProcessor.send(line.toString(), peer);
		} catch (IOException e) {
			throw new Failure("TARGET_NOT_CONNECTED", "Target " + target + " cannot be reached: " + e.getMessage());
		}
		try {
			Document doc;
			synchronized (p.dbf) {
				doc = p.dbf.newDocumentBuilder().parse(new InputSource(new StringReader(answer)));
			}
			String code = value(doc, "code");
			if (!code.equals("SUCCESS")) {
				throw new Failure(code.isEmpty() ? "TARGET_NOT_CONNECTED" : code, "Target " + target + ": " + value(doc, "status_str"));
			}
			NodeList ret = doc.getElementsByTagName("return");
			for (Node n = ret.getLength() == 0 ? null : ret.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					Obj o = new Obj(((Element) n).getTagName(), ((Element) n).getAttribute("id"));
					for (Node f = n.getFirstChild(); f != null; f = f.getNextSibling()) {
						if (f instanceof Element) {
							o.set(((Element) f).getTagName(), ((Element) f).getAttribute("value"));
						}
					}
					return o;
				}
			}
			return new Obj("none", "");
		} catch (Failure f) {
			throw f;
		} catch (Exception e) {
			throw new Failure("TARGET_NOT_CONNECTED", "Target " + target + " gave no readable answer");
		}
	}

	static void option(StringBuilder line, String element, String name, String value) {
		line.append('<').append(element).append(" name=\"").append(SystemStore.esc(name)).append("\" value=\"")
			.append(SystemStore.esc(value == null ? "" : value)).append("\"/>");
	}

	static String value(Document doc, String tag) {
		NodeList l = doc.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : ((Element) l.item(0)).getAttribute("value");
	}

	// ---------------------------------------------------------------- online volume migration

	/**
	 * olvm_create target= vol= remote_pool= makes the destination volume (same name and size) on
	 * the target's system; activation migrates at once while the target is connected (phase
	 * ready); olvm_proxy makes the source a proxy of the destination; olvm_abort (before proxy)
	 * and olvm_delete (in proxy) end the migration on both sides, the volumes stay.
	 */
	void olvm(String verb, Args a, Obj user, Reply r) throws Failure {
		if (verb.equals("olvm_create")) {
			Obj volume = p.find(CommandProcessor.VOLUME, a);
			p.free(OLVM, volume.name());
			Obj target = p.find(CommandProcessor.TARGET, a);
			Obj o = p.store.add("olvm").set("name", volume.name()).set("role", "source").set("active", "no").set("connected", target.get("connected"))
				.set("target_name", target.name()).set("sync_progress", 0).set("estimated_sync_time", 0).set("size_to_synchronize", volume.get("capacity"))
				.set("state", "Initializing").set("phase", "migration").set("mirror_error", "").set("creator", user.name()).set("remote_olvm_id", "");
			try {
				Obj peer = call(target.name(), user, "peer_olvm_define", List.of("vol", volume.name(), "remote_pool", a.need("remote_pool"),
					"size_blocks", volume.get("capacity"), "remote_olvm_id", o.id));
				o.set("remote_olvm_id", peer == null ? "" : peer.id);
			} catch (Failure f) {
				p.store.remove(o);
				throw f;
			}
			p.store.record(SystemStore.ADDED, o);
			r.obj(o);
			return;
		}
		Obj o = p.find(OLVM, a);
		if (!o.get("role").equals("source")) {
			throw new Failure("OLVM_IS_DESTINATION", "The migration of " + o.name() + " is run from its source system");
		}
		boolean proxy = o.get("phase").equals("proxy");
		if (verb.equals("olvm_abort") || verb.equals("olvm_delete")) {
			if (proxy != verb.equals("olvm_delete")) {
				throw new Failure(proxy ? "OLVM_IN_PROXY_PHASE" : "OLVM_NOT_IN_PROXY_PHASE", "The migration of " + o.name() + (proxy ? " is" : " is not") + " in proxy phase");
			}
			p.store.remove(o);
			p.store.record(SystemStore.REMOVED, o);
			olvmPeer(o, user, "peer_olvm_delete");
			return;
		}
		if (verb.equals("olvm_proxy")) {
			if (!o.get("phase").equals("ready")) {
				throw new Failure("OLVM_NOT_READY_FOR_PROXY", "The migration of " + o.name() + " is not synchronized");
			}
			o.set("phase", "proxy");
		} else {
			if (proxy) {
				throw new Failure("OLVM_IN_PROXY_PHASE", "The migration of " + o.name() + " is in proxy phase");
			}
			o.set("active", verb.equals("olvm_activate") ? "yes" : "no");
		}
		olvmSync(o);
		p.store.record(SystemStore.CHANGED, o);
		olvmPeer(o, user, "peer_olvm_update", "active", o.get("active"), "phase", o.get("phase"));
	}

	void olvmPeer(Obj o, Obj user, String verb, String... fields) throws Failure {
		if (!o.get("remote_olvm_id").isEmpty()) {
			List<String> args = new ArrayList<>(List.of("id", o.get("remote_olvm_id")));
			args.addAll(List.of(fields));
			call(o.get("target_name"), user, verb, args);
		}
	}

	/** The sync state of a migration: migrated at once while active and connected. */
	void olvmSync(Obj o) {
		Obj target = p.store.byName("target", o.get("target_name"));
		boolean connected = target != null && target.get("connected").equals("yes");
		o.set("connected", connected ? "yes" : "no");
		if (o.get("phase").equals("proxy")) {
			o.set("state", "Proxy");
		} else if (o.get("active").equals("yes") && connected) {
			o.set("state", "Synchronized").set("phase", "ready").set("sync_progress", 100).set("size_to_synchronize", 0);
		}
	}

	/** peer_olvm_define: the destination volume and the destination side of the migration. */
	void peerOlvmDefine(Args a, Obj user, Reply r) throws Failure {
		Obj target = backTarget(a);
		Args create = new Args();
		create.map.put("vol", a.need("vol"));
		create.map.put("pool", a.need("remote_pool"));
		create.map.put("size_blocks", a.need("size_blocks"));
		p.execute("vol_create", create, user, new Reply());
		Obj o = p.store.add("olvm").set("name", a.need("vol")).set("role", "destination").set("active", "no").set("connected", target.get("connected"))
			.set("target_name", target.name()).set("sync_progress", 0).set("estimated_sync_time", 0).set("size_to_synchronize", a.need("size_blocks"))
			.set("state", "Initializing").set("phase", "migration").set("mirror_error", "").set("creator", user.name())
			.set("remote_olvm_id", a.need("remote_olvm_id"));
		p.store.record(SystemStore.ADDED, o);
		r.obj(o);
	}

	// ---------------------------------------------------------------- 3-way mirrors

	/**
	 * xmirror_define xmirror= vol= smaster_target= slave_target= joins the volume's mirror to the
	 * secondary master (smaster_target) and to the slave (slave_target); the peers of both get the
	 * 3-way mirror too. xmirror_activate/_deactivate activate both mirrors of the master;
	 * xmirror_change_role new_role= changes this system's role only; xmirror_rename and
	 * xmirror_delete reach all three systems.
	 */
	void xmirror(String verb, Args a, Obj user, Reply r) throws Failure {
		if (verb.equals("xmirror_define")) {
			p.free(CommandProcessor.XMIRROR, a.need("xmirror"));
			Obj volume = p.find(CommandProcessor.VOLUME, a);
			Obj smaster = mirrorTo(volume, a.need("smaster_target"));
			Obj slave = mirrorTo(volume, a.need("slave_target"));
			Obj x = xmirrorObj(a.need("xmirror"), "", volume, "master", user);
			x.set("xmirror_id", p.settings.get("system_id") + ":" + x.id).set("smaster_target_name", smaster.get("target_name"))
				.set("slave_target_name", slave.get("target_name")).set("smaster_target", smaster.get("target_name")).set("slave_target", slave.get("target_name"));
			Obj slaveTarget = p.store.byName("target", slave.get("target_name"));
			try {
				call(smaster.get("target_name"), user, "peer_xmirror_define", List.of("xmirror", x.name(), "xmirror_id", x.get("xmirror_id"),
					"vol", smaster.get("remote_peer_name"), "role", "smaster", "slave_id", slaveTarget.get("system_id"), "slave_name", slaveTarget.name()));
				call(slave.get("target_name"), user, "peer_xmirror_define", List.of("xmirror", x.name(), "xmirror_id", x.get("xmirror_id"),
					"vol", slave.get("remote_peer_name"), "role", "slave"));
			} catch (Failure f) {
				p.store.remove(x);
				throw f;
			}
			p.store.record(SystemStore.ADDED, x);
			member(smaster, x.id);
			member(slave, x.id);
			r.obj(new Obj("remote_xmirror", x.id).set("xmirror_global_id", x.get("xmirror_id")).set("name", x.name()));
			return;
		}
		Obj x = p.find(CommandProcessor.XMIRROR, a);
		switch (verb) {
		case "xmirror_activate":
		case "xmirror_deactivate":
			if (!x.get("xmirror_role").equals("master")) {
				throw new Failure("XMIRROR_NOT_MASTER", "3-way mirror " + x.name() + " is activated on its master");
			}
			Obj volume = p.store.byName("volume", x.get("local_volume_name"));
			for (String target : new String[] {x.get("smaster_target_name"), x.get("slave_target_name")}) {
				if (target.isEmpty()) {
					continue;
				}
				Args m = new Args();
				m.map.put("vol", volume.name());
				m.map.put("target", target);
				if (!p.existingMirror(m).get("active").equals(verb.equals("xmirror_activate") ? "yes" : "no")) {
					p.execute(verb.replace("xmirror", "mirror"), m, user, new Reply());
				}
			}
			String active = verb.equals("xmirror_activate") ? "yes" : "no";
			x.set("active", active).set("xmirror_state", active.equals("yes") ? "Active" : "Inactive");
			p.store.record(SystemStore.CHANGED, x);
			xmirrorPeers(x, user, "peer_xmirror_update", "active", active, "xmirror_state", x.get("xmirror_state"));
			return;
		case "xmirror_change_role":
			String role = a.need("new_role");
			if (!List.of("master", "smaster", "slave").contains(role)) {
				throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + role + "' for argument new_role");
			}
			x.set("xmirror_role", role);
			p.store.record(SystemStore.CHANGED, x);
			return;
		case "xmirror_rename":
			p.free(CommandProcessor.XMIRROR, a.need("new_name"));
			x.set("name", a.need("new_name"));
			p.store.record(SystemStore.CHANGED, x);
			xmirrorPeers(x, user, "peer_xmirror_update", "name", x.name());
			return;
		default:
			members(x, "-1");
			p.store.remove(x);
			p.store.record(SystemStore.REMOVED, x);
			try {
				xmirrorPeers(x, user, "peer_xmirror_delete");
			} catch (Failure f) {
				if (!a.opt("force", "no").equals("yes")) {
					throw f;
				}
			}
			return;
		}
	}

	Obj xmirrorObj(String name, String id, Obj volume, String role, Obj user) throws Failure {
		p.free(CommandProcessor.XMIRROR, name);
		return p.store.add("xmirror").set("name", name).set("xmirror_id", id).set("local_volume_name", volume.name())
			.set("local_volume_uid", volume.id).set("vol", volume.name()).set("xmirror_role", role).set("xmirror_state", "Inactive")
			.set("active", "no").set("master_target_name", "").set("smaster_target_name", "").set("slave_target_name", "")
			.set("smaster_target", "").set("slave_target", "").set("standby_target", "").set("is_standby_mirror_defined", "no")
			.set("creator", user.name());
	}

	/** A mirror of a 3-way mirror names its system's xmirror by xmirror_uid (-1: none). */
	void member(Obj mirror, String xmirrorUid) {
		mirror.set("xmirror_uid", xmirrorUid);
		p.store.record(SystemStore.CHANGED, mirror);
	}

	void members(Obj x, String xmirrorUid) {
		for (Obj m : p.store.all("mirror", o -> o.get("xmirror_uid").equals(x.id))) {
			member(m, xmirrorUid);
		}
	}

	Obj mirrorTo(Obj volume, String target) throws Failure {
		Args m = new Args();
		m.map.put("vol", volume.name());
		m.map.put("target", target);
		return p.existingMirror(m);
	}

	Obj xmirrorById(String id) throws Failure {
		for (Obj x : p.store.all("xmirror", o -> o.get("xmirror_id").equals(id))) {
			return x;
		}
		throw new Failure("XMIRROR_DOES_NOT_EXIST", "No 3-way mirror " + id);
	}

	/** The same change on the other systems of the 3-way mirror (those this system has a target for). */
	void xmirrorPeers(Obj x, Obj user, String verb, String... fields) throws Failure {
		for (String target : new String[] {x.get("master_target_name"), x.get("smaster_target_name"), x.get("slave_target_name")}) {
			if (!target.isEmpty()) {
				List<String> args = new ArrayList<>(List.of("xmirror_id", x.get("xmirror_id")));
				args.addAll(List.of(fields));
				call(target, user, verb, args);
			}
		}
	}
}
