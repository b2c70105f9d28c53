package com.obtaren.dialogs.systems;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPane;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * The GUI Dialog for changing system properties and configuration items 
 * 
 */

@SuppressWarnings("serial")
public class ConfigureSystem extends XIVDialogFrame implements ChangeListener {

    protected static final Logger log = Logger.getLogger(ConfigureSystem.class);

    private final Map<String, Validator> validators = new HashMap<String, Validator>();

    private String preSelectedID = "MENU_TOOLS_MENU_SETTINGS_SUPPORT";

    /**
     * Resolved once when the class loads. It serves both as the dialog title for call-home errors
     * and as the tab title searched for in switchToCallHomeTab, so the two must stay the same
     * string.
     */
    private static final String CALL_HOME_PROPERTY = getTitleStr("CALL_HOME_PROPERTY");
    
    protected final SystemState system;
    
    /** Properties that are set as domain access policies */
    private static List<String> accessProperties = Arrays.asList(new String[] { "ACCESS", "HOST_MANAGEMENT" });

    /**
     * Only the SMTP gateway field is checked before call-home changes are applied. Its error is
     * shown in a dialog titled with the call-home tab name.
     */
    private boolean validateCallHomeProperties() {
        
        String msg = null;
        
        msg = checkValidityOfInput("CALL_HOME.SMTP_GATEWAY");

        if( msg == null ) {
            return true;
        }
        else {
            MessageDialogs.showMessage(msg, CALL_HOME_PROPERTY, false);
            return false;
        }
    }


    /**
     * Update the system name, if it is modified
     * @return true if successful
     */
    private boolean doSystemNameUpdate(String property) {
        
        if(isModified(property) ) {

            boolean rc = true;

            String newValue = getValue(property).trim();

            // The trimmed name is quoted, so names containing spaces reach the command as one
            // value.
            String cmd_str = "config_set name=system_name value="+StorageUtil.addQuoteToName(newValue);

            log.debug("system name executing: " + cmd_str);
            rc = StorageFunctions.runSetCommand (system, this, "config_set ", cmd_str, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false);

            // On failure nothing is stored locally, so the dialog still shows the old name as
            // modified.
            if( !rc ) {
                return false;
            }
            else {
                // put the item in storage
                system.setSystemProperty(property, newValue);
                system.systemNameChanged(newValue);
                
                // A reload failure is only logged and does not change the result; the command has
                // already succeeded on the system.
                try {
                    system.reload();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                
                XIVPortal.refreshPathDisplay();

                // refresh the systems manager
                SystemsManager.getInstance().forcePollSystemsFromServer(5);
            }

        }  

        return true;

    }


    /**
     * Updates a system property, always including its value.
     * 
     * Note the system name has the dedicated doSystemNameUpdate method since it goes thru special processing
     * 
     */
    private boolean doSystemUpdate(String property, boolean skipNameAttr) {
        return doSystemUpdate(property, skipNameAttr, false);
    }
    
    /**
     * Constructs a command to change system properties based on passed in parameters
     * @return true if successful
     */
    private boolean doSystemUpdate(String property, boolean skipNameAttr, boolean skipValue) {

        if(isModified(property) ) {
            boolean rc = true;

            // The server value, not the displayed value, is used both to pick the command and as
            // the value sent and stored afterwards.
            String serverValue = getServerValue(property).trim();
            String cmdTemplate = getCommand(property, serverValue);
            
            StringBuilder cmd_str = new StringBuilder();
            cmd_str.append(cmdTemplate);

            // The name attribute is the lowercased property name, for example ACCESS becomes
            // "name=access ". The templates that accept attributes end in a space so the
            // attributes can be appended directly.
            if(!skipNameAttr) {
                cmd_str.append("name=")
                       .append(property.toLowerCase())
                       .append(" ");
            }

            if(!skipValue) {
                cmd_str.append("value=")
                       .append(StorageUtil.addQuoteToName(serverValue));
            }
            log.debug("system executing: " + cmd_str);
            rc = StorageFunctions.runSetCommand(system, this, cmdTemplate, cmd_str.toString(), "OPERATION_FAILED", Constants.FAILED_TITLE, false, false);

            if( !rc ) {
                return false;
            }
            else {
                // put the item in storage, using the server value
                if(isVpdProperty(property.toLowerCase())) {
                    system.setVpdProperty(property, serverValue);
                }
                else {
                    system.setSystemProperty(property, serverValue);
                }
            }
        }

        return true;

    }

    
    /**
     * Gets the command necessary to change configure the system with the given name and value
     * @param name the name of the system configuration item
     * @param value the value to set the system configuration item with
     * @return the command prefix to run
     */
    private String getCommand(String name, String value) {
        
        // The first matching rule wins, so a name that is a VPD key always gets vpd_config_set
        // even if it is also listed as an access policy.
        if(isVpdProperty(name.toLowerCase())) {
            return "vpd_config_set ";
        }
        else if(isAccessPolicy(name)) {
            return "domain_policy_set ";
        }
        else if(name.equals("APPADMIN_CAPABILITIES")) {
            return "appadmin_capabilities_set ";
        }
        else if(name.equals("COMPRESSION_CAPABILITIES")) {
            // For compression the choice is carried by the command name itself, and any value
            // other than the enabled string disables it.
            if(value.equalsIgnoreCase(Constants.ENABLED_STR)) {
                return "system_compression_enable";
            }
            else {
                return "system_compression_disable";
            }
        }
        else {
            return "config_set ";
        }
    }

    /**
     * Determines if the specified system property is an access or host management property
     * @param fieldName the name of the property to check
     * @return true if the property is an access or host management property
     */
    private boolean isAccessPolicy(String fieldName) {
        
        // Exact, case-sensitive match against ACCESS and HOST_MANAGEMENT.
        return(accessProperties.contains(fieldName));
    }

    /**
     * Determines if the specified property is a VPD property
     * @param fieldName the name of property to check
     * @return true if the property is a VPD property
     */
    private boolean isVpdProperty(String fieldName) {
        
        // Matching is exact, so callers pass the lowercased property name.
        return(system.getVpdPropertiesKeys().contains(fieldName));        
    }
    
    /**
     * Update the system soft-capacity, if it is modified
     * @return true if successful
     */
    protected boolean doSoftCapacityUpdate(String property) {

        if (isModified(property)) {
            boolean rc = true;
            String newValue = getValue(property).trim();

        	log.debug("Updating System Soft Capacity to " + newValue);

            // The soft size is sent unquoted, exactly as typed after trimming.
            String cmd_str = "system_capacity_update soft_size=" + newValue;

            log.debug("Soft Capacity executing: " + newValue);

            rc = StorageFunctions.runSetCommand(system, this, "system_capacity_update ", cmd_str, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, null);

            if( !rc ) {
                return false;
            }           

        } 

        return true;
    }


    /**
     * Update the time zone, if it is modified
     * @return true if successful
     */
    protected boolean doTimezoneUpdate(String property) {

        if (isModified(property)) {
            boolean rc = true;
            String newValue = getValue(property).trim();

        	log.debug("Updating Time Zone to " + newValue);

            // The time zone is quoted, unlike the soft capacity and SSD caching values.
            String cmd_str = "timezone_set timezone=" + StorageUtil.addQuoteToName(newValue);

            log.debug("Time Zone executing: " + newValue);

            rc = StorageFunctions.runSetCommand(system, this, "timezone=", cmd_str, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, null);

            if( !rc ) {
                return false;
            }           
        } 

        return true;
    }     


    /**
     * Update the Default SSD Cache Use, if it is modified
     * @return true if successful
     */
    protected boolean doSSDCacheUpdate(String property) {

        if (isModified(property)) {
            boolean rc = true;
            String newValue = getValue(property).trim();

            log.debug("Updating Default SSD Cache Use to " + newValue);

            String cmd_str = "vol_default_ssd_caching_set default=" + newValue;

            rc = StorageFunctions.runSetCommand(system, this, "vol_default_ssd_caching_set", cmd_str, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, null);

            if( !rc ) {
                return false;
            }           
        } 

        return true;
    }


    private void handleHotKeys(int keyCode) {
        // Enter acts only when the Update or Cancel button is selected and does nothing otherwise.
        // Escape always closes.
        if(keyCode == KeyEvent.VK_ENTER) {
            if(getJButtonUpdate().isSelected() ) {
                // Validation runs first, so Enter never sends an update that checkValidity
                // rejects.
                if( checkValidity() ) {
                    doUpdate();
                }
            }
            else if( getJButtonCancel().isSelected() ) {
                doClose();
            }
        }
        else if(keyCode == KeyEvent.VK_ESCAPE) {
            doClose();
        }
    }

    /**
     * Two nulls count as equal, and a null a against a non-null b is unequal; otherwise a's equals
     * decides.
     */
    public boolean isSame(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null) {
            return false;
        }
        return a.equals(b);
    }
    

    class FieldUI {
        
        private final String propertyTag;
        private final List<ChangeListener> configuredValueChangedListeners = new ArrayList<ChangeListener>();

        private JComponent configurableComponent = null;

        public FieldUI(String property) {
            this.propertyTag = property;
        }
        
        public String getProperty() {
            return this.propertyTag;
        }

        
        /**
         * The base class returns null.
         */
        public String extractConfiguredValue(JComponent component) {
            return null;
        }
        
        public void refresh(FieldModel model) {

        }

        public JComponent getConfigurableComponent() {
            // Created lazily and cached. If createConfigurableComponent returns null, it is called
            // again on the next request.
            if(configurableComponent == null) {
                configurableComponent = createConfigurableComponent();
            }
            return configurableComponent;
        }

        protected JComponent createConfigurableComponent() {
            return null;
        }

        public void addStateChangeListener(ChangeListener listener) {
            configuredValueChangedListeners.add(listener);
        }

        /**
         * Listeners are called in the order they were added, each with a new event whose source is
         * the property tag string, not the component.
         */
        protected void fireConfiguredObjectChanged() {
            for(ChangeListener listener : configuredValueChangedListeners) {
                listener.stateChanged(new ChangeEvent(getProperty()));
            }
        }


        public String getPropertyTag() {
            return propertyTag;
        }
        
    }


    protected class CompoundValidator implements Validator {
        ArrayList<Validator> validators = new ArrayList<Validator>();
        public CompoundValidator(Validator... validators) {
            for (Validator validator : validators) {
                this.validators.add(validator);
            }
        }
        public void addValidators(Validator... validators) {
            for (Validator validator : validators) {
                this.validators.add(validator);
            }
        }
        @Override
        public String checkValidityOfInput(String input) {
            // Validators run in the order added and the first error message wins; with no
            // validators every input passes.
            for (Validator validator : validators) {
                String errMsg = validator.checkValidityOfInput(input);
                if (errMsg != null) {
                    return errMsg;
                }
            }
            return null;
        }
    }

    protected class NonEmptyValidator implements Validator {
        String fieldName = null;
        boolean trimBeforeCheck = false;
        public NonEmptyValidator (String fieldName, boolean trimBeforeCheck) {
            this.fieldName = fieldName;
            this.trimBeforeCheck = trimBeforeCheck;
        }

        @Override
        public String checkValidityOfInput(String input) {
            // Null is reported as empty. Without trimming, an input of only spaces passes.
            if( input ==null) {
                return XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", fieldName, fieldName);
            }

            if( trimBeforeCheck ) {
                input = input.trim();
            }
            
            if (input.length() == 0) {
                return  XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", fieldName, fieldName);
            }
            
            return null;
        }
    }
    
    protected class NumberValidator implements Validator {
        String fieldName = null;
        String secondReference = null;
         public NumberValidator (String fieldName) {
            this(fieldName, fieldName);
         }
         public NumberValidator (String fieldName, String secondReference) {
             this.fieldName = fieldName;
             this.secondReference = secondReference;
         }
        @Override
        public String checkValidityOfInput(String input) {
            try {
                // Null, surrounding spaces, decimals and values outside the int range, such as
                // 2147483648, all throw NumberFormatException and are reported as not a number. A
                // leading sign is accepted.
                Integer.parseInt(input);
                return null;
            } catch (NumberFormatException e) {
                return XIVProperties.getInstance().getMessageProperty("FIELD_NOT_NUMBER", fieldName, secondReference);
            }
        }
       
    }
    
    protected class AddressValidator implements Validator {
        String fieldName = null;
        String secondReference = null;
        boolean emptyIsLegal = true;
        public AddressValidator (String fieldName) {
         this(fieldName, fieldName, true);
        }
        public AddressValidator (String fieldName, String secondReference, boolean emptyIsLegal) {
            this.fieldName = fieldName;
            this.secondReference = secondReference;
            this.emptyIsLegal = emptyIsLegal;
        }
        @Override
        public String checkValidityOfInput(String input) {
            // Empty input is accepted only when emptyIsLegal is set. The input must not be null.
            if (emptyIsLegal && input.length() == 0) {
                return null;
            }
            if (!StorageFunctions.isValidIP(input)) {
                return XIVProperties.getInstance().getMessageProperty("FIELD_ILLEGAL_ADDRESS", fieldName, input);
            }
            
            return null;
        }
       
    }

    protected class GatewayValidator implements Validator {
        String fieldName = null;
        String secondReference = null;
        boolean emptyIsLegal = true;
        public GatewayValidator (String fieldName, boolean emptyIsLegal) {
            this.fieldName = fieldName;
            this.emptyIsLegal = emptyIsLegal;
        }
        @Override
        public String checkValidityOfInput(String input) {
            if (emptyIsLegal && input.isEmpty()) {
                return null;
            }
            // Either an IP address or a DNS name is accepted.
            if (!StorageFunctions.isValidIP(input) && !StorageFunctions.isValidDNS(input)) {
                return XIVProperties.getInstance().getMessageProperty("GATEWAY_ADDRESS_INVALID", input);
            }

            return null;
        }

    }
    
    
    protected class MachineNameValidator implements Validator {
        private final String fieldName;

        public MachineNameValidator(String fieldName) {
            this.fieldName = fieldName;
        }

        @Override
        public String checkValidityOfInput(String input) {
            // The emptiness check is done on the untrimmed input, but the duplicate-name lookup
            // uses the trimmed name.
            if (input == null || input.length() == 0) {
                return  XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", fieldName, fieldName);
            }
            if(SystemsManager.getInstance().checkSystemNameExist(input.trim())){
                return XIVProperties.getInstance().getMessageProperty("MACHINE_EXIST", input);
            }
                
            return null;
        }

    }

    protected class EmailValidator implements Validator {
        boolean emptyIsLegal = true;
        public EmailValidator() {
            this(true);
        }
        public EmailValidator(boolean emptyIsLegal) {
            this.emptyIsLegal = emptyIsLegal;
        }
        @Override
        public String checkValidityOfInput(String input) {
            // Empty input is accepted only when emptyIsLegal is set; the no-argument constructor
            // sets it.
            if (emptyIsLegal && input.length() == 0) {
                return null;
            }
            if (!StorageFunctions.isValidEmail(input)) {
                 return  XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID_NO_PARAM");
            }
            
        return null;
        }
    }

    protected class LengthValidator implements Validator {
        private String fieldName = null;
        private String secondReference = null;
        private int maxLength;
        private int minLength;
        private boolean isEmptyValid = true;
        
         public LengthValidator (String fieldName, int maxLength) {
             this(fieldName, fieldName, 0, maxLength, true);
         }
        
         public LengthValidator (String fieldName, String secondReference, int maxLength) {
             this(fieldName, secondReference, 0, maxLength, true);
         }

         public LengthValidator (String fieldName, int minLength, int maxLength) {
             this(fieldName, fieldName, minLength, maxLength, true);
          }


        public LengthValidator (String fieldName, String secondReference, int minLength, int maxLength, boolean isEmptyValid) {
            this.fieldName = fieldName;
            this.secondReference = secondReference;
            this.maxLength = maxLength;
            this.minLength = minLength;
            this.isEmptyValid = isEmptyValid;
        }
        @Override
        public String checkValidityOfInput(String input) {
            // The maximum is checked first, so an input breaking both limits reports only the
            // too-long message. The input must not be null.
            if (input.length() > maxLength) {
                return XIVProperties.getInstance().getMessageProperty("FIELD_TOO_LONG", fieldName, secondReference, Integer.toString(maxLength));
            }

            if (input.length() < minLength) {
                // Any input shorter than minLength is rejected here, including an empty one.
                if (!isEmptyValid || (isEmptyValid && !input.isEmpty()) || input.isEmpty()) {
                    // The reported limit is minLength - 1; for example, a minimum of 3 is reported
                    // as 2.
                    return XIVProperties.getInstance().getMessageProperty("FIELD_TOO_SHORT", fieldName, secondReference, Integer.toString(minLength - 1));
                }
            }
            
        return null;
        }
    }

    protected class PasswordValidator implements Validator {

        private static final String CONFIRMATION_FAILED = "CONFIRM_PASSWORD_FAILED";
        private String property;
        private String retypeProperty;

        public PasswordValidator(String property, String retypeProperty) {
            this.property = property;
            this.retypeProperty = retypeProperty;
        }

        @Override
        public String checkValidityOfInput(String bothPasses) {

            String pass;
            String retype;
            // When both property names are set, the passed-in string is ignored and both values
            // are read from the field models' server values.
            if (property != null && retypeProperty != null) {
                // both values come from the field models
                pass = getFieldModel(property).getServerValue();
                retype = getFieldModel(retypeProperty).getServerValue();
            } else {
                // otherwise both passwords come in one comma separated string
                String[] splittedPasses = bothPasses.split(",");
                // String.split never returns null, and it drops trailing empty parts, so "abc,"
                // yields one part and fails here. A password that itself contains a comma yields
                // more than two parts and also fails.
                if (splittedPasses == null || splittedPasses.length != 2) {
                    return XIVProperties.getInstance().getMessageProperty(CONFIRMATION_FAILED);
                }
                pass = splittedPasses[0];
                retype = splittedPasses[1];
            }

            if (!pass.equals(retype)) {
                return XIVProperties.getInstance().getMessageProperty(CONFIRMATION_FAILED, getLabelTitle(property));
            }

            return null;
        }

    }

    class DebugPanel extends JPanel {
    	
    	Color c;
    	public DebugPanel (Color color) {
    		super();
    		c = color;
    	}

    	public DebugPanel (LayoutManager layout, Color color) {
    		super(layout);
    		c = color;
    	}

        @Override
        protected void paintComponent(Graphics g) {
        	g.setColor(c);
        	int w = getWidth();
        	int h = getHeight();
        	Insets insets = getInsets();
            // Width and height minus one keep the one-pixel border inside the component's bounds.
            g.drawRect(0, 0, w-1, h-1);
        	int middleHeight = h/2;
        	int middleWidth = w/2;
            g.setFont(getFont().deriveFont(9.0f));
        	if (insets.left > 0) {
        		g.drawLine(0, middleHeight, insets.left, middleHeight);
        		// Labels sit 9 pixels below the midline to match the 9-point font set above.
        		g.drawString("" + insets.left, 0, middleHeight + 9);
        	}
        	if (insets.right > 0) {
        		g.drawLine(w-insets.right, middleHeight, w, middleHeight);
        		g.drawString("" + insets.right, w-10, middleHeight + 9);
        	}
        	if (insets.top > 0) {
        		g.drawLine(middleWidth, 0, middleWidth, insets.top);
        		g.drawString("" + insets.top, middleWidth-9, 9);
        	}
        	if (insets.bottom > 0) {
        		g.drawLine(middleWidth, h-insets.bottom, middleWidth, h);
        		g.drawString("" + insets.bottom, middleWidth-9, h-1);
        	}
        }

    }

    class BasicFieldModel extends FieldModel {
        public BasicFieldModel(String property, boolean isMandatory) {
            super(property);
            setMandatory(isMandatory);
        }
        @Override
        public String getRawValue() {
            // The raw value comes from the system's LDAP properties under this field's property
            // name.
            return ConfigureSystem.this.system.getLdapProperty(getProperty());
        }
        @Override
        public boolean isConfigurable() {
            // A value of "N/A" marks a field the system does not support, so it is shown as not
            // configurable.
            return !("N/A").equals(getActualValue()); 
        }
        @Override
        public boolean include(String val) {
            // Null or blank values are accepted without the XML content check.
            if (val == null || val.trim().isEmpty())
                return true;
            return StorageFunctions.isValidXMLContent(val);
        }
    }

    @Override
    protected JComponent getFirstFocusedComponent() {
        return null;
    }
    @Override
    protected JPanel getJPanelAllCC() {
        return null;
    }
    public JTabbedPane getTabPane() {
        return tabPane;
    }
    @Override
    protected int getMaxFieldWidth() {
        return 0;
    }
    @Override
    protected int getMaxNameWidth() {
        return 0;
    }

    private class PasswordFieldFocusListener implements FocusListener {
        private boolean forceHint = false;
        
        public PasswordFieldFocusListener(boolean forceHint) {
            this.forceHint = forceHint;
        }
        
        @Override
        public void focusLost(FocusEvent e) {
            // The cast requires this listener to be attached only to password fields.
            JPasswordField field = (JPasswordField) e.getComponent();
            
            if(forceHint) {
                // show a fixed-length hint made of echo characters on the field
                String password = getPasswordHint(field.getEchoChar());
                // The hint is stored as a client property instead of as field text, so the actual
                // password contents are left unchanged.
                field.putClientProperty("hint_text", password);
                field.repaint();
            }
        }

        @Override
        public void focusGained(FocusEvent e) {
            JPasswordField field = (JPasswordField) e.getComponent();
            // Clearing the hint on focus lets the user see what they actually type.
            field.putClientProperty("hint_text", null);
            field.repaint();
        }

    }

    /**
     * Builds a hint string by doubling the echo character three times
     * @param echoChar the character to repeat
     * @return a string of 8 instances of the echo character
     */
    private String getPasswordHint(char echoChar) {
       // Doubling three times gives 1, 2, 4, then 8 characters, so the hint is always eight echo
       // characters whatever the password length.
       String password = echoChar + ""; 
       for (int i = 0; i < 3; i++) {
           password += password;
       }
       
       return password;
    }


    public void switchToCallHomeTab() {
        if(this.tabPane != null && this.preSelectedID == "MENU_TOOLS_MENU_SETTINGS_SUPPORT") {
            int tabsCount = this.tabPane.getTabCount();
         
            for (int index=0; index<tabsCount; index++)
            {
                // Every tab whose title matches is selected in turn, so if titles repeat, the last
                // match ends up selected.
                if( CALL_HOME_PROPERTY.equals(this.tabPane.getTitleAt(index)))
                {
                    this.tabPane.setSelectedIndex(index);
                }                    
            }
        }
    }

    protected XIVTabbedPane tabPane;
}
