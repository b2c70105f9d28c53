package com.obtaren.dialogs.drp;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.state.SystemState;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CreateMirror extends RefreshingFrameWithTarget
    {
    private JLabel jLabel3wayWithStandby;
    private JTextField jTextSourceMirror;

    private boolean isAsyncMirror = false;

    private Map<String, SystemState.Version> targetToVersionMap = new HashMap<String, SystemState.Version>();

    private HashMap<String, List<XIVAbstractObject>> cacheTargetPools = null;
    private HashMap<String, Collection<XIVAbstractObject>> cacheSlaves = null;
    private HashMap<String, Collection<XIVAbstractObject>> cacheCGSlaves = null;

    /**
     * This starts as a non-null dummy, so getJTextSourceMirror and getSecondarySourceSystem call
     * it without a null check; three-way mode depends only on whether a source mirror is present.
     */
    private CreateThreeWayMirrorData threeWayMirrorData = CreateThreeWayMirrorData.createDumyCreateThreeWayMirrorData();

    /**
     * Returns null when a standby can be created, or else one tooltip message for the first failed
     * check: the system is not monitored and connected, the target is not found on that system, or
     * the target is not connected.
     */
    private String validateStandByCreation(String targetName, SystemState system)
        {

        String msg = null;



            if(!SystemsManager.isSystemExistsAndConnected(system))
            {

            msg = XIVProperties.getInstance().getTooltipProperty("SMASTER_NOT_MONITORED_CANNOT_CREATE_STANDBY");

        }else
        {

            //Get the target on the given system
                Target target = (Target)ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, targetName);

            if( target != null)
                {




                        //in case it's not connected show approp. message
                        if( !target.isConnected())
                        {

                    msg = XIVProperties.getInstance().getTooltipProperty("NO_CONNECTIVITY_BETWEEN_SMASTER_SLAVE");

                        }

                }else
                {

                // The system is known to exist and be connected here, so its machine name can be
                // read.
                msg = XIVProperties.getInstance().getTooltipProperty("NO_TARGET_FOR_SYSYTEM" , targetName , system.getMachineName());
                }
        }

         return msg;
        }



    /**
     * The slave and pool combos reload in the background, so the standby state is recomputed right
     * away without waiting for them.
     */
    protected void targetSelectionChanged(XIVListString selectedItem)
        {

            refreshSlaveComboInTheBackground();
            refreshPoolsComboInTheBackground();
            refreshStandByCreation(selectedItem);



            }


    private boolean isSourceSystemAndDestinationPoolAreInTheSameDomain()
        {

        XIVDomainManagedObject secondary = getSecondaryDomainContainerObject();
        if(secondary != null)
            {
                String targetPoolDomainName = secondary.getDomain();
                if(!Util.isEmpty(targetPoolDomainName))
                    {
                        Object selectedItem = getJComboTarget().getSelectedItem();
                        if (selectedItem != null)
                            {
                            String targetName = selectedItem.toString();
                            if (!Util.isEmpty(targetName))
                                {
                                // This finds the system behind the selected target, then the
                                // target on that system which points back to this system. That
                                // reverse target is what must share the pool's domain.
                                Target sourceTargetOnDestination = MirrorUtils.getTargetObjectForSystem(MirrorUtils.getSystemByTargetName(getSystem(), targetName), getSystem());
                                if(sourceTargetOnDestination != null)
                                    {
                                    boolean isTargetInTheSameDomain = sourceTargetOnDestination.isInDomain(targetPoolDomainName);

                                    return isTargetInTheSameDomain;
                                    }

                                }
                            }
                    }
            }
        // Missing data counts as no conflict: no secondary object, an empty domain, no target
        // selected or no reverse target all return true.
        return true;
        }

    /**
     * A selected pool takes precedence. The secondary volume or CG is used only when no pool is
     * chosen.
     */
    private XIVDomainManagedObject getSecondaryDomainContainerObject()
        {
        Pool secondaryPoolObject = getSecondaryPoolObject();
        if(secondaryPoolObject == null)
            return getSecondaryVolumeOrCGObject();

        return secondaryPoolObject;
        }

    private XIVDomainManagedObject getPrimaryDomainContainerObject()
        {
        return getPrimaryVolumeOrCGObject();
        }

    /**
     * As above, this returns true unless the target on the local system is found and lies outside
     * the source's non-empty domain.
     */
    private boolean isDestinationSystemAndSourceAreInTheSameDomain()
        {

        // The selected primary object must be a XIVDomainManagedObject, or this cast throws.
        XIVDomainManagedObject primary = (XIVDomainManagedObject)getSelectedPrimaryObject();
        if(primary != null)
            {
                String sourceDomainName = primary.getDomain();
                if (!Util.isEmpty(sourceDomainName))
                    {
                        Object selectedItem = getJComboTarget().getSelectedItem();
                        if (selectedItem != null)
                            {
                            String targetName = selectedItem.toString();
                            if (!Util.isEmpty(targetName))
                                {
                                Target target = (Target) ObjectsManager.getInstance().getObjectByName(getSystem(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, targetName);
                                if (target != null)
                                    {
                                    boolean isSourceInTheSameDomain = target.isInDomain(sourceDomainName);
                                    return isSourceInTheSameDomain;
                                    }
                                }
                            }
                    }
            }


        return true;
        }

    private boolean isCreatingThreeWayMirror()
        {
        return threeWayMirrorData != null && threeWayMirrorData.getSourceMirror() != null;
        }

    /**
     * Created lazily once. The source mirror name is read only on the first call, so later changes
     * to the three-way data are not shown.
     */
    public JTextField getJTextSourceMirror()
        {
        if (jTextSourceMirror == null)
            {
            jTextSourceMirror = new JTextField();
            XIVLayout.setComponentSize(jTextSourceMirror, XIVLayout.dialogField);

            if (threeWayMirrorData.getSourceMirror() != null)
                jTextSourceMirror.setText(threeWayMirrorData.getSourceMirror().getTopologyDisplayName());

            AutomationUtils.setAccessibleName(jTextSourceMirror, "JtextField| General");

            jTextSourceMirror.addFocusListener(defaultButtonSelectionKeeper);
            }

        return jTextSourceMirror;
        }

    public SystemState getSecondarySourceSystem()
        {

        return threeWayMirrorData.getSecondarySourceSystem();
        }


    private void updateTargetCapacityData()
        {

        Object pool = getJComboSecondaryPool().getSelectedItem();
        if (pool == null || Util.isEmpty(pool.toString()))
            return;

        // A target must be selected here; a null selection throws.
        String targetName = getJComboTarget().getSelectedItem().toString();
        updateTargetCapacityData(pool, ObjectsManager.ObjectType.POOL, targetName);
    }

    /**
     * Returns null when not creating a three-way mirror. An existing standby mirror forces the
     * checkbox on and locks it, because the action then adds rather than creates.
     */
    private String refreshStandByCreation(XIVListString selectedItem)
        {

        if(!isCreatingThreeWayMirror())
            return null;

        String msg = null;

        if(threeWayMirrorData.getStandbyMirror() != null)
            {
                jLabel3wayWithStandby.setToolTipText(XIVProperties.getInstance().getTooltipProperty("ADD_WITH_STANDBY"));
                jLabel3wayWithStandby.setText(Constants.XMI_ADD_STANDBY_MIRROR);

                getJCheckCreate3wayWithStandby().setSelected(true);
                getJCheckCreate3wayWithStandby().setEnabled(false);
            }
        else
            {

            jLabel3wayWithStandby.setToolTipText(XIVProperties.getInstance().getTooltipProperty("CREATE_WITH_STANDBY"));
            jLabel3wayWithStandby.setText(Constants.XMI_CREATE_STANDBY_MIRROR);

            SystemState secondarySourceSystem = getSecondarySourceSystem();
            // Async mirrors validate the selected target on the secondary source system. Sync
            // mirrors validate the source mirror's own target name on the system behind the
            // selected target.
            if (isAsyncMirror)
                {
                // A source mirror without a target volume is reported before any connectivity
                // check, so that message wins over the others.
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
                SystemState targetSystem = getSystemFromTarget();
                String targetName = threeWayMirrorData.getSourceMirror().getTargetName();
                if (targetSystem != null && threeWayMirrorData.getSourceMirrorTargetVolume() == null)
                    {
                    msg = XIVProperties.getInstance().getTooltipProperty("SECONDARY_SOURCE_VOLUME_NOT_AUTHORIZED");
                    }
                else
                    {
                    msg = validateStandByCreation(targetName, targetSystem);
                    }
                }


            // An empty or null message means the standby can be created.
            boolean isEnabled = Util.isEmpty(msg);
            // The selection is reset only when the enabled state flips, so a user's own choice on
            // the checkbox survives refreshes that do not change whether a standby can be created.
            if (getJCheckCreate3wayWithStandby().isEnabled() != isEnabled)
                {
                getJCheckCreate3wayWithStandby().setSelected(isEnabled);
                getJCheckCreate3wayWithStandby().setEnabled(isEnabled);
                }

                // The tooltip is set on every pass, so a null message clears the previous reason.
                getJCheckCreate3wayWithStandby().setToolTipText(msg);
            }

        return msg;
        }



    /**
     * Drops everything cached for one target name. The three caches start null, so each one is
     * checked first.
     */
    protected void cleanTargetObjectsCache(String name)
        {
        if(targetToVersionMap != null)
            targetToVersionMap.remove(name);

        if(cacheCGSlaves != null)
            cacheCGSlaves.remove(name);

        if(cacheSlaves != null)
            cacheSlaves.remove(name);

        if(cacheTargetPools != null)
            cacheTargetPools.remove(name);
        }

    /**
     * This is checked only when the secondary volume will be created. The count covers compressed
     * volumes and snapshots on the remote system, queried at call time, and the limit counts as
     * reached when the count equals the remote maximum, e.g. 512 of 512.
     */
    private boolean isSourceVolumeCompressedAndRemoteSystemReachedMaxCompressedVolumes()
        {


        boolean isCreateDestinationVolume = getJCheckCreateSecondary().isSelected();

        if(getJComboTarget().getSelectedItem() != null && isCreateDestinationVolume)
            {
            // The remote system is looked up by the selected target name.
            SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());


            if(remoteSystem != null && getSelectedPrimaryObject() instanceof Volume)
                {
                Volume sourceVolume = (Volume)getSelectedPrimaryObject();
                if(sourceVolume.isCompressed() && remoteSystem.isConnected())
                    {
                    FieldFilterDescriptor compressedFilter = new FieldFilterDescriptor("compressed", "yes", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
                    int compressedVolumes = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(remoteSystem, CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, compressedFilter).size();

                    int maxCompressedVolumes = remoteSystem.getSysDefs().getMaxCompressedVolumes();

                    return compressedVolumes == maxCompressedVolumes;
                    }

                }
            }
            return false;
        }


    /**
     * Unlike the volume-count check, this does not depend on the create-secondary checkbox. It
     * passes the source size in blocks to the remote capacity test.
     */
    private boolean isSourceVolumeCompressedAndRemoteSystemReachedMaxCompressedCapacity()
        {
        if(getJComboTarget().getSelectedItem() == null)
            return false;

        SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());
        XIVAbstractObject sourceObject = getSelectedPrimaryObject();
        if(remoteSystem != null && sourceObject instanceof Volume)
            {
            Volume sourceVolume = (Volume)sourceObject;
            if(sourceVolume.isCompressed() && remoteSystem.isConnected())
                {

                return remoteSystem.isCompressedCapacityLimitationReached(sourceVolume.getSizeInBlocks());
                }

            }
        return false;
        }

    /**
     * A compressed source needs a thin pool on the remote side. Remote connectivity is not
     * consulted here.
     */
    private boolean isSourceVolumeCompressedAndRemotePoolRegular()
        {

        if(getSelectedPrimaryObject() instanceof Volume)
            {
            Pool pool = getSecondaryPoolObject();
            if(pool != null)
                {
                Volume sourceVolume = (Volume)getSelectedPrimaryObject();
                if(sourceVolume.isCompressed())
                    {

                    return !pool.isThinPool();
                    }


                }
            }
        return false;
        }

    private boolean isSourceVolumeCompressedAndRemoteSystemCompressionDisabled()
        {
        if(getJComboTarget().getSelectedItem() == null)
            return false;

        SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());

        if(remoteSystem != null && getSelectedPrimaryObject() instanceof Volume)
            {
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
            if(sourceVolume.isCompressed() && remoteSystem.isConnected())
                {
                return !remoteSystem.isCompressionEnabled();
                }
            }
        return false;
        }

    private boolean isSourceVolumeCompressedAndRemoteSystemNotSupportingCompression()
        {
        if(getJComboTarget().getSelectedItem() == null)
            return false;

        SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());

        if(remoteSystem != null && getSelectedPrimaryObject() instanceof Volume)
            {
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
            if(sourceVolume.isCompressed() && remoteSystem.isConnected())
                {
                return !FeatureSupport.Feature.RealTimeCompression.isSupported(remoteSystem);
                }
            }
        return false;
        }

    private boolean isSourceVolumeTransforming()
        {
        XIVAbstractObject sourceObject = getSelectedPrimaryObject();
        if(sourceObject instanceof Volume)
            {
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
            return sourceVolume.isTransforming();
            }

        return false;
        }

    /**
     * This gives false unless a secondary volume is chosen and the remote system is connected.
     * Only then are the two compression flags compared.
     */
    private boolean isSourceVolumeAndDestinationVolumeDiffrentCompressionType()
        {
        if(getJComboTarget().getSelectedItem() == null)
            return false;

        SystemState remoteSystem = SystemsManager.getInstance().getSystem(null, getJComboTarget().getSelectedItem().toString());

        if(remoteSystem != null && getSelectedPrimaryObject() instanceof Volume)
            {
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
            Volume secondaryVolume = getSecondaryVolume();
            if(secondaryVolume == null) return false;
            if(remoteSystem.isConnected())
                {
                return sourceVolume.isCompressed() != secondaryVolume.isCompressed();
                }
            }
        return false;
        }

    // Only a visible secondary-name combo holding a volume yields a secondary volume
    private Volume getSecondaryVolume()
        {
        Volume secondaryVolume = null;
        XIVHierarchyFilterComboBox jComboSecondaryName = getJComboSecondaryName();
        // A hidden combo's leftover selection is ignored.
        if(jComboSecondaryName.isShowing())
            {

            XIVAbstractObjectComboItem secondaryObject = (XIVAbstractObjectComboItem)jComboSecondaryName.getSelectedObject();
            if(secondaryObject != null && secondaryObject.getValue() instanceof Volume)
                {
                secondaryVolume = (Volume)secondaryObject.getValue();
                }
            }

        return secondaryVolume;
        }

    /**
     * Only async mirrors with offline init are flagged. Sync mirrors always return false.
     */
    private boolean isSourceVolumeCompressedAndAsyncOfflineInit()
        {

        if(getSelectedPrimaryObject() instanceof Volume)
            {
            Volume sourceVolume = (Volume)getSelectedPrimaryObject();
            if(sourceVolume.isCompressed())
                {
                boolean isOfflineInit = getJCheckOfflineInit().isSelected();
                return isAsyncMirror && isOfflineInit;
                }

            }
        return false;
        }


    }
