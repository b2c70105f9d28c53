/*
 * Opens the edit dialog for a performance class chosen in the frame's table. It is enabled only
 * with exactly one selected row and a privileged user. getPreSelectedHRLGroup passes that row when
 * it is a PerformanceClass and null otherwise.
 */
package com.obtaren.perfClass;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.PerformanceClass;

import java.awt.event.ActionEvent;

/**
 * Opens performance class edit dialog
 */
public class ActionPerfClassEdit extends XIVPerfClassAction {

	private static final long serialVersionUID = 12L;

	/**
	 * 
	 * @return an HRL Group according to table selection, or null if not such found.
	 */
	private PerformanceClass getPreSelectedHRLGroup() {
		// With zero or several selected rows the method returns null, as it does for a row of any
		// other type.
		if (getElement().getTable().getSelectedRowCount() == 1) {			
			Object selectedRowObject = getElement().getTable().getSelectedRowObject();
			if (selectedRowObject instanceof PerformanceClass) {
				return (PerformanceClass) selectedRowObject;
			}
		}
		return null;
	}

	public ActionPerfClassEdit(XIVAbstractInternalFrameWithXTable element) {
		super(Constants.TOOLBAR_EDIT_HRL_GROUP, element, ActionPerfClassEdit.class.getName());
		setPermanent(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		PerformanceClassUtils.editPerfClass(getPreSelectedHRLGroup(), getElement());
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isOneRowSelected() && isUserPrivilegedToDoAction();
	}
}
