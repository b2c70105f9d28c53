/*
 * Shows a first-launch dialog with three titled sections: server configuration, direct adding of a
 * system by up to three IP addresses, and importing a system file. Selecting the direct-mode radio
 * enables the IP fields and the Browse button, and the address radios disable them. OK validates
 * according to the selected mode. It then either applies the server address through the shared
 * panel, or builds system metadata from the entered IPs and adds it to the view, and finally
 * closes. Browse closes the dialog only when the import reports success.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVIPField;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.panel.XIVTitledBorderPanel;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.dialogs.systems.SystemMetaData;
import com.obtaren.manager.SystemsManager;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class FirstLaunchDialog extends XIVDialogFrame{

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(FirstLaunchDialog.class);

	private JTextField jTextPath = null;
	/**
	 * Holds the three IP fields. They are created lazily by getJTextIPs when the add-system panel
	 * is built, and setEnabledDisable depends on all three existing.
	 */
	protected XIVIPField[] jTextIPs = new XIVIPField[3];

	private JButton jButtonBrowse = null;
	private JButton jButtonCancel = null;
	private JButton jButtonUpdate = null;
	
	/**
	 * Sizes both buttons to the wider of the Add and Cancel captions, even though the first button
	 * is labelled Update.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.ADD_BUTTON, Constants.CANCEL_BUTTON);

	private JPanel jPanelImport = null;
	private ServerAddressPanel serverAddressPanel = null;
	private JPanel jPanelAddSystem = null;

	
	@Override
	protected int getMaxNameWidth() {
		// The three IP captions are measured with a trailing " *", so the label column fits the
		// longest caption plus a required-field mark. Unlike the server dialog, no extra padding
		// is added.
		return Math.max(super.getMinNameWidth(),
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, 
						Constants.CM_IP1+" *",
						Constants.CM_IP2+" *",
						Constants.CM_IP3+" *",
						Constants.LABEL_SERVER_ADDRESS_1,
						Constants.LABEL_SERVER_ADDRESS_2,
						Constants.LABEL_USE_DIRECT_MODE));
	}
	
	@Override
	protected JComponent getFirstFocusedComponent() {
		return getJRadioDirectMode();
	}
	
	public FirstLaunchDialog(){
		super(Constants.TITLE_FIRST_LAUNCH_DIALOG, 11);
		initialize();
	}

	private void initialize() {
		// *****************
		// *   MAIN PANEL  *
		// *****************
		this.setContentPane(getJPanelAllCC());
		configureHotKeys();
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

	private JButton getJButtonCreate() {
		if (jButtonUpdate == null) {
			jButtonUpdate = new XIVDialogButton(bfm, buttonWidth);
			jButtonUpdate.setText(Constants.UPDATE_BUTTON);
			setDefaultButton(jButtonUpdate);
			jButtonUpdate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (checkValidity()) {
						doUpdate();
					}
				}	
			});
			jButtonUpdate.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return jButtonUpdate;
	}
	
	private JRadioButton getJRadioDirectMode() {
		return getServerAddressPanel().getJRadioDirectMode();
	}

	private void doUpdate() {
		// The validity check runs again here even when the caller already checked, so a direct
		// call cannot skip it.
		if(checkValidity()) {
			if(!getJRadioDirectMode().isSelected()) {
				getServerAddressPanel().doUpdateIfNeeded();
			} else {
				// Copies each field's text into a three-slot array, in field order, for the system
				// identifier.
				String[] machineIps = new String[3];
				for (int i = 0; i < jTextIPs.length; i++) {
					machineIps[i] = jTextIPs[i].getIPText();
				}
				
				// The first IP fills both of the identifier's first two arguments, and the full
				// three-slot array is passed alongside.
				SystemMetaData sysMetaData = new SystemMetaData(
						new SystemIdentifier(machineIps[0], machineIps[0], machineIps, null, false, false, false));
				SystemsManager.addSystemToView(sysMetaData, false);
			}
			doClose();
		}
	}

	private boolean checkValidity(){
		JComponent invalidField = null;
		String msg = null;
		String title = Constants.CM_TITLE;
		
		// In server mode, validation is delegated entirely to the shared panel. The IP rules below
		// apply only when direct mode is selected.
		if(!getJRadioDirectMode().isSelected()) {
			return getServerAddressPanel().checkValidity();
		}
		else if (jTextIPs[0].getIPText().length() == 0) {
			invalidField = jTextIPs[0];
			// An empty field 1 gives the "missing" message when another field has text, and the
			// "all missing" message when all three are empty.
			if (jTextIPs[1].getIPText().length() > 0 || jTextIPs[2].getIPText().length() > 0)
				msg = XIVProperties.getInstance().getMessageProperty("IP_MISSING");
			else 
				msg = XIVProperties.getInstance().getMessageProperty("IP_ALL_MISSING");
		} else if (jTextIPs[1].getIPText().length() == 0 && jTextIPs[2].getIPText().length() > 0) {
			invalidField = jTextIPs[1];
			msg = XIVProperties.getInstance().getMessageProperty("IP_MISSING");
		} else if (!jTextIPs[0].isValidText(true)) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INVALID", "1");
			invalidField = jTextIPs[0];
		} else if (jTextIPs[1].getIPText().length() > 0 && !jTextIPs[1].isValidText(true)) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INVALID", "2");
			invalidField = jTextIPs[1];
		} else if (jTextIPs[1].getIPText().length() > 0 && jTextIPs[1].getIPText().equals(jTextIPs[0].getIPText())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_DUPLICATE", jTextIPs[1].getIPText());
			invalidField = jTextIPs[1];
		} else if (jTextIPs[2].getIPText().length() > 0 && !jTextIPs[2].isValidText(true)) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INVALID", "3");
			invalidField = jTextIPs[2];
		} else if (jTextIPs[2].getIPText().length() > 0 && jTextIPs[2].getIPText().equals(jTextIPs[0].getIPText())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_DUPLICATE", jTextIPs[2].getIPText());
			invalidField = jTextIPs[2];
		} else if (jTextIPs[2].getIPText().length() > 0 && jTextIPs[2].getIPText().equals(jTextIPs[1].getIPText())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_DUPLICATE", jTextIPs[2].getIPText());
			invalidField = jTextIPs[2];
		} else {
			// All addresses are valid
			return true;
		}
		
		// Shows the chosen message first and then highlights the offending field.
		MessageDialogs.showMessage(msg, title, false, this);
		markInvalidField(invalidField);
		return false;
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
			jButtonCancel.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return jButtonCancel;
	}
	
	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			// Uses a vertical gap of 10 between the server section (north), the add-system section
			// (center) and the import section (south).
			jPanelAllCC = new JPanel(new BorderLayout(0, 10));
			jPanelAllCC.setOpaque(false);
			jPanelAllCC.add(getTitleBorder(getServerAddressPanel(), Constants.TITLE_SERVER_CONFIGURATIONS), BorderLayout.NORTH);
			jPanelAllCC.add(getJPanelAddSystem(), BorderLayout.CENTER);
			jPanelAllCC.add(getJPanelBrowse(), BorderLayout.SOUTH);
		}
		return jPanelAllCC;
	}
	
	private JPanel getJPanelAddSystem() {
		if (jPanelAddSystem == null) {
			jPanelAddSystem = new XIVTitledBorderPanel(new FlowLayout(), Constants.TOOLBAR_ADD_SYSTEM);
			
			// Only the first label is built with the extra true argument, unlike the other two.
			final JLabel jLabelMachineIP1 = StorageUtil.getLabel(Constants.CM_IP1, getNameLabelDimension(), true);
			final JLabel jLabelMachineIP2 = StorageUtil.getLabel(Constants.CM_IP2, getNameLabelDimension());
			final JLabel jLabelMachineIP3 = StorageUtil.getLabel(Constants.CM_IP3, getNameLabelDimension());
				
			jPanelAddSystem.add(jLabelMachineIP1);
			jPanelAddSystem.add(getJTextIPs(0));
			jPanelAddSystem.add(jLabelMachineIP2);
			jPanelAddSystem.add(getJTextIPs(1));
			jPanelAddSystem.add(jLabelMachineIP3);
			jPanelAddSystem.add(getJTextIPs(2));
		}
		
		return jPanelAddSystem;
	}
	
	private XIVIPField getJTextIPs(int i) {
		if (jTextIPs[i] == null) {
			jTextIPs[i] = new XIVIPField(null, i, "TextField| Address " + (i + 1));
			// Each IP field takes the IPv6-sized dimension.
			XIVMachineLayout.setComponentSize(jTextIPs[i], getNameLabelDimension());
			jTextIPs[i].getIP().addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextIPs[i];
	}
	
	@Override
	protected Dimension getNameLabelDimension() {
		// Builds a new Dimension on every call from the shared IPv6 field size, so callers that
		// resize it don't change the shared value.
		return new Dimension(XIVLayout.IPV6_DIALOG_FIELD.width, XIVLayout.IPV6_DIALOG_FIELD.height);
	}
	
	private Component getTitleBorder(JPanel panel, String title){
		JPanel titledPanel = new XIVTitledBorderPanel(new BorderLayout(), title);
		titledPanel.add(panel, BorderLayout.CENTER);
		return titledPanel;
	}
	
	private ServerAddressPanel getServerAddressPanel() {
		if(serverAddressPanel == null){
			serverAddressPanel = new ServerAddressPanel(getNameLabelDimension());
			
			// Selecting direct mode turns the IP fields and Browse on, and selecting an address
			// radio turns them off. This keeps the add-system and import sections usable only in
			// direct mode.
			serverAddressPanel.getJRadioDirectMode().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setEnabledDisable(true);
				}
			});
				
			serverAddressPanel.addActionListeneresToAddressRadioButtons(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setEnabledDisable(false);
				}
			});
			
			// Fixes the server panel at the label width and a height of 110.
			XIVLayout.setComponentSize(serverAddressPanel, new Dimension(getNameLabelDimension().width, 110));
		}
		return serverAddressPanel;
	}
	
	private JPanel getJPanelBrowse() {
		if (jPanelImport == null) {
			jPanelImport = new XIVTitledBorderPanel(Constants.IMPORT_SYSTEM_FILE_TITLE);
			jPanelImport.setLayout(new FlowLayout(FlowLayout.LEFT));
			jPanelImport.add(getJTextPath());
			jPanelImport.add(getJButtonBrowse());
		}
		return jPanelImport;
	}

	private JTextField getJTextPath(){
		if(jTextPath == null){
			jTextPath = new JTextField();
			// The width leaves room for the Browse button plus 40, so the path field and the
			// button share the dialog width on one row. It calls getJButtonBrowse, so the button
			// is created first if it doesn't exist yet.
			XIVLayout.setComponentSize(jTextPath, 
					new Dimension(dialogDataWidth-getJButtonBrowse().getPreferredSize().width-40, getNameLabelDimension().height));
			// Read-only but still focusable, so the Esc adapter and the default-button keeper
			// attached below still receive its events.
			jTextPath.setEditable(false);
			jTextPath.setFocusable(true);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextPath);
			jTextPath.addKeyListener(defaultEscCloseKeyAdapter);
			jTextPath.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextPath;
	}

	private JButton getJButtonBrowse(){
		if(jButtonBrowse == null){
			jButtonBrowse = StorageUtil.createBrowseButton(this);
			jButtonBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The dialog stays open when the import returns false.
					if(XIVPortal.getInstance().importSystems()) {
						doClose();
					}				
				}
			});
			jButtonBrowse.addFocusListener(defaultButtonSelectionKeeper);
			jButtonBrowse.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return jButtonBrowse;
	}
	
	private void configureHotKeys() {
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}
	
	private void handleHotKeys(int key) {
		if (key == KeyEvent.VK_ENTER) {
			// Enter acts on whichever button is selected rather than enabled. Only Enter is
			// registered here, so the Esc branch below is reached only when handleHotKeys is
			// called with that key some other way.
			if(getJButtonCreate().isSelected()) {
				if (checkValidity()){
					doUpdate();
				}
			} else if(getJButtonCancel().isSelected()) {
				doClose();
			}
		} else if (key == KeyEvent.VK_ESCAPE) {
			doClose();
		}	
	}
	
	/**
	 * Enables the inner IP component of each field rather than the field wrapper. It runs from the
	 * radio listeners, after getJPanelAddSystem has created all three fields.
	 */
	private void setEnabledDisable(boolean directModeIsSelected) {
		for(int i=0; i < jTextIPs.length; i++){
			jTextIPs[i].getIP().setEnabled(directModeIsSelected);
		}
		getJButtonBrowse().setEnabled(directModeIsSelected);
	}
}
