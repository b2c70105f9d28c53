/*
 * Holds one user account's attributes on top of the multi-domain object base. Each annotated
 * setter is tied to a string key (for example "email_address") that a caller can use to feed
 * values by name. Text values are turned into a category enum and a full-access flag, and the area
 * code and phone are joined for display.
 */
package com.obtaren.common.objects;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.annotation.Attribute;

import javax.swing.ImageIcon;

public class User extends XIVMultiDomainManagedObject {

	private UserCategory category;
	private String group;
	private String areaCode;
	private String phone;
	private String email;
	private Boolean fullAccess;

	public enum UserCategory {
		USER_STORAGE_ADMIN("storageadmin"),
		USER_APPLICATION_ADMIN("applicationadmin"),
		USER_SECURITY_ADMIN("securityadmin"),
		USER_READ_ONLY("readonly"),
		USER_TECH("technician"),
		XIV_DEVELOPMENT("xiv_development"),
		XIV_MAINTENANCE("xiv_maintenance"),
		HOST_ADMIN("hostadmin"),
		XIV_HOSTPROFILER("xiv_hostprofiler"),
		SIA("storageintegrationadmin"),
		USER_OPS_ADMIN("opsadmin"),
		HSA_CLIENT("hsaclient");
		
		String name;

		private UserCategory(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
		
		/**
		 * Scans every constant and compares its lower-case label exactly. So "readonly" gives
		 * USER_READ_ONLY, while "ReadOnly" or any unknown label gives null.
		 */
		public static UserCategory getUserCategory(String name) {
			for (UserCategory u : UserCategory.values()) {
				if (u.toString().equals(name)) {
					return u;
				}
			}
			return null;
		}
	}

	public UserCategory getCategory() {
		return category;
	}

	@Attribute("category")
	public void setCategory(String category) {
		// The text is resolved through getUserCategory, so an unrecognised label stores a null
		// category.
		setCategory(UserCategory.getUserCategory(category));
	}

	public void setCategory(UserCategory category) {
		this.category = category;
	}

	public String getGroup() {
		return group;
	}

	@Attribute("group")
	public void setGroup(String group) {
		this.group = group;
	}

	public String getPhone() {
		return phone;
	}
	
	public String getDisplayPhone(){
		// An empty phone gives "" no matter what the area code is. Area code "03" and phone
		// "5551234" give "03 - 5551234".
		return phone.isEmpty() ? "" : areaCode + " - " + phone;
	}

	@Attribute("number")
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	@Attribute("email_address")
	public void setEmail(String email) {
		this.email = email;

	}
	
	public Boolean isFullAccess(){
		return fullAccess;
	}

	@Attribute( {"access_all","yes" } )
	public void setFullAccess(String fullAccess){
		// The value is true unless the text is exactly "no". So "yes", "No" and "" all give true,
		// because the compare is case-sensitive.
		this.fullAccess = !"no".equals(fullAccess);
	}
	
	@Attribute("area_code")
	public void setAreaCode(String areaCode){
		this.areaCode = areaCode;
	}
	
	public String getAreaCode(){
		return areaCode;
	}

	@Override
	public ImageIcon getIcon() {

		return XIVPreloadImages.searchUser;
	}

}
