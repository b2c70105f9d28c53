/*
 * Holds the prompts, messages, option-letter sets, file paths and numeric return codes used by the
 * XCLI tool, all as static fields. The option sets are strings built by joining single-letter
 * flags, with a colon placed after each letter that takes an argument. The path fields are
 * computed once, when the class is initialized, from system properties and from whether JWS mode
 * is active, so they reflect the environment at first use. DEBUG_MODE and XCLI_SERVER_PORT_PREFIX
 * are the only fields that are not final, so they act as shared mutable state.
 */
package com.obtaren.windows.xcli;

import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.launcher.LauncherConstants;

import java.io.File;

public class XcliConstants {
	public static final String SESSION_TITLE = "XCLI Session";
	public static final String MACHINE_IP_DNS_REQ = "Machine IP/Hostname: ";
	public static final String PASSWORD_REQ = "Password: ";
	public static final String PASSWORD_CONFIRM_REQ = "Confirm password: ";
	public static final String USER_REQ = "User name: ";
	public static final String PROMPT = ">> ";
	/**
	 * These three values are just their own names, whereas the readable error texts are kept
	 * separately in EMPTY_NAME, INVALID_NAME, EMPTY_PASSWORD and INVALID_PASSWORD.
	 */
	public static final String USER_NAME_EMPTY = "USER_NAME_EMPTY";
	public static final String USER_NAME_INVALID = "USER_NAME_INVALID";
	public static final String PASSWORD_INVALID = "PASSWORD_INVALID";
	public static final String IP_DNS_INVALID = "Not a valid IP Or DNS name.";
	public static final String YES_NO = " y/n: ";
	public static final String CONNECTING_STR = "connecting";

	// XCLI Flags
	public static final String WITH_ARG = ":";

	public static final String PROTECT_FLAG = "--protect";

	public static final char COMMAND_GUI_MODE_FLAG = 'G';
	public static final char LIST_SYSTEMS_FLAG = 'L';
	public static final char ADD_SYSTEM_FLAG = 'a';
	public static final char DELETE_SYSTEM_FLAG = 'd';
	public static final char USE_SYSTEMS_FILE_FLAG = 'f';
	public static final char USE_SAVED_SYSTEM_FLAG = 'c';
	/**
	 * The empty string after the first char is needed because char plus char would be numeric
	 * addition; with it the whole expression is string concatenation, giving "La:d:f:c:".
	 */
	public static final String SYSTEMS_FLAGS = (LIST_SYSTEMS_FLAG + "" + ADD_SYSTEM_FLAG + WITH_ARG + DELETE_SYSTEM_FLAG + WITH_ARG + USE_SYSTEMS_FILE_FLAG + WITH_ARG + USE_SAVED_SYSTEM_FLAG + WITH_ARG);

	public static final char HELP_FLAG = 'h';
	public static final char USE_SCRIPT_FILE_FLAG = 'r';
	public static final char VERSION_FLAG = 'v';
	public static final char CERT_MANAGEMENT_FLAG = 'C';
	public static final char DEBUG_MODE_FLAG = 'D';
	public static final char GUI_MODE_FLAG = 'w';
	public static final char SESSION_MODE_FLAG = 'S';
	public static final char USER_NAME_FLAG = 'u';
	public static final char PASSWORD_FLAG = 'p';

	public static final char FORMAT_USER_FLAG = 'l';
	public static final char FORMAT_CSV_FLAG = 's';
	public static final char FORMAT_XML_FLAG = 'x';
	/**
	 * This evaluates to "lsx"; it is embedded in BASIC_FLAGS and FLAGS_FOR_INNER_SESSION.
	 */
	public static final String FORMATS_FLAGS = (FORMAT_USER_FLAG + "" + FORMAT_CSV_FLAG + "" + FORMAT_XML_FLAG);
	public static final char USE_MACHINE_FLAG = 'm';
	public static final char IGNORE_WARNINGS_FLAG = 'y';
	public static final char SHOW_FIELDS_FLAG = 't';
	public static final char PASSWORD_ENCRYPTED_FLAG = 'e';
	public static final char FORCE_OUTPUT_FLAG = 'o';
	/**
	 * Evaluates to "-w", the dashed command-line form of GUI_MODE_FLAG.
	 */
	public static final String GUI_MODE_FULL_FLAG = "-" + GUI_MODE_FLAG;

	/**
	 * The expression begins with char plus String, so it is concatenation from the start and
	 * evaluates to "Dlsxeyot:m:u:p:", meaning t, m, u and p take arguments.
	 */
	public static final String BASIC_FLAGS = DEBUG_MODE_FLAG + FORMATS_FLAGS + "" + PASSWORD_ENCRYPTED_FLAG + IGNORE_WARNINGS_FLAG + FORCE_OUTPUT_FLAG + SHOW_FIELDS_FLAG + WITH_ARG + USE_MACHINE_FLAG + WITH_ARG + USER_NAME_FLAG
			+ WITH_ARG + PASSWORD_FLAG + WITH_ARG;

	/**
	 * The leading empty string forces concatenation, giving "hvr:CLa:d:f:c:". The f and c options
	 * also appear in FLAGS_ONLY_FOR_SESSION.
	 */
	public static final String FLAGS_ONLY_FOR_SINGLE = "" + HELP_FLAG + VERSION_FLAG + USE_SCRIPT_FILE_FLAG + WITH_ARG + CERT_MANAGEMENT_FLAG + LIST_SYSTEMS_FLAG + ADD_SYSTEM_FLAG + WITH_ARG + DELETE_SYSTEM_FLAG + WITH_ARG
			+ USE_SYSTEMS_FILE_FLAG + WITH_ARG + USE_SAVED_SYSTEM_FLAG + WITH_ARG;
	/**
	 * Evaluates to "Swf:c:".
	 */
	public static final String FLAGS_ONLY_FOR_SESSION = "" + SESSION_MODE_FLAG + GUI_MODE_FLAG + USE_SYSTEMS_FILE_FLAG + WITH_ARG + USE_SAVED_SYSTEM_FLAG + WITH_ARG;
	/**
	 * Evaluates to "Dylsxot:", which is BASIC_FLAGS without e, m, u and p.
	 */
	public static final String FLAGS_FOR_INNER_SESSION = "" + DEBUG_MODE_FLAG + IGNORE_WARNINGS_FLAG + FORMATS_FLAGS + FORCE_OUTPUT_FLAG + SHOW_FIELDS_FLAG + WITH_ARG;

	public static final String LOGOUT_SYSTEM = "logout";
	public static final String LOGOFF_SYSTEM = "logoff";
	public static final String PREPARE_DEMO_COMMAND = "prepare_demo_system";

	public static final String SAVED_LOCALLY = "Credentials saved locally.";
	public static final String SAVING_FAILED = "Error while saving credentials.";
	public static final String CONFIRM_FAILED = "Confirm password failed, please try again.";
	public static final String EMPTY_NAME = "Empty user name is invalid.";
	public static final String INVALID_NAME = "Invalid user name, Please try again.";
	public static final String EMPTY_PASSWORD = "Empty password is invalid.";
	public static final String INVALID_PASSWORD = "Invalid password, Please try again.";
	public static final String BACKSPACE = "\b";

	public static final String INTERACTIVE_MODE_NEEDED = "This operation is available only in interactive mode.";

	// logs
	public static final String LOG_XCLI_SYSTEM = "Xcli";

	// dir`s
	public static final String USER_XIV_HOME = LauncherConstants.USER_XIV_HOME;

	public static final String LOGS_DIR = "logs";
	public static final String PROPERTIES_DIR = "properties";

	public static final String OS_DELIMITER = File.separator;
	/**
	 * In JWS mode, resources are addressed with "/" whatever the OS; otherwise the OS file
	 * separator is used. The installPropertiesPath and userPropertiesPath fields below depend on
	 * this choice.
	 */
	public static final String RESOURCE_DELIMITER = (JwsResourcesUtil.isJWSmode() ? "/" : OS_DELIMITER);

	/**
	 * LOGS_DIR is appended directly to USER_XIV_HOME with no separator between them, and a
	 * trailing OS separator is added after it.
	 */
	public static final String userLogsPath = USER_XIV_HOME + LOGS_DIR + OS_DELIMITER;
	public static final String LOG_DEFAULT_DATE_FORMAT = "yyyy-MM-dd_HH-mm-ss";

	/**
	 * A non-null launch.dir system property takes priority over user.dir.
	 */
	public static final String USER_DIR = System.getProperty("launch.dir") != null ? System.getProperty("launch.dir") : System.getProperty("user.dir");

	private static final String relativePropertiesPath = PROPERTIES_DIR + RESOURCE_DELIMITER;
	/**
	 * In JWS mode this is the relative "properties/". Otherwise it is absolute under USER_DIR: for
	 * example, a launch directory "C:\app" on Windows gives "C:\app\properties\".
	 */
	public static final String installPropertiesPath = JwsResourcesUtil.isJWSmode() ? relativePropertiesPath : USER_DIR + RESOURCE_DELIMITER + relativePropertiesPath;
	public static final String userPropertiesPath = JwsResourcesUtil.isJWSmode() ? relativePropertiesPath : USER_XIV_HOME + relativePropertiesPath;
	/**
	 * Inherits the JWS or non-JWS choice made for installPropertiesPath.
	 */
	public static final String CONSTANTS_PROPERTIES_NAME = installPropertiesPath + "xiv-constants.properties";

	/**
	 * Not final, so it can be changed at run time, and every reader sees the same value.
	 */
	public static boolean DEBUG_MODE = false;

	public static String XCLI_SERVER_PORT_PREFIX = "xcliServerPort_";

	// Xcli return codes
	public static final int STATUS_COMMAND_OK = 0;
	/**
	 * These are process-level status codes; the value 6 is not assigned in this list.
	 */
	public static final int STATUS_COMMAND_FAILED = 1;
	public static final int STATUS_CONNECTION_FAILED = 2;
	public static final int STATUS_PASSWORD_MISSING = 3;
	public static final int STATUS_BAD_PASSWORD = 4;
	public static final int STATUS_USER_MISSING = 5;
	public static final int STATUS_NOT_ALLOWED_COMMAND = 7;
	public static final int STATUS_BAD_COMMAND = 8;
	public static final int STATUS_INTERNAL_ERROR = 9;
	public static final int STATUS_ILLEGAL_VALUE_ERROR = 10;
	public static final int STATUS_RESTART = 11;
	public static final int STATUS_MISSING_ARGUMENTS = 12;

	public static final String OS_NAME = System.getProperty("os.name");
	/**
	 * The check is a case-sensitive prefix match on the os.name property.
	 */
	public static final boolean isWindowsOS = OS_NAME.startsWith("Windows");

	// server ports range
	public static final int[] portRange = { 4000, 5000 };

	public static final String TIMEOUT_COMMAND_TAG = "command";
	/**
	 * TIMEOUT_COMMAND_TAG and COMMAND_TAG hold the same text, so COMMAND_END below also matches
	 * the timeout tag.
	 */
	public static final String COMMAND_TAG = "command";
	public static final String TYPE_ATT = "type";
	public static final String TIMEOUT_ATT = "timeout";

	public static final String REMOTE_TARGET = "remote_target";
	public static final String XCLI_SYSTEM_PREFIX = "~~~";

	public static final String PRE_DEFINE_SYSTEM_NAME = "direct connect";
	public static final String PRE_DEFINE_SYSTEM = "203.0.113.250";

	public static final String FIELDS = "fields";

	/**
	 * Builds the closing tag "</command>".
	 */
	public static final String COMMAND_END = "</" + COMMAND_TAG + ">";

	public static final String GUI_ALLOW_MODE = "gui-mode";
	public static final String VALUE_YES = "yes";
	public static final String NO_WARNING_SUPPORT = "i-am-sure";
	public static final String FORCE_OUTPUT_CLI = "force-output";

	// parameters separator
	public static final String PARAM_SEPARATOR = "~,~";
	public static final String RETURN_CODE_TITLE = "return code:";

	public static final String END_OF_CALL = "END_OF_CALL";

	/**
	 * Unlike the single-letter flags, this one is a complete string with its own leading dash.
	 */
	public static final String START_SERVER = "-start";

}
