package com.obtaren.msms.authentication;

import java.io.Serializable;

/**
 * What the management server tells about its own (robot) user, the user it monitors the systems
 * with. The password itself is never given, only whether one is set.
 */
public class RobotUserData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String userName;
	private final boolean isPasswordSet;
	private final String domainName;

	/**
	 * @param domainName the user's domain for a user principal name (user@domain); null or empty
	 *        when the user has none
	 */
	public RobotUserData(String userName, boolean isPasswordSet, String domainName) {
		this.userName = userName;
		this.isPasswordSet = isPasswordSet;
		this.domainName = domainName;
	}

	public String getUserName() {
		return userName;
	}

	public boolean getIsPasswordSet() {
		return isPasswordSet;
	}

	public String getDomainName() {
		return domainName;
	}

	public boolean isDomainNameDefined() {
		return domainName != null && domainName.length() > 0;
	}

	/**
	 * The name the server logs in with: user@domain when a domain is defined, the user name
	 * otherwise.
	 */
	public String getFullUserName() {
		return isDomainNameDefined() ? userName + "@" + domainName : userName;
	}
}
