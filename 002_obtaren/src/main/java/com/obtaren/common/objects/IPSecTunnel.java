package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/** IPsec connection tunnels*/
public class IPSecTunnel extends XIVAbstractObject
{
	/** Serial version ID */
	private static final long serialVersionUID = 1L;

	/** Connection name */
	private String connectionName;
	/** Connection type */
	private String connectionType;
	/** Status */
	private String status;
	/** Ip interface name for the connection */
	private String ipInterface;
	/** Ip addess of the interface (Left) */
	private String leftIp;
	/** Ip addess of remote site (Right) */
	private String rightIp;
	/** Module */
	private String module;

	/** 
	 * @return the connectionName
	 */
	public String getConnectionName()
	{
		return connectionName;
	}

	/** 
	 * Set the connection name.
	 * @param connectionName the connectionName to set
	 */
	@Attribute("name")
	public void setConnectionName(String connectionName)
	{
		this.connectionName = connectionName;
	}

	/** 
	 * @return the connectionType
	 */
	public String getConnectionType()
	{
		return connectionType;
	}

	/** 
	 * Set the connection type.
	 * @param connectionType the connectionType to set
	 */
	@Attribute( "type" )
	public void setConnectionType( String connectionType )
	{
		this.connectionType = connectionType;
	}

	/** 
	 * @return the status
	 */
	public String getStatus()
	{
		return status;
	}

	/** 
	 * Set connection status.
	 * @param status the status to set
	 */
	@Attribute("status")
	public void setStatus(String status)
	{
		this.status = status;
	}

	/** 
	 * @return the ipInterface
	 */
	public String getIpInterface()
	{
		return ipInterface;
	}

	/** 
	 * Set the IP interface.
	 * @param ipInterface the ipInterface to set
	 */
	@Attribute( "left" )
	public void setIpInterface( String ipInterface )
	{
		// Filled from the "left" attribute. The separate "left_ip" attribute fills leftIp.
		this.ipInterface = ipInterface;
	}

	/** 
	 * @return the leftIp
	 */
	public String getLeftIp()
	{
		return leftIp;
	}

	/** 
	 * Set the local IP.
	 * @param leftIp the leftIp to set
	 */
	@Attribute( "left_ip" )
	public void setLeftIp( String leftIp )
	{
		this.leftIp = leftIp;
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
	@Attribute( "right_ip" )
	public void setRightIp( String rightIp )
	{
		this.rightIp = rightIp;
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
	@Attribute( "module" )
	public void setModule( String module )
	{
		this.module = module;
	}

	/** {@inheritDoc} */
	@Override
	public String getUniqueId()
	{
		// Identity comes from the inherited index, not from the connection name.
		return getIndex();
	}
}
