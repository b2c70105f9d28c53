package com.obtaren.common.objects;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.annotation.Attribute;

import javax.swing.ImageIcon;

/**
 * An object managing information about an LDAP group
 */
public class UserGroup extends XIVMultiDomainManagedObject {

	private String ldapRole;
	private String phone;
	private String email;
	private String[] users;
	private Boolean accessAll;
	private boolean authorized = true;

	/**
	 * The method is named setDisabled, but the value is stored as authorized.
	 */
	@Attribute({"non-domain","false"})
	public void setDisabled(Boolean isDomain) {
		// The value is true only when "non-domain" equals "false" (ignoring case). When the
		// attribute is absent, authorized keeps its default of true.
		authorized = isDomain;
	}
	
	/**
	 * @return true if the system authorized to fetch managed objects from this domain
	 */
	public boolean isAuthorized(){
		return authorized;
	}
		
	/**
	 * 
	 * @return the LDAP role of the users in this group
	 */
	public String getLdapRole() {
		return ldapRole;
	}

	@Attribute("ldap_role")
	public void setLdapRole(String ldapRole) {
		this.ldapRole = ldapRole;
	}

	/**
	 * 
	 * @return the phone for this LDAP group
	 */
	public String getPhone() {
		return phone;
	}

	@Attribute("number")
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 
	 * @return the email of this LDAP group
	 */
	public String getEmail() {
		return email;
	}

	@Attribute("email_address")
	public void setEmail(String email) {
		this.email = email;

	}

	@Attribute("users")
	public void setUsers(String users) {
		// Null gives an empty array. Parts are not trimmed, so "a, b" yields "a" and " b".
		this.users = (users != null) ? users.split(",") : new String[] {};
	}

	/**
	 * 
	 * @return the LDAP users of this LDAP group
	 */
	public String[] getUsers() {
		return users;
	}
	
	public Boolean getAccessAll() {
		return accessAll;
	}
	
	/**
	 * True only when the value equals "yes", ignoring case.
	 */
	@Attribute({"access_all","yes"})
	public void setAccessAll(Boolean accessAll) {
		this.accessAll = accessAll;
	}

	@Override
	public ImageIcon getIcon() {

		return XIVPreloadImages.searchUserGroup;
	}

	

}
