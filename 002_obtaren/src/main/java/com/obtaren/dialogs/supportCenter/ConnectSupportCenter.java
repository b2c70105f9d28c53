/*
 * Builds a Swing dialog that collects a connection timeout, an idle timeout and, on systems that
 * support version 10.2.2, a password, then sends a support_center_connect command to the given
 * system. The constructor sets the password flag and then calls initialize, which builds the
 * panel, buttons and text fields lazily through their getters and binds the keys. The Connect
 * button, or Enter while Connect is selected, runs checkValidity and then doConnect. doConnect
 * builds the command from the non-empty fields and closes the dialog only when the command
 * succeeds. Cancel and Escape close the dialog without sending anything.
 */
package com.obtaren.dialogs.supportCenter;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.textfield.XIVTextField;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidNumberLengthFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 * This is the Connect to support Center dialog, which connect the XIV to support center.<br>
 **/
public class ConnectSupportCenter extends XIVDialogFrame 
{
	private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(ConnectSupportCenter.class);
    
    /**
     * Localized hint shown in both empty timeout fields; an empty field is left out of the
     * command.
     */
    private static final String TIMEOUT_NEVER = BundleManager.getInstance().getMessage(Resource.actions, "NEVER");
    /**
     * getFormattedValue uses either the prefix or the postfix, never both: "30" becomes "0:30"
     * with the prefix or "30:0" with the postfix.
     */
    private static final String TIMEOUT_PREFIX = "0:";
    private static final String TIMEOUT_POSTFIX = ":0";
    
    private JPanel jPanelAllCC = null;
    private ButtonsBar jPanelButtons = null;
    private JButton jButtonConnect = null;
    private JButton jButtonCancel = null;
    
    private JLabel jLabelConnectSCTimeout = null;
    private JTextField jTextConnectSCTimeout = null;
    private JLabel jLabelConnectSCIdle = null;
    private JTextField jTextConnectSCIdle = null;
    private JLabel jLabelConnectSCPassword = null;
    private JTextField jTextConnectSCPassword = null;
    
    /**
     * Measured from both button captions so Connect and Cancel share one width.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CONNECT_BUTTON);
    private boolean isPasswordSupported;
    /**
     * Caps how many characters the document filter on each timeout field accepts.
     */
    private static final int MAX_TIMEOUT_LENGTH_CHARS = 9; 
    private SystemState currentSystem;
    
    /**
     * Create new Connect to Support center dialog 
     * @param currentSystem The current XIV system for which the dialog shown.
     */
    public ConnectSupportCenter(SystemState currentSystem) 
    {
        // The version is checked here and again on the next line, because the super call must come
        // first; 3 is passed only when the password row will be added.
        super(Constants.SC_TITLE_CONNECT, currentSystem.isSupportingVersion(SystemState.Version.Version_10_2_2) ? 3 : 2);        
        this.currentSystem = currentSystem;        
        isPasswordSupported = currentSystem.isSupportingVersion(SystemState.Version.Version_10_2_2);
        initialize();        
    }

    private void initialize() 
    {
        setContentPane(getJPanelAllCC());
        // Runs after setContentPane so the key actions are bound to the installed content panel.
        configureHotKeys();
    }
    
    @Override
	protected int getMaxNameWidth()
    {
    	// Each label text is measured with " *" appended, and the result is never narrower than
    	// the base minimum width.
    	return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(
    			XIVPreloadImages.dialogFontMiddle, Constants.SC_TIMEOUT_MIN + " *", Constants.SC_IDLE_MIN + " *",
    			Constants.SC_PASSWORD + " *"));
    }
    
    /**
     * Configure the hot keys actions of the dialog.<br>
     * Close the dialog using the ESC key, or the Cancel button.<br> 
     * Pressing the ENTER keys cause the button which is currently pressed to be activated.<br>
     */
    private void configureHotKeys() 
    {
        // Enter acts only when a button is selected, and Cancel is checked first; if Connect is
        // selected, the command is sent only after validation passes, and otherwise Enter does
        // nothing.
        new XIVKeyAction("Enter",KeyEvent.VK_ENTER, 0, getContentPanel())
        {

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) 
			{
				if(jButtonCancel.isSelected())
				{
					doClose();
				}
				else if(jButtonConnect.isSelected() && checkValidity())
				{
					doConnect();
				}
			}
		};
		
        // Escape closes the dialog whatever is focused or selected.
        new XIVKeyAction("Esc",KeyEvent.VK_ESCAPE, 0, true, getContentPanel())
        {

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) 
			{
				doClose();
			}
		};
    }
    
    @Override
	protected ButtonsBar getJPanelButtons() 
	{
		if (jPanelButtons == null) 
		{
			// Buttons appear in the order added: Connect, then Cancel.
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonConnect());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}
    
    /**
     * Get the <b>Cancel</b> button.<br> 
     * @return The <b>Cancel</b> button.<br>
     */
    private JButton getJButtonCancel() 
    {
        if (jButtonCancel == null) 
        {
            jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    doClose();
                }
            });
            
            // Cancel gets the selection cleaner, while the text fields get the selection keeper.
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
        }
        return jButtonCancel;
    }

    /**
     * Get the <b>Connect</b> button.<br> 
     * @return The <b>Connect</b> button.<br>
     */
    private JButton getJButtonConnect() 
    {
        if (jButtonConnect == null) 
        {
            jButtonConnect = new XIVDialogButton(bfm, buttonWidth);
            jButtonConnect.setText(Constants.CONNECT_BUTTON);
            
            // Connect is registered as the dialog's default button.
            setDefaultButton(jButtonConnect);
            
            jButtonConnect.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
            		// Invalid input shows a message and leaves the dialog open, so nothing is
            		// sent.
            		if(checkValidity())
	            	{
            			doConnect();	 
 	            	}
                }
            });
        }
        return jButtonConnect;
    }
    
    @Override
	protected JPanel getJPanelAllCC() 
	{
		if (jPanelAllCC == null) 
		{
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			
			// All three labels are created, but the password label is added only when passwords
			// are supported.
			jLabelConnectSCTimeout = StorageUtil.getLabel(Constants.SC_TIMEOUT_MIN, getNameLabelDimension());
			jLabelConnectSCIdle = StorageUtil.getLabel(Constants.SC_IDLE_MIN, getNameLabelDimension());
			jLabelConnectSCPassword = StorageUtil.getLabel(Constants.SC_PASSWORD, getNameLabelDimension());
			
			jPanelAllCC.add(jLabelConnectSCTimeout, null);
			jPanelAllCC.add(getJTextConnectSCTimeout(), null);
			jPanelAllCC.add(jLabelConnectSCIdle, null);
			jPanelAllCC.add(getJTextConnectSCIdle(), null);
			
			if (isPasswordSupported) 
			{
				jPanelAllCC.add(jLabelConnectSCPassword, null);
				jPanelAllCC.add(getJTextConnectSCPassword(), null);
			}			
		}
		return jPanelAllCC;
	}

	  /**
	   * Checks if the input is valid and can be submitted.<br>
	   * Timeout values should be valid numbers, and a given password should be a valid support center password.<br>
	   * @return true if the input is valid.<br>
	   */
	  private boolean checkValidity()
	  {
		  JComponent invalidField = null;
		  String msg;
		  // Fields are checked in order (timeout, idle, password), and only the first invalid one
		  // is reported and marked.
		  if (!StorageFunctions.isValidNumber(jTextConnectSCTimeout.getText().trim()))
	      {
	    	  msg = XIVProperties.getInstance().getMessageProperty("SUPPORT_CENTER_TIMEOUT_INVALID");
	    	  invalidField = jTextConnectSCTimeout;
	      }
	      else if(!StorageFunctions.isValidNumber(jTextConnectSCIdle.getText().trim()))
	      {
	    	  msg = XIVProperties.getInstance().getMessageProperty("SUPPORT_CENTER_IDLE_INVALID");
	    	  invalidField = jTextConnectSCIdle;
	      }
	      else if (isPasswordSupported && (jTextConnectSCPassword.getText().length() > 0) 
	    		  && !StorageFunctions.isValidSupportCenterPassword(jTextConnectSCPassword.getText())) 
		  {
	    	  // An empty password skips this check and is later left out of the command; the two
	    	  // numbers are passed as message arguments.
	    	  msg = XIVProperties.getInstance().getMessageProperty("SUPPORT_CENTER_PASS_INVALID", 6, 12);
	    	  invalidField = jTextConnectSCPassword;
		  }
		  else 
		  {
			  return true;
		  }
	      
	      // The message and the marked field apply to whichever branch failed; returning false
	      // stops the connect.
	      MessageDialogs.showMessage(msg, Constants.SC_TITLE_CONNECT, false);
	      markInvalidField(invalidField);
	      return false;   	  
	  }
	  
	  /**
	   * Run the "support_center_connect" command.<br>
	   */
	private void doConnect() 
	{
    	log.debug( "Going to connect Support Center" );
	  	
    	// Values are lowercased and trimmed before use, so surrounding spaces never reach the
    	// command.
    	String timeout = jTextConnectSCTimeout.getText().toLowerCase().trim();
    	String idle = jTextConnectSCIdle.getText().toLowerCase().trim();
    	String fullCommand = "support_center_connect ";   		
		// Each option is appended only when its field is non-empty, so an empty field sends no
		// value for that option.
		if (!Util.isEmpty(timeout)) {
			fullCommand += " timeout=" + getFormattedValue(timeout);
		}
		if (!Util.isEmpty(idle)) {
			fullCommand += " idle_timeout=" + getFormattedValue(idle);
		}
		if (isPasswordSupported && !Util.isEmpty(jTextConnectSCPassword.getText())) {
			// The password text is quoted before it goes into the command.
			fullCommand += " password=" + StorageUtil.addQuoteToName(jTextConnectSCPassword.getText());
		}
		// runSetCommand gets the base command name, the full command, and the key and title for
		// its failure message; only a true result leads to the success message and closing.
		if(StorageFunctions.runSetCommand(currentSystem, this, "support_center_connect ", fullCommand, 
				"OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null)) 
	    {
	      // Success is reported before the dialog closes; on failure, the dialog stays open with
	      // its input.
	      MessageDialogs.showMessage( Constants.COMMAND_SUCCEED, Constants.SC_TITLE_CONNECT, 2, true);
	      doClose();
	    }
	}
	
	private String getFormattedValue(String minutesStr)
	{
		// Support is checked against the current system on each call, so the format follows that
		// system's feature set.
		if (FeatureSupport.Feature.SupportCenterTimeoutInSeconds.isSupported(currentSystem))
			return minutesStr + TIMEOUT_POSTFIX;

		return TIMEOUT_PREFIX + minutesStr;
	}
	
	@Override
	protected JComponent getFirstFocusedComponent() 
	{
		// Focus starts in the timeout field.
		return jTextConnectSCTimeout;
	}

	/**
	 * Text field that represents the connection timeout value to XIV support center.<br>
	 * If no timeout value is entered, it shows the {@link #TIMEOUT_NEVER} string as a hint.<br>
	 * @return The timeout text field.<br>
	 */
	private JTextField getJTextConnectSCTimeout() 
	{
		if (jTextConnectSCTimeout == null) 
		{
			jTextConnectSCTimeout = new XIVTextField();
	    	// The hint is stored as a client property; the field shows it while empty.
	    	jTextConnectSCTimeout.putClientProperty("hint_text", TIMEOUT_NEVER);
	    	((AbstractDocument)jTextConnectSCTimeout.getDocument()).setDocumentFilter(
	    			new XIVDocFilter(new ValidNumberLengthFilter(MAX_TIMEOUT_LENGTH_CHARS)));
			// Sized to the shared dialog field dimension, like the other inputs.
			XIVLayout.setComponentSize(jTextConnectSCTimeout, XIVLayout.dialogField);
			
			// Focus here goes through the selection keeper, not the cleaner used on Cancel.
			jTextConnectSCTimeout.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextConnectSCTimeout;
	}

	/**
	 * Text field that represents the idle timeout value to XIV support center.<br>
	 * If no timeout value is entered, it shows the {@link #TIMEOUT_NEVER} string as a hint.<br>
	 * @return The idle timeout text field.<br>
	 */
	private JTextField getJTextConnectSCIdle() 
	{
		if (jTextConnectSCIdle == null) 
		{
			jTextConnectSCIdle = new XIVTextField();
    		// Same setup as the timeout field: the same hint, the same length filter and the same
    		// size.
    		jTextConnectSCIdle.putClientProperty("hint_text", TIMEOUT_NEVER);
	    	((AbstractDocument)jTextConnectSCIdle.getDocument()).setDocumentFilter(
	    			new XIVDocFilter(new ValidNumberLengthFilter(MAX_TIMEOUT_LENGTH_CHARS)));
			XIVLayout.setComponentSize(jTextConnectSCIdle, XIVLayout.dialogField);
			
			jTextConnectSCIdle.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextConnectSCIdle;
	}

	private JTextField getJTextConnectSCPassword() 
	{
		if (jTextConnectSCPassword == null) 
		{
			// A JPasswordField masks the typed text, though it is held and read through the
			// JTextField type.
			jTextConnectSCPassword = new JPasswordField();
			XIVLayout.setComponentSize(jTextConnectSCPassword, XIVLayout.dialogField);			
			jTextConnectSCPassword.addFocusListener(defaultButtonSelectionKeeper);			
		}
		return jTextConnectSCPassword;
	}
	
}
