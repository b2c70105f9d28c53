/*
 * Deletes the selected mirror rows of a table frame and, when the delete reports success, asks the
 * changes poller to fetch changes. Deletion goes through MirrorUtils, in batch form for several
 * rows and single form for one row. The action is enabled only when every selected coupled mirror
 * passes the inactive, primary and no-X-mirror checks.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.mirror.MirrorUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class XIVActionMirrorDelete extends XIVMirrorAction
{
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = BundleManager
            .getInstance().getMessage(Resource.actions, "MIRROR_DELETE");

    public XIVActionMirrorDelete(
            XIVAbstractInternalFrameWithXTable element) {
        super(DISPLAY_NAME, element, XIVActionMirrorDelete.class.getName());
        setDeferredEnableCheck(true);
        setPermanent(true);
    }

    private void deleteMirror()
    {
        ArrayList<XIVAbstractObject> selectedMirrors = this.getSelectedMirrors();
        // More than one row takes the batch path; exactly one row takes the single path, which
        // reads index 0, so the selection must not be empty when this runs.
        boolean isMultiSelect = selectedMirrors.size() > 1;
        if (isMultiSelect)
        {
            if (MirrorUtils.deleteMultipleMirrors(selectedMirrors, this.getElement(), this.getElement()))
            {
                // A refresh is requested only when the delete returns true; a false result leaves
                // the poller untouched.
                ChangesPoller.getInstance().notifyChangesGetNeeded();
            }
        }
        else
        {
            if (MirrorUtils.deleteSingleMirror((Mirror)selectedMirrors.get(0), this.getElement()))
            {
                ChangesPoller.getInstance().notifyChangesGetNeeded();
            }
        }
    }
    
    @Override
    public void doActionPerformed(ActionEvent e) {
        deleteMirror();
    }

    @Override
    public boolean isMultiSelectionValid() {
        // Several rows may be deleted together only when they are all of the same row type.
        return areSameRowTypesSelected(this.getElement().getSelectedRowObjects());
    }

    @Override
    public boolean isEnabled() {
        if (!super.isEnabled())
            return false;

        ArrayList<XIVAbstractObject> selectedRowObjects = getSelectedCoupledMirrors();
        // The && chain stops at the first check that fails, so only that check runs with its
        // reason id and later checks are skipped.
        return isAllMirrorsInactive(selectedRowObjects, ActionReasons.ReasonIDs.SOME_MIRRORS_ACTIVE_CANT_DELETE)
                && isAllMirrorsPrimary(selectedRowObjects, ActionReasons.ReasonIDs.SOME_MIRRORS_NOT_PRIMARY_CANT_DELETE)
                && isNotContainsXMirror(selectedRowObjects);
    }

}
