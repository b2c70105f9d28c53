package com.obtaren.statistics.objects;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;

/**
 * Statistics Domain
 */
public class StatisticsDomain implements StatisticsObject
{
	private XIVComboBox _jComboDomain 			= null; 	// domain names combo box
	private String[]    _selectedDomains 		= null;		// selected domains
  
	/**
	 * constructor
	 */
	public StatisticsDomain()
	{
		_jComboDomain = new XIVComboBox(null);
		resetObject();
	}
	
	/**
	 * get domain name combo box
	 * 
	 * @return XIVComboBox
	 */
	public XIVComboBox getJComboDomain() 
	{
		return _jComboDomain;
	}

	/**
	 * refresh combo list
	 */
	@Override
	public void refreshComboList()
	{
		
	}
	
	/**
	 * reset to default object
	 */
	@Override
	public void resetObject()
	{
		// Default is a single entry from Constants.ST_ALL. getObjectName needs at least one
		// element.
		_selectedDomains 	= new String[1];
		_selectedDomains[0] = Constants.ST_ALL[12];
	}

	/**
	 * get object name
	 * 
	 * @return String
	 */
	@Override
	public String getObjectName()
	{
		// Only the first entry is returned. An empty array throws here.
		return _selectedDomains[0];
	}

	/**
	 * set selected object
	 * 
	 * @param selectedObjects
	 */
	@Override
	public void setSelectedObjects(String[] selectedObjects)
	{
		// The caller's array is kept as is, not copied, so later changes to it show here.
		_selectedDomains = selectedObjects;
	}

	/**
	 * get objects names
	 * 
	 * @return String[]
	 */
	@Override
	public String[] getObjectsNames()
	{
		// Returns the internal array itself.
		return _selectedDomains;
	}
	
	/**
	 * select item in combo box
	 * @param item
	 */
	@Override
	public void selectItem(String item)
	{
		_jComboDomain.selectItem(item);
	}
}
