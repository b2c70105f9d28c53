/*
 * Shows one dialog with two modes: when no PKI entry is passed in it imports a new PEM
 * certificate, and when one is passed it updates that entry's certificate and assigned services.
 * The layout holds a file path field with a browse button and a service selection panel. The panel
 * starts from the services the certificates view reports as assigned, plus the entry's own
 * services when editing. The service list is recorded right after setup, so an update sends
 * services only when they have changed. Once checkValidity passes, a Runnable builds either a
 * pki_set_pem or a pki_update command, runs it through StorageFunctions.runSetCommand and then
 * closes the dialog.
 */
package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.XIVLayout;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.objects.PKI;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.Security.Certificates;
import com.obtaren.dialogs.systems.ConfigureSystem;
import com.obtaren.dialogs.systems.IPsecPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditPki  extends XIVDialogFrame {
	
	private static final long serialVersionUID = 1L;
	private static String[] fieldsNames = {ConfigureSystem.getTitleStr("CERTIFICATE_FILE"), ConfigureSystem.getTitleStr("CERTIFICATE_SERVICES")};
	/**
	 * The field width plus 50 px. The certificate field uses this width minus the browse button's
	 * width, and the services box uses it plus the panel's extra width.
	 */
	private Dimension local_dialogField = new Dimension(XIVLayout.dialogField.width + 50, XIVLayout.dialogField.height);
		
	private JTextField certificateField;
	private JButton browseButton;
	private ServiceSelectionPanel servicesPanel;
	
	private JButton jButtonCreate;
    private JButton jButtonCancel; 

	private Certificates certs; 
	private PKI pki = null;
	/**
	 * Snapshot of the service list taken during panel setup. doCreate compares the current list
	 * with it to decide whether to send services= on an update.
	 */
	private String originalServiceList = null;
	
	/**
	 * Fits the longest of the Cancel, Import and Update labels, because the label on the OK button
	 * depends on the mode.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this,
			 											  Constants.CANCEL_BUTTON,
			 											  Constants.IMPORT_BUTTON, 
			 											  Constants.UPDATE_BUTTON);

	private SystemState currentSystem= null;
	
	/**
	 * Escape closes the dialog and Enter runs the same path as the Import or Update button.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode()== e.VK_ESCAPE ) {
				doClose();
			}
			if (e.getKeyCode() == e.VK_ENTER) {
				doOKButton();
			}
		}
	};
	
	public EditPki(SystemState system, Certificates certs, PKI pki, String title) 
	{
		super(title, 2);
		this.certs = certs;
		this.pki = pki;
		currentSystem = system;

		initialize();
	}
	
	protected SystemState getCurrentSystem() {
		return currentSystem;
	}

	private void initialize() {
		setContentPane(getJPanelAllCC());
		// Narrows the dialog by 60 px from the size the superclass set.
		setSize(getSize().width-60, getSize().height);
	}
	
	@Override
	protected int getMaxNameWidth() {
		// A fixed label column width of 180 px, not measured from the label texts.
		return 180;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return getCertificateField();
	}
	
	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm,buttonWidth);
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

	private JButton getJButtonCreate() {
		if (jButtonCreate == null) {
			jButtonCreate = new XIVDialogButton(bfm,buttonWidth);
			// Import when there is no existing entry, Update otherwise.
			jButtonCreate.setText(pki == null ? Constants.IMPORT_BUTTON : Constants.UPDATE_BUTTON);
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doOKButton();
				}
			});
			jButtonCreate.addKeyListener(keyAdapter);
		}
		return jButtonCreate;
	}

	protected void doOKButton() {
		doCreate();
	}

	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC != null)
			return jPanelAllCC;
		jPanelAllCC = new JPanel(getContentLayout());
		jPanelAllCC.setOpaque(false);
		
		// The file label is marked as required only in import mode (pki == null), which matches
		// checkValidity.
		jPanelAllCC.add(StorageUtil.getLabel(fieldsNames[0], this.getNameLabelDimension(), pki == null), null);
		jPanelAllCC.add(this.getCertificateField());
		jPanelAllCC.add(this.getCertificateButton());
		
		// Must be created before getServiceLabelDimension is called on the next line, because that
		// method reads servicesPanel.
		servicesPanel = new ServiceSelectionPanel(certs.getAssignedServices(), getCurrentSystem());
		jPanelAllCC.add(StorageUtil.getLabel(fieldsNames[1], this.getServiceLabelDimension(), false), null);
		if (pki != null) {
			servicesPanel.setSelectedServices(pki.getServices());
		}
		// Taken after the entry's services have been selected, so an edit that leaves the services
		// unchanged matches this value.
		originalServiceList = servicesPanel.getServiceList();
		// The box is widened by the panel's extra width, and getServiceLabelDimension narrows the
		// label by the same amount, so the row keeps its total width.
		Dimension d = new Dimension(local_dialogField.width + servicesPanel.getExtraWidth(), XIVLayout.dialogField.height);
		servicesPanel.getBoxes().addKeyListener(keyAdapter);
		XIVLayout.setComponentSize(servicesPanel.getBoxes(), d);
		jPanelAllCC.add(servicesPanel.getBoxes());
		
		return jPanelAllCC;
	}
	
	protected Dimension getServiceLabelDimension() {
		return new Dimension(this.getNameLabelDimension().width - servicesPanel.getExtraWidth(), this.getNameLabelDimension().height);
	}

	private JTextField getCertificateField() {
		if (certificateField == null) {
			certificateField = new JTextField();
			int buttonWidth = StorageUtil.getBrowseButtonWidth(certificateField, StorageUtil.getBrowseButtonText(this));
			// For example, a local width of 300 and a browse button of 80 leave 220 px for the
			// path field. The height is fixed at 21 px.
			Dimension d = new Dimension((int)(local_dialogField.getWidth() - buttonWidth), 21);
			XIVLayout.setComponentSize(certificateField, d);			
			certificateField.addKeyListener(keyAdapter);
		}
		return certificateField;
	}
	
	private Component getCertificateButton() {
		if (browseButton == null) {
			browseButton = StorageUtil.createBrowseButton(this);
			
			browseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Lets the user pick a PEM file and writes its path into certificateField.
					FileUtil.getPemFile(EditPki.this, certificateField);
				}
			});
			browseButton.addKeyListener(keyAdapter);
		}
		return browseButton;
	}
	
	/**
	 * In import mode a file path is required. In either mode a non-empty path is checked by
	 * checkCertificateValidity, which returns null when the file is acceptable and a message
	 * otherwise. An update with an empty path passes.
	 */
	private boolean checkValidity() {
		JComponent invalidField = null;
		String msg = "";
		if (pki == null && certificateField.getText().isEmpty()) {
			msg = BundleManager.getInstance().getMessage(com.obtaren.globalization.Resource.messages,
					"IPSEC_CERTIFICATE_FILE_NOT_CHOSEN");
			invalidField = certificateField;
		}
		else if (!certificateField.getText().isEmpty()) {
			msg = ImportSystemCertificate.checkCertificateValidity(certificateField.getText());
			if (msg != null)
				invalidField = certificateField;
		}
		if (invalidField == null)
			return true;
		MessageDialogs.showMessage(msg, this.getTitle(), false);
		markInvalidField(invalidField);
		return false;
	}

	private void doCreate() {
		if (checkValidity()) {
			IPsecPanel.blockWhileDoingInBackground(new Runnable() {
				public void run() {
					if (pki != null) {
						String services = "";

						// On an update, services= is added only when the list differs from the
						// snapshot taken at setup.
						if (servicesPanel != null && servicesPanel.getServiceList() != null && 
								!servicesPanel.getServiceList().equals(originalServiceList)) {
							services += " services=" + StorageUtil.addQuoteToName(servicesPanel.getServiceList());
						}

						String certificateArg = ""; 
						if (!certificateField.getText().isEmpty()) {
							String certificateContents = FileUtil.getCertificateContents(new File(certificateField.getText()));
							// Drops the last character of the file contents before quoting them
							// into the command.
							certificateContents = certificateContents.substring(0,certificateContents.length()-1);
							certificateArg = " certificate=" + StorageUtil.addQuoteToName(certificateContents);
						}
						// The update command is sent only if the certificate or the services
						// changed. When neither did, nothing is sent but the dialog still closes.
						if (!certificateArg.isEmpty() || !services.isEmpty()) {
							String fullCommand = "pki_update " + " name=" + 
															EditPki.this.pki.getName() + services + certificateArg;
						
                            StorageFunctions.runSetCommand(certs.getSystem(),
                                                           certs,
                                                           "pki_update ", 
                                                           fullCommand,
                                                           false,
                                                           true);
						}
					}
					else {
						String services = "";
						// On import, the services are sent whenever the panel returns a list, even
						// if it was never changed.
						if (servicesPanel != null && servicesPanel.getServiceList() != null) {
							services += " services=" + StorageUtil.addQuoteToName(servicesPanel.getServiceList());
						}

						String certificateContents = FileUtil.getCertificateContents(new File(certificateField.getText()));
						certificateContents = certificateContents.substring(0,certificateContents.length()-1);
						String certificate = " certificate=" + StorageUtil.addQuoteToName(certificateContents);
						// The import command carries no name=, only the quoted certificate and, if
						// present, the services.
						String fullCommand = "pki_set_pem " + certificate + services;
					
                        StorageFunctions.runSetCommand(certs.getSystem(),
                                                       certs,
                                                       "pki_set_pem ", 
                                                       fullCommand,
                                                       false,
                                                       true);
					}
					// The dialog is closed from inside the Runnable, after the command for either
					// branch has been run.
					EditPki.this.doClose();
				}
			});
		}
	}

}
