package com.obtaren.dialogs.systems;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.LdapConfigEntry;
import com.obtaren.common.objects.SystemVpdConfigEntry;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * System configuration dialog. Every editable property is a FieldModel registered in fieldModels
 * under its property name.
 */
public class ConfigureSystem extends XIVDialogFrame implements ChangeListener {


    private static final Insets fieldsInsets = new Insets(25, 24, 25, 25);

    //Field models keyed by property.
    private final Map<String, FieldModel> fieldModels = new HashMap<String, FieldModel>();
    private final List<String> allProperties = new ArrayList<String>();

    private XIVLabel passwordLabel = null;
    private XIVLabel confirmPasswordLabel = null;


    protected final SystemState system;

    private boolean extraLarge;

    /**
     * Field backed by an LDAP property of the system, with an optional mandatory flag.
     */
    class BasicFieldModel extends FieldModel {
        public BasicFieldModel(String property, boolean isMandatory) {
            super(property);
            this.setMandatory(isMandatory);
        }

        @Override
        public String getRawValue() {
            return system.getLdapProperty(getProperty());
        }

        @Override
        public boolean isConfigurable() {
            // An "N/A" value marks the property as unavailable, so the field is read-only.
            return !"N/A".equals(getActualValue());
        }


        @Override
        public boolean include(String value) {
            // Null or blank values are accepted; only non-blank text is checked for valid XML
            // content.
            if (value == null || value.trim().isEmpty()) //no need to check for the null or empty string.
                return true;
            return StorageFunctions.isValidXMLContent(value);
        }
    }

    private void addAccessPolicyFieldModel() {

        addFieldModel(new FieldModel("ACCESS".toUpperCase()) {
            String[] legalValues = {Constants.OPEN, Constants.CLOSED};

            @Override
            public String getRawValue() {
                return system.getDomainAccessPolicy().toString();
            }

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public boolean isConfigurable() {
                // Only security admins or development users may change the access policy.
                return UserCategories.isSecurityAdminUser(system) || UserCategories.isXIVDevelopmentUser();
            }

            // Shown only when multi-tenancy is supported.
            public Boolean isActive() {
                return FeatureSupport.Feature.MultiTenancy.isSupported(getSystem());
            }

            @Override
            public String convertServerValueToDisplayValue(String value) {
                // Any server value other than "OPEN" displays as closed.
                if (value.equals("OPEN")) {
                    return Constants.OPEN;
                } else {
                    return Constants.CLOSED;
                }
            }

            @Override
            public boolean isUserAllowedForField(SystemState system) {
                // Security admins and XIV users are allowed even when the base rule denies them.
                return super.isUserAllowedForField(system) || UserCategories.allowActionsForSecurityAdminAndXIVUser(system);
            }

            @Override
            public String convertDisplayValueToServerValue(String value) {
                // Any display value other than open is sent as "CLOSED".
                if (value.equals(Constants.OPEN)) {
                    return "OPEN";
                } else {
                    return "CLOSED";
                }
            }

            @Override
            public String getTooltipText() {
                // The tooltip follows the currently chosen value, not the stored one.
                if (getValue().equals(Constants.OPEN)) {
                    return BundleManager.getInstance().getMessage(Resource.tooltips, "DOMAIN_ACCESS_POLICY_EXPLAIN");
                }
                return BundleManager.getInstance().getMessage(Resource.tooltips, "DOMAIN_ACCESS_POLICY_EXPLAIN_NOT");
            }
        });
    }

    private void addAppadminCapabilitiesFieldModel() {

        addFieldModel(new FieldModel("APPADMIN_CAPABILITIES".toUpperCase()) {
            String[] legalValues = {Constants.BASIC, Constants.ADVANCED};

            @Override
            public String getRawValue() {
                return system.getAppadminCapabilities().toString();
            }

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public boolean isConfigurable() {
                return UserCategories.isSecurityAdminUser(system) || UserCategories.isXIVDevelopmentUser();
            }

            // Shown only when advanced appadmin capabilities are supported.
            public Boolean isActive() {
                return FeatureSupport.Feature.AdvancedAppadminCapabilities.isSupported(getSystem());
            }

            @Override
            public boolean isUserAllowedForField(SystemState system) {
                return super.isUserAllowedForField(system) || UserCategories.allowActionsForSecurityAdminAndXIVUser(system);
            }

            @Override
            public String convertServerValueToDisplayValue(String value) {
                // Any server value other than "ADVANCED" displays as basic.
                if (value.equals("ADVANCED")) {
                    return Constants.ADVANCED;
                } else {
                    return Constants.BASIC;
                }
            }

            @Override
            public String convertDisplayValueToServerValue(String value) {
                if (value.equals(Constants.ADVANCED)) {
                    return "ADVANCED";
                } else {
                    return "BASIC";
                }
            }
        });
    }

    private void addCompressionCapabilitiesFieldModel() {

        addFieldModel(new FieldModel("COMPRESSION_CAPABILITIES".toUpperCase()) {
            String[] legalValues = {Constants.ENABLED_STR, Constants.DISABLED_STR};
            String toolTip;

            @Override
            public String getRawValue() {
                return system.isCompressionEnabled() ? Constants.ENABLED_STR : Constants.DISABLED_STR;
            }

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public boolean isConfigurable() {
                // The checks depend on the current stored value. Enabling requires the system to
                // be on, full redundancy, no failed module, free soft capacity above zero, and a
                // non-DSO user. The first failing check records its reason as the tooltip.
                if (getActualValue().equals(Constants.DISABLED_STR)) {//in order to enable compression
                    if (!system.isStateOn()) {
                        toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "SYSTEM_STATE_INCORRECT");
                        return false;
                    }
                    if (!system.isRedundancyFull()) {
                        toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "REDUNDANCY_STATE_INCORRECT");
                        return false;
                    }
                    if (system.hasFailedModule()) {
                        toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "FAILED_MODULES_EXISTS");
                        return false;
                    }
                    if (system.getFreeSoftCapacity() <= 0) {
                        toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "SYSTEM_NO_SPACE_TO_ENABLE_COMPRESSION");
                        return false;
                    }
                    if (system.isDSOUser()) {
                        toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "SYSTEM_DSO_USER_CAN_NOT_ENABLE_COMPRESSION");
                        return false;
                    }
                } else {//in order to disable compression
                    // Disabling is refused while any non-proxy compressed volume exists.
                    if (system.hasNonProxyCompressedVolumes()) {
                        toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "COMPRESSED_VOLUMES_EXISTS");
                        return false;
                    }
                }
                return true;
            }

            // Shown only when real-time compression is supported.
            public Boolean isActive() {
                return FeatureSupport.Feature.RealTimeCompression.isSupported(getSystem());
            }

            @Override
            public boolean isUserAllowedForField(SystemState system) {
                // Storage admins and storage integration admins are allowed in addition to the
                // base rule.
                return super.isUserAllowedForField(system) || UserCategories.allowActionsForStorageAdmin(system) || UserCategories.allowActionsForStorageIntegrationAdmin(system);
            }

            @Override
            public String getTooltipText() {
                // Returns the reason recorded by a failing isConfigurable check, or null if no
                // check has failed yet.
                return toolTip;
            }

            @Override
            public String getExtraInformationTextToShow() {
                // Shows the short enable message only while Enabled is chosen but the system does
                // not yet report compression enabled.
                if (Constants.ENABLED_STR.equals(configuredValue) && (!Constants.ENABLED_STR.equals(this.getRawValue())))
                    return Constants.ENABLE_COMPRESSION_MESSAGE_SHORT;
                return super.getExtraInformationTextToShow();
            }
        });

    }

    protected void addSupportFieldModels(String[][] supportProps) {
        for (String[] propertySet : supportProps) {
            for (String property : propertySet) {
                if (property.equalsIgnoreCase(SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_EXTRA_0.toString())) {
                    this.addFieldModel(FieldModelFactorySystem.createSystemFieldModelByPropertyTag(property, system));
                } else if (property.equalsIgnoreCase(SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_VPN_IP_1.toString()) ||
                        property.equalsIgnoreCase(SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_VPN_IP_2.toString())) {
                    this.addFieldModel(new SupportFieldModel(system, property) {
                        @Override
                        public Boolean isActive() {

                            // VPN IP fields are hidden on SDS systems in addition to the version
                            // check.
                            return super.isActive() && !fieldModelSystem.isSDS();
                        }
                    });
                } else if (property.indexOf("snmp") == -1 && !isTimeZoneField(property)) {
                    this.addFieldModel(new SupportFieldModel(system, property));
                }
            }
        }

        // Call home fields are added only on SDS systems for storage admins or operators.
        // handleCallHomeEnabledChange runs after both fields are registered.
        if (callHomeConfigurationAllowed()) {
            addFieldModel(FieldModelFactorySystem.createSystemFieldModelByPropertyTag("CALL_HOME.ENABLED", system));
            addFieldModel(FieldModelFactorySystem.createSystemFieldModelByPropertyTag("CALL_HOME.SMTP_GATEWAY", system));
            handleCallHomeEnabledChange();
        }
    }

    private boolean callHomeConfigurationAllowed() {
        return system.isSDS() && (UserCategories.allowActionsForStorageAdmin(system) || UserCategories.allowActionsForOperator(system));
    }

    private static class SupportFieldModel extends FieldModel {
        protected SystemState fieldModelSystem;

        private SupportFieldModel(SystemState system, String property) {
            super(property);
            fieldModelSystem = system;
        }

        @Override
        public String getRawValue() {
            return fieldModelSystem.getVpdSystemProperty(getProperty());
        }

        @Override
        public Boolean isActive() {
            // Support fields are shown only on systems supporting Version_10_1.
            return fieldModelSystem.isSupportingVersion(SystemState.Version.Version_10_1);
        }

        @Override
        public boolean isConfigurable() {
            // An "N/A" value marks the property as unavailable, so the field is read-only.
            return !"N/A".equals(getActualValue());
        }
    }

    private boolean isTimeZoneField(String property) {
        // Matches the plain "timezone" property and the four contact time zone VPD entries.
        return "timezone".equals(property) || SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_TIME_ZONE.toString().equals(property) ||
                SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_TIME_ZONE.toString().equals(property) ||
                SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_TIME_ZONE.toString().equals(property) ||
                SystemVpdConfigEntry.VpdConfigNames.MAIN_IBM_CONTACT_TIME_ZONE.toString().equals(property);
    }

    private void addLdapFieldModels(String[][] ldap_tags) {
        int tab = 0;
        for (String[] propertySet : ldap_tags) {
            // currentTab is the index of the property set, so the first set is 0.
            int currentTab = tab++;
            for (String tag : propertySet) {
                if (tag.equals("XIV_PASSWORD") || tag.equals("RETYPE_PASSWORD")) {
                    //password fields
                    addFieldModel(new BasicFieldModel(tag, false) {
                        @Override
                        public boolean include(String value) {
                            // Passwords must pass the XML content check and be at most 63
                            // characters.
                            return super.include(value) && value.length() <= 63;
                        }

                        @Override
                        public boolean isSecured() {
                            return true;
                        }

                        @Override
                        public String getRawValue() {
                            // The stored password is never read back, so the field always starts
                            // empty.
                            return null;
                        }
                    });
                } else {
                    // Fields from the second set onward are mandatory, except password, separator
                    // and spacer tags.
                    BasicFieldModel fieldModel = new BasicFieldModel(tag, (currentTab > 0 &&
                                                                            !isPasswordProperty(tag) &&
                                                                            !isSeparatorTag(tag)&&
                                                                            !isSpacerTag(tag))); //all mandatory except first tab.

                    if (tag.equals(LdapConfigEntry.LdapConfigNames.USER_ID_ATTRIB.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.USER_NAME_ATTRIB.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.XIV_GROUP_ATTRIB.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.STORAGE_ADMIN_ROLE.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.SECURITY_ADMIN_ROLE.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.STORAGE_INTEGRATION_ADMIN_ROLE.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.OPS_ADMIN_ROLE.toString()) ||
                            tag.equals(LdapConfigEntry.LdapConfigNames.READ_ONLY_ROLE.toString())) {
                        // Explanation text is looked up under the tag plus "_EXPLAIN", e.g.
                        // USER_ID_ATTRIB_EXPLAIN.
                        fieldModel.setAdditionalTextBelowField(BundleManager.getInstance().getMessage(Resource.labels, tag + "_EXPLAIN"));

                    }
                    addFieldModel(fieldModel);
                }
            }
        }

        addFieldModel(new FieldModel(LdapConfigEntry.LdapConfigNames.CURRENT_SERVER.toString()) {
            public String getRawValue() {
                return system.getLdapProperty(getProperty());
            }

            @Override
            public boolean isConfigurable() {
                // The current server is display only.
                return false;
            }
        });

        addFieldModel(new FieldModel(LdapConfigEntry.LdapConfigNames.VERSION.toString()) {
            String[] legalValues = {"3", "2"};

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public String getRawValue() {
                return system.getLdapProperty(getProperty());
            }
        });

        addFieldModel(new FieldModel(LdapConfigEntry.LdapConfigNames.SERVER_TYPE.toString()) {
            String[] legalValues = {"Microsoft Active Directory", "Sun Directory"};

            @Override
            public String getRawValue() {
                return system.getLdapProperty(getProperty());
            }

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public String getPiiKey() {
                return "LDAP_TYPE_COMBO";
            }
        });

        addFieldModel(new FieldModel(LdapConfigEntry.LdapConfigNames.USE_SSL.toString()) {
            String[] legalValues = {"Yes", "No"};

            @Override
            public String getRawValue() {
                return system.getLdapProperty(getProperty());
            }

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public String convertDisplayValueToServerValue(String displayVal) {
                // The server receives lowercase, so "Yes" is sent as "yes".
                return displayVal.toLowerCase();
            }

            @Override
            public String convertServerValueToDisplayValue(String serverVal) {
                // A missing server value displays as "No".
                if (serverVal == null) {
                    return convertServerValueToDisplayValue("No");
                } else {
                    // Capitalises the first letter and lowercases the rest, so "yes" and "YES"
                    // both display as "Yes".
                    return serverVal.substring(0, 1).toUpperCase() + serverVal.substring(1, serverVal.length()).toLowerCase();
                }
            }
        });

        addFieldModel(new FieldModel("MODE") {

            String[] legalValues = {"Yes", "No"};

            public String getRawValue() {
                return system.isLdapModeActive() ? "Active" : "Inactive";
            }

            @Override
            public String[] getLegalValues() {
                return legalValues;
            }

            @Override
            public void setConfiguredValue(String configuredValue) {
                super.setConfiguredValue(configuredValue);

                if (system.isSupportingVersion(SystemState.Version.Version_10_2_2)) {
                    // Turning LDAP mode on from off (stored "No", chosen "Yes") makes both
                    // password fields mandatory; any other transition clears the requirement. This
                    // applies only on systems supporting Version_10_2_2. It requires XIV_PASSWORD
                    // and RETYPE_PASSWORD to be registered as BasicFieldModel and both password
                    // labels to be assigned before a value is configured.
                    boolean passwordIsMandatory = getActualValue().equalsIgnoreCase("No") && getValue().equalsIgnoreCase("Yes");
                    ((BasicFieldModel) fieldModels.get("XIV_PASSWORD")).setMandatory(passwordIsMandatory);
                    ((BasicFieldModel) fieldModels.get("RETYPE_PASSWORD")).setMandatory(passwordIsMandatory);
                    passwordLabel.setMustField(passwordIsMandatory);
                    confirmPasswordLabel.setMustField(passwordIsMandatory);
                }
            }

            @Override
            public String convertDisplayValueToServerValue(String displayVal) {
                return "Yes".equals(displayVal) ? "Active" : "Inactive";
            }

            @Override
            public String convertServerValueToDisplayValue(String serverVal) {
                // The server stores "Active"/"Inactive" while the dialog offers "Yes"/"No";
                // anything other than "Active" displays as "No".
                return "Active".equals(serverVal) ? "Yes" : "No";
            }

        });


    }


    private JPanel createPropertiesPanel(String[] properties, boolean useInsetsForExpandPanel) {
        addProperties(properties);

        JPanel jPanel = preparePanelForFields();

        // A null property list yields only a placeholder label, without the outer insets.
        if (properties == null) {
            jPanel.add(new JLabel(BundleManager.getInstance().getMessage(Resource.labels, "NO_PROPERTIES_FOR_TAB")));
            return jPanel;
        }

        // Expand panels get 10 px on the left and 15 px on the right; other panels get none.
        final int leftInset = useInsetsForExpandPanel ? 10 : 0;
        final int rightInset = useInsetsForExpandPanel ? 15 : 0;
        addFieldsToPanel(properties, leftInset, rightInset, jPanel);
        return wrapWithInsets(jPanel, fieldsInsets);

    }


    private JPanel preparePanelForFields() {
        JPanel jPanel = new JPanel();
        jPanel.setOpaque(false);
        jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));
        jPanel.setOpaque(false);
        return jPanel;
    }

    private void addFieldsToPanel(String[] properties, int leftInset, int rightInset, JPanel jPanel) {
        final String[] activeProps = getActiveProperties(properties);

        // Label width starts at the layout width and grows to the widest active title plus 15 px;
        // a 200 px title gives 215.
        int maxWidth = (int) XIVLayout.IPV6_DIALOG_TEXT.getWidth();

        for (int i = 0; i < activeProps.length; i++) {
            int labelWidth = getFontMetrics(XIVPreloadImages.dialogFontMiddle).stringWidth(BundleManager.getInstance().getMessage(Resource.titles, getTitleKeyWithContext(activeProps[i]))) + 15;
            maxWidth = Math.max(labelWidth, maxWidth);
        }

        // Extra-large panels get a 20 px top spacer and a left inset of -80, replacing the
        // computed inset.
        if (extraLarge) {
            jPanel.add(Box.createRigidArea(new Dimension(1, 20)), null);
            leftInset = -80;
        }
        // labelSize is a dialog-wide field, so each panel built overwrites the width set by the
        // previous one.
        labelSize.width = maxWidth;

        for (int i = 0; i < activeProps.length; i++) {

            if (isActive(activeProps[i])) {

                addFieldToPanel(activeProps[i], jPanel, leftInset, rightInset);
                // Struts go only between fields; three fields get two 8 px gaps.
                if (i < activeProps.length - 1)
                    jPanel.add(Box.createVerticalStrut(8));

            }
        }
        // Extra-large panels end with a 115 px bottom spacer.
        if (extraLarge)
            jPanel.add(Box.createRigidArea(new Dimension(1, 115)), null);
    }

    /**
     * Keeps the input order.
     */
    private String[] getActiveProperties(String[] properties) {
        ArrayList<String> activeProps = new ArrayList<String>();

        for (String prop : properties) {
            if (isActive(prop))
                activeProps.add(prop);

        }
        return activeProps.toArray(new String[0]);
    }


    /**
     * A property without a field model counts as active; only a model reporting inactive hides it.
     */
    protected boolean isActive(String property) {
        FieldModel fieldModel = this.getFieldModel(property);
        if (fieldModel != null && !fieldModel.isActive())
            return false;
        return true;
    }

    /**
     * Appends in order, keeping duplicates, across every call.
     */
    protected void addProperties(String[] properties) {
        for (String property : properties) {
            allProperties.add(property);

        }
    }


    /**
     * A copy, so changing its width leaves XIVLayout.IPV6_DIALOG_TEXT untouched.
     */
    Dimension labelSize = new Dimension(XIVLayout.IPV6_DIALOG_TEXT.width, XIVLayout.IPV6_DIALOG_TEXT.height);

    /**
     * Refers to the layout's own Dimension rather than a copy.
     */
    Dimension fieldSize = XIVLayout.IPV6_DIALOG_FIELD;

    Dimension textAreaSize = new Dimension(242, 106);
    /**
     * Label height matches the 106 px text area height.
     */
    Dimension labelSizeForTextArea = new Dimension(202, (int) textAreaSize.getHeight());

    private final Map<String, String[][]> tabTitleToProperties = new HashMap<String, String[][]>();
    private final Map<String, List<String>> tabTitleToSubTitles = new HashMap<String, List<String>>();

    private Map<String, XIVLabel> labels;
}
