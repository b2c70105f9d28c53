/*
 * Builds, names and maintains the replication schedules that mirrors use on a storage system, and
 * converts schedule intervals between seconds, "hh:mm:ss" text and display strings. Interval
 * choices come from the system's SCHEDULE_INTERVAL objects, and the GUI's own schedules are named
 * from the chosen interval plus a caller-supplied id, while zero and 20 seconds map to the
 * predefined "never" and "min_interval". The change paths (changeInterval, changeSchedule,
 * replaceSchedule) check whether the target schedule exists, create it if needed, point the mirror
 * at it through CLI set commands, and delete the old GUI schedule once no other mirror uses it.
 * Each command takes an optional remote target, and when one is given it runs against that
 * unmonitored machine instead of the local system. A static map remembers each display string
 * produced from seconds so it can later be turned back into seconds.
 */
package com.obtaren.common.util;

import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Schedule;
import com.obtaren.common.objects.ScheduleInterval;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Helpers for mirror schedules.
 *
 * Schedules created by the GUI are named "xiv_gui_schedule_&lt;interval&gt;_&lt;id&gt;":
 * 1. If the interval needed is the minimum interval then min_interval is used.
 * 2. If the interval needed is 0 then never is used.
 * 3. Else the closest interval not exceeding the requested one is used.
 */
public class ScheduleUtil
{
    /**
     * Records the names of schedules about to be created, deleted, renamed or changed, at debug
     * level.
     */
    private static final Logger log = Logger.getLogger(ScheduleUtil.class);
    /**
     * Fallback returned by getClosestInterval when no system interval fits; set to 20 seconds, the
     * same value that maps to "min_interval" elsewhere in this class.
     */
    public static ScheduleInterval minimumInterval = new ScheduleInterval();
    static{
        minimumInterval.setInterval(20);
    }
    
    /**
     * Reverse lookup from display strings to seconds, filled by getIntervalAsString(int) and read
     * by getInterval4DisplayInSeconds; created lazily through getDisplayToSecondsMap.
     */
    private static Map<String, Integer> displayToSeconds = null;
   
   /**
    * Get suggested schedule interval for the given RPO.
    *  Small RPOs map to fixed intervals; larger ones get a third of the RPO.
    *  
    * @param rpo in seconds
    * @return suggested interval in seconds
    */
   public static int getSuggestedIntervalByRPO(int rpo)
   {
       // Worked values: an RPO of 45 gives 20, 50 gives 30, 100 gives 40, and 300 falls through to
       // 300/3 = 100; integer division truncates, so 151 also gives 50.
       if (rpo <= 45)
       {
           return 20;
       }
       if (rpo <= 60)
       {
           return 30;
       }
       if (rpo <= 150)
       {
           return 40;
       }       
       return rpo/3;
   }   
   
   
	/**
	 * Get closest time interval to then given.
	 * 
	 * This Function performs get closest from high level (means we sort the schedules
	 * and then iterate until we reach one that is not greater then the interval).
	 * 
	 * @param system
	 *                which to take the intervals from.
	 * @param intervalInSeconds
	 *                which is the base for the closest one.
	 * @return closest interval from the system that is not greater then
	 *         "intervalInSeconds"
	 */
	public static ScheduleInterval getClosestInterval(SystemState system, int intervalInSeconds)
	{
		// Every SCHEDULE_INTERVAL object of the system is a candidate; each is cast to
		// ScheduleInterval below, so the collection must hold only that type.
		Collection<XIVAbstractObject> scheduleIntervals = ObjectsManager.getInstance().getObjectsByType(system,
				ObjectsManager.ObjectType.SCHEDULE_INTERVAL);
		
		List<ScheduleInterval> scheduleIntervalsSorted = new ArrayList<ScheduleInterval>(scheduleIntervals.size());
		for(XIVAbstractObject xivAbstractObject : scheduleIntervals) {
			scheduleIntervalsSorted.add((ScheduleInterval)xivAbstractObject);
		}
		
		// Sorting follows ScheduleInterval's own ordering, and the loop below returns the first
		// element in that order whose interval does not exceed the request.
		Collections.sort(scheduleIntervalsSorted);
		
		for (ScheduleInterval scheduleInterval : scheduleIntervalsSorted)
        {
            if (scheduleInterval.getInterval() <= intervalInSeconds)
            {
            	return scheduleInterval;
            }
        }

		// Reached when the system has no intervals or none is at most the requested value, for
		// example a request of 10 seconds; the 20-second minimum is returned even though it
		// exceeds the request.
		return minimumInterval;
	}
	
	
	/**
	 * Maps a list index to seconds; index -1 stands for the 20-second minimum, any other index
	 * must be valid for the system's SCHEDULE_INTERVAL list or get throws.
	 */
	public static int getSecondsByIntervalIndex(SystemState system, int intervalIndex)
	{
		if (intervalIndex == -1) {
			return 20;
		}
		List<XIVAbstractObject> scheduleIntervals = (List<XIVAbstractObject>) ObjectsManager.getInstance()
				.getObjectsByType(system, ObjectsManager.ObjectType.SCHEDULE_INTERVAL);
		return ((ScheduleInterval)scheduleIntervals.get(intervalIndex)).getInterval();
	}
	
	
	/**
	 * Same index rule as getSecondsByIntervalIndex, but returns the interval as text; -1 yields
	 * the full "hh:mm:ss" form of 20 seconds from getIntervalAsTime.
	 */
	public static String getFormattedIntervalByIntervalIndex(SystemState system, int intervalIndex)
	{
		if (intervalIndex == -1) {
			return getIntervalAsTime(20, true);
		}
		List<XIVAbstractObject> scheduleIntervals = (List<XIVAbstractObject>)
				ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.SCHEDULE_INTERVAL);
		return ((ScheduleInterval)scheduleIntervals.get(intervalIndex)).getFormattedInterval();
	}
	
	
	/**
	 * Parses "hh:mm:ss" into seconds, for example "01:30:05" gives 3600 + 1800 + 5 = 5405; any
	 * other number of colon-separated fields, or a non-numeric field, returns defaultValue
	 * instead.
	 */
	public static int getSecondsFromTime(String time, int defaultValue)
	{
		String fields[] = time.split(":");
		if (fields.length != 3)
		{
			return defaultValue;
		}
		int returnValue = 0;
		try
		{
			returnValue += Integer.valueOf(fields[0]).intValue() * 60 * 60;
			returnValue += Integer.valueOf(fields[1]).intValue() * 60;
			returnValue += Integer.valueOf(fields[2]).intValue();
		}
		catch (NumberFormatException nfe)
		{
			return defaultValue;
		}

		return returnValue;
	}
	
	
	/**
	 * Looks on the system itself; the overload below also accepts a remote target.
	 */
	public static boolean checkIfScheduleExist(SystemState system, String scheduleName)
	{
		return checkIfScheduleExist(system, scheduleName, null);
	}
	
	
	public static boolean checkIfScheduleExist(SystemState system, String scheduleName, String remoteTarget)
    {
    	// Compares the exact name against every schedule name from getSchedules, which covers
    	// either the system or the remote target.
    	String[] schedules = getSchedules(system, remoteTarget);
		for (int i = 0; i < schedules.length; i++)
			if (schedules[i].equals(scheduleName)) return true;
    	
    	return false;
    }
	
	
	/**
	 * Picks the schedule name a mirror should use for an interval: 0 gives "never", 20 gives
	 * "min_interval", and any other value uses the closest system interval, so a request of 320
	 * seconds with a closest interval of 300 and id "17" gives "xiv_gui_schedule_300_17".
	 */
	public static String getScheduleName(SystemState system, int intervalInSeconds, String uniqueID)
	{
		if (intervalInSeconds == 0)
        {
        	return "never";
        }
        
        if (intervalInSeconds == 20)
        {
        	return "min_interval";
        }
		
		ScheduleInterval closestInterval = getClosestInterval(system, intervalInSeconds);
		return "xiv_gui_schedule_" + closestInterval.getInterval() + "_" + uniqueID;
	}
	
	
	/**
	 * Creates on the system itself; the overload below also accepts a remote target.
	 */
	public static boolean createNewSchedule(SystemState system, String domain, Component caller, int intervalInSeconds,
													String uniqueID, boolean showErrorMessage)
	{
		return createNewSchedule(system, domain, caller, intervalInSeconds, null, uniqueID, showErrorMessage);
	}
	
	public static boolean createNewSchedule(SystemState system, String domain, Component caller, int intervalInSeconds,
			String remoteTarget, String uniqueID, boolean showErrorMessage)
	{
		// Nothing is created for 0 or 20 seconds because getScheduleName maps those to the
		// predefined "never" and "min_interval", so success is returned straight away.
		if (intervalInSeconds == 0 || intervalInSeconds == 20)
		{
			return true;
		}
		
		ScheduleInterval closestInterval = getClosestInterval(system, intervalInSeconds);
		// The name must be built exactly as getScheduleName builds it, otherwise
		// checkIfScheduleExist would not find the schedule that was just created.
		String newName = "xiv_gui_schedule_" + closestInterval.getInterval() + "_" + uniqueID ;
		
		log.debug("Going to create schedule name: " + newName);		
		String command = "schedule_create " + "schedule=" + StorageUtil.addQuoteToName(newName) + " " + "interval="
				+ closestInterval.getFormattedInterval() ;
		// The domain argument is added only for a non-null, non-empty domain, so callers with no
		// domain get a plain schedule_create.
		if (domain != null && !domain.isEmpty()) {
			command = command + " domain=" + StorageUtil.addQuoteToName(domain);
		}
		
		// Returns false when runSetCommand reports failure; the remote target, when given, makes
		// the command run against that machine.
		if (StorageFunctions.runSetCommand(system, caller, "schedule_create ", command, "OPERATION_FAILED",
				Constants.FAILED_TITLE, showErrorMessage, true, true, remoteTarget) == false)
		{
			return false;
		}		
		
		return true;
	}
	
	public static boolean deleteSchedule(SystemState system, Component caller, String scheduleName,
			 							 boolean showErrorMessage)
	{
		return deleteSchedule(system, caller, scheduleName, null, showErrorMessage);
	}
	
	public static boolean deleteSchedule(SystemState system, Component caller, String scheduleName,
			 							 String remoteTarget, boolean showErrorMessage)
	{
		// Only GUI-created schedules are deleted; any other name, including null and the
		// predefined ones, is left alone and reported as success.
		if (!isGuiSchedule(scheduleName))
		{
			return true;
		}		
		log.debug("Going to delete schedule: " + scheduleName);
		
		String command = "schedule_delete " + "schedule=" + StorageUtil.addQuoteToName(scheduleName);
		if (StorageFunctions.runSetCommand(system, caller, "schedule_delete ", command, "OPERATION_FAILED",
				Constants.FAILED_TITLE, showErrorMessage, true, true, remoteTarget) == false)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Renames on the system itself; the overload below also accepts a remote target.
	 */
	public static boolean renameSchedule(Component caller, SystemState system, String oldScheduleName, String newScheduleName,
										 boolean showErrorMessage)
	{
		return renameSchedule(caller, system, oldScheduleName, newScheduleName, null, showErrorMessage);
	}
	
	public static boolean renameSchedule(Component caller, SystemState system, String oldScheduleName, String newScheduleName,
			 							 String remoteTarget, boolean showErrorMessage)
	{
		log.debug("Going to rename schedule from: " + oldScheduleName + " to: " + newScheduleName);
		 		 
		String command  = "schedule_rename " + "schedule=" + StorageUtil.addQuoteToName(oldScheduleName) + " "
				+ "new_name=" + StorageUtil.addQuoteToName(newScheduleName);

		if (StorageFunctions.runSetCommand(system, caller, "schedule_rename ", command, "OPERATION_FAILED",
				Constants.FAILED_TITLE, showErrorMessage, true, true, remoteTarget) == false)
		{
			return false;
		}
		
		return true;
	}
	
	public static boolean updateScheduleInterval(Component caller, SystemState system, String scheduleName,
			                                     String newInterval, boolean showErrorMessage)
	{
		return updateScheduleInterval(caller, system, scheduleName, newInterval, null, showErrorMessage);
	}
	
	/**
	 * newInterval is inserted into the command as given, without quoting, so callers pass an
	 * already formatted interval such as "00:05:00".
	 */
	public static boolean updateScheduleInterval(Component caller, SystemState system, String scheduleName,
			                                     String newInterval, String remoteTarget, boolean showErrorMessage)
	{
		log.debug("Going to update interval schedule for: " + scheduleName + " to: " + newInterval);

		String command  = "schedule_change " + "schedule=" + StorageUtil.addQuoteToName(scheduleName) + " "
				+ "interval=" + newInterval;

		if (StorageFunctions.runSetCommand(system, caller, "schedule_change ", command, "OPERATION_FAILED",
				Constants.FAILED_TITLE, showErrorMessage, true, true, remoteTarget) == false)
		{
			return false;
		}
	
		return true;
	}	
	
	/**
	 * Changes the schedule on the system itself; the overload below also accepts a remote target.
	 */
	public static boolean updateMirrorSchedule(SystemState system, Component caller, String mirrorName, String targetName,
			boolean isMirrorCG, String scheduleName, boolean showErrorMessage)
	{
		return updateMirrorSchedule(system, caller, mirrorName, targetName, isMirrorCG, scheduleName, null, showErrorMessage);
	}
	
	public static boolean updateMirrorSchedule(SystemState system, Component caller, String mirrorName, String targetName,
											   boolean isMirrorCG, String scheduleName, String remoteTarget,
											   boolean showErrorMessage)
	{
		log.debug("Going to change schedule for mirror: " + mirrorName + " to: " + scheduleName);
			
		String command = "mirror_change_schedule ";
		// The target attribute is included only when the machine receiving the command supports
		// it: for a remote target its version is read from that unmonitored target, otherwise the
		// local system's support is checked.
		if (remoteTarget != null) {
			SystemState.Version versionFromUnmonitoredTarget = AdministratorCmd.getVersionFromUnmonitoredTarget(system, remoteTarget);
			if(FeatureSupport.Feature.TargetAttribute.isSupported(versionFromUnmonitoredTarget)){
				command += "target=" + StorageUtil.addQuoteToName(targetName) + " ";
			}
		} else if(FeatureSupport.Feature.TargetAttribute.isSupported(system)){
			command += "target=" + StorageUtil.addQuoteToName(targetName) + " ";
		}
		
		// A consistency-group mirror is addressed with cg= and a volume mirror with vol=, both
		// followed by the quoted mirror name.
		command += isMirrorCG ? "cg=" : "vol=";
		command += StorageUtil.addQuoteToName(mirrorName) + " " + "schedule=" + StorageUtil.addQuoteToName(scheduleName);
		
		if (StorageFunctions.runSetCommand(system, caller, "mirror_change_schedule ", command, "OPERATION_FAILED",
				Constants.FAILED_TITLE, showErrorMessage, true, true, remoteTarget) == false)
		{
			return false;
		}
	
		return true;
	}
		
	/*
	 * This function checking if this is "xiv_gui_schedule_~" schedule
	 */
	public static boolean isGuiSchedule(String scheduleName)
	{
		// A null name is never a GUI schedule, which lets callers pass a mirror's scheduler value
		// without checking it first.
		if (scheduleName == null)
		{
			return false;
		}
		return scheduleName.startsWith("xiv_gui_schedule_");
	}
	
	/*
	 * This function checking if this is one of the predefined schedules
	 * (min_interval and never)
	 */
	public static boolean isPredefinedSchedule(String scheduleName)
	{
		// equals is called on the literals, so a null name simply returns false.
		return ("min_interval".equals(scheduleName) || "never".equals(scheduleName));
	}
	
	/*
	 * This function returning the sorted schedule names of the system or of the remote target
	 */
	public static String[] getSchedules(SystemState system, String remoteTarget)
	{
		List<XIVAbstractObject> scheduleList = null;
		// A null system falls back to the currently selected system.
		SystemState useSystem = ((system == null) ? XIVState.getSelectedSystem() : system);
		
    	if (remoteTarget == null) {
            scheduleList = (List<XIVAbstractObject>) ObjectsManager.getInstance().getObjectsByType(useSystem,
                    ObjectsManager.ObjectType.SCHEDULE);
        }
        // Else we monitor remote host/target.
        else
        {
        	scheduleList = (List<XIVAbstractObject>) ObjectsHelper.getObjectsFromTarget(useSystem,
    				remoteTarget, ObjectsManager.ObjectType.SCHEDULE);
        }
    	
    	// Names are joined with commas and split again to build the array, then sorted
    	// alphabetically.
    	String schedules = "";
    	for (int i = 0; i < scheduleList.size(); i++)
    	{
    		String schedule = ((Schedule)scheduleList.get(i)).getName();
    		schedules += (schedule + ",");
    	}

    	String[] schedulesArray = schedules.split(",");
   		Arrays.sort(schedulesArray);
    	return schedulesArray;
    }
	
	/**
	 * Returns the mirrors of the system, or of the remote target when it is not the system itself.
	 */
	public static Collection<XIVAbstractObject> getMirrors(SystemState system, String remoteTarget)
	{
		Collection<XIVAbstractObject> mirrors;
		// The remote target path is taken when there is no system or when the target names a
		// different machine; when the target is the system's own machine name, the system's
		// objects are read directly.
		if (system == null || (remoteTarget != null && !system.getMachineName().equals(remoteTarget)))
		{
			mirrors = ObjectsHelper.getObjectsFromTarget(system, remoteTarget,
					ObjectsManager.ObjectType.MIRROR);
			
		}
		else
		{
			mirrors = ObjectsManager.getInstance().getObjectsByType(system,
					ObjectsManager.ObjectType.MIRROR);
		}
		return mirrors;
	}
	
	/**
	 * Returns the volumes of the system, or of the remote target when it is not the system itself.
	 */
	public static Collection<XIVAbstractObject> getVolumes(SystemState system, String remoteTarget)
	{
		Collection<XIVAbstractObject> volumes;
		// Same selection rule as getMirrors, applied to VOLUME objects.
		if (system == null || (remoteTarget != null && !system.getMachineName().equals(remoteTarget)))
		{
			volumes = ObjectsHelper.getObjectsFromTarget(system, remoteTarget,
					ObjectsManager.ObjectType.VOLUME);
		}
		else
		{
			volumes = ObjectsManager.getInstance().getObjectsByType(system,
					ObjectsManager.ObjectType.VOLUME);
		}
		return volumes;
	}
	
	/**
	 * Removes GUI-created schedules that no mirror uses, on the system or on the remote target.
	 */
	public static void deleteUnusedGuiSchedules(SystemState system, Component caller, String remoteTarget,
			boolean showErrorMessage) {
		// Delete all schedules that start with xiv_gui_schedule_ (GUI created)
		// and are not in use
		SystemState sys = null;
		String[] schedules = null;
		if (remoteTarget == null) {
			sys = system;
			schedules = getSchedules(sys, null);
		} else {
			// For a remote target the schedule list is read through the system registered under
			// that target name.
			sys = SystemsManager.getInstance().getSystem(null, remoteTarget);
			schedules = getSchedules(sys, remoteTarget);
		}

		Set<String> schedulesToDelete = new HashSet<String>();
		for (int i = 0; i < schedules.length; i++) {
			// Usage is counted with the original system and remote target;
			// countMirrorsUsingSchedule resolves the remote system on its own.
			if (isGuiSchedule(schedules[i]) && countMirrorsUsingSchedule(system, schedules[i], remoteTarget) == 0) {
				schedulesToDelete.add(schedules[i]);
			}
		}

		// Candidates are gathered into a set first and deleted afterwards, so each name is deleted
		// at most once.
		for (String scheduleName : schedulesToDelete) {
			deleteSchedule(system, caller, scheduleName, remoteTarget, showErrorMessage);
		}
	}
	
	/**
	 * Counts the mirrors of the system that use the given schedule.
	 * 
	 * @param system
	 * @param scheduleName
	 * @return number of mirrors, or -1 when the schedule name is null
	 */
	private static int countMirrorsUsingSchedule(SystemState system, String scheduleName)
	{
		// Counts on the system itself.
		return countMirrorsUsingSchedule(system, scheduleName, null);
	}
	
	/**
	 * Counts the mirrors of the system or remote target that use the given schedule.
	 * 
	 * @param system
	 * @param scheduleName
	 * @return number of mirrors, or -1 when the schedule name is null
	 */
	private static int countMirrorsUsingSchedule(SystemState system, String scheduleName, 
												 String remoteTarget)
	{
		// The -1 result lets changeSchedule and replaceSchedule skip deletion when the mirror had
		// no schedule, since they delete only on a count of exactly 1.
		if (scheduleName == null) 
			return -1;
		
		int counter = 0;
		
		// When the target is registered as a system its mirrors are read from it; otherwise the
		// local system is passed with the target name and getMirrors reads from the target.
		SystemState remoteSystem = (remoteTarget == null ? 
						null : SystemsManager.getInstance().getSystem(null, remoteTarget));
		
		Collection<XIVAbstractObject> mirrors = getMirrors(remoteSystem == null ? 
															system : remoteSystem, remoteTarget);
		for (XIVAbstractObject obj : mirrors)
		{
			Mirror mirror = (Mirror)obj;
			
			String scheduleUsed = mirror.getScheduler();
			if (scheduleName.equals(scheduleUsed))
			{
				counter++;
			}
		}
		
		return counter;
	}
	
	
	/**
	 * Checks whether all mirrors using the schedule belong to the same consistency group.
	 * 
	 * @param system
	 * @param scheduleName
	 * @return
	 */
	private static boolean checkIfAllMirrorsUsingScheduleInSameCG(SystemState system, String scheduleName, 
			 													  String remoteTarget)
	{
		// Returns true when the schedule's users are one consistency group plus only volume
		// mirrors in that group, or a single volume mirror with no group; a null name returns
		// false.
		if (scheduleName == null) 
			return false;
		
		String cgName = null;
		
		SystemState remoteSystem = (remoteTarget == null ? 
				null : SystemsManager.getInstance().getSystem(null, remoteTarget));
		
		Collection<XIVAbstractObject> couplings = getMirrors(remoteSystem == null ? 
													system : remoteSystem, remoteTarget);
		// First pass looks only at consistency-group mirrors: a second group using the same
		// schedule means the schedule is shared across groups.
		for (XIVAbstractObject obj : couplings)
		{
			Mirror mirror = (Mirror)obj;
			
			if (mirror.getObjectType() != Mirror.MirrorObjectType.CG)
			{
				continue;
			}
			
			String scheduleUsed = mirror.getScheduler();
			if (scheduleName.equals(scheduleUsed))
			{
				if (cgName == null)
				{
					cgName = mirror.getLocalName();
				}
				else
				{
					return false; // Not same CG
				}
			}
		}
		
		boolean wasVolumeFound = false;
		Collection<XIVAbstractObject> volumes = null;

		// Second pass over volume mirrors: with no group found, at most one volume mirror may use
		// the schedule; with a group, each user volume must belong to it, for example cg1 with
		// volumes v1 and v2 both in cg1 returns true.
		for (XIVAbstractObject obj : couplings)
		{
			Mirror mirror = (Mirror)obj;
			
			if (mirror.getObjectType() == Mirror.MirrorObjectType.CG)
				continue;
			
			String scheduleUsed = mirror.getScheduler();
			if (scheduleName.equals(scheduleUsed))
			{				
				if (cgName == null)
				{
					if (wasVolumeFound) {
						return false; // Not the same CG and 2 volumes are using the same schedule
					}
					else {
						wasVolumeFound = true;
					}
				
				}
				else
				{
					if(volumes == null) {
						// The volume list is fetched once, only when the first volume mirror needs
						// a group check, and reused for later mirrors.
						volumes = getVolumes(remoteSystem == null ? system : remoteSystem, remoteTarget);
					}
					
					String volName = mirror.getLocalName();
					Volume vol = null;
					for(XIVAbstractObject volObj : volumes) {
						Volume curVol = (Volume)volObj;
						if(curVol.getName().equals(volName)) {
							vol = curVol;
							break;
						}
					}
					
					// A mirror whose volume is not found in the list does not cause a false
					// result.
					if(vol != null && !vol.getConsistencyGroupName().equals(cgName)) {
						return false; // Not same CG
					}
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 * Change the schedule for the mirror, creating the new schedule if needed
	 * and deleting the old one if no other mirror uses it.
	 * 
	 * @param caller
	 * @param system
	 * @param newIntervalInSeconds is for the schedule we want to create {xiv_gui_schedule_XXX}
	 * @param uniqueID 
	 * @param mirrorData
	 * @return false if the new schedule could not be created
	 */
	public static boolean changeSchedule(Component caller, SystemState system, String domain, int newIntervalInSeconds,
	                                     String uniqueID, Mirror mirrorData, String remoteTarget, boolean showErrorMessage)
	{
		
		// The new name depends on the interval: "never", "min_interval" or a GUI name built from
		// the closest system interval.
		String newScheduleName = ScheduleUtil.getScheduleName(system, newIntervalInSeconds, uniqueID);
		
		if (remoteTarget != null)
		{
			// For a remote target the method first waits for pending changes of the system
			// registered under that name, when it exists, before checking which schedules are
			// present.
			SystemState sys = SystemsManager.getInstance().getSystem(null, remoteTarget);
			if (sys != null) {
				MishmashManager.waitForChangesGetOnCleintAndMSMS(false, sys);
			}
		}
		
		// An existing schedule with the same name is reused; otherwise it is created, and a
		// creation failure ends the method before the mirror is touched.
		if (checkIfScheduleExist(system, newScheduleName, remoteTarget) == false)
		{
			if (createNewSchedule(system, domain, caller, newIntervalInSeconds, remoteTarget, uniqueID, showErrorMessage) == false)
			{
				return false;
			}
		}
		
		String mirrorName = mirrorData.getLocalName();
        boolean isCG = Mirror.MirrorObjectType.CG.equals(mirrorData.getObjectType());
        String oldSchedule = mirrorData.getScheduler();
        
        // Usage of the old schedule is counted before the mirror is switched, because after the
        // switch this mirror no longer counts; a count of 1 means this mirror was its only user.
        int scheduleUses = countMirrorsUsingSchedule(system, oldSchedule, remoteTarget);
        
        if (updateMirrorSchedule(system, caller, mirrorName, mirrorData.getTargetName(), isCG, newScheduleName, remoteTarget, showErrorMessage) == false)
        {
        	return false;
        }
		
		if (scheduleUses == 1){
			// deleteSchedule itself skips non-GUI names, so a predefined or user-made old schedule
			// survives even when its count was 1.
			deleteSchedule(system, caller, oldSchedule, remoteTarget, showErrorMessage);
		}
		return true;		
	}
	
	
	/**
	 * Replace the current schedule with another one 
	 * (the new schedule exists in the system).
	 * The old schedule is deleted if no other mirror uses it.
	 * 
	 * 
	 * @param system
	 * @param newScheduleName
	 * @param mirror
	 * @return
	 */
	public static boolean replaceSchedule(Component caller, SystemState system, String newScheduleName, Mirror mirror,
										 boolean showErrorMessage)
	{
        // Works only on the system itself, with no remote target.
        boolean isCG = mirror.getObjectType().equals(Mirror.MirrorObjectType.CG) ? true : false;
        String mirrorName = mirror.getLocalName();
        String oldSchedule = mirror.getScheduler();
        		
        // Counted before the mirror is switched, for the same reason as in changeSchedule.
        int mirrorsUsingSchedule = countMirrorsUsingSchedule(system, oldSchedule);
        // The result of updateMirrorSchedule is not checked here, and the method returns true in
        // every case.
        updateMirrorSchedule(system, caller, mirrorName, mirror.getTargetName(), isCG, newScheduleName, showErrorMessage);
		
		if (mirrorsUsingSchedule == 1)
		{		
			deleteSchedule(system, caller, oldSchedule, showErrorMessage);
		}	
		return true;
	}
	
	
	/**
	 * Returns the interval of the named schedule, or null if it does not exist.
	 * 
	 * @param system
	 * @param scheduleName
	 * @return
	 */
	public static String getIntervalFromScheduleName(SystemState system, String scheduleName)
	{
		// The schedule can be system predefined or any schedule.
		// Look for the schedule
		XIVLogicalObject obj = ObjectsManager.getInstance().getObjectByName(system,
				CommonTypes.CONSOLIDATED_OBJECT_TYPE.SCHEDULE, scheduleName);
		// A name with no matching schedule object on the system gives null.
		if (obj == null)
		{
			return null;
		}
		Schedule schedule = (Schedule)obj;
		return schedule.getInterval();
	}
	
	/**
	 * Converts an "hh:mm:ss" interval to its display string.
	 * 
	 * @param intervalAsTime
	 * @return
	 */
	public static String getIntervalAsString(String intervalAsTime)
	{
		// Text that is not valid "hh:mm:ss" becomes 0 seconds before formatting.
		int intervalInSeconds = getSecondsFromTime(intervalAsTime, 0);
		return getIntervalAsString(intervalInSeconds);
	}
	
	/**
	 * Function returns the interval in seconds as a display string of hours, minutes and seconds.
	 * 
	 * @param intervalInSeconds
	 * @return
	 */
	public static String getIntervalAsString(int intervalInSeconds)
	{
		// Negative values are shown as zero, but the map entry below keeps the original value; for
		// example 3725 seconds splits into 1 hour, 2 minutes and 5 seconds.
		int seconds = intervalInSeconds < 0 ? 0 : intervalInSeconds;
		int hours = seconds / (60 * 60);
		seconds -= hours * 60 * 60;
		int minutes = seconds / 60;
		seconds -= minutes * 60;
		
		String display = BundleManager.getInstance().getMessage(Resource.labels,
				"SCHEDULE_INTERVAL", hours, minutes, seconds);
		// Storing the display string lets getInterval4DisplayInSeconds turn it back into seconds;
		// only strings produced here can be looked up there.
		getDisplayToSecondsMap().put(display, intervalInSeconds);
		return display;
	}
	
	private static Map<String, Integer> getDisplayToSecondsMap() {
		if(displayToSeconds == null) {
			displayToSeconds = new HashMap<String, Integer>();
		}
		return displayToSeconds;
	}
	
	/**
	 * Formats the interval as "hh:mm" or "hh:mm:ss".
	 * 
	 * @param intervalInSeconds
	 * @param fullFormat always include the seconds
	 * @return
	 */
	public static String getIntervalAsTime(int intervalInSeconds, boolean fullFormat)
	{
		boolean isNegative = false;
		// The sign is kept apart and the magnitude formatted, so -3725 with fullFormat false gives
		// "-01:02:05".
		if(intervalInSeconds < 0) {
			isNegative = true;
			intervalInSeconds = intervalInSeconds * -1;
		}
		int seconds = intervalInSeconds;
		int hours = seconds / (60 * 60);
		seconds -= hours * 60 * 60;
		int minutes = seconds / 60;
		seconds -= minutes * 60;
		
		StringBuilder result = new StringBuilder();
		if(isNegative) {
			result.append("-");
		}
		
		result.append(padFieldWithZero(String.valueOf(hours)) + ":");
		result.append(padFieldWithZero(String.valueOf(minutes)));
		// Seconds appear only when non-zero or when fullFormat is set: 3600 gives "01:00" without
		// it and "01:00:00" with it.
		if (seconds > 0 || fullFormat)
		{
			result.append(":" + padFieldWithZero(String.valueOf(seconds)));
		}
		
		return result.toString().trim();
	}
	
	/**
	 * Pads a single digit field with a leading zero.
	 * 
	 * @param field
	 * @return
	 */
	public static String padFieldWithZero(String field)
	{
		// Null and empty fields are returned unchanged.
		if (field == null || field.equals(""))
			return field;
		
		// A one-character field gains a leading zero, so "7" gives "07"; longer fields are passed
		// to IntegerHandler for formatting.
		if (field.length() == 1)
		{
			return "0" + field;
		}
		
		return new IntegerHandler().getFormatedValue(field);
	}
	
	/**
	 * Pads a time with a single digit hour with a leading zero.
	 * 
	 * @param time
	 * @return
	 */
	public static String padTimeWithZero(String time)
	{
		if (time == null || time.equals(""))
			return time;
		
		// A colon in the second position means a one-digit hour, so "9:30" becomes "09:30"; other
		// times are returned as they are.
		if (time.charAt(1) == ':')
		{
			return "0" + time;
		}
		
		return time;
	}
	
	public static String getDomain(XIVDomainManagedObject object)
	{
		return object != null ? object.getDomain() : null;
	}
	
	
	/**
	 * Changes a mirror's interval on its own system and, when the mirror is linked, on the peer
	 * side, returning the schedule name computed for the local side.
	 */
	public static String changeInterval(Component caller, Mirror mirrorData, int newIntervalInSeconds, 
			String selectedIntervalFormatted, boolean showErrorMessage) 
	{
		SystemState system = mirrorData.getOwnerSystemState();
		String scheduleName = mirrorData.getScheduler();
		// The current time in milliseconds serves as the unique id, and the same id is passed to
		// both sides of the mirror.
		String uniqueID = String.valueOf(System.currentTimeMillis());
		
		String newScheduleName = getScheduleName(system, newIntervalInSeconds, uniqueID);
		
		// The existing GUI schedule is changed in place when both names are GUI names and the
		// schedule has one user or all its users are in the same consistency group; the interval
		// is updated first and the schedule then renamed to match it.
		if (ScheduleUtil.isGuiSchedule(scheduleName) && ScheduleUtil.isGuiSchedule(newScheduleName) &&
		   (ScheduleUtil.countMirrorsUsingSchedule(system, scheduleName) == 1 ||		
			ScheduleUtil.checkIfAllMirrorsUsingScheduleInSameCG(system, scheduleName, null)))
		{
			ScheduleUtil.updateScheduleInterval(caller, system, scheduleName, selectedIntervalFormatted, showErrorMessage);
			ScheduleUtil.renameSchedule(caller, system, scheduleName, newScheduleName, showErrorMessage);
		}
		else
		{
			// Otherwise the mirror moves to a new or existing schedule created in the domain of
			// its local volume, or in no domain when that volume is not found.
			Volume localVolume = (Volume)ObjectsManager.getInstance().getObjectByName(system,
					ObjectsManager.ObjectType.VOLUME, mirrorData.getLocalName());
			
			changeSchedule(caller, system, ScheduleUtil.getDomain(localVolume), newIntervalInSeconds, uniqueID, mirrorData, null, 
						showErrorMessage);
		}
		
		if (mirrorData.isLinked())
		{
			SystemState remoteSystem = MirrorUtils.getSystemByTargetName(mirrorData.getOwnerSystemState(),
					mirrorData.getTargetName());
						
			// Without a registered remote system, the remote mirrors are read from the server
			// through the target name and the schedule is changed there.
			if (remoteSystem == null)
			{
				// We don't have a connection to the remote machine
				String remoteTarget = mirrorData.getTargetName();
				
				Collection<XIVAbstractObject> remoteTargetMirrors = ObjectsHelper.getObjectsFromServer(system,
							ObjectsManager.ObjectType.MIRROR, remoteTarget);
								
				Mirror remoteMirror = null;
				
				String remoteMirrorId = mirrorData.getRemoteMirrorId();
				// Identifiers are compared as given first, then after converting the remote
				// object's id to hexadecimal or decimal, depending on whether the local system
				// uses the hexadecimal id format.
				boolean idInHexa = FeatureSupport.Feature.HexadecimalIdFormat.isSupported(system);
				
				for(XIVAbstractObject mirror : remoteTargetMirrors) {
					if(remoteMirrorId.equals(mirror.getUniqueId())) {
						remoteMirror = (Mirror)mirror;
						break;
					} else {
						if(idInHexa && remoteMirrorId.equals(MirrorUtils.convertToHexa(mirror.getUniqueId()))) {
							remoteMirror = (Mirror)mirror;
							break;
						} else if(!idInHexa && remoteMirrorId.equals(MirrorUtils.convertToDec(mirror.getUniqueId()))) {
							remoteMirror = (Mirror)mirror;
							break;
						}
					}
				}
				
				if(remoteMirror != null) {
					changeSchedule(caller, system, null, newIntervalInSeconds, uniqueID, remoteMirror, remoteTarget, showErrorMessage);
				}
				
				return newScheduleName;
			}			
			
			// With a registered remote system, the peer mirror is found through the remote volume
			// named by the mirror, matched by owner system id and sync type; if that volume is
			// missing the peer side is left unchanged.
			Volume remoteVolume = (Volume)ObjectsManager.getInstance().getObjectByName(remoteSystem,
					ObjectsManager.ObjectType.VOLUME, mirrorData.getRemoteName());
			if (remoteVolume != null)
			{
				Mirror remoteMirror = MirrorUtils.getMirrorToSystem(remoteVolume,
													mirrorData.getOwnerSystemId(), mirrorData.getSyncType());
				
				changeSchedule(caller, remoteSystem, ScheduleUtil.getDomain(remoteVolume), newIntervalInSeconds, uniqueID,
							remoteMirror, null, showErrorMessage);
			}

		}

		return newScheduleName;
	}
	
	
	/**
	 * Converts a display value to seconds: "never" is 0, "min_interval" is read from the system's
	 * predefined schedule, and anything else must already be in the map filled by
	 * getIntervalAsString(int).
	 */
	public static int getInterval4DisplayInSeconds(SystemState system, String interval4Display) 
	{
		if (interval4Display.equals("never")) 
		{
			return 0;
		}			
		
		if (interval4Display.equals("min_interval"))
		{
			Schedule minInt = (Schedule)ObjectsManager.getInstance().getObjectByName(system,
					CommonTypes.CONSOLIDATED_OBJECT_TYPE.SCHEDULE, "min_interval");						
			
			String minIntervalStr = minInt.getInterval();
			return getSecondsFromTime(minIntervalStr, 0);
		}
		
		return getDisplayToSecondsMap().get(interval4Display);
	}
	
	
	/**
	 * Same as getInterval4DisplayInSeconds for "never" and "min_interval", but any other value is
	 * parsed as "hh:mm:ss", giving 0 when it does not parse.
	 */
	public static int getIntervalInSeconds(SystemState system, String interval4Display) 
	{
		if (interval4Display.equals("never")) 
		{
			return 0;
		}			
		
		if (interval4Display.equals("min_interval"))
		{
			Schedule minInt = (Schedule)ObjectsManager.getInstance().getObjectByName(system,
					CommonTypes.CONSOLIDATED_OBJECT_TYPE.SCHEDULE, "min_interval");						
			
			String minIntervalStr = minInt.getInterval();
			return getSecondsFromTime(minIntervalStr, 0);
		}
		
		return getSecondsFromTime(interval4Display, 0);
		
		
	}
}
