/*
 * Builds a table of rows describing the single selected rule and shows it in a property window
 * centred on the portal panel. Each row holds a column title from RULE_COLUMNS_NAMES, a display
 * value, and a field descriptor string. Most values are formatted through the enums resource
 * bundle. A domains row is added only when multi-tenancy is supported on the rule's system. The
 * action is enabled whenever exactly one row is selected.
 */
package com.obtaren.event.rules.actions;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

public class ActionRuleProperties extends XIVListsDialogXModelAction {

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.PROPERTIES;

    public ActionRuleProperties(XIVListsDialogXModel element) {
	super(DISPLAY_NAME, element, ActionRuleProperties.class.getCanonicalName());
    }

    private void showProperties() {
	Rule theRule = (Rule) getElement().getSelectedObjet();
	boolean withDomains = FeatureSupport.Feature.MultiTenancyUsed.isSupported(theRule.getOwnerSystemState());
	new IntegerHandler();
	String selectedMinSeverity = theRule.getMinSeverity();
	String selectedCode = theRule.getEventCode();
	String destinations = theRule.getDestinationsAsString();
	String selectedEscRule = theRule.getEscalationRule();
	// toString is called directly on the escalation and snooze times, so both must be non-null.
	String selectedEscTime = theRule.getEscalationTime().toString();
	String selectedSnoozeTime = theRule.getSnoozeTime().toString();

	// create table model
	int totalSize = withDomains ? 8 : 7;
	String[][] ruleProperties = new String[totalSize][3];
	ruleProperties[0][0] = Constants.RULE_COLUMNS_NAMES[0];
	ruleProperties[0][1] = theRule.getName();
	ruleProperties[0][2] = "TextField| Rule";
	ruleProperties[1][0] = Constants.RULE_COLUMNS_NAMES[1];
	ruleProperties[1][1] = BundleManager.getInstance().getMessage(Resource.enums, "SEVERITY_COMBO", selectedMinSeverity);
	ruleProperties[1][2] = "Combo box| Severity";
	ruleProperties[2][0] = Constants.RULE_COLUMNS_NAMES[2];
	ruleProperties[2][1] = BundleManager.getInstance().getMessage(Resource.enums, "NAME_AND_NONE_COMBO", selectedCode);
	ruleProperties[2][2] = "TextField| Code";
	ruleProperties[3][0] = Constants.RULE_COLUMNS_NAMES[3];
	ruleProperties[3][1] = BundleManager.getInstance().getMessage(Resource.enums, "NAME_AND_NONE_COMBO", destinations);
	ruleProperties[3][2] = "TextFiled| Destination";
	// Rows run name, severity, code, destinations, snooze time, escalation rule, escalation time.
	// Because of that order, column-name indices 6, 4 and 5 are read out of sequence.
	ruleProperties[4][0] = Constants.RULE_COLUMNS_NAMES[6];
	// A snooze time of "0" is shown as NO_VALUE. For example, "0" becomes NO_VALUE, while "5" is
	// passed to the bundle unchanged.
	selectedSnoozeTime = selectedSnoozeTime.equals("0") ? Constants.NO_VALUE : selectedSnoozeTime;
	ruleProperties[4][1] = BundleManager.getInstance().getMessage(Resource.enums, "SNOOZE_TIME_PROPERTY", selectedSnoozeTime);
	ruleProperties[4][2] = "TextFiled| Time";
	ruleProperties[5][0] = Constants.RULE_COLUMNS_NAMES[4];
	// An empty escalation rule name is replaced by NO_VALUE before the bundle lookup.
	selectedEscRule = Util.isEmpty(selectedEscRule) ? Constants.NO_VALUE : selectedEscRule;
	ruleProperties[5][1] = BundleManager.getInstance().getMessage(Resource.enums, "NAME_AND_NONE_COMBO", selectedEscRule);
	ruleProperties[5][2] = "TextField| selected";
	ruleProperties[6][0] = Constants.RULE_COLUMNS_NAMES[5];
	// Applies the same zero-to-NO_VALUE substitution as the snooze time.
	selectedEscTime = selectedEscTime.equals("0") ? Constants.NO_VALUE : selectedEscTime;
	ruleProperties[6][1] = BundleManager.getInstance().getMessage(Resource.enums, "SNOOZE_TIME_PROPERTY", selectedEscTime);
	ruleProperties[6][2] = "TextField| Selected Time";
	if (withDomains) {
	    // The domains title comes from index 8 of RULE_COLUMNS_NAMES.
	    ruleProperties[7][0] = Constants.RULE_COLUMNS_NAMES[8];
	    ruleProperties[7][1] = theRule.getFormattedCommaSeparatedDomains();
	    ruleProperties[7][2] = "TextField| Domain";
	}

	XIVPropertyWindow pDialog = new XIVPropertyWindow(ruleProperties, XIVLayout.pTextRulesNameWidth, Constants.RULE_PROPERTIES_TITLE);
	pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
	pDialog.setVisible(true);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
	showProperties();
    }

    @Override
    public boolean isEnabled() {
	// No management or event checks apply, so any single selected rule can be viewed.
	return super.isEnabled() && isOneRowSelected();
    }

    @Override
    public boolean isPermanent() {
	return true;
    }

}
