/*
 * Shows the login dialog over a background image, collects a user name, password and login mode,
 * and then switches the application to the chosen server, direct or demo session. The constructor
 * fixes the initial state (first login or change of user, demo or not, whether a mode combo is
 * shown), then lazily builds the fields, which fade in by painting the background beneath them at
 * the dialog's alpha. Enter, the login button or auto-login go through checkValidity and doLogin,
 * while Esc or an outside click go through doLater. Both end in doClose, which pumps GUI events
 * until status text and system loading allow the dialog to be hidden and disposed. Static helpers
 * keep a set of failed user and password keys shared by all instances.
 */
package com.obtaren.dialogs.Security;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Button.XIVLoginButton;
import com.obtaren.common.XIVComponents.Button.XIVLoginComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.checkbox.XIVLoginCheckBoxUI;
import com.obtaren.common.XIVComponents.combo.XIVLoginComboBoxListRenderer;
import com.obtaren.common.XIVComponents.textfield.XIVLoginPasswordTextFieldUI;
import com.obtaren.common.XIVComponents.textfield.XIVLoginTextFieldUI;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.common.util.Thread.XIVSwingWorker;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.common.util.animate.AnimationListener;
import com.obtaren.common.util.animate.Animator;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.dialogs.CommandsLogPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashDemoUtils;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.msms.RemoteServerUnavailableException;
import com.obtaren.state.MachineConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.AbstractLauncher;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVCondition;
import com.obtaren.windows.XIVPortal;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.apache.log4j.Logger;

/**
 * Fields are created lazily by getX methods, so code that needs a control calls its getter rather
 * than reading the field, except where the panel is known to be built already.
 */
public class Login extends XIVDialogFrame implements AnimationListener {
    
	private static final Color LABELS_BG_COLOR = Color.GRAY;
	private static final Color LABELS_FG_COLOR = new Color(215,215,215);
	private static final long 	serialVersionUID = 12L;
	private static final 	Logger 	log 	   = Logger.getLogger(Login.class);
	private static final String DEMO_MODE_USERNAME = "P10DemoMode";
    private static final float ALPHA_UPPER_LIMIT = 1.0f;
    private static final float ALPHA_LOWER_LIMIT = 0.0f;
    /**
     * Passed to Animator.animate as the duration of the alpha fade run on the first login.
     */
    private static final int ANIMATION_DURATION_MILLIS = 0;
    /**
     * Trademark text position in the dialog's coordinates, passed to
     * AbstractLauncher.drawTradeMarkString from the background panel's paint.
     */
    public static final int TRADEMARK_X = 15;
    public static final int TRADEMARK_Y = 302;
	/**
	 * Opacity at which the background shows through the fading controls; 0 at creation on a first
	 * login, 1 when changing user, 0.3 while the user waits.
	 */
	private float alpha = 0.0f;
	
	private static String FAILED_CREDS_KEY_SEPARATOR_CHAR = "&";
	
	/**
	 * Static, so failed credential keys are shared by every Login instance until
	 * clearFailedCredentials is called.
	 */
	private static Set<String> failedCredentialsMap = new HashSet<String>();
	
	private JPanel		internalPanel		= null;
	private JPanel		bgPanel 			= null;
	private JPanel		loginButtonPanel 	= null; 	// add to internal
	private JButton		jButtonOK 			= null; 	// buttons panel;
	private JLabel		jLabelUser 			= null; 	// add to internal
	private JTextField	jTextUser 			= null; 
	private JLabel   	jLabelPass 			= null; 	// add to internal
	private JPasswordField jTextPass 		= null;  	// add to internal
	private JLabel		jLabelLogin			= null; 	// add to buttons panel
	private JCheckBox	demoCheckBox	 	= null; 	// add to buttons panel
	/**
	 * Holds the user name shown when the dialog opens, and the name saved when entering demo mode
	 * so it can be restored on leaving it.
	 */
	private String		currentUserName;
	private String		currentPassword;
	/**
	 * Demo state of the portal before this login, compared with isDemoMode by
	 * handleSwitchToNewMsms to detect a return from demo mode.
	 */
	private boolean		wasDemoMode			= false;
	private boolean		isDemoMode			= false;
	private boolean		capsLockOn			= false;
	private boolean 	firstPassKeyPressedSinceFocus = false;
	/**
	 * True for the initial login and false when the dialog is opened to change user; decides the
	 * fade-in, whether cancel resets the mode, and whether outside clicks cancel.
	 */
	private boolean 	firstTime			= true;
	private boolean 	firstGUILoad 		= false;
	/**
	 * Stays true unless doLogin runs to doClose, so a closed dialog reports cancellation by
	 * default.
	 */
	private boolean 	wasLoginCanceled	= true;
	/**
	 * Set once in the constructor from the configured server addresses; it switches the layout
	 * between a mode combo box and the old demo check box.
	 */
	private boolean 	hasModeCB           = false;
	private JLabel 		jLabelModeCB	    = null;
	private JComboBox<?>  modeComboBox 		= null;
	private LoginModes 	lastSelectedMode 	= null;
	/**
	 * Raised while a combo selection toggles demo mode, so the text changes that toggle makes do
	 * not re-enter handleTechnicianUser and move the selection.
	 */
	private boolean 	ignoreHandleTechnicianEvents = false;
	private static final RenderingHints aAliasTHelp = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING,
											       RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	private int windowWidth;
	private int windowHeight;
	private XIVPortal portal;
	private Image bgImage;

	private Component focusedComponent;
	private String currentStatusText = "";
	/**
	 * While true, cancel and login requests are ignored and the progress text shows the waiting
	 * message.
	 */
	private boolean userIsWaiting = false;
	private boolean serverConnecting = false;
	/**
	 * Percentage shown with the status text; updateStatus keeps the old value when given null.
	 */
	private Integer loadingPercent = new Integer(5);
	private String autoLoginPassword = null;

	/**
	 * Users that cannot log in from this dialog, each with the tooltip message key explaining why.
	 */
	private enum DisabledUser {
		HOST_PROFILER("xiv_hostprofiler", "GUI_LOGIN_NOTALLOWED_INTERNAL_USER"),
		HSA_CLIENT("hsa_client", "GUI_LOGIN_NOTALLOWED_INTERNAL_USER")
		;
		
		private String userName;
		private String reasonKey;
		
		private DisabledUser(String userName, String reasonKey) {
			this.userName = userName;
			this.reasonKey = reasonKey;
		}
		
		public String getUserName() {
			return userName;
		}
		
		public String getReasonKey() {
			return reasonKey;
		}
		
		/**
		 * Check if selected user is one of the disabled users (in the enum's list).
		 * If selected user is not disabled (or different case in username) then return null,
		 * else return the reason for the disabled user.
		 */
		public static String getReasonForUser(String userToValidate) {
			for (DisabledUser userToTest : DisabledUser.values()) {
				if (userToTest.getUserName().equals(userToValidate)) {
					return BundleManager.getInstance().getMessage(Resource.tooltips, userToTest.getReasonKey());
				}
			}
			
			return null;
		}
	}
	
	/**
	 * The mode enum contains all the mode options in the login combo-box.
	 * The name refers to the messages keys in the properties files.
	 * PropertyAdditionalString and modePropertyValue are used only for the modes from properties,
	 * and might be null for others.
	 * @see XIVLoginComboBoxListRenderer for the renderer of the mode type
	 * @see #getAvailableModes() for the list of modes to be shown
	 */
	public enum LoginModes {
		DIRECT("LOGIN_DIRECT", null, "1"),
		DEMO("LOGIN_DEMO", null, null),
		SERVER_PRIMARY("LOGIN_SERVER_PRIMARY", "server_primary_address", "2"),
		SERVER_SECONDARY("LOGIN_SERVER_SECONDARY", "server_secondary_address", "3");
		
		private String displayKey;
		private String propertyAdditionalString;
		private String modePropertyValue;
		
		private LoginModes(String displayKey, String propertyAdditionalString, String modePropertyValue) {
			this.displayKey = displayKey;
			this.propertyAdditionalString = propertyAdditionalString;
			this.modePropertyValue = modePropertyValue;
		}
		
		/**
		 * Builds the label from the labels bundle and, for server modes, appends the configured
		 * address, so SERVER_PRIMARY reads as its label, a space, then the server_primary_address
		 * property.
		 */
		public String getDisplayName() {
			String message = BundleManager.getInstance().getMessage(Resource.labels, displayKey);
			if (propertyAdditionalString != null) {
				message += " " + XIVProperties.getInstance().getProperty(propertyAdditionalString);
			}
			return message;
		}
		
		public String getModePropertyValue() {
			return modePropertyValue;
		}
		
		/**
		 * Maps the stored server_selected_mode value back to a mode: null gives DIRECT, "2" gives
		 * SERVER_PRIMARY, "3" gives SERVER_SECONDARY, and any other value gives null. DEMO has no
		 * property value, so a stored value never selects it.
		 */
		public static LoginModes getLoginModeByPropertyValue(String mode) {
			if (mode == null) {
				return DIRECT;
			}
			
			for (LoginModes loginMode: LoginModes.values()) {
				if (mode.equals(loginMode.getModePropertyValue())) {
					return loginMode;
				}
			}
			
			return null;
		}
	}
	
	/**
	 * A null userName marks a first GUI load and uses the OS user name instead. With
	 * changeUserPass the dialog is not a first login, so the password field is prefilled from
	 * XIVState.s_userPass.
	 */
	public Login(String userName, boolean changeUserPass, XIVPortal portal, String autoLoginPassword) {
		super("Dialog| Login dialog",2); //Magic 2 for login
		this.portal = portal;
		this.autoLoginPassword = autoLoginPassword;
		if (userName != null){
			currentUserName = userName;
		}
		else {
			// we don't have a username, so we want to show a different default value.
			firstGUILoad = true;
			currentUserName = getDefaultUserName();
		}
		currentPassword = "";
		firstTime = !changeUserPass;
    	if (!firstTime){
    		currentPassword = XIVState.s_userPass;

        }
		setPaintBackground(false);
		// Must be decided before initialize, since the layout, offsets and login button style all
		// branch on it.
		hasModeCB = isServerConfigured();
		//Create and add the controls to the panel
        initialize();
	}

	/**
	 * True when at least one of the primary or secondary server address properties is non-empty.
	 */
	private boolean isServerConfigured() {
		String primaryAddress = getServerAddress(true);
		String secondaryAddress = getServerAddress(false);
		return !Util.isEmpty(primaryAddress) || !Util.isEmpty(secondaryAddress);
	}

	private String getServerAddress(boolean isPrimary) {
		String addressProperty = isPrimary ? "server_primary_address" : "server_secondary_address";
		return XIVProperties.getInstance().getProperty(addressProperty);
	}
	
	private void initialize() {
		// A saved demo user name puts the dialog straight into demo mode; changeDemoModeState
		// builds the fields it needs through their getters.
		if (currentUserName != null && currentUserName.equals(DEMO_MODE_USERNAME)){
			//the demo mode checkbox has not been initialized yet,
			//so we are bypassing the checkbox mechanism here.
			changeDemoModeState();
		}
		
        addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameActivated(InternalFrameEvent e) {
				toFront();
			}
			
			public void internalFrameClosing(InternalFrameEvent e){
				doLater();
			}
		});
        // The dialog takes its size from the background image, so the image must be loaded before
        // setContentPane sizes the frame.
        windowWidth  = getBGImage().getWidth(null);
        windowHeight = getBGImage().getHeight(null);
        
               
        // The fields panel sits 49 pixels from the left and 141 from the top when the mode row is
        // shown, or 150 without it, to fit the smaller set of rows onto the image.
        setContentPane(getBGPanel(hasModeCB ? 141 : 150, 49));
        configureHotKeys();
        if (firstTime) {
			initAnimation();
        }
        else{
        	alpha = 1.0f;
        }
        
        handleDisabledUsers();
        
        // In auto-login mode the button is hidden, because doAutoLoginIfNeeded clicks it
        // programmatically.
        getJButtonOK().setVisible(!isAutoLoginMode());
	}

	private String getDefaultUserName() {
		return System.getProperty("user.name");
	}
		
	private void initAnimation() {
		Animator.animate(this, "alpha", 0.0f, 1.0f,
				ANIMATION_DURATION_MILLIS, this);
	}

	/**
	 * Removes the internal frame's title pane and resizes the frame to the background image every
	 * time a content pane is set.
	 */
	public void setContentPane(Container c) {
		super.setContentPane(c);
		
        ((BasicInternalFrameUI)this.getUI()).setNorthPane(null);
        this.setSize(windowWidth, windowHeight);
	}
	
	protected JPanel getJPanelAllCC() {
		return null;
	}

    private void configureHotKeys()
    {
        // Enter logs in only after checkValidity passes, which also refuses while the login button
        // is disabled for a blocked user.
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, this) {
        	private static final long serialVersionUID = 12L;
			public void actionPerformed(ActionEvent evt) {
          	if(checkValidity())
      		{
      			doLogin();
      		}
          }
      };

      new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, this) {

        	private static final long serialVersionUID = 12L;
			public void actionPerformed(ActionEvent evt) {
          	doLater();
          }
      };
   }
    
	/**
	 * Pumps GUI events until the status text is blank. Setting userIsWaiting on each check makes
	 * the background show the waiting message and blocks repeated login or cancel in the meantime.
	 */
	private void waitForImagesToFinishLoading() {
		LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition() {
			@Override
			public boolean isConditionMet() {
				userIsWaiting = true;
				return Util.isEmptyTrimmed(currentStatusText);
			}});
	}

	/**
     * setVisible(false, portal) then call dispose()
     * don't call dispose() alone.
     */
	protected void doClose() {
		// Runs before the wait so the new session or demo mode starts loading while the dialog
		// still shows progress.
		handleSwitchToNewMsms();
		XIVPortal.getInstance().notifyMainThreadToStartMsms();
		handleUserIsWaiting(false);
		// Lets LayersManager pump events for the waits below.
		LayersManager.getInstance().setBlockingAllowed(true);
		waitForImagesToFinishLoading();
		// Outside direct mode the dialog also stays until ConsolidatedObjectsManager reports that
		// the server connection phase may end.
		if (!XIVState.isDirectMode()) {
			waitForAllSystemsToBeAdded();
		}
		userIsWaiting = false;
		serverConnecting = false;
		setCursor(XIVPreloadImages.DefaultCursor);
		setVisible(false, portal);
		dispose();
		// Show the porting tip once, if it is pending.
		if (XIVSystems.getInstance().shouldShouldShowPortingTip()) {
			XIVSystems.getInstance().resetPortingTip();
			TipsManager.getInstance().showTipMessage(TipsManager.TIPS.PORTING_TIP, Integer.toString(12));
		}
		XIVPortal.getInstance().getIncompatibleRMIVersionDialog().setShowPreferencesOnCancel(false, null);
		// Polling is deferred to the event queue so it runs after the dialog has been disposed.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				SystemsSummaryThread.getInstance().showReconnectingToServerIfNeeded();
				SystemsManager.getInstance().forcePollSystemsFromServer(1);
			}});			
     }

	/**
	 * Acts after a successful login, or when the first login dialog is closed even by cancel. A
	 * cancelled change of user leaves the current session untouched.
	 */
	private void handleSwitchToNewMsms() {
		if (!wasLoginCanceled || firstTime) {
			// After a real login, connecting-status changes from the poller are ignored and the
			// exit flag is cleared, so waitForAllSystemsToBeAdded waits for a fresh signal.
			if (!wasLoginCanceled && !isDemoMode) { // After login success
				ConsolidatedObjectsManager.getInstance().setIgnoreChangePollerConnectingStatusChange(true);
				ConsolidatedObjectsManager.getInstance().setShouldExitConnectingToServerStatus(false);
			}
			// wasDemoMode was captured from the portal before doLogin updated it, so this detects
			// leaving demo mode in this login.
			final boolean returnedFromDemo = wasDemoMode && !isDemoMode;
			final boolean movedToDemo = isDemoMode;
			if (returnedFromDemo) {
				returnFromDemoMode();
			} else if (movedToDemo) {
				moveToDemoMode();
			}
			if (!movedToDemo) { // If we moved to demo mode, no need to connect now
				// When coming from demo, returnFromDemoMode has already restarted the system
				// threads, so the reset and relogin are skipped.
				if (!returnedFromDemo) { // Resets all systems status to disconnected
					SystemsSummaryThread.getInstance().resetAndStop();
					SystemsManager.getInstance().reloginAllSystems();
				}
				XIVDesktop.getInstance().getConnectivityFrame().getStage().refreshAndLayoutLayers();
				// switchToNewMSMS runs off the event thread. Only if it finishes without exception
				// does done() force a poll on the event thread; a failure is logged and no poll is
				// made.
				SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
					@Override
					protected Void doInBackground() throws Exception {
						log.info("New User Logged in as " + XIVProperties.getInstance().getProperty("last_user"));
						MishmashManager.getInstance().switchToNewMSMS();
						return null;
					}
					
					@Override
					protected void done() {
						try {
							get();
						} catch (Exception e) {
							log.error(e.getMessage(), e);
							return;
						}
						SystemsManager.getInstance().forcePollSystemsFromServer(3);
					}
				};

				worker.execute();
			}
		}
	}
	
	/**
	 * Pumps events until the server signals that connecting may end, marking both waiting flags so
	 * the progress text shows the server connecting message.
	 */
	private void waitForAllSystemsToBeAdded() {
		LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition() {
			@Override
			public boolean isConditionMet() {
				userIsWaiting = true;
				serverConnecting = true;
				return isWaitingForSystemServerMode();
			}});		
	}

	private boolean isWaitingForSystemServerMode() {
		return ConsolidatedObjectsManager.getInstance().shouldExitConnectingToServerStatus();
	}

	/**
	 * Dims the dialog and hides its input controls while the user waits.
	 */
	public void handleUserIsWaiting(boolean force) {
		if (!force && Util.isEmptyTrimmed(currentStatusText) && isWaitingForSystemServerMode()) {
			return;
		}
		setAlpha(.3f);
		jTextUser.setEnabled(false);
		jTextPass.setEnabled(false);
		if (hasModeCB){
			modeComboBox.setEnabled(false);
		}
		else {
			demoCheckBox.setVisible(false);
		}
		jLabelLogin.setVisible(false);
		jButtonOK.setVisible(false);
	}
	
	/**
	 * Empty passwords fail at once. Otherwise each character is checked on its own, and each
	 * checked character of the array returned by getPassword is blanked.
	 */
	private boolean isValidXMLContentForPass(){
		char[] pass = jTextPass.getPassword();
		if (pass.length == 0){
			return false;
		}
		for (int i = 0; i < pass.length; i++){
			if (!StorageFunctions.isValidXMLContent(pass[i] + "")){
				return false;
			}
			pass[i] = ' '; // So that the password won't stay in memory...
		}
		return true;	
	}
	/**
	 * Checks run in order and the first failure shows its message. Demo mode, or a user name equal
	 * to Constants.MODES[2] ignoring case, passes without any password check.
	 */
	private boolean checkValidity()
	{
		// A disabled button means the typed user is blocked by handleDisabledUsers, so validation
		// fails with no message.
		if (!getJButtonOK().isEnabled()){
			return false;
		}
		JComponent invalidField = jTextUser;
		String msg = null;
		String userName = jTextUser.getText().trim();
		if (!isDemoMode && Util.isEmptyTrimmed(userName)) {
			msg = XIVProperties.getInstance().getMessageProperty("USER_NAME_EMPTY");
		} else if (!StorageFunctions.isUsernameValid(userName)) {
			// The message is formatted with 63, the name length limit it reports.
			msg = XIVProperties.getInstance().getMessageProperty("USER_NAME_TOO_LONG", 63);
		} else if (isDemoMode || userName.equalsIgnoreCase(Constants.MODES[2])){
				return true;
		}	
		else if (!StorageFunctions.isValidXMLContent(userName)){
			msg = XIVProperties.getInstance().getMessageProperty("USER_NAME_INVALID");
		} else if (jTextPass.getPassword().length == 0){
			msg =XIVProperties.getInstance().getMessageProperty("PASSWORD_EMPTY");
		}
		else if (isValidXMLContentForPass()){
			return true;
		}
		else {
			msg = XIVProperties.getInstance().getMessageProperty("USER_PASS_INVALID");
		}
		if (msg != null){
			MessageDialogs.showMessage(msg, Constants.LG_TITLE, false, portal);			
		}
		// The user field is marked as the invalid one for every failure reported here.
		markInvalidField(invalidField);
		return false;
	}
	
	/**
	 * This is when the dialog is cancelled.
	 */
	private void doLater()
	{
		if (userIsWaiting){
			return;
		}
		if (firstTime){
			if (hasModeCB) {
				modeComboBox.setSelectedItem(LoginModes.DIRECT);
				handleSelectedMode();
			}
			XIVState.s_userPass = "";
		}
		doClose();
	}	
	
	private void doLogin()
	{
		if (userIsWaiting){
			return;
		}
		log.debug("Going to login.");
		// Recorded so a later check can tell whether the mode selection changed the server being
		// used.
		String serverAddressBeforeLogin = XIVState.getCurrentServerAddress();
		
		// In demo mode the fixed demo user name is stored as last_user, so the next dialog opens
		// directly in demo mode.
		String userName = isDemoMode ? DEMO_MODE_USERNAME : jTextUser.getText().trim();
		XIVProperties.getInstance().setProperty("last_user", userName);
		
		// The selected mode must be written before store() so it is persisted with last_user.
		handleSelectedMode();
		
		XIVProperties.getInstance().store();
		XIVState.s_userPass = new String (jTextPass.getPassword());
		CommandsLogPanel.getInstance().doClear();
		if (XIVState.isConnectedToServer() && isCredentialsAlreadyFailed(userName, XIVState.s_userPass)) {
			boolean continueWithLogin = false; // Allows continuing with login even if failure.
			if (XIVState.getCurrentServerAddress().equals(serverAddressBeforeLogin)) { // The same server
				long timeInMillis = getTimeTillInvalidateEnabled();
				log.info("TimeTillInvalidateEnabled (seconds) = " + (timeInMillis/1000));
				if (timeInMillis == 0) {
					boolean revalidateAndRelogin = MessageDialogs.confirmMessageWithNote("USER_FAILED_TO_AUTHENTICATE_CAN_INVALIDATE",
							new String[]{Constants.REVALIDATE_AND_RELOGIN}, 85, 2, Constants.BAR_S_AUTHENTICATION, 50, null,
							null, new String[]{Constants.REVALIDATE_AND_RELOGIN});
					if (revalidateAndRelogin) {
						log.info("User chose to revalidate and reloing");
						try {
							MishmashManager.getInstance().invalidateUserAuthSessions();
							continueWithLogin = true; 
						} catch (RemoteServerUnavailableException rse) {
							log.error(rse.getMessage(), rse);
							MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("DISCOVER_NEW_SYSTEMS_FAILURE"), Constants.REVALIDATE_AND_RELOGIN, false, this);
							return; // No login is performed!
						}
					}
				} else {
					//Tell user how much time he needs to wait till he will have 'Invalidate User Session' option.
					String timeInMinutes = Math.max(1, ((timeInMillis/1000)/60))+""; 
					String message = XIVProperties.getInstance().getMessageProperty("USER_FAILED_TO_AUTHENTICATE_CAN_NOT_INVALIDATE_MINUTES", timeInMinutes);
					MessageDialogs.showInfoMessage(message, Constants.BAR_S_AUTHENTICATION);
				}
			} else { // Different server address
				clearFailedCredentials();
				continueWithLogin = true;
			}
			if (!continueWithLogin) { // No login performed
				return;
			}
	    }
		XIVPortal.getUserBar().updateSize();
		// The order matters: wasLoginCanceled and wasDemoMode must be set before doClose, since
		// handleSwitchToNewMsms reads them to choose between a new session, demo mode or a return
		// from demo.
		wasLoginCanceled = false; 
		wasDemoMode =  XIVPortal.isDemoMode();
		XIVPortal.setDemoMode(isDemoMode);
		doClose();
		try{
			XIVPortal.setGuiInitialized(true);
			XIVPortal.resetState();
		}
		catch (Exception e){
			log.error(e.getMessage(), e);
		}
		
	}
	
	/**
	 * Blocks on an XIVSwingWorker that asks the server how long until session invalidation is
	 * allowed, disabling input with a wait cursor meanwhile. A null result counts as 0, meaning
	 * invalidation is allowed now.
	 */
	private long getTimeTillInvalidateEnabled() {
		Runnable beforeExecute = new Runnable() {
			@Override
			public void run() {
				setInputEnabledDisabled(false);
			}};
		Runnable alwaysDoAfterExecute = new Runnable() {
			@Override
			public void run() {
				setInputEnabledDisabled(true);
			}};
		XIVSwingWorker<Long> worker = new XIVSwingWorker<Long>("Invalidate time get", beforeExecute, alwaysDoAfterExecute, true, this) {
			public Long executeInBackground() throws Exception {
				return MishmashManager.getInstance().getTimeTillInvalidateEnabled(true);
			}
		};
		Long timeInMillis = worker.executeTask();
		return (timeInMillis == null) ? 0 : timeInMillis;
	}

	/**
	 * Unlike setControlsEnabled, this disables the input fields and hides the login label and
	 * button instead of changing focusability.
	 */
	private void setInputEnabledDisabled(boolean isEnabled) {
		setCursor(isEnabled ? XIVPreloadImages.DefaultCursor : XIVPreloadImages.WaitCursor);
		jTextUser.setEnabled(isEnabled);
		jTextPass.setEnabled(isEnabled);
		if (hasModeCB){
			modeComboBox.setEnabled(isEnabled);
		}
		jLabelLogin.setVisible(isEnabled);
		jButtonOK.setVisible(isEnabled);
	}
	
	
	/**
	 * Text field that paints the background under it at the dialog's alpha before its own content,
	 * so it fades in with the dialog. setUI always installs XIVLoginTextFieldUI, whatever UI is
	 * passed.
	 */
	class FadingTextField extends JTextField{
        
        private static final long serialVersionUID = 12L;

		public FadingTextField(String accesibleName){
			super();
			getAccessibleContext().setAccessibleName(accesibleName);
		}
		
	    public void paintComponent(Graphics g) {
	    	paintBGOnComponentWithAlpha(g, this);
	        super.paintComponent(g);
	    }
	    
		public void setUI(TextUI ui) {
			super.setUI(new XIVLoginTextFieldUI());
	    }		
	}
	
	/**
	 * Label that fades in like FadingTextField; its selectable argument is ignored and false is
	 * always passed to XIVLabel.
	 */
	class FadingLabel extends XIVLabel{
        
        private static final long serialVersionUID = 12L;
		public FadingLabel(boolean selectable){
			super(false);
		}
		
	    public void paintComponent(Graphics g) {
	    	paintBGOnComponentWithAlpha(g, this);
	        super.paintComponent(g);
	    }
	}
	
	/**
	 * Also requests focus for getFirstFocusedComponent, which may build the password field, so
	 * jTextUser is assigned before that call.
	 */
	private JTextField getJTextUser() {
		if (jTextUser == null) {
			jTextUser = new FadingTextField("JTextField| Login user");
			jTextUser.setText(currentUserName);
			JComponent first = getFirstFocusedComponent();
			first.requestFocus();
			jTextUser.setForeground(LABELS_FG_COLOR);
			jTextUser.setBackground(LABELS_BG_COLOR);
			jTextUser.setFont(XIVPreloadImages.dialogFontMiddle);
			XIVMachineLayout.setComponentSize(jTextUser, getTextBoxDimensions());
			jTextUser.addFocusListener(new FocusAdapter()
	        {
	            @Override
	            public void	focusGained(FocusEvent e){ 
	            	// Selection on focus waits until the fade is complete, when alpha reaches 1.
	            	if (Login.this.getAlpha() == 1.0f)
	            	Login.this.jTextUser.selectAll();
	            }           
	        });
			// Any edit of the user name clears the password and re-evaluates the technician mode
			// lock and the disabled-user state, so a password never stays attached to a different
			// user.
			jTextUser.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void changedUpdate(DocumentEvent e) {
					deletePassword();
					handleTechnicianUser();
					handleDisabledUsers();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					deletePassword();
					handleTechnicianUser();
					handleDisabledUsers();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					deletePassword();
					handleTechnicianUser();
					handleDisabledUsers();
				}
			});
			jTextUser.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextUser;
	}

	private void deletePassword() {
		getJTextPass().setText("");
	}
	
	/**
	 * The technician user is locked to DIRECT mode: the previous selection is remembered and the
	 * combo disabled. When the name changes away, the combo is re-enabled and DEMO or the
	 * remembered mode is restored.
	 */
	private void handleTechnicianUser() {
		if (ignoreHandleTechnicianEvents || !hasModeCB) {
			return;
		}
				
		if (UserCategories.Category.TECH.getSystemString().equals(jTextUser.getText().trim())) {
			lastSelectedMode = (LoginModes) modeComboBox.getSelectedItem();
			modeComboBox.setSelectedItem(LoginModes.DIRECT);
			modeComboBox.setEnabled(false);
		} else {
			getJComboBoxMode().setEnabled(true);
			if (isDemoMode) {
				modeComboBox.setSelectedItem(LoginModes.DEMO);
			} else if (lastSelectedMode != null){
				modeComboBox.setSelectedItem(lastSelectedMode); // Only set to this if we have a value from last time.
			}
		}
	}
	
	/**
	 * Handle any operation detail related to user selection that could be disabled for some users.
	 * Currently this means disabling login button and password entry for users like hsa_client.
	 */
	private void handleDisabledUsers() {
		String reason = DisabledUser.getReasonForUser(jTextUser.getText().trim());
		boolean enableLogin = reason == null;
		getJButtonOK().setEnabled(enableLogin);
		getJTextPass().setEnabled(enableLogin);
		getJButtonOK().setToolTipText(reason);
	}
	
	/**
	 * On development machines only, completes a typed user prefix to a full user name; any failure
	 * is ignored and leaves the text as it is.
	 */
	private void quickLoginUser()
	{
		if (MachineConfiguration.isDevelopmentTeam()) {
			String userPrefix = jTextUser.getText().trim();
			try {
				String user = MachineConfiguration.getUserFromUserPrefix(userPrefix);
				if (!user.equals(userPrefix)) {
					jTextUser.setText(user);
				}
			} catch (Throwable t) {}
		}
	}
	
	/**
	 * On development machines without auto-login, fills in the stored password for the typed user.
	 * Otherwise, if the user name is still the one the dialog opened with, restores
	 * currentPassword, replaced first by the auto-login password in auto-login mode.
	 */
	private void quickLogin()
	{
		if (!isAutoLoginMode() && MachineConfiguration.isDevelopmentTeam()) {
			String user = jTextUser.getText().trim();
			try {
				String pass = MachineConfiguration.getPasswordForUser(user);	
				if (pass != null) {
					jTextPass.setText(pass);
				}
			} catch (Throwable t) {}
		} else if (jTextUser.getText().trim().equals(currentUserName)) {
			if (isAutoLoginMode()) {
				currentPassword = autoLoginPassword;
				MishmashManager.getInstance().setAutoLoginMode(true);
			}
			jTextPass.setText(currentPassword);
		}
	}
	
	/**
	 * Listeners are also attached to jTextUser here, so the user field must exist before this is
	 * first called; getInternalPanel and getJTextUser keep that order.
	 */
	private JPasswordField getJTextPass() {
		if (jTextPass == null) {
			jTextPass = new JPasswordField() {

				private static final long serialVersionUID = 12L;
				
			    public void paintComponent(Graphics g) {
			    	paintBGOnComponentWithAlpha(g, this);
			        super.paintComponent(g);
			    }
			    
				public void setUI(TextUI ui) {
					super.setUI(new XIVLoginPasswordTextFieldUI());
			    }  
			};
			AutomationUtils.setAccessibleName(jTextPass, "JTextField| Password field");
			jTextPass.setForeground(LABELS_FG_COLOR);
			jTextPass.setBackground(LABELS_BG_COLOR);
			jTextPass.setFont(XIVFonts.passwordFont);
			XIVMachineLayout.setComponentSize(jTextPass, getTextBoxDimensions());
			// Runs once at creation so a returning user, or auto-login, starts with the password
			// already filled.
			quickLogin();
				jTextPass.addFocusListener(new FocusAdapter()
		        {
		            @Override
		            public void	focusGained(FocusEvent e){    
		            	Login.this.jTextPass.selectAll();
		            	quickLogin();	            	
		            }    
		        });
				jTextUser.addFocusListener(new FocusAdapter()
		        {
		            @Override
		            public void	focusGained(FocusEvent e){    
		            	quickLoginUser();	            	
		            }
		        });
				jTextUser.addKeyListener(new KeyAdapter()   {
	                 public void keyReleased(KeyEvent e) {
	                   if (ViewUtils.isCtrlOrMetaDown(e) && e.getKeyCode() == KeyEvent.VK_SPACE) {
		                	quickLoginUser();	            	
	                   }
	                }     
				});
		        
				jTextPass.addFocusListener(new FocusListener()
		        {
		            @Override
		            public void	focusGained(FocusEvent e){ 
		            	defaultButtonSelectionKeeper.focusGained(e);
		            	// Caps lock state is read directly only on Windows and macOS; other
		            	// systems rely on the key-based guess below.
		            	if (Constants.isWindowsOS || Constants.isMacOS) {	// Just a shortcut for windows OS or Mac Os users, since this is not an operation that must be performed every time the password field is in focus.
		            		capsLockOn = Login.this.getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
		            		Login.this.internalPanel.repaint();
		            	}
		            }
		            
		            @Override
		            public void focusLost(FocusEvent e){
		            	capsLockOn = false;
		            	firstPassKeyPressedSinceFocus = false;
		            	Login.this.internalPanel.repaint();
		            }
		        });
				jTextPass.addKeyListener(new KeyAdapter()  {
					public void keyPressed(KeyEvent e)  {
						if (Constants.isWindowsOS || Constants.isMacOS) { 	// For windows OS or Mac OS, use the real state of the lock key.
							capsLockOn = getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
						} else if (e.getKeyCode() == KeyEvent.VK_CAPS_LOCK && firstPassKeyPressedSinceFocus) {
							capsLockOn = !capsLockOn;
						} else if (String.valueOf(e.getKeyChar()).matches("[a-zA-Z]") && ((String.valueOf(e.getKeyChar()).toLowerCase().equals(String.valueOf(e.getKeyChar())) && e.isShiftDown()) || (String.valueOf(e.getKeyChar()).toUpperCase().equals(String.valueOf(e.getKeyChar())) && !e.isShiftDown()))) {
							capsLockOn = true;
							firstPassKeyPressedSinceFocus = true; // Now from this point the user can move the caps lock on/off by clicking Caps Lock.
						}
						internalPanel.repaint();
					}
				});
		}
		return jTextPass;
	}
	
	@Override
	protected JComponent getFirstFocusedComponent() {
		if (isDemoMode) {
			return getDemoModeCheckBox();
		} else {
			if (firstTime && !firstGUILoad){
				return getJTextPass();
			}
			else { // Must have current user name.
				return getJTextUser();
			}
		}
	}

	
	public boolean wasLoginCanceled(){
		return wasLoginCanceled;
	}
	
	private Image getBGImage() {
		if (bgImage == null) {
			// Loaded once and reused for the frame size, the panel background and the fading
			// controls.
			bgImage = JwsResourcesUtil.getImageIconByPath("images"+Constants.RESOURCE_DELIMITER+"Login_BG.png").getImage();
		}
		return bgImage;
	}
	
	/**
	 * Built once, so only the offsets of the first call take effect. The panel has no layout
	 * manager, so the fields panel is placed at the given offsets plus insets at its preferred
	 * size.
	 */
	private JPanel getBGPanel(int distanceFromTop, int distanceFromLeft) {
		if (bgPanel == null) {
			bgPanel = new JPanel(null) {
				  private static final long serialVersionUID = 12L;
				  public void paintComponent(Graphics g) {
				    Graphics2D g2d = (Graphics2D)g;
				    g2d.setRenderingHints(aAliasTHelp);
				    g.drawImage(getBGImage(), 0, 0, this);
				    drawImageLoadingProgress(g);
				    drawTrademarkText(g);
				  }
				  
				};
			JPanel internalPanel = getInternalPanel();
	        java.awt.Insets insets =  bgPanel.getInsets();
	        Dimension size = internalPanel.getPreferredSize();
	        internalPanel.setBounds(distanceFromLeft + insets.left, distanceFromTop + insets.top,
	                  size.width, size.height);	      
			bgPanel.add(internalPanel);
		}
		return bgPanel;
	}
	
	/**
	 * Sets the progress text and optionally the percent, then repaints. A blank text lets
	 * waitForImagesToFinishLoading finish.
	 */
	public void updateStatus(String statusText, Integer toPercent) {
		currentStatusText = statusText;
		if (toPercent != null) {
			loadingPercent = toPercent;
		}
		repaint();
	}
	
	
	/**
	 * With status text, draws that message (or the waiting message while the user waits) with the
	 * percent as a fraction, so 45 becomes 0.45. Without status text it draws only while waiting,
	 * with fraction 1 or the server connecting text.
	 */
	private void drawImageLoadingProgress(Graphics g) {
		g.setFont(XIVFonts.font1_bold_4);
        g.setColor(new Color(210, 210, 210));
        String status = userIsWaiting ? "USER_IS_WAITING" : currentStatusText;
		Double percent = 1d;
        if (!Util.isEmptyTrimmed(currentStatusText))
		{
			percent = loadingPercent == null ? null : loadingPercent.intValue()/100d;
			String text = BundleManager.getInstance().getMessage(Resource.messages, status, percent);
        	g.drawString(text, 32, 273);
		} else if (userIsWaiting) {
			String text = BundleManager.getInstance().getMessage(Resource.messages, status, percent);
			if (serverConnecting) {
				text = Constants.SERVER_CONNECTING_TEXT;
			}
			g.drawString(text, 32, 273);
		}
	}
	
	private void drawTrademarkText(Graphics g) {
		AbstractLauncher.drawTradeMarkString(g, TRADEMARK_X, TRADEMARK_Y, this);
	}

	
	/**
	 * Paints the part of the background image lying under the component, one to one, at the
	 * dialog's current alpha. The component thus fades in over the background.
	 */
	private void paintBGOnComponentWithAlpha(Graphics g, Component component) {
		Point topLeft = getComponentLocationInFrame(component);
		int lowerRightX = topLeft.x + component.getWidth();
        int lowerRightY = topLeft.y + component.getHeight();
              
        // we set image transparency
        AlphaComposite alphaComposite1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha());
         
        // we draw image with setted transparency
        ((Graphics2D)g).setComposite(alphaComposite1);
                      
        g.drawImage(getBGImage(),0,0,component.getWidth(),component.getHeight(),topLeft.x, topLeft.y, lowerRightX, lowerRightY,null);
	}
	
	/**
	 * Rows are 1 user, 2 password, 3 mode when shown, then the button panel; column 1 holds labels
	 * and column 2 the inputs.
	 */
	private JPanel getInternalPanel()
	{
		GridBagLayout layout = new GridBagLayout();

		if (internalPanel == null) {
			
			internalPanel = new JPanel(layout) {

				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g; 
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
	                super.paintComponent(g2d);
	                // The caps lock warning is drawn between the password and the next row, higher
	                // when the tighter mode layout is used.
	                if (capsLockOn){
						g2d.setColor(Color.red);
						g2d.setFont(XIVFonts.font1_italic_4);
						g2d.drawString(Constants.TT_CAPS_LOCK_ON, 107, hasModeCB ? 64 : 73);						
					}
				}

			};

			internalPanel.setOpaque(false);
			// Vertical gap above each row after the first: 12 pixels with the mode row so four
			// rows fit, 21 without it. The button row gets 15 in the mode layout.
			int rowsHeightInset = hasModeCB ? 12 : 21;
			jLabelUser = new FadingLabel(false);
			XIVMachineLayout.setComponentSize(jLabelUser, getLabelDimensions());
			jLabelUser.setFont(XIVPreloadImages.dialogFontMiddle);
			jLabelUser.setText(Constants.LG_USER);
			jLabelUser.setForeground(LABELS_FG_COLOR);
			internalPanel.add(jLabelUser, getConstraints(1, 1));
			internalPanel.add(getJTextUser(), getConstraints(1, 2));
			jLabelPass = new FadingLabel(false);
			jLabelPass.setText(Constants.LG_PASSWORD);
			XIVMachineLayout.setComponentSize(jLabelPass, getLabelDimensions());
			jLabelPass.setFont(XIVPreloadImages.dialogFontMiddle);
			jLabelPass.setForeground(LABELS_FG_COLOR);
			GridBagConstraints constraints = getConstraints(2, 1);
			constraints.insets = new Insets(rowsHeightInset, 0, 0, 0);
			internalPanel.add(jLabelPass, constraints);
			constraints = getConstraints(2, 2);
			constraints.insets = new Insets(rowsHeightInset, 0, 0, 0);
			internalPanel.add(getJTextPass(), constraints);
			
			if (hasModeCB) {
				int row = 3;
				jLabelModeCB = new FadingLabel(false);
				jLabelModeCB.setText(Constants.LG_MODE);
				XIVMachineLayout.setComponentSize(jLabelModeCB, getLabelDimensions());
				jLabelModeCB.setFont(XIVPreloadImages.dialogFontMiddle);
				jLabelModeCB.setForeground(LABELS_FG_COLOR);
				constraints = getConstraints(row, 1);
				constraints.insets = new Insets(rowsHeightInset, 0, 0, 0);
				internalPanel.add(jLabelModeCB, constraints);
				constraints = getConstraints(row, 2);
				constraints.insets = new Insets(rowsHeightInset, 0, 0, 0);
				internalPanel.add(getJComboBoxMode(), constraints);
				rowsHeightInset += 3;
				row++;
				constraints = getConstraints(row, 2);
			} else {
				constraints = getConstraints(3, 2);
			}
			constraints.insets = new Insets(rowsHeightInset, 0, 0, 0);
			internalPanel.add(getLoginButtonPanel(), constraints);

		}
		return internalPanel;
	}
	
	/**
	 * Starts on the persisted mode and is limited to the modes returned by getAvailableModes.
	 * handleTechnicianUser runs at once so a technician user name already in place locks the
	 * combo.
	 */
	private JComboBox<?> getJComboBoxMode() {
		if (modeComboBox == null){
			modeComboBox = new XIVLoginComboBox(getAvailableModes()) {
				 private static final long serialVersionUID = 1L;	
			     
				public void paintComponent(Graphics g) {
			    	 paintBGOnComponentWithAlpha(g, this);
			        super.paintComponent(g);
			    }
			};
			
			modeComboBox.setSelectedItem(getCurrentGUIMode());
			XIVMachineLayout.setComponentSize(modeComboBox, Login.this.getTextBoxDimensions());
			modeComboBox.setForeground(Login.LABELS_FG_COLOR);
			modeComboBox.setFont(XIVPreloadImages.dialogFontMiddle);
			modeComboBox.setRenderer(new XIVLoginComboBoxListRenderer());
			modeComboBox.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED events count, so each change is handled once and not also for
					// the deselected item.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						boolean demoModeSelected = LoginModes.DEMO.equals(modeComboBox.getSelectedItem());
						if (demoModeSelected != isDemoMode) {
							// changeDemoModeState rewrites the user text, and the document
							// listener would otherwise call handleTechnicianUser and change the
							// selection during this event.
							ignoreHandleTechnicianEvents = true;
							changeDemoModeState();
							ignoreHandleTechnicianEvents = false;
						}
					}
				}
			});
			
			handleTechnicianUser(); // Disable modes if user is technician.
			
			modeComboBox.addFocusListener(defaultButtonSelectionKeeper);
			modeComboBox.addKeyListener(new KeyAdapter() {
	             public void keyPressed(KeyEvent e) {
	            	 // Enter logs in only when the popup is closed, leaving Enter in an open popup
	            	 // to pick an item.
	            	 if (e.getKeyCode() == KeyEvent.VK_ENTER && !modeComboBox.isPopupVisible() && checkValidity()) {
	            		 doLogin();
	            	 }
				}
			});
		}
			

		return modeComboBox;
	}

	private LoginModes getCurrentGUIMode() {
		String mode = XIVProperties.getInstance().getProperty("server_selected_mode");
		return LoginModes.getLoginModeByPropertyValue(mode);
	}

	/**
	 * DEMO is never persisted, so the stored mode stays the last server or direct choice.
	 */
	private void handleSelectedMode() {
		if (hasModeCB) {
			LoginModes selectedMode = (LoginModes) modeComboBox.getSelectedItem();
			if (selectedMode != null && !LoginModes.DEMO.equals(selectedMode)) { // Keep last mode and not update for demo when selected.
				XIVProperties.getInstance().setProperty("server_selected_mode", selectedMode.getModePropertyValue());
			}
		}
	}

	/**
	 * Order is primary, secondary, direct, demo, with a server mode only when its address is
	 * configured. The list always has at least two entries, so toArray returns a new array of
	 * exact size.
	 */
	private LoginModes[] getAvailableModes() {
		List<LoginModes> modes = new ArrayList<LoginModes>();
		if (!Util.isEmpty(getServerAddress(true))) {
			modes.add(LoginModes.SERVER_PRIMARY);
		}
		if (!Util.isEmpty(getServerAddress(false))) {
			modes.add(LoginModes.SERVER_SECONDARY);
		}
		modes.add(LoginModes.DIRECT);
		modes.add(LoginModes.DEMO);
		
		return modes.toArray(new LoginModes[1]);
	}
	
	/**
	 * Without the mode combo it holds the demo check box, a login label and the image button; with
	 * the combo it holds only the text button. Both layouts are 216x21.
	 */
	private Component getLoginButtonPanel()
	{
		if (loginButtonPanel == null){
			
			loginButtonPanel = new JPanel();

			loginButtonPanel.setLayout(new GridBagLayout());
			loginButtonPanel.setOpaque(false);
			// Half the 105-pixel label width, so 52. A login label wider than that in the dialog
			// font is blanked.
			int labelWidth = getLabelDimensions().width >> 1;
			int labelHeight = getLabelDimensions().height;

			jLabelLogin = new FadingLabel(false);
			jLabelLogin.setText(Constants.LG_TITLE + " ");
			jLabelLogin.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			XIVMachineLayout.setComponentSize(jLabelLogin, new Dimension(labelWidth, labelHeight));
			FontMetrics f = getFontMetrics(XIVPreloadImages.dialogFontMiddle);
			if (f.stringWidth(jLabelLogin.getText()) > labelWidth)
				jLabelLogin.setText("");
			jLabelLogin.setFont(XIVPreloadImages.dialogFontMiddle);
			jLabelLogin.setForeground(LABELS_FG_COLOR);
			GridBagConstraints constraints = null;
			Dimension panelSize = null;
			if (!hasModeCB) {
				constraints = getConstraints(1, 1);
				constraints.anchor = GridBagConstraints.WEST;
				// Demo mode.
				loginButtonPanel.add(getDemoModeCheckBox(), constraints);
				constraints = getConstraints(1, 2);
				constraints.weightx = 1;
				constraints.anchor = GridBagConstraints.EAST;
				loginButtonPanel.add(jLabelLogin, constraints);
				constraints = getConstraints(1, 3);
				constraints.anchor = GridBagConstraints.EAST;
				loginButtonPanel.add(getJButtonOK(), constraints);
				panelSize = new Dimension(216,
						21);
			} else {
				constraints = getConstraints(1, 1);
				constraints.weightx = 1;
				constraints.anchor = GridBagConstraints.EAST;
				loginButtonPanel.add(getJButtonOK(), constraints);
				panelSize = new Dimension(216, 21);
			}
			XIVMachineLayout.setComponentSize(loginButtonPanel, panelSize);
		}
		return loginButtonPanel; 
	}
	
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			if (!hasModeCB) { // Old style login button.
				// Image button whose size comes from its icon; halving and doubling the width
				// rounds an odd width down, so 31 becomes 30.
				jButtonOK = new XIVButton(true, bfm) {
					private static final long serialVersionUID = 12L;
					
				    public void paintComponent(Graphics g) {
				    	paintBGOnComponentWithAlpha(g, this);
				        super.paintComponent(g);
				    }
				};
				jButtonOK.setContentAreaFilled(false);
				jButtonOK.setOpaque(false);
				
				jButtonOK.setIcon(XIVPreloadImages.loginButtonUp);
				jButtonOK.setDisabledIcon(XIVPreloadImages.loginButtonUp);
				jButtonOK.setSelectedIcon(XIVPreloadImages.loginButtonFocus);
				jButtonOK.setPressedIcon(XIVPreloadImages.loginButtonDown);
				jButtonOK.setRolloverIcon(XIVPreloadImages.loginButtonOver);
				jButtonOK.setRolloverSelectedIcon(XIVPreloadImages.loginButtonOverFocus);
				int width  = XIVPreloadImages.loginButtonUp.getIconWidth() >> 1;
				int height = XIVPreloadImages.loginButtonUp.getIconHeight();
				XIVMachineLayout.setComponentSize(jButtonOK, new Dimension(width << 1, height));
			} else {
				String buttonText = Constants.LG_TITLE;
				// Text button sized to the label's width in the button font plus 42 pixels.
				int buttonWidth = getFontMetrics(XIVPreloadImages.gButtonsFont).stringWidth(buttonText) + 42;
				jButtonOK = new XIVLoginButton(bfm, buttonWidth);
				jButtonOK.setText(buttonText);
				XIVMachineLayout.setComponentSize(jButtonOK, new Dimension(buttonWidth,
						22));
			}
			AutomationUtils.setAccessibleName(jButtonOK, "Button| Login");
			jButtonOK.addActionListener(new ActionListener()
			{ 
				public void actionPerformed(ActionEvent e)
				{ 
					 if (checkValidity())
					 {
						 // Shift+Alt click turns on recording.
						 if ((e.getModifiers() & (ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK)) == (ActionEvent.SHIFT_MASK | ActionEvent.ALT_MASK))
						 {
							 MishmashManager.isRecording = true;
						 }						   
						 doLogin();
					 }
				}
			});
		}
		return jButtonOK;
	}
	
	/**
	 * Takes the row first and the column second, which is the reverse of GridBagConstraints'
	 * gridx, gridy order.
	 */
	private GridBagConstraints getConstraints(int gridY, int gridX) {
		return getConstraints(gridY, gridX, 1, 1);
	}
	
	private GridBagConstraints getConstraints(int gridY, int gridX, int gridHeight, int gridWidth) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = gridY;
		constraints.gridx = gridX;
		constraints.gridheight = gridHeight;
		constraints.gridwidth = gridWidth;
		return constraints;
	}
	
	private Dimension getLabelDimensions(){
		return new Dimension(105, 21);
	}

	private Dimension getTextBoxDimensions(){
		return new Dimension(214, 21);
	}

	
	private JCheckBox getDemoModeCheckBox() {
		if (demoCheckBox == null){
			demoCheckBox = new JCheckBox(Constants.DEMO_MODE){
				private static final long serialVersionUID = 12L;
				
			    public void paintComponent(Graphics g) {
			    	paintBGOnComponentWithAlpha(g, this);
			    	// The content is painted one pixel to the left, and the translation is undone
			    	// so later painting with the same Graphics is not shifted.
			    	g.translate(-1, 0);
			        super.paintComponent(g);
			    	g.translate(1, 0);
			    }
			};	
			//Disable focus painting for this component.
			demoCheckBox.setFocusPainted(false);
			demoCheckBox.setUI(new XIVLoginCheckBoxUI());
			demoCheckBox.setSelected(isDemoMode);
			if (isDemoMode) {
				demoCheckBox.setForeground(LABELS_FG_COLOR);
			}
			else {
				demoCheckBox.setForeground(Color.GRAY);
			}
			demoCheckBox.setOpaque(false);
			demoCheckBox.setFont(XIVPreloadImages.dialogFontMiddle);
			demoCheckBox.addItemListener(new ItemListener() { 
				  public void itemStateChanged(ItemEvent e) {  
                    changeDemoModeState();
				  }
				} );
		}
		return demoCheckBox;
	}
	
	/**
	 * Toggles demo mode. Entering saves and clears the user and password and disables both fields.
	 * Leaving re-enables them and restores the saved values, or clears them if the saved name was
	 * the demo user.
	 */
	private void changeDemoModeState() {
		if (isDemoMode){ // Changed to 'not demo-mode'
			getJTextPass().setEnabled(true);
			getJTextUser().setEnabled(true);
			
			if (!currentUserName.equals(DEMO_MODE_USERNAME)) {
				// The user text is set before the password because changing the user text clears
				// the password through the document listener.
				getJTextUser().setText(currentUserName);
				getJTextPass().setText(currentPassword);
			}
			else {
				getJTextUser().setText("");
				getJTextPass().setText("");
			}
			
			isDemoMode = false;
			getDemoModeCheckBox().setForeground(Color.GRAY);
		}			
		else { // Demo mode.
			// The typed name and password are saved before the fields are cleared, since clearing
			// the user text also clears the password.
			currentUserName = getJTextUser().getText();
			isDemoMode = true;
			getJTextUser().setText("");
			getJTextUser().setEnabled(false);
			
			currentPassword = new String(getJTextPass().getPassword()) ;
			getJTextPass().setText("");
			getJTextPass().setEnabled(false);
			
			getDemoModeCheckBox().setForeground(LABELS_FG_COLOR);
		}
	}
	
    /**
     * Painting of the fading controls reads this through getAlpha; the fade animation is started
     * with the property name "alpha".
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
     
    public float getAlpha() {
        return this.alpha;
    }

	public void animationStarted() {
		// The focus owner is saved and the controls made unfocusable during the fade, then focus
		// is given back when it finishes.
		focusedComponent = this.getFocusOwner();
		setControlsEnabled(false);
	}
	
	public void animationProgress(double t, Object currentValue) {
	}

	public void animationFinished() {
		setControlsEnabled(true);				       
		if (focusedComponent != null){
			focusedComponent.requestFocus();
		}
	}

	/**
	 * Changes only focusability, not the enabled state, despite the method's name.
	 */
	private void setControlsEnabled(boolean focusable) {
		getJTextPass().setFocusable(focusable);
		getJTextUser().setFocusable(focusable);
		getDemoModeCheckBox().setFocusable(focusable);
		getJButtonOK().setFocusable(focusable);
	}
	
	public void setLocationWithInsets(Point location) {
		setLocation(AbstractLauncher.getLoginLocationWithInsets(location));
	}

	public Point getComponentLocationInFrame(Component component) {
        Point location = new Point(component.getLocationOnScreen());
        SwingUtilities.convertPointFromScreen(location,this);
        return location;
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		return null;
	}
	
	protected int getMaxNameWidth() {
		return super.getMinNameWidth();
	}
	
	/**
	 * Restores the normal systems file, taken from the GUI arguments or "xiv-systems" otherwise,
	 * rebuilds the systems from it and restarts the system threads.
	 */
	private void returnFromDemoMode() {
		SystemsManager.getInstance().stopThreads();
		SystemsManager.getInstance().setSystemFile(XIVPortal.getGUIArguments().getSystemFile() != null ? 
				 XIVPortal.getGUIArguments().getSystemFile() : "xiv-systems");
		XIVProperties.buildSystems(XIVProperties.getInstance().getSystemsPath(), SystemsManager.getInstance().getSystemFile());
		SystemsManager.getInstance().startSystemsThreads(XIVPortal.getInstance());
	}
	
	private void moveToDemoMode() {		
		MishmashManager.getInstance().moveToDemoMode();
		startDemoMode();
	}
	
	/**
	 * Loads the demo systems file and gives each demo system a unique id derived from its IP
	 * addresses. Selection and view resets are queued to the event thread, and the summary thread
	 * is restarted only if it is not running.
	 */
	private void startDemoMode() {
		SystemsManager.getInstance().setSystemFile("xiv-demo-systems");
		XIVProperties.buildSystems(XIVProperties.getDemoP10Path(), SystemsManager.getInstance().getSystemFile());
		SystemsManager.getInstance().startSystemsThreads(XIVPortal.getInstance());

		for (int i = 0; i < SystemsManager.getInstance().getSystemsAmount(); i++) {
			SystemState system = SystemsManager.getInstance().getSystem(i);
			system.getSysConfig().setUniqueId(MishmashDemoUtils.getDemoSystemKeyFromIPs(system.getSysConfig().getIpsArrayForMishmash()));
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
		        SystemSelectionManager.setAllSelected(true);
		        Selector.getInstance().clearNewSystems();
		        Selector.getInstance().setRefreshNeeded();
		        XIVPortal.setUserHideRobotNotAuthenticatedDialog(false);
				XIVPortal.setShownUserNotAuthorizedDialog(false);
				XIVState.updateCurrentHistoryParamView();
			    	 
			}
		});
				
		if (!SystemsSummaryThread.isRunning()) {			
			SystemsSummaryThread.getInstance().restartSummaryThread();			
		}
	}

	@Override
	public MouseListener getMouseListenerForEventsOutsideDialog() {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicking outside cancels only when changing user; the first login cannot be
				// dismissed this way.
				if (!firstTime) {
					doLater();
				}
			}
		};
	}
	
	/**
	 * Queued on the event thread: dims the dialog, waits until status text is blank, then clears
	 * userIsWaiting so doLogin's guard lets the programmatic click through validation and login.
	 */
	public void doAutoLoginIfNeeded() {
		if (isAutoLoginMode()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					handleUserIsWaiting(/*force*/true);
					waitForImagesToFinishLoading();
					userIsWaiting = false;
			        getJButtonOK().doClick();
				}});
		}
	}

	/**
	 * Auto-login is on whenever a non-empty password was passed to the constructor.
	 */
	private boolean isAutoLoginMode() {
		return !Util.isEmpty(autoLoginPassword);
	}

	public static boolean isCredentialsAlreadyFailed(String user, String pass) {
		return false;
	}
	
	public static void clearFailedCredentials() {
		failedCredentialsMap.clear();
	}
	
	public static void addFailedCredentials(String user, String pass) {
		failedCredentialsMap.add(getCredentialsKey(user, pass));
	}

	/**
	 * Joins user and password with "&", so ("bob", "x1") becomes "bob&x1"; the set keeps one entry
	 * per such key.
	 */
	private static String getCredentialsKey(String user, String pass) {
		return user + FAILED_CREDS_KEY_SEPARATOR_CHAR + pass;
	}

    
 }
