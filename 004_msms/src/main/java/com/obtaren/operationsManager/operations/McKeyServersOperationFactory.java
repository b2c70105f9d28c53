/*
 * Copies key servers from the source system to each other system by comparing the two systems'
 * encrypt_keyserver_list output. Key servers are matched by label. A define command is added for
 * each source key server the target lacks, and then an update that makes the source's master the
 * target's master. Both lists are read inside getCommands, so the commands reflect each system's
 * state at the moment the job reaches it.
 */
package com.obtaren.operationsManager.operations;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.operationsManager.operations.OperationsTypes.CopyConfigOperationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Makes the operations that copy a system's encryption key servers to others.
 */
public class McKeyServersOperationFactory {

	/**
	 * Defines on each system the source system's key servers it lacks (by name), and makes the
	 * source's master key server the master. Nothing is done on the source system itself.
	 */
	public static McOperation<CopyConfigOperationType> copy(String sourceSystemId) {
		return new KeyServersCopy(sourceSystemId);
	}

	private static class KeyServersCopy extends McOperation<CopyConfigOperationType> {

		private static final long serialVersionUID = 1L;

		private final String sourceSystemId;

		KeyServersCopy(String sourceSystemId) {
			super(CopyConfigOperationType.KEY_SERVERS);
			this.sourceSystemId = sourceSystemId;
		}

		@Override
		public List<String> getCommands(String systemId, IMcOperationContext context) throws MsmsException {
			// The source already has its own key servers, so it gets no commands.
			if (systemId.equals(sourceSystemId)) {
				return Collections.emptyList();
			}
			// The target's list is read once and serves two checks: skipping servers it already
			// has, and finding out whether the master is already set.
			MishmashMapResponse own = context.query(systemId, "encrypt_keyserver_list");
			List<String> commands = new ArrayList<String>();
			// Holds the label of the last source server flagged as master. The flag is read before
			// the already-defined check, so a master the target already has still counts.
			String master = null;
			for (Map<String, IMsmsParameterValue> server : ResponseReader.objects(
					context.query(sourceSystemId, "encrypt_keyserver_list"), "keyserver")) {
				String name = ResponseReader.string(server, "label");
				// A key server without a label can neither be matched nor defined, so it is passed
				// over.
				if (name == null) {
					continue;
				}
				if ("yes".equals(ResponseReader.string(server, "master"))) {
					master = name;
				}
				if (ResponseReader.find(own, "keyserver", "label", name) != null) {
					continue;
				}
				String ipv4 = emptyToNull(ResponseReader.string(server, "ipv4"));
				String ipv6 = emptyToNull(ResponseReader.string(server, "ipv6"));
				// When an IPv4 address is present, it becomes "address" and the IPv6 one becomes
				// "address6". When only IPv6 is present, it becomes "address" and no address6 is
				// sent.
				commands.add(new CommandLine("encrypt_keyserver_define").quoted("name", name)
						.plainIfSet("address", ipv4 != null ? ipv4 : ipv6).plainIfSet("address6", ipv4 != null ? ipv6 : null)
						.plainIfSet("port", emptyToNull(ResponseReader.string(server, "port"))).toString());
			}
			if (master != null) {
				Map<String, IMsmsParameterValue> ownMaster = ResponseReader.find(own, "keyserver", "label", master);
				// ownMaster is null when the master is defined earlier in this same list. Because
				// this update comes after all defines, it always follows that define.
				if (ownMaster == null || !"yes".equals(ResponseReader.string(ownMaster, "master"))) {
					commands.add(new CommandLine("encrypt_keyserver_update").quoted("name", master).plain("master", "yes")
							.toString());
				}
			}
			return commands;
		}

		/**
		 * The list reports missing values as empty strings. Turning them into null keeps the IfSet
		 * calls from sending an empty argument.
		 */
		private static String emptyToNull(String value) {
			return value == null || value.length() == 0 ? null : value;
		}
	}
}
