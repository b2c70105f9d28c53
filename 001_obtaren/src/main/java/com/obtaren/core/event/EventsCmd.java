package com.obtaren.core.event;

import com.obtaren.core.common.xivstatus.EventStatus;
import com.obtaren.core.common.xml.XMLMachine;
import com.obtaren.core.state.SystemState;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class EventsCmd
{

	private static final Logger log = Logger
	.getLogger(EventsCmd.class);

	private final static Object ALERT_CLEARED = null;

	private final static Object ALERT = null;

	public Collection getEvents(SystemState system, String filter)
	{
		// Always throws RuntimeException.
		throw new RuntimeException("Not implemented for GUI-less operation");
	}
	/**
	 * Get the event thresholds separated by status type.
	 * 
	 * @param eventObject
	 *            The event to take the thresholds from.
	 * @return Thresholds indexed in reverse order of the threshold id.
	 */
	private int[] getEventThresholds(Object eventObject)
	{
		int[] eventTNo = new int[EventStatus.EVENT_STATUS_INT.length];

		// Parse the thresholds of this event
		List eventThresholds = XMLMachine.getXmlparser().getAllSonElements(
				eventObject, "thresholds");
		// Reads one thresholds element per status index, so the event needs at least
		// EVENT_STATUS_INT.length of them. Fewer makes get(i) throw.
		for (int i = 0; i < eventTNo.length; i++)
		{
			int thresholdID = Integer.parseInt(XMLMachine.getXmlparser()
					.getElementAttributeValue(eventThresholds.get(i),
							"id"));
			String thresholdValue = XMLMachine.getXmlparser()
					.getElementAttributeValue(eventThresholds.get(i),
							"value");
			if (thresholdID < eventTNo.length)
			{
				// Stored in reverse: with length 5, id 0 goes to slot 4 and id 4 to slot 0. "none"
				// stores 0. Ids at or above length are skipped, and their slot stays 0.
				eventTNo[eventTNo.length - thresholdID - 1] = ((thresholdValue
						.equals("none")) ? 0
						: Integer.parseInt(thresholdValue));
			}
		}
		return eventTNo;
	}


}
