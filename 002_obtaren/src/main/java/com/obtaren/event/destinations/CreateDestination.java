/*
 * A Swing dialog that either defines a new event destination or updates an existing one, and
 * builds the command text that it passes to StorageFunctions.runSetCommand. A non-null name puts
 * every part of the dialog in edit mode: the title, the button caption, the name checks and the
 * command verb. The constructor stores its arguments and calls initialize. initialize builds the
 * panel through lazy getters and then selects the type, and changeType resizes the dialog and
 * shows the SNMP, email or SMS fields. The Create button and the Enter key run checkValidity and
 * then doCreate, while Cancel and Escape close the dialog. The user combo sets the shared
 * isUserSelected flag, which both validation and command building read.
 */
package com.obtaren.event.destinations;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVPhoneField;
import com.obtaren.common.XIVComponents.Dialog.XIVSelectField;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.IpOrDnsJTextField;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.event.gateways.SelectGateways;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class CreateDestination extends XIVDialogFrame{
        
    private static final long serialVersionUID = 12L;
    private final static Logger log = Logger.getLogger(CreateDestination.class);
    private JPanel jPanelAllCC = null;
    private ButtonsBar jPanelButtons = null;
    private JButton jButtonCreate = null;
    private JButton jButtonCancel = null;
    
    private JLabel jLabelDomain = null;
    private JLabel jLabelDestinationType = null;
    private XIVComboBox jComboDestinationType = null;
    private JLabel jLabelDestination = null;
    private JTextField jTextDestination = null;
    private JLabel jLabelUserAsDest = null;
    private XIVComboBox jComboUserAsDest = null;
    private JLabel jLabelDestinationAddress = null;
    private JTextField jTextDestinationAddress = null;
    private JTextField jTextDestinationEmail = null;
    private XIVPhoneField jTextDestinationPhone = null;
    private JLabel jLabelGatewaysTitle = null;
    private JLabel jLabelGatewaysDummyTitle = null;
    private XIVSelectField jSelectGateways = null;
    private JLabel jLabelGatewaysDummy = null;
    
    /**
     * Taken from the widest of the cancel, create and update captions, so both buttons keep one
     * width whether the create button reads Create or Update.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON, Constants.UPDATE_BUTTON);
    /**
     * True whenever the user combo holds something other than Constants.NO_VALUE. Only the user
     * combo's action listener sets it. checkValidity and doCreate read it to decide whether the
     * email or phone fields are checked and sent, or the user is sent instead.
     */
    private boolean isUserSelected = false;
    private SystemState currentSystem = null;
    
    /**
     * Shared by the buttons and text fields so that Escape closes the dialog from whichever of
     * them has focus.
     */
    private KeyAdapter keyAdapter = new KeyAdapter() {
        public void keyPressed(KeyEvent e){
            if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
                doClose();
            }
        }
    };

    /**
     * {@link KeyListener} implementation for the domains {@link JComboBox}. Key presses are
     * ignored while the popup is visible.
     */
    KeyListener domainsKeylistener = new KeyAdapter() {
        // jComboDomains comes from the superclass. While its popup is open, Enter and Escape are
        // left to the list, so they do not close or submit the dialog.
        public void keyPressed(KeyEvent e) {
            if (jComboDomains.isPopupVisible())
                return;

            handleHotKeys(e.getKeyCode());
        }
    };

    /**
     * Type to preselect. The constructor replaces null with Constants.DESTINATION_FILTERS[1], so
     * later code does not see null here.
     */
    private String destType;
    /**
     * Existing destination name. When it is non-null the dialog is in edit mode, the name field is
     * read-only and the name checks in checkValidity are skipped.
     */
    private String name;
    /**
     * Existing address in edit mode. For SMS it must hold the area code and the number joined by a
     * hyphen, because initEdit splits it at the first '-'.
     */
    private String address;
    private String gateways;
    /**
     * Existing user in edit mode. An empty string means no user, and initEdit calls equals on it
     * for email and SMS, so it must be non-null there.
     */
    private String userName;
    /**
     * When non-null, refillUsersCombo lists users from these domains instead of the domains
     * selected in the dialog.
     */
    private String domains;
    /**
     * True only when the caller passed no type. getDestinationTypes then offers every type the
     * system can serve instead of just the given one.
     */
    private boolean shouldCalcAvailableTypes;
    
    /**
     * Index of the most recently selected destination type. Used to restore the
     * selection when the newly chosen type cannot be defined. Initially it is set to 0.
     */
    private int lastTypeSelected = 0;

    /**
     * Create mode: every edit-only value is null.
     */
    public CreateDestination(SystemState system,String destType)
    {
        this (system,destType,null,null,null,null,null);
    }
    
    /**
     * Sets the title and row count in the superclass call. In create mode with multi-tenancy the
     * count is 6, one more than 5 for the domain row. Editing always gets ED_TITLE and 5 rows.
     */
    public CreateDestination(SystemState system,String destType,String name,String address,String gateways,String userName, String domains)
    {	                
        super((name == null) ? Constants.CD_TITLE : Constants.ED_TITLE,((name == null) && (FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)) )? 6 : 5);
    
        this.currentSystem = system;
        // if not specified, use the default destination type
        this.destType = (destType != null) ? destType : Constants.DESTINATION_FILTERS[1];
        this.name = name;
        this.address = address;
        this.gateways = gateways;
        this.userName = userName;
        this.domains = domains;
        
        // Tests the parameter, not this.destType. The field has already been defaulted, so only
        // the parameter shows whether the caller chose a type.
        shouldCalcAvailableTypes = (destType == null);
        // Must run after all fields are assigned, because the lazy getters read name and destType
        // when they build components.
        initialize();
    }
    
    private SystemState getSystem()
    {
        return currentSystem;
    }
    
    private void initialize()
    {
        // Built first, so the type combo and the other fields exist before initEdit or initCreate
        // use them.
        this.setContentPane(getJPanelAllCC());
        if  (name != null)
            initEdit();
        else
            if (destType != null)
                 initCreate();
        // Binds Enter last, on the content panel built above.
        configureHotKeys();
    }

/**
 * Width for the domain label. It is the larger of the minimum name width and the rendered width of
 * the three required labels with their " *" suffix in the middle dialog font.
 */
protected int getMaxNameWidth(){
    return Math.max(super.getMinNameWidth(),
            StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.CD_TYPE + " *", Constants.CD_NAME + " *", Constants.CD_USER_AS_DEST + " *"));
}

@Override
protected int getMinNameWidth() {
    // Ties the minimum name-column width to the layout's IPv6 dialog text width.
    return (int)XIVLayout.IPV6_DIALOG_TEXT.getWidth();
}
    
    /**
     * Provides hot key configuration.
     */
    private void configureHotKeys()
    {
        // Binds Enter on the whole content panel. handleHotKeys then acts on whichever button is
        // selected, not on the focused field.
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
            
            private static final long serialVersionUID = 12L;

            public void actionPerformed(ActionEvent evt) {
                handleHotKeys(KeyEvent.VK_ENTER);
            }                               
        };
    }

    /* (non-Javadoc)
     * @see com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame#getJPanelButtons()
     */
    protected ButtonsBar getJPanelButtons() {
    // Built once. The Create/Update button is added before Cancel, which fixes their order in the
    // bar.
    if (jPanelButtons == null) {
        jPanelButtons = new ButtonsBar(2);
        jPanelButtons.addButton(getJButtonCreate());
        jPanelButtons.addButton(getJButtonCancel());    
    }
    return jPanelButtons;
    }
    
    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new ActionListener() {                    
                public void actionPerformed(ActionEvent e){
                    doClose();                
                }
            });
            // Cancel gets the superclass's selection cleaner, while the editable fields get the
            // selection keeper.
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
            jButtonCancel.addKeyListener(keyAdapter);
        }
        return jButtonCancel;
    }
    
    private JButton getJButtonCreate() {        
        if (jButtonCreate == null) {
            jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
            // The caption follows the mode, just as the title does in the constructor.
            jButtonCreate.setText((name == null) ? Constants.CREATE_BUTTON : Constants.UPDATE_BUTTON);
            setDefaultButton(jButtonCreate);

            jButtonCreate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e){
                    // doCreate runs only after every check passes. A failed check shows its
                    // message and leaves the dialog open.
                    if (checkValidity())
                        doCreate();
                }
            });
            jButtonCreate.addKeyListener(keyAdapter);            
        }        
        return jButtonCreate;
    }
    
    /**
     * The order of the add calls sets the row order in the content layout. The address row holds
     * three alternative fields (address, email and phone), and changeType shows just one of them.
     * The two gateway dummy labels fill the gateway row for SNMP, so the grid keeps its shape.
     */
    protected JPanel getJPanelAllCC(){
    if (jPanelAllCC == null) {
        jPanelAllCC = new JPanel(getContentLayout());
        jPanelAllCC.setOpaque(false);
        
        jLabelDestinationType = StorageUtil.getLabel(Constants.CD_TYPE,getNameLabelDimension());
        jLabelDestination = StorageUtil.getLabel(Constants.CD_NAME,getNameLabelDimension(),true);        
        jLabelUserAsDest = StorageUtil.getLabel(Constants.CD_USER_AS_DEST,getNameLabelDimension());        
        jLabelDestinationAddress =  StorageUtil.getLabel(Constants.CD_DEST[0],getNameLabelDimension(),true);
        // Starts empty. changeType later sets its text to Constants.CD_GATEWAYS for email and SMS.
        jLabelGatewaysTitle =  StorageUtil.getLabel("",getNameLabelDimension(),true);
        jLabelGatewaysDummyTitle = StorageUtil.getLabel("",getNameLabelDimension());
        jLabelGatewaysDummy = StorageUtil.getLabel("",getNameLabelDimension());
        
        SystemState system = getSystem();
        // The title equals CD_TITLE only when name is null, so the domain row appears only when
        // creating on a multi-tenancy system.
        if ( (Constants.CD_TITLE.equals(getTitle())) &&
             (FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)) ){
            Dimension labelD = new Dimension(getMaxNameWidth(), 21);
            jLabelDomain = StorageUtil.getLabel(Constants.US_DOMAIN, labelD, false);
            jPanelAllCC.add(jLabelDomain, null);
            // The domain combo is built for this one system only.
            jPanelAllCC.add(getJComboDomain(system, Collections.singleton(system), domainsKeylistener), null);
        }
        jPanelAllCC.add(jLabelDestinationType, null);
        jPanelAllCC.add(getJComboDestinationType(), null);
        jPanelAllCC.add(jLabelDestination, null);
        jPanelAllCC.add(getJTextDestination(), null);
        jPanelAllCC.add(jLabelUserAsDest, null);
        jPanelAllCC.add(getJComboUserAsDest(), null);
        jPanelAllCC.add(jLabelDestinationAddress, null);
        jPanelAllCC.add(getJTextDestinationAddress(), null);        
        jPanelAllCC.add(getJTextDestinationEmail(), null);
        jPanelAllCC.add(getJTextDestinationPhone(), null);
        jPanelAllCC.add(jLabelGatewaysTitle, null);
        jPanelAllCC.add(jLabelGatewaysDummyTitle, null);
        jPanelAllCC.add(getJSelectGateways(), null);
        jPanelAllCC.add(jLabelGatewaysDummy, null);
        
        // Hidden until changeType decides whether gateways apply.
        jLabelGatewaysTitle.setVisible(false);
    }
    return jPanelAllCC;
    }
    
    private void initCreate()
    {
        // Preselects the requested type, then changeType lays out the fields for it.
        StorageUtil.setComboboxItem(destType,jComboDestinationType);                
        changeType();
    }
    
    /**
     * The type cannot change during an edit, so its combo is disabled. The saved gateways are set
     * only after changeType, because changeType resets the gateway text to "all" and would
     * overwrite them.
     */
    private void initEdit()
    {
        StorageUtil.setComboboxItem(destType,jComboDestinationType);
        jComboDestinationType.setEnabled(false);
        changeType();                
        jSelectGateways.setText(gateways);
        
        int pos;
        // Index plus one gives 1 for SNMP, 2 for email and 3 for SMS, following the order of
        // Constants.CD_TYPES.
        switch(getSelectedItemRealIndex()+1) {
            case 1: // SNMP
                jTextDestinationAddress.setText(address);
                break;
                
            case 2: // email
                // The refill resets the selection, so the saved user is selected only afterwards.
                // That selection runs the user combo listener, which sets isUserSelected and fills
                // the fields from the user.
                refillUsersCombo();
                jComboUserAsDest.setSelectedItem((userName.equals("")) ? Constants.NO_VALUE : userName);
                // Set after the user selection, so the stored address replaces whatever the
                // listener filled in.
                jTextDestinationEmail.setText(address);
                // Below version 10.1 the user of an existing destination stays fixed, so the combo
                // is disabled.
                if(!XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_1))
                    jComboUserAsDest.setEnabled(false);
                break;
                
            case 3: // SMS
                refillUsersCombo();
                jComboUserAsDest.setSelectedItem((userName.equals("")) ? Constants.NO_VALUE : userName);
                // For example, "555-1234567" gives area "555" and number "1234567". An address
                // without a hyphen gives -1 here, and substring then throws.
                pos = address.indexOf("-");
                jTextDestinationPhone.setAreaText(address.substring(0,pos));
                jTextDestinationPhone.setPhoneText(address.substring(pos+1));
                if(!XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_1))
                    jComboUserAsDest.setEnabled(false);
                break;
                
            default:
                // should not get here
                break;
        }
    }
    
    /**
     * Checks the fields in a fixed order and keeps only the first failure. The name checks apply
     * only in create mode. Because of the dangling else, the switch on the type runs only after
     * all five name checks pass, and in edit mode it always runs. An empty msg means the input is
     * valid. Otherwise the message is shown under the mode's title and the field is marked.
     */
    private boolean checkValidity()
    {
        JComponent invalidField  = null;
        String msg = "";
            
        // Destination Name
        if ((name == null) && (StorageFunctions.isNameTooLong(jTextDestination.getText().trim()))){
            msg = XIVProperties.getInstance().getMessageProperty("DESTINATION_TOO_LONG",63);
            invalidField = jTextDestination;            
        }
        else
            if ((name == null) && (Util.isEmpty(jTextDestination.getText().trim())))
            {
                msg = XIVProperties.getInstance().getMessageProperty("DESTINATION_EMPTY");
                invalidField = jTextDestination;
            }
            else
                if((name == null) && (!StorageFunctions.isValidName(jTextDestination.getText().trim())))
                {                
                    msg = XIVProperties.getInstance().getMessageProperty("DESTINATION_INVALID");
                    invalidField = jTextDestination;
                }
                else
                    if((name == null) && (!StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.DESTINATION,jTextDestination.getText().trim())))
                    {                
                        msg = XIVProperties.getInstance().getMessageProperty("DESTINATION_EXIST");
                        invalidField = jTextDestination;
                    }
                    else
                        if((name == null) && (!StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.DESTINATION_GROUP,jTextDestination.getText().trim())))
                        {                
                            msg = XIVProperties.getInstance().getMessageProperty("DESTINATION_EXIST_AS_DESTINATION_GROUP");
                            invalidField = jTextDestination;
                        }
            else
            //Destination Address & Email
            switch(getSelectedItemRealIndex()+1) {
                case 1: // SNMP
                    // An SNMP manager is accepted if it is either a valid IP address or a valid
                    // DNS name.
                    if ((!StorageFunctions.isValidIP(jTextDestinationAddress.getText())) && (!StorageFunctions.isValidDNS(jTextDestinationAddress.getText())))  {
                        invalidField = jTextDestinationAddress;
                        msg = XIVProperties.getInstance().getMessageProperty("DESTINATION_ADDRESS_INVALID",jTextDestinationAddress.getText());
                    }
                    break;

                case 2: // email

                    // check the email address; if a user is selected, the user's address is missing
                    if (!StorageFunctions.isValidEmail(jTextDestinationEmail.getText().trim()))
                        if (isUserSelected){
                            invalidField = jComboUserAsDest;
                            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_USER_EMAIL_EMPTY");
                        }
                        // If User is NOT selected and the email address is invalid display the message.
                        else{
                             invalidField = jTextDestinationEmail;
                             msg = XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID",jTextDestinationEmail.getText().trim());                
                        }
                    break;
                case 3: // SMS
                    //check the phone number
                    if (jTextDestinationPhone.getPhoneText().trim().equals("") || jTextDestinationPhone.getAreaText().trim().equals(""))
                    {                
                        // getPhone supplies the component that gets marked as invalid.
                        invalidField = jTextDestinationPhone.getPhone();
                        msg = XIVProperties.getInstance().getMessageProperty("USER_PHONE_EMPTY");                        
                    }
                    else
                        if (!jTextDestinationPhone.isValidPhone())                            
                        {
                            invalidField = jTextDestinationPhone.getPhone();
                            msg = XIVProperties.getInstance().getMessageProperty("USER_PHONE_INVALID",jTextDestinationPhone.getAllText());
                        }
                    break;
                default:                    
                    log.error("Should not get here. Invalid destination type "+(getSelectedItemRealIndex()+1));
                    // should not get here
                    break;
                }
        if (Util.isEmpty(msg))
            return true;
        
        // Same title choice as the constructor, so the message matches the dialog's mode.
        MessageDialogs.showMessage(msg,(name == null) ? Constants.CD_TITLE : Constants.ED_TITLE , false);
        markInvalidField(invalidField);
        return false;
        
    }
    
    /**
     * Executes the actual destination's creation command.
     * 
     */
    private void doCreate()
    {                            
        // Builds one command and sometimes a second. Creating an SNMP destination named d1
        // produces "dest_define type=" followed by CD_TYPES[0], then " dest=" with the name passed
        // through addQuoteToName, then " snmp_manager=" and the address text. An edit starts with
        // "dest_update dest=" and leaves out the type, because the type cannot change.
        boolean isInEditMode = name != null;
        String destinationName = jTextDestination.getText().trim();
        // Check whether second command should be executed
        String secondCommand = null;

        // Create the first command to be executed
        String fullCommand = (isInEditMode ? "dest_update " : "dest_define ") + (isInEditMode ? "" : ("type=" + Constants.CD_TYPES[getSelectedItemRealIndex()] + " ")) +
                "dest=" + StorageUtil.addQuoteToName(destinationName);
        
        // domain is sent to the dest_define command
        if ((!isInEditMode) && (FeatureSupport.Feature.MultiTenancyUsed.isSupported(getSystem()))){            
            String selectedDomain = getSelectedDomains();
            if (!Util.isEmpty(selectedDomain)){
                fullCommand += " domain=" + StorageUtil.addQuoteToName(selectedDomain);
            }
        }
        
        switch(getSelectedItemRealIndex()+1) {
            case 1: // SNMP
                fullCommand += " snmp_manager=" + jTextDestinationAddress.getText();
                break;

            case 2: // email
                //Destination Address
                String smtpGateways = jSelectGateways.getText();
                // User selected or edit mode: send user parameter to CLI
                if ((isUserSelected) || (isInEditMode)) {
                    fullCommand += " user=" + StorageUtil.addQuoteToName((String)jComboUserAsDest.getSelectedItem());
                    // When an edited email destination is switched to a user, the email address is set to none.
                    if ((isUserSelected) && (isInEditMode) && (XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_1))){                        
                        fullCommand += " email_address=none";
                    }
                }
                // The typed address is sent only when no user is chosen, so a user's address is
                // never sent as the destination's own.
                if (!isUserSelected) {
                    fullCommand += " email_address=" + jTextDestinationEmail.getText().trim();
                }
                if(!Util.isEmpty(smtpGateways))
                {
                    // Constants.GATEWAY_SMTPS_NAME[1] supplies the parameter prefix, and the
                    // quoted gateway list follows it.
                    String smtpgwParam = " " + Constants.GATEWAY_SMTPS_NAME[1] + StorageUtil.addQuoteToName(smtpGateways);
                    // With a user selected on older systems, the smtp gateways are sent in a second command
                    if((isUserSelected) && (!XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_1))){
                        secondCommand = "dest_update dest=" + StorageUtil.addQuoteToName(destinationName) + smtpgwParam;
                    }
                    else
                        fullCommand += smtpgwParam;
                }
                
                break;
                
            case 3: // SMS
                String smsGateways = jSelectGateways.getText();
                // User selected or edit mode: send user parameter to CLI                                
                if ((isUserSelected) || (isInEditMode)) {
                    fullCommand += " user=" + StorageUtil.addQuoteToName((String)jComboUserAsDest.getSelectedItem());
                    // When an edited sms destination is switched to a user, the phone number is set to none.
                    if ((isUserSelected) && (isInEditMode) && (XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_1))){
                        // The SMS counterpart of the email case: on 10.1 or later, switching an
                        // edited destination to a user sets both phone parts to none.
                        fullCommand += " area_code=none";
                        fullCommand += " number=none";
                    }
                }
                // The typed area code and number are sent only when no user is chosen.
                if (!isUserSelected) {
                    fullCommand += " area_code=" + jTextDestinationPhone.getAreaText();
                    fullCommand += " number=" + jTextDestinationPhone.getPhoneText();
                }
                if(!Util.isEmpty(smsGateways))
                {
                    String smsgwParam = " smsgws=" + StorageUtil.addQuoteToName(smsGateways);
                    // With a user selected on older systems, the sms gateways are sent in a second command
                    if ( (isUserSelected) && (!XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_1))){
                        secondCommand = "dest_update dest=" + StorageUtil.addQuoteToName(destinationName) + smsgwParam;
                    }
                    else
                        fullCommand += smsgwParam;
                }                
                break;

            default:
                // should not get here
                log.error("Should not get here. Invalid destination type "+(jComboDestinationType.getSelectedIndex()+1));
                break;
        }
                
        //Check if a second command should be executed.
        if (secondCommand != null){
            if (StorageFunctions.runSetCommand(getSystem(), this, "dest_define ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false))
                if (StorageFunctions.runSetCommand(getSystem(), this, "dest_update ", secondCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null))
                    doClose();
        }
        else{
            if (StorageFunctions.runSetCommand(getSystem(), this, "dest_define ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null))
                doClose();
        }
    }
    
    /**
     * The selection is read right after setVisible returns, so this relies on that call returning
     * only after the gateway dialog is done. The dialog is given the real type index and the
     * current gateway text.
     */
    private void selectGateways()
    {
        SelectGateways newSelectGatewaysDialog = new SelectGateways(getSystem(),getSelectedItemRealIndex(),jSelectGateways.getText());
        newSelectGatewaysDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        newSelectGatewaysDialog.setVisible(true);
        jSelectGateways.setText(newSelectGatewaysDialog.getNewSelected());
    }
    
    private boolean isSNMP()
    {
    // Compares the shown item with the fixed type names rather than with the combo index, which
    // can differ when the combo lists only some types.
    return jComboDestinationType.getSelectedItem().equals(Constants.CD_TYPES[0]);    
    }
    
    private boolean isEMAIL()
    {
    return jComboDestinationType.getSelectedItem().equals(Constants.CD_TYPES[1]);    
    }

    private boolean isSMS()
    {
    return jComboDestinationType.getSelectedItem().equals(Constants.CD_TYPES[2]);    
    }
        
    /**
     * Row counts are 3 for SNMP (type, name and address) and 5 for email or SMS (adding user and
     * gateways), plus 1 for the domain row when creating with multi-tenancy. For example, creating
     * an email destination with multi-tenancy gives 6. Every call also resets the gateways to
     * "all".
     */
    private void changeType()
    {
        int fieldsNum;
        
        if(isSNMP())
            fieldsNum = 3;
        else
            fieldsNum = 5;
        if ( (Constants.CD_TITLE.equals(getTitle()) && (FeatureSupport.Feature.MultiTenancyUsed.isSupported(getSystem()))) ){                
            fieldsNum++;
        }

        changeDialogHeight(fieldsNum,0);
        // Logs the previous index, because lastTypeSelected is updated only on the next line.
        log.debug("Change type in Create Destination Dialog to "+lastTypeSelected);
        // Stored before the label is set, because it also indexes Constants.CD_DEST for the
        // address label text.
        lastTypeSelected=getSelectedItemRealIndex();

        // the label's content
        jLabelDestinationAddress.setText(Constants.CD_DEST[lastTypeSelected]);

        //Show/Hide Elements accordingly
        jTextDestinationAddress.setVisible(isSNMP());
        jTextDestinationEmail.setVisible(isEMAIL());
        jTextDestinationPhone.setVisible(isSMS());
        // The user combo and the gateway picker apply to email and SMS only.
        jComboUserAsDest.setVisible (!isSNMP());
        jSelectGateways.setVisible(!isSNMP());
        jSelectGateways.setText("all");
        jLabelUserAsDest.setVisible(!isSNMP());

        // Show or hide the gateways and their dummy labels
        jLabelGatewaysTitle.setVisible(!isSNMP());
        // The dummy labels fill the rows left by the hidden user and gateway fields when SNMP is
        // shown.
        jLabelGatewaysDummyTitle.setVisible(isSNMP());
        jLabelGatewaysDummy.setVisible(isSNMP());        
        jLabelGatewaysTitle.setText(isSNMP() ? "" : Constants.CD_GATEWAYS);
        
    }


    /**
     * Returns the index in <b>Constants.CD_TYPES</b> of the item selected in the
     * destination types {@link XIVComboBox}.
     * 
     * @return the index of the selected type, or 0 if it is not in the list.
     */    
    private int getSelectedItemRealIndex(){
    // The combo may list only some of the types. If it shows [snmp, sms], picking sms has combo
    // index 1 but real index 2, found by matching the name in Constants.CD_TYPES.
    String item = this.jComboDestinationType.getSelectedItem().toString();
    for (int i=0;i<Constants.CD_TYPES.length;i++){
        if (Constants.CD_TYPES[i].equals(item)){
            return i;
            }
    }        
        return 0;
    }
    
    private JComboBox getJComboDestinationType()
    {
    if (jComboDestinationType == null) {        
        
        // In create mode without a given type, the items come from what the system supports.
        // Otherwise the combo holds just the given type.
        jComboDestinationType = new XIVComboBox(getDestinationTypes(),"DEST_TYPE_COMBO");   
        XIVLayout.setComponentSize(jComboDestinationType, XIVLayout.IPV6_DIALOG_FIELD);
        jComboDestinationType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e){
                    // Refuse a type that cannot be defined on this system by reselecting the
                    // previous one. setSelectedItem fires this listener again with the old type,
                    // which then passes and reruns changeType.
                    if (StorageFunctions.canDestinationBeDefined(getSystem(),jComboDestinationType.getSelectedItem().toString()))
                        changeType();
                    else                        
                        jComboDestinationType.setSelectedItem(Constants.CD_TYPES[lastTypeSelected]);
                }
            });                
        // Enter and Escape reach handleHotKeys only while the popup is closed, so they can still
        // pick from an open list.
        jComboDestinationType.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e){
                if (jComboDestinationType.isPopupVisible())
                    return;
                
                handleHotKeys(e.getKeyCode());
            }
        });
        jComboDestinationType.addFocusListener(defaultButtonSelectionKeeper);
    }
    return jComboDestinationType;
    }    
    
    /**
     * Returns the destination types to offer. When the type was not given, SNMP is
     * always offered and email and SMS only if the system has gateways of that kind;
     * otherwise only the given type.
     * 
     * @return relevant types for the configuration
     */
    private String[] getDestinationTypes()
    {
        String snmp = Constants.CD_TYPES[0];
        String email = Constants.CD_TYPES[1];
        String sms = Constants.CD_TYPES[2];
        
        if (shouldCalcAvailableTypes){
            ArrayList<String> arrTypes = new ArrayList<String>();

            // snmp is always added
            arrTypes.add(snmp);
            
            if (getSystem().getSmtpGatewayTotal() > 0)
                arrTypes.add(email);
    
            if (getSystem().getSmsGatewayTotal() > 0)
                arrTypes.add(sms);
            
            return arrTypes.toArray(new String[arrTypes.size()]);
        }
        else
            return new String[] {destType};
    }
    
    private JTextField getJTextDestination()
    {
    if (jTextDestination == null) {
        // Create mode gets a plain editable field. Edit mode gets a read-only one styled as
        // disabled and showing the existing name.
        if(name == null)
            jTextDestination = new JTextField();
        else{
            jTextDestination = new JTextField()
            {      
                
                private static final long serialVersionUID = 12L;
                public void paintComponent(Graphics g)
                {
                    Graphics2D g2d = (Graphics2D)g;
                    // The hints are set before the superclass paints, so the disabled text is
                    // drawn antialiased.
                    g2d.setRenderingHints(XIVPreloadImages.aAliasT);                    
                    super.paintComponent(g);
                }
            };
            jTextDestination.setEditable(false);
            ViewUtils.setDisabledDialogComponentLookAndFeel(jTextDestination);
            jTextDestination.setText(name);
            // Puts the caret at the start so a long name shows from its beginning.
            jTextDestination.setCaretPosition(0);
        }
        XIVLayout.setComponentSize(jTextDestination, XIVLayout.IPV6_DIALOG_FIELD);
        jTextDestination.addKeyListener(keyAdapter);        
        jTextDestination.addFocusListener(defaultButtonSelectionKeeper);        
    }
    return jTextDestination;
    }    
    
    private XIVComboBox getJComboUserAsDest()
    {
        if (jComboUserAsDest == null) {
            // The placeholder item is replaced straight away by refillUsersCombo. The combo stays
            // hidden until changeType shows it for email or SMS.
            jComboUserAsDest = new XIVComboBox(new String[]{"None"}, "NAME_AND_NONE_COMBO");            
            refillUsersCombo();   
            XIVLayout.setComponentSize(jComboUserAsDest, XIVLayout.IPV6_DIALOG_FIELD);
            jComboUserAsDest.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e){
                    // Skips the events fired while refillUsersCombo removes and adds items.
                    // Without this, each change would reset isUserSelected and clear the fields
                    // partway through the refill.
                    if (!isRefillingCombo) {
                        isUserSelected = !((String)jComboUserAsDest.getSelectedItem()).equals(Constants.NO_VALUE);
                        // Phone related elements
                        getJTextDestinationPhone().setEditable(!isUserSelected);
                        getJTextDestinationPhone().setFont(isUserSelected ? XIVImages.dialogFontDisabled : XIVPreloadImages.dialogDefaultFont);
                        getJTextDestinationPhone().setPhoneFieldBackground(isUserSelected ? XIVImages.disabledFieldBG : Color.white);
                        getJTextDestinationPhone().setPhoneFieldForeground(isUserSelected ? XIVImages.disabledFieldFG : Color.black);
                        // Email related elements
                        getJTextDestinationEmail().setEditable(!isUserSelected);
                        getJTextDestinationEmail().setFont(isUserSelected ? XIVImages.dialogFontDisabled : XIVPreloadImages.dialogDefaultFont);
                        getJTextDestinationEmail().setBackground(isUserSelected ? XIVImages.disabledFieldBG : Color.white);
                        getJTextDestinationEmail().setForeground(isUserSelected ? XIVImages.disabledFieldFG : Color.black);

                        // Clearing the user empties both fields. Choosing a user fills both from
                        // that user's record, and a user with an empty phone clears the phone
                        // field.
                        if (!isUserSelected) {
                            getJTextDestinationEmail().setText("");
                            getJTextDestinationPhone().clearPhone();
                        } else {
                            String selectedUser = (String)jComboUserAsDest.getSelectedItem();
                            getJTextDestinationEmail().setText(StorageFunctions.getUserAddress(getSystem(), selectedUser));
                            String phone = StorageFunctions.getUserPhone(getSystem(), selectedUser);
                            if (phone.equals(""))
                                getJTextDestinationPhone().clearPhone();
                            else                            
                                getJTextDestinationPhone().setPhone(phone);
                        }
                    }
                }
            });                
            jComboUserAsDest.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e){
                    if (jComboUserAsDest.isPopupVisible())
                        return;
                    
                    handleHotKeys(e.getKeyCode());
                }
            });
            jComboUserAsDest.addFocusListener(defaultButtonSelectionKeeper);            
            jComboUserAsDest.setVisible(false);
        }
    return jComboUserAsDest;
    }    
    
    /**
     * Set only for the duration of refillUsersCombo, and read by the user combo listener.
     */
    private boolean isRefillingCombo = false;
    /**
     * Does nothing until the user combo exists. Domains passed to the constructor take priority
     * over the domains selected in the dialog. The list always starts with Constants.NO_VALUE,
     * followed by the users in the order returned.
     */
    public void refillUsersCombo()
{
    if (jComboUserAsDest != null) {
        isRefillingCombo = true;
        String selectedDomains = getSelectedDomains();
        if(domains != null){
            selectedDomains = domains;
        }
        String[] users = StorageFunctions.getUsers(getSystem(), selectedDomains);
        jComboUserAsDest.removeAllItems();
        jComboUserAsDest.addItem(Constants.NO_VALUE);
        for (int i=0; i < users.length; i++){
            jComboUserAsDest.addItem(users[i]);
            }
        // Cleared before the final selection, so the listener is not suppressed for that
        // selection.
        isRefillingCombo = false;
        jComboUserAsDest.selectItem("None");
    }
}    

    private JTextField getJTextDestinationAddress()
    {
    if (jTextDestinationAddress == null) {
        // The IP-or-DNS field type is used for the SNMP manager address, which checkValidity
        // accepts as either an IP or a DNS name.
        jTextDestinationAddress = new IpOrDnsJTextField();
        XIVLayout.setComponentSize(jTextDestinationAddress, XIVLayout.IPV6_DIALOG_FIELD);
        jTextDestinationAddress.addKeyListener(keyAdapter);
        jTextDestinationAddress.addFocusListener(defaultButtonSelectionKeeper);
    }
    return jTextDestinationAddress;
    }
    
    private JTextField getJTextDestinationEmail()
    {
    if (jTextDestinationEmail == null) {
        jTextDestinationEmail = new JTextField();
        XIVLayout.setComponentSize(jTextDestinationEmail, XIVLayout.IPV6_DIALOG_FIELD);
        jTextDestinationEmail.addKeyListener(keyAdapter);
        jTextDestinationEmail.addFocusListener(defaultButtonSelectionKeeper);
    }
    return jTextDestinationEmail;    
    }
    
    private XIVPhoneField getJTextDestinationPhone()
    {
    if (jTextDestinationPhone == null) {
        // Hidden until changeType picks SMS. The same Escape adapter and focus keeper are passed
        // for both listener arguments of the phone field.
        jTextDestinationPhone = new XIVPhoneField(null);
        XIVLayout.setComponentSize(jTextDestinationPhone, XIVLayout.IPV6_DIALOG_FIELD);
        jTextDestinationPhone.setVisible(false);
        jTextDestinationPhone.addKeyListener(keyAdapter, keyAdapter);
        jTextDestinationPhone.addFocusListener(defaultButtonSelectionKeeper, defaultButtonSelectionKeeper);
    }
    return jTextDestinationPhone;    
    }

    private XIVSelectField getJSelectGateways()
    {
    if (jSelectGateways == null) {
        // Starts at Constants.VALUE_ALL and is hidden until changeType picks email or SMS. The
        // same adapter and keeper are passed for all three listener arguments.
        jSelectGateways = new XIVSelectField(this, Constants.VALUE_ALL);
        XIVLayout.setComponentSize(jSelectGateways, XIVLayout.IPV6_DIALOG_FIELD);
        jSelectGateways.setVisible(false);        
        jSelectGateways.addKeyListener(keyAdapter, keyAdapter, keyAdapter);
        jSelectGateways.addFocusListener(defaultButtonSelectionKeeper, defaultButtonSelectionKeeper, defaultButtonSelectionKeeper);
    }
    return jSelectGateways;
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame#getFirstFocusedComponent()
	 */
	protected JComponent getFirstFocusedComponent() {
		return jComboDestinationType;
	}	
	
    /**
     * Action 0 opens the gateway chooser, except for SNMP, which has no gateways. Action 1 resets
     * the gateways to "all". Any other code is only logged.
     */
    public void performAction(int action) {
        switch(action){
            case 0: // select gateways
                if (!isSNMP())
                    selectGateways();
                break;
            case 1: // reset gateways to all
                jSelectGateways.setText("all");
                break;
            default:
                log.error("Invalid action "+action);
        }
    }
    
    /**
     * Enter acts on whichever of the two buttons is selected, and does nothing if neither is. When
     * Create is selected, Enter runs the same validation and creation as a click. Escape closes
     * the dialog whatever is selected.
     */
    private void handleHotKeys(int key){
        if (key == KeyEvent.VK_ENTER){
            if (jButtonCancel.isSelected()){
                doClose();
            }
            else if (jButtonCreate.isSelected()){
                if (checkValidity())
                    doCreate();
            }
        }
        else if(key == KeyEvent.VK_ESCAPE){
           doClose(); 
        }
    }
    
    /**
     * Extends {@link XIVDialogFrame} method.<br>Perform reconstruction for the Email and SMS users combo
     * box based on domains selected.
     */
    protected void doDomainChangedAction(){
        if (jComboUserAsDest != null)
            refillUsersCombo();
    }
}
