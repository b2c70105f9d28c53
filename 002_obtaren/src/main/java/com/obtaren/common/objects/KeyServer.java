/*
 * Describes a key server whose attributes arrive through @Attribute setters, and supplies
 * BY_MASTER to list master servers ahead of the others, with ties broken by name. getAddress
 * derives a single address from the IPv4 and IPv6 values and caches it until either value is set
 * again.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.xtable.CompareTypes;

import java.util.Comparator;

public class KeyServer extends XIVLogicalObject {
	 public static Comparator<KeyServer> BY_MASTER = new Comparator<KeyServer>() {
	        @Override
		public int compare(KeyServer o1, KeyServer o2) {
	            int result = CompareTypes.nullSafeComparation(o1.isMaster,
	                    o2.isMaster);
	            // Servers with equal master flags fall through to a name comparison, so two
	            // non-master servers are ordered by name.
	            if(result == 0)
	            {
	                return CompareTypes.nullSafeComparation(o1.name, o2.name);
	            }
	            else
	            {
	                return -1 * result; // reversed so that masters come first
	            }
	        }

	    };


    private String addressIPV4 = null;
    private String addressIPV6 = null;
    /**
     * Cache for getAddress; null means the value must be recomputed.
     */
    private String address = null;
    private String port;
    private boolean isMaster = false;
    private boolean isAccessible = false;


    public String getAddress() {
    	// Prefers IPv6 when it is non-empty, otherwise IPv4: an empty ipv6 with a set ipv4 yields
    	// the IPv4 value. When both are null the cache stays null and is recomputed on each call.
    	if(address == null){
    		address = !Util.isEmpty(this.addressIPV6) ? this.addressIPV6: this.addressIPV4;
    	}
        return address;
    }

	@Attribute(value = "ipv6")
    public void setAddressIPV6(String address) {
        this.addressIPV6 = address;
        // Clears the cache so the next getAddress chooses again between the new pair of values.
        this.address = null;
    }

	@Attribute(value = "ipv4")
    public void setAddressIPV4(String address) {
        this.addressIPV4 = address;
        this.address = null;
    }

	public String getPort() {
		return port;
	}

	@Attribute(value="port")
	public void setPort(String port) {
		this.port = port;
	}

	public boolean isMaster() {
		return isMaster;
	}

	@Attribute(value={"master", "yes"})
	public void setMaster(Boolean isMaster) {
		this.isMaster = isMaster;
	}

	@Override
	@Attribute(value = "label")
	public void setName(String name) {
		// The override only attaches the "label" attribute to the name and passes the value on
		// unchanged.
		super.setName(name);
	}

	public String getAddressIPV4() {
		return addressIPV4;
	}

	public String getAddressIPV6() {
		return addressIPV6;
	}

	public boolean isAccessible() {
		return isAccessible;
	}

	@Attribute(value = {"accessible", "yes"})
	public void setAccessible(Boolean isAccessible) {
		this.isAccessible = isAccessible;
	}

}
