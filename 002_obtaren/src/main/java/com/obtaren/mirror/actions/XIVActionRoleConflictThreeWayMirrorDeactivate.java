/*
 * Deactivates the three-way mirror in the frame's selected table row on one chosen system, whose
 * machine name appears in the label. It reuses the activation routine with its flag set to false
 * and notifies the changes poller on success. Enabling needs exactly one selected row plus the
 * inherited checks.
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

public class XIVActionRoleConflictThreeWayMirrorDeactivate extends XIVActionThreeWayMirrorDeactivate {
    /**
     * System passed to the deactivation call for the selected mirror.
     */
    private SystemState masterSystem = null;
    public XIVActionRoleConflictThreeWayMirrorDeactivate(XIVAbstractInternalFrameWithXTable element, SystemState system) {
        super(BundleManager.getInstance().getMessage(Resource.actions , "MIRROR_DEACTIVATE_ON",system.getMachineName() ), element, XIVActionRoleConflictThreeWayMirrorDeactivate.class.getName());
        masterSystem = system;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // Assumes the selected row object is a ThreeWayMirror.
        ThreeWayMirror mirror = (ThreeWayMirror)getElement().getTable().getSelectedRowObject();
        // The false flag makes the shared activate call perform a deactivation, and the poller is
        // told only when it succeeds.
        if (MirrorUtils.activateThreeWayMirror(mirror.getName(), masterSystem, getElement(), false)) {
            ChangesPoller.getInstance().notifyChangesGetNeeded();
        }
    }
    public boolean isEnabled()
    {
        // A single selected row is required before the inherited checks are consulted.
        return isOneRowSelected()&&super.isEnabled();
    }
    /**
     * Both overrides return true for any input, so inherited checks that consult them never fail
     * on these grounds.
     */
    protected boolean isNotContainsRoleConflictThreeWayMirror(ThreeWayMirror threeWayMirror) { return true; }
    protected boolean isAnyThreeWayMirrorCanBeDeactivated(List<ThreeWayMirror> theMirrors) { return true; }
}
