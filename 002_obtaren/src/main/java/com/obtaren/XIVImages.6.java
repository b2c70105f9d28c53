package com.obtaren;

import com.obtaren.common.CommonImages;
import com.obtaren.common.Constants;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.state.SystemState;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Static helpers that build resource paths for connectivity images and load them; the public
 * offset arrays are filled by loadConnectivityImages.
 */
public class XIVImages extends Component {
    private static final Logger log = Logger.getLogger(XIVImages.class);

    public static final ImageIcon[][] dockIcons;

    /**
     * Every row is walked with the length of row 0, so rows are assumed to be the same length. An
     * empty outer array skips the loop before dockIcons[0] is read. Each result is discarded, so
     * the loop matters only for what getDockIcon does on each call.
     */
    public void loadDockImages() {
        for (int i = 0; i < dockIcons.length; i++) {
            for (int j = 0; j < dockIcons[0].length; j++) {
                getDockIcon(i, j);
            }
        }
    }

    /**
     * Null until loadTheConnectivityImages has run; assigned only in initAlertsOffsets.
     */
    public static Point[] alertOffsets;
    public static Point[] alertGroupOffsets;

    /**
     * The loading runs in the constructor, so it happens exactly once: when the holder class below
     * creates its INSTANCE.
     */
    private static class ConnectivityImagesLoader {

        private ConnectivityImagesLoader() {
            XIVImages.getInstance().loadConnectivityImages();
        }
    }

    // Lazy holder: the connectivity images are loaded once, on first access.
    private static class ConnectivityImagesLoaderSingletonHolder {
        private static final ConnectivityImagesLoader INSTANCE = new ConnectivityImagesLoader();
    }

    /**
     * Reading INSTANCE forces the holder class to initialize. The JVM does that once, even with
     * concurrent callers, and later calls return at once. If the first load throws, later calls
     * fail with NoClassDefFoundError instead of retrying.
     */
    public static void loadTheConnectivityImages() {
        ConnectivityImagesLoader loader = ConnectivityImagesLoaderSingletonHolder.INSTANCE;
    }

    /**
     * With scale 0.5 and id 3, and d standing for Constants.RESOURCE_DELIMITER, the path is images
     * d Connectivity d ScaledDown d connections d ConnectivityViews d up_3.png. The sibling
     * loaders below differ only in the file prefix (base_, con1_, con2_, con3_).
     */
    public static Image loadConnectivityBaseViewImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "connections" + Constants.RESOURCE_DELIMITER + "ConnectivityViews"
                + Constants.RESOURCE_DELIMITER + "up_" + id + ".png").getImage();
    }

    public static Image loadConnectivityBaseOverViewImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "connections" + Constants.RESOURCE_DELIMITER + "ConnectivityViews"
                + Constants.RESOURCE_DELIMITER + "base_" + id + ".png").getImage();
    }

    public static Image loadConnectivityConnPossibleViewImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "connections" + Constants.RESOURCE_DELIMITER + "ConnectivityViews"
                + Constants.RESOURCE_DELIMITER + "con1_" + id + ".png").getImage();
    }

    public static Image loadConnectivityConnImpossibleViewImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "connections" + Constants.RESOURCE_DELIMITER + "ConnectivityViews"
                + Constants.RESOURCE_DELIMITER + "con2_" + id + ".png").getImage();
    }

    public static Image loadConnectivityConnMultipathViewImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "connections" + Constants.RESOURCE_DELIMITER + "ConnectivityViews"
                + Constants.RESOURCE_DELIMITER + "con3_" + id + ".png").getImage();
    }

    /**
     * Machine views go through CommonImages.getImageAndSaveInCache rather than JwsResourcesUtil. A
     * version-dependent segment follows MachineViews.
     */
    public static Image loadMachineViewImage(int id, SystemState.Version version, double scale) {
        String scaledPath = getScaledPath(scale);
        return CommonImages.getImageAndSaveInCache("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "MachineViews" + getAdditionalPathByVersion(version)
                + Constants.RESOURCE_DELIMITER + "machineView" + id + ".png");
    }

    public static Image loadMachineViewDimImage(int id, SystemState.Version version, double scale) {
        String scaledPath = getScaledPath(scale);
        return CommonImages.getImageAndSaveInCache("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "MachineViews" + getAdditionalPathByVersion(version)
                + Constants.RESOURCE_DELIMITER + "machineView_dim" + id + ".png");
    }

    /**
     * Delegates so both image classes resolve the same folder for a version.
     */
    public static String getAdditionalPathByVersion(SystemState.Version version) {
        return XIVPreloadImages.getAdditionalPathByVersion(version);
    }

    /**
     * Takes no scale, so it always reads from the unscaled folder; the same holds for
     * loadMultiSattViewImage.
     */
    public static Image loadSattViewImage(int id) {
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" +
                Constants.RESOURCE_DELIMITER + "SatViews" + Constants.RESOURCE_DELIMITER + "satView" + id + ".png").getImage();
    }

    public static Image loadMultiSattViewImage(int id) {
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" +
                Constants.RESOURCE_DELIMITER + "MultiSattViews" + Constants.RESOURCE_DELIMITER + "multiSatView" + id + ".png").getImage();
    }

    /**
     * The color is used twice: lower-cased for the folder and as given in the file name. Color
     * "Red" with id 2 gives folder red and file AlertRed2.png. A null color throws
     * NullPointerException.
     */
    public static Image loadAlertImage(int id, final String color, final double scale) {
        final String scaledPath = getScaledPath(scale);
        final String resourcePath = "images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "alerts" + Constants.RESOURCE_DELIMITER + color.toLowerCase() + Constants.RESOURCE_DELIMITER + "Alert" + color + id + ".png";
        return CommonImages.getImageAndSaveInCache(resourcePath);
    }

    /**
     * Any scale below 1 selects the ScaledDown folder: 0.75 gives d ScaledDown, while 1.0 and 1.5
     * give "". NaN is not below 1, so it also gives "".
     */
    public static String getScaledPath(double scale) {
        String scaledPath = "";
        if (scale < 1) {
            scaledPath = Constants.RESOURCE_DELIMITER + "ScaledDown";
        }
        return scaledPath;
    }

    /**
     * Same naming as loadAlertImage, but under an extra groups folder, and loaded without the
     * cache helper.
     */
    public static Image loadAlertGroupImage(int id, String color, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "alerts" + Constants.RESOURCE_DELIMITER + "groups"
                + Constants.RESOURCE_DELIMITER + color.toLowerCase() + Constants.RESOURCE_DELIMITER + "Alert" + color + id + ".png").getImage();
    }

    public static Image loadGroupImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "GroupViews" + Constants.RESOURCE_DELIMITER + "groupView" + id + ".png").getImage();
    }

    public static Image loadCircleImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "circle_grey" + id + ".png").getImage();
    }

    /**
     * Same file name as loadCircleImage, one folder deeper under Overlay.
     */
    public static Image loadOverlayImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "Overlay" +
                Constants.RESOURCE_DELIMITER + "circle_grey" + id + ".png").getImage();
    }

    public static Image loadUnlicensedCircleImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "circle_unlicensed" + id + ".png").getImage();
    }

    public static Image loadSSDCircleImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "circleSSD" +
                Constants.RESOURCE_DELIMITER + "circle_ssd" + id + ".png").getImage();
    }

    /**
     * Runs only from the ConnectivityImagesLoader constructor, so these fields are set once per
     * JVM. The debug line is logged only after every init step has returned.
     */
    private void loadConnectivityImages() {
        initGroupOffsets();
        initSattsOffsets();
        initMachineViewOffsets();
        initMachineViewOffsets_Floor();
        initExtraMessageOffsets();
        initMachineViewTopOffsets();
        initGroupViewsTopOffsets();
        initMachineCirclesOffsets();
        initMultiSattsViewOffsets();
        initAlertsOffsets();

        log.debug("Connectivity images loaded");
    }

    /**
     * Each call assigns new arrays to the public fields rather than changing the old ones. A
     * caller that kept a reference to an earlier array keeps the old values.
     */
    private void initAlertsOffsets() {
        alertGroupOffsets = new Point[]{new Point(34, 4), new Point(34, 4), new Point(34, 6), new Point(36, 5), new Point(36, 7), new Point(35, 7), new Point(35, 8), new Point(35, 5), new Point(35, 8), new Point(35, 5), new Point(35, 7), new Point(33, 6), new Point(33, 4), new Point(33, 6), new Point(33, 7), new Point(32, 9), new Point(31, 10), new Point(31, 8), new Point(29, 11), new Point(28, 8), new Point(27, 9), new Point(26, 7), new Point(25, 9), new Point(23, 8), new Point(21, 7), new Point(20, 7), new Point(19, 8), new Point(17, 7), new Point(15, 7), new Point(14, 7), new Point(12, 7), new Point(10, 8), new Point(9, 5), new Point(9, 9), new Point(7, 7), new Point(5, 8), new Point(5, 7), new Point(3, 10), new Point(5, 9), new Point(2, 8), new Point(3, 9), new Point(1, 10), new Point(0, 9), new Point(0, 11), new Point(0, 8), new Point(0, 6), new Point(0, 9), new Point(0, 8), new Point(0, 6), new Point(0, 5), new Point(0, 4), new Point(0, 6), new Point(1, 7), new Point(2, 6), new Point(2, 7), new Point(2, 5), new Point(2, 6), new Point(4, 6), new Point(5, 6), new Point(5, 6), new Point(6, 6), new Point(7, 6), new Point(8, 4), new Point(9, 3),
                new Point(9, 4), new Point(9, 3), new Point(8, 4), new Point(9, 3), new Point(13, 3), new Point(10, 4), new Point(14, 1), new Point(14, 3), new Point(13, 4), new Point(13, 4), new Point(13, 2), new Point(17, 2), new Point(14, 3), new Point(11, 2), new Point(17, 2), new Point(15, 4), new Point(16, 2), new Point(20, 3), new Point(22, 1), new Point(13, 2), new Point(18, 3), new Point(16, 1), new Point(20, 4), new Point(19, 2), new Point(14, 2), new Point(16, 3), new Point(17, 2), new Point(25, 3), new Point(18, 2), new Point(19, 2), new Point(24, 2), new Point(26, 3), new Point(21, 2), new Point(23, 1), new Point(21, 3), new Point(28, 4), new Point(22, 3), new Point(25, 2), new Point(25, 3), new Point(24, 3), new Point(30, 4), new Point(30, 1), new Point(27, 2), new Point(26, 3), new Point(29, 2), new Point(29, 2), new Point(30, 3), new Point(32, 3), new Point(32, 3), new Point(34, 6), new Point(31, 4), new Point(32, 5), new Point(32, 2), new Point(33, 4), new Point(34, 3), new Point(35, 5)};
        alertOffsets = new Point[]{new Point(46, 17), new Point(46, 13), new Point(45, 16), new Point(46, 17), new Point(46, 17), new Point(46, 17), new Point(47, 19), new Point(47, 18), new Point(47, 18), new Point(47, 20), new Point(47, 20), new Point(46, 20), new Point(46, 22), new Point(47, 24), new Point(46, 25), new Point(46, 27), new Point(46, 23), new Point(45, 25), new Point(45, 26), new Point(45, 28), new Point(44, 29), new Point(43, 28), new Point(42, 30), new Point(42, 30), new Point(42, 28), new Point(41, 29), new Point(40, 30), new Point(39, 31), new Point(38, 31), new Point(38, 31), new Point(37, 31), new Point(36, 30), new Point(37, 31), new Point(34, 31), new Point(34, 29), new Point(32, 30), new Point(32, 30), new Point(32, 28), new Point(30, 29), new Point(30, 29), new Point(34, 27), new Point(29, 29), new Point(29, 26), new Point(29, 28), new Point(28, 25), new Point(29, 23), new Point(28, 24), new Point(28, 23), new Point(28, 23), new Point(28, 19), new Point(28, 21), new Point(27, 21), new Point(28, 21), new Point(28, 18), new Point(28, 18), new Point(28, 20), new Point(29, 16), new Point(28, 14), new Point(29, 16), new Point(29, 15), new Point(29, 14), new Point(30, 16), new Point(30, 12), new Point(29, 15), new Point(29, 12), new Point(31, 14), new Point(29, 13), new Point(31, 12), new Point(28, 11), new Point(32, 11), new Point(31, 10), new Point(28, 11), new Point(32, 12), new Point(28, 11), new Point(30, 10), new Point(31, 9), new Point(32, 9), new Point(35, 9), new Point(31, 8), new Point(29, 9), new Point(33, 9), new Point(31, 9), new Point(33, 7), new Point(31, 7), new Point(26, 8), new Point(31, 7), new Point(27, 9), new Point(32, 8), new Point(35, 8), new Point(29, 8), new Point(37, 10), new Point(37, 8), new Point(36, 8), new Point(29, 8), new Point(34, 7), new Point(39, 7), new Point(34, 7), new Point(30, 7), new Point(34, 8), new Point(36, 8), new Point(35, 9), new Point(34, 7), new Point(37, 8), new Point(37, 9), new Point(39, 11), new Point(35, 8), new Point(39, 11), new Point(39, 10), new Point(40, 12), new Point(37, 10), new Point(39, 11), new Point(41, 12), new Point(41, 10), new Point(42, 12), new Point(43, 11), new Point(43, 12), new Point(43, 12), new Point(42, 13), new Point(43, 14), new Point(44, 13)};
    }

}
