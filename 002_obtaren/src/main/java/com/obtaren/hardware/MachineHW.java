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

/**
 * Swing panel showing the machine hardware of the selected system. It builds a right-click menu
 * for each kind of component and lets the arrow and Esc keys move through or leave zoom mode. Each
 * popup gets this panel as its callback target.
 */
public class MachineHW extends JPanel implements
		CallBackAnimationInterface, AutomationAPI {

	private static final Color DEFERRED_COLOR = Color.black;
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(MachineHW.class);

    private static final int NO_ANIMATION = 0;

	private static final int CACHE_ANIMATION = 3;

    private static final int PP_ANIMATION = 5;

    private static final float DEFERRED_ALPHA = 0.3f;
	
	private static final int CACHE_ANIMATION_EMPTY_FIRST_FRAME = 3;
    private static final int CACHE_EMPTY_STATUS_INDEX = 6;
	
	private float moduleZoomAnimationBgAlpha = 0.0f;

	/**
	 * Each adjacent pair is swapped: position 0 holds 1, position 1 holds 0, position 2 holds 3,
	 * and so on up to 9.
	 */
	private int fansNumberOrder[] = { 1, 0, 3, 2, 5, 4, 7, 6, 9, 8 }; // fan numbers swapped in pairs

	/**
	 * Static, so every panel instance draws from the same generator.
	 */
	private static Random newInt = new Random();

	/**
	 * Starts with room for 130 areas and grows 5 at a time after that.
	 */
	private Vector <XIVComponentArea> areas = new Vector <XIVComponentArea>(130,5);

	private int firstRackElement;
	private int firstZoomElement;
	private int lastZoomElement;
	private int ppElement;
	
	private int cacheBVElement;
	
	private boolean zoomCursorOn = false;
	private boolean pointCursorOn = false;

	private String currentAreaData;
	private XIVComponentArea area; 
	private XIVComponentArea areaForPopUp;
	int activeArea=-1;
	
	private int yGapUnit = 9; //vertical gap between areas
	private int yGapUnitSmall = 6; //smaller vertical gap
	private int yGapPopup = 10; //vertical gap for pop-up windows
	
	private static final int BALLOON_TEXT_AREA_MINIMAL_WIDTH = 190;
    private static final int BALLOON_TOTAL_X_GAPS = 50;

	private boolean isPopupOpen = false;
	private boolean isRightClick = false;
	private boolean isPPOpen = false;
	private boolean isPPOpened = false;
	
	/**
	 * -1 means zoom mode is off. The arrow and Esc bindings do nothing until this is 0 or more.
	 */
	private int zoomActiveIndex=-1;
	private int cacheZoomActiveIndex=-1;
	private int switchCoverIndex=-1;
	private boolean runAnimation=false;
	private Rectangle animationRectangle=null;
	private int currentAnimation=NO_ANIMATION;	
	private int animationIndex=-1;
	/**
	 * Both sizes are read once, when the panel is built. A later change to the separator image is
	 * not picked up.
	 */
	private int leftWidth=XIVImages.balloonSeparatorL.getWidth(null);
	private int separatorHeight=XIVImages.balloonSeparatorL.getHeight(null);
	private int middleWidth=120;
	
	private BufferedImage cacheGSImg=null;
	private int[] cacheGSPixels=null;
	
	private Boolean isCurrentLanguageEnglish=null;
	
	
	public MachineHW() {
		super();
		
		// Non-opaque, so Swing leaves the background unpainted and the parent shows through.
		this.setOpaque(false);
		addPopupListener();
		configureHotKeys();
		
		//Accessibility
		this.getAccessibleContext().setAccessibleName("Panel| Default Machine hardware view");
	}

	private void configureHotKeys(){		
      new XIVKeyAction("Arrow-Down",KeyEvent.VK_DOWN,0,this){
    private static final long serialVersionUID = 12L;
    public void actionPerformed(ActionEvent evt) {
    	// Arrow navigation applies only while zoomed. Resetting animationIndex stops the running
    	// animation from resuming on the old component.
    	if(zoomActiveIndex>=0){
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
	       	// Leaving zoom also clears the popup flags through popUpClosed, so no popup highlight
	       	// survives the exit.
	       	if(zoomActiveIndex>=0){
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
		addMouseListener(popupListener);
	}
	
	/**
	 * This method is invoked to set a property of a popup closed.
	 * 
	 ****************************************/
	public void popUpClosed(){
		// Both flags are cleared together, so a closed popup is never still treated as a
		// right-click.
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
	    // areaForPopUp must be set before this is called, and its ID must be numeric, or this
	    // throws. ModuleNum is the slot in the machine tree, not the object's unique ID.
	    int ModuleNum = Integer.valueOf(areaForPopUp.getID()).intValue();
	    MachineTree.ModuleNode module = this.getSystem().getMachineTree().getModule(ModuleNum);
	    // The tree marks an empty slot with node ID -1. In that case no object is looked up, and a
	    // placeholder Module is returned instead of null.
	    boolean moduleEmpty = (module.getID() == -1);
	    if( !moduleEmpty ) {
		// The lookup key is the node's index turned into a string, which need not equal ModuleNum.
		Module theModule = (Module)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.MODULE, ""+module.getIndex(),getQueryView(), getObjectsQuery() );
		return theModule;
	    } else {
		Module emptyModule = new Module();
		// The component ID counts modules from one, while ModuleNum counts from zero. For example,
		// slot 0 in the current rack gives module 1.
		emptyModule.setComponentID(StorageUtil.getModuleComponentID(getSystem().getCurrentRack(), ModuleNum+1));
		return emptyModule;
	    }
	}
	
	/**
	 * Every popup lookup resolves against whichever system is selected at the time of the call,
	 * not the one shown when the menu opened.
	 */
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
	    // String argument 0 is the cache index. The area ID is the disk's position inside that
	    // cache. Both must parse as integers.
	    MachineTree.CacheNode.DiskNode diskNode = this.getSystem().getMachineTree().getCache(Integer.parseInt(areaForPopUp.getStrArg(0))).getDisk(Integer.parseInt(areaForPopUp.getID())); 

	    Disk theDisk = (Disk)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.DISK, ""+diskNode.getIndex(),getQueryView(), getObjectsQuery() );
	    
	    return theDisk;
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
	    // Uses the same addressing as disks: string argument 0 is the cache, and the area ID is
	    // the SSD within it.
	    MachineTree.CacheNode.SSDNode ssdNode = this.getSystem().getMachineTree().getCache(Integer.parseInt(areaForPopUp.getStrArg(0))).getSSD(Integer.parseInt(areaForPopUp.getID())); 

	    SSD ssd = (SSD)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.SSD, ""+ssdNode.getIndex(),getQueryView(), getObjectsQuery() );
	    
	    return ssd;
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
	    MachineTree.CacheNode cacheNode = this.getSystem().getMachineTree().getCache(Integer.parseInt(areaForPopUp.getStrArg(0))); 

	    // The hosting module is reached through the cache node's module index, not through the
	    // area ID.
	    Module theModule = (Module)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.MODULE, ""+cacheNode.getModuleIndex(),getQueryView(), getObjectsQuery() );
	    return theModule;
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
	    MachineTree.RpsNode rpsNode = this.getSystem().getMachineTree().getRps(Integer.parseInt(areaForPopUp.getID())); 

	    RPS theRps = (RPS)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.RPS, ""+rpsNode.getIndex(),getQueryView(), getObjectsQuery());
	    
	    return theRps;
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
	    MachineTree.UpsNode upsNode = this.getSystem().getMachineTree().getUps(Integer.parseInt(areaForPopUp.getID())); 

	    UPS theUps = (UPS)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.UPS, ""+upsNode.getIndex(),getQueryView(), getObjectsQuery());
	    
	    return theUps;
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
	    
	     // The FC port is looked up directly by string argument 3 as its unique ID, with no
	     // machine-tree step.
	     FCPort theFcPort = (FCPort)ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.FC_PORT, areaForPopUp.getStrArg(3),getQueryView(), getObjectsQuery() );
	     
	     return theFcPort;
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
	    
	     // The area stores module, row and role as string arguments 0, 1 and 2. The overload takes
	     // them in the order row, role, module.
	     int ppISCSIModule = Integer.parseInt(areaForPopUp.getStrArg(0));
	     int ppISCSIRow = Integer.parseInt(areaForPopUp.getStrArg(1));
	     String ppISCSIRole = areaForPopUp.getStrArg(2);  

	     return getIPIPortForPopup(ppISCSIRow, ppISCSIRole, ppISCSIModule);
	}
	
	public PSU getPSUForPopup() {
        String psuComponentID = areaForPopUp.getStrArg(0);
        // PSUs are found by matching component IDs through a filter rather than by unique ID, and
        // no query view is passed.
        return (PSU)ConsolidatedObjectsManager.getInstance().getObjectByFilter(
                getSystem(), 
                ObjectsManager.ObjectType.PSU, 
                psuComponentID, 
                getObjectsQuery(), 
                new ObjectsFilter() {
                    @Override
                    public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal){
                        // searchVal is the component ID string passed above. A PSU whose component
                        // ID is null would throw here.
                        return ((PSU)obj).getComponentID().equals(searchVal);
                    }
                });
    }
	
    public Service getServiceForPopup() {
        String serviceComponentID = areaForPopUp.getStrArg(0);
        return (Service)ConsolidatedObjectsManager.getInstance().getObjectByFilter(
                getSystem(), 
                ObjectsManager.ObjectType.SERVICE, 
                serviceComponentID, 
                getObjectsQuery(), 
                new ObjectsFilter() {
                    @Override
                    public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal){
                        // Same matching rule as for PSUs, applied to services.
                        return ((Service)obj).getComponentID().equals(searchVal);
                    }
                });
    }
	
	/*+++++++++++++++++++++++
	* Popup action layer
	*++++++++++++++++++++++*/
	
	private ArrayList<XIVAction<?>> getEmptyModuleActions(){
	    // Every call builds new action instances bound to this panel, so no action object is
	    // shared between two popups.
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
	
	private ArrayList<XIVAction<?>> getSSDActions(){
	    ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
	    actions.add(new ActionSSDPhaseIn(this)); 
	    actions.add(new ActionSSDPhaseOutFailed(this)); 
	    actions.add(new ActionSSDTest(this)); 
	    // The separator divides the actions on the selected SSD from the ones that act on all
	    // SSDs.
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
	
	private ArrayList<XIVAction<?>> getFcPortActions(){
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new ActionFcPortConfigure(this)); 
        actions.add(new ActionFcPortTest(this)); 
        // Properties sits below the separator, apart from the configure and test actions.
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
	    // Registering this panel lets the popup report back to it. The menu is shown with this
	    // panel as invoker, so x and y are relative to this panel.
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
	    // The caller supplies the action list, so the same menu code serves any list built for a
	    // disk or an SSD.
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
	    // The entries come from getActions() rather than one of the per-component builders above.
	    XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getActions(),null);
	    popup.setMachineModuleForCallBack(this);
	    popup.show(this, x, y);
	}
	
	private void showZoommedServiceMenu(Component invoker, int x, int y) {
	    XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getZommedServiceActions(),null);
	    popup.setMachineModuleForCallBack(this);
	    popup.show(this, x, y);
	}
}
