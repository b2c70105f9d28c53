/*
 * Deletes the key servers selected in a list dialog after the user confirms, calling
 * SEDUtils.deleteKeyServer once for each selected object. isEnabled requires the base checks, at
 * least one selected row and canDeleteMasterKeyServer, which blocks the action when a master key
 * server is selected unless the current system's encryption state is DISABLED. When it blocks, it
 * records a reason ID so the disabled state can be explained. Only security admins or XIV users
 * are permitted.
 */
package com.obtaren.sed.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.KeyServer;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.sed.SEDUtils;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.common.util.Util;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.List;

import org.apache.log4j.Logger;

public class ActionKeyServerDelete  extends XIVListsDialogXModelAction {
	
	private static final long	serialVersionUID	= 12L;
	private static final String	DISPLAY_NAME	 = ActionConstants.DELETE;
	private static final Logger	log					= Logger.getLogger(ActionKeyServerDelete.class);

	
	
	public ActionKeyServerDelete(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionKeyServerDelete.class.getCanonicalName());
	}
	
	
	@Override
	public Image[] getIcons() {
		return XIVImages.barIconDelete;
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		// The selection is read before the confirmation dialog, and declining the dialog returns
		// without changing anything.
		List<Object> keyServerObjects = getElement().getSelectedObjects();
		
		String message = XIVProperties.getInstance().getMessageProperty("ENCRYPT_KEYSERVER_DELETE");
		if (!MessageDialogs.confirmMessage(message, Constants.DELETE_KS_TITLE)) {
			return;
		}
		
		// The element is marked busy only when at least one object is selected, so an empty
		// selection does not leave a busy indicator waiting for a change that never comes.
		if (!Util.isEmpty(keyServerObjects)) {
			ViewUtils.setBusyTillNextChangeGuiThread(getElement());
		}
		
		// delete all selected
		for (Object objet : keyServerObjects) {
			// Every selected object is cast to KeyServer, so the list model must hold only
			// KeyServer rows or a ClassCastException is thrown.
			KeyServer keyServer = (KeyServer)objet;
			SEDUtils.deleteKeyServer(keyServer, getElement());
		}
	}
	
	
	@Override
	public boolean isEnabled() {
		// The checks short-circuit left to right, so canDeleteMasterKeyServer runs, and sets its
		// reason, only when the base check passes and rows are selected.
		return super.isEnabled() && isRowsSelected() && canDeleteMasterKeyServer();
	}
	
	
	private boolean canDeleteMasterKeyServer() {
		// check whether one of the selected key servers is a master
		List<Object> keyServerObjects = getElement().getSelectedObjects();
		boolean masterKeyServerSelected = false;
		for (Object objet : keyServerObjects) {
			KeyServer keyServer = (KeyServer)objet;
			if (keyServer.isMaster()) {
				masterKeyServerSelected = true;
				break;
			}
		}
		
		// we can support deletion of the master key server only when  encryption is disabled
		boolean canDelete = !masterKeyServerSelected || SystemState.EncryptionState.DISABLED.equals(XIVState.getCurrentSystem().getEncryptionState());
		if (!canDelete) {
			setReasonId(ActionReasons.ReasonIDs.SED_CANT_DELETE_MASTER_KEY_SERVER_CURRENT_STATE);
		}
		
		return canDelete;
		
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
