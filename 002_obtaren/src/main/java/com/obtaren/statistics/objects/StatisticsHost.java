package com.obtaren.statistics.objects;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;

import org.apache.log4j.Logger;

/**
 * Statistics Host object
 */
public class StatisticsHost implements StatisticsObject
{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(StatisticsHost.class);

	private XIVComboBox _jComboHost 			= null;		// host names combo box
	private String[] 	_selectedHosts 			= null;		// selected hosts 
	
	/**
	 * constructor
	 */
	public StatisticsHost()
	{
		_jComboHost = new XIVComboBox(null);
		resetObject();
	}

	/**
	 * get host name combo box
	 * 
	 * @return XIVComboBox
	 */
	public XIVComboBox getJComboHost() 
	{
		return _jComboHost;
	}

	/**
	 * refresh combo list
	 */
	@Override
	public void refreshComboList()
	{
		
	}
	
	/**
	 * reset object to default value
	 */
	@Override
	public void resetObject()
	{
		// Default is a single entry from Constants.ST_ALL. getObjectName needs at least one
		// element.
		_selectedHosts    = new String[1];
		_selectedHosts[0] = Constants.ST_ALL[2];
	}

	/**
	 * get object name
	 * 
	 * @return String
	 */
	@Override
	public String getObjectName()
	{
		// Only the first selected host is returned. An empty array throws; a null one fails too.
		return _selectedHosts[0];
	}

	/**
	 * set selected object
	 * 
	 * @param selectedObjects
	 */
	@Override
	public void setSelectedObjects(String[] selectedObjects)
	{
		// The caller's array is stored without a copy, so later changes to it are seen here.
		this._selectedHosts = selectedObjects;
	}

	/**
	 * get objects names
	 * 
	 * @return String[]
	 */
	@Override
	public String[] getObjectsNames()
	{
		// Returns the internal array, not a copy.
		return _selectedHosts;
	}
	
	/**
	 * select item
	 * @param item
	 */
	@Override
	public void selectItem(String item)
	{
		_jComboHost.selectItem(item);
	}
}
