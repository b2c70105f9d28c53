/*
 * Shows a dialog that creates a new rule or, when handed an existing Rule, edits it. The user sets
 * minimum severity, event codes, destinations, snooze time and an optional escalation rule and
 * time. checkValidity runs before doCreate, which builds a rule_create or rule_update command
 * string and closes the dialog only if StorageFunctions.runSetCommand reports success. The getters
 * build each field lazily, and getJPanelAllCC calls them once; it then either loads the rule's
 * stored values through initEdit or runs doDomainChangedAction. Whether rule is null sets the mode
 * throughout: title, button text, whether the name can be edited, which checks run and whether
 * escalation is cleared explicitly. The text of the two select fields is the shared state that
 * validation, tooltips and command building all parse.
 */
package com.obtaren.event.rules;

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
import com.obtaren.common.XIVComponents.Dialog.XIVSelectField;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.util.GenericFilter;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.event.destinations.SelectDestinations;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

public class CreateRule extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(CreateRule.class);

	/**
	 * Action ids passed to the event-codes select field and dispatched in performAction; ids 0 and
	 * 1 are handled there as the destinations field's select and reset.
	 */
	public static final int EDIT_EVENT_CODES = 2;
	public static final int RESET_EVENT_CODES = 3;

	private JPanel jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;
	private JButton jButtonCreate = null;
	private JButton jButtonCancel = null;

	private JLabel jLabelDomain = null;

	private JLabel jLabelRule = null;
	private JTextField jTextRule = null;
	private JLabel jLabelSeverity = null;
	private JComboBox jComboSeverity = null;
	private JLabel jLabelCode = null;
	private JLabel jLabelDestinationsTitle = null;
	private XIVSelectField jSelectEventCodes = null;
	private XIVSelectField jSelectDestinations = null;
	private JLabel jLabelSnoozeTime = null;
	private JTextField jTextSnoozeTime = null;
	private JLabel jLabelEscalationRule = null;
	private XIVComboBox jComboEscalationRule = null;
	private JLabel jLabelEscalationTime = null;
	private JTextField jTextEscalationTime = null;

	private SystemState currentSystem = null;

	/**
	 * Null means create mode; non-null means edit mode, and this object supplies the name, domains
	 * and initial field values.
	 */
	private Rule rule;

	/**
	 * Sized to the widest of the Cancel, Create and Update labels, so both buttons keep the same
	 * width whichever text the create button shows.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON, Constants.UPDATE_BUTTON);

	// Closes the dialog on Escape
	private KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
		}
	};

	public CreateRule(SystemState system) {
		this(system, null);
	}

	/**
	 * The title depends on the mode. The second argument is 8 when creating on a multi-tenancy
	 * system and 7 otherwise, matching the seven label-field rows plus the domain row that
	 * getJPanelAllCC adds under the same condition; note it checks XIVState.getCurrentSystem(),
	 * not the system argument.
	 */
	public CreateRule(SystemState system, Rule rule) {
		super(rule == null ? Constants.DR_TITLE : Constants.ER_TITLE, rule == null && FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()) ? 8
		    : 7);
		currentSystem = system;
		this.rule = rule;
		// Runs only after rule and currentSystem are assigned, because building the panel reads
		// both to choose between create and edit behaviour.
		initialize();
	}

	private SystemState getSystem() {
		return currentSystem;
	}

	/**
	 * This method initializes this XIVFrame
	 *
	 */
	private void initialize() {
		setContentPane(getJPanelAllCC());
		// The ToolTipManager is a process-wide singleton, so this turns tooltips on for every
		// component, including the event-code tooltip set in updateEventCodeTooltip.
		ToolTipManager.sharedInstance().setEnabled(true);
		configureHotKeys();
	}

	@Override
	protected int getMaxNameWidth() {
		// The name column takes the larger of the base minimum and the widest label text with " *"
		// appended, so every label still fits when shown with that suffix.
		return Math.max(
				super.getMinNameWidth(), 
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, 
						Constants.DR_NAME + " *", 
						Constants.DR_SEVERITY + " *", 
						Constants.DR_CODE + " *", 
						Constants.DR_DESTINATIONS + " *", 
						Constants.DR_SNOOZE + " *", 
						Constants.DR_ESCALATION_RULE + " *", 
						Constants.DR_ESCALATION_TIME + " *"));
	}

	// Hot Keys
	private void configureHotKeys() {
		// Binds Enter on the whole content panel, so pressing it in any field goes through
		// handleHotKeys and acts on whichever button is selected.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	/**
	 * This method initializes jButtonCancel
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jButtonCreate
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCreate() {
		if (jButtonCreate == null) {
			jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
			jButtonCreate.setText(rule == null ? Constants.CREATE_BUTTON : Constants.UPDATE_BUTTON);
			// Makes Create/Update the dialog's default button; Cancel instead gets
			// defaultButtonSelectionCleaner, while the input fields get
			// defaultButtonSelectionKeeper.
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// A failed check shows its message and leaves the dialog open without sending
					// any command.
					if (checkValidity()) {
						doCreate();
					}
				}
			});
			jButtonCreate.addKeyListener(keyAdapter);
		}

		return jButtonCreate;
	}

	/**
	 * This method initializes jPanelAllCC
	 *
	 * @return javax.swing.JPanel
	 */
	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);

			jLabelRule = StorageUtil.getLabel(Constants.DR_NAME, getNameLabelDimension(), true);
			jLabelSeverity = StorageUtil.getLabel(Constants.DR_SEVERITY, getNameLabelDimension());
			jLabelCode = StorageUtil.getLabel(Constants.DR_CODE, getNameLabelDimension());
			jLabelDestinationsTitle = StorageUtil.getLabel(Constants.DR_DESTINATIONS, getNameLabelDimension(), true);
			jLabelSnoozeTime = StorageUtil.getLabel(Constants.DR_SNOOZE, getNameLabelDimension());
			jLabelEscalationRule = StorageUtil.getLabel(Constants.DR_ESCALATION_RULE, getNameLabelDimension());
			jLabelEscalationTime = StorageUtil.getLabel(Constants.DR_ESCALATION_TIME, getNameLabelDimension());

			SystemState system = XIVState.getCurrentSystem();
			// The domain selector appears only in create mode (the title is DR_TITLE) on
			// multi-tenancy systems, and is added first so it is the top row; in edit mode the
			// rule's own domains are used instead.
			if (getTitle().equals(Constants.DR_TITLE) && FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)) {
				Dimension labelD = new Dimension(getMaxNameWidth(), 21);
				jLabelDomain = StorageUtil.getLabel(Constants.US_DOMAIN, labelD, false);
				jPanelAllCC.add(jLabelDomain, null);
				jPanelAllCC.add(getJComboDomain(system, Collections.singleton(system), domainsKeylistener), null);
			}
			jPanelAllCC.add(jLabelRule, null);
			jPanelAllCC.add(getJTextRule(), null);

			jPanelAllCC.add(jLabelSeverity, null);
			jPanelAllCC.add(getJComboMinSeverity(), null);

			jPanelAllCC.add(jLabelCode, null);
			jPanelAllCC.add(getJSelectEventCodes(), null);

			jPanelAllCC.add(jLabelDestinationsTitle, null);
			jPanelAllCC.add(getJSelectDestinations(), null);

			jPanelAllCC.add(jLabelSnoozeTime, null);
			jPanelAllCC.add(getJTextSnoozeTime(), null);

			jPanelAllCC.add(jLabelEscalationRule, null);
			jPanelAllCC.add(getJComboEscalationRule(), null);
			jPanelAllCC.add(jLabelEscalationTime, null);
			jPanelAllCC.add(getJTextEscalationTime(), null);

			// By this point every field exists. Edit mode loads the stored values; create mode
			// runs the domain-changed action, which resets destinations and fills the escalation
			// list for the initially selected domain.
			if (rule != null) {
				initEdit();
			} else {
				doDomainChangedAction();
			}
		}

		return jPanelAllCC;
	}

	private void initEdit() {
		// The stored severity is compared to NONE's name ignoring case, because doCreate sends
		// "none" in lower case; so "none" maps back to NONE before getSeverity looks it up.
		com.obtaren.common.objects.Event.Severity minSeverity = com.obtaren.common.objects.Event.Severity.getSeverity(rule.getMinSeverity().equalsIgnoreCase(Event.Severity.NONE.getName()) ? Event.Severity.NONE
				.getName() : rule.getMinSeverity());
		StorageUtil.setComboboxItem(minSeverity, jComboSeverity);
		jSelectEventCodes.setText(rule.getEventCode());
		updateEventCodeTooltip();
		jSelectDestinations.setText(rule.getDestinationsAsString());
		// A snooze time or escalation time of 0 leaves its field empty rather than showing "0".
		if (rule.getSnoozeTime() > 0) {
			jTextSnoozeTime.setText(rule.getSnoozeTime().toString());
		}
		// Refilling resets the selection to "", so the stored escalation rule must be selected
		// after this call, not before.
		refillEscalationRules();
		StorageUtil.setComboboxItem(rule.getEscalationRule(), jComboEscalationRule);
		if (rule.getEscalationTime() > 0) {
			jTextEscalationTime.setText(rule.getEscalationTime().toString());
		}
	}

	/**
	 * Rebuilds the escalation choices for the current domain scope: the rule's own domains in edit
	 * mode, otherwise the domain combo's selection. The combo is enabled only when more than one
	 * entry comes back; index 0 is the entry the combo's listener treats as no escalation.
	 */
	private void refillEscalationRules() {
		if (jComboEscalationRule != null) {
			String selectedDomains = getSelectedDomains();
			if (rule != null) {
				selectedDomains = rule.getCommaSeparatedDomains();
			}
			String[] rules = StorageFunctions.getRules(getSystem(), true, selectedDomains);
			jComboEscalationRule.removeAllItems();
			for (int i = 0; i < rules.length; i++) {
				jComboEscalationRule.addItem(rules[i]);
			}
			jComboEscalationRule.setEnabled(rules.length > 1, ActionReasons.ReasonIDs.NO_ALERTING_RULE_DEFINED);
			jComboEscalationRule.selectItem("");
		}
	}

	/**
	 * The checks run in a fixed order and only the first failure is reported; the four name checks
	 * apply only in create mode, since the name cannot be changed in edit mode. Escalation rule
	 * and time must both be set or both be empty, and escalation time may not be below snooze
	 * time. For example, snooze 10 with escalation 5 fails with RULE_ESCALATION_TIME_SMALLER;
	 * snooze 10 with escalation 10 passes.
	 */
	private boolean checkValidity() {

		JComponent invalidField = null;

		String msg = "";
		if (rule == null && StorageFunctions.isNameTooLong(jTextRule.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("RULE_TOO_LONG", 63);
			invalidField = jTextRule;
		} else if (rule == null && Util.isEmpty(jTextRule.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("RULE_EMPTY");
			invalidField = jTextRule;
		} else if (rule == null && !StorageFunctions.isValidName(jTextRule.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("RULE_INVALID");
			invalidField = jTextRule;
		} else if (rule == null && !StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.RULE, jTextRule.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("RULE_EXIST");
			invalidField = jTextRule;
		} else if (Util.isEmpty(jSelectDestinations.getText())) {
			msg = XIVProperties.getInstance().getMessageProperty("RULE_DESTINATIONS_EMPTY");
			invalidField = jSelectDestinations;
		} else if (!StorageFunctions.isValidNumber(jTextSnoozeTime.getText())) {
			msg = XIVProperties.getInstance().getMessageProperty("RULE_SNOOZE_TIME_INVALID");
			invalidField = jTextSnoozeTime;
		} else if (!Util.isEmpty(jTextEscalationTime.getText()) && Util.isEmpty(jComboEscalationRule.getSelectedItem().toString().trim())) { // Escalation Rule
			msg = XIVProperties.getInstance().getMessageProperty("RULE_ESCALATION_RULE_EMPTY");
			invalidField = jComboEscalationRule;
		} else if (Util.isEmpty(jTextEscalationTime.getText()) && !Util.isEmpty(jComboEscalationRule.getSelectedItem().toString().trim())) { // Escalation Time
			msg = XIVProperties.getInstance().getMessageProperty("RULE_ESCALATION_TIME_EMPTY");
			invalidField = jTextEscalationTime;
		} else if (!StorageFunctions.isValidNumber(jTextEscalationTime.getText())) {
			msg = XIVProperties.getInstance().getMessageProperty("RULE_ESCALATION_TIME_INVALID");
			invalidField = jTextEscalationTime;
		} else if (!Util.isEmpty(jTextEscalationTime.getText()) && !Util.isEmpty(jTextSnoozeTime.getText()) && (Integer.parseInt(jTextEscalationTime.getText()) < Integer.parseInt(jTextSnoozeTime.getText()))) { // escalation time is smaller than snooze time
			msg = XIVProperties.getInstance().getMessageProperty("RULE_ESCALATION_TIME_SMALLER");
			invalidField = jTextEscalationTime;
		} else {
			return true;
		}

		// The message box title follows the mode, and markInvalidField points the user to the
		// field that failed.
		MessageDialogs.showMessage(msg, (rule == null ? Constants.DR_TITLE : Constants.ER_TITLE), false);
		markInvalidField(invalidField);
		return false;
	}

	/**
	 * Appends key=value pairs to one command string. For a new rule r1 with severity None, codes
	 * "all", destinations d1,d2, an empty snooze and no escalation, the result is rule_create,
	 * then rule= with the quoted name, min_severity=none, codes= with the quoted "all", the
	 * destinations key with the quoted list, and snooze_time=0.
	 */
	private void doCreate() {
		String ruleName = jTextRule.getText().trim();
		log.debug("Going to " + (rule == null ? "create" : "update") + " Rule " + ruleName);

		String minSeverity = ((Event.Severity) jComboSeverity.getSelectedItem()).getName();
		// The command expects lower-case "none"; every other severity name is sent unchanged.
		if (minSeverity.equals("None")) {
			minSeverity = minSeverity.toLowerCase();
		}

		StringBuffer fullCommandSB = new StringBuffer(rule == null ? "rule_create " : "rule_update ");
		fullCommandSB.append("rule=").append(StorageUtil.addQuoteToName(ruleName)).append(" ");

		fullCommandSB.append("min_severity=").append(minSeverity);

		String eventCodes = "";

		String text = jSelectEventCodes.getText();
		// The displayed text "all" parses to an empty list and is sent as "all"; any other text is
		// split on commas, trimmed and rejoined by getCollectionAsString before quoting.
		List<String> selectedEventCodesList = getSelectedEventCodesFromText(text);
		eventCodes = Util.isEmpty(selectedEventCodesList) ? "all" : StorageUtil.getCollectionAsString(selectedEventCodesList);
		eventCodes = StorageUtil.addQuoteToName(eventCodes);
		fullCommandSB.append(" ").append("codes=").append(eventCodes);

		if (!Util.isEmpty(jSelectDestinations.getText())) {
			fullCommandSB.append(" ").append(Constants.DESTINATIONS_NAME[1]).append(StorageUtil.addQuoteToName(jSelectDestinations.getText()));
		}

		// An empty snooze field is sent as 0, which initEdit later shows as an empty field again.
		String ruleSnooze = "0";
		if (!Util.isEmpty(jTextSnoozeTime.getText())) {
			ruleSnooze = jTextSnoozeTime.getText();
		}
		fullCommandSB.append(" ").append("snooze_time=").append(ruleSnooze);
		// When an escalation rule is selected, its time is sent with it; validation has already
		// required that time. When none is selected, an update explicitly sends an empty rule and
		// time 0 so that any existing escalation is removed; a create simply leaves both keys out.
		if (!Util.isEmpty(jComboEscalationRule.getSelectedItem().toString().trim())) {
			fullCommandSB.append(" ").append("escalation_rule=").append(
			    StorageUtil.addQuoteToName(jComboEscalationRule.getSelectedItem().toString().trim()));
			fullCommandSB.append(" ").append("escalation_time=").append(jTextEscalationTime.getText());
		} else if (rule != null) {
			fullCommandSB.append(" ").append("escalation_rule=").append(StorageUtil.addQuoteToName(""));
			fullCommandSB.append(" ").append("escalation_time=").append("0");
		}

		// On multi-tenancy systems the domain key is added only when getSelectedDomains returns
		// something non-empty.
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(getSystem())) {
			String selectedDomain = getSelectedDomains();
			if (!Util.isEmpty(selectedDomain)) {
				fullCommandSB.append(" ").append("domain=").append(StorageUtil.addQuoteToName(selectedDomain));
			}
		}

		String fullCommand = fullCommandSB.toString();

		// The dialog closes only when the command reports success; on failure it stays open with
		// the user's input intact.
		if (StorageFunctions.runSetCommand(XIVState.getCurrentSystem(), this, "rule_create ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null)) {
			doClose();
		}
	}

	/**
	 * Scopes the destination picker to the rule's domains in edit mode or the selected domains in
	 * create mode. The current text is split on commas to preselect entries, and an empty field
	 * splits into one empty string.
	 */
	private void selectDestinations() {
		String selectedDomains = null;
		if (rule != null) {
			selectedDomains = rule.getCommaSeparatedDomains();
		} else {
			selectedDomains = getSelectedDomains();
		}
		SelectDestinations newSelectDestinationDialog = new SelectDestinations(getSystem(), "all", new Vector<String>(Arrays.asList((jSelectDestinations.getText()).split(","))), true,
				selectedDomains);
		newSelectDestinationDialog.setVisible(true);
		// Reads the picker's selection right after setVisible(true) returns and writes it back as
		// the field text.
		jSelectDestinations.setText(StorageUtil.getCollectionAsString(newSelectDestinationDialog.getNewSelected()));
	}

	/**
	 * Opens the code picker with the codes parsed from the field; an empty result is shown as
	 * "all", and other lists are joined with ", ", which getSelectedEventCodesFromText trims back
	 * apart.
	 */
	private void selectEventCodes() {

		String text = jSelectEventCodes.getText();
		List<String> selectedEventCodesList = getSelectedEventCodesFromText(text);

		SelectEventCodes selectEventCodesDialog = new SelectEventCodes(getSystem(), selectedEventCodesList);
		selectEventCodesDialog.setVisible(true);
		selectedEventCodesList = selectEventCodesDialog.getSelectedEventCodes();

		jSelectEventCodes.setText(Util.isEmpty(selectedEventCodesList) ? "all" : StorageUtil.getCollectionAsString(selectedEventCodesList, ", "));
		updateEventCodeTooltip();
	}

	/**
	 * "all" clears the tooltip; a specific list is shown in full in the tooltip, which helps when
	 * the field is too narrow to show it.
	 */
	private void updateEventCodeTooltip() {
		String text = jSelectEventCodes.getText();
		List<String> selectedEventCodesList = getSelectedEventCodesFromText(text);

		if (Util.isEmpty(selectedEventCodesList)) {
			jSelectEventCodes.setToolTipTextForField(null);
		} else {
			jSelectEventCodes.setToolTipTextForField(StorageUtil.getCollectionAsString(selectedEventCodesList, ", "));
		}
	}

	/**
	 * Parses the event-code text: exactly "all" yields an empty list, which means all codes;
	 * anything else is split on commas and each part trimmed, so "A, B" gives [A, B].
	 */
	protected List<String> getSelectedEventCodesFromText(String text) {
		String[] alreadySelectedEventCodes = "all".equals(text) ? null : text.split(",");

		List<String> selectedEventCodesList = new ArrayList<String>();

		if (alreadySelectedEventCodes != null) {
			for (String eventCode : alreadySelectedEventCodes) {
				selectedEventCodesList.add(eventCode.trim());
			}
		}
		return selectedEventCodesList;
	}

	private JTextField getJTextRule() {
		if (jTextRule == null) {
			// Only create mode gets an editable name field. Edit mode shows the rule name in a
			// read-only, disabled-looking field that sets antialiasing hints before painting.
			if (rule == null) {
				jTextRule = new JTextField();
			} else {
				jTextRule = new JTextField() {
					private static final long serialVersionUID = 12L;

					@Override
					public void paintComponent(Graphics g) {
						Graphics2D g2d = (Graphics2D) g;
						g2d.setRenderingHints(XIVPreloadImages.aAliasT);
						super.paintComponent(g);
					}
				};
				jTextRule.setEditable(false);
				ViewUtils.setDisabledDialogComponentLookAndFeel(jTextRule);
				jTextRule.setText(rule.getName());
			}
			XIVLayout.setComponentSize(jTextRule, XIVLayout.dialogField);
			jTextRule.addKeyListener(keyAdapter);
			jTextRule.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextRule;
	}

	private JComboBox getJComboMinSeverity() {
		if (jComboSeverity == null) {
			jComboSeverity = new XIVComboBox(com.obtaren.common.objects.Event.Severity.values(), "SEVERITY_COMBO");
			XIVLayout.setComponentSize(jComboSeverity, XIVLayout.dialogField);
			// Ensures NONE is the first choice if the enum values don't already start with it;
			// only create mode selects it, because initEdit selects the stored severity.
			if (!jComboSeverity.getItemAt(0).toString().equals(com.obtaren.common.objects.Event.Severity.NONE.toString())) {
				// For either Create Rule or Edit Rule - it should have None
				jComboSeverity.insertItemAt(Event.Severity.NONE, 0);
				if (rule == null) {
					jComboSeverity.setSelectedIndex(0); // Default value for Create Rule
				}
			}
			jComboSeverity.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// While the popup is open, keys belong to the list, so Enter picks an item
					// instead of submitting the dialog.
					if (jComboSeverity.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboSeverity.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboSeverity;
	}

	private XIVComboBox getJComboEscalationRule() {
		if (jComboEscalationRule == null) {
			String[] alertingRules = StorageFunctions.getRules(getSystem(), true, getSelectedDomains());
			jComboEscalationRule = new XIVComboBox(alertingRules, null);
			if (alertingRules.length == 1) {
				jComboEscalationRule.setEnabled(false, ActionReasons.ReasonIDs.NO_ALERTING_RULE_DEFINED);
			}

			XIVLayout.setComponentSize(jComboEscalationRule, XIVLayout.dialogField);
			jComboEscalationRule.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Escalation time can be edited only when an escalation rule is selected at
					// index above 0. Choosing index 0 also clears the time, which keeps the
					// both-or-neither rule in checkValidity satisfied.
					boolean isEnabled = jComboEscalationRule.getSelectedIndex() > 0;
					jTextEscalationTime.setEditable(isEnabled);
					if (jComboEscalationRule.getSelectedIndex() == 0) {
						jTextEscalationTime.setText("");
					}
				}
			});
			jComboEscalationRule.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (jComboEscalationRule.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});

			jComboEscalationRule.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboEscalationRule;
	}

	private XIVSelectField getJSelectDestinations() {
		if (jSelectDestinations == null) {
			// No action ids are passed here, unlike the event-codes field; performAction treats 0
			// and 1 as this field's select and reset.
			jSelectDestinations = new XIVSelectField(this, Constants.NO_VALUE);
			XIVLayout.setComponentSize(jSelectDestinations, XIVLayout.dialogField);
			jSelectDestinations.addKeyListener(keyAdapter, keyAdapter, keyAdapter);
			jSelectDestinations.addFocusListener(defaultButtonSelectionKeeper, defaultButtonSelectionKeeper, defaultButtonSelectionKeeper);
		}
		return jSelectDestinations;
	}

	private XIVSelectField getJSelectEventCodes() {
		if (jSelectEventCodes == null) {
			// Passing EDIT_EVENT_CODES and RESET_EVENT_CODES routes this field's buttons to the
			// matching cases in performAction.
			jSelectEventCodes = new XIVSelectField(this, Constants.VALUE_ALL, EDIT_EVENT_CODES, RESET_EVENT_CODES);
			XIVLayout.setComponentSize(jSelectEventCodes, XIVLayout.dialogField);
			jSelectEventCodes.addKeyListener(keyAdapter, keyAdapter, keyAdapter); // Edit, Reset, Text
			jSelectEventCodes.addFocusListener(defaultButtonSelectionKeeper, defaultButtonSelectionKeeper, defaultButtonSelectionKeeper); // Edit, Reset, Text
		}
		return jSelectEventCodes;
	}

	private JTextField getJTextSnoozeTime() {
		if (jTextSnoozeTime == null) {
			jTextSnoozeTime = new JTextField();
			XIVLayout.setComponentSize(jTextSnoozeTime, XIVLayout.dialogField);
			jTextSnoozeTime.addKeyListener(keyAdapter);
			jTextSnoozeTime.addFocusListener(defaultButtonSelectionKeeper);
			((AbstractDocument) jTextSnoozeTime.getDocument()).setDocumentFilter(new XIVDocFilter(new GenericFilter<String>() {

				public boolean include(String element) {
					// The predicate accepts only strings of one or more digits, so "12" passes and
					// "1a" or "" does not. The escalation time field has no such filter and relies
					// on isValidNumber in checkValidity instead.
					return element.matches("(?:\\d{1,})");
				}
			}));
		}
		return jTextSnoozeTime;
	}

	private JTextField getJTextEscalationTime() {
		if (jTextEscalationTime == null) {
			jTextEscalationTime = new JTextField() {
				private static final long serialVersionUID = 12L;

				@Override
				protected void paintComponent(Graphics g) {
					// The look is set again on every paint from isEditable, so it follows the
					// setEditable calls made by the escalation combo's listener.
					super.paintComponent(g);
					if (this.isEditable()) {
						ViewUtils.setEnabledDialogComponentLookAndFeel(this);
					} else {
						ViewUtils.setDisabledDialogComponentLookAndFeel(this);
					}
				}

			};
			XIVLayout.setComponentSize(jTextEscalationTime, XIVLayout.dialogField);
			// Stays read-only until an escalation rule is selected, including in edit mode unless
			// selecting the stored rule enables it.
			jTextEscalationTime.setEditable(false);
			jTextEscalationTime.addKeyListener(keyAdapter);
			jTextEscalationTime.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextEscalationTime;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		// Focus starts on the name field in both modes, even though it is read-only when editing.
		return jTextRule;
	}

	@Override
	public void performAction(int action) {
		switch (action) {
			case 0: // select destinations
				selectDestinations();
				break;
			case 1: // reset destinations
				// Reset empties destinations, which checkValidity then rejects until new ones are
				// chosen.
				jSelectDestinations.setText("");
				break;
			case EDIT_EVENT_CODES:
				selectEventCodes();
				break;
			case RESET_EVENT_CODES:
				// Restores the "all" sentinel that getSelectedEventCodesFromText turns into an
				// empty list, and clears the tooltip.
				jSelectEventCodes.setText("all");
				updateEventCodeTooltip();
				break;
			default:
				log.error("Invalid action " + action);
		}
	}

	/**
	 * Enter closes the dialog if Cancel is the selected button, or validates and submits if Create
	 * is; otherwise it does nothing. Escape always closes.
	 */
	private void handleHotKeys(int key) {
		if (key == KeyEvent.VK_ENTER) {
			if (jButtonCancel.isSelected()) {
				doClose();
			} else if (jButtonCreate.isSelected() && checkValidity()) {
				doCreate();
			}
		} else if (key == KeyEvent.VK_ESCAPE) {
			doClose();
		}
	}

	/**
	 * Passed to the domain combo in getJPanelAllCC. Field initializers finish before the
	 * constructor body calls initialize(), so this is already assigned when that happens; it
	 * ignores keys while the domain popup is open.
	 */
	KeyListener domainsKeylistener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (jComboDomains.isPopupVisible()) {
				return;
			}
			handleHotKeys(e.getKeyCode());
		}
	};

	@Override
	protected void doDomainChangedAction() {
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(getSystem())) {
			if (jSelectDestinations != null) {
				performAction(1);
			}
			if (jComboEscalationRule != null) {
				refillEscalationRules();
			}
		}
	}
}
