/*
 * Models a host port of iSCSI or FC type whose fields are filled through @Attribute-mapped
 * setters. The module, FC port and local iSCSI port attributes each arrive as comma-separated
 * lists that are read as parallel lists matched by position. setModule turns each module entry
 * into a module number and records which positions carry that number in moduleToIndexMap. The
 * per-module getters look up those positions and pick the matching entries from the other lists.
 * Setter order does not matter, because the lookups happen when a getter is called.
 */
package com.obtaren.common.objects;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

/** Host Port Objects **/

public class HostPort extends XIVLogicalObject
{
	/** Port Type */
	public enum PortType
	{
		iSCSI("iSCSI"), FC("FC");

		String name;

		PortType(String name)
		{
			this.name = name;
		}

		@Override
		public String toString()
		{
			return name;
		}

		/**
		 * Case-sensitive linear match on the display name, so "FC" resolves but "fc" or null
		 * returns null.
		 */
		public static PortType getType(String name)
		{
			for (PortType pt: PortType.values()) 
				if (pt.toString().equals(name))
					return pt;

			return null;
		}

	}

	/** Port Type */
	private PortType type;

	/** ID of the host to which the port is connected */
	private String host;

	private String FCComponentID[];
	private String module[];
	private String localIPPort[];

	/**
	 * Constructor.
	 */
	public HostPort()
	{}

	/**
	 * Constructor.
	 * @param portId
	 * @param host
	 * @param type
	 */
	public HostPort( String portId, String host, PortType type )
	{
		setName(portId);
		setHost(host);
		setType(type);
	}

	/**
	 * Get the unique id of the port.
	 * @return the port name.
	 */
	@Override
	public String getUniqueId()
	{
		return getName();
	}

	@Override
	@Attribute("port_name")
	public void setName(String name)
	{
		super.setName(name);
	}

	/**
	 * @return the type
	 */
	public PortType getType()
	{
		return type;
	}
	
	/**
	 * Set the type of the hostPort.
	 * @param type - port type.
	 */
	@Attribute("type")
	public void setType( String type )
	{
		// A name matching no constant leaves the type null.
		this.type = PortType.getType(type);
	}

	public void setType( PortType type )
	{
		this.type = type;
	}

	/**
	 * Get Host of the host port
	 * @return the host
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * Set the host of the port.
	 * @param host the host to set
	 */
	@Attribute( "host" )
	public void setHost( String host )
	{
		this.host = host;
	}

	/**
	 * @return the icon
	 */
	@Override
	public ImageIcon getIcon()
	{
		// FC ports get the FC icon; any other type gets the iSCSI icon.
		if (getType().equals(PortType.FC))
		{
			return XIVPreloadImages.searchPortFC;
		}
		return XIVPreloadImages.searchPortISCSI;
	}

	/**
	 * Parallel to module and FCComponentID: position i holds the number derived from the i-th
	 * comma-separated entry.
	 */
	private int moduleNum[] = null;
	private int fcPortNum[] = null;

	/**
	 * Maps a module number to every position in the module list that yields that number, since
	 * more than one entry can map to the same number.
	 */
	private Map<Integer, Set<Integer>> moduleToIndexMap = new HashMap<Integer, Set<Integer>>();

	@Attribute("local_fc_port")
	public void setFCComponentID(String componentID)
	{
		// An empty value clears the list; otherwise "a,b" becomes {"a","b"}, and each entry is
		// converted with StorageUtil.getComponentID(entry, 4) into fcPortNum at the same position.
		this.FCComponentID = Util.isEmpty(componentID) ? null : componentID.split(",");
		if (!Util.isEmpty(this.FCComponentID))
		{
			fcPortNum = new int[this.FCComponentID.length];
			for( int i = 0; i < this.FCComponentID.length; i++ )
			{
				fcPortNum[i] = StorageUtil.getComponentID(this.FCComponentID[i], 4);
			}
		}
	}

	@Attribute("local_iscsi_port")
	public void setLocalIPPort(String ipPort)
	{
		localIPPort = Util.isEmpty(ipPort) ? null : ipPort.split(",");
	}

	/**
	 * Returns null when no module entry has this number, and an empty set when no local iSCSI list
	 * was given. A position past the end of the iSCSI list is skipped, so with positions {0,2} and
	 * a two-entry list only entry 0 is returned.
	 */
	public Collection<String> getLocalIPPort(int moduleNumber)
	{
		Set<Integer> indexes = moduleToIndexMap.get(moduleNumber);
		if (Util.isEmpty(indexes))
		{
			return null;
		}

		Set<String> localIpPorts = new HashSet<String>(indexes.size());
		if (localIPPort != null)
		{
			for (Integer index: indexes)
			{
				if (index < localIPPort.length)
					localIpPorts.add(localIPPort[index]);
			}
		}
		return localIpPorts;
	}

	/**
	 * Returns null when the module number is unknown or no FC port numbers were parsed; positions
	 * beyond fcPortNum are skipped.
	 */
	public Collection<Integer> getFcPortNum(int moduleNumber)
	{
		Set<Integer> indexes = moduleToIndexMap.get(moduleNumber);
		if (Util.isEmpty(indexes) || Util.isEmpty(fcPortNum))
		{
			return null;
		}
		Set<Integer> fcPortNumbers = new HashSet<Integer>(indexes.size());

		for (Integer index: indexes)
		{
			if (index < fcPortNum.length)
				fcPortNumbers.add(fcPortNum[index]);
		}
		return fcPortNumbers;
	}

	/**
	 * Returns the module string at whichever matching position the set's iterator yields first.
	 */
	public String getModule(int moduleNumber)
	{
		Set<Integer> indexes = moduleToIndexMap.get(moduleNumber);
		return Util.isEmpty(indexes) ? null : module[indexes.iterator().next()];
	}

	/**
	 * Returns 0 when no module entry has this number.
	 */
	public int getModuleNum(int moduleNumber)
	{
		Set<Integer> indexes = moduleToIndexMap.get(moduleNumber);
		return Util.isEmpty(indexes) ? 0: moduleNum[indexes.iterator().next()];
	}

	@Attribute("module")
	public void setModule(String moduleStr)
	{
		// Each entry i is converted with getComponentID(entry, 3), and i is added to that number's
		// position set, creating the set on first use.
		module = Util.isEmpty(moduleStr) ? null : moduleStr.split(",");
		if (!Util.isEmpty(module))
		{
			moduleNum = new int[module.length];

			for( int i = 0; i < module.length; i++ )
			{
				moduleNum[i] = StorageUtil.getComponentID(module[i], 3);
				Set<Integer> set = moduleToIndexMap.get(moduleNum[i]);
				if (set == null)
				{
					set = new HashSet<Integer>();
					moduleToIndexMap.put(moduleNum[i], set);
				}
				set.add(i);
			}
		}
	}

}
