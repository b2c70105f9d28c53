/*
 * Builds and runs the system settings dialog. It shows tabs and sub-tabs for system, e-mail,
 * IPsec, support, LDAP and thresholds, driven by per-property field models, optional custom field
 * UIs and validators, each held in a map keyed by property name. initialize picks the property
 * groups that fit the system's version and features, registers the models, UIs and validators,
 * builds the panels and then fills them through refreshUI. Document, item and change listeners
 * route each edit into updateFieldModelWithConfiguredValue, which stores the configured value and
 * refreshes the other fields while ignoreUpdateEvents suppresses feedback. On Update,
 * checkValidity checks the active modified or mandatory properties, and doUpdate sends one command
 * per changed property, stopping at the first failure and closing only when everything succeeds.
 */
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
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.state.SystemState;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import com.obtaren.XIVLayout;
import com.obtaren.common.objects.LdapConfigEntry;
import com.obtaren.dialogs.massConfig.PropagationMode;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.windows.top.ExpandPanelsManager;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import javax.swing.BorderFactory;
import javax.swing.border.Border;
import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Button.XIVSmallDialogButton;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.objects.Event;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.DoubleHandler;
import com.obtaren.globalization.PercentageHandler;
import com.obtaren.state.XIVState;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import com.obtaren.XIVProperties;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.objects.SystemVpdConfigEntry.VpdConfigNames;
import com.obtaren.manager.SystemsManager;
import java.awt.Color;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.util.Util;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.PopupMenuesQueryUtil;
import com.obtaren.common.XIVComponents.label.XIVStyledLabel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.GenericFilter;
import com.obtaren.common.util.XIVDocFilter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.JPasswordField;
import javax.swing.text.AbstractDocument;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.objects.SMTPGateway;
import com.obtaren.hardware.actions.ActionConstants;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import com.obtaren.windows.XIVPortal;
import java.awt.LayoutManager;
import javax.swing.JTabbedPane;

/**
 * Also serves as the ChangeListener for custom field UIs. FieldUI fires a ChangeEvent whose source
 * is the property name, and stateChanged sends it down the same update path as typed input. A
 * non-null preSelectedID makes the dialog show only that tab, with its property groups as inner
 * sub-tabs. With null, every tab from getTabsTitles is built and each group becomes an expandable
 * section.
 */
public class ConfigureSystem extends XIVDialogFrame implements ChangeListener {
	/**
	 * Equals the 310 pixels the constructor adds as a literal to the 390-pixel base width when
	 * extraLarge is set, 700 pixels in all.
	 */
	private static final int	DIALOG_EXTRA_WIDTH			= 310;
	
	/**
	 * Prefix of the SNMP v3 property names. The generic SNMP field model tests the same literal so
	 * that those fields are active only when SNMPv3 is supported.
	 */
	private static final String SNMPV3_PREFIX = "SNMPV3_";
	/**
	 * Suffix that names the retype companion of a passphrase property; addValidators appends the
	 * same literal when it pairs each SNMPv3 passphrase with its retype field.
	 */
	private static final String RETYPE_SUFFIX = "_RETYPE";
	
	//we use a special string to add misc input text
	private static final String ADDITIONAL_SYSTEM_PROPERTIES_TAG = "ADDITIONAL_SYSTEM_PROPERTIES";
	/**
	 * Comma-separated names of the misc system properties beyond the first eight, set by
	 * findSystemMiscTags and shown read-only through the ADDITIONAL_SYSTEM_PROPERTIES model. It
	 * stays null when there are nine misc properties or fewer.
	 */
	private String additionalSystemPropertiesValue;
	/**
	 * Field model whose extra information text is on the tab pane right now.
	 * setExtraTextToShowIfNeeded clears the text only when this same field later reports no extra
	 * text, so a change in an unrelated field cannot erase another field's notice.
	 */
	private FieldModel lastFieldModelModifiedWithExtraText = null;
	/**
	 * Cap on misc entries. findSystemMiscTags uses the same number as a literal: it keeps eight
	 * real properties plus one ADDITIONAL_SYSTEM_PROPERTIES entry, nine rows in total.
	 */
	private static final int MAX_MISC_TAGS = 9;
	
	/**
	 * Italic style of the explanation line that addFieldToPanel places under a field whose model
	 * supplies additional text.
	 */
	private static TextStyle additionalFieldTextTS = new TextStyle(XIVFonts.font1_italic_4, XIVPreloadImages.dialogLabelsColor);
	/**
	 * Title of the extra System sub-tab that lists system properties not covered by any predefined
	 * group; getGeneralSubtitles adds it only when misc tags exist.
	 */
	private static final String MISC = BundleManager.getInstance().getMessage(Resource.titles,	"MISC");
	private static final int 	INNER_MARGINS 				= 25;
	private final boolean  debugMode = false;
	
	private static final long serialVersionUID = 12l;
	protected static final Logger log = Logger.getLogger(ConfigureSystem.class);
	
	/**
	 * Margins around every property panel: 25 pixels top, bottom and right, 24 on the left.
	 */
	private static final Insets fieldsInsets = new Insets(INNER_MARGINS, INNER_MARGINS-1, INNER_MARGINS, INNER_MARGINS);
	
	//property fields data holders
	private final Map<String, FieldModel> fieldModels = new HashMap<String, FieldModel>();
	/**
	 * Custom UIs for properties that need more than the default component. Keys are upper-cased by
	 * addFieldUI and getFieldUI, so lookups ignore case.
	 */
	private final Map<String, FieldUI> fieldUIs = new HashMap<String, FieldUI>();
	/**
	 * Validators keyed by the exact property string given to setValidator. Unlike models and UIs
	 * these keys are not upper-cased, so a lookup must use the same case that was used at
	 * registration.
	 */
	private final Map<String, Validator> validators = new HashMap<String, Validator>();
	/**
	 * Editing component per property, keyed by the exact property string. addFieldToPanel creates
	 * each component once and reuses it when the property is laid out again, as when the SNMP
	 * sub-tab is rebuilt, so text typed earlier stays.
	 */
	private final Map<String, JComponent> configurableComponents = new HashMap<String, JComponent>();
	private static final String ENABLED = Constants.ENABLED_STR;
	
	//property fields keys and parameters
	protected static final String PROPERTY_KEY = "property";
	
	//dialog title 
	private static final int DIALOG_TITLE_WIDTH = 150;
	
	//properties
	private final List<String> allProperties = new ArrayList<String>();
	/**
	 * Values typed for properties that have no field model, keyed by the upper-cased property
	 * name. getValue, getServerValue and isModified fall back to the live system value when a key
	 * is absent.
	 */
	private final Map<String, String> configuredValues = new HashMap<String, String>();
	
	/**
	 * Width of the widest of the four button captions, so every dialog button has the same width
	 * whichever ones getJPanelButtons adds.
	 */
	private final int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.UPDATE_BUTTON, Constants.CANCEL_BUTTON, Constants.OK_BUTTON, Constants.CLOSE_BUTTON);
	
	//tab names
	public static final String	ID_SYSTEM	         		= "MENU_TOOLS_MENU_SETTINGS_SYSTEM";
	/**
	 * Each tab ID is a key in tabTitleToProperties and tabTitleToSubTitles, a possible
	 * preSelectedID, and a resource key for the tab title. ID_THRESHOLDS shares the sub-titles of
	 * ID_SYSTEM_THRESHOLDS but goes through doPoolThresholdsUpdate on update.
	 */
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
	 * Title of the servers sub-tab. No property group feeds it, so createLdapPanel inserts the
	 * server list panel at this title's index in the sub-title list.
	 */
	private static final String LDAP_SERVERS = getTitleStr("LDAP_SERVERS");
	private static final String LDAP_ROLE_MAPPING = getTitleStr("LDAP_ROLE_MAPPING");
	private static final String LDAP_SECURE = getTitleStr("LDAP_SECURE");
	private static final String LDAP_PARAMETERS = getTitleStr("LDAP_PARAMETERS");
	private static final String LDAP_CREDENTIALS = getTitleStr("LDAP_CREDENTIALS");
	
	//add credential options for XIV P 10.2.2
	private static final String[] LDAP_SUB_TITLES = new String[]{LDAP_GENERAL, LDAP_SERVERS, LDAP_ROLE_MAPPING, LDAP_SECURE, LDAP_PARAMETERS};
	/**
	 * LDAP_SUB_TITLES with a credentials sub-tab in third place, six titles in all: the five
	 * property groups from getLdapTags plus the inserted servers panel.
	 */
	private static final String[] LDAP_SUB_TITLES_P10_2_2 = new String[]{LDAP_GENERAL, LDAP_SERVERS, LDAP_CREDENTIALS, LDAP_ROLE_MAPPING, LDAP_SECURE, LDAP_PARAMETERS};
	
	/**
	 * Property groups for systems older than 10.2.2. The four groups plus the inserted servers
	 * panel line up with the five LDAP_SUB_TITLES. addLdapFieldModels makes the fields of group 0
	 * optional and those of every later group mandatory.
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
	 * Role-mapping variants that add the security admin, integration admin and ops admin roles;
	 * getLdapTags picks one by feature support. SEPARATOR_TAG and SPACER_TAG are layout markers,
	 * not properties, and addFieldToPanel draws a line or a blank strip for them.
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
	 * The e-mail tab has one group, and createTabPanelByID shows a tab with a single group as a
	 * plain panel without sub-titles.
	 */
	private static String[] EMAIL_SUB_TITLES = new String[] {EMAIL_PARAMETERS};
	
	/**
	 * getLabelTitle gives the short title to exactly the tags in this group.
	 */
	private static String[][] EMAIL_TAGS = new String[][] {{ConfigNames.EMAIL_SENDER_ADDRESS.toString(), ConfigNames.EMAIL_REPLY_TO_ADDRESS.toString(), ConfigNames.EMAIL_SUBJECT_FORMAT.toString()}};
	
	//ip sec
	private static final String IPSEC_CONNECTION = getTitleStr("IPSEC_CONNECTION");
	
	/**
	 * Positions of the IPsec connection and tunnels sub-panels.
	 */
	public static final int IPSEC_CONNECTION_INDEX = 0;
	public static final int IPSEC_TUNNELS_INDEX = 1;
	
	private static String[] IPSEC_SUB_TITLES = new String[] {IPSEC_CONNECTION};
	
	//support
	private static final String UNKNOWN_STR = "Unknown";
	/**
	 * Support sub-tab titles. getSupportSubTitles swaps CALL_HOME_PROPERTY in for
	 * PRIMARY_CONTACT_PROPERTY when call home may be configured, because that group then also
	 * carries the call-home fields.
	 */
	private static final String REMOTE_SUPPORT_PROPERTY = getTitleStr("REMOTE_SUPPORT_PROPERTY");
	private static final String CUSTOMER_INFORMATION_PROPERTY = getTitleStr("CUSTOMER_INFORMATION_PROPERTY");
	private static final String PRIMARY_CONTACT_PROPERTY = getTitleStr("PRIMARY_CONTACT_PROPERTY");
	private static final String SECONDARY_CONTACT_PROPERTY = getTitleStr("SECONDARY_CONTACT_PROPERTY");
	private static final String REMOTE_SUPPORT_CONTACT_PROPERTY = getTitleStr("REMOTE_SUPPORT_CONTACT_PROPERTY");
	private static final String IBM_CONTACT_PROPERTY = getTitleStr("IBM_CONTACT_PROPERTY");
	private static final String CALL_HOME_PROPERTY = getTitleStr("CALL_HOME_PROPERTY");
	
	/**
	 * Six titles, one per group of each SUPPORT_TAGS_* array and in the same order;
	 * createTabPanelByID pairs them by index.
	 */
	private static final String[] SUPPORT_SUB_TITLES_P10_1 	= new String[] {REMOTE_SUPPORT_PROPERTY, CUSTOMER_INFORMATION_PROPERTY, PRIMARY_CONTACT_PROPERTY, SECONDARY_CONTACT_PROPERTY, REMOTE_SUPPORT_CONTACT_PROPERTY, IBM_CONTACT_PROPERTY};
	
	/**
	 * VPD property names of the remote support group. addValidators checks the IP entries as
	 * addresses and limits the modem number and the instructions by length.
	 */
	private static final String[] REMOTE_SUPPORT_FIELDS = new String[] {SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_PRIMARY_IBM_IP.toString(),
															  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_SECONDARY_IBM_IP.toString(),
															  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_MODEM_PHONE_NUMBER.toString(),
															  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_VPN_IP_1.toString(),
															  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_VPN_IP_2.toString(),
															  			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_SPECIAL_INSTRUCTIONS.toString()
																	};
	
	/**
	 * REMOTE_SUPPORT_FIELDS plus REMOTE_SUPPORT_EXTRA_0. addSupportFieldModels builds the model
	 * for that extra tag through the factory instead of a SupportFieldModel.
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
	 * Built once when the class loads, from a localized resource, so the field order follows that
	 * resource; the 11.4 variant also includes the site telephone number.
	 */
	private static final String[] CUSTOMER_INFORMATION_FIELDS = getCustomerInformationFields(false); 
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
	

	/**
	 * Sub-tab panels of the tab built last in sub-tab mode. refreshSnmpTab indexes this list by
	 * the SNMP sub-tab position to rebuild that panel.
	 */
	private List<JPanel> innerTabPanels = null;
	/**
	 * Widens the dialog and changes field layout: addFieldsToPanel pads above and below every
	 * group and swaps the left inset for wider labels.
	 */
	private boolean extraLarge;
	private static final String[] SECONDARY_CONTACT_FIELDS = {
			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_NAME.toString(),
			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_EMAIL.toString(),
			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_OFFICE_PHONE.toString(),
			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_MOBILE_PHONE.toString(),
			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_CALLING_HOURS.toString(),
			SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_TIME_ZONE.toString(), };
	private static final String[] REMOTE_SUPPORT_CONTACT_FIELDS = {
			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_NAME.toString(),
			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_EMAIL.toString(),
			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_OFFICE_PHONE.toString(),
			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_MOBILE_PHONE.toString(),
			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_CALLING_HOURS.toString(),
			SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_TIME_ZONE.toString(), };
	private static final String[] IBM_CONTACT_FIELDS = {
			SystemVpdConfigEntry.VpdConfigNames.MAIN_IBM_CONTACT_NAME.toString(),
			SystemVpdConfigEntry.VpdConfigNames.MAIN_IBM_CONTACT_EMAIL.toString(),
			SystemVpdConfigEntry.VpdConfigNames.MAIN_IBM_CONTACT_OFFICE_PHONE.toString(),
			SystemVpdConfigEntry.VpdConfigNames.MAIN_IBM_CONTACT_MOBILE_PHONE.toString(),
			SystemVpdConfigEntry.VpdConfigNames.MAIN_IBM_CONTACT_CALLING_HOURS.toString(),
			SystemVpdConfigEntry.VpdConfigNames.MAIN_IBM_CONTACT_TIME_ZONE.toString(), };
	/**
	 * Call-home properties. handleCallHomeEnabledChange makes every entry except CALL_HOME.ENABLED
	 * configurable only while call home is enabled.
	 */
	private static final String[] CALL_HOME_FIELDS = { "CALL_HOME.ENABLED", "CALL_HOME.SMTP_GATEWAY" };
	/**
	 * Support groups by version: getSupportTags uses P11_5_1 from 11.5.1, P11_4 from 11.4 and
	 * P10_1 otherwise. In all three the primary contact group is the third one, index 2, which
	 * getSupportTags stores as indexOfCallHomeTab.
	 */
	private static final String[][] SUPPORT_TAGS_P10_1 = { ConfigureSystem.REMOTE_SUPPORT_FIELDS,
			CUSTOMER_INFORMATION_FIELDS, ConfigureSystem.PRIMARY_CONTACT_FIELDS, SECONDARY_CONTACT_FIELDS,
			REMOTE_SUPPORT_CONTACT_FIELDS, IBM_CONTACT_FIELDS };
	private static final String[][] SUPPORT_TAGS_P11_4 = { ConfigureSystem.REMOTE_SUPPORT_FIELDS,
			CUSTOMER_INFORMATION_FIELDS_11_4, ConfigureSystem.PRIMARY_CONTACT_FIELDS, SECONDARY_CONTACT_FIELDS,
			REMOTE_SUPPORT_CONTACT_FIELDS, IBM_CONTACT_FIELDS };
	private static final String[][] SUPPORT_TAGS_P11_5_1 = { ConfigureSystem.REMOTE_SUPPORT_FIELDS_11_5_1,
			CUSTOMER_INFORMATION_FIELDS_11_4, ConfigureSystem.PRIMARY_CONTACT_FIELDS, SECONDARY_CONTACT_FIELDS,
			REMOTE_SUPPORT_CONTACT_FIELDS, IBM_CONTACT_FIELDS };
	/**
	 * Asks the label bundle for a comma-separated field order, passing the VPD names as message
	 * arguments, and splits the result. The 11.4 variant adds the site telephone number.
	 */
	private static String[] getCustomerInformationFields(boolean isVersion_11_4) {
		String fieldsOrder;
		if (isVersion_11_4) {
			fieldsOrder = BundleManager
					.getInstance()
					.getMessage(
							Resource.labels,
							"CUSTOMER_INFORMATION_FIELDS_ORDER_11_4",
							SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_NAME.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_NAME.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_TELEPHONE_NUMBER.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_STREET_ADDRESS.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_BUILDING_LOCATION.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_CITY.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_STATE.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_POSTAL_CODE.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_COUNTRY.toString());
		} else {
			fieldsOrder = BundleManager
					.getInstance()
					.getMessage(
							Resource.labels,
							"CUSTOMER_INFORMATION_FIELDS_ORDER",
							SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_NAME.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_NAME.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_STREET_ADDRESS.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_BUILDING_LOCATION.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_CITY.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_STATE.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_POSTAL_CODE.toString(),
							SystemVpdConfigEntry.VpdConfigNames.SITE_COUNTRY.toString());
		}

		// split keeps any spaces around names and drops only trailing empty entries, so every name
		// is used exactly as the resource writes it.
		return fieldsOrder.split(",");
	}
	private static final String GENERAL_PROPERTY = getTitleStr("GENERAL_PROPERTY");
	private static final String PARAMETERS_PROPERTY = getTitleStr("PARAMETERS_PROPERTY");
	private static final String SNMP_PROPERTY = getTitleStr("SNMP_PROPERTY");
	private static final String MULTI_TENANCY_PROPERTY = getTitleStr("MULTI_TENANCY_PROPERTY");
	private static final String[] GENERAL_SUB_TITLES = { GENERAL_PROPERTY, PARAMETERS_PROPERTY, SNMP_PROPERTY };
	/**
	 * With multi-tenancy a fourth sub-title sits before SNMP. getSnmpTabIndex looks SNMP up by
	 * title, so it works with both lists.
	 */
	private static final String[] GENERAL_SUB_TITLES_11_5 = { GENERAL_PROPERTY, PARAMETERS_PROPERTY,
			MULTI_TENANCY_PROPERTY, SNMP_PROPERTY };
	/**
	 * Multi-tenancy policy names. The same two names are in accessProperties, which routes them to
	 * the domain policy command.
	 */
	private static final String[] MULTI_TENANCY_TAGS = { "ACCESS", "HOST_MANAGEMENT" };
	private static final String PARAM_INTERCONNECT_MTU = "INTERCONNECT_MTU";
	/**
	 * Parameter group for systems without SSD support. PARAMETERS_TAGS_WITH_SSD adds USE_IPV6 and
	 * SSD_CACHING; both lists end with the interconnect MTU, which is active only on isSDS
	 * systems.
	 */
	private static final String[] PARAMETERS_TAGS_NO_SSD = { SystemConfigEntry.ConfigNames.ISCSI_NAME.toString(),
			"timezone".toUpperCase(), SystemConfigEntry.ConfigNames.NTP_SERVER.toString(),
			SystemConfigEntry.ConfigNames.DNS_PRIMARY.toString(), SystemConfigEntry.ConfigNames.DNS_SECONDARY.toString(),
			"APPADMIN_CAPABILITIES", "COMPRESSION_CAPABILITIES", PARAM_INTERCONNECT_MTU };
	private static final String[] PARAMETERS_TAGS_WITH_SSD = { SystemConfigEntry.ConfigNames.ISCSI_NAME.toString(),
			"timezone".toUpperCase(), SystemConfigEntry.ConfigNames.NTP_SERVER.toString(),
			SystemConfigEntry.ConfigNames.DNS_PRIMARY.toString(), SystemConfigEntry.ConfigNames.DNS_SECONDARY.toString(),
			SystemConfigEntry.ConfigNames.USE_IPV6.toString(), "ssd_caching".toUpperCase(), "APPADMIN_CAPABILITIES",
			"COMPRESSION_CAPABILITIES", PARAM_INTERCONNECT_MTU };
	/**
	 * General group. SYSTEM_IP_1 to SYSTEM_IP_3 get custom UIs that highlight the active manager's
	 * address, and LICENSING_TYPE and SOFTWARE_PID get read-only fields with tooltips.
	 */
	private static final String[] SYSTEM_GENERAL_TAGS = { SystemConfigEntry.ConfigNames.SYSTEM_NAME.toString(),
			"system_version".toUpperCase(), "id_and_serial".toUpperCase(), "model_and_type".toUpperCase(),
			"licensing_type".toUpperCase(), "software_pid".toUpperCase(),
			"SYSTEM_IP_1", "SYSTEM_IP_2", "SYSTEM_IP_3", "soft".toUpperCase(), "consumed".toUpperCase(),
			SystemVpdConfigEntry.VpdConfigNames.SITE_OFF_PREMISE.toString()

	};
	/**
	 * Group lists for the System tab. Their order must match GENERAL_SUB_TITLES or
	 * GENERAL_SUB_TITLES_11_5, because sub-tab i shows group i.
	 */
	private static final String[][] GENERAL_TAGS_NO_SSD = { SYSTEM_GENERAL_TAGS, PARAMETERS_TAGS_NO_SSD,
			FieldModelFactorySystem.SNMP_ALL_TAGS, };
	private static final String[][] GENERAL_TAGS_WITH_SSD = { SYSTEM_GENERAL_TAGS, PARAMETERS_TAGS_WITH_SSD,
			FieldModelFactorySystem.SNMP_ALL_TAGS, };
	private static final String[][] GENERAL_TAGS_WITH_MULTI_TENANCY = { SYSTEM_GENERAL_TAGS, PARAMETERS_TAGS_WITH_SSD,
			MULTI_TENANCY_TAGS, FieldModelFactorySystem.SNMP_ALL_TAGS, };
	/**
	 * Multi-tenancy takes precedence over SSD: a system that supports both gets
	 * GENERAL_TAGS_WITH_MULTI_TENANCY, which already holds the SSD parameter list. A system
	 * supporting neither gets the no-SSD lists.
	 */
	public static String[][] getGeneralTags(SystemState system) {

		return (FeatureSupport.Feature.MultiTenancy.isSupported(system) ? GENERAL_TAGS_WITH_MULTI_TENANCY
				: (FeatureSupport.Feature.SSD.isSupported(system) ? GENERAL_TAGS_WITH_SSD : GENERAL_TAGS_NO_SSD));
	}
	/**
	 * Policies that getCommand sends with domain_policy_set instead of config_set.
	 */
	private static List<String> accessProperties = Arrays.asList("ACCESS", "HOST_MANAGEMENT");
	/**
	 * Static so that class-level constants can call it while the class loads.
	 */
	public static String getTitleStr(String key) {
		return BundleManager.getInstance().getMessage(Resource.titles, key);

	}
	/**
	 * Lower-cased names that findSystemMiscTags removes from the MISC group, along with the
	 * predefined System tags and the VPD keys. Lower case matters because the removal compares
	 * against the system's own key strings.
	 */
	public final static String[] MISC_TAGS_TO_IGNORE = {

	SystemConfigEntry.ConfigNames.EMAIL_SENDER_ADDRESS.toString().toLowerCase(),
			SystemConfigEntry.ConfigNames.MACHINE_SERIAL_NUMBER.toString().toLowerCase(),
			SystemConfigEntry.ConfigNames.EMAIL_REPLY_TO_ADDRESS.toString().toLowerCase(),
			SystemConfigEntry.ConfigNames.EMAIL_SUBJECT_FORMAT.toString().toLowerCase(),
			"internal_email_subject_format".toLowerCase(), SystemConfigEntry.ConfigNames.SYSTEM_ID.toString()
					.toLowerCase(),
					"default_from_address".toLowerCase(), "machine_id".toLowerCase(),
					SystemConfigEntry.ConfigNames.SUPPORT_CENTER_PORT_TYPE.toString().toLowerCase(),
					"fc_proof".toLowerCase(),
					"maximal_snapshot_deletion_priority".toLowerCase(),
					"ups_control".toLowerCase(), "machine_type".toLowerCase(), "machine_model".toLowerCase(),

					SystemConfigEntry.ConfigNames.SNMP_COMMUNITY.toString().toLowerCase(),
					SystemConfigEntry.ConfigNames.SNMP_CONTACT.toString().toLowerCase(),
					SystemConfigEntry.ConfigNames.SNMP_LOCATION.toString().toLowerCase(),
					SystemConfigEntry.ConfigNames.SNMP_TRAP_COMMUNITY.toString().toLowerCase(),
					SystemConfigEntry.ConfigNames.SNMP_TYPE.toString().toLowerCase(),
					SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_PASSPHRASE.toString().toLowerCase(),
					SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_TYPE.toString().toLowerCase(),
					SystemConfigEntry.ConfigNames.SNMPV3_ENCRYPTION_PASSPHRASE.toString().toLowerCase(),
					SystemConfigEntry.ConfigNames.SNMPV3_ENCRYPTION_TYPE.toString().toLowerCase(),
					SystemConfigEntry.ConfigNames.SNMPV3_USER.toString().toLowerCase(),
					"ipsec_track_tunnels", "ipsec_state",

					"impending_power_loss_detection_method",

					"isns_server",

					"ups_calibrations_status"

	};
	/**
	 * Label key of the heading above the three expiration fields in the LDAP secure panel.
	 */
	private static final String EXPIRE_TITLE = "EXPIRE_TITLE";
	/**
	 * Password bounds of 8 to 63 characters; the SNMPv3 passphrase validators in addValidators use
	 * the same numbers as literals.
	 */
	public static final int MAX_PASS_LENGTH = 63;
	public static final int MIN_PASS_LENGTH = 8;
	/**
	 * Insets used when the SNMP sub-tab is rebuilt, the same 10 left and 15 right that
	 * createPropertiesPanel uses for expandable group panels.
	 */
	private static final int EXPAND_PANEL_RIGHT_INSET = 15;
	private static final int EXPAND_PANEL_LEFT_INSET = 10;
	/**
	 * Created lazily by their getters. Which of them appear depends on getJPanelButtons.
	 */
	private JButton jButtonUpdate = null;
	private JButton jButtonCancel = null;
	private JButton jButtonOK = null;
	private JButton jButtonClose = null;
	/**
	 * Labels of the LDAP password fields, captured by createLabel so that the MODE model can
	 * switch their mandatory marker on and off.
	 */
	private XIVLabel passwordLabel = null;
	private XIVLabel confirmPasswordLabel = null;
	/**
	 * The system whose settings are shown, read and updated; all commands run against it.
	 */
	protected final SystemState system;
	/**
	 * False makes every field read-only through isConfigurable and shows a single OK button
	 * instead of Update and Cancel.
	 */
	private final boolean _isConfigurable;
	/**
	 * Escape calls doClose from every text field, slider value field and button that has this
	 * listener.
	 */
	private final KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
		}
	};
	/**
	 * Set by refreshUI while it writes values into components, so that the listener calls those
	 * writes trigger are not stored back as user edits.
	 */
	private boolean ignoreUpdateEvents = false;
	/**
	 * Combos and checkboxes fire an item event for deselect and for select. Both store the current
	 * value, but the follow-up actions run only on SELECTED so they happen once per change.
	 */
	private final ItemListener combolistener = new ItemListener() {
		@Override
		public void itemStateChanged(final ItemEvent e) {
			// createConfigurableComponent stores the property name on each component as the
			// "property" client property.
			String prop = (String) ((JComponent) e.getSource()).getClientProperty("property");
			ConfigureSystem.this.updateFieldModelWithConfiguredValue(prop);
			if (e.getStateChange() == ItemEvent.SELECTED) {
				doAdditionalActionOnComboChange(prop);
			}
		}

	};
	/**
	 * A new SNMP type rebuilds the SNMP sub-tab with the fields for that type; a change to either
	 * multi-tenancy policy refreshes every field.
	 */
	private void doAdditionalActionOnComboChange(String prop) {
		if (prop.equalsIgnoreCase(SystemConfigEntry.ConfigNames.SNMP_TYPE.toString())) {
			refreshSnmpTab(getFieldModel(prop).getValue());
		}

		if (prop.equalsIgnoreCase("HOST_MANAGEMENT") || prop.equalsIgnoreCase("ACCESS")) {
			refreshUI(null);
		}

	}
	/**
	 * Replaces the content of the SNMP sub-tab with the fields for the given type. It relies on
	 * innerTabPanels, which createTabsPanels sets in sub-tab mode.
	 */
	private void refreshSnmpTab(String value) {

		JPanel mainTabPanel = innerTabPanels.get(getSnmpTabIndex());
		// Everything is removed first so the new field set replaces the old one. Cached components
		// are reused, so values typed before the switch are kept.
		mainTabPanel.removeAll();
		JPanel panel = preparePanelForFields();
		// Add fields to the panel
		String[] properties = getSnmpPropertiesByType(value);
		// Uses the expand-panel insets so the rebuilt fields line up with how
		// createPropertiesPanel lays out groups.
		addFieldsToPanel(properties, EXPAND_PANEL_LEFT_INSET, EXPAND_PANEL_RIGHT_INSET, panel);
		mainTabPanel.add(panel);
		mainTabPanel.repaint();
	}
	/**
	 * Position of the SNMP title among the System sub-titles: 2 normally, 3 with multi-tenancy.
	 * Passing null leaves MISC out, which would come after SNMP anyway.
	 */
	protected int getSnmpTabIndex() {
		return getGeneralSubtitles(null).indexOf(SNMP_PROPERTY);
	}
	/**
	 * The V3 display value shows the v3 fields, the "none" display value shows SNMP_NONE_TAGS, and
	 * any other value, V2C included, shows the basic SNMP fields. value must not be null.
	 */
	private String[] getSnmpPropertiesByType(String value) {
		String[] properties = null;
		if (value.equals(Constants.SNMP_V3)) {
			properties = FieldModelFactorySystem.SNMPV3_TAGS;
		} else if (value.equals(Constants.VALUE_NONE_G)) {
			properties = FieldModelFactorySystem.SNMP_NONE_TAGS;
		} else {
			properties = FieldModelFactorySystem.SNMP_TAGS;
		}
		return properties;
	}
	/**
	 * Every document change, typed or programmatic, updates the model of the property stored on
	 * the document. refreshTextField and refreshTextArea detach this listener while they set text.
	 */
	protected DocumentListener docListener = new DocumentListener() {

		@Override
		public void changedUpdate(DocumentEvent e) {
			String property = (String) e.getDocument().getProperty("property");
			updateFieldModelWithConfiguredValue(property);
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			String property = (String) e.getDocument().getProperty("property");
			updateFieldModelWithConfiguredValue(property);
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			String property = (String) e.getDocument().getProperty("property");
			updateFieldModelWithConfiguredValue(property);
		}
	};
	/**
	 * Upper-cased misc property names. isConfigurable makes every property in this list read-only.
	 */
	private List<String> miscTags = null;
	/**
	 * Index of the call-home group in the support tags, set by getSupportTags.
	 * handleCallHomeEnabledChange uses it as the tab index for the call-home status text.
	 */
	private int indexOfCallHomeTab;
	/**
	 * Configurable dialog at normal size.
	 */
	public ConfigureSystem(SystemState system, String preSelectedID) {
		this(system, preSelectedID, true, false);
	}
	public ConfigureSystem(SystemState system, String preSelectedID, boolean extraLarge) {
		this(system, preSelectedID, true, extraLarge);
	}
	/**
	 * system and preSelectedID must be set before initialize, which reads both. pack runs only
	 * after initialize has installed the content pane.
	 */
	public ConfigureSystem(SystemState system, String preSelectedID, boolean isConfigurable, boolean extraLarge) {

		// Base size 390 by 330 pixels; extraLarge adds 310 to the width.
		super(getTitle(system), 390 + (extraLarge ? 310 : 0), 330, new SystemState[0]);

		this.extraLarge = extraLarge;

		this.preSelectedID = preSelectedID;
		this.system = system;
		this._isConfigurable = isConfigurable;

		initialize();
		pack();
		log.debug("initialize>> tab minimum size = " + tabPane.getMinimumSize() + " prefSize = "
				+ tabPane.getPreferredSize());

	}

    /**
     * Property groups and sub-titles per tab ID. Group i of a tab is shown under sub-title i, so
     * the two lists must stay aligned.
     */
    private final Map<String, String[][]> tabTitleToProperties = new HashMap<String, String[][]>();
    private final Map<String, List<String>> tabTitleToSubTitles = new HashMap<String, List<String>>();
    /**
     * Field labels by property, filled by addFieldToPanel. refreshUI reads them to update each
     * label's mandatory marker.
     */
    private Map<String, XIVLabel> labels;
    /**
     * Before showing, shows the matching PropagationMode tip when the LDAP, support or system
     * thresholds tab is preselected.
     */
    @Override
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            if (preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_LDAP")) {
                PropagationMode.LDAP.showTipMessage();
            }
            if (preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_SUPPORT")) {
                PropagationMode.VPD.showTipMessage();
            }

            if (preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS"))
                PropagationMode.SYSTEM_POOL_THRESHOLDS.showTipMessage();
        }
        super.setVisible(isVisible);

    }
    /**
     * Title with the machine name filled in; a null system gives an empty name.
     */
    private static String getTitle(SystemState system) {
        String systemName = (system == null ? "" : system.getMachineName());
        return BundleManager.getInstance().getMessage(Resource.titles, "SYSTEM_SETTINGS", systemName);
    }
    /**
     * Fills the tab maps, registers models, UIs and validators, builds the tab panels and the
     * button bar, then fills every field from the models.
     */
    private void initialize() {
        setFrameTitle(_isConfigurable ? preSelectedID : "SYSTEM_PROPERTIES");
        JPanel allCC = null;
        // Misc tags are found first because unify appends them to the System groups and
        // getGeneralSubtitles adds the MISC title only when there are some.
        miscTags = findSystemMiscTags();
        tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_SYSTEM", getGeneralSubtitles(miscTags));
        tabTitleToProperties.put("MENU_TOOLS_MENU_SETTINGS_SYSTEM", unify(getGeneralTags(system), miscTags));

        // The support tab exists only from version 10.1.
        if (system.isSupportingVersion(SystemState.Version.Version_10_1)) {
            tabTitleToProperties.put("MENU_TOOLS_MENU_SETTINGS_SUPPORT", getSupportTags());
            tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_SUPPORT", getSupportSubTitles());
        }
        tabTitleToProperties.put("MENU_TOOLS_MENU_SETTINGS_EMAIL", EMAIL_TAGS);
        tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_EMAIL", Arrays.asList(EMAIL_SUB_TITLES));

        // The LDAP groups must be in the map before addFieldModels runs, because addFieldModels
        // reads them back from it.
        tabTitleToProperties.put("MENU_TOOLS_MENU_SETTINGS_LDAP", getLdapTags());

        tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_LDAP", Arrays.asList((system.isSupportingVersion(SystemState.Version.Version_10_2_2) ? LDAP_SUB_TITLES_P10_2_2 : LDAP_SUB_TITLES)));

        tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_IPSEC_TITLE", Arrays.asList(IPSEC_SUB_TITLES));

        tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS", Arrays.asList(THRESHOLDS_SUB_TITLES));
        tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_THRESHOLDS", Arrays.asList(THRESHOLDS_SUB_TITLES));

        // An empty key list means the system configuration is not loaded yet, so it is requested
        // from the server before any model reads a value.
        if (system.getSystemPropertiesKeys().size() == 0) {
            ObjectsManager.getInstance().getObjectsFromServer(system, ObjectsManager.ObjectType.SYSTEM_CONFIG, null);
        }
        // Labels, models, UIs and validators must exist before panels are built, because building
        // a panel asks the models whether each field is active, which legal values it has and
        // whether it is mandatory.
        labels = new HashMap<String, XIVLabel>();
        addFieldModels();
        addFieldUIs();
        addValidators();

        // Preferred size is forced to the minimum so the pane packs as tightly as its content
        // allows.
        tabPane = new XIVTabbedPane() {
            @Override
            public Dimension getPreferredSize() {
                return super.getMinimumSize();
            }
        };
        tabPane.setFocusable(false);
        List<String> tabsTitles = getTabsTitles();
        // Sub-tab mode builds only the preselected tab as inner tabs. Otherwise every tab from
        // getTabsTitles gets an outer tab.
        if (isSubTitleMode()) {
            allCC = createTabPanelByID(preSelectedID);
        } else {

            for (int i = 0; i < tabsTitles.size(); i++) {
                String title = tabsTitles.get(i);
                JPanel tabPanel = null;
                tabPanel = createTabPanelByID(title);
                tabPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 16));
                JPanel wrapTabPanel = new JPanel(new BorderLayout()) {
                };
                wrapTabPanel.setOpaque(false);
                wrapTabPanel.add(tabPanel);
                // Pins each wrapper to its minimum size so a tab keeps the size of its own
                // content.
                XIVLayout.setComponentSize(wrapTabPanel, wrapTabPanel.getMinimumSize());
                tabPane.addTab(title, wrapTabPanel);
            }

            JPanel jPanelWithTabs = new JPanel(new BorderLayout());
            jPanelWithTabs.add(tabPane);
            jPanelWithTabs.setOpaque(false);
            tabPane.setOpaque(false);
            allCC = jPanelWithTabs;
        }

        JPanel center = new JPanel(new BorderLayout());
        center.setOpaque(false);

        JPanel emptyPanel = new JPanel(new BorderLayout());
        emptyPanel.setOpaque(false);

        // With wrapping off, controlsPanel is always the transparent emptyPanel and the margin
        // border is never applied.
        boolean wrapWithBacground = false;
        JPanel controlsPanel = wrapWithBacground ? new JPanel(new BorderLayout()) : emptyPanel;
        controlsPanel.add(allCC);

        if (wrapWithBacground)
            controlsPanel.setBorder(createMarginsBorder());

        center.add(controlsPanel);

        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setOpaque(false);
        contentPane.add(center, BorderLayout.CENTER);

        JPanel panelButtons = getJPanelButtons();
        JPanel buttonsWrapper = new JPanel(new GridBagLayout());
        buttonsWrapper.add(panelButtons);
        buttonsWrapper.setOpaque(false);
        // The button row spans the dialog width and takes the height of the frame's bottom border
        // image.
        XIVLayout.setComponentSize(buttonsWrapper, new Dimension(getWidth(), XIVPreloadImages.IFrameBL.getHeight(null)));
        contentPane.add(buttonsWrapper, BorderLayout.SOUTH);
        setContentPane(contentPane);
        configureHotKeys(contentPane);
        // Fills every component once the whole tree exists; setSnmpTypeIfNeeded then lays out the
        // SNMP sub-tab for the current type.
        refreshUI(null);
        setSnmpTypeIfNeeded();
    }
    /**
     * Returns the fixed list unless call home is allowed; then a copy gets the call-home title in
     * place of the primary contact title.
     */
    private List<String> getSupportSubTitles() {
        List<String> subTitlesList = Arrays.asList(SUPPORT_SUB_TITLES_P10_1);
        if (callHomeConfigurationAllowed()) {
            // A list from Arrays.asList writes through to the shared static array, so the copy
            // keeps the constant unchanged for other dialogs.
            subTitlesList = new ArrayList<String>(subTitlesList);
            subTitlesList.set(subTitlesList.indexOf(PRIMARY_CONTACT_PROPERTY), CALL_HOME_PROPERTY);
        }
        return subTitlesList;
    }
    /**
     * Picks the support groups by version and, when call home is allowed, swaps in the primary
     * contact group that also carries the call-home fields.
     */
    private String[][] getSupportTags() {
        String[][] tags = system.isSupportingVersion(SystemState.Version.Version_11_4) ?
                (system.isSupportingVersion(SystemState.Version.Version_11_5_1) ? SUPPORT_TAGS_P11_5_1 :
                        SUPPORT_TAGS_P11_4) : SUPPORT_TAGS_P10_1;

        if (callHomeConfigurationAllowed()) {

            // A new outer array, so the shared constants keep their plain primary contact group.
            String[][] tagsWithCallHome = new String[tags.length][];
            for (int i = 0; i < tags.length; i++) {
                // Array equals compares identity here, which finds the group because every support
                // list reuses the PRIMARY_CONTACT_FIELDS constant.
                if (tags[i].equals(PRIMARY_CONTACT_FIELDS)) {
                    tagsWithCallHome[i] = PRIMARY_CONTACT_FIELDS_WITH_CALL_HOME;
                    indexOfCallHomeTab = i;
                } else tagsWithCallHome[i] = tags[i];
            }
            tags = tagsWithCallHome;
        }
        return tags;
    }
    /**
     * Only the System tab has an SNMP sub-tab. Without SNMPv3 support the layout is always the V2C
     * one, whatever the stored type.
     */
    private void setSnmpTypeIfNeeded() {
        if (preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_SYSTEM")) {
            if (FeatureSupport.Feature.SNMPv3.isSupported(getSystem())) {
                refreshSnmpTab(getFieldModel(SystemConfigEntry.ConfigNames.SNMP_TYPE.toString()).getValue());
            } else {
                refreshSnmpTab(Constants.SNMP_V2C);
            }
        }
    }
    /**
     * Before 10.2.2 the fixed four-group layout applies. Later versions get five groups with
     * credentials second, and the role mapping depends on features: ops admin support takes the
     * widest list, otherwise SED support adds the security admin role and VVOL support adds the
     * integration admin role, alone or together.
     */
    private String[][] getLdapTags() {
        if (!system.isSupportingVersion(SystemState.Version.Version_10_2_2)) return LDAP_TAGS;

        String[] mapping_tags = LDAP_MAPPING_TAGS;

        if (FeatureSupport.Feature.OPSAdminUserCatiegory.isSupported(system)) {
            mapping_tags = LDAP_MAPPING_SDS_TAGS;
        } else {
            if (FeatureSupport.Feature.SED_IMPLEMENTED.isSupported(system))
                if (FeatureSupport.Feature.VVOL.isSupported(system)) {
                    mapping_tags = LDAP_MAPPING_SECURE_INTEGRATION_TAGS;
                } else
                    mapping_tags = LDAP_MAPPING_SECURE_TAGS;
            else if (FeatureSupport.Feature.VVOL.isSupported(system)) {
                mapping_tags = LDAP_MAPPING_INTEGRATION_TAGS;
            }
        }

        return new String[][]{LDAP_GENERAL_TAGS, LDAP_CREDENTIALS_TAGS, mapping_tags, LDAP_SECURE_TAGS, LDAP_PARAMS_TAGS};
    }
    /**
     * Appends the misc tags as one last group and returns the input unchanged when there are none.
     * For example three System groups plus misc give four, matching the MISC sub-title
     * getGeneralSubtitles adds.
     */
    private String[][] unify(String[][] generalTags, List<String> miscTags) {
        if (miscTags != null && !miscTags.isEmpty()) {
            String[][] unified = new String[generalTags.length + 1][];
            for (int i = 0; i < generalTags.length; i++)
                unified[i] = generalTags[i];
            unified[generalTags.length] = miscTags.toArray(new String[0]);
            return unified;
        } else return generalTags;
    }
    /**
     * Collects the system properties that no predefined System tag, VPD key or ignore-list entry
     * covers. More than nine of them are folded into one overflow entry, and the result is
     * returned upper-cased.
     */
    private List<String> findSystemMiscTags() {
        ArrayList<String> predefinedSystemProps = new ArrayList<String>();

        for (String[] propSet : getGeneralTags(system)) {
            predefinedSystemProps.addAll(Arrays.asList(propSet));
        }
        List<String> miscProps = system.getSystemPropertiesKeys();
        List<String> tagsToRemove = new ArrayList<String>();
        // Names are compared in lower case, so a system key is removed only if the system stores
        // it in lower case.
        for (String s : predefinedSystemProps) {
            tagsToRemove.add(s.toLowerCase());
        }
        for (String s : system.getVpdPropertiesKeys()) {
            tagsToRemove.add(s.toLowerCase());
        }

        for (String s : Arrays.asList(MISC_TAGS_TO_IGNORE)) {
            tagsToRemove.add(s.toLowerCase());
        }

        // removeAll works directly on the list that getSystemPropertiesKeys returned.
        miscProps.removeAll(tagsToRemove);

        // With more than nine misc properties the first eight stay and the rest are folded into
        // one read-only entry. With 12 properties, indices 8 to 11 become one comma-separated
        // value and the list ends as 8 names plus ADDITIONAL_SYSTEM_PROPERTIES, nine entries.
        if (miscProps.size() > 9) {
            StringBuilder sb = new StringBuilder();
            ArrayList<String> miscTagsToRemove = new ArrayList<String>();
            for (int i = 8; i < miscProps.size(); i++) {
                String currentProp = miscProps.get(i);
                miscTagsToRemove.add(currentProp);
                sb.append(currentProp);
                if (i < miscProps.size() - 1) sb.append(", ");
            }
            additionalSystemPropertiesValue = sb.toString();
            miscProps.removeAll(miscTagsToRemove);
            miscProps.add("ADDITIONAL_SYSTEM_PROPERTIES");
        }
        List<String> miscTags = new ArrayList<String>();
        // Upper-cased to match the other tags; isConfigurable upper-cases the property it checks
        // against this list.
        for (String tag : miscProps) {
            miscTags.add(tag.toUpperCase());
        }
        return miscTags;
    }
    /**
     * Returns a new list on every call, so callers may change it.
     */
    private List<String> getGeneralSubtitles(List<String> miscTags) {
        ArrayList<String> subTitles = new ArrayList<String>(Arrays.asList(FeatureSupport.Feature.MultiTenancy.isSupported(getSystem()) ? GENERAL_SUB_TITLES_11_5 : GENERAL_SUB_TITLES));
        if (miscTags != null && !miscTags.isEmpty())
            subTitles.add(MISC);
        return subTitles;
    }
    /**
     * The System tab title carries the machine name; every other tab uses the toolbar text for its
     * ID. A read-only dialog passes SYSTEM_PROPERTIES as the ID.
     */
    private void setFrameTitle(String preSelectedID) {
        String fullTitle = BundleManager.getInstance().getMessage(Resource.toolbars, preSelectedID);
        if ("MENU_TOOLS_MENU_SETTINGS_SYSTEM".equals(preSelectedID)) {
            setTitle(getTitle(system));
        } else
            setTitle(fullTitle);
    }
    private Border createMarginsBorder() {
        return BorderFactory.createEmptyBorder(4, 0, 20, 0);
    }
    /**
     * A non-null preselected tab means one tab shown with inner sub-tabs; null means all tabs with
     * expandable group panels.
     */
    private boolean isSubTitleMode() {
        return preSelectedID != null;
    }
    /**
     * Thresholds, LDAP and IPsec tabs have their own builders. Every other tab gets one properties
     * panel per sub-title, group i under sub-title i, so the tab needs at least as many groups as
     * sub-titles.
     */
    private JPanel createTabPanelByID(String id) {
        if ("MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS".equals(id) || "MENU_TOOLS_MENU_SETTINGS_THRESHOLDS".equals(id))
            return createThresholdsPanel(id);

        if (id.equals("MENU_TOOLS_MENU_SETTINGS_LDAP"))
            return createLdapPanel();

        if (id.equals("MENU_TOOLS_MENU_SETTINGS_IPSEC_TITLE"))
            return createIPSecTabedPanel();

        String[][] tabProps = getPropertiesByTabID(id);
        // An e-mail tab with one group skips sub-titles and shows the group as a plain panel.
        if (id.equals("MENU_TOOLS_MENU_SETTINGS_EMAIL") && tabProps.length == 1)
            return createPropertiesPanel(tabProps[0], false);

        ArrayList<JPanel> panels = new ArrayList<JPanel>();

        List<String> subTitles = getSubTitles(id);

        for (int i = 0; i < subTitles.size(); i++) {
            // Expand-panel insets are used only when groups become expandable sections, not in
            // sub-tab mode.
            panels.add(createPropertiesPanel(tabProps[i], !isSubTitleMode()));
        }
        return createSubPanels(panels, subTitles);
    }
    /**
     * Falls back to the tab title when no sub-titles are registered for it.
     */
    protected String getSubTitle(String title, int i) {
        List<String> subTitles = getSubTitles(title);
        return (subTitles == null ? title : subTitles.get(i));
    }
    protected List<String> getSubTitles(String title) {
        return tabTitleToSubTitles.get(title);
    }
    /**
     * panels and subTitles are paired by index; each pair becomes a titled section that the
     * ExpandPanelsManager manages.
     */
    protected JPanel createExpandPanel(List<JPanel> panels, List<String> subTitles) {
        ArrayList<ExpandPanelsManager.PotentialExpandPanel> pep = new ArrayList<ExpandPanelsManager.PotentialExpandPanel>();

        for (int i = 0; i < panels.size(); i++) {
            pep.add(new ExpandPanelsManager.PotentialExpandPanel(subTitles.get(i), panels.get(i)));
            log.debug("expand panel minSize = " + subTitles.get(i) + " " + panels.get(i).getMaximumSize().getHeight());
        }

        ExpandPanelsManager epm = new ExpandPanelsManager(pep, 10, 0, 0, true, true);

        JPanel expandPanel = new JPanel(new BorderLayout());
        expandPanel.setOpaque(false);
        JPanel mainPanel = epm.getMainPanel();
        expandPanel.add(mainPanel);

        return expandPanel;
    }
    /**
     * Sub-tab mode shows the groups as inner tabs, otherwise as expandable sections.
     */
    protected JPanel createSubPanels(List<JPanel> panels, List<String> subTitles) {
        if (isSubTitleMode())
            return createTabsPanels(panels, subTitles);
        return createExpandPanel(panels, subTitles);
    }
    /**
     * Builds an inner tab pane with one tab per sub-title. In sub-tab mode this becomes the
     * dialog's tabPane, which switchToTabOfProperty, the thresholds focus handling and the tab
     * extra text all use.
     */
    protected JPanel createTabsPanels(List<JPanel> panels, List<String> subTitles) {
        // Kept for refreshSnmpTab; each call replaces it with the latest panel list.
        innerTabPanels = panels;
        XIVTabbedPane tabPane = new XIVTabbedPane();
        tabPane.setFocusable(false);

        for (int i = 0; i < subTitles.size(); i++) {
            String title = subTitles.get(i);
            JPanel tabPanel = panels.get(i);
            tabPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 16));
            JPanel wrapTabPanel = new JPanel(new BorderLayout());
            wrapTabPanel.setOpaque(false);
            wrapTabPanel.add(tabPanel);
            XIVLayout.setComponentSize(wrapTabPanel, wrapTabPanel.getMinimumSize());

            // The wrapper of the LDAP servers panel also gets the Escape listener.
            if (tabPanel.getComponents() != null && tabPanel.getComponent(0) instanceof LdapServers) {
                wrapTabPanel.addKeyListener(keyAdapter);
            }
            tabPane.addTab(title, wrapTabPanel);
        }

        JPanel jPanelWithTabs = new JPanel(new BorderLayout());
        jPanelWithTabs.add(tabPane);
        jPanelWithTabs.setOpaque(false);
        tabPane.setOpaque(false);

        if (isSubTitleMode()) this.tabPane = tabPane;
        return jPanelWithTabs;
    }

    private IPsecPanel createIpsecPanel() {
    	return new IPsecPanel(system);
    }
    /**
     * Insets 25 top, 24 left, 19 bottom and 20 right.
     */
    private JPanel wrapPanel(JPanel panel) {
        return wrapWithInsets(panel, new Insets(25, 24, 19, 20));
    }
    /**
     * The secure group, recognized by its first expiration event, gets a custom panel; the other
     * groups get plain properties panels. The servers panel has no group, so it is inserted at the
     * servers title's position to keep panels aligned with titles. With groups general,
     * credentials, mapping, secure and parameters, it lands at index 1.
     */
    private JPanel createLdapPanel() {
        ArrayList<JPanel> panels = new ArrayList<JPanel>();
        List<String> subTitles = new ArrayList<String>(getSubTitles("MENU_TOOLS_MENU_SETTINGS_LDAP"));
        String[][] allLdapProps = getPropertiesByTabID("MENU_TOOLS_MENU_SETTINGS_LDAP");
        for (int i = 0; i < allLdapProps.length; i++) {
            String[] propertySet = allLdapProps[i];
            JPanel propPanel;
            if(ViewUtils.contains(propertySet, LdapConfigEntry.LdapConfigNames.FIRST_EXPIRATION_EVENT.toString())) {
                propPanel = createLdapSecurePanel(propertySet);
            } else {
                propPanel = createPropertiesPanel(propertySet, !isSubTitleMode());
            }
            panels.add(propPanel);
        }

        LdapServers ldapServersPanel = new LdapServers(system);
        panels.add(subTitles.indexOf(LDAP_SERVERS), wrapWithInsets(ldapServersPanel, new Insets(25, 24, 19, 20)));
        return createSubPanels(panels, subTitles);
    }
    /**
     * IPsec has a single sub-title and a single panel holding the IPsecPanel.
     */
    private JPanel createIPSecTabedPanel() {
        ArrayList<JPanel> panels = new ArrayList<JPanel>();
        List<String> subTitles = new ArrayList<String>(getSubTitles("MENU_TOOLS_MENU_SETTINGS_IPSEC_TITLE"));
        IPsecPanel ipSecPanel = createIpsecPanel();
        panels.add(0, wrapPanel(ipSecPanel));
        return createSubPanels(panels, subTitles);
    }
    /**
     * Lays out the secure group: the non-expiration fields first, then a heading and the three
     * expiration fields indented 40 pixels.
     */
    private JPanel createLdapSecurePanel(String[] propertySet) {
        // All four properties, the expiration events included, are registered so refreshUI and
        // validation reach them.
        addProperties(propertySet);
        JPanel panel = preparePanelForFields();
        List<String> expirationProps = Arrays.asList(
            LdapConfigEntry.LdapConfigNames.FIRST_EXPIRATION_EVENT.toString(),
            LdapConfigEntry.LdapConfigNames.SECOND_EXPIRATION_EVENT.toString(),
            LdapConfigEntry.LdapConfigNames.THIRD_EXPIRATION_EVENT.toString());
        List<String> propsListNoExpiration = new ArrayList<>(Arrays.asList(propertySet));
        propsListNoExpiration.removeAll(expirationProps);
        addFieldsToPanel(propsListNoExpiration.toArray(new String[0]), 0, 0, panel);

        JLabel expirationTitle = createLabel("EXPIRE_TITLE");
        expirationTitle.setPreferredSize(null);

        JPanel expirationWrap = new JPanel();
        expirationWrap.setLayout(new BoxLayout(expirationWrap, BoxLayout.X_AXIS));
        expirationWrap.setOpaque(false);
        expirationWrap.add(expirationTitle);
        expirationWrap.add(Box.createHorizontalGlue());

        expirationTitle.setHorizontalAlignment(SwingConstants.LEFT);
        // Two 8-pixel struts above the heading and one below it set the heading apart from the
        // fields.
        panel.add(Box.createVerticalStrut(8));
        panel.add(Box.createVerticalStrut(8));
        panel.add(expirationWrap);
        panel.add(Box.createVerticalStrut(8));
        addFieldsToPanel(expirationProps.toArray(new String[0]), 40, 0, panel);

        return wrapWithInsets(panel, fieldsInsets);
    }
    protected int[] getVolumeThresholds() {
    	return system.getVolumeThresholds();
    }
    protected int[] getSnapshotsThresholds() {
    	return system.getSnapshotsThresholds();
    }
    /**
     * Creates the volume and snapshot slider groups, reads the current thresholds, builds one
     * panel per group and gives each panel its own focus order. The groups are kept in fields
     * because the update and enable methods use them later.
     */
    private JPanel createThresholdsPanel(String thresholdType) {
    	thresholdsGroupVolumes = new ThresholdsGroup(ThresholdsGroup.ThresholdType.Volume,
                "STORAGE_POOL_VOLUME_USAGE_INCREASED",  thresholdType, getThresholdsGroupEnabled());
    	thresholdGroupSnapshots = new ThresholdsGroup(ThresholdsGroup.ThresholdType.Snapshot,
    			"STORAGE_POOL_SNAPSHOT_USAGE_INCREASED",  thresholdType, getThresholdsGroupEnabled());
    	    	
    	int[] volumeThresholds = getVolumeThresholds();
    	int[] snapShotsThresholds = getSnapshotsThresholds();
        
    	JPanel thresholdsVolumesPanel = createThresholdsPanel(thresholdsGroupVolumes, volumeThresholds);
    	JPanel thresholdsSnapshotsPanel = createThresholdsPanel(thresholdGroupSnapshots, snapShotsThresholds);
    	
        // Tab order inside a panel: all checkboxes, then all value fields, then the reset button.
        ArrayList<JComponent> orderVolumes = createOrder(thresholdsGroupVolumes);
    	ArrayList<JComponent> orderSnapshots = createOrder(thresholdGroupSnapshots);

        List<JPanel> listPanels = Arrays.asList(thresholdsVolumesPanel, thresholdsSnapshotsPanel);
        JPanel subPanels = createSubPanels(listPanels, getSubTitles(thresholdType));

        // One policy per sub-tab, selected by the tab index, so volumes use policy 0 and snapshots
        // policy 1.
        final LayoutFocusTraversalPolicy[] focusPolicies = 
        {
        		createFocusPolicy(thresholdsVolumesPanel, orderVolumes),
        		createFocusPolicy(thresholdsSnapshotsPanel, orderSnapshots)
        };
        setFocusTraversalPolicy(focusPolicies[0]);
        // In sub-tab mode tabPane is the inner pane that createSubPanels has just set, so
        // switching sub-tabs switches the focus policy.
        tabPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged( ChangeEvent e ) {
            	setFocusTraversalPolicy(focusPolicies[tabPane.getSelectedIndex()]);
            }
        });

        return subPanels;
    }
	private ArrayList<JComponent> createOrder(ThresholdsGroup group) {
		ArrayList<JComponent> order = new ArrayList<>();
        order.addAll(group.getCheckBoxes());
        order.addAll(group.getValTextFields());
        order.add(group.getResetButton());
		return order;
	}
	/**
	 * Builds one row per severity except NONE, in Event.Severity order, under any extra fields a
	 * subclass adds, and binds the controls to the group.
	 */
	protected JPanel createThresholdsPanel(ThresholdsGroup sliderGroup, int[] thresholds) {
		Vector<Event.Severity> severityStrings = new Vector<>(Arrays.asList(Event.Severity.values())); 
        severityStrings.remove(Event.Severity.NONE);
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);

        panel.setLayout(layout);
        
        addAdditionalFields(panel);

        JSlider sliders[] = new JSlider[severityStrings.size()];
        JTextField valTextFields[] = new JTextField[severityStrings.size()];
        JCheckBox checkBoxes[] = new JCheckBox[severityStrings.size()];

        JButton resetButton = new XIVSmallDialogButton(null, XIVDialogButton.getMaxWidth(this, Constants.RESTORE_FACTORY_SETTINGS));
        resetButton.setText(Constants.RESTORE_FACTORY_SETTINGS);
        // The restore button is visible only for a group whose threshold source is the system
        // thresholds tab.
        resetButton.setVisible("MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS".equals(sliderGroup.getThresholdSource()));

        createAndFillPanelControls(severityStrings, panel, sliders, valTextFields, checkBoxes, resetButton);

        // The group is given the thresholds in reversed order together with the controls.
        initGroup(sliderGroup, thresholds, sliders, valTextFields, checkBoxes, severityStrings, resetButton);
        
        // 11 pixels of top margin above the rows.
        return wrapWithInsets(panel, new Insets(11 , 0 ,0 ,0));
        
	}
	/**
	 * Hook for subclasses to add components above the slider rows; it adds nothing here.
	 */
	protected void addAdditionalFields(JPanel panel) {
		
	}
	/**
	 * Value both groups are created with; true here.
	 */
	protected boolean getThresholdsGroupEnabled() {
		return true;
	}
    /**
     * createThresholdsPanel must have run first, because it creates both groups.
     */
    public void enableThresholdsPanels(boolean enabled) {
		thresholdsGroupVolumes.enable(enabled);
		thresholdGroupSnapshots.enable(enabled);
	}
    /**
     * Tab and Shift+Tab inside the panel follow the given order and skip entries that are disabled
     * or not focusable. Leaving the panel uses the layout policy but steps past any other
     * component inside the panel.
     */
    private LayoutFocusTraversalPolicy createFocusPolicy(JPanel panel, ArrayList<JComponent> order) {
    	
        LayoutFocusTraversalPolicy policy = new LayoutFocusTraversalPolicy()
        {
            public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
            	// The custom order applies only while focus is inside the panel.
            	Component nextComp = getNextComp(aComponent,  order);
            	if (nextComp != null && SwingUtilities.isDescendingFrom(aComponent, panel))
            		return nextComp;
            	// From a button the layout policy decides.
            	if (aComponent instanceof XIVButton) {
            		return super.getComponentAfter(focusCycleRoot, aComponent);
            	}
            	else {
            		// From any other component, keep stepping until the result is outside the
            		// panel, so focus never lands on panel parts left out of the order.
            		Component outside = super.getComponentAfter(focusCycleRoot, aComponent);
            		while (SwingUtilities.isDescendingFrom(outside, panel))
            			outside = super.getComponentAfter(focusCycleRoot, outside);
            		return outside;
            	}
            	
            }
            // Next usable entry after aComponent, or null past the end. A component missing from
            // the order gives index -1, so the search starts at entry 0.
            private Component getNextComp(Component aComponent, ArrayList<JComponent> order) {
        		int size = order.size();
        		int index = order.indexOf(aComponent);
        		Component nextComp = null;
        		do {
        			index++;
        			if (index == size)
        			{
        				nextComp = null;
        				break;
        			}
        			nextComp = order.get(index);
        		} while (nextComp != null && (!nextComp.isEnabled() || !nextComp.isFocusable()));
				return nextComp;
			}

        	// Previous usable entry, or null before the start.
        	private Component getPreviousComp(Component aComponent, ArrayList<JComponent> order) {
        		int index = order.indexOf(aComponent);
        		Component prevComp = null;
        		do {
        			index--;
        			if (index <= -1)
        			{
        				prevComp = null;
        				break;
        			}
        			prevComp = order.get(index);
        		} while (prevComp != null && (!prevComp.isEnabled() || !prevComp.isFocusable()));
				return prevComp;
			}
			public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
				Component prevComp = getPreviousComp(aComponent,  order);
            	if (prevComp != null && SwingUtilities.isDescendingFrom(aComponent, panel))
            		return prevComp;
            	// Shift+Tab from a button whose layout predecessor lies in the panel enters at the
            	// last entry, the reset button, or at the nearest usable entry before it.
            	if (aComponent instanceof XIVButton) {
            		Component comp = super.getComponentBefore(focusCycleRoot, aComponent);
            		if (SwingUtilities.isDescendingFrom(comp, panel)) {
                		JComponent lastComp = order.get(order.size() - 1);
                		if (lastComp.isEnabled() && lastComp.isFocusable())
                			return lastComp;
                		else return getPreviousComp(lastComp, order);
            		}
            		else return comp;
            	}
            	else {
            		// Steps back until outside the panel, and stops when the layout policy returns
            		// the same component, so the loop always ends.
            		Component outside = super.getComponentBefore(focusCycleRoot, aComponent);
            		while (SwingUtilities.isDescendingFrom(outside, panel) ) {
            			Component compBefore = super.getComponentBefore(focusCycleRoot, outside);
            			if (outside == compBefore)
            				break;
            			outside = compBefore;
            		}
            		return outside;
            	}
            }
        };
		return policy;
	}
	/**
	 * Per severity it creates a checkbox, slider, value field and percent label, lays them out as
	 * one row, puts separators between rows, and adds the reset button indented 270 pixels.
	 */
	private void createAndFillPanelControls(Vector<Event.Severity> severityStrings, JPanel panel, JSlider[] sliders, JTextField[] valTextField, JCheckBox[] checkBoxes, JButton resetBtn) {
		
		for (int i =0 ; i < severityStrings.size();i++) {
            sliders[i] = new JSlider();
            valTextField[i] = new JTextField();
            checkBoxes[i] = new JCheckBox();
            checkBoxes[i].addFocusListener(defaultButtonSelectionKeeper);
            JSlider slider = sliders[i];
            slider.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
            slider.setOpaque(false);
            slider.setPaintLabels(false);
            slider.setSnapToTicks(true);
            // Sliders take no keyboard focus; values are typed into the text field instead.
            slider.setFocusable(false);

            JPanel sliderWrap = new JPanel();
            sliderWrap.setOpaque(false);
            sliderWrap.setLayout(new BoxLayout(sliderWrap, BoxLayout.X_AXIS));

            checkBoxes[i].setOpaque(false);
            
            JLabel severityLabel = createLabel(severityStrings.get(i).getSeverityPiiString());
            XIVLayout.setComponentSize(severityLabel, new Dimension(85, 22));

            valTextField[i].addKeyListener(keyAdapter);
            valTextField[i].setFont(XIVPreloadImages.textFieldRegular);
            
            // Derive the locale's percent sign and whether it precedes the number
            PercentageHandler handler = new PercentageHandler();
            // The sign is found by formatting. For example, if 1 formats as "100%" and 100 formats
            // as "100", removing "100" leaves "%", and the sign follows the number.
            String formatedPercent = handler.getFormatedValue(Integer.valueOf(1));
            
            DoubleHandler doubleHandler = new DoubleHandler();
            String doubleString = doubleHandler.getFormatedValue(Integer.valueOf(100));
            // replaceAll treats the formatted number as a regular expression.
            String percentSign = formatedPercent.replaceAll(doubleString, "");
            boolean isPercentBefore = formatedPercent.equals(percentSign + doubleString);
            
            JLabel percentLabel = createLabel(percentSign);

            XIVLayout.setComponentSize(valTextField[i], new Dimension(28, 16));
            XIVLayout.setComponentSize(slider, new Dimension(280, 16));
            XIVLayout.setComponentSize(percentLabel, new Dimension(20, 16));

            sliderWrap.add(Box.createHorizontalStrut(30));
            sliderWrap.add(checkBoxes[i]);
            sliderWrap.add(Box.createHorizontalStrut(10));
            sliderWrap.add(severityLabel);
            sliderWrap.add(Box.createHorizontalStrut(10));
            sliderWrap.add(slider);
            sliderWrap.add(Box.createHorizontalStrut(5));
            // The sign is placed before or after the value field to match the locale.
            if(isPercentBefore) {
                sliderWrap.add(percentLabel);
                sliderWrap.add(Box.createHorizontalStrut(5));
                sliderWrap.add(valTextField[i]);
            } else {
                sliderWrap.add(valTextField[i]);
                sliderWrap.add(Box.createHorizontalStrut(5));
                sliderWrap.add(percentLabel);
            }
            sliderWrap.add(Box.createHorizontalStrut(30));

            Dimension sliderWrapMinSize = sliderWrap.getMinimumSize();
            // Each row is fixed at 40 pixels high and at its minimum width.
            XIVLayout.setComponentSize(sliderWrap, new Dimension((int) sliderWrapMinSize.getWidth(), 40));

            panel.add(sliderWrap);
            // A separator goes between rows but not after the last one.
            if(i != sliders.length - 1) {
                JComponent separator = StorageUtil.createSeperator();
                XIVLayout.setComponentSize(separator, new Dimension(panel.getPreferredSize().width, 2));
                panel.add(separator);
            }
        }

        JPanel btnPanel = new JPanel();
        btnPanel.setOpaque(false);
        // The 270-pixel left border lines the reset button up under the rows.
        btnPanel.setBorder(BorderFactory.createEmptyBorder(0, 270, 0, 0));
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
        btnPanel.add(resetBtn);

        XIVLayout.setComponentSize(resetBtn, new Dimension(170, XIVPreloadImages.buttonUpImages[1][0].getHeight(null)));
		panel.add(btnPanel);
	}
	/**
	 * Binds the controls to the group and refreshes it with the reversed thresholds: an input of
	 * {30, 60, 90} reaches the group as {90, 60, 30}.
	 */
	private void initGroup(ThresholdsGroup group, int[] thresholds, JSlider[] sliders, JTextField[] valTextFields, JCheckBox[] checkBoxes, List<?> severityStrings, JButton resetButtton) {
    	group.init(Arrays.asList(sliders), Arrays.asList(valTextFields), Arrays.asList(checkBoxes), severityStrings, resetButtton, defaultButtonSelectionKeeper, keyAdapter);
    	
    	int[] thresholdsArray = createReversedArray(thresholds);
    	
        group.refresh(thresholdsArray);
	}
	/**
	 * Copy in reverse order: {10, 20, 30} gives {30, 20, 10}.
	 */
	private int[] createReversedArray(int[] thresholds) {
		int length = thresholds.length;
		int[] reversedThresholds = new int[length];
		for (int i = length - 1; i >= 0; i--)
			reversedThresholds[length - 1 - i] = thresholds[i];
		return reversedThresholds;
	}
	/**
	 * The same reversal as a boxed list; doThresholdsUpdate uses it to line current values up with
	 * the sliders.
	 */
	private List<Integer> createReversedList(int[]volumeThresholds) {
		List<Integer> thresholds = new ArrayList<>();
		for (int i = volumeThresholds.length - 1; i >= 0 ; i--)
			thresholds.add(new Integer(volumeThresholds[i]));
		return thresholds;
	}
    /**
     * Set by createThresholdsPanel and null until a thresholds tab is built.
     */
    ThresholdsGroup thresholdsGroupVolumes = null;
    ThresholdsGroup thresholdGroupSnapshots = null;
    /**
     * Text field that uses the disabled font with anti-aliasing while not editable and the regular
     * font otherwise, and draws tooltips with the dialog's tooltip styling and placement.
     */
    private final class ConfigurableTextField extends JTextField implements XIVTooltipable {
        private static final long serialVersionUID = 12L;

        @Override
        protected void paintComponent(Graphics g) {
            // The font is picked on every paint, so it follows editability changes made by
            // refreshTextField.
            if (!isEditable()) {
                ViewUtils.enableAntiAliasing((Graphics2D) g);
                setFont(XIVImages.dialogFontDisabled);
            } else {
                setFont(XIVPreloadImages.textFieldRegular);
            }
            super.paintComponent(g);
        }

        @Override
        public JToolTip createToolTip() {
            return XIVToolTip.createToolTip(this);
        }

        @Override
        public Point getToolTipLocation(MouseEvent event) {
            return XIVToolTip.getTooltipLocation(event, this);
        }
    }
    /**
     * Sub-tab mode returns the full list without version checks. Otherwise the list depends on the
     * version of XIVState's current system, not the system field: 10 gives system, support and
     * thresholds, 10.1 adds e-mail and LDAP, and 11.0 adds IPsec.
     */
    protected List<String> getTabsTitles() {
        if(isSubTitleMode()) {
            return Arrays.asList(tabsIDsAll);
        }
        
        if (XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_11_0))
        	return Arrays.asList(tabsTitles11);
        
        if (XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_1)) 
        	return Arrays.asList(tabsTitles10_1);

        return Arrays.asList(tabsTitles10);
    }

	/**
	 * Object containing a list of validators that can be chained together
	 */
	protected class CompoundValidator implements Validator {
		/**
		 * Validators run in the order they were added.
		 */
		ArrayList<Validator> validators = new ArrayList<Validator>();

		public CompoundValidator(Validator... validators) {
			for (Validator v : validators) {
				this.validators.add(v);
			}
		}

		public void addValidators(Validator... toAddValidators) {
			for (Validator v : toAddValidators) {
				this.validators.add(v);
			}
		}

		/**
		 * Returns the first error and runs no later validator. For SYSTEM_NAME the length check
		 * runs before the name-exists check.
		 */
		public String checkValidityOfInput(String input) {
			for (Validator v : validators) {
				String errMsg = v.checkValidityOfInput(input);
				if (errMsg != null) {
					return errMsg;
				}
			}
			return null;
		}

	}
	/**
	 * Validator that checks to make sure a field is not empty. If the field is
	 * empty, prompt the user to input a valid value.
	 */
	protected class NonEmptyValidator implements Validator {

		String fieldName = null;
		boolean trimBeforeCheck = false;

		public NonEmptyValidator(String fieldName, boolean trimBeforeCheck) {
			this.fieldName = fieldName;
			this.trimBeforeCheck = trimBeforeCheck;
		}

		@Override
		public String checkValidityOfInput(String input) {
			// A null input counts as empty.
			if (input == null) {
				return XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", fieldName, fieldName);
			}
			// With trimming, input made only of spaces counts as empty.
			if (trimBeforeCheck) {
				input = input.trim();
			}
			if (input.length() == 0) {
				return XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", fieldName, fieldName);
			}
			return null;
		}
	}
	/**
	 * Validator that checks to see if the input was a valid number. If not,
	 * prompt the user to input a valid number.
	 */
	protected class NumberValidator implements Validator {

		String fieldName = null;
		String secondReference = null;

		public NumberValidator(String fieldName) {
			this(fieldName, fieldName);
		}

		public NumberValidator(String fieldName, String secondReference) {
			this.fieldName = fieldName;
			this.secondReference = secondReference;
		}

		@Override
		public String checkValidityOfInput(String input) {
			try {
				// Accepts any signed integer in int range; "12a", empty text, null and numbers
				// beyond int range all fail.
				Integer.parseInt(input);
			} catch (NumberFormatException e) {
				return XIVProperties.getInstance().getMessageProperty("FIELD_NOT_NUMBER", fieldName, secondReference);
			}
			return null;
		}
	}
	/**
	 * Validate an input as an IP address
	 *
	 */
	protected class AddressValidator implements Validator {

		String fieldName = null;
		String secondReference = null;
		boolean emptyIsLegal = true;

		public AddressValidator(String fieldName) {
			this(fieldName, fieldName, true);
		}

		public AddressValidator(String fieldName, String secondReference, boolean emptyIsLegal) {
			this.fieldName = fieldName;
			this.secondReference = secondReference;
			this.emptyIsLegal = emptyIsLegal;
		}

		@Override
		public String checkValidityOfInput(String input) {
			// Empty input passes when allowed; any other input must be a valid IP address to
			// StorageFunctions.
			if (emptyIsLegal && input.length() == 0) {
				return null;
			}
			if (!StorageFunctions.isValidIP(input)) {
				return XIVProperties.getInstance().getMessageProperty("FIELD_ILLEGAL_ADDRESS", fieldName, input);
			}
			return null;
		}
	}
	/**
	 * Valid an input as a gateway, either IP or DNS.
	 *
	 */
	protected class GatewayValidator implements Validator {

		String fieldName = null;
		String secondReference = null;
		boolean emptyIsLegal = true;

		public GatewayValidator(String fieldName, boolean emptyIsLegal) {
			this.fieldName = fieldName;
			this.emptyIsLegal = emptyIsLegal;
		}

		@Override
		public String checkValidityOfInput(String input) {
			// Empty input passes only when allowed; otherwise the input must be a valid IP address
			// or a valid DNS name.
			if (emptyIsLegal && input.isEmpty()) {
				return null;
			}
			if (StorageFunctions.isValidIP(input) || StorageFunctions.isValidDNS(input)) {
				return null;
			} else {
				return XIVProperties.getInstance().getMessageProperty("GATEWAY_ADDRESS_INVALID", input);
			}
		}
	}
	/**
	 * Valid a machine name
	 *
	 */
	protected class MachineNameValidator implements Validator {

		private final String fieldName;

		public MachineNameValidator(String fieldName) {
			this.fieldName = fieldName;
		}

		@Override
		public String checkValidityOfInput(String input) {
			// Empty input is rejected; otherwise the trimmed name must not already belong to a
			// system known to SystemsManager.
			if (input == null || input.length() == 0) {
				return XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", fieldName, fieldName);
			} else if (SystemsManager.getInstance().checkSystemNameExist(input.trim())) {
				return XIVProperties.getInstance().getMessageProperty("MACHINE_EXIST", input);
			} else {
				return null;
			}
		}
	}
	/**
	 * Valid an input against email requirements
	 *
	 */
	protected class EmailValidator implements Validator {
		boolean emptyIsLegal = true;

		public EmailValidator() {
			this(true);
		}

		public EmailValidator(boolean emptyIsLegal) {
			this.emptyIsLegal = emptyIsLegal;
		}

		@Override
		public String checkValidityOfInput(String input) {
			// Empty input passes when allowed; the no-argument constructor allows it.
			if (emptyIsLegal && input.length() == 0) {
				return null;
			}
			if (!StorageFunctions.isValidEmail(input)) {
				return XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID_NO_PARAM");
			}
			return null;
		}
	}
	/**
	 * Assigns new validators to fields.
	 */
	protected void addValidators() {
		// checking non-nullable & number field
		addNonEmptyValidator("soft".toUpperCase(), false);
		// Added after the non-empty check, so an empty SOFT value reports emptiness before any
		// number error.
		addNumberValidator("soft".toUpperCase());
		// The 63-character limit runs before the duplicate-name check for SYSTEM_NAME.
		addLengthValidator(ConfigNames.SYSTEM_NAME.toString(), 63);
		addMachineNameValidator(ConfigNames.SYSTEM_NAME.toString());
		// Each e-mail address is checked for format first and then for emptiness, the emptiness
		// check trimming spaces.
		addEmailValidator(ConfigNames.EMAIL_SENDER_ADDRESS.toString());
		addNonEmptyValidator(ConfigNames.EMAIL_SENDER_ADDRESS.toString(), true);
		addEmailValidator(ConfigNames.EMAIL_REPLY_TO_ADDRESS.toString());
		addNonEmptyValidator(ConfigNames.EMAIL_REPLY_TO_ADDRESS.toString(), true);
		addAddressValidator(ConfigNames.DNS_PRIMARY.toString());
		addAddressValidator(ConfigNames.DNS_SECONDARY.toString());
		addAddressValidator(ConfigNames.NTP_SERVER.toString());
		addLengthValidator(VpdConfigNames.CUSTOMER_NAME.toString(), 64);
		addLengthValidator(VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_CALLING_HOURS.toString(), 100);
		addLengthValidator(VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_MOBILE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_NAME.toString(), 64);
		addLengthValidator(VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_OFFICE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_CALLING_HOURS.toString(), 100);
		addLengthValidator(VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_MOBILE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_NAME.toString(), 64);
		addLengthValidator(VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_OFFICE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_CALLING_HOURS.toString(), 100);
		addLengthValidator(VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_MOBILE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_NAME.toString(), 64);
		addLengthValidator(VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_OFFICE_PHONE.toString(), 20);
		addEmailValidator(VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_EMAIL.toString());
		addEmailValidator(VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_EMAIL.toString());
		addEmailValidator(VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_EMAIL.toString());
		addLengthValidator(VpdConfigNames.SITE_NAME.toString(), 64);
		addLengthValidator(VpdConfigNames.SITE_STREET_ADDRESS.toString(), 256);
		addLengthValidator(VpdConfigNames.SITE_BUILDING_LOCATION.toString(), 256);
		addLengthValidator(VpdConfigNames.SITE_CITY.toString(), 64);
		addLengthValidator(VpdConfigNames.SITE_STATE.toString(), 64);
		addLengthValidator(VpdConfigNames.SITE_POSTAL_CODE.toString(), 16);
		addLengthValidator(VpdConfigNames.SITE_COUNTRY.toString(), 100);
		addLengthValidator(VpdConfigNames.SITE_TELEPHONE_NUMBER.toString(), 63);
		addLengthValidator(VpdConfigNames.MAIN_IBM_CONTACT_NAME.toString(), 64);
		addLengthValidator(VpdConfigNames.MAIN_IBM_CONTACT_OFFICE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.MAIN_IBM_CONTACT_MOBILE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.MAIN_IBM_CONTACT_CALLING_HOURS.toString(), 100);
		addLengthValidator(VpdConfigNames.MAIN_IBM_CONTACT_EMAIL.toString(), 75);
		addEmailValidator(VpdConfigNames.MAIN_IBM_CONTACT_EMAIL.toString());
		addLengthValidator(VpdConfigNames.REMOTE_SUPPORT_MODEM_PHONE_NUMBER.toString(), 20);
		addAddressValidator(VpdConfigNames.REMOTE_SUPPORT_VPN_IP_1.toString());
		addAddressValidator(VpdConfigNames.REMOTE_SUPPORT_VPN_IP_2.toString());
		addAddressValidator(VpdConfigNames.REMOTE_SUPPORT_PRIMARY_IBM_IP.toString());
		addAddressValidator(VpdConfigNames.REMOTE_SUPPORT_SECONDARY_IBM_IP.toString());
		addLengthValidator(VpdConfigNames.REMOTE_SUPPORT_SPECIAL_INSTRUCTIONS.toString(), 500);
		addAddressValidator(LdapConfigNames.CURRENT_SERVER.toString());
		addNumberValidator(LdapConfigNames.SESSION_CACHE_PERIOD.toString());
		addNumberValidator(LdapConfigNames.BIND_TIME_LIMIT.toString());
		addNumberValidator(LdapConfigNames.FIRST_EXPIRATION_EVENT.toString());
		addNumberValidator(LdapConfigNames.SECOND_EXPIRATION_EVENT.toString());
		addNumberValidator(LdapConfigNames.THIRD_EXPIRATION_EVENT.toString());
		// RETYPE_PASSWORD has no retype partner, so its PasswordValidator compares the two
		// passwords that checkValidityOfInput packs into one comma-separated string.
		addPasswordValidator("RETYPE_PASSWORD", null);
		// Each SNMPv3 passphrase must be empty or 8 to 63 characters long and must equal its
		// _RETYPE companion.
		String property = ConfigNames.SNMPV3_AUTHENTICATION_PASSPHRASE.toString();
		addValidators(property,
				createLengthValidator(property, 8, 63, true),
				createPasswordValidator(property, property + "_RETYPE"));
		property = ConfigNames.SNMPV3_ENCRYPTION_PASSPHRASE.toString();
		addValidators(property,
				createLengthValidator(property, 8, 63, true),
				createPasswordValidator(property, property + "_RETYPE"));
		// The gateway must be present and must be an IP address or a DNS name.
		addGatewayValidator("CALL_HOME.SMTP_GATEWAY", false);
	}
	/**
	 * Add a list of validators to a property.
	 * 
	 * @param property
	 *            The property
	 * @param validators
	 *            The validators to apply to the property
	 */
	public void addValidators(String property, Validator... validators) {

		// nothing was passed for validators.
		if (validators.length == 0) {
			return;
		}

		// get the current validator
		Validator currentValidator = getValidator(property);

		// no current validator, create a new one
		if (currentValidator == null && validators.length == 1) {
			setValidator(property, validators[0]);
			return;
		} else if (currentValidator == null) {
			setValidator(property, new CompoundValidator(validators));
			return;
		}

		// Add the new validators to the existing compound validator
		if (currentValidator instanceof CompoundValidator) {
			((CompoundValidator) currentValidator).addValidators(validators);
			return;
		}

		// still here, create a new compound validator
		CompoundValidator validator = new CompoundValidator(currentValidator);
		// The existing single validator stays first in the new compound, so earlier checks keep
		// their priority.
		validator.addValidators(validators);

		// put the new compound validator in the map
		setValidator(property, validator);
	}
	/**
	 * Add a run of the mill password validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for
	 * @param retypeProperty
	 *            The retype property that will double checked for equality with
	 *            the current property. Can be null in which case this field is
	 *            the retype field.
	 */
	protected void addPasswordValidator(String property, String retypeProperty) {
		addValidators(property, createPasswordValidator(property, retypeProperty));
	}
	/**
	 * Add a run of the mill number validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for
	 */
	protected void addNumberValidator(String property) {
		addValidators(property, createNumberValidator(property));
	}
	/**
	 * Add an IP address validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for
	 */
	protected void addAddressValidator(String property) {
		addValidators(property, createAddressValidator(property));
	}
	/**
	 * Add a gateway validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for
	 * @param emptyIsLegal
	 *            If empty is legal
	 */
	protected void addGatewayValidator(String property, boolean emptyIsLegal) {
		addValidators(property, createGatewayValidator(property, emptyIsLegal));

	}
	/**
	 * Add an email address validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for.
	 */
	protected void addEmailValidator(String property) {
		addValidators(property, createEmailValidator(property));
	}
	/**
	 * Add a Length Validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for.
	 * @param maxLength
	 *            The max length allowed for the field.
	 */
	protected void addLengthValidator(String property, int maxLength) {
		addValidators(property, createLengthValidator(property, maxLength));
	}
	/**
	 * Add a Length Validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for.
	 * @param minLength
	 *            The min length allowed for the field.
	 * @param maxLength
	 *            The max length allowed for the field.
	 */
	protected void addLengthValidator(String property, int minLength, int maxLength) {
		Validator legnthValidator = createLengthValidator(property, minLength, maxLength, true);
		addValidators(property, legnthValidator);
	}
	/**
	 * Add a NonEmpty Validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for.
	 * @param trimBeforeCheck
	 *            If whitespace should be trimed before checking the field.
	 */
	protected void addNonEmptyValidator(String property, boolean trimBeforeCheck) {
		addValidators(property, createNonEmptyValidator(property, trimBeforeCheck));
	}
	/**
	 * Add validator for machine name.
	 * 
	 * @param property
	 *            The property to add the validator for.
	 */
	protected void addMachineNameValidator(String property) {
		addValidators(property, createMachineNameValidator(property));
	}
	/**
	 * Creates a run of the mill Machine Name Validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @return the validator
	 */
	protected Validator createMachineNameValidator(String property) {
		// Messages name the field by its title.
		return new MachineNameValidator(getTitle(property));
	}
	/**
	 * Creates a run of the mill Password Validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @param retypePropery
	 *            The retype property that should be validated against the
	 *            current property.
	 * @return the validator
	 */
	protected Validator createPasswordValidator(String property, String retypePropery) {
		return new PasswordValidator(property, retypePropery);
	}
	/**
	 * Creates a run of the mill Number Validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @return the validator
	 */
	protected Validator createNumberValidator(String property) {
		// The full title and the short title fill the two parameters of the error message.
		return new NumberValidator(getTitle(property), getShortTitle(property));
	}
	/**
	 * Creates a run of the mill Address Validator.
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @return the validator
	 */
	protected Validator createAddressValidator(String property) {
		return new AddressValidator(getTitle(property), getShortTitle(property), true);
	}
	/**
	 * Creates a run of the mill Gateway Validator. Can be a DNS or IP address.
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @param emptyIsLegal
	 *            true if the empty string is legal field value
	 * @return the validator
	 */
	protected Validator createGatewayValidator(String property, boolean emptyIsLegal) {
		return new GatewayValidator(getTitle(property), emptyIsLegal);
	}
	/**
	 * Creates a run of the mill Email validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @return the validator
	 */
	protected Validator createEmailValidator(String property) {
		// property is not used, and the validator accepts empty input.
		return new EmailValidator();
	}
	/**
	 * Creates a run of the mill LengthValidator validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @param maxLength
	 *            The max characters the field can have
	 * @return the validator
	 */
	protected Validator createLengthValidator(String property, int maxLength) {
		// Minimum 0, and empty input is valid.
		return new LengthValidator(getTitle(property), getShortTitle(property), maxLength);
	}
	/**
	 * Creates a run of the mill LengthValidator validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @param minLength
	 *            The minimum characters the field
	 * @param maxLength
	 *            Thne max characters the field can have
	 * @param isEmptyValid
	 *            if the field can be empty
	 * @return the validator
	 */
	protected Validator createLengthValidator(String property, int minLength, int maxLength, boolean isEmptyValid) {
		// The messages use both the full and the short title of the property.
		return new LengthValidator(getTitle(property), getShortTitle(property), minLength, maxLength, isEmptyValid);
	}
	/**
	 * Creates a run of the mill NonEmptyValidator validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @param trimBeforeCheck
	 *            If whitespace should be trimed before checking the field.
	 * @return the validator
	 */
	protected Validator createNonEmptyValidator(String property, boolean trimBeforeCheck) {
		return new NonEmptyValidator(getTitle(property), trimBeforeCheck);
	}
	/**
	 * Assign the validator to be used for the given property.
	 * 
	 * @param property
	 *            The property to associate the validator with
	 * @param validator
	 *            The validator to use for the property
	 */
	protected void setValidator(String property, Validator validator) {
		validators.put(property, validator);
	}
	/**
	 * Retrieve the validator associated with property. Can be null.
	 * 
	 * @param property
	 *            The property to retrieve the validator for
	 * @return The associated validator can be null
	 */
	protected Validator getValidator(String property) {
		return validators.get(property);
	}
	/**
	 * Retrieve the possible context information from the given title
	 */
	protected String getContextString(String title) {

		// Properties on the LDAP tab get the "LDAP." prefix in title lookups, so their labels can
		// differ from other properties with the same name.
		if (title.equalsIgnoreCase("MENU_TOOLS_MENU_SETTINGS_LDAP"))
			return "LDAP.";

		return null;
	}
	/**
	 * Add the field UI objects
	 */
	protected void addFieldUIs() {

		// Special instructions use a word-wrapping text area in a vertical scroll pane.
		// addFieldToPanel gives it the text-area height because the component is a JScrollPane.
		addFieldUI(new FieldUI(VpdConfigNames.REMOTE_SUPPORT_SPECIAL_INSTRUCTIONS.toString()) {

			@Override
			protected JComponent createConfigurableComponent() {
				JScrollPane scrollPane = new JScrollPane(createJTextAreaConfigurableComponent(this.getProperty()));
				scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
				return scrollPane;
			}

			@Override
			public void refresh(FieldModel fm) {
				// Reaches the text area through the viewport and looks the model up again instead
				// of using the argument.
				JScrollPane scrollPane = (JScrollPane) getConfigurableComponent();
				refreshTextArea(getProperty(), (JTextArea) scrollPane.getViewport().getView(), getFieldModel(getProperty()));
			}

		});

		// System IP fields colour the address of the active manager.
		addSystemIpFieldUI("SYSTEM_IP_1");
		addSystemIpFieldUI("SYSTEM_IP_2");
		addSystemIpFieldUI("SYSTEM_IP_3");
		// Read-only text fields that show the model's tooltip.
		addNotEditableWithTooltipFieldUI("LICENSING_TYPE");
		addNotEditableWithTooltipFieldUI("SOFTWARE_PID");
	}
	private void addNotEditableWithTooltipFieldUI(String ipProp) {

		addFieldUI(new FieldUI(ipProp) {

			@Override
			protected JComponent createConfigurableComponent() {
				return createJTextFieldConfigurableComponent(this.getProperty());
			}

			@Override
			public void refresh(FieldModel fm) {
				JTextField tf = (JTextField) getConfigurableComponent();

				String property = getProperty();

				refreshTextField(property, tf, fm);

				// Caret at 0 keeps the start of a long value in view.
				tf.setCaretPosition(0);

				String tooltip = fm.getTooltipText();

				tf.setToolTipText(tooltip);
			}

		});
	}
	private void addSystemIpFieldUI(String ipProp) {

		addFieldUI(new FieldUI(ipProp) {

			@Override
			protected JComponent createConfigurableComponent() {
				return createJTextFieldConfigurableComponent(this.getProperty());
			}

			@Override
			public void refresh(FieldModel fm) {
				JTextField tf = (JTextField) getConfigurableComponent();

				String property = getProperty();

				refreshTextField(property, tf, fm);

				// The manager number is the last character of the property: SYSTEM_IP_2 gives 2,
				// which is compared with the active manager to pick the text colour.
				int activeManager = system.getSysConfig().getActiveManager();
				String lastChar = property.substring(property.length() - 1, property.length());
				int managerID = Integer.parseInt(lastChar);
				tf.setForeground((activeManager == managerID ? XIVImages.activeFieldFG : Color.black));

				tf.setCaretPosition(0);

				String tooltip = null;
				String text = tf.getText();
				// The tooltip holds the full text only when the text is wider than the field minus
				// its insets; otherwise it is cleared.
				int textWidth = tf.getFontMetrics(tf.getFont()).stringWidth(text);
				Insets insets = tf.getInsets();

				// show the full text as a tooltip only when it doesn't fit in the field
				if (textWidth > tf.getWidth() - insets.left - insets.right) {
					tooltip = tf.getText();
				}

				tf.setToolTipText(tooltip);
			}

		});
	}

	/**
	 * Field model for LDAP properties. It reads the system's LDAP value, is configurable unless
	 * that value is "N/A", and its input filter accepts empty text or valid XML content.
	 */
	class BasicFieldModel extends FieldModel {
		public BasicFieldModel(String property, boolean isMandatory) {
			super(property);
			setMandatory(isMandatory);
		}

		@Override
		public String getRawValue() {
			return system.getLdapProperty(getProperty());
		}

		@Override
		public boolean isConfigurable() {
			return !"N/A".equals(getActualValue());
		}

		@Override
		public boolean include(String value) {
			return value == null || value.trim().isEmpty() ? true : StorageFunctions.isValidXMLContent(value);
		}
	}
	/**
	 * Registers models under upper-cased property names, and a later registration for the same
	 * name replaces an earlier one, so the order of these calls matters.
	 */
	protected void addFieldModels() {
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"timezone".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"ssd_caching".toUpperCase(), system,
						false,
						SystemState.Version.Version_11_1, true));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_TIME_ZONE
								.toString(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_TIME_ZONE
								.toString(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_TIME_ZONE
								.toString(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemVpdConfigEntry.VpdConfigNames.MAIN_IBM_CONTACT_TIME_ZONE
								.toString(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"soft".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"consumed".toUpperCase(), system, !_isConfigurable,
						SystemState.Version.Version_10_0, false));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"system_version".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemConfigEntry.ConfigNames.NTP_SERVER.toString(),
						system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemConfigEntry.ConfigNames.DNS_SECONDARY.toString(),
						system));

		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemConfigEntry.ConfigNames.SUPPORT_CENTER_PORT_TYPE
								.toString(), system, false,
						SystemState.Version.Version_10_2_0_a, false));

		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"model_and_type".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"licensing_type".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"software_pid".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"id_and_serial".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"machine_id".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"SYSTEM_IP_1", system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"SYSTEM_IP_2", system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"SYSTEM_IP_3", system));
		
		// Read-only value: the overflow misc property names, null when there are none.
		addFieldModel(new FieldModel("ADDITIONAL_SYSTEM_PROPERTIES", false) {
		
			@Override
			public String getRawValue() { return additionalSystemPropertiesValue; }
		});

		addOffPremiseModel();
		// Calls getSupportTags again, which also sets indexOfCallHomeTab.
		addSupportFieldModels(getSupportTags());
		// Reads the LDAP groups that initialize stored, so that map entry must exist before this
		// call.
		addLdapFieldModels(tabTitleToProperties
				.get("MENU_TOOLS_MENU_SETTINGS_LDAP"));
		addIPv6FieldModel();

		addAccessPolicyFieldModel();
		addHostManagementPolicyFieldModel();
		addAppadminCapabilitiesFieldModel();
		addCompressionCapabilitiesFieldModel();

		// Every SNMP model is created from the v3 tag list through the dispatch in
		// addSNMPFieldModels.
		addSNMPFieldModels(FieldModelFactorySystem.SNMPV3_TAGS);

		addInterconnectMTUModel();

		addIPSecFieldModels();

		// Sender e-mail address, with an explanation shown below the field
		FieldModel senderEmailFieldModel = new FieldModel(SystemConfigEntry.ConfigNames.EMAIL_SENDER_ADDRESS.toString()) { 
			@Override
			public String getRawValue() {
				return getActualValueFromSystem(getProperty(), system);
			}
		};
		// addFieldToPanel shows this explanation under the field.
		senderEmailFieldModel.setAdditionalTextBelowField(BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_SENDER_EXPLAIN"));
		addFieldModel(senderEmailFieldModel);
	}
	/**
	 * MTU of the interconnect interfaces, shown only on isSDS systems and changed by one command
	 * for all of them.
	 */
	private void addInterconnectMTUModel() {
		addFieldModel(new FieldModel("INTERCONNECT_MTU") {
			// MTU of the first interconnect IP interface, or empty when there is none
			@Override
			public String getRawValue() {
				Vector<IPInterface> ipInterfaces = StorageFunctions.getIPInterfacesOfType(system, ISCSIPort.ISCSIRole.Interconnect
						.name());
				// Uses the first interconnect interface; the value is empty when there is none.
				IPInterface ipInterface = Util.isEmpty(ipInterfaces) ? null : ipInterfaces.iterator().next();
				return ipInterface == null ? "" : ipInterface.getMtu().toString();
			}

			@Override
			public Boolean isActive() {
				return system.isSDS();
			}

			@Override
			public boolean isConfigurable() {
				// Needs storage admin or technician rights and no rebuild or redistribution in
				// progress. The tooltip gives the reason while the field is disabled and is
				// cleared otherwise.
				if (!UserCategories.allowActionsForStorageAdminAndTech(system)) {
					setTooltipText(ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.NOT_PERMITED));
					return false;
				}

				boolean rebuildingOrRedistributing = system.isRebuildingOrRedistributing();
				if (rebuildingOrRedistributing) {
					setTooltipText(ActionsTooltips.getInstance()
							.getTooltip(ActionReasons.ReasonIDs.NOT_SUPPORTED_IN_CURRENT_SYSTEM_STATE));
					return false;
				}
				setTooltipText(null);
				return true;
			}

			@Override
			public boolean include(String value) {
				// Input filter: a number by isValidNumber with at most four characters, so 9000
				// can be typed and 10000 cannot.
				return StorageFunctions.isValidNumber(value, false) && value.length() < 5;
			}

			@Override
			public String checkValidityOfInput(String configuredVal) {
				// Range check against the system's minimum and maximum MTU; the message names both
				// limits.
				int maxMTUValue = system.getMaxMTU();
				int minMTUValue = system.getMinMTU();

				String newMTUValue = configuredVal;
				String validationErrorMessage = null;
				if (!StorageFunctions.isValidMTU(newMTUValue, minMTUValue, maxMTUValue)) {
					validationErrorMessage = XIVProperties.getInstance().getMessageProperty(
							"IP_INTERFACE_MTU_INVALID", minMTUValue, maxMTUValue);
				}
				return validationErrorMessage;
			}
		});
	}
	/**
	 * IPsec models translate between display and server values: the enabled display string maps to
	 * "enabled" and Yes to "yes", and anything else maps to the negative value.
	 */
	private void addIPSecFieldModels() {
		addFieldModel(new FieldModel(SystemConfigEntry.ConfigNames.USE_IPSEC.getTag()) {

			String[] legalValues = { Constants.ENABLED_STR, Constants.DISABLED_STR };

			@Override
			public String getRawValue() {
				return system.getSystemProperty(SystemConfigEntry.ConfigNames.USE_IPSEC.toString().toLowerCase());
			}

			@Override
			public String[] getLegalValues() {
				return legalValues;
			}

			@Override
			public String convertDisplayValueToServerValue(String displayVal) {
				return displayVal.equals(Constants.ENABLED_STR) ? "enabled" : "disabled";
			}

			@Override
			public String convertServerValueToDisplayValue(String serverVal) {
				return "enabled".equals(serverVal) ? Constants.ENABLED_STR : Constants.DISABLED_STR;
			}

		});
		// Tunnel tracking is shown as Yes or No and stored as yes or no; a server value is
		// compared ignoring case.
		addFieldModel(new FieldModel(SystemConfigEntry.ConfigNames.TRACK_TUNNELS.getTag()) {

			String[] legalValues = { Constants.YES, Constants.NO };

			@Override
			public String getRawValue() {
				return system.getSystemProperty(getProperty());
			}

			@Override
			public String[] getLegalValues() {
				return legalValues;
			}

			@Override
			public String convertDisplayValueToServerValue(String displayVal) {
				return displayVal.equals(Constants.YES) ? "yes" : "no";
			}

			@Override
			public String convertServerValueToDisplayValue(String serverVal) {
				return "yes".equalsIgnoreCase(serverVal) ? Constants.YES : Constants.NO;
			}

		});
	}
	/**
	 * Dispatches each SNMP tag: the type and the two v3 algorithm tags get combo models, tags
	 * containing "passphrase" get secured models, and the rest read plain system values.
	 */
	private void addSNMPFieldModels(String[] SNMPTags) {
		for (int i = 0; i < SNMPTags.length; i++) {
			if (SNMPTags[i].equalsIgnoreCase(SystemConfigEntry.ConfigNames.SNMP_TYPE.toString())) {
				addSnmpTypeFieldModel();
			} else if (SNMPTags[i].equalsIgnoreCase(SystemConfigEntry.ConfigNames.SNMPV3_ENCRYPTION_TYPE.toString())) {
				addSnmpEncryptionTypeFieldModel();
			} else if (SNMPTags[i].equalsIgnoreCase(SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_TYPE.toString())) {
				addSnmpAuthenticationTypeFieldModel();
			} else if (SNMPTags[i].toLowerCase().contains("passphrase")) {
				// Passphrases and their retype fields all land here; the systemProperty argument
				// is not used by the model.
				addSnmpPassphraseFieldModelFieldModel(SNMPTags[i], SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_PASSPHRASE.toString());
			} else {
				addFieldModel(new FieldModel(SNMPTags[i]) {
	
					@Override
					public String getRawValue() {
						return system.getSystemProperty(getProperty());
					}
	
					@Override
					public String convertServerValueToDisplayValue(String value) {
						// Null or "Unknown" from the system shows as the shared unknown marker.
						if (value == null || value.equalsIgnoreCase("Unknown")) {
							return Constants.BAR_U_UNKNOWN;
						}
						return value;
					}
	
					@Override
					public Boolean isActive() {
						// Fields whose names start with SNMPV3_ are active only with SNMPv3
						// support; other SNMP fields always are.
						return getProperty().startsWith("SNMPV3_") ? FeatureSupport.Feature.SNMPv3.isSupported(getSystem()) : true;
					}
				});
			}
		}
	}
	private SystemState getSystem() {
		return system;
	}
	/**
	 * Secured model that never shows the stored passphrase, since its raw value is null, and
	 * accepts at most 63 characters of valid XML. A retype field never reports itself as modified,
	 * so only the real passphrase is checked alone and sent.
	 */
	private void addSnmpPassphraseFieldModelFieldModel(
			String property,
			String systemProperty) {
		addFieldModel(new BasicFieldModel(property, false) {

			@Override
			public boolean include(String value) {
				return super.include(value)
						&& (value.length()) <= 63;
			}

			@Override
			public boolean isSecured() {
				return true;
			}

			@Override
			public String getRawValue() {
				return null;
			}
			
			@Override
			public boolean isModified() {
				return !getProperty().toLowerCase().contains("retype") && super.isModified();
			}
		});
	}
	private void addSnmpAuthenticationTypeFieldModel() {
		addFieldModel(new FieldModel(SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_TYPE.toString()) {
			
			// These values are shown and sent as they are, with no conversion.
			String[] rawValues = { "MD5", "SHA" }; //These are sent to the system 
			
			@Override
			public String getRawValue() {
				return system
					.getSystemProperty(SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_TYPE.toString());
			}
			
			@Override
			public String[] getLegalValues() {
				return rawValues;
			}
			
			@Override
			public Boolean isActive() {
				return FeatureSupport.Feature.SNMPv3.isSupported(getSystem());
			}
		});
	}
	private void addSnmpEncryptionTypeFieldModel() {
		addFieldModel(new FieldModel(SystemConfigEntry.ConfigNames.SNMPV3_ENCRYPTION_TYPE.toString()) {
			
			String[] rawValues = { "DES", "AES" }; //These are sent to the system 
			
			@Override
			public String getRawValue() {
				return system
					.getSystemProperty(SystemConfigEntry.ConfigNames.SNMPV3_ENCRYPTION_TYPE.toString());
			}
			
			@Override
			public String[] getLegalValues() {
				return rawValues;
			}
			
			@Override
			public Boolean isActive() {
				return FeatureSupport.Feature.SNMPv3.isSupported(getSystem());
			}
		});
	}
	/**
	 * SNMP type combo: it shows localized strings and sends NONE, V2C or V3, mapped by position in
	 * the two parallel arrays.
	 */
	public void addSnmpTypeFieldModel() {
		addFieldModel(new FieldModel(SystemConfigEntry.ConfigNames.SNMP_TYPE.toString()) {

			String[] rawValues = { "none".toUpperCase(), "V2C", "V3" }; //These are sent to the system 
			String[] displayStrings = { Constants.VALUE_NONE_G, Constants.SNMP_V2C, Constants.SNMP_V3}; //These are displayed to the user
			
			@Override
			public String getRawValue() {
				return system
					.getSystemProperty(SystemConfigEntry.ConfigNames.SNMP_TYPE.toString());
			}
			
			@Override
			public String[] getLegalValues() {
				return displayStrings;
			}

			@Override
			public String convertDisplayValueToServerValue(String displayVal) {
				// For example the third display string, the V3 one, maps to "V3".
				return rawValues[Util.firstIndex(displayVal, displayStrings)];
			}

			@Override
			public String convertServerValueToDisplayValue(String serverVal) {
				return displayStrings[Util.firstIndex(serverVal, rawValues)];
			}

			@Override
			public Boolean isActive() {
				return FeatureSupport.Feature.SNMPv3.isSupported(getSystem());
			}
		});
	}
	/**
	 * Shows the system's enabled or disabled value as Yes or No and sends it back as enabled or
	 * disabled.
	 */
	private void addIPv6FieldModel() {
		addFieldModel(new FieldModel(SystemConfigEntry.ConfigNames.USE_IPV6
				.toString()) {
			String[] legalValues = { Constants.YES, Constants.NO };

			@Override
			public String getRawValue() {
				return system
						.getSystemProperty(SystemConfigEntry.ConfigNames.USE_IPV6
								.toString());
			}

			@Override
			public String[] getLegalValues() {
				return legalValues;
			}

			@Override
			public String convertDisplayValueToServerValue(String displayVal) {
				return displayVal.equals(Constants.YES) ? "enabled"
						: "disabled";
			}

			@Override
			public String convertServerValueToDisplayValue(String serverVal) {
				return "enabled".equals(serverVal) ? Constants.YES
						: Constants.NO;
			}
		});
	}
	/**
	 * Off-premise flag shown as Yes or No and stored as yes or no; the field appears only when the
	 * system reports this VPD property.
	 */
	private void addOffPremiseModel() {
		FieldModel fModel = new FieldModel(
				SystemVpdConfigEntry.VpdConfigNames.SITE_OFF_PREMISE.toString()) {
			String[] legalValues = { Constants.YES, Constants.NO };

			@Override
			public String getRawValue() {
				return system.getVpdSystemProperty(getProperty());
			}

			@Override
			public String[] getLegalValues() {
				return legalValues;
			}

			@Override
			public String convertDisplayValueToServerValue(String displayVal) {
				return displayVal.equals(Constants.YES) ? "yes" : "no";
			}

			@Override
			public String convertServerValueToDisplayValue(String serverVal) {
				return "yes".equalsIgnoreCase(serverVal) ? Constants.YES
						: Constants.NO;
			}

			@Override
			public Boolean isActive() {
				return system.getVpdSystemProperty(getProperty()) != null;
			}
		};
		addFieldModel(fModel);
	}
	/**
	 * Host management policy, BASIC or EXTENDED. It is editable only by security admin or
	 * development users, shown only with multi-tenancy, and explained by a tooltip that depends on
	 * the current value.
	 */
	private void addHostManagementPolicyFieldModel() {
		FieldModel hostManagementPolicyFieldModel = new FieldModel("HOST_MANAGEMENT".toUpperCase()) {

			String[] legalValues = { Constants.BASIC, Constants.EXTENDED };

			@Override
			public String getRawValue() {
				return system.getDomainHostMngPolicy().toString();
			}

			@Override
			public String[] getLegalValues() {
				return legalValues;
			}

			@Override
			public boolean isConfigurable() {
				return UserCategories.isSecurityAdminUser(system) || UserCategories.isXIVDevelopmentUser();
			}

			@Override
			public Boolean isActive() {
				return FeatureSupport.Feature.MultiTenancy.isSupported(getSystem());
			}

			@Override
			public String convertServerValueToDisplayValue(String value) {
				// Any server value other than EXTENDED shows as basic.
				if (value.equals("EXTENDED")) {
					return Constants.EXTENDED;
				} else {
					return Constants.BASIC;
				}
			}

			@Override
			public boolean isUserAllowedForField(SystemState system) {
				// Security admin rights widen the base permission.
				return super.isUserAllowedForField(system) || UserCategories.allowActionsForSecurityAdminAndXIVUser(system);
			}

			@Override
			public String convertDisplayValueToServerValue(String value) {
				if (value.equals(Constants.EXTENDED)) {
					return "EXTENDED";
				} else {
					return "BASIC";
				}
			}

			@Override
			public String getTooltipText() {
				if (getValue().equals(Constants.EXTENDED)) {
					return BundleManager.getInstance().getMessage(Resource.tooltips, "HOST_MANAGEMENT_POLICY_EXPLAIN");
				} else {
					return BundleManager.getInstance().getMessage(Resource.tooltips, "HOST_MANAGEMENT_POLICY_EXPLAIN_NOT");
				}
			}
		};

		addFieldModel(hostManagementPolicyFieldModel);
	}

    /**
     * Domain access policy, OPEN or CLOSED, with the same permission and activity rules as host
     * management.
     */
    private void addAccessPolicyFieldModel() {

        addFieldModel(new FieldModel("ACCESS".toUpperCase()) {
            String[] legalValues = {Constants.OPEN, Constants.CLOSED};

            @Override
            public String getRawValue() {
                return system.getDomainAccessPolicy().toString();
            }

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public boolean isConfigurable() {
                return UserCategories.isSecurityAdminUser(system) || UserCategories.isXIVDevelopmentUser();
            }

            // Active only with multi-tenancy support.
            public Boolean isActive() {
                return FeatureSupport.Feature.MultiTenancy.isSupported(getSystem());
            }

            @Override
            public String convertServerValueToDisplayValue(String value) {
                if (value.equals("OPEN")) {
                    return Constants.OPEN;
                } else {
                    return Constants.CLOSED;
                }
            }

            @Override
            public boolean isUserAllowedForField(SystemState system) {
                return super.isUserAllowedForField(system) || UserCategories.allowActionsForSecurityAdminAndXIVUser(system);
            }

            @Override
            public String convertDisplayValueToServerValue(String value) {
                if (value.equals(Constants.OPEN)) {
                    return "OPEN";
                } else {
                    return "CLOSED";
                }
            }

            @Override
            public String getTooltipText() {
                if (getValue().equals(Constants.OPEN)) {
                    return BundleManager.getInstance().getMessage(Resource.tooltips, "DOMAIN_ACCESS_POLICY_EXPLAIN");
                }
                return BundleManager.getInstance().getMessage(Resource.tooltips, "DOMAIN_ACCESS_POLICY_EXPLAIN_NOT");
            }
        });
    }
    /**
     * Application admin capabilities, BASIC or ADVANCED, editable by security admin or development
     * users and active only with that feature.
     */
    private void addAppadminCapabilitiesFieldModel() {

        addFieldModel(new FieldModel("APPADMIN_CAPABILITIES".toUpperCase()) {
            String[] legalValues = {Constants.BASIC, Constants.ADVANCED};

            @Override
            public String getRawValue() {
                return system.getAppadminCapabilities().toString();
            }

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public boolean isConfigurable() {
                return UserCategories.isSecurityAdminUser(system) || UserCategories.isXIVDevelopmentUser();
            }

            public Boolean isActive() {
                return FeatureSupport.Feature.AdvancedAppadminCapabilities.isSupported(getSystem());
            }

            @Override
            public boolean isUserAllowedForField(SystemState system) {
                return super.isUserAllowedForField(system) || UserCategories.allowActionsForSecurityAdminAndXIVUser(system);
            }

            @Override
            public String convertServerValueToDisplayValue(String value) {
                // Any server value other than ADVANCED shows as basic.
                if (value.equals("ADVANCED")) {
                    return Constants.ADVANCED;
                } else {
                    return Constants.BASIC;
                }
            }

            @Override
            public String convertDisplayValueToServerValue(String value) {
                if (value.equals(Constants.ADVANCED)) {
                    return "ADVANCED";
                } else {
                    return "BASIC";
                }
            }
        });
    }
    /**
     * Compression on or off. getCommand turns it into the bare enable or disable command, sent
     * without name or value.
     */
    private void addCompressionCapabilitiesFieldModel() {

        addFieldModel(new FieldModel("COMPRESSION_CAPABILITIES".toUpperCase()) {
            String[] legalValues = {Constants.ENABLED_STR, Constants.DISABLED_STR};
            String toolTip;

            @Override
            public String getRawValue() {
                return system.isCompressionEnabled() ? Constants.ENABLED_STR : Constants.DISABLED_STR;
            }

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public boolean isConfigurable() {
                // Enabling needs the system on, full redundancy, no failed module, free soft
                // capacity above zero and a non-DSO user. The first unmet condition sets the
                // tooltip.
                if (getActualValue().equals(Constants.DISABLED_STR)) {//in order to enable compression
                    if (!system.isStateOn()) {
                        toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "SYSTEM_STATE_INCORRECT");
                        return false;
                    }
                    if (!system.isRedundancyFull()) {
                        toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "REDUNDANCY_STATE_INCORRECT");
                        return false;
                    }
                    if (system.hasFailedModule()) {
                        toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "FAILED_MODULES_EXISTS");
                        return false;
                    }
                    if (system.getFreeSoftCapacity() <= 0) {
                        toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "SYSTEM_NO_SPACE_TO_ENABLE_COMPRESSION");
                        return false;
                    }
                    if (system.isDSOUser()) {
                        toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "SYSTEM_DSO_USER_CAN_NOT_ENABLE_COMPRESSION");
                        return false;
                    }
                } else {//in order to disable compression
                    // Disabling is blocked while compressed volumes other than proxies exist.
                    if (system.hasNonProxyCompressedVolumes()) {
                        toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "COMPRESSED_VOLUMES_EXISTS");
                        return false;
                    }
                }
                return true;
            }

            public Boolean isActive() {
                return FeatureSupport.Feature.RealTimeCompression.isSupported(getSystem());
            }

            @Override
            public boolean isUserAllowedForField(SystemState system) {
                return super.isUserAllowedForField(system) || UserCategories.allowActionsForStorageAdmin(system) || UserCategories.allowActionsForStorageIntegrationAdmin(system);
            }

            @Override
            public String getTooltipText() {
                return toolTip;
            }

            @Override
            public String getExtraInformationTextToShow() {
                // While the user has chosen Enabled and the system is not enabled yet, a short
                // notice is shown on the tab.
                if (Constants.ENABLED_STR.equals(configuredValue) && (!Constants.ENABLED_STR.equals(this.getRawValue())))
                    return Constants.ENABLE_COMPRESSION_MESSAGE_SHORT;
                return super.getExtraInformationTextToShow();
            }
        });

    }
    /**
     * Models for the support groups. EXTRA_0 comes from the factory, the VPN addresses get support
     * models that are hidden on isSDS systems, and every other tag gets a plain support model.
     * Tags containing "snmp" and time-zone tags are skipped, which keeps the time-zone models made
     * earlier in addFieldModels from being replaced.
     */
    protected void addSupportFieldModels(String[][] supportProps) {
        for (String[] propertySet : supportProps) {
            for (String property : propertySet) {
                if (property.equalsIgnoreCase(SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_EXTRA_0.toString())) {
                    this.addFieldModel(FieldModelFactorySystem.createSystemFieldModelByPropertyTag(property, system));
                } else if (property.equalsIgnoreCase(SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_VPN_IP_1.toString()) ||
                        property.equalsIgnoreCase(SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_VPN_IP_2.toString())) {
                    this.addFieldModel(new SupportFieldModel(system, property) {
                        @Override
                        public Boolean isActive() {

                            return super.isActive() && !fieldModelSystem.isSDS();
                        }
                    });
                } else if (property.indexOf("snmp") == -1 && !isTimeZoneField(property)) {
                    this.addFieldModel(new SupportFieldModel(system, property));
                }
            }
        }

        // The call-home models are added after the loop, replacing the support models the loop
        // made for the CALL_HOME tags of the call-home group.
        if (callHomeConfigurationAllowed()) {
            addFieldModel(FieldModelFactorySystem.createSystemFieldModelByPropertyTag("CALL_HOME.ENABLED", system));
            addFieldModel(FieldModelFactorySystem.createSystemFieldModelByPropertyTag("CALL_HOME.SMTP_GATEWAY", system));
            // Applies the current enabled state to configurability and mandatory flags; the call
            // returns early unless the support tab is preselected.
            handleCallHomeEnabledChange();
        }
    }
    /**
     * Only on isSDS systems, and only for storage admin or operator users.
     */
    private boolean callHomeConfigurationAllowed() {
        return system.isSDS() && (UserCategories.allowActionsForStorageAdmin(system) || UserCategories.allowActionsForOperator(system));
    }
    /**
     * VPD-backed support field: active from version 10.1 and configurable unless its value is
     * "N/A".
     */
    private static class SupportFieldModel extends FieldModel {
        protected SystemState fieldModelSystem;

        private SupportFieldModel(SystemState system, String property) {
            super(property);
            fieldModelSystem = system;
        }

        @Override
        public String getRawValue() {
            return fieldModelSystem.getVpdSystemProperty(getProperty());
        }

        @Override
        public Boolean isActive() {
            return fieldModelSystem.isSupportingVersion(SystemState.Version.Version_10_1);
        }

        @Override
        public boolean isConfigurable() {
            return !"N/A".equals(getActualValue());
        }
    }
    /**
     * Time-zone tags that addSupportFieldModels leaves to the factory-built models.
     */
    private boolean isTimeZoneField(String property) {
        return "timezone".equals(property) || SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_TIME_ZONE.toString().equals(property) ||
                SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_TIME_ZONE.toString().equals(property) ||
                SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_TIME_ZONE.toString().equals(property) ||
                SystemVpdConfigEntry.VpdConfigNames.MAIN_IBM_CONTACT_TIME_ZONE.toString().equals(property);
    }
    /**
     * Creates the LDAP models group by group. Fields of group 0 are optional; fields of later
     * groups are mandatory except password, separator and spacer entries. Fixed models for a few
     * tags are registered afterwards.
     */
    private void addLdapFieldModels(String[][] ldap_tags) {
        int tab = 0;
        for (String[] propertySet : ldap_tags) {
            // Group index taken before the increment, so the first group is 0.
            int currentTab = tab++;
            for (String tag : propertySet) {
                // Password fields never show a stored value and accept at most 63 characters of
                // valid XML.
                if (tag.equals("XIV_PASSWORD") || tag.equals("RETYPE_PASSWORD")) {
                    //password fields
                    addFieldModel(new BasicFieldModel(tag, false) {
                        @Override
                        public boolean include(String value) {
                            return super.include(value) && value.length() <= 63;
                        }

                        @Override
                        public boolean isSecured() {
                            return true;
                        }

                        @Override
                        public String getRawValue() {
                            return null;
                        }
                    });
                } else {
                    BasicFieldModel fieldModel = new BasicFieldModel(tag, (currentTab > 0 &&
                                                                            !isPasswordProperty(tag) &&
                                                                            !isSeparatorTag(tag)&&
                                                                            !isSpacerTag(tag))); //all mandatory except first tab.

                    if (tag.equals(LdapConfigEntry.LdapConfigNames.USER_ID_ATTRIB.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.USER_NAME_ATTRIB.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.XIV_GROUP_ATTRIB.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.STORAGE_ADMIN_ROLE.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.SECURITY_ADMIN_ROLE.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.STORAGE_INTEGRATION_ADMIN_ROLE.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.OPS_ADMIN_ROLE.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.READ_ONLY_ROLE.toString())) {
                        // Attribute and role fields get the "<tag>_EXPLAIN" text under the field.
                        fieldModel.setAdditionalTextBelowField(BundleManager.getInstance().getMessage(Resource.labels, tag + "_EXPLAIN"));

                    }
                    addFieldModel(fieldModel);
                }
            }
        }

        // These models replace any that the loop made for the same tag, because registration is by
        // upper-cased name. The current server is read-only.
        addFieldModel(new FieldModel(LdapConfigEntry.LdapConfigNames.CURRENT_SERVER.toString()) {
            public String getRawValue() {
                return system.getLdapProperty(getProperty());
            }

            @Override
            public boolean isConfigurable() {
                return false;
            }
        });

        // Version offered as 3 or 2.
        addFieldModel(new FieldModel(LdapConfigEntry.LdapConfigNames.VERSION.toString()) {
            String[] legalValues = {"3", "2"};

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public String getRawValue() {
                return system.getLdapProperty(getProperty());
            }
        });

        // Server type offered as one of two fixed names, with a separate key for the combo.
        addFieldModel(new FieldModel(LdapConfigEntry.LdapConfigNames.SERVER_TYPE.toString()) {
            String[] legalValues = {"Microsoft Active Directory", "Sun Directory"};

            @Override
            public String getRawValue() {
                return system.getLdapProperty(getProperty());
            }

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public String getPiiKey() {
                return "LDAP_TYPE_COMBO";
            }
        });

        // SSL shown as Yes or No and sent lower-cased.
        addFieldModel(new FieldModel(LdapConfigEntry.LdapConfigNames.USE_SSL.toString()) {
            String[] legalValues = {"Yes", "No"};

            @Override
            public String getRawValue() {
                return system.getLdapProperty(getProperty());
            }

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public String convertDisplayValueToServerValue(String displayVal) {
                return displayVal.toLowerCase();
            }

            @Override
            public String convertServerValueToDisplayValue(String serverVal) {
                // Null shows as No; any other value is capitalized, so "yes" shows "Yes" and "NO"
                // shows "No".
                if (serverVal == null) {
                    return convertServerValueToDisplayValue("No");
                } else {
                    return serverVal.substring(0, 1).toUpperCase() + serverVal.substring(1, serverVal.length()).toLowerCase();
                }
            }
        });

        // LDAP mode shown as Yes or No, stored and sent as Active or Inactive.
        addFieldModel(new FieldModel("MODE") {

            String[] legalValues = {"Yes", "No"};

            public String getRawValue() {
                return system.isLdapModeActive() ? "Active" : "Inactive";
            }

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public void setConfiguredValue(String configuredValue) {
                super.setConfiguredValue(configuredValue);

                // From 10.2.2, both password fields become mandatory and their labels marked only
                // when the system's mode is No and the user picks Yes. The credential fields and
                // their labels must exist, which the 10.2.2 groups and createLabel provide.
                if (system.isSupportingVersion(SystemState.Version.Version_10_2_2)) {
                    boolean passwordIsMandatory = getActualValue().equalsIgnoreCase("No") && getValue().equalsIgnoreCase("Yes");
                    ((BasicFieldModel) fieldModels.get("XIV_PASSWORD")).setMandatory(passwordIsMandatory);
                    ((BasicFieldModel) fieldModels.get("RETYPE_PASSWORD")).setMandatory(passwordIsMandatory);
                    passwordLabel.setMustField(passwordIsMandatory);
                    confirmPasswordLabel.setMustField(passwordIsMandatory);
                }
            }

            @Override
            public String convertDisplayValueToServerValue(String displayVal) {
                return "Yes".equals(displayVal) ? "Active" : "Inactive";
            }

            @Override
            public String convertServerValueToDisplayValue(String serverVal) {
                return "Active".equals(serverVal) ? "Yes" : "No";
            }

        });


    }
    /**
     * Registers the properties for refresh and validation before laying them out.
     */
    private JPanel createPropertiesPanel(String[] properties, boolean useInsetsForExpandPanel) {
        addProperties(properties);

        JPanel jPanel = preparePanelForFields();

        if (properties == null) {
            jPanel.add(new JLabel(BundleManager.getInstance().getMessage(Resource.labels, "NO_PROPERTIES_FOR_TAB")));
            return jPanel;
        }

        final int leftInset = useInsetsForExpandPanel ? 10 : 0;
        final int rightInset = useInsetsForExpandPanel ? 15 : 0;
        addFieldsToPanel(properties, leftInset, rightInset, jPanel);
        return wrapWithInsets(jPanel, fieldsInsets);

    }
    private JPanel preparePanelForFields() {
        JPanel jPanel = new JPanel();
        jPanel.setOpaque(false);
        jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));
        jPanel.setOpaque(false);
        return jPanel;
    }
    /**
     * Lays out the active properties of a group. The label column is as wide as the widest title
     * plus 15 pixels, but never narrower than the default width.
     */
    private void addFieldsToPanel(String[] properties, int leftInset, int rightInset, JPanel jPanel) {
        final String[] activeProps = getActiveProperties(properties);

        int maxWidth = (int) XIVLayout.IPV6_DIALOG_TEXT.getWidth();

        for (int i = 0; i < activeProps.length; i++) {
            int labelWidth = getFontMetrics(XIVPreloadImages.dialogFontMiddle).stringWidth(BundleManager.getInstance().getMessage(Resource.titles, getTitleKeyWithContext(activeProps[i]))) + 15;
            maxWidth = Math.max(labelWidth, maxWidth);
        }

        if (extraLarge) {
            jPanel.add(Box.createRigidArea(new Dimension(1, 20)), null);
            // A negative inset adds no left strut and widens every label by 80 pixels, since a
            // label's width is labelSize minus leftInset.
            leftInset = -80;
        }
        // labelSize is shared, so this width holds for this group and stays until another group
        // sets its own.
        labelSize.width = maxWidth;

        for (int i = 0; i < activeProps.length; i++) {

            if (isActive(activeProps[i])) {

                addFieldToPanel(activeProps[i], jPanel, leftInset, rightInset);
                // An 8-pixel gap goes between fields but not after the last.
                if (i < activeProps.length - 1)
                    jPanel.add(Box.createVerticalStrut(8));

            }
        }
        if (extraLarge)
            jPanel.add(Box.createRigidArea(new Dimension(1, 115)), null);
    }
    private String[] getActiveProperties(String[] properties) {
        ArrayList<String> activeProps = new ArrayList<String>();

        for (String prop : properties) {
            if (isActive(prop))
                activeProps.add(prop);

        }
        return activeProps.toArray(new String[0]);
    }
    /**
     * A property without a model counts as active.
     */
    protected boolean isActive(String property) {
        FieldModel fieldModel = this.getFieldModel(property);
        if (fieldModel != null && !fieldModel.isActive())
            return false;
        return true;
    }
    /**
     * Duplicates are kept, so a property laid out twice is refreshed twice.
     */
    protected void addProperties(String[] properties) {
        for (String property : properties) {
            allProperties.add(property);

        }
    }
    /**
     * Shared size settings; addFieldsToPanel changes labelSize.width for each group.
     */
    Dimension labelSize = new Dimension(XIVLayout.IPV6_DIALOG_TEXT.width, XIVLayout.IPV6_DIALOG_TEXT.height);
    Dimension fieldSize = XIVLayout.IPV6_DIALOG_FIELD;
    /**
     * Text areas are 242 by 106 pixels, and their labels 202 wide and just as tall.
     */
    Dimension textAreaSize = new Dimension(242, 106);
    Dimension labelSizeForTextArea = new Dimension(202, (int) textAreaSize.getHeight());

    /** Fields that become mandatory while call home is enabled. */
    private List<String> remoteSupportContactFieldsMandatoryForCallHome = Arrays.asList(new String[]{"CALL_HOME.SMTP_GATEWAY",
            SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_NAME.toString(),
            SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_EMAIL.toString(),
            SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_OFFICE_PHONE.toString()});
    /**
     * Add the new field to container panel.
     * 
     * @param property the object of type String.
     * @param panel the container panel that field should be added to
     * @param leftInset the object of type int
     * @param rightInset the object of type int
     */
    private void addFieldToPanel(final String property, JPanel panel,final int leftInset,final int rightInset)
    {
        // Layout markers: a separator line, or a blank 450 by 2 strip.
        if (isSeparatorTag(property)){
            ViewUtils.addSeparator(panel , true);
            return ;
        }
        if (isSpacerTag(property)){
            panel.add(Box.createRigidArea(new Dimension(450,2)), null);
            return;
        }
        XIVLabel label = createLabel(property);
        // Each component is created once per property and then reused.
        if (!configurableComponents.containsKey(property)) {
            JComponent newConfigurableComponent = createConfigurableComponent(property);
            setConfigurableComponent(property, newConfigurableComponent);
        }

        JComponent newConfigurableComponent = configurableComponents.get(property);

        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.X_AXIS));
        fieldPanel.setOpaque(false);

        if(leftInset > 0){
            fieldPanel.add(Box.createRigidArea(new Dimension(leftInset , (int)labelSize.getHeight())));
        }

        // A scroll pane holds a text area, which takes the taller height.
        boolean textAreaCase = newConfigurableComponent instanceof JScrollPane;
        int fieldHeight = textAreaCase ? (int)textAreaSize.getHeight() : (int)fieldSize.getHeight();

        if (label != null) {
            labels.put(property, label) ;
            if(textAreaCase){
                //fix the label width . 
                JPanel labelWrap = wrapAndAlign(label , BorderLayout.NORTH);
                fieldPanel.add(labelWrap);
                // The label is top-aligned and at least 202 pixels wide.
                XIVLayout.setComponentSize(labelWrap,new Dimension( Math.max((int)labelSize.getWidth() - leftInset,labelSizeForTextArea.width), (int)labelSizeForTextArea.getHeight()));
            }else{
                fieldPanel.add(label);
                XIVLayout.setComponentSize(label,new Dimension((int) labelSize.getWidth() - leftInset, (int) labelSize.getHeight()));
            }
        }

        fieldPanel.add(newConfigurableComponent);

        // The right inset narrows the field.
        XIVLayout.setComponentSize(newConfigurableComponent,new Dimension((int) fieldSize.getWidth() - rightInset, fieldHeight)); 

        if(rightInset > 0){
            fieldPanel.add(Box.createRigidArea(new Dimension(rightInset , label.getHeight())));
        }

        // Explanation text goes under the field, indented by the label width.
        String additionalTextBelowLabel = getAdditionalTextBelowLabel(property);
        if (additionalTextBelowLabel != null)
        {
            JPanel fieldPanelWithAdditionalText = new JPanel(new BorderLayout());
            fieldPanelWithAdditionalText.setOpaque(false);
            fieldPanelWithAdditionalText.add(fieldPanel, BorderLayout.CENTER);

            JPanel explainPanel = new JPanel();
            explainPanel.setLayout(new BoxLayout(explainPanel, BoxLayout.X_AXIS));
            explainPanel.setOpaque(false);

            explainPanel.add(Box.createHorizontalStrut((int)labelSize.getWidth()));
            XIVStyledLabel lowerLabel = new XIVStyledLabel(additionalTextBelowLabel , SwingConstants.LEFT,additionalFieldTextTS , "Panel| Default label" );
            XIVLayout.setComponentSize(lowerLabel,fieldSize);    
            explainPanel.add(lowerLabel);
            fieldPanelWithAdditionalText.add(explainPanel, BorderLayout.SOUTH);

            XIVLayout.setComponentSize(fieldPanelWithAdditionalText,new Dimension( (int) (fieldSize.getWidth() + labelSize.getWidth()),(int) (labelSize.getHeight() + lowerLabel.getPreferredSize().getHeight()))); 

            panel.add(fieldPanelWithAdditionalText);
        }else
        {
            panel.add(fieldPanel);
        }
    }
    /*
     * @param property the object of type String
     * @return true if needs to set a separator tag 
     */
    private boolean isSeparatorTag(String property){
        return "SEPARATOR_TAG".equals(property);
    }
    /*
     * @param property the object of type String
     * @return true if needs to set a spacer tag 
     */
    private boolean isSpacerTag(String property){
        return "SPACER_TAG".equals(property);
    }
    /**
     * @param comp the object of type JComponent
     * @param borderLayoutAlignement the object of type String
     * @return the JPanel that wraps the component according to position specified in {@code borderLayoutAlignement}
     */
    protected JPanel wrapAndAlign(JComponent comp , String borderLayoutAlignement){
        JPanel p = new JPanel(new BorderLayout());
        p.setOpaque(false);
        p.add(comp , borderLayoutAlignement);
        return p;
    }
    /**
     * Wraps the component with a panel that has transparent background and has the specified inset. 
     * @param comp
     * @param insets
     * @return the wrapping panel
     */
    @Override
    protected JPanel wrapWithInsets(JComponent comp, Insets insets) {
        final JPanel wrap = new JPanel( new BorderLayout());
        wrap.setOpaque(false);
        wrap.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
        wrap.add(comp);
        return wrap;
    }
    /**
     * Get a particular field's legal values.
     * 
     * @param property the object of type String
     * @return legalValues, or {@code null} if the field has no model
     */
    protected String[] getLegalValues(String property)
    {
        FieldModel fieldModel = getFieldModel(property);
        String[] legalValues = null;

        if (fieldModel != null)
        {
            legalValues = fieldModel.getLegalValues();
        }
        return legalValues;
    }
    /**
     * @param property
     * @return whether the legal values of the field should be sorted
     */
    private boolean shouldSortLegalValues(String property) {
        // Needs a model; it is called only for properties with legal values, and those come from a
        // model.
        FieldModel fieldModel = getFieldModel(property);
        return fieldModel.shouldSortLegalValues();
    }
    /**
     * Check for a particular field if it's secured or not.
     * 
     * @param property the object of type String
     * @return {@code true} if the field is secured, else {@code false}
     */
    protected boolean isSecured(String property)
    {
        FieldModel fieldModel = getFieldModel(property);
        if (fieldModel != null)
        {
            return fieldModel.isSecured();
        }

        return false;
    }
    /**
     * Obtain the piiKeyPattern if defined in field model.
     * @param property
     * @return the piiKeyPattern if defined.
     */
    protected String getComboPii(String property)
    {
        FieldModel fieldModel = getFieldModel(property);
        if (fieldModel != null)
        {
            return fieldModel.getPiiKey();
        }

        return null;
    }
    /**  
     * Updates the field model of the property named by the event source.
     * @param e the object of type ChangeEvent.
     */  
    @Override
    public void stateChanged(ChangeEvent e){
        // The source is the property name, as FieldUI builds its events.
        String property = e.getSource().toString(); 
        updateFieldModelWithConfiguredValue(property);               
    }
    //-----------------------------------------------------------------------
    //-------------------------CALL HOME END------------------------------
    //-----------------------------------------------------------------------  

    /**
     * Update the given field model.
     * 
     * @param property the object of type String
     */
    protected void updateFieldModelWithConfiguredValue(String property)
    {
        // Skipped while refreshUI writes values into components.
        if (ignoreUpdateEvents)
        {
            return;
        }

        JComponent configurableComponent = getConfigurableComponent(property);
        String newConfiguredVal = extractConfiguredValueFromUI(property, configurableComponent);

        // The value goes to the model when there is one, otherwise into configuredValues.
        FieldModel fieldModel = getFieldModel(property);
        if (fieldModel != null)
        {
            fieldModel.setConfiguredValue(newConfiguredVal);
        }
        else
        {
            configuredValues.put(property.toUpperCase(), newConfiguredVal);
        }

        //-----------------------------------------------------------------------
        //-------------------------CALL HOME START------------------------------
        //-----------------------------------------------------------------------
        if("CALL_HOME.ENABLED".equals(property) || remoteSupportContactFieldsMandatoryForCallHome.contains(property)){
            // A change to the call-home switch or to a field that call home makes mandatory
            // recomputes the flags and the status text.
            handleCallHomeEnabledChange();
        }
        //-----------------------------------------------------------------------
        //-------------------------CALL HOME END------------------------------
        //-----------------------------------------------------------------------

        setExtraTextToShowIfNeeded(fieldModel);
        
        // Refreshes every other field, skipping this one so its component is not rewritten while
        // the user types.
        refreshUI(property);
    }
    /**
     * Set the extra text to show in the tab 
     * @param fieldModel
     */
    private void setExtraTextToShowIfNeeded(FieldModel fieldModel){
        if(fieldModel == null){
            return;
        }
        
        // The index is the group index within a tab, used as the sub-tab index for the extra text.
        int index = getIndexOfProperty(fieldModel.getProperty()); 
        if(tabPane!= null){
            String extraInfoTextToShow = fieldModel.getExtraInformationTextToShow();
            if(extraInfoTextToShow != null){
                tabPane.setExtraTextColor(Color.BLUE);
                tabPane.setExtraTextToShow(extraInfoTextToShow,index); 
                lastFieldModelModifiedWithExtraText = fieldModel;
            }else if(lastFieldModelModifiedWithExtraText != null && fieldModel.getProperty().equals(lastFieldModelModifiedWithExtraText.getProperty())){
                // Cleared only by the same field that set the text.
                tabPane.setExtraTextToShow(null ,index); 
            }
        }
    }
    /**
     * Get the index of the tab where the property is in. 
     * @param property
     * @return the index, or -1 if the property is not found
     */
    private int getIndexOfProperty(String property){        
        // Returns the group index of the first match across tabs. The map has no fixed iteration
        // order, so a property in two tabs may match either one.
        for (String[][] singleTab : tabTitleToProperties.values()) {
            for(int i= 0 ; i < singleTab.length ; i++){
                for(int j = 0 ; j < singleTab[i].length ; j++){
                    if(singleTab[i][j].equals(property)){
                        return i;
                    }
                }
            }
        }
        return -1;
    }
    //-----------------------------------------------------------------------
    //-------------------------CALL HOME START------------------------------
    //-----------------------------------------------------------------------
    /**
     * If Call home is enabled update UI accordingly. 
     */
    private void handleCallHomeEnabledChange() {

        // Acts only on the support tab and only when call home is allowed.
        if (!callHomeConfigurationAllowed() || !preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_SUPPORT"))
        {
            return;
        }

        // The checkbox value is "true" or "false"; any other text counts as false.
        Boolean enabled = Boolean.valueOf(getValue("CALL_HOME.ENABLED"));
        for (String callHomeField : CALL_HOME_FIELDS)
        {
            if(!("CALL_HOME.ENABLED".equals(callHomeField))){
                // Every call-home field except the switch follows the switch.
                getFieldModel(callHomeField).setConfigurable(enabled);
            }
        }

        // The gateway and the three primary contact fields become mandatory exactly while call
        // home is enabled.
        for (String property : remoteSupportContactFieldsMandatoryForCallHome) {
            FieldModel fieldModel = getFieldModel(property);
            fieldModel.setMandatory(enabled);
        }

        String validityCheckResult = null;
        // Checks the fields in list order and keeps the first error, the gateway first.
        for (String property : remoteSupportContactFieldsMandatoryForCallHome) {
            validityCheckResult =  checkValidityOfInput(property);
            if (validityCheckResult != null) {
                break;
            }
        }

        if(tabPane != null){
            // Status text is drawn 220 pixels along the call-home tab.
            tabPane.setExtraTextXOffset(220);
            if(enabled)
            {
                // An invalid field's message is shown in the status colour; with all valid, a
                // confirmation naming the primary contact e-mail is shown in blue.
                if(validityCheckResult != null){
                    tabPane.setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
                    tabPane.setExtraTextToShow(validityCheckResult,indexOfCallHomeTab);
                }else{
                    tabPane.setExtraTextColor(Color.BLUE);
                    tabPane.setExtraTextToShow(XIVProperties.getInstance().getMessageProperty("CONFIRMATION_EMAIL", getValue(SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_EMAIL.toString())) , indexOfCallHomeTab);
                }
            }
            else
            {
                tabPane.setExtraTextToShow(null,indexOfCallHomeTab);

            }
        }

    }
    //-----------------------------------------------------------------------
    //-------------------------CALL HOME END------------------------------
    //-----------------------------------------------------------------------
    /**
     * @param propertyToSkip
     *            the property that does not need to be refreshed (this is used
     *            when the skipped property is the one that just changed
     */
    protected void refreshUI(String propertyToSkip) {
        // Writes every registered active property's value, enable state, tooltip and mandatory
        // marker into its component, then reapplies the call-home rules. Update events are ignored
        // meanwhile so these writes do not count as edits.
        ignoreUpdateEvents = true;

        List<String> properties = getAllProperties();
        for (String property : properties) {
            if (!property.equals(propertyToSkip)) {
                if (isActive(property)) {
                    FieldModel fieldModel = getFieldModel(property);
                    FieldUI fieldUI = getFieldUI(property);
                    XIVLabel label = getFieldLabel(property);
                    // The mandatory marker follows the model, which may change with call home or
                    // LDAP mode.
                    if (label != null && fieldModel != null) {
                        label.setMustField(isMandatory(property));
                    }
                    JComponent configurableComponent = null;
                    if (fieldUI != null) {
                        configurableComponent = fieldUI.getConfigurableComponent();
                    }
                    try {
                        // Custom UIs refresh themselves.
                        if (configurableComponent != null) {
                            fieldUI.refresh(fieldModel);
                            continue;
                        } else {
                            configurableComponent = getConfigurableComponent(property);
                            if (configurableComponent == null) {
                                if (!isSeparatorTag(property) && !isSpacerTag(property)) {
                                    log.error("config comp of property " + property + " is null***********");
                                }
                            }
                            else{
                                // Enable state comes from configurability and the tooltip from the
                                // model.
                                boolean configurable = isConfigurable(property, fieldModel);
                                configurableComponent.setEnabled(configurable);    
                                configurableComponent.setToolTipText(fieldModel == null ? null : fieldModel.getTooltipText());
                            }
                            // Lower-cased for system lookups of fields without a model; a model
                            // ignores the name.
                            property = property.toLowerCase();
                            if (configurableComponent instanceof JLabel) {
                                refreshLabel(property, (JLabel) configurableComponent, fieldModel);
                                continue;
                            } else if (configurableComponent instanceof JTextField) {
                                refreshTextField(property, (JTextField) configurableComponent, fieldModel);
                                continue;
                            } else if (configurableComponent instanceof JComboBox) {
                                refreshCombo(property, (JComboBox) configurableComponent, fieldModel);
                                continue;
                            } else if (configurableComponent instanceof JCheckBox) {
                                refreshCheckBox(property, (JCheckBox) configurableComponent, fieldModel);
                                continue;
                            } else if (configurableComponent instanceof JScrollPane &&
                                    ((JScrollPane)configurableComponent).getViewport().getView() instanceof JTextArea){
                                refreshTextArea(property, (JTextArea)((JScrollPane)configurableComponent).getViewport().getView(), fieldModel);
                                continue;
                            }
                        }
                    } catch (Exception e) {
                        // A failing field is logged and the remaining fields still refresh.
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }

        //-----------------------------------------------------------------------
        //-------------------------CALL HOME START------------------------------
        //-----------------------------------------------------------------------
        handleCallHomeEnabledChange();
        //-----------------------------------------------------------------------
        //-------------------------CALL HOME END------------------------------
        //-----------------------------------------------------------------------

        ignoreUpdateEvents = false;
    }
    /**
     * Get the label of a particular field.
     * 
     * @param property
     * @return the value of XIVLabel object.
     */
    private XIVLabel getFieldLabel(String property)
    {

        return labels.get(property);
    }
    /**
     * Check if the field should be configurable according to user's category.
     * In addition, a normal user cannot modify system information.
     * 
     * @param property
     * @param fieldModel
     * @return {@code true} if the field is configurable, else {@code false}
     */
    protected boolean isConfigurable(String property, FieldModel fieldModel)
    {
        // Checks in order: a read-only dialog, then misc properties, then the model's rules.
        // Fields without a model need full mode or storage admin rights.
        if (!_isConfigurable)
        {
            return false;
        }

        if (miscTags != null && miscTags.contains(property.toUpperCase()))
        {
            return false;
        }

        if (fieldModel == null)
        {
            return PopupMenuesQueryUtil.isFullMode() ||UserCategories.allowActionsForStorageAdmin(system);
        }

        return fieldModel.isConfigurable() && fieldModel.isUserAllowedForField(system);
    }
    /**
     * Get all properties of current configuration object. For example if it's
     * System Tab then the returned property descriptions will be of all
     * attributes of System tab, while Controllers Tab has descriptions of all
     * properties of Controllers tab.
     * 
     * @return the list of all property names of current configuration
     */
    protected List<String> getAllProperties() {
        return allProperties;
    }
    /**
     * @return the list of properties that should be checked for validity
     */
    protected List<String> getPropertiesForValidityCheck() {
        final List<String> allProperties = getAllProperties();

        final List<String> activeProps = new ArrayList<>();

        for (final String prop : allProperties) {
            // Active fields are checked when modified or mandatory; untouched optional ones are
            // not.
            if (isActive(prop) && (isModified(prop) || isMandatory(prop))) {
                activeProps.add(prop);

            }

        }
        return activeProps;
    }
    /**
     * Set the contents of the label to the value of the field in the server configuration
     * 
     * @param property
     * @param configComp
     * @param fieldModel
     */
    protected void refreshLabel(String property, JLabel configComp, FieldModel fieldModel) {
        final String value = getValue(property, fieldModel);
        configComp.setText(value);
    }
    /**
     * Set the contents of the text field to the value of the field in the server configuration
     * 
     * @param property
     * @param configComp
     * @param fieldModel
     */
    protected void refreshTextField(String property, JTextField configComp, FieldModel fieldModel) {

        String value = null;
        value = getValue(property, fieldModel);

        // The listener is detached so that setting the text does not count as an edit.
        configComp.getDocument().removeDocumentListener(docListener);
        configComp.setText(value == null ? "" : value);
        configComp.getDocument().addDocumentListener(docListener);

        final boolean configurable = isConfigurable(property, fieldModel);

        configComp.setBackground(configurable ? Color.white : XIVImages.disabledFieldBG);
        configComp.setForeground(configurable ? Color.black : XIVImages.disabledFieldFG);
        // make the field always enabled so that users can see the content of
        // the field
        configComp.setEnabled(true);
        // Editability reflects configurability while the field stays enabled and readable.
        configComp.setEditable(configurable);
        configComp.setCaretPosition(0);
    }
    /**
     * Set the contents of the text area to the value of the field in the server configuration
     * 
     * @param property
     * @param configComp
     * @param fieldModel
     */
    protected void refreshTextArea(String property, JTextArea configComp, FieldModel fieldModel) {
        
        String value = null;

        value = getValue(property, fieldModel);

        configComp.getDocument().removeDocumentListener(docListener);
        configComp.setText(value);
        configComp.getDocument().addDocumentListener(docListener);

        final boolean configurable = isConfigurable(property, fieldModel);

        configComp.setBackground(configurable ? Color.white : XIVImages.disabledFieldBG);
        configComp.setForeground(configurable ? Color.black : XIVImages.disabledFieldFG);
        // Unlike text fields, text areas are disabled when not configurable.
        configComp.setEnabled(configurable);
        configComp.setEditable(configurable);
       
    }
    /**
     * Get the contents of the field (whether it is a label, text field or combo box) from the server configuration
     * 
     * @param property
     * @return the value of  wanted field
     */
    public String getValue(String property) {
        return getValue(property, getFieldModel(property));
    }
    /**
     * Get the contents of the field (whether it is a label, text field or combo box) from the server configuration
     * 
     * @param property
     * @return the value of  wanted field
     */
    public String getServerValue(String property) {
        FieldModel fieldModel = getFieldModel(property);
        String value;
        if (fieldModel == null)
        {
            String configuredValue = configuredValues.get(property.toUpperCase());
            value = configuredValue == null ? getActualValueFromSystem(property, system) : configuredValue;
            // Only values without a model go through the conversion hook, which returns them
            // unchanged here.
            value = convertDisplayValueToServerValue(property, value);
        }
        else
        {
            value = fieldModel.getServerValue();
        }
        return value;
    }
    /**
     * Converts from the value shown in the dialog to the value that corresponds to the server that can also be represented as an the configuredValue in the FieldModel
     * @param property
     * @param value
     * @return the server value
     */
    protected String convertDisplayValueToServerValue(String property,String value) {
        return value;
    }
    /**
     * Get the contents of the field (whether it is a label, text field or combo box) from the server configuration
     * 
     * @param property
     * @param fieldModel
     * @return the value of wanted field
     */
    protected String getValue(String property, FieldModel fieldModel)
    {
        String value;
    
        if (fieldModel == null)
        {
            String configuredValue = configuredValues.get(property.toUpperCase());
            value = configuredValue == null ? getActualValueFromSystem(property, system) : configuredValue;
        }
        else
        {
            value = fieldModel.getValue();
        }
        return value;
    }
    /**
     * If the field was modified or not
     * 
     * @param property
     * @return {@code true} if the field was modified, else {@code false}
     */
    public boolean isModified(String property)
    {
        FieldModel fieldModel = getFieldModel(property);
        if (fieldModel != null)
        {
            return fieldModel.isModified();
        }
        else
        {
            // Unmodified when nothing was typed for it.
            String configuredValue = configuredValues.get(property.toUpperCase());
            if (configuredValue == null)
            {
                return false;
            }

            // Modified when the typed text differs from the live value; isSame treats two nulls as
            // equal.
            String actualValue = getActualValueFromSystem(property, system);
            return !isSame(configuredValue, actualValue);
        }
    }
    /**
     * Here again the code is reusable in all configuration dialog classes.
     * 
     * @param property the propert name
     * @param configComp the combo box to refresh
     */
    protected void refreshCombo(String property, JComboBox configComp, FieldModel fieldModel)
    {
        // The listener is off while the model and selection are reset.
        configComp.removeItemListener(combolistener);
        String value = getValue(property, fieldModel);

        String[] legalValues = null;
        if (fieldModel != null)
        {
            legalValues = fieldModel.getLegalValues();
            // The model is rebuilt from the current legal values, and the selection then follows
            // the value.
            configComp.setModel(new DefaultComboBoxModel<String>(legalValues));
        }

        configComp.setSelectedItem(value);
        configComp.addItemListener(combolistener);
    }
    /**
     * The enable/disable booleans are read from the server configuration
     * 
     * @param property the object of type String
     * @param configComp the new check box
     */
    protected void refreshCheckBox(String property, JCheckBox configComp, FieldModel fieldModel){
        String value = getValue(property, fieldModel);
        // Selected when the value is the enabled constant ignoring case, "true", or "Enabled".
        boolean selected=ENABLED.equalsIgnoreCase(value) ||
                Boolean.TRUE.toString().equals(value) ||
                "Enabled".equals(value);

        configComp.setSelected(selected);
    }
    /**
     * Get configurable component.
     * 
     * @param property the object of type String as key
     * @return configurableComponent the configurable component if it was already created 
     */
    protected JComponent getConfigurableComponent(String property)
    {
        return configurableComponents.get(property);
    }
    /**
     * Put a new configurable component into the map of configurable components.
     * 
     * @param property the object of type String as key
     * @param configurableComponent the configurable component if it was already created
     */
    protected void setConfigurableComponent(String property, JComponent configurableComponent)
    {
        configurableComponents.put(property, configurableComponent);
    }

	/**
	 * Puts the eight-character echo hint into the field's "hint_text" client property when focus
	 * leaves, if forceHint is set, and clears it when focus arrives.
	 */
	private class PasswordFieldFocusListener implements FocusListener {

		private boolean forceHint = false;
		
		public PasswordFieldFocusListener(boolean forceHint) {
			this.forceHint = forceHint;
		}
		
		@Override
		public void focusLost(FocusEvent e) {
			final JPasswordField field = (JPasswordField) e.getComponent();
			if (forceHint) {
				String password = getPasswordHint(field.getEchoChar());
				field.putClientProperty("hint_text", password);
				field.repaint();
			}
		}
		
		@Override
		public void focusGained(FocusEvent e) {
			final JPasswordField field = (JPasswordField) e.getComponent();
			field.putClientProperty("hint_text", null);
			field.repaint();
		}
	}
	/**
	 * Order of choice: a FieldUI component, then a checkbox or combo when the model has legal
	 * values, otherwise a text field.
	 */
	protected JComponent createConfigurableComponent(String property) {
		JComponent comp = null;
		FieldUI fieldUI = getFieldUI(property);
		if (fieldUI != null) {
			comp = fieldUI.getConfigurableComponent();
		}
		if (comp == null) {
			String[] legalValues = getLegalValues(property);
			if (legalValues != null) {
				if (legalValues.equals(Constants.FALSE_TRUE)) {
					comp = createJCheckBoxConfigurableComponent(property);
				} else {
					comp = createJComboConfigurableComponent(property, legalValues, shouldSortLegalValues(property));
				}
			} else {
				comp = createJTextFieldConfigurableComponent(property);
			}
		}
		// The property is tagged on the component for the item listener.
		comp.putClientProperty("property", property);
		
		return comp;
	}
	protected JComponent createJTextFieldConfigurableComponent(String property) {
		JTextField jText = null;
		
		// Secured fields use a password field with a hint, and their editability is fixed when
		// they are created.
		if (isSecured(property)) {
			jText = new JPasswordField();
			jText.addFocusListener(new PasswordFieldFocusListener(true));
			jText.putClientProperty("hint_text", getPasswordHint(((JPasswordField) jText).getEchoChar()));
			jText.setEditable(isConfigurable(property, getFieldModel(property)));
		} else {
			jText = new ConfigurableTextField();
		}
		XIVLayout.setComponentSize(jText , XIVLayout.dialogField);
		jText.addKeyListener(keyAdapter);
		jText.addFocusListener(defaultButtonSelectionKeeper);
		jText.setFont(XIVPreloadImages.textFieldRegular);
		// The property is stored on the document so docListener knows which field changed.
		jText.getDocument().addDocumentListener(docListener);
		jText.getDocument().putProperty("property", property);
		
		((AbstractDocument) jText.getDocument()).setDocumentFilter(new XIVDocFilter(
													new GenericFilter<String>() {
														
														@Override
														public boolean include(String value) {
															// The document filter asks the model's include;
															// fields without a model accept any input.
															FieldModel fieldModel = getFieldModel(property);
															
															if (fieldModel == null) {
																return true;
															}
															return fieldModel.include(value);
														}
													}
												));
		
		return jText;
	}
	/**
	 * Checks for lower-case "password" in the name.
	 */
	protected boolean isPasswordProperty(String property) {
		return property.indexOf("password") != -1;
	}
	protected JTextArea createJTextAreaConfigurableComponent(String property){
		JTextArea jText = null;

		jText = new JTextArea()	{
			@Override
		    protected void paintComponent(Graphics g) {
		        if (!isEditable()) {
		            ViewUtils.enableAntiAliasing((Graphics2D)g);
		            setFont(XIVImages.dialogFontDisabled);
		        } else {
		    		setFont(XIVPreloadImages.textFieldRegular);
		        }
		        super.paintComponent(g);
		    }
		};
		jText.addKeyListener(keyAdapter);
		jText.addFocusListener(defaultButtonSelectionKeeper);
		jText.setFont(XIVPreloadImages.textFieldRegular);
		// Word wrapping means no horizontal scrolling is ever needed.
		jText.setLineWrap(true);
		jText.setWrapStyleWord(true);
		jText.getDocument().addDocumentListener(docListener);	
		jText.getDocument().putProperty("property", property);
		
		return jText;
	}
	protected JComponent createJComboConfigurableComponent(String property, String[] legalValues, boolean shouldSort){
        // Sorts the given array in place; for a model that returns its own array this also
        // reorders the model's legal values.
        if (shouldSort) {
        	Arrays.sort(legalValues);
        }
		
		final String piiKey = getComboPii(property);
		
		final XIVComboBox jCombo = new XIVComboBox(legalValues, piiKey);
		
		XIVLayout.setComponentSize(jCombo, XIVLayout.dialogField);
		// While the popup is open the combo handles keys itself; otherwise Enter and Escape act on
		// the dialog.
		jCombo.addKeyListener(new KeyAdapter() {
							public void keyPressed(KeyEvent e) {
								//if a pop-up is visible we let the default handling to run
								if (jCombo.isPopupVisible()) {
									return;
								} else {
									handleHotKeys(e.getKeyCode());
								}
							}
		});
		jCombo.addItemListener(combolistener);
		jCombo.addFocusListener(defaultButtonSelectionKeeper);
		return jCombo;
	}
	protected JComponent createJCheckBoxConfigurableComponent(String property) {
		final JCheckBox jCheckBox = new JCheckBox();
		jCheckBox.setOpaque(false);
		jCheckBox.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
					handleHotKeys(e.getKeyCode());
			}
		});
		jCheckBox.addItemListener(combolistener);
		jCheckBox.addFocusListener(defaultButtonSelectionKeeper);
		return jCheckBox;
		
	}
	/**
	 * A FieldUI's value wins when it is not null; otherwise the value is read by component type,
	 * with checkboxes giving "true" or "false".
	 */
	protected String extractConfiguredValueFromUI(String property, JComponent configComp) {
		FieldUI fieldUI = getFieldUI(property);
		if (fieldUI != null && fieldUI.extractConfiguredValue(configComp) != null) {
			return fieldUI.extractConfiguredValue(configComp);
		}
		
		if (configComp instanceof JLabel) {
			return ((JLabel) configComp).getText();
		} else
		if (configComp instanceof JTextField) {
			return ((JTextField) configComp).getText();
		} else
		if (configComp instanceof JComboBox) {
			Object selectedItem = ((JComboBox) configComp).getSelectedItem();
			if (selectedItem == null) {
				return null;
			}
			return selectedItem.toString();
		} else
		if (configComp instanceof JScrollPane && ((JScrollPane) configComp).getViewport().getView() instanceof JTextArea) {
			return ((JTextArea) ((JScrollPane) configComp).getViewport().getView()).getText();
		} else
		if (configComp instanceof JCheckBox) {
			return new Boolean(((JCheckBox) configComp).isSelected()).toString();
		}
		
		return null;
	}
	/**
	 * Keys are upper-cased, so "ssd_caching" and "SSD_CACHING" find the same entry.
	 */
	public FieldUI getFieldUI(String property) {
		return fieldUIs.get(property.toUpperCase());
	}
	public FieldModel getFieldModel(String property) {
		return fieldModels.get(property.toUpperCase());
	}
	public void addFieldUI(FieldUI fieldUI) {
		fieldUIs.put(fieldUI.getProperty().toUpperCase(), fieldUI);
	}
	public void addFieldModel(FieldModel fieldModel) {
		fieldModels.put(fieldModel.getProperty().toUpperCase(), fieldModel);
	}
	public void setFieldModel(String property, FieldModel fieldModel) {
		fieldModels.put(property.toUpperCase(), fieldModel);
	}
	/**
	 * IS_SDS shows as Yes or No from "true"; other properties are returned raw.
	 */
	protected String getActualValueFromSystem(String property, SystemState currentSystem) {
		String systemPropertyValue = currentSystem.getSystemProperty(property);
		if ("IS_SDS".equalsIgnoreCase(property)) {
			return "true".equalsIgnoreCase(systemPropertyValue) ? Constants.YES : Constants.NO;
		}
		return systemPropertyValue; 
	}
	/**
	 * Tries "SHORT." plus the key; when that title is missing or comes back unchanged, falls back
	 * to the full title. For the LDAP MODE field the key tried is "SHORT.LDAP.MODE".
	 */
	protected String getShortTitle(String property) {
		
		String key = getTitleKeyWithContext(property);
		String shortKey = "SHORT."+key;

		String shortTitle = XIVProperties.getInstance().getTitle(shortKey);
		
		if (shortTitle != null && !shortTitle.equals(shortKey)) {
			return shortTitle;
		}

		return getTitle(key);
	}
	/**
	 * Falls back to capitalize when no title exists.
	 */
	protected String getTitle(String property) {
		
        String key = getTitleKeyWithContext(property);

        String title = XIVProperties.getInstance().getTitle(key);
		if (title ==  null) {
			return capitalize(property);
		}
		return title;
	}
	/**
	 * Splits on dots and underscores and capitalizes each part: "session_cache_period" gives
	 * "Session Cache Period".
	 */
	private String capitalize(String property) {
		String[] splits = property.split("(\\.|_)");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < splits.length; i++) {
			String sub = splits[i];
			sb.append(sub.substring(0, 1).toUpperCase()+ sub.substring(1, sub.length()));
			if (i < splits.length-1) {
				sb.append(" ");
			}
		}
		return sb.toString().replace('_', ' ');
	}
	/**
	 * Properties on the LDAP tab, and MODE, get the LDAP prefix: "MODE" becomes "LDAP.MODE".
	 */
	private String getTitleKeyWithContext(String property) {
		String key = property;
        if (isPropertyInTab("MENU_TOOLS_MENU_SETTINGS_LDAP", property) || property.equals("MODE")) {
        	key = getContextString("MENU_TOOLS_MENU_SETTINGS_LDAP") + property;
        }
		return key;
	}
    /**
     * Searches every group of the tab; false when the tab is unknown.
     */
    public boolean isPropertyInTab(String tabTitle, String property) {
        String[][] tabProperties = getPropertiesByTabID(tabTitle);
        if (tabProperties == null) {
            return false;
        }
        for (String[] propertySet : tabProperties) {
            for (String currentProp : propertySet) {
                if (currentProp.equals(property)) {
                    return true;
                }
            }
        }
        return false;
    }
    public String[][] getPropertiesByTabID(String tabTitle) {
        return tabTitleToProperties.get(tabTitle);
    }
	/**
	 * Also keeps the two password labels for the LDAP mode model.
	 */
	private XIVLabel createLabel(String property) {
		String title = getLabelTitle(property);
		XIVLabel label = StorageUtil.getLabel(title, XIVLayout.dialogText, isMandatory(property));
		if (property.equals("XIV_PASSWORD")) {
			passwordLabel = label;
		} else
		if (property.equals("RETYPE_PASSWORD")) {
			confirmPasswordLabel = label;
		}
		return label;
		
	}
	/**
	 * E-mail tags use short titles.
	 */
	private String getLabelTitle(String property) {
		

		for (String tag : EMAIL_TAGS[0]) {
			if (tag.equals(property)) {
				return getShortTitle(property);
			}
		}
		
		return getTitle(property);
	}
	private String getAdditionalTextBelowLabel(String property) {
		FieldModel fieldModel = getFieldModel(property);
		if (fieldModel != null) {
			return fieldModel.getAdditionalTextBelowField();
		}
		return null;
	}
	/**
	 * A missing model or a null flag counts as not mandatory.
	 */
	protected boolean isMandatory(String property) {

		FieldModel fieldModel = getFieldModel(property);
		Boolean isMandatory = null;
		if (fieldModel != null) {
			isMandatory = fieldModel.isMandatory();
		}
		if (isMandatory != null) {
			return isMandatory;
		}
		return false;
	}
	/**
	 * Creates an Enter key action for the panel that calls handleHotKeys.
	 */
	private void configureHotKeys(JPanel panel) {
		@SuppressWarnings("unused")
		XIVKeyAction enterKa = new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, panel) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}
	/**
	 * Built once. The IPsec tab gets Close only, a configurable dialog gets Update and Cancel, and
	 * a read-only one gets OK; the bar is sized for 2 or 1 buttons to match.
	 */
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(_isConfigurable && !preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_IPSEC_TITLE") ? 2 :1);
			if (preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_IPSEC_TITLE")) {
				jPanelButtons.addButton(getJButtonClose());
			} else 
			if (_isConfigurable){
				jPanelButtons.addButton(getJButtonUpdate());
				jPanelButtons.addButton(getJButtonCancel());
			} else {
				jPanelButtons.addButton(getJButtonOK());
			}
		}
		return jPanelButtons;
	}
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm,buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}
	private JButton getJButtonUpdate() {
		if (jButtonUpdate == null) {
			jButtonUpdate = new XIVDialogButton(bfm,buttonWidth);
			jButtonUpdate.setText(Constants.UPDATE_BUTTON);
			// Update is the default button.
			setDefaultButton(jButtonUpdate);
			jButtonUpdate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Nothing is sent unless every checked field passes.
					if (checkValidity()) {
						doUpdate();
					}
				}
			});
			jButtonUpdate.addKeyListener(keyAdapter);
		}
		return jButtonUpdate;
	}
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new XIVDialogButton(bfm,buttonWidth);
			jButtonOK.setText(Constants.OK_BUTTON);
			setDefaultButton(jButtonOK);
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
						doClose();
				}
			});
			jButtonOK.addKeyListener(keyAdapter);
		}
		return jButtonOK;
	}
	private JButton getJButtonClose() {
		if (jButtonClose == null) {
			jButtonClose = new XIVDialogButton(bfm,buttonWidth);
			jButtonClose.setText(Constants.CLOSE_BUTTON);
			setDefaultButton(jButtonClose);
			jButtonClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
						doClose();
				}
			});
			jButtonClose.addKeyListener(keyAdapter);
		}
		return jButtonClose;
	}
	/**
	 * Stops at the first failing property: it shows the message, selects the property's tab and
	 * marks its component.
	 */
	private boolean checkValidity() {
		List<String> activeAndModifiedProperties = getPropertiesForValidityCheck();
		String errorMessage = null;
		for (String property : activeAndModifiedProperties) {
			errorMessage = checkValidityOfInput(property);
			if (errorMessage != null) {
				MessageDialogs.showMessage(errorMessage, getTitle(system), false);
				switchToTabOfProperty(property);
				markInvalidField(getConfigurableComponent(property));
				return false;
			}
		}
		return true;
	}
	/**
	 * Checks in order: mandatory, then the registered validator, then the model's own check, and
	 * returns the first error. The value is trimmed first.
	 */
	protected String checkValidityOfInput(String property) {
		String errMsg = null;
		String fieldValue = getValue(property);
		if (fieldValue != null) {
			fieldValue = fieldValue.trim();
		}
		errMsg = checkMandatoryValue(property, fieldValue);
		if (errMsg != null) {
			return errMsg;
		} 
		Validator validator = getValidator(property);
		if (validator != null) {
			// For RETYPE_PASSWORD the validator gets "password,retype": "abc" and "abd" become
			// "abc,abd", which fails.
			if (property.equals("RETYPE_PASSWORD")) {
				fieldValue = getValue("XIV_PASSWORD") + ","+fieldValue;
			}
			errMsg = validator.checkValidityOfInput(fieldValue);
		} 
		if (errMsg != null) {
			return errMsg;
		} 
		FieldModel fieldModel = getFieldModel(property);
		if (fieldModel != null) {
			return fieldModel.checkValidityOfInput(fieldValue);
		}
		
		return null;
	}
	/**
	 * A mandatory field fails when its trimmed value is empty.
	 */
	protected String checkMandatoryValue(String property, String fieldValue) {
		if (isMandatory(property) && ( fieldValue == null || fieldValue.length() == 0)) {
			return XIVProperties.getInstance().getMessageProperty("FIELD_MANDATORY", getTitle(property));
		}
		return null;
	}
	/**
	 * Sub-tab mode selects the sub-tab of the property's group; otherwise it selects the outer tab
	 * that holds the property.
	 */
	protected void switchToTabOfProperty(String property) {
		
		if (isSubTitleMode()) {
			String[][] tabProps = getPropertiesByTabID(preSelectedID);
			for (int i = 0; i < tabProps.length; i++) {
				String[] propertySet = tabProps[i];
				for (String currentProp : propertySet) {
						if (currentProp.equals(property)) {
							// on the LDAP tab every group after the first is shifted by one sub-tab
							int selectedIndex = i;
							if (preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_LDAP") && i > 0) {
								selectedIndex++;
							}
							// Nothing is selected when the pane has no tabs.
							if (tabPane.getTabCount() > 0) {
										tabPane.setSelectedIndex(selectedIndex);
							}
							return;
						}
					}
			}
		} else {
			// Outer tab i is matched by the position of its ID in getTabsTitles.
			List<String> tabsTitles = getTabsTitles();
			for (int i = 0; i < tabsTitles.size(); i++) {
				String title = tabsTitles.get(i);
				String[][] tabProps = getPropertiesByTabID(title);
				for (String[] propertySet : tabProps) {
					for (String currentProp : propertySet) {
						if (currentProp.equals(property)) {
							tabPane.setSelectedIndex(i);
							return;
						}
					}
				}
			}
		}
	}

    /**
     * Sub-tab mode updates only the preselected tab; otherwise every tab in order. Any failure
     * leaves the dialog open, and commands already sent stay applied.
     */
    private void doUpdate()
    {
        List<String> tabsTitles = getTabsTitles();
        boolean success;

        if(isSubTitleMode())
        {
            if(!doUpdateByTitle(preSelectedID))
                return;
        }
        else
        {
            for(int i = 0; i < tabsTitles.size(); i++)
            {
                success = doUpdateByTitle(tabsTitles.get(i));
                if(!success)
                    return;
            }
        }
        doClose();
    }
    private boolean doUpdateByTitle(String title)
    {
        boolean success;
        String[][] tabProps = getPropertiesByTabID(title);
        if(title.equals("MENU_TOOLS_MENU_SETTINGS_LDAP"))
        {
            success = doLdapUpdate(tabProps);
        }
        else if("MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS".equals(title))
        {
            success = doSystemThresholdsUpdate();
        }
        else if("MENU_TOOLS_MENU_SETTINGS_THRESHOLDS".equals(title))
        {
            success = doPoolThresholdsUpdate();
        }
        else
        {
            success = doSystemUpdate(tabProps);
        }
        return success;
    }
    /**
     * Snapshot thresholds are applied before volume thresholds; if the first fails, the second is
     * not tried.
     */
    protected boolean doPoolThresholdsUpdate()
    {
        boolean success = doThresholdsUpdate(thresholdGroupSnapshots, getSnapshotsThresholds());
        if(!success)
            return false;
        success = doThresholdsUpdate(thresholdsGroupVolumes, getVolumeThresholds());
        return success;
    }
    protected boolean doSystemThresholdsUpdate()
    {
        boolean success = doThresholdsUpdate(thresholdGroupSnapshots, getSnapshotsThresholds());
        if(!success)
            return false;
        success = doThresholdsUpdate(thresholdsGroupVolumes, getVolumeThresholds());
        return success;
    }
    /**
     * Applies the slider values of one group. Unchanged severities are skipped, clearing every
     * severity is refused, and values are sent in passes that keep the set severities ordered by
     * index and keep at least one set.
     */
    protected boolean doThresholdsUpdate(ThresholdsGroup group, int[] originalValues)
    {
        group.updateSliderImmediately();
        List<JSlider> sliders = group.getSliders();
        List<?> severities = group.getSeverities();
        List<Integer> newValues = createValuesList(sliders);
        // Reversed so that currentValues[i] lines up with slider i.
        List<Integer> currentValues = createReversedList(originalValues);
        List<Integer> indicesToProcess = new ArrayList<Integer>(currentValues.size());
        for(int i = 0; i < originalValues.length; i++)
        {
            indicesToProcess.add(new Integer(i));
        }

        // Refuses to clear every severity: at least one must stay set.
        if(settingAllValuesToZero(currentValues, newValues, sliders))
        {
            String param = XIVProperties.getInstance().getMessageProperty("THRESHOLDS_LIST_EMPTY");
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("OPERATION_FAILED", param), Constants.FAILED_TITLE, false);
            return false;
        }

        // Unchanged severities are dropped unless a subclass forces the update.
        if(!isForceUpdate())
            removeUnmodifiedValues(indicesToProcess, currentValues, newValues, sliders);

        ArrayList<Integer> processedIndices = new ArrayList<Integer>();
        // Repeats passes until every pending index is applied; a value that its neighbours block
        // waits for a later pass after they change.
        while(!indicesToProcess.isEmpty())
        {
            processedIndices.clear();
            for(Integer index : indicesToProcess)
            {
                // A disabled slider means the severity is turned off, value 0.
                Integer newVal = sliders.get(index).isEnabled() ? newValues.get(index) : 0;
                // Before clearing the last set severity, another pending one is set first, so the
                // count of set values never reaches zero.
                if(newVal == 0 && getNumberOfNonZeroValues(currentValues) == 1)
                {
                    if(!changeHighestSeverityToZero(index, currentValues, indicesToProcess, processedIndices, severities, group))
                        return false;
                }
                if(canBeUpdated(index, currentValues, newVal))
                {
                    // Zero is sent as NONE.
                    String valStr = newVal == 0 ? "NONE" : newVal.toString().trim();
                    String fullCommand = createThresholdUpdateCommand(group, severities, index, valStr);
                    log.debug("thresholds executing: " + fullCommand);
                    if(!StorageFunctions.runSetCommand(system, this, "event_redefine_threshold ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false))
                        return false;
                    // Records the applied value so later ordering checks see it.
                    currentValues.set(index, newVal);
                    processedIndices.add(index);
                }

            }
            indicesToProcess.removeAll(processedIndices);
        }
        // Writes the applied values back into the caller's array in its original, reversed order.
        for(int i = 0; i < currentValues.size(); i++)
            originalValues[originalValues.length - 1 - i] = currentValues.get(i);
        // Tells the system state about the threshold change made from here.
        system.ignoreSummaryThresholdsUpdate();
        return true;
    }
    /**
     * Builds, for example, "event_redefine_threshold severity=<name> threshold=NONE code=<event
     * code>".
     */
    protected String createThresholdUpdateCommand(ThresholdsGroup group, List<?> severities, Integer index, String valStr)
    {
        return new StringBuilder().append("event_redefine_threshold ").append("severity=").append(((Event.Severity)severities.get(index)).getName()).append(" ").append("threshold=").append(valStr).append(" ").append("code=").append(group.getEventCode()).toString();
    }
    protected boolean isForceUpdate()
    {
        return false;
    }
    /**
     * Removes indices whose effective new value equals the current one.
     */
    protected void removeUnmodifiedValues(List<Integer> indicesToProcess, List<Integer> currentValues, List<Integer> newValues, List<JSlider> sliders)
    {
        Iterator<Integer> iterator = indicesToProcess.iterator();
        while(iterator.hasNext())
        {
            Integer index = iterator.next();
            Integer newVal = sliders.get(index).isEnabled() ? newValues.get(index) : 0;
            boolean modified = newVal.intValue() != currentValues.get(index).intValue();
            if(!modified)
                iterator.remove();
        }
    }
    /**
     * True when every slider is disabled or at zero.
     */
    protected boolean settingAllValuesToZero(List<Integer> currentValues, List<Integer> newValues, List<JSlider> sliders)
    {
        int numberOfZeroValues = 0;
        Integer newVal = null;
        for(int index = 0; index < currentValues.size(); index++)
        {
            newVal = sliders.get(index).isEnabled() ? newValues.get(index) : 0;
            if(newVal == 0)
                numberOfZeroValues++;
        }

        return numberOfZeroValues == currentValues.size();
    }
    protected int getNumberOfNonZeroValues(List<Integer> currentValues)
    {
        int count = 0;
        for(Integer integer : currentValues)
        {
            if(integer != 0)
                count++;
        }
        return count;
    }
    /**
     * Before the last set severity is cleared, sets the lowest other pending index to 100 when it
     * lies above index, else to 1, and records it as set. Example: clearing index 0 while index 2
     * is pending sets index 2 to 100 first.
     */
    protected boolean changeHighestSeverityToZero(Integer index, List<Integer> currentVals, List<Integer> indicesToProcess, ArrayList<Integer> processedIndices, List<?> severities, ThresholdsGroup group)
    {
        List<Integer> indicesToProcessCopy = new ArrayList<Integer>(indicesToProcess);
        indicesToProcessCopy.remove(index);
        // Needs at least one other pending index.
        Integer firstIndexToChange = Collections.min(indicesToProcessCopy);
        String valStr;
        if(firstIndexToChange > index)
            valStr = "100";
        else
            valStr = "1";
        String fullCommand = new StringBuilder().append("event_redefine_threshold ").append("severity=").append(severities.get(firstIndexToChange).toString()).append(" ").append("threshold=").append(valStr).append(" ").append("code=").append(group.getEventCode()).toString();
        log.debug("thresholds executing: " + fullCommand);
        if(!StorageFunctions.runSetCommand(system, this, "event_redefine_threshold ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false))
            return false;
        // Keeps that index pending so its real new value is still applied.
        processedIndices.remove(firstIndexToChange);
        currentVals.set(firstIndexToChange, 1);
        return true;
    }
    /**
     * Zero is allowed while any value is set. A non-zero value must not exceed the next set value
     * above it nor fall below the previous one: with [0, 50, 80, 0], index 0 may take 40 but not
     * 60.
     */
    protected boolean canBeUpdated(Integer index, List<Integer> currentVals, Integer newVal)
    {
        if(newVal == 0)
        {
            int nonZeroValuesCount = getNumberOfNonZeroValues(currentVals);
            if(nonZeroValuesCount == 0)
                return false;
            return true;
        }
        int nextVal = getNextNonZeroValue(currentVals, index);
        int previousVal = getPreviousNonZeroValue(currentVals, index);
        if((nextVal != 0) && (nextVal < newVal))
            return false;
        if((previousVal != 0) && (previousVal > newVal))
            return false;
        return true;
    }
    /**
     * Nearest set value above index, 0 when there is none.
     */
    private int getNextNonZeroValue(List<Integer> originalVals, Integer index)
    {
        for(int i = index + 1; i < originalVals.size(); i++)
        {
            Integer val = originalVals.get(i);
            if(val != 0)
                return val;
        }
        return 0;
    }
    /**
     * Nearest set value below index, 0 when there is none.
     */
    private int getPreviousNonZeroValue(List<Integer> originalVals, Integer index)
    {
        for(int i = index - 1; i >= 0; i--)
        {
            Integer val = originalVals.get(i);
            if(val != 0)
                return val;
        }
        return 0;
    }
    /**
     * Slider values in slider order.
     */
    private List<Integer> createValuesList(List<JSlider> sliders)
    {
        ArrayList<Integer> snapshotsThresholds = new ArrayList<Integer>();
        for(JSlider slider : sliders)
        {
            snapshotsThresholds.add(slider.getValue());
        }
        return snapshotsThresholds;
    }
    /**
     * Sends each modified LDAP property except MODE and the retype field, for example
     * ldap_config_set bind_time_limit="30", and stores the value locally after success. MODE goes
     * last, only after the user confirms, and then the system is reloaded.
     */
    protected boolean doLdapUpdate(String[][] tabProps)
    {
        for(String[] propertySet : tabProps)
        {
            for(String property : propertySet)
            {
                if(!"MODE".equals(property) && !"RETYPE_PASSWORD".equals(property) && isModified(property))
                {
                    String newValue = getServerValue(property).trim();
                    String fullCommand = "ldap_config_set " + property.toLowerCase() + "=\"" + newValue + "\"";
                    log.debug("ldap executing: " + fullCommand);

                    if(!StorageFunctions.runSetCommand(system, this, "ldap_config_set ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false))
                    {
                        return false;
                    }
                    system.setLdapProperty(property.toLowerCase(), newValue);
                }
            }
        }

        if(isModified("MODE") && MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("LDAP_MODE_MODIFICATION"), BundleManager.getInstance().getMessage(Resource.titles, "LDAP_MODE_MODIFY")))
        {
            String newValue = getServerValue("MODE").trim();

            String fullCommand = "ldap_mode_set " + "MODE".toLowerCase() + "=" + newValue;

            if(!StorageFunctions.runSetCommand(system, this, "ldap_mode_set ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false))
            {
                return false;
            }
            system.reload();
        }
        return true;
    }
    /**
     * Applies every group of a tab, dispatching special properties to their own commands, and
     * sends the system name after everything else.
     */
    protected boolean doSystemUpdate(String[][] tabProps)
    {
        boolean success = true;
        for(String[] propertySet : tabProps)
        {
            // For the call-home group the call-home settings are applied first, and then only the
            // plain contact fields are sent as properties.
            if(ConfigureSystem.PRIMARY_CONTACT_FIELDS_WITH_CALL_HOME.equals(propertySet))
            {
                if(!doCallHomeUpdate(propertySet))
                    return false;
                propertySet = ConfigureSystem.PRIMARY_CONTACT_FIELDS;
            }

            for(String property : propertySet)
            {
                if(isActive(property))
                {
                    // Matches ignore case, so the upper-case tags reach these branches.
                    if(property.equalsIgnoreCase("soft"))
                    {
                        success = doSoftCapacityUpdate(property);
                    }
                    else if(property.equalsIgnoreCase("timezone"))
                    {
                        success = doTimezoneUpdate(property);
                    }
                    else if(property.equalsIgnoreCase("system_name"))
                    {
                        // defer system name update until the end
                    }
                    else if(property.equalsIgnoreCase("ssd_caching"))
                    {
                        success = doSSDCacheUpdate(property);
                    }
                    else if(property.equalsIgnoreCase("APPADMIN_CAPABILITIES"))
                    {
                        success = doSystemUpdate(property, true);
                    }
                    else if(property.equalsIgnoreCase("COMPRESSION_CAPABILITIES"))
                    {
                        success = doSystemUpdate(property, true, true);
                    }
                    else if(property.equalsIgnoreCase("INTERCONNECT_MTU"))
                    {
                        success = doInterconnectMtuUpdate(property);
                    }
                    else
                    {
                        success = doSystemUpdate(property, false);
                    }
                    if(!success)
                        return false;
                }
            }
        }
        // The system name is sent after every other property of the tab.
        String systemNameProperty = "system_name";
        if(isActive(systemNameProperty))
        {
            success = doSystemNameUpdate(systemNameProperty);
        }
        return success;
    }
    private boolean doInterconnectMtuUpdate(String property)
    {
        if(isModified(property))
        {
            String newValue = getValue(property).trim();
            log.debug("Going to change MTU for all systems interconnect ports.");
            // One command sets the MTU for all interconnect interfaces.
            String fullCommand = "ipinterface_update ipinterface=interconnect mtu=" + newValue;
            return StorageFunctions.runSetCommand(system, this, "ipinterface_update ", fullCommand, "OPERATION_FAILED", ActionConstants.FAILED, false, false, null);
        }
        return true;
    }
    /**
     * When enabled, checks the gateway and then runs doCallHomeActivate; when disabled,
     * deactivates the call-home rule if it is active. The system's call-home state is refreshed
     * after success.
     */
    private boolean doCallHomeUpdate(String[] propertySet)
    {
        boolean success = true;
        if(Boolean.valueOf(getValue("CALL_HOME.ENABLED")))
        {
            if(!validateCallHomeProperties())
                return false;

            String smtpGateway = getValue("CALL_HOME.SMTP_GATEWAY");
            String contactName = getValue(SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_NAME.toString());
            String officePhone = getValue(SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_OFFICE_PHONE.toString());
            String email = getValue(SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_EMAIL.toString());
            // The ICN is read from the system's VPD, not from a field.
            String icn = getSystem().getVpdSystemProperty(SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_ICN.toString());
            success = ConfigureSystem.doCallHomeActivate(system, smtpGateway, contactName, officePhone, email, icn, this);
        }
        else
        {
            Rule currentCallHomeRule = system.getCurrentCallHomeRule();
            if(currentCallHomeRule != null && currentCallHomeRule.isActive())
            {
                String fullCommand = new StringBuilder().append("rule_deactivate rule=").append(currentCallHomeRule.getName()).append(" ").append("internal=").append(Constants.YES).toString();
                success &= StorageFunctions.runCreateSetCommand(getSystem(), this, "rule_activate ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
            }
        }
        if(success)
            system.updateCallHomeState();
        return success;
    }
    /**
     * Quoted description text; a null ICN becomes empty.
     */
    private static String getCallHomeTestEventDescription(String contactName, String officePhone, String email, String icn)
    {
        icn = icn == null ? "" : icn;
        return "\"PMR_TEST: Test Call Home: Contact Name = " + contactName + " : Contact Phone Number = " + officePhone
                + " : Contact Email Address = " + email + " : ICN = " + icn + "\"";
    }
    /**
     * Runs the call-home setup in order: gateway, destination, rule, test event, support key, and
     * stops at the first failure. An existing gateway is updated, and an existing destination or
     * rule is reused.
     */
    public static boolean doCallHomeActivate(SystemState system, String smtpGateway, String contactName, String officePhone, String email, String icn, Component refComp)
    {
        boolean success = true;
        String callHomeDestinationName;
        String fullCommand;
        Rule currentCallHomeRule = system.getCurrentCallHomeRule();
        Destination currentCallHomeDestination = system.getCurrentCallHomeDestination();
        SMTPGateway currentCallHomeSmtpGateway = system.getCurrentCallHomeSmtpGateway();

        // Create SMTP Gateway
        String machineName = system.getMachineName();
        // An empty machine name falls back to the serial.
        if(Util.isEmpty(machineName))
            machineName = system.getSerial();
        // Removing all non-alphanumeric characters from the system's machine name
        String fromAddress = machineName.replaceAll("[^A-Za-z0-9]", "") + "@sds.example";
        // Defines the gateway when there is none, otherwise updates it; both use fromAddress,
        // built from the machine name with non-alphanumeric characters removed, so "Lab-01 A"
        // gives "Lab01A".
        if(currentCallHomeSmtpGateway == null)
        {
            fullCommand = new StringBuilder().append("smtpgw_define ").append(" smtpgw=").append("CALLHOME_GATEWAY").append(" address=").append(smtpGateway).append(" ").append("from_address=").append(fromAddress).append(" ").append("internal=").append(Constants.YES).toString();
            success &= StorageFunctions.runCreateSetCommand(system, refComp, "smtpgw_define ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
        }
        else
        {
            fullCommand = new StringBuilder().append("smtpgw_update ").append(" smtpgw=").append(currentCallHomeSmtpGateway.getName()).append(" address=").append(smtpGateway).append(" ").append("from_address=").append(fromAddress).append(" ").append("internal=").append(Constants.YES).toString();
            success &= StorageFunctions.runCreateSetCommand(system, refComp, "smtpgw_update ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
        }
        if(!success)
            return false;

        // Create destination
        if(currentCallHomeDestination == null)
        {
            // Only a missing destination is defined. Without a configured destination property,
            // one of two built-in addresses is chosen by whether the local zone offset is
            // positive.
            long timeZoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
            String destinationEmail = XIVProperties.getInstance().getProperty("call_home_dest_email");
            if(destinationEmail == null)
            {
                if(timeZoneOffset > 0)
                    destinationEmail = "callhome-east@mail.example";
                else
                    destinationEmail = "callhome-west@mail.example";
            }

            // The destination runs a heartbeat test at 10:00 every day of the week.
            fullCommand = new StringBuilder().append("dest_define ").append("dest=").append("CALLHOME_DESTINATION").append(" type=").append(Constants.CD_TYPES[1]).append(" ").append("email_address=").append(destinationEmail).append(" ").append("internal=").append(Constants.YES).append(" heartbeat_test_hour=10:00 heartbeat_test_days=Sun,Mon,Tue,Wed,Thu,Fri,Sat").toString();
            success &= StorageFunctions.runCreateSetCommand(system, refComp, "dest_define ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
            callHomeDestinationName = "CALLHOME_DESTINATION";
        }
        else
            callHomeDestinationName = currentCallHomeDestination.getName();

        if(!success)
            return false;

        // Create or activate the rule
        if(currentCallHomeRule == null)
        {
            fullCommand = new StringBuilder().append("rule_create rule=").append("CALLHOME_RULE").append(" ").append(Constants.DESTINATIONS_NAME[1]).append(callHomeDestinationName).append(" ").append("internal=").append(Constants.YES).toString();
            success &= StorageFunctions.runCreateSetCommand(system, refComp, "rule_create ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
        }
        else
        {
            // An existing rule is activated only when inactive.
            if(!currentCallHomeRule.isActive())
            {
                fullCommand = new StringBuilder().append("rule_activate rule=").append(currentCallHomeRule.getName()).append(" ").append("internal=").append(Constants.YES).toString();
                success &= StorageFunctions.runCreateSetCommand(system, refComp, "rule_activate ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
            }
        }
        if(!success)
            return false;

        // Send an informational test event for the call home definition
        fullCommand = new StringBuilder().append("custom_event ").append("description=").append(getCallHomeTestEventDescription(contactName, officePhone, email, icn)).append(" ").append("severity=").append(Event.Severity.Informational.getName()).append(" ").append("internal=").append(Constants.YES).toString();
        // Sends an informational test event that describes the contact.
        success &= StorageFunctions.runCreateSetCommand(system, refComp, "rule_activate ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
        if(!success)
            return false;

        // Create the remote support key
        fullCommand = "remote_support_key_create -y";
        // Last step creates the remote support key.
        success &= StorageFunctions.runCreateSetCommand(system, refComp, "rule_activate ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();

        return success;
    }

    /**
     * Only the gateway is checked; an error is shown under the call-home title.
     */
    private boolean validateCallHomeProperties() {
        
        String msg = null;
        
        msg = checkValidityOfInput("CALL_HOME.SMTP_GATEWAY");

        if( msg == null ) {
            return true;
        }
        else {
            MessageDialogs.showMessage(msg, CALL_HOME_PROPERTY, false);
            return false;
        }
    }
    /**
     * Update the system name, if it is modified
     * @return true if successful
     */
    private boolean doSystemNameUpdate(String property) {
        
        // Sends config_set for system_name, then updates local state, reloads (only logging
        // errors), refreshes the path display and asks the systems manager to poll.
        if(isModified(property) ) {

            boolean rc = true;

            String newValue = getValue(property).trim();

            String cmd_str = "config_set name=system_name value="+StorageUtil.addQuoteToName(newValue);

            log.debug("system name executing: " + cmd_str);
            rc = StorageFunctions.runSetCommand (system, this, "config_set ", cmd_str, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false);

            if( !rc ) {
                return false;
            }
            else {
                // put the item in storage
                system.setSystemProperty(property, newValue);
                system.systemNameChanged(newValue);
                
                try {
                    system.reload();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                
                XIVPortal.refreshPathDisplay();

                // refresh the systems manager
                SystemsManager.getInstance().forcePollSystemsFromServer(5);
            }

        }  

        return true;

    }
    /**
     * Updates a system property, always including its value.
     * 
     * Note the system name has the dedicated doSystemNameUpdate method since it goes thru special processing
     * 
     */
    private boolean doSystemUpdate(String property, boolean skipNameAttr) {
        return doSystemUpdate(property, skipNameAttr, false);
    }
    /**
     * Constructs a command to change system properties based on passed in parameters
     * @return true if successful
     */
    private boolean doSystemUpdate(String property, boolean skipNameAttr, boolean skipValue) {

        // Builds "<command>name=<property> value=<quoted value>", for example "config_set
        // name=ntp_server value=..."; skipNameAttr drops the name part and skipValue the value
        // part, so compression sends the bare enable or disable command.
        if(isModified(property) ) {
            boolean rc = true;

            String serverValue = getServerValue(property).trim();
            String cmdTemplate = getCommand(property, serverValue);
            
            StringBuilder cmd_str = new StringBuilder();
            cmd_str.append(cmdTemplate);

            if(!skipNameAttr) {
                cmd_str.append("name=")
                       .append(property.toLowerCase())
                       .append(" ");
            }

            if(!skipValue) {
                cmd_str.append("value=")
                       .append(StorageUtil.addQuoteToName(serverValue));
            }
            log.debug("system executing: " + cmd_str);
            rc = StorageFunctions.runSetCommand(system, this, cmdTemplate, cmd_str.toString(), "OPERATION_FAILED", Constants.FAILED_TITLE, false, false);

            if( !rc ) {
                return false;
            }
            else {
                // put the item in storage, using the server value
                if(isVpdProperty(property.toLowerCase())) {
                    system.setVpdProperty(property, serverValue);
                }
                else {
                    system.setSystemProperty(property, serverValue);
                }
            }
        }

        return true;

    }
    /**
     * Gets the command necessary to change configure the system with the given name and value
     * @param name the name of the system configuration item
     * @param value the value to set the system configuration item with
     * @return the command prefix to run
     */
    private String getCommand(String name, String value) {
        
        // VPD keys first, then the domain policies, app-admin capabilities and compression;
        // anything else uses config_set.
        if(isVpdProperty(name.toLowerCase())) {
            return "vpd_config_set ";
        }
        else if(isAccessPolicy(name)) {
            return "domain_policy_set ";
        }
        else if(name.equals("APPADMIN_CAPABILITIES")) {
            return "appadmin_capabilities_set ";
        }
        else if(name.equals("COMPRESSION_CAPABILITIES")) {
            if(value.equalsIgnoreCase(Constants.ENABLED_STR)) {
                return "system_compression_enable";
            }
            else {
                return "system_compression_disable";
            }
        }
        else {
            return "config_set ";
        }
    }
    /**
     * Determines if the specified system property is an access or host management property
     * @param fieldName the name of the property to check
     * @return true if the property is an access or host management property
     */
    private boolean isAccessPolicy(String fieldName) {
        
        return(accessProperties.contains(fieldName));
    }
    /**
     * Determines if the specified property is a VPD property
     * @param fieldName the name of property to check
     * @return true if the property is a VPD property
     */
    private boolean isVpdProperty(String fieldName) {
        
        // Compares against the system's VPD keys as given; callers pass lower-cased names.
        return(system.getVpdPropertiesKeys().contains(fieldName));        
    }
    /**
     * Update the system soft-capacity, if it is modified
     * @return true if successful
     */
    protected boolean doSoftCapacityUpdate(String property) {

        // Sends "system_capacity_update soft_size=<value>" with the trimmed value.
        if (isModified(property)) {
            boolean rc = true;
            String newValue = getValue(property).trim();

        	log.debug("Updating System Soft Capacity to " + newValue);

            String cmd_str = "system_capacity_update soft_size=" + newValue;

            log.debug("Soft Capacity executing: " + newValue);

            rc = StorageFunctions.runSetCommand(system, this, "system_capacity_update ", cmd_str, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, null);

            if( !rc ) {
                return false;
            }           

        } 

        return true;
    }
    /**
     * Update the time zone, if it is modified
     * @return true if successful
     */
    protected boolean doTimezoneUpdate(String property) {

        // Sends "timezone_set timezone=<quoted value>".
        if (isModified(property)) {
            boolean rc = true;
            String newValue = getValue(property).trim();

        	log.debug("Updating Time Zone to " + newValue);

            String cmd_str = "timezone_set timezone=" + StorageUtil.addQuoteToName(newValue);

            log.debug("Time Zone executing: " + newValue);

            rc = StorageFunctions.runSetCommand(system, this, "timezone=", cmd_str, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, null);

            if( !rc ) {
                return false;
            }           
        } 

        return true;
    }
    /**
     * Update the Default SSD Cache Use, if it is modified
     * @return true if successful
     */
    protected boolean doSSDCacheUpdate(String property) {

        // Sends "vol_default_ssd_caching_set default=<value>".
        if (isModified(property)) {
            boolean rc = true;
            String newValue = getValue(property).trim();

            log.debug("Updating Default SSD Cache Use to " + newValue);

            String cmd_str = "vol_default_ssd_caching_set default=" + newValue;

            rc = StorageFunctions.runSetCommand(system, this, "vol_default_ssd_caching_set", cmd_str, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, null);

            if( !rc ) {
                return false;
            }           
        } 

        return true;
    }
    /**
     * Enter runs Update when the Update button is selected and closes when Cancel is; Escape
     * always closes.
     */
    private void handleHotKeys(int keyCode) {
        if(keyCode == KeyEvent.VK_ENTER) {
            if(getJButtonUpdate().isSelected() ) {
                if( checkValidity() ) {
                    doUpdate();
                }
            }
            else if( getJButtonCancel().isSelected() ) {
                doClose();
            }
        }
        else if(keyCode == KeyEvent.VK_ESCAPE) {
            doClose();
        }
    }
    /**
     * True for the same object or equal objects; null equals only null.
     */
    public boolean isSame(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null) {
            return false;
        }
        return a.equals(b);
    }
    /**
     * Custom editing UI for one property. It creates its component lazily and only once, refreshes
     * it from a model, may extract the configured value, and gives listeners the property name as
     * the event source.
     */
    class FieldUI {
        
        private final String propertyTag;
        private final List<ChangeListener> configuredValueChangedListeners = new ArrayList<ChangeListener>();

        private JComponent configurableComponent = null;

        public FieldUI(String property) {
            this.propertyTag = property;
        }
        
        public String getProperty() {
            return this.propertyTag;
        }

        
        public String extractConfiguredValue(JComponent component) {
            return null;
        }
        
        public void refresh(FieldModel model) {

        }

        public JComponent getConfigurableComponent() {
            if(configurableComponent == null) {
                configurableComponent = createConfigurableComponent();
            }
            return configurableComponent;
        }

        protected JComponent createConfigurableComponent() {
            return null;
        }

        public void addStateChangeListener(ChangeListener listener) {
            configuredValueChangedListeners.add(listener);
        }

        protected void fireConfiguredObjectChanged() {
            for(ChangeListener listener : configuredValueChangedListeners) {
                listener.stateChanged(new ChangeEvent(getProperty()));
            }
        }


        public String getPropertyTag() {
            return propertyTag;
        }
        
    }
    /**
     * Too long always fails. Shorter than minLength fails unless the input is empty and empty is
     * allowed. With a minimum of 8 the message cites 7.
     */
    protected class LengthValidator implements Validator {
        private String fieldName = null;
        private String secondReference = null;
        private int maxLength;
        private int minLength;
        private boolean isEmptyValid = true;
        
         public LengthValidator (String fieldName, int maxLength) {
             this(fieldName, fieldName, 0, maxLength, true);
         }
        
         public LengthValidator (String fieldName, String secondReference, int maxLength) {
             this(fieldName, secondReference, 0, maxLength, true);
         }

         public LengthValidator (String fieldName, int minLength, int maxLength) {
             this(fieldName, fieldName, minLength, maxLength, true);
          }


        public LengthValidator (String fieldName, String secondReference, int minLength, int maxLength, boolean isEmptyValid) {
            this.fieldName = fieldName;
            this.secondReference = secondReference;
            this.maxLength = maxLength;
            this.minLength = minLength;
            this.isEmptyValid = isEmptyValid;
        }
        @Override
        public String checkValidityOfInput(String input) {
            if (input.length() > maxLength) {
                return XIVProperties.getInstance().getMessageProperty("FIELD_TOO_LONG", fieldName, secondReference, Integer.toString(maxLength));
            }

            if (input.length() < minLength) {
                // Any input shorter than minLength is rejected here, except an empty one when
                // isEmptyValid is set.
                if (!isEmptyValid || !input.isEmpty()) {
                    return XIVProperties.getInstance().getMessageProperty("FIELD_TOO_SHORT", fieldName, secondReference, Integer.toString(minLength - 1));
                }
            }
            
        return null;
        }
    }
    /**
     * Either compares the server values of two field models, or splits one "pass,retype" string.
     * Any other number of comma parts fails, so a password containing a comma never matches.
     */
    protected class PasswordValidator implements Validator {

        private static final String CONFIRMATION_FAILED = "CONFIRM_PASSWORD_FAILED";
        private String property;
        private String retypeProperty;

        public PasswordValidator(String property, String retypeProperty) {
            this.property = property;
            this.retypeProperty = retypeProperty;
        }

        @Override
        public String checkValidityOfInput(String bothPasses) {

            String pass;
            String retype;
            if (property != null && retypeProperty != null) {
                // both values come from the field models
                pass = getFieldModel(property).getServerValue();
                retype = getFieldModel(retypeProperty).getServerValue();
            } else {
                // otherwise both passwords come in one comma separated string
                String[] splittedPasses = bothPasses.split(",");
                if (splittedPasses == null || splittedPasses.length != 2) {
                    return XIVProperties.getInstance().getMessageProperty(CONFIRMATION_FAILED);
                }
                pass = splittedPasses[0];
                retype = splittedPasses[1];
            }

            if (!pass.equals(retype)) {
                return XIVProperties.getInstance().getMessageProperty(CONFIRMATION_FAILED, getLabelTitle(property));
            }

            return null;
        }

    }
    /**
     * Panel that outlines itself and labels each inset size in the given colour.
     */
    class DebugPanel extends JPanel {
    	
    	Color c;
    	public DebugPanel (Color color) {
    		super();
    		c = color;
    	}

    	public DebugPanel (LayoutManager layout, Color color) {
    		super(layout);
    		c = color;
    	}

        @Override
        protected void paintComponent(Graphics g) {
        	g.setColor(c);
        	int w = getWidth();
        	int h = getHeight();
        	Insets insets = getInsets();
            g.drawRect(0, 0, w-1, h-1);
        	int middleHeight = h/2;
        	int middleWidth = w/2;
            g.setFont(getFont().deriveFont(9.0f));
        	if (insets.left > 0) {
        		g.drawLine(0, middleHeight, insets.left, middleHeight);
        		g.drawString("" + insets.left, 0, middleHeight + 9);
        	}
        	if (insets.right > 0) {
        		g.drawLine(w-insets.right, middleHeight, w, middleHeight);
        		g.drawString("" + insets.right, w-10, middleHeight + 9);
        	}
        	if (insets.top > 0) {
        		g.drawLine(middleWidth, 0, middleWidth, insets.top);
        		g.drawString("" + insets.top, middleWidth-9, 9);
        	}
        	if (insets.bottom > 0) {
        		g.drawLine(middleWidth, h-insets.bottom, middleWidth, h);
        		g.drawString("" + insets.bottom, middleWidth-9, h-1);
        	}
        }

    }
    /**
     * These superclass hooks return null or 0 here.
     */
    @Override
    protected JComponent getFirstFocusedComponent() {
        return null;
    }
    @Override
    protected JPanel getJPanelAllCC() {
        return null;
    }
    public JTabbedPane getTabPane() {
        return tabPane;
    }
    @Override
    protected int getMaxFieldWidth() {
        return 0;
    }
    @Override
    protected int getMaxNameWidth() {
        return 0;
    }
    /**
     * Builds a hint string by doubling the echo character three times
     * @param echoChar the character to repeat
     * @return a string of 8 instances of the echo character
     */
    private String getPasswordHint(char echoChar) {
       // Doubles the string three times: 1, 2, 4, then 8 characters.
       String password = echoChar + ""; 
       for (int i = 0; i < 3; i++) {
           password += password;
       }
       
       return password;
    }
    /**
     * When preSelectedID is the support tab ID, selects the tab whose title is the call-home
     * title.
     */
    public void switchToCallHomeTab() {
        if(this.tabPane != null && this.preSelectedID == "MENU_TOOLS_MENU_SETTINGS_SUPPORT") {
            int tabsCount = this.tabPane.getTabCount();
         
            for (int index=0; index<tabsCount; index++)
            {
                if( CALL_HOME_PROPERTY.equals(this.tabPane.getTitleAt(index)))
                {
                    this.tabPane.setSelectedIndex(index);
                }                    
            }
        }
    }

}
