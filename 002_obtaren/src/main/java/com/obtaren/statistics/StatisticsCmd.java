/*
 * Builds admin command strings for performance statistics and usage history from chart filters,
 * runs them and the cache node status command through the MSMS command runner, and turns the
 * replies into StatisticsSample, UsageSample and DataModuleSample rows. When one object has
 * several names selected, the builder makes one command per name and joins them with commas. The
 * readers split such a string, run each piece, and merge the results into per-object slots indexed
 * by the piece's position. Statistics rows are merged by position and padded with empty samples
 * when nothing returns; usage rows are laid on an hourly or daily grid and merged by equal times.
 * Apart from a fixed set of command prefixes, the class keeps no state between calls.
 */
package com.obtaren.statistics;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.obtaren.XIVDesktop;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;
import com.obtaren.statistics.charts.TimeChartObject;
import com.obtaren.statistics.charts.UsageChartObject;
import com.obtaren.statistics.objects.StatisticsObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class StatisticsCmd {

    private static final Logger log = Logger.getLogger(StatisticsCmd.class);

    /**
     * Command-name prefixes recognised by isStatisticsCommand; filled once in the static block and
     * not changed afterwards.
     */
    private static Set<String> statisticsCommands;

    static {
        statisticsCommands = new HashSet<String>(4);
        statisticsCommands.add(Constants.STATISTICS_GET[0]);
        statisticsCommands.add(Constants.STATISTICS_GET[1]);
        // The trailing space is part of the prefix, so a command matches only when a space follows
        // the name, as in the literal getDisksParms sends.
        statisticsCommands.add("usage_get ");
        statisticsCommands.add("cache_node_status_get ");
    }

    /**
     * Matches by prefix, not equality, so any arguments after the command name are allowed; null
     * returns false instead of throwing.
     */
    public static boolean isStatisticsCommand(String command) {
        if (command == null) {
            return false;
        }

        for (String statsCmd : statisticsCommands) {
            if (command.startsWith(statsCmd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The sample count, unit and interval must be present in the command and the numeric ones must
     * parse, or Integer.parseInt throws before any command is run.
     */
    public Collection getStatisticsAllObjects(SystemState system, String command) {
        log.debug("Going to get multiple statistics (P10 - more than 1 object) ...");

        int askedForSamples = Integer.parseInt(StorageUtil.getValueFromCommand(command, Constants.STAT_SAMPLES[1]));
        // The result is in seconds: unit length times interval, so unit hour with interval=2 gives
        // 7200.
        long samplesTimeDiff = getSamplesDiffP10(StorageUtil.getValueFromCommand(command, Constants.STAT_UNIT[1]),
                Integer.parseInt(StorageUtil.getValueFromCommand(command, "interval=")));

        log.debug("Ask for how many samples? " + askedForSamples + ", Diff between samples? " + samplesTimeDiff);
        Collection rows = getStatisticsForCommand(system, command, askedForSamples, samplesTimeDiff);
        log.debug("Returning " + rows.size() + " statistics samples ");
        return rows;
    }

    /**
     * Returns the text between the end of paramName and the next space, so paramName must occur
     * and its value must be followed by a space; with no later space indexOf gives -1 and
     * substring throws. Example: "x start=100 unit=hour" with "start=" gives "100".
     */
    private String getValueOfParamFromCommand(String paramName, String command) {
        int startIndex = command.indexOf(paramName) + paramName.length();
        int endIndex = command.indexOf(" ", startIndex);
        return command.substring(startIndex, endIndex);
    }

    /**
     * Runs each comma-separated sub-command and merges the results by position into shared rows,
     * using the sub-command index as the object slot. The first sub-command with a non-empty stats
     * list creates the rows; each later one writes its n-th sample into the n-th row and appends
     * new rows when it has more samples. Example: object 0 returns 3 samples and object 1 returns
     * 5, so rows 0 to 2 get slot 1 filled and rows 3 and 4 are new rows holding only slot 1.
     */
    private Collection getStatisticsForCommand(SystemState system, String command, int askedForSamples, long samplesTimeDiff) {
        List<StatisticsSample> rows = new ArrayList<StatisticsSample>();
        int samplesLength = 0;
        int objectsWithData = 0;
        long lastSampleTime = 0;
        // Each piece keeps the spaces around the comma that createCommandFromParameters puts in
        // its " , " separator.
        String[] commands = command.split(",");
        for (int commandIndex = 0; commandIndex < commands.length; commandIndex++) {

            MishmashMapResponse response = null;
            try {
                response = AdministratorCmd.getInstance().runCommandThroughMSMS(system,
                        commands[commandIndex]);
            } catch (Exception e) {
                log.error("Couldn't run command");
            }

            if (response != null) {
                MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue) response.get("stats");
                if (msmsCollectionValue != null) {
                    Collection samplesList = msmsCollectionValue.getValue();
                    // Only non-empty lists are counted, so an object returning nothing never
                    // becomes the one that creates rows.
                    if (samplesList.size() > 0) {
                        objectsWithData++;
                    }
                    // Row count before this object is merged: indexes below it update existing
                    // rows, indexes at or above it append new ones.
                    int currentSamplesAmount = rows.size();
                    // Longest sample list seen; zero means no object returned data and
                    // handleEmptyResults pads the range.
                    samplesLength = Math.max(samplesLength, samplesList.size());
                    int i = 0;
                    for (Object object : samplesList) {
                        // True only while the first object with data is read, because the counter
                        // is raised once per object before its loop and later objects with data
                        // see 2 or more.
                        if (objectsWithData == 1) {
                            StatisticsSample oneSample = updateOneDataSampleP10(commandIndex, new StatisticsSample(commands.length), (Map) object);
                            // lastSampleTime comes from the first object with data only, ending as
                            // the time of its last sample.
                            lastSampleTime = oneSample.getIoTimeMS();
                            rows.add(oneSample);
                        }
                        else {
                            if (i < currentSamplesAmount) {
                                try {
                                    updateOneDataSampleP10(commandIndex, rows.get(i), (Map) object);
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    break;
                                }
                            } else {
                                rows.add(updateOneDataSampleP10(commandIndex, new StatisticsSample(commands.length), (Map) object));
                            }
                        }
                        i++;
                    }
                }
            }
        }

        // Padding reads the start time from the first sub-command, so that piece must carry the
        // start parameter followed by a space.
        handleEmptyResults(askedForSamples, samplesTimeDiff, rows, samplesLength, lastSampleTime, commands[0]);
        return rows;
    }

    /**
     * Fallback for empty replies. With no sample time known, the start time is read from the
     * command; if that parse fails the error is logged and the time stays 0. When no object
     * returned samples, askedForSamples zero-valued rows are added, each samplesTimeDiff after the
     * previous and starting one step after the start. Example: start 1000, diff 60, asked 3 gives
     * times 1060, 1120 and 1180.
     */
    private void handleEmptyResults(int askedForSamples, long samplesTimeDiff, Collection<StatisticsSample> rows, int samplesLength,
                                    long lastSampleTime, String command) {
        if (lastSampleTime == 0) {
            try {
                lastSampleTime = Long.parseLong(getValueOfParamFromCommand(Constants.STAT_START_TIME[1], command));
            } catch(Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        if (samplesLength == 0) { // no data samples returned: fill the asked range with empty samples
            // The loop starts from samplesLength, which is 0 here, so exactly askedForSamples rows
            // are added.
            for (int i = samplesLength; i < askedForSamples; i++) {
                lastSampleTime += samplesTimeDiff;
                // The text "time,0,0;" splits on ';' into a single segment, so updateOneDataSample
                // sets only the time and zero aborted and failed counts and adds no I/O data.
                rows.add(updateOneDataSample(new StatisticsSample(),
                        lastSampleTime + ",0,0;", true));
            }
        }
    }

    /**
     * Single-object variant that reads one stats list into object slot 0. A non-zero response
     * status returns a list holding only the status text instead of samples, so callers must check
     * the element type. A failed call leaves the response null and returns an empty list without
     * padding.
     */
    public Collection getStatistics(SystemState system, String command) {

        log.debug("Going to get statistics ...");

        Collection<StatisticsSample> rows = new ArrayList<StatisticsSample>();
        int askedForSamples = 0;
        long samplesTimeDiff = 0;
        askedForSamples = Integer.parseInt(StorageUtil.getValueFromCommand(command, Constants.STAT_SAMPLES[1]));
        samplesTimeDiff = getSamplesDiffP10(StorageUtil.getValueFromCommand(command, Constants.STAT_UNIT[1]),
                Integer.parseInt(StorageUtil.getValueFromCommand(command, "interval=")));

        MishmashMapResponse response = null;
        try {
            response = AdministratorCmd.getInstance().runCommandThroughMSMSWithReturnedError(system, command);
        } catch (Exception e) {
            log.error("Couldn't run command", e);
        }

        if (response != null) {
            if (response.getStatus() != 0) {
                log.error("Couldn't get statistics " + response.getStatusStr());
                List<String> list = new ArrayList<String>();
                list.add(response.getStatusStr());
                return list;
            }

            int samplesLength = 0;
            long lastSampleTime = 0;
            MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue) response.get("stats");
            if (msmsCollectionValue != null) {
                Collection collection = msmsCollectionValue.getValue();
                samplesLength = collection.size();
                for (Object object : collection) {
                    StatisticsSample oneSample = updateOneDataSampleP10(0, new StatisticsSample(), (Map) object);
                    lastSampleTime = oneSample.getIoTimeMS();
                    rows.add(oneSample);
                }
            }

            handleEmptyResults(askedForSamples, samplesTimeDiff, rows, samplesLength, lastSampleTime, command);
        }
        log.debug("Returning " + rows.size() + " statistics samples ");
        return rows;
    }

    /**
     * Parses the text form "time,aborted,failed;size,type,state,iops,latency,throughput;...". The
     * first segment holds the header fields and each later segment one I/O entry for slot 0. With
     * firstDataInSample false the values go through the add methods instead of the set methods,
     * and the time is left as it was. Every parsed field must be numeric or parsing throws.
     */
    private StatisticsSample updateOneDataSample(StatisticsSample oneSample, String sampleData, boolean firstDataInSample) {
        String[] sampleConf = sampleData.split(";");
        String[] confData = sampleConf[0].split(",");

        if (firstDataInSample) {
            oneSample.setIoTimeMS(Long.parseLong(confData[0].trim()));
            oneSample.setIoAborted(Integer.parseInt(confData[1]));
            oneSample.setIoFailed(Integer.parseInt(confData[2]));
        }
        else {
            oneSample.addIoAborted(Integer.parseInt(confData[1]));
            oneSample.addIoFailed(Integer.parseInt(confData[2]));
        }

        for (int j = 1; j < sampleConf.length; j++) {
            confData = sampleConf[j].split(",");

            if (firstDataInSample) {
                oneSample.setIOData(0, confData[0], confData[1], confData[2], Integer.parseInt(confData[3]),
                        Integer.parseInt(confData[4]), Integer.parseInt(confData[5]));
            }
            else {
                oneSample.addIOData(0, confData[0], confData[1], confData[2], Integer.parseInt(confData[3]),
                        Integer.parseInt(confData[4]), Integer.parseInt(confData[5]));
            }
        }
        return oneSample;
    }

    /**
     * Fills object slot objectIndex of a sample from one response map and returns the same sample.
     * time_in_seconds, aborts and failures must be present and numeric. Per-metric values are
     * optional and read as 0 when missing. Their keys are built from the *_SYS name arrays as
     * TYPE_STATE_SIZE plus _iops, _latency or _throughput.
     */
    private StatisticsSample updateOneDataSampleP10(int objectIndex, StatisticsSample oneSample, Map sampleData) {
        oneSample.setIoTimeMS(Long.parseLong(getValueFromMsmsStringValue(sampleData, "time_in_seconds")));
        oneSample.setIoAborted(Integer.parseInt(getValueFromMsmsStringValue(sampleData, "aborts")));
        oneSample.setIoFailed(Integer.parseInt(getValueFromMsmsStringValue(sampleData, "failures")));

        for (int i = 0; i < StatisticsSample.IO_TYPES.length; i++) {
            for (int j = 0; j < StatisticsSample.IO_STATES.length; j++) {
                // The combination of type 1 with state 2 is not read from the response; its entry
                // is left as it was.
                if (i == 1 && j == 2) {
                    continue;
                }

                for (int k = 0; k < StatisticsSample.IO_SIZES.length; k++) {
                    String elementName = StatisticsSample.IO_TYPES_SYS[i] + "_" + StatisticsSample.IO_STATES_SYS[j] +
                            "_" + StatisticsSample.IO_SIZES_SYS[k];
                    oneSample.setIOData(objectIndex, StatisticsSample.IO_SIZES[k], StatisticsSample.IO_TYPES[i], StatisticsSample.IO_STATES[j],
                            getInt(getValueFromMsmsStringValue(sampleData, elementName + "_iops")),
                            getInt(getValueFromMsmsStringValue(sampleData, elementName + "_latency")),
                            getInt(getValueFromMsmsStringValue(sampleData, elementName + "_throughput")));
                }
            }
        }

        // Derives state 3 for type 0 at each size as state 0 minus state 2, the values named hit
        // and memory hit here. Latency is the IOPS-weighted difference: hit 100 IOPS at latency 2
        // and memory hit 60 at 1 give 40 IOPS at (200 - 60) / 40 = 3.5. When both IOPS are equal
        // the latency stays 0 instead of dividing by zero.
        for (int k = 0; k < StatisticsSample.IO_SIZES.length; k++) {
            // The fifth argument selects the metric; 0, 1 and 2 are used here as IOPS, latency and
            // throughput.
            double hitIops = oneSample.getIOData(objectIndex, k, 0, 0, 0, 0);
            double hitLatency = oneSample.getIOData(objectIndex, k,0, 0, 1, 0);
            double memHitIops = oneSample.getIOData(objectIndex, k, 0, 2, 0, 0);
            double memHitLatency = oneSample.getIOData(objectIndex, k, 0, 2, 1, 0);
            double ssdIops = hitIops - memHitIops;
            double ssdLatency = 0;
            if (ssdIops != 0) {
                ssdLatency = (hitIops * hitLatency - memHitIops * memHitLatency) / ssdIops;
            }
            // Throughput needs no weighting and is a plain difference.
            double ssdBw = oneSample.getIOData(objectIndex, k,0, 0, 2, 0) -
                    oneSample.getIOData(objectIndex, k,0, 2, 2, 0);
            oneSample.setIOData(objectIndex, StatisticsSample.IO_SIZES[k], StatisticsSample.IO_TYPES[0],
                    StatisticsSample.IO_STATES[3], ssdIops, ssdLatency, ssdBw, false);
        }

        return oneSample;
    }

    /**
     * Missing keys arrive as null and count as 0; non-numeric text still throws.
     */
    private int getInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * Copies every type, state and size entry from slot 0 of otherSample into slot objectIndex of
     * updatedSample, passing divideByScale through to setIOData. Unlike updateOneDataSampleP10, no
     * combination is skipped.
     */
    private StatisticsSample updateOneDataSampleFromAnotherSample(int objectIndex, StatisticsSample updatedSample,
                                                                  StatisticsSample otherSample, boolean divideByScale) {

        for (int i = 0; i < StatisticsSample.IO_TYPES.length; i++) {
            for (int j = 0; j < StatisticsSample.IO_STATES.length; j++) {

                for (int k = 0; k < StatisticsSample.IO_SIZES.length; k++) {

                    updatedSample.setIOData(objectIndex, StatisticsSample.IO_SIZES[k], StatisticsSample.IO_TYPES[i],
                            StatisticsSample.IO_STATES[j],
                            otherSample.getIOData(0, k, i, j, 0, 0),
                            otherSample.getIOData(0, k, i, j, 1, 0),
                            otherSample.getIOData(0, k, i, j, 2, 0),
                            divideByScale
                    );
                }
            }
        }
        return updatedSample;
    }

    /**
     * Returns null when the key is absent; a present value must be an MsmsStringValue or the cast
     * throws.
     */
    private String getValueFromMsmsStringValue(Map msmsData, String key) {
        String result = null;
        Object object = msmsData.get(key);
        if (object != null) {
            result = ((MsmsStringValue) object).getValue().toString();
        }
        return result;
    }

    /**
     * Same lookup but yields 0 for an absent key, which lets getIosStatMap sum maps that lack some
     * keys.
     */
    private int getValueFromMsmsStringValueAsInt(Map msmsData, String key) {
        int result = 0;
        Object object = msmsData.get(key);
        if (object != null) {
            result = Integer.valueOf(((MsmsStringValue) object).getValue().toString());
        }
        return result;
    }

    /**
     * Fills one usage slot from a usage_history entry. Every USAGE_TYPES_SYS key must be present
     * and numeric, since the value is dereferenced and parsed with no null check.
     */
    private UsageSample updateOneUsageSampleP10(int objectIndex, UsageSample oneSample, Map sampleData) {
        oneSample.setIoTimeMS(Long.parseLong(getValueFromMsmsStringValue(sampleData, "time_in_seconds")));
        for (int i = 0; i < UsageSample.USAGE_TYPES.length; i++) {
            oneSample.setIOData(objectIndex, UsageSample.USAGE_TYPES[i],
                    Integer.parseInt(((MsmsStringValue) sampleData.get(UsageSample.USAGE_TYPES_SYS[i])).getValue()));
        }

        return oneSample;
    }

    /**
     * Runs one usage_get command and lays its history on a time grid from the start hour to the
     * end time. A non-zero status returns null, while a failed call returns an empty list. Stored
     * times are in seconds, both for returned samples and for gap rows, although they go through
     * setIoTimeMS.
     */
    public Collection getUsage(SystemState system, String command) {
        List rows = new ArrayList<Object>();
        MishmashMapResponse response = null;

        log.debug("Going to get usage ...");

        long endMs = -1;

        // The end value, in milliseconds, is everything after "end=" and is then cut from the
        // command, so it must be the last parameter; only the text before it is sent.
        if (command.contains("end=")) {
            endMs = Long.parseLong(command.substring(
                    command.indexOf("end=") + "end=".length()).trim());
            command = command.substring(0, command
                    .indexOf("end="));
        }

        // When this feature is supported, an end parameter is appended as a formatted date 70
        // minutes past the system's current time, in the system's time zone.
        if (FeatureSupport.Feature.UsageGetBug.isSupported(system)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd.HH:mm:ss");
            df.setTimeZone(ObjectsHelper.getTimeZone(system));

            command = command + " " + "end=" + df
                    .format(new Date(ObjectsHelper.getSystemTimeInMillis(system) + 70 * 60 * 1000));
        }

        try {
            response = AdministratorCmd.getInstance().runCommandThroughMSMS(system, command);
        } catch (Exception e) {
            log.error("Couldn't run command");
        }

        if (response != null) {
            if (response.getStatus() != 0) {
                log.error("Couldn't get statistics " + response.getStatusStr());
                return null;
            }

            MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue) response.get("usage_history");
            if (msmsCollectionValue != null) {
                // The start is read from the command after the end was cut, which keeps the
                // trailing space getValueOfParamFromCommand needs.
                Date startDate = getUsageStartDateFromCommand(command);
                long startTimeInSeconds = startDate.getTime() / 1000;
                // With no end parameter the grid ends at the system's current time.
                Date endDate = new Date((endMs > -1) ? endMs : ObjectsHelper.getSystemTimeInMillis(system));
                long currentTime;
                long endTimeInSeconds = endDate.getTime() / 1000;

                currentTime = startTimeInSeconds;
                List samplesList = (List) msmsCollectionValue.getValue();

                Map lastSample = null;
                Iterator iterator = samplesList.iterator();
                // currentSample is the next returned sample not yet emitted, and null once all are
                // used.
                Map currentSample = iterator.hasNext() ? (Map) iterator.next() : null;
                long sampleTime;

                // walk the time range, filling gaps between returned samples with the last known sample
                while (currentTime < endTimeInSeconds || currentSample != null) {
                    // lastSample is set to the pending sample before the time check, so a gap row
                    // copies the values of the next returned sample while any remain, and of the
                    // final sample after that.
                    if (currentSample != null) {
                        sampleTime = Long.parseLong(getValueFromMsmsStringValue(currentSample, "time_in_seconds"));
                        lastSample = currentSample;
                    } else {
                        sampleTime = -1;
                    }

                    // A sample at or before the current slot is emitted with its own time. If it
                    // lies before the slot, time does not advance, so several late samples are all
                    // emitted; an exact match also moves on to the next slot.
                    if (currentTime >= sampleTime && sampleTime != -1) {

                        UsageSample oneSample = updateOneUsageSampleP10(0, new UsageSample(), currentSample);
                        rows.add(oneSample);

                        currentSample = iterator.hasNext() ? (Map) iterator.next() : null;

                        if (currentTime > sampleTime) {
                            continue;
                        }
                    }
                    else {
                        // Example with hourly steps, start 0, end 14400 and samples at 3600 and
                        // 10800: slot 0 is a gap row with the 3600 values, 3600 emits that sample,
                        // 7200 is a gap row with the 10800 values, 10800 emits it, and the loop
                        // stops at 14400.
                        UsageSample oneSample = new UsageSample();
                        if (lastSample != null) {
                            updateOneUsageSampleP10(0, oneSample, lastSample);
                        }
                        // Gap rows take the slot time; when no sample has been seen the row holds
                        // only this time.
                        oneSample.setIoTimeMS(currentTime);
                        rows.add(oneSample);
                    }

                    // Step is one day when the whole range exceeds 32 days and one hour otherwise;
                    // the range is fixed for the entire walk.
                    currentTime += (((endTimeInSeconds - startTimeInSeconds) > 32 * 24 * 60 * 60) ? 24 * 60 * 60 : 60 * 60);

                }
            }
        }

        log.debug("Statistics Usage command: " + command);
        return rows;
    }

    /**
     * Reads the start in seconds and rounds it down to the hour in the default time zone of the
     * ICU Calendar, so 10:37:15 becomes 10:00:00. Milliseconds need no reset because the value is
     * a whole number of seconds.
     */
    private Date getUsageStartDateFromCommand(String command) {
        long startMS = Long.parseLong(getValueOfParamFromCommand(Constants.STAT_START_TIME[1], command)) * 1000;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(startMS);
        //round minutes and seconds to 0
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);

        return instance.getTime();
    }

    /**
     * Runs each comma-separated usage command and merges by time. The first series is the base,
     * and each later series fills slot commandIndex of base rows with equal times. The base is
     * walked once with a single forward pointer into the later series, so matches are found only
     * when both share the same order. Unmatched base rows keep that slot empty, and leftover later
     * samples are only logged. A null result becomes an empty base, or is skipped for later
     * commands.
     */
    public Collection getUsageAllObjects(SystemState system, String command) {

        List rows = new ArrayList<Object>();

        String[] commands = command.split(",");
        for (int commandIndex = 0; commandIndex < commands.length; commandIndex++) {
            if (commandIndex == 0) {
                rows = (List) getUsage(system, commands[commandIndex]);
                if (rows == null) {
                    rows = new ArrayList<Object>();
                }
            }
            else {
                List<Object> usage = (List) getUsage(system, commands[commandIndex]);
                if (usage == null) {
                    continue;
                }
                int usageSize = usage.size();
                int usageIndex = 0;
                for (int i = 0; i < rows.size() && usageIndex < usageSize; i++) {
                    UsageSample rowsSample = (UsageSample) rows.get(i);
                    UsageSample usageSample = (UsageSample) usage.get(usageIndex);
                    if (rowsSample.getIoTimeMS() == usageSample.getIoTimeMS()) {
                        addOtherUsageSample(commandIndex, rowsSample, usageSample);
                        usageIndex++;
                    }
                }
                if (usageIndex < usageSize) {
                    log.warn("Not all usage samples were used ");
                }
            }
        }

        return rows;
    }

    /**
     * Copies every usage type from slot 0 of the other sample into slot commandIndex; samples with
     * different times are not merged, only logged.
     */
    private void addOtherUsageSample(int commandIndex, UsageSample usageSample, UsageSample otherSampleToAdd) {
        if (usageSample.getIoTimeMS() == otherSampleToAdd.getIoTimeMS()) {
            for (int i = 0; i < UsageSample.USAGE_TYPES.length; i++) {
                usageSample.setIOData(commandIndex, UsageSample.USAGE_TYPES[i], otherSampleToAdd.getIOData(0, i));
            }
        }
        else {
            log.warn("Tried to add usage sample for another Not Matching usage sample ");
        }
    }

    /**
     * Builds one DataModuleSample per cache node that has a status collection, all stamped with
     * the same system time. A non-zero status returns null and a failed call an empty vector. For
     * each disk, every DISK_PARMS key is looked up in the I/O stats, then the queues, then the
     * optional ICP stats. The first map holding the key wins, and a key found in none of them is
     * stored as 0.
     */
    public Collection getDisksParms(SystemState system) {

        Vector<Object> rows = new Vector<Object>();

        log.debug("Going to get disks parm's values ...");

        String command = "cache_node_status_get ";

        MishmashMapResponse response = null;
        try {
            response = AdministratorCmd.getInstance().runCommandThroughMSMS(system, command);
        } catch (Exception e) {
            log.error("Couldn't run command");
        }

        if (response != null) {
            if (response.getStatus() != 0) {
                log.error("Couldn't get statistics " + response.getStatusStr());
                return null;
            }

            String cacheID;

            MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue) response.get("cache_node_status");
            if (msmsCollectionValue != null) {
                long samplesTime = ObjectsHelper.getSystemTimeInMillis(system);
                Collection cacheList = msmsCollectionValue.getValue();
                for (Object object : cacheList) {
                    Map cacheData = (Map)object;
                    // The status and queue tag names depend on whether the system supports the
                    // NewCache feature.
                    String statusCacheTag = FeatureSupport.Feature.NewCache.isSupported(system) ? "cache_status" : "general_status";
                    MsmsCollectionValue statusCache = (MsmsCollectionValue) cacheData.get(statusCacheTag);
                    if (statusCache != null) {
                        cacheID = getValueFromMsmsStringValue(cacheData, "id");
                        DataModuleSample oneDMSample = new DataModuleSample();
                        oneDMSample.setDm(Integer.parseInt(cacheID));
                        oneDMSample.setDiskTimeMS(samplesTime);
                        // Only the first element of the status list is used, and disks_status must
                        // be present in it.
                        Map statusCacheMap = (Map)((List)statusCache.getValue()).get(0);
                        List disksList = (List) ((MsmsCollectionValue) statusCacheMap.get("disks_status")).getValue();
                        for (Iterator iterator = disksList.iterator(); iterator.hasNext();) {
                            Map disk = (Map) iterator.next();
                            String diskID = getValueFromMsmsStringValue(disk, "id");
                            Map iosStats = getIosStatMap(disk);
                            String diskQueuesTag = FeatureSupport.Feature.NewCache.isSupported(system) ? "queues_status" : "queues";
                            Map queues = (Map) ((List) ((MsmsCollectionValue) disk.get(diskQueuesTag)).getValue()).get(0);
                            MsmsCollectionValue icpStatsCollectionVal = (MsmsCollectionValue) disk.get("icp_stats");
                            // icp_stats is optional; without it only the I/O stats and queues are
                            // searched.
                            Map icps = icpStatsCollectionVal != null ? (Map) ((List) icpStatsCollectionVal.getValue()).get(0) : null;
                            for (int i = 0; i < DataModuleSample.DISK_PARMS.length; i++) {
                                String value = "0";
                                String key = DataModuleSample.DISK_PARMS[i];
                                if (iosStats.containsKey(key)) {
                                    value = getValueFromMsmsStringValue(iosStats, key);
                                }
                                else if (queues.containsKey(key)) {
                                    value = getValueFromMsmsStringValue(queues, key);
                                }
                                else if (icps != null && icps.containsKey(key)) {
                                    value = getValueFromMsmsStringValue(icps, key);
                                }
                                oneDMSample.setDMData(diskID, i, Integer.parseInt(value));
                            }
                        }
                        rows.add(oneDMSample);
                    }
                }
            }
        }
        log.debug("Returning " + rows.size() + " data modules samples ");
        return rows;
    }

    /**
     * Returns the single ios_stat map when present. Otherwise the high, low and other maps must
     * all exist, and they are summed key by key into new MsmsStringValue entries. Keys come from
     * the high map only, and a key missing from low or other counts as 0, so high 5, low 3 and no
     * other give "8".
     */
    private Map getIosStatMap(Map disk) {
        if (disk.containsKey("ios_stat")) {
            return (Map) ((List) ((MsmsCollectionValue) disk.get("ios_stat")).getValue()).get(0);
        } else {
            // sum the per-priority statistics into a single map
            Map iosStatOtherMap = (Map) ((List) ((MsmsCollectionValue) disk.get("ios_stat_other")).getValue()).get(0);
            Map iosStatLowMap = (Map) ((List) ((MsmsCollectionValue) disk.get("ios_stat_low")).getValue()).get(0);
            Map iosStatHightMap = (Map) ((List) ((MsmsCollectionValue) disk.get("ios_stat_high")).getValue()).get(0);
            Map iosStatMap = new HashMap();
            for (Object key : iosStatHightMap.keySet()) {
                int iosStatValueHigh = getValueFromMsmsStringValueAsInt(iosStatHightMap, key.toString());
                int iosStatValueLow = getValueFromMsmsStringValueAsInt(iosStatLowMap, key.toString());
                int iosStatValueOther = getValueFromMsmsStringValueAsInt(iosStatOtherMap, key.toString());
                int iosStat = iosStatValueHigh + iosStatValueLow + iosStatValueOther;
                iosStatMap.put(key.toString(), new MsmsStringValue(String.valueOf(iosStat)));
            }
            return iosStatMap;
        }
    }

    /**
     * Index of the first object with more than one name selected, or -1 when none; only that
     * object is expanded into one command per name.
     */
    private static int getMultipleObjectIndex(StatisticsObject[] statisticsObjects) {
        for (int i = 0; i < statisticsObjects.length; i++) {
            if (statisticsObjects[i].getObjectsNames().length > 1) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Stores the objects on the chart before building either a single command or several joined by
     * commas.
     */
    public static String createCommand(TimeChartObject jChartPanel, StatisticsObject[] statisticsObjects, int timeRange) {
        jChartPanel.setChartObjects(statisticsObjects);
        return createCommandP10(jChartPanel, statisticsObjects, getMultipleObjectIndex(statisticsObjects), timeRange);
    }

    public static String createCommand(UsageChartObject jUsageChart, StatisticsObject[] statisticsObjects, int timeRange) {
        jUsageChart.setChartObjects(statisticsObjects);
        return createUsageCommandP10(jUsageChart, statisticsObjects, getMultipleObjectIndex(statisticsObjects), timeRange);
    }

    /**
     * A negative timeRange keeps the filter's current range.
     */
    public static String createCommandP10(TimeChartObject jChartPanel, StatisticsObject[] statisticsObjects, int multipleObjectIndex, int timeRange) {
        if (timeRange >= 0) {
            jChartPanel.getChartFilter().setTimeRange(timeRange);
        }

        // The start is the filter start cut down to a whole minute, in seconds, plus one minute.
        // Example: 1,000,030,500 ms gives 1,000,030 s, then 1,000,020, then 1,000,080.
        long startTimeInSec = (((jChartPanel.getChartFilter().getStartMS() / 1000) / 60) * 60) + 60;
        String unit = jChartPanel.getChartFilter().getUnit();
        int interval = jChartPanel.getChartFilter().getItersPerUnit();
        int noUnits = jChartPanel.getChartFilter().getNoUnits();

        String commandParameters = createParameters(startTimeInSec, unit, interval + "", noUnits + "");
        return createCommandFromParameters(statisticsObjects, multipleObjectIndex, commandParameters);
    }

    /**
     * Each parameter is preceded by one space, so the start value is always followed by a space as
     * getValueOfParamFromCommand needs. The start value is written as given, with no unit change.
     */
    public static String createParameters(long startTimeInSeconds, String unit, String interval, String noUnits) {
        String commandParameters = "";
        //start time
        commandParameters += " " + getTimezoneDiffForStartTimeInSeconds(startTimeInSeconds);

        //unit
        commandParameters += " " + Constants.STAT_UNIT[1] + unit;

        //interval
        commandParameters += " interval=" + interval;

        // samples (noUnits)
        commandParameters += " " + Constants.STAT_SAMPLES[1] + noUnits;
        return commandParameters;
    }

    /**
     * Only prefixes the start parameter name; no time zone adjustment is made.
     */
    private static String getTimezoneDiffForStartTimeInSeconds(long startTimeInSeconds) {
        return Constants.STAT_START_TIME[1] + startTimeInSeconds;
    }

    /**
     * Objects still set to their ST_ALL name add no filter, and every other object except the
     * multiple one adds ST_PARM[i] with its quoted name. With a multiple object, the full command
     * is repeated once per name and joined with " , ". Example: names a and b give "<params>
     * <parm>a , <params> <parm>b". Without one, the single command is returned.
     */
    private static String createCommandFromParameters(StatisticsObject[] statisticsObjects, int multipleObjectIndex, String commandParameters) {
        //append other objects names
        commandParameters = Constants.STATISTICS_GET[1] + commandParameters;
        for (int i = 0; i < statisticsObjects.length; i++) {
            if (i != multipleObjectIndex) {
                if (!statisticsObjects[i].getObjectName().equals(Constants.ST_ALL[i])) {
                    commandParameters += " " + Constants.ST_PARM[i] + StorageUtil.addQuoteToName(statisticsObjects[i].getObjectName());
                }
            }
        }

        String command = "";
        if (multipleObjectIndex >= 0) {
            for (int i = 0; i < statisticsObjects[multipleObjectIndex].getObjectsNames().length; i++) {
                log.debug("Create command " + i + " for " + Constants.ST_ALL[multipleObjectIndex] + " " + statisticsObjects[multipleObjectIndex].getObjectsNames()[i]);
                command += commandParameters + " " + Constants.ST_PARM[multipleObjectIndex] +
                        StorageUtil.addQuoteToName(statisticsObjects[multipleObjectIndex].getObjectsNames()[i]) + " , ";
            }

            //remove last ","
            command = command.substring(0, command.length() - " , ".length());
        }
        String returnedCommand = command.equals("") ? commandParameters : command;

        log.debug("Statistics command: " + returnedCommand);
        return returnedCommand;
    }

    /**
     * Variant taking the parameters directly; startMS is passed unchanged as the start value to
     * createParameters.
     */
    public static String createCommandP10(long startMS, String statUnit, String interval, String numOfUnits, StatisticsObject[] statisticsObjects, int multipleObjectIndex) {
        String commandParameters = createParameters(startMS, statUnit, interval, numOfUnits);
        return createCommandFromParameters(statisticsObjects, multipleObjectIndex, commandParameters);
    }

    /**
     * Maps an object index to the table of its type. Indexes 6 and 7 both give ports and 8 and 9
     * target ports, and any other index, including 0, 4 and 5, returns null.
     */
    public static Collection<XIVAbstractObject> getTableFromObjectIndex(SystemState system, int objectIndex) {
        switch (objectIndex) {
            case 1:
                return ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.VOLUME);
            case 2:
                return ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.HOST);
            case 3:
                return ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.TARGET);
            case 6:
            case 7:
                return ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.PORT);
            case 8:
            case 9:
                return ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.TARGET_PORT);
            case 10:
                return ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.POOL);
            case 11:
                return ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.PERF_CLASS_GROUP);
            case 12:
                return ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.DOMAIN);
            default:
                return null;
        }
    }

    /**
     * Builds usage_get with the usage filter start in seconds, with no minute rounding. Returns
     * null when no object is narrowed to a name and there is no multiple object. "vol=" replaces
     * ST_PARM at position 1 of ST_USAGE_INDICES for single objects, and for object index 1 when it
     * is the multiple one. The end is appended last in milliseconds, where getUsage strips and
     * parses it.
     */
    public static String createUsageCommandP10(UsageChartObject jUsageChart, StatisticsObject[] statisticsObjects,
                                               int multipleObjectIndex, int timeRange) {

        boolean anyObjectSelected = false;
        String command = "";

        log.debug("timeRange = " + timeRange);

        // Logging only, but it needs statisticsObjects to cover every index in ST_USAGE_INDICES.
        for (int i = 0; i < Constants.ST_USAGE_INDICES.length; i++) {
            log.debug("Object " + Constants.ST_ALL[Constants.ST_USAGE_INDICES[i]] +
                    " name: " + statisticsObjects[Constants.ST_USAGE_INDICES[i]].getObjectName());
        }

        String commandParameters = "";

        if (timeRange >= 0) {
            jUsageChart.getChartFilter().setUsageTimeRange(timeRange);
        }
        //start time
        commandParameters += " " + getTimezoneDiffForStartTimeInSeconds(jUsageChart.getChartFilter().getUsageStartMS() / 1000);

        commandParameters = "usage_get " + commandParameters;

        //append other objects names
        for (int i = 0; i < Constants.ST_USAGE_INDICES.length; i++) {
            if (Constants.ST_USAGE_INDICES[i] != multipleObjectIndex) {
                if (!statisticsObjects[Constants.ST_USAGE_INDICES[i]].getObjectName().equals(Constants.ST_ALL[Constants.ST_USAGE_INDICES[i]])) {
                    anyObjectSelected = true;
                    commandParameters += " " + ( i == 1 ? "vol=" : Constants.ST_PARM[Constants.ST_USAGE_INDICES[i]]) +
                            StorageUtil.addQuoteToName(statisticsObjects[Constants.ST_USAGE_INDICES[i]].getObjectName());
                }
            }
        }

        if (multipleObjectIndex >= 0) {
            anyObjectSelected = true;
            for (int i = 0; i < statisticsObjects[multipleObjectIndex].getObjectsNames().length; i++) {
                log.debug("Create command " + i + " for " + Constants.ST_ALL[multipleObjectIndex] + " " + statisticsObjects[multipleObjectIndex].getObjectsNames()[i]);
                command += commandParameters + " " + ( multipleObjectIndex == 1 ? "vol=" : Constants.ST_PARM[multipleObjectIndex]) +
                        StorageUtil.addQuoteToName(statisticsObjects[multipleObjectIndex].getObjectsNames()[i]) + " , ";
            }

            //remove last ","
            command = command.substring(0, command.length() - " , ".length());
        }

        if (!anyObjectSelected) {
            return null;
        }

        String returnedCommand = command.equals("") ? commandParameters : command;
        returnedCommand += " end=" + jUsageChart.getChartFilter().getEndMS();
        return returnedCommand;
    }

    /**
     * Resets the filter to a month, selects entry 3 of the time range combo and returns that same
     * index.
     */
    private static int resetRangeToMonth(TimeChartObject jChartPanel) {
        jChartPanel.getChartFilter().resetToMonth();
        XIVDesktop.getInstance().getStatisticsFrame().getTimeRangeCombo().setSelectedIndex(3);
        return 3;
    }

    /**
     * Seconds between samples when samplesPerUnit samples fall in one unit, using integer
     * division: hour with 4 gives 900, minute with 7 gives 8. A zero samplesPerUnit throws
     * ArithmeticException, and any unit other than minute or hour counts as a day.
     */
    private long getSamplesDiff(String unit, int samplesPerUnit) {
        if (unit.equals("minute")) {
            return 60 / samplesPerUnit;
        } else if (unit.equals("hour")) {
            return 3600 / samplesPerUnit;
        } else {
            return 86400 / samplesPerUnit;
        }
    }

    /**
     * Seconds between samples when each sample covers interval units; the long literals keep the
     * product in long range. Any unit other than minute or hour counts as a day, so week with
     * interval 1 gives 86400.
     */
    private long getSamplesDiffP10(String unit, int interval) {
        if (unit.equals("minute")) {
            return 60L * interval;
        } else if (unit.equals("hour")) {
            return 3600L * interval;
        } else {
            return 86400L * interval;
        }
    }

}
