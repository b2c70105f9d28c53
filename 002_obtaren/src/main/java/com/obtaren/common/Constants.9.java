package com.obtaren.common;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

/**
 * Message-lookup and other constants for server status, monitors, mirroring,
 * data migration, SMTP, LDAP and related wizards.
 */
public interface Constants {

	/**
	 * These are compile-time constants, so callers hold their own copy of the value and must be
	 * recompiled after a change. The default equals the minimum, so a fresh value starts on the
	 * lower bound of the 30 to 86400 second range.
	 */
	public static final int MI_RPO_DEFAULT_VALUE_SECONDS = 30;
	public static final int MI_RPO_MIN_VALUE_SECONDS = 30;
	/**
	 * 24 * 60 * 60 = 86400 seconds, one day. The product is folded at compile time and fits well
	 * within int.
	 */
	public static final int MI_RPO_MAX_VALUE_SECONDS = 24 * 60 * 60;
	/**
	 * This is a compile-time String constant, so it is inlined into callers just like the int
	 * values and needs them recompiled if it changes.
	 */
	public static final String MI_SCHEDULE_GUI_PREFIX = "xiv_gui_schedule_";
	public static final String MI_PREDEFINED_SCHEDULE_NEVER = "never";
	/**
	 * Zero seconds goes with the "never" name above it. Keep the name and its seconds value in
	 * step if either changes.
	 */
	public static final int MI_PREDEFINED_SCHEDULE_NEVER_SECONDS = 0;
	public static final String MI_PREDEFINED_SCHEDULE_MIN = "min_interval";
	/**
	 * This is 20 seconds, which is below MI_RPO_MIN_VALUE_SECONDS (30). The two values are
	 * declared independently and neither constrains the other here.
	 */
	public static final int MI_PREDEFINED_SCHEDULE_MIN_SECONDS = 20;
	
    /**
     * Every bundle lookup below runs once, when the interface is first initialized, so each string
     * keeps the text resolved at that moment for the rest of the run. Reading only the
     * compile-time int and String constants above does not trigger that initialization. If a
     * lookup throws, initialization fails with ExceptionInInitializerError and later uses of these
     * fields get NoClassDefFoundError.
     */
    public static final String STATUS_DISCONNECTED         = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_STATUS_DISCONNECTED");
    public static final String STATUS_CONNECTING           = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_STATUS_CONNECTING");   
    public static final String STATUS_FAILED_TO_CONNECT    = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_STATUS_FAILED_TO_CONNECT");    
    public static final String LABEL_SYSTEMS_MANAGEMENT    = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SYSTEMS_MANAGEMENT");
    public static final String SUSPEND_MONITOR             = BundleManager.getInstance().getMessage(Resource.actions, "SUSPEND_MONITOR");
    public static final String ENABLE_MONITOR              = BundleManager.getInstance().getMessage(Resource.actions, "ENABLE_MONITOR");
    public static final String UPDATE_ROBOT                = BundleManager.getInstance().getMessage(Resource.actions, "UPDATE_ROBOT");
    
    public static final String SYSTEM_GROUP                = BundleManager.getInstance().getMessage(Resource.labels, "SYSTEM_GROUP");
    
    public static final String SERVER_USER                 = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_USER");
    public static final String SERVER_USER_UPN             = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_USER_UPN");
    public static final String SERVER_USER_ST              = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_USER_ST");
    /**
     * The access-code text and its hint come from the messages bundle while the title comes from
     * labels. Moving a key to another bundle means changing the Resource argument as well.
     */
    public static final String MANAGER_ACCESS_CODE         = BundleManager.getInstance().getMessage(Resource.messages, "MANAGER_ACCESS_CODE");
    public static final String MANAGER_ACCESS_CODE_ST      = BundleManager.getInstance().getMessage(Resource.messages, "MANAGER_ACCESS_CODE_ST");
    public static final String MANAGER_ACCESS_CODE_TITLE   = BundleManager.getInstance().getMessage(Resource.labels, "MANAGER_ACCESS_CODE_TITLE");
    
    public static final String UNDO_CHANGES                = BundleManager.getInstance().getMessage(Resource.labels, "UNDO_CHANGES");
    
    /**
     * The bundle key, SYSTEMS_NOT_AUTHENTICATED_WARNING, is not the field name. Search by the key
     * when editing the bundle, and keep the field name as it is, because callers refer to it.
     */
    public static final String SYSTEMS_NOT_AUTHENITCATED   = BundleManager.getInstance().getMessage(Resource.messages, "SYSTEMS_NOT_AUTHENTICATED_WARNING");
    
    public static final String MANAGER_SMTP_CONFIG         = BundleManager.getInstance().getMessage(Resource.labels, "MANAGER_SMTP_CONFIG");
    
    public static final String CERTIFICATE_MANAGE          = BundleManager.getInstance().getMessage(Resource.actions, "CERTIFICATE_MANAGE");    
    public static final String CERTIFICATE_SHOW            = BundleManager.getInstance().getMessage(Resource.actions, "CERTIFICATE_SHOW");        

    public static final String MSR_TITLE                   = BundleManager.getInstance().getMessage(Resource.titles, "MSR_TITLE");        
    public static final String MSR_TITLE_SHORT             = BundleManager.getInstance().getMessage(Resource.titles, "MSR_TITLE_SHORT");
    public static final String MSR_INIT_SYNC_RATE          = BundleManager.getInstance().getMessage(Resource.titles, "MSR_INIT_SYNC_RATE");        
    public static final String MSR_RESYNC_RATE             = BundleManager.getInstance().getMessage(Resource.titles, "MSR_RESYNC_RATE");   
    public static final String MSR_SYNC_RATE_UNITS         = BundleManager.getInstance().getMessage(Resource.titles, "MSR_SYNC_RATE_UNITS");    

    /**
     * These are fixed literals rather than bundle lookups, so they read the same in every locale.
     * CG and CG_LONG are the short and long forms of one type.
     */
    public static final String MIRROR_SYNC_OBJECT_TYPE_CG        = "CG";
    public static final String MIRROR_SYNC_OBJECT_TYPE_CG_LONG   = "Consistency Group";    
    public static final String MIRROR_SYNC_OBJECT_TYPE_VOL       = "Volume";   
    
    public static final String DM_TITLE                    = BundleManager.getInstance().getMessage(Resource.titles, "DM_TITLE");
    public static final String DM_DEST_SYSTEM              = BundleManager.getInstance().getMessage(Resource.labels, "DM_DEST_SYSTEM");
    /**
     * The key here is DM_CREATE_DESTINATION, not the field name.
     */
    public static final String DM_CREATE_DEST              = BundleManager.getInstance().getMessage(Resource.labels, "DM_CREATE_DESTINATION");
    public static final String DM_POOL_NAME                = BundleManager.getInstance().getMessage(Resource.labels, "DM_POOL_NAME");
    public static final String DM_PRIMARY_NAME             = BundleManager.getInstance().getMessage(Resource.labels, "DM_PRIMARY_NAME");
    public static final String DM_SOURCE_NAME              = BundleManager.getInstance().getMessage(Resource.labels, "DM_SOURCE_NAME");
    public static final String DM_SECONDARY_LUN            = BundleManager.getInstance().getMessage(Resource.labels, "DM_SECONDARY_LUN");
    public static final String DM_UPDATE_SOURCE            = BundleManager.getInstance().getMessage(Resource.labels, "DM_UPDATE_SOURCE");
    
    public static final String CT_TITLE                    = BundleManager.getInstance().getMessage(Resource.titles, "CT_TITLE");
    public static final String CT_TYPE                     = BundleManager.getInstance().getMessage(Resource.titles, "CT_TYPE");
    public static final String CT_NAME                     = BundleManager.getInstance().getMessage(Resource.titles, "CT_NAME");
    public static final String CT_PROTOCOL                 = BundleManager.getInstance().getMessage(Resource.titles, "CT_PROTOCOL");
    public static final String CT_ISCSI_NAME               = BundleManager.getInstance().getMessage(Resource.titles, "CT_ISCSI_NAME");
    public static final String CT_XIV                      = BundleManager.getInstance().getMessage(Resource.titles, "CT_XIV");
    public static final String CT_TARGET_DOMAIN            = BundleManager.getInstance().getMessage(Resource.titles, "CT_TARGET_DOMAIN");

    public static final String MAX_RESYNC_RATE             = BundleManager.getInstance().getMessage(Resource.titles, "MAX_RESYNC_RATE");        
    public static final String MAX_INITIALIZATION_RATE     = BundleManager.getInstance().getMessage(Resource.titles, "MAX_INITIALIZATION_RATE");        
    public static final String MAX_SYNCJOB_RATE            = BundleManager.getInstance().getMessage(Resource.titles, "MAX_SYNCJOB_RATE");    
    public static final String MAX_RESYNC_RATE_PROP        = BundleManager.getInstance().getMessage(Resource.titles, "MAX_RESYNC_RATE_PROP");        
    public static final String MAX_INITIALIZATION_RATE_PROP= BundleManager.getInstance().getMessage(Resource.titles, "MAX_INITIALIZATION_RATE_PROP");        
    public static final String MAX_SYNCJOB_RATE_PROP       = BundleManager.getInstance().getMessage(Resource.titles, "MAX_SYNCJOB_RATE_PROP");    
    
    
    public static final String CTI_TITLE                   = BundleManager.getInstance().getMessage(Resource.titles, "CTI_TITLE");
    public static final String CTI_NAME                    = BundleManager.getInstance().getMessage(Resource.titles, "CTI_NAME");
    public static final String CTI_TARGET_NAME             = BundleManager.getInstance().getMessage(Resource.titles, "CTI_TARGET_NAME");

    public static final String CTP_TITLE                   = BundleManager.getInstance().getMessage(Resource.titles, "CTP_TITLE");
    public static final String CTP_ADDRESS_FC              = BundleManager.getInstance().getMessage(Resource.titles, "CTP_ADDRESS_FC");
    public static final String CTP_ADDRESS_ISCSI           = BundleManager.getInstance().getMessage(Resource.titles, "CTP_ADDRESS_ISCSI");
    public static final String CTP_PORT                    = BundleManager.getInstance().getMessage(Resource.titles, "CTP_PORT");
    public static final String CTP_PORTSET_NAME            = BundleManager.getInstance().getMessage(Resource.titles, "CTP_PORTSET_NAME");    
    public static final String CTP_TARGET_NAME             = BundleManager.getInstance().getMessage(Resource.titles, "CTP_TARGET_NAME"); 

    public static final String ETP_TITLE                   = BundleManager.getInstance().getMessage(Resource.titles, "ETP_TITLE");
    public static final String ETP_ADDRESS_FC              = BundleManager.getInstance().getMessage(Resource.titles, "ETP_ADDRESS_FC");
    public static final String ETP_PORT_ID                 = BundleManager.getInstance().getMessage(Resource.titles, "ETP_PORT_ID");
    public static final String ETP_PORT_ENABLE             = BundleManager.getInstance().getMessage(Resource.titles, "ETP_PORT_ENABLE");
    public static final String ETP_ROLE                    = BundleManager.getInstance().getMessage(Resource.titles, "ETP_ROLE");
    public static final String ETP_RATE                    = BundleManager.getInstance().getMessage(Resource.titles, "ETP_RATE");
    
    
    
    public static final String CSMTPG_TITLE                = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_TITLE");
    public static final String ESMTPG_TITLE                = BundleManager.getInstance().getMessage(Resource.wizards, "ESMTPG_TITLE");
    public static final String CSMTPG_NAME                 = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_NAME");
    public static final String CSMTPG_ADDRESS              = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_ADDRESS");
    
    public static final String CG_SELECT_GATEWAYS_TITLE    = BundleManager.getInstance().getMessage(Resource.wizards, "CG_SELECT_GATEWAYS_TITLE");
    public static final String CG_TYPE                     = BundleManager.getInstance().getMessage(Resource.wizards, "CG_TYPE");
    
    public static final String CSMTPG_USE_DEFAULT          = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_USE_DEFAULT");
    public static final String CSMTPG_USE_SENDER           = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_USE_SENDER");
    public static final String CSMTPG_DEFAULT              = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_DEFAULT");
    public static final String CSMTPG_SENDER               = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_SENDER");
  
    public static final String CSMSG_TITLE                 = BundleManager.getInstance().getMessage(Resource.wizards, "CSMSG_TITLE");
    public static final String ESMSG_TITLE                 = BundleManager.getInstance().getMessage(Resource.wizards, "ESMSG_TITLE");    
    public static final String CSMSG_NAME                  = BundleManager.getInstance().getMessage(Resource.wizards, "CSMSG_NAME");
    public static final String CSMSG_ADDRESS               = BundleManager.getInstance().getMessage(Resource.wizards, "CSMSG_ADDRESS");
    public static final String CSMSG_SUBJECT               = BundleManager.getInstance().getMessage(Resource.wizards, "CSMSG_SUBJECT");
    public static final String CSMSG_BODY                  = BundleManager.getInstance().getMessage(Resource.wizards, "CSMSG_BODY");
    public static final String CSMSG_SMTP_GATEWAYS         = BundleManager.getInstance().getMessage(Resource.wizards, "CSMSG_SMTP_GATEWAYS");
    
    public static final String CD_TITLE                    = BundleManager.getInstance().getMessage(Resource.wizards, "CD_TITLE");  
    public static final String ED_TITLE                    = BundleManager.getInstance().getMessage(Resource.wizards, "ED_TITLE");  
    public static final String CD_TYPE                     = BundleManager.getInstance().getMessage(Resource.wizards, "CD_TYPE");
    public static final String CD_NAME                     = BundleManager.getInstance().getMessage(Resource.wizards, "CD_NAME");
    public static final String CD_USER_AS_DEST             = BundleManager.getInstance().getMessage(Resource.wizards, "CD_USER_AS_DEST");
    /**
     * These are fixed, untranslated type names in the order SNMP, EMAIL, SMS. CD_TYPES_PII and
     * CD_DEST below follow the same order, so one index selects matching entries in all three. Add
     * or reorder a type in all three arrays together. final fixes only the array reference, and
     * every reader shares the same array, so treat the elements as read-only.
     */
    public static final String[] CD_TYPES                   = {"SNMP", "EMAIL", "SMS"};
    /**
     * These are the translated counterparts of CD_TYPES, index for index: SNMP, EMAIL, SMS.
     */
    public static final String[] CD_TYPES_PII               = {BundleManager.getInstance().getMessage(Resource.wizards, "CD_TYPE_SNMP"),                                                        BundleManager.getInstance().getMessage(Resource.wizards, "CD_TYPE_EMAIL"),                                                       BundleManager.getInstance().getMessage(Resource.wizards, "CD_TYPE_SMS")};
    
    /**
     * These are the per-type destination texts, in the same SNMP, EMAIL, SMS order as CD_TYPES.
     */
    public static final String[] CD_DEST                    = {BundleManager.getInstance().getMessage(Resource.wizards, "CD_DEST_SNMP"), 
                                                               BundleManager.getInstance().getMessage(Resource.wizards, "CD_DEST_EMAIL"), 
                                                               BundleManager.getInstance().getMessage(Resource.wizards, "CD_DEST_SMS")};
    
    public static final String CD_GATEWAYS                 = BundleManager.getInstance().getMessage(Resource.wizards, "CD_GATEWAYS");
    public static final String CD_HEARTBEAT               = BundleManager.getInstance().getMessage(Resource.wizards, "CD_HEARTBEAT");

    public static final String CD_SELECT_DESTINATIONS_TITLE  = BundleManager.getInstance().getMessage(Resource.wizards, "CD_SELECT_DESTINATIONS_TITLE");
    public static final String CD_GROUP                    = BundleManager.getInstance().getMessage(Resource.wizards, "CD_GROUP");     
    public static final String CD_ALL_GATEWAYS             = BundleManager.getInstance().getMessage(Resource.wizards, "CD_ALL_GATEWAYS");
    public static final String CD_ADD_GATEWAY              = BundleManager.getInstance().getMessage(Resource.wizards, "CD_ADD_GATEWAY");

    public static final String SC_TITLE_NEW                = BundleManager.getInstance().getMessage(Resource.wizards, "SC_TITLE_NEW");  
    public static final String SC_TITLE_UPDATE             = BundleManager.getInstance().getMessage(Resource.wizards, "SC_TITLE_UPDATE");  
    public static final String SC_TITLE_CONNECT            = BundleManager.getInstance().getMessage(Resource.wizards, "SC_TITLE_CONNECT");  
    public static final String SC_NAME                     = BundleManager.getInstance().getMessage(Resource.wizards, "SC_NAME");
    public static final String SC_ADDRESS                  = BundleManager.getInstance().getMessage(Resource.wizards, "SC_ADDRESS");
    public static final String SC_PORT                     = BundleManager.getInstance().getMessage(Resource.wizards, "SC_PORT");
    public static final String SC_PRIORITY                 = BundleManager.getInstance().getMessage(Resource.wizards, "SC_PRIORITY");
    public static final String SC_PORT_TYPE                = BundleManager.getInstance().getMessage(Resource.wizards, "SC_PORT_TYPE");
    public static final String SC_TIMEOUT                  = BundleManager.getInstance().getMessage(Resource.wizards, "SC_TIMEOUT");
    public static final String SC_IDLE                     = BundleManager.getInstance().getMessage(Resource.wizards, "SC_IDLE");
    public static final String SC_TIMEOUT_MIN              = BundleManager.getInstance().getMessage(Resource.wizards, "SC_TIMEOUT_MIN");
    public static final String SC_IDLE_MIN                 = BundleManager.getInstance().getMessage(Resource.wizards, "SC_IDLE_MIN");
    public static final String SC_PASSWORD                 = BundleManager.getInstance().getMessage(Resource.wizards, "SC_PASSWORD");

    public static final String CDG_TITLE                   = BundleManager.getInstance().getMessage(Resource.wizards, "CDG_TITLE");
    public static final String EDG_TITLE                   = BundleManager.getInstance().getMessage(Resource.wizards, "EDG_TITLE");
    public static final String CDG_NAME                    = BundleManager.getInstance().getMessage(Resource.wizards, "CDG_NAME");
    public static final String CDG_DESTINATIONS            = BundleManager.getInstance().getMessage(Resource.wizards, "CDG_DESTINATIONS");

    public static final String CDH_TITLE                   = BundleManager.getInstance().getMessage(Resource.wizards, "CDH_TITLE");
    public static final String CDH_FULL_TITLE              = BundleManager.getInstance().getMessage(Resource.wizards, "CDH_FULL_TITLE");
    public static final String CDH_EVERY_DAY               = BundleManager.getInstance().getMessage(Resource.wizards, "CDH_EVERY_DAY");
    
    public static final String DR_TITLE                    = BundleManager.getInstance().getMessage(Resource.wizards, "DR_TITLE");
    public static final String ER_TITLE                    = BundleManager.getInstance().getMessage(Resource.wizards, "ER_TITLE");
    public static final String DR_NAME                     = BundleManager.getInstance().getMessage(Resource.wizards, "DR_NAME");
    public static final String DR_SEVERITY                 = BundleManager.getInstance().getMessage(Resource.wizards, "DR_SEVERITY");
    public static final String DR_CODE                     = BundleManager.getInstance().getMessage(Resource.wizards, "DR_CODE");
    public static final String DR_DESTINATIONS             = BundleManager.getInstance().getMessage(Resource.wizards, "DR_DESTINATIONS");
    public static final String DR_ADD_DESTINATION          = BundleManager.getInstance().getMessage(Resource.wizards, "DR_ADD_DESTINATION");
    public static final String DR_SNOOZE                   = BundleManager.getInstance().getMessage(Resource.wizards, "DR_SNOOZE");
    public static final String DR_ESCALATION_RULE          = BundleManager.getInstance().getMessage(Resource.wizards, "DR_ESCALATION_RULE");
    public static final String DR_ESCALATION_TIME          = BundleManager.getInstance().getMessage(Resource.wizards, "DR_ESCALATION_TIME");
    public static final String DR_TRIGGER_SEVERITY         = BundleManager.getInstance().getMessage(Resource.wizards, "DR_TRIGGER_SEVERITY");
    public static final String DR_TRIGGER_EVENT            = BundleManager.getInstance().getMessage(Resource.wizards, "DR_TRIGGER_EVENT");
    public static final String DR_TRIGGER_BOTH             = BundleManager.getInstance().getMessage(Resource.wizards, "DR_TRIGGER_BOTH");    
    public static final String DR_SNOOZE_USE               = BundleManager.getInstance().getMessage(Resource.wizards, "DR_SNOOZE_USE");
    public static final String DR_ESCALATION_USE           = BundleManager.getInstance().getMessage(Resource.wizards, "DR_ESCALATION_USE");
    public static final String DR_ADD_ESCALATION_RULE      = BundleManager.getInstance().getMessage(Resource.wizards, "DR_ADD_ESCALATION_RULE");
    public static final String DR_ADD_RULE                 = BundleManager.getInstance().getMessage(Resource.wizards, "DR_ADD_RULE");
    public static final String DR_RULES                    = BundleManager.getInstance().getMessage(Resource.wizards, "DR_RULES");
    public static final String DR_SELECTED_DEST            = BundleManager.getInstance().getMessage(Resource.wizards, "DR_SELECTED_DEST");
    public static final String DR_UNSELECTED_DEST          = BundleManager.getInstance().getMessage(Resource.wizards, "DR_UNSELECTED_DEST");
    
    public static final String SELECTED_GATEWAYS           = BundleManager.getInstance().getMessage(Resource.wizards, "SELECTED_GATEWAYS");
    public static final String UNSELECTED_GATEWAYS         = BundleManager.getInstance().getMessage(Resource.wizards, "UNSELECTED_GATEWAYS"); 
    /**
     * This holds two translated entries, SMTP at index 0 and SMS at index 1. Like the arrays
     * above, it is a single shared array whose elements should not be overwritten.
     */
    public static final String[] GATEWAYS                  = {BundleManager.getInstance().getMessage(Resource.wizards, "GATEWAYS_SMTP"),
                                                               BundleManager.getInstance().getMessage(Resource.wizards, "GATEWAYS_SMS") };
    
    public static final String CHOOSE_SERVER_MODE          = BundleManager.getInstance().getMessage(Resource.labels, "CHOOSE_SERVER_MODE");
    public static final String SERVER_SMTP_STATUS          = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_STATUS");
    public static final String SERVER_SMTP_ADDRESS         = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_ADDRESS");
    public static final String SERVER_SMTP_SENDER          = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_SENDER");
    public static final String SERVER_SMTP_DESTINATIONS    = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_DESTINATIONS");
    public static final String SERVER_SMTP_PORT            = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_PORT");    
    public static final String SERVER_SMTP_USER            = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_USER");  
    public static final String SERVER_TEST_EMAIL           = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_TEST_EMAIL");
    
    public static final String NEW_USER_NAME               = BundleManager.getInstance().getMessage(Resource.titles, "NEW_USER_NAME");
    
    public static final String CLDAP_SERVER_TYPE           = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_SERVER_TYPE");
    public static final String CLDAP_SERVICE_USER_DN       = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_SERVICE_USER_DN");
    public static final String CLDAP_PASSWORD              = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_PASSWORD");
    public static final String CLDAP_CONFIRM_PASSWORD      = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_CONFIRM_PASSWORD");
    
    public static final String CLDAP_USER_ID_ATTR          = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_USER_ID_ATTR");
    public static final String CLDAP_USER_NAME_ATTR        = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_USER_NAME_ATTR");
    public static final String CLDAP_USER_GROUP_ATTR       = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_USER_GROUP_ATTR");
    
    public static final String CLDAP_STORAGE_ADMIN_ROLE              = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_STORAGE_ADMIN_ROLE");
    public static final String CLDAP_SECURITY_ADMIN_ROLE             = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_SECURITY_ADMIN_ROLE");
    public static final String CLDAP_STORAGE_INTEGRATION_ADMIN_ROLE  = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_STORAGE_INTEGRATION_ADMIN_ROLE");
    public static final String CLDAP_OPS_ADMIN_ROLE                  = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_OPS_ADMIN_ROLE");
    public static final String CLDAP_READ_ONLY_ROLE                  = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_READ_ONLY_ROLE");
    
    public static final String CLDAP_USE_SSL               = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_USE_SSL");
    
    public static final String CLDAP_FIRST_WARN            = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_FIRST_WARN");
    public static final String CLDAP_SECOND_WARN           = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_SECOND_WARN");
    public static final String CLDAP_THIRD_WARN            = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_THIRD_WARN");
    
    public static final String CLDAP_SERVER_BIND           = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_SERVER_BIND");
    public static final String CLDAP_SESSION_CACHE         = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_SESSION_CACHE");
    
    public static final String CLDAP_USE_LDAP              = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_USE_LDAP");

    
}
