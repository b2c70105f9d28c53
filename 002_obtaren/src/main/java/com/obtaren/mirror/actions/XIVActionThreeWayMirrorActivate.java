package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * XIVActionThreeWayMirrorActivate description: Actiob for activating Three
 * Way mirror relation Implementation enable activating action according to state
 */
public class XIVActionThreeWayMirrorActivate extends XIVThreeWayMirrorAction {

    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "MIRROR_ACTIVATE");

    /**
     * Constructor
     * @param label - label to display in UI
     * @param element - component that this action was called from
     * @param actionID - id of the action, to differentiate and group actions from
     *              each other.
     */
    public XIVActionThreeWayMirrorActivate(String label, XIVAbstractInternalFrameWithXTable element, String actionID) {
        // The actionID argument is not passed on; this class's own name is always used as the
        // action id.
        super(label, element, XIVActionThreeWayMirrorActivate.class.getName());
        // Activation needs a live connection, so the action stays disabled when only cached data
        // exists for a disconnected system.
        setAllowedForDisconnectedSystemWithCachedData(false);
        setDeferredEnableCheck(true);
        setAllowedForAppadminInAdvancedMode(true);
    }

    /**
     * Constructor
     * @param element - component that this action was called from
     */
    public XIVActionThreeWayMirrorActivate(XIVAbstractInternalFrameWithXTable element) {
        this(DISPLAY_NAME, element, XIVActionThreeWayMirrorActivate.class.getName());
    }

    /**
     * Activates the selected three way mirrors.
     *
     * @param e - Action event
     */
    @Override
    public void doActionPerformed(ActionEvent e) {
        ArrayList<XIVAbstractObject> selectedRowObjects = getElement().getTable().getSelectedRowObjects();

        // The single-row branch relies on isEnabled having required a non-empty selection. An
        // empty list makes isAnyThreeWayMirrorCanBeActivated return false.
        if (selectedRowObjects.size() > 1) {
            MirrorUtils.activateMultipleThreeWayMirrors(selectedRowObjects,
                    getElement(), true, getElement());
        } else {
            ThreeWayMirror mirror = (ThreeWayMirror) selectedRowObjects.get(0);
            SystemState masterSystem = SystemsManager.getInstance().getSystemById(mirror.getSourceSystemId());

            // Changes are polled only after a successful single activation. The multi-mirror
            // helper receives the element and handles its own results.
            if (MirrorUtils.activateThreeWayMirror(mirror.getName(), masterSystem, getElement(), true)) {
                ChangesPoller.getInstance().notifyChangesGetNeeded();
            }
        }
    }

    /**
     * Check if is enable
     * @return - true if action is enabled
     */
    @Override
    public boolean isEnabled() {
        List<ThreeWayMirror> theMirrors = getElement().getTable().getSelectedRowObjects();
        return super.isEnabled() && isAnyThreeWayMirrorCanBeActivated(theMirrors);
    }

    /**
     * Action config
     * @return - always true, the action state is permanent
     */
    @Override
    public boolean isPermanent() {
        return true;
    }


    /**
     * Check if threeWayMirror object can be activate
     *
     * @param theMirrors list of three way mirrors
     * @return if one of the threeWayMirror object can be activate
     */
    protected boolean isAnyThreeWayMirrorCanBeActivated(List<ThreeWayMirror> theMirrors) {
        // Returns on the first mirror that passes the role, monitoring and activation checks, so
        // one activatable mirror enables the action for the whole selection.
        int allSelectedMirrorCount = theMirrors.size();
        int goodMirrorCount = allSelectedMirrorCount;

        for (ThreeWayMirror threeWayMirror : theMirrors) {
            if (!isNotContainsRoleConflictThreeWayMirror(threeWayMirror)
                    || !isSourceSystemMonitored(threeWayMirror)) {
                // Mirrors that fail the role-conflict or source-monitoring check are counted out,
                // and the activation check is not run on them.
                goodMirrorCount--;
            } else {
                if (threeWayMirror.canBeActivated()) {
                    //Note: as one mirror is ok, there's no need to set a reason
                    setReasonId(null);
                    return true;
                }
            }
        }
        // The "all active" reason is set only when every mirror passed the checks but none could
        // be activated, for example 3 selected and 3 good. If any mirror was counted out, the
        // reason left from earlier checks, if any, stays. An empty selection gives 0 == 0 and sets
        // this reason.
        if (goodMirrorCount == allSelectedMirrorCount) {
            setReasonId(ActionReasons.ReasonIDs.ALL_MIRRORS_ACTIVE_CANT_ACTIVATE);
        }
        return false;
    }

}
