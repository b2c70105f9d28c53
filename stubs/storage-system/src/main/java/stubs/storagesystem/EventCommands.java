/*
 * Stand-in for a storage system's event notification setup and the details of its event log (the
 * device is not available here): the order of SMTP and SMS gateways (smtpgw_prioritize,
 * smsgw_prioritize), removing a destination from a destination group (destgroup_remove_dest), and
 * what each logged event is about (object type, object name and domain), which the events view
 * filters on.
 */
package stubs.storagesystem;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import stubs.storagesystem.CommandProcessor.Args;
import stubs.storagesystem.CommandProcessor.Failure;
import stubs.storagesystem.CommandProcessor.Kind;
import stubs.storagesystem.CommandProcessor.Reply;
import stubs.storagesystem.SystemStore.Obj;

final class EventCommands implements CommandProcessor.Area {

	private final CommandProcessor processor;

	EventCommands(CommandProcessor processor) {
		this.processor = processor;
		// the types of the objects that events are about (event_object_type_list): the kinds the commands address
		TreeSet<String> types = new TreeSet<>();
		for (Kind k : CommandProcessor.BY_PREFIX.values()) {
			types.add(k.tag);
		}
		for (String type : types) {
			processor.store.add("object_type").set("value", type);
		}
	}

	@Override
	public boolean execute(String verb, Args a, Obj user, Reply r) throws Failure {
		switch (verb) {
		case "smtpgw_prioritize":
		case "smsgw_prioritize":
			prioritize(verb.startsWith("smtp") ? CommandProcessor.SMTPGW : CommandProcessor.SMSGW, a.need("order"));
			return true;
		case "destgroup_remove_dest":
			Obj group = processor.find(CommandProcessor.DESTGROUP, a);
			processor.find(CommandProcessor.DEST, a);
			List<String> dests = CommandProcessor.names(group.get("dests"));
			if (!dests.remove(a.need("dest"))) {
				throw new Failure("DEST_NOT_IN_DESTGROUP", "Destination does not belong to group " + group.name());
			}
			group.set("dests", String.join(",", dests));
			processor.store.record(SystemStore.CHANGED, group);
			return true;
		default:
			return false;
		}
	}

	/** The gateways of a kind take the priorities 1, 2, ... in the order given, which must name each of them once. */
	private void prioritize(Kind kind, String order) throws Failure {
		List<Obj> ordered = new ArrayList<>();
		for (String name : CommandProcessor.names(order)) {
			Obj gateway = processor.find(kind, name);
			if (ordered.contains(gateway)) {
				throw new Failure("GATEWAY_NAME_APPEARS_TWICE", kind.label + " named twice: " + name);
			}
			ordered.add(gateway);
		}
		if (ordered.size() != processor.store.all(kind.tag).size()) {
			throw new Failure("GATEWAY_NAME_MISSING_FROM_LIST", "The order must name every " + kind.label);
		}
		for (int i = 0; i < ordered.size(); i++) {
			ordered.get(i).set("priority", i + 1);
			processor.store.record(SystemStore.CHANGED, ordered.get(i));
		}
	}

	/**
	 * What a logged event is about: the object of the kind its command addresses (the longest
	 * matching verb prefix) and that object's domain (a volume's is its pool's).
	 */
	static void describe(CommandProcessor processor, Obj event, String verb, Args a) {
		Kind kind = null;
		for (Kind k : CommandProcessor.BY_PREFIX.values()) {
			if (verb.startsWith(k.prefix + "_") && (kind == null || k.prefix.length() > kind.prefix.length())) {
				kind = k;
			}
		}
		String name = kind == null ? "" : a.opt(kind.arg, "");
		Obj object = kind == null ? null : processor.store.byName(kind.tag, name);
		Obj pool = object == null ? null : processor.store.byName("pool", object.get("pool_name"));
		String domain = object == null ? "" : !object.get("domain").isEmpty() || pool == null ? object.get("domain") : pool.get("domain");
		event.set("object_type", kind == null ? "" : kind.tag).set("object_name", name).set("domain", domain);
	}
}
