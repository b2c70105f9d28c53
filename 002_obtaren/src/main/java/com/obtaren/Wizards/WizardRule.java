/*
 * Runs a Swing wizard that collects the inputs for a new rule over nine numbered steps, builds a
 * "rule_create" command string from them and runs it. Step panels are built on first request by
 * getStepContent and cached in stepsPanels, while their widgets come from lazy getters that step
 * building, validation, focus handling and the finish summary all share. The three trigger radio
 * buttons on the condition step turn the severity and event code steps on or off through
 * updatePathStepState, and they add or remove the "None" and "all" entries at the head of the two
 * combos. applyChanges reads those same widgets, adds the optional arguments, runs the command,
 * and on success stores the rule name as the return object and requests a change refresh. Domain
 * selection is offered only when multi-tenancy is supported and the wizard is not opened from
 * another wizard.
 */
package com.obtaren.Wizards;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardTriggerButton;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardXML;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.Event;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;

/**
 *  The XIV 'Create rule' wizard.
 *
 * This wizard allows user to provide the information needed to create a new rule.
 * 
 */
public class WizardRule extends XIVWizardFrame {
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(WizardRule.class);
    /**
     * Indexed directly by the step constants, so noSteps must be larger than the highest step used
     * (FINISH_STEP is 9). A null slot means that step's panel has not been built yet.
     */
    private JPanel[]       stepsPanels;                      // Array of step panels to save objects (to make a difference between new panel and already created panels)
    
    private JLabel           jLabelRule = null;
    private JTextField       jTextRule = null;
    
    private JLabel           jLabelDomain = null;

    private JPanel           jPanelTriggerSeverity           = null;  // The select trigger containers and fields
                                                                              
    private JPanel           jPanelTriggerEvent              = null;

    private JPanel           jPanelTriggerBoth               = null;

    private JLabel           jLabelTriggerSeverity           = null;

    private JLabel           jLabelTriggerEvent              = null;

    private JLabel           jLabelTriggerBoth               = null;

    private JRadioButton     jRadioSeverity                  = null;

    private JRadioButton     jRadioEvent                     = null;

    private JRadioButton     jRadioBoth                      = null;

    // Rule steps
    private static final int DOMAIN_STEP                = 1;
    /**
     * These values index stepsPanels and steps and are passed to updatePathStepState. initialize
     * disables steps 4 and 5 by literal number, which equal SEVERITY_STEP and EVENT_STEP, so
     * renumbering the steps means changing both places.
     */
    private static final int NAME_STEP                  = 2;
    private static final int CONDITION_STEP             = 3;
    private static final int SEVERITY_STEP              = 4;
    private static final int EVENT_STEP                 = 5;
    private static final int DESTINATION_STEP           = 6;
    private static final int SNOOZE_STEP                = 7;
    private static final int ESCALATION_STEP            = 8;
    private static final int FINISH_STEP                = 9;
    
    private JLabel           jLabelSeverity   = null;               

    private JComboBox        jComboSeverity   = null;

    private JLabel           jLabelEventCode  = null;  

    private JComboBox        jComboEventCode  = null;               

    private JPanelWizardSelectDestinations jPanelSelectDestinations       = null;
        
    private JPanel           jPanelDestinationsButtons        = null;

    private XIVWizardTriggerButton jButtonAddDestinationWizard      = null;
           
    private JPanelWizardSnooze           jPanelSnooze              = null;
       
    private JPanelWizardEscalation       jPanelEscalation          = null;
    
    /**
     * Domain string handed in by a calling wizard. It is used in place of the domain combo when
     * isInnerCall is true: "*" is shown as Constants.ALL, and null or empty is shown as
     * "no-domain".
     */
    private String fixedDomains = null;

    /**
     * When true, the domain step is disabled and getSelectedDomains returns fixedDomains instead
     * of the combo's choice.
     */
    private boolean isInnerCall = false;
    
    /**
     * Computed once in the constructor. It controls whether the domain step is enabled, whether
     * the summary shows a domain line, and whether applyChanges may add a domain= argument.
     */
    private boolean withDomains = false;

    // Forwards key presses on combo boxes to the wizard hot keys handling
    private KeyAdapter comboKeyAdapter = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            handleHotKeys(e.getKeyCode());
        }
    };
    
    /**
     * This constructor initializes the wizard
     * @param noSteps Number of steps in this wizard (to create maximal path even if some steps not applicable)
     * @param fixedDomains The domains to work in (for inner creating)
     * @param isInnerCall Whether or not the call is inner (user can't choose domain if true)
     */ 
    public WizardRule(int noSteps, String fixedDomains, boolean isInnerCall) {
        super(noSteps);
        this.fixedDomains = fixedDomains;
        this.isInnerCall = isInnerCall;
        // compute if current system is multi-tenant
        withDomains = FeatureSupport.Feature.MultiTenancyUsed.isSupported(getSystem());
        // Must run after fixedDomains, isInnerCall and withDomains are assigned, because
        // initialize reads isInnerCall and withDomains to decide whether the domain step is
        // disabled.
        initialize();
    }
    
    /**
     * Default constructor used for direct call. Domain is selected by user
     * @param noSteps Number of steps in this wizard (to create maximal path even if some steps not applicable)
     */ 
    public WizardRule(int noSteps) { 
    	// Passing a null fixedDomains with isInnerCall false means the domain is always read from
    	// the domain combo.
    	this(noSteps, null, false);
    }

    /**
     * This method initializes the wizard path , xml and panels structure
     */
    private void initialize() {
        // Set first, because the title, step title and step description getters all read their
        // message keys from this XML.
        wizardXML = new XIVWizardXML("wizard_rule_create");
        stepsPanels           	= new JPanel[noSteps];
        
        initializePath(0);
        jPanelContent.updatePathStepState(4, 3);  // Disable 'severity' & 'event code' 
        jPanelContent.updatePathStepState(5, 3);  // steps till user will select trigger type

        // Disable domain for domain-specific objects
        if(!withDomains || this.isInnerCall) {
        	// Without multi-tenancy, or when the caller fixed the domain, the domain step is given
        	// the same state 3 used for the other disabled steps, so the user never picks a domain
        	// here.
        	jPanelContent.updatePathStepState(DOMAIN_STEP, 3);
        }
    }
    /**
    * Gets wizard main title
    * @return wizard title
    */
    protected String getWizardTitle() {
        // The XML only supplies a message key; the visible text is looked up in the wizards
        // resource bundle. The step title and description getters below work the same way.
        return (BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getWizardName()));
    }
    
    /**
    * Gets step content title
    * @param stepIndex step index
    * @return step title
    */
    protected String getStepTitle(int stepIndex) {
        return (BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getStepLongName(stepIndex)));
    }
    
    /**
    * Get wizard step description
    * @param stepIndex The requested step
    * @return The wizard step description
    */
    protected String getStepDescription(int stepIndex) {
        return (BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getStepDescription(stepIndex)));
    }
    
    /**
    * Gets step panel
    * @return step content panel
    */
    protected JPanel getStepContent(int stepIndex) {
        // Builds each step's panel only once, so widget state such as typed text and combo choices
        // survives when the user goes back and forth between steps.
        if (stepsPanels[stepIndex] == null) {
            stepsPanels[stepIndex] = new JPanel() {
				private static final long serialVersionUID = 12L;

				// Applies the preloaded anti-aliasing hints before the default painting, so the
				// panel's contents are drawn smoothly.
				public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHints(XIVPreloadImages.aAliasNT);
                    super.paintComponent(g2d);
                }
            };
            // Set non-opaque so the panel does not fill its own background behind its children.
            stepsPanels[stepIndex].setOpaque(false);
            XIVLayout.setComponentSize(stepsPanels[stepIndex], XIVLayout.wizardEBContent);
            switch (stepIndex) {
            case DOMAIN_STEP :
                createJPanelDomain(stepIndex);
                break;
            case NAME_STEP :
                createJPanelRuleName(stepIndex);
                break;
            case CONDITION_STEP :
                createJPanelTrigger(stepIndex);
                break;
            case SEVERITY_STEP :
                createJPanelSeverity(stepIndex);
                break;
            case EVENT_STEP :
                createJPanelEventCode(stepIndex);
                break;
            case DESTINATION_STEP :
                createJPanelDestinations(stepIndex);
                break;
            case SNOOZE_STEP :
                createJPanelSnooze(stepIndex);
                break;
            case ESCALATION_STEP :
                createJPanelEscalation(stepIndex);
                break;
            case FINISH_STEP :
                createJPanelFinish(stepIndex);
                break;
            // Any index outside 1..9 gets an empty sized panel, with nothing added to it.
            default :
                break;
            }
        }
        return (stepsPanels[stepIndex]);
    }
    
    
    /**
     * Get the element that should get the focus
     * @param stepIndex The step
     * @return The component that should get the focus
     */
    protected JComponent getFocusElement(int stepIndex) {
        // The destination and finish steps fall to the default case and return null. Note that
        // asking for a step's focus element also creates that widget if it does not exist yet.
        switch (stepIndex) {
        case DOMAIN_STEP :
            return getJcomboDomain();            
        case NAME_STEP :
            return getJTextRule();
        case CONDITION_STEP :
            return getJRadioButtonSeverity();
        case SEVERITY_STEP :
            return getJComboSeverity(); 
        case EVENT_STEP :
            return getJComboEventCode(); 
        case SNOOZE_STEP :
            return getJPanelSnooze().getJCheckBoxYesNo(); 
        case ESCALATION_STEP :
            return getJPanelEscalation().getJCheckBoxYesNo(); 
        default :
            return null;
        }
    }
    
    
    /**
     * Check validity of data in current step, if data invalid return error message describing error.
     * @param stepIndex The step index
     * @return The error message if data invalid or null if valid
     */
    protected String checkStepValidity(int stepIndex) {
        // The name checks run in a fixed order: too long, blank after trim, invalid characters,
        // then already in use. Only the first failing check is reported, and the uniqueness lookup
        // runs only once the cheaper local checks have passed.
        switch (stepIndex) {
        case NAME_STEP :
            // Passes 63 into the RULE_TOO_LONG message as its parameter.
            if (StorageFunctions.isNameTooLong(jTextRule.getText()))
                return (XIVProperties.getInstance().getMessageProperty("RULE_TOO_LONG", 63));
            else if (Util.isEmpty(jTextRule.getText().trim()))
                return (XIVProperties.getInstance().getMessageProperty("RULE_EMPTY"));
            else if (!StorageFunctions.isValidName(jTextRule.getText())) 
                return (XIVProperties.getInstance().getMessageProperty("RULE_INVALID"));
            else if (!StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.RULE,jTextRule.getText())) {
                return (XIVProperties.getInstance().getMessageProperty("RULE_EXIST"));
            }
            break;
        case SNOOZE_STEP :
            // The snooze time is checked only when the snooze checkbox is on; with it off, any
            // text in the field is ignored.
            if (getJPanelSnooze().isUseCheckBoxTrue()) {

                if (!StorageFunctions.isValidNumber(getJPanelSnooze().getJTextSnoozeTime().getText())) {
                    return (XIVProperties.getInstance().getMessageProperty("RULE_SNOOZE_TIME_INVALID"));
                }
            }
            break;
        case ESCALATION_STEP :
            if (getJPanelEscalation().isUseCheckBoxTrue()) {
                if (!StorageFunctions.isValidNumber(getJPanelEscalation().getJTextEscalationTime().getText())) {
                    return (XIVProperties.getInstance().getMessageProperty("RULE_ESCALATION_TIME_INVALID"));
                } else if (getJPanelEscalation().isUseCheckBoxTrue() &&
                        !Util.isEmpty(getJPanelEscalation().getJTextEscalationTime().getText()) &&
                        getJPanelSnooze().isUseCheckBoxTrue() &&
                        !Util.isEmpty(getJPanelSnooze().getJTextSnoozeTime().getText()) &&
                        Integer.parseInt(getJPanelEscalation().getJTextEscalationTime().getText()) < 
                        Integer.parseInt(getJPanelSnooze().getJTextSnoozeTime().getText())) {
                    return XIVProperties.getInstance().getMessageProperty("RULE_ESCALATION_TIME_SMALLER");
                }
            }
            break;
        default :
            // Steps without checks return null here; the checked steps break out of the switch and
            // also return null when every check passes.
            return (null);
        }

        return (null);
    }
    
    /**
     * Checks if NEXT button should get disabled for current step.
     * @param stepIndex The step index
     * @return Disable YES/NO
     */
    protected boolean shouldDisableNext(int stepIndex) {
        switch (stepIndex) {
        case NAME_STEP :
            // Only an empty field disables Next, so a name of only spaces can still advance;
            // checkStepValidity then rejects it as empty.
            return (jTextRule.getText().length() == 0);
        case CONDITION_STEP :
            // Next stays disabled until one of the three trigger types is chosen. The ButtonGroup
            // means at most one can be selected.
            return (!getJRadioButtonSeverity().isSelected() && !getJRadioButtonEvent().isSelected() && !getJRadioButtonBoth().isSelected());
        case DESTINATION_STEP :
            return (!getJPanelSelectDestinations().anyDestinationSelected());
        case SNOOZE_STEP :
            return (!getJPanelSnooze().validSnoozeTime());
        case ESCALATION_STEP :
            return (!getJPanelEscalation().validEscalation());
        default :
            break;
        }

        // Every step not listed above, including domain, severity, event code and finish, never
        // disables Next here.
        return (false);
    }
    
    /**
     * Checks if FINISH button should be enabled for current step.
     * @param stepIndex The step index
     * @return Enable FINISH YES/NO
     */
    protected boolean shouldEnableFinish(int stepIndex) {
        // On every other step Finish stays disabled, so the name, condition and any enabled
        // severity or event code steps must be passed before the rule can be finished.
        switch (stepIndex) {
        // On the following steps Finish is enabled whenever Next is
        case DESTINATION_STEP :
        case SNOOZE_STEP :
        case ESCALATION_STEP :
            return (!shouldDisableNext(stepIndex));
        default :
            break;
        }
        return (false);
    }
    
    /**
     * Adds rule finish summary
     */
    protected void updateFinishStepContent() {
        // Fills the finish summary in a fixed order: name, domain, severity, event code,
        // destinations, then snooze and escalation.
        addDataToFinish(Constants.DR_NAME, jTextRule.getText());
        if(withDomains) {
        	addDataToFinish(Constants.DOMAIN_NAME1, getDomainDisplayString(isInnerCall, fixedDomains, getJcomboDomain()));
        }
        // Severity is listed only if its step is on the current path and the choice is not "None",
        // the entry that the "both" trigger inserts at index 0.
        if (steps[SEVERITY_STEP].isApplicable() && !((Event.Severity) jComboSeverity.getSelectedItem()).getName().trim().equals("None")) {
            addDataToFinish(Constants.DR_SEVERITY, ((Event.Severity) jComboSeverity.getSelectedItem()).getName().trim());
        }
        // Likewise, the event code is listed only when its step applies and the choice is not the
        // "all" entry.
        if (steps[EVENT_STEP].isApplicable() && !jComboEventCode.getSelectedItem().toString().trim().equals("all")) {
            addDataToFinish(Constants.DR_CODE, jComboEventCode.getSelectedItem().toString().trim());
        }
        // Passes the destination panel's right-hand list, which holds the destinations the user
        // has chosen.
        addDataToFinish(Constants.DR_DESTINATIONS, jPanelSelectDestinations.getRightList());
        if (getJPanelSnooze().getJCheckBoxYesNo().isSelected()) {
            addDataToFinish(Constants.DR_SNOOZE, getJPanelSnooze().getJTextSnoozeTime().getText());
        }
        if (getJPanelEscalation().getJCheckBoxYesNo().isSelected()) {
            addDataToFinish(Constants.DR_ESCALATION_RULE, getJPanelEscalation().getJComboEscalationRule()
                    .getSelectedItem().toString());
            addDataToFinish(Constants.DR_ESCALATION_TIME, getJPanelEscalation().getJTextEscalationTime().getText());
        }
    }
    
    /**
     * Compute the domain string to display in UI
     * @param isInnerCall 	TRUE if called from another wizard
     * @param fixedDomains	The parent domain if isInnerCall 
     * @param domainsCombo	The domain combo select
     * @return The domain string to display
     */
    public static String getDomainDisplayString(boolean isInnerCall, String fixedDomains, XIVComboBox domainsCombo) {
    	// With a direct call, the text comes from the combo's selected item. With an inner call it
    	// comes from fixedDomains: for example "*" gives Constants.ALL, an empty or null value
    	// gives "no-domain", and "pool1" stays "pool1".
    	if(!isInnerCall) {
    		return domainsCombo.getSelectedItem().toString();
    	} else if(Util.isEmpty(fixedDomains)) {
    		return "no-domain";
    	} else if("*".equals(fixedDomains)) {
    		return Constants.ALL;
    	} else {
    	    return fixedDomains;
    	}
    }
    
    /**
     * For a given user input, create a set command reflecting these values, and try executing it.
     * In case of an error, notify a failed operation of creating a rule.
     * @return True if the apply operation succeeded, false otherwise.
     */
    protected boolean applyChanges() {
        // Builds the command from the current widget values, whatever path the user took. For
        // example, name R1, severity None and code all give "rule_create rule=<quoted R1>
        // min_severity=none", followed by the destinations argument.
        String ruleName = jTextRule.getText();

        log.debug("Going to create Rule " + ruleName);

        // Severity is always sent, even when its step was not applicable. "None" is lowercased to
        // "none", and other names are sent exactly as getName returns them.
        String minSeverity = ((Event.Severity)jComboSeverity.getSelectedItem()).getName();
        if (minSeverity.equals("None"))
            minSeverity = minSeverity.toLowerCase();

        String fullCommand = new StringBuilder()
            .append("rule_create rule=").append(StorageUtil.addQuoteToName(ruleName))
            .append(" ")
            .append("min_severity=").append(minSeverity)
            .toString();
        
        String eventCode = jComboEventCode.getSelectedItem().toString();
        // The codes argument is omitted when the combo shows Constants.VALUE_ALL; any other
        // selection is appended without quoting.
        if (!eventCode.equals(Constants.VALUE_ALL)) {
            fullCommand += " codes=" + eventCode;
        }

        // Each name is prefixed with a comma and the leading comma is then removed: A and B give
        // ",A,B" and then "A,B". This needs at least one destination, which the destination step
        // requires before Next or Finish is enabled.
        String destinations = "";
        for (int i = 0; i < jPanelSelectDestinations.getRightList().size(); i++) {
            destinations = destinations + "," + jPanelSelectDestinations.getRightList().getElementAt(i).toString();
        }
        destinations = destinations.substring(1);
        // The argument name is DESTINATIONS_NAME[1], and the whole comma-joined list is quoted as
        // one value.
        fullCommand += " " + Constants.DESTINATIONS_NAME[1]
                + StorageUtil.addQuoteToName(destinations);

        // Snooze and escalation are added only when their checkboxes are on. The escalation rule
        // name is trimmed and quoted, while both times are sent as typed, after the step checks
        // have run.
        if (getJPanelSnooze().getJCheckBoxYesNo().isSelected()) {
            fullCommand += " snooze_time="
                    + getJPanelSnooze().getJTextSnoozeTime().getText();
        }

        if (getJPanelEscalation().getJCheckBoxYesNo().isSelected()) {
            fullCommand += " escalation_rule="
                    + StorageUtil.addQuoteToName(getJPanelEscalation().getJComboEscalationRule().getSelectedItem().toString().trim());
            fullCommand += " escalation_time="
            + getJPanelEscalation().getJTextEscalationTime().getText();
        }
        
        // Add the domain
        if(withDomains) {
        	String selectedDomains = getSelectedDomains();
        	// An empty domain result adds nothing, which leaves the domain off the command.
        	if(!Util.isEmpty(selectedDomains)) {
        		fullCommand += " domain=" + StorageFunctions.addQuoteToName(selectedDomains);
        	}
        }

        // Runs the command and returns whether it succeeded. On failure, OPERATION_FAILED and
        // FAILED_TITLE supply the error shown to the user.
        boolean rc = StorageFunctions.runSetCommand(this, "rule_create ", 
        		fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false);       

        if (rc) {
            // Keep Rule name as return object
            returnObject = ruleName;

            // Request a refresh of the changes
            ChangesPoller.getInstance().notifyChangesGetNeeded();
        }

        return (rc);

    }
    
    /**
     * Gets selected domain.
     * 
     * @return the selected domain
     */
    public String getSelectedDomains() {
        // With an inner call the caller's domains take priority over the base class's selection,
        // so the command and nested panels use the parent's domain.
        if(!isInnerCall) {
            return super.getSelectedDomains();
        } else {
            return fixedDomains;
        }
    }
    
    private void createJPanelRuleName(int stepIndex) {

        // Label text is resolved from the DR_NAME key and sized with the shared wizard text
        // layout.
        jLabelRule = StorageUtil.getLabel(Constants.DR_NAME, XIVLayout.wizardText);

        stepsPanels[stepIndex].add(jLabelRule, null);
        stepsPanels[stepIndex].add(getJTextRule(), null);
    }
    
    /**
     * This method initializes domain panel
     * @param stepIndex Save this panel in steps panel array for later retrieval
     */
    protected void createJPanelDomain(int stepIndex) {
       jLabelDomain = StorageUtil.getLabel(Constants.US_DOMAIN, XIVLayout.wizardText);
       stepsPanels[stepIndex].add(jLabelDomain, null);
       stepsPanels[stepIndex].add(getJcomboDomain(), null);
    }
    
    /**
     * Gets the domain combo box.
     * 
     * @return the domain combo box
     */
	protected XIVHierarchyFilterComboBox getJcomboDomain() {
        // The combo is obtained through the base class, scoped to the current system, with
        // comboKeyAdapter attached so Enter and Escape still reach handleHotKeys.
        return getJComboDomain(getSystem(), Collections.singleton(getSystem()), comboKeyAdapter);
    }
    
    
   
    /**
     * This method initializes Rule name edit.
     * Adds a key listener to Enable/Disable the Next button according to the 
     * existence of a name in the field.
     *
     * @return Rule name edit     
     */
    private JTextField getJTextRule() {
        // Built once and shared by the name step, its validation, the finish summary and
        // applyChanges.
        if (jTextRule == null) {
            jTextRule = new JTextField();

            XIVLayout.setComponentSize(jTextRule, XIVLayout.wizardField);

            // We need to enable the Next button (if required) only after the user type something.
            jTextRule.addKeyListener(new KeyAdapter() {
            	// A visible character will make the text non-empty, so Next is enabled at once.
            	// Other keys, such as deletions, set Next from the field's current length, so
            	// clearing the field disables it again.
            	public void keyTyped(KeyEvent e) {
                    if (StorageUtil.isKeyCharVisible(e.getKeyChar()))
                        getJButtonNext().setEnabled(true);
                    else
                        getJButtonNext().setEnabled(jTextRule.getText().length()>0);
                    
                    restoreDefaultButtonSelection();
                }
            });

            // Besides its own listener, the field also gets the wizard's shared key handling and
            // default-button focus keeper.
            jTextRule.addKeyListener(keyAdapter);
            jTextRule.addFocusListener(defaultButtonSelectionKeeper);
        }
        return (jTextRule);

    }
    
    private void createJPanelTrigger(int stepIndex) {

         // Stacks the three trigger rows vertically, one radio button and label per row.
         stepsPanels[stepIndex].setLayout(new BoxLayout(stepsPanels[stepIndex], BoxLayout.Y_AXIS));
        
        stepsPanels[stepIndex].add(getJPanelTriggerSeverity(), null);
        stepsPanels[stepIndex].add(getJPanelTriggerEvent(), null);
        stepsPanels[stepIndex].add(getJPanelTriggerBoth(), null);
        
        // Makes the three radio buttons mutually exclusive. It is built only once, because the
        // condition panel is cached after its first build.
        ButtonGroup triggerOptions = new ButtonGroup();
        triggerOptions.add( getJRadioButtonSeverity() );
        triggerOptions.add( getJRadioButtonEvent() );
        triggerOptions.add( getJRadioButtonBoth() );
    }

    /**
     * Built once: the radio button, a fixed gap, then the label, laid out horizontally at the
     * shared small-row size. The event and both rows below follow the same layout.
     */
    private JPanel getJPanelTriggerSeverity() {
        if (jPanelTriggerSeverity == null) {
            jPanelTriggerSeverity = new JPanel();
            jPanelTriggerSeverity.setLayout(new BoxLayout(jPanelTriggerSeverity, BoxLayout.X_AXIS));
            jPanelTriggerSeverity.setOpaque(false);

            XIVLayout.setComponentSize(jPanelTriggerSeverity, XIVLayout.wizardSmallFieldRowD);

            jLabelTriggerSeverity = StorageUtil.getLabel(Constants.DR_TRIGGER_SEVERITY, XIVLayout.wizardSmallFieldTextD);

            jPanelTriggerSeverity.add(getJRadioButtonSeverity(), null);
            jPanelTriggerSeverity.add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
            jPanelTriggerSeverity.add(jLabelTriggerSeverity, null);
        }
        return (jPanelTriggerSeverity);
    }

    private JPanel getJPanelTriggerEvent() {
        if (jPanelTriggerEvent == null) {
            jPanelTriggerEvent = new JPanel();
            jPanelTriggerEvent.setLayout(new BoxLayout(jPanelTriggerEvent, BoxLayout.X_AXIS));
            jPanelTriggerEvent.setOpaque(false);
            XIVLayout.setComponentSize(jPanelTriggerEvent, XIVLayout.wizardSmallFieldRowD);

            jLabelTriggerEvent = StorageUtil.getLabel(Constants.DR_TRIGGER_EVENT, XIVLayout.wizardSmallFieldTextD);

            jPanelTriggerEvent.add(getJRadioButtonEvent(), null);
            jPanelTriggerEvent.add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
            jPanelTriggerEvent.add(jLabelTriggerEvent, null);
        }
        return (jPanelTriggerEvent);
    }

    private JPanel getJPanelTriggerBoth() {
        if (jPanelTriggerBoth == null) {
            jPanelTriggerBoth = new JPanel();
            jPanelTriggerBoth.setLayout(new BoxLayout(jPanelTriggerBoth, BoxLayout.X_AXIS));
            jPanelTriggerBoth.setOpaque(false);
            XIVLayout.setComponentSize(jPanelTriggerBoth, XIVLayout.wizardSmallFieldRowD);

            jLabelTriggerBoth = StorageUtil.getLabel(Constants.DR_TRIGGER_BOTH, XIVLayout.wizardSmallFieldTextD);

            jPanelTriggerBoth.add(getJRadioButtonBoth(), null);
            jPanelTriggerBoth.add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
            jPanelTriggerBoth.add(jLabelTriggerBoth, null);
        }
        return (jPanelTriggerBoth);
    }

    /**
     * Created on first use; shouldDisableNext and getFocusElement may call this before the
     * condition panel exists.
     */
    public JRadioButton getJRadioButtonSeverity() {
        if (jRadioSeverity == null) {
            jRadioSeverity = new JRadioButton();
            jRadioSeverity.setOpaque(false);
            XIVLayout.setComponentSize(jRadioSeverity, XIVLayout.wizardSmallField);
            jRadioSeverity.addMouseListener(new MouseAdapter() {
                // Repaints the wizard content when the mouse leaves the button, so hover artifacts
                // are cleared. The other two radio buttons do the same.
                public void mouseExited(MouseEvent e) {
                    jPanelContent.repaint();
                }

            });

            jRadioSeverity.addActionListener(new ActionListener() {
            	public void actionPerformed(ActionEvent e) {
            		getJButtonNext().setEnabled(true);
            		restoreDefaultButtonSelection();
            		// The severity step returns to the state it had before being disabled, and the
            		// event step gets the disabled state 3, so only the severity step follows the
            		// condition step.
            		jPanelContent.updatePathStepState(SEVERITY_STEP, steps[SEVERITY_STEP].getPreviousState() );
            		jPanelContent.updatePathStepState(EVENT_STEP, 3);
            		jPanelContent.repaint();
            		// Drops the leading "None" entry for a severity-only trigger, so a real
            		// minimum severity must be chosen. It runs only when "None" is at index 0, so
            		// repeated clicks do not remove more entries.
            		if(((Event.Severity)jComboSeverity.getItemAt(0)).getName().equals("None"))
            			jComboSeverity.removeItemAt(0);
            	}
            });

            jRadioSeverity.addKeyListener(keyAdapter);
            jRadioSeverity.addFocusListener(defaultButtonSelectionKeeper);
        }
        return (jRadioSeverity);
    }

    public JRadioButton getJRadioButtonEvent() {
        if (jRadioEvent == null) {
            jRadioEvent = new JRadioButton();
            jRadioEvent.setOpaque(false);
            XIVLayout.setComponentSize(jRadioEvent, XIVLayout.wizardSmallField);
            jRadioEvent.addMouseListener(new MouseAdapter() {
                public void mouseExited(MouseEvent e) {
                    jPanelContent.repaint();
                }

            });

            jRadioEvent.addActionListener(new ActionListener() {
            	public void actionPerformed(ActionEvent e) {
            		getJButtonNext().setEnabled(true);
            		restoreDefaultButtonSelection();
            		// Mirror of the severity trigger: the severity step is disabled and the event
            		// step returns to its previous state.
            		jPanelContent.updatePathStepState(SEVERITY_STEP, 3);
            		jPanelContent.updatePathStepState(EVENT_STEP, steps[EVENT_STEP].getPreviousState() );
            		jPanelContent.repaint();
            		// Removes the leading "all" entry, so an event-only trigger must name a
            		// specific code.
            		if(jComboEventCode.getItemAt(0).toString().equals("all"))
            			jComboEventCode.removeItemAt(0);
            	}
            });

            jRadioEvent.addKeyListener(keyAdapter);
            jRadioEvent.addFocusListener(defaultButtonSelectionKeeper);
        }
        return (jRadioEvent);
    }

    public JRadioButton getJRadioButtonBoth() {
        if (jRadioBoth == null) {
            jRadioBoth = new JRadioButton();
            jRadioBoth.setOpaque(false);
            XIVLayout.setComponentSize(jRadioBoth, XIVLayout.wizardSmallField);
            jRadioBoth.addMouseListener(new MouseAdapter() {
                public void mouseExited(MouseEvent e) {
                    jPanelContent.repaint();
                }

            });

            jRadioBoth.addActionListener(new ActionListener() {
            	public void actionPerformed(ActionEvent e) {
            		getJButtonNext().setEnabled(true);
            		restoreDefaultButtonSelection();
            		// Both filter steps go back on the path, each with its previous state.
            		jPanelContent.updatePathStepState(SEVERITY_STEP, steps[SEVERITY_STEP].getPreviousState());
            		jPanelContent.updatePathStepState(EVENT_STEP, steps[EVENT_STEP].getPreviousState());
            		jPanelContent.repaint();            		
            		// Inserts "None" and "all" only when they are missing from index 0, so
            		// switching triggers back and forth never adds duplicates. Selecting them puts
            		// each combo on the entry that the finish summary leaves out.
            		if(!((Event.Severity)jComboSeverity.getItemAt(0)).getName().equals("None")) {
            			jComboSeverity.insertItemAt(Event.Severity.NONE, 0);
            			jComboSeverity.setSelectedIndex(0); 
            		}
            		if(!jComboEventCode.getItemAt(0).toString().equals("all")) {
            			jComboEventCode.insertItemAt("all", 0);
            			jComboEventCode.setSelectedIndex(0); 
            		}
            	}
            });

            jRadioBoth.addKeyListener(keyAdapter);
            jRadioBoth.addFocusListener(defaultButtonSelectionKeeper);
        }
        return (jRadioBoth);
    }

    
    private void createJPanelSeverity(int stepIndex) {

        jLabelSeverity = StorageUtil.getLabel(Constants.DR_SEVERITY, XIVLayout.wizardText);

        stepsPanels[stepIndex].add(jLabelSeverity, null);
        stepsPanels[stepIndex].add(getJComboSeverity(), null);
    }
    
     private JComboBox getJComboSeverity() {
        if (jComboSeverity == null) {
            // Starts with every Event.Severity value; the trigger buttons later remove or add the
            // "None" entry at index 0.
            jComboSeverity =  new XIVComboBox(Event.Severity.values(), "SEVERITY_COMBO");
            XIVLayout.setComponentSize(jComboSeverity, XIVLayout.wizardField);
            
            jComboSeverity.addPopupMenuListener(new PopupMenuListener() {

				public void popupMenuCanceled(PopupMenuEvent e) { }
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// Repaint the wizard once the popup is closed
					repaint();
				}
				
			});

            jComboSeverity.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // Keys are ignored while the popup is open, so Enter and Escape act on the
                    // list instead of triggering the wizard's buttons.
                    if (jComboSeverity.isPopupVisible()) {
                        return;
                    }
                    handleHotKeys(e.getKeyCode());
                }
            });
            jComboSeverity.addFocusListener(defaultButtonSelectionKeeper);
        }
         return (jComboSeverity);
     }

     private void createJPanelEventCode(int stepIndex) {
         jLabelEventCode = StorageUtil.getLabel(Constants.DR_CODE, XIVLayout.wizardText);

         stepsPanels[stepIndex].add(jLabelEventCode, null);
         stepsPanels[stepIndex].add(getJComboEventCode(), null);
     }

     private JComboBox getJComboEventCode() {
        if (jComboEventCode == null) {
            // Lists the event codes read for the current system when the combo is first built;
            // later changes on the system do not refresh it here.
            jComboEventCode = new XIVComboBox(ObjectsHelper.getEventCodes(getSystem()), "NAME_AND_NONE_COMBO");
            XIVLayout.setComponentSize(jComboEventCode, XIVLayout.wizardField);

            jComboEventCode.addPopupMenuListener(new PopupMenuListener() {

				public void popupMenuCanceled(PopupMenuEvent e) { }
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// Repaint the wizard once the popup is closed
					repaint();
				}
				
			});

            jComboEventCode.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (jComboEventCode.isPopupVisible()) {
                        return;
                    }
                    handleHotKeys(e.getKeyCode());
                }
            });
            // The tooltip switch is global through the shared ToolTipManager, so tooltips are off
            // across the application after this combo loses focus. Focus loss is not forwarded to
            // defaultButtonSelectionKeeper.
            jComboEventCode.addFocusListener(new FocusListener() {

				public void focusGained(FocusEvent e) {
					defaultButtonSelectionKeeper.focusGained(e);
					// Enable tooltips while the event code combo has the focus
		        	ToolTipManager.sharedInstance().setEnabled(true);
				}

				public void focusLost(FocusEvent e) {
					// Disable tooltips on focus lost
		        	ToolTipManager.sharedInstance().setEnabled(false);
				}
            	
            });
        }

        return (jComboEventCode);
    }

    private void createJPanelDestinations(int stepIndex) {
         stepsPanels[stepIndex].add(getJPanelSelectDestinations(), null);
         stepsPanels[stepIndex].add(getJPanelDestinationsButtons(), null);
     }
     
    private JPanelWizardSelectDestinations getJPanelSelectDestinations() {
        if (jPanelSelectDestinations == null) {
            // The destination panel gets the Next and Finish buttons so it can enable them itself
            // as destinations are chosen.
            jPanelSelectDestinations = new JPanelWizardSelectDestinations(this, getJButtonNext(),
                    getJButtonFinish(), true);
            jPanelSelectDestinations.setListeners(keyAdapter, defaultButtonSelectionKeeper);
        }
        return (jPanelSelectDestinations);
    }
    
    private JPanel getJPanelDestinationsButtons() {
        if (jPanelDestinationsButtons == null) {
            jPanelDestinationsButtons = new JPanel();
            jPanelDestinationsButtons.setLayout(new BoxLayout(jPanelDestinationsButtons, BoxLayout.X_AXIS));
            jPanelDestinationsButtons.setOpaque(false);
            jPanelDestinationsButtons.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
            XIVLayout.setComponentSize(jPanelDestinationsButtons, XIVLayout.wizardListButtonsD);
            jPanelDestinationsButtons.add(getJButtonAddDestinationWizard(), null);
        }
        return (jPanelDestinationsButtons);
    }

    private JButton getJButtonAddDestinationWizard() {
        if (jButtonAddDestinationWizard == null) {
            jButtonAddDestinationWizard = new XIVWizardTriggerButton(Constants.DR_ADD_DESTINATION,
                    XIVLayout.wizardStepListTableWidth);
            jButtonAddDestinationWizard.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	// Opens a nested destination wizard scoped to this rule's domains as an inner
                	// call. getReturnObject is read right after setVisible(true), so this relies
                	// on that call blocking until the nested wizard closes.
                	XIVWizardFrame wf = new WizardDestination(13, getSelectedDomains(), true);
                    wf.setLocation(getNestedWizardLocation());
                    wf.setVisible(true);
                    if (wf.getReturnObject() != null) {
                        // The list is refreshed only after the poller reports its next change, and
                        // on the GUI thread, so the newly created destination is available when
                        // the list reloads.
                        ChangesPoller.getInstance().invokeAfterNextChangeGuiThread(
                                new Runnable() {
                                    public void run() {
                                        jPanelSelectDestinations.refresh(getSelectedDomains(), true);
                                    }
                                });
                    }
                }
            });
            jButtonAddDestinationWizard.addKeyListener(keyAdapter);
            jButtonAddDestinationWizard.addFocusListener(defaultButtonSelectionKeeper);
        }
        return (jButtonAddDestinationWizard);
    }
 
    private void createJPanelSnooze(int stepIndex) {
         stepsPanels[stepIndex].add(getJPanelSnooze(), null);
     }
     
    private JPanelWizardSnooze getJPanelSnooze() {
        if (jPanelSnooze == null) {
            // The snooze panel gets the Next and Finish buttons, which lets validSnoozeTime-style
            // checks toggle them while the user edits.
            jPanelSnooze = new JPanelWizardSnooze(getJButtonNext(), getJButtonFinish());
            jPanelSnooze.setListeners(keyAdapter, defaultButtonSelectionKeeper);
        }
        return (jPanelSnooze);
    }

    private void createJPanelEscalation(int stepIndex) {
         stepsPanels[stepIndex].add(getJPanelEscalation(), null);
     }
     private JPanelWizardEscalation getJPanelEscalation() {
        if (jPanelEscalation == null) {
            // The domain taken here is the one at first build; doDomainChangedAction refreshes the
            // panel if the domain later changes.
            jPanelEscalation = new JPanelWizardEscalation(getSystem(), getSelectedDomains(), getJButtonNext(), getJButtonFinish(), getNestedWizardLocation());
            jPanelEscalation.setListeners(keyAdapter, comboKeyAdapter, defaultButtonSelectionKeeper);
        }
        return (jPanelEscalation);
    }
     
     private void createJPanelFinish(int stepIndex) {
         stepsPanels[stepIndex].add(getJPanelFinish(), null);
     }

    /**
     * Binds Enter on the content pane, so it reaches handleHotKeys even when the focused component
     * has no key listener of its own.
     */
    protected void configureHotKeys() {

        // Register the Enter key  
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, jContentPane) {
			private static final long serialVersionUID = 12L;
			public void actionPerformed(ActionEvent evt) {
                handleHotKeys(KeyEvent.VK_ENTER);
            }

        };
    }

    /**
     * Handles hot keys for the given pressed key code
     * @param key The key code
     */
    private void handleHotKeys(int key) {

        // Enter acts on whichever wizard button is currently marked selected; Cancel returns at
        // once. Escape always cancels, and any other key is ignored.
        if (key == KeyEvent.VK_ENTER) {
            if (jButtonCancel.isSelected()) {
                doCancel();
                return;
            } else if (jButtonBack.isSelected()) {
                goBack();
            } else if (jButtonNext.isSelected()) {
                goNext();
            } else if (jButtonFinish.isSelected()) {
                goLast();
            }
        } else if (key == KeyEvent.VK_ESCAPE) {
            doCancel();
        }
    }
    
    /**
     * Refreshes the domain dependent panels when the selected domain changes
     */
    protected void doDomainChangedAction() {
        // Only panels that were already built are refreshed; unbuilt ones will read the new domain
        // when they are created. The later steps are then reset to state 0, so they have to be
        // passed again under the new domain.
        super.doDomainChangedAction();
        if(jPanelSelectDestinations != null) jPanelSelectDestinations.refresh(getSelectedDomains(), false);
        if(jPanelEscalation != null) jPanelEscalation.refresh(getSelectedDomains());
        // Reset the state of the remaining steps
        jPanelContent.updatePathStepState(SNOOZE_STEP, 0);
        jPanelContent.updatePathStepState(ESCALATION_STEP, 0);
        jPanelContent.updatePathStepState(FINISH_STEP, 0);
        repaint();    	
    }
}
