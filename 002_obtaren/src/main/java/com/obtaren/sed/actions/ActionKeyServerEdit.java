/*
 * Edits the single selected key server by passing it and the owning list dialog to
 * SEDUtils.editKeyServer. The action is enabled only when exactly one row is selected and the user
 * is a security admin or XIV user.
 */
package com.obtaren.sed.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.KeyServer;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.sed.SEDUtils;
import com.obtaren.stage.action.XIVListsDialogXModelAction;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionKeyServerEdit  extends XIVListsDialogXModelAction {
	private static final long	serialVersionUID	= 12L;
	private static final String	DISPLAY_NAME	 = ActionConstants.EDIT;
	
	

	public ActionKeyServerEdit(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionKeyServerEdit.class.getCanonicalName());
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		// The cast relies on isEnabled having required exactly one selected row, so the selected
		// object is a KeyServer when the enabled action runs.
		KeyServer keyServer = (KeyServer)getElement().getSelectedObjet();
		SEDUtils.editKeyServer(keyServer, getElement());
	}
	
	@Override
	public boolean isEnabled() {
		// isRowsSelected and isOneRowSelected are both checked, and the first one that fails ends
		// the chain.
		return super.isEnabled() && isRowsSelected() && isOneRowSelected();
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconEdit;
	}

	@Override
	public boolean isPermanent() {
		return true;
	}

	@Override
	protected boolean isPermittedForCurrentUser() {
		return (isSecurityAdmin() || isXIVUser());
	}
}
