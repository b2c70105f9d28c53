/*
 * Tracks event paging per storage system for two frames, the regular events frame and the
 * all-events frame. Each frame has its own static map from SystemState to EventsCmdData, chosen by
 * the isAllEventFrame flag. Callers fetch newer events from just past the newest known index and
 * older ones up to the oldest known index. Each fetch appends a beg or end bound to the filter,
 * runs an event_list command through AdministratorCmd and turns the response into Event objects.
 * initEventsState must run for a frame before the per-system accessors, which look up the map
 * without checking it for null.
 */
package com.obtaren.event;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Event;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class EventsCmd {
	
	private static final Logger log = Logger.getLogger(EventsCmd.class);
	
	
	/**
	 * Both maps stay null until initEventsState runs for that frame; being static, they hold one
	 * shared state per frame for all callers.
	 */
	private static Map<SystemState, EventsCmdData> systemsEventsDataMap;
	private static Map<SystemState, EventsCmdData> systemsAllEventsDataMap;
	
	
	public static Map<SystemState, EventsCmdData>  getFrameMap(boolean isAllEventFrame)
	{
		if(isAllEventFrame)
			return systemsAllEventsDataMap;
		else
			return systemsEventsDataMap;
	}

	public static boolean isFirstTimeEventsFetched(SystemState system, boolean isAllEventFrame)
	{
		// Returns false when the frame has not been initialized or the system is not in it.
		if(getFrameMap(isAllEventFrame)!=null && getFrameMap(isAllEventFrame).containsKey(system))
			return getFrameMap(isAllEventFrame).get(system).isFirstTimeEventsFetched();
		else
			return false;
	}

	public static void setFirstTimeEventsFetched(SystemState system, boolean isAllEventFrame)
	{
		 EventsCmdData eventsCmdData = getFrameMap(isAllEventFrame).get(system);
		 // Systems missing from the map are ignored here and in the other per-system setters, and
		 // the per-system getters return 0 for them.
		 if(eventsCmdData == null) return;
		 eventsCmdData.setFirstTimeEventsFetched(true);
	}

	public static boolean isFetchingOfOldEventsFinished(SystemState system, boolean isAllEventFrame)
	{
		if(getFrameMap(isAllEventFrame)!=null && getFrameMap(isAllEventFrame).containsKey(system))
			return getFrameMap(isAllEventFrame).get(system).isFetchingOfOldEventsFinished();
		else
			return false;
	}

	public static void setFetchingOfOldEventsFinished(SystemState system, boolean isAllEventFrame)
	{
		 EventsCmdData eventsCmdData = getFrameMap(isAllEventFrame).get(system);
		 if(eventsCmdData == null) return;
		 eventsCmdData.setFetchingOfOldEventsFinished(true);
	}

	private static void setNewestFetchedEventIndex(SystemState system, int newestFetchedEventIndex, boolean isAllEventFrame)
	{
		 EventsCmdData eventsCmdData = getFrameMap(isAllEventFrame).get(system);
		 if(eventsCmdData == null) return;
		 eventsCmdData.setNewestFetchedEventIndex(newestFetchedEventIndex);
	}


	public static int getNewestFetchedEventIndex(SystemState system, boolean isAllEventFrame)
	{
		EventsCmdData eventsCmdData = getFrameMap(isAllEventFrame).get(system);
		 if(eventsCmdData == null) return 0;
		return eventsCmdData.getNewestFetchedEventIndex();
	}

	private static void setOldestFetchedEventIndex(SystemState system, int oldestFetchedEventIndex, boolean isAllEventFrame)
	{
		 EventsCmdData eventsCmdData = getFrameMap(isAllEventFrame).get(system);
		 if(eventsCmdData == null) return;
		 eventsCmdData.setOldestFetchedEventIndex(oldestFetchedEventIndex);
	}

	private static int getOldestFetchedEventIndex(SystemState system, boolean isAllEventFrame)
	{
		EventsCmdData eventsCmdData = getFrameMap(isAllEventFrame).get(system);
		 if(eventsCmdData == null) return 0;
		return eventsCmdData.getOldestFetchedEventIndex();
	}

	public static void resetEventsState(boolean isAllEventFrame)
	{
		if(getFrameMap(isAllEventFrame)!=null)
		{
			// Resets each system's data in place; the set of systems is kept, unlike
			// initEventsState, which rebuilds it.
			Iterator<SystemState> systems = getFrameMap(isAllEventFrame).keySet().iterator();
			SystemState sys;
			while(systems.hasNext())
			{
				sys = systems.next();
				getFrameMap(isAllEventFrame).get(sys).reset();
			}
		}
	}


	public static void initEventsState(Set<SystemState> systemsSet,boolean isAllEventFrame)
	{
		// The map is created once per frame, sized to the first system set, and reused on later
		// calls.
		if(getFrameMap(isAllEventFrame)==null){
			if(isAllEventFrame)
				systemsAllEventsDataMap =  new HashMap<SystemState, EventsCmdData>(systemsSet.size());
			else
				systemsEventsDataMap = new HashMap<SystemState, EventsCmdData>(systemsSet.size());
		}
		// Clearing first drops systems no longer in the given set; each listed system gets fresh
		// EventsCmdData, so prior paging state is lost.
		getFrameMap(isAllEventFrame).clear();
		Iterator<SystemState> iter = systemsSet.iterator();
		while(iter.hasNext())
			getFrameMap(isAllEventFrame).put(iter.next(), new EventsCmdData());
	}

	private static void addNewEventsToTotalEventsFoundNum(SystemState system, int newEventsNum, boolean isAllEventFrame)
	{
		 EventsCmdData eventsCmdData = getFrameMap(isAllEventFrame).get(system);
		 if(eventsCmdData == null) return;
		 eventsCmdData.addNewEventsToTotalEventsFoundNum(newEventsNum);
	}

	public static void setTotalEventsFoundNum(SystemState system, int totalEventsFoundNum, boolean isAllEventFrame)
	{
		 EventsCmdData eventsCmdData = getFrameMap(isAllEventFrame).get(system);
		 if(eventsCmdData == null) return;
		 eventsCmdData.setTotalEventsFoundNum(totalEventsFoundNum);
	}

	public static int getTotalEventsFoundNum(SystemState system, boolean isAllEventFrame)
	{
		 EventsCmdData eventsCmdData = getFrameMap(isAllEventFrame).get(system);
		 if(eventsCmdData == null) return 0;
		 return eventsCmdData.getTotalEventsFoundNum();
	}

	public static int getTotalEventsFoundNum(boolean isAllEventFrame)
	{
		// Sums the stored totals of all systems in the frame; a null entry counts as 0, and an
		// uninitialized frame gives 0.
		int sumTotal = 0;
		if(getFrameMap(isAllEventFrame)!=null)
		{
			Iterator<SystemState> systems = getFrameMap(isAllEventFrame).keySet().iterator();
			EventsCmdData eventsCmdData;
			while(systems.hasNext())
			{
				eventsCmdData = getFrameMap(isAllEventFrame).get(systems.next());
				sumTotal += eventsCmdData == null ? 0 : eventsCmdData.getTotalEventsFoundNum();
			}
				
		}
		return sumTotal;
	}

	public static void updateNewetAndOldestFetchedEventsIndex(SystemState system, List<Event> events, boolean isAllEventFrame)
	{
		// Treats the list as ordered oldest to newest: the last element sets the newest index and
		// the first sets the oldest. An empty list leaves both unchanged.
		if(!events.isEmpty())
		{
			setNewestFetchedEventIndex(system,events.get(events.size() - 1).getEventIndex(),isAllEventFrame);
			setOldestFetchedEventIndex(system,events.get(0).getEventIndex(),isAllEventFrame);
		}
	}

	public static List<Event> getNewerEvents(SystemState system, String filter, boolean isAllEventFrame)
	{
		// Starts from the stored newest index, which is 0 for a fresh or unknown system.
		return getEventsNewerThan(system,filter,getNewestFetchedEventIndex(system, isAllEventFrame),isAllEventFrame);
	}

	public static List<Event> getOlderEvents(SystemState system, String filter, boolean isAllEventFrame)
	{
		return getEventsOlderThan(system,filter,getOldestFetchedEventIndex(system,isAllEventFrame),isAllEventFrame);
	}
	
	public static List<Event> getOlderEvents(SystemState system, String filter, MutableInt numFound, boolean isAllEventFrame)
	{
		// Same as the overload above, but the caller's numFound receives the num_found value when
		// the response provides one.
		return getEventsOlderThan(system,filter,getOldestFetchedEventIndex(system,isAllEventFrame),numFound,isAllEventFrame);
	}

	private static List<Event> getEventsNewerThan(SystemState system, String filter, int beg, boolean isAllEventFrame)
	{
		// numFound is local and discarded here. With a stored newest index of 250, the filter gets
		// " beg=251".
		MutableInt numFound = new MutableInt();
		
		//We update the filter to include what's been already fetched
		//To exclude boundaries - beg index event returned and shouldn't be displayed again
		filter = filter + " beg=" + (beg + 1);
		List<Event> events = getEvents(system, filter,numFound);

		// On a non-empty result the total grows by the number returned and the newest index moves
		// to the last event; a null or empty result changes no state.
		if(!Util.isEmpty(events))
		{
			addNewEventsToTotalEventsFoundNum(system, events.size(),isAllEventFrame);
			setNewestFetchedEventIndex(system, events.get(events.size() - 1).getEventIndex(),isAllEventFrame);
		}
		
		return	events;
	}

	private static List<Event> getEventsOlderThan(SystemState system, String filter, int end, boolean isAllEventFrame)
	{
		MutableInt numFound = new MutableInt();
		return getEventsOlderThan(system, filter, end, numFound,isAllEventFrame);
	}


	private static List<Event> getEventsOlderThan(SystemState system, String filter, int end, MutableInt numFound,boolean isAllEventFrame)
	{
		//We update the filter to include what's been already fetched
		filter = filter + " end=" + end;
		// Unlike the newer-events path, the bound is not shifted by one: with an oldest index of
		// 120 the filter gets " end=120".
		List<Event> events = getEvents(system, filter, numFound);
		
		// A null list means the command failed, so the paging state is left as is.
		if(events == null)
			return null;
			
		// An empty reply marks the older history as exhausted; otherwise the oldest index moves to
		// the first event returned.
		if (events.isEmpty())
			setFetchingOfOldEventsFinished(system,isAllEventFrame);
		else
			setOldestFetchedEventIndex(system, events.get(0).getEventIndex(),isAllEventFrame);
		
		return events;
	}
	
	/**
	 * Out parameter that lets getEvents report the num_found count alongside the returned list; it
	 * starts at 0.
	 */
	public static class MutableInt
	{
	    private int value=0;
	
	    public void setValue(int value)
	    {
	        this.value = value;
	    }
	
	    public int getValue()
	    {
	        return value;
	    }
	    
	    @Override
	    public String toString() 
	    {
		return value+"";
	    }
	}

	public static List<Event> getEvents(SystemState system, String filter, MutableInt numFound)
	{
		String command = "event_list ";
		List<Event> events = null;
		// The filter follows the command name, and optional parameters are appended after it.
		command = command+ " " + filter;

		//If the system supports other features, add them to the param list... 
		if (FeatureSupport.Feature.Gen3OrSDS.isSupported(system))
			command = command+" count_all="+"yes";
		
		// Technical users get internal=all added to the command.
		if (UserCategories.isTechUser(system))
				command = command+" internal="+"all".toLowerCase();

		MishmashMapResponse response = null;
		
		try
		{
			response = AdministratorCmd.getInstance().runCommandThroughMSMS(system ,command);
		}
		catch(UndeclaredThrowableException ex)
		{
			// An InterruptedException wrapped this way is not logged; any failure leaves response
			// null.
			if (!(ex.getUndeclaredThrowable() instanceof InterruptedException))
				log.error("Couldn't run command");
		}
		catch (Exception e)
		{
			log.error("Couldn't run command");
		} 
		
		
		
		// Returns null when the command failed, but an empty list when it ran and returned no
		// event entries; getEventsOlderThan relies on telling these apart.
		if (response!=null)
		{
		events = new ArrayList<Event>();
		
		// num_found is read only for systems supporting Version_10_1; otherwise numFound keeps its
		// previous value, 0 for a new MutableInt. A parse failure is logged and the events are
		// still read.
		if (system.isSupportingVersion(SystemState.Version.Version_10_1))
		{
    		//Read the total number of matching events
        		try
        		{
                    IMsmsParameterValue iMsmsParameterValue = response.get("num_found");

                    if (iMsmsParameterValue!=null)
                    	numFound.setValue(Integer.valueOf((String)iMsmsParameterValue.getValue()));
        		}
        		catch (Exception e)
        		{
        		    log.error("Couldn't set last index for object. "+e.getMessage());
        		}
		}

		IMsmsParameterValue msmsParameterValue = response.get("event");
		if (msmsParameterValue!=null)
		{
			// The event parameter holds one parameter map per event. Each map is filled into a new
			// Event by the EVENT object initializer and tagged with the system's machine name,
			// first IP and unique id.
			Collection<Map<String,IMsmsParameterValue>> objsParamsList = (Collection<Map<String, IMsmsParameterValue>>)msmsParameterValue.getValue();
			
			for (Map<String, IMsmsParameterValue> objParams : objsParamsList) 
			{
				Event oneEvent = new Event();
				ObjectsManager.ObjectType.EVENT.getObjectInitializer().initObject(objParams,oneEvent);
				oneEvent.setSystemName(system.getMachineName());
				oneEvent.setSystemFirstIp(system.getFirstIP());
				oneEvent.setOwnerSystemId(system.getUniqueId());
				
					events.add(oneEvent);
			}
		}
		}
		
		return events;
	}
	

	
}
