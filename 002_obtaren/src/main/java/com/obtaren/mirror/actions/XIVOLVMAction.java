/*
 * Abstract base for OLVM actions in a table frame, offering guard helpers and navigation. Each
 * list guard asks MirrorUtils whether some OLVM meets or breaks a condition and, on failure,
 * stores the caller's reason id and returns false, so a subclass's isEnabled can chain the guards.
 * Source and destination are derived from isSource: on a source OLVM the owner system is the
 * source and the target name is the destination, and the reverse holds otherwise. The monitoring
 * and authorization checks resolve those names through SystemsManager, and the static switch
 * methods move the desktop to the volume or OLVM frame and expand the named object.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.util.Collections;
import java.util.List;

public abstract class XIVOLVMAction extends XIVFrameWithHierarchcalObjectAction {

    private static final long serialVersionUID = 12L;

    public XIVOLVMAction(String displayName, XIVAbstractInternalFrameWithXTable element, String actionID) {
        this(displayName, element, actionID, false);
    }

    public XIVOLVMAction(String displayName, XIVAbstractInternalFrameWithXTable element, String actionID,
            boolean isToolbarAction) {
        super(displayName, element, actionID, isToolbarAction);
    }

    /**
     * Passes when MirrorUtils finds at least one active OLVM in the list.
     */
    protected boolean isAtLeastOneOLVMActive(List<XIVAbstractObject> theOLVMs, ActionReasons.ReasonIDs reason) {
        if (MirrorUtils.isOneOLVMActive(theOLVMs)) {
            return true;
        }
        setReasonId(reason);
        return false;
    }

    protected boolean isAtLeastOneOLVMInactive(List<XIVAbstractObject> theOLVMs, ActionReasons.ReasonIDs reason) {
        if (MirrorUtils.isOneOLVMInactive(theOLVMs)) {
            return true;
        }
        setReasonId(reason);
        return false;
    }

    /**
     * Uses the same active test as isAtLeastOneOLVMActive with the opposite outcome, so a single
     * active OLVM fails this check.
     */
    protected boolean isAllOLVMsInactive(List<XIVAbstractObject> theOLVMs, ActionReasons.ReasonIDs reason) {
        if (MirrorUtils.isOneOLVMActive(theOLVMs)) {
            setReasonId(reason);
            return false;
        }
        return true;
    }

    /**
     * Negates the not-source test, so the list passes only when MirrorUtils finds no OLVM that is
     * not a source.
     */
    protected boolean isAllOLVMsSource(List<XIVAbstractObject> theOLVMs, ActionReasons.ReasonIDs reason) {
        if (!MirrorUtils.isOneOLVMNotSource(theOLVMs)) {
            return true;
        }
        setReasonId(reason);
        return false;
    }

    /**
     * isAtLeastOneOLVMInProxyPhase and isAllOLVMsInPreProxyPhase share one MirrorUtils test with
     * opposite results: any OLVM in proxy phase passes the first and fails the second.
     */
    protected boolean isAtLeastOneOLVMInProxyPhase(List<XIVAbstractObject> theOLVMs,
                                                   ActionReasons.ReasonIDs reason) {
        if (MirrorUtils.isOneOLVMInProxyPhase(theOLVMs)) {
            return true;
        }
        setReasonId(reason);
        return false;
    }

    protected boolean isAllOLVMsInPreProxyPhase(List<XIVAbstractObject> theOLVMs,
                                                ActionReasons.ReasonIDs reason) {
        if (MirrorUtils.isOneOLVMInProxyPhase(theOLVMs)) {
            setReasonId(reason);
            return false;
        }
        return true;
    }

    /**
     * Uses the not-in-proxy test, so a list that mixes phases fails here while it would pass
     * isAtLeastOneOLVMInProxyPhase.
     */
    protected boolean isAllOLVMsInProxyPhase(List<XIVAbstractObject> theOLVMs,
                                             ActionReasons.ReasonIDs reason) {
        if (MirrorUtils.isOneOLVMNotInProxyPhase(theOLVMs)) {
            setReasonId(reason);
            return false;
        }
        return true;
    }

    protected boolean isAllOLVMsInProxyReadyPhase(List<XIVAbstractObject> theOLVMs,
                                                  ActionReasons.ReasonIDs reason) {
        if (MirrorUtils.isOneOLVMNotInProxyReadyPhase(theOLVMs)) {
            setReasonId(reason);
            return false;
        }
        return true;
    }

    protected boolean isAllOLVMsLinked(List<XIVAbstractObject> theOLVMs, ActionReasons.ReasonIDs reason) {
        if (!MirrorUtils.isOneOLVMNotLinked(theOLVMs)) {
            return true;
        }
        setReasonId(reason);
        return false;
    }

    /**
     * Fails as soon as one source volume is reported mapped; the target variant below fails as
     * soon as one target volume is reported not mapped.
     */
    protected boolean isAllOLVMsSourceVolumesNotMapped(List<XIVAbstractObject> theOLVMs,
                                                       ActionReasons.ReasonIDs reason) {
        if (MirrorUtils.isOneOLVMSourceVoumeMapped(theOLVMs)) {
            setReasonId(reason);
            return false;
        }
        return true;
    }

    protected boolean isAllOLVMsTargetVolumesMapped(List<XIVAbstractObject> theOLVMs,
                                                    ActionReasons.ReasonIDs reason) {
        if (MirrorUtils.isOneOLVMTargetVoumeNotMapped(theOLVMs)) {
            setReasonId(reason);
            return false;
        }
        return true;
    }

    /**
     * isSourceOLVM and isDestinationOLVM are complementary: a source OLVM passes the first and
     * fails the second, and the reverse holds for a destination.
     */
    protected boolean isSourceOLVM(OLVM olvm, ActionReasons.ReasonIDs reason) {
        if (olvm.isSource()) {
            return true;
        }
        setReasonId(reason);
        return false;
    }

    protected boolean isDestinationOLVM(OLVM olvm, ActionReasons.ReasonIDs reason) {
        if (!olvm.isSource()) {
            return true;
        }
        setReasonId(reason);
        return false;
    }

    /**
     * For example, an OLVM owned by system A with isSource true and target name B gives source A
     * and destination B; the same pair seen from B, with isSource false and target name A, also
     * gives source A and destination B.
     */
    protected String getSourceSystemName(OLVM olvm) {
        return olvm.isSource() ? olvm.getOwnerSystemName() : olvm.getTargetName();
    }

    protected String getDestinationSystemName(OLVM olvm) {
        return olvm.isSource() ? olvm.getTargetName() : olvm.getOwnerSystemName();
    }

    /**
     * Looks the system up by name only, passing null for the address; a null OLVM, an unknown name
     * or a disconnected system all set the reason and fail.
     */
    protected boolean isSourceSystemMonitored(OLVM olvm, ActionReasons.ReasonIDs reason) {
        if (olvm != null) {
            SystemState system = SystemsManager.getInstance().getSystem(null, getSourceSystemName(olvm));
            if (system != null && system.isConnected()) {
                return true;
            }
        }
        setReasonId(reason);
        return false;
    }

    protected boolean isDestinationSystemMonitored(OLVM olvm, ActionReasons.ReasonIDs reason) {
        if (olvm != null) {
            SystemState system = SystemsManager.getInstance().getSystem(null, getDestinationSystemName(olvm));
            if (system != null && system.isConnected()) {
                return true;
            }
        }
        setReasonId(reason);
        return false;
    }

    /**
     * Returns without doing anything unless the named system is known and connected and the
     * volumes frame is a table frame.
     */
    public static void switchToVolume(String systemName, String volumeName) {
        SystemState system = SystemsManager.getInstance().getSystem(null, systemName);
        if (system != null && system.isConnected()) {
            // frame 30 is the volumes view
            XIVInternalFrame frame = XIVDesktop.getInstance().getFrameByID(XIVLayout.VOLS_BY_POOLS_CONS_FRAME);
            if (frame instanceof XIVAbstractInternalFrameWithXTable) {
                XIVAbstractInternalFrameWithXTable frameWithTable = (XIVAbstractInternalFrameWithXTable) frame;
                // The frame is switched before the volume lookup, so the view changes even when
                // the volume is then not found.
                XIVPortal.switchToFrame(system.getMachineName(), XIVLayout.VOLS_BY_POOLS_CONS_FRAME, null);
                // Searched among volumes and snapshots; the found object is cast to Volume so its
                // pool name can expand the pool row and then the volume under it.
                XIVAbstractObject vol = ObjectsManager.getInstance().getObjectByName(system,
                        CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, volumeName);
                if (vol == null) {
                    return;
                }
                frameWithTable.getTable().
                        waitForUpdateAndExpandByName(system,  ((Volume)vol).getPoolName(), ObjectsManager.ObjectType.POOL,
                                Collections.singleton(vol), ObjectsManager.ObjectType.VOLUME);
                ChangesPoller.getInstance().notifyChangesGetNeeded();
            }
        }
    }

    public static void switchToOLVM(String systemName, String olvmName) {
        SystemState system = SystemsManager.getInstance().getSystem(null, systemName);
        // Needs only cached data, not a live connection as switchToVolume does.
        if (system != null && system.isCachedDataAvailable()) {
            // frame 47 is the OLVM view
            boolean switchFrame = XIVDesktop.getInstance().getCurrentFrameVisible() != XIVLayout.OLVM_CONS_FRAME ||
                    !SystemSelectionManager.getSelectedSystems().contains(system);
            XIVAbstractInternalFrameWithXTable frameWithTable =
                    (XIVAbstractInternalFrameWithXTable) (switchFrame ? XIVDesktop.getInstance().
                            getFrameByID(XIVLayout.OLVM_CONS_FRAME) : XIVDesktop.getInstance().getCurrentFrame());
            if (switchFrame) {
                XIVPortal.switchToFrame(system.getMachineName(), XIVLayout.OLVM_CONS_FRAME, null);
            }
            // Expands the OLVM by its name with no child objects to select.
            frameWithTable.getTable().waitForUpdateAndExpandByName(system, olvmName, ObjectsManager.ObjectType.OLVM, (List<String>) null, null);
            ChangesPoller.getInstance().notifyChangesGetNeeded();
        }
    }

    @Override
    public XIVAbstractInternalFrameWithXTable getElement() {
        return (XIVAbstractInternalFrameWithXTable) super.getElement();
    }

    /**
     * Authorization here means that a volume with the OLVM's own name exists on the destination
     * system; the source variant below does the same for the source side.
     */
    protected boolean isAuthorizedOnDestinationObject(OLVM olvm) {
        SystemState system = SystemsManager.getInstance().getSystem(null, getDestinationSystemName(olvm));
        return isRemoteObjectExistOnRemoteSystem(olvm, system);
    }

    protected boolean isAuthorizedOnSourceObject(OLVM olvm) {
        SystemState system = SystemsManager.getInstance().getSystem(null, getSourceSystemName(olvm));
        return isRemoteObjectExistOnRemoteSystem(olvm, system);
    }

    public boolean isRemoteObjectExistOnRemoteSystem(OLVM olvm, SystemState system) {
        XIVAbstractObject sourceObj;
        // Looks up a VOLUME named after the OLVM on the given system; when none is found,
        // VOLUME_NOT_AUTHORIZED is set and false is returned.
        sourceObj = ObjectsManager.getInstance().getObjectByName(system, ObjectsManager.ObjectType.VOLUME, olvm.getName());
        if (sourceObj == null) {
            setReasonId(ActionReasons.ReasonIDs.VOLUME_NOT_AUTHORIZED);
            return false;
        }
        return true;
    }
}
