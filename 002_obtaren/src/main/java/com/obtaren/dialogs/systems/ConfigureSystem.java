package com.obtaren.dialogs.systems;

import com.obtaren.XIVFonts;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPane;
import com.obtaren.common.objects.LdapConfigEntry.LdapConfigNames;
import com.obtaren.common.objects.SystemConfigEntry.ConfigNames;
import com.obtaren.common.objects.SystemVpdConfigEntry;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Tabbed settings dialog. Per-field state lives in parallel maps keyed by string, and the static
 * arrays below fix which tabs, sub-titles and tags are laid out. Because it is a ChangeListener,
 * it receives stateChanged events from whatever it is registered on.
 */
public class ConfigureSystem extends XIVDialogFrame implements ChangeListener {
	private static final int	DIALOG_EXTRA_WIDTH			= 310;
	
	private static final String SNMPV3_PREFIX = "SNMPV3_";
	private static final String RETYPE_SUFFIX = "_RETYPE";
	
	//we use a special string to add misc input text
	private static final String ADDITIONAL_SYSTEM_PROPERTIES_TAG = "ADDITIONAL_SYSTEM_PROPERTIES";
	/**
	 * Stays null until extra text is stored.
	 */
	private String additionalSystemPropertiesValue;
	/**
	 * Stays null until a field model receives the extra text.
	 */
	private FieldModel lastFieldModelModifiedWithExtraText = null;
	private static final int MAX_MISC_TAGS = 9;
	
	/**
	 * Static, so every dialog instance shares this single style.
	 */
	private static TextStyle additionalFieldTextTS = new TextStyle(XIVFonts.font1_italic_4, XIVPreloadImages.dialogLabelsColor);
	/**
	 * Resolved once, when the class is initialized. A later change of bundle locale does not
	 * update it.
	 */
	private static final String MISC = BundleManager.getInstance().getMessage(Resource.titles,	"MISC");
	private static final int 	INNER_MARGINS 				= 25;
	private final boolean  debugMode = false;
	
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 12l;
	protected static final Logger log = Logger.getLogger(ConfigureSystem.class);
	
	/**
	 * With INNER_MARGINS = 25 this gives top 25, left 24, bottom 25 and right 25.
	 */
	private static final Insets fieldsInsets = new Insets(INNER_MARGINS, INNER_MARGINS-1, INNER_MARGINS, INNER_MARGINS);
	
	//property fields data holders
	private final Map<String, FieldModel> fieldModels = new HashMap<String, FieldModel>();
	/**
	 * HashMap keeps one entry per key. Putting the same key again replaces the earlier model, UI,
	 * validator or component for that key.
	 */
	private final Map<String, FieldUI> fieldUIs = new HashMap<String, FieldUI>();
	private final Map<String, Validator> validators = new HashMap<String, Validator>();
	private final Map<String, JComponent> configurableComponents = new HashMap<String, JComponent>();
	private static final String ENABLED = Constants.ENABLED_STR;
	
	//property fields keys and parameters
	protected static final String PROPERTY_KEY = "property";
	
	//dialog title 
	private static final int DIALOG_TITLE_WIDTH = 150;
	
	//properties
	private final List<String> allProperties = new ArrayList<String>();
	/**
	 * Holds one value per key, and a later put for the same key overwrites the earlier value.
	 */
	private final Map<String, String> configuredValues = new HashMap<String, String>();
	
	/**
	 * This runs as a field initializer, after the XIVDialogFrame constructor but before any
	 * instance field declared further down is assigned. The `this` passed here is only partly
	 * built, so getMaxWidth must not rely on those later fields.
	 */
	private final int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.UPDATE_BUTTON, Constants.CANCEL_BUTTON, Constants.OK_BUTTON, Constants.CLOSE_BUTTON);
	
	//tab names
	public static final String	ID_SYSTEM	         		= "MENU_TOOLS_MENU_SETTINGS_SYSTEM";
	public static final String	ID_EMAIL	                = "MENU_TOOLS_MENU_SETTINGS_EMAIL";
	public static final String	ID_LDAP	               		= "MENU_TOOLS_MENU_SETTINGS_LDAP";
	public static final String	ID_IPSEC	            	= "MENU_TOOLS_MENU_SETTINGS_IPSEC_TITLE";
	public static final String	ID_CERTIFICATE	            = "MENU_TOOLS_MENU_SETTINGS_CERTIFICATE_TITLE";
	public static final String	ID_SYSTEM_THRESHOLDS	      = "MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS";
	public static final String	ID_THRESHOLDS	            = "MENU_TOOLS_MENU_SETTINGS_THRESHOLDS";
	public static final String	ID_SUPPORT	                = "MENU_TOOLS_MENU_SETTINGS_SUPPORT";
	public static final String	ID_PROPERTIES               = "SYSTEM_PROPERTIES";
	
	//tab name to be pre selected if any
	private String preSelectedID = ID_SUPPORT;			//preselect support
	
	/** The tab pane */
	protected XIVTabbedPane tabPane;
	
	//complete list of tabs
	private static String[]	tabsIDsAll			= {ID_SYSTEM, ID_EMAIL, ID_IPSEC,ID_SUPPORT, ID_LDAP, ID_SYSTEM_THRESHOLDS};	
	
	//tab titles for 10.1
	private static String[]	tabsTitles10_1			= {ID_SYSTEM, ID_EMAIL, ID_SUPPORT, ID_LDAP, ID_SYSTEM_THRESHOLDS};
	
	//tab titles for 10
	private static String[]	tabsTitles10	= {ID_SYSTEM, ID_SUPPORT, ID_SYSTEM_THRESHOLDS};
	
	//tab titles for 11
	private static String[]	tabsTitles11	= {ID_SYSTEM, ID_EMAIL, ID_IPSEC,ID_SUPPORT, ID_LDAP, ID_SYSTEM_THRESHOLDS};
	
	//system thresholds
	private static String[] THRESHOLDS_SUB_TITLES = new String[]{getTitleStr("VOLUME_USAGE"), getTitleStr("SNAPSHOTS_USAGE")};
	
	//ldap
	private static final String LDAP_GENERAL = getTitleStr("LDAP_GENERAL");
	/**
	 * Static fields are initialized in declaration order. LDAP_SUB_TITLES and
	 * LDAP_SUB_TITLES_P10_2_2 read these titles, so they must stay declared above those arrays or
	 * the arrays would hold nulls.
	 */
	private static final String LDAP_SERVERS = getTitleStr("LDAP_SERVERS");
	private static final String LDAP_ROLE_MAPPING = getTitleStr("LDAP_ROLE_MAPPING");
	private static final String LDAP_SECURE = getTitleStr("LDAP_SECURE");
	private static final String LDAP_PARAMETERS = getTitleStr("LDAP_PARAMETERS");
	private static final String LDAP_CREDENTIALS = getTitleStr("LDAP_CREDENTIALS");
	
	//add credential options for XIV P 10.2.2
	private static final String[] LDAP_SUB_TITLES = new String[]{LDAP_GENERAL, LDAP_SERVERS, LDAP_ROLE_MAPPING, LDAP_SECURE, LDAP_PARAMETERS};
	/**
	 * This is the same list as LDAP_SUB_TITLES with LDAP_CREDENTIALS inserted third. Every title
	 * after it moves up one position, so code that picks a sub-title by index must know which list
	 * is in use.
	 */
	private static final String[] LDAP_SUB_TITLES_P10_2_2 = new String[]{LDAP_GENERAL, LDAP_SERVERS, LDAP_CREDENTIALS, LDAP_ROLE_MAPPING, LDAP_SECURE, LDAP_PARAMETERS};
	
	/**
	 * Each inner array is one group of tags. The groups hold 2, 4, 4 and 3 entries.
	 */
	private static final String[][] LDAP_TAGS = new String[][]{
		{"MODE", LdapConfigNames.CURRENT_SERVER.toString()},
		
		{LdapConfigNames.USER_ID_ATTRIB.toString(), LdapConfigNames.XIV_GROUP_ATTRIB.toString(), LdapConfigNames.STORAGE_ADMIN_ROLE.toString(), LdapConfigNames.READ_ONLY_ROLE.toString()},
		
		{LdapConfigNames.USE_SSL.toString(), LdapConfigNames.FIRST_EXPIRATION_EVENT.toString(), LdapConfigNames.SECOND_EXPIRATION_EVENT.toString(), LdapConfigNames.THIRD_EXPIRATION_EVENT.toString()},
		
		{"base_dn", LdapConfigNames.BIND_TIME_LIMIT.toString(), LdapConfigNames.SESSION_CACHE_PERIOD.toString()}
	};
	
	//ldap general
	private static final String[] LDAP_GENERAL_TAGS = {"MODE", LdapConfigNames.SERVER_TYPE.toString(), LdapConfigNames.CURRENT_SERVER.toString()};
	
	//ldap credentials
	private static final String[] LDAP_CREDENTIALS_TAGS = {LdapConfigNames.XIV_USER.toString(), "XIV_PASSWORD", "RETYPE_PASSWORD"};
	
	//ldap role mapping - add secure admin and integration admin
	private static final String[] LDAP_MAPPING_TAGS						= {LdapConfigNames.USER_NAME_ATTRIB.toString(), LdapConfigNames.USER_ID_ATTRIB.toString(), LdapConfigNames.XIV_GROUP_ATTRIB.toString(), "SEPARATOR_TAG", "SPACER_TAG", LdapConfigNames.STORAGE_ADMIN_ROLE.toString(),   LdapConfigNames.READ_ONLY_ROLE.toString()};
	/**
	 * These mapping variants share the first five entries and end with READ_ONLY_ROLE. They differ
	 * only in the role entries between SPACER_TAG and READ_ONLY_ROLE. SEPARATOR_TAG and SPACER_TAG
	 * are layout markers, not LdapConfigNames values.
	 */
	private static final String[] LDAP_MAPPING_SECURE_TAGS				= {LdapConfigNames.USER_NAME_ATTRIB.toString(), LdapConfigNames.USER_ID_ATTRIB.toString(), LdapConfigNames.XIV_GROUP_ATTRIB.toString(), "SEPARATOR_TAG", "SPACER_TAG", LdapConfigNames.STORAGE_ADMIN_ROLE.toString(),   LdapConfigNames.SECURITY_ADMIN_ROLE.toString(),   LdapConfigNames.READ_ONLY_ROLE.toString()};
	private static final String[] LDAP_MAPPING_INTEGRATION_TAGS			= {LdapConfigNames.USER_NAME_ATTRIB.toString(), LdapConfigNames.USER_ID_ATTRIB.toString(), LdapConfigNames.XIV_GROUP_ATTRIB.toString(), "SEPARATOR_TAG", "SPACER_TAG", LdapConfigNames.STORAGE_ADMIN_ROLE.toString(),  					 LdapConfigNames.STORAGE_INTEGRATION_ADMIN_ROLE.toString(), 	   LdapConfigNames.READ_ONLY_ROLE.toString()};
	private static final String[] LDAP_MAPPING_SECURE_INTEGRATION_TAGS	= {LdapConfigNames.USER_NAME_ATTRIB.toString(), LdapConfigNames.USER_ID_ATTRIB.toString(), LdapConfigNames.XIV_GROUP_ATTRIB.toString(), "SEPARATOR_TAG", "SPACER_TAG", LdapConfigNames.STORAGE_ADMIN_ROLE.toString(),   LdapConfigNames.SECURITY_ADMIN_ROLE.toString(), LdapConfigNames.STORAGE_INTEGRATION_ADMIN_ROLE.toString(), LdapConfigNames.READ_ONLY_ROLE.toString()};
	private static final String[] LDAP_MAPPING_SDS_TAGS					= {LdapConfigNames.USER_NAME_ATTRIB.toString(), LdapConfigNames.USER_ID_ATTRIB.toString(), LdapConfigNames.XIV_GROUP_ATTRIB.toString(), "SEPARATOR_TAG", "SPACER_TAG", LdapConfigNames.STORAGE_ADMIN_ROLE.toString(),   LdapConfigNames.SECURITY_ADMIN_ROLE.toString(), LdapConfigNames.STORAGE_INTEGRATION_ADMIN_ROLE.toString(), LdapConfigNames.OPS_ADMIN_ROLE.toString(), LdapConfigNames.READ_ONLY_ROLE.toString()};
					
	//ldap secure
	private static final String[] LDAP_SECURE_TAGS = {LdapConfigNames.USE_SSL.toString(), LdapConfigNames.FIRST_EXPIRATION_EVENT.toString(), LdapConfigNames.SECOND_EXPIRATION_EVENT.toString(), LdapConfigNames.THIRD_EXPIRATION_EVENT.toString()};
	
	//ldap params
	private static final String[] LDAP_PARAMS_TAGS = {LdapConfigNames.BIND_TIME_LIMIT.toString(), LdapConfigNames.SESSION_CACHE_PERIOD.toString()};
	
	//email
	private static String EMAIL_PARAMETERS = getTitleStr("EMAIL_PARAMETERS");
	/**
	 * Holds a single title, just as EMAIL_TAGS holds a single row of tags.
	 */
	private static String[] EMAIL_SUB_TITLES = new String[] {EMAIL_PARAMETERS};
	
	/**
	 * Not final, so any code in this class can replace the array or its rows.
	 */
	private static String[][] EMAIL_TAGS = new String[][] {{ConfigNames.EMAIL_SENDER_ADDRESS.toString(), ConfigNames.EMAIL_REPLY_TO_ADDRESS.toString(), ConfigNames.EMAIL_SUBJECT_FORMAT.toString()}};
	
	//ip sec
	private static final String IPSEC_CONNECTION = getTitleStr("IPSEC_CONNECTION");
	
	/**
	 * 0 is the position of IPSEC_CONNECTION in IPSEC_SUB_TITLES.
	 */
	public static final int IPSEC_CONNECTION_INDEX = 0;
	public static final int IPSEC_TUNNELS_INDEX = 1;
	
	private static String[] IPSEC_SUB_TITLES = new String[] {IPSEC_CONNECTION};
	
	//support
	private static final String UNKNOWN_STR = "Unknown";
	/**
	 * These titles are also resolved once at class initialization and keep that text for the life
	 * of the class.
	 */
	private static final String REMOTE_SUPPORT_PROPERTY = getTitleStr("REMOTE_SUPPORT_PROPERTY");
	private static final String CUSTOMER_INFORMATION_PROPERTY = getTitleStr("CUSTOMER_INFORMATION_PROPERTY");
	private static final String PRIMARY_CONTACT_PROPERTY = getTitleStr("PRIMARY_CONTACT_PROPERTY");
	private static final String SECONDARY_CONTACT_PROPERTY = getTitleStr("SECONDARY_CONTACT_PROPERTY");
	private static final String REMOTE_SUPPORT_CONTACT_PROPERTY = getTitleStr("REMOTE_SUPPORT_CONTACT_PROPERTY");
	private static final String IBM_CONTACT_PROPERTY = getTitleStr("IBM_CONTACT_PROPERTY");
	private static final String CALL_HOME_PROPERTY = getTitleStr("CALL_HOME_PROPERTY");
	
	/**
	 * Six sub-titles. CALL_HOME_PROPERTY is not among them.
	 */
	private static final String[] SUPPORT_SUB_TITLES_P10_1 	= new String[] {REMOTE_SUPPORT_PROPERTY, CUSTOMER_INFORMATION_PROPERTY, PRIMARY_CONTACT_PROPERTY, SECONDARY_CONTACT_PROPERTY, REMOTE_SUPPORT_CONTACT_PROPERTY, IBM_CONTACT_PROPERTY};
	
	private static final String[] REMOTE_SUPPORT_FIELDS = new String[] {SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_PRIMARY_IBM_IP.toString(),
															  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_SECONDARY_IBM_IP.toString(),
															  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_MODEM_PHONE_NUMBER.toString(),
															  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_VPN_IP_1.toString(),
															  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_VPN_IP_2.toString(),
															  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_SPECIAL_INSTRUCTIONS.toString()
																	};
	
	/**
	 * This is REMOTE_SUPPORT_FIELDS with REMOTE_SUPPORT_EXTRA_0 appended. Appending keeps the
	 * first six positions the same in both lists.
	 */
	private static final String[] REMOTE_SUPPORT_FIELDS_11_5_1 = new String[] {SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_PRIMARY_IBM_IP.toString(),
	  																			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_SECONDARY_IBM_IP.toString(),
																	  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_MODEM_PHONE_NUMBER.toString(),
																	  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_VPN_IP_1.toString(),
																	  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_VPN_IP_2.toString(),
																	  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_SPECIAL_INSTRUCTIONS.toString(),
																	  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_EXTRA_0.toString()
																			};
	
	/**
	 * getCustomerInformationFields runs during static initialization. Any static field it reads
	 * must be declared above this line, or it will still be null.
	 */
	private static final String[] CUSTOMER_INFORMATION_FIELDS = getCustomerInformationFields(false); 
	/**
	 * The flag selects the variant, with true giving the 11_4 field list.
	 */
	private static final String[] CUSTOMER_INFORMATION_FIELDS_11_4 = getCustomerInformationFields(true); 
	
	//fields of the primary and secondary contacts
	private static final String[] PRIMARY_CONTACT_FIELDS = new String[]   {	SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_NAME.toString(),
																			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_EMAIL.toString(),
																			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_OFFICE_PHONE.toString(),
																			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_MOBILE_PHONE.toString(),
																			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_CALLING_HOURS.toString(),
																			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_TIME_ZONE.toString()
																	};
	
	//NOTE:
	//-we're adding two extra entries for the call home settings
	private static final String[] PRIMARY_CONTACT_FIELDS_WITH_CALL_HOME   =  new String[]   {
		                                               	"CALL_HOME.ENABLED",
		                                               	"CALL_HOME.SMTP_GATEWAY",
		                                               	"SEPARATOR_TAG",																//separator between call home and contact fields
		                                               	SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_NAME.toString(),
	                                               	    SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_EMAIL.toString(),
																			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_OFFICE_PHONE.toString(),
																			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_MOBILE_PHONE.toString(),
																			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_CALLING_HOURS.toString(),
																			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_TIME_ZONE.toString()
																	};
	
}
