/*
 * A settings tab that changes the robot account's user name, optional UPN domain and password, and
 * the manager access code, and sets whether that code is remembered. Input fields are built lazily
 * and cached. initState fetches the robot user name and whether a robot password exists in two
 * background SwingWorkers, and stores the original values that every change check compares
 * against. Each key or checkbox event calls handleUpdateButtonState, which sends a tooltip and
 * OK-button state to the ServerAdminDialog given in setActivated. isValidData checks the input;
 * doUpdate asks for confirmation and then applies the robot password, the domain, an optional
 * system-account fix, the manager code and the remember-me setting, in that order.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVFonts;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.panel.XIVSeparatorPanel;
import com.obtaren.common.XIVComponents.textfield.XIVTextField;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidLengthFilter;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.core.MsmsAUthenticationFailureException;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemAccount;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.msms.authentication.MsAdminAuthentication;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.xcli.CredentialsUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.apache.log4j.Logger;

/**
 * Implements the TabPanel overrides initState, setActivated, isValidData, isDataChanged, doUpdate
 * and getComponentsForKeyListener on top of the private builders and checks below.
 */
public class ServerRobotTabPanel extends TabPanel{

	private static final long serialVersionUID = 12L;
	private final static Logger log = Logger.getLogger(ServerRobotTabPanel.class);
	
	/**
	 * Stays null until setActivated runs. handleUpdateButtonState checks for null, but doUpdate
	 * and the manager-code path call methods on it directly, so the tab must be activated before
	 * an update is applied.
	 */
	private ServerAdminDialog serverAdminDialog=null;

	private JTextField jCurrentTextUser;
	private JTextField jCurrentUsersDomain;
	private JPasswordField jTextNewPasswordRobot=null;
	private JPasswordField jTextConfirmRobot=null;
	/**
	 * Set true by the background check in setPasswordHint, or by a doUpdate that changed robot
	 * settings. It decides whether robot password fields show a masked hint and whether
	 * updateFieldError flags them.
	 */
	private boolean isRobotPasswordDefined=false;
	private JPasswordField jTextNewPasswordManager=null;
	private JPasswordField jTextConfirmManager=null;
	private JCheckBox rememberCheckbox = null;
	private JCheckBox jUPNCheckbox = null;
	private UserPanel userPanel = null;
	/**
	 * The user field's text once the background load finishes; it is the old user passed to
	 * updateMsmsRobotPassword. Before that load completes it is null, and isRobotUserHasChanged
	 * then reports a change for any text, because String.equals(null) is false.
	 */
	private String originalMsmsUser = null;
	/**
	 * The remember-me state read from stored credentials in initState; isRememberMeChanged
	 * compares the checkbox against it.
	 */
	private boolean originalStateRememberMe;
	/**
	 * The domain and UPN mode parsed from the server's full name by setUserFullName;
	 * isUsersLDAPDomainHasChanged compares the current panel state against these.
	 */
	private String originalUsersDomain = null;
	private boolean originalUPNMode = false;
	/**
	 * Subtitle style passed by the getTitlePanel override, so this tab's subtitles use white text
	 * with the title color from SystemsTabPanel.
	 */
	public TextStyle ruSubTitleTS = new TextStyle(Color.WHITE, SystemsTabPanel.TITLE_TEXT_COLOR, XIVFonts.font1_italic_5, new Point(0, 1));
	
	/**
	 * The robot section goes at NORTH, so it keeps its preferred height, and the manager
	 * access-code section fills the CENTER below it.
	 */
	public ServerRobotTabPanel() {
		super(new BorderLayout());
		add(getRobotPanel(), BorderLayout.NORTH);
		add(getManagerPanel(), BorderLayout.CENTER);
	}
		
	private Component getManagerPanel() {
		JPanel managerPanel = new JPanel(new BorderLayout());
		managerPanel.setOpaque(false);
		managerPanel.add(getTitlePanel(Constants.MANAGER_ACCESS_CODE, Constants.MANAGER_ACCESS_CODE_ST), BorderLayout.NORTH);
		managerPanel.add(getManagerAccessCodePanel(), BorderLayout.CENTER);
		return managerPanel;
	}

	/**
	 * Builds three label/control rows (new code, confirm code, remember checkbox).
	 * XIVLayout.getTopAllignedPanel lays them out. Every label shares the width from
	 * getMaxNameWidth, so the columns line up with the robot section.
	 */
	private Component getManagerAccessCodePanel() {
		List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();
		Dimension dim = new Dimension(getMaxNameWidth(), 21);
		JLabel jLabelNewPassword = StorageUtil.getLabel(Constants.SERVER_PASS_NEW, dim, true);
		JLabel jLabelRetypePassword = StorageUtil.getLabel(Constants.SERVER_CONFIRM_PASSWORD, dim, true);
		JLabel jLabelRememberMe = StorageUtil.getLabel(Constants.SERVER_PASS_REMEMBER, dim, false);
		List<Component> oneLineList = new ArrayList<Component>();

		oneLineList = new ArrayList<Component>();
		oneLineList.add(jLabelNewPassword);
		oneLineList.add(getJTextNewPasswordManager());
		oneLineComponentList.add(oneLineList);

		oneLineList = new ArrayList<Component>();
		oneLineList.add(jLabelRetypePassword);
		oneLineList.add(getJTextConfirmManager());
		oneLineComponentList.add(oneLineList);

		oneLineList = new ArrayList<Component>();
		oneLineList.add(jLabelRememberMe);
		oneLineList.add(getJCheckBoxPanel());
		oneLineComponentList.add(oneLineList);
	
		return XIVLayout.getTopAllignedPanel(oneLineComponentList);
	}

	private JPanel getJCheckBoxPanel() {
		JPanel checkboxPanel = new JPanel(new BorderLayout());
		checkboxPanel.add(getJCheckBoxRemember(), BorderLayout.WEST); 
		checkboxPanel.setOpaque(false);
		XIVLayout.setComponentSize(checkboxPanel , XIVLayout.dialogField);
		return checkboxPanel;
	}

	/**
	 * Created once and cached. Toggling it only recomputes the OK-button state; the stored
	 * credential is written later, in doUpdate.
	 */
	private JCheckBox getJCheckBoxRemember() {
		if (rememberCheckbox == null) {
			rememberCheckbox = new XIVCheckBox();
			rememberCheckbox.setOpaque(false);
			rememberCheckbox.setFont(XIVFonts.font1_plain_5);
			rememberCheckbox.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					handleUpdateButtonState();
					
				}
			});
			
			XIVLayout.setComponentSize(rememberCheckbox, XIVLayout.dialogField);
			rememberCheckbox.setFocusPainted(false);
			rememberCheckbox.setForeground(XIVPreloadImages.dialogLabelsColor);
			// The tooltip is set only when the localized text is wider than the preferred width
			// fixed by setComponentSize just above, so text that fits gets no tooltip.
			String message = BundleManager.getInstance().getMessage(Resource.titles, "CP_DONT_ASK_AGAIN");
            int stringWidth = rememberCheckbox.getFontMetrics(rememberCheckbox.getFont()).stringWidth(message);
            if (stringWidth > rememberCheckbox.getPreferredSize().getWidth()) 
            	rememberCheckbox.setToolTipText(message);
			rememberCheckbox.setText(message);
		}
		return rememberCheckbox;
	}
	
	private JPanel getJCheckBoxPanelUPN() {
		JPanel checkboxPanel = new JPanel(new BorderLayout());
		checkboxPanel.add(getJCheckBoxUPN(), BorderLayout.WEST); 
		checkboxPanel.setOpaque(false);
		XIVLayout.setComponentSize(checkboxPanel , XIVLayout.dialogField);
		return checkboxPanel;
	}

	/**
	 * Switches the user row between a plain name and name@domain. setRobotUserName also sets its
	 * selected state from the loaded name.
	 */
	private JCheckBox getJCheckBoxUPN() {
		if (jUPNCheckbox == null) {
			jUPNCheckbox = new XIVCheckBox();
			jUPNCheckbox.setOpaque(false);
			jUPNCheckbox.setFont(XIVFonts.font1_plain_5);
			jUPNCheckbox.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// The panel mode must change before handleUpdateButtonState runs, because the
					// change and domain checks read UserPanel.isUPNMode, not the checkbox.
					getUserPanel().setUPNMode(jUPNCheckbox.isSelected());
					handleUpdateButtonState();
					
				}
			});
			
			XIVLayout.setComponentSize(jUPNCheckbox, XIVLayout.dialogField);
			jUPNCheckbox.setFocusPainted(false);
			jUPNCheckbox.setForeground(XIVPreloadImages.dialogLabelsColor);
			String message = BundleManager.getInstance().getMessage(Resource.titles, "CP_UPN_IE");
            int stringWidth = jUPNCheckbox.getFontMetrics(jUPNCheckbox.getFont()).stringWidth(message);
            if (stringWidth > jUPNCheckbox.getPreferredSize().getWidth()) 
            	jUPNCheckbox.setToolTipText(message);
			jUPNCheckbox.setText(message);
		}
		return jUPNCheckbox;
	}

	private Component getRobotPanel() {
		JPanel robotPanel = new JPanel(new BorderLayout());
		robotPanel.setOpaque(false);
		robotPanel.add(getTitlePanel(Constants.SERVER_USER, Constants.SERVER_USER_ST), BorderLayout.NORTH);
		robotPanel.add(getPasswordPanel(), BorderLayout.CENTER);
		
		XIVSeparatorPanel sepPnl = new XIVSeparatorPanel(10 , 40); // (x and y padding)
		sepPnl.setShiftY(15);  // move the separator down a bit
		robotPanel.add(sepPnl, BorderLayout.SOUTH);
		
		return robotPanel;
	}

	
	@Override
	//  Overridden to use the sub title text style of this tab
	protected JPanel getTitlePanel(String title,String subTitle) {
		return TabPanel.getTitlePanel(title, subTitle, 8, 15, 200, 45, null, ruSubTitleTS);
	}

	private JPanel getPasswordPanel() {
		List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();
		Dimension dim = new Dimension(getMaxNameWidth(), 21);
		JLabel jLabelUPN = StorageUtil.getLabel(Constants.SERVER_USER_UPN, dim, false);
		JLabel jLabelUser = StorageUtil.getLabel(Constants.SERVER_USER, dim, true);
		JLabel jLabelNewPassword = StorageUtil.getLabel(Constants.SERVER_PASS_NEW, dim, true);
		JLabel jLabelRetypePassword = StorageUtil.getLabel(Constants.SERVER_CONFIRM_PASSWORD, dim, true);
		List<Component> oneLineList = null;
		
		oneLineList = new ArrayList<Component>();
		oneLineList.add(jLabelUPN);
		oneLineList.add(getJCheckBoxPanelUPN());
		oneLineComponentList.add(oneLineList);

		oneLineList = new ArrayList<Component>();
		oneLineList.add(jLabelUser);
		oneLineList.add(getUserPanel());
		oneLineComponentList.add(oneLineList);

		oneLineList = new ArrayList<Component>();
		oneLineList.add(jLabelNewPassword);
		oneLineList.add(getJTextNewPasswordRobot());
		oneLineComponentList.add(oneLineList);

		oneLineList = new ArrayList<Component>();
		oneLineList.add(jLabelRetypePassword);
		oneLineList.add(getJTextConfirmRobot());
		oneLineComponentList.add(oneLineList);

		return XIVLayout.getTopAllignedPanel(oneLineComponentList);
	}
	
	/**
	 * The user row: a name field, an "@" label and a domain field in a zero-gap left FlowLayout.
	 * In UPN mode all three show; otherwise only the name field shows, at full dialog width.
	 */
	private class UserPanel extends JPanel{
		private static final long serialVersionUID = 1L;
		/**
		 * These initializers call the outer lazy getters, so the panel holds the same field
		 * instances the rest of the tab reads and writes.
		 */
		JTextField jUserName = getJTextUser();
		JLabel jAtLabel = new JLabel("@",SwingConstants.CENTER);
		JTextField jLDAPDomain = getJTextUsersDomain();
		/**
		 * Starts true, but setRobotUserName switches it off before each load and setUserFullName
		 * sets it again from the parsed name.
		 */
		boolean isUPNMode=true;
		
		public UserPanel() {
			super(new FlowLayout(FlowLayout.LEFT, 0, 0));
			setOpaque(false);
			setBorder(BorderFactory.createEmptyBorder());
			add(jUserName);
			add(jAtLabel);
			add(jLDAPDomain);
			jAtLabel.setFont(XIVFonts.font1_plain_5);
			updatePanel();
		}

		public JTextField getjUserName() {
			return jUserName;
		}

		public JLabel getjAtLabel() {
			return jAtLabel;
		}

		public JTextField getjLDAPDomain() {
			return jLDAPDomain;
		}

		public boolean isUPNMode() {
			return isUPNMode;
		}

		public void setUPNMode(boolean isUPNMode) {
			this.isUPNMode = isUPNMode;
			updatePanel();
		}
		
		/**
		 * Sizes the parts so the row fills one dialog field. In UPN mode the name takes 80 px, "@"
		 * takes 20 px and the domain takes the rest. Outside UPN mode the name takes the whole
		 * dialog field width, and the label and domain are hidden.
		 */
		public void updatePanel(){
	        Dimension userFieldDim=null;
	        Dimension userFieldDimSmall = new Dimension(80, 21);
	        Dimension atLabelDim = new Dimension(20, 21);
	        // The domain width is 240 - 20 - 80 = 140 px, so the three parts add up to 240 px.
	        Dimension domainFieldDim = new Dimension(240-atLabelDim.width-userFieldDimSmall.width, 21);
	        
	        if(isUPNMode){
	        	userFieldDim=userFieldDimSmall;
	        }else{
	        	userFieldDim=XIVLayout.dialogField;
	        }
	        
			XIVLayout.setComponentSize(this , XIVLayout.dialogField);
			XIVLayout.setComponentSize(getjUserName(), userFieldDim);
			XIVLayout.setComponentSize(getjAtLabel(), atLabelDim);
			XIVLayout.setComponentSize(getjLDAPDomain(), domainFieldDim);
			
			getjAtLabel().setVisible(isUPNMode);
			getjLDAPDomain().setVisible(isUPNMode);
			
		}
		
		/**
		 * Resets the row and the domain baseline, then splits the server's full name on "@". The
		 * panel is refreshed on every exit, including the early returns.
		 */
		public void setUserFullName(String fullName){	
			isUPNMode=false;
			getUserPanel().getjUserName().setText("");
			getUserPanel().getjLDAPDomain().setText("");
			originalUsersDomain=null;
			originalUPNMode=false;
			
			// Examples: "robot@corp" gives ["robot","corp"], which turns on UPN mode with domain
			// "corp". "robot" gives one element, so the row stays a plain name. "@" gives an empty
			// array, because split drops trailing empty strings.
			String split[] = fullName.split("@");
			
			// When no part is left, the name and domain stay blank and only a warning is logged.
			if(Util.isEmpty(split)){
				log.warn("Empty MSMS User Name.");
				updatePanel();
				return;
			}
			
			getUserPanel().getjUserName().setText(split[0]);
			
			// A domain is used only when exactly two parts exist and the second is non-empty. Only
			// then do both the live mode and originalUPNMode become true.
			if (split.length == 2) {
	        	originalUsersDomain = split[1];
	        	if (!Util.isEmpty(originalUsersDomain)) {
	        		getUserPanel().getjLDAPDomain().setText(originalUsersDomain);
	        		isUPNMode=true;
	        		originalUPNMode = true;
	        	}
	        } else if (split.length > 2){
	        	log.error("Incorrect MSMS User Name: " + fullName);
	        	updatePanel();
				return;
	        }
			
			updatePanel();
		}
	}
	
	/**
	 * Built on first use. Its field initializers call getJTextUser and getJTextUsersDomain, which
	 * create those fields if needed.
	 */
	private UserPanel getUserPanel() {
		if(userPanel==null){
			userPanel=new UserPanel();
		}
			
		return userPanel;
	}
	@Override
	protected Collection<Component> getComponentsForKeyListener() {
		Collection< Component> components = new LinkedList< Component>( );
		
		components.add( this.getJTextUser() );
		components.add( this.getJTextNewPasswordRobot() );
		components.add( this.getJTextConfirmRobot() );
		components.add( this.getJTextNewPasswordManager() );
		components.add( this.getJTextConfirmManager() );
		
		return components;
	}

	private JPasswordField getJTextNewPasswordRobot() {
		if (jTextNewPasswordRobot == null) {
			jTextNewPasswordRobot = new JPasswordField();
			XIVLayout.setComponentSize(jTextNewPasswordRobot, XIVLayout.dialogField);
			setPasswordDocument(jTextNewPasswordRobot);
			jTextNewPasswordRobot.addKeyListener(new KeyAdapter() {

				@Override
				public void keyReleased(KeyEvent e) {
					handleUpdateButtonState();
				}
			});
			AutomationUtils.setAccessibleName(jTextNewPasswordRobot,"TextField| Robot password");
			// With false, this field shows the masked hint on focus loss only when a robot
			// password is known to exist.
			jTextNewPasswordRobot.addFocusListener(new PasswordFieldFocusListener(false));
		}
		return jTextNewPasswordRobot;
	}
	
	/**
	 * Shows a masked placeholder through the "hint_text" client property while a password field is
	 * unfocused, and removes it on focus so typing starts from a blank look.
	 */
	private class PasswordFieldFocusListener implements FocusListener {

		/**
		 * if forceHint==true, forces the hint to appear on focusLost even if no robot password is defined
		 */
		private boolean forceHint = false;

		public PasswordFieldFocusListener(boolean forceHint) {
			this.forceHint = forceHint;
		}

		@Override
		public void focusLost(FocusEvent e) {
			// When the robot user name has been edited, no hint is shown, because an existing
			// password would not belong to the new user.
			if (isRobotUserHasChanged()) {
				return;
			}
			JPasswordField field = (JPasswordField) e.getComponent();
			// Manager fields are built with forceHint true, so they always get the hint. Robot
			// fields get it only after isRobotPasswordDefined is set.
			if (this.forceHint || isRobotPasswordDefined) {
				String password = getPasswordHint(field.getEchoChar());
				field.putClientProperty("hint_text", password);
				field.repaint();
			}
		}

		@Override
		public void focusGained(FocusEvent e) {
			JPasswordField field = (JPasswordField) e.getComponent();
			field.putClientProperty("hint_text", null);
			field.repaint();
		}
	}
	
	/**
	 * Wraps a ValidLengthFilter built with 100 in an XIVDocFilter and installs it on the field's
	 * document. All four password fields get this same filter.
	 */
	private void setPasswordDocument(JPasswordField passwordField) {
		XIVDocFilter lengthDocFilter = new XIVDocFilter(new ValidLengthFilter(100));
		((AbstractDocument)passwordField.getDocument()).setDocumentFilter(lengthDocFilter);
	}
	
	private JPasswordField getJTextConfirmRobot() {
		if (jTextConfirmRobot == null) {
			jTextConfirmRobot = new JPasswordField();

			XIVLayout.setComponentSize(jTextConfirmRobot, XIVLayout.dialogField);
			setPasswordDocument(jTextConfirmRobot);
			jTextConfirmRobot.addKeyListener(new KeyAdapter() {

				@Override
				public void keyReleased(KeyEvent e) {
					handleUpdateButtonState();
				}
			});
			
			AutomationUtils.setAccessibleName(jTextConfirmRobot,"JtextField| confirm password");
			jTextConfirmRobot.addFocusListener(new PasswordFieldFocusListener(false));
		}
		return jTextConfirmRobot;
	}
	
	private JTextField getJTextUser() {
		if (jCurrentTextUser == null) {
			jCurrentTextUser = new JTextField();
			XIVLayout.setComponentSize(jCurrentTextUser, XIVLayout.dialogField);
			jCurrentTextUser.addKeyListener(new KeyAdapter() {

				@Override
				public void keyReleased(KeyEvent e) {
					handleUpdateButtonState();
					// Each key release in the user field rechecks the button state and then the
					// hints. A changed name clears both robot hints; an unchanged name calls
					// setPasswordHint, which starts another background check of the robot
					// password.
					if (isRobotUserHasChanged()) {
						getJTextNewPasswordRobot().putClientProperty("hint_text", null);
						getJTextNewPasswordRobot().repaint();
						
						getJTextConfirmRobot().putClientProperty("hint_text", null);
						getJTextConfirmRobot().repaint();
					} else {
						setPasswordHint();		
					}
				}
			});
			AutomationUtils.setAccessibleName(jCurrentTextUser,"JtextField| name");
		}
		return jCurrentTextUser;
	}
	
	private JTextField getJTextUsersDomain() {
		if (jCurrentUsersDomain == null) {
			// The domain field also rechecks the button state on each key release. Its document
			// filter runs on both insert and replace, so typed and pasted text are handled the
			// same way.
			jCurrentUsersDomain = new XIVTextField();
			jCurrentUsersDomain.setEditable(true);
			jCurrentUsersDomain.addKeyListener(new KeyAdapter() {

				@Override
				public void keyReleased(KeyEvent e) {
					handleUpdateButtonState();
				}
			});
			((AbstractDocument)jCurrentUsersDomain.getDocument()).setDocumentFilter(new DocumentFilter(){
				@Override 
				public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
					super.insertString(fb, offset,	validateString(string), attr);
				}
				@Override 
				public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
					super.replace(fb, offset, length, validateString(text), attrs);
				}
				// Strips every space, comma and "@" before the text reaches the document. For
				// example, pasting "corp, lo@cal" inserts "corplocal".
				private String validateString(String inStr){
					String out=null;
					out=inStr.replaceAll("[ ,@]","");
					return out;
				}
			});
			AutomationUtils.setAccessibleName(jCurrentUsersDomain,"TextField| Domain");
		}
		return jCurrentUsersDomain;
	}
	
	/**
	 * The steps run in a fixed order: robot password, domain, optional machine-account fix,
	 * manager code, then remember-me storage. Each server step runs only if the earlier ones
	 * returned no message. The remember-me step runs either way. Any message is shown and false is
	 * returned, so the dialog stays open.
	 */
	@Override
	public boolean doUpdate() {
		
		boolean isRobotUpdated = false;
		boolean autoDiagnoseFix = false;
		// A confirmation is asked only when robot passwords were typed or the domain setting
		// differs from the loaded one.
		if (!isAllRobotTextFieldsAreEmpty() || isUsersLDAPDomainHasChanged()) {
			if (getUserPanel().isUPNMode) {
				// In UPN mode a plain confirm dialog is used; the GENERAL message key is chosen
				// when the domain changed. Cancelling stops the update before anything is sent.
				if (!MessageDialogs.confirmMessageWithNote(isUsersLDAPDomainHasChanged() ? "ROBOT_PASSWORD_CHANGE_CONFIRM_GENERAL" : "ROBOT_PASSWORD_CHANGE_CONFIRM", null, 85, 1, Constants.SERVER_USER, 0, null, null, new String[0]))
					return false;
				
			} else {
				// Outside UPN mode the dialog also shows a checkbox, and setReturnChecked(true)
				// asks for its state back. isReturnBoolean carries the OK/cancel answer.
				XIVDialogParm parm = new XIVDialogParm();
				parm.setReturnChecked(true);
				
				String message = XIVLayout.makeHTMLFormattedMessage(XIVProperties.getInstance().getMessageProperty("ROBOT_PASSWORD_CHANGE_CONFIRM"), 85, 1);
				String cbMessage = XIVProperties.getInstance().getMessageProperty("ROBOT_PASSWORD_CHANGE_AUTO_UPDATE_CB");
				MessageDialogs.showMessage(message,
							Constants.SERVER_USER,
							0,
							true,
							LayersManager.getInstance().getMainFrame(),
							17,
							parm,
							cbMessage);
				
				if (!parm.isReturnBoolean()) 
					return false;
				
				// Only this branch can set autoDiagnoseFix, so the machine-account fix never runs
				// in UPN mode.
				autoDiagnoseFix = parm.isReturnChecked();
			}
		}
		String msg = null;

		if (!isAllRobotTextFieldsAreEmpty()) {
			msg = handleMsmsPasswordUpdate(true);
			isRobotUpdated = true;
		}
		
		// The domain is sent only after a successful password change, or when no password was
		// typed.
		if (msg == null && isUsersLDAPDomainHasChanged()){
			msg = handleMsmsUserDomainUpdate();
			isRobotUpdated = true;
		}
		
		// The fix runs only when a robot step ran, every step so far succeeded, and the user
		// ticked the auto-update checkbox.
		if (isRobotUpdated && autoDiagnoseFix && msg == null) {
			initiateDiagnoseFix();
		}
		
		// The manager access code is changed after the robot steps and only when every robot step
		// succeeded, so one failure leaves the code as it was.
		if (msg == null && !isAllManagerTextFieldsAreEmpty()) {
			msg = handleMsmsPasswordUpdate(false);
		}
		
		// Runs when the checkbox changed or is ticked. A ticked box stores the dialog's current
		// access code, which is already the new one if the manager step above succeeded. Unticking
		// stores null.
		if (isRememberMeChanged() || getJCheckBoxRemember().isSelected()) {
			try {
				CredentialsUtils.storeManagerAccessCode(getJCheckBoxRemember().isSelected() ? serverAdminDialog.getManagerAccessCode() : null);
			} catch(Exception e){
				log.error(e.getMessage(),e);
				msg = XIVProperties.getInstance().getMessageProperty("FAILED_TO_STORE_ACCESS_CODE");
			}
		}
				
		if (msg == null) {
			// Once a robot update succeeds, the flag stays true even if it was false before.
			isRobotPasswordDefined = isRobotPasswordDefined || isRobotUpdated;
			return true;
		} else {
			MessageDialogs.showMessage(msg, Constants.TAB_ROBOT, false);
			return false;
		}
	}
	

	/**
	 * Maps each managed system's machine id to its IPs, leaving out systems whose status is in
	 * SUSPENEDED_STATUS. A repeated machine id keeps the last IPs seen. The map is then given to
	 * XIVActionServerSystemAccount.addSystemMachineAccount with true.
	 */
	private void initiateDiagnoseFix() {
		Map<String,String[]> sysIdToIpsMap = new HashMap<String,String[]>();
		Collection<SystemIdentifier> allManagedSystemsFromServer =  MishmashManager.getInstance().getAllManagedSystems();
		for(SystemIdentifier si:allManagedSystemsFromServer){
			if(!ViewUtils.contains(Constants.SUSPENEDED_STATUS, si.getStatus()))
				sysIdToIpsMap.put(si.getMachineId(), si.getMachineIps());
		}
		
		XIVActionServerSystemAccount.addSystemMachineAccount(sysIdToIpsMap, true);
	}

	/**
	 * The flag picks the target: true changes the robot user and password, false changes the
	 * manager access code. Returns null on success, or a message to show. Each non-success result
	 * and each exception is turned into a message here, so callers only check for null.
	 */
	private String handleMsmsPasswordUpdate(boolean isRobotPassword) {
		String msg;
		try {
			MsAdminAuthentication.ChangeCredentialsResult updateMsmsRobotPassword = null;
			if(isRobotPassword) {
				// The trimmed new user name and trimmed new password go with the originally loaded
				// user name and an empty string.
				String newUser = getJTextUser().getText().trim();
				updateMsmsRobotPassword = MishmashManager.getInstance().updateMsmsRobotPassword(originalMsmsUser,
						newUser,
						"",
						new String(getJTextNewPasswordRobot().getPassword()).trim());
			} else {
				// Sends the dialog's current access code as the old code, together with the
				// trimmed new one.
				updateMsmsRobotPassword = MishmashManager.getInstance().changeManagerAccessCode(serverAdminDialog.getManagerAccessCode(), new String(getJTextNewPasswordManager().getPassword()).trim());
			}
			
			// On robot success the "not authenticated" dialog is hidden and its last-update time
			// is set to now. On manager success the new code is authenticated and stored in the
			// dialog, so the remember-me step and later updates use it.
			if(updateMsmsRobotPassword.equals(MsAdminAuthentication.ChangeCredentialsResult.SUCCESS)) {
				if(isRobotPassword) {
					XIVPortal.getInstance().hideNotAuthenticatedByRobotDialog();
					XIVPortal.getInstance().getRobotNotAuthenticatedDialog().setRobotLastUpdatedTime(System.currentTimeMillis());
				} else {
					String newManagerAccessCode = new String(getJTextNewPasswordManager().getPassword()).trim();
					MishmashManager.getInstance().authenticateManagerAccessCode(newManagerAccessCode);
					serverAdminDialog.setManagerAccessCode(newManagerAccessCode);
				}
				msg = null;
			} else if(updateMsmsRobotPassword.equals(MsAdminAuthentication.ChangeCredentialsResult.NOT_AUTHORIZED)) {
				msg = Constants.BAR_S_AUTHENTICATION;
			} else if(updateMsmsRobotPassword.equals(MsAdminAuthentication.ChangeCredentialsResult.PW_NOT_CHANGED)) {
				msg = XIVProperties.getInstance().getMessageProperty("ROBOT_PASSWORD_NOT_CHANGED");
			} else if(updateMsmsRobotPassword.equals(MsAdminAuthentication.ChangeCredentialsResult.PW_NOT_VALID)) {
				msg = XIVProperties.getInstance().getMessageProperty("USER_PASS_INVALID");
			} else {
				// Any result not matched above is shown by its enum name.
				msg = updateMsmsRobotPassword.toString();
			}
		} catch(MsmsAUthenticationFailureException authEx){
			log.error(authEx.getMessage(),authEx);
			msg=Constants.BAR_S_AUTHENTICATION;
		} catch(Exception ex){
			log.error(ex.getMessage(),ex);
			// Any other exception becomes the generic invalid-password message, with the exception
			// text filled in.
			msg=XIVProperties.getInstance().getMessageProperty("PASSWORD_INVALID_MSG", ex.getMessage());
		}
		return msg;
	}
	/**
	 * Sends the trimmed domain, or "" when the UPN checkbox is off, which sends a blank domain. A
	 * false reply gives the invalid-domain message; a true reply updates the "not authenticated"
	 * dialog the same way a robot password change does.
	 */
	private String handleMsmsUserDomainUpdate() {
		String msg=null;
		try {
			String newDomain = getJCheckBoxUPN().isSelected()?getJTextUsersDomain().getText().trim():null;
			if(newDomain==null)newDomain="";
			if( MishmashManager.getInstance().updateRobotUserDomain(newDomain)){
				XIVPortal.getInstance().hideNotAuthenticatedByRobotDialog();
				XIVPortal.getInstance().getRobotNotAuthenticatedDialog().setRobotLastUpdatedTime(System.currentTimeMillis());
				msg=null;
			}
			else
				msg=XIVProperties.getInstance().getMessageProperty("USER_DOMAIN_INVALID");
		} catch(MsmsAUthenticationFailureException authEx){
			log.error(authEx.getMessage(),authEx);
			msg=Constants.BAR_S_AUTHENTICATION;
		} catch(Exception ex){
			log.error(ex.getMessage(),ex);
			msg=XIVProperties.getInstance().getMessageProperty("USER_DOMAIN_INVALID", ex.getMessage());
		}
		return msg;
	}

	/**
	 * At least 230 px, or wider if one of the listed label texts needs more in the dialog font.
	 * Both sections use this width so their columns line up.
	 */
	private int getMaxNameWidth() {
		return Math.max(230, StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.SERVER_PASS_NEW, Constants.SERVER_CONFIRM_PASSWORD, Constants.CLDAP_USER_NAME, Constants.SERVER_PASS_REMEMBER));
	}
	
	/**
	 * Runs every check in turn, and each failing check overwrites the message and field from the
	 * earlier one. So the last failure shown wins: domain over manager code, manager code over
	 * robot password, robot password over user name. Only that one message is shown and its field
	 * marked.
	 */
	@Override
	public boolean isValidData() {
		JComponent invalidField = null;
		String msg = null;
		String accessType = null;
		String userName = getJTextUser().getText().trim();
		
		if (Util.isEmpty(userName)) {
			msg = XIVProperties.getInstance().getMessageProperty("USER_NAME_EMPTY");
			accessType = Constants.SERVER_USER;
			invalidField = getJTextUser();
		} else if (userName.length() > 63) {
			msg = XIVProperties.getInstance().getMessageProperty("USER_NAME_TOO_LONG", 63);
			accessType = Constants.SERVER_USER;
			invalidField = getJTextUser();
		}
		
		// A robot password is needed when robot fields were typed in or the user name changed,
		// since a new user cannot keep the old password.
		if (!isAllRobotTextFieldsAreEmpty() || isRobotUserHasChanged()) {
			if (Util.isEmpty(new String(jTextNewPasswordRobot.getPassword()).trim())) {
				msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_EMPTY");
				accessType = Constants.SERVER_USER;
				invalidField = jTextNewPasswordRobot;
			} else if (!isConfirmPasswordMatch(true)) {
				msg = XIVProperties.getInstance().getMessageProperty("ROBOT_CONFIRM_PASSWORD_INVALID");
				accessType = Constants.SERVER_USER;
				invalidField = jTextNewPasswordRobot;
			}
		}
		
		if (!isAllManagerTextFieldsAreEmpty()) {
			if (Util.isEmpty(new String(jTextNewPasswordManager.getPassword()).trim())) {
				msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_EMPTY");
				accessType = Constants.MANAGER_ACCESS_CODE;
				invalidField = jTextNewPasswordManager;
			} else if (!isConfirmPasswordMatch(false)) {
				msg = XIVProperties.getInstance().getMessageProperty("ACCESS_CODE_CONFIRM_PASSWORD_INVALID");
				accessType = Constants.MANAGER_ACCESS_CODE;
				invalidField = jTextNewPasswordManager;
			}
		}
		// UPN mode needs a non-blank domain after trimming.
		if(getUserPanel().isUPNMode){
			if(Util.isEmpty(getJTextUsersDomain().getText().trim())){
				msg = XIVProperties.getInstance().getMessageProperty("ROBOT_UPN_DOMAIN_INVALID");
				accessType = Constants.SERVER_USER;
				invalidField = jCurrentUsersDomain;
			}
		}
		
		if (msg != null) {
			MessageDialogs.showMessage(msg, accessType, false);
			markInvalidField(invalidField);
			return false;
		}
		
		return true;
	}

	/**
	 * Compares the raw char arrays without trimming, so "abc " and "abc" do not match here.
	 */
	private boolean isConfirmPasswordMatch(boolean isRobot) {
		if (isRobot)
			return Arrays.equals(jTextNewPasswordRobot.getPassword(), jTextConfirmRobot.getPassword());
		else
			return Arrays.equals(jTextNewPasswordManager.getPassword(), jTextConfirmManager.getPassword());
	}

	/**
	 * Any typed password, a remember-me toggle, a domain or UPN-mode change, or an edited user
	 * name counts as a change.
	 */
	@Override
	public boolean isDataChanged() {
		if (   !isAllRobotTextFieldsAreEmpty()
			|| !isAllManagerTextFieldsAreEmpty()
			|| isRememberMeChanged()
			|| isUsersLDAPDomainHasChanged()
			|| isRobotUserHasChanged()
			)
			return true;
		else 
			return false;
	}

	/**
	 * @return whether the remember checkbox has been changed 
	 */
	private boolean isRememberMeChanged() {
		return originalStateRememberMe != getJCheckBoxRemember().isSelected();
	}

	/**
	 * True only when both robot password fields are empty. A confirm field with text alone still
	 * counts as input.
	 */
	private boolean isAllRobotTextFieldsAreEmpty() {
		return Util.isEmpty(new String(getJTextNewPasswordRobot().getPassword())) &&
		       Util.isEmpty(new String(getJTextConfirmRobot().getPassword()));
	}
	
	private boolean isAllManagerTextFieldsAreEmpty() {
		return Util.isEmpty(new String(getJTextNewPasswordManager().getPassword())) &&
			   Util.isEmpty(new String(getJTextConfirmManager().getPassword()));
	}
	
	/**
	 * Switching UPN mode counts as a change by itself. Otherwise only the trimmed domain in UPN
	 * mode is compared. Example: with the original "corp", typing "corp " is no change.
	 */
	private boolean isUsersLDAPDomainHasChanged() {
		String newDomain=null;
		
		if(getUserPanel().isUPNMode != originalUPNMode )
			return true;

		if(getUserPanel().isUPNMode){
			newDomain=getJTextUsersDomain().getText().trim();
		}
		if(Util.isEmpty(originalUsersDomain))
			return !Util.isEmpty(newDomain);
		else
			return !originalUsersDomain.equals(newDomain);
	}
	
	/**
	 * Compares the trimmed field with the loaded name.
	 */
	private boolean isRobotUserHasChanged() {
		String newUser = getJTextUser().getText().trim();
		return !newUser.equals(originalMsmsUser);
	}
	
	/**
	 * Starts both background loads first, then clears all password fields. The remember checkbox
	 * is ticked only when stored credentials hold a manager access code.
	 */
	@Override
	public void initState() {
		setRobotUserName();
		setPasswordHint();
		
		getJTextNewPasswordRobot().setText("");
		getJTextConfirmRobot().setText("");
		getJTextNewPasswordManager().setText("");
		getJTextConfirmManager().setText("");
		CredentialsUtils.Credentials credentials = XIVProperties.getInstance().getCredentials();
		originalStateRememberMe = (credentials != null && credentials.getManagerAccessCode()!=null);
		getJCheckBoxRemember().setSelected(originalStateRememberMe);
	}

	/**
	 * Manager fields always get the hint. Robot hints are cleared and the fields marked as loading
	 * until the server says whether a robot password exists.
	 */
	private void setPasswordHint() {
		getJTextNewPasswordRobot().putClientProperty("hint_text", null);
		getJTextConfirmRobot().putClientProperty("hint_text", null);
		getJTextNewPasswordManager().putClientProperty("hint_text", getPasswordHint(getJTextNewPasswordManager().getEchoChar()));
		getJTextConfirmManager().putClientProperty("hint_text", getPasswordHint(getJTextNewPasswordManager().getEchoChar()));
		setRobotPasswordFieldsLoading(true);
		
		// Returns a non-null string only when a robot password exists; done only checks for null.
		SwingWorker<String, Void> worker = new SwingWorker<String, Void>() {
			
            @Override
            protected String doInBackground() throws Exception {
            	if (MishmashManager.getInstance().isRobotPasswordDefined()) {
            		return Boolean.TRUE.toString();
            	}
    	
            	return null;
            }

            @Override
             protected void done() {
                try {
                	if (get() != null) {
                		isRobotPasswordDefined = true;
                		// Doubling one echo character three times gives 1, 2, 4, then 8
                		// characters, the same hint getPasswordHint builds.
                		String password = getJTextNewPasswordRobot().getEchoChar()+"";
                		for (int i=0; i<3; i++) {
                			password = password + password;
                		}
						getJTextNewPasswordRobot().putClientProperty("hint_text", password);
						getJTextConfirmRobot().putClientProperty("hint_text", password);
		   		   	} else {
		   		   		// Without a robot password, both robot fields are flagged with is_error.
		   		   		getJTextNewPasswordRobot().putClientProperty("is_error", Boolean.TRUE);
						getJTextConfirmRobot().putClientProperty("is_error", Boolean.TRUE);
		   		   	}
                }
                catch (Exception e) {
					log.error(e.getMessage(), e);
                }
                finally {
                	setRobotPasswordFieldsLoading(false);
                }
             }
           };
         worker.execute();
	}

	private void setRobotPasswordFieldsLoading(boolean show) {
		// loading_state marks the robot fields while the server check runs. The finally block in
		// the check's done always clears it, even if get fails.
		getJTextNewPasswordRobot().putClientProperty("loading_state", show);
		getJTextConfirmRobot().putClientProperty("loading_state", show);
	}

	/**
	 * Clears the user row, turns UPN mode off and marks the user field as loading, then fetches
	 * the full name in the background.
	 */
	private void setRobotUserName() {
		getJTextUser().setText("");
		getJTextUsersDomain().setText("");
		
		getUserPanel().setUPNMode(false);
		getJTextUser().putClientProperty("loading_state", true);
		
		SwingWorker<String, Void> worker = new SwingWorker<String, Void>() {
            @Override
            protected String doInBackground() throws Exception {
            	return MishmashManager.getInstance().getRobotUserFullName();
            	
            }

			private void updateTextFieldsLoadingFrame(boolean show) {
				getJTextUser().putClientProperty("loading_state", show);
			}
			
            @Override
             protected void done() {
                try {
                	// Parses the name on the event thread and records the name field's text as the
                	// change baseline. If get throws, originalMsmsUser keeps its previous value.
                	getUserPanel().setUserFullName(get());
        			originalMsmsUser = getJTextUser().getText();
                }
                catch (Exception e) {
					log.error(e.getMessage(), e);
                }finally {
    				// The UPN checkbox is set from the parsed mode even after a failure, so the
    				// checkbox and panel agree. Then the button state is recomputed against the
    				// new baseline.
    				getJCheckBoxUPN().setSelected(getUserPanel().isUPNMode());
                	getUserPanel().updatePanel();
                	updateTextFieldsLoadingFrame(false);
                	handleUpdateButtonState();
                 }
             }
           };
         worker.execute();
	}

	/**
	 * Stores the owning dialog, sends the current button state to it, and sets the panel mode from
	 * the UPN checkbox.
	 */
	@Override
	public void setActivated(Object object) {
		getJTextUser().requestFocus();
		
		serverAdminDialog = (ServerAdminDialog) object;
		
		handleUpdateButtonState();
		
		getUserPanel().setUPNMode(getJCheckBoxUPN().isSelected());
	}
	
	/**
	 * The tooltip is NO_CHANGES_MADE when nothing changed. Otherwise it is the first problem
	 * found: domain, then user name, then passwords. The OK button is included whenever something
	 * changed, even with a tooltip. The robot fields' error flags are refreshed every time.
	 */
	private void handleUpdateButtonState() {
		String tooltipProperty = null;
		boolean includeOKButton = false;
		
		if (!isDataChanged()) {
			tooltipProperty = XIVProperties.getInstance().getTooltipProperty("NO_CHANGES_MADE");
		} else {
			tooltipProperty = checkUPNDomainStatus();
			
			if (tooltipProperty == null) {
				tooltipProperty = checkRobotUserStatus();
				
				if (tooltipProperty == null)
					tooltipProperty = checkConfirmPasswordsStatus();
			}
			
			includeOKButton = true;
		}
		
		updateFieldError(getJTextConfirmRobot());
		updateFieldError(getJTextNewPasswordRobot());
		
		if (serverAdminDialog != null)
			serverAdminDialog.handleUpdateButtonState(tooltipProperty, ServerAdminDialog.AdminTabPanels.TAB_ROBOT, includeOKButton);
	}
	
	/**
	 * The same name rule as isValidData, returned as a tooltip text instead of shown.
	 */
	private String checkRobotUserStatus() {
		String userName = getJTextUser().getText().trim();
		if (Util.isEmpty(userName)) {
			return XIVProperties.getInstance().getMessageProperty("USER_NAME_EMPTY");
		} else if (userName.length() > 63) {
			return XIVProperties.getInstance().getMessageProperty("USER_NAME_TOO_LONG", 63);
		}
		
		return null;
	}
	
	/**
	 * Flags the field until a robot password is known to exist, whatever was typed.
	 */
	private void updateFieldError(JPasswordField passwordField) { 
		passwordField.putClientProperty("is_error", !isRobotPasswordDefined);
		passwordField.repaint();
	}
	
	private String checkUPNDomainStatus() {
		String tooltipProperty = null;
		if(getUserPanel().isUPNMode){
			if(Util.isEmpty(getJTextUsersDomain().getText().trim())){
				tooltipProperty = XIVProperties.getInstance().getMessageProperty("ROBOT_UPN_DOMAIN_INVALID");
			}
		}
		return tooltipProperty;
	}
	/**
	 * Checks in order: robot confirmation mismatch, then a changed user with no new password, then
	 * manager confirmation mismatch. The first problem found is returned.
	 */
	private String checkConfirmPasswordsStatus() {
		String tooltipProperty = null;
		if (!isConfirmPasswordMatch(true)) {
			tooltipProperty = XIVProperties.getInstance().getMessageProperty("ROBOT_CONFIRM_PASSWORD_INVALID");
		} else if (isRobotUserHasChanged() && getJTextNewPasswordRobot().getPassword().length == 0) {
			tooltipProperty = XIVProperties.getInstance().getMessageProperty("PASSWORD_EMPTY");
		} else if (!isConfirmPasswordMatch(false)) {
			tooltipProperty = XIVProperties.getInstance().getMessageProperty("ACCESS_CODE_CONFIRM_PASSWORD_INVALID");
		}
		return tooltipProperty;
	}

	private JPasswordField getJTextNewPasswordManager() {
		if (jTextNewPasswordManager == null) {
			jTextNewPasswordManager = new JPasswordField();
			XIVLayout.setComponentSize(jTextNewPasswordManager, XIVLayout.dialogField);
			setPasswordDocument(jTextNewPasswordManager);
			jTextNewPasswordManager.addKeyListener(new KeyAdapter() {

				@Override
				public void keyReleased(KeyEvent e) {
					handleUpdateButtonState();
				}
			});
			
			AutomationUtils.setAccessibleName(jTextNewPasswordManager,"TextField| Manager password");
			// With true, the manager fields show the masked hint on focus loss even when no robot
			// password is defined.
			jTextNewPasswordManager.addFocusListener(new PasswordFieldFocusListener(true));
			
		}
		return jTextNewPasswordManager;
	}

	private JPasswordField getJTextConfirmManager() {
		if (jTextConfirmManager == null) {
			jTextConfirmManager = new JPasswordField();

			XIVLayout.setComponentSize(jTextConfirmManager, XIVLayout.dialogField);
			setPasswordDocument(jTextConfirmManager);
			jTextConfirmManager.addKeyListener(new KeyAdapter() {

				@Override
				public void keyReleased(KeyEvent e) {
					handleUpdateButtonState();
				}
			});
			
			AutomationUtils.setAccessibleName(jTextConfirmManager,"TextField| Manager password confirmed");
			jTextConfirmManager.addFocusListener(new PasswordFieldFocusListener(true));
		}
		return jTextConfirmManager;
	}

	/**
	 * @param echoChar single char
	 * @return a hint password of eight chars
	 */
	private String getPasswordHint(char echoChar) {
		// For the echo character '*' this returns "********": the string doubles from 1 to 2, 4
		// and 8 characters.
		String password = echoChar + "";
		for (int i=0; i<3; i++) {
			password = password + password;
		}
		return password;
	}
	
}
