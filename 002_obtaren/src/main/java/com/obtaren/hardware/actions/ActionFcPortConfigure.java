package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

/**
 * Hardware menu tab action which configures the selected FC port.
 */
public class ActionFcPortConfigure extends XIVFcPortAction {

    private static String displayName = ActionConstants.FC_PORT_CONFIGURE;
    private static final long serialVersionUID = 12L;

    public ActionFcPortConfigure(MachineHW element) 
    { 
        super(displayName, element, ActionFcPortConfigure.class.getName());
    }

	public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.configureFCPort(getElement().getFcPortForPopup(),getElement());
	}

	public boolean isEnabled ()
	{
		// Must be a storage admin or XIV technician
		if (super.isEnabled() == false) {
			return false;
		}
		if (isStorageAdminOrXIV() == false) {
			return false;
		}

		// Besides the role check, isGlobalDomainUser must hold for this system. A storage admin
		// for whom it is false sees the action disabled.
		if (!isGlobalDomainUser(getSystem())) {
			return false;
		}
		
		return true;
	}
    
}
