/*
 * Base class for snapshot actions that adds a creator check to the volume action's checks. For
 * each selected snapshot created by a category other than storage admin or XIV, it looks up the
 * snapshot's master volume among its system's volumes. The action is then enabled if
 * isStorageAdminOrXIVOrTech holds, if read-only use is allowed, or if those master volumes are all
 * under the current access control.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;

import java.util.ArrayList;
import java.util.Collection;

public abstract class XIVSnapshotAction extends XIVVolumeAction {
    private static final long serialVersionUID = 12L;

    public XIVSnapshotAction(String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element,
            String actionID) {
        super(displayName, element, actionID);
        isAllowedForAppAdmin = true;
        setDeferredEnableCheck(true);
    }

    @Override
    public boolean isEnabled() {

        if (!super.isEnabled()) {
            return false; // Base class failed
        }

        Collection<XIVAbstractObject> snapshots = getSelectedVolumes();

        // Master volumes of snapshots created by users other than storage admin or XIV
        ArrayList<XIVAbstractObject> volumes = new ArrayList<XIVAbstractObject>();
        for (XIVAbstractObject xivAbstractObject : snapshots) {
            Volume snapshot = ((Volume) xivAbstractObject);
            UserCategories.Category snapshotcreatorCategory = snapshot.getCreatorCategory();
            // Snapshots with no creator category are skipped, the same as those made by storage
            // admin or XIV.
            if (snapshotcreatorCategory != null
                    && !snapshotcreatorCategory.equals(UserCategories.Category.STORAGE_ADMIN)
                    && !snapshotcreatorCategory.equals(UserCategories.Category.XIV)) {
                Collection<XIVAbstractObject> volumesForSystem =
                        ObjectsManager.getInstance().getObjectsByType(snapshot.getOwnerSystemState(),
                                ObjectsManager.ObjectType.VOLUME);
                String masterId = snapshot.getMasterId();
                // The master volume is found by master id among every volume that ObjectsManager
                // holds for the snapshot's own system.
                Volume masterVol = SnapshotsUtil.getVolumeByIndex(volumesForSystem, masterId);
                volumes.add(masterVol);
            }
        }

        // Short-circuit order means the access-control check, which sets NOT_PERMITED when it
        // fails, runs only when both earlier terms are false. If every snapshot was created by
        // storage admin or XIV, the list stays empty and only the first two terms can enable the
        // action.
        return isStorageAdminOrXIVOrTech() || this.isAllowedForReadOnly
                || (!volumes.isEmpty() && isAllVolsInCurrentAccessControl(volumes));
    }
}
