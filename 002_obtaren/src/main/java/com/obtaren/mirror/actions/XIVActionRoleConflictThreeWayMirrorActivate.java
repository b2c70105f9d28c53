/*
 * Activates the three-way mirror in the frame's selected table row on one chosen system, whose
 * machine name appears in the action's label. On success it asks the changes poller to fetch
 * updates. Enabling requires exactly one selected row plus the inherited checks.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionRoleConflictThreeWayMirrorActivate  extends XIVActionThreeWayMirrorActivate {
    /**
     * System passed to the activation call for the selected mirror.
     */
    private SystemState masterSystem = null;
    public XIVActionRoleConflictThreeWayMirrorActivate(XIVAbstractInternalFrameWithXTable element, SystemState system) {
        super(BundleManager.getInstance().getMessage(Resource.actions , "MIRROR_ACTIVATE_ON",system.getMachineName() ), element, XIVActionRoleConflictThreeWayMirrorActivate.class.getName());
        masterSystem = system;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // Assumes the selected row object is a ThreeWayMirror.
        ThreeWayMirror mirror = (ThreeWayMirror)getElement().getTable().getSelectedRowObject();
        // The true flag asks MirrorUtils to activate, and the poller is notified only when the
        // call reports success.
        if (MirrorUtils.activateThreeWayMirror(mirror.getName(), masterSystem, getElement(), true)) {
            ChangesPoller.getInstance().notifyChangesGetNeeded();
        }
    }

    public boolean isEnabled()
    {
        // The row check comes first, so the inherited checks run only for a single selected row.
        return isOneRowSelected()&&super.isEnabled();
    }
    /**
     * Both overrides return true for any input, so inherited checks that consult them never fail
     * on these grounds.
     */
    protected boolean isNotContainsRoleConflictThreeWayMirror(ThreeWayMirror threeWayMirror) { return true; }
    protected boolean isAnyThreeWayMirrorCanBeActivated(List<ThreeWayMirror> theMirrors) { return true; }
}
