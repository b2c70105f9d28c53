package com.obtaren.common.objects;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class XIVMultiDomainManagedObject extends XIVLogicalObject {

	private static final long serialVersionUID = 1L;

	/** The domain name(s) this object belongs to*/
	private String commaSeparatedDomainsRaw = null;
	boolean fullyManaged = false;

	private String formattedCommaSeparatedDomains = null;
	private Set<String> domainNames = new HashSet<String>();
	
	/**
	 * Sets the domain names of this object from a comma separated list.
	 */
	@Attribute(XIVDomainManagedObject.DOMAIN_NAME_ATT)
	public void setDomains(String commaSeparatedDomains) {
		// An unchanged raw string skips reparsing. A null input keeps the previous domain set and
		// formatted text, but the raw value still becomes null below.
		if (commaSeparatedDomains != null && !commaSeparatedDomains.equals(commaSeparatedDomainsRaw)) {
			Set<String> domains = new HashSet<String>();
			// Empty pieces are dropped and duplicates collapse. Pieces are not trimmed. For
			// example, "b,,a,no-domain,a" gives {a, b, no-domain} and the formatted text
			// "no-domain, a, b".
			for (String name : commaSeparatedDomains.split(",")) {
				if (!Util.isEmpty(name)) {
					domains.add(name);
				}
			}
			this.domainNames = domains;
			StringBuilder sb = new StringBuilder();
			List<String> domainsList = new LinkedList<String>(domains);
			Collections.sort(domainsList, new Comparator<String>() {
				/**
				 * Compares two Strings while "no-domain" is placed first.
				 */
	            public int compare(String o1, String o2) {
	            	if (o1.equals("no-domain")) {
	            		return -1;
	            	}
	            	if (o2.equals("no-domain")) {
	            		return 1;
	            	}
	            	return o1.compareToIgnoreCase(o2);
	            }});
			boolean isFirst = true;
			for (String domain : domainsList) {
				if (isFirst) {
					isFirst = false;
				}
				else {
					sb.append(", ");
				}
				sb.append(domain);
			}
			this.formattedCommaSeparatedDomains = sb.toString();
		}
		this.commaSeparatedDomainsRaw = commaSeparatedDomains;
	}
	
	public Set<String> getDomains() {
		// Returns a copy, so callers cannot alter the stored domains.
		return new HashSet<String>(this.domainNames);
	}
	
	public String getCommaSeparatedDomains() {
		return this.commaSeparatedDomainsRaw;
	}
	
	@Attribute({"fully_managed","true"})
	public void setFullyManaged(Boolean fullyManaged) {
		this.fullyManaged = fullyManaged;
	}
	
	public boolean isCompletelyManagedByCurrentUser() {
		return this.fullyManaged;
	}
	
	public String getFormattedCommaSeparatedDomains() {
		return this.formattedCommaSeparatedDomains;
	}
	
	/**
	 * @return true if this object belongs to at least one non-global domain
	 */
	public boolean isInAnyDomain() {
		// Two or more names always include a non-global domain. A single name counts only when the
		// object is not global.
		return this.domainNames.size() > 1 || (this.domainNames.size() == 1 && !isInGlobal());
	}
	
	public boolean isInDomain(String domain) {
		// An object with no domains belongs to the global "no-domain", whether it is asked about
		// by null, by "" or by that name.
		if (Util.isEmpty(this.domainNames) && (Util.isEmpty(domain) || "no-domain".equals(domain))) {
			return true;
		}
		return this.domainNames.contains(domain);
	}
	
	public boolean isInGlobal() {
		// Without multi-tenancy, every object is treated as global.
		return !FeatureSupport.Feature.MultiTenancyUsed.isSupported(getOwnerSystemState()) || isInDomain("no-domain");
	}
	
	/**
	 * If this object is hosted in a system which supports multi-tenancy this method will return 
	 * true if this object is in all existing domains. 
	 * If multi-tenancy is not supported returns true. 
	 * @param includingGlobal 
	 * @return true if this object is in all existing domains in its hosting system, 
	 * false otherwise
	 */
	public boolean isInAllDomains(boolean includingGlobal) {
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(getOwnerSystemState())) {
			int domainCountInSystem = ObjectsManager.getInstance().getObjectsByType(getOwnerSystemState(), ObjectsManager.ObjectType.DOMAIN).size();
			boolean inGlobal = isInGlobal(); 
			// "no-domain" is not a DOMAIN object, so it is left out of the count. For example,
			// {no-domain, a, b, c} gives 3, which matches a system with three domains.
			int domainCount = this.domainNames.size() - (inGlobal ? 1 : 0);
			return domainCountInSystem == domainCount && (!includingGlobal || inGlobal);
		}
		return true;
	}
	
	public boolean isInAllDomains(String commaSeparatedDomains) {
		// An empty list is satisfied trivially. Pieces are not trimmed.
		if (!Util.isEmpty(commaSeparatedDomains)) {
			for (String domain : commaSeparatedDomains.split(",")) {
				if (!this.isInDomain(domain)) {
					return false;
				}
			}
		}
		return true;
	}

}
