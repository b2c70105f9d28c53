/*
 * Dialog that adds a storage system to the management server, or changes the addresses of an
 * existing one, reusing the create-system form. doCreate picks the path by whether a system was
 * supplied. A SwingWorker then sends the addresses to the server, and on the event thread it
 * updates the server systems list, saves the shared workspace and closes. While a worker runs, the
 * fields are disabled, a wait cursor shows and the server systems frame is told to force no
 * workspace changes. Both settings are reset in finally. invokeSilently drives the add path from
 * code.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Dialog.XIVIPField;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.dialogs.server.manageSystems.XIVSystemsWithExtraData;
import com.obtaren.dialogs.systems.CreateSystem;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class AddSystemToServer extends CreateSystem {

	private static final long serialVersionUID = 12l;
	private static final Logger log = Logger.getLogger(AddSystemToServer.class);

	public AddSystemToServer(SystemState system, 
			XIVSystemsWithExtraData xivSystemsWithExtraData, String groupId) {
		super(system, XIVPortal.getInstance(), groupId, xivSystemsWithExtraData, -1);
	}

	@Override
	protected boolean needPreDefineCheckBox() {
		// Returning false tells the create-system form that this dialog needs no predefine check
		// box.
		return false;
	}

	@Override
	protected void doCreate() {
		// The wait cursor is always restored in the worker's finally block. Fields are re-enabled
		// when an add returns null or either task fails; success closes the dialog.
		setCursor(XIVPreloadImages.WaitCursor);
		disableEnableAllFields(false);
		if (system == null) {
			handleSystemAdd();
		} else {
			handleSystemModify();
		}
	}

	private void handleSystemAdd() {
		SwingWorker<String, Void> worker = new SwingWorker<String, Void>() {
			@Override
			protected String doInBackground() throws Exception {
				XIVDesktop.getInstance().getServerSystemsManageFrame().
				setForceNoChangesToServerWorkspace(true);
				sysConfig = new SystemConfiguration();
				// Three address fields; a port is set only when its field is non-empty. A
				// non-numeric port makes parseInt throw, which reaches done() through get() and is
				// reported.
				for (int i = 0; i < 3; i++) {
					sysConfig.setMachineIP(i, jTextIPs[i].getIPText());
					if (!jTextIPs[i].isPortEmpty()) {
						sysConfig.setListenPort(i, Integer.parseInt(jTextIPs[i].getPortText()));
					}
				}
				// Marks manager 1 active and names the machine after the address that
				// getActiveMachineIP returns.
				sysConfig.setActiveManager(1);
				sysConfig.setMachineName(sysConfig.getActiveMachineIP());
				return MishmashManager.getInstance().addMachineByAddressToMonitor(sysConfig.getIpsArrayForMishmash());
			}

			@Override
			protected void done() {
				String addMachineByAddressToMonitor = null;
				try {
					addMachineByAddressToMonitor = get();
					// A null result gives no reason for the failure. The dialog stays open with
					// its fields re-enabled, so the user can retry.
					if (addMachineByAddressToMonitor == null) {
						MessageDialogs.showMessage(
								XIVProperties.getInstance().getMessageProperty(
										"FAILED_TO_ADD_SYSTEM_UNKNOWN_REASON",sysConfig.getMachineName()),
										Constants.ADD_SYSTEM_FAILURE);
						disableEnableAllFields(true);
					} else {
						//check for duplicate name
						getXIVSystems().deleteSystemUntilNotExist(sysConfig.getFirstIP(), sysConfig.getMachineName());
						addSystemAndMoveToGroup();
						saveSharedWorkspaceOnServer();
						SystemsManager.getInstance().forcePollSystemsFromServer(4);
						doClose();
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					MessageDialogs.showMessage(
							XIVProperties.getInstance().getMessageProperty(
									"FAILED_TO_ADD_SYSTEM_UNKNOWN_REASON", jTextIPs[0].getIPText()),
									Constants.ADD_SYSTEM_FAILURE);
					disableEnableAllFields(true);
				} finally {
					XIVDesktop.getInstance().getServerSystemsManageFrame().
					setForceNoChangesToServerWorkspace(false);
					setCursor(XIVPreloadImages.DefaultCursor);
				}
			};
		};
		worker.execute();
	}

	private void handleSystemModify() {
		SwingWorker<String, Void> worker = new SwingWorker<String, Void>() {
			@Override
			protected String doInBackground() throws Exception {
				XIVDesktop.getInstance().getServerSystemsManageFrame().
				setForceNoChangesToServerWorkspace(true);
				for (int i = 0; i < 3; i++) {
					// Writes the field values straight into the existing system's configuration
					// before the server call, so they stay there even if the call fails.
					system.getSysConfig().setMachineIP(i, jTextIPs[i].getIPText());
					if (!jTextIPs[i].isPortEmpty()) {
						system.getSysConfig().setListenPort(i, Integer.parseInt(jTextIPs[i].getPortText()));
					}
				}
				return MishmashManager.getInstance().modifyMachineIpsOnServer(
						system.getUniqueId(),
						system.getSysConfig().getIpsArrayForMishmash());
			}

			@Override
			protected void done() {
				try {
					String newSysId = get();
					// A non-null id means the server returned a new id. The local workspace
					// record, found by first address and machine name, gets that id and the edited
					// addresses.
					if (newSysId != null){
						sysConfig =  getXIVSystems().getSystem(
								system.getFirstIP(),	system.getMachineName());
						if (sysConfig == null) { // not in the workspace yet, add it and fetch the record
							sysConfig = system.getSysConfig();
							addSystemAndMoveToGroup();
							sysConfig =  getXIVSystems().getSystem(
									system.getFirstIP(),	system.getMachineName());
						}
						sysConfig.setUniqueId(newSysId);
						String[] machineIPs = system.getSysConfig().getMachineIPs();
						for (int i = 0; i < machineIPs.length; i++) {
							sysConfig.setMachineIP(i, machineIPs[i]);
						}
					}

					// Saving and closing happen whether or not an id came back. Only an exception
					// keeps the dialog open.
					saveSharedWorkspaceOnServer();
					doClose();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					MessageDialogs.showMessage(
							XIVProperties.getInstance().getMessageProperty(
									"FAILED_TO_ADD_SYSTEM_UNKNOWN_REASON", system.getMachineName()),
									Constants.ADD_SYSTEM_FAILURE);
					disableEnableAllFields(true);
				} finally {
					XIVDesktop.getInstance().getServerSystemsManageFrame().
					setForceNoChangesToServerWorkspace(false);
					setCursor(XIVPreloadImages.DefaultCursor);
				}
			};
		};
		worker.execute();
	}

	protected boolean checkIpExists(XIVIPField jTextIP, String[] ignoreList) {
		String ipOrDNS = jTextIP.getIPText();
		// Returns false for an empty address or one on the ignore list, so these never count as
		// existing. Otherwise it returns true only when the server systems frame already holds
		// data for that address.
		if (Util.isEmpty(ipOrDNS) ||
				(!Util.isEmpty(ignoreList) && ViewUtils.contains(ignoreList, ipOrDNS))){
			return false;
		}
		XIVSystemsWithExtraData currentXIVSystems = 
				XIVDesktop.getInstance().getServerSystemsManageFrame().getCurrentXIVSystems();
		return (currentXIVSystems.getSystemData(ipOrDNS) !=null);
	}

	protected void saveSharedWorkspaceOnServer() {
		getServerSystemsPanel().saveSharedWorkspaceAndRefreshTab();
	}

	protected ServerSystemsTabPanel getServerSystemsPanel() {
		return (ServerSystemsTabPanel)ServerAdminDialog.AdminTabPanels.TAB_SERVER_SYSTEMS.getTabPanel();
	}

	protected void addSystemAndMoveToGroup() {
		getXIVSystems().addSystem(sysConfig, -1);
		// With a group id, the group is created first if it is missing, so moveSystemToGroup has a
		// target. Without one, the system stays where addSystem placed it.
		if (groupId != null) {
			if (!isGroupExists(groupId)) {
				getXIVSystems().addGroup(new SystemGroup(groupId, -1));
			}
			getXIVSystems().moveSystemToGroup(sysConfig, groupId);
		}
	}

	public void invokeSilently(String systemAddressToAdd) {
		log.info("Adding system to server silently: " + systemAddressToAdd);
		// Fills only the first address field and leaves the other two as they are. With no system
		// supplied, doCreate takes the add path, and failures still show message dialogs.
		jTextIPs[0].setIPText(systemAddressToAdd);
		doCreate();

	}
}
