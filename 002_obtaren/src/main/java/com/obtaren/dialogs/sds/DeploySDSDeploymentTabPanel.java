/*
 * A Swing tab of the SDS deployment dialog where the user picks a deployment package script,
 * chooses deployment or diagnostics-only mode, and imports or exports the dialog's configuration
 * as XML. Picking a package validates it at once: the file must exist, on Windows a companion
 * python script must sit beside it, and, unless a property turns it off, the script is run with
 * "-v" and its output is parsed for a system version and an XML version. The resulting error text
 * is kept in packageFileError and reported later by checkValidityForConfirmButton, while the
 * parsed version feeds the cluster version label. The parent dialog receives mode changes, imports
 * and confirm-button revalidation, so it must be set before any of these handlers fire.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.panel.XIVSeparatorPanel;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.common.util.ProcessUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.VersionString;
import com.obtaren.core.state.SystemState;
import com.obtaren.dialogs.server.OperationsTabPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.XIVState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class DeploySDSDeploymentTabPanel extends DeploySDSTabPanel {

    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(DeploySDSDeploymentTabPanel.class);

    /**
     * Highest package XML version accepted; isSupportedVersion rejects anything that compares
     * greater, so "1.9.9" passes and "2.0.0" is refused.
     */
    private static final VersionString MAX_XML_SUPPORTED_VERSION = new VersionString("1.9.9");
    /**
     * Base names for the file suggested by the browse chooser; the extension comes from the chosen
     * file type, giving a .cmd name on Windows and a .sh name elsewhere.
     */
    protected static final String WINDOWS_DEPLOYMENT_FILE_NAME = "xiv_sds_deployment_win";
    protected static final String UNIX_DEPLOYMENT_FILE_NAME = "xiv_sds_deployment_kit";
    /**
     * Separates the system version from the XML version in the package's "-v" output; the text
     * after the last one is taken as the XML version.
     */
    private static final String SYSTEM_XML_VERSION_SEPARATOR = "/";
    private static final String DEPLOY_MODE = BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_MODE");

    /**
     * Error text from the last package validation, or null when it passed or no package was
     * chosen; checkValidityForConfirmButton reports it.
     */
    private String packageFileError = null;
    /**
     * System version parsed from the package output; null until a package is parsed, and it stays
     * null when the file checks fail or the version check is turned off by property.
     */
    private String versionFromPackage;

    // BEGIN GUI FIELDS
    private JTextField jTextBrowseField;
    private JLabel jLabelClusterVersion, jLabelDeploymentMode;
    private JButton browseButton;
    private JButton jButtonImport;
    private JButton jButtonExport;
    private JComboBox<String> jComboDeployMode;

    /**
     * Creates a <code>DeploySDSDeploymentTabPanel</code> instance.
     */
    public DeploySDSDeploymentTabPanel() {
        super(new BorderLayout());
        add(getPackagePanel(), BorderLayout.NORTH);
        add(getMainPanel(), BorderLayout.CENTER);
    }

    private Component getPackagePanel() {
        JPanel packagePanel = new JPanel();
        packagePanel.setOpaque(false);
        packagePanel.setLayout(new BoxLayout(packagePanel, BoxLayout.Y_AXIS));

        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setOpaque(false);
        // Width of the path field plus the browse button; the title and the mode row are sized
        // from it so the rows line up.
        int totalWidth = getJTextBrowse().getPreferredSize().width + getJButtonBrowse().getPreferredSize().width;
        titlePanel.add(getTitlePanel(Constants.DEPLOY_SDS_DEPLOYMENT_PATH, 8, 20, totalWidth, 30, null), BorderLayout.WEST);
        packagePanel.add(titlePanel);

        JPanel componentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        componentPanel.setOpaque(false);
        componentPanel.add(getJTextBrowse());
        componentPanel.add(getJButtonBrowse());
        packagePanel.add(componentPanel);

        Dimension versionLabelDim = getNameLabelDimension();
        // Starts with an empty version; updateVersionText replaces it once the parent dialog is
        // set.
        jLabelClusterVersion = StorageUtil.getLabel(getVersionString(""), versionLabelDim, false);
        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.setOpaque(false);
        labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 7, 0, 0));
        labelPanel.add(jLabelClusterVersion, BorderLayout.WEST);
        packagePanel.add(labelPanel);

        JPanel comboPanel = new JPanel(new BorderLayout());
        comboPanel.setOpaque(false);
        comboPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
        // The label gets whatever width is left after the combo and 5 more pixels, so label and
        // combo together span about the same width as the path row.
        Dimension modeLabelDim = new Dimension(totalWidth - getJComboMode().getPreferredSize().width - 5, 21);
        jLabelDeploymentMode = StorageUtil.getLabel(DEPLOY_MODE, modeLabelDim, true);
        jLabelDeploymentMode.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_MODE_DESC"));

        JPanel modeComponentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        modeComponentPanel.setOpaque(false);
        modeComponentPanel.add(jLabelDeploymentMode);
        modeComponentPanel.add(getJComboMode());

        comboPanel.add(modeComponentPanel, BorderLayout.WEST);
        packagePanel.add(comboPanel);

        packagePanel.add(Box.createVerticalStrut(30));

        JPanel separatorPanel = new JPanel(new BorderLayout());
        separatorPanel.setOpaque(false);
        separatorPanel.add(new XIVSeparatorPanel(1, 3), BorderLayout.CENTER);
        packagePanel.add(separatorPanel);
        packagePanel.add(Box.createVerticalStrut(30));

        return packagePanel;
    }

    /**
     * Created once on first use; index 0 is deployment mode and index 1 is diagnostics only, and
     * callers rely on that order.
     */
    private JComboBox<String> getJComboMode() {
        if (jComboDeployMode == null) {
            String[] options = { BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_MODE_DEPLOYMENT"),
                    BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_MODE_DIAG_ONLY") };
            jComboDeployMode = new XIVComboBox(options, null);
            jComboDeployMode.setSelectedIndex(0);// deployment mode is selected by default
            XIVLayout.setComponentSize(jComboDeployMode, getFieldDimension());
            jComboDeployMode.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // The mode is read from the combo rather than from the event, so every item
                    // event of one change reports the same mode. This dereferences
                    // deploySDSDialog, which must already be set.
                    boolean isDeployMode = (jComboDeployMode.getSelectedIndex() == 0);
                    deploySDSDialog.updateMode(isDeployMode);

                }
            });
        }
        return jComboDeployMode;
    }

    private Component getMainPanel() {
        JPanel mainPanel = new JPanel();
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        // 15 pixels wider than the width used by the package panel's title.
        int totalWidth = getJTextBrowse().getPreferredSize().width + getJButtonBrowse().getPreferredSize().width + 15;
        mainPanel.add(getTitlePanel(Constants.DEPLOY_SDS_XML_MANAGE, 8, 20, totalWidth, 30, null));
        mainPanel.add(Box.createVerticalStrut(10));

        mainPanel.add(OperationsTabPanel.getTitledPanelWithButton(Constants.DEPLOY_XML_IMPORT_CONFIG,
                Constants.DEPLOY_XML_IMPORT_CONFIG_DESC, new JButton[] { getJButtonImport() }, null, true));
        mainPanel.add(OperationsTabPanel.getTitledPanelWithButton(Constants.DEPLOY_XML_EXPORT_CONFIG,
                Constants.DEPLOY_XML_EXPORT_CONFIG_DESC, new JButton[] { getJButtonExport() }, null, true));

        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);

        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.setOpaque(false);
        northPanel.add(mainPanel, BorderLayout.NORTH);
        panel.add(northPanel, BorderLayout.WEST);

        JPanel filler = new JPanel();
        filler.setOpaque(false);
        panel.add(filler, BorderLayout.CENTER);

        return panel;
    }

    /**
     * A null version shows the N/A constant; the empty string passed at construction shows an
     * empty version instead.
     */
    private String getVersionString(String version) {
        return BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_XML_CLUSTER_VERSION",
                (version == null ? Constants.N_A : version));
    }

    private JTextField getJTextBrowse() {
        if (jTextBrowseField == null) {

            jTextBrowseField = new JTextField();
            // The path field spans the name-label column and the field column together.
            Dimension d = new Dimension((int) (getNameLabelDimension().getWidth() + getFieldDimension().getWidth()),
                    getFieldDimension().height);
            XIVLayout.setComponentSize(jTextBrowseField, d);
            AutomationUtils.setAccessibleName(jTextBrowseField, "TextField| selected");
            // Read-only, so a path can only come from the browse chooser, which validates it
            // before the text is set.
            jTextBrowseField.setEditable(false);
        }

        return jTextBrowseField;
    }

    private JButton getJButtonBrowse() {
        if (browseButton == null) {
            browseButton = StorageUtil.createBrowseButton(this);
            browseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String title = BundleManager.getInstance().getMessage(Resource.titles, "DEPLOY_SDS_CHOOSE_FILE");
                    // Windows gets the CMD file type and Windows file name; every other OS gets SH
                    // and the Unix name.
                    ImportExportFileUtil.ImportExportFileType fileType = Constants.isWindowsOS
                            ? ImportExportFileUtil.ImportExportFileType.CMD
                            : ImportExportFileUtil.ImportExportFileType.SH;
                    String fileName = Constants.isWindowsOS ? WINDOWS_DEPLOYMENT_FILE_NAME
                            : UNIX_DEPLOYMENT_FILE_NAME;
                    String suggestedFileName = fileName + "." + fileType.getExtension();
                    String selectedFile = ImportExportFileUtil.getImportExportSelectedFile(true, suggestedFileName,
                            fileType.getExtension(), title, null, fileType);
                    // A cancelled chooser keeps the previous path, error and version as they were.
                    if (selectedFile == null) {
                        return;
                    }
                    // Validation runs before the label update because it sets versionFromPackage,
                    // which updateVersionText reads just after.
                    packageFileError = isValidPackageFile(selectedFile);
                    getJTextBrowse().setText(selectedFile);

                    // Update version.
                    updateVersionText();

                    // Re-runs confirm validation so the new packageFileError, or its absence,
                    // takes effect at once.
                    deploySDSDialog.validateConfirmButton();
                }
            });
        }
        return browseButton;
    }

    public JButton getJButtonExport() {
        if (jButtonExport == null) {
            // Both buttons get the width of the wider of the two labels, so they match.
            int buttonWidth = getMaxButtonWidth();
            jButtonExport = new XIVDialogButton(null, buttonWidth);
            jButtonExport.setText(Constants.DEPLOY_XML_EXPORT_BUTTON);

            jButtonExport.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    exportDeploymentConfigurations();
                }
            });
        }
        return jButtonExport;
    }

    private JButton getJButtonImport() {
        if (jButtonImport == null) {
            int buttonWidth = getMaxButtonWidth();
            jButtonImport = new XIVDialogButton(null, buttonWidth);
            jButtonImport.setText(Constants.DEPLOY_XML_IMPORT_BUTTON);

            jButtonImport.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    String suggestedFileName = "*.xml";
                    String selectedFile = ImportExportFileUtil.getImportExportSelectedFile(true, suggestedFileName, "xml",
                            Constants.DEPLOY_SDS_XML_IMPORT, DeploySDSDeploymentTabPanel.this);
                    // A path that still ends in the wildcard suggestion "*.xml" is handled like no
                    // selection, so no import is attempted.
                    if (Util.isEmpty(selectedFile) || selectedFile.endsWith(suggestedFileName)) {
                        return;
                    }
                    // This panel's doUpdate and initState(DeploySdsXMLData) do nothing, so XML
                    // data never changes the package path or mode shown here.
                    deploySDSDialog.initTabsWithXMLData(selectedFile);
                    deploySDSDialog.validateConfirmButton();
                }
            });
        }
        return jButtonImport;
    }

    private int getMaxButtonWidth() {
        return XIVDialogButton.getMaxWidth(this, Constants.DEPLOY_XML_EXPORT_BUTTON, Constants.DEPLOY_XML_IMPORT_BUTTON);
    }

    @Override
    public void doUpdate(DeploySdsXMLData xmlData) {
        // none of it is related to xmlData, so just leave empty
    }

    /**
     * Trimmed path; an empty string when no package has been chosen.
     */
    public String getDeployPackageFilePath() {
        return getJTextBrowse().getText().trim();
    }

    @Override
    public ValidityCheckResult checkValidityForConfirmButton(boolean ignorePasswordFields) {
        // An empty path is reported first with the field-cannot-be-empty message; otherwise the
        // stored validation error is used, and null is returned when neither applies.
        JComponent invalidField = null;
        String msg = null;

        // Validation for the SDS package file
        if (Util.isEmpty(getJTextBrowse().getText())) {
            msg = BundleManager.getInstance().getMessage(Resource.messages, "FIELD_CANNOT_BE_EMPTY",
                    Constants.DEPLOY_SDS_DEPLOYMENT_PATH);
            invalidField = getJTextBrowse();
        } else if (packageFileError != null) {
            msg = packageFileError;
            invalidField = getJTextBrowse();
        }
        return (msg == null ? null : new ValidityCheckResult(invalidField, msg));
    }

    @Override
    public JComponent[] getInputComponents() {
        // Combo first, then path field; initState clears both through clearAllFields.
        return new JComponent[] { getJComboMode(), getJTextBrowse() };
    }

    @Override
    public boolean isDataChanged() {
        // Always false for this tab.
        return false;
    }

    @Override
    public void initState() {
        clearAllFields(getInputComponents());
        // The version is reset together with the fields, so the label cannot show a version from a
        // package that is no longer selected.
        versionFromPackage = null;
    }

    @Override
    public void initState(DeploySdsXMLData xmlData) {
        // none of it is related to xmlData, so just leave empty
    }

    @Override
    public void setActivated(Object object) {
        getJTextBrowse().requestFocus();
    }

    public void updateVersionText() {
        // When nodes are added to an existing system, the label shows that system's version
        // instead of the package's.
        if (deploySDSDialog.isAddingNodes()) {
            jLabelClusterVersion
                    .setText(getVersionString(deploySDSDialog.getSystemToAddNodes().getSystemVersion()));
        } else {
            jLabelClusterVersion.setText(getVersionString(versionFromPackage));
        }
    }

    @Override
    public void setDeploySDSParentDialog(DeploySDS deploySDSDialog) {
        // The parent is set first because updateVersionText dereferences deploySDSDialog.
        super.setDeploySDSParentDialog(deploySDSDialog);
        // Set default value of version
        updateVersionText();
    }

    /**
     * Validate the input file that was selected.
     *
     * @param deployPackageFilePath Path to the deploy package file
     *
     * @return An error string, or null if valid
     */
    public String isValidPackageFile(String deployPackageFilePath) {
        File file = new File(deployPackageFilePath);
        // Reset before any check so a failed validation never leaves the version of an earlier
        // package behind.
        versionFromPackage = null;

        // Missing paths and directories both fail here.
        if (!file.exists() || !file.isFile()) {
            return BundleManager.getInstance().getMessage(Resource.messages, "DEPLOY_SDS_FILE_NOT_EXIST");
        }

        // The package's folder is both where the python script is looked for and the working
        // directory for the "-v" command.
        File workingDir = file.getParentFile();

        // On Windows, check that the python file exists next to the package file
        String pythonFileName = "windows_deploy.py";
        File pythonFile = new File(workingDir, pythonFileName);
        // The python path is built on every OS, but its absence is an error only on Windows.
        if (Constants.isWindowsOS && !pythonFile.exists()) {
            log.error("Missing required package file: " + pythonFile.getPath());
            return BundleManager.getInstance().getMessage(Resource.messages, "DEPLOY_SDS_PY_FILE_NOT_EXIST",
                    pythonFile.getName());
        }

        // When this property is set, only the file-existence checks apply. versionFromPackage
        // then stays unset.
        if (XIVProperties.ignoreDeploySdsXmlVersion()) {
            return null;
        }

        // Runs the package itself with "-v"; its trimmed output is parsed by isSupportedVersion.
        String[] splittedCommand = new String[] { file.getPath(), "-v" };
        try {
            String version = ProcessUtil.executeCommand(splittedCommand, workingDir, true, null);
            return isSupportedVersion(version.trim());
        } catch (IOException | InterruptedException ioError) {
            log.error(ioError.getMessage(), ioError);
            return BundleManager.getInstance().getMessage(Resource.messages, "DEPLOY_SDS_FILE_NOT_VALID", file.getName());
        }
    }

    /**
     * Check if the given version is a supported version
     *
     * @param versionStr The version output of the package
     *
     * @return An error string, or null if valid
     */
    private String isSupportedVersion(String versionStr) {
        log.info("Package version is: " + versionStr);

        // Kept for messages and the label; it is replaced by the extracted system version when the
        // output contains a colon.
        String originalVersion = versionStr;
        versionFromPackage = null;

        // If the version line contains ':', the value after the last one is used.
        int lastIndexOf = versionStr.lastIndexOf(":");
        String xmlVersion = null;

        // With no colon, xmlVersion stays null, so the check below fails with the not-valid
        // message quoting the whole output.
        if (lastIndexOf != -1) {
            // For output such as "v: 5.1/1.2.0", versionStr becomes "5.1/1.2.0" and xmlVersion
            // becomes "1.2.0"; the system version is then taken from that full string.
            versionStr = versionStr.substring(lastIndexOf + 1).trim();

            // The XML version, if present, follows the last separator.
            int startIndexOfXMLVersion = versionStr.lastIndexOf(SYSTEM_XML_VERSION_SEPARATOR);
            if (startIndexOfXMLVersion != -1) {
                xmlVersion = versionStr.substring(startIndexOfXMLVersion + 1).trim();
            }

            versionStr = SystemState.getVersionFromFullVersion(versionStr);
            originalVersion = versionStr;
        }
        VersionString packageXMLVersion = xmlVersion == null ? null : new VersionString(xmlVersion);

        log.info("Given Package version is " + xmlVersion + ", system version is: " + originalVersion);
        // Set before the version checks, so the label shows the parsed system version even when
        // the package is rejected.
        versionFromPackage = originalVersion;

        // Fails when no XML version was found or it does not parse as a version.
        if ((packageXMLVersion == null) || !packageXMLVersion.isValidString()) {
            log.warn("packageXMLVersion is not valid: " + packageXMLVersion);
            return BundleManager.getInstance().getMessage(Resource.messages, "DEPLOY_SDS_FILE_VERSION_NOT_VALID",
                    originalVersion);
        }

        // "<= 0" means a version equal to the maximum is still accepted.
        boolean isPackageVersionSupported = packageXMLVersion.compareTo(MAX_XML_SUPPORTED_VERSION) <= 0;

        // A newer XML version is rejected before the system version is checked, so only one error
        // is reported.
        if (!isPackageVersionSupported) {
            log.info(String.format("Package version (%s) is not supported. Max version supported is (%s)", packageXMLVersion,
                    MAX_XML_SUPPORTED_VERSION));
            return BundleManager.getInstance().getMessage(Resource.messages, "DEPLOY_SDS_FILE_VERSION_NEWER",
                    packageXMLVersion);
        }

        // Okay, the package supported, what about the system version.
        if (!SystemState.isSupportedVersion(versionStr)) {
            log.info(String.format("System version (%s) is not supported", originalVersion));
            return BundleManager.getInstance().getMessage(Resource.messages, "DEPLOY_SDS_SYSTEM_VERSION_NEWER", originalVersion);
        }
        // null means the package passed every check.
        return null;
    }

    /**
     * Export the deployment configurations as XML to the selected path.
     */
    public void exportDeploymentConfigurations() {
        // Build the default file name from the current date and time
        String suggestedFileName = "deploy_sds_" + XIVState.dateTimeFormatter.format(new Date()).toString() + ".xml";
        // false selects save mode, unlike the import and browse choosers, which pass true.
        String selectedFile = ImportExportFileUtil.getImportExportSelectedFile(false, suggestedFileName, "xml",
                Constants.DEPLOY_SDS_XML_EXPORT, this);
        // A cancelled chooser returns null, and then nothing is written or shown.
        if (selectedFile != null) {
            // The XML is built from the parent dialog's current data, so it covers whatever its
            // tabs hold when Export is pressed.
            FileUtil.saveFile(selectedFile, deploySDSDialog.getXMLData().getXMLContent(false, false), false, false);
            File file = new File(selectedFile);
            // The completion message names the file and receives its parent folder.
            MessageDialogs.showFileRetrievalCompletionMessage(
                    XIVProperties.getInstance().getMessageProperty("EXPORT_DEPLOY_XML_SUCCESS", file.getName()),
                    Constants.COMMAND_SUCCEED, file.getParent());
        }
    }
}
