/*
 * Builds the escalation step of a wizard: a yes/no checkbox from the base step which, when ticked,
 * requires an escalation rule picked from a combo box and a non-empty escalation time. The rule
 * list comes from StorageFunctions.getRules for the current system and domains, and a trigger
 * button opens a nested rule wizard whose success schedules a refresh of that list. Combo
 * selections and typed keys feed validEscalation, whose result enables or disables the next and
 * finish buttons owned by the parent wizard. setListeners and refresh read the widget fields
 * directly, so they need getYesNoContent to have built them through the lazy getters first.
 */
package com.obtaren.Wizards;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardTriggerButton;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardYesNoStep;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.SystemState;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class JPanelWizardEscalation extends XIVWizardYesNoStep {
	private static final long serialVersionUID = 12L;
	private JPanel jPanelEscalation = null;
	private JLabel jLabelEscalationRule = null;
	private XIVComboBox jComboEscalationRule = null;
	private JLabel jLabelEscalationTime = null;
	private JTextField jTextEscalationTime = null;
	private XIVWizardTriggerButton jButtonAddEscalationRuleWizard = null;
	private JButton nextButton;
	private JButton finishButton;
	private Point wizardLocationOnScreen = null;
	private SystemState currentSystem = null;
	/**
	 * The lazy getters read currentSystem and domains, which is why the constructor assigns them
	 * before calling initialize().
	 */
	private SystemState getSystem(){
		return currentSystem;
	}
	private String domains = null;
	
	/**
	 * Creates the escalation step, using the next and finish buttons of the parent wizard.
	 */
	public JPanelWizardEscalation(SystemState system, String domains, JButton nextButton, JButton finishButton, Point wizardLocationOnScreen ) {
		super();
		this.currentSystem = system;
		this.nextButton = nextButton;
		this.finishButton = finishButton;
		this.wizardLocationOnScreen = wizardLocationOnScreen;
		this.domains = domains;
		initialize();
	}
	
	public JComboBox getJComboEscalationRule(){
		if (jComboEscalationRule == null){
			// Built once and reused. The first entry is dropped only when there are at least two:
			// a list of three becomes two, while a single-entry list is kept as it is.
			jComboEscalationRule = new XIVComboBox(StorageFunctions.getRules(getSystem(), true, domains), null);
			if (jComboEscalationRule.getItemCount() > 1){
				jComboEscalationRule.removeItemAt(0);
			}
			XIVLayout.setComponentSize(jComboEscalationRule, XIVLayout.wizardField);
			jComboEscalationRule.addPopupMenuListener(new PopupMenuListener() {

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// Repaints the fourth ancestor when the popup closes, so this step must be
					// nested at least four containers deep by then, or getParent() returns null
					// and the call throws.
					JPanelWizardEscalation.this.getParent().getParent().getParent().getParent().repaint();
				}

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}
				
			});
			jComboEscalationRule.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// Every selection change, including those fired while refresh rebuilds the
					// items, re-checks the whole step and updates the shared buttons.
					updateWizardState(validEscalation());
				}
			});
		}
		return jComboEscalationRule;
	}
	
	public JTextField getJTextEscalationTime(){
		if(jTextEscalationTime == null){
			jTextEscalationTime = new JTextField();
			XIVLayout.setComponentSize(jTextEscalationTime, XIVLayout.wizardField);
			jTextEscalationTime.addKeyListener(new KeyAdapter(){

				@Override
				public void keyTyped(KeyEvent e) {
					// In keyTyped the character has not yet reached the field's text, so a visible
					// character is taken to make the time non-empty and only the rule decides. Any
					// other key, such as backspace, falls back to the full check.
					if (StorageUtil.isKeyCharVisible(e.getKeyChar()))
						updateWizardState(validEscalationRule());
					else
						updateWizardState();
				}
			});
		}
		return jTextEscalationTime;
	}
	
	private JButton getJButtonAddEscalationRuleWizard(){
		if (jButtonAddEscalationRuleWizard == null){
			// Starts disabled; nothing in this class enables it.
			jButtonAddEscalationRuleWizard = new XIVWizardTriggerButton(Constants.DR_ADD_ESCALATION_RULE, 304, XIVImages.wizardDisableBG);
			jButtonAddEscalationRuleWizard.setEnabled(false);
			jButtonAddEscalationRuleWizard.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// The return object is checked right after setVisible. When it is non-null,
					// refresh runs on the GUI thread after ChangesPoller sees the next change, so
					// the combo re-reads the rules once the new one has arrived.
					XIVWizardFrame wf = new WizardRule(10, domains, true);
					wf.setLocation(wizardLocationOnScreen);
					wf.setVisible(true);
					if (wf.getReturnObject() != null){
						ChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable(){
							public void run(){
								refresh(domains);
							}
						});
					}
				}
			});
		}
		return jButtonAddEscalationRuleWizard;
	}
	
	private boolean validEscalationRule(){
		// Valid only when the selection is non-null and its text is not blank: "r1" passes, while
		// null, "" and "  " fail.
		Object rule = getJComboEscalationRule().getSelectedItem();
		return (rule != null && rule.toString().trim().length() > 0);
	}
	
	/**
	 * Returns false when no rule with this name exists for the system; otherwise
	 * StorageFunctions.isAlerting decides.
	 */
	private boolean isRuleAlerting(SystemState system, String rule){
		Rule oneRule = (Rule) ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.RULE, rule);
		if (oneRule == null){
			return false;
		}else{
			return StorageFunctions.isAlerting(oneRule);
		}
	}
	public boolean validEscalation(){
		// An unticked checkbox makes the step valid whatever the fields hold. When it is ticked,
		// time "5" with rule "r1" passes and an empty time fails. Only emptiness of the time is
		// checked, not its content.
		if (!getJCheckBoxYesNo().isSelected()){
			return true;
		}else{
			return (getJTextEscalationTime().getText().length() > 0 && validEscalationRule());
		}
	}
	private void updateWizardState(boolean newState){
		// Next and finish always share one state, and finish is also marked selected when the step
		// is valid.
		nextButton.setEnabled(newState);
		finishButton.setEnabled(newState);
		finishButton.setSelected(newState);
	}
	
	@Override
	protected String getYesNoString() {
		return Constants.DR_ESCALATION_USE;
	}
	
	@Override
	protected JPanel getYesNoContent() {
		// The panel and both labels are created on the first call only; later calls return the
		// same panel.
		if (jPanelEscalation==null){
			jPanelEscalation = new JPanel();
			jPanelEscalation.setOpaque(false);
			XIVLayout.setComponentSize(jPanelEscalation, XIVLayout.wizardYesNoContentD);

			jLabelEscalationRule = StorageUtil.getLabel(Constants.DR_ESCALATION_RULE, XIVLayout.wizardText); 
			jLabelEscalationTime = StorageUtil.getLabel(Constants.DR_ESCALATION_TIME, XIVLayout.wizardText);
			// Both widths are measured with the rule label's font, and the larger is given to both
			// labels so the combo and the text field start at the same x position.
			int labelWidth = Math.max(getFontMetrics(jLabelEscalationRule.getFont()).stringWidth(Constants.DR_ESCALATION_RULE), getFontMetrics(jLabelEscalationRule.getFont()).stringWidth(Constants.DR_ESCALATION_TIME) );
			
			XIVLayout.setComponentSize(jLabelEscalationRule, new Dimension(labelWidth, XIVLayout.wizardText.height));
			XIVLayout.setComponentSize(jLabelEscalationTime, new Dimension(labelWidth, XIVLayout.wizardText.height));

			jPanelEscalation.add(jLabelEscalationRule, null);			
			jPanelEscalation.add(getJComboEscalationRule(), null);
			jPanelEscalation.add(jLabelEscalationTime, null);	
			jPanelEscalation.add(getJTextEscalationTime(), null);
			// Components are added in reading order: rule label, combo, time label, time field,
			// then the add-rule button.
			jPanelEscalation.add(getJButtonAddEscalationRuleWizard(), null);
		}
		return jPanelEscalation;
	}

	@Override
	protected void updateWizardState() {
		// Entry point the base step calls; it funnels into the same validity check as the combo
		// and key handlers.
		updateWizardState(validEscalation());
	}
	public void setListeners(final KeyListener kl, final KeyListener comboKL, final FocusListener fl){
		// Wizard keys reach comboKL only while the popup is closed, so keys used to move through
		// the open list stay with the combo.
		jComboEscalationRule.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				if (jComboEscalationRule.isPopupVisible()){
					return;
				}
				comboKL.keyPressed(e);
			}
		});
		jComboEscalationRule.addFocusListener(fl);
		
		// jCheckBoxYesNo comes from the base step and gets the same key and focus listeners as the
		// content widgets.
		jCheckBoxYesNo.addKeyListener(kl);
		jCheckBoxYesNo.addFocusListener(fl);
		
		jTextEscalationTime.addKeyListener(kl);
		jTextEscalationTime.addFocusListener(fl);
		
		jButtonAddEscalationRuleWizard.addKeyListener(kl);
		jButtonAddEscalationRuleWizard.addFocusListener(fl);
	}
	
	/**
	 * Init the frame again (for refresh purposes)
	 */
	public void refresh(String selectedDomains){
		// The combo carries loading_state true while its items are rebuilt and false afterwards,
		// so anything that reads the property can tell these item events apart from user choices.
		jComboEscalationRule.putClientProperty("loading_state", true);
		this.domains = selectedDomains;
		String rules[] = StorageFunctions.getRules(getSystem(), true, selectedDomains);
		// Unlike the first build in getJComboEscalationRule, every returned entry is added here,
		// including the first.
		jComboEscalationRule.removeAllItems();
		for (int i = 0; i< rules.length; i++) {
			jComboEscalationRule.addItem(rules[i]);
		}
		// The combo is enabled only when more than one entry came back; otherwise it is disabled
		// with the NO_ALERTING_RULE_DEFINED reason.
		jComboEscalationRule.setEnabled( (rules.length>1),ActionReasons.ReasonIDs.NO_ALERTING_RULE_DEFINED);
		jComboEscalationRule.selectItem("");
		
		jComboEscalationRule.putClientProperty("loading_state", false);
		// The checkbox and time are reset after the list, so after a refresh the step starts
		// unticked with an empty time.
		jCheckBoxYesNo.setSelected(false);
		jTextEscalationTime.setText("");
	}
	
}
