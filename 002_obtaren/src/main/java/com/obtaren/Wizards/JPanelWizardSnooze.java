/*
 * Wizard step that asks whether to use snooze and, when the answer is yes, takes a snooze time in
 * a text field. Next and Finish are enabled only while the box is unchecked or the field has text.
 * The button state is refreshed on every typed key.
 */
package com.obtaren.Wizards;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardYesNoStep;
import com.obtaren.common.util.StorageUtil;

import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPanelWizardSnooze extends XIVWizardYesNoStep {
	private static final long serialVersionUID = 12L;

	private JPanel jPanelSnooze = null;
	private JLabel jLabelSnoozeTime = null;
	private JTextField jTextSnoozeTime;

	private JButton nextButton;
	private JButton finishButton;
	
	public JPanelWizardSnooze(JButton nextButton, JButton finishButton) {
		super();
		
		this.nextButton = nextButton;
		this.finishButton = finishButton;
		
		initialize();
	}
	
	public JTextField getJTextSnoozeTime() {
		if (jTextSnoozeTime == null) {
			jTextSnoozeTime = new JTextField();
			XIVLayout.setComponentSize(jTextSnoozeTime, XIVLayout.wizardField);
			jTextSnoozeTime.addKeyListener(new KeyAdapter() {
				// A visible character means the field will hold text, so the buttons are enabled
				// without reading the field; any other key falls back to the full check in
				// validSnoozeTime.
				public void keyTyped(KeyEvent e) {
					if (StorageUtil.isKeyCharVisible(e.getKeyChar()))
						updateWizardState(true);
					else
						updateWizardState();
				}
			});
		}
		
		return jTextSnoozeTime;
	}
	
	/**
	 * An unchecked box is always valid; when it is checked, any non-empty text passes, with no
	 * check of what the text holds.
	 */
	public boolean validSnoozeTime() {
		 return !getJCheckBoxYesNo().isSelected() || getJTextSnoozeTime().getText().length() > 0;
	}
	
	private void updateWizardState(boolean newState) {
		nextButton.setEnabled(newState);
		finishButton.setEnabled(newState);
		// Finish is also marked selected whenever it is enabled, and unmarked when it is not.
		finishButton.setSelected(newState);
	}
	
	protected String getYesNoString() {
		return Constants.DR_SNOOZE_USE;
	}

	protected JPanel getYesNoContent() {
		if (jPanelSnooze == null) {
			jPanelSnooze = new JPanel();
			jPanelSnooze.setOpaque(false);
			XIVLayout.setComponentSize(jPanelSnooze, XIVLayout.wizardYesNoContentD);
			
			jLabelSnoozeTime = StorageUtil.getLabel(Constants.DR_SNOOZE,
					XIVLayout.wizardText);
			
			jPanelSnooze.add(jLabelSnoozeTime, null);
			jPanelSnooze.add(getJTextSnoozeTime(), null);
		}
		return jPanelSnooze;
	}
	
	protected void updateWizardState() {
		updateWizardState(validSnoozeTime());
	}
	
	/**
	 * Uses the fields directly, so the text field must already exist through getYesNoContent or
	 * getJTextSnoozeTime before this is called.
	 */
	public void setListeners(KeyListener kl, FocusListener fl) {
		jTextSnoozeTime.addKeyListener(kl);
		jTextSnoozeTime.addFocusListener(fl);
		jCheckBoxYesNo.addKeyListener(kl);
		jCheckBoxYesNo.addFocusListener(fl);
	}
}
