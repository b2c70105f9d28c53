package com.obtaren.dialogs.systems;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPane;
import com.obtaren.common.objects.LdapConfigEntry;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.dialogs.massConfig.PropagationMode;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.windows.top.ExpandPanelsManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Settings dialog for one system. Each section ID maps to rows of property tags and to matching
 * subtitles, and row i of a section is shown under subtitle i.
 */
public class ConfigureSystem extends XIVDialogFrame implements ChangeListener {

    private String additionalSystemPropertiesValue;
    private static final String MISC = BundleManager.getInstance().getMessage(Resource.titles, "MISC");
    protected static final Logger log = Logger.getLogger(ConfigureSystem.class);
    private String preSelectedID = "MENU_TOOLS_MENU_SETTINGS_SUPPORT";
    protected XIVTabbedPane tabPane;
    private static String[] THRESHOLDS_SUB_TITLES = {getTitleStr("VOLUME_USAGE"), getTitleStr("SNAPSHOTS_USAGE")};
    private static final String[] LDAP_SUB_TITLES = {ConfigureSystem.LDAP_GENERAL, ConfigureSystem.LDAP_SERVERS, ConfigureSystem.LDAP_ROLE_MAPPING, ConfigureSystem.LDAP_SECURE, ConfigureSystem.LDAP_PARAMETERS};

    private static final String[] LDAP_GENERAL_TAGS = {"MODE", LdapConfigEntry.LdapConfigNames.SERVER_TYPE.toString(), LdapConfigEntry.LdapConfigNames.CURRENT_SERVER.toString()};
    private static final String[] LDAP_CREDENTIALS_TAGS = {LdapConfigEntry.LdapConfigNames.XIV_USER.toString(), "XIV_PASSWORD", "RETYPE_PASSWORD"};
    private static final String[] LDAP_PARAMS_TAGS = {LdapConfigEntry.LdapConfigNames.BIND_TIME_LIMIT.toString(), LdapConfigEntry.LdapConfigNames.SESSION_CACHE_PERIOD.toString()};

    private static String[] EMAIL_SUB_TITLES = {ConfigureSystem.EMAIL_PARAMETERS};

    private static String[][] EMAIL_TAGS = {{
            SystemConfigEntry.ConfigNames.EMAIL_SENDER_ADDRESS.toString(),
            SystemConfigEntry.ConfigNames.EMAIL_REPLY_TO_ADDRESS.toString(),
            SystemConfigEntry.ConfigNames.EMAIL_SUBJECT_FORMAT.toString()
    }};

    private static String[] IPSEC_SUB_TITLES = {ConfigureSystem.IPSEC_CONNECTION};

    private static final String PRIMARY_CONTACT_PROPERTY = getTitleStr("PRIMARY_CONTACT_PROPERTY");
    private static final String CALL_HOME_PROPERTY = getTitleStr("CALL_HOME_PROPERTY");

    private static final String[] GENERAL_SUB_TITLES = {ConfigureSystem.GENERAL_PROPERTY, ConfigureSystem.PARAMETERS_PROPERTY, ConfigureSystem.SNMP_PROPERTY};
    private static final String[] GENERAL_SUB_TITLES_11_5 = {ConfigureSystem.GENERAL_PROPERTY, ConfigureSystem.PARAMETERS_PROPERTY, ConfigureSystem.MULTI_TENANCY_PROPERTY, ConfigureSystem.SNMP_PROPERTY};
    protected final SystemState system;

    private final boolean _isConfigurable;

    /**
     * Escape closes the dialog. It is attached only to the LDAP servers tab wrapper in
     * createTabsPanels.
     */
    private final KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }
    };

    private List<String> miscTags = null;

    /**
     * Row of the support tags that received the call-home fields. It stays 0 when call-home is not
     * allowed.
     */
    private int indexOfCallHomeTab;

    private final Map<String, String[][]> tabTitleToProperties = new HashMap<String, String[][]>();
    private final Map<String, List<String>> tabTitleToSubTitles = new HashMap<String, List<String>>();

    private Map<String, XIVLabel> labels;

    @Override
    public void setVisible(boolean isVisible) {
        // Tips show only when the dialog opens, and before super.setVisible so they come up as it
        // appears.
        if (isVisible) {
            if (preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_LDAP")) {
                PropagationMode.LDAP.showTipMessage();
            }
            if (preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_SUPPORT")) {
                PropagationMode.VPD.showTipMessage();
            }

            if (preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS"))
                PropagationMode.SYSTEM_POOL_THRESHOLDS.showTipMessage();
        }
        super.setVisible(isVisible);

    }

    private static String getTitle(SystemState system) {
        // A null system gives an empty machine name in the title.
        String systemName = (system == null ? "" : system.getMachineName());
        return BundleManager.getInstance().getMessage(Resource.titles, "SYSTEM_SETTINGS", systemName);
    }

    private void initialize() {
        setFrameTitle(_isConfigurable ? preSelectedID : "SYSTEM_PROPERTIES");
        JPanel allCC = null;
        // Misc tags must be known before the system section is registered, because both its
        // subtitles and its tag rows depend on them.
        miscTags = findSystemMiscTags();
        tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_SYSTEM", getGeneralSubtitles(miscTags));
        tabTitleToProperties.put("MENU_TOOLS_MENU_SETTINGS_SYSTEM", unify(getGeneralTags(system), miscTags));

        // Support properties exist only from version 10.1.
        if (system.isSupportingVersion(SystemState.Version.Version_10_1)) {
            tabTitleToProperties.put("MENU_TOOLS_MENU_SETTINGS_SUPPORT", getSupportTags());
            tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_SUPPORT", getSupportSubTitles());
        }
        tabTitleToProperties.put("MENU_TOOLS_MENU_SETTINGS_EMAIL", EMAIL_TAGS);
        tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_EMAIL", Arrays.asList(EMAIL_SUB_TITLES));

        tabTitleToProperties.put("MENU_TOOLS_MENU_SETTINGS_LDAP", getLdapTags());

        tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_LDAP", Arrays.asList((system.isSupportingVersion(SystemState.Version.Version_10_2_2) ? LDAP_SUB_TITLES_P10_2_2 : LDAP_SUB_TITLES)));

        tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_IPSEC_TITLE", Arrays.asList(IPSEC_SUB_TITLES));

        tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS", Arrays.asList(THRESHOLDS_SUB_TITLES));
        tabTitleToSubTitles.put("MENU_TOOLS_MENU_SETTINGS_THRESHOLDS", Arrays.asList(THRESHOLDS_SUB_TITLES));

        // When no system properties are cached, they are requested from the server.
        if (system.getSystemPropertiesKeys().size() == 0) {
            ObjectsManager.getInstance().getObjectsFromServer(system, ObjectsManager.ObjectType.SYSTEM_CONFIG, null);
        }
        labels = new HashMap<String, XIVLabel>();
        addFieldModels();
        addFieldUIs();
        addValidators();

        // Preferred size is pinned to the minimum size so the tab pane never asks for more room
        // than its content needs.
        tabPane = new XIVTabbedPane() {
            @Override
            public Dimension getPreferredSize() {
                return super.getMinimumSize();
            }
        };
        tabPane.setFocusable(false);
        List<String> tabsTitles = getTabsTitles();
        // With a preselected section, only that section is built and its subtitles become tabs.
        // Otherwise every section becomes a tab whose subsections are expand panels.
        if (isSubTitleMode()) {
            allCC = createTabPanelByID(preSelectedID);
        } else {

            for (int i = 0; i < tabsTitles.size(); i++) {
                String title = tabsTitles.get(i);
                JPanel tabPanel = null;
                tabPanel = createTabPanelByID(title);
                tabPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 16));
                JPanel wrapTabPanel = new JPanel(new BorderLayout()) {
                };
                wrapTabPanel.setOpaque(false);
                wrapTabPanel.add(tabPanel);
                XIVLayout.setComponentSize(wrapTabPanel, wrapTabPanel.getMinimumSize());
                tabPane.addTab(title, wrapTabPanel);
            }

            JPanel jPanelWithTabs = new JPanel(new BorderLayout());
            jPanelWithTabs.add(tabPane);
            jPanelWithTabs.setOpaque(false);
            tabPane.setOpaque(false);
            allCC = jPanelWithTabs;
        }

        JPanel center = new JPanel(new BorderLayout());
        center.setOpaque(false);

        JPanel emptyPanel = new JPanel(new BorderLayout());
        emptyPanel.setOpaque(false);

        // This is always false here, so the controls go straight into emptyPanel and get no margin
        // border.
        boolean wrapWithBacground = false;
        JPanel controlsPanel = wrapWithBacground ? new JPanel(new BorderLayout()) : emptyPanel;
        controlsPanel.add(allCC);

        if (wrapWithBacground)
            controlsPanel.setBorder(createMarginsBorder());

        center.add(controlsPanel);

        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setOpaque(false);
        contentPane.add(center, BorderLayout.CENTER);

        JPanel panelButtons = getJPanelButtons();
        JPanel buttonsWrapper = new JPanel(new GridBagLayout());
        buttonsWrapper.add(panelButtons);
        buttonsWrapper.setOpaque(false);
        // The button row spans the frame width and is as tall as the frame's bottom image.
        XIVLayout.setComponentSize(buttonsWrapper, new Dimension(getWidth(), XIVPreloadImages.IFrameBL.getHeight(null)));
        contentPane.add(buttonsWrapper, BorderLayout.SOUTH);
        setContentPane(contentPane);
        configureHotKeys(contentPane);
        refreshUI(null);
        // This runs after refreshUI so the SNMP tab ends in the state matching the SNMP type.
        setSnmpTypeIfNeeded();
    }

    private List<String> getSupportSubTitles() {
        // Arrays.asList writes through to the static array, so the list is copied before set.
        // SUPPORT_SUB_TITLES_P10_1 must contain PRIMARY_CONTACT_PROPERTY, or set(-1) throws
        // IndexOutOfBoundsException.
        List<String> subTitlesList = Arrays.asList(SUPPORT_SUB_TITLES_P10_1);
        if (callHomeConfigurationAllowed()) {
            subTitlesList = new ArrayList<String>(subTitlesList);
            subTitlesList.set(subTitlesList.indexOf(PRIMARY_CONTACT_PROPERTY), CALL_HOME_PROPERTY);
        }
        return subTitlesList;
    }

    private String[][] getSupportTags() {
        // 11.5.1 and later use P11_5_1, 11.4 and later use P11_4, and anything older uses P10_1.
        String[][] tags = system.isSupportingVersion(SystemState.Version.Version_11_4) ?
                (system.isSupportingVersion(SystemState.Version.Version_11_5_1) ? SUPPORT_TAGS_P11_5_1 :
                        SUPPORT_TAGS_P11_4) : SUPPORT_TAGS_P10_1;

        if (callHomeConfigurationAllowed()) {

            // A new outer array is built so the shared static tag tables are never changed.
            String[][] tagsWithCallHome = new String[tags.length][];
            for (int i = 0; i < tags.length; i++) {
                // equals on arrays compares identity, so only the PRIMARY_CONTACT_FIELDS array
                // object itself matches.
                if (tags[i].equals(PRIMARY_CONTACT_FIELDS)) {
                    tagsWithCallHome[i] = PRIMARY_CONTACT_FIELDS_WITH_CALL_HOME;
                    indexOfCallHomeTab = i;
                } else tagsWithCallHome[i] = tags[i];
            }
            tags = tagsWithCallHome;
        }
        return tags;
    }

    private void setSnmpTypeIfNeeded() {
        if (preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_SYSTEM")) {
            // Without SNMPv3 support the tab is always shown as v2c, whatever SNMP_TYPE holds.
            if (FeatureSupport.Feature.SNMPv3.isSupported(getSystem())) {
                refreshSnmpTab(getFieldModel(SystemConfigEntry.ConfigNames.SNMP_TYPE.toString()).getValue());
            } else {
                refreshSnmpTab(Constants.SNMP_V2C);
            }
        }
    }

    private String[][] getLdapTags() {
        // Systems before 10.2.2 use the fixed LDAP_TAGS table.
        if (!system.isSupportingVersion(SystemState.Version.Version_10_2_2)) return LDAP_TAGS;

        String[] mapping_tags = LDAP_MAPPING_TAGS;

        // The SDS mapping wins over everything. Otherwise SED and VVOL together give secure
        // integration, SED alone gives secure, and VVOL alone gives integration.
        if (FeatureSupport.Feature.OPSAdminUserCatiegory.isSupported(system)) {
            mapping_tags = LDAP_MAPPING_SDS_TAGS;
        } else {
            if (FeatureSupport.Feature.SED_IMPLEMENTED.isSupported(system))
                if (FeatureSupport.Feature.VVOL.isSupported(system)) {
                    mapping_tags = LDAP_MAPPING_SECURE_INTEGRATION_TAGS;
                } else
                    mapping_tags = LDAP_MAPPING_SECURE_TAGS;
            else if (FeatureSupport.Feature.VVOL.isSupported(system)) {
                mapping_tags = LDAP_MAPPING_INTEGRATION_TAGS;
            }
        }

        return new String[][]{LDAP_GENERAL_TAGS, LDAP_CREDENTIALS_TAGS, mapping_tags, LDAP_SECURE_TAGS, LDAP_PARAMS_TAGS};
    }


    /**
     * The misc row is appended last, which matches MISC being appended last in getGeneralSubtitles
     * under the same non-empty test. With no misc tags the same array is returned.
     */
    private String[][] unify(String[][] generalTags, List<String> miscTags) {
        if (miscTags != null && !miscTags.isEmpty()) {
            String[][] unified = new String[generalTags.length + 1][];
            for (int i = 0; i < generalTags.length; i++)
                unified[i] = generalTags[i];
            unified[generalTags.length] = miscTags.toArray(new String[0]);
            return unified;
        } else return generalTags;
    }

    private List<String> findSystemMiscTags() {
        ArrayList<String> predefinedSystemProps = new ArrayList<String>();

        for (String[] propSet : getGeneralTags(system)) {
            predefinedSystemProps.addAll(Arrays.asList(propSet));
        }
        List<String> miscProps = system.getSystemPropertiesKeys();
        List<String> tagsToRemove = new ArrayList<String>();
        // Names are lowercased before removal. removeAll matches exactly, so only keys stored in
        // lower case are dropped.
        for (String s : predefinedSystemProps) {
            tagsToRemove.add(s.toLowerCase());
        }
        for (String s : system.getVpdPropertiesKeys()) {
            tagsToRemove.add(s.toLowerCase());
        }

        for (String s : Arrays.asList(MISC_TAGS_TO_IGNORE)) {
            tagsToRemove.add(s.toLowerCase());
        }

        miscProps.removeAll(tagsToRemove);

        // At most 9 entries are kept. With 12 keys, the first 8 stay, the other 4 are joined as
        // "a, b, c, d" into additionalSystemPropertiesValue, and ADDITIONAL_SYSTEM_PROPERTIES is
        // added as the ninth. Exactly 9 keys are all kept.
        if (miscProps.size() > 9) {
            StringBuilder sb = new StringBuilder();
            ArrayList<String> miscTagsToRemove = new ArrayList<String>();
            for (int i = 8; i < miscProps.size(); i++) {
                String currentProp = miscProps.get(i);
                miscTagsToRemove.add(currentProp);
                sb.append(currentProp);
                if (i < miscProps.size() - 1) sb.append(", ");
            }
            additionalSystemPropertiesValue = sb.toString();
            miscProps.removeAll(miscTagsToRemove);
            miscProps.add("ADDITIONAL_SYSTEM_PROPERTIES");
        }
        List<String> miscTags = new ArrayList<String>();
        // Tags are uppercased so they match the upper-case keys used for the predefined tags.
        for (String tag : miscProps) {
            miscTags.add(tag.toUpperCase());
        }
        return miscTags;
    }

    private List<String> getGeneralSubtitles(List<String> miscTags) {
        // Multi-tenancy support adds its own subsection before SNMP.
        ArrayList<String> subTitles = new ArrayList<String>(Arrays.asList(FeatureSupport.Feature.MultiTenancy.isSupported(getSystem()) ? GENERAL_SUB_TITLES_11_5 : GENERAL_SUB_TITLES));
        if (miscTags != null && !miscTags.isEmpty())
            subTitles.add(MISC);
        return subTitles;
    }

    private void setFrameTitle(String preSelectedID) {
        String fullTitle = BundleManager.getInstance().getMessage(Resource.toolbars, preSelectedID);
        // The system section title carries the machine name. Other sections use the toolbar text
        // for their ID.
        if ("MENU_TOOLS_MENU_SETTINGS_SYSTEM".equals(preSelectedID)) {
            setTitle(getTitle(system));
        } else
            setTitle(fullTitle);
    }

    private Border createMarginsBorder() {
        return BorderFactory.createEmptyBorder(4, 0, 20, 0);
    }

    private boolean isSubTitleMode() {
        return preSelectedID != null;
    }

    private JPanel createTabPanelByID(String id) {
        // These sections have their own builders and need no entry in tabTitleToProperties.
        if ("MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS".equals(id) || "MENU_TOOLS_MENU_SETTINGS_THRESHOLDS".equals(id))
            return createThresholdsPanel(id);

        if (id.equals("MENU_TOOLS_MENU_SETTINGS_LDAP"))
            return createLdapPanel();

        if (id.equals("MENU_TOOLS_MENU_SETTINGS_IPSEC_TITLE"))
            return createIPSecTabedPanel();

        String[][] tabProps = getPropertiesByTabID(id);
        // An email section with a single row gets a plain panel with no subtitle.
        if (id.equals("MENU_TOOLS_MENU_SETTINGS_EMAIL") && tabProps.length == 1)
            return createPropertiesPanel(tabProps[0], false);

        ArrayList<JPanel> panels = new ArrayList<JPanel>();

        List<String> subTitles = getSubTitles(id);

        // tabProps must have at least as many rows as there are subtitles, or this throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < subTitles.size(); i++) {
            panels.add(createPropertiesPanel(tabProps[i], !isSubTitleMode()));
        }
        return createSubPanels(panels, subTitles);
    }


    protected String getSubTitle(String title, int i) {
        List<String> subTitles = getSubTitles(title);
        // With no subtitles registered, the title itself is used.
        return (subTitles == null ? title : subTitles.get(i));
    }

    protected List<String> getSubTitles(String title) {
        return tabTitleToSubTitles.get(title);
    }


    protected JPanel createExpandPanel(List<JPanel> panels, List<String> subTitles) {
        ArrayList<ExpandPanelsManager.PotentialExpandPanel> pep = new ArrayList<ExpandPanelsManager.PotentialExpandPanel>();

        // subTitles must be at least as long as panels.
        for (int i = 0; i < panels.size(); i++) {
            pep.add(new ExpandPanelsManager.PotentialExpandPanel(subTitles.get(i), panels.get(i)));
            log.debug("expand panel minSize = " + subTitles.get(i) + " " + panels.get(i).getMaximumSize().getHeight());
        }

        ExpandPanelsManager epm = new ExpandPanelsManager(pep, 10, 0, 0, true, true);

        JPanel expandPanel = new JPanel(new BorderLayout());
        expandPanel.setOpaque(false);
        JPanel mainPanel = epm.getMainPanel();
        expandPanel.add(mainPanel);

        return expandPanel;
    }

    protected JPanel createSubPanels(List<JPanel> panels, List<String> subTitles) {
        if (isSubTitleMode())
            return createTabsPanels(panels, subTitles);
        return createExpandPanel(panels, subTitles);
    }

    private List<JPanel> innerTabPanels = null;

    protected JPanel createTabsPanels(List<JPanel> panels, List<String> subTitles) {
        innerTabPanels = panels;
        XIVTabbedPane tabPane = new XIVTabbedPane();
        tabPane.setFocusable(false);

        for (int i = 0; i < subTitles.size(); i++) {
            String title = subTitles.get(i);
            JPanel tabPanel = panels.get(i);
            tabPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 16));
            JPanel wrapTabPanel = new JPanel(new BorderLayout());
            wrapTabPanel.setOpaque(false);
            wrapTabPanel.add(tabPanel);
            XIVLayout.setComponentSize(wrapTabPanel, wrapTabPanel.getMinimumSize());

            // getComponent(0) throws on an empty panel, so every panel passed in must have at
            // least one child.
            if (tabPanel.getComponents() != null && tabPanel.getComponent(0) instanceof LdapServers) {
                wrapTabPanel.addKeyListener(keyAdapter);
            }
            tabPane.addTab(title, wrapTabPanel);
        }

        JPanel jPanelWithTabs = new JPanel(new BorderLayout());
        jPanelWithTabs.add(tabPane);
        jPanelWithTabs.setOpaque(false);
        tabPane.setOpaque(false);

        // In subtitle mode this inner pane replaces the field, so tabPane refers to the tabs
        // actually shown.
        if (isSubTitleMode()) this.tabPane = tabPane;
        return jPanelWithTabs;
    }

}
