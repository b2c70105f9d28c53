/*
 * Stand-in for a storage system's event notification setup and the details of its event log (the
 * device is not available here): the order of SMTP and SMS gateways (smtpgw_prioritize,
 * smsgw_prioritize), removing a destination from a destination group (destgroup_remove_dest), and
 * what each logged event is about (object type, object name and domain), which the events view
 * filters on; the definitions of the events it can log.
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

	/**
	 * The commands that are logged (their code: the command in capitals) when they change something, besides the
	 * X_rename, X_delete and (of the kinds kept as their arguments) X_define, X_create and X_update of the kinds.
	 */
	static final String LOGGED_COMMANDS =
		"access_define access_delete appadmin_capabilities_set cg_add_vol cg_create cg_move cg_remove_vol cg_snapshots_create "
		+ "cluster_add_host cluster_create cluster_remove_host component_attach component_equip component_identify "
		+ "component_phasein component_phaseout component_test component_unequip config_set destgroup_add_dest "
		+ "destgroup_remove_dest dm_activate dm_deactivate dm_define dm_delete domain_add_pool domain_add_user "
		+ "domain_attach_object domain_create domain_detach_object domain_move_pool domain_policy_set domain_remove_pool "
		+ "domain_remove_user domain_update elicense_accept encrypt_disable encrypt_enable encrypt_keyserver_define "
		+ "encrypt_keyserver_delete encrypt_keyserver_update encrypt_recovery_key_generate encrypt_recovery_key_rekey event_clear "
		+ "event_redefine_threshold fc_port_config gui_data_delete gui_data_set host_add_port host_define host_remove_port "
		+ "host_update ip_access_group_add_address ip_access_group_create ip_access_group_remove_address ipinterface_add_port "
		+ "ipinterface_create ipinterface_remove_port ipinterface_update ipsec_connection_add ipsec_connection_remove "
		+ "ipsec_connection_update ldap_add_server ldap_config_set ldap_mode_set ldap_remove_server ldap_update_server map_vol "
		+ "metadata_delete metadata_set mirror_activate mirror_change_role mirror_change_rpo mirror_change_schedule mirror_create "
		+ "mirror_create_snapshot mirror_deactivate mirror_delete mirror_switch_roles module_equip olvm_abort olvm_activate "
		+ "olvm_create olvm_deactivate olvm_delete olvm_proxy peer_cg_add_vol peer_cg_remove_vol peer_mirror_define "
		+ "peer_mirror_delete peer_mirror_update peer_olvm_define peer_olvm_delete peer_olvm_update peer_snapshot "
		+ "peer_xmirror_define peer_xmirror_delete peer_xmirror_update perf_class_add_domain perf_class_add_host "
		+ "perf_class_add_pool perf_class_create perf_class_remove_domain perf_class_remove_host perf_class_remove_pool "
		+ "perf_class_set_rate pki_generate_csr pki_generate_private_key_and_csr pki_remove pki_rename pki_set_pem pki_set_pkcs12 "
		+ "pki_update pool_change_config pool_create pool_resize remote_support_key_create schedule_change schedule_create "
		+ "schedule_delete schedule_rename service_phasein service_phaseout set_gui_passwd smsgw_prioritize smtpgw_prioritize "
		+ "snap_group_change_priority snap_group_disband snap_group_duplicate snap_group_lock snap_group_restore "
		+ "snap_group_set_descriptor snap_group_unlock snapshot_change_priority snapshot_create snapshot_delete "
		+ "snapshot_duplicate snapshot_format snapshot_restore special_type_set support_center_connect support_center_define "
		+ "support_center_delete support_center_disconnect system_capacity_update system_compression_disable "
		+ "system_compression_enable system_logs_collect target_config_sync_rates target_connectivity_activate "
		+ "target_connectivity_deactivate target_connectivity_define target_connectivity_delete target_define "
		+ "target_mirroring_allow target_port_activate target_port_add target_port_deactivate target_port_delete timezone_set "
		+ "unmap_vol upgrade_package_append upgrade_system upload_file_append user_define user_group_add_user user_group_create "
		+ "user_group_remove_user user_group_update user_update vol_bind vol_copy vol_create vol_default_ssd_caching_set "
		+ "vol_format vol_lock vol_move vol_resize vol_ssd_caching_set vol_transform_create vol_transform_delete "
		+ "vol_transform_update vol_unlock vpd_config_set xmirror_activate xmirror_add_standby xmirror_change_role "
		+ "xmirror_deactivate xmirror_define xmirror_delete xmirror_rename xmpns_admin_config_set";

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
		// every code the stand-in can log is defined from the start (event_list_def): the commands, the custom event,
		// and the failures and phase-outs of the hardware components
		List<String> codes = new ArrayList<>(List.of(LOGGED_COMMANDS.split(" ")));
		for (Kind k : CommandProcessor.BY_PREFIX.values()) {
			for (String verb : CommandProcessor.FIELDS.containsKey(k.tag) ? new String[] {"_rename", "_delete", "_define", "_create", "_update"}
				: new String[] {"_rename", "_delete"}) {
				codes.add(k.prefix + verb);
			}
		}
		codes.add("rule_activate");
		codes.add("rule_deactivate");
		for (String code : new TreeSet<>(codes)) {
			processor.defineEvent(code.toUpperCase(), "Informational");
		}
		processor.defineEvent("CUSTOM_EVENT", "Informational");
		for (String tag : HardwareCommands.COMPONENTS) {
			for (Obj o : processor.store.all(tag)) {
				String type = o.get("component_id").split(":")[1].toUpperCase();
				processor.defineEvent(type + "_FAILED", "Major");
				processor.defineEvent(type + "_PHASED_OUT", "Warning");
			}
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
