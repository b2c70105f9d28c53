/*
 * Deletes the ports of the target shown by an unmonitored machine view on the current system,
 * using the protocol given at construction. The deletion is handed to the inherited
 * deleteTargetPorts routine together with a callback.
 */
package com.obtaren.mirror.actions;

import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.mirror.components.XIVUnmonitoredMachineView;
import com.obtaren.stage.action.ActionCallback;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;

public class XIVActionTargetDelete extends DeleteTargetSystem {
	private static final long serialVersionUID = 1L;
	private static final String ACTION_ID = "DeleteTarget";

	/**
	 * Protocol passed to the port deletion and fixed for this action's lifetime.
	 */
	private String protocol;
	
	public XIVActionTargetDelete(XIVUnmonitoredMachineView element, String protocol) {
		super(ActionConstants.DELETE_TARGET, element, ACTION_ID);
		this.protocol = protocol;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// The system is resolved when the action runs, not when it is constructed.
		SystemState system = XIVState.getCurrentSystem();
		String targetName = getElement().getTargetName();
		
		// Both callback methods are empty, so neither an error nor a success triggers any further
		// work here.
		deleteTargetPorts(getElement().getStage(), system, protocol, targetName, new ActionCallback() {

			@Override
			public void errorOccured(Exception x) {
			}

			@Override
			public void doneSuccessfully() {
			}
			
		}, true);

	}

}
