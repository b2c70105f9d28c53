/*
 * Base class for actions on selected snapshot groups: after the inherited checks, the action is
 * enabled only when SnapshotGroupUtil reports every selected group as under access control. Helper
 * checks for subclasses each set a reason ID when they fail: internal groups, groups with a CSSG
 * id, and group volumes that do not match their consistency group. The compressed-volume helpers
 * read only the first selected group and resolve the master volumes of its consistency group.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.snapshot.SnapshotGroupUtil;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

public abstract class XIVSnapshotGroupAction extends XIVFrameWithHierarchcalObjectAction {
    private static final long serialVersionUID = 12L;

    public XIVSnapshotGroupAction(String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element,
            String actionID) {
        super(displayName, element, actionID);

        /** Snap group level action */
        setAllowedForAppAdmin(true);
        setDeferredEnableCheck(true);
    }

    @Override
    public boolean isEnabled() {

        if (!super.isEnabled()) {
            return false; // Base class failed
        }

        if (!SnapshotGroupUtil.areSnapGroupsUnderAccessControl(getSelectedSnapshotGroups())) {
            setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
            return false;
        }

        return true;
    }

    /**
     * Checks the raw selected rows and sets SNAP_GROUP_IS_INTERNAL when SnapshotGroupUtil finds
     * one internal group.
     */
    boolean isAllSelectedSnapshotGroupsNotInternal() {
        if (SnapshotGroupUtil.isOneSnapshotGroupInternal(getElement().getSelectedRowObjects())) {
            setReasonId(ActionReasons.ReasonIDs.SNAP_GROUP_IS_INTERNAL);
            return false;
        }
        return true;
    }

    /**
     * Builds a new list on each call by casting every selected row, so a selected row that is not
     * a SnapshotGroup throws ClassCastException.
     */
    protected Collection<SnapshotGroup> getSelectedSnapshotGroups() {
        Collection<SnapshotGroup> snapGroups = new LinkedList<SnapshotGroup>();
        ArrayList selectedRowObjects = getElement().getSelectedRowObjects();
        for (Object sg : selectedRowObjects) {
            snapGroups.add((SnapshotGroup) sg);
        }
        return snapGroups;
    }

    /**
     * Stops at the first group with a CSSG id and passes actionKey along with the reason.
     */
    protected boolean isSnapshotGroupsNotPartOfCSSG(final String actionKey) {
        ArrayList selectedRowObjects = getElement().getSelectedRowObjects();
        for (Object sg : selectedRowObjects) {
            SnapshotGroup snapGroup = (SnapshotGroup) sg;
            if (snapGroup.getCSSGId() != null) {
                // The plural reason depends on how many rows are selected, not on how many are in
                // a CSSG; with three selected and one in a CSSG, the MULTI variant is used.
                ActionReasons.ReasonIDs msg =
                        selectedRowObjects.size() > 1 ? ActionReasons.ReasonIDs.SNAP_GROUP_IS_PART_OF_SNAPSHOT_GROUP_MULTI
                                : ActionReasons.ReasonIDs.SNAP_GROUP_IS_PART_OF_SNAPSHOT_GROUP;
                setReasonId(msg, actionKey);
                return false;
            }
        }
        return true;
    }
    
    protected boolean areSnapshotGroupVolumesMatchCG() {
        Collection<SnapshotGroup> selectedSnapshotGroups = getSelectedSnapshotGroups();
        for (SnapshotGroup snapshotGroup : selectedSnapshotGroups) {
            // Stops at the first group whose volumes do not match its consistency group's volumes.
            if (!ConsistencyGroupUtil.areSnapGroupVolumesMatchCgVolumes(snapshotGroup)) {
                setReasonId(ActionReasons.ReasonIDs.SNAP_GROUP_VOLUMES_DONT_MATCH);
                return false;
            }
        }
        return true;
    }
    
    protected Collection<SystemState> getCompressedVolumesSystems() {
        // Requires at least one selected group, because iterator().next() on an empty selection
        // throws NoSuchElementException.
        SnapshotGroup snapshotGroup = getSelectedSnapshotGroups().iterator().next();
        // Being a HashSet, it keeps each system once even when several compressed master volumes
        // share it.
        Collection<SystemState> systems = new HashSet<>();

        Collection<XIVAbstractObject> cgMasterVols = ConsistencyGroupUtil.getCGMasterVols(snapshotGroup.getOwnerSystemState(), snapshotGroup.getConsistencyGroupName());
        
        // A null master-volume result yields an empty set rather than an error.
        if (cgMasterVols != null) {
            for (XIVAbstractObject volObj : cgMasterVols) {
                Volume vol = (Volume) volObj;
                if (vol.isCompressed()) {
                    systems.add(vol.getOwnerSystemState());
                }
            }
        }
        
        return systems;
    }
    
    protected Map<SystemState, Long> getCompressedCapacityToAddBySystem() {
        // Like getCompressedCapacityToAddBySystem's neighbour, this reads only the first selected
        // group and needs a non-empty selection.
        SnapshotGroup snapshotGroup = getSelectedSnapshotGroups().iterator().next();

        Collection<XIVAbstractObject> cgMasterVols = ConsistencyGroupUtil.getCGMasterVols(snapshotGroup.getOwnerSystemState(), snapshotGroup.getConsistencyGroupName());
        // SnapshotsUtil computes the per-system capacity from the master volumes of the group's
        // consistency group.
        return SnapshotsUtil.getCompressedCapacityToAddBySystem(cgMasterVols);
    }

}
