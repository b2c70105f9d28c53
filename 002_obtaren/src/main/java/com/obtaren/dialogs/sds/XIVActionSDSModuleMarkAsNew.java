/*
 * Action that sets the new-node flag of every selected SDS module to one fixed value, true or
 * false, chosen at construction. Two instances serve the two menu entries. The boolean appended to
 * the action ID keeps their IDs distinct.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionSDSModuleMarkAsNew extends XIVActionSDSModule {

	private static final long serialVersionUID = 12l;
	private static final String AS_NEW = ActionConstants.DEPLOY_SDS_NODE_MARK_AS_NEW;
	private static final String AS_EXISTING = ActionConstants.DEPLOY_SDS_NODE_MARK_AS_EXISTING;
	private boolean isMarkAsNew;

	public XIVActionSDSModuleMarkAsNew(SDSModuleConfigTable element, boolean isNew) {
		super(isNew ? AS_NEW : AS_EXISTING, element, 
				XIVActionSDSModuleMarkAsNew.class.getCanonicalName() + isNew);
		isMarkAsNew = isNew;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		List<?> nodes = getElement().getSelectedObjects();
		for (Object node : nodes) {
			((SDSModuleData)node).setNewNode(isMarkAsNew);
		}
		getElement().refreshTable(true);
		getElement().doActionPerformed();
	}

	@Override
	public boolean isEnabled() {
		List<?> nodes = getElement().getSelectedObjects();
		for (Object node : nodes) {
			// Becomes enabled as soon as one selected node would change. An empty selection, or
			// one where every node already matches, falls through to the disabled reason, which is
			// passed "TRUE" or "FALSE".
			if (((SDSModuleData)node).isNewNode() != isMarkAsNew) {
				return true;
			}
		}
		setReasonId(ActionReasons.ReasonIDs.DEPLOY_SDS_NO_NEW_EXISTING_NODES, Boolean.toString(isMarkAsNew).toUpperCase());
		return false;
	}
}
