package com.obtaren.windows;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.logging.XIVLogMessage;
import com.obtaren.common.switchSystems.SwitchSystems;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.dialogs.Security.Login;
import com.obtaren.dialogs.Security.Welcome;
import com.obtaren.manager.AutoUpdates;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.concurrent.Executors;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class XIVPortal extends JFrame implements LinkedInteractivePathSupplierInterface, MacMenuImplementer {

    private static final Logger log = Logger.getLogger(XIVPortal.class);

    private static AutoUpdates newUpdateCheckThread = null;

    /*mark that a user is in demo mode*/
    private static boolean demoMode = false;
    
    private AbstractLauncher launcher;
    private Login loginDialog;
    private static AboutFrame aboutXIVGUI = null;
    
    private static AWTEventListener mouseListener;
    
    private boolean displayWelcome = true;
    
	private String welcomeMessage;
    
    private static Welcome welcome;
    private static Object welcomeLock = new Object();

    public boolean isCtrlDown = false;
    
    /**
     * Blocks until the login dialog is closed and returns false only when the dialog reports a
     * cancel. If the images are not loaded yet, they load on a worker thread, so the dialog can
     * show and report progress meanwhile.
     */
    private boolean openLoginDialog(String userName, boolean changeUserPass, String autoLoginPassword){
    	
    	log.info("got autologin password *********");
    	
    	loginDialog = new Login(userName ,changeUserPass, this, autoLoginPassword);
    	setLoginDialogOpened(true);
    	centerLogin();
    	setModalDialogIsOpened(true);
    	
    	if (!XIVPreloadImages.isLoaded()) {	
    		Executors.newCachedThreadPool().execute( new Runnable() {	  
				@Override
				public void run() {					
					long start = System.currentTimeMillis();
					
            		PortalLauncher.setLoginDialog(loginDialog);
            		log.info("Calling XIVImages.getInstance()");            		
            		XIVImages instance = XIVImages.getInstance();
            		log.info("loading static images took "+(System.currentTimeMillis()-start)+" milis");
            		start = System.currentTimeMillis();
            		log.info("Calling load()");
            		instance.load(true);
            		log.info("loading dynamic images took "+(System.currentTimeMillis()-start)+" milis");
            		PortalLauncher.updateLoginDialogWithProgress(-1);            		
            		log.info("Calling preloadMachineHWImages");
            		XIVImages.preloadMachineHWImages();
            		log.info("Calling showFailedImagesIfNecessary");
					
            		
                    // Swing components are touched only on the event dispatch thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            Selector.getInstance().setParent(getIPathPanel());
                        }
                    });
            		
                    log.info("Calling preInitializeFramesInBackgroundDelicate");
            		preInitializeFramesInBackgroundDelicate();					
				}
			});
			
		}
		
    	if (launcher != null) {
    		SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Uses the same lock that guards the welcome, so hiding the launcher does not
                    // overlap showing the welcome.
                    synchronized (welcomeLock) {
                        launcher.setVisible(false);
                    }
                }
            });
		}
    	
    	// The welcome comes before auto-login and before the login dialog becomes visible.
    	openWelcomeMessageIfNeeded();
    	
		loginDialog.doAutoLoginIfNeeded();
    	
		loginDialog.setVisible(true, this);
    	
		setModalDialogIsOpened(false);
    	
		setLoginDialogOpened(false);
    	// Demo mode is recomputed after every login from the stored last user, ignoring case.
    	demoMode = Constants.MODES[2].equalsIgnoreCase(XIVProperties.getInstance().getProperty("last_user"));
    	
    	// The cancel flag is read before the dialog reference is dropped.
    	boolean wasCancelled = loginDialog.wasLoginCanceled();
    	
    	loginDialog = null;
    	
		return !wasCancelled;
    	
    }
    
    /**
     * The welcome is shown at most once per portal. The flag is cleared even when no welcome
     * object exists yet.
     */
    private void openWelcomeMessageIfNeeded() {
		if (isWelcomeMessageEmpty() || !displayWelcome) {
			return;
		}
    	displayWelcome = false;
		synchronized(welcomeLock) {
			if (welcome != null) {
				welcome.setVisible(true, this);
			}
		}
	}

    private boolean isWelcomeMessageEmpty() {
    	return welcomeMessage == null || welcomeMessage.length() == 0;
    }
    
    private void stopThreads(){
    	log.info("Stopping threads ...");
    	
    	// Interrupts the update check only if one was started, and then clears the
    	// update-available flag.
    	if (newUpdateCheckThread != null) {
    		newUpdateCheckThread.interrupt();
    		XIVState.s_availableUpdate = false;
    	}
    }
    
    @Override
    public void exitApplication(){
    	Date startingTime = XIVState.getGuiStartingTime();
    	if(startingTime != null){
    		log.debug(new XIVLogMessage("Main", "GUI started at " + startingTime.toString() + " and ended at " + new Date().toString()));
    	}
    	log.debug(new XIVLogMessage("Main", "Exit"));
    	
    	exitPortal();
    	
    	AbstractLauncher.windowClosed();
    }

    /**
     * Needs two confirmations, a yes/no message and then the password dialog. Refusing either
     * returns without running the command.
     */
    private void shutdownSystem() {
        String shutdownTitle = Constants.SHUTDOWN_TITLE;
        if(!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("MACHINE_SHUTDOWN_1"), shutdownTitle))
            return;

        XIVDialogParm parm = new XIVDialogParm();
        XIVDialog passwordDialog = new XIVDialog(shutdownTitle, Constants.SHUTDOWN_TITLE_PASSWORD, 0, 11, parm);
        passwordDialog.setLocationRelativeTo(getPortalPanel());
        setModalDialogIsOpened(true);
        passwordDialog.setVisible(true);
        setModalDialogIsOpened(false);
        if(!parm.isReturnBoolean())
            return;

        log.debug("Shutdown Machine");
        String fullCommand = "shutdown ";

        if (StorageFunctions.runSetCommand(XIVState.getCurrentSystem(), this, "shutdown ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true, null))
            shutdownMachine();
    }

	private void exportSystems() {
		ImportExportFileUtil.exportSystems(XIVSystems.getInstance(), "xiv-systems", this);	
	}

	/**
	 * Returns false only when the file choice is cancelled. A failed rebuild still returns true
	 * after showing a message. All old state is cleared before the rebuild, and system threads
	 * restart only when the build succeeds.
	 */
	public boolean importSystems() {
		Object loadedXML = ImportExportFileUtil.loadXMLFile(this);
		
		//import was cancelled
		if (loadedXML == null) {
			return false;
		}

		//In case any events cached at the time the import pressed 
		try {
			XIVState.resetEventsState(true);
		} catch (Exception e) {
			log.info("Couldn't reset events state. This may be because events internal frame were not initialized yet. Error: "+ e.getMessage());
		}
		
		XIVState.resetState(true);
		
		SystemsSummaryThread.getInstance().resetAndStop();
		
		XIVProperties.getInstance().clearSystemProperties();
		
		XIVSystems.getInstance().clear();
		
		if (XIVSystems.getInstance().buildSystemsFromXML(loadedXML, SystemsManager.getInstance().getSystemFile())) {
			SystemsManager.getInstance().startSystemsThreads(this);
		} else {
			MessageDialogs.showMessage(Constants.IMPORT_SYSTEM_FILE_FAILED, Constants.IMPORT_SYSTEM_FILE_FAILED_TITLE);		
		}
		
		try {
			MishmashManager.getInstance().switchToNewMSMS();
		} catch (Exception e) {
			log.error("Couldn't wsitch to a new Mishmash : ", e);
		}

        // When Importing a systems.xml file, check to see if it has any systems with Porting technology.
        // If so, the tip should be updated.
        if (XIVSystems.getInstance().shouldShouldShowPortingTip()){
            // Reset the porting tip and show it.
            XIVSystems.getInstance().resetPortingTip();
            TipsManager.getInstance().showTipMessage(TipsManager.TIPS.PORTING_TIP, Integer.toString(12));
        }

		//Change to system view
		switchToFrame(0);
		return true;
	}
    
    /**
     * Hides the window first, then stops the threads, saves the properties and removes the global
     * mouse listener.
     */
    public void exitPortal(){
    	
    	setVisible(false);
    	stopThreads();
    	SystemsManager.getInstance().stopThreads();
    	
    	XIVProperties.getInstance().store();
    	Toolkit.getDefaultToolkit().removeAWTEventListener(mouseListener);
    }
    
    /**
     * The listener is kept in a static field so that exitPortal can remove it.
     */
    private void trackMouse() {
		mouseListener = new AWTEventListener() {
			@Override
			public void eventDispatched(AWTEvent event) {
				if (event.getID() == MouseEvent.MOUSE_MOVED){
					// Only the default cursor is replaced, so cursors set elsewhere stay as they
					// are.
					if (getCursor().getType() == Cursor.DEFAULT_CURSOR) {
						setCursor(XIVPreloadImages.DefaultCursor);
					}
					// getLocationOnScreen throws when the component is not showing, so that case
					// is logged instead of propagated.
					try {
						XIVState.s_lastMouseOverItComponentRelativeX = (int)(((MouseEvent)event).getComponent().getLocationOnScreen().getX() - getPortalPanel().getLocationOnScreen().getX());
					} catch (Exception e) {
						log.info("Couldn't track mouse: component must be showing on the screen to determine its location.");
					}
				}
			}
		};
    	Toolkit.getDefaultToolkit().addAWTEventListener(mouseListener,AWTEvent.MOUSE_MOTION_EVENT_MASK);
		
    
    }
    
    private void helpAbout() {
    	aboutXIVGUI = new AboutFrame("ABOUT");
    	aboutXIVGUI.setLocationRelativeTo(getInstance());
        centerAbout();
        
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run(){
            	// The null check runs on the event thread, after this method has returned.
            	if (aboutXIVGUI != null){
            		setAboutDialogOpened(true);
            		aboutXIVGUI.setVisible(true);
            		setAboutDialogOpened(false);
            	}
            }
        });  
    }

    @Override
    public void showAboutWindow() {
        helpAbout();
    }
    
    public void showXIVDock() {
    	LayersManager.getInstance().getDock(this).setVisible(true);
    	
    }
    
    public XIVDock getXIVDock(){
    	return LayersManager.getInstance().getDock(this);
    }
    
    /**
	 * When we have components on the screen (like labels) and we want to
	 * refresh them, we will repaint the XIVPortal on this area, only once,
	 * instead of animate it.
	 */
	public static void repaintCategories(boolean mouseIsOverCategories) {
		XIVState.s_overCategory = mouseIsOverCategories;
		
		// Repaints the strip from x 23 to 161 (23 + 138) over the full window height.
		getPortalPanel().repaint(23, 0, 138, XIVPreloadImages.winCurrentHeight);
	}
	
	
    public void updateTitleBar(int buttonToSwitchTo) {
    	setTitle(Constants.P_TITLE);
    }

    public void openSwitchSystems(boolean fromTab) {
        // Does nothing when the dialog is already open, the screen is darkened, or in
        // single-system mode.
        if (SwitchSystems.isOpen() || LayersManager.getInstance().isDarkened() || SystemsManager.getInstance().isSingleSystemMode())
            return;
        
    	getXIVDock().shrinkDock();
        SwitchSystems switchSystemFrame = new SwitchSystems(fromTab);
        switchSystemFrame.setLocationRelativeToPortal();
        switchSystemFrame.setVisible(true);
    }
    
    //Show / Hide connection relation HW load
    private void setConnectivityCursor(boolean isCtrlDown){
    	this.isCtrlDown = isCtrlDown;
    	Point p0 = XIVPortal.getInstance().getLocationOnScreen();
        Point p1 = MouseInfo.getPointerInfo().getLocation();

    	// Posts a synthetic MOUSE_MOVED at the current pointer position so that motion listeners
    	// redraw with the new Ctrl state without the user moving the mouse. With the frame at
    	// (100,50) and the pointer at (400,300), the event carries (300,250).
    	Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(this, MouseEvent.MOUSE_MOVED, 0, 0, p1.x-p0.x, p1.y-p0.y, 0, false));
    	
    }
}
