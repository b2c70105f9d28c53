/*
 * Wizard step that asks whether to test an LDAP login and, when the answer is yes, takes a user
 * name and a password. The constructor enables both fields from the yes/no box. Each key release
 * in either field re-checks the input and enables or disables Next and Finish to match.
 * clearPanelData empties both fields.
 */
package com.obtaren.Wizards;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardYesNoStep;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;

import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class JPanelWizardTestLDAP extends XIVWizardYesNoStep {
	private static final long serialVersionUID = 12L;

	private JPanel jPanelTestLDAP = null;
	private JLabel jLabelTestUserName = null;
	private JTextField jTextTestUserName = null;
	private JLabel jLabelTestPassword = null;
	private JTextField jTextTestPassword = null;
	
	private JButton nextButton;
	private JButton finishButton;
	
	public JPanelWizardTestLDAP(JButton nextButton, JButton finishButton) {
		super();
		
		this.nextButton = nextButton;
		this.finishButton = finishButton;
		
		initialize();
		// The fields start enabled only when isUseCheckBoxTrue holds at construction time.
		getJTextTestUserName().setEnabled(isUseCheckBoxTrue());
		getJTextTestPassword().setEnabled(isUseCheckBoxTrue());
	}
	
	public JTextField getJTextTestUserName() {
		if (jTextTestUserName == null) {
			jTextTestUserName = new JTextField();
			XIVLayout.setComponentSize(jTextTestUserName,
					XIVLayout.wizardField);
			jTextTestUserName.addKeyListener(new KeyAdapter() {

				// keyReleased fires after the key has changed the text, so the check sees the
				// field's current value.
				public void keyReleased(KeyEvent e) {
					updateWizardState();
				}
			});
		}
		return jTextTestUserName;
	}

	public JTextField getJTextTestPassword() {
		if (jTextTestPassword == null) {
			// Held as a JTextField but built as a JPasswordField, so the input is masked while
			// getText still returns it for validation.
			jTextTestPassword = new JPasswordField();
			XIVLayout.setComponentSize(jTextTestPassword,
					XIVLayout.wizardField);
			jTextTestPassword.addKeyListener(new KeyAdapter() {

				public void keyReleased(KeyEvent e) {
					updateWizardState();
				}
			});
		}
		return jTextTestPassword;
	}
	
	/**
	 * Valid when the box is unchecked. When it is checked, the user name must pass
	 * isValidLDAPUserName and the password must be non-empty, so a 64-character name gives false
	 * with any password.
	 */
	public boolean isValidForTestLDAP() {
		 return (!getJCheckBoxYesNo().isSelected()) || (isValidLDAPUserName(getJTextTestUserName().getText())
				 && getJTextTestPassword().getText().length() > 0);
	}
	
	private boolean isValidLDAPUserName(String ldapUserName) {
		// Names that Util.isEmpty flags are refused, and so is any name longer than 63 characters.
		return !Util.isEmpty(ldapUserName) && ldapUserName.length() <= 63;
	}
	
	private void updateWizardState(boolean newState) {
		nextButton.setEnabled(newState);
		finishButton.setEnabled(newState);
		finishButton.setEnabled(newState);
	}
	
	protected String getYesNoString() {
		return Constants.CLDAP_TEST_LDAP;
	}

	protected JPanel getYesNoContent() {
		if (jPanelTestLDAP == null) {
			jPanelTestLDAP = new JPanel();
			jPanelTestLDAP.setOpaque(false);
			jPanelTestLDAP.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelTestLDAP, XIVLayout.wizardYesNoContentD);
			
			jLabelTestUserName = StorageUtil.getLabel(
					Constants.CLDAP_USER_NAME,
					XIVLayout.wizardText);
			jLabelTestPassword = StorageUtil.getLabel(
					Constants.CLDAP_PASSWORD,
					XIVLayout.wizardText);
			
			jPanelTestLDAP.add(jLabelTestUserName, null);
			jPanelTestLDAP.add(getJTextTestUserName(), null);
			jPanelTestLDAP.add(jLabelTestPassword, null);
			jPanelTestLDAP.add(getJTextTestPassword(), null);
		}
		return jPanelTestLDAP;
	}

	protected void updateWizardState() {
		updateWizardState(isValidForTestLDAP());
	}
	
	/**
	 * Reads the fields directly; both text fields already exist because the constructor calls
	 * their getters.
	 */
	public void setListeners(KeyListener kl, KeyListener comboKL,FocusListener fl) {
		jCheckBoxYesNo.addKeyListener(kl);
		jCheckBoxYesNo.addFocusListener(fl);
		jTextTestUserName.addKeyListener(kl);
		jTextTestUserName.addFocusListener(fl);
		jTextTestPassword.addKeyListener(kl);
		jTextTestPassword.addFocusListener(fl);
	}
	
	protected void clearPanelData() {
		getJTextTestUserName().setText("");
		getJTextTestPassword().setText("");
	}
}
