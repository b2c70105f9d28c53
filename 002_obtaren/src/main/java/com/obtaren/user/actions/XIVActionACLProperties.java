/*
 * Opens the properties view for the single selected row when that row is a host or a cluster,
 * through HostsUtils. Rows of any other type do nothing. The action turns itself off, with a
 * reason, when more than one row is selected.
 */
package com.obtaren.user.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * 
 *This class handles the properties dialog of hosts and clusters.
 */
public class XIVActionACLProperties extends XIVUserAction implements Action {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = Constants.PROPERTIES_TITLE;
	private static final String ACTION_ID = "UserProperties"; //$NON-NLS-1$

	public XIVActionACLProperties(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// Host is tested before Cluster; a row of neither type falls through and nothing happens.
		if(getElement().getSelectedRowObject() instanceof Host){
			HostsUtils.showHostProperties((Host)getElement().getSelectedRowObject());
		}else
		if(getElement().getSelectedRowObject() instanceof Cluster){
			HostsUtils.showClusterProperties((Cluster)getElement().getSelectedRowObject());
		}		
	}
	
	
	@Override
	public boolean isEnabled() {
		if (!super.isEnabled())
			return false;
		// Only checked once the base action is enabled, so the multi-selection reason is set only
		// when it is the sole thing blocking the action.
		if (getElement().getSelectedRowCount() > 1) {
			setReasonId(ActionReasons.ReasonIDs.MULTI_SELECTION_NOT_SUPPORTED);
			return false;
		}
		return true;
	}

}
