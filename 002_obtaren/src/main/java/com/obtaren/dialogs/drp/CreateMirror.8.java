package com.obtaren.dialogs.drp;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVIntervalField;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.XIVComponents.List.XIVComboItem;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.manager.SystemsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.relatedActions.RelatedActionsPanel;
import com.obtaren.windows.relatedActions.ValidityCheckResult;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class CreateMirror extends RefreshingFrameWithTarget
{
    /**
     * Name prefixes passed to the snapshot check further down, which blocks an existing remote
     * volume that already carries snapshots of these kinds from becoming an async mirror target.
     */
    private static final String[] LRS_TEMPLATES = new String[] {"standby-most-recent-",
            "standby-replicated-", "standby-last-replicated-"};

    private JComboBox             jComboSyncType                = null;
    private XIVHierarchyFilterComboBox jComboPrimary                = null;
    private XIVComboBox           jComboTarget                  = null;
    /**
     * Holds the name of the chosen target system; validation looks the remote system up by this
     * name, and the lookup may return null.
     */
    private String                prevSelectedTarget            = null;
    private JTextField            jTextSecondaryPool            = null;
    private XIVHierarchyFilterComboBox jComboSecondaryPool           = null;
    private JTextField            jTextSecondaryName            = null;
    private XIVHierarchyFilterComboBox jComboSecondaryName           = null;
    private XIVIntervalField      jTextRPO                      = null;
    private JCheckBox             jCheckCreate3wayWithStandby;

    private XIVHierarchyFilterComboBox jComboSystem                  = null;
    private boolean               currentSystem_support10_2     = false; // if the
                                                                         // storage
                                                                         // system
                                                                         // supports
                                                                         // 10.2 then
                                                                         // this
                                                                         // will be
                                                                         // true
    private boolean               noPrimaryObjects              = false;
    private boolean               isAsyncMirror                 = false;
    private boolean               createSlave                   = false; // create
                                                                         // slave
                                                                         // volume on
                                                                         // the remote
                                                                         // system
    private CreateThreeWayMirrorData threeWayMirrorData             = CreateThreeWayMirrorData
                                                                            .createDumyCreateThreeWayMirrorData();

    /**
     * The standby checkbox is an input only for a three-way mirror, so it is left out of the list
     * otherwise.
     */
    @Override
    protected JComponent[] getInputComponents()
    {
        if (this.isCreatingThreeWayMirror())
        {
            return new JComponent[] { jTextSecondaryName, jComboSecondaryName, jComboSystem, jComboPrimary, jComboTarget, jTextSecondaryPool,
                    jComboSecondaryPool, jTextRPO, jCheckCreate3wayWithStandby };
        }
        else
        {
            return new JComponent[] { jTextSecondaryName, jComboSecondaryName, jComboSystem, jComboPrimary, jComboTarget, jTextSecondaryPool,
                    jComboSecondaryPool, jTextRPO };

        }
    }

    /**
     * Checks the validity of the create button. While loading is in progress, returns the initializing result.
     * Case its invalid return the control and the appropriate message.
     *
     * @return the first failed control and its error message, null if all is well
     */
    @Override
    protected ValidityCheckResult checkValidityForConfirmButton()
    {
        // While loading, no other check runs, because the combos may still be half filled.
        if (isLoadingInProgress())
        {
            return ValidityCheckResult.INITIALIZING_CHECK_RESULT;
        }

        JComponent invalidField = null;
        String msg = null;
        RelatedActionsPanel.RelatedActions[] relatedActionsToError = null;
        // The sync type is read once here; the per-domain mirror limit checks below receive its
        // negation, meaning "is sync".
        boolean isAsync = getJComboSyncType().getSelectedItem().equals("Async");
        SystemState targetSys = SystemsManager.getInstance().getSystem(null, prevSelectedTarget);
        boolean systemDisconnectedWithCacheDataAvailable = currentSystem.isSystemDisconnectedWithCacheDataAvailable();
        // These checks form one ordered chain, and only the first failure found is reported.
        // System-wide conditions come first, then the source object, then the remote system, and
        // the target selection last.
        if (!UserCategories.allowActionsForStorageAdmin(currentSystem))
        {
            msg = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
            invalidField = jComboSystem;
            // This branch does more than validate. It disables the inputs and empties the target
            // list, so a user without storage admin rights cannot pick anything.
            setComponentsEnabled(false);

            // Remove all targets from combo box
            clearTargetComboBox();
        }
        else if (!checkCurrentSystemIsMonitored())
        {
            msg = XIVProperties.getInstance().getTooltipProperty("MIRRORING_SOURCE_SYSTEM_NOT_MONITORED");
            invalidField = jComboSystem;
        }
        else if(systemDisconnectedWithCacheDataAvailable)
        {
        	msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
        	invalidField = jComboSystem;
        }
        else if (currentSystem.isSystemInMaintenanceMode())
        {
            msg = XIVProperties.getInstance().getTooltipProperty(ActionReasons.ReasonIDs.SYSTEM_IN_MAINTENANCE.toString());
            invalidField = jComboSystem;
        }
        else if (SnapshotsUtil.isMaxMirrorsAndDMReached(currentSystem))
        {

            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_MIRRORS_AND_DM_REACHED");
            invalidField = jComboSystem;
        }
        else if (isSourceVolumeTransforming())
        {
            invalidField = jComboPrimary;
            Volume.CompressionState transformStatus = ((Volume) getSelectedPrimaryObject()).getTransformStatus();
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_NO_ONGOING_TRANSFORMATION",
                                                                 transformStatus.toString());
        }
        else if (isSourceVolumeCompressedAndRemoteSystemNotSupportingCompression())
        {
            invalidField = jComboTarget;
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_RTC_NOT_SUPPORTED_ON_REMOTE");
        }
        else if (isSourceVolumeCompressedAndRemoteSystemCompressionDisabled())
        {
            invalidField = jComboTarget;
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_RTC_DISABLED_ON_REMOTE");
        }
        else if (isSourceVolumeCompressedAndRemoteSystemReachedMaxCompressedVolumes())
        {
            invalidField = jComboTarget;
            SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());
            int maxCompressedVolumes = remoteSystem.getSysDefs().getMaxCompressedVolumes();
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_RTC_MAX_COMPRESSED_VOLUMES_ON_REMOTE",
                                                                 maxCompressedVolumes);
        }
        else if (isSourceVolumeCompressedAndRemoteSystemReachedMaxCompressedCapacity())
        {
            invalidField = jComboTarget;
            SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());
            long maxCompressedCapacity = remoteSystem.getMaxCompressedCapacityBlocks();
            msg = XIVProperties.getInstance().getTooltipProperty(ActionReasons.ReasonIDs.RTC_MAX_COMPRESSED_CAPACITY_REACHED.toString(),
                                                                 remoteSystem.getMachineName(),
                                                                 Long.toString((long) StorageUtil.convertBlockAmountToGB(maxCompressedCapacity)));
        }
        else if (targetSys != null && SnapshotsUtil.isMaxMirrorsAndDMReached(targetSys))
        {
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_MIRRORS_AND_DM_REACHED");
            invalidField = jComboTarget;
        }
        else if (sourceData != null && FeatureSupport.Feature.MultiTenancyUsed.isSupported(currentSystem)
            && SnapshotsUtil.isMaxMirrorsReached(sourceData, !isAsync))
        {
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_MIRRORS_AND_DM_REACHED_SOURCE_DOMAIN",
                                                                 sourceData.getPresentationValue());
            invalidField = jComboPrimary;
        }
        else if (targetData != null && FeatureSupport.Feature.MultiTenancyUsed.isSupported(targetData.getSystemState())
            && SnapshotsUtil.isMaxMirrorsReached(targetData, !isAsync))
        {
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_MIRRORS_AND_DM_REACHED_TARGET_DOMAIN",
                                                                 targetData.getPresentationValue());
            invalidField = jComboSecondaryPool;
        }
        else if (targetData != null && FeatureSupport.Feature.MultiTenancyUsed.isSupported(targetData.getSystemState()) && getJCheckCreateSecondary().isSelected()
            && targetData.getAvailableVolumes() == 0)
        {
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_MAX_VOLUMES_TARGET_DOMAIN",
                                                                 targetData.getPresentationValue());
            invalidField = jComboTarget;
        }
        else if (jComboPrimary != null && noPrimaryObjects)
        {
            // Systems that support 10.2 can mirror other objects besides volumes, so the message
            // names objects instead of volumes.
            if (currentSystem_support10_2)
            {
                msg = XIVProperties.getInstance().getTooltipProperty("NO_PRIMARY_OBJECTS_FOR_MIRRORING_EXISTS");
            }
            else
            {
                msg = XIVProperties.getInstance().getTooltipProperty("NO_PRIMARY_VOLS_FOR_MIRRORING_EXISTS");
            }
            invalidField = jComboSystem;
        }
        else if (isSourceVolumeCompressedAndRemotePoolRegular())
        {
            invalidField = jComboSecondaryPool;
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_RTC_THIN_POOL_ON_REMOTE");
        }
        else if (isSourceVolumeAndDestinationVolumeDiffrentCompressionType())
        {
            invalidField = jComboSecondaryName;
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_RTC_SOURCE_AND_DESTINATION_DIFFERENT_TYPE");
        }
        else if (isSourceVolumeCompressedAndAsyncOfflineInit())
        {
            invalidField = jComboSyncType;
            msg = XIVProperties.getInstance().getTooltipProperty("MIRROR_RTC_ASYNC_OFFLINE_NOT_SUPPORTED");
        }
        else if (jComboTarget != null)
        {
            XIVListString selectedItem = (XIVListString) (jComboTarget.getSelectedItem());
            // A disabled target item carries its own reason as its tooltip, and it may carry a
            // suggested related action under the "key=" metadata.
            if (selectedItem != null && !selectedItem.isEnabled())
            {
                msg = selectedItem.getTooltip();
                invalidField = jComboTarget;
                if (selectedItem.getMetaData("key=") != null)
                {
                    relatedActionsToError = new RelatedActionsPanel.RelatedActions[] { (RelatedActionsPanel.RelatedActions) selectedItem.getMetaData("key=") };
                }
            }
            else if (Util.isEmpty(selectedItem))
            {
                msg = XIVProperties.getInstance().getTooltipProperty("MC_TARGET_IS_EMPTY");
                invalidField = jComboTarget;
                relatedActionsToError = new RelatedActionsPanel.RelatedActions[] { RelatedActionsPanel.RelatedActions.ADD_TARGET };
            }
            else if (!isDestinationSystemAndSourceAreInTheSameDomain())
            {
                msg = XIVProperties.getInstance().getTooltipProperty("SOURCE_OBJECT_AND_TARGET_DIFFERENT_DOMAINS");
                invalidField = jComboTarget;
            }
            else if (!isSourceSystemAndDestinationPoolAreInTheSameDomain())
            {
                msg = XIVProperties.getInstance().getTooltipProperty("DEST_POOL_AND_SOURCE_DIFFERENT_DOMAINS");
                invalidField = jComboSecondaryPool;
            }
            else if (isCreatingThreeWayMirror())
            {
                SystemState secondarySourceSystem = getSecondarySourceSystem();
                // check cross generation source create new
                if (secondarySourceSystem != null && !FeatureSupport.Feature.XMirror.isSupported(secondarySourceSystem))
                {
                    msg = XIVProperties.getInstance().getTooltipProperty("CROSS_GENERATION_XMIRROR_NOT_POSSIBLE_TWO",
                                                                         threeWayMirrorData.getSourceSystem()
                                                                                           .getSystemVersion(),
                                                                         secondarySourceSystem.getSystemVersion());
                    // This message is not tied to any one control, and it offers no related
                    // action.
                    invalidField = null;
                    relatedActionsToError = null;
                }
                else
                {
                    String smasterName = null;
                    String slaveName = null;

                    // For an async-interval source mirror, its existing target becomes the slave
                    // and the newly selected target the secondary master; otherwise the roles are
                    // swapped. Either way, the two must name different systems.
                    if (threeWayMirrorData.getSourceMirror().getSyncType() == Mirror.SyncType.ASYNC_INTERVAL)
                    {
                        slaveName = threeWayMirrorData.getSourceMirror().getTargetName();
                        smasterName = this.getJComboTarget().getSelectedItem().toString();
                    }
                    else
                    {
                        slaveName = this.getJComboTarget().getSelectedItem().toString();
                        smasterName = threeWayMirrorData.getSourceMirror().getTargetName();
                    }

                    if (Util.isEmpty(smasterName) || Util.isEmpty(slaveName))
                    {
                        msg = XIVProperties.getInstance().getTooltipProperty("NO_ITEM_SELECTED");
                        invalidField = jComboTarget;
                    }
                    else if (smasterName.equals(slaveName))
                    {
                        msg = XIVProperties.getInstance().getTooltipProperty("SAME_TARGET_AND_REMOTE");
                        invalidField = jComboTarget;
                        relatedActionsToError = new RelatedActionsPanel.RelatedActions[] { RelatedActionsPanel.RelatedActions.ADD_TARGET };
                    }

                    // Standby creation is checked only when nothing else has failed, the box is
                    // ticked, and no standby mirror exists yet.
                    if (msg == null && this.getJCheckCreate3wayWithStandby().isSelected()
                        && threeWayMirrorData.getStandbyMirror() == null)
                    {
                        if (isAsyncMirror)
                        {
                            // In async mode, a known secondary source system with no visible
                            // target volume for the source mirror is reported as not authorized,
                            // and the standby check is not run.
                            if (secondarySourceSystem != null && threeWayMirrorData.getSourceMirrorTargetVolume() == null)
                            {
                                msg = XIVProperties.getInstance().getTooltipProperty("SECONDARY_SOURCE_VOLUME_NOT_AUTHORIZED");
                            }
                            else
                            {
                                msg = validateStandByCreation(selectedItem.toString(), secondarySourceSystem);
                            }
                        }
                        else
                        {
                            SystemState targetSystem = this.getSystemFromTarget();
                            String targetName = threeWayMirrorData.getSourceMirror().getTargetName();
                            msg = validateStandByCreation(targetName, targetSystem);
                        }
                        // Any standby failure is pinned to the checkbox, and related actions are
                        // dropped.
                        if (msg != null)
                        {
                            invalidField = jCheckCreate3wayWithStandby;
                            relatedActionsToError = null;
                        }
                    }
                }
            }
        }

        // we are still valid, lets continue down the hole
        if (msg == null)
        {
            // This is the default culprit for the name checks below. Branches that don't set
            // invalidField themselves point at the secondary name field.
            invalidField = jTextSecondaryName;
            String secondaryFieldName = getSystem().isSupportingVersion(SystemState.Version.Version_10_2) ? Constants.MI_SECONDARY_NAME2
                                                                                                         : Constants.MI_SECONDARY_NAME;
            // remove the last char, because fields in the statement are missing
            // one char, usually ':'
            secondaryFieldName = secondaryFieldName.substring(0, secondaryFieldName.length() - 1);

            // Check if no primary volume\CG is selected.
            XIVAbstractObjectComboItem primarySelectedObject = (XIVAbstractObjectComboItem) jComboPrimary.getSelectedObject();
            if (primarySelectedObject == null)
            {
                invalidField = jComboPrimary;
                msg = XIVProperties.getInstance().getMessageProperty("MIRROR_NO_VOLUME_SELECTED");
            }
            else if (!(this.isCreatingThreeWayMirror()))
            {
                // Check if primary volume\CG has a mirror
                XIVAbstractObject sourceObject = primarySelectedObject.getValue();
                Mirror mirrorByObjName = null;
                if (sourceObject != null)
                {
                    mirrorByObjName = SnapshotsUtil.getMirrorByObjName(sourceObject.getOwnerSystemState(), sourceObject.toString());
                    if (mirrorByObjName != null)
                    {
                        String key = isSelectedPrimaryCG() ? "CG_ALREADY_HAS_MIRROR" : "VOL_ALREADY_HAS_MIRROR";
                        msg = XIVProperties.getInstance().getTooltipProperty(key);
                        invalidField = jComboPrimary;
                    }
                }

            }

            if (!isSelectedPrimaryCG() && jComboSecondaryName.isVisible() && jComboSecondaryName.getSelectedObject() == null)
            {
                invalidField = jComboSecondaryName;
                msg = XIVProperties.getInstance().getMessageProperty("MIRROR_INVALID_SLAVE", this.getSecondaryName(),
                                                                     jComboTarget.getSelectedItem().toString());
            }
            else if (StorageFunctions.isNameTooLong(getSecondaryName()))
            {
                // The message quotes 63 as the maximum length of a name.
                msg = XIVProperties.getInstance().getMessageProperty("SECONDARY_NAME_TOO_LONG", secondaryFieldName,
                                                                     63);
            }
            else if (Util.isEmpty(getSecondaryName()))
            {
                // For a CG with no candidate target CG at all, the fault is the target choice, not
                // the name.
                if (isSelectedPrimaryCG() && jComboSecondaryName.getItemCount() == 0)
                {
                    msg = XIVProperties.getInstance().getTooltipProperty("TARGET_CG_FOR_MIRRORING_MUST_BE_SELECTED");
                    invalidField = jComboTarget;
                }
                else
                {
                    String msgKey = isSelectedPrimaryCG() ? "SECONDARY_NAME_EMPTY_CG" : "SECONDARY_NAME_EMPTY_VOLUME";
                    msg = XIVProperties.getInstance().getMessageProperty(msgKey);
                }
            }
            else if (!StorageFunctions.isValidName(getSecondaryName()))
            {
                msg = XIVProperties.getInstance().getMessageProperty("SECONDARY_NAME_INVALID", secondaryFieldName);
            }
            else if (createSlave && isVolumeExistOnSelectedTarget(getSecondaryName()))
            {
                msg = XIVProperties.getInstance().getMessageProperty("MIRROR_SLAVE_ALREADY_EXITS", this.getSecondaryName(),
                                                                     jComboTarget.getSelectedItem().toString());
            }
            else
            {
                // On 10.2 systems, whichever pool control is visible is the one checked; older
                // systems always use the text field.
                invalidField = getSystem().isSupportingVersion(SystemState.Version.Version_10_2) ? jTextSecondaryPool.isVisible() ? jTextSecondaryPool
                                                                                                                                  : jComboSecondaryPool
                                                                                                 : jTextSecondaryPool;
                if (StorageFunctions.isNameTooLong(getSecondaryPool()))
                {
                    msg = XIVProperties.getInstance().getMessageProperty("SECONDARY_POOL_TOO_LONG", 63);
                }
                else if (Util.isEmpty(getSecondaryPool()) && invalidField.isEnabled())
                {
                    msg = XIVProperties.getInstance().getMessageProperty("SECONDARY_POOL_EMPTY");
                }
                else if (!Util.isEmpty(getSecondaryPool()) && !StorageFunctions.isValidName(getSecondaryPool()))
                {
                    msg = XIVProperties.getInstance().getMessageProperty("SECONDARY_POOL_INVALID");
                }
            }
        }

        // Check if the secondary volume already has a mirror
        XIVComboItem selectedSecondaryItem = (XIVComboItem) jComboSecondaryName.getSelectedObject();
        if (selectedSecondaryItem != null && targetSys != null)
        {
            // look up a mirror of the selected object on the target system
            XIVAbstractObject selectedSecondaryObject = (XIVAbstractObject) selectedSecondaryItem.getValue();
            // The remote object must not already be mirrored, but only when an existing object is
            // reused instead of created.
            if (!createSlave && selectedSecondaryObject != null)
            {
                Mirror mirrorByObjName = SnapshotsUtil.getMirrorByObjName(targetSys, selectedSecondaryObject.toString());
                if (mirrorByObjName != null)
                {
                    String key = isSelectedPrimaryCG() ? "CG_ALREADY_HAS_MIRROR" : "VOL_ALREADY_HAS_MIRROR";
                    msg = XIVProperties.getInstance().getTooltipProperty(key);
                    invalidField = jComboSecondaryName;
                }
            }

            // validate that volume doesn't have LRS snapshots.
            if (isAsyncMirror && msg == null && !createSlave
                && selectedSecondaryObject instanceof Volume)
            {
                Volume desiredTargetVolume = (Volume) selectedSecondaryObject;

                if (SnapshotsUtil.isVolumeHasLRSSnapshots(desiredTargetVolume,
                                                          UserCategories.isAppAdminUser(desiredTargetVolume.getOwnerSystemState()),
                                                          LRS_TEMPLATES))
                {
                    msg = XIVProperties.getInstance().getTooltipProperty("REMOTE_VOLUME_HAS_MIRRORING_SNAPSHOTS");
                    invalidField = jComboSecondaryName;
                    relatedActionsToError = null;
                }
            }

        }
        // validate the creating secondary volume/Cg
        if (msg == null && (this.threeWayMirrorData.getCombinedMirrorTargetVolume() == null))
        {
            invalidField = jComboSecondaryName;
            msg = checkSelectedItemValidity(jComboSecondaryName);
            if (selectedSecondaryItem != null && (selectedSecondaryItem).getMetaData("key=") != null)
            {
                relatedActionsToError = new RelatedActionsPanel.RelatedActions[] { (RelatedActionsPanel.RelatedActions) (selectedSecondaryItem).getMetaData("key=") };
            }
        }
        // validate pool
        if (msg == null)
        {
            invalidField = jComboSecondaryPool;
            msg = checkSelectedItemValidity(jComboSecondaryPool);
            // The pool related actions are set even when the pool is valid. The result line drops
            // them whenever msg stays null.
            relatedActionsToError = new RelatedActionsPanel.RelatedActions[] { RelatedActionsPanel.RelatedActions.ADD_POOL, RelatedActionsPanel.RelatedActions.RESIZE_POOL };
        }

        // Verify that we are not exceeding limits
        SystemState systemFromTarget = getSystemFromTarget();
        if (msg == null && systemFromTarget != null)
        {
            Integer maxVolumes = XIVState.getSystemDefs(systemFromTarget).getMaxVolumes();
            invalidField = jComboTarget;
            // The volume limit counts only when a slave is to be created. With a maximum of 1000
            // and 1000 volumes already present, creation is blocked.
            if (createSlave && systemFromTarget.getVolumesTotal(true) >= maxVolumes.intValue())
            {
                msg = XIVProperties.getInstance().getTooltipProperty("MAX_OBJECTS_REACHED_ON_SYSTEM",
                                                                     "volumes",
                                                                     maxVolumes.toString(),
                                                                     systemFromTarget.getMachineName());
            }
            else if (SnapshotsUtil.isMaxMirrorsAndDMReached(systemFromTarget))
            {
                Integer maxMirros = XIVState.getSystemDefs(systemFromTarget).getMaxMirrors();
                msg = XIVProperties.getInstance().getTooltipProperty("MAX_OBJECTS_REACHED_ON_SYSTEM",
                                                                     "mirrors",
                                                                     maxMirros.toString(),
                                                                     systemFromTarget.getMachineName());
            }
        }

        // validate the RPO
        if (msg == null)
        {
            // The RPO is checked only while its field is enabled. The message quotes the allowed
            // range of 30 to 86400.
            if (jTextRPO != null && jTextRPO.isEnabled() && !jTextRPO.isValidInterval())
            {
                msg = XIVProperties.getInstance().getMessageProperty("COUPLING_RPO_INVALID",
                                                                     30,
                                                                     86400);
                invalidField = jTextRPO;
            }
        }

        // The result is cached as the last check result; null means the confirm button may be
        // enabled.
        lastValidityCheckResult = (msg == null) ? null : new ValidityCheckResult(invalidField, msg, relatedActionsToError);
        return lastValidityCheckResult;
    }
}
