/*
 * Keeps a per-type cache of storage-system objects built from server replies, and answers type, id
 * and name lookups, mostly by delegating to ConsolidatedObjectsManager. ObjectType ties each kind
 * of object to its DB object type, reply tag, model class, optional feature and optional update
 * action. It also holds a change index, shared by all callers, that marks the type as loaded.
 * getObjectsFromServer calls MishmashManager; handleMishmashResponse then builds the objects
 * through ObjectsHelper, caches them by unique id, reports the reply's change index and runs the
 * type's extra actions. Lookups scan a type's full list locally when it is pre-fetched, and ask
 * for a server-side attribute filter otherwise.
 */
package com.obtaren.manager;

import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.FeatureSupport.Feature;
import com.obtaren.common.objects.ATS;
import com.obtaren.common.objects.AdditionalUpdatesActions;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.Chewbacca;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.CoupledMirroredCG;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.CrossSystemSnapGroup;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.objects.DestinationGroup;
import com.obtaren.common.objects.Disk;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.EventDef;
import com.obtaren.common.objects.EventObjectType;
import com.obtaren.common.objects.EventSeverity;
import com.obtaren.common.objects.EventUnCleared;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.FCRemotePort;
import com.obtaren.common.objects.Fan;
import com.obtaren.common.objects.GroupPool;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.HostPort;
import com.obtaren.common.objects.IBSwitchPort;
import com.obtaren.common.objects.IP6Interface;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.IPSecTunnel;
import com.obtaren.common.objects.IPsecConnection;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.IpAccessGroup;
import com.obtaren.common.objects.KeyServer;
import com.obtaren.common.objects.LdapFullConfig;
import com.obtaren.common.objects.LdapServer;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.Node;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.PKI;
import com.obtaren.common.objects.PSU;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.PortConnection;
import com.obtaren.common.objects.PushNotificationPreferences;
import com.obtaren.common.objects.RPS;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.objects.SMSGateway;
import com.obtaren.common.objects.SMTPGateway;
import com.obtaren.common.objects.SSD;
import com.obtaren.common.objects.Schedule;
import com.obtaren.common.objects.ScheduleInterval;
import com.obtaren.common.objects.Service;
import com.obtaren.common.objects.Snapshot;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.objects.SupportCenter;
import com.obtaren.common.objects.SupportCenterStatus;
import com.obtaren.common.objects.Switch;
import com.obtaren.common.objects.SysDefs;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.objects.SystemStatus;
import com.obtaren.common.objects.SystemVpdConfigEntry;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.TargetConnectivity;
import com.obtaren.common.objects.TargetPort;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.common.objects.TimeZone;
import com.obtaren.common.objects.UPS;
import com.obtaren.common.objects.UpsNMC;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVHardwareObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.objects.XMirror;
import com.obtaren.common.util.Util;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.consolidatedView.XIVDummyChildObject;
import com.obtaren.consolidatedView.XIVHasMoreChildrenDummyObject;
import com.obtaren.consolidatedView.frames.ConsolidatedHardwareViewFrame.DiskSetObject;
import com.obtaren.consolidatedView.frames.ConsolidatedHardwareViewFrame.PortSetObject;
import com.obtaren.consolidatedView.frames.ConsolidatedHardwareViewFrame.SSDSetObject;
import com.obtaren.consolidatedView.frames.ConsolidatedPerfClassFrame.DomainSetObject;
import com.obtaren.consolidatedView.frames.ConsolidatedPerfClassFrame.HostSetObject;
import com.obtaren.consolidatedView.frames.ConsolidatedPerfClassFrame.PoolSetObject;
import com.obtaren.consolidatedView.frames.ConsolidatedXCGFrame.CGSetObject;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.RemoteServerUnavailableException;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.PREDICATE_TYPE;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.XTreeLevelInfoVolumeSet.VolumeSetObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ObjectsManager {

    private static final Logger log = Logger.getLogger(ObjectsManager.class);

    /**
     * Shared read-only empty result returned for a null system; any attempt to add to it throws
     * UnsupportedOperationException, so callers must copy it before changing it.
     */
    public final static Collection<XIVAbstractObject> EMPTY_LIST = Collections.unmodifiableCollection(new ArrayList<XIVAbstractObject>());

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ObjectsManager instance = null;

    /**
     * Objects per type, keyed by each object's unique id. The constructor puts an empty map for
     * every ObjectType, so get(type) never returns null for a declared type. An object whose
     * unique id is already present replaces the earlier one.
     */
    private final HashMap<com.obtaren.manager.ObjectsManager.ObjectType, HashMap<Object, XIVAbstractObject>> objects;

    /**
     * Each constant names a kind of object and how it is fetched, and the constructor used decides
     * whether ObjectsManager fetches it. Constants given a DbObjectTypeEnum are fetched here.
     * Those given only a class, a class with a consolidated type, or a fetch command string get no
     * DB type and report isFetchedByObjectsManager false. The static finders scan values() in
     * declaration order, so where constants share a tag or class, the one declared first wins.
     */
    public enum ObjectType {
        /**
         * ALERT has a DB type but a null tag, so findTypeByTypeTag skips it.
         */
        ALERT (DbObjectTypeEnum.ALERT, null, Alert.class),
        TIMEZONE (DbObjectTypeEnum.TIME, "time", TimeZone.class),
        /**
         * SYSTEM_CONFIG and SYSTEM_VPD_CONFIG share the tag "config", so
         * findTypeByTypeTag("config") returns SYSTEM_CONFIG; each runs its own UpdateTask after a
         * fetch.
         */
        SYSTEM_CONFIG (DbObjectTypeEnum.CONFIG, "config", SystemConfigEntry.class, new SystemConfigEntry.UpdateTask()),
        SYSTEM_VPD_CONFIG (DbObjectTypeEnum.VPD_CONFIG, "config", SystemVpdConfigEntry.class, new SystemVpdConfigEntry.UpdateTask()),
        LDAP_FULL_CONFIG (DbObjectTypeEnum.LDAP_FULL_CONFIG, null, LdapFullConfig.class, new LdapFullConfig.UpdateTask()),
        /**
         * Class-only constant: empty fetch command and tag and no DB type, so isObjectLoaded is
         * always false for it.
         */
        LDAP_SERVER (LdapServer.class),
        HOST (DbObjectTypeEnum.HOST, "host", Host.class),
        SYSTEM_STATUS (DbObjectTypeEnum.SYSTEM_STATUS, "system_status", SystemStatus.class),
        CLUSTER (DbObjectTypeEnum.CLUSTER, "cluster", Cluster.class),
        /**
         * A type given a Feature reports isSupported false on systems lacking that feature, and
         * collectUnloadedObjects then leaves it out.
         */
        IB_PORT (DbObjectTypeEnum.IB_PORT,"ib_port", IBSwitchPort.class, FeatureSupport.Feature.Gen3OrSDS),
        PORT (DbObjectTypeEnum.PORT, "port", HostPort.class),
        PORT_CONNECTION (DbObjectTypeEnum.HOST_CONNECTIVITY, "host_connectivity", PortConnection.class),
        USER (DbObjectTypeEnum.USER, "user", User.class),
        USER_GROUP (DbObjectTypeEnum.USER_GROUP, "user_group", UserGroup.class),
        LUN_MAP (DbObjectTypeEnum.MAP, "map", Mappings.class),
        VOLUME (DbObjectTypeEnum.VOLUME, "volume", Volume.class),
        CG (DbObjectTypeEnum.CONSISTENCY_GROUP, "cg", ConsistencyGroup.class),
        POOL (DbObjectTypeEnum.POOL, "pool", Pool.class),
        MIRROR (DbObjectTypeEnum.REMOTE_MIRROR, "mirror", Mirror.class),
        SCHEDULE (DbObjectTypeEnum.SCHEDULE, "schedule", Schedule.class, FeatureSupport.Feature.AsynchMirroring),
        SCHEDULE_INTERVAL (DbObjectTypeEnum.INTERVAL, "interval", ScheduleInterval.class, FeatureSupport.Feature.AsynchMirroring),
        DATA_MIGRATION (DbObjectTypeEnum.DATA_MIGRATION, "dm", DataMigration.class),
        TARGET (DbObjectTypeEnum.TARGET, "target", Target.class),
        IP_INTERFACE (DbObjectTypeEnum.IPINTERFACE, "ipinterface", IPInterface.class, new IPInterface.UpdateTask()),
        /**
         * Needs both a feature and an update task, so it goes through the five-argument
         * constructor.
         */
        IP_INTERFACE_IPS (DbObjectTypeEnum.IPINTERFACE_IPS, "ipinterface_address", IP6Interface.class, FeatureSupport.Feature.IPv6, new IP6Interface.UpdateTask()),
        FC_PORT (DbObjectTypeEnum.FC_PORT, "fc_port", FCPort.class),
        ISCSI_PORT (DbObjectTypeEnum.ETHERNET_PORT, "ethernet_port", ISCSIPort.class),
        TARGET_PORT (DbObjectTypeEnum.TARGET_PORT, "target_port", TargetPort.class),
        TARGET_CONNECTIVITY (DbObjectTypeEnum.CONNECTION, "target_connectivity", TargetConnectivity.class),
        RULE(DbObjectTypeEnum.RULE, "rule", Rule.class),
        /**
         * INTERNAL_RULE, INTERNAL_SMTPGW and INTERNAL_DESTINATION share tag and class with RULE,
         * SMTP_GATEWAY and DESTINATION, so tag and class lookups return the earlier constants;
         * only findTypeByDbObjectType reaches the internal ones.
         */
        INTERNAL_RULE(DbObjectTypeEnum.INTERNAL_RULE, "rule", Rule.class),
        PKI(DbObjectTypeEnum.PKI, "pki", PKI.class),
        SMS_GATEWAY(DbObjectTypeEnum.SMSGW, "smsgw", SMSGateway.class),
        SMTP_GATEWAY(DbObjectTypeEnum.SMTPGW, "smtpgw", SMTPGateway.class),
        INTERNAL_SMTPGW(DbObjectTypeEnum.INTERNAL_SMTPGW, "smtpgw", SMTPGateway.class),
        DESTINATION(DbObjectTypeEnum.DEST, "dest", Destination.class),
        INTERNAL_DESTINATION(DbObjectTypeEnum.INTERNAL_DEST, "dest", Destination.class),
        DESTINATION_GROUP(DbObjectTypeEnum.DESTINATION_GROUP, "destgroup", DestinationGroup.class),
        EVENT_UNCLEARED(DbObjectTypeEnum.ALERTING_EVENTS, "alerting_events", EventUnCleared.class),
        MODULE (DbObjectTypeEnum.MODULE, "module", Module.class),
        SWITCH (DbObjectTypeEnum.SWITCH, "switch", Switch.class),
        PSU (DbObjectTypeEnum.PSU, "psu", PSU.class),
        FAN (DbObjectTypeEnum.FAN, "fan", Fan.class),
        RPS (DbObjectTypeEnum.RPS, "rps", RPS.class, FeatureSupport.Feature.RPS),
        UPS_NMC (DbObjectTypeEnum.UPS_NMC, "ups_nmc", UpsNMC.class),
        SERVICE (DbObjectTypeEnum.SERVICE, "service", Service.class),
        NODE (DbObjectTypeEnum.NODE, "node", Node.class),
        DISK (DbObjectTypeEnum.DISK, "disk", Disk.class),
        IPSEC(DbObjectTypeEnum.IPSEC_CONNECTION, "ipsec_connection", IPsecConnection.class, FeatureSupport.Feature.IPSEC),
        SSD(DbObjectTypeEnum.SSD, "ssd", SSD.class, FeatureSupport.Feature.SSD),
        UPS(DbObjectTypeEnum.UPS, "ups", UPS.class),
        ATS(DbObjectTypeEnum.ATS, "ats", ATS.class, FeatureSupport.Feature.ATS),
        SUPPORT_CENTER(DbObjectTypeEnum.SUPPORT_CENTER, "support_center", SupportCenter.class, FeatureSupport.Feature.SupportCenter),
        SUPPORT_CENTER_STATUS(DbObjectTypeEnum.SUPPORT_CENTER_STATUS, "support_center_status", SupportCenterStatus.class, FeatureSupport.Feature.SupportCenter),
        PERF_CLASS_GROUP (DbObjectTypeEnum.PERF_CLASS, "performance_class", PerformanceClass.class, FeatureSupport.Feature.QosPerformenceClass),
        EVENT_SEVERITY(DbObjectTypeEnum.EVENT_SEVERITY, "severity", EventSeverity.class),
        EVENT_DEF(DbObjectTypeEnum.EVENT_CODE_DEF, "event_def", EventDef.class),
        EVENT_OBJECT_TYPE(DbObjectTypeEnum.EVENT_OBJECT_TYPE, "object_type", EventObjectType.class),
        CHEWBACCA(DbObjectTypeEnum.MGMT_MODULE, "mm", Chewbacca.class, FeatureSupport.Feature.Chewbacca),
        EVENT(Event.class),
        IPSEC_TUNNEL(IPSecTunnel.class),
        SINGLE_LUN_MAPPING(LunMap.class),
        SYS_DEFS(DbObjectTypeEnum.DEFS, "sys_defs",SysDefs.class),
        /**
         * FC_DETECT goes through the fetch-command constructor with an empty command and no DB
         * type, so it is not fetched by ObjectsManager.
         */
        FC_DETECT("", "fc_remote_port", FCRemotePort.class),
        SNAPSHOT_GROUP(DbObjectTypeEnum.SNAPSHOT_GROUP, "snap_group", SnapshotGroup.class),
        OLVM(DbObjectTypeEnum.OLVM, "olvm", OLVM.class),
        KEY_SERVER(DbObjectTypeEnum.KEY_SERVER, "keyserver", KeyServer.class),
        DOMAIN(DbObjectTypeEnum.DOMAIN, "domain", Domain.class),
        /**
         * GLOBAL_DOMAIN, DOMAIN_ASSOCIATION and DOMAIN_POLICY all build Domain objects. The last
         * two also share the tag "domain", so tag and class lookups resolve to DOMAIN.
         */
        GLOBAL_DOMAIN(DbObjectTypeEnum.GLOBAL_DOMAIN, "global_domain", Domain.class),
        DOMAIN_ASSOCIATION(DbObjectTypeEnum.DOMAIN_ASSOCIATION, "domain", Domain.class),
        DOMAIN_POLICY(DbObjectTypeEnum.DOMAIN_POLICY, "domain", Domain.class),
        PUSH_NOTIFICATION_PREFERENCE(DbObjectTypeEnum.PUSH_NOTIFICATION_PREFERENCE, "name", PushNotificationPreferences.class),
        IP_ACCESS_GROUP(DbObjectTypeEnum.IP_ACCESS_GROUP, "ip_access_group", IpAccessGroup.class, FeatureSupport.Feature.IpAccessGroup),
        /**
         * DUMMY_CHILD through SNAPSHOT take only a class, so none of them is fetched here or ever
         * counts as loaded.
         */
        DUMMY_CHILD(XIVDummyChildObject.class),
        HAS_MORE_CHILD(XIVHasMoreChildrenDummyObject.class),
        VOLUME_SET(VolumeSetObject.class),
        HOST_SET(HostSetObject.class),
        DOMAIN_SET(DomainSetObject.class),
        POOL_SET(PoolSetObject.class),
        CG_SET(CGSetObject.class),
        UNGROUPED_OBJECT(UngroupedObject.class),
        SNAPSHOT(Snapshot.class),
        /**
         * These four constants and the two coupled mirror types carry an explicit consolidated
         * type, and they are the only constants findTypeByConsolidatedObjectType can return.
         * XCG_CG and XSNAPSHOT_GROUP_SG reuse ConsistencyGroup and SnapshotGroup, so
         * findTypeByClass returns CG and SNAPSHOT_GROUP for those classes.
         */
        XCG(CrossSystemCG.class, CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP),
        XSNAPSHOT_GROUP(CrossSystemSnapGroup.class, CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP),
        XCG_CG(ConsistencyGroup.class, CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP_CG),
        XSNAPSHOT_GROUP_SG(SnapshotGroup.class, CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP_SG),
        /**
         * THREE_WAY_MIRROR is fetched by DB type yet reports isMultySystem true, unlike the two
         * coupled types, which are not fetched here.
         */
        THREE_WAY_MIRROR(DbObjectTypeEnum.THREE_WAY_MIRROR, "_3WAY", ThreeWayMirror.class),
        XMIRROR(DbObjectTypeEnum.XMIRROR, "xmirror", XMirror.class),
        COUPLED_MIRROR(CoupledMirror.class, CONSOLIDATED_OBJECT_TYPE.MIRROR),
        COUPLED_MIRROR_CG(CoupledMirroredCG.class, CONSOLIDATED_OBJECT_TYPE.MIRRORED_CG),
        GROUP_POOL(DbObjectTypeEnum.GROUP_POOL, "gp", GroupPool.class, FeatureSupport.Feature.VVOL),
        /**
         * VOLUME_TRANSFORMATION and VOLUME_COMPRESSTIMATE have their own DB types and tags but
         * build Volume objects; findTypeByClass(Volume.class) returns VOLUME.
         */
        VOLUME_TRANSFORMATION(DbObjectTypeEnum.VOLUME_TRANSFORM, "vol_transform", Volume.class),
        VOLUME_COMPRESSTIMATE(DbObjectTypeEnum.VOL_COMPRESSTIMATE, "vol_comprestimate", Volume.class),
        DISK_SET(DiskSetObject.class),
        PORT_SET(PortSetObject.class),
        SSD_SET(SSDSetObject.class);

        /**
         * Set only by the class-and-consolidated-type constructor; for other constants
         * getConsolidatedObjectType derives a value from the DB type.
         */
        private CONSOLIDATED_OBJECT_TYPE consolidatedObjectType;
        private DbObjectTypeEnum dbObjectType;
        private String fetchCommand;
        private String typeTag;
        private Class typeClass;
        private FeatureSupport.Feature feature;
        /**
         * Last change index of a fetch. It lives on the enum constant, so one value is shared by
         * every system and every caller. Zero means not loaded, and resetAllObjects puts it back
         * to zero.
         */
        private long changeIndex;
        /**
         * The main constructor overwrites this default with whether a DB type was given, and the
         * class-only constructors set it false again.
         */
        private boolean fetchedByObjectsManager = true;
        /**
         * Extra step run after each successful fetch; null for most types.
         */
        private AdditionalUpdatesActions additionalUpdatesAction = null;
        private ObjectsInitializer objectInitializer;
        /**
         * Built lazily from the constant name unless the static block of ObjectsManager or a
         * caller set it.
         */
        private String displayString;
        private String shortDisplayString;

        /**
         * @return true if type is fetched by ObjectsManager
         */
        public boolean isFetchedByObjectsManager(){
            return fetchedByObjectsManager;
        }

        /**
         * @return true if type is DB pre-fetched or fetched by version in ConsolidatedObjectsManager
         */
        public boolean isPreFetchedByConsolidatedObjectsManager() {
            // True when either check of ConsolidatedObjectsManager holds; the answer chooses the
            // query path in getObjectsByType and getObjectByUniqueId. Both checks are asked on
            // every call, with nothing cached here.
            return ConsolidatedObjectsManager.getInstance().isTypeDBPreFetched(this)
                    || ConsolidatedObjectsManager.getInstance().isTypeFetchedByVersion(this);
        }

        public ObjectsInitializer getObjectInitializer() {
            if (objectInitializer == null) {
                objectInitializer = new AnnotationsFirstInitializer(getClass());
            }
            return objectInitializer;
        }

        /**
         * The empty strings go to the fetch-command constructor, so the type gets no DB type and
         * no feature; fetchedByObjectsManager is already false from that and is set false again
         * here.
         */
        ObjectType(Class typeClass) {
            this("", "", typeClass, null);
            this.fetchedByObjectsManager = false;
        }

        /**
         * Same as the class-only constructor, but records the consolidated type, which
         * getConsolidatedObjectType then returns directly.
         */
        ObjectType(Class typeClass, CONSOLIDATED_OBJECT_TYPE consolidatedObjectType) {
            this("", "", typeClass, null);
            this.fetchedByObjectsManager = false;
            this.consolidatedObjectType = consolidatedObjectType;
        }

        /**
         * The cast on null selects the Feature overload rather than the AdditionalUpdatesActions
         * one.
         */
        ObjectType(DbObjectTypeEnum dbObjectType, String typeTag, Class typeClass) {
            this(dbObjectType, typeTag, typeClass, (FeatureSupport.Feature) null);
        }

        /**
         * Runs the plain chain first and then keeps the update action, since the main constructor
         * takes none.
         */
        ObjectType(DbObjectTypeEnum dbObjectType, String typeTag, Class typeClass, AdditionalUpdatesActions additionalUpdatesAction) {
            this(dbObjectType, typeTag, typeClass, (FeatureSupport.Feature) null);
            this.additionalUpdatesAction = additionalUpdatesAction;
        }

        /**
         * The DB-type constructors pass a null fetch command, so getObjectsFromServer fetches
         * these types by DB type only.
         */
        ObjectType(DbObjectTypeEnum dbObjectType, String typeTag, Class typeClass, Feature feature) {
            this(dbObjectType,null,typeTag,typeClass,feature,null);
        }

        ObjectType(DbObjectTypeEnum dbObjectType, String typeTag, Class typeClass, Feature feature, AdditionalUpdatesActions additionalUpdatesAction) {
            this(dbObjectType,null, typeTag, typeClass, feature, null);
            this.additionalUpdatesAction = additionalUpdatesAction;
        }

        /**
         *
         * @param fetchCommand command to fetch the type
         * @param typeTag Mishmash tag
         * @param typeClass class of the objects of this type
         */
        ObjectType (String fetchCommand, String typeTag, Class typeClass) {
            // Fetch-command constructors leave the DB type null, so these types are not fetched by
            // ObjectsManager.
            this(fetchCommand, typeTag, typeClass, (FeatureSupport.Feature) null);
        }

        ObjectType (String fetchCommand, String typeTag, Class typeClass, Feature feature) {
            this(null, fetchCommand, typeTag, typeClass, feature,null);
        }

        /**
         * Every constructor ends here. All constants reach it with a null initializer, so each
         * gets an AnnotationsFirstInitializer over its type class. The change index starts at
         * zero, which means not loaded.
         */
        ObjectType(DbObjectTypeEnum dbObjectType, String fetchCommand, String typeTag, Class typeClass, FeatureSupport.Feature feature, ObjectsInitializer initializer){
            this.dbObjectType=dbObjectType;
            this.fetchCommand = fetchCommand;
            this.typeTag = typeTag;
            this.feature = feature;
            this.typeClass = typeClass;
            this.changeIndex = 0L;
            if (initializer == null){
                objectInitializer = new AnnotationsFirstInitializer(typeClass);
            }
            else{
                objectInitializer = initializer;
            }
            this.fetchedByObjectsManager = (dbObjectType != null);
        }

        /**
         * is supported on a specific system
         * @param system system to check
         * @return false if not supported
         */
        public boolean isSupported(SystemState system){
            // No feature means the type is available on every system.
            if(feature == null){
                return true;
            }
            return feature.isSupported(system);
        }

        /**
         * Fetch command for mishmash
         * @return fetch command
         */
        public String getFetchCommand() {
            return fetchCommand;
        }

        public DbObjectTypeEnum getDbObjectType(){
            return dbObjectType;
        }
        public CONSOLIDATED_OBJECT_TYPE getConsolidatedObjectType(){
            // The fallback passes the DB type, which is null for class-only constants.
            if (consolidatedObjectType == null) {
                return CONSOLIDATED_OBJECT_TYPE.findTypeByDbObjectType(getDbObjectType());
            }
            return consolidatedObjectType;
        }

        /**
         *
         * @return MISHMASH tag per main object
         */
        public String getTypeTag(){
            return typeTag;
        }

        /**
         *
         * @return class for creating new objects
         */
        public Class getTypeClass(){
            return typeClass;
        }

        public long getChangeIndex(){
            return changeIndex;
        }

        /**
         * Written by callers after a fetch; any positive value makes isObjectLoaded true for
         * fetched types.
         */
        public void setChangeIndex(long setChangeIndex){
            this.changeIndex = setChangeIndex;
        }

        /**
         * Types not fetched here always report false, whatever their change index.
         */
        public boolean isObjectLoaded() {
            if (isFetchedByObjectsManager()) {
                return getChangeIndex()>0;
            }
            return false;
        }

        /**
         * display string for object in UI
         * @return display string, built from the constant name if not set
         */
        public String getDisplayString() {
            // Built once and cached: the constant name is split on underscores and each part is
            // capitalized, so USER_GROUP becomes "User Group" and IP_INTERFACE_IPS becomes "Ip
            // Interface Ips". The localized names from the ObjectsManager static block replace it
            // once that class is initialized.
            if (displayString == null) {
                String[] split = toString().split("_");
                displayString = "";
                for (int i = 0; i < split.length; i++) {
                    if (displayString.length()>0) {
                        displayString += " ";
                    }
                    // Keeps the first character as it is (constant names are upper case) and
                    // lower-cases the rest, so "SNAPSHOT" gives "Snapshot".
                    displayString += split[i].charAt(0) + split[i].toLowerCase().substring(1);
                }
            }
            return displayString;
        }

        public void setDisplayString(String displayString) {
            this.displayString = displayString;
        }

        /**
         * easy to understand display string for object in UI
         * @return short display string, or the display string if not set
         */
        public String getShortDisplayString() {
            // Falls back to the full display string; only CG and VOLUME get a separate short name
            // from the static block.
            return shortDisplayString == null ? getDisplayString() : shortDisplayString;
        }

        public void setShortDisplayString(String shortDisplayString) {
            this.shortDisplayString = shortDisplayString;
        }

        /**
         *
         * @param displayStr input display for object
         * @return returns instance of object by display string
         */
        public static ObjectType findTypeByDisplayString(String displayStr){
            // Exact, case-sensitive match on the display string; getting it for each constant
            // scanned fills that constant's cache. Returns null when nothing matches, and the
            // first in declaration order if two constants share a string.
            ObjectType[] values = ObjectType.values();
            for (ObjectType objectType:values){
                if (objectType.getDisplayString().equals(displayStr)){
                    return objectType;
                }
            }
            return null;
        }

        /**
         *
         * @param dbObjTypeStr input string for db object type
         * @return instance for db object type
         */
        public static ObjectType findTypeByDbObjectType(String dbObjTypeStr){
            // Compares the DB type's toString with the given text. Constants without a DB type are
            // skipped, and unknown text gives null.
            ObjectType[] values = ObjectType.values();
            for (ObjectType objectType:values){
                DbObjectTypeEnum dbObjType = objectType.getDbObjectType();
                if (dbObjType != null && dbObjType.toString().equals(dbObjTypeStr)){
                    return objectType;
                }
            }
            return null;
        }
        /**
         *
         * @param consObjectType input consolidated object type
         * @return instance for consolidated object type
         */
        public static ObjectType findTypeByConsolidatedObjectType(CONSOLIDATED_OBJECT_TYPE consObjectType){
            // Reads the field directly rather than calling getConsolidatedObjectType, so only the
            // six constants given a consolidated type can match; null input or any other type
            // gives null.
            if(consObjectType != null){
                ObjectType[] values = ObjectType.values();
                for (ObjectType objectType:values){
                    CONSOLIDATED_OBJECT_TYPE type = objectType.consolidatedObjectType;
                    if (type != null && type.equals(consObjectType)){
                        return objectType;
                    }
                }
            }
            return null;
        }

        /**
         * searching object type by tag string (host, user, etc..)
         * @param typeTag
         * @return returns instance of object by type tag
         */
        public static ObjectType findTypeByTypeTag(String typeTag){
            // First match in declaration order: "rule" gives RULE, not INTERNAL_RULE, and "dest"
            // gives DESTINATION. Constants with a null tag are skipped.
            ObjectType[] values = ObjectType.values();
            for (ObjectType objectType:values){
                String objTypeTag = objectType.getTypeTag();
                if (objTypeTag != null && objTypeTag.equals(typeTag)){
                    return objectType;
                }
            }
            return null;
        }

        /**
         *
         * @param clazz object class
         * @return instance for the object class
         */
        public static ObjectType findTypeByClass (Class clazz){
            // Exact class match, first in declaration order: Domain.class gives DOMAIN and
            // ConsistencyGroup.class gives CG. A subclass does not match its parent's entry.
            ObjectType[] values = ObjectType.values();
            for (ObjectType objectType:values){
                Class typeClass = objectType.getTypeClass();
                if (typeClass != null && typeClass.equals(clazz)) {
                    return objectType;
                }
            }
            return null;
        }

        /**
         * runs the additional update actions of this type on objects of a system
         * @param system system the objects belong to
         * @param objects collection of objects
         */
        public void runAdditionalUpdatesActions(SystemState system, Collection<XIVAbstractObject> objects){
            // Exceptions from the action are logged and not rethrown, so handleMishmashResponse
            // still returns the fetched objects.
            if(additionalUpdatesAction != null){
                try {
                    additionalUpdatesAction.doAdditionalUpdates(system, objects);
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }

        /**
         * multi system objects contain information about multiple systems
         * @return true if object has multi system information
         */
        public boolean isMultySystem() {
            // Five types hold data of several systems. CG_SET is not one of them, although
            // shouldIgnoreSystemsSelection is true for it.
            switch (this) {
                case THREE_WAY_MIRROR:
                case COUPLED_MIRROR:
                case COUPLED_MIRROR_CG:
                case XCG:
                case XSNAPSHOT_GROUP:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Some multi system objects ignore the systems that they were queried by
         * @return true if query doesn't need to include systems selection
         */
        public boolean shouldIgnoreSystemsSelection() {
            // XCG and XSNAPSHOT_GROUP are multi-system and ignore the selection, while
            // THREE_WAY_MIRROR and the coupled types are multi-system but keep it.
            switch (this) {
                case XCG:
                case XSNAPSHOT_GROUP:
                case CG_SET:
                    return true;
                default:
                    return false;
            }
        }
    }

    private final boolean loading = false;

    static {
        // Runs when ObjectsManager is initialized and replaces the generated names of these types
        // with localized strings from BundleManager; CG and VOLUME also get short names.
        ObjectType.CG.setDisplayString(BundleManager.getInstance().getMessage(Resource.columnsNames, "CGS.CG"));
        ObjectType.CG.setShortDisplayString(BundleManager.getInstance().getMessage(Resource.labels, "CG_SHORT_DISPLAY_NAME"));
        ObjectType.XCG.setDisplayString(BundleManager.getInstance().getMessage(Resource.labels,"XCG_COUNTER"));
        ObjectType.XSNAPSHOT_GROUP.setDisplayString(BundleManager.getInstance().getMessage(Resource.labels,"CSSG_COUNTER"));
        ObjectType.PERF_CLASS_GROUP.setDisplayString(BundleManager.getInstance().getMessage(Resource.columnsNames, "HRL.HRL"));
        ObjectType.DATA_MIGRATION.setDisplayString(Constants.TITLE_DATA_MIGRATION);
        ObjectType.HOST.setDisplayString(BundleManager.getInstance().getMessage(Resource.columnsNames, "HOSTS.HOST"));
        ObjectType.CLUSTER.setDisplayString(BundleManager.getInstance().getMessage(Resource.columnsNames, "HOSTS.CLUSTER"));
        ObjectType.PORT.setDisplayString(BundleManager.getInstance().getMessage(Resource.columnsNames, "HOSTS_CONN.PORT"));
        ObjectType.USER.setDisplayString(BundleManager.getInstance().getMessage(Resource.columnsNames, "USER_GROUPS.USER"));
        ObjectType.USER_GROUP.setDisplayString(BundleManager.getInstance().getMessage(Resource.columnsNames, "USER_GROUPS.USER_GROUP"));
        ObjectType.VOLUME.setDisplayString(BundleManager.getInstance().getMessage(Resource.columnsNames, "VOLUMES_BY_POOLS.VOLUME"));
        ObjectType.SSD.setDisplayString(BundleManager.getInstance().getMessage(Resource.globalEnam, "COMPONENT_TYPE.SSD.VALUE"));
        ObjectType.MODULE.setDisplayString(BundleManager.getInstance().getMessage(Resource.globalEnam, "COMPONENT_TYPE.MODULE.VALUE"));
        ObjectType.ISCSI_PORT.setDisplayString(BundleManager.getInstance().getMessage(Resource.labels, "PORT_ISCSI"));
        ObjectType.DISK.setDisplayString(BundleManager.getInstance().getMessage(Resource.globalEnam, "COMPONENT_TYPE.DISK.VALUE"));
        ObjectType.VOLUME.setShortDisplayString(BundleManager.getInstance().getMessage(Resource.labels, "VOLUME_SHORT_DISPLAY_NAME"));
        ObjectType.SNAPSHOT_GROUP.setDisplayString(BundleManager.getInstance().getMessage(Resource.labels,"SNAPSHOT_GROUP"));
        ObjectType.POOL.setDisplayString(BundleManager.getInstance().getMessage(Resource.columnsNames,"STORAGE_POOLS.POOL"));
        ObjectType.MIRROR.setDisplayString(BundleManager.getInstance().getMessage(Resource.columnsNames,"MIRRORING.MIRROR"));
        ObjectType.THREE_WAY_MIRROR.setDisplayString(BundleManager.getInstance().getMessage(Resource.labels, "THREE_WAY_MIRROR"));
        ObjectType.TARGET.setDisplayString(BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRRORING_CONN.TARGET"));
        ObjectType.IP_INTERFACE.setDisplayString(BundleManager.getInstance().getMessage(Resource.titles,"IP_INTERFACE_TITLE"));
        ObjectType.LUN_MAP.setDisplayString(BundleManager.getInstance().getMessage(Resource.labels,"VOLUME_MAP"));
        ObjectType.EVENT.setDisplayString(BundleManager.getInstance().getMessage(Resource.labels,"EVENT"));
        ObjectType.OLVM.setDisplayString(BundleManager.getInstance().getMessage(Resource.labels,"OLVM_COUNT"));
        ObjectType.UNGROUPED_OBJECT.setDisplayString(Constants.TREE_UNGROUPED);
        ObjectType.PUSH_NOTIFICATION_PREFERENCE.setDisplayString(BundleManager.getInstance().getMessage(Resource.labels,"PUSH_NOTIFICATION_PREFERENCE"));
        ObjectType.DOMAIN.setDisplayString(BundleManager.getInstance().getMessage(Resource.labels,"DOMAIN"));
    }

    public Collection<XIVAbstractObject> getObjectsByType(SystemState system, ObjectType type){
        // A null system gives the shared empty list rather than a query.
        if (system == null) {
            return EMPTY_LIST;
        }
        return getObjectsByType(Arrays.asList(system), type);
    }

    public Collection<XIVAbstractObject> getObjectsByType(Collection<SystemState> systems, ObjectType type) {
        // Types not pre-fetched are read by a CACHED_QUERY over all given systems, with the type
        // added unfiltered.
        if(!type.isPreFetchedByConsolidatedObjectsManager()) {
            log.debug("Getting All objects using CACHED_QUERY for type " + type);
            QueryObjects query = new QueryObjects(QueryObjects.QueryView.CACHED_QUERY);
            for (SystemState system : systems) {
                query.addSystemToQuery(system);
            }
            query.addUnfilteredTypesToQuery(type);
            ConsolidatedResultsForQuery objectsByQuery = ConsolidatedObjectsManager.getInstance().getObjectsByQuery(query);
            // A null query result becomes a new empty list, so this path never returns null.
            return objectsByQuery== null ? new LinkedList<XIVAbstractObject>() : objectsByQuery.getObjectsForType(type);
        }
        // Pre-fetched types go to the consolidated manager with no view.
        return getObjectsByType(systems, type, null);
    }

    public Collection<XIVAbstractObject> getObjectsByType(
            Collection<SystemState> systems, ObjectType type, QueryObjects.QueryView view) {
        return getConsManager().getObjectsByType(systems, type, view);
    }

    public XIVAbstractObject getObjectByUniqueId(SystemState system, ObjectType type, String uniqueId) {
        // A null type or id gives null.
        if (type != null && uniqueId != null) {
            if (type.isPreFetchedByConsolidatedObjectsManager()) {
                // Pre-fetched types are scanned in full, and the first object whose unique id
                // equals the given one is returned.
                return getObjectByFilter(system, type, uniqueId, new ObjectsFilter() {
                    @Override
                    public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
                        return searchVal.equals(obj.getUniqueId());
                    }
                });
            } else {
                // Otherwise the consolidated manager filters on the "id" attribute, compared as
                // strings, using the consolidated type mapped from the type's DB type.
                return ConsolidatedObjectsManager.getInstance().getObjectByFilterAttribute(system,
                        CONSOLIDATED_OBJECT_TYPE.findTypeByDbObjectType(type.getDbObjectType()),
                        uniqueId, "id", PREDICATE_TYPE.EQUALS_AS_STRING);
            }
        } else {
            return null;
        }
    }

    /**
     * Method for getting objects by list of unique id's.
     * @param query query which specifies systems to search
     * @param ids map of object types to collections of id pairs
     * @return collection of objects that were found during the search
    */
    public Collection<XIVAbstractObject> findObjectsByUniqueIds(
            QueryObjects query, Map<ObjectType,Collection<Pair<Object,Object>>> ids) {
        return getConsManager().findObjectsByUniqueIds(query, ids);
    }

     /**
      * Maps name prefixes to object types. SNAPSHOT_GROUP and VOLUME_SET have a prefix but no
      * ObjectType, so getTypeFromPrefix returns null for them, as it does for an unknown prefix.
      */
     public enum PrefixObjectType{
         CG ("CG-", ObjectType.CG),
         CLUSTER ("Cluster-", ObjectType.CLUSTER),
         POOL("PL-", ObjectType.POOL),
         SNAPSHOT_GROUP ("SnapshotG-",null),
         VOLUME ("Vol-", ObjectType.VOLUME),
         VOLUME_SET ("VS-", null),
         USER_GROUP ("UserGroup-", ObjectType.USER_GROUP);

         String prefix;
         ObjectType type;
         PrefixObjectType(String prefix, ObjectType type){
             this.prefix = prefix;
             this.type = type;
         }

         public String getPrefix(){
             return this.prefix;
         }

         public ObjectType getType(){
             return this.type;
         }

         /**
          * "Cluster-" gives 8 and "PL-" gives 3.
          */
         public int getPrefixLength(){
             return this.prefix.length();
         }

         /**
          * Calls equals on the argument, so type must not be null. A type without an entry, for
          * example HOST, gives null.
          */
         public static String getPrefixFromType(ObjectType type){
             for(PrefixObjectType prefixObjectType : PrefixObjectType.values()){
                 if(type.equals(prefixObjectType.getType())){
                     return prefixObjectType.getPrefix();
                 }
             }
             return null;
         }

         /**
          * Needs the exact prefix including the trailing hyphen: "Vol-" gives VOLUME, while "Vol"
          * gives null.
          */
         public static ObjectType getTypeFromPrefix(String prefix){
             for(PrefixObjectType prefixObjectType : PrefixObjectType.values()){
                 if(prefixObjectType.getPrefix().equals(prefix)){
                     return prefixObjectType.getType();
                 }
             }
             return null;
         }
     }


    /**
     * Fills the cache with an empty map for every type before any use.
     */
    private ObjectsManager() {
        this.objects = new HashMap<>();
        resetObjects();
    }

    public static ObjectsManager getInstance() {
        // The first call builds the instance; later calls return it.
        if (instance == null) {
            instance = new ObjectsManager();
        }
        return instance;
    }

    private void resetObjects() {
        // Clearing first and then adding one map per type keeps the rule that every ObjectType has
        // a map.
        this.objects.clear();
        for (ObjectType type : ObjectType.values()) {
            this.objects.put(type, new HashMap<Object, XIVAbstractObject>());
        }
    }

    protected ConsolidatedObjectsManager getConsManager(){
        return ConsolidatedObjectsManager.getInstance();
    }

    public Collection<XIVAbstractObject> getObjectsFromServer(SystemState system,ObjectType type,long[] changeIndex){
        MishmashMapResponse response = null;
        // The DB type wins when present; only types without one use the fetch command. The system
        // must not be null, since its unique id is read.
        if(type.getDbObjectType()!=null){
            try {
                response = MishmashManager.getInstance().performCall(system.getUniqueId(), type.getDbObjectType());
            } catch (RemoteServerUnavailableException e) {
                // The exception is logged and leaves the response null, which
                // handleMishmashResponse turns into a null result.
                log.error(e.getMessage(), e);
            }
        }
        else{
            String fetchCommand = type.getFetchCommand();
            response = MishmashManager.getInstance().performCall(system.getUniqueId(), fetchCommand);
        }
        return handleMishmashResponse(system, type, changeIndex, response);
    }

    /**
     * Returns null, not an empty list, on a null reply or a nonzero status, so callers can tell a
     * failed fetch from a type with no objects.
     */
    private Collection<XIVAbstractObject> handleMishmashResponse(final SystemState system, final ObjectType type, long[] changeIndex, MishmashMapResponse response) {
        Collection<XIVAbstractObject> objects = new ArrayList<XIVAbstractObject>();
        if (response == null) {
            log.error("couldn't get " + type.getTypeTag() + " response is null ");
            return null;
        }
        if ((response.getStatus() != 0)) {
            log.error("couldn't get " + type.getTypeTag() + ": " + response.getStatusStr());
            return null;
        } else {
            // Objects are listed under the type's tag. A reply without that tag yields an empty
            // list, but the change index is still written and the update action still runs.
            IMsmsParameterValue msmsParameterValue = response.get(type.getTypeTag());
            if (msmsParameterValue != null) {
                Collection<Map<String, IMsmsParameterValue>> objsParamsList = (Collection<Map<String, IMsmsParameterValue>>) msmsParameterValue.getValue();
                for (Map<String, IMsmsParameterValue> objParams : objsParamsList) {
                    // ObjectsHelper may return null for an entry, which is then skipped. Each
                    // built object goes both into the result and into the cache under its unique
                    // id, replacing any cached object with the same id.
                    XIVAbstractObject oneObj = ObjectsHelper.createObjectByType(type, objParams, system.getUniqueId());
                    if (oneObj != null) {
                        objects.add(oneObj);
                        this.objects.get(type).put(oneObj.getUniqueId(), oneObj);
                    }
                }
            }
            // changeIndex is an out parameter: a one-element array the caller passes to receive
            // the reply's index. Null means the caller does not want it.
            if (changeIndex != null) {
                try {
                    changeIndex[0] = response.getLastChangeIndex();
                } catch (Exception e) {
                    changeIndex[0] = 1; // a positive index marks the type as loaded
                }
            }
            // Runs after all objects of this reply are built and cached, on the full list.
            type.runAdditionalUpdatesActions(system, objects);
        }
        return objects;
    }

    /**
     * Builds objects from a reply already in hand without touching the cache, the status, the
     * change index or the update actions. A null reply or a missing tag gives an empty list, and
     * the system is read only when an entry is present.
     */
    public Collection<XIVAbstractObject> createObjectsFromResponse( ObjectType type,
                                                                    MishmashMapResponse response, SystemState system) {
        Collection<XIVAbstractObject> objects = new ArrayList<XIVAbstractObject>();
        if(response != null){
            IMsmsParameterValue msmsParameterValue = response.get(type.getTypeTag());
            if (msmsParameterValue != null) {
                Collection<Map<String, IMsmsParameterValue>> objsParamsList = (Collection<Map<String, IMsmsParameterValue>>) msmsParameterValue.getValue();
                for (Map<String, IMsmsParameterValue> objParams : objsParamsList) {
                    XIVAbstractObject oneObj = ObjectsHelper.createObjectByType(type, objParams, system.getUniqueId());
                    if (oneObj != null) {
                        objects.add(oneObj);
                    }
                }
            }
        }
        return objects;
    }

    public void clearObjects(final ObjectType type) {
        if (type == null) {
            return;
        }
        // The cache is only changed on the Swing event thread. On that thread the clear happens at
        // once; from any other thread it is queued with invokeLater and happens later.
        if (SwingUtilities.isEventDispatchThread()) {
            doClearObjects(type);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    doClearObjects(type);
                }
            });
        }
    }

    private void doClearObjects(final ObjectType type) {
        this.objects.get(type).clear();
    }

    public void resetAllObjects()   {
        // Change indexes drop to zero at once, while the cache clears may still be queued when
        // this is called off the event thread.
        for (ObjectType type : ObjectType.values()) {
            getInstance().clearObjects(type);
            type.setChangeIndex(0L);
        }
    }

    public boolean isObjectExists(ObjectType type,Object uniqueId,SystemState system)   {
        // Checks only this manager's cache, by unique id; types not fetched here always give
        // false.
        if(type.isFetchedByObjectsManager()){
            return this.objects.get(type).containsKey(uniqueId);
        }
        return false;
    }

    public XIVLogicalObject getObjectByName(SystemState system, ObjectType objectType, String name) {
        // In demo mode the whole list of the type is scanned for an object whose toString equals
        // the name. Otherwise the lookup goes through the consolidated type and the "name"
        // attribute.
        if (XIVPortal.isDemoMode()) {
            return (XIVLogicalObject) getObjectByFilter(system, objectType, name, new ObjectsFilter<XIVAbstractObject>() {
                @Override
                public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
                    return searchVal.equals(obj.toString());
                }
            });
        } else {
            CONSOLIDATED_OBJECT_TYPE consolidatedObjectType = objectType.getConsolidatedObjectType();
            return getObjectByName(system, consolidatedObjectType, name);
        }
    }

    public XIVAbstractObject getObjectByName(SystemState system, CONSOLIDATED_OBJECT_TYPE objectType, String name, String nameAttribute) {
        // Multi-system types are searched across all systems by the given attribute, and the first
        // hit is returned, or null when there is none.
        if(objectType != null && objectType.isMultiSystemsObject()) {
            FieldFilterDescriptor filterDescriptor = new FieldFilterDescriptor(nameAttribute,name,PREDICATE_TYPE.EQUALS_AS_STRING);
            Collection<XIVAbstractObject> objects = ConsolidatedObjectsManager.getInstance().getCrossSystemsObjectsByFilterAttribute(objectType, filterDescriptor);
            return (XIVLogicalObject) (Util.isEmpty(objects) ? null : objects.iterator().next());
        }else if(objectType != null && objectType.getDBObjectType() != null) {
            // Otherwise the consolidated type is mapped back to an ObjectType through the text of
            // its DB type.
            ObjectType type = ObjectType.findTypeByDbObjectType(objectType.getDBObjectType().toString());
            // Types that are not DB pre-fetched are filtered on the server unless in demo mode;
            // all others are scanned locally.
            if (!ConsolidatedObjectsManager.getInstance().isTypeDBPreFetched(type) && !XIVPortal.isDemoMode()) {
                return ConsolidatedObjectsManager.getInstance().getObjectByFilterAttribute(system,
                        objectType,name,nameAttribute,PREDICATE_TYPE.EQUALS_AS_STRING);
            } else {
                return getObjectByFilter(system, type, name, new ObjectsFilter() {
                    @Override
                    public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
                        // Logical objects match by name and hardware objects by unique id, so for
                        // hardware types the name argument must be the unique id; other objects
                        // never match.
                        if (obj instanceof XIVLogicalObject){
                            return ((XIVLogicalObject)obj).getName().equals(searchVal);
                        } else if (obj instanceof XIVHardwareObject){
                            return ((XIVHardwareObject)obj).getUniqueId().equals(searchVal);
                        }
                        return false;
                    }
                });
            }
        } else {
            // A null type, or one without a DB type, gives null after a warning.
            log.warn("Can't get object by Name = " + name + ",  objectType = " + objectType);
            return null;
        }
    }

    public XIVLogicalObject getObjectByName(SystemState system,  CONSOLIDATED_OBJECT_TYPE objectType, String name) {
        // Results that are not logical objects, such as hardware objects, become null here.
        XIVAbstractObject objectByName = getObjectByName(system, objectType, name, "name");
        return objectByName instanceof XIVLogicalObject ? (XIVLogicalObject)objectByName : null;
    }

    /**
     * Returns the first object, in the order of getObjectsByType, that the filter accepts, or
     * null. A null system gives the empty list and so null.
     */
    public XIVAbstractObject getObjectByFilter(SystemState system,  ObjectType objectType, Object searchVal, ObjectsFilter filter) {
        Collection<XIVAbstractObject> col = getObjectsByType(system, objectType);
        for (XIVAbstractObject obj : col) {
            if (filter.doesObjectMatchCriteria(obj, searchVal)) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Keeps every accepted object in a new list, which is empty when none matches.
     */
    public List<? extends XIVAbstractObject> getObjectsByFilter(SystemState system, ObjectType objectType, Object searchVal, ObjectsFilter filter) {
        Collection<XIVAbstractObject> col = getObjectsByType(system, objectType);
        ArrayList<XIVAbstractObject> result = new ArrayList<XIVAbstractObject>();
        for (XIVAbstractObject obj : col) {
            if (filter.doesObjectMatchCriteria(obj, searchVal)) {
                result.add(obj);
            }
        }
        return result;
    }

    public boolean isLoading(){
        return this.loading;
    }

    /**
     * Walks the types in declaration order and returns the first one not loaded; types not fetched
     * here count as not loaded. Returns null only when every type is loaded.
     */
    public ObjectType getNextUnloadedObject(){
        ObjectType values[] = ObjectType.values();
        for (int i=0; i<values.length; i++){
            if(!values[i].isObjectLoaded()){
                return values[i];
            }
        }
        return null;
    }

    /**
     * Lists only types that are fetched here, supported on the system and still at change index
     * zero; the unbraced inner if is the body of the outer one.
     */
    public ArrayList<ObjectType> collectUnloadedObjects(SystemState system){
        ArrayList<ObjectType> list = new ArrayList<ObjectType>();
        ObjectType values[] = ObjectType.values();
        for (int i=0; i<values.length; i++){
            ObjectType objectType = values[i];
            if (objectType.isFetchedByObjectsManager() && objectType.isSupported(system))
            if(!objectType.isObjectLoaded()){
                list.add(objectType);
            }
        }
        return list;
    }

    /**
     * Writes one entry per type to standard output and marks unloaded ones with X's.
     */
    public void printLoadedObjects(){
        ObjectType values[] = ObjectType.values();
        System.out.println("----------------------------------------------------");
        for (int i=0; i<values.length; i++){
            System.out.print(values[i] + " : " + (values[i].isObjectLoaded() ? "loaded, " : "XXXXXXXX, "));
        }
        System.out.println("----------------------------------------------------");
    }

    /**
     * Goes through getObjectByName, so only a logical object counts as existing.
     */
    public static boolean isObjectWithNameExist(SystemState system, CONSOLIDATED_OBJECT_TYPE type, String name) {
        return getInstance().getObjectByName(system, type, name) != null;
    }

    /**
     * Asks MishmashManager through the private overload, not the local cache of the public
     * isObjectExists; the argument order tells the two overloads apart.
     */
    public static boolean isObjectWithNameExist(SystemState system, ObjectType objectType, String objectName) {
        return getInstance().isObjectExists(system, objectType, objectName);
    }

    private boolean isObjectExists(SystemState system, ObjectType objectType, String objectName) {
        return MishmashManager.getInstance().isObjectExists(system, objectType, objectName);
    }

    /*
    * waits for the object to be found, and if not, returns null
    */
    public XIVLogicalObject waitForObjectByName(SystemState system, CONSOLIDATED_OBJECT_TYPE objectType, String name, long maxWaitingTimeinMillis) {
        XIVLogicalObject object = null;

        // The wait between attempts starts at the natural log of the limit and doubles each round,
        // capped at the limit and at the time left, and a lookup follows every sleep. The loop
        // stops once the limit has passed. An interrupt is logged, the interrupt status is kept
        // and the wait ends.
        long deadline = System.currentTimeMillis() + maxWaitingTimeinMillis;
        // Worked example for a 5000 ms limit: ln 5000 is about 8.5, so the steps start at 8 ms.
        // Sleeps of 8, 16, 32 ... 2048 ms add up to 4088 ms, the next 4096 ms step is cut to the
        // roughly 912 ms left, and a final lookup follows: about eleven lookups, ignoring the time
        // the lookups take. A lookup runs before any sleep, so an object already present is
        // returned at once.
        for (long step = (long) Math.log(maxWaitingTimeinMillis); ; step = Math.min(step * 2, maxWaitingTimeinMillis)) {
            object = this.getObjectByName(system, objectType, name);
            if (object != null || !sleepBeforeNextLookup(step, deadline, "waitForObjectByName")) {
                break;
            }
        }
        return object;
    }

    public XIVAbstractObject waitForObjectByUniqueId(SystemState system, ObjectType type, String uniqueId, long maxWaitingTimeinMillis) {
        XIVAbstractObject object = null;
        // Same stepping as waitForObjectByName: the lookups are spaced 6, 12, 24 ... ms apart for
        // 1000 ms, within the limit. An interrupt is logged, the interrupt status is kept and the
        // wait ends. Null is returned if no attempt found the object.
        long deadline = System.currentTimeMillis() + maxWaitingTimeinMillis;
        // A limit of 0 or less gives a deadline already reached, so exactly one lookup is made.
        for (long step = (long) Math.log(maxWaitingTimeinMillis); ; step = Math.min(step * 2, maxWaitingTimeinMillis)) {
            object = this.getObjectByUniqueId(system, type, uniqueId);
            if (object != null || !sleepBeforeNextLookup(step, deadline, "waitForObjectByUniqueId")) {
                break;
            }
        }
        return object;
    }

    /**
     * Sleeps the step of a waitFor loop, cut to the time left before the deadline. Returns false,
     * without sleeping, once the deadline has passed, and after an interrupt, which is logged
     * under the waiting method's name and whose status is kept.
     */
    private static boolean sleepBeforeNextLookup(long step, long deadline, String waitingMethod) {
        // Recomputed each round, so time spent in the lookups themselves counts against the limit.
        long remaining = deadline - System.currentTimeMillis();
        if (remaining <= 0) {
            return false;
        }
        try {
            Thread.sleep(Math.min(step, remaining));
        } catch (InterruptedException e) {
            log.error("The " + waitingMethod + " was interrupted!!!", e);
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }
    /**
     * Builds the object of the given type from one element of an XML list reply, as the commands
     * of the older versions read them: each son element gives the parameter named by its tag, with
     * its value attribute, the same parameters the objects are built from elsewhere. An id of 0 or
     * more replaces the one the element carries; -1 keeps it. The object belongs to the given
     * system, or to none when the caller names none.
     */
    private static XIVAbstractObject createObjectFromElement(ObjectType type, SystemState system, Object element, int id) {
        return ObjectsHelper.createObjectByType(type, getElementParameters(element, id), system == null ? null : system.getUniqueId());
    }

    /**
     * Each son is read as a string value under its tag name, and a later son with the same tag
     * replaces an earlier one. The id is put after the sons, so an id of 0 or more overrides an
     * "id" son (id 5 stores "5"); any negative id, not just -1, leaves it.
     */
    private static Map<String, IMsmsParameterValue> getElementParameters(Object element, int id) {
        Map<String, IMsmsParameterValue> params = new HashMap<String, IMsmsParameterValue>();
        for (Object son : XMLMachine.xmlParser.getAllSonElements(element)) {
            params.put(XMLMachine.xmlParser.getElementName(son), new MsmsStringValue(XMLMachine.xmlParser.getElementAttributeValue(son, "value")));
        }
        if (id >= 0) {
            params.put("id", new MsmsStringValue(String.valueOf(id)));
        }
        return params;
    }

    // Objects of the list replies the commands of the older versions read. The P10 variants and
    // their flags chose a row layout of the older frames; the objects hold every attribute, so they
    // build the same object.
    public static XIVAbstractObject getUser(Object user, int id) { return createObjectFromElement(ObjectType.USER, null, user, id); }
    public static XIVAbstractObject getUserGroup(Object userGroup, int id) { return createObjectFromElement(ObjectType.USER_GROUP, null, userGroup, id); }
    /**
     * Only getHost, getPerformanceClass, getCG, getCoupling, getDataMigration, getTarget,
     * getTargetConnectivity, getModule and getDiskP10 tie the object to a system; the others build
     * it with none.
     */
    public static XIVAbstractObject getHost(SystemState system, Object host, int id) { return createObjectFromElement(ObjectType.HOST, system, host, id); }
    public static XIVAbstractObject getCluster(Object cluster, int id) { return createObjectFromElement(ObjectType.CLUSTER, null, cluster, id); }
    public static XIVAbstractObject getHostPort(Object port, int id) { return createObjectFromElement(ObjectType.PORT, null, port, id); }
    public static XIVAbstractObject getPortConnection(Object connection, int id) { return createObjectFromElement(ObjectType.PORT_CONNECTION, null, connection, id); }
    public static XIVAbstractObject getPerformanceClass(SystemState system, Object perfClass, int id) { return createObjectFromElement(ObjectType.PERF_CLASS_GROUP, system, perfClass, id); }
    public static XIVAbstractObject getPool(Object pool, int id) { return createObjectFromElement(ObjectType.POOL, null, pool, id); }
    public static XIVAbstractObject getPoolP10(Object pool, int id, boolean support10_0) { return getPool(pool, id); }
    public static XIVAbstractObject getCG(SystemState system, Object cg, int id) { return createObjectFromElement(ObjectType.CG, system, cg, id); }
    /**
     * A coupling element is built as a MIRROR object.
     */
    public static XIVAbstractObject getCoupling(SystemState system, Object coupling, int id) { return createObjectFromElement(ObjectType.MIRROR, system, coupling, id); }
    public static XIVAbstractObject getDataMigration(SystemState system, Object dm, int id) { return createObjectFromElement(ObjectType.DATA_MIGRATION, system, dm, id); }
    public static XIVAbstractObject getIPInterface(Object ipInterface, int id) { return createObjectFromElement(ObjectType.IP_INTERFACE, null, ipInterface, id); }
    public static XIVAbstractObject getPortLocalISCSI(Object port, int id) { return createObjectFromElement(ObjectType.ISCSI_PORT, null, port, id); }
    public static XIVAbstractObject getPortLocalFC(Object port, int id) { return createObjectFromElement(ObjectType.FC_PORT, null, port, id); }
    /**
     * Remote FC ports are built as FC_DETECT objects, whose class is FCRemotePort.
     */
    public static XIVAbstractObject getPortRemoteFC(Object port, int id) { return createObjectFromElement(ObjectType.FC_DETECT, null, port, id); }
    public static XIVAbstractObject getTarget(SystemState system, Object target, int id) { return createObjectFromElement(ObjectType.TARGET, system, target, id); }
    public static XIVAbstractObject getTargetPort(Object port, int id) { return createObjectFromElement(ObjectType.TARGET_PORT, null, port, id); }
    // The object model has no port-set type: a port set (name, target_name, ports) is kept as its parameters.
    public static Map<String, IMsmsParameterValue> getTargetPortset(Object portset, int id) { return getElementParameters(portset, id); }
    /**
     * Port status elements are read as target ports, the same object getTargetPort builds.
     */
    public static XIVAbstractObject getPortStatus(Object port, int id) { return getTargetPort(port, id); }
    public static XIVAbstractObject getTargetConnectivity(SystemState system, Object connectivity, int id) { return createObjectFromElement(ObjectType.TARGET_CONNECTIVITY, system, connectivity, id); }
    public static XIVAbstractObject getModule(SystemState system, Object module, int id) { return createObjectFromElement(ObjectType.MODULE, system, module, id); }
    public static XIVAbstractObject getNode(Object node, int id) { return createObjectFromElement(ObjectType.NODE, null, node, id); }
    public static XIVAbstractObject getNodeP10(Object node, int id) { return getNode(node, id); }
    public static XIVAbstractObject getDisk(Object disk, int id) { return createObjectFromElement(ObjectType.DISK, null, disk, id); }
    /**
     * Unlike getDisk, ties the disk to the given system.
     */
    public static XIVAbstractObject getDiskP10(Object disk, int id, SystemState system) { return createObjectFromElement(ObjectType.DISK, system, disk, id); }
    public static XIVAbstractObject getSwitch(Object switchElement, int id) { return createObjectFromElement(ObjectType.SWITCH, null, switchElement, id); }
    public static XIVAbstractObject getUPS(Object ups, int id) { return createObjectFromElement(ObjectType.UPS, null, ups, id); }
    public static XIVAbstractObject getUPSP10(Object ups, int id) { return getUPS(ups, id); }
    public static XIVAbstractObject getATS(Object ats, int id) { return createObjectFromElement(ObjectType.ATS, null, ats, id); }
    public static XIVAbstractObject getRPS(Object rps, int id) { return createObjectFromElement(ObjectType.RPS, null, rps, id); }
    public static XIVAbstractObject getPSU(Object psu, int id) { return createObjectFromElement(ObjectType.PSU, null, psu, id); }
    public static XIVAbstractObject getFan(Object fan, int id) { return createObjectFromElement(ObjectType.FAN, null, fan, id); }
    public static XIVAbstractObject getUPSNMC(Object upsNmc, int id) { return createObjectFromElement(ObjectType.UPS_NMC, null, upsNmc, id); }
    public static XIVAbstractObject getService(Object service, int id) { return createObjectFromElement(ObjectType.SERVICE, null, service, id); }
}
