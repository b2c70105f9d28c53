package com.obtaren.mirror;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.XIVMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class TargetSchemeP10 extends JPanel implements ActionListener {

	private static final Logger log = Logger.getLogger(TargetSchemeP10.class);

	/**
	 * These offsets stay -1 until set. Area lookups add a selection slot to them, so a selection
	 * slot i maps to areas.elementAt(ID + i). Being static, they are shared by every instance of
	 * this panel.
	 */
	private static int LOCAL_TARGET_ID = -1;
	private static int REMOTE_TARGET_ID = -1;
	private static int CONNECTIONS_ID = -1;

	private XIVMenuItem menuItemAddTarget = null;
	private XIVMenuItem menuItemSelectTarget = null;

	private XIVMenuItem menuItemConfigurePortFL = null;
	private XIVMenuItem menuItemResetPortFL = null;
	private XIVMenuItem menuItemPropertiesPortFL = null;

	private XIVMenuItem menuItemConfigurePortFR = null;
	private XIVMenuItem menuItemResetPortFR = null;
	private XIVMenuItem menuItemDeletePortFR = null;
	private XIVMenuItem menuItemActivatePortFR = null;
	private XIVMenuItem menuItemDeactivatePortFR = null;
	private XIVMenuItem menuItemPropertiesPortFR = null;

	private XIVMenuItem menuItemConfigurePortIL = null;
	private XIVMenuItem menuItemPropertiesPortIL = null;

	private XIVMenuItem menuItemAddPortToIPIR = null;
	private XIVMenuItem menuItemConfigurePortIR = null;
	private XIVMenuItem menuItemDeletePortIR = null;
	private XIVMenuItem menuItemActivatePortIR = null;
	private XIVMenuItem menuItemDeactivatePortIR = null;
	private XIVMenuItem menuItemPropertiesPortIR = null;

	private XIVMenuItem menuItemEditIP = null;
	private XIVMenuItem menuItemDeleteIP = null;
	private XIVMenuItem menuItemPropertiesIP = null;

	private XIVMenuItem menuItemRenameTarget = null;

	private XIVMenuItem menuItemActivateConnectivity = null;
	private XIVMenuItem menuItemDeactivateConnectivity = null;

	private XIVMenuItem menuItemProperties = null;

	private String targetName = "";
	private String targetProtocol;

	/**
	 * The vector starts with room for 10 areas and grows by 5 at a time.
	 */
	Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(10, 5);
	XIVComponentArea area;

	/**
	 * Selection slots are fixed in size, so any index outside 0..79, or 0..29 for connections,
	 * throws ArrayIndexOutOfBoundsException.
	 */
	boolean[] selectedLocal = new boolean[80];
	boolean[] selectedRemote = new boolean[80];
	boolean[] selectedConnection = new boolean[30];
	boolean[] toolbarState = new boolean[Constants.TARGET_ICON_TAGS.length];


	/**
	 * A component of type "local" is never valid. "remotePP" is valid only while no target system
	 * is set. "remoteRack" requires a non-null target system. Types that match none of these are
	 * invalid.
	 */
	private boolean isComponentValid(String type, String id, String parentId) {
		if (type.equals("local")) {
			return false;
		} else if (type.equals("localPort")) {
			return true;
		} else if (type.equals("localPoint")) {
			return true;
		} else if (type.equals("localIPInterface")) {
			return true;
		} else if (type.equals("localRack")) {
			if (XIVState.getCurrentSystem().getNoRacks() > 1)
				return true;
			else
				return false;
		} else if (type.equals("target")) {
			// The target becomes valid only once targetName is non-empty; it starts as "".
			if (targetName.length() > 0)
				return true;
			else
				return false;
		} else if (type.equals("remotePP"))
			if (XIVState.getTargetSystem() == null)
				return true;
			else
				return false;
		else if (type.equals("remotePort"))
			return true;
		else if (type.equals("remotePoint"))
			return true;
		else if (type.equals("remoteIPInterface"))
			return true;
		else if (type.equals("remoteRack")) {
			if (XIVState.getTargetSystem().getNoRacks() > 1)
				return true;
			else
				return false;
		} else if (type.equals("connection")) {
			return true;
		} else if (isToolbarComponent(type))
			return true;

		return false;
	}


	/**
	 * Linear scan; the type must equal one of the TARGET_ICON_TAGS exactly.
	 */
	private boolean isToolbarComponent(String type) {
		for (int i = 0; i < Constants.TARGET_ICON_TAGS.length; i++)
			if (type.equals(Constants.TARGET_ICON_TAGS[i]))
				return true;
		return false;
	}


	private void drawComponentGraphicsRollOver() {
		if (area.getType().equals("local"))
			drawLocalComponents();
		else if (isLocalPortArea(area))
			drawPortP10Over(true);
		else if (area.getType().equals("localIPInterface"))
			drawIPInterfaceOver(true, area);
		else if (area.getType().equals("localRack"))
			drawMultiRackLeft(getLocalTargetX(), getLocalTargetY(), true);
		else if (isRemotePortArea(area))
			drawPortP10Over(false);
		else if (area.getType().equals("remoteIPInterface"))
			drawIPInterfaceOver(false, area);
		else if (area.getType().equals("remoteRack"))
			drawMultiRackRight(getRemoteTargetX(), getRemoteTargetY(), true);
		else if (area.getType().equals("connection"))
			drawConnection(area, true, 0);
		else if (isToolbarComponent(area.getType()))
			drawIcons(true);
	}


	public void updateToolBarState() {
		boolean enabled = false;

		XIVToolBarActions.getJConnectivityP10ToolBar().forceEnabled(0,
				enabled);
		XIVToolBarActions.getJConnectivityP10ToolBar().forceEnabled(1,
				XIVState.getCurrentSystem().getTargets().getSize() > 0);

		int selectedLocal = findLocalSelectedComponentIndex();
		int selectedRemote = findRemoteSelectedComponentIndex();
		int selectedConnection = findConnectionSelectedComponentIndex();

		XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(0, "Add");
		menuItemRenameTarget.forceEnabled(enabled);
		// The assignment inside the argument sets enabled to true, so the Edit, Delete and
		// Properties IP menu items below are force-enabled too, not just Properties.
		menuItemProperties.forceEnabled(enabled = true);
		menuItemEditIP.forceEnabled(enabled);
		menuItemDeleteIP.forceEnabled(enabled);
		menuItemPropertiesIP.forceEnabled(enabled);

		// A selected connection takes precedence; local and remote port selections are looked at
		// only when no connection is selected.
		if (selectedConnection >= 0) {
			XIVComponentArea area = areas.elementAt(CONNECTIONS_ID
					+ selectedConnection);
			// Bool argument 1 is the connection's active flag and argument 2 its auto-detected
			// flag.
			boolean isConnectivityActive = area.getBoolArg(1);
			boolean isAutoDetected = area.getBoolArg(2);

			XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(0,
					isAutoDetected);
			menuItemActivateConnectivity.setEnabled(!isConnectivityActive);
			menuItemDeactivateConnectivity.setEnabled(isConnectivityActive);

		} else if (selectedLocal >= 0 && selectedRemote >= 0) {
			XIVComponentArea areaLocal = areas.elementAt(LOCAL_TARGET_ID
					+ selectedLocal);
			XIVComponentArea areaRemote = areas.elementAt(REMOTE_TARGET_ID
					+ selectedRemote);

		} else if (selectedRemote >= 0) {
			menuItemConfigurePortFR
					.setEnabled(XIVState.getTargetSystem() != null);
			menuItemConfigurePortIR.setEnabled(XIVState.getTargetSystem() != null);
			menuItemAddPortToIPIR.setEnabled(XIVState.getTargetSystem() != null);

			menuItemResetPortFR.setEnabled(XIVState.getTargetSystem() != null
					&& TargetProtocols.isFC(targetProtocol));

			XIVComponentArea area = areas.elementAt(REMOTE_TARGET_ID
					+ selectedRemote);
			if (isRemotePortArea(area)) {
				String remoteWWPNorIP = area.getStrArg(5);
				// A null string argument 5 means the port has no stored address. For FC the WWPN
				// is taken from the area itself; for iSCSI the address stays null and the lookup
				// below runs with null.
				if (remoteWWPNorIP == null) {
					if (TargetProtocols.isFC(targetProtocol))
						remoteWWPNorIP = getWWPN(false, area);
					menuItemDeletePortFR.setEnabled(enabled = false);
					menuItemDeletePortIR.setEnabled(enabled = false);
					menuItemPropertiesPortFR.setEnabled();
					menuItemPropertiesPortIR.setEnabled();
				} else {
					menuItemDeletePortFR.setEnabled();
					menuItemDeletePortIR.setEnabled();
					menuItemPropertiesPortFR.setEnabled(enabled = false);
					menuItemPropertiesPortIR.setEnabled(enabled = false);
				}

				// column 2 holds the WWPN for FC ports, column 3 the IP address for iSCSI ports
				Vector targetPort = StorageFunctions.getObjectFromName(
						XIVState.getCurrentSystem().getTargetsPorts()
								.getS_objectTable(),
						TargetProtocols.isFC(targetProtocol) ? 2 : 3,
						remoteWWPNorIP);

				// If no matching target port row is found, neither activate nor deactivate is
				// offered.
				if (targetPort == null) {
					menuItemActivatePortFR.setEnabled(enabled = false);
					menuItemActivatePortIR.setEnabled(enabled = false);
					menuItemDeactivatePortFR.setEnabled(enabled = false);
					menuItemDeactivatePortIR.setEnabled(enabled = false);
				} else {
					// Column 5 of the target port row must be a String; only the exact value "yes"
					// counts as active.
					boolean isPortActive = ((String) targetPort
							.get(5))
							.equals("yes");

					menuItemActivatePortFR.setEnabled(enabled = !isPortActive);
					menuItemActivatePortIR.setEnabled(enabled = !isPortActive);

					menuItemDeactivatePortFR
							.setEnabled(enabled = isPortActive);
					menuItemDeactivatePortIR
							.setEnabled(enabled = isPortActive);
				}

			} else if (area.getType().equals("remotePP")) {
				XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(0);
				XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(0,
						"Add Port");
			}

		} else if (selectedLocal >= 0) {
			menuItemConfigurePortFL.setEnabled(enabled = true);
			menuItemConfigurePortIL.setEnabled(enabled = true);

			menuItemResetPortFL
					.setEnabled(TargetProtocols.isFC(targetProtocol));

			menuItemPropertiesPortFL.setEnabled();
			menuItemPropertiesPortIL.setEnabled();
		} else {
			menuItemAddTarget.setEnabled();
			menuItemSelectTarget.forceEnabled(XIVState.getCurrentSystem()
					.getTargets().getSize() > 0);

			// This branch is reached only when no local component is selected, so selectedLocal <
			// 0 is always true here and the toolbar button is enabled.
			XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(0,
					enabled = selectedLocal < 0);
			XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(0,
					"Add Target");
		}

		XIVPortal.getMainBar().repaint();
	}


	/**
	 * Action IDs 4, 10, 16, 17 and 30 map to the listed operations; any other ID is logged and
	 * ignored.
	 */
	public void performAction(int actionID) {
		switch (actionID) {
		// Add
		case 4:
			addComponent();
			break;
		// Delete
		case 10:
			deleteComponent();
			break;
		// Activate
		case 16:
			activateComponent(true);
			break;
		// Deactivate
		case 17:
			activateComponent(false);
			break;
		// Switch with target
		case 30:
			switchTarget();
			break;
		default:
			log.error("Invalid action " + actionID);
		}
	}


	/**
	 * A left click on a port keeps the selection on the other side, so one local and one remote
	 * port can be selected together. A right click clears everything first. Toolbar tags act only
	 * while their toolbarState entry is true, and rack clicks change the current rack without
	 * touching the selection.
	 */
	private void performAreaAction(boolean rightClick) {
		debugPrintRemoteAreas("CONNECTIONS_ID=" + CONNECTIONS_ID);

		if (area.getType().equals("local")) {
			resetSelectedAll();
			selectedLocal[0] = true;
		} else if (isLocalPortArea(area)) {
			if (rightClick) {
				resetSelectedAll();
			} else {
				resetSelectedLocal();
				resetSelectedConnection();
			}
			selectedLocal[convertPortAreaToPortIndexInPP(true)] = true;
		} else if (area.getType().equals("localIPInterface")) {
			if (rightClick) {
				resetSelectedAll();
			}
			// String argument 0 holds the absolute area index, and subtracting LOCAL_TARGET_ID
			// gives the selection slot. With LOCAL_TARGET_ID 5 and argument "12", slot 7 is set. A
			// non-numeric argument throws NumberFormatException.
			selectedLocal[Integer.parseInt(area.getStrArg(0))
					- LOCAL_TARGET_ID] = true;
		} else if (area.getType().equals("localRack")) {
			XIVState.getCurrentSystem().setCurrentRack(Integer.parseInt(area.getStrArg(1)));

		} else if (area.getType().equals("target")) {
			resetSelectedAll();
			// Slot 0 of selectedRemote marks the target itself and slot 1 its remotePP.
			selectedRemote[0] = true;
		} else if (area.getType().equals("remotePP")) {
			resetSelectedAll();
			selectedRemote[1] = true;
		} else if (isRemotePortArea(area)) {
			if (rightClick) {
				resetSelectedAll();
			} else {
				resetSelectedRemote();
				resetSelectedConnection();
			}
			selectedRemote[convertPortAreaToPortIndexInPP(false)] = true;
		} else if (area.getType().equals("remoteIPInterface")) {
			if (rightClick) {
				resetSelectedAll();
			}
			selectedRemote[Integer.parseInt(area.getStrArg(0))
					- REMOTE_TARGET_ID] = true;
		} else if (area.getType().equals("remoteRack")) {
			XIVState.getTargetSystem().setCurrentRack(Integer.parseInt(area.getStrArg(1)));
		} else if (area.getType().equals("connection")) {
			resetSelectedAll();
			// The connection slot is its area position minus CONNECTIONS_ID, with the position
			// computed from the local and remote module and port numbers.
			selectedConnection[getConnectionAreaPosition(Integer
					.parseInt(area.getStrArg(1)), // local module
					Integer.parseInt(area.getStrArg(2)), // local port in module
					Integer.parseInt(area.getStrArg(3)), // remote module
					Integer.parseInt(area.getStrArg(4))) // remote port in module
					- CONNECTIONS_ID] = true;
		} else if (toolbarState[0]
				&& area.getType().equals("Switch with Target"))
			switchWithTargetSystem();
		else if (toolbarState[1]
				&& area.getType().equals("Run Auto Detection"))
			runAndShowAutoDetectConnections();
		else if (toolbarState[2]
				&& area.getType().equals("Hide detected connections"))
			hideAutoDetectConnections();
		else if (toolbarState[3]
				&& area.getType().equals("Define detected connections"))
			runFCConnectionCommandsForAutoDetection();
	}


	/**
	 * A null remote IP is reported as existing, so callers skip defining a connection. Rows whose
	 * column 5 is empty are not iSCSI connections and are ignored. Column 5 must not be null.
	 */
	private boolean doesISCSIConnectionExist(String ipInterface,
			String remoteIP) {
		if (remoteIP == null)
			return true;
		for (int i = 0; i < XIVState.getCurrentSystem()
				.getTargetsConnectivities().getSize(); i++) {
			Vector oneConnection = (Vector) XIVState.getCurrentSystem()
					.getTargetsConnectivities().getS_objectTable().get(i);
			String iscsiIPInterface = (String) oneConnection
					.get(5);
			if (!iscsiIPInterface.equals("")) {
				String iscsiRemoteIP = (String) oneConnection
						.get(7);
				if (ipInterface.equals(iscsiIPInterface)
						&& remoteIP.equals(iscsiRemoteIP))
					return true;
			}
		}
		return false;
	}


	private boolean runISCSIAddTargetPortCommand(String remoteIP) {
		log.debug("Going to add port " + remoteIP);
		String fullCommand = Constants.TARGET_PORT_NEW[1]
				+ "ipaddress="
				+ StorageUtil.addQuoteToName(remoteIP) + " "
				+ "target="
				+ StorageUtil.addQuoteToName(targetName);
		return StorageFunctions.runSetCommand(this,
				Constants.TARGET_PORT_NEW[1], fullCommand, "OPERATION_FAILED",
				"Failed", false, false);
	}


	private boolean runISCSIAddLocalPortCommand(String localIP)
			throws Exception {
		log.debug("Going to add symmetrical port " + localIP);
		String fullCommand = Constants.TARGET_PORT_NEW[1]
				+ "ipaddress="
				+ StorageUtil.addQuoteToName(localIP) + " "
				+ "target="
				+ StorageUtil.addQuoteToName(XIVState.getCurrentSystem()
						.getMachineName());
		// Runs on the target system rather than the current one and may throw; callers in the
		// symmetrical path catch and log.
		return StorageFunctions.runSetCommand(XIVState
				.getTargetSystem(), this, Constants.TARGET_PORT_NEW[1],
				fullCommand, false, false, false);
	}


	private boolean runISCSIDeleteTargetPortCommand(String remoteIP) {
		log.debug("Going to delete port " + remoteIP);
		String fullCommand = Constants.TARGET_PORT_DELETE[1]
				+ "ipaddress="
				+ StorageUtil.addQuoteToName(remoteIP) + " "
				+ "target="
				+ StorageUtil.addQuoteToName(targetName);
		return StorageFunctions.runSetCommand(this,
				Constants.TARGET_PORT_DELETE[1], fullCommand,
				"OPERATION_FAILED", "Failed", false);
	}


	private boolean runISCSIDeleteLocalPortCommand(String localIP)
			throws Exception {
		log.debug("Going to delete symmetrical port " + localIP);
		String fullCommand = Constants.TARGET_PORT_DELETE[1]
				+ "ipaddress="
				+ StorageUtil.addQuoteToName(localIP) + " "
				+ "target="
				+ StorageUtil.addQuoteToName(XIVState.getCurrentSystem()
						.getMachineName());
		return StorageFunctions.runSetCommand(XIVState
				.getTargetSystem(), this, Constants.TARGET_PORT_DELETE[1],
				fullCommand, false, false, true);
	}


	private void runISCSIConnectionCommand(String localIPInterfaceName,
			String localIPInterfaceAddress, String remoteIPInterfaceName,
			String remoteIPInterfaceAddress) {
		log.debug("Going to run iscsi connection between ipinterface "
				+ localIPInterfaceName + " to " + remoteIPInterfaceAddress);
		if (doesISCSIConnectionExist(localIPInterfaceName,
				remoteIPInterfaceAddress))
			return;

		log.debug("Going to create connectivity between ipinterface "
				+ localIPInterfaceName + " to " + remoteIPInterfaceAddress);

		// The target port is added only when the address is reported unique in column 3 of the
		// ports table. If adding it fails, the connectivity is not defined.
		if (StorageFunctions.checkUniqueIdentifier(XIVState
				.getCurrentSystem().getTargetsPorts().getS_objectTable(),
				remoteIPInterfaceAddress, 3))
			if (!runISCSIAddTargetPortCommand(remoteIPInterfaceAddress))
				return;

		String fullCommand = "target_connectivity_define local_ipinterface="
				+ StorageUtil.addQuoteToName(localIPInterfaceName) + " "
				+ "ipaddress="
				+ StorageUtil.addQuoteToName(remoteIPInterfaceAddress) + " "
				+ "target="
				+ StorageUtil.addQuoteToName(targetName);

		// The result of the define command is not checked; the symmetrical step runs whether or
		// not it succeeded.
		StorageFunctions.runSetCommand(this,
				"target_connectivity_define ", fullCommand,
				"OPERATION_FAILED", "Failed", false);

		// A failure on the target system is only logged; the connectivity already defined on the
		// current system is left in place.
		try {
			if (XIVState.getTargetSystem() != null)
				runISCSIConnectionCommandSymmetrical(localIPInterfaceName,
						localIPInterfaceAddress, remoteIPInterfaceName,
						remoteIPInterfaceAddress);
		} catch (Exception e) {
			log.warn(XIVState.getCurrentSystem().getMachineName()
					+ ": Couldn't create symmetrical connectivity between "
					+ "remote "
					+ XIVState.getTargetSystem().getMachineName()
					+ " ip interface  "
					+ remoteIPInterfaceName
					+ " to local ip interface address "
					+ localIPInterfaceAddress
					+ ". Error: "
					+ e.getMessage());
		}
	}


	/**
	 * Mirrors runISCSIConnectionCommand with the roles swapped. The remote interface name becomes
	 * local_ipinterface, the local address becomes ipaddress, the current machine name becomes the
	 * target, and the commands run on the target system. Errors propagate to the caller.
	 */
	private void runISCSIConnectionCommandSymmetrical(
			String localIPInterfaceName, String localIPInterfaceAddress,
			String remoteIPInterfaceName, String remoteIPInterfaceAddress)
			throws Exception {
		log.debug("Going to create symmetrical connectivity between remote "
				+ remoteIPInterfaceName + " to local "
				+ localIPInterfaceAddress);

		if (StorageFunctions.checkUniqueIdentifier(XIVState
				.getTargetSystem().getTargetsPorts().getS_objectTable(),
				localIPInterfaceAddress, 3))
			if (!runISCSIAddLocalPortCommand(localIPInterfaceAddress))
				return;

		String fullCommand = "target_connectivity_define local_ipinterface="
				+ StorageUtil.addQuoteToName(remoteIPInterfaceName) + " "
				+ "ipaddress="
				+ StorageUtil.addQuoteToName(localIPInterfaceAddress) + " "
				+ "target="
				+ StorageUtil.addQuoteToName(XIVState.getCurrentSystem()
						.getMachineName());

		StorageFunctions.runSetCommand(XIVState
				.getTargetSystem(), this, "target_connectivity_define ",
				fullCommand, false, false, true);
	}


	private boolean runFCAddTargetPortCommand(String remoteWWPN) {
		log.debug("Going to add port " + remoteWWPN);
		// The WWPN is inserted unquoted, unlike the IP address and target name in the iSCSI
		// commands.
		String fullCommand = Constants.TARGET_PORT_NEW[1]
				+ "fcaddress=" + remoteWWPN + " "
				+ "target="
				+ StorageUtil.addQuoteToName(targetName);
		return StorageFunctions.runSetCommand(this,
				Constants.TARGET_PORT_NEW[1], fullCommand, "OPERATION_FAILED",
				"Failed", false, false);
	}


	private boolean runFCAddLocalPortCommand(String localWWPN) throws Exception {
		log.debug("Going to add symmetrical port " + localWWPN);
		String fullCommand = Constants.TARGET_PORT_NEW[1]
				+ "fcaddress=" + localWWPN + " "
				+ "target="
				+ StorageUtil.addQuoteToName(XIVState.getCurrentSystem()
						.getMachineName());
		return StorageFunctions.runSetCommand(XIVState
				.getTargetSystem(), this, Constants.TARGET_PORT_NEW[1],
				fullCommand, false, false, false);
	}


	private boolean runFCDeleteTargetPortCommand(String remoteWWPN) {
		log.debug("Going to delete port " + remoteWWPN);
		String fullCommand = Constants.TARGET_PORT_DELETE[1]
				+ "fcaddress=" + remoteWWPN + " "
				+ "target="
				+ StorageUtil.addQuoteToName(targetName);
		return StorageFunctions.runSetCommand(this,
				Constants.TARGET_PORT_DELETE[1], fullCommand,
				"OPERATION_FAILED", "Failed", false);
	}


	private boolean runFCDeleteLocalPortCommand(String localWWPN) throws Exception {
		log.debug("Going to delete symmetrical port " + localWWPN);
		String fullCommand = Constants.TARGET_PORT_DELETE[1]
				+ "fcaddress=" + localWWPN + " "
				+ "target="
				+ StorageUtil.addQuoteToName(XIVState.getCurrentSystem()
						.getMachineName());
		return StorageFunctions.runSetCommand(XIVState
				.getTargetSystem(), this, Constants.TARGET_PORT_DELETE[1],
				fullCommand, false, false, true);
	}

}
