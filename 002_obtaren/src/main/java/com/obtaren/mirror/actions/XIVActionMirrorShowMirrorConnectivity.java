/*
 * Opens the connectivity view for the target of the selected mirror, passing the mirror's owner
 * system state and target name to DMUtils. The action is enabled only for a single selected row.
 * For a coupled mirror, permission also requires global domain access on each system that is
 * known.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

public class XIVActionMirrorShowMirrorConnectivity extends XIVMirrorAction
{
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = BundleManager
    .getInstance().getMessage(Resource.actions,
            "SHOW_MIRRORING_CONNECTIVITY");
    
    public XIVActionMirrorShowMirrorConnectivity(XIVAbstractInternalFrameWithXTable element) {
        super(DISPLAY_NAME, element, XIVActionMirrorShowMirrorConnectivity.class.getName());
        setPermanent(true);
        setAllowedForReadOnly(true);
        setAllowedForDisconnectedSystemWithCachedData(true);
        setDeferredEnableCheck(true);
    }

    /**
     * Connectivity is looked up by target name on the system that owns the selected mirror.
     */
    private void switchToMirrorConnectivity(Mirror selectedMirror) {
        String targetName = selectedMirror.getTargetName();
        DMUtils.ShowMirrorConnectivity(selectedMirror.getOwnerSystemState(), targetName);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        switchToMirrorConnectivity(getSelectedMirror()); 
    }
    
    @Override
    protected boolean isPermittedForCurrentUser()
    {
        // Only the first selected coupled mirror is checked, which fits the single-row rule in
        // isEnabled.
        Mirror mirror = (Mirror) getSelectedCoupledMirrors().get(0);
        if (mirror instanceof CoupledMirror)
        {
            SystemState srcSystem = ((CoupledMirror) mirror).getSourceSystemState();
            // A null system state skips that side's check; a system without global domain access
            // denies the action with the NOT_PERMITED reason.
            if ((srcSystem != null) && !srcSystem.hasGlobalsDomainAccess())
            {
                setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
                return false;
              
            }
            
            SystemState destSystem = ((CoupledMirror) mirror).getDestinationSystemState();
            if (destSystem != null && !destSystem.hasGlobalsDomainAccess())
            {
                setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
                return false;
            }
            
        }
        // When both sides pass, or the mirror is not a CoupledMirror, the inherited permission
        // check decides.
        return super.isPermittedForCurrentUser();
    }
    
    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isOneRowSelected();
    }
}
