package com.obtaren.windows;
import com.obtaren.PortalPanel;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.SpyFrame;
import com.obtaren.bars.MainBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Menu.XIVBarMenu;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.SupportLogsUtil;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.CommandsLogPanel;
import com.obtaren.launcher.LauncherUtils;
import com.obtaren.launcher.ParamsForChildProcess;
import com.obtaren.manager.AutoUpdates;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.state.XIVState;
import com.obtaren.xcli.common.XivSessionTimer;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.apache.log4j.Logger;

/**
 * Main application frame. Most of its state, including the panel, menus and mode flags, is static
 * and shared through static accessors.
 */
public class XIVPortal extends JFrame implements LinkedInteractivePathSupplierInterface,MacMenuImplementer{
	
	private static final Logger log = Logger.getLogger(XIVPortal.class);

	private static PortalPanel  		jPortalPane  		= null;
	
	private static AutoUpdates 			newUpdateCheckThread= null;
	
	private static boolean 				highGUIMode   		= true;
	private static boolean 				demoMode  	   		= false;
	private static boolean 				isServerModeDemoMode= false;
	public  static boolean				demoModeServerPrimary = true;
	private boolean exiting = false;
		
	private static AboutFrame aboutXIVGUI = null;	
	
	private static boolean initializationState = true;

	// Main container.
	private static MainBar  jMainBar  = null;

	// Top Level Menus.
	private static XIVBarMenu jMenuFile = null;
	private static XIVBarMenu jMenuActions = null;
	private static XIVBarMenu  jMenuView  = null;
	private static XIVBarMenu  jMenuTool  = null;
	private static XIVBarMenu jMenuSettings = null;
	private static XIVBarMenu jMenuHelp = null;
	
	private static boolean isModalDialogOpened = false;
	
	private void configureHotKeys(){
		
		new XIVKeyAction("control released", KeyEvent.VK_CONTROL, 0, true, jPortalPane){

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (!Constants.isMacOS) setConnectivityCursor(false);
			}
		
		};

		// Pressing Ctrl itself reports CTRL_MASK, so the pressed binding needs that modifier while
		// the released binding needs none. On Mac the Meta key plays this role instead.
		new XIVKeyAction("control pressed", KeyEvent.VK_CONTROL, InputEvent.CTRL_MASK, false, jPortalPane){

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (!Constants.isMacOS) setConnectivityCursor(true);
			}
				
		};

		new XIVKeyAction("meta released", KeyEvent.VK_META, 0, true, jPortalPane){

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (Constants.isMacOS) setConnectivityCursor(false);
			}
		
		};

		new XIVKeyAction("meta pressed", KeyEvent.VK_META, InputEvent.META_MASK, false, jPortalPane){

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (Constants.isMacOS) setConnectivityCursor(true);
			}
				
		};

		new XIVKeyAction("Alt-S", KeyEvent.VK_S, InputEvent.ALT_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				// The popup opens at the left edge, 3 px above the bottom of the path panel.
				Selector.getInstance().showPopup(getIPathPanel(), 0, getIPathPanel().getHeight() - 3, true);					
				
			}			
		
		};

		// Alt-Shift-S opens the same system selector as Alt-S.
		new XIVKeyAction("Alt-S", KeyEvent.VK_S, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				Selector.getInstance().showPopup(getIPathPanel(), 0, getIPathPanel().getHeight() - 3, true);					
				
			}			
		
		};

		new XIVKeyAction("Alt-X", KeyEvent.VK_X, InputEvent.ALT_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				// Alt-X does nothing while a modal dialog is open or the layers are darkened.
				if (isModelDialogOpened() || LayersManager.getInstance().isDarkened()){
					return;
				}
				
				// Clearing popupOpen first makes handleClick treat the popup as closed, so Alt-X
				// opens it rather than toggling it shut.
				getSelectViewsPanel().arrowButton.popupOpen = false;
				
				getSelectViewsPanel().arrowButton.handleClick();
				
			}			
		
		};

		new XIVKeyAction("Alt-F1", KeyEvent.VK_F1, InputEvent.ALT_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				String logTs = StorageUtil.getDefaultDateFormatAsString(XIVProperties.guiStartingTime);
				// A null zip file means the logs could not be packed, and no message is shown.
				File zipFile = FileUtil.getZipFileFromLastLogsAndProperties(logTs, null, null, false);
				if (zipFile != null) {								
					MessageDialogs.showFileRetrievalCompletionMessage(XIVProperties.getInstance().getMessageProperty("ZIP_GUI_LOGS_SUCCESS", zipFile.getName()), Constants.COMMAND_SUCCEED, zipFile.getParent());
				}
				
			}			
		
		};

		new XIVKeyAction(Constants.COMMAND_KEY + "-P", KeyEvent.VK_P, InputEvent.CTRL_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				log.debug("Ctrl-P Pressed at Portal!");
				
				if (notBlocked()) {					
					
					XIVDesktop.getInstance().print();					
				}
				
			}			
		
		};

		// Print is bound to both Ctrl and Meta on every platform.
		new XIVKeyAction(Constants.COMMAND_KEY + "-P", KeyEvent.VK_P, InputEvent.META_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				log.debug("Ctrl-P Pressed at Portal!");
				
				if (notBlocked()) {					
					
					XIVDesktop.getInstance().print();					
				}
				
			}			
		
		};

		new XIVKeyAction(Constants.COMMAND_KEY + "-A", KeyEvent.VK_A, InputEvent.CTRL_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				XIVDesktop.getInstance().selectAll();				
				evt.getSource();
				
			}			
		
		};

		new XIVKeyAction(Constants.COMMAND_KEY + "-A", KeyEvent.VK_A, InputEvent.META_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				XIVDesktop.getInstance().selectAll();				
				evt.getSource();
				
			}			
		
		};

		new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				// Esc closes the About window first. Only when it is not showing, and only in
				// direct mode, does Esc suspend systems that are still loading.
				if (aboutXIVGUI != null && aboutXIVGUI.isVisible()){
					
					disposeAboutXIVGUIWindow();
				
				} else 	if (XIVState.isDirectMode()){
				
					SystemsManager.getInstance().suspendAllLoadingSystems();
										
					XIVDesktop.getInstance().getConnectivityFrame().getStage().refreshAndLayoutLayers();
				}
				
			}			
		
		};

		new XIVKeyAction("Alt-Enter", KeyEvent.VK_ENTER, InputEvent.ALT_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				if (notBlocked()) {					
					XIVDesktop.getInstance().showTableProperties();		
				}
			}			
		
		};

		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				// Enter acts only while the portal is blocked. Disposing the About window unblocks
				// it again through changePortalState(false).
				if (!notBlocked()) {					
					disposeAboutXIVGUIWindow();
				}
			}			
		
		};

		new XIVKeyAction("Alt-Right Arrow", KeyEvent.VK_RIGHT, InputEvent.ALT_MASK, true, jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				if (notBlocked()) {					
					
					XIVState.goForward();
				}
			}			
		
		};

		new XIVKeyAction("Alt-Left Arrow", KeyEvent.VK_LEFT, InputEvent.ALT_MASK, true, jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				if (notBlocked()) {					
					
					XIVState.goBack();
				}
			}			
		
		};

		new XIVKeyAction("Delete", KeyEvent.VK_DELETE, 0,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				if (notBlocked()) {					
										
					XIVDesktop.getInstance().deleteSelectedItem();
				}
			}			
		
		};

		new XIVKeyAction("Alt", KeyEvent.VK_ALT, InputEvent.ALT_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){}			
		
		};
		
		new XIVKeyAction(Constants.COMMAND_KEY + "-=", KeyEvent.VK_EQUALS, InputEvent.CTRL_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				boolean isAutomation = XIVProperties.isAutomationMode();
				
				if (isAutomation) {														
					LayersManager.getInstance().setSpyMode(!LayersManager.getInstance().isSpyMode());
				}
			}			
		
		};
		
		new XIVKeyAction(Constants.COMMAND_KEY + "--", KeyEvent.VK_MINUS, InputEvent.CTRL_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				boolean isAutomation = XIVProperties.isAutomationMode();
				
				if (isAutomation) {														
					// Focus spying forces spy mode on first; spy mode is never switched off here.
					// Both keys work only in automation mode.
					if (!LayersManager.getInstance().isSpyMode()) {
						LayersManager.getInstance().setSpyMode(!LayersManager.getInstance().isSpyMode());
					}
					LayersManager.getInstance().setSpyFocus(!LayersManager.getInstance().isSpyFocus());
					SpyFrame.getInstance().refreshTree();
				}
			}			
		
		};
		
		new XIVKeyAction(Constants.COMMAND_KEY + "-F", KeyEvent.VK_F, InputEvent.CTRL_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				if (notBlocked() && !Selector.getInstance().isShowing()) {
					LayersManager.getInstance().showSearchPanel();
				}				
			}			
		
		};
		
		new XIVKeyAction(Constants.COMMAND_KEY + "-F", KeyEvent.VK_F, InputEvent.CTRL_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				if (notBlocked() && !Selector.getInstance().isShowing()) {
					LayersManager.getInstance().showSearchPanel();
				}				
			}			
		
		};
		
		new XIVKeyAction(Constants.COMMAND_KEY + "-F", KeyEvent.VK_F, InputEvent.META_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				if (notBlocked() && !Selector.getInstance().isShowing()) {
					LayersManager.getInstance().showSearchPanel();
				} 				
			}			
		
		};
		
		
		// The menu shortcut mask is Ctrl on Windows and Linux and Command on Mac. These editor
		// actions work on the focused text component.
		new XIVKeyAction(Constants.COMMAND_KEY + "V", KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				(new DefaultEditorKit.PasteAction()).actionPerformed(evt);				
			}			
		
		};
		
		
		new XIVKeyAction(Constants.COMMAND_KEY + "-C", KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				(new DefaultEditorKit.CopyAction()).actionPerformed(evt);				
			}			
		
		};
		
		
		new XIVKeyAction(Constants.COMMAND_KEY + "-X", KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				(new DefaultEditorKit.CutAction()).actionPerformed(evt);				
			}			
		
		};
		
		// Any user input restarts the session timer while logged in.
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener(){

			@Override
			public void eventDispatched(AWTEvent e) {				
				// An empty password means no user is logged in, so input then never restarts the
				// session timer. This listener sees key and mouse events from every window of the
				// application, and each call to configureHotKeys registers another one.
				if (!Util.isEmpty(XIVState.s_userPass)) {
					getXivSessionTimer().init();
				}
				
			}			
			
		}, AWTEvent.KEY_EVENT_MASK  | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		
	}		
	
	/**
	 * Logs the user out and resets the session state once the session timer expires.
	 */
	private XivSessionTimer.TimeoutActionListener timeoutActionListener = new XivSessionTimer.TimeoutActionListener() {

		@Override
		protected boolean shouldTimeoutActionPerformed() {
			// The timeout only fires while a user is logged in and no multiple-command run or
			// support-log collection is in progress.
			return	!Util.isEmpty(XIVState.s_userPass) 
				&&	!MultipleCommandsUtil.isDuringProgress()
				&&  !SupportLogsUtil.isCollectingLogs()
			;			
		}

		@Override
		protected void performTimeoutAction() {
			// Dialogs are closed and the password is cleared before logout, so the input listener
			// stops restarting the timer. The command log is cleared later on the event dispatch
			// thread.
			LayersManager.getInstance().closeAllDialogs(false, null);			
			XIVState.s_userPass = "";
			MishmashManager.getInstance().switchToNewMSMS();			
	        getInstance().logout();
	        SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					CommandsLogPanel.getInstance().doClear();					
				}
			});	        
	        
		}
	};
	
	private XivSessionTimer xivSessionTimer = null;
	
	
	private void startSiteCheck() {
		
		log.debug("Going to Start the GUI Auto-Updates Thread");
		
		newUpdateCheckThread = new AutoUpdates();
		
		newUpdateCheckThread.start();
	}

	/**
	 * Method to retrieve the last window size/dimensions and build the dynamic image for each control.
	 */
	private void sizing(){
		
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();

		log.info("Screen size: " + screenSize.getWidth() + "," + screenSize.getHeight());

		// The screen needs a width of at least 1024 and at least winMinHeight in height. The
		// exiting flag is set before the blocking error dialog, and the application then exits.
		if (screenSize.getWidth() < 1024 || screenSize.getHeight() < XIVPreloadImages.winMinHeight){
			log.debug("Screen resolution is too small: " + screenSize.getWidth() + "," + screenSize.getHeight() + ". GUI Will exit.");
			exiting = true;
			JOptionPane.showConfirmDialog(null, XIVProperties.getInstance().getMessageProperty("RESOLUTION_TOO_SMALL"),"Resolution Error",JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);			
			exitApplication();
		}

		// Read the saved window size.

		try
		{
			// If either value is missing or not a number, only the height falls back to 768. The
			// width keeps whatever value it already had, including a width parsed just before a
			// failing height.
			XIVPreloadImages.winCurrentWidth = Integer.parseInt(XIVProperties.getInstance().getProperty("winWidth"));
			XIVPreloadImages.winCurrentHeight = Integer.parseInt(XIVProperties.getInstance().getProperty("winHeight"));

			log.info("GUI saved width: " + XIVPreloadImages.winCurrentWidth + "," + XIVPreloadImages.winCurrentHeight);
		}
		catch(Exception e)
		{
			// No usable saved size; fall back to the default height.
			XIVPreloadImages.winCurrentHeight = 768;
		}
		
		boolean isMaximized = false;
		
		try
		{
			XIVPreloadImages.winPreviousWidth = Integer.parseInt(XIVProperties.getInstance().getProperty("winPrevWidth"));
			XIVPreloadImages.winPreviousHeight = Integer.parseInt(XIVProperties.getInstance().getProperty("winPrevHeight"));
			// new Boolean(String) is true only for "true", ignoring case, and a null property
			// gives false.
			isMaximized = new Boolean(XIVProperties.getInstance().getProperty("winIsMax"));

			log.info("GUI saved prev width: " + XIVPreloadImages.winPreviousWidth + "," + XIVPreloadImages.winPreviousHeight + ", isMaximized: " + isMaximized);
		}
		catch(Exception e)
		{
			// No usable saved state; treat the window as not maximized.
			isMaximized = false;
		}
		
		// The previous, unmaximized size is applied and saved first, so the frame has normal
		// bounds to restore to. After maximizing, the current size is replaced with the real
		// maximized frame size.
		if (isMaximized)
		{
			// Load the previous width and height.
			XIVPreloadImages.winCurrentWidth = XIVPreloadImages.winPreviousWidth;
			XIVPreloadImages.winCurrentHeight = XIVPreloadImages.winPreviousHeight;
			
			XIVProperties.getInstance().updateWindowSize(XIVPreloadImages.winCurrentWidth, XIVPreloadImages.winCurrentHeight);

			reloadSystemImages();

			updateWindowBounds();
			setExtendedState(this.getExtendedState() | Frame.MAXIMIZED_BOTH);

			XIVPreloadImages.winCurrentWidth = getWidth();
			XIVPreloadImages.winCurrentHeight = getHeight();		
		}
		else
		{
			log.info("Current Size (current): " + XIVPreloadImages.winCurrentWidth + "," + XIVPreloadImages.winCurrentHeight);

			XIVProperties.getInstance().updateWindowSize(XIVPreloadImages.winCurrentWidth, XIVPreloadImages.winCurrentHeight);

			reloadSystemImages();

			updateWindowBounds();
		}
		
	}

	/**
	 * Places the window at the launcher's location, or centers it on the screen.
	 */
	private void updateWindowBounds(){
		ParamsForChildProcess parentProcessParams = LauncherUtils.getParentProcessParams();
		if (parentProcessParams != null) {
			setBounds(parentProcessParams.getWinLocationX(), parentProcessParams.getWinLocationY(), XIVPreloadImages.winCurrentWidth, XIVPreloadImages.winCurrentHeight);	
		} else {
			// set the application window in the center of the screen.
			Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
			Insets insets=Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
			// The window is centered, with the bottom screen inset taken off the height. For
			// example, a 1920x1080 screen, a 1280x800 window and a 40 px bottom inset give x = 320
			// and y = (1080 - 800 - 40) / 2 = 120.
			int insetX=screenSize.width-XIVPreloadImages.winCurrentWidth;
			int insetY=screenSize.height-XIVPreloadImages.winCurrentHeight-insets.bottom;
			setBounds(insetX/2,insetY/2,XIVPreloadImages.winCurrentWidth,XIVPreloadImages.winCurrentHeight);			
		}
	}

	/**
	 * Sets the window bounds used before the saved size is applied.
	 */
	private void setInitialBounds(){
		if (Constants.isWindowsOS) {
			ParamsForChildProcess parentProcessParams = LauncherUtils.getParentProcessParams();
			if (parentProcessParams != null) {                    
				setBounds(parentProcessParams.getWinLocationX(), parentProcessParams.getWinLocationY(), XIVPreloadImages.winCurrentWidth, XIVPreloadImages.winCurrentHeight);
			} else {
				// Off-screen until sized.
				setBounds(-101, -41, 100, 40);
			}
		} else {
			Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();			
			// On other systems the frame starts as a centered 1024x768 window. For example, a
			// 1920x1080 screen gives (448, 156).
			setBounds((screenSize.width-1024)/2,(screenSize.height-768)/2,1024,768);	
		}
	}

	/**
	 * Method to focus any modal dialogs visible to the User.
	 */
	private void focusModalDialogs(){
		
		// Dispose AboutXIV window if it is open.
		disposeAboutXIVGUIWindow();

		// Only windows directly owned by a frame are searched, and at most one visible modal
		// dialog is brought to the front.
		Frame [] frames = Frame.getFrames();

		for (int lstI = 0; lstI < frames.length; lstI++){

			Window [] children = frames[lstI].getOwnedWindows();

			// Traverse from the back of the stack, start with the dialogs with focus first.
			for (int lstJ = children.length - 1; lstJ >= 0; lstJ--){

				if (children[lstJ].isVisible()){

					if (children[lstJ] instanceof Dialog){

						if (((Dialog)children[lstJ]).isModal()){

							children[lstJ].toFront();
							return;
						}
					}
				}
			}
		}
	}
	
	private static void repaintPortalComponents() {	
		getPortalPanel().repaint();
		// This assumes the portal panel, main bar and File menu already exist.
		jMainBar.repaint();
		jMenuFile.repaint();
	}
	
	public static void repaintStatusComponents(){
		updateEventsBar(false);
		getUtilizationBar().repaint();
		LayersManager.getInstance().getWatchBar().repaint();
		getMachineStatus().repaint();
		LayersManager.getInstance().getWatchBar().repaintWatches();
	}
	
	public static void setModalDialogIsOpened(boolean isOpen){		
		// The portal is repainted before the flag changes, so that repaint still sees the old
		// value.
		repaintPortalComponents();
		isModalDialogOpened = isOpen;
	}
	
	public static boolean isModelDialogOpened(){
		return isModalDialogOpened;
	}
	
	public static boolean isHighLevelGUIMode(){
		return highGUIMode;
	}
	
	public static boolean isDemoMode(){
		return demoMode;
	}
	
	public static boolean isServerModeInDemoMode(){
		// Both server and direct demo variants are false unless demo mode is on.
		return isDemoMode() && isServerModeDemoMode;
	}
	
	public static boolean isDirectModeInDemoMode(){
		return isDemoMode() && !isServerModeDemoMode;
	}
	
	public static void setServerModeDemoMode(boolean isServerModeDemoMode){
		XIVPortal.isServerModeDemoMode = isServerModeDemoMode;
	}
	
	public static void setDemoMode(boolean demoMode){
		XIVPortal.demoMode = demoMode;
		// demoModeServerPrimary returns to true whenever demo mode is set, whether it is being
		// turned on or off.
		demoModeServerPrimary = true;
	}
	
	public static void shutdownMachine(){}
	
	public static PortalPanel getPortalPanel(){
		return jPortalPane;
	}	
	
	public void setActionsAndMenusBlocked(boolean block){
		
		// The global blocked flag is set even when no menus exist yet, and missing menus are
		// skipped.
		XIVState.s_isBlocked = block;
		
		if (jMenuFile != null) {
			jMenuFile.setEnabled(!block);
		}
		
		if (jMenuActions != null) {
			jMenuActions.setEnabled(!block);
		}				

		if (jMenuView != null) {
			jMenuView.setEnabled(!block);
		}				

		if (jMenuTool != null) {
			jMenuTool.setEnabled(!block);
		}				

		if (jMenuSettings != null) {
			jMenuSettings.setEnabled(!block);
		}				

		if (jMenuHelp != null) {
			jMenuHelp.setEnabled(!block);
		}
	}
	
	private void changePortalState(boolean block){
		
		setActionsAndMenusBlocked(block);

		// Unlike setActionsAndMenusBlocked, this also disables the whole frame.
		setEnabled(!block);
		
	}
	
	public void disposeAboutXIVGUIWindow(){
		// Nothing happens when no About window exists. A failure while disposing it is only
		// logged, and the portal is unblocked anyway.
		if (aboutXIVGUI != null){
			log.debug("Disposing Help About");
			try{
				aboutXIVGUI.setVisible(false);
				aboutXIVGUI.dispose();
				aboutXIVGUI = null;
			} catch (Exception e){
				log.warn("Help about was disposed already.");
			}
			log.debug("Changing Portal state");
			changePortalState(false);
			log.debug("Focusing to main frame");
			try {
				// Focus is not requested while the portal is still initializing.
				if (!initializationState) {
					requestFocus();
				}
			} catch (Exception e) {
				log.warn("Can't focus to main frame. User will have to focus manually.");
			}
		}
		
	}
	
}
