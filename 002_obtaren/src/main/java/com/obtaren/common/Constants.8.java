package com.obtaren.common;

import com.obtaren.globalization.BundleManager;

import static com.obtaren.globalization.Resource.labels;
import static com.obtaren.globalization.Resource.titles;
import static com.obtaren.globalization.Resource.tooltips;

/**
 * Every field here is implicitly public, static and final. All but the two interval literals are
 * filled by a bundle lookup, so they are not compile-time constants and are not inlined into
 * callers. Touching any one of them initializes the interface, which runs every lookup below once,
 * in textual order. The text is fixed from then on, so a later locale change does not reach these
 * fields. If any lookup throws, the interface fails to initialize and none of its lookup fields
 * can be read for the rest of the run.
 */
public interface Constants {
    public static final String DEPLOY_XML_CLUSTER_NAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_CLUSTER_NAME");
    public static final String DEPLOY_XML_MTU = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_MTU");
    public static final String DEPLOY_XML_CLUSTER_GATEWAY = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_CLUSTER_GATEWAY");
    public static final String DEPLOY_XML_CLUSTER_NETMASK = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_CLUSTER_NETMASK");
    public static final String DEPLOY_XML_GATEWAY = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_GATEWAY");
    public static final String DEPLOY_XML_NETMASK = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_NETMASK");
    public static final String DEPLOY_XML_OFF_PREMISE = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_OFF_PREMISE");
    public static final String DEPLOY_XML_RUN_DIAGNOSTICS = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_RUN_DIAGNOSTICS");
    public static final String DEPLOY_XML_ICN = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_ICN");
    public static final String DEPLOY_XML_DATA_CENTER_NAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_DATA_CENTER_NAME");
    public static final String DEPLOY_XML_VCENTER_ENABLE = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_VCENTER_ENABLE");
    public static final String DEPLOY_XML_VCENTER_HOST_NAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_VCENTER_HOST_NAME");
    public static final String DEPLOY_XML_VCENTER_USERNAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_VCENTER_USERNAME");
    public static final String DEPLOY_XML_VCENTER_PASSWORD = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_VCENTER_PASSWORD");
    public static final String DEPLOY_XML_VCENTER_CONFIRM_PASSWORD = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_VCENTER_CONFIRM_PASSWORD");
    public static final String DEPLOY_SDS_CALL_HOME_ENABLE = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_ENABLE");
    public static final String DEPLOY_SDS_CALL_HOME_SMTP = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_SMTP");
    public static final String DEPLOY_SDS_CALL_HOME_NAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_NAME");
    public static final String DEPLOY_SDS_CALL_HOME_EMAIL = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_EMAIL");
    public static final String DEPLOY_SDS_CALL_HOME_OFFICE_PHONE = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_OFFICE_PHONE");

    public static final String DEPLOY_XML_MODULE_USE_VIRTUAL_DISKS = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_MODULE_USE_VIRTUAL_DISKS");
    public static final String DEPLOY_XML_MODULE_VIRTUAL_DISKS_CAPACITY = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_MODULE_VIRTUAL_DISKS_CAPACITY");
    public static final String DEPLOY_XML_MODULE_VIRTUAL_SSD_DISKS_CAPACITY = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_MODULE_VIRTUAL_SSD_DISKS_CAPACITY");
    public static final String DEPLOY_SDS_MODULE_NUMBER = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_NUMBER");
    public static final String DEPLOY_SDS_MODULE_DATASTORE_NAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_DATASTORE_NAME");
    public static final String DEPLOY_SDS_MODULE_HOST_NAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_HOST_NAME");
    public static final String DEPLOY_SDS_MODULE_IP = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_IP");
    public static final String DEPLOY_SDS_MODULE_INTERCONNECT = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_INTERCONNECT");
    public static final String DEPLOY_SDS_MODULE_ISCSI = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_ISCSI");
    public static final String DEPLOY_SDS_MODULE_ISCSI_2 = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_ISCSI_2");
    public static final String DEPLOY_SDS_MODULE_MANAGEMENT = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_MANAGEMENT");
    public static final String DEPLOY_SDS_MODULE_USERNAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_USERNAME");
    public static final String DEPLOY_SDS_MODULE_PASSWORD = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_PASSWORD");
    public static final String DEPLOY_SDS_MODULE_CONFIRM_PASSWORD = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_CONFIRM_PASSWORD");
    public static final String DEPLOY_SDS_MODULE_INTERCONNECT_IP = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_INTERCONNECT_IP");
    public static final String DEPLOY_SDS_MODULE_VD_PATTERN = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_VD_PATTERN");
    /**
     * The bundle key adds MODULE_ to the field name. Renaming the field must not change the key
     * string, or the lookup target moves.
     */
    public static final String DEPLOY_SDS_DISK_NAME_ENABLE = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_DISK_NAME_ENABLE");
    /**
     * The key differs from the field name in the same way as the disk-name field above.
     */
    public static final String DEPLOY_SDS_SSD_NAME_ENABLE = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_SSD_NAME_ENABLE");

    public static final String DEPLOY_XML_IMPORT_BUTTON = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_IMPORT_BUTTON");
    public static final String DEPLOY_XML_EXPORT_BUTTON = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_EXPORT_BUTTON");

    /**
     * The title and the two export and import entries come from the titles bundle. The two tab
     * labels between them come from labels, so moving a key means moving it in the matching
     * bundle.
     */
    public static final String LICENSING_SDS_TITLE = BundleManager.getInstance().getMessage(titles, "LICENSING_SDS_TITLE");
    public static final String LICENSING_SDS_SUMMARY_TAB = BundleManager.getInstance().getMessage(labels, "LICENSING_SDS_SUMMARY_TAB");
    public static final String LICENSING_SDS_REPORT_TAB = BundleManager.getInstance().getMessage(labels, "LICENSING_SDS_REPORT_TAB");
    public static final String LICENSING_SDS_EXPORT_ALL = BundleManager.getInstance().getMessage(titles, "LICENSING_SDS_EXPORT_ALL");
    public static final String LICENSING_SDS_IMPORT = BundleManager.getInstance().getMessage(titles, "LICENSING_SDS_IMPORT");
    public static final String TOTAL_USABLE_CAPACITY = BundleManager.getInstance().getMessage(labels, "TOTAL_USABLE_CAPACITY");
    public static final String TOTAL_AVAILABLE_LICENSED_CAPACITY = BundleManager.getInstance().getMessage(labels, "TOTAL_AVAILABLE_LICENSED_CAPACITY");
    public static final String TOTAL_PERPETUAL_CAPACITY = BundleManager.getInstance().getMessage(labels, "TOTAL_PERPETUAL_CAPACITY");
    public static final String TOTAL_FIXED_LEASE_CAPACITY = BundleManager.getInstance().getMessage(labels, "TOTAL_FIXED_LEASE_CAPACITY");
    public static final String TOTAL_LEASED_PER_USE_CAPACITY = BundleManager.getInstance().getMessage(labels, "TOTAL_LEASED_PER_USE_CAPACITY");
    /**
     * The positive and negative texts are separate keys. Picking one is left to the code that
     * reads them.
     */
    public static final String TOTAL_FREE_LICENSED_CAPACITY_POSITIVE = BundleManager.getInstance().getMessage(labels, "TOTAL_FREE_LICENSED_CAPACITY_POSITIVE");
    public static final String TOTAL_FREE_LICENSED_CAPACITY_NEGATIVE = BundleManager.getInstance().getMessage(labels, "TOTAL_FREE_LICENSED_CAPACITY_NEGATIVE");

    public static final String ADD_EDIT_LABEL_TYPE = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_TYPE");
    public static final String ADD_EDIT_LABEL_CAPACITY = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_CAPACITY");
    public static final String ADD_EDIT_LABEL_MIN_CAPACITY = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_MIN_CAPACITY");
    public static final String ADD_EDIT_LABEL_START_DATE = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_START_DATE");
    public static final String ADD_EDIT_LABEL_EXPIRATION_DATE = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_EXPIRATION_DATE");
    public static final String ADD_EDIT_LABEL_LEASE_LENGTH = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_LEASE_LENGTH");
    public static final String ADD_EDIT_LABEL_DESCRIPTION = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_DESCRIPTION");
    public static final String ADD_EDIT_LABEL_MONTHS = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_MONTHS");

    public static final String LICENSE_PROPERTIES_TITLE = BundleManager.getInstance().getMessage(titles, "LICENSE_PROPERTIES_TITLE");
    public static final String DEPLOY_SDS_MODULE_DELETE_TITLE = BundleManager.getInstance().getMessage(titles, "DEPLOY_SDS_MODULE_DELETE_TITLE");

    public static final String DEPLOY_SDS_XML_IMPORT = BundleManager.getInstance().getMessage(titles, "DEPLOY_SDS_XML_IMPORT");
    public static final String DEPLOY_SDS_XML_EXPORT = BundleManager.getInstance().getMessage(titles, "DEPLOY_SDS_XML_EXPORT");
    public static final String DEPLOY_SDS_XML_MANAGE = BundleManager.getInstance().getMessage(titles, "DEPLOY_SDS_XML_MANAGE");

    public static final String DEPLOY_SDS_DEPLOYMENT_PATH = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_DEPLOYMENT_PATH");
    public static final String DEPLOY_SDS_CLUSTER_SETTINGS = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CLUSTER_SETTINGS");
    public static final String DEPLOY_SDS_VCENTER_SETTINGS = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_VCENTER_SETTINGS");
    public static final String DEPLOY_SDS_CALL_HOME_SETTINGS = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_SETTINGS");
    public static final String DEPLOY_SDS_CALL_HOME_CONTACT = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_CONTACT");
    public static final String DEPLOY_SDS_GENERAL_NODE_SETTINGS = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_GENERAL_NODE_SETTINGS");
    public static final String DEPLOY_SDS_NODE_NETWORK_NAMES = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_NODE_NETWORK_NAMES");
    public static final String DEPLOY_SDS_NODE_INTERCONNECT_SETTINGS = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_NODE_INTERCONNECT_SETTINGS");
    //MI add sync
    public static final String MI_ASYNC_TITLE = BundleManager.getInstance().getMessage(titles, "CREATE_ASYNC_MIRROR");
    public static final String MI_SYNC_NOW_TITLE = BundleManager.getInstance().getMessage(titles, "SNAP_AND_SYNC");
    public static final String MI_NAME = BundleManager.getInstance().getMessage(titles, "MIRROR_NAME");
    public static final String MI_SLAVE_NAME = BundleManager.getInstance().getMessage(titles, "SLAVE_NAME");
    public static final String MI_BUTTON_SYNC = BundleManager.getInstance().getMessage(titles, "SYNC");
    public static final String MI_PRIMARY_NAME = BundleManager.getInstance().getMessage(titles, "MASTER_VOLUME");
    /**
     * The same key, SLAVE_VOLUME, is read from labels for the XMirror secondary volume. The two
     * bundles can hold different text for it.
     */
    public static final String MI_SECONDARY_NAME = BundleManager.getInstance().getMessage(titles, "SLAVE_VOLUME");
    public static final String MI_SCHEDULING = BundleManager.getInstance().getMessage(titles, "SCHEDULING");  //schedule management
    public static final String MI_NEW_RPO = BundleManager.getInstance().getMessage(titles, "NEW_RPO");
    /**
     * The key spelling ADJAST is kept as written, since it must match the bundle entry exactly.
     */
    public static final String MI_NEW_RPO_ADJAST_INTERVAL = BundleManager.getInstance().getMessage(titles, "NEW_RPO_ADJAST_INTERVAL");
    public static final String MI_INIT_SECONDARY = BundleManager.getInstance().getMessage(titles, "SLAVE_INITIALIZATION");
    public static final String MI_CHANGE_SYNC_TYPE_TITLE = BundleManager.getInstance().getMessage(titles, "CHANGE_MIRROR_SYNC_TYPE");
    public static final String MI_CHANGE_INTERVAL_TITLE = BundleManager.getInstance().getMessage(titles, "CHANGE_MIRROR_INTERVAL");
    public static final String MI_CHANGE_RPO_TITLE = BundleManager.getInstance().getMessage(titles, "CHANGE_MIRROR_RPO");

    /**
     * The text comes from the tooltips bundle, and the key names a selected target while the field
     * name does not.
     */
    public static final String NO_CONNECTION_TO_TARGET = BundleManager.getInstance().getMessage(tooltips, "NO_CONNECTION_TO_SELECTED_TARGET");
    public static final String NO_CONNECTION_AUTHORIZED_TO_TARGET = BundleManager.getInstance().getMessage(tooltips, "NO_CONNECTION_AUTHORIZED_TO_TARGET");

    public static final String MI_TITLE = BundleManager.getInstance().getMessage(titles, "CREATE_MIRROR");
    public static final String MI_MASTER_SYSTEM_SC = BundleManager.getInstance().getMessage(labels, "MIRROR_MASTER_SYSTEM_SC");
    public static final String MI_SYNC_TYPE = BundleManager.getInstance().getMessage(labels, "SYNC_TYPE");
    /**
     * The labels counterpart of the titles-based primary name above uses a different key, so the
     * two can show different text.
     */
    public static final String MI_PRIMARY_NAME2 = BundleManager.getInstance().getMessage(labels, "MASTER_CG_VOLUME");
    public static final String MI_TARGET_NAME = BundleManager.getInstance().getMessage(labels, "TARGET_SYSTEM");
    /**
     * This reads the same labels key as the XMirror create-slave field, so both always show
     * identical text.
     */
    public static final String MI_CREATE_SECONDARY = BundleManager.getInstance().getMessage(labels, "CREATE_SLAVE");
    public static final String MI_SECONDARY_NAME2 = BundleManager.getInstance().getMessage(labels, "SLAVE_CG_VOLUME");
    /**
     * This shares the SLAVE_POOL labels key with the XMirror secondary pool field.
     */
    public static final String MI_SECONDARY_POOL = BundleManager.getInstance().getMessage(labels, "SLAVE_POOL");
    public static final String MI_ACTIVATE_MIRROR = BundleManager.getInstance().getMessage(labels, "ACTIVATE_MIRROR");
    public static final String MI_RPO = BundleManager.getInstance().getMessage(labels, "RPO");
    /**
     * The key is SCHEDULE_MANAGEMENT, not INTERVAL. This field is the label for choosing between
     * the interval values defined further down.
     */
    public static final String MI_INTERVAL = BundleManager.getInstance().getMessage(labels, "SCHEDULE_MANAGEMENT"); //schedule_management
    public static final String MI_OFFLINE_INIT = BundleManager.getInstance().getMessage(labels, "OFFLINE_INIT");

    //--- XMirror

    public static final String XMI_TITLE = BundleManager.getInstance().getMessage(titles, "CREATE_XMIRROR");
    /**
     * The XMirror fields with an SM suffix use the SMASTER keys and those with an SL suffix use
     * the SLAVE keys. The N_A fields are separate entries for a system that is not available.
     */
    public static final String XMI_PRIMARY_NAME = BundleManager.getInstance().getMessage(labels, "PRIMARY_VOLUME");
    public static final String XMI_MASTER_SYSTEM_SC = BundleManager.getInstance().getMessage(labels, "PRIMARY_SYSTEM");
    /**
     * This is a separate key from PRIMARY_SYSTEM, so the unavailable case can show its own text.
     */
    public static final String XMI_MASTER_SYSTEM_N_A = BundleManager.getInstance().getMessage(labels, "PRIMARY_SYSTEM_N_A");
    public static final String XMI_CREATE_SECONDARY_SM = BundleManager.getInstance().getMessage(labels, "CREATE_SMASTER");
    public static final String XMI_SECONDARY_NAME_SM = BundleManager.getInstance().getMessage(labels, "SMASTER_VOLUME");
    public static final String XMI_SECONDARY_POOL_SM = BundleManager.getInstance().getMessage(labels, "SMASTER_POOL");
    public static final String XMI_TARGET_NAME_SM = BundleManager.getInstance().getMessage(labels, "SMASTER_SYSTEM");
    public static final String XMI_CREATE_SECONDARY_SL = BundleManager.getInstance().getMessage(labels, "CREATE_SLAVE");
    public static final String XMI_SECONDARY_NAME_SL = BundleManager.getInstance().getMessage(labels, "SLAVE_VOLUME");
    public static final String XMI_SECONDARY_POOL_SL = BundleManager.getInstance().getMessage(labels, "SLAVE_POOL");
    public static final String XMI_TARGET_NAME_SL = BundleManager.getInstance().getMessage(labels, "SLAVE_SYSTEM");
    public static final String XMI_TARGET_NAME_N_A = BundleManager.getInstance().getMessage(labels, "SLAVE_SYSTEM_N_A");
    public static final String XMI_ACTIVATE_MIRROR = BundleManager.getInstance().getMessage(labels, "ACTIVATE_XMIRROR");

    public static final String XMI_CREATE_STANDBY_MIRROR = BundleManager.getInstance().getMessage(labels, "CREATE_STANDBY_MIRROR");
    public static final String XMI_ADD_STANDBY_MIRROR = BundleManager.getInstance().getMessage(labels, "ADD_STANDBY_MIRROR");
    public static final String XMI_PRIMARY_MIRROR = BundleManager.getInstance().getMessage(labels, "PRIMARY_MIRROR");

    /**
     * The three role names come from labels and match the master, smaster and slave wording used
     * in the XMirror keys.
     */
    public static final String ROLE_MASTER = BundleManager.getInstance().getMessage(labels, "ROLE_MASTER");
    public static final String ROLE_SMASTER = BundleManager.getInstance().getMessage(labels, "ROLE_SMASTER");
    public static final String ROLE_SLAVE = BundleManager.getInstance().getMessage(labels, "ROLE_SLAVE");
    //schedule_management
    public static final String INTERVAL_EXTERNAL = "External";
    /**
     * These two literals are not localized and are compile-time constants. The compiler copies
     * them into every class that reads them, so a change here needs those classes rebuilt. Reading
     * them does not trigger the bundle lookups.
     */
    public static final String INTERVAL_INTERNAL = "XIV_Internal";
    /**
     * The internal value is listed first, so index 0 is the internal interval and index 1 the
     * external one. The array itself is not a compile-time constant, so reading it initializes the
     * interface.
     */
    public static final String[] MI_INTERVAL_LIST = {INTERVAL_INTERNAL, INTERVAL_EXTERNAL};


    public static final String OLVM_TITLE = BundleManager.getInstance().getMessage(titles, "CREATE_OLVM");
    public static final String OLVM_ACTIVATE_AFTER_CREATION = BundleManager.getInstance().getMessage(labels, "OLVM_ACTIVATE_AFTER_CREATION");

    /**
     * The keys carry SERVER_ or USER_ prefixes that the TAB_ field names drop.
     */
    public static final String TAB_GENERAL = BundleManager.getInstance().getMessage(labels, "SERVER_GENERAL_TAB");
    public static final String TAB_SYSTEMS_ADMIN = BundleManager.getInstance().getMessage(labels, "SERVER_SYSTEMS_TAB");
    public static final String TAB_SYSTEMS_USER = BundleManager.getInstance().getMessage(labels, "USER_SYSTEMS_TAB");
    public static final String TAB_ROBOT = BundleManager.getInstance().getMessage(labels, "SERVER_ROBOT_TAB");
    public static final String TAB_OPERATIONS = BundleManager.getInstance().getMessage(labels, "SERVER_OPERATIONS_TAB");
    public static final String TAB_EMAILS = BundleManager.getInstance().getMessage(labels, "SERVER_EMAILS_TAB");
    public static final String TAB_ABOUT = BundleManager.getInstance().getMessage(labels, "SERVER_ABOUT_TAB");
    /**
     * This key is separate from the plain certificate tab key below, so the two tabs can be
     * labelled differently.
     */
    public static final String TAB_CERTIFICATE_MANAGE_XIV = BundleManager.getInstance().getMessage(labels, "TAB_CERTIFICATE_MANAGE_XIV");

    //--- certificate tab
    public static final String TAB_CERTIFICATE_MANAGE = BundleManager.getInstance().getMessage(labels, "TAB_CERTIFICATE_MANAGE");

    /**
     * The numeric suffixes map to the primary and secondary address keys, in that order.
     */
    public static final String LABEL_SERVER_ADDRESS_1 = BundleManager.getInstance().getMessage(labels, "SERVER_ADDRESS_PRIMARY");
    public static final String LABEL_SERVER_ADDRESS_2 = BundleManager.getInstance().getMessage(labels, "SERVER_ADDRESS_SECONDARY");

    public static final String LABEL_USE_DIRECT_MODE = BundleManager.getInstance().getMessage(labels, "USE_DIRECT_MODE");
    public static final String LABEL_SERVER_STATUS = BundleManager.getInstance().getMessage(labels, "SERVER_STATUS");
    public static final String LABEL_SERVER_VERSION = BundleManager.getInstance().getMessage(labels, "SERVER_VERSION");
    /**
     * The key carries a SERVER_STATUS_ prefix that the field name leaves out.
     */
    public static final String STATUS_CONNECTED = BundleManager.getInstance().getMessage(labels, "SERVER_STATUS_CONNECTED");

}
