package com.obtaren.msms.engine.multitenancy;

import java.io.Serializable;
import java.util.Collection;

/**
 * What the current user may do on one system: its category (role) there and the domains it is
 * associated with (all of the system's objects when it has none).
 */
public class UserOnSystemPrivileges implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String systemId;
	private final String userName;
	private final String category;
	private final Collection<String> domains;

	public UserOnSystemPrivileges(String systemId, String userName, String category, Collection<String> domains) {
		this.systemId = systemId;
		this.userName = userName;
		this.category = category;
		this.domains = domains;
	}

	public String getSystemId() {
		return systemId;
	}

	public String getUserName() {
		return userName;
	}

	public String getCategory() {
		return category;
	}

	public Collection<String> getDomains() {
		return domains;
	}
}
