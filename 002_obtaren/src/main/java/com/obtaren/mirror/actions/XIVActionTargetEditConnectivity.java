/*
 * Moves the star-view machines layer to the connectivity view of a target's owner system, relative
 * to a given machine view. The layer and view are captured at construction and used when the
 * action runs.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.objects.Target;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.mirror.layers.StarViewLayer;
import com.obtaren.stage.action.XIVAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class XIVActionTargetEditConnectivity extends XIVAction<Target> implements Action {
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(XIVActionTargetEditConnectivity.class);
	public static final String ACTION_ID = "EditConnectivity";
	/**
	 * Machines layer of the view's stage, looked up once in the constructor.
	 */
	private StarViewLayer layer;
	XIVBasicMachineView targetView;

	public XIVActionTargetEditConnectivity(Target target, XIVBasicMachineView targetView) {
		super(ActionConstants.EDIT_TARGET_CONNECTIVITY, target, ACTION_ID);
		// The cast requires the stage's machines layer to be a StarViewLayer; any other layer type
		// fails here.
		layer = (StarViewLayer)targetView.getStage().getMachinesLayer();
		this.targetView = targetView;
	}

	@Override
	public boolean isEnabled() {
		// Always enabled, with no selection or permission check.
		return true;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// Uses the target's owner system name, not the target's own name.
		layer.moveToConnectivity(getElement().getOwnerSystemName(), targetView);
	}

}
