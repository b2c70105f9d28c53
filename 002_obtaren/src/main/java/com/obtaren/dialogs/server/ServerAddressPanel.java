/*
 * Swing panel that lets the user choose direct mode ("1"), the primary server ("2") or the
 * secondary server ("3"), edit both server addresses and ports, and save them as XIVProperties
 * entries. The constructor builds the lazily created components and calls initState, which loads
 * the properties (or fixed demo values) into the fields and into the current* snapshot.
 * isDataChanged and doUpdateIfNeeded compare the fields with that snapshot, save the properties,
 * and call MishmashManager.changeServerMode when the mode or the active server's address changed.
 * storeState must run before restoreState, which writes those saved values back when the stored
 * properties differ from them.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVRadioButton;
import com.obtaren.common.XIVComponents.Dialog.XIVIPField;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.windows.XIVPortal;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

/**
 * Address panel with radio buttons for selecting the server mode; disables the address fields if the
 * "Direct connection" option is selected.<br>
 * Also, handles address data validation.
 */
public class ServerAddressPanel extends JPanel {

	private static final long serialVersionUID = 12L;
	/**
	 * Fixed host names shown in both address fields when XIVPortal reports demo mode; no property
	 * is read there.
	 */
	public static final String DEMO_SERVER_PRIMARY="Demo_Server_Primary";
	public static final String DEMO_SERVER_SECONDARY="Demo_Server_Secondary";

	private static final Logger log = Logger.getLogger(ServerAddressPanel.class);

	private XIVIPField jTextAddressPrimary = null;

	private XIVIPField jTextAddressSecondary = null;

	private JRadioButton primaryServerIpRB = null;

	private JRadioButton secondaryServerIpRB = null;

	private JRadioButton directModeRB = null;

	/**
	 * Property values captured by storeState for restoreState; all stay null until storeState is
	 * called.
	 */
	private String originalPrimaryAddress, originalSecondaryAddress, originalPrimaryPort, originalSecondaryPort, originalMode;

	/**
	 * Snapshot taken by initState that isDataChanged and shouldUpdateMsms compare the fields
	 * against; doUpdateIfNeeded never refreshes it, so later calls still compare with the values
	 * loaded at init.
	 */
	private String currentPrimaryAddress, currentSecondaryAddress, currentPrimaryPort, currentSecondaryPort, currentMode;

	private Dimension nameLabelDimension = null;

	public ServerAddressPanel(Dimension nameLabelDimension) {
		super(new FlowLayout());
		setOpaque(false);
		// A copy is kept, so later changes to the caller's Dimension object do not resize these
		// components.
		this.nameLabelDimension = new Dimension(nameLabelDimension.width, nameLabelDimension.height);
		this.add(getJRadioPrimary());
		this.add(getJTextAddressPrimary());
		this.add(getJRadioSecondary());
		this.add(getJTextAddressSecondary());
		this.add(getJRadioDirectMode());
		// An empty label of the same size follows the direct-mode button as a spacer in the flow
		// layout.
		this.add(StorageUtil.getLabel("", this.nameLabelDimension));
		// Grouping the three buttons makes them mutually exclusive, so selecting one clears the
		// others.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(getJRadioDirectMode());
		buttonGroup.add(getJRadioPrimary());
		buttonGroup.add(getJRadioSecondary());
		initState();
	}

	/**
	 * Each call registers one more listener on the primary and secondary buttons, in both the
	 * normal and the demo path.
	 */
	public void initState() {
		if(XIVPortal.isDemoMode()){
			initForDemoMode();
			return;
		}
		currentPrimaryAddress = XIVProperties.getInstance().getProperty("server_primary_address");
		if (currentPrimaryAddress != null) {
			getJTextAddressPrimary().setIPText(currentPrimaryAddress);
		}
		currentPrimaryPort = XIVProperties.getInstance().getProperty("server_primary_port");
		// An empty or missing port falls back to the default port, so the port snapshot is not
		// compared against an empty value.
		if (Util.isEmpty(currentPrimaryPort)) {
			currentPrimaryPort = MishmashManager.DEFAULT_SERVER_PORT;
		}
		if (currentPrimaryPort != null) {
			getJTextAddressPrimary().setPortText(currentPrimaryPort);
		}
		currentSecondaryAddress = XIVProperties.getInstance().getProperty("server_secondary_address");
		if (currentSecondaryAddress != null) {
			getJTextAddressSecondary().setIPText(currentSecondaryAddress);
		}
		currentSecondaryPort = XIVProperties.getInstance().getProperty("server_secondary_port");
		if (Util.isEmpty(currentSecondaryPort)) {
			currentSecondaryPort = MishmashManager.DEFAULT_SERVER_PORT;
		}
		if (currentSecondaryPort != null) {
			getJTextAddressSecondary().setPortText(currentSecondaryPort);
		}
			
		currentMode = XIVProperties.getInstance().getProperty("server_selected_mode");
		// Stored mode "1" or "4" selects direct mode, "2" primary, "3" secondary; any other value,
		// including null, leaves no button selected. For "4", getSelectedServerMode later returns
		// "1", so isDataChanged reports a change even if the user touches nothing.
		getJRadioDirectMode().setSelected("4".equals(currentMode) || "1".equals(currentMode));
		getJRadioPrimary().setSelected("2".equals(currentMode));
		getJRadioSecondary().setSelected("3".equals(currentMode));
		// Choosing either server button enables the address fields again.
		addActionListeneresToAddressRadioButtons(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setEnabledDisable(false);
			}
		});
		// The fields start disabled only for mode "1"; for "4" the direct button is selected but
		// the fields stay enabled until the user clicks it.
		setEnabledDisable("1".equals(currentMode));
	}
	
	/**
	 * Demo initialisation takes the selection from XIVPortal flags instead of properties: direct
	 * if direct mode is on in demo, otherwise primary or secondary by demoModeServerPrimary.
	 */
	private void initForDemoMode(){
		currentPrimaryAddress = DEMO_SERVER_PRIMARY;
		getJTextAddressPrimary().setIPText(currentPrimaryAddress);
		
		currentSecondaryAddress = DEMO_SERVER_SECONDARY;
		getJTextAddressSecondary().setIPText(currentSecondaryAddress);
		
		getJTextAddressPrimary().setPortText(MishmashManager.DEFAULT_SERVER_PORT);
		getJTextAddressSecondary().setPortText(MishmashManager.DEFAULT_SERVER_PORT);
		
		boolean directModeInDemoMode = XIVPortal.isDirectModeInDemoMode();
		getJRadioDirectMode().setSelected(directModeInDemoMode);
		getJRadioPrimary().setSelected(!directModeInDemoMode && XIVPortal.demoModeServerPrimary);
		getJRadioSecondary().setSelected(!directModeInDemoMode && !XIVPortal.demoModeServerPrimary);
		
		// Taking the mode from the buttons just set means the snapshot matches the initial
		// selection, so an untouched panel reports no change.
		currentMode = getSelectedServerMode();
		currentPrimaryPort = MishmashManager.DEFAULT_SERVER_PORT;
		currentSecondaryPort = MishmashManager.DEFAULT_SERVER_PORT;
		
		addActionListeneresToAddressRadioButtons(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setEnabledDisable(false);
			}
		});
		setEnabledDisable(directModeInDemoMode);
	}

	/**
	 * Created on first call, so the constructor, initState and the other methods all share one
	 * instance.
	 */
	public XIVIPField getJTextAddressPrimary() {
		if (jTextAddressPrimary == null) {
			jTextAddressPrimary = new XIVIPField(null, 0, "TextField| Address");
			jTextAddressPrimary.changePortVisibility(true);
			XIVLayout.setComponentSize(jTextAddressPrimary, nameLabelDimension);
		}
		return jTextAddressPrimary;
	}

	public XIVIPField getJTextAddressSecondary() {
		if (jTextAddressSecondary == null) {
			jTextAddressSecondary = new XIVIPField(null, 1,
					"JtextField| General");
			jTextAddressSecondary.changePortVisibility(true);
			XIVLayout.setComponentSize(jTextAddressSecondary, nameLabelDimension);
		}
		return jTextAddressSecondary;
	}

	public JRadioButton getJRadioDirectMode() {
		if (directModeRB == null) {
			directModeRB = new XIVRadioButton(Constants.LABEL_USE_DIRECT_MODE);
			directModeRB.setFont(getPanelFont());
			directModeRB.setForeground(XIVPreloadImages.dialogLabelsColor);
			XIVLayout.setComponentSize(directModeRB, nameLabelDimension);
			// Selecting direct mode disables both address fields, since no server address is used
			// then.
			directModeRB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setEnabledDisable(true);
				}
			});
		}
		return directModeRB;
	}

	public JRadioButton getJRadioPrimary() {
		if (primaryServerIpRB == null) {
			primaryServerIpRB = new XIVRadioButton(Constants.LABEL_SERVER_ADDRESS_1);
			XIVLayout.setComponentSize(primaryServerIpRB, nameLabelDimension);
			primaryServerIpRB.setFont(getPanelFont());
			primaryServerIpRB.setForeground(XIVPreloadImages.dialogLabelsColor);
		}
		return primaryServerIpRB;
	}
	
	public JRadioButton getJRadioSecondary() {
		if (secondaryServerIpRB == null) {
			secondaryServerIpRB = new XIVRadioButton(Constants.LABEL_SERVER_ADDRESS_2);
			XIVLayout.setComponentSize(secondaryServerIpRB, nameLabelDimension);
			secondaryServerIpRB.setFont(getPanelFont());
			secondaryServerIpRB.setForeground(XIVPreloadImages.dialogLabelsColor);
		}
		return secondaryServerIpRB;
	}
	
	/**
	 * Only the two server buttons get this listener; the direct-mode button has its own listener
	 * that disables the fields.
	 */
	public void addActionListeneresToAddressRadioButtons(ActionListener actionListener) {
		getJRadioPrimary().addActionListener(actionListener);
		getJRadioSecondary().addActionListener(actionListener);
	}
	
	private Font getPanelFont() {
		return XIVPreloadImages.dialogFontMiddle;
	}

	/**
	 * true disables both address fields, false enables them; the radio buttons are not touched.
	 */
	private void setEnabledDisable(boolean directModeIsSelected) {
		getJTextAddressPrimary().setEnabled(!directModeIsSelected);
		getJTextAddressSecondary().setEnabled(!directModeIsSelected);
	}
	
	/**
	 * Stores the changed address panel values and changes the server mode if needed.
	 * 
	 * @return true if a server mode change was triggered
	 */
	public boolean doUpdateIfNeeded() {
		// Nothing is written when no address, port or mode differs from the init snapshot.
		if(!isDataChanged()){
			return false;
		}
		// In demo mode no properties are written; XIVPortal and the selector are reconfigured
		// instead, and the result is false even though the mode may have changed.
		if(XIVPortal.isDemoMode()){
			doUpdateForDemoMode();
			return false;
		}
		String primaryAddress = getJTextAddressPrimary().getIPText();
		String secondaryAddress = getJTextAddressSecondary().getIPText();
		String primaryPort = getJTextAddressPrimary().getPortText();
		String secondaryPort = getJTextAddressSecondary().getPortText();
		XIVProperties.getInstance().setProperty("server_primary_address", primaryAddress);
		XIVProperties.getInstance().setProperty("server_secondary_address", secondaryAddress);
		XIVProperties.getInstance().setProperty("server_primary_port", primaryPort);
		XIVProperties.getInstance().setProperty("server_secondary_port", secondaryPort);
		
		String serverMode = getSelectedServerMode();
		XIVProperties.getInstance().setProperty("server_selected_mode", serverMode);
		log.info("Server mode was set to " + serverMode + ", addresses are: primary:" + primaryAddress + ":"
				+ primaryPort + ", secondary:" + secondaryAddress + ":" + secondaryPort);
		
		// Properties are saved before the mode-change decision, so address edits are kept even
		// when no mode change follows.
		XIVProperties.getInstance().store();
		// Example: the properties had no server_selected_mode, so currentMode is null; the user
		// picks direct, so serverMode "1" differs from null and shouldUpdateMsms returns true, but
		// this flag suppresses the mode change.
		boolean stayInDirectMode= serverMode.equals("1") && currentMode == null;
		// true is returned only in the case where changeServerMode was called.
		if (shouldUpdateMsms() && !stayInDirectMode) {
			doMsmsUpdate();
			return true;
		}
		return false;
	}
	
	/**
	 * The demo server flags are set first, then the selector is reset with all systems selected
	 * and marked for refresh, and finally the portal state is reset.
	 */
	private void doUpdateForDemoMode(){
		XIVPortal.setServerModeDemoMode(!getJRadioDirectMode().isSelected());
		XIVPortal.demoModeServerPrimary=getJRadioPrimary().isSelected();
		Selector.resetSelector();
		SystemSelectionManager.setAllSelected(true);
		Selector.getInstance().clearNewSystems();
		Selector.getInstance().setRefreshNeeded();
		XIVPortal.resetState();
	}

	/**
	 * A different mode always needs an update. For the same mode, only the active server matters:
	 * in mode "2" a changed secondary address returns false, and in direct mode any address edit
	 * returns false. Those edits are still saved by doUpdateIfNeeded.
	 */
	private boolean shouldUpdateMsms() {
		String serverMode = getSelectedServerMode();
		if (!serverMode.equals(currentMode)) {
			return true;
		}
		if ("2".equals(currentMode)) {
			String primaryAddress = getJTextAddressPrimary().getIPText();
			String primaryPort = getJTextAddressPrimary().getPortText();
			return !primaryAddress.equals(currentPrimaryAddress)
					|| !primaryPort.equals(currentPrimaryPort);
		} else if ("3".equals(currentMode)) {
			String secondaryAddress = getJTextAddressSecondary().getIPText();
			String secondaryPort = getJTextAddressSecondary().getPortText();
			return !secondaryAddress.equals(currentSecondaryAddress)
					|| !secondaryPort.equals(currentSecondaryPort);
		}
		return false;
	}

	/**
	 * With no button selected, which happens after initState reads an unknown mode, the result is
	 * "3".
	 */
	public String getSelectedServerMode() {
		boolean isDirectMode = getJRadioDirectMode().isSelected();
		return isDirectMode ? "1" : (getJRadioPrimary().isSelected() ? "2" : "3");
	}
	
	public boolean isDataChanged(){
		String primaryAddress = getJTextAddressPrimary().getIPText();
		String secondaryAddress = getJTextAddressSecondary().getIPText();
		String primaryPort = getJTextAddressPrimary().getPortText();
		String secondaryPort = getJTextAddressSecondary().getPortText();
		// A field text never equals a null snapshot value, so a property missing at init counts as
		// a change.
		return !primaryAddress.equals(currentPrimaryAddress)
				|| !secondaryAddress.equals(currentSecondaryAddress)
				|| !primaryPort.equals(currentPrimaryPort)
				|| !secondaryPort.equals(currentSecondaryPort)
				|| !getSelectedServerMode().equals(currentMode);
	}
	
	/**
	 * Protected, so a subclass can replace the mode-change call that doUpdateIfNeeded makes.
	 */
	protected void doMsmsUpdate(){
		MishmashManager.getInstance().changeServerMode();
	}


	/**
	 * Trimmed addresses are checked in order: a primary address is required unless direct mode is
	 * selected, and a secondary address is required only when secondary is selected. Then every
	 * non-empty address must be a valid IP or DNS name, even in direct mode. The first failure
	 * shows a message and returns false; ports are not checked.
	 */
	public boolean checkValidity() {

		String address1 = getJTextAddressPrimary().getIPText().trim();
		String address2 = getJTextAddressSecondary().getIPText().trim();

		if (!getJRadioDirectMode().isSelected()) {
			if (Util.isEmpty(address1)) {
				String field = BundleManager.getInstance().getMessage(Resource.labels, "IPI_ADDRESS");
				String msg = XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", field, field);
				MessageDialogs.showMessage(msg, Constants.TITLE_SERVER_CONFIGURATIONS, false, this);
				return false;
			}
			
			// With secondary selected and both fields empty, the primary check above reports
			// first.
			if (getJRadioSecondary().isSelected() && Util.isEmpty(address2)) {
				String field = BundleManager.getInstance().getMessage(Resource.labels, "IPI_ADDRESS");
				String msg = XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", field, field);
				MessageDialogs.showMessage(msg, Constants.TITLE_SERVER_CONFIGURATIONS, false, this);
				return false;
			}
		}

		if (!Util.isEmpty(address1)) {
			boolean valid = StorageFunctions.isValidIP(address1, true) || StorageFunctions.isValidDNS(address1);
			if (!valid) {
				String msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_IP_INVALID", address1);
				MessageDialogs.showMessage(msg, Constants.TITLE_SERVER_CONFIGURATIONS, false, this);
				return false;
			}
		}

		if (!Util.isEmpty(address2)) {
			boolean valid = StorageFunctions.isValidIP(address2, true) || StorageFunctions.isValidDNS(address2);
			if (!valid) {
				String msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_IP_INVALID", address2);
				MessageDialogs.showMessage(msg, Constants.TITLE_SERVER_CONFIGURATIONS, false, this);
				return false;
			}

		}
		return true;
	}
	
	/**
	 * Get the current stored values and save them. Do this for the revert options.
	 */
	public void storeState(){
		originalPrimaryAddress =  XIVProperties.getInstance().getProperty("server_primary_address");
		originalPrimaryPort = XIVProperties.getInstance().getProperty("server_primary_port");
		originalSecondaryAddress = XIVProperties.getInstance().getProperty("server_secondary_address");
		originalSecondaryPort =  XIVProperties.getInstance().getProperty("server_secondary_port");
		originalMode = XIVProperties.getInstance().getProperty("server_selected_mode");
	}
	
	/**
	 * Retrieve originally stored values if the stored values were changed, and re-save the properties file.
	 * @return - true if values were restored. False if current values equal original.
	 */
	public boolean restoreState(){
		// When the stored properties still equal the saved values, nothing is written and the
		// caller learns that nothing changed.
		if(isCurrentStoredValuesEqualOriginal()){
			return false;
		}
		XIVProperties.getInstance().setProperty("server_primary_address", originalPrimaryAddress);
		XIVProperties.getInstance().setProperty("server_primary_port", originalPrimaryPort);
		XIVProperties.getInstance().setProperty("server_secondary_address", originalSecondaryAddress);
		XIVProperties.getInstance().setProperty("server_secondary_port", originalSecondaryPort);
		XIVProperties.getInstance().setProperty("server_selected_mode", originalMode);
		XIVProperties.getInstance().store();
		return true;
	}
	
	/**
	 * Restore state and make msms stay in \ change server mode
	 */
	public void restoreStateAndChangeServerMode(){
		// When nothing was restored, the mode is set to "1" in memory without calling store, so
		// changeServerMode still sees a mode to switch to; it is called in both cases.
		boolean changesMade = restoreState();
		if(!changesMade){
			//force mode change (from DIRECT to DIRECT)
			XIVProperties.getInstance().setProperty("server_selected_mode", "1");
		}
		MishmashManager.getInstance().changeServerMode();
	}
	
	/**
	 * These locals hide the current* fields on purpose: they hold the stored properties now, not
	 * the field snapshot from initState.
	 */
	private boolean isCurrentStoredValuesEqualOriginal(){
		String currentPrimaryAddress =  XIVProperties.getInstance().getProperty("server_primary_address");
		String currentPrimaryPort = XIVProperties.getInstance().getProperty("server_primary_port");
		String currentSecondaryAddress = XIVProperties.getInstance().getProperty("server_secondary_address");
		String currentSecondaryPort =  XIVProperties.getInstance().getProperty("server_secondary_port");
		String currentMode = XIVProperties.getInstance().getProperty("server_selected_mode");
		
		ServerProperties current = new ServerProperties(currentPrimaryAddress,
				currentSecondaryAddress, currentPrimaryPort, currentSecondaryPort, currentMode);
		
		ServerProperties original= new ServerProperties(originalPrimaryAddress,
				originalSecondaryAddress, originalPrimaryPort, originalSecondaryPort, originalMode);
		
		// Compares field by field through ServerProperties.equals, where two nulls count as equal.
		return current.equals(original);
	}
	
	/**
	 * Enables or disables the panel and its server mode radio buttons.
	 * 
	 * @param enabled
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Enables only the panel and its radio buttons; the address fields follow
		// setEnabledDisable, driven by the direct-mode selection.
		super.setEnabled(enabled);
		getJRadioDirectMode().setEnabled(enabled);
		getJRadioPrimary().setEnabled(enabled);
		getJRadioSecondary().setEnabled(enabled);

	}
	
	/**
	 * Value holder for the five server properties, used only so stored and saved values can be
	 * compared with a single equals call.
	 */
	private class ServerProperties{
		
		private String primaryAddress;
		private String secondaryAddress; 
		private String primaryPort;
		private String secondaryPort;
		private String mode;
		
		public ServerProperties(String primaryAddress, String secondaryAddress,
				String primaryPort, String secondaryPort, String mode) {
			this.primaryAddress = primaryAddress;
			this.secondaryAddress = secondaryAddress;
			this.primaryPort = primaryPort;
			this.secondaryPort = secondaryPort;
			this.mode = mode;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// The exact class must match, so a subclass instance never equals a ServerProperties.
			if (getClass() != obj.getClass())
				return false;
			ServerProperties other = (ServerProperties) obj;
			// Each property is compared null-safely: null equals only null, otherwise
			// String.equals decides, and the first mismatch returns false.
			if (mode == null) {
				if (other.mode != null)
					return false;
			} else if (!mode.equals(other.mode))
				return false;
			if (primaryAddress == null) {
				if (other.primaryAddress != null)
					return false;
			} else if (!primaryAddress.equals(other.primaryAddress))
				return false;
			if (primaryPort == null) {
				if (other.primaryPort != null)
					return false;
			} else if (!primaryPort.equals(other.primaryPort))
				return false;
			if (secondaryAddress == null) {
				if (other.secondaryAddress != null)
					return false;
			} else if (!secondaryAddress.equals(other.secondaryAddress))
				return false;
			if (secondaryPort == null) {
				if (other.secondaryPort != null)
					return false;
			} else if (!secondaryPort.equals(other.secondaryPort))
				return false;
			return true;
		}
		
	}
}
