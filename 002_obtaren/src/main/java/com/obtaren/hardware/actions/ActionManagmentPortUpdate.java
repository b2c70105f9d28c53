/*
 * Popup action that updates the IP interface of the port chosen in the hardware view's popup. It
 * passes that port and the view itself to the shared hardware utility, and leaves enablement to
 * the port-action base class.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionManagmentPortUpdate extends XIVIPIPortAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.MANAGEMENT_PORT_UPDATE;

	public ActionManagmentPortUpdate(MachineHW element) {
		super(displayName, element, ActionManagmentPortUpdate.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.updateIPInterface(getElement().getIPIPortForPopup(), getElement());
	}
}
