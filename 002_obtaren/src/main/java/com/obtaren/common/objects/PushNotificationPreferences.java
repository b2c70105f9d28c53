package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

public class PushNotificationPreferences extends XIVLogicalObject
{
    private static final long serialVersionUID = 12L;

    private static final boolean DEFAULT_OBF_VAL = false;

    private static final Event.Severity DEFAULT_SEVERITY_VAL = Event.Severity.Major;
    
    public static enum Type
    {
        USER,
        SYSTEM
        //for system we dont track the name
    }
    
    public static enum ServiceStatus
    {
    	ENABLED      ("Enabled",        "ENABLED"),
		DISABLED     ("Disabled",       "DISABLED"),
		PENDING      ("Pending",        "PENDING"),    
		NOT_SUPPORTED   ("Not Supported",  "NOT_SUPPORTED");
		
		private String displayedValue;
		private String value;
		
		/**
		 * The second argument is a bundle key, and the displayed text is resolved once when the
		 * enum initializes; value is the raw status literal that input is matched against.
		 */
		private ServiceStatus(String value, String displayedValueEnumId)
		{
			this.value = value;
			this.displayedValue = BundleManager.getInstance().getMessage(Resource.enums, "SERVICE_STATUS", displayedValueEnumId);
		}
		
		public String getValue()
		{
			return value;
		}

		public String getDisplayedValue()
		{
			return displayedValue;
		}
		
		/**
		 * Case-insensitive match on the raw literal; null or unknown input falls back to
		 * NOT_SUPPORTED rather than null.
		 */
		public static ServiceStatus getServiceStatusByValue(String value)
		{
			for (ServiceStatus status : ServiceStatus.values())
			{
				if (status.getValue().equalsIgnoreCase(value))
				{
					return status;
				}
			}
			return ServiceStatus.NOT_SUPPORTED;
		}

		@Override
		public String toString()
		{
			return this.getDisplayedValue();
		}
    }
    
    private boolean obfuscated;
    private Event.Severity minimumSeverity;
    private ServiceStatus serviceStatus;
    private Type type; 
    private long ttl;
    
    /**
     * Default c'tor.
     */
    
    public PushNotificationPreferences()
    {
        super();
    }

    public PushNotificationPreferences(Boolean obfuscated, Event.Severity minimumSeverity, ServiceStatus enablePush, String name, Type type)
    {
    	this.obfuscated = obfuscated==null ? DEFAULT_OBF_VAL : obfuscated;
    	this.minimumSeverity = minimumSeverity==null ? DEFAULT_SEVERITY_VAL : minimumSeverity;
    	this.serviceStatus = enablePush;
    	super.name = name;
    	this.type = type;
    }

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public boolean isObfuscated()
    {
        return obfuscated;
    }

    @Attribute(
            { "obf", "true" })
    public void setObfuscated(Boolean obfuscated)
    {
        this.obfuscated = obfuscated;
    }

    /**
     * @return the minimumSeverity
     */
    public Event.Severity getMinimumSeverity()
    {
        return minimumSeverity;
    }

    /**
     * @param minimumSeverity the minimumSeverity to set
     */
    @Attribute("min_sev")
    public void setMinimumSeverity(String minimumSeverity)
    {
        this.minimumSeverity = Event.Severity.getSeverity(minimumSeverity,true);
    }
    
    public ServiceStatus getServiceStatus()
    {
        return serviceStatus;
    }

    /**
     * @param serviceStatus the serviceStatus to set
     */
    @Attribute("stat")
    public void setServiceStatus(String serviceStatus)
    {
        this.serviceStatus = ServiceStatus.getServiceStatusByValue(serviceStatus);
    }

    /**
     * @param id the id to set
     */
    @Override
    @Attribute("id")
    public void setName(String id)
    {
        super.setName(id);
    }

    @Override
    public String getUniqueId()
    {
        // Example: owner system id S1 and name alice give S1alice for a USER entry and S1 for a
        // SYSTEM entry; a null type takes the concatenating branch.
        return getType() == Type.SYSTEM ? getOwnerSystemId() : getOwnerSystemId() + name;
    }

    public long getTtl()
    {
        return ttl;
    }

    @Attribute("ttl")
    public void setTtl(Long ttl)
    {
        this.ttl = ttl;
    }

    @Override
    public String toString()
    {
        return "PushNotificationSpec [obfuscated=" + obfuscated + ", minimumSeverity=" + minimumSeverity + ", enablePush=" + serviceStatus + ", name=" + name + ", type=" + type +  "]";
    }

}
