package com.obtaren.mirror.actions;

import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.mirror.components.XIVConnection;
import com.obtaren.mirror.components.XIVSatteliteView;
import com.obtaren.stage.action.ActionCallback;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

/**
 * A menu item for the delete operation
 */
public class XIVActionDeleteTarget extends DeleteTargetSystem {
	private static final long serialVersionUID = 1L;
	private static final String ACTION_ID = "DeleteTarget";
	
	private final XIVConnection conn;
	
	/**
	 * The Ctor
	 */
	public XIVActionDeleteTarget(String displayName, XIVSatteliteView satt) {
		// The satellite view's connection: its first machine holds the target, and its second
		// machine is the target's name. The element is the stage's view of that target.
		super(displayName, (XIVBasicMachineView) satt.getConnectionToSystem().getStage()
				.findLayerComponentByID(satt.getConnectionToSystem().getSecondMachineName()), ACTION_ID);
		conn = satt.getConnectionToSystem();
	}
	
   /**
     * the action to be performed
     */
    @Override
    protected void doActionPerformed(ActionEvent e)
    {
    	String firstMachineName = conn.getFirstMachineName();
		SystemState system = SystemsManager.getInstance().getSystem(firstMachineName);
    	String targetProtocol = conn.getProtocol();
    	String targetName = conn.getSecondMachineName();
    	
		// Only the first system's target is deleted. Both callbacks are empty, so nothing further
		// happens on success or failure.
		deleteTargetPorts(conn, system, targetProtocol, targetName, new ActionCallback() {
			@Override
			public void doneSuccessfully() {}
			@Override
			public void errorOccured(Exception x) {}
		}, true);
    }
}
