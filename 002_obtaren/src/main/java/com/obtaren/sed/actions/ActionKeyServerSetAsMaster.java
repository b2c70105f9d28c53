/*
 * Promotes the single selected key server to master through SEDUtils.keyServerSetAsMaster.
 * isEnabled chains the base checks, a selected row, exactly one row, and a check that the
 * selection is not already master. Only security admins or XIV users are permitted.
 */
package com.obtaren.sed.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.KeyServer;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.sed.SEDUtils;
import com.obtaren.stage.action.XIVListsDialogXModelAction;

import java.awt.Image;
import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class ActionKeyServerSetAsMaster  extends XIVListsDialogXModelAction {
	
	private static final long	serialVersionUID	= 12L;
	private static final String	DISPLAY_NAME	 = ActionConstants.SED_KS_SET_AS_MASTER;
	private static final Logger	log					= Logger.getLogger(ActionKeyServerSetAsMaster.class);

	
	
	public ActionKeyServerSetAsMaster(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionKeyServerSetAsMaster.class.getCanonicalName());
	}
	
	
	@Override
	public Image[] getIcons() {
		return XIVImages.barIconDelete;
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		KeyServer keyServer = (KeyServer)getElement().getSelectedObjet();
		// SEDUtils receives the list dialog as well, so it has a component to work from when it
		// applies the change.
		SEDUtils.keyServerSetAsMaster(keyServer, getElement());
	}
	
	
	@Override
	public boolean isEnabled() {
		// The checks short-circuit, so isCurrenSelectedKeyServerCanBeMaster reads the selection
		// only after exactly one row is known to be selected.
		return super.isEnabled() && isRowsSelected() && isOneRowSelected() && isCurrenSelectedKeyServerCanBeMaster();
	}
	
	@Override
	public boolean isPermanent() {
		return true;
	}
	
	/**
	 * Returns false with NO_ITEM_SELECTED when nothing is selected and with
	 * SED_KEY_SERVER_IS_ALREADY_MASTER when the row is already master, so the disabled item can
	 * say why. Otherwise it returns true.
	 */
	private boolean isCurrenSelectedKeyServerCanBeMaster() {
		KeyServer keyServer = (KeyServer)getElement().getSelectedObjet();
		if (keyServer == null) {
			setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
			return false;
		}
		if (keyServer.isMaster()) {
			setReasonId(ActionReasons.ReasonIDs.SED_KEY_SERVER_IS_ALREADY_MASTER);
			return false;
		}
		
		return true;
	}


	@Override
	protected boolean isPermittedForCurrentUser() {
		return (isSecurityAdmin() || isXIVUser());
	}
}
