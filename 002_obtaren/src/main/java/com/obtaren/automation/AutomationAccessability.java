/*
 * Collects the fixed accessible-name strings that automation code can use to find user-interface
 * components by a stable text key. Every member is a String constant. Because interface fields are
 * implicitly public, static and final, any class can read them by qualified name, and an
 * implementing class can use them unqualified. Most values are a component kind, a pipe and a
 * short description, though some put other words before the pipe and the last block has no pipe at
 * all. There is no state and no call order; each value is a compile-time constant, so the compiler
 * copies it into every class that uses it, and a changed value reaches those classes only when
 * they are recompiled.
 */
package com.obtaren.automation;

/**
 * Declares no methods, so implementing it adds no behaviour. The modifiers written on each field
 * are the ones an interface field has anyway.
 */
public interface AutomationAccessability {
	/**
	 * Accessabillity name convencions: DIALOG_* = Dialog objects PANEL_* = Panel
	 * objects LAYER_* = Layer objects STAGE_* = Stage objects any other is a
	 * regular component MENU_* = Menu items TOOLTIP_* = Toolbar items CHECKBOX_* =
	 * Check box options RADIO_* = Radio buttom options
	 *
	 */

	/** Dialog* objects **/
	public static final String ACCESSIBLE_NAME_DIALOG_CREATECG = "Dialog| Create connectivity group Dialog";
	/**
	 * The value ends with a space after 'dialog'. An exact comparison must include that space, so
	 * a trimmed copy is not equal to it.
	 */
	public static final String ACCESSIBLE_NAME_DIALOG_CREATECLONE = "Dialog| Create snapshot dialog ";
	public static final String ACCESSIBLE_NAME_DIALOG_XIVDIALOG = "Dialog| Xiv Dialog";
	public static final String ACCESSIBLE_NAME_DIALOG_RECONNECTION = "Dialog| Recconnection Dialog";
	/**
	 * Values here start with 'Dialog|' and then a space. Splitting 'Dialog| Property window' with
	 * split("\\|") gives 'Dialog' and ' Property window', so the description needs trimming before
	 * it is compared with bare words.
	 */
	public static final String ACCESSIBLE_NAME_DIALOG_XIVPROPERTYWINDOW = "Dialog| Property window";
	public static final String ACCESSIBLE_NAME_DIALOG_PATCH_PANEL_CONNECTIVITY_DIALOG = "Dialog| Patch pannel Connectivity dialog";

	/** Panel* objects **/
	public static final String ACCESSIBLE_NAME_PANEL_PORTAL = "Panel| Portal Panel";

	/** Stage* objects **/
	public static final String ACCESSIBLE_NAME_STAGE_CONNECTIVITY = "Stage| Connectivity Stage";

	/** General objects **/
	public static final String ACCESSIBLE_NAME_DESKTOP = "Desktop| XIV Desktop";
	/**
	 * The text before the pipe varies in spelling and case across entries ('JTextField',
	 * 'TextField', 'JtextField'). Grouping values by an exact match on that prefix therefore needs
	 * every variant listed.
	 */
	public static final String ACCESSIBLE_NAME_USER_LOGIN = "JTextField| Login user";
	/**
	 * Holds only the label used to find a password field, not a password. The same holds for the
	 * other password and secret names further down.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_PASSWORD = "JTextField| Password field";
	/**
	 * This value uses 'ComboBox|'. The severity, code, type and category combos below use 'Combo
	 * box|', and Java string equality is case- and space-sensitive, so the two families never
	 * compare equal.
	 */
	public static final String ACCESSIBLE_NAME_COMBOBOX_DEFAULT = "ComboBox| Combo Box General";
	/**
	 * The text before the pipe is 'Default' rather than a component kind, so this value does not
	 * fit the kind-then-description form.
	 */
	public static final String ACCESSIBLE_NAME_CHECKBOX_DEFAULT = "Default| Check box";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_DOMAIN = "TextField| Domain";
	/**
	 * This value sits among the general names but begins 'Dialog|'. The group heading does not
	 * enter the string; only the value itself counts.
	 */
	public static final String ACCESSIBLE_NAME_DIALOG_LOGIN = "Dialog| Login dialog";
	/**
	 * The constant name speaks of a default machine, but its value starts with 'Panel|'.
	 */
	public static final String ACCESSIBLE_NAME_MACHINE_DEFAULT = "Panel| Default Machine hardware view";
	public static final String ACCESSIBLE_NAME_MENU_BAR = "Menu| Main gui bar";
	/**
	 * Although the name starts with TOOLTIP_, the value begins 'Toolbar|', in line with the naming
	 * note's rule that TOOLTIP_* stands for toolbar items.
	 */
	public static final String ACCESSIBLE_NAME_TOOLTIP_HOME = "Toolbar| Home toolbar";
	public static final String ACCESSIBLE_NAME_TOOLTIP_GENERAL = "ToolbarMenu| General";
	/**
	 * This value and the one above begin 'ToolbarMenu|'. That kind is separate from the plain
	 * 'Toolbar|' of the home toolbar, so values from the two families never compare equal.
	 */
	public static final String ACCESSIBLE_NAME_TOOLTIP_BACK = "ToolbarMenu| Back - Forward";
	/**
	 * The layout is reversed here: the frame's words come before the pipe and 'Toolbar' comes
	 * after. Reading the kind from the left side gives 'Connectivity frame' for this value and
	 * 'Connectivity p10' for the next.
	 */
	public static final String ACCESSIBLE_NAME_TOOLBAR_CONNECTIVITYFRAME = "Connectivity frame| Toolbar";
	public static final String ACCESSIBLE_NAME_TOOLBAR_CONNECTIVIRYP10 = "Connectivity p10| Toolbar";
	/**
	 * 'Main toolbar' sits before the pipe and 'Actions' after it, the same reversed layout as the
	 * two connectivity toolbar values above.
	 */
	public static final String ACCESSIBLE_NAME_MAIN_TOOLBAR_ACTIONS = "Main toolbar| Actions";
	public static final String ACCESSIBLE_NAME_LOGIN_BUTTON = "Button| Login";
	/**
	 * The trailing space after 'Name' is part of the key.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_MACHINE_NAME = "JTextField| Machine Name ";
	/**
	 * 'MachineIP' has no space inside it, so a search for 'Machine IP' does not match this value.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_IP = "JtextField| MachineIP";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_DEFAULT = "JtextField| General";
	/**
	 * 'Dynamic object' is on the left of the pipe and 'Menu' on the right, so this value names
	 * neither a dialog nor a component kind on its left side.
	 */
	public static final String ACCESSIBLE_NAME_DYNAMIC_OBJECT_DEFAULT = "Dynamic object| Menu";
	public static final String ACCESSIBLE_NAME_BUTTON_SEARCH_DEFAULT = "Search Button| Default";
	/**
	 * 'North Panel' precedes the pipe, so a test such as startsWith("Panel|") does not match this
	 * value.
	 */
	public static final String ACCESSIBLE_NAME_PANEL_MOVABLE_NORTH_PANEL = "North Panel| Movable";
	/**
	 * Both date field values start 'Data Field|'; only 'After' and 'Before' tell them apart.
	 */
	public static final String ACCESSIBLE_NAME_DATEFIELD_AFTER = "Data Field| After";
	public static final String ACCESSIBLE_NAME_DATEFIELD_BEFORE = "Data Field| Before";
	public static final String ACCESSIBLE_NAME_COMBOBOX_SEVERITY = "Combo box| Severity";
	public static final String ACCESSIBLE_NAME_COMBOBOX_CODE = "Combo box| Code";
	public static final String ACCESSIBLE_NAME_COMBOBOX_TYPE = "Combo box| Type";
	public static final String ACCESSIBLE_NAME_COMBOBOX_CATEGORY = "Combo box| Category";
	/**
	 * The alerting and clearing check boxes share the prefix 'Check box|' and differ only after
	 * the pipe.
	 */
	public static final String ACCESSIBLE_NAME_CHECKBOX_ALERTING = "Check box| Alerting";
	public static final String ACCESSIBLE_NAME_CHECKBOX_CLEARING = "Check box| Clearing";
	/**
	 * The name says COMBO_ rather than COMBOBOX_, and the value says 'Combobox|' with a lower-case
	 * b. Constant names and values follow separate spellings.
	 */
	public static final String ACCESSIBLE_NAME_COMBO_POOLS = "Combobox| Pools";
	public static final String ACCESSIBLE_NAME_COMBO_CLUSTERS = "Combobox| Clusters";
	/**
	 * No space follows the pipe here. Splitting 'Toolbar|Default' at the pipe gives 'Default'
	 * directly, while 'Panel| default' further down gives ' default' with a leading space.
	 */
	public static final String ACCESSIBLE_NAME_TOOLBAR_DEFAULT = "Toolbar|Default";
	/**
	 * Source and destination id and serial are four separate values, each starting 'JtextField|'
	 * with a lower-case t.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SOURCE_ID = "JtextField| source id";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_DESTINATION_ID = "JtextField| destination id";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SOURCE_SERIAL = "JtextField| source serial";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_DESTINATION_SERIAL = "JtextField| destination serial";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_NAME = "JtextField| name";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_EMAIL = "JtextField| email address";
	/**
	 * 'JtextField| retype password' and 'JtextField| confirm password' below are distinct strings,
	 * so they find two different fields.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_RETYPE_PASSWORD = "JtextField| retype password";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_AREA_CODE = "JtextField| phone area code";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_NUMERIC = "JtextField| numeric data";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CONFIRMPASSWORD = "JtextField| confirm password";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_NODE = "JtextField| node";
	/**
	 * This value and the iSCSI ports value on the next line both end with a space, which an exact
	 * match must keep.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_NUM_OF_DISKS = "TextField| Number of disks ";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_NUM_OF_ISCSI_PORTS = "TextField| Number of iSCSI ports ";
	/**
	 * The primary, secondary, system and domain combos share the prefix 'ComboBox|' and end their
	 * descriptions with the word 'Combo'.
	 */
	public static final String ACCESSIBLE_NAME_COMBOBOX_PRIMARY = "ComboBox| Primary Combo";
	public static final String ACCESSIBLE_NAME_COMBOBOX_SECONDARY = "ComboBox| Secondary Combo";
	public static final String ACCESSIBLE_NAME_COMBOBOX_SYSTEM = "ComboBox| System Combo";
	public static final String ACCESSIBLE_NAME_COMBOBOX_DOMAIN = "ComboBox| Domain Combo";
	public static final String ACCESSIBLE_NAME_COMBOBOX_USER_GROUP = "ComboBox| User group";
	/**
	 * 'ComboBox| Domain' has no trailing 'Combo', so it is a different key from the domain combo
	 * two lines up. It also differs from the domain text field, whose prefix is 'TextField|'.
	 */
	public static final String ACCESSIBLE_NAME_COMBOBOX_DOMAINS = "ComboBox| Domain";
	public static final String ACCESSIBLE_NAME_COMBOBOX_LOCK_BEHAVIOR = "ComboBox| Lock behaviour";
	/**
	 * The soft size, size and snapshot size values use 'JTextField|' with an upper-case T, unlike
	 * the nearby 'JtextField|' entries. The panels for the same sizes later start with 'Panel|'.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SOFT_SIZE = "JTextField| Soft size";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SIZE = "JTextField| Size";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SNAPSHOT_SIZE = "JTextField| Snapshot size";
	/**
	 * As in 'Toolbar|Default', no space follows the pipe in 'ComboBox|General name'.
	 */
	public static final String ACCESSIBLE_NAME_XIVCOMBOBOX_GENERAL = "ComboBox|General name";
	/**
	 * The CHAP name and secret values are field labels only and carry no credential.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CHAP_NAME = "JtextField| CHAP name";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CHAP_SECRET = "JtextField| CHAP secret";

	/** Table* objects **/
	public static final String ACCESSIBLE_NAME_TABLE_DEFAULT = "Table| Default table name";
	/**
	 * The mapping tables share the prefix 'Table|' with the default table name and with 'Table|
	 * Table acts as list' further down.
	 */
	public static final String ACCESSIBLE_NAME_TABLE_MAPPINGVOLS = "Table| Mapping volumes table";
	public static final String ACCESSIBLE_NAME_TABLE_MAPPINGLUN = "Table| Mapping LUM table";

	/** path bar **/
	public static final String ACCESSIBLE_NAME_PATH_PANEL_DEFAULT = "Panel| Default path panel";
	/**
	 * The path-part values differ in case: two start 'Path Part|' and the group one starts 'Path
	 * part|'. A case-sensitive test for 'Path Part|' matches only two of the three.
	 */
	public static final String ACCESSIBLE_NAME_PATHPART_NAME = "Path Part| Main Selector path part";
	public static final String ACCESSIBLE_NAME_PATHPART_SYSTEM = "Path Part| System name path part";
	public static final String ACCESSIBLE_NAME_PATHPART_GROUP = "Path part| Group name path part";

	/** Message* objects **/
	public static final String ACCESSIBLE_NAME_DEFAULT_MESSAGE = "Message| General message";

	/** TextAreaPanel* objects **/
	public static final String ACCESSIBLE_NAME_DEFAULT_TEXTAREA_PANEL = "TextAreaPanel| General text panel";

	/** TextAreaPane **/
	public static final String ACCESSIBLE_NAME_TEXTAREA_GLOBALIZED_UPGRADE = "TextAreaPane| Upgrade pane";
	/**
	 * Both pane values start 'TextAreaPane|'. That prefix is distinct from 'TextAreaPanel|', which
	 * the general text panel above uses.
	 */
	public static final String ACCESSIBLE_NAME_TEXTAREA_AUTHORIZEDPANEL = "TextAreaPane| Authorize user panel";

	/** Frames & stages **/
	public static final String ACCESSIBLE_NAME_FRAME_LIST_SYSTEM_MANAGER = "Frame| Frame with systems as lists";
	public static final String ACCESSIBLE_NAME_FRAME_CONSISTENCY_GROUPS = "Frame| Frame with consistency groups";
	/**
	 * The value is just 'Unsupported', with no pipe. UNSUPPORTED at the end of the interface holds
	 * the same text, so comparing values cannot show which constant supplied a string.
	 */
	public static final String ACCESSIBLE_NAME_UNSUPPORTED = "Unsupported";

	/** Consolidated stages per domain **/
	public static final String ACCESSIBLE_NAME_FRAME_ALL_EVENTS = "Frame| All events frame";
	public static final String ACCESSIBLE_NAME_FRAME_USER_GROUPS = "Frame| User groups";
	public static final String ACCESSIBLE_NAME_FRAME_ACLX = "Frame| ACLX";

	/** General statics **/
	public static final String ACCESSIBLE_NAME_BUTTON_SYSTEM_SELECTOR = "Button| Arrow button - System selector";
	/**
	 * The system and view selector buttons both start 'Button| Arrow button - ', so only the last
	 * word separates them.
	 */
	public static final String ACCESSIBLE_NAME_BUTTON_VIEW_SELECTOR = "Button| Arrow button - View selector";

	/** General - volumes and snapshots (inside a systems manager) **/
	public static final String ACCESSIBLE_NAME_FRAME_SNAPSHOTS_TREE = "Frame| Get snapshot tree frame";
	public static final String ACCESSIBLE_NAME_FRAME_SNAPHOT_GROUP_TREE = "Frame| Snapshot group tree";
	public static final String ACCESSIBLE_NAME_FRAME_VOLUME_BY_POOLS = "Frame| Volume by Pools";
	public static final String ACCESSIBLE_NAME_FRAME_POOLS = "Frame| Pools";
	/**
	 * 'Frame| Consystency groups' differs from 'Frame| Frame with consistency groups' and from the
	 * consolidated consistency-groups value, so the three find different frames.
	 */
	public static final String ACCESSIBLE_NAME_FRAME_CONSYSTENCY_GROUPS = "Frame| Consystency groups";
	/**
	 * 'Frame| All events x frame' differs from 'Frame| All events frame' above only by the extra
	 * 'x'.
	 */
	public static final String ACCESSIBLE_NAME_FRAME_EVENTS = "Frame| All events x frame";
	public static final String ACCESSIBLE_NAME_FRAME_STATISTICS = "Frame| Statistics";

	/** Systems domain **/
	public static final String ACCESSIBLE_NAME_FRAME_SYSTEMS = "Frame| All Systems Frame";
	/**
	 * Every value in this group begins 'Frame|'. The naming note lists no frame prefix, so frames
	 * fall under its 'any other' case.
	 */
	public static final String ACCESSIBLE_NAME_FRAME_CONNECTIVITY = "Frame| Connectivity";
	public static final String ACCESSIBLE_NAME_FRAME_TILES = "Frame| Tiles frame";
	public static final String ACCESSIBLE_NAME_FRAME_MACHINE = "Frame| Machine";
	public static final String ACCESSIBLE_NAME_FRAME_TARGET_P10 = "Frame| Target P10";
	public static final String ACCESSIBLE_NAME_FRAME_IP_INTERFACE = "Frame| IP Interface";
	/**
	 * The words after the pipe match 'TextField| Performance Class' near the end; only the prefix
	 * separates the frame from the field.
	 */
	public static final String ACCESSIBLE_NAME_FRAME_PERFORMANCE_CLASS = "Frame| Performance Class";
	/** hosts domain **/
	public static final String ACCESSIBLE_NAME_FRAME_VOLUMES_BY_HOSTS = "Frame| Volumes bu hosts";
	public static final String ACCESSIBLE_NAME_FRAME_MAPPING_LUNS_FRAME = "Frame| Mapping luns frame";
	public static final String ACCESSIBLE_NAME_FRAME_HOST_CONNECTIVITY = "Frame| Host Connectivity";
	/**
	 * This value and its consolidated form further down differ by the word 'Consolidated' and by
	 * case: 'Host and clusters' against 'hosts and clusters'.
	 */
	public static final String ACCESSIBLE_NAME_FRAME_HOST_AND_CLUSTERS = "Frame| Host and clusters";
	/** Replication domain **/
	public static final String ACCESSIBLE_NAME_FRAME_MIRRORING = "Frame| Mirroring";

	/** monirotring **/
	public static final String ACCESSIBLE_NAME_FRAME_EVENTS_BY_MSMS = "Frame| Events by msms";

	/** System manager/server systems/Frame **/
	/** search allowed in serer systems **/
	public static final String ACCESSIBLE_NAME_FRAME_SEARCH = "Frame| Search";
	/**
	 * This value sits with the search frame under the system manager heading. As with every frame
	 * value, the heading is only a comment and does not enter the string.
	 */
	public static final String ACCESSIBLE_NAME_FRAME_USER_SYSTEM_MANAGE = "Frame| User system manage";

	/** server systems **/
	public static final String ACCESSIBLE_NAME_FRAME_SERVER_SYSTEMS = "Frame| Server Systems";

	/** Consolidated Domains **/
	public static final String ACCESSIBLE_NAME_FRAME_CONSOLIDATED_OLVM = "Frame| Consolidated OLVM";
	public static final String ACCESSIBLE_NAME_FRAME_CONSOLIDATED_DOMAINS = "Frame| Consolidated Doamins";
	public static final String ACCESSIBLE_NAME_FRAME_DATA_MIGRATION = "Frame| Data migration";
	public static final String ACCESSIBLE_NAME_FRAME_MIRRORING_CONSOLIDATED = "Frame| Consolidated Mirroring";
	/**
	 * 'Frame| Data migration' and 'Frame| Consolidated data migration' differ only by the word
	 * 'Consolidated'.
	 */
	public static final String ACCESSIBLE_NAME_FRAME_DATA_MIGRATION_CONSOLIDATED = "Frame| Consolidated data migration";
	public static final String ACCESSIBLE_NAME_FRAME_PERF_CLASS_CONSOLIDATED = "Frame| Consolidated performance class";
	public static final String ACCESSIBLE_NAME_FRAME_IP_INTERFACE_CONSOLIDATED = "Frame| Consolidated ip interface";
	/** consolidated host domain **/
	public static final String ACCESSIBLE_NAME_FRAME_HOSTS_CONNECTIVITY_CONSOLIDATED = "Frame| Consolidated hosts Connectivity";
	public static final String ACCESSIBLE_NAME_FRAME_HOSTS_AND_CLUSTERS_CONSOLIDATED = "Frame| Consolidated hosts and clusters";
	/** consolidated security domain **/
	public static final String ACCESSIBLE_NAME_FRAME_USERS_CONSOLIDATED = "Frame| Consolidated users";
	/** consolidated storage pools domain **/
	public static final String ACCESSIBLE_NAME_FRAME_POOLS_CONSOLIDATED = "Frame| Consolidated pools";
	/** consolidated volumes & snapshorts domain **/
	public static final String ACCESSIBLE_NAME_FRAME_VOLUMES_BY_HOSTS_CONSOLIDATED = "Frame| Consolidated volumes by hosts";
	public static final String ACCESSIBLE_NAME_FRAME_CONSISTENCY_GROUPS_CONSOLIDATED = "Frame| Consolidated consistency groups";
	/**
	 * 'Frame| XCG' does not contain 'Consolidated', although it sits among the consolidated
	 * frames. A search for consolidated frames by that word would miss it.
	 */
	public static final String ACCESSIBLE_NAME_FRAME_XCG_CONSOLIDATED = "Frame| XCG";
	public static final String ACCESSIBLE_NAME_FRAME_VOLUMES_AND_SNAPSHOT_CONSOLIDATED = "Frame| Consolidated Volumes and snapshots";
	public static final String ACCESSIBLE_NAME_FRAME_VOLUMES_BY_POOLS_CONSOLIDATED = "Frame| Consolidated volumes by pools";
	public static final String ACCESSIBLE_NAME_FRAME_ERROR_MESSAGES = "Frame| Error messages";
	/**
	 * 'Frame| Volumes and snapshots' and 'Frame| Consolidated Volumes and snapshots' three lines
	 * above are separate keys.
	 */
	public static final String ACCESSIBLE_NAME_FRAME_VOLUMES_AND_SNAPSHOTS = "Frame| Volumes and snapshots";
	public static final String ACCESSIBLE_NAME_FRAME_SYSTEM_SELECTION = "Frame| System Selection";
	/**
	 * The value uses 'Consolidate', not 'Consolidated' as in the frames above, so a match on
	 * 'Consolidated' misses it.
	 */
	public static final String ACCESSIBLE_NAME_FRAME_PUSH_NOTIFICATION_PREFERENCE_CONSOLIDATE = "Frame| Consolidate push notification preference";

	/** Consolidates hardware view **/
	public static final String ACCESSIBLE_NAME_FRAME_HW_CONSOLIDATED = "Frame| Consolidated Hardware View";

	/** Mirror **/
	public static final String ACCESSIBLE_NAME_FRAME_PATCH_PANEL = "Frame| patch panel mirror";

	/** Layers **/
	public static final String ACCESSIBLE_NAME_PANEL_SELECTOR = "Panel| Selector";

	public static final String ACCESSIBLE_NAME_LABEL_VIEW = "Label| View in layersManager $20";

	/** panles (road and north panels) **/
	public static final String ACCESSIBLE_NAME_PANEL_STATUS_BARS = "Panel| status bar";
	/**
	 * startsWith("Panel| status") matches this value and the one above. It does not match 'Panel|
	 * Status panel' further down, whose S is upper case.
	 */
	public static final String ACCESSIBLE_NAME_PANEL_WATCH_BAR = "Panel| status watch bar";

	/** General labels **/
	public static final String ACCESSIBLE_NAME_LABEL_DEFAULT = "Panel| Default label";
	/**
	 * The default label value begins 'Panel|', while this status label and the utilization label
	 * begin 'Label|', so the three do not share a kind prefix.
	 */
	public static final String ACCESSIBLE_NAME_LABEL_STATUS = "Label| Status label";
	public static final String ACCESSIBLE_NAME_LABEL_UTILIZATION = "Label| Utilization";

	/** General icons **/
	public static final String ACCESSIBLE_NAME_PANEL_STATUS = "Panel| Status panel";

	/** Consolidators **/
	public static final String ACCESSIBLE_NAME_PANEL_FILTER = "Panel| filter pannel";

	/** Headers **/
	public static final String ACCESSIBLE_NAME_DIALOG_CUSTOMIZE_HEADERS = "Dialog| Customize headers";

	/** Layers* **/
	public static final String ACCESSIBLE_NAME_LAYER_MACHINES = "Layer| Machines Layer";
	/** sepecial (for refresh list button) **/
	public static final String ACCESSIBLE_NAME_PANEL_SELECTOR_ALL_SYSTEMS = "Panel| Selector all systems";

	/** Heders* **/
	public static final String ACCESSIBLE_NAME_HEADER_GENERAL = "Header| Table header";

	/** Attributes **/
	public static final String ACCESSIBLE_NAME_BUTTON_ARROW_RIGHT = "Button| Arrow that points right";
	/**
	 * The four arrow buttons share 'Button| Arrow that points ' and differ only in the direction
	 * word at the end.
	 */
	public static final String ACCESSIBLE_NAME_BUTTON_ARROW_LEFT = "Button| Arrow that points left";
	public static final String ACCESSIBLE_NAME_BUTTON_ARROW_DOWN = "Button| Arrow that points down";
	public static final String ACCESSIBLE_NAME_BUTTON_ARROW_UP = "Button| Arrow that points up";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_NUMBER = "TextField| Number of something";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CREATOR = "TextField| Creator name";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_ID = "TextField| Id";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_ROLE = "TextField| Role";
	public static final String ACCESSIBLE_NAME_PANEL_EXTRA_TEXT = "Panel| Extra text to show panel";
	public static final String ACCESSIBLE_NAME_TEXT_PORT = "TextField| Port name";
	/**
	 * The enabled and role combos start 'ComboBox| Fc '. The rate combo two lines down starts
	 * 'Combobox|' with a lower-case b.
	 */
	public static final String ACCESSIBLE_NAME_COMBOBOX_ENABLED = "ComboBox| Fc Enabled";
	public static final String ACCESSIBLE_NAME_COMBOBOX_ROLE = "ComboBox| Fc Role";
	public static final String ACCESSIBLE_NAME_COMBOBOX_RATE = "Combobox| Rate";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_TYPE = "TextField| Type";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_WWPN = "TextField| WWPN";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_ENABLED = "TextField| Enabled";
	/**
	 * The trailing space after 'Status' is part of the key.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_STATUS = "TextField| Status ";
	/**
	 * This value holds a second pipe and ends with a space. split("\\|") yields 'TextField', '
	 * Service Status' and ' ', so taking the last piece as the description gives a blank.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SERVICE_STATUS = "TextField| Service Status| ";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CURRENT_RATE = "TextField| Current rate";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CONFIGURED = "TextField| Configured";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SELECTED = "TextField| selected";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_GATEWAY = "TextField| Gateway";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_ADDRESS = "TextField| Address";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_NETMASK = "TextField| NetMask";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_MTU = "TextField| MTU";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_MODULE = "TextField| Module";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_TITLE = "TextField| Title";
	/**
	 * 'TextFiled| Description' and the license description 'TextField| Description' near the end
	 * differ in their first word, so they are two keys despite sharing the description.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_DESCRIPTION = "TextFiled| Description";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CODE = "TextField| Code";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_TROUBLE_SHOOTING = "TextField| Troubleshooting";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_PROTOCOL = "TextField| Protocol";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_INITIATOR = "TextField| Initiator";
	/**
	 * 'TextField| Syn rate' and 'TextField| sync rate' in the combo group differ in spelling and
	 * case, so they are separate strings.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SYN_RATE = "TextField| Syn rate";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_RESYNC_RATE = "TextField| ReSync rate";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_INITIALIZATION_RATE = "TextField| Initialization Rate";
	/**
	 * The trailing space after 'Speed' is part of the key.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SPEED = "TextField| Speed ";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_FULL_DUPLEX = "TextField| full duplex";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_LINKUP = "TextField| Link Up";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_RULE = "TextField| Rule";
	/**
	 * The destination and time values start 'TextFiled|', like the description field above, so a
	 * prefix test for 'TextField|' skips all three.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_DESTINATION = "TextFiled| Destination";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_TIME = "TextFiled| Time";
	/**
	 * 'TextField| Selected Time' and 'TextField| selected' are separate values. The differing case
	 * means neither is a prefix of the other.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SELECTED_TIME = "TextField| Selected Time";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_PRIORITY = "TextField| Priority";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_ISCSI_NAME = "TextField| ISCSI name";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SIZE_ON_DISK = "TextField| Size on disk";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_ACTIVATION_STATUS = "TextField| Activation status";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_UPDATING = "TextField| Updating";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_LUN = "TextField| LUN";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CLUSTER = "TextField| Cluster";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_IOPS = "TextField| IOPS";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_BW = "TextField| Bandwidth";
	/**
	 * IOPS and bandwidth each have a total form and a per-IFC form, four distinct values in all.
	 * Bandwidth is spelled out in one and shortened to 'BW' in the other.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_IOPS_PER_IFC = "TextField| IOPS per IFC";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_BW_PER_IFC = "TextField| BW per IFC";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SYNC_TYPE = "TextField| Sync type";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_RPO = "TextField| RPO";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_EFFECTIVE_RPO = "TextField| Effective RPO";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_REMOTE_VOLUME = "TextField| Remote Volume";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SCHEDULE = "TextField| Schedule";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_INTERVAL = "TextField| Interval";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_PHASE = "TextField| Phase";
	/**
	 * 'TextField| Volume Size' is a field, while 'Panel| Volume size' in the data panels is a
	 * panel. Both the kind and the case of 'size' differ.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_VOLUMES_SIZE = "TextField| Volume Size";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_VOLUME_USED_SIZE = "TextField| Volume used size";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_HOST = "TextField| Host";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CG = "TextField| Consistency group";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_XCG = "TextField| XCG";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CSSG = "TextField| CSSG";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_POOL = "TextField| Pool";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SERIAL = "TextField| Serial";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_DELETE = "TextField| Delete";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CREATED = "TextField| Created";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_GROUP = "TextField| Group";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_USED = "TextField| Used";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_REMOTE_SIZE = "TextField| Remote Size";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_REMOTE_USED = "TextField| Remote Used size";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CACHING_STATE = "TextField| Caching state";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_WWN = "TextField| WWN";

	/**
	 * The from-address and body values stand apart from the list above but follow the same
	 * 'TextField|' form.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_FROM_ADDRESS = "TextField| From Address";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_BODY = "TextField| Body";

	/** Data Panels **/
	public static final String ACCESSIBLE_NAME_PANEL_SOFT_SIZE = "Panel| Soft size";
	/**
	 * Soft size and snapshot size also exist as 'JTextField|' values above; the 'Panel|' prefix
	 * keeps these keys distinct from them.
	 */
	public static final String ACCESSIBLE_NAME_PANEL_HARD_SIZE = "Panel| Hard size";
	public static final String ACCESSIBLE_NAME_PANEL_VOLUME_SIZE = "Panel| Volume size";
	public static final String ACCESSIBLE_NAME_PANEL_SNAPSHOT_SIZE = "Panel| Snapshot size";

	/** Editors **/
	public static final String ACCESSIBLE_NAME_TEXTFIELD_EDITOR = "TextField| combobox editor";

	/** Combo boxes **/
	public static final String ACCESSIBLE_NAME_COMBOBOX_IOPS = "Combobox| IOPS";
	/**
	 * The name says COMBO_, yet the value starts 'Combobox|', the same prefix as its COMBOBOX_
	 * neighbours.
	 */
	public static final String ACCESSIBLE_NAME_COMBO_BANDWIDTH = "Combobox| Bandwidth";
	public static final String ACCESSIBLE_NAME_COMBOBOX_PROTOCOL = "Combobox| Protocol";
	public static final String ACCESSIBLE_NAME_COMBOBOX_QOS = "Combobox| qos";
	public static final String ACCESSIBLE_NAME_COMBOBOX_NAME = "Combobox| name";
	/**
	 * This text field value sits in the combo box group. Its 'TextField|' prefix, not the heading,
	 * says what it names.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SYNC_RATE = "TextField| sync rate";
	public static final String ACCESSIBLE_NAME_COMBOBOX_EMAIL = "Combobox| Email";
	public static final String ACCESSIBLE_NAME_COMBOBOX_PHONE = "Combobox| phone";
	/**
	 * 'Panel| default' is lower case after the pipe, so matching must use the exact case.
	 */
	public static final String ACCESSIBLE_NAME_PANEL_DEFAULT = "Panel| default";

	/** CheckBoxes **/
	public static final String ACCESSIBLE_NAME_CHECKBOX_OFFLINE_INIT = "Checkbox| Offline init";
	/**
	 * The three check box values here use 'Checkbox|', which does not equal the 'Check box|'
	 * spelling of the alerting and clearing boxes.
	 */
	public static final String ACCESSIBLE_NAME_CHECKBOX_ACTIVATE = "Checkbox| Activate";
	public static final String ACCESSIBLE_NAME_CHECKBOX_UPDATE = "Checkbox| Update";

	/** Menus **/
	public static final String ACCESSIBLE_NAME_MENU_USER_BAR = "Menu| User menu bar";

	/**
	 * The robot and manager password values are labels only. The manager password and its
	 * confirmation differ by the trailing word 'confirmed'.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_ROBOT_PASSWORD = "TextField| Robot password";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_MGR_PASSWORD = "TextField| Manager password";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_MGR_PASSWORD_CONFIRMED = "TextField| Manager password confirmed";

	/** Radio Buttons **/
	public static final String ACCESSIBLE_NAME_RADIO = "Radio Button| Radio button";

	/** Lists **/
	public static final String ACCESSIBLE_NAME_LIST_DEFAULT = "List| Default list name";

	/** Tables that acts like lists **/
	public static final String ACCESSIBLE_NAME_TABLE_AS_LIST = "Table| Table acts as list";

	/** Combo boxes **/
	public static final String ACCESSIBLE_NAME_COMBOBOX_INTERVAL = "Combobox| Intervals";
	public static final String ACCESSIBLE_NAME_COMBOBOX_NETMASK = "Combobox| Netmask";

	/** Other **/
	public static final String ACCESSIBLE_NAME_PANEL_SEARCH = "Panel| Global search";
	/**
	 * The global and quick search panels are separate keys from 'Frame| Search' and 'Search
	 * Button| Default'.
	 */
	public static final String ACCESSIBLE_NAME_PANEL_QUICKSEARCH = "Panel| Quick search";

	public static final String ACCESSIBLE_NAME_COMBO_PUSH_MIN_SEV = "Combobox| push minimum severity";
	public static final String ACCESSIBLE_NAME_CHECKBOX_PUSH_OBFUSCATED = "Checkbox| push obfuscated";
	public static final String ACCESSIBLE_NAME_COMBO_PUSH_USER_SELECTION = "Combobox| push use selection";
	public static final String ACCESSIBLE_NAME_DIALOG_ABOUT = "Dialog| About";
	public static final String ACCESSIBLE_NAME_SCROLLBAR_DEFAULT = "Scrollbar| Default scroll bar";

	/** Header **/

	public static final String ACCESSIBLE_NAME_HEADER_LUNS = "Header| Luns table";
	/**
	 * Both headers start 'Header|', like the general table header, and differ only in the table
	 * words.
	 */
	public static final String ACCESSIBLE_NAME_HEADER_VOLS = "Header| Volumes table";

	// text fields
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CG_COUNT = "TextField| CGs Count";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SYSTEMS_COUNT = "TextField| Systems Count";

	/**
	 * Although the name says CHECKBOX_, the value starts 'TextField|'. It also differs from
	 * 'TextField| SSD Caching' further down in case and words.
	 */
	public static final String ACCESSIBLE_NAME_CHECKBOX_SSD = "TextField| ssd";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_DN = "TextField| dn";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_DMS = "TextField| Dms";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_MIRRORS = "TextField| Mirrors";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_CGS = "TextField| Cgs";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_VOLS = "TextField| Volumes";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_POOLS = "TextField| Pools";
	/**
	 * The name lacks the TEXTFIELD_ part its neighbours carry, yet the value starts 'TextField|'
	 * like theirs.
	 */
	public static final String ACCESSIBLE_NAME_EXTERNALLY_MANAGED = "TextField| Externally Managed";

	// panels
	public static final String ACCESSIBLE_NAME_PANEL_GPS = "Panel| Grouped Pools";
	/**
	 * 'Panel| Grouped Pools' and 'Panel| Pools' are different keys. 'Panel| Pools' shares its
	 * words with 'Frame| Pools' and 'TextField| Pools' and is set apart from them only by the
	 * prefix.
	 */
	public static final String ACCESSIBLE_NAME_PANEL_POOLS = "Panel| Pools";
	public static final String ACCESSIBLE_NAME_PANEL_VOLUMES = "Panel| Volumes";
	public static final String ACCESSIBLE_NAME_PANEL_CGS = "Panel| Consistency Groups";
	public static final String ACCESSIBLE_NAME_PANEL_MIRRORS = "Panel| Mirrors";
	/**
	 * The value 'Panel| Data Migration' spells out what the DMS name shortens; the matching text
	 * field holds 'TextField| Dms'.
	 */
	public static final String ACCESSIBLE_NAME_PANEL_DMS = "Panel| Data Migration";
	
	public static final String ACCESSIBLE_NAME_TEXTFIELD_LDAP="TextField| LDAP";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SSD="TextField| SSD Caching";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_PERF_CLASS="TextField| Performance Class";
	
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SNAPSHOT_TOTAL="TextField| Total Snapshot Capacity";
	
	/**
	 * The capacity label names drop the NAME_ part used elsewhere, but their values still start
	 * 'Label|'.
	 */
	public static final String ACCESSIBLE_TOTAL_FREE_LICENSED_CAPACITY="Label| Total Free Licensed Capacity";
	public static final String ACCESSIBLE_TOTAL_LEASED_PER_USE_CAPACITY="Label| Total Leased Per Use Capacity";
	public static final String ACCESSIBLE_TOTAL_FIXED_LEASE_CAPACITY="Label| Total Fixed Lease Capacity";
	public static final String ACCESSIBLE_TOTAL_PERPETUAL_CAPACITY="Label| Total Perpetual Capacity";
	
	public static final String ACCESSIBLE_TOTAL_AVAILABLE_LICENSED_CAPACITY="Label| Total Available Licensed Capacity";
	
	/**
	 * This value ends with lower-case 'capacity', unlike the other total labels, so case-sensitive
	 * matching must follow each value as written.
	 */
	public static final String ACCESSIBLE_TOTAL_USABLE_CAPACITY="Label| Total Usable capacity";
	public static final String ACCESSIBLE_NAME_COMBOBOX_LICENSE_TYPE="Combobox| License Type";
	
	public static final String ACCESSIBLE_NAME_TEXTFIELD_LICENSE_CAPACITY="TextField| License Capacity";
	/**
	 * The license capacity text field and this combo differ both in kind and by the word 'Unit'.
	 */
	public static final String ACCESSIBLE_NAME_COMBOBOX_LICENSE_CAPACITY="Combobox| License Capacity Unit";
	/**
	 * The kinds 'Calendar|' here and 'Spinner|' on the next line appear nowhere else in this
	 * interface.
	 */
	public static final String ACCESSIBLE_NAME_CALENDAR_LICENSE_START="Calendar| Start Date";
	public static final String ACCESSIBLE_NAME_SPINNER_LICENSE_LEASE_LENGTH="Spinner| Lease Length";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_LICENSE_DESCRIPTION="TextField| Description";
	/**
	 * Every value from here through the management server password ends with a trailing space.
	 * That space is part of the key, so an exact comparison must include it.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_COMPONENT_ID="JTextField| Component Id ";
	/**
	 * The address values start with their own kind, not with the 'JTextField|' of the user fields
	 * next to them.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SERVER_ADDRESS="XIVIPField| Server Address ";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SERVER_USER="JTextField| Server User ";
	/**
	 * The password values start 'JPasswordField|' rather than 'JTextField|'. Like the rest, they
	 * name a field, not its content.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_SERVER_PASSWORD="JPasswordField| Server Password ";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_DEVICE_IDENTIFIER="JTextField| Device Identifier ";
	/**
	 * The management server address, user and password follow the server ones but add 'Management'
	 * to the words, which makes them separate keys.
	 */
	public static final String ACCESSIBLE_NAME_TEXTFIELD_MANAGEMENT_SERVER_ADDRESS="XIVIPField| Management Server Address ";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_MANAGEMENT_SERVER_USER="JTextField| Management Server User ";
	public static final String ACCESSIBLE_NAME_TEXTFIELD_MANAGEMENT_SERVER_PASSWORD="JPasswordField| Management Server Password ";
		
	
	/** TABLE **/
	public static final String HW_Version = "Version";
	/**
	 * From here on, values are bare words such as 'Version', 'Address' and 'Name', with no kind
	 * and pipe. Compared exactly, 'Address' is a different key from 'TextField| Address'.
	 */
	public static final String HW_Address = "Address";
	public static final String HW_Hardware = "Hardware";
	public static final String HW_Bar_Text = "Bar Text";
	public static final String HW_Name = "Name";

	/**
	 * 'Table status' and 'Status rectangle' have no pipe either, so they cannot be split into a
	 * kind and a description.
	 */
	public static final String TABLE_STATUS = "Table status";
	public static final String STATUS_RECTANGLE = "Status rectangle";

	
	/**
	 * This holds the same text as ACCESSIBLE_NAME_UNSUPPORTED. Both are compile-time constant
	 * strings, and Java interns those, so even a reference comparison with == finds the two equal.
	 */
	public static final String UNSUPPORTED = "Unsupported";
	public static final String CONNECTIVITY_MESSAGE = "Connectivity message";
	/**
	 * 'Machine Center' is a bare value like the others in this final block.
	 */
	public static final String MACHINE_CENTER = "Machine Center";
}
