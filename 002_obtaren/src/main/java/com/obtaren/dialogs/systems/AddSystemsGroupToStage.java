/*
 * A dialog that asks for a new group name. The existing group ids are passed to its parameters as
 * a reference table on column 0. On close, a non-empty name becomes a new SystemGroup in
 * XIVSystems, and the system selector is flagged for refresh.
 */
package com.obtaren.dialogs.systems;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.util.Util;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.XIVSystems;

import java.util.Vector;

public class AddSystemsGroupToStage extends XIVDialog 
{
    private static final long serialVersionUID = 12L;
    
    public AddSystemsGroupToStage() 
    {
	super(Constants.ADD_NEW_GROUP_TITLE, Constants.ADD_NEW_GROUP_LABEL, 2, 3, null);
	Vector existingGroupIds = ConnectivityStage.getGroupIdsVectors(XIVSystems.getInstance().getGroupsIds());
	this.parm = new XIVDialogParm();
	this.parm.setRefTable(existingGroupIds);
	this.parm.setTableColumn(0);
	initialize();
    }
    
    public String getReturnString()
    {
	return this.parm.getReturnString();
    }

    @Override
    protected void doClose()
    {
	String newGroupName = this.parm.getReturnString();
	// An empty name closes the dialog without creating a group or requesting a refresh.
	if (Util.isEmpty(newGroupName)) {
	    super.doClose();
	    return;
	}
	
	XIVSystems.getInstance().addGroup(new SystemGroup(newGroupName, -1));
	Selector.getInstance().setRefreshNeeded();
	super.doClose();
    }
}
