package com.obtaren.ipInterface;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.IpAccessGroup;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

/**
 * Remove Ip access group from the Ip interface.<br>
 */
public class XIVActionIpAccessGroupRemoveFromIpInterface extends XIVListsDialogXModelAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.DETACH_FROM_IP_INTERFACE;

	private static final Logger log = Logger.getLogger(XIVActionIpAccessGroupRemoveFromIpInterface.class);

	/**
	 * Constructor.
	 * 
	 * @param element the element for which the action will be exist
	 */
	public XIVActionIpAccessGroupRemoveFromIpInterface(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, XIVActionIpAccessGroupAddToIpInterface.class.getCanonicalName());
	}

	@Override
	public boolean isEnabled() {

		// isOneRowSelected comes first, so getSelectedObjet is reached only when exactly one row
		// is selected.
		return super.isEnabled() && isOneRowSelected() && isUsedByIpInterface();
	}

	/**
	 * Returns false, and sets a tooltip reason, when no IP interface uses the selected group.
	 */
	private boolean isUsedByIpInterface() {

		IpAccessGroup group = (IpAccessGroup)this.getElement().getSelectedObjet();
		if (group.getIpInterfacesAsCommaSepareated().isEmpty()) {
			this.setReasonId(ActionReasons.ReasonIDs.ACCESS_GROUP_NOT_USED_BY_IP_INTERFACE);
			return false;
		}

		return true;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {

		removeFromIpInterface();
		this.getElement().getChangesAndRefreshTable();
	}

	/**
	 * Remove the Ip access group from the Ip interface<br>
	 * The Ip interface is selected from a list of current ip interfaces belongs 
	 * into Ip access group<br>
	 */
	private void removeFromIpInterface() {
		IpAccessGroup group = (IpAccessGroup)this.getElement().getSelectedObjet();

		String ipInterface = getIpInterfaceToRemoveAccessGroup(group);
		String fullCommand;

		// Nothing is sent if the dialog returns no interface.
		if (!Util.isEmpty(ipInterface)) {

			// Detaches by setting the interface's access group to none. The access group itself is
			// left in place.
			fullCommand = "ipinterface_update ipinterface=" + ipInterface;
			fullCommand += " access_group=none";

			// Passes null as the command name, where the other actions pass the command prefix.
			StorageFunctions.runSetCommand(group.getOwnerSystemState(), this.getElement(), null, fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null);
		}

	}

	/**
	 * This method will display list of an belonged Ip interfaces in the currect Ip access group.<br> 
	 * and the Ip interface that selected will be returned for removing its Ip access group association.<br> 
	 */
	protected String getIpInterfaceToRemoveAccessGroup(IpAccessGroup group) {

		// Offers only the interfaces recorded as using this group.
		String[] ipInterfaces = group.getIpInterfacesAsArray();

		XIVDialogParm parm = new XIVDialogParm();
		parm.setList(ipInterfaces);
		XIVDialog poolDialog = new XIVDialog( DISPLAY_NAME, 
				BundleManager.getInstance().getMessage(Resource.actions, "SELECT_IP_INTERFACE"),
				2, 5, parm);
		poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The modal flag brackets the time the dialog is visible.
		XIVPortal.setModalDialogIsOpened(true);
		poolDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);

		// Holds the chosen interface name, or nothing if the dialog was closed without a choice.
		return parm.getReturnString();
	}

	@Override
	public boolean isPermanent() {

		return true;
	}
}
