/*
 * Builds the cluster-settings tab of an SDS deployment dialog. It has seven label/field rows:
 * cluster name, ICN, gateway, netmask, MTU, off-premise and run-diagnostics. Each component is
 * created lazily by its own getter, and every other method reaches the component only through that
 * getter, so each field is configured in one place. doUpdate copies the trimmed values into a
 * DeploySdsXMLData, and initState(xmlData) loads them back. checkValidityForConfirmButton walks
 * the fields in a fixed order and reports only the first problem. setDeploymentMode switches
 * whether ICN is required and whether diagnostics can be changed; it relies on the constructor
 * having already created the ICN label.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVIPField;
import com.obtaren.common.util.PositiveNumberLengthValidation;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidNetmaskFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.XIVGlobalizationConstants;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * A DeploySDSTabPanel whose whole content is built in the constructor, so every field and the ICN
 * label exist before any public method runs.
 */
public class DeploySDSClusterTabPanel extends DeploySDSTabPanel {
    private static final long serialVersionUID = 12L;

    public static final int EXTRA_FIELD_WIDTH = 20;
    /**
     * MAX_MTU_VALUE serves twice: it sets the typing limit for the MTU field and the upper end of
     * the range check in validation.
     */
    private static final int MIN_MTU_VALUE = 1500;
    private static final int MAX_MTU_VALUE = 9000;
    /**
     * The document filter caps ICN input at MAX_ICN_LENGTH digits, while MIN_ICN_LENGTH is
     * enforced only during validation, and only when ICN is mandatory.
     */
    private static final int MIN_ICN_LENGTH = 6;
    private static final int MAX_ICN_LENGTH = 7;

    private JTextField jTextMachineName;
    private XIVIPField jTextGateway;
    private JTextField jTextMTU;
    private JTextField jTextICN;
    private XIVLabel jLabelICN;
    private JComboBox<String> jComboNetmask;
    private JComboBox<String> jComboOffPremise;
    private JComboBox<String> jComboRunDiagnostics;
    /**
     * Starts as true, so ICN is required until setDeploymentMode(false) is called.
     */
    private boolean isICNMandatory = true;

    /**
     * This is the default constructor
     */
    public DeploySDSClusterTabPanel() {
        super(new BorderLayout());
        // Building the layout here creates every component through its getter, which is why
        // initState() can use jComboRunDiagnostics directly without a null check.
        add(getClusterSettingsPanel(), BorderLayout.CENTER);

    }

    private Component getClusterSettingsPanel() {
        JPanel managerPanel = new JPanel(new BorderLayout());
        managerPanel.setOpaque(false);
        managerPanel.add(
                getTitlePanel(Constants.DEPLOY_SDS_CLUSTER_SETTINGS, null, 8, 15, 200, 30, null, null),
                BorderLayout.NORTH);
        managerPanel.add(getMachineSettingsInnerPanel(), BorderLayout.CENTER);
        return managerPanel;
    }

    private Component getMachineSettingsInnerPanel() {
        List<List<Component>> oneLineComponentList = new ArrayList<>();
        // All labels share one dimension so the fields in every row line up in the same column.
        Dimension dim = getNameLabelDimension();
        JLabel jLabelMachineName = StorageUtil
                .getLabel(Constants.DEPLOY_XML_CLUSTER_NAME, dim, true);
        JLabel jLabelMTU = StorageUtil
                .getLabel(Constants.DEPLOY_XML_MTU, dim, true);
        JLabel jLabelGateway = StorageUtil
                .getLabel(Constants.DEPLOY_XML_CLUSTER_GATEWAY, dim, true);
        JLabel jLabelNetmask = StorageUtil
                .getLabel(Constants.DEPLOY_XML_CLUSTER_NETMASK, dim, true);
        JLabel jLabelOffPremise = StorageUtil
                .getLabel(Constants.DEPLOY_XML_OFF_PREMISE, dim, true);
         JLabel jLabelRunDiagnostics = StorageUtil
                .getLabel(Constants.DEPLOY_XML_RUN_DIAGNOSTICS, dim, true);
        // Kept in a field instead of a local because setICNMandatory later switches its mandatory
        // marker on and off.
        jLabelICN = StorageUtil
                .getLabel(Constants.DEPLOY_XML_ICN, dim, true);
        jLabelMachineName.setToolTipText(XIVProperties.getInstance()
                .getTooltipProperty("DEPLOY_SDS_SYSTEM_NAME_DESC"));
        jLabelMTU.setToolTipText(XIVProperties.getInstance()
                .getTooltipProperty("DEPLOY_SDS_SYSTEM_INTERCONNECT_MTU_DESC"));
        jLabelGateway.setToolTipText(XIVProperties.getInstance()
                .getTooltipProperty("DEPLOY_SDS_SYSTEM_GATEWAY_DESC"));
        jLabelNetmask.setToolTipText(XIVProperties.getInstance()
                .getTooltipProperty("DEPLOY_SDS_SYSTEM_NETMASK_DESC"));
        jLabelICN.setToolTipText(XIVProperties.getInstance()
                .getTooltipProperty("DEPLOY_SDS_SYSTEM_ICN_DESC"));
        jLabelOffPremise.setToolTipText(XIVProperties.getInstance()
                .getTooltipProperty("DEPLOY_SDS_SYSTEM_OFF_PREMISE_DESC"));
        jLabelRunDiagnostics.setToolTipText(XIVProperties.getInstance()
                .getTooltipProperty("DEPLOY_SDS_SYSTEM_DIAGNOSTICS_DESC"));
        
        // The order of these calls is the on-screen row order; it differs from the array order
        // returned by getInputComponents.
        addToOneLineList(oneLineComponentList, jLabelMachineName, getJTextMachineName());
        addToOneLineList(oneLineComponentList, jLabelICN, getJTextICN());
        addToOneLineList(oneLineComponentList, jLabelGateway, getJTextGateway());
        addToOneLineList(oneLineComponentList, jLabelNetmask, getJComboNetmask());
        addToOneLineList(oneLineComponentList, jLabelMTU, getJTextMTU());
        addToOneLineList(oneLineComponentList, jLabelOffPremise, getJComboOffPremise());
        addToOneLineList(oneLineComponentList, jLabelRunDiagnostics, getJComboRunDiagnostics());
        return XIVLayout.getTopAllignedPanel(oneLineComponentList);
    }

    /**
     * Gives each plain text field the standard field size and an accessible name used by UI
     * automation.
     */
    private JTextField initTextField(String accessibleName) {
        JTextField jTextField = new JTextField();
        XIVLayout.setComponentSize(jTextField, getFieldDimension());
        AutomationUtils.setAccessibleName(jTextField, accessibleName);
        return jTextField;
    }

    /**
     *
     * @return machineNameField
     */
    private JTextField getJTextMachineName() {
        // Created on first access only, so repeated calls return the same instance that the layout
        // already holds.
        if (jTextMachineName == null) {
            jTextMachineName = initTextField("JtextField| name");
        }
        return jTextMachineName;
    }

    /**
     *
     * @return gwField
     */
    private XIVIPField getJTextGateway() {
        if (jTextGateway == null) {
            jTextGateway = new XIVIPField(null, 0, "TextField| Gateway");
            XIVLayout.setComponentSize(jTextGateway, getFieldDimension());
            // Turns off DNS-name acceptance on the gateway field, so only IP text passes the
            // field's own validity check.
            jTextGateway.setDnsIsAcceptable(false);
        }
        return jTextGateway;
    }

    /**
     *
     * @return MTU field
     */
    private JTextField getJTextMTU() {
        if (jTextMTU == null) {
            jTextMTU = initTextField("TextField| MTU");
            // String.valueOf(9000).length() is 4, so at most four digits can be typed; a value
            // such as 1400 still fits and is rejected only by the range check in validation.
            int maxLength = String.valueOf(MAX_MTU_VALUE).length();
            ((AbstractDocument) jTextMTU.getDocument()).setDocumentFilter(
                    new XIVDocFilter(new PositiveNumberLengthValidation(maxLength)));
        }
        return jTextMTU;
    }

    /**
     *
     * @return ICN field
     */
    private JTextField getJTextICN() {
        if (jTextICN == null) {
            jTextICN = initTextField("TextField| Code");
            ((AbstractDocument) jTextICN.getDocument()).setDocumentFilter(
                    new XIVDocFilter(new PositiveNumberLengthValidation(MAX_ICN_LENGTH)));
        }
        return jTextICN;
    }

    /**
     *
     * @return the netmask
     */
    private JComboBox<String> getJComboNetmask() {
        if (jComboNetmask == null) {
            // The empty first entry leaves no netmask preselected, and making the combo editable
            // lets the user type a mask that is not among the presets.
            String[] netmasks = { "", "255.0.0.0", "255.255.0.0", "255.255.255.0" };
            jComboNetmask = new XIVComboBox(netmasks, "NETMASK_IPV4_COMBO");
            XIVLayout.setComponentSize(jComboNetmask, getFieldDimension());
            jComboNetmask.setEditable(true);
            jComboNetmask.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (jComboNetmask.isPopupVisible()) {
                        return;
                    }
                }
            });
            AutomationUtils.setAccessibleName(jComboNetmask.getEditor().getEditorComponent(),
                             "TextField| combobox editor");
            AutomationUtils.setAccessibleName(jComboNetmask, "Combobox| Netmask");
            ((AbstractDocument) ((JTextField) jComboNetmask.getEditor().getEditorComponent()).getDocument())
                    .setDocumentFilter(new XIVDocFilter(new ValidNetmaskFilter()));
        }
        return jComboNetmask;
    }

    /**
     *
     * @return off-premise combo
     */
    private JComboBox<String> getJComboOffPremise() {
        if (jComboOffPremise == null) {
            String[] options = { "no", "yes" };
            jComboOffPremise = new XIVComboBox(options, "YES_NO_COMBO");
            // Off-premise defaults to "no" (index 0).
            jComboOffPremise.setSelectedIndex(0);
            XIVLayout.setComponentSize(jComboOffPremise, getFieldDimension());
        }
        return jComboOffPremise;
    }

    /**
     *
     * @return run diagnostics or not
     */
    private JComboBox<String> getJComboRunDiagnostics() {
        if (jComboRunDiagnostics == null) {
            String[] options = { "no", "yes" };
            jComboRunDiagnostics = new XIVComboBox(options, "YES_NO_COMBO");
            // Run-diagnostics defaults to "yes" (index 1); initState() and setDeploymentMode
            // restore this same default.
            jComboRunDiagnostics.setSelectedIndex(1);
            XIVLayout.setComponentSize(jComboRunDiagnostics, getFieldDimension());
        }
        return jComboRunDiagnostics;
    }

    @Override
    public void doUpdate(DeploySdsXMLData xmlData) {
        xmlData.setMachineName(getJTextMachineName().getText().trim());
        xmlData.setMachineInterconnectMTU(getJTextMTU().getText().trim());
        xmlData.setMachineGateway(getJTextGateway().getIPText().trim());
        // Reads the editor's item instead of the selected item, so a netmask the user typed but
        // never committed with Enter is still captured.
        String netmask = getJComboNetmask().getEditor().getItem().toString().trim();
        xmlData.setMachineNetmask(netmask);
        // The combo values are the fixed strings "no"/"yes", so they are stored as they are,
        // without trimming.
        xmlData.setMachineOffPremise(getJComboOffPremise().getSelectedItem().toString());
        xmlData.setMachineRunDiagnostics(getJComboRunDiagnostics().getSelectedItem().toString());
        xmlData.setMachineICN(getJTextICN().getText().trim());
    }

    public String getMachineName() {
        return getJTextMachineName().getText().trim();
    }

    public String getICN() {
        return getJTextICN().getText().trim();
    }

    @Override
    public ValidityCheckResult checkValidityForConfirmButton(boolean ignorePasswordFields) {
        JComponent invalidField = null;
        String msg = null;
        String netmask = getJComboNetmask().getEditor().getItem().toString().trim();

        // The checks run top to bottom and stop at the first failure. For example, with an empty
        // name and an empty gateway, only the name error is returned and only the name field is
        // marked.
        if (Util.isEmptyTrimmed(getJTextMachineName().getText())) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
                                                         "FIELD_CANNOT_BE_EMPTY",
                                                         Constants.DEPLOY_XML_CLUSTER_NAME);
            invalidField = getJTextMachineName();
        } else if (isICNMandatory && Util.isEmpty(getJTextICN().getText())) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
                                                         "FIELD_CANNOT_BE_EMPTY",
                                                         Constants.DEPLOY_XML_ICN);
            invalidField = getJTextICN();
        } else if (isICNMandatory && getJTextICN().getText().trim().length() < MIN_ICN_LENGTH) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
                                                         "DEPLOY_SDS_ICN_NOT_VALID",
                                                         MIN_ICN_LENGTH,
                                                         MAX_ICN_LENGTH);
            invalidField = getJTextICN();
        } else if (Util.isEmpty(getJTextGateway().getIPText())) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
                                                         "FIELD_CANNOT_BE_EMPTY",
                                                         Constants.DEPLOY_XML_CLUSTER_GATEWAY);
            invalidField = getJTextGateway();
        } else if (!getJTextGateway().isValidText()) {
            msg = XIVProperties.getInstance().getMessageProperty("TARGET_PORT_ISCSI_INVALID",
                                                                 getJTextGateway().getIPText());
            invalidField = getJTextGateway();
        } else if (Util.isEmpty(netmask)) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
                                                         "FIELD_CANNOT_BE_EMPTY",
                                                         Constants.DEPLOY_XML_CLUSTER_NETMASK);
            invalidField = getJComboNetmask();
        } else if (!Util.isEmpty(netmask) && !StorageFunctions.isValidIP(netmask)) {
            msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NETMASK_IP_INVALID",
                                                                 netmask);
            invalidField = getJComboNetmask();
        } else if (!Util.isEmpty(netmask) && !StorageFunctions.isValidNetmask(netmask)) {
            msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NETMASK_INVALID",
                                                                 netmask);
            invalidField = getJComboNetmask();
        } else if (Util.isEmpty(getJTextMTU().getText())) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
                                                         "FIELD_CANNOT_BE_EMPTY",
                                                         Constants.DEPLOY_XML_MTU);
            invalidField = getJTextMTU();
        } else if (!StorageFunctions.isValidMTU(getJTextMTU().getText(), MIN_MTU_VALUE, MAX_MTU_VALUE)) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
                                                         "IP_INTERFACE_MTU_INVALID",
                                                         MIN_MTU_VALUE,
                                                         MAX_MTU_VALUE);
            invalidField = getJTextMTU();
        }
        // A null result means all fields are valid; otherwise the result pairs the offending
        // component with the message, with its first colon removed.
        return msg == null ? null
                : new ValidityCheckResult(invalidField,
                                          XIVGlobalizationConstants.removeFirstColon(msg));
    }

    @Override
    public JComponent[] getInputComponents() {
        // Returns the full set of editable components; initState() clears exactly this set.
        return new JComponent[] { getJTextMachineName(),
                getJTextGateway(),
                getJTextMTU(),
                getJComboNetmask(),
                getJTextICN(),
                getJComboOffPremise(),
                getJComboRunDiagnostics() };
    }

    @Override
    public boolean isDataChanged() {
        // Always returns false, so this tab never reports unsaved changes.
        return false;
    }

    @Override
    public void initState() {
        clearAllFields(getInputComponents());
        // After clearing, diagnostics is set back to its "yes" default, matching the value chosen
        // when the combo was built.
        jComboRunDiagnostics.setSelectedIndex(1);
    }

    @Override
    public void initState(DeploySdsXMLData xmlData) {
        getJTextMachineName().setText(xmlData.getMachineName());
        getJTextGateway().setIPText(xmlData.getMachineGateway());
        getJTextICN().setText(xmlData.getMachineICN());
        getJTextMTU().setText(xmlData.getMachineInterconnectMTU());
        // Any value that StorageUtil.isYesOrTrue does not accept, including a missing one, selects
        // "no".
        if (StorageUtil.isYesOrTrue(xmlData.getMachineOffPremise())) {
            getJComboOffPremise().setSelectedIndex(1);
        } else {
            getJComboOffPremise().setSelectedIndex(0);
        }
        // In non-deployment mode the combo is disabled and kept at "yes" by setDeploymentMode, so
        // loaded data cannot override that.
        if (getJComboRunDiagnostics().isEnabled()) {
            if (StorageUtil.isYesOrTrue(xmlData.getMachineRunDiagnostics())) {
                getJComboRunDiagnostics().setSelectedIndex(1);
            } else {
            	getJComboRunDiagnostics().setSelectedIndex(0);
            }
        }
        // Because the combo is editable, a stored netmask that is not one of the presets is still
        // shown as the current value.
        getJComboNetmask().setSelectedItem(xmlData.getMachineNetmask());
    }


    @Override
    public void setActivated(Object object) {
        // Puts focus on the cluster name field, the first row, whenever this tab becomes active.
        getJTextMachineName().requestFocus();
    }


    private void setICNMandatory(boolean isDeploymentMode) {
        isICNMandatory = isDeploymentMode;
        // jLabelICN is set up during construction, so this call only works on a fully constructed
        // panel.
        jLabelICN.setMustField(isDeploymentMode);
    }

    /**
     * For example, with false: ICN becomes optional and loses its mandatory marker, diagnostics is
     * forced to "yes" and disabled, and a tooltip explains why it is locked. With true, the
     * tooltip is cleared and the combo can be changed again.
     */
    public void setDeploymentMode(boolean isDeploymentMode) {
        setICNMandatory(isDeploymentMode);
        getJComboRunDiagnostics().setSelectedIndex(1);
        getJComboRunDiagnostics().setEnabled(isDeploymentMode);
        getJComboRunDiagnostics().setToolTipText(isDeploymentMode ? null
                : XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_SYSTEM_DIAGNOSTICS_DISABLED_DESC"));
    }

}
