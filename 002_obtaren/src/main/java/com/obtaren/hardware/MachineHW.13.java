package com.obtaren.hardware;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.DiskStatus;
import com.obtaren.common.objects.Chewbacca;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.state.XIVState;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import javax.swing.JPanel;

public class MachineHW extends JPanel implements CallBackAnimationInterface, AutomationAPI {
	private XIVComponentArea area;

	private int zoomActiveIndex = -1;
	private boolean runAnimation = false;
	private Boolean isCurrentLanguageEnglish = null;

	// Draws the rolled-over component (and optionally its balloon); returns the
	// horizontal shift applied to the balloon text when the balloon grows to the left.
	private int drawComponentGraphicsRollOver(Graphics g, boolean isDrawBallon) {
		// Stays 0 unless a balloon grows leftward, in which case it becomes negative (image width
		// minus the wider text width).
		int x = 0;
		// With nothing under the pointer, nothing is drawn and no shift is reported.
		if (area == null) {
			return x;
		}
		MachineTree mtree =  getSystem().getMachineTree();
		// Create balloon information for rollover disk
		if (area.getType().equals("disk")) {
			
			// This parse comes before the null-ID check, so a non-numeric arg 1 throws even when
			// the ID is missing.
			int cacheIndex = Integer.parseInt(area.getStrArg(1));
            int cacheRealIndex = getCacheRealIndex(cacheIndex);
            // A disk area without an ID draws neither a balloon nor the disk.
            if(area.getID()==null){
                return x;
            }
			// The ID is a node number, made relative to the first disk node. For example, ID 12
			// with FIRST_DISKS_NODE 10 gives slot 2.
			int index = Integer.parseInt(area.getID())-getSystem().FIRST_DISKS_NODE;
			if (isDrawBallon) {
				Image ballonImage = XIVImages.getDiskBalloon(XIVState.getS_currentSystemType(),
									XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), cacheIndex,  index);
				int longestData = getDiskLongestData(g, cacheIndex, index, false);
				drawMachineComponentBalloon(g, ballonImage, longestData,
								   XIVMachineLayout.getDisksBalloonsX(cacheIndex, index, 0),
								   XIVMachineLayout.getDisksBalloonsY(cacheIndex, index, 0));
			}
			// Status and deferral are read with the real cache index, while images and layout use
			// the displayed cacheIndex. The component is painted after the balloon so it sits on
			// top.
			drawDiskComponent(g, mtree.getDiskStatus(cacheRealIndex,index), cacheIndex, index,
					mtree.getDiskDeferred(cacheRealIndex, index));
		// Create balloon information for rollover cache module
		} else if (area.getType().equals("cache")) {
			int index = Integer.parseInt(area.getStrArg(1));
			if (isDrawBallon) {
				Image ballonImage = XIVImages.getCacheBalloon(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
						XIVState.getSizeBasedOnPhase(), index, 0);
				int longestData = getModuleLongestData(g, index,false);
				drawMachineComponentBalloon(g, ballonImage, longestData,
								   XIVMachineLayout.getCacheBalloonsX(index, 0),
								   XIVMachineLayout.getCacheBalloonsY(index, 0));
			}
			drawModuleComponent(g, index);
		// Create balloon information for rollover UPS
		} else if (area.getType().equals("ups")) {
			int index = Integer.parseInt(area.getStrArg(1));
			if (isDrawBallon) {
				Image ballonImage = XIVImages.getUPSBalloon(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
									 XIVState.getSizeBasedOnPhase(), index, 0);
				int longestData = getUPSLongestData(g, index);
				drawMachineComponentBalloon(g, ballonImage, longestData,
										    XIVMachineLayout.getUPSBalloonsX(index, 0),
										    XIVMachineLayout.getUPSBalloonsY(index, 0));
			}
			drawUPSComponent(g, index);
		// Create balloon information for rollover switch
		} else if (area.getType().equals("switch")) {
			int index = Integer.parseInt(area.getStrArg(1));
			if (isDrawBallon) {
				Image ballonImage = XIVImages.getSwitchBalloon(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
									 XIVState.getSizeBasedOnPhase(), index, 0);
				int longestData = getSwitchLongestData(g, index);
				drawMachineComponentBalloon(g, ballonImage, longestData,
										XIVMachineLayout.getSwitchBalloonsX(index, 0),
										XIVMachineLayout.getSwitchBalloonsY(index, 0));
			}
			drawSwitchComponent(g, index);
		// Create balloon information for rollover RPS
		} else if (FeatureSupport.Feature.RPS.isSupported(getSystem()) && area.getType().equals("rps")) {
			int rpsIndex = Integer.parseInt(area.getID());
			if (isDrawBallon) {
				Image ballonImage = XIVImages.getRpsBalloon(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
									 XIVState.getSizeBasedOnPhase(), rpsIndex, 0);
				drawMachineComponentBalloon(g, ballonImage, getRpsLongestData(g),
						XIVMachineLayout.getRpsBalloonsX(rpsIndex, 0), XIVMachineLayout.getRpsBalloonsY(rpsIndex, 0));
			}
			drawRpsComponent(g, rpsIndex);
		// Create balloon information for rollover Chewbacca
		} else if (FeatureSupport.Feature.Chewbacca.isSupported(getSystem()) && area.getType().equals("chewbacca")) {
			String chewbaccaStatus = getSystem().getMachineTree().getChewbacca().getStatus();
			// With no status, the balloon and the component are both skipped.
			if(chewbaccaStatus != null) {
				int chewbaccaIndex = Integer.parseInt(area.getID());
				if (isDrawBallon) {
					Image ballonImage = XIVImages.getChewbaccaBalloon(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
							XIVState.getSizeBasedOnPhase(), chewbaccaIndex, 0);
					drawMachineComponentBalloon(g, ballonImage, getChewbaccaLongestData(g),
							XIVMachineLayout.getChewbaccaBalloonsX(chewbaccaIndex, 0),
							XIVMachineLayout.getChewbaccaBalloonsY(chewbaccaIndex, 0));
				}
				drawChewbaccaComponent(g, Chewbacca.getStatusCode(chewbaccaStatus));
			}
		// Create balloon information for rollover FC patch panel ports
		} else if (area.getType().equals("portFC")) {
		   int ppIndex = Integer.parseInt(area.getID());
		   if (isDrawBallon) {
			   int moduleIndex = Integer.parseInt(area.getStrArg(0));
			   int portRow = Integer.parseInt(area.getStrArg(1));
			   int portCol = Integer.parseInt(area.getStrArg(2));
			   String  isScsi = area.getStrArg(3);
			   drawPatchPanelBalloon(g,
					XIVImages.getPPFCBalloon(XIVState.getS_currentSystemType(),
							getSystemVersion(),
							XIVState.s_currentSystemRack,
							XIVState.getSizeBasedOnPhase(),
							ppIndex),
					getFCPortLongestData(g, moduleIndex, portRow, portCol, isScsi),
					XIVMachineLayout.getPPFCBalloonsX(ppIndex),
					XIVMachineLayout.getPPFCBalloonsY(ppIndex));
		   }
		   drawPPFCComponent(g);
		// Create balloon information for rollover iSCSI patch panel ports
		} else if (area.getType().equals("portISCSI")) {
		   int ppIndex = Integer.parseInt(area.getID());
		   if (isDrawBallon) {
			   int moduleIndex = Integer.parseInt(area.getStrArg(0));
			   int portRow = Integer.parseInt(area.getStrArg(1));
			   String   role = area.getStrArg(2);
			   drawPatchPanelBalloon(g,
					   XIVImages.getPPISCSIBalloon(XIVState.getS_currentSystemType(),
							   getSystemVersion(),
							   XIVState.s_currentSystemRack,
							   XIVState.getSizeBasedOnPhase(),
							   ppIndex),
							   getPPISCSILongest(g, moduleIndex, portRow,role),
							   XIVMachineLayout.getPPISCSIBalloonsX(ppIndex),
							   fixIscsiPortBallonY(g, moduleIndex, portRow, role, XIVMachineLayout.getPPISCSIBalloonsY(ppIndex)));
		   }
		   drawPPiSCSIComponent(g);
		} else if (getSystem().NO_RACK_EMPTY_MODE > 1 && area.getType().equals("multiRack")) {
			drawMultiRackWhenOneIsOver(g, getRackID());
		} else if (getSystem().NO_RACK_EMPTY_MODE > 1 && area.getType().equals("multiRackPlate")) {
			drawMultiRack(g,true);
		} else if (area.getType().equals ("openPP")) { // Back view component
			// The back-view arrows are hidden while an animation runs.
			if (!runAnimation) {
				if (!isCurrentLanguageEnglish()) {
					// Draws through a copy of the context so the antialiasing, font, color,
					// translate and rotate stay off g; the arrow image below is drawn on g,
					// unrotated.
					Graphics2D g2 = (Graphics2D) g.create();
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					
					g2.setFont(XIVFonts.font1Black_plain_6);
					g2.setColor(new Color(77, 76, 78));
					g2.translate(XIVMachineLayout.openPPX+20, XIVMachineLayout.openPPY+13);
					// Tilts the label by 0.095 rad (about 5.4 degrees); the translate before it
					// makes the rotation pivot on the label's start point.
					g2.rotate(0.095);					
					g2.drawString(Constants.BACKVIEW, 0, 0);
					g.drawImage(XIVImages.getPPOpenOverArrow(XIVState.getS_currentSystemType(),
							XIVState.s_currentSystemRack,XIVState.getSizeBasedOnPhase()),XIVMachineLayout.openPPX,
							XIVMachineLayout.openPPY, this);
				} else {
					g.drawImage(XIVImages.getPPOpenOverArrowWithText(XIVState.getS_currentSystemType(),
							XIVState.s_currentSystemRack,XIVState.getSizeBasedOnPhase()),XIVMachineLayout.openPPX,
							XIVMachineLayout.openPPY, this);
				}
			}
		} else if (area.getType ().equals ("closePP")) { // Back view component
			if (!runAnimation) {
				g.drawImage(XIVImages.getPPCloseOverArrow(XIVState.getS_currentSystemType(), 
						XIVState.s_currentSystemRack,XIVState.getSizeBasedOnPhase()),XIVMachineLayout.closePPX, 
                        XIVMachineLayout.closePPY, this);
			}
		}else if(!runAnimation && area.getType().equals("zoomCacheDisk")){
			int index =Integer.parseInt(area.getID())-getSystem().FIRST_DISKS_NODE;
			int moduleIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int moduleRealIndex = getCacheRealIndex(moduleIndex);
			int status=getDiskStatus(moduleRealIndex, index);
			int failed = StorageUtil.findStringPositionInArray(DiskStatus.DISK_STATUS,"Failed");
			int OK = StorageUtil.findStringPositionInArray(DiskStatus.DISK_STATUS,"OK");
			
			// Empty slots get no balloon or highlight, and x stays 0.
			if("Empty".equals(DiskStatus.DISK_STATUS[status]))				
				return x;	
			
			int longestData	= getDiskLongestData(g, moduleIndex, index, true);			
				// The disk's position in its group of four picks the balloon style. Remainder 0
				// grows to the right. Remainders 1 and 2 grow to the left from sliced images.
				// Remainder 3 uses the patch-panel drawing. For example, index 5 takes the second
				// branch.
				if(index%4==0) {
					drawMachineComponentBalloon(
							g,
							XIVImages.getCacheDiskBalloon(index),
							longestData,
							XIVMachineLayout.cacheDiskBalloonShiftX[index],
							XIVMachineLayout.cacheDiskBalloonShiftY[index]);
				}else if((index-1)%4==0){
					Image img=XIVImages.getCacheDiskBalloon(index);
					int width = getBalloonWidth(img, longestData);
					// Shifts the balloon left by the amount the text outgrows the image. For
					// example, an image 120 wide with text needing 180 gives nX = shiftX - 60 and
					// x = -60. If the text fits, both offsets stay 0.
					int nX=XIVMachineLayout.cacheDiskBalloonShiftX[index]+img.getWidth(null) - Math.max(img.getWidth(null), width);
	                x=img.getWidth(null) - Math.max(img.getWidth(null), width);
					// Cutting the image into left, center and right slices lets only the middle
					// stretch to the computed width while the ends keep their shape.
					Image[] bimg = ViewUtils.sliceImageLMR(img, 200);
					Rectangle r = new Rectangle(nX, XIVMachineLayout.cacheDiskBalloonShiftY[index], width , img.getHeight(null));
					ViewUtils.drawLeftCenterRightSlices(bimg, r, g, this);
				}else if((index-2)%4==0){
					Image img=XIVImages.getCacheDiskBalloon(index);
					int width = getBalloonWidth(img, longestData);
					int nX=XIVMachineLayout.cacheDiskBalloonShiftX[index]+img.getWidth(null) - Math.max(img.getWidth(null), width);
	                x=img.getWidth(null) - Math.max(img.getWidth(null), width);
					Image[] bimg = ViewUtils.sliceImageLMR(img, 150);
					Rectangle r = new Rectangle(nX, XIVMachineLayout.cacheDiskBalloonShiftY[index], width , img.getHeight(null));
					ViewUtils.drawLeftCenterRightSlices(bimg, r, g, this);
				}else{
					Image img=XIVImages.getCacheDiskBalloon(index);
					int width = getBalloonWidth(img, longestData);
	                // The shift is reported, but the balloon is drawn through the patch-panel
	                // routine at the unshifted layout position.
	                x=img.getWidth(null) - Math.max(img.getWidth(null), width);
					drawPatchPanelBalloon(g,
							XIVImages.getCacheDiskBalloon(index),
							longestData,
							XIVMachineLayout.cacheDiskBalloonShiftX[index],
							XIVMachineLayout.cacheDiskBalloonShiftY[index]);
				}
					
				// A failed disk that is deferred is drawn as OK, with the failed image laid over
				// it at 30% opacity. Opacity goes back to 1.0 right after so later drawing on g is
				// opaque.
				if(status== failed && getDiskDeferred(moduleRealIndex, index)) {
                g.drawImage(XIVImages.getCacheDisk(OK,index),XIVMachineLayout.cacheDiskX[index], XIVMachineLayout.cacheDiskY[index],this);
						ViewUtils.setAlpha(g, 0.3f);						
						g.drawImage(XIVImages.getCacheDisk(status,index),XIVMachineLayout.cacheDiskX[index], XIVMachineLayout.cacheDiskY[index],this);								
	                ViewUtils.setAlpha(g, 1.0f);
			} else {
                g.drawImage(XIVImages.getCacheDisk(status,index),XIVMachineLayout.cacheDiskX[index], XIVMachineLayout.cacheDiskY[index], this );
			}							
		}else if(!runAnimation && area.getType().equals("zoomCacheFan")){			
			int index = Integer.parseInt(area.getID());
		    int moduleIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int moduleRealIndex = getCacheRealIndex(moduleIndex);
			int status = getFanStatus(moduleRealIndex, index);
			
			if("Empty".equals(ComponentStatus.COMPONENT_STATUS[status]))				
				return x;
			
			int longestData	= getFanLongestData(g, moduleIndex, index);			
			// Fans above 7 grow rightward. Fans 0 and 1 go through the patch-panel routine. Fans 2
			// to 7 are drawn from sliced images shifted left.
			if(index>7) {
				drawMachineComponentBalloon(
						g,
						XIVImages.getCacheFanBalloon(index),
						longestData,
						XIVMachineLayout.cacheFanBalloonShiftX[index],
						XIVMachineLayout.cacheFanBalloonShiftY[index]);
			}else if(index<2){
				Image img=XIVImages.getCacheFanBalloon(index);
				int width = getBalloonWidth(img, longestData);				
                x=img.getWidth(null) - Math.max(img.getWidth(null), width);
				drawPatchPanelBalloon(g,
						XIVImages.getCacheFanBalloon(index),
						longestData,
						XIVMachineLayout.cacheFanBalloonShiftX[index],
						XIVMachineLayout.cacheFanBalloonShiftY[index]);
			}else{
				Image img=XIVImages.getCacheFanBalloon(index);
				int width = getBalloonWidth(img, longestData);
				int nX=XIVMachineLayout.cacheFanBalloonShiftX[index]+img.getWidth(null) - Math.max(img.getWidth(null), width);
                x=img.getWidth(null) - Math.max(img.getWidth(null), width);
				Image[] bimg = ViewUtils.sliceImageLMR(img, 150);
				Rectangle r = new Rectangle(nX, XIVMachineLayout.cacheFanBalloonShiftY[index], width , img.getHeight(null));
				ViewUtils.drawLeftCenterRightSlices(bimg, r, g, this);
			}		
            g.drawImage(XIVImages.getCacheFanOver(status, index),XIVMachineLayout.cacheFanOverX[index], XIVMachineLayout.cacheFanOverY[index],this);
			
		}else if(!runAnimation && getSystem().isSSDCachingEnabled() && area.getType().equals("zoomCacheSSD")){
			int index = Integer.parseInt(area.getID());
			int moduleIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int moduleRealIndex = getCacheRealIndex(moduleIndex);
			int status = getSSDStatus(moduleRealIndex, index);
			
			if("Empty".equals(ComponentStatus.COMPONENT_STATUS[status]))				
				return x;
			
			int longestData	= getSSDLongestData(g, moduleIndex, index, true);			
			drawMachineComponentBalloon(
					g,
					XIVImages.getCacheSSDBalloon(switchSSDIndexToLayoutIndex(index)),
					longestData,
					XIVMachineLayout.cacheSSDBalloonShiftX[switchSSDIndexToLayoutIndex(switchSSDIndexToLayoutIndex(index))],
					XIVMachineLayout.cacheSSDBalloonShiftY[switchSSDIndexToLayoutIndex(switchSSDIndexToLayoutIndex(index))]);
			g.drawImage(XIVImages.getCacheSSD(status,switchSSDIndexToLayoutIndex(index)),XIVMachineLayout.cacheSSDOverX[switchSSDIndexToLayoutIndex(index)], XIVMachineLayout.cacheSSDOverY[switchSSDIndexToLayoutIndex(index)], this);			
		}else if(!runAnimation && area.getType().equals("zoomCachePS")){
			int index = Integer.parseInt(area.getID());			
			int moduleIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);			
			int moduleRealIndex = getCacheRealIndex(moduleIndex);
			int status = getPSUStatus(moduleRealIndex, index);			
			// A PSU that reports OK while its hardware status is anything other than "OK" is shown
			// as "Ready".
			if("OK".equals(ComponentStatus.COMPONENT_STATUS[status])){
				String hwStatus =getPSUHardwareStatus(moduleRealIndex, index);
				if(!hwStatus.equals("OK")){
					status= ComponentStatus.getComponentStatus("Ready") ;					
				}
			}
			
			// The Empty check runs after the Ready remap, so the remapped status decides what is
			// drawn.
			if("Empty".equals(ComponentStatus.COMPONENT_STATUS[status]))
				return x;
			
			Image img=XIVImages.getCachePSBalloon(switchPSUIndexToLayoutIndex(index));			
			int longestData = getPSULongestData(g, moduleRealIndex, index);
			int width = getBalloonWidth(img, longestData);
            x=img.getWidth(null) - Math.max(img.getWidth(null), width);
			drawPatchPanelBalloon(g,
					XIVImages.getCachePSBalloon(switchPSUIndexToLayoutIndex(index)),
					longestData,
					XIVMachineLayout.cachePSBalloonShiftX[switchPSUIndexToLayoutIndex(index)],
					XIVMachineLayout.cachePSBalloonShiftY[switchPSUIndexToLayoutIndex(index)]);
			g.drawImage(XIVImages.getCachePSOver(status,switchPSUIndexToLayoutIndex(index)),XIVMachineLayout.cachePSOverX[switchPSUIndexToLayoutIndex(index)], XIVMachineLayout.cachePSOverY[switchPSUIndexToLayoutIndex(index)], this);
		}else if(!runAnimation && area.getType().equals("zoomCacheCard")){
			int index = Integer.parseInt(area.getID());
			int moduleIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int moduleRealIndex = getCacheRealIndex(moduleIndex);
			// While I/O is not allowed on the module, only card 0 can show a balloon.
			boolean isIOOFF = mtree.getModule(moduleRealIndex).isIoAllowed()==false;			
			if(isIOOFF && index >0)
				return x;
			
			int status = getServiceStatus(moduleRealIndex, index);
			
			if("Empty".equals(ComponentStatus.COMPONENT_STATUS[status]))				
				return x;
			
			Image img=XIVImages.getCacheServiceBalloon(index);
			int longestData = getServiceLongestData(g, moduleRealIndex, index);
			int width = getBalloonWidth(img, longestData);
						
			// Card 0 grows rightward, and card 2 goes through the patch-panel routine and reports
			// its shift. Any other card draws its balloon image at fixed size, with x left at 0.
			if(index==0){
				drawMachineComponentBalloon(g,img, longestData,
				XIVMachineLayout.cacheServiceBalloonShiftX[index],
				XIVMachineLayout.cacheServiceBalloonShiftY[index]);
			}else if(index==2){
				drawPatchPanelBalloon(g,img,longestData,
				XIVMachineLayout.cacheServiceBalloonShiftX[index],
				XIVMachineLayout.cacheServiceBalloonShiftY[index]);
                x=img.getWidth(null) - Math.max(img.getWidth(null), width);
			}else{
				g.drawImage(XIVImages.getCacheServiceBalloon(index),XIVMachineLayout.cacheServiceBalloonShiftX[index], 
						XIVMachineLayout.cacheServiceBalloonShiftY[index], this);
			}
			g.drawImage(XIVImages.getCacheService(status,index),XIVMachineLayout.cacheServiceX[index], 
					XIVMachineLayout.cacheServiceY[index], this);
		}
		// The caller uses this value to move the balloon's text along with a balloon that grew
		// leftward.
		return x;
	}
}
