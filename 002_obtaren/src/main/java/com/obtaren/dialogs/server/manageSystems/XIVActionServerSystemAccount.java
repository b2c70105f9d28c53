/*
 * Adds or updates the robot user's system account on the selected systems in the background and
 * shows a per-system summary when done. doActionPerformed collects the selected system ids with
 * their IPs, the two-argument addSystemMachineAccount prompts for credentials, and the
 * four-argument one starts a SwingWorker that, system by system, designates, adds or (through
 * analyze) updates the account, reloads systems that succeeded, and groups LDAP failures by the
 * LDAP servers read from each system's configuration. The static flags error and updateTry are
 * shared between that worker and analyze: error picks the summary dialog's mode, and updateTry
 * limits the LDAP-active retry to one per command. reloadSystemAndWaitForStatus and
 * reauthenticateLDAPSystems suspend and resume systems one at a time while polling their status,
 * and reauthenticateLDAPCallback lets the caller cancel and follow progress.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.Pair;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.dialogs.server.UpdateRobotUserDialog;
import com.obtaren.dialogs.server.UpdateRobotUserSummaryDialog;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.authentication.exception.MsmsRobotUserNotSetException;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * The Class {@link XIVActionServerSystemAccount} is the action to manage system
 * accounts.
 * 
 * <p>
 * The Action will add or update the system account of the robot user for each
 * selected system.
 */
public class XIVActionServerSystemAccount extends XIVActionServerSystemsManage {
    private static final long serialVersionUID = 12L;

    /**
     * The Constant DISPLAY_NAME - DISPLAY NAME.
     */
    private static final String DISPLAY_NAME = Constants.UPDATE_ROBOT;

    /**
     * The Constant log.
     */
    private static final Logger log = Logger.getLogger(XIVActionServerSystemAccount.class);

    /**
     * The error flag - true if at least one system had an error
     */
    private static boolean error = false;

    /**
     * Passes the display name, the owning tab panel and this class's canonical name to the base
     * action.
     */
    public XIVActionServerSystemAccount(ServerSystemsTabPanel element) {
        super(DISPLAY_NAME, element, XIVActionServerSystemAccount.class.getCanonicalName());
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconPhaseIn;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // refreshTab does not wait for the background worker that addSystemMachineAccount starts,
        // so it can run before any account has actually been changed.
        Map<String, String[]> sysIdToIpsMap = getSelectedSystemsIdToIpsMap();

        addSystemMachineAccount(sysIdToIpsMap);
        refreshTab();
    }

    /**
     * Prompt the user for credentials and add system account for the given
     * systems' id to ips.
     * 
     * @param sysIdToIpsMap
     *            the XIVSystemIDs list
     */
    public static void addSystemMachineAccount(Map<String, String[]> sysIdToIpsMap) {
        // Same as the autoMode overload with autoMode false.
        addSystemMachineAccount(sysIdToIpsMap, false);
    }

    public static void addSystemMachineAccount(Map<String, String[]> sysIdToIpsMap, boolean autoMode) {

        // An empty selection ends here before any dialog is shown.
        if (Util.isEmpty(sysIdToIpsMap)) {
            return;
        }

        try {
            String user;
            String pass;

            // The dialog is prefilled with the last user name stored in properties and the
            // password of the current session.
            user = XIVProperties.getInstance().getProperty("last_user");
            pass = XIVState.s_userPass;

            UpdateRobotUserDialog dialog = new UpdateRobotUserDialog(user, pass.toCharArray(), autoMode);
            dialog.setVisible(true);
            // A cancelled dialog ends the action without any call to a system.
            if (dialog.isCanceled()) {
                return;
            }
            // The credentials the user confirmed in the dialog, not the prefilled ones, are the
            // ones sent to the systems.
            user = dialog.getUser();
            pass = dialog.getPass();

            addSystemMachineAccount(sysIdToIpsMap, user, pass, autoMode);
        } catch (Exception e) {
            // Any exception while prompting is only logged, so the user gets no summary dialog in
            // that case.
            log.error(e.getMessage());
            return;
        }
    }

    /**
     * Allows analyze one updateSystemAccountUser retry when a result says LDAP authentication is
     * active. The worker sets it true before each designate or add result is analyzed, and analyze
     * clears it when it uses the retry. Being static, it is shared by every run of this action.
     */
    private static boolean updateTry = true;

    /**
     * Add system account for the given systems id to ips with the given user and
     * password.
     * 
     * @param sysIdToIpsMap
     *            the XIVSystemIDs list
     */
    public static void addSystemMachineAccount(Map<String, String[]> sysIdToIpsMap, String user, String pass,
            boolean autoMode) {

        // With nothing to process, no worker starts, so neither the progress bar nor the summary
        // dialog appears.
        if (Util.isEmpty(sysIdToIpsMap))
            return;

        // The worker's result maps each system's user-friendly name to a message and status, plus
        // a HEADER entry for the summary title; done() passes it to the summary dialog.
        SwingWorker<HashMap<String, Pair<String, RUUStatus>>, Void> sww = new SwingWorker<HashMap<String, Pair<String, RUUStatus>>, Void>() {
            // Collects, for systems that ended as FAILED_LDAP, each LDAP server found in their
            // configuration mapped to the system ids using it; the summary dialog receives it
            // after the run.
            private HashMap<String, Collection<String>> ldapServersMap = new HashMap<>();

            /**
             * Reports the first index systems as done. Percent done by integer division, e.g. 2 of 3
             * systems gives 66. The size is never zero here, since an empty map returns early.
             */
            private void updateProgress(int index) {
                MultipleCommandsUtil.updateProgress(((index * 100) / sysIdToIpsMap.size()),
                        XIVProperties.getInstance().getMessageProperty("UPDATE_ROBOT_IN_PROGRESS", index,
                                sysIdToIpsMap.size()),
                        false);
            }

            @Override
            protected HashMap<String, Pair<String, RUUStatus>> doInBackground() throws Exception {
                HashMap<String, Pair<String, RUUStatus>> result = new HashMap<>();
                int index = 0;
                try {
                    // Reset at the start because the flag is static and may still be true from an
                    // earlier run.
                    error = false;
                    MultipleCommandsUtil.showProgress();
                    MultipleCommandsUtil.updateProgress(0,
                            XIVProperties.getInstance().getMessageProperty("UPDATE_ROBOT_IN_PROGRESS", 0,
                                    sysIdToIpsMap.size()),
                            false);
                    Map<String, MishmashMapResponse> response;
                    // Queried once for the whole run; when true, systems that already have a
                    // designated user are not sent the add command but are classed as LDAP or UPN
                    // failures.
                    boolean isUPNInUse = MishmashManager.getInstance().isRobotUserDomainDefined();
                    // Every system first gets a SKIPPED entry, so systems never reached, because
                    // their object was not found or the run stopped on an exception, still appear
                    // as skipped in the summary.
                    for (String sysID : sysIdToIpsMap.keySet()) {
                        String userFriendlySysID = SystemState.getUserFriendlyNameFromSysId(sysID);
                        result.put(userFriendlySysID,
                                new Pair<String, RUUStatus>(XIVProperties.getInstance()
                                        .getMessageProperty("UPDATE_ROBOT_SKIP", userFriendlySysID), RUUStatus.SKIPPED));
                    }
                    for (String sysID : sysIdToIpsMap.keySet()) {
                        String userFriendlySysID = SystemState.getUserFriendlyNameFromSysId(sysID);
                        ScriptCommandResultObject ans = null;
                        Pair<String, RUUStatus> analyzeResult = null;
                        /*
                         * check whether a system has designated msms user
                         */
                        XIVSystemsWithExtraData allSystems = XIVDesktop.getInstance()
                                .getServerSystemsManageFrame()
                                .getCurrentXIVSystems();
                        // Looks the system up by id first and falls back to matching its IP
                        // addresses.
                        XIVSystemGeneralObject system = allSystems.getSystemDataById(sysID);
                        if (system == null) {
                            String[] ipsValues = sysIdToIpsMap.get(sysID);
                            system = allSystems.getSystemData(ipsValues);
                        }
                        // Without a system object its SKIPPED entry is left as is, error is set,
                        // and progress still advances so the percentage can reach 100.
                        if (system == null) {
                            log.error("Cannot get system object for system id: " + sysID);
                            error = true;
                            index++;
                            updateProgress(index);
                            continue;
                        }
                        // Systems reported with no designated user get the designate command
                        // instead of add.
                        if ("NO_DESIGNATED_MSM_USER".equals(system.getRawStatus())) {
                            /*
                             * add systems to catalog with designated msms user
                             */
                            response = MishmashManager.getInstance().designateSystemAccountUser(
                                    Arrays.asList(new String[] { sysID }), user, pass, true);
                            // The response map is keyed by system id; only this system's entry is
                            // turned into a command result.
                            ans = AdministratorCmd.getInstance().hadleCommandReturnObject(response.get(sysID));
                            // Re-arms the single LDAP retry in analyze for this system's result.
                            updateTry = true;
                            analyzeResult = analyze(ans, sysID, user, pass, false);
                        } else if (isUPNInUse) {
                            // Both branches count as errors; the LDAP status only chooses which
                            // message and status the summary shows.
                            boolean ldapActive = getLDAPStatusBySysID(sysID, user, pass);
                            error = true;
                            if (ldapActive) {
                                analyzeResult = new Pair<String, RUUStatus>(
                                        XIVProperties.getInstance().getMessageProperty("LDAP_MODE_ACTIVE",
                                                userFriendlySysID),
                                        RUUStatus.FAILED_LDAP);
                            } else {
                                analyzeResult = new Pair<String, RUUStatus>(
                                        XIVProperties.getInstance().getMessageProperty(
                                                "UPDATE_ROBOT_FAILED_UPN_NON_LDAP", userFriendlySysID),
                                        RUUStatus.FAILED_UPN_NON_LDAP);
                            }
                        } else {

                            /*
                             * add the system account user
                             */
                            response = MishmashManager.getInstance().addSystemAccountUser(
                                    Arrays.asList(new String[] { sysID }), user, pass, true);
                            ans = AdministratorCmd.getInstance().hadleCommandReturnObject(response.get(sysID));
                            updateTry = true;
                            analyzeResult = analyze(ans, sysID, user, pass, false);
                        }

                        // Overwrites this system's SKIPPED placeholder with the real outcome.
                        result.put(userFriendlySysID, analyzeResult);

                        switch (analyzeResult.right) {
                        case SUCCEEDED: {
                            /*
                             * reload the system
                             */
                            Collection<String> sysToReload = new ArrayList<>();
                            sysToReload.add(sysID);
                            MishmashManager.getInstance().suspendSystemsOnServer(sysToReload);
                            MishmashManager.getInstance().resumeSystemsOnServer(sysToReload);
                            break;
                        }
                        case FAILED_LDAP: {
                            // Each LDAP server found maps to the systems that failed through it;
                            // for example, systems A and B both using server S give the entry S
                            // mapped to A and B.
                            Collection<String> cc = getLDAPServersBySysID(sysID, user, pass);
                            if (!Util.isEmpty(cc)) {
                                for (String ldapServer : cc) {
                                    Collection<String> systems;
                                    if (ldapServersMap.containsKey(ldapServer)) {
                                        systems = ldapServersMap.get(ldapServer);
                                    } else {
                                        systems = new ArrayList<>();
                                        ldapServersMap.put(ldapServer, systems);
                                    }
                                    systems.add(sysID);
                                }
                            }
                            break;
                        }
                        default: {
                            // nothing to do here
                        }
                        }

                        // Progress counts every processed system, whatever its outcome; with 3
                        // systems the bar shows 33, 66 and then 100.
                        index++;
                        updateProgress(index);

                    }

                    // HEADER is not in the map yet, so only system entries are checked; any status
                    // other than SUCCEEDED, including a SKIPPED left by a missing system object,
                    // selects the error header.
                    boolean errorsInResult = false;
                    for (Pair<String, RUUStatus> res : result.values()) {
                        if (res.right != RUUStatus.SUCCEEDED) {
                            errorsInResult = true;
                            break;
                        }
                    }

                    String hdrMessage;
                    if (!errorsInResult) {
                        hdrMessage = XIVProperties.getInstance().getMessageProperty("UPDATE_ROBOT_SUMMARY");
                    } else {
                        hdrMessage = XIVProperties.getInstance().getMessageProperty("UPDATE_ROBOT_SUMMARY_ERRORS");
                    }

                    // Added last with INFO status, so the summary dialog receives the header text
                    // alongside the per-system lines.
                    result.put("HEADER", new Pair<String, RUUStatus>(hdrMessage, RUUStatus.INFO));

                } catch (MsmsRobotUserNotSetException e) {
                    // When no system had been counted yet (index 0) the SKIPPED placeholders are
                    // cleared so the summary shows only the header; otherwise the results gathered
                    // so far stay.
                    error = true;
                    log.error(e.getMessage(), e);
                    if (index == 0) {
                        result.clear();
                    }
                    result.put("HEADER", new Pair<String, RUUStatus>(
                            XIVProperties.getInstance().getMessageProperty("UPDATE_ROBOT_NO_PASS"), RUUStatus.INFO));
                } catch (Exception ee) {
                    // analyze throws on a login failure and in some retry cases, which lands here,
                    // so a single failing system ends the run for every remaining one; those
                    // remain SKIPPED.
                    error = true;
                    log.error(ee.getMessage(), ee);
                    if (index == 0) {
                        result.clear();
                    }
                    result.put("HEADER", new Pair<String, RUUStatus>(
                            XIVProperties.getInstance().getMessageProperty("UPDATE_ROBOT_SUMMARY_ERRORS"),
                            RUUStatus.INFO));
                }

                return result;
            }

            @Override
            protected void done() {
                // get() returns the map built in doInBackground, which catches its own exceptions;
                // error was set by the worker and is read here on the event thread.
                super.done();
                try {
                    MultipleCommandsUtil.hideProgress();
                    // The dialog gets 1 when the static error flag is set and 2 otherwise,
                    // together with the LDAP server grouping and the auto mode.
                    new UpdateRobotUserSummaryDialog(get(), (error ? 1 : 2), ldapServersMap, autoMode)
                            .setVisible(true);
                    // When the server administration dialog is open, focus goes back to it and
                    // then to the systems table.
                    if (XIVPortal.isServerAdminDialogOpened()) {
                        XIVPortal.getInstance().getCurrentOpenedServerDialog().requestFocusInWindow();
                        XIVDesktop.getInstance().getServerSystemsManageFrame().getXTableFrame().requestFocusInWindow();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage());
                }
            }
        };
        // Returns at once; the loop runs on a worker thread and done() runs later on the event
        // dispatch thread.
        sww.execute();
    }

    /**
     * Gets the LDAP servers by system id
     * 
     * @param sysID
     *            the system id
     * @return the ldap servers as string collection, or null on failure
     */
    public static Collection<String> getLDAPServersBySysID(String sysID, String user, String password) {
        // Result strings have the form "fqdn (address)", with "-" when there is no address; for
        // example, a node with fqdn "srv" and no address gives "srv (-)".
        Collection<String> retCollection = new ArrayList<String>();

        try {
            // The credentials go in as call parameters and the query flag is set, so this only
            // reads the configuration.
            Map<String, String> msmsParams = new HashMap<String, String>();
            msmsParams.put("_username", user);
            msmsParams.put("_user_password", password);
            msmsParams.put("_is_query", "true");

            MishmashMapResponse response = MishmashManager.getInstance().performCall(sysID,
                    "conf_get path=conf.acl.ldap_conf", null, msmsParams);

            // A non-zero status on the first configuration path leads to a second path; only if
            // both fail is null returned.
            if (response.getStatus() != 0) {
                // try the alternative conf path
                response = MishmashManager.getInstance().performCall(sysID,
                        "conf_get path=misc.conf.acl.ldap_conf", null, msmsParams);
                if (response.getStatus() != 0) {
                    return null;
                }
            }

            // parse response
            for (Object o : response.values()) {
                // Only collection values are walked for servers; any other entries of the response
                // are ignored.
                if (!(o instanceof IMsmsParameterValue))
                    continue;

                IMsmsParameterValue param = (IMsmsParameterValue) o;
                if (param instanceof MsmsCollectionValue) {
                    parseLDAPServersFromMsmsCollectionValue(param, retCollection);
                }
            }

        } catch (Exception e) {
            // failed to get the ldap servers from the system's ldap_conf node
            retCollection = null;
        }

        return retCollection;
    }

    /**
     * Gets the LDAP active status by system id
     * 
     * @param sysID
     *            the system id
     * @return true if LDAP is active on the system, otherwise false
     */
    public static boolean getLDAPStatusBySysID(String sysID, String user, String password) {

        try {
            Map<String, String> msmsParams = new HashMap<String, String>();
            msmsParams.put("_username", user);
            msmsParams.put("_user_password", password);
            msmsParams.put("_is_query", "true");

            // Same two-path query as getLDAPServersBySysID, but here failure means false rather
            // than null.
            MishmashMapResponse response = MishmashManager.getInstance().performCall(sysID,
                    "conf_get path=conf.acl.ldap_conf", null, msmsParams);

            if (response.getStatus() != 0) {
                // try the alternative conf path
                response = MishmashManager.getInstance().performCall(sysID,
                        "conf_get path=misc.conf.acl.ldap_conf", null, msmsParams);
                if (response.getStatus() != 0) {
                    return false;
                }
            }

            // parse response
            for (Object o : response.values()) {
                if (!(o instanceof IMsmsParameterValue))
                    continue;

                IMsmsParameterValue param = (IMsmsParameterValue) o;
                if (param instanceof MsmsCollectionValue) {
                    // The first collection value that contains an active key decides the result;
                    // null means none was found in that value, so the search moves on.
                    Boolean status = parseLDAPStatusFromMsmsCollectionValue(param);
                    if (status != null) {
                        return status;
                    }
                }
            }

        } catch (Exception e) {
            // failed to get the parameter active from the system's ldap_conf node
            return false;
        }

        // Reached when no active key exists anywhere, which is treated the same as LDAP being off.
        return false;
    }

    /**
     * Gets the system status by system id
     * 
     * @param sysID
     *            the system id
     * @return the system status in case of success. Otherwise null
     */
    public static String getSystemStatusByID(String sysID) {
        try {
            // A connected system reports DF_CONNECTED instead of its status string, which
            // reloadSystemAndWaitForStatus treats as back in service; an id not among the managed
            // systems, or a failed lookup, gives null.
            Collection<SystemIdentifier> allManagedSystems = MishmashManager.getInstance().getAllManagedSystems();
            for (SystemIdentifier msSys : allManagedSystems) {
                if (msSys.getMachineId().equals(sysID)) {
                    if (msSys.isConnected()) {
                        return "DF_CONNECTED";
                    } else {
                        return msSys.getStatus();
                    }
                }
            }
        } catch (Exception e) {
            log.error("cannot get all managed systems", e);
        }
        return null;
    }

    /**
     * Reloads the system with the given system id and wait until it get back to
     * active state or the process was canceled by user.
     * 
     * @param sysID
     *            the system id
     * @param callback
     *            the cancelable feature
     * @return true - if succeeded to reload the system. Otherwise false
     */
    public static boolean reloadSystemAndWaitForStatus(String sysID, reauthenticateLDAPCallback callback) {

        // Each phase polls at most 30 times, 1000 ms apart, so suspending and resuming each wait
        // about 30 seconds at most.
        final int MAX_NUMBER_OF_REQUESTS = 30;
        // During resume, more than 10 identical statuses in a row end the wait: the 11th unchanged
        // poll, about 11 seconds without change, returns false.
        final int MAX_NUMBER_OF_NOCHANGES_IN_STATUS = 10;
        final int REQUEST_TIMEOUT = 1000;

        // Checking for cancellation before the suspend means a cancelled run never touches the
        // system.
        if (callback != null && callback.isStopping()) {
            return false; // canceled by user
        }

        ArrayList<String> oneSys = new ArrayList<String>(1);
        oneSys.add(sysID);

        // perform suspend on the given system id
        if (!MishmashManager.getInstance().suspendSystemsOnServer(oneSys)) {
            return false;
        }

        String previousStatus = null;

        // check the system was suspended
        for (int i = 0; i < MAX_NUMBER_OF_REQUESTS; i++) {
            try {
                // The status is read before sleeping, so a system already suspended passes on the
                // first poll with no delay.
                previousStatus = getSystemStatusByID(sysID);
                if (previousStatus == null) {
                    return false;
                }
                if (previousStatus.equals("Suspended")) {
                    break; // success
                }
                Thread.sleep(REQUEST_TIMEOUT);

                if (callback != null && callback.isStopping()) {
                    return false; // canceled by user
                }
            } catch (Exception e) {
                return false;
            }
        }
        // failed to suspend the system
        if (!(previousStatus.equals("Suspended"))) {
            return false;
        }

        /*
         * the system was suspended, now resume it
         */

        // perform resume on the given system id
        MishmashManager.getInstance().resumeSystemsOnServer(oneSys);
        // Starts from Suspended as the previous status, so polls still reporting Suspended count
        // as unchanged.
        int statusNoChangeCounter = 0;

        // check if the system back to active state
        for (int i = 0; i < MAX_NUMBER_OF_REQUESTS; i++) {
            try {
                Thread.sleep(REQUEST_TIMEOUT);

                if (callback != null && callback.isStopping()) {
                    return false; // canceled by user
                }

                String status = getSystemStatusByID(sysID);
                if (status == null) {
                    return false;
                }

                // A login failure will not resolve by waiting, so it ends the wait at once.
                if (status.equals("LOGIN_FAILURE_USER_FAILED_TO_LOGIN")) {
                    return false; // failed to login into the system, we won't
                    // wait for nothing
                }

                if (status.equals("DF_CONNECTED")) { // if system back to
                    // active state return true
                    return true;
                }

                // Any status change restarts the no-change count, so a system that keeps moving
                // through states may use all 30 polls.
                if (!status.equals(previousStatus)) {
                    previousStatus = status;
                    statusNoChangeCounter = 0;
                } else { // the status didn't changed. lets wait a little time
                    // before we send
                    // another request
                    if (++statusNoChangeCounter > MAX_NUMBER_OF_NOCHANGES_IN_STATUS) {
                        // the status wasn't changed by reasonable amount of
                        // time. let's return false
                        return false;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }
        // All 30 resume polls ran without reaching DF_CONNECTED.
        return false;
    }

    /**
     * Callback in order to abort the process and to report the system currently
     * being processed
     * 
     */
    abstract public static class reauthenticateLDAPCallback {
        /**
         * Set by the background worker to the system being reloaded so the caller can display it.
         */
        String currentSystem = "";
        /**
         * Volatile because stop() is called from another thread while the polling loops read it
         * between sleeps.
         */
        volatile boolean stopProcessing = false;

        /**
         * Called by reauthenticateLDAPSystems before its worker starts, so a callback that was
         * stopped in an earlier run can be reused.
         */
        public void initialize() {
            stopProcessing = false;
            currentSystem = "";
        }

        /**
         * Called on the event thread from the worker's done(), whether the run succeeded, failed
         * or was cancelled.
         */
        abstract public void onDone();

        /**
         * Takes effect at the next check, within about one poll interval, not at once.
         */
        public void stop() {
            stopProcessing = true;
        }

        public boolean isStopping() {
            return stopProcessing;
        }

        public String getCurrentSystem() {
            return currentSystem;
        }

        public void setCurrentSystem(String currentSystem) {
            this.currentSystem = currentSystem;
        }

    }

    /**
     * Reauthenticate ldap authenticated systems in the background. Systems that
     * were reauthenticated are removed from the given map.
     * 
     * @param systemsMap
     *            the ldap servers mapped to their systems
     * @param callback
     *            the cancelable feature, notified when done
     */
    public static void reauthenticateLDAPSystems(HashMap<String, Collection<String>> systemsMap,
            reauthenticateLDAPCallback callback) {
        // The worker returns true only if every listed system was reloaded without cancellation;
        // its value is not passed on to the callback.
        SwingWorker<Boolean, Void> sww = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                HashSet<String> reauthenticatedSystems = new HashSet<String>();
                try {

                    // A system listed under several LDAP servers is reloaded only once, thanks to
                    // reauthenticatedSystems.
                    for (String ldapServer : systemsMap.keySet()) {

                        for (String sysID : systemsMap.get(ldapServer)) {

                            // Cancellation is checked before each system; reloads already done
                            // stay recorded and are removed from the map in finally.
                            if (callback.isStopping()) {
                                return false; // canceled by user
                            }

                            if (reauthenticatedSystems.contains(sysID)) {
                                continue;
                            }

                            // publish the system name
                            String[] friendlySysIDAr = sysID.split(":");
                            if (friendlySysIDAr.length > 0) {
                                callback.setCurrentSystem(friendlySysIDAr[0]);
                            } else {
                                callback.setCurrentSystem("");
                            }

                            // The first system that fails to reload stops the whole run; later
                            // systems are left untouched and stay in the map.
                            if (!reloadSystemAndWaitForStatus(sysID, callback)) {
                                return false; // couldn't reload the system
                            }

                            reauthenticatedSystems.add(sysID);
                        }

                    }
                    return true;
                } catch (Exception ee) {
                    log.error(ee.getMessage());
                    return false;
                } finally {
                    // remove all authenticated systems from systemsMap
                    for (Collection<String> systems : systemsMap.values()) {
                        for (String sysToRemove : reauthenticatedSystems) {
                            systems.remove(sysToRemove);
                        }
                    }

                }
            }

            @Override
            protected void done() {
                super.done();
                try {

                    // get() surfaces any exception from doInBackground so it can be logged; the
                    // boolean itself is not used.
                    Boolean result = get();

                } catch (Exception e) {
                    log.error(e.getMessage());
                } finally {
                    callback.onDone();
                }
            }
        };
        // Clears the stop flag and current system before the worker starts, so a stop from an
        // earlier run does not cancel this one.
        callback.initialize();
        sww.execute();

    }

    /**
     * Recursive parsing of the Given IMsmsParameterValue node, in order to extract
     * the defined LDAP servers
     * 
     * @param param
     *            the node to parse
     * @param servers
     *            the collection the found servers are added to
     */
    private static void parseLDAPServersFromMsmsCollectionValue(IMsmsParameterValue param,
            Collection<String> servers) {

        // Assumes a collection value holds a collection of maps from name to value, as the
        // configuration responses parsed here do.
        Collection<Map<String, IMsmsParameterValue>> objDatas = (Collection<Map<String, IMsmsParameterValue>>) param
                .getValue();

        for (Map<String, IMsmsParameterValue> data : objDatas) {
            // Each map with an fqdn key adds one server string, and its nested collections are
            // still searched afterwards, so servers at any depth are found.
            if (data.containsKey("fqdn")) {
                String srv = data.get("fqdn").getValue().toString();
                String ip = "-";
                if (data.containsKey("address")) {
                    ip = data.get("address").getValue().toString();
                }
                servers.add(String.format("%s (%s)", srv, ip));
            }
            // Depth-first recursion into nested collection values of the same map.
            for (IMsmsParameterValue val : data.values()) {
                if (val instanceof MsmsCollectionValue) {
                    parseLDAPServersFromMsmsCollectionValue(val, servers);
                }
            }
        }

    }

    /**
     * Recursive parsing of the Given IMsmsParameterValue node, in order to get the
     * LDAP status
     * 
     * @param param
     *            the node to parse
     * @return true if active is "yes", false otherwise, null if not found
     */
    private static Boolean parseLDAPStatusFromMsmsCollectionValue(IMsmsParameterValue param) {

        @SuppressWarnings("unchecked")
        Collection<Map<String, IMsmsParameterValue>> objDatas = (Collection<Map<String, IMsmsParameterValue>>) param
                .getValue();

        // Depth-first search: the first map holding an active key decides the result, and that
        // map's nested values are not searched.
        for (Map<String, IMsmsParameterValue> data : objDatas) {

            if (data.containsKey("active")) {
                String value = data.get("active").getValue().toString();
                // Any value other than yes, compared ignoring case, means inactive.
                return value.equalsIgnoreCase("yes");
            }

            for (IMsmsParameterValue val : data.values()) {
                if (val instanceof MsmsCollectionValue) {
                    Boolean status = parseLDAPStatusFromMsmsCollectionValue(val);
                    if (status != null)
                        return status;
                }
            }
        }

        // Null means no map at any depth had an active key, which lets the caller keep looking in
        // other values.
        return null;
    }

    public enum RUUStatus {
        /**
         * SKIPPED is the placeholder given to every system before processing; INFO marks only the
         * HEADER entry of the summary.
         */
        SUCCEEDED, FAILED, FAILED_LDAP, FAILED_UPN_NON_LDAP, SKIPPED, INFO
    }

    /**
     * Analyze.
     * 
     * @param ans
     *            the ans
     * @param sysID
     *            the system id
     * @throws Exception
     *             the exception
     */
    private static Pair<String, RUUStatus> analyze(ScriptCommandResultObject ans, String sysID, String user,
            String pass, boolean forceExceptions) throws Exception {

        // Turns one command result into a message and status; some codes lead to an update command
        // whose result is analyzed recursively. With forceExceptions true, unknown codes and
        // password-change refusals throw instead of returning FAILED, and a login failure always
        // throws.
        String userFriendlySysID = SystemState.getUserFriendlyNameFromSysId(sysID);

        // A successful command needs no follow-up call.
        if (ans.isSuccessful()) {
            return new Pair<String, RUUStatus>(
                    XIVProperties.getInstance().getMessageProperty("UPDATE_ROBOT_SUCCEEDED", userFriendlySysID),
                    RUUStatus.SUCCEEDED);
        } else {
            // update_system_account
            if (ans.getXMLcode().equals("LDAP_AUTHENTICATION_IS_ACTIVE")) {
                // The single retry sends the same credentials as an update; if that result again
                // reports LDAP active, updateTry is already false, so the recursion ends with
                // FAILED_LDAP.
                if (updateTry) {
                    updateTry = false;
                    log.debug("updating robot user on system: " + sysID);
                    Map<String, MishmashMapResponse> response = MishmashManager.getInstance()
                            .updateSystemAccountUser(Arrays.asList(new String[] { sysID }), user, pass, true);
                    ans = AdministratorCmd.getInstance().hadleCommandReturnObject(response.get(sysID));
                    // The retry is analyzed with forceExceptions true, so an unknown code, a
                    // password-change refusal or a login failure throws here and is caught,
                    // falling through to FAILED_LDAP below.
                    try {
                        return analyze(ans, sysID, user, pass, true);
                    } catch (Exception e) {
                        log.debug("failed to updat robot user on system: " + sysID
                                + " user does not exixst, probably an old system.");
                    }
                }
                // Reached when the retry was already used or it threw; a retry that succeeded
                // returned SUCCEEDED above instead.
                error = true;
                return new Pair<String, RUUStatus>(
                        XIVProperties.getInstance().getMessageProperty("LDAP_MODE_ACTIVE", userFriendlySysID),
                        RUUStatus.FAILED_LDAP);
            } else if (ans.getXMLcode().equals("USER_NAME_ALREADY_EXISTS")) {
                // user exist try edit instead
                log.debug("updating robot user on system: " + sysID);
                // The add failed because the user already exists, so the same credentials are sent
                // as an update and that result is analyzed in turn; a success there gives
                // SUCCEEDED.
                Map<String, MishmashMapResponse> response = MishmashManager.getInstance()
                        .updateSystemAccountUser(Arrays.asList(new String[] { sysID }), user, pass, true);

                ans = AdministratorCmd.getInstance().hadleCommandReturnObject(response.get(sysID));

                return analyze(ans, sysID, user, pass, false);
            } else if (ans.getXMLcode().equals("COMMAND_IS_NOT_VALID_IN_CURRENT_SYSTEM_STATE")) {
                // The system's current state rejects the command; reported as a plain failure
                // without throwing.
                error = true;
                return new Pair<String, RUUStatus>(
                        XIVProperties.getInstance().getMessageProperty("BAD_SYSTEM_STATE", userFriendlySysID),
                        RUUStatus.FAILED);
            } else if (ans.getXMLcode().equals("LOGIN_FAILURE_USER_FAILED_TO_LOGIN")) {
                // Thrown rather than returned: outside the LDAP retry it propagates to the
                // worker's generic catch, ending the run for all remaining systems.
                error = true;
                throw new Exception(XIVProperties.getInstance().getMessageProperty("UPDATE_ROBOT_AUTH_FAILED_FATAL",
                        user, userFriendlySysID));
            } else if (ans.getXMLcode().equals("USER_NOT_ALLOWED_TO_CHANGE_PASSWORDS")) {
                error = true;
                // forceExceptions is true only inside the LDAP retry, where the exception is
                // caught and turned into FAILED_LDAP.
                if (forceExceptions) {
                    throw new Exception(XIVProperties.getInstance().getMessageProperty(
                            "USER_NOT_ALLOWED_TO_CHANGE_PASSWORDS", user, userFriendlySysID));
                } else {
                    return new Pair<String, RUUStatus>(
                            XIVProperties.getInstance().getMessageProperty("USER_NOT_ALLOWED_TO_CHANGE_PASSWORDS", user,
                                    userFriendlySysID),
                            RUUStatus.FAILED);
                }

            } else {
                // Any other code is a failure whose message carries the system's own message text.
                error = true;
                if (forceExceptions) {
                    throw new Exception(XIVProperties.getInstance().getMessageProperty("UPDATE_ROBOT_FAILED_FATAL",
                            userFriendlySysID, ans.getXMLmsg()));
                } else {
                    return new Pair<String, RUUStatus>(
                            XIVProperties.getInstance().getMessageProperty("UPDATE_ROBOT_FAILED", userFriendlySysID,
                                    ans.getXMLmsg()),
                            RUUStatus.FAILED);

                }

            }
        }
    }

    @Override
    public boolean isEnabled() {
        // Enabled only when rows are selected, all of them are systems, and all are in the
        // authentication state; only the last check records a reason for the disabled state.
        return super.isEnabled() && isRowsSelected() && isAllSelectedRowsSystems()
                && areAllSelectedSystemNotAuthenticated();
    }

    /**
     * Checks if all selected system are not authenticated.
     * 
     * @return true, if successful
     */
    private boolean areAllSelectedSystemNotAuthenticated() {
        // get the selected system objects
        Set<XIVSystemGeneralObject> selectedSystemsObjects = getSelectedSystemsObjects();

        // The first selected system not in the authentication state sets the reason and stops the
        // scan; an empty selection gives true here and is handled by isRowsSelected.
        for (XIVSystemGeneralObject xivSystemGeneralObject : selectedSystemsObjects) {
            if (!(xivSystemGeneralObject.getStatus().equals(Constants.BAR_S_AUTHENTICATION))) {
                // reason: not all of the selected systems are in state
                // 'authentication'
                setReasonId(ActionReasons.ReasonIDs.ONLY_NOT_AUTHENTICATED);
                return false;
            }
        }
        return true;
    }

}
