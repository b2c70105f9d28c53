/*
 * Builds HTML summaries and status strings about key servers and recovery keys, and reads recovery
 * key data by running encrypt_recovery_key_* commands through AdministratorCmd. Recovery keys come
 * from two sources. The "Direct" methods run encrypt_recovery_key_list, then run
 * encrypt_recovery_key_status once for each key, filtered by create date, and sort the result. The
 * other methods read the list cached on SystemState and take its last element as the current key.
 * getAllRecoveryKeysSortedByDate chooses between a background worker on the Swing event thread and
 * a direct call on other threads, and uses SystemState's in-progress flag to avoid starting a
 * second fetch. An exception from running a command is logged and becomes an empty list or null.
 */
package com.obtaren.sed;

import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.objects.KeyServer;
import com.obtaren.common.objects.RecoveryKey;
import com.obtaren.common.objects.RecoveryKeyShare;
import com.obtaren.common.util.Thread.XIVSwingWorker;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * 
 * The Class encapsulate all the commands needed to run SED
 */
public class SEDCmd {

    /**
     * The Class logger.
     **/
    private static final Logger log = Logger.getLogger(SEDCmd.class);
    /**
     * HEADER_1 styles section titles, HEADER_2 a key server name or key property, and TEXT_1 the
     * detail lines. Each span opened with one of them is closed with SPAN_END.
     */
    private static final String HEADER_1 = "<span style=\"font-family: arial;font-size:11px;font-weight:bold;\">";
    private static final String HEADER_2 = "<span style=\"font-family: courier;font-size:10px;font-weight:bold;\">";
    private static final String TEXT_1 = "<span style=\"font-family: arial;font-size:8.5px;\">";
    private static final String SPAN_END = "</span>";
    private static final String BR = "<br />";

    /**
     * Gets the HTML text describing the state before encryption enablement.
     *
     * @param system the system
     * @return the HTML text describing the state before encryption enablement
     */
    public static String getPreEncryptionStatistics(SystemState system) {
        StringBuffer result = new StringBuffer("<html><head><title></title></head><body>");

        result.append(HEADER_1).append(BundleManager.getInstance().getMessage(Resource.messages, "ENABLE_ENCRYPTION_KS"))
                .append(SPAN_END).append(BR);
        // Every KEY_SERVER object that ObjectsManager holds for this system is listed, and the
        // cast relies on the collection holding KeyServer instances.
        Iterator<?> iterator = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.KEY_SERVER).iterator();

        while (iterator.hasNext()) {
            KeyServer ks = (KeyServer) iterator.next();

            // The name is indented by one pseudo tab (four &nbsp;) and the detail lines below it
            // by three (twelve).
            result.append(HEADER_2).append(getPseudoTab(1)).append(ks.getName()).append(SPAN_END).append(BR);
            result.append(TEXT_1).append(getPseudoTab(3))
                    .append(BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_ISCSI_ADDRESS", ks.getAddress()))
                    .append(SPAN_END).append(BR);
            result.append(TEXT_1).append(getPseudoTab(3))
                    .append(BundleManager.getInstance().getMessage(Resource.labels, "IS_MASTER"));
            // The IS_MASTER label is followed directly by Constants.YES or Constants.NO, chosen by
            // ks.isMaster().
            result.append(ks.isMaster() ? Constants.YES : Constants.NO).append(SPAN_END).append(BR);

        }
        result.append(BR);

        // Reads the key list cached on SystemState, not the backend. With no key, the recovery
        // section is left out and the body is closed early.
        RecoveryKey recoveryKey = getCurrentRecoveryKey(system);

        if (recoveryKey == null) {
            result.append("</body></html>");
            return result.toString();
        }

        result.append(HEADER_1).append(Constants.ARK_DISPLAY_KEY).append(SPAN_END).append(BR);
        result.append(HEADER_2).append(getPseudoTab(1))
                .append(BundleManager.getInstance().getMessage(Resource.labels, "RK_MIN_USERS_REQUIER"))
                .append(recoveryKey.getMinSharesRequired()).append(SPAN_END).append(BR);
        result.append(HEADER_2).append(getPseudoTab(1))
                .append(BundleManager.getInstance().getMessage(Resource.labels, "VERIFIED_SECURITY_ADMINS")).append(SPAN_END)
                .append(BR);

        // One line per share of the current key, showing its user. Shares are not filtered by
        // status here.
        for (RecoveryKeyShare recoveryKeyStatus : recoveryKey.getKeyShares()) {
            result.append(TEXT_1).append(getPseudoTab(3)).append(recoveryKeyStatus.getUser()).append(SPAN_END).append(BR);
        }

        result.append("</body></html>");

        return result.toString();
    }

    /**
     * Gets the recovery keys status.
     *
     * @param system the system
     * @return the recovery keys status
     */
    public static String getRecoveryKeysStatusesState(SystemState system) {
        // Returns N_A when SED isn't supported, NONE when no key is cached, and otherwise one of
        // the two strings below.
        if (!FeatureSupport.Feature.SED_IMPLEMENTED.isSupported(system)) {
            return Constants.N_A;
        }

        RecoveryKey recoveryKey = getCurrentRecoveryKey(system);

        if (recoveryKey == null) {
            return Constants.NONE;
        }

        // For a key with 2 of 3 shares verified, the values 2 and 3 are passed in that order as
        // the message arguments.
        return recoveryKey.isVerified() ? Constants.ALL_KEYS_ACQUIRED : BundleManager.getInstance().getMessage(Resource.messages,
                "HOW_MANY_KEY_VERIFIED", Integer.valueOf(recoveryKey.getVerifiedSharesCount()),
                Integer.valueOf(recoveryKey.getSharesCount()));
    }

    /**
     * Gets the recovery key shares from backend.
     *
     * @param system the system
     * @return the recovery key shares
     */

    public static List<RecoveryKeyShare> getRecoveryKeyShares(SystemState system, Date recoveryKeyDate) {
        // The result is never null. It is empty when the command throws, gives no response, or has
        // no status collection.
        ArrayList<RecoveryKeyShare> result = new ArrayList<RecoveryKeyShare>();
        MishmashMapResponse response = null;

        try {
            response = AdministratorCmd.getInstance().runCommandThroughMSMS(system, "encrypt_recovery_key_status ");
        } catch (Exception e) {
            log.error("Couldn't run command: encrypt_recovery_key_status.");
        }

        if (response == null) {
            return result;
        }

        // The status collection holds one map per key share, read below through its create_date,
        // status and user entries.
        MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue) response.get("status");

        if (Util.isEmpty(msmsCollectionValue)) {
            return result;
        }

        Iterator<Map<String, IMsmsParameterValue>> iterator = msmsCollectionValue.getValue().iterator();

        while (iterator.hasNext()) {
            Map<String, ? extends IMsmsParameterValue> map = iterator.next();

            Date keyDate = getDate(map.get("create_date"), system);

            // A null recoveryKeyDate keeps every share. Otherwise only shares whose parsed date
            // equals it exactly are kept, which is how getRecoveryKeysList links shares to their
            // key. A share whose date parsed to null is dropped whenever a filter date is given.
            if (recoveryKeyDate != null && !recoveryKeyDate.equals(keyDate)) {
                continue;
            }

            String status = map.get("status").getValue().toString();
            String user = map.get("user").getValue().toString();

            result.add(new RecoveryKeyShare(keyDate, user, status));
        }

        return result;

    }

    /**
     * Gets the recovery keys.
     *
     * @param system the system
     * @return the recovery key
     */
    private static List<RecoveryKey> getRecoveryKeysList(SystemState system) {
        // Besides encrypt_recovery_key_list, one encrypt_recovery_key_status command runs for each
        // listed key, so 3 keys cost 4 commands.
        ArrayList<RecoveryKey> result = new ArrayList<RecoveryKey>();
        MishmashMapResponse response = null;

        try {
            response = AdministratorCmd.getInstance().runCommandThroughMSMS(system, "encrypt_recovery_key_list ");
        } catch (Exception e) {
            log.error("Couldn't run command: encrypt_recovery_key_list.");
        }

        if (response == null) {
            return result;
        }

        MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue) response.get("encrypt_recovery_key");

        if (Util.isEmpty(msmsCollectionValue)) {
            return result;
        }

        Iterator<Map<String, IMsmsParameterValue>> iterator = msmsCollectionValue.getValue().iterator();

        while (iterator.hasNext()) {
            Map<String, ? extends IMsmsParameterValue> map = iterator.next();

            Date createDate = getDate(map.get("create_date"), system);

            // A key whose create date doesn't parse is skipped, since that date is needed to find
            // its shares.
            if (createDate == null) {
                continue;
            }

            String minSharesRequired = map.get("min_req").getValue().toString();
            String sharesCounter = map.get("number_of_shares").getValue().toString();

            RecoveryKey rk = new RecoveryKey();

            rk.setCreateDate(createDate);
            // min_req and number_of_shares are parsed with Integer.parseInt, so a non-numeric
            // value throws NumberFormatException out of this method.
            rk.setMinSharesRequired(Integer.parseInt(minSharesRequired));
            rk.setSharesCount(Integer.parseInt(sharesCounter));

            rk.setKeyShares(getRecoveryKeyShares(system, createDate));

            result.add(rk);
        }

        return result;
    }

    /**
     * Gets the current recovery key object stored locally on the current system.
     *
     * @param system the system
     * @return the recovery key or <code>null</code>
     */
    public static RecoveryKey getCurrentRecoveryKey(SystemState system) {
        // Reads only the cached list and takes its last element as current. A null system or an
        // empty list gives null.
        List<RecoveryKey> recoveryKeys = system == null ? null : system.getRecoveryKeys();

        if (!Util.isEmpty(recoveryKeys)) {
            return recoveryKeys.get(recoveryKeys.size() - 1);
        }

        return null;
    }

    /**
     * Gets the current recovery key object
     *
     * @param system the system
     * @return the recovery key
     */
    public static RecoveryKey getCurrentRecoveryKeyDirect(SystemState system) {
        // Uses the same last-element rule, but on a list fetched from the backend and sorted now.
        // Returns null when no key is found.
        List<RecoveryKey> recoveryKeys = getAllRecoveryKeysSortedByDateDirect(system);

        if (!Util.isEmpty(recoveryKeys)) {
            return recoveryKeys.get(recoveryKeys.size() - 1);
        }

        return null;
    }

    /**
     * Gets all recovery keys, sorted by date, oldest first.
     *
     * @param system the system
     * @return the all recovery keys sorted by date
     */
    public static List<RecoveryKey> getAllRecoveryKeysSortedByDateDirect(SystemState system) {
        List<RecoveryKey> recoveryKeys = getRecoveryKeysList(system);

        // Returns null rather than an empty list, so callers must check for null.
        if (Util.isEmpty(recoveryKeys)) {
            return null;
        }

        // The order comes from RecoveryKey's natural ordering.
        Collections.sort(recoveryKeys);

        return recoveryKeys;
    }

    /**
     * Gets all recovery keys that stored locally on the given system, sorted by date, oldest first.
     *
     * @param system the system
     * @return the all recovery keys sorted by date
     */
    public static List<RecoveryKey> getAllRecoveryKeysSortedByDate(SystemState system) {
        // While a fetch is in progress, the cached SystemState list is returned instead of
        // starting another one. Otherwise, on the Swing event thread the fetch goes to a
        // background worker, and on any other thread the commands run directly.
        if (system == null) {
            return null;
        }

        if (!system.isRecoveryKeyGetInProgress()) {
            if (SwingUtilities.isEventDispatchThread()) {
                return getAllRecoveryKeysSortedByDateInBackground(system);
            } else {
                return getAllRecoveryKeysSortedByDateDirect(system);
            }
        }

        return system.getRecoveryKeys();
    }

    /**
     * Gets the list of all recovery keys on the given system (executed as a background task).
     *
     * @param system the system
     * @return the recovery keys
     */
    private static List<RecoveryKey> getAllRecoveryKeysSortedByDateInBackground(final SystemState system) {
        // beforeExecute raises the system's in-progress flag and alwaysDoAfterExecute clears it
        // afterwards; getAllRecoveryKeysSortedByDate reads this flag.
        Runnable beforeExecute = new Runnable() {
            @Override
            public void run() {
                system.setRecoveryKeyGetInProgress(true);
            }
        };
        Runnable alwaysDoAfterExecute = new Runnable() {
            @Override
            public void run() {
                system.setRecoveryKeyGetInProgress(false);
            }
        };
        XIVSwingWorker<List<RecoveryKey>> worker = new XIVSwingWorker<List<RecoveryKey>>("getCurrentRecoveryKey()", beforeExecute,
                alwaysDoAfterExecute) {
            @Override
            public List<RecoveryKey> executeInBackground() throws Exception {
                return SEDCmd.getAllRecoveryKeysSortedByDateDirect(system);
            }
        };

        // Whatever executeTask yields for the worker is returned as the key list.
        return worker.executeTask();
    }

    /**
     * Gets a Date object representing the given MsmsParameterValue object string value.
     *
     * @param dateValue the date value
     */
    private static Date getDate(IMsmsParameterValue dateValue, SystemState system) {
        // Parses the string with TimeUtils using the system's settings. An
        // IllegalArgumentException is logged at debug level and gives null, which callers treat as
        // an unparseable date.
        try {
            String dateAsString = dateValue.getValue().toString();
            return TimeUtils.parseSystemTime(dateAsString, system);
        } catch (IllegalArgumentException e) {
            log.debug("Can't pasrse date: " + dateValue.getValue().toString(), e);
            return null;
        }
    }

    private static String getPseudoTab(int repeats) {

        // Each of the repeats chars is '\0', replaced by four &nbsp;. For example, 3 gives twelve
        // non-breaking spaces, and a negative count gives an empty string.
        return new String(new char[repeats < 0 ? 0 : repeats]).replace("\0", "&nbsp;&nbsp;&nbsp;&nbsp;");

    }

    /**
     * Runs encrypt_recovery_key_get.
     *
     * @param system the system
     * @return the recovery key
     */
    public static String getRecoveryKey(SystemState system) {
        // Uses the WithReturnedError variant of the command call, so a nonzero status arrives in
        // the response and can be reported.
        MishmashMapResponse response = null;

        try {
            response = AdministratorCmd.getInstance().runCommandThroughMSMSWithReturnedError(system, "encrypt_recovery_key_get ");
        } catch (Exception e) {
            log.error("Couldn't run command: ENCRYPT_RECOVERY_KEY_GET.");
        }

        if (response == null) {
            return null;
        }

        // A nonzero status is turned into an XML message by ScriptCommandResultObject and shown in
        // a failure dialog, and then null is returned.
        if (response.getStatus() != 0) {
            String msg = new ScriptCommandResultObject(response.getStatus(), response.getStatusStr(), response.getErrorCode())
                    .getXMLmsg();

            MessageDialogs.showMessage(msg, Constants.FAILED_TITLE, true);
            return null;
        }

        // On success, the key text is read from the response's key field.
        IMsmsParameterValue msmsValue = response.get("key");

        return msmsValue.getValue().toString();

    }
}
