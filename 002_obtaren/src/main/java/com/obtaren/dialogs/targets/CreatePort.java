/*
 * Shows a dialog that adds a port to a target: the user types an address, which is checked as a
 * WWPN when the protocol is FC and as an IP address otherwise, then sent as a creation command for
 * the named target. The protocol string is the shared switch: it chooses the address label, the
 * letter case forced while typing, the validation rule and the command key. Typing is shaped in
 * three places: a document filter, a key listener that changes case and caps length, and the
 * Enter/Escape hotkeys. On success the submitted text is kept for getPortAddress and the dialog
 * closes.
 */
package com.obtaren.dialogs.targets;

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
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.GenericFilter;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

public class CreatePort extends XIVDialogFrame
{	
	
	private static final long serialVersionUID = 12;
	
	/** Log4j object. */
	private static final Logger log = Logger.getLogger(CreatePort.class);
		
	private JPanel jPanelAllCC = null;  //  @jve:decl-index=0:visual-constraint="10,10"
	private ButtonsBar jPanelButtons = null;  
	private JButton jButtonAdd = null;  
	private JButton jButtonCancel = null;  			
	
	//Top Panel 
	private JLabel jLabelAddress = null;
	private JTextField jTextAddress = null;	
	private JLabel jLabelInterfaceName = null;  
	private JLabel jLabelInterfaceValue = null;
	private JLabel jLabelTargetName = null;  
	private JLabel jLabelTargetValue = null;	
	
	private String targetName;
	private String interfaceName;
	private String protocol;
	private String address = "";	
	
	//System
	private SystemState currentSystem; 
	
	/**
	 * Measured from both captions so Add and Cancel get one common width.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.ADD_BUTTON);
	
	/**
	 * Constructor of {@link CreatePort}, 
	 * call {@link #initialize()}.
	 * @param targetName
	 * @param interfaceName
	 * @param protocol
	 * @param currentSystem
	 */
	public CreatePort(String targetName, String interfaceName, String protocol, SystemState currentSystem)
	{			
		// The row count passed matches what getJPanelAllCC adds: 3 label/value pairs with an
		// interface name, 2 without.
		super(Constants.CTP_TITLE, ((interfaceName==null) ? 2 : 3));				
		
		this.targetName = targetName;
		this.interfaceName = interfaceName;
		this.protocol = protocol;	
		this.currentSystem = currentSystem;			
		
		// Runs last because building the panel reads targetName, interfaceName and protocol, which
		// must already be set.
		initialize();
	}		

	private void initialize() 
	{		
		setContentPane(getJPanelAllCC());
		
		configureHotKeys();						
	}

	private void configureHotKeys()
	{
		new XIVKeyAction("Enter",KeyEvent.VK_ENTER, 0, getContentPanel()) {

			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt)
			{
				// Enter acts on whichever button is selected; with neither selected, Enter does
				// nothing here.
				if (jButtonCancel.isSelected())
				{
					doClose();
				}
				else if (jButtonAdd.isSelected())
				{
					if (checkValidity())
					{
						doCreate();
					}
				}
			}
		};
		
		new XIVKeyAction("Esc",KeyEvent.VK_ESCAPE, 0, true, getContentPanel()) {

			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt)
			{
				doClose();
			}
		};
	}

	/* 
	 * Initialize the buttons panel. 
	 */
	@Override
	protected ButtonsBar getJPanelButtons() 
	{
		if (jPanelButtons == null) {			
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonAdd());
			jPanelButtons.addButton(getJButtonCancel());
		}
		
		return jPanelButtons;
	}

	/** 
	 * This method initializes jButtonCancel.	
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() 
	{
		if (jButtonCancel == null) {				
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) 
				{    
					doClose();
				}
			});			
			
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		}
		
		return jButtonCancel;
	}
	
	/**
	 * This method initializes jButtonAdd.
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonAdd() 
	{
		if (jButtonAdd == null) {			
			jButtonAdd = new XIVDialogButton(bfm, buttonWidth);
			jButtonAdd.setText(Constants.ADD_BUTTON);
			// Add is the default button; Cancel only clears that selection when it gains focus.
			setDefaultButton(jButtonAdd);
			jButtonAdd.addActionListener(new ActionListener() { 
				
				public void actionPerformed(ActionEvent e) 
				{    
					if (checkValidity())
					{
						doCreate();
					}
				}
			});
		}
		
		return jButtonAdd;
	}

	@Override
	protected int getMaxNameWidth() {		
	
		// Label column width is the widest of the three captions, each measured with " *"
		// appended, but never below the base minimum.
		return Math.max(super.getMinNameWidth(), 
						StorageUtil.getMaxWidth(
								XIVPreloadImages.dialogFontMiddle,
								Constants.CTP_ADDRESS_FC + " *", 
								Constants.CTP_ADDRESS_ISCSI + " *",
								Constants.CTP_PORTSET_NAME + " *"));
	}

	/** 
	 * This method initializes jPanelAllCC
	 * @return javax.swing.JPanel
	 */
	@Override
	protected JPanel getJPanelAllCC() {
	
		if (jPanelAllCC == null) {
			
			jPanelAllCC = new JPanel(getContentLayout());			
			jPanelAllCC.setOpaque(false);					
	
			// Only the address label is built with the extra true flag, and its caption follows
			// the protocol.
			jLabelAddress = StorageUtil.getLabel((TargetProtocols.isFC(protocol) ? Constants.CTP_ADDRESS_FC : Constants.CTP_ADDRESS_ISCSI),
					getNameLabelDimension(), true);
			jLabelInterfaceName = StorageUtil.getLabel(Constants.CTP_PORTSET_NAME, getNameLabelDimension());
			jLabelTargetName = StorageUtil.getLabel(Constants.CTI_TARGET_NAME, getNameLabelDimension());					
			jLabelInterfaceValue = StorageUtil.getLabel(interfaceName, XIVLayout.dialogField);		
			jLabelTargetValue = StorageUtil.getLabel(targetName, XIVLayout.dialogField);
			
			jPanelAllCC.add(jLabelAddress, null);
			jPanelAllCC.add(getJTextAddress(), null);		
			
			// The interface row is skipped entirely when no interface name was given.
			if (interfaceName != null) {
				
				jPanelAllCC.add(jLabelInterfaceName, null);
				jPanelAllCC.add(jLabelInterfaceValue, null);	
			}
			
			jPanelAllCC.add(jLabelTargetName, null);
			jPanelAllCC.add(jLabelTargetValue, null);					
		}
		
		return jPanelAllCC;
	}		
	
	/**	 * @return the address */
	public String getPortAddress() 
	{
		// Stays the empty string unless doCreate succeeded, in which case it holds the exact text
		// that was submitted.
		return address;
	}	
	
	/**
	 * Returns true if the address is OK. 
	 * 
	 * @return
	 */
	private boolean checkValidity()
	{		
		String msg;
		JComponent invalidField = null;
		
		// Any protocol that isFC rejects falls through to IP validation.
		if (TargetProtocols.isFC(protocol))
		{
			if (!StorageFunctions.isValidWWPN(jTextAddress.getText())) {
			
				msg = XIVProperties.getInstance().getMessageProperty("TARGET_PORT_FC_INVALID",  
						jTextAddress.getText());
				invalidField = jTextAddress;
			} 
			else {
			
				return true;
			}
		} 
		else {
			
			if (!StorageFunctions.isValidIP(jTextAddress.getText())) {
				
				msg = XIVProperties.getInstance().getMessageProperty("TARGET_PORT_ISCSI_INVALID",  
						jTextAddress.getText());	
				invalidField = jTextAddress;
			} 
			else {
				
				return true;
			}	
		}
		
		// Both failure branches end here: the message embeds the rejected text and the field is
		// marked before false is returned.
		MessageDialogs.showMessage(msg, Constants.CTP_TITLE, false);
		markInvalidField(invalidField);
		
		return false;
	}	
	
	/**
	 * Creates a new FC / iSCSI port.
	 * 
	 */
	private void doCreate()
	{
		// Create port
		log.debug("Going to create port " + jTextAddress.getText() + " in target " + targetName);
		
		// For FC with typed text X, the command is TARGET_PORT_NEW[1] + "fcaddress=X target=" +
		// the quoted target name; other protocols use "ipaddress=" instead.
		String fullCommand = Constants.TARGET_PORT_NEW[1] +
					 (TargetProtocols.isFC(protocol) ? 
							 "fcaddress=" + jTextAddress.getText(): 
							 "ipaddress=" + jTextAddress.getText()) 
					+ " " +
					"target=" + StorageUtil.addQuoteToName(targetName);

		// The address is recorded and the dialog closed only when the command reports success;
		// otherwise the dialog stays open with the typed text intact.
		if (StorageFunctions.runSetCommand(currentSystem, this, Constants.TARGET_PORT_NEW[1],
					fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null))
		{									
			address = jTextAddress.getText();
			doClose();
		}									
	}
	
	/** 
	 * This method initializes jTextAddress	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextAddress() 
	{		
		if (jTextAddress == null) {
			
			jTextAddress = new JTextField();		
			XIVLayout.setComponentSize(jTextAddress, XIVLayout.dialogField);
			
			((AbstractDocument)jTextAddress.getDocument()).setDocumentFilter(new XIVDocFilter(
					new GenericFilter<String>()
					{
						  public boolean include(String element)
						  {
							  // The filter's predicate rejects null and any string that ends in a
							  // space.
							  return (element != null) && (!element.endsWith(" "));
						  }
				}));
			
			jTextAddress.addKeyListener(new KeyAdapter() {

				public void keyTyped(KeyEvent e) 
				{	
					if (TargetProtocols.isFC(protocol)) {
						
						// Convert to upper case 					
						if ((e.getKeyChar() >= 'a') && (e.getKeyChar() <= 'z')) {
							
							// Subtracting 32 maps ASCII lowercase to uppercase, e.g. 'a' (97)
							// becomes 'A' (65).
							e.setKeyChar((char) (e.getKeyChar() - 32));
						}	
					}
					else {
						
						// Convert to lower case						
						if ((e.getKeyChar() >= 'A') && (e.getKeyChar() <= 'Z')) {
							
							// Adding 32 is the reverse mapping, e.g. 'Q' (81) becomes 'q' (113).
							e.setKeyChar((char) (e.getKeyChar() + 32));
						}
					}
					
					// The length is read before the typed character is inserted, so visible
					// characters stop at 23; non-visible keys such as backspace still pass.
					if ( ( jTextAddress.getText().length() >= 23 ) &&
						 (StorageUtil.isKeyCharVisible(e.getKeyChar())) ){
						e.consume();
					}
					
				}
							
			});
			
			jTextAddress.addFocusListener(defaultButtonSelectionKeeper);
		}
		
		return jTextAddress;
	}
	
	@Override
	protected JComponent getFirstFocusedComponent() {
		// Already built by the time focus is requested, since the constructor builds the panel.
		return jTextAddress;
	}	
}  //  @jve:decl-index=0:visual-constraint="10,10"
