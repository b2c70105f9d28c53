package com.obtaren;

import com.obtaren.common.CommonImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.DiskStatus;
import com.obtaren.common.XIVStatus.NodeStatus;
import com.obtaren.state.SystemState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Static image and cursor holders together with the accessors that build resource paths
 * for hardware, zoom, cache and dock graphics.
 */
public class XIVImages extends Component {

    /** The Constant HARDWARE_PATH. */
    private static final String HARDWARE_PATH;

    /** The Constant HARDWARE_ZOOM_PATH. */
    private static final String HARDWARE_ZOOM_PATH;

    /** The Constant HARDWARE_CONNECTIVITY_PATH. */
    private static final String HARDWARE_CONNECTIVITY_PATH;

    /*************************************
     * Images for hardware zoom:
     *************************************
     */
    /** Holder for the zoom cursor. */
    private static final Cursor[] ZoomCoCursor;

    /** The Constant HandCoCursor. */
    private static final Cursor[] HandCoCursor;

    // The normal top menu images:

    /**
     * Contains the dock icons, indexed [dock category][variant]
     */
    public static final ImageIcon[][] dockIcons;

    /**
     * index is [menuIndex] of the dock
     */
    public static final Image[] dockIconsCollapsed;

    /** index is [menuIndex] of the dock. */
    public static final Image[] dockIconsDis;

    /** index is the frame number of the dock popup animation. */
    private static final Image[] dockPopupAni;

    /** contains the mouse over text for targets */
    public static final String[] targetMtext;

    /** contains the mouse over text color for targets */
    public static final Color[] targetMtextClr;

    /** Host port images, indexed [host type][target text] */
    public static Image[][] targetPortP10;

    /** Image for target point array reflects the target index */
    public static Image[] targetPointP10;

    /** UPS balloon images, indexed [upsNumber][status] */
    private static final Image[][] upsBalloons;

    /** UPS alert images, indexed [upsNumber][alert status] */
    private static final Image[][] upsAlerts;

    /**
     * Contains Switch images, indexed [component status][switchNumber]
     */
    private static final Image[][] switches;

    /** The Constant switchBalloons. */
    private static final Image[][] switchBalloons;

    /** Switch alert images, indexed [switchNumber][alert status] */
    private static final Image[][] switchAlerts;

    /**
     * TODO support for new images
     * Contains the rps images, indexed [component status][rpsNumber]
     */
    private static final Image[][] rpses;

    /** The Constant rpsBalloons. */
    private static final Image[][] rpsBalloons;

    /**
     * Contains the chewbacca images, indexed [component status][chewbaccaNumber]
     */
    private static final Image[][] chewbaccas;

    /** The Constant chewbaccaBalloons. */
    private static final Image[][] chewbaccaBalloons;

    /*************************************
     * Images for cache zoom:
     *************************************
     */
    private static Image componentBalloon;

    /** The cache BG. */
    private static Image cacheBG;

    /** The cache state. */
    private static final Image[] cacheState;

    /** animations for the cache zoom, indexed by frame id */
    public static final Image[] cacheZoomAni;

    /** contains the disks on the matrix, indexed [status][diskNumber] */
    private static final Image[][] cacheDisks;

    /** contains the disks on balloon, indexed by status */
    private static final Image[] cacheDisksBalloon;

    /** contains the fans on the matrix, indexed [status][fanID] */
    private static final Image[][] cacheFans;

    /** contains the fans OVER animation [status][fanID] */
    private static final Image[][] cacheFansOver;

    /** contains the fans balloon, indexed by status */
    private static final Image[] cacheFansBallon;

    /** The cache PS. */
    private static final Image[][] cachePS;

    /** The cache PS over. */
    private static final Image[][] cachePSOver;

    /** The cache PS balloon. */
    private static final Image[] cachePSBalloon;

    /** contains the services on the matrix, indexed [status][service] */
    private static final Image[][] cacheServices;

    /** The cache services balloon. */
    private static final Image[] cacheServicesBalloon;

    /** Contains the SSD on the matrix. */
    private static final Image[][] cacheSSD;

    /** Contains the SSD balloon. */
    private static final Image[] cacheSSDBalloon;

    /**
     * Getter for UPS balloon
     * @param system system key
     * @param rack  rack id
     * @param size rack size setting
     * @param upsNumber  ups number
     * @param upsStatus          ups status
     * @return balloon image
     */
    public static Image getUPSBalloon(String system, int rack, int size, int upsNumber, int upsStatus) {
        // Unlike the alert images, the balloon encodes the status in the file name rather than in
        // a folder. UPS 1 with status 3 resolves to "UPS1-3.png" in the Balloons, UPS folder.
        return CommonImages.getImageAndSaveInCache(upsBalloons[upsNumber][upsStatus], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "UPS"
                + Constants.RESOURCE_DELIMITER + "UPS" + upsNumber + "-" + upsStatus + ".png");
    }

    /**
     * Getter for UPS alerts
     * @param system system key
     * @param rack rack id
     * @param size rack size setting
     * @param upsNumber ups number
     * @param alertStatus   alert status
     * @return alert image
     */
    public static Image getUPSAlerts(String system, int rack, int size, int upsNumber, int alertStatus) {
        // alertStatus selects both the holder slot and the alert folder through STATUS_ALERT. The
        // file name carries only the UPS number, so UPS 2 loads "UPS2.png" inside that folder.
        return CommonImages.getImageAndSaveInCache(upsAlerts[upsNumber][alertStatus], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Alert" + Constants.RESOURCE_DELIMITER + ComponentStatus.STATUS_ALERT[alertStatus]
                + Constants.RESOURCE_DELIMITER + "UPS" + Constants.RESOURCE_DELIMITER + "UPS" + upsNumber + ".png");
    }

    /**
     * Getter for Switch
     * @param system system key
     * @param rack  rack id
     * @param size rack size setting
     * @param status        switch status
     * @param switchNumber  switch number
     * @return image
     */
    public static Image getSwitch(String system, int rack, int size, int status, int switchNumber) {
        // The holder is indexed [status][switchNumber], matching the parameter order. The status
        // also indexes COMPONENT_STATUS, which names the status folder. Both array accesses are
        // evaluated as arguments, so an index that is out of range for either throws
        // ArrayIndexOutOfBoundsException before the cache call is made.
        return CommonImages.getImageAndSaveInCache(switches[status][switchNumber], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER + ComponentStatus.COMPONENT_STATUS[status]
                + Constants.RESOURCE_DELIMITER + "Switch" + Constants.RESOURCE_DELIMITER + "Switch" + switchNumber + ".png");
    }

    /**
     * Getter for switch balloon zoom
     * @param system system key
     * @param rack  rack id
     * @param size rack size setting
     * @param switchNumber  switch number
     * @param status        switch status
     * @return balloon of the switch
     */
    public static Image getSwitchBalloon(String system, int rack, int size, int switchNumber, int status) {
        // The index order here is [switchNumber][status], the reverse of getSwitch, and the
        // parameter order follows it. Swapped arguments pick a different file, or leave the array
        // bounds. Switch 1 with status 2 resolves to "Switch1-2.png" in the Balloons, Switch
        // folder.
        return CommonImages.getImageAndSaveInCache(switchBalloons[switchNumber][status], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Switch"
                + Constants.RESOURCE_DELIMITER + "Switch" + switchNumber + "-" + status + ".png");
    }

    /**
     * Getter for switch alert zoom
     * @param system system key
     * @param rack rack id
     * @param size rack size setting
     * @param switchNumber  switch number
     * @param status        switch alert status
     * @return alert of the switch
     */
    public static Image getSwitchAlerts(String system, int rack, int size, int switchNumber, int status) {
        // This follows the same layout as the UPS alerts: the status picks the STATUS_ALERT
        // folder, and the file is named by the switch number only.
        return CommonImages.getImageAndSaveInCache(switchAlerts[switchNumber][status], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Alert" + Constants.RESOURCE_DELIMITER + ComponentStatus.STATUS_ALERT[status]
                + Constants.RESOURCE_DELIMITER + "Switch" + Constants.RESOURCE_DELIMITER + "Switch" + switchNumber + ".png");
    }

    /**
     * Getter for Switch cover animation
     * @param system system key
     * @param rack  rack id
     * @param size rack size setting
     * @param aniNumber  switch animation frame number
     * @return image of the switch
     */
    public static Image getSwitchCoverAni(String system, int rack, int size, int aniNumber) {
        // The holder lives in XIVMachineLayout.switchesCover rather than in this class, so its
        // length bounds aniNumber. The path has no status segment, and frame 3 resolves to
        // "3.png".
        return CommonImages.getImageAndSaveInCache(XIVMachineLayout.switchesCover[aniNumber], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "SwitchCover" + Constants.RESOURCE_DELIMITER + "Animation"
                + Constants.RESOURCE_DELIMITER + aniNumber + ".png");
    }

    /**
     * TODO support for new images
     * Getter for RPS
     * @param system system key
     * @param rack rack id
     * @param size rack size setting
     * @param status        rps status
     * @param rpsNumber  rps number
     * @return image of the rps
     */
    public static Image getRps(String system, int rack, int size, int status, int rpsNumber) {
        // The holder is indexed [status][rpsNumber], like the switches, while the RPS balloon
        // getter takes [rpsNumber][status].
        return CommonImages.getImageAndSaveInCache(rpses[status][rpsNumber], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER + ComponentStatus.COMPONENT_STATUS[status]
                + Constants.RESOURCE_DELIMITER + "RPS" + Constants.RESOURCE_DELIMITER + "RPS" + rpsNumber + ".png");
    }

    /**
     * Getter for rps balloon
     * @param system system key
     * @param rack rack id
     * @param size rack size setting
     * @param rpsNumber  rps number
     * @param status        rps status
     * @return image of the rps
     */
    public static Image getRpsBalloon(String system, int rack, int size, int rpsNumber, int status) {
        // RPS 2 with status 0 resolves to "RPS20.png"'s neighbor "RPS2-0.png" in the Balloons, RPS
        // folder, so the dash keeps the number and status apart.
        return CommonImages.getImageAndSaveInCache(rpsBalloons[rpsNumber][status], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "RPS" + Constants.RESOURCE_DELIMITER + "RPS"
                + rpsNumber + "-" + status + ".png");
    }

    /**
     * Getter for Chewbacca
     *
     * @param system      system key
     * @param rack        rack id
     * @param size        rack size setting
     * @param status      status
     * @param chewbaccaNumber chewbacca number
     * @return image of the Chewbacca
     */
    public static Image getChewbacca(String system, int rack, int size, int status, int chewbaccaNumber) {
        // The folder is spelled "Chewbacca", while the file prefix is the lowercase "chewbacca".
        // Resources read from a jar are matched case-sensitively, so both spellings must match the
        // names of the files.
        return CommonImages.getImageAndSaveInCache(chewbaccas[status][chewbaccaNumber], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER + ComponentStatus.COMPONENT_STATUS[status]
                + Constants.RESOURCE_DELIMITER + "Chewbacca" + Constants.RESOURCE_DELIMITER + "chewbacca" + chewbaccaNumber + ".png");
    }

    /**
     * Getter for Chewbacca balloon
     *
     * @param system      system key
     * @param rack        rack id
     * @param size        rack size setting
     * @param chewbacaNumber Chewbacca number
     * @param status      status
     * @return image of the status
     */
    public static Image getChewbaccaBalloon(String system, int rack, int size, int chewbacaNumber, int status) {
        // The index order is [number][status], the reverse of getChewbacca. Number 1 with status 2
        // resolves to "chewbacca1-2.png".
        return CommonImages.getImageAndSaveInCache(chewbaccaBalloons[chewbacaNumber][status], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Chewbacca" + Constants.RESOURCE_DELIMITER + "chewbacca"
                + chewbacaNumber + "-" + status + ".png");
    }

    /**
     * Getter for the animated patch panel on the backview
     * @param system                system key
     * @param version               version of the system
     * @param rack  rack id
     * @param size rack size setting
     * @param frame                 animation frame number
     * @return image of the patch panel
     */
    public static Image getPatchPanelAni(String system, SystemState.Version version, int rack, int size, int frame) {
        // The version part is appended right after the size segment, and no delimiter is added
        // here. Whatever getAdditionalPathByVersion returns must therefore carry its own leading
        // delimiter when it is not empty. Frame 5 resolves to "pp_5.png" in the BackView,
        // Animation folder.
        return CommonImages.getImageAndSaveInCache(XIVMachineLayout.patchPanelAni[frame], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + getAdditionalPathByVersion(version) + Constants.RESOURCE_DELIMITER
                + "BackView" + Constants.RESOURCE_DELIMITER + "Animation" + Constants.RESOURCE_DELIMITER + "pp_" + frame + ".png");
    }

    /**
     * Getter for cache balloon zoom
     * @return image for balloon
     */
    public static Image getZoomBalloon() {
        return CommonImages.getImageAndSaveInCache(componentBalloon, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "main_module_balloon.png");
    }

    /**
     * Getter for cache Thermometer zoom for balloon
     * @return image for Thermometer back
     */
    public static Image getZoomThermometerBack() {
        // "back" and "front" sit in the same Thermometer folder as the numeric status images.
        // Numbers produced by the int overload can never collide with these two names.
        return getZoomThermometer("back");
    }

    /**
     * Getter for cache Thermometer zoom for balloon
     * @return image for Thermometer front
     */
    public static Image getZoomThermometerFront() {
        return getZoomThermometer("front");
    }

    public static Image getZoomThermometer(int status) {
        // Concatenating with "" turns the int into its decimal text. Status 2 loads "2.png" in the
        // Thermometer folder, and -1 would look for "-1.png".
        return getZoomThermometer(status + "");
    }

    private static Image getZoomThermometer(String imageName) {
        // This is private so that the free-form name is reachable only through back, front and the
        // int status overload.
        return CommonImages.getImageAndSaveInCache(componentBalloon, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Thermometer" + Constants.RESOURCE_DELIMITER + imageName + ".png");
    }

    /**
     * Getter for cache BG
     * @return cache bg
     */
    public static Image getCacheBG() {
        return CommonImages.getImageAndSaveInCache(cacheBG, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "module_bg.png");
    }

    /**
     * Getter for cache BG for Gen3
     * @return cache bg
     */
    public static Image getGen3CacheBG() {
        // This differs from getCacheBG only in its file name, "module_bg_gen3.png".
        return CommonImages.getImageAndSaveInCache(cacheBG, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "module_bg_gen3.png");
    }

    /**
     * Getter for cache state image
     * @param cacheState state of cache component
     * @return state image of cache zoom
     */
    public static Image getCacheState(int cacheState) {
        // The state picks a NodeStatus folder, and the file is always "0.png" inside its Frame
        // folder. cacheState must be valid both for the holder and for NODE_STATUS.
        return CommonImages.getImageAndSaveInCache(XIVImages.cacheState[cacheState], HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + NodeStatus.NODE_STATUS[cacheState] + Constants.RESOURCE_DELIMITER + "Frame" + Constants.RESOURCE_DELIMITER + "0.png");
    }

    /**
     * Getter for cache animations; frames from 7 on share the "X" module images
     * @param system                    system key
     * @param rack      rack id
     * @param size rack size setting
     * @param moduleNumber              module id
     * @param frame               frame id
     * @return moving module zoom image
     */
    public static Image getCacheZoomAnimation(String system, int rack, int size, int moduleNumber, int frame) {
        // Frames 7 and above load the shared "moduleX" image in place of the per-module one:
        // module 4 at frame 3 resolves to "module4_3.png", and module 4 at frame 8 resolves to
        // "moduleX_8.png". The holder is indexed by frame alone. The ternary yields either a
        // String or an Integer, and the string concatenation turns both into text.
        return CommonImages.getImage(cacheZoomAni, frame, HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Zoom" + Constants.RESOURCE_DELIMITER + "Animation"
                + Constants.RESOURCE_DELIMITER + "module" + (frame >= 7 ? "X" : Integer.valueOf(moduleNumber)) + "_" + frame + ".png");
    }

    /**
     * Getter for Gen3 cache animations; frames from 7 on share the "X" module images
     * @param system                    system key
     * @param rack      rack id
     * @param size rack size setting
     * @param moduleNumber              module id
     * @param frame               frame id
     * @return moving module zoom image
     */
    public static Image getGen3CacheZoomAnimation(String system, int rack, int size, int moduleNumber, int frame) {
        // This uses the same frame rule as the standard zoom animation, with an extra "Gen3"
        // folder after the size segment, so frame 9 of any module resolves to "moduleX_9.png". It
        // passes the same cacheZoomAni holder as the non-Gen3 getter.
        return CommonImages.getImage(cacheZoomAni, frame, HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Gen3" + Constants.RESOURCE_DELIMITER + "Zoom" + Constants.RESOURCE_DELIMITER + "Animation" + Constants.RESOURCE_DELIMITER + "module"
                + (frame >= 7 ? "X" : Integer.valueOf(moduleNumber)) + "_" + frame + ".png");
    }

    /**
     * Getter for cache disk matrix images
     * @param status    matrix status
     * @param diskNumber diskNumber id
     * @return disk image at index
     */
    public static Image getCacheDisk(int status, int diskNumber) {
        // Disks take their folder name from DISK_STATUS[status]. The fan, PSU, service and SSD
        // getters below reuse this table, so a given status value names the same folder for all of
        // them.
        return CommonImages.getImage(cacheDisks, status, diskNumber, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "Disk" + Constants.RESOURCE_DELIMITER + diskNumber + ".png");
    }

    /**
     * Getter for the disk balloon
     * @param status disk status
     * @return balloon image for cache zoom
     */
    public static Image getCacheDiskBalloon(int status) {
        // Balloons use the raw status number as the file name instead of the DISK_STATUS name.
        // Status 1 loads "1.png" in the Balloons, Disk folder.
        return CommonImages.getImage(cacheDisksBalloon, status, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Disk" + Constants.RESOURCE_DELIMITER
                + status + ".png");
    }

    /**
     * Getter for cache fan
     * @param status  fan status
     * @param fanID  fan id
     * @return image of the fan
     */
    public static Image getCacheFan(int status, int fanID) {
        // The fan ID becomes the file name inside the status folder, so fan 3 loads "3.png" under
        // Fan.
        return CommonImages.getImage(cacheFans, status, fanID, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER + DiskStatus.DISK_STATUS[status]
                + Constants.RESOURCE_DELIMITER + "Fan" + Constants.RESOURCE_DELIMITER + fanID + ".png");
    }

    /**
     * Getter for cache fan over animation
     * @param status status of the fan
     * @param fanID     fan id
     * @return fan overlay image
     */
    public static Image getCacheFanOver(int status, int fanID) {
        // This uses the same status and fan ID as getCacheFan, but reads from the "FanOver" folder
        // and the cacheFansOver holder.
        return CommonImages.getImage(cacheFansOver, status, fanID, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "FanOver" + Constants.RESOURCE_DELIMITER + fanID + ".png");
    }

    /**
     * Getter for cache fan balloon
     * @param status status of the fan
     * @return balloon for fan
     */
    public static Image getCacheFanBalloon(int status) {
        return CommonImages.getImage(cacheFansBallon, status, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Fan" + Constants.RESOURCE_DELIMITER
                + status + ".png");
    }

    /**
     * PN is the power-supply index in both the cachePS holder and the file name. The status names
     * the folder through DISK_STATUS, as it does for disks.
     */
    public static Image getCachePS(int status, int PN) {
        return CommonImages.getImage(cachePS, status, PN, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "PSU" + Constants.RESOURCE_DELIMITER + PN + ".png");
    }

    /**
     * This uses the same indices as getCachePS, but reads from the "PSUOver" folder and the
     * cachePSOver holder.
     */
    public static Image getCachePSOver(int status, int PN) {
        return CommonImages.getImage(cachePSOver, status, PN, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "PSUOver" + Constants.RESOURCE_DELIMITER + PN + ".png");
    }

    /**
     * Status 0 loads "0.png" in the Balloons, PSU folder.
     */
    public static Image getCachePSBalloon(int status) {
        return CommonImages.getImage(cachePSBalloon, status, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "PSU" + Constants.RESOURCE_DELIMITER
                + status + ".png");
    }

    /**
     * Getter for cache service
     * @param status status of the service
     * @param service  service id
     * @return image of the service
     */
    public static Image getCacheService(int status, int service) {
        // The service ID becomes the file name, so service 2 loads "2.png" under Service in the
        // DISK_STATUS folder.
        return CommonImages.getImage(cacheServices, status, service, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "Service" + Constants.RESOURCE_DELIMITER + service + ".png");
    }

    /**
     * Getter for cache service balloon
     * @param status status of the service
     * @return balloon for service
     */
    public static Image getCacheServiceBalloon(int status) {
        return CommonImages.getImage(cacheServicesBalloon, status, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Service"
                + Constants.RESOURCE_DELIMITER + status + ".png");
    }

    /**
     * Getter for cache SSD
     * @param status status of the SSD
     * @param SSD SSD id
     * @return image for ssd
     */
    public static Image getCacheSSD(int status, int SSD) {
        // The SSD index becomes the file name inside the DISK_STATUS folder, as it does for disks.
        return CommonImages.getImage(cacheSSD, status, SSD, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "SSD" + Constants.RESOURCE_DELIMITER + SSD + ".png");
    }

    /**
     * Getter for cache SSD balloon
     * @param status status of the SSD
     * @return balloon for SSD
     */
    public static Image getCacheSSDBalloon(int status) {
        return CommonImages.getImage(cacheSSDBalloon, status, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "SSD"
                + Constants.RESOURCE_DELIMITER + status + ".png");
    }

    // the dock menus
    /**
     * Getter for dock menu icons
     *
     * @param dockElementNumber dock category number
     * @param operationalStatus picture variant
     * @return the image for the dock element
     */
    public static Image getDockIcon(int dockElementNumber, int operationalStatus) {
        // The two-argument form loads "<operationalStatus>.png" inside the category folder under
        // images, Dock. The category name comes from DOCK_CATEGORIES[dockElementNumber], so that
        // index must suit both dockIcons and DOCK_CATEGORIES.
        return CommonImages.getImage(dockIcons, dockElementNumber, operationalStatus,
                "images" + Constants.RESOURCE_DELIMITER + "Dock" + Constants.RESOURCE_DELIMITER + Constants.DOCK_CATEGORIES[dockElementNumber] + Constants.RESOURCE_DELIMITER + operationalStatus
                        + ".png");
    }

    /**
     * Getter for the dock icon by its position
     *
     * @param dockElemNum dock picture number of the icon of the dock section
     * @return image for the dock icon
     */
    public static Image getDockIcon(int dockElemNum) {
        // The one-argument overload loads a single "<category>.png" beside the category folder
        // rather than inside it. It uses dockIconsCollapsed, so it never shares slots with the
        // two-argument form.
        return CommonImages.getImage(dockIconsCollapsed, dockElemNum, "images" + Constants.RESOURCE_DELIMITER + "Dock" + Constants.RESOURCE_DELIMITER + Constants.DOCK_CATEGORIES[dockElemNum] + ".png");
    }

    /**
     * Getter for the dock icon by its position to be displayed as disabled
     *
     * @param dockElemNum dock picture number of the icon of the dock section
     * @return image for the dock icon
     */
    public static Image getDockIconDis(int dockElemNum) {
        // The disabled icon is always the file "0D.png" inside the category folder, regardless of
        // any status.
        return CommonImages.getImage(dockIconsDis, dockElemNum,
                "images" + Constants.RESOURCE_DELIMITER + "Dock" + Constants.RESOURCE_DELIMITER + Constants.DOCK_CATEGORIES[dockElemNum] + Constants.RESOURCE_DELIMITER + "0D.png");
    }

    /**
     * Getter for the dock popup animation frame
     *
     * @param frameNumber animation frame number
     * @return image for the animation frame
     */
    public static Image getDockPopupAni(int frameNumber) {
        // Frame 4 loads "4.png" in the Dock, Popup, Animation folder.
        return CommonImages.getImage(dockPopupAni, frameNumber,
                "images" + Constants.RESOURCE_DELIMITER + "Dock" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "Animation" + Constants.RESOURCE_DELIMITER + frameNumber
                        + ".png");
    }

    /**
     * Getter for zoom cursor
     * @return zoom in cursor
     */
    public static Cursor getZoomCursor() {
        // The zoom cursor is a GIF in the Tables folder, while the open hand is a PNG in the
        // Cursors folder. Each getter passes its own holder array.
        return getCursor(XIVImages.ZoomCoCursor, "images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "zoomCursor.gif");
    }

    /** Getter for open hand cursor
     * @return open hand cursor */
    public static Cursor getOpenHandCursor() {
        return getCursor(XIVImages.HandCoCursor, "images" + Constants.RESOURCE_DELIMITER + "Cursors" + Constants.RESOURCE_DELIMITER + "Cursor-grab.png");
    }

    /**
     * Getter for the target port image of the top menu
     * @param target      host type index
     * @param targetText  index into targetMtext
     * @return the target port image for the top menu
     */
    public static Image getTargetPort(int target, int targetText) {
        // No delimiter separates the host type name, the target text and "P10.png", so the three
        // fuse into one file name. The mouse-over text in targetMtext is therefore also part of
        // the resource name, and changing a text entry changes which file is looked up.
        return CommonImages.getImage(targetPortP10, target, targetText,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Ports" + Constants.RESOURCE_DELIMITER + Constants.HOST_TYPES_GUI_RAW[target] + targetMtext[targetText] + "P10.png");
    }

    /**
     * Getter for the target connectivity image
     * @param targetText  index into targetMtext
     * @return image for the target text
     */
    public static Image getTargetPoint(int targetText) {
        // The point image is named "Point" followed directly by the target text, so it shares the
        // targetMtext index and naming rule with getTargetPort.
        return CommonImages.getImage(targetPointP10, targetText, HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Ports" + Constants.RESOURCE_DELIMITER + "Point" + targetMtext[targetText] + ".png");
    }

    /**
     * Getter for text color of target connectivity image
     * @param targetText  index into targetMtextClr
     * @return text color for the target text
     */
    public static Color getTargetPointTextColor(int targetText) {
        // targetMtextClr is read with the same index as targetMtext. Both arrays must keep the
        // same order and length for a text and its color to belong together. An index outside the
        // array throws ArrayIndexOutOfBoundsException.
        return targetMtextClr[targetText];
    }
}
