/*
 * Disconnects the selected system from its support center by sending a single
 * support_center_disconnect command. On success it shows a success message, and the list dialog's
 * table is refreshed afterwards. Like the connect action, it extends the general list action and
 * checks the tech or storage-admin role directly. It is enabled only while a status object exists
 * and its first entry reports a state other than "no connection" or "shutdown".
 */
package com.obtaren.dialogs.supportCenter.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.SupportCenterStatus;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVListsDialogXModelAction;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * The Class ActionSupportCenterDisconnect.
 */
public class ActionSupportCenterDisconnect extends XIVListsDialogXModelAction {

	private static final Logger log = Logger
			.getLogger(ActionSupportCenterDisconnect.class);

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 12L;

	/** The Constant DISPLAY_NAME. */
	private static final String DISPLAY_NAME = BundleManager.getInstance()
			.getMessage(Resource.actions, "DISCONNECT_SUPPORT_CENTER");

	/**
	 * Instantiates a new action support center disconnect.
	 * 
	 * @param element
	 *            the element
	 */
	public ActionSupportCenterDisconnect(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element,
				ActionSupportCenterDisconnect.class.getCanonicalName());
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconSCDisconnect;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		disconnectFromSupportCenter();
		getElement().getChangesAndRefreshTable();
	}

	/**
	 * Disconnect from support center.
	 */
	private void disconnectFromSupportCenter() {
		log.debug("Going to disconnect from the support center");
		String fullCommand = "support_center_disconnect ";

		// The success message is shown only when runSetCommand returns true. The OPERATION_FAILED
		// key and the failed title are handed to it for the failure case.
		if (StorageFunctions.runSetCommand(getSystemFromSelectedObject(),
				getElement(), "support_center_disconnect ", fullCommand,
				"OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null)) {
			MessageDialogs.showMessage(Constants.COMMAND_SUCCEED, DISPLAY_NAME,
					2, true);
		}

	}

	/**
	 * Checks if is connected.
	 * 
	 * @return true, if is connected
	 */
	private boolean isConnected() {
		Collection<XIVAbstractObject> allSupportCenterStatus = ObjectsManager
				.getInstance().getObjectsByType(
						getSystemFromSelectedObject(),
						ObjectsManager.ObjectType.SUPPORT_CENTER_STATUS);
		// Starts as connected and is cleared only by an absent status or an explicit "no
		// connection" or "shutdown" state.
		boolean isConnected = true;
		if (allSupportCenterStatus.isEmpty()) {
			isConnected = false;
		} else {
			SupportCenterStatus supportCenterStatus = (SupportCenterStatus) (allSupportCenterStatus
					.iterator().next());
			String scState = supportCenterStatus.getState();
			// A null or empty state leaves isConnected true, and so does "connecting". While
			// connecting, this action stays enabled whereas the connect action is disabled.
			if (scState != null && !scState.isEmpty()) {
				if (scState.equals("no connection") || scState.equals("shutdown")) {
					isConnected = false;
				}
			}
		}
		if (isConnected) {
			return true;
		}

		// Reached only when not connected; the reason tells the user why the action is disabled.
		setReasonId(ActionReasons.ReasonIDs.SUPPORT_CENTER_NOT_CONNECTED);
		return false;
	}

	@Override
	public boolean isEnabled() {
		// The status lookup runs only after both the base check and the role check pass.
		return super.isEnabled() &&
				(isTech() || isStorageAdmin()) &&
				isConnected();
	}

}
