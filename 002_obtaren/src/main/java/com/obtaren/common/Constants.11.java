package com.obtaren.common;

import java.util.HashMap;
import java.util.Map;

/**
 * All fields here are implicitly public static final. Bundle-backed fields are read once, when the
 * interface is first initialized, in textual order. Later changes in what BundleManager returns
 * never reach them. Literal and int constants are inlined into the classes that use them, so
 * changing one needs those classes recompiled.
 */
public interface Constants
{
    // connection error messages //

    // Module Name
    // Must be used in order of expected usage
    String [] MODULE_NAME = new String[]{ "interface=", "module="};
    /**
     * The first bundle lookup. Each of these calls runs once, during interface initialization.
     */
    String BAR_S_NO_COMM = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_NO_COMM");

    String BAR_S_NO_COMM_TRY = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_NO_COMM_TRY");

    String BAR_S_NO_COMM_DNS = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_NO_COMM_DNS");

    String BAR_S_NO_COMM_HOST = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_NO_COMM_HOST");

    String BAR_S_NO_COMM_BAD_IP = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_NO_COMM_BAD_IP");

    String BAR_S_NO_COMM_ERROR = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_NO_COMM_ERROR");


    String BAR_S_CONNECTION_REJECTED = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_CONNECTION_REJECTED");

    String BAR_S_CONNECTION_ERROR = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_CONNECTION_ERROR");

    String BAR_S_AUTHENTICATION = com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_AUTHENTICATION");

    String BAR_S_ROBOT_AUTHENTICATION = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_ROBOT_AUTHENTICATION");

    String BAR_S_BAD_PASSWORD = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_BAD_PASSWORD");

    String BAR_S_NO_USER = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_NO_USER");

    String BAR_S_GENERAL_USER_PASS = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_GENERAL_USER_PASS");

    String BAR_S_NO_RESOURCES = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_NO_RESOURCES");

    String ALL_UNAVAILABLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "ALL_UNAVAILABLE");

    String NOT_AVAILABLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "NOT_AVAILABLE");

    /**
     * The localized form varies with the bundle. Only BAR_S_CERT_ERROR_RAW below is the same in
     * every locale.
     */
    String BAR_S_CERT_ERROR = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_CERT_ERROR");
    /*the client uses this string to detect certificate error*/
    String BAR_S_CERT_ERROR_RAW = "Certificate Error";

    String BAR_S_DNS_ERROR = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_DNS_ERROR");
    String ACCESS_DENIED_MSMS = "access_denied";
    /**
     * ACCESS_DENIED_MSMS above is the fixed literal. This is the localized message shown for
     * access denied.
     */
    String BAR_S_ACCESS_DENIED = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_ACCESS_DENIED");

    // errors and status
    String[] CONNECTION_ERRORS = { BAR_S_NO_COMM_TRY, BAR_S_NO_COMM_DNS,
        BAR_S_NO_COMM_HOST, BAR_S_NO_COMM_BAD_IP, BAR_S_NO_COMM_ERROR, BAR_S_NO_COMM };

    /**
     * Holds localized texts, not keys. Its contents are whatever the bundle returned at
     * initialization. The same holds for the connection errors above, whose last entry is the
     * plain no-communication text.
     */
    String[] AUTHENTICATION_ERRORS = new String[] { BAR_S_AUTHENTICATION,
        BAR_S_BAD_PASSWORD, BAR_S_NO_USER };


    // client titles
    String RECONNECT_DIALOG_TITLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "TITLE_RECONNECTING");

    String TITLE_NO_COMPATIBILITY = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "TITLE_NO_COMPATIBILITY");

    /*"system not authenticated" dialog title for robot authentication*/
    String ROBOT_NOT_AUTH_DIALOG_TITLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "ROBOT_NOT_AUTH_DIALOG_TITLE");

    /*"system not authenticated" dialog title for user login*/
    String USER_NOT_AUTH_DIALOG_TITLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "USER_NOT_AUTH_DIALOG_TITLE");

    String SYSTEMS_NOT_IN_WORKSPACE_TITLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "SYSTEMS_NOT_IN_WORKSPACE_TITLE");

    // client texts & buttons
    String SYSTEM_RECONNECT_DIALOG_TEXT = com.obtaren.globalization.BundleManager.getInstance().
     getMessage(com.obtaren.globalization.Resource.messages, "SYSTEM_RECONNECTING_TEXT");
    
    // To be displayed when connecting a broker which is in server mode
    String SYSTEM_RECONNECT_DIALOG_TEXT_SERVER_MODE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SYSTEM_RECONNECTING_TEXT_SERVER_MODE");

    String SERVER_CONNECTING_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SERVER_CONNECTING_TEXT");

    String SERVER_FAILED_TO_CONNECT_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SERVER_FAILED_TO_CONNECT_TEXT");
    /*the comm connection cannot be established*/
    String SERVER_FAILED_TO_CONNECT_DUE_CONNECTION_FAILER = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SERVER_FAILED_TO_CONNECT_DUE_CONNECTION_FAILER");

    /*cannot check compatibility*/
    String SERVER_CANT_CHECK_COMPATIBILITY_CHECK = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SERVER_CANT_CHECK_COMPATIBILITY_CHECK");

    /*the comm connection to broker cannot be established in direct mode*/
    String SERVER_FAILED_TO_CONNECT_DUE_CONNECTION_FAILURE_DIRECT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SERVER_FAILED_TO_CONNECT_DUE_CONNECTION_FAILURE_DIRECT");


    /*cannot check compatibility in direct mode*/
    String SERVER_CANT_CHECK_COMPATIBILITY_CHECK_DIRECT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SERVER_CANT_CHECK_COMPATIBILITY_CHECK_DIRECT");

    /*incompatible broker*/
    String INCOMPATIBLE_SERVER_DIALOG_TITLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "INCOMPATIBLE_SERVER_DIALOG_TITLE");

    /**
     * Declared ahead of the choices texts below because they pass this label and the next one as
     * message arguments.
     */
    String SERVER_ROBOT_FIX_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.buttons, "SERVER_ROBOT_BUTTON_FIX");

    String SERVER_ROBOT_DIAGNOSE_FIX = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.buttons, "SERVER_ROBOT_DIAGNOSE_FIX");

    String ROBOT_IS_NOT_SET_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "ROBOT_IS_NOT_SET_TEXT");

    String ROBOT_NOT_AUTHENTICATED_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "ROBOT_NOT_AUTHENTICATED_TEXT");

    /**
     * The two button labels fill this message's arguments in this order, fix first and diagnose
     * second. Both must be declared above, because Java rejects a simple-name forward reference in
     * a field initializer.
     */
    String ROBOT_NOT_AUTHENTICATED_CHOICES_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "ROBOT_NOT_AUTHENTICATED_CHOICES_TEXT",
        SERVER_ROBOT_FIX_TEXT, SERVER_ROBOT_DIAGNOSE_FIX);

    String ROBOT_PARTIALLY_NOT_AUTH_AND_USER_NO_SYSTEMS_TEXT =
    com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.messages, "ROBOT_PARTIALLY_NOT_AUTH_AND_USER_NO_SYSTEMS_TEXT");

    /**
     * Takes only the diagnose label as its argument. The next text does the same.
     */
    String ROBOT_PARTIALLY_NOT_AUTH_AND_USER_NO_SYSTEMS_CHOICES_TEXT =
    com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.messages,
            "ROBOT_PARTIALLY_NOT_AUTH_AND_USER_NO_SYSTEMS_CHOICES_TEXT", SERVER_ROBOT_DIAGNOSE_FIX);

    String ROBOT_PARTIALLY_NOT_AUTH_AND_USER_HAS_SYSTEMS_TEXT =
    com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.messages,
            "ROBOT_PARTIALLY_NOT_AUTH_AND_USER_HAS_SYSTEMS_TEXT", SERVER_ROBOT_DIAGNOSE_FIX);

    /*user not authenticated (login)*/
    String USER_NOT_AUTHENTICATED_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "USER_NOT_AUTHENTICATED_TEXT");

    String SYSTEM_RECONNECT_BUTTON_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_RECONNECT_BUTTON");

    String SERVER_RECONNECT_BUTTON_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.labels, "SERVER_RECONNECT_BUTTON");

    String AUTOM_GROUP_SYSTEMS_BUTTON = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.buttons, "AUTOM_GROUP_SYSTEMS");

    String SERVER_ROBOT_FIX_NOT_NOW = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.buttons, "NOT_NOW");

    /**
     * These are fixed literals, not bundle lookups. They are the same in every locale, and text
     * compared against them must match exactly, including case, spaces and the trailing ": " on
     * the LDAP failure prefix.
     */
    String SYSTEM_NO_CONNECTION = "no connection";
    String BAR_S_NO_P10 = "Unauthorized";
    String SYSTEM_NO_USER = "USER_NAME_DOES_NOT_EXIST";
    String SYSTEM_NO_USER_2 = "User name does not exist";
    String SYSTEM_BAD_PASSWORD = "INCORRECT_PASSWORD";
    String SYSTEM_NO_RESOURCES = "Remote machine did not have enough resources to handle the request";
    String LDAP_AUTHENTICATION_FAILURE = "LDAP authentication failure: ";
    String LOGIN_FAILURE_USER_FAILED_TO_LOGIN = "LOGIN_FAILURE_USER_FAILED_TO_LOGIN";
    String USER_NOT_AUTHENTICATED_BY_LDAP_SERVER = "USER_NOT_AUTHENTICATED_BY_LDAP_SERVER"; /* user/pw error */
    String LDAP_SERVER_UNREACHABLE = "LDAP_SERVER_UNREACHABLE"; /* connection error */
    String USER_HAS_NO_RECOGNIZED_ROLE = "USER_HAS_NO_RECOGNIZED_ROLE"; /* role error */
    String USER_MISSING_GROUP_ATTRIBUTE = "USER_MISSING_GROUP_ATTRIBUTE"; /* role error */

    String LOGIN_FAILURE_USER_NOT_AUTHENTICATED_BY_LDAP_SERVER = "LOGIN_FAILURE_USER_NOT_AUTHENTICATED_BY_LDAP_SERVER";
    String LDAP_GENERAL_AUTHENTICATION_ERROR = "LDAP_GENERAL_AUTHENTICATION_ERROR";
    String LOGIN_FAILURE_LDAP_SERVER_UNREACHABLE = "LOGIN_FAILURE_LDAP_SERVER_UNREACHABLE"; /* connection error */
    String LOGIN_FAILURE_XIV_USER_NOT_AUTHENTICATED_BY_LDAP_SERVER = "LOGIN_FAILURE_XIV_USER_NOT_AUTHENTICATED_BY_LDAP_SERVER";
    String LOGIN_FAILURE_USER_NOT_FOUND_IN_LDAP_SERVERS = "LOGIN_FAILURE_USER_NOT_FOUND_IN_LDAP_SERVERS";
    String LOGIN_FAILURE_USER_HAS_NO_RECOGNIZED_ROLE = "LOGIN_FAILURE_USER_HAS_NO_RECOGNIZED_ROLE"; /* role error */
    String LDAP_USER_CONFIG_ERROR = "LDAP_USER_CONFIG_ERROR";

    // system status
    String SYSTEM_INVALID_CONF_RAW = "Invalid configuration";
    /**
     * The localized form of SYSTEM_INVALID_CONF_RAW above. Only the raw literal is the same in
     * every locale.
     */
    String SYSTEM_INVALID_CONF = com.obtaren.globalization.BundleManager.getInstance().
            getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_INVALID_CONF");
    String SYSTEM_BAD_DELIVERY = "BAD_RC_FROM_ASERVER";

    String BAR_S_PAUSED = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.labels, "MONITORING_SUSPENDED");

    String BAR_S_SUSPENEDED = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_SUSPENDED");

    /**
     * A literal, unlike the localized statuses around it. It stays the same in every locale.
     */
    String SYSTEM_STATUS_PAUSED = "Suspended";
    String SYSTEM_STATUS_HIDDEN = com.obtaren.globalization.BundleManager.getInstance().
            getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_HIDDEN");
    String SYSTEM_STATUS_VISIBLE = com.obtaren.globalization.BundleManager.getInstance().
            getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_VISIBLE");
    String SYSTEM_STATUS_NEW = com.obtaren.globalization.BundleManager.getInstance().
            getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_NEW");
    String SYSTEM_STATUS_UPDATING = com.obtaren.globalization.BundleManager.getInstance().
            getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_STATUS_UPDATING");


    /**
     * Mixes two localized labels with the fixed "Suspended" literal, so a lookup covers a status
     * in either form. If a bundle returns "Suspended", the array holds that text twice.
     */
    String[] SUSPENEDED_STATUS = new String[] {
        BAR_S_PAUSED, BAR_S_SUSPENEDED, SYSTEM_STATUS_PAUSED  };

    /*the key of non displayed message, the value of displayed message*/
    Map <String, String> userDisplayedMessagesMap = new HashMap<String, String>();
    /**
     * Both maps start empty here, and every user of Constants shares the same instances. HashMap
     * has no locking of its own, so concurrent updates need outside synchronization.
     */
    Map <String, String> ldapDisplayedMessagesMap = new HashMap<String, String>();
    String BAR_U_UNKNOWN = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_U_UNKNOWN");
    String BAR_U_REMAIN = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_U_REMAIN");
    String BAR_U_UT = com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.titles, "BAR_U_UT");
    String BAR_U_UT_OVER_100 = com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.titles, "BAR_U_UT_OVER_100");
    String BAR_U_FS = com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.titles, "BAR_U_FS");
    String BAR_U_SPARE = com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.titles, "BAR_U_SPARE");
    /**
     * Fixed literals, not looked up in a bundle.
     */
    String BAR_U_HARD = "Hard";
    String BAR_U_SOFT = "Soft";
    int NONE_DETECTED_ACTIVE_TIME = 3;
    String OFF_STATUS = "Off";
    int TOOLTIP_INITIAL_DELAY = 500;

    int STATUS_CHARGED_LEVEL_LOW = 0;
    /**
     * LOW starts at 0. Values up to 70 are MEDIUM, and anything above 70 is HIGH.
     */
    int STATUS_CHARGED_LEVEL_MEDIUM = 70; /*above this value is HIGH*/

    /*client modes, named in MODES*/
    int MODE_READ = 1;
    int MODE_FULL = 2;
    int MODE_DEMO = 3;
    int MODE_XIV = 4;

    /**
     * MODE_* values start at 1, so a mode's name is MODES[mode - 1]. For example, MODE_DEMO (3)
     * gives MODES[2], "P10DemoMode". Adding a mode means appending both an int and a name, keeping
     * them in step.
     */
    String [] MODES = new String[]{ "Read", "Full", "P10DemoMode", "XIV" };

    // utilization string codes
    int UTIL_WITH_SPARE = 1;
    int UTIL_WITHOUT_SPARE = 2;


    String LUNS_TABLE_FULL = "FULL";

    /*constants associated with volumes tab*/
    /*show all volumes*/
    int VOLUMES_TABLE_FULL = 1;
    /*show only rows that represent unmapped master and CG volumes*/
    int VOLUMES_TABLE_ONLY_UNMAPPED = 2;

    /*show only rows that represent unmapped master volumes*/
    int VOLUMES_TABLE_MASTERS_ONLY = 1;
    /*show all volumes - master and not*/
    int VOLUMES_TABLE_ALL_VOLS = 2;


    /*this segment indicates that the system is a rack module */
    String multiRackComponentIDPre = "998" ;

    /*margins inside the system avatar*/
    int SYSTEMS_MARGIN_TOP = 100;
    int SYSTEMS_MARGIN_BOTTOM = 98;
    int SYSTEMS_MARGIN_LEFT = 142;
    int SYSTEMS_MARGIN_RIGHT = 138;

    /*the default value for width and height of system avatar in overview tab*/
    int SYSTEM_HEIGHT = 120;
    int SYSTEM_WIDTH = 180;

    /*the limit of system name width before it starts to appear in 2 lines*/
    int SYSTEM_NAME_MAX_WIDTH = 200;

    int SYSTEM_BAR_WIDTH_REF = 1000;
    int SYSTEM_IOPS_BAR_WIDTH = 40;

    /*the str that represent short name of volume and pools 'category' */
    String ST_VOLUME_AND_DOMAINS_LABEL = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.buttons, "STATISTICS_VOLUME_AND_DOMAINS_LABEL");
    /*common array number for both top chart and stacked chart*/
    int CHART_ICONS_NO = 8;

    /*number of icons on top chart*/
    int TOP_CHART_ICONS_NO = 4;

    int STATISTICS_ICONS_NO = 4;

    long SECONDS_IN_HOUR = 60 * 60;
    /**
     * 24 * 3,600 = 86,400 seconds. The 32-day limit below is 32 * 86,400 = 2,764,800 seconds.
     */
    long SECONDS_IN_DAY = 24 * SECONDS_IN_HOUR;
    /*maximum value that we can ask for range = 32 days*/
     long SECONDS_IN_32_DAYS = 32 * SECONDS_IN_DAY;

    String END_MS = "end=";

    /*the range of time in duration bar is shown in ms*/
    long MILLISECONDS_IN_SECOND = 1 * 1000;
    /**
     * Each step multiplies a long, so no product in this chain is computed in int. A day comes to
     * 86,400,000 ms and a week to 604,800,000 ms.
     */
    long MILLISECONDS_IN_MINUTE = 60 * MILLISECONDS_IN_SECOND;
    long MILLISECONDS_IN_HOUR   = 60 * MILLISECONDS_IN_MINUTE;
    long MILLISECONDS_IN_DAY    = 24 * MILLISECONDS_IN_HOUR;
    long MILLISECONDS_IN_WEEK   = 7 * MILLISECONDS_IN_DAY;
    /**
     * A month is fixed at 31 days and a year at 365, with no leap days. 31 days is 2,678,400,000
     * ms, which exceeds int's 2,147,483,647. The products stay in long arithmetic because
     * MILLISECONDS_IN_DAY is long. A year is 31,536,000,000 ms.
     */
    long MILLISECONDS_IN_MONTH  = 31 * MILLISECONDS_IN_DAY;
    long MILLISECONDS_IN_YEAR   = 365 * MILLISECONDS_IN_DAY;
    /*the following constants represent index of each object type*/
    /*for statistics dialog*/
    int ST_NO_OBJECTS = 13;
    /**
     * ST_NO_OBJECTS is the highest index plus one, 12 + 1 = 13. ST_ALL, ST_PARM, ST_NAME, ST_TITLE
     * and ST_COL_NAMES each hold 13 entries in this index order, so a new object type needs an
     * index here and an entry in every one of those arrays. ST_PARM[0] is MODULE_NAME[1],
     * "module=", copied when the interface initializes.
     */
    int ST_MODULE_INDEX = 0;
    int ST_VOLUME_INDEX = 1;
    int ST_HOST_INDEX = 2;
    int ST_TARGET_INDEX = 3;
    int ST_MODULE_FC_INDEX = 4;
    int ST_MODULE_ISCSI_INDEX = 5;
    int ST_HOST_FC_INDEX = 6;
    int ST_HOST_ISCSI_INDEX = 7;
    int ST_TARGET_FC_INDEX = 8;
    int ST_TARGET_ISCSI_INDEX = 9;
    int ST_POOL_INDEX = 10;
    int ST_HOST_GROUP_INDEX = 11;
    /**
     * Last index, so it is ST_NO_OBJECTS - 1. ST_NAME and ST_TITLE both use the same key for the
     * group entry at index 11.
     */
    int ST_DOMAINS_INDEX = 12;


    /**
     * Holds pool then volume, that is indexes 10 and 1, in that order.
     */
    int[] ST_USAGE_INDICES = new int[] {ST_POOL_INDEX, ST_VOLUME_INDEX};

     /*This array presents subtitle for this attributes*/
    String ST_ALL[] =new String[]{
      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_IFCS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_VOLUMES"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_HOSTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_TARGETS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_LOCAL_FC_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_LOCAL_IP_IFCS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_HOST_FC_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_HOST_ISCSI_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_REMOTE_FC_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_REMOTE_IP_IFCS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_POOLS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_HRL_GROUPS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_DOMAINS")
    };

   /*Must be used in order of expected usage*/
    String [] ST_PARM = new String[]{
         MODULE_NAME[1], "vol=", "host=", "target=", "local_fc_port=", "ipinterface=", "host_fc_port=",
        "host_iscsi_name=", "remote_fc_port=", "remote_ipaddress=",
        "pool=", "perf_class=", "domain="};

     /*This array presents subtitle for this attributes*/
    String ST_NAME[] =new String[]{
      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_INTERFACE"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_VOLUME"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_HOST"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_TARGET"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_LOCAL_FC_PORT"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_LOCAL_IP_IFC"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_HOST_FC_PORT"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_HOST_ISCSI_PORT"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_REMOTE_FC_PORT"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_REMOTE_IP_IFC"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_POOL"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_GROUP"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_DOMAINS")
    };



      /*This array presents subtitle for this attributes - the plurals*/
    String ST_TITLE[] =new String[]{
      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_INTERFACES"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_VOLUMES"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_HOSTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_TARGETS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_LOCAL_FC_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_LOCAL_IP_IFCS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_HOST_FC_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_HOST_ISCSI_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_REMOTE_FC_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_REMOTE_IP_IFCS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_POOLS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_GROUP"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_DOMAINS")
    };

    String COMPARE_INTERFACES_TITLE = com.obtaren.globalization.BundleManager.getInstance().getMessage
    ( com.obtaren.globalization.Resource.titles, "STATISTICS_COMPARE_IFCS");
    String UNLIMITED_GROUP_NAME = com.obtaren.globalization.BundleManager.getInstance().getMessage(
    com.obtaren.globalization.Resource.titles, "HRL_UNLIMITED_GROUP");

    /*one entry per statistics object type, in ST_*_INDEX order*/
    int ST_COL_NAMES[] =new int[] {-1, 0,  0,  1,  -1, -1,  0,  0, 2, 3, 0, -1,   0};

    /**
     * Equals the count of the category indexes below, 0 through 3.
     */
    int ST_NO_CATEGORIES = 4;
    int ST_STAT_INDEX = 0;
    int ST_USAGE_INDEX = 1;
    int ST_DISK_INDEX = 2;
    int ST_DISK_P9_INDEX = 3;
}
