package com.obtaren.ipInterface;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.IpAccessGroup;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

/**
 * Remove host address from the Ip access group.<br>
 */
public class XIVActionIpAccessGroupRemoveAddress extends XIVListsDialogXModelAction {

	private static final String IP_ACCESS_GROUP_REMOVE_ADDRESS = "ip_access_group_remove_address ";
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.DISALLOW_ADDRESS;

	private static final Logger log = Logger.getLogger(XIVActionIpAccessGroupRemoveAddress.class);

	/**
	 * Constructor.
	 * 
	 * @param element the element for which the action will be exist
	 */
	public XIVActionIpAccessGroupRemoveAddress(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, XIVActionIpAccessGroupRemoveAddress.class.getCanonicalName());
		this.setAllowedForSecAdmin(true);
	}

	/**
	 * This method will be called after selecting a relevant action from the context menu
	 * @param e
	 */
	@Override
	public void doActionPerformed(ActionEvent e) {

		removeAddress();
		this.getElement().getChangesAndRefreshTable();
	}

	/**
	 * Remove the Host address from the Ip access group.<br>
	 * The address is selected from a list of current addresses allowed in this Ip access group<br>
	 */
	private void removeAddress() {

		// Relies on exactly one selected row, as isEnabled requires.
		IpAccessGroup group = (IpAccessGroup)this.getElement().getSelectedObjet();

		String selectedName = group.getName();
		String addressToRemove = this.getAddressToRemove(group);
		String fullCommand;

		if (!Util.isEmpty(addressToRemove)) {

			// only the part before the '/' is passed as address
			fullCommand = IP_ACCESS_GROUP_REMOVE_ADDRESS + 
						" access_group=" + StorageUtil.addQuoteToName(selectedName) + " " + 
						" address=" + addressToRemove.split("/")[0];

			// The result is not checked here. doActionPerformed refreshes the table whether or not
			// this succeeded.
			StorageFunctions.runSetCommand(group.getOwnerSystemState(), this.getElement(), IP_ACCESS_GROUP_REMOVE_ADDRESS, fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null);
		}
	}

	/**
	 * This method will display list of allowed addresses in the currects Ip access group.<br> 
	 * and the Host address that selectes will be returned for removing.<br> 
	 */
	protected String getAddressToRemove(IpAccessGroup group) {

		// The dialog lists the addresses as the group returns them, so the chosen string may still
		// carry the '/' suffix that removeAddress strips.
		String[] addresses = group.getAddresses();

		XIVDialogParm parm = new XIVDialogParm();
		parm.setList(addresses);
		XIVDialog poolDialog = new XIVDialog(ActionConstants.DISALLOW_ADDRESS, 
				BundleManager.getInstance().getMessage(Resource.actions, "SELECT_ADDRESS"),
				2, 5, parm);
		poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The portal's modal flag is raised only while the dialog is shown, and it is cleared once
		// setVisible returns.
		XIVPortal.setModalDialogIsOpened(true);
		poolDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);

		// Read after the dialog closes. It holds the chosen address, or nothing if none was
		// picked.
		return parm.getReturnString();
	}

	/**
	 * This method will enable the action only if the 
	 * context menu provided a current selected Ip access group
	 * that has at least one address
	 */
	@Override
	public boolean isEnabled() {

		// isOneRowSelected is evaluated first, so the iterator().next() in isAnyAddressExist is
		// reached only when a row is selected.
		return super.isEnabled() && isOneRowSelected() && isAnyAddressExist();
	}

	/**
	 * Sets the tooltip reason when the group has no addresses, so the disabled action shows why.
	 */
	private boolean isAnyAddressExist() {

		Object selectedGroup = this.getElement().getSelectedObjects().iterator().next();
		IpAccessGroup group = (IpAccessGroup)selectedGroup;

		// if list empty return false
		if (group.getAddressesAsCommaSepareated().isEmpty()) {
			this.setReasonId(ActionReasons.ReasonIDs.ACCESS_GROUP_NO_ADDRESS);
			return false;
		}

		return true;
	}

	@Override
	public boolean isPermanent() {

		return true;
	}

	/**
	 * This method will display the 'pencil' icon as canonical with the action name 
	 */
	@Override
	public Image[] getIcons() {

		return XIVImages.barIconEdit;
	}

}
