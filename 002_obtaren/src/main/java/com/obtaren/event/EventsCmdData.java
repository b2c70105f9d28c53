/*
 * Holds one system's event paging state for one frame: the total events found, the newest and
 * oldest event index fetched so far, and flags for the first fetch and for the end of the older
 * history. EventsCmd creates one per system and reads and updates it through these accessors.
 */
package com.obtaren.event;

public class EventsCmdData
{

    private static final long serialVersionUID = 12L;
    
    /**
     * Starts at -1, and reset restores that value. addNewEventsToTotalEventsFoundNum adds to
     * whatever is stored, so a stored 10 plus 5 gives 15.
     */
    private int totalEventsFoundNum = -1;
    private int newestFetchedEventIndex = 0;
    private int oldestFetchedEventIndex = 0;
    private boolean fetchingOfOldEventsFinished = false;
    private boolean firstTimeEventsFetched = false;

    public EventsCmdData()
    {
    }


    public int getTotalEventsFoundNum()
    {
        return totalEventsFoundNum;
    }

    public void setTotalEventsFoundNum(int totalEventsFoundNum)
    {
        this.totalEventsFoundNum = totalEventsFoundNum;
    }

    public int getNewestFetchedEventIndex()
    {
        return newestFetchedEventIndex;
    }

    public void setNewestFetchedEventIndex(int newestFetchedEventIndex)
    {
        this.newestFetchedEventIndex = newestFetchedEventIndex;
    }

    public int getOldestFetchedEventIndex()
    {
        return oldestFetchedEventIndex;
    }

    public void setOldestFetchedEventIndex(int oldestFetchedEventIndex)
    {
        this.oldestFetchedEventIndex = oldestFetchedEventIndex;
    }

    public boolean isFetchingOfOldEventsFinished()
    {
        return fetchingOfOldEventsFinished;
    }

    public void setFetchingOfOldEventsFinished(boolean fetchingOfOldEventsFinished)
    {
        this.fetchingOfOldEventsFinished = fetchingOfOldEventsFinished;
    }

    public void addNewEventsToTotalEventsFoundNum(int newEventsNum)
    {
        this.totalEventsFoundNum+=newEventsNum;
    }


    public boolean isFirstTimeEventsFetched()
    {
        return firstTimeEventsFetched;
    }


    public void setFirstTimeEventsFetched(boolean firstTimeEventsFetched)
    {
        this.firstTimeEventsFetched = firstTimeEventsFetched;
    }

    /**
     * Restores every field to its declared initial value.
     */
    public void reset(){
	this.totalEventsFoundNum = -1;
	this.newestFetchedEventIndex = 0;
        this.oldestFetchedEventIndex = 0;
        this.fetchingOfOldEventsFinished = false;
        this.firstTimeEventsFetched = false;
    }

}
