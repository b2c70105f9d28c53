/*
 * Holds the display strings for the snapshot management actions and menus as public static final
 * fields, each fetched from the actions resource bundle through BundleManager.getInstance() with a
 * fixed key. All lookups run once, in textual order, when the class is first initialized, for
 * example when XIVACtionSnapshotGroupDelete reads DELETE_SNAPSHOT_GROUP for its display name. The
 * strings then stay fixed for as long as the class stays loaded, so a later change of bundle
 * language does not reach them. If any single lookup throws, the whole class fails to initialize,
 * and every later access to any of its fields fails as well.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

/**
 * The field name is what callers use and the string argument is the bundle key; the two differ in
 * several places, so when tracing a label to its bundle entry, search by the key string, not by
 * the field name.
 */
public class ActionConstants {
  /**
   * Every key used here must exist in the actions bundle; this class does nothing about a missing
   * key, so what such a field ends up holding depends entirely on getMessage.
   */
  public static final String POOL_ADD = BundleManager.getInstance().getMessage(Resource.actions, "POOL_ADD");

  /**
   * No field reads another field, so the order of declarations and the grouping under section
   * comments affect only readability, not the values.
   */
  public static final String VOLUMES_BY_POOL = BundleManager.getInstance().getMessage(Resource.actions, "VOLUMES_BY_POOL");
  public static final String CONFIGURE_POOL_THRESHOLD = BundleManager.getInstance().getMessage(Resource.actions, "CONFIGURE_POOL_THRESHOLD");
  public static final String ADD_VOLUMES = BundleManager.getInstance().getMessage(Resource.actions, "ADD_VOLUMES");

  // Cgs
  public static final String CREATE_CG                   = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_CG");
  /**
   * CREATE_CG and CREATE_CG_SHORT use separate keys, so their texts can be translated and changed
   * independently of each other.
   */
  public static final String CREATE_CG_SHORT             = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_CG_SHORT");
  public static final String CREATE_CG_MIRROR            = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_CG_MIRROR");
  public static final String CREATE_CG_MIRROR_SNAPSHOT   = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_CG_MIRROR_SNAPSHOT");
  public static final String CREATE_CG_SNAPSHOT_GROUP    = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_CG_SNAPSHOT_GROUP");
  /**
   * The _ADVANCED entries have their own keys, distinct from the plain CREATE_CG_SNAPSHOT_GROUP
   * key, so editing one entry leaves the other label unchanged.
   */
  public static final String CREATE_CG_SNAPSHOT_GROUP_ADVANCED = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_CG_SNAPSHOT_GROUP_ADVANCED");
  /**
   * The DELETE_CG key is also read by CSCG_DELETE, so editing this bundle entry changes both
   * labels at once.
   */
  public static final String DELETE_CG                   = BundleManager.getInstance().getMessage(Resource.actions, "DELETE_CG");
  public static final String MOVE_CG_TO_POOL             = BundleManager.getInstance().getMessage(Resource.actions, "MOVE_CG_TO_POOL");
  public static final String OVERWRITE_CG_SNAPSHOT_GROUP = BundleManager.getInstance().getMessage(Resource.actions, "OVERWRITE_CG_SNAPSHOT_GROUP");
  public static final String CG_PROPERTIES               = BundleManager.getInstance().getMessage(Resource.actions, "CG_PROPERTIES");
  public static final String RENAME_CG                   = BundleManager.getInstance().getMessage(Resource.actions, "RENAME_CG");
  /**
   * The RESTORE_CG key is also read by CSCG_RESTORE, so both fields always hold the same text.
   */
  public static final String RESTORE_CG                  = BundleManager.getInstance().getMessage(Resource.actions, "RESTORE_CG");

  // Pools
  public static final String POOL_CHANGE_LOCK = BundleManager.getInstance().getMessage(Resource.actions, "POOL_CHANGE_LOCK");
  /**
   * Key matches the field name, as for every field in this pool section.
   */
  public static final String POOL_CHANGE_COMPRESSION_DEFAULT = BundleManager.getInstance().getMessage(Resource.actions, "POOL_CHANGE_COMPRESSION_DEFAULT");
  public static final String POOL_DELETE = BundleManager.getInstance().getMessage(Resource.actions, "POOL_DELETE");
  public static final String POOL_MOVE_TO_DOMAIN = BundleManager.getInstance().getMessage(Resource.actions, "POOL_MOVE_TO_DOMAIN");
  public static final String POOL_PROPERTIES = BundleManager.getInstance().getMessage(Resource.actions, "POOL_PROPERTIES");
  /**
   * POOL_PROPERTIES_FULL and POOL_PROPERTIES are looked up under different keys, so the two texts
   * need not match.
   */
  public static final String POOL_PROPERTIES_FULL = BundleManager.getInstance().getMessage(Resource.actions, "POOL_PROPERTIES_FULL");
  public static final String POOL_RENAME = BundleManager.getInstance().getMessage(Resource.actions, "POOL_RENAME");
  public static final String POOL_RESIZE = BundleManager.getInstance().getMessage(Resource.actions, "POOL_RESIZE");
  /**
   * Like POOL_PROPERTIES_FULL, this uses its own key apart from POOL_RESIZE, giving the resize
   * action two separately editable strings.
   */
  public static final String POOL_RESIZE_FULL_TITLE = BundleManager.getInstance().getMessage(Resource.actions, "POOL_RESIZE_FULL_TITLE");

  // Snapshots
  public static final String CHANGE_SNAPSHOT_PRIORITY = BundleManager.getInstance().getMessage(Resource.actions, "CHANGE_SNAPSHOT_PRIORITY");
  public static final String COPY_SNAPSHOT            = BundleManager.getInstance().getMessage(Resource.actions, "COPY_SNAPSHOT");
  public static final String DELETE_SNAPSHOT          = BundleManager.getInstance().getMessage(Resource.actions, "DELETE_SNAPSHOT");
  public static final String DUPLICATE_SNAPSHOT       = BundleManager.getInstance().getMessage(Resource.actions, "DUPLICATE_SNAPSHOT");
  /**
   * The _TITLE and _ADVANCED variants of DUPLICATE_SNAPSHOT are separate keys, so each of the
   * three texts can differ.
   */
  public static final String DUPLICATE_SNAPSHOT_TITLE = BundleManager.getInstance().getMessage(Resource.actions, "DUPLICATE_SNAPSHOT_TITLE");
  public static final String DUPLICATE_SNAPSHOT_ADVANCED = BundleManager.getInstance().getMessage(Resource.actions, "DUPLICATE_SNAPSHOT_ADVANCED");
  /**
   * Uses the key "FORMAT", the same one FORMAT_VOLUME reads, so the two fields always hold equal
   * strings; giving snapshots different text would need a new key here, not an edit to the bundle
   * entry.
   */
  public static final String FORMAT_SNAPSHOT          = BundleManager.getInstance().getMessage(Resource.actions, "FORMAT");
  /**
   * From here the section mixes snapshot group entries with single snapshot entries; each still
   * maps to its own key of the same name.
   */
  public static final String CHANGE_SNAPSHOT_GROUP_PRIORITY = BundleManager.getInstance().getMessage(Resource.actions, "CHANGE_SNAPSHOT_GROUP_PRIORITY");
  public static final String DELETE_SNAPSHOT_GROUP = BundleManager.getInstance().getMessage(Resource.actions, "DELETE_SNAPSHOT_GROUP");
  public static final String DISBAND_SNAPSHOT_GROUP = BundleManager.getInstance().getMessage(Resource.actions, "DISBAND_SNAPSHOT_GROUP");
  public static final String DUPLICATE_SNAPSHOT_GROUP = BundleManager.getInstance().getMessage(Resource.actions, "DUPLICATE_SNAPSHOT_GROUP");
  public static final String DUPLICATE_SNAPSHOT_GROUP_TITLE = BundleManager.getInstance().getMessage(Resource.actions, "DUPLICATE_SNAPSHOT_GROUP_TITLE");
  public static final String DUPLICATE_SNAPSHOT_GROUP_ADVANCED = BundleManager.getInstance().getMessage(Resource.actions, "DUPLICATE_SNAPSHOT_GROUP_ADVANCED");
  public static final String LOCK_SNAPSHOT_GROUP = BundleManager.getInstance().getMessage(Resource.actions, "LOCK_SNAPSHOT_GROUP");
  public static final String OVERWRITE_SNAPSHOT_GROUP = BundleManager.getInstance().getMessage(Resource.actions, "OVERWRITE_SNAPSHOT_GROUP");
  public static final String SNAPSHOT_GROUP_PROPERTIES = BundleManager.getInstance().getMessage(Resource.actions, "SNAPSHOT_GROUP_PROPERTIES");
  public static final String RENAME_SNAPSHOT_GROUP = BundleManager.getInstance().getMessage(Resource.actions, "RENAME_SNAPSHOT_GROUP");
  public static final String UNLOCK_SNAPSHOT_GROUP = BundleManager.getInstance().getMessage(Resource.actions, "UNLOCK_SNAPSHOT_GROUP");
  public static final String LOCK_SNAPSHOT = BundleManager.getInstance().getMessage(Resource.actions, "LOCK_SNAPSHOT");
  /**
   * The SNAPSHOT_ prefix is only in the field name; the key is MAP_SELECTED_VOLUMES, shared with
   * the MAP_SELECTED_VOLUMES field, so both hold the same text.
   */
  public static final String SNAPSHOT_MAP_SELECTED_VOLUMES = BundleManager.getInstance().getMessage(Resource.actions, "MAP_SELECTED_VOLUMES");
  /**
   * Shares the MAP_SELECTED_VOLUMES_MANUALLY key with the field of that name, so the snapshot and
   * volume labels cannot differ unless a new key is introduced.
   */
  public static final String SNAPSHOT_MAP_SELECTED_VOLUMES_MANUALLY = BundleManager.getInstance().getMessage(Resource.actions, "MAP_SELECTED_VOLUMES_MANUALLY");
  public static final String OVERWRITE_SNAPSHOT = BundleManager.getInstance().getMessage(Resource.actions, "OVERWRITE_SNAPSHOT");
  public static final String SNAPSHOT_PROPERTIES = BundleManager.getInstance().getMessage(Resource.actions, "SNAPSHOT_PROPERTIES");
  public static final String RENAME_SNAPSHOT = BundleManager.getInstance().getMessage(Resource.actions, "RENAME_SNAPSHOT");
  public static final String RESIZE_SNAPSHOT = BundleManager.getInstance().getMessage(Resource.actions, "RESIZE_SNAPSHOT");
  public static final String RESTORE_SNAPSHOT = BundleManager.getInstance().getMessage(Resource.actions, "RESTORE_SNAPSHOT");
  public static final String UNLOCK_SNAPSHOT = BundleManager.getInstance().getMessage(Resource.actions, "UNLOCK_SNAPSHOT");
  /**
   * Last of the snapshot entries; like the rest, its key matches the field name.
   */
  public static final String SNAPSHOT_VOLUME_MAPPING = BundleManager.getInstance().getMessage(Resource.actions, "SNAPSHOT_VOLUME_MAPPING");

  // Volumes
  public static final String ADD_VOLUME_TO_CG            = BundleManager.getInstance().getMessage(Resource.actions, "ADD_VOLUME_TO_CG");
  /**
   * Each field in this volume section uses its own name as the key, except FORMAT_VOLUME and the
   * two MAP_SELECTED_VOLUMES entries, whose keys are shared with snapshot fields.
   */
  public static final String COMPRESS_VOLUME             = BundleManager.getInstance().getMessage(Resource.actions, "COMPRESS_VOLUME");
  public static final String DECOMPRESS_VOLUME           = BundleManager.getInstance().getMessage(Resource.actions, "DECOMPRESS_VOLUME");
  public static final String STOP_TRANSFORM_VOLUME       = BundleManager.getInstance().getMessage(Resource.actions, "STOP_TRANSFORM_VOLUME");
  public static final String COPY_VOLUME                 = BundleManager.getInstance().getMessage(Resource.actions, "COPY_VOLUME");
  /**
   * Key matches the field name, including the shortened VOLS.
   */
  public static final String CREATE_CG_WITH_SELECTED_VOLS = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_CG_WITH_SELECTED_VOLS");
  public static final String CREATE_VOLUME_MIRROR        = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_VOLUME_MIRROR");
  public static final String CREATE_VOLUME_OLVM          = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_VOLUME_OLVM");
  public static final String CREATE_VOLUME_MIRROR_SNAPSHOT = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_VOLUME_MIRROR_SNAPSHOT");
  public static final String CREATE_VOLUME_SNAPSHOT      = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_VOLUME_SNAPSHOT");
  public static final String CREATE_VOLUME_SNAPSHOT_ADVANCED = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_VOLUME_SNAPSHOT_ADVANCED");
  public static final String DELETE_VOLUME               = BundleManager.getInstance().getMessage(Resource.actions, "DELETE_VOLUME");
  /**
   * Reads the shared "FORMAT" key, so it is always equal to FORMAT_SNAPSHOT.
   */
  public static final String FORMAT_VOLUME               = BundleManager.getInstance().getMessage(Resource.actions, "FORMAT");
  public static final String LOCK_VOLUME                 = BundleManager.getInstance().getMessage(Resource.actions, "LOCK_VOLUME");
  /**
   * The same key is read by SNAPSHOT_MAP_SELECTED_VOLUMES, so a bundle change here affects both
   * fields.
   */
  public static final String MAP_SELECTED_VOLUMES        = BundleManager.getInstance().getMessage(Resource.actions, "MAP_SELECTED_VOLUMES");
  /**
   * Shares its key with SNAPSHOT_MAP_SELECTED_VOLUMES_MANUALLY.
   */
  public static final String MAP_SELECTED_VOLUMES_MANUALLY = BundleManager.getInstance().getMessage(Resource.actions, "MAP_SELECTED_VOLUMES_MANUALLY");
  public static final String MOVE_VOLUME_TO_CG = BundleManager.getInstance().getMessage(Resource.actions, "MOVE_VOLUME_TO_CG");
  public static final String MOVE_VOLUME_TO_POOL = BundleManager.getInstance().getMessage(Resource.actions, "MOVE_VOLUME_TO_POOL");
  public static final String OVERWRITE_VOLUME_SNAPSHOT = BundleManager.getInstance().getMessage(Resource.actions, "OVERWRITE_VOLUME_SNAPSHOT");
  public static final String VOLUME_PROPERTIES = BundleManager.getInstance().getMessage(Resource.actions, "VOLUME_PROPERTIES");
  public static final String REMOVE_VOLUME_FROM_CG = BundleManager.getInstance().getMessage(Resource.actions, "REMOVE_VOLUME_FROM_CG");
  public static final String RENAME_VOLUME = BundleManager.getInstance().getMessage(Resource.actions, "RENAME_VOLUME");
  public static final String RESIZE_VOLUME = BundleManager.getInstance().getMessage(Resource.actions, "RESIZE_VOLUME");
  public static final String RESTORE_VOLUME = BundleManager.getInstance().getMessage(Resource.actions, "RESTORE_VOLUME");
  public static final String CHANGE_SSD_CACHING = BundleManager.getInstance().getMessage(Resource.actions, "CHANGE_SSD_CACHING");
  public static final String UNLOCK_VOLUME = BundleManager.getInstance().getMessage(Resource.actions, "UNLOCK_VOLUME");
  public static final String VIEW_VOLUME_MAPPING = BundleManager.getInstance().getMessage(Resource.actions, "VIEW_VOLUME_MAPPING");
  public static final String VIEW_ALU_BINDINGS = BundleManager.getInstance().getMessage(Resource.actions, "VIEW_ALU_BINDINGS");
  public static final String VOLUME_STATISTICS = BundleManager.getInstance().getMessage(Resource.actions, "VOLUME_STATISTICS");

  /**
   * Sits outside any labelled section; its key matches the field name.
   */
  public static final String HOST_STATISTICS = BundleManager.getInstance().getMessage(Resource.actions, "HOST_STATISTICS");

  // Consistency Group Snapshot Group menus, etc
  public static final String CG_CREATE_CSCG                     = BundleManager.getInstance().getMessage(Resource.actions, "CG_CREATE_CSCG");
  /**
   * The CSCG entries in this section each keep a key equal to their field name, unlike the menu
   * item entries below.
   */
  public static final String CG_CREATE_CSCG_WITHOUT_CG          = BundleManager.getInstance().getMessage(Resource.actions, "CG_CREATE_CSCG_WITHOUT_CG");
  public static final String CG_ADD_TO_CSCG                     = BundleManager.getInstance().getMessage(Resource.actions, "CG_ADD_TO_CSCG");
  /**
   * Field name and key both say XCG, not CSCG, even though the neighbouring fields use CSCG.
   */
  public static final String MOVE_CG_TO_XCG                     = BundleManager.getInstance().getMessage(Resource.actions, "MOVE_CG_TO_XCG");
  public static final String CG_REMOVE_FROM_CSCG                = BundleManager.getInstance().getMessage(Resource.actions, "CG_REMOVE_FROM_CSCG");
  
  // Consistency Group menu items
  public static final String CSCG_DELETE = BundleManager.getInstance().getMessage(Resource.actions, "DELETE_CG");
  /**
   * Reads RESTORE_CG, shared with the RESTORE_CG field.
   */
  public static final String CSCG_RESTORE = BundleManager.getInstance().getMessage(Resource.actions, "RESTORE_CG");
  /**
   * The field says CSCG but the key says XCG: the bundle entry to edit is
   * CREATE_XCG_SNAPSHOT_GROUP.
   */
  public static final String CREATE_CSCG_SNAPSHOT_GROUP = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_XCG_SNAPSHOT_GROUP");
  /**
   * Same CSCG-to-XCG mismatch as CREATE_CSCG_SNAPSHOT_GROUP; the key is
   * CREATE_XCG_SNAPSHOT_GROUP_ADVANCED.
   */
  public static final String CREATE_CSCG_SNAPSHOT_GROUP_ADVANCED = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_XCG_SNAPSHOT_GROUP_ADVANCED");
  
  // Consistency Group Snapshot Group menu items
  public static final String DUPLICATE_CSCG_SNAPSHOT_GROUP = BundleManager.getInstance().getMessage(Resource.actions, "DUPLICATE_CSCG_SNAPSHOT_GROUP");
  /**
   * Here the field name and key both use XCG, while the duplicate entry just above uses CSCG for
   * both.
   */
  public static final String OVERWRITE_XCG_SNAPSHOT_GROUP = BundleManager.getInstance().getMessage(Resource.actions, "OVERWRITE_XCG_SNAPSHOT_GROUP");

  //Remote Mirrors
  public static final String RENAME_XMIRROR = BundleManager.getInstance().getMessage(Resource.actions, "RENAME_XMIRROR");

  // Domain
  public static final String DOMAIN_ADD = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_ADD");
  /**
   * Each domain field's key matches its field name.
   */
  public static final String DOMAIN_EDIT = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_EDIT");
  public static final String DOMAIN_DELETE = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_DELETE");
  public static final String DOMAIN_MANAGE_POOLS = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_MANAGE_POOLS");
  public static final String DOMAIN_MANAGE_HOSTS = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_MANAGE_HOSTS");
  public static final String DOMAIN_MANAGE_CLUSTERS = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_MANAGE_CLUSTERS");
  public static final String DOMAIN_MANAGE_TARGETS = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_MANAGE_TARGETS");
  public static final String DOMAIN_MANAGE_USERS = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_MANAGE_USERS");
  public static final String DOMAIN_MANAGE_USER_GROUPS = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_MANAGE_USER_GROUPS");
  public static final String DOMAIN_VIEW_POOLS = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_VIEW_POOLS");
  public static final String DOMAIN_VIEW_HOSTS = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_VIEW_HOSTS");
  public static final String DOMAIN_VIEW_HOSTS_AND_CLUSTERS = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_VIEW_HOSTS_AND_CLUSTERS");
  public static final String DOMAIN_VIEW_TARGETS = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_VIEW_TARGETS");
  public static final String DOMAIN_VIEW_USERS = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_VIEW_USERS");
  public static final String DOMAIN_COPY_RULES = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_COPY_RULES");
  /**
   * DOMAIN_MANAGE_HOST is a separate key from DOMAIN_MANAGE_HOSTS, so the two labels can differ.
   */
  public static final String DOMAIN_MANAGE_HOST = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_MANAGE_HOST");
  public static final String DOMAIN_PROPERTIES = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_PROPERTIES");
  /**
   * Has no DOMAIN_ prefix in either field or key, though it is grouped with the domain entries.
   */
  public static final String MANAGE_ASSOCIATIONS = BundleManager.getInstance().getMessage(Resource.actions, "MANAGE_ASSOCIATIONS");
  
  //Menu Items Groups
  public static final String COMPRESSION_GROUP_MENU_ITEM = BundleManager.getInstance().getMessage(Resource.actions, "COMPRESSION");
  /**
   * The group menu keys are short words (COMPRESSION, CG, SNAPSHOT, MIRRORING, MAPPING) rather
   * than the field names, so the bundle entries to edit are those short keys.
   */
  public static final String CG_GROUP_MENU_ITEM = BundleManager.getInstance().getMessage(Resource.actions, "CG");
  public static final String SNAPSHOT_GROUP_MENU_ITEM = BundleManager.getInstance().getMessage(Resource.actions, "SNAPSHOT");
  public static final String MIRRORING_GROUP_MENU_ITEM = BundleManager.getInstance().getMessage(Resource.actions, "MIRRORING");
  public static final String MAPPING_GROUP_MENU_ITEM = BundleManager.getInstance().getMessage(Resource.actions, "MAPPING");

  //Pool Compressed Volumes Context Menu
  public static final String POOL_COMPRESS_ALL = BundleManager.getInstance().getMessage(Resource.actions, "POOL_COMPRESS_ALL");
  /**
   * Keys for this pool menu match their field names.
   */
  public static final String POOL_STOP_ALL = BundleManager.getInstance().getMessage(Resource.actions, "POOL_STOP_ALL");
  /**
   * Last field; as with all the others, its value is fixed once the class has been initialized.
   */
  public static final String POOL_DECOMPRESS_ALL = BundleManager.getInstance().getMessage(Resource.actions, "POOL_DECOMPRESS_ALL");

}
