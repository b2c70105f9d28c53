/*
 * Opens a UserGroupHostsAndClustersXModel window for the selected user group. The action id is the
 * class's fully qualified name rather than a short literal. Enabling needs the base checks,
 * exactly one selected row, and that isSecurityAdminUser is false for the group's owning system.
 */
package com.obtaren.user.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.dialogs.hosts.UserGroupHostsAndClustersXModel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

public class XIVActionUserGroupShowACL extends XIVUserAction {

	private static final long serialVersionUID = 12L;
	
	private static final String displayName = BundleManager.getInstance().getMessage(Resource.actions, "VIEW_ACCESIBLE_VOLUMES");
	
	public XIVActionUserGroupShowACL(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(displayName, element, XIVActionUserGroupShowACL.class.getName());
		setPermanent(true);
	}

	public void doActionPerformed(ActionEvent e) {
        // Assumes a single selected row that is a UserGroup; the cast is unchecked.
        UserGroup ug = (UserGroup)getElement().getSelectedRowObject();
		UserGroupHostsAndClustersXModel ugHostAndClusters = new UserGroupHostsAndClustersXModel(ug);
		ugHostAndClusters.setVisible(true);
    }

	@Override
    public boolean isEnabled(){
		// isPermited casts the single selected row, so it runs only after isOneRowSelected has
		// passed.
		return super.isEnabled() && isOneRowSelected() && isPermited();
	}

	public boolean isPermited(){
		SystemState system = ((UserGroup)getElement().getTable().getSelectedRowObject()).getOwnerSystemState();
		// isSecurityAdminUser is asked about the group's owning system, not about the group
		// itself; a true result sets NOT_PERMITED.
		if(UserCategories.isSecurityAdminUser(system)) {
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}
		return true;
	}
}
