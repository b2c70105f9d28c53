/*
 * Catalogs each kind of object the monitoring database tracks: the tag it has in a system's XML
 * responses, the command that lists it, the change types that map to it, the system versions that
 * support it, and its object actions. While each constant is built, its comma-separated change
 * types are registered in DBUtils.changeTypeObjectTypeMapping, so incoming changes can be routed
 * back to a type. Callers find a type by its constant name through getObjectType, check supports
 * against a system's version, and then parse responses with getObjectsFromXmlResponse and
 * extractValuesFromResponseIntoPropertiesMap, which choose the old or the generic handler by
 * version. Retry settings fall back to the caller's defaults unless a FailureQuirk is set.
 */
package com.obtaren.msms.db;

import static com.obtaren.core.state.SystemState.Version.Version_10_0;
import static com.obtaren.core.state.SystemState.Version.Version_10_1;
import static com.obtaren.core.state.SystemState.Version.Version_10_2;
import static com.obtaren.core.state.SystemState.Version.Version_10_2_2;
import static com.obtaren.core.state.SystemState.Version.Version_10_2_4;
import static com.obtaren.core.state.SystemState.Version.Version_11_0;
import static com.obtaren.core.state.SystemState.Version.Version_11_1;

import com.obtaren.core.state.SystemState.Version;
import com.obtaren.msms.db.DBUtils.ElementHandler;
import com.obtaren.msms.db.ObjectActionsFactory.ObjectActionsEnum;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

public enum DbObjectTypeEnum
{
    /**
     * Arguments are the descriptive name (the response tag, lowercased when read), the list
     * command, and the change types to register; any further arguments pick a constructor that
     * sets the version range, the actions or the flags.
     */
    IPINTERFACE("IPINTERFACE", "ipinterface_list", "exported_ipinterfaces"),
    VOLUME("VOLUME", "vol_list", "exported_volumes"),
    POOL("POOL", "pool_list", "exported_pools"),
    HOST("HOST", "host_list", "exported_hosts"),
    CLUSTER("CLUSTER", "cluster_list", "exported_clusters"),
    MAP("MAP", "all_mappings_list", "exported_maps", ObjectActionsEnum.LUN_MAP_OBJECT_ACTIONS),
    PORT("PORT", "port_list", "exported_ports"),
    /**
     * Split on the comma and trimmed, so both "host_connections" and "exported_host_connections"
     * map to this constant.
     */
    HOST_CONNECTIVITY("HOST_CONNECTIVITY", "host_connectivity_list", "host_connections, exported_host_connections"),
    USER("USER", "user_list", "exported_users"),
    USER_GROUP("USER_GROUP", "user_group_list", "exported_user_groups"),
    /**
     * Responses are read by the tag "cg", but getObjectType needs "consistency_group", since
     * lookup goes by constant name and not by descriptive name.
     */
    CONSISTENCY_GROUP("CG", "cg_list", "exported_cons_groups"),
    REMOTE_MIRROR("MIRROR", "mirror_list", "exported_mirrors"),
    /**
     * A Version argument gives an open range, from 10.2 up to VersionRange.OMEGA.
     */
    SCHEDULE("SCHEDULE", "schedule_list", "exported_sync_schedules", Version_10_2),
    /**
     * With a null change type nothing is registered, so no change is routed to this type.
     */
    INTERVAL("INTERVAL", "schedule_interval_list", null, Version_10_2),
    DATA_MIGRATION("DM", "dm_list", "exported_dms"),
    TARGET("TARGET", "target_list", "exported_targets"),
    FC_PORT("FC_PORT", "fc_port_list", "exported_fc_local_ports"),
    ETHERNET_PORT("ETHERNET_PORT", "ipinterface_list_ports", "exported_ipinterface_ports"),
    TARGET_PORT("TARGET_PORT", "target_port_list", "exported_target_ports"),
    CONNECTION("target_connectivity", "target_connectivity_list", "exported_connectivity"),
    RULE("RULE", "rule_list", "event_user_rules"),
    SMSGW("SMSGW", "smsgw_list", "event_user_smsgws"),
    SMTPGW("SMTPGW", "smtpgw_list", "event_user_smtpgws"),
    DEST("DEST", "dest_list", "event_user_dests"),
    DESTINATION_GROUP("DESTGROUP", "destgroup_list", "event_user_destgroups"),
    MODULE("MODULE", "module_list", "exported_modules", ObjectActionsEnum.ALERTING_HARDWARE),
    SWITCH("SWITCH", "switch_list", "exported_switches", ObjectActionsEnum.SWITCH_OBJECT_ACTIONS),
    PSU("PSU", "psu_list", "exported_psus", ObjectActionsEnum.ALERTING_HARDWARE),
    FAN("FAN", "fan_list", "exported_fans", ObjectActionsEnum.ALERTING_HARDWARE),
    /**
     * An explicit range from VersionRange.ALPHA to 11.0, instead of the open-ended range the other
     * constants get.
     */
    RPS("RPS", "rps_list", "exported_rpses", new VersionRange(VersionRange.ALPHA, new VersionRange.Version(Version_11_0.asVersion()), false),ObjectActionsEnum.ALERTING_HARDWARE),
    UPS_NMC("UPS_NMC", "ups_nmc_list", "exported_ups_nmcs", ObjectActionsEnum.ALERTING_HARDWARE),
    SERVICE("SERVICE", "service_list", "exported_services", ObjectActionsEnum.SERVICE_OBJECT_ACTIONS),
    NODE("NODE", "node_list", "exported_nodes", ObjectActionsEnum.ALERTING_HARDWARE),
    DISK("DISK", "disk_list", "exported_disks", ObjectActionsEnum.ALERTING_HARDWARE),
    /**
     * Shares the descriptive name "DISK" with DISK, so both read "disk" elements; they differ in
     * list command and change type, and SSD needs 11.0.
     */
    SSD("DISK", "ssd_list", "exported_ssds", Version_11_0, ObjectActionsEnum.ALERTING_HARDWARE),
    UPS("UPS", "ups_list", "exported_upses", ObjectActionsEnum.UPS_OBJECT_ACTIONS),
    ATS("ATS", "ats_list", "exported_atss", Version_10_2, ObjectActionsEnum.ALERTING_HARDWARE),
    SUPPORT_CENTER("SUPPORT_CENTER", "support_center_list", "support_centers", Version_10_2_2, ObjectActionsEnum.SUPPORT_CENTER_OBJECT_ACTIONS),
    SUPPORT_CENTER_STATUS("SUPPORT_CENTER_STATUS", "support_center_status", "support_center_status", Version_10_2_2, ObjectActionsEnum.SUPPORT_CENTER_OBJECT_ACTIONS),
    PERF_CLASS("PERFORMANCE_CLASS", "perf_class_list", "exported_performance_classes", Version_10_2_4),
    SYSTEM_STATUS("SYSTEM_STATUS", "system_status_get", "machine_status"),
    ALERTING_EVENTS("ALERTING_EVENTS", "event_list_uncleared", "event_user_alerts", ObjectActionsEnum.ALERTING_EVENTS_OBJECT_ACTIONS),
    LDAP_CONFIG("LDAP_CONFIG", "ldap_config_get", "ldap_config", Version_10_1),
    LDAP_SERVER("LDAP_SERVER", "ldap_list_servers", "ldap_servers", Version_10_1),
    LDAP_MODE("LDAP_MODE", "ldap_mode_get", "ldap_mode", Version_10_1),
    /**
     * ListVersion.Difference picks the constructor that sends responses from systems at 10.1 or
     * below to the old XML handler.
     */
    CONFIG("CONFIG", "config_get", "config_get", ListVersion.Difference),
    /**
     * Shares the tag "config" with CONFIG but keeps the generic handler on every version.
     */
    VPD_CONFIG("CONFIG", "vpd_config_get", "vpd_info", Version_10_1),
    TIMEZONE("TIMEZONE", null, null),
    SYSTEM_STATE("SYSTEM_STATE", null, null, ListVersion.Difference),
    EVENT("EVENT", null, null),
    /**
     * A null descriptive name makes getDescriptiveName return null and hasSubTypes return true.
     */
    SYSTEMS_SUMMARY(null, null, null),
    MACHINE_TREE(null, null, null),
    /**
     * The list command carries an argument, so it lists one event definition only.
     */
    EVENT_DEF("EVENT_DEF", "event_list_def code=STORAGE_POOL_VOLUME_USAGE_INCREASED", null),
    EVENT_OBJECT_TYPE("OBJECT_TYPE", "event_object_type_list", null),
    EVENT_SEVERITY("SEVERITY", "event_severity_list", null),
    /**
     * The only constant that passes false for cleanAtMachineMonitorStart.
     */
    GENERAL_MSMS_RESULT("MSMS_RESULT", null, null, Version_10_0, null, false),
    IOPS("IOPS", null, "nodes", ObjectActionsEnum.IOPS),
    PORT_MACHINE_MAP("PORT_MACHINE_MAP", null, null),
    /**
     * The boolean overload: an empty result is expected here, so isZeroResultsNormal returns true.
     */
    REDIST_MONITOR("REDIST", "monitor_redist", true),
    ELICENSE_STATUS("elicense_config", "elicense_status_get", "elicense", Version_11_0),
    /**
     * Read by the same tag as SYSTEM_STATE but has its own list command and actions, and it does
     * not use the old handler.
     */
    STATE("SYSTEM_STATE", "state_list", null, ObjectActionsEnum.STATE_ACTIONS),
    /**
     * The types below are the ones the GUI asks for. Their descriptive names are the tags the
     * GUI reads the responses by. Versions above the newest Version constant are given as text.
     */
    TIME("TIME", "time_list", "timezone"),
    DEFS("SYS_DEFS", "defs_get", null),
    /**
     * All event definitions; EVENT_DEF holds only the pool usage one.
     */
    EVENT_CODE_DEF("EVENT_DEF", "event_list_def", null),
    /**
     * The system's own (internal) event setup, listed apart from the user's.
     */
    INTERNAL_RULE("RULE", "rule_list internal=yes", null),
    /**
     * The internal lists register no change type, so changes always route to the user-facing RULE,
     * DEST and SMTPGW.
     */
    INTERNAL_DEST("DEST", "dest_list internal=yes", null),
    INTERNAL_SMTPGW("SMTPGW", "smtpgw_list internal=yes", null),
    SNAPSHOT_GROUP("SNAP_GROUP", "snap_group_list", "exported_snap_groups"),
    IB_PORT("IB_PORT", "ib_port_list", "exported_ib_ports", Version_11_0),
    MGMT_MODULE("MM", "mm_list", "exported_mms", Version_11_0),
    IPINTERFACE_IPS("IPINTERFACE_ADDRESS", "ipinterface_list_addresses", "exported_ipinterface_addresses", Version_11_1),
    IPSEC_CONNECTION("IPSEC_CONNECTION", "ipsec_connection_list", "exported_ipsec_connections", Version_11_1),
    /**
     * Text versions are parsed by VersionRange.Version and give a range open up to OMEGA.
     */
    PKI("PKI", "pki_list", "exported_certificate_configuration", "11.2"),
    OLVM("OLVM", "olvm_list", "exported_olvms", "11.3"),
    KEY_SERVER("KEYSERVER", "encrypt_keyserver_list", "exported_keyservers", "11.4"),
    DOMAIN("DOMAIN", "domain_list", "exported_domains", "11.5"),
    GLOBAL_DOMAIN("GLOBAL_DOMAIN", "domain_global_list", null, "11.5"),
    /**
     * Built by the engine from the systems' domain data; it has no list command of its own.
     */
    DOMAIN_ASSOCIATION("DOMAIN", null, "exported_domain_association", "11.5"),
    DOMAIN_POLICY("DOMAIN_POLICY", "domain_policy_get", "domain_policy", "11.5"),
    XMIRROR("XMIRROR", "xmirror_list", "exported_xmirrors", "11.5"),
    IP_ACCESS_GROUP("IP_ACCESS_GROUP", "ip_access_group_list", "exported_ip_access_groups", "11.5"),
    GROUP_POOL("GP", "gp_list", "exported_grouped_pool", "11.5.1"),
    VOLUME_TRANSFORM("VOL_TRANSFORM", "vol_transform_list", "exported_volume_transforms", "11.6"),
    VOL_COMPRESSTIMATE("VOL_COMPRESTIMATE", "vol_comprestimate_list", "exported_vol_comprestimate", "11.6"),
    /**
     * The system's platform (is_sds), read by the engine for the systems summary.
     */
    PLATFORM_INFO("PLATFORM_INFO", "system_platform_info_get", null, "11.5.3"),
    /**
     * The types below are made by the engine itself, not read from a system. A null descriptive
     * name makes the response hold them under the system id.
     */
    ALERT(null, null, null),
    LDAP_FULL_CONFIG(null, null, null),
    /**
     * Read by the tag "_3way" after lowercasing.
     */
    THREE_WAY_MIRROR("_3WAY", null, null),
    /**
     * The users' push-notification preferences, which the GUI keeps in the system's GUI data
     * (key "XMPNS: user"); the engine makes the rows of them.
     */
    PUSH_NOTIFICATION_PREFERENCE("GUI_DATA", "gui_data_list", "gui_data", "11.5");

    /**
     * Kept in its declared case; getDescriptiveName lowercases it on each call.
     */
    private String objectTypeDescriptiveName;//in response
    private String listCommandName;
    private boolean cleanAtMachineMonitorStart;
    /**
     * Null for types declared without actions; it is passed as is to ObjectActionsFactory.
     */
    private ObjectActionsEnum objectActions;
    private VersionRange supportVersionRange;
    private FailureQuirk quirk;
    /**
     * Set only by the ListVersion constructor; read by getXmlResponseHandler and isOld.
     */
    private boolean useOldXmlHandlerWhenApplicable = false;
    /**
     * Set only by the boolean constructor.
     */
    private boolean zeroResultsIsNormal = false;

    /**
     * Stateless handler instances shared by all constants.
     */
    private static final XmlResponseHandler genericXmlResponseHandler = new GenericXmlResponseHandler();
    private static final XmlResponseHandler oldXmlResponseHandler = new OldXmlResponseHandler();

    /**
     * Defaults: supported from 10.0 onward, no actions, cleaned at monitor start.
     */
    DbObjectTypeEnum(String dbObjectTypeStr, String listCommandName, String changeObjectType) {
        this(dbObjectTypeStr, listCommandName, changeObjectType, Version_10_0, null, true);
    }

    /**
     * Runs the three-argument constructor, so it registers no change type, and then sets the flag.
     */
    DbObjectTypeEnum(String dbObjectTypeStr, String listCommandName, boolean zeroResultsIsNormal) {
        this(dbObjectTypeStr, listCommandName, null);
        this.zeroResultsIsNormal = zeroResultsIsNormal;
    }

    /**
     * The ListVersion value serves only to pick this overload.
     */
    DbObjectTypeEnum(String dbObjectTypeStr, String listCommandName, String changeObjectType, ListVersion diff ) {
        this(dbObjectTypeStr, listCommandName, changeObjectType);
		this.useOldXmlHandlerWhenApplicable = true;
	}

    DbObjectTypeEnum(String dbObjectTypeStr, String listCommandName, String changeObjectType, ObjectActionsEnum objectActionsType) {
        this(dbObjectTypeStr, listCommandName, changeObjectType, Version_10_0, objectActionsType, true);
    }

    /**
     * Takes a ready VersionRange, which allows an upper bound.
     */
    DbObjectTypeEnum(String dbObjectTypeStr, String listCommandName, String changeObjectType, VersionRange verRange, ObjectActionsEnum objectActionsType) {
        this(dbObjectTypeStr, listCommandName, changeObjectType, verRange, objectActionsType, true);
    }

    DbObjectTypeEnum(String dbObjectTypeStr, String listCommandName, String changeObjectType, ObjectActionsEnum objectActionsType, boolean cleanAtMachineMonitorStart) {
        this(dbObjectTypeStr, listCommandName, changeObjectType, Version_10_0, objectActionsType, cleanAtMachineMonitorStart);
    }

    DbObjectTypeEnum(String dbObjectTypeStr, String listCommandName, String changeObjectType, Version supportVersion) {
        this(dbObjectTypeStr, listCommandName, changeObjectType, supportVersion, null, true);
    }

    /**
     * Supported from the given version (text such as "11.5") onward.
     */
    DbObjectTypeEnum(String dbObjectTypeStr, String listCommandName, String changeObjectType, String supportVersion) {
        this(dbObjectTypeStr, listCommandName, changeObjectType, new VersionRange(new VersionRange.Version(supportVersion), VersionRange.OMEGA), null, true);
    }

    /**
     * Sets the quirk after delegating, so getRetries and getRetryDelay return its values instead
     * of the defaults.
     */
    DbObjectTypeEnum(String dbObjectTypeStr, String listCommandName, String changeObjectType, Version supportVersion, FailureQuirk quirk) {
        this(dbObjectTypeStr, listCommandName, changeObjectType, supportVersion, null, true);
        setQuirk(quirk);
    }

    DbObjectTypeEnum(String dbObjectTypeStr, String listCommandName, String changeObjectType, Version supportVersion, ObjectActionsEnum objectActionsType) {
        this(dbObjectTypeStr, listCommandName, changeObjectType, supportVersion, objectActionsType, true);
    }

    /**
     * Per-type retry override: nRetries replaces the caller's retry count and delay replaces its
     * retry delay.
     */
    private static class FailureQuirk
    {
        int nRetries;
        long delay;

        private FailureQuirk(int n, long d)
        {
            nRetries = n;
            delay = d;
        }
    }

    private enum ListVersion{
        Difference
    }

    /**
     * Converts a Version into the range from that version to OMEGA; supportVersion must not be
     * null.
     */
    DbObjectTypeEnum(String dbObjectTypeStr, String listCommandName, String changeObjectType, Version supportVersion, ObjectActionsEnum objectActionsType, boolean cleanAtMachineMonitorStart) {
        this(dbObjectTypeStr, listCommandName, changeObjectType, new VersionRange(new VersionRange.Version(supportVersion.asVersion()), VersionRange.OMEGA), objectActionsType, cleanAtMachineMonitorStart);
    }

    /**
     * Every other constructor ends here.
     */
    DbObjectTypeEnum(String dbObjectTypeStr, String listCommandName, String changeObjectType, VersionRange supportVersionRange, ObjectActionsEnum objectActionsType, boolean cleanAtMachineMonitorStart) {
        objectTypeDescriptiveName = dbObjectTypeStr;
        this.listCommandName = listCommandName;
        if (changeObjectType != null) {
            // Each part is trimmed before use, so a space after the comma is allowed.
            String[] types = changeObjectType.split(",");
            for (int i=0; i < types.length; i++) {
                // Registers into a shared static map while constants are built, in declaration
                // order; when two constants name the same change type, the later one wins, because
                // put replaces the earlier value.
                DBUtils.changeTypeObjectTypeMapping.put(types[i].trim() , this);
            }
        }
        this.supportVersionRange = supportVersionRange;
		this.objectActions = objectActionsType;
        this.cleanAtMachineMonitorStart = cleanAtMachineMonitorStart;
	}

    public String getDescriptiveName()
    {
        if(objectTypeDescriptiveName == null)
            return null;

        // Lowercased on every call, e.g. "VOLUME" gives "volume".
        return objectTypeDescriptiveName.toLowerCase();
    }

    public String getDBName()
    {
        return this.name();
    }

    public String getListCommandName()
    {
        return listCommandName;
    }

    /**
     * Filled by the static block after all constants exist; keyed by the lowercased constant name.
     */
    private static final Map<String, DbObjectTypeEnum> mapValues = new HashMap<String, DbObjectTypeEnum>();
    static
    {
        for(DbObjectTypeEnum dbObjectType : EnumSet.allOf(DbObjectTypeEnum.class))
            mapValues.put(dbObjectType.name().toLowerCase(), dbObjectType);
    }

    /**
     * Case-insensitive: "Volume" and "VOLUME" both give VOLUME; an unknown name gives null, and a
     * null argument throws NullPointerException.
     */
    public static DbObjectTypeEnum getObjectType(String objectTypeStr)
    {
        return mapValues.get(objectTypeStr.toLowerCase());
    }

    /**
     * Parses the text into a VersionRange.Version and tests it against the range set at
     * construction.
     */
    public boolean supports(String ver) {
        return supportVersionRange.includes(new VersionRange.Version(ver));
    }

    /**
     * The factory gets the stored actions kind, this type, and whether the call is part of a
     * changes get.
     */
    public IObjectActions getObjectActions(boolean isDuringChangesGet) {
        return ObjectActionsFactory.createObjectActions(objectActions, this,isDuringChangesGet);
    }

    public boolean shouldCleanAtMachineMonitoringStart() {
        return cleanAtMachineMonitorStart;
    }

	/**
	 * True exactly for constants with a null descriptive name, such as SYSTEMS_SUMMARY,
	 * MACHINE_TREE, ALERT and LDAP_FULL_CONFIG.
	 */
	public boolean hasSubTypes() {
		return this.getDescriptiveName() == null;
	}

    private void setQuirk(FailureQuirk quirk)
    {
        this.quirk = quirk;
    }

    public int getRetries(int defaultRetries)
    {
        if(quirk != null)
            return quirk.nRetries;

        return defaultRetries;
    }

    public long getRetryDelay(long defaultDelay)
    {
        if(quirk != null)
            return quirk.delay;

        return defaultDelay;
    }

    private XmlResponseHandler getXmlResponseHandler(Version ver)
    {
        // Old handler only when the version is known, the type is flagged, and the version is at
        // most 10.1: CONFIG on 10.0 takes the old one, CONFIG on 10.2 or VOLUME on 10.0 the
        // generic one, and a null version always gives the generic one.
        if( (ver != null) && (useOldXmlHandlerWhenApplicable) && (Version_10_1.compareTo (ver) >= 0))
            return oldXmlResponseHandler;
        return genericXmlResponseHandler;
    }

    /**
     * Asks for the actions with isDuringChangesGet false and returns their required fields.
     */
    public String[] getRequiredObjects() {
        return getObjectActions(false).getRequiredFields();
    }

    /**
     * The same test as getXmlResponseHandler; the two must stay in step, or callers would treat
     * responses as old while they are parsed with the generic handler.
     */
    public boolean isOld(Version ver){
        return ((ver!= null) && useOldXmlHandlerWhenApplicable && (Version_10_1.compareTo(ver)>=0));
    }

    public List<Element> getObjectsFromXmlResponse(Element contentElement, Version ver)
    {
        // The handler is chosen per call from the system's version.
        return getXmlResponseHandler(ver).getObjectsFromXmlResponse(contentElement, this);
    }

    public void extractValuesFromResponseIntoPropertiesMap(Element objectElement, Map<String, String> objectPropertiesMap, ElementHandler handler, Version ver)
    {
        // The handler fills objectPropertiesMap in place; the ElementHandler is applied to child
        // elements.
        getXmlResponseHandler(ver).extractValuesFromResponseIntoPropertiesMap(objectElement, objectPropertiesMap, handler);
    }

	public boolean isZeroResultsNormal() {
		return this.zeroResultsIsNormal;
	}

    /**
     * The types whose objects belong to domains (multi-tenancy).
     */
    private static final Set<DbObjectTypeEnum> MULTI_TENANT = EnumSet.of(DOMAIN, POOL, VOLUME, CONSISTENCY_GROUP, SNAPSHOT_GROUP,
            HOST, CLUSTER, USER, USER_GROUP, TARGET, REMOTE_MIRROR, DATA_MIGRATION, OLVM, RULE, DEST, DESTINATION_GROUP);

    /**
     * True when the type's objects belong to domains, so a user sees those of the user's domains
     * only.
     */
    public boolean isMultiTenant() {
        // Membership in the fixed MULTI_TENANT set decides the result.
        return MULTI_TENANT.contains(this);
    }
}
