/*
 * Opens system configuration for a machine and is always marked permanent. It is enabled when the
 * machine is connected, and a missing element counts as connected.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

@SuppressWarnings({"rawtypes", "unchecked"})
public class XIVActionMachineProperties extends XIVAction<SystemState> {

	private static final long serialVersionUID = 12L;
	// id is the name used in the not-connected reason when no element is set.
	private String id = null;

	public XIVActionMachineProperties(SystemState element) {
		super(Constants.PROPERTIES_TITLE, element, XIVActionMachineProperties.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		StorageFunctions.configureSystem(getElement(), false);
	}
	
	@Override
	public boolean isPermanent() {
		return true; 
	}
	
	@Override
	public boolean isEnabled() {
		if (isConnected()) return true;
		// The machine name goes into the reason so the message can name the unconnected system.
		setReasonId(ActionReasons.ReasonIDs.SYSTEM_NOT_CONNECTED,getTargetName());
		return false;
	}
	
	private boolean isConnected() {
		// With no element there is nothing to test, so this returns true and the action stays
		// enabled.
		if (getElement() != null) 
			return getElement().isConnected();
		else 
			return true;
	}
	
	// This returns the element's machine name, or the id from setId when there is no element,
	// which may be null if setId was never called.
	public String getTargetName() {
		if (getElement() != null) return getElement().getMachineName();
		else	return getId();
	}
	
	private String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
