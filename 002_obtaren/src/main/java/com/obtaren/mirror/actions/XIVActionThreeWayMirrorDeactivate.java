package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * XIVActionThreeWayMirrorDeactivate description: Actiob for deactivating Three
 * Way mirror relation. Implementation enable deactivating action
 * according to thee mirror source system
 */
public class XIVActionThreeWayMirrorDeactivate extends XIVThreeWayMirrorAction {
    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions,
            "MIRROR_DEACTIVATE");

    /**
     * Constructor
     *
     * @param label
     *            - label to display in UI
     * @param element
     *            - component that this action was called from
     * @param actionID
     *            - id of the action, to differentiate and group actions from
     *            each other.
     */
    public XIVActionThreeWayMirrorDeactivate(String label, XIVAbstractInternalFrameWithXTable element,
            String actionID) {
        // The id passed up is the activate class's name, not this class's, and the actionID
        // argument is not used.
        super(label, element, XIVActionThreeWayMirrorActivate.class.getName());
        setAllowedForDisconnectedSystemWithCachedData(false);
        setDeferredEnableCheck(true);
        setAllowedForAppadminInAdvancedMode(true);
    }

    /**
     * Constructor
     *
     * @param element
     *            - component that this action was called from
     */
    public XIVActionThreeWayMirrorDeactivate(XIVAbstractInternalFrameWithXTable element) {
        this(DISPLAY_NAME, element, XIVActionThreeWayMirrorActivate.class.getName());
    }

    /**
     * Deactivates the selected three way mirrors.
     *
     * @param e
     *            - Action event
     */
    @Override
    public void doActionPerformed(ActionEvent e) {
        ArrayList<XIVAbstractObject> selectedRowObjects = getElement().getTable().getSelectedRowObjects();

        if (selectedRowObjects.size() > 1) {
            // The same helper as activation is used, with false selecting deactivation.
            MirrorUtils.activateMultipleThreeWayMirrors(selectedRowObjects, getElement(), false, getElement());
        } else {
            ThreeWayMirror mirror = (ThreeWayMirror) selectedRowObjects.get(0);
            // The master system is resolved by role here, whereas the activate action looks it up
            // by source system id.
            SystemState masterSystem = mirror.getSystemBestEffort(ThreeWayMirror.Role.Master);

            if (MirrorUtils.activateThreeWayMirror(mirror.getName(), masterSystem, getElement(), false)) {
                ChangesPoller.getInstance().notifyChangesGetNeeded();
            }
        }
    }

    /**
     * Check if enable
     *
     * @return - true if action is enabled
     */
    @Override
    public boolean isEnabled() {
        List<ThreeWayMirror> theMirrors = getElement().getTable().getSelectedRowObjects();

        return super.isEnabled() && isAnyThreeWayMirrorCanBeDeactivated(theMirrors);
    }

    /**
     * Check if threeWayMirror object can be deactivate
     *
     * @param theMirrors list of three way mirrors
     * @return if one of the threeWayMirror object can be deactivate
     */
    protected boolean isAnyThreeWayMirrorCanBeDeactivated(List<ThreeWayMirror> theMirrors) {
        // Starts at the selection size and is decremented for each mirror that fails the
        // role-conflict or source-monitoring check.
        int goodMirrorCount = theMirrors.size();

        for (ThreeWayMirror threeWayMirror : theMirrors) {
            if (!isNotContainsRoleConflictThreeWayMirror(threeWayMirror)
                    || !isSourceSystemMonitored(threeWayMirror)) {
                goodMirrorCount--;
            } else {
                // The first mirror that passes the checks and can be deactivated enables the
                // action and clears any reason.
                if (threeWayMirror.canBeDeactivated()) {
                    //Note: as one mirror is ok, there's no need to set a reason
                    setReasonId(null);
                    return true;
                }
            }
        }
        // The reason is set if at least one mirror passed the checks, for example 3 selected with
        // 1 failing leaves 2. It is not set when all failed or the selection was empty, so earlier
        // reasons stay.
        if (goodMirrorCount > 0) {
            setReasonId(ActionReasons.ReasonIDs.SOME_MIRRORS_INACTIVE_CANT_DEACTIVATE);
        }
        return false;
    }

}
