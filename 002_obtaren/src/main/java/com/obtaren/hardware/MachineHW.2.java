package com.obtaren.hardware;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.AnimationThread;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.common.util.animate.Animator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This is the components that are docked into this UI class. API to add or
 * suppress components is provided. Also this class will hold information of all
 * the components that are added to the UI and their properties.
 */
public class MachineHW extends JPanel implements  CallBackAnimationInterface , AutomationAPI {
	/**
	 * Private field to hold instance of the log4j logger.
	 */
	private static final Logger log = Logger.getLogger(MachineHW.class);
	
	/**
	 * Holds the translucent value at which we will paint the backgroud (area
	 * above the zoomed area).
	 */
	private float moduleZoomAnimationBgAlpha = 0.0F;
	
	/**
	 * Rectangle for detecting mouse is over component or not.
	 */
	private XIVComponentArea area;
	/**
	 * Clickable area to track the selected areas by context.
	 */
	private XIVComponentArea areaForPopUp;

	/**
	 * Integer index of the selected area.
	 */
	int activeArea = -1;
	
	/**
	 * Delta y diff for popup.
	 */
	private int yGapPopup = 10;
	
	/**
	 * Holds the value of the popup menu.
	 */
	private boolean isPopupOpen = false;
	
	/**
	 * Is right click.
	 */
	private boolean isRightClick = false;

	/** Determines if the PPState is Open. */
	private boolean isPPOpen = false;
	
	/** Whether the PP was open when the last animation ended. */
	private boolean isPPOpened = false;
	
	/** Zoomed Active Index Area */
	private int zoomActiveIndex = -1;
	
	/** Cached zoomed active index, used for showing menu, cache menu only . */
	private int cacheZoomActiveIndex = -1;

	/** Determines if Animation is should run. */
	private boolean runAnimation = false;

	/** Animation Bounds Rectangle */
	private Rectangle animationRectangle = null;

	/** Storing the current Animating component. */
	private int currentAnimation = 0;

	/** Animation Index. */
	private int animationIndex = -1;

	/**
	 * Show the context menu of the zoomed PSU.
	 * 
	 * @param invoker
	 *            the component that invoked the menu.
	 * @param x
	 *            x position of the menu.
	 * @param y
	 *            y position of the menu.
	 */
	private void showZoommedPSUMenu(Component invoker, int x, int y) {
		XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getZommedPSUActions(), null);
		popup.setMachineModuleForCallBack(this);
		popup.show(this, x, y);
	}

	/** Popup listener class for determining on which module the popup will be shown. */
	class PopupListener extends MouseAdapter {
		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			// Popup triggers fire on press on some platforms and on release on others, so both
			// events are checked.
			maybeShowPopup(e);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * Determined when and what menu to be shown depending on the clicked area.
		 * 
		 * @param e
		 *            the MouseEvent.
		 */
		private void maybeShowPopup(MouseEvent e) {
			// A non-negative activeArea means the pointer is over a known area; otherwise the
			// empty-area menu is shown.
			if (e.isPopupTrigger() && activeArea >= 0) {
				isRightClick = true;
			XIVComponentArea area = getActiveArea();
			if(!isComponentValidForPopupMenu(area))
			{
				return;
			}
			log.debug("Going to show menu: area type " + area.getType());
				areaForPopUp = area;
				// The empty-slot check comes before the validity check, so an empty slot gets the
				// empty-module menu instead of its type's menu.
				if(isEmptyComponentValid(areaForPopUp.getType(), areaForPopUp.getStrArg(1))) {
					isPopupOpen = true;
					showEmptyMouleMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup);
				} else if(isComponentValid(areaForPopUp)) {
					if (area.getType().equals("cache")) {
						// Non-technician users get no cache menu, and isPopupOpen is left as it
						// was.
						if (UserCategories.allowActionsForTech(getSystem())) {
							isPopupOpen = true;
							showMouleMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup);
						}
					} else if (area.getType().equals("disk")) {
						isPopupOpen = true;
						showDiskMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup, getDiskActions());
					} else if (area.getType().equals("switch")) {
						isPopupOpen = true;
						showSwitchMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup);
					} else if (area.getType().equals("ups")) {
						isPopupOpen = true;
						showUpsMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup);
					} else if (FeatureSupport.Feature.RPS.isSupported(getSystem())
							&& area.getType().equals("rps")) {
						isPopupOpen = true;
						showRpsMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup);
					} else if (area.getType().equals("portISCSI")) {
						// Argument 2 holds the port role; only iSCSI, Management and VPN ports
						// open a menu.
						if (areaForPopUp.getStrArg(2).equals("iSCSI")) {
							isPopupOpen = true;
							showIscsiMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup);
						} else if (areaForPopUp.getStrArg(2).equals("Management")) {
							isPopupOpen = true;
							showManagementMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup);
						} else if (areaForPopUp.getStrArg(2).equals("VPN")) {
							isPopupOpen = true;
							showVPNMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup);
						} else if (areaForPopUp.getStrArg(2).equals("Laptop")) {
						} else if (areaForPopUp.getStrArg(2).equals("Maintenance")) {
						}
					} else if (area.getType().equals("portFC")) {
						isPopupOpen = true;
						showFcMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup);
					} else if (area.getType().equals("zoomCacheCard")) {
						isPopupOpen = true;
						showZoommedServiceMenu(e.getComponent(), e.getX(), e.getY()
								+ yGapPopup);
					} else if (area.getType().equals("zoomCachePS")) {
						isPopupOpen = true;
						showZoommedPSUMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup);
					} else if (area.getType().equals("zoomCacheDisk")) {
						// The zoomed disk area's arguments 0 and 1 are overwritten with the real
						// and zoomed cache indexes before the menu opens, so disk actions act on
						// the zoomed module.
						int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
						int cacheRealIndex = getCacheRealIndex(cacheIndex);
						areaForPopUp.setStrArg(0, cacheRealIndex + "");
						areaForPopUp.setStrArg(1, cacheIndex + "");
						isPopupOpen = true;
						showDiskMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup, getDiskActions());
					} else if (area.getType().equals("zoomCacheSSD")) {
						int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
						int cacheRealIndex = getCacheRealIndex(cacheIndex);
						areaForPopUp.setStrArg(0, cacheRealIndex + "");
						areaForPopUp.setStrArg(1, cacheIndex + "");
						isPopupOpen = true;
						showDiskMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup, getSSDActions());
					}  else {
						isPopupOpen = false;
					}
				}else if(zoomActiveIndex < 0 && (area.getType().equals("zoomCacheBG")
						|| area.getType().equals("zoomCacheDisk")
						|| area.getType().equals("zoomCacheFan")
						|| area.getType().equals("zoomCacheCard")
						|| area.getType().equals("zoomCachePS"))) {
					isPopupOpen = true;
					areaForPopUp = null;
					showEmptyAreaMenu(e.getComponent(), e.getX(), e.getY());
				}
			}
			else if(e.isPopupTrigger())
			{
				isPopupOpen = true;
				areaForPopUp = null;
				showEmptyAreaMenu(e.getComponent(), e.getX(), e.getY());
			}
		}
	}


	/** Return the FC port ID.
	 * @param ppFCModule index of the FC module.
	 * @param ppFCRow row on the FC module.
	 * @param ppFCColumn column on the FC module.
	 * */
	private String getFCPortID(int ppFCModule, int ppFCRow, int ppFCColumn) {
		//Get the real module id and port id from ppFcModuls and ppFCRows and ppFCOffsets
		//The calculations of the port ID is derivative from the drawing mapping
		//for the logical patch panel.
		int port = -1;
		// Gen3 ports are numbered by row only, starting at 1.
		boolean isGen3 = isGen3();
		if(isGen3) {
			port = ppFCRow + 1;
		} else {
			// Otherwise the row is counted from the far end and each column adds a full set of
			// rows. If both counts were 4, row 1 in column 1 would give 4 - 1 + 1 * 4 = 7.
			port = (MachineTree.getNoFCColumnsInModule(isGen3) - ppFCRow);
			port = port + (ppFCColumn * MachineTree.getNoFCRowsInModule(isGen3));
		}

		// ppFCModule must be a valid index into the FC module array.
		int module = MachineTree.getFcPortModules(isGen3)[ppFCModule];
		return StorageUtil.getFCPortComponentID(this.getSystem().getCurrentRack(),
				module, port);
	}

	/**
	 * Function used to run Animation.
	 */
	private void runAnimation() {
		log.debug("going to run animation...");
		//cache active zoom index to used later in cache tray menus.
		cacheZoomActiveIndex = zoomActiveIndex;
		//animation of patch panel.
		if(zoomActiveIndex < 0) {
			// Reads the hovered area field, so it must be set whenever nothing is zoomed.
			if (area.getType().equals("openPP") || area.getType().equals("closePP")) {
				// The toggle happens before the thread starts, and the thread is given the new
				// state as its direction.
				activeArea = -1;
				isPPOpen = !isPPOpen;
				currentAnimation = 5;
				SystemState.Version version = getSystemVersion();
				// The repaint bounds come from frame 0 of the patch panel animation.
				int animationW = XIVImages.getPatchPanelAni(XIVState.getS_currentSystemType(),
						version, XIVState.s_currentSystemRack, XIVState
						.getSizeBasedOnPhase(), 0).getWidth(null);
				int animationH = XIVImages.getPatchPanelAni(XIVState.getS_currentSystemType(),
						version, XIVState.s_currentSystemRack, XIVState
						.getSizeBasedOnPhase(), 0).getHeight(null);
				log.debug("Animation area = " + animationW + "," + animationH);
				animationRectangle = new Rectangle(XIVMachineLayout.ppAnimationX, XIVMachineLayout.ppAnimationY,
						animationW, animationH);

				AnimationThread runAnimationThread = new AnimationThread(
						XIVMachineLayout.ppAnimationLength, 35, isPPOpen, this);
				runAnimationThread.start();
			}
		} else { //Animatio of Zoomed cache component.
			if(isCacheComponent(zoomActiveIndex)) {
				int maxAniIndex = 9;
				int timeBetweenFrames = 45;
				currentAnimation = 3;
				animationRectangle = new Rectangle(0, 0, getWidth(), getHeight());

				AnimationThread runAnimationThread = new AnimationThread(
						maxAniIndex, timeBetweenFrames, true, this);
				runAnimationThread.start();

				// The fade lasts 9 frames * 45 ms = 405 ms, the same length as the frame thread.
				Animator.animate(this, "moduleZoomAnimationBgAlpha", 0f, .6f,
						timeBetweenFrames * maxAniIndex);
				moduleZoomAnimationBgAlpha = 0.0f;
			} //End of cache components
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obtaren.common.util.Thread.CallBackAnimationInterface#updateAnimationIndex(int)
	 */
	@Override
	public void updateAnimationIndex(int i) {
		animationIndex = i;
		// Only the animation bounds are repainted on each frame.
		repaint(animationRectangle);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obtaren.common.util.Thread.CallBackAnimationInterface#setRunAnimation(boolean)
	 */
	@Override
	public void setRunAnimation(boolean runAnimation) {
		this.runAnimation = runAnimation;
		if (!runAnimation) {
			// The open state is recorded only when an animation ends. At the start it is cleared,
			// so a panel still moving is not treated as open.
			isPPOpened = isPPOpen;
			if (isPPOpen) {
				// The patch panel's click areas exist only once it is open, so they are rebuilt
				// here and any stale hover index is dropped.
				setAreas();
				activeArea = -1;
			}
			repaint();
		} else {
			isPPOpened = false;
		}
	}

	
	/**
	 * Function to call setAreas from the animation thread.
	 */
	public void setAreas() {
		// Off the event dispatch thread, the call is posted to it rather than run directly.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setAreas();
				}
			});

		} else {
			try {
				doSetAreas();
			} catch (Exception e) {
				// Failures are logged, not thrown, so the caller or event thread is not
				// interrupted.
				log.error(e);
			}
		}
	}
}
