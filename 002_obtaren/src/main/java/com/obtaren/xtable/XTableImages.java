/*
 * Loads the images and icons of the tree table once, when the class is initialized: row
 * backgrounds per nesting level and state, end shadows, expand, collapse and dirty control icons,
 * and three label pieces. Each field joins "images", "Tables" and "TreeTable" with
 * Constants.RESOURCE_DELIMITER in front of a file name and asks JwsResourcesUtil for the icon.
 * Image fields keep only the icon's getImage() result, while ImageIcon fields keep the icon
 * itself. Static initializers run top to bottom, so any field derived from another must stay below
 * it. The class has no methods; readers use the public static fields directly.
 */
package com.obtaren.xtable;

import com.obtaren.common.Constants;
import com.obtaren.common.util.JWS.JwsResourcesUtil;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Holds only static fields, so the first use of any one of them loads every file below. If any
 * lookup throws, class initialization fails and no field of the class can be used.
 */
public class XTableImages {

	/**
	 * Level-1 row background. The digit prefix of each file name (1_, 2_, 3_) matches the level in
	 * the field name, and the suffix names the state variant.
	 */
	public static final Image cellBG_level1 = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "1_bg.png").getImage();

	public static final Image cellBG_level1_selected = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "1_bg_selected.png")
			.getImage();

	public static final Image cellBG_level1_selected_disconnected = JwsResourcesUtil
			.getImageIconByPath(
					"images" + Constants.RESOURCE_DELIMITER + "Tables"
							+ Constants.RESOURCE_DELIMITER + "TreeTable"
							+ Constants.RESOURCE_DELIMITER
							+ "1_bg_selected_disconnected.png").getImage();

	public static final Image cellBG_level1_disabled = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "1_bg_disabled.png")
			.getImage();

	/**
	 * Level 1 alone has the suggested_lun and selected_occupied_lun variants, and it is also the
	 * only level with a disabled background.
	 */
	public static final Image cellBG_level1_suggested_lun = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "1_bg_suggested_lun.png")
			.getImage();

	public static final Image cellBG_level1_selected_occupied_lun = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER
					+ "1_bg_selected_occupied_lun.png").getImage();

	public static final Image cellBG_level2 = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "2_bg.png").getImage();

	public static final Image cellBG_level2_selected = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "2_bg_selected.png")
			.getImage();

	public static final Image cellBG_level2_selected_disconnected = JwsResourcesUtil
			.getImageIconByPath(
					"images" + Constants.RESOURCE_DELIMITER + "Tables"
							+ Constants.RESOURCE_DELIMITER + "TreeTable"
							+ Constants.RESOURCE_DELIMITER
							+ "2_bg_selected_disconnected.png").getImage();

	/**
	 * Level 2 has a separate "first" set (2_first_bg*) in normal, selected and
	 * selected-disconnected forms, next to the plain level-2 set above; levels 1 and 3 have no
	 * such set.
	 */
	public static final Image cellBG_level2_first = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "2_first_bg.png")
			.getImage();

	public static final Image cellBG_level2_first_selected = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER
					+ "2_first_bg_selected.png").getImage();

	public static final Image cellBG_level2_first_selected_disconnected = JwsResourcesUtil
			.getImageIconByPath(
					"images" + Constants.RESOURCE_DELIMITER + "Tables"
							+ Constants.RESOURCE_DELIMITER + "TreeTable"
							+ Constants.RESOURCE_DELIMITER
							+ "2_first_bg_selected_disconnected.png").getImage();

	/**
	 * Level 3 has only the plain, selected and selected-disconnected backgrounds.
	 */
	public static final Image cellBG_level3 = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "3_bg.png").getImage();

	public static final Image cellBG_level3_selected = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "3_bg_selected.png")
			.getImage();

	public static final Image cellBG_level3_selected_disconnected = JwsResourcesUtil
			.getImageIconByPath(
					"images" + Constants.RESOURCE_DELIMITER + "Tables"
							+ Constants.RESOURCE_DELIMITER + "TreeTable"
							+ Constants.RESOURCE_DELIMITER
							+ "3_bg_selected_disconnected.png").getImage();

	/**
	 * One end-shadow image per level, gathered into levelEndShadows below.
	 */
	public static final Image cell_end_shadow_level1 = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "1_endshadow.png")
			.getImage();

	public static final Image cell_end_shadow_level2 = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "2_endshadow.png")
			.getImage();

	public static final Image cell_end_shadow_level3 = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "3_endshadow.png")
			.getImage();

	/**
	 * Index i holds the shadow for level i+1, so level 1 is at index 0 and level 3 at index 2, and
	 * asking for level 4 throws ArrayIndexOutOfBoundsException. The array must stay below the
	 * three shadow fields, because static initializers run in textual order and an earlier
	 * position would copy nulls. Neither the field nor the array is final, so any code can replace
	 * an element or the whole array.
	 */
	public static Image[] levelEndShadows = { XTableImages.cell_end_shadow_level1,
			XTableImages.cell_end_shadow_level2,
			XTableImages.cell_end_shadow_level3 };

	/**
	 * Control icons stay ImageIcon rather than Image. The "Closed" fields load the expand_* files
	 * and the "Opened" fields load the collapse_* files, each in enabled, disabled and mouse-over
	 * forms.
	 */
	public static final ImageIcon treeTableClosed = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "expand_enabled.png");

	public static final ImageIcon treeTableClosedDisabled = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "expand_disabled.png");

	public static final ImageIcon treeTableClosedMouseOver = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "expand_mouseover.png");

	public static final ImageIcon treeTableOpened = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "collapse_enabled.png");

	public static final ImageIcon treeTableOpenedDisabled = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "collapse_disabled.png");

	public static final ImageIcon treeTableOpenedMouseOver = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "collapse_mouseover.png");

	/**
	 * The dirty icons follow the same enabled, disabled and mouse-over triple as the expand and
	 * collapse icons.
	 */
	public static final ImageIcon treeTableDirty = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "dirty_enabled.png");

	public static final ImageIcon treeTableDirtyDisabled = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "dirty_disabled.png");

	public static final ImageIcon treeTableDirtyMouseOver = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "dirty_mouseover.png");

	/**
	 * Both control-icon dimensions are measured from treeTableOpened only; the sizes of the other
	 * icons are never read. These lines must stay below treeTableOpened, or initialization would
	 * call a method on a still-null field and fail.
	 */
	public static final int treeControlIconHeight = treeTableOpened
			.getIconHeight();
	public static final int treeControlIconWidth = treeTableOpened
			.getIconWidth();

	/**
	 * The disconnected system label comes in three pieces, L, M and R, each loaded as a separate
	 * image.
	 */
	public static final Image syslbl_disconnected_L = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "syslbl_disconnected_L.png")
			.getImage();

	public static final Image syslbl_disconnected_M = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "syslbl_disconnected_M.png")
			.getImage();

	public static final Image syslbl_disconnected_R = JwsResourcesUtil
			.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER
					+ "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable"
					+ Constants.RESOURCE_DELIMITER + "syslbl_disconnected_R.png")
			.getImage();

}
