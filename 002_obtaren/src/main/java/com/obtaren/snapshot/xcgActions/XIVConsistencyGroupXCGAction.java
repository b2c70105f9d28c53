/*
 * Abstract base for consistency-group actions that deal with cross-system consistency groups. It
 * is enabled only in server mode and when the parent action allows it. Its helpers read the
 * element's selected rows and cast each one to ConsistencyGroup. The boolean helpers record a
 * reason ID whenever they return false, so subclasses can chain them in isEnabled to build the
 * reason shown to the user.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.snapshot.actions.XIVConsistencyGroupAction;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class XIVConsistencyGroupXCGAction extends XIVConsistencyGroupAction {

    private static final long serialVersionUID = 12L;

    public XIVConsistencyGroupXCGAction(String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element,
                                        String actionID) {
        // This constructor creates an action that is not a toolbar action.
        super(displayName, element, actionID,false);
    }

    public XIVConsistencyGroupXCGAction(String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element,
                                        String actionID, boolean isToolbarAction) {
        super(displayName, element, actionID, isToolbarAction);
    }

    @Override
    public boolean isEnabled() {
        return isServerMode() && super.isEnabled();
    }

    /**
     * Passing true keeps groups on monitored systems, and false keeps groups on unmonitored
     * systems. For example, with true, a group on an unmonitored system gives true == !true, which
     * is false, so it is skipped.
     */
    protected List<ConsistencyGroup> getSelectedCGs(boolean forMoniotredSystems) {
        ArrayList<?> selectedCGs = getElement().getSelectedRowObjects();
        List<ConsistencyGroup> cgs = new ArrayList<ConsistencyGroup>(selectedCGs.size());
        for (Object obj : selectedCGs) {
            ConsistencyGroup cg = (ConsistencyGroup) obj;
            if (forMoniotredSystems == !cg.isCgBelongsToUnmonitoredSystem()) {
                cgs.add(cg);
            }
        }
        return cgs;
    }

    protected Map<String, List<String>> getCgIdBySystemIdMapFromSelecetedCGs(boolean forMoniotredSystems) {
        List<ConsistencyGroup> selectedCGs = getSelectedCGs(forMoniotredSystems);
        if (selectedCGs.isEmpty()) {
            // When no group matches, the result is null rather than an empty map, so callers must
            // check for null.
            return null;
        }
        return XCGUtil.getCgIdBySystemIdMap(selectedCGs);
    }

    /**
     * Stops at the first selected group whose owner system does not support the cross-system
     * feature, and names that machine in the reason.
     */
    protected boolean areAllSystemsSupportCSCG() {
        ArrayList<?> selectedRowObjects = getElement().getSelectedRowObjects();
        for (Object cgObject : selectedRowObjects) {
            ConsistencyGroup consistencyGroup = (ConsistencyGroup) cgObject;
            SystemState ownerSystemState = consistencyGroup.getOwnerSystemState();
            if (!FeatureSupport.Feature.XCG.isSupported(ownerSystemState)) {
                setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_VERSION_WITH_SYSTEM, ownerSystemState.getMachineName());
                return false;
            }
        }

        return true;
    }

    /**
     * A single selected group that already belongs to a cross-system group is enough to disable
     * the action.
     */
    protected boolean areAllCGsNotInXCG() {
        ArrayList<?> selectedRowObjects = getElement().getSelectedRowObjects();
        for (Object object : selectedRowObjects) {
            if (((ConsistencyGroup) object).isUnderCSCG()) {
                setReasonId(ActionReasons.ReasonIDs.CG_ALREADY_PART_OF_XCG);
                return false;
            }
        }

        return true;
    }

    /**
     * An empty selection leaves allInXCG true and returns true. Otherwise the reason wording
     * depends on the size of the selection, not on how many groups are outside a cross-system
     * group.
     */
    protected boolean areAllCGsInXCG() {
        ArrayList<?> selectedRowObjects = getElement().getSelectedRowObjects();
        boolean allInXCG = true;
        for (Object cg : selectedRowObjects) {
            if (!((ConsistencyGroup) cg).isUnderCSCG()) {
                allInXCG = false;
                break;
            }
        }
        if(allInXCG){
            return true;
        }
        if (selectedRowObjects.size() > 1) {
            setReasonId(ActionReasons.ReasonIDs.CGS_ARE_NOT_IN_CSCG);
        } else {
            setReasonId(ActionReasons.ReasonIDs.CG_ISNT_IN_CSCG_SINGLE);
        }
        return false;
    }

    /**
     * Filters the visible cross-system groups down to those that are stable and not listed in
     * xcgIdsToRemove, where null excludes none. For example, with three visible groups, one
     * unstable and one excluded, one group remains and the method returns true.
     */
    protected boolean oneAllowedXCGExists(Collection<Long> xcgIdsToRemove) {
        Collection<XIVAbstractObject> visibleXCGs = XCGUtil.getAllCSCGs(true);
        if (Util.isEmpty(visibleXCGs)) {
            setReasonId(ActionReasons.ReasonIDs.NO_AVAIALBLE_CSCGS);
            return false;
        } else {
            Iterator<XIVAbstractObject> iterator = visibleXCGs.iterator();
            while (iterator.hasNext()) {
                CrossSystemCG xcg = (CrossSystemCG) iterator.next();
                if (xcg.isStableStateForActions()) {
                    if (xcgIdsToRemove != null && xcgIdsToRemove.contains(xcg.getCscgId())) {
                        // Removal goes through the iterator, which avoids a
                        // ConcurrentModificationException while looping.
                        iterator.remove();
                        continue;
                    }
                    continue;
                }
                // A group that is not in a stable state is removed whether or not it was listed
                // for exclusion.
                iterator.remove();
            }
            boolean atLeastOneXCGIsAllowed = !Util.isEmpty(visibleXCGs);
            if (!atLeastOneXCGIsAllowed) {
                setReasonId(ActionReasons.ReasonIDs.NO_AVAIALBLE_MODIFIABLE_CSCGS);
            }
            return atLeastOneXCGIsAllowed;
        }
    }
}
