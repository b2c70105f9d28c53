/*
 * Deletes a target's ports on the current system. For a mirror target, it then deletes the
 * matching ports on the target's own system, so the link is removed from both ends. The second
 * system is looked up by the target's name, and data migration targets never have one. The reverse
 * deletion runs only from the success callback of the first.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.objects.Target;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.components.XIVMonitoredMachineBasicView;
import com.obtaren.stage.action.ActionCallback;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;

@SuppressWarnings("rawtypes")
public class XIVActionDeleteTargetSymmetrical extends DeleteTargetSystem {

	private static final long serialVersionUID = 1L;
	private static final String ACTION_ID = "DeleteTargetSymmetrical";
	private boolean isDMTarget = false;
	private String targetProtocol;
	private Target target;

	public XIVActionDeleteTargetSymmetrical(String displayName, XIVMonitoredMachineBasicView targetView, Target target) {
		super(displayName, targetView, ACTION_ID);
		this.isDMTarget = target.isDataMigration();
		this.targetProtocol = target.getProtocol();
		this.target = target;
	}

	@Override
	public void doActionPerformed(final ActionEvent e) {
		final ConnectivityStage stage = getElement().getStage();
		final SystemState system = XIVState.getCurrentSystem();
		final String secondMachineName = target.getName();
		// secondSystem is null for a data migration target, or when the lookup by name finds no
		// system, and in either case only the local ports are deleted.
		final SystemState secondSystem = isDMTarget ? null : SystemsManager.getInstance().getSystem(null, secondMachineName);
		String title = BundleManager.getInstance().getMessage(Resource.titles, "DELETE_TARGET_WITH_PORTS");
		// The symmetrical confirmation appears only when a second system exists, and cancelling it
		// stops before any ports are deleted.
		if (secondSystem != null) {
			if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("TARGET_WITH_CONN_DEL_CONFIRM_SYMMETRICAL"), title)) return;
		}

		// The final argument is true exactly when there is no second system.
		deleteTargetPorts(stage, system, targetProtocol, secondMachineName, new ActionCallback() {
			
			@Override
			public void doneSuccessfully() {
				// Without a second system, the first deletion is all the work there is.
				if (secondSystem == null){
					return;
				}
				// The reverse deletion names the current system as the target on the second
				// system, passes false as its final argument, and ignores its outcome.
				deleteTargetPorts(stage, secondSystem, targetProtocol, system.getMachineName(), new ActionCallback() {
					@Override
					public void doneSuccessfully() {}
					@Override
					public void errorOccured(Exception x) {}
					}, false);
			}
			@Override
			public void errorOccured(Exception x) {}
			}, secondSystem==null);
	}

	@Override
	public boolean isEnabled() {
		SystemState secondSystem = isDMTarget ? null : SystemsManager.getInstance().getSystem(null, target.getName());
		// With a second system, the action also has to be enabled for that system toward the
		// current machine name, in addition to the base checks.
		return super.isEnabled() && (secondSystem == null || isEnabledForSystem(secondSystem, XIVState.getCurrentSystem().getMachineName()));
	}

}
