/*
 * A Swing tab panel in the deployment dialog that collects call-home settings: an enable checkbox,
 * an SMTP address and a primary contact's name, email and office phone. The constructor builds the
 * layout once, and lazy getters create each input the first time it is asked for, so layout,
 * validation and data extraction share the same instances. Ticking the checkbox runs
 * handleFieldsStatus, which enables or disables the four inputs and marks their labels as
 * required. Validation reports only the first failing field. Both validation and getCallHomeData
 * skip the contents when the parent dialog is adding nodes.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVFonts;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVIPField;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.dialogs.server.SystemsTabPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.XIVGlobalizationConstants;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DeploySDSCallHomeTabPanel extends DeploySDSTabPanel {
	private static final long serialVersionUID = 12L;

	private XIVIPField jTextSMTP;
	private JTextField jTextName;
	private JTextField jTextEmail;
	private JTextField jTextOfficePhone;
	private JCheckBox enabledCheckbox;
	private XIVLabel jLabelSMTP;
	private XIVLabel jLabelName;
	private XIVLabel jLabelEmail;
	private XIVLabel jLabelOfficePhone;
	private XIVLabel jLabelConfirmationEmail;

	/**
	 * Style for the italic subtitle line; it is passed to getTitlePanel only for the settings
	 * section, while the contact section's title gets null.
	 */
	public static final TextStyle subTitleTS = new TextStyle(Color.WHITE, SystemsTabPanel.TITLE_TEXT_COLOR, XIVFonts.font1_italic_5, new Point(0, 1));
	
	public DeploySDSCallHomeTabPanel() {
		super(new BorderLayout());
		add(getMainPanel(), BorderLayout.CENTER);
	}
	
	/**
	 * The settings section is pinned to the top and the contact section takes the remaining space
	 * below it.
	 */
	private Component getMainPanel() {
		JPanel managerPanel = new JPanel(new BorderLayout());
		managerPanel.setOpaque(false);
		
		managerPanel.add(getCallHomeSettingsPanel(), BorderLayout.NORTH);
		managerPanel.add(getPrimaryContactPanel(), BorderLayout.CENTER);
	
		return managerPanel;
	}


	private Component getPrimaryContactPanel() {
		JPanel settingsPanel = new JPanel(new BorderLayout());
		settingsPanel.setOpaque(false);
		
		settingsPanel.add(getTitlePanel(Constants.DEPLOY_SDS_CALL_HOME_CONTACT, null, 
				8, 15, 200, 30, null, null), BorderLayout.NORTH);
		
		List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();
		// All labels in this section share one dimension so that their fields start at the same
		// horizontal position.
		Dimension dim = getNameLabelDimension();
		jLabelName = StorageUtil.getLabel(Constants.DEPLOY_SDS_CALL_HOME_NAME, dim, true);
		jLabelEmail = StorageUtil.getLabel(Constants.DEPLOY_SDS_CALL_HOME_EMAIL, dim, true);
		jLabelOfficePhone = StorageUtil.getLabel(Constants.DEPLOY_SDS_CALL_HOME_OFFICE_PHONE, dim, true);
		
		// This label sits alone on its row, so it is as wide as a label plus a field. It starts
		// empty and is filled only by updateConfirmationEmailMessage.
		jLabelConfirmationEmail = StorageUtil.getLabel("", new Dimension(dim.width +
										getFieldDimension().width, dim.height), false);
		jLabelConfirmationEmail.setForeground(Color.blue);
		
		addToOneLineList(oneLineComponentList, jLabelName, getJTextName());
		addToOneLineList(oneLineComponentList, jLabelEmail, getJTextEmail());
		addToOneLineList(oneLineComponentList, jLabelOfficePhone, getJTextOfficePhone());
		addToOneLineList(oneLineComponentList, jLabelConfirmationEmail);
		
		settingsPanel.add(XIVLayout.getTopAllignedPanel(oneLineComponentList), BorderLayout.CENTER);
			
		return settingsPanel;
	}


	private Component getCallHomeSettingsPanel() {
		JPanel settingsPanel = new JPanel(new BorderLayout());
		settingsPanel.setOpaque(false);
		
		String subTitle = BundleManager.getInstance().getMessage(Resource.messages, "DEPLOY_SDS_CALL_HOME_DESCRIPTION");
		settingsPanel.add(getTitlePanel(Constants.DEPLOY_SDS_CALL_HOME_SETTINGS, subTitle, 
				8, 15, 200, 45, null, subTitleTS), BorderLayout.NORTH);
	
		List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();
		Dimension dim = getNameLabelDimension();
		JLabel jLabelEnable = StorageUtil.getLabel(Constants.DEPLOY_SDS_CALL_HOME_ENABLE, dim, false);
		jLabelSMTP = StorageUtil.getLabel(Constants.DEPLOY_SDS_CALL_HOME_SMTP, dim, true);
		
		// The checkbox is wrapped in a panel sized like a text field so that this row lines up
		// with the SMTP row below it.
		addToOneLineList(oneLineComponentList, jLabelEnable, getJCheckBoxPanel());
		addToOneLineList(oneLineComponentList, jLabelSMTP, getJTextSMTP());
		// Adds 10 pixels of space between the settings rows and the contact section.
		addToOneLineList(oneLineComponentList, Box.createVerticalStrut(10));
	
		settingsPanel.add(XIVLayout.getTopAllignedPanel(oneLineComponentList), BorderLayout.CENTER);
		
		return settingsPanel;
	}
	

	private JPanel getJCheckBoxPanel() {
		JPanel checkboxPanel = new JPanel(new BorderLayout());
		checkboxPanel.add(getJCheckBoxEnabled(), BorderLayout.WEST);
		checkboxPanel.setOpaque(false);
		
		XIVLayout.setComponentSize(checkboxPanel, getFieldDimension());
		return checkboxPanel;
	}

	
	/**
	 * Creating the checkbox only when the field is null means the action listener is attached
	 * exactly once, however many times the getter is called.
	 */
	private JCheckBox getJCheckBoxEnabled() {
		if(enabledCheckbox == null) {
			enabledCheckbox = new XIVCheckBox();
			enabledCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleFieldsStatus();
				}
			});
			
			enabledCheckbox.setFont(XIVFonts.font1_plain_5);
			enabledCheckbox.setFocusPainted(false);
			enabledCheckbox.setForeground(XIVPreloadImages.dialogLabelsColor);
		}
		return enabledCheckbox;
	}


	/**
	 * Reads the fields directly instead of through their getters, so it needs getMainPanel to have
	 * run first; the constructor guarantees this. Each label's required marker follows the
	 * checkbox, so unticking it leaves every field disabled and optional.
	 */
	protected void handleFieldsStatus() {
		boolean enabled = enabledCheckbox.isSelected();
		jTextSMTP.setEnabled(enabled);
		jTextName.setEnabled(enabled);
		jTextEmail.setEnabled(enabled);
		jTextOfficePhone.setEnabled(enabled);
		
		jLabelSMTP.setMustField(enabled);
		jLabelName.setMustField(enabled);
		jLabelEmail.setMustField(enabled);
		jLabelOfficePhone.setMustField(enabled);
	}


	/**
	 * Shared setup for the plain text fields: a common size from getFieldDimension and an
	 * accessible name for automation.
	 */
	private JTextField initTextField(String accessibleName) {
		JTextField jTextField = new JTextField();
		XIVLayout.setComponentSize(jTextField, getFieldDimension());
		AutomationUtils.setAccessibleName(jTextField, accessibleName);
		return jTextField;
	}


	private JTextField getJTextName() {
		if(jTextName == null) {
			jTextName = initTextField("JtextField| name");
		}
		return jTextName;
	}


	private JTextField getJTextEmail() {
		if(jTextEmail == null) {
			jTextEmail = initTextField("JtextField| email address");
			// Runs on every key release, so the confirmation text appears as soon as the typed
			// text becomes a valid address and disappears again when it stops being one.
			jTextEmail.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					//Update label;
					updateConfirmationEmailMessage();
				}
			});	
		}
		return jTextEmail;
	}

	
	/**
	 * The address is checked after trimming, but the message is built from the raw field text. For
	 * a blank or invalid address, text stays empty and the label is cleared.
	 */
	protected void updateConfirmationEmailMessage() {
		String email = getJTextEmail().getText().trim();
		String text = "";
		if(StorageFunctions.isValidEmail(email)) {
			text =  XIVProperties.getInstance().getMessageProperty("CONFIRMATION_EMAIL", getJTextEmail().getText());
		}
		jLabelConfirmationEmail.setText(text);
	}


	private JTextField getJTextOfficePhone() {
		if(jTextOfficePhone == null) {
			jTextOfficePhone = initTextField("TextField| Body");
		}
		return jTextOfficePhone;
	}


	private XIVIPField getJTextSMTP() {
		if(jTextSMTP == null) {
			// Created lazily and given the same size as the text fields.
			jTextSMTP = new XIVIPField(null, 0, "JtextField| source serial");
			XIVLayout.setComponentSize(jTextSMTP, getFieldDimension());
		}
		return jTextSMTP;
	}

	@Override
	public void doUpdate(DeploySdsXMLData xmlData) {
	}

	/**
	 * Checks run in a fixed order: SMTP empty, SMTP invalid, name empty, email empty, email
	 * invalid, phone empty. The first match sets both the message and the field, and later checks
	 * are skipped. For example, with a valid SMTP address and a blank name, the result points at
	 * the name field with the empty-field message. The result is null when every check passes,
	 * when the checkbox is off, or when the dialog is adding nodes.
	 */
	@Override
	public ValidityCheckResult checkValidityForConfirmButton(boolean ignorePasswordFields) {
		JComponent invalidField = null;
		String msg = null;
		String email = getJTextEmail().getText().trim(); 
		if (getJCheckBoxEnabled().isSelected() && !deploySDSDialog.isAddingNodes()) {
			if (Util.isEmptyTrimmed(getJTextSMTP().getIPText())) {
				msg = BundleManager.getInstance().getMessage(
						Resource.messages, "FIELD_CANNOT_BE_EMPTY", Constants.DEPLOY_SDS_CALL_HOME_SMTP);
				invalidField = getJTextSMTP();
			}
			else if (!getJTextSMTP().isValidText()) {
				msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_ADDRESS_INVALID", getJTextSMTP().getIPText());
				invalidField = getJTextSMTP();
			}
			else if (Util.isEmptyTrimmed(getJTextName().getText())) {
				msg = BundleManager.getInstance().getMessage(
						Resource.messages, "FIELD_CANNOT_BE_EMPTY", Constants.DEPLOY_SDS_CALL_HOME_NAME);
				invalidField = getJTextName();
			}
			else if(Util.isEmptyTrimmed(getJTextEmail().getText())){
				msg = BundleManager.getInstance().getMessage(
						Resource.messages, "FIELD_CANNOT_BE_EMPTY", Constants.DEPLOY_SDS_CALL_HOME_EMAIL);
				invalidField = getJTextEmail();
			}			
			else if (!StorageFunctions.isValidEmail(email)) {
				msg = XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID_SHORT");
				invalidField = getJTextEmail();
			}
			else if (Util.isEmptyTrimmed(getJTextOfficePhone().getText())) {
				msg = BundleManager.getInstance().getMessage(
						Resource.messages, "FIELD_CANNOT_BE_EMPTY", Constants.DEPLOY_SDS_CALL_HOME_OFFICE_PHONE);
				invalidField = getJTextOfficePhone();
			}
		}
		return (msg == null) ? null :
			new ValidityCheckResult(invalidField, XIVGlobalizationConstants.removeFirstColon(msg));
	}



	/**
	 * The same array feeds clearAllFields in initState, so an input left out here would keep its
	 * old value on reset.
	 */
	@Override
	public JComponent[] getInputComponents() {
		return new JComponent[] { getJTextSMTP(),
				getJTextName(), getJTextEmail(), getJTextOfficePhone(),
				getJCheckBoxEnabled() };
	}

	@Override
	public boolean isDataChanged() {
		return false;
	}

	/**
	 * Selecting the checkbox after the fields are cleared leaves call-home switched on.
	 * handleFieldsStatus then brings the enabled state and required markers in line with it.
	 */
	@Override
	public void initState() {
		clearAllFields(getInputComponents());
		getJCheckBoxEnabled().setSelected(true);
		handleFieldsStatus();
	}

	@Override
	public void initState(DeploySdsXMLData xmlData) {
	}
	
	/**
	 * Puts keyboard focus on the SMTP field whenever this tab is activated.
	 */
	@Override
	public void setActivated(Object object) {
		getJTextSMTP().requestFocus();
	}


	/**
	 * Returns null while nodes are being added, matching the validation skip. Otherwise it packs
	 * the checkbox state and the untrimmed field texts with the given icn, even when call-home is
	 * switched off.
	 */
	public CallHomeDeploymentData getCallHomeData(String icn) {
		if (deploySDSDialog.isAddingNodes()) {
			return null;
		} 
	
		return new CallHomeDeploymentData(
				 getJCheckBoxEnabled().isSelected(), getJTextSMTP().getIPText(),
				getJTextName().getText(), getJTextEmail().getText(),
				getJTextOfficePhone().getText(), icn);
	}
	
	/**
	 * Deploy mode turns call-home on and enables the fields; any other mode turns it off and
	 * disables them.
	 */
	public void setDeploymentMode(boolean isDeployMode) {
		getJCheckBoxEnabled().setSelected(isDeployMode);
		handleFieldsStatus();
	}
	
}
