/*
 * Holds the GUI's general settings as one process-wide Properties instance, plus separate static
 * tables for column widths, table column layouts, new-notion hints and fixed constants. init picks
 * the writable properties directory (argument, then XIV_HOME, then the user properties path) and
 * sets certificate and log-file system properties. It then configures log4j in portal mode, loads
 * the install and user files, copies a few parsed values into XIVState, and writes the settings
 * back. getProperty checks the static table before the instance, so static keys shadow user
 * settings. Setters mark tables dirty; store() writes dirty tables plus the general file, and does
 * nothing in JWS mode.
 */
package com.obtaren;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Table.XIVColumns;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintConstants;
import com.obtaren.common.logging.XIVLogMessage;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.core.common.util.LoggingOutputStream;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.launcher.ModeGetter;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.Mishmash;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.xcli.CredentialsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Appender;
import org.apache.log4j.AsyncAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Extends Properties so the instance itself holds the user-editable general settings; the static
 * tables beside it are created by init, so most members expect init to have run first.
 */
public class XIVProperties extends Properties {

	/**
	 * Static methods log through m_Instance.log, so they rely on init having created the instance.
	 */
	protected final Logger log = Logger.getLogger(XIVProperties.class);
	private static final String	TRUE	= "true";
	/**
	 * Marker written by putPropsInMap when a getter returns null, kept apart from N_A, which marks
	 * a getter that could not be found or called.
	 */
	private static final String NULL = "@null@";
	private static final String N_A = "N/A";

	private static final long serialVersionUID = 12L;

	/**
	 * Startup notes are collected here before logging is configured, with each entry ended by a
	 * comma; printLoadingMessages splits on commas, so a path containing a comma is logged as two
	 * entries.
	 */
	private static String loadingLogMessages = "";

	/**
	 * Created once by init; isInitiated tests it and getInstance returns it.
	 */
	private static XIVProperties		m_Instance;

	/**
	 * The tables are filled by init; columnsProperties keys have the shape prefix + "P" + phase +
	 * "_" + frame + "_" + column id.
	 */
	private static Properties			columnsProperties;
	private static Properties			xColumnsProperties;
	private static Properties			staticProperties;
	private static Properties 			systemProperties;
	private static Properties 			newNotionHintProperties;
	private static Map<String, String> 	envProperties;

	/**
	 * Set by the matching setters and cleared by store only after a successful write, so a failed
	 * write leaves the flag set and the next store tries again.
	 */
	private static boolean					columnsPropertiesChanged  	   = false;
	private static boolean					xColumnsPropertiesChanged = false;
	private static boolean					newNotionHintPropertiesChanged = false;

	/**
	 * Set during init; its formatted form becomes the suffix of every log file name of this run.
	 */
	public static Date						guiStartingTime;

	private static final String 	relativePropertiesPath 			= "properties" + Constants.RESOURCE_DELIMITER;
	/**
	 * In JWS mode the bare relative "properties" path is used; otherwise it is anchored at
	 * USER_DIR.
	 */
	public static final String 		installPropertiesPath 			= JwsResourcesUtil.isJWSmode() ? relativePropertiesPath : Constants.USER_DIR + Constants.RESOURCE_DELIMITER + relativePropertiesPath;
	/**
	 * Last fallback for dynamicPropertiesPath, and the home of the credentials file whichever
	 * directory savePath picks.
	 */
	public static final String 		userPropertiesPath 				= JwsResourcesUtil.isJWSmode() ? relativePropertiesPath : Constants.USER_XIV_HOME + relativePropertiesPath;
	public static final String 		userLogsPath 					= Constants.USER_XIV_HOME + "logs" + Constants.OS_DELIMITER;
	public static final String 		msmsExportConsolidatedObjectsPath = Constants.USER_XIV_HOME + "exported_objects" + Constants.OS_DELIMITER;
	public static final String 		supportLogsPath 				= Constants.USER_XIV_HOME + "xray_logs" + Constants.OS_DELIMITER;
	public static final String 		deploySdsXmlPath 				= Constants.USER_XIV_HOME + "deploy_sds_xmls" + Constants.OS_DELIMITER;
	public static final String 		deploySdsCallHomePath 			= deploySdsXmlPath + "call_home_xmls" + Constants.OS_DELIMITER;
	public static final String 		userDefaultCredentialsPath 		= userPropertiesPath + "credentials.properties";

	/**
	 * envPropertiesPath is XIV_HOME with a trailing OS delimiter added; dynamicPropertiesPath is
	 * the directory savePath chooses and that every user file is read from and written to.
	 */
	private static String 	envPropertiesPath =  null;
	private static String 			dynamicPropertiesPath  = null;

	private static final String		licensesPath = Constants.USER_XIV_HOME + "licenses" + Constants.RESOURCE_DELIMITER;
	private static final String		serverLicensesPath = Constants.USER_XIV_HOME + "serverLicenses" + Constants.RESOURCE_DELIMITER;
	private static final String		serverLicensesOutputPath = Constants.USER_XIV_HOME + "serverLicenses" + Constants.RESOURCE_DELIMITER + "license" + Constants.RESOURCE_DELIMITER;

	private static final String		clientPredefinedTrustedCertsPath = installPropertiesPath + "TrustedCerts" + Constants.OS_DELIMITER;
	private static final String		clientTrustedCertsFile 			= userPropertiesPath + "xivclient.truststore";

	public static final String		serverUpgradeKitDir = installPropertiesPath + "serverUpgradeKit";
	public static final String		serverUpgradeKitLicenseFilesPrefix =  XIVProperties.serverUpgradeKitDir + Constants.OS_DELIMITER + "license_files_";
	public static final String		serverUpgradeKitLicenseFilesStandAlone =  XIVProperties.serverUpgradeKitLicenseFilesPrefix + "sa" + Constants.OS_DELIMITER;
	public static final String		serverUpgradeKitLicenseFilesVirtualApplience =  XIVProperties.serverUpgradeKitLicenseFilesPrefix + "va" + Constants.OS_DELIMITER;

	public static final String		serverVirtualApplianceUpgradeKitFilePath =  XIVProperties.serverUpgradeKitDir + Constants.OS_DELIMITER + "UpgradeKit.tar.gz";
	public static final String		serverStandaloneUpgradeKitFilePath =  XIVProperties.serverUpgradeKitDir + Constants.OS_DELIMITER + "UpgradeKit.bin";
	private static final String		xcliWelcomeMessageFilePath =  userPropertiesPath + "xcli_welcome";
	private static final String		welcomeMessageFilePath = userPropertiesPath + "welcome";

	/**
	 * Recorded at the end of init so wasGUIModeChanged can compare the current mode against the
	 * start-up mode.
	 */
	private static ModeGetter.Mode initialGUIMode;

	/**
	 * Chooses dynamicPropertiesPath in priority order: the properties-home argument if its
	 * directory exists or can be created, otherwise XIV_HOME, otherwise userPropertiesPath.
	 */
	private static void savePath(boolean isGui, String argumentPropertiesHomeDirectory) {
		loadingLogMessages = loadingLogMessages + ",,=================== Start a new GUI ===========================================================,";

		try {
			// If this throws, envProperties stays null and the lookup further down throws inside
			// the try, which is caught and recorded as XIV_HOME not defined; an argument path
			// already accepted above still stands.
			envProperties = System.getenv();
		} catch (Throwable t) {
			loadingLogMessages = loadingLogMessages + "Can't load environment variables. " + t.getMessage() + ",";
			t.printStackTrace();
		}

		boolean pathFromArgument = false;

		try {

			String argumentPropertiesHomeDir = XIVPortal.getGUIArguments() != null ? XIVPortal.getGUIArguments().getPropertiesHomeDir() : null;

			// Outside the GUI the parameter replaces the GUI argument outright, even when the
			// parameter is null.
			if (!isGui) {//is System Manager mode
				argumentPropertiesHomeDir = argumentPropertiesHomeDirectory;
			}

			// An argument whose directory can neither be found nor created is ignored, and the
			// fallbacks below take over.
			if (argumentPropertiesHomeDir != null && createDirectoriesIfNeeded(argumentPropertiesHomeDir)) {
				dynamicPropertiesPath = argumentPropertiesHomeDir;
				pathFromArgument = true;
			}


			envPropertiesPath = envProperties.get("XIV_HOME");
			if (envPropertiesPath == null) {
				loadingLogMessages = loadingLogMessages + "XIV_HOME not defined.,";
			}
			else {
				// Adding the delimiter lets file names be appended straight onto the path later,
				// as loadProperties and store do.
				if (!envPropertiesPath.endsWith(Constants.OS_DELIMITER)) {
					envPropertiesPath += Constants.OS_DELIMITER;
				}
				loadingLogMessages = loadingLogMessages + "XIV_HOME=" + envPropertiesPath + ",";
			}
		}
		catch (Exception e) {
			loadingLogMessages = loadingLogMessages + "XIV_HOME not defined.,";
		}

		// In the fallbacks the result of creating the directory is not checked, so the path is
		// used even if creation failed.
		if (!pathFromArgument) {
			if (envPropertiesPath != null) {
				createDirectoriesIfNeeded(envPropertiesPath);
				dynamicPropertiesPath = envPropertiesPath;
			}
			else {
				createDirectoriesIfNeeded(userPropertiesPath);
				dynamicPropertiesPath = userPropertiesPath;
			}
		}
	}

	/**
	 * Returns true when the directory already exists or mkdirs made it along with any missing
	 * parents; false means it is still absent.
	 */
	private static boolean createDirectoriesIfNeeded(String path) {
		loadingLogMessages = loadingLogMessages + "Going to create (if needed): " + path + ",";
		File propertiesPath = new File(path);
		return propertiesPath.exists() || propertiesPath.mkdirs();
	}

	public String getSystemsPath() {
		return dynamicPropertiesPath;
	}

	/**
	 * Built from USER_DIR on every call, independent of init and of the JWS path choice.
	 */
	public static String getDemoP10Path() {
		return Constants.USER_DIR + Constants.OS_DELIMITER + "properties" + Constants.OS_DELIMITER + "DemoModeP10" + Constants.OS_DELIMITER;
	}

	public String getLogsPath() {
		return userLogsPath;
	}

	/**
	 * Loads straight from the install directory, for files that only ship with the installation.
	 */
	private static void loadProperties(Properties props, String fileName) {
		loadProperties(props, installPropertiesPath, fileName);
	}

	/**
	 * When the file is missing under the given path, the same file name is read from the install
	 * directory instead, so a user copy overrides the shipped one when present; a load failure is
	 * only recorded in loadingLogMessages.
	 */
	private static void loadProperties(Properties props, String path, String fileName) {
		File propertiesPath = new File(path + fileName);
		if (!propertiesPath.exists()) {
			path = installPropertiesPath;
		}

		loadingLogMessages = loadingLogMessages + "Going to load file " + fileName + " from " + path + ",";
		try {
			JwsResourcesUtil.loadPropertiesByPath(props, path + fileName);
		}
		catch (IOException e) {
			loadingLogMessages = loadingLogMessages + "XIVProperties exception. Couldn't load " + fileName + " properties: " + e.getMessage() + ",";
		}
	}

	public static boolean isInitiated() {
		return m_Instance != null;
	}
	//----------------------------------------------------------------------------------------
	public static void init(boolean isGui, String argumentPropertiesHomeDir) {
		// Runs its body once; later calls, including the one inside getInstance, return at once.
		// savePath must run first because every user-file load below depends on
		// dynamicPropertiesPath.
		if (m_Instance == null) {
			savePath(isGui, argumentPropertiesHomeDir);
			// The certificate system properties are set before any other work in this method.
			setCertManagamentProperties();

			m_Instance = new XIVProperties();
			columnsProperties = new Properties();
			xColumnsProperties = new Properties();
			staticProperties = new Properties();
			systemProperties = new Properties();
			newNotionHintProperties = new Properties();
			//-- Start Loading Logs
			staticProperties.setProperty("xiv.sm.log4j", "log4j.xml");
			// These defaults are put in before xiv-constants.properties is loaded, so the file can
			// replace any of them.
			staticProperties.setProperty("updatesSite", "http://updates.example/storage/XIV/updates/");
			staticProperties.setProperty("support_logs_ftp_address", "support-ftp.example");
			staticProperties.setProperty("support_logs_ftp_working_dir", "toibm/hw");
			loadProperties(staticProperties, "xiv-constants.properties");
			// The logs directory has to exist before log4j opens the file names set below.
			createDirectoriesIfNeeded(Constants.UPDATE_DIR);
			createDirectoriesIfNeeded(userLogsPath);

			guiStartingTime = new Date();
			// One date string is shared by all four log file names, so every log of a run carries
			// the same suffix.
			String dateString = StorageUtil.getDefaultDateFormatAsString(guiStartingTime);

			// Set as system properties before DOMConfigurator reads the XML below, so the names
			// exist by the time the configuration is read.
			System.setProperty("commandsLogFileName", "guiCommands_" + dateString + ".log");
			System.setProperty("userActionsLogFileName", "guiUserActions_" + dateString + ".log");
			System.setProperty("logFileName", "xivGUI_" + dateString + ".log");
			System.setProperty("msmsLogFileName", "msms_" + dateString + ".log");

			// Log file paths and log4j configuration are set up here only in portal mode; other
			// modes skip this block.
			if(XIVPortal.isPortalMode())
			{
				try
				{
					StringBuilder sb = new StringBuilder();
					sb.append(userLogsPath);
					sb.append(System.getProperty("logFileName"));
					String fullName = sb.toString();
					// Full path is userLogsPath followed by the file name, e.g. the logs directory
					// plus "xivGUI_" + dateString + ".log".
					System.setProperty("logFile.fullName", fullName);

					String performanceFullName = userLogsPath + "performance_" + System.getProperty("logFileName");
					System.setProperty("performancelogFile.fullName", performanceFullName);

					StringBuilder msmsSb = new StringBuilder();
					msmsSb.append(userLogsPath);
					msmsSb.append(System.getProperty("msmsLogFileName")).toString();
					System.setProperty("msmsLogFile.fullName", msmsSb.toString());

					String msmsStatsFullName = userLogsPath + "msmsStats_" + dateString + ".log";
					System.setProperty("msmsStatsLogFile.fullName", msmsStatsFullName);

					// Reads the log4j XML named by xiv.sm.log4j from the install directory; the
					// value defaults to log4j.xml unless the constants file changes it.
					DOMConfigurator.configure(installPropertiesPath + staticProperties.getProperty("xiv.sm.log4j"));
					// Attaches the folder-size filter to every file appender of the root logger,
					// including those nested in async appenders.
					XIVProperties.addFileLoggingFilter(Logger.getRootLogger().getAllAppenders());
					m_Instance.log.info("msms version is: " + Mishmash.getMishmashVersion());
				}
				catch (Exception e) {
					// A log configuration failure is logged and start-up carries on.
					m_Instance.log.error(new XIVLogMessage("Main", "XIVProperties exception. Couldn't configure log: " + e.getMessage()));
				}
			}
			String jreVer = " Java Version: " + System.getProperty("java.version")+ " from " + System.getProperty("java.vendor");
			m_Instance.log.info(jreVer);
			m_Instance.log.info("Java install dir: " + System.getProperty("java.home"));

			// Messages and version data go into staticProperties, so "version" and "build" below
			// are answered from that table.
			loadProperties(staticProperties, "xiv-msg.properties");
			loadProperties(staticProperties, "xiv-version.properties");

			// getInstance only returns m_Instance here, because m_Instance is already set and init
			// does nothing a second time.
			String guiBuild = " build " + getInstance().getProperty("build");

			m_Instance.log.info("GUI version: " + getInstance().getProperty("version") + guiBuild + "\n");
			//-- End Loading Logs
			if (!JwsResourcesUtil.isJWSmode()) {
				// delete the old column width properties file
				FileUtil.deleteFile(dynamicPropertiesPath + Constants.OS_DELIMITER + "xiv-columns.properties");
				// Column width and column layout data are read here, before the width-reset checks
				// below; both files are read again after the general settings.
				loadProperties(columnsProperties, dynamicPropertiesPath, "xiv-columns-data.properties");
				loadProperties(xColumnsProperties, dynamicPropertiesPath, "xiv-xcolumns-data.properties");
				// Hint defaults are filled from code first and the saved hint file is read over
				// them.
				setNewNotionHintProperties();
			}
			// True when the width of the last column in the first snapshot row is missing; that
			// row has 37 entries, so the key checked is "snapshot_cw_P0_0_36". The result only
			// goes to the debug log.
			boolean resetVolumesWidths = columnsProperties.getProperty("snapshot_cw_P0_0_" + (snapshotSizes[0].length-1)) == null;
			m_Instance.log.debug(new XIVLogMessage("Main", "Should reset Volumes Columns Widths? " + resetVolumesWidths));

			// mapSizes has 5 entries, so this checks "map_cw_P0_0_4".
			boolean resetMapsWidths = columnsProperties.getProperty("map_cw_P0_0_" + (mapSizes.length-1)) == null;
			m_Instance.log.debug(new XIVLogMessage("Main", "Should reset Maps Columns Widths? " + resetMapsWidths));

			// The first host row has 25 entries, so this checks "host_cw_P0_0_24"; the users check
			// below likewise uses "user_cw_P0_0_10".
			boolean resetHostsWidths = columnsProperties.getProperty("host_cw_P0_0_" + (hostSizes[0].length-1)) == null;
			m_Instance.log.debug(new XIVLogMessage("Main", "Should reset Hosts Columns Widths? " + resetHostsWidths));

			boolean resetUsersWidths = columnsProperties.getProperty("user_cw_P0_0_" + (userSizes[0].length-1)) == null;
			m_Instance.log.debug(new XIVLogMessage("Main", "Should reset Users Columns Widths? " + resetUsersWidths));

			// Defaults go in first and xiv-general.properties is loaded over them, so any saved
			// user value replaces its default.
			m_Instance.setDefaults();
			if (!JwsResourcesUtil.isJWSmode()) {
				loadProperties(m_Instance, dynamicPropertiesPath, "xiv-general.properties");
			}

			if (!JwsResourcesUtil.isJWSmode()) {
				loadProperties(columnsProperties, dynamicPropertiesPath, "xiv-columns-data.properties");
				loadProperties(xColumnsProperties, dynamicPropertiesPath, "xiv-xcolumns-data.properties");
			}

			if (!JwsResourcesUtil.isJWSmode()) {
				// Systems are read from the XML file named by SystemsManager inside the chosen
				// user directory.
				XIVProperties.buildSystems(dynamicPropertiesPath, SystemsManager.getInstance().getSystemFile());
			}

			loadingLogMessages = loadingLogMessages + "load properties - done.,";

			// should run after m_Instance.setDefaults()
			try {
				// A utilization of 3 is folded into 1; other numbers pass through unchanged.
				XIVState.s_storageIndicator = Integer.parseInt(m_Instance.getProperty("utilization"));
				if (XIVState.s_storageIndicator == 3) {
					// utilization value 3 is mapped to 1
					XIVState.s_storageIndicator = 1;
				}

				String toolbarTextIndicator = m_Instance.getProperty("iconsWithTexts");
				// A value longer than one character counts as 0, so the default "true" gives 0,
				// while a single digit such as "1" is parsed as 1.
				XIVState.s_toolbarTextIndicator = toolbarTextIndicator.length() > 1 ? 0 : Integer.valueOf(toolbarTextIndicator);

				String dockIndicator = m_Instance.getProperty("dockMagnification");
				// The default "3" is one character, so it parses to 3.
				XIVState.s_dockSizeIndicator = dockIndicator.length() > 1 ? 0 : Integer.valueOf(dockIndicator);

				// Anything other than "true", ignoring case, gives false.
				XIVState.s_poolUsedIndicator = Boolean.valueOf(m_Instance.getProperty("showUsedPercentage"));

				// A missing value defaults to 100 and is then clamped by getValidLogFolderSize.
				XIVState.setS_logFolderSize(getValidLogFolderSize(m_Instance.getProperty("logFolderSize", String.valueOf(100))));
			}
			catch (Exception e) {
				m_Instance.log.error(new XIVLogMessage("Main", "XIVProperties exception. Couldn't set indicators: " + e.getMessage()));
			}
			// Writes the general file with defaults merged in; column and hint tables are written
			// only if a setter already marked them dirty.
			m_Instance.store();
			// Taken after the settings are loaded, so later mode changes can be detected.
			initialGUIMode = getCurrentGUIMode();

			// Anything written to standard error from now on reaches the root logger at WARN,
			// flushing on each println.
			System.setErr(new PrintStream(new LoggingOutputStream(Logger.getRootLogger(), Level.WARN),true));

		}
	}

	//================================================================================================
	public static boolean wasGUIModeChanged(){
		// Depends on init having recorded initialGUIMode.
		ModeGetter.Mode currentMode = getCurrentGUIMode();
		return !initialGUIMode.equals(currentMode);
	}

	public static ModeGetter.Mode getCurrentGUIMode() {
		// Only two modes are told apart: direct when XIVState says so, server otherwise.
		return XIVState.isDirectMode() ?  ModeGetter.Mode.direct : ModeGetter.Mode.server;
	}
	//----------------------------------------------------------------------------------------
	public static synchronized XIVProperties getInstance() {
		// Lazily initializes with GUI defaults and no properties-home override.
		init(true, null);
		return m_Instance;
	}
	//================================================================================================
	public static void setCertManagamentProperties(){
		// Points the global truststore at the running JRE's lib/security/cacerts file.
		String cacertsPath = System.getProperty("java.home") + Constants.OS_DELIMITER +"lib" + Constants.OS_DELIMITER +
				"security" + Constants.OS_DELIMITER + "cacerts";
		System.setProperty("msms_ssl.is_trust_all", "false");
		System.setProperty("msms_ssl.global_truststore_path", cacertsPath);
		System.setProperty("msms_ssl.global_truststore_password", "changeit");
		System.setProperty("msms_ssl.private_truststore_path", clientTrustedCertsFile);
		System.setProperty("msms_ssl.private_truststor_password", "<truststore-password>");
		System.setProperty("msms_ssl.predefined_certificates_folder", clientPredefinedTrustedCertsPath);
	}
	//----------------------------------------------------------------------------------------
	private static void setNewNotionHintProperties() {
		// Every hint key starts from its code-defined value; the saved file then overrides those
		// it contains.
		Set<String> keySet = XIVNewNotionHintConstants.notionsDependencies.keySet();
		for (String key : keySet) {
			newNotionHintProperties.put(key, XIVNewNotionHintConstants.notionsDependencies.get(key));
		}

		loadProperties(newNotionHintProperties, dynamicPropertiesPath, "xiv-new-notion-hint.properties");
	}
	//----------------------------------------------------------------------------------------
	// enter an enumeration of Appenders and set a filter to each FileAppender
	private static void addFileLoggingFilter(@SuppressWarnings("rawtypes")
	Enumeration allAppenders) {
		// while the logger has an Appender
		while (allAppenders.hasMoreElements()) {
			// get the appender
			Appender appender = ((Appender) (allAppenders.nextElement()));

			// check if the appender is FileAppender
			if (appender instanceof FileAppender) {
				// set a filter to the FileAppender
				appender.addFilter(new AppenderNoLoggingFilter());
			}
			else if (appender instanceof AsyncAppender) {
				// Async appenders wrap other appenders, so recursion reaches the file appenders
				// behind them.
				XIVProperties.addFileLoggingFilter(((AsyncAppender) appender).getAllAppenders());
			}
		}
	}

	//----------------------------------------------------------------------------------------

	// filter used for not logging.
	private static final class AppenderNoLoggingFilter extends Filter {
		@Override
		public int decide(LoggingEvent event) {
			// the event level to refuse logging
			return XIVState.getS_logFolderSize() == 0 ? Filter.DENY : Filter.ACCEPT;
		}
	}
	
	// auxiliary method - returns log folder size validated for min value 
	public static int getValidLogFolderSize(String logFolderSize) {
		// 0 passes through, which turns file logging off through the filter; values from 1 to 99,
		// and negatives such as -5, are raised to 100. Non-numeric or null text gives 100.
		try{
			int size = Integer.valueOf(logFolderSize);
			if (size == 0) {
				return 0;
			}
			return size < 100 ? 100 : size;		
		}
		catch(NumberFormatException nfe){		
			return 100; // default log folder size when value in properties is invalid
		}
	}
	
	//----------------------------------------------------------------------------------------
	private static void loadPropertiesFromResources(Properties staticProperties, String file, Properties defaults) {
		// Defaults are copied in first and the classpath file under /resources/ is loaded over
		// them; a missing resource or read error is logged through m_Instance.
		staticProperties.putAll(defaults);
		try (InputStream is = XIVProperties.class.getResourceAsStream("/resources/" + file)) {
			staticProperties.load(is);
		}
		catch (Exception e) {
			m_Instance.log.error(new XIVLogMessage("Main", e.getMessage()), e);
		}
	}

	//----------------------------------------------------------------------------------------
	public void clearSystemProperties() {
		// Safe before init because the table may still be null.
		if (systemProperties != null) {
			systemProperties.clear();
		}
	}
	public void buildSystemsFromFile(String fullPath) {
		buildSystemsFromFile(fullPath,"");
	}

	/**
	 * Clears the system table and the XIVSystems registry before rebuilding, so systems from an
	 * earlier file do not linger; the one-argument form passes the whole path with an empty name.
	 */
	public void buildSystemsFromFile(String path, String fileName) {

		log.debug(new XIVLogMessage("Main", "Going to build systems from file: " + path + fileName));
		clearSystemProperties();
		XIVSystems.getInstance().clear();
		XIVProperties.buildSystems(path, fileName);
	}
	//----------------------------------------------------------------------------------------
	public static synchronized void buildSystems(String path, String fileName) {
		try {
			// Any exception is logged with the file name plus ".xml" and otherwise swallowed.
			if (!XIVSystems.getInstance().buildSystemsFromXML(path + fileName)) {
			}
		}
		catch (Exception e) {
			m_Instance.log.error(new XIVLogMessage("Main", "Error while loading systems configurations. Please check the integrity of file " + fileName + ".xml."));
		}
	}
	//----------------------------------------------------------------------------------------
	private void setDefaults() {
		// Writes straight into m_Instance; init loads the saved general file afterwards, so each
		// key here is only a fallback.
		loadingLogMessages = loadingLogMessages + "Set defaults properties,";
		m_Instance.setProperty("machine", "undefined");
		m_Instance.setProperty("utilization", "1");
		m_Instance.setProperty("iconsWithTexts", "true");
		m_Instance.setProperty("dockMagnification", "3");
		m_Instance.setProperty("showUsedPercentage","true");
		m_Instance.setProperty("showTips", "true");
		m_Instance.setProperty("gui_mode", "high");
		m_Instance.setProperty("with_multi_racks", TRUE);
		m_Instance.setProperty("open_containing_folder", TRUE);
		m_Instance.setProperty("support_logs_local_path", userLogsPath);
		m_Instance.setProperty("xray_logs_local_path", supportLogsPath);
		m_Instance.setProperty("deploy_sds_xmls_path", deploySdsXmlPath);
		m_Instance.setProperty("deploy_sds_call_home_path", deploySdsCallHomePath);
		m_Instance.setProperty("show_externally_managed", TRUE);
		m_Instance.setProperty("last_user_top", Constants.USER_NAME);
		m_Instance.setProperty("with_empty_racks", Boolean.FALSE.toString());
		// Event fetch limits default to 10000 each.
		m_Instance.setProperty("events_max_to_fetch", String.valueOf(10000));
		m_Instance.setProperty("all_events_max_to_fetch", String.valueOf(10000));
		m_Instance.setProperty("vol_serial_base", Constants.base.DECIMAL.toString());
		m_Instance.setProperty("is_celsius", "none");
		m_Instance.setProperty(TimeUtils.GENERAL_TIME_ZONE, Constants.timezoneOptions.system.toString());
		m_Instance.setProperty(TimeUtils.GENERAL_TIME_FORMAT, (DateHandler.is24HoursByDefault()) ? Constants.timeFormatOptions.h24.toString() : Constants.timeFormatOptions.h12.toString());
		m_Instance.setProperty("dynamic_menus", "Off");
		m_Instance.setProperty("xcli_welcome_msg_file_path", xcliWelcomeMessageFilePath);
		m_Instance.setProperty("welcome_msg_file_path", welcomeMessageFilePath);
		m_Instance.setProperty("mapping_mode", "FULL");
		m_Instance.setProperty("show_technician_warning", TRUE);
		m_Instance.setProperty("server_primary_address","");
		m_Instance.setProperty("server_primary_port",MishmashManager.DEFAULT_SERVER_PORT);
		m_Instance.setProperty("server_secondary_address","");
		m_Instance.setProperty("server_secondary_port",MishmashManager.DEFAULT_SERVER_PORT);
		m_Instance.setProperty("server_selected_mode","4");
		m_Instance.setProperty("rtc_column_enabled","no");
		m_Instance.setProperty("session_timeout",Constants.SESSION_TIMEOUT_DEFAULT_VALUE);


	}

	public void updatePreviousWindowSize(boolean isMaximized, int prevWidth, int prevHeight) {
		// Only changes memory; the values reach disk on the next store.
		m_Instance.setProperty("winIsMax", isMaximized ? TRUE : "false");
		m_Instance.setProperty("winPrevWidth", Integer.toString(prevWidth));
		m_Instance.setProperty("winPrevHeight", Integer.toString(prevHeight));
	}


	public void updateWindowSize(int width, int height) {
		m_Instance.setProperty("winWidth", Integer.toString(width));
		m_Instance.setProperty("winHeight", Integer.toString(height));
	}

	//----------------------------------------------------------------------------------------
	public int[] getXDRPTableColumnsWidths() {
		// Row 4 of snapshotSizes is the XDRP table's default width set.
		return snapshotSizes[4];
	}

	/**
	 * Default snapshot table widths, one 37-entry row per table variant, indexed by column
	 * position.
	 */
	public static int[][]		snapshotSizes			= {
		{ 37, 0, 0, 0, 274, 72, 0, 0, 0, 0, 0, 0, 0, 0, 150, 90, 24, 24, 24, 0, 135, 0, 0, 70, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 37, 0, 0, 0, 404, 72, 0, 0, 0, 0, 0, 0, 0, 90, 0, 90, 24, 24, 24, 0, 135, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 100, 0, 0, 0, 0, 0, 800, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 37, 0, 55, 0, 379, 72, 0, 0, 0, 0, 0, 0, 0, 0, 150, 0, 24, 24, 24, 0, 135, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 224, 70, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 56, 26, 0, 0, 0, 260, 132, 132, 0, 0 },
		{ 0, 0, 0, 0, 199, 70, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 56, 26, 24, 0, 0, 260, 120, 120, 0, 0 },
		{ 37, 0, 0, 0, 272, 72, 72, 0, 0, 0, 0, 0, 0, 0, 150, 90, 24, 24, 24, 0, 135, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 37, 0, 0, 0, 404, 72, 0, 0, 0, 0, 0, 0, 0, 90, 0, 90, 24, 24, 24, 0, 135, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 100, 0, 0, 0, 0, 0, 720, 0, 80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 37, 0, 55, 0, 307, 72, 72, 0, 0, 0, 0, 0, 0, 0, 150, 0, 24, 24, 24, 0, 135, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 184, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 56, 26, 0, 80, 0, 240, 162, 152, 0, 0 },
		{ 0, 0, 0, 0, 199, 70, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 56, 26, 24, 0, 0, 260, 120, 120, 0, 0 },
	};

	/**
	 * The map table's five default widths; the length of this array sets the key used by the reset
	 * check in init.
	 */
	public static int[] 			mapSizes				= { 460, 100, 170, 170, 0 };
	public static int[][]			eventSizes				= { { 26, 26, 140, 166, 0, 542, 0, 0, 0, 0 }, { 26, 26, 140, 166, 100, 442, 0, 0, 0, 0 } };
	public static int[] 			ipInterfaceSizes		= { 310, 0, 120, 120, 120, 60, 100, 70, 0 };
	public static int[] 			csSnapshotsSizes		= { 110, 200 };
	/**
	 * Default host table widths, 25 entries per row.
	 */
	public static int[][]			hostSizes				= {
		{ 0, 0, 508, 55, 237, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 0 },
		{ 0, 0, 685, 115, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100 },
		{ 0, 0, 375, 0, 0, 0, 175, 175, 175, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 174, 0, 0, 0, 121, 121, 121, 121, 121, 121, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 630, 0, 0, 0, 30, 30, 30, 30, 30, 30, 30, 30, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 540, 0, 0, 0, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 0, 0, 0, 0, 0, 0, 0 },

		{ 37, 0, 548, 115, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 100, 0, 0 },
		{ 37, 0, 548, 115, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 0, 100 },
		{ 37, 0, 137, 0, 0, 0, 121, 121, 121, 121, 121, 121, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 37, 0, 137, 0, 0, 0, 121, 121, 121, 121, 121, 121, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 37, 0, 593, 0, 0, 0, 30, 30, 30, 30, 30, 30, 30, 30, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 37, 0, 503, 0, 0, 0, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 0, 0, 0, 0, 0, 0, 0 },
	};

	/**
	 * Default user table widths, 11 entries per row; the first row's length sets the reset-check
	 * key.
	 */
	public static int[][]			userSizes				= { 
		{ 0,  0, 300, 150, 0, 150, 100, 200, 0, 0, 0 }, 
		{ 37, 0, 413, 0,   150,0, 100, 200,0, 0, 0 },
		{ 37, 0, 630,  0,  150, 0, 0, 0, 0,83,  0 },
	};
	public static int[][]			sysConfSizes			= { { 0, 0, 300, 150, 150 } };

	public static int[] 			mappingVolumesSizes		= { 37, 0, 265, 70, 0, 0, 0 };
	public static int[] 			mappingLunsSizes		= { 55, 237, 80, 0, 0 };
	/**
	 * Performance classes table: control, data, name, aggregated IOPS and bandwidth limits, IOPS
	 * and bandwidth limits, index and the never shown class column, 900 pixels in all like the
	 * other tree tables.
	 */
	public static int[] 			perfClassSizes			= { 37, 0, 283, 120, 120, 120, 120, 100, 0 };

	public void setTableColumnsWidthsProperties(String pre, int[] sizes, int[] ids) {
		// Uses phase 0 and frame 0.
		setTableColumnsWidthsProperties(pre, 0, 0, sizes, ids);
	}
	//-----------------------------------------------------------
	public void setTableColumnsWidthsProperties(String pre, int columnsFrame, int phase, int[] sizes, int[] ids) {
		// ids must have at least as many entries as sizes. Example: prefix "host_cw_", phase 1,
		// frame 2, id 7, width 120 stores "host_cw_P1_2_7"="120".
		for (int i = 0; i < sizes.length; i++) {
			columnsProperties.setProperty(pre + "P" + phase + "_" + columnsFrame + "_" + ids[i], "" + sizes[i]);
		}
		columnsPropertiesChanged = true;
	}

	public void setXTableColumnssProperties(String tableID, List<Map<String, String>> columns, String... propsToTake) {
		// The two systems selection tables never keep a sort order; it is reset before saving.
		if (shouldIgnoreSortOrderXTable(tableID)) {
			setSortOrderUnsorted(columns);
		}
		// The whole column list is saved as one flat text value under the table id and written on
		// the next store.
		xColumnsProperties.setProperty(tableID, createJsonString(columns, propsToTake));
		xColumnsPropertiesChanged = true;
	}

	private boolean shouldIgnoreSortOrderXTable(String tableID) {
		return tableID != null &&
				(tableID.equals("SystemsSelectionXFrameGP") ||
						tableID.equals("SystemsSelectionXFrame"));
	}

	/**
	 * Changes the caller's maps in place; only entries holding a sortOrder other than UNSORTED are
	 * rewritten.
	 */
	private void setSortOrderUnsorted(List<Map<String, String>> columns) {
		String key = "sortOrder";
		String newValue = "UNSORTED";
		for (int i = 0; i < columns.size(); i++) {
			Map<String, String> item = columns.get(i);
			String value = item.get(key);
			if (value == null || value.equals(newValue)) {
				// good
			} else {
				//overwrite
				item.put(key, newValue);
			}
		}
	}

	/**
	 * Returns null when nothing was saved for the table, otherwise the parsed list.
	 */
	public List<Map<String, String>> getXTableColumnsProperties(String tableID) {
		String property = xColumnsProperties.getProperty(tableID);
		if (property != null) {
			return parseFlatJson(property);
		}
		return null;
	}

	public void setNewNotionOff(String id) {
		// Turns the hint off and marks the hint file for the next store.
		newNotionHintProperties.setProperty(id, Boolean.toString(false));
		newNotionHintPropertiesChanged = true;
	}

	/**
	 * With no properties given, the first map's keys are used for every map, in that map's
	 * iteration order. Objects are joined by commas with no outer brackets: two maps {a=1}, {a=2}
	 * with "a" give "{a:1},{a:2}", and an empty list gives "".
	 */
	public String createJsonString(List<Map<String, String>> maps, String... targetProps) {
		int instanceCount = maps.size();
		StringBuilder sb = new StringBuilder();

		if (instanceCount > 0 && (targetProps == null || targetProps.length == 0)) {
			targetProps = maps.get(0).keySet().toArray(new String[0]);
		}

		for (int i = 0; i < instanceCount; i++) {
			sb.append(createJsonString(maps.get(i), targetProps));
			if (i < instanceCount - 1) {
				sb.append(",");
			}
		}

		return sb.toString();
	}

	/**
	 * Keys and values are written without quotes or escaping, and a missing key writes "null";
	 * values containing commas, colons or braces do not read back intact through parseFlatJson.
	 */
	public String createJsonString(Map<String, String> map, String... targetProps) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < targetProps.length; i++) {
			String key = targetProps[i];
			sb.append(key);
			sb.append(":");
			sb.append(map.get(key));
			if (i < targetProps.length - 1) {
				sb.append(",");
			}
		}

		sb.append("}");

		return sb.toString();
	}

	/**
	 * Calls the public no-argument getter named "get" plus the capitalized property, so "name"
	 * calls getName(). A null result stores NULL, and any lookup or call failure stores N_A.
	 */
	public static void putPropsInMap(Object instance, Map<String, String> map, String... targetProps) {
		Object[] emptyArr = new Object[0];
		for (int i = 0; i < targetProps.length; i++) {
			String prop = targetProps[i];
			try {
				Method method = instance.getClass().getMethod("get" + capitalizeFirstLetter(prop), (Class[]) null);
				method.setAccessible(true);
				Object result = method.invoke(instance, emptyArr);
				String resultString = result == null ? NULL : result.toString();
				map.put(prop, resultString);
			}
			catch (Exception e) {
				map.put(prop, N_A);
			}
		}
	}

	public static String capitalizeFirstLetter(String property) {
		// Text that Util.isEmpty reports as empty is returned unchanged.
		if (!Util.isEmpty(property)) {
			return property.substring(0, 1).toUpperCase() + property.substring(1);
		}
		else {
			return property;
		}
	}

	/**
	 * Each brace pair with no '}' inside becomes one map, so nested braces are not supported; a
	 * null input makes matcher throw, and the catch returns an empty list.
	 */
	public static List<Map<String, String>> parseFlatJson(String flatJson) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Pattern pattern = Pattern.compile("\\{([^\\}]*)\\}");

		Matcher matcher = null;
		try {
			matcher = pattern.matcher(flatJson);
		} catch (Exception e) {
			return list; // return an empty list
		}

		while (matcher.find()) {
			String group = matcher.group(1);
			list.add(createMap(group));
		}

		return list;
	}

	// creating a Map<key,value> string is "key1:value1,key2:value2" or "key1,key2:value2"
	private static Map<String,String> createMap(String group) {

		Map<String, String> map = new HashMap<String, String>();
		// Splits pairs on commas and key from value on colons: "a:1,b" gives a=1 and b="".
		// "t:12:30" keeps only "12", and a repeated key keeps its last value.
		String[] keyAndVals = group.split(",");

		for (String keyAndVal : keyAndVals) {
			String[] keyVal = keyAndVal.split(":");

			map.put(keyVal[0], keyVal.length > 1 ? keyVal[1] : "");
		}

		return map;
	}
	//-----------------------------------------------------------
	public void setTableColumnsWidthsProperties(String pre, int columnsFrame, int phase, XIVColumns columns) {
		for (int i = 0; i < columns.getCount(); i++) {
			// Reads each column's id and its width for the given phase, using the same key shape
			// as the array form.
			columnsProperties.setProperty(pre + "P" + phase + "_" + columnsFrame + "_" + columns.get(i).getId(), "" + columns.getWidth(phase,i));
		}
		columnsPropertiesChanged = true;
	}
	//----------------------------------------------------------------------------------------
	public void setTableColumnsSortProperties(String pre, int noColumns, int sortingState[][]) {
		// Each sort entry stores its two numbers as "x,y" under prefix + index in the general
		// settings. Keys from sortingState.length up to noColumns - 1 are removed, so stale sort
		// levels disappear; no dirty flag is needed because store always writes the general file.
		for (int i = 0; i < sortingState.length; i++) {
			m_Instance.setProperty(pre + i, sortingState[i][0] + "," + sortingState[i][1]);
		}
		for (int i = sortingState.length; i < noColumns; i++) {
			m_Instance.remove(pre + i);
		}
	}
	//----------------------------------------------------------------------------------------
	@Override
	public String getProperty(String key) {
		// A key present in staticProperties always wins, so setProperty on the instance for such a
		// key is never visible here.
		String staticProperty = staticProperties.getProperty(key);
		if (staticProperty != null) {
			return staticProperty;
		}
		else {
			return super.getProperty(key);
		}
	}
	//----------------------------------------------------------------------------------------
	@Override
	public String getProperty(String key, String defaultValue) {
		// The default is returned only when neither table holds the key.
		String property = getProperty(key);
		if (property != null) {
			return property;
		}
		else {
			return defaultValue;
		}
	}
	public  String getEnvironmentVariable(String name){
		// Reads the environment snapshot taken in savePath, not the live environment.
		return envProperties.get(name);
	}
	//----------------------------------------------------------------------------------------
	public void store(String name) {
		if (m_Instance != null) {
			// Records the machine name and writes it to disk at once, but only after init.
			m_Instance.setProperty("machine", name);
			store();
		}
	}
	//----------------------------------------------------------------------------------------
	public void store(String key, boolean statusIndicator) {
		// Both typed overloads write the value as text and store immediately.
		m_Instance.setProperty(key, "" + statusIndicator);
		store();
	}
	//----------------------------------------------------------------------------------------
	public void store(String key, int statusIndicator) {
		m_Instance.setProperty(key, "" + statusIndicator);
		store();
	}
	//----------------------------------------------------------------------------------------
	public synchronized void store() {
		// In JWS mode nothing is ever written to disk.
		if (JwsResourcesUtil.isJWSmode()) {
			return;
		}

		log.debug(new XIVLogMessage("Main", "Going to store properties at "+ dynamicPropertiesPath));
		// Tables are written only when marked changed, which keeps unchanged files untouched.
		if ((columnsProperties != null) && columnsPropertiesChanged) {
			try {
				storeToFile(columnsProperties, dynamicPropertiesPath + "xiv-columns-data.properties", "xiv-columns-data.properties");
				columnsPropertiesChanged = false;
				log.info(new XIVLogMessage("Main", "save columns properties - done."));
			}
			catch (IOException e) {
				log.error(new XIVLogMessage("Main", "Columns Properties exception. Couldn't save properties: " + e.getMessage()));
			}
		}

		if ((xColumnsProperties != null) && xColumnsPropertiesChanged) {
			try {
				storeToFile(xColumnsProperties, dynamicPropertiesPath + "xiv-xcolumns-data.properties", "xiv-xcolumns-data.properties");
				xColumnsPropertiesChanged = false;
				log.debug(new XIVLogMessage("Main", "save xcolumns properties - done."));
			}
			catch (IOException e) {
				log.error(new XIVLogMessage("Main", "xColumns Properties exception. Couldn't save properties: " + e.getMessage()));
			}
		}

		if ((newNotionHintProperties != null) && newNotionHintPropertiesChanged) {
			try {
				storeToFile(newNotionHintProperties, dynamicPropertiesPath + "xiv-new-notion-hint.properties", "xiv-new-notion-hint.properties");
				newNotionHintPropertiesChanged = false;
			}
			catch (IOException e) {
				log.error(e.getMessage(), e);
			}
		}

		// The general file is rewritten on every store once the instance exists.
		if (m_Instance != null) {
			try {
				storeToFile(m_Instance, dynamicPropertiesPath + "xiv-general.properties", "xiv-general.properties");
				log.debug(new XIVLogMessage("Main", "save properties - done."));
			}
			catch (IOException e) {
				log.error(new XIVLogMessage("Main", "XIVProperties exception. Couldn't save properties: " + e.getMessage()));
			}
		}

	}
	//----------------------------------------------------------------------------------------
	private static void storeToFile(Properties props, String path, String comment) throws IOException {
		// Replaces the file's whole content; the stream is closed even when writing fails.
		FileOutputStream out = new FileOutputStream(path);
		try {
			props.store(out, comment);
		} finally {
			out.close();
		}
	}

	private static void loadFromFile(Properties props, File f) throws IOException {
		// FileReader uses the platform default character set; the reader is closed even if loading
		// fails.
		FileReader reader = new FileReader(f);
		try {
			props.load(reader);
		} finally {
			reader.close();
		}
	}
	//----------------------------------------------------------------------------------------
	public void storeToCache() {
	}

	//----------------------------------------------------------------------------------------
	public String getColumnProperty(String pre, int phase, int frame, int columnID) {
		// Falls back through lower phases: for phase 2 it tries P2, then P1, then P0 for the same
		// frame and column, and returns null if none is saved.
		for (int i = phase; i >= 0; i--) {
			String oneColumn = columnsProperties.getProperty(pre + "P" + i + "_" + frame + "_" + columnID);
			if (oneColumn != null) {
				return oneColumn;
			}
		}

		return null;
	}

	public String getMessageProperty(String key, Object... params) {
		// Messages and tooltips come from BundleManager bundles, not from the properties files
		// loaded here.
		return BundleManager.getInstance().getMessage(Resource.messages, key, params);
	}

	public String getTooltipProperty(String key, Object... params) {
		return BundleManager.getInstance().getMessage(Resource.tooltips, key, params);
	}

	public String getNewNotionHintProperty(String id) {
		return newNotionHintProperties.getProperty(id);
	}

	public void printLoadingMessages() {
		// Version and build are added as one more entry before every entry is logged at debug
		// level.
		String guiVersion = getInstance().getProperty("version");
		String guiBuild = getInstance().getProperty("build");
		loadingLogMessages = loadingLogMessages + "GUI version " + guiVersion + " build " + guiBuild + ",";
		String[] messages = loadingLogMessages.split(",");

		for (int i=0 ; i < messages.length ; i++) {
			log.debug(new XIVLogMessage("Main", messages[i]));
		}
	}

	public static  String getLicensesPath() {
		return licensesPath;
	}
	
	public static  String getServerLicensesPath(boolean outputPath) {
		
		// The output path is the "license" subdirectory inside the server licenses directory.
		if(outputPath){
			return serverLicensesOutputPath;
		}
		return serverLicensesPath;
	}

	public String getTitle(String preSelectedID) {
		try {
			// Any failure in the lookup yields null rather than an exception.
			return BundleManager.getInstance().getMessage(Resource.titles, preSelectedID);
		}catch (Exception e) {
			return null;
		}
	}
	/*
	* This method should be called to retrieve the saved default user/password
	* defined for the current GUI installation configuration.
	*/
	public CredentialsUtils.Credentials getCredentials() {
		// Returns null when the file is missing or cannot be read; keys absent from the file give
		// null fields.
		File f = new File(userDefaultCredentialsPath);
		if(f.exists()) {
			Properties props = new Properties();
			try {
				loadFromFile(props, f);
				String user = props.getProperty(CredentialsUtils.Credentials.USERNAME);
				String password = props.getProperty(CredentialsUtils.Credentials.PASSWORD);
				String managerAccessCode = props.getProperty(CredentialsUtils.Credentials.MANAGER_ACCESS_CODE);

				return new CredentialsUtils.Credentials(user,password, managerAccessCode);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		return null;
	}
	/*
	* This method should be called in order to override the default credentials
	* values, keeping a previously saved manager access code.
	*/
	public void setCredentials(String user, String pwd) throws IOException{
		// Rebuilds the file from scratch with only the user, password and any previously stored
		// manager access code, so other keys in the file are dropped.
		Properties props = new Properties();
		File f = new File(userDefaultCredentialsPath);

		if(!f.exists()) {
			f.createNewFile();
		} else {
			CredentialsUtils.Credentials credentials = getCredentials();
			if (credentials != null && credentials.getManagerAccessCode() != null) {
				props.setProperty(CredentialsUtils.Credentials.MANAGER_ACCESS_CODE, credentials.getManagerAccessCode());
			}
		}
		props.setProperty(CredentialsUtils.Credentials.USERNAME, user);
		props.setProperty(CredentialsUtils.Credentials.PASSWORD, pwd);
		storeToFile(props, userDefaultCredentialsPath, "");
	}

	public void setManagerAccessCode(String encodedAccessCode) throws IOException  {

		File f = new File(userDefaultCredentialsPath);
		Properties props = new Properties();

		// With no file and a null code nothing is written; otherwise user and password are kept,
		// and a null code on an existing file leaves the code out, removing a stored one.
		if(!f.exists()) {
			if (encodedAccessCode == null) {
				return;
			}
			f.createNewFile();
		} else {
			CredentialsUtils.Credentials credentials = getCredentials();
			if (credentials != null && credentials.getUserName() != null) {
				props.setProperty(CredentialsUtils.Credentials.USERNAME, credentials.getUserName());
			}
			if (credentials != null && credentials.getPassword() != null) {
				props.setProperty(CredentialsUtils.Credentials.PASSWORD, credentials.getPassword());
			}
		}

        if (encodedAccessCode != null) {
			props.setProperty(CredentialsUtils.Credentials.MANAGER_ACCESS_CODE, encodedAccessCode);
		}

		storeToFile(props, userDefaultCredentialsPath, "");

	}

	/*
	* Returns the systems summary refresh interval, or the given default
	* if the property is not a valid number
	*/
	public int getSystemSummaryInterval (int defaultInterval){
		// A missing or non-numeric value, including null, logs an error and returns the given
		// default.
		String sysSummaryIntervalProp = getProperty("systemsSummaryInterval");
		try{
			defaultInterval = Integer.parseInt(sysSummaryIntervalProp);
		}catch(NumberFormatException e){
			log.error("could not set systems summary interval", e);
		}
		return defaultInterval;
	}

	/*
	 * The main purpose of this method is to return the current user guide full URL.
	 */
	public String getUserGuideURL() {
		String version = getProperty("version").replace(".", "_");
		String majorVersion = getMajorVersion(version);
		return getProperty("userGuideFullUrl").replace("{version}", majorVersion);
	}

	/* The main purpose of this method is to return the version ID cut to at most three parts.
	 *
	 * Examples :
	 *
	 * 1_7 --> 1_7
	 * 1_9_1_2 --> 1_9_1
	 *
	 * @param version - Raw version from gui (i.e. 1_7)
	 * @return String - Purposed version (i.e. 1_7)
	 *
	 */
	private String getMajorVersion(String version) {

		// Two or fewer parts return unchanged; otherwise only the first three parts are rejoined
		// with underscores, as "1_9_1_2" gives "1_9_1".
		String[] versionParts = version.split("_");
		if(versionParts.length <= 2)
			return version;

		StringBuilder versionHolder = new StringBuilder(versionParts[0]).append("_").append(versionParts[1]);

		if(versionParts.length >= 3)
			versionHolder.append("_").append(versionParts[2]);

		return versionHolder.toString();
	}

	/**
	 * @return true if GUI running with debug flag in the command line(-debug=true)
	 */
	static public boolean isRunningWithDebugFlag() {
		// The flag holds only when the system property equals "true" ignoring case; absent or
		// other values give false, as do the similar flags below.
		return TRUE.equalsIgnoreCase(System.getProperty("debug"));
	}

	static public boolean isAutomationMode(){
		return TRUE.equalsIgnoreCase(System.getProperty("automation"));
	}

	static public boolean isRunningWithIgnoreServerAPIVersionFlag() {
		return TRUE.equalsIgnoreCase(System.getProperty("ignore_server_api_version"));
	}

	static public boolean ignoreDeploySdsXmlVersion() {
		return TRUE.equalsIgnoreCase(System.getProperty("ignore_deploy_xml_version"));
	}

	/**
		 * @return true if GUI running with force option to deploy sds in the command line(-force_deploy_sds=true)
		 */
		static public boolean isForceDeploySdsFlag() {
			// Reads the force_deploy_sds system property the same way.
			return TRUE.equalsIgnoreCase(System.getProperty("force_deploy_sds"));
		}

	
}
