/*
 * Shows a dialog that imports a certificate file into a storage system: a PKCS#12 (.p12) bundle is
 * sent with a name and a password, and a PEM file is sent as its text contents, each with a list
 * of selected services. The content panel is built lazily. The services panel is created before
 * the alias panel because its extra width sizes that row. checkValidityForConfirmButton works from
 * the chosen path: it checks the file on disk, enables the name and password inputs only for .p12,
 * and applies limits that depend on the file type. Import runs through
 * IPsecPanel.blockWhileDoingInBackground and picks PKCS#12 or PEM by the file extension.
 */
package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.label.XIVExplanationLabel;
import com.obtaren.common.XIVComponents.label.XIVStyledLabel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.Security.Certificates;
import com.obtaren.dialogs.systems.ConfigureSystem;
import com.obtaren.dialogs.systems.IPsecPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import java.util.Base64;

public class ImportSystemCertificate extends XIVDialogFrame {
    private static final Logger log = Logger.getLogger(ImportSystemCertificate.class);

    private static final long serialVersionUID = 1L;
    private static final String DEFINE_CERTIFICATE_TITLE = ActionConstants.IMPORT_CERTIFICATE;
    private static final String CERTIFICATE_FILE_ALIAS_HINT = XIVProperties.getInstance().getMessageProperty("CERTIFICATE_FILE_ALIAS_HINT");
    /**
     * Row labels are used by position: 0 is the alias name, 1 the certificate file, 2 the password
     * and 3 the services; getJPanelAllCC and getAliasPanel index into this array directly.
     */
    private static String[] fieldsNames = new String[] { ConfigureSystem.getTitleStr("CERTIFICATE_NAME"),
            ConfigureSystem.getTitleStr("CERTIFICATE_FILE_DETAILED"),
            ConfigureSystem.getTitleStr("PASSWORD"),
            ConfigureSystem.getTitleStr("CERTIFICATE_SERVICES")};
    
    /**
     * The field is 50 pixels wider than the standard dialog field. It sizes the name, password and
     * hint, and it is the base width from which the certificate field subtracts the browse button.
     */
    private Dimension dialogFieldSize = new Dimension(XIVLayout.dialogField.width + 50, XIVLayout.dialogField.height);

	private JTextField name;
	private JPasswordField passwordField;
	private JTextField certificateField;
    private JButton browseButton;
    private JLabel nameLabel;
    private JLabel passwordLabel;
    private ServiceSelectionPanel servicesPanel;
    private JButton jButtonImport;
    private JButton jButtonCancel;
    private Certificates certs;

    /**
     * A single width that fits the longer of the Cancel and Import captions, so both buttons come
     * out the same size.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.IMPORT_BUTTON);

    /**
     * Escape closes and Enter imports valid input from any field this listener is attached to. The two key
     * checks are independent.
     */
    private KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
            if (e.getKeyCode() == KeyEvent.VK_ENTER && checkValidityForConfirmButton() == null) {
                doImportButton();
            }
        }
    };
    private SystemState currentSystem;

	private SystemState getSystem() {
		return currentSystem;
	}

	public ImportSystemCertificate(SystemState system, Certificates certs) {
		super(DEFINE_CERTIFICATE_TITLE, 4);
		currentSystem = system;
		this.certs = certs;

		initialize();
	}

	private void initialize() {
		this.setContentPane(getJPanelAllCC());

		this.setSize(this.getSize().width - 60, this.getSize().height + 5);
	}

	@Override
	protected int getMaxNameWidth() {
		return 180;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		// Focus starts in the file field because whether the name and password inputs are enabled
		// depends on what it holds.
		return getCertificateField();
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonImport());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addKeyListener(keyAdapter);
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		}

		return jButtonCancel;
	}

	private JButton getJButtonImport() {
		if (jButtonImport == null) {
			jButtonImport = new XIVDialogButton(bfm, buttonWidth);
			jButtonImport.setText(Constants.IMPORT_BUTTON);
			// Registers Import as the dialog's default button, the same button getConfirmButton
			// returns for validation.
			setDefaultButton(jButtonImport);
			jButtonImport.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doImportButton();
				}
			});

			jButtonImport.addKeyListener(keyAdapter);
		}
		return jButtonImport;
	}

	// executed when Import button is pressed
	protected void doImportButton() {
		doImport();
	}


	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC != null)
			return jPanelAllCC;

		// Components are added in the order the layout places them: file label, file field, browse
		// button, services label, service boxes, alias row, password label and password field.
		jPanelAllCC = new JPanel(getContentLayout());
        jPanelAllCC.setOpaque(false);
		jPanelAllCC.add(StorageUtil.getLabel(fieldsNames[1],
                getNameLabelDimension(), true), null);
		jPanelAllCC.add(getCertificateField());
        jPanelAllCC.add(getCertificateButton());
        
        // The services panel must exist before getAliasPanel runs, because both that method and
        // getServiceLabelDimension read servicesPanel.getExtraWidth(). Called earlier, they would
        // hit a NullPointerException.
        this.servicesPanel = new ServiceSelectionPanel(certs.getAssignedServices(), getSystem());        
        servicesPanel.getBoxes().addKeyListener(keyAdapter);
        
        jPanelAllCC.add(StorageUtil.getLabel(fieldsNames[3],
                getNameLabelDimension(), false), null);
        // The service boxes are wider than a normal field by the panel's own extra width.
        Dimension d = new Dimension(dialogFieldSize.width + servicesPanel.getExtraWidth(), XIVLayout.dialogField.height);
        XIVLayout.setComponentSize(servicesPanel.getBoxes(), d);
        jPanelAllCC.add(servicesPanel.getBoxes());
        jPanelAllCC.add(getAliasPanel());
        passwordLabel = StorageUtil.getLabel(fieldsNames[2],
                getNameLabelDimension(), true);
        // The password label starts disabled. Validation enables it only once a usable .p12 path
        // has been entered.
        passwordLabel.setEnabled(false);
        jPanelAllCC.add(passwordLabel, null);
		jPanelAllCC.add(getPasswordComp());
		return jPanelAllCC;
	}

    private JPanel getAliasPanel() {
        JPanel aliasPanel = new JPanel(StorageUtil.getFlowLayoutWithoutNorthSpace(0, 0));
        aliasPanel.setOpaque(false);
        nameLabel = StorageUtil.getLabel(fieldsNames[0],
                getNameLabelDimension(), true);
        nameLabel.setEnabled(false);
        aliasPanel.add(nameLabel);
        aliasPanel.add(getNameComp());

        // A strut as wide as a name label pushes the hint on the next flow line under the name
        // field rather than under its label.
        aliasPanel.add(Box.createHorizontalStrut(getNameLabelDimension().width));
        
        XIVStyledLabel hintLabel = new XIVExplanationLabel(CERTIFICATE_FILE_ALIAS_HINT, 2, "Panel| Default label");
        Dimension hintLabelSize = new Dimension(dialogFieldSize.width, hintLabel.getFontMetrics(hintLabel.getFont()).getHeight());
        XIVLayout.setComponentSize(hintLabel, hintLabelSize);
        aliasPanel.add(hintLabel);
        
        // The width is field plus the services extra plus label width, so the alias row lines up
        // with the wider services row. The height is one field row plus one line of hint text.
        Dimension aliasPanelSize = new Dimension(dialogFieldSize.width + servicesPanel.getExtraWidth() + getNameLabelDimension().width,
                XIVLayout.dialogField.height + hintLabelSize.height);
        XIVLayout.setComponentSize(aliasPanel, aliasPanelSize);
        return aliasPanel;
    }

    protected Dimension getServiceLabelDimension() {
        // Narrows the label by the services extra width, so a label plus the wider boxes keep the
        // same total width as the other rows.
        return new Dimension(getNameLabelDimension().width - servicesPanel.getExtraWidth(), getNameLabelDimension().height);
    }

	private JPasswordField getPasswordComp() {
		if (passwordField == null) {
			passwordField = new JPasswordField();
			XIVLayout.setComponentSize(passwordField, dialogFieldSize);
			passwordField.addKeyListener(keyAdapter);
			passwordField
					.addFocusListener(defaultButtonSelectionKeeper);
			passwordField.setEnabled(false);
		}
		return passwordField;
	}

    private JTextField getCertificateField() {
        if (certificateField == null) {
            certificateField = new JTextField();
            int buttonWidth = StorageUtil.getBrowseButtonWidth(certificateField, StorageUtil.getBrowseButtonText(this));
            // The text field takes the dialog field width minus the browse button width, so field
            // and button together span one field width; its height is fixed at 21 pixels.
            Dimension d = new Dimension((int) (dialogFieldSize.getWidth() - buttonWidth), 21);
            XIVLayout.setComponentSize(certificateField, d);
            certificateField.addKeyListener(keyAdapter); 
            certificateField.addFocusListener(defaultButtonSelectionKeeper);

        }
        return certificateField;
    }

    private boolean isAnyPkiNotAuthenticated() {
        // Scans column 1 of the certificate table and returns true at the first row equal to
        // Constants.NO. An empty table yields false.
        for (int i = 0; i < certs.getDataModel().getRowCount(); i++) {
            if (certs.getDataModel().getValueAt(i, 1).equals(Constants.NO)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMaxAmount() {
        // Returns false only when the row count exactly equals the system's maximum, so true means
        // there is room for another certificate. With a maximum of 8, 7 rows gives true and 8 rows
        // gives false.
        if (certs.getDataModel().getRowCount() == certs.getSystem().getSysDefs().getMaxSavedCertificates()) {
            return false;
        }
        return true;
    }

    private boolean isP12File() {
        // The extension check ignores case, so "CERT.P12" counts. The type is judged from the path
        // text alone, not from the file's contents.
        return this.certificateField != null && this.certificateField.getText().toLowerCase().endsWith(".p12");
    }

    private boolean isPEMFile() {
        return this.certificateField != null && this.certificateField.getText().toLowerCase().endsWith(".pem");
    }

	@Override
	protected Color getExtraTextColor() {
		return XIVImages.resizeDialogStatusLineColor;
	}

    private JButton getCertificateButton() {
        if (browseButton == null) {
            browseButton = StorageUtil.createBrowseButton(this);
            browseButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Validation reruns right after the chooser returns, so the enabled state of
                    // the name and password inputs follows the chosen file without a keystroke.
                    FileUtil.getPemFile(ImportSystemCertificate.this, certificateField, "*.p12;*.pem", "p12", "pem");
                    validateConfirmButton();
                }
            });
            browseButton.addKeyListener(keyAdapter);
        }
        return browseButton;
    }

    private JTextField getNameComp() {
        if (name == null) {
            name = new JTextField();
            XIVLayout.setComponentSize(name, dialogFieldSize);
            name.addKeyListener(keyAdapter);
            name.setOpaque(false);
            name.setEnabled(false);
        }
        return name;
    }

    /**
     * Returns null when the path is usable. Otherwise it returns the localized message for the
     * first failing check, in this order: missing, directory, unreadable.
     */
    public static String checkCertificateValidity(String fileName) {
        File f = new File(fileName);
        if (!f.exists()) {
            return XIVProperties.getInstance().getMessageProperty("IPSEC_CERTIFICATE_FILE_NOT_EXIST");
        }
        if (f.isDirectory()) {
            return XIVProperties.getInstance().getMessageProperty("IPSEC_CERTIFICATE_FILE_NOT_FILE");
        }
        if (!f.canRead()) {
            return XIVProperties.getInstance().getMessageProperty("IPSEC_CERTIFICATE_FILE_NOT_READ");
        }
        return null;
    }


    private void doImport() {
        // Anything without a .p12 extension goes down the PEM path, so this relies on validation
        // having rejected other file types first.
        IPsecPanel.blockWhileDoingInBackground(new Runnable() {
            @Override
            public void run() {
                if (isP12File()) {
                    importP12();
                } else {
                    importPem();
                }
            }
        });
    }
    
    protected void importP12() {
        FileInputStream input = null;
        try {
            // The MIME encoder splits the output into 76-character lines joined by the platform
            // line separator. For example, 100 bytes encode to 136 characters: a line of 76, a
            // separator, then 60.
            Base64.Encoder encoder = Base64.getMimeEncoder(76, System.lineSeparator().getBytes());
            input = new FileInputStream(certificateField.getText());
            byte[] data = new byte[input.available()];
            input.read(data);
            String certificateBase64 = encoder.encodeToString(data);
            StringBuffer command = new StringBuffer("pki_set_pkcs12 ");
            // The name and password are quoted; the encoded certificate and the service list
            // are not.
            command.append(" name=").append(StorageFunctions.addQuoteToName(name.getText()))
                    .append(" certificate=").append(certificateBase64).append(" ")
                    .append("password=").append(StorageFunctions.addQuoteToName(new String(passwordField.getPassword()))).append(" ")
                    .append(" services=").append(servicesPanel.getServiceList());
            // The command goes to the system identified by the dialog's unique id. A nonzero
            // status is wrapped into a result object to show its formatted message, and the dialog
            // stays open so the input can be corrected. Status 0 closes the dialog.
            MishmashMapResponse response = MishmashManager.getInstance().performCall(getSystem().getUniqueId(), command.toString());
            if (response.getStatus() != 0) {
                ScriptCommandResultObject result =
                        new ScriptCommandResultObject(response.getStatus(),
                                response.getStatusStr(), response.getErrorCode());
                MessageDialogs.showMessage(result.getXMLmsg(), BundleManager.getInstance().getMessage(Resource.titles, "GENERAL_ERROR"), false);
            } else {
                doClose();
            }
        } catch (Exception e) {
            // Any exception from reading, encoding or the call is logged and shown, using toString
            // when the exception has no message. The dialog stays open.
            log.error("PKCS#12 certificate import failed", e);
            MessageDialogs.showMessage(e.getMessage() != null ? e.getMessage() : e.toString(), BundleManager.getInstance().getMessage(Resource.titles, "GENERAL_ERROR"), false);
        } finally {
            // The stream is closed in finally on every path. A failure while closing is ignored
            // because the outcome has already been reported.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    protected void importPem() {
        String services = "";
        // The services argument is left out entirely when the panel or its list is null. When
        // present, the list is quoted here.
        if (servicesPanel != null && servicesPanel.getServiceList() != null) {
            services += " services=" + StorageUtil.addQuoteToName(servicesPanel.getServiceList());
        }
        String certificateContents = FileUtil.getCertificateContents(new File(certificateField.getText()));
        // Drops the last character of the file contents before quoting. This requires non-empty
        // contents, since an empty string makes substring throw.
        certificateContents = certificateContents.substring(0, certificateContents.length() - 1);
        String certificate = StorageUtil.addQuoteToName(certificateContents);
        String fullCommand = "pki_set_pem " + " certificate=" + certificate + services;
        StorageFunctions.runSetCommand(certs.getSystem(), certs, "pki_set_pem ", fullCommand, false, true);
        // The dialog closes as soon as runSetCommand returns, whatever its outcome, unlike the
        // PKCS#12 path, which closes only on status 0.
        doClose();
    }


    @Override
    protected int getExtraTextOffset() {
        return 0;
    }

    @Override
    protected ValidityCheckResult checkValidityForConfirmButton() {
        JComponent invalidField = null;
        String msg = null;
        if (getCertificateField().getText().isEmpty()) {
            msg = BundleManager.getInstance().getMessage(Resource.messages, "IPSEC_CERTIFICATE_FILE_NOT_CHOSEN");
            invalidField = getCertificateField();
        } else {
            msg = checkCertificateValidity(getCertificateField().getText());
            if (msg != null) {
                invalidField = getCertificateField();
            }
        }
        if (msg == null) {
            boolean isP12File = isP12File();
            // Enablement is updated only after the file passes, so an invalid path leaves the name
            // and password inputs as they were.
            nameLabel.setEnabled(isP12File);
            passwordLabel.setEnabled(isP12File);
            getPasswordComp().setEnabled(isP12File);
            getNameComp().setEnabled(isP12File);
            if (isPEMFile()) {
                // A PEM import is refused when no table row has Constants.NO in column 1.
                if (!isAnyPkiNotAuthenticated()) {
                    msg = XIVProperties.getInstance().getMessageProperty("ALL_CERTIFICATES_ARE_AUTHENTICATED");
                    invalidField = getCertificateField();
                }
            } else if (isP12File) {
                // For .p12 the order is count limit, empty name, name length, empty password, then
                // password length.
                if (!isMaxAmount()) {
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, ActionReasons.ReasonIDs.MAX_CERTIFICATE_DEFINED.name());
                    invalidField = getCertificateField();
                } else if (getNameComp().getText().isEmpty()) {
                    msg = BundleManager.getInstance().getMessage(Resource.messages, "NAME_EMPTY");
                    invalidField = getNameComp();
                } else if (getNameComp().getText().length() > getSystem().getSysDefs().getMaxCertificateNameLength()) {
                    msg = BundleManager.getInstance().getMessage(Resource.messages, "NAME_TOO_LONG", getSystem().getSysDefs().getMaxCertificateNameLength());
                    invalidField = getNameComp();
                } else if (getPasswordComp().getPassword().length == 0) {
                    msg = BundleManager.getInstance().getMessage(Resource.messages, "PASSWORD_EMPTY");
                    invalidField = getPasswordComp();
                } else if (getPasswordComp().getPassword().length > getSystem().getSysDefs().getMaxCertificateNameLength()) {
                    msg = BundleManager.getInstance().getMessage(Resource.messages, "PASSWORD_TOO_LONG", getSystem().getSysDefs().getMaxCertificateNameLength());
                    invalidField = getPasswordComp();
                }
            } else {
                // A readable file whose name ends in neither .pem nor .p12 is rejected here.
                msg = XIVProperties.getInstance().getMessageProperty("CERTIFICATE_FILE_NOT_GOOD_TYPE");
                invalidField = getCertificateField();
            }
        }

        lastValidityCheckResult = (msg == null) ? null : new ValidityCheckResult(invalidField, msg);
        return lastValidityCheckResult;
    }

    @Override
    protected JComponent[] getInputComponents() {
        // Lists the three editable inputs. The service boxes are not part of this array.
        return new JComponent[] { getCertificateField(), getNameComp(), getPasswordComp() };
    }

    @Override
    protected JButton getConfirmButton() {
        return getJButtonImport();
    }

}
