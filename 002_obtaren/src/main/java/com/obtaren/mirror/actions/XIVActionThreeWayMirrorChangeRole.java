package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.MirrorUtils;

import java.awt.event.ActionEvent;

/**
 * Action for changing role in three way mirror relation
 */
public class XIVActionThreeWayMirrorChangeRole extends XIVThreeWayMirrorAction {
    private static final long serialVersionUID = 12L;

    /**
     * Constructor
     *
     * @param element - component that this action was called from
     */
    public XIVActionThreeWayMirrorChangeRole(XIVAbstractInternalFrameWithXTable element) {
        super(BundleManager.getInstance().getMessage(Resource.actions, "THREE_WAY_CHANGE_ROLE"),
                element, XIVActionThreeWayMirrorChangeRole.class.getName());
        // Unlike the activation actions, this constructor does not disallow disconnected systems
        // with cached data.
        setDeferredEnableCheck(true);
    }

    /**
     * Changes the role of the selected three way mirror.
     * @param e - Action event
     */
    @Override
    public void doActionPerformed(ActionEvent e) {
        ThreeWayMirror mirror = (ThreeWayMirror) getElement().getTable().getSelectedRowObject();
        MirrorUtils.changeRole(mirror, getElement());
    }

    /**
     * Check if enable
     * @return - true if action is enabled
     */
    @Override
    public boolean isEnabled() {
        // The one-row check runs before isThreeWayMirrorInitialized, which casts the single
        // selected row.
        return super.isEnabled() &&
                isOneRowSelected() &&
                isThreeWayMirrorInitialized();
    }

    /**
     * Role change is refused while the mirror is initializing, and the tooltip reason is set to
     * explain why.
     */
    private boolean isThreeWayMirrorInitialized() {
        ThreeWayMirror mirror = (ThreeWayMirror) getElement().getTable().getSelectedRowObject();

        if (mirror.getSyncStatus() == Mirror.SyncStatus.INITALIZING) {
            setReasonId(ActionReasons.ReasonIDs.SOME_MIRRORS_INITIALIZING);
            return false;
        }
        return true;
    }

    /**
     * Always reports true, so a cached, disconnected state does not block this action at this
     * check.
     */
    @Override
    public boolean testDisconnectedStateWithCache() {
        return true;
    }

}
