package com.obtaren.hardware;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.DiskStatus;
import com.obtaren.common.XIVStatus.NodeStatus;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Random;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Panel that draws a rack's modules, their disks and random activity lights, and the text of a
 * zoomed module. The text last drawn is kept in currentAreaData.
 */
public class MachineHW extends JPanel implements CallBackAnimationInterface, AutomationAPI {

    /**
     * The Constant log.
     */
    private final static Logger log = Logger.getLogger(MachineHW.class);
    /**
     * Shared by every repaint to make the lights flicker.
     */
    private static Random newInt = new Random();
    /**
     * text of the currently drawn data area
     */
    private String currentAreaData;

    /**
     * Base vertical step in pixels; rows move by multiples of it.
     */
    private int yGapUnit = 9;
    /* zoom drawing index, active */
    private int zoomActiveIndex = -1;
    /* whether an animation is running */
    private boolean runAnimation = false;
    /* current animation type - animate module failure or animate module expand */
    private int currentAnimation = 0;
    /* real index when module is animated */
    private int animationIndex = -1;

    private void drawModuleComponent(Graphics g, int moduleIndex) {
        // create cache component depending on the cache status and type
        int moduleRealIndex = getCacheRealIndex(moduleIndex);
        MachineTree.ModuleNode module = getSystem().getMachineTree().getModule(moduleRealIndex);
        int moduleID = module.getID();
        int moduleStatus;

        // The zoomed slot matches this module when zoomActiveIndex is moduleIndex + 3. It is drawn
        // empty (status 6) unless an animation of type 3 is running and animationIndex is still
        // below 3.
        boolean isZoomEmpty = (isCacheComponent(zoomActiveIndex) &&
                zoomActiveIndex == moduleIndex + 1 + 2 && (!runAnimation || currentAnimation != 3 ||
                animationIndex >= 3));

        if (isZoomEmpty) {
            moduleStatus = 6;
        } else {
            // A module with ID -1 is not installed and is drawn with status 4.
            moduleStatus = moduleID == -1 ? 4 : getSystem().getMachineTree().getModuleStatusP10(moduleRealIndex);
        }

        // draw module according to status
        g.drawImage(XIVImages.getCache(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
                XIVState.getSizeBasedOnPhase(), moduleStatus, moduleIndex, false),
                XIVMachineLayout.getCachesX(moduleIndex),
                XIVMachineLayout.getCachesY(moduleIndex), this);

        // handle empty zoomed-module
        if (isZoomEmpty) {
            // An empty zoomed slot gets no disks, overlay, label or alert.
            return;
        }

        // An uninstalled module gets only its label: no disks, overlay or alert.
        if (moduleID == -1) { // module is not installed
            drawModuleLabel(g, moduleIndex, moduleRealIndex, moduleStatus);
            return;
        }

        drawModuleDisks(g, moduleIndex, moduleRealIndex, moduleStatus);

        // Overlay only for statuses other than 4 and 0.
        if (moduleStatus != 4 && moduleStatus != 0) { // module is corrupted or inconsistent
            g.drawImage(XIVImages.getCacheFix(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
                    XIVState.getSizeBasedOnPhase(), moduleStatus, moduleIndex),
                    XIVMachineLayout.getCachesX(moduleIndex),
                    XIVMachineLayout.getCachesY(moduleIndex), this);
        }

        drawModuleLabel(g, moduleIndex, moduleRealIndex, moduleStatus);

        // COMPONENT_STATUS is indexed by moduleStatus. The network alert is skipped for a failed
        // module.
        if (!ComponentStatus.COMPONENT_STATUS[moduleStatus].equals("Failed")) {
            drawModuleAlert(g, moduleIndex, -1);
        } // draw red alert if module has network problem
    }

    /**
     * Draw module label.
     *
     * @param g                The graphics object
     * @param moduleIndex      The position of the current module in the current XIV rack
     * @param moduleRealIndex  The index of the current module in the machine tree
     * @param moduleStatus     The status of the current module
     */
    private void drawModuleLabel(Graphics g, int moduleIndex, int moduleRealIndex, int moduleStatus) {
        // If a module is not manageable we'll show its interface name
        MachineTree.ServiceNode moduleInterfaceService = getModuleInterfaceService(moduleRealIndex);
        if (moduleInterfaceService != null) {
            // The interface is drawn only when the module has an interface service; the flag is
            // true only for status 0.
            drawModuleInterface(g, moduleIndex, moduleStatus == 0);
        }

        // Draw module label.
        g.drawImage(XIVImages.getModuleLabels(XIVState.getS_currentSystemType(),
                        XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), moduleIndex,
                        ComponentStatus.COMPONENT_STATUS[moduleStatus].equals("OK") ? 0 : 1),
                XIVMachineLayout.getModuleLabelX(moduleIndex),
                XIVMachineLayout.getModuleLabelY(moduleIndex), this);
    }
    
    /**
     * Draw module disks.
     * 
     * @param g      The graphics object
     * @param moduleIndex      The position of the current module in the current XIV rack
     * @param moduleRealIndex  The index of the current module in the machine tree
     * @param moduleStatus     The status of the current module
     */
    private void drawModuleDisks(Graphics g, int moduleIndex, int moduleRealIndex, int moduleStatus) {
        // draw module disks
        for (int driveIndex = 0; driveIndex < XIVMachineLayout.getDisksPerCache(moduleRealIndex); driveIndex++) { // draw each disk according to status
            // Each disk has its own try, so one disk that fails to draw is logged and the rest of
            // the module still draws.
            try {
                // A disk with ID -1 keeps status 4 and is never deferred.
                int diskStatus = 4;
                boolean deferred = false;
                MachineTree machineTree = getSystem().getMachineTree();
                if (machineTree.getCache(moduleRealIndex).getDisk(driveIndex).getID() != -1) {
                    diskStatus = machineTree.getDiskStatus(moduleRealIndex, driveIndex);
                    deferred = machineTree.getDiskDeferred(moduleRealIndex, driveIndex);
                }
                drawDiskComponent(g, diskStatus, moduleIndex, driveIndex, deferred);

            } catch (Exception e) {
                log.debug("Error drawing big rack disk components - disk: " + e.getMessage());
            }
        }

        // draw module lights
        if (NodeStatus.NODE_STATUS[moduleStatus].equals("OK")) {
            // This loop runs only for i = 0, so both offset expressions give 0. The 85% chance per
            // repaint makes the light flicker.
            for (int i = 0; i < 1; i++) { // draw each light randomly
                if (newInt.nextInt(100) < 85) {
                    g.drawImage(XIVImages.getCacheLights(XIVState.getS_currentSystemType(),
                                    XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), moduleIndex, i),
                            XIVMachineLayout.getCacheLightsX(moduleIndex) + (i != 0 && i != 2 ? 5 : 0),
                            XIVMachineLayout.getCacheLightsY(moduleIndex) + (i < 2 ? 0 : 5), this);
                }
            }
        }
    }

    /**
     * Draw disk component.
     *
     * @param g The graphics object
     * @param diskStatus The status of the current disk
     * @param cacheIndex The position of the current module in the current XIV rack
     * @param diskIndex The position of the current disk in the current module
     * @param deferred Indicates whether the disk has deferred phase
     */
    private void drawDiskComponent(Graphics g, int diskStatus, int cacheIndex, int diskIndex, boolean deferred) {
        // A failed disk in deferred phase is drawn as OK, with the failed image at 30% alpha on
        // top of it.
        if (deferred && DiskStatus.DISK_STATUS[diskStatus].equals("Failed")) { // failed disk in deffered phase
            int okStatus = StorageUtil.findStringPositionInArray(DiskStatus.DISK_STATUS, "OK");
            g.drawImage(XIVImages.getDisk(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
                                    XIVState.getSizeBasedOnPhase(), okStatus, cacheIndex, diskIndex),
                    XIVMachineLayout.getDisksX(cacheIndex, diskIndex),
                    XIVMachineLayout.getDisksY(cacheIndex, diskIndex), this);
            ViewUtils.setAlpha(g, 0.3f);
            g.drawImage(XIVImages.getDisk(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
                                    XIVState.getSizeBasedOnPhase(), diskStatus, cacheIndex, diskIndex),
                    XIVMachineLayout.getDisksX(cacheIndex, diskIndex),
                    XIVMachineLayout.getDisksY(cacheIndex, diskIndex), this);
            // Alpha is set on the shared Graphics, so it goes back to opaque or later drawing
            // would stay faint.
            ViewUtils.setAlpha(g, 1.0f);

        } else {
            g.drawImage(XIVImages.getDisk(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
                            XIVState.getSizeBasedOnPhase(), diskStatus, cacheIndex, diskIndex),
                    XIVMachineLayout.getDisksX(cacheIndex, diskIndex),
                    XIVMachineLayout.getDisksY(cacheIndex, diskIndex), this);
        }

        // An OK disk shows its light on about 70% of repaints.
        if (DiskStatus.DISK_STATUS[diskStatus].equals("OK") && newInt.nextInt(100) < 70) {
            g.drawImage(XIVImages.getDiskLights(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
                            XIVState.getSizeBasedOnPhase(), cacheIndex, diskIndex),
                    XIVMachineLayout.getDisksLightsX(cacheIndex, diskIndex),
                    XIVMachineLayout.getDisksLightsY(cacheIndex, diskIndex), this);
        }
    }

    /**
     * Draws the full detail rather than the summary.
     */
    private void drawCacheData(Graphics g, int cacheIndex, int x, int y) {
        drawCacheData(g, cacheIndex, x, y, false);
    }

    /**
     * This must measure the same lines that drawCacheData draws for the same summData, so that the
     * separators span the widest one. A line added to one method needs adding to the other.
     */
    private int getModuleLongestData(Graphics g, int cacheIndex, boolean summData) {
        /* width of the widest line, so that every line can share the same x */
        ((Graphics2D) g).setRenderingHints(XIVPreloadImages.aAliasT);

        int w, maxLabel;
        int cacheRealIndex = getCacheRealIndex(cacheIndex);
        // Module number across racks. For example, if CACHE_PER_R were 15 and FIRST_CACHE 1, real
        // index 3 in rack 2 gives 15 + 3 + 1 = 19.
        int cacheID = (getSystem().getCurrentRack() - 1) * getSystem().CACHE_PER_R + (cacheRealIndex + getSystem().FIRST_CACHE);
        int moduleStatus = getSystem().getMachineTree().getModuleStatusP10(cacheRealIndex);
        String moduleType = getSystem().getMachineTree().getModule(cacheRealIndex).getType();
        boolean allowIO = getSystem().getMachineTree().getModule(cacheRealIndex).isIoAllowed();
        maxLabel = getComponentTitleWidth(g, BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", cacheID));

        // temperature in the configured unit
        Integer temperature = getSystem().getMachineTree().getModule(cacheRealIndex).getTemperature();
        String temperatureString = (temperature == null) ? Constants.N_A : getTemperatureAsString(temperature);

        if (summData) {
            maxLabel = Math.max(maxLabel,
                    getComponentTitleWidth(g, BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", cacheID)));
            maxLabel = Math.max(maxLabel,
                    getComponentTitleWidth(g, temperatureString));
        } else {
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, "(" + moduleType, ")"));
        }

        // temperature line
        if (!summData && getSystem().isSupportingVersion(SystemState.Version.Version_10_2_4)) {
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_TEMPERATURE, temperatureString));
        }

        String showModuleStatus = getSystem().getMachineTree().getModuleStatusStr(cacheRealIndex);
        maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_STATUS, showModuleStatus));

        // Summary mode measures only the title, temperature and status, as drawCacheData draws
        // only those.
        if (summData) {
            return maxLabel;
        }

        if (ComponentStatus.COMPONENT_STATUS[moduleStatus].equalsIgnoreCase("Phasing out")) {
            String targetStatus = getSystem().getMachineTree().getModule(cacheRealIndex).getTargetStatus();
            if (!Util.isEmpty(targetStatus)) {
                maxLabel = Math.max(maxLabel,
                        getComponentStatusWidth(g, "(" + Constants.M_TARGET_STATUS +
                                BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", targetStatus) + ")", ""));
            }
        }

        if (ComponentStatus.COMPONENT_STATUS[moduleStatus].equals("Failed")) { // module is corrupted
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_SERVICES, Constants.M_UNAVAILABLE));
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_PSUS, Constants.M_UNAVAILABLE));
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_FANS, Constants.M_UNAVAILABLE));
            if(getSystem().isSSDCachingEnabled()) {
                maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_SSD, Constants.M_UNAVAILABLE));

            }
        } else { // module status is OK
            w = getModuleInternalDataWidth(g, cacheRealIndex, allowIO);
            maxLabel = Math.max(maxLabel, w);
            w = getModulePSUsDataWidth(g, cacheRealIndex);
            maxLabel = Math.max(maxLabel, w);
            w = getModuleFansDataWidth(g, cacheRealIndex);
            maxLabel = Math.max(maxLabel, w);
            if(getSystem().isSSDCachingEnabled()) {
               w = getModuleSSDsDataWidth(g, cacheRealIndex);
               maxLabel = Math.max(maxLabel, w);
           }
        }
        
        return maxLabel;
    }
    /**
     * Draws the cache data. the method is used both on the module report and the zoomed data.
     * For module summery we juat want to display some partial data and use it in bigger fonts
     * 
     * @param g
     *            The graphics context.
     * @param cacheIndex
     *            The module index.
     * @param x
     *            The x coordinate.
     * @param y
     *            The y coordinate.
     * @param summData
     *            Whether only the module summary is drawn.
     */
    private void drawCacheData(Graphics g, int cacheIndex, int x, int y, boolean summData) {

        StringBuilder value = new StringBuilder();
        // The separators are never narrower than 140, even when all lines are short.
        int longest = Math.max(getModuleLongestData(g, cacheIndex, summData), 140);

        ((Graphics2D) g).setRenderingHints(XIVPreloadImages.aAliasT);

        int moduleStatus, cacheID;
        String moduleType;
        int cacheRealIndex = getCacheRealIndex(cacheIndex);
        cacheID = (getSystem().getCurrentRack() - 1) * getSystem().CACHE_PER_R + (cacheRealIndex + getSystem().FIRST_CACHE);
        moduleStatus = getSystem().getMachineTree().getModuleStatusP10(cacheRealIndex);
        moduleType = getSystem().getMachineTree().getModule(cacheRealIndex).getType();
        boolean allowIO = getSystem().getMachineTree().getModule(cacheRealIndex).isIoAllowed();
        value.append(BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", cacheID) + "\n");
        if (!summData) {
            // Detailed view starts 3 pixels higher than the summary.
            y -= 3;
        }
        drawComponentTitle(g, BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", cacheID), x - 1, y);

        // If unit for temperature is Celsius we display it as it is, in the other case it will be converted to Fahrenheit
        Integer temperature = getSystem().getMachineTree().getModule(cacheRealIndex).getTemperature();
        // When supported, the normalized value replaces the raw one; either may be null, which
        // shows "N/A".
        if (FeatureSupport.Feature.NormalizedTempratue.isSupported(getSystem())) {
            temperature = getSystem().getMachineTree().getModule(cacheRealIndex).getNormalizedTemperature();
        }
        String temperatureString = (temperature == null) ? "N/A" : getTemperatureAsString(temperature);
        temperatureString = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", temperatureString);

        TemperatureStatus temperatureStatus = TemperatureStatus.getTemperatureStatus(temperature, getSystem().getSystemVersionEnum());

        //When only cache summary is to be drawn (before expending)for a module with IO allowed needs a little more space
        // and hence some short lines are smaller by a few points
        boolean useLessSpace = allowIO && getSystem().isSSDCachingEnabled();
        // A module with IO allowed and SSD caching enabled has more rows, so the row gap drops
        // from 9 to 8.
        int moduleDataRowGap = useLessSpace ? yGapUnit - 1 : yGapUnit;

        if (summData) {
            g.setColor(Color.lightGray);
            // The title is drawn a second time one pixel lower in light gray, after the copy drawn
            // above.
            drawComponentTitle(g, BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", cacheID), x - 1, y + 1);

            drawComponentTitle(g, temperatureString, x + 214, y - 3);
            g.setColor(XIVImages.machineBalloonsColor);
            // The liquid is drawn between the back and front images so the front covers it.
            // drawThermometerLiquid takes an int, so the Integer is unboxed there.
            g.drawImage(XIVImages.getZoomThermometerBack(), x + 200, y - 17, this);
            if (!temperatureStatus.equals(TemperatureStatus.NA)) {
                drawThermometerLiquid(temperature, x + 200, y - 17, g);
            }
            g.drawImage(XIVImages.getZoomThermometerFront(), x + 200, y - 17, this);
            
            value.append("Temperature : " + temperatureString + "\n");
        } else {
            y += 2 * moduleDataRowGap;
            g.drawString("(" + moduleType + ")", x, y);
            value.append("(" + moduleType + ")" + "\n");

        }
        y += moduleDataRowGap;

        // temperature line
        if (!summData && getSystem().isSupportingVersion(SystemState.Version.Version_10_2_4)) {
            y += 2 * moduleDataRowGap;
            // Inside this branch summData is always false, so the 3-pixel shift always applies.
            if (!summData) {
                y -= 3;
            }
            drawComponentString(g, Constants.M_TEMPERATURE, temperatureString, temperatureStatus.getColorSerial(), x, y);
            value.append(Constants.M_TEMPERATURE + temperatureString + "\n");
        }
        y += 2 * moduleDataRowGap;

        String showModuleStatus = getSystem().getMachineTree().getModuleStatusStr(cacheRealIndex);
        if (summData) {
            // In summary mode the status is drawn first with status 4 one pixel higher, then with
            // the real status in light gray.
            drawComponentStatus(g, Constants.M_STATUS, showModuleStatus, 4, x, y - 1);
            g.setColor(Color.lightGray);
        }
        drawComponentStatus(g, Constants.M_STATUS, showModuleStatus, moduleStatus, x, y);
        value.append(Constants.M_STATUS + showModuleStatus + "\n");
        if (summData) {
            g.setColor(XIVImages.machineBalloonsColor);
        }

        // The summary stops after the status line; currentAreaData is set before returning so the
        // text matches what was drawn.
        if (summData) {
            currentAreaData = value.toString();
            return;
        }
        if (ComponentStatus.COMPONENT_STATUS[moduleStatus].equalsIgnoreCase("Phasing out")) {
            String targetStatus = getSystem().getMachineTree().getModule(cacheRealIndex).getTargetStatus();
            y += 2 * moduleDataRowGap;
            String message = Util.isEmpty(targetStatus) ? "" : BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", targetStatus);
            g.drawString("(" + Constants.M_TARGET_STATUS + message + ")", x, y);
            value.append("(" + Constants.M_TARGET_STATUS + message + ")" + "\n");
        }

        // Half a gap more than a normal step, less 3, puts the separator between rows.
        y = (int) (y + 1.5 * moduleDataRowGap);
        y -= 3;

        // Two separators, 3 pixels apart, mark the top section off from the component data.
        drawSeparator(g, x - 8, y, longest);
        drawSeparator(g, x - 5, y, longest);
        // SSD drawings need some adjustments
        int offsetFixUnderSeparator = useLessSpace ? 3 : 0;


        // The failed branch keeps the same row spacing as the OK branch, with "unavailable" text
        // in place of the data.
        if (ComponentStatus.COMPONENT_STATUS[moduleStatus].equals("Failed")) { // module is corrupted
            y = (int) (y + 2.5 * moduleDataRowGap);
            // SSD layouts need 3 extra pixels below a separator.
            y += offsetFixUnderSeparator ;
            drawUnavailableString(g, Constants.M_SERVICES, x, y);
            value.append(getUnavailiableString(Constants.M_SERVICES) + "\n");

            y = (int) (y + 1.5 * moduleDataRowGap);
            y -= 3;
            drawSeparator(g, x - 8, y, longest);

            y = (int) (y + 2.5 * moduleDataRowGap);
            y += offsetFixUnderSeparator;
            drawUnavailableString(g, Constants.M_PSUS, x, y);
            value.append(getUnavailiableString(Constants.M_PSUS) + "\n");

            y += 2 * moduleDataRowGap;
            drawUnavailableString(g, Constants.M_FANS, x, y);
            value.append(getUnavailiableString(Constants.M_FANS) + "\n");
            
            // Add SSD part when SSD Caching is supported and module is failing
            if(getSystem().isSSDCachingEnabled()){
                y += 2 * moduleDataRowGap;
                drawUnavailableString(g, Constants.M_SSD, x, y);
                value.append(getUnavailiableString(Constants.M_SSD) + "\n");
            }
        } else { // module status is OK
            y = (int) (y + 2.5 * moduleDataRowGap);
            y += offsetFixUnderSeparator;
            // drawModuleInternalData returns the y below its last row, so the separator follows
            // its variable height.
            y = drawModuleInternalData(g, cacheRealIndex, allowIO, x, y, moduleDataRowGap);
            value.append(MachineHW.this.getModuleInternalData(cacheRealIndex, allowIO));

            y = (int) (y + 1.5 * moduleDataRowGap);
            y -= 3;
            drawSeparator(g, x - 8, y, longest);

            y = (int) (y + 2.5 * moduleDataRowGap);
            y += offsetFixUnderSeparator;
            // The draw helpers return their text, which goes into currentAreaData along with the
            // drawn lines.
            value.append(drawModulePSUsData(g, cacheRealIndex, x, y));

            y += 2 * moduleDataRowGap;
            value.append(drawModuleFansData(g, cacheRealIndex, x, y));
            if(getSystem().isSSDCachingEnabled()){

                y += 2 * moduleDataRowGap;
                value.append(drawModuleSSDsData(g, cacheRealIndex, x, y));
            }
        }

        currentAreaData = value.toString();
    }

    private String getTemperatureAsString(Integer temperature) {
        if (MachineHW.this.isCelsius()) {
            return temperature.toString() + "ºC";
        } else {
            // Integer arithmetic multiplies before dividing and truncates before adding 32. For
            // example, 37 gives 333 / 5 = 66, then 98ºF, and -1 gives -9 / 5 = -1, then 31ºF. The
            // Integer is unboxed, so callers check for null first.
            return (int) (temperature * 9 / 5 + 32) + "ºF";
        }
    }

    private void drawThermometerLiquid(int temperature, int x, int y, Graphics g) {
        SystemState.Version systemVersionEnum = getSystem().getSystemVersionEnum();
        TemperatureStatus tempsStatus = TemperatureStatus.getTemperatureStatus(temperature, systemVersionEnum);
        Image thermometer = XIVImages.getZoomThermometer(tempsStatus.getColorSerial());

        //The liquid will not fill the whole height of the thermometer to keep red up to 100%
        // the circle of which we want to have both halves to reach 100% fixed aka yCircle = 100%
        int fullHeight = thermometer.getHeight(this);
        int circle_height = 13;
        //Get percentage without circle
        int withoutCircleFullHeight = fullHeight - circle_height;
        // Only the part above the bulb scales with the percent; the 13-pixel bulb is always
        // filled. For example, a full height of 113 at 50% gives 100 * 50 / 100 = 50, plus 13 =
        // 63, so decreasedHeight is 50. At 0% only the bulb shows.
        int withoutCircleHeight = withoutCircleFullHeight * tempsStatus.getPrecentInInterval(temperature, systemVersionEnum) / 100;

        //Add removed circle height to calculation (which will be from bottom to mid)
        int height = withoutCircleHeight + circle_height;
        int decreasedHeight = fullHeight - height;

        // The clip starts decreasedHeight pixels lower, and the image is drawn that far up inside
        // it, so only the bottom height pixels of the thermometer appear.
        Graphics croppedGraphics = g.create(x, y + decreasedHeight, thermometer.getWidth(this), height);
        croppedGraphics.drawImage(thermometer, 0, -1 * decreasedHeight, this);
    }
}
