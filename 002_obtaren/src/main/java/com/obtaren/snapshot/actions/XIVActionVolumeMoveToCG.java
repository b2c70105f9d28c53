package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.Arrays;

/**
 * Volume move to consistency group.
 */
public class XIVActionVolumeMoveToCG extends XIVVolumeAction
{
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.MOVE_VOLUME_TO_CG;
	
	/**
	 * C'tor
	 * 
	 * @param element
	 *            owner frame
	 */
	public XIVActionVolumeMoveToCG(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		// The action id is the fully qualified class name rather than a literal string.
		super(DISPLAY_NAME, element, XIVActionVolumeMoveToCG.class.getName());
		setDeferredEnableCheck(true);
	}
	
	/**
	 * 
	 * Move the selected volume(s) to a different consistency group.
	 * 
	 * @param e the action event
	 */
	@Override
	public void doActionPerformed(ActionEvent e)
	{
        if (getElement().getSelectedRowCount() > 1)
        {
            SnapshotsUtil.moveVolumesToDifferentCG(getSelectedVolumes(), getElement());
        } else
        {
            SnapshotsUtil.moveVolumeToDifferentCG((Volume) getSelectedVolume(), getElement());
        }
	}

	/**
	 * Checks if selected volume has alternative CG to move to.
	 * 
	 * @param vol selected volume
	 * @return true/false
	 */
	private boolean isAnotherValidCGExist(Volume vol)
	{
		// Wraps the volume in a one-element list. A null reason means a move is possible. Any
		// other value becomes the displayed reason.
		ReasonIDs reason = SnapshotsUtil.checkMovingVolumesCGPossible(Arrays.asList(new XIVAbstractObject[]{vol}));

		if (reason != null)
		{
			setReasonId(reason);
			return false;
		}

		return true;
	}

	/**
	 * Verifies that all selected volumes are members of some CGs.
	 * @return true/false
	 */
	private boolean isVolHasCG()
	{
		if (SnapshotsUtil.isOneVolHasNoCG(getSelectedVolumes()))
		{
			// A single selection gets the singular reason id.
			setReasonId(getSelectedVolumes().size() == 1 ? ReasonIDs.VOL_ISNT_IN_CG_SINGLE : ReasonIDs.VOL_ISNT_IN_CG);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns if enabled.
	 * 
	 * @return if enabled or not.
	 */
	@Override
	public boolean isEnabled()
	{
		// Short-circuit order matters, because only the first failing check sets its reason. The
		// CG check looks only at the volume returned by getSelectedVolume. The transformation
		// check runs last.
		return super.isEnabled() && isVolHasCG() && isAnotherValidCGExist((Volume)getSelectedVolume()) && areAllVolumesNotInTransformation();
	}
    
    /**
     * Always permanent, whatever is set elsewhere.
     */
    @Override
    public boolean isPermanent()
    {
        return true;
    }
}
