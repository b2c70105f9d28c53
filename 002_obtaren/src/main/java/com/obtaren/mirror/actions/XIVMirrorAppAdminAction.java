/*
 * Base for mirror actions that can widen app-admin permission. By default isAllowedForAppAdmin
 * just returns the parent's answer. After setAllowedForAppadminInAdvancedMode(true), an app admin
 * is also allowed when every selected mirror volume's owner system is in advanced app-admin mode
 * and all those volumes are within the current access control. Subclasses supply the volumes
 * through getSelectedMirrorsVolumes.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.core.state.AppadminCapabilities;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;

import java.util.List;

public abstract class XIVMirrorAppAdminAction extends XIVFrameWithHierarchcalObjectAction {

    private static final long serialVersionUID = 1L;
    /**
     * Off by default, so the wider app-admin rule applies only to subclasses that turn it on.
     */
    private boolean isAllowedForAppadminInAdvancedMode = false;

    public XIVMirrorAppAdminAction(String displayName,
            XIVAbstractInternalFrameWithXTable element, String actionID) {
        this(displayName, element, actionID, false);
    }

    public XIVMirrorAppAdminAction(String displayName,
            XIVAbstractInternalFrameWithXTable element, String actionID, boolean isToolbarAction) {
        super(displayName, element, actionID, isToolbarAction);
    }

    protected abstract List<XIVAbstractObject> getSelectedMirrorsVolumes();

    public void setAllowedForAppadminInAdvancedMode(boolean isAllowedForAppadminInAdvancedMode) {
        this.isAllowedForAppadminInAdvancedMode = isAllowedForAppadminInAdvancedMode;
    }

    /**
     * Fails at the first volume whose owner system does not treat the user as an app admin or
     * reports capabilities other than ADVANCED; an empty list passes.
     */
    protected boolean isAllSystemsInAdvancedAppadminMode(List<XIVAbstractObject> theVolumes) {
        for(XIVAbstractObject obj:theVolumes) {
            SystemState ownerSystemState = obj.getOwnerSystemState();
            if (!UserCategories.isAppAdminUser(ownerSystemState) ||
                !AppadminCapabilities.ADVANCED.equals(ownerSystemState.getAppadminCapabilities())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isAllowedForAppAdmin() {
        if (!isAllowedForAppadminInAdvancedMode) {
            return super.isAllowedForAppAdmin();
        }
        // The parent permission is checked first, so the volume scans run only when the parent
        // refuses.
        if (super.isAllowedForAppAdmin() == true) {
            return true;
        }

        List<XIVAbstractObject> volumes = getSelectedMirrorsVolumes();
        if (!isAllSystemsInAdvancedAppadminMode(volumes)) {
            return false;
        }
        // Every volume must lie within the current access control, in addition to the
        // advanced-mode test.
        if (!SnapshotsUtil.isAllVolsInCurrentAccessControl(volumes)) {
            return false;
        }
        return true;
    }
}
