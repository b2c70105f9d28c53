/*
 * Drives a multi-step wizard that creates one notification destination (SNMP, email or SMS) or a
 * destination group, and then runs the storage commands that define it. Each step number maps to a
 * panel that getStepContent builds on first request and caches, so values typed into a step
 * survive moving Back and Next. The type radio buttons rebuild the visible path: every branch step
 * from 4 to 11 is set to state 3, and then only the chosen branch gets its previous states back;
 * the all-gateways check boxes do the same for the gateway-list steps. checkStepValidity,
 * shouldDisableNext, shouldEnableFinish and the finish summary all read the same lazily created
 * fields. applyChanges then turns those fields into a dest_define or destgroup_create command,
 * adding a domain parameter when multi-tenancy is in use. Buttons inside the steps open nested
 * destination or gateway wizards and fold their results back into the lists.
 */
package com.obtaren.Wizards;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVPhoneField;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardTriggerButton;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardXML;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.util.IpOrDnsJTextField;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;

/**
 * Fields used here but not declared here, such as jPanelContent, steps, noSteps, wizardXML,
 * keyAdapter, defaultButtonSelectionKeeper and the Next, Back, Finish and Cancel buttons, come
 * from the XIVWizardFrame hierarchy.
 */
public class WizardDestination extends XIVWizardFrame {
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(WizardDestination.class);

	/**
	 * Panel cache indexed by step number and sized to noSteps in initialize, so noSteps must be
	 * greater than FINISH_STEP (12). The nested wizard is created with 13.
	 */
	private JPanel stepsPanels[];

	/**
	 * Step numbers index stepsPanels, steps and the path display. Steps 4 through 11 form the
	 * type-dependent block that initialize and updatePathBasedOnDestinationType reset as one
	 * range, so that block must stay contiguous.
	 */
	private static final int TYPE_STEP = 1;
	private static final int DOMAIN_STEP = 2;
	private static final int NAME_STEP = 3;
	private static final int DESTINATIONS_STEP = 4;
	private static final int SNMP_STEP = 5;
	private static final int EMAIL_STEP = 6;
	private static final int ALL_GATEWAYS_SMTP_STEP = 7;
	private static final int GATEWAYS_SMTP_STEP = 8;
	private static final int PHONE_STEP = 9;
	private static final int ALL_GATEWAYS_SMS_STEP = 10;
	private static final int GATEWAYS_SMS_STEP = 11;
	private static final int FINISH_STEP = 12;

	private JPanel jPanelTypeGroup = null;
	private JPanel jPanelTypeSNMP = null;
	private JPanel jPanelTypeEmail = null;
	private JPanel jPanelTypeSMS = null;

	private JLabel jLabelTypeGroup = null;
	private JLabel jLabelTypeSNMP = null;
	private JLabel jLabelTypeEmail = null;
	private JLabel jLabelTypeSMS = null;

	/* Destination Domain */
	private JLabel jLabelDomain = null;

	private JRadioButton jRadioGroup = null;
	private JRadioButton jRadioSNMP = null;
	private JRadioButton jRadioEmail = null;
	private JRadioButton jRadioSMS = null;

	private JLabel jLabelDestination = null;
	private JTextField jTextDestination = null;

	private JPanelWizardSelectDestinations jPanelSelectDestinations = null;
	private JPanel jPanelDestinationsButtons = null;
	private XIVWizardTriggerButton jButtonAddDestinationWizard = null;

	private JLabel jLabelSNMP = null;
	private JTextField jTextSNMP = null;

	private JLabel jLabelUser = null;
	private XIVComboBox jComboUserEmail = null;
	private XIVComboBox jComboUserPhone = null;

	private JLabel jLabelEmail = null;
	private JTextField jTextEmail = null;

	private JLabel jLabelPhone = null;
	private XIVPhoneField jTextPhone = null;

	/**
	 * Each two-element array is indexed by gatewayType: 0 for the SMTP steps used by email
	 * destinations and 1 for the SMS steps, as getStepContent passes them.
	 */
	private JPanel[] jPanelAllGateways = new JPanel[2];
	private JLabel[] jLabelAllGateways = new JLabel[2];
	private GatewayCheckBox[] jCheckBoxAllGateways = new GatewayCheckBox[2];
	private GatewayButton[] jButtonAllAddGatewayWizard = new GatewayButton[2];

	private JPanelWizardSelectGateways[] jPanelSelectGateways = new JPanelWizardSelectGateways[2];
	private JPanel[] jPanelGatewaysButtons = new JPanel[2];
	private GatewayButton[] jButtonAddGatewayWizard = new GatewayButton[2];

	/**
	 * Set by the user combo listeners. True only when a real user, not NO_VALUE, is chosen. This
	 * switches the command from email_address= or area_code=/number= to user=, and switches the
	 * finish label to CD_USER_AS_DEST.
	 */
	private boolean isUserEmailSelected = false;
	private boolean isUserPhoneSelected = false;
	
	/**
	 * True when this wizard is opened from another destination wizard's add button. The domain
	 * step is then set to state 3, and fixedDomains replaces the combo's selection in
	 * getSelectedDomains.
	 */
	private boolean isInnerCall = false;
	private String fixedDomains = null;
	/**
	 * Computed once in the constructor from MultiTenancyUsed support. It gates the domain step,
	 * the domain line on the finish page, and the domain= command parameter.
	 */
	private boolean useDomain = false;

	/**
	 * Given to the domain combo so that Enter and Escape pressed there act on the wizard buttons
	 * through handleHotKeys.
	 */
	private KeyAdapter comboKeyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			handleHotKeys(e.getKeyCode());
		}
	};

	/**
	 * The fields are assigned before initialize because initialize reads useDomain and isInnerCall
	 * to decide whether the domain step is shown.
	 */
	public WizardDestination(int noSteps, String fixedDomains, boolean isInnerCall) {
		super(noSteps);
		
		this.fixedDomains = fixedDomains;
		this.isInnerCall = isInnerCall;
		this.useDomain = FeatureSupport.Feature.MultiTenancyUsed.isSupported(getSystem());
		
		// Initialize the wizard
		initialize();
	}
	
	/**
	 * Top-level form: no fixed domains and not an inner call, so the domain comes from the combo
	 * when multi-tenancy is used.
	 */
	public WizardDestination(int noSteps) {
		this(noSteps, null, false);
	}

	/**
	 * Loads step names from the wizard_destination_create definition and starts the path at step
	 * 0. All branch steps get state 3 until a type radio is chosen, and the domain step gets state
	 * 3 when domains are not used or are fixed by a parent wizard.
	 */
	private void initialize() {
		wizardXML = new XIVWizardXML("wizard_destination_create");
		stepsPanels = new JPanel[noSteps];

		initializePath(0);

		for (int i = DESTINATIONS_STEP; i <= GATEWAYS_SMS_STEP; i++) {
			jPanelContent.updatePathStepState(i, 3);
		}
		
		if (!useDomain || isInnerCall) {
			jPanelContent.updatePathStepState(DOMAIN_STEP, 3);
		}
	}

	@Override
	protected String getWizardTitle() {
		return BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getWizardName());
	}

	@Override
	protected String getStepTitle(int stepIndex) {
		return BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getStepLongName(stepIndex));
	}

	@Override
	protected String getStepDescription(int stepIndex) {
		return BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getStepDescription(stepIndex));
	}

	/**
	 * Builds a step's panel on first request and returns the cached one after that. Index 0 and
	 * any unknown index fall to the default case and get an empty, sized panel.
	 */
	@Override
	protected JPanel getStepContent(int stepIndex) {
		if (stepsPanels[stepIndex] == null) {
			// Applies the XIVPreloadImages.aAliasNT rendering hints before normal painting, so
			// every child drawn on the step is painted with those hints.
			stepsPanels[stepIndex] = new JPanel() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasNT);
					super.paintComponent(g2d);
				}
			};
			stepsPanels[stepIndex].setOpaque(false);
			XIVLayout.setComponentSize(stepsPanels[stepIndex], XIVLayout.wizardEBContent);

			switch (stepIndex) {
			case TYPE_STEP:
				createJPanelType(stepIndex);
				break;
			case DOMAIN_STEP:
				createJPanelDomain(stepIndex);
				break;
			case NAME_STEP:
				createJPanelDestinationName(stepIndex);
				break;
			case DESTINATIONS_STEP:
				createJPanelDestinations(stepIndex);
				break;
			case SNMP_STEP:
				createJPanelSNMP(stepIndex);
				break;
			case EMAIL_STEP:
				createJPanelEmail(stepIndex);
				break;
			case ALL_GATEWAYS_SMTP_STEP:
				createJPanelAllGateways(stepIndex, 0);
				break;
			case GATEWAYS_SMTP_STEP:
				createJPanelGateways(stepIndex, 0);
				break;
			case PHONE_STEP:
				createJPanelSMS(stepIndex);
				break;
			case ALL_GATEWAYS_SMS_STEP:
				createJPanelAllGateways(stepIndex, 1);
				break;
			case GATEWAYS_SMS_STEP:
				createJPanelGateways(stepIndex, 1);
				break;
			case FINISH_STEP:
				createJPanelFinish(stepIndex);
				break;
			default:
				break;
			}
		}
		return stepsPanels[stepIndex];
	}
	
	protected void createJPanelDomain(int stepIndex) {
		jLabelDomain = StorageUtil.getLabel(Constants.US_DOMAIN, XIVLayout.wizardText);
		stepsPanels[stepIndex].add(jLabelDomain, null);
		stepsPanels[stepIndex].add(getJcomboDomain(), null);
	}
	
	/**
	 * Offers the current system as the only candidate and attaches comboKeyAdapter. It is called
	 * again for focus, for the finish summary and when a step is built.
	 */
	protected XIVHierarchyFilterComboBox getJcomboDomain() {
		return getJComboDomain(getSystem(), Collections.singleton(getSystem()), comboKeyAdapter);
	}

	/**
	 * DESTINATIONS_STEP, the gateway list steps and FINISH_STEP return null, so no field is given
	 * focus on those steps.
	 */
	@Override
	protected JComponent getFocusElement(int stepIndex) {
		switch (stepIndex) {
		case TYPE_STEP:
			return getJRadioButtonSNMP();
		case DOMAIN_STEP:
			return getJcomboDomain();
		case NAME_STEP:
			return getJTextDestination();
		case SNMP_STEP:
			return getJTextSNMP();
		case EMAIL_STEP:
			return getJTextEmail();
		case PHONE_STEP:
			return getJTextPhone().getPhone();
		case ALL_GATEWAYS_SMTP_STEP:
			return getJCheckBoxAllGateways(0);
		case ALL_GATEWAYS_SMS_STEP:
			return getJCheckBoxAllGateways(1);
		default:
			return null;
		}
	}

	/**
	 * Returns the first failing rule's message, or null when the step may be left. The name step
	 * checks length, then blank after trim, then characters, then uniqueness. A name clashes if it
	 * is already used by either a destination or a destination group.
	 */
	@Override
	protected String checkStepValidity(int stepIndex) {
		switch (stepIndex) {
		case NAME_STEP:
			if (StorageFunctions.isNameTooLong(jTextDestination.getText()))
				return XIVProperties.getInstance().getMessageProperty("DESTINATION_TOO_LONG", 63);
			if (Util.isEmpty(jTextDestination.getText().trim()))
				return XIVProperties.getInstance().getMessageProperty("DESTINATION_EMPTY");
			if (!StorageFunctions.isValidName(jTextDestination.getText()))
				return XIVProperties.getInstance().getMessageProperty("DESTINATION_INVALID");
			if (!StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.DESTINATION, jTextDestination.getText()))
				return XIVProperties.getInstance().getMessageProperty("DESTINATION_EXIST");
			if (!StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.DESTINATION_GROUP, jTextDestination.getText()))
				return XIVProperties.getInstance().getMessageProperty("DESTINATION_GROUP_EXIST");
			return null;
		case SNMP_STEP:
			// The address passes if it is either a valid IP or a valid DNS name. Only when both
			// checks fail does the message quote the text as entered.
			if (!StorageFunctions.isValidIP(jTextSNMP.getText()) && !StorageFunctions.isValidDNS(jTextSNMP.getText()))
				return XIVProperties.getInstance().getMessageProperty("DESTINATION_ADDRESS_INVALID", jTextSNMP.getText());
			return null;
		case EMAIL_STEP:
			if (!StorageFunctions.isValidEmail(jTextEmail.getText()))
				return XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID", jTextEmail.getText());
			return null;
		case PHONE_STEP:
			if (!jTextPhone.isValidPhone())
				return XIVProperties.getInstance().getMessageProperty("USER_PHONE_INVALID", jTextPhone.getAllText());
			return null;
		case ALL_GATEWAYS_SMTP_STEP:
			// Fails only when "all gateways" is checked and the system reports zero SMTP gateways.
			// An unchecked box always passes here, and the list step checks the choice instead.
			if (getJCheckBoxAllGateways(0).isSelected() && getSystem().getSmtpGatewayTotal() == 0) {
				return XIVProperties.getInstance().getMessageProperty("DESTINATION_SMTP_GATEWAYS_NONE");
			}
			return null;
		case ALL_GATEWAYS_SMS_STEP:
			if (getJCheckBoxAllGateways(1).isSelected() && getSystem().getSmsGatewayTotal() == 0) {
				return XIVProperties.getInstance().getMessageProperty("DESTINATION_SMS_GATEWAYS_NONE");
			}
			return null;
		case DESTINATIONS_STEP:
			// A group is rejected only when its member count is strictly greater than the system's
			// maximum. Reaching the maximum exactly passes.
			if (jPanelSelectDestinations.getRightList().getSize() > XIVState.getSystemDefs(getSystem()).getMaxDestinationsInGroup())
				return XIVProperties.getInstance().getMessageProperty("DESTINATION_IN_GROUP_TOO_MANY", jTextDestination.getText(), XIVState.getSystemDefs(getSystem()).getMaxDestinationsInGroup());
			return null;
		default:
			return null;
		}
	}

	/**
	 * The name step tests the raw length, so a name of only spaces turns Next on.
	 * checkStepValidity then rejects it because it tests the trimmed text.
	 */
	@Override
	protected boolean shouldDisableNext(int stepIndex) {
		switch (stepIndex) {
		case TYPE_STEP:
			return (!getJRadioButtonGroup().isSelected() && !getJRadioButtonSNMP().isSelected() && !getJRadioButtonEmail().isSelected() && !getJRadioButtonSMS().isSelected());
		case NAME_STEP:
			return (jTextDestination.getText().length() == 0);
		case SNMP_STEP:
			return (jTextSNMP.getText().length() == 0);
		case EMAIL_STEP:
			return (jTextEmail.getText().length() == 0);
		case PHONE_STEP:
			return (!jTextPhone.isPhoneFilled());
		case GATEWAYS_SMTP_STEP:
			return !getJPanelSelectGateways(0).anyGatewaySelected();
		case GATEWAYS_SMS_STEP:
			return !getJPanelSelectGateways(1).anyGatewaySelected();
		default:
			return false;
		}
	}

	/**
	 * The destinations step always allows Finish, so an empty group can be created. The email and
	 * phone steps return false, so those types must pass through a gateway step first. On a
	 * gateway step Finish follows the same check that controls Next.
	 */
	@Override
	protected boolean shouldEnableFinish(int stepIndex) {
		switch (stepIndex) {
		case DESTINATIONS_STEP:
			return true;
		case SNMP_STEP:
			return (!shouldDisableNext(stepIndex));
		case ALL_GATEWAYS_SMTP_STEP:
			return getJCheckBoxAllGateways(0).isSelected();
		case ALL_GATEWAYS_SMS_STEP:
			return getJCheckBoxAllGateways(1).isSelected();
		case GATEWAYS_SMTP_STEP:
			return (!shouldDisableNext(stepIndex));
		case GATEWAYS_SMS_STEP:
			return (!shouldDisableNext(stepIndex));
		default:
			return false;
		}
	}

	/**
	 * Fills the summary from the same fields that applyChanges reads. Groups list the chosen
	 * members; other types show the type label, the address or user, and the gateways.
	 */
	@Override
	protected void updateFinishStepContent() {
		addDataToFinish(Constants.CD_NAME, jTextDestination.getText());

		if (useDomain) {
			addDataToFinish(Constants.DOMAIN_NAME1, WizardRule.getDomainDisplayString(isInnerCall, fixedDomains, getJcomboDomain()));
		}
		
		if (jRadioGroup.isSelected()) {
			addDataToFinish(Constants.CDG_DESTINATIONS, jPanelSelectDestinations.getRightList());
		} else {
			// Maps the radio buttons to 1 for SNMP, 2 for email and 3 otherwise (SMS). The arrays
			// are read with destinationType - 1, so email gives CD_TYPES_PII[1] and CD_DEST[1].
			int destinationType = (jRadioSNMP.isSelected() ? 1 : (jRadioEmail.isSelected() ? 2 : 3));
			addDataToFinish(Constants.CD_TYPE, Constants.CD_TYPES_PII[destinationType - 1]);
			
			switch (destinationType) {
			case 1:
				addDataToFinish(Constants.CD_DEST[destinationType - 1], jTextSNMP.getText());
				break;
			case 2:
				// Email Address
				String emailAddress = jTextEmail.getText();
				String fullMailDisplayValue; 
				String mailTitle;
				// With a user chosen, the summary shows the DEST_FULL_USER_DATA message built from
				// the user name and the filled-in address, under the CD_USER_AS_DEST title.
				if (isUserEmailSelected) {
					fullMailDisplayValue = BundleManager.getInstance().getMessage(Resource.wizards, "DEST_FULL_USER_DATA", (String)jComboUserEmail.getSelectedItem(), emailAddress);
					mailTitle = Constants.CD_USER_AS_DEST;
				} else {
					fullMailDisplayValue = emailAddress;
					mailTitle = Constants.CD_DEST[destinationType - 1];	
				}
				
				addDataToFinish(mailTitle, fullMailDisplayValue);
				// A checked "all gateways" box shows VALUE_ALL; otherwise the right-hand list of
				// the SMTP selector is shown.
				if (jCheckBoxAllGateways[0].isSelected()) {
					addDataToFinish(Constants.CD_GATEWAYS, Constants.VALUE_ALL);
				} else {
					addDataToFinish(Constants.CD_GATEWAYS, jPanelSelectGateways[0].getRightList());
				}
				break;
			case 3:
				// Phone Number
				String phoneNumber = jTextPhone.getAllText();
				String fullPhoneDisplayValue;
				String phoneTitle;
				if (isUserPhoneSelected) {
					fullPhoneDisplayValue = BundleManager.getInstance().getMessage(Resource.wizards, "DEST_FULL_USER_DATA", (String)jComboUserPhone.getSelectedItem(), phoneNumber);
					phoneTitle = Constants.CD_USER_AS_DEST;
				} else {
					fullPhoneDisplayValue = phoneNumber;
					phoneTitle = Constants.CD_DEST[destinationType - 1];
				}
				
				addDataToFinish(phoneTitle, fullPhoneDisplayValue);
				if (jCheckBoxAllGateways[1].isSelected()) {
					addDataToFinish(Constants.CD_GATEWAYS, Constants.VALUE_ALL);
				} else {
					addDataToFinish(Constants.CD_GATEWAYS, jPanelSelectGateways[1].getRightList());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only on success is the destination name stored as the return object. A parent wizard checks
	 * that value to decide whether to refresh its list.
	 */
	@Override
	protected boolean applyChanges() {
		String destinationName = jTextDestination.getText();
		boolean rc = (jRadioGroup.isSelected() ? createDestinationGroup(destinationName) : createDestination(destinationName));
		if (rc)
			returnObject = destinationName;
		return rc;
	}

	/**
	 * Builds one dest_define command from the type radio, the user or address fields, the gateway
	 * choice and the domain, then runs it. A second dest_update is run as well when gateways must
	 * be set apart from a user-based definition.
	 */
	private boolean createDestination(String destinationName) {
		log.debug("Going to create Destination " + destinationName);

		String secondCommand = null;
		int destinationType = (jRadioSNMP.isSelected() ? 1 : (jRadioEmail.isSelected() ? 2 : 3));
		// Every type starts as "dest_define type=" plus CD_TYPES entry and "dest=" plus the name
		// passed through addQuoteToName. The type-specific parameters follow.
		String fullCommand = "dest_define type=" + Constants.CD_TYPES[destinationType - 1] + " " + "dest=" + StorageUtil.addQuoteToName(destinationName);
		switch (destinationType) {
		case 1:
			fullCommand += " snmp_manager=" + jTextSNMP.getText();
			break;
		case 2:
			String smtpGateways = "";
			if (jCheckBoxAllGateways[0].isSelected()) {
				smtpGateways = "all";
			} else {
				// Each gateway is added with a leading comma, and substring(1) drops the first
				// one. For example, gw1 and gw2 give ",gw1,gw2", which becomes "gw1,gw2".
				for (int i = 0; i < jPanelSelectGateways[0].getRightList().size(); i++) {
					smtpGateways += "," + jPanelSelectGateways[0].getRightList().getElementAt(i).toString();
				}
				smtpGateways = smtpGateways.substring(1);
			}

			if (isUserEmailSelected) {
				fullCommand += " user=" + StorageUtil.addQuoteToName((String) jComboUserEmail.getSelectedItem());
			} else {
				fullCommand += " email_address=" + jTextEmail.getText();
			}
			
			if (!Util.isEmpty(smtpGateways)) {
				// The parameter name comes from GATEWAY_SMTPS_NAME[1], and the comma list is
				// wrapped by addQuoteToName so that it travels as one value.
				String smtpgwParam = " " + Constants.GATEWAY_SMTPS_NAME[1] + StorageUtil.addQuoteToName(smtpGateways);
				
				// When a user is the target and the current system does not support Version_10_1,
				// the gateways go into a separate dest_update on the same destination instead of
				// the define command. Otherwise they are appended to dest_define.
				if (isUserEmailSelected && !XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_1)) {
					secondCommand = "dest_update dest=" + StorageUtil.addQuoteToName(destinationName) + smtpgwParam;
				} else {
					fullCommand += smtpgwParam;
				}
			}
			break;
		case 3:
			String smsGateways = "";
			if (jCheckBoxAllGateways[1].isSelected()) {
				smsGateways = "all";
			} else {
				for (int i = 0; i < jPanelSelectGateways[1].getRightList().size(); i++) {
					smsGateways += "," + jPanelSelectGateways[1].getRightList().getElementAt(i).toString();
				}
				smsGateways = smsGateways.substring(1);
			}
			// A chosen user replaces the area code and number. Otherwise the two parts of the
			// phone field become separate area_code= and number= parameters.
			if (isUserPhoneSelected) {
				fullCommand += " user=" + StorageUtil.addQuoteToName((String) jComboUserPhone.getSelectedItem());
			} else {
				fullCommand += " area_code=" + jTextPhone.getAreaText();
				fullCommand += " number=" + jTextPhone.getPhoneText();
			}
			if (!Util.isEmpty(smsGateways)) {
				String smsgwParam = " smsgws=" + StorageUtil.addQuoteToName(smsGateways);
				
				// Same split as for email: a user-based SMS destination on a system without
				// Version_10_1 support gets its gateways through a following dest_update.
				if (isUserPhoneSelected && !XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_1)) {
					secondCommand = "dest_update dest=" + StorageUtil.addQuoteToName(destinationName) + smsgwParam;
				} else {
					fullCommand += smsgwParam;
				}
			}
			break;
		default:
			break;
		}
		// The domain is appended last, after all type parameters, for both the single and the
		// two-command paths.
		fullCommand = addDomainIfNeeded(fullCommand);
		// The update runs only if the define succeeded. If the define fails, its false result is
		// returned and no update is tried.
		if (secondCommand != null) {
			boolean rc = StorageFunctions.runSetCommand(this, "dest_define ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false);
			if (rc) {
				return StorageFunctions.runSetCommand(this, "dest_update ", secondCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false);
			}
			return rc;
		} else {
			return StorageFunctions.runSetCommand(this, "dest_define ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false);
		}
	}
	
	/**
	 * Appends " domain=" with the quoted domain string only when multi-tenancy is used and
	 * getSelectedDomains returns something non-empty. Otherwise the command is returned unchanged.
	 */
	protected String addDomainIfNeeded(String fullCommand) {
		if (useDomain) {
			String selectedDomains = getSelectedDomains();
			if (!Util.isEmpty(selectedDomains)) {
				fullCommand += " domain=" + StorageFunctions.addQuoteToName(selectedDomains);
			}
		}
		return fullCommand;
	}
	
	/**
	 * A nested wizard always reports the domains its parent passed in, so destinations it creates
	 * land in the parent's current domain selection.
	 */
	@Override
	public String getSelectedDomains() {
		if (!isInnerCall) {
			return super.getSelectedDomains();
		}
		
		return fixedDomains;
	}

	/**
	 * Creates the group, then adds each chosen destination with its own command, stopping at the
	 * first failure. A failed add leaves the group created with only the earlier members. The last
	 * boolean argument is true only on the final command issued: the create when the list is
	 * empty, otherwise the last add.
	 */
	private boolean createDestinationGroup(String groupName) {
		log.debug("Going to create Destination Group " + groupName);

		String fullCommand = "destgroup_create destgroup=" + StorageUtil.addQuoteToName(groupName); 
		fullCommand = addDomainIfNeeded(fullCommand);
		
		if (!StorageFunctions.runSetCommand(this, "destgroup_create ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, jPanelSelectDestinations.getRightList().size() == 0))
			return false;

		for (int i = 0; i < jPanelSelectDestinations.getRightList().size(); i++) {
			String oneDest = jPanelSelectDestinations.getRightList().getElementAt(i).toString();
			log.debug("Going to add Destination " + oneDest + " to the group " + groupName);
			fullCommand = "destgroup_add_dest destgroup=" + StorageUtil.addQuoteToName(groupName) + " " + "dest=" + StorageUtil.addQuoteToName(oneDest);
			if (!StorageFunctions.runSetCommand(this, "destgroup_create ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, i == jPanelSelectDestinations.getRightList().size() - 1))
				return false;
		}

		return true;
	}

	private void createJPanelDestinationName(int stepIndex) {
		jLabelDestination = StorageUtil.getLabel(Constants.CD_NAME, XIVLayout.wizardText);
		stepsPanels[stepIndex].add(jLabelDestination, null);
		stepsPanels[stepIndex].add(getJTextDestination(), null);
	}

	/**
	 * The typed character is not yet in the text when keyTyped runs. A visible character therefore
	 * turns Next on at once, while other keys such as Backspace fall back to the current text
	 * length.
	 */
	private JTextField getJTextDestination() {
		if (jTextDestination == null) {
			jTextDestination = new JTextField();
			XIVLayout.setComponentSize(jTextDestination, XIVLayout.wizardField);
			jTextDestination.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					if (StorageUtil.isKeyCharVisible(e.getKeyChar()))
						getJButtonNext().setEnabled(true);
					else
						getJButtonNext().setEnabled(jTextDestination.getText().length() > 0);
					restoreDefaultButtonSelection();
				}
			});
			jTextDestination.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextDestination;
	}

	/**
	 * Rows appear as SNMP, email, SMS, then group. The ButtonGroup makes the four radios
	 * exclusive, so at most one type is selected.
	 */
	private void createJPanelType(int stepIndex) {
		stepsPanels[stepIndex].setLayout(new BoxLayout(stepsPanels[stepIndex], BoxLayout.Y_AXIS));
		stepsPanels[stepIndex].add(getJPanelTypeSNMP(), null);
		stepsPanels[stepIndex].add(getJPanelTypeEmail(), null);
		stepsPanels[stepIndex].add(getJPanelTypeSMS(), null);
		stepsPanels[stepIndex].add(getJPanelTypeGroup(), null);
		
		ButtonGroup destinationTypeOptions = new ButtonGroup();
		destinationTypeOptions.add(getJRadioButtonGroup());
		destinationTypeOptions.add(getJRadioButtonSNMP());
		destinationTypeOptions.add(getJRadioButtonEmail());
		destinationTypeOptions.add(getJRadioButtonSMS());
	}

	private JPanel getJPanelTypeGroup() {
		if (jPanelTypeGroup == null) {
			jPanelTypeGroup = new JPanel();
			jPanelTypeGroup.setLayout(new BoxLayout(jPanelTypeGroup, BoxLayout.X_AXIS));
			jPanelTypeGroup.setOpaque(false);
			XIVLayout.setComponentSize(jPanelTypeGroup, XIVLayout.wizardSmallFieldRowD);

			jLabelTypeGroup = StorageUtil.getLabel(Constants.CD_GROUP, XIVLayout.wizardSmallFieldTextD);

			jPanelTypeGroup.add(getJRadioButtonGroup(), null);
			jPanelTypeGroup.add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
			jPanelTypeGroup.add(jLabelTypeGroup, null);
		}
		return jPanelTypeGroup;
	}

	private JPanel getJPanelTypeSNMP() {
		if (jPanelTypeSNMP == null) {
			jPanelTypeSNMP = new JPanel();
			jPanelTypeSNMP.setLayout(new BoxLayout(jPanelTypeSNMP, BoxLayout.X_AXIS));
			jPanelTypeSNMP.setOpaque(false);
			XIVLayout.setComponentSize(jPanelTypeSNMP, XIVLayout.wizardSmallFieldRowD);

			jLabelTypeSNMP = StorageUtil.getLabel(Constants.CD_TYPES_PII[0], XIVLayout.wizardSmallFieldTextD);

			jPanelTypeSNMP.add(getJRadioButtonSNMP(), null);
			jPanelTypeSNMP.add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
			jPanelTypeSNMP.add(jLabelTypeSNMP, null);
		}
		return jPanelTypeSNMP;
	}

	private JPanel getJPanelTypeEmail() {
		if (jPanelTypeEmail == null) {
			jPanelTypeEmail = new JPanel();
			jPanelTypeEmail.setLayout(new BoxLayout(jPanelTypeEmail, BoxLayout.X_AXIS));
			jPanelTypeEmail.setOpaque(false);
			XIVLayout.setComponentSize(jPanelTypeEmail, XIVLayout.wizardSmallFieldRowD);

			jLabelTypeEmail = StorageUtil.getLabel(Constants.CD_TYPES_PII[1], XIVLayout.wizardSmallFieldTextD);

			jPanelTypeEmail.add(getJRadioButtonEmail(), null);
			jPanelTypeEmail.add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
			jPanelTypeEmail.add(jLabelTypeEmail, null);
		}
		return jPanelTypeEmail;
	}

	private JPanel getJPanelTypeSMS() {
		if (jPanelTypeSMS == null) {
			jPanelTypeSMS = new JPanel();
			jPanelTypeSMS.setLayout(new BoxLayout(jPanelTypeSMS, BoxLayout.X_AXIS));
			jPanelTypeSMS.setOpaque(false);
			XIVLayout.setComponentSize(jPanelTypeSMS, XIVLayout.wizardSmallFieldRowD);

			jLabelTypeSMS = StorageUtil.getLabel(Constants.CD_TYPES_PII[2], XIVLayout.wizardSmallFieldTextD);

			jPanelTypeSMS.add(getJRadioButtonSMS(), null);
			jPanelTypeSMS.add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
			jPanelTypeSMS.add(jLabelTypeSMS, null);
		}
		return jPanelTypeSMS;
	}

	/**
	 * First sets every branch step from 4 to 11 to state 3, then gives back the previous state of
	 * the steps for the chosen branch. For email and SMS the gateway list step is restored only
	 * when that type's all-gateways box is unchecked. The call to getJCheckBoxAllGateways creates
	 * the box, checked, if it does not exist yet.
	 */
	private void updatePathBasedOnDestinationType(int step) {
		for (int i = 4; i <= 11; i++) {
			jPanelContent.updatePathStepState(i, 3);
		}
		switch (step) {
		case DESTINATIONS_STEP:
			jPanelContent.updatePathStepState(DESTINATIONS_STEP, steps[DESTINATIONS_STEP].getPreviousState());
			break;
		case SNMP_STEP:
			jPanelContent.updatePathStepState(SNMP_STEP, steps[SNMP_STEP].getPreviousState());
			break;
		case EMAIL_STEP:
			jPanelContent.updatePathStepState(EMAIL_STEP, steps[EMAIL_STEP].getPreviousState());
			jPanelContent.updatePathStepState(ALL_GATEWAYS_SMTP_STEP, steps[ALL_GATEWAYS_SMTP_STEP].getPreviousState());
			if (!(getJCheckBoxAllGateways(0).isSelected())) {
				jPanelContent.updatePathStepState(GATEWAYS_SMTP_STEP, steps[GATEWAYS_SMTP_STEP].getPreviousState());
			}
			break;
		case PHONE_STEP:
			jPanelContent.updatePathStepState(PHONE_STEP, steps[PHONE_STEP].getPreviousState());
			jPanelContent.updatePathStepState(ALL_GATEWAYS_SMS_STEP, steps[ALL_GATEWAYS_SMS_STEP].getPreviousState());
			if (!(getJCheckBoxAllGateways(1).isSelected())) {
				jPanelContent.updatePathStepState(GATEWAYS_SMS_STEP, steps[GATEWAYS_SMS_STEP].getPreviousState());
			}
			break;
		default:
			break;
		}
		jPanelContent.repaint();
	}
	
	/**
	 * Picking a type turns Next on and reshapes the path for that branch. The mouseExited repaint
	 * redraws the path area after hovering.
	 */
	public JRadioButton getJRadioButtonGroup() {
		if (jRadioGroup == null) {
			jRadioGroup = new JRadioButton();
			jRadioGroup.setOpaque(false);
			XIVLayout.setComponentSize(jRadioGroup, XIVLayout.wizardSmallField);
			jRadioGroup.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseExited(MouseEvent e) {
					jPanelContent.repaint();
				}
			});
			jRadioGroup.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getJButtonNext().setEnabled(true);
					restoreDefaultButtonSelection();
					updatePathBasedOnDestinationType(DESTINATIONS_STEP);
				}
			});
			jRadioGroup.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jRadioGroup;
	}

	public JRadioButton getJRadioButtonSNMP() {
		if (jRadioSNMP == null) {
			jRadioSNMP = new JRadioButton();
			jRadioSNMP.setOpaque(false);
			XIVLayout.setComponentSize(jRadioSNMP, XIVLayout.wizardSmallField);
			jRadioSNMP.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseExited(MouseEvent e) {
					jPanelContent.repaint();
				}
			});
			jRadioSNMP.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getJButtonNext().setEnabled(true);
					restoreDefaultButtonSelection();
					updatePathBasedOnDestinationType(SNMP_STEP);
				}
			});
			jRadioSNMP.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jRadioSNMP;
	}

	public JRadioButton getJRadioButtonEmail() {
		if (jRadioEmail == null) {
			jRadioEmail = new JRadioButton();
			jRadioEmail.setOpaque(false);
			XIVLayout.setComponentSize(jRadioEmail, XIVLayout.wizardSmallField);
			jRadioEmail.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseExited(MouseEvent e) {
					jPanelContent.repaint();
				}
			});
			jRadioEmail.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getJButtonNext().setEnabled(true);
					restoreDefaultButtonSelection();
					updatePathBasedOnDestinationType(EMAIL_STEP);
				}
			});
			jRadioEmail.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jRadioEmail;
	}

	public JRadioButton getJRadioButtonSMS() {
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
				public void actionPerformed(ActionEvent e) {
					getJButtonNext().setEnabled(true);
					restoreDefaultButtonSelection();
					updatePathBasedOnDestinationType(PHONE_STEP);
				}
			});
			jRadioSMS.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jRadioSMS;
	}

	private void createJPanelDestinations(int stepIndex) {
		stepsPanels[stepIndex].add(getJPanelSelectDestinations(), null);
		stepsPanels[stepIndex].add(getJPanelDestinationsButtons(), null);
	}

	/**
	 * The selector gets the wizard's Next and Finish buttons so it can switch them as members
	 * move, and it shares the wizard's key and focus listeners.
	 */
	private JPanelWizardSelectDestinations getJPanelSelectDestinations() {
		if (jPanelSelectDestinations == null) {
			jPanelSelectDestinations = new JPanelWizardSelectDestinations(this, getJButtonNext(), getJButtonFinish(), false);
			jPanelSelectDestinations.setListeners(this.keyAdapter, defaultButtonSelectionKeeper);
		}
		return jPanelSelectDestinations;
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
		return jPanelDestinationsButtons;
	}

	/**
	 * Opens a 13-step nested destination wizard that is fixed to this wizard's current domains.
	 * After setVisible returns, a non-null return object means a destination was created. The list
	 * refresh is deferred until ChangesPoller reports the next change on the GUI thread.
	 */
	private JButton getJButtonAddDestinationWizard() {
		if (jButtonAddDestinationWizard == null) {
			jButtonAddDestinationWizard = new XIVWizardTriggerButton(Constants.DR_ADD_DESTINATION, XIVLayout.wizardStepListTableWidth);
			jButtonAddDestinationWizard.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					XIVWizardFrame wf = new WizardDestination(13, getSelectedDomains(), true);
					wf.setLocation(getNestedWizardLocation());
					wf.setVisible(true);
					if (wf.getReturnObject() != null) {
						ChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable() {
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
		return jButtonAddDestinationWizard;
	}

	private void createJPanelSNMP(int stepIndex) {
		jLabelSNMP = StorageUtil.getLabel(Constants.CD_DEST[0], XIVLayout.wizardText);
		stepsPanels[stepIndex].add(jLabelSNMP, null);
		stepsPanels[stepIndex].add(getJTextSNMP(), null);
	}

	/**
	 * For a visible character, Next and Finish turn on if the trimmed text is already non-empty,
	 * or if the typed character is a legal DNS character and the text plus that character is a
	 * legal partial DNS name (&& binds before ||). Other keys use the current length alone.
	 */
	private JTextField getJTextSNMP() {
		if (jTextSNMP == null) {
			jTextSNMP = new IpOrDnsJTextField();
			XIVLayout.setComponentSize(jTextSNMP, XIVLayout.wizardField);
			jTextSNMP.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					if (StorageUtil.isKeyCharVisible(e.getKeyChar())) {
						boolean isEnabled = jTextSNMP.getText().trim().length() > 0 || IpOrDnsJTextField.isLegalDnsChar(e.getKeyChar()) && IpOrDnsJTextField.isLegalPartialDns(jTextSNMP.getText().trim() + e.getKeyChar());
						getJButtonNext().setEnabled(isEnabled);
						getJButtonFinish().setEnabled(isEnabled);
					} else {
						getJButtonNext().setEnabled(jTextSNMP.getText().length() > 0);
						getJButtonFinish().setEnabled(jTextSNMP.getText().length() > 0);
					}
					restoreDefaultButtonSelection();
				}
			});
			jTextSNMP.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextSNMP;
	}

	private void createJPanelEmail(int stepIndex) {
		jLabelEmail = StorageUtil.getLabel(Constants.CD_DEST[1], XIVLayout.wizardText);
		jLabelUser = StorageUtil.getLabel(Constants.CD_USER_AS_DEST, XIVLayout.wizardText);
		stepsPanels[stepIndex].add(jLabelUser, null);
		stepsPanels[stepIndex].add(getJComboUserEmail(), null);
		stepsPanels[stepIndex].add(jLabelEmail, null);
		stepsPanels[stepIndex].add(getJTextEmail(), null);
	}

	/**
	 * The list is loaded once for the domains selected at creation time. With no users it holds
	 * only the literal "None"; otherwise NO_VALUE comes first, followed by the users. refreshUsers
	 * rebuilds it later when the domain changes.
	 */
	private JComboBox getJComboUserEmail() {
		if (jComboUserEmail == null) {
			String[] users = StorageFunctions.getUsers(getSystem(), getSelectedDomains());
			
			if (users.length == 0) {
				jComboUserEmail = new XIVComboBox(new String[] { "None" }, "NAME_AND_NONE_COMBO");
			} else {
				String[] usersOptions = new String[users.length + 1];
				usersOptions[0] = Constants.NO_VALUE;
				for (int i = 0; i < users.length; i++) {
					usersOptions[i + 1] = users[i];
				}
				jComboUserEmail = new XIVComboBox(usersOptions, "NAME_AND_NONE_COMBO");
			}
			jComboUserEmail.addPopupMenuListener(new PopupMenuListener() {
				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
				}

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					repaint();
				}
			});
			XIVLayout.setComponentSize(jComboUserEmail, XIVLayout.wizardField);
			jComboUserEmail.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A real user choice locks the email field and greys it out. Choosing NO_VALUE
					// unlocks the field and clears it.
					isUserEmailSelected = (jComboUserEmail.getSelectedItem() != null && !Constants.NO_VALUE.equals(jComboUserEmail.getSelectedItem()));
					getJTextEmail().setEditable(!isUserEmailSelected);
					getJTextEmail().setFont(isUserEmailSelected ? XIVImages.dialogFontDisabled : XIVPreloadImages.dialogDefaultFont);
					getJTextEmail().setBackground(isUserEmailSelected ? XIVImages.disabledFieldBG : Color.white);
					getJTextEmail().setForeground(isUserEmailSelected ? XIVImages.disabledFieldFG : Color.black);
					// While the combo is on screen, Next follows the user choice. Clearing the
					// field right after this for NO_VALUE keeps Next off in step with the empty
					// address.
					getJButtonNext().setEnabled(!jComboUserEmail.isShowing() || isUserEmailSelected);
					restoreDefaultButtonSelection();

					if (!isUserEmailSelected)
						getJTextEmail().setText("");
					else {
						String selectedUser = (String) jComboUserEmail.getSelectedItem();
						// Fills the locked field with the address stored for that user, so
						// validation and the summary see it.
						String address = StorageFunctions.getUserAddress(getSystem(), selectedUser);
						getJTextEmail().setText(address);
					}
				}
			});
			// Keys are ignored while the popup is open, so Enter or Escape closes the list instead
			// of pressing a wizard button.
			jComboUserEmail.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (jComboUserEmail.isPopupVisible())
						return;
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboUserEmail.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboUserEmail;
	}

	/**
	 * Same pattern as the email combo, but it fills the phone field. A user whose stored phone is
	 * the empty string leaves the field cleared instead of calling setPhone.
	 */
	private JComboBox getJComboUserPhone() {
		if (jComboUserPhone == null) {
			String[] users = StorageFunctions.getUsers(getSystem(), getSelectedDomains());
			
			if (users.length == 0) {
				jComboUserPhone = new XIVComboBox(new String[] { "None" }, "NAME_AND_NONE_COMBO");
			} else {
				String[] usersOptions = new String[users.length + 1];
				usersOptions[0] = Constants.NO_VALUE;
				for (int i = 0; i < users.length; i++) {
					usersOptions[i + 1] = users[i];
				}
				jComboUserPhone = new XIVComboBox(usersOptions, "NAME_AND_NONE_COMBO");
			}
			jComboUserPhone.addPopupMenuListener(new PopupMenuListener() {

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
				}

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					repaint();
				}
			});
			XIVLayout.setComponentSize(jComboUserPhone, XIVLayout.wizardField);
			jComboUserPhone.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					isUserPhoneSelected = (jComboUserPhone.getSelectedItem() != null && !Constants.NO_VALUE.equals(jComboUserPhone.getSelectedItem()));
					getJTextPhone().setEditable(!isUserPhoneSelected);
					getJTextPhone().setFont(isUserPhoneSelected ? XIVImages.dialogFontDisabled : XIVPreloadImages.dialogDefaultFont);
					getJTextPhone().setPhoneFieldBackground(isUserPhoneSelected ? XIVImages.disabledFieldBG : Color.white);
					getJTextPhone().setPhoneFieldForeground(isUserPhoneSelected ? XIVImages.disabledFieldFG : Color.black);
					getJButtonNext().setEnabled(!jComboUserPhone.isShowing() || isUserPhoneSelected);
					restoreDefaultButtonSelection();

					if (!isUserPhoneSelected)
						getJTextPhone().clearPhone();
					else {
						String selectedUser = (String) jComboUserPhone.getSelectedItem();
						String phone = StorageFunctions.getUserPhone(getSystem(), selectedUser);
						if (phone.equals(""))
							getJTextPhone().clearPhone();
						else
							getJTextPhone().setPhone(phone);
					}
				}
			});
			jComboUserPhone.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (jComboUserPhone.isPopupVisible())
						return;
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboUserPhone.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboUserPhone;
	}

	private JTextField getJTextEmail() {
		if (jTextEmail == null) {
			jTextEmail = new JTextField();
			XIVLayout.setComponentSize(jTextEmail, XIVLayout.wizardField);
			jTextEmail.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					if (StorageUtil.isKeyCharVisible(e.getKeyChar()))
						getJButtonNext().setEnabled(true);
					else
						getJButtonNext().setEnabled(jTextEmail.getText().length() > 0);
					restoreDefaultButtonSelection();
				}
			});
			jTextEmail.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextEmail;
	}

	private void createJPanelSMS(int stepIndex) {
		jLabelPhone = StorageUtil.getLabel(Constants.CD_DEST[2], XIVLayout.wizardText);
		jLabelUser = StorageUtil.getLabel(Constants.CD_USER_AS_DEST, XIVLayout.wizardText);
		stepsPanels[stepIndex].add(jLabelUser, null);
		stepsPanels[stepIndex].add(getJComboUserPhone(), null);
		stepsPanels[stepIndex].add(jLabelPhone, null);
		stepsPanels[stepIndex].add(getJTextPhone(), null);
	}

	/**
	 * The phone field is given the Next button directly. The same listener instance is registered
	 * on both of its parts, so a key release in either one restores the default button.
	 */
	private XIVPhoneField getJTextPhone() {
		if (jTextPhone == null) {
			jTextPhone = new XIVPhoneField(getJButtonNext());
			XIVLayout.setComponentSize(jTextPhone, XIVLayout.wizardField);
			KeyListener kl = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					restoreDefaultButtonSelection();
				}
			};
			jTextPhone.addKeyListener(kl, kl);
			jTextPhone.addFocusListener(defaultButtonSelectionKeeper, defaultButtonSelectionKeeper);
		}
		return jTextPhone;
	}

	private void createJPanelAllGateways(int stepIndex, int gatewayType) {
		stepsPanels[stepIndex].add(getJPanelAllGateways(gatewayType), null);
		stepsPanels[stepIndex].add(getJButtonAllAddGatewayWizard(gatewayType), null);
	}

	private JPanel getJPanelAllGateways(int gatewayType) {
		if (jPanelAllGateways[gatewayType] == null) {
			jPanelAllGateways[gatewayType] = new JPanel();
			jPanelAllGateways[gatewayType].setLayout(new BoxLayout(jPanelAllGateways[gatewayType], BoxLayout.X_AXIS));
			XIVLayout.setComponentSize(jPanelAllGateways[gatewayType], XIVLayout.wizardSmallFieldRowD);
			jPanelAllGateways[gatewayType].setOpaque(false);
			jPanelAllGateways[gatewayType].setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

			jLabelAllGateways[gatewayType] = StorageUtil.getLabel(Constants.CD_ALL_GATEWAYS, XIVLayout.wizardYesNoTextD);

			jPanelAllGateways[gatewayType].add(getJCheckBoxAllGateways(gatewayType), null);
			jPanelAllGateways[gatewayType].add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
			jPanelAllGateways[gatewayType].add(jLabelAllGateways[gatewayType], null);
		}
		return jPanelAllGateways[gatewayType];
	}

	/**
	 * Starts checked, so the gateway list steps stay at state 3 until the user unchecks the box.
	 * The box's gatewayType says which list step it controls.
	 */
	public JCheckBox getJCheckBoxAllGateways(int gatewayType) {
		if (jCheckBoxAllGateways[gatewayType] == null) {
			jCheckBoxAllGateways[gatewayType] = new GatewayCheckBox(gatewayType);
			jCheckBoxAllGateways[gatewayType].setOpaque(false);
			XIVLayout.setComponentSize(jCheckBoxAllGateways[gatewayType], XIVLayout.wizardSmallField);
			jCheckBoxAllGateways[gatewayType].setSelected(true);
			jCheckBoxAllGateways[gatewayType].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// For the box that fired, its own flag is true when it is checked. The other
					// type's flag is always true. Example: unchecking the SMTP box (type 0) gives
					// hideSMTP false and hideSMS true, so with email selected Finish turns off,
					// GATEWAYS_SMTP_STEP gets its previous state back, and GATEWAYS_SMS_STEP gets
					// state 3.
					boolean hideSMTP = (((GatewayCheckBox) e.getSource()).isSelected()) || (((GatewayCheckBox) e.getSource()).getGatewayType() != 0);

					boolean hideSMS = (((GatewayCheckBox) e.getSource()).isSelected()) || (((GatewayCheckBox) e.getSource()).getGatewayType() != 1);

					boolean enableFinish = (jRadioEmail.isSelected() && hideSMTP) || (jRadioSMS.isSelected() && hideSMS);

					getJButtonFinish().setEnabled(enableFinish);
					getJButtonFinish().setSelected(enableFinish);
					jPanelContent.updatePathStepState(GATEWAYS_SMTP_STEP, (hideSMTP ? 3 : steps[GATEWAYS_SMTP_STEP].getPreviousState()));
					jPanelContent.updatePathStepState(GATEWAYS_SMS_STEP, (hideSMS ? 3 : steps[GATEWAYS_SMS_STEP].getPreviousState()));
					jPanelContent.repaint();
				}
			});
			jCheckBoxAllGateways[gatewayType].addKeyListener(this.keyAdapter);
			jCheckBoxAllGateways[gatewayType].addFocusListener(defaultButtonSelectionKeeper);
		}
		return jCheckBoxAllGateways[gatewayType];
	}

	/**
	 * Opens a gateway wizard for this type, but the result is not added to any list here. The
	 * button is disabled, with a tooltip explaining why, when the system lacks globals-domain
	 * access.
	 */
	private JButton getJButtonAllAddGatewayWizard(int gatewayType) {
		if (jButtonAllAddGatewayWizard[gatewayType] == null) {
			jButtonAllAddGatewayWizard[gatewayType] = new GatewayButton(Constants.CD_ADD_GATEWAY, 418, gatewayType);
			jButtonAllAddGatewayWizard[gatewayType].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					XIVWizardFrame wf = new WizardGateway(11, ((GatewayButton) e.getSource()).getGatewayType());
					wf.setLocation(getNestedWizardLocation());
					wf.setVisible(true);
				}
			});
			String tooltip = null;
			if (!getSystem().hasGlobalsDomainAccess()) {
				tooltip = BundleManager.getInstance().getMessage(Resource.tooltips, ActionReasons.ReasonIDs.NOT_PERMITED.toString());
			}
			jButtonAllAddGatewayWizard[gatewayType].setEnabled(Util.isEmpty(tooltip));
			jButtonAllAddGatewayWizard[gatewayType].setToolTipText(tooltip);
			jButtonAllAddGatewayWizard[gatewayType].addKeyListener(this.keyAdapter);
			jButtonAllAddGatewayWizard[gatewayType].addFocusListener(defaultButtonSelectionKeeper);
		}
		return jButtonAllAddGatewayWizard[gatewayType];
	}

	private void createJPanelGateways(int stepIndex, int gatewayType) {
		stepsPanels[stepIndex].add(getJPanelSelectGateways(gatewayType), null);
		stepsPanels[stepIndex].add(getJPanelGatewaysButtons(gatewayType), null);
	}

	/**
	 * The selector gets the Next and Finish buttons so that shouldDisableNext and the selector
	 * stay in agreement about whether any gateway is chosen.
	 */
	private JPanelWizardSelectGateways getJPanelSelectGateways(int gatewayType) {
		if (jPanelSelectGateways[gatewayType] == null) {
			jPanelSelectGateways[gatewayType] = new JPanelWizardSelectGateways(this, getJButtonNext(), getJButtonFinish(), gatewayType, "");
			jPanelSelectGateways[gatewayType].setListeners(this.keyAdapter, defaultButtonSelectionKeeper);
		}
		return jPanelSelectGateways[gatewayType];
	}

	private JPanel getJPanelGatewaysButtons(int gatewayType) {
		if (jPanelGatewaysButtons[gatewayType] == null) {
			jPanelGatewaysButtons[gatewayType] = new JPanel();
			jPanelGatewaysButtons[gatewayType].setLayout(new BoxLayout(jPanelGatewaysButtons[gatewayType], BoxLayout.X_AXIS));
			jPanelGatewaysButtons[gatewayType].setOpaque(false);
			jPanelGatewaysButtons[gatewayType].setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
			XIVLayout.setComponentSize(jPanelGatewaysButtons[gatewayType], XIVLayout.wizardListButtonsD);

			jPanelGatewaysButtons[gatewayType].add(getJButtonAddGatewayWizard(gatewayType), null);
		}
		return jPanelGatewaysButtons[gatewayType];
	}

	/**
	 * A gateway created in the nested wizard is added by name to the list for the same type,
	 * because the source button carries its gatewayType.
	 */
	private JButton getJButtonAddGatewayWizard(int gatewayType) {
		if (jButtonAddGatewayWizard[gatewayType] == null) {
			jButtonAddGatewayWizard[gatewayType] = new GatewayButton(Constants.CD_ADD_GATEWAY, XIVLayout.wizardStepListTableWidth, gatewayType);
			jButtonAddGatewayWizard[gatewayType].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					XIVWizardFrame wf = new WizardGateway(11, ((GatewayButton) e.getSource()).getGatewayType());
					wf.setLocation(getNestedWizardLocation());
					wf.setVisible(true);
					if (wf.getReturnObject() != null) {
						jPanelSelectGateways[((GatewayButton) e.getSource()).getGatewayType()].addNewGatewayToList(wf.getReturnObject().toString());
					}
				}
			});
			jButtonAddGatewayWizard[gatewayType].addKeyListener(this.keyAdapter);
			jButtonAddGatewayWizard[gatewayType].addFocusListener(defaultButtonSelectionKeeper);

			String tooltip = null;
			if (!getSystem().hasGlobalsDomainAccess()) {
				tooltip = BundleManager.getInstance().getMessage(Resource.tooltips, ActionReasons.ReasonIDs.NOT_PERMITED.toString());
			}
			jButtonAddGatewayWizard[gatewayType].setEnabled(tooltip == null);
			jButtonAddGatewayWizard[gatewayType].setToolTipText(tooltip);
		}
		return jButtonAddGatewayWizard[gatewayType];
	}

	private void createJPanelFinish(int stepIndex) {
		stepsPanels[stepIndex].add(getJPanelFinish(), null);
	}

	/**
	 * Enter presses whichever wizard button currently reports itself as selected, checked in the
	 * order Cancel, Back, Next, Finish. Escape always cancels.
	 */
	private void handleHotKeys(int key) {
		if (key == KeyEvent.VK_ENTER) {
			if (jButtonCancel.isSelected()) {
				doCancel();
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
	 * After the base handling, the destination list is refreshed only if it was built. The user
	 * combos are reloaded for the new domains, and the step states are reset.
	 */
	@Override
	protected void doDomainChangedAction() {
		super.doDomainChangedAction();
		
		if (jPanelSelectDestinations != null) {
			jPanelSelectDestinations.refresh(getSelectedDomains(), false);
		}
		
		refreshUsers(getSelectedDomains());
		refreshStepsEnableState();
	}
	
	/**
	 * Sets state 0 on the chosen branch's steps and on the finish step. The gateway list step is
	 * included only when its all-gateways box is unchecked.
	 */
	protected void refreshStepsEnableState() {
		if (jRadioSMS != null && jRadioSMS.isSelected()) {
			jPanelContent.updatePathStepState(PHONE_STEP, 0);
			jPanelContent.updatePathStepState(ALL_GATEWAYS_SMS_STEP, 0);
			if (!(jCheckBoxAllGateways[1].isSelected())) {
				jPanelContent.updatePathStepState(GATEWAYS_SMS_STEP, 0);
			}
		}
		
		if (jRadioEmail != null && jRadioEmail.isSelected()) {
			jPanelContent.updatePathStepState(EMAIL_STEP, 0);
			jPanelContent.updatePathStepState(ALL_GATEWAYS_SMTP_STEP, 0);
			if (!(jCheckBoxAllGateways[0].isSelected())) {
				jPanelContent.updatePathStepState(GATEWAYS_SMTP_STEP, 0);
			}
		}
		jPanelContent.updatePathStepState(FINISH_STEP, 0);
	}

	/**
	 * Does nothing until a user combo exists. Otherwise it rebuilds each existing combo with
	 * NO_VALUE first and selects it, which drops any earlier user choice.
	 */
	public void refreshUsers(String selectedDomains) {
		if (jComboUserEmail == null && jComboUserPhone == null) {
			return;
		}
		
		// The user list is fetched once and used for both combos, so the email and phone choices
		// always list the same users.
		String[] users = StorageFunctions.getUsers(getSystem(), selectedDomains);
		
		// Selecting NO_VALUE leaves the address field without a user.
		if (jComboUserEmail != null) {
			rebuildUserCombo(jComboUserEmail, users);
		}
		if (jComboUserPhone != null) {
			rebuildUserCombo(jComboUserPhone, users);
		}
	}

	/**
	 * Unlike the first build, an empty user list here gives a combo holding only NO_VALUE, not
	 * "None". Selecting NO_VALUE also fires the combo's action listener, which clears the linked
	 * field.
	 */
	private void rebuildUserCombo(XIVComboBox combo, String[] users) {
		combo.removeAllItems();
		combo.addItem(Constants.NO_VALUE);
		for (int i = 0; i < users.length; i++) {
			combo.addItem(users[i]);
		}
		combo.selectItem(Constants.NO_VALUE);
	}

}
