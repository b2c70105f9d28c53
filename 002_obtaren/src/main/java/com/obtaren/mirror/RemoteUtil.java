/*
 * Computes a mirror's effective RPO: the time elapsed since its last sync on the owner system's
 * clock, corrected by an offset between the slave and master creation times. Both methods log any
 * failure and turn it into a neutral result, null or 0.
 */
package com.obtaren.mirror;

import com.obtaren.common.objects.Mirror;
import com.obtaren.common.util.ScheduleUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.state.SystemState;

import java.util.Date;

import org.apache.log4j.Logger;

public class RemoteUtil
{
    private static final Logger log = Logger.getLogger(RemoteUtil.class);

    public static String getEffectiveRPO(Mirror mirror)
    {
        try
        {
            // There is no RPO for inactive mirrors or for mirrors without a last sync time.
            if ((!mirror.isActive()) || (Util.isEmpty(mirror.getLastSyncTime())))
            {
                return null;
            }
            SystemState systemState = mirror.getOwnerSystemState();
            Date lastReplicationTimeDate = TimeUtils.parseSystemTime(mirror.getLastSyncTime(), systemState);
            long lastReplicationTimeMilis = lastReplicationTimeDate.getTime();

            long currentTimeMillis = ObjectsHelper.getSystemTimeInMillis(systemState);

            // The offset shifts the last sync time before subtracting. A current time of 10:00:00,
            // a last sync at 09:58:00 and an offset of 0 give 120000 ms, which is passed on as 120
            // seconds.
            long diffTimeMilis = currentTimeMillis - (lastReplicationTimeMilis + getSlaveAndMasterVolsTimeDifference(mirror));
            if (diffTimeMilis < 0L)
            {
                log.warn("Negative Effective RPO: current_time=" + new Date(currentTimeMillis).toString() + " last_sync_time=" + lastReplicationTimeDate.toString());
                return null;
            }
            return ScheduleUtil.getIntervalAsTime((int)(diffTimeMilis / 1000L), true);
        }
        catch (Throwable t)
        {
            log.error(t.getMessage(), t);
        }
        return null;
    }

    public static long getSlaveAndMasterVolsTimeDifference(Mirror mirror)
    {
        try
        {
            SystemState system = mirror.getOwnerSystemState();
            // Missing systems, systems not supporting Version_10_2_1 and local-type mirrors get no
            // offset.
            if ((system == null) || (!system.isSupportingVersion(SystemState.Version.Version_10_2_1)) || (mirror.isLocalType()))
            {
                return 0L;
            }
            String createdTime = mirror.getCreatedTime(true);
            if (Util.isEmpty(createdTime))
            {
                return 0L;
            }
            long createdTimeInMillis = TimeUtils.parseSystemTime(createdTime).getTime();

            long createdTimeOnMasterInMillis = TimeUtils.parseSystemTime(mirror.getCreatedTimeOnMaster(true)).getTime();
            // The result is positive when this side's creation time is later than the creation
            // time recorded on the master.
            return createdTimeInMillis - createdTimeOnMasterInMillis;
        }
        catch (Throwable e)
        {
            log.info(e.getMessage(), e);
        }
        return 0L;
    }
}
