/*
 * Shows a dialog that collects a certificate name, a subject and a key size, then asks the storage
 * system to generate a private key and a certificate signing request (CSR), and lets the user save
 * the returned CSR to a file. Each field and button is built on first use by its getter, and
 * getJPanelAllCC places them in the order name, subject, bits. Enter in any field or a click on
 * Generate runs doOKButton, then doCreate, then checkValidity. When the input is valid, a Runnable
 * builds the command text and passes it to executeCommandAndSaveCsr, which sends the command,
 * reads the CSR from the response and calls saveCsrToFile. executeCommandAndSaveCsr is public and
 * static, so it does not depend on the state of this dialog.
 */
package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.dialogs.systems.ConfigureSystem;
import com.obtaren.dialogs.systems.IPsecPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class CreatePki extends XIVDialogFrame {

	private static final Logger	log						= Logger.getLogger(ActionPkiRegenerateCsr.class);
	private static final long serialVersionUID			= 1L;
	private static final String DEFINE_CERTIFICATE_TITLE = ActionConstants.ADD_PKCS10;
	/**
	 * Key sizes offered in the combo box. Index 1 ("2048") is preselected, and choosing the last
	 * entry shows the large-key warning.
	 */
	public static final String[] BITS_VALUES = new String[] {"1024", "2048", "4096"};
	public static final int BITS_MAX_VAL = 4096;
	public static final int BITS_MIN_VAL = 1024;
	/**
	 * The message is formatted with BITS_MAX_VAL and is shown only while the last BITS_VALUES
	 * entry is selected.
	 */
	private static final String WARNING_4096_BITS = 
			BundleManager.getInstance().getMessage(com.obtaren.globalization.Resource.messages,
					"WARNING_4096_BITS", BITS_MAX_VAL);
	
	/**
	 * Label texts: index 0 is the name, 1 the bits and 2 the subject. The panel lays them out as
	 * 0, 2, 1.
	 */
	private static String[] fieldsNames = { 	ConfigureSystem.getTitleStr("CERTIFICATE_NAME"), 
												ConfigureSystem.getTitleStr("CERTIFICATE_BITS"),
												ConfigureSystem.getTitleStr("CERTIFICATE_SUBJECT"),
											};
	
	private JTextField name;
	private JComboBox bits;
	private JTextField subject;
	private JButton jButtonGenerate;
	private JButton jButtonCancel; 
	/**
	 * One width for both buttons, taken from the wider of the Cancel and Generate labels, so the
	 * two buttons match in size.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this,
			Constants.CANCEL_BUTTON,
			Constants.GENERATE_BUTTON);

	/**
	 * Shared by every field and button. Escape closes the dialog and Enter acts like Generate. The
	 * two checks are independent, so each key event matches at most one of them.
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


	private SystemState currentSystem;

	private SystemState getSystem() {
		return currentSystem; 
	}

	public CreatePki(SystemState system) {
		super(DEFINE_CERTIFICATE_TITLE, 3);
		currentSystem = system;
		initialize();

	}
	
	private void initialize() {

		setContentPane(getJPanelAllCC());
		// Narrows the dialog by 50 px from the size the superclass set.
		setSize(getSize().width - 50, getSize().height);
	}

	@Override
	protected int getMaxNameWidth() {
		// The label column is at least the superclass minimum, widened to fit the longest of the
		// three labels with the " *" marker appended.
		return Math.max(super.getMinNameWidth(), 
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, fieldsNames[0] + " *", fieldsNames[1] + " *", fieldsNames[2] + " *"));
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return getNameComp();
	}
	
	@Override
	protected ButtonsBar getJPanelButtons() {
		// Built once and cached in the inherited field, so repeated calls return the same bar with
		// the same two buttons.
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonGenerate());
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

	private JButton getJButtonGenerate() {
		if (jButtonGenerate == null) {
			jButtonGenerate = new XIVDialogButton(bfm,buttonWidth);
			jButtonGenerate.setText(Constants.GENERATE_BUTTON);
			setDefaultButton(jButtonGenerate);
			jButtonGenerate.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doOKButton();
				}
			});
			jButtonGenerate.addKeyListener(keyAdapter);
		}
		return jButtonGenerate;
	}

	protected void doOKButton() {
		doCreate();
	}

	protected JPanel getJPanelAllCC() {
		// Cached after the first build, so later calls return the existing panel and do not add
		// the components again.
		if (jPanelAllCC != null)
			return jPanelAllCC;
		jPanelAllCC = new JPanel(getContentLayout());
		jPanelAllCC.setOpaque(false);

		// The boolean passed to getLabel is true for the name and subject and false for bits,
		// which matches the fields that checkValidity requires to be non-empty.
		jPanelAllCC.add(StorageUtil.getLabel(fieldsNames[0],
				this.getNameLabelDimension(), true), null);
		jPanelAllCC.add(this.getNameComp());
		
		jPanelAllCC.add(StorageUtil.getLabel(fieldsNames[2],
				this.getNameLabelDimension(), true), null);
		jPanelAllCC.add(this.getSubjectComp());
		
		jPanelAllCC.add(StorageUtil.getLabel(fieldsNames[1],
				this.getNameLabelDimension(), false), null);
		jPanelAllCC.add(this.getBitsComp());
		return jPanelAllCC;
	}

	private JTextField getNameComp() {
		if (name == null) {
			name = new JTextField();
			XIVLayout.setComponentSize(name, XIVLayout.dialogField);
			name.addKeyListener(keyAdapter);
			name.setOpaque(false);
		}
		return name;
	}

	private JComboBox getBitsComp() {
		if (bits == null) {
			bits = new XIVComboBox(BITS_VALUES, 
								   "INTEGER_FORMATTER");
			XIVLayout.setComponentSize(bits, XIVLayout.dialogField);
			bits.addKeyListener(keyAdapter);
			bits.setOpaque(false);
			// The item listener is added after this call, so the initial "2048" selection does not
			// trigger it and no warning is shown when the dialog opens.
			bits.setSelectedIndex(1);
			bits.addItemListener(new ItemListener() {
								public void itemStateChanged(ItemEvent e) {
									// Selecting "4096", the last entry, sets the warning text,
									// which getExtraTextColor draws in orange. Any other choice
									// clears it by passing null.
									if (bits.getSelectedItem().equals(BITS_VALUES[BITS_VALUES.length - 1])) {
										setExtraTextToShow(WARNING_4096_BITS);
									}
									else {
										setExtraTextToShow(null);
									}
								}
							});
		}
		return bits;
	}
	
	@Override
	protected Color getExtraTextColor() {
		return Constants.EXTRA_TEXT_ORANGE;
	}

	private JTextField getSubjectComp() {
		if (subject == null) {
			subject = new JTextField();
			XIVLayout.setComponentSize(subject, XIVLayout.dialogField);
			subject.putClientProperty("hint_text", Constants.HINT_XIVCERTIFICATES_GENERATE_CSR);
			subject.addKeyListener(keyAdapter);
			subject.setOpaque(false);
		}
		return subject;
	}
	
	/**
	 * The checks run in order and only the first failure is reported: empty name, empty subject,
	 * name longer than the system limit, subject in the wrong format, subject longer than the
	 * system limit. On a failure it shows the message, marks the field and returns false.
	 */
	private boolean checkValidity() {
		JComponent invalidField = null;
		String msg = "";
		if (name.getText().isEmpty()) {
			msg = BundleManager.getInstance().getMessage(com.obtaren.globalization.Resource.messages,
					"ALIAS_EMPTY");
			invalidField = name;
		}	
		else if (subject.getText().isEmpty()) {
			msg = BundleManager.getInstance().getMessage(com.obtaren.globalization.Resource.messages,
					"SUBJECT_EMPTY");
			invalidField = subject;
		}
		else if (name.getText().length() > getSystem().getSysDefs().getMaxCertificateNameLength().intValue()) {
			msg = BundleManager.getInstance().getMessage(com.obtaren.globalization.Resource.messages,
					"ALIAS_TOO_LONG",getSystem().getSysDefs().getMaxCertificateNameLength());
			invalidField = name;
		}	
		else if (!subject.getText().matches("(/(\\w)+=(\\w)+)+")) {
			msg = BundleManager.getInstance().getMessage(com.obtaren.globalization.Resource.messages,
					"PKI_BAD_SUBJECT");
			invalidField = subject;
		}
		else if (subject.getText().length() > 
					getSystem().getSysDefs().getMaxCertificateSubjectLength().intValue()) {
			msg = BundleManager.getInstance().getMessage(com.obtaren.globalization.Resource.messages,
					"SUBJECT_TOO_LONG",getSystem().getSysDefs().getMaxCertificateSubjectLength());
			invalidField = subject;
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
					// For name "web1", subject "/CN=web1" and 2048 bits, the command reads
					// "pki_generate_private_key_and_csr  name=web1 subject=/CN=web1 bits=2048".
					// There are two spaces after the command word because both the prefix and the
					// first append contain a space.
					String bitsArg = " bits=" + bits.getSelectedItem().toString();
					StringBuffer command = new StringBuffer("pki_generate_private_key_and_csr ");
					command.append(" name=").append(name.getText()).
							   append(" subject=").append(subject.getText()).append(bitsArg);
					executeCommandAndSaveCsr(command.toString(), getSystem(), name.getText(), CreatePki.this);
				}
			});
			doClose();
		}
	}

	/**
	 * Sends the command for the system's unique id. A non-zero status shows a general error dialog
	 * and returns false. Otherwise it returns true when a CSR is found in the response and false
	 * when none is found.
	 */
	public static boolean executeCommandAndSaveCsr(String command, SystemState system, String defaultFileName, Component parent) {
		MishmashMapResponse response = MishmashManager.getInstance().performCall(
																system.getUniqueId(), 
																command.toString());
		
		if (response.getStatus() != 0) {
			ScriptCommandResultObject result = new ScriptCommandResultObject(response.getStatus(), 
																			  response.getStatusStr(), 
																			  response.getErrorCode());
			MessageDialogs.showMessage(result.getXMLmsg(),
					BundleManager.getInstance().getMessage(com.obtaren.globalization.Resource.titles,"GENERAL_ERROR"), false);
			return false;
		}
		
		// Each step of the nested path csr_output → list → first map → "csr" is checked for null
		// before the casts on the next line rely on it.
		if (response.get("csr_output") != null && 
			response.get("csr_output").getValue() != null && 
			((List)response.get("csr_output").getValue()).get(0) != null &&
			((HashMap)((List)response.get("csr_output").getValue()).get(0)).get("csr") != null) {
			MsmsStringValue csr = (MsmsStringValue)((HashMap)((List)response.get("csr_output").getValue()).get(0)).get("csr");
			// saveCsrToFile returns false both when the user cancels the file chooser and when
			// writing fails, and either case shows the same info message. The method still returns
			// true, because the command itself succeeded.
			if (!saveCsrToFile(defaultFileName, csr, parent)) {
				String title = BundleManager.getInstance().getMessage(
							   com.obtaren.globalization.Resource.titles, "PKI_SAVE_CSR");
				String msg = BundleManager.getInstance().getMessage(com.obtaren.globalization.Resource.messages, 
																														    "CSR_SAVE_FAILED");
				MessageDialogs.showInfoMessage(msg, title);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Asks the user for a save path, offering the default name plus ".csr". It returns false on
	 * cancel or on any exception, which is logged, and true once the text has been written.
	 */
	private static boolean saveCsrToFile(String defaultFileName, MsmsStringValue csr, Component parent) {
		BufferedWriter	writer = null;
		try {
			String title = BundleManager.getInstance().getMessage(
					   					com.obtaren.globalization.Resource.titles, "PKI_SAVE_CSR");
			String fileName = ImportExportFileUtil.getImportExportSelectedFile(false,
					defaultFileName + ".csr",
					"*.csr",
					title,
					parent);
			if (fileName == null)
				return false;
			// A chosen path "req" becomes "req.csr", while "req.csr" is kept as it is.
			if (!fileName.endsWith(".csr"))
				fileName += ".csr";

			File file = new File(fileName);

			// An existing file at that path is deleted and recreated, so the CSR replaces its old
			// contents.
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			// No charset is given, so OutputStreamWriter encodes with the platform's default.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					fileName)));
			writer.append(csr.getValue().toString());
		} catch (Exception e) {
			log.error(e);
			return false;
		} finally {
			// Closing in finally releases the stream even when the append throws. An error while
			// closing is only logged and does not change the return value.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					log.error(e);
				}
			}
		}
		return true;
	}

}
