package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

/**
 * Action of updating IP Interface
 *
 */
public class ActionVPNPortShowIPI extends XIVIPIPortAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.VPN_PORT_UPDATE;
	

	/**
	 * Constructor
	 * @param element the MachineHW object that the UI call this constructor
	 */
	public ActionVPNPortShowIPI(MachineHW element) {
		super(displayName, element, ActionVPNPortShowIPI.class.getName());
	}

	/*
	 * Defines the actual operation of this action
	 */
	@Override
	public void doActionPerformed(ActionEvent e) {
		// Passes the port object itself rather than a component ID; enablement comes from
		// XIVIPIPortAction, which requires a global-domain user.
		MachineHWUtils.updateIPInterface(getElement().getIPIPortForPopup(), getElement());
	}
}
