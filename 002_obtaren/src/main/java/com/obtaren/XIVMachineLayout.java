package com.obtaren;

import com.obtaren.common.CommonImages;
import com.obtaren.common.Constants;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.hardware.MachineFrame;
import com.obtaren.hardware.MachineHW;
import com.obtaren.images.PathDisplayImages;
import com.obtaren.mirror.TargetFrameP10;
import com.obtaren.state.XIVState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * Holds the positions, sizes and docking points for the graphic XIV Machine drawing display.
 * Used in conjunction with CommonImages class.
 */
public class XIVMachineLayout
{
	private static final Logger log = Logger.getLogger(XIVMachineLayout.class);

	public static int machineShiftX = -1; // -1 means we need to set these values from properties file
	public static int machineShiftY = -1;

	/**
	 * Portal offsets for the 1024x768 baseline window. recalcShiftsAndSizes recomputes
	 * portalShiftY from the window height. Nothing in this class changes portalShiftX after
	 * initialisation.
	 */
	public static final int portalShiftXat1024 = 0;
	public static final int portalShiftYat768 = 269;

	/*
		NOTE VERY VERY SUPER IMPORTANT:
		These definitions are in relative position to the window client area.
	*/
	public static final Border emptyBorder = BorderFactory.createEmptyBorder();
	/**
	 * createEmptyBorder takes top, left, bottom, right. These borders add only a small left or
	 * side padding, and for text areas a 2-pixel top and bottom gap.
	 */
	public static final Border comboboxEmptyBorderLeftGap = BorderFactory.createEmptyBorder(0,4,0,0);
	public static final Border comboboxButtonEmptyBorderLeftGap = BorderFactory.createEmptyBorder(0,1,0,0);
	public static final Border textFieldEmptyBorderGap = BorderFactory.createEmptyBorder(0,4,0,4);
	public static final Border textAreaEmptyBorderGap = BorderFactory.createEmptyBorder(2,4,2,4);
	public static int portalShiftX = portalShiftXat1024; // How much does the portal shift out the application window (offset of the top left corner).
	public static int portalShiftY = portalShiftYat768;

	/**
	 * Static fields initialise in textual order, so these calls see portalShiftX and portalShiftY
	 * as set above. tableWidth must stay after tablesShiftX because calcTableWidth reads it. All
	 * three are recomputed on every recalcShiftsAndSizes.
	 */
	public static int tablesShiftX = calcTableShiftX();
	public static int tablesShiftY = calcTableShiftY();
	public static int tableWidth = calcTableWidth();
	public static final int tableRowHeight = 21; // Main height of a normal row in the tables.
	public static final int tableMediumRowHeight = 46;
	public static final int tableBigRowHeight = 66;
	public static int tableNoRows = 20;

	//Hardware settings
	public static int sX = 0;  // Shift of the machine from the portal LUT.
	public static int sY = 0;
	/**
	 * Every initialiser of the form sX + n or sY + n in this class runs once, at class
	 * initialisation, while sX and sY are still 0. After that these coordinates move only by the
	 * deltas applied in recalcShiftsAndSizes; the expressions are never evaluated again.
	 */
	public static int ledsX = sX; // top leds (SYS OK/WARNING/PROBLEM and XXX)
	public static int ledsY = sY;

	public static int ppX = 0; // Patch Panels positions - leftTop.
	public static int ppY = 0;
	public static int openPPX = 0; // openPP Polygon position (X_offset for the poitns).
	public static int openPPY = 0;
	public static int closePPX = 0; // closePP Polygon position.
	public static int closePPY = 0;
	public static Vector<Integer> openPPPolyX = null; // openPP Polygon position (X_offset for the poitns).
	public static Vector<Integer> openPPPolyY = null;
	public static Vector<Integer> closePPPolyX = null; // closePP Polygon position.
	public static Vector<Integer> closePPPolyY = null;
	public static Vector<Integer> ppFCBalloonsX = null;
	/**
	 * Getters of this form throw NullPointerException until the vector is assigned, and
	 * ArrayIndexOutOfBoundsException for an index beyond its size.
	 */
	public static int getPPFCBalloonsX(int j) { return ppFCBalloonsX.get(j).intValue(); }
	public static Vector<Integer> ppFCBalloonsY = null;
	public static int getPPFCBalloonsY(int j) { return ppFCBalloonsY.get(j).intValue(); }
	public static Vector<Integer> ppFCTextX = null;
	public static int getPPFCTextX(int j) { return ppFCTextX.get(j).intValue(); }
	public static Vector<Integer> ppFCTextY = null;
	public static int getPPFCTextY(int j) { return ppFCTextY.get(j).intValue(); }
	public static Vector<Integer> ppISCSIBalloonsX = null;
	public static int getPPISCSIBalloonsX(int j) { return ppISCSIBalloonsX.get(j).intValue(); }
	public static Vector<Integer> ppISCSIBalloonsY = null;
	public static int getPPISCSIBalloonsY(int j) { return ppISCSIBalloonsY.get(j).intValue(); }
	public static Vector<Integer> ppISCSITextX = null;
	public static int getPPISCSITextX(int j) { return ppISCSITextX.get(j).intValue(); }
	public static Vector<Integer> ppISCSITextY = null;
	public static int getPPISCSITextY(int j) { return ppISCSITextY.get(j).intValue(); }

	public static int ppAnimationX = sX + 489; //the x,y,width,height of the animation + Interface titles.
	public static int ppAnimationY = sY + 33;
	public static int ppTitleX = sX + 603; //x,y for the CNCT1 CNCT2 string - the lable actually.
	public static int ppTitleY = sY + 27;

	public static int ppPortFCw = 0; // How much extra do we need to ad to each port to get the corrent, separate polygon
	public static int ppPortFCh = 0;
	public static int ppPortISCSIw = 0; // How much extra do we need to ad to each port to get the corrent, separate polygon
	public static int ppPortISCSIh = 0;
	public static int ppPortTLX = 0; // What is the left top corner of the first port.
	public static int ppPortTLY = 0;
	public static int ppPortGapX = 0; // Whats the horisontal gap between them.
	public static int ppPortGapYfc = 0; // Whats the vertical gap between them. - FC only
	public static int ppPortGapYiscsi = 0; // Whats the vertical gap between them. - iSCSI only
	public static int ppPortGapYs = 0; // Whats the short jumper vertical gap between them.
	public static int ppPortGapYl = 0; // Whats the long menu jumper vertical gap between them.

	public static int mirrorX = sX - 66; // Positions of the mirror images button.
	public static int mirrorY = sY + 7;
	public static int bvX = sX - 33; // Positions of the battery voltage button.
	public static int bvY = sY + 41;
	public static int bvShiftX = 0;
	public static int bvShiftY = 0;

	/**
	 * Two system types, three reflection series and plate numbers 0 to 4. Indexes outside these
	 * ranges throw from getRacksPlate.
	 */
	private static final Image[][][] racksPlate = new Image[2][3][1 + Math.min(4,
			4)]; // [system_type][reflection][plate_number]

	/**
	 * The image path is built as HARDWARE_MULTIRACK_PATH, sysTypeIndex and "Plate" + plateNo +
	 * "Reflection" + seriesNo + ".png", joined by Constants.RESOURCE_DELIMITER. For example, type
	 * 1, series 0, plate 2 ends in Plate2Reflection0.png.
	 */
	public static Image getRacksPlate(int sysTypeIndex, int seriesNo, int plateNo) {
		return CommonImages.getImageAndSaveInCache (racksPlate[sysTypeIndex][seriesNo][plateNo],
				XIVPreloadImages.HARDWARE_MULTIRACK_PATH + Constants.RESOURCE_DELIMITER +
				sysTypeIndex + Constants.RESOURCE_DELIMITER + "Plate" + plateNo + "Reflection" +
				seriesNo + ".png");
	}

	/**
	 * Read from the images during class initialisation, so the first use of this class loads plate
	 * 0 of series 0 for both system types. Image.getWidth(null) returns -1 while the width is not
	 * yet known.
	 */
	public static final int[] rackPlateWidth = new int[]{getRacksPlate(0,0,0).getWidth(null),
			getRacksPlate(1,0,0).getWidth(null)}; // [system_type]
	public static final int[] rackPlateHeight = new int[]{getRacksPlate(0,0,0).getHeight(null),
			getRacksPlate(1,0,0).getHeight(null)}; // [system_type]

	public static final int systemIOpsLeftWidth = XIVPreloadImages.barIOps[0].getWidth(null);
	public static final int systemIOpsLeftHeight = XIVPreloadImages.barIOps[0].getHeight(null);

	public static final int systemsSeriesLength = 9;
	public static final int rackSeriesLength = 2;

	public static final int rackGap = 7;
	public static final int[] racksWidthDiff = new int[rackSeriesLength];
	public static final int[][] rackWidth = new int[2][rackSeriesLength];
	public static final int[][] rackHeight = new int[2][rackSeriesLength];

	public static final int[][] switchHeight = new int[2][rackSeriesLength];
	public static final int[][] diskHeight = new int[2][rackSeriesLength];

	public static final int[][] upsHeight = new int[2][rackSeriesLength];
	public static final int[][] cacheHeight = new int[2][rackSeriesLength];

	public static int racksPlateX = sX - 176;
	public static int racksPlateY = sY + 565;
	public static int racksPlateAreaShiftX = 0;
	public static int racksPlateAreaShiftY = 0;
	public static int leftTopX = racksPlateX + 39; //leftTopX - x,y of the leftTop point of the horizontal bar over the modules.
	public static int leftTopY = racksPlateY - 65;
	public static int machineRackNoX = sX + 427;
	public static int machineRackNoY = sY + 6;
	public static int logoX = sX + 291; // Top right logo positon.
	public static int logoY = sY + 10;
	//Start here updating the Switches
	public static int scX = 0; // Switches module position
	public static int scY = 0;
	public static Vector<Vector<Integer>> scPolyX = null;
	public static Vector<Integer> getSCPolyXs(int j) { return scPolyX.get(j); }
	public static Vector<Vector<Integer>> scPolyY = null;
	public static Vector<Integer> getSCPolyYs(int j) { return scPolyY.get(j); }
	public static Vector<Integer> switchX = null; // X of the switch
	public static int getSwitchX(int i) { return switchX.get(i).intValue(); }
	public static Vector<Integer> switchY = null; // y of the switch
	public static int getSwitchY(int i) { return switchY.get(i).intValue(); }
	public static Vector<Vector<Integer>> switchPolyX = null; // X's of the switch area
	public static Vector<Integer> getSwitchPolyXs(int i) { return switchPolyX.get(i); }
	public static Vector<Vector<Integer>> switchPolyY = null; // Y's of the switch area
	public static Vector<Integer> getSwitchPolyYs(int i) { return switchPolyY.get(i); }
	public static Vector<Vector<Integer>> switchBalloonsX = null; // X's for the PORTS1 & PORTS2
	public static int getSwitchBalloonsX(int i, int j) { return switchBalloonsX.get(i).get(j).intValue(); }
	public static Vector<Vector<Integer>> switchBalloonsY = null; // Y's for the PORTS1 & PORTS2
	public static int getSwitchBalloonsY(int i, int j) { return switchBalloonsY.get(i).get(j).intValue(); }
	public static Vector<Integer> switchTextX = null; // Switch module label position
	public static int getSwitchTextX(int i) { return switchTextX.get(i).intValue(); }
	public static Vector<Integer> switchTextY = null;
	public static int getSwitchTextY(int i) { return switchTextY.get(i).intValue(); }

	public static Vector<Integer> switchAlertsX = null;
	public static int getSwitchAlertsX(int i) { return switchAlertsX.get(i).intValue(); }
	public static Vector<Integer> switchAlertsY = null;
	public static int getSwitchAlertsY(int i) { return switchAlertsY.get(i).intValue(); }

	public static Vector<Integer> rpsX = null; // Rack PSs module position
	public static int getRpsX(int i) { return rpsX.get(i).intValue(); }
	public static Vector<Integer> rpsY = null;
	public static int getRpsY(int i) { return rpsY.get(i).intValue(); }
	public static Vector<Vector<Integer>> rpsPolyX = null; // X's of the PSs fan area
	public static Vector<Integer> getRpsPolyXs(int i) { return rpsPolyX.get(i); }
	public static Vector<Vector<Integer>> rpsPolyY = null; // Y's of the PSs fan area
	public static Vector<Integer> getRpsPolyYs(int i) { return rpsPolyY.get(i); }
	public static Vector<Vector<Integer>> rpsBalloonsX = null; // X's for the RPS1 & RPS2
	public static int getRpsBalloonsX(int i, int j) { return rpsBalloonsX.get(i).get(j).intValue(); }
	public static Vector<Vector<Integer>> rpsBalloonsY = null; // Y's for the RPS1 & RPS2
	public static int getRpsBalloonsY(int i, int j) { return rpsBalloonsY.get(i).get(j).intValue(); }
	public static Vector<Integer> rpsTextX = null; // Rack PSs module label position
	public static int getRpsTextX(int i) { return rpsTextX.get(i).intValue(); }
	public static Vector<Integer> rpsTextY = null;
	public static int getRpsTextY(int i) { return rpsTextY.get(i).intValue(); }
	//Start here updating the Chaewbacca cards
	public static Vector<Integer> chewbaccaX = null; // X of the chewbacca
	public static int getChewbaccaX(int i) { return chewbaccaX.get(i).intValue(); }
	public static Vector<Integer> chewbaccaY = null; // y of the chewbacca
	public static int getChewbaccaY(int i) { return chewbaccaY.get(i).intValue(); }
	public static Vector<Vector<Integer>> chewbaccaPolyX = null; // X's of the BBY card
	public static Vector<Integer> getChewbaccaPolyXs(int i) { return chewbaccaPolyX.get(i); }
	public static Vector<Vector<Integer>> chewbaccaPolyY = null; // Y's of the BBY card
	public static Vector<Integer> getChewbaccaPolyYs(int i) { return chewbaccaPolyY.get(i); }
	public static Vector<Vector<Integer>> chewbaccaBalloonsX = null; // X's for the PORTS1-6
	public static int getChewbaccaBalloonsX(int i, int j) { return chewbaccaBalloonsX.get(i).get(j).intValue(); }
	public static Vector<Vector<Integer>> chewbaccaBalloonsY = null; // Y's for the PORTS1-6
	public static int getChewbaccaBalloonsY(int i, int j) { return chewbaccaBalloonsY.get(i).get(j).intValue(); }
	public static Vector<Integer> chewbaccaTextX = null; // Chewbacca card label position
	public static int getChewbaccaTextX(int i) { return chewbaccaTextX.get(i).intValue(); }
	public static Vector<Integer> chewbaccaTextY = null;
	public static int getChewbaccaTextY(int i) { return chewbaccaTextY.get(i).intValue(); }

	public static Vector<Integer> manafaceX = null; // X of the manaface
	public static Vector<Integer> manafaceY = null; // y of the manaface
	public static Vector<Vector<Integer>> manafacePolyX = null; // X's
	public static Vector<Vector<Integer>> manafacePolyY = null; // Y's
	public static Vector<Vector<Integer>> manafaceBalloonsX = null; // X's
	public static Vector<Vector<Integer>> manafaceBalloonsY = null; // Y's
	public static Vector<Integer> manafaceTextX = null;
	public static Vector<Integer> manafaceTextY = null;
	public static Vector<Integer> manafaceLabelX = null;
	public static Vector<Integer> manafaceLabelY = null;
	public static Vector<Integer> manafaceAlertsX = null;
	public static Vector<Integer> manafaceAlertsY = null;
	//Manager settings:
	public static Vector<Integer> managerX = null; // X of the manager
	public static Vector<Integer> managerY = null; // y of the manager
	public static Vector<Integer> moduleLabelX = null;
	public static int getModuleLabelX(int i) { return moduleLabelX.get(i).intValue(); }
	public static Vector<Integer> moduleLabelY = null;
	public static int getModuleLabelY(int i) { return moduleLabelY.get(i).intValue(); }
	//Caches settings
	public static Vector<Integer> cachesX = null; // X of the cache
	public static int getCachesX(int i) { return cachesX.get(i).intValue(); }
	public static Vector<Integer> cachesY = null; // y of the cache
	public static int getCachesY(int i) { return cachesY.get(i).intValue(); }
	public static Vector<Integer> cacheLightsX = null;
	public static int getCacheLightsX(int j) { return cacheLightsX.get(j).intValue(); }
	public static Vector<Integer> cacheLightsY = null;
	public static final int cacheLightsOnPercentage = 85; // When to turn on the overload light.
	public static final int disksLightsOnPercentage = 70; // When to turn on the warrning light.
	public static int getCacheLightsY(int j) { return cacheLightsY.get(j).intValue(); }
	public static Vector<Vector<Integer>> cacheBalloonsX = null;
	public static int getCacheBalloonsX(int j, int type) { return cacheBalloonsX.get(j).get(type).intValue(); }
	public static Vector<Vector<Integer>> cacheBalloonsY = null;
	public static int getCacheBalloonsY(int j, int type) { return cacheBalloonsY.get(j).get(type).intValue(); }
	public static Vector<Integer> cacheTextX = null;
	public static int getCacheTextX(int j) { return cacheTextX.get(j).intValue(); }
	public static Vector<Integer> cacheTextY = null;
	public static int getCacheTextY(int j) { return cacheTextY.get(j).intValue(); }
	public static Vector<Integer> cacheLabelX = null;
	public static Vector<Integer> cacheLabelY = null;
	public static Vector<Integer> cacheLabelOverX = null;
	public static Vector<Integer> cacheLabelOverY = null;
	public static Vector<Integer> cacheLabelDisableX = null;
	public static Vector<Integer> cacheLabelDisableY = null;
	public static Vector<Vector<Integer>> cachePolyX = null;
	public static Vector<Integer> getCachePolyXs(int indx) { return cachePolyX.get(indx); }
	public static Vector<Vector<Integer>> cachePolyY = null;
	public static Vector<Integer> getCachePolyYs(int indx) { return cachePolyY.get(indx); }

	public static Vector<Integer> cacheAlertsX = null;
	public static int getCacheAlertsX(int j) { return cacheAlertsX.get(j).intValue(); }
	public static Vector<Integer> cacheAlertsY = null;
	public static int getCacheAlertsY(int j) { return cacheAlertsY.get(j).intValue(); }
	public static Vector<Integer> cacheInterfacesX = null;
	public static int getCacheInterfacesX(int j) { return cacheInterfacesX.get(j).intValue(); }
	public static Vector<Integer> cacheInterfacesY = null;
	public static int getCacheInterfacesY(int j) { return cacheInterfacesY.get(j).intValue(); }

	//Disks settings
	public static Vector<Vector<Integer>> disksX = null; // X of the cache disks
	public static int getDisksX(int j, int i) { return disksX.get(j).get(i).intValue(); }
	public static Vector<Vector<Integer>> disksY = null; // y of the cache disks
	public static int getDisksY(int j, int i) { return disksY.get(j).get(i).intValue(); }
	/**
	 * The number of disks in a cache is the length of its row in disksX. The other disk vectors
	 * are indexed with the same [cache][disk] shape.
	 */
	public static int getDisksPerCache(int num) { return disksX.get(num).size(); }
	public static Vector<Vector<Integer>> diskLightsX = null;
	public static int getDisksLightsX(int j, int i) { return diskLightsX.get(j).get(i).intValue(); }
	public static Vector<Vector<Integer>> diskLightsY = null;
	public static int getDisksLightsY(int j, int i) { return diskLightsY.get(j).get(i).intValue(); }
	public static Vector<Vector<Vector<Integer>>> diskBalloonsX = null;
	public static int getDisksBalloonsX(int j, int i, int type) { return diskBalloonsX.get(j).get(i).get(type).intValue(); }
	public static Vector<Vector<Vector<Integer>>> diskBalloonsY = null;
	public static int getDisksBalloonsY(int j, int i, int type) { return diskBalloonsY.get(j).get(i).get(type).intValue(); }
	public static Vector<Integer> diskTextX = null;
	public static int getDiskTextX(int j) { return diskTextX.get(j).intValue(); }
	public static Vector<Integer> diskTextY = null;
	public static int getDiskTextY(int j) { return diskTextY.get(j).intValue(); }
	public static Vector<Vector<Vector<Integer>>> diskPolyX = null;
	public static Vector<Integer> getDiskPolyXs(int j, int i) { return diskPolyX.get(j).get(i); }
	public static Vector<Vector<Vector<Integer>>> diskPolyY = null;
	public static Vector<Integer> getDiskPolyYs(int j, int i) { return diskPolyY.get(j).get(i); }

	public static Vector<Integer> upsesX = null; // X of the UPS
	public static int getUPSX(int i) { return upsesX.get(i).intValue(); }
	public static Vector<Integer> upsesY = null; // y of the UPS
	public static int getUPSY(int i) { return upsesY.get(i).intValue(); }
	public static Vector<Vector<Integer>> upsPolyX = null; // X's of the UPS area
	public static Vector<Integer> getUPSPolyXs(int i) { return upsPolyX.get(i); }
	public static Vector<Vector<Integer>> upsPolyY = null; // Y's of the UPS area
	public static Vector<Integer> getUPSPolyYs(int i) { return upsPolyY.get(i); }
	public static Vector<Vector<Integer>> upsBalloonsX = null; // X's of the UPS balloons
	public static int getUPSBalloonsX(int i, int j) { return upsBalloonsX.get(i).get(j).intValue(); }
	public static Vector<Vector<Integer>> upsBalloonsY = null; // Y's of the UPS balloons
	public static int getUPSBalloonsY(int i, int j) { return upsBalloonsY.get(i).get(j).intValue(); }
	public static Vector<Integer> upsTextX = null; // UPS label position
	public static int getUPSTextX(int i) { return upsTextX.get(i).intValue(); }
	public static Vector<Integer> upsTextY = null;
	public static int getUPSTextY(int i) { return upsTextY.get(i).intValue(); }

	public static Vector<Integer> upsAlertsX = null;
	public static int getUPSAlertsX(int j) { return upsAlertsX.get(j).intValue(); }
	public static Vector<Integer> upsAlertsY = null;
	public static int getUPSAlertsY(int j) { return upsAlertsY.get(j).intValue(); }

	public static int machineDimX = sX + 31;
	public static int machineDimY = sY + 1;
	// Zoom view settings
	public static int zoomBalloonX = 0;
	public static int zoomBalloonY = 0;
	public static int zoomTextInBalloonOffsetX = 0;
	public static int zoomTextInBalloonOffsetY = 0;

	/**
	 * Index 0 holds -1 in both arrays. The other sixteen entries are offsets from sX and sY, fixed
	 * at class initialisation.
	 */
	public static int[] coneX =					   {-1, sX-58, sX-58, sX-58, sX-58, sX-58, sX-58, sX-58, sX-58, sX-59, sX-57, sX-46, sX-46, sX-46, sX-46, sX-46, sX-46};
	public static int[] coneY =                    {-1, sY+25, sY+37, sY+32, sY+56, sY+92, sY+125, sY+181, sY+182, sY+198, sY+198, sY+199, sY+198, sY+199, sY+198, sY+198, sY+198};
	public static int balloonMainTextX = zoomBalloonX + 294; // Shift of the middle text label.
	public static int balloonMainTextY = zoomBalloonY + 79;
	public static int balloonOverTextY = zoomBalloonY + 146;
	public static int balloonDataInfoX = zoomBalloonX + 425;
	public static int balloonDataInfoY = zoomBalloonY + 134;
	public static int balloonSeparatorX = zoomBalloonX + 275;
	public static int balloonSeparatorY = zoomBalloonY + 116;

	public static int cacheBGX = 0; // X,Y of the zoommed cache.
	public static int cacheBGY = 0;
	public static final int cacheZoomAniLength = 9;
	/**
	 * Fifteen rows, each holding cacheZoomAniLength (9) animation frames.
	 */
	public static int[][] cacheZoomAnimationX = new int[15][cacheZoomAniLength];
	public static int[][] cacheZoomAnimationY = new int[15][cacheZoomAniLength];
	public static int[][] cacheZoomAnimationHight = new int[15][cacheZoomAniLength]; //diff from prev BG.
	public static int[][] cacheZoomAnimationWidth = new int[15][cacheZoomAniLength]; //diff from prev BG.

	public static int cacheStateX = 0; // x,y at the bottom left corner of the cache zommed view.
	public static int cacheStateY = 0;

	public static int[] zoommedCachePolyX;
	public static int[] zoommedCachePolyY;
	public static int[] cacheDiskX = new int[12]; // X,Y of the disk options!
	public static int[] cacheDiskY = new int[12];
	public static int[] cacheDiskTextX = new int[12]; // TextX,TextY of disk popup
	public static int[] cacheDiskTextY = new int[12];
	public static int[][] cacheDiskPolyX = new int[12][]; // X's for the Disk options
	public static int[][] cacheDiskPolyY = new int[12][]; // Y's for the Disk options
	public static int[] cacheDiskBalloonShiftX = new int[12]; // Balloon shift of disk popup
	public static int[] cacheDiskBalloonShiftY = new int[12];

	public static int cacheThermometerX;
	public static int cacheThermometerY;
	public static int[] cacheThermometerPolyX;
	public static int[] cacheThermometerPolyY;

	public static int systemThermometerBalloonX = sX + 400; // Indicator baloon popup coordinates
	public static int systemThermometerBalloonY = sY + 200;

	public static int systemThermometerX;
	public static int systemThermometerY;
	public static int[] systemThermometerPolyX;
	public static int[] systemThermometerPolyY;

	public static int[] cacheFanX = new int[10]; // X,Y of the fan options
	public static int[] cacheFanY = new int[10];
	public static int[] cacheFanOverX = new int[10]; // X,Y of the fan over view
	public static int[] cacheFanOverY = new int[10];
	public static int[] cacheFanTextX = new int[10]; // TextX,TextY of comp popup
	public static int[] cacheFanTextY = new int[10];
	public static int[] cacheFanBalloonShiftX = new int[10]; // Balloon shift of comp popup
	public static int[] cacheFanBalloonShiftY = new int[10];
	public static int[][] cacheFanPolyX = new int[10][]; // X's for the fan options
	public static int[][] cacheFanPolyY = new int[10][]; // Y's for the fan options

	public static int[] cachePSX = new int[2]; // X,Y of the PS options
	public static int[] cachePSY = new int[2];
	public static int[] cachePSOverX = new int[2]; // X,Y of the PS over view
	public static int[] cachePSOverY = new int[2];
	public static int[] cachePSTextX = new int[2]; // TextX,TextY of comp popup
	public static int[] cachePSTextY = new int[2];
	public static int[] cachePSBalloonShiftX = new int[2]; // Balloon shift of comp popup
	public static int[] cachePSBalloonShiftY = new int[2];
	public static int[][] cachePSPolyX = new int[2][]; // X's for the PS options
	public static int[][] cachePSPolyY = new int[2][]; // Y's for the PS options

	public static int[] cacheServiceX = new int[3]; // X,Y of the service options
	public static int[] cacheServiceY = new int[3];
	public static int[] cacheServiceTextX = new int[3]; // TextX,TextY of comp popup
	public static int[] cacheServiceTextY = new int[3];
	public static int[] cacheServiceBalloonShiftX = new int[3]; // Balloon shift of comp popup
	public static int[] cacheServiceBalloonShiftY = new int[3];
	public static int[][] cacheServicePolyX = new int[3][]; // X's for the service options
	public static int[][] cacheServicePolyY = new int[3][]; // Y's for the service options

	public static int[] cacheSSDX = new int[1]; // X,Y of the SSD options
	public static int[] cacheSSDY = new int[1];
	public static int[] cacheSSDOverX = new int[1]; // X,Y of the SSD over view
	public static int[] cacheSSDOverY = new int[1];
	public static int[] cacheSSDTextX = new int[1]; // TextX,TextY of comp popup
	public static int[] cacheSSDTextY = new int[1];
	public static int[] cacheSSDBalloonShiftX = new int[1]; // Balloon shift of comp popup
	public static int[] cacheSSDBalloonShiftY = new int[1];
	public static int[][] cacheSSDPolyX = new int[1][]; // X's for the SSD options
	public static int[][] cacheSSDPolyY = new int[1][]; // Y's for the SSD options

	public static int manafaceBGX = sX-177; // x,y at the top right corner of the ManaFace background image.
	public static int manafaceBGY = sY+113;
	public static int manafaceBackViewAnimationX = sX-143; // x,y at the top right corner of the SSP background image.
	public static int manafaceBackViewAnimationY = sY+59;
	/**
	 * Derived once from manafaceBGX. Both are shifted by the same delta on resize, so the 64/264
	 * offset is kept.
	 */
	public static int manafaceStateX = manafaceBGX + 64; // x,y at the bottom left corner of the ManaFace zoomed view.
	public static int manafaceStateY = manafaceBGY + 264;

	public static int[] manafaceFanX = {manafaceBGX + 92, manafaceBGX + 159,
			                            manafaceBGX + 212, manafaceBGX + 260};
	public static int[] manafaceFanY = {manafaceBGY + 173, manafaceBGY + 173,
			                            manafaceBGY + 174, manafaceBGY + 173};

	public static int[] manafacePSX = {manafaceBGX + 265, manafaceBGX + 270}; // X,Y of the ManaFace PS options
	public static int[] manafacePSY = {manafaceBGY + 115, manafaceBGY + 115};

	public static int upsBGX = sX - 176; // x,y at the top right corner of the CUPS background image.
	public static int upsBGY = sY + 99;
	/**
	 * Same as the ManaFace state: upsBGX and upsStateX shift together, so the offset stays 69/258.
	 */
	public static int upsStateX = upsBGX + 69; // x,y at the bottom left corner of the UPS zoomed view.
	public static int upsStateY = upsBGY + 258;
	public static int[] upsBatteryX = {upsBGX + 246 , upsBGX + 175}; // X,Y of the UPS batteries.
	public static int[] upsBatteryY = {upsBGY + 257 , upsBGY + 260};
	public static int[] upsBatteryOverImageX = {upsBGX + 281 , upsBGX + 222}; // X,Y of Battery tooltip baloons.
	public static int[] upsBatteryOverImageY = {upsBGY + 278 , upsBGY + 278};

	public static int thermometerX = sX + 170; // x,y of the top right corner of the thermometer indicator
	public static int thermometerY = sY + 204; // in the text field.

	/*
		END - definitions needs to be in relative position to the window client area.
	*/

	public static final int cButtonWidth = 102;
	public static final int cButtonHeight = 86;
	public static final int cCategoriesHiderWidth = XIVPreloadImages.categoriesHider.getWidth(null);
	public static final int cCategoriesHiderHeight = XIVPreloadImages.categoriesHider.getHeight(null);
	public static final Dimension cCategoriesHiderD = new Dimension(cCategoriesHiderWidth, cCategoriesHiderHeight);
	public static final int cTextHeight = 26; // The actual text (filters, spinners etc.)
	public static final int cButtonPanelHeight = 112; // The control button panel below to the logo.
	public static final int cButtonPanelNorthGap = 24;
	public static final int categoryTextHeight = 22;
	public static final int cButtonPanelVGap = 6;
	public static final int cButtonPanelHGap = 24;
	public static final int cButtonPanelCatPadding = 17; // Additional space for the categoty height
	public static final int cButtonPanelWestGap = 24;
	public static final int cButtonPanelCentreWidth = 136;

	public static final int controlPanelThickness = 60; //Left Canvas thickness! - leftBar Menu thickness.
	public static final int menuBarHeight = 36;
	public static final int panelLeftMargin = 22;
	public static final int panelRightMargin = 23;
	public static final Border panelEmptyBorder = BorderFactory.createEmptyBorder(1, panelLeftMargin,3, panelRightMargin);
	public static int categoryFilterWidth = 50;

	public static final int connectorHeight = 0;
	public static final int bottomBorderThickness = 0;

	/**
	 * Read from the image at class initialisation. Height and width come from the same file.
	 */
	public static final int barLeftHeight = JwsResourcesUtil.getImageIconByPath("images"+ Constants.RESOURCE_DELIMITER + "Bars"+ Constants.RESOURCE_DELIMITER +
			"Status"+Constants.RESOURCE_DELIMITER+"BarGreen0L.png").getIconHeight();
	public static final int barLeftWidth = JwsResourcesUtil.getImageIconByPath("images"+ Constants.RESOURCE_DELIMITER + "Bars"+ Constants.RESOURCE_DELIMITER +
			"Status"+Constants.RESOURCE_DELIMITER+"BarGreen0L.png").getIconWidth();
	public static final int barHeight = barLeftHeight;
	/**
	 * With both borders at 0 this is just the height of the status bar image.
	 */
	public static final int statusPanelThickness = connectorHeight + barHeight + bottomBorderThickness;

	public static final int tableHeaderHeight = 21;
	public static final int tableHeaderWithNewNotionSupportAddition = 9;
	public static final int filterPanelThickness = XIVPreloadImages.statisticsBarLL.getHeight(null);
	public static final int titlePanelThickness = 0;
	public static final int belowGap = 10;
	public static final int origPanelThickness = 10;
	public static int buttonsPanelThickness = origPanelThickness; // This is the height of the buttons panel (resident on top of the container!).
	public static final int bottomGap = 43; // This is a gap over the bottom of the Canvas - between the blue area and the gray area.
	public static final int tableShadowWidth = XIVPreloadImages.tableShadowBR.getWidth(null);
	public static final int tableShadowHeight = XIVPreloadImages.tableShadowBR.getHeight(null);
	public static final int tableSmallShadowWidth = XIVPreloadImages.tableSmallShadowBR.getWidth(null);
	public static final int tableSmallShadowHeight = XIVPreloadImages.tableSmallShadowBR.getHeight(null);
	public static final Dimension cornerShadowDimension = new Dimension(tableShadowWidth, tableShadowHeight);
	public static final Dimension cornerSmallShadowDimension = new Dimension(tableSmallShadowWidth, tableSmallShadowHeight);
	/**
	 * calc1TableHeight runs once here and reads buttonsPanelThickness. Changing
	 * buttonsPanelThickness later does not update origRefTableHeight.
	 */
	public static int origRefTableHeight = calc1TableHeight();
	public static int origTableHeight = origRefTableHeight;
	public static final int leftBorderThickness = 26;
	public static final Dimension leftBorderDimension = new Dimension(leftBorderThickness, barHeight);
	public static final int barWidth = 285;
	public static final Dimension barDimension = new Dimension(barWidth + 8, barLeftHeight + 9);
	public static final int barEventsWidth = 80; // Width of the black area (top right).
	public static final Dimension barEventsDimension = new Dimension(barEventsWidth, barHeight);
	public static final int barWatchWidth = 317;
	public static final int watchWidth = XIVPreloadImages.watchBGDisable.getWidth(null);
	public static final Dimension barWatchDimension = new Dimension(barWatchWidth, barLeftHeight + 9);
	public static final Dimension watchDimension = new Dimension(watchWidth, barHeight);
	public static final int textImageWidth = XIVPreloadImages.menuOver.getWidth(null);
	public static final int textImageHeight = XIVPreloadImages.menuOver.getHeight(null);
	public static final int textImageLWidth = XIVPreloadImages.menuOverL.getWidth(null);
	public static final int textImageLHeight = XIVPreloadImages.menuOverL.getHeight(null);
	public static final int textWidth = 48;
	public static final int textHeight = 20;
	/**
	 * Centres the menu-over image in the 48x20 text cell, then moves it 4 pixels right and 1 pixel
	 * up. A 40x14 image gives (8 / 2) + 4 = 8 and (6 / 2) - 1 = 2.
	 */
	public static final int menuTextShiftX = (textWidth - textImageWidth)/2 + 4;
	public static final int menuTextShiftY = (textHeight - textImageHeight)/2 - 1;
	public static final int loginInfoMaxWidth = 280;
	public static int loginInfoWidth = loginInfoMaxWidth;
	public static final Dimension menuBarItemD = new Dimension(textWidth,textHeight);
	public static final int toolBarHeight = 29;
	public static Dimension menuBarLoginID = new Dimension(loginInfoWidth,toolBarHeight);


	public static final int aboveGap = 20;
	public static final int aboveFilter = 0;

	public static final int filterDataHeight = 64 - tableShadowHeight; //64 is the picture height including the shadow

	public static final int filterAlertClearGap = 79;
	public static final int filterFieldWidth = 90;
	public static final int filterDateWidth = 123;
	public static final int filterTypeFieldWidth = 202;
	public static final int filterTypeLabelWidth = 80;

	public static final int filterAlertLabelWidth = 80;
	public static final int filterAlertCheckBoxWidth = 40;

	public static final int filterDomainLabelWidth = 80;

	public static final int filterRowHeight = 17;
	public static final int filterMiddleGap = 6;
	/**
	 * Splits the space left after 2 pixels, two rows and two middle gaps into equal top and bottom
	 * gaps. With filterDataHeight 58: (58 - 2 - 34 - 12) / 2 = 5. The value drops below zero once
	 * tableShadowHeight exceeds 17.
	 */
	public static final int filterNorthGap = (filterDataHeight - 2 - 2 * filterRowHeight - 2 * filterMiddleGap)/2;
	public static final Dimension filterField = new Dimension(filterFieldWidth, filterRowHeight);

	public static final Dimension filterAlertClearField = new Dimension(20, filterRowHeight);
	public static final Dimension filterTypeField = new Dimension(filterTypeFieldWidth, filterRowHeight);
	public static final Dimension filterDate = new Dimension(filterDateWidth, filterRowHeight);
	public static final Border filterFirstGroupBorder = BorderFactory.createEmptyBorder(filterNorthGap, 0, filterNorthGap,0);
	public static final Color filterGroupSeparator = new Color(155,155,147);
	/**
	 * A 1-pixel line in filterGroupSeparator colour on the left edge, then the same top and bottom
	 * gaps as filterFirstGroupBorder.
	 */
	public static final Border filterGroupBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(0,1,0,0,filterGroupSeparator),
			BorderFactory.createEmptyBorder(filterNorthGap, 0, filterNorthGap,0));
	public static final Dimension dialogCheckBox = new Dimension(13, 13);



	public static final int calendarWidth = 265;
	public static final int calendarHeight = 225;
	public static final int calendarBottomGap = 12; // Extra gap at the bottom of the canlendar
	public static final int calendarDaysHeight = 162;
	public static final int dayPanelShiftX = 10; // Approximated and tested.
	public static final int dayPanelWidth = 245;
	/**
	 * (245 - 2) / 7 is 34 by integer division, and minus 2 gives 32.
	 */
	public static final int dayButtonWidth = (dayPanelWidth - 2)/7 - 2; //decrement of 2 horisontal pixels in order to keep the picture size and add empty borders between!!!
	public static final Dimension timePanel = new Dimension(calendarWidth,XIVPreloadImages.bgTL.getHeight(null));
	public static final Dimension daysNamesPanel = new Dimension(dayPanelWidth,18);
	public static final Dimension daysPanel = new Dimension(dayPanelWidth,calendarDaysHeight);
	public static final Dimension todayPanel = new Dimension(calendarWidth,35);
	public static final Dimension monthField = new Dimension(109,17);
	public static final Dimension statisticsMonthField = new Dimension(119,17);
	public static final Dimension spinField = new Dimension(50,17);
	public static final Dimension spinFormatedField = new Dimension(56,17);
	public static final Dimension spinFormatedLongField = new Dimension(70,17);
	public static final Dimension dayButton = new Dimension(dayButtonWidth, 22);
	public static final Insets filterButtonInsets = new Insets(0, 8, 0, 8);
	public static final Insets browseButtonInsets = new Insets(0, 16, 0, 8);
	public static final Dimension filterCalendar = new Dimension(16, 13);
	public static int switchCoverAnimationLength = 0;
	/**
	 * Zero length until resetAnimationSizes reallocates it with switchCoverAnimationLength.
	 */
	public static Image[] switchesCover = new Image[switchCoverAnimationLength];
	public static int ppAnimationLength = 0;
	/**
	 * Zero length until resetAnimationSizes reallocates it with ppAnimationLength.
	 */
	public static Image[] patchPanelAni = new Image[ppAnimationLength];
	public static final int cRegularButtonsWidth = XIVPreloadImages.upIcon.getIconWidth();
	public static final int cRegularButtonsHeight = XIVPreloadImages.upIcon.getIconHeight();
	public static final Dimension rButtonDimension = new Dimension(cRegularButtonsWidth,cRegularButtonsHeight);
	public static final int headerLShift = 1;
	public static final int headerLWidth = XIVPreloadImages.barLeftBG.getWidth(null);
	public static final int headerLHeight = XIVPreloadImages.barLeftBG.getHeight(null);

	// The statistics positions are declared after the fields they read, so class initialization
	// computes them from those fields' values.
	/** X of the selector text inside the statistic panel */
	public static int statisticsCategoryShiftX = calcStatisticsCategoryX();
	/** Y of the selector text inside the statistic panel */
	public static int statisticsCategoryShiftY = calcStatisticsCategoryY();

	/** X of the selector text inside the statistic panel */
	public static int statisticsObjectShiftX = calcStatisticsObjectX();
	/** Y of the selector text inside the statistic panel */
	public static int statisticsObjectShiftY = calcStatisticsObjectY();

	public static void updateRackLeftX()
	{
		// Layouts with more than four racks measure the wide plate image. Otherwise the plate
		// width of system type 1 is used.
		int plateWidth = XIVState.getSelectedSystem().NO_RACK_EMPTY_MODE > 4 ? XIVPreloadImages.racksBigPlate[0].getWidth(null) :
			rackPlateWidth[1];
		log.debug("plateWidth "+plateWidth+","+XIVState.getSelectedSystem().NO_RACK_EMPTY_MODE+","+
				 rackPlateWidth+","+ racksPlateX +","+ rackWidth[0] + ","+ rackGap);
		// Centres the row of racks on the plate, then moves it 5 pixels left. Example: a plate 400
		// wide and three racks 100 wide with gap 7 give (400 - (300 + 14)) / 2 - 5 = 38, so
		// leftTopX = racksPlateX + 38. rackWidth[0][0] is used for every rack whatever the system
		// type.
		leftTopX = racksPlateX + (plateWidth - ((XIVState.getSelectedSystem().NO_RACK_EMPTY_MODE * rackWidth[0][0]) +
				((XIVState.getSelectedSystem().NO_RACK_EMPTY_MODE-1) * rackGap)))/2 - 5; //leftTopX - x,y of the leftTop point of the horizontal bar over the modules.
		log.debug("New racks X position "+leftTopX);
	}

	/**
	 * Shifts each element in place by delta, and a null vector is ignored. An element that cannot
	 * be unboxed ends the loop with a warning, leaving earlier elements shifted and later ones
	 * not.
	 */
	private static void updateDelta1(Vector<Integer> vector1D, int delta) {
		if (vector1D == null)
			return;

		try {
			for (int i = 0; i<vector1D.size(); i++) {
				vector1D.set(i, new Integer(vector1D.get(i) + delta));
			}
		} catch (Exception e) {
			log.warn("Can't update area - check if element define.");
		}
	}

	/**
	 * Applies updateDelta1 to every row. Null rows are skipped by updateDelta1's own check.
	 */
	private static void updateDelta2(Vector<Vector<Integer>> vector2D, int delta) {
		if (vector2D == null)
			return;

		try {
			for (int i = 0; i<vector2D.size(); i++) {
				updateDelta1(vector2D.get(i), delta);
			}
		} catch (Exception e) {
			log.warn("Can't update area - check if element define.");
		}
	}

	/**
	 * The same one level deeper, for the disk vectors indexed [cache][disk][entry].
	 */
	private static void updateDelta3(Vector<Vector<Vector<Integer>>> vector3D, int delta) {
		if (vector3D == null)
			return;

		try {
			for (int i = 0; i<vector3D.size(); i++) {
				updateDelta2(vector3D.get(i), delta);
			}
		} catch (Exception e) {
			log.warn("Can't update area - check if element define.");
		}
	}

	/**
	 * A null array is ignored, as for the zoomed polygons that are not yet assigned.
	 */
	private static void updateDelta(int[] array1D, int delta) {
		if (array1D == null)
			return;

		for (int i = 0; i<array1D.length; i++) {
			array1D[i] = array1D[i] + delta;
		}
	}

	/**
	 * The outer array must not be null. Null rows, such as the rows of cacheDiskPolyX before they
	 * are filled, are skipped.
	 */
	private static void updateDelta(int[][] array2D, int delta) {
		for (int i = 0; i<array2D.length; i++) {
			if (array2D[i] != null)
				updateDelta(array2D[i], delta);
		}
	}

	/**
	 * <p>Recalculates the machine drawing positions after the window size changed.</p>
	 * <p>NOTE VERY VERY SUPER IMPORTANT:
	 *   The change is over the initial sX and sY and that way the movement can be replicated correctly over the initial layout.</p>
	 */
	public static synchronized void recalcShiftsAndSizes(boolean windowResized)
	{
		//Get how much you want to move from you inital 0,0 position (logo)
		int sXtemp = machineShiftX;
		// The whole method holds the class lock, so two resize calls cannot interleave their
		// read-modify-write of the shared coordinates. machineShiftX and machineShiftY are only
		// read here.
		int sYtemp = machineShiftY;

		// The machine moves right only when the width beyond 1024 exceeds machineShiftX. It is
		// then placed halfway between that extra width and machineShiftX. With machineShiftX 40
		// and a 1200-pixel window: 176 > 40, so sXtemp = (176 + 40) / 2 = 108. Otherwise
		// machineShiftX itself is used, so sXtemp is never below machineShiftX. While
		// machineShiftX is still -1 and the window is 1024 wide, (0 - 1) / 2 truncates to 0.
		if (XIVPreloadImages.winCurrentWidth-1024 > machineShiftX)
			sXtemp = (XIVPreloadImages.winCurrentWidth-1024 + machineShiftX)/2;

		// Same rule vertically against 768. With machineShiftY 0 and a 900-pixel window, sYtemp =
		// (132 + 0) / 2 = 66.
		if (XIVPreloadImages.winCurrentHeight -768 > machineShiftY)
			sYtemp = (XIVPreloadImages.winCurrentHeight -768 + machineShiftY)/2;

		//Calc the differences from the current sX and sY values.
		int deltaX = 0;
		int deltaY = 0;

		log.debug("Compare sX-sXtemp: "+sX+" - "+sXtemp);

		// Every absolute X coordinate is moved by the difference between the new sX and the
		// current sX. The coordinates are not recomputed from sX. A second call with the same
		// window size gives deltaX 0 and moves nothing, so the method can be called repeatedly. An
		// X field added to the layout must also be added to this list, or it keeps its old
		// position after a resize.
		if (sX != sXtemp)
		{
			deltaX = sXtemp - sX;
			ledsX += deltaX;
			ppX += deltaX;
			scX += deltaX;
			openPPX += deltaX;
			closePPX += deltaX;
			ppTitleX += deltaX;
			mirrorX += deltaX;
			bvX += deltaX;
			bvShiftX += deltaX;
			logoX += deltaX;
			machineRackNoX += deltaX;

			updateDelta1(openPPPolyX, deltaX);
			updateDelta1(closePPPolyX, deltaX);

			updateDelta1(ppFCBalloonsX, deltaX);
			updateDelta1(ppFCTextX, deltaX);

			updateDelta1(ppISCSIBalloonsX, deltaX);
			updateDelta1(ppISCSITextX, deltaX);

			updateDelta1(switchX, deltaX);
			updateDelta2(switchPolyX, deltaX);
			updateDelta2(switchBalloonsX, deltaX);
			updateDelta1(switchTextX, deltaX);
			updateDelta1(switchAlertsX, deltaX);

			updateDelta2(scPolyX, deltaX);

			updateDelta1(rpsX, deltaX);
			updateDelta2(rpsPolyX, deltaX);
			updateDelta2(rpsBalloonsX, deltaX);
			updateDelta1(rpsTextX, deltaX);

			updateDelta1(chewbaccaX, deltaX);
			updateDelta2(chewbaccaPolyX, deltaX);
			updateDelta2(chewbaccaBalloonsX, deltaX);
			updateDelta1(chewbaccaTextX, deltaX);

			updateDelta1(manafaceX, deltaX);
			updateDelta2(manafaceBalloonsX, deltaX);
			updateDelta1(manafaceTextX, deltaX);
			updateDelta1(manafaceLabelX, deltaX);
			updateDelta1(manafaceAlertsX, deltaX);
			updateDelta2(manafacePolyX, deltaX);

			updateDelta1(managerX, deltaX);

			updateDelta1(cachesX, deltaX);
			updateDelta1(cacheLightsX, deltaX);
			updateDelta2(cacheBalloonsX, deltaX);
			updateDelta1(cacheTextX, deltaX);
			updateDelta1(cacheLabelX, deltaX);
			updateDelta1(cacheLabelOverX, deltaX);
			updateDelta1(cacheLabelDisableX, deltaX);
			updateDelta1(cacheAlertsX, deltaX);
			updateDelta1(cacheInterfacesX, deltaX);
			updateDelta1(moduleLabelX, deltaX);
			updateDelta2(cachePolyX, deltaX);

			updateDelta2(disksX, deltaX);
			updateDelta2(diskLightsX, deltaX);
			updateDelta3(diskBalloonsX, deltaX);
			updateDelta1(diskTextX, deltaX);
			updateDelta3(diskPolyX, deltaX);

			updateDelta1(upsesX, deltaX);
			updateDelta1(upsAlertsX, deltaX);
			updateDelta2(upsPolyX, deltaX);
			updateDelta2(upsBalloonsX, deltaX);
			updateDelta1(upsTextX, deltaX);

			machineDimX += deltaX;
			ppAnimationX += deltaX;
			zoomBalloonX += deltaX;
			balloonMainTextX += deltaX;
			balloonSeparatorX += deltaX;
			balloonDataInfoX += deltaX;
			thermometerX += deltaX;

			cacheBGX += deltaX;
			cacheStateX += deltaX;

			manafaceBGX += deltaX;
			manafaceBackViewAnimationX += deltaX;
			manafaceStateX += deltaX;

			upsBGX += deltaX;
			upsStateX += deltaX;

			cacheThermometerX += deltaX;
			updateDelta(cacheThermometerPolyX, deltaX);

			systemThermometerBalloonX += deltaX;
			systemThermometerX += deltaX;
			updateDelta(systemThermometerPolyX, deltaX);

			updateDelta(coneX, deltaX);
			updateDelta(zoommedCachePolyX, deltaX);
			updateDelta(cacheDiskX, deltaX);
			updateDelta(cacheFanOverX, deltaX);
			updateDelta(cachePSOverX, deltaX);
			updateDelta(cacheZoomAnimationX, deltaX);

			updateDelta(cacheDiskBalloonShiftX, deltaX);
			updateDelta(cacheDiskPolyX, deltaX);
			updateDelta(cacheDiskTextX, deltaX);

			updateDelta(cacheFanX, deltaX);
			updateDelta(cacheFanBalloonShiftX, deltaX);
			updateDelta(cacheFanPolyX, deltaX);
			updateDelta(cacheFanTextX, deltaX);

			updateDelta(cachePSX, deltaX);
			updateDelta(cachePSBalloonShiftX, deltaX);
			updateDelta(cachePSTextX, deltaX);
			updateDelta(cachePSPolyX, deltaX);

			updateDelta(cacheServiceX, deltaX);
			updateDelta(cacheServiceTextX, deltaX);
			updateDelta(cacheServicePolyX, deltaX);
			updateDelta(cacheServiceBalloonShiftX, deltaX);

			updateDelta(manafaceFanX, deltaX);
			updateDelta(manafacePSX, deltaX);
			updateDelta(upsBatteryX, deltaX);
			updateDelta(upsBatteryOverImageX, deltaX);

			updateDelta(cacheSSDX, deltaX);
			updateDelta(cacheSSDBalloonShiftX, deltaX);
			updateDelta(cacheSSDPolyX, deltaX);
			updateDelta(cacheSSDTextX, deltaX);
			updateDelta(cacheSSDOverX, deltaX);
		}
		// Assigned only after the shift above, because deltaX is measured from the previous sX.
		sX = sXtemp;

		if (sY != sYtemp)
		{
			deltaY = sYtemp - sY;
			log.debug("Update position Y: " + machineShiftY+","+sY+", deltaY = "+deltaY);
			ledsY += deltaY;
			ppY += deltaY;
			scY += deltaY;
			openPPY += deltaY;
			closePPY += deltaY;
			ppTitleY += deltaY;
			mirrorY += deltaY;
			bvY += deltaY;
			bvShiftY += deltaY;
			logoY += deltaY;
			machineRackNoY += deltaY;
			// The rack plate and the bar over the modules move by twice the vertical delta, unlike
			// the other items. Both move together, so leftTopY stays 65 above racksPlateY.
			racksPlateY += 2*deltaY;
			leftTopY += 2*deltaY;

			cacheThermometerY += deltaY;
			updateDelta(cacheThermometerPolyY, deltaY);
			systemThermometerBalloonY += deltaY;
			systemThermometerY += deltaY;
			updateDelta(systemThermometerPolyY, deltaY);

			updateDelta1(openPPPolyY, deltaY);
			updateDelta1(closePPPolyY, deltaY);

			updateDelta1(ppFCBalloonsY, deltaY);
			updateDelta1(ppFCTextY, deltaY);

			updateDelta1(ppISCSIBalloonsY, deltaY);
			updateDelta1(ppISCSITextY, deltaY);

			updateDelta1(switchY, deltaY);
			updateDelta2(switchPolyY, deltaY);
			updateDelta2(switchBalloonsY, deltaY);
			updateDelta1(switchTextY, deltaY);
			updateDelta1(switchAlertsY, deltaY);

			updateDelta2(scPolyY, deltaY);

			updateDelta1(rpsY, deltaY);
			updateDelta2(rpsPolyY, deltaY);
			updateDelta2(rpsBalloonsY, deltaY);
			updateDelta1(rpsTextY, deltaY);

			updateDelta1(chewbaccaY, deltaY);
			updateDelta2(chewbaccaPolyY, deltaY);
			updateDelta2(chewbaccaBalloonsY, deltaY);
			updateDelta1(chewbaccaTextY, deltaY);

			updateDelta1(manafaceY, deltaY);
			updateDelta2(manafaceBalloonsY, deltaY);
			updateDelta1(manafaceTextY, deltaY);
			updateDelta1(manafaceLabelY, deltaY);
			updateDelta1(manafaceAlertsY, deltaY);
			updateDelta2(manafacePolyY, deltaY);

			updateDelta1(managerY, deltaY);

			updateDelta1(cachesY, deltaY);
			updateDelta1(cacheLightsY, deltaY);
			updateDelta2(cacheBalloonsY, deltaY);
			updateDelta1(cacheTextY, deltaY);
			updateDelta1(cacheLabelY, deltaY);
			updateDelta1(cacheLabelOverY, deltaY);
			updateDelta1(cacheLabelDisableY, deltaY);
			updateDelta1(cacheAlertsY, deltaY);
			updateDelta1(cacheInterfacesY, deltaY);
			updateDelta1(moduleLabelY, deltaY);
			updateDelta2(cachePolyY, deltaY);

			updateDelta2(disksY, deltaY);
			updateDelta2(diskLightsY, deltaY);
			updateDelta3(diskBalloonsY, deltaY);
			updateDelta1(diskTextY, deltaY);
			updateDelta3(diskPolyY, deltaY);

			updateDelta1(upsesY, deltaY);
			updateDelta1(upsAlertsY, deltaY);
			updateDelta2(upsPolyY, deltaY);
			updateDelta2(upsBalloonsY, deltaY);
			updateDelta1(upsTextY, deltaY);

			machineDimY += deltaY;
			ppAnimationY += deltaY;

			zoomBalloonY += deltaY;
			balloonMainTextY += deltaY;
			balloonOverTextY += deltaY;
			balloonSeparatorY += deltaY;
			balloonDataInfoY += deltaY;
			thermometerY += deltaY;

			cacheBGY += deltaY;
			cacheStateY += deltaY;

			manafaceBGY += deltaY;
			manafaceBackViewAnimationY += deltaY;
			manafaceStateY += deltaY;

			upsBGY += deltaY;
			upsStateY += deltaY;

			updateDelta(coneY, deltaY);
			updateDelta(zoommedCachePolyY, deltaY);
			updateDelta(cacheDiskY, deltaY);
			updateDelta(cacheFanOverY, deltaY);
			updateDelta(cachePSOverY, deltaY);
			updateDelta(cacheZoomAnimationY, deltaY);

			updateDelta(cacheDiskTextY, deltaY);
			updateDelta(cacheDiskPolyY, deltaY);
			updateDelta(cacheDiskBalloonShiftY, deltaY);

			updateDelta(cacheFanY, deltaY);
			updateDelta(cacheFanTextY, deltaY);
			updateDelta(cacheFanPolyY, deltaY);
			updateDelta(cacheFanBalloonShiftY, deltaY);

			updateDelta(cachePSY, deltaY);
			updateDelta(cachePSTextY, deltaY);
			updateDelta(cachePSPolyY, deltaY);
			updateDelta(cachePSBalloonShiftY, deltaY);

			updateDelta(cacheServiceY, deltaY);
			updateDelta(cacheServiceTextY, deltaY);
			updateDelta(cacheServicePolyY, deltaY);
			updateDelta(cacheServiceBalloonShiftY, deltaY);

			updateDelta(manafaceFanY, deltaY);
			updateDelta(manafacePSY, deltaY);
			updateDelta(upsBatteryY, deltaY);
			updateDelta(upsBatteryOverImageY, deltaY);

			updateDelta(cacheSSDY, deltaY);
			updateDelta(cacheSSDTextY, deltaY);
			updateDelta(cacheSSDPolyY, deltaY);
			updateDelta(cacheSSDBalloonShiftY, deltaY);
			updateDelta(cacheSSDOverY, deltaY);
		}
		// This does not depend on sY. The portal moves up by half of the extra height: a 900-pixel
		// window gives 269 - 132 / 2 = 203. It must be set before the table and statistics
		// positions below are recomputed, because they read it.
		portalShiftY = portalShiftYat768 - (XIVPreloadImages.winCurrentHeight - 768) / 2;
		sY = sYtemp; // sY is use for the machinshift. Must update here, but the machineShiftY is exterier for and will be update outside!!!

		// Failures here are only logged, so a missing or failing drawing never stops the positions
		// below from being updated. The drawing's polygons are reset only when something moved,
		// and with the same deltas applied above.
		try {
			MachineHW machineDrawing = MachineFrame.getMachineDrawing();
			if ((deltaX != 0 || deltaY != 0) && machineDrawing != null)
				machineDrawing.reSetAreasPolys(deltaX, deltaY);
		} catch (Exception e) {
			log.info("Couldn't get handle to machine drawing ", e);
		}

		try {
			// Halving with integer division turns a one-pixel size change into 0, so the target
			// drawing is not refreshed for it.
			int diffX = (XIVPreloadImages.winCurrentWidth - XIVPreloadImages.winPreviousWidth)/2;
			int diffY = (XIVPreloadImages.winCurrentHeight - XIVPreloadImages.winPreviousHeight)/2;

			if ((diffX != 0 || diffY != 0) && TargetFrameP10.getTargetDrawing() != null)
				TargetFrameP10.getTargetDrawing().updateAreas();
		} catch (Exception e) {
			log.info("Couldn't get handle to target drawing ", e);
		}

		statisticsCategoryShiftX = calcStatisticsCategoryX();
		statisticsCategoryShiftY = calcStatisticsCategoryY();

		statisticsObjectShiftX = calcStatisticsObjectX();
		statisticsObjectShiftY = calcStatisticsObjectY();

		// tablesShiftX must be computed before tableWidth, which reads it.
		tablesShiftX = calcTableShiftX();
		tablesShiftY = calcTableShiftY();

		tableWidth = calcTableWidth();
	}

	/**
	 * Replaces menuBarLoginID with a new Dimension, so holders of the previous object keep the old
	 * width. The width is not limited to loginInfoMaxWidth here.
	 */
	public static void recalcLoginSize(int newLoginSize) {
		XIVMachineLayout.loginInfoWidth = newLoginSize;
		XIVMachineLayout.menuBarLoginID = new Dimension(XIVMachineLayout.loginInfoWidth, XIVMachineLayout.toolBarHeight);
	}

	/**
	 * <p>Get the proper height of the table in order to fit the linking point -
	 * just 3 pixels above the region.</p>
	 * @return proper height of the MenuBar Table when modifying its size.
	 */
	public static int calc1TableHeight()
	{
		// A fixed baseline of 736 pixels minus everything above and below the table, ending 3
		// pixels above the linking point. With buttonsPanelThickness at 10 the constants sum to
		// 116, so the result is 620 - winTitleHeight - topBorderThickness - tableShadowHeight.
		return 736 - XIVPreloadImages.winTitleHeight - menuBarHeight - PathDisplayImages.topBorderThickness -
			    cButtonPanelNorthGap - bottomGap - titlePanelThickness - buttonsPanelThickness -
				tableShadowHeight - 3;
	}

	/**
	 * <p>Calc the width of the table with respect to the current window size.</p>
	 * @return width of the table
	 */
	private static int calcTableWidth()
	{
		// tablesShiftX - portalShiftX is 85 (60 + 24 + 1), so the width is winCurrentWidth - 116,
		// or 908 for a 1024 window. The expression is already an int, so floor changes nothing.
		return (int)Math. floor(XIVPreloadImages.winCurrentWidth - (tablesShiftX - portalShiftX) - 24 - 7);
	}

	private static int calcStatisticsLayoutControlY()
	{
		// portalShiftY falls by half of any extra height while winCurrentHeight grows by all of
		// it. The controls therefore move down by half the extra height: 100 more pixels of height
		// move them 50 down.
		return portalShiftY + XIVPreloadImages.winCurrentHeight - statusPanelThickness - filterPanelThickness - 36 - XIVPreloadImages.winTitleHeight -
				13;
	}

	/**
	 * <p>Calc where the statistic category control should be drawn with respect to the current window size.</p>
	 * @return X-coordinate
	 */
	private static int calcStatisticsCategoryX()
	{
		// 82 pixels right of the portal: 60 for the side panel plus the 22-pixel margin.
		return portalShiftX + controlPanelThickness + panelLeftMargin; // Draw after the side panel & XIV logo!
	}

	/**
	 * <p>Calc where the statistic category control should be drawn with respect to the current window size.</p>
	 * @return Y-coordinate
	 */
	private static int calcStatisticsCategoryY()
	{
		return calcStatisticsLayoutControlY();
	}

	/**
	 * <p>Calc where the statistic object control should be drawn with respect to the current window size.</p>
	 * @return X-coordinate
	 */
	public static int calcStatisticsObjectX()
	{
		// 50 pixels further right than the category control while categoryFilterWidth keeps its
		// initial 50.
		return portalShiftX + controlPanelThickness + panelLeftMargin + categoryFilterWidth; // Draw after the side panel & XIV logo!
	}

	/**
	 * <p>Calc where the statistic object control should be drawn with respect to the current window size.</p>
	 * @return Y-coordinate
	 */
	private static int calcStatisticsObjectY()
	{
		return calcStatisticsLayoutControlY();
	}

	/**
	 * <p>Calc where the XIVL table should be drawn with respect to the current window size.</p>
	 * @return X-coordinate
	 */
	private static int calcTableShiftX()
	{
		// 85 pixels right of the portal: the 60-pixel side panel, a 24-pixel gap and 1 more.
		return portalShiftX + controlPanelThickness + 24 + 1;
	}

	/**
	 * <p>Calc where the XIVL table should be drawn with respect to the current window size.</p>
	 * @return Y-coordinate
	 */
	private static int calcTableShiftY()
	{
		// topBorderThickness plus 46 below the portal: the 24-pixel button gap, the 21-pixel
		// header and 1 more.
		return portalShiftY + PathDisplayImages.topBorderThickness + cButtonPanelNorthGap +
		       tableHeaderHeight + 1;
	}

	/**
	 * Set ppAnimationLength and switchCoverAnimationLength first. The new arrays are empty, and
	 * images held in the old ones are dropped.
	 */
	public static synchronized void resetAnimationSizes()
	{
		patchPanelAni = new Image[ppAnimationLength];
		switchesCover = new Image[switchCoverAnimationLength];
	}

    /**
     * The same Dimension for minimum, preferred and maximum pins the component to one size in
     * layout managers that honour these bounds, such as BoxLayout.
     */
    public static void setComponentSize (JComponent component, Dimension dimension)
	{
		component.setMinimumSize(dimension);
		component.setPreferredSize(dimension);
		component.setMaximumSize(dimension);
	}

    /**
     * The height is fixed. The width can grow from 10 up to 32767 (Short.MAX_VALUE), the usual
     * unbounded size in Swing.
     */
    public static void setComponentWidthFitSize (JComponent component, int height)
	{
		component.setMinimumSize(new Dimension(10, height));
		component.setPreferredSize(new Dimension(10, height));
		component.setMaximumSize(new Dimension(32767, height));
	}

    /**
     * The width is fixed. The height can grow from 10 up to 32767.
     */
    public static void setComponentHeightFitSize (JComponent component, int width)
   	{
   		component.setMinimumSize(new Dimension(width, 10));
   		component.setPreferredSize(new Dimension(width, 10));
   		component.setMaximumSize(new Dimension(width, 32767));
   	}

    /**
     * Unlike setComponentHeightFitSize, the preferred height is also 32767, so the component asks
     * for all the height the layout can give.
     */
    public static void setComponentExtendedHeightFitSize (JComponent component, int width)
   	{
   		component.setMinimumSize(new Dimension(width, 10));
   		component.setPreferredSize(new Dimension(width, 32767));
   		component.setMaximumSize(new Dimension(width, 32767));
   	}
}
