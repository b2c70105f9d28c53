/*
 * Builds the server operations tab as five titled sections stacked in a scroll pane: gathering
 * server logs, downloading the audit log, ending authentication sessions, viewing or replacing the
 * server certificate, and upgrading the server. Each section has a localized description and
 * buttons that share one width. The log downloads run as ProgressHandler jobs whose doRunAction
 * returns either the written file or the caught exception, and doWhenFinished turns that result
 * into a dialog. The upgrade checks a chosen kit against the GUI RMI API and the cached server
 * version, replaces and validates the licenses, repackages the kit with license data, uploads it
 * and waits for the server to return. The server version is fetched in the background and cached
 * in serverVersion, which holds a placeholder while the fetch runs.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVFonts;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.panel.XIVSeparatorPanel;
import com.obtaren.common.XIVComponents.textarea.XIVGlobalizedTextPane;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.MsmsException;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.Security.pki.actions.ServerImportPkcs12;
import com.obtaren.dialogs.certManagement.CertificateDetailsDialog;
import com.obtaren.dialogs.lap.LAPDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.msms.Mishmash;
import com.obtaren.msms.interfaces.ICompatibilityAuth;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.CompareTypes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeoutException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

public class OperationsTabPanel extends TabPanel
{

	private static final long serialVersionUID = 12L;
	private static final Logger log =
	    Logger.getLogger(OperationsTabPanel.class);

	/**
	 * Key read from the kit's upgrade properties to override how many seconds the upgrade waits
	 * for the server to come back.
	 */
	private static final String TIMEOUT_PROPERTY_NAME = "timeout";
	private static final String UPGRADE_PROPERTIES_ENTRY_NAME =
	    "upgrade.properties";
	/**
	 * Default wait after the connection drops during an upgrade. It is also the number of
	 * one-second polling rounds when the kit sets no valid timeout.
	 */
	private static final int SECONDS_BEFORE_UPGRADE_TIMEOUT = 60; // seconds

	/**
	 * Shared title style, public so that other tabs building sections through
	 * getTitledPanelWithButton can use the same look.
	 */
	public static TextStyle titleTS = new TextStyle(Color.WHITE,
	    SystemsTabPanel.TITLE_TEXT_COLOR, XIVFonts.font1_bold_7, new Point(0,
	        1));

	private static Font textPaneFont = XIVFonts.font1_plain_5;

	/**
	 * Never shown. It exists only to supply FontMetrics for textPaneFont when button captions are
	 * chosen.
	 */
	private static JLabel labelForFontMetrics = new JLabel();

	public static final String SERVER_LOGS_FILENAME = "server_logs_";

	public static final String SERVER_AUDIT_LOG_FILENAME = "server_audit_log_";

	public static final String ZIP_POSTFIX = ".zip";
	private static final String TAR_GZ_POSTFIX = ".tar.gz";

	public static final String PDF_POSTFIX = ".pdf";

	/**
	 * Set by setActivated. It is the parent that the upgrade hides while its progress runs.
	 */
	private ServerAdminDialog serverAdminDialog = null;

	private JButton gatherLogsButton;

	private JButton getAuditLogButton;

	private JButton reauthenticateUsersButton;

	private JButton upgradeButton;

	private JButton showCertButton;

	private JButton replaceCertButton;

	/**
	 * Created by getUpgradePanel and kept so the background version fetch can rewrite its text
	 * once the real version is known.
	 */
	private XIVGlobalizedTextPane upgradeTextdArea;

	/**
	 * Cache for the server version. Null means no fetch has started, the fetching placeholder
	 * means a fetch is running, and any other value is the fetched version.
	 */
	private String serverVersion = null;

	public OperationsTabPanel()
	{
		super(new BorderLayout());
		// The whole content, button labels and certificate status included, is built once here, so
		// the status text is not refreshed later.
		add(getMainPanel(), BorderLayout.CENTER);
	}

	@Override
	public void initState()
	{
		// Clearing the cache before the call forces a new background fetch each time the tab is
		// initialized, so a version cached before an upgrade is not reused.
		super.initState();
		this.serverVersion = null;
		getServerVersion();

	}

	@Override
	protected void initBorder()
	{
		setBorder(BorderFactory.createEmptyBorder(5, 10, 2, 16));
	}

	private Component getMainPanel()
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		// A vertical BoxLayout stacks the sections top to bottom in the order added, and the
		// upgrade section must stay last because it is built with lastPanel true and has no
		// separator.
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		mainPanel.add(getGatherLogsPanel());
		mainPanel.add(getAuditLogPanel());
		mainPanel.add(getReAuthUsersPanel());
		mainPanel.add(getCertImportPanel());
		mainPanel.add(getUpgradePanel());

		JScrollPane scrollPane = new JScrollPane(mainPanel)
		{
			private static final long serialVersionUID = 12L;

			@Override
			protected void paintBorder(Graphics g)
			{
				// The scroll pane border is drawn only while the vertical scroll bar shows, so the
				// tab has no frame when everything fits.
				if (getVerticalScrollBar().isVisible())
				{
					super.paintBorder(g);
				}
			}
		};

		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);

		return scrollPane;
	}

	@Override
	public boolean isDataChanged()
	{
		return false;
	}

	private JPanel getGatherLogsPanel()
	{
		String title =
		    BundleManager.getInstance().getMessage(Resource.labels,
		        "SERVER_GATHER_LOG_TITLE");
		String description =
		    BundleManager.getInstance().getMessage(Resource.labels,
		        "SERVER_GATHER_LOG_DESC");
		return getTitledPanelWithButton(title, description,
		    getJButtonGatherLogs());
	}

	private JPanel getAuditLogPanel()
	{
		String title =
		    BundleManager.getInstance().getMessage(Resource.labels,
		        "SERVER_AUDIT_LOG_TITLE");
		String description =
		    BundleManager.getInstance().getMessage(Resource.labels,
		        "SERVER_AUDIT_LOG_DESC");
		return getTitledPanelWithButton(title, description, getJButtonAuditLog());
	}

	private JPanel getReAuthUsersPanel()
	{
		String title =
		    BundleManager.getInstance().getMessage(Resource.labels,
		        "SERVER_REAUTH_USERS_TITLE");
		String description =
		    BundleManager.getInstance().getMessage(Resource.labels,
		        "SERVER_REAUTH_USERS_DESC");
		return getTitledPanelWithButton(title, description,
		    getJButtonReAuthUsers());
	}

	private JPanel getCertImportPanel()
	{
		String title =
		    BundleManager.getInstance().getMessage(Resource.labels,
		        "SERVER_CERTIFICATE_LABEL");
		// The description is the certificate trust status rather than fixed text. It is read once,
		// when the panel is built.
		String description = getCertStatus();
		return getTitledPanelWithButton(title, description, getJButtonShowCert(),
		    getJButtonReplaceCert());
	}

	private String getCertStatus()
	{
		// Picks one of two messages: session-only acceptance when the portal says the certificate
		// was accepted for this session only, and the trusted message otherwise.
		if (XIVPortal.getInstance()
		    .isServerCertificateAcceptedForThisSessionOnly())
		{
			return BundleManager.getInstance().getMessage(Resource.labels,
			    "SERVER_CERTIFICATE_STATUS_SESSION");
		}
		return BundleManager.getInstance().getMessage(Resource.labels,
		    "SERVER_CERTIFICATE_STATUS_TRUSTED");
	}

	private JPanel getUpgradePanel()
	{
		String title =
		    BundleManager.getInstance().getMessage(Resource.labels,
		        "SERVER_UPGRADE_TITLE");
		upgradeTextdArea =
		    new XIVGlobalizedTextPane("TextAreaPane| Upgrade pane");

		// Both message arguments start as the fetching placeholder; done in getServerVersion later
		// replaces them with the version and the kit file pattern.
		String description =
		    BundleManager.getInstance().getMessage(Resource.labels,
		        "SERVER_UPGRADE_DESC", Constants.BAR_S_FETCHING, Constants.BAR_S_FETCHING);

		// The upgrade pane is passed in so its text can be updated later, and lastPanel true
		// leaves out the bottom separator.
		return getTitledPanelWithButton(title, description,
		    new JButton[] { getJButtonUpgrade() }, upgradeTextdArea, true);
	}

	public static JPanel getTitledPanelWithButton(String title,
	    String description,
	    JButton... button)
	{
		// Delegates with no prebuilt text pane and lastPanel false, so a fresh description pane is
		// created and a separator is added below.
		return getTitledPanelWithButton(title, description, button, null, false);
	}

	public static JPanel getTitledPanelWithButton(String title,
	    String description,
	    JButton[] button,
	    XIVGlobalizedTextPane textPane,
	    boolean lastPanel)
	{

		JPanel titledPanel = new JPanel(new BorderLayout());
		titledPanel.setOpaque(false);
		// The title goes in NORTH, the description and buttons in CENTER, and the separator in
		// SOUTH, so the sections line up when stacked.
		titledPanel.add(getTitlePanel(title, 8, 20, 200, 30, titleTS),
		    BorderLayout.NORTH);
		titledPanel.add(getDescriptionAndButtonPanel(description, button,
		    textPane), BorderLayout.CENTER);

		if (!lastPanel)
		{
			titledPanel.add(new XIVSeparatorPanel(10, 3), BorderLayout.SOUTH);
		}
		return titledPanel;
	}

	private static JPanel getDescriptionAndButtonPanel(String description,
	    JButton[] buttons,
	    XIVGlobalizedTextPane textPane)
	{

		JPanel descAndButton = new JPanel(new BorderLayout());
		descAndButton.setOpaque(false);

		Border emptyBorder = BorderFactory.createEmptyBorder(0, 30, 0, 10);
		// Without a supplied pane a new one is made. A supplied pane gets the same font, border
		// and text, so both cases look the same.
		if (textPane == null)
		{
			textPane =
			    new XIVGlobalizedTextPane(description, emptyBorder, textPaneFont,
			        "Message| General message");
		}
		else
		{
			textPane.setFont(textPaneFont);
			textPane.setBorder(emptyBorder);
			textPane.setText(description);
		}
		descAndButton.add(textPane, BorderLayout.CENTER);

		JPanel buttonPanel =
		    new JPanel(StorageUtil.getFlowLayoutWithoutNorthSpace(5, 0));
		buttonPanel.setOpaque(false);
		// Buttons are added left to right in array order; the certificate section shows the show
		// button before the replace button.
		for (JButton jButton : buttons)
		{
			buttonPanel.add(jButton);
		}
		JPanel eastPanel = new JPanel(new BorderLayout());
		eastPanel.setOpaque(false);
		// Placing the button row in SOUTH of an inner BorderLayout keeps the buttons aligned with
		// the bottom of a description that wraps onto several lines.
		eastPanel.add(buttonPanel, BorderLayout.SOUTH);
		descAndButton.add(eastPanel, BorderLayout.EAST);
		return descAndButton;
	}

	private JButton getJButtonGatherLogs()
	{

		// Lazy creation: the button and its listener are built only once, so repeated calls return
		// the same instance.
		if (gatherLogsButton == null)
		{
			final String buttonName =
			    getButtonName("SERVER_GATHER_LOGS", "SERVER_DOWNLOAD_SHORT");
			// All six operation buttons use this common width, so captions of different lengths
			// still give buttons of the same size.
			int buttonWidth = getMaxButtonWidth();

			gatherLogsButton = new XIVDialogButton(null, buttonWidth);
			gatherLogsButton.setText(buttonName);
			gatherLogsButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{

					// Asks where to save, offering a name built from the server logs prefix and
					// the .tar.gz suffix. A null result means the user cancelled, and nothing
					// runs.
					final File selectedSaveFile =
					FileUtil.getSelectedSaveFile(buttonName,
					    SERVER_LOGS_FILENAME,
					    TAR_GZ_POSTFIX,
					    OperationsTabPanel.this);

					if (selectedSaveFile != null)
					{
						ProgressHandler progressHandler =
						    new ProgressHandler()
						    {
							    @Override
							    protected Object doRunAction(ProgressHandler thisProgressHandler)
							    {
								    try
								    {
									    log.info("Gather Server logs started...");
									    File file =
									        MishmashManager.getInstance()
									            .gatherServerLogs(selectedSaveFile.getParent(),
									                selectedSaveFile.getName(),
									                thisProgressHandler);
									    return file;
								    }
								    catch (Exception ex)
								    {
									    // The exception is returned so that doWhenFinished can
									    // report the failure.
									    log.error(ex.getMessage(), ex);
									    // doRunAction returns Object, so either a File or an
									    // Exception comes back; the instanceof check in
									    // doWhenFinished tells them apart.
									    return ex;
								    }
							    }

							    @Override
							    protected void doWhenFinished(Object result)
							    {
								    if (result instanceof Exception)
								    {
									    // String.valueOf keeps an exception whose message is null
									    // from breaking the dialog; it shows the text null
									    // instead.
									    MessageDialogs.showMessage(String.valueOf(((Exception) result).getMessage()), buttonName);
								    }
								    else if (result != null)
								    {
									    MessageDialogs.showFileRetrievalCompletionMessage(XIVProperties.getInstance()
									        .getMessageProperty("ZIP_GUI_LOGS_SUCCESS",
									            ((File) result).getName()),
									        Constants.COMMAND_SUCCEED,
									        ((File) result).getParent());
								    }
							    }
						    };

						progressHandler.showProgressImmediately();
						// The dummy progress time keeps the bar moving for up to 150 seconds, as
						// the gathering may report little real progress of its own.
						progressHandler.setDummyProgressTimeInSeconds(150);
						MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
					}
				}
			});
		}
		return gatherLogsButton;
	}

	private String getButtonName(String key, String alternativeKey)
	{
		// The metrics come from the description font, so getButtonText can choose between the full
		// caption key and its shorter alternative key.
		FontMetrics fontMetrics = labelForFontMetrics.getFontMetrics(textPaneFont);
		return BundleManager.getInstance().getButtonText(key, alternativeKey,
		    fontMetrics);
	}

	private int getMaxButtonWidth()
	{
		String auditLog = getButtonName("SERVER_GET_AUDIT_LOG", "SERVER_DOWNLOAD_SHORT");
		String gatherLogs = getButtonName("SERVER_GATHER_LOGS", "SERVER_DOWNLOAD_SHORT");
		String revalidateLogs = getButtonName("SERVER_REAUTH_USERS", "SERVER_DISCOVER_SHORT");
		String replaceCert = getButtonName("SERVER_CERTIFICATE_REPLACE", "SERVER_CERT_REPLACE_SHORT");
		String showCert = getButtonName("SERVER_CERTIFICATE_SHOW", "SERVER_CERT_SHOW_SHORT");
		String upgrade = getButtonName("SERVER_UPGRADE", "SERVER_UPGRADE_SHORT");
		// Passing all six captions gives one width wide enough for the longest. Each button's own
		// caption must be listed here or it may not fit.
		return XIVDialogButton.getMaxWidth(this, auditLog, gatherLogs, revalidateLogs, replaceCert, showCert, upgrade);
	}

	private JButton getJButtonAuditLog()
	{

		if (getAuditLogButton == null)
		{
			final String buttonName =
			    getButtonName("SERVER_GET_AUDIT_LOG", "SERVER_DOWNLOAD_SHORT");
			int buttonWidth = getMaxButtonWidth();
			getAuditLogButton = new XIVDialogButton(null, buttonWidth);
			getAuditLogButton.setText(buttonName);
			getAuditLogButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{

					// Same save flow as the server logs, but the suggested name uses the audit log
					// prefix and a .zip suffix.
					final File selectedSaveFile =
					FileUtil.getSelectedSaveFile(buttonName,
					    SERVER_AUDIT_LOG_FILENAME,
					    ZIP_POSTFIX,
					    OperationsTabPanel.this);
					if (selectedSaveFile != null)
					{

						ProgressHandler progressHandler =
						    new ProgressHandler()
						    {

							    @Override
							    protected Object doRunAction(ProgressHandler thisProgressHandler)
							    {
								    try
								    {
									    File file =
									        MishmashManager.getInstance()
									            .gatherAuditLog(selectedSaveFile.getParent(),
									                selectedSaveFile.getName(),
									                thisProgressHandler);

									    return file;
								    }
								    catch (Exception ex)
								    {
									    log.error(ex.getMessage(), ex);
									    return ex;
								    }
							    }

							    @Override
							    protected void doWhenFinished(Object result)
							    {
								    if (result instanceof Exception)
								    {
									    MessageDialogs.showMessage(String.valueOf(((Exception) result).getMessage()), buttonName);
								    }
								    else if (result != null)
								    {
									    MessageDialogs.showFileRetrievalCompletionMessage(XIVProperties.getInstance()
									        .getMessageProperty("ZIP_GUI_LOGS_SUCCESS",
									            ((File) result).getName()),
									        Constants.COMMAND_SUCCEED,
									        ((File) result).getParent());
								    }
							    }
						    };

						// Unlike the server logs download, this job does not call
						// showProgressImmediately or set a dummy progress time.
						MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
					}
				}
			});

		}
		return getAuditLogButton;
	}

	private JButton getJButtonReAuthUsers()
	{

		if (reauthenticateUsersButton == null)
		{
			final String buttonName =
			    getButtonName("SERVER_REAUTH_USERS", "SERVER_DISCOVER_SHORT");
			int buttonWidth = getMaxButtonWidth();
			reauthenticateUsersButton = new XIVDialogButton(null, buttonWidth);
			reauthenticateUsersButton.setText(buttonName);
			reauthenticateUsersButton.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					String title =
					    BundleManager.getInstance().getMessage(Resource.buttons,
					        "SERVER_REAUTH_USERS");
					try
					{
						// Ends every authentication session on the server. The info note is shown
						// only if that call returns without throwing.
						MishmashManager.getInstance().invalidateAllAuthSessions();
						MessageDialogs.showInfoMessageWithNote("SERVER_REAUTHENTICATE_USERS",
						    null,
						    85,
						    2,
						    title);
					}
					catch (MsmsException e1)
					{
						// An MsmsException is both shown to the user and logged, and the button
						// stays usable for another attempt.
						MessageDialogs.showMsmsErrorMessage(title,
						    e1);
						log.error(e1.getMessage(), e1);
					}
				}
			});

		}
		return reauthenticateUsersButton;
	}

	private JButton getJButtonShowCert()
	{

		if (showCertButton == null)
		{
			final String buttonName =
			    getButtonName("SERVER_CERTIFICATE_SHOW", "SERVER_CERT_SHOW_SHORT");
			int buttonWidth = getMaxButtonWidth();
			showCertButton = new XIVDialogButton(null, buttonWidth);
			showCertButton.setText(buttonName);
			showCertButton.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{

					// The certificate is cast to X509Certificate for the details dialog. A null
					// certificate opens no dialog and shows no message.
					X509Certificate cert =
					    (X509Certificate) MishmashManager.getInstance()
					        .getServerCertificate();

					if (cert != null)
					{
						// ONLY_DETAILS opens the dialog to display the certificate, with no accept
						// or trust choice.
						CertificateDetailsDialog dlg =
						    new CertificateDetailsDialog(cert,
						        CertificateDetailsDialog.CertificateDetailsDialogType.ONLY_DETAILS);
						dlg.setVisible(true);
					}
				}
			});

		}
		return showCertButton;
	}

	private JButton getJButtonReplaceCert()
	{

		if (replaceCertButton == null)
		{
			final String buttonName =
			    getButtonName("SERVER_CERTIFICATE_REPLACE", "SERVER_CERT_REPLACE_SHORT");
			int buttonWidth = getMaxButtonWidth();
			replaceCertButton = new XIVDialogButton(null, buttonWidth);
			replaceCertButton.setText(buttonName);
			replaceCertButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{

					// All of the replacement, choosing and importing the PKCS#12 file, happens
					// inside ServerImportPkcs12. This panel only opens it.
					ServerImportPkcs12 dlg = new ServerImportPkcs12();
					dlg.setVisible(true);
				}
			});

		}
		return replaceCertButton;
	}

	private JButton getJButtonUpgrade()
	{

		if (upgradeButton == null)
		{
			final String buttonName =
			    getButtonName("SERVER_UPGRADE", "SERVER_UPGRADE_SHORT");
			int buttonWidth = getMaxButtonWidth();

			upgradeButton = new XIVDialogButton(null, buttonWidth);
			upgradeButton.setText(buttonName);

			upgradeButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					String suggestedFileName;
					String filterName;
					// Standalone servers take .bin kits and all others take .tar.gz; the same
					// split sets the extension text shown in the upgrade description.
					if (MishmashManager.getInstance()
					    .getServerIsStandaloneApplication())
					{
						suggestedFileName = "*.bin";
						filterName = "bin";
					}
					else
					{
						suggestedFileName = "*.tar.gz";
						filterName = "tar.gz";
					}
					String selectedFile =
					    ImportExportFileUtil.getImportExportSelectedFile(true,
					        suggestedFileName,
					        filterName,
					        Constants.SERVER_UPGRADE,
					        OperationsTabPanel.this);

					// nothing selected, or only the wildcard pattern itself
					if (Util.isEmpty(selectedFile)
					    || selectedFile.endsWith(suggestedFileName))
					{
						return;
					}
					File upgradeFile = new File(selectedFile);

					Pair<String, String> newVersionFromSelectedFile =
					    getNewVersionFromSelectedFile(upgradeFile);
					if (newVersionFromSelectedFile == null)
					{
						return;
					}
					String currentGuiRmiApi = Mishmash.getMishmashAPI();
					// The kit's RMI API version must match the GUI's exactly. Any difference,
					// older or newer, rejects the kit before the server version is checked.
					if (CompareTypes.compareByVersionString(currentGuiRmiApi,
					    newVersionFromSelectedFile.right) != 0)
					{
						MessageDialogs.showMessage(XIVProperties.getInstance()
						    .getMessageProperty("SERVER_UPGRADE_INVALID_FILE"),
						    Constants.SERVER_UPGRADE);
						log.info("Invalid file for upgrade - GUI Rmi API = "
						    + currentGuiRmiApi
						    + ", upgrade kit RMI API = "
						    + newVersionFromSelectedFile.right);
						return;
					}
					String currentServerVersion = getServerVersion();
					// Returns silently while the version fetch is still running; getServerVersion
					// does not start a second fetch in that state.
					if (Constants.BAR_S_FETCHING.equals(currentServerVersion))
					{
						return;
					}

					// The kit must be strictly newer than the server, so an equal version is
					// rejected. While the background fetch is running, currentServerVersion holds
					// the fetching placeholder text, so the upgrade does not proceed.
					if (CompareTypes.compareByVersionString(currentServerVersion,
					    newVersionFromSelectedFile.left) >= 0)
					{
						MessageDialogs.showMessage(XIVProperties.getInstance()
						    .getMessageProperty("SERVER_UPGRADE_INVALID_FILE_VERSION",
						        currentServerVersion),
						    Constants.SERVER_UPGRADE);
						log.info("Invalid file for upgrade - Current Server Version = "
						    + currentServerVersion
						    + ", upgrade kit Server Version = "
						    + newVersionFromSelectedFile.left);
						return;
					}

					// Confirmation is requested here. The static method also accepts callers that
					// pass false to skip it.
					handleUpgradeButtonPressed(upgradeFile,
					    currentServerVersion,
					    serverAdminDialog,
					    true);
				}
			});
		}

		return upgradeButton;
	}

	private static File getUpgradeTarBall(File upgradeFile)
	{
		// Output goes into the server licenses folder as upgrade_container.tar.gz, so each call
		// overwrites the container from the previous call.
		String outputPath = XIVProperties.getServerLicensesPath(false);
		outputPath += "upgrade_container" + TAR_GZ_POSTFIX;
		try
		{
			Map<String, List<File>> filesToAdd = new HashMap<String, List<File>>();
			// The empty key puts the kit at the archive root, and license_data holds the license
			// folder, so the archive has two top-level parts.
			filesToAdd.put("", Arrays.asList(upgradeFile));
			filesToAdd.put("license_data", Arrays.asList(new File(XIVProperties.getServerLicensesPath(true))));
			return FileUtil.createTarGZFile(outputPath, null, filesToAdd);
		}
		catch (IOException e)
		{
			log.error(e.getMessage(), e);
			MessageDialogs.showMessage(XIVProperties.getInstance()
			    .getMessageProperty("SERVER_UPGRADE_INVALID_FILE"),
			    Constants.SERVER_UPGRADE);
			// A null return tells handleUpgradeButtonPressed to stop. The error dialog has already
			// been shown here.
			return null;
		}
	}

	private static File getModifiedUpgradeFile(File upgradeFile, boolean isBSX)
	{
		String outputPath = XIVProperties.getServerLicensesPath(false);
		// The repackaged kit keeps the original file name but is written into the server licenses
		// folder, so the user's original file is left as it was.
		outputPath += upgradeFile.getName();
		Map<String, List<File>> filesToAdd = new HashMap<String, List<File>>();
		// The license folder is added under the nested LICENSE_FILES path inside the kit rather
		// than at the archive root.
		filesToAdd.put(LICENSE_FILES, Arrays.asList(new File(XIVProperties.getServerLicensesPath(true))));
		try
		{
			// A .bin kit gets the files appended through extendBSXFileWithFiles, while a tarball
			// is rebuilt from the original with the extra entries. The only caller passes false.
			if (isBSX)
			{
				return FileUtil.extendBSXFileWithFiles(
				    outputPath,
				    upgradeFile,
				    filesToAdd);
			}
			else
			{
				return FileUtil.createTarGZFile(outputPath, upgradeFile, filesToAdd);
			}
		}
		catch (IOException e)
		{
			log.error(e.getMessage(), e);
			MessageDialogs.showMessage(XIVProperties.getInstance()
			    .getMessageProperty("SERVER_UPGRADE_INVALID_FILE"),
			    Constants.SERVER_UPGRADE);
			return null;
		}
	}

	private static Pair<String, String> getNewVersionFromSelectedFile(File upgradeFile)
	{
		String version = null;
		String rmiVersion = null;
		if (upgradeFile.exists())
		{
			// TAR_GZ_POSTFIX without its leading dot is tar.gz, so a name such as kit.tar.gz or
			// kittar.gz both match.
			if (upgradeFile.getName().endsWith(TAR_GZ_POSTFIX.substring(1)))
			{
				version =
				    FileUtil.getTarEntryContent(upgradeFile,
				        "version.properties");
			}
			else if (upgradeFile.getName().endsWith("bin"))
			{
				try
				{
					// In a .bin kit the properties sit between a line holding << and
					// VERSION_PROPERTIES and a later line holding VERSION_PROPERTIES. The end
					// search starts after the start marker so it cannot match the marker itself.
					final String VERSION_START = "<<" + "VERSION_PROPERTIES\n";
					final String VERSION_END = "\nVERSION_PROPERTIES";
					String bsxHeader = FileUtil.extractHeadersFromBSX(upgradeFile);
					int startPos = bsxHeader.indexOf(VERSION_START);
					int endPos =
					    bsxHeader.indexOf(VERSION_END,
					        startPos + VERSION_START.length());
					// If either marker is missing, version stays null and the invalid-file message
					// is shown below.
					if ((startPos >= 0) && (endPos >= 0))
					{
						version =
						    bsxHeader.substring(startPos + VERSION_START.length(), endPos);
					}
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
			if (version != null)
			{
				String[] lines = version.split("\n");
				int indexOf = lines[0].indexOf("=");
				if (indexOf != -1)
				{
					version = lines[0].substring(indexOf + 1).trim();
				}
				else
				{
					// A first line without = makes the kit invalid even though the block was
					// found.
					version = null;
				}
				// A missing second line or one without = leaves the RMI version null while the
				// server version is still returned.
				indexOf = (lines.length > 1) ? lines[1].indexOf("=") : -1;
				if (indexOf != -1)
				{
					rmiVersion = lines[1].substring(indexOf + 1).trim();
				}
			}
		}
		// Each failure path, whether a missing file, an unknown extension, missing markers or a
		// malformed first line, ends here with the same message and a null return.
		if (version == null)
		{
			log.info("Version was not found in version.properties inside upgrade file " + upgradeFile.getAbsolutePath());
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("SERVER_UPGRADE_INVALID_FILE"), Constants.SERVER_UPGRADE);
			return null;
		}
		return new Pair<String, String>(version, rmiVersion);
	}

	private static int getTimeoutFromSelectedFile(File upgradeFile)
	{
		// Starts at the 60 second default; only a readable timeout entry in the kit's upgrade
		// properties replaces it.
		Integer timeout = SECONDS_BEFORE_UPGRADE_TIMEOUT;
		String propertiesString = null;

		if (upgradeFile.exists())
		{
			if (upgradeFile.getName().endsWith(TAR_GZ_POSTFIX.substring(1)))
			{
				propertiesString =
				    FileUtil.getTarEntryContent(upgradeFile,
				        UPGRADE_PROPERTIES_ENTRY_NAME);
			}
			else if (upgradeFile.getName().endsWith("bin"))
			{
				try
				{
					// Same heredoc scheme as the version block, but with UPGRADE_PROPERTIES
					// markers. The variable names are reused from the version parser.
					final String VERSION_START = "<<" + "UPGRADE_PROPERTIES\n";
					final String VERSION_END = "\nUPGRADE_PROPERTIES";
					String bsxHeader = FileUtil.extractHeadersFromBSX(upgradeFile);
					int startPos = bsxHeader.indexOf(VERSION_START);
					int endPos =
					    bsxHeader.indexOf(VERSION_END,
					        startPos + VERSION_START.length());
					if ((startPos >= 0) && (endPos >= 0))
					{
						propertiesString =
						    bsxHeader.substring(startPos + VERSION_START.length(),
						        endPos);
					}
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
			if (propertiesString != null)
			{
				try
				{
					Properties prop = new Properties();
					// Properties parsing handles spacing and comment lines, so timeout = 300
					// yields the string 300 and then the value 300.
					prop.load(new StringReader(propertiesString));
					String timeoutStr = prop.getProperty(TIMEOUT_PROPERTY_NAME);
					if (timeoutStr != null)
					{
						timeout = Integer.parseInt(timeoutStr.trim());
					}
				}
				catch (Exception e)
				{
					log.error(e.getMessage(), e);
					// A value that is not an integer, such as 5m, makes parseInt throw, and the
					// default of 60 seconds is put back.
					timeout = SECONDS_BEFORE_UPGRADE_TIMEOUT;
				}
			}
		}
		return timeout;
	}

	private String getServerVersion()
	{
		if (serverVersion == null)
		{
			// The placeholder is stored before the worker starts, so a call during the fetch sees
			// a non-null value and does not start another worker.
			serverVersion = Constants.BAR_S_FETCHING;

			SwingWorker<Pair<String, String>, Void> worker =
			    new SwingWorker<Pair<String, String>, Void>()
				{
					@Override
					protected Pair<String, String> doInBackground() throws Exception
					{
						// Runs off the event thread and makes the blocking server calls there, for
						// both the version and the standalone mode that picks the file pattern.
						String version =
						    MishmashManager.getInstance().getServerVersion();
						String upgradeFileExtension;
						if (MishmashManager.getInstance()
						    .getServerIsStandaloneApplication())
						{
							upgradeFileExtension = "*.bin";
						}
						else
						{
							upgradeFileExtension = "*.tar.gz";
						}
						return new Pair<String, String>(version,
						    upgradeFileExtension);
					}

					@Override
					protected void done()
					{
						try
						{
							// done runs on the event thread, so updating the upgrade pane here is
							// safe. get rethrows any failure from doInBackground.
							Pair<String, String> info = get();
							serverVersion = info.left;
							String extension = info.right;
							// By this point getServerVersion returns the value just stored, so the
							// description shows the real version next to the kit file pattern.
							upgradeTextdArea.setText(BundleManager.getInstance()
							    .getMessage(Resource.labels,
							        "SERVER_UPGRADE_DESC",
							        getServerVersion(),
							        extension));
						}
						catch (Exception e)
						{
							// The cache is cleared, so the next call starts a new fetch.
							log.error(e.getMessage(), e);
							serverVersion = null;
						}
					}
				};

			worker.execute();
		}
		return serverVersion;
	}

	@Override
	public void setActivated(Object object)
	{
		// The tab is activated with its owning ServerAdminDialog, which the upgrade later hides
		// while the upload runs.
		serverAdminDialog = (ServerAdminDialog) object;
	}

	/**
	 * extract new license files from upgrade kit and validate the server license
	 * @param upgradeFile the selected upgrade file
	 * @return true in case of success, false otherwise
	 */
	private static boolean handleServerLicense(File upgradeFile)
	{
		// Standalone and virtual appliance kits keep their license files in different folders, so
		// the mode chooses the source path.
		boolean isStandAlone = MishmashManager.getInstance()
		    .getServerIsStandaloneApplication();
		String path =
		    isStandAlone ? XIVProperties.serverUpgradeKitLicenseFilesStandAlone
		    	    : XIVProperties.serverUpgradeKitLicenseFilesVirtualApplience;

		boolean extractLicenseFilesFromUpgradeKit =
		    extractLicenseFilesFromUpgradeKit(path);
		if (!extractLicenseFilesFromUpgradeKit)
		{
			log.info("License files were not found in upgrade file under "
			    + path);
			MessageDialogs.showMessage(XIVProperties.getInstance()
			    .getMessageProperty("SERVER_UPGRADE_INVALID_FILE"),
			    Constants.SERVER_UPGRADE);
			return false;
		}
		// Validation reports through the portal's LAP dialog state. A general error status, or a
		// command the dialog did not complete, stops the upgrade.
		XIVPortal.serverLicenseValidate();
		LAPDialog lapDialog = XIVPortal.getLapDialog();

		if (XIVPortal.getLapDialogErrorStatus()
		    || ((lapDialog != null) && !lapDialog.isCommandSuccessful()))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Path inside the kit where getModifiedUpgradeFile places the license folder, ending with a
	 * separator. It is initialized with the class, before any method runs.
	 */
	private static final String LICENSE_FILES =
	    "XIV_Multi_System_Manager_Upgrade"
	    	+ File.separatorChar
	    + "P01" + File.separatorChar
	    + "license_data" + File.separatorChar;

	/**
	 * clear the server licenses folder and copy license files from given
	 * directory into its "Softcopy" subfolder
	 * @param pathToLicenseFiles path to directory with license files in upgrade kit
	 * @return true if the license files were copied, false otherwise
	 */
	private static boolean extractLicenseFilesFromUpgradeKit(String pathToLicenseFiles)
	{
		String serverLicensesPath = XIVProperties.getServerLicensesPath(false);

		File folder = new File(serverLicensesPath);
		// Because the folder is deleted before the copy, after a successful copy the Softcopy
		// subfolder holds only the kit's license files.
		FileUtil.deleteFolder(folder);

		try
		{
			FileUtil.copyDirectory(pathToLicenseFiles, serverLicensesPath
			    + "Softcopy");
			return true;
		}
		catch (IOException e)
		{
			log.error(e.getMessage(), e);
			return false;
		}
	}

	public static void handleUpgradeButtonPressed(final File upgradeFile,
	    final String serverCurrentVersion,
	    final JComponent parentDialog,
	    boolean showConfirmationDialog)
	{
		// The timeout is read before the version so it is known before the background job starts
		// waiting.
		final int secondsTimeout =
		getTimeoutFromSelectedFile(upgradeFile);

		// The kit is parsed again here, so callers that skip the button checks still get the
		// invalid-file message and stop on a bad kit.
		Pair<String, String> newVersionFromSelectedFile =
		    getNewVersionFromSelectedFile(upgradeFile);

		if (newVersionFromSelectedFile == null)
		{
			return;
		}
		final String newVersion = newVersionFromSelectedFile.left;
		if (showConfirmationDialog)
		{
			boolean proceed =
			    MessageDialogs.confirmMessageWithNote("SERVER_UPGRADE_CONFIRM",
			        new String[] {
			            serverCurrentVersion,
				        newVersion},
			        85,
			        2,
			        Constants.SERVER_UPGRADE,
			        0,
			        null,
			        null,
			        new String[] { Constants.SERVER_UPGRADE });

			if (!proceed)
			{
				return;
			}
		}

		// Licenses are replaced and validated before packaging, because the packaging steps below
		// read license data from the server licenses paths.
		boolean accepted = handleServerLicense(upgradeFile);
		if (!accepted)
		{
			return;
		}
		final File modifiedUpgradeFile;
		if (CompareTypes.compareByVersionString("1.4.0.0",
		    serverCurrentVersion) > 0)
		{
			modifiedUpgradeFile = getModifiedUpgradeFile(upgradeFile, false);
			if (modifiedUpgradeFile == null)
			{
				return;
			}
		}
		else
		{
			modifiedUpgradeFile = getUpgradeTarBall(upgradeFile);
			if (modifiedUpgradeFile == null)
			{
				return;
			}
		}
		ProgressHandler progressHandler = new ProgressHandler()
		{
			@Override
			protected Object doRunAction(ProgressHandler thisProgressHandler)
			{
				// The upload fills the first 50 percent of the bar, and the wait for reconnection
				// fills the rest.
				final int uploadMaxPercentage = 50;
				Map<ICompatibilityAuth.UpgradeCode, String> upgradeServer = null;
				try
				{
					// The flag is set here before the upload begins. The dialog is hidden on the
					// event thread; this is posted, not awaited, so the upload below may begin first.
					MishmashManager.getInstance().setServerUpgradeInProgress(true);
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							parentDialog.setVisible(false);
						}
					});
					String fileId = MishmashManager.getInstance().uploadFileToServer(
					    modifiedUpgradeFile,
					    thisProgressHandler,
					    uploadMaxPercentage / 100f);

					if (fileId != null)
					{
						// The upgrade command runs only when the upload returned a file id. A null
						// id leaves the result null, which leads to the timeout message.
						upgradeServer = MishmashManager.getInstance().upgradeServer(fileId, thisProgressHandler);
					}

				}
				catch (Exception ex)
				{
					upgradeServer = null;
					// An explicit TimeoutException counts as failure at once. Any other exception
					// is taken as the server dropping the connection while it upgrades.
					if (ex instanceof TimeoutException)
					{
						log.error("Upgrade timeout - upgrade not successful", ex);
					}
					else
					{
						// wait for the server to come back after the upgrade
						log.error("Lost connection with server - probably server is upgrading", ex);
						// Polls once a second for up to secondsTimeout rounds. When the
						// in-progress flag reads false, the reconnect is recorded as a single
						// SUCCESS entry.
						for (int i = 0; i < secondsTimeout; i++)
						{
							if (!MishmashManager.getInstance().isServerUpgradeInProgress())
							{
								log.info("Server reconnected after upgrade");
								upgradeServer = new HashMap<ICompatibilityAuth.UpgradeCode, String>();
								upgradeServer.put(ICompatibilityAuth.UpgradeCode.SUCCESS, "");

								break;
							}

							try
							{
								// The bar is placed past the upload share. For example, if
								// getUsedPercentage(30, 60) yields 50, progress is 50 + 50 * 0.5 =
								// 75.
								int progress = (int) (uploadMaxPercentage + StorageUtil.getUsedPercentage(i,
								    secondsTimeout) * (1f - uploadMaxPercentage / 100f));
								thisProgressHandler.processProgress(progress,
								    XIVProperties.getInstance()
									    .getMessageProperty("SERVER_UPGRADE_IN_PROGRESS"));
								Thread.sleep(1000);
							}
							catch (InterruptedException e)
							{
								// An interrupted sleep is only logged; the loop keeps counting
								// rounds and does not stop early.
								log.error(e.getMessage(), e);
							}
						}
						// The bar is set to full whether or not the server came back; the result
						// decides what is reported.
						processProgress(100,
						    XIVProperties.getInstance()
							    .getMessageProperty("SERVER_UPGRADE_IN_PROGRESS"));
						if (upgradeServer == null)
						{
							log.info("Server not reconnected after upgrade (timeout)");
						}
						return upgradeServer;
					}

				}
				return upgradeServer;
			}

			@Override
			protected void doWhenFinished(Object result)
			{
				try
				{
					@SuppressWarnings("unchecked")
					Map<ICompatibilityAuth.UpgradeCode, String> upgradeServerResult =
					    (Map<ICompatibilityAuth.UpgradeCode, String>) result;
					// A null result, which the timeout path and a failed upload return, and an
					// empty map both get the timeout message.
					if (Util.isEmpty(upgradeServerResult))
					{

						// this happens if the upgrade timed out or we could
						// not reconnect to server

						MessageDialogs.showMessage(XIVProperties.getInstance()
						    .getMessageProperty("SERVER_UPGRADE_FAILED_TIMEOUT",
						        newVersion),
						    Constants.SERVER_UPGRADE);
						return;
					}
					// Only the first key of the result map is used. For OTHER, the value under
					// that key is the log text shown on request.
					ICompatibilityAuth.UpgradeCode upgradeServer =
					    upgradeServerResult.keySet().iterator().next();

					String error;
					switch (upgradeServer)
					{
						case SUCCESS:
							String currentServerVersion =
							    MishmashManager.getInstance().getServerVersion();
							log.info("Upgrade finished. Current server version is: "
							    + currentServerVersion
							    + ", Tried to upgrade server to version: "
							    + newVersion);

							// A SUCCESS code is trusted only if the server now reports exactly the
							// kit's version; any other version is treated as a failed upgrade.
							if (newVersion.equals(currentServerVersion))
							{
								MessageDialogs.showInfoMessage(XIVProperties.getInstance()
									    .getMessageProperty("SERVER_UPGRADE_SUCCESS",
									        newVersion),
								        Constants.SERVER_UPGRADE,
								        BundleManager.getInstance()
									        .getMessage(Resource.buttons,
									            "SERVER_CONTINUE_AFTER_UPGRADE"));

								// if needed, restart the gui into the new mode
								MishmashManager.getInstance().restartIntoNewModeIfNeeded();
								break;
							}
							error =
							    XIVProperties.getInstance()
								    .getMessageProperty("SERVER_UPGRADE_FAILED",
								        newVersion);
							// The dialog offers OK and a show-log button. A false answer, taken
							// here as the log choice, fetches the last upgrade log from the server
							// and opens it.
							if (!MessageDialogs.confirmMessage(error,
							    Constants.SERVER_UPGRADE,
							    new String[] {
								    Constants.OK_BUTTON,
							        Constants.SERVER_SHOW_LOG }))
							{
								String lastUpgradeLogContents =
								    MishmashManager.getInstance()
								        .getLastUpgradeLogContents();
								log.info("Got upgrade log from server: "
								    + lastUpgradeLogContents);
								openLogFile(lastUpgradeLogContents,
								    true);
							}
							break;
						case FILE_NOT_VALID:
							MessageDialogs.showMessage(XIVProperties.getInstance()
								    .getMessageProperty("SERVER_UPGRADE_INVALID_FILE"),
							    Constants.SERVER_UPGRADE);
							break;
						case FILE_NOT_FOUND:
							MessageDialogs.showMessage(XIVProperties.getInstance()
								    .getMessageProperty("SERVER_UPGRADE_FILE_NOT_FOUND"),
							    Constants.SERVER_UPGRADE);
							break;
						case OTHER:
							error =
							    XIVProperties.getInstance()
								    .getMessageProperty("SERVER_UPGRADE_FAILED",
								        newVersion);
							if (!MessageDialogs.confirmMessage(error,
							    Constants.SERVER_UPGRADE,
							    new String[] {
								    Constants.OK_BUTTON,
							        Constants.SERVER_SHOW_LOG }))
							{
								openLogFile(upgradeServerResult.get(upgradeServer),
								    true);
							}
							break;

						default:
							break;
					}
				}
				finally
				{
					// Runs on every path, including the early return for an empty result and any
					// exception, so the in-progress flag is always cleared when the job ends.
					MishmashManager.getInstance().setServerUpgradeInProgress(false);
					SystemsSummaryThread.getInstance().showReconnectingToServerIfNeeded();
				}
			}

		};

		// The fixed text shows the in-progress message during upload and waiting.
		// showProgressImmediately opens the progress display before the job runs.
		progressHandler.setFixedProgressText(XIVProperties.getInstance()
				.getMessageProperty("SERVER_UPGRADE_IN_PROGRESS"));
		progressHandler.showProgressImmediately();
		MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
	}

	public static void openLogFile(String theLog,
	    boolean replaceLineSeparator)
	{
		// Writes the text to a local file first. If the file cannot be written, or there is no
		// desktop support, only a log line records why nothing opened.
		File lastLog = FileUtil.writeLogToFile(theLog, replaceLineSeparator);
		if ((lastLog != null) && Desktop.isDesktopSupported())
		{
			try
			{
				// Opens the file with the desktop's default application for its type. A failure
				// there is only logged.
				Desktop.getDesktop().open(lastLog);
			}
			catch (IOException e)
			{
				log.error(e.getMessage(), e);
			}

		}
		else
		{
			log.info(((lastLog == null) ? "Last log is null" : "Desktop is not supported"));
		}
	}
}
