/*
 * Draws an interactive picture of a machine's hardware (rack, switches, modules with their disks,
 * UPS units and an optional patch panel of FC, iSCSI and other ports) and lets the user hover
 * elements, zoom into a module and open a context menu for each element. doSetAreas builds an
 * ordered Vector of hit-test areas; each area's type, ID and string arguments encode which
 * hardware element the shape stands for. mouseMove turns a pointer position into activeArea, and
 * paintComponentOriginal uses that index to draw the highlighted element and its info balloon.
 * Status comes from the selected system's MachineTree and from ConsolidatedObjectsManager queries.
 * Zoom and patch-panel transitions run on AnimationThread, which calls back updateAnimationIndex
 * and setRunAnimation, and area rebuilding is moved onto the Swing event thread. The AutomationAPI
 * methods read the same areas and the balloon text last painted into currentAreaData.
 */
package com.obtaren.hardware;
import com.obtaren.XIVImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.Disk;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.PSU;
import com.obtaren.common.objects.RPS;
import com.obtaren.common.objects.SSD;
import com.obtaren.common.objects.Service;
import com.obtaren.common.objects.Switch;
import com.obtaren.common.objects.UPS;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.hardware.actions.ActionDiskPhaseIn;
import com.obtaren.hardware.actions.ActionDiskPhaseOutFailed;
import com.obtaren.hardware.actions.ActionDiskTest;
import com.obtaren.hardware.actions.ActionFcPortConfigure;
import com.obtaren.hardware.actions.ActionFcPortProperties;
import com.obtaren.hardware.actions.ActionFcPortTest;
import com.obtaren.hardware.actions.ActionIscsiPortShowIPI;
import com.obtaren.hardware.actions.ActionManagmentPortUpdate;
import com.obtaren.hardware.actions.ActionModuleEquip;
import com.obtaren.hardware.actions.ActionModulePhaseIn;
import com.obtaren.hardware.actions.ActionModulePhaseOutFailed;
import com.obtaren.hardware.actions.ActionModuleTest;
import com.obtaren.hardware.actions.ActionPSUTest;
import com.obtaren.hardware.actions.ActionRpsPhaseIn;
import com.obtaren.hardware.actions.ActionRpsPhaseOutFailed;
import com.obtaren.hardware.actions.ActionRpsTest;
import com.obtaren.hardware.actions.ActionSSDPhaseIn;
import com.obtaren.hardware.actions.ActionSSDPhaseInAll;
import com.obtaren.hardware.actions.ActionSSDPhaseOutFailed;
import com.obtaren.hardware.actions.ActionSSDTest;
import com.obtaren.hardware.actions.ActionSSDTestAll;
import com.obtaren.hardware.actions.ActionServicePhaseIn;
import com.obtaren.hardware.actions.ActionServicePhaseOut;
import com.obtaren.hardware.actions.ActionSwitchPhaseIn;
import com.obtaren.hardware.actions.ActionSwitchPhaseOutFailed;
import com.obtaren.hardware.actions.ActionSwitchTest;
import com.obtaren.hardware.actions.ActionUpsPhaseIn;
import com.obtaren.hardware.actions.ActionUpsPhaseOutFailed;
import com.obtaren.hardware.actions.ActionUpsTest;
import com.obtaren.hardware.actions.ActionVPNPortShowIPI;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import com.obtaren.XIVMachineLayout;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.Thread.AnimationThread;
import com.obtaren.common.util.animate.Animator;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;
import com.obtaren.common.XIVComponents.Drawing.AreaUtils;
import com.obtaren.common.objects.Chewbacca;
import java.awt.Polygon;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.windows.XIVPortal;
import java.awt.Graphics;
import java.util.List;
import java.awt.Graphics2D;
import java.awt.Image;
import com.obtaren.common.XIVStatus.DiskStatus;
import com.obtaren.common.util.ViewUtils;
import java.awt.AlphaComposite;
import com.obtaren.common.XIVStatus.UPSStatus;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.common.XIVStatus.NodeStatus;
import java.util.Arrays;
import com.obtaren.common.objects.Fan;
import com.obtaren.globalization.PercentageHandler;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.obtaren.XIVProperties;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.XIVFonts;
import java.awt.RenderingHints;
import com.ibm.icu.util.LocaleData;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.manager.SystemSelectionManager;
import java.util.HashSet;
import com.ibm.icu.util.ULocale;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.hardware.actions.ActionSystemConfigure;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.actions.XIVActionMachineProperties;
import com.obtaren.mirror.components.XIVMachineView;
import com.obtaren.msms.db.alerts.AlertsMetaData;
import javax.swing.Action;

/**
 * The panel implements CallBackAnimationInterface so an AnimationThread can push frame numbers and
 * start/stop notices into it. It implements AutomationAPI so outside callers can find areas by
 * name, read their screen bounds and read the text of the balloon last shown.
 */
public class MachineHW extends JPanel implements
		CallBackAnimationInterface, AutomationAPI {

	/**
	 * Colour of the "(deferred)" suffix that drawComponentString writes after a Failed value; the
	 * word Failed itself keeps the status colour.
	 */
	private static final Color DEFERRED_COLOR = Color.black;
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(MachineHW.class);

    /**
     * Codes for currentAnimation: 0 means none, CACHE_ANIMATION (3) the module zoom and
     * PP_ANIMATION (5) the patch panel. Most of the class compares against the literals 3 and 5
     * rather than these names, so the values must not change on their own.
     */
    private static final int NO_ANIMATION = 0;

	private static final int CACHE_ANIMATION = 3;

    private static final int PP_ANIMATION = 5;

    private static final float DEFERRED_ALPHA = 0.3f;
	
	private static final int CACHE_ANIMATION_EMPTY_FIRST_FRAME = 3;
    /**
     * Status image index that drawModuleComponent and drawZoom pass to XIVImages.getCache for the
     * slot of the module currently shown zoomed; the code uses the literal 6 in both places.
     */
    private static final int CACHE_EMPTY_STATUS_INDEX = 6;
	
	/**
	 * Opacity of the dimmed machine drawn behind a zoomed module. runAnimation hands the property
	 * name to Animator, which raises it from 0 to 0.6 through the public setter during the zoom.
	 * drawZoom applies it unless a popup is open, which forces full opacity.
	 */
	private float moduleZoomAnimationBgAlpha = 0.0f;

	/**
	 * Maps a fan's layout position to the fan number the hardware uses: layout 0 becomes 1.
	 * getFanStatus therefore queries fan component 2 for layout 0, and the balloon titles it Fan
	 * 2. getAreaByName and getAllNames apply the same mapping to automation names.
	 */
	private int fansNumberOrder[] = { 1, 0, 3, 2, 5, 4, 7, 6, 9, 8 }; // fan numbers swapped in pairs

	/**
	 * One generator shared by every paint for the LED flicker. On each repaint a disk light shows
	 * with about 70% probability and a module light with about 85%, so successive repaints make
	 * the lights blink.
	 */
	private static Random newInt = new Random();

	/**
	 * Hit-test shapes in the order doSetAreas adds them. That order doubles as z-order for
	 * mouseMove. firstZoomElement, lastZoomElement, firstRackElement and ppElement are indices
	 * into this Vector, so any insertion or removal must keep them in step; updateRackAreas
	 * adjusts ppElement for this reason.
	 */
	private Vector <XIVComponentArea> areas = new Vector <XIVComponentArea>(130,5);

	/**
	 * Boundaries inside areas. The zoomed-module shapes run from firstZoomElement to
	 * lastZoomElement inclusive, the per-rack tiles start at firstRackElement, and ppElement is
	 * the index of the open-panel button, placed right after any patch-panel port shapes.
	 */
	private int firstRackElement;
	private int firstZoomElement;
	private int lastZoomElement;
	private int ppElement;
	
	private int cacheBVElement;
	
	/**
	 * Record which custom cursor is installed so that mouseMove calls setCursor only when the
	 * state changes. isComponentValid also reads them: while either cursor is on, every area type
	 * it does not check explicitly counts as valid.
	 */
	private boolean zoomCursorOn = false;
	private boolean pointCursorOn = false;

	/**
	 * Plain-text copy of the balloon lines drawn during the current paint. It is reset to null at
	 * the start of every paint and returned by getValueByName, so it only describes what the last
	 * paint showed.
	 */
	private String currentAreaData;
	/**
	 * Area being drawn or acted on. Several methods read it instead of taking a parameter
	 * (drawPPFCComponent, drawPPiSCSIComponent, performAreaAction, getRackID and the balloon x
	 * adjustments), so callers must set it first. mouseMove, mouseDown and the paint code assign
	 * it.
	 */
	private XIVComponentArea area; 
	/**
	 * Area the context menu was opened on, kept apart from area so the popup getters still find
	 * the right target after the pointer moves. It is null when the menu was opened on empty
	 * space, and the getters must not be called then.
	 */
	private XIVComponentArea areaForPopUp;
	/**
	 * Index into areas of the shape under the pointer, or -1 for none. getActiveArea must not be
	 * called while it is -1.
	 */
	int activeArea=-1;
	
	/**
	 * Balloon text lines are spaced in multiples of this unit: usually two units between lines and
	 * three before a new group.
	 */
	private int yGapUnit = 9; //vertical gap between areas
	private int yGapUnitSmall = 6; //smaller vertical gap
	private int yGapPopup = 10; //vertical gap for pop-up windows
	
	/**
	 * These match the literals in getBalloonWidth: a balloon image is taken to reserve 190 px for
	 * text, and text needs 50 px of margin on top of its own width.
	 */
	private static final int BALLOON_TEXT_AREA_MINIMAL_WIDTH = 190;
    private static final int BALLOON_TOTAL_X_GAPS = 50;

	/**
	 * isPopupOpen marks a context menu in progress and makes the paint dim everything except its
	 * target. isRightClick records how the last click was made. isPPOpen is the panel's target
	 * state and flips as soon as its animation starts. isPPOpened catches up only when the
	 * animation ends, and it decides whether doSetAreas creates port areas.
	 */
	private boolean isPopupOpen = false;
	private boolean isRightClick = false;
	private boolean isPPOpen = false;
	private boolean isPPOpened = false;
	
	/**
	 * zoomActiveIndex is -1 when nothing is zoomed, otherwise a slot code: 0 the switch power
	 * supply, 1 to 2 the switches, 3 onward the modules, with layout module n at n + 3.
	 * cacheZoomActiveIndex copies it when an animation starts and is what isZoomed reports.
	 * switchCoverIndex is the switch-cover frame under the pointer, or -1.
	 */
	private int zoomActiveIndex=-1;
	private int cacheZoomActiveIndex=-1;
	private int switchCoverIndex=-1;
	/**
	 * Animation state written through the AnimationThread callbacks. runAnimation is true while
	 * frames play, animationRectangle is the region repainted for each frame, and animationIndex
	 * is the current frame, or -1 before the first frame.
	 */
	private boolean runAnimation=false;
	private Rectangle animationRectangle=null;
	private int currentAnimation=NO_ANIMATION;	
	private int animationIndex=-1;
	/**
	 * Size of the separator image, read once when the panel is built; separatorHeight sets the
	 * height of every separator drawSeparator paints.
	 */
	private int leftWidth=XIVImages.balloonSeparatorL.getWidth(null);
	private int separatorHeight=XIVImages.balloonSeparatorL.getHeight(null);
	private int middleWidth=120;
	
	/**
	 * Grayscale render buffer and its pixel array, kept between paints and reallocated only when
	 * the panel size changes.
	 */
	private BufferedImage cacheGSImg=null;
	private int[] cacheGSPixels=null;
	
	/**
	 * Lazily cached answer of isCurrentLanguageEnglish; it stays null until first asked.
	 */
	private Boolean isCurrentLanguageEnglish=null;
	
	
	/**
	 * The panel is transparent so its parent's background shows around the drawing. The popup
	 * listener and the key bindings are installed once here, so creating the panel twice does not
	 * stack listeners.
	 */
	public MachineHW() {
		super();
		
		this.setOpaque(false);
		addPopupListener();
		configureHotKeys();
		
		//Accessibility
		this.getAccessibleContext().setAccessibleName("Panel| Default Machine hardware view");
	}

	/**
	 * Registers keyboard navigation that acts only while a module is zoomed: Down and Up move to
	 * the next or previous installed module, and Esc leaves zoom mode. Each handler checks
	 * zoomActiveIndex first, so the keys do nothing in the normal view.
	 */
	private void configureHotKeys(){		
      new XIVKeyAction("Arrow-Down",KeyEvent.VK_DOWN,0,this){
    private static final long serialVersionUID = 12L;
    public void actionPerformed(ActionEvent evt) {
    	if(zoomActiveIndex>=0){
    		// getNextValidComponent returns the current index when no later module slot holds an
    		// installed module, so pressing Down on the last module leaves the view as it is.
    		// Clearing animationIndex makes the new module appear without animation frames.
    		zoomActiveIndex=getNextValidComponent();
    		animationIndex=-1;
    		cacheZoomActiveIndex=-1; //doing this to trigger repaint
    		repaint();
    	}
    }
   };
   
   new XIVKeyAction("Arrow-Up",KeyEvent.VK_UP,0,this){
    private static final long serialVersionUID = 12L;
    public void actionPerformed(ActionEvent evt) {
       	if(zoomActiveIndex>=0){
       		// Mirror of the Down handler: at the first installed module the index stays the same.
       		zoomActiveIndex=getPrevValidComponent();
       		animationIndex=-1;
       		cacheZoomActiveIndex=-1; //doing this to trigger repaint
       		repaint();
       	}
    }
   };
   new XIVKeyAction("Esc",KeyEvent.VK_ESCAPE,0,this){
	    private static final long serialVersionUID = 12L;
	    public void actionPerformed(ActionEvent evt) {
	       	if(zoomActiveIndex>=0){
	       		// resetZoomMode clears both zoom indices and the cached zoom frames, and
	       		// popUpClosed then drops any popup dimming before the repaint shows the normal
	       		// view.
	       		resetZoomMode();
	       	    popUpClosed();
	       		repaint();
	       	}
	    }
	   };
	   
  new XIVKeyAction("Ctrl-Q",KeyEvent.VK_Q,InputEvent.CTRL_MASK,this){
    private static final long serialVersionUID = 12L;
    public void actionPerformed(ActionEvent evt) {
    }
  };
	}
	
	/**************************************************************
	 * Popup listener implementation
	 **************************************************************/
	/**
	 * This method adds the popup functionality. The method adds a mouse listener to catch a right click
	 * without interfering with the left clieck functionality
	 * 
	 ****************************************/
	private void addPopupListener() {
		// add listener
		MouseListener popupListener = new PopupListener();
		// Presses and releases both go to maybeShowPopup because Swing reports the popup trigger
		// on press on some platforms and on release on others.
		addMouseListener(popupListener);
	}
	
	/**
	 * This method is invoked to set a property of a popup closed.
	 * 
	 ****************************************/
	public void popUpClosed(){
		// Clearing both flags stops paintComponentOriginal from dimming the machine and lets the
		// normal hover drawing return on the next paint.
		isPopupOpen = false;
		isRightClick = false;
		this.repaint();
	}
	
	/**
	 * This method finds the module object which matches the module 
	 * selected the user.
	 * 
	 * @param none
	 * 
	 * @return Module found object, if successful, or null, if failed
	 * 
	 *****************************************************/
	public Module getModuleForPopup() {
	    // The cache area's ID holds the module's real index in the machine tree, as set by
	    // doSetAreas. An installed module is fetched by its tree index from the consolidated
	    // objects. An empty slot, whose node ID is -1, yields a new Module holding only a
	    // component ID built from the current rack and the slot number.
	    int ModuleNum = Integer.valueOf(areaForPopUp.getID()).intValue();
	    MachineTree.ModuleNode module = this.getSystem().getMachineTree().getModule(ModuleNum);
	    boolean moduleEmpty = (module.getID() == -1);
	    if( !moduleEmpty ) {
		return (Module)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.MODULE, ""+module.getIndex(),getQueryView(), getObjectsQuery() );
	    } else {
		Module emptyModule = new Module();
		// Slot numbers in component IDs are 1-based, hence ModuleNum + 1.
		emptyModule.setComponentID(StorageUtil.getModuleComponentID(getSystem().getCurrentRack(), ModuleNum+1));
		return emptyModule;
	    }
	}
	
	public SystemState getSystem() {
		return XIVState.getSelectedSystem();
	}

	/**
	 * This method finds the disk object which matches the disk 
	 * selected the user.
	 * 
	 * @param none
	 * 
	 * @return Disk found object, if successful, or null, if failed
	 * 
	 *****************************************************/
	public Disk getDiskForPopup() {
	    // String argument 0 holds the module's real index and the ID holds the disk number. For a
	    // disk picked in the zoomed view, maybeShowPopup overwrites argument 0 with the zoomed
	    // module's real index before this runs. The tree node's index then keys the object lookup.
	    MachineTree.CacheNode.DiskNode diskNode = this.getSystem().getMachineTree().getCache(Integer.parseInt(areaForPopUp.getStrArg(0))).getDisk(Integer.parseInt(areaForPopUp.getID())); 

	    return (Disk)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.DISK, ""+diskNode.getIndex(),getQueryView(), getObjectsQuery() );
	}

	/**
	 * This method finds the ssd object which matches the ssd 
	 * selected the user.
	 * 
	 * @param none
	 * 
	 * @return SSD found object, or null, if failed
	 * 
	 *****************************************************/
	public SSD getSSDForPopup() {
	    // Same lookup as getDiskForPopup but through the module's SSD nodes; argument 0 is again
	    // the real module index written for the zoomed module.
	    MachineTree.CacheNode.SSDNode ssdNode = this.getSystem().getMachineTree().getCache(Integer.parseInt(areaForPopUp.getStrArg(0))).getSSD(Integer.parseInt(areaForPopUp.getID())); 

	    return (SSD)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.SSD, ""+ssdNode.getIndex(),getQueryView(), getObjectsQuery() );
	}

	
	/**
	 * This method finds the module which hosts the disk object which matches
	 * the 
	 * selected disk by the user.
	 * 
	 * @param none
	 * 
	 * @return Module found object, if successful, or null, if failed
	 * 
	 *****************************************************/
	public Module getDiskForPopupModule() {
	    // Returns the module that holds the selected disk, using the real module index in argument
	    // 0 rather than the disk.
	    MachineTree.CacheNode cacheNode = this.getSystem().getMachineTree().getCache(Integer.parseInt(areaForPopUp.getStrArg(0))); 

	    return (Module)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.MODULE, ""+cacheNode.getModuleIndex(),getQueryView(), getObjectsQuery() );
	}


	/**
	 * This method finds the switch object which matches the switch 
	 * selected by the user.
	 * 
	 * @param none
	 * 
	 * @return Switch found object, if successful, or null, if failed
	 * 
	 *****************************************************/
	public Switch getSwitchForPopup() {
	    // Switch areas carry the real (reversed) switch index as ID, so the tree can be read
	    // directly; the layout index sits in argument 1.
	    MachineTree.SwitchNode switchNode = this.getSystem().getMachineTree().getSwitch(Integer.parseInt(areaForPopUp.getID())); 
	    return (Switch)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.SWITCH, ""+switchNode.getIndex(),getQueryView(), getObjectsQuery());
	}
	
	
	/**
	 * This method finds the RPS object which matches the RPS 
	 * selected by the user.
	 * 
	 * @param none
	 * 
	 * @return RPS found object, if successful, or null, if failed
	 * 
	 *****************************************************/
	public RPS getRpsForPopup() {
	    // RPS areas use the plain layout index as ID, without the reversal used for switches and
	    // UPS units.
	    MachineTree.RpsNode rpsNode = this.getSystem().getMachineTree().getRps(Integer.parseInt(areaForPopUp.getID())); 

	    return (RPS)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.RPS, ""+rpsNode.getIndex(),getQueryView(), getObjectsQuery());
	}
	
	/**
	 * This method finds the UPS object which matches the UPS 
	 * selected by the user.
	 * 
	 * @param none
	 * 
	 * @return UPS found object, if successful, or null, if failed
	 * 
	 *****************************************************/
	public UPS getUpsForPopup() {
	    // UPS areas carry the real UPS index as ID, as doSetAreas computed it with
	    // getUPSRealIndex.
	    MachineTree.UpsNode upsNode = this.getSystem().getMachineTree().getUps(Integer.parseInt(areaForPopUp.getID())); 

	    return (UPS)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.UPS, ""+upsNode.getIndex(),getQueryView(), getObjectsQuery());
	}
	
	
	/**
	 * This method finds the FC port object which matches the FC port
	 * selected the user.
	 * 
	 * @param none
	 * 
	 * @return FC port found object, if successful, or null, if failed
	 * 
	 *****************************************************/
	public FCPort getFcPortForPopup() {
	    
	     // String argument 3 holds the FC port's tree index, written by doSetAreas while the panel
	     // was open. It is an empty string when no tree port matched that slot.
	     return (FCPort)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.FC_PORT, areaForPopUp.getStrArg(3),getQueryView(), getObjectsQuery() );
	}
	
	/**
	 * This method finds the iSCSI iPort object which matches the iSCSI port
	 * selected the user.
	 * 
	 * @param none
	 * 
	 * @return iSCSI port found object, if successful, or null, if failed
	 * 
	 *****************************************************/
	public ISCSIPort getIPIPortForPopup() {
	    
	     // Arguments 0 and 1 hold the module block and row within the panel, and argument 2 the
	     // port role. Ports of roles other than iSCSI carry row -1, which makes the port lookup
	     // accept any index within the module.
	     int ppISCSIModule = Integer.parseInt(areaForPopUp.getStrArg(0));
	     int ppISCSIRow = Integer.parseInt(areaForPopUp.getStrArg(1));
	     String ppISCSIRole = areaForPopUp.getStrArg(2);  

	     return getIPIPortForPopup(ppISCSIRow, ppISCSIRole, ppISCSIModule);
	}
	
	public PSU getPSUForPopup() {
        // Argument 0 holds the PSU component ID that doSetAreas computed for the module zoomed
        // when the areas were last built. The filter compares each PSU's component ID with that
        // value exactly.
        String psuComponentID = areaForPopUp.getStrArg(0);
        return (PSU)ConsolidatedObjectsManager.getInstance().getObjectByFilter(
                getSystem(), 
                ObjectsManager.ObjectType.PSU, 
                psuComponentID, 
                getObjectsQuery(), 
                new ObjectsFilter() {
                    @Override
                    public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal){
                        return ((PSU)obj).getComponentID().equals(searchVal);
                    }
                });
    }
	
    public Service getServiceForPopup() {
        // Argument 0 holds the service component ID computed for the zoomed module, matched
        // exactly like the PSU lookup above.
        String serviceComponentID = areaForPopUp.getStrArg(0);
        return (Service)ConsolidatedObjectsManager.getInstance().getObjectByFilter(
                getSystem(), 
                ObjectsManager.ObjectType.SERVICE, 
                serviceComponentID, 
                getObjectsQuery(), 
                new ObjectsFilter() {
                    @Override
                    public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal){
                        return ((Service)obj).getComponentID().equals(searchVal);
                    }
                });
    }
	
	/*+++++++++++++++++++++++
	* Popup action layer
	*++++++++++++++++++++++*/
	
	private ArrayList<XIVAction<?>> getEmptyModuleActions(){
	    // An empty module slot offers only the equip action.
	    ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
	    actions.add(new ActionModuleEquip(this)); 
	    return actions; 
	}
	
	private ArrayList<XIVAction<?>> getModuleActions(){
	    ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
	    actions.add(new ActionModulePhaseIn(this)); 
	    actions.add(new ActionModulePhaseOutFailed(this)); 
	    actions.add(new ActionModuleTest(this)); 
	    return actions;
	}
	
	private ArrayList<XIVAction<?>> getDiskActions(){
	    ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
	    actions.add(new ActionDiskPhaseIn(this)); 
	    actions.add(new ActionDiskPhaseOutFailed(this)); 
	    actions.add(new ActionDiskTest(this)); 
	    return actions;
	}
	
	/**
	 * The SSD menu adds bulk phase-in and test actions for every SSD after a separator, below the
	 * per-SSD actions.
	 */
	private ArrayList<XIVAction<?>> getSSDActions(){
	    ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
	    actions.add(new ActionSSDPhaseIn(this)); 
	    actions.add(new ActionSSDPhaseOutFailed(this)); 
	    actions.add(new ActionSSDTest(this)); 
	    actions.add(new XIVActionSeparator());
	    actions.add(new ActionSSDPhaseInAll(this));
	    actions.add(new ActionSSDTestAll(this));
	    return actions;
	}
	
	private ArrayList<XIVAction<?>> getSwitchActions(){
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new ActionSwitchPhaseIn(this)); 
        actions.add(new ActionSwitchPhaseOutFailed(this)); 
        actions.add(new ActionSwitchTest(this)); 
        return actions;
	}
	
    private ArrayList<XIVAction<?>> getUpsActions(){
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new ActionUpsPhaseIn(this)); 
        actions.add(new ActionUpsPhaseOutFailed(this)); 
        actions.add(new ActionUpsTest(this)); 
        return actions;
    }
    
    private ArrayList<XIVAction<?>> getRpsActions(){
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new ActionRpsPhaseIn(this)); 
        actions.add(new ActionRpsPhaseOutFailed(this)); 
        actions.add(new ActionRpsTest(this)); 
        return actions;
    }
	
	/**
	 * FC port menu: configure and test, then the properties action after a separator.
	 */
	private ArrayList<XIVAction<?>> getFcPortActions(){
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new ActionFcPortConfigure(this)); 
        actions.add(new ActionFcPortTest(this)); 
        actions.add(new XIVActionSeparator());
        actions.add(new ActionFcPortProperties(this));
        return actions;
	}
	
	private ArrayList<XIVAction<?>> getIscsiIPInterfaceActions(){
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new ActionIscsiPortShowIPI(this));
        return actions;
	}
	
    private ArrayList<XIVAction<?>> getManagmentIPInterfaceActions(){
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new ActionManagmentPortUpdate(this));
        return actions;
    }
    
    private ArrayList<XIVAction<?>> getVPNIPInterfaceActions(){
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new ActionVPNPortShowIPI(this));
        return actions;
    }
	    
	private ArrayList<XIVAction<?>> getZommedPSUActions(){
	    ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
	    actions.add(new ActionPSUTest(this)); 
	    return actions;
	}
	
    private ArrayList<XIVAction<?>> getZommedServiceActions(){
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new ActionServicePhaseIn(this));
        actions.add(new ActionServicePhaseOut(this));
        return actions;
    }

	/**
	 * This method show module pop-up menu .
	 * @param none
	 * 
	 *****************************************************/
	private void showMouleMenu(Component invoker, int x, int y) {
	    // Each show method builds a new menu from its action list and passes this panel to it for
	    // callbacks; the actions are constructed with this panel and can read the popup getters
	    // above. The menu is always shown relative to this panel at the given point, whatever
	    // invoker is passed.
	    XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getModuleActions(),null);
	    popup.setMachineModuleForCallBack(this);
	    popup.show(this, x, y);
   	}
	
	/**
	 * This method show empty module pop-up menu .
	 * @param none
	 * 
	 *****************************************************/
	private void showEmptyMouleMenu(Component invoker, int x, int y) {
	    XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getEmptyModuleActions(),null);
	    popup.setMachineModuleForCallBack(this);
	    popup.show(this, x, y);
   	}

	
	
	/**
	 * This method show  disk pop-up menu .
	 * @param actions - actions array 
	 * 
	 *****************************************************/
	private void showDiskMenu(Component invoker, int x, int y, ArrayList<XIVAction<?>> actions) {
	    // Used for both disks and SSDs; the caller passes the action list that fits.
	    XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(actions, null);
	    popup.setMachineModuleForCallBack(this);
	    popup.show(this, x, y); 
	}

	/**
	 * This method show switch pop-up menu .
	 * @param none
	 * 
	 *****************************************************/
	private void showSwitchMenu(Component invoker, int x, int y) {
	    XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getSwitchActions(),null);
	    popup.setMachineModuleForCallBack(this);
	    popup.show(this, x, y);
   	}
	
    private void showUpsMenu(Component invoker, int x, int y) {
        XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getUpsActions(),null);
        popup.setMachineModuleForCallBack(this);
        popup.show(this, x, y);
    }
    
    private void showRpsMenu(Component invoker, int x, int y) {
        XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getRpsActions(),null);
        popup.setMachineModuleForCallBack(this);
        popup.show(this, x, y);
    }

	private void showFcMenu(Component invoker, int x, int y) {
         XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getFcPortActions(),null);
         popup.setMachineModuleForCallBack(this);
         popup.show(this, x, y);
     }
	
	private void showIscsiMenu(Component invoker, int x, int y) {
        XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getIscsiIPInterfaceActions(),null);
        popup.setMachineModuleForCallBack(this);
        popup.show(this, x, y);
    }
    
    private void showManagementMenu(Component invoker, int x, int y) {
        XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getManagmentIPInterfaceActions(),null);
        popup.setMachineModuleForCallBack(this);
        popup.show(this, x, y);
    }
    
    private void showVPNMenu(Component invoker, int x, int y) {
        XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getVPNIPInterfaceActions(),null);
        popup.setMachineModuleForCallBack(this);
        popup.show(this, x, y);
    }
    
	private void showEmptyAreaMenu(Component invoker, int x, int y) {
	    // The empty-space menu shows the machine-level actions built by getActions.
	    XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getActions(),null);
	    popup.setMachineModuleForCallBack(this);
	    popup.show(this, x, y);
	}
	
	private void showZoommedServiceMenu(Component invoker, int x, int y) {
	    XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getZommedServiceActions(),null);
	    popup.setMachineModuleForCallBack(this);
	    popup.show(this, x, y);
	}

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
			// A trigger over an active area opens the menu that fits the area's type; a trigger
			// over no area falls through to the machine-level menu at the end. Each branch sets
			// isPopupOpen before showing, so the next paint dims the view around areaForPopUp.
			if (e.isPopupTrigger() && activeArea >= 0) {
				isRightClick = true;
			XIVComponentArea area = getActiveArea();
			// Permission check first. FC ports need storage-admin or technician rights, iSCSI-row
			// ports need the same and must not be laptop or maintenance ports, cards need
			// isXIVUser, the zoom background is always allowed, and all other types need
			// technician rights. Failing areas get no menu at all.
			if(!isComponentValidForPopupMenu(area))
			{
				return;
			}
			log.debug("Going to show menu: area type " + area.getType());
				areaForPopUp = area;
				// An empty module slot, on systems from 10.0.1 with technician rights, gets the
				// equip menu. Argument 1 holds the layout index, which isEmptyComponentValid turns
				// into a real index.
				if(isEmptyComponentValid(areaForPopUp.getType(), areaForPopUp.getStrArg(1))) {
					isPopupOpen = true;
					showEmptyMouleMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup);
				} else if(isComponentValid(areaForPopUp)) {
					// Module menus repeat the technician check already made for cache areas in
					// isComponentValidForPopupMenu.
					if (area.getType().equals("cache")) {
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
						// RPS areas get a menu only on systems that support RPS; otherwise the
						// type falls to the final else and no menu opens.
						isPopupOpen = true;
						showRpsMenu(e.getComponent(), e.getX(), e.getY() + yGapPopup);
					} else if (area.getType().equals("portISCSI")) {
						// All patch-panel ports other than FC share the type portISCSI; argument 2
						// holds the role that picks the menu.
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
						// Zoomed disks carry no module information of their own, so the zoomed
						// module's real and layout indices are written into arguments 0 and 1. The
						// shared disk and SSD getters then read them exactly as they do for rack
						// disks.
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
					// When the area failed the validity test and nothing is zoomed, a trigger over
					// the zoom-only shapes opens the machine-level menu. Those shapes stay in
					// areas even while no module is zoomed, so they overlap parts of the machine
					// view.
					isPopupOpen = true;
					areaForPopUp = null;
					showEmptyAreaMenu(e.getComponent(), e.getX(), e.getY());
				}
			}
			else if(e.isPopupTrigger())
			{
				// A right-click outside every area opens the machine-level menu with no target.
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
		// Turns a panel slot (module block, row, column) into an FC port component ID. On Gen3 the
		// port number is row + 1. Otherwise it is columns − row + column × rows, so with two rows
		// and two columns row 0 column 0 is port 2 and row 1 column 1 is port 3. The block index
		// picks the real module number from getFcPortModules.
		boolean isGen3 = isGen3();
		if(isGen3) {
			port = ppFCRow + 1;
		} else {
			port = (MachineTree.getNoFCColumnsInModule(isGen3) - ppFCRow);
			port = port + (ppFCColumn * MachineTree.getNoFCRowsInModule(isGen3));
		}

		int module = MachineTree.getFcPortModules(isGen3)[ppFCModule];
		return StorageUtil.getFCPortComponentID(this.getSystem().getCurrentRack(),
				module, port);
	}
	/**
	 * Function used to run Animation.
	 */
	private void runAnimation() {
		// Starts one of two animations. With no zoom, a click on the open or close panel button
		// flips isPPOpen at once and plays the panel frames, passing the new state to
		// AnimationThread. With a module zoomed, it plays the nine zoom frames and fades in the
		// background dim. cacheZoomActiveIndex is captured first, so isZoomed is true for the
		// whole zoom.
		log.debug("going to run animation...");
		//cache active zoom index to used later in cache tray menus.
		cacheZoomActiveIndex = zoomActiveIndex;
		//animation of patch panel.
		if(zoomActiveIndex < 0) {
			if (area.getType().equals("openPP") || area.getType().equals("closePP")) {
				// Clearing activeArea drops the hover highlight while the panel moves.
				activeArea = -1;
				isPPOpen = !isPPOpen;
				currentAnimation = 5;
				SystemState.Version version = getSystemVersion();
				// The first panel frame sets the size of the repaint rectangle; every later frame
				// is repainted only inside it.
				int animationW = XIVImages.getPatchPanelAni(XIVState.getS_currentSystemType(),
						version, XIVState.s_currentSystemRack, XIVState
						.getSizeBasedOnPhase(), 0).getWidth(null);
				int animationH = XIVImages.getPatchPanelAni(XIVState.getS_currentSystemType(),
						version, XIVState.s_currentSystemRack, XIVState
						.getSizeBasedOnPhase(), 0).getHeight(null);
				log.debug("Animation area = " + animationW + "," + animationH);
				animationRectangle = new Rectangle(XIVMachineLayout.ppAnimationX, XIVMachineLayout.ppAnimationY,
						animationW, animationH);

				// Frames are 35 ms apart over ppAnimationLength frames. AnimationThread reports
				// each frame through updateAnimationIndex and the start and end through
				// setRunAnimation.
				AnimationThread runAnimationThread = new AnimationThread(
						XIVMachineLayout.ppAnimationLength, 35, isPPOpen, this);
				runAnimationThread.start();
			}
		} else { //Animatio of Zoomed cache component.
			if(isCacheComponent(zoomActiveIndex)) {
				// Nine frames 45 ms apart last 405 ms, the same time Animator is given for the 0
				// to 0.6 fade, so the dim reaches full strength together with the last frame. The
				// repaint rectangle covers the whole panel because the zoom balloon overlaps most
				// of it.
				int maxAniIndex = 9;
				int timeBetweenFrames = 45;
				currentAnimation = 3;
				animationRectangle = new Rectangle(0, 0, getWidth(), getHeight());

				AnimationThread runAnimationThread = new AnimationThread(
						maxAniIndex, timeBetweenFrames, true, this);
				runAnimationThread.start();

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
		// Called by AnimationThread with each frame number. Only animationRectangle is repainted,
		// which limits the cost of each frame.
		animationIndex = i;
		repaint(animationRectangle);
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obtaren.common.util.Thread.CallBackAnimationInterface#setRunAnimation(boolean)
	 */
	@Override
	public void setRunAnimation(boolean runAnimation) {
		// When the animation ends, isPPOpened catches up with isPPOpen. If the panel is now open,
		// the areas are rebuilt so its port shapes exist, and hover is reset because indices
		// moved. When the panel closes, the port areas stay until the next rebuild, but
		// isComponentValid rejects them because isPPOpen is false.
		this.runAnimation = runAnimation;
		if (!runAnimation) {
			isPPOpened = isPPOpen;
			if (isPPOpen) {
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
		// AnimationThread calls this off the event thread. The call is re-posted with invokeLater,
		// so areas is only changed on the Swing thread that also reads it for painting and mouse
		// handling. An exception during the rebuild is logged and leaves whatever areas were built
		// up to that point.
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
				log.error(e);
			}
		}
	}

	/**
	 * Rebuilds every hit area in a fixed order that other code relies on. The order is machine
	 * parts, zoomed-module parts (firstZoomElement to lastZoomElement), rack tiles
	 * (firstRackElement), the rack plate, patch-panel ports when the panel is fully open, and last
	 * the two panel buttons (ppElement). Nothing changes when no system or tree is loaded.
	 */
	private void doSetAreas() {
		SystemState currentSystem = getSystem();
		if ((currentSystem == null) || (currentSystem.getMachineTree() == null)) {
			return;
		}
		// shapeCounter always equals areas.size(), so the boundary indices can be recorded as each
		// group is added.
		areas.removeAllElements();
		int shapeCounter = 0;
		// Add hidden shapes for the animation-items of the machine.
		// switches
		for (int i = 0; i < XIVMachineLayout.switchX.size(); i++) {
			// Switch areas get the reversed (real) index as ID and the layout index in argument 1.
			// Drawing and balloon code read argument 1, and tree lookups read the ID.
			int realIndex = getSwitchRealIndex(i);
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.getSwitchPolyXs(i),
					XIVMachineLayout.getSwitchPolyYs(i)));
			area.setType("switch");
			area.setID("" + realIndex);
			area.setStrArg(1, "" + i);
			areas.addElement(area);
			shapeCounter++;
		}
		// RPS or Chewbacca
		if (FeatureSupport.Feature.RPS.isSupported(getSystem())) {
			// RPS and Chewbacca share one slot: only one group is added, and RPS wins when both
			// features are supported.
			for (int i=0; i< XIVMachineLayout.rpsX.size(); i++) {
				area = new XIVComponentArea(AreaUtils.getPolygon(
						XIVMachineLayout.getRpsPolyXs(i),
						XIVMachineLayout.getRpsPolyYs(i)));
				area.setType("rps");
				area.setID("" + i);
				areas.addElement(area);
				shapeCounter++;
			}
		} else 
			if (FeatureSupport.Feature.Chewbacca.isSupported(getSystem())) {
			for (int i=0; i<XIVMachineLayout.chewbaccaX.size(); i++) {
				area = new XIVComponentArea(AreaUtils.getPolygon(
						XIVMachineLayout.getChewbaccaPolyXs(i),
						XIVMachineLayout.getChewbaccaPolyYs(i)));
				area.setType("chewbacca");
				area.setID("" + i);
				areas.addElement(area);
				shapeCounter++;
			}
		}		

		// cache disks and cache bodies
		for (int i = 0; i < XIVMachineLayout.cachesX.size(); i++) {
			// Disks are added only for installed modules (node ID not -1), and before the module
			// body. mouseMove keeps the lowest-indexed hit, so a disk wins over the body it lies
			// on.
			int realIndex = getCacheRealIndex(i);
			int id = getSystem().getMachineTree().getModule(realIndex).getID();
			if (id != -1) {
				// cache exists and is handled at the rear.
				// disks first.
				for (int j = 0; j < XIVMachineLayout.disksX.get(realIndex).size(); j++) {
					area = new XIVComponentArea(AreaUtils.getPolygon(
							XIVMachineLayout.getDiskPolyXs(i, j),
							XIVMachineLayout.getDiskPolyYs(i, j)));
					area.setType("disk");
					// Disk IDs carry the FIRST_DISKS_NODE offset. Argument 0 is the real module
					// index and argument 1 the layout index, the same convention the popup and
					// balloon code read back.
					area.setID("" + (j + currentSystem.FIRST_DISKS_NODE));
					area.setStrArg(0, "" + realIndex);
					area.setStrArg(1, "" + i);
					areas.addElement(area);
					shapeCounter++;
				}
			}

			// add only after disks so in same z-order (since following shapes
			// are places on top of it)
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.getCachePolyXs(i),
					XIVMachineLayout.getCachePolyYs(i)));
			area.setType("cache");
			area.setID("" + realIndex);
			area.setStrArg(1, "" + i);
			areas.addElement(area);
			shapeCounter++;
		}
		// UPS's
		for (int i = 0; i < XIVMachineLayout.upsesX.size(); i++) {
			int realIndex = getUPSRealIndex(i);
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.getUPSPolyXs(i),
					XIVMachineLayout.getUPSPolyYs(i)));
			area.setType("ups");
			area.setID("" + realIndex);
			area.setStrArg(1, "" + i);
			areas.addElement(area);
			shapeCounter++;
		}

		// still for the machine - areas for switch cover.
		for (int i = 0; i < XIVMachineLayout.switchCoverAnimationLength; i++) {
			// One area per switch-cover frame; mouseMove turns the hovered one into
			// switchCoverIndex, and drawComponents draws that frame of the cover.
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.getSCPolyXs(i),
					XIVMachineLayout.getSCPolyYs(i)));
			area.setType("switchCover");
			area.setID("" + i);
			areas.addElement(area);
			shapeCounter++;
		}

		// lastly the first rack tags and rack plate and the zoom cache for over
		// machine.

		firstZoomElement = shapeCounter;
		// area to avoid mouse events in zoomed-cache background area.
		area = new XIVComponentArea(AreaUtils
				.getPolygon(XIVMachineLayout.zoommedCachePolyX,
						XIVMachineLayout.zoommedCachePolyY));
		// The zoom background is the first zoomed-module area. mouseMove scans the zoom group from
		// the top and stops at the first hit, so this shape only catches the pointer where no
		// specific part does.
		area.setType("zoomCacheBG");
		area.setID("zoomCacheBG");
		areas.addElement(area);
		shapeCounter++;

		// disks
		for (int i = 0; i < currentSystem.MAX_DISKS_NODE_P10; i++) {
			// Zoomed disks are created for the full per-module maximum MAX_DISKS_NODE_P10 whether
			// or not each disk exists; isZoomedComponentValid filters out missing ones during
			// hover.
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.cacheDiskPolyX[i],
					XIVMachineLayout.cacheDiskPolyY[i]));
			area.setType("zoomCacheDisk");
			area.setID("" + (i + currentSystem.FIRST_DISKS_NODE));
			areas.addElement(area);
			shapeCounter++;
		}

		// fans
		for (int i = 0; i < 10; i++) {
			// Ten fan shapes, matching the ten entries of fansNumberOrder; their IDs are layout
			// positions, not fan numbers.
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.cacheFanPolyX[i],
					XIVMachineLayout.cacheFanPolyY[i]));
			area.setType("zoomCacheFan");
			area.setID("" + i);
			areas.addElement(area);
			shapeCounter++;
		}

		// cache Thermometer
		area = new XIVComponentArea(AreaUtils.getPolygon(
				XIVMachineLayout.cacheThermometerPolyX,
				XIVMachineLayout.cacheThermometerPolyY));
		area.setType("zoomCacheTermometer");
		area.setID("Termometer");
		areas.addElement(area);
		shapeCounter++;

		// system Thermometer
		area = new XIVComponentArea(AreaUtils.getPolygon(
				XIVMachineLayout.systemThermometerPolyX,
				XIVMachineLayout.systemThermometerPolyY));
		area.setType("systemThermometer");
		area.setID("SystemThermometer");
		areas.addElement(area);
		shapeCounter++;
		// PS's and SSD of the zoomed cache
		int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
		int cacheRealIndex = getCacheRealIndex(cacheIndex);

		for (int i = 0; i < 2; i++) {
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.cachePSPolyX[i],
					XIVMachineLayout.cachePSPolyY[i]));
			area.setType("zoomCachePS");
			// PSU area 0 stands for PSU index 1 and area 1 for index 0, through
			// switchPSUIndexToLayoutIndex. The component ID uses 1-based module and PSU numbers.
			int index = switchPSUIndexToLayoutIndex(i);
			area.setID("" + index);
			String psuComponentID = StorageUtil.getPSUComponentID(getSystem()
					.getCurrentRack(), 1 + cacheRealIndex, 1 + index);
			area.setStrArg(0, psuComponentID);
			areas.addElement(area);
			shapeCounter++;
		}

		// Only one SSD slot is modelled, and it gets an area only when SSD caching is on.
		if (currentSystem.isSSDCachingEnabled()) {
			for (int i = 0; i < 1; i++) {
				area = new XIVComponentArea(AreaUtils.getPolygon(
						XIVMachineLayout.cacheSSDPolyX[i],
						XIVMachineLayout.cacheSSDPolyY[i]));
				area.setType("zoomCacheSSD");
				area.setID("" + i);
				String ssdComponentID = StorageUtil.getSSDComponentID(
						getSystem().getCurrentRack(), 1 + cacheRealIndex, i);
				area.setStrArg(0, ssdComponentID);
				areas.addElement(area);
				shapeCounter++;
			}
		}
		// Cards
		if (getSystem().getMachineTree().getModule(cacheRealIndex)
				.isIoAllowed()) {
			// Modules that allow I/O show three service cards, others only the first. The same
			// three-or-one rule appears in drawZoomedCache, drawModuleServiceData and the rollover
			// code.
			for (int i = 0; i < 3; i++) {
				area = new XIVComponentArea(AreaUtils.getPolygon(
						XIVMachineLayout.cacheServicePolyX[i],
						XIVMachineLayout.cacheServicePolyY[i]));
				area.setType("zoomCacheCard");
				area.setID("" + i);
				String serviceComponentID = StorageUtil
						.getServiceComponentID(getSystem().getCurrentRack(),
								1 + cacheRealIndex, i);
				area.setStrArg(0, serviceComponentID);
				areas.addElement(area);
				shapeCounter++;
			}
		} else {
			for (int i = 0; i < 1; i++) {
				area = new XIVComponentArea(AreaUtils.getPolygon(
						XIVMachineLayout.cacheServicePolyX[i],
						XIVMachineLayout.cacheServicePolyY[i]));
				area.setType("zoomCacheCard");
				area.setID("" + i);
				String serviceComponentID = StorageUtil
						.getServiceComponentID(getSystem().getCurrentRack(),
								1 + cacheRealIndex, i);
				area.setStrArg(0, serviceComponentID);
				areas.addElement(area);
				shapeCounter++;
			}
		}
		// index of the last zoomed-cache area
		lastZoomElement = shapeCounter - 1;

		// add rack-matching areas.
		firstRackElement = shapeCounter;

		// One rectangle per populated rack, 7 px wider than the rack image on each side, stepping
		// by rack width plus 7. IDs are the prefix "998" followed by the rack number; getRackID
		// strips the prefix, and the paint code tests for it with startsWith.
		for (int i = 0; i < currentSystem.NO_RACK; i++) {
			int startX = XIVMachineLayout.leftTopX
					+ i
					* (7 + XIVMachineLayout.rackWidth[0][0]);
			Polygon p = new Polygon();
			p.addPoint((startX - 7),
					XIVMachineLayout.leftTopY);
			p.addPoint((startX + XIVMachineLayout.rackWidth[0][0] + 7),
					XIVMachineLayout.leftTopY);
			p.addPoint((startX + XIVMachineLayout.rackWidth[0][0] + 7),
					(XIVMachineLayout.leftTopY + XIVMachineLayout.rackHeight[0][0]));
			p.addPoint((startX - 7),
					(XIVMachineLayout.leftTopY + XIVMachineLayout.rackHeight[0][0]));
			area = new XIVComponentArea(p);
			area.setType("multiRack");
			area.setID("998" + i);
			areas.addElement(area);
			shapeCounter++;
		}

		// add area for rack System Plate
		int x = XIVMachineLayout.racksPlateX + 5;
		int y = XIVMachineLayout.racksPlateY + 1
				// (plate port trim and other spaces)
				;
		int w = XIVMachineLayout.rackPlateWidth[0] / 2 - 7;
		int h = XIVMachineLayout.rackPlateHeight[0] / 2 - 7;
		area = new XIVComponentArea(x + w, y + h, w, h);
		area.setType("multiRackPlate");
		area.setID("9989");
		areas.addElement(area);
		shapeCounter++;

		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();

		// now those which are only added when the patch-panel is opened
		// (otherwise not painted and they mean nothing...)
		if (isPPOpened) {
			// all contents of pp are added in a way that if the pp is open
			// the ID of the component is the same as his index in the layout
			// array!
			// first: FC areas.
			for (int m = 0; m < MachineTree.getNoFCModulesInPP(isGen3); m++) {
				for (int i = 0; i < MachineTree.getNoFCRowsInModule(isGen3); i++) {
					for (int j = 0; j < MachineTree.getNoFCColumnsInModule(isGen3); j++) {
						// Port index = block × rows × columns + row × columns + column. With two
						// rows and two columns, block 1 row 0 column 1 gives 5. The index also
						// selects the port's balloon image and text position in the layout tables.
						int index = m
								* MachineTree.getNoFCRowsInModule(isGen3)
								* MachineTree.getNoFCColumnsInModule(isGen3) + i
								* MachineTree.getNoFCColumnsInModule(isGen3)
								+ j;
						// Gen3 FC rectangles drop the extra 5 px of height used on older layouts;
						// the 1 px shift left and up leaves a margin around the port image.
						if (isGen3) {
							// GEN3 case.
							area = new XIVComponentArea(new Rectangle(
									(getPPFCPortX(j) - 1), (getPPFCPortY(m, i) - 1),
									(XIVMachineLayout.ppPortFCw + 5), XIVMachineLayout.ppPortFCh));
						} else {
							area = new XIVComponentArea(new Rectangle(
									(getPPFCPortX(j) - 1), (getPPFCPortY(m, i) - 1),
									(XIVMachineLayout.ppPortFCw + 5),
									(XIVMachineLayout.ppPortFCh + 5)));
						}
						area.setType("portFC");
						area.setID("" + index);
						// all passing 3 numbers: moduleID, rowID, columnID
						// (relative)
						area.setStrArg(0, "" + m);
						area.setStrArg(1, "" + i);
						area.setStrArg(2, "" + j);

						// Resolves the slot to its component ID and reads fields 2 and 3 of the
						// colon-separated ID as module and port number. The matching tree port's
						// index is stored in argument 3, or an empty string when no port is
						// present.
						String portId = getFCPortID(m, i, j);
						int moduleIndex = Integer
								.valueOf(portId.split(":")[2]);
						int portIndex = Integer.valueOf(portId.split(":")[3]);
						MachineTree.FcPortNode fcPort = getFCPort(moduleIndex, portIndex);
						area.setStrArg(3, fcPort != null ? fcPort.getIndex()
								: "");

						areas.addElement(area);
						shapeCounter++;
					}
				}
			}

			// now iSCSI
			for (int m = 0; m < MachineTree.getNoISCSIModulesInPP(isGen3, isSDSPoc); m++) {
				// Rows come from the system's actual iSCSI row count, but the index below
				// multiplies by the maximum row count. Blocks therefore keep fixed ID ranges even
				// when some rows are absent.
				int rows = MachineTree.getNoISCSIRowsInModule(getSystem());
				for (int i = 0; i < rows; i++) {

					if (isGen3) {
						// GEN3 case.
						area = new XIVComponentArea(new Rectangle(
								(getPPiSCSIFirstPortX() - 1), (getPPiSCSIPortY(m, i) - 1),
								(XIVMachineLayout.ppPortISCSIw + 6),
								XIVMachineLayout.ppPortISCSIh));
					} else {
						area = new XIVComponentArea(new Rectangle(
								(getPPiSCSIFirstPortX() - 1), (getPPiSCSIPortY(m, i) - 1),
								(XIVMachineLayout.ppPortISCSIw + 6), (XIVMachineLayout.ppPortISCSIh + 5)));
					}
					area.setType("portISCSI");
					int index = m
							* MachineTree.getMaxNoISCSIRowsInModule(isGen3)
							+ i;

					area.setID("" + index);
					// all passing 3 numbers: moduleID, rowID, port type
					// (relative)
					area.setStrArg(0, "" + m);
					area.setStrArg(1, "" + i);
					area.setStrArg(2, "iSCSI");
					areas.addElement(area);
					shapeCounter++;
				}
			}

			// management ports
			int mgrPortX = (isGen3 ? getPPiSCSIManagementPortX() : getPPiSCSIFirstPortX()) - 1;
			int ppPortISCSIh = isGen3 ? XIVMachineLayout.ppPortISCSIh
					: XIVMachineLayout.ppPortISCSIh + 5;
			for (int i = 0; i < MachineTree.noManagementPortsInPP; i++) {
				// Management IDs continue after the iSCSI block, and on Gen3 three more positions
				// are skipped. These IDs select the balloon image and text position of each port.
				int index = MachineTree.getNoISCSIModulesInPP(isGen3, isSDSPoc)
						* MachineTree.getMaxNoISCSIRowsInModule(isGen3) + i
						+ (isGen3 ? 3 : 0);

				area = new XIVComponentArea(
						new Rectangle(mgrPortX, (getPPiSCSIOtherPortY(getPPManagementFirstPortY(), i) - 1),
								(XIVMachineLayout.ppPortISCSIw + 6),
								ppPortISCSIh));
				area.setType("portISCSI");
				area.setID("" + index);
				area.setStrArg(0, "" + i);
				// Row -1 tells the lookup and drawing code that these ports have no row number;
				// argument 0 is the position within the role group.
				area.setStrArg(1, "-1");
				area.setStrArg(2, "Management");
				areas.addElement(area);
				shapeCounter++;
			}
			// add VPN
			for (int i = 0; i < MachineTree.noVPNPortsInPP; i++) {
				int index = MachineTree.getNoISCSIModulesInPP(isGen3, isSDSPoc)
						* MachineTree.getMaxNoISCSIRowsInModule(isGen3)
						+ MachineTree.noManagementPortsInPP + i
						+ (isGen3 ? 3 : 0);

				area = new XIVComponentArea(
						new Rectangle(mgrPortX, (getPPiSCSIOtherPortY(getPPVPNFirstPortY(), i) - 1),
								(XIVMachineLayout.ppPortISCSIw + 6),
								ppPortISCSIh));
				area.setType("portISCSI");
				area.setID("" + index);
				area.setStrArg(0, "" + i);
				area.setStrArg(1, "-1");
				area.setStrArg(2, "VPN");
				areas.addElement(area);
				shapeCounter++;
			}
			// add Laptops
			for (int i = 0; i < MachineTree.getNoTechPortsInPP(isGen3); i++) {
				int index = MachineTree.getNoISCSIModulesInPP(isGen3, isSDSPoc)
						* MachineTree.getMaxNoISCSIRowsInModule(isGen3)
						+ MachineTree.noManagementPortsInPP
						+ MachineTree.noVPNPortsInPP + i
						+ (isGen3 ? 3 : 0);

				area = new XIVComponentArea(
						new Rectangle(mgrPortX, (getPPiSCSIOtherPortY(getPPLaptopFirstPortY(), i) - 1),
								(XIVMachineLayout.ppPortISCSIw + 6),
								ppPortISCSIh));
				area.setType("portISCSI");
				area.setID("" + index);
				area.setStrArg(0, "" + i);
				area.setStrArg(1, "-1");
				area.setStrArg(2, "Laptop");
				areas.addElement(area);
				shapeCounter++;
			}
			// add Maintenance ports
			for (int i = 0; i < MachineTree.getNoSVCPortsInPP(isGen3); i++) {
				// On Gen3 maintenance IDs start right after the iSCSI block, without the
				// management, VPN and laptop offsets. With at most three of them, they fill the
				// three positions the other roles skip on Gen3.
				int index = MachineTree.getNoISCSIModulesInPP(isGen3, isSDSPoc)
						* MachineTree.getMaxNoISCSIRowsInModule(isGen3)
						// if gen3 there are not other units so we don't need to
						// spare ids for them
						+ (isGen3 ? 0
								: MachineTree.noManagementPortsInPP
										+ MachineTree.noVPNPortsInPP
										+ MachineTree.getNoTechPortsInPP(isGen3))
						+ i;

				area = new XIVComponentArea(
						new Rectangle(mgrPortX, (getPPiSCSIOtherPortY(getPPSVCFirstPortY(), i) - 1),
								(XIVMachineLayout.ppPortISCSIw + 6),
								ppPortISCSIh));
				area.setType("portISCSI");
				area.setID("" + index);
				area.setStrArg(0, "" + i);
				area.setStrArg(1, "-1");
				area.setStrArg(2, "Maintenance");

				areas.addElement(area);
				shapeCounter++;
			}
		}
		// ppElement is recorded before the buttons are added, so it indexes the open-panel button.
		ppElement = shapeCounter;
		// now add the OPEN PP button / CLOSE PP button for
		// the open/close interface.
		area = new XIVComponentArea(AreaUtils.getPolygon(
				XIVMachineLayout.openPPPolyX, XIVMachineLayout.openPPPolyY));
		// Both buttons always exist as areas; isComponentValid makes only the one that matches
		// isPPOpen respond, and isShowingByName reports them the same way.
		area.setType("openPP");
		area.setID("9000");
		areas.addElement(area);
		shapeCounter++;
		area = new XIVComponentArea(AreaUtils.getPolygon(
				XIVMachineLayout.closePPPolyX, XIVMachineLayout.closePPPolyY));
		area.setType("closePP");
		area.setID("9001");
		areas.addElement(area);
		shapeCounter++;

		// trimToSize releases spare capacity once the set is complete.
		areas.trimToSize();
		repaint();
	}

	/**
	 * Replaces the rack tiles in place when the rack count changes, without a full rebuild. It
	 * removes the run of multiRack areas at firstRackElement and inserts one per current rack. It
	 * then shifts ppElement by the net change in size (two racks replaced by three moves it by +1)
	 * and resizes the plate area that follows. A failure is logged and can leave areas partly
	 * updated.
	 */
	public void updateRackAreas() {
		try {
			int areasSizeBeforeUpdate = areas.size();

			// At most MAX_NO_RACK areas are removed, and removal stops at the first area that is
			// not a rack tile.
			for (int i=0; i<getSystem().MAX_NO_RACK && i<areas.size(); i++) {
				area = areas.elementAt(firstRackElement);
				if (!area.getType().equals("multiRack"))
					break;

				areas.remove(firstRackElement);
			}

			for (int rack = 0; rack<getSystem().NO_RACK ; rack++) {
				//Rack Area
				int leftTopX = XIVMachineLayout.leftTopX + rack * (7 + XIVMachineLayout.rackWidth[0][0]);
				try {
					// The same rectangle doSetAreas builds, written in the poly string format that
					// AreaUtils.getShape parses.
					String s = "poly," + (leftTopX - 7) + "," + XIVMachineLayout.leftTopY
							+ "," + (leftTopX + XIVMachineLayout.rackWidth[0][0] + 7) + "," + XIVMachineLayout.leftTopY 
							+ "," + (leftTopX + XIVMachineLayout.rackWidth[0][0] + 7) + "," + (XIVMachineLayout.leftTopY + XIVMachineLayout.rackHeight[0][0]) 
							+ "," + (leftTopX - 7) + "," + (XIVMachineLayout.leftTopY + XIVMachineLayout.rackHeight[0][0]);
					area = AreaUtils.getShape(s);
					area.setType("multiRack");
					area.setID("998" + rack);
					areas.insertElementAt(area, firstRackElement + rack);
				} catch (Exception e) {
					log.warn("could not create area", e);
				}		
			}

			MachineHW.this.ppElement += areas.size() - areasSizeBeforeUpdate;
			if (areas.size()>firstRackElement+getSystem().NO_RACK) {
				area = areas.elementAt(firstRackElement+getSystem().NO_RACK);
				log.debug("Is it multi plate shape? " + area.getType());
				// With more than four rack positions the big plate image is drawn, so the hit
				// ellipse takes its size from that image instead of the layout table.
				if (getSystem().NO_RACK_EMPTY_MODE>4) {
					area.updateEllipseSize(XIVPreloadImages.racksBigPlate[0].getWidth(null)/2-8, XIVPreloadImages.racksBigPlate[0].getHeight(null)/2-7);
				} else {
					area.updateEllipseSize(XIVMachineLayout.rackPlateWidth[0]/2-7, XIVMachineLayout.rackPlateHeight[0]/2-7);
				}
				area.updateEllipse(XIVMachineLayout.racksPlateAreaShiftX, XIVMachineLayout.racksPlateAreaShiftY);
			}
		}

		catch (Exception e) {
			log.error("Error in searching areas vector. Error: "+e.getMessage());
		}
	}
	// shift all the area polys by the given delta
	public void reSetAreasPolys(int deltaX, int deltaY) {
		// Shifts every hit area by the same delta so hit-testing follows a moved drawing.
		for (int i=0; i<areas.size(); i++) {
			areas.get(i).updatePoly(deltaX, deltaY);
		}
	}
	// reset Zoom - cancel all zoom vars and cache images
	public void resetZoomMode() {
		// Also clears the nine cached zoom frames; zoomCache loads them again for the next module
		// zoomed.
		zoomActiveIndex = -1;
		cacheZoomActiveIndex = -1;
		animationIndex = -1;
		for (int i=0; i<9; i++)
			XIVImages.cacheZoomAni[i] = null;
	}
	/**
	 * True while a module is zoomed, an animation is running or the dock is expanded.
	 */
	public boolean stopRefreshMachineLeds() {
		return (zoomActiveIndex >= 0 || runAnimation || XIVPortal.getInstance().getXIVDock().isDockExpanded());
	}
	/**
	 * Dropping activeArea removes the hover highlight on the next paint. The method always returns
	 * true.
	 */
	public boolean mouseExit(int x, int y) {
		activeArea = -1;
		return true;
	}
	public boolean mouseMove(int x, int y) {
		// Hit-tests the pointer, repaints when the hovered area changes and switches between the
		// default, zoom and hand cursors. It returns true in every case.
		int last = activeArea;
		activeArea = -1;
		switchCoverIndex = -1;
		XIVComponentArea area;
		String mouseOverAreaType = null;
		String mouseOverAreaID = null;

		//Loop on the zoom areas
		if (zoomActiveIndex >= 0) {
			// While zoomed, only the zoom group is tested, from the top down, and the first valid
			// hit wins; shapes of the machine behind the balloon are ignored.
			for (int i = lastZoomElement; i >= firstZoomElement; i--) {
				area = areas.elementAt(i);
				if (isZoomedComponentValid(area.getType(), area.getID(), area.getStrArg(0))) {
					if (area.inside(x, y)) {
						activeArea = i;
						break;
					}
				}
			}
		}
		else {
			// Without zoom every area is tested with no break, so the last match, the lowest
			// index, wins. Disks therefore win over the module body under them, and machine parts
			// win over the zoom shapes, rack tiles and ports added after them.
			for (int i = areas.size() - 1; i >= 0; i--) {
				area = areas.elementAt(i);
				if (area.inside(x, y)) {
					activeArea = i;
					if(area.getType().equals("switchCover"))
						switchCoverIndex = Integer.parseInt(area.getID());
				}
			}
		}
	
		if (activeArea != last) {
			if (activeArea>=0) {
				// this.area is refreshed only when the hovered index changes, and the drawing code
				// reads it as the current hover target.
				this.area = getActiveArea();
			}
			
			if (zoomActiveIndex < 0) {
				//Changing the activeArea forces to re-paint in order to highlight or un-highlight a component
				repaint(); 
			} else {
				// While zoomed, only the region from the module picture to a fixed extent past the
				// balloon's origin (481 by 367 px) is repainted.
				repaint(XIVMachineLayout.cacheBGX, 
						XIVMachineLayout.cacheBGY, 
						XIVMachineLayout.zoomBalloonX + 481 - XIVMachineLayout.cacheBGX,
						XIVMachineLayout.zoomBalloonY + 367 - XIVMachineLayout.cacheBGY);
			}				
		}

		// With nothing hovered the type falls back to Constants.BAR_U_UNKNOWN, so the string
		// comparisons below never meet null.
		mouseOverAreaType = activeArea < 0 ? Constants.BAR_U_UNKNOWN : getActiveArea().getType();
		mouseOverAreaID = activeArea < 0 ? null : getActiveArea().getID();
		
		// The zoom cursor appears over an installed module when not zoomed, or over the back-view
		// test area while a module is zoomed before the zoom was recorded. It reverts once those
		// conditions no longer hold.
		if (!zoomCursorOn && ((zoomActiveIndex < 0 && isMainComponentValidForZoom(mouseOverAreaType, mouseOverAreaID)) ||
				(cacheZoomActiveIndex < 0 && isBackviewComponentValidForZoom(x, y)))) {
			zoomCursorOn = true;
			setCursor(XIVImages.getZoomCursor());
		}
		else if (zoomCursorOn && (cacheZoomActiveIndex >= 0 || (zoomActiveIndex >= 0 && !isBackviewComponentValidForZoom(x, y)) ||
				(zoomActiveIndex < 0 && !isMainComponentValidForZoom(mouseOverAreaType, mouseOverAreaID)))) {
			zoomCursorOn = false;
			setCursor(XIVPreloadImages.DefaultCursor);
		}

		// The hand cursor marks the thermometers, where a click toggles the temperature unit in
		// performAreaAction.
		if (!pointCursorOn &&  isCacheComponent(zoomActiveIndex) && mouseOverAreaType.equals("zoomCacheTermometer") || mouseOverAreaType.equals("systemThermometer")) {
			pointCursorOn = true;
			setCursor(XIVPreloadImages.HandCursor);
		}
		else if (pointCursorOn && !mouseOverAreaType.equals("zoomCacheTermometer") && !mouseOverAreaType.equals("systemThermometer")) {
			pointCursorOn = false;
			setCursor(XIVPreloadImages.DefaultCursor);
		}

		return true;
	}
	// When pressing the mouse buttons, this function will be invoked by its master caller
	public boolean mouseDown(int x, int y, boolean rightClick) {

		//Run the associated actions to the relevant area clicked by the mouse
		isRightClick = rightClick;
		// Records the click kind, then either arms a popup target (a right-click on an area that
		// allows a menu), runs the area's action, or, over empty space, leaves zoom mode. The
		// areas are rebuilt after every click so the zoom-group IDs follow any new zoom.
		isPopupOpen = false;
		if (activeArea >= 0) {
			area = getActiveArea();

			// Empty module slots pass through isEmptyComponentValid; installed elements and
			// always-valid areas pass through isComponentValid.
			if(isEmptyComponentValid(area.getType(), area.getStrArg(1)) || isComponentValid(area)) {
				// if right button is clicked on object with popupMenu - initiate it and don't perform the area action
				if (rightClick && isComponentValidForPopupMenu(area)) { 
					isPopupOpen = true;
					areaForPopUp = area;
				} 
				else 
					performAreaAction(rightClick);
			}
		} 
		else {
			// A right-click on empty space arms the machine-level menu with no target and also
			// leaves zoom.
			if (rightClick) {
				isPopupOpen = true;
				areaForPopUp = null;
				resetZoomMode();
			} else
				resetZoomMode();
		}

		setAreas();
		repaint();
		return true;

	}
	/**
	 * Rack tile IDs are "998" followed by the rack number, so an ID of "9982" gives 2, the third
	 * rack. Only meaningful while area is a rack tile.
	 */
	private int getRackID() {
		return Integer.parseInt(area.getID().substring("998".length()));
	}
	private void drawPPTitle(Graphics g) {
		g.setFont(XIVImages.legendTitleFont);
		g.setColor(XIVImages.legendColor);
		g.drawString(Constants.M_PATCH_PANEL, XIVMachineLayout.ppTitleX, XIVMachineLayout.ppTitleY);
	}
	/**
	 * Looks the port up by the tree index in argument 3 and treats any status other than
	 * Unequipped as present.
	 */
	private boolean isFCPortExist(XIVComponentArea area) {
		String index = area.getStrArg(3);
		MachineTree.FcPortNode fcPort = getFCPortById(index);
		return getFCPortStatusIndex(fcPort) != ComponentStatus.getComponentStatus("Unequipped");
	}
	private MachineTree.FcPortNode getFCPortById(String id) {
		return getSystem().getMachineTree().getFcPortsMap().get(id);
	}
	/**
	 * Linear search that matches fields 3 and 4 of each port's component ID against the module and
	 * port numbers; null when none match.
	 */
	private MachineTree.FcPortNode getFCPort(int ppFCModule, int row) {
		List<MachineTree.FcPortNode> ports = getSystem().getMachineTree().getFcPorts();
		for (MachineTree.FcPortNode onePort : ports) {
			String componentId = onePort.getComponentId();
			if (StorageUtil.getComponentID(componentId, 3) == ppFCModule && StorageUtil.getComponentID(componentId, 4) == row)
				return onePort;
		}
		return null;
	}
	private int getFCPortStatusIndex(MachineTree.FcPortNode fcPortNode) {
		return MachineTree.getFCPortStatusIndex(fcPortNode);
	}
	/**
	 * Maps the role and panel position to a real module through the role's module table. iSCSI
	 * ports are matched on row + 1; the other roles pass -1, which accepts any port index. An
	 * unknown role counts as absent.
	 */
	private boolean isISCSIPortExist(XIVComponentArea area) {
		String role = area.getStrArg(2);
		int i = Integer.parseInt(area.getStrArg(0));
		int j = Integer.parseInt(area.getStrArg(1));
		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();
		if (role.equals("iSCSI"))
			return getISCSIPortStatusIndex("iSCSI", MachineTree.getIscsiPortModules(isGen3, isSDSPoc)[i], j+1) != ComponentStatus.getComponentStatus("Unequipped");
		else if (role.equals("Management"))
			return getISCSIPortStatusIndex("Management", MachineTree.getManagementPortModules(isGen3)[i], -1) != ComponentStatus.getComponentStatus("Unequipped");
		else if (role.equals("VPN"))
			return getISCSIPortStatusIndex("VPN", MachineTree.getVpnPortModules(isGen3)[i], -1) != ComponentStatus.getComponentStatus("Unequipped");
		else if (role.equals("Laptop"))
			return getISCSIPortStatusIndex("Laptop", MachineTree.getTechPortModules(isGen3)[i], -1) != ComponentStatus.getComponentStatus("Unequipped");
		else if (role.equals("Maintenance"))
			return getISCSIPortStatusIndex("Maintenance", MachineTree.getSVCPortModules(isGen3)[i], -1) != ComponentStatus.getComponentStatus("Unequipped");
		else
			return false;
	}
	/**
	 * Maps the panel position to a real module number through the table for the role, then
	 * searches the consolidated objects for the port. An unknown role leaves the module at -1.
	 */
	private ISCSIPort getIPIPortForPopup(int PortRow, String ppISCSIRole, int moduleAreaIndex) {
		// role = "iSCSI" or "Management" or "VPN" or "Laptop" or "Maintenance"
		// Module index in panel
		int realModule = -1;
		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();
		if (ppISCSIRole.equals("iSCSI"))
			realModule = MachineTree.getIscsiPortModules(isGen3, isSDSPoc)[moduleAreaIndex];
		else if (ppISCSIRole.equals("Management"))
			realModule = MachineTree.getManagementPortModules(isGen3)[moduleAreaIndex];
		else if (ppISCSIRole.equals("VPN"))
			realModule = MachineTree.getVpnPortModules(isGen3)[moduleAreaIndex];
		else if (ppISCSIRole.equals("Laptop"))
			realModule = MachineTree.getTechPortModules(isGen3)[moduleAreaIndex];
		else if (ppISCSIRole.equals("Maintenance"))
			realModule = MachineTree.getSVCPortModules(isGen3)[moduleAreaIndex];
				
		String moduleID =  StorageUtil.getModuleComponentID( getSystem().getCurrentRack() , realModule);		
		return getIPIPortRealObject(PortRow, ppISCSIRole, moduleID);
	}
	/**
	 * The filter ignores searchVal. The role name and module component ID must match, and when
	 * rowInModel is 0 or more the 1-based index within the module must equal rowInModel + 1.
	 */
	private ISCSIPort getIPIPortRealObject(int rowInModel, final String role, final String moduleID) {
		return (ISCSIPort) ConsolidatedObjectsManager.getInstance().getObjectByFilter(getSystem(), ObjectsManager.ObjectType.ISCSI_PORT, 
				null, getObjectsQuery(), new ObjectsFilter(){
					public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
						ISCSIPort aIscsiPort = (ISCSIPort) obj;
						return (role.equals(aIscsiPort.getRole().toString()) && 
								moduleID.equals(aIscsiPort.getModuleComponentId()) &&
								(rowInModel < 0 || ((rowInModel+1) == aIscsiPort.getIndexInModule().intValue())));
					}
		});		
	}
	/**
	 * Tree-side counterpart of getIPIPortRealObject. Here port is already 1-based, and a negative
	 * value accepts any index; returns the first match or null.
	 */
	private MachineTree.ISCSIPortNode getIPIPortNode(String role, String moduleID, int port) {
		List<MachineTree.ISCSIPortNode> ports = getSystem().getMachineTree().getIscsiPorts();
		for (MachineTree.ISCSIPortNode onePort : ports) {
			if (role.equals(onePort.getRole().toString()) && moduleID.equals(onePort.getModuleID()) &&
					(port < 0 || port == onePort.getIndexInModule().intValue()))
				return onePort;
		}
		return null;
	}
	/**
	 * Status for drawing: Unequipped when no node exists, OK when the link is up, Ready otherwise.
	 */
	private int getISCSIPortStatusIndex(String role, int module, int port) {
		String iscsiModuleID =  StorageUtil.getModuleComponentID( getSystem().getCurrentRack() , module);
		MachineTree.ISCSIPortNode iscsiPortNode = getIPIPortNode(role, iscsiModuleID, port);
		if (iscsiPortNode == null)
			return ComponentStatus.getComponentStatus("Unequipped");
		String iscsiStatus = iscsiPortNode.getIsLinkUp() ? "OK" : "Ready";
		return ComponentStatus.getComponentStatus(iscsiStatus);
	}
	// return the first FC port X in the patch panel
	private int getPPFCFirstPortX() {
		return XIVMachineLayout.ppX + XIVMachineLayout.ppPortTLX;
	}
	/**
	 * The parameter is a column index: x = first port x + column × (port width + horizontal gap).
	 */
	private int getPPFCPortX(int module) {
		return getPPFCFirstPortX() + module * (XIVMachineLayout.ppPortFCw + XIVMachineLayout.ppPortGapX);
	}
	private int getPPFCFirstPortY() {
		return XIVMachineLayout.ppY + XIVMachineLayout.ppPortTLY;
	}
	/**
	 * Each module block spans a block gap plus its rows and the small gaps between them, and rows
	 * inside a block add port height plus small gap. With rows r, height h, block gap G and small
	 * gap s, block m row k sits at first + m(G + r·h + (r − 1)s) + k(h + s).
	 */
	private int getPPFCPortY(int module, int row) {
		int noFCRowsInModule = MachineTree.getNoFCRowsInModule(isGen3());
		return getPPFCFirstPortY() + module * (XIVMachineLayout.ppPortGapYfc + noFCRowsInModule * XIVMachineLayout.ppPortFCh + (noFCRowsInModule-1) * XIVMachineLayout.ppPortGapYs)
				+ row * (XIVMachineLayout.ppPortFCh + XIVMachineLayout.ppPortGapYs);
	}
	// Center iSCSI based on FC Port width
	private int getPPiSCSIFirstPortX() {
		
		// Gen3 places the iSCSI ports one FC column to the right. Older layouts centre the
		// narrower iSCSI port under the full width of the FC columns: (columns × width + (columns
		// − 1) × gap − iSCSI width) / 2.
		if (isGen3()) {
			// Gen3 - iSCSI is to the right of FC port
			return getPPFCPortX(1) + 1;
		} else {
		
			return getPPFCFirstPortX() + (MachineTree.getNoFCColumnsInModule(false) * XIVMachineLayout.ppPortFCw + (MachineTree.getNoFCColumnsInModule(false)-1) * XIVMachineLayout.ppPortGapX - XIVMachineLayout.ppPortISCSIw) / 2;
		}
		
	}
	/**
	 * On Gen3 the other role ports start 8 px left of the iSCSI column.
	 */
	private int getPPiSCSIManagementPortX() {
		if (isGen3())
			return getPPiSCSIFirstPortX() - 8;
		else
			return getPPiSCSIFirstPortX();
	}
	private int getPPiSCSIFirstPortY() {
		// Older layouts stack iSCSI under all FC blocks: the first FC y plus every block's height,
		// minus the trailing block gap, plus ppPortGapYl.
		if (isGen3())
			return getPPFCFirstPortY();
		else
			return getPPFCFirstPortY() + MachineTree.getNoFCModulesInPP(false) * (XIVMachineLayout.ppPortGapYfc + MachineTree.getNoFCRowsInModule(false) * XIVMachineLayout.ppPortFCh + (MachineTree.getNoFCRowsInModule(false)-1) * XIVMachineLayout.ppPortGapYs) - XIVMachineLayout.ppPortGapYfc + XIVMachineLayout.ppPortGapYl;
	}
	private int getPPManagementFirstPortY() {
		// Group positions are chained. On Gen3 management follows the spare port, which follows
		// maintenance; on older layouts management follows the iSCSI blocks. Each later group
		// starts where the one before it ends, so changing one group's count moves every group
		// below it.
		if(isGen3())
			return getPPSparePortY() + MachineTree.noGen3SparePortsInPP * XIVMachineLayout.ppPortISCSIh + (MachineTree.noGen3SparePortsInPP -1) *XIVMachineLayout.ppPortGapYs;
		else
			return getPPiSCSIFirstPortY() + MachineTree.getNoISCSIModulesInPP(isGen3(), isSDS()) * (XIVMachineLayout.ppPortGapYiscsi + MachineTree.getMaxNoISCSIRowsInModule(isGen3()) * XIVMachineLayout.ppPortISCSIh + (MachineTree.getMaxNoISCSIRowsInModule(isGen3())-1) * XIVMachineLayout.ppPortGapYs)
					- XIVMachineLayout.ppPortGapYiscsi + XIVMachineLayout.ppPortGapYfc; 
	}
	private int getPPVPNFirstPortY() {
		// Gen3 role rows overlap by 1 px and have no group gap; older layouts add ppPortGapYfc
		// between groups.
		return getPPManagementFirstPortY() + MachineTree.noManagementPortsInPP * (XIVMachineLayout.ppPortISCSIh - (isGen3() ? 1 : 0)) + (MachineTree.noManagementPortsInPP-1) * XIVMachineLayout.ppPortGapYs + (isGen3() ? 0 : XIVMachineLayout.ppPortGapYfc);
	}
	private int getPPLaptopFirstPortY() {
		return getPPVPNFirstPortY() + MachineTree.noVPNPortsInPP * (XIVMachineLayout.ppPortISCSIh - (isGen3() ? 1 : 0)) + (MachineTree.noVPNPortsInPP-1) * XIVMachineLayout.ppPortGapYs + (isGen3() ? 0 : XIVMachineLayout.ppPortGapYfc);		
	}
	private int getPPSVCFirstPortY() {
		if(isGen3())
			return getPPiSCSIFirstPortY() + MachineTree.getNoISCSIModulesInPP(isGen3(), isSDS()) * (XIVMachineLayout.ppPortGapYiscsi + MachineTree.getMaxNoISCSIRowsInModule(isGen3()) * XIVMachineLayout.ppPortISCSIh + (MachineTree.getMaxNoISCSIRowsInModule(isGen3())-1) * XIVMachineLayout.ppPortGapYs)
					- XIVMachineLayout.ppPortGapYiscsi + XIVMachineLayout.ppPortGapYfc + 5; 
		else
			return getPPLaptopFirstPortY() + MachineTree.getNoTechPortsInPP(false) * XIVMachineLayout.ppPortISCSIh + (MachineTree.getNoTechPortsInPP(false)-1) * XIVMachineLayout.ppPortGapYs + XIVMachineLayout.ppPortGapYfc;		
	}
	/**
	 * Modem ports are only drawn, never hit-tested. They follow the laptop ports on Gen3 and the
	 * maintenance ports otherwise.
	 */
	private int getPPModemFirstPortY() {
		if(isGen3())
			return getPPLaptopFirstPortY() + MachineTree.getNoTechPortsInPP(true) * (XIVMachineLayout.ppPortISCSIh - 1) + (MachineTree.getNoTechPortsInPP(true)-1) * XIVMachineLayout.ppPortGapYs;		
		else
			return getPPSVCFirstPortY() + MachineTree.getNoSVCPortsInPP(false) * (XIVMachineLayout.ppPortISCSIh ) + (MachineTree.getNoSVCPortsInPP(false)-1) * XIVMachineLayout.ppPortGapYs+ XIVMachineLayout.ppPortGapYfc;		
	}
	/**
	 * Position of the single spare port drawn on Gen3, just after the maintenance group.
	 */
	private int getPPSparePortY() {
		return getPPSVCFirstPortY() + MachineTree.getNoTechPortsInPP(isGen3()) * (XIVMachineLayout.ppPortISCSIh - 1) + (MachineTree.getNoTechPortsInPP(isGen3())-1) * XIVMachineLayout.ppPortGapYs;
	}

	/**
	 * On Gen3 iSCSI ports share the FC row grid, moved down one row when 10 GbE iSCSI is
	 * supported. Their balloons get a matching 14 px shift later on.
	 */
	private int getPPiSCSIPortY(int module, int row) {
		if (isGen3()) {
			return (FeatureSupport.Feature.Iscsi10GE.isSupported(getSystem()) ? getPPFCPortY(module, row + 1) : getPPFCPortY(module, row));
		}
		int noISCSIRowsInModule = MachineTree.getMaxNoISCSIRowsInModule(isGen3());
		return getPPiSCSIFirstPortY() + module * (XIVMachineLayout.ppPortGapYiscsi + noISCSIRowsInModule * XIVMachineLayout.ppPortISCSIh + (noISCSIRowsInModule - 1) * XIVMachineLayout.ppPortGapYs) + row
				* (XIVMachineLayout.ppPortISCSIh + XIVMachineLayout.ppPortGapYs);
	}
	/**
	 * Role groups step by port height plus small gap, 1 px less on Gen3.
	 */
	private int getPPiSCSIOtherPortY(int firstYInGroup, int row) {
		return firstYInGroup + row * (XIVMachineLayout.ppPortISCSIh + XIVMachineLayout.ppPortGapYs - (isGen3() ? 1 : 0));
	}
	/**
	 * Draws every panel port in its status colour, in the same order and at the same positions
	 * doSetAreas uses for hit areas; a change to one must be mirrored in the other.
	 */
	private void drawPPPorts(Graphics g) {
		SystemState.Version ver = getSystemVersion();
		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();
		{

			int noFCRowsInModule = MachineTree.getNoFCRowsInModule(isGen3);
			int noFCColumnsInModule = MachineTree.getNoFCColumnsInModule(isGen3);
			for (int i = 0; i < MachineTree.getNoFCModulesInPP(isGen3); i++)
				for (int j = 0; j < noFCRowsInModule; j++)
					for (int k = 0; k < noFCColumnsInModule; k++) {

						int portIndex;
						// The port number mapping matches getFCPortID: row + 1 on Gen3, and 2 ×
						// column + 2 − row otherwise, which equals the general formula for two
						// rows and two columns.
						if (FeatureSupport.Feature.Gen3.isSupported(ver)) {
							portIndex = j + 1;
						} else {
							portIndex = 2 * k + 2 - j;
						}
						g.drawImage(XIVImages.getPPFCPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), getFCPortStatusIndex(getFCPort(MachineTree
								.getFcPortModules(isGen3)[i], portIndex))), getPPFCPortX(k), getPPFCPortY(i, j), this);
					}
		}

		{
			int noISCSIModulesInPP = MachineTree.getNoISCSIModulesInPP(isGen3, isSDSPoc);
			int[] iscsiPortModules = MachineTree.getIscsiPortModules(isGen3, isSDSPoc);
			int noISCSIRowsInModule = MachineTree.getNoISCSIRowsInModule(getSystem());
			boolean isISCSI10GE = FeatureSupport.Feature.Iscsi10GE.isSupported(getSystem());
			for (int i = 0; i < noISCSIModulesInPP; i++) {
				for (int j = 0; j < noISCSIRowsInModule; j++) {
					Image portImage = null;
					// With 10 GbE support the iSCSI ports are drawn with the FC port image.
					if (isISCSI10GE) {
						portImage = XIVImages.getPPFCPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), getISCSIPortStatusIndex("iSCSI",
								iscsiPortModules[i], j + 1));
					} else {
						portImage = XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), getISCSIPortStatusIndex(
								"iSCSI", iscsiPortModules[i], j + 1));
					}
					g.drawImage(portImage, getPPiSCSIFirstPortX(), getPPiSCSIPortY(i, j), this);
				}
			}
		}

		for (int j = 0; j < MachineTree.noManagementPortsInPP; j++) {
			int statusIndex = getISCSIPortStatusIndex("Management", MachineTree.getManagementPortModules(isGen3)[j], -1);
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), statusIndex), getPPiSCSIManagementPortX(),
					getPPiSCSIOtherPortY(getPPManagementFirstPortY(), j), this);
		}

		for (int j = 0; j < MachineTree.noVPNPortsInPP; j++) {
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), getISCSIPortStatusIndex("VPN",
					MachineTree.getVpnPortModules(isGen3)[j], -1)), getPPiSCSIManagementPortX(), getPPiSCSIOtherPortY(getPPVPNFirstPortY(), j), this);
		}

		for (int j = 0; j < MachineTree.getNoTechPortsInPP(isGen3); j++)
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), getISCSIPortStatusIndex("Laptop", MachineTree
					.getTechPortModules(isGen3)[j], -1)), getPPiSCSIManagementPortX(), getPPiSCSIOtherPortY(getPPLaptopFirstPortY(), j), this);

		// Modem ports and the Gen3 spare port have no status source and always draw as Unequipped.
		final int emptyComponentStatus = ComponentStatus.getComponentStatus("Unequipped");

		for (int j = 0; j < MachineTree.getNoSVCPortsInPP(isGen3); j++) {
			int componentStatus = emptyComponentStatus;
			componentStatus = getISCSIPortStatusIndex("Maintenance", MachineTree.getSVCPortModules(isGen3)[j], -1);
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), componentStatus), getPPiSCSIManagementPortX(),
					getPPiSCSIOtherPortY(getPPSVCFirstPortY(), j), this);
		}

		for (int j = 0; j < MachineTree.getNoModemPortsInPP(isGen3); j++)
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), emptyComponentStatus), getPPiSCSIManagementPortX(),
					getPPiSCSIOtherPortY(getPPModemFirstPortY(), j), this);

		if (isGen3)
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), emptyComponentStatus), getPPiSCSIManagementPortX(),
					getPPSparePortY(), this);

	}
	/**
	 * Draws one rack thumbnail at size 0, or size 1 when enlarged under the pointer. It stacks the
	 * switches, the modules with their disks and the UPS units from top to bottom. Each element is
	 * drawn in its own try, so a missing image skips only that element. While zoomed, the flag is
	 * left out and the rack is covered by a dim image.
	 */
	private void drawRackComponents(Graphics g, int rack, int xPos, int yPos, int size, boolean withGlow) {
		// Size 1 thumbnails start 5 px lower; the image offsets below scale with size the same
		// way.
		yPos += size * 5;
		int rackPosX = xPos - 2;
		int rackPosY = yPos - 7;

		if (withGlow) {
			g.drawImage(XIVImages.rackGlow[0][size], xPos - 19 - size * 6, yPos + XIVMachineLayout.rackHeight[0][size] - 8, this);
		}
		g.drawImage(XIVImages.racks[0][size], xPos - 2 * (1 + size), yPos - (5 + 2 * size + (2 - size)), this);

		if (zoomActiveIndex < 0) {
			// The current rack's flag uses image 0 only at normal size; enlarged flags use size +
			// 1.
			g.drawImage(XIVImages.rackFlag[size == 0 && rack + 1 == getSystem().getCurrentRack() ? 0 : size + 1], xPos + 18, yPos - 24 - 9 * size - (2 - size), this);
			((Graphics2D) g).setRenderingHints(XIVPreloadImages.aAliasT);
			g.setColor(Color.BLACK);
			g.setFont(size == 0 ? XIVImages.rackFlagSmallFont : XIVImages.rackFlagFont);
			g.drawString("" + (rack + 1), xPos + 22 + 2 * size + 1 * size * Math.min(1, rack), yPos - 14 - 5 * size - (2 - size));
		}
		try {
			g.drawImage(XIVImages.rackSwitchPS[0][size][0], xPos, yPos - XIVMachineLayout.switchHeight[0][size], this);
		} catch (Exception e) {
			log.debug("Error drawing big rack switch components: " + e.getMessage());
		}
		for (int switchIndex = 0; switchIndex < getSystem().SWITCH_PER_R; switchIndex++)
			try {
				g.drawImage(XIVImages.rackSwitch[0][size][0], xPos, yPos + switchIndex * XIVMachineLayout.switchHeight[0][size], this);
			} catch (Exception e) {
				log.debug("Error drawing big rack switch components: " + e.getMessage());
			}
		yPos += getSystem().SWITCH_PER_R * XIVMachineLayout.switchHeight[0][size];
		// Disk thumbnails spread over three quarters of the rack width in 15 steps: dw = (width −
		// floor(width / 4)) / 15, so a 60 px rack gives 3 px per disk.
		double dw = (XIVMachineLayout.rackWidth[0][size] - Math.floor(XIVMachineLayout.rackWidth[0][size] * 1D / 4)) / 15.0;
		for (int cacheIndex = 1; cacheIndex <= getSystem().CACHE_PER_R; cacheIndex++) {
			try {
				// Real module index = position in the rack − 1 + rack × modules per rack.
				int cacheRealIndex = cacheIndex - 1 + rack * getSystem().CACHE_PER_R;
				int cacheID = getSystem().getMachineTree().getCache(cacheRealIndex).getID();
				// A missing module (ID -1) gets status index 4, the value used throughout the
				// class for absent parts.
				int cacheStatus = cacheID == -1 ? 4 : getSystem().getMachineTree().getModuleStatusP10(cacheRealIndex);
				if (cacheID != -1)
					for (int driveIndex = 0; driveIndex < getSystem().MAX_DISKS_NODE; driveIndex++) {
						try {
							int diskStatus = getDiskStatus(cacheRealIndex, driveIndex);
							g.drawImage(XIVImages.rackDisk[0][size][diskStatus], 3 - size + xPos + (int) Math.round(driveIndex * dw), yPos + (cacheIndex - 1)
									* XIVMachineLayout.diskHeight[0][size], this);
						} catch (Exception e) {
							log.debug("Error drawing small rack disk components: " + e.getMessage());
						}
					}
				g.drawImage(XIVImages.rackCache[0][size][cacheStatus], xPos, yPos + (cacheIndex - 1) * XIVMachineLayout.cacheHeight[0][size], this);
			} catch (Exception e) {
				log.debug("Error drawing small rack cache components: " + e.getMessage());
			}
		}
		yPos += getSystem().CACHE_PER_R * XIVMachineLayout.diskHeight[0][size];
		for (int upsIndex = 1; upsIndex <= getSystem().UPS_PER_R; upsIndex++) {
			try {
				int upsRealIndex = upsIndex - 1 + rack * getSystem().UPS_PER_R;
				String upsID = getSystem().getMachineTree().getUps(upsRealIndex).getID();
				int upsStatus = upsID == null ? 4 : getSystem().getMachineTree().getUPSStatus(upsRealIndex);
				g.drawImage(XIVImages.rackUPS[0][size][upsStatus], xPos, yPos + (upsIndex - 1) * XIVMachineLayout.upsHeight[0][size], this);
			} catch (Exception e) {
				log.debug("Error drawing big rack ups components: " + e.getMessage());
			}
		}
		if (zoomActiveIndex >= 0)
			g.drawImage(XIVImages.dimRack[0], rackPosX, rackPosY, this);
	}
	/**
	 * The plate image depends on mode: a fixed dimmed plate while zoomed, the big plate with more
	 * than four rack positions, otherwise the plate matching the rack count.
	 */
	private void drawMultiRackPlate(Graphics g, int noRacks) {
		if (zoomActiveIndex >= 0) {
			g.drawImage(XIVMachineLayout.getRacksPlate(0, 2, 0), XIVMachineLayout.racksPlateX, XIVMachineLayout.racksPlateY, this);
		} else if (getSystem().NO_RACK_EMPTY_MODE > 4) {
			g.drawImage(XIVPreloadImages.racksBigPlate[Math.min(noRacks, 1)], XIVMachineLayout.racksPlateX, XIVMachineLayout.racksPlateY - 10, this);
		} else {
			g.drawImage(XIVMachineLayout.getRacksPlate(0, 0, noRacks), XIVMachineLayout.racksPlateX, XIVMachineLayout.racksPlateY, this);
		}
	}
	/**
	 * Draws the populated racks, then an empty rack image at each remaining position up to
	 * NO_RACK_EMPTY_MODE.
	 */
	private void drawMultiRack(Graphics g, boolean withGlow) {
		for (int rack = 0; rack < getSystem().NO_RACK; rack++) {
			drawRackComponents(g, rack, XIVMachineLayout.leftTopX + rack * (7 + XIVMachineLayout.rackWidth[0][0]), XIVMachineLayout.leftTopY, 0, withGlow);
		}

		for (int rack = getSystem().NO_RACK; rack < getSystem().NO_RACK_EMPTY_MODE; rack++) {
			g.drawImage(XIVImages.emptyRack[0], XIVMachineLayout.leftTopX + rack * (7 + XIVMachineLayout.rackWidth[0][0]) - 2, XIVMachineLayout.leftTopY - 5, this);
		}

	}
	/**
	 * Draws the rack row with one rack enlarged. Racks before it shift left by half the growth and
	 * racks after it right by the rest, so a growth of 9 px moves the left side by 4 and the right
	 * side by 5. The enlarged rack is raised by the height difference so its bottom stays level.
	 */
	private void drawMultiRackWhenOneIsOver(Graphics g, int selectedRack) {
		if (selectedRack < 0 || selectedRack >= getSystem().NO_RACK)
			return;

		int widthGrow = XIVMachineLayout.racksWidthDiff[0];
		int leftShift;
		int rightShift;
		leftShift = Math.round(widthGrow / 2);
		rightShift = widthGrow - leftShift;

		for (int i = 0; i < selectedRack; i++) {
			drawRackComponents(g, i, XIVMachineLayout.leftTopX - leftShift + i * (7 + XIVMachineLayout.rackWidth[0][0]), XIVMachineLayout.leftTopY, 0, true);
		}
		drawRackComponents(g, selectedRack, XIVMachineLayout.leftTopX - leftShift + selectedRack * (7 + XIVMachineLayout.rackWidth[0][0]), XIVMachineLayout.leftTopY
				- (XIVMachineLayout.rackHeight[0][1] - XIVMachineLayout.rackHeight[0][0]), 1, true);
		for (int i = (selectedRack + 1); i < getSystem().NO_RACK; i++) {
			drawRackComponents(g, i, XIVMachineLayout.leftTopX + rightShift + i * (7 + XIVMachineLayout.rackWidth[0][0]), XIVMachineLayout.leftTopY, 0, true);
		}

		for (int i = getSystem().NO_RACK; i < getSystem().NO_RACK_EMPTY_MODE; i++) {
			g.drawImage(XIVImages.emptyRack[0], XIVMachineLayout.leftTopX + rightShift + i * (7 + XIVMachineLayout.rackWidth[0][0]) - 2, XIVMachineLayout.leftTopY - 5, this);
		}
	}
	/**
	 * Inverse of the + 3 in zoomCache: zoom index 7 is layout module 4, and with no zoom (-1) the
	 * result is -4.
	 */
	private int getCacheIndexFromZoomComponent(int activeIndex) {
		return activeIndex - 3;
	}
	private boolean isSwitchPSComponent(int activeIndex) {
		return activeIndex == 0;
	}
	/**
	 * Slot codes: 0 is the switch power supply, 1 to 2 the switches, 3 to 17 the modules. The
	 * switch test only checks < 3, so -1 counts as a switch and isCacheComponent(-1) is false;
	 * callers need no separate no-zoom check.
	 */
	private boolean isSwitchComponent(int activeIndex) {
		return !isSwitchPSComponent(activeIndex) && activeIndex < 3;
	}
	private boolean isCacheComponent(int activeIndex) {
		return !isSwitchPSComponent(activeIndex) && !isSwitchComponent(activeIndex) && activeIndex < 18;
	}
	private boolean isUPSComponent(int activeIndex) {
		return !isSwitchPSComponent(activeIndex) && !isSwitchComponent(activeIndex) && !isCacheComponent(activeIndex) && activeIndex < 17;
	}
	/**
	 * Redraws the zoomed module's rack picture above the dim layer so it stays bright; once frames
	 * stop, redrawComponentAfterZoom paints the enlarged view in the balloon.
	 */
	private void redrawComponentBeforeZoom(Graphics g) {
		if (isCacheComponent(zoomActiveIndex)) {
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			drawModuleComponent(g, cacheIndex);
		}
	}
	private void redrawComponentAfterZoom(Graphics g) {
		if (isCacheComponent(zoomActiveIndex)) {
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			drawZoomedCache(g, cacheIndex);
		}
	}

	/** 
	 * draw the zoomed cache  
	 */
	private void drawZoomedCache(Graphics g, int moduleIndexOnLayout)
	{
		// Composes the enlarged module into an offscreen ARGB image the size of the background
		// plus 100 px. Each part is drawn at its layout position minus the background origin, and
		// the image is then drawn in one step. A failing part is logged and skipped. While a popup
		// is open the whole picture is dimmed and only the popup's target is redrawn at full
		// strength.
		Image cacheBG = XIVImages.getCacheBG();
		
		if (isGen3())
		{
			cacheBG = XIVImages.getGen3CacheBG();
		}
		
		int cacheWidth = cacheBG.getWidth(this); 
		int cacheHeight = cacheBG.getHeight(this) +100;
		BufferedImage zoommedCache = new  BufferedImage(cacheWidth, cacheHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D zoommedCacheGraphics = (Graphics2D) zoommedCache.getGraphics();
		zoommedCacheGraphics.drawImage(cacheBG, 0, 0, this);
		
		int moduleIndex = getCacheRealIndex(moduleIndexOnLayout);
		int moduleStatus = getSystem().getMachineTree().getModuleStatusP10(moduleIndex);
		zoommedCacheGraphics.drawImage(XIVImages.getCacheState(moduleStatus), 
				XIVMachineLayout.cacheStateX - XIVMachineLayout.cacheBGX,
				XIVMachineLayout.cacheStateY - XIVMachineLayout.cacheBGY, this);
		
		g.setColor(XIVImages.machineBalloonsColor);
		// The summary text (number, temperature, status) goes straight onto g beside the module,
		// not into the offscreen image.
		drawCacheData(g, moduleIndexOnLayout, XIVMachineLayout.zoomBalloonX + 20, XIVMachineLayout.zoomBalloonY + 30, true);
		
		int diskFailStatus = StorageUtil.findStringPositionInArray(DiskStatus.DISK_STATUS, "Failed");
		int diskOKStatus = StorageUtil.findStringPositionInArray(DiskStatus.DISK_STATUS, "OK");
		
		// Disks are drawn from 11 down to 0, so where images overlap the lower-numbered disk is on
		// top.
		for (int i = 11; i >= 0; i--)
		{
			try
			{
				boolean diskDeferred = false;
				int status; 
				if (getSystem().getMachineTree().getCache(moduleIndex).getDisk(i).getID() == -1)
				{
					status = 4;
				}
				else
				{
					status = getSystem().getMachineTree().getDiskStatus(moduleIndex, i);	
					// A failed disk in the deferred state is drawn as an OK disk with the failed
					// image over it at 30% alpha. Alpha is reset to 1 so later parts draw
					// normally.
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
				// PSU layout positions are swapped against PSU numbers. A PSU whose software
				// status is OK but whose hardware status is not is drawn with the Ready image.
				int status = getPSUStatus(moduleIndex, switchPSUIndexToLayoutIndex(i));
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
		// I/O-enabled modules have three service cards, others one; the loop stops at the first
		// Empty service, so later cards are not drawn.
		int numberServices = (IOAllowd ? 3 : 1);//service status
		
		for (int i = 0; i < numberServices; ++i)
		{
			try
			{
				int status = getServiceStatus(moduleIndex, i);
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
			// SRC_IN keeps the picture's own alpha as a mask. The fill turns every visible pixel
			// into a translucent grey (alpha 135 of 255) and leaves transparent pixels clear,
			// which dims the picture once it is drawn over the machine.
			popUpCacheGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN));
			popUpCacheGraphics.setPaint(new Color(223, 223, 216, 135));
			popUpCacheGraphics.fillRect(0, 0, cacheWidth, cacheHeight);
			popUpCacheGraphics.dispose();
			g.drawImage(popUpCache, XIVMachineLayout.cacheBGX, XIVMachineLayout.cacheBGY, this);
			
			
			// The target is redrawn at panel coordinates because g is the panel's graphics, not
			// the offscreen image.
			if (areaForPopUp.getType().equals("zoomCacheCard"))
			{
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
	/**
	 * With more than one rack position, draws the plate and the rack row unless a valid rack tile
	 * or the plate is hovered; the rollover code then draws them with one rack enlarged.
	 */
	private void drawMultiRackNotOver(Graphics g) 
	{
		boolean drawOverMulti = false;
		if (activeArea >= 0 && zoomActiveIndex < 0)
		{
			area = getActiveArea();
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
		// The dim machine fades in through moduleZoomAnimationBgAlpha during the zoom and is fully
		// opaque while a popup is open.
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
		
		// During the first three zoom frames the module's slot is drawn with status image 6
		// beneath the animation.
		if (runAnimation && currentAnimation==3)
		{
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
		
		// The balloon and the enlarged module appear only after the frames stop; while they play,
		// drawAnimation supplies the picture.
		if (!runAnimation) 
		{
			g.drawImage(XIVImages.getZoomBalloon(), XIVMachineLayout.zoomBalloonX, XIVMachineLayout.zoomBalloonY, this);
			redrawComponentAfterZoom(g);
		}		
	}
	/**
	 * Draws the current frame of whichever animation is running. Panel frames need runAnimation;
	 * zoom frames need runAnimation and a module zoom index. An animationIndex of -1 means no
	 * frame has arrived yet. On Gen3 the zoom uses its own frame set.
	 */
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
			
			g.drawImage(image, 
					XIVMachineLayout.cacheZoomAnimationX[moduleIndex][animationIndex],
					XIVMachineLayout.cacheZoomAnimationY[moduleIndex][animationIndex], this);
		}
	}
	protected SystemState.Version getSystemVersion()
	{
		return getSystem().getSystemVersionEnum();
	}
	/**
	 * Feature checks are made against the selected system on every call, so they follow a change
	 * of selected system.
	 */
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
		// Paints the base machine view: background, patch panel, rack number (only with several
		// rack positions), switches, RPS, the Chewbacca unit, the switch cover, modules and UPS
		// units. Each part sits in its own try so one failure skips only that part.
		Image machineBGImage = XIVImages.getMachineBG(XIVState.getS_currentSystemType(),
				XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(),getSystemVersion());
		
		g.drawImage(machineBGImage
				, XIVMachineLayout.sX,
				XIVMachineLayout.sY, this);
		
		handlePatchPanelDrawing(g);
		
		if (getSystem().NO_RACK_EMPTY_MODE > 1)	g.drawImage(XIVImages.rackNumber[getSystem().getCurrentRack() - 1], XIVMachineLayout.machineRackNoX, XIVMachineLayout.machineRackNoY, this);

		boolean isBadStatus = false;
		
		for (int i = 0; i < XIVMachineLayout.switchX.size(); i++)
		{
			try
			{
				boolean isStatus = drawSwitchComponent(g , i);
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
		
		// The switch cover is drawn only when no switch needs attention, so a switch with an alert
		// or a non-OK status stays visible. With nothing hovered the last cover frame is used;
		// hovering a cover area picks its frame.
		if (!isBadStatus)
			g.drawImage(XIVImages.getSwitchCoverAni(XIVState.getS_currentSystemType(),
					XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(),
					switchCoverIndex < 0 ? XIVMachineLayout.switchCoverAnimationLength - 1 : switchCoverIndex), 
					XIVMachineLayout.scX, XIVMachineLayout.scY, this);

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
	/**
	 * While panel frames play, neither the open panel nor its ports are drawn here. The arrow
	 * shows the state from before the click: while opening (isPPOpen already true, frames running)
	 * the open arrow stays, and while closing the close arrow stays until the frames end.
	 */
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
	/**
	 * Scans the slot codes after the current one, up to 17, for an installed module and returns
	 * the current index when there is none.
	 */
	private int getNextValidComponent()
	{
		int curInx = zoomActiveIndex;
		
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
	 * Only module slots can be valid, and only when the module is installed; the parameter shadows
	 * the field of the same name.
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
	 * True only for a cache area on a 10.0.1-or-later system whose slot holds no module and whose
	 * user may perform technician actions; index is the layout index from argument 1.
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

	/**
	 * The string is the real index within the rack; the rack prefix (rack − 1) × modules per rack
	 * turns it into a tree index.
	 */
	private boolean isCacheValid(String id) {
		int rackPrefix = (getSystem().getCurrentRack() - 1)
				* getSystem().CACHE_PER_R;
		MachineTree.CacheNode cacheNode = getSystem().getMachineTree().getCache(rackPrefix+Integer.parseInt(id));
		return cacheNode.getID() != -1;
	}
	private boolean isCacheValid(int cacheRealIndex){
		return getSystem().getMachineTree().getCache(cacheRealIndex).getID() != -1;
	}
	/**
	 * A UPS with a null ID or an Empty status is not a valid target.
	 */
	private boolean isUpsValid(String id) {
		if (getSystem().getMachineTree().getUps(Integer.parseInt(id)).getID() == null)
			return false;
		return !UPSStatus.UPS_STATUS[getSystem().getMachineTree().getUPSStatus((getSystem().getCurrentRack() - 1)
								* getSystem().UPS_PER_R + Integer.parseInt(id))].equals("Empty");
	}
	private boolean isSwitchValid(String id) {
		return getSystem().getMachineTree().getSwitch((getSystem().getCurrentRack() - 1)
										* getSystem().SWITCH_PER_R + Integer.parseInt(id))
								.getID() != -1;
	}
	private boolean isRpsValid(String id) {
		return getSystem().getMachineTree().getRps(
				(getSystem().getCurrentRack() - 1) * getSystem().RPS_PER_R
						+ Integer.parseInt(id)).getID() != -1;
	}
	private boolean isChewbaccaValid(String id) {
		return true;
	}
	private boolean isDiskValid(String id, String parentId) {
		return getSystem()
				.getMachineTree()
				.getCache(
						(getSystem().getCurrentRack() - 1)
								* getSystem().CACHE_PER_R
								+ Integer.parseInt(parentId))
				.getDisk(Integer.parseInt(id)- getSystem().FIRST_DISKS_NODE)
				.getID() != -1;
	}
	/**
	 * Decides whether an area reacts to hover and clicks. Hardware types check the tree, rack
	 * tiles and the plate always react, the panel buttons follow isPPOpen, and ports need the
	 * panel open and a status other than Unequipped. Zoomed-module parts are checked only when
	 * neither custom cursor is on; then any other type is invalid, while with a cursor on every
	 * remaining type counts as valid.
	 */
	private boolean isComponentValid(XIVComponentArea area) {

		if (area.getType().equals("cache")) {
			return isCacheValid(area.getID());
		} else if (area.getType().equals("ups")) {
			return isUpsValid(area.getID());
		} else if (area.getType().equals("switch")) {
			return isSwitchValid(area.getID());
		} else if (FeatureSupport.Feature.RPS
				.isSupported(getSystem()) && area.getType().equals("rps")) {
			return isRpsValid(area.getID());
		} else if (FeatureSupport.Feature.Chewbacca
				.isSupported(getSystem()) && area.getType().equals("chewbacca")) {
			return isChewbaccaValid(area.getID());
		} else if (area.getType().equals("disk")) {
			return isDiskValid(area.getID(), area.getStrArg(0));
		} else if (area.getType().equals("multiRack")) {
			return true;
		} else if (area.getType().equals("multiRackPlate")) {
			return true;
		} else if (area.getType().equals("openPP")) {
			return !isPPOpen;
		} else if (area.getType().equals("closePP")) {
			return isPPOpen;
		} else if (area.getType().equals("portFC")) {
			return isPPOpen && isFCPortExist(area);
		} else if (area.getType().equals("portISCSI")) {
			return isPPOpen && isISCSIPortExist(area);
		} else if (!zoomCursorOn && !pointCursorOn) {
			if (area.getType().equals("zoomCacheCard")) {
				int serviceIndex = Integer.parseInt(area.getID());
				int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
				int cacheRealIndex = getCacheRealIndex(cacheIndex);
				int serviceStatus = getServiceStatus(cacheRealIndex, serviceIndex);
				
				if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[serviceStatus])) {
					return false;
				}
				return true;
				
			} else if (area.getType().equals("zoomCachePS")) {
				int psuIndex = Integer.parseInt(area.getID());
				int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
				int cacheRealIndex = getCacheRealIndex(cacheIndex);
				int psuStatus = getPSUStatus(cacheRealIndex, psuIndex);
				if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[psuStatus])) {
					return false;
				}
				return true;
			} else if (area.getType().equals("zoomCacheDisk")) {
				int diskIndex = Integer.parseInt(area.getID());
				int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
				int cacheRealIndex = getCacheRealIndex(cacheIndex);
				return getSystem()
						.getMachineTree()
						.getCache(cacheRealIndex)
						.getDisk(diskIndex).getID() != -1;
			} else if (area.getType().equals("zoomCacheSSD")) {
				int diskIndex = Integer.parseInt(area.getID());
				int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
				int cacheRealIndex = getCacheRealIndex(cacheIndex);
				return getSystem()
						.getMachineTree()
						.getCache(cacheRealIndex)
						.getSSD(diskIndex).getID() != -1;
			}
			return false;
		}
		return true;
	}
	private boolean isSvcORTechPort(XIVComponentArea area) {
		return area.getStrArg(2).equals("Laptop") ||
				area.getStrArg(2).equals("Maintenance");
		
	}
	/**
	 * Menu permissions per area type. FC ports allow storage admins and technicians; iSCSI-row
	 * ports the same, except laptop and maintenance ports; cache slots and the default case
	 * technicians only; cards isXIVUser; the zoom background everyone.
	 */
	private boolean isComponentValidForPopupMenu(XIVComponentArea area) {
		if (area.getType().equals("portFC")) {
			return UserCategories.allowActionsForStorageAdminAndTech(getSystem());
		} else if (area.getType().equals("portISCSI")) {
			return UserCategories.allowActionsForStorageAdminAndTech(getSystem()) && !isSvcORTechPort(area);
		} else if (area.getType().equals("cache")) {
			return UserCategories.allowActionsForTech(getSystem());
		} else if (area.getType().equals("zoomCacheCard")) {
			return UserCategories.isXIVUser(getSystem());
		} else if (area.getType().equals("zoomCacheBG")) {
			return true;
		} else {
			return UserCategories.allowActionsForTech(getSystem());
		}
	}
	/**
	 * Filters the zoom group during hover. Only disks are checked for presence; fans, SSD, PSUs,
	 * cards, background and thermometer always pass while a module is zoomed.
	 */
	private boolean isZoomedComponentValid(String type, String id,
			String parentId) {
		if (isCacheComponent(zoomActiveIndex) && type.equals("zoomCacheDisk")) {
			int cacheRealIndex = getCacheRealIndex(getCacheIndexFromZoomComponent(zoomActiveIndex));
			return getSystem().getMachineTree()
					.getCache(cacheRealIndex)
					.getDisk(Integer.parseInt(id) - getSystem().FIRST_DISKS_NODE)
					.getID() != -1;
		}
		if (isCacheComponent(zoomActiveIndex) && type.equals("zoomCacheFan")) {
			return true;
		}
		if (isCacheComponent(zoomActiveIndex) && type.equals("zoomCacheSSD")) {
			return true;
		}
		if (isCacheComponent(zoomActiveIndex) && type.equals("zoomCachePS")) {
			return true;
		}
		if (isCacheComponent(zoomActiveIndex) && type.equals("zoomCacheCard")) {
			return true;
		}
		if (isCacheComponent(zoomActiveIndex)
				&& type.equals("zoomCacheBackview")) {
			return true;
		}
		if (isUPSComponent(zoomActiveIndex)
				&& type.equals("zoomUPSBattery")) {
			return true;
		}
		if (isCacheComponent(zoomActiveIndex) && type.equals("zoomCacheBG")) {
			return true;
		}
		if (isCacheComponent(zoomActiveIndex)
				&& type.equals("zoomCacheTermometer")) {
			return true;
		}
		return false;
	}
	private boolean isBackviewComponentValidForZoom(int x, int y) {
		return isCacheComponent(zoomActiveIndex)
				&& areas.elementAt(cacheBVElement).inside(x, y);
	}
	/**
	 * From the main view only installed modules are zoom targets.
	 */
	private boolean isMainComponentValidForZoom(String type, String id) {

		if (id == null)
			return false;
		if (type.equals("cache")) {
			return isCacheValid(id);
		}
		return false;
	}
	/**
	 * The reversed index is used for status and the layout index for images and positions. Alert
	 * images are drawn unless the UPS is Empty or Failed.
	 */
	private void drawUPSComponent(Graphics g, int upsIndex) {
		int upsRealIndex = getUPSRealIndex(upsIndex);
		int upsStatus = getSystem().getMachineTree().getUps(upsRealIndex).
				getID() == null ?
						4 :
				getSystem()
				.getMachineTree().getUPSStatus(upsRealIndex);
		g.drawImage(
				XIVImages.getUPS(XIVState.getS_currentSystemType(),
						XIVState.s_currentSystemRack,
						XIVState.getSizeBasedOnPhase(), upsStatus, upsIndex),
				XIVMachineLayout.getUPSX(upsIndex),
				XIVMachineLayout.getUPSY(upsIndex), this);

		if (!UPSStatus.UPS_STATUS[upsStatus]
				.equals("Empty")
				&& !UPSStatus.UPS_STATUS[upsStatus]
						.equals("Failed")) {
			drawUPSAlert(g, upsIndex);
		}
	}
	private void drawUPSAlert(Graphics g, int upsIndex) {
		int upsAlertIndex = getSystem().getUPSAlertIndex(getUPSRealIndex(upsIndex));
		if (upsAlertIndex >= 0) {
			g.drawImage(
					XIVImages.getUPSAlerts(XIVState.getS_currentSystemType(),
							XIVState.s_currentSystemRack,
							XIVState.getSizeBasedOnPhase(), upsIndex,
							upsAlertIndex),
					XIVMachineLayout.getUPSAlertsX(upsIndex),
					XIVMachineLayout.getUPSAlertsY(upsIndex), this);
		}
	}
	private void drawModuleInterface(Graphics g, int moduleIndex, boolean isOK) {
		g.drawImage(XIVImages.getCacheInterfaces(
				XIVState.getS_currentSystemType(),
				XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(),
				moduleIndex, isOK), XIVMachineLayout
				.getCacheInterfacesX(moduleIndex), XIVMachineLayout
				.getCacheInterfacesY(moduleIndex), this);
	}
	/**
	 * The SSD title shows the digits taken from the label as its size; a label with no digits gets
	 * the failed-title text instead. The lines drawn are also stored in currentAreaData.
	 */
	private void drawModuleSSDData(Graphics g, int cacheRealIndex,
			int ssdIndex, int x, int y) {
		int ssdStatus = getSSDStatus(cacheRealIndex, ssdIndex);
		StringBuilder value = new StringBuilder();
		String ssdStatusString = getSystem().getMachineTree()
				.getCache(cacheRealIndex).getSSD(ssdIndex).getStatus();
		String label = getSystem().getMachineTree().getCache(cacheRealIndex)
				.getSSD(ssdIndex).getLabel();
		// Every run of non-digits is removed, so a label such as "400GB" yields "400".
		String diskSizeFromLabel = label.replaceAll("[^0-9]+", "");
		String ssdCapacity = (Util.isEmpty(diskSizeFromLabel)) ?
				BundleManager.getInstance().getMessage(Resource.titles,
						"M_SSD_TITLE_FAILED", ssdIndex + 1) :
							BundleManager.getInstance().getMessage(Resource.titles,
							"M_SSD_TITLE", ssdIndex + 1, diskSizeFromLabel);

		g.drawString(ssdCapacity, x, y);
		value.append(ssdCapacity + "\n");
		drawComponentStatus(g, Constants.M_STATUS, ssdStatusString, ssdStatus,
				x, y + 2 * yGapUnit);
		value.append(Constants.M_STATUS + ssdStatusString + "\n");
		currentAreaData = value.toString();
	}
	private int getSSDLongestData(Graphics g, int cacheRealIndex,
			int ssdIndex, boolean trueWidth) {
		String ssdStatusString = getSystem().getMachineTree()
				.getCache(cacheRealIndex).getSSD(ssdIndex).getStatus();
		int width = g.getFontMetrics().stringWidth(
				Constants.M_SSD + (ssdIndex + 1));
		return Math.max(width, getComponentStatusWidth(g, Constants.M_STATUS,
				ssdStatusString));
	}
	/**
	 * Status 4 for an SSD slot with no node, otherwise the tree status.
	 */
	private int getSSDStatus(int cacheRealIndex, int ssdIndex) {
		return getSystem().getMachineTree().getCache(cacheRealIndex).getSSD(ssdIndex).getID() == -1 ?
				4 : getSystem()
				.getMachineTree().getSSDStatus(cacheRealIndex, ssdIndex);
	}
	/**
	 * Uses the higher of the module's system alert index and the passed temperature alert index;
	 * -1 from both means no badge.
	 */
	private void drawModuleAlert(Graphics g, int moduleIndex, int moduleTempAlertIndex) {
		int moduleAlertIndex = Math.max(
				getSystem().getModuleAlertIndex(getCacheRealIndex(moduleIndex)),
				moduleTempAlertIndex);
		if (moduleAlertIndex >= 0) {
			g.drawImage(XIVImages.getCacheAlerts(
					XIVState.getS_currentSystemType(),
					XIVState.s_currentSystemRack,
					XIVState.getSizeBasedOnPhase(), moduleIndex,
					moduleAlertIndex),
					XIVMachineLayout.getCacheAlertsX(moduleIndex),
					XIVMachineLayout.getCacheAlertsY(moduleIndex), this);
		}
	}
	private boolean drawSwitchAlert(Graphics g, int switchIndex) {
		int switchAlertIndex = getSystem().getSwitchAlertIndex(getSwitchRealIndex(switchIndex));
		if (switchAlertIndex >= 0) {
			g.drawImage(
					XIVImages.getSwitchAlerts(
							XIVState.getS_currentSystemType(),
							XIVState.s_currentSystemRack,
							XIVState.getSizeBasedOnPhase(), switchIndex,
							switchAlertIndex),
					XIVMachineLayout.getSwitchAlertsX(switchIndex),
					XIVMachineLayout.getSwitchAlertsY(switchIndex), this);
			return true;
		}
		return false;
	}
	/**
	 * Returns true when the switch needs attention: an alert image was drawn, or its status is
	 * neither Empty nor OK. Status 5 is drawn with image 2 through convertStatusPhasingInToReady,
	 * while the returned flag still uses the raw status.
	 */
	private boolean drawSwitchComponent(Graphics g, int switchIndex) {
		boolean anyBadStatus = false;
		int switchRealIndex = getSwitchRealIndex(switchIndex);
		int switchStatus = getSystem().getMachineTree().getSwitch(switchRealIndex).getID() == -1 ?
				4 : getSystem()
				.getMachineTree().getSwitchStatus(switchRealIndex);
		g.drawImage(
				XIVImages.getSwitch(XIVState.getS_currentSystemType(),
						XIVState.s_currentSystemRack,
						XIVState.getSizeBasedOnPhase(),
						convertStatusPhasingInToReady(switchStatus),
						switchIndex), XIVMachineLayout.getSwitchX(switchIndex),
				XIVMachineLayout.getSwitchY(switchIndex), this);
		if (!ComponentStatus.COMPONENT_STATUS[switchStatus]
				.equals("Empty")
				&& !ComponentStatus.COMPONENT_STATUS[switchStatus]
						.equals("Failed")) {
			anyBadStatus = drawSwitchAlert(g, switchIndex);
		}
		anyBadStatus = anyBadStatus
				|| (!ComponentStatus.COMPONENT_STATUS[switchStatus]
						.equals("Empty") && !ComponentStatus.COMPONENT_STATUS[switchStatus]
						.equals("OK"));
		return anyBadStatus;

	}
	/**
	 * RPS indices are not reversed: real index = layout index + (rack − 1) × RPS per rack.
	 */
	private void drawRpsComponent(Graphics g, int rpsIndex) {
		int rpsRealIndex = rpsIndex
				+ (getSystem().getCurrentRack() - 1)
				* getSystem().RPS_PER_R;
		int rpsStatus = getSystem().getMachineTree().getRps(rpsRealIndex).getID() == -1 ?
				4 : getSystem()
				.getMachineTree().getRpsStatus(rpsRealIndex);
		g.drawImage(
				XIVImages.getRps(XIVState.getS_currentSystemType(),
						XIVState.s_currentSystemRack,
						XIVState.getSizeBasedOnPhase(), rpsStatus, rpsIndex),
				XIVMachineLayout.getRpsX(rpsIndex),
				XIVMachineLayout.getRpsY(rpsIndex), this);
	}
	private void drawChewbaccaComponent(Graphics g, int status) {
		g.drawImage(XIVImages.getChewbacca(XIVState.getS_currentSystemType(),
				XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(),
				status, 0), XIVMachineLayout.getChewbaccaX(0),
				XIVMachineLayout.getChewbaccaY(0), this);

	}
	/**
	 * Redraws the hovered FC port on top of its balloon, reading module, row, column and tree
	 * index from the current area.
	 */
	private void drawPPFCComponent(Graphics g) {
		// area arguments: module, row, column, FC port id
		int module = Integer.parseInt(area.getStrArg(0));
		int row = Integer.parseInt(area.getStrArg(1));
		int column = Integer.parseInt(area.getStrArg(2));
		String fcPortIndex = area.getStrArg(3);
		MachineTree.FcPortNode fcPort = getFCPortById(fcPortIndex);
		g.drawImage(XIVImages.getPPFCPort(XIVState.getS_currentSystemType(),
				getSystemVersion(),
				XIVState.s_currentSystemRack,
				XIVState.getSizeBasedOnPhase(), getFCPortStatusIndex(fcPort)),
				getPPFCPortX(column), getPPFCPortY(module, row), this);
	}
	/**
	 * Redraws the hovered role port over its balloon at the same position drawPPPorts used, with
	 * the FC image for 10 GbE iSCSI ports.
	 */
	private void drawPPiSCSIComponent(Graphics g) {
		// area arguments: module, row, port role
		String role = area.getStrArg(2);		
		int module = Integer.parseInt(area.getStrArg(0));
		int row = Integer.parseInt(area.getStrArg(1));
		SystemState.Version ver = getSystemVersion();
		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();
		int[] iscsiPortModules = MachineTree.getIscsiPortModules(isGen3,
				isSDSPoc);
		int portX = (isGen3 && !role
				.equals("iSCSI")) ? getPPiSCSIManagementPortX()
				: getPPiSCSIFirstPortX();
		if (role.equals("iSCSI")) {
			if (FeatureSupport.Feature.Iscsi10GE.isSupported(getSystem())) {
				g.drawImage(
						XIVImages.getPPFCPort(XIVState.getS_currentSystemType(),
								ver,XIVState.s_currentSystemRack,
								XIVState.getSizeBasedOnPhase(),
								getISCSIPortStatusIndex(
										"iSCSI",
										iscsiPortModules[module],
										row + 1)),
						portX, 
						getPPiSCSIPortY(module, row), 
						this);
			} else {
				g.drawImage(
						XIVImages.getPPISCSIPort(
								XIVState.getS_currentSystemType(), ver,
								XIVState.s_currentSystemRack,
								XIVState.getSizeBasedOnPhase(),
								getISCSIPortStatusIndex(
										"iSCSI",
										iscsiPortModules[module],
										row + 1)),						
						portX, 
						getPPiSCSIPortY(module, row), this);
			}
		} else if (role.equals("Management")) {
			g.drawImage(
					XIVImages.getPPISCSIPort(
							XIVState.getS_currentSystemType(), ver,
							XIVState.s_currentSystemRack,
							XIVState.getSizeBasedOnPhase(),
							getISCSIPortStatusIndex(
									"Management",
									MachineTree
											.getManagementPortModules(isGen3)[module],
									-1)),
							portX, 
							getPPiSCSIOtherPortY(getPPManagementFirstPortY(), module), 
							this);
		} else if (role.equals("VPN")) {
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver,
					XIVState.s_currentSystemRack,
					XIVState.getSizeBasedOnPhase(),
					getISCSIPortStatusIndex("VPN", 
							MachineTree.getVpnPortModules(isGen3)[module],-1)),
							portX, 
							getPPiSCSIOtherPortY(getPPVPNFirstPortY(), module),
							this);
		}else if (role.equals("Laptop")) {
			g.drawImage(XIVImages.getPPISCSIPort(
					XIVState.getS_currentSystemType(), ver,
					XIVState.s_currentSystemRack,
					XIVState.getSizeBasedOnPhase(),

					getISCSIPortStatusIndex(
							"Laptop",
							MachineTree.getTechPortModules(isGen3)[module],
							-1)),
					portX, 
					getPPiSCSIOtherPortY(getPPLaptopFirstPortY(), module),
					this);

		} else if (role.equals("Maintenance")) { // SVC port
			int componentStatus = ComponentStatus.getComponentStatus("Unequipped")	;
			componentStatus = getISCSIPortStatusIndex(
					"Maintenance",
					MachineTree.getSVCPortModules(isGen3)[module],
					-1);
			g.drawImage(XIVImages.getPPISCSIPort(
					XIVState.getS_currentSystemType(), ver,
					XIVState.s_currentSystemRack,
					XIVState.getSizeBasedOnPhase(),
					componentStatus),
					portX, 
					getPPiSCSIOtherPortY(getPPSVCFirstPortY(), module),
					this);

		}
	}

    /**
     * Draws one module slot: the body image by status, then its disks, a status overlay, its label
     * and an alert badge. A module shown zoomed and a missing module end early.
     */
    private void drawModuleComponent(Graphics g, int moduleIndex) {
        // create cache component depending on the cache status and type
        int moduleRealIndex = getCacheRealIndex(moduleIndex);
        MachineTree.ModuleNode module = getSystem().getMachineTree().getModule(moduleRealIndex);
        int moduleID = module.getID();
        int moduleStatus;

        // While this module is the zoomed one, and the zoom animation is past its first three
        // frames or not running, the slot shows status image 6 and nothing else.
        boolean isZoomEmpty = (isCacheComponent(zoomActiveIndex) &&
                zoomActiveIndex == moduleIndex + 1 + 2 && (!runAnimation || currentAnimation != 3 ||
                animationIndex >= 3));

        if (isZoomEmpty) {
            moduleStatus = 6;
        } else {
            moduleStatus = moduleID == -1 ? 4 : getSystem().getMachineTree().getModuleStatusP10(moduleRealIndex);
        }

        // draw module according to status
        g.drawImage(XIVImages.getCache(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
                XIVState.getSizeBasedOnPhase(), moduleStatus, moduleIndex, false),
                XIVMachineLayout.getCachesX(moduleIndex),
                XIVMachineLayout.getCachesY(moduleIndex), this);

        // handle empty zoomed-module
        if (isZoomEmpty) {
            return;
        }

        // A missing module still shows its label, and its interface image when an interface
        // service exists.
        if (moduleID == -1) { // module is not installed
            drawModuleLabel(g, moduleIndex, moduleRealIndex, moduleStatus);
            return;
        }

        drawModuleDisks(g, moduleIndex, moduleRealIndex, moduleStatus);

        // Only statuses 0 and 4 skip the overlay image.
        if (moduleStatus != 4 && moduleStatus != 0) { // module is corrupted or inconsistent
            g.drawImage(XIVImages.getCacheFix(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
                    XIVState.getSizeBasedOnPhase(), moduleStatus, moduleIndex),
                    XIVMachineLayout.getCachesX(moduleIndex),
                    XIVMachineLayout.getCachesY(moduleIndex), this);
        }

        drawModuleLabel(g, moduleIndex, moduleRealIndex, moduleStatus);

        // Failed modules get no alert badge.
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
        // The interface image appears only for I/O-enabled modules that have an interface service.
        // Label image 0 is used for OK and 1 for any other status.
        if (moduleInterfaceService != null) {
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
            try {
                // Disks with no node (ID -1) keep status 4 and are not deferred; each disk is
                // drawn in its own try so one failure skips only that disk.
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
            for (int i = 0; i < 1; i++) { // draw each light randomly
                // The light shows on about 85% of paints, so successive repaints make it blink.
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
        // A failed disk in the deferred state is drawn as an OK disk with the failed image over it
        // at 30% alpha, the same treatment as in the zoomed view.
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
            ViewUtils.setAlpha(g, 1.0f);

        } else {
            g.drawImage(XIVImages.getDisk(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
                            XIVState.getSizeBasedOnPhase(), diskStatus, cacheIndex, diskIndex),
                    XIVMachineLayout.getDisksX(cacheIndex, diskIndex),
                    XIVMachineLayout.getDisksY(cacheIndex, diskIndex), this);
        }

        // OK disks show their light on about 70% of paints.
        if (DiskStatus.DISK_STATUS[diskStatus].equals("OK") && newInt.nextInt(100) < 70) {
            g.drawImage(XIVImages.getDiskLights(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack,
                            XIVState.getSizeBasedOnPhase(), cacheIndex, diskIndex),
                    XIVMachineLayout.getDisksLightsX(cacheIndex, diskIndex),
                    XIVMachineLayout.getDisksLightsY(cacheIndex, diskIndex), this);
        }
    }
    private void drawCacheData(Graphics g, int cacheIndex, int x, int y) {
        drawCacheData(g, cacheIndex, x, y, false);
    }
    /**
     * Measures every line drawCacheData will draw for the module and returns the widest, so the
     * balloon and separators fit the text; its branches must track drawCacheData line for line.
     * With summData only title, temperature and status are measured.
     */
    private int getModuleLongestData(Graphics g, int cacheIndex, boolean summData) {
        /* width of the widest line, so that every line can share the same x */
        ((Graphics2D) g).setRenderingHints(XIVPreloadImages.aAliasT);

        int w, maxLabel;
        int cacheRealIndex = getCacheRealIndex(cacheIndex);
        // Displayed module number = (rack − 1) × modules per rack + real index + FIRST_CACHE.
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

        // Draws the module balloon text and builds the same lines into currentAreaData. The
        // summary form, used in the zoom balloon, shows title, temperature with thermometer and
        // status, each drawn twice 1 px apart in two colours. The full form adds type, temperature
        // line, target status while phasing out, services, PSUs, fans and SSDs. Separators are as
        // wide as the widest text, at least 140 px.
        StringBuilder value = new StringBuilder();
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
            y -= 3;
        }
        drawComponentTitle(g, BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", cacheID), x - 1, y);

        // If unit for temperature is Celsius we display it as it is, in the other case it will be converted to Fahrenheit
        Integer temperature = getSystem().getMachineTree().getModule(cacheRealIndex).getTemperature();
        // Systems with the normalized-temperature feature show the normalized reading instead of
        // the raw one.
        if (FeatureSupport.Feature.NormalizedTempratue.isSupported(getSystem())) {
            temperature = getSystem().getMachineTree().getModule(cacheRealIndex).getNormalizedTemperature();
        }
        String temperatureString = (temperature == null) ? "N/A" : getTemperatureAsString(temperature);
        temperatureString = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", temperatureString);

        // A null temperature gives status NA, which leaves out the thermometer liquid.
        TemperatureStatus temperatureStatus = TemperatureStatus.getTemperatureStatus(temperature, getSystem().getSystemVersionEnum());

        //When only cache summary is to be drawn (before expending)for a module with IO allowed needs a little more space
        // and hence some short lines are smaller by a few points
        boolean useLessSpace = allowIO && getSystem().isSSDCachingEnabled();
        int moduleDataRowGap = useLessSpace ? yGapUnit - 1 : yGapUnit;

        if (summData) {
            g.setColor(Color.lightGray);
            drawComponentTitle(g, BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", cacheID), x - 1, y + 1);

            drawComponentTitle(g, temperatureString, x + 214, y - 3);
            g.setColor(XIVImages.machineBalloonsColor);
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
            if (!summData) {
                y -= 3;
            }
            drawComponentString(g, Constants.M_TEMPERATURE, temperatureString, temperatureStatus.getColorSerial(), x, y);
            value.append(Constants.M_TEMPERATURE + temperatureString + "\n");
        }
        y += 2 * moduleDataRowGap;

        String showModuleStatus = getSystem().getMachineTree().getModuleStatusStr(cacheRealIndex);
        if (summData) {
            // In the summary form the status line is drawn first at y − 1 with colour index 4 for
            // the value, then at y with the label in light grey and the value in its real status
            // colour.
            drawComponentStatus(g, Constants.M_STATUS, showModuleStatus, 4, x, y - 1);
            g.setColor(Color.lightGray);
        }
        drawComponentStatus(g, Constants.M_STATUS, showModuleStatus, moduleStatus, x, y);
        value.append(Constants.M_STATUS + showModuleStatus + "\n");
        if (summData) {
            g.setColor(XIVImages.machineBalloonsColor);
        }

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

        // y advances by fractional row counts (1.5 and 2.5) around the separators, truncated to
        // int.
        y = (int) (y + 1.5 * moduleDataRowGap);
        y -= 3;

        drawSeparator(g, x - 8, y, longest);
        drawSeparator(g, x - 5, y, longest);
        // SSD drawings need some adjustments
        int offsetFixUnderSeparator = useLessSpace ? 3 : 0;


        // A failed module's parts are shown as unavailable instead of being queried.
        if (ComponentStatus.COMPONENT_STATUS[moduleStatus].equals("Failed")) { // module is corrupted
            y = (int) (y + 2.5 * moduleDataRowGap);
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
            // drawModuleInternalData returns the y of its last drawn line, so the next step is
            // measured from there.
            y = drawModuleInternalData(g, cacheRealIndex, allowIO, x, y, moduleDataRowGap);
            value.append(MachineHW.this.getModuleInternalData(cacheRealIndex, allowIO));

            y = (int) (y + 1.5 * moduleDataRowGap);
            y -= 3;
            drawSeparator(g, x - 8, y, longest);

            y = (int) (y + 2.5 * moduleDataRowGap);
            y += offsetFixUnderSeparator;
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
    /**
     * Fahrenheit uses integer arithmetic: 31 °C gives 31 × 9 / 5 = 55, plus 32 = 87 °F, and
     * fractions are dropped.
     */
    private String getTemperatureAsString(Integer temperature) {
        if (MachineHW.this.isCelsius()) {
            return temperature.toString() + "ºC";
        } else {
            return (temperature * 9 / 5 + 32) + "ºF";
        }
    }
    /**
     * Shows the bottom part of the coloured thermometer image by clipping. The 13 px bulb always
     * shows, and the tube above it fills by the temperature's percentage within its band. For a 60
     * px image at 38%, (60 − 13) × 38 / 100 = 17, so the height is 30, the clip starts 30 px down,
     * and the image is drawn 30 px up inside it.
     */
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
        int withoutCircleHeight = withoutCircleFullHeight * tempsStatus.getPrecentInInterval(temperature, systemVersionEnum) / 100;

        //Add removed circle height to calculation (which will be from bottom to mid)
        int height = withoutCircleHeight + circle_height;
        int decreasedHeight = fullHeight - height;

        Graphics croppedGraphics = g.create(x, y + decreasedHeight, thermometer.getWidth(this), height);
        croppedGraphics.drawImage(thermometer, 0, -1 * decreasedHeight, this);
    }

   /**
    * Inclusive temperature limits that apply from a given system version; a null limit means the
    * band is open at that end. compareTo looks only at fromVersion, so sorting puts a band's
    * thresholds in version order.
    */
   public static class TemperatureThresholds implements Comparable<TemperatureThresholds>
   {
      private Integer minLimit;
      private Integer maxLimit;
      private SystemState.Version fromVersion;

      public TemperatureThresholds(Integer minLimit, Integer maxLimit, SystemState.Version fromVersion)
      {
         this.minLimit = minLimit;
         this.maxLimit = maxLimit;
         this.fromVersion = fromVersion;
      }

      public Integer getMinLimit()
      {
         return minLimit;
      }

      public Integer getMaxLimit() 
      {
         return maxLimit;
      }

      public SystemState.Version getFromVersion()
      {
         return fromVersion;
      }
      
      @Override
      public int compareTo(TemperatureThresholds o) 
      {
         return this.fromVersion.compareTo(o.fromVersion);
      }
   }
   /**
    * Temperature bands, checked in declaration order. Each band has a span of the thermometer in
    * percent (ALMOST_FROZEN 0 to 0, OK 0 to 75, WARM 75 to 100, HOT 100 to 100), a colour index
    * for the liquid and text, an alert status, and thresholds per version.
    */
   private static enum TemperatureStatus
   {
      ALMOST_FROZEN(0, 0, 2, 0, new TemperatureThresholds(null,9,SystemState.Version.Version_10_0)),
      OK(0,75, 0,-1, new TemperatureThresholds(10,30,SystemState.Version.Version_10_0),new TemperatureThresholds(10,34,SystemState.Version.Version_11_0), new TemperatureThresholds(10,49,SystemState.Version.Version_11_3)),
      WARM(75,100, 2,0, new TemperatureThresholds(31,35,SystemState.Version.Version_10_0), new TemperatureThresholds(35,39,SystemState.Version.Version_11_0),new TemperatureThresholds(50,54,SystemState.Version.Version_11_3)),
      HOT(100,100, 1,2, new TemperatureThresholds(36,null,SystemState.Version.Version_10_0), new TemperatureThresholds(40,null,SystemState.Version.Version_11_0),new TemperatureThresholds(55,null,SystemState.Version.Version_11_3)),
      NA(0,0,4,-1,new TemperatureThresholds(null,null, SystemState.Version.Version_10_0));

      private TemperatureThresholds[] versionThresholds;
      private int maxPrecetage;
      private int minPrecentage;
      private int colorSerial;
      private int alertStatus;

      TemperatureStatus(int minPrecentage, int maxPrecentage, int colorSerial, int alertStatus, TemperatureThresholds ... thresholds)
      {
         this.versionThresholds = thresholds;
         // Sorting lets getThreshold's backward scan meet the newest applicable version first.
         Arrays.sort(versionThresholds);
         this.colorSerial=colorSerial;
         this.alertStatus = alertStatus;
         this.minPrecentage = minPrecentage;
         this.maxPrecetage = maxPrecentage;
      }

      /**
       * @param temp Temperature
       * @return percentage in temperature range
       */
      public int getPrecentInInterval(int temp, SystemState.Version version)
      {
         // Linear interpolation inside the band for the given version. On an 11.3 system OK spans
         // 10 to 49 onto 0 to 75%, so 30 gives (30 − 10) / 39 × 75 = 38. A band without a lower
         // limit returns 0 and one without an upper limit returns 100.
         TemperatureThresholds currentVersionThreshold = getThreshold(version);
         Integer minLimit = currentVersionThreshold.getMinLimit();
         Integer maxLimit = currentVersionThreshold.getMaxLimit();
         if (minLimit == null) {
            return 0;
         }
         if (maxLimit == null) {
            return 100;
         }
         int precentageRange = maxPrecetage - minPrecentage;
         return (int) (((double) temp - (double) minLimit) / (double) (maxLimit - minLimit) * precentageRange + minPrecentage);
      }

      /**
       *
       * @param version the version of the machine
       * @return the thershold which relevant to that specific version
       */
      public TemperatureThresholds getThreshold(SystemState.Version version)
      {
         // Returns the entry with the latest fromVersion that isLowerOrEquals the given version,
         // or null when every entry is newer; the callers use the result without a null check.
         for (int i = versionThresholds.length - 1; i >= 0; --i)
         {
            if (versionThresholds[i].getFromVersion().isLowerOrEquals(version))
            {
               return versionThresholds[i];
            }
         }
         return null;
      }

      /**
       * @return Color for Status
       */
      public int getColorSerial()
      {
         return colorSerial;
      }

      /**
       * @param temp Temperature valus
       * @return matching TemperatureStatus for temperature
       */
      public static TemperatureStatus getTemperatureStatus(Integer temp, SystemState.Version version)
      {
         // Returns the first band whose upper limit for the version is missing or at least temp.
         // On an 11.3 system 45 gives OK, 52 WARM and 60 HOT. A null temperature gives NA.
         if (temp == null)
         {
             return NA;
         }
         for (TemperatureStatus tempStatus : TemperatureStatus.values())
         {
            TemperatureThresholds currentVersionThreshold = tempStatus.getThreshold(version);
            Integer maxLimit = currentVersionThreshold.getMaxLimit();
            if (maxLimit == null)
            {
               return tempStatus;
            }
            if (temp <= maxLimit)
            {
               return tempStatus;
            }
         }
         return NA;
      }
   }
;
   
   /**
    * Fills the given width with the left, middle and right slices of the separator image at the
    * stored separator height.
    */
   private void drawSeparator(Graphics g, int x  , int y , int width){
       Image[] separatorImages = {XIVImages.balloonSeparatorL, XIVImages.balloonSeparatorM, XIVImages.balloonSeparatorR};
       Rectangle theRect = new Rectangle(x , y , width , separatorHeight);      
       ViewUtils.drawLeftCenterRightSlices(separatorImages, theRect, g, this);
   }
   /**
    * Returns null for modules that do not allow I/O. Otherwise returns the first service on this
    * module whose ID contains MODULE_CO_SERVICE[1], or null when there is none.
    */
   private MachineTree.ServiceNode getModuleInterfaceService(int moduleIndex){
      MachineTree.ModuleNode module = getSystem().getMachineTree().getModule(moduleIndex);      
      if(!module.isIoAllowed()){
         return null;
      }
      List<MachineTree.ServiceNode> services = getSystem().getMachineTree().getServices(); 
      for (MachineTree.ServiceNode oneService : services)                 
      {                           
          String serviceComponentID = oneService.getID();         
          if ((StorageUtil.getComponentID(serviceComponentID, 3) != module.getID()) ||                           
               (serviceComponentID.indexOf(Constants.MODULE_CO_SERVICE[1])) < 0){
             continue;
          }
          return oneService;                        
      }          
      return null;
   }
   private int getModuleInternalDataWidth(Graphics g, int moduleIndex, boolean allowIO){
       int maxLabel=0;
       List<MachineTree.ServiceNode> services = getSystem().getMachineTree().getServices();                         
       // Services are grouped by MODULE_CO_SERVICE type; I/O-enabled modules list every type,
       // others only the first. A service belongs to the module when field 3 of its ID equals
       // moduleIndex + 1. The same filters are used by drawModuleInternalData and
       // getModuleInternalData, and the three must agree.
       for (int j = 0  ; j < (allowIO ? Constants.MODULE_CO_SERVICE.length : 1)   ; j++) {                              
           for (MachineTree.ServiceNode oneService : services)            
            {               
                String serviceComponent = oneService.getID();   
                if ((StorageUtil.getComponentID(serviceComponent, 3) != moduleIndex + 1) ||                           
                        (serviceComponent.indexOf(Constants.MODULE_CO_SERVICE[j])) < 0 ||
                        !shouldShowCompressionInfo(serviceComponent)){                                               
                    continue;                    
                }

                String serviceStatus = oneService.getStatus();

                maxLabel=Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_SERVICES_NAMES[j], serviceStatus));   
            }
       }
       return maxLabel;
   }
   private int drawModuleInternalData(Graphics g, int moduleIndex, boolean allowIO, int x, int y, int yGapUnit){            
        List<MachineTree.ServiceNode> services = getSystem().getMachineTree().getServices();                         
        for (int j = 0  ; j < (allowIO ? Constants.MODULE_CO_SERVICE.length : 1)   ; j++) {                              
            for (MachineTree.ServiceNode oneService : services)            
            {               
                String serviceComponent = oneService.getID();   
                if ((StorageUtil.getComponentID(serviceComponent, 3) != moduleIndex + 1) ||                           
                        (serviceComponent.indexOf(Constants.MODULE_CO_SERVICE[j])) < 0 ||
                        !shouldShowCompressionInfo(serviceComponent)){                                               
                    continue;                    
                }

                String serviceStatus = oneService.getStatus();
                
                drawComponentString(g, Constants.M_SERVICES_NAMES[j], serviceStatus, ComponentStatus.getComponentStatus(serviceStatus), x, y); 
                y+=2*yGapUnit;
            }
        }
        // Undoing the last step leaves y on the last drawn line; with no matching service it ends
        // one step above the start.
        y-=2*yGapUnit;
        return y;
   }
   private int getModulePSUsDataWidth(Graphics g, int moduleIndex){        
        return getComponentStatusWidth(g, Constants.M_PSUS, (String)getModulePsuStatus(moduleIndex)[0]);
   }
   private String drawModulePSUsData(Graphics g, int moduleIndex, int x, int y){
        Object[] psusStatus = getModulePsuStatus(moduleIndex);   
        drawComponentString(g, Constants.M_PSUS, (String)psusStatus[0], (Integer)psusStatus[1], x, y);
        
        return Constants.M_PSUS + (String)psusStatus[0] + "\n";
   }
   /**
    * Sums up all PSUs of the module into one text and colour index. No PSU found gives None with
    * colour 1, and no bad PSU gives the translation of status 0. One bad PSU gives BAD_PSU with
    * its index and reason; several give BAD_PSUS with bad and total counts. A PSU with OK software
    * status but a non-OK hardware status counts as bad, with colour Ready and its hardware status
    * as the reason.
    */
   private Object[] getModulePsuStatus(int moduleIndex){
        int totalPSUs = 0;
        int totalFailedPSUs = 0;
        int totalHardwareFailedPSUs = 0; // Number of PSU that got OK status but master reported NOK hardware status
        int badPSUIndex = 0;
        int badPSUStatus = 0;
        String psuStatus = "";
        String psuString = "";
        String hardwareStatus = "";
        String worstHardwareStatus = "OK";
        String componentID = StorageUtil.getPSUComponentID(getSystem().getCurrentRack(), moduleIndex + 1, 0);
        
        for(XIVAbstractObject onePSU : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.PSU)){
            PSU psu = (PSU)onePSU;
            // The component ID built for PSU 0, minus its last character, serves as a prefix:
            // every PSU whose ID starts with it is taken as part of this module.
            if(!psu.getComponentID().startsWith(componentID.substring(0, componentID.length()-1))){   // psu's of given module only                                               
                continue;
            }
            totalPSUs++;            
            int psuIndex = StorageUtil.getComponentID(psu.getComponentID(), 4);                               
            psuStatus = psu.getStatus();            
            if (!psuStatus.equals("OK")){                   // Software state should be valid 
                totalFailedPSUs++;
                badPSUIndex = psuIndex;
                badPSUStatus = ComponentStatus.getComponentStatus(psuStatus);
                continue;                                   // No reason to check next field
            }
            hardwareStatus = psu.getHardwareStatus();
            if (!hardwareStatus.equals("OK")){
                worstHardwareStatus = hardwareStatus;
                totalFailedPSUs++;   
                totalHardwareFailedPSUs++;                       
                badPSUIndex = psuIndex;
                badPSUStatus = ComponentStatus.getComponentStatus("Ready");
            }                
        }
        boolean isUnequipped = psuStatus.equals("Unequipped");
        if (totalPSUs == 0){
            psuString = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", "None");
            badPSUStatus = 1;
        }else if (totalFailedPSUs == 0){
            // With no bad PSU, badPSUStatus is still 0, so the text is the translation of status
            // 0.
            psuString = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", ComponentStatus.COMPONENT_STATUS[badPSUStatus]);
        }
        else if (totalFailedPSUs == 1){        
            if (worstHardwareStatus.equals("OK")){
                String badPsuStr = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", ComponentStatus.COMPONENT_STATUS[badPSUStatus]);
                psuString = BundleManager.getInstance().getMessage(Resource.systemMessages, "BAD_PSU", badPSUIndex, isUnequipped ? psuStatus : badPsuStr);               
            } else {
                psuString = BundleManager.getInstance().getMessage(Resource.systemMessages, "BAD_PSU", badPSUIndex, worstHardwareStatus);                     
            }            
        } else if(totalFailedPSUs > totalHardwareFailedPSUs){
            String badPsuStr = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", ComponentStatus.COMPONENT_STATUS[badPSUStatus]);
            psuString = BundleManager.getInstance().getMessage(Resource.systemMessages, "BAD_PSUS", totalFailedPSUs, totalPSUs, isUnequipped ? psuStatus : badPsuStr); 
        } else {
             psuString = BundleManager.getInstance().getMessage(Resource.systemMessages, "BAD_PSUS", totalFailedPSUs, totalPSUs, worstHardwareStatus);    
        }
      
        Object[] returnValue = {psuString, isUnequipped ? 1 : badPSUStatus};
        return returnValue;    
   }
   /**
    * Single-PSU balloon. A missing PSU has status 4, the title uses M_HE_PSU when isHEPSU is true,
    * and the index is shown 1-based. The same OK-but-hardware-bad rule turns the status into
    * Ready.
    */
   private void drawModulePSUData(Graphics g, int moduleIndex, int psuIndex, int x, int y){
        PSU psu = getPSU(moduleIndex, psuIndex);
        
        int psuStatus = psu == null ? 4 : ComponentStatus.getComponentStatus(psu.getStatus());
        String psuStatusString = ComponentStatus.COMPONENT_STATUS[psuStatus];
        
        StringBuilder value = new StringBuilder();
        
        if ("OK".equals(ComponentStatus.COMPONENT_STATUS[psuStatus])){
            String hardwareStatus = getPSUHardwareStatus(moduleIndex, psuIndex);
            if (!hardwareStatus.equals("OK")){
                psuStatusString = hardwareStatus;
                psuStatus = ComponentStatus.getComponentStatus("Ready");
            }
        }
        
        String psuTitle = psu == null ? Constants.M_PSU : (psu.isHEPSU() ? Constants.M_HE_PSU : Constants.M_PSU);
        g.drawString(psuTitle + (psuIndex + 1), x, y); 
        value.append(psuTitle + (psuIndex + 1) + "\n");
        
        value.append(drawComponentStatus(g, Constants.M_STATUS, psuStatusString, psuStatus, x, y + 2 * yGapUnit));                
        currentAreaData = value.toString();
   }
   /**
    * Measures the single-PSU balloon's two lines with the same hardware-status rule as
    * drawModulePSUData, but always with the plain PSU title.
    */
   private int getPSULongestData(Graphics g, int moduleIndex, int psuIndex){
       int psuStatus = 0;        
       String psuStatusString = "";
            
       psuStatus = getPSUStatus(moduleIndex, psuIndex);
       psuStatusString = ComponentStatus.COMPONENT_STATUS[psuStatus]; 
                
       if ("OK".equals(ComponentStatus.COMPONENT_STATUS[psuStatus])){
           String hardwareStatus =  getPSUHardwareStatus(moduleIndex, psuIndex);
           if (!hardwareStatus.equals("OK")){   
               psuStatusString = hardwareStatus; 
               psuStatus = ComponentStatus.getComponentStatus("Ready"); 
           }
       }
       
       int maxWidth = g.getFontMetrics().stringWidth(Constants.M_PSU + (psuIndex + 1));
       maxWidth = Math.max(maxWidth, getComponentStatusWidth(g,Constants.M_STATUS,psuStatusString)); 
       return maxWidth;
   }
   private int getPSUStatus(int moduleIndex, int psuIndex){
    
       PSU psu = getPSU(moduleIndex, psuIndex);
      
       return psu == null ? 4 : ComponentStatus.getComponentStatus(psu.getStatus());     
   }
   /**
    * Walks the whole PSU list of the machine query, keeps those with this module's prefix, and
    * returns the one whose field 4 equals psuIndex + 1, or null.
    */
   private PSU getPSU(int moduleIndex, int psuIndex){
      String componentID = StorageUtil.getPSUComponentID(getSystem().getCurrentRack(), moduleIndex + 1, 0);
        
      for(XIVAbstractObject onePSU : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.PSU)){
         PSU psu = (PSU)onePSU;
         if(!psu.getComponentID().startsWith(componentID.substring(0, componentID.length()-1))){   // psu's of given module only                                               
            continue;
         }
            
         if(StorageUtil.getComponentID(psu.getComponentID(), 4) == psuIndex + 1){
            return psu;
         }
      }
      
      return null;
   }
   /**
    * Returns "Empty" when no PSU of the module has that index.
    */
   private String getPSUHardwareStatus(int moduleIndex, int psuIndex){
        String psuStatus = "Empty";
        
        String componentID = StorageUtil.getPSUComponentID(getSystem().getCurrentRack(), moduleIndex + 1, 0);
        
        for(XIVAbstractObject onePSU : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.PSU)){
            PSU psu = (PSU)onePSU;
            if(!psu.getComponentID().startsWith(componentID.substring(0, componentID.length()-1))){   // psu's of given module only                                               
                continue;
            }
            
            int psuActualIndex = StorageUtil.getComponentID(psu.getComponentID(), 4);
            if (psuActualIndex == psuIndex + 1){
                psuStatus = psu.getHardwareStatus();
                break;
            }
        }
        
       return psuStatus;
   }
   /**
    * On a module without I/O only card 0 has data; other cards clear currentAreaData. The service
    * shown is one on the module whose ID contains the type for serviceIndex.
    */
   private void drawModuleServiceData(Graphics g, int moduleIndex, int serviceIndex, int x, int y){      
      StringBuilder value = new StringBuilder();
      boolean allowIO = getSystem().getMachineTree().getModule(moduleIndex).isIoAllowed();
      if(!allowIO && serviceIndex > 0){
         currentAreaData = null;
         return;
      }
       
      
      MachineTree.ServiceNode theService = null;
      for (int j = 0  ; j < (allowIO ? Constants.MODULE_CO_SERVICE.length : 1)   ; j++) {                              
         for (MachineTree.ServiceNode oneService : getSystem().getMachineTree().getServices())            
         {               
             String serviceComponent = oneService.getID();
             if ((StorageUtil.getComponentID(serviceComponent, 3) == moduleIndex + 1) &&                           
                     (serviceComponent.indexOf(Constants.MODULE_CO_SERVICE[serviceIndex])) >= 0)
             {
                theService = oneService;
                break;
            }            
         }
      }
      
      if(theService != null){
         drawComponentTitle(g, Constants.MODULE_CO_SERVICE_TRANSLATED[serviceIndex], x, y);
         value.append(Constants.MODULE_CO_SERVICE_TRANSLATED[serviceIndex] + "\n");
         value.append(drawComponentStatus(g, Constants.M_STATUS, theService.getStatus(), getServiceStatus(moduleIndex, serviceIndex), x, y + 2 * yGapUnit) + "\n");
      }
      
      currentAreaData = value.toString();
    }
    private int getServiceLongestData(Graphics g, int moduleIndex, int serviceIndex){                                                                        
        boolean allowIO = getSystem().getMachineTree().getModule(moduleIndex).isIoAllowed();
        if(!allowIO && serviceIndex > 0){
           return 0;
        }
     
        int serviceStatus = 0;        
        String serviceString = "";
        
        serviceStatus = getServiceStatus(moduleIndex, serviceIndex);
        serviceString = ComponentStatus.COMPONENT_STATUS[serviceStatus];
        
        
        int maxWidth = getComponentTitleWidth(g, Constants.MODULE_CO_SERVICE_TRANSLATED[serviceIndex]);
        return Math.max(maxWidth,getComponentStatusWidth(g, Constants.M_STATUS, serviceString));     
   }
 /**
  * Returns 4 when the module has no service of that type.
  */
 private int getServiceStatus(int moduleIndex, int serviceIndex)
 {
     int serviceStatus = 4;
     
     List<MachineTree.ServiceNode> services = getSystem().getMachineTree().getServices();                         
     for (MachineTree.ServiceNode oneService : services)            
      {                           
      String serviceComponent = oneService.getID();                               
      if ((StorageUtil.getComponentID(serviceComponent, 3) == moduleIndex + 1) &&                           
              (serviceComponent.indexOf(Constants.MODULE_CO_SERVICE[serviceIndex])) >= 0){                                               
              
          serviceStatus = ComponentStatus.getComponentStatus(oneService.getStatus());
          break;
          }
      }
     return serviceStatus;
 }
 private int getModuleSSDsDataWidth(Graphics g, int moduleIndex){        
       return getComponentStatusWidth(g, Constants.M_SSD, (String)getModuleSSdStatus(moduleIndex)[0]);
   }

    // returns module SSDs TEXT and Status
    // drawn result: modules SSD status per module and bad disks not "OK"
    private Object[] getModuleSSdStatus(int moduleIndex) {
        // Same summary as the PSU version but from the tree's SSD list: None with colour 1 when
        // empty, the common status when none is bad, BAD_SSD with the bad SSD's node ID for one,
        // BAD_SSDS with counts for more.
        int totalSSDs = 0;
        int totalFailedSSDs = 0;
        int badSSDIndex = 0;
        int badSSDStatus = 0;
        String ssdStatus = "";
        String ssdString = "";
        Collection<MachineTree.CacheNode.SSDNode> ssds = getSystem()
                .getMachineTree()
                .getCache(moduleIndex)
                .getSSDList();
        for (MachineTree.CacheNode.SSDNode oneSSD : ssds) {
            totalSSDs++;
            int ssdIndex = oneSSD.getID();
            ssdStatus = oneSSD.getStatus();
            if (!ssdStatus.equals("OK")) {
                totalFailedSSDs++;
                badSSDIndex = ssdIndex;
                badSSDStatus = ComponentStatus.getComponentStatus(ssdStatus);
            }
        }

        boolean isUnequipped = ssdStatus.equals("Unequipped");

        if (totalSSDs == 0) {
            ssdString = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE",
                    "None");
            badSSDStatus = 1;
        }

        // no bad SSDs
        else if (totalFailedSSDs == 0) {
            ssdString = BundleManager
                    .getInstance()
                    .getMessage(Resource.systemMessages, "MACHINE_VALUE", ssdStatus);
        } else {
            String statusToShow = ssdStatus;

            // one bad SSD
            if (totalFailedSSDs == 1) {
                ssdString = BundleManager
                        .getInstance()
                        .getMessage(Resource.systemMessages, "BAD_SSD", badSSDIndex,
                                isUnequipped ? ssdStatus : statusToShow);
            }
            // more than one bad SSD
            else {
                ssdString = BundleManager.getInstance().getMessage(
                        Resource.systemMessages, "BAD_SSDS",
                        totalFailedSSDs, totalSSDs, isUnequipped ? ssdStatus : statusToShow);
            }
        }
        Object[] status = {ssdString, isUnequipped ? 1 : badSSDStatus};
        return status;
    }
    // if one SSD is bad, we have to draw message like broken, Phasing
    // out, etc.,
    // and if they are more than one, have to write like this
    // 2/6 disks broken
    private String drawModuleSSDsData(Graphics g, int moduleIndex, int x, int y) {
        Object[] status = getModuleSSdStatus(moduleIndex);
        drawComponentString(g, Constants.M_SSD, (String) status[0], (Integer) status[1], x, y);
        return Constants.M_SSD + (String) status[0] + "\n";
    }
    private int getModuleFansDataWidth(Graphics g, int moduleIndex) {
        return getComponentStatusWidth(g, Constants.M_FANS, (String) getModuleFansStatus(moduleIndex)[0]);
    }
    /**
     * Like the PSU summary but with plain status words. No fans gives None with colour 1, and all
     * OK gives the text of status 0. Otherwise the text is the last bad fan's status, coloured 2
     * when only one fan is bad and in that fan's status colour when more are.
     */
    private Object[] getModuleFansStatus(int moduleIndex) {
        int totalFans = 0;
        int totalFailedFans = 0;
        int badFanIndex = 0;
        int badFanStatus = 0;
        String fanStatus = "";
        String fanString = "";
        String componentID = StorageUtil.getFanComponentID(getSystem().getCurrentRack(), moduleIndex + 1, 0);

        for (XIVAbstractObject oneFan : ConsolidatedObjectsManager.getInstance()
                .getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.FAN)) {
            Fan fan = (Fan) oneFan;
            if (!fan.getComponentID()
                    .startsWith(componentID.substring(0, componentID.length() - 1))) {
                continue;
            }
            totalFans++;
            int fanIndex = StorageUtil.getComponentID(fan.getComponentID(), 4);
            fanStatus = fan.getStatus();
            if (!fanStatus.equals("OK")) {
                totalFailedFans++;
                badFanIndex = fanIndex;
                badFanStatus = ComponentStatus.getComponentStatus(fanStatus);
            }
        }

        boolean isUnequipped = fanStatus.equals("Unequipped");

        if (totalFans == 0) {
            fanString = "None";
            badFanStatus = 1;
        }

        // no bad fans
        else if (totalFailedFans == 0) {
            fanString = ComponentStatus.COMPONENT_STATUS[badFanStatus];
        } else {
            String statusToShow = ComponentStatus.COMPONENT_STATUS[badFanStatus];
            badFanStatus = (totalFailedFans < 2) ? 2 : badFanStatus;
            // one bad fan
            if (totalFailedFans == 1) {
                fanString = isUnequipped ? fanStatus : statusToShow;
            }
            // more than one bad fan
            else {
                fanString = isUnequipped ? fanStatus : statusToShow;
            }
        }

        Object[] status = {fanString, isUnequipped ? 1 : badFanStatus};

        return status;
    }
    private String drawModuleFansData(Graphics g, int moduleIndex, int x, int y) {
        Object[] status = getModuleFansStatus(moduleIndex);
        drawComponentString(g, Constants.M_FANS, (String) status[0], (Integer) status[1], x, y);
        return Constants.M_FANS + (String) status[0] + "\n";
    }
    // the fans' order by doc is:
    // 1 0 3 2
    // 5 4 7 6
    private void drawModuleFanData(Graphics g, int moduleIndex, int fanIndex, int x, int y) {
        int fanStatus = 0;
        String fanString = "";
        StringBuilder value = new StringBuilder();

        fanStatus = getFanStatus(moduleIndex, fanIndex);
        fanString = ComponentStatus.COMPONENT_STATUS[fanStatus];

        // The title numbers fans through fansNumberOrder plus 1, so layout fan 0 is titled Fan 2.
        drawComponentTitle(g, Constants.M_FAN + (fansNumberOrder[fanIndex] + 1), x, y);
        value.append(Constants.M_FAN + (fansNumberOrder[fanIndex] + 1) + "\n");

        drawComponentStatus(g, Constants.M_STATUS, fanString, fanStatus, x, y + 2 * yGapUnit);
        value.append(Constants.M_STATUS + fanString + "\n");

        currentAreaData = value.toString();
    }
    private int getFanLongestData(Graphics g, int moduleIndex, int fanIndex) {
        int fanStatus = getFanStatus(moduleIndex, fanIndex);
        return Math.max(
                getComponentTitleWidth(g, Constants.M_FAN + (fansNumberOrder[fanIndex] + 1)),
                getComponentStatusWidth(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[fanStatus]));
    }
    /**
     * Maps the layout position through fansNumberOrder, then finds the module's fan whose field 4
     * equals that number + 1; returns 4 when none matches.
     */
    private int getFanStatus(int moduleIndex, int fanIndex) {
        int fanStatus = 4;
        fanIndex = fansNumberOrder[fanIndex];
        String componentID = StorageUtil.getFanComponentID(getSystem().getCurrentRack(), moduleIndex + 1, 0);

        for (XIVAbstractObject oneFan : ConsolidatedObjectsManager.getInstance()
                .getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.FAN)) {
            Fan fan = (Fan) oneFan;
            if (fan.getComponentID().startsWith(componentID.substring(0, componentID.length() - 1))) {
                if (StorageUtil.getComponentID(fan.getComponentID(), 4) == (fanIndex + 1)) {
                    fanStatus = ComponentStatus.getComponentStatus(fan.getStatus());
                    break;
                }
            }
        }

        return fanStatus;
    }
    private void drawDiskData(Graphics g, int cacheIndex, int diskIndex, int x, int y) {
        drawDiskData(g, cacheIndex, diskIndex, x, y, false);
    }
    /**
     * Measures the disk balloon lines drawDiskData draws; the summary form stops after the status
     * line.
     */
    private int getDiskLongestData(Graphics g, int cacheIndex, int diskIndex, boolean summData) {
        SystemState currentSystem = getSystem();
        int cacheRealIndex = getCacheRealIndex(cacheIndex);
        int cacheID = (currentSystem.getCurrentRack() - 1) * currentSystem.CACHE_PER_R
                + (cacheRealIndex + currentSystem.FIRST_CACHE);
        int diskID = diskIndex + currentSystem.FIRST_DISKS_NODE;
        int maxLabel = getComponentTitleWidth(g, Constants.M_DISK + (diskID + 1));

        if (!summData) {
            maxLabel = Math.max(getComponentStatusWidth(g, BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM_DISK", cacheID), ""), maxLabel);
        }

        maxLabel = Math.max(maxLabel,
                getComponentStatusWidth(g, Constants.M_DISK_SIZE, getSystem().
                        getMachineTree().getCache(cacheRealIndex).getDisk(diskIndex).getLabel()));

        // Disk temperature is shown only from 10.2.2 and only in the full balloon.
        if ((!summData) && (currentSystem.isSupportingVersion(SystemState.Version.Version_10_2_2))) {
            int temperature = getSystem().getMachineTree().
                    getCache(cacheRealIndex).getDisk(diskIndex).getTemperature();
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_DISK_TEMPERATURE, getTemperatureAsString(temperature)));
        }

        String status = getSystem().getMachineTree().getDiskStatusStr(cacheRealIndex, diskIndex);
        // With deferred maintenance a Failed disk reads "Failed (deferred)", and
        // drawComponentString colours the suffix separately.
        if (currentSystem.isMaintenanceDeferred() && "Failed".equals(status)) {
            status += " (" + Constants.DEFERRED + ")";
        }
        maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_STATUS, status));

        if (summData) {
            return maxLabel;
        }

        if (!status.equals("OK")) {
            String functioning = getSystem().getMachineTree().
                    getCache(cacheRealIndex).getDisk(diskIndex).getFunctioning();
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_FUNCTIONING, functioning));
        }

        if (status.equalsIgnoreCase("Phasing out")) {
            String targetStatus = getSystem().getMachineTree().
                    getCache(cacheRealIndex).getDisk(diskIndex).getTargetStatus();
            if (!Util.isEmpty(targetStatus))
                maxLabel = Math.max(maxLabel, getComponentStatusWidth(g,
                        "(" + Constants.M_TARGET_STATUS,
                        BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", targetStatus) + ")"));
        }

        return maxLabel;
    }
    private void drawDiskData(Graphics g, int cacheIndex, int diskIndex, int x, int y, boolean summData) {
        SystemState currentSystem = getSystem();
        StringBuilder value = new StringBuilder();
        int cacheRealIndex = getCacheRealIndex(cacheIndex);
        int cacheID = (currentSystem.getCurrentRack() - 1) * currentSystem.CACHE_PER_R
                + (cacheRealIndex + currentSystem.FIRST_CACHE);
        int diskID = diskIndex + currentSystem.FIRST_DISKS_NODE;
        int diskStatus = getSystem().getMachineTree().getDiskStatus(cacheRealIndex, diskIndex);
        // The zoomed (summary) balloon uses the smaller row unit.
        int gapUnit = (summData) ? yGapUnitSmall : yGapUnit;

        drawComponentTitle(g, Constants.M_DISK + (diskID + 1), x - 1, y);
        value.append(Constants.M_DISK + (diskID + 1) + "\n");

        if (!summData) {
            y += 2 * gapUnit;
            g.drawString(BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM_DISK", cacheID), x, y);
            value.append(BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM_DISK", cacheID) + "\n");

        }

        y += 3 * gapUnit;
        g.drawString(Constants.M_DISK_SIZE + getSystem().getMachineTree().getCache(cacheRealIndex).getDisk(diskIndex).getLabel(), x, y);

        y += gapUnit;        
        value.append(Constants.M_DISK_SIZE + getSystem().getMachineTree().getCache(cacheRealIndex).getDisk(diskIndex).getLabel() + "\n");
        if ((!summData) && (currentSystem.isSupportingVersion(SystemState.Version.Version_10_2_2))) {
            y += 2 * gapUnit;
            int temperature = getSystem().getMachineTree().
                    getCache(cacheRealIndex).getDisk(diskIndex).getTemperature();
            int colorSerial = 4;
            // A disk whose status index is 1 and whose temperature is 0 shows N/A instead of a
            // temperature.
            String temperatureAsString = (diskStatus == 1) && (temperature == 0) ? Constants.N_A : getTemperatureAsString(temperature);
            drawComponentStatus(g, Constants.M_DISK_TEMPERATURE, temperatureAsString, colorSerial, x, y);
            value.append(Constants.M_DISK_TEMPERATURE + temperatureAsString + "\n");
        }

        y += 2 * gapUnit;
        String status = getSystem().getMachineTree().getDiskStatusStr(cacheRealIndex, diskIndex);
        if (currentSystem.isMaintenanceDeferred() && "Failed".equals(status)) {
            status += " (" + Constants.DEFERRED + ")";
        }
        drawComponentStatus(g, Constants.M_STATUS, status, diskStatus, x, y);
        value.append(Constants.M_STATUS + status + "\n");
        
        if (summData) {
            currentAreaData = value.toString();
            return;
        }

        if (!status.equals("OK")) {
            String functioning = getSystem().getMachineTree().
                    getCache(cacheRealIndex).getDisk(diskIndex).getFunctioning();
            y += 2 * gapUnit;
            // The functioning line appears only for non-OK disks: colour 0 for "yes", 1 for
            // anything else.
            drawComponentStatus(g, Constants.M_FUNCTIONING, functioning, functioning.equals("yes") ? 0 : 1, x, y);
            value.append(Constants.M_FUNCTIONING + functioning + "\n");
        }

        if (status.equalsIgnoreCase("Phasing out")) {
            String targetStatus = getSystem().getMachineTree().
                    getCache(cacheRealIndex).getDisk(diskIndex).getTargetStatus();
            y += 2 * gapUnit;
            String message = Util.isEmpty(targetStatus) ? "" :
                    BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", targetStatus);
            g.drawString("(" + Constants.M_TARGET_STATUS + message + ")", x, y);
            value.append("(" + Constants.M_TARGET_STATUS + message + ")" + "\n");
        }
        currentAreaData = value.toString();
    }
    /**
     * Measures the UPS balloon lines drawUPSData draws, including the translated last-test text,
     * NMC and ATS lines.
     */
    private int getUPSLongestData(Graphics g, int upsIndex) {
        int upsRealIndex = getUPSRealIndex(upsIndex);
        int upsID = (getSystem().getCurrentRack() - 1) * getSystem().UPS_PER_R
                + (upsRealIndex + getSystem().FIRST_UPS);

        int upsStatus = getSystem().getMachineTree().getUPSStatus(upsRealIndex);
        String showUPSStatus;
        int maxLabel = getComponentTitleWidth(g, Constants.M_UPS + upsID);

        if (UPSStatus.UPS_STATUS[upsStatus].equals("Failed")) {
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_CHARGE, Constants.M_UNAVAILABLE));
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_LAST_TEST, Constants.M_UNAVAILABLE));
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_POWER_ON, Constants.M_UNAVAILABLE));
        } else {
            int charge = getSystem().getMachineTree().getUps(upsRealIndex).getCharge();
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_CHARGE, (new PercentageHandler()).getFormatedValue(charge + "%")));
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_POWER_ON, Constants.M_UNAVAILABLE));

            String lastTestResult = getSystem().getMachineTree().getUps(upsRealIndex).getLastTestResult();

            if (lastTestResult.equalsIgnoreCase("not available")) {
                lastTestResult = Constants.M_UNAVAILABLE;
            }
            String lastTest = getSystem().getMachineTree().getUps(upsRealIndex).getLastTestDate() + " - " + lastTestResult;
            // A last-test value of the form "date - word" splits into exactly three tokens and is
            // reworded through UPS_TEST; any other form is measured unchanged.
            String[] split = lastTest.split(" ");
            String translated_lastTest = lastTest;
            if (split.length == 3) {
                String date = split[0];
                String word = split[2];
                translated_lastTest = BundleManager.getInstance().getMessage(Resource.systemMessages, "UPS_TEST", date, word);
            }
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_LAST_TEST, translated_lastTest));
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_UPS_POWER_ON, getSystem().getMachineTree().getUps(upsRealIndex).getPowerOn()));
        }

        // show the real UPS status (not the translated status)
        showUPSStatus = getSystem().getMachineTree().getUps(upsRealIndex).getStatus();
        maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_STATUS, showUPSStatus));

        // NMC and ATS lines appear only when those nodes exist (ID 0 or more); ATS also needs
        // version 10.2.
        if (getSystem().getMachineTree().getUpsNmc(upsRealIndex).getID() >= 0) {
            int upsnmcStatus = getSystem().getMachineTree().getUPSNMCStatus(upsRealIndex);
            maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_NMC, ComponentStatus.COMPONENT_STATUS[upsnmcStatus]));
        }

        if (getSystem().isSupportingVersion(SystemState.Version.Version_10_2)) {
            MachineTree.ATSNode oneATS = getSystem().getMachineTree().getATS(0);

            if (oneATS.getID() >= 0) {
                int atsStatus = ComponentStatus.getComponentStatus(oneATS.getStatus());
                maxLabel = Math.max(maxLabel, getAtsStringWidth(g, Constants.M_ATS, oneATS.isInputL1(), oneATS.isPickupL1(), oneATS.isInputL2(), oneATS.isPickupL2(), atsStatus));
                maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_ATS_STATUS, ComponentStatus.COMPONENT_STATUS[atsStatus]));
            }
        }

        return maxLabel;
    }

    private void drawUPSData(Graphics g, int upsIndex, int x, int y) {
        // Separators are at least 140 px wide, or as wide as the widest line.
        int longest = Math.max(getUPSLongestData(g, upsIndex), 140);
        int realIndex = getUPSRealIndex(upsIndex);
        int upsID = (getSystem().getCurrentRack() - 1) * getSystem().UPS_PER_R + (realIndex + getSystem().FIRST_UPS);
        int upsStatus = getSystem().getMachineTree().getUPSStatus(realIndex);
        StringBuilder value = new StringBuilder();
        // Draw Title
        drawComponentTitle(g, Constants.M_UPS + upsID, x - 1, y);
        value.append(Constants.M_UPS + upsID +
                "\n");
        y += 3 * yGapUnit;
        // Failed UPS: its data is unavailable
        if (UPSStatus.UPS_STATUS[upsStatus].equals("Failed")) {
            drawUnavailableString(g, Constants.M_UPS_CHARGE, x, y);
            value.append(getUnavailiableString(Constants.M_UPS_CHARGE) + "\n");
            y += (2 * yGapUnit);
            drawUnavailableString(g, Constants.M_UPS_LAST_TEST, x, y);
            value.append(getUnavailiableString(Constants.M_UPS_LAST_TEST) + "\n");
            y += (2 * yGapUnit);
            drawUnavailableString(g, Constants.M_UPS_POWER_ON, x, y);
            value.append(getUnavailiableString(Constants.M_UPS_POWER_ON) + "\n");
        } else {
            // UPS not failed: show its data
            value.append(drawUPSCharge(g, Constants.M_UPS_CHARGE, getSystem().getMachineTree().getUps(realIndex).getCharge(), x, y));
            y += (2 * yGapUnit);
            String lastTestResult = getSystem().getMachineTree().getUps(realIndex).getLastTestResult();
            if (lastTestResult.equalsIgnoreCase("not available")) lastTestResult = Constants.M_UNAVAILABLE;
            value.append(drawUPSLastTest(
                    g,
                    Constants.M_UPS_LAST_TEST,
                    getSystem().getMachineTree().getUps(realIndex).getLastTestDate() + " - " + lastTestResult,
                    x,
                    y));
            y += (2 * yGapUnit);
            value.append(drawUPSPowerOn(g, Constants.M_UPS_POWER_ON, getSystem().getMachineTree().getUps(realIndex).getPowerOn(), x, y));// Power On is a string.
        }
        y += (3 * yGapUnit);
        String showUPSStatus = getSystem().getMachineTree().getUps(realIndex).getStatus();
        value.append(drawComponentStatus(g, Constants.M_STATUS, showUPSStatus, upsStatus, x, y));

        y = (int) (y + 1.5 * yGapUnit);
        // Seperator line
        drawSeparator(g, x - 8, y, longest);
        y = (int) (y + 2.5 * yGapUnit);
        if (getSystem().getMachineTree().getUpsNmc(realIndex).getID() >= 0) {
            int upsnmcStatus = getSystem().getMachineTree().getUPSNMCStatus(realIndex);
            value.append(drawUPSNMC(g, Constants.M_NMC, upsnmcStatus, x, y));
        }
        if (getSystem().isSupportingVersion(SystemState.Version.Version_10_2)) {
            MachineTree.ATSNode oneATS = getSystem().getMachineTree().getATS(0);
            if (oneATS.getID() >= 0) {
                y = (int) (y + 1.5 * yGapUnit);
                // Seperator line
                drawSeparator(g, x - 8, y, longest);
                y = (int) (y + 2.5 * yGapUnit);
                int atsStatus = ComponentStatus.getComponentStatus(oneATS.getStatus());
                // The ATS input line is drawn only when at least one input is connected.
                if (oneATS.isInputL1() || oneATS.isInputL2()) {
                    value.append(drawATSStrings(g, Constants.M_ATS,
                            oneATS.isInputL1(), oneATS.isPickupL1(), oneATS.isInputL2(), oneATS.isPickupL2(),
                            atsStatus, x, y));
                    y += (2 * yGapUnit);
                }
                value.append(drawATSStatus(g, Constants.M_ATS_STATUS, atsStatus, x, y));
            }
        }
        currentAreaData = value.toString();
    }
    /**
     * Measures the switch title, both power lines, status and, on Gen3, the IB ports line.
     */
    private int getSwitchLongestData(Graphics g, int switchIndex) {
        int realIndex = getSwitchRealIndex(switchIndex);
        int SWID = (getSystem().getCurrentRack() - 1) * getSystem().SWITCH_PER_R + (realIndex + getSystem().FIRST_SWITCH);
        MachineTree tree = getSystem().getMachineTree();
        MachineTree.SwitchNode switchNode = tree.getSwitch(realIndex);

        // Switch number = (rack − 1) × switches per rack + real index + FIRST_SWITCH.
        int maxLabel = getComponentTitleWidth(g, BundleManager.getInstance().getMessage(Resource.titles, "M_SWITCH", switchNode.getLabel()) + " " + SWID);
        maxLabel = Math.max(maxLabel, getSwitchPowerStringWidth(g, switchNode.getPower1Label(),
                tree.getSwitch(realIndex).getPower1()));
        maxLabel = Math.max(maxLabel, getSwitchPowerStringWidth(g, switchNode.getPower2Label(),
                tree.getSwitch(realIndex).getPower2()));
        String showSwitchStatus = tree.getSwitch(realIndex).getStatus();
        maxLabel = Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_STATUS, showSwitchStatus));
        if (isGen3()) {
            maxLabel = Math.max(maxLabel, getBSwitchPortsStringWidth(g, switchIndex));
        }
        return maxLabel;
    }
    private void drawSwitchData(Graphics g, int switchIndex, int x, int y) {
        StringBuilder value = new StringBuilder();
        int longest = Math.max(getSwitchLongestData(g, switchIndex), 140);
        int realIndex = getSwitchRealIndex(switchIndex);
        int SWID = (getSystem().getCurrentRack() - 1) * getSystem().SWITCH_PER_R + (realIndex + getSystem().FIRST_SWITCH);
        MachineTree tree = getSystem().getMachineTree();
        MachineTree.SwitchNode switchNode = tree.getSwitch(realIndex);
        int switchStatus = tree.getSwitchStatus(realIndex);

        // Draw Title
        drawComponentTitle(g, BundleManager.getInstance().getMessage(Resource.titles, "M_SWITCH", switchNode.getLabel()) + " " + SWID, x - 1, y);
        value.append(BundleManager.getInstance().getMessage(Resource.titles, "M_SWITCH", switchNode.getLabel()) + " " + SWID + "\n");
        y += 3 * yGapUnit;

        value.append(drawSwitchPowerState(g, switchNode.getPower1Label(), tree.getSwitch(realIndex).getPower1(), x, y));
        y += 2 * yGapUnit;

        value.append(drawSwitchPowerState(g, switchNode.getPower2Label(), tree.getSwitch(realIndex).getPower2(), x, y));

        y += 3 * yGapUnit;

        String showSwitchStatus = tree.getSwitch(realIndex).getStatus();
        value.append(drawComponentStatus(g, Constants.M_STATUS, showSwitchStatus, switchStatus, x, y));

        if (isGen3()) {
            y = (int) (y + 1.5 * yGapUnit);
            //Seperator line
            drawSeparator(g, x - 8, y, longest);

            y = (int) (y + 2.5 * yGapUnit);

            value.append(drawIBSwitchPortsData(g, switchIndex, x, y));
        }

        currentAreaData = value.toString();
    }
    private int getBSwitchPortsStringWidth(Graphics g, int switchIndex) {
        int realIndex = getSwitchRealIndex(switchIndex);
        Map<Integer, String> colorToStringMap = MachineHW.getIBPortsStringAndColor(getSystem(), realIndex);
        // The map always holds exactly one entry, so its first key is the colour.
        int statusColor = colorToStringMap.keySet().iterator().next();

        return getComponentStatusWidth(g, Constants.M_IP_PORTS, colorToStringMap.get(statusColor));
    }
    private String drawIBSwitchPortsData(Graphics g, int switchIndex, int x, int y) {
        int realIndex = getSwitchRealIndex(switchIndex);
        Map<Integer, String> colorToStringMap = MachineHW.getIBPortsStringAndColor(getSystem(), realIndex);
        int statusColor = colorToStringMap.keySet().iterator().next();

        drawComponentString(g, Constants.M_IP_PORTS, colorToStringMap.get(statusColor),
                statusColor, x, y);
        return Constants.M_IP_PORTS + colorToStringMap.get(statusColor) + "\n";
    }
    /**
     * Returns one entry, colour to text, for the IB ports of a switch. Ports whose ID shares this
     * switch's prefix are counted and the bad ones collected; ports of other switches go into a
     * map by port number, where a later entry replaces an earlier one with the same number.
     */
    public static Map<Integer, String> getIBPortsStringAndColor(final SystemState system, final int switchRealIndex) {
        Map<Integer, String> returnMap = new HashMap<Integer, String>(1);
        int totalPorts = 0;
        Map<Integer, String> otherSwitchPortsMap = new HashMap<Integer, String>();
        List<Integer> currentSwitchBadPorts = new ArrayList<Integer>();

        // Without IB port support the result is "OK" with colour 0.
        if (!ObjectsManager.ObjectType.IB_PORT.isSupported(system)) {
            returnMap.put(0, "OK");
            return returnMap;
        }

        List<MachineTree.IBSwitchPortNode> ibPortsNodesList = system.getMachineTree().getIBSwitchPorts();
        String componentID = StorageUtil.getIBSwitchPortComponentID(system.getCurrentRack(),
                switchRealIndex + 1,
                0);

        for (MachineTree.IBSwitchPortNode onePort : ibPortsNodesList) {
            MachineTree.IBSwitchPortNode port = onePort;
            boolean belongToCurrentSwitch = true;
            // A port with no port ID counts as belonging to this switch.
            if (port.getPort() != null &&
                    !port.getPort().startsWith(componentID.substring(0, componentID.length() - 1)))
                belongToCurrentSwitch = false;
            int portIndex = StorageUtil.getComponentID(port.getPort(), 4);
            String portStatus = port.getStatus();

            if (belongToCurrentSwitch) {
                totalPorts++;
                if (!portStatus.equals("OK")) {
                    currentSwitchBadPorts.add(portIndex);
                }
            } else {
                otherSwitchPortsMap.put(portIndex, portStatus);
            }
        }
        Collections.sort(currentSwitchBadPorts);
        String portsString = "OK";
        int statusColor = 0;
        int badPortsSize = currentSwitchBadPorts.size();
        // One bad port: colour 2 when the same-numbered port on another switch is OK, else colour
        // 1. Two bad ports are listed, as in "3, 7"; three or more are only counted. Both cases
        // use colour 1.
        if (badPortsSize == 1) {
            Integer failedIndex = currentSwitchBadPorts.get(0);
            portsString = BundleManager.getInstance().getMessage(Resource.systemMessages,
                    "ONE_FAILED_PORT",
                    failedIndex);
            if ("OK".equals(otherSwitchPortsMap.get(failedIndex))) {
                statusColor = 2;
            } else {
                statusColor = 1;
            }
        } else if (badPortsSize > 1) {
            statusColor = 1;
            if (badPortsSize > 2) {
                portsString = BundleManager.getInstance().getMessage(Resource.systemMessages,
                        "FAILED_PORTS",
                        badPortsSize);
            } else {
                String portsNumbers = "";
                for (Integer portNum : currentSwitchBadPorts) {
                    portsNumbers = portsNumbers + portNum + ", ";
                }
                portsNumbers = portsNumbers.substring(0, portsNumbers.length() - 2);
                portsString = BundleManager.getInstance().getMessage(Resource.systemMessages,
                        "MANY_FAILED_PORTS",
                        portsNumbers);
            }
        }
        returnMap.put(statusColor, portsString);
        return returnMap;
    }
    private void drawRpsData(Graphics g, int rpsIndex, int x, int y) {
        // RPS indices are not reversed; the displayed number adds FIRST_RPS.
        int realIndex = (getSystem().getCurrentRack() - 1) * getSystem().RPS_PER_R + rpsIndex;
        int rpsID = (getSystem().getCurrentRack() - 1) * getSystem().RPS_PER_R + (rpsIndex + getSystem().FIRST_RPS);
        int rpsStatus = getSystem().getMachineTree().getRpsStatus(realIndex);
        StringBuilder value = new StringBuilder();

        // Draw Title
        drawComponentTitle(g, Constants.M_RPS + rpsID, x - 1, y);
        value.append(Constants.M_RPS + rpsID + "\n");
        y += 3 * yGapUnit;
        value.append(drawComponentStatus(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[rpsStatus], rpsStatus, x, y));
        currentAreaData = value.toString();
    }
    /**
     * Always measured for RPS 0 with the title number 0.
     */
    private int getRpsLongestData(Graphics g) {
        int rpsStatus = getSystem().getMachineTree().getRpsStatus(0);
        int a = getComponentTitleWidth(g, Constants.M_RPS + 0);
        int b = getComponentStatusWidth(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[rpsStatus]);
        return Math.max(a, b);
    }
    private void drawChewbaccaData(Graphics g, int chewbaccaIndex, int x, int y) {
        StringBuilder value = new StringBuilder();
        String status = getSystem().getMachineTree().getChewbacca().getStatus();
        if (status != null) {
            int chewbaccaStatus = Chewbacca.getStatusCode(status);
            // Draw Title
            drawComponentTitle(g, Constants.M_CHEWBACCA, x - 1, y);
            value.append(Constants.M_CHEWBACCA + "\n");
            y += 3 * yGapUnit;
            value.append(drawComponentStatus(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[chewbaccaStatus], chewbaccaStatus, x, y));
        }
        currentAreaData = value.toString();
    }
    private int getChewbaccaLongestData(Graphics g) {
        String status = getSystem().getMachineTree().getChewbacca().getStatus();
        if (status != null) {
            int chewbaccaStatus = Chewbacca.getStatusCode(status);
            int a = getComponentTitleWidth(g, Constants.M_CHEWBACCA);
            int b = getComponentStatusWidth(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[chewbaccaStatus]);
            return Math.max(a, b);
        }
        return 0;
    }
    // Port number: on Gen3 it is row + 1, otherwise two ports per column counted from the bottom row.
    private int getFCPortLongestData(Graphics g, int ppFCModule, int ppFCRow, int ppFCColumn, String fcPortIndex) {
        // Port number as in drawPPFCData: row + 1 on Gen3, otherwise 2 × column + 2 − row.
        int port = isGen3() ? ppFCRow + 1 : 2 * ppFCColumn + 2 - ppFCRow;
        int module = MachineTree.getFcPortModules(isGen3())[ppFCModule];

        MachineTree.FcPortNode fcPort = getFCPortById(fcPortIndex);
        int status = getFCPortStatusIndex(fcPort);
        String fcWWPN = fcPort.getWWPN();
        String fcStatus = fcPort.getStatus();
        String fcRole = BundleManager.getInstance().getMessage(Resource.enums, "FC_ROLE_COMBO", fcPort.getRole().toString());
        String fcUserEnabled = fcPort.getEnable() ? "yes" : "no";
        String fcRateCurrent = fcPort.getRateCurrent().toString();
        String fcRateConfigured = fcPort.getRateConfigured().toString();

        int longestData;
        longestData = getComponentTitleWidth(g, BundleManager.getInstance().getMessage(Resource.titles, "M_FC_PORT_NUM", port));
        longestData = Math.max(longestData, getComponentStatusWidth(g, "(" + BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", module), ")"));
        longestData = Math.max(longestData, getComponentStatusWidth(g, Constants.M_FC_WWPN, ""));
        longestData = Math.max(longestData, getComponentStatusWidth(g, fcWWPN, ""));
        longestData = Math.max(longestData, getComponentStatusWidth(g, BundleManager.getInstance().getMessage(Resource.titles, "M_FC_ENABLED_BOOL", fcUserEnabled), ""));
        longestData = Math.max(longestData, getComponentStatusWidth(g, BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_CURRENT", fcRateCurrent), ""));
        fcRateConfigured = BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_CONFIGURED", fcRateConfigured);
        longestData = Math.max(longestData, getComponentStatusWidth(g, fcRateConfigured, ""));
        longestData = Math.max(longestData, getComponentStatusWidth(g, Constants.M_FC_ROLE, fcRole));
        longestData = Math.max(longestData, getComponentStatusWidth(g, Constants.M_FC_STATE, fcStatus));
        longestData = Math.max(longestData, getComponentStatusWidth(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[status]));
        return longestData;
    }
    private void drawPPFCData(Graphics g, int ppFCModule, int ppFCRow, int ppFCColumn, String fcPortIndex, int x, int y) {
        int port = isGen3() ? ppFCRow + 1 : 2 * ppFCColumn + 2 - ppFCRow;
        int module = MachineTree.getFcPortModules(isGen3())[ppFCModule];

        MachineTree.FcPortNode fcPort = getFCPortById(fcPortIndex);
        int status = getFCPortStatusIndex(fcPort);
        StringBuilder value = new StringBuilder();
        String fcWWPN = fcPort.getWWPN();
        String fcStatus = fcPort.getStatus();
        String fcRole = BundleManager.getInstance().getMessage(Resource.enums, "FC_ROLE_COMBO", fcPort.getRole().toString());
        String fcUserEnabled = fcPort.getEnable() ? Constants.YES : Constants.NO;
        String fcRateCurrent = fcPort.getRateCurrent().toString();
        String fcRateConfigured = fcPort.getRateConfigured().toString();
        drawComponentTitle(g, BundleManager.getInstance().getMessage(Resource.titles, "M_FC_PORT_NUM", port), x - 1, y);
        value.append(BundleManager.getInstance().getMessage(Resource.titles, "M_FC_PORT_NUM", port) + "\n");
        y += 2 * yGapUnit;
        g.drawString("(" + BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", module) + ")", x, y);
        value.append("(" + BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", module) + ")" + "\n");

        y += 3 * yGapUnit;
        g.drawString(Constants.M_FC_WWPN, x, y);
        value.append(Constants.M_FC_WWPN + "\n");
        y += 2 * yGapUnit;
        g.drawString(fcWWPN, x, y);
        value.append(fcWWPN + "\n");
        y += 3 * yGapUnit;
        g.drawString(BundleManager.getInstance().getMessage(Resource.titles, "M_FC_ENABLED_BOOL", fcUserEnabled), x, y);
        value.append(BundleManager.getInstance().getMessage(Resource.titles, "M_FC_ENABLED_BOOL", fcUserEnabled) + "\n");
        y += 2 * yGapUnit;
        g.drawString(BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_CURRENT", fcRateCurrent), x, y);
        value.append(BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_CURRENT", fcRateCurrent) + "\n");
        y += 2 * yGapUnit;
        fcRateConfigured = BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_CONFIGURED", fcRateConfigured);
        g.drawString(fcRateConfigured, x, y);
        value.append(fcRateConfigured + "\n");
        y += 2 * yGapUnit;
        g.drawString(Constants.M_FC_ROLE + fcRole, x, y);
        value.append(Constants.M_FC_ROLE + fcRole + "\n");
        y += 3 * yGapUnit;
        // FC state Online is coloured 0, anything else 2.
        drawComponentString(g, Constants.M_FC_STATE, fcStatus, fcStatus.equals("Online") ? 0 : 2, x, y);
        value.append(Constants.M_FC_STATE + fcStatus + "\n");
        y += 3 * yGapUnit;
        drawComponentStatus(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[status], status, x, y);
        value.append(Constants.M_STATUS + ComponentStatus.COMPONENT_STATUS[status] + "\n");
        currentAreaData = value.toString();
    }

	/**
	 * Method to draw balloon texts for iSCSI, Management, VPN,
	 * Laptop and Maintenance ports
	 * 
	 * @param g
	 * @param ppISCSIModule 	index of the port module
	 * @param ppISCSIRow		row of the port, negative when the port has no row number
	 * @param ppISCSIRole		role of title (iSCSI, Management, VPN, Laptop, Maintenance)
	 * @param x					x of left top corner
	 * @param y					y of left top corner
	 */
	private void drawPPISCSIData(Graphics g, int ppISCSIModule, int ppISCSIRow, String ppISCSIRole, int x, int y){
		
		// collect the string data which has been drawn so we can set its value to Automation 
		int realModule = -1;
		// Maps the role and panel position to a real module and role title, then draws the port's
		// title, module, IP interface (iSCSI only), speed, duplex, link and status lines. The same
		// lines go into currentAreaData.
		String portRole = "";
		boolean showIPInterface = false;
		StringBuilder value = new StringBuilder();
		
		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();
		int iscsiPortModules[] = MachineTree.getIscsiPortModules(isGen3, isSDSPoc);
		
		// Map the role and module index to the real module number
		if (ppISCSIRole.equals("iSCSI")){
			realModule = iscsiPortModules[ppISCSIModule];
			portRole = Constants.M_ISCSI_PORT;
			showIPInterface = true;		// only iSCSI ports support IP interface
		}
		else if (ppISCSIRole.equals("Management")){
			realModule = MachineTree.getManagementPortModules(isGen3)[ppISCSIModule];
			portRole = Constants.M_MGMT_PORT;
		}
		else if (ppISCSIRole.equals("VPN")){
			realModule = MachineTree.getVpnPortModules(isGen3)[ppISCSIModule];
			portRole = Constants.M_VPN_PORT;
		}
		else if (ppISCSIRole.equals("Laptop")){
			realModule = MachineTree.getTechPortModules(isGen3)[ppISCSIModule];
			portRole = Constants.M_TECH_PORT;
		}
		
		else if (ppISCSIRole.equals("Maintenance")){
			
			// Gen2 has only service port for maintenance
			if (!isGen3){
				// On older layouts a maintenance port has no tree data: the balloon shows only its
				// title, numbered at least 1, and the attached device name.
				drawComponentTitle(g, Constants.M_SVC_PORT + Math.max(1, ppISCSIRow+1), x-1, y);
				value.append(Constants.M_SVC_PORT + Math.max(1, ppISCSIRow+1) + "\n");
				
				// draw the maintenance device next to Gen2 SVC Port.
				y+=2*yGapUnit;
				g.drawString("(" + Constants.M_CHUBAKA + ")", x, y);
				value.append("(" + Constants.M_CHUBAKA + ")" + "\n");
				
				currentAreaData = value.toString();
				return; //  we are done for GEN2
			}
			
			// Gen3 uses the service port modules
			realModule = MachineTree.getSVCPortModules(true)[ppISCSIModule];
			portRole = Constants.M_SVC_PORT;

		}

		// Get the component id of the specified module
		String moduleID = StorageUtil.getModuleComponentID(getSystem().getCurrentRack(), realModule);
		
		// Get the ISCSI Information from specified Component
		MachineTree.ISCSIPortNode iscsiPort = getIPIPortNode(ppISCSIRole, moduleID, ppISCSIRow<0? ppISCSIRow: ppISCSIRow+1);
		
		// Without a matching tree node nothing is drawn, and the automation text carries an error
		// line.
		if (iscsiPort == null){
			value.append("Error iscsiPort is null!\n");
			currentAreaData = value.toString();
			return; // nothing to draw
		}
		
		// Get hardware status index for the specific component or module. 
		int status = getISCSIPortStatusIndex(ppISCSIRole, realModule, ppISCSIRow<0? ppISCSIRow: ppISCSIRow+1);
		
		// Fetch iscsi infor from the Port and then draw 
		String ipInterface	   = iscsiPort.getIpInterface();
		String iscsiIsLinkUp   = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", iscsiPort.getIsLinkUp()?"yes": "no");
		String iscsiIsFullDuplex = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", iscsiPort.getIsFullDuplex()?"yes": "no");
		String speed = iscsiPort.getSpeed().toString();
		// A speed of N/A is translated; numeric speeds are formatted by IntegerHandler.
		String iscsiSpeed = speed.equals("N/A")? //N/A is not first letter capitalized which is OK.
				BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", speed) :
					new IntegerHandler().getFormatedValue(speed);
		
		drawComponentTitle(g, portRole + (ppISCSIRow>=0? (ppISCSIRow+1): ""), x-1, y);
		// add 1 because this used as customer UI, it should start from 1
		value.append(portRole + (ppISCSIRow>=0? (ppISCSIRow+1): "") + "\n");

		y+=2*yGapUnit;
		g.drawString("(" + BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", realModule) + ")", x, y);
		value.append("(" + BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", realModule) + ")" + "\n");
		
		// draw first set of items
		y+=3*yGapUnit;
		
		// only iSCSI port supports IP Interface
		if (showIPInterface){
			String ipIfcDisplay = Constants.M_IP_INTERFACE + ipInterface;
			int length	= g.getFontMetrics().stringWidth(ipIfcDisplay);
			// IP-interface lines wider than 150 px switch to the short label and are then clipped
			// to 150 px.
			if (length> 150){
				ipIfcDisplay = Constants.M_IP_INTERFACE_SHORT + ipInterface;
				ipIfcDisplay = ViewUtils.getClippedText(ipIfcDisplay, g.getFontMetrics(), 150);
			}
			g.drawString(ipIfcDisplay, x, y);
			value.append(ipIfcDisplay + "\n");
			y+=2*yGapUnit;
		}
		
		// draw second set of items
		g.drawString(Constants.M_ISCSI_SPEED + iscsiSpeed, x, y);
		value.append(Constants.M_ISCSI_SPEED + iscsiSpeed + "\n");

		y+=2*yGapUnit;
		g.drawString(Constants.M_ISCSI_IS_FULL_DUPLEX + XIVProperties.capitalizeFirstLetter(iscsiIsFullDuplex), x, y);
		value.append(Constants.M_ISCSI_IS_FULL_DUPLEX + XIVProperties.capitalizeFirstLetter(iscsiIsFullDuplex) + "\n");

		y+=2*yGapUnit;
		g.drawString(Constants.M_ISCSI_IS_LINK_UP + XIVProperties.capitalizeFirstLetter(iscsiIsLinkUp), x, y);
		value.append(Constants.M_ISCSI_IS_LINK_UP + XIVProperties.capitalizeFirstLetter(iscsiIsLinkUp) + "\n");
		
		// draw third set of items
		y+=3*yGapUnit;
		drawComponentStatus(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[status], status, x, y);
		value.append(Constants.M_STATUS + ComponentStatus.COMPONENT_STATUS[status] + "\n");
		currentAreaData = value.toString();
	}
	/**
	 * Method to get the width of the longest text for iSCSI, Management,
	 * VPN, Laptop and Maintenance ports
	 * 
	 * @param g
	 * @param ppISCSIModule 	index of the port module
	 * @param ppISCSIRow		row of the port, negative when the port has no row number
	 * @param ppISCSIRole		role of title (iSCSI, Management, VPN, Laptop, Maintenance)
	 */
	private int getPPISCSILongest(Graphics g, int ppISCSIModule, int ppISCSIRow, String ppISCSIRole){
		
		// Must measure the same lines drawPPISCSIData draws, including the 150 px clipping rule,
		// so the balloon fits the text.
		int realModule = -1;
		String portRole = "";
		boolean showIPInterface = false;
		
		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();
		int iscsiPortModules[] = MachineTree.getIscsiPortModules(isGen3, isSDSPoc);
		
		// Map the role and module index to the real module number
		if (ppISCSIRole.equals("iSCSI")){
			realModule = iscsiPortModules[ppISCSIModule];
			portRole = Constants.M_ISCSI_PORT;
			showIPInterface = true;		// only iSCSI ports support IP interface
		}
		else if (ppISCSIRole.equals("Management")){
			realModule = MachineTree.getManagementPortModules(isGen3)[ppISCSIModule];
			portRole = Constants.M_MGMT_PORT;
		}
		else if (ppISCSIRole.equals("VPN")){
			realModule = MachineTree.getVpnPortModules(isGen3)[ppISCSIModule];
			portRole = Constants.M_VPN_PORT;
		}
		else if (ppISCSIRole.equals("Laptop")){
			realModule = MachineTree.getTechPortModules(isGen3)[ppISCSIModule];
			portRole = Constants.M_TECH_PORT;
		}
		else if (ppISCSIRole.equals("Maintenance")){
			
			// Gen2 has only service port for maintenance
			if (!isGen3){
				/**
				 * measure the strings to find the longest
				 *  1. title string
				 *	2. device string
				 *  
				 *  We return the longer of two since GEN2 has 2 lines only
				 */ 
				int longestTitle = getComponentTitleWidth(g, Constants.M_SVC_PORT + Math.max(1, ppISCSIRow+1));
				int longestStatus = getComponentStatusWidth(g, "(" + Constants.M_CHUBAKA + ")", "");
				
				return Math.max(longestTitle, longestStatus);
			}
			
			// Gen3 uses the service port modules
			realModule = MachineTree.getSVCPortModules(true)[ppISCSIModule];
			portRole = Constants.M_SVC_PORT;

		}

		// Get the component id of the specified module
		String moduleID = StorageUtil.getModuleComponentID(getSystem().getCurrentRack(), realModule);
		
		// Get the ISCSI Information from specified Component
		MachineTree.ISCSIPortNode iscsiPort = getIPIPortNode(ppISCSIRole, moduleID, ppISCSIRow<0? ppISCSIRow: ppISCSIRow+1);
		
		if (iscsiPort == null){
			return 0; // nothing to draw
		}
		
		// Get hardware status index for the specific component or module. 
		int status = getISCSIPortStatusIndex(ppISCSIRole, realModule, ppISCSIRow<0? ppISCSIRow: ppISCSIRow+1);

		// Fetch iscsi info from the Port
		String ipInterface	   = iscsiPort.getIpInterface();
		String iscsiIsLinkUp   = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", iscsiPort.getIsLinkUp()?"yes": "no");
		String iscsiIsFullDuplex = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", iscsiPort.getIsFullDuplex()?"yes": "no");
		String speed = iscsiPort.getSpeed().toString();
		String iscsiSpeed = speed.equals("N/A")? //N/A is not first letter capitalized which is OK.
				BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", speed) :
					new IntegerHandler().getFormatedValue(speed);
		
		/**
		 * measure the strings to find the longest
		 *  1. title string
		 *	2. module string
		 *	3. IP interface string
		 *	4. iScsi speed
		 *	5. iScsi full duplex
		 *	6. iScsi link up string
		 *	7. iSCSI status string
		 */
		
		int longestTitle	  = getComponentTitleWidth(g, portRole + (ppISCSIRow>=0? (ppISCSIRow+1): ""));
		int longestTopString  = Math.max(getComponentStatusWidth(g, "(" + 
				 						BundleManager.getInstance().getMessage(Resource.titles, 
				 				        "M_CACHE_NUM", realModule) + ")", ""), longestTitle);

		// only iSCSI port supports IP Interface
		if (showIPInterface){
			String ipIfcDisplay = Constants.M_IP_INTERFACE + ipInterface;
			int length	= g.getFontMetrics().stringWidth(ipIfcDisplay);
			if (length> 150){
				ipIfcDisplay = Constants.M_IP_INTERFACE_SHORT + ipInterface;
				ipIfcDisplay = ViewUtils.getClippedText(ipIfcDisplay, g.getFontMetrics(), 150);
			}

			longestTopString = Math.max(getComponentStatusWidth(g, ipIfcDisplay, ""), longestTopString);
		}
		
		longestTopString = Math.max(getComponentStatusWidth(g, Constants.M_ISCSI_SPEED, iscsiSpeed), longestTopString);
		longestTopString = Math.max(getComponentStatusWidth(g, Constants.M_ISCSI_IS_FULL_DUPLEX, 
				   XIVProperties.capitalizeFirstLetter(iscsiIsFullDuplex)), longestTopString);
		longestTopString = Math.max(getComponentStatusWidth(g, Constants.M_ISCSI_IS_LINK_UP,
					  XIVProperties.capitalizeFirstLetter(iscsiIsLinkUp)), longestTopString);
		longestTopString = Math.max(getComponentStatusWidth(g, Constants.M_STATUS,	ComponentStatus.COMPONENT_STATUS[status]), longestTopString);
		
		return longestTopString;
	}
	/**
	 * Draw a component title in the title font
	 */
	private void drawComponentTitle(Graphics g, String title, int x, int y) {
		// Leaves the body font set afterwards, so callers can go on drawing body text without
		// setting it.
		g.setFont(XIVImages.machineBalloonsTFont);
		g.drawString(title, x, y);
		g.setFont(XIVImages.machineBalloonsFont);
	}
	/**
	 * Return the width of a component title
	 */
	private int getComponentTitleWidth(Graphics g, String title) {
		g.setFont(XIVImages.machineBalloonsTFont);
		int width = g.getFontMetrics().stringWidth(title);
		g.setFont(XIVImages.machineBalloonsFont);
		return width;
	}
	/**
	 * Draw with integrated status
	 */
	private void drawComponentString(Graphics g, String preText, String value,
			int color, int x, int y) {
		// Draws the label in the current colour and the translated value 3 px after it in the
		// status colour, capitalising the value's first letter. colour indexes
		// ComponentStatus.statusColors.
		value = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", value);
		g.drawString(preText, x, y);
		int valueX = x + g.getFontMetrics().stringWidth(preText) + 3;
		g.setColor(ComponentStatus.statusColors[color]);
		if (value != null){
			// A deferred failure is split: "Failed" in the status colour, then "(deferred)" in
			// DEFERRED_COLOR, placed after the width of "Failed ".
			if (value.contains("Failed") && value.contains(Constants.DEFERRED)){
				g.drawString("Failed", valueX, y);
				g.setColor(DEFERRED_COLOR);
				g.drawString("(" + Constants.DEFERRED + ")", valueX + g.getFontMetrics().stringWidth("Failed "), y);
			}else{
				// it is horizontal text, capitalize the first letter
				g.drawString(XIVProperties.capitalizeFirstLetter(value), valueX, y);		
			}
		}
		// The balloon colour is restored so the next label draws in the default colour.
		g.setColor(XIVImages.machineBalloonsColor);
	}
	/**
	 * Draws ATS strings with correct coloring
	 */
	private String drawATSStrings(Graphics g, String preText, boolean isL1Connected, boolean isL1Used, 
			boolean isL2Connected, boolean isL2Used, int atsStatus, int x, int y) {
		g.drawString(preText, x, y);
		StringBuilder value = new StringBuilder(preText);
		int valueX = x + g.getFontMetrics().stringWidth(preText) + 3;
		
		// L1 and L2 are written only when connected, each in the status colour when used and in
		// the balloon colour otherwise.
		if (isL1Connected){
			g.setColor(isL1Used? ComponentStatus.statusColors[atsStatus]: XIVImages.machineBalloonsColor);
			g.drawString(Constants.M_ATS_L1 + " ", valueX, y);
			value.append(Constants.M_ATS_L1).append(" ");
			valueX += g.getFontMetrics().stringWidth(Constants.M_ATS_L1 + " ");
		}
		
		if (isL2Connected){
			g.setColor(isL2Used? ComponentStatus.statusColors[atsStatus]: XIVImages.machineBalloonsColor);
			g.drawString(Constants.M_ATS_L2, valueX, y);
			value.append(Constants.M_ATS_L2);
		}
		g.setColor(XIVImages.machineBalloonsColor);
		
		return value.append("\n").toString();
	}
	/**
	 * Return the string width with value
	 */
	private int getAtsStringWidth(Graphics g, String preText, boolean isL1Connected, boolean isL1Used, 
			boolean isL2Connected, boolean isL2Used, int atsStatus) {
		
		// Measures the same L1/L2 text drawATSStrings would write.
		StringBuffer status = new StringBuffer();
		if (isL1Connected){
			status.append(Constants.M_ATS_L1).append(" ");
		}
		
		if (isL2Connected){
			status.append(Constants.M_ATS_L2);
		}
		
		return getComponentStatusWidth(g, preText, status.toString());
	}
	/**
	 * Draw a status string
	 */
	private String drawATSStatus(Graphics g, String preText, int atsStatus, int x, int y) {
		drawComponentString(g, preText, ComponentStatus.COMPONENT_STATUS[atsStatus], 
				atsStatus, x, y);
		return preText + ComponentStatus.COMPONENT_STATUS[atsStatus] + "\n";
	}
	/**
	 * Draw an unavailable status string
	 */
	private void drawUnavailableString(Graphics g, String preText, int x, int y) {
		drawComponentString(g, preText, Constants.M_UNAVAILABLE, 1, x, y);
	}
	/**
	 * Draw a status string with the given status color
	 */
	private String drawComponentStatus(Graphics g, String preText, String status, int color, int x, int y) {
		drawComponentString(g, preText, status, color, x, y);
		return preText + status + "\n";
	}
	/**
	 * Return a width of the status string with built-in status -
	 */
	private int getComponentStatusWidth(Graphics g, String preText, String status) {
		// Measures label plus translated value in the current font; an empty or null status adds
		// nothing.
		String value = Util.isEmpty(status)? "" : BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", status);
		return g.getFontMetrics().stringWidth(preText + value);
	}
	/**
	 * Draw a UPS NMC status string
	 */
	private String drawUPSNMC(Graphics g, String preText, int upsnmcStatus, int x, int y) {
		drawComponentString(g, preText, ComponentStatus.COMPONENT_STATUS[upsnmcStatus], upsnmcStatus, x, y);
		return preText + ComponentStatus.COMPONENT_STATUS[upsnmcStatus] + "\n";
	}
	/**
	 * Draw a UPS Power on status strings - yes or no
	 */
	private String drawUPSPowerOn(Graphics g, String preText, String powerOn, int x, int y) {
		drawComponentString(g, preText, powerOn, powerOn.equals("yes")? 0: 1, x, y);
		return preText + powerOn + "\n";
	}
	/**
	 * Draw the UPS last test string
	 */
	private String drawUPSLastTest(Graphics g, String preText, String lastTest, int x, int y) {
		// translate a "date x word" value, green color when the test passed
		String []split = lastTest.split(" ");
		String translated_lastTest = lastTest;
		if(split.length==3){
			String date=split[0];
			String word=split[2];
			translated_lastTest = BundleManager.getInstance().getMessage(Resource.systemMessages, "UPS_TEST",  date, word);

		}
		// Colour 0 when "Passed" appears after the first character of the raw value, else 1; the
		// returned text keeps the raw, untranslated value.
		drawComponentString(g, preText, translated_lastTest, lastTest.indexOf("Passed")>0? 0: 1, x, y);
		
		return preText + lastTest + "\n";
	}
	/**
	 * Draw a UPS Charge status string - Green if >= 70, otherwise
	 * Yellow, status color 1 if negative
	 */
	private String drawUPSCharge(Graphics g, String preText, int charge, int x, int y) {
		StringBuilder chargeValue = new StringBuilder();
		String formattedValue = new PercentageHandler().getFormatedValue(charge + "%");
		// 70% or more is colour 0, 0 to 69% colour 2, a negative charge colour 1; 65 gives 2.
		drawComponentString(g, preText, formattedValue, charge<0? 1 : charge<70? 2: 0, x, y);
		return chargeValue.append(preText).append(formattedValue).append("\n").toString();
	}
	/**
	 * Return the switch power state string width
	 */
	private int getSwitchPowerStringWidth(Graphics g, String preText, String powerState) {
		// A missing power state is measured as N/A, as drawSwitchPowerState shows it.
		powerState = powerState== null? Constants.N_A: powerState;
		return getComponentStatusWidth(g, preText, powerState);
	}
	/**
	 * Draw a switch power state string
	 */
	private String drawSwitchPowerState(Graphics g, String preText, String powerState, int x, int y) {
		powerState = powerState== null? Constants.N_A: powerState;
		drawComponentString(g, preText, powerState, powerState.equals("OK")? 0: 1, x, y);
		return preText + powerState + "\n";
	}
	/**
	 * Return the real UI index mapping for cache components
	 * 
	 * @param cacheIndex	in UI mapped index	
	 */
	private int getCacheRealIndex(int cacheIndex){
		// Layout positions run opposite to tree indices: with 15 module positions, layout 0 is
		// real index 14 and layout 14 is 0. The mapping is its own inverse, and the switch and UPS
		// versions below work the same way.
		return XIVMachineLayout.cachesX.size()-1-cacheIndex;
	}
	/**
	 * Return the real UI index mapping for switch 
	 * 
	 * @param switchIndex	in UI mapped index
	 */
	private int getSwitchRealIndex(int switchIndex){
		return XIVMachineLayout.switchX.size()-1-switchIndex;
	}
	/**
	 * Return the real UI index mapping for UPS components
	 * 
	 * @return UI index to model index
	 */
	private int getUPSRealIndex(int upsIndex){
		return XIVMachineLayout.upsesX.size()-1-upsIndex;
	}

	// Draws the rolled-over component (and optionally its balloon); returns the
	// horizontal shift applied to the balloon text when the balloon grows to the left.
	private int drawComponentGraphicsRollOver(Graphics g, boolean isDrawBallon) {
		// Each branch redraws the hovered element on top of the machine so it stays bright, after
		// drawing its balloon when isDrawBallon is set. The popup path calls this without
		// balloons. Returns 0 unless a balloon grew to the left.
		int x = 0;
		if (area == null) {
			return x;
		}
		MachineTree mtree =  getSystem().getMachineTree();
		// Create balloon information for rollover disk
		if (area.getType().equals("disk")) {
			
			int cacheIndex = Integer.parseInt(area.getStrArg(1));
            int cacheRealIndex = getCacheRealIndex(cacheIndex);
            if(area.getID()==null){
                return x;
            }
			// Disk area IDs carry the FIRST_DISKS_NODE offset, removed here to get the position
			// within the module.
			int index = Integer.parseInt(area.getID())-getSystem().FIRST_DISKS_NODE;
			if (isDrawBallon) {
				Image ballonImage = XIVImages.getDiskBalloon(XIVState.getS_currentSystemType(),
									XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), cacheIndex,  index);
				int longestData = getDiskLongestData(g, cacheIndex, index, false);
				drawMachineComponentBalloon(g, ballonImage, longestData,
								   XIVMachineLayout.getDisksBalloonsX(cacheIndex, index, 0),
								   XIVMachineLayout.getDisksBalloonsY(cacheIndex, index, 0));
			}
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
			if (!runAnimation) {
				// Non-US locales draw the translated back-view text, rotated by 0.095 rad, onto
				// the plain arrow image; US English uses an image that already holds the text.
				if (!isCurrentLanguageEnglish()) {
					Graphics2D g2 = (Graphics2D) g.create();
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					
					g2.setFont(XIVFonts.font1Black_plain_6);
					g2.setColor(new Color(77, 76, 78));
					g2.translate(XIVMachineLayout.openPPX+20, XIVMachineLayout.openPPY+13);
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
			
			if("Empty".equals(DiskStatus.DISK_STATUS[status]))				
				return x;	
			
			int longestData	= getDiskLongestData(g, moduleIndex, index, true);			
				// Zoomed disk balloons take one of four shapes by column (index mod 4). Column 0
				// grows right from its anchor, columns 1 and 2 grow left with slices cut at 200
				// and 150 px, and column 3 uses the patch-panel style. When a balloon grows left,
				// x becomes the negative shift, which drawComponentData applies to the text.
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
					int nX=XIVMachineLayout.cacheDiskBalloonShiftX[index]+img.getWidth(null) - Math.max(img.getWidth(null), width);
	                x=img.getWidth(null) - Math.max(img.getWidth(null), width);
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
	                x=img.getWidth(null) - Math.max(img.getWidth(null), width);
					drawPatchPanelBalloon(g,
							XIVImages.getCacheDiskBalloon(index),
							longestData,
							XIVMachineLayout.cacheDiskBalloonShiftX[index],
							XIVMachineLayout.cacheDiskBalloonShiftY[index]);
				}
					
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
			// Fans 8 and 9 grow right, fans 0 and 1 use the patch-panel style, and the rest grow
			// left with slices cut at 150 px; left-growing balloons report their shift in x.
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
			// With one SSD the layout index for position 0 is 0 however many times it is mapped.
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
			// A PSU whose software status is OK but whose hardware status is not is shown as
			// Ready, matching the balloon text.
			if("OK".equals(ComponentStatus.COMPONENT_STATUS[status])){
				String hwStatus =getPSUHardwareStatus(moduleRealIndex, index);
				if(!hwStatus.equals("OK")){
					status= ComponentStatus.getComponentStatus("Ready") ;					
				}
			}
			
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
			// On modules without I/O only card 0 has a balloon.
			boolean isIOOFF = mtree.getModule(moduleRealIndex).isIoAllowed()==false;			
			if(isIOOFF && index >0)
				return x;
			
			int status = getServiceStatus(moduleRealIndex, index);
			
			if("Empty".equals(ComponentStatus.COMPONENT_STATUS[status]))				
				return x;
			
			Image img=XIVImages.getCacheServiceBalloon(index);
			int longestData = getServiceLongestData(g, moduleRealIndex, index);
			int width = getBalloonWidth(img, longestData);
						
			// Card 0 grows right, card 2 grows left and reports its shift, and card 1 keeps the
			// unstretched balloon image.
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
		return x;
	}

	/**
	 * Grows to the right from x: the image is sliced at 95 px and stretched to the width
	 * getBalloonWidth gives.
	 */
	private void drawMachineComponentBalloon(Graphics g, Image balloonImage, int longestData, int x, int y) {
		int width = getBalloonWidth(balloonImage, longestData);
		Image[] slices = ViewUtils.sliceImageLMR(balloonImage, 95);
		Rectangle r = new Rectangle(x, y, width, balloonImage.getHeight(null));
		ViewUtils.drawLeftCenterRightSlices(slices, r, g, this);
	}
	/**
	 * Grows to the left: the right edge stays where the unstretched image would end, so a 300 px
	 * image widened to 360 px starts 60 px further left.
	 */
	private void drawPatchPanelBalloon(Graphics g, Image balloonImage, int longestData, int x, int y) {
		int width = getBalloonWidth(balloonImage, longestData);
		int originalWidth = balloonImage.getWidth(null);
		int newX = x + originalWidth - Math.max(originalWidth, width);
		Image[] slices = ViewUtils.sliceImageLMR(balloonImage, 100);
		Rectangle r = new Rectangle(newX, y, width, balloonImage.getHeight(null));
		ViewUtils.drawLeftCenterRightSlices(slices, r, g, this);
	}
	/**
	 * A 300 px image keeps 110 px of frame. 100 px of text needs max(150, 190) = 190, giving 300;
	 * 200 px needs 250, giving 360. The result is never narrower than the image.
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
	 * Acts on a click by area type. Rack tiles switch the current rack (only with several racks),
	 * and an installed module zooms in unless the click was a right-click or a zoom is already
	 * shown. Thermometers toggle the stored temperature unit, and the zoom cursor or the panel
	 * buttons start the matching animation. Cache is tested before the cursor flags.
	 */
	private void performAreaAction(boolean rightClick) {
		if(getSystem().NO_RACK > 1 && area.getType().equals("multiRack")) {
			getSystem().setCurrentRack(getRackID() + 1);
		} else if(area.getType().equals("cache")) {
	    	// The drawing returned by MachineFrame must not already be zoomed.
	    	if (!isRightClick && isCacheValid(area.getID()) && !MachineFrame.getMachineDrawing().isZoomed()) {
	    		zoomCache(); 
				runAnimation();
	        }
	    } else if (pointCursorOn) {
	    	boolean isCelsius = isCelsius();
	    	isCelsius = !isCelsius;
			// Writing the property overrides the locale default that isCelsius falls back to.
			XIVProperties.getInstance().setProperty("is_celsius", isCelsius ? "yes" : "no");
		} else if (zoomCursorOn){
			runAnimation();
        } else if (!rightClick && area.getType().equals("openPP")){
        	runAnimation();
        } else if (!rightClick && area.getType().equals("closePP")){
        	runAnimation();
        } 
	}
	/**
	 * "none" means no user choice: Celsius when the bundle locale's ICU measurement system is SI,
	 * otherwise Fahrenheit.
	 */
	private boolean isCelsius() {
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
	 * Layout module n becomes zoom index n + 3, and all nine frames of its zoom animation are
	 * loaded now, the Gen3 set on Gen3 systems.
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
	 * Clamps to the last area in case areas shrank after activeArea was set; activeArea must not
	 * be -1.
	 */
	private XIVComponentArea getActiveArea() {
		return areas.elementAt(Math.min(activeArea, areas.size() -1));
	}
	/**
	 * Status 5 maps to 2 for the switch image; every other status passes through.
	 */
	private int convertStatusPhasingInToReady(int componentStatus) {
		if (componentStatus == 5)
			return 2;
		else 
			return componentStatus;
	}
	/**
	 * Draws the balloon text for the current area at its layout text position. Zoomed parts add
	 * offsetToLeft, the shift a left-growing balloon reported, and return early for Empty parts.
	 * FC and iSCSI text is moved left by the amount their balloons grew.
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
			int diskIndex = Integer.parseInt(area.getID())-getSystem().FIRST_DISKS_NODE;
			drawDiskData(g, cacheIndex, diskIndex, XIVMachineLayout.getDiskTextX(cacheIndex), XIVMachineLayout.getDiskTextY(cacheIndex));
		} else if (!runAnimation && area.getType().equals("zoomCacheDisk")) {
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int diskIndex = Integer.parseInt(area.getID()) - getSystem().FIRST_DISKS_NODE;
			int diskStatus = getDiskStatus(getCacheRealIndex(cacheIndex), diskIndex);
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
	 * Applies the left shift of a widened patch-panel balloon to the text x. The balloon image is
	 * chosen by the current area's ID, so area must be the port being drawn.
	 */
	private int fixIscsiPortBallonX(Graphics g, int ppISCSIModule, int ppISCSIRow, String ppISCSIRole, int x) {
		int longestData = getPPISCSILongest(g, ppISCSIModule, ppISCSIRow, ppISCSIRole);
		Image balloonImage = XIVImages.getPPISCSIBalloon(XIVState.getS_currentSystemType(), getSystemVersion(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), Integer.parseInt(area.getID()));
		int width = getBalloonWidth(balloonImage, longestData);
		int originalWidth = balloonImage.getWidth(null);
		return x + originalWidth - Math.max(originalWidth,width);
	}
	private int fixFcPortBallonX(Graphics g, int ppFCModule, int ppFCRow, int ppFCColumn, String fcPortIndex, int x) {
		int longestData = getFCPortLongestData(g, ppFCModule, ppFCRow, ppFCColumn, fcPortIndex);
		Image balloonImage = XIVImages.getPPFCBalloon(XIVState.getS_currentSystemType(), getSystemVersion(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), Integer.parseInt(area.getID()));
		int width = getBalloonWidth(balloonImage, longestData);
		int originalWidth = balloonImage.getWidth(null);
		return x + originalWidth - Math.max(originalWidth,width);
	}
	private int fixIscsiPortBallonY(Graphics g, int ppISCSIModule, int ppISCSIRow, String ppISCSIRole, int y) {
		int fixedY = y;
		// 10 GbE iSCSI ports sit one row lower, so their balloon text moves down 14 px.
		if (FeatureSupport.Feature.Iscsi10GE.isSupported(getSystem()) && ISCSIPort.ISCSIRole.getISCSIRole(ppISCSIRole) == ISCSIPort.ISCSIRole.iSCSI)
				fixedY += 14;
		return fixedY;
	}
	/**
	 * Swaps 0 and 1.
	 */
	private int switchPSUIndexToLayoutIndex(int psuIndex) {
		return 1 - psuIndex;
	}
	/**
	 * With a single SSD, 0 maps to 0.
	 */
	private int switchSSDIndexToLayoutIndex(int ssdIndex) {
		return 0 - ssdIndex;
	}
	@Override
	protected void paintComponent(Graphics g) {
		// Disconnected systems that still have cached data are painted grey. The normal paint runs
		// into the reusable buffer through colorProcessImage with IPParamGrayscale(0.8f), and the
		// result is drawn in one step.
		if(getSystem().isSystemDisconnectedWithCacheDataAvailable()) {
			HashSet<ImageProcessing.ImageProcessorParams> gs = new HashSet<ImageProcessing.ImageProcessorParams>();
			gs.add(new ImageProcessing.IPParamGrayscale(0.8f));
			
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
		// Resetting here means getValueByName only returns text painted by this pass.
		currentAreaData = null;
	    // During a tree rebuild, or with several systems selected, only the empty background is
	    // drawn.
	    if (getSystem().getMachineTree().isRebuilding() || SystemSelectionManager.getSelectedSystems().size() > 1) {
	    	g.drawImage(XIVImages.getMachineBG(XIVState.getS_currentSystemType(),XIVState.s_currentSystemRack,XIVState.getSizeBasedOnPhase(), getSystemVersion()),XIVMachineLayout.sX, XIVMachineLayout.sY, this);
	        return;
    	}
        
	    try {
	    	// Remembered so that, if the panel animation ended while this paint ran, the open
	    	// panel is drawn once more; drawComponents would have skipped it.
	    	boolean runningAnimationOnEntrance = runAnimation;

			drawComponents(g);
            
			drawMultiRackNotOver(g);

			if(zoomActiveIndex >= 0) {
				drawZoom(g);
			}

        	// Right-click popup without zoom: dims the machine, and the open panel, then redraws
        	// only the popup target at full brightness, without a balloon.
        	if ((zoomActiveIndex < 0 && isPopupOpen && isRightClick)){
        		g.drawImage(getMachineBGDim(XIVState.getS_currentSystemType(),XIVState.s_currentSystemRack,XIVState.getSizeBasedOnPhase()), XIVMachineLayout.sX, XIVMachineLayout.sY, this);
        		if (isPPOpen && !runAnimation){
	        		g.drawImage(XIVImages.getPPDim(XIVState.getS_currentSystemType(),XIVState.s_currentSystemRack,XIVState.getSizeBasedOnPhase(), getSystemVersion()), XIVMachineLayout.ppX, XIVMachineLayout.ppY, this);
	        	}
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
				// Zoomed hover: parts pass through isZoomedComponentValid and are hidden while a
				// popup is open; the offset returned by the rollover shifts the text.
				area = getActiveArea();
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
			
			// A system temperature alert adds its own balloon on top of everything else.
			Alert temperatureAlert = getSystem().getTemperatureAlert();
			if (temperatureAlert != null){
				drawSystemThermalAlert(g, temperatureAlert);
			}
			
		} catch (Exception e) {
			log.error("could not paint machine HW", e);
			e.printStackTrace();
		}
	}

	/**
	 * Draws a balloon with the system name clipped to 120 px, the reported temperature, a
	 * thermometer filled to the lower limit of the band for the alert's severity, a status line
	 * and a severity badge.
	 */
	private void drawSystemThermalAlert(Graphics g, Alert temperatureAlert)
	{
		int x = XIVMachineLayout.systemThermometerBalloonX;
		int y = XIVMachineLayout.systemThermometerBalloonY;

		// balloon
		g.drawImage(XIVImages.getZoomBalloon(), x, y, this);

		((Graphics2D) g).setRenderingHints(XIVPreloadImages.aAliasT);

		// title
		String clippedSystemName = ViewUtils.getClippedTextAtTheEnd(getSystem().getMachineName(), g.getFontMetrics(), 120, 3);

		drawComponentTitle(g, BundleManager.getInstance().getMessage(Resource.titles, "M_SYSTEM_NAME", clippedSystemName), x + 20, y + 29);
		g.setColor(Color.lightGray);
		drawComponentTitle(g, BundleManager.getInstance().getMessage(Resource.titles, "M_SYSTEM_NAME", clippedSystemName), x + 20, y + 30);

		// thermometer
		Integer temperature = Integer.parseInt(temperatureAlert.getParameters().get("temperature"));
		String temperatureString = temperature == null ? "N/A" : getTemperatureAsString(temperature);
		temperatureString = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", temperatureString);
		drawComponentTitle(g, temperatureString, x + 234, y + 27);

		// The liquid shows the severity, not the reading: critical and major use HOT's lower
		// limit, warning uses WARM's, and every other severity OK's.
		Integer temperatureBySeverity = getTemperatureBySeverity(temperatureAlert.getSeverity());
		TemperatureStatus temperatureStatus = TemperatureStatus.getTemperatureStatus(temperatureBySeverity, getSystem().getSystemVersionEnum());

		g.setColor(XIVImages.machineBalloonsColor);

		g.drawImage(XIVImages.getZoomThermometerBack(), x + 220, y + 13, this);

		if (!temperatureStatus.equals(TemperatureStatus.NA))
		{
			drawThermometerLiquid(temperatureBySeverity, x + 220, y + 13, g);
		}

		// front image drawn over the liquid
		g.drawImage(XIVImages.getZoomThermometerFront(), x + 220, y + 13, this);

		String status = BundleManager.getInstance().getMessage(Resource.labels, "Alert");
		Integer statusColor = getStatusColorBySeverity(temperatureAlert.getSeverity());

		//print with dark foreground
		drawComponentStatus(g, Constants.M_STATUS, status, 4, x + 20, y + 59);
		g.setColor(Color.lightGray);
		
		//print with light background
		drawComponentStatus(g, Constants.M_STATUS, status, statusColor, x + 20, y + 60);

		Integer alertColorBySeverity = getAlertColorBySeverity(temperatureAlert.getSeverity());
		g.drawImage(XIVImages.systemsAlerts[1][alertColorBySeverity], x + 233, y + 40, this);
	}
	/**
	 * Returns the lower limit of the band for the severity under the system's version.
	 */
	private Integer getTemperatureBySeverity(AlertsMetaData.AlertSeverity severity)
	{
		Integer temperature = 0;
			
		switch (severity)
		{
			case CRITICAL:
			case MAJOR:
				temperature =  TemperatureStatus.HOT.getThreshold(getSystem().getSystemVersionEnum()).getMinLimit();
				break;
			case WARNING:
				temperature = TemperatureStatus.WARM.getThreshold(getSystem().getSystemVersionEnum()).getMinLimit();
				break;
			default:
				temperature = TemperatureStatus.OK.getThreshold(getSystem().getSystemVersionEnum()).getMinLimit();
				break;
		}

		return temperature;
	}
	/**
	 * Status colour for the alert line: critical 1, major 3, warning 2, anything else 0.
	 */
	private Integer getStatusColorBySeverity(AlertsMetaData.AlertSeverity severity)
	{
		Integer color;
		switch (severity)
		{
			case CRITICAL:
				color = 1;
				break;
			case MAJOR:
				color = 3;
				break;
			case WARNING:
				color = 2;
				break;
			default:
				color = 0;
				break;
		}
		return color;
	}
	/**
	 * Badge image column: critical 2, major 1, warning and anything else 0.
	 */
	private Integer getAlertColorBySeverity(AlertsMetaData.AlertSeverity severity)
	{
		Integer color;
		switch (severity)
		{
			case CRITICAL:
				color = 2;
				break;
			case MAJOR:
				color = 1;
				break;
			case WARNING:
				color = 0;
				break;
			default:
				color = 0;
				break;
		}
		return color;
	}
	/**
	 * Zooms a module by its real index. It finds the cache area whose ID matches, makes it active
	 * and runs the zoom as a click would. Nothing happens when no cache area matches.
	 */
	protected void zoomByIndex(int index)
	{
		for (XIVComponentArea currentArea : areas)
		{
			if (!currentArea.getType().equalsIgnoreCase("cache"))
			{
				continue;
			}
			String id = currentArea.getID().trim();
			if (!id.equals(Integer.toString(index)))
			{
				continue;
			}
			activeArea = areas.indexOf(currentArea);
			area = getActiveArea();
			zoomCache();
			runAnimation();
			break;
		}
	}
	public void rebuildTree()
	{
		getSystem().getMachineTree().rebuild();
	}
	private int getDiskStatus(int cacheRealIndex, int diskIndex)
	{
		return getSystem().getMachineTree().getCache(cacheRealIndex).getDisk(diskIndex).getID() == -1 ? 4 : getSystem().getMachineTree().getDiskStatus(cacheRealIndex,
		            diskIndex);
	}
	private boolean getDiskDeferred(int cacheRealIndex, int diskIndex)
	{
		return getSystem().getMachineTree().getCache(cacheRealIndex).getDisk(diskIndex).getID() == -1 ? false : getSystem().getMachineTree().getDiskDeferred(cacheRealIndex, diskIndex);
	}
	public void setModuleZoomAnimationBgAlpha(float alpha)
	{
		this.moduleZoomAnimationBgAlpha = alpha;
	}
	public float getModuleZoomAnimationBgAlpha()
	{
		return moduleZoomAnimationBgAlpha;
	}
	/**
	 * Built once and cached in XIVImages.machineBGDimImage; later calls return the cached image
	 * whatever the arguments.
	 */
	private Image getMachineBGDim(String system, int rack, int size)
	{
		if (XIVImages.machineBGDimImage == null)
		{
			Image machineBG = XIVImages.getMachineBG(system, rack, size, getSystemVersion());

			int width = machineBG.getWidth(this);
			int height = machineBG.getHeight(this);

			BufferedImage dimmedMachine = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

			Graphics2D dimmedGraphics = dimmedMachine.createGraphics();

			// draw the original image
			dimmedGraphics.drawImage(machineBG, 0, 0, this);

			// dim the entire image
			dimmedGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN));
			dimmedGraphics.setPaint(new Color(223, 223, 216, 135));
			dimmedGraphics.fillRect(0, 0, width, height);

			dimmedGraphics.dispose();

			XIVImages.machineBGDimImage = dimmedMachine;
		}

		return XIVImages.machineBGDimImage;
	}
	public void simulateClick()
	{
	}
	/**
	 * True from the start of a zoom animation until resetZoomMode.
	 */
	public boolean isZoomed()
	{
		return cacheZoomActiveIndex != -1;
	}
	public QueryObjects.QueryView getQueryView()
	{
		return QueryObjects.QueryView.SYSTEM_HW;
	}
	protected QueryObjects getObjectsQuery()
	{
		return QueryObjects.getMachineHWQuery(getSystem());
	}
	/**
	 * Compares the bundle locale with US English once; a later locale change is not seen.
	 */
	private boolean isCurrentLanguageEnglish()
	{
		if (isCurrentLanguageEnglish == null)
		{
			isCurrentLanguageEnglish = ULocale.US.equals(BundleManager.getInstance().getLocale());
		}

		return isCurrentLanguageEnglish == null ? true : isCurrentLanguageEnglish.booleanValue();
	}
	/**
	 * Machine-level menu actions. It collects the basic and monitored view actions, puts an
	 * IP-address action and a separator at the top when hierarchy changes are allowed, and adds an
	 * e-licence action if needed, configure, and add-system in single-system mode. The last
	 * machine-properties action in the list is then removed.
	 */
	public List<Action> getActions()
	{
		SystemState system = getSystem();

		Selection selection = SystemSelectionManager.getCurrentSelection();
		List<Action> actions = XIVMachineView.getBasicMachineViewActions(system, selection, false);
		actions.addAll(XIVMachineView.getMonitoredMachineBasicViewActions(system));

		if (XIVState.isChangingHierarchyAllowed())
		{
			actions.add(0, new XIVActionSeparator());
			actions.add(0, new XIVMachineView.XIVActionModifyIpAddresses(system));
		}

		XIVMachineView.addELicenseActionIfNeeded(actions, system);

		actions.add(new ActionSystemConfigure(system));
		if (SystemsManager.getInstance().isSingleSystemMode())
		{
			actions.add(new ConnectivityStage.XIVActionAddSystem());
		}

		// remove the last machine properties action
		for(int i=actions.size()-1;i>=0;i--)
		{
			if (actions.get(i) instanceof XIVActionMachineProperties)
			{
				actions.remove(i);
				break;
			}
		}
		return actions;
	}
	/**
	 * Names for the zoom background follow the module-zoom animation code and port names the panel
	 * animation code; the panel buttons follow isPPOpen. Any other name only has to appear in
	 * getAllNames.
	 */
	@Override
	public boolean isShowingByName(String name)
	{
		if (name == null)
			return false;
		if (name.contains("zoomCacheBG"))
		{
			return currentAnimation == 3;
		}
		if (name.contains("fc_port") || name.contains("ethernet_port"))
		{
			return currentAnimation == 5;
		}
		if (name.contains("openPP"))
		{
			return !isPPOpen;
		}
		if (name.contains("closePP"))
		{
			return isPPOpen;
		}
		return getAllNames().contains(name);
	}
	/**
	 * Screen bounds of the area's ellipse, polygon or rectangle; null for an area with none of
	 * them.
	 */
	private Rectangle getRectangleByVariables(XIVComponentArea nameArea)
	{
		if (nameArea.isEllipse())
		{
			return XIVPortal.convertRectToScreen(new Rectangle(nameArea.getEllipse()), this);
		}
		else if (nameArea.isPoly())
		{
			return XIVPortal.convertRectToScreen(new Rectangle(nameArea.getPoly().getBounds()), this);
		}
		else if (nameArea.isRect())
		{
			return XIVPortal.convertRectToScreen(new Rectangle(nameArea.getRect()), this);
		}
		return null;
	}
	/**
	 * Rebuilds each area's automation name as getAllNames does and returns the screen bounds of
	 * the first match. Disk names get a "Module n " prefix when the requested name mentions disks,
	 * and fan IDs go through fansNumberOrder. Any exception ends the search with null.
	 */
	@Override
	public Rectangle getAreaByName(String areaName)
	{
		for (int i = 0; i < areas.size(); i++)
		{
			try
			{
				String extra;
				if (areas.get(i).getType().equals("disk") && areaName.contains("disk"))
				{
					extra = "Module " + (getCacheRealIndex(Integer.parseInt(areas.get(i).getStrArg(1))) + 1) + " ";
				}
				else
				{
					extra = "";
				}
				String id;
				if (areas.get(i).getType().equals("zoomCacheFan") && areaName.contains("zoomCacheFan"))
				{
					id = String.valueOf(fansNumberOrder[Integer.valueOf(areas.get(i).getID())]);
				}
				else
				{
					id = areas.get(i).getID();
				}
				if (!getNameString(extra, areas.get(i).getType(), id).equals(areaName))

					continue;
				XIVComponentArea nameArea = areas.get(i);
				return getRectangleByVariables(nameArea);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	private boolean isInt(String string)
	{
		try
		{
			Integer.parseInt(string);
			return true;
		}
		catch (NumberFormatException er)
		{
			return false;
		}
	}
	/**
	 * Numeric IDs are shown 1-based: type "switch" with ID "0" becomes "switch 1", and a prefixed
	 * disk reads like "Module 3 disk 5".
	 */
	private String getNameString(String extra, String type, String id)
	{
		StringBuilder name = new StringBuilder();
		if (isInt(id))
		{
			return name.append(extra).append(type).append(" ").append(Integer.parseInt(id) + 1).toString();
		}
		return name.append(extra).append(type).append(" ").append(id).toString();
	}
	/**
	 * Lists one name per area from the same getNameString rules getAreaByName matches against;
	 * disk names carry their module prefix and fan names the mapped fan number.
	 */
	@Override
	public List<String> getAllNames()
	{
		List<String> allNames = new ArrayList<String>();
		String extra = "";
		for (int i = 0; i < areas.size(); i++)
		{
			if (areas.get(i).getType().equals("disk"))
			{
				extra = "Module " + (getCacheRealIndex(Integer.parseInt(areas.get(i).getStrArg(1))) + 1) + " ";
				allNames.add(getNameString(extra, areas.get(i).getType(), areas.get(i).getID()));
			}
			if (areas.get(i).getType().equals("zoomCacheFan"))
			{
				allNames.add(getNameString(extra, areas.get(i).getType(), String.valueOf(fansNumberOrder[Integer.parseInt(areas.get(i).getID())])));
			}
			else
			{
				allNames.add(getNameString(extra, areas.get(i).getType(), areas.get(i).getID()));
			}
			extra = "";
		}
		return allNames;
	}
	@Override
	public boolean isChildEnabled(String name)
	{
		return isShowingByName(name);
	}
	/**
	 * Returns the text last painted for the current area, whatever areaName says. Zoomed parts
	 * return null when Empty or while an animation plays, and the zoomed thermometer returns the
	 * module temperature string.
	 */
	@Override
	public String getValueByName(String areaName)
	{
		if (area == null)
			return null;
		String type = area.getType();
		if (type.equals("cache") || type.equals("disk") || type.equals("switch") || (FeatureSupport.Feature.RPS.isSupported(getSystem()) && type.equals("rps")) || (FeatureSupport.Feature.Chewbacca.isSupported(getSystem()) && type.equals("chewbacca")) || type.equals("portFC") || type.equals("portISCSI") || type.equals("ups"))
			return currentAreaData;
		else if (!runAnimation && type.equals("zoomCacheDisk"))
		{
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int diskIndex = Integer.parseInt(area.getID()) - getSystem().FIRST_DISKS_NODE;
			int diskStatus = getDiskStatus(getCacheRealIndex(cacheIndex), diskIndex);
			if ("Empty".equals(DiskStatus.DISK_STATUS[diskStatus]))
				return null;
			else
				return currentAreaData;
		}
		else if (!runAnimation && type.equals("zoomCacheFan"))
		{
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int fanIndex = Integer.parseInt(area.getID());
			int fanStatus = getFanStatus(getCacheRealIndex(cacheIndex), fanIndex);
			if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[fanStatus]))
				return null;
			else
				return currentAreaData;
		}
		else if (!runAnimation && getSystem().isSSDCachingEnabled() && type.equals("zoomCacheSSD"))
		{
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int ssdIndex = Integer.parseInt(area.getID());
			int ssdStatus = getSSDStatus(getCacheRealIndex(cacheIndex), ssdIndex);
			if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[ssdStatus]))
				return null;
			else
				return currentAreaData;
		}
		else if (!runAnimation && type.equals("zoomCacheCard"))
		{
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int serviceIndex = Integer.parseInt(area.getID());
			int serviceStatus = getServiceStatus(getCacheRealIndex(cacheIndex), serviceIndex);
			if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[serviceStatus]))
				return null;
			else
				return currentAreaData;
		}
		else if (!runAnimation && type.equals("zoomCachePS"))
		{
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int psuIndex = Integer.parseInt(area.getID());
			int psuStatus = getPSUStatus(getCacheRealIndex(cacheIndex), psuIndex);
			if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[psuStatus]))
				return null;
			else
				return currentAreaData;
		}
		else if (!runAnimation && type.equals("zoomCacheTermometer"))
		{
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int cacheRealIndex = getCacheRealIndex(cacheIndex);

			Integer temperature = getSystem().getMachineTree().getModule(cacheRealIndex).getTemperature();
			return temperature == null ? Constants.N_A : getTemperatureAsString(temperature);
		}
		return null;
	}
	/**
	 * Text-only twin of drawModuleInternalData with the same filters, one line per service.
	 */
	private String getModuleInternalData(int moduleIndex, boolean allowIO)
	{
		StringBuilder value = new StringBuilder();
		List<MachineTree.ServiceNode> services = getSystem().getMachineTree().getServices();
		for (int j = 0; j < (allowIO ? Constants.MODULE_CO_SERVICE.length : 1); j++)
		{
			for (MachineTree.ServiceNode oneService : services)
			{
				String serviceComponent = oneService.getID();
				if (StorageUtil.getComponentID(serviceComponent, 3) == moduleIndex + 1 && serviceComponent.indexOf(Constants.MODULE_CO_SERVICE[j]) >= 0 && shouldShowCompressionInfo(serviceComponent))
				{
					String serviceStatus = oneService.getStatus();
					value.append(Constants.M_SERVICES_NAMES[j] + serviceStatus + "\n");
				}
			}
		}
		return value.toString();
	}
	/**
	 * Hides the service of type MODULE_CO_SERVICE[3] when compression is disabled; a match at
	 * position 0 of the ID does not count.
	 */
	private boolean shouldShowCompressionInfo(String serviceComponent)
	{
		if (serviceComponent.indexOf(Constants.MODULE_CO_SERVICE[3]) > 0 && getSystem().isCompressionEnabled() == false)
			return false;
		else
			return true;
	}
	private String getUnavailiableString(String preText)
	{
		return preText + Constants.M_UNAVAILABLE;
	}

}
