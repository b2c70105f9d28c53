/*
 * Gathers one system's full LDAP configuration from attribute maps. Plain @Attribute setters store
 * strings. Each role setter turns a nested roles structure into a list of role values plus one
 * combined full-role string, and setServers builds LdapServer children keyed by FQDN. UpdateTask
 * then copies the scalar values, the full-role strings and the active flag into the SystemState as
 * LDAP properties and sets the system's LDAP mode; it writes neither the role lists nor the
 * servers.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LdapFullConfig  extends XIVAbstractObject {

	private boolean active;
	private String currentServer;
	private String version;
	private String serverType;
	private String useSSL;
	private String xivUser;
	private String xivPassword;
	/**
	 * Each role list is null until its setter runs, while each full-role string starts empty and
	 * is changed only by that setter.
	 */
	private List<String>  storageAdminRole;
	private String fullStorageAdminRole = "";
	private List<String>  securityAdminRole;
	private String fullSecurityAdminRole = "";
	private List<String>  storageIntegrationAdminRole;
	private String fullStorageIntegrationAdminRole = "";
	private List<String>  readOnlyRole;
	private String fullReadOnlyRole = "";
	private List<String>  opsAdminRole;
	private String fullOpsAdminRole = "";
	private String firstExpirationEvent;
	private String secondExpirationEvent;
	private String thirdExpirationEvent;
	private String bindTimeLimit;
	private String sessionCachePeriod;
	private String xivGroupAttrib;
	private String userIdAttrib;
	private String userNameAttrib;

	/**
	 * Keyed by FQDN; null until setServers runs.
	 */
	private Map<String, LdapServer> servers;

	@Override
	public String getUniqueId() {
		// Uses the base class index as the unique id; a null index makes this throw
		// NullPointerException.
		return this.getIndex().toString();
	}

	/**
	 * @param active the active to set
	 */
	@Attribute(value="active")
	public void setActive(String active) {
		// Only the exact lower-case string "yes" sets the flag; "Yes", "no", null or any other
		// value leave it false.
		this.active = ("yes".equals(active));
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return this.active;
	}

	/**
	 * @return the currentServer
	 */
	public String getCurrentServer() {
		return currentServer;
	}

	/**
	 * @param currentServer the currentServer to set
	 */
	@Attribute(value="current_server")
	public void setCurrentServer(String currentServer) {
		this.currentServer = currentServer;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	@Attribute(value="version")
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the serverType
	 */
	public String getServerType() {
		return serverType;
	}

	/**
	 * @param serverType the serverType to set
	 */
	@Attribute(value="server_type")
	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	/**
	 * @return the useSSL
	 */
	public String getUseSSL() {
		return useSSL;
	}

	/**
	 * @param useSSL the useSSL to set
	 */
	@Attribute(value="use_ssl")
	public void setUseSSL(String useSSL) {
		this.useSSL = useSSL;
	}

	/**
	 * @return the xivUser
	 */
	public String getXivUser() {
		return xivUser;
	}

	/**
	 * @param xivUser the xivUser to set
	 */
	@Attribute(value="xiv_user")
	public void setXivUser(String xivUser) {
		this.xivUser = xivUser;
	}

	/**
	 * @return the xivPassword
	 */
	public String getXivPassword() {
		return xivPassword;
	}

	/**
	 * @param xivPassword the xivPassword to set
	 */
	@Attribute(value="xiv_password")
	public void setXivPassword(String xivPassword) {
		this.xivPassword = xivPassword;
	}

	/**
	 * @return the storageAdminRole
	 */
	public List<String> getStorageAdminRole() {
		// Null until setStorageAdminRole runs; afterwards it holds the individual role values, not
		// the full string.
		return storageAdminRole;
	}

	/**
	 * @param roles the storage admin roles to set
	 */
	@Attribute(value="storage_admin_roles")
	public void setStorageAdminRole(List<Map<String, IMsmsParameterValue>> roles) {
		// Rebuilds the list on each call. For every entry it parses roles_count; a count of 0
		// clears the full role and returns at once, which skips any later entries. Otherwise
		// full_role, if present, replaces the full string, and the first roles_count items of
		// roles are appended: a count of 2 with values a, b and c adds only a and b. Values from
		// several entries accumulate in the one list.
		this.storageAdminRole = new LinkedList<String>();

		for(Map<String, IMsmsParameterValue> role: roles){
			// A missing roles_count entry makes get return null so the call throws, and
			// non-numeric text throws NumberFormatException.
			int rolesCount = Integer.parseInt(role.get("roles_count").getValue().toString());
			// The early return keeps any values already added by earlier entries in the list while
			// blanking the full string.
			if(rolesCount == 0){
				this.fullStorageAdminRole = "";
				return;
			}
			// full_role is optional, and when several entries carry one the last entry wins.
			if(role.get("full_role") != null){
				this.fullStorageAdminRole = role.get("full_role").getValue().toString();
			}
			// Without a roles entry, only the full string is updated for this map.
			if(role.get("roles") != null){
				// The roles value is cast unchecked to a list of maps, each expected to hold a
				// "value" entry, and it needs at least rolesCount items or get throws
				// IndexOutOfBoundsException.
				List<Map<String, IMsmsParameterValue>> roleValues = (List<Map<String, IMsmsParameterValue>>) role.get("roles").getValue();
				for(int i=0; i<rolesCount; i++){
					this.storageAdminRole.add(roleValues.get(i).get("value").getValue().toString());
				}
			}
		}
	}

	/**
	 * @return the securityAdminRole
	 */
	public List<String> getSecurityAdminRole() {
		return securityAdminRole;
	}

	/**
	 * @param roles the security admin roles to set
	 */
	@Attribute(value="security_admin_roles")
	public void setSecurityAdminRole(List<Map<String, IMsmsParameterValue>> roles) {
		// Same steps as setStorageAdminRole, applied to the security admin list and its full
		// string.
		this.securityAdminRole = new LinkedList<String>();

		for(Map<String, IMsmsParameterValue> role: roles){
			int rolesCount = Integer.parseInt(role.get("roles_count").getValue().toString());
			if(rolesCount == 0){
				this.fullSecurityAdminRole = "";
				return;
			}
			if(role.get("full_role") != null){
				this.fullSecurityAdminRole = role.get("full_role").getValue().toString();
			}
			if(role.get("roles") != null){
				List<Map<String, IMsmsParameterValue>> roleValues = (List<Map<String, IMsmsParameterValue>>) role.get("roles").getValue();
				for(int i=0; i<rolesCount; i++){
					this.securityAdminRole.add(roleValues.get(i).get("value").getValue().toString());
				}
			}
		}

	}


	/**
	 * @return the readOnlyRole
	 */
	public List<String> getReadOnlyRole() {
		return readOnlyRole;
	}

	/**
	 * @param roles the read only roles to set
	 */
	@Attribute(value="read_only_roles")
	public void setReadOnlyRole(List<Map<String, IMsmsParameterValue>> roles) {
		// Same steps as setStorageAdminRole, applied to the read-only list and its full string.
		this.readOnlyRole = new LinkedList<String>();

		for(Map<String, IMsmsParameterValue> role: roles){
			int rolesCount = Integer.parseInt(role.get("roles_count").getValue().toString());
			if(rolesCount == 0){
				this.fullReadOnlyRole = "";
				return;
			}
			if(role.get("full_role") != null){
				this.fullReadOnlyRole = role.get("full_role").getValue().toString();
			}
			if(role.get("roles") != null){
				List<Map<String, IMsmsParameterValue>> roleValues = (List<Map<String, IMsmsParameterValue>>) role.get("roles").getValue();
				for(int i=0; i<rolesCount; i++){
					this.readOnlyRole.add(roleValues.get(i).get("value").getValue().toString());
				}
			}
		}
	}

	@Attribute(value = "servers")
    public void setServers(List<Map<String, IMsmsParameterValue>> ldapServers)
    {
		// A fresh map on each call, so servers from an earlier call are dropped; null input leaves
		// the map empty rather than null.
		this.servers = new HashMap<String, LdapServer>();
        if (ldapServers != null)
        {
            for (Map<String, IMsmsParameterValue> oneServer : ldapServers)
            {
                LdapServer server = new LdapServer();

                // The owner system id is copied before initObject applies this server's attribute
                // map, so the child carries the same owner as this config.
                server.setOwnerSystemId(getOwnerSystemId());

                ObjectsManager.ObjectType.LDAP_SERVER.getObjectInitializer().initObject(
                        oneServer, server);

                // Keyed by the FQDN the initializer set. A later server with the same FQDN
                // replaces the earlier one, and a server without an FQDN goes under the null key,
                // which HashMap allows.
                this.servers.put(server.getFqdn(), server);
            }
        }
    }

    public String getFirstExpirationEvent() {
		return firstExpirationEvent;
	}

	@Attribute(value="first_expiration_event")
	public void setFirstExpirationEvent(String firstExpirationEvent) {
		this.firstExpirationEvent = firstExpirationEvent;
	}

	public String getSecondExpirationEvent() {
		return secondExpirationEvent;
	}

	@Attribute(value="second_expiration_event")
	public void setSecondExpirationEvent(String secondExpirationEvent) {
		this.secondExpirationEvent = secondExpirationEvent;
	}

	public String getThirdExpirationEvent() {
		return thirdExpirationEvent;
	}

	@Attribute(value="third_expiration_event")
	public void setThirdExpirationEvent(String thirdExpirationEvent) {
		this.thirdExpirationEvent = thirdExpirationEvent;
	}

	/**
	 * @return the bindTimeLimit
	 */
	public String getBindTimeLimit() {
		return bindTimeLimit;
	}

	/**
	 * @param bindTimeLimit the bindTimeLimit to set
	 */
	@Attribute(value="bind_time_limit")
	public void setBindTimeLimit(String bindTimeLimit) {
		this.bindTimeLimit = bindTimeLimit;
	}

	/**
	 * @return the sessionCachePeriod
	 */
	public String getSessionCachePeriod() {
		return sessionCachePeriod;
	}

	/**
	 * @param sessionCachePeriod the sessionCachePeriod to set
	 */
	@Attribute(value="session_cache_period")
	public void setSessionCachePeriod(String sessionCachePeriod) {
		this.sessionCachePeriod = sessionCachePeriod;
	}

	/**
	 * @return the xivGroupAttrib
	 */
	public String getXivGroupAttrib() {
		return xivGroupAttrib;
	}

	/**
	 * @param xivGroupAttrib the xivGroupAttrib to set
	 */
	@Attribute(value="xiv_group_attrib")
	public void setXivGroupAttrib(String xivGroupAttrib) {
		this.xivGroupAttrib = xivGroupAttrib;
	}

	/**
	 * @return the userIdAttrib
	 */
	public String getUserIdAttrib() {
		return userIdAttrib;
	}

	/**
	 * @param userIdAttrib the userIdAttrib to set
	 */
	@Attribute(value="user_id_attrib")
	public void setUserIdAttrib(String userIdAttrib) {
		this.userIdAttrib = userIdAttrib;
	}

	/**
	 * @return the userNameAttrib
	 */
	public String getUserNameAttrib() {
		return userNameAttrib;
	}

	/**
	 * @param userNameAttrib the userNameAttrib to set
	 */
	@Attribute(value="user_name_attrib")
	public void setUserNameAttrib(String userNameAttrib) {
		this.userNameAttrib = userNameAttrib;
	}

	/**
	 * Post-update hook that pushes each LdapFullConfig's values into the SystemState as LDAP
	 * properties.
	 */
	public static final class UpdateTask implements AdditionalUpdatesActions {

	    @Override
	    public void doAdditionalUpdates(SystemState system, Collection<XIVAbstractObject> objects)
	    {
	        // Without a system there is nowhere to write, so nothing happens.
	        if (system == null)
	        {
	            return;
	        }

	        // When no objects are supplied, it falls back to every LDAP_FULL_CONFIG object the
	        // system holds.
	        if (objects == null || objects.size() == 0)
	        {
	            objects = ObjectsManager.getInstance().getObjectsByType(system,
	                    ObjectsManager.ObjectType.LDAP_FULL_CONFIG);
	        }

	        // Every config writes the same property keys, so when several are processed the last
	        // one iterated decides each value.
	        for (XIVAbstractObject obj : objects)
	        {
	            // Every object in the collection is cast to LdapFullConfig.
	            LdapFullConfig config = (LdapFullConfig) obj;

	            system.setLdapProperty("current_server", 				config.getCurrentServer());
	            system.setLdapProperty("xiv_group_attrib", 				config.getXivGroupAttrib());
	            // Role properties take the combined full-role strings, which are empty when
	            // roles_count was 0 or the role setter never ran.
	            system.setLdapProperty("storage_admin_role", 			config.getFullStorageAdminRole());
	            system.setLdapProperty("security_admin_role", 			config.getFullSecurityAdminRole());
	    		system.setLdapProperty("storage_integration_admin_role", config.getFullStorageIntegrationAdminRole());
	            system.setLdapProperty("ops_admin_role", 				config.getFullOpsAdminRole());
	            system.setLdapProperty("read_only_role", 				config.getFullReadOnlyRole());
	            system.setLdapProperty("session_cache_period",			config.getSessionCachePeriod());
	            system.setLdapProperty("bind_time_limit",	 			config.getBindTimeLimit());
	            system.setLdapProperty("user_id_attrib",	 			config.getUserIdAttrib());
	            system.setLdapProperty("first_expiration_event",	 	config.getFirstExpirationEvent());
	            system.setLdapProperty("second_expiration_event",	 	config.getSecondExpirationEvent());
	            system.setLdapProperty("third_expiration_event",	 	config.getThirdExpirationEvent());
	            system.setLdapProperty("use_ssl",	 					config.getUseSSL());
	            system.setLdapProperty("xiv_user",	 					config.getXivUser());
	            system.setLdapProperty("xiv_password",	 				config.getXivPassword());
	            system.setLdapProperty("server_type",	 				config.getServerType());
	            system.setLdapProperty("user_name_attrib",	 			config.getUserNameAttrib());
	            // Writes the key "mode" as "yes" or "no", the same text setActive accepts, and
	            // then sets the boolean mode on the system as well.
	            system.setLdapProperty("MODE".toLowerCase(),
	            	                   config.isActive() ? "yes" : "no");
	            system.setLdapMode(config.isActive());
	        }
	    }
	}

	/**
	 * @return the fullStorageAdminRole
	 */
	public String getFullStorageAdminRole() {
		return fullStorageAdminRole;
	}

	/**
	 * @return the fullSecurityAdminRole
	 */
	public String getFullSecurityAdminRole() {
		return fullSecurityAdminRole;
	}

	/**
	 * @return the fullReadOnlyRole
	 */
	public String getFullReadOnlyRole() {
		return fullReadOnlyRole;
	}

	/**
	 * @return the servers
	 */
	public Map<String, LdapServer> getServers() {
		// Null until setServers runs; otherwise one entry per distinct FQDN.
		return servers;
	}

	/**
	 * @return the storageIntegrationAdminRole
	 */
	public List<String> getStorageIntegrationAdminRole() {
		return storageIntegrationAdminRole;
	}

	/**
	 * @param roles the storage integration admin roles to set
	 */
	@Attribute(value="storage_integration_admin_roles")
	public void setStorageIntegrationAdminRole(List<Map<String, IMsmsParameterValue>> roles) {
		// Same steps as setStorageAdminRole, applied to the storage integration admin list and its
		// full string.
		this.storageIntegrationAdminRole = new LinkedList<String>();

		for(Map<String, IMsmsParameterValue> role: roles){
			int rolesCount = Integer.parseInt(role.get("roles_count").getValue().toString());
			if(rolesCount == 0){
				this.fullStorageIntegrationAdminRole = "";
				return;
			}
			if(role.get("full_role") != null){
				this.fullStorageIntegrationAdminRole = role.get("full_role").getValue().toString();
			}
			if(role.get("roles") != null){
				List<Map<String, IMsmsParameterValue>> roleValues = (List<Map<String, IMsmsParameterValue>>) role.get("roles").getValue();
				for(int i=0; i<rolesCount; i++){
					this.storageIntegrationAdminRole.add(roleValues.get(i).get("value").getValue().toString());
				}
			}
		}
	}

	/**
	 * @return the fullStorageIntegrationAdminRole
	 */
	public String getFullStorageIntegrationAdminRole() {
		return fullStorageIntegrationAdminRole;
	}

	/**
	 * @return the opsAdminRole
	 */
	public List<String> getOpsAdminRole() {
		return opsAdminRole;
	}

	/**
	 * @param roles the ops admin roles to set
	 */
	@Attribute(value="ops_admin_roles")
	public void setOpsAdminRole(List<Map<String, IMsmsParameterValue>> roles) {
		// Same steps as setStorageAdminRole, applied to the ops admin list and its full string.
		this.opsAdminRole = new LinkedList<String>();

		for(Map<String, IMsmsParameterValue> role: roles){
			int rolesCount = Integer.parseInt(role.get("roles_count").getValue().toString());
			if(rolesCount == 0){
				this.fullOpsAdminRole = "";
				return;
			}
			if(role.get("full_role") != null){
				this.fullOpsAdminRole = role.get("full_role").getValue().toString();
			}
			if(role.get("roles") != null){
				List<Map<String, IMsmsParameterValue>> roleValues = (List<Map<String, IMsmsParameterValue>>) role.get("roles").getValue();
				for(int i=0; i<rolesCount; i++){
					this.opsAdminRole.add(roleValues.get(i).get("value").getValue().toString());
				}
			}
		}
	}

	/**
	 * @return the fullOpsAdminRole
	 */
	public String getFullOpsAdminRole() {
		// Stays empty when no ops admin roles were set or roles_count was 0, and UpdateTask writes
		// it as the ops_admin_role property.
		return fullOpsAdminRole;
	}
}
