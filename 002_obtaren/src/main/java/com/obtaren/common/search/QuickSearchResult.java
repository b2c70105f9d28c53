/*
 * Wraps one quick-search row, a map of column names to string values, as a typed result for the
 * search table. The constructor stores the row and classifies it once; the icon and the display
 * type are both derived from that classification code. The object type and the domain object are
 * worked out lazily on first request and cached in fields. Parent lookups, the owning system and
 * equality all read the row directly, so the row must stay unchanged after construction.
 */
package com.obtaren.common.search;

import com.obtaren.common.XIVComponents.EmptyIcon;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.components.resultsPanel.SearchTableCellRenderer;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.persistent_database.PersistentDbObjectTypeEnum;
import com.obtaren.state.SystemState;
import com.obtaren.common.util.Util;
import com.obtaren.xtable.XTreeGeneralLevelInfo;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class QuickSearchResult {

	public static short TYPE_OTHER  = -1;
	public static short TYPE_SEPARATOR = 0;
	public static short TYPE_MACHINE = 1;
	public static short TYPE_MIRROR_TARGET = 2;
	public static short TYPE_DM_TARGET = 3;
	public static short TYPE_PORT = 4;
	public static short TYPE_MASTER_VOLUME = 5;
	public static short TYPE_SNAPSHOT = 6;
	public static short TYPE_SYSTEM_GROUP = 7;
	public static short TYPE_TARGET = 8;
	public static short TYPE_INTERNAL_SNAPSHOT = 9;
	public static short TYPE_3WAY = 10;
	public static short TYPE_MIRROR = 11;
	public static short TYPE_XCG = 12;
	public static short TYPE_MIRRORED_VOLUME = 13;
	public static short TYPE_MIRRORED_CG = 14;
	public static short TYPE_VOLUME = 15;
	private static ImageIcon emptyIcon = new EmptyIcon();

	/**
	 * Maps a child's ObjectType name to its parent's type; snapshots use the plain key
	 * "obj_snapshot" because getParentObjectKey folds both snapshot kinds into it.
	 */
	private static final Map<String, ObjectType> objectParentsTypes;
	static {
		objectParentsTypes = new HashMap<String, ObjectType>();
		objectParentsTypes.put(ObjectType.VOLUME.name(), ObjectType.POOL);
		objectParentsTypes.put(ObjectType.USER.name(), ObjectType.USER_GROUP);
		objectParentsTypes.put(ObjectType.HOST.name(), ObjectType.CLUSTER);
		objectParentsTypes.put(ObjectType.PORT.name(), ObjectType.HOST);
		objectParentsTypes.put(ObjectType.MIRROR.name(), ObjectType.CG);
		objectParentsTypes.put("obj_snapshot", ObjectType.VOLUME);
		objectParentsTypes.put(ObjectType.SNAPSHOT_GROUP.name(), ObjectType.CG);
		objectParentsTypes.put(ObjectType.XSNAPSHOT_GROUP.name(), ObjectType.XCG);
	}

	/**
	 * Cache for getXIVObject; a null result is not remembered, so the lookup runs again on the
	 * next call.
	 */
	private XIVAbstractObject xivObject = null;
	private String name = "";
	private short searchResultType = TYPE_OTHER;
	private ImageIcon icon;
	/**
	 * This flag and isCompressed below are read only when there is no row; with a row, the getters
	 * compute the answer from it.
	 */
	private boolean isSSDEnabled = false;
	private boolean isCompressed = false;
	private String displayType = null;
	/**
	 * Cache for getType, filled on first successful lookup.
	 */
	private ObjectType objectType = null;

	private Map<String, String> rawResult;
	
	/**
	 * A null row leaves name "", type TYPE_OTHER, and icon and display type null.
	 */
	public QuickSearchResult(Map<String, String> row) {
		rawResult = row;
		initResult();
	}
	
	/**
	 * Name and type must be set before initIcons and initDisplayName, since both branch on the
	 * type code.
	 */
	private void initResult() {
		if (rawResult != null) {
			setName(rawResult.get("name"));
			initType();
			initIcons();
			initDisplayName();
		}		
	}
	
	/**
	 * The first matching check wins, so the order decides overlaps: a row with is_snapshot "true"
	 * and internal "yes" becomes an internal snapshot before the volume check is tried. Remote
	 * mirror rows are refined by mirror_object: "Volume" gives TYPE_MIRRORED_VOLUME, "CG" gives
	 * TYPE_MIRRORED_CG, and anything else gives TYPE_MIRROR.
	 */
	private void initType() {
		if (isResultTarget(rawResult)) {
			searchResultType = TYPE_TARGET;
		} else if (isResultMachine(rawResult)) {
			searchResultType = TYPE_MACHINE;
		} else if (isResultInternalSnapshot(rawResult)) {
			searchResultType = TYPE_INTERNAL_SNAPSHOT;
		} else if (isResultSnapshot(rawResult)) {
			searchResultType = TYPE_SNAPSHOT;
		} else if (isResultVolume(rawResult)) {
			searchResultType = TYPE_VOLUME;
		} else if (isResultPort(rawResult)) {
			searchResultType = TYPE_PORT;
		} else if (isResultMasterVolume(rawResult)) {
			searchResultType = TYPE_MASTER_VOLUME;
		} else if (isResultGroup(rawResult)) {
			searchResultType = TYPE_SYSTEM_GROUP;
		} else if (isResultThreeWay(rawResult)) {
			searchResultType = TYPE_3WAY;
		} else if (isResultMirror(rawResult)) {
			if (isResultMirroredVolume(rawResult)) {
				searchResultType = TYPE_MIRRORED_VOLUME;
			} else if (isResultMirroredCG(rawResult)) {
				searchResultType = TYPE_MIRRORED_CG;
			} else {
				searchResultType = TYPE_MIRROR;
			}
		} else if (isResultXCG(rawResult)) {
			searchResultType = TYPE_XCG;
		} else {
			searchResultType = TYPE_OTHER;
		}
	}
	
	/**
	 * The SSD test comes before the system group, port and volume tests, so any such row with SSD
	 * caching on gets an SSD volume icon. Only snapshot kinds are checked earlier. Rows matching
	 * no case use the icon keyed by object_type, or the empty icon if there is none.
	 */
	private void initIcons() {
		if (isInternalSnapshot()) {
			setIcon(SearchConstants.iconsMap.get("obj_internal_snapshot"));
		} else if (isSnapshot()) {
			if (isCompressed()) {
				setIcon(SearchConstants.iconsMap.get("obj_snapshot_compressed"));
			} else {
				setIcon(SearchConstants.iconsMap.get("obj_snapshot"));
			}
		} else if (isSSDEnabled()) {
			if (isCompressed()) {
				setIcon(SearchConstants.iconsMap.get("ssd_volume_compressed"));
			} else {
				setIcon(SearchConstants.iconsMap.get("ssd_volume"));
			}
		} else if (isSystemGroup()) {
			setIcon(SearchConstants.iconsMap.get("system_group"));
		} else if (isPort()) {
			// Port icons are keyed by object_type and type concatenated, so each port kind can
			// have its own icon.
			setIcon(SearchConstants.iconsMap.get(rawResult.get("object_type") + rawResult.get("type")));
		} else if (isMachine()) {
			setIcon(QuickSearchPanel.getMachineIcon(rawResult.get("id")));
		} else if (isThreeWay()) {
			setIcon(SearchConstants.iconsMap.get(DbObjectTypeEnum.THREE_WAY_MIRROR.toString()));
		}  else if (isMirroredVolume()) {
			setIcon(SearchConstants.iconsMap.get("COUPLED_MIRROR"));
		} else if (isMirroredCG()) {
			setIcon(SearchConstants.iconsMap.get("COUPLED_MIRROR_CG"));
		} else if (isVolume()) {
			if (isCompressed()) {
				setIcon(SearchConstants.iconsMap.get("obj_volume_compressed"));
			} else {
				setIcon(SearchConstants.iconsMap.get("obj_volume"));
			}
		} else {
			ImageIcon rowIcon = SearchConstants.iconsMap.get(rawResult.get("object_type"));
			setIcon(rowIcon == null ? emptyIcon : rowIcon);
		}
	}
	
	public String getDisplayType() {
		return displayType;
	}
	
	/**
	 * Follows the same branch order and keys as initIcons, so icon and label agree. A key missing
	 * from the map leaves displayType null; no empty fallback is applied here.
	 */
	private void initDisplayName() {
		if (isInternalSnapshot()) {
			displayType = SearchConstants.DisplayNameMap.get("obj_internal_snapshot");
		} else if (isSnapshot()) {
			if (isCompressed()) {
				displayType = SearchConstants.DisplayNameMap.get("obj_snapshot_compressed");
			} else {
				displayType = SearchConstants.DisplayNameMap.get("obj_snapshot");
			}
		} else if (isSSDEnabled()) {
			if (isCompressed()) {
				displayType = SearchConstants.DisplayNameMap.get("ssd_volume_compressed");
			} else {
				displayType = SearchConstants.DisplayNameMap.get("ssd_volume");
			}
		} else if (isSystemGroup()) {
			displayType = SearchConstants.DisplayNameMap.get("system_group");
		} else if (isPort()) {
			displayType = SearchConstants.DisplayNameMap.get(rawResult.get("object_type") + rawResult.get("type"));
		} else if (isMachine()) {
			displayType = SearchConstants.DisplayNameMap.get("System");
		} else if (isThreeWay()) {
			displayType = SearchConstants.DisplayNameMap.get(DbObjectTypeEnum.THREE_WAY_MIRROR.toString());
		} else if (isMirroredVolume()) {
			displayType = SearchConstants.DisplayNameMap.get("COUPLED_MIRROR");
		} else if (isMirroredCG()) {
			displayType = SearchConstants.DisplayNameMap.get("COUPLED_MIRROR_CG");
		} else if (isVolume()) {
			if (isCompressed()) {
				displayType = SearchConstants.DisplayNameMap.get("obj_volume_compressed");
			} else {
				displayType = SearchConstants.DisplayNameMap.get("obj_volume");
			}
		} else {
			displayType = SearchConstants.DisplayNameMap.get(rawResult.get("object_type"));
		}
	}
	
	/**
	 * Without a row the name serves as the id.
	 */
	public String getId() {
		if (rawResult != null) {
			return rawResult.get("id");
		}
		return getName();
	}

	/**
	 * First tries object_type as a direct database type. If that fails, it converts through the
	 * persistent type to the consolidated type. A null result is not cached, so unknown types are
	 * looked up again on each call.
	 */
	public ObjectType getType() {
		if (objectType != null) {
			return objectType;
		}
		if (rawResult != null) {
			String type = rawResult.get("object_type");
			objectType = ObjectType.findTypeByDbObjectType(type);
			if (objectType == null) {
				PersistentDbObjectTypeEnum persistentType = PersistentDbObjectTypeEnum.findTypeByDbObjectType(type);
				if (persistentType != null) {
					objectType = ObjectType.findTypeByConsolidatedObjectType(CommonTypes.CONSOLIDATED_OBJECT_TYPE.findTypeByPersistentType(persistentType));
				}
			}
		}
		return objectType;
	}
	
	public String getRawType() {
		if (rawResult != null) {
			return rawResult.get("object_type");
		}
		return null;
	}
	
	public void setXIVObject(XIVAbstractObject xivObject) {
		this.xivObject = xivObject;
	}

	public String getName() {
		return name;
	}
	
	public String getParentSystem() {
		if (rawResult != null) {
			return getSystemFromRow(rawResult);
		}
		return "";
	}
	
	public String getParentSystemId() {
		if (rawResult != null) {
			return rawResult.get("system");
		}
		return null;
	}


	/**
	 * Checks only that the key exists; the value may still be empty, which getParentObjectType
	 * treats as ungrouped.
	 */
	public boolean hasParentObject() {
		return rawResult != null && rawResult.containsKey("parent");
	}
	
	public String getParent() {
		if (hasParentObject()) {
			return rawResult.get("parent");
		}
		return "";
	}
	
	/**
	 * For a three-way mirror parent this returns xmirror_global_id, and for a CG parent it returns
	 * MIRRORED_CG_ID. Every other parent type returns the raw parent column.
	 */
	public String getParentByType(){
		ObjectType parentObjectType = getParentObjectType();
		String parentByType = getParent();
		if(ObjectType.THREE_WAY_MIRROR.equals(parentObjectType)){
			parentByType = getXmirrorGlobalId();
		}else if(ObjectType.CG.equals(parentObjectType)){
			parentByType = getCGGlobalId();
		}
		return parentByType;
	}
	
	/**
	 * An empty parent value gives UNGROUPED_OBJECT; a non-null xmirror value gives
	 * THREE_WAY_MIRROR. Otherwise the own type picks the parent type from objectParentsTypes: a
	 * VOLUME row with parent "p1" yields POOL. Types absent from the map yield null.
	 */
	public ObjectType getParentObjectType() {
		if (hasParentObject()) {
			if (Util.isEmpty(getParent())) {
				return ObjectType.UNGROUPED_OBJECT;
			}
			if(rawResult.get("xmirror") != null){
				return ObjectType.THREE_WAY_MIRROR;
			}
			return objectParentsTypes.get(getParentObjectKey());
		}
		return null;
	}

	private String getParentObjectKey() {
		ObjectType objType = getType();
		if (objType != null) {
			if (isSnapshot() || isInternalSnapshot()) {
				return "obj_snapshot";
			} else {
				return objType.name();
			}
		}
		return null;
	}
	
	/**
	 * Resolution depends on the row. System rows become a general object named by their id. Mirror
	 * rows become a freshly built CoupledMirror. CROSS_SYSTEM rows come from the consolidated
	 * manager. All others are fetched from their owning system by type and id.
	 */
	public XIVAbstractObject getXIVObject() {
		if (xivObject != null) {
			return xivObject;
		}
		XIVAbstractObject obj = null;
		if (rawResult != null) {
			String id = rawResult.get("id");
			String systemId = rawResult.get("system");
			if (SearchConstants.SYSTEM_STR.equals(rawResult.get("object_type"))) {
				obj = new XTreeGeneralLevelInfo.GeneralObject(id, id);
			} else if (isResultMirror(rawResult)) {
				CoupledMirror mirror = new CoupledMirror();
				mirror.setSourceMirrorId(id);
				mirror.setDestinationMirrorId(rawResult.get("remote_mirror_id"));
				mirror.setIndex(id);
				// When a remote id exists, the pair is ordered by current_role. As "Master" the
				// local id is the source; otherwise the remote id is. The coupled index is
				// therefore the same from either side.
				String remoteMirrorId = mirror.getRemoteMirrorId();
				if (!Util.isEmpty(remoteMirrorId)) {
					SystemState system = SystemsManager.getInstance().getSystemById(systemId);
					boolean isCurrentRoleMaster = "Master".equals(rawResult.get("current_role"));
					String sourceMirrorId = isCurrentRoleMaster ? mirror.getSourceMirrorId() : remoteMirrorId;
					remoteMirrorId = isCurrentRoleMaster ? remoteMirrorId : mirror.getSourceMirrorId();   
					mirror.setIndex(CoupledMirror.createCoupledMirrorId(system, sourceMirrorId, remoteMirrorId));
					mirror.setIsLocalType(isCurrentRoleMaster);
				}
				// Mirror results are always owned by CROSS_SYSTEM, whatever the row's system
				// column says.
				mirror.setOwnerSystemId("CROSS_SYSTEM");
				obj = mirror;
			} else if ("CROSS_SYSTEM".equals(systemId)) {
				obj = ConsolidatedObjectsManager.getInstance().getCrossSystemObjectByUniqueId(getType(), id);
			} else {
				SystemState systemById = SystemsManager.getInstance().getSystemById(systemId);
				// Falls back to looking the system up by name, taken from the row's system or name
				// column before any colon.
				if (systemById == null) {
					systemById = SystemsManager.getInstance().getSystem(null, getSystemFromRow(rawResult));
				}
				if (systemById != null) {
					ObjectType type = getType();
					if (type != null) {
						obj = ObjectsManager.getInstance().getObjectByUniqueId(systemById, type, id);
						modifyObjectIfNeeded(obj);
					}
				}
			}
		}
		xivObject = obj;
		return xivObject;
	}

	/**
	 * For rows that belong to a three-way set, the fetched object must be a Mirror, or the cast
	 * throws ClassCastException. Its global xmirror id is then set to "0".
	 */
	private void modifyObjectIfNeeded(XIVAbstractObject obj) {
		if (obj != null && isResultPartOfThreeWay()) {
			((Mirror) obj).setGlobalXmirrorId("0");
		}
	}

	public void setName(String text) {
		this.name = text;
	}

	public void setSearchResultType(short searchResultType) {
		this.searchResultType = searchResultType;
	}
	
	public boolean isMachine() {
		return searchResultType == TYPE_MACHINE;
	}
	
	public boolean isSystemGroup() {
		return searchResultType == TYPE_SYSTEM_GROUP;
	}
	
	public boolean isSeparator() {
		return searchResultType == TYPE_SEPARATOR;
	}
	
	/**
	 * Needs a row with a "type" column whenever the type code is TYPE_TARGET; otherwise get
	 * returns null and equalsIgnoreCase throws NullPointerException.
	 */
	public boolean isMirrorTarget() {
		return searchResultType == TYPE_TARGET && rawResult.get("type").equalsIgnoreCase("yes");   
	}
	
	public boolean isMasterVolume() {
		return searchResultType == TYPE_MASTER_VOLUME;
	}
	
	public boolean isVolume() {
		return searchResultType == TYPE_VOLUME;
	}
	
	public boolean isSnapshot() {
		return searchResultType ==  TYPE_SNAPSHOT; 
	}

	public boolean isInternalSnapshot() {
		return searchResultType ==  TYPE_INTERNAL_SNAPSHOT; 
	}
	
	public boolean isPort() {
		return searchResultType == TYPE_PORT;
	}
	
	public boolean isMirror() {
		return searchResultType == TYPE_MIRROR;
	}
	
	public boolean isMirroredVolume() {
		return searchResultType == TYPE_MIRRORED_VOLUME;
	}
	
	public boolean isMirroredCG() {
		return searchResultType == TYPE_MIRRORED_CG;
	}
	
	private boolean isThreeWay() {
		return searchResultType == TYPE_3WAY;
	}
	
	public boolean isXCG() {
		return searchResultType == TYPE_XCG;
	}
	
	/**
	 * Any target whose type column is not "yes" counts as a DM target.
	 */
	public boolean isDMTarget() {
		return searchResultType == TYPE_TARGET && !isMirrorTarget();
	}
	
	/**
	 * True only when the row says ssd_caching "enabled" and its owning system is known and has SSD
	 * caching turned on.
	 */
	public boolean isSSDEnabled() {
		if (rawResult != null) {
			SystemState ownerSystem = SystemsManager.getInstance().getSystemById(rawResult.get("system"));
			return "enabled".equalsIgnoreCase(rawResult.get("ssd_caching")) && ownerSystem != null && ownerSystem.isSSDCachingEnabled();
		}
		return isSSDEnabled; 
	}
	
	public boolean isCompressed() {
		if (rawResult != null) {
			return "yes".equalsIgnoreCase(rawResult.get("compressed"));
		}
		return isCompressed; 
	}
	
	public String getGetResultSystemsString() {
		return rawResult.get(" systems");
	}
	
	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}
	
	public ImageIcon getIcon() {
		return icon;
	}
	
	/**
	 * Combines parent system, id and the type's class name with the usual 31 multiplier. Results
	 * equal under equals have the same parent system, id and type, so they hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getParentSystem() == null) ? 0 : getParentSystem().hashCode());
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		result = prime * result + ((getType() == null ? 0 : getType().getClass().getName().hashCode()));
		return result;
	}

	/**
	 * Compares id, type by identity and parent system. It expects a non-null id, because a missing
	 * id column makes getId().equals throw.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof QuickSearchResult)) {
			return false;
		}
		QuickSearchResult result = (QuickSearchResult) obj;
		return this.getId().equals(result.getId()) && this.getType() == result.getType() && this.getParentSystem().equals(result.getParentSystem());
	}
	
	@Override
	public String toString() {
		// Display text comes from the table renderer, so combo boxes and lists show the same
		// string as the table.
		return SearchTableCellRenderer.getSearchResultText(this);
	}

	//static methods
	private static boolean isResultInternalSnapshot(Map<String, String> map) {
		return "true".equalsIgnoreCase(map.get("is_snapshot")) && "yes".equalsIgnoreCase(map.get("internal"));	
	}
	
	private static boolean isResultVolume(Map<String, String> map) {
		return DbObjectTypeEnum.VOLUME.toString().equals(map.get("object_type"));
	}
	
	private static boolean isResultSnapshot(Map<String, String> map) {
		return "true".equalsIgnoreCase(map.get("is_snapshot")) && "no".equalsIgnoreCase(map.get("internal"));
	}

	private static boolean isResultTarget(Map<String, String> map) {
		return DbObjectTypeEnum.TARGET.toString().equals(map.get("object_type"));
	}

	private static boolean isResultMachine(Map<String, String> map) {
		return SearchConstants.SYSTEM_STR.equalsIgnoreCase(map.get("object_type"));
	}
	
	private static boolean isResultPort(Map<String, String> row) {
		return DbObjectTypeEnum.PORT.toString().equals(row.get("object_type"));
	}

	private static boolean isResultThreeWay(Map<String, String> row) {
		return DbObjectTypeEnum.THREE_WAY_MIRROR.toString().equals(row.get("object_type"));
	}

	private static boolean isResultXCG(Map<String, String> row) {
		return PersistentDbObjectTypeEnum.CS_CONS_GROUP.toString().equals(row.get("object_type"));
	}

	private static boolean isResultMirror(Map<String, String> row) {
		return DbObjectTypeEnum.REMOTE_MIRROR.toString().equals(row.get("object_type"));
	}

	private static boolean isResultMirroredVolume(Map<String, String> row) {
		return isResultMirror(row) && "Volume".equals(row.get("mirror_object"));
	}

	private static boolean isResultMirroredCG(Map<String, String> row) {
		return isResultMirror(row) && "CG".equals(row.get("mirror_object"));
	}

	private static boolean isResultMasterVolume(Map<String, String> map) {
		return DbObjectTypeEnum.VOLUME.toString().equals(map.get("object_type")) && !"true".equalsIgnoreCase(map.get("is_snapshot"));
	}

	private static boolean isResultGroup(Map<String, String> map) {
		return "system_group".equals(map.get("object_type"));
	}

   public boolean isResultPartOfThreeWay() {
      return rawResult.get("xmirror") != null;
   }	

	/**
	 * Uses the system column, or the name column when system is absent, then cuts at the first
	 * colon: "sysA:12" gives "sysA". A row with neither column throws NullPointerException.
	 */
	public static String getSystemFromRow(Map<String, String> row) {
		if (row != null) {
			Object system = row.get("system");
			String sysName = system == null ? row.get("name").toString() : system.toString();
			if (sysName.indexOf(":") != -1) {
				sysName = sysName.substring(0, sysName.indexOf(":"));
			}
			return sysName;
		}
		return "";
	}

	public String getTarget() {
		return rawResult.get("target_name");
	}

	/**
	 * True when the row's system column is CROSS_SYSTEM, which getXIVObject also uses to choose
	 * the consolidated lookup.
	 */
	public boolean isMultiSystemResult() {
		return "CROSS_SYSTEM".equals(getParentSystemId());
	}

	public String getXmirrorGlobalId() {
		return  rawResult.get("xmirror_global_id");
	}

	public String getCGGlobalId() {
		return  rawResult.get("MIRRORED_CG_ID");
	}
}
