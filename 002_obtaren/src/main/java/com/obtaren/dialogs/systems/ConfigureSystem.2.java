package com.obtaren.dialogs.systems;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPane;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.objects.SystemVpdConfigEntry;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

public class ConfigureSystem extends XIVDialogFrame implements ChangeListener {
	protected static final Logger log = Logger.getLogger(ConfigureSystem.class);

	/**
	 * Every constructor reaches the four-argument one, which always overwrites this default, even
	 * with null.
	 */
	private String preSelectedID = "MENU_TOOLS_MENU_SETTINGS_SUPPORT";

	protected XIVTabbedPane tabPane = null;

	/**
	 * These are built during class initialization, so the label bundle must already be loadable
	 * when the class is first touched. The field order comes from the resource text and is split
	 * on commas. Spaces around a comma stay part of a name, and trailing empty entries are
	 * dropped.
	 */
	private static final String[] CUSTOMER_INFORMATION_FIELDS = getCustomerInformationFields(false);
	private static final String[] CUSTOMER_INFORMATION_FIELDS_11_4 = getCustomerInformationFields(true);

	private List<JPanel> innerTabPanels = null;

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

	private static final String[] CALL_HOME_FIELDS = { "CALL_HOME.ENABLED", "CALL_HOME.SMTP_GATEWAY" };

	/**
	 * The qualified ConfigureSystem. names let these arrays refer to static fields declared
	 * further down the class. Java runs static initializers in text order, so a field that is
	 * assigned after this line would sit here as null.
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

		String[] customerInformationFields = fieldsOrder.split(",");
		return customerInformationFields;
	}

	private static final String GENERAL_PROPERTY = getTitleStr("GENERAL_PROPERTY");

	private static final String PARAMETERS_PROPERTY = getTitleStr("PARAMETERS_PROPERTY");

	private static final String SNMP_PROPERTY = getTitleStr("SNMP_PROPERTY");

	private static final String MULTI_TENANCY_PROPERTY = getTitleStr("MULTI_TENANCY_PROPERTY");

	/**
	 * Entry i of each subtitle array names group i of the matching tags array. This one pairs with
	 * GENERAL_TAGS_NO_SSD and GENERAL_TAGS_WITH_SSD. The 11_5 variant pairs with
	 * GENERAL_TAGS_WITH_MULTI_TENANCY, where multi-tenancy is third and SNMP last. Reordering one
	 * array without the other puts fields under the wrong tab.
	 */
	private static final String[] GENERAL_SUB_TITLES = { GENERAL_PROPERTY, PARAMETERS_PROPERTY, SNMP_PROPERTY };

	private static final String[] GENERAL_SUB_TITLES_11_5 = { GENERAL_PROPERTY, PARAMETERS_PROPERTY,
			MULTI_TENANCY_PROPERTY, SNMP_PROPERTY };

	private static final String[] MULTI_TENANCY_TAGS = { "ACCESS", "HOST_MANAGEMENT" };

	private static final String PARAM_INTERCONNECT_MTU = "INTERCONNECT_MTU";

	private static final String[] PARAMETERS_TAGS_NO_SSD = { SystemConfigEntry.ConfigNames.ISCSI_NAME.toString(),
			"timezone".toUpperCase(), SystemConfigEntry.ConfigNames.NTP_SERVER.toString(),
			SystemConfigEntry.ConfigNames.DNS_PRIMARY.toString(), SystemConfigEntry.ConfigNames.DNS_SECONDARY.toString(),
			"APPADMIN_CAPABILITIES", "COMPRESSION_CAPABILITIES", PARAM_INTERCONNECT_MTU };

	/**
	 * Compared with PARAMETERS_TAGS_NO_SSD, this list adds USE_IPV6 and SSD_CACHING.
	 */
	private static final String[] PARAMETERS_TAGS_WITH_SSD = { SystemConfigEntry.ConfigNames.ISCSI_NAME.toString(),
			"timezone".toUpperCase(), SystemConfigEntry.ConfigNames.NTP_SERVER.toString(),
			SystemConfigEntry.ConfigNames.DNS_PRIMARY.toString(), SystemConfigEntry.ConfigNames.DNS_SECONDARY.toString(),
			SystemConfigEntry.ConfigNames.USE_IPV6.toString(), "ssd_caching".toUpperCase(), "APPADMIN_CAPABILITIES",
			"COMPRESSION_CAPABILITIES", PARAM_INTERCONNECT_MTU };

	private static final String[] SYSTEM_GENERAL_TAGS = { SystemConfigEntry.ConfigNames.SYSTEM_NAME.toString(),
			"system_version".toUpperCase(), "id_and_serial".toUpperCase(), "model_and_type".toUpperCase(),
			"licensing_type".toUpperCase(), "software_pid".toUpperCase(),
			"SYSTEM_IP_1", "SYSTEM_IP_2", "SYSTEM_IP_3", "soft".toUpperCase(), "consumed".toUpperCase(),
			SystemVpdConfigEntry.VpdConfigNames.SITE_OFF_PREMISE.toString()

	};

	private static final String[][] GENERAL_TAGS_NO_SSD = { SYSTEM_GENERAL_TAGS, PARAMETERS_TAGS_NO_SSD,
			FieldModelFactorySystem.SNMP_ALL_TAGS, };

	private static final String[][] GENERAL_TAGS_WITH_SSD = { SYSTEM_GENERAL_TAGS, PARAMETERS_TAGS_WITH_SSD,
			FieldModelFactorySystem.SNMP_ALL_TAGS, };

	private static final String[][] GENERAL_TAGS_WITH_MULTI_TENANCY = { SYSTEM_GENERAL_TAGS, PARAMETERS_TAGS_WITH_SSD,
			MULTI_TENANCY_TAGS, FieldModelFactorySystem.SNMP_ALL_TAGS, };

	/**
	 * Multi-tenancy is checked first, and its tag set always uses the SSD parameter list, whether
	 * or not SSD is supported.
	 */
	public static String[][] getGeneralTags(SystemState system) {

		return (FeatureSupport.Feature.MultiTenancy.isSupported(system) ? GENERAL_TAGS_WITH_MULTI_TENANCY
				: (FeatureSupport.Feature.SSD.isSupported(system) ? GENERAL_TAGS_WITH_SSD : GENERAL_TAGS_NO_SSD));
	}

	private static List<String> accessProperties = Arrays.asList("ACCESS", "HOST_MANAGEMENT");

	public static String getTitleStr(String key) {
		return BundleManager.getInstance().getMessage(Resource.titles, key);

	}

	/**
	 * The entries are lower-case, so a tag must be lower-cased before it is looked up here.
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

	private static final String EXPIRE_TITLE = "EXPIRE_TITLE";
	public static final int MAX_PASS_LENGTH = 63;
	public static final int MIN_PASS_LENGTH = 8;

	private static final int EXPAND_PANEL_RIGHT_INSET = 15;
	private static final int EXPAND_PANEL_LEFT_INSET = 10;

	private JButton jButtonUpdate = null;
	private JButton jButtonCancel = null;
	private JButton jButtonOK = null;
	private JButton jButtonClose = null;
	private XIVLabel passwordLabel = null;
	private XIVLabel confirmPasswordLabel = null;

	protected final SystemState system;
	private final boolean _isConfigurable;

	/**
	 * Escape closes the dialog the same way as the close action.
	 */
	private final KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
		}
	};
	private boolean ignoreUpdateEvents = false;

	private final ItemListener combolistener = new ItemListener() {
		@Override
		public void itemStateChanged(final ItemEvent e) {
			// The component's "property" client property holds the config name that this field
			// edits.
			String prop = (String) ((JComponent) e.getSource()).getClientProperty("property");
			ConfigureSystem.this.updateFieldModelWithConfiguredValue(prop);
			// A combo change fires DESELECTED and then SELECTED. The model is updated on both
			// events, but the follow-up action runs only once, on SELECTED.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				doAdditionalActionOnComboChange(prop);
			}
		}

	};

	private void doAdditionalActionOnComboChange(String prop) {
		if (prop.equalsIgnoreCase(SystemConfigEntry.ConfigNames.SNMP_TYPE.toString())) {
			refreshSnmpTab(getFieldModel(prop).getValue());
		}

		// Access and host-management changes rebuild the whole UI, not a single tab.
		if (prop.equalsIgnoreCase("HOST_MANAGEMENT") || prop.equalsIgnoreCase("ACCESS")) {
			refreshUI(null);
		}

	}

	/**
	 * The outer tab panel is kept and only its content is swapped, so the tab pane keeps the same
	 * component at this index.
	 */
	private void refreshSnmpTab(String value) {

		JPanel mainTabPanel = innerTabPanels.get(getSnmpTabIndex());
		mainTabPanel.removeAll();
		JPanel panel = preparePanelForFields();
		// Add fields to the panel
		String[] properties = getSnmpPropertiesByType(value);
		addFieldsToPanel(properties, EXPAND_PANEL_LEFT_INSET, EXPAND_PANEL_RIGHT_INSET, panel);
		mainTabPanel.add(panel);
		mainTabPanel.repaint();
	}

	/**
	 * indexOf returns the first equal title, so localized titles must differ from each other. It
	 * returns -1 when the SNMP title is absent, and refreshSnmpTab would then fail at
	 * innerTabPanels.get.
	 */
	protected int getSnmpTabIndex() {
		return getGeneralSubtitles(null).indexOf(SNMP_PROPERTY);
	}

	/**
	 * value must not be null. Any value other than SNMP v3 or none, including an unknown one,
	 * falls back to SNMP_TAGS.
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
	 * All three document events do the same thing: they push the field's current text into its
	 * model. The "property" set on the document names the field.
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
	private List<String> miscTags = null;
	private int indexOfCallHomeTab;

	public ConfigureSystem(SystemState system, String preSelectedID) {
		// Defaults to configurable and normal width.
		this(system, preSelectedID, true, false);
	}

	public ConfigureSystem(SystemState system, String preSelectedID, boolean extraLarge) {
		this(system, preSelectedID, true, extraLarge);
	}

	public ConfigureSystem(SystemState system, String preSelectedID, boolean isConfigurable, boolean extraLarge) {

		// The width is 390, or 700 when extraLarge is set, and the height is 330. getTitle must be
		// static, because no instance field exists yet during super().
		super(getTitle(system), 390 + (extraLarge ? 310 : 0), 330, new SystemState[0]);

		this.extraLarge = extraLarge;

		// The fields must be assigned before initialize(), which builds the UI from them. pack()
		// runs afterwards so the frame fits the components created there.
		this.preSelectedID = preSelectedID;
		this.system = system;
		this._isConfigurable = isConfigurable;

		initialize();
		pack();
		log.debug("initialize>> tab minimum size = " + tabPane.getMinimumSize() + " prefSize = "
				+ tabPane.getPreferredSize());

	}

}
