/*
 * Jumps from a selected mirror row to the object it mirrors on the destination system. The menu
 * name is chosen on the first lookup of NAME, as the CG or volume text for the selected mirror,
 * and then cached. The action needs one selected row, a monitored destination system and
 * authorization on the destination object.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Mirror;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.event.ActionEvent;

/**
 * This class purpose is to handle the Show Destination Object action for mirror rows.
 */
public class XIVActionMirrorShowDestinationObject extends XIVMirrorAction
{
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME_VOL = BundleManager
    .getInstance().getMessage(Resource.actions, "SHOW_MIRRORING_DESTINATION_VOLUME");
    private static final String DISPLAY_NAME_CG = BundleManager
            .getInstance().getMessage(Resource.actions, "SHOW_MIRRORING_DESTINATION_CG");
    
    /**
     * Cached menu name; it stays null until getValue is first asked for NAME.
     */
    private String displayName = null;

    public XIVActionMirrorShowDestinationObject(
            XIVAbstractInternalFrameWithXTable element) {
        // An empty name is passed because the shown name depends on the selection and is supplied
        // later by getValue.
        super("", element, XIVActionMirrorShowDestinationObject.class.getName());
        isRemoteOperation = true;
        setPermanent(true);
        setAllowedForReadOnly(true);
        setAllowedForDisconnectedSystemWithCachedData(true);
        setDeferredEnableCheck(true);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        Mirror selectedMirror = getSelectedCoupledMirror().getDestinationMirror();
        // Nothing happens when the coupled mirror has no destination mirror.
        if (selectedMirror == null)
            return;

        switchToObjectFromMirror(selectedMirror, selectedMirror.getLocalName());
    }

    @Override
    public boolean isEnabled()
    {
        // The single-row check comes before the checks that call getSelectedCoupledMirror, and &&
        // stops at the first failure.
        return super.isEnabled() && isOneRowSelected()
                && isDestinationSystemMonitored(getSelectedCoupledMirror(), ActionReasons.ReasonIDs.MIRRORING_DESTINATION_SYSTEM_NOT_MONITORED)
                && isAuthorizedOnDestinationObject(getSelectedCoupledMirror());
    }
    
    /*
     * The name is resolved lazily, depending on whether the selected mirror is a CG or a volume.
     */
    @Override
    public Object getValue(String key) {
        if (key == NAME)
        {
            // Once cached, the name is not recomputed, so later selection changes do not alter it;
            // putValue also stores it under NAME.
            if(displayName == null) {
                displayName  = this.isSelectedMirrorGC() ? DISPLAY_NAME_CG : DISPLAY_NAME_VOL;
                this.putValue(NAME, displayName);
            }
            return displayName;
        }
        return super.getValue(key);
    }
}
