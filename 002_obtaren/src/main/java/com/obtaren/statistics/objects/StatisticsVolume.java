/*
 * Keeps the chosen volume names, along with a combo box listing the volumes of the system the
 * statistics frame shows. The selected names start as one element, the ST_ALL entry at index 1,
 * and resetObject restores them without touching the combo. selectItem changes only the combo, and
 * getObjectName returns only the first selected name.
 */
package com.obtaren.statistics.objects;

import com.obtaren.XIVDesktop;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.Collection;

import org.apache.log4j.Logger;

public class StatisticsVolume  implements StatisticsObject
{
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(StatisticsVolume.class);
	private XIVComboBox jComboVolume = null;
	private String[]	selectedVolumes = null;
	
	public StatisticsVolume()
	{
		jComboVolume = new XIVComboBox( null );
		resetObject();
	}

	public XIVComboBox getJComboVolume() {
		return jComboVolume;
	}
	
	@Override
	public void refreshComboList()
	{
		// The current choice is read before clearing and passed to each addAndSelect call. The
		// ST_ALL entry is added first, then each volume name in the order the collection returns
		// them.
		Object selectedVolume = jComboVolume.getSelectedItem();
		jComboVolume.removeAllItems();
		jComboVolume.addAndSelect(Constants.ST_ALL[1], selectedVolume);
		SystemState system =  XIVDesktop.getInstance().getStatisticsFrame().getSystem();
		Collection<XIVAbstractObject>  allVolumes = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.VOLUME);
		
		for(XIVAbstractObject obj : allVolumes)
			jComboVolume.addAndSelect(((Volume) obj).getName(),selectedVolume);
	}
	
	@Override
	public void resetObject()
	{ 
		selectedVolumes = new String[1];
		selectedVolumes[0]= Constants.ST_ALL[1] ;
	}
	
	@Override
	public String getObjectName()
	{
		return selectedVolumes[0];
	}
	
	@Override
	public void setSelectedObjects(String[] selectedObjects)
	{
		this.selectedVolumes = selectedObjects;
	}
	
	@Override
	public String[] getObjectsNames()
	{
		return selectedVolumes;
	}
	

	@Override
	public void selectItem(String item)
	{
		jComboVolume.selectItem(item);
	}
}
