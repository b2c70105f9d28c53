/*
 * Opens the statistics frame for the selected volumes. It collects at most VOLUMES_LIMIT Volume
 * rows, updates the system's chart layout, switches the portal to that system's statistics frame
 * with those volumes, then refreshes the chart. The constructor marks the action permanent and
 * allowed for read-only use, and hooks return true so offline and temporary volumes are accepted.
 * isEnabled chains its checks with &&, so the first failing check sets the reason: same system,
 * connected, not in maintenance, at most VOLUMES_LIMIT rows, no OLVM proxy volume.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class XIVActionVolumeStatistics extends XIVVolumeAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME	= ActionConstants.VOLUME_STATISTICS;
	private static final String	ACTION_ID		= "VolumeStats";
	/**
	 * Caps how many volumes are charted; the same value is passed as the argument of the too-many
	 * reason.
	 */
	private static final int VOLUMES_LIMIT = 12;

	public XIVActionVolumeStatistics(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);

		setPermanent(true);
		setAllowedForReadOnly(true);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		// Returns with no effect when there is no frame, since every later step reads the frame's
		// selection.
		if (getElement() == null)
		{
			return;
		}
		List selectedRows = getElement().getSelectedRowObjects();
		SystemState system = getElement().getSystemFromSelectedObject();

		List<Volume> volumes = new ArrayList<Volume>(selectedRows.size());

		for (Object row : selectedRows)
		{
			// Non-Volume rows are skipped, and once 12 volumes are collected, further rows are
			// ignored; for example, 15 selected volumes would chart only the first 12.
			if (row instanceof Volume && volumes.size() < VOLUMES_LIMIT)
			{
				volumes.add((Volume) row);
			}
		}
		// The layout is updated before the switch and the chart refreshed after it, so the refresh
		// acts on the frame just switched to with these volumes.
		system.updateChartLayout(0);
		XIVPortal.switchToFrame(system.getMachineName(), XIVLayout.STATISTICS_FRAME, volumes);
		XIVDesktop.getInstance().getStatisticsFrame().refreshChart();		
	}

	@Override
	public boolean isEnabled()
	{
		return
				super.isEnabled() && 
				isInTheSameSystem() && 
				isSystemConnected() &&
				isSystemNotMaintenance() &&
				isNumberOfObjectsAcceptable() &&
				isNotOLVMVolumeProxyVolume()
				;
	}

	/**
	 * Any number of rows is valid here as long as they are all the same type; the count limit is
	 * enforced separately in isEnabled.
	 */
	@Override
	public boolean isMultiSelectionValid()
	{
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	}

	/**
	 * Fails with WRONG_MULTI_SELECT when the selected rows belong to more than one system.
	 */
	private boolean isInTheSameSystem()
	{
		if (!XIVAbstractInternalFrameWithHierarchicalModelObject.isObjectsBelongsToTheSameSystem(getElement().getSelectedRowObjects()))
		{
			setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
			return false;
		}
		return true;
	}
	
	/**
	 * Counts every selected row, not only volumes; for example, 13 rows gives
	 * STATISTICS_VOLUMES_TOO_MANY with "12" as its argument.
	 */
	private boolean isNumberOfObjectsAcceptable()
	{
		if(getElement().getSelectedRowObjects().size() > VOLUMES_LIMIT)
		{
			setReasonId(ActionReasons.ReasonIDs.STATISTICS_VOLUMES_TOO_MANY, String.valueOf(VOLUMES_LIMIT));
			return false;
		}
		return true;
	}
	
	private boolean isNotOLVMVolumeProxyVolume()
	{
		if(SnapshotsUtil.isOneVolProxyOLVMVolume(getSelectedVolumes()))
		{
			setReasonId(ActionReasons.ReasonIDs.VOL_IS_OLVM_PROXY_NO_STATS);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true to accept offline volumes; the temporary-volume hook below does the same for
	 * temporary volumes.
	 */
	@Override
	protected boolean allowActionForOfflineVolumes()
	{
		return true;
	}
	
	@Override
	protected boolean shouldBeEnabledForTemporaryVolume()
	{
		return true;
	}
}
