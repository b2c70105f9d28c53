/*
 * Collects the shared strings and characters of the globalization layer: the system property
 * names, file system paths, delimiters, regex patterns, suffixes added to resource keys, and a
 * long set of message and column keys. Most values are compile-time literals. The paths, NEWLINE
 * and COLON_TRANSLATED are computed once when the class is initialized, from File.separator,
 * system properties, LauncherConstants and the BundleManager singleton. That makes loading this
 * class depend on BundleManager being able to answer at that moment. The one method,
 * removeFirstColon, strips a separator using COLON_TRANSLATED first and COLON second.
 */
package com.obtaren.globalization;

import com.obtaren.common.util.Util;
import com.obtaren.launcher.LauncherConstants;

import java.io.File;

/**
 * Holds only static members and is never instantiated here, so touching any field runs the whole
 * static initializer, including the bundle lookup for COLON_TRANSLATED.
 */
public class XIVGlobalizationConstants {

	// System properties
	public static final String LOCALE_USER_PROPERTY = "xiv.locale"; //$NON-NLS-1$
	public static final String DEFAULT_LOCALE_USER_PROPERTY = "Default"; //$NON-NLS-1$
	/**
	 * Standard JVM property naming the language of the default locale, for example "en"; it pairs
	 * with COUNTRY_SYSTEM_PROPERTY to form a full locale.
	 */
	public static final String LANGUAGE_SYSTEM_PROPERTY = "user.language"; //$NON-NLS-1$
	public static final String COUNTRY_SYSTEM_PROPERTY = "user.country"; //$NON-NLS-1$

	// Directory and file names
	public static final String OS_DELIMITER = File.separator;
	/**
	 * Resource paths use the OS separator rather than a fixed slash, so every path built from this
	 * is "\" separated on Windows and "/" separated elsewhere.
	 */
	public static final String RESOURCE_DELIMITER = XIVGlobalizationConstants.OS_DELIMITER;
	public static final String PROPERTIES_DIR = "properties"; //$NON-NLS-1$
	/**
	 * Evaluates to "properties/" on Unix-like systems and "properties\" on Windows; the trailing
	 * delimiter lets a file name be appended directly.
	 */
	public static final String RELATIVE_PROPERTIES_PATH = PROPERTIES_DIR + RESOURCE_DELIMITER;
	public static final String USER_XIV_HOME = LauncherConstants.USER_XIV_HOME;
	/**
	 * Plain concatenation inserts no separator after USER_XIV_HOME, so that value must already end
	 * with a delimiter. For example "/home/u/.xiv/" gives
	 * "/home/u/.xiv/properties/xiv-general.properties".
	 */
	public static final String USER_PROPERTIES_NAME = USER_XIV_HOME + RELATIVE_PROPERTIES_PATH + "xiv-general.properties"; //$NON-NLS-1$
	/**
	 * Resolved against the working directory at class initialization. A start in "/opt/app" yields
	 * "/opt/app/properties/lang", and a later change of user.dir is not reflected.
	 */
	public static final String USER_LANG_DIR_NAME = System.getProperty("user.dir") //$NON-NLS-1$
			+ XIVGlobalizationConstants.RESOURCE_DELIMITER + RELATIVE_PROPERTIES_PATH + "lang"; //$NON-NLS-1$

	public static final String JAR_SUFFIX = ".jar"; //$NON-NLS-1$

	// Other
	public static final char UNDERSCORE = '_';
	public static final char LEFT_CURLY = '{';
	public static final char BACKSLASH = '\\';
	public static final char SLASH = '/';
	public static final char RIGHT_CURLY = '}';
	public static final String COLON = ":"; //$NON-NLS-1$
	/**
	 * Looked up once during static initialization, so the value stays fixed for the life of the
	 * class even if the active locale changes later. Any exception from the lookup surfaces as an
	 * ExceptionInInitializerError on first use of this class.
	 */
	public static final String COLON_TRANSLATED = BundleManager.getInstance().getMessage(Resource.labels, "LABEL_VALUE_SEPARATOR"); //$NON-NLS-1$
	public static final String DOT = "."; //$NON-NLS-1$
	public static final String COMMA = ","; //$NON-NLS-1$
	/**
	 * The escaped forms are regex sources for String.split or replaceAll, where a bare brace or
	 * dot would be a metacharacter.
	 */
	public static final String PATTERN_LEFT_CURLY = "\\{"; //$NON-NLS-1$
	/**
	 * The Java literal denotes the regex \\\{, which matches a literal backslash followed by a
	 * literal opening brace, such as an escaped placeholder start.
	 */
	public static final String PATTERN_BACKSLASH_LEFT_CURLY = "\\\\\\{"; //$NON-NLS-1$
	public static final String PATTERN_RIGHT_CURLY = "\\}"; //$NON-NLS-1$
	public static final String PATTERN_DOT = "\\."; //$NON-NLS-1$
	/**
	 * The "\r\n" alternative is listed first so a Windows line break matches as one separator
	 * instead of two. The rest covers the other Unicode line terminators.
	 */
	public static final String PATTERN_NEWLINE = "\r\n|\n|\r|\u0085|\u2028|\u2029"; //$NON-NLS-1$

	/**
	 * Platform line separator for output; unlike PATTERN_NEWLINE it is one fixed sequence, not a
	 * matcher for any break.
	 */
	public static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$
	public static final String HTML_BR = "<br>"; //$NON-NLS-1$
	public static final String EMPTY = ""; //$NON-NLS-1$
	/**
	 * Matches one brace-enclosed placeholder that holds no nested brace. In "Hi {0} and {name}" it
	 * finds "{0}" and "{name}"; in "{a{b}}" only "{b}" matches, because the first brace is
	 * followed by another brace before closing.
	 */
	public static final String PARAMETER_PATTERN = "\\{[^\\{\\}]*\\}"; //$NON-NLS-1$
	public static final String NULL = "NULL"; //$NON-NLS-1$
	/**
	 * Empty text, identical in value to EMPTY and EMPTY_MESSAGE; comparisons by equals cannot tell
	 * these three apart.
	 */
	public static final String PARAMETER_ERROR = ""; //$NON-NLS-1$

	// Message Handler
	public static final String VALUE_SUFFIX = ".VALUE"; //$NON-NLS-1$
	public static final String TEMPLATE_SUFFIX = "TEMPLATE"; //$NON-NLS-1$
	public static final String HANDLER_SUFFIX = ".HANDLER"; //$NON-NLS-1$
	public static final String TIME_STYLE_SUFFIX = ".TIME_STYLE"; //$NON-NLS-1$
	public static final String DATE_STYLE_SUFFIX = ".DATE_STYLE"; //$NON-NLS-1$
	public static final String DATE_TIME_FLAG = ".DATE_TIME_FLAG"; //$NON-NLS-1$
	public static final String MAX_FRACTION = ".MAX_FRACTION"; //$NON-NLS-1$

	// Empty Message
	public static final String EMPTY_MESSAGE = ""; //$NON-NLS-1$

	// Event properties key
	public static final String EVENT_TS_SUFFIX = ".TS"; //$NON-NLS-1$
	/**
	 * An English literal used directly as text, not a key looked up in a bundle.
	 */
	public static final String LIMITATION_ERROR = "Length Limitation is too small."; //$NON-NLS-1$

	// Font properties
	public static final String FONT_NAME = ".NAME"; //$NON-NLS-1$
	public static final String FONT_STYLE = ".STYLE"; //$NON-NLS-1$
	public static final String FONT_SIZE = ".SIZE"; //$NON-NLS-1$
	/**
	 * A STYLE entry may list several styles joined by ";", so a reader splits on this.
	 */
	public static final String FONT_STYLE_SEPARATOR = ";"; //$NON-NLS-1$

	/**
	 * Bundle base name in ResourceBundle form, with "/" as the separator whatever the OS and no
	 * ".properties" extension.
	 */
	public static final String SUPPORTED_LOCALES_BUNDLE = "resources/xiv-supported-locales"; // without ".properties" //$NON-NLS-1$
	/**
	 * From here on the values are message keys, each equal to its own constant name, to be
	 * resolved through the bundles.
	 */
	public static final String UNKNOWN_MESSAGE = "UNKNOWN_MESSAGE"; //$NON-NLS-1$
	public static final String EVENTS_WIZARD_ELEMENTS_CREATED = "EVENTS_WIZARD_ELEMENTS_CREATED"; //$NON-NLS-1$
	public static final String YES = "YES"; //$NON-NLS-1$
	public static final String NO = "NO"; //$NON-NLS-1$

	/**
	 * Six numbered keys; callers that build the name from a counter must stay within 1 to 6.
	 */
	public static final String LOAD_DETAILS_1 = "LOAD_DETAILS_1"; //$NON-NLS-1$
	public static final String LOAD_DETAILS_2 = "LOAD_DETAILS_2"; //$NON-NLS-1$
	public static final String LOAD_DETAILS_3 = "LOAD_DETAILS_3"; //$NON-NLS-1$
	public static final String LOAD_DETAILS_4 = "LOAD_DETAILS_4"; //$NON-NLS-1$
	public static final String LOAD_DETAILS_5 = "LOAD_DETAILS_5"; //$NON-NLS-1$
	public static final String LOAD_DETAILS_6 = "LOAD_DETAILS_6"; //$NON-NLS-1$

	// Event filter
	public static final String TITLE_EVENT_PROPERTIES = "TITLE_EVENT_PROPERTIES"; //$NON-NLS-1$
	public static final String EVENT_FILTER_TYPE = "EVENT_FILTER_TYPE"; //$NON-NLS-1$
	public static final String EVENT_FILTER_DOMAIN = "EVENT_FILTER_DOMAIN"; //$NON-NLS-1$
	public static final String EVENT_FILTER_NAME = "EVENT_FILTER_NAME"; //$NON-NLS-1$
	public static final String EVENT_FILTER_ALERTING = "EVENT_FILTER_ALERTING"; //$NON-NLS-1$
	public static final String EVENT_FILTER_UNCLEARED = "EVENT_FILTER_UNCLEARED"; //$NON-NLS-1$
	public static final String EVENT_FILTER_BEFORE = "EVENT_FILTER_BEFORE"; //$NON-NLS-1$
	public static final String EVENT_FILTER_AFTER = "EVENT_FILTER_AFTER"; //$NON-NLS-1$
	public static final String EVENT_FILTER_EVENT_CODE = "EVENT_FILTER_EVENT_CODE"; //$NON-NLS-1$
	public static final String EVENT_FILTER_MIN_SEVERITY = "EVENT_FILTER_MIN_SEVERITY"; //$NON-NLS-1$
	public static final String EVENT_FILTER_BUTTON_FILTER = "EVENT_FILTER_BUTTON_FILTER"; //$NON-NLS-1$
	public static final String EVENT_FILTER_BUTTON_RESET = "EVENT_FILTER_BUTTON_RESET"; //$NON-NLS-1$

	// ALL severity filters
	public static final String SEVERITY_NONE = "SEVERITY_NONE"; //$NON-NLS-1$
	public static final String SEVERITY_INFORMATIONAL = "SEVERITY_INFORMATIONAL"; //$NON-NLS-1$
	public static final String SEVERITY_WARNING = "SEVERITY_WARNING"; //$NON-NLS-1$
	public static final String SEVERITY_MINOR = "SEVERITY_MINOR"; //$NON-NLS-1$
	public static final String SEVERITY_MAJOR = "SEVERITY_MAJOR"; //$NON-NLS-1$
	public static final String SEVERITY_CRITICAL = "SEVERITY_CRITICAL"; //$NON-NLS-1$
	public static final String ALL = "ALL"; //$NON-NLS-1$

	// Events and dest constants 
	public static final String EVENTS_INTERVAL_ACTIONS_GROUP = "EVENTS_INTERVAL_ACTIONS_GROUP"; //$NON-NLS-1$
	public static final String EVENTS_SEVERITY = "EVENTS.SEVERITY"; //$NON-NLS-1$
	public static final String EVENTS_CLEAR = "EVENTS.CLEAR"; //$NON-NLS-1$
	public static final String EVENTS_DATE = "EVENTS.DATE"; //$NON-NLS-1$
	public static final String EVENTS_SYSTEM_DATE = "EVENTS.SYSTEM_DATE"; //$NON-NLS-1$
	public static final String EVENTS_EVENT_CODE = "EVENTS.EVENT_CODE"; //$NON-NLS-1$
	public static final String EVENTS_USER = "EVENTS.USER"; //$NON-NLS-1$
	public static final String EVENTS_DESCRIPTION = "EVENTS.DESCRIPTION"; //$NON-NLS-1$
	public static final String EVENTS_CLEARED = "EVENTS.CLEARED"; //$NON-NLS-1$
	public static final String EVENTS_TROUBLE_SHOOTING = "EVENTS.TROUBLE_SHOOTING"; //$NON-NLS-1$
	public static final String EVENTS_INDEX = "EVENTS.INDEX"; //$NON-NLS-1$
	public static final String EVENTS_SYSTEM = "EVENTS.SYSTEM"; //$NON-NLS-1$
	public static final String EVENTS_SEVERITY_ICON = "EVENTS.SEVERITY_ICON"; //$NON-NLS-1$
	public static final String MIRROR_REMOTE_SYSTEM = "MIRROR.REMOTE_SYSTEM"; //$NON-NLS-1$
	public static final String MIRROR_REMOTE_TARGET = "MIRROR.REMOTE_TARGET"; //$NON-NLS-1$
	public static final String ERRORS_WHEN = "ERRORS.WHEN"; //$NON-NLS-1$
	public static final String ERRORS_TYPE = "ERRORS.TYPE"; //$NON-NLS-1$
	public static final String GENERAL_NAME = "GENERAL_NAME"; //$NON-NLS-1$
	public static final String GATEWAYS_ADDRESS = "GATEWAYS.ADDRESS"; //$NON-NLS-1$
	public static final String GATEWAYS_PRIORITY = "GATEWAYS.PRIORITY"; //$NON-NLS-1$
	public static final String GATEWAYS_EMAIL = "GATEWAYS.EMAIL"; //$NON-NLS-1$
	public static final String GATEWAYS_SUBJECT = "GATEWAYS.SUBJECT"; //$NON-NLS-1$
	public static final String GATEWAYS_BODY = "GATEWAYS.BODY"; //$NON-NLS-1$
	public static final String GATEWAYS_GATEWAY = "GATEWAYS.GATEWAY"; //$NON-NLS-1$
	public static final String DESTINATIONS_TYPE = "DESTINATIONS.TYPE"; //$NON-NLS-1$
	public static final String DESTINATIONS_ADDRESS = "DESTINATIONS.ADDRESS"; //$NON-NLS-1$
	public static final String DESTINATIONS_NUMBER = "DESTINATIONS.NUMBER"; //$NON-NLS-1$
	public static final String DESTINATIONS_SNMP = "DESTINATIONS.SNMP"; //$NON-NLS-1$
	public static final String DESTINATIONS_AREA_CODE = "DESTINATIONS.AREA_CODE"; //$NON-NLS-1$
	public static final String DESTINATIONS_GATEWAYS = "DESTINATIONS.GATEWAYS"; //$NON-NLS-1$
	public static final String DESTINATIONS_HEARTBEAT = "DESTINATIONS.HEARTBEAT"; //$NON-NLS-1$
	public static final String DESTINATIONS_HEARTBEAT_HOUR = "DESTINATIONS.HEARTBEAT_HOUR"; //$NON-NLS-1$
	public static final String DESTINATIONS_INDEX = "DESTINATIONS.INDEX"; //$NON-NLS-1$
	public static final String DESTINATIONS_DESTINATION = "DESTINATIONS.DESTINATION"; //$NON-NLS-1$
	/**
	 * The prefix is "DESTINATIONS_GROUP" with an underscore, unlike the "DESTINATIONS." keys
	 * above.
	 */
	public static final String DESTINATIONS_GROUP_NAME = "DESTINATIONS_GROUP.NAME"; //$NON-NLS-1$
	public static final String RULES_MIN_SEVERITY = "RULES.MIN_SEVERITY"; //$NON-NLS-1$
	public static final String RULES_EVENT_CODE = "RULES.EVENT_CODE"; //$NON-NLS-1$
	public static final String RULES_DESTINATION = "RULES.DESTINATION"; //$NON-NLS-1$
	public static final String RULES_ESCALATION_RULE = "RULES.ESCALATION_RULE"; //$NON-NLS-1$
	public static final String RULES_ESCALATION_TIME = "RULES.ESCALATION_TIME"; //$NON-NLS-1$
	public static final String RULES_SNOOZE_TIME = "RULES.SNOOZE_TIME"; //$NON-NLS-1$
	public static final String RULES_INDEX = "RULES.INDEX"; //$NON-NLS-1$
	public static final String RULES_FILTER = "RULES.FILTER"; //$NON-NLS-1$
	public static final String RULES_DOMAINS = "RULES.DOMAINS"; //$NON-NLS-1$
	public static final String SERVER_SYSTEM_ID = "SERVER.SYSTEM.ID"; //$NON-NLS-1$
	public static final String SEARCH_SYSTEM = "SEARCH.SYSTEM"; //$NON-NLS-1$
	public static final String SEARCH_OBJECT_TYPE = "SEARCH.OBJECT_TYPE"; //$NON-NLS-1$
	public static final String HOSTS_HOST = "HOSTS.HOST"; //$NON-NLS-1$
	public static final String HOSTS_TYPE = "HOSTS.TYPE"; //$NON-NLS-1$
	public static final String HOSTS_CREATOR = "HOSTS.CREATOR"; //$NON-NLS-1$
	public static final String HOSTS_CLUSTER = "HOSTS.CLUSTER"; //$NON-NLS-1$
	public static final String HOSTS_PERF_CLASS = "HOSTS.PERF_CLASS"; //$NON-NLS-1$
	public static final String HOSTS_CHAP_NAME = "HOSTS.CHAP_NAME"; //$NON-NLS-1$
	public static final String HOSTS_ACCESS = "HOSTS.ACCESS"; //$NON-NLS-1$
	/**
	 * This and MIRRORING_CONN_TARGET use their own "_CONN" prefixes, separate from the HOSTS and
	 * MIRRORING groups.
	 */
	public static final String HOSTS_CONN_PORT = "HOSTS_CONN.PORT"; //$NON-NLS-1$
	public static final String USER_GROUPS_USER = "USER_GROUPS.USER"; //$NON-NLS-1$
	public static final String USER_GROUPS_USER_GROUP = "USER_GROUPS.USER_GROUP"; //$NON-NLS-1$
	public static final String VOLUMES_BY_POOLS_VOLUME = "VOLUMES_BY_POOLS.VOLUME"; //$NON-NLS-1$
	public static final String STORAGE_POOLS_POOL = "STORAGE_POOLS.POOL"; //$NON-NLS-1$
	public static final String MIRRORING_MIRROR = "MIRRORING.MIRROR"; //$NON-NLS-1$
	public static final String MIRRORING_CONN_TARGET = "MIRRORING_CONN.TARGET"; //$NON-NLS-1$
	public static final String HRL_HRL = "HRL.HRL"; //$NON-NLS-1$
	public static final String CGS_CG = "CGS.CG"; //$NON-NLS-1$
	public static final String HIDDEN_COLUMNS = "HIDDEN_COLUMNS"; //$NON-NLS-1$
	public static final String VISABLE_COLUMNS = "VISABLE_COLUMNS"; //$NON-NLS-1$
	public static final String LUN_MAPPING_LUN = "LUN_MAPPING.LUN"; //$NON-NLS-1$
	public static final String IP_INTERFACE_ADDRESS = "IP_INTERFACE.ADDRESS"; //$NON-NLS-1$
	public static final String IP_INTERFACE_NETMASK = "IP_INTERFACE.NETMASK"; //$NON-NLS-1$
	public static final String IP_INTERFACE_GATEWAY = "IP_INTERFACE.GATEWAY"; //$NON-NLS-1$
	public static final String IP_INTERFACE_MTU = "IP_INTERFACE.MTU"; //$NON-NLS-1$
	public static final String IP_INTERFACE_MODULE = "IP_INTERFACE.MODULE"; //$NON-NLS-1$
	public static final String IP_INTERFACE_NODE = "IP_INTERFACE.NODE"; //$NON-NLS-1$
	public static final String IP_INTERFACE_MODULE_NODE = "IP_INTERFACE.MODULE_NODE"; //$NON-NLS-1$
	public static final String IP_INTERFACE_PORTS = "IP_INTERFACE.PORTS"; //$NON-NLS-1$
	public static final String XCG_SYSTEMS = "XCG.SYSTEMS"; //$NON-NLS-1$
	public static final String WIZARD_ERROR_TITLE = "WIZARD_ERROR_TITLE"; //$NON-NLS-1$
	public static final String WIZARD_EXIT_TITLE = "WIZARD_EXIT_TITLE"; //$NON-NLS-1$
	public static final String WIZARD_TITLE = "WIZARD_TITLE"; //$NON-NLS-1$
	public static final String WIZARD_FULL_TITLE = "WIZARD_FULL_TITLE"; //$NON-NLS-1$
	public static final String DEST_FULL_USER_DATA = "DEST_FULL_USER_DATA"; //$NON-NLS-1$
	public static final String DEFAULT_STRING = "DEFAULT_STRING"; //$NON-NLS-1$
	public static final String LANGUAGE_CHANGE_NOTIFICATION_TITLE = "LANGUAGE_CHANGE_NOTIFICATION_TITLE"; //$NON-NLS-1$
	public static final String TITLE_LUN_MAPPING_FOR_CLUSTER = "TITLE_LUN_MAPPING_FOR_CLUSTER"; //$NON-NLS-1$
	public static final String TITLE_LUN_MAPPING_FOR_HOST = "TITLE_LUN_MAPPING_FOR_HOST"; //$NON-NLS-1$
	public static final String CUSTOMIZE_COLUMNS_SUB = "CUSTOMIZE_COLUMNS_SUB"; //$NON-NLS-1$
	/**
	 * Constant names in this block do not always match the key prefix. SYSTEM_STATUS resolves to a
	 * "SERVER_SYSTEM_MANAGE" key and SYSTEM_PREFERENCE to a "USER_SYSTEM_MANAGE" key, so go by the
	 * value when searching the bundles.
	 */
	public static final String SYSTEM_STATUS = "SERVER_SYSTEM_MANAGE.STATUS"; //$NON-NLS-1$
	public static final String SYSTEM_PREFERENCE = "USER_SYSTEM_MANAGE.PREFERENCE"; //$NON-NLS-1$
	public static final String SERVER_DESTINATION_EMAIL = "SERVER_ADMIN.SERVER_DESTINATION_EMAIL"; //$NON-NLS-1$
	/**
	 * Every SYSTEM_LIST_ constant maps to a "SYSTEMS_BY_GROUPS." column key.
	 */
	public static final String SYSTEM_LIST_IOPS = "SYSTEMS_BY_GROUPS.IOPS"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_SYSTEM_STATUS = "SYSTEMS_BY_GROUPS.STATUS"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_HARD_SIZE = "SYSTEMS_BY_GROUPS.HARD_SIZE"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_HARD_USED = "SYSTEMS_BY_GROUPS.HARD_USED"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_SOFT_SIZE = "SYSTEMS_BY_GROUPS.SOFT_SIZE"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_SOFT_USED = "SYSTEMS_BY_GROUPS.SOFT_USED"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_GROUP = "SYSTEMS_BY_GROUPS.GROUP"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_UTILIZATION = "SYSTEMS_BY_GROUPS.UTILIZATION"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_HOSTS = "SYSTEMS_BY_GROUPS.HOSTS"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_VOLUMES = "SYSTEMS_BY_GROUPS.VOLUMES"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_HW_TYPE = "SYSTEMS_BY_GROUPS.HW_TYPE"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_SERAIL = "SYSTEMS_BY_GROUPS.SERAIL"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_VERSION = "SYSTEMS_BY_GROUPS.VERSION"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_ENCRYPTION = "SYSTEMS_BY_GROUPS.ENCRYPTION"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_RECOVERY_KEY = "SYSTEMS_BY_GROUPS.RECOVERY_KEY"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_OFF_PREMISE = "SYSTEMS_BY_GROUPS.OFF_PREMISE"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_HARD_SIZE_TIB = "SYSTEMS_BY_GROUPS.HARD_SIZE_TIB"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_HARD_USED_TIB = "SYSTEMS_BY_GROUPS.HARD_USED_TIB"; //$NON-NLS-1$
	public static final String SYSTEM_LIST_LICENSE_TYPE = "SYSTEMS_BY_GROUPS.LICENSE_TYPE"; //$NON-NLS-1$
	/**
	 * Three-part keys: an area, a subgroup and a field.
	 */
	public static final String SECURITY_KSM_ADDRESS = "SECURITY.KSM.ADDRESS"; //$NON-NLS-1$
	public static final String SECURITY_KSM_MASTER = "SECURITY.KSM.MASTER"; //$NON-NLS-1$
	public static final String SECURITY_KSM_ACCESSIBLE = "SECURITY.KSM.ACCESSIBLE"; //$NON-NLS-1$
	public static final String IP_ACCESS_GROUP_ADRESSES = "IP_ACCESS_GROUP_ADRESSES"; //$NON-NLS-1$
	public static final String IP_INTERFACES = "IP_INTERFACES"; //$NON-NLS-1$
	/**
	 * DEPLOY_SDS_MODULE_NUM maps to a key ending in "NUMBER", not "NUM".
	 */
	public static final String DEPLOY_SDS_MODULE_NUM = "DEPLOY_SDS_MODULE.NUMBER"; //$NON-NLS-1$
	public static final String DEPLOY_SDS_MODULE_HOST_NAME = "DEPLOY_SDS_MODULE.HOST_NAME"; //$NON-NLS-1$
	public static final String DEPLOY_SDS_MODULE_IP = "DEPLOY_SDS_MODULE.IP"; //$NON-NLS-1$
	public static final String DEPLOY_SDS_MODULE_VIRTUAL_DISKS = "DEPLOY_SDS_MODULE.VIRTUAL_DISKS"; //$NON-NLS-1$

	/**
	 * Removes the first colon from the given text, looking for the translated
	 * separator first and falling back to a plain colon.
	 */
	public static String removeFirstColon(String firstColumn) {
		// Text that Util.isEmpty reports as empty is handed back as it came in, with no search or
		// copy.
		if (Util.isEmpty(firstColumn)) {
			return firstColumn;
		}
		// The localized separator is tried first, so a translation that uses its own colon
		// character is handled. Only when it is absent does the search fall back to an ASCII
		// colon. Both searches find the first occurrence only.
		int colonIndex = firstColumn.indexOf(COLON_TRANSLATED);
		if (colonIndex == -1) {
			colonIndex = firstColumn.indexOf(COLON);
		}
		// Works on a copy so the result is a new string; the caller's string is never changed.
		StringBuilder strBuffer = new StringBuilder(firstColumn);
		// deleteCharAt removes exactly one character at the found index. With a ":" separator,
		// "Size: 5 GB" has the colon at index 4 and becomes "Size 5 GB". If no colon of either
		// kind is found, the copy is returned with the same content.
		if (colonIndex != -1) {
			strBuffer.deleteCharAt(colonIndex);
		}
		return strBuffer.toString();
	}
}
