/*
 * Opens ConfigureSDSModuleDisks for the selected node. The dialog is given the table's disk and
 * SSD counts, the node index, the node's current disk data, its host name and the modules-used
 * data. When setVisible returns, the dialog's disk data is written back to the table under that
 * node index.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVPreloadImages;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionSDSModuleConfigureDisks extends XIVActionSDSModule
{
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.DEPLOY_SDS_CONFIG_DISKS;
	
	public XIVActionSDSModuleConfigureDisks(SDSModuleConfigTable element)
	{
		super(DISPLAY_NAME, element, XIVActionSDSModuleConfigureDisks.class.getCanonicalName());
	}
	
	@Override
	public void doActionPerformed(ActionEvent e)
	{
		SDSModuleData selectedNode = (SDSModuleData)getElement().getSelectedObjet();
		
		// The index read here is the key for the update below, so the data goes back to this node
		// even if the selection changes meanwhile.
		int nodeIndex = selectedNode.getModuleIndex();
		
		ConfigureSDSModuleDisks configureVirtualDisks = new ConfigureSDSModuleDisks(getElement().getDisksCount(),
																			getElement().getSSDCount(), nodeIndex,
																			selectedNode.getDisksData(), selectedNode.getModuleHostName(),
																			getElement().getModulesUsedData());
		configureVirtualDisks.setVisible(true);
		
		getElement().updateModuleDisksData(nodeIndex, configureVirtualDisks.getDisksData());
	}

	@Override
	public Image[] getIcons()
	{
	    return XIVPreloadImages.barIconConfigure;
	}

	@Override
	public boolean isEnabled()
	{
		// Combined with the parent check, the action needs a single selected row that is a new
		// node, which the cast in doActionPerformed relies on.
		return super.isEnabled() && isOneRowSelected();
	}

}
