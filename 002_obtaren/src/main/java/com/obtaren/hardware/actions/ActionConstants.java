/*
 * Holds the display labels for hardware and management menu actions as interface constants. Each
 * label is resolved once through BundleManager.getInstance().getMessage with a Resource bundle and
 * a key. The lookups run in declaration order when the interface is first initialized, and the
 * values then stay fixed for the life of the loaded class. Per-component names such as DISK_TEST
 * or UPS_PHASEIN are aliases of a shared label rather than lookups of their own. Action classes
 * pass these strings as their display names and into checks such as isContainingModuleOk.
 */
package com.obtaren.hardware.actions;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

/**
 * Constants for all actions that may exist in the menu tab.
 */
public interface ActionConstants {

	/**
	 * Interface fields are implicitly public static final. Because these initializers call a
	 * method, they are not compile-time constants, so the first read of any of them initializes
	 * the whole interface and runs every lookup below. If any lookup throws, initialization fails
	 * and later reads of any field here fail with NoClassDefFoundError.
	 */
	String		PHASEIN					= BundleManager.getInstance().getMessage(Resource.actions, "PHASEIN");
	String		PHASEOUT				= BundleManager.getInstance().getMessage(Resource.actions, "PHASEOUT");
	String		PHASEOUT_FAILED			= BundleManager.getInstance().getMessage(Resource.actions, "PHASEOUT_FAILED");
	String		PHASEOUT_READY			= BundleManager.getInstance().getMessage(Resource.actions, "PHASEOUT_READY");
	String		TEST					= BundleManager.getInstance().getMessage(Resource.actions, "TEST");
	String		CONFIGURE				= BundleManager.getInstance().getMessage(Resource.actions, "CONFIGURE");
	String		PHASEIN_ALL				= BundleManager.getInstance().getMessage(Resource.actions, "PHASEIN_ALL");
	String		TEST_ALL				= BundleManager.getInstance().getMessage(Resource.actions, "TEST_ALL");
	String		BLINK_LED				= BundleManager.getInstance().getMessage(Resource.actions, "BLINK_LED");
	String		ATTACH_DISK				= BundleManager.getInstance().getMessage(Resource.actions, "ATTACH_DISK");

	/**
	 * Each alias holds the very same String object as its source, so one label change in the
	 * bundle shows up under every component name at once. Aliases must stay below the fields they
	 * copy, since a simple-name forward reference in an initializer does not compile.
	 */
	String		DISK_PHASEIN			= PHASEIN;
	String		DISK_PHASEOUT_FAILED	= PHASEOUT_FAILED;
	String		DISK_PHASEOUT_READY		= PHASEOUT_READY;
	String		DISK_TEST				= TEST;
	String		DISK_BLINK_LED			= BLINK_LED;
	String		DISK_ATTACH_DISK		= ATTACH_DISK;

	String		FC_PORT_CONFIGURE		= CONFIGURE;
	/**
	 * Apart from the CONFIGURE and TEST aliases, the FC port entries come from Resource.titles
	 * instead of Resource.actions, so their text lives in a different bundle than the action
	 * labels. Their keys match the field names.
	 */
	String		FC_PORT_PROPERTIES		= BundleManager.getInstance().getMessage(Resource.titles, "FC_PORT_PROPERTIES");
	String		FC_PORT_TEST			= TEST;
	String		FC_PORT_ID				= BundleManager.getInstance().getMessage(Resource.titles, "FC_PORT_ID");
	String		FC_PORT_TYPE			= BundleManager.getInstance().getMessage(Resource.titles, "FC_PORT_TYPE");
	String		FC_PORT_WWPN			= BundleManager.getInstance().getMessage(Resource.titles, "FC_PORT_WWPN");
	String		FC_PORT_ENABLED			= BundleManager.getInstance().getMessage(Resource.titles, "FC_PORT_ENABLED");
	String		FC_PORT_RATE_CURRENT	= BundleManager.getInstance().getMessage(Resource.titles, "FC_PORT_RATE_CURRENT");
	String		FC_PORT_RATE_CONFIGURED	= BundleManager.getInstance().getMessage(Resource.titles, "FC_PORT_RATE_CONFIGURED");
	String		FC_PORT_ROLE			= BundleManager.getInstance().getMessage(Resource.titles, "FC_PORT_ROLE");
	String		FC_PORT_STATUS			= BundleManager.getInstance().getMessage(Resource.titles, "FC_PORT_STATUS");

	/**
	 * Each port update and connectivity label has its own key in Resource.actions rather than
	 * sharing a generic label.
	 */
	String		ISCSI_PORT_CONNECTIVITY	= BundleManager.getInstance().getMessage(Resource.actions, "ISCSI_PORT_CONNECTIVITY");
	String		MANAGEMENT_PORT_UPDATE	= BundleManager.getInstance().getMessage(Resource.actions, "MANAGEMENT_PORT_UPDATE");
	String		INTERCONNECT_PORT_UPDATE= BundleManager.getInstance().getMessage(Resource.actions, "INTERCONNECT_PORT_UPDATE");
	String		VPN_PORT_UPDATE			= BundleManager.getInstance().getMessage(Resource.actions, "VPN_PORT_UPDATE");

	String		COMPONENT_TEST			= BundleManager.getInstance().getMessage(Resource.actions, "COMPONENT_TEST");
	String		MODULE_EQUIP			= BundleManager.getInstance().getMessage(Resource.actions, "MODULE_EQUIP");
	String		SDS_MODULE_EQUIP		= BundleManager.getInstance().getMessage(Resource.actions, "SDS_MODULE_EQUIP");

	/**
	 * Module actions reuse the shared phase and test labels; only add, edit, properties and
	 * create-new have keys of their own.
	 */
	String		MODULE_PHASEIN			= PHASEIN;
	String		MODULE_PHASEOUT_FAILED	= PHASEOUT_FAILED;
	String		MODULE_PHASEOUT_READY	= PHASEOUT_READY;
	String		MODULE_TEST				= TEST;
	String      MODULE_ADD				= BundleManager.getInstance().getMessage(Resource.actions, "MODULE_ADD");
	String		MODULE_EDIT				= BundleManager.getInstance().getMessage(Resource.actions, "MODULE_EDIT");
	/**
	 * The bundle key here is MODULE_PROPERTIES_DIALOG, not the field name, so searching the bundle
	 * for MODULE_PROPERTIES will not find this text.
	 */
	String		MODULE_PROPERTIES		= BundleManager.getInstance().getMessage(Resource.actions, "MODULE_PROPERTIES_DIALOG");
	String      MODULE_CREATE_NEW 		= BundleManager.getInstance().getMessage(Resource.actions, "MODULE_CREATE_NEW");

	/**
	 * PSU gets only the shared TEST label, and RPS adds phase-in and phase-out-failed but no
	 * phase-out-ready alias.
	 */
	String		PSU_TEST				= TEST;

	String		RPS_PHASEIN				= PHASEIN;
	String		RPS_PHASEOUT_FAILED		= PHASEOUT_FAILED;
	String		RPS_TEST				= TEST;

	/**
	 * SERVICE is the only group that aliases plain PHASEOUT rather than the failed or ready
	 * variants.
	 */
	String		SERVICE_PHASEIN			= PHASEIN;
	String		SERVICE_PHASEOUT		= PHASEOUT;

	String		SSD_PHASEIN				= PHASEIN;
	/**
	 * The SSD aliases are the only users of the PHASEIN_ALL and TEST_ALL labels.
	 */
	String		SSD_PHASEIN_ALL			= PHASEIN_ALL;
	String		SSD_PHASEOUT_FAILED		= PHASEOUT_FAILED;
	String		SSD_PHASEOUT_READY		= PHASEOUT_READY;
	String		SSD_TEST				= TEST;
	String		SSD_TEST_ALL			= TEST_ALL;

	String		SWITCH_PHASEIN			= PHASEIN;
	String		SWITCH_PHASEOUT_FAILED	= PHASEOUT_FAILED;
	String		SWITCH_PHASEOUT_READY	= PHASEOUT_READY;
	String		SWITCH_TEST				= TEST;

	/**
	 * SYSTEM_LAUNCH_TOP and SYSTEM_LAUNCH_XCLI read their own keys, separate from the
	 * LAUNCH_XIVTOP and LAUNCH_XCLI keys further down, so the two pairs may carry different text.
	 */
	String		SYSTEM_CONFIGURE     	= CONFIGURE;
	String		SYSTEM_LAUNCH_TOP		= BundleManager.getInstance().getMessage(Resource.actions, "SYSTEM_LAUNCH_TOP");

	String		SYSTEM_LAUNCH_XCLI		= BundleManager.getInstance().getMessage(Resource.actions, "SYSTEM_LAUNCH_XCLI");

	String		UPS_PHASEIN				= PHASEIN;
	String		UPS_PHASEOUT_FAILED		= PHASEOUT_FAILED;
	String		UPS_PHASEOUT_READY		= PHASEOUT_READY;
	String		UPS_TEST				= TEST;

	/**
	 * This value is the literal key text itself, not a bundle lookup. It is therefore a
	 * compile-time constant that is inlined into callers, and reading it does not trigger the
	 * lookups above.
	 */
	String      OPERATION_FAILED		= "OPERATION_FAILED";
	/**
	 * FAILED is read from Resource.systemErrors, the only entry here taken from that bundle.
	 */
	String      FAILED					= BundleManager.getInstance().getMessage(Resource.systemErrors, "FAILED");

    String PROPERTIES = BundleManager.getInstance().getMessage(Resource.actions,"PROPERTIES");
    String ADD = BundleManager.getInstance().getMessage(Resource.actions,"ADD");
    String RENAME = BundleManager.getInstance().getMessage(Resource.actions,"RENAME");
    String DELETE = BundleManager.getInstance().getMessage(Resource.actions,"DELETE");
    String EDIT = BundleManager.getInstance().getMessage(Resource.actions,"EDIT");
    String MOVE_UP = BundleManager.getInstance().getMessage(Resource.actions,"MOVE_UP");
    String MOVE_DOWN = BundleManager.getInstance().getMessage(Resource.actions,"MOVE_DOWN");
	String SHOW_WIZARD = BundleManager.getInstance().getMessage(Resource.actions,"SHOW_WIZARD");

	/**
	 * These keys carry a _TITLE suffix that the field names drop, so SETUP is looked up as
	 * SETUP_TITLE, and the same holds for EMAIL, EXPORT and IMPORT.
	 */
	String SETUP = BundleManager.getInstance().getMessage(Resource.actions,"SETUP_TITLE");
	String EMAIL = BundleManager.getInstance().getMessage(Resource.actions,"EMAIL_TITLE");
	String EXPORT = BundleManager.getInstance().getMessage(Resource.actions,"EXPORT_TITLE");
	String IMPORT = BundleManager.getInstance().getMessage(Resource.actions,"IMPORT_TITLE");    
	String WIZARD = BundleManager.getInstance().getMessage(Resource.actions,"WIZARD");

	String DESTINATION_ADD = BundleManager.getInstance().getMessage(Resource.actions,"DESTINATION_ADD");
	String DESTINATION_GROUP_ADD = BundleManager.getInstance().getMessage(Resource.actions,"DESTINATION_GROUP_ADD");
               
    String ACTIVATE = BundleManager.getInstance().getMessage(Resource.actions,"ACTIVATE");
    String DEACTIVATE = BundleManager.getInstance().getMessage(Resource.actions,"DEACTIVATE");
    String CLEAR = BundleManager.getInstance().getMessage(Resource.actions,"CLEAR");
    String CLEAR_PRECEDING = BundleManager.getInstance().getMessage(Resource.actions,"CLEAR_PRECEDING");    
    
    String EVENT_HOUR_INTERVAL = BundleManager.getInstance().getMessage(Resource.actions,"EVENT_HOUR_INTERVAL");
    String EVENT_DAY_INTERVAL = BundleManager.getInstance().getMessage(Resource.actions,"EVENT_DAY_INTERVAL");
    String EVENT_WEEK_INTERVAL = BundleManager.getInstance().getMessage(Resource.actions,"EVENT_WEEK_INTERVAL");
    String NOT_APPLICABLE = BundleManager.getInstance().getMessage(Resource.actions,"NOT_APPLICABLE");
    
    String DELETE_TARGET = BundleManager.getInstance().getMessage(Resource.actions,"DELETE_TARGET");
    String EDIT_TARGET = BundleManager.getInstance().getMessage(Resource.actions,"EDIT_TARGET");
    String EDIT_TARGET_CONNECTIVITY = BundleManager.getInstance().getMessage(Resource.actions,"EDIT_TARGET_CONNECTIVITY");
    String RENAME_TARGET = BundleManager.getInstance().getMessage(Resource.actions,"RENAME_TARGET");
    
    String VIEW_EVENTS = BundleManager.getInstance().getMessage(Resource.actions,"VIEW_EVENTS");
    String VIEW_STATISTICS = BundleManager.getInstance().getMessage(Resource.actions,"VIEW_STATISTICS");
    String VIEW_STORAGE_POOLS = BundleManager.getInstance().getMessage(Resource.actions,"VIEW_STORAGE_POOLS");
    String VIEW_VOLUMES_BY_POOLS = BundleManager.getInstance().getMessage(Resource.actions,"VIEW_VOLUMES_BY_POOLS");  
    String VIEW_VOLUMES = BundleManager.getInstance().getMessage(Resource.actions,"VIEW_VOLUMES");
    String VIEW_HOSTS = BundleManager.getInstance().getMessage(Resource.actions,"VIEW_HOSTS");
    String VIEW_MIRRORING = BundleManager.getInstance().getMessage(Resource.actions,"VIEW_MIRRORING");
    String VIEW_MIGRATION = BundleManager.getInstance().getMessage(Resource.actions,"VIEW_MIGRATION");
    String VIEW_MIRRORING_CONNECTIVITY = BundleManager.getInstance().getMessage(Resource.actions,"VIEW_MIRRORING_CONNECTIVITY");
    String VIEW_MIGRATION_CONNECTIVITY = BundleManager.getInstance().getMessage(Resource.actions,"VIEW_MIGRATION_CONNECTIVITY");
    String VIEW_OLVM = BundleManager.getInstance().getMessage(Resource.actions,"VIEW_OLVM");
    String LAUNCH_XCLI = BundleManager.getInstance().getMessage(Resource.actions,"LAUNCH_XCLI");
    String LAUNCH_XIVTOP = BundleManager.getInstance().getMessage(Resource.actions,"LAUNCH_XIVTOP");
    String ENABLE_COMPRESSION = BundleManager.getInstance().getMessage(Resource.actions,"ENABLE_COMPRESSION");
    
    /**
     * From here to the end, keys match the field names and every entry uses Resource.actions
     * except TOOLBAR_CALL_HOME.
     */
    String SHOW_SYSTEMS_IOPS = BundleManager.getInstance().getMessage(Resource.actions,"SHOW_SYSTEMS_IOPS");
    String SHOW_SYSTEMS_UTILIZATION = BundleManager.getInstance().getMessage(Resource.actions,"SHOW_SYSTEMS_UTILIZATION");
    String SHOW_SYSTEMS_STATUS = BundleManager.getInstance().getMessage(Resource.actions,"SHOW_SYSTEMS_STATUS");
    String SHOW_SYSTEMS_NUMBER_OF_HOSTS = BundleManager.getInstance().getMessage(Resource.actions,"SHOW_SYSTEMS_NUMBER_OF_HOSTS");
    String SHOW_SYSTEMS_NUMBER_OF_VOLUMES = BundleManager.getInstance().getMessage(Resource.actions,"SHOW_SYSTEMS_NUMBER_OF_VOLUMES");
    String SHOW_HARDWARE_TYPE = BundleManager.getInstance().getMessage(Resource.actions,"SHOW_HARDWARE_TYPE");
    
    String TARGET_PROPERTIES = BundleManager.getInstance().getMessage(Resource.actions,"TARGET_PROPERTIES");
    String SYSTEM_PROPERTIES = BundleManager.getInstance().getMessage(Resource.actions,"SYSTEM_PROPERTIES");
    
    /**
     * The certificate, deployment and SED_KS labels are plain one-to-one lookups with no aliases.
     */
    String SET_CERTIFICATE = BundleManager.getInstance().getMessage(Resource.actions, "SET_CERTIFICATE"); 
    String GENERATE_CSR = BundleManager.getInstance().getMessage(Resource.actions, "GENERATE_CSR");
    String RENAME_CERTIFICATE = BundleManager.getInstance().getMessage(Resource.actions, "RENAME_CERTIFICATE"); 
    String UPDATE_CERTIFICATE = BundleManager.getInstance().getMessage(Resource.actions, "UPDATE_CERTIFICATE");
    String UPDATE_SERVICES = BundleManager.getInstance().getMessage(Resource.actions, "UPDATE_SERVICES");
    String IMPORT_CERTIFICATE = BundleManager.getInstance().getMessage(Resource.actions, "IMPORT_CERTIFICATE");
    String ADD_PKCS10 = BundleManager.getInstance().getMessage(Resource.actions, "ADD_PKCS10");    
    String ADD_PKCS12 = BundleManager.getInstance().getMessage(Resource.actions, "ADD_PKCS12");
    String CERTIFICATE_EXPORT = BundleManager.getInstance().getMessage(Resource.actions, "CERTIFICATE_EXPORT");
    String DEPLOY_SDS_CONFIG_DISKS = BundleManager.getInstance().getMessage(Resource.actions, "DEPLOY_SDS_CONFIG_DISKS");
    String DEPLOY_SDS_CONFIG_VIRTUAL_DISKS = BundleManager.getInstance().getMessage(Resource.actions, "DEPLOY_SDS_CONFIG_VIRTUAL_DISKS");
    String DEPLOY_SDS_NODE_MARK_AS_NEW = BundleManager.getInstance().getMessage(Resource.actions, "DEPLOY_SDS_NODE_MARK_AS_NEW");
    String DEPLOY_SDS_NODE_MARK_AS_EXISTING = BundleManager.getInstance().getMessage(Resource.actions, "DEPLOY_SDS_NODE_MARK_AS_EXISTING");
    String SED_KS_SET_AS_MASTER = BundleManager.getInstance().getMessage(Resource.actions, "SED_KS_SET_AS_MASTER");   
    String SED_KS_REKEY = BundleManager.getInstance().getMessage(Resource.actions, "SED_KS_REKEY");
    
    String PUSH_NOTIFICATION_CHANGE_PREFERENCES = BundleManager.getInstance().getMessage(Resource.actions, "PUSH_NOTIFICATION_CHANGE_PREFERENCES");
    String PUSH_NOTIFICATION_ENABLE = BundleManager.getInstance().getMessage(Resource.actions, "PUSH_NOTIFICATION_ENABLE");
    String PUSH_NOTIFICATION_DISABLE = BundleManager.getInstance().getMessage(Resource.actions, "PUSH_NOTIFICATION_DISABLE");
    String PUSH_NOTIFICATION_DELETE_PREFERENCE = BundleManager.getInstance().getMessage(Resource.actions, "PUSH_NOTIFICATION_DELETE_PREFERENCE");
    
    String ATTACH_TO_DOMAIN = BundleManager.getInstance().getMessage(Resource.actions, "ATTACH_TO_DOMAIN");
    String DETACH_FROM_DOMAIN = BundleManager.getInstance().getMessage(Resource.actions, "DETACH_FROM_DOMAIN");
    String ALLOW_ADDRESS = BundleManager.getInstance().getMessage(Resource.actions, "ALLOW_ADDRESS");
    String DISALLOW_ADDRESS = BundleManager.getInstance().getMessage(Resource.actions, "DISALLOW_ADDRESS");  
    String ATTACH_TO_IP_INTERFACE = BundleManager.getInstance().getMessage(Resource.actions, "ATTACH_TO_IP_INTERFACE");
    String DETACH_FROM_IP_INTERFACE = BundleManager.getInstance().getMessage(Resource.actions, "DETACH_FROM_IP_INTERFACE");
    
    String CALL_HOME_CONFIGURE = BundleManager.getInstance().getMessage(Resource.actions, "CALL_HOME_CONFIGURE");
    /**
     * TOOLBAR_CALL_HOME is read from Resource.buttons, the only field here taken from that bundle,
     * so its text may differ from CALL_HOME_CONFIGURE.
     */
    String TOOLBAR_CALL_HOME = BundleManager.getInstance().getMessage(Resource.buttons, "TOOLBAR_CALL_HOME");
    
    String ADD_LICENSE = BundleManager.getInstance().getMessage(Resource.actions, "ADD_LICENSE");
    String EDIT_LICENSE = BundleManager.getInstance().getMessage(Resource.actions, "EDIT_LICENSE");
    String DELETE_LICENSE = BundleManager.getInstance().getMessage(Resource.actions, "DELETE_LICENSE");
    String IMPORT_LICENSES = BundleManager.getInstance().getMessage(Resource.actions, "IMPORT_LICENSES");
    /**
     * Like every looked-up field, the license labels are fixed at initialization and never
     * reassigned, so any fresh text after that point has to come from a direct BundleManager call.
     */
    String EXPORT_LICENSES = BundleManager.getInstance().getMessage(Resource.actions, "EXPORT_LICENSES");
}
