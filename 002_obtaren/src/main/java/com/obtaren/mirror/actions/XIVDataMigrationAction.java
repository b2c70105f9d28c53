/*
 * Abstract base for data-migration actions in a table frame. It looks up the display name from the
 * actions bundle and offers guard helpers that test a list of data migrations and, on failure,
 * store the caller's reason id before returning false. isEnabled first rejects a row selection
 * that spans several systems, then runs the parent check, and last requires at least one selected
 * system to have domain volumes.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;

import java.util.Collection;
import java.util.List;

public abstract class XIVDataMigrationAction extends XIVFrameWithHierarchcalObjectAction {

    private static final long serialVersionUID = 12L;

    public XIVDataMigrationAction(String displayName, XIVAbstractInternalFrameWithXTable element, String actionID) {
        this(displayName, element, actionID, false);
    }

    public XIVDataMigrationAction(String displayName, XIVAbstractInternalFrameWithXTable element, String actionID,
            boolean isToolbarAction) {
        // displayName is a bundle key, not text; it is resolved here, so subclasses pass keys.
        super(BundleManager.getInstance().getMessage(Resource.actions, displayName), element, actionID, isToolbarAction);
    }

    /**
     * Each guard helper follows the same contract: it returns true on success and otherwise sets
     * the given reason id and returns false.
     */
    protected boolean isAllDMTargetConnected(List<XIVAbstractObject> theDMs, ActionReasons.ReasonIDs reason) {
        if (DMUtils.isAllDMTargetsConnected(theDMs)) {
            return true;
        }
        setReasonId(reason);
        return false;
    }

    protected boolean isAllDMsActive(List<XIVAbstractObject> theDMs, ActionReasons.ReasonIDs reason) {
        // One inactive migration is enough to fail this check.
        if (DMUtils.isOneDMInactive(theDMs)) {
            setReasonId(reason);
            return false;
        }
        return true;
    }

    protected boolean isAllDMsInactive(List<XIVAbstractObject> theDMs, ActionReasons.ReasonIDs reason) {
        // An empty list fails this check and sets the reason, so at least one migration must be
        // present and none may be active.
        if (!theDMs.isEmpty() && isEachDMInactive(theDMs)) {
            return true;
        }
        setReasonId(reason);
        return false;
    }

    /**
     * Casts each element to DataMigration, so a list holding any other object type throws
     * ClassCastException.
     */
    private static boolean isEachDMInactive(List<XIVAbstractObject> theDMs) {
        for (XIVAbstractObject dm : theDMs) {
            if (((DataMigration) dm).isActive()) {
                return false;
            }
        }
        return true;
    }

    protected boolean isAllDMsSynchronized(List<XIVAbstractObject> theDMs, ActionReasons.ReasonIDs reason) {
        if (DMUtils.isAllDMsSynchronized(theDMs)) {
            return true;
        }
        setReasonId(reason);
        return false;
    }

    protected boolean isPoolExist() {
        // A count above zero with the false flag passes at once; the second count only chooses
        // which reason to report.
        if (getSystemFromSelectedObject().getPoolsTotal(false) > 0) {
            return true;
        }

        // A count of 0 with the true flag gives NO_POOLS; any other value gives
        // NO_UNMANAGED_POOLS.
        if (getSystemFromSelectedObject().getPoolsTotal(true) == 0) {
            setReasonId(ActionReasons.ReasonIDs.NO_POOLS);
        } else {
            setReasonId(ActionReasons.ReasonIDs.NO_UNMANAGED_POOLS);
        }

        return false;
    }

    @Override
    public XIVAbstractInternalFrameWithXTable getElement() {
        return (XIVAbstractInternalFrameWithXTable) super.getElement();
    }

    @Override
    public boolean isEnabled() {
        // Toolbar actions skip the same-system test; for row actions a selection spanning
        // different systems fails with WRONG_MULTI_SELECT before the parent check runs.
        if (!isToolbarAction()) {
            if (!XIVAbstractInternalFrameWithHierarchicalModelObject
                    .isObjectsBelongsToTheSameSystem(getElement().getSelectedRowObjects())) {
                setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
                return false;
            }
        }

        // Short-circuit evaluation means the volume scan runs only after the parent check passes.
        return super.isEnabled() && areVolumesExist();
    }

    /**
     * Passes on the first system in the user's selection that reports domain volumes with the
     * false flag; an empty selection, or zero for every system, sets
     * NO_PRIMARY_VOLS_FOR_DM_EXISTS.
     */
    private boolean areVolumesExist() {
        Collection<SystemState> selectedConnectedSystems = getAllSystemsInUserSelection();

        for (SystemState system : selectedConnectedSystems) {
            if (system.getDomainVolumesTotal(false) > 0) {
                return true;
            }
        }

        setReasonId(ActionReasons.ReasonIDs.NO_PRIMARY_VOLS_FOR_DM_EXISTS);
        return false;
    }
}
