/*
 * Turns change records reported per storage system into updates of the locally held objects.
 * getChangeObject parses one raw change map into a ChangeObject, and its context string is
 * resolved to a ChangeObjectType. processChanges then walks each system's changes and hands each
 * one to processChange, which picks a path by type: LUN, LDAP, domain and target changes each get
 * their own handling, and the rest take a generic path. Object-level changes pass through
 * updateChange. It drops stale change indexes, builds the object and passes it to the subclass's
 * updateObject, or to doUpdateMasterObject on the Swing event thread. Follow-up UI actions are
 * always queued on the event thread.
 */
package com.obtaren.manager;

import com.obtaren.XIVProperties;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.consolidatedView.XIVSystemObjectsWithChangeIndex;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.state.ChangeObject;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Subclasses supply only the two abstract update steps; parsing, dispatch, index filtering and
 * thread hand-off stay here.
 */
public abstract class AbstractChangesManager {
	private static final Logger log = Logger.getLogger(AbstractChangesManager.class);
	
	/**
	 * IGNORE makes processChange return before any update or UI follow-up; DEFAULT_ACTION lets the
	 * change through.
	 */
	public static enum ChangeTypeAction {
		DEFAULT_ACTION,
		IGNORE
	}
	
	/**
	 * Maps a change context tag to the ObjectType whose cached objects it updates. Several tags
	 * can share one ObjectType: LDAP_PROPS, LDAP_SERVERS and LDAP_MODE all map to
	 * LDAP_FULL_CONFIG, and both port-connection tags map to PORT_CONNECTION. LUNS and IOPS carry
	 * a leading dot because getChangeObjectType keeps the last dot of a dotted context.
	 */
	public static enum ChangeObjectType {
		VOLUMES("exported_volumes", ObjectType.VOLUME),
		MAPS("exported_maps", ObjectType.LUN_MAP),
		POOLS("exported_pools", ObjectType.POOL),
		CG("exported_cons_groups", ObjectType.CG),
		HOSTS("exported_hosts", ObjectType.HOST),
		LUNS(".luns", ObjectType.SINGLE_LUN_MAPPING),
		STATUS("machine_status", ObjectType.SYSTEM_STATUS),
		NODES("exported_nodes", ObjectType.NODE),
		DISKS("exported_disks", ObjectType.DISK),
		UPS("exported_upses", ObjectType.UPS),
		TARGETS("exported_targets", ObjectType.TARGET),
		TARGETS_CONNECTIVITIES("exported_connectivity", ObjectType.TARGET_CONNECTIVITY),
		COUPLINGS("exported_mirrors", ObjectType.MIRROR),
		RULES("event_user_rules", ObjectType.RULE),
		SMS_GATEWAYS("event_user_smsgws", ObjectType.SMS_GATEWAY),
		SMTP_GATEWAYS("event_user_smtpgws", ObjectType.SMTP_GATEWAY),
		DESTINATIONS("event_user_dests", ObjectType.DESTINATION),
		DESTINATIONS_GROUPS("event_user_destgroups", ObjectType.DESTINATION_GROUP),
		UNCLEARED_EVENTS("event_user_alerts", ObjectType.EVENT_UNCLEARED),
		DATA_MIGRATION("exported_dms", ObjectType.DATA_MIGRATION),
		CLUSTERS("exported_clusters", ObjectType.CLUSTER),
		HOST_PORTS("exported_ports", ObjectType.PORT),
		IB_PORTS("exported_ib_ports", ObjectType.IB_PORT),
		PORTS_LOCAL_FC("exported_fc_local_ports", ObjectType.FC_PORT),
		SWITCH("exported_switches", ObjectType.SWITCH),
		SSD("exported_ssds", ObjectType.SSD),
		USERS("exported_users", ObjectType.USER),
		USERS_GROUPS("exported_user_groups", ObjectType.USER_GROUP),
		MODULES("exported_modules", ObjectType.MODULE),
		PORT_CONNECTIONS("host_connections", ObjectType.PORT_CONNECTION),
		TARGETS_PORTS("exported_target_ports", ObjectType.TARGET_PORT),
		IP_INTERFACE("exported_ipinterfaces", ObjectType.IP_INTERFACE),
		IP_INTERFACE_IPS("exported_ipinterface_addresses", ObjectType.IP_INTERFACE_IPS),
		RPS("exported_rpses", ObjectType.RPS),
		UPS_NMC("exported_ups_nmcs", ObjectType.UPS_NMC),
		PSU("exported_psus", ObjectType.PSU),
		FAN("exported_fans", ObjectType.FAN),
		PORTS_LOCAL_ISCSI("exported_ipinterface_ports", ObjectType.ISCSI_PORT),
		SERVICE("exported_services", ObjectType.SERVICE),
		LDAP_PROPS("ldap_config", ObjectType.LDAP_FULL_CONFIG),
		LDAP_SERVERS("ldap_servers", ObjectType.LDAP_FULL_CONFIG),
		SCHEDULES("exported_sync_schedules", ObjectType.SCHEDULE),
		CONFIG_GET("config_get", ObjectType.SYSTEM_CONFIG),
		VPD_INFO("vpd_info", ObjectType.SYSTEM_VPD_CONFIG),
		ATS("exported_atss", ObjectType.ATS),
		SUPPORT_CENTER("support_centers", ObjectType.SUPPORT_CENTER),
		SUPPORT_CENTER_STATUS("support_center_status", ObjectType.SUPPORT_CENTER_STATUS),
		LDAP_MODE("ldap_mode", ObjectType.LDAP_FULL_CONFIG),
		TIMEZONE("timezone", ObjectType.TIMEZONE),
		HRL_GROUP("exported_performance_classes", ObjectType.PERF_CLASS_GROUP),
		PORT_CONNECTIONS_NEW("exported_host_connections", ObjectType.PORT_CONNECTION),
		IPSEC_CONNECTION("exported_ipsec_connections", ObjectType.IPSEC),
		CHEWBACCA("exported_mms", ObjectType.CHEWBACCA),
		/**
		 * Has no ObjectType; its IGNORE action keeps processChange from ever reaching code that
		 * would need one.
		 */
		IOPS(".iops", null, ChangeTypeAction.IGNORE),
		PKI("exported_certificate_configuration", ObjectType.PKI),
		OLVM("exported_olvms", ObjectType.OLVM),
		KEY_SERVER("exported_keyservers", ObjectType.KEY_SERVER),
		DOMAIN("exported_domains", ObjectType.DOMAIN),
		DOMAIN_ASSOCIATION("exported_domain_association", ObjectType.DOMAIN_ASSOCIATION),
		DOMAIN_POLICY("domain_policy", ObjectType.DOMAIN_POLICY),
		GROUP_POOL("exported_grouped_pool", ObjectType.GROUP_POOL),
		XMIRROR("exported_xmirrors", ObjectType.XMIRROR),
		IP_ACCESS_GROUP("exported_ip_access_groups", ObjectType.IP_ACCESS_GROUP),
		VOLUME_TRANSFORMATION("exported_volume_transforms", ObjectType.VOLUME_TRANSFORMATION),
		VOLUME_COMPRESSTIMATE("exported_vol_comprestimate", ObjectType.VOLUME_COMPRESSTIMATE);
		
		private String changeTag;
		private ObjectType objType;
		private ChangeTypeAction action;
		
		/**
		 * Filled once when the enum class is initialised, keyed by each constant's tag; if two
		 * constants ever shared a tag, the later one in declaration order would win.
		 */
		public static Map<String, ChangeObjectType> enumFromChangeTag = new HashMap<String, ChangeObjectType>();
		static {
			for (ChangeObjectType v : ChangeObjectType.values()) {
				enumFromChangeTag.put(v.getChangeTag(), v);
			}
		}
		
		private ChangeObjectType(String changeTag, ObjectType objType) {
			this(changeTag, objType, ChangeTypeAction.DEFAULT_ACTION);
		}
		
		private ChangeObjectType(String changeTag, ObjectType objType, ChangeTypeAction action) {
			this.changeTag = changeTag;
			this.objType = objType;
			this.action = action;
		}
		
		public ChangeTypeAction getAction() {return action;}
		public String getChangeTag() {return changeTag;}
		public ObjectType getObjectType() {return objType;}
		
		/**
		 * Exact-match lookup that returns null for an unknown tag; a dotted context such as
		 * "exported_maps.12.luns" must first be cut down by getChangeObjectType.
		 */
		public static ChangeObjectType getEnumFromChangeTag(String changeObjectTag) {
			return enumFromChangeTag.get(changeObjectTag);
		}

		@Override
		public String toString() {
			// Returns the raw tag, so log lines that print a ChangeObjectType show the server tag
			// rather than the constant name.
			return changeTag;
		}		
	}
	
	public static enum ChangeType {
		ELEMENT_ADDED("ELEMENT_ADDED"),
		ELEMENT_REMOVED("ELEMENT_REMOVED"),
		ELEMENT_CHANGED("ELEMENT_CHANGED"),
		ARRAY_ELEMENT_CHANGED("ARRAY_ELEMENT_CHANGED"),
		NODE_CHANGED("NODE_CHANGED");
		
		private String changeType;
		
		private ChangeType(String changeType) {
			this.changeType = changeType;
		}		
		
		public String getLiteral() {
			return changeType;
		}
		
		/**
		 * Linear search over the five constants; an unknown literal or null returns null, and
		 * updateChange logs and drops such a change.
		 */
		public static ChangeType getEnumByLiteral(String changeType) {
			for (ChangeType changeTypeEnum : values()) {
				if (changeTypeEnum.getLiteral().equals(changeType)) {
					return changeTypeEnum;
				}
			}
			return null;
		}
	}
	
	/**
	 * Changes for a system that SystemsManager does not know are skipped silently. An exception in
	 * one change is logged and the loop moves on to the next, but the deferred LDAP change runs
	 * outside that try block, so its failure propagates to the caller.
	 */
	public void processChanges(Map<String, Collection<ChangeObject>> changes, QueryObjects query) throws Exception {
		for (String systemId : changes.keySet()) {
			Collection<ChangeObject> collection = changes.get(systemId);
			SystemState system = SystemsManager.getInstance().getSystemById(systemId);
			// the LDAP full config change is processed after all other changes of the system
			ChangeObject ldapFullConfigChange = null;
			for (ChangeObject oneChange : collection) {
				try {
					if (system != null) {
						if (isLdapFullConfigChange(oneChange.getChangeObjectType())) {
							// Only one LDAP change is held per system, so if several arrive, each
							// one overwrites the last and only the final one in iteration order is
							// processed. The field is only set when system is non-null, which
							// keeps the later call from receiving a null system.
							ldapFullConfigChange = oneChange;
							continue;
						}
						processChange(system, oneChange, query);
	                }
				}
				catch(Exception e) {
					log.error("Failed to proces change " + oneChange.getChangeType() + "change Index " +  oneChange.getChangeIndex(), e);
				}
			}
			if (ldapFullConfigChange != null) {
				processChange(system, ldapFullConfigChange, query);
			}
		}
	}

	/**
	 * The order of the branches matters: LUNS and the LDAP, domain and target types must be tested
	 * before the generic else, which would otherwise push them through the generic object path.
	 */
	private void processChange(final SystemState system, final ChangeObject oneChange, final QueryObjects query) {
		log.debug("going to process change for object " + oneChange.getChangeObjectType() + "...");
		String objectID = oneChange.getObjectId();
		String changeObjectID = oneChange.getChangeObjectId();
		final ChangeObjectType changeObjectType = oneChange.getChangeObjectType();
		if (changeObjectType == null) {
			log.debug("change number " + oneChange.getChangeIndex()
					+ " is unknown type: " + oneChange.getChangeObjectType());
			// Returning here also skips the event-thread follow-up below, as do the IGNORE return
			// and the LDAP reset return.
			return;
		}
		
		if (changeObjectType.getAction() == ChangeTypeAction.IGNORE) {
			return;
		}
		
		if (changeObjectType == ChangeObjectType.LUNS){
			log.debug("change number " + oneChange.getChangeIndex()
					+ " is to Lun " + objectID + " in Map " +changeObjectID);
			
			// The map index comes from the middle of the context, for example "12" from
			// "exported_maps.12.luns". LUN_MAP is passed as the outer type, so the stale-index
			// check uses the map's change index, not the single mapping's.
			String mappingIndex = changeObjectID;
			updateChange(ObjectType.LUN_MAP, oneChange, system, mappingIndex, ObjectType.SINGLE_LUN_MAPPING, query);
		} else if (isLdapFullConfigChange(changeObjectType)) {
			// to anticipate no available objects
			Iterator<XIVAbstractObject> iterator = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.LDAP_FULL_CONFIG).iterator();
			// LDAP changes update sub-entries of an existing LDAP_FULL_CONFIG object; without one
			// there is nothing to patch, so the whole system is reset in the poller to rebuild its
			// state.
			if (!iterator.hasNext()) {
				log.warn("No LDAP_FULL_CONFIG object to update for system " + system + ". Reseting system.");
				ConsolidatedChangesPoller.getInstance().reset(Arrays.asList(system.getUniqueId()));
				return;
			} else {
				// Only the first LDAP_FULL_CONFIG object's index is used as the master index.
				String index = iterator.next().getIndex();
				updateChange(ObjectType.LDAP_FULL_CONFIG, oneChange, system, index,
						ObjectType.LDAP_SERVER, query);
			}
		} else if (isDomainAssociationChange(changeObjectType)) {
			// The association's own "context" field names the kind of object that moved between
			// domains. Targets are refetched, while hosts, clusters and volumes are reset together
			// and the event-rule kinds only reset their own type.
			ObjectType objectType = getObjectTypeFromDomainChangeObject(oneChange.getObjectData());
			if (objectType != null) {
				switch (objectType) {
				case TARGET: reloadTargets(system); break; 
				case HOST:
				case CLUSTER:
					ConsolidatedChangesPoller.getInstance().resetCachedQueriesWithDomainAwareObjects(ObjectType.HOST, ObjectType.CLUSTER, ObjectType.VOLUME);
					break;
				case DESTINATION:
				case DESTINATION_GROUP:
				case RULE:					
					ConsolidatedChangesPoller.getInstance().resetCachedQueriesWithDomainAwareObjects(objectType);
					break;
				default:
					break;
				}					
			} 
			// Beyond those per-type resets, a change that touches the logged-in user's domains
			// reloads every domain-aware object for the system.
			if (isDomainAssociationChangeAffectCurrentUser(oneChange.getObjectData())) {
				refreshDomainAwareObjectData(system);
			}
		} else if (isDomainPolicyChange(changeObjectType) || isDomainChange(changeObjectType)) {				
			refreshDomainAwareObjectData(system);
		} else if (isTargetChange(changeObjectType)) {
			reloadTargets(system);
		} else {
			log.debug("change number " + oneChange.getChangeIndex() + " is to " 
		      + changeObjectType.name() + " " + objectID);
			updateChange(changeObjectType.getObjectType(), oneChange, system, query);
		}		
		// Runs after the branch above, queued on the Swing event thread. Only domain add or remove
		// changes also ask the portal to refresh its table.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
					changeObjectType.getObjectType().runAdditionalUpdatesActions(system, null);
					if (isDomainAddRemoveChange(changeObjectType, ChangeType.getEnumByLiteral(oneChange.getChangeType()))) {
						XIVPortal.refreshTableIfNeeded();
					}
			}						
		});				
	}
	
	/**
	 * Fetches only TARGET objects for this one system from the server and replaces them in
	 * ConsolidatedObjectsManager, instead of patching one target from the change data.
	 */
	protected void reloadTargets(SystemState system) {
		log.debug("Refreshing Targets after Domain Association change.");
		Map<String, XIVSystemObjectsWithChangeIndex> objectsFromServer = ObjectsHelper.getObjectsFromServer(
				Arrays.asList(system.getUniqueId()), 
				Arrays.asList(ObjectType.TARGET));
		ConsolidatedObjectsManager.getInstance().setObjects(system, objectsFromServer.get(system.getUniqueId()));
	}
	
	private boolean isDomainAddRemoveChange(ChangeObjectType changeObjectType, ChangeType changeType) {
		return changeObjectType == ChangeObjectType.DOMAIN && 
				(changeType == ChangeType.ELEMENT_ADDED || changeType == ChangeType.ELEMENT_REMOVED);			
	}
		
	/**
	 * Reloads the object types that ConsolidatedObjectsManager lists for user-domain changes, then
	 * clears every cached query with domain-aware objects, since their visible contents may have
	 * changed.
	 */
	protected void refreshDomainAwareObjectData(SystemState system) {
		Map<String, XIVSystemObjectsWithChangeIndex> objectsFromServer = ObjectsHelper.getObjectsFromServer(
				Arrays.asList(system.getUniqueId()), 
				ConsolidatedObjectsManager.getInstance().getPrefetchedDbObjectsToReloadAfterUserDomainChange());
		ConsolidatedObjectsManager.getInstance().setObjects(system, objectsFromServer.get(system.getUniqueId()));
		ConsolidatedChangesPoller.getInstance().resetCachedQueriesWithDomainAwareObjects();
	}
		
	private ObjectType getObjectTypeFromDomainChangeObject(Map<String, IMsmsParameterValue> objectData) {
		// Returns null when "context" is absent or names no known tag.
		if (objectData.get("context") == null) {
			return null;
		}
		// Reuses the change-tag table, so a context of "exported_hosts" yields HOST.
		ChangeObjectType changeObjectType = ChangeObjectType.getEnumFromChangeTag(objectData.get("context").getValue().toString());
		return changeObjectType == null ? null : changeObjectType.getObjectType();
	}

	/**
	 * Checks each link of the chain for null, so missing data gives false rather than an
	 * exception.
	 */
	private boolean isUserDomainAssociation(Map<String, IMsmsParameterValue> objectData) {			
		return objectData.get("context") != null && objectData.get("context").getValue() != null && ChangeObjectType.USERS.getChangeTag().equals(objectData.get("context").getValue().toString());
	}
	
	/**
	 * True only for a user association whose "name" equals the stored "last_user" property; every
	 * other case returns false.
	 */
	private boolean isDomainAssociationChangeAffectCurrentUser(Map<String, IMsmsParameterValue> objectData) {
		if (isUserDomainAssociation(objectData)) {
			IMsmsParameterValue iMsmsParameterValue = objectData.get("name");
			if (iMsmsParameterValue != null) {		
				String currentUser = XIVProperties.getInstance().getProperty("last_user");					
				return currentUser.equals(iMsmsParameterValue.getValue().toString());
			}
		}
		return false;
	}
	
	/**
	 * These three tags all feed one LDAP_FULL_CONFIG object, which is why processChanges defers
	 * them and processChange treats them as one branch.
	 */
	protected boolean isLdapFullConfigChange(ChangeObjectType changeObjectType) {
		return changeObjectType == ChangeObjectType.LDAP_MODE ||
			changeObjectType == ChangeObjectType.LDAP_PROPS ||
			changeObjectType == ChangeObjectType.LDAP_SERVERS;
	}
	
	protected boolean isDomainAssociationChange(ChangeObjectType changeObjectType) {
		return changeObjectType == ChangeObjectType.DOMAIN_ASSOCIATION;
	}
	
	protected boolean isDomainPolicyChange(ChangeObjectType changeObjectType) {
		return changeObjectType == ChangeObjectType.DOMAIN_POLICY;
	}
	
	private boolean isDomainChange(ChangeObjectType changeObjectType) {
		return changeObjectType == ChangeObjectType.DOMAIN;
	}
	
	private boolean isTargetChange(ChangeObjectType changeObjectType) {
		return changeObjectType == ChangeObjectType.TARGETS;
	}
	
	/**
	 * Generic form with no master object: the change data becomes a standalone object of objType.
	 */
	private synchronized void updateChange(ObjectType objType, ChangeObject oneChange, 
								final SystemState system, QueryObjects query) {
		updateChange(objType, oneChange, system, null, null, query);
	}
	
	/**
	 * Synchronized so that index checks and object updates from concurrent callers on the same
	 * manager do not interleave.
	 */
	private synchronized void updateChange(ObjectType objType, ChangeObject oneChange, 
 				final SystemState system, String masterObjIndex, 
 				ObjectType innerObjType, QueryObjects query) {		
		long changeIndex = oneChange.getChangeIndex();
		
		log.debug("going to apply change number " + changeIndex + " of type " + oneChange.getChangeType() + 
				" to object " + oneChange.getChangeObjectType());
						
		// Example: if VOLUME's change index is already 40, changes 38 and 40 are dropped and
		// change 41 is applied.
		if (checkIfShouldIgnoreChange(objType, changeIndex)) {
			return;
		}
		
		// Writes into the change's own data map, so the created object and any later reader of
		// this ChangeObject see the injected "id".
		if (oneChange.getObjectId() != null) {
			oneChange.getObjectData().put("id", 
					new MsmsStringValue(oneChange.getObjectId()));
		} else if (ObjectType.SUPPORT_CENTER_STATUS.equals(objType)) {
			// Gives a support-center status without an element id a fixed id of "0", so successive
			// updates still address the same object.
			oneChange.getObjectData().put("id", 
					new MsmsStringValue("0"));
		}
		
		// Inner objects also keep the middle part of their context, so the subclass can find them
		// inside their master.
		if (masterObjIndex != null) {
			oneChange.getObjectData().put("change_object_id", 
					new MsmsStringValue(oneChange.getChangeObjectId()));
		}

		// With a master index, the inner type is built (for example SINGLE_LUN_MAPPING), while
		// objType stays the master's type for the stale check and the update call.
		XIVAbstractObject obj = ObjectsHelper.createObjectByType((masterObjIndex == null
				? objType : innerObjType), oneChange.getObjectData(),
				system.getUniqueId());
		if (obj == null) {
			log.error("failed to create object from type " + objType.getTypeTag());
			return;
		}
		
		ChangeType changeType = ChangeType.getEnumByLiteral(oneChange.getChangeType());
		if (changeType == null) {
			log.error("change number " + changeIndex + " is unknown. obj data=" + 
					   oneChange.getObjectData());
			return;
		}
		
		if (masterObjIndex == null) {
			updateObject(objType, obj, changeType, changeIndex, system, query);
		} else {
			updateMasterObject(objType, obj, changeType, changeIndex, system,
					masterObjIndex, query);
		}
	}
	
	/**
	 * Compares against the type-wide change index held on ObjectType, not a per-object one; equal
	 * indexes count as already applied.
	 */
	protected boolean checkIfShouldIgnoreChange(ObjectType objType, long changeIndex) {
		if (changeIndex <= objType.getChangeIndex()) {
			log.debug("change " + changeIndex + " already updated in " + objType.getTypeTag() + " -> ignore");
			return true;
		}
		return false;
	}
	
	/**
	 * Subclass hook for a change that stands alone as an object of objType; it receives an index
	 * that has passed the stale-index check.
	 */
	protected abstract void updateObject(ObjectType objType,
			XIVAbstractObject obj, ChangeType changeType, long changeIndex, SystemState system, QueryObjects query);

	/**
	 * Subclass hook for an inner object within the master object identified by masterObjectIndex;
	 * it is always invoked on the Swing event thread.
	 */
	protected abstract void doUpdateMasterObject(final ObjectType objType, final XIVAbstractObject obj,
			final ChangeType changeType, final long changeIndex, SystemState system, final String masterObjectIndex, QueryObjects query);
	
	private synchronized void updateMasterObject(final ObjectType objType,
			final XIVAbstractObject obj, final ChangeType changeType, final long changeIndex, 
			final SystemState system, final String masterObjectIndex, final QueryObjects query) {
		// Called on the event thread it runs at once; otherwise it is queued, so the caller
		// returns before the update happens and the lock on this method is released before the
		// queued update runs.
		if (SwingUtilities.isEventDispatchThread()) {
			doUpdateMasterObject(objType, obj, changeType, changeIndex, system,
					masterObjectIndex, query);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doUpdateMasterObject(objType, obj, changeType, changeIndex, system,
							masterObjectIndex, query);					
				}
			});
		}
	}

	/**
	 * Returns null when change_info or the data list is empty. Only the first entry of each list
	 * is read, so any further entries are ignored.
	 */
	protected ChangeObject getChangeObject(Map<String, IMsmsParameterValue> changeMap) {
		ChangeObject changeObject = new ChangeObject();
		// -- gettting the change info
		Collection<Map<String, IMsmsParameterValue>> changeInfoList = (Collection<Map<String, IMsmsParameterValue>>)changeMap.get("change_info").getValue();
		if (changeInfoList.size() == 0) {
			return null;
		}

		Map<String, IMsmsParameterValue> changeInfo = changeInfoList.iterator().next();

		// The index must be numeric text, otherwise Long.parseLong throws.
		changeObject.setChangeIndex(Long.parseLong(changeInfo.get("change_index").getValue().toString()));
		changeObject.setChangeType(changeInfo.get("change_type").getValue().toString());
		
		IMsmsParameterValue isDomainChange = changeInfo.get("domain_change");
		// Sets the flag only when the key holds a value; "yes" gives true, any other value false,
		// and a missing key leaves ChangeObject's default.
		if (isDomainChange != null && isDomainChange.getValue() != null) {
			changeObject.setDomainChange("yes".equals(isDomainChange.getValue().toString()));
		}
		
		Object iMsmsParameterValue = changeMap.get("data").getValue();
		Map<String, IMsmsParameterValue> data;
		if (iMsmsParameterValue instanceof Collection) {
			Collection<Map<String, IMsmsParameterValue>> dataList = 
				(Collection<Map<String, IMsmsParameterValue>>) iMsmsParameterValue;
			if (dataList.size() == 0) {
				return null;
			}
			data = dataList.iterator().next();
		} else {
			data = new HashMap<String, IMsmsParameterValue>();
			data.put("data", new MsmsStringValue((String)iMsmsParameterValue));
		}
		changeObject.setObjectData(data);

		// The context comes from change_info, not from the data; it drives the type, the object id
		// and the master id below.
		String changeObjectType = changeInfo.get("context").getValue().toString();
		changeObject.setChangeObjectType(getChangeObjectType(changeObjectType));
		changeObject.setObjectId(getObjectId(changeMap));
		changeObject.setChangeObjectId(getChangeObjectId(changeObjectType, changeMap));
		
		return changeObject;
	}
	
	/**
	 * Keeps the text from the last dot onward: "exported_maps.12.luns" gives ".luns", while
	 * "exported_volumes" has no dot, so pos is 0 and the whole tag is used. An unmatched result
	 * gives null, and processChange logs and skips it.
	 */
	public ChangeObjectType getChangeObjectType(String changeObjectType) {
		int pos = Math.max(0, changeObjectType.lastIndexOf("."));
		String type = changeObjectType.substring(pos);
		
		return ChangeObjectType.getEnumFromChangeTag(type);
	}

	/**
	 * Returns null when "element_id" is absent, which lets updateChange skip the "id" injection.
	 */
	private String getObjectId(Map<String, IMsmsParameterValue> oneChange) {
		if (oneChange.containsKey("element_id")) {
			return oneChange.get("element_id").getValue().toString();
		}

		return null;
	}

	private String getChangeObjectId(String changeObjectType, Map<String, IMsmsParameterValue> oneChange) {
		// Returns the text between the first and last dot, e.g. "12" from "exported_maps.12.luns".
		// A context with fewer than two dots falls back to element_id.
		int firstPos = changeObjectType.indexOf(".");
		int lastPos = changeObjectType.lastIndexOf(".");
		if (lastPos > firstPos) {
			return changeObjectType.substring(firstPos + 1, lastPos);
		}

		return getObjectId(oneChange);
	}
}
