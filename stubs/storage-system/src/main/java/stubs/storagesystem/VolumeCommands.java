/*
 * Stand-in for a storage system (the device itself is not available here): the volume commands
 * beyond create, resize and delete. Flash (SSD) caching of a volume and the system default that
 * volumes follow, copying a volume onto another, formatting a snapshot, compressing and
 * decompressing volumes (a transformation makes a temporary volume "<name>#<serial>" and runs for
 * transform_seconds, then the volume is compressed or decompressed: with delete_source=yes in
 * place, otherwise the temporary volume stays as "<name>_compressed" / "<name>_decompressed") and
 * the binding of volumes to the administrative logical units (ALUs) of hosts.
 */
package stubs.storagesystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import stubs.storagesystem.CommandProcessor.Args;
import stubs.storagesystem.CommandProcessor.Failure;
import stubs.storagesystem.CommandProcessor.Reply;
import stubs.storagesystem.SystemStore.Obj;

final class VolumeCommands implements CommandProcessor.Area {

	/** How often running transformations advance, in milliseconds. */
	static final long TICK_MS = 2000;

	private final CommandProcessor cp;
	private final SystemStore store;
	private Timer timer;

	VolumeCommands(CommandProcessor cp) {
		this.cp = cp;
		this.store = cp.store;
		cp.ssdCachingDefault = cp.settings.get("vol_default_ssd_caching");
	}

	@Override
	public boolean execute(String verb, Args a, Obj user, Reply r) throws Failure {
		switch (verb) {
		case "vol_ssd_caching_set":
			ssdCachingSet(a);
			return true;
		case "vol_default_ssd_caching_set":
			defaultSsdCachingSet(a);
			return true;
		case "vol_default_ssd_caching_get":
			flashCachingOn();
			r.field("default", cp.ssdCachingDefault);
			return true;
		case "vol_copy":
			copy(cp.find(CommandProcessor.VOLUME, a.need("vol_src")), cp.find(CommandProcessor.VOLUME, a.need("vol_trg")));
			return true;
		case "snapshot_format":
			snapshotFormat(cp.snapshotOf(a.need("snapshot")));
			return true;
		case "vol_transform_create":
			transformCreate(a, user, r);
			return true;
		case "vol_transform_update":
			transformUpdate(a);
			return true;
		case "vol_transform_delete":
			transformDelete(transformationOf(cp.find(CommandProcessor.VOLUME, a)));
			return true;
		case "vol_mapping_list":
			mappingList(cp.find(CommandProcessor.VOLUME, a), r);
			return true;
		case "vol_bind":
			bind(a, r);
			return true;
		case "vol_bind_list":
			bindList(a, r);
			return true;
		default:
			return false;
		}
	}

	// ---------------------------------------------------------------- flash caching

	void flashCachingOn() throws Failure {
		if (!"enabled".equals(cp.settings.get("state.flash_caching"))) {
			throw new Failure("SSD_CACHING_NOT_ENABLED", "Flash caching is not enabled on the system");
		}
	}

	/** state=default (the volume follows the system default), enabled or disabled. */
	void ssdCachingSet(Args a) throws Failure {
		flashCachingOn();
		Obj v = cp.find(CommandProcessor.VOLUME, a);
		String state = state(a, "state", "default", "enabled", "disabled");
		boolean followsDefault = state.equals("default");
		v.set("use_ssd_caching_default", followsDefault ? "yes" : "no").set("ssd_caching", followsDefault ? cp.ssdCachingDefault : state);
		store.record(SystemStore.CHANGED, v);
	}

	/** The volumes that follow the default take the new one. */
	void defaultSsdCachingSet(Args a) throws Failure {
		flashCachingOn();
		cp.ssdCachingDefault = state(a, "default", "enabled", "disabled");
		for (Obj v : store.all("volume", x -> x.get("use_ssd_caching_default").equals("yes"))) {
			if (!v.get("ssd_caching").equals(cp.ssdCachingDefault)) {
				v.set("ssd_caching", cp.ssdCachingDefault);
				store.record(SystemStore.CHANGED, v);
			}
		}
	}

	/** The argument in lower case, which must be one of the states (given in any case). */
	static String state(Args a, String arg, String... states) throws Failure {
		String v = a.need(arg).toLowerCase();
		if (!Arrays.asList(states).contains(v)) {
			throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + a.need(arg) + "' for argument " + arg + " (" + String.join(", ", states) + ")");
		}
		return v;
	}

	// ---------------------------------------------------------------- copy and format

	/**
	 * The target takes the source's data: it grows to the source's size where smaller. It must be
	 * a volume (not a snapshot), hold no data, not be locked or in a transformation, and be
	 * compressed as the source is.
	 */
	void copy(Obj src, Obj trg) throws Failure {
		if (src == trg) {
			throw new Failure("VOLUME_COPY_SAME_VOLUME", "Source and target are the same volume");
		}
		if (!trg.get("master_id").equals("0")) {
			throw new Failure("VOLUME_IS_SNAPSHOT", "The target is a snapshot: " + trg.name());
		}
		if (trg.get("locked").equals("yes")) {
			throw new Failure("VOLUME_LOCKED", "The target volume is locked: " + trg.name());
		}
		if (trg.num("used_capacity") > 0) {
			throw new Failure("VOLUME_HAS_DATA", "The target volume holds data; format it first: " + trg.name());
		}
		if (!src.get("compressed").equals(trg.get("compressed"))) {
			throw new Failure("VOLUME_COPY_COMPRESSION_MISMATCH", "Source and target must both be compressed or both not");
		}
		if (findTransformation(trg) != null) {
			throw new Failure("VOLUME_HAS_TRANSFORMATION", "The target volume is being transformed: " + trg.name());
		}
		Obj pool = store.byId("pool", trg.get("pool"));
		if (src.num("size") > trg.num("size")) {
			cp.needSpace(pool, src.num("size") - trg.num("size"));
			trg.set("size", src.get("size")).set("capacity", src.get("capacity"));
		}
		trg.set("used_capacity", src.get("used_capacity")).set("used_capacity_MiB", src.get("used_capacity_MiB"));
		store.record(SystemStore.CHANGED, trg);
		cp.updatePool(pool);
	}

	/** An unlocked, unmapped snapshot outside a snapshot group loses its data. */
	void snapshotFormat(Obj s) throws Failure {
		if (s.get("snapshot_format").equals("yes")) {
			throw new Failure("SNAPSHOT_IS_FORMATTED", "The snapshot is already formatted: " + s.name());
		}
		if (s.get("locked").equals("yes")) {
			throw new Failure("VOLUME_LOCKED", "The snapshot is locked; unlock it first: " + s.name());
		}
		if (!s.get("sg_name").isEmpty()) {
			throw new Failure("SNAPSHOT_IS_PART_OF_SNAPSHOT_GROUP", "The snapshot belongs to snapshot group " + s.get("sg_name"));
		}
		cp.refuseIfMapped(s);
		s.set("snapshot_format", "yes").set("used_capacity", 0).set("used_capacity_MiB", 0);
		store.record(SystemStore.CHANGED, s);
		cp.updatePool(store.byId("pool", s.get("pool")));
	}

	// ---------------------------------------------------------------- transformations

	Obj findTransformation(Obj v) {
		for (Obj t : store.all("vol_transform")) {
			if (t.get("source_vol_uid").equals(v.id) || t.get("target_vol_uid").equals(v.id)) {
				return t;
			}
		}
		return null;
	}

	Obj transformationOf(Obj v) throws Failure {
		Obj t = findTransformation(v);
		if (t == null) {
			throw new Failure("VOLUME_HAS_NO_TRANSFORMATION", "The volume is not being transformed: " + v.name());
		}
		return t;
	}

	/** mode=compress|decompress delete_source=yes|no: starts the transformation of a volume. */
	void transformCreate(Args a, Obj user, Reply r) throws Failure {
		Obj v = cp.find(CommandProcessor.VOLUME, a);
		String mode = state(a, "mode", "compress", "decompress");
		String deleteSource = a.has("delete_source") ? state(a, "delete_source", "yes", "no") : "yes";
		if (!v.get("master_id").equals("0")) {
			throw new Failure("VOLUME_IS_SNAPSHOT", "A snapshot cannot be transformed: " + v.name());
		}
		if (findTransformation(v) != null) {
			throw new Failure("VOLUME_HAS_TRANSFORMATION", "The volume is already being transformed: " + v.name());
		}
		boolean compress = mode.equals("compress");
		if (v.get("compressed").equals(compress ? "yes" : "no")) {
			throw new Failure(compress ? "VOLUME_IS_COMPRESSED" : "VOLUME_IS_NOT_COMPRESSED",
				"The volume is " + (compress ? "already" : "not") + " compressed: " + v.name());
		}
		Obj pool = store.byId("pool", v.get("pool"));
		cp.needSpace(pool, v.num("size"));
		long serial = store.nextVolumeSerial();
		Obj target = store.add("volume");
		target.fields.putAll(v.fields);
		target.set("name", v.name() + "#" + serial).set("serial", serial).set("wwn", String.format("60%014X%016X", store.serialNumber, serial))
			.set("creator", user.name()).set("creator_category", user.get("category")).set("compressed", compress ? "yes" : "no")
			.set("used_capacity", 0).set("used_capacity_MiB", 0);
		store.record(SystemStore.ADDED, target);
		Obj t = store.add("vol_transform").set("name", v.name()).set("source_vol_uid", v.id).set("target_vol_uid", target.id)
			.set("mode", mode).set("status", store.all("vol_transform", x -> x.get("status").equals("running")).isEmpty() ? "running" : "pending")
			.set("original_ratio", 0).set("progress", 0).set("position", 0)
			.set("failure_reason", "").set("pending_reason", "").set("estimated_complete_duration", cp.settings.getInt("transform_seconds"))
			.set("queue_length", 0).set("rank", 1).set("delete_source", deleteSource);
		store.record(SystemStore.ADDED, t);
		queue();
		cp.updatePool(pool);
		startTimer();
		r.obj(t);
	}

	/** action=suspend (a running one), resume (a suspended one) or retry (a failed one): back in the queue. */
	void transformUpdate(Args a) throws Failure {
		Obj t = transformationOf(cp.find(CommandProcessor.VOLUME, a));
		String action = a.need("action");
		String[][] moves = {{"suspend", "running", "suspended"}, {"resume", "suspended", "running"}, {"retry", "failed", "running"}};
		for (String[] m : moves) {
			if (m[0].equals(action)) {
				if (!t.get("status").equals(m[1])) {
					throw new Failure("VOLUME_TRANSFORMATION_NOT_" + m[1].toUpperCase(), "The transformation is " + t.get("status") + ", not " + m[1]);
				}
				t.set("status", m[2].equals("running") ? "pending" : m[2]).set("failure_reason", "");
				store.record(SystemStore.CHANGED, t);
				queue();
				return;
			}
		}
		throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + action + "' for argument action (suspend, resume or retry)");
	}

	/** Stops a transformation: the temporary volume goes, the volume stays as it was. */
	void transformDelete(Obj t) {
		store.remove(t);
		store.record(SystemStore.REMOVED, t);
		queue();
		Obj target = store.byId("volume", t.get("target_vol_uid"));
		if (target != null) {
			store.remove(target);
			store.record(SystemStore.REMOVED, target);
			cp.updatePool(store.byId("pool", target.get("pool")));
		}
	}

	/**
	 * One transformation runs at a time, the others wait (pending, for the running one's mode) in
	 * the order they were made: ranks and queue length follow the queue, and when none runs the
	 * first pending one starts.
	 */
	void queue() {
		List<Obj> all = new ArrayList<>(store.all("vol_transform"));
		Obj running = null;
		for (Obj t : all) {
			if (t.get("status").equals("running")) {
				running = t;
			}
		}
		for (Obj t : all) {
			if (running == null && t.get("status").equals("pending")) {
				running = t.set("status", "running");
			}
		}
		int rank = 0;
		for (Obj t : all) {
			String before = t.fields.toString();
			boolean pending = t.get("status").equals("pending");
			t.set("rank", ++rank).set("queue_length", all.size()).set("pending_reason", pending ? running.get("mode") : "");
			if (!before.equals(t.fields.toString())) {
				store.record(SystemStore.CHANGED, t);
			}
		}
	}

	synchronized void startTimer() {
		if (timer == null) {
			timer = new Timer("stand-in volume transformations", true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (store) {
						tick();
					}
				}
			}, TICK_MS, TICK_MS);
		}
	}

	/** Running transformations advance by one tick of transform_seconds; complete ones finish. */
	void tick() {
		long seconds = Math.max(1, cp.settings.getInt("transform_seconds"));
		for (Obj t : store.all("vol_transform", x -> x.get("status").equals("running"))) {
			Obj source = store.byId("volume", t.get("source_vol_uid"));
			Obj target = store.byId("volume", t.get("target_vol_uid"));
			if (source == null || target == null) {
				transformDelete(t);
				continue;
			}
			long progress = Math.min(100, t.num("progress") + Math.max(1, 100 * TICK_MS / 1000 / seconds));
			t.set("progress", progress).set("position", progress * source.num("capacity") / 100)
				.set("estimated_complete_duration", (100 - progress) * seconds / 100);
			store.record(SystemStore.CHANGED, t);
			if (progress == 100) {
				finish(t, source, target);
			}
		}
	}

	void finish(Obj t, Obj source, Obj target) {
		store.remove(t);
		store.record(SystemStore.REMOVED, t);
		queue();
		if (t.get("delete_source").equals("yes")) {
			source.set("compressed", target.get("compressed"));
			store.record(SystemStore.CHANGED, source);
			store.remove(target);
			store.record(SystemStore.REMOVED, target);
		} else {
			String name = source.name() + (target.get("compressed").equals("yes") ? "_compressed" : "_decompressed");
			String free = name;
			for (int i = 2; store.byName("volume", free) != null; i++) {
				free = name + "_" + i;
			}
			target.set("name", free).set("used_capacity", source.get("used_capacity")).set("used_capacity_MiB", source.get("used_capacity_MiB"));
			store.record(SystemStore.CHANGED, target);
		}
		cp.updatePool(store.byId("pool", source.get("pool")));
	}

	/** The hosts and clusters the volume is mapped to, with its LUN in each map. */
	void mappingList(Obj v, Reply r) {
		List<Obj> shown = new ArrayList<>();
		for (Obj map : store.all("map")) {
			for (Obj lun : map.children) {
				if (lun.get("volume_id").equals(v.id)) {
					boolean cluster = map.get("host_id").equals("0");
					Obj owner = store.byId(cluster ? "cluster" : "host", map.get(cluster ? "cluster_id" : "host_id"));
					shown.add(new Obj("vol_mapping", lun.id).set("type", cluster ? "cluster" : "host")
						.set("host", owner == null ? "" : owner.name()).set("lun", lun.id));
				}
			}
		}
		list(shown, r);
	}

	// ---------------------------------------------------------------- ALU bindings

	/**
	 * vol= alu= host=: binds the (managed) volume to the ALU, which belongs to the host; the volume
	 * gets the next free LUN of the ALU (slu_lun).
	 */
	void bind(Args a, Reply r) throws Failure {
		Obj v = cp.find(CommandProcessor.VOLUME, a);
		if (!v.get("managed").equals("yes")) {
			throw new Failure("VOLUME_NOT_MANAGED", "Only managed volumes are bound to ALUs: " + v.name());
		}
		Obj host = cp.find(CommandProcessor.HOST, a);
		String alu = a.need("alu");
		long lun = 0;
		for (Obj b : store.all("vol_bind", x -> x.get("alu").equals(alu))) {
			if (!b.get("host_id").equals(host.id)) {
				throw new Failure("ALU_BELONGS_TO_ANOTHER_HOST", "ALU " + alu + " belongs to another host");
			}
			if (b.get("vol_id").equals(v.id)) {
				throw new Failure("VOLUME_ALREADY_BOUND", "Volume " + v.name() + " is already bound to ALU " + alu);
			}
			lun = Math.max(lun, b.num("slu_lun"));
		}
		Obj b = store.add("vol_bind").set("vol_id", v.id).set("host_id", host.id).set("alu", alu).set("slu_lun", lun + 1);
		// the bindings are read by vol_bind_list only; the volume's change tells that it has a new one
		store.record(SystemStore.CHANGED, v);
		r.obj(shown(b));
	}

	/** The bindings (of the volume vol= when given) whose volume and host still exist. */
	void bindList(Args a, Reply r) throws Failure {
		List<Obj> shown = new ArrayList<>();
		for (Obj b : store.all("vol_bind")) {
			Obj s = shown(b);
			if (s != null && (!a.has("vol") || s.get("vol").equals(a.need("vol")))) {
				shown.add(s);
			}
		}
		list(shown, r);
	}

	/** A binding as listed: volume and host by name; null when one of them is gone. */
	Obj shown(Obj b) {
		Obj v = store.byId("volume", b.get("vol_id"));
		Obj host = store.byId("host", b.get("host_id"));
		if (v == null || host == null) {
			return null;
		}
		return new Obj("vol_bind", b.id).set("vol", v.name()).set("host", host.name()).set("alu", b.get("alu"))
			.set("slu_lun", b.get("slu_lun"));
	}

	static void list(Iterable<Obj> objects, Reply r) {
		r.columns = new LinkedHashSet<>();
		for (Obj o : objects) {
			r.columns.addAll(o.fields.keySet());
			r.obj(o);
		}
	}
}
