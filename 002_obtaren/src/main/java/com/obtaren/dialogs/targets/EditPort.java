/*
 * Shows a five-row dialog for an FC port. The address and port ID are read-only, the enable box is
 * checked only for state "yes", and the role and rate combos are preselected from the PortStatus
 * lists. Keyboard handling is split. A shared key listener on most controls closes the dialog on
 * Escape. The two combos send their keys through handleHotKeys, but only while their popup is
 * closed. A content-panel action sends Enter to handleHotKeys too. That method does the same as
 * whichever button is selected. The Update button and the Enter path both call checkValidity
 * before doUpdate, and the Cancel button closes the dialog.
 */
package com.obtaren.dialogs.targets;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVStatus.PortStatus;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class EditPort extends XIVDialogFrame
{	
	/**
	 * Matches the value used by the dialog's anonymous inner classes.
	 */
	private static final long serialVersionUID = 12;
	
	/** Log4j object. */
	private static final Logger log = Logger.getLogger(EditPort.class);
		
	private JPanel jPanelAllCC = null;  
	private ButtonsBar jPanelButtons = null;  
	private JButton jButtonUpdate = null;  
	private JButton jButtonCancel = null;  			
	
	private JLabel jLabelAddress = null;
	private JTextField jTextAddress = null;
	private JLabel jLabelPortID = null;
	private JTextField jTextPortID = null;
	private JLabel jLabelEnable = null;
	private JCheckBox jCheckEnable = null;
	private JLabel jLabelRole = null;
	private JComboBox jComboRole = null;
	private JLabel jLabelRate = null;
	private JComboBox jComboRate = null;	
	
	/**
	 * One shared width for Update and Cancel, taken from the wider caption.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.UPDATE_BUTTON);
	
	/** Closes the dialog on Escape; shared by the dialog's buttons and fields. */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		 
        public void keyPressed(KeyEvent e) 
        {    
            // Listens for key presses, not typed keys, so Escape is seen even on read-only fields;
            // other keys are ignored.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            	
            	doClose();
            }
        }
	};
	
	private String remoteWWPN;
	private String portComponentID;
	private String state;
	private String role;
	private String rate;	
		
	/**
	 *  Constructor of {@link EditPort}, 
	 *  call {@link #initialize()}.
	 * @param remoteWWPN
	 * @param componentID
	 * @param portInModule
	 * @param currentState
	 * @param currentRole
	 * @param currentRate
	 */
	public EditPort(String remoteWWPN, String componentID, int portInModule, String currentState, String currentRole,
			String currentRate)
	{			
		// Five matches the label/field pairs that getJPanelAllCC adds.
		super(Constants.ETP_TITLE, 5);		
		
		this.remoteWWPN = remoteWWPN;
		this.portComponentID = componentID;
		this.state = currentState;
		this.role = currentRole;
		this.rate = currentRate;
		
		initialize();
	}		

	private void initialize() 
	{		
		setContentPane(getJPanelAllCC());
		
		configureHotKeys();						
	}

	private void configureHotKeys()
	{
		// Only Enter is bound at panel level; Escape relies on the per-component key listeners.
		new XIVKeyAction("Enter",KeyEvent.VK_ENTER, 0, getContentPanel()) {

			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt)
			{
				handleHotKeys(KeyEvent.VK_ENTER);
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
			jPanelButtons.addButton(getJButtonUpdate());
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
			// Cancel gets the Escape listener as well, so Escape still closes the dialog while a
			// button has focus.
			jButtonCancel.addKeyListener(keyAdapter);
		}
		
		return jButtonCancel;
	}
	
	/**
	 * This method initializes jButtonUpdate.
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonUpdate() 
	{
		if (jButtonUpdate == null) {			
			jButtonUpdate = new XIVDialogButton(bfm, buttonWidth);
			jButtonUpdate.setText(Constants.UPDATE_BUTTON);
			// Update is the default button, so Enter with Update selected goes through validation
			// first.
			setDefaultButton(jButtonUpdate);
			jButtonUpdate.addActionListener(new ActionListener() { 
				
				public void actionPerformed(ActionEvent e) 
				{    
					if (checkValidity()) {
						
						doUpdate();
					}
				}
			});
			
			// Update gets the Escape listener too.
			jButtonUpdate.addKeyListener(keyAdapter);
		}
		
		return jButtonUpdate;
	}

	@Override
	protected JPanel getJPanelAllCC() 
	{
		if (jPanelAllCC == null) {
			
			jPanelAllCC = new JPanel(getContentLayout());			
			jPanelAllCC.setOpaque(false);			
			
			// The address caption is always the FC one, whatever port type supplied the WWPN.
			jLabelAddress = StorageUtil.getLabel(Constants.ETP_ADDRESS_FC, getNameLabelDimension());
			jLabelPortID = StorageUtil.getLabel(Constants.ETP_PORT_ID, getNameLabelDimension());
			jLabelEnable = StorageUtil.getLabel(Constants.ETP_PORT_ENABLE, getNameLabelDimension());
			jLabelRole = StorageUtil.getLabel(Constants.ETP_ROLE, getNameLabelDimension());
			jLabelRate = StorageUtil.getLabel(Constants.ETP_RATE, getNameLabelDimension());
			
			jPanelAllCC.add(jLabelAddress, null);
			jPanelAllCC.add(getJTextAddress(), null);	
			jPanelAllCC.add(jLabelPortID, null);
			jPanelAllCC.add(getJTextPortID(), null);			
			jPanelAllCC.add(jLabelEnable, null);
			jPanelAllCC.add(getJCheckEnable(), null);						
			jPanelAllCC.add(jLabelRole, null);
			jPanelAllCC.add(getJComboRole(), null);			
			jPanelAllCC.add(jLabelRate, null);
			jPanelAllCC.add(getJComboRate(), null);												
		}
		
		return jPanelAllCC;
	}		
	
	@Override
	protected int getMaxNameWidth() {
	
		// Label width is the widest of the five captions with " *" appended, but never below the
		// base minimum.
		return Math.max(super.getMinNameWidth(), 
						StorageUtil.getMaxWidth(
								XIVPreloadImages.dialogFontMiddle,
								Constants.ETP_ADDRESS_FC + " *", 
								Constants.ETP_PORT_ID + " *",
								Constants.ETP_PORT_ENABLE + " *",
								Constants.ETP_ROLE + " *",
								Constants.ETP_RATE + " *"));
	}	
	
	/**
	 * Validation is not implemented; always reports the input as invalid.
	 * 
	 * @return false
	 */
	private boolean checkValidity()
	{		
		return false;
	}	
	
	/**
	 * Update is not implemented; does nothing.
	 * 
	 */
	private void doUpdate()
	{
	}
	
	/**
	 * Lazily builds the read-only address field; later calls return the same instance.
	 */
	private JTextField getJTextAddress() 
	{		
		if (jTextAddress == null) {
			
			jTextAddress = new JTextField() 
			{				
				private static final long serialVersionUID = 12;

				@Override
				public void paintComponent( Graphics g )
				{
					
					// Hints are set on the Graphics passed in before the superclass paints, so the
					// text draws with the aAliasT hints.
					Graphics2D g2d = (Graphics2D)g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					
					super.paintComponent(g);
				}
			};
			
			// Not editable and styled as disabled, yet it still takes focus and the Escape
			// listener, so the dialog can be closed from it.
			jTextAddress.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextAddress);					
			XIVLayout.setComponentSize(jTextAddress, XIVLayout.dialogField);
			jTextAddress.setText(remoteWWPN);
			jTextAddress.addKeyListener(keyAdapter);
			jTextAddress.addFocusListener(defaultButtonSelectionKeeper);
		}
		
		return jTextAddress;
	}
	
	/**
	 * Same construction as the address field, showing the component ID instead.
	 */
	private JTextField getJTextPortID() 
	{		
		if (jTextPortID == null) {
			
			jTextPortID = new JTextField() 
			{				
				private static final long serialVersionUID = 12;

				@Override
				public void paintComponent( Graphics g )
				{	
					Graphics2D g2d = (Graphics2D)g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);					
					
					super.paintComponent(g);
				}
			};
			
			jTextPortID.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextPortID);					
			XIVLayout.setComponentSize(jTextPortID, XIVLayout.dialogField);
			jTextPortID.setText(portComponentID);
			jTextPortID.addKeyListener(keyAdapter);
			jTextPortID.addFocusListener(defaultButtonSelectionKeeper);
		}
		
		return jTextPortID;
	}
	
	private JCheckBox getJCheckEnable() 
	{		
		if (jCheckEnable == null) {
			
			jCheckEnable = new JCheckBox();
			jCheckEnable.setOpaque(false);
			
			XIVLayout.setComponentSize(jCheckEnable, XIVLayout.dialogField);
			
			// Only the exact string "yes" checks the box; null or any other value leaves it clear.
			if ("yes".equals(state)) {
				
				jCheckEnable.setSelected(true);
			}
			
			jCheckEnable.addKeyListener(keyAdapter);
			jCheckEnable.addFocusListener(defaultButtonSelectionKeeper);
		}
		
		return jCheckEnable;
	}	
	
	private JComboBox getJComboRole() 
	{
		
		if (jComboRole == null) {
		
			jComboRole = new XIVComboBox(PortStatus.ROLE_GUI, "FC_ROLE_COMBO");	
			XIVLayout.setComponentSize(jComboRole, XIVLayout.dialogField);		
	
			// Linear search for the entry equal to role; if none matches, including null, the
			// combo keeps the selection XIVComboBox starts with.
			for (int i = 0; i < PortStatus.ROLE_GUI.length; i++) {
				
				if (PortStatus.ROLE_GUI[i].equals(role)) {
	
					jComboRole.setSelectedIndex(i);
					break;
				}
			}		
			
			jComboRole.addKeyListener(new KeyAdapter() {
		
				 
		        public void keyPressed(KeyEvent e) 
		        {    
		           // While the popup is open, keys are left to the list so Enter or Escape act on
		           // it rather than on the dialog.
		           if (jComboRole.isPopupVisible()) 
		           {
		        	   return;
		           }
		           
		           // Unlike the other controls, the combos take Enter and Escape through
		           // handleHotKeys rather than the shared Escape listener.
		           handleHotKeys(e.getKeyCode());		            
		        }
			});
			
			jComboRole.addFocusListener(defaultButtonSelectionKeeper);
		}
		
		return jComboRole;
	}

	private JComboBox getJComboRate() 
	{
		
		if (jComboRate == null) {
		
			jComboRate = new XIVComboBox(PortStatus.RATE_GUI, "FC_RATE_COMBO");	
			XIVLayout.setComponentSize(jComboRate, XIVLayout.dialogField);		
	
			// Same lookup as the role combo, matching rate against RATE_GUI.
			for (int i = 0; i < PortStatus.RATE_GUI.length; i++) {
				
				if (PortStatus.RATE_GUI[i].equals(rate)) {
	
					jComboRate.setSelectedIndex(i);
					break;
				}
			}		
			
			jComboRate.addKeyListener(new KeyAdapter() {
		
				 
		        public void keyPressed(KeyEvent e) 
		        {    
		           if (jComboRate.isPopupVisible()) 
		           {
		        	   return;
		           }
		           
		           handleHotKeys(e.getKeyCode());		            
		        }
			});
			
			jComboRate.addFocusListener(defaultButtonSelectionKeeper);
		}
		
		return jComboRate;
	}	
	
	
	@Override
	protected JComponent getFirstFocusedComponent() {
		// Focus starts on the first editable control, because the address and ID fields above it
		// are read-only.
		return jCheckEnable;
	}	
	
	/**
	 * Enter mirrors the selected button: Update is checked first and goes through checkValidity,
	 * then Cancel closes; with neither selected nothing happens. Escape always closes, and other
	 * key codes are ignored.
	 */
	private void handleHotKeys(int keyCode)
	{		
		if (keyCode == KeyEvent.VK_ENTER)	
		{			
			if (getJButtonUpdate().isSelected())
			{
				if (checkValidity())
				{
					doUpdate();						
				}
			}
			else if (getJButtonCancel().isSelected()) 
			{
				doClose();
			}
		}
		else if (keyCode == KeyEvent.VK_ESCAPE)		// "Esc"
		{
			doClose();
		}
	}
}  //  @jve:decl-index=0:visual-constraint="10,10"
