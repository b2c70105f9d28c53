/*
 * Action that shows the selected SDS module in the module dialog in READ_ONLY mode. Nothing is
 * written back to the table.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionSDSModuleProperties extends XIVActionSDSModule {

	private static final long serialVersionUID = 12l;
	private static final String DISPLAY_NAME = ActionConstants.PROPERTIES;

	public XIVActionSDSModuleProperties(SDSModuleConfigTable element) {
		super(DISPLAY_NAME, element, XIVActionSDSModuleProperties.class.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SDSModuleData selectedObjet = (SDSModuleData)getElement().getSelectedObjet();
		CreateSDSModule createModule = new CreateSDSModule(CreateSDSModule.DialogMode.READ_ONLY, selectedObjet, getElement().getModulesUsedData());
		createModule.setVisible(true);
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconProperties;
	}

	@Override
	public boolean isEnabled() {
		// Depends only on single-row selection. Unlike the edit action, it does not combine this
		// with super.isEnabled().
		return isOneRowSelected();
	}

}
