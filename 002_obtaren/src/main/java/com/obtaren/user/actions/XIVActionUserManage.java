/*
 * Abstract base for actions that change the domains of the selected users. doActionPerformed opens
 * a UserAssociateDomain dialog in add-to-domain mode for the selected users of the selection's
 * system. isEnabled needs every selected row to be a user from a single system, and then applies
 * the permission, multi-tenancy and per-user exclusions in a fixed order.
 */
package com.obtaren.user.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

public abstract class XIVActionUserManage extends XIVUserAction {

	private static final long serialVersionUID = 1L;
	public XIVActionUserManage(String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element, String actionId) {
		super(displayName, element, actionId);
		setAllowedForSecAdmin(true);
	}

	public void doActionPerformed(final ActionEvent evt) {
		XIVAbstractInternalFrameWithXTable element = getElement();
		UserAssociateDomain ugDialog = new UserAssociateDomain(element.getSystemFromSelectedObject(), getAllSelectedUsers(), UserAssociateDomain.DialogMode.ADD_TO_DOMAIN);
		// The portal's modal-dialog flag brackets the setVisible call and is cleared again once
		// that call returns.
		XIVPortal.setModalDialogIsOpened(true);
		ugDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}
	
	public boolean isMultiSelectionValid() {
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	}

	public boolean isEnabled() {
		if (super.isEnabled() && allSelectedObjectsAreUsers()) {
			// Selections that span several systems are refused, because the dialog is built for
			// the one system taken from the selection.
			if (!XIVAbstractInternalFrameWithHierarchicalModelObject.isObjectsBelongsToTheSameSystem(getElement().getSelectedRowObjects())) {
				setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT); 
				return false;
			}
			SystemState system = getSystemFromSelectedObject();
			if (!isSecurityAdminOrXIVUser(system)) {
				return false;
			}
			if (!FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)) {
				setReasonId(ActionReasons.ReasonIDs.MULTI_TENANCY_NOT_SUPPORTED);
				return false;
			}
			// Each exclusion records its own reason, naming the robot or security-admin user it
			// found.
			if (isAnyRobotUserForSingleSystem() || isAnySelectedUserSecAdmin()) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
}
