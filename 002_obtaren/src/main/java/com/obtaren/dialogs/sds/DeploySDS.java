/*
 * Drives a tabbed dialog that collects the settings for deploying an SDS system, or for adding
 * nodes to an existing one, and then launches a deployment package with those settings. Five enum
 * constants each own one tab panel; the dialog binds every panel to itself, validates them to
 * enable the confirm and export buttons, and asks each panel in turn to write into or read from a
 * shared DeploySdsXMLData. Confirming checks the package path, gathers XML and call home data, and
 * hands them to a DeploySDSProgressHandler run through MultipleCommandsUtil. In add-nodes mode a
 * saved XML file for the system's UUID, if present, pre-fills the tabs.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.certManagement.XIVCertActionImport;
import com.obtaren.dialogs.server.ResizableTabbedOptionsDialog;
import com.obtaren.dialogs.server.TabPanelWithOnTheFlyValidation;
import com.obtaren.dialogs.server.TabPanels;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class DeploySDS extends ResizableTabbedOptionsDialog<Object> {

    /**
     * Tab order follows the constant order, and getIndex returns the ordinal, so the dialog can
     * index tabPane and the values() array with the same number as long as only the last tab is
     * ever removed.
     */
    public enum DeploySDSTabPanels implements TabPanels {
        /**
         * Each constant builds its panel once when the enum is initialized, so every DeploySDS
         * dialog shares these panel instances and the text they hold; the constructor rebinds them
         * to the newest dialog.
         */
        TAB_DEPLOYMENT_PATH((BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_SDS_DEPLOYMENT_PATH_TAB")),new DeploySDSDeploymentTabPanel(), true ),
        TAB_CLUSTER_SETTINGS((BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_SDS_CLUSTER_SETTINGS_TAB")),new DeploySDSClusterTabPanel(), true),
        TAB_VCENTER_SETTINGS((BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_SDS_VCENTER_SETTINGS_TAB")),new DeploySDSVCenterTabPanel(), true ),
        TAB_NODE_SETTINGS((BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_SDS_NODE_SETTINGS_TAB")),new DeploySDSModuleTabPanel(), true ),
        TAB_CALL_HOME_SETTINGS((BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_SDS_CALL_HOME_TAB")),new DeploySDSCallHomeTabPanel(), true );

        private String title;
        private DeploySDSTabPanel tabPanel;
        private boolean updateButtonNeeded;

        DeploySDSTabPanels(String title, DeploySDSTabPanel tabPanel, boolean updateButtonNeeded) {
            this.title = title;
            this.tabPanel = tabPanel;
            this.updateButtonNeeded = updateButtonNeeded;
        }

        @Override
        public String getTitle() {
            return title;
        }
        
        @Override
        public DeploySDSTabPanel getTabPanel() {
            return tabPanel;
        }
        
        @Override
        public boolean isUpdateButtonNeeded() {
            return updateButtonNeeded;
        }
        
        @Override
        public int getIndex() {
            return ordinal();
        }

        @Override
        public Pair<String, Color> getExtraTextAndColorToShow() {
            return null;
        }
    }
    
    private static final long serialVersionUID = 12L;

    private static final Logger log = Logger.getLogger(DeploySDS.class);

    /**
     * Index of the tab whose validation message is currently shown; -1 until the first check in
     * checkValidityForConfirmButton.
     */
    private int errorTabIndex = -1;

    /**
     * Non-null only in add-nodes mode; isAddingNodes and the UUID lookups depend on it.
     */
    private SystemState systemToAddNodes;

    /**
     * Filled only through doClose(String), so callers can read it after the dialog closes.
     */
    private String systemIpToAddToMonitor;

    /**
     * Switched by updateMode and read when the deployment is launched, so the mode in effect at
     * confirm time is the one passed to the progress handler.
     */
    private boolean isDeployMode = true;

    /**
     * Kept so updateMode can restore the title after leaving diagnostics mode.
     */
    private String originalTitle;

    /**
     * Limit checked by initTabsWithXMLData; a file whose size FileUtil reports as 11 MB is
     * rejected with a message, while 10 MB is loaded.
     */
    private static final int MAX_XML_SIZE_IN_MB   = 10;

    public DeploySDS(String title) {
        super(title, 14);
        originalTitle = title;
        
        DeploySDSTabPanels[] tabPanels = getTabPanels();
        for (DeploySDSTabPanels tabPanels2 : tabPanels) {
            // Needed because the panels are shared enum singletons and must call back into this
            // dialog, not an earlier one.
            tabPanels2.getTabPanel().setDeploySDSParentDialog(this);
        }
        if (getCallHomeTabIndex() == -1) {
            tabPane.remove(getCallHomeTabIndex());
        }
        // Runs once so the confirm and export buttons start in a state matching the empty panels.
        validateConfirmButton();
    }
    
    
    public DeploySDS(SystemState systemToAddNodes) {
        // Builds the base dialog first, then sets add-nodes state, so everything the first
        // constructor did ran with systemToAddNodes still null.
        this( BundleManager.getInstance().getMessage(Resource.titles, "DEPLOY_SDS_ADD_NODES_TITLE", systemToAddNodes.getMachineName()) );
        
        this.systemToAddNodes = systemToAddNodes;
        
        // Must follow the assignment above, since it reads systemToAddNodes to find the saved XML
        // file.
        initForDeployNodes();
        { 
            // The ordinal of the last constant is 4, so the call home tab is removed from the pane
            // whenever nodes are added to an existing system.
            if (getCallHomeTabIndex() != -1) {
                tabPane.remove(getCallHomeTabIndex());
            }
        }
        // Repeated after the pre-fill and tab removal so button states reflect the loaded data.
        validateConfirmButton();
    }
    
    /**
     * Returns the index of the Call Home Settings tab.
     * @return
     */
    private int getCallHomeTabIndex() {
        return DeploySDSTabPanels.TAB_CALL_HOME_SETTINGS.ordinal();
    }

    /**
     * Labels the confirm button for adding nodes and pre-fills all tabs from the XML file stored
     * under the system's SDS unique id; without a UUID or without the file the tabs keep their
     * defaults.
     */
    protected void initForDeployNodes() {
        getJButtonCreate().setText(Constants.DEPLOY_NODES_BUTTON);
        
        String systemUUID = getSystemUUID(systemToAddNodes);
        if (systemUUID != null) {
            File xmlFile = DeploySDSProgressHandler.getXMLFileByUUID(systemUUID);
            if (xmlFile.exists()) {
                initTabsWithXMLData(xmlFile.getPath());
            }
        }
    }
    
    protected String getSystemUUID(SystemState system) {
        return system.getSDSUniqueId();
    }

    @Override
    protected int getButtonWidth( ) {
        // Sizes every dialog button to the widest of all labels this dialog may show, so switching
        // between deploy, diagnostics and add-nodes labels does not change the layout.
        return XIVDialogButton.getMaxWidth(
                this,
                Constants.DEPLOY_SDS_BUTTON,
                Constants.DEPLOY_DIAG_MODE_BUTTON,
                Constants.DEPLOY_NODES_BUTTON,
                Constants.CANCEL_BUTTON,
                Constants.CLOSE_BUTTON,
                Constants.OK_BUTTON );
    }
    
    @Override
    protected DeploySDSTabPanels[] getTabPanels() {
        return DeploySDSTabPanels.values();
    }
    
    @Override
    protected JComponent getFirstFocusedComponent() {
        return getJButtonClose();
    }

    @Override
    protected boolean shouldCloseOnEnter() {
        return false;
    }

    @Override
    protected void doUpdate(boolean closeAfterUpdate) {
        // Flow is: validate the package file, collect XML from every tab, take call home data
        // keyed by the cluster tab's ICN, then launch; an invalid package only logs and shows a
        // file error naming the path and reason.
        log.debug("Creating Deploy SDS XML");

        DeploySDSDeploymentTabPanel deploySDSDeploymentTabPanel = (DeploySDSDeploymentTabPanel) DeploySDSTabPanels.TAB_DEPLOYMENT_PATH.getTabPanel();
        String deployPackageFilePath = deploySDSDeploymentTabPanel.getDeployPackageFilePath();
        
        String errorMessage = deploySDSDeploymentTabPanel.isValidPackageFile(deployPackageFilePath);
        // isValidPackageFile returns null for a usable file and an error message otherwise.
        if(errorMessage == null){ // is valid
            DeploySdsXMLData xmlData = getXMLData();
            
            DeploySDSClusterTabPanel deploySDSClusterTabPanel = (DeploySDSClusterTabPanel) DeploySDSTabPanels.TAB_CLUSTER_SETTINGS.getTabPanel();
            DeploySDSCallHomeTabPanel deploySDSCallHomeTabPanel = (DeploySDSCallHomeTabPanel) DeploySDSTabPanels.TAB_CALL_HOME_SETTINGS.getTabPanel();
            
            CallHomeDeploymentData callHomeData = deploySDSCallHomeTabPanel.getCallHomeData(deploySDSClusterTabPanel.getICN());
            launchDeploySdsScript(deployPackageFilePath, xmlData, callHomeData, deploySDSClusterTabPanel.getMachineName());
        } else {
            log.error(errorMessage);
            String fileErrorTitle = BundleManager.getInstance().getMessage(Resource.titles, "FILE_ERROR");
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("DEPLOY_SDS_FILE_ERROR",deployPackageFilePath, errorMessage), fileErrorTitle );
        }
    }

    
    /**
     * Starts from a fresh object flagged with the current mode and lets each of the five panels
     * write its own part, in tab order; used both for launching and by the panels through the
     * parent dialog.
     */
    public DeploySdsXMLData getXMLData() {
        DeploySdsXMLData xmlData = new DeploySdsXMLData();
        xmlData.setAddingNodes(isAddingNodes());
        DeploySDSTabPanels[] tabPanels = getTabPanels();
        for (TabPanels tabPanels2 : tabPanels) {
            ((DeploySDSTabPanel)tabPanels2.getTabPanel()).doUpdate(xmlData);
        }

        return xmlData;
    }


    public void initTabsWithXMLData(String filePath) {
        
        // Rejects oversized files before reading them, then parses; a failed parse shows the
        // import error and leaves the tabs untouched, so panels only see fully parsed data.
        File file = new File(filePath);
        long fileSizeInMB = FileUtil.getFileSizeInMB(file);
        if (fileSizeInMB > MAX_XML_SIZE_IN_MB) {
            log.warn("Can't load xml file of size: " + fileSizeInMB + " MB");
            
            MessageDialogs.showMessage(
                    XIVProperties.getInstance().getMessageProperty("DEPLOY_SDS_IMPORT_ERROR", file.getName()),
                    Constants.DEPLOY_SDS_XML_IMPORT
                    );

            return;
            
        }
        
        String xmlContent = FileUtil.getFileContent(file);
        
        DeploySdsXMLData xmlData = new DeploySdsXMLData();
        boolean success = xmlData.initContent(xmlContent);
        // Set after initContent so the mode flag reflects this dialog rather than whatever the
        // file contained.
        xmlData.setAddingNodes(isAddingNodes());
        if (!success) {
            // Import was not successfull!
            
            MessageDialogs.showMessage(
                    XIVProperties.getInstance().getMessageProperty("DEPLOY_SDS_IMPORT_ERROR", file.getName()),
                    Constants.DEPLOY_SDS_XML_IMPORT
                    );
            
            return;
            
        }
        
        DeploySDSTabPanels[] tabPanels = getTabPanels();
        // Each panel reads its own fields from the same parsed object, in tab order.
        for (TabPanels tabPanels2 : tabPanels) {
             ((DeploySDSTabPanel)tabPanels2.getTabPanel()).initState(xmlData);
         }
    }

    public boolean isAddingNodes() {
        return systemToAddNodes != null;
    }

    public SystemState getSystemToAddNodes() {
        return systemToAddNodes;
    }
    
    @Override
    protected String getUpdateButtonText() {
        return Constants.DEPLOY_SDS_BUTTON;
    }
    
    
    @Override
    protected void doAdditionalActionsAfterTabSelected(Object objectToHandle) {
        super.doAdditionalActionsAfterTabSelected(objectToHandle);
        // Revalidating on each tab switch lets the shown error follow the newly selected tab.
        validateConfirmButton();
        // Reset the selected state of the cancel button after the tab change
        getJButtonCancel().setSelected(false);
    }
    
    /**
     * Checks the validity of the active tab first; only if it is valid
     * are the other tabs checked. Remembers the index of the tab whose
     * message should be shown.
     */
    @Override
    protected ValidityCheckResult checkValidityForConfirmButton() {
        
        // Example: with tab 2 selected and valid but tab 0 invalid, the loop stops at i = 0,
        // errorTabIndex becomes 0 and tab 0's result is returned; if every tab is valid the result
        // is null and errorTabIndex stays on the selected tab.
        DeploySDSTabPanels[] tabPanels = getTabPanels();
        int selectedTabIndex = tabPane.getSelectedIndex();
        DeploySDSTabPanels tabPanel = tabPanels[selectedTabIndex];
        ValidityCheckResult tabValidity = checkValidityForTab(tabPanel.getTabPanel(), false);
        int tabToShowNextMessageFor = selectedTabIndex;
        
        if (tabValidity == null) {
        
            for (int i = 0; i < tabPanels.length; i++) {
                if (i != selectedTabIndex) {
                    tabPanel = tabPanels[i];
                    tabValidity = checkValidityForTab(tabPanel.getTabPanel(), false);
                    if (tabValidity != null) {
                        tabToShowNextMessageFor = i; 
                        break;
                    }
                }
            }
        }
        errorTabIndex = tabToShowNextMessageFor;
        // Stored in the base class field so later calls can reuse the last result.
        lastValidityCheckResult = tabValidity;
        return lastValidityCheckResult;
    }
    
    /**
     * This method is separated from the base method since we need to call it
     * also in a diffrent way.
     * @param ignorePasswordFields 
     * 
     * @param ignoredTabs - the tabs that should not be validated.
     * @return <code>null</code> if all tabs are valid
     *         <br>
     *         the first message of a tab that failed validation.
     */
    private String checkValidityForTabs( boolean ignorePasswordFields, Integer... ignoredTabs) {
        
        // Unlike checkValidityForConfirmButton, this scans tabs strictly in order, skips the given
        // ordinals, and returns only the message text.
        DeploySDSTabPanels[] tabPanels = getTabPanels();
        
        for (int i = 0; i < tabPanels.length; i++) {
            // The varargs hold enum ordinals, so ignored tabs are matched by position in the
            // values() array.
            if (!ViewUtils.contains(ignoredTabs, i)) {
                DeploySDSTabPanels tabPanel = tabPanels[i];
                ValidityCheckResult tabValidity = checkValidityForTab(tabPanel.getTabPanel(), ignorePasswordFields);
                if (tabValidity != null) {
                    return tabValidity.getMessage();
                }
            }
        }
        
        return null;
    }
    
    @Override
    public boolean validateConfirmButton() {
        // The base result decides the confirm button; the extra check below only drives the export
        // button.
        boolean isEnabled = super.validateConfirmButton();
        
        // Export needs the cluster, vCenter and node tabs valid with password fields ignored; the
        // package path and call home tabs are not required for exporting XML.
        String validationErrorMessage = checkValidityForTabs(
                true,
                DeploySDSTabPanels.TAB_DEPLOYMENT_PATH.ordinal(),
                DeploySDSTabPanels.TAB_CALL_HOME_SETTINGS.ordinal());
        
        DeploySDSDeploymentTabPanel deploySDSDeploymentTabPanel = (DeploySDSDeploymentTabPanel) DeploySDSTabPanels.TAB_DEPLOYMENT_PATH.getTabPanel();
        deploySDSDeploymentTabPanel.getJButtonExport().setEnabled(validationErrorMessage == null);
        // A null message clears the tooltip once all checked tabs are valid; otherwise it explains
        // why export is disabled.
        deploySDSDeploymentTabPanel.getJButtonExport().setToolTipText(validationErrorMessage);
        
        return isEnabled;
    }
    
    private ValidityCheckResult checkValidityForTab(DeploySDSTabPanel tabPanel, boolean ignorePasswordFields) {
        return tabPanel.checkValidityForConfirmButton(ignorePasswordFields);
    }

    @Override
    protected JComponent[] getInputComponents() {
        DeploySDSTabPanels[] tabPanels = getTabPanels();
        // Collects every panel's input components into one flat array so the base dialog can track
        // them; panels returning null are skipped.
        List<JComponent> components = new ArrayList<JComponent>();
      
        for (DeploySDSTabPanels tabPanel: tabPanels) {
            TabPanelWithOnTheFlyValidation panel = tabPanel.getTabPanel();
            JComponent[] inputComponents = panel.getInputComponents();
            if (inputComponents != null) {
                for (JComponent comp : inputComponents) {
                    components.add(comp);
                }
            }
        }
            
        return components.toArray(new JComponent[components.size()]);
    }

    @Override
    public void setExtraTextToShow(String extraTextToShow) {
        super.setExtraTextToShow(extraTextToShow);
        int currentTabIndex = tabPane.getSelectedIndex();
        // When the error belongs to another tab still on the pane, the message is prefixed with
        // that tab's title, so a failure on the node tab seen from the cluster tab names the node
        // tab; otherwise the text is shown as given.
        if (errorTabIndex >= 0 && errorTabIndex < tabPane.getTabCount() && errorTabIndex != currentTabIndex){
            tabPane.setExtraTextToShow(BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_SDS_ERROR_WITH_TAB_NAME",tabPane.getTitleAt(errorTabIndex), extraTextToShow), currentTabIndex);
        }else{
            tabPane.setExtraTextToShow(extraTextToShow, currentTabIndex);
        }
    }

    @Override
    protected JButton getConfirmButton() {
        return getJButtonCreate();
    }
    
    private void launchDeploySdsScript(String deployExeutablePath,
            DeploySdsXMLData xmlData, CallHomeDeploymentData callHomeData,
            String machineName) {
        
        // The package is checked again here because the file may have been removed after
        // validation; a missing file shows an error and nothing runs.
        File executableFile = new File(deployExeutablePath);
        if (!executableFile.exists()) {
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("DEPLOY_SDS_FILE_NOT_FOUND",deployExeutablePath), XIVCertActionImport.FILE_ERROR_TITLE, false);
            return;
        }
        
        final boolean addingNodes = isAddingNodes();
        // Only the add-nodes flow needs the existing system's UUID; a fresh deployment passes
        // null.
        String systemUUID = addingNodes ? getSystemUUID(systemToAddNodes) : null;
        
        DeploySDSProgressHandler deploySDSProgressHandler = new DeploySDSProgressHandler(executableFile,xmlData, callHomeData, machineName, addingNodes, systemUUID, isDeployMode, this);
        MultipleCommandsUtil.runMultipleCommandWithLogics(deploySDSProgressHandler);
    }
    
    @Override
    public void doClose() {
        super.doClose();
    }
    
    /**
     * Records the address first so getSystemIpToAddToMonitor can return it to whoever opened the
     * dialog once it has closed.
     */
    public void doClose(String systemIpToAddToMonitor) {
        this.systemIpToAddToMonitor = systemIpToAddToMonitor;
        doClose();
    }
    
    public String getSystemIpToAddToMonitor() {
        return systemIpToAddToMonitor;
    }

    /**
     * Toggles between deployment and diagnostics mode by swapping the confirm label and title and
     * passing the mode on to the cluster and call home panels, which adjust their own fields.
     */
    public void updateMode(boolean isDeployMode) {
        this.isDeployMode  = isDeployMode;
        if (isDeployMode) {
            getConfirmButton().setText(getUpdateButtonText());
        } else {
            getConfirmButton().setText(Constants.DEPLOY_DIAG_MODE_BUTTON);
        }
        
        if (isDeployMode) {
            setTitle(originalTitle);
        } else {
            setTitle(BundleManager.getInstance().getMessage(Resource.titles, "DEPLOY_SDS_DIAGNOSTICS_MODE_TITLE"));
        }
        // Indexes values() by ordinal, which gives the same constant as TAB_CLUSTER_SETTINGS
        // itself.
        DeploySDSClusterTabPanel deploySDSClusterTabPanel = (DeploySDSClusterTabPanel) getTabPanels()[DeploySDSTabPanels.TAB_CLUSTER_SETTINGS.ordinal()].getTabPanel();
        deploySDSClusterTabPanel.setDeploymentMode(isDeployMode);

        DeploySDSCallHomeTabPanel deploySDSCallHomeTabPanel = (DeploySDSCallHomeTabPanel) getTabPanels()[DeploySDSTabPanels.TAB_CALL_HOME_SETTINGS.ordinal()].getTabPanel();
        deploySDSCallHomeTabPanel.setDeploymentMode(isDeployMode);
    }

}
