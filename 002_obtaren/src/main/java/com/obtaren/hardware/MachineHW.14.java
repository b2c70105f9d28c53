package com.obtaren.hardware;

import com.ibm.icu.util.LocaleData;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.DiskStatus;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.Chewbacca;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.RPS;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.globalization.BundleManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.state.XIVState;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Vector;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class MachineHW extends JPanel implements CallBackAnimationInterface, AutomationAPI {
	private static final Logger log = Logger.getLogger(MachineHW.class);
	private Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(130,5);
	
	private boolean zoomCursorOn = false;
	private boolean pointCursorOn = false;

	private String currentAreaData;

	private XIVComponentArea area;
	private XIVComponentArea areaForPopUp;
	
	int activeArea = -1;
	private boolean isPopupOpen = false;
	private boolean isRightClick = false;
	private boolean isPPOpen = false;
	private int zoomActiveIndex = -1;
	private boolean runAnimation = false;

	private BufferedImage cacheGSImg = null;
	private int[] cacheGSPixels = null;

	/**
	 * Grows the balloon to the right of x: the left edge stays fixed, and only the width depends
	 * on the text.
	 */
	private void drawMachineComponentBalloon(Graphics g, Image balloonImage, int longestData, int x, int y) {
		int width = getBalloonWidth(balloonImage, longestData);
		Image[] slices = ViewUtils.sliceImageLMR(balloonImage, 95);
		Rectangle r = new Rectangle(x, y, width, balloonImage.getHeight(null));
		ViewUtils.drawLeftCenterRightSlices(slices, r, g, this);
	}

	/**
	 * Grows the balloon to the left. The right edge stays at x + image width, so only the left
	 * edge moves when the text needs more room.
	 */
	private void drawPatchPanelBalloon(Graphics g, Image balloonImage, int longestData, int x, int y) {
		int width = getBalloonWidth(balloonImage, longestData);
		int originalWidth = balloonImage.getWidth(null);
		// For example, x=500, image 300 and width 360 give newX=440, and the right edge stays at
		// 800. A width at or below the image width leaves x unchanged.
		int newX = x + originalWidth - Math.max(originalWidth, width);
		Image[] slices = ViewUtils.sliceImageLMR(balloonImage, 100);
		Rectangle r = new Rectangle(newX, y, width, balloonImage.getHeight(null));
		ViewUtils.drawLeftCenterRightSlices(slices, r, g, this);
	}

	/**
	 * The result is never narrower than the image. For a 300 px image (110 px non-text), 100 px of
	 * text gives 110+max(150,190)=300, and 200 px gives 110+250=360.
	 */
	private int getBalloonWidth(Image image, int longestText) {
		int minimalWidth = image.getWidth(null);
		// what space is already accounted for in the image (image width minus the text space)
		int balloonNonTextWidth = minimalWidth - 190;
		int textWidth = longestText;
		// the text space is at least 190 px, otherwise the text width plus a 50 px margin
		return balloonNonTextWidth + Math.max(textWidth + 50, 190);
	}

	/**
	 * Reads the shared field area, so it must be set to the clicked area before this is called.
	 */
	private void performAreaAction(boolean rightClick) {
		if(getSystem().NO_RACK > 1 && area.getType().equals("multiRack")) {
			getSystem().setCurrentRack(getRackID() + 1);
		} else if(area.getType().equals("cache")) {
	    	// Tests the isRightClick field rather than the rightClick parameter. Zooming also
	    	// requires a valid cache and no zoom already in progress.
	    	if (!isRightClick && isCacheValid(area.getID()) && !MachineFrame.getMachineDrawing().isZoomed()) {
	    		zoomCache(); 
				runAnimation();
	        }
	    } else if (pointCursorOn) {
	    	// Flips the current unit and persists it, so a "none" setting becomes an explicit
	    	// "yes" or "no" after the first click.
	    	boolean isCelsius = isCelsius();
	    	isCelsius = !isCelsius;
			XIVProperties.getInstance().setProperty("is_celsius", isCelsius ? "yes" : "no");
		} else if (zoomCursorOn){
			runAnimation();
        } else if (!rightClick && area.getType().equals("openPP")){
        	runAnimation();
        } else if (!rightClick && area.getType().equals("closePP")){
        	runAnimation();
        } 
	}

	private boolean isCelsius() {
		// "none" means no stored choice. Celsius then follows the locale, and only the SI
		// measurement system counts as Celsius.
		if(XIVProperties.getInstance().getProperty("is_celsius").equals("none"))
		{
			return BundleManager.getInstance().getMeasurementSystem().equals(LocaleData.MeasurementSystem.SI);
		}
		else
		{
			return XIVProperties.getInstance().getProperty("is_celsius").equals("yes") ? true : false;
		}
	}

	/**
	 * zoomActiveIndex >= 0 marks an active zoom. Cache index 0 gives 3, so a zoom started here is
	 * always at least 3.
	 */
	private void zoomCache(){
		int cacheIndex = Integer.parseInt(area.getStrArg(1));
		zoomActiveIndex = cacheIndex + 1 + 2;
		// preload the zoom images here
		for(int i = 0; i < 9; i++) {
			if(isGen3())
    		XIVImages.getGen3CacheZoomAnimation(XIVState.getS_currentSystemType(),XIVState.s_currentSystemRack,XIVState.getSizeBasedOnPhase(), cacheIndex, i);
    		else
    		XIVImages.getCacheZoomAnimation(XIVState.getS_currentSystemType(),XIVState.s_currentSystemRack,XIVState.getSizeBasedOnPhase(), cacheIndex, i);
		}
	}

	/**
	 * Clamps an index past the end to the last area. activeArea must be >= 0, and an empty list
	 * makes elementAt throw; the exception is caught in paintComponentOriginal.
	 */
	private XIVComponentArea getActiveArea() {
		return areas.elementAt(Math.min(activeArea, areas.size() -1));
	}
	
	/**
	 * Status 5 is reported as 2; every other status passes through unchanged.
	 */
	private int convertStatusPhasingInToReady(int componentStatus) {
		if (componentStatus == 5)
			return 2;
		else 
			return componentStatus;
	}

	/**
	 * Dispatches on the type string of the field area. A type that matches no branch draws
	 * nothing.
	 */
	private void drawComponentData(Graphics g, int offsetToLeft) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHints(XIVPreloadImages.aAliasT);
		
		if (area.getType().equals("cache")){
			int cacheIndex = Integer.parseInt(area.getStrArg(1));
			drawCacheData(g, cacheIndex, XIVMachineLayout.getCacheTextX(cacheIndex), XIVMachineLayout.getCacheTextY(cacheIndex));
		} else if (area.getType().equals("ups")) {
			int upsIndex = Integer.parseInt(area.getStrArg(1));
			drawUPSData(g, upsIndex, XIVMachineLayout.getUPSTextX(upsIndex), XIVMachineLayout.getUPSTextY(upsIndex));
		} else if (area.getType().equals("switch")) {
			int switchIndex = Integer.parseInt(area.getStrArg(1));
			drawSwitchData(g, switchIndex, XIVMachineLayout.getSwitchTextX(switchIndex), XIVMachineLayout.getSwitchTextY(switchIndex));
		} else if (FeatureSupport.Feature.RPS.isSupported(getSystem()) && area.getType().equals("rps")) {
			int rpsIndex = Integer.parseInt(area.getID());
			drawRpsData(g, rpsIndex, XIVMachineLayout.getRpsTextX(rpsIndex), XIVMachineLayout.getRpsTextY(rpsIndex));
		} else if (FeatureSupport.Feature.Chewbacca.isSupported(getSystem()) &&area.getType().equals("chewbacca")) {
			int chewbaccaIndex = Integer.parseInt(area.getID());
			drawChewbaccaData(g, chewbaccaIndex, XIVMachineLayout.getChewbaccaTextX(chewbaccaIndex), XIVMachineLayout.getChewbaccaTextY(chewbaccaIndex));
		} else if (area.getType().equals("portFC")){
			int ppFCIndex = Integer.parseInt(area.getID());
			int ppFCModule = Integer.parseInt(area.getStrArg(0));
			int ppFCRow = Integer.parseInt(area.getStrArg(1));
			int ppFCColumn = Integer.parseInt(area.getStrArg(2));
			String fcPortIndex = area.getStrArg(3);
			int fixedX = fixFcPortBallonX(g, ppFCModule, ppFCRow, ppFCColumn, fcPortIndex, XIVMachineLayout.getPPFCTextX(ppFCIndex));
			drawPPFCData(g, ppFCModule, ppFCRow, ppFCColumn, fcPortIndex, fixedX, XIVMachineLayout.getPPFCTextY(ppFCIndex));
		} else if (area.getType().equals("portISCSI")) {
			int ppISCSIIndex = Integer.parseInt(area.getID());
			int ppISCSIModule = Integer.parseInt(area.getStrArg(0));
			int ppISCSIRow = Integer.parseInt(area.getStrArg(1));
			String ppISCSIRole = area.getStrArg(2);
			int fixedX = fixIscsiPortBallonX(g, ppISCSIModule, ppISCSIRow, ppISCSIRole, XIVMachineLayout.getPPISCSITextX(ppISCSIIndex));
			int fixedY = fixIscsiPortBallonY(g, ppISCSIModule, ppISCSIRow, ppISCSIRole, XIVMachineLayout.getPPISCSITextY(ppISCSIIndex));
			drawPPISCSIData(g, ppISCSIModule, ppISCSIRow, ppISCSIRole, fixedX, fixedY);
		} else if (area.getType().equals("disk")) {
			int cacheIndex = Integer.parseInt(area.getStrArg(1));
			// Area IDs are absolute node numbers, so FIRST_DISKS_NODE is subtracted to get the
			// per-module disk index.
			int diskIndex = Integer.parseInt(area.getID())-getSystem().FIRST_DISKS_NODE;
			drawDiskData(g, cacheIndex, diskIndex, XIVMachineLayout.getDiskTextX(cacheIndex), XIVMachineLayout.getDiskTextY(cacheIndex));
		} else if (!runAnimation && area.getType().equals("zoomCacheDisk")) {
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int diskIndex = Integer.parseInt(area.getID()) - getSystem().FIRST_DISKS_NODE;
			int diskStatus = getDiskStatus(getCacheRealIndex(cacheIndex), diskIndex);
			// An empty slot has no data, so no balloon is drawn for it.
			if ("Empty".equals(DiskStatus.DISK_STATUS[diskStatus])) {
				return;
			}
			drawDiskData(g, cacheIndex, diskIndex, XIVMachineLayout.cacheDiskTextX[diskIndex] + offsetToLeft, XIVMachineLayout.cacheDiskTextY[diskIndex], true);
		} else if (!runAnimation && area.getType().equals("zoomCacheFan")) {
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int fanIndex = Integer.parseInt(area.getID());
			int fanStatus = getFanStatus(getCacheRealIndex(cacheIndex), fanIndex);
			if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[fanStatus])) {
				return;
			}
			int cacheRealIndex = getCacheRealIndex(cacheIndex);
			drawModuleFanData(g, cacheRealIndex, fanIndex, XIVMachineLayout.cacheFanTextX[fanIndex] + offsetToLeft, XIVMachineLayout.cacheFanTextY[fanIndex]);
		} else if (!runAnimation && getSystem().isSSDCachingEnabled() && area.getType().equals("zoomCacheSSD")) {
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int ssdIndex = Integer.parseInt(area.getID());
			int ssdStatus = getSSDStatus(getCacheRealIndex(cacheIndex), ssdIndex);
			if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[ssdStatus])) {
				return;
			}
			int cacheRealIndex = getCacheRealIndex(cacheIndex);
			drawModuleSSDData(g, cacheRealIndex, ssdIndex, XIVMachineLayout.cacheSSDTextX[ssdIndex], XIVMachineLayout.cacheSSDTextY[ssdIndex]);
		} else if (!runAnimation && area.getType().equals("zoomCachePS")) {
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int psuIndex = Integer.parseInt(area.getID());
			int psuStatus = getPSUStatus(getCacheRealIndex(cacheIndex), psuIndex);
			if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[psuStatus])) {
				return;
			}
			int cacheRealIndex = getCacheRealIndex(cacheIndex);
			drawModulePSUData(g, cacheRealIndex, psuIndex, XIVMachineLayout.cachePSTextX[psuIndex] + offsetToLeft, XIVMachineLayout.cachePSTextY[psuIndex]);
		} else if (!runAnimation && area.getType().equals("zoomCacheCard")) {
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int serviceIndex = Integer.parseInt(area.getID());
			int serviceStatus = getServiceStatus(getCacheRealIndex(cacheIndex), serviceIndex);
			if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[serviceStatus])) {
				return;
			}
			int cacheRealIndex = getCacheRealIndex(cacheIndex);
			drawModuleServiceData(g, cacheRealIndex, serviceIndex, XIVMachineLayout.cacheServiceTextX[serviceIndex] + offsetToLeft, XIVMachineLayout.cacheServiceTextY[serviceIndex]);
		}
	}

	/**
	 * The popup-open path may reset area to areaForPopUp, so the balloon image is looked up by
	 * area's ID at the time of the call.
	 */
	private int fixIscsiPortBallonX(Graphics g, int ppISCSIModule, int ppISCSIRow, String ppISCSIRole, int x) {
		int longestData = getPPISCSILongest(g, ppISCSIModule, ppISCSIRow, ppISCSIRole);
		Image balloonImage = XIVImages.getPPISCSIBalloon(XIVState.getS_currentSystemType(), getSystemVersion(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), Integer.parseInt(area.getID()));
		int width = getBalloonWidth(balloonImage, longestData);
		int originalWidth = balloonImage.getWidth(null);
		int newX = x + originalWidth - Math.max(originalWidth,width);
		return newX;
	}

	private int fixFcPortBallonX(Graphics g, int ppFCModule, int ppFCRow, int ppFCColumn, String fcPortIndex, int x) {
		int longestData = getFCPortLongestData(g, ppFCModule, ppFCRow, ppFCColumn, fcPortIndex);
		Image balloonImage = XIVImages.getPPFCBalloon(XIVState.getS_currentSystemType(), getSystemVersion(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), Integer.parseInt(area.getID()));
		int width = getBalloonWidth(balloonImage, longestData);
		int originalWidth = balloonImage.getWidth(null);
		int newX = x + originalWidth - Math.max(originalWidth,width);
		return newX;
	}


	private int fixIscsiPortBallonY(Graphics g, int ppISCSIModule, int ppISCSIRow, String ppISCSIRole, int y) {
		int fixedY = y;
		// With 10GE support, balloons for the iSCSI role sit 14 px lower.
		if (FeatureSupport.Feature.Iscsi10GE.isSupported(getSystem()) && ISCSIPort.ISCSIRole.getISCSIRole(ppISCSIRole) == ISCSIPort.ISCSIRole.iSCSI)
				fixedY += 14;
		return fixedY;
	}

	private int switchPSUIndexToLayoutIndex(int psuIndex) {
		// Swaps 0 and 1.
		return 1 - psuIndex;
	}

	private int switchSSDIndexToLayoutIndex(int ssdIndex) {
		return 0 - ssdIndex;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// A disconnected system that still has cached data is drawn in grayscale. The normal
		// painting goes into an offscreen buffer, which is then filtered.
		if(getSystem().isSystemDisconnectedWithCacheDataAvailable()) {
			HashSet<ImageProcessing.ImageProcessorParams> gs = new HashSet<ImageProcessing.ImageProcessorParams>();
			gs.add(new ImageProcessing.IPParamGrayscale(0.8f));
			
			// The buffer and its pixel array (width*height ints) are rebuilt only when the panel
			// size changes, and reused otherwise.
			if(cacheGSImg == null || cacheGSImg.getWidth() != getWidth() || cacheGSImg.getHeight() != getHeight()) {
				cacheGSImg = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
				cacheGSPixels = new int[getWidth() * getHeight()];
			}

			Image img = ImageProcessing.colorProcessImage(null, new ImageProcessing.PaintCallbackInterface() {
				@Override
				public int getImageWidth() { return MachineHW.this.getWidth(); }

				@Override
				public int getImageHeight() { return MachineHW.this.getHeight(); }

				@Override
				public void doPaint(Graphics2D dstContext) { MachineHW.this.paintComponentOriginal(dstContext); }
			}, cacheGSImg, cacheGSPixels, gs);
			
			g.drawImage(img, 0, 0, null);
		} else {
			paintComponentOriginal(g);
		}
	}
	
	protected void paintComponentOriginal(Graphics g) {
		// Cleared on every paint, before the early return below.
		currentAreaData = null;
	    // While the tree rebuilds, or when several systems are selected, only the background is
	    // drawn, with no components, rollovers or balloons.
	    if (getSystem().getMachineTree().isRebuilding() || SystemSelectionManager.getSelectedSystems().size() > 1) {
	    	g.drawImage(XIVImages.getMachineBG(XIVState.getS_currentSystemType(),XIVState.s_currentSystemRack,XIVState.getSizeBasedOnPhase(), getSystemVersion()),XIVMachineLayout.sX, XIVMachineLayout.sY, this);
	        return;
    	}
        
	    try {
	    	// Captured before drawing so the patch panel below is drawn only when the animation
	    	// was running at entry and is no longer running after drawAnimation.
	    	boolean runningAnimationOnEntrance = runAnimation;

			drawComponents(g);
            
			drawMultiRackNotOver(g);

			if(zoomActiveIndex >= 0) {
				drawZoom(g);
			}

        	// An open right-click popup dims the machine and highlights the popup's area without a
        	// balloon. This applies only when no zoom is active.
        	if ((zoomActiveIndex < 0 && isPopupOpen && isRightClick)){
        		g.drawImage(getMachineBGDim(XIVState.getS_currentSystemType(),XIVState.s_currentSystemRack,XIVState.getSizeBasedOnPhase()), XIVMachineLayout.sX, XIVMachineLayout.sY, this);
        		if (isPPOpen && !runAnimation){
	        		g.drawImage(XIVImages.getPPDim(XIVState.getS_currentSystemType(),XIVState.s_currentSystemRack,XIVState.getSizeBasedOnPhase(), getSystemVersion()), XIVMachineLayout.ppX, XIVMachineLayout.ppY, this);
	        	}
	        	// Overwrites the shared area field, which drawComponentGraphicsRollOver and the
	        	// balloon helpers read.
	        	area = areaForPopUp;
	        	drawComponentGraphicsRollOver(g, false);
	        } else if (activeArea >= 0 && zoomActiveIndex < 0){
				area = getActiveArea();
				if (isComponentValid(area)) {
					if (getSystem().NO_RACK_EMPTY_MODE > 1 && area.getID().startsWith("998")) {
						// in empty rack mode, outline the whole rack of the 'not over' rack element
						drawMultiRackPlate(g, 0);
					}
					drawComponentGraphicsRollOver(g, true);
					g.setColor(XIVImages.machineBalloonsColor);
					drawComponentData(g, 0);
				}

        	} else if (activeArea >= 0) {
				area = getActiveArea();
				// In zoom mode a popup suppresses the balloon. The offset returned by the rollover
				// shifts the balloon's x.
				if (!isPopupOpen && isZoomedComponentValid(area.getType(), area.getID(), area.getStrArg(0))) {
        			int offset = drawComponentGraphicsRollOver(g, true);
		        	g.setColor(XIVImages.machineBalloonsColor);
					drawComponentData(g, offset);
				}
        	}
        	drawAnimation(g, false);
			
			if (isPPOpen && runningAnimationOnEntrance && !runAnimation){
				handlePatchPanelDrawing(g);
			}
			
			// Drawn last, so the thermal alert sits above everything else.
			Alert temperatureAlert = getSystem().getTemperatureAlert();
			if (temperatureAlert != null){
				drawSystemThermalAlert(g, temperatureAlert);
			}
			
		} catch (Exception e) {
			log.error("could not paint machine HW", e);
			e.printStackTrace();
		}
	}
}
