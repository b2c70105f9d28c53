/*
 * Runs a dialog that defines a new LDAP server on a storage system or, when given an existing
 * server name, updates one. The constructor picks create or edit mode from whether fqdn is null,
 * loads existing values for an edit, then builds the field panel, whose rows depend on the
 * versions the system supports. Pressing the Define/Update button or Enter validates the fields in
 * order, reads an optional certificate file into the contents field, builds an ldap_add_server or
 * ldap_update_server command string and runs it through StorageFunctions.runSetCommand. On success
 * the dialog closes and the current system reloads its LDAP servers; Escape or Cancel just closes
 * it.
 */
package com.obtaren.dialogs.systems;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.LdapServer;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 * Components are created lazily by getter methods, and several getters read state (fqdn,
 * ipAddress, searchDN, hasCertificate, isEditMode) that the constructor sets before initialize
 * runs.
 */
public class CreateLdapServer extends XIVDialogFrame {

    private static final long serialVersionUID = 10L;

    private static final Logger log = Logger.getLogger(CreateLdapServer.class);

    /**
     * Gap in pixels between the certificate text field and its browse button, also used as the
     * button's left inset.
     */
    private static final int SPACE = 10;
    /**
     * Only the width of this size is used, to shrink the certificate field so that field, gap and
     * button together fill one dialog field width.
     */
    private static final Dimension BUTTON_SIZE = new Dimension(
            XIVLayout.dialogButtonWidth + 30, 21);

    private JPanel jPanelAllCC = null;

    private ButtonsBar jPanelButtons = null;

    private XIVButton jButtonCreate = null;
    private XIVButton jButtonCancel = null;

    private JLabel jLabelServerName = null;
    private JTextField jTextServerName = null;
    private JLabel jLabelServerAddress = null;
    private JTextField jTextServerAddress = null;
    private JLabel jLabelServerUserNameAttrib = null;
    private JTextField jTextServerUserNameAttrib = null;
    private JLabel jLabelServerCertificate = null;
    private JTextField jTextServerCertificate = null;
    private JButton jButtonServerCertificate = null;
    private JLabel jLabelServerType = null;
    private JComboBox jComboServerType = null;
    private JLabel jLabelSearchDN = null;
    private JTextField jTextSearchDN = null;
    private JLabel jLabelRemoveCertificate = null;
    private JCheckBox jCheckRemoveCertificate = null;

    /**
     * Shared key handler: Escape closes the dialog from whichever component has focus. The name
     * and search DN fields install their own adapters and forward keyPressed here, so Escape works
     * there too.
     */
    private KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }
    };

    /**
     * Last certificate file resolved by getFile; set while reading the certificate and also when
     * browsing on platforms other than macOS.
     */
    private File file;
    /**
     * Certificate text built by getContents, or null when no file was given; reset on every create
     * or update attempt and then used to decide whether a certificate argument is added.
     */
    private String contents;

    private SystemState system;
    /**
     * True when the dialog was opened with a server name; selects the Update label, the update
     * command and a disabled name field.
     */
    private boolean isEditMode;
    /**
     * Together with ipAddress and searchDN, this prefills the fields; all three are set only by
     * initEditFeilds.
     */
    private String fqdn;
    private String ipAddress;
    private String searchDN;
    /**
     * With true, the certificate field and browse button start disabled and the remove box starts
     * enabled.
     */
    private boolean hasCertificate;

    public CreateLdapServer(final SystemState system, final String fqdn) {
        // The field count comes from a static method because instance fields are not yet set while
        // the superclass constructor runs; it must match the number of label and component rows
        // that getJPanelAllCC adds.
        super(fqdn == null ? "Define LDAP Server" : "Configure LDAP Server",
                getNumberOfFields(system, fqdn != null));
        this.system = system;
        this.fqdn = fqdn;
        isEditMode = (fqdn != null);
        // Must run before initialize, since the getters read fqdn, ipAddress, searchDN and
        // hasCertificate when they create their components.
        initEditFeilds();
        initialize();
    }

    /**
     * The three version branches mirror the rows getJPanelAllCC adds; for example, a system
     * supporting 10.2 but not 10.2.2 gets name, address, user name attribute, type and certificate
     * in either mode, giving 5.
     */
    private static int getNumberOfFields(SystemState system, boolean isEditMode) {
        int numberOfFields = 0;
        if (system.isSupportingVersion(SystemState.Version.Version_10_2_2)) {
            if (! isEditMode) {
                // LDAP server name, LDAP server address, Search DN, LDAP certificate file
                numberOfFields = 4;
            } else {
                // LDAP server name, LDAP server address, Search DN, LDAP certificate file, remove certificate checkbox
                numberOfFields = 5;
            }
        } else if (system.isSupportingVersion(SystemState.Version.Version_10_2)) {
            // LDAP server name, LDAP server address, LDAP user name attribute, LDAP certificate file, LDAP server type
            numberOfFields = 5;
        } else {
            // LDAP server name, LDAP server address, LDAP certificate file, LDAP server type
            numberOfFields = 4;
        }
        return numberOfFields;
    }

    /**
     * Existing values are loaded only for an edit on a 10.2.2 system, from the servers of the
     * loaded LDAP configuration (as the servers list shows them). Otherwise fqdn is reset to null,
     * so an edit on an older system starts with an empty name field even though isEditMode stays
     * true.
     */
    private void initEditFeilds() {
        if (system.isSupportingVersion(SystemState.Version.Version_10_2_2) && isEditMode) {
            LdapServer server = ObjectsHelper.getLdapServers(system).get(fqdn);
            ipAddress = server.getAddress();
            searchDN = server.getBaseDN();
            // Boolean.TRUE.equals treats a null flag as false.
            hasCertificate = Boolean.TRUE.equals(server.getHasCertificate());
        } else {
            fqdn = null;
            ipAddress = null;
            searchDN = null;
            hasCertificate = false;
        }
    }

    private void initialize() {
        setContentPane(getJPanelAllCC());
        configureHotKeys();
    }

    private void configureHotKeys() {
        // Enter acts on whichever of the two buttons reports itself selected: Cancel closes,
        // Create runs the same validate-then-create-or-update path as a click. If neither is
        // selected, Enter does nothing.
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
            private static final long serialVersionUID = 10L;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (jButtonCancel.isSelected()) {
                    doClose();
                } else if (jButtonCreate.isSelected()) {
                    if (checkValidity()) {
                        if (! isEditMode) {
                            doCreate();
                        } else {
                            doUpdate();
                        }
                    }
                }
            }
        };
    }

    protected ButtonsBar getJPanelButtons() {
        if (jPanelButtons == null) {
            // Room for two buttons, added as Define/Update first and Cancel second.
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(getJButtonCreate());
            jPanelButtons.addButton(getJButtonCancel());
        }
        return jPanelButtons;
    }

    private XIVButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new XIVButton(true, false, bfm);
            jButtonCancel.setText("Cancel");
            jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    doClose();
                }
            });
            jButtonCancel.addKeyListener(keyAdapter);
            // Cancel gets the cleaner focus listener while the editing components get the keeper
            // listener; both come from the superclass.
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
        }
        return jButtonCancel;
    }

    private XIVButton getJButtonCreate() {
        if (jButtonCreate == null) {
            jButtonCreate = new XIVButton(true, false, bfm);
            jButtonCreate.setText(!isEditMode ? "Define" : "Update");
            setDefaultButton(jButtonCreate);
            jButtonCreate.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Validation runs before any file is read, so a bad name or address is
                    // reported without touching the certificate file.
                    if (checkValidity()) {
                        if (! isEditMode) {
                            doCreate();
                        } else {
                            doUpdate();
                        }
                    }
                }
            });
            jButtonCreate.addKeyListener(keyAdapter);
        }
        return jButtonCreate;
    }

    /**
     * Built once. Rows are added as label then component; 10.2.2 systems get Search DN, plus
     * Remove Certificate in edit mode, instead of server type, and 10.2 systems add the user name
     * attribute before the type. The certificate row is always last.
     */
    protected JPanel getJPanelAllCC() {
        if (jPanelAllCC == null) {
            jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);
            jPanelAllCC.setBackground(XIVImages.transparentBG);

            jLabelServerName = StorageUtil.getLabel("FQDN:", XIVLayout.dialogText, true);
            jLabelServerAddress = StorageUtil.getLabel("Server Address:", XIVLayout.dialogText, true);
            jLabelServerUserNameAttrib = StorageUtil.getLabel("User Name Attribute:", XIVLayout.dialogText, false);
            jLabelServerType = StorageUtil.getLabel("Server Type:", XIVLayout.dialogText, false);
            jLabelSearchDN = StorageUtil.getLabel("Search DN:", XIVLayout.dialogText, true);
            jLabelServerCertificate = StorageUtil.getLabel("Certificate File:", XIVLayout.dialogText, false);
            jLabelRemoveCertificate = StorageUtil.getLabel("Remove Certificate", XIVLayout.dialogText, false);
            jPanelAllCC.add(jLabelServerName, null);
            jPanelAllCC.add(getJTextServerName(), null);
            jPanelAllCC.add(jLabelServerAddress, null);
            jPanelAllCC.add(getJTextServerAddress(), null);

            // Example: on a system supporting 10.2 but not 10.2.2 both conditions hold, so the
            // user name attribute row and then the server type row are added.
            if (! system.isSupportingVersion(SystemState.Version.Version_10_2_2)) {
                if (system.isSupportingVersion(SystemState.Version.Version_10_2)) {
                    jPanelAllCC.add(jLabelServerUserNameAttrib, null);
                    jPanelAllCC.add(getJTextServerUserNameAttrib(), null);
                }
                jPanelAllCC.add(jLabelServerType, null);
                jPanelAllCC.add(getJComboServerType(), null);
            } else {
                jPanelAllCC.add(jLabelSearchDN);
                jPanelAllCC.add(getJTextSearchDN(), null);
                if (isEditMode) {
                    jPanelAllCC.add(jLabelRemoveCertificate);
                    jPanelAllCC.add(getJCheckRemoveCertificate(), null);
                }
            }

            jPanelAllCC.add(jLabelServerCertificate, null);
            JTextField textCertificate = getJTextCertificate();
            jPanelAllCC.add(textCertificate, null);
            // The browse button is wrapped with a SPACE-pixel left inset so it sits apart from the
            // certificate field sized in getJTextCertificate.
            jPanelAllCC.add(ViewUtils.wrapWithInsets(getJButtonCertificate(), new Insets(0, SPACE, 0, 0)), null);
        }
        return jPanelAllCC;
    }

    protected void doClose() {
        // Hides the window, then disposes it, releasing its native window resources.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing its message under the
     * "Define LDAP Server" title and marking that field; returns true only when every check
     * passes. The name is trimmed for each check, the address is not.
     */
    private boolean checkValidity() {
        JComponent invalidField = null;
        String msg;
        // Length is checked first, with 63 passed into the message as the limit; the name field's
        // key filter holds typed input to the same 63 characters.
        if (StorageFunctions.isNameTooLong(jTextServerName.getText().trim())) {
            msg = XIVProperties.getInstance().
                    getMessageProperty("LDAP_SERVER_NAME_TOO_LONG", "63");
            invalidField = jTextServerName;
        } else if (Util.isEmpty(jTextServerName.getText().trim())) {
            msg = XIVProperties.getInstance().getMessageProperty("LDAP_SERVER_NAME_EMPTY");
            invalidField = jTextServerName;
        } else if (! StorageFunctions.isValidName(jTextServerName.getText().trim())) {
            msg = XIVProperties.getInstance().getMessageProperty("LDAP_SERVER_NAME_INVALID");
            invalidField = jTextServerName;
        } else if (! isEditMode && ObjectsHelper.getLdapServers(system) != null && ObjectsHelper.getLdapServers(system).containsKey(jTextServerName.getText().trim())) {
            msg = XIVProperties.getInstance().getMessageProperty("LDAP_SERVER_NAME_EXIST");
            invalidField = jTextServerName;
        } else if (! StorageFunctions.isValidIP(jTextServerAddress.getText())) {
            msg = XIVProperties.getInstance().
                    getMessageProperty("LDAP_SERVER_ADDRESS_INVALID", jTextServerAddress.getText());
            invalidField = jTextServerAddress;
        } else if (system.isSupportingVersion(SystemState.Version.Version_10_2_2) && Util.isEmpty(jTextSearchDN.getText().trim())) {
            msg = XIVProperties.getInstance().getMessageProperty("LDAP_SEARCH_DN_EMPTY");
            invalidField = jTextSearchDN;
        } else {
            return true;
        }

        MessageDialogs.showMessage(msg, "Define LDAP Server", false);
        markInvalidField(invalidField);
        return false;
    }

    /**
     * Example on a 10.2.2 system with name N, address A, search DN D and no certificate: the
     * command is ldap_add_server fqdn=N address=A base_dn="D" followed by a trailing space.
     */
    private void doCreate() {
        String fileName = jTextServerCertificate.getText();
        // isCertificateFileValid has already shown a message when it returns false, and nothing is
        // sent.
        if (! isCertificateFileValid(fileName)) {
            return;
        }

        log.debug("Going to create LDAP server " + jTextServerName.getText().trim() +
                " with address " + jTextServerAddress.getText());

        String fullCommand = "ldap_add_server" + " fqdn=" + jTextServerName.getText() + " " +
                "address" + "=" + jTextServerAddress.getText();

        // Older systems send the selected server type in quotes, and on 10.2 also the user name
        // attribute when it is not blank; 10.2.2 systems send the search DN instead.
        if (! system.isSupportingVersion(SystemState.Version.Version_10_2_2)) {
            fullCommand = fullCommand + " type=\"" + jComboServerType.getSelectedItem() + "\" ";

            if (system.isSupportingVersion(SystemState.Version.Version_10_2) && (! jTextServerUserNameAttrib.getText().trim().isEmpty())) {
                fullCommand = fullCommand + " user_name_attrib=\"" + jTextServerUserNameAttrib.getText() + "\" ";
            }
        } else {
            fullCommand = fullCommand + " base_dn=\"" + jTextSearchDN.getText() + "\" ";
        }

        // contents is non-null only when a certificate file path was given and read; its lines are
        // joined with asterisks by getContents.
        if (contents != null) {
            fullCommand = fullCommand + " certificate=\"" + contents + "\"";
        }
        // The second argument labels the command for runSetCommand; only on a true result does the
        // dialog close and the current system reload its LDAP server list.
        if (StorageFunctions.runSetCommand(this, "ldap_add_server ", fullCommand, "OPERATION_FAILED", "Failed", false)) {
            doClose();
            XIVState.getCurrentSystem().loadLdapServers();
        }
    }

    /**
     * Same shape as doCreate, but fqdn, address and base_dn are all sent, each in quotes. A newly
     * read certificate takes precedence: remove_certificate is added only when no file was given
     * and the remove box is checked.
     */
    private void doUpdate() {
        String fileName = jTextServerCertificate.getText();
        if (! isCertificateFileValid(fileName)) {
            return;
        }

        log.debug("Going to update LDAP server " + jTextServerName.getText().trim() +
                " with address " + jTextServerAddress.getText());

        String fullCommand = "ldap_update_server" +
                " fqdn=\"" + jTextServerName.getText() + "\" " +
                "address" + "=\"" + jTextServerAddress.getText() + "\" " +
                "base_dn" + "=\"" + jTextSearchDN.getText() + "\"";

        if (contents != null) {
            fullCommand = fullCommand + " certificate=\"" + contents + "\"";
        } else if (jCheckRemoveCertificate.isSelected()) {
            fullCommand = fullCommand + " remove_certificate=\"yes\"";
        }
        if (StorageFunctions.runSetCommand(this, "ldap_update_server ", fullCommand, "OPERATION_FAILED", "Failed", false)) {
            doClose();
            XIVState.getCurrentSystem().loadLdapServers();
        }
    }

    /**
     * An empty path returns true with contents left null, so no certificate is sent. For a bad
     * path getFile shows its own reason before this method shows "Certificate file is not
     * available"; a read error or zero-length result is reported as an empty file.
     */
    private boolean isCertificateFileValid(final String fileName) {
        // Reset first so a certificate read in an earlier failed attempt is not sent with this
        // one.
        contents = null;
        if (fileName.length() != 0) {
            file = getFile(fileName);
            if (file == null) {
                MessageDialogs.showMessage("Certificate file is not available", "File Error");
                return false;
            }

            contents = getContents(file);
            if ((contents == null) || (contents.length() == 0)) {
                MessageDialogs.showMessage("File is empty", "File Error");
                return false;
            }
        }
        return true;
    }

    private JTextField getJTextServerName() {
        if (jTextServerName == null) {
            // Prefilled with fqdn, which is null unless editing a 10.2.2 system; a null text
            // leaves the field empty.
            jTextServerName = new JTextField(fqdn) {
                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    if (isEnabled()) {
                        ViewUtils.setEnabledDialogComponentLookAndFeel(this);
                    } else {
                        ViewUtils.setDisabledDialogComponentLookAndFeel(this);
                    }
                }
            };

            // In edit mode the name stays fixed because it is the key the server was looked up by
            // and the fqdn sent to ldap_update_server.
            jTextServerName.setEnabled(! isEditMode);
            XIVLayout.setComponentSize(jTextServerName, XIVLayout.dialogField);
            jTextServerName.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    // A visible character is consumed once the text is longer than 62, so typing
                    // stops at 63 characters: at length 62 a key is accepted and makes 63, at 63
                    // the next is dropped. Pasted text does not pass through keyTyped, so
                    // checkValidity still checks length.
                    if ((jTextServerName.getText().length() > 62) &&
                            (StorageUtil.isKeyCharVisible(e.getKeyChar()))) {
                        e.consume();
                    }
                }

                public void keyPressed(KeyEvent e) {
                    // Forwarded so Escape still closes the dialog from this field.
                    keyAdapter.keyPressed(e);
                }
            });
            jTextServerName.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextServerName;
    }

    private JTextField getJTextServerAddress() {
        if (jTextServerAddress == null) {
            // Prefilled only in 10.2.2 edit mode; otherwise ipAddress is null and the field starts
            // empty.
            jTextServerAddress = new JTextField(ipAddress);
            XIVLayout.setComponentSize(jTextServerAddress, XIVLayout.dialogField);
            jTextServerAddress.addKeyListener(keyAdapter);
            jTextServerAddress.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextServerAddress;
    }

    private JTextField getJTextServerUserNameAttrib() {
        if (jTextServerUserNameAttrib == null) {
            // Starts empty in both modes, since initEditFeilds loads no value for this attribute.
            jTextServerUserNameAttrib = new JTextField();
            XIVLayout.setComponentSize(jTextServerUserNameAttrib, XIVLayout.dialogField);
            jTextServerUserNameAttrib.addKeyListener(keyAdapter);
            jTextServerUserNameAttrib.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextServerUserNameAttrib;
    }

    private JTextField getJTextCertificate() {
        if (jTextServerCertificate == null) {
            jTextServerCertificate = new JTextField() {
                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    if (isEnabled()) {
                        ViewUtils.setEnabledDialogComponentLookAndFeel(this);
                    } else {
                        ViewUtils.setDisabledDialogComponentLookAndFeel(this);
                    }
                }
            };

            // When the server already has a certificate the path field starts disabled.
            jTextServerCertificate.setEnabled(! hasCertificate);
            // Width is one dialog field minus the browse button width and the SPACE gap, so this
            // row lines up with the full-width fields.
            XIVLayout.setComponentSize(jTextServerCertificate, new Dimension(XIVLayout.dialogField.width - BUTTON_SIZE.width - SPACE, XIVLayout.dialogField.height));
            jTextServerCertificate.addKeyListener(keyAdapter);
            jTextServerCertificate.addFocusListener(defaultButtonSelectionKeeper);
        }

        return jTextServerCertificate;
    }

    private JTextField getJTextSearchDN() {
        if (jTextSearchDN == null) {
            jTextSearchDN = new JTextField(searchDN);
            XIVLayout.setComponentSize(jTextSearchDN, XIVLayout.dialogField);
            jTextSearchDN.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    // Same filter as the name field with a larger ceiling: keys are dropped once
                    // the text exceeds 498 characters, capping typed input at 499.
                    if ((jTextSearchDN.getText().length() > 498) &&
                            (StorageUtil.isKeyCharVisible(e.getKeyChar()))) {
                        e.consume();
                    }
                }

                public void keyPressed(KeyEvent e) {
                    keyAdapter.keyPressed(e);
                }
            });
            jTextSearchDN.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextSearchDN;
    }

    private JComboBox getJComboServerType() {
        if (jComboServerType == null) {
            // The selected string is put verbatim, in quotes, into the type argument of
            // ldap_add_server.
            jComboServerType = new XIVComboBox(new String[]{
                    "Microsoft Active Directory",
                    "Sun Directory"
            }, null);
            XIVLayout.setComponentSize(jComboServerType, new Dimension(XIVLayout.dialogField.width, XIVLayout.dialogField.height));
            jComboServerType.addKeyListener(keyAdapter);
            jComboServerType.addFocusListener(defaultButtonSelectionKeeper);
        }

        return jComboServerType;
    }

    private JButton getJButtonCertificate() {
        if (jButtonServerCertificate == null) {
            jButtonServerCertificate = StorageUtil.createBrowseButton(this);
            // Starts disabled when the server already has a certificate, matching the path field.
            jButtonServerCertificate.setEnabled(! hasCertificate);
            jButtonServerCertificate.addKeyListener(keyAdapter);
            jButtonServerCertificate.addFocusListener(defaultButtonSelectionKeeper);
            jButtonServerCertificate.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    openFileChooser();
                }
            });
        }

        return jButtonServerCertificate;
    }

    private JCheckBox getJCheckRemoveCertificate() {
        if (jCheckRemoveCertificate == null) {
            jCheckRemoveCertificate = new JCheckBox();
            jCheckRemoveCertificate.setOpaque(false);
            // Enabled only when the server already has a certificate; with focusable off, the box
            // is reached by mouse rather than by Tab.
            jCheckRemoveCertificate.setEnabled(hasCertificate);
            jCheckRemoveCertificate.setFocusable(false);
            jCheckRemoveCertificate.setFont(XIVImages.dialogFontMiddle);
            XIVLayout.setComponentSize(jCheckRemoveCertificate, XIVLayout.dialogField);
            jCheckRemoveCertificate.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    boolean isSelected = jCheckRemoveCertificate.isSelected();
                    getJTextCertificate().setEnabled(isSelected);
                    getJButtonCertificate().setEnabled(isSelected);
                }
            });
            jCheckRemoveCertificate.addKeyListener(keyAdapter);
            jCheckRemoveCertificate.addFocusListener(defaultButtonSelectionKeeper);
        }

        return jCheckRemoveCertificate;
    }

    /**
     * Writes the chosen path into the certificate field; the path is read and checked again by
     * isCertificateFileValid on Define or Update.
     */
    protected void openFileChooser() {
        String title = "Choose a .pem certificate file";
        // macOS uses a Swing JFileChooser with a .pem extension filter; other platforms use the
        // AWT FileDialog with a name filter plus a *.pem file pattern.
        if (Constants.isMacOS) {
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle(title);
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.addChoosableFileFilter(new FileNameExtensionFilter(
                    "PEM certificate file (*.pem)", "pem"));

            int returnVal = fc.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                // This local variable shadows the file field, and this branch does not call
                // getFile, so the path is first checked by isCertificateFileValid.
                File file = fc.getSelectedFile();
                if (file != null) {
                    jTextServerCertificate.setText(file.getAbsolutePath());
                }
            }
        } else {
            FileDialog fd = new FileDialog(XIVPortal.getInstance(),
                    title,
                    FileDialog.LOAD);
            fd.setFile("*.pem");
            fd.setFilenameFilter(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".pem");
                }
            });
            // An AWT FileDialog is modal, so this call returns only after the user closes it;
            // getFile then returns null if the user cancelled.
            fd.setVisible(true);

            String fileName = fd.getFile();
            if (fileName != null) {
                // getFile checks the choice at once, showing an error and leaving the field
                // unchanged when the file is missing, a directory or unreadable.
                String fileFullPath = fd.getDirectory() + fileName;
                file = getFile(fileFullPath);
                if (file != null) {
                    jTextServerCertificate.setText(fileFullPath);
                }
            }
        }
    }

    /**
     * Reads line by line and appends an asterisk after each line, dropping the line breaks.
     * Example: a file with lines A and B gives A*B*, and a file with one blank line gives a single
     * asterisk; an empty file gives an empty string, which the caller rejects. On an I/O error it
     * logs, shows a message and returns null.
     */
    public static String getContents(File certificateFile) {
        StringBuilder contents = new StringBuilder();

        // FileReader decodes the file with the platform default charset.
        try {
            //use buffering, reading one line at a time
            BufferedReader input = new BufferedReader(new FileReader(certificateFile));
            try {
                String line = null; //not declared within while loop
		        /*
		        * readLine is a bit quirky :
		        * it returns the content of a line MINUS the newline.
		        * it returns null only for the END of the stream.
		        * it returns an empty String if two newlines appear in a row.
		        */
                while ((line = input.readLine()) != null) {
                    contents.append(line);
                    contents.append("*");
                }
            } finally {
                // Closing in finally releases the file even when readLine throws; that exception
                // then reaches the catch below.
                input.close();
            }
        } catch (IOException ex) {
            log.error("Failed to read certificate file", ex);
            MessageDialogs.showMessage("File Read Error: " + ex.getMessage(), "File Error");
            return null;
        }
        return contents.toString();
    }

    /**
     * Checks existence, then directory, then readability, in that order; the first failure shows
     * its own message and returns null, so callers receive null with the reason already shown.
     */
    protected File getFile(String file) {
        File f = new File(file);
        boolean exists = f.exists();
        if (!exists) {
            MessageDialogs.showMessage("File does not exist!", "File Error");
            return null;
        } else if (f.isDirectory()) {
            MessageDialogs.showMessage("Chosen item is a directory", "File Error");
            return null;
        } else if (!f.canRead()) {
            MessageDialogs.showMessage("File Access Error", "File Error");
            return null;
        }
        return f;
    }

    /**
     * This dialog lays out its labels in its own panel, so the name column keeps the minimum
     * width and leaves the dialog width as given.
     */
    @Override
    protected int getMaxNameWidth() {
        return getMinNameWidth();
    }

    @Override
    protected JComponent getFirstFocusedComponent() {
        // Returns the name field in both modes; it exists by now because the constructor builds
        // the panel through initialize.
        return jTextServerName;
    }
}
