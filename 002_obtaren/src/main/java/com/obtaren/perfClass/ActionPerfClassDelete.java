/*
 * Deletes the performance classes selected in the frame's table. It uses a bulk call when more
 * than one row is selected and a single-object call otherwise. It is permanent, needs all selected
 * rows to be of one type, and is enabled only when the base checks pass and the user is
 * privileged.
 */
package com.obtaren.perfClass;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.PerformanceClass;

import java.awt.event.ActionEvent;

/**
 * Delete performance class action.
 */
public class ActionPerfClassDelete extends XIVPerfClassAction {

	private static final long serialVersionUID = 12L;

	public ActionPerfClassDelete(XIVAbstractInternalFrameWithXTable element) {
		super(Constants.TOOLBAR_DELETE_HRL_GROUP, element, ActionPerfClassDelete.class.getName());
		setPermanent(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		if (getElement().getTable().getSelectedRowObjects().size() > 1) {
			PerformanceClassUtils.deletePerfClasses(getElement().getTable().getSelectedRowObjects(), getElement(), getElement());
		} else {		
			// With one row, the selected object is cast to PerformanceClass.
			PerformanceClassUtils.deletePerfClass((PerformanceClass)getElement().getTable().getSelectedRowObject(), getElement());
		}
	}

	@Override
	public boolean isMultiSelectionValid() {
		return areSameRowTypesSelected( getElement().getSelectedRowObjects());
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isUserPrivilegedToDoAction();
	}
}
