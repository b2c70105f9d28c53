/*
 * Removes the selected mirror volumes from their CG through SnapshotsUtil, using the batch call
 * when more than one row is selected. The action is disabled, with a reason, when SnapshotsUtil
 * finds a selected volume with no CG.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Handle the Remove volume from cg
 *
 */
public class XIVActionMirrorRemoveFromCG extends XIVMirrorAction
{
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.REMOVE_VOLUME_FROM_CG;

    public XIVActionMirrorRemoveFromCG(XIVAbstractInternalFrameWithXTable element)
    {
        super(DISPLAY_NAME, element, XIVActionMirrorRemoveFromCG.class.getName());
        setDeferredEnableCheck(true);
        setPermanent(true);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // The count comes from the table's selected rows; one row goes to the single-volume call
        // with the selected mirror.
        if (this.getElement().getSelectedRowCount() > 1)
        {   
            SnapshotsUtil.removeVolumesFromCG(this.getElement(), this.getSelectedMirrors());
        }
        else
        {
            SnapshotsUtil.removeVolumeFromCG(this.getSelectedMirror(), this.getElement());
        }
    }

    @Override
    public boolean isEnabled()
    {
        if (!super.isEnabled()) { return false; }

        return isActionEnabled(this.getSelectedMirrors());
    }

    public boolean isActionEnabled(List<XIVAbstractObject> theMirrors)
    {
        // A single selection gets the singular reason id and several rows get the plural one; for
        // example, a list of 3 sets VOL_ISNT_IN_CG.
        if(SnapshotsUtil.isOneVolHasNoCG(theMirrors))
        {
            setReasonId(theMirrors.size() == 1 ? ActionReasons.ReasonIDs.VOL_ISNT_IN_CG_SINGLE : ActionReasons.ReasonIDs.VOL_ISNT_IN_CG);
            return false;
        }
        return true;
    }

}
