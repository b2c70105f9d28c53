package com.obtaren.statistics.objects;

import com.obtaren.common.Constants;

import org.apache.log4j.Logger;

/**
 * Statistics host iSCSI object
 */
public class StatisticsHostiSCSI implements StatisticsObject
{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(StatisticsHostiSCSI.class);

	private String[] _selectedPorts = null;
	
	/**
	 * constructor
	 */
	public StatisticsHostiSCSI()
	{
		resetObject();
	}
	
	/**
	 * reset to default
	 */
	@Override
	public void resetObject()
	{
		// Default is one entry from Constants.ST_ALL. getObjectName needs at least one element.
		_selectedPorts 		= new String[1];
		_selectedPorts[0]   = Constants.ST_ALL[7];
	}

	/**
	 * get object name
	 * 
	 * @return String
	 */
	@Override
	public String getObjectName()
	{
		// Logged at debug on every call. An empty array throws before anything is logged.
		log.debug( "Return host iscsi port: " + _selectedPorts[0] );
		return _selectedPorts[0];
	}

	/**
	 * set selected object
	 * 
	 * @param selectedObjects
	 */
	@Override
	public void setSelectedObjects(String[] selectedObjects)
	{
		// Stored without copying; later edits to the caller's array show here.
		this._selectedPorts = selectedObjects;
	}

	/**
	 * get objects names
	 * 
	 * @return String[]
	 */
	@Override
	public String[] getObjectsNames()
	{
		return _selectedPorts;
	}

	/**
	 * refresh combo list
	 */
	@Override
	public void refreshComboList()
	{
		
	}
	
	/**
	 * select item in combo box
	 * @param item
	 */
	@Override
	public void selectItem(String item)
	{

	}
}
