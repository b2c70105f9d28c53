/*
 * Deletes the selected hosts through HostsUtils.deleteHosts, which receives the frame twice.
 * isEnabled needs the base checks, host actions allowed on every selected object's system, every
 * selected object being a host, and no selected host having a mapped volume. The constructor turns
 * on deferred enable checking.
 */
package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.forms.MappingLUNsUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * <p>
 * The class is a host action class.
 * <br>
 * The action is define to delete a selected host.
 * </p>
 */
public class ActionHostDelete extends com.obtaren.host.actions.XIVHostAction
{
	private static final long serialVersionUID = 12L;

	public ActionHostDelete(XIVAbstractInternalFrameWithXTable element)
	{

		super(com.obtaren.hardware.actions.ActionConstants.DELETE, element, ActionHostDelete.class.getName());
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		HostsUtils.deleteHosts(getElement().getTable().getSelectedRowObjects(), getElement(), getElement());
	}

	@Override
	public boolean isMultiSelectionValid()
	{
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	}

	@Override
	public boolean isEnabled()
	{
		// The multiple-delete title is looked up again on each enable check and passed to
		// areAllSelectedObjectsHosts.
		String title = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.DELETE_MULTIPLE_HOSTS");
		return super.isEnabled()
				&& isHostActionAllowedOnAllSelectedObjectsSystems() 
				&& areAllSelectedObjectsHosts(title) && allSelectedHostsWithoutMappings();
	}

	// Selected hosts can not be deleted if at least one is mapped
	// if at least one has LUN mapping return false
	private boolean allSelectedHostsWithoutMappings()
	{
		// For each selected host, this fetches the volumes with LUN data on its owner system and
		// keeps those whose map index equals the host's. The first host with any such volume sets
		// HOST_HAS_MAPPINGS and returns false. The argument is "many" when over one row is
		// selected and "one" otherwise, so two selected hosts with only the second mapped still
		// report "many".
		ArrayList<?> selectedRowObjects = getElement().getSelectedRowObjects();
		boolean many = selectedRowObjects.size() > 1;
		for (Object obj : selectedRowObjects)
		{

			// The cast is reached only after areAllSelectedObjectsHosts passed, because isEnabled
			// evaluates it earlier and && short-circuits.
			Host host = (Host) obj;

			Collection<XIVAbstractObject> allVolumesWithLunDataForMapping = MappingLUNsUtil.getVolumesWithLunData(
					host.getOwnerSystemId(), true);

			Collection<Volume> volumesWithLunDataForMapping = new LinkedList<Volume>();
			for (XIVAbstractObject volWithLun : allVolumesWithLunDataForMapping)
			{
				Volume vol = (Volume) volWithLun;
				if (host.getMapIndex().equals(vol.getMapIndex()))
				{
					volumesWithLunDataForMapping.add(vol);
				}
			}
			if (volumesWithLunDataForMapping.size() > 0)
			{
				setReasonId(ActionReasons.ReasonIDs.HOST_HAS_MAPPINGS, (many) ? "many" : "one");
				return false;
			}
		}
		return true;
	}

}
