package com.obtaren.common;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

/**
 * UI text keys, column names, alignments, filters and tooltip strings.
 */
public interface Constants {
	
    /**
     * Looked up once, when the interface is first initialized. A locale change after that does not
     * reach this or any other BundleManager-backed constant here. SUPPORT_CENTER_FILTERS reads it,
     * so it must stay declared above that array.
     */
    public static final String VALUE_ALL = BundleManager.getInstance().getMessage(Resource.events,"ALL");
    /**
     * Read from DOCK_ITEMS while the interface is being initialized, so row 3 must hold at least
     * four entries; a shorter row throws ArrayIndexOutOfBoundsException and then every use of
     * Constants fails. CL_TREE takes this value.
     */
    final static String TREE_2_VOLUMES_TREE  = DOCK_ITEMS[3][1];
    /**
     * Index 3 of row 3. CS_TREE takes this value, so the CG synchronization tree shares its title
     * with this dock item.
     */
    final static String TREE_2_CG_TREE       = DOCK_ITEMS[3][3];
	/*--------------------------------------------------------
	 | Add Dialog Constants
	 |-------------------------------------------------------- */
	public final static String AD_DEVICE_IDENTIFIER = BundleManager.getInstance().getMessage(Resource.titles,"DEVICE_IDENTIFIER");
	public final static String AD_MANAGEMENT_SERVER_ADDRESS = BundleManager.getInstance().getMessage(Resource.titles,"MANAGEMENT_SERVER_ADDRESS");
	public final static String AD_MANAGEMENT_SERVER_USER = BundleManager.getInstance().getMessage(Resource.titles,"MANAGEMENT_SERVER_USER");
	public final static String AD_MANAGEMENT_SERVER_PASSWORD = BundleManager.getInstance().getMessage(Resource.titles,"MANAGEMENT_SERVER_PASSWORD");

    	public static final long SPINNER_LARGE_SPEED_INTERVAL = 100 ;
    	public static final int SPINNER_LARGE_SPEED_SIZE = 10;
    	public static final int SPINNER_HUGE_SPEED_CONTINUES = 15;
    	public static final int SPINNER_HUGE_SPEED_SIZE = 10;
    
    	/*--------------------------------------------------------
    	 | Trees Table
    	 |-------------------------------------------------------- */ 
	public static final String NAME = "GENERAL_NAME";
	public final static int treeTableColControl = 0;
	/**
	 * Evaluates to 1, the first column after the control column at 0. csNoCols takes this value.
	 */
	public final static int treeColDataToControlPointer = treeTableColControl + 1;
        public final static String[] MODULE_CO_SERVICE             = new String[] {"Data","Interface", "Remote", "Compression"};
        public final static String[] MODULE_CO_SERVICE_TRANSLATED  = new String[] {BundleManager.getInstance().getMessage(Resource.titles,"M_SERVICES_NAMES_DATA"),
					                                                               BundleManager.getInstance().getMessage(Resource.titles,"M_SERVICES_NAMES_INTERFACE"),
					                                                               BundleManager.getInstance().getMessage(Resource.titles,"M_SERVICES_NAMES_REMOTE")};
	public static final String COMPONENT_TEXT = "component";
        
        public final static String MODULE_TYPE_ISCSI               = "p10hw_iscsi";
        public final static String MODULE_TYPE_ISCSI_GEN3          = "g3.0_interface";
        public final static String MODULE_TYPE_SDS                 = "sds_vm_p11";

    public final static int hostsColName             = 0;
    public final static int portColName              = 0;

	
	
    // 0 - Width, Column Index -> key_val, where key = prefix + Column Index + COLUMN_WIDTH.
    public static final String IP_INTERFACE_COLUMN_WIDTH = "ipi_cw_"; 

    // 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
    public static final String IP_INTERFACE_COLUMN_SORT = "ipi_s_";
 
    
    public static final String IP_INTERFACE_NO_GATEWAY = "0.0.0.0";
    public static final String IP_INTERFACE_TYPE_ISCSI      = "iSCSI";
    public static final String IP_INTERFACE_TYPE_MANAGEMENT = "Management";
    public static final String IP_INTERFACE_TYPE_VPN        = "VPN";
    public static final String IP_INTERFACE_TYPE_TECH       = "Laptop";
    public static final String IP_INTERFACE_TYPE_SVC        = "Maintenance";
    /*--------------------------------------------------------
     | Support Center Table
     |-------------------------------------------------------- */ 
	public final static int supportCenterColName = 0;
	/**
	 * The chain gives name 0, address 1, port 2, priority 3 and index 4. This is the same order as
	 * the keys in SUPPORT_CENTER_COLUMNS_NAMES.
	 */
	public final static int supportCenterColAddress = supportCenterColName + 1;
	public final static int supportCenterColPort = supportCenterColAddress + 1;
	public final static int supportCenterColPriority = supportCenterColPort + 1;
	public final static int supportCenterColIndex = supportCenterColPriority + 1;

	/**
	 * These are bundle keys, not resolved text. NAME is the key "GENERAL_NAME".
	 */
	public static final String[] SUPPORT_CENTER_COLUMNS_NAMES = new String[] {NAME,
		"SUPPORT_CENTER.ADDRESS", "SUPPORT_CENTER.PORT", "SUPPORT_CENTER.PRIORITY", "SUPPORT_CENTER.INDEX"};
	
	/**
	 * The list view puts priority first, so its order differs from the supportCenterCol indexes.
	 * Do not index this array with them.
	 */
	public static final String[] SUPPORT_CENTER_COLUMNS_FOR_LIST = new String[] {"SUPPORT_CENTER.PRIORITY", NAME, "SUPPORT_CENTER.ADDRESS"};
	/**
	 * One alignment per entry of SUPPORT_CENTER_COLUMNS_FOR_LIST, in the same order. The two
	 * arrays must keep the same length.
	 */
	public static final int[] SUPPORT_CENTER_COLUMNS_ALIGNMENTS = new int[] {0, 2, 2};

	public static final String[] SUPPORT_CENTER_FILTERS = new String[] {VALUE_ALL}; // String constant for "All".

	/*--------------------------------------------------------
	 | HOSTS Table 
	 |-------------------------------------------------------- */
	public static final int treeHostTableNoGroupCols = treeTableColControl + 2; // 2= Pos', Name

	// 0 - Width, Column Index -> key_val, where key = prefix + Column Index + COLUMN_WIDTH.
	public static final String HOST_COLUMN_WIDTH = "host_cw_"; 

	// 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String HOST_COLUMN_SORT = "host_s_";


	// 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String HOST_GRP_COLUMN_SORT = "host_gs_";

	public static final String TYPE_HOST    = "Host";
	public static final String TYPE_CLUSTER = "Cluster";     

	// Host Interfaces Table Index Names
	public static final String[][] HOST_IF_COLUMNS_NAMES = new String[][] { { "101", "102", "103",
		"104", "105", "106", "107", "108", "109", "110", "111",
		"112" },
		{ "1:1", "1:2", "1:3", "1:1", "1:2", "1:3", "2:1", "2:2",
			"2:3", "2:1", "2:2", "2:3" } };

	public static final int mapColIndex = 0;
	public static final int mapColLuns = 1;

	public static final int mapLunsColLunIndex = 0;
	public static final int mapLunsColVolumeIndex = 1;

	// 0 - Width, Column Index -> key_val, where key = prefix + Column Index + COLUMN_WIDTH.
	public static final String MAP_COLUMN_WIDTH = "map_cw_"; 

	// 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String MAP_COLUMN_SORT = "map_s_";

	// no. of cols, col0=Name, col1=type
	public static final int treeUserTableNoGroupCols = treeTableColControl + 2;

	/**
	 * A key is this prefix plus the column index. For column 2 it is "user_group_cw_2". This
	 * prefix does not begin with "user_cw_", so the two key sets stay apart.
	 */
	public static final String USER_GROUP_COLUMN_WIDTH = "user_group_cw_";

	/**
	 * For column 2 the key is "user_cw_2". Renaming the prefix changes every key built from it.
	 */
	public static final String USER_COLUMN_WIDTH = "user_cw_";

	// 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String USER_COLUMN_SORT = "user_s_";


	// 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String USER_GRP_COLUMN_SORT = "user_gs_";

	/*--------------------------------------------------------
	 | All Volumes Table 
	 |-------------------------------------------------------- */
	public static final int volumesColName         = 0;
        
        /*--------------------------------------------------------
	 | Snapshots Table 
	 |-------------------------------------------------------- */
        public static final int treeSnapshotTableNoGroupCols = treeTableColControl + 4;
        
        public static final int snapshotsColXDRPBarMin = 28;
        public static final int snapshotsColPoolCapBarMin = 40;
        public static final int snapshotsColPoolSnapBarMin = 35;
    
        // 0 - Width, Column Index -> key_val, where key = prefix + Column Index + COLUMN_WIDTH.
	public static final String SNAPSHOT_COLUMN_WIDTH = "snapshot_cw_"; 
        // 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String SNAPSHOT_COLUMN_SORT = "snapshot_s_";

	// 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String SNAPSHOT_GRP_COLUMN_SORT = "snapshot_gs_";
        
        public static final String SURCE_UPDATE = BundleManager.getInstance().getMessage(Resource.titles, "DM_SOURCE_UPDATING");
        /**
         * Literal text, not looked up through BundleManager, so it reads the same in every locale.
         */
        public static final String SNAPSHOT_UNSUPPORTED="The golden Snapshot option is unsupported, please check machine Version and pool type";
        /**
         * The message receives "11.4" as its argument.
         */
        public static final String SNAPSHOT_VERSION_UNSUPPORTED=BundleManager.getInstance().getMessage(Resource.messages,"VERSION_UNSUPPORTED","11.4") ;
        public static final String SNAPSHOT_TYPE_UNSUPPORTED = BundleManager.getInstance().getMessage(Resource.messages, "GOLD_THICK_UNSUPPORTED");
        public static final String XCG_SNAPSHOT_TYPE_UNSUPPORTED = BundleManager.getInstance().getMessage(Resource.messages, "XCG_GOLD_THICK_UNSUPPORTED");
        public static final String SNAPSHOT_GOLD_CHANGE_TO_THICK_UNSUPPORTED=BundleManager.getInstance().getMessage(Resource.messages, "UNSUPPORTED_THICK_CHANGE");
        public static final String SNAPS_COL_REMOTE_LUN =BundleManager.getInstance().getMessage(Resource.titles,"DM_REMOTE_LUN");
        /*--------------------------------------------------------
	 | LUN Maps Table 
	 |-------------------------------------------------------- */
        public static final String[][] VOLUME_MAPPINGS_COLUMNS_FOR_LIST = new String[][]{new String[]{"LUN_MAPPING.LUN", "LUN_MAPPING.LUNMap"},
		new String[]{"LUN_MAPPING.LUN", "LUN_MAPPING.Host", "LUN_MAPPING.Cluster"}};
	/**
	 * Row i holds the alignments for row i of VOLUME_MAPPINGS_COLUMNS_FOR_LIST. Row 0 has two
	 * entries and row 1 has three, and each row's length must match the column row it belongs to.
	 */
	public static final int[][] VOLUME_MAPPINGS_COLUMNS_ALIGNMENTS = new int[][]{new int[]{4, 2},
		new int[]{4, 2, 2}};
        /**
         * Row i is the filter for the view in row i of VOLUME_MAPPINGS_COLUMNS_FOR_LIST. This is
         * literal text, so it reads the same in every locale.
         */
        public static final String[][] VOLUME_MAPPINGS_FILTERS = new String[][] {{"Mapped in LUN Maps"}, {"Mapped in Hosts/Clusters"}};
        /*--------------------------------------------------------
	 | Aliases Table 
	 |-------------------------------------------------------- */
        public static final String[] VOLUME_ALU_BINDINGS_COLUMNS_FOR_LIST = new String[] {"ALU_BINDINGS.VOLUME", "ALU_BINDINGS.ALU", "ALU_BINDINGS.LUN", "ALU_BINDINGS.HOST"};
        /**
         * One alignment per entry of VOLUME_ALU_BINDINGS_COLUMNS_FOR_LIST: volume, ALU, LUN and
         * host.
         */
        public static final int[] VOLUME_ALU_BINDINGS_COLUMNS_ALIGNMENTS = new int[] {2, 2, 2, 2};
        
	public static final String ALU_TAG = "alu";
        public static final String SLU_LUN_TAG = "slu_lun";
        public static final String VOL_BIND_COMMAND = "vol_bind";

	public final static int ALU_COLUMN_WIDTH = 60;
	public final static int LUN_COLUMN_WIDTH = 60;
	/*--------------------------------------------------------
	 | multi_command
	 |-------------------------------------------------------- */
	public static final int MULTI_COMMAND_GET_CHANGES_COUNT = 50;
	
	/*--------------------------------------------------------
	 | Tooltips string
	 |-------------------------------------------------------- */
	public static final String TT_LOCKED_TOOLTIP   = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_LOCKED_TOOLTIP");
	
	public static final String TT_MODIFIED_TOOLTIP = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_MODIFIED_TOOLTIP");
	public static final String TT_CONNECTED_INTERFACE  = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_CONNECTED_INTERFACE");
	public static final String TT_CONNECTED_PORTS      = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_CONNECTED_PORTS");
	public static final String TT_SEVERITY_HEADER_TOOLTIP = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_SEVERITY_HEADER_TOOLTIP");
	public static final String TT_ALERTING_HEADER_TOOLTIP = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_ALERTING_HEADER_TOOLTIP");
	public static final String TT_EVENT_ALERTING = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_EVENT_ALERTING");
	public static final String TT_EVENT_CLEARED =  BundleManager.getInstance().getMessage(Resource.tooltips,"TT_EVENT_CLEARED");
	public static final String TT_CAPS_LOCK_ON = BundleManager.getInstance().getMessage(Resource.messages,"CAPS_LOCK_ON");
	public static final String TT_RENAME_NAMES_EQUALS = BundleManager.getInstance().getMessage(Resource.messages,"RENAME_ERROR");
	public static final String TT_DONT_SHOW_TIP                    = BundleManager.getInstance().getMessage(Resource.titles,"TT_DONT_SHOW_TIP");
	public static final String TT_PRIMARY = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_PRIMARY");
	public static final String TT_SECONDARY = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_SECONDARY");
	public static final String TT_UP = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_UP");
	public static final String TT_DOWN = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_DOWN");
	public static final String TT_ACTIVE = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_ACTIVE");
	public static final String TT_INACTIVE = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_INACTIVE");
	public static final String INACTIVE = BundleManager.getInstance().getMessage(Resource.messages,"INACTIVE");
	public static final String TT_PMR_INVALID = BundleManager.getInstance().getMessage(Resource.messages,"INVALID_PMR");
	public static final String STANDBY = BundleManager.getInstance().getMessage(Resource.messages,"STANDBY");

	// clones post constrants
	public static final String CLONE_POST = ".snapshot_";
	/**
	 * Like CLONE_POST and MIRROR_SNAP_SUFFIX, this starts with "." and ends with "_", so a suffix
	 * and a following value join without another separator.
	 */
	public static final String CLONE_SET_POST = ".snap_group_";
	public static final String MIRROR_SNAP_SUFFIX = ".mirror_snapshot_";

	// volume mapped to post constraints
	public static final String VOL_MAPPED_TO_HOST_PRE = "VolMappedToHost-";
	/**
	 * "VolMappedToHost-" is not a prefix of this string, because the hyphen falls at a different
	 * position. A startsWith test for the host form does not match the in-cluster form.
	 */
	public static final String VOL_MAPPED_TO_HOST_IN_CLUSTER_PRE = "VolMappedToHostInCluster-";
	public static final String VOL_MAPPED_TO_CLUSTER_PRE = "VolMappedToCluster-";
	
	/*--------------------------------------------------------
	 | CG Tree
	 |-------------------------------------------------------- */ 
	public static final int cgColName          = 0;
	
    	/*--------------------------------------------------------
    	 | CG Syncronization
    	 |-------------------------------------------------------- */ 
    	public static final int csNoCols = treeColDataToControlPointer;
    	/**
    	 * The name column shares index 0 with the tree control column, so csNoCols counts only one
    	 * column.
    	 */
    	public static final int csColName = treeTableColControl;
    	
	/**
	 * The same string as TREE_2_CG_TREE, taken from the dock items rather than looked up
	 * separately.
	 */
	public final static String CS_TREE = TREE_2_CG_TREE;
	
	public final static String CS_TREE_CLONES = BundleManager.getInstance().getMessage(Resource.titles,"CS_TREE_CLONES");
	public final static String CS_TREE_SHARE = BundleManager.getInstance().getMessage(Resource.titles,"CS_TREE_SHARE");
	
	/**
	 * The same string as TREE_2_VOLUMES_TREE, taken from the dock items rather than looked up
	 * separately.
	 */
	public static final String CL_TREE = TREE_2_VOLUMES_TREE;
	public static final String CL_TREE_SHARE = BundleManager.getInstance().getMessage(Resource.titles, "CL_TREE_SHARE");
	
	/*--------------------------------------------------------
	 | Pools Tree
	 |-------------------------------------------------------- */ 
	public static final int poolColName       = 0;

	/*--------------------------------------------------------
	 | Rules Table
	 |-------------------------------------------------------- */
	public static final int ruleColName             = 0;
	public static final int ruleColMinSeverity      = ruleColName + 1;
	public static final int ruleColEventCode        = ruleColMinSeverity + 1;
	public static final int ruleColDestinations     = ruleColEventCode + 1;
	public static final int ruleColEscalationRule   = ruleColDestinations + 1;
	public static final int ruleColEscalationTime   = ruleColEscalationRule + 1;
	public static final int ruleColSnoozeTime       = ruleColEscalationTime + 1;
	public static final int ruleColIndex            = ruleColSnoozeTime + 1;
       	public static final int ruleDomains             = ruleColIndex + 1;

	/**
	 * Entry i is the title for ruleCol index i. The chain gives ruleColName 0 through ruleDomains
	 * 8, so the nine titles must stay in this order, and a new rule column needs both an index and
	 * a title.
	 */
	public static final String[] RULE_COLUMNS_NAMES = new String[] {BundleManager.getInstance().getMessage((Resource.columnsNames),NAME)
		,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.MIN_SEVERITY")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.EVENT_CODE")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.DESTINATION")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.ESCALATION_RULE")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.ESCALATION_TIME")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.SNOOZE_TIME")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.INDEX")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.DOMAINS")};

	/**
	 * The first entry is the key NAME itself, while the second is text already resolved through
	 * BundleManager. RULE_COLUMNS_ALIGNMENTS gives one alignment to each.
	 */
	public static final String[] RULE_COLUMNS_FOR_LIST = new String[] {NAME, BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.FILTER")};
        	public static final int[] RULE_COLUMNS_ALIGNMENTS = new int[] {2, 2};
        /**
         * Adds the domain title to the two list columns. RULE_COLUMNS_WITH_DOMAIN_ALIGNMENTS must
         * have three entries to match.
         */
        public static final String[] RULE_COLUMNS_WITH_DOMAIN_FOR_LIST = new String[] {NAME, BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.FILTER"), BundleManager.getInstance().getMessage(( Resource.columnsNames),"DOMAIN_NAME")};
        /**
         * Three alignments for the name, filter and domain columns.
         */
        public static final int[] RULE_COLUMNS_WITH_DOMAIN_ALIGNMENTS = new int[] {2, 2, 2};
        public static final String[] RULE_FILTERS = new String[] {"all", "Alerting"};

	/*--------------------------------------------------------
	 | Gateways Table
	 |-------------------------------------------------------- */ 
	public static final int gatewayColName                = 0;
	/**
	 * Derived from gatewayColName, so address is 1 and priority is 2. These match the first three
	 * entries of GATEWAY_COLUMNS_NAMES.
	 */
	public static final int gatewayColAddress             = gatewayColName + 1;
	public static final int gatewayColPriority            = gatewayColAddress + 1;
    	/**
    	 * Subject, body and gateways are 4, 5 and 6, the positions of GATEWAYS.SUBJECT,
    	 * GATEWAYS.BODY and GATEWAYS.GATEWAY in GATEWAY_COLUMNS_NAMES. Position 3, GATEWAYS.EMAIL,
    	 * has no index constant here.
    	 */
    	public static final int gatewaySMSColSubject          = 4;
    	public static final int gatewaySMSColBody             = 5;
    	public static final int gatewaySMSColGateways         = 6;
        public static final int SMTP_GW                       = 0;
        public static final int SMS_GW                        = 1;
	/**
	 * Follows the two gateway kinds, SMTP_GW 0 and SMS_GW 1.
	 */
	public static final int ALL_GW                        = 2;

	public static final String[] GATEWAY_COLUMNS_NAMES =new String[] {BundleManager.getInstance().getMessage(Resource.columnsNames,NAME), BundleManager.getInstance().getMessage(Resource.columnsNames,"GATEWAYS.ADDRESS"),
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"GATEWAYS.PRIORITY"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"GATEWAYS.EMAIL"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"GATEWAYS.SUBJECT"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"GATEWAYS.BODY"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"GATEWAYS.GATEWAY")};
	
	/**
	 * Built from the first two titles, name and address, so it must stay declared after
	 * GATEWAY_COLUMNS_NAMES.
	 */
	public static final String[] GATEWAY_COLUMNS_FOR_LIST = new String[] {GATEWAY_COLUMNS_NAMES[0], GATEWAY_COLUMNS_NAMES[1]};
	public static final int[]    GATEWAY_COLUMNS_ALIGNMENTS = new int[] {2, 2};
	/**
	 * Position 0 is SMTP_GW and position 1 is SMS_GW. ALL_GW (2) has no entry here.
	 */
	public static final String[] GATEWAY_FILTERS = new String[] {"SMTP", "SMS"};

	public static final String   CONFIRM_GATEWAYS_DELETE_TILTE = BundleManager.getInstance().getMessage(Resource.titles, "CONFIRM_GATEWAYS_DELETE_TILTE");



    /*--------------------------------------------------------
     | LDAP Servers Table
     |-------------------------------------------------------- */
	public static final String[] LDAP_SERVERS_COLUMNS_FOR_LIST = new String[] {"LDAP.FQDN", "LDAP.ADDRESS"};
	/**
	 * One alignment each for the FQDN and address columns.
	 */
	public static final int[] LDAP_SERVERS_COLUMNS_ALIGNMENTS = new int[] {2, 0};

    /*--------------------------------------------------------
     | IPSEC Servers Table
     |-------------------------------------------------------- */
    public static final int[] IPSEC_COLUMNS_ALIGNMENTS = new int[] {2, 0, 0, 0, 0, 0};

	/*--------------------------------------------------------
	 | Destinations table
	 |-------------------------------------------------------- */
	public static final int PRIORITY_COLUMN_WIDTH = 60;
	public static final int destinationColName                   = 0;
	public static final int destinationColType                   = 1;
	/**
	 * Each index adds one to the previous one. Address is 2, phone 3, SNMP 4, area code 5,
	 * gateways 6, user 7 and index 8. Inserting a column in the chain shifts every index after it.
	 */
	public static final int destinationColAddress                = destinationColType + 1;
	public static final int destinationColPhone                  = destinationColAddress + 1;
	public static final int destinationColSNMP                   = destinationColPhone + 1;
	public static final int destinationColAreaCode               = destinationColSNMP + 1;
	public static final int destinationColGateways               = destinationColAreaCode + 1;
	public static final int destinationColUser                   = destinationColGateways + 1;
	public static final int destinationColIndex                  = destinationColUser + 1;

	public static final int SNMP                                 = 1;
	public static final int EMAIL                                = 2;
	public static final int SMS                                  = 3;
	public static final String[] DESTINATION_COLUMNS_NAMES =
			new String[] {BundleManager.getInstance().getMessage(Resource.columnsNames,NAME), BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.TYPE"),
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.ADDRESS"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.NUMBER"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.SNMP"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.AREA_CODE"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.GATEWAYS"),
                         BundleManager.getInstance().getMessage(Resource.columnsNames, "DESTINATIONS.HEARTBEAT"),
                         BundleManager.getInstance().getMessage(Resource.columnsNames, "DESTINATIONS.HEARTBEAT_HOUR"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.INDEX")};
	/**
	 * Same shape as the rule list: the NAME key, then resolved text.
	 * DESTINATION_COLUMNS_ALIGNMENTS has one entry per column.
	 */
	public static final String[] DESTINATION_COLUMNS_FOR_LIST = new String[] {NAME, BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.DESTINATION")};
	public static final int[] DESTINATION_COLUMNS_ALIGNMENTS = new int[] {2, 2};
	public static final String[] DESTINATION_COLUMNS_WITH_DOMAIN_FOR_LIST = new String[] {NAME, BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.DESTINATION"), BundleManager.getInstance().getMessage(Resource.columnsNames,"DOMAIN_NAME")};
	/**
	 * Three alignments for the name, destination and domain columns.
	 */
	public static final int[] DESTINATION_COLUMNS_WITH_DOMAIN_ALIGNMENTS = new int[] {2, 2, 2};
	
	/**
	 * The same text as DESTINATION_FILTERS[2], which holds the EMAIL code 2.
	 */
	public static final String EMAIL_STRING = "EMAIL";
	
	/**
	 * Positions 1 to 3 match the SNMP, EMAIL and SMS codes (1, 2 and 3), and position 0 covers all
	 * three. Keep this order if the codes change, or add a code for any new entry.
	 */
	public static final String[] DESTINATION_FILTERS = new String[] {"All (SNMP,EMAIL,SMS)", "SNMP", "EMAIL", "SMS"};

	/*--------------------------------------------------------
	 | Destination Group table
	 |-------------------------------------------------------- */
	public static final int destinationGrpColName                   = 0;
	public static final int destinationGrpColDestinations           = destinationGrpColName + 1;

	/**
	 * The third title is DESTINATION_COLUMNS_NAMES[9], the DESTINATIONS.INDEX title. Adding or
	 * removing a title in that array moves which text appears here. The first two titles line up
	 * with destinationGrpColName 0 and destinationGrpColDestinations 1.
	 */
	public static final String[] DESTINATION_GROUPS_COLUMNS_NAMES =
			new String[] {BundleManager.getInstance().getMessage(Resource.columnsNames,NAME), DESTINATION_COLUMNS_FOR_LIST[1], 
			DESTINATION_COLUMNS_NAMES[9] };


	public static final String[] GROUPS_COLUMNS_FOR_LIST = new String[] {BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS_GROUP.NAME")};
	public static final int[] GROUPS_COLUMNS_ALIGNMENTS  = new int[] {2};
        public static final String[] GROUPS_COLUMNS_WITH_DOMAIN_FOR_LIST = new String[] {BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS_GROUP.NAME"), BundleManager.getInstance().getMessage(Resource.columnsNames,"DOMAIN_NAME")};
	/**
	 * Two alignments for the group name and domain columns.
	 */
	public static final int[] GROUPS_COLUMNS_WITH_DOMAIN_ALIGNMENTS  = new int[] {2, 2};
        
        	
	


    	public static final String MAPPING_LUN_MODE         = "mapping_mode";
    	public static final String LM_VOLUMES               = "Volumes";
	public static final String LM_LUNS                  = BundleManager.getInstance().getMessage(Resource.labels,"LUNS");
	
	public static final String[] MAP_PROPERTIES_COLUMNS_FOR_LIST = new String[] {BundleManager.getInstance().getMessage(Resource.titles, "LUNS.LUN"), BundleManager.getInstance().getMessage(Resource.titles, "LUNS.VOLUME")};
	/**
	 * One alignment each for the LUN and volume columns of MAP_PROPERTIES_COLUMNS_FOR_LIST.
	 */
	public static final int[] MAP_PROPERTIES_COLUMNS_ALIGNMENTS = new int[] {4, 2};
	public static final String[] MAP_PROPERTIES_FILTERS = new String[] {BundleManager.getInstance().getMessage(Resource.titles, "LUNS.MAPPED_VOLS")};

	
	/*--------------------------------------------------------
	 | Targets Table
	 |-------------------------------------------------------- */
	public static final int targetColName                         = 1;
	public static final int targetColProtocol                     = 3;
	public static final int targetColType                         = 4;

	public static final String[] TARGET_TYPES =
			new String[] {"Mirroring", "Data Migration"}; 
	/**
	 * Entry i is the display text for TARGET_TYPES[i], which is passed to the lookup as its
	 * argument. Both arrays must keep the same order and length.
	 */
	public static final String[] DISPLAY_TARGET_TYPES =
    			new String[] {BundleManager.getInstance().getMessage(Resource.enums,"TARGET_TYPE_COMBO", TARGET_TYPES[0]),
					      BundleManager.getInstance().getMessage(Resource.enums,"TARGET_TYPE_COMBO", TARGET_TYPES[1])}; 

	/*--------------------------------------------------------
	 | Target Ports Table
	 |-------------------------------------------------------- */
	public static final int targetPortColFCAddr                   = 2;
	public static final int targetPortColSCSIAddr                 = 3;

	/*--------------------------------------------------------
	 | Initiator Ports Table
	 |-------------------------------------------------------- */
	public final static String CS_ISCSI_NAME = BundleManager.getInstance().getMessage(Resource.titles, "ISCSI_NAME");
	
	/*--------------------------------------------------------
	 | KSMs Table
	 |-------------------------------------------------------- */
	public static final String[] KSM_COLUMNS_FOR_LIST = new String[] {NAME,
		 BundleManager.getInstance().getMessage(Resource.columnsNames,"SECURITY.KSM.ADDRESS"),
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"SECURITY.KSM.MASTER"),
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"SECURITY.KSM.ACCESSIBLE")};
	/**
	 * One alignment per entry of KSM_COLUMNS_FOR_LIST, so both arrays keep four entries.
	 */
	public static final int[] KSM_COLUMNS_ALIGNMENTS = new int[] {2, 2, 2, 2};

	/*--------------------------------------------------------
	 | IP Access Groups Table
	 |-------------------------------------------------------- */
	public static final String[] IP_ACCESS_GROUP_COLUMNS_FOR_LIST = new String[] {NAME, 
		BundleManager.getInstance().getMessage(Resource.columnsNames,
					BundleManager.getInstance().getMessage(Resource.columnsNames,"IP_ACCESS_GROUP_ADRESSES")
					), 
					BundleManager.getInstance().getMessage(Resource.columnsNames,
							BundleManager.getInstance().getMessage(Resource.columnsNames,"IP_INTERFACES")
							)};
	/**
	 * One alignment per entry of IP_ACCESS_GROUP_COLUMNS_FOR_LIST, so both arrays keep three
	 * entries.
	 */
	public static final int[] IP_ACCESS_GROUP_COLUMNS_ALIGNMENTS = new int[] {2, 2, 2};

	/*--------------------------------------------------------
	 | Wizards
	 |-------------------------------------------------------- */
	  public static final int WIZARD_EVENT_CONF_STEPS             = 5;
	    public static final int WIZARD_RULE_NO_STEPS                = 10;
		public static final int WIZARD_DESTINATION_NO_STEPS         = 13;
		public static final int WIZARD_GATEWAY_NO_STEPS             = 11;
		public static final int WIZARD_LDAP_NO_STEPS                = 10;

	/*--------------------------------------------------------
	 | Customize Columns Dialog
	 |-------------------------------------------------------- */
	public static final String CC_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "CUSTOMIZE_COLUMNS");
	/**
	 * Together with maxVisibleColumnWidth, this bounds a visible column width to the range 15 to
	 * 2000.
	 */
	public static final int minVisibleColumnWidth = 15;
	public static final int maxVisibleColumnWidth = 2000;
        public static final int TREE_CONTROL_COLUMN_FIXED_WIDTH     = 37;
        public static final int TABLE_ICON_COLUMN_FIXED_WIDTH     = 33;

	public static final int minComponentWidth = 10;
	public static final int maxComponentWidth = 32767; // Short.MAX_VALUE
	public static final int preferedVisibleHostConnColWidth = 133;
	
	/*--------------------------------------------------------
	 | Dock
	 |-------------------------------------------------------- */
	public final static String C_TITLE                    = BundleManager.getInstance().getMessage(Resource.titles, "MANAGEMENT");
    	public static final String C_DOCK                = BundleManager.getInstance().getMessage(Resource.titles, "DOCK_MAGNIFICATION");
}
