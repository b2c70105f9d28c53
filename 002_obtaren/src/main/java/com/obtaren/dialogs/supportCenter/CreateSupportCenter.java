/*
 * Shows a dialog that collects a support center's name, address, port and priority and sends them
 * as one support_center_define command. A null name puts it in create mode. A given name puts it
 * in update mode: the name field is read-only, the title and main button text change, and the name
 * checks are skipped. The constructor stores the initial values before initialize builds the
 * content panel, because the lazy field getters read them. Create and Enter run checkValidity and
 * then doCreate, which closes the dialog only when the command succeeds; Cancel and Escape close
 * it directly.
 */
package com.obtaren.dialogs.supportCenter;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.manager.ObjectsManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class CreateSupportCenter extends XIVDialogFrame {
		
	private static final long serialVersionUID = 12L;
	
	private static final Logger log = Logger.getLogger(CreateSupportCenter.class);
	
	private JPanel jPanelAllCC = null;
	
	private ButtonsBar jPanelButtons = null;
	
	private JButton jButtonCreate = null;
	
	private JButton jButtonCancel = null;
	
	private JLabel jLabelSupportCenterName = null;
	
	private JTextField jTextSupportCenterName = null;
	
	private JLabel jLabelSupportCenterAddress = null;
	
	private JTextField jTextSupportCenterAddress = null;
	
	private JLabel jLabelSupportCenterPort = null;
	
	private JTextField jTextSupportCenterPort = null;

	private JLabel jLabelSupportCenterPriority = null;
	
	private JTextField jTextSupportCenterPriority = null;
	
	// Buttons width is determined by the longest button and they'll share this width
	// to create a shared size
	private int buttonWidth = XIVDialogButton.getMaxWidth(this,
		Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON,
		Constants.UPDATE_BUTTON);

	
	/**
	 * Initial values from the constructor; supportCenterName also acts as the mode flag, with null
	 * meaning create and non-null meaning update.
	 */
	private String supportCenterName;
	private String supportCenterAddress;
	private int supportCenterPort;
	private int supportCenterPriority;
	
	/**
	 * Opens the dialog in create mode; the main constructor turns the -1 sentinels into port 22
	 * and priority 0.
	 */
	public CreateSupportCenter(){
		this(null, null,-1, -1);
	}
	
	/**
	 * Takes the values of an existing support center to edit, or null and -1 to create one. A port
	 * or priority of -1 is replaced by 22 or 0, so those fields start filled in; e.g. (null, null,
	 * -1, -1) shows an empty name and address, port 22 and priority 0.
	 */
	public CreateSupportCenter(String name, String address, int port, int priority) {
			
		super(Constants.SC_TITLE_NEW, 4);
			
		supportCenterName = name;
		supportCenterAddress = address;
		supportCenterPort = port == -1 ? 22 : port;
		supportCenterPriority = priority == -1 ? 0 : priority;
		
		if( supportCenterName != null ) {
			setTitle(Constants.SC_TITLE_UPDATE);
		}

		// Must run after the fields above are assigned, because the panel and field getters read
		// them while building.
		initialize();
	}
	
	private void initialize() {

		setContentPane(getJPanelAllCC());
		
		configureHotKeys();
	}
	
	/**
	 * Label column width is the larger of the minimum width and the widest label text measured
	 * with " *" appended, so each label fits with that suffix.
	 */
	@Override
	protected int getMaxNameWidth() {
		return Math.max(
			super.getMinNameWidth(),
			StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
				Constants.SC_NAME + " *", Constants.SC_ADDRESS + " *",
				Constants.SC_PORT + " *", Constants.SC_PRIORITY + " *"));
	}

	
	/**
	 * Uses the IPV6_DIALOG_TEXT width as the floor for the label column.
	 */
	@Override
	protected int getMinNameWidth() {
		return XIVLayout.IPV6_DIALOG_TEXT.width;
	}
	
	private void configureHotKeys(){		
		
		// Enter Handler
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()){
			private static final long serialVersionUID = 12L;

			// Enter acts on whichever of the two buttons is selected and does nothing if neither
			// is; Create still goes through checkValidity first.
			public void actionPerformed(ActionEvent evt) {
				if (jButtonCancel.isSelected()) {
					doClose();
				} else if (jButtonCreate.isSelected()) {
					if (checkValidity() == true) {
						doCreate();
					}
				}
			}
		};
		
		// Esc Handler
		new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, getContentPanel()){
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt){
				doClose();
			}
		};
	}
	
	/**
	 * Built once; Create is added before Cancel, which fixes their order in the bar.
	 */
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
			
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {							
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		}
		
		return jButtonCancel;
	}
	
	private JButton getJButtonCreate() {
		if (jButtonCreate == null) {
			
			jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
			// Button text follows the mode, and the button becomes the dialog's default button.
			jButtonCreate.setText(supportCenterName == null ? Constants.CREATE_BUTTON : Constants.UPDATE_BUTTON);
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (checkValidity() == true) {
						doCreate();
					}
				}
			});
		}
		
		return jButtonCreate;
	}
	
	@Override
	protected JPanel getJPanelAllCC() {
		
		// Built once; labels and fields are added as alternating label and field pairs in the
		// order name, address, port, priority.
		if(jPanelAllCC == null ) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);

			jLabelSupportCenterName = 
				StorageUtil.getLabel(Constants.SC_NAME, getNameLabelDimension(), true);
			jLabelSupportCenterAddress =
				StorageUtil.getLabel(Constants.SC_ADDRESS, getNameLabelDimension(), true);
			jLabelSupportCenterPort =
				StorageUtil.getLabel(Constants.SC_PORT, getNameLabelDimension());
			jLabelSupportCenterPriority =
				StorageUtil.getLabel(Constants.SC_PRIORITY, getNameLabelDimension());
		
			jPanelAllCC.add(jLabelSupportCenterName, null);
			jPanelAllCC.add(getJTextSupportCenterName(), null);
			jPanelAllCC.add(jLabelSupportCenterAddress, null);
			jPanelAllCC.add(getJTextSupportCenterAddress(), null);
			jPanelAllCC.add(jLabelSupportCenterPort, null);
			jPanelAllCC.add(getJTextSupportCenterPort(), null);
			jPanelAllCC.add(jLabelSupportCenterPriority, null);
			jPanelAllCC.add(getJTextSupportCenterPriority(), null);
		}

		return jPanelAllCC;
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first failure, which shows its message under
	 * the mode's title and marks that field; returns true only if every check passes. The four
	 * name checks (length, empty, format, uniqueness) run only in create mode, since an update
	 * cannot change the name. Name and priority are trimmed before checking, while address and
	 * port are checked as typed.
	 */
	private boolean checkValidity( ) {
				
		String msg;
		JComponent invalidField = null;
		
		if(supportCenterName == null && StorageFunctions.isNameTooLong(jTextSupportCenterName.getText().trim())) {
			// 63 is passed into the message, the same count the keystroke limit in
			// getJTextSupportCenterName stops at.
			msg = XIVProperties.getInstance().getMessageProperty( "SUPPORT_CENTER_NAME_TOO_LONG", 63 );
			invalidField = jTextSupportCenterName;
		}
		else if( supportCenterName == null && Util.isEmpty( jTextSupportCenterName.getText().trim() )) {
			msg = XIVProperties.getInstance().getMessageProperty( "SUPPORT_CENTER_NAME_EMPTY" );
			invalidField = jTextSupportCenterName;
		}
		else if( supportCenterName == null && !StorageFunctions.isValidName( jTextSupportCenterName.getText().trim() )) {
			msg = XIVProperties.getInstance().getMessageProperty( "SUPPORT_CENTER_NAME_INVALID" );
			invalidField = jTextSupportCenterName;
		}
		else if(supportCenterName == null &&  !StorageFunctions.checkUniqueName(
				ObjectsManager.ObjectType.SUPPORT_CENTER, jTextSupportCenterName.getText().trim() )){
			msg = XIVProperties.getInstance().getMessageProperty( "SUPPORT_CENTER_NAME_EXIST" );
			invalidField = jTextSupportCenterName;
		}
		else if( !StorageFunctions.isValidIP( jTextSupportCenterAddress.getText() )) {
			msg = XIVProperties.getInstance().getMessageProperty(
				"SUPPORT_CENTER_ADDRESS_INVALID", jTextSupportCenterAddress.getText() );
			invalidField = jTextSupportCenterAddress;
		}
		else if( !StorageFunctions.isValidPort( jTextSupportCenterPort.getText() )) {
			msg = XIVProperties.getInstance().getMessageProperty(
				"SUPPORT_CENTER_PORT_INVALID", jTextSupportCenterPort.getText() );
			invalidField = jTextSupportCenterPort;
		}
		else if(!StorageFunctions.isValidNumber(jTextSupportCenterPriority.getText().trim(), false)) {
			msg = XIVProperties.getInstance().getMessageProperty(
				"SUPPORT_CENTER_PRIORITY_INVALID", jTextSupportCenterPriority.getText() );
			invalidField = jTextSupportCenterPriority;
		}
		else {
			return true;
		}

		MessageDialogs.showMessage(msg, (supportCenterName == null ? Constants.SC_TITLE_NEW : Constants.SC_TITLE_UPDATE), false);
		markInvalidField(invalidField);

		return false;
		
	}

		
	private void doCreate() {
		
		log.debug("Going to " + (supportCenterName == null ? "create" : "update")
			+ " Support Center " + jTextSupportCenterName.getText().trim()
			+ " with address " + jTextSupportCenterAddress.getText());

		String fullCommand = "support_center_define support_center="
			+ StorageUtil.addQuoteToName(jTextSupportCenterName.getText().trim() )
			+ " " + "address=" + jTextSupportCenterAddress.getText();
		
		// Port and priority are optional in the command: each is appended only when its field text
		// is not empty, and priority is appended trimmed.
		if ( ! Util.isEmpty(jTextSupportCenterPort.getText())) {
			fullCommand = fullCommand + " port=" +  jTextSupportCenterPort.getText();
		}
		if ( ! Util.isEmpty(jTextSupportCenterPriority.getText())) {			
			fullCommand = fullCommand + " priority=" + jTextSupportCenterPriority.getText().trim();
		}
		if(StorageFunctions.runSetCommand(
			this, "support_center_define ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false)){
			doClose();
		}

	}
			
	/**
	 * In update mode the field is a read-only field with antialiased text that shows the existing
	 * name; in create mode it is a plain editable field.
	 */
	private JTextField getJTextSupportCenterName() {
		if(jTextSupportCenterName == null) {
			
			if(supportCenterName == null) {
				jTextSupportCenterName = new JTextField();
			} else {
				jTextSupportCenterName = new JTextField() {	
					private static final long serialVersionUID = 12L;

					@Override
					public void paintComponent (Graphics g)	{
						Graphics2D g2d = (Graphics2D) g;
						// The rendering hints are set before super.paintComponent so the text is
						// drawn with them.
						g2d.setRenderingHints(XIVPreloadImages.aAliasT);
						
						super.paintComponent(g);
					}
				};
				jTextSupportCenterName.setEditable(false);
				ViewUtils.setDisabledDialogComponentLookAndFeel(jTextSupportCenterName);
				jTextSupportCenterName.setText(supportCenterName);
			}
			XIVLayout.setComponentSize(jTextSupportCenterName, XIVLayout.IPV6_DIALOG_FIELD);
			
			// Consumes a typed character that isKeyCharVisible accepts once the text is longer
			// than 62, so typing stops at 63 characters; e.g. with 63 characters a typed letter is
			// dropped, while characters for which isKeyCharVisible is false still pass.
			jTextSupportCenterName.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					if (jTextSupportCenterName.getText().length() > 62
						&& StorageUtil.isKeyCharVisible(e.getKeyChar())) {
						e.consume();
					}
				}
			});
			
			jTextSupportCenterName.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextSupportCenterName;
	}
	
	private JTextField getJTextSupportCenterAddress() {
		if( jTextSupportCenterAddress == null ) {
			jTextSupportCenterAddress = new JTextField();
			XIVLayout.setComponentSize(
				jTextSupportCenterAddress, XIVLayout.IPV6_DIALOG_FIELD);
			if( supportCenterAddress != null ) {
				jTextSupportCenterAddress.setText(supportCenterAddress);
			}
			jTextSupportCenterAddress.addFocusListener(defaultButtonSelectionKeeper);
		}
		
		return jTextSupportCenterAddress;
	}
	
	private JTextField getJTextSupportCenterPort() {
		
		if( jTextSupportCenterPort == null ) {
			jTextSupportCenterPort = new JTextField();
			XIVLayout.setComponentSize(
				jTextSupportCenterPort, XIVLayout.IPV6_DIALOG_FIELD);
			// Since the constructor turns -1 into 22, the field is left empty only when a caller
			// passes some other negative port.
			if( supportCenterPort > -1 ) {
				jTextSupportCenterPort.setText(Integer.toString(supportCenterPort));
			}
			jTextSupportCenterPort.addFocusListener(defaultButtonSelectionKeeper);
		}
		
		return jTextSupportCenterPort;
	}
	
	private JTextField getJTextSupportCenterPriority() {
		
		if( jTextSupportCenterPriority == null ) {
			jTextSupportCenterPriority = new JTextField();
			XIVLayout.setComponentSize(
				jTextSupportCenterPriority, XIVLayout.IPV6_DIALOG_FIELD);
			// -1 was already turned into 0, so the blank branch applies only to some other
			// negative priority.
			if( supportCenterPriority > -1 ) {
				jTextSupportCenterPriority.setText(Integer.toString(supportCenterPriority));
			} else {
				jTextSupportCenterPriority.setText("");
			}
			jTextSupportCenterPriority.addFocusListener(defaultButtonSelectionKeeper);
		}
		
		return jTextSupportCenterPriority;
	}
	
	/**
	 * In update mode the name is read-only, so focus starts on the address field instead; both
	 * fields are created while initialize builds the panel.
	 */
	@Override
	protected JComponent getFirstFocusedComponent() {
		return supportCenterName == null ?
			jTextSupportCenterName : jTextSupportCenterAddress;
	}

}
