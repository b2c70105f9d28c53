/*
 * Holds a PKI entry's fingerprint and services text, plus two flags that are each set from a
 * reported text value.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

public class PKI extends XIVLogicalObject {
	
	private String fingerprint;
	private boolean authenticated;
	private String services;
	private boolean isDefault;
	
	public String getFingerprint() {
		return fingerprint;
	}
	
	@Attribute("fingerprint")
	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}
	
	public boolean isAuthenticated() {
		return authenticated;
	}

	/**
	 * Here and in setDefault, only the exact, case-sensitive "yes" sets the flag; any other text,
	 * including null, clears it.
	 */
	@Attribute("authenticated")
	public void setAuthenticated(String authenticated) {
		this.authenticated = "yes".equals(authenticated);
	}
	
	public String getServices() {
		return services;
	}
	
	@Attribute("services")
	public void setServices(String services) {
		this.services = services;
	}
	
	public boolean isDefault() {
		return isDefault;
	}
	
	@Attribute("is_default")
	public void setDefault(String defaultSate) {
		this.isDefault = "yes".equals(defaultSate);
	}
}
