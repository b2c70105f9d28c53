package com.obtaren.dialogs;

import com.obtaren.common.MessageDialogs;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;
import com.obtaren.upgrade.UpgradeUtil;

import org.apache.log4j.Logger;

/**
 * Hot upgrade of a system whose upgrade package is already on it, with the progress shown while
 * it runs. In check mode the system is only checked: the package must have reached all modules so
 * the system is ready to begin the upgrade. Otherwise, after a confirmation, the hot upgrade is
 * started and followed until the system reports the result.
 */
public class HotUpgradeDialog {

	private static final Logger log = Logger.getLogger(HotUpgradeDialog.class);

	private static final String HOT_UPGRADE_COMMAND = "upgrade_system upgrade_type=hot";

	/**
	 * @param system the system to check or upgrade
	 * @param checkMode true to check that the system is ready for the hot upgrade, false to perform it
	 */
	public HotUpgradeDialog(SystemState system, boolean checkMode) {
		String title = BundleManager.getInstance().getMessage(Resource.titles, "UPGRADE_SYSTEM");
		ProgressHandler progressHandler;
		if (checkMode) {
			progressHandler = new CheckProgressHandler(system, title);
		} else {
			String message = BundleManager.getInstance().getMessage(Resource.messages, "HOT_UPGRADE_ARE_YOU_SURE", system.getMachineName());
			if (!MessageDialogs.confirmMessage(message, title)) {
				return;
			}
			progressHandler = new PerformProgressHandler(system);
		}
		progressHandler.showProgressImmediately();
		MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
	}

	/**
	 * Waits until the system reports that the upgrade package reached all modules, or that no
	 * upgrade can begin, and tells the user which.
	 */
	private static class CheckProgressHandler extends ProgressHandler {
		private final SystemState system;
		private final String title;

		CheckProgressHandler(SystemState system, String title) {
			this.system = system;
			this.title = title;
		}

		@Override
		protected Object doRunAction(ProgressHandler thisProgressHandler) {
			return UpgradeUtil.monitorUpgradeFilePropogation(system, thisProgressHandler);
		}

		@Override
		protected void doWhenFinished(Object result) {
			if (Boolean.TRUE.equals(result)) {
				MessageDialogs.showInfoMessage(BundleManager.getInstance().getMessage(Resource.messages, "CHECK_HOT_UPGRADE_PASSED",
						system.getMachineName()), title);
			} else {
				MessageDialogs.showMessage(BundleManager.getInstance().getMessage(Resource.messages, "CHECK_HOT_UPGRADE_NOT_PASSED",
						system.getMachineName()), title);
			}
		}
	}

	/**
	 * Starts the hot upgrade and follows it. The outcome messages are those of the upgrade from a
	 * package file.
	 */
	private static class PerformProgressHandler extends UpgradeUtil.UpgradeProgressHandler {
		private final SystemState system;

		PerformProgressHandler(SystemState system) {
			super(system, null);
			this.system = system;
		}

		@Override
		protected Object doRunAction(ProgressHandler thisProgressHandler) {
			try {
				thisProgressHandler.processProgress(0, BundleManager.getInstance().getMessage(Resource.messages, "HOT_UPGRADE_IN_PROGRESS"));
				MishmashMapResponse response = AdministratorCmd.getInstance().runCommandThroughMSMSWithReturnedError(system,
						HOT_UPGRADE_COMMAND);
				// The upgrade is followed only when the system accepted the command.
				if (!response.isSuccess()) {
					return false;
				}
				return UpgradeUtil.monitorSystemUpgrade(system, this);
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
				return false;
			}
		}
	}
}
