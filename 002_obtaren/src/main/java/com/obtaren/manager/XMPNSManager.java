/*
 * Pushes per-user push notification settings to storage systems and tells the XMPNS service about
 * each change, by sending text commands through MishmashManager with retries. For an update, all
 * matching preference objects are first fetched for every system in the map. Then, for each user
 * who has them, two commands are built: one stores the key/value string on the system and one
 * announces the change to XMPNS. Each system's commands go through
 * performCommandOnSystemWithRetries, and success means every command was counted. Command syntax
 * depends on whether the system supports version 11.5. A user can also be classified as active,
 * dormant or non active from a timestamp.
 */
package com.obtaren.manager;

import com.obtaren.XIVProperties;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.PushNotificationPreferences;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * A singleton class that supports XMPNS server operations in the app server.
 */
public class XMPNSManager implements IXMPNSManager {
    private final static Logger logger = Logger.getLogger(XMPNSManager.class);

    /**
     * Total attempts per command, not extra retries: performCommandOnSystemWithRetries sends at
     * most three times, sleeping 1 s and then 2 s between attempts.
     */
    public static final int MAX_NUM_OF_RETRIES_PER_COMMAND = 3;

    // Users whose last activity is older than this are considered dormant.
    public static final long DORMANT_TIME_THRESHOLD_MILLIS = TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);
    // Users whose last activity is older than this are considered non active.
    public static final long NON_ACTIVE_TIME_THRESHOLD_MILLIS = TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS);

    /**
     * Message text handed to the progress handler after each system is processed; it is read once,
     * when the singleton is built.
     */
    private final String updateInProgress = XIVProperties.getInstance().getMessageProperty("APPLYING_PUSH_PREFERENCES_PROGRESS");

    /**
     * Set on the first getInstance call and returned unchanged afterwards.
     */
    private static XMPNSManager instance;

    /**
     * Different PNS (== Push Notification Service) status enum
     */
    public enum PNSStatus implements Comparable<PNSStatus> {
        /**
         * Only the relative order of priorities matters, through getRulingStatus; the gap between
         * 0 and 2 has no effect on the outcome, and PNS_ALLOWED wins against every other status.
         */
        PNS_SUPPORTED_UNKNOWN(0),
        PNS_NA_ADMIN_ONLY(2),
        PNS_NA_GLOBAL_ONLY(3),
        PNS_NA_OPEN_POLICY_ONLY(4),
        PNS_ALLOWED(5);

        private int priority;

        PNSStatus(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }

        /**
         * Calculates the ruling PNS status when having two potential status to chose from: the one with the higher priority will be chosen.
         * @param status1 The first status to consider
         * @param status2 The second status to consider
         * @return {@code status1} if {@code status1}'s priority is higher or equal to {@code status2}'s priority,
         * and {@code status2} otherwise
         */
        public static PNSStatus getRulingStatus(PNSStatus status1, PNSStatus status2) {
            // Ties go to status1; for example, PNS_NA_ADMIN_ONLY (2) against PNS_NA_GLOBAL_ONLY
            // (3) yields PNS_NA_GLOBAL_ONLY, and a null argument throws NullPointerException when
            // its priority is read.
            return (status1.priority >= status2.priority) ? status1 : status2;
        }
    }

    // Default handler: always retry on failure.
    private IResponseHandler defaultResponseHandler = new IResponseHandler() {
        @Override
        public boolean shouldRetry(MishmashMapResponse response) {
            // Used for updates and for the XMPNS side of a deletion, so a failed command is resent
            // until the attempts run out.
            return true;
        }
    };

    private XMPNSManager() {}

    /**
     * The instance is built the first time this is called, and every later call returns that same
     * object.
     */
    public static XMPNSManager getInstance() {
        if (instance == null) {
            instance = new XMPNSManager();
        }

        return instance;
    }

    @Override
    public boolean updatePushNotificationPreferences(Map<SystemState, Collection<String>> systemsToUsersMap, boolean obfuscated, Event.Severity minSeverity,
            ProgressHandler progressHandler) {
        // Preference update: status is null because each user's stored service status is reused
        // when the key/value string is built.
        return updatePreferencesWithRetries(systemsToUsersMap, false, obfuscated, null, minSeverity, MAX_NUM_OF_RETRIES_PER_COMMAND, progressHandler);
    }

    @Override
    public boolean updatePushNotificationServiceStatus(Map<SystemState, Collection<String>> systemsToUsersMap, PushNotificationPreferences.ServiceStatus status,
            ProgressHandler progressHandler) {
        // Status update: the false flag and null severity are not used, because the status branch
        // of buildCommandListForUpdate takes both from each user's stored preferences.
        return updatePreferencesWithRetries(systemsToUsersMap, true, false, status, null, MAX_NUM_OF_RETRIES_PER_COMMAND, progressHandler);
    }

    @Override
    public boolean deletePushNotificationPreferences(SystemState system, String username) {
        // Delete the entry from the system first, then notify XMPNS.
        boolean deletedFromSystem = deletePushNotificationPreferencesOnMachineWithRetries(system, username, MAX_NUM_OF_RETRIES_PER_COMMAND);

        if (!deletedFromSystem) {
            // A failure here only logs; the XMPNS deletion is still attempted.
            logger.warn("Preferences deletion of " + username + " : " + system.getMachineName() + " from system has failed.");
        }

        boolean deletedFromXmpns = deletePushNotificationPreferencesOnXmpnsWithRetries(system, username, MAX_NUM_OF_RETRIES_PER_COMMAND);

        if (!deletedFromXmpns) {
            logger.warn("Preferences deletion of " + username + " : " + system.getMachineName() + " from XMPNS has failed, state can be inconsistent.");
            return false;
        }

        // Reached only when the XMPNS deletion succeeded, so the result equals deletedFromSystem.
        return (deletedFromSystem && deletedFromXmpns);
    }
    
    /**
     * Groups preference objects by owner system into the map the update methods expect; the
     * HashSet drops a repeated user name on the same system, and an empty input gives an empty
     * map.
     */
    public Map<SystemState, Collection<String>> getSystemsToUsersMapForPushPrefs(Collection<PushNotificationPreferences> prefs) {
        Map<SystemState, Collection<String>> selectedObjects = new HashMap<>();

        for (PushNotificationPreferences pn : prefs) {
            SystemState ownerSystem = pn.getOwnerSystemState();
            Collection<String> systemUsers = selectedObjects.get(ownerSystem);

            if (systemUsers == null) {
                systemUsers = new HashSet<>();
                selectedObjects.put(ownerSystem, systemUsers);
            }

            systemUsers.add(pn.getName());
        }
        
        return selectedObjects;
    }

    private boolean deletePushNotificationPreferencesOnMachineWithRetries(SystemState system, String username, int retries) {
        // Same key format the update path stores under ("XMPNS: " plus the user name), so this
        // removes the value written by gui_data_set or metadata_set.
        String key = generateXmpnsEntryKey(PushNotificationPreferences.Type.USER, username);
        // Systems at 11.5 or later use gui_data_delete; older ones delete the key from metadata
        // attached to the xiv_development user object.
        String commandFormat = system.isSupportingVersion(SystemState.Version.Version_11_5) ?
                "gui_data_delete key=\"%s\"" :
                "metadata_delete object_type=user name=xiv_development key=\"%s\"";
        List<String> commandsList = new ArrayList<>();
        commandsList.add(String.format(commandFormat, key));

        int numberOfSystemsAffected = performCommandOnSystemWithRetries(system, commandsList, retries, new IResponseHandler() {
            @Override
            public boolean shouldRetry(MishmashMapResponse response) {
                // Do not retry if we wanted to delete something that isn't there already.
                if (response.getErrorCode().equals("METADATA_OBJECT_KEY_NOT_FOUND")) {
                    return false;
                }
                // Retry on any other error code.
                return true;
            }
        });

        // There is one command, so success means it was counted once; a key-not-found answer stops
        // retries but is not counted, so this still returns false.
        return (numberOfSystemsAffected == 1);
    }


    private boolean deletePushNotificationPreferencesOnXmpnsWithRetries(SystemState system, String username, int retries) {
        // Systems at 11.5 or later get a direct XMPNS admin command; older ones get a custom event
        // whose description carries the action and the user name.
        String commandFormat = system.isSupportingVersion(SystemState.Version.Version_11_5) ?
                    "xmpns_admin_config_set action=%s user=%s" :
                    "custom_event description=\"XMPNS: %s;username=%s\" severity=informational";

        List<String> commandsList = new ArrayList<>();
        // For user "bob" on an 11.5 system this gives xmpns_admin_config_set action=user_delete
        // user=bob.
        commandsList.add(String.format(commandFormat, Action.USER_DELETE.rawValue, username));

        int numberOfSystemsAffected = performCommandOnSystemWithRetries(system, commandsList, retries, defaultResponseHandler);

        return (numberOfSystemsAffected == 1);
    }

    /**
     * Updates the preferences for the users on the given systems.
     * @return true if operation succeed, false otherwise.
     */
    private boolean updatePreferencesWithRetries(Map<SystemState, Collection<String>> sysToUsersMap,
                                                boolean isStatusUpdateCommand, // Indicates which part of the command we update - preferences or status
                                                boolean isObfuscated,
                                                PushNotificationPreferences.ServiceStatus status,
                                                Event.Severity minSeverity,
                                                int retries,
                                                ProgressHandler progressHandler) {
        // Successes and command counts are summed over all systems, so one failed command on any
        // system makes the whole call return false.
        int successCount = 0, processedSystems = 0, totalCommandsCount = 0;
        // Preferences for all systems are fetched once, before the loop, and keyed by system
        // unique id joined directly to the user name.
        Map<String, PushNotificationPreferences> usersPrefs = getPushPrefs(sysToUsersMap);

        for (SystemState system : sysToUsersMap.keySet()) {
            List<String> commandsList = buildCommandListForUpdate(system, sysToUsersMap.get(system), usersPrefs, isStatusUpdateCommand, isObfuscated, status, minSeverity);
            totalCommandsCount += commandsList.size();

            // Each system gets its own retry cycle, so the delays add up system by system.
            successCount += performCommandOnSystemWithRetries(system, commandsList, MAX_NUM_OF_RETRIES_PER_COMMAND, defaultResponseHandler);

            processedSystems++;
            if (progressHandler != null) {
                // Progress is reported as systems done out of the number of map entries, for
                // example 2 of 5.
                progressHandler.processProgress(processedSystems, sysToUsersMap.size(), updateInProgress);
            }
        }

        // Users without stored preferences add no commands, so they never cause failure; an empty
        // map gives 0 == 0 and returns true.
        return (totalCommandsCount == successCount);
    }

    private List<String> buildCommandListForUpdate(SystemState currentSystem, Collection<String> users, Map<String, PushNotificationPreferences> usersPrefs,
            boolean isStatusUpdateCmd, boolean isObfuscated, PushNotificationPreferences.ServiceStatus status, Event.Severity minSeverity) {

        // The ttl goes only into the value stored on the system, never into the XMPNS command.
        String ttlAdditionPrefix = ";ttl=";

        List<String> commandsList = new ArrayList<>();
        boolean isSupporting11_5 = currentSystem.isSupportingVersion(SystemState.Version.Version_11_5);

        String xmpnsCommandFormat = isSupporting11_5 ?
                            "xmpns_admin_config_set action=%s;%s user=%s" :  // We pass here the key = value pairs as a single attribute.
                            "custom_event description=\"XMPNS: %s;%s;username=%s\" severity=informational";
        String xivCommandFormat = isSupporting11_5 ?
                                "gui_data_set key=\"%s\" value=\"%s\"" :
                                "metadata_set object_type=user name=xiv_development key=\"%s\" value=\"%s\"";


        // Iterate over all users on this system and build the commands for each user.
        for (String username : users) {
            // The lookup key must match the one built in getPushPrefs: unique id plus user name
            // with no separator.
            PushNotificationPreferences userPrefs = usersPrefs.get(currentSystem.getUniqueId() + username);

            if (userPrefs == null) {
                // A user with no stored preferences on this system gets no commands at all.
                continue;
            }

            String userPreferencesKeyValString;

            // We execute update command on preference update and isObfuscated is sent to this method.
            if (!isStatusUpdateCmd) {
                // Preference update: the new flag and severity are combined with the user's
                // current service status, so the status is kept.
                userPreferencesKeyValString = generateXmpnsKeyValPairsString(isObfuscated, userPrefs.getServiceStatus(), minSeverity);
            } else {
                // Status update case taking the currently existing user's settings and overriding the status with the current one.
                userPreferencesKeyValString = generateXmpnsKeyValPairsString(userPrefs.isObfuscated(), status, userPrefs.getMinimumSeverity());
            }


            String key = generateXmpnsEntryKey(PushNotificationPreferences.Type.USER, username);
            // The stored value ends up like obf=true;min_sev=<severity>;stat=<STATUS>;ttl=<ttl>.
            String ttlAddition = ttlAdditionPrefix + userPrefs.getTtl();

            // Store the preferences on the system.
            commandsList.add(String.format(xivCommandFormat, key, userPreferencesKeyValString + ttlAddition));
            // The following is the custom_event/xmpns for updating pref/status settings.
            commandsList.add(String.format(xmpnsCommandFormat, isStatusUpdateCmd ? Action.STATUS_UPDATE.rawValue : Action.PREFERENCE_UPDATE.rawValue,
                    isStatusUpdateCmd ? "stat=" + status : userPreferencesKeyValString, username));
        }


        // Holds two commands per user with preferences, in order: the stored value first, then the
        // XMPNS notice.
        return commandsList;
    }

    /**
     * Sends the given commands to the given system, retrying the failed ones with a growing delay.
     * @param retries the maximal number of attempts.
     * @param responseHandler decides whether a failed command should be retried.
     * @return the number of commands that succeeded.
     */
    private int performCommandOnSystemWithRetries(SystemState system, Collection<String> commandsList,
                                                 int retries,
                                                 IResponseHandler responseHandler) {

        // Each command is counted at most once, because a command that succeeds is removed from
        // the list before the next attempt.
        int successfullCount = 0;
        // performCall takes a collection of systems; here it holds only this one, so each
        // command's response is read back by systemId.
        Collection<String> systems = new HashSet<>();
        String systemId = system.getUniqueId();

        systems.add(systemId);

        int attempt = 0;
        // Doubles after each failed round: with three attempts the waits are 1000 ms and then 2000
        // ms, and there is no wait after the last attempt.
        int sleepTime = 1000;
        boolean tryAgain;

        do {
            if (!commandsList.isEmpty()) {
                // Results are keyed by command string and then by system id; commandsList itself
                // is changed, so by the end only the commands still failing remain in it.
                Map<String, Map<String, MishmashMapResponse>> performCallResult = MishmashManager.getInstance().performCall(systems, commandsList, null, true);

                for (Map.Entry<String, Map<String, MishmashMapResponse>> cmdResKeyVal : performCallResult.entrySet()) {
                    MishmashMapResponse result = cmdResKeyVal.getValue().get(systemId);

                    if (result.isSuccess()) {
                        // Operation succeeded, remove this command from the retries list.
                        commandsList.remove(cmdResKeyVal.getKey());
                        successfullCount++;
                    } else {
                        // Custom filtering.
                        if (!responseHandler.shouldRetry(result)) {
                            // A command the handler rejects is dropped without being counted, so
                            // it lowers the returned success count.
                            commandsList.remove(cmdResKeyVal.getKey());
                        }
                    }
                }
            }

            // Iterate only if there are still commands left.
            tryAgain = (++attempt < retries) && !commandsList.isEmpty();

            if (tryAgain) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the loop goes straight on to the next
                    // attempt, with the delay still doubled.
                    Thread.currentThread().interrupt();
                }
               
                sleepTime *= 2;
            }
        } while (tryAgain);

        return successfullCount;
    }

    /**
     * A SYSTEM type always gives "XMPNS: sys_pref" whatever the name; any other type gives "XMPNS:
     * " plus the name.
     */
    private String generateXmpnsEntryKey(PushNotificationPreferences.Type type, String name) {
        StringBuilder sb = new StringBuilder();

        // Format.
        sb.append("XMPNS: ").append((type.equals(PushNotificationPreferences.Type.SYSTEM ) ? ("sys_pref") : name));

        return sb.toString();
    }

    /**
     * For example, true, ENABLED and a severity give obf=true;min_sev=<severity>;stat=ENABLED; a
     * null status or severity throws NullPointerException.
     */
    private String generateXmpnsKeyValPairsString(Boolean obfuscated, PushNotificationPreferences.ServiceStatus status, Event.Severity minSeverity) {
        StringBuilder sb = new StringBuilder();

        sb.append("obf").append("=").append(obfuscated).append(";").
                append("min_sev").append("=").append(minSeverity.toString()).append(";").
                append("stat").append("=").append(status.name());

        return sb.toString();
    }

    private Map<String, PushNotificationPreferences> getPushPrefs(Map<SystemState, Collection<String>> systemsToUsersMap) {
        Map<String, PushNotificationPreferences> prefs = new HashMap<>();

        for (SystemState systemState : systemsToUsersMap.keySet()) {
            String systemId = systemState.getUniqueId();
            Collection<String> users = systemsToUsersMap.get(systemState);
            // Reads every preference object on the system, then keeps only
            // PushNotificationPreferences whose name is among the requested users.
            Collection<XIVAbstractObject> result = ObjectsHelper.getObjectsFromServer(systemState, ObjectsManager.ObjectType.PUSH_NOTIFICATION_PREFERENCE, null);

            for (XIVAbstractObject xivAbstractObject : result) {
                if (xivAbstractObject instanceof PushNotificationPreferences) {
                    PushNotificationPreferences pushPrefs = (PushNotificationPreferences) xivAbstractObject;
                    String name = pushPrefs.getName();

                    if (users.contains(name)) {
                        // The key has no separator, so it matches the lookup in
                        // buildCommandListForUpdate.
                        prefs.put(systemId + name, pushPrefs);
                    }
                }
            }
        }

        return prefs;
    }

    /**
     * rawValue is the text placed after action= in an XMPNS command or at the start of an event
     * description.
     */
    private enum Action {
        PREFERENCE_UPDATE("pref_update"),
        STATUS_UPDATE("stat_update"),
        REGISTRATION("registration"),
        USER_DELETE("user_delete");

        private String rawValue;
        Action(String rawValue) {
            this.rawValue = rawValue;
        }
    }

    /**
     * value is a fixed English label; displayedValue is the localized text from the resource
     * bundle.
     */
    public enum UserStatus {

        ACTIVE("Active", "ACTIVE"),
        DORMANT("Dormant", "DORMANT"),
        NON_ACTIVE("Non Active", "NON_ACTIVE");

        private String value;
        private String displayedValue;

        UserStatus(String value, String displayedValueEnumId) {
            this.value = value;
            // Resolved once, when the enum constants are first created, so later changes to the
            // locale do not alter it.
            this.displayedValue = BundleManager.getInstance().getMessage(Resource.enums, "USER_STATUS", displayedValueEnumId);
        }

        /**
         * Both limits are strict: last active exactly 7 days ago gives ACTIVE, 10 days ago gives
         * DORMANT, and 31 days ago gives NON_ACTIVE; a future timestamp gives ACTIVE.
         */
        public static UserStatus getUserStatusBasedOnTimestamp(long lastActiveTimestamp) {
            long currentTime = System.currentTimeMillis();

            // If non active.
            if (currentTime - NON_ACTIVE_TIME_THRESHOLD_MILLIS > lastActiveTimestamp) {
               return NON_ACTIVE;
            } else if (currentTime - DORMANT_TIME_THRESHOLD_MILLIS > lastActiveTimestamp) {
               // If dormant
               return DORMANT;
            } else {
               return ACTIVE;
            }
        }


        public String getValue() {
            return this.value;
        }

        public String getDisplayedValue() {
            return this.displayedValue;
        }
    }

    /**
     * Should we continue sending the command to the system in case of failure?
     */
    private interface IResponseHandler {
        /**
         * Returning false drops the failed command from the remaining attempts; returning true
         * keeps it for the next one.
         */
        boolean shouldRetry(MishmashMapResponse response);
    }
}
