package com.obtaren.ipInterface;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.IpAccessGroup;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.ipAccessGroup.IpAccessGroupAddAddress;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

/**
 * Add a host address to the Ip access group.<br>
 */
public class XIVActionIpAccessGroupAddAddress extends XIVListsDialogXModelAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.ALLOW_ADDRESS;

	private static final Logger log = Logger.getLogger(XIVActionIpAccessGroupAddAddress.class);

	/**
	 * Constructor.
	 * 
	 * @param element the element for which the action will be exist
	 */
	public XIVActionIpAccessGroupAddAddress(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, XIVActionIpAccessGroupAddAddress.class.getCanonicalName());
		this.setAllowedForSecAdmin(true);
	}

	/**
	 * This method will be called after selecting a relevant action from the context menu
	 * @param e
	 */
	@Override
	public void doActionPerformed(ActionEvent e) {

		addAddress();
		this.getElement().getChangesAndRefreshTable();
	}

	/**
	 * Opens the add address dialog for the selected Ip access group.<br>
	 * The dialog sends the command and closes itself on success.<br>
	 */
	private void addAddress() {

		// Relies on exactly one selected row, as isEnabled requires.
		IpAccessGroup group = (IpAccessGroup)this.getElement().getSelectedObjet();
		log.debug("Going to add an address to Ip access group " + group.getName());

		IpAccessGroupAddAddress addAddressDialog = new IpAccessGroupAddAddress(group);
		addAddressDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		addAddressDialog.setVisible(true);
	}

	/**
	 * This method will enable the action only if the 
	 * context menu provided a current selected Ip access group
	 * that has room for one more address
	 */
	@Override
	public boolean isEnabled() {

		// isOneRowSelected is evaluated first, so the selected group is read only when a row is
		// selected.
		return super.isEnabled() && isOneRowSelected() && isRoomForAddress();
	}

	/**
	 * Sets the tooltip reason when the group already holds the most addresses the system allows.
	 */
	private boolean isRoomForAddress() {

		IpAccessGroup group = (IpAccessGroup)this.getElement().getSelectedObjet();
		int maxAddresses = XIVState.getSystemDefs(group.getOwnerSystemState()).getMaxIpAccessGroupsAddresses();

		// The group keeps a fixed number of address slots; only the filled ones count.
		int addresses = 0;
		for (String address : group.getAddresses()) {
			if (!Util.isEmpty(address)) {
				addresses++;
			}
		}

		if (addresses >= maxAddresses) {
			this.setReasonId(ActionReasons.ReasonIDs.MAX_ADDRESSES_DEFINED);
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
