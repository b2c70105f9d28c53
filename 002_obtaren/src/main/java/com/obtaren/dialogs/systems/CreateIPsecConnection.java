/*
 * Builds a Swing dialog that defines a new IPsec connection on a system, or updates an existing
 * one when the constructor receives a connection. The constructor stores the system and
 * connection, builds the content panel, and copies the existing interface and remote IP into their
 * fields. The radio buttons switch the panel between two passkey fields and a certificate file
 * picker. Enter or the create/update button runs checkValidity, which also reads the certificate
 * file into the shared certificate string. doCreate or doUpdate then builds a command line, runs
 * it in the background, and closes the dialog when the command succeeds.
 */
package com.obtaren.dialogs.systems;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.IPsecConnection;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.GenericFilter;
import com.obtaren.common.util.IpOrDnsJTextField;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class CreateIPsecConnection extends XIVDialogFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Column keys for IPsec connection tables, each with a visibility flag; all three constants
	 * are visible, so getNames gives the same three keys for either argument.
	 */
	public enum IPsecColumnType {
		CONNECTION_NAME("IPSEC.CONNECTION_NAME", true), INTERFACE_NAME("IPSEC.INTERFACE_NAME", true)
		, RIGHT_IP("IPSEC.RIGHT_IP", true);

		public String name;
		public boolean visible;

		private IPsecColumnType(String name, boolean visible) {
			this.name = name;
			this.visible = visible;
		}

		/**
		 * Walks the constants in declaration order and collects each key, skipping hidden ones
		 * unless returnAll is true.
		 */
		public static String[] getNames(boolean returnAll) {
			List<String> names = new ArrayList<>();
			for (int i = 0; i < IPsecColumnType.values().length; ++i) {
				IPsecColumnType column = IPsecColumnType.values()[i];
				if (returnAll || column.visible == true) {
					names.add(column.name);
				}
			}

			return names.toArray(new String[names.size()]);
		}

		/**
		 * Returns the resource key rather than the constant name, so anything that renders the
		 * enum as text shows the key.
		 */
		@Override
		public String toString() {
			return name;
		}

	};

	private static final String DEFINE_IPSEC_TITLE = ConfigureSystem
			.getTitleStr( "ADD_IPSEC" );

	private static final String UPDATE_IPSEC_TITLE = ConfigureSystem
			.getTitleStr( "UPDATE_IPSEC" );

	public static final int NAME_MAX_LENGTH = 15;
	/**
	 * Upper bound applied by the document filters of both passkey fields.
	 */
	public static final int PASSKEY_MAX_LENGTH = 32;
	/**
	 * Compared against the character length of the certificate contents read in
	 * checkCertificateValidity.
	 */
	public static final int CERTIFICATE_MAX_LENGTH = 5120;

	/**
	 * Holds the certificate text read during validation, which doCreate and doUpdate place in the
	 * command; being static, it is shared by every instance of the dialog.
	 */
	private static String certificate;

	/**
	 * Label texts looked up by position: getJPanelAllCC uses entries 1 to 3, and initAuthLabels
	 * uses entries 4 to 6.
	 */
	private String[] fieldsNames = new String[] {
			ConfigureSystem.getTitleStr( "CONNECTION_NAME" ),
			ConfigureSystem.getTitleStr( "INTERFACE" ),
			ConfigureSystem.getTitleStr( "REMOTE_IP" ),
			ConfigureSystem.getTitleStr( "AUTH_METHOD" ),
			ConfigureSystem.getTitleStr( "PASSKEY" ),
			ConfigureSystem.getTitleStr( "PASSKEY_VERIFY" ),
			ConfigureSystem.getTitleStr( "CERTIFICATE" )
	};

	private JComboBox interfaceNameField;
	private JTextField rightIpField;
	private JPasswordField passkeyField;
	private JPasswordField passkeyVerifyField;
	private JTextField certificateField;
	private JButton jButtonCreate;
	private JButton jButtonCancel;
	private JRadioButton passkeyButton;
	private JRadioButton certificateButton;
	private JButton browseButton;
	private JLabel passkeyLabel;
	private JLabel varifyPasskeyLabel;
	private JLabel certificateLabel;

	/**
	 * Empty labels that are added after the browse button in certificate mode and removed again in
	 * passkey mode.
	 */
	private JLabel filler1 = StorageUtil.getLabel( "", XIVLayout.dialogText,
			false );
	private JLabel filler2 = StorageUtil.getLabel( "", XIVLayout.dialogText,
			false );

	/**
	 * Widest of the three captions, so the create/update button and the cancel button get one
	 * shared width whichever caption is shown.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth( this,
			Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON,
			Constants.UPDATE_BUTTON );

	private IPsecConnection connection = null;

	/**
	 * Escape closes the dialog and Enter submits; it is attached to both buttons, the interface
	 * combo, the remote IP field and both passkey fields, but not to the certificate field.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				doOKButton();
			}
		}
	};
	private SystemState currentSystem;

	/**
	 * Collects the names of every interface that is not iSCSI. The HashSet drops repeated names,
	 * and the list is sorted, so non-iSCSI interfaces named b, a, b yield [a, b].
	 */
	private List<String> getInterfacesNames() {
		Collection<XIVAbstractObject> interfaces = ObjectsManager.getInstance()
				.getObjectsByType( getSystem(),
						ObjectsManager.ObjectType.IP_INTERFACE );

		Set<String> names = new HashSet<String>();

		for (XIVAbstractObject ipInterfaceObj : interfaces) {
			IPInterface ipInterface = (IPInterface) ipInterfaceObj;
			if (!ipInterface.getType().equals( IPInterface.IPIType.ISCSI )) {
				names.add( ipInterface.getName() );
			}
		}

		List<String> namesSorted = new LinkedList<String>( names );
		Collections.sort( namesSorted );

		return namesSorted;
	}

	private SystemState getSystem() {
		return currentSystem;
	}

	/**
	 * A null connection selects the add title and the Create caption; otherwise the update title
	 * and the Update caption are used.
	 */
	public CreateIPsecConnection(SystemState system, IPsecConnection connection) {
		super(connection == null ? DEFINE_IPSEC_TITLE : UPDATE_IPSEC_TITLE,
				6);
		this.currentSystem = system;
		this.connection  = connection;
		initialize();
	}

	/**
	 * The panel must be built first, because fillFields writes into the combo and text field it
	 * creates.
	 */
	private void initialize() {
		this.setContentPane( getJPanelAllCC() );
		fillFields();
	}

	/**
	 * Label column width is the larger of the base minimum and the widest label, measured with the
	 * " *" suffix appended.
	 */
	@Override
	protected int getMaxNameWidth() {
		return Math.max(
				super.getMinNameWidth(),
				StorageUtil.getMaxWidth( XIVPreloadImages.dialogFontMiddle,
						ConfigureSystem.getTitleStr( "INTERFACE" ) + " *",
						ConfigureSystem.getTitleStr( "REMOTE_IP" ) + " *",
						ConfigureSystem.getTitleStr( "AUTH_METHOD" ) + " *",
						ConfigureSystem.getTitleStr( "PASSKEY" ) + " *",
						ConfigureSystem.getTitleStr( "PASSKEY_VERIFY" ) + " *",
						ConfigureSystem.getTitleStr( "CERTIFICATE" ) + " *" ) );
	}

	/**
	 * Runs only in update mode; the auth fields stay empty because the existing passkey or
	 * certificate is not copied into them.
	 */
	private void fillFields() {
		if (connection == null) {
			return;
		}

		interfaceNameField.setSelectedItem( connection.getInterfaceName() );
		rightIpField.setText( connection.getRightIp() );
	}

	/**
	 * Focus starts on the remote IP field, which is also the first row of the panel.
	 */
	@Override
	protected JComponent getFirstFocusedComponent() {
		return getIpRightComp();
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		// Created once; later calls return the same two-button bar.
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar( 2 );
			jPanelButtons.addButton( getJButtonCreate() );
			jPanelButtons.addButton( getJButtonCancel() );
		}

		return jPanelButtons;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText( Constants.CANCEL_BUTTON );
			jButtonCancel.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			} );
			jButtonCancel.addKeyListener( keyAdapter );
			jButtonCancel.addFocusListener( defaultButtonSelectionCleaner );
		}

		return jButtonCancel;
	}

	private JButton getJButtonCreate() {
		if (jButtonCreate == null) {
			jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
			jButtonCreate
					.setText( connection == null ? Constants.CREATE_BUTTON
							: Constants.UPDATE_BUTTON );
			// Marks this as the dialog's default button.
			setDefaultButton( jButtonCreate );
			jButtonCreate.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doOKButton();
				}
			} );

			jButtonCreate.addKeyListener( keyAdapter );
		}

		return jButtonCreate;
	}

	/**
	 * While the interface popup is open, Enter does nothing here, so the key only acts on the
	 * popup; otherwise a failed validation stops the submit.
	 */
	protected void doOKButton() {
		if (!interfaceNameField.isPopupVisible() && checkValidity()) {
			if (connection == null) {
				doCreate();
			} else {
				doUpdate();
			}
		}
	}

	@Override
	protected JPanel getJPanelAllCC() {
		// Built only once; initialize and any later callers share the same panel.
		if (jPanelAllCC != null) {
			return jPanelAllCC;
		}

		jPanelAllCC = new JPanel( getContentLayout() );
		jPanelAllCC.setOpaque( false );
		// Rows are added in order (remote IP, interface, method, passkey, verify), and the panel
		// layout follows that component order.
		jPanelAllCC.add( StorageUtil.getLabel( fieldsNames[2],
				getNameLabelDimension(), false ), null );
		jPanelAllCC.add( getIpRightComp() );

		jPanelAllCC.add( StorageUtil.getLabel( fieldsNames[1],
				getNameLabelDimension(), connection == null ), null );
		jPanelAllCC.add( getIpInterfaceNameComp() );

		jPanelAllCC.add( StorageUtil.getLabel( fieldsNames[3],
				getNameLabelDimension(), false ), null );

		// The labels and radio buttons must exist before they are added below and before
		// adjustAuthenticationMode moves them around.
		initAuthLabels();
		initRadioButtonGroup();
		jPanelAllCC.add( passkeyButton );
		jPanelAllCC.add( certificateButton );

		jPanelAllCC.add( passkeyLabel, null );
		jPanelAllCC.add( getPasskeyComp() );
		
		jPanelAllCC.add( varifyPasskeyLabel, null );
		jPanelAllCC.add( getPasskeyVerifyComp() );

		// An existing connection of type RSA opens in certificate mode, so the passkey rows are
		// swapped for the certificate row before the panel is returned.
		if ((connection != null) && (connection.getType().equals("RSA"))) {
			certificateButton.setSelected(true);
			adjustAuthenticationMode();
		}

		return jPanelAllCC;
	}
	

	/**
	 * The third argument is true only when creating a connection, for all three labels.
	 */
	private void initAuthLabels() {
		passkeyLabel = StorageUtil.getLabel( fieldsNames[4],
				getNameLabelDimension(), connection == null );
		varifyPasskeyLabel = StorageUtil.getLabel( fieldsNames[5],
				getNameLabelDimension(), connection == null );
		certificateLabel = StorageUtil.getLabel( fieldsNames[6],
				getNameLabelDimension(), connection == null );
	}

	/**
	 * The null check keeps the group from being built twice. Passkey is selected by default, and
	 * both buttons share one listener that re-lays out the panel.
	 */
	private void initRadioButtonGroup() {
		if (passkeyButton == null) {
			ButtonGroup group = new ButtonGroup();
			ActionListener al = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					adjustAuthenticationMode();
				}
			};

			passkeyButton = new JRadioButton(BundleManager.getInstance()
					.getMessage(Resource.buttons, "PASSKEY"));
			initRadioButton( passkeyButton, al );
			certificateButton = new JRadioButton(BundleManager.getInstance()
					.getMessage(Resource.buttons, "CERTIFICATE"));
			initRadioButton( certificateButton, al );

			group.add( passkeyButton );
			group.add( certificateButton );
			passkeyButton.setSelected( true );
		}
	}
	
	/**
	 * The two buttons share a ButtonGroup, so at most one branch runs. validate then lays out the
	 * changed panel again.
	 */
	private void adjustAuthenticationMode() {
		if (passkeyButton.isSelected()) {
			adjustPanelToPasskey();
		}
		if (certificateButton.isSelected()) {			
			adjustPanelToCertificate();
		}
		validate();
	}

	/**
	 * Puts the certificate row at the end of the panel: label, path field, browse button, then two
	 * empty fillers. Removing a component that is not in the panel has no effect.
	 */
	private void adjustPanelToCertificate() {
		jPanelAllCC.remove(passkeyLabel);
		jPanelAllCC.remove(getPasskeyComp());
		jPanelAllCC.remove(varifyPasskeyLabel);
		jPanelAllCC.remove(getPasskeyVerifyComp());

		jPanelAllCC.add( certificateLabel, null );
		jPanelAllCC.add( getCertificateField() );
		jPanelAllCC.add( getCertificateButton() );
		jPanelAllCC.add( filler1, null );
		jPanelAllCC.add( filler2, null );
	}

	/**
	 * Re-adds every passkey-mode component in order, radio buttons included. Adding a component
	 * already in the container moves it to the end, so the tail ends up in the same sequence even
	 * if the passkey rows were already shown.
	 */
	private void adjustPanelToPasskey() {
		jPanelAllCC.remove( certificateLabel );
		jPanelAllCC.remove( getCertificateField() );
		jPanelAllCC.remove( getCertificateButton() );
		jPanelAllCC.remove( filler1 );
		jPanelAllCC.remove( filler2 );
		
		jPanelAllCC.add( passkeyButton );
		jPanelAllCC.add( certificateButton );
		jPanelAllCC.add( passkeyLabel, null );
		jPanelAllCC.add( getPasskeyComp() );
		jPanelAllCC.add( varifyPasskeyLabel, null );
		jPanelAllCC.add( getPasskeyVerifyComp() );
	}

	private void initRadioButton(JRadioButton button, ActionListener al) {
		// Each radio button is half a field wide, so the pair fills the width of one field.
		Dimension d = new Dimension(
				(int) (XIVLayout.dialogField.getWidth() / 2.0),
				(int) XIVLayout.dialogField.getHeight() );
		XIVLayout.setComponentSize( button, d );
		button.setOpaque( false );
		button.setFocusPainted( false );
		button.setFont( XIVPreloadImages.dialogFontMiddle );
		button.setForeground( XIVPreloadImages.dialogLabelsColor );
		button.addActionListener( al );
	}

	private Component getCertificateField() {
		if (certificateField == null) {
			certificateField = new JTextField();
			// Leaves room for the browse button beside the path. For example, a 300-pixel field
			// and an 80-pixel button give a 190-pixel path field, with a fixed height of 21.
			Dimension d = new Dimension( (int) (XIVLayout.dialogField.getWidth()
					- XIVLayout.dialogButtonWidth - 30), 21 );
			XIVLayout.setComponentSize( certificateField, d );
		}

		return certificateField;
	}

	/**
	 * adjustPanelToCertificate calls getCertificateField before this method, so certificateField
	 * already exists when the browse action passes it to FileUtil.getPemFile.
	 */
	private Component getCertificateButton() {
		if (browseButton == null) {
			browseButton = StorageUtil.createBrowseButton( this );
			browseButton.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					FileUtil.getPemFile( CreateIPsecConnection.this,
							certificateField );					
				}
			} );
		}

		return browseButton;
	}
	
	boolean first = true;
	/**
	 * The item list is captured once when the combo is created; interfaces added or removed later
	 * do not appear until a new dialog is opened.
	 */
	private JComboBox getIpInterfaceNameComp() {
		if (interfaceNameField == null) {
			interfaceNameField = new XIVComboBox(getInterfacesNames().toArray(), "SUPPORT_CENTER_PORT_COMBO");
			XIVLayout.setComponentSize( interfaceNameField,
					XIVLayout.dialogField );
			interfaceNameField.addKeyListener( keyAdapter );
			interfaceNameField.addFocusListener( defaultButtonSelectionKeeper );
		}

		return interfaceNameField;
	}

	private JTextField getIpRightComp() {
		if (rightIpField == null) {
			rightIpField = new IpOrDnsJTextField();
			XIVLayout.setComponentSize( rightIpField, XIVLayout.dialogField );
			rightIpField.addKeyListener( keyAdapter );
		}

		return rightIpField;
	}

	/**
	 * The document filter accepts text only while StorageFunctions.isNameTooLong reports the
	 * trimmed value within PASSKEY_MAX_LENGTH.
	 */
	private JTextField getPasskeyComp() {
		if (passkeyField == null) {
			passkeyField = new JPasswordField();
			XIVLayout.setComponentSize( passkeyField, XIVLayout.dialogField );
			passkeyField.addKeyListener( keyAdapter );
			passkeyField.addFocusListener( defaultButtonSelectionKeeper );
			((AbstractDocument) passkeyField.getDocument())
					.setDocumentFilter( new XIVDocFilter(
							new GenericFilter<String>() {
								@Override
								public boolean include(String element) {
									return !StorageFunctions
											.isNameTooLong( element.trim(),
													PASSKEY_MAX_LENGTH );
								}
							} ) );
			passkeyField.setEnabled( true );
		}

		return passkeyField;
	}
	
	/**
	 * Uses the same filter and limit as the passkey field, so any value accepted there can also be
	 * typed here to match.
	 */
	private JTextField getPasskeyVerifyComp() {
		if (passkeyVerifyField == null) {
			passkeyVerifyField = new JPasswordField();
			XIVLayout.setComponentSize( passkeyVerifyField, XIVLayout.dialogField );
			passkeyVerifyField.addKeyListener( keyAdapter );
			passkeyVerifyField.addFocusListener( defaultButtonSelectionKeeper );
			((AbstractDocument) passkeyVerifyField.getDocument())
					.setDocumentFilter( new XIVDocFilter(
							new GenericFilter<String>() {
								@Override
								public boolean include(String element) {
									return !StorageFunctions
											.isNameTooLong( element.trim(),
													PASSKEY_MAX_LENGTH );
								}
							} ) );
			passkeyVerifyField.setEnabled( true );		
		}
		
		return passkeyVerifyField;
	}
	

	/**
	 * Checks run in a fixed order and the first failure wins, producing one message and one marked
	 * field. In update mode an empty passkey or an empty certificate path passes, which leaves
	 * doUpdate to leave out the auth argument.
	 */
	private boolean checkValidity() {
		JComponent invalidField = null;
		String msg = "";

		if (!passkeyButton.isSelected() && !certificateButton.isSelected() && 
				connection == null) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"IPSEC_NO_AUTH_SELECTED" );
			invalidField = passkeyField;
		} else if (passkeyButton.isSelected() && passkeyField.getPassword().length == 0 &&
				connection == null){
			msg = XIVProperties.getInstance().getMessageProperty(
					"IPSEC_PASSKEY_EMPTY" );
			invalidField = passkeyField;
		} else if(passkeyButton.isSelected() && !new String(passkeyField.getPassword()).equals(new String(passkeyVerifyField.getPassword()))) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"IPSEC_PASSKEY_DIFFER" );
			invalidField = passkeyVerifyField;
		} else if (rightIpField.getText().length() != 0
				&& !StorageFunctions.isValidIP( rightIpField.getText() )) {
			msg = XIVProperties.getInstance()
					.getMessageProperty( "IPSEC_ILLEGAL_IP" );
			invalidField = rightIpField;
		} else if (certificateButton.isSelected() &&
				certificateField.getText().length() == 0 &&
				connection == null) {
			msg = XIVProperties.getInstance().getMessageProperty(
					"IPSEC_CERTIFICATE_FILE_NOT_CHOSEN" );
			invalidField = certificateField;
		} else if(certificateButton.isSelected() && certificateField.getText().length() != 0) {
			msg = checkCertificateValidity();
			if (msg != null) {
				invalidField = certificateField;
			}
		}

		// On failure, the message is shown and the field is marked before returning false, which
		// keeps doOKButton from submitting.
		if (invalidField == null) {
			return true;
		} else {
			MessageDialogs.showMessage( msg, getTitle(), false );
			markInvalidField( invalidField );
			return false;
		}
	}

	/**
	 * Returns null when the file is usable, otherwise the message for the first failed check:
	 * missing, directory, unreadable, unreadable contents, empty, or too long.
	 */
	private String checkCertificateValidity() {
		File f = new File( certificateField.getText() );
		if (!f.exists()) {
			return XIVProperties.getInstance()
					.getMessageProperty( "IPSEC_CERTIFICATE_FILE_NOT_EXIST" );
		} else if (f.isDirectory()) {
			return XIVProperties.getInstance()
					.getMessageProperty( "IPSEC_CERTIFICATE_FILE_NOT_FILE" );
		} else if (!f.canRead()) {
			return XIVProperties.getInstance()
					.getMessageProperty( "IPSEC_CERTIFICATE_FILE_NOT_READ" );
		} else {
			// Assigned before the content checks, so the static field keeps whatever was read even
			// when a later check fails; a 6000-character file, for example, yields the max-length
			// message filled with 5120.
			certificate = FileUtil.getCertificateContents( f );
			if (certificate == null) {
				return XIVProperties.getInstance().getMessageProperty(
						"IPSEC_CERTIFICATE_FILE_ERROR" );
			} else if (certificate.length() == 0) {
				return XIVProperties.getInstance().getMessageProperty(
						"IPSEC_CERTIFICATE_FILE_EMPTY" );
			} else if (certificate.length() > CERTIFICATE_MAX_LENGTH) {
				return XIVProperties.getInstance().getMessageProperty(
						"IPSEC_CERTIFICATE_MAX_LENGTH",
						Integer.toString( CERTIFICATE_MAX_LENGTH ) );
			}
		}

		return null;
	}

	private void doCreate(){	
		IPsecPanel.blockWhileDoingInBackground( new Runnable() {
			@Override
			public void run() {
			
				// The name is the system time in milliseconds divided by 1000, so 123456789 ms
				// gives conn_123456.
				String ipsecConnectionName = "conn_" + ObjectsHelper.getSystemTimeInMillis(getSystem()) / 1000;				
				String ipInterfaceName = (String) interfaceNameField.getSelectedItem();
				String rightIp = rightIpField.getText();
				rightIp = rightIp.trim().length() == 0 ? "0.0.0.0" : rightIp;
				String passkey = new String(passkeyField.getPassword());
				
				String fullCommand = "ipsec_connection_add ipsec_connection=" + ipsecConnectionName + " " +
								 "left" + "=" + ipInterfaceName + " " +
								 "right_ip" + "=" + rightIp + " " +
								 (passkeyButton.isSelected() ? "passkey=\"" +  passkey + "\"" :
								"certificate=\"" + certificate + "\"");
			
				// The dialog closes only when runSetCommand reports success, so after a failure
				// the user can correct the fields and try again.
				if (StorageFunctions.runSetCommand(
								CreateIPsecConnection.this,
								"ipsec_connection_add",
								fullCommand,
								"OPERATION_FAILED",
								Constants.FAILED_TITLE,
								false)) {
					CreateIPsecConnection.this.doClose();
				}
			}
		});
	}
	
	private void doUpdate() {
		IPsecPanel.blockWhileDoingInBackground( new Runnable() {
			@Override
			public void run() {
				
				String ipsecConnectionName = connection.getConnectionName();
				String ipInterfaceName = (String) interfaceNameField.getSelectedItem();
				String rightIp = rightIpField.getText();
				String passkey = new String(passkeyField.getPassword());
				
				// The compared IP is the raw field text, read before a blank is turned into
				// 0.0.0.0. When nothing differs, the dialog closes without running a command.
				if (!isInterfaceChanged(ipInterfaceName) &&
						!isRightIpChanged(rightIp) && !isAuthChanged(passkey)) {
					CreateIPsecConnection.this.doClose();
					return;
				}
				rightIp = rightIp.trim().length() == 0 ? "0.0.0.0" : rightIp;
				
				// The auth argument is added only when a new passkey was typed or a certificate
				// path was given. right_ip ends with a space, so either argument joins cleanly,
				// and with neither the command keeps only the interface and IP.
				String fullCommand = "ipsec_connection_update ipsec_connection=" + ipsecConnectionName + " " +
						 "left" + "=" + ipInterfaceName + " " +
						 "right_ip" + "=" + rightIp + " " +
						 ((passkeyButton.isSelected() && passkey.length() != 0 )? "passkey=\"" +  passkey + "\"" :
							 "") +
						 ((certificateButton.isSelected() && certificateField.getText().length() != 0) ?
								 "certificate=\"" + certificate + "\"" : "");
				
				if (StorageFunctions.runSetCommand(
								CreateIPsecConnection.this,
								"ipsec_connection_update",
								fullCommand,
								"OPERATION_FAILED",
								Constants.FAILED_TITLE,
								false)) {
					CreateIPsecConnection.this.doClose();
				}
			}
		});
	}

	/**
	 * True when the typed text differs in any way from the stored remote IP, including whitespace.
	 */
	private boolean isRightIpChanged(String rightIp) {
		return connection.getRightIp().equals(rightIp) ? false : true;
	}

	/**
	 * False when passkey mode has an empty passkey or certificate mode has an empty path, since
	 * neither supplies new credentials; in every other case it is true, so typing "abc" in passkey
	 * mode counts as a change.
	 */
	private boolean isAuthChanged(String passkey) {
		return (passkey.length() == 0  && passkeyButton.isSelected()) ||
				(certificateButton.isSelected() && certificateField.getText().length() == 0)
				? false : true;
	}

	/**
	 * Compares the selected combo item with the stored interface name using equals.
	 */
	private boolean isInterfaceChanged(String ipInterfaceName) {
		return  connection.getInterfaceName().equals(ipInterfaceName) ? false : true;
	}
}
