/*
 * Runs a Swing wizard that collects the settings for a new SMTP or SMS gateway over numbered
 * steps, then builds a define command and runs it through StorageFunctions.runSetCommand. The step
 * panels are built on first request in getStepContent and cached in stepsPanels, and the base
 * wizard asks this class per step for validation, focus and the state of the Next and Finish
 * buttons. The gateway type comes either from the constructor argument wizardType or from the two
 * radio buttons on the type step. updatePathBasedOnGatewayType uses that type to set which path
 * steps are active. applyChanges picks the SMS or SMTP creator and, on success, stores the gateway
 * name as returnObject, which the nested add-gateway buttons read back into the gateway selector.
 */
package com.obtaren.Wizards;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardTriggerButton;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardXML;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.util.IpOrDnsJTextField;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.XIVState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * This class is the Wizard for creating an SMTP or SMS Gateway.
 */
public class WizardGateway extends XIVWizardFrame {

    private static final long serialVersionUID = 12L;

    /**
     * Used only for the debug lines written before each create command.
     */
    private static final Logger log = Logger.getLogger(WizardGateway.class);

    /**
     * Holds the panels for all the step views
     */
    private JPanel[] stepsPanels;

    /* Path Categories Step 1 */
    private static final int TYPE_STEP = 1;  //SMTP/SMS
    /**
     * The step numbers form one path in which the SMTP and SMS steps are interleaved: SMTP uses 3
     * and 5, SMS uses 4, 6, 7, 8 and 9, and the finish step is 10.
     */
    private static final int NAME_STEP = 2;  //Gateway name

    /* Path Categories Step 2 - SMTP */
    private static final int SMTP_ADDRESS_STEP = 3;  //Gateway Address
    /**
     * Step 5 is the last SMTP step, so shouldEnableFinish offers Finish here.
     */
    private static final int SMTP_ADD_SEND_STEP = 5; //Gateway Sender address

    /* Path Categories Step 2 - SMS */
    private static final int SMS_EMAIL_STEP = 4;  //Gateway Email address
    /**
     * Steps 6 and 7 belong only to the SMS branch despite their place between the SMTP numbers.
     */
    private static final int SUBJECT_STEP = 6;    //Subject of message step
    private static final int BODY_STEP = 7;       //Body of message step

    /* Path Categories Step 3 - SMS */
    private static final int ALL_GATEWAYS_SMTP_STEP = 8;    //Destination gateways: All or Specific
    /**
     * Shown only when the all-gateways check box on step 8 is cleared; otherwise its path state is
     * kept at 3.
     */
    private static final int GATEWAYS_SMTP_STEP = 9;        //List of SMPT gateways

    /* declaration of all fields that are used in this Wizard */

    private JPanel jPanelTypeSMTP = null;
    private JPanel jPanelTypeSMS = null;

    private JLabel jLabelTypeSMTP = null;
    private JLabel jLabelTypeSMS = null;

    private JRadioButton jRadioSMTP = null;
    private JRadioButton jRadioSMS = null;

    private JLabel jLabelGateway = null;
    private JTextField jTextGateway = null;

    private JLabel jLabelSMTPAddress = null;
    private JTextField jTextSMTPAddress = null;

    private JLabel jLabelSMSEmail = null;
    private JTextField jTextSMSEmail = null;

    private JPanel jPanelTypeDefault = null;
    private JPanel jPanelTypeSender = null;

    private JLabel jLabelUseDefault = null;
    private JRadioButton jRadioUseDefault = null;

    private JLabel jLabelSender = null;
    private JRadioButton jRadioSender = null;

    private JPanel jPanelEmailDefault = null;
    private JPanel jPanelEmailSender = null;

    private JLabel jLabelDefaultSendAddress = null;
    private JTextField jTextDefaultSendAddress = null;

    private JLabel jLabelSMTPSendAddress = null;
    private JTextField jTextSMTPSendAddress = null;

    private JLabel jLabelSubject = null;
    private JTextField jTextSubject = null;

    private JLabel jLabelBody = null;
    private JScrollPane jScrollBody = null;
    private JTextArea jTextBody = null;

    /**
     * Row on step 8 that holds the all-gateways check box and its label.
     */
    private JPanel jPanelAllGateways = null;
    private JLabel jLabelAllGateways = null;
    private JCheckBox jCheckBoxAllGateways = null;
    /**
     * Add-gateway button on step 8; a separate button with the same label sits on step 9 in
     * jButtonAddGatewayWizard.
     */
    private XIVWizardTriggerButton jButtonAllAddGatewayWizard = null;

    /**
     * Gateway selector on step 9; its right list holds the chosen SMTP gateways, which
     * updateFinishStepContent and createSMSGateway read.
     */
    private JPanelWizardSelectGateways jPanelSelectGateways = null;
    private JPanel jPanelGatewaysButtons = null;
    private XIVWizardTriggerButton jButtonAddGatewayWizard = null;

    //type given when the WizardGateway is created (0 - SMTP, 1 - SMS).
    private int wizardType;

    /**
     * The type argument presets the gateway type: 0 for SMTP, 1 for SMS, and any other value
     * leaves the choice to the radio buttons on the type step.
     */
    public WizardGateway(int noSteps, int type) {
        super(noSteps);

        // Stored before initialize runs, because initialize chooses how to set up the path from
        // it.
        wizardType = type;

        initialize();
    }

    /**
     * Initialization operations for this Wizard
     */
    private void initialize() {

        // The wizard XML name supplies the keys for the wizard title, the step names and the step
        // descriptions looked up in the resource bundle.
        wizardXML = new XIVWizardXML("wizard_gateway_create");

        // One slot per step index; the finish step uses index 10, so noSteps must be at least 11,
        // which is the count the nested wizards in this class pass.
        stepsPanels = new JPanel[noSteps];  //create array to hold the panels

        // The path is initialised before any step state on it is changed below.
        initializePath(0);

        //update Path
        switch (wizardType) {
            // With a preset type, the branch steps are set by the same routine the radio buttons
            // use, and the type step is then set to state 3 as well. For example, wizardType 0
            // leaves steps 4, 6, 7, 8 and 9 at state 3 and restores steps 3 and 5.
            case 0: //SMTP
            case 1: //SMS
                updatePathBasedOnGatewayType(wizardType);
                jPanelContent.updatePathStepState(TYPE_STEP, 3);
                break;
            default:
                // With no preset type, every branch step from 3 to 9 is set to state 3 until a
                // radio button on the type step calls updatePathBasedOnGatewayType.
                for (int i = SMTP_ADDRESS_STEP; i <= GATEWAYS_SMTP_STEP; i++) {
                    jPanelContent.updatePathStepState(i, 3);
                }
                break;
        }
    }

    /**
     * The title and the step texts are looked up in the wizards resource bundle, using the names
     * from the wizard XML as keys.
     */
    @Override
    protected String getWizardTitle() {
        return BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getWizardName());
    }

    /**
     * Same lookup as the title, keyed by the long name of the given step.
     */
    @Override
    protected String getStepTitle(int stepIndex) {
        return BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getStepLongName(stepIndex));
    }

    /**
     * Same lookup, keyed by the description of the given step.
     */
    @Override
    protected String getStepDescription(int stepIndex) {
        return BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getStepDescription(stepIndex));
    }

    /**
     * Builds the panel for a step on its first request and returns the cached one afterwards, so
     * field contents survive moving back and forth between steps.
     */
    @Override
    protected JPanel getStepContent(final int stepIndex) {

        if (stepsPanels[stepIndex] == null) {
            // Each step panel is an anonymous JPanel whose paintComponent sets the anti-aliasing
            // hints before the normal painting.
            stepsPanels[stepIndex] = new JPanel() {
                private static final long serialVersionUID = 12L;

                @Override
                public void paintComponent(Graphics g) {

                    Graphics2D g2d = (Graphics2D) g;

                    // The hints are set on the Graphics object before super.paintComponent, so
                    // that painting call receives them.
                    g2d.setRenderingHints(XIVPreloadImages.aAliasNT); //improve on text quality

                    super.paintComponent(g2d);
                }
            };

            // A non-opaque panel leaves the area behind it visible instead of filling its own
            // background.
            stepsPanels[stepIndex].setOpaque(false);
            XIVLayout.setComponentSize(stepsPanels[stepIndex], XIVLayout.wizardEBContent);

            // An index with no case here, such as 0, is cached as an empty panel.
            switch (stepIndex) {
                case TYPE_STEP:
                    createJPanelType(stepIndex);
                    break;
                case NAME_STEP:
                    createJPanelGatewayName(stepIndex);
                    break;
                case SMTP_ADDRESS_STEP:
                    createJPanelSMTPAddress(stepIndex);
                    break;
                case SMS_EMAIL_STEP:
                    createJPanelSMSEmail(stepIndex);
                    break;
                case SMTP_ADD_SEND_STEP:
                    createJPanelSMTPSender(stepIndex);
                    break;
                case SUBJECT_STEP:
                    createJPanelSubject(stepIndex);
                    break;
                case BODY_STEP:
                    createJPanelBody(stepIndex);
                    break;
                case ALL_GATEWAYS_SMTP_STEP:
                    createJPanelAllGateways(stepIndex);
                    break;
                case GATEWAYS_SMTP_STEP:
                    createJPanelGateways(stepIndex);
                    break;
                // The finish step is referred to by the literal 10 rather than a named constant.
                case 10: //finish step
                    createJPanelFinish(stepIndex);
                    break;
            }
        }

        // A later call for the same index skips the block above and returns the same instance.
        return stepsPanels[stepIndex];
    }

    /**
     * Returns the component that should get focus on a step, creating it through its getter if the
     * panel has not been built yet. Steps with no single input field, such as the gateway list
     * step and the finish step, return null.
     */
    @Override
    protected JComponent getFocusElement(int stepIndex) {
        switch (stepIndex) {
            case TYPE_STEP:
                return getJRadioButtonSMTP();
            case NAME_STEP:
                return getJTextGateway();
            case SMTP_ADDRESS_STEP:
                return getJTextSMTPAddress();
            case SMTP_ADD_SEND_STEP:
                return getJTextSMTPSendAddress();
            case SMS_EMAIL_STEP:
                return getJTextSMSEmail();
            case SUBJECT_STEP:
                return getJTextSubject();
            case BODY_STEP:
                return getJTextBody();
            case ALL_GATEWAYS_SMTP_STEP:
                return getJCheckBoxAllGateways();
            default:
                return null;
        }
    }

    /**
     * Checks the validity of the current wizard step.
     *
     * @param stepIndex Current wizard step.
     * @return          <b>null</b> if valid step info. Otherwise, the error message
     */
    @Override
    protected String checkStepValidity(int stepIndex) {

        // Each case returns null when the step is valid and a localised error message otherwise.
        switch (stepIndex) {
            case NAME_STEP:

                // The trimmed name is written back into the field. The later checks, the finish
                // summary and applyChanges therefore all use the name without surrounding spaces.
                jTextGateway.setText(jTextGateway.getText().trim());

                // The checks run in this order: too long, empty, invalid characters, then unique.
                // Only the first failure is reported.
                if (StorageFunctions.isNameTooLong(jTextGateway.getText())) {
                    return (XIVProperties.getInstance().getMessageProperty("GATEWAY_NAME_TOO_LONG", 63));
                } else if (Util.isEmpty(jTextGateway.getText().trim())) {
                    return (XIVProperties.getInstance().getMessageProperty("GATEWAY_NAME_EMPTY"));
                } else if (!StorageFunctions.isValidName(jTextGateway.getText())) {
                    return (XIVProperties.getInstance().getMessageProperty("GATEWAY_NAME_INVALID"));
                } else {
                    //Check unique name for SMTP or SMS Gateway accordingly
                    if ((!jRadioSMTP.isSelected() && wizardType != 0) ||
                        StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.SMTP_GATEWAY, jTextGateway.getText())) {

                        // Reached only when the SMTP uniqueness check passed or did not apply.
                        // Each check applies only when its type is chosen by radio button or by
                        // wizardType. For example, with wizardType -1 and the SMTP radio selected,
                        // the name is checked against SMTP gateways, and the SMS check is skipped
                        // because the SMS radio is not selected and wizardType is not 1.
                        if ((!jRadioSMS.isSelected() && wizardType != 1) ||
                            StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.SMS_GATEWAY, jTextGateway.getText())) {
                            // Name passes every check.
                            return null;
                        } else {
                            return (XIVProperties.getInstance().getMessageProperty("GATEWAY_NAME_EXIST"));
                        }

                    } else {
                        // Name already used by an SMTP gateway.
                        return (XIVProperties.getInstance().getMessageProperty("GATEWAY_NAME_EXIST"));
                    }
                }

            // The address is accepted if it is a valid IP address or a valid DNS name. The trimmed
            // text is checked, which is also what createSMTPGateway sends.
            case SMTP_ADDRESS_STEP:
                if (!StorageFunctions.isValidIP(jTextSMTPAddress.getText().trim()) && !StorageFunctions.isValidDNS((jTextSMTPAddress.getText().trim()))) {
                    return (XIVProperties.getInstance().getMessageProperty("GATEWAY_ADDRESS_INVALID", jTextSMTPAddress.getText().trim()));
                }

                return(null);

            case SMTP_ADD_SEND_STEP:
                // Only the address field that belongs to the selected radio button is validated;
                // the other field may hold anything. The text is checked as typed, without
                // trimming.
                if (jRadioSender.isSelected() && !StorageFunctions.isValidEmail(jTextSMTPSendAddress.getText())) {
                    return (XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID", jTextSMTPSendAddress.getText()));
                } else if (jRadioUseDefault.isSelected() && !StorageFunctions.isValidEmail(jTextDefaultSendAddress.getText())) {
                    return (XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID", jTextDefaultSendAddress.getText()));
                }

                return null;

            // SMS gateway addresses use a separate validator, isValidSMSEmail, rather than the
            // general isValidEmail.
            case SMS_EMAIL_STEP:
                if (!StorageFunctions.isValidSMSEmail(jTextSMSEmail.getText())) {
                    return (XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID", jTextSMSEmail.getText()));
                }

                return (null);

            // Whitespace alone is rejected here, even though shouldDisableNext enables Next for
            // any non-empty text.
            case SUBJECT_STEP:
                if (Util.isEmpty(jTextSubject.getText().trim())) {
                    return (XIVProperties.getInstance().getMessageProperty("GATEWAY_EMAIL_SUBJECT_EMPTY"));
                }

                return null;

            // Same rule as the subject: text made only of whitespace fails.
            case BODY_STEP:
                if (Util.isEmpty(jTextBody.getText().trim())) {
                    return (XIVProperties.getInstance().getMessageProperty("GATEWAY_EMAIL_BODY_EMPTY"));
                }

                return null;

            // When all SMTP gateways are chosen, at least one must exist on the system. When the
            // box is cleared, step 9 enforces a selection through shouldDisableNext instead.
            case ALL_GATEWAYS_SMTP_STEP:
                //All SMTP gateways -> make sure there are any gateways defined
                if (getJCheckBoxAllGateways().isSelected() && getSystem().getSmtpGatewayTotal() == 0) {
                    return (XIVProperties.getInstance().getMessageProperty("DESTINATION_SMTP_GATEWAYS_NONE"));
                }

                return (null);

            default:
                return null;
        }
    }

    /**
     * Checks if the next button of the wizard should be initially disabled.
     * Disable the button for steps where the user has to select or enter data
     * in fields
     *
     * @param stepIndex     current step index
     * @return              true if next should be disabled, false otherwise
     */
    @Override
    protected boolean shouldDisableNext(int stepIndex) {

        // Each case returns true while the required input of its step is still missing.
        switch (stepIndex) {
            case TYPE_STEP:
                // Next stays disabled until one of the two type radio buttons is selected.
                return (!getJRadioButtonSMTP().isSelected() && !getJRadioButtonSMS().isSelected());

            case NAME_STEP:
                // The raw length is checked, so a name of spaces enables Next and is then rejected
                // by checkStepValidity as empty.
                return(jTextGateway.getText().length() == 0);

            case SMTP_ADDRESS_STEP:
                // Unlike the other text steps, the address is trimmed here, so spaces alone keep
                // Next disabled.
                return(jTextSMTPAddress.getText().trim().length() == 0);

            case SMS_EMAIL_STEP:
                return(jTextSMSEmail.getText().length() == 0);

            case SMTP_ADD_SEND_STEP:
                // True if neither radio is selected, or if the selected radio's field is empty.
                // For example, with Use Default selected and an empty default field the result is
                // true, and with the sender radio selected and a non-empty sender field it is
                // false.
                return ((!(jRadioUseDefault.isSelected() || jRadioSender.isSelected())) ||
                        (jRadioUseDefault.isSelected() && (jTextDefaultSendAddress.getText().length() == 0)) ||
                        (jRadioSender.isSelected() && (jTextSMTPSendAddress.getText().length() == 0)));

            case SUBJECT_STEP:
                return(jTextSubject.getText().length() == 0);

            case BODY_STEP:
                return(jTextBody.getText().length() == 0);

            // On the list step, Next depends on the selector having at least one gateway chosen.
            case GATEWAYS_SMTP_STEP:
                return(!getJPanelSelectGateways().anyGatewaySelected());

            default:
                // Steps not listed, including step 8 and the finish step, never hold Next back.
                return(false);
        }
    }

    /**
     * Check if finish button should be enabled.
     *
     * @param stepIndex Current wizard step.
     *
     * @return          true if the Finish button should be enabled, false otherwise.
     */
    @Override
    protected boolean shouldEnableFinish(int stepIndex) {

        // Finish is offered only on the last input step of each branch: the SMTP sender step once
        // its input is complete, step 8 when all gateways are chosen (step 9 is then skipped), and
        // step 9 once a gateway is selected.
        switch (stepIndex) {
            case SMTP_ADD_SEND_STEP:
                return(!shouldDisableNext(stepIndex));
            case ALL_GATEWAYS_SMTP_STEP:
                return (getJCheckBoxAllGateways().isSelected());
            case GATEWAYS_SMTP_STEP:
                return(!shouldDisableNext(stepIndex));
            default:
                return(false);
        }
    }

    /**
     * Adds the data to the finish panel
     */
    @Override
    protected void updateFinishStepContent() {
        // The name was already trimmed in place by the name step's validation.
        addDataToFinish(Constants.CSMTPG_NAME, jTextGateway.getText());

        // The type is SMTP if its radio is selected or the wizard was preset with 0, and SMS
        // otherwise. For example, wizardType 1 with no radio selected gives 1.
        int gatewayType = 0;
        if ((jRadioSMTP.isSelected() || wizardType == 0)) {
            gatewayType = 0; //SMTP
        } else {
            gatewayType = 1; //SMS
        }

        // The type index 0 or 1 selects the label from GATEWAY_FILTERS, the same array that labels
        // the radio buttons on the type step.
        addDataToFinish(Constants.CG_TYPE, Constants.GATEWAY_FILTERS[gatewayType]);

        // Only the fields of the chosen branch are added to the summary.
        switch (gatewayType) {
            case 0:
                addDataToFinish(Constants.CSMTPG_ADDRESS, jTextSMTPAddress.getText().trim());

                // Only the address of the selected sender option is shown.
                if (jRadioUseDefault.isSelected()) {
                    addDataToFinish(Constants.CSMTPG_DEFAULT, jTextDefaultSendAddress.getText());
                } else {
                    addDataToFinish(Constants.CSMTPG_SENDER, jTextSMTPSendAddress.getText());
                }

                break;
            case 1:
                addDataToFinish(Constants.CSMSG_ADDRESS, jTextSMSEmail.getText());
                addDataToFinish(Constants.CSMSG_SUBJECT, jTextSubject.getText());
                addDataToFinish(Constants.CSMSG_BODY, jTextBody.getText());

                // Shows either the all-gateways value or the selector's right list of chosen
                // gateways.
                if (jCheckBoxAllGateways.isSelected()) {
                    addDataToFinish(Constants.CD_GATEWAYS, Constants.VALUE_ALL);
                } else {
                    addDataToFinish(Constants.CD_GATEWAYS, jPanelSelectGateways.getRightList());
                }

                break;
        }
    }

    /**
     * Runs the create command for the chosen type and returns whether it succeeded.
     */
    @Override
    protected boolean applyChanges() {
        boolean rc;

        String gatewayName = jTextGateway.getText();

        // SMS is chosen only when the SMTP radio is not selected and the wizard was not preset to
        // SMTP. This matches the type logic in updateFinishStepContent.
        if ((!jRadioSMTP.isSelected() && wizardType != 0)) {
            rc = createSMSGateway(gatewayName);
        } else {
            rc = createSMTPGateway(gatewayName);
        }

        // returnObject is set only on success; the add-gateway button on step 9 reads it to add
        // the new name to its list.
        if (rc) {
            returnObject = gatewayName;
        }

        return rc;
    }

    /**
     * Creates a new SMS gateway
     *
     * @param gatewayName       The gateway name
     * @return                  <b>true</b> if creation succeeds. Otherwise, <b>false</b>
     */
    private boolean createSMSGateway(String gatewayName) {

        log.debug("Going to create SMS Gateway "+gatewayName);

        // The command is a space-separated list of key=value pairs. The name, subject and body go
        // through addQuoteToName, while the email address is inserted as typed.
        String fullCommand = "smsgw_define smsgw=" + StorageUtil.addQuoteToName(gatewayName) + " " +
                "email_address="+jTextSMSEmail.getText() + " " +
                "subject_line="+StorageUtil.addQuoteToName(jTextSubject.getText()) + " " +
                "email_body="+StorageUtil.addQuoteToName(jTextBody.getText());

        String smtpGateways = "";

        // A checked all-gateways box sends the word all instead of a list.
        if (jCheckBoxAllGateways.isSelected()) {
            smtpGateways = "all";
        } else {
            //update gateways list
            for (int i = 0; i < jPanelSelectGateways.getRightList().size(); i++) {
                smtpGateways += ("," + jPanelSelectGateways.getRightList().getElementAt(i).toString());
            }

            // Drops the leading comma added by the loop. For example, chosen gateways gw1 and gw2
            // produce ",gw1,gw2", which becomes "gw1,gw2".
            smtpGateways = smtpGateways.substring(1);
        }

        // The whole comma-separated list is quoted as a single value.
        fullCommand = fullCommand + " smtpgw=" + StorageUtil.addQuoteToName(smtpGateways);

        // The result of running the command is the result of the creation.
        return (StorageFunctions.runSetCommand(this, "smsgw_define ", fullCommand,
                                               "OPERATION_FAILED", Constants.FAILED_TITLE, false));
    }

    /**
     * Create a new SMTP gateway
     *
     * @param gatewayName       The gateway name
     * @return                  <b>true</b> if creation succeeds. Otherwise, <b>false</b>
     */
    private boolean createSMTPGateway(String gatewayName) {

        log.debug("Going to create SMTP Gateway "+gatewayName);
        String fullCommand;

        // Only the Use Default option changes the system-wide sender address, and only when the
        // field differs from the value currently stored in the system configuration.
        if (jRadioUseDefault.isSelected()) {
            //Update the default sender Email
            if (!ObjectsHelper.getConfigEntry(getSystem(), SystemConfigEntry.ConfigNames.EMAIL_SENDER_ADDRESS).equals(jTextDefaultSendAddress.getText())) {
                log.debug("Update the default sender Email: "+jTextDefaultSendAddress.getText());
                // The config name is taken from DEFAULT_FROM_TAG[1], and the new address is quoted
                // as the value.
                fullCommand = "config_set name=" + Constants.DEFAULT_FROM_TAG[1] + " "
                               + "value=" + StorageUtil.addQuoteToName(jTextDefaultSendAddress.getText());
                boolean configSet = StorageFunctions.runSetCommand(this, "config_set ", fullCommand,
                                               "OPERATION_FAILED", Constants.FAILED_TITLE, false, false);

                // Stores the new sender address in the current system's properties only when the
                // command succeeds.
                if (configSet) {
                    XIVState.getCurrentSystem().setSystemProperty(SystemConfigEntry.ConfigNames.EMAIL_SENDER_ADDRESS.getTag(),
                                                                      jTextDefaultSendAddress.getText());
                }
            }
        }

        // The gateway is defined whether or not the config_set above succeeded. The address is
        // trimmed, matching what the address step validated.
        fullCommand = "smtpgw_define smtpgw=" + StorageUtil.addQuoteToName(jTextGateway.getText()) + " "
                    + "address=" + jTextSMTPAddress.getText().trim() + " ";

        // from_address is added only for an explicit sender. With Use Default the command carries
        // no sender.
        if (jRadioSender.isSelected()) {
            //Add field from address
            fullCommand += "from_address=" + jTextSMTPSendAddress.getText();
        }

        // The result of this command alone decides the wizard's result.
        return (StorageFunctions.runSetCommand(this, "smtpgw_define ", fullCommand,
                                               "OPERATION_FAILED", Constants.FAILED_TITLE, false));
    }

    /**
     * Create the Gateway name panel
     *
     * @param stepIndex     The indicator of the step for which a panel must be created
     */
    private void createJPanelGatewayName(int stepIndex) {
        // The name step is a label followed by the name field.
        jLabelGateway = StorageUtil.getLabel(Constants.CSMTPG_NAME, XIVLayout.wizardText);
        stepsPanels[stepIndex].add(jLabelGateway, null);
        stepsPanels[stepIndex].add(getJTextGateway(), null);
    }

    /**
     * The text field that will hold the gateway name
     *
     * @return  The text field
     */
    private JTextField getJTextGateway() {
        // Created on first use and reused afterwards; getFocusElement and getStepContent can both
        // trigger the creation.
        if (jTextGateway == null) {
            jTextGateway = new JTextField();
            XIVLayout.setComponentSize(jTextGateway, XIVLayout.wizardField);

            // For a visible character Next is enabled at once. For other keys it follows the
            // field's current length.
            jTextGateway.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    //key type is a number or a letter or special character then Next button can be enabled
                    if (StorageUtil.isKeyCharVisible(e.getKeyChar())) {
                        getJButtonNext().setEnabled(true);
                    } else {
                        getJButtonNext().setEnabled(jTextGateway.getText().length() > 0);
                    }

                    restoreDefaultButtonSelection();
                }
            });

            // The shared focus listener from the base wizard is added to every input component in
            // this class.
            jTextGateway.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextGateway;
    }

    /**
     * This method initializes type panels
     *
     * @param stepIndex     The indicator of the step for which a panel must be created
     */
    private void createJPanelType(final int stepIndex) {

        // Stacks the SMTP and SMS rows vertically.
        stepsPanels[stepIndex].setLayout(new BoxLayout(stepsPanels[stepIndex], BoxLayout.Y_AXIS));

        stepsPanels[stepIndex].add(getJPanelTypeSMTP(), null);
        stepsPanels[stepIndex].add(getJPanelTypeSMS(), null);

        // The group makes the two radio buttons exclusive. It is built only once, because
        // getStepContent caches the panel.
        ButtonGroup destinationTypeOptions = new ButtonGroup();
        destinationTypeOptions.add(getJRadioButtonSMTP());
        destinationTypeOptions.add(getJRadioButtonSMS());

    }

    /**
     * This method initializes jPanelTypeSMTP
     *
     * @return  The panel
     */
    private JPanel getJPanelTypeSMTP() {

        // A horizontal row of radio button, fixed gap and label. The label text is
        // GATEWAY_FILTERS[0], the SMTP entry.
        if (jPanelTypeSMTP == null) {
            jPanelTypeSMTP = new JPanel();
            jPanelTypeSMTP.setLayout(new BoxLayout(jPanelTypeSMTP, BoxLayout.X_AXIS));
            jPanelTypeSMTP.setOpaque(false);

            XIVLayout.setComponentSize(jPanelTypeSMTP, XIVLayout.wizardSmallFieldRowD);

            jLabelTypeSMTP = StorageUtil.getLabel(Constants.GATEWAY_FILTERS[0], XIVLayout.wizardSmallFieldTextD);

            jPanelTypeSMTP.add(getJRadioButtonSMTP(), null);
            jPanelTypeSMTP.add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
            jPanelTypeSMTP.add(jLabelTypeSMTP, null);
        }
        return jPanelTypeSMTP;
    }

    /**
     * This method initializes jPanelTypeSMS
     *
     * @return  The panel
     */
    private JPanel getJPanelTypeSMS() {

        // Same layout as the SMTP row, labelled with GATEWAY_FILTERS[1].
        if (jPanelTypeSMS == null) {
            jPanelTypeSMS = new JPanel();
            jPanelTypeSMS.setLayout(new BoxLayout(jPanelTypeSMS, BoxLayout.X_AXIS));
            jPanelTypeSMS.setOpaque(false);

            XIVLayout.setComponentSize(jPanelTypeSMS, XIVLayout.wizardSmallFieldRowD);

            jLabelTypeSMS = StorageUtil.getLabel(Constants.GATEWAY_FILTERS[1], XIVLayout.wizardSmallFieldTextD);

            jPanelTypeSMS.add(getJRadioButtonSMS(), null);
            jPanelTypeSMS.add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
            jPanelTypeSMS.add(jLabelTypeSMS, null);
        }
        return jPanelTypeSMS;
    }

    /**
     * Sets every branch step from 3 to 9 to state 3, then gives the steps of the chosen type their
     * previous state back. For example, type 1 restores 4, 6, 7 and 8, and restores 9 only if the
     * all-gateways box is cleared. Type 0 restores only 3 and 5.
     */
    private void updatePathBasedOnGatewayType(int type) {

        for (int i = SMTP_ADDRESS_STEP; i <= GATEWAYS_SMTP_STEP; i++) {
            jPanelContent.updatePathStepState(i, 3);
        }

        switch (type) {
            case 0: //SMTP
                //Update the SMTP address
                jPanelContent.updatePathStepState(SMTP_ADDRESS_STEP, steps[SMTP_ADDRESS_STEP].getPreviousState());
                //Update sender address Email
                jPanelContent.updatePathStepState(SMTP_ADD_SEND_STEP, steps[SMTP_ADD_SEND_STEP].getPreviousState());

                break;
            case 1: //SMS
                //Update SMS email panel
                jPanelContent.updatePathStepState(SMS_EMAIL_STEP, steps[SMS_EMAIL_STEP].getPreviousState());
                //Update subject panel
                jPanelContent.updatePathStepState(SUBJECT_STEP, steps[SUBJECT_STEP].getPreviousState());
                //Update body panel
                jPanelContent.updatePathStepState(BODY_STEP, steps[BODY_STEP].getPreviousState());

                //Update gateways panels
                jPanelContent.updatePathStepState(ALL_GATEWAYS_SMTP_STEP, steps[ALL_GATEWAYS_SMTP_STEP].getPreviousState());
                // getJCheckBoxAllGateways creates the box selected if it does not exist yet, so
                // the first choice of SMS leaves step 9 at state 3.
                if (!getJCheckBoxAllGateways().isSelected()) {
                    jPanelContent.updatePathStepState(GATEWAYS_SMTP_STEP, steps[GATEWAYS_SMTP_STEP].getPreviousState());
                }

                break;
        }

        // Repaints so the changed path states are drawn.
        jPanelContent.repaint();
    }

    /**
     * This method initializes SMTP radio button
     *
     * @return  The radio button
     */
    public JRadioButton getJRadioButtonSMTP() {
        // Created once. Its action listener marks the type as chosen and recomputes the path for
        // SMTP.
        if (jRadioSMTP == null) {

            jRadioSMTP = new JRadioButton();
            jRadioSMTP.setOpaque(false);

            XIVLayout.setComponentSize(jRadioSMTP, XIVLayout.wizardSmallField);

            jRadioSMTP.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseExited(MouseEvent e) {
                    jPanelContent.repaint();
                }
            });

            jRadioSMTP.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Any type choice completes the type step, so Next is enabled without further
                    // checks.
                    getJButtonNext().setEnabled(true);

                    restoreDefaultButtonSelection();

                    // The SMTP path steps 3 and 5 become active, and the SMS steps are set to
                    // state 3.
                    updatePathBasedOnGatewayType(0);
                }
            });

            jRadioSMTP.addFocusListener(defaultButtonSelectionKeeper);
        }

        return jRadioSMTP;
    }

    /**
     * This method initializes SMS radio button
     *
     * @return  The radio button
     */
    public JRadioButton getJRadioButtonSMS() {
        // Mirrors the SMTP radio button but recomputes the path for SMS.
        if (jRadioSMS == null) {

            jRadioSMS = new JRadioButton();
            jRadioSMS.setOpaque(false);

            XIVLayout.setComponentSize(jRadioSMS, XIVLayout.wizardSmallField);

            jRadioSMS.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseExited(MouseEvent e) {
                    jPanelContent.repaint();
                }
            });

            jRadioSMS.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    getJButtonNext().setEnabled(true);

                    restoreDefaultButtonSelection();

                    // The SMS steps 4, 6, 7, 8 and possibly 9 become active, and the SMTP steps
                    // are set to state 3.
                    updatePathBasedOnGatewayType(1);
                }
            });

            jRadioSMS.addFocusListener(defaultButtonSelectionKeeper);
        }

        return jRadioSMS;
    }

    /**
     * Create the SMTP Gateway address panel
     *
     * @param stepIndex     The indicator of the step for which a panel must be created
     */
    private void createJPanelSMTPAddress(int stepIndex) {
        jLabelSMTPAddress = StorageUtil.getLabel(Constants.CSMTPG_ADDRESS, XIVLayout.wizardText);
        // The label is at least the standard wizard text width. It grows to the measured width of
        // the CSMTPG_ADDRESS string in the label's font, so a long text is not clipped.
        int labelWidth = Math.max(XIVLayout.wizardText.width,
                                  getFontMetrics(jLabelSMTPAddress.getFont()).stringWidth(Constants.CSMTPG_ADDRESS));
        XIVLayout.setComponentSize(jLabelSMTPAddress, new Dimension(labelWidth, XIVLayout.wizardText.height));
        stepsPanels[stepIndex].add(jLabelSMTPAddress, null);
        stepsPanels[stepIndex].add(getJTextSMTPAddress(), null);
    }

    /**
     * Row with the Use Default radio button and its label; built the same way as the type rows.
     */
    private JPanel getJPanelTypeUseDefault() {

        if (jPanelTypeDefault == null) {
            jPanelTypeDefault = new JPanel();
            jPanelTypeDefault.setLayout(new BoxLayout(jPanelTypeDefault, BoxLayout.X_AXIS));
            jPanelTypeDefault.setOpaque(false);

            XIVLayout.setComponentSize(jPanelTypeDefault, XIVLayout.wizardSmallFieldRowD);

            jLabelUseDefault = StorageUtil.getLabel(Constants.CSMTPG_USE_DEFAULT, XIVLayout.wizardSmallFieldTextD);

            jPanelTypeDefault.add(getJRadioButtonUseDefault(), null);
            jPanelTypeDefault.add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
            jPanelTypeDefault.add(jLabelUseDefault, null);
        }
        return jPanelTypeDefault;
    }

    /**
     * Holds the label and the field for the default sender address, shown under the Use Default
     * row.
     */
    private JPanel getJPanelEmailDefault() {

        if (jPanelEmailDefault == null) {
            jPanelEmailDefault = new JPanel();
            jPanelEmailDefault.setOpaque(false);

            jLabelDefaultSendAddress = StorageUtil.getLabel(Constants.CSMTPG_DEFAULT, XIVLayout.wizardText);

            jPanelEmailDefault.add(jLabelDefaultSendAddress, null);
            jPanelEmailDefault.add(getJTextDefaultSendAddress(), null);
        }
        return jPanelEmailDefault;
    }

    /**
     * Holds the label and the field for the gateway's own sender address, shown under the sender
     * row.
     */
    private JPanel getJPanelEmailSender() {

        if (jPanelEmailSender == null) {
            jPanelEmailSender = new JPanel();
            jPanelEmailSender.setOpaque(false);

            jLabelSMTPSendAddress = StorageUtil.getLabel(Constants.CSMTPG_SENDER, XIVLayout.wizardText);

            jPanelEmailSender.add(jLabelSMTPSendAddress, null);
            jPanelEmailSender.add(getJTextSMTPSendAddress(), null);    //send from address of the SMTP gateway
        }
        return jPanelEmailSender;
    }

    /**
     * Row with the explicit-sender radio button and its label.
     */
    private JPanel getJPanelTypeSender() {

        if (jPanelTypeSender == null) {
            jPanelTypeSender = new JPanel();
            jPanelTypeSender.setLayout(new BoxLayout(jPanelTypeSender, BoxLayout.X_AXIS));
            jPanelTypeSender.setOpaque(false);

            XIVLayout.setComponentSize(jPanelTypeSender, XIVLayout.wizardSmallFieldRowD);

            jLabelSender = StorageUtil.getLabel(Constants.CSMTPG_USE_SENDER, XIVLayout.wizardSmallFieldTextD);

            jPanelTypeSender.add(getJRadioButtonSender(), null);
            jPanelTypeSender.add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
            jPanelTypeSender.add(jLabelSender, null);
        }
        return jPanelTypeSender;
    }

    /**
     * Enables the field of the selected sender option and greys out the other. It also gives the
     * selected option's label the tableTitle colour. With neither radio selected, both fields are
     * disabled. It reads labels and fields created by the sender panel getters, so it must run
     * after those panels exist.
     */
    private void updateSenderState() {

        jLabelDefaultSendAddress.setEnabled(jRadioUseDefault.isSelected());
        jTextDefaultSendAddress.setEnabled(jRadioUseDefault.isSelected());
        jTextDefaultSendAddress.setBackground(jRadioUseDefault.isSelected() ? Color.WHITE : XIVImages.wizardDisableBG);
        jLabelUseDefault.setForeground(jRadioUseDefault.isSelected() ? XIVImages.tableTitle : Color.BLACK);

        jLabelSMTPSendAddress.setEnabled(jRadioSender.isSelected());
        jTextSMTPSendAddress.setEnabled(jRadioSender.isSelected());
        jTextSMTPSendAddress.setBackground(jRadioSender.isSelected() ? Color.WHITE : XIVImages.wizardDisableBG);
        jLabelSender.setForeground(jRadioSender.isSelected() ? XIVImages.tableTitle : Color.BLACK);

        repaint();
    }

    /**
     * Selecting this option recomputes Next and Finish for step 5, because a different field now
     * decides whether the step is complete.
     */
    public JRadioButton getJRadioButtonUseDefault() {
        if (jRadioUseDefault == null) {

            jRadioUseDefault = new JRadioButton();
            jRadioUseDefault.setOpaque(false);

            XIVLayout.setComponentSize(jRadioUseDefault, XIVLayout.wizardSmallField);

            jRadioUseDefault.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseExited(MouseEvent e) {
                    jPanelContent.repaint();
                }
            });

            jRadioUseDefault.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Uses the same rules as the framework's step 5 checks, so the buttons match
                    // the field of the option just selected.
                    getJButtonNext().setEnabled(!shouldDisableNext(SMTP_ADD_SEND_STEP));

                    getJButtonFinish().setEnabled(shouldEnableFinish(SMTP_ADD_SEND_STEP));

                    //restore the default selection for display purposes
                    restoreDefaultButtonSelection();

                    updateSenderState();
                }
            });

            jRadioUseDefault.addFocusListener(defaultButtonSelectionKeeper);
        }

        return jRadioUseDefault;
    }

    /**
     * Counterpart of the Use Default radio button, making the explicit sender field the one that
     * counts.
     */
    public JRadioButton getJRadioButtonSender() {
        if (jRadioSender == null) {

            jRadioSender = new JRadioButton();
            jRadioSender.setOpaque(false);

            XIVLayout.setComponentSize(jRadioSender, XIVLayout.wizardSmallField);

            jRadioSender.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseExited(MouseEvent e) {
                    jPanelContent.repaint();
                }
            });

            jRadioSender.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    getJButtonNext().setEnabled(!shouldDisableNext(SMTP_ADD_SEND_STEP));

                    getJButtonFinish().setEnabled(shouldEnableFinish(SMTP_ADD_SEND_STEP));

                    restoreDefaultButtonSelection();

                    updateSenderState();
                }
            });

            jRadioSender.addFocusListener(defaultButtonSelectionKeeper);
        }

        return jRadioSender;
    }

    /**
     * The text field that will hold the SMTP address
     *
     * @return  The text field
     */
    private JTextField getJTextSMTPAddress() {
        // Uses IpOrDnsJTextField for the address entry.
        if (jTextSMTPAddress == null) {
            jTextSMTPAddress = new IpOrDnsJTextField();
            XIVLayout.setComponentSize(jTextSMTPAddress, XIVLayout.wizardField);

            jTextSMTPAddress.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    if (StorageUtil.isKeyCharVisible(e.getKeyChar())) {
                        // Because && binds tighter than ||, Next is enabled when the typed
                        // character is a legal DNS character and the text plus that character is a
                        // legal partial DNS name, or when the trimmed field is already non-empty.
                        // For example, in an empty field a character rejected by isLegalDnsChar
                        // leaves Next disabled.
                        getJButtonNext().setEnabled(IpOrDnsJTextField.isLegalDnsChar(e.getKeyChar()) &&
                                                    IpOrDnsJTextField.isLegalPartialDns(jTextSMTPAddress.getText().trim() + e.getKeyChar()) ||
                                                    jTextSMTPAddress.getText().trim().length() > 0);
                    } else {
                        // For keys that are not visible characters, Next follows the trimmed text,
                        // the same rule shouldDisableNext uses.
                        getJButtonNext().setEnabled(jTextSMTPAddress.getText().trim().length() > 0);
                    }

                    restoreDefaultButtonSelection();
                }
            });

            jTextSMTPAddress.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextSMTPAddress;
    }

    /**
     * Create the SMS gateway email panel
     *
     * @param stepIndex     The indicator of the step for which a panel must be created
     */
    private void createJPanelSMSEmail(int stepIndex) {
        // The SMS address step is a label followed by the email field.
        jLabelSMSEmail = StorageUtil.getLabel(Constants.CSMSG_ADDRESS, XIVLayout.wizardText);
        stepsPanels[stepIndex].add(jLabelSMSEmail, null);
        stepsPanels[stepIndex].add(getJTextSMSEmail(), null);
    }

    /**
     * The text field that will hold the SMS Gateway Email address
     *
     * @return  The text field
     */
    private JTextField getJTextSMSEmail() {
        // Same key handling as the name field: a visible character enables Next, and other keys
        // check the current length.
        if (jTextSMSEmail == null) {
            jTextSMSEmail = new JTextField();
            XIVLayout.setComponentSize(jTextSMSEmail, XIVLayout.wizardField);

            jTextSMSEmail.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    //key type is a number or a letter or special character then Next button can be enabled
                    if (StorageUtil.isKeyCharVisible(e.getKeyChar())) {
                        getJButtonNext().setEnabled(true);
                    } else {
                        getJButtonNext().setEnabled(jTextSMSEmail.getText().length() > 0);
                    }

                    restoreDefaultButtonSelection();
                }
            });

            jTextSMSEmail.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextSMSEmail;
    }

    /**
     * Create the SMTP Gateway sender panel
     *
     * @param stepIndex     The indicator of the step for which a panel must be created
     */
    private void createJPanelSMTPSender(int stepIndex) {

        // Rows from top to bottom: the Use Default option, the default address, the
        // explicit-sender option, the sender address.
        stepsPanels[stepIndex].setLayout(new BoxLayout(stepsPanels[stepIndex], BoxLayout.Y_AXIS));

        stepsPanels[stepIndex].add(getJPanelTypeUseDefault(), null);

        stepsPanels[stepIndex].add(getJPanelEmailDefault(), null);

        stepsPanels[stepIndex].add(getJPanelTypeSender(), null);

        stepsPanels[stepIndex].add(getJPanelEmailSender(), null);

        // Makes the two sender options exclusive. Neither is selected at first, so
        // shouldDisableNext keeps Next off until one is chosen.
        ButtonGroup senderTypeOptions = new ButtonGroup();
        senderTypeOptions.add(getJRadioButtonUseDefault());
        senderTypeOptions.add(getJRadioButtonSender());

        // Called after the four rows are built, because it reads the labels and fields those
        // getters create.
        updateSenderState();
    }

    /**
     * The text field that will hold the Gateway default sender to use in the From field
     *
     * @return  The text field
     */
    private JTextField getJTextDefaultSendAddress() {
        if (jTextDefaultSendAddress == null) {
            jTextDefaultSendAddress = new JTextField();
            XIVLayout.setComponentSize(jTextDefaultSendAddress, XIVLayout.wizardField);
            // Pre-filled from the system configuration. If the user leaves it unchanged,
            // createSMTPGateway skips the config_set command.
            jTextDefaultSendAddress.setText(ObjectsHelper.getConfigEntry(getSystem(), SystemConfigEntry.ConfigNames.EMAIL_SENDER_ADDRESS));

            // Finish is toggled along with Next because step 5 is the last SMTP step.
            jTextDefaultSendAddress.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    if (StorageUtil.isKeyCharVisible(e.getKeyChar())) {
                        getJButtonNext().setEnabled(true);
                        getJButtonFinish().setEnabled(true);
                    } else {
                        getJButtonNext().setEnabled(jTextDefaultSendAddress.getText().length() > 0);
                        getJButtonFinish().setEnabled(jTextDefaultSendAddress.getText().length() > 0);
                    }

                    restoreDefaultButtonSelection();
                }
            });

            jTextDefaultSendAddress.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextDefaultSendAddress;
    }

    /**
     * The text field that will hold the Gateway sender to use in the From field
     *
     * @return  The text field
     */
    private JTextField getJTextSMTPSendAddress() {
        // Starts empty; same key handling as the default address field.
        if (jTextSMTPSendAddress == null) {
            jTextSMTPSendAddress = new JTextField();
            XIVLayout.setComponentSize(jTextSMTPSendAddress, XIVLayout.wizardField);

            jTextSMTPSendAddress.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    if (StorageUtil.isKeyCharVisible(e.getKeyChar())) {
                        getJButtonNext().setEnabled(true);
                        getJButtonFinish().setEnabled(true);
                    } else {
                        getJButtonNext().setEnabled(jTextSMTPSendAddress.getText().length() > 0);
                        getJButtonFinish().setEnabled(jTextSMTPSendAddress.getText().length() > 0);
                    }

                    restoreDefaultButtonSelection();
                }
            });

            jTextSMTPSendAddress.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextSMTPSendAddress;
    }

    /**
     * Create the Subject of the message panel
     *
     * @param stepIndex     The indicator of the step for which a panel must be created
     */
    private void createJPanelSubject(int stepIndex) {
        // The subject step is a label followed by the subject field.
        jLabelSubject = StorageUtil.getLabel(Constants.CSMSG_SUBJECT, XIVLayout.wizardText);
        stepsPanels[stepIndex].add(jLabelSubject, null);
        stepsPanels[stepIndex].add(getJTextSubject(), null);
    }

    /**
     * The text field that will hold the subject of the email message
     *
     * @return  The text field
     */
    private JTextField getJTextSubject() {
        // Same key handling as the other single-line fields.
        if (jTextSubject == null) {
            jTextSubject = new JTextField();
            XIVLayout.setComponentSize(jTextSubject, XIVLayout.wizardField);

            jTextSubject.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    if (StorageUtil.isKeyCharVisible(e.getKeyChar())) {
                        getJButtonNext().setEnabled(true);
                    } else {
                        getJButtonNext().setEnabled(jTextSubject.getText().length() > 0);
                    }

                    restoreDefaultButtonSelection();
                }
            });

            jTextSubject.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextSubject;
    }

    /**
     * Create the Body of the message panel
     *
     * @param stepIndex     The indicator of the step for which a panel must be created
     */
    private void createJPanelBody(int stepIndex) {
        // The label is aligned to the top so it sits level with the first line of the multi-line
        // body.
        jLabelBody = StorageUtil.getLabel(Constants.CSMSG_BODY, XIVLayout.wizardAreaWest);
        jLabelBody.setVerticalAlignment(SwingConstants.TOP);
        stepsPanels[stepIndex].add(jLabelBody, null);
        stepsPanels[stepIndex].add(getJBodyScrollPane(), null);
    }

    /**
     * This method initializes jBodyScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJBodyScrollPane() {
        // The size is set on the scroll pane rather than on the text area, so longer bodies scroll
        // inside a fixed area.
        if (jScrollBody == null) {
            jScrollBody = new JScrollPane();
            XIVLayout.setComponentSize(jScrollBody, XIVLayout.wizardAreaField);
            jScrollBody.setViewportView(getJTextBody());
        }

        return jScrollBody;
    }

    /**
     * The text field that will hold the body of the message
     *
     * @return  The text field
     */
    private JTextArea getJTextBody() {
        // Wraps long lines at word boundaries, so the body needs no horizontal scrolling.
        if (jTextBody == null) {
            jTextBody = new JTextArea();
            jTextBody.setText("");
            jTextBody.setLineWrap(true);
            jTextBody.setWrapStyleWord(true);

            jTextBody.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    // Same key handling as the single-line fields.
                    if (StorageUtil.isKeyCharVisible(e.getKeyChar())) {
                        getJButtonNext().setEnabled(true);
                    } else {
                        getJButtonNext().setEnabled(jTextBody.getText().length() > 0);
                    }

                    restoreDefaultButtonSelection();
                }
            });

            jTextBody.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextBody;
    }

    /**
     * Create the All-Gateways panel
     *
     * @param stepIndex     The indicator of the step for which a panel must be created
     */
    private void createJPanelAllGateways(int stepIndex) {

        // Step 8 shows the all-gateways row followed by a button that opens a nested SMTP gateway
        // wizard.
        stepsPanels[stepIndex].add(getJPanelAllGateways(), null);
        stepsPanels[stepIndex].add(getJButtonAllAddGatewayWizard(), null);
    }

    /**
     * This method initializes the panel holding the all gateways/selected
     * recipients section
     *
     * @return  The panel
     */
    private JPanel getJPanelAllGateways() {
        if (jPanelAllGateways == null) {
            jPanelAllGateways = new JPanel();
            jPanelAllGateways.setLayout(new BoxLayout(jPanelAllGateways, BoxLayout.X_AXIS));
            XIVLayout.setComponentSize(jPanelAllGateways, XIVLayout.wizardSmallFieldRowD);
            jPanelAllGateways.setOpaque(false);
            // The 10-pixel bottom border separates the check box row from the add-gateway button
            // below it.
            jPanelAllGateways.setBorder(BorderFactory.createEmptyBorder( 0, 0, 10, 0 ));

            jLabelAllGateways = StorageUtil.getLabel(Constants.CD_ALL_GATEWAYS, XIVLayout.wizardYesNoTextD);

            jPanelAllGateways.add(getJCheckBoxAllGateways(), null);
            jPanelAllGateways.add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
            jPanelAllGateways.add(jLabelAllGateways, null);
        }

        return jPanelAllGateways;
    }

    /**
     * This method initializes the check box for all recipients
     *
     * @return  The check box
     */
    public JCheckBox getJCheckBoxAllGateways() {
        // Created once and selected by default, so step 8 starts with all gateways chosen, Finish
        // available and step 9 skipped.
        if (jCheckBoxAllGateways == null) {
            jCheckBoxAllGateways = new JCheckBox();
            jCheckBoxAllGateways.setOpaque(false);

            XIVLayout.setComponentSize(jCheckBoxAllGateways, XIVLayout.wizardSmallField);

            //make this default
            jCheckBoxAllGateways.setSelected(true);

            jCheckBoxAllGateways.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {

                    // Finish follows the box, because a checked box completes the SMS branch on
                    // this step.
                    getJButtonFinish().setEnabled(jCheckBoxAllGateways.isSelected());

                    //Update the path
                    jPanelContent.updatePathStepState(GATEWAYS_SMTP_STEP, jCheckBoxAllGateways.isSelected() ?
                                                    3 : steps[GATEWAYS_SMTP_STEP].getPreviousState());

                    jPanelContent.repaint();
                }
            });

            // The check box also uses the shared key adapter from the base wizard.
            jCheckBoxAllGateways.addKeyListener(keyAdapter);
            jCheckBoxAllGateways.addFocusListener(defaultButtonSelectionKeeper);
        }

        return jCheckBoxAllGateways;
    }

    /**
     * This method initializes the button for adding a new SMTP gateway to the list
     *
     * @return  The button
     */
    private JButton getJButtonAllAddGatewayWizard() {
        // The button is built with the CD_ADD_GATEWAY label and the value 418.
        if (jButtonAllAddGatewayWizard == null) {
            jButtonAllAddGatewayWizard = new XIVWizardTriggerButton(Constants.CD_ADD_GATEWAY, 418);

            jButtonAllAddGatewayWizard.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {

                    // Opens a nested wizard preset to SMTP (type 0) with 11 steps, so its indexes
                    // reach the finish step 10.
                    XIVWizardFrame wf = new WizardGateway(11, 0);
                    wf.setLocation(getNestedWizardLocation());
                    wf.setVisible(true);
                }
            });

            jButtonAllAddGatewayWizard.addKeyListener(keyAdapter);
            jButtonAllAddGatewayWizard.addFocusListener(defaultButtonSelectionKeeper);
        }

        return jButtonAllAddGatewayWizard;
    }

    /**
     * Create the gateways panel
     *
     * @param stepIndex     The indicator of the step for which a panel must be created
     */
    private void createJPanelGateways(int stepIndex) {

        // Step 9 shows the gateway selector with a button row underneath.
        stepsPanels[stepIndex].add(getJPanelSelectGateways(), null);

        //Add panel with buttons
        stepsPanels[stepIndex].add(getJPanelGatewaysButtons(), null);
    }

    /**
     * This method initializes the selected recipients panel
     *
     * @return  The panel
     */
    private JPanelWizardSelectGateways getJPanelSelectGateways() {
        // The selector is given this wizard and its Next and Finish buttons. shouldDisableNext,
        // updateFinishStepContent and createSMSGateway read its selection.
        if (jPanelSelectGateways == null) {
            jPanelSelectGateways = new JPanelWizardSelectGateways(this, getJButtonNext(), getJButtonFinish(), 0,
                                                                   "");
        }

        return jPanelSelectGateways;
    }

    /**
     * This method initializes the panel that holds the list buttons
     *
     * @return  The panel
     */
    private JPanel getJPanelGatewaysButtons() {
        // Horizontal row with a 1-pixel left border that holds the add-gateway button.
        if (jPanelGatewaysButtons == null) {
            jPanelGatewaysButtons = new JPanel();
            jPanelGatewaysButtons.setLayout(new BoxLayout(jPanelGatewaysButtons, BoxLayout.X_AXIS));
            jPanelGatewaysButtons.setOpaque(false);
            jPanelGatewaysButtons.setBorder(BorderFactory.createEmptyBorder( 0, 1, 0, 0 ));

            XIVLayout.setComponentSize(jPanelGatewaysButtons, XIVLayout.wizardListButtonsD);

            jPanelGatewaysButtons.add(getJButtonAddGatewayWizard(), null);
        }

        return jPanelGatewaysButtons;
    }

    /**
     * This method initializes the button for adding a new SMTP gateway to the list
     *
     * @return  The button
     */
    private JButton getJButtonAddGatewayWizard() {
        if (jButtonAddGatewayWizard == null) {
            // The button width is the list table width from XIVLayout.
            jButtonAddGatewayWizard = new XIVWizardTriggerButton(Constants.CD_ADD_GATEWAY,
                                                                  XIVLayout.wizardStepListTableWidth);

            jButtonAddGatewayWizard.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    // Opens a nested SMTP wizard, the same as the step 8 button.
                    XIVWizardFrame wf = new WizardGateway(11, 0);
                    wf.setLocation(getNestedWizardLocation());
                    wf.setVisible(true);

                    // applyChanges of the nested wizard sets the return object to the new gateway
                    // name on success. When it is present, the name is added to the selector's
                    // list.
                    if (wf.getReturnObject() != null) {
                        //add the new gateway to the list
                        jPanelSelectGateways.addNewGatewayToList(wf.getReturnObject().toString());
                    }
                }
            });

            jButtonAddGatewayWizard.addKeyListener(keyAdapter);
            jButtonAddGatewayWizard.addFocusListener(defaultButtonSelectionKeeper);
        }

        return jButtonAddGatewayWizard;
    }

    /**
     * Create the Finish panel
     *
     * @param stepIndex     The indicator of the step for which a panel must be created
     */
    private void createJPanelFinish(int stepIndex) {
        // The finish step holds only the summary panel from the base wizard, which
        // updateFinishStepContent fills.
        stepsPanels[stepIndex].add(getJPanelFinish(), null);
    }
}
