package com.obtaren.ipInterface;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.IpAccessGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Attach the Ip access group to an Ip interface.<br>
 */
public class XIVActionIpAccessGroupAddToIpInterface extends XIVListsDialogXModelAction {

	private static final String IPINTERFACE_UPDATE = "ipinterface_update ";
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.ATTACH_TO_IP_INTERFACE;

	private static final Logger log = Logger.getLogger(XIVActionIpAccessGroupAddToIpInterface.class);

	/**
	 * Constructor.
	 * 
	 * @param element the element for which the action will be exist
	 */
	public XIVActionIpAccessGroupAddToIpInterface(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, XIVActionIpAccessGroupAddToIpInterface.class.getCanonicalName());
	}

	/**
	 * Enabled for one selected group that has at least one address, the same condition the
	 * management interface dialog puts on the groups it offers.
	 */
	@Override
	public boolean isEnabled() {

		// isOneRowSelected comes first, so getSelectedObjet is reached only when exactly one row
		// is selected.
		return super.isEnabled() && isOneRowSelected() && isAnyAddressExist();
	}

	/**
	 * Returns false, and sets a tooltip reason, when the selected group has no addresses.
	 */
	private boolean isAnyAddressExist() {

		IpAccessGroup group = (IpAccessGroup)this.getElement().getSelectedObjet();
		if (!group.hasAddresses()) {
			this.setReasonId(ActionReasons.ReasonIDs.ACCESS_GROUP_NO_ADDRESS);
			return false;
		}

		return true;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {

		addToIpInterface();
		this.getElement().getChangesAndRefreshTable();
	}

	/**
	 * Attach the Ip access group to an Ip interface<br>
	 * The Ip interface is selected from the management and VPN interfaces of the group's system
	 * that do not use this group yet<br>
	 */
	private void addToIpInterface() {
		IpAccessGroup group = (IpAccessGroup)this.getElement().getSelectedObjet();

		String ipInterface = getIpInterfaceToAddAccessGroup(group);

		// Nothing is sent if the dialog returns no interface.
		if (!Util.isEmpty(ipInterface)) {

			log.debug("Going to attach Ip access group " + group.getName() + " to Ip interface " + ipInterface);
			// An interface has one access group, so this replaces the group it used before.
			String fullCommand = IPINTERFACE_UPDATE + "ipinterface=" + StorageUtil.addQuoteToName(ipInterface)
					+ " access_group=" + StorageUtil.addQuoteToName(group.getName());

			StorageFunctions.runSetCommand(group.getOwnerSystemState(), this.getElement(), IPINTERFACE_UPDATE, fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null);
		}
	}

	/**
	 * This method will display the list of Ip interfaces that can take the current Ip access group.<br> 
	 * and the Ip interface that selected will be returned for the association.<br> 
	 */
	protected String getIpInterfaceToAddAccessGroup(IpAccessGroup group) {

		// Access groups apply to the management and VPN interfaces only.
		List<String> ipInterfaces = new ArrayList<String>();
		for (XIVAbstractObject object : ObjectsManager.getInstance().getObjectsByType(group.getOwnerSystemState(), ObjectsManager.ObjectType.IP_INTERFACE)) {
			IPInterface ipi = (IPInterface) object;
			boolean isManagementOrVPN = ipi.getType() == IPInterface.IPIType.MANAGEMENT || ipi.getType() == IPInterface.IPIType.VPN;
			if (isManagementOrVPN && !group.getName().equals(ipi.getAccessGroup())) {
				ipInterfaces.add(ipi.getName());
			}
		}
		Collections.sort(ipInterfaces);

		XIVDialogParm parm = new XIVDialogParm();
		parm.setList(ipInterfaces.toArray(new String[ipInterfaces.size()]));
		XIVDialog interfacesDialog = new XIVDialog( DISPLAY_NAME, 
				BundleManager.getInstance().getMessage(Resource.actions, "SELECT_IP_INTERFACE"),
				2, 5, parm);
		interfacesDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The modal flag brackets the time the dialog is visible.
		XIVPortal.setModalDialogIsOpened(true);
		interfacesDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);

		// Holds the chosen interface name, or nothing if the dialog was closed without a choice.
		return parm.getReturnString();
	}

	@Override
	public boolean isPermanent() {

		return true;
	}
}
