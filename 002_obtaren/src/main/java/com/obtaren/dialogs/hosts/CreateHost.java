/*
 * A Swing dialog that either adds a new host or edits existing ones on one or more selected
 * storage systems. A non-empty host list puts it in edit mode, which drops the cluster row,
 * prefills the fields and sends one update operation; otherwise it sends add operations. Input
 * widgets are built lazily by their getters, and getJPanelAllCC creates them in display order
 * during initialize. The cluster combo drives the type combo: choosing a cluster locks the type to
 * that cluster's type. checkForErrors stores its verdict in lastValidityCheckResult, and
 * getOperations or getOperationsBySystem turn the inputs into McOperation lists.
 */
package com.obtaren.dialogs.hosts;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVAutoCompleteComboBox;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVMultiDomainManagedObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidLengthFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.consolidatedView.frames.ConsolidatedFrame;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.operationsManager.operations.McHostOperationFactory;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

/**
 * Host add and edit dialog built on the mass-config frame. Every input getter creates its widget
 * on first call and returns the cached one afterwards, except the CHAP combo getters, which cache
 * only when they actually build a combo.
 */
public class CreateHost extends XIVMassConfigInputDialogFrame<Host> {
    private static final long serialVersionUID = 12L;
    /**
     * One static filter instance is shared by the host name, CHAP name and CHAP secret fields of
     * every dialog instance, and is built with the limit 63.
     */
    public static final XIVDocFilter VALID_LENGTH_DOC_FILTER = new XIVDocFilter(new ValidLengthFilter(63));
    private JPanel jPanelAllCC;
    private JButton jButtonCreate;
    private JButton jButtonCancel;
    private JLabel jLabelName;
    private JTextField jTextName;
    private JLabel jLabelChapName;
    private JTextField jTextChapName;
    private XIVAutoCompleteComboBox jComboChapNames;
    private JLabel jLabelChapSecret;
    private JTextField jTextChapSecret;
    private XIVAutoCompleteComboBox jComboChapSecrets;
    private JLabel jLabelCluster;
    private XIVHierarchyFilterComboBox jComboCluster;
    private JLabel jLabelType;
    private XIVComboBox jComboType;
    /**
     * Set by initAllSystems; its first entry is preselected in the cluster combo, and a non-empty
     * list also lets getType omit the type when the type combo is locked.
     */
    private List<Cluster> preSelectedClusters;
    /**
     * Shared by both buttons so that Escape closes the dialog from either of them.
     */
    private final KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }
    };
    private Cluster destinationCluster;
    public Cluster getDestinationCluster() { return this.destinationCluster; }

    /**
     * The title is CI_TITLE only when hosts is null. The row count is 6 in create mode (cluster
     * row included) and 5 in edit mode, plus one for the domain row. For example, create with
     * domain selection gives 7 rows, and editing without it gives 5. An empty but non-null list
     * gets the edit title but create mode.
     */
    public CreateHost(SystemState system, List<Host> hosts, List<Cluster> preSelectedClusters, boolean withDomainSelection) {
        super(hosts == null ? Constants.CI_TITLE : Constants.EI_TITLE, (Util.isEmpty(hosts) ? 6 : 5) + (withDomainSelection ? 1 : 0),
            preSelectedClusters, hosts, withDomainSelection);
        initialize();
    }
    /**
     * The single switch between create and edit mode; almost every branch below depends on it.
     */
    private boolean isUpdate() {
        return  !Util.isEmpty(getHosts());
    }

    private List<Host> getHosts() {
        return getObjects();
    }

    @Override
    public void initAllSystems(Object initSystemsParameter) {
        // The parameter is cast to a cluster list. In edit mode, or with no preselected clusters,
        // the default system set from super is used. Otherwise allSystems is rebuilt only from the
        // systems owning the preselected clusters.
        preSelectedClusters = (List<Cluster>) initSystemsParameter;
        if (isUpdate() || Util.isEmpty(preSelectedClusters)) {
            super.initAllSystems(null);
        }
        else {
            this.allSystems = new HashSet<>();
            initSystemsFromListOfXIVObjects(preSelectedClusters);
        }
    }

    /**
     * Building the content pane first creates every widget, which updateDialog and
     * validateConfirmButton then read.
     */
    private void initialize() {
        setContentPane(this.getJPanelAllCC());
        configureHotKeys();
        updateDialog();
        validateConfirmButton();
    }
    /**
     * Enables the CHAP inputs if at least one selected system supports HostChap. It then rebuilds
     * the type list for the current system selection while trying to keep the previous choice.
     */
    private void updateDialog() {
        boolean enableChaps = false;
        for (SystemState sys : getSelectedSystems()) {
            enableChaps = enableChaps || FeatureSupport.Feature.HostChap.isSupported(sys);
        }
        // Only one of combo or text field is on screen per CHAP row, so only that one is toggled.
        if (getJComboChapName() != null) {
            getJComboChapName().setEnabled(enableChaps);
        }
        else {
            getJTextChapName().setEnabled(enableChaps);
        }
        if (getJComboChapSecrets() != null) {
            getJComboChapSecrets().setEnabled(enableChaps);
        }
        else {
            getJTextChapSecret().setEnabled(enableChaps);
        }
        // Clearing the text fields means disabled CHAP inputs contribute no name or secret to
        // validation or to the operations.
        if (!enableChaps) {
            getJTextChapName().setText("");
            getJTextChapSecret().setText("");
        }
        Object selectedItem = getJComboType().getSelectedItem();
        // The lowest version among the selected systems limits the offered types to those that
        // version supports.
        SystemState.Version minimumVersion = SystemState.Version.getMinimumVersionFromSystems(getSelectedSystems());
        String[] typesAvail = Host.HostType.getLiterals(minimumVersion);
        getJComboType().removeAllItems();
        for (String item: typesAvail) {
            getJComboType().addItem(item);
        }
        getJComboType().setSelectedItem(selectedItem);
    }
    @Override
    protected int getMaxNameWidth() {
        // The label column takes the pixel width of the widest label text, each with the
        // required-field " *" suffix, measured in the dialog font, but never less than the
        // inherited minimum.
        return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
            Constants.CI_NAME + " *",
            BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.CLUSTER") + " *",
            BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.TYPE") + " *",
            Constants.CI_CHAP_NAME + " *",
            Constants.CI_CHAP_SECRET + " *"));
    }

    private void configureHotKeys() {
        // Enter anywhere on the content panel is routed through handleHotKeys.
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, this.getContentPanel()) {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                handleHotKeys(KeyEvent.VK_ENTER);
            }
        };
    }
    /**
     * A combo is offered only when the edited hosts carry at least two distinct non-empty CHAP
     * names. For example, names a, a and b give a two-entry combo, while a, a and empty give null,
     * and the text field is used. A null result is not cached, so the set is recomputed on every
     * call.
     */
    private XIVAutoCompleteComboBox getJComboChapName() {
        if (jComboChapNames == null) {
            Set<String> chapNames = new HashSet<>();
            if (!Util.isEmpty(getObjects())) {
                for (Host host : getObjects()) {
                    if (!Util.isEmpty(host.getChapName())) {
                        chapNames.add(host.getChapName());
                    }
                }
            }
            if (Util.isEmpty(chapNames) || chapNames.size() == 1) { return null; }
            jComboChapNames = new XIVAutoCompleteComboBox(chapNames.toArray(new String[chapNames.size()]),  null);
            XIVLayout.setComponentSize(jComboChapNames, XIVLayout.dialogField);
            // The initial entry is whichever the HashSet yields first, so its order is not
            // defined.
            jComboChapNames.setSelectedItem(chapNames.iterator().next());
            jComboChapNames.addFocusListener(this.defaultButtonSelectionKeeper);
        }
        return jComboChapNames;
    }
    /**
     * Same rule as the CHAP name combo: two or more distinct non-empty secrets among the edited
     * hosts produce a combo, and otherwise the result is null and recomputed on each call.
     */
    private XIVAutoCompleteComboBox getJComboChapSecrets() {
        if (jComboChapSecrets == null) {
            Set<String> chapSecrets = new HashSet<>();
            if (!Util.isEmpty(getObjects())) {
                for (Host host : getObjects()) {
                    if (!Util.isEmpty(host.getChapSecret())) {
                        chapSecrets.add(host.getChapSecret());
                    }
                }
            }
            if (Util.isEmpty(chapSecrets) || chapSecrets.size() == 1) { return null; }
            jComboChapSecrets = new XIVAutoCompleteComboBox(chapSecrets.toArray(new String[chapSecrets.size()]),  null);
            XIVLayout.setComponentSize(jComboChapSecrets, XIVLayout.dialogField);
            jComboChapSecrets.setSelectedItem(chapSecrets.iterator().next());
            jComboChapSecrets.addFocusListener(this.defaultButtonSelectionKeeper);
        }
        return jComboChapSecrets;
    }
    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new XIVDialogButton(bfm, this.getButtonWidth());
            jButtonCancel.setText(Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doClose();
                }
            });

            // Unlike the input widgets, which use the selection keeper, focusing Cancel uses the
            // cleaner listener.
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
            jButtonCancel.addKeyListener(keyAdapter);
        } return jButtonCancel;
    }

    private JButton getJButtonCreate() {
        if (jButtonCreate == null) {
            // The label reads Add or Update depending on mode, and the button is registered as the
            // dialog's default button; clicking it hands over to processAction.
            jButtonCreate = new XIVDialogButton(bfm, this.getButtonWidth());
            jButtonCreate.setText(getActionButtonText());
            setDefaultButton(jButtonCreate);
            jButtonCreate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    processAction();
                }
            });

            jButtonCreate.addKeyListener(keyAdapter);
        }
        return jButtonCreate;
    }

    protected JPanel getJPanelAllCC() {
        if (jPanelAllCC == null) {
            // Extends the panel supplied by super. The rows added here must match the row count
            // passed to the constructor.
            jPanelAllCC = super.getJPanelAllCC();
            jPanelAllCC.setOpaque(false);

            jLabelName = StorageUtil.getLabel(Constants.CI_NAME, getNameLabelDimension(), true);
            jLabelCluster = StorageUtil.getLabel(BundleManager.getInstance()
                .getMessage(Resource.titles, "HOSTS.SYSTEM_AND_CLUSTER"), getNameLabelDimension());
            jLabelType = StorageUtil.getLabel(BundleManager.getInstance()
                .getMessage(Resource.titles, "HOSTS.TYPE"), getNameLabelDimension());
            jLabelChapName = StorageUtil.getLabel(Constants.CI_CHAP_NAME, getNameLabelDimension());
            jLabelChapSecret = StorageUtil.getLabel(Constants.CI_CHAP_SECRET, getNameLabelDimension());
            // The cluster row exists only in create mode, since editing never moves a host between
            // clusters here.
            if (!isUpdate()) {
                jPanelAllCC.add(jLabelCluster, null);
                jPanelAllCC.add(getJComboCluster(), null);
            }

            jPanelAllCC.add(jLabelName, null);
            jPanelAllCC.add(getJTextHostName(), null);

            jPanelAllCC.add(jLabelType, null);
            jPanelAllCC.add(getJComboType(), null);

            jPanelAllCC.add(jLabelChapName, null);
            // Shows the CHAP combo when the edited hosts disagree on CHAP names, and the text
            // field otherwise; the secret row below follows the same rule.
            jPanelAllCC.add(getJComboChapName() != null ? getJComboChapName() : getJTextChapName(), null);

            jPanelAllCC.add(jLabelChapSecret, null);
            jPanelAllCC.add(getJComboChapSecrets() != null ? getJComboChapSecrets() : getJTextChapSecret(), null);
        } return jPanelAllCC;
    }

    /**
     * Reads the field directly, so it is only usable after getJPanelAllCC has created it.
     */
    public String getHostName() {
        return jTextName.getText();
    }
    public String getClusterName() {
        return this.destinationCluster == null ? null : this.destinationCluster.getName();
    }
    private XIVHierarchyFilterComboBox getJComboCluster() {
        if (jComboCluster == null) {
            // The combo is filled before the selection listener is attached, so the initial fill
            // does not trigger updateDialog.
            jComboCluster = new XIVHierarchyFilterComboBox(null, "ComboBox| Primary Combo");
            XIVLayout.setComponentSize(jComboCluster, XIVLayout.dialogField);
            jComboCluster.setMaximumRowCount(6);
            // fill
            refillJComboCluster();

            // The initial selection is deferred to the event queue so it runs after construction
            // finishes. A preselected cluster also locks the type combo to that cluster's type.
            // With no preselected clusters, the standalone entry is chosen.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (!Util.isEmpty(preSelectedClusters)) {
                        Cluster preSelectedCluster = preSelectedClusters.get(0);
                        jComboCluster.setSelectedObject(preSelectedCluster.getName());
                        setComboTypeEnableState(false, preSelectedCluster instanceof Cluster ? preSelectedCluster :  null);
                    }
                    else {
                        jComboCluster.setSelectedObject(getStandaloneTitle());
                    }
                }
            });

            jComboCluster.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // While the popup is open, keys belong to the popup, so Enter or Escape
                    // chooses or closes the list instead of acting on the dialog.
                    if (jComboCluster.isPopupVisible()) { return; }
                    handleHotKeys(e.getKeyCode());
                }
            });

            jComboCluster.addItemListener(new ItemListener() {
                // Choosing a real cluster locks the type to that cluster's type, and choosing the
                // standalone entry unlocks it and resets it to the default type. The CHAP state
                // and the confirm button are then refreshed.
                public void itemStateChanged(ItemEvent e) {
                    String selectedObj = (String)jComboCluster.getSelectedObject();
                    if (selectedObj != null && !selectedObj.equals(getStandaloneTitle())) {
                        // The cluster is resolved by name on the first selected system only. If no
                        // such cluster exists there, the null result makes setComboTypeEnableState
                        // pick the default type.
                        XIVAbstractObject cluster = ObjectsManager.getInstance().getObjectByName(getSelectedSystems().iterator().next(),
                            ObjectsManager.ObjectType.CLUSTER, selectedObj);
                        setComboTypeEnableState(false, (Cluster)cluster);
                    }
                    else {
                        setComboTypeEnableState(true, null);
                    }
                    updateDialog();
                    validateConfirmButton();
                }
            });

            jComboCluster.addFocusListener(this.defaultButtonSelectionKeeper);
        } return jComboCluster;
    }

    /**
     * Lists only the cluster names valid on every selected system under the current domain filter,
     * plus the standalone entry. In edit mode the combo is left untouched.
     */
    private void refillJComboCluster() {
        if (!isUpdate()) {
            String selectedDomain = getSelectedDomains();
            // The domain choice selects one of three modes. "*" or BY_CLUSTER allows any cluster,
            // null allows only clusters whose sole domain is "no-domain", and any other value
            // filters by that domain.
            boolean allClusters = "*".equals(selectedDomain) || Constants.BY_CLUSTER.equals(selectedDomain);
            boolean ndsoClusters = selectedDomain == null;
            boolean domainClusters = !allClusters && !ndsoClusters;
            Collection<SystemState> selectedSystems = this.getSelectedSystems();
            Collection<XIVAbstractObject> clusters = ObjectsManager.getInstance().getObjectsByType(selectedSystems, ObjectsManager.ObjectType.CLUSTER);
            // Each selected system starts with an empty set, so a system with no matching cluster
            // empties the intersection below instead of being skipped.
            Map<SystemState, Set<String>> clustersNameBySystem = new HashMap<>();
            for(SystemState system : selectedSystems) {
                clustersNameBySystem.put(system, new HashSet<String>());
            }

            for (XIVAbstractObject cluster : clusters) {
                Cluster currentCluster = (Cluster)cluster;
                SystemState ownerSystemState =  cluster.getOwnerSystemState();

                Set<String> clusterDomains = currentCluster.getDomains();
                // In a specific domain, a cluster qualifies if its domains are exactly that domain
                // plus "no-domain", or exactly that domain alone and fully managed by the current
                // user.
                boolean addClusterForSpecificDomainGlobalUser = domainClusters && clusterDomains.size() == 2 && clusterDomains.contains(selectedDomain) && clusterDomains.contains("no-domain");
                boolean addClusterForSpecificDomainDomainlUser = domainClusters && currentCluster.isCompletelyManagedByCurrentUser() && clusterDomains.size() == 1 && clusterDomains.contains(selectedDomain);
                // Systems where multi-tenancy is not in use accept every cluster regardless of
                // domain.
                boolean addClusterForSystem = !FeatureSupport.Feature.MultiTenancyUsed.isSupported(ownerSystemState) || allClusters ||
                    ndsoClusters && clusterDomains.size() == 1 && clusterDomains.contains("no-domain") ||
                    addClusterForSpecificDomainGlobalUser || addClusterForSpecificDomainDomainlUser;

                if (addClusterForSystem) {
                    clustersNameBySystem.get(ownerSystemState).add(currentCluster.getName());
                }
            }

            Set<String> commonClusters = new HashSet<>();
            // Starts from one system's names and intersects with all of them. For example, A
            // having {c1, c2} and B having {c2, c3} leaves {c2}. At least one system must be
            // selected, or next() throws.
            commonClusters.addAll(clustersNameBySystem.values().iterator().next());
            for(Set<String> clusterForSystem : clustersNameBySystem.values()) {
                commonClusters.retainAll(clusterForSystem);
            }
            // The standalone entry is always present, so there is always an option that creates
            // the host outside any cluster.
            commonClusters.add(getStandaloneTitle());
            getJComboCluster().setContent(XIVHierarchyFilterComboBox.buildBasicList(commonClusters), true);
        }
    }

    /**
     * Selects by index, so it relies on the type combo's item positions lining up with HostType
     * ordinals.
     */
    public void setComboTypeEnableState(boolean isEnabled, Cluster cluster) {
        if (isEnabled) {
            getJComboType().setEnabled(true);
            getJComboType().setSelectedIndex(Host.HostType.DEFAULT.ordinal()); // Default
        } else {
            getJComboType().setEnabled(false);
            getJComboType().setSelectedIndex(getClusterTypeOrdinal(cluster));
        }
    }

    private int getClusterTypeOrdinal(Cluster cluster) {
        if (cluster == null) {
            return Host.HostType.DEFAULT.ordinal(); // Default
        }
        // The cluster's type is mapped back to an ordinal through its literal text.
        String type = cluster.getType().toString();
        return Host.HostType.getOrdinalFromLiteral(type);
    }

    private XIVComboBox getJComboType() {
        if (jComboType == null) {
            // The initial item list comes from the same minimum-version rule as updateDialog and
            // refillTypeCombo.
            SystemState.Version minimumVersion = SystemState.Version.getMinimumVersionFromSystems(getSelectedSystems());
            jComboType = new XIVComboBox(Host.HostType.getLiterals(minimumVersion), "MAPPING_TYPE_COMBO");
            XIVLayout.setComponentSize(jComboType, XIVLayout.dialogField);
            jComboType.setMaximumRowCount(6);
            jComboType.setSelectedIndex(0);
            jComboType.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (jComboType.isPopupVisible()) { return; }
                    handleHotKeys(e.getKeyCode());
                }
            });
            jComboType.addFocusListener(this.defaultButtonSelectionKeeper);
            // Type can be changed when creating, or when editing hosts that are all outside
            // clusters; any clustered host locks it.
            jComboType.setEnabled(!isUpdate() || !isAnyHostInCluster());
            if (isUpdate()) {
                // Edit mode shows the first host's type even when several hosts are edited.
                jComboType.setSelectedItem(getHosts().get(0).getType().toString());
            }

        } return jComboType;
    }
    private boolean isAnyHostInCluster() {
        for (Host host : getHosts()) {
            if (!Util.isEmpty(host.getCluster())) {
                return true;
            }
        }
        return false;
    }
    private JTextField getJTextHostName() {
        if (jTextName == null) {
            jTextName = new JTextField();
            ((AbstractDocument) jTextName.getDocument()).setDocumentFilter(VALID_LENGTH_DOC_FILTER);
            XIVLayout.setComponentSize(jTextName, XIVLayout.dialogField);
            jTextName.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        doClose();
                    }
                }
            });
            jTextName.addFocusListener(this.defaultButtonSelectionKeeper);
            // In edit mode the field is prefilled with the first host's name, which getOperations
            // and checkForErrors later compare against to detect a rename.
            if (isUpdate()) {
                jTextName.setText(getHosts().get(0).getName());
            }
            AutomationUtils.setAccessibleName(jTextName, "JtextField| name");
        } return jTextName;
    }
    private JTextField getJTextChapName() {
        if (jTextChapName == null) {
            jTextChapName = new JTextField();
            ((AbstractDocument) jTextChapName.getDocument()).setDocumentFilter(VALID_LENGTH_DOC_FILTER);
            XIVLayout.setComponentSize(jTextChapName, XIVLayout.dialogField);
            jTextChapName.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        doClose();
                    }
                }
            });
            jTextChapName.addFocusListener(this.defaultButtonSelectionKeeper);
            // Prefilled from the first host. This field is displayed only when the edited hosts do
            // not differ in CHAP name.
            if (isUpdate()) {
                jTextChapName.setText(getHosts().get(0).getChapName());
            }
            AutomationUtils.setAccessibleName(jTextChapName, "JtextField| CHAP name");
        } return jTextChapName;
    }
    private JTextField getJTextChapSecret() {
        if (jTextChapSecret == null) {
            jTextChapSecret = new JTextField();
            ((AbstractDocument) jTextChapSecret.getDocument()).setDocumentFilter(VALID_LENGTH_DOC_FILTER);
            XIVLayout.setComponentSize(jTextChapSecret, XIVLayout.dialogField);
            jTextChapSecret.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        doClose();
                    }
                }
            });
            jTextChapSecret.addFocusListener(this.defaultButtonSelectionKeeper);
            // Prefilled from the first host, and displayed only when the edited hosts do not
            // differ in CHAP secret.
            if (isUpdate()) {
                jTextChapSecret.setText(getHosts().get(0).getChapSecret());
            }
            AutomationUtils.setAccessibleName(jTextChapSecret, "JtextField| CHAP secret");
        } return jTextChapSecret;
    }

    @Override
    protected JComponent getFirstFocusedComponent() { return this.jTextName; }

    @Override
    protected ObjectsManager.ObjectType getObjectType() {
        return ObjectsManager.ObjectType.HOST;
    }
    @Override
    protected String getAttributeValueForUngroupedObjects() {
        return "0";
    }
    @Override
    protected String getMcActionTitleId() { return "MC_LOG_TITLE_HOST_ADD"; }
    @Override
    protected  List<McOperation<?>> getOperations() {
        // A single operation list is returned for edit mode, or for create mode when no selected
        // system is multi-tenant without a domain. In both cases the domain choice must not be
        // BY_CLUSTER; otherwise null is returned.
        if ((isUpdate() || !isAnySystemSupportingMultitenancyAndHasNoDomain()) && !Constants.BY_CLUSTER.equals(getSelectedDomains())) {
            List<McOperation<?>> operations = new LinkedList<>();
            if (isUpdate()) {
                // The new name is null when the trimmed field equals the current name. For
                // example, " h1 " for host h1 sends no rename.
                String newName = getJTextHostName().getText().trim().equals(getHosts().get(0).getName()) ? null : getJTextHostName().getText().trim();
                // The update targets the first host by its current name. The CHAP values pass
                // through the full name and secret rules of getIscsiChapSecret.
                operations.add(McHostOperationFactory.update(getHosts().get(0).getName(), getIscsiChapName(), getIscsiChapSecret(false), getType(), newName));
            } else {
                // The selected domain string is passed unchanged as the new host's domain.
                operations.add(McHostOperationFactory.add(getJTextHostName().getText().trim(), getCluster(), getIscsiChapName(), getIscsiChapSecret(false), getType(), getSelectedDomains()));
            }

            return operations;
        }
        return null;
    }
    /**
     * Builds one add operation per selected system, keyed by the system's unique id. On
     * multi-tenant systems the domains come from the same-named cluster on that system.
     */
    @Override
    protected  Map<String, List<McOperation<?>>> getOperationsBySystem() {
            // one add operation per system, using the domains of the selected cluster
            Map<String, List<McOperation<?>>> operationsBySystem = new HashMap<>();
            for (SystemState system : this.getSelectedSystems()) {
                List<McOperation<?>> operations = new LinkedList<>();
                Cluster cluster = (Cluster)ObjectsManager.getInstance().getObjectByName(system, ObjectsManager.ObjectType.CLUSTER, this.getCluster());
                String domains = null;
                if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)) {
                    // The cluster's domain set, or null for a standalone host, is combined with
                    // the "no-domain" set by Util.convertSetToCommaSeparatedValues. An empty
                    // result is sent as null below.
                    domains = Util.convertSetToCommaSeparatedValues(cluster == null ? null : cluster.getDomains(), Collections.singleton("no-domain"));
                }
                operations.add(McHostOperationFactory.add(getJTextHostName().getText().trim(), getCluster(), getIscsiChapName(), getIscsiChapSecret(false), getType(), Util.isEmpty(domains) ? null : domains));
                operationsBySystem.put(system.getUniqueId(), operations);
            }
        return  operationsBySystem;
    }
    protected String getSpecialDomainItem() { return "{!02!}" + Constants.BY_CLUSTER; }
    /**
     * Null in edit mode and for the standalone entry. In create mode the combo must have a
     * selection, or equals throws.
     */
    private String getCluster() {
        String cluster = null;
        if (!isUpdate()) {
            cluster = (String) getJComboCluster().getSelectedObject();
            if (cluster.equals(getStandaloneTitle())) {
                cluster = null;
            }
        }
        return cluster;
    }
    /**
     * Null means no type is sent, which happens when the combo is locked in edit mode or with
     * preselected clusters. For example, in create mode without preselected clusters, picking a
     * cluster locks the combo but still sends that cluster's type.
     */
    private String getType() {
        return (isUpdate() || !Util.isEmpty(preSelectedClusters)) && !getJComboType().isEnabled() ? null : (String) getJComboType().getSelectedItem();
    }
    /**
     * The secret is taken from the combo only while it is enabled, and otherwise from the trimmed
     * text field. With the flag set, this raw value is returned with no cross-check against the
     * name.
     */
    private String getIscsiChapSecret(boolean skipChapNameValidation) {
        String chapSecret = null;
        String chapName = getIscsiChapName();
        if (getJComboChapSecrets() != null) {
            if (getJComboChapSecrets().isEnabled()) {
                chapSecret = (String) getJComboChapSecrets().getSelectedItem();
            }
        } else {
            chapSecret = getJTextChapSecret().getText().trim();
        }
        if (skipChapNameValidation) {
            return chapSecret;
        }
        // The combined rules are as follows. A missing name or secret gives null. An empty name,
        // which is only possible in edit mode, gives "" so both values are cleared. An empty
        // secret with a name gives null. Otherwise the secret is returned. For example, in create
        // mode, name "n" with secret "" gives null.
        if (chapSecret == null || chapName == null) {
            return null;
        }
        if (chapName.isEmpty()) {
            return "";
        }
        if (chapSecret.isEmpty()) {
            return null;
        }
        return chapSecret;
    }
    private String getIscsiChapName() {
        String chapName = null;
        if (getJComboChapName() != null) {
            if (getJComboChapName().isEnabled()) {
                chapName = (String) getJComboChapName().getSelectedItem();
            }
        } else {
            chapName = getJTextChapName().getText().trim();
        }
        if (chapName == null) {return null;}
        // An empty name means no CHAP when creating, but is kept as "" when editing so that the
        // existing CHAP settings are cleared.
        if (chapName.isEmpty() && !isUpdate()) {return null;}
        return chapName;
    }

    private String getStandaloneTitle() {
        // The sentinel entry for standalone hosts. It is matched by string equality in the cluster
        // listener, getCluster and refillJComboCluster.
        return "{!00!}" + BundleManager.getInstance().getMessage(Resource.titles, ConsolidatedFrame.STANDALONE_HOSTS);
    }

    @Override
    protected void doExtarSystemSelectionChange() {
        // Changing systems changes which clusters are common and which types the minimum version
        // allows, so both lists are rebuilt.
        if(!isUpdate()) {
            refillJComboCluster();
        }
        refillTypeCombo();
    }

    private void refillTypeCombo() {
        SystemState.Version minimumVersion = SystemState.Version.getMinimumVersionFromSystems(getSelectedSystems());
        getJComboType().removeAllItems();
        for (String type : Host.HostType.getLiterals(minimumVersion)) {
            getJComboType().addItem(type);
        }
        // In edit mode the selection follows each host owned by the first selected system; if
        // several match, the last one wins.
        if (isUpdate()) {
            for (Host host : getHosts()) {
                if (host.getOwnerSystemState().equals(getSelectedSystems().iterator().next())) {
                    getJComboType().setSelectedItem(host.getType().toString());
                }
            }
        }
    }

    @Override
    protected JButton getActionButton() {
        return getJButtonCreate();
    }

    @Override
    protected AbstractButton getCancelButton() {
        return getJButtonCancel();
    }

    @Override
    protected String getCancelButtonText() {
        return Constants.CANCEL_BUTTON;
    }

    @Override
    protected String getActionButtonText() {
        return isUpdate()? Constants.UPDATE_BUTTON : Constants.ADD_BUTTON;
    }

    @Override
    protected JComponent[] getInputComponents() {
        // In edit mode there is no cluster combo, and a CHAP combo replaces its text field
        // whenever one was built.
        if (isUpdate()) {
            return new JComponent[] {
                getJComboChapName() == null ? getJTextChapName() : getJComboChapName(), getJComboChapSecrets() != null ? getJComboChapSecrets() : getJTextChapSecret(),
                getJTextHostName(),
                getJComboSystem(),
                getJComboType()
            };
        }
        return new JComponent[] {
            getJTextChapName(),
            getJTextChapSecret(),
            getJTextHostName(),
            getJComboCluster(),
            getJComboSystem(),
            getJComboType()
        };
    }

    @Override
    protected void checkForErrors() {
        String msg = null;
        JComponent compToMark = null;
        // These flags are computed only when creating; in edit mode both are false, so the CHAP
        // block further down always runs.
        boolean isChapNameEmpty = !isUpdate() && getJTextChapName().getText().trim().equals("");
        boolean isChapSecretEmpty = !isUpdate() && getJTextChapSecret().getText().trim().equals("");
        // Computed up front but reported only if the permission check passes.
        String invalidSystemsMsg = checkMaxHostsAndConnectionOnSelectedSystems();

        // The permission check applies only when exactly one system is selected.
        if (getSelectedSystems().size() == 1 && !UserCategories.isAllowedClusterHostMngActionsForUser(getSelectedSystems().iterator().next())) {
            msg = BundleManager.getInstance().getMessage(Resource.tooltips, ActionReasons.ReasonIDs.NOT_PERMITED.name());
            compToMark = getJComboSystem();
        } else if (invalidSystemsMsg != null) { // if some system is not valid.
            msg = invalidSystemsMsg;
            compToMark = getJComboSystem();
        } else if (StorageFunctions.isNameTooLong(getJTextHostName().getText().trim())) {
            msg = XIVProperties.getInstance().getMessageProperty("HOST_NAME_TOO_LONG", 63); //* The name is too long *
            compToMark = getJTextHostName();
        } else if (Util.isEmpty(getJTextHostName().getText().trim())) {
            msg = XIVProperties.getInstance().getMessageProperty("HOST_NAME_EMPTY"); //* The name is empty *
            compToMark = getJTextHostName();
        } else if (!StorageFunctions.isValidName(getJTextHostName().getText().trim())) {
            msg = XIVProperties.getInstance().getMessageProperty("HOST_NAME_INVALID"); //* The name is not valid *
            compToMark = getJTextHostName();

        } else if (!isAllSelectedClustersAreCompletelyManaged()) {
            msg = XIVProperties.getInstance().getMessageProperty("NOT_PERMITED_ON_ALL_DOMAINS", getJComboCluster().getSelectedObject().toString());
            compToMark = getJComboCluster();

        } else if (!isUpdate() && isChapNameEmpty != isChapSecretEmpty) {
            msg = XIVProperties.getInstance().getMessageProperty("HOST_CHAP_HALF_FILLED"); //* if one is filled, so other must be filled too *
            compToMark = getJTextChapName();

        } else if (!isChapNameEmpty) {
            if (StorageFunctions.isNameTooLong(getJTextChapName().getText().trim(), 63)) {
                msg = XIVProperties.getInstance().getMessageProperty("HOST_CHAP_NAME_TOO_LONG", 63); //* The CHAP name is too long *
                compToMark = getJTextChapName();
            } else if (!getJTextChapSecret().getText().trim().isEmpty() && (StorageFunctions.isNameTooLong(getJTextChapSecret().getText().trim(), 16) || StorageFunctions.isNameTooShort(getJTextChapSecret().getText().trim(), 12))) {
                msg = XIVProperties.getInstance().getMessageProperty("HOST_CHAP_SECRET_LENGTH"); //* The CHAP secret length is invalid *
                compToMark = getJTextChapSecret();
            } else if (!StorageFunctions.isValidXMLContent(getJTextChapName().getText().trim())) {
                msg = XIVProperties.getInstance().getMessageProperty("HOST_CHAP_NAME_INVALID"); //* The CHAP name is invalid *
                compToMark = getJTextChapName();
            } else if (!StorageFunctions.isValidXMLContent(getJTextChapSecret().getText().trim())) {
                msg = XIVProperties.getInstance().getMessageProperty("HOST_CHAP_SECRET_INVALID"); //* The CHAP secret is invalid *
                compToMark = getJTextChapSecret();
            } else if (isUpdate() && Util.isEmpty(getIscsiChapName()) && !Util.isEmpty(getIscsiChapSecret(true))){
                msg = XIVProperties.getInstance().getMessageProperty("HOST_CHAP_EMPTY_SECRET_NOT"); //* Cannot set CHAP secret with CHAP name disable *
                compToMark = getJComboChapName() == null ? getJTextChapName() : getJComboChapName();
            }
        }
        // This check sits outside the chain, so it can replace an earlier message. ESX is allowed
        // when the edited first host already has that type; otherwise the first selected system
        // must support AllowCreateESXHostType.
        if (Host.HostType.ESX.getLiteral().equals(getJComboType().getSelectedItem()) && !(isUpdate() && getHosts().get(0).getType().toString().equals(getJComboType().getSelectedItem())) && !FeatureSupport.Feature.AllowCreateESXHostType.isSupported(getSelectedSystems().iterator().next())) {
            msg = BundleManager.getInstance().getMessage(Resource.tooltips, "HOST_TYPE_ESX_NOT_PERMITTED");
            compToMark = jComboType;
        }
        if (msg == null) {
            boolean isExistOnAllSystems = true;
            // In edit mode, uniqueness is checked only when the name actually changed.
            boolean isNameValidationRequired = !isUpdate() || !getJTextHostName().getText().trim().equals(getHosts().get(0).getName()); // check the uniqueness of the hosts name.
            for (SystemState sys : getSelectedSystems()) {
                // The flag stays true only if checkUniqueName returns false on every selected
                // system. For example, with two systems where the name fails on A but passes on B,
                // no error is raised. An unchanged name in edit mode clears the flag at once.
                if (isExistOnAllSystems && (!isNameValidationRequired || StorageFunctions.checkUniqueName(sys, ObjectsManager.ObjectType.HOST, getJTextHostName().getText().trim()))) {
                    isExistOnAllSystems = false;
                }
            }
            if(isExistOnAllSystems) {
                msg = XIVProperties.getInstance().getMessageProperty("HOST_NAME_EXIST"); //* The name already exists *
                compToMark = getJTextHostName();
            }
        }
        // With no error here, the type-change rule decides the result, and its null means the
        // input is valid.
        lastValidityCheckResult = msg == null ? this.checkTypeChangeValidity() : new ValidityCheckResult(compToMark, msg, null);
    }

    /**
     * Fails only when exactly one system is selected and the chosen cluster exists there but is
     * not fully managed by the current user. Multiple systems, no selection, or the standalone
     * entry all pass.
     */
    private boolean isAllSelectedClustersAreCompletelyManaged() {
        boolean isAllClustersAreCompletelyManaged = true;
        if (this.getJComboCluster().getSelectedItem() == null) {
            return true;
        }
        String clusterName = this.getJComboCluster().getSelectedItem().toString();
        if (this.getSelectedSystems().size() == 1) {
            XIVMultiDomainManagedObject cluster = (XIVMultiDomainManagedObject)ObjectsManager.getInstance().getObjectByName(this.getSelectedSystems().iterator().next(), ObjectsManager.ObjectType.CLUSTER, clusterName);
            if (cluster != null) {
                isAllClustersAreCompletelyManaged =  cluster.isCompletelyManagedByCurrentUser();
            }
        }
        return isAllClustersAreCompletelyManaged;
    }
    private String checkMaxHostsAndConnectionOnSelectedSystems() {
        String msg = null;
        // Starting false in edit mode means the host limit is never reported when editing.
        boolean allMaxReached = !isUpdate();
        boolean isAllSystemDisconnected = true;
        Collection<SystemState> selectedSystems = getSelectedSystems();

        for (SystemState sys : selectedSystems) {
            // The limit error needs every selected system at its maximum, and the disconnection
            // error needs every system disconnected. For example, with A full and B not full, no
            // limit error is raised.
            allMaxReached = allMaxReached && HostsUtils.isMaxHostsReached(sys);
            isAllSystemDisconnected = isAllSystemDisconnected && !sys.isConnected();
            // Once both flags are false, neither can become true again, so further systems are
            // skipped.
            if (!allMaxReached && !isAllSystemDisconnected) { // once both conditions are false no reason to check further.
                break;
            }
        }
        if (allMaxReached) {
            // The limit shown comes from the first selected system's definitions.
            msg = XIVProperties.getInstance().getMessageProperty("HOST_TOO_MANY", XIVState.getSystemDefs(selectedSystems.iterator().next()).getMaxHosts()); //* The maximum number of hosts *
        } else if (isAllSystemDisconnected) {
            msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA"); //* Action is not allowed for disconnected systems *
        }
        return msg;
    }

    /**
     * Only in create mode with a CHAP name, each system is asked for a uniqueness warning until
     * the first message appears. Declining that confirmation returns false.
     */
    @Override
    protected boolean confirmation() {
        if (isUpdate()) {return true;}
        boolean isChapNameEmpty = getJTextChapName().getText().trim().equals("");
        String msg = null;
        for (SystemState sys : getSelectedSystems()) {
            if (!isChapNameEmpty && msg == null) {
                msg = HostsUtils.getValidateUniqueChapFieldsMsg(sys, getJTextChapName().getText().trim(), true, getJTextChapSecret().getText().trim(), true);
            }
        }
        if (msg != null) {
            if (!MessageDialogs.confirmMessage(msg, getTitle())) {
                return false;
            }
        }
        return true;
    }
    @Override
    protected String getCreatedObjectParent(SystemState system, String objectId) {
        // Resolves the selected cluster by name on the given system and returns its unique id, or
        // "" when there is none, such as for the standalone entry.
        XIVAbstractObject object = ObjectsManager.getInstance().getObjectByName(system, ObjectsManager.ObjectType.CLUSTER, (String) getJComboCluster().getSelectedObject());
        return object != null ? object.getUniqueId() : "";
    }

    @Override
    protected boolean isAllowedForSecAdmin() { return false; }

    /**
     * Applies only when editing. Hosts on the selected systems that lack
     * AllowChangeMappedHostTypeToHPUX and would change from another type to HPUX are collected. If
     * any of them has mappings, the type combo is flagged.
     */
    private ValidityCheckResult checkTypeChangeValidity() {
        if (!Util.isEmpty(getObjects())) {
            // Returns null, meaning valid, when the type combo does not exist or has no selection.
            if (this.jComboType == null || this.jComboType.getSelectedItem() == null) {
                return null;
            }

            ArrayList<XIVAbstractObject> listToValidate = new ArrayList<>();
            String destHostType = this.jComboType.getSelectedItem().toString();
            SystemState system;
            Collection<SystemState> selectedSystems = this.getSelectedSystems();

            for (Host host : this.getObjects()) {
                system = host.getOwnerSystemState();
                if (selectedSystems.contains(system) && !FeatureSupport.Feature.AllowChangeMappedHostTypeToHPUX.isSupported(system) &&
                    !destHostType.equals(host.getType().toString()) &&
                    destHostType.equals(Host.HostType.HPUX.toString())) {
                    listToValidate.add(host);
                }
            }
            if (Util.isEmpty(listToValidate)) {
                return null;
            }
            ArrayList<Mappings> hostsMappings = HostsUtils.getHostsMappings(listToValidate);
            if (!Util.isEmpty(hostsMappings)) {
                for (Mappings mappings : hostsMappings) {
                    if (!Util.isEmpty(mappings.getMappings())) {
                        return new ValidityCheckResult(this.jComboType, BundleManager.getInstance().getMessage(Resource.tooltips, "HOST_TYPE_CHNAGE_NOT_PERMITTED"));
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void doDomainChangedAction() {
        // The domain filter changes which clusters qualify, so the list is rebuilt; in edit mode
        // the rebuild does nothing.
        this.refillJComboCluster();
    }
}
