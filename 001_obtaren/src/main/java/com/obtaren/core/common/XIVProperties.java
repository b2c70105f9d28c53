/*
 * Holds the application's settings as a lazily built singleton over three property tables. The
 * static table holds constants, messages and titles read from install files and a classpath
 * resource. The instance itself holds per-user general settings, and a third table holds saved
 * table column widths. getInstance first picks a writable settings directory from XIV_HOME or the
 * per-user home, then sets built-in defaults before reading files so file values override them.
 * getProperty checks the static table before the instance, and getMessageProperty fills numbered
 * placeholders. Load-time notes collect in a comma-separated string, and a replaceable hook is
 * notified when loading ends.
 */
package com.obtaren.core.common;

import com.obtaren.core.common.logging.XIVLogMessage;
import com.obtaren.core.common.util.EnvGlobals;
import com.obtaren.core.common.util.FileUtil;
import com.obtaren.core.common.util.LoggingOutputStream;
import com.obtaren.core.common.util.Util;
import com.obtaren.core.state.XIVSystems;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class XIVProperties extends Properties {

	private static final long serialVersionUID = EnvGlobals.getGuiVersion();

	public static final Logger log = Logger.getLogger(XIVProperties.class);

	/**
	 * savePath, createDirectoriesIfNeeded, loadProperties and setDefaults append notes here, each
	 * ending with a comma.
	 */
	private static String loadingLogMessages = "";
	/**
	 * Created by generateNewInstance; setDefaults and setTableColumnsSortProperties write through
	 * this field rather than through this.
	 */
	private static XIVProperties m_Instance;
	/**
	 * Saved column widths, keyed as prefix + P<phase>_<frame>_<columnId>; outside JWS mode they
	 * are read from xiv-columns-data.properties.
	 */
	private static Properties columnsProperties;
	/**
	 * getProperty reads this table first, so its keys shadow the same keys on the instance.
	 */
	public static Properties staticProperties;
	private static Properties systemProperties;
	private static Properties envProperties;
	/**
	 * Raised by setTableColumnsWidthsProperties after each batch of width writes.
	 */
	private static boolean columnsPropertiesChanged = false;
	public final static String COMPUTER_NAME = "HOSTNAME";
	private static final String relativePropertiesPath = "properties" + Constants.RESOURCE_DELIMITER;
	/**
	 * In JWS mode both paths stay relative; otherwise install files sit under the working
	 * directory and user files under the per-user XIV home.
	 */
	public final static String installPropertiesPath = EnvGlobals.isJWSmode() ? relativePropertiesPath : EnvGlobals.USER_DIR + Constants.RESOURCE_DELIMITER + relativePropertiesPath;
	public final static String userPropertiesPath = EnvGlobals.isJWSmode() ? relativePropertiesPath : EnvGlobals.getUserXivHome() + relativePropertiesPath;
	public final static String userLogsPath = EnvGlobals.getUserXivHome() + "logs" + EnvGlobals.OS_DELIMITER;
	/**
	 * Set by savePath to XIV_HOME with a trailing delimiter, or left null when it is unset;
	 * dynamicPropertiesPath then takes it, or userPropertiesPath when null.
	 */
	private static String envPropertiesPath = null;
	private static String dynamicPropertiesPath = null;
	/**
	 * current architecture for columns' widths for Volumes GrandPage
	 */
	public static int[][] snapshotSizes = {{37,0,0,0,274,72,0,0,0,0,0,0,0,150,90,24,24,24,0,135,0,0,70,0,0,0,0,0,0,0,0,0,0,0,0,0}, // configuration (remove SYSTEM and display REST R/O)
										   {37,0,0,0,404,72,0,0,0,0,0,0,90,0,90,24,24,24,0,135,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}, // statistics
										   {0,0,0,0,100,0,0,0,0,800,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},          // stats graph
										   {37,0,55,0,379,72,0,0,0,0,0,0,0,150,0,24,24,24,0,135,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}, // remove SYSTEM and  display REST R/O
										   {0,0,0,0,224,70,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,56,26,0,0,0,260,132,132,0,0},  // 26, control - remove SYSTEM and display BIA and BIA status
										   {0,0,0,0,199,70,0,0,0,0,0,0,0,0,0,25,0,0,0,0,0,0,0,0,0,0,56,26,24,0,0,260,120,120,0,0},
										   {37,0,0,0,272,72,72,0,0,0,0,0,0,150,90,24,24,24,0,135,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}, // configuration 
										   {37,0,0,0,404,72,0,0,0,0,0,0,90,0,90,24,24,24,0,135,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}, // statistics
										   {0,0,0,0,100,0,0,0,0,720,0,80,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},          // stats graph
										   {37,0,55,0,307,72,72,0,0,0,0,0,0,150,0,24,24,24,0,135,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}, // configuration (remove SYSTEM and display REST R/O)
										   {0,0,0,0,184,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,56,26,0,80,0,240,162,152,0,0},  // 26, control - remove SYSTEM and display BIA and BIA status
										   {0,0,0,0,199,70,0,0,0,0,0,0,0,0,0,25,0,0,0,0,0,0,0,0,0,0,56,26,24,0,0,260,120,120,0,0} };
	/**
	 * current architecture for columns' widths for Maps GrandPage
	 */
	public static int[] mapSizes =         {460,100,170,170,0};
	
	/**
	 * current architecture for columns' widths for Events GrandPage
	 */
	public static int[][] eventSizes =     {{26,26,140,166,0,542,0,0,0,0},		// configuration
											{26,26,140,166,100,442,0,0,0,0}};	// statistics
	/**
	 * current architecture for columns' widths for Ip Interfaces GrandPage
	 */
	public static int[] ipInterfaceSizes = {310,0,120,120,120,60,100,70,0};
	/**
	 * current architecture for columns' widths for Task GrandPage
	 */
	public static int[] csSnapshotsSizes = {110,200};
	/**
	 * current architecture for columns' widths for Hosts GrandPage
	 */
	public static int[][] hostSizes =     {{0,0,508,55,237,0,0,0,0,0,0,0,0,0,0,0,0,0,0,100,0,0,0,0,0},	// Configuration
										   {0,0,685,115,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,100},	// Control UID
										   {0,0,375,0,0,0,175,175,175,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},	// Control HBA
										   {0,0,174,0,0,0,121,121,121,121,121,121,0,0,0,0,0,0,0,0,0,0,0,0,0},		// Control FC Port
										   {0,0,630,0,0,0,30,30,30,30,30,30,30,30,30,0,0,0,0,0,0,0,0,0,0},//	Control iSCSI Port
										   {0,0,540,0,0,0,30,30,30,30,30,30,30,30,30,30,30,30,0,0,0,0,0,0,0},//Control iSCSI Port
										   {37,0,548,115,0,0,0,0,0,0,0,0,0,0,0,0,0,0,100,0,0,0,100,0,0}, 	// statistics UID
										   {37,0,548,115,0,0,0,0,0,0,0,0,0,0,0,0,0,0,100,0,0,0,0,0,100},
										   {37,0,137,0,0,0,121,121,121,121,121,121,0,0,0,0,0,0,0,0,0,0,0,0,0},		// statistics FC Port
										   {37,0,137,0,0,0,121,121,121,121,121,121,0,0,0,0,0,0,0,0,0,0,0,0,0},		// statistics FC Port
										   {37,0,593,0,0,0,30,30,30,30,30,30,30,30,30,0,0,0,0,0,0,0,0,0,0},//	 statistics iSCSI Port
										   {37,0,503,0,0,0,30,30,30,30,30,30,30,30,30,30,30,30,0,0,0,0,0,0,0} }; // statistics iSCSI Port
	/**
	 * current architecture for columns' widths for User GrandPage
	 */
	public static int[][] userSizes =     {{0,0,300,150,0,150,100,200,0,0,0},
										   {37,0,413,0,150,0,100,200,0,0,0},
										   {37,0,630,0,150,0,0,0,0,83,0}
	                                       };
	/**
	 * current architecture for columns' widths for Mapping Panel - Column in Volumes Selection Table
	 */
	public static int[] mappingVolumesSizes =     {37,0,265,70,0,0,0};
	/**
	 * current architecture for columns' widths for Mapping Panel - Column in Luns Selection Table
	 */
	public static int[] mappingLunsSizes =        {55,237,80,0,0};

	/**
	 * Run once at the end of generateNewInstance, so a new implementation must be assigned before
	 * the first getInstance call to see it.
	 */
	public static IStatusUpdate statusUpdateIndicator = new IStatusUpdate() {
		@Override
		public void updateStatusIndicators(XIVProperties propInstance) {
			// No-op by default; replace this field to receive updates
		}
	};

	/**
	 * setDefaults stores the current user name under this key; a loaded xiv-general.properties may
	 * replace it.
	 */
	public static final String LAST_USER_NAME = "last_user";

    /**
     * static call that will calculate XIV_HOME and user properties
     * @return the directory used for the dynamic properties
     */
    public static String savePath() {
        // Each call appends this banner, so every call adds its own start marker to the load
        // notes.
        loadingLogMessages += ",,=================== Start a new GUI ===========================================================,";
        try {
            // If this throws, envProperties stays null and the next block fails inside its try,
            // ending as if XIV_HOME were unset.
            loadXIVHomeEnvVariable();
        } catch (Throwable t) {
            loadingLogMessages += "Can't load environment variables. " + t.getMessage() + ",";
            t.printStackTrace();
        }

        try {
            // When XIV_HOME is unset getProperty returns null, endsWith then throws, and the catch
            // records it while envPropertiesPath holds null.
            envPropertiesPath = envProperties.getProperty("XIV_HOME");
            if(!envPropertiesPath.endsWith(EnvGlobals.OS_DELIMITER)) {
            	// Ensure OS_DELIMITER at the end
            	envPropertiesPath += EnvGlobals.OS_DELIMITER;
            }
            loadingLogMessages += "XIV_HOME=" + envPropertiesPath + ",";
        } catch (Exception e) {
            loadingLogMessages += "XIV_HOME not defined.,";
        }

        // The chosen directory is created here so later saves have a place to write.
        if (envPropertiesPath != null) {
            createDirectoriesIfNeeded(envPropertiesPath);
            dynamicPropertiesPath = envPropertiesPath;
        } else {
            createDirectoriesIfNeeded(userPropertiesPath);
            dynamicPropertiesPath = userPropertiesPath;
        }
        return dynamicPropertiesPath;
    }

    /**
     * this function read the  envProperties System-Variables
     */
    private static void loadXIVHomeEnvVariable() throws Throwable {
    	// Copies the whole process environment, replacing any earlier copy; getEnvironmentVariable
    	// reads this copy, not live values.
    	envProperties = new Properties();
    	for (String k : System.getenv().keySet()) {
    		envProperties.setProperty(k, System.getenv(k));
    	}
    }

    /**
     * makes sure the path exists
     */
    private static void createDirectoriesIfNeeded(String path) {
        loadingLogMessages += "Going to create (if needed): " + path + ",";
        File propertiesPath = new File(path);
        // Also creates missing parent directories; an existing directory is left as it is.
        propertiesPath.mkdirs();
    }

    public String getSystemsPath() {
        return dynamicPropertiesPath;
    }

	/**
	 * Built from the working directory rather than installPropertiesPath, so JWS mode does not
	 * change it.
	 */
	public static String getDemoP10Path() {
		return EnvGlobals.USER_DIR + EnvGlobals.OS_DELIMITER + "properties" + EnvGlobals.OS_DELIMITER + "DemoModeP10" + EnvGlobals.OS_DELIMITER;
	}

	public String getLogsPath() {
		return userLogsPath;
	}

	private static void loadProperties(Properties p, String fileName) {
		loadProperties(p, installPropertiesPath, fileName);
	}

	private static void loadProperties(Properties p, String path, String fileName) {
		File propertiesPath = new File(path + fileName);
		// If the file is missing under the given path the install directory is used instead; for
		// example, a first run with no user xiv-general.properties reads the install copy.
		if(!propertiesPath.exists() ) {
			path = installPropertiesPath;
		}
		loadingLogMessages += "Going to load file " + fileName + " from " + path + ",";
		try {
			// Any IOException is only recorded in the load notes, and p keeps whatever it already
			// held.
			EnvGlobals.loadPropertiesByPath(p, path + fileName);
		} catch (IOException e) {
			loadingLogMessages += "XIVProperties exception. Couldn't load " + fileName + " properties: " + e.getMessage() + ",";
		}
	}

	/**
	 * Synchronized so that concurrent first callers build one instance; later calls return that
	 * same object.
	 */
	public static synchronized XIVProperties getInstance() {
		if (m_Instance == null)
			generateNewInstance();
		return m_Instance;
	}

	private static void generateNewInstance() {
		// Must run first, because it sets dynamicPropertiesPath, which the column and general
		// loads below use.
		savePath();

		// Assigned before setDefaults because setDefaults writes through m_Instance.
		m_Instance = new XIVProperties();

		columnsProperties = new Properties();

		staticProperties = new Properties();
		systemProperties = new Properties();

		// Default Properties
		staticProperties.setProperty("xiv.sm.log4j", "properties/log4j.lcf");
		staticProperties.setProperty("updatesSite", "http://updates.example/updates/");
		staticProperties.setProperty("adminApp", "/root_dir/stable/");
    	staticProperties.setProperty("libraryPath", "/usr/local/lib/");

		// These files load in order into one table, so a key in a later file overrides the same
		// key from an earlier file or from the defaults set above.
		loadProperties(staticProperties, "xiv-constants.properties");
		createDirectoriesIfNeeded(Constants.UPDATE_DIR);
		createDirectoriesIfNeeded(userLogsPath);

		loadProperties(staticProperties, "xiv-msg.properties");
		loadProperties(staticProperties, "xiv-version.properties");
		// Titles come from the classpath resource, layered over createPredefinedTitlesDefaults.
		loadPropertiesFromResources(staticProperties, "xiv-titles.properties", createPredefinedTitlesDefaults());

		if(!EnvGlobals.isJWSmode() ) {
			// Outside JWS mode the xiv-columns.properties file is deleted and widths come from
			// xiv-columns-data.properties in the dynamic directory, or from the install copy.
			FileUtil.deleteFile(dynamicPropertiesPath + EnvGlobals.OS_DELIMITER + "xiv-columns.properties");
			loadProperties(columnsProperties, dynamicPropertiesPath, "xiv-columns-data.properties");
		}

		// Each flag is true when the last column of frame 0, phase 0 has no saved width;
		// snapshotSizes[0] has 36 entries, so the key checked is snapshot_cw_P0_0_35, and mapSizes
		// gives map_cw_P0_0_4. The flags are only logged here.
		boolean resetVolumesWidths = columnsProperties.getProperty("snapshot_cw_P0_0_" + (snapshotSizes[0].length-1)) == null;
		log.debug(new XIVLogMessage("Main", "Should reset Volumes Columns Widths? " + resetVolumesWidths));
		boolean resetMapsWidths = columnsProperties.getProperty("map_cw_P0_0_" + (mapSizes.length-1)) == null;
		log.debug(new XIVLogMessage("Main", "Should reset Maps Columns Widths? " + resetMapsWidths));
		boolean resetHostsWidths = columnsProperties.getProperty("host_cw_P0_0_" + (hostSizes[0].length-1)) == null;
		log.debug(new XIVLogMessage("Main", "Should reset Hosts Columns Widths? " + resetHostsWidths));
		boolean resetUsersWidths = columnsProperties.getProperty("user_cw_P0_0_" + (userSizes[0].length-1)) == null;
		log.debug(new XIVLogMessage("Main", "Should reset Users Columns Widths? " + resetUsersWidths));

		// Defaults go in before xiv-general.properties so saved user settings override them.
		m_Instance.setDefaults();

		if(!EnvGlobals.isJWSmode() ) {
			loadProperties(m_Instance, dynamicPropertiesPath, "xiv-general.properties");		}

		if(!EnvGlobals.isJWSmode() ) {
			// The columns data file is read a second time, after the general settings.
			loadProperties(columnsProperties, dynamicPropertiesPath, "xiv-columns-data.properties");		}
		// After this the hook is called, and System.err is redirected so that anything written to
		// it goes to the root logger at WARN level with autoflush.
		loadingLogMessages += "load properties - done.,";
		// Status indicator update
		updateStatusIndicators(m_Instance);

		// Set err stream too
		System.setErr(new PrintStream(new LoggingOutputStream(Logger.getRootLogger(), Level.WARN), true));
	}

	protected static void updateStatusIndicators(XIVProperties propInstance) {
		// Calls whatever statusUpdateIndicator holds at the moment of the call.
		statusUpdateIndicator.updateStatusIndicators(propInstance);
	}

	/**
	 * @param logFolderSize
	 *            Specifies the size of the log files
	 * @return the size of the log files. If size is
	 *         invalid, a default value is returned.
	 */
	public static int getValidLogFolderSize(String logFolderSize) {
		try {
			// 100 is the floor: "50" gives 100 and "250" gives 250, while "abc" or null make
			// Integer.valueOf throw NumberFormatException, which also gives 100.
			int size = Integer.valueOf(logFolderSize).intValue();
			if (size < 100)
				size = 100;
			return size;
		} catch (NumberFormatException nfe) {
			return 100;
		}
	}

	private static void loadPropertiesFromResources(Properties staticProps, String file, Properties defaults) {
		InputStream is = XIVProperties.class.getResourceAsStream("/resources/" + file);
		// First initialize the properties from defaults, if exists
		staticProps.putAll(defaults);

		// Defaults are copied in first, so resource values replace them; with no resource only the
		// defaults remain.
		if (is == null) {
			// No resource found: work with the defaults only.
			log.warn("Did not find XIVProperties file. Going with defaults");
		}
		else {
			// A load failure is only logged, and the stream is closed either way.
			try {
				staticProps.load(is);
			} catch (Exception e) {
				log.warn(new XIVLogMessage("Main", e.getMessage()), e);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					log.warn(new XIVLogMessage("Main", e.getMessage()), e);
				}
			}
		}
	}

	private static Properties createPredefinedTitlesDefaults() {
		Properties defaults = new Properties();
		defaults.put("system_name", "System Name");
		defaults.put("iscsi_name", "iSCSI Name");
		// This key is taken from Constants.DEFAULT_FROM_TAG at index 1; the other keys are
		// literals.
		defaults.put(Constants.DEFAULT_FROM_TAG[1], "Email Sender Address");
		defaults.put("dns_primary", "DNS Primary");
		defaults.put("dns_secondary", "DNS Secondary");
		defaults.put("soft", "Soft Capacity");
		defaults.put("consumed", "Consumed Capacity");
		defaults.put("timezone", "Time Zone");
		defaults.put("ntp_server", "NTP Server");
		defaults.put("email_reply_to_address", "Email Reply To Address");
		defaults.put("email_subject_format", "Email Subject Format");
		return defaults;
	}

	public void clearSystemProperties() {
		// systemProperties exists only after generateNewInstance has run, hence the null check.
		if (systemProperties != null) {
			systemProperties.clear();
		}
	}

    /**
     * Static synchronized, so it shares the class lock with getInstance; a false result and a
     * thrown exception are both only logged.
     */
    public synchronized static void buildSystems(String path, String fileName, XIVSystems sysConfs) {
        try {
        	if (!sysConfs.buildSystemsFromXML(path + fileName)) {
        		log.error(new XIVLogMessage("Main", "Could not build systems configurations from file " + path + fileName + "."));
        	}
        } catch (Exception e) {
            log.error(new XIVLogMessage("Main", "Error while loading systems configurations. Please check the integrity of file " + fileName + ".xml."), e);
        }
    }

	private void setDefaults() {
		loadingLogMessages += "Set defaults properties,";
		// Writes through m_Instance, so that field must be set first; gui_mode depends on the OS
		// and the user name comes from EnvGlobals.
		m_Instance.setProperty("machine", "undefined");
		m_Instance.setProperty("event_s_0", "0,-1");
		m_Instance.setProperty("event_s_1", "1,-1");
		m_Instance.setProperty("utilization", "1");
		m_Instance.setProperty("iopsWatch", "false");
		m_Instance.setProperty("iconsWithTexts", "true");
		m_Instance.setProperty("dockMagnification", "3");
		m_Instance.setProperty("showUsedPercentage", "true");
		m_Instance.setProperty("showTips", "true");
		m_Instance.setProperty("gui_mode", EnvGlobals.isWindowsOS ? "high" : "low");
		m_Instance.setProperty("with_multi_racks", "true");
		m_Instance.setProperty("last_user", EnvGlobals.USER_NAME);
		m_Instance.setProperty("last_view", "User View");
		m_Instance.setProperty("support_logs_local_path", userLogsPath);
		m_Instance.setProperty("last_user_top", EnvGlobals.USER_NAME);
		m_Instance.setProperty("with_empty_racks", "false");
		m_Instance.setProperty("events_max_to_fetch", String.valueOf(Constants.DEFAULT_MAX_EVENTS_TO_FETCH));
		m_Instance.setProperty("checkUpdatesInterval", "60");
		m_Instance.setProperty("mapping_mode",		 "1");

	}

	/**
	 * @return  the  widths of the columns in the snapshot treeTable
	 */
	public int[] getXDRPTableColumnsWidths() {
		// Returns row 4 of snapshotSizes itself, not a copy, so a caller's changes alter the
		// shared table.
		return snapshotSizes[4];
	}


	public void setTableColumnsWidthsProperties(String pre, int[] sizes, int[] ids) {
		// Uses frame 0 and phase 0.
		setTableColumnsWidthsProperties(pre, 0, 0, sizes, ids);
	}


	public void setTableColumnsWidthsProperties(String pre, int columnsFrame, int phase, int[] sizes, int[] ids) {
		// ids needs at least sizes.length entries; for example pre map_cw_, frame 0, phase 0,
		// sizes[0]=460 and ids[0]=0 store map_cw_P0_0_0=460.
		for (int i = 0; i < sizes.length; i++) {
			columnsProperties.setProperty(pre + "P" + phase + "_" + columnsFrame + "_" + ids[i], Integer.toString(sizes[i]));
		}
		columnsPropertiesChanged = true;
	}

	public void setTableColumnsSortProperties(String pre, int noColumns, int[][] sortingState) {
		// Each row is two ints, stored as "a,b" under pre+i, and rows from sortingState.length to
		// noColumns-1 are removed; two rows with noColumns 4 set pre0 and pre1 and remove pre2 and
		// pre3.
		for (int i = 0; i < sortingState.length; i++) {
			m_Instance.setProperty(pre + i, sortingState[i][0] + "," + sortingState[i][1]);
		}
		for (int i = sortingState.length; i < noColumns; i++) {
			m_Instance.remove(pre + i);
		}
	}

	@Override
	public String getProperty(String key) {
		// before looking at process's properties, check if this is a static property
		String staticProperty = staticProperties.getProperty(key);

		// A key found in staticProperties always wins, and only otherwise is the instance table
		// searched; staticProperties must already exist.
		return staticProperty != null ? staticProperty : super.getProperty(key);
	}

	public String getEnvironmentVariable(String name) {
		// Reads the copy taken by savePath.
		return envProperties.getProperty(name);
	}

	public String getColumnProperty(String pre, int phase, int frame, int columnID) {
		// Falls back from the requested phase to lower ones; phase 2, frame 1, column 3 tries
		// P2_1_3, then P1_1_3, then P0_1_3, and gives null if none is saved.
		for (int i = phase; i >= 0; i--) {
			String oneColumn = columnsProperties.getProperty(pre + "P" + i + "_" + frame + "_" + columnID);
			if (oneColumn != null)
				return oneColumn;
		}
		return null;
	}

	public String getMessageProperty(String key) {
		// Reads only staticProperties and never the instance settings.
		return staticProperties.getProperty(key);
	}

	public String getMessageProperty(String key, String parm1) {
		String value = getMessageProperty(key);
		if (Util.isEmpty(value)) return "";
		// The text must contain {$~1}, and only its first occurrence is replaced, with 5 skipping
		// the five-character marker; "Host {$~1} added" with "h1" gives "Host h1 added".
		int pos = value.indexOf("{$~1}");
		return value.substring(0, pos) + parm1 + value.substring(pos + 5);
	}

	public String getMessageProperty(String key, String parm1, String parm2) {
		// Fills {$~1} first through the one-argument form, then {$~2}; an empty result ends the
		// chain with "".
		String value = getMessageProperty(key, parm1);
		if (Util.isEmpty(value)) return "";
		int pos = value.indexOf("{$~2}");
		return value.substring(0, pos) + parm2 + value.substring(pos + 5);
	}

	public String getMessageProperty(String key, String parm1, String parm2, String parm3) {
		// Builds on the two-argument form, so markers are filled in the order 1, 2, 3.
		String value = getMessageProperty(key, parm1, parm2);
		if (Util.isEmpty(value)) return "";
		int pos = value.indexOf("{$~3}");
		return value.substring(0, pos) + parm3 + value.substring(pos + 5);
	}

}
