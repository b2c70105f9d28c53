/*
 * Clears every selected event in the table. Commands are grouped by the first IP of the system
 * each event came from, so each system gets one multi-command run. After all systems are
 * processed, the changes poller is asked for a refresh. The action is enabled only when the base
 * checks pass and the selected event is severe.
 */
package com.obtaren.event.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Event;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.SystemsManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ActionEventClear extends XIVEventAction {

	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = ActionConstants.CLEAR;
	private static final Logger log = Logger.getLogger(ActionEventClear.class); //NOPMD
	
	
	public ActionEventClear(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ActionEventClear.class.getName());
		setAllowedForAppAdmin(true);
	}
	
	private void clearEvents() {
		log.debug("clearing");
		Map<String, ArrayList<SingleCommandChangingData>> sysFirstIpToEventIDs =
			new HashMap<String, ArrayList<SingleCommandChangingData>>();
		
		// Every selected row is cast to Event. For example, two rows from system A and one from
		// system B yield A mapped to two entries and B to one, and therefore two command runs.
		for (Object oneEvent : getElement().getTable().getSelectedRowObjects()) {
			Event event = (Event) oneEvent;
		
			// The event index is used both as the entry's identifier and as its single parameter.
			SingleCommandChangingData singleCommandChangingData =
				new SingleCommandChangingData(event.getOwnerSystemState(),
												event.getIndex().toString(),
												"CLEARRING_EVENT",
												new Object[]{event.getIndex().toString()});
			
			ArrayList<SingleCommandChangingData> eventsIds = sysFirstIpToEventIDs.get(event.getSystemFirstIp());
			if (eventsIds==null	) {
				eventsIds = new ArrayList<SingleCommandChangingData>();
				sysFirstIpToEventIDs.put(event.getSystemFirstIp(), eventsIds);
			}
			
			eventsIds.add(singleCommandChangingData);			
		}

		String fullCommand = "event_clear internal=no";

		// The keys come from a HashMap, so the systems are processed in no fixed order. The
		// getSystem result is not kept.
		for (String firstIp : sysFirstIpToEventIDs.keySet()) {
			SystemsManager.getInstance().getSystem(firstIp, null);
			MultipleCommandsUtil.runMultipleCommand(fullCommand,
													"event_id=",
													sysFirstIpToEventIDs.get(firstIp),
													getElement(),
													"event_clear ", 
													true,
													getElement());
		}		
		
		// Requested once after all systems have been handled, whatever their commands returned.
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	@Override
	public void doActionPerformed(ActionEvent ae) {
		clearEvents();
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isEventSevere();
	}
	
}
