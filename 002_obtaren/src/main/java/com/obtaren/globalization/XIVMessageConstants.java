/*
 * Declares only string constants, grouped by area: destinations, destination groups, gateways,
 * rules, dates, fields, the wizard, the info panel and several deletion keys. Every value repeats
 * its field name exactly, except the two push-user deletion fields. Interface fields are
 * implicitly public, static and final, so any class can read them as XIVMessageConstants.NAME, and
 * an implementing class can use them unqualified. These are compile-time constants, so their
 * values are copied into calling code when it is compiled, and a changed value takes effect only
 * after the callers are rebuilt.
 */
package com.obtaren.globalization;

public interface XIVMessageConstants {
	
	public static final String FULL_PHONE = "FULL_PHONE"; 
	public static final String CLEAR_EVENT_ERROR = "CLEAR_EVENT_ERROR";
	public static final String CLEAR_EVENT_PROGRESS = "CLEAR_EVENT_PROGRESS";
	
	//destinations
	public static final String DESTINATION_DELETE_1 = "DESTINATION_DELETE_1";
	public static final String DESTINATION_DELETE_MANY = "DESTINATION_DELETE_MANY";
	
	public static final String DESTINATION_GROUP_DELETE_1 = "DESTINATION_GROUP_DELETE_1";
	public static final String DESTINATION_GROUP_DELETE_MANY = "DESTINATION_GROUP_DELETE_MANY";
	
	public static final String DESTINATION_IN_GROUP_TOO_MANY = "DESTINATION_IN_GROUP_TOO_MANY";
	
	/**
	 * These two keys mirror each other, with DESTINATION and DESTINATION_GROUP swapped in both
	 * name and value.
	 */
	public static final String DESTINATION_GROUP_EXIST_AS_DESTINATION = "DESTINATION_GROUP_EXIST_AS_DESTINATION";
	public static final String DESTINATION_EXIST_AS_DESTINATION_GROUP = "DESTINATION_EXIST_AS_DESTINATION_GROUP";
	
	
	public static final String TEST_DEST_TITLE = "TEST_DEST_TITLE";
	public static final String TEST_DEST_IP = "TEST_DEST_IP";
	public static final String TEST_DEST_SMTP = "TEST_DEST_SMTP";
	public static final String TEST_DEST_SMS = "TEST_DEST_SMS";
	public static final String DESTINATION_TEST_CONFIRM = "DESTINATION_TEST_CONFIRM";
	
	/**
	 * The TOO_LONG, EMPTY, INVALID and EXIST suffixes recur for destination groups, gateway names
	 * and rules, so related keys differ only by prefix. Two fields given the same value could not
	 * be told apart by their string.
	 */
	public static final String DESTINATION_TOO_LONG = "DESTINATION_TOO_LONG";
	public static final String DESTINATION_EMPTY = "DESTINATION_EMPTY";
	public static final String DESTINATION_INVALID = "DESTINATION_INVALID";
	public static final String DESTINATION_EXIST = "DESTINATION_EXIST";
	public static final String DESTINATION_ADDRESS_INVALID = "DESTINATION_ADDRESS_INVALID";
	public static final String USER_EMAIL_INVALID = "USER_EMAIL_INVALID";
	
	/**
	 * Three separate emptiness keys exist for the whole phone, its number part and its area part,
	 * alongside one key for an invalid phone.
	 */
	public static final String USER_PHONE_EMPTY = "USER_PHONE_EMPTY";
	public static final String USER_PHONE_NUMBER_EMPTY = "USER_PHONE_NUMBER_EMPTY";
	public static final String USER_PHONE_AREA_EMPTY = "USER_PHONE_AREA_EMPTY";
	public static final String USER_PHONE_INVALID = "USER_PHONE_INVALID";
	
	//destination group
	public static final String DESTINATION_GROUP_TOO_LONG = "DESTINATION_GROUP_TOO_LONG";
	public static final String DESTINATION_GROUP_EMPTY = "DESTINATION_GROUP_EMPTY";
	public static final String DESTINATION_GROUP_INVALID = "DESTINATION_GROUP_INVALID";
	public static final String DESTINATION_GROUP_EXIST = "DESTINATION_GROUP_EXIST";
	public static final String USER_DATA = "USER_DATA";
	public static final String DESTINATION_HEARTBEAT_SELECT_HOUR = "DESTINATION_HEARTBEAT_SELECT_HOUR";
	public static final String DESTINATION_SELECT_TITLE = "DESTINATION_SELECT_TITLE";
	
	//gateways
	public static final String GATEWAY_TOO_MANY = "GATEWAY_TOO_MANY";
	public static final String GATEWAY_DELETE_1 = "GATEWAY_DELETE_1";
	public static final String GATEWAY_DELETE_MANY = "GATEWAY_DELETE_MANY";
	public static final String GATEWAY_NAME_TOO_LONG = "GATEWAY_NAME_TOO_LONG";
	public static final String GATEWAY_NAME_EMPTY = "GATEWAY_NAME_EMPTY";
	public static final String GATEWAY_NAME_INVALID = "GATEWAY_NAME_INVALID";
	public static final String GATEWAY_NAME_EXIST = "GATEWAY_NAME_EXIST";
	public static final String GATEWAY_EMAIL_SUBJECT_INVALID = "GATEWAY_EMAIL_SUBJECT_INVALID";
	public static final String GATEWAY_EMAIL_BODY_INVALID = "GATEWAY_EMAIL_BODY_INVALID";
	public static final String GATEWAY_EMAIL_SUBJECT_EMPTY = "GATEWAY_EMAIL_SUBJECT_EMPTY";
	public static final String GATEWAY_EMAIL_BODY_EMPTY = "GATEWAY_EMAIL_BODY_EMPTY";
	public static final String GATEWAY_ADDRESS_INVALID = "GATEWAY_ADDRESS_INVALID";
	
	//rules
	public static final String RULE_TOO_MANY = "RULE_TOO_MANY";
	public static final String RULE_DELETE_1 = "RULE_DELETE_1"; 
	public static final String RULE_DELETE_MANY = "RULE_DELETE_MANY";
	public static final String RULE_TOO_LONG = "RULE_TOO_LONG"; 
	public static final String RULE_EMPTY = "RULE_EMPTY";
	public static final String RULE_INVALID = "RULE_INVALID";
	public static final String RULE_EXIST = "RULE_EXIST";
	public static final String RULE_DESTINATIONS_EMPTY = "RULE_DESTINATIONS_EMPTY";
	public static final String RULE_SNOOZE_TIME_INVALID = "RULE_SNOOZE_TIME_INVALID";
	public static final String RULE_ESCALATION_RULE_EMPTY = "RULE_ESCALATION_RULE_EMPTY";
	public static final String RULE_ESCALATION_TIME_EMPTY = "RULE_ESCALATION_TIME_EMPTY";
	public static final String RULE_ESCALATION_TIME_INVALID = "RULE_ESCALATION_TIME_INVALID";
	public static final String RULE_ESCALATION_TIME_SMALLER = "RULE_ESCALATION_TIME_SMALLER";
	
	public static final String EVENTS_MAX_INVALID = "EVENTS_MAX_INVALID";
	public static final String DATE_INVALID = "DATE_INVALID";
	public static final String DATE_WRONG = "DATE_WRONG";

	public static final String DESTINATION_SMTP_GATEWAYS_NONE = "DESTINATION_SMTP_GATEWAYS_NONE";
	public static final String DESTINATION_SMS_GATEWAYS_NONE = "DESTINATION_SMS_GATEWAYS_NONE";

	public static final String CONFIRM_PASSWORD_FAILED = "CONFIRM_PASSWORD_FAILED";
	//fields
	public static final String FIELD_EMPTY = "FIELD_EMPTY";
	public static final String FIELD_TOO_LONG = "FIELD_TOO_LONG";
	public static final String FIELD_NOT_INTEGER = "FIELD_NOT_INTEGER";
	public static final String FIELD_NOT_POSITIVE_INTEGER = "FIELD_NOT_POSITIVE_INTEGER";
	
	public static final String LDAP_MODE_MODIFICATION = "LDAP_MODE_MODIFICATION";

	public static final String WIZARD_EXIT = "WIZARD_EXIT";
	public static final String WIZARD_ERROR = "WIZARD_ERROR";
	/**
	 * The value has exactly the spelling of the field name, MIGRATIN included, so any text
	 * referring to this string must use that spelling.
	 */
	public static final String MIGRATIN_FROM_TARGET = "MIGRATIN_FROM_TARGET";
	public static final String MIRROR_TO_TARGET = "MIRROR_TO_TARGET";

	//Branch view
	public static final String BREAD_CRUMBS_ALL_SYSTEM = "BREAD_CRUMBS_ALL_SYSTEM";
	
	// info panel
	public final static String INFO_PANEL_VERSION = "INFO_PANEL_VERSION";
	public final static String INFO_PANEL_TIME = "INFO_PANEL_TIME";
	
	public static final String FIND = "FIND";
	public static final String PKI_DELETE_1="PKI_DELETE_1";
	public static final String PKI_DELETE_MANY="PKI_DELETE_MANY";
	/**
	 * Here the field name and its value differ: the field is PUSH_USER_DELETE but the string is
	 * PUSH_DELETE_1, so searching for the string will not find the field name.
	 */
	public static final String PUSH_USER_DELETE = "PUSH_DELETE_1";
	/**
	 * Same mismatch as the line above: PUSH_USER_DELETE_MANY holds PUSH_DELETE_MANY.
	 */
	public static final String PUSH_USER_DELETE_MANY="PUSH_DELETE_MANY";
	
    public static final String SDS_MODULE_DELETE_1 ="SDS_MODULE_DELETE_1";
    public static final String SDS_MODULE_DELETE_MANY ="SDS_MODULE_DELETE_MANY";
    
}
