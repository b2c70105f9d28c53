/*
 * Reverts one selected three-way mirror by deleting it through MirrorUtils, then registers the
 * matching cross-system coupled-mirror id with the quick-search worker and asks the changes poller
 * for a refresh. isEnabled gates the action in order: the parent check, exactly one selected row,
 * no role conflict with a monitored source system, and finally the Deactivated activation state.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.MirrorUtils;

import java.awt.event.ActionEvent;

public class XIVActionThreeWayMirrorRevert extends XIVThreeWayMirrorAction {

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "REVERT_XMIRROR");

    public XIVActionThreeWayMirrorRevert(XIVAbstractInternalFrameWithXTable element) {
        super(DISPLAY_NAME, element, XIVActionThreeWayMirrorRevert.class.getName());
        setAllowedForDisconnectedSystemWithCachedData(false);
        setDeferredEnableCheck(true);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        ThreeWayMirror selectedThreeWayMirror = (ThreeWayMirror)getElement().getTable().getSelectedRowObject();
        // The delete helper receives the selected mirror, the frame and its objects query; a null
        // result skips every follow-up step below.
        Mirror mirror = MirrorUtils.deleteSingleThreeWayMirror(selectedThreeWayMirror, getElement(), getElement().getObjectsQuery());
        if (mirror != null){
            // The coupled id is built from the returned mirror's owner system, unique id and
            // remote mirror id, and the CROSS_SYSTEM_ prefix is put in front of it.
            String coupledMirrorId = "CROSS_SYSTEM_" + CoupledMirror.createCoupledMirrorId(mirror.getOwnerSystemState(), mirror.getUniqueId(), mirror.getRemoteMirrorId());
            // The id is registered under COUPLED_MIRROR together with the frame's attribute value
            // for ungrouped objects.
            QuickSearchAndSelectWorker.getInstance().addNewCrossSystemsObjectsIDs(ObjectsManager.ObjectType.COUPLED_MIRROR, coupledMirrorId,
                    getElement().getAttributeValueForUngroupedObjects());
            // Requests a fetch of changes so the views can pick up the result of the delete.
            ChangesPoller.getInstance().notifyChangesGetNeeded();
        }
    }

    @Override
    public boolean isEnabled() {
        if (!super.isEnabled()) {
            return false;
        }
        if (!isOneRowSelected()) {
            return false;
        }
        ThreeWayMirror threeWayMirror = (ThreeWayMirror)getElement().getTable().getSelectedRowObject();
        // Both checks come from the parent class; this method sets no reason of its own when
        // either fails.
        if (!(isNotContainsRoleConflictThreeWayMirror(threeWayMirror) && isSourceSystemMonitored(threeWayMirror))) return false;

        // Any activation state other than Deactivated disables the action, with a reason saying
        // only deactivated three-way mirrors qualify.
        if (threeWayMirror.getActivationState() != com.obtaren.common.objects.ThreeWayMirror.ActivationState.Deactivated) {
            setReasonId(ActionReasons.ReasonIDs.ONLY_DEACTIVATED_3WAY_ACTION);
            return false;
        }
        return true;
    }

    @Override
    public boolean isPermanent() {
        return true;
    }
}
