/*
 * Runs the deployment script for a new system, for nodes added to an existing one, or in
 * diagnostics-only mode, and turns its output into progress messages. doRunAction writes the
 * deployment XML to a temp file and launches the script with flags built from the constructor's
 * mode switches. A listener parses each output chunk: it advances a per-phase node counter,
 * rescales the time estimate once the first module finishes, captures the system UUID and, on the
 * final success line, equips or tests added nodes. A lock shared by the listener and doRunAction
 * keeps the run from returning while that equip step holds it. doFinally then removes the temp
 * file, saves the XML and call-home data after a successful deploy, shows the result dialog and
 * closes the parent dialog.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.ProcessUtil;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.dialogs.server.OperationsTabPanel;
import com.obtaren.forms.IPInterfaceUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.XIVGlobalizationConstants;
import com.obtaren.hardware.actions.MachineHWUtils;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

public class DeploySDSProgressHandler extends ProgressHandler {

	private static final boolean DEMO_DEPLOY_MODE = false;
	public static final String PYTHON_FILE_ARGUMENT = "windows_deploy.py";

	// Patterns
	private static final String PATTERN_PREFIX = "Going to deploy";
	// .*Going to deploy.*_module_[\d]+
    private static final String PROGRESS_PATTERN = ".*" + PATTERN_PREFIX + ".*_module_[\\d]+";
    /**
     * Each pattern is applied with matches(), so it must cover the whole output chunk; the leading
     * .* lets any text come before the marker.
     */
    private static final String ALL_DONE_PATTERN = ".*All Done";
    private static final String DIAGNOSTICS_MODE_DONE_PATTERN = ".*Diagnostics finished successfully.*";
    private static final String ADDING_DISKS_PATTERN = ".*Adding.*data disks.*";
    private static final String TURNING_ON_VM_PATTERN = ".*Turning on VM.*";
    /**
     * These two are checked with contains, so they may appear anywhere in a chunk; each ends a
     * phase and resets the node counter.
     */
    private static final String DEPLOY_OF_ALL_MODULES_COMPLETED_SUCCESSFULLY = "Deploy of All modules completed successfully";
    private static final String ADDING_DISKS_TO_ALL_VMS_COMPLETED_SUCCESSFULLY = "Adding disks to All VMs completed successfully";
    private static final String RUNNING_DIAGNOSTICS_PATTERN = ".*Running diag.*";
    /**
     * The text after this marker in a chunk, trimmed, becomes the system UUID when a new system is
     * deployed.
     */
    private static final String UUID_PATTERN = "machine unique ID (UUID):";

    private static final String XML_LOG_TITLE =
    XIVGlobalizationConstants.NEWLINE + XIVGlobalizationConstants.NEWLINE +
    "**********************************************************************************" + XIVGlobalizationConstants.NEWLINE +
    "*                                                                                *" + XIVGlobalizationConstants.NEWLINE +
    "*                                 Deployment XML                                 *" + XIVGlobalizationConstants.NEWLINE +
    "*                                                                                *" + XIVGlobalizationConstants.NEWLINE +
    "**********************************************************************************" + XIVGlobalizationConstants.NEWLINE +
    XIVGlobalizationConstants.NEWLINE;

    private static final String SCRIPT_OUTPUT_TITLE =
    XIVGlobalizationConstants.NEWLINE +
    XIVGlobalizationConstants.NEWLINE +
    "**********************************************************************************" + XIVGlobalizationConstants.NEWLINE +
    "*                                                                                *" + XIVGlobalizationConstants.NEWLINE +
    "*                           Deployment Package Output                            *" + XIVGlobalizationConstants.NEWLINE +
    "*                                                                                *" + XIVGlobalizationConstants.NEWLINE +
    "**********************************************************************************" + XIVGlobalizationConstants.NEWLINE +
    XIVGlobalizationConstants.NEWLINE;

    private Pattern deployNodeInProgressPattern = Pattern.compile(PROGRESS_PATTERN);
    private Pattern allDonePattern = Pattern.compile(ALL_DONE_PATTERN);
    private Pattern allDonePatternDiagnosticsOnly = Pattern.compile(DIAGNOSTICS_MODE_DONE_PATTERN);
    private Pattern addingDisksInProgressPattern = Pattern.compile(ADDING_DISKS_PATTERN);
    private Pattern turningOnVMPattern = Pattern.compile(TURNING_ON_VM_PATTERN);
    private Pattern runningDiagnosticsPattern = Pattern.compile(RUNNING_DIAGNOSTICS_PATTERN);

    /**
     * Inputs, in seconds, to getTotalDeploymentTimeInSeconds; at runtime only the per-module
     * deploy time is replaced, by the measured first-module time.
     */
    private int initDeployTimeInSeconds = 120;
    private int firstModuleDeployTimeInSeconds = 300;
    private int addingDisksAndTurningOnVMTimePerModule = 35; // seconds
    private int diagnosticAnalysisAndResetVMTimePerModule = 35; // seconds

    /**
     * Holds the first module's start time while it deploys, then its elapsed milliseconds; -1
     * means no module has started yet.
     */
    private long firstModuleDeployStartTimeMillis = -1;
    private boolean firstModuleDeployInProgress = false;

    private File executableFile;
    private File xmlTempFile;
    private DeploySdsXMLData xmlData;
    private CallHomeDeploymentData callHomeData;
    private String machineName;
    private boolean isAddingNodes;
    /**
     * Counts only the new servers when adding nodes, otherwise all servers; it is the denominator
     * in progress messages and the module count in the estimate.
     */
    private int totalNodesCount;
    /**
     * Shared by the deploy, disk and VM phases; incremented on each matching line and reset to 0
     * by a phase's completion line, so each phase counts from 1.
     */
    private int currentNode = 0;
    /**
     * Supplied by the caller when adding nodes; otherwise filled in from the script output.
     */
    private String systemUUID = null;
    private DeploySDS dialog;
    /**
     * Set only in the listener's success branch; doFinally reads it to decide what to save and
     * which message to show.
     */
    private boolean deploySuccess = false;
    /**
     * The AND of every added node's equip or test result; it starts true, so a run with no new
     * nodes counts as successful.
     */
    private boolean addingNodesAutoEquipSuccess = true;
    private boolean isDeployMode = true;
    
	public DeploySDSProgressHandler(File executableFile, DeploySdsXMLData xmlData,
    		CallHomeDeploymentData callHomeData, String machineName, boolean isAddingNodes, String systemUUID, boolean isDeployMode, DeploySDS dialog) {
		
		this.executableFile = executableFile;
		this.xmlData = xmlData;
		this.callHomeData = callHomeData;
		this.machineName = machineName;
		this.isAddingNodes = isAddingNodes;
		this.dialog = dialog;
		this.systemUUID = systemUUID;

		this.totalNodesCount = isAddingNodes ? xmlData.getOnlyNewServersData().size() : xmlData.getServersData().size();
		this.isDeployMode = isDeployMode;
		
		// Dummy progress stops short of 100; the listener sends 100 itself after success.
		this.setMaxDummyPercents(isAddingNodes ? 98 : 99);
		// Initial estimate with the default first-module time, e.g. 3 nodes give 120 + 3 × (300 +
		// 35 + 35) = 1230 seconds.
		setDummyProgressTimeInSeconds(getTotalDeploymentTimeInSeconds(firstModuleDeployTimeInSeconds));

		showProgressImmediately();
		
	}

	/**
	 * Estimates the total run as a fixed init time plus, per node, the given deploy time and the
	 * fixed disk/VM and diagnostic allowances; e.g. a measured 240 s with 2 nodes gives 120 + 2 ×
	 * 310 = 740 seconds.
	 */
	public int getTotalDeploymentTimeInSeconds(int firstModuleDeployTimeInSeconds) {

		int secondsPerModule = firstModuleDeployTimeInSeconds + addingDisksAndTurningOnVMTimePerModule + diagnosticAnalysisAndResetVMTimePerModule;
		return this.initDeployTimeInSeconds + (secondsPerModule * totalNodesCount);

	}

	@Override
	protected Object doRunAction(ProgressHandler thisProgressHandler) throws IOException, InterruptedException {

		// The key depends on the mode and on whether a single node is being added.
		String key = "DEPLOY_SDS_IN_PROGRESS";
		if (isAddingNodes) {
			key = totalNodesCount == 1 ? "DEPLOY_SDS_MODULES_IN_PROGRESS_SINGLE" : "DEPLOY_SDS_MODULES_IN_PROGRESS";
		}

 		processProgress(-1, BundleManager.getInstance().getMessage(Resource.messages, key));

		// Create XML file
		String xmlContent = xmlData.getXMLContent(true, true);
		log.info(getXMLForLog());
		// The script reads its configuration from this temp file through -c; doFinally deletes it.
		this.xmlTempFile = File.createTempFile("deploySDS_", ".xml");
		String xmlPath = xmlTempFile.getPath();

		FileUtil.appendToFile(xmlPath, xmlContent.getBytes());

		// Example: forced, adding nodes, diagnostics-only gives [exe, -f, -a, --diagnostic-only,
		// -c, xmlPath], with -c always followed by the XML path.
		List<String> splittedCommand = new ArrayList<>();
		splittedCommand.add(executableFile.getPath());
		if (XIVProperties.isForceDeploySdsFlag()) {
			splittedCommand.add("-f");
		}
		if (this.isAddingNodes) {
			splittedCommand.add("-a");
		}
		if (!isDeployMode) {
			splittedCommand.add("--diagnostic-only");
		}
		splittedCommand.add("-c");
		splittedCommand.add(xmlPath);

		// The script is run from its own directory.
		final File workingDir = executableFile.getParentFile();

		String response = null;
		// Held while the nodes are equipped/tested, so the run does not finish before that is done
		final Lock lockUntilFinished = new ReentrantLock();

			log.info("Executing deployment script: " + splittedCommand);
			// Each new output chunk goes to onContentChange; the returned string is the result
			// that the show-log output places under the package output heading.
			response = ProcessUtil.executeCommand(splittedCommand.toArray(new String[splittedCommand.size()]), workingDir, true,
					new ProcessUtil.ProcessOutputListener() {

						// Handles one chunk through an if-else chain, so the first matching branch
						// wins; a chunk that matches the progress pattern is never checked for
						// success or the UUID.
						@Override
						public void onContentChange(String contentAdded) {

								Matcher matcher = deployNodeInProgressPattern.matcher(contentAdded);

								log.info("Deploy output: " + contentAdded);

								if (matcher.matches()) {
									currentNode++;
									log.info("Module deployment start for module [" + currentNode + "]: " + contentAdded);

									// The first progress line records the start time, and the
									// second one ends the first module. E.g. 250000 ms elapsed
									// gives 250 s, and with 4 nodes the estimate becomes 120 + 4 ×
									// 320 = 1400 s.
									if (firstModuleDeployStartTimeMillis < 0) {
										firstModuleDeployStartTimeMillis = System.currentTimeMillis();
										firstModuleDeployInProgress = true;
									} else if (firstModuleDeployInProgress) {
										firstModuleDeployInProgress = false;
										firstModuleDeployStartTimeMillis = System.currentTimeMillis() - firstModuleDeployStartTimeMillis;
										int firstModuleTimeInSeconds = (int) (firstModuleDeployStartTimeMillis / 1000);
										int totalTime = getTotalDeploymentTimeInSeconds(firstModuleTimeInSeconds);
										log.info("Setting firstModuleTimeInSeconds to " + firstModuleTimeInSeconds + ". Total time = " + totalTime);
										setDummyProgressTimeInSeconds(totalTime);
									}

					 				processProgress(-1, BundleManager.getInstance().getMessage(Resource.messages, "DEPLOY_SDS_DEPLOYING_MODULE", currentNode,
					 						totalNodesCount));

								} else if (contentAdded.contains(DEPLOY_OF_ALL_MODULES_COMPLETED_SUCCESSFULLY)) {
									// Reset so that the disk phase counts modules from 1 again.
									currentNode = 0;

								} else if (addingDisksInProgressPattern.matcher(contentAdded).matches()) {
									currentNode++;
									log.info("Adding disks for module [" + currentNode + "]: ");

									processProgress(-1, BundleManager.getInstance().getMessage(Resource.messages, "DEPLOY_SDS_ADDING_DISKS_MODULE",
											currentNode, totalNodesCount));

								} else if (contentAdded.contains(ADDING_DISKS_TO_ALL_VMS_COMPLETED_SUCCESSFULLY)) {
									// Reset so that the VM phase counts modules from 1 again.
									currentNode = 0;

								} else if (turningOnVMPattern.matcher(contentAdded).matches()) {
									currentNode++;
									log.info("Turning on VM for module [" + currentNode + "]: ");

									processProgress(-1, BundleManager.getInstance().getMessage(Resource.messages, "DEPLOY_SDS_TURN_ON_VM",
											currentNode, totalNodesCount));

								} else if (runningDiagnosticsPattern.matcher(contentAdded).matches()) {
									// Diagnostics lines report the counter as it stands and do not
									// advance it.
									log.info("Running System Diagnostics: " + contentAdded);

									processProgress(-1, BundleManager.getInstance().getMessage(Resource.messages, "DEPLOY_SDS_RUNNING_DIAGNOSTICS",
 									currentNode, totalNodesCount));

								} else if (checkForSuccess(contentAdded)) {
									log.info("Script is done, locking the process until equip/test is finished");
									// Held for the whole equip/test step, so that doRunAction's
									// final lock() waits for it when this listener runs on another
									// thread.
									lockUntilFinished.lock();

						 			try {

						 				deploySuccess = true;
						 				addingNodesAutoEquipSuccess = true;
						 				// Only newly added nodes in deploy mode are equipped or
						 				// tested; in every other case only the success flags are
						 				// set.
						 				if (isAddingNodes && isDeployMode) {
						 					List<DeploySdsXMLData.DeploySdsServerXMLData> newServersData = xmlData.getOnlyNewServersData();
						 					int nodeNumber = 0;
						 					for (DeploySdsXMLData.DeploySdsServerXMLData moduleToEquip : newServersData) {
						 						nodeNumber++;
						 						processProgress(99, BundleManager.getInstance().getMessage(Resource.messages, "DEPLOY_SDS_EQUIPPING_NODE",
							  							nodeNumber, totalNodesCount));

						 						SystemState systemToAddNodes = dialog.getSystemToAddNodes();
						 						boolean equipSuccess = handleModuleEquipOrTest(moduleToEquip, systemToAddNodes);

						 						// One failed node makes the overall result false,
						 						// but the remaining nodes are still attempted.
						 						addingNodesAutoEquipSuccess = addingNodesAutoEquipSuccess && equipSuccess;
									 		}
	 									}

						 				log.info("Unlocking the process");
			 							// The dialog later uses addingNodesAutoEquipSuccess to
			 							// choose the equip-failure message.
			 							processProgress(100, BundleManager.getInstance().getMessage(Resource.messages, "DEPLOY_SDS_DEPLOY_FINISHED"));

						 			} finally {
						 				lockUntilFinished.unlock();
						 			}

								} else if (contentAdded.contains(UUID_PATTERN)) {
									// When adding nodes, the UUID passed to the constructor is
									// kept. E.g. "machine unique ID (UUID): 1234 " yields "1234".
									if (!isAddingNodes) {
										int beginIndex = contentAdded.indexOf(UUID_PATTERN) + UUID_PATTERN.length();
										systemUUID = contentAdded.substring(beginIndex).trim();
										log.info("Got System's UUID: " + systemUUID);
									} else {
										log.info("Using given System's UUID: " + systemUUID);
									}
								}
					 		}
	
						// Chooses the line that marks success: the all-done line in deploy mode,
						// the diagnostics-finished line otherwise.
						public boolean checkForSuccess(String contentAdded) {
							
							if (isDeployMode) {
								return allDonePattern.matcher(contentAdded).matches();
							} else {
								return allDonePatternDiagnosticsOnly.matcher(contentAdded).matches();
							}
							
						}

						// Tests the module if the system already knows it by its interconnect
						// address, otherwise equips it by that address. It retries up to 30 times
						// with 3 s pauses between failures and none after the last, so the pauses
						// add up to at most 29 × 3 = 87 s. An interrupt restores the thread's
						// interrupt flag and ends the retries with the current result.
						private boolean handleModuleEquipOrTest(
								DeploySdsXMLData.DeploySdsServerXMLData moduleToEquip,
								SystemState systemToAddNodes) {
	
							String moduleId = IPInterfaceUtils.getModuleIdByInterconnectAddress(
									moduleToEquip.getServerInterconnectIpAddress(), systemToAddNodes);
					 		boolean equipSuccess = false;
					 		int numberOfTries = 30;
					 		int timeToSleep = 3000; // millis
					 		int currentAttempt = 0;
					 		
					 		while (!equipSuccess && currentAttempt < numberOfTries) {
					 			
					 			currentAttempt++;

					 			if (moduleId != null) {
							 		equipSuccess = MachineHWUtils.testComponent(moduleId, null, systemToAddNodes);
								} else {
							 		equipSuccess = MachineHWUtils.equipModule(moduleToEquip.getServerInterconnectIpAddress(), null, systemToAddNodes);
								}
								
						 		if (!equipSuccess) {
						 			
						 			try {
						 				
						 				log.info("Try number [" + currentAttempt + "] failed. Waiting " + timeToSleep + " millis before trying again");
						 				if (currentAttempt < numberOfTries) {
						 					Thread.sleep(timeToSleep);
						 				}
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
										break;
									}
						 		}
							}
					 		
							return equipSuccess;
						}
	
					});

		log.info("Script process finished. Trying to get a lock");

		// Blocks while the success branch holds the lock on another thread, so the response is
		// returned only after equipping ends.
		lockUntilFinished.lock();

		return response;
	}

	@Override
	protected
	void doFinally(Object result, Exception exception) {

		// Success comes only from the listener, not from the script's return value or an
		// exception.
		boolean success = deploySuccess;
		log.info("Finished deployment success = " + success + ", UUID of system: " + systemUUID);

		log.info("Deleting XML temp file. path: " + xmlTempFile);
		if (xmlTempFile != null) {
			xmlTempFile.delete();
		}

		String systemIpToMonitor = null;
		// XML and call-home data are saved only after a successful deploy; diagnostics runs save
		// nothing.
		if (success && isDeployMode) {
			saveSystemXMLWithUUID();

			if (!isAddingNodes) {
				// The first server's IP is monitored for a new system; when adding nodes it stays
				// null and no call-home data is written.
				systemIpToMonitor  = xmlData.getServersData().iterator().next().getServerIpAddress();
				saveCallHomeData();
			}

		}

		// The user sees the outcome before doClose receives the IP, or null.
		showUserMessageDialog(result, exception, success);

		if (success && isDeployMode) {
			dialog.doClose(systemIpToMonitor);
		}

	}

	/**
	 * Writes the call-home settings as XML to a file named after the system UUID, replacing any
	 * earlier file; failures are logged, not thrown.
	 */
	private void saveCallHomeData() {

		if (callHomeData != null && callHomeData.isEnabled()) {

			File xmlFile = CallHomeDeploymentData.getCallHomeFileByUUID(systemUUID);
			if (xmlFile.exists()) {
				xmlFile.delete();
			}

			xmlFile.getParentFile().mkdirs();

			try {

				JAXBContext jaxbContext = JAXBContext.newInstance(CallHomeDeploymentData.class);
				Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
				jaxbMarshaller.marshal(callHomeData, xmlFile);


			} catch (Exception exception) {
				log.error("Failure saving call home data after deployment", exception);

			}

		}
	}

	/**
	 * Picks title and message keys by mode, success and equip outcome, then shows the result
	 * dialog again until the user picks neither show-log nor export.
	 */
	private void showUserMessageDialog(Object result, Exception exception, boolean success) {

		String titleKey = null;
		String msgKey = null;
		String overrideMsg = null;
		if (isDeployMode) {
		
			if (isAddingNodes) {
				
				// An equip failure overrides the success message; this flag only turns false after
				// the script has succeeded.
				if (addingNodesAutoEquipSuccess) {
					titleKey = success ? "DEPLOY_SDS_ADD_NODES_SUCCESS" : "DEPLOY_SDS_ADD_NODES_FAILURE";
					msgKey = success ? "DEPLOY_SDS_ADD_NODES_FINISH_SUCCESSFULLY" : "DEPLOY_SDS_ADD_NODES_FINISH_FAIL";
				} else {
					titleKey = "DEPLOY_SDS_ADD_NODES_EQUIP_FAILURE";
					msgKey = "DEPLOY_SDS_ADD_NODES_EQUIP_FAILURE_MSG";
				}
				
			} else {
				
					titleKey = success ? "DEPLOY_SDS_SUCCESS" : "DEPLOY_SDS_FAILURE";
					msgKey =
							success ?
									  XIVState.isDirectMode() ? "DEPLOY_SDS_FINISH_SUCCESSFULLY_DIRECT_MODE" : "DEPLOY_SDS_FINISH_SUCCESSFULLY_SERVER_MODE"
									: "DEPLOY_SDS_FINISH_FAIL";

					if (success) {
						// Success text is HTML-formatted for the dialog, while the plain msg is
						// kept for the log.
						overrideMsg = XIVProperties.getInstance().getMessageProperty(msgKey, machineName);
						overrideMsg = XIVLayout.makeHTMLFormattedMessage(overrideMsg, 85, 2);
					}
				
			}

		} else {
			titleKey = success ? "DEPLOY_SDS_DIAGNOSTICS_MODE_SUCCESS" : "DEPLOY_SDS_DIAGNOSTICS_MODE_FAILURE";
			msgKey = success ? "DEPLOY_SDS_DIAGNOSTICS_MODE_SUCCESS" : "DEPLOY_SDS_DIAGNOSTICS_MODE_FAILURE";
			if (success) {
				overrideMsg = XIVProperties.getInstance().getMessageProperty(msgKey);
				overrideMsg = XIVLayout.makeHTMLFormattedMessage(overrideMsg, 85, 2);
			}
		}
		
		String title = BundleManager.getInstance().getMessage(Resource.titles, titleKey);
		// The plain message, shown when there is no override and always used as the log header.
		String msg = XIVProperties.getInstance().getMessageProperty(msgKey, machineName);

		boolean showLogsChosen = false;
		boolean exportConfigChosen = false;
		do {

			// Success uses mode 18, whose pressed button is read from the parameters; failure uses
			// mode 9, where any answer other than confirm counts as show-log.
			int dialogIcon = success ? 2 : 1;
			int dialogMode = success ? 18 : 9;
			XIVDialogParm dialogParm = new XIVDialogParm();
			showLogsChosen = !MessageDialogs.confirmMessage(
					overrideMsg == null ? msg : overrideMsg,
					title,
					true,
					dialogMode ,
					dialogParm,
					LayersManager.getInstance().getMainFrame(),
					dialogIcon,
					0,
					null,
					(Integer) null,
					Constants.OK_BUTTON,
					Constants.SERVER_SHOW_LOG,
					Constants.EXPORT_CONFIG
					);
			 // In the three-button mode the pressed button is read from the dialog parameters
			 if(18 == dialogMode) {
				 // Return value 2 is the show-log button and 3 is export; any other value ends the
				 // loop.
				 showLogsChosen = 2 == dialogParm.getReturnInt();
				 exportConfigChosen = 3 == dialogParm.getReturnInt();
			 }
			if (showLogsChosen) {
	
				// The log holds the message with its newlines converted, then the script output or
				// the exception message, then the deployment XML.
				StringBuilder theLog = new StringBuilder().append(msg.replace("\n", XIVGlobalizationConstants.NEWLINE));
				if (exception == null) {
					theLog.append(SCRIPT_OUTPUT_TITLE).append(result.toString());
				} else {
					theLog.append(XIVGlobalizationConstants.NEWLINE).append(exception.getMessage());
				}
				theLog.append(getXMLForLog());
	
				final String logOutput = theLog.toString();
	
				// The log window is opened later on the Swing event thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
	
				    	OperationsTabPanel.openLogFile(logOutput, false);
	
					}
				});
				
			} else if(exportConfigChosen){
				// Export goes through the deployment tab panel, and the dialog is shown again
				// afterwards.
				DeploySDSDeploymentTabPanel deploySDSDeploymentTabPanel = (DeploySDSDeploymentTabPanel) DeploySDS.DeploySDSTabPanels.TAB_DEPLOYMENT_PATH.getTabPanel();
				deploySDSDeploymentTabPanel.exportDeploymentConfigurations();
			}
		} while(showLogsChosen || exportConfigChosen);
	}

	/**
	 * Stores the XML under a file named after the UUID, replacing any earlier one; does nothing
	 * until a UUID is known and logs write failures.
	 */
	public void saveSystemXMLWithUUID() {

		if (systemUUID != null) {

			File xmlFile = getXMLFileByUUID(systemUUID);
			if (xmlFile.exists()) {
				xmlFile.delete();
			}

			xmlFile.getParentFile().mkdirs();

			try {
				xmlFile.createNewFile();
				FileUtil.appendToFile(xmlFile.getPath(), xmlData.getXMLContent(false, false).getBytes());

			} catch (IOException e) {
				log.error("Failed to create deploy XML file: " + xmlFile.getPath(), e);
			}
		}
	}

	/**
	 * Puts the banner in front of the XML; used both when the run starts and in the show-log
	 * output.
	 */
	private String getXMLForLog() {

		String xmlContent = xmlData.getXMLContent(false, true);
		StringBuilder xmlWithTitle = new StringBuilder();
		xmlWithTitle.append(XML_LOG_TITLE).append(xmlContent);
		return xmlWithTitle.toString();
	}

	/**
	 * The directory comes from the deploy_sds_xmls_path property, and the UUID is made file-name
	 * safe before .xml is added.
	 */
	public static File getXMLFileByUUID(String systemUUID) {
		String deploySdsXmlDir = XIVProperties.getInstance().getProperty("deploy_sds_xmls_path");
		String tempXmlFileName = FileUtil.getValidFileName(systemUUID) + ".xml";
		return new File(deploySdsXmlDir, tempXmlFileName);
	}
}
