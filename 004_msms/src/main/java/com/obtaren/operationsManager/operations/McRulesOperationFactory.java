/*
 * Copies a system's event notification setup to each other system. It reads the source's and the
 * target's lists of SMTP gateways, SMS gateways, destinations, destination groups and rules. For
 * each object it adds commands to one shared list in that order, with rule escalations at the very
 * end. Objects are matched by name. A missing object is defined, and an existing one is updated
 * only when overwriteExisting is set. Nothing is removed: objects that only the target has stay as
 * they are.
 */
package com.obtaren.operationsManager.operations;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.operationsManager.operations.OperationsTypes.CopyConfigOperationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Makes the operations that copy a system's event notification setup (SMTP and SMS gateways,
 * destinations, destination groups and rules) to others.
 */
public class McRulesOperationFactory {

	/**
	 * Gives each system the source system's whole event notification setup, gateways first and
	 * rules last, so that everything a rule names exists when it is made. Nothing is done on the
	 * source system itself.
	 * 
	 * @param overwriteExisting true to also give the source's settings to the objects the system
	 *        already has under the same names; false to leave those as they are
	 */
	public static McOperation<CopyConfigOperationType> copyFullConfig(String sourceSystemId, boolean overwriteExisting) {
		return new RulesCopy(sourceSystemId, overwriteExisting);
	}

	private static class RulesCopy extends McOperation<CopyConfigOperationType> {

		private static final long serialVersionUID = 1L;

		private final String sourceSystemId;
		private final boolean overwriteExisting;

		RulesCopy(String sourceSystemId, boolean overwriteExisting) {
			super(CopyConfigOperationType.RULES);
			this.sourceSystemId = sourceSystemId;
			this.overwriteExisting = overwriteExisting;
		}

		@Override
		public List<String> getCommands(String systemId, IMcOperationContext context) throws MsmsException {
			// The source system already has this setup, so it gets no commands.
			if (systemId.equals(sourceSystemId)) {
				return Collections.emptyList();
			}
			// A single list is filled by each helper in turn. Later commands name objects made by
			// earlier ones: destinations name gateways, groups name destinations, and rules name
			// destinations. So the call order below must stay as it is.
			List<String> commands = new ArrayList<String>();
			copySmtpGateways(context, systemId, commands);
			copySmsGateways(context, systemId, commands);
			copyDestinations(context, systemId, commands);
			copyDestinationGroups(context, systemId, commands);
			copyRules(context, systemId, commands);
			return commands;
		}

		private void copySmtpGateways(IMcOperationContext context, String systemId, List<String> commands)
				throws MsmsException {
			MishmashMapResponse own = context.query(systemId, "smtpgw_list");
			for (Map<String, IMsmsParameterValue> gateway : sourceObjects(context, "smtpgw_list", "smtpgw")) {
				String name = ResponseReader.string(gateway, "name");
				// A null verb means the target already has a gateway with this name and
				// overwriting is off.
				String verb = verb(own, "smtpgw", name, "smtpgw_define", "smtpgw_update");
				if (verb != null) {
					commands.add(new CommandLine(verb).quoted("smtpgw", name)
							.plain("address", ResponseReader.string(gateway, "address"))
							.plainIfSet("from_address", emptyToNull(ResponseReader.string(gateway, "from_address")))
							.toString());
				}
			}
		}

		private void copySmsGateways(IMcOperationContext context, String systemId, List<String> commands)
				throws MsmsException {
			MishmashMapResponse own = context.query(systemId, "smsgw_list");
			for (Map<String, IMsmsParameterValue> gateway : sourceObjects(context, "smsgw_list", "smsgw")) {
				String name = ResponseReader.string(gateway, "name");
				String verb = verb(own, "smsgw", name, "smsgw_define", "smsgw_update");
				if (verb != null) {
					// subject_line and email_body are always sent, as an empty quoted value when
					// missing. The SMTP gateway list is sent only when the source reports one.
					commands.add(new CommandLine(verb).quoted("smsgw", name)
							.plain("email_address", ResponseReader.string(gateway, "email_address"))
							.quoted("subject_line", nullToEmpty(ResponseReader.string(gateway, "subject_line")))
							.quoted("email_body", nullToEmpty(ResponseReader.string(gateway, "email_body")))
							.quotedIfSet("smtpgw", emptyToNull(ResponseReader.string(gateway, "gateways"))).toString());
				}
			}
		}

		private void copyDestinations(IMcOperationContext context, String systemId, List<String> commands)
				throws MsmsException {
			MishmashMapResponse own = context.query(systemId, "dest_list");
			for (Map<String, IMsmsParameterValue> destination : sourceObjects(context, "dest_list", "dest")) {
				String name = ResponseReader.string(destination, "name");
				String verb = verb(own, "dest", name, "dest_define", "dest_update");
				if (verb == null) {
					continue;
				}
				String type = ResponseReader.string(destination, "type");
				CommandLine line = new CommandLine(verb);
				// The type is sent only with dest_define. An update never sends it, so it cannot
				// change the type of an existing destination.
				if (verb.equals("dest_define")) {
					line.plain("type", type);
				}
				line.quoted("dest", name);
				String user = emptyToNull(ResponseReader.string(destination, "user"));
				String gateways = emptyToNull(ResponseReader.string(destination, "gateways"));
				// Types are compared ignoring case. Any type other than SNMP, EMAIL or SMS gets
				// only its name, plus its type when it is defined.
				if ("SNMP".equalsIgnoreCase(type)) {
					line.plain("snmp_manager", ResponseReader.string(destination, "snmp_manager"));
				} else if ("EMAIL".equalsIgnoreCase(type)) {
					// A destination bound to a user is copied as that user. Otherwise its own
					// email address, or its area code and number for SMS, is sent.
					if (user != null) {
						line.quoted("user", user);
					} else {
						line.plain("email_address", ResponseReader.string(destination, "email_address"));
					}
					line.quotedIfSet("smtpgws", gateways);
				} else if ("SMS".equalsIgnoreCase(type)) {
					if (user != null) {
						line.quoted("user", user);
					} else {
						line.plain("area_code", ResponseReader.string(destination, "area_code"))
								.plain("number", ResponseReader.string(destination, "number"));
					}
					line.quotedIfSet("smsgws", gateways);
				}
				commands.add(line.toString());
			}
		}

		private void copyDestinationGroups(IMcOperationContext context, String systemId, List<String> commands)
				throws MsmsException {
			MishmashMapResponse own = context.query(systemId, "destgroup_list");
			for (Map<String, IMsmsParameterValue> group : sourceObjects(context, "destgroup_list", "destgroup")) {
				String name = ResponseReader.string(group, "name");
				// Groups do not use verb(). A new group is created empty and then gets every
				// destination. An existing group is changed only when overwriting, and then only
				// by adding the destinations it lacks. Destinations that only the target's group
				// has are kept.
				Map<String, IMsmsParameterValue> ownGroup = ResponseReader.find(own, "destgroup", "name", name);
				if (ownGroup == null) {
					commands.add(new CommandLine("destgroup_create").quoted("destgroup", name).toString());
				} else if (!overwriteExisting) {
					continue;
				}
				// For example, if the source group has "a,b" and the target's group has "b", only
				// "a" is added. For a new group the list is empty, so both are added.
				List<String> ownDests = ownGroup == null ? Collections.<String> emptyList()
						: split(ResponseReader.string(ownGroup, "dests"));
				for (String dest : split(ResponseReader.string(group, "dests"))) {
					if (!ownDests.contains(dest)) {
						commands.add(new CommandLine("destgroup_add_dest").quoted("destgroup", name).quoted("dest", dest)
								.toString());
					}
				}
			}
		}

		private void copyRules(IMcOperationContext context, String systemId, List<String> commands)
				throws MsmsException {
			MishmashMapResponse own = context.query(systemId, "rule_list");
			List<Map<String, IMsmsParameterValue>> rules = sourceObjects(context, "rule_list", "rule");
			// Escalations are kept apart from the rule commands and appended after them.
			List<String> escalations = new ArrayList<String>();
			for (Map<String, IMsmsParameterValue> rule : rules) {
				String name = ResponseReader.string(rule, "name");
				String verb = verb(own, "rule", name, "rule_create", "rule_update");
				if (verb == null) {
					continue;
				}
				// A rule with no codes is copied as codes="all".
				String codes = emptyToNull(ResponseReader.string(rule, "codes"));
				commands.add(new CommandLine(verb).quoted("rule", name)
						.plain("min_severity", ResponseReader.string(rule, "min_severity"))
						.quoted("codes", codes == null ? "all" : codes)
						.quotedIfSet("dests", emptyToNull(ResponseReader.string(rule, "dests")))
						.plain("snooze_time", zeroIfEmpty(ResponseReader.string(rule, "snooze_time"))).toString());
				// Escalations name other rules, so they are set once every rule exists.
				String escalationRule = emptyToNull(ResponseReader.string(rule, "escalation_rule"));
				// Only rules with an escalation rule get the extra update. An empty escalation
				// time is sent as 0.
				if (escalationRule != null) {
					escalations.add(new CommandLine("rule_update").quoted("rule", name).quoted("escalation_rule", escalationRule)
							.plain("escalation_time", zeroIfEmpty(ResponseReader.string(rule, "escalation_time"))).toString());
				}
			}
			// These come after the last rule_create, so any rule named as an escalation target
			// exists by then, even one that appears later in the source list.
			commands.addAll(escalations);
		}

		private List<Map<String, IMsmsParameterValue>> sourceObjects(IMcOperationContext context, String command,
				String tag) throws MsmsException {
			return ResponseReader.objects(context.query(sourceSystemId, command), tag);
		}

		/**
		 * The verb that gives the system the object: define for a new one, update for an existing
		 * one when existing ones are overwritten, null otherwise.
		 */
		private String verb(MishmashMapResponse own, String tag, String name, String define, String update) {
			// Existence is decided only by an object with the same "name" under the given tag in
			// the target's list.
			if (ResponseReader.find(own, tag, "name", name) == null) {
				return define;
			}
			return overwriteExisting ? update : null;
		}

		/**
		 * Null or empty input gives an empty list. Otherwise the text is split at each comma, with
		 * no trimming.
		 */
		private static List<String> split(String commaSeparated) {
			if (commaSeparated == null || commaSeparated.length() == 0) {
				return Collections.emptyList();
			}
			return Arrays.asList(commaSeparated.split(","));
		}

		/**
		 * Makes an empty value count as absent, so optional arguments are left out.
		 */
		private static String emptyToNull(String value) {
			return value == null || value.length() == 0 ? null : value;
		}

		private static String nullToEmpty(String value) {
			return value == null ? "" : value;
		}

		/**
		 * An empty or missing value becomes "0", for example for snooze_time. A value such as "30"
		 * is kept as it is.
		 */
		private static String zeroIfEmpty(String value) {
			return value == null || value.length() == 0 ? "0" : value;
		}
	}
}
