/*
 * Connects the selected system to a support center by opening a ConnectSupportCenter dialog for
 * that system and then refreshing the list dialog's table. It extends the general list action
 * rather than AbstractActionSupportCenter. Its enable rule therefore checks the tech or
 * storage-admin role directly, without the support-center permission feature test. Enabling also
 * needs at least one support center defined on the system and a current status that is neither
 * connecting nor connected.
 */
package com.obtaren.dialogs.supportCenter.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.SupportCenterStatus;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.dialogs.supportCenter.ConnectSupportCenter;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVListsDialogXModelAction;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;

/**
 * The Class ActionSupportCenterConnect.
 */
public class ActionSupportCenterConnect extends XIVListsDialogXModelAction {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 12L;

	/** The Constant DISPLAY_NAME. */
	private static final String DISPLAY_NAME = BundleManager.getInstance()
			.getMessage(Resource.actions, "CONNECT_SUPPORT_CENTER");

	/**
	 * Instantiates a new action support center connect.
	 * 
	 * @param element
	 *            the element
	 */
	public ActionSupportCenterConnect(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionSupportCenterConnect.class
				.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		connectToSupportCenter();
		getElement().getChangesAndRefreshTable();
	}

	/**
	 * Connect to support center.
	 */
	private void connectToSupportCenter() {
		ConnectSupportCenter connectSupportCenter = new ConnectSupportCenter(
				getSystemFromSelectedObject());
		connectSupportCenter.setVisible(true);
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconSCConnect;
	}

	/**
	 * Checks if is support center exist.
	 * 
	 * @return true, if is support center exist
	 */
	private boolean isSupportCenterExist() {
		// A total of zero disables the action with the no-centers reason; any positive total
		// passes.
		if (getSystemFromSelectedObject().getSupportCentersTotal() > 0) {
			return true;
		} else {
			setReasonId(ActionReasons.ReasonIDs.NO_SUPPORT_CENTERS_DEFINED);
			return false;
		}
	}

	/**
	 * Checks if the support center is neither connecting nor connected.
	 * 
	 * @return true, if successful
	 */
	private boolean isNotConnecting() {
		Collection<XIVAbstractObject> allSupportCenterStatus = ObjectsManager
				.getInstance().getObjectsByType(
						getSystemFromSelectedObject(),
						ObjectsManager.ObjectType.SUPPORT_CENTER_STATUS);
		// Having no status object at all counts as not connected, so connecting is allowed.
		if (allSupportCenterStatus.isEmpty()) {
			return true;
		}
		// Only the first status object the collection yields is read; any others are ignored.
		SupportCenterStatus supportCenterStatus = (SupportCenterStatus) (allSupportCenterStatus
				.iterator().next());
		String scState = supportCenterStatus.getState();
		// A null or empty state falls through to true. Otherwise "connecting" blocks with its own
		// reason, "no connection" and "shutdown" allow connecting, and any other state string is
		// taken as connected.
		if (scState != null && !scState.isEmpty()) {
			if (scState.equals("connecting")) {
				setReasonId(ActionReasons.ReasonIDs.SUPPORT_CENTER_CONNECTING);
				return false;
			} else if (!scState.equals("no connection")
					&& !scState.equals("shutdown")) {
				setReasonId(ActionReasons.ReasonIDs.SUPPORT_CENTER_CONNECTED);
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isEnabled() {
		// The checks run left to right and stop at the first failure, so the reason shown is the
		// one set by the first check that fails.
		return super.isEnabled() &&
				(isTech() || isStorageAdmin()) &&
				isSupportCenterExist()
				&& isNotConnecting();
	}

}
