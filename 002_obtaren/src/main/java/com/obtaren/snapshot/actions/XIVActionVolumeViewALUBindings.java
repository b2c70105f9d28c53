/*
 * Shows the ALU mappings of the one selected volume through SnapshotsUtil. The constructor allows
 * it for read-only use and for disconnected systems with cached data. It is enabled when the base
 * checks pass, exactly one row is selected and at least one selected system supports MultiTenancy;
 * only the MultiTenancy failure sets a reason id here.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class XIVActionVolumeViewALUBindings extends XIVVolumeAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME	= ActionConstants.VIEW_ALU_BINDINGS;
	private static final String	ACTION_ID		= "ALUBindings";

	public XIVActionVolumeViewALUBindings(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);
		
		setAllowedForReadOnly(true);
		setDeferredEnableCheck(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		SnapshotsUtil.showALUMappings((Volume) getSelectedVolume());
	}

	@Override
	public boolean isEnabled()
	{
		if (!super.isEnabled())
		{
			return false;
		}

		if (!isOneRowSelected())
		{
			return false;
		}
		// One supporting system among those selected is enough to pass this check.
		if(!FeatureSupport.Feature.MultiTenancy.isAtLeastOneSelectedSystemSupported())
		{
			setReasonId(ActionReasons.ReasonIDs.MULTI_TENANCY_NOT_SUPPORTED);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true regardless of selection or state.
	 */
	@Override
	public boolean isPermanent()
	{
		return true;
	}
}
