/*
 * Action that opens the module dialog, editable, on the one selected SDS module, then pushes the
 * dialog's module data back into the table.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionSDSModuleEdit extends XIVActionSDSModule {

	private static final long serialVersionUID = 12l;
	private static final String DISPLAY_NAME = ActionConstants.EDIT;

	public XIVActionSDSModuleEdit(SDSModuleConfigTable element) {
		super(DISPLAY_NAME, element, XIVActionSDSModuleEdit.class.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SDSModuleData selectedObjet = (SDSModuleData)getElement().getSelectedObjet();
		CreateSDSModule createModule = new CreateSDSModule(selectedObjet, getElement().getModulesUsedData());
		createModule.setVisible(true);
		// Reads getModuleData once setVisible returns and replaces the table's entry for that
		// module with the dialog's result.
		getElement().updateModuleData(createModule.getModuleData());
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconEdit;
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isOneRowSelected();
	}

}
