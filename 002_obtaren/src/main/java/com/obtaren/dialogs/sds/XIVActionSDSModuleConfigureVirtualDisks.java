/*
 * Menu action that opens the virtual-disk configuration dialog for the one selected SDS module and
 * writes the dialog's disk data back into the module table. It is enabled only when the superclass
 * allows it, exactly one row is selected and the table reports virtual disks as enabled. When the
 * last condition fails, the disabled reason is recorded for the tooltip.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionSDSModuleConfigureVirtualDisks extends XIVActionSDSModule {

	private static final long serialVersionUID = 12l;
	private static final String DISPLAY_NAME = ActionConstants.DEPLOY_SDS_CONFIG_VIRTUAL_DISKS;

	public XIVActionSDSModuleConfigureVirtualDisks(SDSModuleConfigTable element) {
		super(DISPLAY_NAME, element, XIVActionSDSModuleConfigureVirtualDisks.class.getCanonicalName());
	}

	public void doActionPerformed(ActionEvent e) {
		// The cast and getModuleIndex rely on isEnabled having required exactly one selected row.
		SDSModuleData selectedNode = (SDSModuleData) getElement().getSelectedObjet();
		int nodeIndex = selectedNode.getModuleIndex();
		ConfigureSDSModuleVirtualDisks configureVirtualDisks = new ConfigureSDSModuleVirtualDisks(
				getElement().getDisksCount(), getElement().getSSDCount(),nodeIndex, selectedNode.getVirtualDisksData(), selectedNode.getModuleHostName(), 
				getElement().getModulesUsedData());
		configureVirtualDisks.setVisible(true);
		// Runs once setVisible returns. The index read before the dialog opened picks the table
		// row that receives getDisksData().
		getElement().updateModuleDisksData(nodeIndex, configureVirtualDisks.getDisksData());
	}

	public Image[] getIcons() {
		return XIVPreloadImages.barIconConfigure;
	}

	public boolean isEnabled() {
		return super.isEnabled() && isOneRowSelected() && isVirtualDisksEnabled();
	}
	
	private boolean isVirtualDisksEnabled() {
		if (getElement().isVirtualDisksEnabled()) {
			return true;
		}
		setReasonId(ActionReasons.ReasonIDs.DEPLOY_SDS_MODULE_VIRTUAL_DISKS_DISABLED);
		return false;
	}
}
