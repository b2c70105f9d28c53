/*
 * Holds the shared settings for the search panel: localized labels, timing values, pixel sizes and
 * offsets, fonts, colors, text patterns, and lookup maps keyed by object type strings. Everything
 * is static and computed once when the class is first loaded, so the localized strings reflect the
 * message bundle at that moment. The style, icon, display-name and filter maps are filled in
 * static blocks that run in source order. The OBJECT_TYPE_* strings those blocks use are
 * compile-time constants, so they are already set although they are declared further down.
 */
package com.obtaren.common.search;

import com.obtaren.XIVFonts;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.objects.HostPort;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.engine.FilterAttribute;
import com.obtaren.msms.engine.FilterMethod;
import com.obtaren.msms.persistent_database.PersistentDbObjectTypeEnum;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class SearchConstants {

    /**
     * Resolved once at class load through the bundle manager; a later locale change does not
     * refresh these final values.
     */
    public final static String SEARCH_SELECTED_LABEL_TXT = BundleManager.getInstance().getMessage(Resource.labels, "SEARCH_SELECTED_LABEL_TXT"); //$NON-NLS-1$
    public final static String SEARCH_ALL_LABEL_TXT = BundleManager.getInstance().getMessage(Resource.labels, "SEARCH_ALL_LABEL_TXT"); //$NON-NLS-1$
    public final static String SEARCH_LABEL_LOADING_PREFIX = BundleManager.getInstance().getMessage(Resource.labels, "SEARCH_LABEL_LOADING_PREFIX"); //$NON-NLS-1$

    public final static int LOADING_DOTS_ANIMATION_RATE = 500;
    public final static int TIMER_REFRESH_DELAY = 3000;
    public final static int TIMER_SEARCH_THRESHOLD_MS = 250;

    /**
     * Default panel size; 400 lies between searchPanelMinWidth 250 and searchPanelMaxWidth 1500,
     * and 261 between searchPanelMinHeight 92 and searchPanelMaxHeight 1500, so keep new defaults
     * inside those bounds.
     */
    public final static int searchPanelWidth = 400;
    public final static int searchPanelHeight = 261;
    public final static int searchRowHeight = 22;
    public final static int searchPanelMaxHeight = 1500;
    public final static int searchPanelMinHeight = 92;
    public final static int searchPanelMaxWidth = 1500;
    public final static int searchPanelMinWidth = 250;

    public final static int searchSeparatorRowHeight = 3;
    public final static int searchIconColumnWidth = 66;
    public final static int searchRowHGap = 5;
    public final static int searchFieldRowHGap = 10;

    public final static int searchInfoLineXOffset = 6;
    public final static int searchInfoLineYOffset = 9;

    public final static int searchlabelYOffset = 17;

    public final static int searchResultsXOffset = 0;
    public final static int searchResultsYOffset = 5;

    public final static int searchResultsScrollXOffset = 20;
    public final static int searchResultsScrollTOffset = 7;
    public final static int searchResultsScrollBOffset = 22;

    public final static int searchDraggingCornextXMargin = 9;
    public final static int searchDraggingCornextYMargin = 9;

    /**
     * At searchRowHeight 22, eight visible results take 8 × 22 = 176 pixels of rows.
     */
    public final static int searchMaxViewResults = 8;

    /**
     * Dimension is mutable and this single instance is shared by every user, so changing its width
     * or height alters it everywhere.
     */
    public final static Dimension searchTextDimension = new Dimension(250, 24);
    public final static int searchTextXIconXoffset = 7;
    public final static int searchTextStartOffset = 21;
    public final static int searchTextEndOffset = 25;
    /**
     * Holds exactly two sizes, both 24 high, with widths 115 and 75; an index other than 0 or 1
     * throws ArrayIndexOutOfBoundsException.
     */
    public final static Dimension[] searchComboBoxLabelDimension = new Dimension[] { new Dimension(115, 24),
            new Dimension(75, 24) };
    public final static Dimension searchComboButtonPanelDimension = new Dimension(20, 10); // search
                                                                                           // combo
                                                                                           // button
                                                                                           // panel
                                                                                           // dimension
    public final static int searchComboBoxPopupXoffset = -13;
    public final static int searchComboBoxPopupYoffset = 8;
    public final static Dimension searchPopupMenuDimension = new Dimension(120, 40);

    public final static Font searchFont = XIVFonts.font1_bold_4;
    public final static Font searchLabelFont = XIVFonts.font1_bold_6;

    public final static Font searchInfoFont = XIVFonts.font1_bold_4;
    public final static Font searchResultFont = XIVFonts.font1_bold_4;
    public final static Font searchSystemParentFont = XIVFonts.font1_plain_4;
    public final static Font searchObjectParentFont = XIVFonts.font1_plain_4;

    /**
     * All colors here are neutral greys with equal red, green and blue parts, from 42 for result
     * text to 167 for the separator.
     */
    public final static Color searchLabelForeground = new Color(131, 131, 131);
    public final static Color searchTextForeground = new Color(63, 63, 62);
    public final static Color searchInfoTextForeground = new Color(79, 79, 79);
    public final static Color searchResultsForeground = new Color(42, 42, 42);
    public final static Color searchResultsParentsForeground = new Color(111, 111, 111);

    public final static Color searchSeparatorColor = new Color(167, 167, 167);

    public final static String searchTextSeperator = "  /  ";
    /**
     * Pattern in MessageFormat placeholder syntax; formatting it with A, B and C gives "A  /  B  /
     * C", with two spaces on each side of the slash, while the short form below takes only the
     * first two arguments.
     */
    public final static String searchTextFromat = "{0}" + searchTextSeperator + "{1}" + searchTextSeperator + "{2}";
    public final static String searchTextShortFromat = "{0}" + searchTextSeperator + "{1}";

    /**
     * Attribute maps for styled text: results get only the result font, both parent maps get the
     * plain parent font and grey 111,111,111, and the separator map sets a font but no foreground
     * color.
     */
    public final static Map<AttributedCharacterIterator.Attribute, Object> searchResultSytleAttributes = new HashMap<AttributedCharacterIterator.Attribute, Object>();
    public final static Map<AttributedCharacterIterator.Attribute, Object> searchSystemParentSytleAttributes = new HashMap<AttributedCharacterIterator.Attribute, Object>();
    public final static Map<AttributedCharacterIterator.Attribute, Object> searchObjectParentStyleAttributes = new HashMap<AttributedCharacterIterator.Attribute, Object>();
    public final static Map<AttributedCharacterIterator.Attribute, Object> searchParentSeperatorSytleAttributes = new HashMap<AttributedCharacterIterator.Attribute, Object>();
    static {
        searchResultSytleAttributes.put(TextAttribute.FONT, searchResultFont);
        searchSystemParentSytleAttributes.put(TextAttribute.FONT, searchSystemParentFont);
        searchSystemParentSytleAttributes.put(TextAttribute.FOREGROUND, searchResultsParentsForeground);
        searchObjectParentStyleAttributes.put(TextAttribute.FONT, searchSystemParentFont);
        searchObjectParentStyleAttributes.put(TextAttribute.FOREGROUND, searchResultsParentsForeground);
        searchParentSeperatorSytleAttributes.put(TextAttribute.FONT, searchSystemParentFont);
    }

    /**
     * Maps a type key string to its search icon; a key without an entry returns null from get, the
     * same as a key stored with a null icon.
     */
    public final static Map<String, ImageIcon> iconsMap = new HashMap<String, ImageIcon>();
    static {
        iconsMap.put(DbObjectTypeEnum.CLUSTER.toString(), XIVPreloadImages.searchCluster);
        iconsMap.put(DbObjectTypeEnum.CONSISTENCY_GROUP.toString(), XIVPreloadImages.searchCG);
        iconsMap.put(DbObjectTypeEnum.DATA_MIGRATION.toString(), null);
        iconsMap.put(DbObjectTypeEnum.HOST.toString(), XIVPreloadImages.searchHost);
        iconsMap.put(DbObjectTypeEnum.POOL.toString(), XIVPreloadImages.searchPool);
        // Port keys append the port type's string to PORT's string, so FC and iSCSI ports get
        // separate icons; a lookup must build the same concatenated key, because PORT alone has no
        // entry.
        iconsMap.put(DbObjectTypeEnum.PORT.toString() + HostPort.PortType.FC.toString(), XIVPreloadImages.searchPortFC);
        iconsMap.put(DbObjectTypeEnum.PORT.toString() + HostPort.PortType.iSCSI.toString(), XIVPreloadImages.searchPortISCSI);
        iconsMap.put(DbObjectTypeEnum.PERF_CLASS.toString(), XIVPreloadImages.searchPerfClass);
        iconsMap.put(DbObjectTypeEnum.TARGET.toString(), XIVPreloadImages.searchTarget);
        iconsMap.put(DbObjectTypeEnum.USER.toString(), XIVPreloadImages.searchUser);
        iconsMap.put(DbObjectTypeEnum.USER_GROUP.toString(), XIVPreloadImages.searchUserGroup);
        // Volume, snapshot and SSD variants use the plain string keys declared at the end of the
        // class, so a compressed volume needs "obj_volume_compressed" to reach its own icon rather
        // than the one for "obj_volume".
        iconsMap.put(SearchConstants.OBJECT_TYPE_VOLUME, XIVPreloadImages.searchVolume);
        iconsMap.put(SearchConstants.OBJECT_TYPE_VOLUME_COMPRESSED, XIVPreloadImages.searchVolumeCompressed);
        iconsMap.put(SearchConstants.OBJECT_TYPE_SNAPSHOT, XIVPreloadImages.searchSnapshot);
        iconsMap.put(SearchConstants.OBJECT_TYPE_SNAPSHOT_COMPRESSED, XIVPreloadImages.searchSnapshotCompressed);
        iconsMap.put(SearchConstants.OBJECT_TYPE_INTERNAL_SNAPSHOT, XIVPreloadImages.searchInternalSnapshot);
        iconsMap.put(SearchConstants.OBJECT_TYPE_SSD_VOLUME, XIVPreloadImages.searchSsdVolume);
        iconsMap.put(SearchConstants.OBJECT_TYPE_SSD_VOLUME_COMPRESSED, XIVPreloadImages.searchSsdVolumeCompressed);
        iconsMap.put(SearchConstants.OBJECT_TYPE_SYSTEM_GROUP, XIVPreloadImages.searchMachineGroup);
        iconsMap.put(DbObjectTypeEnum.SNAPSHOT_GROUP.toString(), XIVPreloadImages.searchSnapshotGroup);
        // Replaces the null stored earlier under the same key, because HashMap.put overwrites an
        // existing value, so data migration lookups return searchDM.
        iconsMap.put(DbObjectTypeEnum.DATA_MIGRATION.toString(), XIVPreloadImages.searchDM);
        iconsMap.put(DbObjectTypeEnum.OLVM.toString(), XIVPreloadImages.searchOLVM);
        iconsMap.put(DbObjectTypeEnum.IPINTERFACE.toString(), XIVPreloadImages.searchIPI);
        iconsMap.put(DbObjectTypeEnum.DOMAIN.toString(), XIVPreloadImages.searchDomain);
        // Domain and global domain share one icon.
        iconsMap.put(DbObjectTypeEnum.GLOBAL_DOMAIN.toString(), XIVPreloadImages.searchDomain);
        // Keys from PersistentDbObjectTypeEnum share this map with DbObjectTypeEnum keys; if the
        // two enums ever produced the same string, the later put would overwrite the earlier
        // entry.
        iconsMap.put(PersistentDbObjectTypeEnum.CS_CONS_GROUP.toString(), XIVPreloadImages.searchXCG);
        iconsMap.put(PersistentDbObjectTypeEnum.CS_SNAP_GROUP.toString(), XIVPreloadImages.searchSnapshotGroup);
        iconsMap.put(DbObjectTypeEnum.REMOTE_MIRROR.toString(), XIVPreloadImages.searchMirror);
        iconsMap.put(SearchConstants.OBJECT_TYPE_MIRRORED_VOLUME, XIVPreloadImages.searchMirroredVolume);
        iconsMap.put(SearchConstants.OBJECT_TYPE_MIRRORED_CG, XIVPreloadImages.searchMirroredCG);
        iconsMap.put(DbObjectTypeEnum.THREE_WAY_MIRROR.toString(), XIVPreloadImages.search3wayMirror);

    }

    /**
     * Localized type names, keyed like iconsMap plus the literal "System", which has no icon
     * entry; each value is resolved once at class load.
     */
    public final static Map<String, String> DisplayNameMap = new HashMap<String, String>();
    static {
        DisplayNameMap.put("System", BundleManager.getInstance().getMessage(Resource.labels, "SYSTEM"));
        DisplayNameMap.put(DbObjectTypeEnum.CLUSTER.toString(), BundleManager.getInstance().getMessage(Resource.labels, "CLUSTER"));
        DisplayNameMap.put(DbObjectTypeEnum.CONSISTENCY_GROUP.toString(), BundleManager.getInstance().getMessage(Resource.labels, "CONSISTENCY_GROUP"));
        DisplayNameMap.put(DbObjectTypeEnum.DATA_MIGRATION.toString(), BundleManager.getInstance().getMessage(Resource.labels, "DATA_MIGRATION"));
        DisplayNameMap.put(DbObjectTypeEnum.OLVM.toString(), BundleManager.getInstance().getMessage(Resource.labels, "OLVM"));
        DisplayNameMap.put(DbObjectTypeEnum.HOST.toString(), BundleManager.getInstance().getMessage(Resource.labels, "HOST"));
        DisplayNameMap.put(DbObjectTypeEnum.POOL.toString(), BundleManager.getInstance().getMessage(Resource.labels, "POOL"));
        DisplayNameMap.put(DbObjectTypeEnum.PORT.toString() + HostPort.PortType.FC.toString(), BundleManager.getInstance().getMessage(Resource.labels, "PORT_FC"));
        DisplayNameMap.put(DbObjectTypeEnum.PORT.toString() + HostPort.PortType.iSCSI.toString(), BundleManager.getInstance().getMessage(Resource.labels, "PORT_ISCSI"));
        DisplayNameMap.put(DbObjectTypeEnum.PERF_CLASS.toString(), BundleManager.getInstance().getMessage(Resource.labels, "PERF_CLASS"));
        DisplayNameMap.put(SearchConstants.OBJECT_TYPE_VOLUME, BundleManager.getInstance().getMessage(Resource.labels, "OBJECT_TYPE_VOLUME"));
        DisplayNameMap.put(SearchConstants.OBJECT_TYPE_VOLUME_COMPRESSED, BundleManager.getInstance().getMessage(Resource.labels, "OBJECT_TYPE_VOLUME_COMPRESSED"));
        DisplayNameMap.put(DbObjectTypeEnum.TARGET.toString(), BundleManager.getInstance().getMessage(Resource.labels, "TARGET"));
        DisplayNameMap.put(DbObjectTypeEnum.USER.toString(), BundleManager.getInstance().getMessage(Resource.labels, "USER"));
        DisplayNameMap.put(DbObjectTypeEnum.USER_GROUP.toString(), BundleManager.getInstance().getMessage(Resource.labels, "USER_GROUP"));
        DisplayNameMap.put(DbObjectTypeEnum.IPINTERFACE.toString(), BundleManager.getInstance().getMessage(Resource.labels, "IP_INTERFACE"));
        DisplayNameMap.put(SearchConstants.OBJECT_TYPE_SNAPSHOT, BundleManager.getInstance().getMessage(Resource.labels, "OBJECT_TYPE_SNAPSHOT"));
        DisplayNameMap.put(SearchConstants.OBJECT_TYPE_SNAPSHOT_COMPRESSED, BundleManager.getInstance().getMessage(Resource.labels, "OBJECT_TYPE_SNAPSHOT_COMPRESSED"));
        DisplayNameMap.put(SearchConstants.OBJECT_TYPE_INTERNAL_SNAPSHOT, BundleManager.getInstance().getMessage(Resource.labels, "OBJECT_TYPE_INTERNAL_SNAPSHOT"));
        DisplayNameMap.put(SearchConstants.OBJECT_TYPE_SSD_VOLUME, BundleManager.getInstance().getMessage(Resource.labels, "OBJECT_TYPE_SSD_VOLUME"));
        DisplayNameMap.put(SearchConstants.OBJECT_TYPE_SSD_VOLUME_COMPRESSED, BundleManager.getInstance().getMessage(Resource.labels, "OBJECT_TYPE_SSD_VOLUME_COMPRESSED"));
        DisplayNameMap.put(SearchConstants.OBJECT_TYPE_SYSTEM_GROUP, BundleManager.getInstance().getMessage(Resource.labels, "OBJECT_TYPE_SYSTEM_GROUP"));
        DisplayNameMap.put(DbObjectTypeEnum.SNAPSHOT_GROUP.toString(), BundleManager.getInstance().getMessage(Resource.labels, "SNAPSHOT_GROUP"));
        DisplayNameMap.put(DbObjectTypeEnum.DOMAIN.toString(), BundleManager.getInstance().getMessage(Resource.labels, "DOMAIN"));
        DisplayNameMap.put(DbObjectTypeEnum.GLOBAL_DOMAIN.toString(), BundleManager.getInstance().getMessage(Resource.labels, "GLOBAL_DOMAIN"));
        // The two persistent group types read their names from the XCG_COUNTER and CSSG_COUNTER
        // message keys, not keys matching their type names.
        DisplayNameMap.put(PersistentDbObjectTypeEnum.CS_CONS_GROUP.toString(), BundleManager.getInstance().getMessage(Resource.labels, "XCG_COUNTER"));
        DisplayNameMap.put(PersistentDbObjectTypeEnum.CS_SNAP_GROUP.toString(), BundleManager.getInstance().getMessage(Resource.labels, "CSSG_COUNTER"));
        DisplayNameMap.put(DbObjectTypeEnum.REMOTE_MIRROR.toString(), BundleManager.getInstance().getMessage(Resource.labels, "REMOTE_MIRROR"));
        DisplayNameMap.put(SearchConstants.OBJECT_TYPE_MIRRORED_VOLUME, BundleManager.getInstance().getMessage(Resource.labels, "MIRRORED_VOLUME"));
        DisplayNameMap.put(SearchConstants.OBJECT_TYPE_MIRRORED_CG, BundleManager.getInstance().getMessage(Resource.labels, "MIRRORED_CG"));
        DisplayNameMap.put(DbObjectTypeEnum.THREE_WAY_MIRROR.toString(), BundleManager.getInstance().getMessage(Resource.labels, "THREE_WAY_MIRROR"));
    }

    /**
     * Extra filter per object type; only IPINTERFACE has an entry, so get for any other type
     * returns null. Its filter applies NOT_IN to the name attribute with the comma-separated value
     * "VPN,management".
     */
    public final static Map<DbObjectTypeEnum, FilterAttribute> SearchFilters = new HashMap<DbObjectTypeEnum, FilterAttribute>();
    static {
        SearchFilters.put(DbObjectTypeEnum.IPINTERFACE, new FilterAttribute("name", "VPN,management", FilterMethod.NOT_IN));
    }

    /**
     * Keys used by iconsMap and DisplayNameMap above; as literal static finals they are inlined
     * wherever referenced, so code compiled against an older value keeps it until recompiled.
     */
    public final static String OBJECT_TYPE_VOLUME = "obj_volume";
    public final static String OBJECT_TYPE_VOLUME_COMPRESSED = "obj_volume_compressed";
    public final static String OBJECT_TYPE_SNAPSHOT = "obj_snapshot";
    public final static String OBJECT_TYPE_SNAPSHOT_COMPRESSED = "obj_snapshot_compressed";
    public final static String OBJECT_TYPE_INTERNAL_SNAPSHOT = "obj_internal_snapshot";
    public final static String OBJECT_TYPE_SSD_VOLUME = "ssd_volume";
    public final static String OBJECT_TYPE_SSD_VOLUME_COMPRESSED = "ssd_volume_compressed";
    public final static String OBJECT_TYPE_SYSTEM_GROUP = "system_group";
    public final static String SYSTEM_STR = Constants.TITLE_SYSTEM;
    /**
     * These mirror keys are upper-case, unlike the lower-case keys above, and map lookups are
     * case-sensitive.
     */
    public final static String OBJECT_TYPE_MIRRORED_VOLUME = "COUPLED_MIRROR";
    public final static String OBJECT_TYPE_MIRRORED_CG = "COUPLED_MIRROR_CG";

}
