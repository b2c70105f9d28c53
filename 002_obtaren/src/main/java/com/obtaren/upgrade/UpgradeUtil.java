package com.obtaren.upgrade;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Class holding utility functions for base system dynamic upgrade.
 * 
 * String private constants are related to the responces from target system
 */
public class UpgradeUtil {

    //the only target platform accepted for upgrade.
    private static final String VALID_TARGET_PLATFORM = "sds-vm-esx-mfg";
    //the build customization entry looks like "TARGET_PLATFORM=sds-vm-esx-mfg" so we need to remove the prefix too
    private static final String TARGET_PLATFORM_PREFIX = "TARGET_PLATFORM=";

    /**
     * These are matched ignoring case against the upgrade_state and last_upgrade_result values
     * from upgrade_get_status.
     */
    private static final String BLOCKING_INTERFACE_NODE_PORTS_AND_STOPPING_EXTERNAL_IO_REQUESTS = "Blocking interface node ports and stopping external IO requests";
    private static final String UPGRADE_COMPLETED_SUCCESSFULLY = "Upgrade completed successfully";
    private static final String STOPPING_INTERFACE_NODES_STATISTICS_SERVICE = "Stopping interface nodes statistics service";
    private static final String WAITING_FOR_NON_IO_SERVICES_STOP = "Waiting for non IO services stop";
    private static final String MARKING_NON_IO_SERVICES_SHOULD_STOP = "Marking non IO services should stop";
    private static final String MAKE_ROOT_RO = "Make root ro";
    private static final String CONVERTING_AND_CACHING_CONFIGURATION_FOR_NEXT_BOOT = "Converting and caching configuration for next boot";
    private static final String MAKE_ROOT_RW = "Make root rw";
    private static final String DOWNLOAD_IS_OVER_READY_TO_BEGIN_SYSTEM_UPGRADE = "Download is Over. Ready to begin system upgrade";
    private static final String UPGRADE_NOT_UNDERWAY = "Upgrade Not Underway";
    private static final String HOT_UPGRADE_FAILED = "Hot upgrade attempt failed";

    /**
     * Raw bytes per upload_file_append call, before Base64 encoding.
     */
    private static final int SEGMENT_SIZE = 100000;

    private static final String UPLOAD_FILE_PATH = "/local/scratch/upgrade_packages/";
    private static final String UPLOAD_FILE_NAME = "upgrade.tar.gz";
    /**
     * Read once when the class loads.
     */
    private static final String UPLOAD_MESSAGE = XIVProperties.getInstance().getMessageProperty("UPLOAD_UPGRADE_FILE_MESSAGE");

    public static final long SECOND_IN_MILLIS = 1000;

    /**
     * Propagation and dummy timeouts are progress scales in seconds, one poll per second. Only
     * UPGRADE_FAIL_TIMEOUT_SECONDS ends a loop, and only while the upgrade has not started.
     */
    public static final int UPGRADE_PROPOGATION_TIMEOUT_SECONDS = 180;
    public static final int UPGRADE_DUMMY_PERCENTS_TIME_SECONDS = 360;
    public static final int UPGRADE_FAIL_TIMEOUT_SECONDS = 180;

    private static Logger log = Logger.getLogger(UpgradeUtil.class);

    public static class Response implements Serializable {

        private static final long serialVersionUID = -4389373309026003362L;

        /** The code. */
        public Code code;

        /** The status. */
        public String status;

        /**
         * Contains all the codes available for the response
         */
        public enum Code {
            SUCCESS, FAILURE, TIMEOUT, NULL
        }

        private MishmashMapResponse response = null;

        /**
         * Instantiates a new response.
         * 
         * @param code
         *            the code
         * @param status
         *            the status
         */
        public Response(Code code, String status) {
            this.code = code;
            this.status = status;
        }

        /**
         * Instantiates a new response.
         * 
         * @param response
         *            the response
         */
        @SuppressWarnings("unchecked")
        public Response(MishmashMapResponse response) {
            this.response = response;
            // Only status 0 maps to SUCCESS. The status text is the XML form of the status number,
            // status string and error code.
            code = response.getStatus() == 0 ? Code.SUCCESS : Code.FAILURE;
            status = new ScriptCommandResultObject(response.getStatus(), response
                    .getStatusStr(), response.getErrorCode()).getXMLmsg();

        }

        private String getValue(String category, String field) {
            if (response == null) {
                // if the failure happens at connection level, response is null.
                return null;
            }

            // The category holds a collection of maps, each with a "name" and a "value" entry. The
            // first name matching the field, ignoring case, wins.
            IMsmsParameterValue parValue = response.get(category);
            if (parValue == null) {
                return null;
            }
            Collection<Map<String, IMsmsParameterValue>> objsParamsList = (Collection<Map<String, IMsmsParameterValue>>) parValue
                    .getValue();
            for (Map<String, IMsmsParameterValue> objParams: objsParamsList) {
                if (field.equalsIgnoreCase((String) objParams.get("name")
                        .getValue())) {
                    return (String) objParams.get("value").getValue();
                }
            }

            return null;
        }

        /**
         * Returns response that was received by a Mishmash Map
         * 
         * @return MishmashMapResponse
         */
        public MishmashMapResponse getMSMSResponse() {
            return response;
        }
    }

    /**
     * Uploads the patch file to the system and initiates it's upgrade
     * 
     * @param system
     * @param file
     * @param upgradeVersion
     * @param progressHandler
     * @return
     */
    public static boolean uploadPatchToSystem(SystemState system, File file, String upgradeVersion,
            ProgressHandler progressHandler) {

        log.info("About to upload patch " + file.getAbsolutePath() + " to system");

        float progress = 0;
        int offset = 0;

        if (file == null)
            return progress == 1.0f;

        DataInputStream dataInput = null;

        try {
            //on non SDS systems an upgrade upload should flush the local storage
            if (!system.isSDS()) {
                // Local storage is cleared before the file is opened. Its result is not checked;
                // only an interrupt is caught and logged.
                preUpgrade(system);
            }

            FileInputStream fileInput = new FileInputStream(file);
            dataInput = new DataInputStream(fileInput);

            int availableData = dataInput.available();
            int initialDataSize = availableData;
            log.debug("Starting uploding file to system " + system.getMachineName());

            // Let's obey the width of the Pipe
            while (availableData > 0) {

                int packageSize;

                if (availableData < SEGMENT_SIZE) {
                    packageSize = availableData;
                } else {
                    packageSize = SEGMENT_SIZE;
                }

                byte[] b = new byte[packageSize];
                // Let's read from the source file.
                dataInput.read(b);

                String data= java.util.Base64.getEncoder().encodeToString(b);
                
                String command = "upload_file_append name=" + UPLOAD_FILE_NAME + " path=" + UPLOAD_FILE_PATH
                + " fragment=" + data
                + " offset=" + offset + " last_fragment=no module_type=misc_manager";

               Response resp = runXcliCommand(system, command);

               if (resp.code != Response.Code.SUCCESS) {
                   throw new Exception("Failed at patch upload. Received " + resp.code
                        + ": " + resp.status);
               }
               
                offset += packageSize;
                availableData = dataInput.available();
                // Returns true only when offset reaches exactly the size read at start. For 250000
                // bytes the fragments are 100000, 100000 and 50000 at offsets 0, 100000 and
                // 200000, and progress ends at 1.0.
                progress = (float) offset / (float) initialDataSize;
                if (progressHandler != null) {
                    progressHandler.processProgress((int) (100f * progress), UPLOAD_MESSAGE);
                }
            } // while (availableData > 0)
            log.info("Finished uploding file to system  " + system.getMachineName());
            
            // The closing call sends an empty fragment at the total byte count with
            // last_fragment=yes. For 250000 bytes this is offset=250000.
            String command = "upgrade_package_append fragment= offset=" + offset + " last_fragment=yes version=" + upgradeVersion;
            log.info("Initiating upgrade on system  " + system.getMachineName() + ". Command = " + command);
            Response resp= runXcliCommand(system, command);
            
            if (resp.code != Response.Code.SUCCESS) {
                log.error("Failed to upgrade. Recieved " + resp.code + ": "
                        + resp.status);
                progress = 0;
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            progress = 0;
        } finally {
            // close file upload procedure.
            if (dataInput != null) {
                try {
                    dataInput.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        // An empty file skips the loop and leaves progress at 0, so it returns false even though
        // the final command was sent. Any failed fragment or final command also resets progress to
        // 0.
        return progress == 1.0f;
    }

    /**
     * This method refers the action for tracking monitoring for upgrade file
     * propogation to all modules of target system.
     * 
     * This is the first step we should make after upgrade file was uploaded to
     * the system.
     * 
     * @param system
     * @return
     */
    public static boolean monitorUpgradeFilePropogation(SystemState system, ProgressHandler progressHandler) {

        log.info("About to begin tracking for upgrade file propogation on all modules.");
        String command = "upgrade_get_status";
        try {
            // the progress indicator stops short of its end until the
            // propogation is over or fails.
            int currentSecond = 0;
            Response resp = null;
            Pattern failedPattern = Pattern.compile("failed", Pattern.CASE_INSENSITIVE);
            
            while (!Thread.currentThread().isInterrupted()) {
                // The count stops at timeout - 1, e.g. 179 of 180, so the bar never shows complete
                // while waiting. It keeps showing 179 for as long as polling continues, with no
                // upper time limit.
                if (currentSecond < UPGRADE_PROPOGATION_TIMEOUT_SECONDS - 1){
                    currentSecond++;
                }
                if (progressHandler != null) {
                    progressHandler.processProgress(currentSecond, UPGRADE_PROPOGATION_TIMEOUT_SECONDS,
                            BundleManager.getInstance().getMessage(Resource.messages, "HOT_UPGRADE_PREPARE"));
                }
                resp = runXcliCommand(system, command);                
                if (resp.code != Response.Code.SUCCESS) {
                    log.error(resp.status);
                    throw new Exception("Failed at patch upload. Recieved " + resp.code
                            + ": " + resp.status);
                }

                String upgradeStatus = resp.getValue("upgrade_status", "upgrade_state");
                String lastResult = resp.getValue("upgrade_status", "last_upgrade_result");

                log.debug(resp.status + ": " + upgradeStatus + ", last_result: " + lastResult);

                // after we call the upgrade API the MSMS will return the xms up
                // message as successful or failure. if the message is failure,
                // the status returned will be empty , otherwise we will receive
                // status and last_result as it was requested
                if (upgradeStatus == null || lastResult == null) {
                    // No sleep on this path, so the next status request is sent at once. While the
                    // system returns no state, polling runs back to back.
                    continue;
                }
                //note : in case of fail ('Upgrade Not Underway') last result should always return along with upgrade status
                if(UPGRADE_NOT_UNDERWAY.equalsIgnoreCase(upgradeStatus) || failedPattern.matcher(upgradeStatus).find() || failedPattern.matcher(lastResult).matches()){
                    String failureReason = getUpgradeFailureReason(system);
                    
                    log.error("Upgrade failed with reason: " + failureReason);
                    log.error("upgradeStatus = " + upgradeStatus + ", lastResult = " + lastResult);
                    throw new Exception("Upgrade failed with reason: " + failureReason);
                } 
                else if (DOWNLOAD_IS_OVER_READY_TO_BEGIN_SYSTEM_UPGRADE.equalsIgnoreCase(upgradeStatus)) {
                    return true;
                }
                
                log.debug("Upgrade status: " + upgradeStatus + "\n");
                sleep(SECOND_IN_MILLIS);
            }
            return false;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * This method refers tracking and waiting for system upgrade process.
     * 
     * Response errors are ignored once the system is about to disconnect,
     * since after each phase of upgrade, system goes through restarts and code
     * changes.
     * 
     * @param system
     * @param progressHandler
     * @return
     */
    public static boolean monitorSystemUpgrade(SystemState system, UpgradeProgressHandler progressHandler) {
        log.debug("About to begin tracking for system hot upgrade.");

        String command = "upgrade_get_status ";

        try {
            int currentSecondForDummyPercents = 0;
            // The deadline is fixed once at start, e.g. now + 180 * 1000 = 180000 ms. It only
            // matters while the status is still "ready to begin" and no other state has been seen.
            long timeoutTime = System.currentTimeMillis() + (UPGRADE_FAIL_TIMEOUT_SECONDS * SECOND_IN_MILLIS);
            Response resp = null;
            Pattern failedPattern = Pattern.compile("failed", Pattern.CASE_INSENSITIVE);
            boolean shouldIgnoreResponseError = false;
            boolean upgradeStarted = false;
            while (!Thread.currentThread().isInterrupted()) {
                // keep populating the percent dummy meter
                if (currentSecondForDummyPercents < UPGRADE_DUMMY_PERCENTS_TIME_SECONDS - 1){
                    currentSecondForDummyPercents++;
                }
                if (progressHandler != null) {
                    String progressMessage = BundleManager.getInstance().getMessage(
                            Resource.messages, "HOT_UPGRADE_IN_PROGRESS");

                    progressHandler.processProgress(currentSecondForDummyPercents,
                            UPGRADE_DUMMY_PERCENTS_TIME_SECONDS, progressMessage);
                }
                resp = runXcliCommand(system, command);
                if (!shouldIgnoreResponseError && resp.code != Response.Code.SUCCESS) {
                    log.error(resp.status);
                    throw new Exception(
                            "Failed to get response from upgrading system. Recieved " + resp.code + ": "
                                    + resp.status);
                }

                String upgradeStatus = resp.getValue("upgrade_status", "upgrade_state");
                String lastResult = resp.getValue("upgrade_status", "last_upgrade_result");
                log.info(resp.status + ": " + upgradeStatus + ", last_result: "
                        + lastResult);

                if (upgradeStatus == null || lastResult == null) {
                    // After shouldIgnoreResponseError is set, a failed or NULL response has no
                    // values and lands here. The loop keeps polling without sleeping until the
                    // system answers again.
                    continue;
                }
                boolean upgradeFailed = false;
                // this means the system is about to disconnect after it has finally finished the
                // upgrade process. we ignore potential errors till the system comes back up
                // Note: strangely get_status doesn't report a "Success" upgrade status. always
                // "Upgrade not underway".
                if (isSystemAboutToDisconnect(upgradeStatus)) {
                    log.info("System about to disconnect after successfull upgrade: " + upgradeStatus);
                    // This stays true for the rest of the loop. From here on, command errors no
                    // longer abort monitoring.
                    shouldIgnoreResponseError = true;
                    sleep(SECOND_IN_MILLIS);
                    continue;
                } 
                // if the upgrade hasn't started yet and it seems so because we still see the upgrade status. we wait a bit.
                // if it's been a long time from our successfull "activate' API but status is still "ready to begin upgrade"
                // and the upgrade process didnt start at all, update the progress indicator with a specific "timeout" error
                
                else if (!upgradeStarted && DOWNLOAD_IS_OVER_READY_TO_BEGIN_SYSTEM_UPGRADE.equalsIgnoreCase(upgradeStatus)
                        && (timeoutTime < System.currentTimeMillis())) {
                    log.error("Upgrade timeout error. Upgrade didn't start more than " + UPGRADE_FAIL_TIMEOUT_SECONDS + " seconds...");
                    // progressHandler must be non-null on this path and on the success path below,
                    // even though the progress update above checks for null.
                    progressHandler.setTimeoutError(true);
                    return false;
                } else if (UPGRADE_NOT_UNDERWAY.equalsIgnoreCase(upgradeStatus)){
                   //if system report's that there is no upgrade underway but the last result was successful,
                   // then it's really successful. artifact of system reboots
                    if (UPGRADE_COMPLETED_SUCCESSFULLY.equalsIgnoreCase(lastResult)) {
                        progressHandler.processProgress(100, BundleManager.getInstance().getMessage(
                                Resource.messages, "HOT_UPGRADE_SUCCESS"));
                        return true;
                    } else { 
                        upgradeFailed = true; 
                    }
                } 
                else if (failedPattern.matcher(upgradeStatus).find() || (upgradeStarted && lastResult.contains(HOT_UPGRADE_FAILED)))
                {
                    upgradeFailed = true;
                }
                
                // This is set after the failure checks on purpose, so the check above always sees
                // the value from the previous poll.
                if (!DOWNLOAD_IS_OVER_READY_TO_BEGIN_SYSTEM_UPGRADE.equalsIgnoreCase(upgradeStatus)) {
                    upgradeStarted = true;
                }
                
                if (upgradeFailed) {
                    String failureReason = getUpgradeFailureReason(system);
                    // The reason comes from a separate configuration query and may be null.
                    log.warn("Upgrade failed with reason: " + failureReason);
                    throw new Exception("Upgrade failed with reason: " + failureReason);
                }

                log.debug("Upgrade status: " + upgradeStatus + "\n");
                sleep(SECOND_IN_MILLIS);
            }
            return false;

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Sleep.
     * 
     * @param millis
     *            the millis
     */
    public static void sleep(long millis) {
        try {
            // An interrupt ends the wait early and the interrupt flag is set again for the caller.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        }
    }

    private static boolean isSystemAboutToDisconnect (String upgradeStatus) {
        // Only these five states suppress errors. Other phase strings, such as the root-ro and
        // marking states, keep normal error handling.
        return (STOPPING_INTERFACE_NODES_STATISTICS_SERVICE.equalsIgnoreCase(upgradeStatus)||
                    BLOCKING_INTERFACE_NODE_PORTS_AND_STOPPING_EXTERNAL_IO_REQUESTS.equalsIgnoreCase(upgradeStatus) || 
                    WAITING_FOR_NON_IO_SERVICES_STOP.equalsIgnoreCase(upgradeStatus) ||
                    CONVERTING_AND_CACHING_CONFIGURATION_FOR_NEXT_BOOT.equalsIgnoreCase(upgradeStatus) || 
                    MAKE_ROOT_RW.equalsIgnoreCase(upgradeStatus)
                    );
    }

    /**
     * Run Xcli command
     * @param system
     * @param command
     * @return Response
     * @throws InterruptedException 
     */
    public static Response runXcliCommand(SystemState system, String command) throws InterruptedException {
        MishmashMapResponse response = null;
        try {
            response = AdministratorCmd.getInstance().runCommandThroughMSMSWithReturnedError(
                    system, command);
            return new Response(response);
        } catch (Exception e) {
            log.error("Couldn't run command to upload upgratde file to the system.");
            // Any failure to run the command gives code NULL, a null status and no map response,
            // so getValue then returns null.
            return new Response(Response.Code.NULL, null);
        }
    }
    /**
     * 
     * @param upgradeFile
     * @return
     */
    public static String getUpgradeVersion(File upgradeFile) {
        // validate the version of this upgrade file
        long time = System.currentTimeMillis();
        String version = FileUtil.getTarEntryContent(upgradeFile, "new_outputs/xiv/version_info/version");
        time = System.currentTimeMillis() - time;
        log.info("Getting version from upgrade file took: " + time / 1000
                + " seconds. Version = " + version);
        if (version != null) {
            // Returns null when the tar entry content is null.
            return version.trim();
        }
        return null;
    }

    private static boolean validateUpgradeTargetPlatform(File upgradeFile) {
        long time = System.currentTimeMillis();
        String targetPlatform = FileUtil.getTarEntryContent(upgradeFile,
                "new_outputs/xiv/version_info/build_customization");
        targetPlatform = removeTargetPlatformPrefix(targetPlatform);
        time = System.currentTimeMillis() - time;
        log.info("Getting target platform from upgrade file took: " + time / 1000
                + " seconds. Target Platform = " + targetPlatform);
        // Compared case-sensitively. A value without the prefix is compared untrimmed, and a
        // missing entry fails.
        if (!VALID_TARGET_PLATFORM.equals(targetPlatform)) {
            log.info("Upgrade target platform is not valid: " + targetPlatform);
            return false;
        }
        return true;
    }

    /**
     * Validates that the file that was entered in the upgrade process is
     * supported for running HOT upgrade process.
     * 
     * 
     * @param file
     * @param upgradeVersion
     * @return
     */
    public static String validateUpgradeFile(File file, String upgradeVersion, ProgressHandler progressHandler) {
        // The version is checked first, so the platform entry is not read when the version is
        // missing.
        if (upgradeVersion == null) {
            log.error("Failed to get version from upgrade file");
            return BundleManager.getInstance().getMessage(Resource.messages,
                    "HOT_UPGRADE_MISSING_VERSION");
        }

        boolean isValid = validateUpgradeTargetPlatform(file);
        if (!isValid) {
            log.error("Failed to validate target platform from upgrade file");
            return BundleManager.getInstance().getMessage(Resource.messages, "HOT_UPGRADE_WRONG_PLATFORM");
            
        }

        // null means the file passed. Otherwise the result is the localized message to show.
        return null;
    }

    private static String removeTargetPlatformPrefix(String targetPlatform) {
        if (targetPlatform == null) {
            return targetPlatform;
        }
        if (targetPlatform.startsWith(TARGET_PLATFORM_PREFIX)) {
            // "TARGET_PLATFORM=sds-vm-esx-mfg" becomes "sds-vm-esx-mfg".
            return (targetPlatform.substring(TARGET_PLATFORM_PREFIX.length())).trim();
        }
        return targetPlatform;
    }
    
    private static String getUpgradeFailureReason(SystemState system) {
        try {
            String failureReason = null;
            Response resp = runXcliCommand(system, "conf_get path=system.conf.system_upgrade.failure_reason");
            // This walks system, then conf, then system_upgrade, then failure_reason, taking the
            // first element at each level. Only InterruptedException is caught, so a missing or
            // differently shaped response throws to the caller. In both monitor methods that ends
            // in a false result.
            MsmsCollectionValue respo = (MsmsCollectionValue) ((Map) ((List) resp.getMSMSResponse().get("system")
                    .getValue()).iterator().next()).get("conf");
            IMsmsParameterValue systemUpgradeRespValue = (IMsmsParameterValue) ((Map) ((MsmsCollectionValue) ((Map) respo
                    .getValue().iterator().next()).get("system_upgrade")).getValue().iterator().next()).get("failure_reason");
            // Returns the parameter value's string form, or null when the field is absent.
            failureReason = (systemUpgradeRespValue == null) ? null : systemUpgradeRespValue.toString();
            return failureReason;
        } catch (InterruptedException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }
    
    private static void preUpgrade(final SystemState system) {
        try {
            runXcliCommand(system, "local_storage_clear");
        } catch (InterruptedException ie) {
            //not critical for the upgrade
            log.debug(ie.getMessage());
        }
    }

    public static class UpgradeProgressHandler extends ProgressHandler {
        private SystemState system = null;
        private File upgradeFile = null;
        private String errorMessage = null;
        private boolean isTimeoutError = false;

        public UpgradeProgressHandler(SystemState system, File upgradeFile) {
            this.system = system;
            this.upgradeFile = upgradeFile;
        }
        
        /**
         * Marks that we found that the system doesnt respond as we would expect it to respond.
         * @param isTimeoutError boolean
         */
        public void setTimeoutError(boolean isTimeoutError) {
            this.isTimeoutError = isTimeoutError;
        }

        @Override
        protected Object doRunAction(ProgressHandler thisProgressHandler) {
            try {
                File file = upgradeFile;

                thisProgressHandler.processProgress(0, XIVProperties.getInstance()
                        .getMessageProperty("VALIDATE_UPGRADE_FILE"));
                String upgradeVersion = UpgradeUtil.getUpgradeVersion(file);

                // A non-null errorMessage marks a validation failure. doWhenFinished uses it to
                // choose the dialog.
                errorMessage = UpgradeUtil.validateUpgradeFile(file, upgradeVersion, thisProgressHandler);
                if (errorMessage != null) {
                    log.warn("Upgrade file is invalid: " + errorMessage);
                    return false;
                }

                boolean isSuccessfullyUploaded = UpgradeUtil.uploadPatchToSystem(
                        system, file, upgradeVersion, thisProgressHandler);
                boolean upgradeSuccess = false;

                if (isSuccessfullyUploaded) {
                    boolean isSuccessfullyPropogated = UpgradeUtil.monitorUpgradeFilePropogation(
                            system, thisProgressHandler);
                    if (isSuccessfullyPropogated) {
                        log.info("Finished propogation - starting hot upgrade - using \"upgrade_system upgrade_type=hot\"");
                        thisProgressHandler.processProgress(0,
                                BundleManager.getInstance().getMessage(Resource.messages, "HOT_UPGRADE_IN_PROGRESS"));
                        MishmashMapResponse response = AdministratorCmd.getInstance()
                                .runCommandThroughMSMSWithReturnedError(system,
                                        "upgrade_system upgrade_type=hot");
                        // Monitoring starts only if the activate command itself succeeded.
                        upgradeSuccess = response.isSuccess();
                        if (upgradeSuccess) {
                            // The cast requires this handler to be an UpgradeProgressHandler,
                            // since monitorSystemUpgrade reports timeouts through it.
                            upgradeSuccess = UpgradeUtil.monitorSystemUpgrade(system, (UpgradeProgressHandler)thisProgressHandler);
                        }
                    }
                }

                return upgradeSuccess;
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }

            // An exception gives null, which doWhenFinished treats the same as false.
            return null;
        }

        @Override
        protected void doWhenError(Exception ex) {
            log.error("Failed to upgrade system");
            log.error(ex.getMessage(), ex);

            MessageDialogs.showMessage(BundleManager.getInstance().getMessage(Resource.messages, "HOT_UPGRADE_FAILURE"),
                    BundleManager.getInstance().getMessage(
                            Resource.titles, "UPGRADE_FAILURE"));
        }

        @Override
        protected void doWhenFinished(Object result) {
            // null and false both count as failure. errorMessage is still null when no validation
            // error occurred.
            if (result == null || !(Boolean) result) {
                String title = BundleManager.getInstance().getMessage(
                        Resource.titles, "UPGRADE_FAILURE");
                //if errorMessage is null then the upgrade itself failed,
                //otherwise it was due to a validation error
                if (errorMessage == null) {
                    errorMessage = BundleManager.getInstance().getMessage(
                            Resource.messages, "HOT_UPGRADE_FAILURE");
                    boolean answerOk = MessageDialogs.confirmMessage(errorMessage, title, new String[] {
                            Constants.OK_BUTTON, Constants.SHOW_EVENTS_BUTTON }); 
                    if (!answerOk) {
                        // show the events frame
                        XIVPortal.switchToFrame(XIVLayout.ALL_EVENTS_FRAME);
                    }
                } else {
                    MessageDialogs.showMessage(errorMessage, title);
                }
                
            } else {
                MessageDialogs.showInfoMessage(BundleManager.getInstance().getMessage(Resource.messages, "HOT_UPGRADE_SUCCESS"),
                        BundleManager.getInstance().getMessage(Resource.titles, "UPGRADE_SUCCESS"));
            }
        }
    }
}
