/*
 * Models a storage-system IP interface, with its IPv4 and IPv6 addresses, netmask, gateway, MTU,
 * module, ports and access group filled from attributes. The nested UpdateTask collects the
 * interfaces whose type is Management and sorts them by unique id. It passes their IPv4 addresses
 * to the system and gets back a map from old to new addresses. Each of the three machine IP slots
 * that appears in that map is replaced by its new address, except a change to 0.0.0.0. If any slot
 * changed, duplicate slots are blanked, the machine name is set from the first slot and the system
 * is reloaded.
 */
package com.obtaren.common.objects;

import com.obtaren.common.XIVComponents.XIVIP6String;
import com.obtaren.common.XIVComponents.XIVIPString;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class IPInterface extends XIVLogicalObject
{

    public enum IPIType
    {
        ISCSI(
                "iSCSI"),
        MANAGEMENT(
                "Management"),
        VPN(
                "VPN"),
        TECHNICIAN(
                "Laptop"),
        SVC(
                "Remote_Support_Module"),
        Interconnect(
                "Interconnect"),
        UNKNOWN(
                "Unknown");

        private String name;

        IPIType(String name)
        {
            this.name = name;
        }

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
         * Unrecognized names, including null, resolve to UNKNOWN rather than null, because
         * String.equals(null) is false for every constant.
         */
        public static IPIType getIPIType(String name)
        {
            for (IPIType type : values())
                if (type.getName().equals(name))
                    return type;

            return UNKNOWN;
        }

    }

    /** Type of IP interface */
    private IPIType type;

    /** IP address of the interface */
    private XIVIPString ipAddress;

    /** IP address of the interface */
    private XIVIP6String ip6Address;

    /** IP net mask */
    private XIVIPString netmask;

    /** IP gateway */
    private XIVIPString gateway;

    /** IP MTU */
    private Integer mtu;

    /** Module */
    private String module;

    private String ports;
    
    private String accessGroup;

    /**
     * Constructor.
     */
    public IPInterface()
    {
        // The IPv4 address, IPv6 address and gateway are preset to empty address objects, so their
        // getters return an object even when no attribute was received; netmask is not preset and
        // stays null until set.
        super();

        ipAddress = new XIVIPString();
        ip6Address = new XIVIP6String();
        gateway = new XIVIPString();
    }

    /**
     * @return the ipInterfaceType
     */
    public IPIType getType()
    {
        return type;
    }

    /**
     * Set the type of the interface.
     * 
     * @param type
     *            - interface type name.
     */
    @Attribute("type")
    public void setType(String type)
    {
        setType(IPIType.getIPIType(type));
    }

    public void setType(IPIType type)
    {
        this.type = type;
    }

    /**
     * @return the ipAddress
     */
    public XIVIPString getIpAddress()
    {
        return ipAddress;
    }

    /**
     * Set the IP of the interface.
     * 
     * @param ipAddress
     *            - IP String.
     */
    @Attribute("address")
    public void setIpAddress(String ipAddress)
    {
        // Empty input is ignored, keeping the existing address instead of replacing it.
        if (!Util.isEmpty(ipAddress))
        {
            setIpAddress(new XIVIPString(ipAddress));
        }
    }

    /**
     * Set the interface address
     * 
     * @param addr
     */
    public void setIpAddress(XIVIPString addr)
    {
        this.ipAddress = addr;
    }

    /**
     * @return the ip address
     */
    public XIVIP6String getIp6Address()
    {
        return ip6Address;
    }

    /**
     * Set the IP of the interface.
     * 
     * @param ipAddress
     *            IP String.
     */
    @Attribute("address6")
    public void setIp6Address(String ipAddress)
    {
        if (!Util.isEmpty(ipAddress))
        {
            setIp6Address(new XIVIP6String(ipAddress));
        }
    }

    /**
     * Set the interface address
     * 
     * @param ipAddress
     */
    public void setIp6Address(XIVIP6String ipAddress)
    {
        this.ip6Address = ipAddress;
    }

    /**
     * @return the netmask
     */
    public XIVIPString getNetmask()
    {
        return netmask;
    }

    /**
     * Set the netmask.
     * 
     * @param netmask
     *            the ip net mask to set
     */
    @Attribute("netmask")
    public void setNetmask(String netmask)
    {
        // Unlike the address and gateway setters, the netmask is wrapped without an emptiness
        // check.
        setNetmask(new XIVIPString(netmask));
    }

    /**
     * Set the net mask address
     * 
     * @param addr
     */
    public void setNetmask(XIVIPString addr)
    {
        this.netmask = addr;
    }

    /**
     * @return the ipGateway
     */
    public XIVIPString getGateway()
    {
        return gateway;
    }

    /**
     * Set the interface gateway
     * 
     * @param gateway
     */
    @Attribute("gateway")
    public void setGateway(String gateway)
    {
        // Empty input leaves the current gateway in place.
        if (!Util.isEmpty(gateway))
        {
            setGateway(new XIVIPString(gateway));
        }
    }

    /**
     * Set the interface gateway
     * 
     * @param addr
     */
    public void setGateway(XIVIPString addr)
    {
        this.gateway = addr;
    }

    /**
     * @return the mtu
     */
    public Integer getMtu()
    {
        return mtu;
    }

    /**
     * @param mtu
     *            the mtu to set
     */
    @Attribute("mtu")
    public void setMtu(Integer mtu)
    {
        this.mtu = mtu;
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
     * 
     * @param module
     *            the module to set
     */
    @Attribute("module")
    public void setModule(String module)
    {
        this.module = module;
    }

    /**
     * @return the ports
     */
    public String getPorts()
    {
        return ports;
    }

    /**
     * @param ports
     *            the ports to set
     */
    @Attribute("ports")
    public void setPorts(String ports)
    {
        this.ports = ports;
    }

    /** Update task. Synchronize machine ips and MsmsClient ips */
    public static final class UpdateTask implements AdditionalUpdatesActions
    {
        /** Logger */
        private static final Logger log = Logger.getLogger(UpdateTask.class);

        /** {@inheritDoc} */
        @Override
        public void doAdditionalUpdates(SystemState system, Collection<XIVAbstractObject> objects)
        {
            // Nothing is updated without a system.
            if (system == null)
            {
                return;
            }

            // A null collection means "use all IP_INTERFACE objects of this system", fetched from
            // ObjectsManager.
            if (objects == null)
            {
                objects = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.IP_INTERFACE);
            }

            List<IPInterface> ipInterfaces = new ArrayList<IPInterface>();
            for (XIVAbstractObject obj : objects)
            {
                // Every object in the collection must be an IPInterface, otherwise the cast throws
                // ClassCastException.
                IPInterface oneInterface = (IPInterface) obj;
                // Matches the display name of MANAGEMENT; all other interface types are left out.
                if (oneInterface.getType().toString().equals("Management"))
                {
                    ipInterfaces.add(oneInterface);
                }
            }

            if (!ipInterfaces.isEmpty())
            {
                // Sorting by unique id gives the address list the same order whatever order the
                // collection came in.
                Collections.sort(ipInterfaces, new Comparator<IPInterface>()
                {
                    @Override
                    public int compare(IPInterface ip1, IPInterface ip2)
                    {
                        return ip1.getUniqueId().compareTo(ip2.getUniqueId());
                    }
                });

                List<String> addresses = new ArrayList<String>();
                for (IPInterface ipInterface : ipInterfaces)
                {
                    String address = ipInterface.getIpAddress().toString();
                    log.debug("IP of IPInterface " + ipInterface.getName() + "[" + ipInterface.getModule() + "]: " + address);
                    addresses.add(ipInterface.getIpAddress().toString());
                }

                // Judging by the lookups below, the returned map is keyed by an old address with
                // its replacement as the value; an empty map ends the update.
                Map<String, String> changes = system.setManagementAddressesAndGetChanges(addresses);
                if (!changes.isEmpty())
                {
                    boolean needToUpdateMsmsIps = false;
                    // Three machine IP slots are read from the system configuration and patched in
                    // place.
                    String newMachineIPs[] = new String[3];
                    for (int i = 0; i < 3; i++)
                    {
                        newMachineIPs[i] = system.getSysConfig().getMachineIP(i);
                        if (changes.containsKey(newMachineIPs[i]))
                        {
                            String newAddress = changes.get(newMachineIPs[i]);
                            if ("0.0.0.0".equals(newAddress))
                            {
                                log.warn("Skipping ip updating of ip " + newMachineIPs[i] + " to 0.0.0.0");
                            }
                            else
                            {
                                log.info("Need to update ip " + newMachineIPs[i] + " to new ip " + newAddress);

                                // For example, slots [A,B,C] with changes {B→D} become [A,D,C] and
                                // set the flag.
                                newMachineIPs[i] = changes.get(newMachineIPs[i]);
                                needToUpdateMsmsIps = true;
                            }
                        }
                    }

                    if (needToUpdateMsmsIps)
                    {
                        log.info("System " + system.getMachineName() + " management ips changed. Updating and reloading system...");
                        modifyMachineIps(system, newMachineIPs);
                    }
                }
            }
        }

        /**
         * Writes the three slots back, keeping the first occurrence of each address and blanking
         * later repeats, so [A,A,C] is stored as A, "", C. Slot 0 is never blanked, so the machine
         * name taken from it is the first address.
         */
        private void modifyMachineIps(SystemState system, String[] newMachineIPs)
        {
            Set<String> removeDuplicatesSet = new HashSet<String>(3);

            for (int i = 0; i < newMachineIPs.length; i++)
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
                // Any exception from the reload is logged and not passed on, so the update returns
                // normally.
                reloadSystem(system);
            }
            catch (Exception e1)
            {
                log.error(e1.getMessage(), e1);
            }
        }

    }

    /**
     * Reloads the given system state.
     */
    public static void reloadSystem(SystemState system)
    {
        system.reload();
    }

    public String getAccessGroup()
    {
        return accessGroup;
    }

    @Attribute("access_group")
    public void setAccessGroup(String accessGroup)
    {
        this.accessGroup = accessGroup;
    }
}
