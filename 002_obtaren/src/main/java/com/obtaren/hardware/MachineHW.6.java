package com.obtaren.hardware;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.DiskStatus;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Chewbacca;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class MachineHW extends JPanel implements CallBackAnimationInterface, AutomationAPI
{
	private static final Logger log = Logger.getLogger(MachineHW.class);

	private float moduleZoomAnimationBgAlpha = (float) 0.0;

	
	private XIVComponentArea area;	
	private XIVComponentArea areaForPopUp;
	int activeArea = -1;
	
	private boolean isPopupOpen = false;
	private boolean isPPOpen = false;
	
	private int zoomActiveIndex = -1;
	private int cacheZoomActiveIndex = -1;
	private int switchCoverIndex = -1;
	
	private boolean runAnimation = false;
	private int currentAnimation = 0;
	private int animationIndex = -1;
	
		
	/** 
	 * draw the zoomed cache  
	 */
	private void drawZoomedCache(Graphics g, int moduleIndexOnLayout)
	{
		Image cacheBG = XIVImages.getCacheBG();
		
		if (isGen3())
		{
			cacheBG = XIVImages.getGen3CacheBG();
		}
		
		int cacheWidth = cacheBG.getWidth(this); 
		// The buffer is 100 pixels taller than the background image, and the popup tint below
		// covers that full height.
		int cacheHeight = cacheBG.getHeight(this) +100;
		BufferedImage zoommedCache = new  BufferedImage(cacheWidth, cacheHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D zoommedCacheGraphics = (Graphics2D) zoommedCache.getGraphics();
		zoommedCacheGraphics.drawImage(cacheBG, 0, 0, this);
		
		int moduleIndex = getCacheRealIndex(moduleIndexOnLayout);
		int moduleStatus = getSystem().getMachineTree().getModuleStatusP10(moduleIndex);
		// Positions are offset by cacheBGX/Y because the buffer's origin sits at the background's
		// screen position. For example, cacheStateX 500 with cacheBGX 300 draws at x=200 in the
		// buffer, and at 500 once the buffer is placed at 203.
		zoommedCacheGraphics.drawImage(XIVImages.getCacheState(moduleStatus), 
				XIVMachineLayout.cacheStateX - XIVMachineLayout.cacheBGX,
				XIVMachineLayout.cacheStateY - XIVMachineLayout.cacheBGY, this);
		
		g.setColor(XIVImages.machineBalloonsColor);
		// The cache data text goes straight onto g, not into the buffer.
		drawCacheData(g, moduleIndexOnLayout, XIVMachineLayout.zoomBalloonX + 20, XIVMachineLayout.zoomBalloonY + 30, true);
		
		int diskFailStatus = StorageUtil.findStringPositionInArray(DiskStatus.DISK_STATUS, "Failed");
		int diskOKStatus = StorageUtil.findStringPositionInArray(DiskStatus.DISK_STATUS, "OK");
		
		// Disks are drawn from index 11 down to 0, so where disk images overlap, a lower-numbered
		// disk paints over a higher-numbered one.
		for (int i = 11; i >= 0; i--)
		{
			// Each component has its own try block, so one failing component is logged and skipped
			// while the rest are still drawn.
			try
			{
				boolean diskDeferred = false;
				int status; 
				// A slot whose disk ID is -1 takes status code 4 without querying the tree, and is
				// never treated as deferred.
				if (getSystem().getMachineTree().getCache(moduleIndex).getDisk(i).getID() == -1)
				{
					status = 4;
				}
				else
				{
					status = getSystem().getMachineTree().getDiskStatus(moduleIndex, i);	
					diskDeferred = getSystem().getMachineTree().getDiskDeferred(moduleIndex, i);
				}
				
				//deferred disk
				if (diskDeferred && status == diskFailStatus)
				{
					//draw OK status disk as base image
					zoommedCacheGraphics.drawImage(XIVImages.getCacheDisk(diskOKStatus, i), 
							XIVMachineLayout.cacheDiskX[i]- XIVMachineLayout.cacheBGX, 
							XIVMachineLayout.cacheDiskY[i]- XIVMachineLayout.cacheBGY, this);
				
					//transparent blink for draw failed disk
					ViewUtils.setAlpha(zoommedCacheGraphics, (float)0.3);
					zoommedCacheGraphics.drawImage(XIVImages.getCacheDisk(status, i), 
							XIVMachineLayout.cacheDiskX[i]- XIVMachineLayout.cacheBGX, 
							XIVMachineLayout.cacheDiskY[i]- XIVMachineLayout.cacheBGY, this);
					// The same buffer graphics is reused for every later disk, fan, PSU and
					// service, so the alpha must go back to 1.0 or they would all be drawn
					// translucent.
					ViewUtils.setAlpha(zoommedCacheGraphics, (float) 1.0);
						
				}
				else
				{
					zoommedCacheGraphics.drawImage(XIVImages.getCacheDisk(status, i), 
							XIVMachineLayout.cacheDiskX[i]- XIVMachineLayout.cacheBGX, 
							XIVMachineLayout.cacheDiskY[i]- XIVMachineLayout.cacheBGY, this);
				}
			}
			catch (Exception ex)
			{
				log.debug("Error drawing zoomed cache disk: " + ex.getMessage());
			}
		}
		
		for (int i = 0; i < 10; i++)
		{
			try
			{
				int status = getFanStatus(moduleIndex, i);
				zoommedCacheGraphics.drawImage(XIVImages.getCacheFan(status, i), 
						XIVMachineLayout.cacheFanX[i] - XIVMachineLayout.cacheBGX, 
						XIVMachineLayout.cacheFanY[i] - XIVMachineLayout.cacheBGY, this);
			}
			catch (Exception ex)
			{
				log.debug("Error drawing zoomed cache fan: " + ex.getMessage());
			}
				
		}
		
		
		for (int i = 0; i < 2; i++)
		{
			try
			{
				// Status is queried with the layout-mapped index, but the image and position still
				// use the loop index i.
				int status = getPSUStatus(moduleIndex, switchPSUIndexToLayoutIndex(i));
				// A PSU that reports OK but whose hardware status is not "OK" is shown with the
				// "Ready" image.
				if ("OK".equals(ComponentStatus.COMPONENT_STATUS[status]))
				{
					String hardwareStatus = getPSUHardwareStatus(moduleIndex, switchPSUIndexToLayoutIndex(i));
					if (!hardwareStatus.equals("OK")) status = ComponentStatus.getComponentStatus("Ready");  
				}
				
				zoommedCacheGraphics.drawImage(XIVImages.getCachePS(status, i), 
						XIVMachineLayout.cachePSX[i] - XIVMachineLayout.cacheBGX, 
						XIVMachineLayout.cachePSY[i] - XIVMachineLayout.cacheBGY, this);
			}
			catch (Exception ex)
			{
				log.debug("Error drawing zoomed cache power supply: " + ex.getMessage());
			}
		}
		
		for (int i = 0; i < 1; i++)
		{
			try
			{
				int status = getSSDStatus(moduleIndex, i);
	
				// The SSD status is fetched even when the feature is unsupported; only the drawing
				// is gated.
				if (FeatureSupport.Feature.SSD.isSupported(getSystem()))
				{
					zoommedCacheGraphics.drawImage(XIVImages.getCacheSSD(status, i), 
							XIVMachineLayout.cacheSSDX[i] - XIVMachineLayout.cacheBGX, 
							XIVMachineLayout.cacheSSDY[i] - XIVMachineLayout.cacheBGY, this);
				}
			}
			catch (Exception ex)
			{
				log.debug("Error drawing zoomed cache SSD: " + ex.getMessage());
			}
		}
		
		boolean IOAllowd = getSystem().getMachineTree().getModule(moduleIndex).isIoAllowed();
		// Three service cards are drawn when I/O is allowed, otherwise one.
		int numberServices = (IOAllowd ? 3 : 1);//service status
		
		for (int i = 0; i < numberServices; ++i)
		{
			try
			{
				int status = getServiceStatus(moduleIndex, i);
				// Drawing stops at the first "Empty" service, so no later card is drawn.
				if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[status])) break;
				
				zoommedCacheGraphics.drawImage(XIVImages.getCacheService(status, i), 
						XIVMachineLayout.cacheServiceX[i] - XIVMachineLayout.cacheBGX, 
						XIVMachineLayout.cacheServiceY[i] - XIVMachineLayout.cacheBGY, this);
			}
			catch (Exception ex)
			{
				log.debug("Error drawing zoomed cache service: " + ex.getMessage());
			}
		}
		
		g.drawImage(zoommedCache, XIVMachineLayout.cacheBGX, XIVMachineLayout.cacheBGY, this);
		
		if (isPopupOpen)
		{
			BufferedImage popUpCache = new  BufferedImage(cacheWidth,cacheHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D popUpCacheGraphics = popUpCache.createGraphics();
			popUpCacheGraphics.drawRenderedImage(zoommedCache,null);
			popUpCacheGraphics.drawImage(XIVImages.getZoomBalloon(),
					XIVMachineLayout.zoomBalloonX - XIVMachineLayout.cacheBGX,
					XIVMachineLayout.zoomBalloonY - XIVMachineLayout.cacheBGY, this);
			// SRC_IN tints only pixels that are already opaque in the copy, so transparent parts
			// of the buffer stay transparent while the cache and balloon are dimmed.
			popUpCacheGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN));
			popUpCacheGraphics.setPaint(new Color(223, 223, 216, 135));
			popUpCacheGraphics.fillRect(0, 0, cacheWidth, cacheHeight);
			popUpCacheGraphics.dispose();
			g.drawImage(popUpCache, XIVMachineLayout.cacheBGX, XIVMachineLayout.cacheBGY, this);
			
			
			// The component the popup belongs to is redrawn undimmed on top, at absolute screen
			// coordinates rather than buffer-relative ones.
			if (areaForPopUp.getType().equals("zoomCacheCard"))
			{
				// This requires areaForPopUp to be non-null whenever isPopupOpen is set, and its
				// ID to parse as an integer index.
				int index = Integer.parseInt(areaForPopUp.getID());
				int status = getServiceStatus(moduleIndex, index);
				g.drawImage(XIVImages.getCacheService(status, index), 
						XIVMachineLayout.cacheServiceX[index], 
						XIVMachineLayout.cacheServiceY[index], this);
			}
			else if (areaForPopUp.getType().equals("zoomCacheDisk"))
			{
				int index = Integer.parseInt(areaForPopUp.getID());
				int status = getDiskStatus(moduleIndex, index);
				g.drawImage(XIVImages.getCacheDisk(status, index), XIVMachineLayout.cacheDiskX[index], XIVMachineLayout.cacheDiskY[index], this);
			}
			else if (areaForPopUp.getType().equals("zoomCachePS"))
			{
				int index = Integer.parseInt(areaForPopUp.getID());
				int status = getPSUStatus(moduleIndex, switchPSUIndexToLayoutIndex(index));
				
				if ("OK".equals(ComponentStatus.COMPONENT_STATUS[status]))
				{
					String hardwareStatus = getPSUHardwareStatus(moduleIndex, switchPSUIndexToLayoutIndex(index));
					if (!hardwareStatus.equals("OK")) status = ComponentStatus.getComponentStatus("Ready");  
				}
				
				g.drawImage(XIVImages.getCachePS(status, index), 
						XIVMachineLayout.cachePSX[index], 
						XIVMachineLayout.cachePSY[index], this);
			}
		}
	}
	
	private void drawMultiRackNotOver(Graphics g) 
	{
		boolean drawOverMulti = false;
		if (activeArea >= 0 && zoomActiveIndex < 0)
		{
			area = getActiveArea();
			// Hovering an area whose ID starts with "998" in multi-rack mode suppresses the rack
			// plate and the multi-rack drawing. This also overwrites the area field.
			if (isComponentValid(area) && getSystem().NO_RACK_EMPTY_MODE > 1 && area.getID().startsWith("998"))
			{
				drawOverMulti = true;
			}
		}
		
		if (getSystem().NO_RACK_EMPTY_MODE > 1 && !drawOverMulti)
		{
			drawMultiRackPlate(g, getSystem().NO_RACK);
			
			drawMultiRack(g, false);
		}
	}
	
	private void drawZoom(Graphics g)
	{		
		if (zoomActiveIndex < 0) return;
		
		((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, isPopupOpen ? 1.0f : moduleZoomAnimationBgAlpha));
		g.drawImage(getMachineBGDim(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, 
				XIVState.getSizeBasedOnPhase()),
				XIVMachineLayout.sX,
				XIVMachineLayout.sY, this);
		
		//draw patch panel if open on the background
		if (isPPOpen && (!(runAnimation && currentAnimation==5))) 
		{
			Image image = XIVImages.getPPDim(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(),getSystemVersion());
			g.drawImage(image, XIVMachineLayout.ppX, XIVMachineLayout.ppY, this);
		}
		
		if (runAnimation && currentAnimation==3)
		{
			// During animation 3, only frames 0 to 2 show the cache over the dimmed background.
			if ((animationIndex < 3))
			{
				int moduleIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
				g.drawImage(XIVImages.getCache(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, 
						XIVState.getSizeBasedOnPhase(), 6, moduleIndex ,false), 
						XIVMachineLayout.getCachesX(moduleIndex),
						XIVMachineLayout.getCachesY(moduleIndex), this);
			}	
		}
		
		((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		
		redrawComponentBeforeZoom(g);
		
		// The balloon and the post-zoom components appear only once no animation is running.
		if (!runAnimation) 
		{
			g.drawImage(XIVImages.getZoomBalloon(), XIVMachineLayout.zoomBalloonX, XIVMachineLayout.zoomBalloonY, this);
			redrawComponentAfterZoom(g);
		}		
	}
		
	private void drawAnimation(Graphics g, boolean shouldDrawBefore)
	{	
		if ((!runAnimation) && (cacheZoomActiveIndex<0) && (currentAnimation!=5)) return;
		
		if (animationIndex < 0) return;
		
		if (currentAnimation==5)
		{
			if (!runAnimation) return;
			
			g.drawImage(XIVImages.getPatchPanelAni(XIVState.getS_currentSystemType(), getSystemVersion(),XIVState.s_currentSystemRack,XIVState.getSizeBasedOnPhase(), animationIndex), 
				XIVMachineLayout.ppAnimationX, 
				XIVMachineLayout.ppAnimationY, this);
		}
		else if (isCacheComponent(zoomActiveIndex))
		{
			if (!runAnimation) return;
			int moduleIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			Image image = XIVImages.getCacheZoomAnimation(XIVState.getS_currentSystemType(), 
					XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), 
					moduleIndex, animationIndex);
			
			if (isGen3())
			{
				image = XIVImages.getGen3CacheZoomAnimation(XIVState.getS_currentSystemType(), 
						XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), 
						moduleIndex, animationIndex);
			}
			
			// The coordinate tables are indexed by module, then by frame.
			g.drawImage(image, 
					XIVMachineLayout.cacheZoomAnimationX[moduleIndex][animationIndex],
					XIVMachineLayout.cacheZoomAnimationY[moduleIndex][animationIndex], this);
		}
	}
	
	protected SystemState.Version getSystemVersion()
	{
		SystemState.Version systemVersionEnum = getSystem().getSystemVersionEnum();
		return systemVersionEnum;
	}
	
	protected boolean isGen3()
	{
		return FeatureSupport.Feature.Gen3.isSupported(getSystem());
	}
	
	
	protected boolean isSDS()
	{
		return FeatureSupport.Feature.SDS.isSupported(getSystem());
	}

	/**
	 * Draws the rack background, patch panel and all rack components.
	 */
	private void drawComponents(Graphics g)
	{
		Image machineBGImage = XIVImages.getMachineBG(XIVState.getS_currentSystemType(),
				XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(),getSystemVersion());
		
		g.drawImage(machineBGImage
				, XIVMachineLayout.sX,
				XIVMachineLayout.sY, this);
		
		handlePatchPanelDrawing(g);
		
		// Rack numbers start at 1, so rack 1 uses rackNumber[0].
		if (getSystem().NO_RACK_EMPTY_MODE > 1)	g.drawImage(XIVImages.rackNumber[getSystem().getCurrentRack() - 1], XIVMachineLayout.machineRackNoX, XIVMachineLayout.machineRackNoY, this);

		boolean isBadStatus = false;
		
		for (int i = 0; i < XIVMachineLayout.switchX.size(); i++)
		{
			try
			{
				boolean isStatus = drawSwitchComponent(g , i);
				// If any switch reports a bad status, the switch cover below is not drawn.
				isBadStatus =  isBadStatus || (isStatus == true) ;
			}
			catch (Exception ex)
			{
				log.debug("Error drawing big rack switch components: " + ex.getMessage(),ex);
			}
		}
		
		for (int i = 0; i < XIVMachineLayout.rpsX.size(); i++)
		{
			try
			{
				drawRpsComponent(g , i);
			}
			catch (Exception ex)
			{
				log.debug("Error drawing big rack rps components: " + ex.getMessage());
			}
		}
		
		if (FeatureSupport.Feature.Chewbacca.isSupported(getSystem()))
		{
			String status = getSystem().getMachineTree().getChewbacca().getStatus();
			// With a null status, no Chewbacca component is drawn.
			if (status != null)
			{
				for (int i = 0; i < XIVMachineLayout.chewbaccaX.size(); i++)
				{
					try
					{
						drawChewbaccaComponent(g , Chewbacca.getStatusCode(status));
					}
					catch (Exception ex)
					{
						log.debug("Error drawing big rack chewbacca components: " + ex.getMessage());
					}
				}
			}
		}
		
		// With no cover animation in progress (index < 0), the last frame is shown. For example, a
		// length of 8 shows frame 7.
		if (!isBadStatus)
			g.drawImage(XIVImages.getSwitchCoverAni(XIVState.getS_currentSystemType(),
					XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(),
					switchCoverIndex < 0 ? XIVMachineLayout.switchCoverAnimationLength - 1 : switchCoverIndex), 
					XIVMachineLayout.scX, XIVMachineLayout.scY, this);

		// Later loops paint over earlier ones, so modules cover the switch cover and UPSes are
		// drawn last.
		for (int i = 0; i < XIVMachineLayout.cachesX.size(); i++)
		{
			try
			{
				drawModuleComponent(g , i);
			}
			catch (Exception ex)
			{
				log.debug("Error drawing big rack cache and disks components: " + ex.getMessage());
			}
			
		}

		for (int i = 0; i < XIVMachineLayout.upsesX.size(); i++)
		{
			try
			{
				drawUPSComponent(g, i);
			}
			catch (Exception ex)
			{
				log.debug("Error drawing big rack ups components: " + ex.getMessage());
			}
			
		}
		
		
	}
	
	protected void handlePatchPanelDrawing(Graphics g)
	{
		boolean ppCurrentAnimation = (currentAnimation==5);
		
		if (isPPOpen && (!(runAnimation && ppCurrentAnimation))) 
		{
			Image imagePP = XIVImages.getPP(XIVState
					.getS_currentSystemType(), getSystem(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase());
			
			g.drawImage(imagePP, XIVMachineLayout.ppX, XIVMachineLayout.ppY, this);
			drawPPPorts(g);
			if (!isGen3()){
				drawPPTitle(g);
			}
		}
		
		// The close arrow shows when exactly one of these holds: the panel is open, or the panel
		// animation is running. Otherwise the open arrow shows.
		if((isPPOpen && (!(runAnimation && ppCurrentAnimation))) || (!isPPOpen && (runAnimation && ppCurrentAnimation)))
		{
			g.drawImage(XIVImages.getPPCloseUpArrow(XIVState
					.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase())
					, XIVMachineLayout.closePPX, XIVMachineLayout.closePPY, this);
		}
		else
		{
			g.drawImage(XIVImages.getPPOpenUpArrow(XIVState
					.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase())
					, XIVMachineLayout.openPPX, XIVMachineLayout.openPPY, this);
		}
	}
	
	private int getNextValidComponent()
	{
		int curInx = zoomActiveIndex;
		
		// Indices above 17 are never considered. With no valid component ahead, the current index
		// is kept, so navigation stays put.
		for (int i=curInx+1;i<18;i++)
		{
			if (isComponentValid(i))
			{
				return i;
			}
		}
		
		return curInx;
	}
	
	
	private int getPrevValidComponent()
	{
		int curInx = zoomActiveIndex;
		
		// The search stops at index 0, and the current index is returned when nothing earlier is
		// valid.
		for (int i=curInx-1;i>=0;i--)
		{
			if (isComponentValid(i))
			{
				return i;
			}
		}
		
		return curInx;
	}
	
	/**
	 * Only cache components can be valid. The parameter shadows the field of the same name.
	 */
	private boolean isComponentValid(int zoomActiveIndex)
	{
		if (isCacheComponent(zoomActiveIndex))
		{
			int moduleIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int cacheRealIndex = getCacheRealIndex(moduleIndex);
			return isCacheValid(cacheRealIndex) ;
		}

		return false;
	}
	
	/**
	 * An empty slot is actionable only on systems supporting 10.0.1, for type "cache", when the
	 * module ID is -1 and the user category allows tech actions. A non-numeric index throws
	 * NumberFormatException.
	 */
	private boolean isEmptyComponentValid(String type, String index)
	{
		//No support to add caches before 10.0.1
		if (!getSystem().isSupportingVersion(SystemState.Version.Version_10_0_1))
		{
			return false;
		}
		
		if (type.equals("cache"))
		{
			int cacheIndex =  Integer.parseInt(index);
			int cacheRealIndex = getCacheRealIndex(cacheIndex);
			int id = getSystem().getMachineTree().getModule(cacheRealIndex).getID();
			
			return (id == -1) && UserCategories.allowActionsForTech(getSystem());
		}
		
		return false;
	}

}
