/*
 * A dialog collects a certificate name, a PKCS#12 file path, its password and a set of services,
 * then uploads the file to the current system as a pki_set_pkcs12 command. Each input component is
 * created lazily by its getter, and getJPanelAllCC places them in fixed order, building the
 * service panel from the Certificates object's assigned services. The Import button and the Enter
 * key call doImport, which runs checkValidity first and then does the file read and remote call
 * through IPsecPanel.blockWhileDoingInBackground. The dialog closes only on a zero response
 * status; failures show a message and leave it open for correction.
 */
package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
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

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import java.util.Base64;

public class CreatePkcs12 extends XIVDialogFrame{

	private static final Logger log = Logger.getLogger(CreatePkcs12.class);
	private static final long serialVersionUID = 1L;

	private static final String DEFINE_CERTIFICATE_TITLE = ActionConstants.ADD_PKCS12;
	private static final String PK12_POSTFIX = "p12";
	
	/**
	 * Order matters: getJPanelAllCC uses index 0 for the name, 1 for the file, 2 for the password
	 * and 3 for the services label.
	 */
	protected static String[] fieldsNames = {ConfigureSystem.getTitleStr("CERTIFICATE_NAME"),ConfigureSystem.getTitleStr("CERTIFICATE_FILE"),
		ConfigureSystem.getTitleStr("PASSWORD"),ConfigureSystem.getTitleStr("CERTIFICATE_SERVICES")};

	/**
	 * Input width is the standard dialog field plus 50 pixels. The name and password use it
	 * directly, and the certificate field and service boxes derive their widths from it.
	 */
	private Dimension local_dialogField = new Dimension(XIVLayout.dialogField.width + 50, XIVLayout.dialogField.height);
	private JTextField name;
	private JPasswordField passwordField;
	private JTextField certificateField;
	private JButton  browseButton;
	private ServiceSelectionPanel servicesPanel;

	private JButton jButtonImport;
	private JButton jButtonCancel;
	private Certificates certs;
	
	/**
	 * Computed once from the wider of the Cancel and Import captions, so both buttons get the same
	 * width.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this,Constants.CANCEL_BUTTON,Constants.IMPORT_BUTTON);
	/**
	 * One listener is shared by the name and password fields and by both buttons: Escape closes
	 * the dialog and Enter runs the import.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				doImport();
			}
		}
	};

	private SystemState currentSystem = null;

	private SystemState getSystem() {
		return currentSystem;
	}
	
	/**
	 * Uses the ADD_PKCS12 title and four rows.
	 */
	public CreatePkcs12(SystemState system, Certificates certs) {
		this(DEFINE_CERTIFICATE_TITLE, 4, system, certs);
	}

	/**
	 * Passes null for both the system and the certificates.
	 */
	public CreatePkcs12(String title, int rows) {
		this(title, rows, null, null);
	}

	/**
	 * initialize runs after system and certs are stored, because building the panel reads
	 * certs.getAssignedServices() and getSystem().
	 */
	public CreatePkcs12(String title, int rows, SystemState system, Certificates certs) {
		super(title, rows, 80, false);
		currentSystem = system;
		this.certs = certs;
		initialize();
	}

	private void initialize() {
		this.setContentPane(getJPanelAllCC());
	}
	
	@Override
	protected int getMinNameWidth() {
		return 150;
	}
	@Override
	protected int getMaxNameWidth() {
		return 180;
	}
	@Override
	protected JComponent getFirstFocusedComponent() {
		return getNameComp();
	}

	/**
	 * Built once with two slots: Import first, then Cancel.
	 */
	@Override
	protected ButtonsBar getJPanelButtons() {
		if(jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonImport());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}	
	
	private JButton getJButtonCancel() {
		if(jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth); 
			jButtonCancel.setText(Constants.CANCEL_BUTTON);				
			jButtonCancel.addActionListener(new ActionListener() {				 
				public void actionPerformed(ActionEvent e)  {
					doClose();
				}
			});	
  		    jButtonCancel.addKeyListener(keyAdapter);
  		    jButtonCancel.addFocusListener(super.defaultButtonSelectionCleaner);
		}
		return jButtonCancel;
	}

	protected JButton getJButtonImport() {
		if(jButtonImport == null) {
			jButtonImport = new XIVDialogButton(bfm, buttonWidth); 
			jButtonImport.setText(Constants.IMPORT_BUTTON);
			// Import is registered as the dialog's default button.
			setDefaultButton(jButtonImport);
			jButtonImport.addActionListener(new ActionListener() {				 
				public void actionPerformed(ActionEvent e)  {
					doImport();
				}
			});	
			jButtonImport.addKeyListener(keyAdapter);
		}
		return jButtonImport;
	}

	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC != null) { return jPanelAllCC; }

		jPanelAllCC = new JPanel(getContentLayout());
		jPanelAllCC.setOpaque(false);
		jPanelAllCC.add(StorageUtil.getLabel(fieldsNames[0],getNameLabelDimension(),true),null);
		jPanelAllCC.add(getNameComp());
		jPanelAllCC.add(StorageUtil.getLabel(fieldsNames[1],getNameLabelDimension(),true),null);
		jPanelAllCC.add(getCertificateField());
		jPanelAllCC.add(getCertificateButton());	
		jPanelAllCC.add(StorageUtil.getLabel(fieldsNames[2],getNameLabelDimension(),true),null);
		jPanelAllCC.add(getPasswordComp());
		
		// servicesPanel is first assigned here, so getServiceLabelDimension can only be called
		// after this line.
		servicesPanel = new ServiceSelectionPanel(certs.getAssignedServices(),getSystem());
		
		jPanelAllCC.add(StorageUtil.getLabel(fieldsNames[3],getServiceLabelDimension(),false),null);
		// The boxes gain the panel's extra width while the label loses the same amount, so the row
		// keeps its total width. An extra width of 20 makes the label 20 narrower and the boxes 20
		// wider.
		Dimension d = new Dimension(local_dialogField.width+servicesPanel.getExtraWidth(), XIVLayout.dialogField.height);
		XIVLayout.setComponentSize(servicesPanel.getBoxes(),d);
		jPanelAllCC.add(servicesPanel.getBoxes());
		
		return jPanelAllCC;
	}


	protected Dimension getServiceLabelDimension() {
		return new Dimension(getNameLabelDimension().width - servicesPanel.getExtraWidth(),getNameLabelDimension().height);
	}
	
	protected JPasswordField getPasswordComp() {
		if (passwordField == null) {
			passwordField = new JPasswordField();
			XIVLayout.setComponentSize(passwordField, local_dialogField);
			passwordField.addKeyListener(keyAdapter);
			passwordField.addFocusListener(super.defaultButtonSelectionKeeper);
		}
		return passwordField;
	}

	protected JTextField getCertificateField() {
		if (certificateField == null) {
			certificateField = new JTextField();
			// This local buttonWidth is the browse button's width and shadows the field.
			// Subtracting it lets the text field and browse button together fill
			// local_dialogField's width, at a fixed height of 21.
			int buttonWidth = StorageUtil.getBrowseButtonWidth(certificateField, StorageUtil.getBrowseButtonText(this));
			Dimension d = new Dimension((int) (local_dialogField.getWidth() - buttonWidth),21);
			XIVLayout.setComponentSize(certificateField,d);
		}
		return certificateField;
	}

	protected Component getCertificateButton() {
		if ( browseButton == null ) {
			browseButton = StorageUtil.createBrowseButton(this);	
			browseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openFileChooser();
				}
			});
		}	
		return browseButton;
	}
	
	private JTextField getNameComp() {
		if(name == null) {
			name = new JTextField();
			XIVLayout.setComponentSize(name, local_dialogField);
			name.addKeyListener(keyAdapter);
			name.setOpaque(false);
		}
		return name;
	}
	
	/**
	 * Checks run in order and only the first failure is reported: the message is shown and that
	 * field is marked. The password length is checked against the same getMaxCertificateNameLength
	 * limit as the name.
	 */
	protected boolean checkValidity() {
		JComponent invalidField = null;
		String msg = "";
		if (name.getText().isEmpty()) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "NAME_EMPTY");
			invalidField = name;
		} else if (name.getText().length() > getSystem().getSysDefs().getMaxCertificateNameLength()) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "NAME_TOO_LONG", getSystem().getSysDefs().getMaxCertificateNameLength());
			invalidField = name;
		} else if (certificateField.getText().isEmpty()) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "IPSEC_CERTIFICATE_FILE_NOT_CHOSEN");
			invalidField = certificateField;
		} else if (passwordField.getPassword().length == 0) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "PASSWORD_EMPTY");
			invalidField = passwordField;
		} else if (passwordField.getPassword().length > getSystem().getSysDefs().getMaxCertificateNameLength()) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "PASSWORD_TOO_LONG", getSystem().getSysDefs().getMaxCertificateNameLength());
			invalidField = passwordField;
		} else {
			// The file checks run last; a null result means the file passed, so invalidField stays
			// null and the method returns true.
			msg = CreatePkcs12.checkCertificateValidity(certificateField.getText());
			if (msg != null) {
				invalidField = certificateField;
			}
		}

		if (invalidField == null) {
			return true;
		}
		MessageDialogs.showMessage(msg, getTitle(), false);
		markInvalidField(invalidField);
		return false;
	}
	

	/**
	 * Returns a message for the first failing condition (empty, missing, directory, unreadable) or
	 * null when the path is usable. Being static, it needs no dialog instance.
	 */
	public static String checkCertificateValidity(String fileName) {
		if (Util.isEmpty(fileName)) {
			return BundleManager.getInstance().getMessage(Resource.messages, "IPSEC_CERTIFICATE_FILE_NOT_CHOSEN");
		}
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


	protected void doImport() {
		if (checkValidity()) {
			// Validation already ran on the calling thread. Only the file read and the remote call
			// are passed to the background runner.
			IPsecPanel.blockWhileDoingInBackground(new Runnable() {
				public void run() {
					FileInputStream input=null;
					try{
						// MIME encoding breaks the Base64 text into lines of at most 76 characters
						// joined by the platform line separator.
						Base64.Encoder encoder = Base64.getMimeEncoder(76, System.lineSeparator().getBytes());
						input = new FileInputStream(certificateField.getText());
						byte[] data = new byte[input.available()];
						input.read(data);
						String certificateBase64 = encoder.encodeToString(data);
		
						// The command reads "pki_set_pkcs12  name=<name> certificate=<base64>
						// password=<password>  services=<list>", with double spaces after the
						// command word and before services. The name and password are quoted.
						StringBuffer command = new StringBuffer("pki_set_pkcs12 ");
						command.append(" name=").append(StorageUtil.addQuoteToName(name.getText())).append(
								" certificate=").append(certificateBase64).append(" ").append("password=").append(StorageUtil.addQuoteToName(new String(passwordField.getPassword()))).append(" ").append(" services=").append(servicesPanel.getServiceList());
						
						// The command is sent to the system identified by
						// getSystem().getUniqueId().
						MishmashMapResponse response = MishmashManager.getInstance()
										.performCall(getSystem().getUniqueId(), command.toString());
						// A non-zero status is turned into a ScriptCommandResultObject, whose XML
						// message is shown under a general-error title. The dialog stays open.
						if (response.getStatus() != 0) {
							ScriptCommandResultObject cmdResult = new ScriptCommandResultObject(response.getStatus(), response.getStatusStr(), response.getErrorCode());
							MessageDialogs.showMessage(cmdResult.getXMLmsg(),BundleManager.getInstance().getMessage(Resource.titles, "GENERAL_ERROR") ,false);
							return;
						}
						// Reached only when the call returns status 0.
						doClose();
	
					}catch(Exception e){
						log.error("PKCS#12 import failed", e);
						MessageDialogs.showMessage(e.getMessage() != null ? e.getMessage() : e.toString(), BundleManager.getInstance().getMessage(Resource.titles, "GENERAL_ERROR"), false);
					}finally{
						// The stream is closed whether the call succeeded or not, and errors from
						// closing are ignored.
						if(input!=null)
							try {
								input.close();
							} catch (IOException e) {
								
							}
					
					}
						
				}
			});
		}
	}

	/**
	 * Opens an import chooser filtered to the p12 extension, titled with the CHOOSE_CERT_FILE
	 * text.
	 */
	private void openFileChooser() { 
		String title = BundleManager.getInstance().getMessage(Resource.titles, "CHOOSE_CERT_FILE");
		String suggestedFileName="*."+PK12_POSTFIX;
		String selectedFile = ImportExportFileUtil.getImportExportSelectedFile(true,suggestedFileName,PK12_POSTFIX,title, this);

		if (!Util.isEmpty(selectedFile)) {
			if(!selectedFile.endsWith(suggestedFileName)){ // Check if its suggested filename
				File file = getFile(selectedFile);
				if (file != null) {
					setCertificateFromFile(file);
				}
			}
		}
	}



	/**
	 * Each check overwrites msg, so the last failing check decides the text shown. Any failure
	 * shows a file-error dialog and returns null.
	 */
	protected File getFile(String file) {
		File f = new File(file);
		boolean exists = f.exists();
		String msg=null;
		if (!exists) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "IPSEC_CERTIFICATE_FILE_NOT_EXIST");
		}
		if (f.isDirectory()) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "IPSEC_CERTIFICATE_FILE_NOT_FILE");
		}
		if (!f.canRead()) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "IPSEC_CERTIFICATE_FILE_NOT_READ");
		}
		if(msg!=null){
			MessageDialogs.showMessage(msg, BundleManager.getInstance().getMessage(Resource.titles, "FILE_ERROR"));
			return null;
		}
		return f;
	}
	
	/**
	 * Only the path is stored here. The file's contents are read later in doImport.
	 */
	protected void setCertificateFromFile(File f) {
		getCertificateField().setText(f.getPath());
	}
}
