/*
 * A two-list dialog for adding managed systems to the default user view, either at top level or
 * into one group. The left list offers managed systems not yet in the view, and the user moves
 * chosen ones to the right list. The right side also shows a disabled list of what the target
 * already holds. That disabled list plus the chosen items must stay below
 * XIVSystems.MAX_SYSTEMS_PER_SCREEN, and the right arrow is enabled or disabled to match after
 * each move. Confirming gives each chosen system the target group id and adds it to the view.
 */
package com.obtaren.dialogs.systems;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVSystems;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;

import org.apache.log4j.Logger;

@Deprecated
public class AddSystemsFromServer extends XIVListsMoveDialog implements GetNewMonitoredSystem
{
    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(AddSystemsFromServer.class);

    private String              groupId;

    private SystemGroup systemGroup;

    public AddSystemsFromServer(String groupId)
    {
	this.groupId = groupId;
	// A null group is treated by the methods below as the top-level view.
	systemGroup = XIVSystems.getInstance().getDefaultUserView()
		.getGroup(groupId);
	initialize();
    }

    @Override
    protected void initialize()
    {
	super.initialize();
    }

    @Override
    protected void updateLists()
    {
	// The right list holds the SystemMetaData items the user chose. Each one is stamped with the
	// target group id, or null at top level, before being added.
	Object[] systemIds = ((DefaultListModel) jListRight.getModel())
		.toArray();
	for (Object sysId : systemIds)
	{
	    ((SystemMetaData) sysId).setGroupId(systemGroup == null ? null
		    : systemGroup.getGroupId());
	    SystemsManager.addSystemToView((SystemMetaData) sysId, true);
	}
	doClose();
    }

    @Override
    protected DefaultListModel getLeftList()
    {
	Collection<SystemIdentifier> allManagedSystems = MishmashManager
		.getInstance().getAllManagedSystems();
	List<SystemMetaData> machinesIds = new ArrayList<SystemMetaData>();

	// offer only managed systems not yet present in the view
	for (SystemIdentifier systemIdentifier : allManagedSystems)
	{
	    // A managed system is left out if the view already holds it under the same machine id or
	    // the same name.
	    if (SystemsManager.getInstance().getSystemById(systemIdentifier
		    .getMachineId()) == null
		    && SystemsManager.getInstance().getSystem(null, systemIdentifier
			    .getName()) == null)
	    {
		machinesIds.add(new SystemMetaData(systemIdentifier));
	    }
	}

	DefaultListModel defaultListModel = new DefaultListModel();
	// Sorting relies on the natural ordering of SystemMetaData.
	Collections.sort(machinesIds);
	for (SystemMetaData systemId : machinesIds)
	{
	    defaultListModel.addElement(systemId);
	}
	return defaultListModel;
    }
    
    private DefaultListModel createListModel(List<String> list) 
    {
	DefaultListModel defaultListModel = new DefaultListModel();
	for (String name : list) 
	{
	    defaultListModel.addElement(name);
	}
	return defaultListModel;
    }

    @Override
    protected DefaultListModel getRightList()
    {
	// The chosen list always starts empty.
	return createListModel(new ArrayList<String>(1));
    }

    @Override
    protected DefaultListModel getRightDisableList()
    {
	// At top level, both group ids and top-level machine names are listed, so groups count toward
	// the per-screen limit alongside systems.
	List<String> machinesNames = new ArrayList<String>();
	List<SystemConfiguration> sysConfigs = null;
	if (this.systemGroup == null)
	{
	    UserView view = XIVSystems.getInstance().getDefaultUserView();
	    sysConfigs = view.getSysConfigs();
	    List<SystemGroup> groups = view.getGroups();
	    for (SystemGroup systemGroup : groups)
	    {
		machinesNames.add(systemGroup.getGroupId());
	    }
	}
	else
	    sysConfigs = this.systemGroup.getSysConfigs();
	for (SystemConfiguration systemConfiguration : sysConfigs)
	{
	    machinesNames.add(systemConfiguration.getMachineName());
	}
	return createListModel(machinesNames);

    }

    @Override
    protected String getDialogTitle()
    {
	return Constants.CM_TITLE;
    }

    @Override
    protected String getListsTitle()
    {
	return Constants.ADD_MONITORED_SYSTEM;
    }

    @Override
    protected String getLeftTitle()
    {
	return Constants.MONITORED_ON_SERVER;
    }

    @Override
    protected String getRightTitle()
    {
	return systemGroup == null ? Constants.TOP_LEVEL_VIEW : systemGroup
		.getGroupId();
    }

    @Override
    public SystemConfiguration getSysConfig()
    {
	return null;// TODO - see what to do
    }

    @Override
    protected void moveLeftItemToRight(int leftItemToMove)
    {
	// The limit is checked before the move and again after it. For example, with a limit of 10, 8
	// disabled entries and 1 chosen item, the move is allowed (9 < 10), and then the arrow is
	// disabled (10 >= 10).
	if (canAddSystem() == null)
	{
	    super.moveLeftItemToRight(leftItemToMove);
	}
	setArrowRightEnabled(canAddSystem(), true);
    }
    
    private ActionReasons.ReasonWithArgs canAddSystem()
    {
	// getRightDisableList rebuilds its model on every call, so the count always reflects the
	// current view.
	if (getRightDisableList().size() + jListRight.getModel().getSize() >= XIVSystems.MAX_SYSTEMS_PER_SCREEN)
	{
	    // The reason depends on groupId rather than the resolved group, so an unknown group id
	    // still reports a full group.
	    ActionReasons.ReasonIDs reason = groupId == null ? ActionReasons.ReasonIDs.ELEMENTS_TOO_MANY_ADD_FROM_INSIDE : ActionReasons.ReasonIDs.GROUP_IS_FULL;
	    return new ActionReasons.ReasonWithArgs(reason,
		    Integer.toString(XIVSystems.MAX_SYSTEMS_PER_SCREEN));
	}
	return null;
    }

    @Override
    protected void moveRightItemToLeft(int rightItemToMove)
    {
	super.moveRightItemToLeft(rightItemToMove);
	// Removing a chosen item frees a slot, so the arrow state is recomputed.
	setArrowRightEnabled(canAddSystem(), true);
    }

    @Override
    protected Color getExtraTextColor() 
    {
	return Color.RED;
    }
}
