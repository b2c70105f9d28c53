/*
 * Models one FC port as a hardware object with its WWPN, port state, component status, enable
 * flag, three rate strings, error count, link type, role and internal id, each filled by an
 * @Attribute setter. Role and link type arrive as strings and are converted through the nested
 * enums, which also supply localized labels.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.EnumHandler;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.globalization.Resource;

public class FCPort extends XIVHardwareObject
{

	private String WWPN;
	private String status;
	private String componentStatus;
	private Boolean enable;
	private String rateConfigured;
	private String rateCurrent;
	private String rateMax;
	private Integer errorCount;
	private LinkType linkType;
	private FCRole role;
	private String internalID;
	

	/**
	 * Display names are matched exactly, including case, when converting from text.
	 */
	public enum FCRole {
		Dual("Dual"), Initiator("Initiator"), Target("Target"), Unknown("Unknown");

		private FCRole(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}

		/**
		 * Formats the "FC_ROLE_COMBO" message from the enums resource with the role's display name
		 * as its argument.
		 */
		public String piiString() 
		{
			return BundleManager.getInstance().getMessage(Resource.enums, "FC_ROLE_COMBO", name);
		}
		
		String name;

		/**
		 * Returns null for a name that matches no constant, so setRole can leave role null;
		 * LinkType falls back to Unknown instead.
		 */
		public static FCRole getFCRole(String roleName) {
			for (FCRole role : FCRole.values())
				if (role.toString().equals(roleName))
					return role;
			return null;
		}

	}

	public enum LinkType
	{
		FabricDirectAttach("Fabric Direct Attach"), PrivateLoop("Private Loop"), PointToPoint("Point-to-Point"), PublicLoop("Public Loop"), None("None"), Unknown("Unknown");

		private LinkType(String name) 
		{
			this.name = name;
		}

		@Override
		public String toString() 
		{
			return name;
		}

		String name;

		/**
		 * Builds the label through a new EnumHandler on each call, using the "LINK_TYPE" message
		 * of the enums resource with the display name as the "linkType" parameter.
		 */
		public String piiString() 
		{
			EnumHandler enumHandler = new EnumHandler();
			enumHandler.setParameter(new MessageParameter(Resource.enums, "LINK_TYPE", "linkType", name));
			return enumHandler.getFormatedValue();
		}
		
		/**
		 * Case-sensitive match on the display text: "Point-to-Point" gives PointToPoint, while
		 * "point-to-point" or null gives Unknown.
		 */
		public static LinkType getLinkType(String linkTypeName) 
		{
			for (LinkType linkType : LinkType.values())
				if (linkType.toString().equals(linkTypeName))
					return linkType;
			return Unknown;
		}
	}

	public String getWWPN() 
	{
		return WWPN;
	}


	@Attribute(value = "wwpn")
	public void setWWPN(String wwpn) 
	{
		WWPN = wwpn;
	}

	public String getComponentStatus() 
	{
		return componentStatus;
	}

	/**
	 * Stores the component status read from "status"; the getStatus override reports the
	 * "port_state" attribute instead.
	 */
	@Attribute(value = "status")
	public void setComponentStatus(String componentStatus) 
	{
		this.componentStatus = componentStatus;
	}

	@Override
	public String getStatus() 
	{
		return status;
	}

	/**
	 * Overrides the inherited status with the port state, so getStatus returns the "port_state"
	 * value and not the "status" attribute.
	 */
	@Override
	@Attribute(value = "port_state")
	public void setStatus(String componentStatus) 
	{
		this.status = componentStatus;
	}

	public Boolean getEnable() 
	{
		return enable;
	}

	@Attribute(value = {"user_enabled", "yes"})
	public void setEnable(Boolean enable) 
	{
		this.enable = enable;
	}

	public String getRateConfigured() 
	{
		return rateConfigured;
	}

	@Attribute(value = "configured_rate")
	public void setRateConfigured(String rateConfigured) 
	{
		this.rateConfigured = rateConfigured;
	}

	public String getRateCurrent() 
	{
		return rateCurrent;
	}

	@Attribute(value = "current_rate")
	public void setRateCurrent(String rateCurrent) 
	{
		this.rateCurrent = rateCurrent;
	}

	public String getRateMax() 
	{
		return rateMax;
	}

	@Attribute(value = "max_supported_rate")
	public void setRateMax(String rateMax) 
	{
		this.rateMax = rateMax;
	}

	public Integer getErrorCount() 
	{
		return errorCount;
	}

	@Attribute(value = "error_count")
	public void setErrorCount(Integer errorCount) 
	{
		this.errorCount = errorCount;
	}

	public LinkType getLinkType() 
	{
		return linkType;
	}

	@Attribute(value = "link_type")
	public void setLinkType(String linkType) 
	{
		// Unrecognized text becomes LinkType.Unknown rather than null.
		setLinkType(LinkType.getLinkType(linkType));
	}

	public void setLinkType(LinkType linkType) 
	{
		this.linkType = linkType;
	}

	public FCRole getRole() 
	{
		return role;
	}

	@Attribute(value = "role")
	public void setRole(String role) 
	{
		// Unrecognized text leaves role null.
		setRole(FCRole.getFCRole(role));
	}

	public void setRole(FCRole role) 
	{
		this.role = role;
	}

	public String getInternalID() 
	{
		return internalID;
	}

	@Attribute(value = "port_id")
	public void setInternalID(String internalID) 
	{
		this.internalID = internalID;
	}
	

}
