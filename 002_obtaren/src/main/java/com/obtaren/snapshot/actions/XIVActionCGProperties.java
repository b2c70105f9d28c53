/*
 * Shows the properties of the single selected consistency group. The constructor allows the action
 * for read-only users, marks it permanent, and permits it on disconnected systems that have cached
 * data. That leaves enablement to the base checks plus the one-row test.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.snapshot.ConsistencyGroupUtil;

import java.awt.event.ActionEvent;

public class XIVActionCGProperties extends XIVConsistencyGroupAction {

	private static final long serialVersionUID = 1L;
	private final static String DISPLAY_NAME = ActionConstants.CG_PROPERTIES;
	private final static String ACTION_ID = "ConsistencyGroupProperties";

	public XIVActionCGProperties(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
        super(DISPLAY_NAME, element,ACTION_ID);
        setAllowedForReadOnly(true);
        setPermanent(true);
        setAllowedForDisconnectedSystemWithCachedData(true);
	}

	@Override
	public void doActionPerformed(ActionEvent arg0) {
		// The cast and single-object read rely on isEnabled having required exactly one selected
		// row.
		ConsistencyGroupUtil.showCGProperties(((ConsistencyGroup) getElement().getSelectedRowObject()));
	}

	@Override
	public boolean isEnabled() {
	    return super.isEnabled() && isOneRowSelected();
	}

}
