package com.obtaren.mirror.actions;

import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemState;
import com.obtaren.state.TargetFault;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class XIVActionThreeWayMirrorAddStandby extends XIVThreeWayMirrorAction {
    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions,"ADD_STANDBY_TO_XMIRROR");

    /**
     * Constructor
     *
     * @param element - component that this action was called from
     */
    public XIVActionThreeWayMirrorAddStandby(XIVAbstractInternalFrameWithXTable element) {
        super(DISPLAY_NAME, element, XIVActionThreeWayMirrorAddStandby.class.getName());
        setAllowedForDisconnectedSystemWithCachedData(false);
        setDeferredEnableCheck(true);
    }
    /**
     * Adds a standby mirror to the selected three way mirror.
     *
     * @param e - Action event
     */
    @Override
    public void doActionPerformed(ActionEvent e) {
        ThreeWayMirror selectedMirror = (ThreeWayMirror) getElement().getTable().getSelectedRowObject();
        MirrorUtils.addStandbyMirror(selectedMirror, getElement(), getElement().getObjectsQuery());
    }

    /**
     * Check if enable
     * @return - true if action is enabled
     */
    @Override
    public boolean isEnabled() {
        // The one-row check must come before the cast below, because getSelectedRowObject is used
        // as the single mirror.
        if (!super.isEnabled() || !isOneRowSelected()) {
            return false;
        }

        ThreeWayMirror threeWayMirror = (ThreeWayMirror) getElement().getTable().getSelectedRowObject();
        if (threeWayMirror.isStandbyMirrorDefined()){
            setReasonId(ActionReasons.ReasonIDs.STANDBY_MIRROR_ALREADY_DEFINED);
            return false;
        }
        // All three systems must be monitored, because connectivity is checked from both the
        // secondary source and the destination side.
        if (!isNotContainsRoleConflictThreeWayMirror(threeWayMirror)
                || !isSourceSystemMonitored(threeWayMirror) ||
               !isSecondarySourceSystemMonitored(threeWayMirror) ||
                !isDestinationSystemMonitored(threeWayMirror)) {
            return false;
        }

        SystemState secondarySourceSystem = threeWayMirror.getSystemBestEffort(ThreeWayMirror.Role.SMaster);
        Volume secondarySourceVolume = (Volume)ObjectsManager.getInstance().getObjectByUniqueId(secondarySourceSystem, ObjectsManager.ObjectType.VOLUME, threeWayMirror.getSecondarySourceVolId());
        // A known system that does not return the volume is reported as not authorized. A null
        // system is not reported here and falls through to the connectivity check, which then
        // returns false.
        if(secondarySourceSystem != null && secondarySourceVolume == null){
            setReasonId(ActionReasons.ReasonIDs.SECONDARY_SOURCE_VOLUME_NOT_AUTHORIZED_3WAY, threeWayMirror.getName());
            return false;
        }
        //secondary source volume, domain and connectivity validation
        Collection<Target> targetsFromSecondaryMirror = StorageFunctions.getTargetsForAsyncMirroring(secondarySourceSystem);
        //check if has any target in domain
        boolean isInSameDomain = isTargetAndVolumeInSameDomainAndConnected(secondarySourceVolume, threeWayMirror.getDestinationSystemId(), targetsFromSecondaryMirror,
                ActionReasons.ReasonIDs.NO_CONNECTIVITY_BETWEEN_SMASTER_SLAVE);
        if(!isInSameDomain){
            return false;
        }

        SystemState destinationSystem = threeWayMirror.getSystemBestEffort(ThreeWayMirror.Role.Slave);
        Volume destinationVolume = (Volume)ObjectsManager.getInstance().getObjectByUniqueId(destinationSystem, ObjectsManager.ObjectType.VOLUME, threeWayMirror.getDestinationVolId());
        if(destinationSystem != null && destinationVolume == null){
            setReasonId(ActionReasons.ReasonIDs.DESTINATION_VOLUME_NOT_AUTHORIZED_3WAY, threeWayMirror.getName());
            return false;
        }
        //destination volume, domain and connectivity validation
        Collection<Target> targetsFromDestinationMirror = StorageFunctions.getTargetsForAsyncMirroring(destinationSystem);
        //check if has any target in domain
        isInSameDomain = isTargetAndVolumeInSameDomainAndConnected(destinationVolume, threeWayMirror.getSecondarySourceSystemId(), targetsFromDestinationMirror,
                ActionReasons.ReasonIDs.NO_CONNECTIVITY_BETWEEN_SMASTER_SLAVE);
        if (!isInSameDomain) {
            return false;
        }
        return true;
    }

    /**
     * Checks that a connected target of the given list points to the given system and is in the volume's domain.
     *
     * @param volume - volume whose domain the target must be in
     * @param targetSystemId - system id the target must be matched to
     * @param targetsList - list of targets to check
     * @param noConnectivityReson - reason of failure if no connected target to the system is found
     * @return true if a connected target to the system is found in the volume's domain
     */
    private boolean isTargetAndVolumeInSameDomainAndConnected(Volume volume, String targetSystemId,
                                                                  Collection<Target> targetsList, ActionReasons.ReasonIDs noConnectivityReson) {
        // These early exits return false without setting a reason, so any reason set earlier
        // remains shown.
        if(Util.isEmpty(targetSystemId) || volume == null || Util.isEmpty(targetsList)){
            return false;
        }
        boolean isTargetConnectedToVolumeSystem = false;
        // Only the first connected target matched to targetSystemId decides the result. If it is
        // outside the volume's domain, the method fails even when a later matching target would be
        // inside it.
        for (Target target : targetsList) {
            //skip targets that are not connected
            if(!target.isConnected()){
                continue;
            }
            TargetFault singleTargetFault = ConnectivityStage.getSingleTargetFault(target);
            // The matched system id comes from the target's fault state, not from the target
            // itself.
            if(!targetSystemId.equals(singleTargetFault.getMatchedSystemId())){
                continue;
            }

            //check if target in same domain with volume
            if(!target.isInDomain(volume.getDomain())){
                // The domain failure names the specific target and domain, instead of using the
                // caller's generic no-connectivity reason.
                setReasonId(ActionReasons.ReasonIDs.TARGET_NOT_IN_DOMAIN, target.getName(), volume.getDomain());
                return false;
            }
            //target is connected to the requested system
            isTargetConnectedToVolumeSystem = true;
            break;
        }

        // Reached when no connected target matched the system, including when every target was
        // disconnected.
        if(!isTargetConnectedToVolumeSystem){
            setReasonId(noConnectivityReson);
            return false;
        }

        return true;
    }

    /**
     * Action config
     * @return - always true, the action state is permanent
     */
    @Override
    public boolean isPermanent() {
        return true;
    }

}
