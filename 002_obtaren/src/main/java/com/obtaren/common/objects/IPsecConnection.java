package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.MishmashMapResponse;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** IPsec connections */
public class IPsecConnection extends XIVLogicalObject
{
	/** Serial version ID */
	private static final long serialVersionUID = 1L;

	/** Connection name */
	private String ConnectionName;
	/** Interface Name */
	private String InterfaceName;
	/** IP addess of remote site */
	private String rightIp;
	/** Connection type */
	private String type;

	/** 
	 * @return the ConnectionName
	 */
	public String getConnectionName()
	{
		return ConnectionName;
	}

	/** 
	 * Set the connection name.
	 * @param connectionName the ConnectionName to set
	 */
	@Attribute("name")
	public void setConnectionName(String connectionName)
	{
		ConnectionName = connectionName;
	}

	/** 
	 * @return the InterfaceName
	 */
	public String getInterfaceName()
	{
		return InterfaceName;
	}

	/** 
	 * Set the interface name.
	 * @param interfaceName the InterfaceName to set
	 */
	@Attribute("left")
	public void setInterfaceName(String interfaceName)
	{
		InterfaceName = interfaceName;
	}

	/** 
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	/** 
	 * Set the connection type.
	 * @param type the type to set
	 */
	@Attribute("type")
	public void setType(String type)
	{
		this.type = type;
	}

	/** 
	 * @return the rightIp
	 */
	public String getRightIp()
	{
		return rightIp;
	}

	/** 
	 * Set the remote IP.
	 * @param rightIp the rightIp to set
	 */
	@Attribute("right_ip")
	public void setRightIp(String rightIp)
	{
		this.rightIp = rightIp;
	}

	/**
	 * Each call performs a fresh remote call; nothing is cached. Returns an empty list when the
	 * response has no "ipsec_tunnel" entry.
	 */
	public List<XIVAbstractObject> getTunnels()
	{
		List<XIVAbstractObject> tunnels = new LinkedList<XIVAbstractObject>();
		String command = "ipsec_list_tunnels ipsec_connection=" + ConnectionName;
		MishmashMapResponse response = MishmashManager.getInstance().performCall(getOwnerSystemState().getUniqueId(), command);
		IMsmsParameterValue msmsParameterValue = response.get("ipsec_tunnel");

		if( msmsParameterValue != null )
		{
			// Assumes the value is a collection of per-tunnel parameter maps. Any other shape
			// fails the cast when iterated.
			@SuppressWarnings("unchecked")
			Collection<Map<String, IMsmsParameterValue>> objsParamsList = (Collection<Map<String, IMsmsParameterValue>>) msmsParameterValue.getValue();
			for( Map<String, IMsmsParameterValue> objParams : objsParamsList )
			{
				IPSecTunnel tunnel = new IPSecTunnel();
				// The owner system id is set before the initializer fills attributes from
				// objParams.
				tunnel.setOwnerSystemId( getOwnerSystemId() );
				ObjectsManager.ObjectType.IPSEC_TUNNEL.getObjectInitializer().initObject(objParams, tunnel);
				tunnels.add(tunnel);
			}
		}

		return tunnels;
	}

	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		// Returns null while no name has been set.
		return getConnectionName();
	}
}
