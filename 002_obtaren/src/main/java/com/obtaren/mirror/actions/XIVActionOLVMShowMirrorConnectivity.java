/*
 * Opens the mirror connectivity view between the selected OLVM's owner system and its target
 * system through DMUtils. The action needs exactly one selected row. It is permitted only when the
 * selected system grants globals-domain access, checked ahead of the inherited permission rules.
 * It stays available in read-only mode and for disconnected systems with cached data.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.OLVM;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.event.ActionEvent;

public class XIVActionOLVMShowMirrorConnectivity extends XIVOLVMAction {

    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "SHOW_OLVM_CONNECTIVITY");

    public XIVActionOLVMShowMirrorConnectivity(XIVAbstractInternalFrameWithXTable element){

        super(DISPLAY_NAME, element, XIVActionOLVMShowMirrorConnectivity.class.getName());

        setPermanent(true);
        setAllowedForReadOnly(true);
        setAllowedForDisconnectedSystemWithCachedData(true);
    }


    /**
     * There is no null check here; the method depends on isEnabled having required a single
     * selected row.
     */
    private void switchToMirrorConnectivity(OLVM selectedOLVM)
    {
        String targetName = selectedOLVM.getTargetName();
        DMUtils.ShowMirrorConnectivity(selectedOLVM.getOwnerSystemState(), targetName);
    }

    @Override
    public void doActionPerformed(ActionEvent e)
    {
        switchToMirrorConnectivity((OLVM) (getElement().getTable().getSelectedRowObject()));
    }


    @Override
    protected boolean isPermittedForCurrentUser()
    {
        // Lacking globals-domain access denies the action with NOT_PERMITED before the base
        // permission check runs.
        if ( !getSelectedSystem().hasGlobalsDomainAccess() ) {
            setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
            return false;
        }

        return super.isPermittedForCurrentUser();
    }

    @Override
    public boolean isEnabled()
    {
        return super.isEnabled() && isOneRowSelected();
    }
}
