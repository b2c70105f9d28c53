/*
 * Menu action labelled with the iSCSI connectivity text. When performed, it ignores both the event
 * and the element and only changes the portal frame. It has no isEnabled override, so enablement
 * is left entirely to XIVIPIPortAction.
 */
package com.obtaren.hardware.actions;

import com.obtaren.XIVLayout;
import com.obtaren.hardware.MachineHW;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

/**
 * Switches the portal to the iSCSI port connectivity frame.
 */
public class ActionIscsiPortShowIPI extends XIVIPIPortAction {
	private static final long serialVersionUID = 12L;

	private static String displayName = ActionConstants.ISCSI_PORT_CONNECTIVITY;

	public ActionIscsiPortShowIPI(MachineHW element) { 
		super(displayName, element, ActionIscsiPortShowIPI.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		XIVPortal.switchToFrame (XIVLayout.ISCSI_CONNECTIVITY_CONS_FRAME);
	}
}
