package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

import org.apache.log4j.Logger;

/** iSCSI Ports of IP interfaces. */
public class ISCSIPort extends XIVDefaultObject
{
    /** Logger */
    private static final Logger log = Logger.getLogger(ISCSIPort.class);

    /** Port set label */
    public static final String PORT_SET = "Port Set";

    /** Parent module ID */
    private String moduleId;

    /** Component module ID for the ISCSI port */
    private String moduleComponentId;

    /** Index of the port in the module */
    private Integer indexInModule;

    /** IP interface for the port */
    private String ipInterface;

    /** true in case of Link up */
    private Boolean isLinkUp;

    /** true in case of full duplex */
    private Boolean isFullDuplex;

    /** Role of the port */
    private ISCSIRole role;

    /** Port speed */
    private String speed;

    /** ISCSI port roles types*/
    public enum ISCSIRole
    {
        iSCSI(
                "iSCSI"),
        Management(
                "Management"),
        Maintenance(
                "Maintenance"),
        Component(
                "Component"),
        VPN(
                "VPN"),
        Remote_Support_Module(
                "Remote_Support_Module"),
        Laptop(
                "Laptop"),
        IPMI(
                "IPMI"),
        Internal(
                "Internal"),
        Interconnect(
                "Interconnect"),
        /**
         * The display name is "Unknown", so that exact string maps here without a warning.
         */
        UNKNOWN(
                "Unknown"),
        /**
         * Kept apart from UNKNOWN. Only the exact string "NONE" maps here.
         */
        NONE(
                "NONE");

        String name;

        ISCSIRole(String name)
        {
            this.name = name;
        }

        @Override
        public String toString()
        {
            return name;
        }

        /**
         * An unmatched name, including null, logs a warning and returns UNKNOWN, never null.
         */
        public static ISCSIRole getISCSIRole(String name)
        {
            for (ISCSIRole pt : ISCSIRole.values())
                if (pt.toString().equals(name))
                    return pt;
            log.warn("Can't find ISCSIRole: " + name);
            return UNKNOWN;
        }
    }

    /**
     * @return the moduleComponentId
     */
    public String getModuleComponentId()
    {
        return moduleComponentId;
    }

    /**
     * @param moduleID
     *            the moduleComponentId to set
     */
    @Attribute("module_id")
    public void setModuleComponentId(String moduleID)
    {
        this.moduleComponentId = moduleID;
    }

    /**
     * @return the indexInModule
     */
    public Integer getIndexInModule()
    {
        return indexInModule;
    }

    /**
     * Set index in relates module
     * 
     * @param indexInModule
     *            Integer
     */
    @Attribute("index")
    public void setIndexInModule(Integer indexInModule)
    {
        // Stays null until the "index" attribute is set.
        this.indexInModule = indexInModule;
    }

    /**
     * @return the ipInterface
     */
    public String getIpInterface()
    {
        return ipInterface;
    }

    /**
     * Set the IP interface of the port.
     * 
     * @param ipInterface
     *            - IP interface name.
     */
    @Attribute("ip_interface_name")
    public void setIpInterface(String ipInterface)
    {
        this.ipInterface = ipInterface;
    }

    /**
     * @return the isLinkUp
     */
    public Boolean getIsLinkUp()
    {
        return isLinkUp;
    }

    /**
     * Set isLinkUp to the port.
     * 
     * @param isLinkUp
     *            to set.
     */
    @Attribute(
    { "is_link_up", "yes" })
    public void setIsLinkUp(Boolean isLinkUp)
    {
        this.isLinkUp = isLinkUp;
    }

    /**
     * @return the isFullDuplex
     */
    public Boolean getIsFullDuplex()
    {
        return isFullDuplex;
    }

    /**
     * Set isFullDuplex to the port.
     * 
     * @param isFullDuplex
     *            to set.
     */
    @Attribute(
    { "is_full_duplex", "yes" })
    public void setIsFullDuplex(Boolean isFullDuplex)
    {
        this.isFullDuplex = isFullDuplex;
    }

    /**
     * @return the role
     */
    public ISCSIRole getRole()
    {
        return role;
    }

    /**
     * Set the role of the port
     * 
     * @param role
     *            the role to set
     */
    @Attribute("role")
    public void setRole(String role)
    {
        // An unrecognised role becomes UNKNOWN, so getRole is non-null after this setter.
        setRole(ISCSIRole.getISCSIRole(role));
    }

    public void setRole(ISCSIRole role)
    {
        this.role = role;
    }

    /**
     * @return the speed
     */
    public String getSpeed()
    {
        return speed;
    }

    /**
     * Set speed to the port
     * 
     * @param speed
     *            the speed to set
     */
    @Attribute("negotiated_speed_Mbs")
    public void setSpeed(String speed)
    {
        // Kept as the raw string from "negotiated_speed_Mbs", without parsing.
        this.speed = speed;
    }

    /**
     * @return the moduleId
     */
    public String getModuleId()
    {
        return moduleId;
    }

    /**
     * @param moduleId
     *            the moduleId to set
     */
    @Attribute("PARENT_PRIMARY_KEY")
    public void setModuleId(String moduleId)
    {
        // Filled from "PARENT_PRIMARY_KEY". It is separate from moduleComponentId, which comes
        // from "module_id".
        this.moduleId = moduleId;
    }
}
