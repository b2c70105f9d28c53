package com.obtaren.sed.components;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.KeyServer;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.dialogs.systems.CreateLdapServer;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 * Dialog that defines a key server on a system, or updates the address and certificate of an
 * existing one. After a successful command the dialog closes and getKeyServerName returns the name
 * of the key server; it returns null when the dialog was cancelled.
 */
public class AddEditKeyServer extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(AddEditKeyServer.class);

	private static final String KEYSERVER_DEFINE_CMD = "encrypt_keyserver_define ";
	private static final String KEYSERVER_UPDATE_CMD = "encrypt_keyserver_update ";
	private static final int SPACE = 10;

	/**
	 * One width fits the longest button text, so both buttons are the same size.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.ADD_BUTTON, Constants.UPDATE_BUTTON);

	private JPanel jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;
	private JButton jButtonConfirm = null;
	private JButton jButtonCancel = null;

	private JTextField jTextName = null;
	private JTextField jTextAddress = null;
	private JTextField jTextCertificate = null;
	private JButton jButtonCertificate = null;
	private JCheckBox jCheckMaster = null;

	/**
	 * Escape closes the dialog from every input component.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
		}
	};

	private final SystemState system;
	/**
	 * The key server being edited, or null when a new one is defined.
	 */
	private final KeyServer keyServer;
	/**
	 * Set only after the define or update command succeeded.
	 */
	private String keyServerName = null;

	/**
	 * @param parent the component the dialog was opened from; the dialog is placed by the caller
	 * @param system the system the key server is on
	 * @param keyServerName the key server to edit, or null to define a new one
	 */
	public AddEditKeyServer(Component parent, SystemState system, String keyServerName) {
		super(keyServerName == null ? Constants.ADD_KS_TITLE : Constants.EDIT_KS_TITLE, 4, system);
		this.system = system;
		this.keyServer = keyServerName == null ? null : findKeyServer(system, keyServerName);
		initialize();
	}

	private static KeyServer findKeyServer(SystemState system, String name) {
		for (XIVAbstractObject object : ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.KEY_SERVER)) {
			if (name.equals(((KeyServer) object).getName())) {
				return (KeyServer) object;
			}
		}
		return null;
	}

	private boolean isEditMode() {
		return keyServer != null;
	}

	private void initialize() {
		setContentPane(getJPanelAllCC());
		configureHotKeys();
		validateConfirmButton();
	}

	private void configureHotKeys() {
		// Enter acts on whichever of the two buttons is selected.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (getJButtonCancel().isSelected()) {
					doClose();
				} else if (getJButtonConfirm().isSelected() && checkValidityForConfirmButton() == null) {
					doDefineOrUpdate();
				}
			}
		};
	}

	/**
	 * @return the name of the key server that was defined or updated, or null when nothing was done
	 */
	public String getKeyServerName() {
		return keyServerName;
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonConfirm());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private JButton getJButtonConfirm() {
		if (jButtonConfirm == null) {
			jButtonConfirm = new XIVDialogButton(bfm, buttonWidth);
			jButtonConfirm.setText(isEditMode() ? Constants.UPDATE_BUTTON : Constants.ADD_BUTTON);
			setDefaultButton(jButtonConfirm);
			jButtonConfirm.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Checked again at click time, so the command runs only when every check passes.
					if (checkValidityForConfirmButton() == null) {
						doDefineOrUpdate();
					}
				}
			});
			jButtonConfirm.addKeyListener(keyAdapter);
		}
		return jButtonConfirm;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	@Override
	protected int getMaxNameWidth() {
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, new String[] {
				Constants.KS_NAME_LABEL + " *", Constants.KS_ADDRESS_LABEL + " *", Constants.KS_CERTIFICATE_LABEL,
				Constants.KS_MASTER_LABEL }));
	}

	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);

			JLabel jLabelName = StorageUtil.getLabel(Constants.KS_NAME_LABEL, getNameLabelDimension(), true);
			JLabel jLabelAddress = StorageUtil.getLabel(Constants.KS_ADDRESS_LABEL, getNameLabelDimension(), true);
			JLabel jLabelCertificate = StorageUtil.getLabel(Constants.KS_CERTIFICATE_LABEL, getNameLabelDimension(), false);
			JLabel jLabelMaster = StorageUtil.getLabel(Constants.KS_MASTER_LABEL, getNameLabelDimension(), false);

			jPanelAllCC.add(jLabelName, null);
			jPanelAllCC.add(getJTextName(), null);
			jPanelAllCC.add(jLabelAddress, null);
			jPanelAllCC.add(getJTextAddress(), null);
			jPanelAllCC.add(jLabelCertificate, null);
			jPanelAllCC.add(getJTextCertificate(), null);
			jPanelAllCC.add(ViewUtils.wrapWithInsets(getJButtonCertificate(), new Insets(0, SPACE, 0, 0)), null);
			jPanelAllCC.add(jLabelMaster, null);
			jPanelAllCC.add(getJCheckMaster(), null);
		}
		return jPanelAllCC;
	}

	private JTextField getJTextName() {
		if (jTextName == null) {
			jTextName = new JTextField(isEditMode() ? keyServer.getName() : "");
			// The name identifies the key server being updated, so it cannot be changed.
			jTextName.setEnabled(!isEditMode());
			XIVLayout.setComponentSize(jTextName, XIVLayout.dialogField);
			jTextName.addKeyListener(keyAdapter);
			jTextName.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextName;
	}

	private JTextField getJTextAddress() {
		if (jTextAddress == null) {
			jTextAddress = new JTextField(isEditMode() ? keyServer.getAddress() : "");
			XIVLayout.setComponentSize(jTextAddress, XIVLayout.dialogField);
			jTextAddress.addKeyListener(keyAdapter);
			jTextAddress.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextAddress;
	}

	private JTextField getJTextCertificate() {
		if (jTextCertificate == null) {
			jTextCertificate = new JTextField();
			// Narrowed by the browse button and the gap, so the row fits the standard field width.
			XIVLayout.setComponentSize(jTextCertificate, new Dimension(XIVLayout.dialogField.width - getJButtonCertificate().getPreferredSize().width
					- SPACE, XIVLayout.dialogField.height));
			jTextCertificate.addKeyListener(keyAdapter);
			jTextCertificate.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextCertificate;
	}

	private JButton getJButtonCertificate() {
		if (jButtonCertificate == null) {
			jButtonCertificate = StorageUtil.createBrowseButton(this);
			jButtonCertificate.addKeyListener(keyAdapter);
			jButtonCertificate.addFocusListener(defaultButtonSelectionKeeper);
			jButtonCertificate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					openFileChooser();
				}
			});
		}
		return jButtonCertificate;
	}

	/**
	 * The master key server is chosen when it is defined; an existing key server is made master
	 * with its own action, so the box only shows its state in edit mode.
	 */
	private JCheckBox getJCheckMaster() {
		if (jCheckMaster == null) {
			jCheckMaster = new JCheckBox();
			jCheckMaster.setOpaque(false);
			jCheckMaster.setFont(XIVPreloadImages.dialogFontMiddle);
			jCheckMaster.setSelected(isEditMode() && keyServer.isMaster());
			jCheckMaster.setEnabled(!isEditMode());
			XIVLayout.setComponentSize(jCheckMaster, XIVLayout.dialogField);
			jCheckMaster.addKeyListener(keyAdapter);
			jCheckMaster.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jCheckMaster;
	}

	private void openFileChooser() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle(Constants.KS_CERTIFICATE_LABEL);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("PEM certificate file (*.pem)", "pem"));
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null) {
			getJTextCertificate().setText(fileChooser.getSelectedFile().getAbsolutePath());
			validateConfirmButton();
		}
	}

	/**
	 * Checks run in order and the first failure wins. The certificate file is optional; when one is
	 * given it must be a readable file.
	 */
	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		JComponent invalidField = null;
		String msg = null;
		String name = getJTextName().getText().trim();
		String address = getJTextAddress().getText().trim();
		String certificate = getJTextCertificate().getText().trim();

		if (Util.isEmpty(name)) {
			msg = XIVProperties.getInstance().getMessageProperty("NAME_EMPTY");
			invalidField = getJTextName();
		} else if (StorageFunctions.isNameTooLong(name)) {
			msg = XIVProperties.getInstance().getMessageProperty("NAME_TOO_LONG", XIVLayout.maxNameLength);
			invalidField = getJTextName();
		} else if (!StorageFunctions.isValidName(name)) {
			msg = XIVProperties.getInstance().getMessageProperty("NAME_INVALID");
			invalidField = getJTextName();
		} else if (!isEditMode() && ObjectsManager.isObjectWithNameExist(system, ObjectsManager.ObjectType.KEY_SERVER, name)) {
			msg = XIVProperties.getInstance().getMessageProperty("NAME_EXIST");
			invalidField = getJTextName();
		} else if (!StorageFunctions.isValidIP4(address) && !StorageFunctions.isValidIP6(address)) {
			msg = XIVProperties.getInstance().getMessageProperty("KEY_SERVER_ADDRESS_INVALID", address);
			invalidField = getJTextAddress();
		} else if (!Util.isEmpty(certificate) && !isReadableFile(certificate)) {
			msg = XIVProperties.getInstance().getMessageProperty("KEY_SERVER_CERTIFICATE_INVALID", certificate);
			invalidField = getJTextCertificate();
		}

		lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(invalidField, msg);
		return lastValidityCheckResult;
	}

	private static boolean isReadableFile(String fileName) {
		File file = new File(fileName);
		return file.isFile() && file.canRead();
	}

	/**
	 * Defines the key server, or updates the one being edited. The address goes in the field of its
	 * IP version, and the certificate file, when given, is sent as its contents. The dialog closes
	 * only when the command succeeded; otherwise it stays open with the entered values.
	 */
	private void doDefineOrUpdate() {
		String name = getJTextName().getText().trim();
		String address = getJTextAddress().getText().trim();
		String certificateFile = getJTextCertificate().getText().trim();

		String command = isEditMode() ? KEYSERVER_UPDATE_CMD : KEYSERVER_DEFINE_CMD;
		StringBuilder fullCommand = new StringBuilder(command);
		fullCommand.append("name=").append(StorageUtil.addQuoteToName(name));
		fullCommand.append(StorageFunctions.isValidIP6(address) ? " address6=" : " address=").append(address);
		if (!Util.isEmpty(certificateFile)) {
			String contents = CreateLdapServer.getContents(new File(certificateFile));
			if (Util.isEmpty(contents)) {
				return;
			}
			fullCommand.append(" certificate=\"").append(contents).append("\"");
		}
		if (!isEditMode() && getJCheckMaster().isSelected()) {
			fullCommand.append(" master=yes");
		}

		log.debug((isEditMode() ? "Updating" : "Defining") + " key server " + name + " on " + system.getMachineName());
		if (StorageFunctions.runSetCommand(system, this, command, fullCommand.toString(), "OPERATION_FAILED", Constants.FAILED_TITLE,
				false, true)) {
			keyServerName = name;
			ChangesPoller.getInstance().notifyChangesGetNeeded(system);
			doClose();
		}
	}

	@Override
	protected JComponent[] getInputComponents() {
		return new JComponent[] { getJTextName(), getJTextAddress(), getJTextCertificate() };
	}

	@Override
	protected JButton getConfirmButton() {
		return getJButtonConfirm();
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return isEditMode() ? getJTextAddress() : getJTextName();
	}
}
