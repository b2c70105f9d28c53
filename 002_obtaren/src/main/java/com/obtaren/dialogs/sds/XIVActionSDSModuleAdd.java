/*
 * Adds a node row through the CreateSDSModule dialog, prefilled from a template row, and passes it
 * the modules-used data. It stays enabled until the count of new modules reaches a cap, and the
 * cap and its reason depend on isAddingNodes. isEnabled here replaces the parent's check, so
 * having existing nodes selected does not disable adding.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionSDSModuleAdd extends XIVActionSDSModule
{
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.ADD;
	
	public XIVActionSDSModuleAdd(SDSModuleConfigTable element)
	{
		super(DISPLAY_NAME, element, XIVActionSDSModuleAdd.class.getCanonicalName());
	}
	
	@Override
	public void doActionPerformed(ActionEvent e)
	{
	    // The template is the last selected row, or with no selection the last of
	    // getSortedModules; with three sorted modules and none selected, the third seeds the
	    // dialog.
	    List<?> modulesToInitBy = getElement().getSelectedObjects();
	    if (modulesToInitBy.isEmpty())
	        modulesToInitBy = getElement().getSortedModules();
	    
	    SDSModuleData dataForInit = null;
	    // With an empty table, dataForInit stays null and the dialog receives no template.
	    if (!modulesToInitBy.isEmpty())
	        dataForInit = (SDSModuleData)modulesToInitBy.get(modulesToInitBy.size() - 1);
	    
		CreateSDSModule createModule = new CreateSDSModule(CreateSDSModule.DialogMode.CREATE, dataForInit, getElement().getModulesUsedData());
		createModule.setVisible(true);
		// The dialog's module data is added unconditionally once setVisible returns.
		getElement().addModuleData(createModule.getModuleData());
	}
	
	@Override
	public boolean isEnabled()
	{
		int modulesCount = getElement().getNewModulesCount();
		
		int maxModuleCount = getElement().isAddingNodes() ? DeploySDSModuleTabPanel.MAX_MODULE_ADDING_COUNT :
																DeploySDSModuleTabPanel.MAX_MODULE_COUNT;
		
		// With a cap of N the action turns off once N new modules exist, and the reason text
		// carries N.
		if (modulesCount >= maxModuleCount) {
			setReasonId(getElement().isAddingNodes() ? ActionReasons.ReasonIDs.DEPLOY_SDS_MAX_ADD_NODES :
													    ActionReasons.ReasonIDs.DEPLOY_SDS_MAX_NODES, Integer.toString(maxModuleCount));
			return false;
		}
		
		return true;
	}

	@Override
	public Image[] getIcons()
	{
	    return XIVImages.barIconAdd;
	}

}
