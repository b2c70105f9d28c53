package com.obtaren.sed;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.objects.KeyServer;
import com.obtaren.common.objects.RecoveryKey;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.operationsManager.operations.OperationsTypes;
import com.obtaren.sed.components.AcquireRecoveryKeyDialog;
import com.obtaren.sed.components.AddEditKeyServer;
import com.obtaren.sed.components.EnableEncryptionDialog;
import com.obtaren.sed.components.GenerateRecoveryKeyDialog;
import com.obtaren.sed.components.KeyServersManagementDialog;
import com.obtaren.sed.components.McRecoveryKeyOperationDialog;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Static helpers that open the SED dialogs and run key server and encryption CLI commands.
 */
public class SEDUtils {
    private static final Logger log = Logger.getLogger(SEDUtils.class);

    public static void manageKeyServers(SystemState system) {
        if (system == null) {
            return;
        }
        KeyServersManagementDialog dialog = new KeyServersManagementDialog(system);

        dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

        // The portal flag is cleared once setVisible returns. It covers the dialog's lifetime only
        // when the dialog blocks while open.
        XIVPortal.setModalDialogIsOpened(true);

        dialog.setVisible(true);

        XIVPortal.setModalDialogIsOpened(false);
    }

    public static String addKeyServer(SystemState system, Component parent) {
        if (system == null) {
            return null;
        }

        // The same dialog as editKeyServer, but given null instead of an existing key server name.
        AddEditKeyServer dialog = new AddEditKeyServer(parent, system, null);

        dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

        dialog.setVisible(true);

        // The name is read from the dialog after setVisible returns.
        return dialog.getKeyServerName();
    }

    public static String editKeyServer(KeyServer keyServer, Component parent) {
        if (keyServer == null) {
            return null;
        }

        // Works on the system that owns the key server.
        AddEditKeyServer dialog = new AddEditKeyServer(parent, keyServer.getOwnerSystemState(), keyServer.getName());

        dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

        dialog.setVisible(true);

        return dialog.getKeyServerName();
    }

    public static boolean deleteKeyServer(KeyServer keyServer, Component refComponent) {
        if (keyServer == null) {
            return false;
        }

        // The key server name is passed through addQuoteToName before being placed in the command.
        String fullCommand = "encrypt_keyserver_delete name=" + StorageUtil.addQuoteToName(keyServer.getName());
        log.debug("deleting key server:" + keyServer);
        return StorageFunctions.runSetCommand(keyServer.getOwnerSystemState(), refComponent, "encrypt_keyserver_delete ", fullCommand,
                false, true);
    }

    /**
     * Generate a recovery key, asking the user for the recovery user names
     *
     * @return the system
     */
    public static SystemState generateRecoveryKey(SystemState system) {
        GenerateRecoveryKeyDialog dialog = new GenerateRecoveryKeyDialog(system);

        dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

        XIVPortal.setModalDialogIsOpened(true);

        dialog.setVisible(true);

        XIVPortal.setModalDialogIsOpened(false);

        return dialog.getSystem();
    }

    /**
     * This overload takes no system; the dialog is configured by the operation type alone.
     */
    public static void generateRecoveryKey(OperationsTypes.RecoveryKeyOperationType operationType) {
        McRecoveryKeyOperationDialog dialog = new McRecoveryKeyOperationDialog(operationType);

        dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

        XIVPortal.setModalDialogIsOpened(true);

        dialog.setVisible(true);

        XIVPortal.setModalDialogIsOpened(false);
    }

    /**
     * Key server re key.
     *
     * @param keyServer the key server
     * @return true, if successful
     */
    public static boolean keyServerReKey(KeyServer keyServer, Component refComponent) {
        if (keyServer == null) {
            return false;
        }

        // Declining the confirmation returns false without running any command.
        String message = XIVProperties.getInstance().getMessageProperty("ENCRYPT_KEYSERVER_REKEY", keyServer);

        if (!MessageDialogs.confirmMessage(message, Constants.REKEY_KS_TITLE)) {
            return false;
        }

        // The rekey command carries no key server name. The chosen key server only selects the
        // owning system.
        return keyServerReKey(keyServer.getOwnerSystemState(), refComponent);
    }

    /**
     * Key server re key (direct from command, no confirmation).
     *
     * @param system the system
     * @return true, if successful
     */
    public static boolean keyServerReKey(SystemState system, Component refComponent) {
        if (system == null) {
            return false;
        }

        log.debug("re-keying key server on :" + system.getUniqueId());

        return StorageFunctions.runSetCommand(system, refComponent, "encrypt_keyserver_rekey ", "encrypt_keyserver_rekey ",
                false, true);
    }

    /**
     * Key server set as master.
     *
     * @param keyServer the key server
     * @return true, if successful
     */
    public static boolean keyServerSetAsMaster(KeyServer keyServer, Component refComponent) {
        if (keyServer == null) {
            return false;
        }

        String message = XIVProperties.getInstance().getMessageProperty("ENCRYPT_KEYSERVER_SET_AS_MASTER", keyServer);

        if (!MessageDialogs.confirmMessage(message, Constants.SET_KS_AS_MASTER_TITLE)) {
            return false;
        }

        // The busy state is set only after the user has confirmed.
        ViewUtils.setBusyTillNextChangeGuiThread(refComponent);

        // For a key server named ks1 this gives encrypt_keyserver_update name=<quoted ks1>
        // master=yes.
        String fullCommand = "encrypt_keyserver_update name=" + StorageUtil.addQuoteToName(keyServer.getName()) + " " + "master" + "="
                + "yes";

        return StorageFunctions.runSetCommand(keyServer.getOwnerSystemState(), refComponent, "encrypt_keyserver_update ", fullCommand,
                false, true);
    }

    public static void acquireRecoveyKey(SystemState system, Component refComponent) {
        if (system == null) {
            return;
        }

        AcquireRecoveryKeyDialog dialog = new AcquireRecoveryKeyDialog(system);

        dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

        XIVPortal.setModalDialogIsOpened(true);

        dialog.setVisible(true);

        XIVPortal.setModalDialogIsOpened(false);
    }

    /**
     * Gets the recovery key (direct from command, no gui).
     *
     * @param system the system state
     * @return the recovery key
     */
    public static String recoveyKeyGet(SystemState system) {
        // validation
        if (system == null) {
            return null;
        }

        // Null when the command could not run or returned a non-zero status.
        return SEDCmd.getRecoveryKey(system);
    }

    /**
     * Enable encryption.
     *
     * @param system the system
     */
    public static void enableEncryption(SystemState system) {
        EnableEncryptionDialog dialog = new EnableEncryptionDialog(system);

        dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

        XIVPortal.setModalDialogIsOpened(true);

        dialog.setVisible(true);

        XIVPortal.setModalDialogIsOpened(false);
    }

    /**
     * Disables encryption using the encrypt_disable CLI command.
     *
     * @param system    the system state
     * @param refComponent the ref component
     */
    public static void disableEncryption(SystemState system, Component refComponent) {
        log.debug("Going to disable encryption on " + system);
        String fullCommand = "encrypt_disable ";
        String message = BundleManager.getInstance().getMessage(Resource.messages, "DISABLE_ENCRYPTION_WARNING", system.getMachineName());

        // The machine name is appended to the dialog title.
        if (MessageDialogs.confirmMessage(message, Constants.DISABLE_ENCRYPTION_TITLE + (system == null ? "" : system.getMachineName()))) {
            StorageFunctions.runCreateSetCommand(system, refComponent, "encrypt_disable ", fullCommand, "OPERATION_FAILED",
                    Constants.FAILED_TITLE, false, true);
        }
    }

    /**
     * Checks if user is one of the users that participated in ASR.
     *
     * @param system   the system state
     * @param userName the user name
     * @return true, is
     */
    public static boolean isRecoveryUser(SystemState system, String userName) {
        if (Util.isEmpty(userName)) {
            return false;
        }

        // Uses only the locally stored current key, with no backend call.
        RecoveryKey key = SEDCmd.getCurrentRecoveryKey(system);

        return key == null ? false : key.isRecoveryUser(userName);
    }

    /**
     * Checks if user took part in 2+ recovery keys
     *
     * @param system   the system state
     * @param userName the user name
     * @return true, is
     */
    public static boolean isReKeyedRecoveryUser(SystemState system, String userName) {
        if (Util.isEmpty(userName)) {
            return false;
        }

        // Depending on the fetch state and thread, this either queries the backend or returns the
        // stored list.
        List<RecoveryKey> recoveryKeys = SEDCmd.getAllRecoveryKeysSortedByDate(system);

        if (recoveryKeys == null) {
            return false;
        }

        int participationCounter = 0;

        for (RecoveryKey recoveryKey : recoveryKeys) {
            if (recoveryKey.isRecoveryUser(userName)) {
                ++participationCounter;
            }
        }

        // True only when the user took part in every key and there are at least two. With 3 keys
        // and the user in all 3 it is true; in 2 of 3 it is false; a single key always gives
        // false.
        return participationCounter == recoveryKeys.size() && recoveryKeys.size() > 1;
    }

    /**
     * Returns a list of all users that participated in all ASR held by all systems.
     *
     * @param systems the systems
     * @return the list of user names
     */
    public static List<String> getRecoveryKeyUsers(SystemState... systems) {
        // Null means no system has been seen yet. After that the set is intersected with each
        // system's share owners.
        HashSet<String> userNames = null;

        for (SystemState system : systems) {
            RecoveryKey recoveryKey = SEDCmd.getCurrentRecoveryKey(system);

            if (recoveryKey == null) {
                // if no recovery key than bail out - no users for sure
                return new ArrayList<String>();
            } else {
                if (userNames == null) {
                    userNames = new HashSet<String>();

                    // Example: system A {u1,u2} and system B {u2,u3} leave {u2}.
                    userNames.addAll(recoveryKey.getKeyShareOwners());
                } else {
                    userNames.retainAll(recoveryKey.getKeyShareOwners());
                }
            }

            if (Util.isEmpty(userNames)) {
                // no common users left - bail out
                return new ArrayList<String>();
            }
        }

        // The order is unspecified because it comes from a HashSet.
        return new ArrayList<String>(userNames);
    }
}
