package com.obtaren.common.objects;

import com.obtaren.common.XIVComponents.XIVIP6String;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.state.SystemState;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/** Abstraction of an IP interface */
public class IP6Interface extends XIVLogicalObject
{
	/** Serial version ID */
	private static final long serialVersionUID = 1L;
	
	public enum AddressType
	{
		STATICIPV4("Static IPv4") ,		
		GLOBALIPV6("Global IPv6") ,
		LINKLOCALIPV6("Link Local IPv6") ,
		STATICIPV6("Static IPv6") ,
		SITELOCALIPV6("Site Local IPv6");
		

		private String name;

		AddressType(String name) {this.name=name;}

        /**
		 * @return the name
		 */
		public String getName() 
		{
			return name;
		}

		@Override
		public String toString() { return name; }

		/**
		 * Exact match on the display name, for example "Link Local IPv6". Returns null when
		 * nothing matches.
		 */
		public static AddressType getAddressType(String name)
		{
			for (AddressType type : values()) 
				if (type.getName().equals(name))
					return type;

			return null;
		}
	}
	
	/** Type of IP interface */
	public enum IPIType
	{
		ISCSI("iSCSI"),
		MANAGEMENT("Management"),
		VPN("VPN"),
		TECHNICIAN("Laptop"),
		SVC("Remote_Support_Module");

		private String name;

		IPIType(String name) {this.name=name;}

		/**
		 * @return the name
		 */
		public String getName()
		{
			return name;
		}

		@Override
		public String toString()
		{
			return name;
		}
		
		/**
		 * Unlike IPInterface.IPIType, an unmatched name gives null here, not an UNKNOWN value.
		 */
		public static IPIType getIPIType(String name)
		{
			for (IPIType type : values()) 
				if (type.getName().equals(name))
					return type;

			return null;
		}

	}

	/** Type of IP interface */
	private IPIType ipInterfaceType;

	/** IP address of the interface */
	private XIVIP6String ipAddress;
	
	/** Address type*/
	private AddressType addressType;

	/** Module */
	private String module;

	/**
	 * Constructor.
	 */
	public IP6Interface()
	{
		// The address starts as an empty XIVIP6String, so getIpAddress is non-null until a null
		// object is set.
		ipAddress = new XIVIP6String();
	}

    /**
	 * @return the address type
	 */
	public AddressType getAddressType()
	{
		return addressType;
	}
	
	/**
	 * Set the address type.
	 * @param addressType
	 */
	@Attribute("address_type")
	public void setAddressType(String addressType)
	{
		// An unrecognised name stores null.
		setAddressType(AddressType.getAddressType(addressType));
	}
	
	public void setAddressType(AddressType addressType)
	{
		this.addressType = addressType;
	}

    /**
     * @return the ipInterfaceType
     */
    public IPIType getIPInterfaceType()
    {
        return ipInterfaceType;
    }
    
    /**
     * Set the type of the interface.
     * @param type - interface type name.
     */
    @Attribute("ipinterface_type")
    public void setIPInterfaceType( String type )
    {
        setIPInterfaceType(IPIType.getIPIType(type));
    }

    public void setIPInterfaceType( IPIType type )
    {
        this.ipInterfaceType = type;
    }

	/**
	 * @return the ipAddress
	 */
	public XIVIP6String getIpAddress()
	{
		return ipAddress;
	}

	/**
	 * Set the IP of the interface.
	 * @param ipAddress IP String.
	 */
	@Attribute("address")
	public void setIpAddress(String ipAddress)
	{
		// Null or empty input keeps the current address.
		if (!Util.isEmpty(ipAddress))
		{
			setIpAddress(new XIVIP6String(ipAddress));
		}
	}
	
	/** 
	 * Set the interface address 
	 * @param addr
	 */
	public void setIpAddress(XIVIP6String addr)
	{
		this.ipAddress = addr;
	}

	/**
	 * @return the module
	 */
	public String getModule()
	{
		return module;
	}

	/**
	 * Set the module.
	 * @param module the module to set
	 */
	@Attribute("module")
	public void setModule(String module)
	{
		this.module = module;
	}

	/** Update task. Performs no additional updates. */
	public static final class UpdateTask implements AdditionalUpdatesActions
	{
		/** Logger */
		private static final Logger log = Logger.getLogger(UpdateTask.class);

		/** {@inheritDoc} */
		@Override
		public void doAdditionalUpdates(SystemState system, Collection<XIVAbstractObject> objects)
		{
		}
		
		private void modifyMachineIps(SystemState system, String[] newMachineIPs) 
	    {
	        Set<String> removeDuplicatesSet = new HashSet<String>(3);
	        
	        for( int i = 0; i < newMachineIPs.length; i++ ) 
	        {
	            String address = newMachineIPs[i];
	            if (!removeDuplicatesSet.contains(address)) 
	            {
	                system.getSysConfig().setMachineIP(i, address);
	                removeDuplicatesSet.add(address);
	            }
	            else 
	            {
	                system.getSysConfig().setMachineIP(i, "");
	            }
	        }
	        
	        system.getSysConfig().setMachineName(newMachineIPs[0]);
	        try 
	        {
	            reloadSystem(system);
	        } 
	        catch (Exception e1) 
	        {
	            log.error(e1.getMessage(), e1);
	        }
	    }
	}
	
	public static void reloadSystem(SystemState system) 
    {
        system.reload();
    }
}
