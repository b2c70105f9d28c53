/*
 * Loads every image under the images/Path resource folder and its Notifications, View and filter
 * subfolders once, when the class is first used. Each path is built from folder names joined by
 * RESOURCE_DELIMITER and fetched through JwsResourcesUtil. Most fields keep only the Image from
 * the returned ImageIcon, while the notification fields keep the ImageIcon itself.
 * topBorderThickness is derived from one of the loaded images, so it depends on the order of the
 * fields above it.
 */
package com.obtaren.images;

import static com.obtaren.common.Constants.RESOURCE_DELIMITER;

import com.obtaren.common.util.JWS.JwsResourcesUtil;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 *iPath images for the border display.
 */
public class PathDisplayImages {

    /**
     * Background pieces in left, center and right form. bgLeft also supplies topBorderThickness
     * below, so it must stay declared before that field.
     */
    public static final Image bgCenter = JwsResourcesUtil.getImageIconByPath("images"
            + RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "BG_Center.png").getImage();

    public static final Image bgLeft = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Path"
            + RESOURCE_DELIMITER + "BG_Left.png").getImage();

    public static final Image bgRight = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Path"
            + RESOURCE_DELIMITER + "BG_Right.png").getImage();

    /**
     * Label pieces in the same left, center and right form, read straight from the Path folder.
     */
    public static final Image labelCenter = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Path" +
            RESOURCE_DELIMITER + "Label_Center.png").getImage();

    public static final Image labelLeft = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Path"
            + RESOURCE_DELIMITER + "Label_Left.png").getImage();

    public static final Image labelRight = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Path"
            + RESOURCE_DELIMITER + "Label_Right.png").getImage();

    /**
     * Four states of the arrow button background, each from its own file: out, over, selected, and
     * over while selected.
     */
    public static final Image arrowButtonOut = JwsResourcesUtil.getImageIconByPath("images"
            + RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "Arrow_BG_Out.png").getImage();

    public static final Image arrowButtonOver = JwsResourcesUtil.getImageIconByPath("images"
            + RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "Arrow_BG_Over.png").getImage();

    public static final Image arrowButtonSelected = JwsResourcesUtil.getImageIconByPath("images"
            + RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "Arrow_BG_Selected.png").getImage();

    public static final Image arrowButtonOverSelected = JwsResourcesUtil.getImageIconByPath("images"
            + RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER +
            "Arrow_BG_Over_Selected.png").getImage();

    /**
     * Only the over state and the selected center and left pieces exist here. The selected center
     * comes from the file without a side suffix.
     */
    public static final Image ipathBackgroundOver = JwsResourcesUtil.getImageIconByPath("images"
            + RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "IPath_BG_Over.png").getImage();

    public static final Image ipathBackgroundSelectedCenter = JwsResourcesUtil.getImageIconByPath("images"
            + RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "IPath_BG_Selected.png").getImage();

    public static final Image ipathBackgroundSelectedL = JwsResourcesUtil.getImageIconByPath("images"
            + RESOURCE_DELIMITER + "Path" +
            RESOURCE_DELIMITER + "IPath_BG_Selected_Left.png").getImage();

    /**
     * These are kept as ImageIcon rather than Image, so callers can use them directly where Swing
     * expects an Icon. The files sit in the Notifications subfolder.
     */
    public static final ImageIcon ipathAlertRedRight = JwsResourcesUtil.getImageIconByPath("images"
            + RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER +
            "Notifications" + RESOURCE_DELIMITER + "red_alert_right.png");

    public static final ImageIcon ipathAlertRedLeft = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Path"
            + RESOURCE_DELIMITER + "Notifications" + RESOURCE_DELIMITER + "red_alert_left.png");

    public static final ImageIcon ipathAlertRedCenter = JwsResourcesUtil.getImageIconByPath("images"
            + RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "Notifications" + RESOURCE_DELIMITER +
            "red_alert_center.png");

    /**
     * A second left alert variant read from its own file, next to a standalone events bell icon.
     */
    public static final ImageIcon ipathAlertRedLeftWithBell = JwsResourcesUtil.getImageIconByPath("images"
            + RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "Notifications" + RESOURCE_DELIMITER +
            "red_alert_left_with_events_bell.png");

    public static final ImageIcon ipathEventsBell = JwsResourcesUtil.getImageIconByPath("images"
            + RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "Notifications" + RESOURCE_DELIMITER +
            "events_bell.png");

    /**
     * Odd and even cell images from the View subfolder, each paired with a selected variant below.
     */
    public static final Image viewsSelectionOddCell = JwsResourcesUtil.getImageIconByPath("images" +
            RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "View" + RESOURCE_DELIMITER + "oddCell.png").getImage();

    public static final Image viewsSelectionEvenCell = JwsResourcesUtil.getImageIconByPath("images" +
            RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "View" +
            RESOURCE_DELIMITER + "evenCell.png").getImage();

    public static final Image viewsSelectionOddCellSelected = JwsResourcesUtil.getImageIconByPath("images" +
            RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "View" +
            RESOURCE_DELIMITER + "oddSelected.png").getImage();

    public static final Image viewsSelectionEvenCellSelected = JwsResourcesUtil.getImageIconByPath("images" +
            RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "View" +
            RESOURCE_DELIMITER + "evenSelected.png").getImage();

    /**
     * Normal left, center and right pieces of the filter text field from the filter subfolder; the
     * three that follow are their focused variants.
     */
    public static final Image iPathFilterTextFieldL = JwsResourcesUtil.getImageIconByPath("images" +
            RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER
            + "filter" + RESOURCE_DELIMITER + "iPathSearchLeft.png").getImage();

    public static final Image iPathFilterTextFieldC = JwsResourcesUtil.getImageIconByPath("images" +
            RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "filter" + RESOURCE_DELIMITER
            + "iPathSearchCenter.png").getImage();

    public static final Image iPathFilterTextFieldR = JwsResourcesUtil.getImageIconByPath("images" +
            RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "filter" + RESOURCE_DELIMITER +
            "iPathSearchRight.png").getImage();

    public static final Image iPathFilterTextFieldFocusL = JwsResourcesUtil.getImageIconByPath("images" +
            RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "filter" + RESOURCE_DELIMITER +
            "iPathSearchLeftFocus.png").getImage();

    public static final Image iPathFilterTextFieldFocusC = JwsResourcesUtil.getImageIconByPath("images" +
            RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "filter" + RESOURCE_DELIMITER +
            "iPathSearchCenterFocus.png").getImage();

    public static final Image iPathFilterTextFieldFocusR = JwsResourcesUtil.getImageIconByPath("images" +
            RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "filter" + RESOURCE_DELIMITER +
            "iPathSearchRightFocus.png").getImage();

    /**
     * A single image from the filter subfolder, not split into pieces.
     */
    public static final Image iPathFilterTextXIcon = JwsResourcesUtil.getImageIconByPath("images" +
            RESOURCE_DELIMITER + "Path" + RESOURCE_DELIMITER + "filter" + RESOURCE_DELIMITER + "x.png").getImage();

    /**
     * Static fields are initialized in the order they are written, so bgLeft is already loaded
     * here; moved above bgLeft, this line would throw a NullPointerException.
     * Image.getHeight(null) returns -1 while the height is still unknown, so this relies on the
     * icon having finished loading.
     */
    public static final int topBorderThickness = bgLeft.getHeight(null);

}
