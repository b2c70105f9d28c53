package com.obtaren.operationsManager.operations;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.operationsManager.operations.OperationsTypes.CopyConfigOperationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Makes the operations that copy a system's LDAP authentication settings to others.
 */
public class McLdapConfigOperationFactory {

	/**
	 * The LDAP settings ldap_config_set takes; the others that ldap_config_get reports (the
	 * current server, the version) are the system's own.
	 */
	private static final Set<String> SETTABLE = new HashSet<String>(Arrays.asList("server_type", "xiv_user",
			"xiv_group_attrib", "user_id_attrib", "user_name_attrib", "base_dn", "storage_admin_role",
			"security_admin_role", "storage_integration_admin_role", "ops_admin_role", "read_only_role",
			"session_cache_period", "bind_time_limit", "use_ssl", "first_expiration_event", "second_expiration_event",
			"third_expiration_event"));

	/**
	 * Gives each system the source system's LDAP settings and the LDAP servers it lacks, then the
	 * source's LDAP mode. Nothing is done on the source system itself.
	 * 
	 * @param xivPassword the password of the LDAP user the systems bind with (systems do not
	 *        report it); empty to leave it as it is
	 */
	public static McOperation<CopyConfigOperationType> copyLdapConfig(String sourceSystemId, String xivPassword) {
		return new LdapConfigCopy(sourceSystemId, xivPassword);
	}

	private static class LdapConfigCopy extends McOperation<CopyConfigOperationType> {

		private static final long serialVersionUID = 1L;

		private final String sourceSystemId;
		private final String xivPassword;

		LdapConfigCopy(String sourceSystemId, String xivPassword) {
			super(CopyConfigOperationType.LDAP);
			this.sourceSystemId = sourceSystemId;
			this.xivPassword = xivPassword;
		}

		@Override
		public List<String> getCommands(String systemId, IMcOperationContext context) throws MsmsException {
			if (systemId.equals(sourceSystemId)) {
				return Collections.emptyList();
			}
			List<String> commands = new ArrayList<String>();
			for (Map<String, IMsmsParameterValue> entry : ResponseReader.objects(
					context.query(sourceSystemId, "ldap_config_get"), "ldap_config")) {
				String name = ResponseReader.string(entry, "name");
				String value = ResponseReader.string(entry, "value");
				if (name != null && value != null && SETTABLE.contains(name.toLowerCase())) {
					commands.add(new CommandLine("ldap_config_set").quoted(name.toLowerCase(), value).toString());
				}
			}
			if (xivPassword != null && xivPassword.length() > 0) {
				commands.add(new CommandLine("ldap_config_set").quoted("xiv_password", xivPassword).toString());
			}
			MishmashMapResponse targetServers = context.query(systemId, "ldap_list_servers");
			for (Map<String, IMsmsParameterValue> server : ResponseReader.objects(
					context.query(sourceSystemId, "ldap_list_servers"), "ldap_server")) {
				String fqdn = ResponseReader.string(server, "fqdn");
				if (fqdn == null || ResponseReader.find(targetServers, "ldap_server", "fqdn", fqdn) != null) {
					continue;
				}
				CommandLine add = new CommandLine("ldap_add_server").plain("fqdn", fqdn)
						.plainIfSet("address", ResponseReader.string(server, "address"))
						.quotedIfSet("base_dn", ResponseReader.string(server, "base_dn"));
				String certificate = ResponseReader.string(server, "certificate");
				if (certificate != null && certificate.length() > 0) {
					add.quoted("certificate", certificate);
				}
				commands.add(add.toString());
			}
			List<Map<String, IMsmsParameterValue>> modes = ResponseReader.objects(context.query(sourceSystemId, "ldap_mode_get"), "ldap_mode");
			String mode = modes.isEmpty() ? null : ResponseReader.string(modes.get(0), "mode");
			if (mode != null) {
				commands.add(new CommandLine("ldap_mode_set").plain("mode", mode).toString());
			}
			return commands;
		}
	}
}
