/*
 * Collects optional vCenter connection settings for the SDS deployment: a checkbox turns on the
 * host name, user, password, confirm password and data center fields. The constructor builds every
 * widget eagerly. The checkbox listener and both initState methods call handleFieldsStatus, which
 * enables the fields and marks their labels as required in one step. initState(xmlData) loads the
 * values, doUpdate writes them back only while the checkbox is selected, and
 * checkValidityForConfirmButton reports the first failing field in a fixed order.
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
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidLengthFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.XIVGlobalizationConstants;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class DeploySDSVCenterTabPanel extends DeploySDSTabPanel{

	private static final long serialVersionUID = 12L;

	private JTextField jTextDataCenter;
	private XIVIPField jTextName;
	private JTextField jTextUser;
	private JPasswordField jTextNew;
	private JPasswordField jTextConfirm;
	private JCheckBox enabledCheckbox;
	private XIVLabel jLabelDataCenterHostname;
	private XIVLabel jLabelUser;
	private XIVLabel jLabelPassword;
	private XIVLabel jLabelConfirmPassword;
	private XIVLabel jLabelDataCenterName;
	
	public DeploySDSVCenterTabPanel() {
		super(new BorderLayout());
		// Building the main panel here creates the labels that handleFieldsStatus later
		// dereferences, so no status update may run before construction finishes.
		add(getMainPanel(), BorderLayout.CENTER);
	}

	private Component getMainPanel(){
		JPanel managerPanel = new JPanel(new BorderLayout());
		managerPanel.setOpaque(false);
		managerPanel.add(getTitlePanel(Constants.DEPLOY_SDS_VCENTER_SETTINGS, null, 8, 15, 200, 30, null, null), BorderLayout.NORTH);
		managerPanel.add(getVCenterSettingsPanel(), BorderLayout.CENTER);
		return managerPanel;
	}
	
	private Component getVCenterSettingsPanel(){
		// Each row is a label/field pair in display order. The enable row's label passes false as
		// the last argument, while the five field labels pass true.
		List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();
		Dimension dim = getNameLabelDimension();
		JLabel jLabelEnable = StorageUtil.getLabel(Constants.DEPLOY_XML_VCENTER_ENABLE, dim, false);
		jLabelDataCenterHostname = StorageUtil.getLabel(Constants.DEPLOY_XML_VCENTER_HOST_NAME, dim, true);
		jLabelUser = StorageUtil.getLabel(Constants.DEPLOY_XML_VCENTER_USERNAME, dim, true);
		jLabelPassword = StorageUtil.getLabel(Constants.DEPLOY_XML_VCENTER_PASSWORD, dim, true);
		jLabelConfirmPassword = StorageUtil.getLabel(Constants.DEPLOY_XML_VCENTER_CONFIRM_PASSWORD, dim, true);
		jLabelDataCenterName = StorageUtil.getLabel(Constants.DEPLOY_XML_DATA_CENTER_NAME, dim, true);
		
		jLabelDataCenterHostname.setToolTipText(XIVProperties.getInstance().getTooltipProperty(
				"DEPLOY_SDS_VCENTER_HOSTNAME_DESC"));

		jLabelUser.setToolTipText(XIVProperties.getInstance().getTooltipProperty(
				"DEPLOY_SDS_VCENTER_USERNAME_DESC"));
		
		jLabelPassword.setToolTipText(XIVProperties.getInstance().getTooltipProperty(
				"DEPLOY_SDS_VCENTER_PASSWORD_DESC"));
		
		jLabelDataCenterName.setToolTipText(XIVProperties.getInstance().getTooltipProperty(
				"DEPLOY_SDS_VCENTER_DATACENTER_DESC"));
		
		addToOneLineList(oneLineComponentList, jLabelEnable, getJCheckBoxPanel());
		addToOneLineList(oneLineComponentList, jLabelDataCenterHostname, getJTextName());
		addToOneLineList(oneLineComponentList, jLabelUser, getJTextUser());
		addToOneLineList(oneLineComponentList, jLabelPassword, getJTextPassword());
		addToOneLineList(oneLineComponentList, jLabelConfirmPassword, getJTextConfirm());
		addToOneLineList(oneLineComponentList, jLabelDataCenterName, getJTextDataCenter());

		return XIVLayout.getTopAllignedPanel(oneLineComponentList);
	}
	
	private JPanel getJCheckBoxPanel() {
		JPanel checkboxPanel = new JPanel(new BorderLayout());
		checkboxPanel.add(getJCheckBoxEnabled(), BorderLayout.WEST);
		checkboxPanel.setOpaque(false);
		// The checkbox sits at the west edge of a panel sized like a text field, so this row lines
		// up with the field rows below it.
		XIVLayout.setComponentSize(checkboxPanel, getFieldDimension());
		return checkboxPanel;
	}

	private JCheckBox getJCheckBoxEnabled() {
		if (enabledCheckbox == null) {
			enabledCheckbox = new XIVCheckBox();
			// Every click re-syncs the fields with the new selection, so unchecking greys them out
			// and drops the required marks at once.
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
	 * Reads enabledCheckbox and the label fields directly, so it needs all of them to exist; the
	 * constructor creates them, along with the input fields fetched through their getters.
	 */
	protected void handleFieldsStatus() {
		boolean enabled = enabledCheckbox.isSelected();
		getJTextDataCenter().setEnabled(enabled);
		getJTextName().setEnabled(enabled);
		getJTextUser().setEnabled(enabled);
		getJTextPassword().setEnabled(enabled);
		getJTextConfirm().setEnabled(enabled);
		
		jLabelDataCenterHostname.setMustField(enabled);
		jLabelUser.setMustField(enabled);
		jLabelPassword.setMustField(enabled);
		jLabelConfirmPassword.setMustField(enabled);
		jLabelDataCenterName.setMustField(enabled);
	}
	
	private JTextField initTextField(String accessibleName) {
		JTextField jTextField = new JTextField();
		XIVLayout.setComponentSize(jTextField, getFieldDimension());
		AutomationUtils.setAccessibleName(jTextField, accessibleName);
		return jTextField;
	}

	private JTextField getJTextDataCenter() {
		if (jTextDataCenter == null) {
			jTextDataCenter = initTextField("JtextField| name");
		}
		return jTextDataCenter;
	}
	
	private XIVIPField getJTextName() {
		if (jTextName == null) {
			// Unlike the other text inputs, this field exposes getIPText and isValidText, which
			// validation and doUpdate use for the host name.
			jTextName = new XIVIPField(null, 0, "JtextField| source serial");
			XIVLayout.setComponentSize(jTextName, getFieldDimension());
		}
		return jTextName;
	}

	private JTextField getJTextUser() {
		if (jTextUser == null) {
			jTextUser = initTextField("JtextField| name");
		}
		return jTextUser;
	}
	
	private JPasswordField getJTextPassword() {
		if (jTextNew == null) {
			jTextNew = new JPasswordField();
			XIVLayout.setComponentSize(jTextNew, getFieldDimension());
			AutomationUtils.setAccessibleName(jTextNew, "JTextField| Password field");
			setPasswordDocument(jTextNew);
		}
		return jTextNew;
	}

	private void setPasswordDocument(JPasswordField passwordField) {
		// Each password field gets its own filter wrapping a ValidLengthFilter of 30. The cast
		// holds because a JPasswordField's default document is a PlainDocument, which subclasses
		// AbstractDocument.
		XIVDocFilter lengthDocFilter = new XIVDocFilter(new ValidLengthFilter(30));
		((AbstractDocument)passwordField.getDocument()).setDocumentFilter(lengthDocFilter);
	}

	private JPasswordField getJTextConfirm() {
		if (jTextConfirm == null) {
			jTextConfirm = new JPasswordField();
			XIVLayout.setComponentSize(jTextConfirm, getFieldDimension());
			AutomationUtils.setAccessibleName(jTextConfirm, "JtextField| confirm password");
			setPasswordDocument(jTextConfirm);
		}
		return jTextConfirm;
	}


	@Override
	public void doUpdate(DeploySdsXMLData xmlData) {
		// When the checkbox is clear nothing is written, so xmlData keeps whatever vCenter values
		// it already had. Values are trimmed, the password included. The confirm field is never
		// stored; it exists only for the equality check in validation.
		if (getJCheckBoxEnabled().isSelected()) {
			xmlData.setvCenterHostDataCenter(getJTextDataCenter().getText().trim());
			xmlData.setvCenterHostName(getJTextName().getIPText().trim());
			xmlData.setvCenterUsername(getJTextUser().getText().trim());
			xmlData.setvCenterPassword(new String(getJTextPassword().getPassword()).trim());
		}
	}
	
	@Override
	public ValidityCheckResult checkValidityForConfirmButton(boolean ignorePasswordFields) {
		JComponent invalidField = null;
		String msg = null;
		// Trimmed once here, so both user checks see the same trimmed value.
		String username = getJTextUser().getText().trim();
		if (getJCheckBoxEnabled().isSelected()) {
			if (Util.isEmptyTrimmed(getJTextName().getIPText())){
				msg = BundleManager.getInstance().getMessage(Resource.messages, "FIELD_CANNOT_BE_EMPTY", Constants.DEPLOY_XML_VCENTER_HOST_NAME);
				invalidField = getJTextName();
			} else if (!getJTextName().isValidText()) {
				msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_ADDRESS_INVALID", getJTextName().getIPText());
				invalidField = getJTextName();
			} else if (Util.isEmpty(username)) {
				msg = XIVProperties.getInstance().getMessageProperty("USER_NAME_EMPTY");
				invalidField = getJTextUser();
			} else if (!StorageFunctions.isValidName(username)
					&& !StorageFunctions.isValidUpnOrFqdnUser(username)) {
				msg = XIVProperties.getInstance().getMessageProperty("DEPLOY_SDS_VCENTER_USER_NOT_VALID");
				invalidField = getJTextUser();
			} else if (!ignorePasswordFields && Util.isEmptyTrimmed(new String(getJTextPassword().getPassword()))) {
				msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_EMPTY");
				invalidField = getJTextPassword();
			} else if (!ignorePasswordFields && !new String(getJTextPassword().getPassword()).equals(new String(getJTextConfirm().getPassword()))) { 
				msg = XIVProperties.getInstance().getMessageProperty("CONFIRM_PASSWORD_INVALID");
				invalidField = getJTextConfirm();
			} else if (Util.isEmptyTrimmed(getJTextDataCenter().getText())){
				msg = BundleManager.getInstance().getMessage(Resource.messages, "FIELD_CANNOT_BE_EMPTY", Constants.DEPLOY_XML_DATA_CENTER_NAME);
				invalidField = getJTextDataCenter();
			}
		}
		
		// A null result means the tab is valid. Otherwise the message passes through
		// removeFirstColon and is paired with the field to highlight.
		return msg == null ? null :
			new ValidityCheckResult(invalidField, XIVGlobalizationConstants.removeFirstColon(msg));
	}

	@Override
	public JComponent[] getInputComponents() {
		// These are also the components the base class attaches key listeners to and the ones
		// initState() clears.
		return new JComponent[]{getJTextDataCenter(), getJTextName(), getJTextUser(), getJTextPassword(), 
				getJTextConfirm(), getJCheckBoxEnabled()};
	}

	@Override
	public boolean isDataChanged() {
		return false;
	}

	@Override
	public void initState() {
		// Fields are cleared first, then handleFieldsStatus derives the enabled and required state
		// from whatever selection the checkbox is left with.
		clearAllFields(getInputComponents());
		handleFieldsStatus();
	}

	@Override
	public void initState(DeploySdsXMLData xmlData) {
		String vCenterHostName = xmlData.getvCenterHostName();
		
		// The host name alone decides whether vCenter counts as configured. A stored user or data
		// center with an empty host leaves the checkbox clear and the fields untouched.
		boolean isEnabled = !Util.isEmpty(vCenterHostName);
		
		if (isEnabled){
			getJTextDataCenter().setText(xmlData.getvCenterHostDataCenter());
			getJTextName().setIPText(vCenterHostName);
			getJTextUser().setText(xmlData.getvCenterUsername());
			getJTextPassword().setText(xmlData.getvCenterPassword());
			// The confirm field receives the stored password too, so a loaded configuration passes
			// the match check without retyping.
			getJTextConfirm().setText(xmlData.getvCenterPassword());
		}
		// Set before handleFieldsStatus so the status update reads the new selection; setSelected
		// does not fire the checkbox's action listener.
		getJCheckBoxEnabled().setSelected(isEnabled);
		handleFieldsStatus();
	}
	
	@Override
	public void setActivated(Object object) {
		getJTextName().requestFocus();
	}

}
