/*
 * Provides a Swing dialog that defines a new SMS gateway or edits an existing one, then sends the
 * matching smsgw_define or smsgw_update command. Whether a name is passed to the constructor sets
 * the mode; that choice drives the title, the button label, whether the name field is editable,
 * which checks run and which command is built. Form fields are built lazily by getters, which run
 * when initialize() builds the content panel. A press of Create or Enter runs checkValidity()
 * first and then doCreate(), which closes the dialog only if the command succeeds. Escape closes
 * it from most fields.
 */
package com.obtaren.event.gateways;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVSelectField;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.GenericFilter;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Creates a dialog to define or update an SMS gateway
 */

public class CreateSMSGateway extends XIVDialogFrame
{
    private static final long serialVersionUID = 12L;

    private static final Logger log = Logger.getLogger(CreateSMSGateway.class);

    private JPanel     jPanelAllCC = null;
    private ButtonsBar jPanelButtons = null;

    private JButton jButtonCreate = null;
    private JButton jButtonCancel = null;

    private JLabel jLabelGatewayName = null;
    private JTextField jTextGatewayName = null;

    private JLabel jLabelGatewayEmailAddress = null;
    private JTextField jTextGatewayEmailAddress = null;

    private JLabel jLabelGatewayEmailSubject = null;
    private JTextField jTextGatewayEmailSubject = null;

    private JLabel jLabelGatewayEmailBody = null;
    private JScrollPane jGatewayEmailBodyScrollPane = null;
    private JTextArea jTextGatewayEmailBody = null;

    private JLabel jLabelSMTPGatewaysTitle = null;
    private XIVSelectField jSelectGateways = null;

    private SystemState currentSystem = null;

    /**
     * Sized to the widest of the Cancel, Create and Update labels, so both buttons have the same
     * width in either mode. This runs during field initialization, after the superclass
     * constructor and before the constructor body.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth
    (this, Constants.CANCEL_BUTTON,
     Constants.CREATE_BUTTON, Constants.UPDATE_BUTTON);

    /**
     * Prefill values for edit mode. gatewayName also acts as the mode flag: null means create, and
     * any other value means update.
     */
    private String gatewayName, gatewayEmail, gatewaySubject, gatewayBody, gatewayGateways;

    /**
     * Construct a new SMS Gateway definition dialog.
     * @param system the system.
     */
    public CreateSMSGateway(SystemState system)
    {
        this(system,null,null,null,null,null);
    }

    /**
     * Construct an SMS gateway edit dialog.
     * @param system the system.
     */
    public CreateSMSGateway(SystemState system, String name, String email, String subject, String body, String gateways)
    {
        // A null name selects the create title, and any other name selects the edit title.
        super(name ==null ? Constants.CSMSG_TITLE : Constants.ESMSG_TITLE , 7);
        currentSystem = system;
        gatewayName = name;
        gatewayEmail= email;
        gatewaySubject= subject;
        gatewayBody=body;
        gatewayGateways=gateways;
        // Create the form
        initialize();
    }

    private SystemState getSystem()
    { 
        return currentSystem;
    }

    /**
     * The content panel must be built here, before anything reads the form fields. checkValidity,
     * doCreate and getFirstFocusedComponent use the fields directly, not through their getters.
     */
    private void initialize() 
    {
        this.setContentPane(getJPanelAllCC());

        configureHotKeys();
    }

    /**
     * Label column width is the largest rendered width of the label texts, each with " *" added,
     * and never less than the superclass minimum.
     */
    protected int getMaxNameWidth()
    {
        return Math.max
        (super.getMinNameWidth(),
         StorageUtil.getMaxWidth
         (XIVPreloadImages.dialogFontMiddle,
          Constants.CSMSG_NAME       + " *",
          Constants.CSMSG_ADDRESS + " *",
          Constants.CSMSG_SUBJECT + " *",
          Constants.CSMSG_BODY    + " *",
          Constants.CSMSG_SMTP_GATEWAYS  + " *"));
    }

    private void configureHotKeys()
    {
        // Set enter key as press
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel())
        {
            private static final long serialVersionUID = 12L;

            public void actionPerformed(ActionEvent evt)
            {
                // Cancel is checked first, so if both buttons report selected, Enter closes the
                // dialog. If neither is selected, Enter does nothing.
                if (jButtonCancel.isSelected())
                {
                    // Press cancel
                    doClose();
                }
                else if (jButtonCreate.isSelected() && checkValidity())
                {
                    // Press create
                    doCreate();
                }
            }
        };
    }

    protected ButtonsBar getJPanelButtons()
    {
        if (jPanelButtons == null)
        {
            // Create is added before Cancel, which fixes their order in the bar.
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(getJButtonCreate());
            jPanelButtons.addButton(getJButtonCancel());
        }
        return jPanelButtons;
    }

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
                    // Press cancel button
                    doClose();
                }
            });
            jButtonCancel.addKeyListener(keyAdapter);
            // Cancel gets the selection cleaner, while the text fields get the selection keeper.
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
        }
        return jButtonCancel;
    }

    private JButton getJButtonCreate()
    {
        if (jButtonCreate == null)
        {
            jButtonCreate = new XIVDialogButton(bfm, buttonWidth);

            // The label says Update in edit mode, even though the same handler and doCreate path
            // run in both modes.
            jButtonCreate.setText((gatewayName ==null?Constants.CREATE_BUTTON : Constants.UPDATE_BUTTON));

            // Registered as the dialog's default button.
            setDefaultButton(jButtonCreate); // Set as default button

            jButtonCreate.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {						
                    if (checkValidity())
                    {
                        doCreate();
                    }
                }
            });			
            jButtonCreate.addKeyListener(keyAdapter);
        }
        return jButtonCreate;
    }

    protected JPanel getJPanelAllCC()
    {
        if (jPanelAllCC == null)
        {
            jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);

            jLabelGatewayName = StorageUtil.getLabel(Constants.CSMSG_NAME, 
                    getNameLabelDimension(), true);

            jLabelGatewayEmailAddress = StorageUtil.getLabel(Constants.CSMSG_ADDRESS,
                    getNameLabelDimension(), true);   

            jLabelGatewayEmailSubject = StorageUtil.getLabel(Constants.CSMSG_SUBJECT,
                    getNameLabelDimension(), true);

            jLabelGatewayEmailBody = StorageUtil.getLabel(Constants.CSMSG_BODY,
                    getNameLabelDimension(), true);
            // The body label is as tall as the text area and aligned to the top, so its text lines
            // up with the first line of the multi-line body field.
            Dimension bodyD = new Dimension(getNameLabelDimension().width, XIVLayout.dialogAreaText.height);
            XIVLayout.setComponentSize(jLabelGatewayEmailBody, bodyD);
            jLabelGatewayEmailBody.setVerticalAlignment(SwingConstants.TOP);

            jLabelSMTPGatewaysTitle = StorageUtil.getLabel(Constants.CSMSG_SMTP_GATEWAYS,
                    getNameLabelDimension(), true);

            // Labels and fields are added in pairs in display order. Each getter builds its field
            // on first call.
            jPanelAllCC.add(jLabelGatewayName,null);
            jPanelAllCC.add(getJTextGatewayName(),null);

            jPanelAllCC.add(jLabelGatewayEmailAddress,null);
            jPanelAllCC.add(getJTextGatewayEmailAddress(),null);

            jPanelAllCC.add(jLabelGatewayEmailSubject,null);
            jPanelAllCC.add(getJTextGatewayEmailSubject(),null);

            jPanelAllCC.add(jLabelGatewayEmailBody,null);
            jPanelAllCC.add(getJGatewayEmailBodyScrollPane(),null);
            jPanelAllCC.add(jLabelSMTPGatewaysTitle,null);
            jPanelAllCC.add(getJSelectGateways(),null);
        }

        return jPanelAllCC;
    }

    /**
     * Runs the checks in order and reports only the first failure, so a dialog with several bad
     * fields names only the first. Name checks run only in create mode, because the name is
     * read-only in edit mode. All checks use trimmed text. Subject and body are checked for valid
     * XML content before they are checked for emptiness.
     */
    private boolean checkValidity()
    {
        String msg;
        JComponent invalidField = null;

        if (gatewayName ==null && StorageFunctions.isNameTooLong(jTextGatewayName.getText().trim()))
        {		
            // The limit 63 is passed into the message. It matches the typing limit in the name
            // field, which blocks visible characters once 63 are present.
            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_NAME_TOO_LONG",63);
            invalidField = jTextGatewayName;
        }
        else if (gatewayName ==null && Util.isEmpty(jTextGatewayName.getText().trim()))
        {		
            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_NAME_EMPTY");
            invalidField = jTextGatewayName;
        }
        else if (gatewayName ==null && !StorageFunctions.isValidName(jTextGatewayName.getText().trim()))
        {		
            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_NAME_INVALID");
            invalidField = jTextGatewayName;
        }
        else if (gatewayName ==null && !StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.SMS_GATEWAY, jTextGatewayName.getText().trim()))
        {		
            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_NAME_EXIST");
            invalidField = jTextGatewayName;
        }
        else if (!StorageFunctions.isValidSMSEmail(jTextGatewayEmailAddress.getText().trim()))
        {		
            msg = XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID",jTextGatewayEmailAddress.getText().trim());
            invalidField = jTextGatewayEmailAddress;
        }
        else if (!StorageFunctions.isValidXMLContent(jTextGatewayEmailSubject.getText().trim()))
        {   
            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_EMAIL_SUBJECT_INVALID");
            invalidField = jTextGatewayEmailSubject;
        }
        else if (!StorageFunctions.isValidXMLContent(jTextGatewayEmailBody.getText().trim()))
        {   
            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_EMAIL_BODY_INVALID");
            invalidField = jTextGatewayEmailBody;
        }
        else if (Util.isEmpty(jTextGatewayEmailSubject.getText().trim()))
        {   
            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_EMAIL_SUBJECT_EMPTY");
            invalidField = jTextGatewayEmailSubject;
        }
        else if (Util.isEmpty(jTextGatewayEmailBody.getText().trim()))
        {   
            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_EMAIL_BODY_EMPTY");
            invalidField = jTextGatewayEmailBody;
        }
        else return true; // No problem - data is valid


        // On failure the title follows the mode. The offending field is marked and false is
        // returned, so the caller does not run doCreate.
        MessageDialogs.showMessage(msg, (gatewayName ==null ? Constants.CSMSG_TITLE : Constants.ESMSG_TITLE), false);

        markInvalidField(invalidField);

        return false;
    }

    private void doCreate()
    {
        // Build the smsgw_define / smsgw_update command
        log.debug("Going to " + (gatewayName ==null?"create":"update") + " SMS Gateway " + jTextGatewayName.getText().trim() + " with address " + jTextGatewayEmailAddress.getText());

        // Name and email are trimmed but subject and body are sent untrimmed. Name, subject and
        // body are quoted, but the email is not. In create mode the string starts "smsgw_define
        // smsgw=" followed by the quoted name, then email_address, subject_line and email_body,
        // separated by spaces.
        String fullCommand = (gatewayName ==null?"smsgw_define ":"smsgw_update ") + "smsgw=" + StorageUtil.addQuoteToName(jTextGatewayName.getText().trim()) + " "
        +  "email_address=" + jTextGatewayEmailAddress.getText().trim() + " "
        + "subject_line=" + StorageUtil.addQuoteToName(jTextGatewayEmailSubject.getText()) + " "
        + "email_body=" + StorageUtil.addQuoteToName(jTextGatewayEmailBody.getText());
        // smtpgw is added only when the selection field has text. The display text for all
        // gateways becomes the keyword "all", and any other text is quoted as it is.
        if (!Util.isEmpty(jSelectGateways.getText())){
            String smtpGateways = Constants.CD_ALL_GATEWAYS.equals(jSelectGateways.getText())?"all":jSelectGateways.getText();
            fullCommand += " smtpgw=" + StorageUtil.addQuoteToName(smtpGateways);
        }

        // Issue the command
        if (StorageFunctions.runSetCommand
                (
                        this,
                        "smsgw_define ",
                        fullCommand,
                        "OPERATION_FAILED",
                        Constants.FAILED_TITLE,
                        false
                )
                )
        {
            // Call was successfull - close the dialog
            doClose();
        }
    }

    private JTextField getJTextGatewayName()
    {
        if (jTextGatewayName == null)
        {
            if (gatewayName == null){
                jTextGatewayName = new JTextField();  
            } else {
                // In edit mode the name field is read-only and styled as disabled. Anti-aliasing
                // hints are set before the superclass paints the text.
                jTextGatewayName = new JTextField(){
                    private static final long serialVersionUID = 12L;

                    public void paintComponent(Graphics g)
                    {						
                        Graphics2D g2d = (Graphics2D)g;
                        g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                        super.paintComponent(g);						
                    }
                };
                jTextGatewayName.setEditable(false);
                ViewUtils.setDisabledDialogComponentLookAndFeel(jTextGatewayName);
                jTextGatewayName.setText(gatewayName);
            }
            XIVLayout.setComponentSize(jTextGatewayName, XIVLayout.dialogField);
            jTextGatewayName.addKeyListener(
                    new KeyAdapter()
                    {
                        public void keyTyped (KeyEvent e)
                        {
                            // Blocks a visible character once the text already has more than 62
                            // characters. For example, at 62 characters one more keystroke is
                            // accepted, making 63, and the next is consumed. Non-visible keys such
                            // as Backspace still pass through.
                            if
                                    (
                                            jTextGatewayName.getText().length() > 62 &&
                                            StorageUtil.isKeyCharVisible(e.getKeyChar())
                                    )
                                e.consume();
                        }
                        public void keyPressed(KeyEvent e)
                        {
                            // Forwards key presses to the shared adapter so Escape still closes
                            // the dialog from this field.
                            keyAdapter.keyPressed(e);
                        }
                    }
            );

            jTextGatewayName.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextGatewayName;
    }

    private JTextField getJTextGatewayEmailAddress()
    {
        if (jTextGatewayEmailAddress == null)
        {
            jTextGatewayEmailAddress = new JTextField();
            XIVLayout.setComponentSize(jTextGatewayEmailAddress, XIVLayout.dialogField);

            // Prefilled only in edit mode. In create mode the field starts empty.
            if (gatewayEmail != null)
            {   	
                jTextGatewayEmailAddress.setText(gatewayEmail);
            }
            jTextGatewayEmailAddress.addKeyListener(keyAdapter);
            jTextGatewayEmailAddress.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextGatewayEmailAddress;
    }

    private JTextField getJTextGatewayEmailSubject()
    {
        if (jTextGatewayEmailSubject == null)
        {
            jTextGatewayEmailSubject = new JTextField();
            XIVLayout.setComponentSize(jTextGatewayEmailSubject, XIVLayout.dialogField);

            if (gatewaySubject != null)
            {   	
                jTextGatewayEmailSubject.setText(gatewaySubject);
            }
            jTextGatewayEmailSubject.addKeyListener(keyAdapter);
            jTextGatewayEmailSubject.addFocusListener(defaultButtonSelectionKeeper);
            // The filter is installed after the prefill, so it applies to later edits rather than
            // to the initial text.
            setAsciiFilter(jTextGatewayEmailSubject);
        }
        return jTextGatewayEmailSubject;
    }

    /**
     * Assumes the component's document is an AbstractDocument, which holds for the default
     * documents of JTextField and JTextArea.
     */
    private void setAsciiFilter(JTextComponent jTextComp) {
        ((AbstractDocument)jTextComp.getDocument()).setDocumentFilter(getAsciiFilter());
    }

    private DocumentFilter getAsciiFilter() {
        return new XIVDocFilter(new GenericFilter<String>() {

            public boolean include(String element) {
                // Accepts an inserted string only if every character is ASCII. An empty string
                // also matches.
                return element.matches("\\p{ASCII}*");
            }
        });
    }

    private JScrollPane getJGatewayEmailBodyScrollPane()
    {
        if (jGatewayEmailBodyScrollPane == null)
        {
            jGatewayEmailBodyScrollPane = new JScrollPane();
            XIVLayout.setComponentSize(jGatewayEmailBodyScrollPane, XIVLayout.dialogAreaField);
            jGatewayEmailBodyScrollPane.setViewportView(getJTextGatewayEmailBody());
        }

        return jGatewayEmailBodyScrollPane;
    }

    private JTextArea getJTextGatewayEmailBody()
    {
        if (jTextGatewayEmailBody == null)
        {
            jTextGatewayEmailBody = new JTextArea();

            // Reset to empty, then replaced by the prefill in edit mode. Lines wrap at word
            // boundaries.
            jTextGatewayEmailBody.setText("");
            jTextGatewayEmailBody.setLineWrap(true);
            jTextGatewayEmailBody.setWrapStyleWord(true);
            if (gatewayBody != null)
            {
                jTextGatewayEmailBody.setText(gatewayBody);
            }
            jTextGatewayEmailBody.addKeyListener
            (
                    new KeyAdapter()
                    {
                        public void keyPressed(KeyEvent e)
                        {
                            // Without this, Tab would insert a tab character into the area.
                            // Shift+Tab moves focus back to the subject and Tab moves it to the
                            // gateway selector. Consuming the event stops the tab from being
                            // inserted.
                            if (e.getKeyCode()==KeyEvent.VK_TAB) 
                            {
                                if (e.isShiftDown())
                                    getJTextGatewayEmailSubject().requestFocus();
                                else
                                    getJSelectGateways().requestFocus();
                                e.consume();
                            }
                            else
                                keyAdapter.keyPressed(e);
                        }
                    }
            );
            jTextGatewayEmailBody.addFocusListener(defaultButtonSelectionKeeper);
            setAsciiFilter(jTextGatewayEmailBody);
        }
        return jTextGatewayEmailBody;
    }

    private void selectGateways()
    {
        // Opens the selector seeded with the current selection. Its result replaces the field text
        // as soon as setVisible returns.
        SelectGateways newSelectGatewaysDialog  = new SelectGateways(getSystem(),1,jSelectGateways.getText());
        newSelectGatewaysDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        newSelectGatewaysDialog.setVisible(true);
        jSelectGateways.setText(newSelectGatewaysDialog.getNewSelected());
    }     

    private XIVSelectField getJSelectGateways()
    {
        if (jSelectGateways == null)
        {
            // The selection field is created with the all-gateways value.
            jSelectGateways = new XIVSelectField(this, Constants.VALUE_ALL);
            XIVLayout.setComponentSize(jSelectGateways, XIVLayout.dialogField);
            if (gatewayGateways != null)
                jSelectGateways.setText(gatewayGateways);
            // The same adapter and focus keeper are passed for all three listener slots the
            // selection field takes.
            jSelectGateways.addKeyListener(keyAdapter, keyAdapter, keyAdapter);
            jSelectGateways.addFocusListener
            (defaultButtonSelectionKeeper,defaultButtonSelectionKeeper,defaultButtonSelectionKeeper);
            // With no prefill, the field defaults to the all-gateways value. In doCreate that
            // value becomes smtpgw=all.
            if (gatewayGateways == null)
                jSelectGateways.setText(Constants.VALUE_ALL);
        }
        return jSelectGateways;
    } 

    protected JComponent getFirstFocusedComponent()
    {
        // In edit mode the name is read-only, so focus starts on the email address instead.
        return (gatewayName == null?jTextGatewayName:jTextGatewayEmailAddress);
    }

    /**
     * Action 0 opens the gateway selector and action 1 sets the text to "all", which doCreate
     * passes through quoted. Any other code is only logged.
     */
    public void performAction(int action)
    {
        switch (action)
        {
        case 0:
            selectGateways();
            break;
        case 1:
            jSelectGateways.setText("all");
            break;
        default:
            log.error("Invalid action "+action);
        }
    }


    /**
     * Closes the dialog on Escape and ignores every other key. Field initializers run before the
     * constructor body, so this is already set when initialize() attaches it to fields and
     * buttons.
     */
    private KeyAdapter keyAdapter = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }
    };
}
