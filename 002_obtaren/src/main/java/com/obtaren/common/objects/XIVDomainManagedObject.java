package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.state.CapacityDataInterface;
import com.obtaren.state.DomainCapacityData;
import com.obtaren.state.SystemCapacityData;

/**
 * An object containing a 'domain' attribute argument
 */
public class XIVDomainManagedObject extends XIVLogicalObject{

	private static final long serialVersionUID = 1L;

	/** The domain attribute key name*/
	public static final String DOMAIN_NAME_ATT = "domain_name";
	
	private static final String DOMAIN_ID_ATT = "domain_uid";
	
	/** The domain name this object belongs to*/
	private String domain;
	
	private String domainUid;
	
	/**
	 * Stays false until "managed" is set to "yes".
	 */
	private boolean isManaged = false;

	/**
	 * 
	 * @return the domain name of this object.
	 */
	public String getDomain() {
		return domain;
	}

	@Attribute(DOMAIN_NAME_ATT)
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	public String getDomainUid() {
		return domainUid;
	}
	
	@Attribute(DOMAIN_ID_ATT)
	public void setDomainUid(String domainUid) {
		this.domainUid = domainUid;
	}
	
	public boolean isManaged() {
		return isManaged;
	}
	
	@Attribute({"managed","yes"})
	public void setIsManaged(Boolean isManagedValue) {
		this.isManaged = isManagedValue;
	}
	
	/**
	 * The containing objects for pool and volumes capacity retrieval.
	 */
	public CapacityDataInterface getContainerCapacityData(){
		CapacityDataInterface capacityData;
		// A null or empty domain, or "no-domain", means the object is system-wide. Otherwise
		// capacity is looked up by domainUid, not by name.
		boolean inDomain = !(Util.isEmpty(this.domain) || "no-domain".equals(this.domain));
		if (inDomain == false) {
			capacityData = new SystemCapacityData(getOwnerSystemState());
		}
		else { 
			capacityData = new DomainCapacityData(getOwnerSystemState(), domainUid);
		}
		return capacityData;
	}
}
