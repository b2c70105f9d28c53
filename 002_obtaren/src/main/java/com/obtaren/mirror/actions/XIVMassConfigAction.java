/*
 * Base for mass-configuration actions that work from a source system chosen in the portal toward a
 * set of target systems. isEnabled runs a fixed chain of checks: global-domain permission on some
 * target, a source still known to SystemsManager, a connected source, a non-empty target set,
 * targets that are not just the source, at least one other connected target, and last the user's
 * role. Most failing steps record their own reason id. The targets come from the Selection passed
 * to the constructor or, when that is null, from the global system selection.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.util.Collection;

/**
 * This should be the base class which will handle permissions, etc.
 *
 */
public class XIVMassConfigAction extends XIVAction<SystemState> {
    private static final long serialVersionUID = 12L;

    /**
     * May be null; getMCTargetSystems then falls back to SystemSelectionManager.
     */
    protected Selection selection;

    public XIVMassConfigAction(String displayName, SystemState element, String actionID, Selection selection) {
        super(BundleManager.getInstance().getMessage(Resource.actions, displayName), element, actionID);

        this.selection = selection;
    }

    @Override
    public boolean isEnabled() {
        SystemState selSystem = getMCSourceSystem();
        Collection<SystemState> targetSystems = getMCTargetSystems();

        // This runs before the source checks, so when no target permits the action NOT_PERMITED is
        // reported even if the source is also missing.
        if (!isAnyGlobalDomainUser(targetSystems, this)) {
            return false;
        }

        // The source must still resolve by first IP and machine name in SystemsManager; a portal
        // source that no longer resolves counts as missing.
        if (selSystem == null || SystemsManager.getInstance().getSystem(selSystem.getFirstIP(), selSystem.getMachineName()) == null) {
            setReasonId(ActionReasons.ReasonIDs.MC_NO_SOURCE_SYSTEM);
            return false;
        } else if (!selSystem.isConnected()) {
            setReasonId(ActionReasons.ReasonIDs.MC_SOURCE_SYSTEM_DISCONNECTED);
            return false;
        } else if (targetSystems.size() == 0) {
            setReasonId(ActionReasons.ReasonIDs.MC_TARGET_IS_EMPTY);
            return false;
        } else if (targetSystems.size() == 1 && targetSystems.iterator().next() == selSystem) {
            setReasonId(ActionReasons.ReasonIDs.MC_SOURCE_SYSTEM_SAME_AS_TARGET);
            return false;
        } else if (!allSystemsButSourceAreDisconnected(targetSystems)) {
            setReasonId(ActionReasons.ReasonIDs.MC_TARGET_SYSTEM_DISCONNECTED);
            return false;
        }

        return isPermittedForCurrentUser();
    }

    /**
     * Static so other actions can reuse it; it returns true at the first target that allows a
     * global domain admin, and an empty collection sets NOT_PERMITED and returns false.
     */
    public static boolean isAnyGlobalDomainUser(Collection<SystemState> targetSystems, XIVAction<?> action) {
        for (SystemState sys : targetSystems) {
            if (UserCategories.allowActionForGlobalDomainAdmin(sys)) {
                return true;
            }
        }
        action.setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
        return false;
    }

    @Override
    protected boolean isPermittedForCurrentUser() {
        // Demo mode refuses before any role is considered.
        if (!isNotDemo()) return false;

        // A storage admin or security admin who is also a tech user still ends up refused by the
        // inner test.
        if (isStorageAdminOrXIVOrTech() || isSecurityAdmin() || isOperator()) {
            // tech users are refused unless they are operators
            if (!isOperator() && UserCategories.isTechUser(getElement())) {
                setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
                return false;
            }
            return true;
        }
        return false;
    }

    protected boolean allSystemsAreConnected(Collection<SystemState> syss) {
        // Null counts as not connected; an empty collection returns true because no member fails.
        if (syss == null) {
            return false;
        }
        for (SystemState sys : syss) {
            if (!sys.isConnected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param syss
     * @return true if there exist at least one connected system (excluding the source system), otherwise return false.
     */
    protected boolean allSystemsButSourceAreDisconnected(Collection<SystemState> syss) {
        if (syss == null) {
            return false;
        }
        SystemState srcSys = getMCSourceSystem();
        // The source is compared by identity and skipped, so it never counts as a connected
        // target.
        for (SystemState sys : syss) {
            if (sys == srcSys) {
                continue;
            }
            if (sys.isConnected()) {
                return true;
            }
        }
        return false;
    }

    protected Collection<SystemState> getMCTargetSystems() {
        if (selection == null) {
            return SystemSelectionManager.getSelectedSystems();
        }
        return selection.getSelectedSystems();
    }

    protected SystemState getMCSourceSystem() {
        return XIVPortal.getInstance().getMCSourceSystem();
    }

    @Override
    public boolean isPermanent() {
        // Reports permanent only while a mass-config source system is set in the portal.
        return (getMCSourceSystem() != null);
    }
}
