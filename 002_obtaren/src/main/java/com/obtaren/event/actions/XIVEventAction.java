package com.obtaren.event.actions;

import com.ibm.icu.util.Calendar;
import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Calendar.XIVCalendar;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Event;
import com.obtaren.event.EventFilter;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;

import java.util.Date;

import org.apache.log4j.Logger;

public abstract class XIVEventAction extends XIVFrameWithHierarchcalObjectAction {
	private static final Logger log = Logger.getLogger(XIVEventAction.class);

	private static final long serialVersionUID = 12L;

	public XIVEventAction(String displayName, XIVAbstractInternalFrameWithXTable element, String actionID) {
		super(displayName, element, actionID);
	}

	public XIVEventAction(String displayName, XIVAbstractInternalFrameWithXTable element, String actionID,
			boolean toolbarAction) {
		super(displayName, element, actionID, toolbarAction);
	}

	/**
	 * @return true if there are no un-cleared events in the event table of the machine for the selected event
	 */
	protected boolean isNoUnClearedEventsExist() {

		// get reference to Summaty Info of the the system that the selected event  belongs to
		if (SystemsSummaryThread.getInstance().getNumberOfUnclearedEvents(getSystemFromSelectedObject().getMachineName()) > 0) {
			// Any uncleared event on the selected object's machine disables the action; the reason
			// id records why for the tooltip.
			setReasonId(ActionReasons.ReasonIDs.UNCLEARED_ALERTING_EVENTS_EXIST);
			return false;
		}
		return true;
	}

    /**
     * This method filtered events up to time size
     * @param selectedEvent - event whose time is used for events filter
     * @param precedingTimeSize - time size to filter from
     */
    protected void filterEventsByTime(Event selectedEvent, int precedingTimeSize){
        String selectedTime = selectedEvent.getTimeStamp();
        EventFilter panelFilter;
        // An all-systems frame filters through the all-events frame's panel, any other frame
        // through the events frame's panel.
        if (getElement().isAnAllSystemsFrame(null)) {
            panelFilter=XIVDesktop.getInstance().getAllEventsXFrame().getJPanelFilter();
        } else {
            panelFilter=XIVDesktop.getInstance().getEventsXFrame().getJPanelFilter();
        }
    
        Calendar calendar =XIVCalendar.getSystemCalendar();
        Date eventTime=new Date();
        eventTime=TimeUtils.parseSystemTime(selectedTime);
        calendar.setTime(eventTime);
        // precedingTimeSize is a Calendar field constant, not an amount. Adding 1 of that unit
        // gives the later bound: with HOUR and an event at 10:00, selectedBefore is 11:00.
        calendar.add(precedingTimeSize, 1);
        Date selectedBefore = calendar.getTime();
        // Going back by 2 units undoes the +1 and steps one unit earlier, so selectedAfter is
        // 09:00. The window is one unit on either side of the event.
        calendar.add(precedingTimeSize,-2);
        Date selectedAfter = calendar.getTime();
        log.debug("Going to filter events from "+selectedAfter.toString()+" up tp "+selectedBefore.toString());
        panelFilter.filterEventsInRange(selectedAfter,selectedBefore);    	
    }
    
    /**
	 * @return true if selected event was not cleared and is severe (alerting)
	 */
	private boolean isEventUnCleared() {
		// Assumes the selected row object is an Event; the event counts as uncleared only if it is
		// alerting and not cleared.
		boolean isAlerting = ((Event) getElement().getTable().getSelectedRowObject()).getAlert();
		boolean isCleared = ((Event) getElement().getTable().getSelectedRowObject()).getClear();
		return (isAlerting && !isCleared);
	} 
	
    /**
     * @return true if selected event was not cleared and is severe (alerting)
     */
	protected boolean isEventSevere() {
		if (isEventUnCleared()) {
				return true;
		}
		// The reason id is set only when the action is refused.
		setReasonId(ActionReasons.ReasonIDs.EVENT_NOT_SEVERE);
		return false;
	}

	/**
	 * @return the corresponding element for the action
	 */
	@Override
	public XIVAbstractInternalFrameWithXTable getElement() {
		// Narrowing cast; both constructors take this frame type.
		return (XIVAbstractInternalFrameWithXTable) super.getElement();
	}
}
