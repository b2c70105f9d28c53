/*
 * Declares a flat table of public static final String constants and nothing else: there are no
 * methods, no mutable state and no required order of use. Each field is set from a string literal,
 * so each is a compile-time constant, and any test against one is a comparison of text. Most
 * values starting with MENU_ repeat their field name. From the navigation entries onward, many
 * values drop the MENU_ prefix. The TS_, TSP10_ and S_ groups hold short mixed-case words, and the
 * _REASON group holds each name without that suffix.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

/**
 * All members are static, so instances carry no state. The class declares no constructor, so Java
 * supplies a public no-argument one. Fields are read as PopupMenuConstants.NAME, and because they
 * are compile-time constants, code that reads them keeps the text it was built with until that
 * code is rebuilt.
 */
public class PopupMenuConstants {
    /**
     * In this first group each value is the field name spelled out, for example MENU_CREATE_MIRROR
     * holds "MENU_CREATE_MIRROR". Nothing in the code enforces that match, and several later
     * fields break it, so look at the value and not the name when searching for where a string
     * comes from.
     */
    public static final String MENU_CREATE_MIRROR          = "MENU_CREATE_MIRROR";
    public static final String MENU_CREATE_MIRROR_FROM_VOL = "MENU_CREATE_MIRROR_FROM_VOL";
    public static final String MENU_CREATE_MIRROR_FROM_CG  = "MENU_CREATE_MIRROR_FROM_CG";
    public static final String MENU_CREATE_SYNC_MIRROR  = "MENU_CREATE_SYNC_MIRROR";
    public static final String MENU_CREATE_ASYNC_MIRROR = "MENU_CREATE_ASYNC_MIRROR";
    public static final String MENU_CREATE_DM           = "MENU_CREATE_DM";

    /**
     * MENU_ADD and its longer variants are separate keys. "MENU_ADD_HOST".equals(MENU_ADD) is
     * false, but "MENU_ADD_HOST".startsWith(MENU_ADD) is true. Any prefix test on MENU_ADD would
     * therefore also catch every MENU_ADD_ entry, including MENU_ADD_CLUSTER and
     * MENU_ADD_VOLUMES_TO_POOL.
     */
    public static final String MENU_ADD            = "MENU_ADD";
    public static final String MENU_ADD_CLUSTER    = "MENU_ADD_CLUSTER";
    public static final String MENU_CREATE_CLUSTER = "MENU_CREATE_CLUSTER";

    public static final String MENU_ADD_HOST       = "MENU_ADD_HOST";
    public static final String MENU_ADD_VOLUME     = "MENU_ADD_VOLUME";
    /**
     * MENU_ADD_C_G ("MENU_ADD_C_G") and MENU_ADD_CG further down ("MENU_ADD_CG") are two different
     * strings. Changing one never affects a comparison against the other.
     */
    public static final String MENU_ADD_C_G        = "MENU_ADD_C_G";
    public static final String MENU_ADD_POOL       = "MENU_ADD_POOL";
    public static final String MENU_ADD_TARGET     = "MENU_ADD_TARGET";
    public static final String MENU_ADD_SYSTEM     = "MENU_ADD_SYSTEM";
    public static final String MENU_ADD_USER       = "MENU_ADD_USER";
    public static final String MENU_ADD_USER_GROUP = "MENU_ADD_USER_GROUP";
    public static final String MENU_ADD_PORT_TO_IP = "MENU_ADD_PORT_TO_IP";
    public static final String MENU_ADD_VOLUMES_TO_POOL = "MENU_ADD_VOLUMES_TO_POOL";

    /**
     * Stand-alone keys; each value equals its field name, so either one can be found by searching
     * for the same text.
     */
    public static final String MENU_CONF_POOL_THRESHOLD = "MENU_CONF_POOL_THRESHOLD";
    public static final String MENU_SELECT_TARGET = "MENU_SELECT_TARGET";

    /**
     * MENU_EDIT, MENU_SETTINGS and MENU_CONFIGURE are general keys. The more specific
     * MENU_EDIT_CLUSTER, MENU_EDIT_GROUP and MENU_CONFIGURE_MIRROR appear later as distinct
     * values.
     */
    public static final String MENU_EDIT           = "MENU_EDIT";
    public static final String MENU_SETTINGS       = "MENU_SETTINGS";
    public static final String MENU_CONFIGURE      = "MENU_CONFIGURE";
    /**
     * MENU_TEST_FC and MENU_TEST_FC_REMOTE differ only by the trailing _REMOTE, so an exact equals
     * check keeps them apart while a prefix test on the shorter one would match both.
     */
    public static final String MENU_TEST_FC              ="MENU_TEST_FC";
    public static final String MENU_TEST_FC_REMOTE       ="MENU_TEST_FC_REMOTE";

    public static final String MENU_MAPPINGS       = "MENU_MAPPINGS";
    
    /**
     * The short suffixes after MENU_PROPERTIES_ are kept exactly as written. Each gives a separate
     * value, so MENU_PROPERTIES_C ("MENU_PROPERTIES_C") and MENU_PROPERTIES_CS
     * ("MENU_PROPERTIES_CS") never compare equal, even though the first is a prefix of the second.
     */
    public static final String MENU_PROPERTIES         = "MENU_PROPERTIES";
    public static final String MENU_PROPERTIES_M       = "MENU_PROPERTIES_M";
    public static final String MENU_PROPERTIES_C       = "MENU_PROPERTIES_C";
    public static final String MENU_PROPERTIES_MIRROR  = "MENU_PROPERTIES_MIRROR";
    public static final String MENU_PROPERTIES_DM      = "MENU_PROPERTIES_DM";
    public static final String MENU_PROPERTIES_CS      = "MENU_PROPERTIES_CS";
    public static final String MENU_PROPERTIES_P       = "MENU_PROPERTIES_P";
    public static final String MENU_PROPERTIES_H       = "MENU_PROPERTIES_H";
    public static final String MENU_PROPERTIES_CL      = "MENU_PROPERTIES_CL";
    public static final String MENU_PROPERTIES_V       = "MENU_PROPERTIES_V";
    public static final String MENU_PROPERTIES_CG      = "MENU_PROPERTIES_CG";
    public static final String MENU_PROPERTIES_PORT    = "MENU_PROPERTIES_PORT";
    public static final String MENU_PROPERTIES_UG      = "MENU_PROPERTIES_UG";
    public static final String MENU_PROPERTIES_CH      = "MENU_PROPERTIES_CH";

    /**
     * Two resize keys whose values repeat their names. They are distinct from the rename keys
     * further down.
     */
    public static final String MENU_RESIZE_POOL    = "MENU_RESIZE_POOL";
    public static final String MENU_RESIZE_VOL     = "MENU_RESIZE_VOL";

    /**
     * The delete keys follow the same pattern as the properties keys. Plain MENU_DELETE is a
     * separate value from each suffixed form such as MENU_DELETE_VOL or MENU_DELETE_CS, and
     * MENU_REMOVE is distinct from all of them.
     */
    public static final String MENU_DISBAND        = "MENU_DISBAND";
    public static final String MENU_DELETE         = "MENU_DELETE";
    public static final String MENU_DELETE_VOL     = "MENU_DELETE_VOL";
    public static final String MENU_DELETE_CLONE   = "MENU_DELETE_CLONE";
    public static final String MENU_DELETE_CG      = "MENU_DELETE_CG";
    public static final String MENU_DELETE_POOL    = "MENU_DELETE_POOL";
    public static final String MENU_DELETE_CS      = "MENU_DELETE_CS";
    public static final String MENU_REMOVE         = "MENU_REMOVE";
    public static final String MENU_CHANGE_PASSWORD= "MENU_CHANGE_PASSWORD";
    /**
     * MENU_ENABLE_LDAP and MENU_DISABLE_LDAP are a pair. Neither equals the plain "MENU_ENABLE" or
     * "MENU_DISABLE" values held by MENU_LUN_ENABLE and MENU_LUN_DISABLE below.
     */
    public static final String MENU_ENABLE_LDAP    = "MENU_ENABLE_LDAP";
    public static final String MENU_DISABLE_LDAP   = "MENU_DISABLE_LDAP";
    /**
     * The value here, "MENU_TOOLS_LAUNCH_XCLI", does not repeat the field name MENU_XCLI_SESSION.
     * Searching for the field name will not find places that use the raw text, and renaming the
     * field leaves the value unchanged.
     */
    public static final String MENU_XCLI_SESSION   ="MENU_TOOLS_LAUNCH_XCLI";
    /**
     * Like the line above, MENU_XIV_TOP holds "MENU_TOOLS_LAUNCH_XIVTOP" rather than its own name,
     * so the two launch keys share the MENU_TOOLS_LAUNCH_ prefix in their values only.
     */
    public static final String MENU_XIV_TOP        ="MENU_TOOLS_LAUNCH_XIVTOP";



    /**
     * The rename keys mirror the delete keys: a general MENU_RENAME plus one suffixed key per
     * kind. MENU_RENAME_CLONE and MENU_RENAME_CLONESET differ only by the trailing SET.
     */
    public static final String MENU_FORMAT         = "MENU_FORMAT";
    public static final String MENU_RENAME         = "MENU_RENAME";
    public static final String MENU_RENAME_VOL     = "MENU_RENAME_VOL";
    public static final String MENU_RENAME_POOL    = "MENU_RENAME_POOL";
    public static final String MENU_RENAME_CG      = "MENU_RENAME_CG";
    public static final String MENU_RENAME_CLONE   = "MENU_RENAME_CLONE";
    public static final String MENU_RENAME_CLONESET = "MENU_RENAME_CLONESET";

    /**
     * MENU_TEST is distinct from MENU_TEST_FC, MENU_TEST_FC_REMOTE and MENU_TEST_DM. Only an exact
     * comparison tells them apart.
     */
    public static final String MENU_TEST           = "MENU_TEST";
    public static final String MENU_INITIALIZE     = "MENU_INITIALIZE";
    public static final String MENU_OVERWRITE_C    = "MENU_OVERWRITE_C";
    public static final String MENU_OVERWRITE_CS   = "MENU_OVERWRITE_CS";
    /**
     * MENU_DEFINE has two suffixed variants, _MGMT and _VPN, each a separate string.
     */
    public static final String MENU_DEFINE         = "MENU_DEFINE";
    public static final String MENU_DEFINE_MGMT    = "MENU_DEFINE_MGMT";
    public static final String MENU_DEFINE_VPN     = "MENU_DEFINE_VPN";
    /**
     * MENU_ACTIVATE and MENU_DEACTIVATE are general keys. The mirror and DM forms below carry
     * their own suffixes and values.
     */
    public static final String MENU_ACTIVATE       = "MENU_ACTIVATE";
    public static final String MENU_DEACTIVATE     = "MENU_DEACTIVATE";


    /**
     * MENU_DESTINATION is a prefix of MENU_DESTINATION_GROUP, so the same prefix caution applies
     * as for MENU_ADD.
     */
    public static final String MENU_DESTINATION    = "MENU_DESTINATION";
    public static final String MENU_DESTINATION_GROUP = "MENU_DESTINATION_GROUP";
    /**
     * MENU_ADD_CL ("MENU_ADD_CL") and MENU_ADD_CLUSTER ("MENU_ADD_CLUSTER") are different values,
     * although the first is a prefix of the second. The same holds for MENU_REMOVE_CL against
     * MENU_REMOVE.
     */
    public static final String MENU_ADD_CL         = "MENU_ADD_CL";
    public static final String MENU_REMOVE_CL      = "MENU_REMOVE_CL";
    public static final String MENU_MOVE_TO_CL     = "MENU_MOVE_TO_CL";


    /**
     * Together with MENU_ADD_C_G above, this block gives three separate "add/create CG" style
     * keys: MENU_CREATE_CG, MENU_ADD_CG and MENU_ADD_C_G. None of them compares equal to another.
     */
    public static final String MENU_CREATE_CG      = "MENU_CREATE_CG";
    public static final String MENU_ADD_CG         = "MENU_ADD_CG";
    public static final String MENU_REMOVE_CG      = "MENU_REMOVE_CG";
    /**
     * MENU_MOVE_CG and MENU_MOVE_CG_TO_POOL are distinct, as are MENU_MOVE_VOL_TO_POOL and
     * MENU_MOVE_TO_CL above.
     */
    public static final String MENU_MOVE_CG        = "MENU_MOVE_CG";
    public static final String MENU_MOVE_VOL_TO_POOL = "MENU_MOVE_VOL_TO_POOL";
    public static final String MENU_MOVE_CG_TO_POOL = "MENU_MOVE_CG_TO_POOL";


    public static final String MENU_CHANGE_LOCK_B  = "MENU_CHANGE_LOCK_B";

    /**
     * Clone keys keep their letter suffixes (_D, _G, _P) as written. For example,
     * MENU_CLONE_CREATE, MENU_CLONE_CREATE_D and MENU_CLONE_G_CREATE_D are three unequal strings,
     * and only the field names relate them.
     */
    public static final String MENU_CLONE_CREATE      = "MENU_CLONE_CREATE";
    public static final String MENU_CLONE_CREATE_D    = "MENU_CLONE_CREATE_D";
    public static final String MENU_CLONE_OVERWRITE   = "MENU_CLONE_OVERWRITE";
    public static final String MENU_CLONE_G_CREATE    = "MENU_CLONE_G_CREATE";
    public static final String MENU_CLONE_G_CREATE_D  = "MENU_CLONE_G_CREATE_D";
    public static final String MENU_CLONE_G_OVERWRITE = "MENU_CLONE_G_OVERWRITE";
    public static final String MENU_CLONE_DUPLICATE_D = "MENU_CLONE_DUPLICATE_D";
    public static final String MENU_CLONESET_DUPLICATE_D = "MENU_CLONESET_DUPLICATE_D";
    public static final String MENU_CLONE_CHANGE_P    = "MENU_CLONE_CHANGE_P";
    public static final String MENU_CLONESET_CHANGE_P = "MENU_CLONESET_CHANGE_P";
    /**
     * MENU_CLONE_RESTORE is a prefix of both MENU_CLONE_RESTORE_VOL and MENU_CLONE_RESTORE_CG, so
     * exact comparison is needed to keep the three apart.
     */
    public static final String MENU_CLONE_RESTORE     = "MENU_CLONE_RESTORE";
    public static final String MENU_CLONE_RESTORE_VOL = "MENU_CLONE_RESTORE_VOL";
    public static final String MENU_CLONE_RESTORE_CG  = "MENU_CLONE_RESTORE_CG";
    /**
     * The lock keys come in LOCK/UNLOCK pairs for volumes and clone sets. They are separate from
     * MENU_CHANGE_LOCK_B above.
     */
    public static final String MENU_VOLUME_LOCK       = "MENU_VOLUME_LOCK";
    public static final String MENU_VOLUME_UNLOCK     = "MENU_VOLUME_UNLOCK";
    public static final String MENU_CLONESET_LOCK     = "MENU_CLONESET_LOCK";
    public static final String MENU_CLONESET_UNLOCK   = "MENU_CLONESET_UNLOCK";
    public static final String MENU_COPY_FROM_VOLUME  = "MENU_COPY_FROM_VOLUME";
    public static final String MENU_COPY_FROM_CLONE   = "MENU_COPY_FROM_CLONE";

    /**
     * Add and remove keys for mirrored CGs. Their values repeat the names and do not overlap with
     * MENU_ADD_CG or MENU_REMOVE_CG.
     */
    public static final String MENU_ADD_TO_MIRRORED_CG  = "MENU_ADD_TO_MIRRORED_CG";
    public static final String MENU_REMOVE_FROM_MIRRORED_CG  = "MENU_REMOVE_FROM_MIRRORED_CG";

    /**
     * The mirror keys and DM keys form parallel sets (activate, deactivate, delete), with
     * MENU_TEST_DM and MENU_SWITCH_ROLES added. Each value is the field name.
     */
    public static final String MENU_ACTIVATE_MIRROR   = "MENU_ACTIVATE_MIRROR";
    public static final String MENU_DEACTIVATE_MIRROR = "MENU_DEACTIVATE_MIRROR";
    public static final String MENU_DELETE_MIRROR     = "MENU_DELETE_MIRROR";
    public static final String MENU_CONFIGURE_MIRROR  = "MENU_CONFIGURE_MIRROR";
    public static final String MENU_ACTIVATE_DM       = "MENU_ACTIVATE_DM";
    public static final String MENU_DEACTIVATE_DM     = "MENU_DEACTIVATE_DM";
    public static final String MENU_DELETE_DM         = "MENU_DELETE_DM";
    public static final String MENU_TEST_DM           = "MENU_TEST_DM";
    public static final String MENU_SWITCH_ROLES      = "MENU_SWITCH_ROLES";

    /**
     * Three change keys with values equal to their names; MENU_CHANGE_TYPE, MENU_CHANGE_MODE and
     * MENU_CHANGE_PASSWORD elsewhere are separate values.
     */
    public static final String MENU_CHANGE_SYNC_TYPE = "MENU_CHANGE_SYNC_TYPE";
    public static final String MENU_CHANGE_INTERVAL  = "MENU_CHANGE_INTERVAL";
    public static final String MENU_CHANGE_RPO       = "MENU_CHANGE_RPO";

    public static final String MENU_SYNC_NOW          = "MENU_SYNC_NOW";
    /**
     * MENU_SYNC_NOW_ADVANCED holds the shorter "MENU_SYNC_NOW_ADV". A lookup by the text
     * "MENU_SYNC_NOW_ADVANCED" will not match it, while MENU_SYNC_NOW remains a prefix of this
     * value.
     */
    public static final String MENU_SYNC_NOW_ADVANCED = "MENU_SYNC_NOW_ADV";

    /**
     * MENU_MAP is a prefix of MENU_MAP_VOLUMES and MENU_MAPPINGS but equals neither.
     */
    public static final String MENU_MAP               = "MENU_MAP";
    public static final String MENU_UNMAP             = "MENU_UNMAP";

    /**
     * The LUN enable and disable keys hold "MENU_ENABLE" and "MENU_DISABLE", without LUN. These
     * values are shorter than, and prefixes of, MENU_ENABLE_LDAP and MENU_DISABLE_LDAP.
     */
    public static final String MENU_LUN_ENABLE        = "MENU_ENABLE";
    public static final String MENU_LUN_DISABLE       = "MENU_DISABLE";

    /**
     * MENU_DUPLICATE has _C and _CS variants. These are distinct from MENU_CLONE_DUPLICATE_D and
     * MENU_CLONESET_DUPLICATE_D in the clone block.
     */
    public static final String MENU_DUPLICATE         = "MENU_DUPLICATE";
    public static final String MENU_DUPLICATE_C       = "MENU_DUPLICATE_C";
    public static final String MENU_DUPLICATE_CS      = "MENU_DUPLICATE_CS";
    public static final String MENU_CHANGE_TYPE       = "MENU_CHANGE_TYPE";

    /**
     * A mixed group of host, cluster and mapping keys. Three modify-LUNs keys differ only by a
     * leading C or V after MENU_: MENU_MODIFY_LUNS, MENU_C_MODIFY_LUNS and MENU_V_MODIFY_LUNS.
     */
    public static final String MENU_EDIT_CLUSTER      = "MENU_EDIT_CLUSTER";
    public static final String MENU_ADD_PORT          = "MENU_ADD_PORT";
    public static final String MENU_ADD_TO_GROUP      = "MENU_ADD_TO_GROUP";
    public static final String MENU_REMOVE_FROM_GROUP = "MENU_REMOVE_FROM_GROUP";
    public static final String MENU_EDIT_GROUP        = "MENU_EDIT_GROUP";
    public static final String MENU_UPDATE_ACCESS     = "MENU_UPDATE_ACCESS";
    public static final String MENU_LINK_MAP          = "MENU_LINK_MAP";
    public static final String MENU_UNLINK_MAP        = "MENU_UNLINK_MAP";
    public static final String MENU_MODIFY_LUNS       = "MENU_MODIFY_LUNS";
    public static final String MENU_C_MODIFY_LUNS     = "MENU_C_MODIFY_LUNS";
    public static final String MENU_V_MODIFY_LUNS     = "MENU_V_MODIFY_LUNS";
    public static final String MENU_MAP_VOLUMES       = "MENU_MAP_VOLUMES";
    public static final String MENU_CONNECT           = "MENU_CONNECT";
    public static final String MENU_ALLOW_ACCESS      = "MENU_ALLOW_ACCESS";

    public static final String MENU_GOTO_TARGET       = "MENU_GOTO_TARGET";

    /**
     * The show keys are interleaved with the two hot-upgrade keys. Every value in this block still
     * equals its field name.
     */
    public static final String MENU_SHOW_EVENTS       = "MENU_SHOW_EVENTS";
    public static final String MENU_SHOW_STATISTICS   = "MENU_SHOW_STATISTICS";
    public static final String MENU_SHOW_VOLUMES      = "MENU_SHOW_VOLUMES";
    public static final String MENU_SHOW_HOSTS        = "MENU_SHOW_HOSTS";
    public static final String MENU_PERFORM_HOT_UPGRADE        = "MENU_PERFORM_HOT_UPGRADE";
    public static final String MENU_CHECK_HOT_UPGRADE        = "MENU_CHECK_HOT_UPGRADE";
    public static final String MENU_SHOW_POOLS        = "MENU_SHOW_POOLS";

    /**
     * The event keys cover a time-range choice and two clear actions. MENU_EVENTS_CLEAR is a
     * prefix of MENU_EVENTS_CLEAR_PRE, and both are unrelated to MENU_EVENTS ("EVENTS") further
     * down.
     */
    public static final String MENU_EVENTS_BY_TIME      = "MENU_EVENTS_BY_TIME";
    public static final String MENU_EVENTS_LAST_HOUR    = "MENU_EVENTS_LAST_HOUR";
    public static final String MENU_EVENTS_LAST_DAY     = "MENU_EVENTS_LAST_DAY";
    public static final String MENU_EVENTS_LAST_WEEK    = "MENU_EVENTS_LAST_WEEK";
    public static final String MENU_EVENTS_CLEAR        = "MENU_EVENTS_CLEAR";
    public static final String MENU_EVENTS_CLEAR_PRE    = "MENU_EVENTS_CLEAR_PRE";

    /**
     * The phase keys include two outcome variants of MENU_PHASE_OUT, each a separate string
     * beginning with the MENU_PHASE_OUT text.
     */
    public static final String MENU_EQUIP             = "MENU_EQUIP";
    public static final String MENU_PHASE_IN          = "MENU_PHASE_IN";
    public static final String MENU_PHASE_OUT         = "MENU_PHASE_OUT";
    public static final String MENU_PHASE_OUT_READY   = "MENU_PHASE_OUT_READY";
    public static final String MENU_PHASE_OUT_FAILED  = "MENU_PHASE_OUT_FAILED";
    public static final String MENU_SHOW_INTERNAL     = "MENU_SHOW_INTERNAL";

    public static final String MENU_UPDATE_IP_INTERFACE = "MENU_UPDATE_IP_INTERFACE";
    public static final String MENU_SHOW_IP_INTERFACE = "MENU_SHOW_IP_INTERFACE";

    public static final String MENU_CONFIGURE_LDAP    = "MENU_CONFIGURE_LDAP";
    
    /**
     * MENU_MANAGE_GROUPS holds "MANAGE_GROUPS", without the MENU_ prefix its neighbours carry. A
     * check for values starting with "MENU_" would skip it.
     */
    public static final String MENU_MANAGE_GROUPS     = "MANAGE_GROUPS";
    public static final String MENU_CHANGE_MODE     = "MENU_CHANGE_MODE";

    /**
     * Import and export keys plus an IP-address key, each holding its own name.
     */
    public static final String MENU_SYSTEMS_IMPORT    = "MENU_SYSTEMS_IMPORT";
    public static final String MENU_SYSTEMS_EXPORT    = "MENU_SYSTEMS_EXPORT";
    public static final String MENU_MODIFY_IP_ADDRESSES    = "MENU_MODIFY_IP_ADDRESSES";

    /**
     * The tools-settings keys share the MENU_TOOLS_MENU_ prefix. The security and IP-access keys
     * at the end of the table share the same prefix.
     */
    public static final String MENU_TOOLS_MENU_SETTINGS_UPGRADE    = "MENU_TOOLS_MENU_SETTINGS_UPGRADE";
    public static final String MENU_TOOLS_MENU_SETTINGS_DEPLOY_SDS = "MENU_TOOLS_MENU_SETTINGS_DEPLOY_SDS";
    public static final String MENU_TOOLS_MENU_SDS_LICENSE_MANAGEMENT = "MENU_TOOLS_MENU_SDS_LICENSE_MANAGEMENT";


    /**
     * MENU_EXIT is the last key in this stretch whose value is its full name. The block after it
     * mostly switches to values without MENU_.
     */
    public static final String MENU_EXIT              = "MENU_EXIT";

    /**
     * From here, values usually drop the MENU_ prefix: MENU_ALL_SYSTEMS holds "ALL_SYSTEMS". The
     * four MENU_VIEW_SYSTEMS_ keys still keep it, so the prefix cannot be used to sort keys by
     * group.
     */
    public static final String MENU_ALL_SYSTEMS                    = "ALL_SYSTEMS";
    public static final String MENU_VIEW_SYSTEMS_CONNECTIVITY      = "MENU_VIEW_SYSTEMS_CONNECTIVITY";
    public static final String MENU_VIEW_SYSTEMS_LIST              = "MENU_VIEW_SYSTEMS_LIST";
    public static final String MENU_VIEW_SYSTEMS_TILES             = "MENU_VIEW_SYSTEMS_TILES";
    public static final String MENU_VIEW_SYSTEMS_DOMAINS           = "MENU_VIEW_SYSTEMS_DOMAINS";
    public static final String MENU_ALL_ALERTS                     = "ALL_ALERTS";
    public static final String MENU_ALL_EVENTS                     = "ALL_EVENTS";
    public static final String MENU_SEARCH_ALL_SYSTEMS             = "SEARCH_ALL_SYSTEMS";
    public static final String MENU_CONNECTIVITY                   = "CONNECTIVITY";
    /**
     * The names ending in _CATAGORY hold one short word each, such as "MONITOR" here and "REMOTE"
     * and "ACL" below.
     */
    public static final String MENU_MONITOR_CATAGORY               = "MONITOR";
    public static final String MENU_SYSTEM                         = "SYSTEM";
    public static final String MENU_EVENTS                         = "EVENTS";
    /**
     * MENU_STATISTICCS holds "STATISTICCS" exactly. Any text compared against it must match that
     * spelling letter for letter.
     */
    public static final String MENU_STATISTICCS                    = "STATISTICCS";
    public static final String MENU_ALERTS                         = "ALERTS";
    /**
     * MENU_POOLS_CATAGORY and MENU_POOLS both hold "POOLS". Identical literals are the same
     * interned String, so neither equals nor == can tell them apart. Two switch cases using both
     * in one switch would be rejected as duplicate labels.
     */
    public static final String MENU_POOLS_CATAGORY                 ="POOLS";
    public static final String MENU_POOLS                          = "POOLS";
    /**
     * The field name is kept as written. The value is "VOLUMES_POOLS", which is distinct from
     * "POOLS".
     */
    public static final String MENU_VOlUMES_POOLS                  = "VOLUMES_POOLS";
    public static final String MENU_VOLUMES_CATAGORY               = "VOLUMES";
    public static final String MENU_VOLUMES_SNAPSHOTS              = "VOLUMES_SNAPSHOTS";
    public static final String MENU_SNAPSHOTS_TREE                 = "SNAPSHOTS_TREE";
    public static final String MENU_HOSTS_MAPPINGS                 = "HOSTS_MAPPINGS";
    public static final String MENU_CONSISTENCY_GROUPS             = "CONSISTENCY_GROUPS";
    public static final String MENU_SNAPSHOTS_GROUP_TREE           = "SNAPSHOTS_GROUP_TREE";
    public static final String MENU_HOSTS_CLUSTERS_CATAGORY        = "HOSTS_CLUSTERS";
    public static final String MENU_HOSTS                          = "HOSTS";
    /**
     * MENU_HOST_RATE_LIMIT_GROUP holds "QOS_PERFORMANCE_CLASS", a value unrelated to the field
     * name. Searches must use the value text.
     */
    public static final String MENU_HOST_RATE_LIMIT_GROUP          = "QOS_PERFORMANCE_CLASS";
    public static final String MENU_HOSTS_CONNECTIVITY             = "HOSTS_CONNECTIVITY";
    public static final String MENU_LUN_MAPS                       = "LUN_MAPS";
    public static final String MENU_LUN_MATRIX                     = "LUN_MATRIX";
    public static final String MENU_ISCSI_CONNECTIVITY             = "ISCSI_CONNECTIVITY";
    public static final String MENU_TARGET_CONNECTIVITY            = "TARGET_CONNECTIVITY";
    public static final String MENU_MIRROR_CONNECTIVITY            = "MIRROR_CONNECTIVITY";
    public static final String MENU_REMOTE_CATAGORY                = "REMOTE";
    public static final String MENU_REMOTE_MIRROR                  = "REMOTE_MIRROR";
    public static final String MENU_DATA_MIGRATION                 = "DATA_MIGRATION";
    /**
     * MENU_ACL_CATAGORY and MENU_ACL both hold "ACL", the same interned string, just as the two
     * POOLS constants above. Nothing in a value comparison separates them.
     */
    public static final String MENU_ACL_CATAGORY                   = "ACL";
    public static final String MENU_USERS                          = "USERS";
    /**
     * MENU_USERES_GROUPS holds "USERES_GROUPS" exactly as spelled.
     */
    public static final String MENU_USERES_GROUPS                  = "USERES_GROUPS";
    public static final String MENU_ACL                            = "ACL";
    /**
     * These two server-configuration keys keep the MENU_ prefix in their values, unlike most of
     * this block.
     */
    public static final String MENU_USER_CONFIGURE_SERVER          = "MENU_USER_CONFIGURE_SERVER";
    public static final String MENU_ADMIN_CONFIGURE_SERVER         = "MENU_ADMIN_CONFIGURE_SERVER";
    /**
     * The field name SDS_LICENSE_MANAGEMENT has no MENU_ prefix, and its value is different from
     * MENU_TOOLS_MENU_SDS_LICENSE_MANAGEMENT at the top of the tools keys.
     */
    public static final String SDS_LICENSE_MANAGEMENT         = "SDS_LICENSE_MANAGEMENT";

    public static final String MENU_CUSTOMIZE                      = "MENU_CUSTOMIZE";

    /**
     * Support-center and partitions-count keys without the MENU_ prefix in their values.
     */
    public static final String MENU_SUPPORT_CENTER    = "SUPPORT_CENTER";
    public static final String MENU_PARTITIONS_COUNT    = "PARTITIONS_COUNT";
    
    public static final String MENU_SSD_NOTATION    = "SSD_NOTATION";
    /**
     * MENU_MPIO_SAMPLE is a prefix of MENU_MPIO_SAMPLE2, so only an exact match separates them.
     */
    public static final String MENU_MPIO_SAMPLE = "MENU_MPIO_SAMPLE";
    public static final String MENU_MPIO_SAMPLE2 = "MENU_MPIO_SAMPLE2";
    
    /**
     * The help block mixes styles. MENU_HELP and MENU_ABOUT hold their names, MENU_SUPPORT_LOGS
     * holds "MENU_HELP_SUPPORT_LOGS", MENU_SUPPORT_LOGS_ADV holds "SUPPORT_LOGS_ADVANCED", and
     * MENU_COMMANDS_LOG holds "COMMANDS_LOG".
     */
    public static final String MENU_HELP              = "MENU_HELP";
    public static final String MENU_SUPPORT_LOGS      = "MENU_HELP_SUPPORT_LOGS";
    public static final String MENU_SUPPORT_LOGS_ADV  = "SUPPORT_LOGS_ADVANCED";
    public static final String MENU_COMMANDS_LOG      = "COMMANDS_LOG";
    public static final String MENU_ABOUT             = "MENU_ABOUT";

    public static final String MENU_SHORTCUTS         = "MENU_SHORTCUTS";

    /**
     * The TS_ values are short words in mixed case, and String.equals is case-sensitive.
     * "target".equals(TS_TARGET) is false, while equalsIgnoreCase would be true. TS_ADD holds the
     * same "add" as TSP10_ADD, S_ADD and S_TREE_ADD.
     */
    public static final String TS_ADD = "add";
    public static final String TS_PORT = "port";
    public static final String TS_PORTSET = "portset";
    public static final String TS_TARGET = "Target";
    public static final String TS_CONNECTIVITY = "Connectivity";

    /**
     * TSP10_TARGET and TSP10_CONNECTIVITY hold the same text as TS_TARGET and TS_CONNECTIVITY,
     * "Target" and "Connectivity". Swapping one for its counterpart changes no comparison result.
     */
    public static final String TSP10_ADD = "add";
    /**
     * The FC port values come as local and remote pairs, each in a plain and a Monitored form. All
     * four start with a lowercase "fc".
     */
    public static final String TSP10_FC_LOCAL_PORT = "fcLocalPort";
    public static final String TSP10_FC_LOCAL_MONITORED_PORT = "fcLocalMonitoredPort";
    public static final String TSP10_FC_REMOTE_MONITORED_PORT = "fcRemoteMonitoredPort";
    public static final String TSP10_FC_REMOTE_PORT = "fcRemotePort";
    /**
     * The iSCSI values start with a lowercase i followed by capital SCSI, as in "iSCSILocalPort".
     * A case-sensitive comparison needs that exact form.
     */
    public static final String TSP10_ISCSI_LOCAL_PORT = "iSCSILocalPort";
    public static final String TSP10_ISCSI_LOCAL_MONITORED_PORT = "iSCSILocalMonitoredPort";
    public static final String TSP10_ISCSI_REMOTE_MONITORED_PORT = "iSCSIRemoteMonitoredPort";
    public static final String TSP10_ISCSI_REMOTE_PORT = "iSCSIRemotePort";
    /**
     * These TSP10_ values start with a capital letter ("IPInterface", "Local", "PatchPanel"),
     * unlike the lowercase port values above. TSP10_AUTO_DETECT_CONNECTIVITY is camel case
     * starting lowercase.
     */
    public static final String TSP10_IPINTERFACE = "IPInterface";
    public static final String TSP10_LOCAL = "Local";
    public static final String TSP10_TARGET = "Target";
    public static final String TSP10_CONNECTIVITY = "Connectivity";
    public static final String TSP10_AUTO_DETECT_CONNECTIVITY = "autoDetectConnectivity";
    public static final String TSP10_PATCH_PANEL = "PatchPanel";

    /**
     * The deeper indentation in this block is layout only. Java treats every field here as a plain
     * static member of the class with no nesting. Several values repeat: "Volume" is held by
     * S_ADD_VOL, S_VOLUME and S_TREE_ADD_VOL, and "CG" by four fields.
     */
    public static final String S_ADD             = "add";
        public static final String S_ADD_VOL         = "Volume";
            /**
             * "Master", "Clone" and "CloneOfCloneSet" here are the same texts as
             * S_TREE_VOL_MASTER, S_TREE_VOL_CLONE and S_TREE_VOL_CLONE_OF_CLONESET below.
             */
            public static final String S_VOL_MASTER           = "Master";
            public static final String S_VOL_CLONE            = "Clone";
            public static final String S_VOL_CLONE_OF_CLONESET= "CloneOfCloneSet";
            /**
             * "consistencyMaster" starts with a lowercase c, unlike the capitalised values around
             * it.
             */
            public static final String S_VOL_CONSISTENCY_MASTER  = "consistencyMaster";
        public static final String S_ADD_POOL        = "Pool";
        public static final String S_ADD_CG          = "CG";
        /**
         * S_ADD_VOL_AND_POOL holds "VolumeAndPool". It differs from both "Volume" and "Pool", but
         * contains each as a substring, so a contains test on either would also match it.
         */
        public static final String S_ADD_VOL_AND_POOL = "VolumeAndPool";
        /**
         * "Mirror" and "DM" are held both here and by S_MIRROR and S_DM below, so these pairs
         * cannot be told apart by value.
         */
        public static final String S_ADD_MIRROR      = "Mirror";
        public static final String S_ADD_DM          = "DM";
        public static final String S_VOLUME          = "Volume";
            public static final String S_POOL            = "Pool";
            public static final String S_CG              = "CG";
            public static final String S_CLONESET        = "CloneSet";
            public static final String S_MIRROR          = "Mirror";
            /**
             * The four sync values combine an object word with "Sync" or "ASync". "CGSync" and
             * "CGASync" differ only by the A, and "VolumeSync" and "VolumeASync" likewise.
             */
            public static final String S_MIRROR_CG_SYNC     = "CGSync";
            public static final String S_MIRROR_CG_A_SYNC   = "CGASync";
            public static final String S_MIRROR_VOLUME_SYNC   = "VolumeSync";
            public static final String S_MIRROR_VOLUME_A_SYNC = "VolumeASync";
            public static final String S_DM              = "DM";
        
        /**
         * The S_TREE_ fields repeat texts already held by S_ fields: "add", "Volume", "CG",
         * "Master", "Clone", "CloneOfCloneSet" and "CloneSet". Each tree constant equals its S_
         * counterpart under equals.
         */
        public static final String S_TREE_ADD         = "add";
            public static final String S_TREE_ADD_VOL     = "Volume";
            public static final String S_TREE_ADD_CG      = "CG";
            public static final String S_TREE_VOL_MASTER     = "Master";
            public static final String S_TREE_VOL_CLONE      = "Clone";
            public static final String S_TREE_VOL_CLONE_OF_CLONESET = "CloneOfCloneSet";
            public static final String S_TREE_VOL_CG     = "CG";
            public static final String S_TREE_VOL_CLONESET     = "CloneSet";

    /**
     * MENU_BAR and the MENU_BAR_ fields after it hold short uppercase words. MENU_BAR_HELP holds
     * "HELP", which is not equal to MENU_HELP's "MENU_HELP".
     */
    public static final String MENU_BAR           = "MENU_BAR";

    public static final String MENU_BAR_FILE      = "FILE";
    public static final String MENU_BAR_VIEW      = "VIEW";
    public static final String MENU_BAR_TOOLS     = "TOOLS";
    public static final String MENU_BAR_HELP      = "HELP";

    /**
     * MENU_BAR_DEFAULT ("default") is all lowercase and MENU_BAR_DEMO_MODE ("Demo") is
     * capitalised, so case must match exactly in any equals test.
     */
    public static final String MENU_BAR_DEFAULT   = "default";
    public static final String MENU_BAR_DEMO_MODE = "Demo";
    /**
     * MENU_BAR_HELP_MPIO and MENU_BAR_TOOLS_MPIO extend "HELP" and "TOOLS" with a _MPIO suffix,
     * giving distinct values.
     */
    public static final String MENU_BAR_HELP_MPIO     = "HELP_MPIO";
    public static final String MENU_BAR_TOOLS_MPIO     = "TOOLS_MPIO";
    /**
     * These three keys return to the full-name form, with each value equal to its field name.
     */
    public static final String MENU_CONFIGURE_SYSTEM = "MENU_CONFIGURE_SYSTEM";
    public static final String MENU_SHUTDOWN_SYSTEM = "MENU_SHUTDOWN_SYSTEM";
    public static final String MENU_VIEW_TARGETS = "MENU_VIEW_TARGETS";


    /**
     * In the reason group, each value is normally the field name minus the trailing _REASON, so
     * NOT_EVENTS_FRAME_REASON holds "NOT_EVENTS_FRAME". The next field does not follow this
     * exactly: ALL_SYSTEMS_FRAME_REASON holds "ALL_SYSTEMS_FRAMES".
     */
    public static final String NOT_EVENTS_FRAME_REASON = "NOT_EVENTS_FRAME";
    public static final String ALL_SYSTEMS_FRAME_REASON = "ALL_SYSTEMS_FRAMES";
    /**
     * The PHASE reason values echo their names without _REASON, for example PHASE10_2_1_REASON
     * holds "PHASE10_2_1". TARGET_PHASE10_2_1_REASON is a separate string.
     */
    public static final String PHASE9_REASON           = "PHASE9";
    public static final String PHASE10_1_REASON        = "PHASE10_1";
    public static final String PHASE10_2_1_REASON      = "PHASE10_2_1";
    public static final String TARGET_PHASE10_2_1_REASON      = "TARGET_PHASE10_2_1";
    public static final String PHASE10_2_2_REASON      = "PHASE10_2_2";

    /**
     * General state and permission reasons. Each holds its field name without the _REASON suffix.
     */
    public static final String READ_ONLY_REASON        = "READ_ONLY";
    public static final String NOT_FULL_MODE_REASON    = "NOT_FULL_MODE";
    public static final String MACHINE_NOT_CONNECTED_REASON = "MACHINE_NOT_CONNECTED";
    public static final String PORT_HAS_CONNECTIVITY_REASON = "PORT_HAS_CONNECTIVITY";
    public static final String CANT_DELETE_USER_REASON = "CANT_DELETE_USER";
    public static final String CANT_CHANGE_PASS_TO_USER_REASON = "CANT_CHANGE_PASS_TO_USER";
    public static final String UNPERMITTED_ACTION_FOR_USER_REASON = "UNPERMITTED_ACTION_FOR_USER";
    public static final String MIRROR_INITIALIZING_REASON = "MIRROR_INITIALIZING";
    public static final String NOT_SAME_ROLE_REASON = "NOT_SAME_ROLE";
    public static final String COUPLING_NOT_LINKED_REASON = "COUPLING_NOT_LINKED";
    public static final String TARGET_NOT_CONNECTED_REASON = "TARGET_NOT_CONNECTED";
    public static final String TARGET_NOT_ALL_CONNECTED_REASON = "TARGET_NOT_ALL_CONNECTED";
    public static final String TARGET_NOT_ALL_CONNECTED_MULTI_REASON = "TARGET_NOT_ALL_CONNECTED_MULTI";
    public static final String SNAPSHOT_IS_PART_OF_SNAPSHOT_GROUP_REASON = "SNAPSHOT_IS_PART_OF_SNAPSHOT_GROUP";

    /**
     * The volume reasons come in singular and plural pairs, such as VOL_IS_SLAVE and
     * VOLS_ARE_SLAVES, and VOL_HAS_NO_MIRROR and VOLS_HAVE_NO_MIRROR. Each is a distinct value.
     */
    public static final String VOL_HAS_UNSYNC_DM_REASON = "VOL_HAS_UNSYNC_DM";
    public static final String VOL_IS_SLAVE_REASON = "VOL_IS_SLAVE";
    public static final String VOLS_ARE_SLAVES_REASON = "VOLS_ARE_SLAVES";
    public static final String VOL_HAS_NOT_OPERATIONAL_MIRROR_REASON = "VOL_HAS_NOT_OPERATIONAL_MIRROR";
    public static final String NOT_OPERATIONAL_REASON = "NOT_OPERATIONAL";
    public static final String VOL_HAS_ASYNC_MIRROR_REASON = "VOL_HAS_ASYNC_MIRROR";
    public static final String VOL_HAS_DM_REASON = "VOL_HAS_DM";
    public static final String VOL_HAS_MIRROR_REASON = "VOL_HAS_MIRROR";
    public static final String VOL_HAS_NO_MIRROR_REASON = "VOL_HAS_NO_MIRROR";
    public static final String VOLS_HAVE_NO_MIRROR_REASON = "VOLS_HAVE_NO_MIRROR";
    public static final String VOL_IS_MAPPED_REASON = "VOL_IS_MAPPED";

    /**
     * Reasons for destinations, gateways and events. Each value is its name minus _REASON.
     */
    public static final String DEST_GROUP_APPEAR_IN_RULE_REASON = "DEST_GROUP_APPEAR_IN_RULE";
    public static final String DEST_APPEAR_IN_RULE_REASON = "DEST_APPEAR_IN_RULE";
    public static final String GATEWAY_USED_BY_SMS_GATEWAY_REASON = "GATEWAY_USED_BY_SMS_GATEWAY";
    public static final String GATEWAY_USED_BY_DESTINATION_REASON = "GATEWAY_USED_BY_DESTINATION";
    public static final String EVENT_ALERTING_REASON = "EVENT_ALERTING";
    public static final String DEST_IS_PART_OF_GROUP_REASON = "DEST_IS_PART_OF_GROUP";
    /**
     * The MAX_ reasons each name one limit. MAX_REMOTE_CONNECTIONS_REACHED and
     * MAX_CONNECTIONS_REACHED are separate values, as are MAX_REMOTE_PORTS_REACHED and
     * MAX_PORTS_REACHED.
     */
    public static final String MAX_REMOTE_CONNECTIONS_REACHED_REASON = "MAX_REMOTE_CONNECTIONS_REACHED";
    public static final String MAX_CONNECTIONS_REACHED_REASON = "MAX_CONNECTIONS_REACHED";
    public static final String MAX_REMOTE_PORTS_REACHED_REASON = "MAX_REMOTE_PORTS_REACHED";
    public static final String MAX_TARGETS_REACHED_REASON = "MAX_TARGETS_REACHED";
    public static final String MAX_DESTINATIONS_GROUPS_REACHED_REASON = "MAX_DESTINATIONS_GROUPS_REACHED";
    public static final String MAX_DESTINATIONS_REACHED_REASON = "MAX_DESTINATIONS_REACHED";
    public static final String MAX_PORTS_REACHED_REASON = "MAX_PORTS_REACHED";
    public static final String MAX_HOSTS_REACHED_REASON = "MAX_HOSTS_REACHED";
    public static final String MAX_CLUSTERS_REACHED_REASON = "MAX_CLUSTERS_REACHED";
    public static final String MAX_USER_GROUPS_REACHED_REASON = "MAX_USER_GROUPS_REACHED";
    public static final String MAX_USERS_REACHED_REASON = "MAX_USERS_REACHED";
    public static final String MAX_MIRRORS_AND_DM_REACHED_REASON = "MAX_MIRRORS_AND_DM_REACHED";
    public static final String NO_OBJECTS_FOR_MIRRORING_REASON = "NO_OBJECTS_FOR_MIRRORING";
    public static final String NO_VOLS_AND_CGS_FOR_MIRRORING_REASON = "NO_VOLS_AND_CGS_FOR_MIRRORING";
    public static final String NO_SMS_GATEWAYS_REASON ="NO_SMS_GATEWAYS";
    public static final String NO_SMTP_GATEWAYS_REASON ="NO_SMTP_GATEWAYS";
    public static final String SOME_MIRRORS_ARE_LEAFS_REASON    = "SOME_MIRRORS_ARE_LEAFS";
    public static final String CANNOT_SYNC_EMPTY_CG_REASON      = "CANNOT_SYNC_EMPTY_CG";
    public static final String MAX_CGS_REACHED_REASON = "MAX_CGS_REACHED";
    public static final String MAX_POOLS_REACHED_REASON = "MAX_POOLS_REACHED";
    public static final String MAX_VOLUMES_REACHED_REASON = "MAX_VOLUMES_REACHED";
    public static final String NO_CLUSTERS_REASON = "NO_CLUSTERS";
    public static final String VOLUME_HAS_SNAPSHOTS_REASON = "VOLUME_HAS_SNAPSHOTS";
    public static final String VOLUME_HAS_NO_SNAPSHOTS_REASON = "VOLUME_HAS_NO_SNAPSHOTS";
    /**
     * GROUP_ROW carries no _REASON suffix, and its value equals its full name.
     */
    public static final String GROUP_ROW = "GROUP_ROW";
    public static final String MIRROR_NOT_SYNCED_REASON = "MIRROR_NOT_SYNCED";
    public static final String DM_NOT_SYNCED_REASON     = "DM_NOT_SYNCED";
    public static final String NOT_SYNC_AND_NOT_MANDATORY_REASON     = "NOT_SYNC_AND_NOT_MANDATORY";
    public static final String PRIMARY_AND_COUPLING_NOT_ACTIVATED_REASON = "PRIMARY_AND_COUPLING_NOT_ACTIVATED";
    /**
     * The two LUN-count reasons share the VOL_AND_LUNS_ prefix but differ after it. Neither is a
     * prefix of the other.
     */
    public static final String VOL_AND_LUNS_NOT_EQUAL_OR_MORE_THAN_ONE_LUNS_REASON = "VOL_AND_LUNS_NOT_EQUAL_OR_MORE_THAN_ONE_LUNS";
    public static final String VOL_AND_LUNS_ARE_NOT_EQUAL_REASON      = "VOL_AND_LUNS_ARE_NOT_EQUAL";
    public static final String EVENT_NOT_SEVERE_REASON = "EVENT_NOT_SEVERE";
    /**
     * MULTI_SELECT is a suffix of WRONG_MULTI_SELECT, so an endsWith test would match both, while
     * equals separates them.
     */
    public static final String MULTI_SELECT_REASON      = "MULTI_SELECT";
    public static final String WRONG_MULTI_SELECT_REASON      = "WRONG_MULTI_SELECT";
    public static final String NOT_AUTHORIZED_REASON    = "NOT_AUTHORIZED";
    public static final String TECH_USER_REASON    = "TECH_USER";
    public static final String OPS_ADMIN_USER_REASON = "OPS_ADMIN_USER";
    public static final String MODE_READ_REASON       = "MODE_READ";
    /**
     * DEFUALT_MAP_REASON holds "DEFUALT_MAP" exactly as spelled. Text compared against it must use
     * the same letters.
     */
    public static final String DEFUALT_MAP_REASON       = "DEFUALT_MAP";
    public static final String ALREADY_ENABLED_REASON = "ALREADY_ENABLED";
    public static final String ALREADY_DISABLED_REASON = "ALREADY_DISABLED";
    public static final String CANT_ENABLE_CLUSTER_LUNS_REASON = "CANT_ENABLE_CLUSTER_LUNS";
    /**
     * The phase-status reasons overlap in wording. For example, NOT_PHASE_IN_OR_OK,
     * NOT_PHASING_IN_OR_OK and NOT_READY_OR_PHASING_IN_OR_OK are three separate strings, so the
     * exact one must be chosen.
     */
    public static final String NOT_PHASE_IN_OR_OK_REASON = "NOT_PHASE_IN_OR_OK";
    public static final String COMPONENT_OK_REASON = "COMPONENT_OK";
    public static final String PHASE_IN_NOT_ALLOWED_IN_CURRENT_STATUS_REASON = "PHASE_IN_NOT_ALLOWED_IN_CURRENT_STATUS";
    public static final String PHASE_OUT_NOT_ALLOWED_IN_CURRENT_STATUS_REASON = "PHASE_OUT_NOT_ALLOWED_IN_CURRENT_STATUS";
    public static final String NOT_PHASING_IN_REASON = "NOT_PHASING_IN";
    public static final String NOT_OK_REASON = "NOT_OK";
    public static final String NOT_READY_REASON = "NOT_READY";
    public static final String NOT_FAILED_REASON = "NOT_FAILED";
    public static final String NOT_FUNCTION_REASON = "NOT_FUNCTION";

    /**
     * NOT_PHASE_OUT_OR_READY and NOT_PHASING_OUT_OR_READY differ only in PHASE against PHASING,
     * and are unequal values.
     */
    public static final String NOT_EMPTY_REASON = "NOT_EMPTY";
    public static final String NOT_READY_OR_PHASING_IN_OR_OK_REASON = "NOT_READY_OR_PHASING_IN_OR_OK";
    public static final String CONTAINING_MODULE_BAD_STATE_REASON = "CONTAINING_MODULE_BAD_STATE";
    public static final String NOT_PHASING_OUT_OR_READY_REASON = "NOT_PHASING_OUT_OR_READY";
    public static final String NOT_PHASING_IN_OR_OK_REASON = "NOT_PHASING_IN_OR_OK";
    public static final String NOT_PHASING_OUT_TO_FAILED_OR_READY_REASON = "NOT_PHASING_OUT_TO_FAILED_OR_READY";
    public static final String NOT_PHASE_OUT_OR_READY_REASON = "NOT_PHASE_OUT_OR_READY";

    /**
     * The LUN-selection reasons include opposites such as ALL_SELECTED_LUNS_EMPTY and
     * NOT_ALL_SELECTED_LUNS_EMPTY. The second contains the first as a substring.
     */
    public static final String ALL_SELECTED_LUNS_EMPTY_REASON = "ALL_SELECTED_LUNS_EMPTY";
    public static final String CANT_UNMAP_DISABLED_REASON = "CANT_UNMAP_DISABLED";
    public static final String SELECTED_LUNS_BELONG_TO_CLUSTER_REASON = "SELECTED_LUNS_BELONG_TO_CLUSTER";
    public static final String NOT_ALL_SELECTED_LUNS_EMPTY_REASON = "NOT_ALL_SELECTED_LUNS_EMPTY";
    public static final String SELECTED_VOLS_AND_LUNS_NUM_NOT_EQUAL_REASON = "SELECTED_VOLS_AND_LUNS_NUM_NOT_EQUAL";
    public static final String NO_SELECTED_LUNS_REASON = "NO_SELECTED_LUNS";
    public static final String NO_SELECTED_VOLS_REASON = "NO_SELECTED_VOLS";
    public static final String MORE_THAN_ONE_SELECTED_LUNS_REASON = "MORE_THAN_ONE_SELECTED_LUNS";

    public static final String FAN_OR_PSU_REASON = "FAN_OR_PSU";
    public static final String NO_TARGETS_REASON = "NO_TARGETS";
    public static final String NO_CONNECTED_TARGETS_REASON = "NO_CONNECTED_TARGETS";
    /**
     * The clone-set and CG reasons come in has/has-not pairs, such as CG_HAS_MIRROR and
     * CG_HAS_NO_MIRROR, plus a plural CGS_HAVE_NO_MIRROR.
     */
    public static final String CLONESET_HAS_MAPPED_VOLS_REASON = "CLONESET_HAS_MAPPED_VOLS";
    public static final String CLONESET_LOCKED_REASON = "CLONESET_LOCKED";
    public static final String CLONESET_UNLOCKED_REASON = "CLONESET_UNLOCKED";
    public static final String CG_HAS_MIRROR_REASON = "CG_HAS_MIRROR";
    public static final String CG_HAS_NO_MIRROR_REASON = "CG_HAS_NO_MIRROR";
    public static final String CGS_HAVE_NO_MIRROR_REASON = "CGS_HAVE_NO_MIRROR";
    public static final String CG_HAS_DMED_VOLS_REASON = "CG_HAS_DMED_VOLS";
    public static final String CG_HAS_MIRRORED_VOLS_REASON = "CG_HAS_MIRRORED_VOLS";
    public static final String CG_HAS_NO_SNAPSHOT_GROUPS_REASON = "CG_HAS_NO_SNAPSHOT_GROUPS";
    public static final String CG_HAS_LOCKED_VOLS_REASON = "CG_HAS_LOCKED_VOLS";
    public static final String CG_HAS_MASTER_REASON = "CG_HAS_MASTER";
    public static final String CG_HAS_NO_MASTER_REASON = "CG_HAS_NO_MASTER";
    public static final String CG_HAS_MAPPED_VOL_REASON = "CG_HAS_MAPPED_VOL";
    public static final String MIRROR_IS_INACTIVE_REASON = "MIRROR_IS_INACTIVE";
    public static final String NOT_ALL_PRIMARY_AND_COUPLING_ACTIVATED_REASON = "NOT_ALL_PRIMARY_AND_COUPLING_ACTIVATED";
    public static final String NOT_ALL_PRIMARY_AND_COUPLING_DEACTIVATED_REASON = "NOT_ALL_PRIMARY_AND_COUPLING_DEACTIVATED";

    /**
     * NOT_SUPPORTED_REASON holds "NOT_SUPPORTED", the same text as PHASE11_1_REASON at the end of
     * the reasons.
     */
    public static final String NOT_SUPPORTED_REASON = "NOT_SUPPORTED";
    /**
     * The single and multi target-support reasons differ only in their final word.
     */
    public static final String TARGET_DOES_NOT_SUPPORT_SINGLE_REASON = "TARGET_DOES_NOT_SUPPORT_SINGLE";
    public static final String TARGET_DOES_NOT_SUPPORT_MULTI_REASON = "TARGET_DOES_NOT_SUPPORT_MULTI";
    public static final String SOME_MIRRORS_ARE_MANDATORY_REASON = "SOME_MIRRORS_ARE_MANDATORY";
    /**
     * These are opposing pairs: NOT_PRIMARY and IS_PRIMARY, COUPLING_NOT_ACTIVATED and
     * COUPLING_ACTIVATED, DM_NOT_ACTIVATED and DM_ACTIVATED. Each value is distinct.
     */
    public static final String NOT_PRIMARY_REASON = "NOT_PRIMARY";
    public static final String IS_PRIMARY_REASON = "IS_PRIMARY";
    public static final String COUPLING_NOT_ACTIVATED_REASON = "COUPLING_NOT_ACTIVATED";
    public static final String COUPLING_ACTIVATED_REASON     = "COUPLING_ACTIVATED";
    public static final String NOT_ASYNC_REASON = "NOT_ASYNC";
    public static final String DM_NOT_ACTIVATED_REASON     = "DM_NOT_ACTIVATED";
    public static final String DM_NOT_ALL_ACTIVATED_REASON = "DM_NOT_ALL_ACTIVATED";
    public static final String DM_NOT_ALL_DEACTIVATED_REASON = "DM_NOT_ALL_DEACTIVATED";
    public static final String DM_ACTIVATED_REASON     = "DM_ACTIVATED";
    /**
     * NO_ELE_REASON and IS_ELE_REASON are kept as written and hold "NO_ELE" and "IS_ELE".
     */
    public static final String NO_ELE_REASON     = "NO_ELE";
    public static final String IS_ELE_REASON     = "IS_ELE";
    public static final String CANT_MOVE_TO_POOL_REASON = "CANT_MOVE_TO_POOL";
    public static final String CANT_ADD_TO_CG_REASON = "CANT_ADD_TO_CG";
    /**
     * The three consistency-group reasons hold the word "EXSIST" exactly as spelled in their
     * values.
     */
    public static final String NO_CONSISTENCY_GROUPS_EXSIST_REASON = "NO_CONSISTENCY_GROUPS_EXSIST";
    public static final String NO_UNMIRRORED_CONSISTENCY_GROUPS_EXSIST_REASON = "NO_UNMIRRORED_CONSISTENCY_GROUPS_EXSIST";
    public static final String NO_CONSISTENCY_GROUPS_EXSIST_TO_TARGET_REASON = "NO_CONSISTENCY_GROUPS_EXSIST_TO_TARGET";
    public static final String HAS_NO_CHILDS_REASON = "HAS_NO_CHILDS";
    public static final String NO_XIV_MULTI_SUPPORT_REASON = "NO_XIV_MULTI_SUPPORT";
    public static final String CLONE_CHANGED_REASON = "CLONE_CHANGED";
    /**
     * Lock reasons come in single and "all" forms for both locked and not-locked states, giving
     * four separate values.
     */
    public static final String VOL_LOCKED_REASON = "VOL_LOCKED";
    public static final String VOL_ALL_LOCKED_REASON = "VOL_ALL_LOCKED";
    public static final String VOL_ALL_NOT_LOCKED_REASON = "VOL_ALL_NOT_LOCKED";
    public static final String VOL_NOT_LOCKED_REASON = "VOL_NOT_LOCKED";
    public static final String NO_CG_REASON = "NO_CG";
    public static final String VOL_NO_HOSTS_REASON = "VOL_NO_HOSTS";
    public static final String VOL_NO_HOSTS_OR_CLUSTERS_REASON = "VOL_NO_HOSTS_OR_CLUSTERS";
    /**
     * Host-and-cluster reasons, each the name minus _REASON.
     */
    public static final String HOST_IN_CLUSTER_REASON = "HOST_IN_CLUSTER";
    public static final String HOST_NOT_IN_CLUSTER_REASON = "HOST_NOT_IN_CLUSTER";
    public static final String NOT_ALL_HOSTS_IN_SAME_CLUSTER_REASON = "NOT_ALL_HOSTS_IN_SAME_CLUSTER";
    public static final String VOL_ISNT_IN_CG_REASON = "VOL_ISNT_IN_CG";
    public static final String VOL_IN_CG_REASON = "VOL_IN_CG";
    /**
     * Pool reasons. NO_MORE_THAN_ONE_POOL and NO_POOL are separate values.
     */
    public static final String NO_MORE_THAN_ONE_POOL_REASON = "NO_MORE_THAN_ONE_POOL";
    public static final String NO_POOL_REASON = "NO_POOL";
    public static final String NOT_MANDATORY_REASON = "NOT_MANDATORY";
    public static final String IS_MANDATORY_REASON = "IS_MANDATORY";
    public static final String POOL_HAS_VOLUMES_REASON           = "POOL_HAS_VOLUMES";
    public static final String POOL_HAS_CG_REASON                = "POOL_HAS_CG";
    public static final String DEFAULT_POOL_REASON = "DEFAULT_POOL";
    public static final String ONE_SYSTEM_REASON = "ONE_SYSTEM";
    public static final String CHECK_HOT_UPGRADE_NOT_PASSED_REASON = "CHECK_HOT_UPGRADE_NOT_PASSED";
    public static final String CANT_CHANGE_PASS_REASON = "CANT_CHANGE_PASS";
    public static final String DNS_ERROR_REASON = "DNS_ERROR";
    /**
     * LDAP_IS_NOT_SUPPORTED_BY_THIS_SYSTEM has no _REASON suffix, and its value equals its whole
     * name.
     */
    public static final String LDAP_IS_NOT_SUPPORTED_BY_THIS_SYSTEM = "LDAP_IS_NOT_SUPPORTED_BY_THIS_SYSTEM";
    public static final String GUI_DISABLED_REASON = "GUI_DISABLED";
    /**
     * Port and connectivity reasons come in opposite pairs, such as PORT_HAS_IPI and
     * PORT_HAS_NO_IPI, CONNECTIVITY_ACTIVE and NO_CONNECTIVITY_ACTIVE, and PORT_ACTIVE and
     * PORT_NOT_ACTIVE.
     */
    public static final String TARGET_HAS_ACTIVE_PORT_REASON = "TARGET_HAS_ACTIVE_PORT";
    public static final String ALL_PORTS_HAVE_IPI_REASON = "ALL_PORTS_HAVE_IPI";
    public static final String NO_ISCSI_PORT_REASON = "NO_ISCSI_PORT";
    public static final String IPI_HAS_CONNECTION_REASON = "IPI_HAS_CONNECTION";
    public static final String PORT_HAS_NO_IPI_REASON = "PORT_HAS_NO_IPI";
    public static final String PORT_HAS_IPI_REASON = "PORT_HAS_IPI";
    public static final String PORT_ALREADY_ADDED_REASON = "PORT_ALREADY_ADDED";
    public static final String PORT_EXISTS_REASON = "PORT_EXISTS";
    public static final String PORT_NOT_ADDED_REASON = "PORT_NOT_ADDED";
    public static final String TARGET_HAS_ASSOCIATIONS_REASON = "TARGET_HAS_ASSOCIATIONS";
    public static final String REMOTE_COMPONENT_SELECTED_REASON = "REMOTE_COMPONENT_SELECTED";
    public static final String NO_LOCAL_COMPONENT_SELECTED_REASON = "NO_LOCAL_COMPONENT_SELECTED";
    public static final String NO_CONNECTIVITY_ACTIVE_REASON = "NO_CONNECTIVITY_ACTIVE";
    public static final String CONNECTIVITY_ACTIVE_REASON = "CONNECTIVITY_ACTIVE";
    public static final String NO_TARGET_PORT_REASON = "NO_TARGET_PORT";
    public static final String PORT_NOT_ACTIVE_REASON = "PORT_NOT_ACTIVE";
    public static final String PORT_ACTIVE_REASON = "PORT_ACTIVE";
    public static final String NOT_ALL_PORTS_ON_SAME_HOST_REASON = "NOT_ALL_PORTS_ON_SAME_HOST";
    public static final String REMOTE_PORT_AREA_REASON = "REMOTE_PORT_AREA";
    /**
     * REMOTE_WWWPN_OR_IP is a suffix of NOT_REMOTE_WWWPN_OR_IP. Both are held as written.
     */
    public static final String REMOTE_WWWPN_OR_IP_REASON = "REMOTE_WWWPN_OR_IP";
    public static final String NOT_REMOTE_WWWPN_OR_IP_REASON = "NOT_REMOTE_WWWPN_OR_IP";
    public static final String SYSTEM_DOESNT_HAVE_TARGETS_REASON = "SYSTEM_DOESNT_HAVE_TARGETS";

    /**
     * User-selection reasons. NOT_ALL_USERS_SELECTED_UNGROUPED and NOT_ALL_USERS_SELECTED_GROUPED
     * differ only by the UN.
     */
    public static final String NOT_ALL_USERS_SELECTED_APP_ADMIN_REASON = "NOT_ALL_USERS_SELECTED_APP_ADMIN";
    public static final String SELECTED_PREDEFINED_USER_REASON = "SELECTED_PREDEFINED_USER";
    public static final String NOT_ALL_USERS_SELECTED_UNGROUPED_REASON = "NOT_ALL_USERS_SELECTED_UNGROUPED";
    public static final String NOT_ALL_USERS_SELECTED_GROUPED_REASON = "NOT_ALL_USERS_SELECTED_GROUPED";
    public static final String NOT_ALL_USERS_IN_SAME_GROUP_REASON = "NOT_ALL_USERS_IN_SAME_GROUP";
    public static final String NO_GROUPS_REASON = "NO_GROUPS";
    /**
     * Like LDAP_IS_NOT_SUPPORTED_BY_THIS_SYSTEM, these two fields have no _REASON suffix and hold
     * their full names.
     */
    public static final String USER_GROUP_CAN_CONTAIN_NO_MORE_THAN = "USER_GROUP_CAN_CONTAIN_NO_MORE_THAN";
    public static final String NO_VOLUMES_AVAILABLE_FOR_POOL = "NO_VOLUMES_AVAILABLE_FOR_POOL";
    public static final String MAX_SYSTEMS_REASON = "MAX_SYSTEMS";
    public static final String NO_VOLUMES_AVAILABLE_REASON = "NO_VOLUMES_AVAILABLE";
    public static final String CANT_UNMAP_CLUSTER_VOLS_REASON = "CANT_UNMAP_CLUSTER_VOLS";
    /**
     * PHASE11_1_REASON holds "NOT_SUPPORTED", identical to NOT_SUPPORTED_REASON, rather than
     * echoing its own name as PHASE9_REASON and the PHASE10 reasons do. By value the two are
     * interchangeable.
     */
    public static final String PHASE11_1_REASON = "NOT_SUPPORTED";

    /**
     * These two keys are distinct from MENU_ALL_ALERTS ("ALL_ALERTS") and MENU_ALL_EVENTS
     * ("ALL_EVENTS") above, and keep the MENU_ prefix in their values.
     */
    public static final String MENU_VIEW_DIRECT_ALL_ALERTS = "MENU_VIEW_DIRECT_ALL_ALERTS";
    public static final String MENU_VIEW_DIRECT_ALL_EVENTS = "MENU_VIEW_DIRECT_ALL_EVENTS";

    /**
     * These last tools-settings keys share the MENU_TOOLS_MENU_SETTINGS_ prefix with the upgrade
     * and deploy keys above. Each value equals its field name.
     */
    public static final String MENU_TOOLS_MENU_SETTINGS_SECURITY_ENABLE_ENCRYPTION = "MENU_TOOLS_MENU_SETTINGS_SECURITY_ENABLE_ENCRYPTION";
    public static final String MENU_TOOLS_MENU_SETTINGS_SECURITY_DISABLE_ENCRYPTION = "MENU_TOOLS_MENU_SETTINGS_SECURITY_DISABLE_ENCRYPTION";
    public static final String MENU_TOOLS_MENU_SETTINGS_SECURITY_ACQUIRE_RECOVERY_KEY = "MENU_TOOLS_MENU_SETTINGS_SECURITY_ACQUIRE_RECOVERY_KEY";
    public static final String MENU_TOOLS_MENU_SETTINGS_IP_ACCESS_GROUP_TITLE = "MENU_TOOLS_MENU_SETTINGS_IP_ACCESS_GROUP_TITLE";
}
