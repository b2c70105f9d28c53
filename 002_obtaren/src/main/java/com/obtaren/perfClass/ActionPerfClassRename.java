/*
 * Renames the performance class selected in the table through PerformanceClassUtils. Although it
 * extends the host action base, it is enabled only when the base checks pass, exactly one row is
 * selected and the user is privileged over that class. A privilege failure records NOT_PERMITED as
 * the reason.
 */
package com.obtaren.perfClass;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.host.actions.XIVHostAction;

import java.awt.event.ActionEvent;

/**
 * Rename performance class action.
 * Enabled when one performance class is selected and the user may handle it.
 */
public class ActionPerfClassRename extends XIVHostAction {

	private static final long serialVersionUID = 12L;

	public ActionPerfClassRename(XIVAbstractInternalFrameWithXTable element) {
		super(Constants.TOOLBAR_RENAME_HRL_GROUP, element, ActionPerfClassRename.class.getName());
		setPermanent(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		PerformanceClassUtils.renamePerfClass((PerformanceClass)getElement().getTable().getSelectedRowObject(), getElement());
	}

	@Override
	public boolean isEnabled() {
		boolean res = super.isEnabled() && isOneRowSelected();
		if (res) {
			// This runs only when exactly one row is selected, so index 0 is that row; it is cast
			// to PerformanceClass for the privilege check.
			Object perfClass = getElement().getSelectedRowObjects().get(0);
			res = PerformanceClassUtils.isUserPrivilegedToHandlePerfClass((PerformanceClass)perfClass);
			if (!res) {
			    setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			}
		}
		return res;
	}
}
