package com.obtaren.statistics.objects;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;

import org.apache.log4j.Logger;

/**
 * Statistics Module
 */
public class StatisticsModule implements StatisticsObject
{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(StatisticsModule.class);

	private XIVComboBox _jComboInterface 		= null;		// modules combo box
	private String[] 	_selectedModules 		= null;		// selected modules
  
	/**
	 * constructor
	 */
	public StatisticsModule()
	{
		_jComboInterface = new XIVComboBox(null);
		resetObject();
	}
	
	/**
	 * get module name combo box
	 * 
	 * @return XIVComboBox
	 */
	public XIVComboBox getJComboModule() 
	{
		return _jComboInterface;
	}

	/**
	 * refresh combo list
	 */
	@Override
	public void refreshComboList()
	{
		// Read before clearing, since removeAllItems drops the selection.
		Object selectedInterface = _jComboInterface.getSelectedItem();
		_jComboInterface.removeAllItems();

		// The Constants.ST_ALL[0] entry always comes first, the same value resetObject uses,
		// followed by the current interfaces.
		String[] allGoodInterfaces = StorageFunctions.getInterfaces();
		// Every entry is added together with the earlier selection, so that choice can be selected
		// again once its entry is back.
		_jComboInterface.addAndSelect(Constants.ST_ALL[0], selectedInterface);
		for (int i=0;i<allGoodInterfaces.length;i++)
		{
			_jComboInterface.addAndSelect(allGoodInterfaces[i], selectedInterface);
		}
	}
	
	/**
	 * reset object to default value
	 */
	@Override
	public void resetObject()
	{
		// Default is the same first combo entry. getObjectName needs at least one element.
		_selectedModules 	= new String[1];
		_selectedModules[0] = Constants.ST_ALL[0];
	}

	/**
	 * get object name
	 * 
	 * @return String
	 */
	@Override
	public String getObjectName()
	{
		// Only the first selected module is returned. An empty array throws here.
		return _selectedModules[0];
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
		_selectedModules = selectedObjects;
	}

	/**
	 * get objects names
	 * 
	 * @return String[]
	 */
	@Override
	public String[] getObjectsNames()
	{
		return _selectedModules;
	}
	
	/**
	 * select item
	 * 
	 * @param item
	 */
	@Override
	public void selectItem(String item)
	{
		_jComboInterface.selectItem(item);
	}
}
