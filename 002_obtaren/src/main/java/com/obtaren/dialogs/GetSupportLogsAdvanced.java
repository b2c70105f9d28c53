/*
 * Shows the log files held on one storage system and either copies a chosen file into a local
 * folder or asks the system to collect a new log bundle, reporting progress in a text area at the
 * bottom. Two flags, isCollecting and isInProgressMode, decide whether the dialog is in list mode
 * or progress mode, and setComponentsEnabled turns them into enabled states and tooltips. A get
 * runs doGet, then getLogFile, which starts a reader thread that calls getNextLogFilePart until
 * the file is complete. A collection runs its commands on a worker thread, then a chain of
 * TimeThread callbacks polls its percentage through callBackAfterTimeout. doCancel stops either
 * job, and the transfer fields are shared between the Swing thread and these worker threads.
 */
package com.obtaren.dialogs;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.List.XIVList;
import com.obtaren.common.XIVComponents.Table.XIVTableCorner;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.Tree.LegacyTreeControlManager;
import com.obtaren.common.XIVComponents.XIVComponentShadow;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.SupportLogsUtil;
import com.obtaren.common.util.Thread.CallBackTimeInterface;
import com.obtaren.common.util.Thread.TimeThread;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;

/**
 * Advanced Support Logs dialog.
 */
public class GetSupportLogsAdvanced extends XIVDialogFrame implements CallBackTimeInterface {
	
	/**
	 * Width passed to the superclass as the dialog's name width, and also used as the width of the
	 * progress text area.
	 */
	private final static int MAX_NAME_WIDTH = 565;
	
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(GetSupportLogs.class);
	
	/**
	 * Message key rather than text; updateProgressStatus resolves it with the clipped file name
	 * and a progress fraction.
	 */
	private static final String RETRIEVING_LOGS_MSG_ADVANCED = "RETRIEVING_LOGS_MSG_ADVANCED";
	/**
	 * These static texts are resolved once, when the class loads, so they come from whatever
	 * bundle locale is active at that moment.
	 */
	private static final String FILE_RETRIEVED_SUCCESSFULLY = GetSupportLogs.getMessage("FILE_RETRIEVED_SUCCESSFULLY");
	private static final String SUPPORT_LOG_FILES = BundleManager.getInstance().getMessage(Resource.titles, "SUPPORT_LOG_FILES");
	private static final String NO_FILE_SELECTED = GetSupportLogs.getMessage("NO_FILE_SELECTED");
	private static final String USER_DOESNT_HAVE_PERMISSIONS = GetSupportLogs.getMessage("USER_DOESNT_HAVE_PERMISSIONS");
	private static final String STARTING_COLLECTION = GetSupportLogs.getMessage("STARTING_COLLECTION");
	/**
	 * Column identifier given to the file list's table model.
	 */
	private static final String XRAY_FILE_NAME = "XRAY.FILE_NAME";
	private static final String TITLE = BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_HELP_SUPPORT_LOGS");
	
	/**
	 * Interval given to every TimeThread that polls collection progress.
	 */
	private int pullTime = 1000;
	/** current active SystemState*/
	private SystemState currentSystemState = null;
	
	private JPanel jPanelAllCC=null;
	
	private ButtonsBar jPanelButtons=null;
	
	private JButton jButtonGet=null;
	private JButton jButtonCollect=null;
	private JButton jButtonCancel=null;
	private JButton jButtonBrowse=null;
	private JButton jButtonSimple = null;
	
	private JScrollPane jScrollPaneFileList=null;
	/** list of log files retrieved from the system*/
	private XIVList jListFiles = null;
	private JPanel jPanelWithShadow = null;

	protected XIVTableModel filesDataModel=null;
	
	private JLabel jLabelListToPathGap=null;
	private JLabel jLabelBottomGap=null;
	private JTextArea jTextArea=null;
	private JTextField jTextPath=null;
	private JPanel jPanelListMode = null;
	/** Separated Thread used for retrieving the selected log from the system*/
	private volatile Thread getFileThread = null;
	/** the bottom part of that window: text field, Browse button, text area*/
	private JPanel jPanelBrowse = null;
	/** for updating the percentage shown in the textArea*/
	private TimeThread progressThread = null;
	
	/** true if dialog is in progress mode*/
	private boolean isInProgressMode = false;
	/** true if collecting support logs or false if retrieving specific log file*/
	private boolean isCollecting = false;
	
	/**
	 * One width shared by all the dialog buttons, computed by XIVDialogButton.getMaxWidth from the
	 * four button labels so the buttons line up.
	 */
	private int buttonWidth = 
		XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.GET_BUTTON, Constants.COLLECT_BUTTON, Constants.SIMPLE_BUTTON);
	
	/** the user selection for the default log incoming directory.<BR>
	 *  Read from property file on open 
	 *  Overridden by the last user selection.
	 */
	private String supportLogsLocalPath = XIVProperties.getInstance().getProperty("xray_logs_local_path");
	
	/**
	 * Name of the file being fetched; it builds the output path, the cancel prompt and the path of
	 * the partial file that a cancel deletes.
	 */
	private String supportLogsFile = null;
	/**
	 * Last array returned by SupportLogsUtil, including any null or "n/a" entries that the table
	 * skips.
	 */
	private String[] files = null;
	/**
	 * Total byte count reported by the size-0 fragment query; it is the divisor of every
	 * percentage.
	 */
	private int 				logFileSize = 0;
	private String logFileName = null;
	/**
	 * Offset on the system of the next fragment to request.
	 */
	private int beginning = 0;
	/** CAUTION: Start by logFileSize !*/
	private int sizeNeeded = 0 ;
	/**
	 * Length of the fragment currently being requested.
	 */
	private int 				size = 0;
	
	/**
	 * Output stream of the file being written; data_out wraps it, and this stream is the one
	 * closed at the end or on cancel.
	 */
	private FileOutputStream 	file_output = null; 
	private DataOutputStream 	data_out = null; 
	/**
	 * Whole percent of the file written so far, from 0 to 100; the reader loop stops when it
	 * reaches 100.
	 */
	private int progressInPresents = 0;
	
	/** if the logs files retrieval should be stopped.
	 * used when the user wants to cancel the process.*/
	private boolean shouldStopRetrievingFile=false;
	
	/**
	 * Shared by the buttons and the list so that Escape on any of them runs the same confirmed
	 * cancel as the Cancel button.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if(e.getKeyCode()== KeyEvent.VK_ESCAPE)
				doCancel(true);
		}
	};
	
	/**
	 * Creates advanced Support logs main Dialog for XIV Portal application
	 * @param system - which system to show log for
	 */
	public GetSupportLogsAdvanced(SystemState system) {
		// The superclass gets an empty system array; the system shown is held in
		// currentSystemState instead.
		super(TITLE, MAX_NAME_WIDTH, 186, new SystemState[0]);
		// Stored before initialize because the component getters called there check the user's
		// rights through getSystem.
		currentSystemState = system;
		initialize();
	}
	
	protected int getMaxNameWidth() {
		return MAX_NAME_WIDTH;
	}
	
	protected int getMaxFieldWidth() {
		return 0;
	}

	/**
	 * Initialize the dialog
	 */
	private void initialize() {
		setContentPane(getJPanelAllCC());
		// Closing the frame must go through doCancel, which can refuse to close when the user
		// declines the cancel prompt.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				
		addInternalFrameListener(new InternalFrameAdapter() {					
			public void internalFrameClosing(InternalFrameEvent e) {					
				doCancel(true);
			}
		});
		// Runs after the content pane is built, because the Enter action reads the button fields
		// directly and needs them to exist.
		configureHotKeys();
	}
	
	
	// focus management
	// ----------------------------------------------------------------------------------------------------------------------
	
	
	/**
	 * enables or disables components according to isCollecting and isInProgressMode global variables
	 */
	private void setComponentsEnabled(){
		// List mode, with everything enabled, only when neither a collection nor a transfer is
		// running.
		if(isCollecting == false && isInProgressMode==false){
			enableAll();
		}
		else{
			disableAll();
		}
	}
	
	private void enableAll() {
		getJListFiles().setEnabled(true);
		
		getJButtonBrowse().setEnabled(true);
		getJButtonBrowse().setToolTipText(getJButtonBrowse().getText());
		
		// Get needs a selected row; without one its tooltip explains why it is disabled.
		boolean isGetEnabled = getJListFiles().getSelectedRowCount() > 0;
		getJButtonGet().setEnabled(isGetEnabled);		
		getJButtonGet().setToolTipText(isGetEnabled ? getJButtonGet().getText() : NO_FILE_SELECTED);
		
		// Collect is enabled only for users whom UserCategories allows to act as storage admin or
		// technician.
		boolean isCollectEnabled = UserCategories.allowActionsForStorageAdminAndTech(getSystem());
		getJButtonCollect().setEnabled(isCollectEnabled);
		getJButtonCollect().setToolTipText(isCollectEnabled ? getJButtonCollect().getText() : USER_DOESNT_HAVE_PERMISSIONS);
		
		getJButtonSimple().setEnabled(true);
		getJButtonSimple().setToolTipText(getJButtonSimple().getText());
	
		// The path field and Browse follow the Get button, so they are usable only while a file is
		// selected.
		setBrowsePanelEnabled(isGetEnabled);
	}	
	
	private void disableAll() {
		// The tooltip for every disabled control names the job that is running.
		String tooltipText = GetSupportLogs.getMessage(isCollecting ? "COLLECTING_LOGS_MSG" : "RETRIEVING_LOGS_MSG", "103");
		
		getJListFiles().setEnabled(false);
		
		getJButtonBrowse().setEnabled(false);
		getJButtonBrowse().setToolTipText(tooltipText);
		
		getJButtonSimple().setEnabled(false);
		getJButtonSimple().setToolTipText(tooltipText);
		
		getJButtonCollect().setEnabled(false);
		getJButtonCollect().setToolTipText(tooltipText);
		
		getJButtonGet().setEnabled(false);
		getJButtonGet().setToolTipText(tooltipText);	
		
		setBrowsePanelEnabled(false);		
	}
	
				
	/**
	 * Enter acts on whichever of Get, Collect or Cancel is marked selected, a mark the mouse and
	 * focus listeners keep separate from keyboard focus.
	 */
	private void configureHotKeys()
	{
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel())
		{
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent  evt)
			{
				if (jButtonGet.isSelected() && jButtonGet.isEnabled())
				{
					doGet();
				}
				else if (jButtonCollect.isSelected() && jButtonCollect.isEnabled())
				{
					doCollect();
				}
				else if (jButtonCancel.isSelected())
				{
					doCancel(true);
				}
			}
		};
	}
	
	/**
	 * The bar is built once, but every call re-applies the enabled states.
	 */
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(4);
			((FlowLayout)jPanelButtons.getLayout()).setAlignment(FlowLayout.RIGHT);
			XIVLayout.setComponentSize(jPanelButtons, new Dimension(660, XIVLayout.buttonsBGSideHeight));
			
			jPanelButtons.addButton(getJButtonCollect());			
			jPanelButtons.addButton(getJButtonGet());	
			jPanelButtons.addButton(getJButtonCancel());
			jPanelButtons.addButtonWithGap(getJButtonSimple(), 60);
			
			// Leaves Cancel as the Enter target when neither action button is usable.
			selectCancelButtonIfAllDisabled();
		}
		setComponentsEnabled();
		return jPanelButtons;
	}
	
	/**
	 * For example, a user without admin rights and with no row selected has both Get and Collect
	 * disabled, so Cancel becomes selected.
	 */
	private void selectCancelButtonIfAllDisabled() {
		if (getJButtonGet().isEnabled() == false && 
				getJButtonCollect().isEnabled() == false)	{			
			getJButtonCancel().setSelected(true);
		}
	}

	// get specific log file
	// ----------------------------------------------------------------------------------------------------------------------
	
	public void doGet() 
	{
		// Get is enabled only while one row is selected, so this reads that row's name.
		supportLogsFile = jListFiles.getValueAt(jListFiles.getSelectedRow(), 0).toString();
		
		// Reloads the list first; if the file has vanished from the system, a message is shown and
		// nothing is fetched.
		if (checkFileExistOnSystem(supportLogsFile) == false) {
			return;
		}
		
		// The name comes from the system, so the joined path is checked before anything is
		// written.
		String outputLogFileName = supportLogsLocalPath + Constants.OS_DELIMITER + supportLogsFile;
		// For example, a name such as "../x.tar" resolves outside the folder and is refused with
		// the failure message.
		if (!isInsideLocalPath(new File(outputLogFileName))) {
			log.error("System log file name does not resolve to a file inside the local logs folder: " + supportLogsFile);
			MessageDialogs.showMessage(GetSupportLogs.getMessage("GET_SUPPORT_LOGS_FAILED"), Constants.FAILED_TITLE);
			return;
		}
		
		// Reset before progress mode so the reader loop and the completion check do not start from
		// an earlier transfer's values.
		progressInPresents = 0;
		sizeNeeded = 0;
		
		switchToProgressMode();
		
		// The folder must exist before getLogFile opens its output stream.
		File prevPath = new File(supportLogsLocalPath);
		if(!prevPath.exists()) {
			prevPath.mkdirs();
		}
		
		getLogFile(supportLogsFile, outputLogFileName);
	}
	
	/**
	 * Canonical paths resolve ".." and links, and Path.startsWith compares whole name elements, so
	 * "/logs2/a" is not inside "/logs". The folder itself is rejected, and any IOException counts
	 * as outside.
	 */
	private boolean isInsideLocalPath(File target) {
		try {
			File base = new File(supportLogsLocalPath).getCanonicalFile();
			File resolved = target.getCanonicalFile();
			return resolved.toPath().startsWith(base.toPath()) && !resolved.equals(base);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			return false;
		}
	}
	
	/**
	 * refreshTable clears the rows, so the matching row is found again by name and reselected; the
	 * method returns false when no row matches.
	 */
	private boolean checkFileExistOnSystem(String supportLogsFileName) {
		refreshTable();
		
		for (int i = 0; i < jListFiles.getRowCount(); i++) {
			if (supportLogsFileName.equals(jListFiles.getValueAt(i, 0))) {
				jListFiles.setRowSelectionInterval(i, i);
				return true;
			}
		}
		
		MessageDialogs.showMessage(GetSupportLogs.XRAY_FILE_NOT_FOUND, GetSupportLogs.SUPPORT_LOGS);
		
		return false;
	}

	// collect logs
	// ----------------------------------------------------------------------------------------------------------------------	
	
	/**
	 * command to system for logs collection
	 */
	public void doCollect() {	
		// Set before the mode switch so disableAll shows the collecting tooltip and doCancel knows
		// which job to stop.
		isCollecting = true;
		getJTextArea().setText(STARTING_COLLECTION);
		switchToProgressMode();
		
		// The system commands block, so they run off the Swing thread, and dialogs are posted back
		// to it with invokeLater.
		new Thread(){public void run(){
			// On systems not supporting Version_10_1, a stop-collection command is sent first; its
			// error is shown but does not prevent the collect command.
			if(getSystem().isSupportingVersion(SystemState.Version.Version_10_1)==false) 
			{
				String errorMsg = StorageFunctions.getCommandResultAsErrorString(
						getSystem(), "system_logs_stop_collection");
				if (errorMsg != null) { 
					SwingUtilities.invokeLater(new Runnable(){public void run(){
						MessageDialogs.showMessage(GetSupportLogs.getMessage(
								"SUPPORT_LOGS_COLLECTION_ERROR",errorMsg), GetSupportLogs.SUPPORT_LOGS);
						}});
				}
			}
			
			String errorMsg = StorageFunctions.getCommandResultAsErrorString(
					getSystem(), "system_logs_collect");
			if (errorMsg == null) { 
				// Starts the first polling cycle; callBackAfterTimeout starts each further cycle
				// itself.
				progressThread = new TimeThread(pullTime,-1L,GetSupportLogsAdvanced.this);
				progressThread.start();
			}
			else
			{
				SwingUtilities.invokeLater(new Runnable(){public void run(){
					MessageDialogs.showMessage(GetSupportLogs.getMessage(
							"SUPPORT_LOGS_COLLECTION_ERROR",errorMsg), GetSupportLogs.SUPPORT_LOGS);
					}});
				// A failed start returns the dialog to list mode.
				switchToListMode();
			}
		}
	}.start();
	}

	private void switchToProgressMode() {
		isInProgressMode = true;
		setComponentsEnabled();
	}
	
	/**
	 * Clears both flags and the transfer counters, empties the progress text, then picks Collect
	 * as default for privileged users and Get otherwise when it is enabled.
	 */
	private void switchToListMode() {
		isInProgressMode = false;
		isCollecting = false;
		progressInPresents = 0;
		sizeNeeded = 0;		
		
		getJTextArea().setText("");
				
		setComponentsEnabled();
		
		if (UserCategories.allowActionsForStorageAdminAndTech(getSystem())) {
			setDefaultButton(getJButtonCollect());
		} else if (getJButtonGet().isEnabled()) {
			setDefaultButton(getJButtonGet());
		}
	}
	
	// general logs functions
	// ----------------------------------------------------------------------------------------------------------------------
	
	public void doCancel(boolean confirmCancel) {
		// While a job runs, Cancel stops the job instead of closing; only in list mode does it
		// close the dialog.
		if (isInProgressMode) {
			
			String cancelMsg;
			if (isCollecting) {
				cancelMsg = GetSupportLogs.getMessage("SUPPORT_LOGS_CONFIRM_CANCEL_COLLECT");
			} else {
				cancelMsg = GetSupportLogs.getMessage("SUPPORT_LOGS_CONFIRM_CANCEL_GET", supportLogsFile);
			}
			// Callers on the reader thread pass false, so failures stop the transfer without
			// asking.
			if (confirmCancel && !MessageDialogs.confirmMessage(cancelMsg, (isCollecting ? GetSupportLogs.CANCEL_COLECTING : GetSupportLogs.CANCEL_RETRIEVAL))) {
				return;
			}
			
			if (isCollecting) {
				// Cleared at once so the next poll callback neither updates progress nor starts a
				// new cycle; in callBackAfterTimeout, finished stays true.
				isInProgressMode = false;
				getJTextArea().setText(GetSupportLogs.STOPPING_LOGS_MSG);
				// The stop command blocks, so it runs on its own thread and switches to list mode
				// when it returns.
				new Thread(){public void run(){
					String errorMsg = StorageFunctions.getCommandResultAsErrorString(
							getSystem(), "system_logs_stop_collection");
					if(errorMsg != null) { 
						SwingUtilities.invokeLater(new Runnable(){public void run(){
							MessageDialogs.showMessage(GetSupportLogs.getMessage("SUPPORT_LOGS_COLLECTION_ERROR",
									errorMsg), GetSupportLogs.SUPPORT_LOGS);
							}});
					}				
					switchToListMode();
					}}.start();
			} else {
				// The reader is stopped before its file is closed and deleted, and
				// shouldStopRetrievingFile makes the errors this causes silent.
				killGetFileThread();
				
				new Thread() {
					public void run() {
						try {
							// The partially written file is closed before deletion; any failure is
							// logged as a warning only.
							File fileToDelete = new File(supportLogsLocalPath + Constants.OS_DELIMITER + supportLogsFile);
							if(fileToDelete.exists()) {
								file_output.close();
								fileToDelete.delete();
							}
						} catch (Exception e) {
							log.warn("Could not delete the partially retrieved systems logs file: " + 
									supportLogsLocalPath + Constants.OS_DELIMITER + supportLogsFile, e);
						}
					}
				}.start();
				switchToListMode();
			}
			return;
		}
		
		doClose();
	}	
	
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			// The focus listener is inherited from the dialog superclass.
			jButtonCancel = new XIVDialogButton(bfm,buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.setToolTipText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					doCancel(true);
				}
			});	
			
			jButtonCancel.addKeyListener(keyAdapter);
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonCancel;
	}
	
	private JButton getJButtonGet() {
		if (jButtonGet == null) {
			jButtonGet = new XIVDialogButton(bfm,buttonWidth);
			jButtonGet.setText(Constants.GET_BUTTON);
			jButtonGet.setEnabled(false);
			// Get is the default button only for users who cannot collect; for the others Collect
			// holds that role.
			if (!UserCategories.allowActionsForStorageAdminAndTech(getSystem())) {
				setDefaultButton(jButtonGet);
			}			
			
			jButtonGet.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					doGet();
				}
			});	
			jButtonGet.addKeyListener(keyAdapter);
			
			jButtonGet.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					// The inherited cleaner runs only when focus lands on Get while another button
					// is the default.
					if (jButtonGet != getDefaultButton()) {
						defaultButtonSelectionCleaner.focusGained(e);
					}
				}
			});
		}
		return jButtonGet;
	}

	private JButton getJButtonCollect() {
		if (jButtonCollect == null) {
			jButtonCollect = new XIVDialogButton(bfm,buttonWidth);
			jButtonCollect.setText(Constants.COLLECT_BUTTON);
			
			// Privileged users start with Collect selected and default, so Enter starts a
			// collection.
			if (UserCategories.allowActionsForStorageAdminAndTech(getSystem())) {
				jButtonCollect.setSelected(true);	//initial behavior					
				setDefaultButton(jButtonCollect);
			}
			
			jButtonCollect.setEnabled(UserCategories.allowActionsForStorageAdminAndTech(getSystem()));
			jButtonCollect.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					doCollect();
				}
			});	
			jButtonCollect.addKeyListener(keyAdapter);
			
			jButtonCollect.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					if (jButtonCollect != getDefaultButton()) {
						defaultButtonSelectionCleaner.focusGained(e);
					}
				}
			});				
		}
		return jButtonCollect;
	}
	
	private JButton getJButtonSimple() {
		if (jButtonSimple == null) {
			jButtonSimple = new XIVDialogButton(bfm,buttonWidth);
			jButtonSimple.setText(Constants.SIMPLE_BUTTON);
			jButtonSimple.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					// The close is deferred with invokeLater, so openSupportLogs runs before this
					// dialog closes.
					SwingUtilities.invokeLater(new Runnable(){
						public void run()	{
							 doClose();
							}
						});
					XIVPortal.getInstance().openSupportLogs();
				}
			});	
			jButtonSimple.addKeyListener(keyAdapter);
			
			jButtonSimple.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					if (jButtonSimple != getDefaultButton()) {
						defaultButtonSelectionCleaner.focusGained(e);
					}
				}
			});				
		}
		return jButtonSimple;
	}
	
	/**
	 * This method initializes jPanel
	 * @return JPanel jPanelAllCC
	 */
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(new BorderLayout());
			jPanelAllCC.setOpaque(false);
			jPanelAllCC.add(getJPanelListMode(), BorderLayout.CENTER);
		}
		return jPanelAllCC;
	}
	
	/**
	 * files list
	 * @return the jListFiles
	 */
	private XIVList getJListFiles() {
		if (jListFiles == null) {
			// The model must exist before refreshTable runs below.
			filesDataModel = new XIVTableModel(new LegacyTreeControlManager(""));
			filesDataModel.setColumnIdentifiers(new String[]{XRAY_FILE_NAME});
			jListFiles = new XIVList(filesDataModel, new int[]{2});
			jListFiles.setOpaque(false);
			// Single selection keeps doGet's one-file assumption.
			jListFiles.setAllowMultiSelection(false);
			
			jListFiles.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					// A single selected row makes Get selected and default; otherwise Collect is
					// selected if the user may collect.
					boolean rowIsSelected = jListFiles.getSelectedRowCount() == 1;
					setComponentsEnabled();
					getJButtonGet().setSelected(rowIsSelected);					
					if(rowIsSelected) {
						setDefaultButton(getJButtonGet());
					}
					getJButtonCollect().setSelected(!rowIsSelected && UserCategories.allowActionsForStorageAdminAndTech(getSystem()));
					selectCancelButtonIfAllDisabled();
				}
			});
			
			// First load of the rows when the list is created.
			refreshTable();
			jListFiles.addFocusListener(defaultButtonSelectionKeeper);
			jListFiles.addKeyListener(keyAdapter);
		}
		return jListFiles;
	}
	
	private JPanel getJPanelWithShadow() {
		if (jPanelWithShadow == null) {	
			jPanelWithShadow = new XIVComponentShadow(getJScrollPaneFileList());
			jPanelWithShadow.setOpaque(false);
		}
		return jPanelWithShadow;
	}
	
	/**
	 * This method initializes jButtonBrowse
	 * @return JButton jButtonBrowse
	 */
	private JButton getJButtonBrowse() {
		if (jButtonBrowse == null) {
			jButtonBrowse = StorageUtil.createBrowseButton(this);
			jButtonBrowse.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)	{
					// The chooser opens in the current output folder and accepts folders only.
					JFileChooser fc = new JFileChooser(supportLogsLocalPath);
					fc.setLocale(BundleManager.getInstance().getLocale().toLocale());
					// Refreshes the chooser's UI after its locale is changed.
					fc.updateUI();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = fc.showOpenDialog(GetSupportLogsAdvanced.this);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						// A typed folder that does not exist prompts for creation; declining calls
						// actionPerformed again, reopening the chooser, and accepting creates the
						// folder.
						if (!file.exists()) {
							if (!MessageDialogs.confirmMessage(GetSupportLogs.getMessage("SUPPORT_LOGS_CONFIRM_CREATE_DIR")
									, GetSupportLogs.SUPPORT_LOGS))
							{
								 actionPerformed(e);
								return;
							}
							else
								file.mkdirs();
						}
						// The choice applies to the next Get and is shown in the path field.
						supportLogsLocalPath = file.getPath();
						getJTextPath().setText(supportLogsLocalPath);
						// Saves the choice under this property key and writes the property store.
						XIVProperties.getInstance().setProperty("support_logs_local_path", supportLogsLocalPath);
						XIVProperties.getInstance().store();
					}
				}
				
			});
			
			jButtonBrowse.addFocusListener(defaultButtonSelectionKeeper);
			jButtonBrowse.addKeyListener(keyAdapter);
		}
		return jButtonBrowse;
	}
	
	private JScrollPane getJScrollPaneFileList() {
		if (jScrollPaneFileList == null) {
			jScrollPaneFileList = new JScrollPane();
			jScrollPaneFileList.setOpaque(false);
			jScrollPaneFileList.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createLineBorder(Color.gray, 1)));						
			XIVLayout.setComponentSize(jScrollPaneFileList, new Dimension(400, 300));
			jScrollPaneFileList.setVerticalScrollBar(new XIVVerticalScrollBar(11, 17));
			jScrollPaneFileList.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new XIVTableCorner(true, XIVImages.listHeaderBG, Color.gray));
			
			jScrollPaneFileList.addMouseListener(new MouseAdapter() {
				// Clicks that reach the scroll pane rather than the list clear the selection and
				// make Collect the Enter target again.
				public void mouseClicked(MouseEvent e) {
					jListFiles.clearSelection();
					setComponentsEnabled();
					getJButtonGet().setSelected(false);
					getJButtonCollect().setSelected(UserCategories.allowActionsForStorageAdminAndTech(getSystem()));
					if (UserCategories.allowActionsForStorageAdminAndTech(getSystem())) {
						setDefaultButton(getJButtonCollect());
					}	
					selectCancelButtonIfAllDisabled();
				}
			});
			
			jScrollPaneFileList.setViewportView(getJListFiles());
			jScrollPaneFileList.getViewport().setOpaque(false);
		}
		
		return jScrollPaneFileList;
	}
	
	/**
	 * progress is shown here
	 * @return the jTextArea
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			// Applies the preloaded rendering hints before the text is painted.
			jTextArea = new JTextArea() {
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g2d);
				}
			};
			XIVLayout.setComponentSize(jTextArea, new Dimension(getMaxNameWidth(), 40));					
			jTextArea.setDisabledTextColor(XIVImages.alertText);
			jTextArea.setLineWrap(true);
			jTextArea.setWrapStyleWord(true);
			// Kept disabled so the progress text cannot be edited; it is drawn in the disabled
			// text color set above.
			jTextArea.setEnabled(false);
			jTextArea.setHighlighter(null);
			jTextArea.setOpaque(false);
			jTextArea.setFont(XIVImages.dialogFontSmall);			
		}
		return jTextArea;
	}
	
	private JTextField getJTextPath() {
			// Read-only but focusable, so Escape and the inherited focus keeper still work on it.
			if (jTextPath == null) {
				jTextPath = new JTextField();
				XIVLayout.setComponentSize(jTextPath, new Dimension(80, 21));	
				jTextPath.setEditable(false);
				jTextPath.setFocusable(true);
				ViewUtils.setDisabledDialogComponentLookAndFeel(jTextPath);
				
				jTextPath.setText(supportLogsLocalPath);
				
				jTextPath.addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						if(e.getKeyCode()== KeyEvent.VK_ESCAPE)
							doCancel(true);
					}
				});
				jTextPath.addFocusListener(defaultButtonSelectionKeeper);
			}
			return jTextPath;
	}
	
	/**
	 * @return the list mode panel
	 */
	private JPanel getJPanelListMode() {
		if (jPanelListMode == null) 
		{
			// The panel is created with the content layout, then switched to BorderLayout for the
			// list and browse parts.
			jPanelListMode = new JPanel(getContentLayout());
			jPanelListMode.setLayout(new BorderLayout());
			jPanelListMode.setOpaque(false);
			XIVLayout.setComponentSize(jPanelListMode, XIVLayout.alertMessageD);

			jPanelListMode.add(getJPanelWithShadow(), BorderLayout.CENTER);
			jPanelListMode.add(getJPanelBrowse(), BorderLayout.SOUTH);
		}
		return jPanelListMode;
	}
	
	private JPanel getJPanelBrowse()
	{
		if (jPanelBrowse == null)
		{
			jPanelBrowse = new JPanel();
			jPanelBrowse.setLayout(new BorderLayout());
			jPanelBrowse.setOpaque(false);
			
			jLabelListToPathGap = StorageUtil.getLabel("", new Dimension(100, 19));
			jLabelBottomGap = StorageUtil.getLabel("", new Dimension(100, 15));
			jPanelBrowse.add(jLabelListToPathGap, BorderLayout.NORTH);
			
			BorderLayout bl = new BorderLayout();
			bl.setHgap(10);
			JPanel pathP = new JPanel(bl);
			pathP.setOpaque(false);
			pathP.add(getJTextPath(), BorderLayout.CENTER);
			pathP.add(getJButtonBrowse(), BorderLayout.EAST);
			jPanelBrowse.add(pathP, BorderLayout.CENTER);
			
			JPanel progressP = new JPanel(new BorderLayout());
			progressP.setOpaque(false);
			progressP.add(jLabelBottomGap, BorderLayout.NORTH);
			progressP.add(getJTextArea(), BorderLayout.WEST);
			jPanelBrowse.add(progressP, BorderLayout.SOUTH);
			
			// Starts disabled; enableAll enables it once a row is selected.
			setBrowsePanelEnabled(false);
		}
		return jPanelBrowse;
	}

	/**
	 * @param b the new state of the components located at the bottom "browse" panel
	 */
	private void setBrowsePanelEnabled(boolean b) {
		getJTextPath().setEnabled(b);
		getJButtonBrowse().setEnabled(b);
	}

	/**
	 * Reloads the list of log files from the system.
	 */
	private void refreshTable() {
		// Rows are cleared before the query, so a null result leaves the table empty.
		filesDataModel.setRowCount(0);
		files = SupportLogsUtil.getLogFilesList(getSystem());

		if (files == null)
			return;
		
		for (int i=0; i < files.length; i++)
		{
			// Null entries and the literal "n/a" are skipped.
			if (files[i] != null && !files[i].equals("n/a"))
				filesDataModel.addRow(new String[] {files[i]});
		}
	}
	
	/**
	 * Returns the component that can receive focus when the dialog is open
	 * @return the component that can receive focus when the dialog is open
	 */
	protected JComponent getFirstFocusedComponent() {
		// No component is named to take focus when the dialog opens.
		return null;
	}
	
	// progress functions
	// ----------------------------------------------------------------------------------------------------------------------
	
	public void callBackAfterTimeout(int timePassed) {
		// The thread that called back is dropped; a new one is started below if polling must
		// continue.
		if(progressThread!= null) {
			progressThread= null;
		}	
		
		boolean finished = true;
		// Only a running collection is polled; a value of -2 leaves finished false, so polling
		// simply continues.
		if (isInProgressMode && isCollecting) {
			finished = false;
			int newVal = SupportLogsUtil.getSupportLogsCollectionPercentOfProgress(getSystem());
			if (newVal != -2) {
				finished = updateProgressStatus(newVal);
			}
		}
		
		// if not reached collecting finish state, set new wait cycle.
		if (!finished) {
			progressThread= new TimeThread(pullTime,-1L,GetSupportLogsAdvanced.this);
			progressThread.start();
		}		
	}

	/**
	 * @return if the progress has ended.<BR>
	 * 			True only when the job was finished correctly (not if cancelled)
	 */
	private boolean updateProgressStatus(int progress) {
		// Returns true without updating when no job is running, which stops further updates after
		// a cancel.
		if (!isInProgressMode) {
			return true;
		}
		
		final String progressStr;
		if (isCollecting) {		
			// A value of -1 reports a failed collection: list mode, then the failure text.
			if (progress == -1) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						switchToListMode();
						getJTextArea().setText(GetSupportLogs.COLLECTION_FAILED);
					}});
				return true;
			}
			
			//format is localized + text:
			progressStr = GetSupportLogs.getMessage("COLLECTING_LOGS_MSG", (progress/100.0));
		} else {
			JTextArea textArea = getJTextArea();
			// The file name is clipped to the text area's width minus 10 pixels before it goes
			// into the message.
			String fileName = ViewUtils.getClippedTextAtTheEnd(supportLogsFile, textArea.getFontMetrics(textArea.getFont()), textArea.getWidth() - 10, 8); 
			//format is localized + text:
			progressStr = GetSupportLogs.getMessage(RETRIEVING_LOGS_MSG_ADVANCED
						, fileName, (progress/100.0));
		}
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getJTextArea().setText(progressStr);
			}});
		
		// Done needs both 100 and no bytes left; during a collection sizeNeeded is already 0,
		// while a get reaches 0 only after its last fragment.
		if (progress == 100 && sizeNeeded == 0) {
			if(isCollecting) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// After a collection the list is reloaded, its first row is selected and
						// it scrolls to the top.
						refreshTable();
						jListFiles.addRowSelectionInterval(0, 0);
						jListFiles.scrollRectToVisible(jListFiles.getCellRect(0, 0, true)); // scroll to top
						switchToListMode();					
					}
				});
			} else {				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// After a get, the dialog is hidden, the completion message names the
						// folder, then the dialog closes.
						setVisible(false);
						
						final String msg = FILE_RETRIEVED_SUCCESSFULLY;
						String title = SUPPORT_LOG_FILES;
						
						MessageDialogs.showFileRetrievalCompletionMessage(msg, title, supportLogsLocalPath);
						doClose();
					}
				});
			}
			return true;
		}
		return false;
	}
	
	public void getLogFile(String logFileName, String outputLogFileName){
		
		this.logFileName=logFileName;
		
		// check if the file exists
		if(logFileName != null){
			// A fragment query with beg=0 and size=0 returns the file's total size; a size of zero
			// or less returns to list mode.
			logFileSize = StorageFunctions.getCommandResultAsInt(getSystem(), 
					"system_logs_get_file_fragment beg=0 size=0 file=", logFileName,
					"SUPPORT_LOGS_COLLECTION_ERROR", GetSupportLogs.SUPPORT_LOGS);
			if(logFileSize > 0) {
				// Without an output name, the system's file name is used as a path relative to the
				// working folder.
				if(outputLogFileName == null) {
					outputLogFileName = logFileName;
				}
				File file = new File(outputLogFileName);
				if (!file.exists()) {
					file = new File(outputLogFileName);
				}		
				
	        	try {
				// Creates the file, or truncates an existing one.
				file_output = new FileOutputStream(file);
				data_out = new DataOutputStream (file_output);
				}
				catch (FileNotFoundException e){
					log.error(e.getMessage(),e);
					MessageDialogs.showMessage(GetSupportLogs.getMessage("GET_SUPPORT_LOGS_FAILED"), Constants.FAILED_TITLE);
					switchToListMode();
					return;
				}
	        	
		    	beginning = 0;
		    	// sizeNeeded counts down from the full size as fragments arrive.
		    	sizeNeeded = logFileSize;
		    	size = 0;	
		    	
		    	// Any earlier reader is stopped before a new one is started.
		    	killGetFileThread();	    	
		    	getFileThread = new Thread(){
		    		public void run() {
		    			shouldStopRetrievingFile = false;
		    			// The loop ends when the file is complete, when a stop is requested, or
		    			// when another thread has replaced this one.
		    			while((progressInPresents < 100) && !shouldStopRetrievingFile && getFileThread == this){
							getNextLogFilePart();
							}
						}
		    	};
		    	getFileThread.start();	
			} else {
				switchToListMode();
			}
		} else {
			log.error("System log file name must be given.");
		}
	};
	
	/** kills the thread which is used for retrieving the log file*/
	private void killGetFileThread(){
		// Interrupting alone does not end the loop; nulling the field makes getFileThread == this
		// false for the running reader.
		if(getFileThread == null){
			return;
		}
		getFileThread.interrupt();
		getFileThread = null;
		shouldStopRetrievingFile = true;
	}

	/**
	 * The method retrieve log file parts and then display an appropriate message in the text area. <BR>
	 * Whenever log file is retrieved in its full size,
	 * the dialog is closed. <BR>
	 */
	private void getNextLogFilePart()
	{
		try
		{
			if(sizeNeeded > 0){
				// Fragments are capped at 999999 bytes; for example, 2,500,000 bytes arrive as
				// 999999, 999999 and 500002.
				size = (sizeNeeded > 999999)?999999:sizeNeeded;
				Vector<Object> params = new Vector<Object>();
				params.add(beginning);
				params.add(size);
				params.add(logFileName);
				
				// Shows the current percentage before the blocking fragment request.
				updateProgressStatus(progressInPresents);
				
				String data = StorageFunctions.getCommandResultAsHexaString(getSystem(),
								"system_logs_get_file_fragment", params, "SUPPORT_LOGS_COLLECTION_ERROR", GetSupportLogs.SUPPORT_LOGS, false);

				// A reader replaced while waiting for its fragment writes nothing.
				if (Thread.currentThread() != getFileThread) {
					return;
				}

				// A failed request shows the message and cancels without asking, which deletes the
				// partial file.
				if (data == null)
				{	
					SwingUtilities.invokeLater(new Runnable() { public void run()
						{ MessageDialogs.showMessage(GetSupportLogs.getMessage("GET_SUPPORT_LOGS_FAILED"), Constants.FAILED_TITLE); }
					});
					
					doCancel(false);
					return;
				}				

				// The reply is hexadecimal text, two characters per byte; for example, "4A" is
				// written as 74.
				int i = 0;
				while(i < data.length()){
					data_out.writeByte( Integer.parseInt(""+data.charAt(i)+data.charAt(i+1),16));
					++i;
					++i;
				}
				beginning += size;
				sizeNeeded -= size;
				// With 2,500,000 bytes in total, after the first fragment 1,500,001 remain, giving
				// 39.99996, stored as 39.
				float percent = ((float)(logFileSize-sizeNeeded))*100 / logFileSize;
				progressInPresents = (int)percent;
			}
				
			// When no bytes remain, the file is closed and progress is forced to 100, which ends
			// the loop and triggers completion.
			if(sizeNeeded == 0){
				file_output.close();
				progressInPresents = 100;
			}			
			updateProgressStatus(progressInPresents);
			}
		catch (NumberFormatException e){
			// Errors after a stop request come from tearing down the transfer and are ignored.
			if(shouldStopRetrievingFile){return;}
			
    		log.error("Error while trying to retrieve logs collection.",e);
    		SwingUtilities.invokeLater(new Runnable(){public void run(){
    		MessageDialogs.showMessage(GetSupportLogs.getMessage("GET_SUPPORT_LOGS_FAILED"), Constants.FAILED_TITLE);
			}});
    		doCancel(false);
 		}
		catch (IOException e) {
			if(shouldStopRetrievingFile){return;}
			
    		log.error("Error while trying to retrieve logs collection.",e);
    		SwingUtilities.invokeLater(new Runnable(){public void run(){
    		MessageDialogs.showMessage(GetSupportLogs.getMessage("GET_SUPPORT_LOGS_FAILED"), Constants.FAILED_TITLE);
			}});
    		doCancel(false);
		}
	}
	
	@Override
	public void setDefaultButton(JButton button) {
		// Clears Cancel's selected mark whenever another button becomes the default, so Enter no
		// longer targets Cancel.
		getJButtonCancel().setSelected(false);
		super.setDefaultButton(button);
	}
	
	protected SystemState getSystem() {
		return currentSystemState;
	}
	
} // end of class
