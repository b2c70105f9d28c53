package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.util.HashMap;
import java.util.Map;

/**
 * One LDAP server entry. Every setter also stores its value in valuesMap under its attribute name,
 * so values can be looked up by that name.
 */
public class LdapServer extends XIVAbstractObject {
	/**
	 * Serial id
	 */
	private static final long serialVersionUID = 12L;

	private String fqdn;
	private String address;
	private String baseDN;
	private String expirationDate;
	private String lastExpirationEvent;
	private Boolean validCertificate;
	private Boolean hasCertificate;

	private String port;
	private String securePort;
	private Boolean accessible;
	private String certificate;
	private String emailSuffixMatch;
	private String domain_match;
	private Map<String, String> valuesMap = new HashMap<String, String>();

	/**
	 * @return the fqdn
	 */
	public String getFqdn() {
		return fqdn;
	}

	/**
	 * @param fqdn the fqdn to set
	 */
	@Attribute(value="fqdn")
	public void setFqdn(String fqdn) {
		this.fqdn = fqdn;
		this.valuesMap.put("fqdn", fqdn);
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	@Attribute(value="address")
	public void setAddress(String address) {
		this.address = address;
		this.valuesMap.put("address", address);
	}

	/**
	 * @return the baseDN
	 */
	public String getBaseDN() {
		return baseDN;
	}

	/**
	 * @param baseDN the baseDN to set
	 */
	@Attribute(value="base_dn")
	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
		this.valuesMap.put("base_dn", baseDN);
	}

	/**
	 * @return the expirationDate
	 */
	public String getExpirationDate() {
		return expirationDate;
	}

	/**
	 * @param expirationDate the expirationDate to set
	 */
	@Attribute(value="expiration_date")
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
		this.valuesMap.put("expiration_date", expirationDate);
	}

	/**
	 * @return the lastExpirationEvent
	 */
	public String getLastExpirationEvent() {
		return lastExpirationEvent;
	}

	/**
	 * @param lastExpirationEvent the lastExpirationEvent to set
	 */
	@Attribute(value="last_expiration_event")
	public void setLastExpirationEvent(String lastExpirationEvent) {
		this.lastExpirationEvent = lastExpirationEvent;
		this.valuesMap.put("last_expiration_event", lastExpirationEvent);
	}

	/**
	 * @return the validCertificate
	 */
	public Boolean getValidCertificate() {
		return validCertificate;
	}

	/**
	 * @param validCertificate the validCertificate to set
	 */
	@Attribute(value={"valid_certificate", "yes"})
	public void setValidCertificate(Boolean validCertificate) {
		this.validCertificate = validCertificate;
		// The Boolean is unboxed, so null throws NullPointerException. The map gets display text
		// rather than true or false.
		this.valuesMap.put("valid_certificate", validCertificate ? "Yes" : "No");
	}

	/**
	 * @return the accessible
	 */
	public Boolean getAccessible() {
		return accessible;
	}

	/**
	 * @param accessible the accessible to set
	 */
	@Attribute(value={"accessible", "yes"})
	public void setAccessible(Boolean accessible) {
		this.accessible = accessible;
		this.valuesMap.put("accessible", accessible ? "Yes" : "No");
	}

	/**
	 * @return the certificate
	 */
	public String getCertificate() {
		return certificate;
	}

	/**
	 * @param certificate the certificate to set
	 */
	@Attribute(value="certificate")
	public void setCertificate(String certificate) {
		this.certificate = certificate;
		this.valuesMap.put("certificate", certificate);
	}



	/**
	 * @return the emailSuffixMatch
	 */
	public String getEmailSuffixMatch() {
		return emailSuffixMatch;
	}

	/**
	 * @param emailSuffixMatch the emailSuffixMatch to set
	 */
	@Attribute(value="email_suffix_match")
	public void setEmailSuffixMatch(String emailSuffixMatch) {
		this.emailSuffixMatch = emailSuffixMatch;
		this.valuesMap.put("email_suffix_match", emailSuffixMatch);
	}

	/**
	 * @return the domain_match
	 */
	public String getDomain_match() {
		return domain_match;
	}

	/**
	 * @param domain_match the domain_match to set
	 */
	@Attribute(value="domain_match")
	public void setDomain_match(String domain_match) {
		this.domain_match = domain_match;
		this.valuesMap.put("domain_match", domain_match);
	}

	/**
	 * @return the hasCertificate
	 */
	public Boolean getHasCertificate() {
		return hasCertificate;
	}

	/**
	 * @param hasCertificate the hasCertificate to set
	 */
	@Attribute(value={"has_certificate", "yes"})
	public void setHasCertificate(Boolean hasCertificate) {
		this.hasCertificate = hasCertificate;
		this.valuesMap.put("has_certificate", hasCertificate ? "Yes" : "No");
	}

	/**
	 * @return the port
	 */
	public String getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	@Attribute(value="port")
	public void setPort(String port) {
		this.port = port;
		this.valuesMap.put("port", port);
	}

	/**
	 * @return the securePort
	 */
	public String getSecurePort() {
		return securePort;
	}

	/**
	 * @param securePort the securePort to set
	 */
	@Attribute(value="secure_port")
	public void setSecurePort(String securePort) {
		this.securePort = securePort;
		this.valuesMap.put("secure_port", securePort);
	}

	@Override
	public String getUniqueId() {
		// The identity is the fqdn, the same key LdapFullConfig uses for its servers map.
		return this.fqdn;
	}

	public String getValueByName(String attName){
		// Returns null for a name never set or not recorded. Use attribute names such as
		// "base_dn".
		return this.valuesMap.get(attName);
	}

	public String getPiiValueByName(String attName){
		// Passes the stored value as the argument of the LDAP_PROPERTY_VALUE message instead of
		// returning it directly. An unknown name passes null.
		return BundleManager.getInstance().getMessage(Resource.messages, "LDAP_PROPERTY_VALUE",
				this.valuesMap.get(attName));
	}
}
