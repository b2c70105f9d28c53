/*
 * Holds two counters with plain accessors: a long change index for uncleared events and an int
 * last event index for a system.
 */
package com.obtaren.event;

public class EventsFrameData
{

    private static final long serialVersionUID = 12L;

    private long unclearedEventsChangeIndex = 0;
    
    /**
     * Not set explicitly, so it reads 0 until set, like the change index.
     */
    private int systemLastEventIndex;

    public EventsFrameData()
    {
    }


    public long getUnclearedEventsChangeIndex()
    {
        return unclearedEventsChangeIndex;
    }


    public void setUnclearedEventsChangeIndex(long unclearedEventsChangeIndex)
    {
        this.unclearedEventsChangeIndex = unclearedEventsChangeIndex;
    }


    public int getSystemLastEventIndex()
    {
        return systemLastEventIndex;
    }


    public void setSystemLastEventIndex(int systemLastEventIndex)
    {
        this.systemLastEventIndex = systemLastEventIndex;
    }

}
