/*
 * Runs the support-log workflow for the current storage system in four progress steps: an idle
 * pause step, collecting logs on the system, copying the newest log file to a local folder in hex
 * fragments, and uploading it by FTP. Start leads to doUploadPhaseOne, then doCollect, which polls
 * through callBackAfterTimeout. Next come doUploadPhaseTwo, getLogFile and the getNextLogFilePart
 * loop, which hands off through updateProgressStatus to doUploadPhaseThree, polled by
 * UploadPhaseFourCallBack. Background threads and timer callbacks share the flags
 * isInProgressMode, isCollecting and isGettingFile with the Swing thread, and each poll checks
 * them first. Cancelling clears those flags, so every pending poll stops on its next check.
 * Results pass to the display through lastUploadMessage, and upload progress passes through
 * progressMutableInt.
 */
package com.obtaren.dialogs;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.SupportLogsUtil;
import com.obtaren.common.util.Thread.CallBackTimeInterface;
import com.obtaren.common.util.Thread.TimeThread;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.common.util.Util;
import com.obtaren.event.EventsCmd;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicTextFieldUI;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;

public class GetSupportLogs extends XIVDialogFrame implements
		CallBackTimeInterface {

	/**
	 * Used to normalize the PMR number: commas become dots, and a dot is appended before the file
	 * name.
	 */
	private static final char COMMA = ',';
	private static final char DOT = '.';

	/**
	 * The remote name is this prefix plus the PMR, a dot, and the local file name without the
	 * retrieved_ prefix.
	 */
	private static final String PMR_PREFIX = "pmr";

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(GetSupportLogs.class);

	/**
	 * Resolved once, when the class is loaded, like every constant below that calls getMessage.
	 */
	private static final String TITLE = BundleManager.getInstance().getMessage(Resource.titles, "XRAY");
	final static String SUPPORT_LOGS = BundleManager.getInstance().getMessage(Resource.titles, "XRAY_SHORT");

	/**
	 * These three keys stay unresolved because they are formatted with parameters at each use.
	 */
	final static String COLLECTING_LOGS_MSG = "COLLECTING_LOGS_MSG";
	final static String RETRIEVING_LOGS_MSG = "RETRIEVING_LOGS_MSG";
	final static String STOPPING_LOGS_MSG = getMessage("STOPPING_LOGS_MSG");
	private final static String UPLOAD_CANCELLED_BY_USER = getMessage("UPLOAD_CANCELLED_BY_USER");
	final static String COLLECTION_FAILED = getMessage("COLLECTION_FAILED");
	private final static String COLLECTION_CANCELED_BY_ANOTHER = getMessage("COLLECTION_CANCELED_BY_ANOTHER");
	private final static String FAILED_GET_LOG_FILE_NAME = getMessage("FAILED_GET_LOG_FILE_NAME");
	private final static String UPLOADING_TO = "UPLOADING_TO";
	public final static String XRAY_FILE_NOT_FOUND = getMessage("XRAY_FILE_NOT_FOUND");
	private final static String UPLOAD_IN_PROGRESS = "UPLOAD_IN_PROGRESS";
	private final static String FILE_SUCCESSFULLY_SENT = getMessage("FILE_SUCCESSFULLY_SENT");
	private final static String UPLOAD_FAILED = getMessage("UPLOAD_FAILED");
	private final static String FILE_SAVED_LOCALY = getMessage("FILE_SAVED_LOCALY");
	
	final static String CANCEL_RETRIEVAL = getMessage("CANCEL_RETRIEVAL");
	final static String CANCEL_COLECTING = getMessage("CANCEL_COLECTING");
	private final static String GET_SUPPORT_LOGS_FAILED = getMessage("GET_SUPPORT_LOGS_FAILED");
	
	/**
	 * A local log file is renamed through these prefixes: retrieved_ once it is in the local
	 * folder, then uploaded_ after a successful upload or skipped_ when the user declines to
	 * resume it.
	 */
	private final static String SKIPPED_FILE_PREFIX = "skipped_";
	private final static String UPLOADED_FILE_PREFIX = "uploaded_";
	public final static String RETRIEVED_FILE_PREFIX = "retrieved_";
	
	/**
	 * Poll interval handed to TimeThread for collection progress; the first poll after starting
	 * collection uses twice this value.
	 */
	private int pullTime = 1 * 1000;
	private JPanel jPanelAllCC = null; // Content Container
	private ButtonsBar jPanelButtons = null;
	private JButton jButtonStart = null;
	private JButton jButtonHide = null;
	private JButton jButtonAdvanced = null;

	/**
	 * Runs the getNextLogFilePart loop; killGetFileThread interrupts it and drops the reference.
	 */
	private Thread getFileThread = null;

	/**
	 * One width shared by all three buttons, wide enough for the longest of the Start, Close and
	 * Advanced labels.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this,
			Constants.START_BUTTON, Constants.CLOSE_BUTTON,
			Constants.ADVANCED_BUTTON);
	private TimeThread progressThread = null;
	/**
	 * Single callback instances, reused every time a poll is rescheduled.
	 */
	private UploadPhaseTwoCallBack phaseTwoCallBack = new UploadPhaseTwoCallBack();
	private UploadPhaseFourCallBack phaseFourCallBack = new UploadPhaseFourCallBack();
	
	/**
	 * Cleared when the FTP server cannot be reached. Phase three then skips the upload and reports
	 * that the file was only saved locally. resetProgress sets it back to true.
	 */
	private boolean shouldTryToUploadFile = true;

	/**
	 * Main cancel flag; every timer callback and the retrieval loop's state changes depend on it.
	 */
	private boolean isInProgressMode = false;
	private SystemState currentSystemState = null;
	/**
	 * Tri-state result: null while the upload thread runs, and true or false once it ends.
	 * UploadPhaseFourCallBack polls it.
	 */
	private Boolean isUploadFinishedSuccessfully = null;
	private LastMessage lastUploadMessage = new LastMessage();
	/**
	 * Used first for the availability check and then replaced by the uploading client. doCancel
	 * disconnects it to abort an upload.
	 */
	private FTPClient ftpClient = null;
	private FTPClient ftpClientForLocalLogs = null;
	private InetAddress destination = null;
	private File uploadFile = null;
	/**
	 * Empty when FTP is down or the user gave no PMR; otherwise for example "pmr12345.ABC.678.".
	 */
	private String pmrPrefix = null;

	/**
	 * Select which cancel path and which progress text apply; switchToListMode clears both.
	 */
	private boolean isCollecting = false;
	private boolean isGettingFile = false;

	/**
	 * Count of failed lookups of the new log name. It is reset when collection finishes, and phase
	 * two gives up once it exceeds 50.
	 */
	private int phaseTwoNumberOfAttempts;
	private String supportLogsLocalPath = XIVProperties.getInstance().getProperty(
			"xray_logs_local_path");

	private String supportLogsFile = null;
	/**
	 * Last list of log file names read for systems without the new format.
	 */
	private String[] files = null;

	// Retrieve file variables...
	private int logFileSize = 0;
	/**
	 * Retrieval cursor: beginning is the next byte offset, sizeNeeded the bytes still missing,
	 * size the last chunk length. updateProgressStatus also reads sizeNeeded == 0 as "no bytes
	 * pending".
	 */
	private String logFileName = null;
	private int beginning = 0;
	private int sizeNeeded = 0;
	private int size = 0;

	/**
	 * Opened by getLogFile; closed after the last chunk, or by the delete thread when retrieval is
	 * cancelled.
	 */
	private FileOutputStream file_output = null;
	private DataOutputStream data_out = null;

	/**
	 * Retrieval percentage; the retrieval loop ends once it reaches 100.
	 */
	private int progressInPercents = 0;

	/**
	 * Percentage text last shown; null or empty shows a greyed 0 in the total progress field.
	 */
	private String percentsForMenuItemStr = null;

	private XIVTooltipExtendedMenuItem supportLogsMenuItem = null;

	/**
	 * Set by killGetFileThread. The retrieval loop checks it, and I/O or parse errors raised after
	 * it is set are ignored.
	 */
	private boolean shouldStopRetrievingFile = false;

	/**
	 * Escape on any of the three buttons asks to cancel a running job, or closes the dialog when
	 * idle (see doCancel).
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doCancel(true);
			}
		}
	};

	/**
	 * Chooses the fill image in the progress bar paint; blue uses the animated frames plus the
	 * light overlay.
	 */
	private static final int BLUE_PROGRESS = 0;
	private static final int YELLOW_PROGRESS = 1;
	private static final int RED_PROGRESS = 2;
	private static final int GREEN_PROGRESS = 3;

	/**
	 * Chooses the alert drawn over the system icon. NO_WARNING is also passed as a percent of -1,
	 * which clears the menu and field percentage.
	 */
	private static final int NO_WARNING = -1;
	private static final int YELLOW_WARNING = 0;
	private static final int RED_WARNING = 1;
	private static final String TOTAL_PROGRESS = "TOTAL_PROGRESS";

	private static final Color disabledTextColor = new Color(182, 184, 189);
	private static final Color regularTextColor = new Color(52, 52, 57);
	private static final Color errorTextColor = new Color(190, 16, 12);
	private static final TextStyle progressTs = new TextStyle(
			XIVImages.supportLogsProgressAreaFont, regularTextColor);
	private static final TextStyle progressTsError = new TextStyle(
			XIVImages.supportLogsProgressAreaFont, errorTextColor);

	/**
	 * PROGRESS_WIDTH sizes the dialog and the text area. BAR_WIDTH is the span the steps are laid
	 * across and the denominator of the total percentage.
	 */
	private static final int PROGRESS_WIDTH = 540;
	private static final int BAR_WIDTH = 600;

	/**
	 * Matches the four ProgressStep entries built in initSteps; moveToNextStep never goes past the
	 * last one.
	 */
	private static int NUMBER_OF_STEPS = 4;

	/**
	 * One or two message lines painted at the bottom of the text panel.
	 */
	private List<TextToPaint> progressTexts = new ArrayList<TextToPaint>();

	private String mainTitleText = "";

	private String stepText = "";

	private String stepDescText = "";

	private JTextField totalProgressTextField = null;
	private JPanel jPanelEastSystemIcon = null;
	private JPanel jPanelProgress = null;
	/**
	 * Written by the FTP upload helper with the upload percentage and read by the phase-four poll;
	 * it is reset to 0 at every step change.
	 */
	private EventsCmd.MutableInt progressMutableInt = new EventsCmd.MutableInt();
	private int progressColorNo = BLUE_PROGRESS;
	private int warningNo = NO_WARNING;
	private int progressImageIndex = 0;

	private int progressLightX = 0;
	/**
	 * Filled width, in pixels, inside the current step; getTotalProgressPercents sets it.
	 */
	private float stepProgressWidth = 0;

	private ArrayList<ProgressStep> steps;

	/**
	 * Index into steps; resetProgress sets it to -1 so that the next move lands on step 0.
	 */
	private int currentStepIndex = 0;

	private ProgressStep currentStep = null;

	public final ProgressStep getCurrentStep() {
		return currentStep;
	}

	public GetSupportLogs() {
		// Height 175 is fixed; the width matches the progress text area.
		super(TITLE, PROGRESS_WIDTH, 175);
		initialize();
	}

	/**
	 * The current system must be captured before initSteps, because initSteps reads its machine
	 * name for the subtitle. The close operation is disabled so that the window-close event always
	 * goes through doClose.
	 */
	private void initialize() {
		currentSystemState = XIVState.getCurrentSystem();
		setContentPane(getJPanelAllCC());
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		initSteps();
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				doClose();
			}
		});
		configureHotKeys();
	}

	/**
	 * Lays the four steps across BAR_WIDTH = 600: pause 0..0, collecting 0..180, retrieving
	 * 180..360 and uploading 360..600. Collecting and retrieving therefore take 30% of the bar
	 * each, and the upload takes 40%.
	 */
	private void initSteps() {
		setActionTitleWithCurrentMachine();
		steps = new ArrayList<ProgressStep>();
		float totalWidth = BAR_WIDTH;
		int progressOffset = 0;
		int index = 0;
		steps.add(new ProgressStep(index++, "COLLECT_SUPPORT_LOGS",
				progressOffset, progressOffset, true));
		float lastStepWidth = totalWidth * 0.3f;
		steps.add(new ProgressStep(index++, "COLLECTING_LOG", progressOffset,
				progressOffset + lastStepWidth));
		progressOffset += lastStepWidth;
		lastStepWidth = totalWidth * 0.3f;
		steps.add(new ProgressStep(index++, "GETTING_LOG", progressOffset,
				progressOffset + lastStepWidth));
		progressOffset += lastStepWidth;
		// The last step takes whatever width remains, so the steps end exactly at BAR_WIDTH
		// whatever the earlier float widths are.
		lastStepWidth = totalWidth - progressOffset;
		steps.add(new ProgressStep(index++, "UPLOADING_SUPPORT_LOGS",
				progressOffset, progressOffset + lastStepWidth));
		resetProgress();
	}

	@Override
	protected int getMaxNameWidth() {
		return PROGRESS_WIDTH;
	}

	@Override
	protected int getMaxFieldWidth() {
		return 0;
	}

	/**
	 * Returns to step 0, the pause step, which shows the click-start prompt and an empty
	 * description.
	 */
	private void resetProgress() {
		shouldTryToUploadFile = true;
		currentStepIndex = -1;
		moveToNextStep();
	}

	/**
	 * Calls on the last step do nothing, so extra calls are harmless. Each move clears the step's
	 * progress and width, repaints the bar, and sets the step counter text. A pause step then
	 * replaces that counter with the click-start prompt.
	 */
	private void moveToNextStep() {
		if (currentStepIndex + 1 >= NUMBER_OF_STEPS) {
			return;
		}
		currentStepIndex++;
		progressMutableInt.setValue(0);
		stepProgressWidth = 0;
		currentStep = steps.get(currentStepIndex);
		if (jPanelProgress != null) {
			jPanelProgress.repaint();
		}
		setStepDescription(currentStep.stepDesc);
		setStep(currentStepIndex, 2);
		if (currentStep.isPauseStep) {
			clearStep();
			return;
		}
	}

	/**
	 * Enter is bound to the content panel so it works without focus being on a button.
	 */
	private void configureHotKeys() {
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				// Enter triggers whichever of Start or Hide is selected; Start only while no job runs.
				if (jButtonStart.isSelected() && !isInProgressMode) {
					doUploadPhaseOne();
				} else if (jButtonHide.isSelected()) {
					doClose();
				}
			}
		};
	}

	protected ButtonsBar getJPanelButtons() {
		// Three slots, right-aligned; the Advanced button sits 92 pixels apart from the other two.
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(3);
			((FlowLayout) jPanelButtons.getLayout())
					.setAlignment(FlowLayout.RIGHT);
			XIVLayout.setComponentSize(jPanelButtons, new Dimension(
					610,
					XIVLayout.buttonsBGSideHeight));
			jPanelButtons.addButton(getJButtonStart());
			jPanelButtons.addButton(getJButtonHide());
			jPanelButtons.addButtonWithGap(getJButtonAdvanced(), 92);
		}
		return jPanelButtons;
	}

	// ================== Upload stages private methods ===================
	/**
	 * First stage<br>
	 * Before upload:<br>
	 * 1. check if FTP is available <br>
	 * 2. if FTP is available, ask user for PMR number <br>
	 * 3. if FTP is not available, show user a message and notify him that
	 * there'll be no upload
	 */
	private void doUploadPhaseOne() {
		// Starts from a clean state so a restart after success or failure begins again at step 0.
		setProgressDescription(""); // reset
		resetProgress();
		isUploadFinishedSuccessfully = false;
		// The local folder must exist before retrieval writes into it.
		File prevPath = new File(supportLogsLocalPath);
		if (!prevPath.exists()) {
			prevPath.mkdirs();
		}
		// Checked before the PMR prompt, because the prompt appears only when an upload is
		// possible.
		final boolean ftpAvailable = isFtpAvailable();
		pmrPrefix = "";
		if (ftpAvailable) {
			XIVDialogParm parm = new XIVDialogParm();
			String clipboardString = ViewUtils.getClipboardString();
			// Prefills a clipboard value shaped like a PMR: five digits, a separator, three
			// letters or digits, a separator and three digits. For example "12345,ABC,678" yields
			// pmrPrefix "pmr12345.ABC.678.".
			if (clipboardString
					.matches("\\d{5}[.,\\-_][a-zA-Z0-9]{3}[.,\\-_]\\d{3}")) {
				parm.setReturnString(clipboardString);
			}
			final String pmrTitle = BundleManager.getInstance().getMessage(Resource.titles, "PMR_TITLE");
			final String pmrLabel = BundleManager.getInstance().getMessage(Resource.titles, "PMR_LABEL");
			MessageDialogs.inputTextMessage(pmrTitle, pmrLabel, 13, this,
					2, parm);
			// A null result (prompt dismissed) leaves pmrPrefix empty; the workflow still goes on.
			if (parm.getReturnString() != null) {
				pmrPrefix = PMR_PREFIX + parm.getReturnString().replace(COMMA, DOT) + DOT;
			}
		} else {
			shouldTryToUploadFile = false;
			String title = BundleManager.getInstance().getMessage(Resource.titles, "XRAY", currentSystemState.getMachineName());
			MessageDialogs.showInfoMessage(
					getMessage("SUPPORT_LOGS_CONFIRM_FTP_UNAVAILABLE"), title);
		}

		// A local file left from an earlier upload is offered for resumption only while FTP is
		// reachable. With no file, or no FTP, a new collection starts.
		File notUploadedFile = SupportLogsUtil.getLastLocalSupportLogFile();
		if (notUploadedFile == null || !ftpAvailable) { // if no failed upload
			moveToNextStep();
			// Start stays disabled until the collect command returns; doCollect enables it again.
			getJButtonStart().setEnabled(false);
			doCollect();
		} else {
			String fileName = notUploadedFile.getName();
			String confirmTitle = BundleManager.getInstance().getMessage(Resource.titles, "CONTINUE_UPLOAD");
			boolean confirmMessage = MessageDialogs
					.confirmMessage(getMessage("SUPPORT_LOGS_CONTINUE_UPLOAD",
							getFileNameWithouRetrievedPrefix(fileName)), confirmTitle, true, 12,
							LayersManager.getInstance().getMainFrame(), 2,
							0,
							null,
							new String[0]);
			if (confirmMessage) {
				// Three moves go from step 0 straight to the upload step, skipping collection and
				// retrieval for the existing file.
				moveToNextStep();
				moveToNextStep();
				moveToNextStep();
				supportLogsFile = fileName;
				doUploadPhaseThree();
			} else {
				// Declined files are renamed with the skipped_ prefix.
				FileUtil.renameFile(notUploadedFile, SKIPPED_FILE_PREFIX
						+ getFileNameWithouRetrievedPrefix(notUploadedFile
								.getName()));
				moveToNextStep();
				getJButtonStart().setEnabled(false);
				doCollect();
			}
		}
	}

	/**
	 * Checks whether ftp is available.
	 */
	private boolean isFtpAvailable() {
		// Connects to the configured address and logs in anonymously. Only a good reply code
		// counts as available; any exception, including a failed name lookup, gives false. The
		// finally block disconnects on every exit, including the early false return.
		boolean responseOK;
		try {
			ftpClient = new FTPClient();
			ftpClient.connect(getFtpDestination());
			String[] userAndPassword = getFtpUserAndPassword();
			ftpClient.login(userAndPassword[0], userAndPassword[1]);
			responseOK = FileUtil.checkFtpResponse(ftpClient,
					ftpClient.getReplyCode());
			if (!responseOK) {
				return false;
			}
			ftpClient.disconnect();

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		} finally {
			if (ftpClient != null && ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
		}
		return true;
	}

	/**
	 * When finished sending command for support logs collection, start getting
	 * log file from the system; if no last log name is available yet, tries
	 * again later
	 */
	private void doUploadPhaseTwo() {
		// Cancellation clears isInProgressMode, so a pending retry simply ends here.
		if (!isInProgressMode) { // user canceled interrupt current operation
			return;
		}
		// After the 51st failed lookup the run stops with an error message.
		if (phaseTwoNumberOfAttempts > 50) {
			lastUploadMessage.setMessage(FAILED_GET_LOG_FILE_NAME, true);
			resetModeWithMessage();
			return;
		}
		// The file may not be listed yet right after collection ends; a null name schedules
		// another try through phaseTwoCallBack.
		supportLogsFile = getLastSupportLogName();
		if (supportLogsFile == null) {
			log.info("Last Support Log file is null, trying again...");
			phaseTwoNumberOfAttempts++;
			new TimeThread(500, -1, phaseTwoCallBack).start();
		} else {
			setProgressDescription(getMessage(RETRIEVING_LOGS_MSG, 0));
			doGet();
		}
	}

	private class UploadPhaseTwoCallBack implements CallBackTimeInterface {
		private static final long serialVersionUID = 12L;

		@Override
		public void callBackAfterTimeout(int timePassed) {
			// Re-enters phase two after each timer run.
			doUploadPhaseTwo();
		}

	}

	/**
	 * Zips the last local logs and properties and uploads the zip via FTP.
	 */
	private void doUploadForLocalLogs() {
		// Builds a zip of the latest local logs and properties on a pooled thread and uploads it
		// by FTP to the destination resolved earlier, sharing one progress counter between zipping
		// and upload.
		try {
			final EventsCmd.MutableInt progress = new EventsCmd.MutableInt();
			Executors.newCachedThreadPool().execute(new Runnable() {
				public void run() {
					File zipFile = FileUtil
							.getZipFileFromLastLogsAndProperties(
									getTimeStampFromFileName(supportLogsFile),
									null, progress, true);
					ftpClientForLocalLogs = new FTPClient();
					String[] ftpUserAndPassword = getFtpUserAndPassword();
					FileUtil.uploadFileViaFtp(ftpClientForLocalLogs,
							destination, ftpUserAndPassword[0],
							ftpUserAndPassword[1], zipFile.getName(), zipFile,
							progress);
				}

				// Takes the 15 characters after the last underscore of the retrieved name as the
				// zip timestamp. A null or too-short name throws, and the current time formatted
				// by SupportLogsUtil is used instead.
				private String getTimeStampFromFileName(String supportLogsFile) {
					try {
						int index = supportLogsFile.lastIndexOf("_") + 1;
						return supportLogsFile.substring(index, index + 15);
					} catch (Exception ex) {
						log.error(ex.getMessage(), ex);
						return SupportLogsUtil.dateTimeFormatter.format(
								new Date()).toString();
					}
				}
			});
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Logs the error and marks the upload failed. It shows a dialog only while this frame is
	 * visible, then stores the text as an error line and returns to the idle step.
	 */
	private void handleUploadException(Exception e) {
		log.error(e.getMessage(), e);
		isUploadFinishedSuccessfully = false;
		if (isVisible()) {
			MessageDialogs.showMessage(
					getMessage("SUPPORT_LOGS_COLLECTION_ERROR", e.getMessage()), SUPPORT_LOGS);
		}
		lastUploadMessage.setMessage(e.getMessage(), true);
		resetModeWithMessage();
	}

	private void doUploadPhaseThree() {
		try {
			switchToProgressMode();
			// The address is resolved only when an upload will be attempted; otherwise destination
			// keeps its last value, possibly null.
			if (shouldTryToUploadFile) {
				destination = getFtpDestination();
			}
			// Null tells the phase-four poll that the upload has not finished yet.
			isUploadFinishedSuccessfully = null;
			uploadFile = new File(supportLogsLocalPath + Constants.OS_DELIMITER
					+ supportLogsFile);
			if (uploadFile.exists()) {
				// Marks the local copy as retrieved; if the rename fails, the old File and name
				// are kept.
				if (!uploadFile.getName().startsWith(RETRIEVED_FILE_PREFIX)) {
					String newName = RETRIEVED_FILE_PREFIX + supportLogsFile;
					String fullPath = supportLogsLocalPath
							+ Constants.OS_DELIMITER + newName;
					boolean renameTo = uploadFile.renameTo(new File(fullPath));
					log.info("Rename to " + newName
							+ (renameTo ? " done!" : " failed!"));
					if (renameTo) {
						uploadFile = new File(fullPath);
					}
				}
				setProgressDescription(getMessage(UPLOADING_TO,
						(destination == null ? "" : destination)));
				ftpClient = new FTPClient();
				// The upload runs on a pooled thread while the timer polls its outcome. Without
				// FTP the thread sets the result to false at once, and phase four then reports
				// "saved locally, no upload".
				Executors.newCachedThreadPool().execute(new Runnable() {
					public void run() {
						if (shouldTryToUploadFile) {
							String[] ftpUserAndPassword = getFtpUserAndPassword();
							// For example "pmr12345.ABC.678." plus "a.tar" from "retrieved_a.tar"
							// gives "pmr12345.ABC.678.a.tar".
							String remoteFileName = pmrPrefix
									+ getFileNameWithouRetrievedPrefix(uploadFile.getName());
							isUploadFinishedSuccessfully = FileUtil
									.uploadFileViaFtp(ftpClient, destination,
											ftpUserAndPassword[0],
											ftpUserAndPassword[1],
											remoteFileName, uploadFile,
											progressMutableInt);
						} else {
							isUploadFinishedSuccessfully = false;
						}
					}
				});
				new TimeThread(500, -1, phaseFourCallBack).start();
			} else { // file not found
				log.info(uploadFile.getName() + " not found! Aborting upload...");
				lastUploadMessage.setMessage(XRAY_FILE_NOT_FOUND, true);
				resetModeWithMessage();
			}
		} catch (Exception e) {
			handleUploadException(e);
		}
	}

	/**
	 * Index 0 is the user name, index 1 the password.
	 */
	private String[] getFtpUserAndPassword() {
		return new String[] { "anonymous", "" };
	}

	/**
	 * An UnknownHostException reaches the caller: isFtpAvailable turns it into false and phase
	 * three into handleUploadException.
	 */
	private InetAddress getFtpDestination() throws UnknownHostException {
		String address = XIVProperties.getInstance().getProperty("support_logs_ftp_address");
		return InetAddress.getByName(address);
	}

	private class UploadPhaseFourCallBack implements CallBackTimeInterface {

		/**
		 * Re-polls while the result is null. The description caps the shown value at 99 so it
		 * never reads 100% before the upload ends.
		 */
		public void callBackAfterTimeout(int timePassed) {
			if (!isInProgressMode) { // user canceled interrupt current operation
				return;
			}
			if (isUploadFinishedSuccessfully == null) {
				updateBarProgressFromMutableInt();
				log.debug("Upload in progress... (" + progressMutableInt.getValue() + "%)");
				setProgressDescription(getMessage(
						UPLOAD_IN_PROGRESS,
						destination,
						Math.min(99, progressMutableInt.getValue()) / 100.0d));

				new TimeThread(500, -1, phaseFourCallBack).start();
			} else {
				if (isUploadFinishedSuccessfully) {
					// On success the bar and menu go to 100, the file becomes uploaded_, and Start
					// reads Restart.
					progressMutableInt.setValue(100);
					updateBarProgressFromMutableInt();
					lastUploadMessage.setMessage(FILE_SUCCESSFULLY_SENT, false);
					FileUtil.renameFile(uploadFile, UPLOADED_FILE_PREFIX
							+ getFileNameWithouRetrievedPrefix(uploadFile.getName()));
					getJButtonStart().setText(Constants.RESTART_BUTTON);
				} else {
					// A failed attempt shows two lines: an error and a note that the file was
					// saved locally. With no attempt, one plain line is shown and the bar is
					// filled.
					if (shouldTryToUploadFile) {
						lastUploadMessage.setMessage(UPLOAD_FAILED, true);
						lastUploadMessage.setMessage2(FILE_SAVED_LOCALY, false);
					} else {
						lastUploadMessage.setMessage(getMessage("FILE_SAVED_LOCALY_NO_UPLOAD"), false);
						lastUploadMessage.setMessage2(null, false);
						progressMutableInt.setValue(100);
						updateBarProgressFromMutableInt();
					}
				}
				// switchToListMode clears the percentage first; afterwards either the local folder
				// path or 100 is written into the total field.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						switchToListMode();
						setProgressDescription(lastUploadMessage);
						if (!isUploadFinishedSuccessfully) {
							setLocalFilePath();
						} else {
							setPercentsForMenuItemStr("100");
						}
					}
				});
			}
		}
	}

	/**
	 * Removes the prefix {@link GetSupportLogs#RETRIEVED_FILE_PREFIX} from the given string, and returns it.
	 * If the string does not begin with the given prefix, then the string is returned as is.
	 * @param name The string to trim the prefix from.
	 * @return The string, after the prefix was trimmed from it (if it had this prefix), or the original string,
	 * 			in case it did not had the given prefix.
	 */
	private String getFileNameWithouRetrievedPrefix(String name) {
		// Null is returned unchanged.
		if (name != null && name.startsWith(RETRIEVED_FILE_PREFIX)) {
			name = name.substring(RETRIEVED_FILE_PREFIX.length());
		}
		return name;
	}

	/**
	 * Updates the displayed progress from the current upload progress value.
	 */
	private void updateBarProgressFromMutableInt() {
		// The value is read when the posted task runs, not when it is posted.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setPercentForMenuItem(progressMutableInt.getValue());
			}
		});
	}

	public void doGet() {
		isGettingFile = true;
		progressInPercents = 0;
		// getLogFile sets sizeNeeded to the real file size; the zero here only clears leftovers
		// from an earlier run.
		sizeNeeded = 0;
		switchToProgressMode();
		getLogFile(supportLogsFile, supportLogsLocalPath + Constants.OS_DELIMITER + supportLogsFile);
	}

	public void doCollect() {
		isCollecting = true;
		switchToProgressMode();
		// Shows 0% collection text and resets the bar width for the collecting step.
		updateProgressStatus(0);
		new Thread("Collect Thread") {
			public void run() {
				// On systems without version 10.1 support, a stop-collection command is sent
				// first. Its error is only shown; the collect command is still issued.
				if (!currentSystemState.isSupportingVersion(SystemState.Version.Version_10_1)) {
					String errorMsg = StorageFunctions.getCommandResultAsErrorString(
							currentSystemState, "system_logs_stop_collection");
					if (errorMsg != null) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								MessageDialogs
										.showMessage(
												getMessage(
														"SUPPORT_LOGS_COLLECTION_ERROR",
														errorMsg),
												SUPPORT_LOGS);
							}
						});
					}
				}
				String errorMsg = StorageFunctions.getCommandResultAsErrorString(
						currentSystemState, "system_logs_collect");
				getJButtonStart().setEnabled(true);
				// If collect reports an error but the system already reports progress above 0, the
				// error is ignored and polling starts anyway.
				if (errorMsg != null) {
					int newVal = SupportLogsUtil
							.getSupportLogsCollectionPercentOfProgress(
									currentSystemState);
					if (newVal > 0) {
						errorMsg = null;
					}
				}
				if (errorMsg == null) {
					progressThread = new TimeThread(pullTime * 2, -1,
							GetSupportLogs.this);
					progressThread.start();
				} else {
					lastUploadMessage.setMessage(
							getMessage("SUPPORT_LOGS_COLLECTION_ERROR", errorMsg), true);
					resetModeWithMessage();
				}
			}
		}.start();
	}

	private void switchToProgressMode() {
		// While running, Start acts as Stop, Close becomes Hide, and Advanced is disabled with an
		// upload tooltip.
		isInProgressMode = true;
		getJButtonHide().setText(Constants.HIDE_BUTTON);
		getJButtonStart().setText(Constants.STOP_BUTTON);
		setDefaultButton(getJButtonHide());
		getJButtonAdvanced().setEnabled(false);
		getJButtonAdvanced().setToolTipText(
				getMessage(UPLOAD_IN_PROGRESS, destination, 0));
	}

	private void switchToListMode() {
		// Clearing these flags ends polling and also ends the retrieval loop, whose condition
		// includes isGettingFile.
		isInProgressMode = false;
		isCollecting = false;
		isGettingFile = false;
		progressInPercents = 0;
		sizeNeeded = 0;
		setPercentsForMenuItemStr(null);
		getJButtonStart().setEnabled(true);
		getJButtonStart().setText(Constants.START_BUTTON);
		getJButtonHide().setText(Constants.CLOSE_BUTTON);
		setDefaultButton(getJButtonStart());
		getJButtonAdvanced().setEnabled(true);
		getJButtonAdvanced().setToolTipText(null);
	}

	public void doCancel(boolean confirmCancel) {
		// When idle, this simply closes. confirmCancel = false is the internal error path: there
		// is no dialog, and no "cancelled by user" text overwrites the error already in
		// lastUploadMessage.
		if (isInProgressMode) {
			String cancelMsg;
			String title = CANCEL_RETRIEVAL;
			if (isCollecting) {
				cancelMsg = getMessage("SUPPORT_LOGS_CONFIRM_CANCEL_COLLECT");
				title = CANCEL_COLECTING;
			} else if (isGettingFile) {
				cancelMsg = getMessage("SUPPORT_LOGS_CONFIRM_CANCEL_GET", supportLogsFile);
			} else {
				cancelMsg = getMessage("SUPPORT_LOGS_CONFIRM_CANCEL_FTP", supportLogsFile);
			}
			if (!confirmCancel
					|| MessageDialogs.confirmMessage(cancelMsg, title)) {
				if (isCollecting) {
					// Clearing the flag first stops the collection poll while the stop command
					// runs on its own thread. The early return keeps the reset below from running
					// twice.
					isInProgressMode = false;
					getJButtonStart().setEnabled(false);
					setProgressDescription(STOPPING_LOGS_MSG);
					new Thread("Stop collecting thread") {
						public void run() {
							String errorMsg = StorageFunctions
									.getCommandResultAsErrorString(
											currentSystemState,
											"system_logs_stop_collection");
							if (errorMsg != null) {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										MessageDialogs
												.showMessage(
														getMessage("SUPPORT_LOGS_COLLECTION_ERROR",
																errorMsg),
														SUPPORT_LOGS);
									}
								});
							}
							if (confirmCancel) {
								lastUploadMessage.setMessage(
										UPLOAD_CANCELLED_BY_USER, false);
							}
							resetModeWithMessage();
						}
					}.start();
					return;
				} else if (isGettingFile) {
					// Stops the loop, then closes the stream and deletes the partial local file
					// off the Swing thread.
					killGetFileThread();
					new Thread("Delete file thread") {
						public void run() {
							try {
								File fileToDelete = new File(
										supportLogsLocalPath
												+ Constants.OS_DELIMITER
												+ supportLogsFile);
								if (fileToDelete.exists()) {
									file_output.close();
									fileToDelete.delete();
								}
							} catch (Exception e) {
								log.warn(
										"Could not delete the partially retrieved systems logs file: "
												+ supportLogsLocalPath
												+ Constants.OS_DELIMITER
												+ supportLogsFile, e);
							}											
						}
					}.start();
					switchToListMode();
				} else {
					// Disconnecting aborts the transfer, and clearing the flag stops the
					// phase-four poll.
					if (ftpClient.isConnected()) {
						try {
							isInProgressMode = false;
							ftpClient.disconnect();
						} catch (IOException e) {
							log.error(e.getMessage(), e);
						}
					}
				}
				if (confirmCancel) {
					lastUploadMessage.setMessage(UPLOAD_CANCELLED_BY_USER, false);
				}
				resetModeWithMessage();
			}
		} else {
			doClose();
		}
	}

	private void resetModeWithMessage() {
		// -1 clears the percentage in the menu item and the field before returning to step 0 and
		// showing the stored message.
		setPercentForMenuItem(NO_WARNING);
		switchToListMode();
		resetProgress();
		setProgressDescription(lastUploadMessage);
	}

	// /////////////////GUI//////////////////////////////////////////////////
	private JButton getJButtonStart() {
		if (jButtonStart == null) {
			jButtonStart = new XIVDialogButton(bfm, buttonWidth);
			jButtonStart.setText(Constants.START_BUTTON);
			jButtonStart.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// When running, the button asks to cancel, then refreshes the machine in case
					// the selected system changed.
					if (isInProgressMode) {
						doCancel(true);
						initCurrentMachine();
					} else {
						doUploadPhaseOne();
					}
				}
			});
			jButtonStart.addKeyListener(keyAdapter);
			jButtonStart.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					// Focus on a button other than the default goes to
					// defaultButtonSelectionCleaner.
					if (jButtonStart != getDefaultButton()) {
						defaultButtonSelectionCleaner.focusGained(e);
					}
				}
			});
		}
		return jButtonStart;
	}

	private JButton getJButtonHide() {
		if (jButtonHide == null) {
			jButtonHide = new XIVDialogButton(bfm, buttonWidth);
			jButtonHide.setText(Constants.CLOSE_BUTTON);
			jButtonHide.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonHide.addKeyListener(keyAdapter);
			jButtonHide.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					if (jButtonHide != getDefaultButton()) {
						defaultButtonSelectionCleaner.focusGained(e);
					}
				}
			});
		}
		return jButtonHide;
	}

	private JButton getJButtonAdvanced() {
		if (jButtonAdvanced == null) {
			jButtonAdvanced = new XIVDialogButton(bfm, buttonWidth);
			jButtonAdvanced.setText(Constants.ADVANCED_BUTTON);
			jButtonAdvanced.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The close is posted to run after this listener returns; the advanced view is
					// opened first, for the same system.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							doClose();
						}
					});
					XIVPortal.getInstance().openSupportLogsAdvanced(
							currentSystemState);
				}
			});
			jButtonAdvanced.addKeyListener(keyAdapter);
			jButtonAdvanced.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					if (jButtonAdvanced != getDefaultButton()) {
						defaultButtonSelectionCleaner.focusGained(e);
					}
				}
			});

		}
		return jButtonAdvanced;
	}

	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(new BorderLayout());
			jPanelAllCC.setOpaque(false);
			JPanel labelsPanel = new JPanel() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					// Title at y 20, step counter at 52, description at 68. Message lines sit at
					// the bottom, and startX moves right so a second message continues on the same
					// line.
					int startX;
					int textY;
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g2d);
					g.setColor(regularTextColor);
					startX = 2;
					g.setFont(XIVImages.supportLogsAreaMainTitleFont);
					textY = 20;
					int maxRowWidth = getWidth();
					g.drawString(ViewUtils.getClippedText(mainTitleText,
							g.getFontMetrics(), maxRowWidth), startX, textY);
					g.setFont(XIVImages.supportLogsStepFont);
					g.drawString(stepText, startX, textY += 32);
					g.setFont(XIVImages.supportLogsStepDescFont);
					g.drawString(stepDescText, startX, textY += 16);
					for (TextToPaint textToPaint : progressTexts) {
						FontMetrics fm = g.getFontMetrics(textToPaint.textStyle
								.getFont());
						String firstRow = handleFirstRow(textToPaint.text,
								maxRowWidth, fm);
						String secondRow = null;
						// handleFirstRow breaks at the last space that fits. The second row starts
						// after that space, if any, and is clipped to one line.
						int secondRowStart = firstRow.length();
						if (secondRowStart < textToPaint.text.length()
								&& textToPaint.text.charAt(secondRowStart) == ' ') {
							secondRowStart++;
						}
						if (secondRowStart < textToPaint.text.length()) {
							secondRow = textToPaint.text.substring(secondRowStart);
						}
						if (!Util.isEmpty(secondRow)) {
							secondRow = ViewUtils.getClippedText(secondRow, fm,
									maxRowWidth);
							textY = getHeight() - 22;
							ViewUtils.drawStringByTextStyle(g, firstRow, 2,
									textY, textToPaint.textStyle, null);
							textY = getHeight() - 7;
							ViewUtils.drawStringByTextStyle(g, secondRow,
									startX, textY, textToPaint.textStyle, null);
							startX += fm.stringWidth(secondRow + " ");
						} else {
							textY = getHeight() - 7;
							ViewUtils.drawStringByTextStyle(g, textToPaint.text,
									startX, textY, textToPaint.textStyle, null);
							startX += fm.stringWidth(textToPaint.text + " ");
						}
					}
				}
			};
			Dimension westPanelSize = new Dimension(PROGRESS_WIDTH
					- XIVImages.huSystemIcon.getIconWidth(),
					XIVImages.huSystemIcon.getIconHeight());
			XIVLayout.setComponentSize(labelsPanel, westPanelSize);
			labelsPanel.setOpaque(false);
			jPanelAllCC.add(labelsPanel, BorderLayout.CENTER);
			jPanelAllCC.add(getJPanelEastSystemIcon(), BorderLayout.EAST);
		}
		return jPanelAllCC;
	}

	/**
	 * Returns text unchanged when it fits. Otherwise it cuts at the last space inside the clipped
	 * part: for "aaa bbb ccc" clipped to "aaa bb" it returns "aaa". With no space, the clipped
	 * length is used.
	 */
	private String handleFirstRow(String text, int maxWidth, FontMetrics fm) {
		String newText = ViewUtils.getClippedText(text, fm, maxWidth, "");
		if (!text.equals(newText)) {
			int lastIndexOfSpace = newText.lastIndexOf(" ");
			if (lastIndexOfSpace == -1) {
				lastIndexOfSpace = newText.length(); // lastIndexOfSpace = -1
														// and we want
														// newText.length()
			}
			newText = text.substring(0, lastIndexOfSpace);
		}
		return newText;
	}

	protected JPanel getJPanelAllCS() {
		return getJPanelProgress();
	}

	private void setActionTitle(String title) {
		mainTitleText = title;
	}

	private JPanel getJPanelEastSystemIcon() {
		if (jPanelEastSystemIcon == null) {
			jPanelEastSystemIcon = new JPanel() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paint(Graphics g) {
					super.paint(g);
					// The icon is drawn 25 pixels to the left and the panel is 25 pixels narrower,
					// so its left edge is cut off; alerts are placed from the bottom-right corner.
					int offset = -25;
					g.drawImage(XIVImages.huSystemIcon.getImage(), offset, 0,
							null);
					Image warning = null;
					if (warningNo == YELLOW_WARNING) {
						warning = XIVImages.huWarningAlert.getImage();
					} else if (warningNo == RED_WARNING) {
						warning = XIVImages.huErrorAlert.getImage();
					}
					if (warning != null) {
						g.drawImage(
								warning,
								getWidth() - XIVLayout.huWarningIconWidth - 30
										+ offset, getHeight()
										- XIVLayout.huWarningIconHeight + 5,
								null);
					}
				}
			};
			Dimension panelSize = new Dimension(
					XIVImages.huSystemIcon.getIconWidth() - 25,
					XIVImages.huSystemIcon.getIconHeight());
			jPanelEastSystemIcon.setSize(panelSize);
			jPanelEastSystemIcon.setPreferredSize(panelSize);
			jPanelEastSystemIcon.setOpaque(false);
		}
		return jPanelEastSystemIcon;
	}

	private JPanel getJPanelProgress() {
		if (jPanelProgress == null) {
			jPanelProgress = new JPanel() {
				private static final long serialVersionUID = 12L;

				@Override
				protected void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
					// Draws the frame from left, stretched center and right images. The fill then
					// covers the step start plus the current step's width, capped inside the right
					// corner. For example, retrieval at 50% fills 180 + 90 = 270 pixels.
					int xPos = 0;
					// progress bar
					g.drawImage(XIVImages.huProgressLeft, xPos, 0, null);
					g.drawImage(XIVImages.huProgressCenter, xPos
							+ XIVLayout.huProgressCornerWidth, 0, getWidth()
							- (2 * XIVLayout.huProgressCornerWidth),
							XIVLayout.huProgressCornerHeight, null);
					g.drawImage(XIVImages.huProgressRight, xPos + getWidth()
							- XIVLayout.huProgressCornerWidth, 0, null);
					Image progressColor = null;
					boolean isDuringProgressAnimation = false;
					if (progressColorNo == GREEN_PROGRESS) {
						progressColor = XIVImages.huProgressGreen;
					} else if (progressColorNo == YELLOW_PROGRESS) {
						progressColor = XIVImages.huProgressYellow;
					} else if (progressColorNo == RED_PROGRESS) {
						progressColor = XIVImages.huProgressRed;
					} else { // blue progress
						progressColor = XIVImages.huProgressAnimation[progressImageIndex];
						isDuringProgressAnimation = true;
					}
					float stepProgressStartX = currentStep == null ? 0
							: currentStep.stepProgressStartX;
					int progressWidth = Math
							.min((int) (stepProgressStartX + stepProgressWidth),
									getWidth()
											- XIVLayout.huProgressCornerWidth
											+ 1);
					g.drawImage(progressColor, xPos + 2, 1, progressWidth,
							XIVLayout.huProgressInsideColorHeight, null);
					if (isDuringProgressAnimation) {
						g.drawImage(XIVImages.huProgressLight, progressLightX,
								1, null);
					}
				}
			};
			jPanelProgress.setLayout(new BoxLayout(jPanelProgress,
					BoxLayout.PAGE_AXIS));
			// 15 pixels above and 8 below the percentage field inside the 600 by 40 bar area.
			jPanelProgress.add(Box.createRigidArea(new Dimension(0, 15)));
			jPanelProgress.add(getJTextFieldTotalProgress());
			jPanelProgress.add(Box.createRigidArea(new Dimension(0, 8)));
			Dimension size = new Dimension(BAR_WIDTH, 40);
			jPanelProgress.setSize(size);
			jPanelProgress.setPreferredSize(size);
			jPanelProgress.setOpaque(false);
		}
		return jPanelProgress;
	}

	private JTextField getJTextFieldTotalProgress() {
		if (totalProgressTextField == null) {
			// The field is assigned before setPercentsForMenuItemStr runs, so the nested getter
			// call returns it instead of building it again.
			totalProgressTextField = new JTextField();
			totalProgressTextField.setUI(new BasicTextFieldUI());
			totalProgressTextField.setOpaque(false);
			totalProgressTextField.setHorizontalAlignment(JTextField.CENTER);
			totalProgressTextField.setEditable(false);
			totalProgressTextField
					.setFont(XIVImages.supportLogsProgressAreaFont);
			totalProgressTextField.setForeground(regularTextColor);
			setPercentsForMenuItemStr(null);
		}
		return totalProgressTextField;
	}

	private void setProgressDescription(LastMessage lastMessage) {
		// Ignored when there is no first line, so the current description stays.
		if (lastMessage != null && lastMessage.getMessage1() != null) {
			setProgressDescription(lastMessage.getMessage1(),
					lastMessage.isError1(), lastMessage.getMessage2(),
					lastMessage.isError2());
		}
	}

	private void setProgressDescription(String desc) {
		setProgressDescription(desc, false);
	}

	private void setProgressDescription(String desc, boolean isError) {
		setProgressDescription(desc, isError, null, false);
	}

	private void setProgressDescription(String desc1, boolean isError1,
			String desc2, boolean isError2) {
		// Replaces any earlier lines; the second line is added only when given.
		progressTexts.clear();
		progressTexts.add(new TextToPaint(desc1, isError1 ? progressTsError
				: progressTs));
		if (desc2 != null) {
			progressTexts.add(new TextToPaint(desc2, isError2 ? progressTsError
					: progressTs));
		}
	}
	
	private void setStep(int current, int max) {
		// Maps the step index to the counter: steps 0 to 2 show "1 of max", step 3 shows "2 of
		// max".
		current = current <=2 ? 1 : 2; 
		stepText = getMessage("XRAY_STEP_COUNT", current, max);
	}

	private void clearStep() {
		stepText = getMessage("XRAY_CLICK_START");
		setProgressDescription("");
	}

	private void setStepDescription(String desc) {
		stepDescText = desc;
	}

	private class ProgressStep {
		public String stepKey = null;
		public String stepDesc = null;
		public float stepProgressStartX = 0;
		public float stepProgressEndX = 0;
		public int stepIndex = 0;
		public boolean isPauseStep = false;

		public ProgressStep(int index, String key,
				float progressStart, float progressEnd) {
			this(index, key, progressStart, progressEnd, false);
		}
		
		public ProgressStep(int index, String key, float progressStart,
				float progressEnd, boolean isPauseStep) {
			// When the bundle returns the key itself, the description is left empty.
			stepDesc = getMessage(key);
			if (stepDesc.equals(key)) {
				stepDesc = "";
			}
			stepKey = key;
			stepProgressStartX = progressStart;
			stepProgressEndX = progressEnd;
			stepIndex = index;
			this.isPauseStep = isPauseStep;
		}

		/**
		 * For example 180 pixels for the collecting step and 240 for the upload.
		 */
		public float getTotalStepWidth() {
			return stepProgressEndX - stepProgressStartX;
		}
	}

	private String getLastSupportLogName() {
		// Systems with the new format are asked for the name directly; null from either branch
		// makes phase two retry.
		if (FeatureSupport.Feature.NewXrayFormat.isSupported(currentSystemState)) {
			return SupportLogsUtil
					.getLastSupportLogNameNew(currentSystemState);
		} else {
			// the last element of the log files list is the latest log file
			files = SupportLogsUtil.getLogFilesList(currentSystemState);
			if (files == null || files.length == 0) {
				return null;
			}
			return files[files.length - 1]; // Last log file name
		}
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return null;
	}

	/**
	 * Collection poll. It acts only while running and collecting, so after a cancel the chain just
	 * ends. A value of -2 fails the collection; any other value goes to updateProgressStatus, and
	 * an exception there is logged and polling continues.
	 */
	public void callBackAfterTimeout(int timePassed) {
		if (progressThread != null) {
			progressThread = null;
		}
		boolean finished = false;
		if (isInProgressMode && isCollecting) {
			// Getting Percents
			int newVal = SupportLogsUtil
					.getSupportLogsCollectionPercentOfProgress(currentSystemState);
			if (newVal != -2) {
				try {
					finished = updateProgressStatus(newVal);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			} else if (newVal != -4) { // collection failed
				lastUploadMessage.setMessage(COLLECTION_FAILED, true);
				resetModeWithMessage();
				finished = true;
			}
			if (!finished) {
				progressThread = new TimeThread(pullTime, -1, this);
				progressThread.start();
			} else if (isInProgressMode) { // not exited during first update
				phaseTwoNumberOfAttempts = 0;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setProgressDescription(getMessage(RETRIEVING_LOGS_MSG));
					}
				});
				doUploadPhaseTwo();
			}
		}
	}

	/**
	 * Updates the progress of the dialog.
	 * @param	progress	The progress at which the support logs are. While collecting, a negative value
	 * 		means a failed collection (-1), a collection canceled by another (-3) or no update (-4).
	 * @return	Whether the retrieval process has finished.
	 */
	private boolean updateProgressStatus(int progress) {
		// Returns true when the step is over. At 100 with no bytes pending it moves to the next
		// step. From collection it then calls itself with 0; both flags are clear then, so it only
		// resets the new step's bar and returns false. Retrieval instead starts the upload on the
		// calling thread.
		String progressText = "";
		if (!isInProgressMode) {
			return true;// user canceled
		} else if (isCollecting) {
			if (progress == -1) {
				lastUploadMessage.setMessage(COLLECTION_FAILED, true);
				resetModeWithMessage();
				return true;
			} else if (progress == -3) {
				lastUploadMessage.setMessage(COLLECTION_CANCELED_BY_ANOTHER, true);
				resetModeWithMessage();
				return true;
			} else if (progress == -4) {
				return false; // no update
			}
			// Percentages are passed as fractions: 45 becomes 0.45.
			progressText = getMessage(COLLECTING_LOGS_MSG, (progress / 100.0d));
		} else if (isGettingFile) {
			if (supportLogsFile == null) {
				progressText = getMessage(RETRIEVING_LOGS_MSG, supportLogsFile);
			} else {
				progressText = getMessage(RETRIEVING_LOGS_MSG, (progress / 100.0d));
			}
		}
		setPercentForMenuItem(progress);
		final String text = progressText;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setProgressDescription(text);
			}
		});
		if (progress == 100 && sizeNeeded == 0) {
			progressInPercents = 0;
			sizeNeeded = 0;
			if (isCollecting) {
				isCollecting = false;
				moveToNextStep();
				updateProgressStatus(0);
			} else if (isGettingFile) {
				isGettingFile = false;
				moveToNextStep();
				doUploadPhaseThree();
			}
			return true;
		}
		return false;
	}

	/**
	 * Calculate the percents show for progress of collection out of the whole
	 * process of collection, get and upload of support logs
	 * 
	 * @param currentStepPercents the progress percents of the current step
	 * @return the total progress percents
	 */
	private int getTotalProgressPercents(int currentStepPercents) {
		// For example, collecting at 50% gives 90 pixels, and 90 * 100 / 600 = 15%. Upload at 99%
		// gives 360 + 237.6 = 597.6 pixels, which rounds to 100 and is lowered to 99.
		stepProgressWidth = (currentStepPercents / 100f)
				* currentStep.getTotalStepWidth();
		float totalProgressWidth = currentStep.stepProgressStartX
				+ stepProgressWidth;
		int totalPercents = Math.min(100,
				Math.round(totalProgressWidth * 100 / BAR_WIDTH));
		if (totalPercents == 100 && currentStepPercents < 100) {
			totalPercents = 99;
		}
		return totalPercents;
	}

	private void setPercentForMenuItem(int percents) {
		// The menu item is fetched on every call. The field shows nothing for -1 or when idle. On
		// the Swing thread, 100 shows the connected image with the plain text; other values add
		// the formatted percentage to it.
		supportLogsMenuItem = XIVPortal.getInstance().getSupportLogsMenuItem();
		final int totalProgressPercents = getTotalProgressPercents(percents);
		setPercentsForMenuItemStr(percents == -1 || !isInProgressMode ? ""
				: Integer.toString(totalProgressPercents));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String text = supportLogsMenuItem.getOriginalText();
				if (totalProgressPercents == 100) {
					supportLogsMenuItem
							.setEndOfTextImage(XIVImages.hostConnected
									.getImage());
				} else {
					Double param = percentsForMenuItemStr == null ? null
							: Double.parseDouble(percentsForMenuItemStr) / 100.0d;
					text = getMessage("MENU_PERCENTAGE", text, param);
					supportLogsMenuItem.setEndOfTextImage(null);
				}
				supportLogsMenuItem.setText(text);
			}
		});
	}

	private void setPercentsForMenuItemStr(String percents) {
		percentsForMenuItemStr = percents;
		JTextField textField = getJTextFieldTotalProgress();
		textField.setHorizontalAlignment(JTextField.CENTER);
		// Off the Swing thread, the field update is posted instead of done directly.
		if (SwingUtilities.isEventDispatchThread()) {
			setTextForTotalProgressTextField(percents);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setTextForTotalProgressTextField(percents);
				}
			});
		}
	}

	private void setTextForTotalProgressTextField(String percents) {
		JTextField textField = getJTextFieldTotalProgress();
		// Empty or null shows a greyed 0%; other values must parse as numbers.
		if (Util.isEmpty(percents)) {
			textField.setForeground(disabledTextColor);
			textField.setText(getMessage(TOTAL_PROGRESS, 0));
		} else {
			textField.setForeground(regularTextColor);
			textField
					.setText(getMessage(TOTAL_PROGRESS, Double.parseDouble(percents) / 100.0d));
		}
	}

	private void setLocalFilePath() {
		JTextField textField = getJTextFieldTotalProgress();
		// After a failed or skipped upload, the field shows the folder holding the saved file.
		textField.setHorizontalAlignment(JTextField.LEFT);
		textField.setForeground(regularTextColor);
		textField.setText(uploadFile.getParent());
	}

	public void getLogFile(String logFileName, String outputLogFileName) {
		this.logFileName = logFileName;
		if (logFileName != null) {
			// A fragment request with beg=0 and size=0 returns the file size; 0 or less is treated
			// as a failed retrieval.
			logFileSize = StorageFunctions
					.getCommandResultAsInt(currentSystemState,
							"system_logs_get_file_fragment beg=0 size=0 file=", logFileName,
							"SUPPORT_LOGS_COLLECTION_ERROR", SUPPORT_LOGS);
			if (logFileSize > 0) {
				if (outputLogFileName == null) { // if the given output file name is null, write to the same name locally
					outputLogFileName = logFileName;
				}
				File file = new File(outputLogFileName);
				if (!file.exists()) {
					file = new File(outputLogFileName);
				}
				try {
					// Opens the output file; nothing is written until the loop thread fetches
					// chunks.
					file_output = new FileOutputStream(file);
					data_out = new DataOutputStream(file_output);
				} catch (FileNotFoundException e) {
					log.error("File not found. Couldn't save. Error: " + e.getMessage(), e);
					lastUploadMessage.setMessage(GET_SUPPORT_LOGS_FAILED, true);
					resetModeWithMessage();
					return;
				}
				beginning = 0;
				sizeNeeded = logFileSize;
				size = 0;
				// Any earlier loop is stopped before its cursor fields are overwritten by the new
				// thread.
				killGetFileThread(); // in case there is file in the process of retrieval
				getFileThread = new Thread("Get file to pc Thread") {
					public void run() {
						shouldStopRetrievingFile = false;
						// Ends at 100%, on a stop request, or when list mode clears isGettingFile.
						while (progressInPercents < 100 && !shouldStopRetrievingFile && isGettingFile) {
							getNextLogFilePart();
						}						
					}
				};
				getFileThread.start();
			} else {
				lastUploadMessage.setMessage(GET_SUPPORT_LOGS_FAILED, true);
				resetModeWithMessage();
			}
		} else {
			log.error("System log file name must be given.");
		}
	}

	/**
	 * Checks whether a retrieval thread is running and kills it if it is.
	 */
	private void killGetFileThread() {
		// Interrupts the loop, drops the reference and sets the stop flag, so errors raised during
		// the shutdown are ignored.
		if (getFileThread == null) {
			return;
		}
		getFileThread.interrupt();
		getFileThread = null;
		shouldStopRetrievingFile = true;
	}

	private void getNextLogFilePart() {
		try {
			if (sizeNeeded > 0) {
				// Chunks are at most 999999 bytes. A 2500000-byte file takes 999999, 999999 and
				// 500002; after the first, progress is 999999 * 100 / 2500000 = 39.99, stored as
				// 39.
				size = (sizeNeeded > 999999) ? 999999 : sizeNeeded;
				Vector<Object> params = new Vector<Object>();
				params.add(beginning);
				params.add(size);
				params.add(logFileName);
				String data = StorageFunctions.getCommandResultAsHexaString(
						currentSystemState,
						"system_logs_get_file_fragment",
						params,
						"SUPPORT_LOGS_COLLECTION_ERROR", SUPPORT_LOGS, false);
				// A failed fetch cancels without confirmation, keeping this error as the message
				// shown.
				if (data == null) {
					lastUploadMessage.setMessage(GET_SUPPORT_LOGS_FAILED, true);
					doCancel(false);
					return;
				}

				// Each pair of hex characters is one byte, so "ff" is written as 255.
				for (int i = 0; i < data.length(); i++, i++) {
					data_out.writeByte(Integer.parseInt(
							"" + data.charAt(i) + data.charAt(i + 1), 16));
				}
				beginning += size;
				sizeNeeded -= size;
				float progressPercent = (logFileSize - sizeNeeded) * 100.0f / logFileSize;
				progressInPercents = (int) progressPercent;
			}
			// The stream closes on the last chunk, and 100 passed to updateProgressStatus starts
			// the upload.
			if (sizeNeeded == 0) {
				file_output.close();
				progressInPercents = 100;
			}
			updateProgressStatus(progressInPercents);
		} catch (NumberFormatException e) {
			// A parse error on data that is not hex is expected while stopping; otherwise it is
			// reported and the run is cancelled.
			if (shouldStopRetrievingFile) {
				return; // regular behavior
			}
			// for unknown errors
			log.error("Error while trying to retrieve logs collection.", e);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MessageDialogs.showMessage(GET_SUPPORT_LOGS_FAILED, Constants.FAILED_TITLE);
				}
			});
			doCancel(false);
		} catch (IOException e) {
			if (shouldStopRetrievingFile) {
				return;
			}
			log.error("Error while trying to retrieve logs collection.", e);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MessageDialogs.showMessage(GET_SUPPORT_LOGS_FAILED, Constants.FAILED_TITLE);
				}
			});
			doCancel(false);
		}
	}

	public void setVisible(boolean flag) {
		// The system is refreshed only when idle, so a running job keeps the system it started on.
		if (!isInProgressMode) {
			initCurrentMachine();
		}
		super.setVisible(flag);
	}

	private void initCurrentMachine() {
		SystemState newSystem = XIVState.getCurrentSystem();
		// isNewSystem is true when the current system has a different unique id from the one held
		// so far. In that case the dialog is reset to the idle pause step.
		boolean isNewSystem = newSystem != null
				&& !newSystem.getUniqueId().equals(
						currentSystemState == null ? null
								: currentSystemState.getUniqueId());
		currentSystemState = XIVState.getCurrentSystem();
		setActionTitleWithCurrentMachine();
		if (isNewSystem && progressMutableInt != null) {
			setPercentForMenuItem(NO_WARNING);
			switchToListMode();
			resetProgress();
		}
		setTitle(BundleManager.getInstance().getMessage(Resource.titles, "XRAY", currentSystemState.getMachineName()));
		if (getJButtonStart().getText().equals(Constants.RESTART_BUTTON)) {
			getJButtonStart().setText(Constants.START_BUTTON);
		}
	}

	protected void setActionTitleWithCurrentMachine() {
		setActionTitle(getMessage("XRAY_SUBTITLE",
				currentSystemState.getMachineName()));
	}

	private class LastMessage {
		String message1 = null;
		boolean isError1 = false; // if true - painted in the error color

		String message2 = null;
		boolean isError2 = false; // if true - painted in the error color

		/**
		 * Setting the first line clears the second, so setMessage2 must follow when two lines are
		 * wanted.
		 */
		public void setMessage(String message, boolean isError) {
			message1 = message;
			isError1 = isError;
			message2 = null;
		}

		public void setMessage2(String message, boolean isError) {
			message2 = message;
			isError2 = isError;
		}

		public String getMessage1() {
			return message1;
		}

		public String getMessage2() {
			return message2;
		}

		public boolean isError1() {
			return isError1;
		}

		public boolean isError2() {
			return isError2;
		}
	}

	/**
	 * Pairs a message line with the style, normal or error, used to paint it.
	 */
	private class TextToPaint {
		String text = null;
		TextStyle textStyle = null;

		public TextToPaint(String text, TextStyle textStyle) {
			this.text = text;
			this.textStyle = textStyle;
		}
	}

	/**
	 * Returns the message for the given key from Resource.messages.
	 */
	static String getMessage(String key, Object... params) {
		// Parameters fill the message pattern; for example TOTAL_PROGRESS is given a fraction such
		// as 0.45.
		return BundleManager.getInstance().getMessage(Resource.messages, key, params);
	}
}
