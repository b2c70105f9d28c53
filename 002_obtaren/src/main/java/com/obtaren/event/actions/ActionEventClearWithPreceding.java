/*
 * Clears the single selected severe event on its system, together with every event that came
 * before it. It does this by building one event_clear command and running it as a set command
 * against the owning system. It then asks the changes poller for a refresh.
 */
package com.obtaren.event.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Event;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

public class ActionEventClearWithPreceding extends XIVEventAction {

	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = ActionConstants.CLEAR_PRECEDING;
		
	public ActionEventClearWithPreceding(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ActionEventClearWithPreceding.class.getName());
		
		setAllowedForAppAdmin(true);
	}

	@Override
	public void doActionPerformed(ActionEvent ae) {
		clearWithPrecedingEvent();
	}

	/**
	 * Clear the current Event (Severe), with all the preceding Events that
	 * occured before this one.
	 */
	private void clearWithPrecedingEvent() {
		// Only the single selected row is used. An index of 42 produces "event_clear event_id=42
		// internal=no all_preceding=yes".
		Event					event				= (Event) getElement().getTable().getSelectedRowObject();
		String					systemFirstIp		= event.getSystemFirstIp();
		// The system is looked up by both first IP and name, unlike the multi-row clear, which
		// passes null as the name.
		SystemState				system				= SystemsManager.getInstance().getSystem(systemFirstIp, event.getSystemName());
		String					selectedID			= event.getIndex().toString();
		String					fullCommand			= "event_clear " + 
														"event_id=" + selectedID + " " + 
														"internal=" + "no" + " " + 
														"all_preceding=" + "yes";
					
		StorageFunctions.runSetCommand(system, getElement(), "event_clear ", fullCommand, "OPERATION_FAILED", 
				Constants.FAILED_TITLE, true, true, null);
	
        // Runs after the set command returns, so the refresh follows the clear request.
        ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isEventSevere();
	}
}
