package com.obtaren.dialogs.drp;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class CreateMirror extends RefreshingFrameWithTarget {
    private static final Logger log = Logger.getLogger(CreateMirror.class);
    private XIVAbstractObjectComboItem jComboPrimaryLastSelectedValue = null;
    private boolean currentSystem_support10_2 = false;
    // caches the version found for each target
    private Map<String, SystemState.Version> targetToVersionMap = new HashMap<>();
    private HashMap<String, List<XIVAbstractObject>> cacheTargetPools = null;  // used to buffer the pools list per target
    private boolean jComboPoolUpdating = false;
    private boolean jComboPoolNeedRerun = false;

    /**
     * Returns null when the three-way mirror is allowed, or a tooltip naming the three versions
     * when it is not.
     */
    public String checkIfThreeWayMirrorIsPossible(CreateThreeWayMirrorData createThreeWayMirrorData,
                                                  Target targetOnSourceDr) {

        SystemState sourceSystem = createThreeWayMirrorData.getSourceSystem();

        boolean gen3ThreeWayMirrorPossible = true; // assume mirror is possible to be on the safe side
        SystemState.Version targetVersion = getSystemVersionForTarget(sourceSystem, targetOnSourceDr);

        boolean isCreatedFromAsyncMirror = MirrorUtils.isMirrorAsync(createThreeWayMirrorData.getSourceMirror());
        SystemState.Version sourceSystemVersion = sourceSystem.getSystemVersionEnum();

        // If mirror created from Async mirror, secondary source system is the pair of the target on source dr destination,
        // and destination is the source system.
        // If the mirror is created from Sync mirror, secondary source system is the source system and,
        // destination system version is the version of the target on source dr destination.
        SystemState.Version secondarySourceSystemVersion = isCreatedFromAsyncMirror ? targetVersion : sourceSystem.getSystemVersionEnum();
        SystemState.Version destinationSystemVersion = isCreatedFromAsyncMirror ? sourceSystem.getSystemVersionEnum() : targetVersion;

        // an unknown version is treated as possible
        gen3ThreeWayMirrorPossible = secondarySourceSystemVersion == null ||
                destinationSystemVersion == null ||
                FeatureSupport.Feature.XMirror.isSupported(sourceSystemVersion,
                        secondarySourceSystemVersion,
                        destinationSystemVersion);

        String tooltip = null;

        if (!gen3ThreeWayMirrorPossible) {
            tooltip = XIVProperties.getInstance().getTooltipProperty("CROSS_GENERATION_XMIRROR_NOT_POSSIBLE_THREE",
                    sourceSystemVersion,
                    secondarySourceSystemVersion,
                    destinationSystemVersion);
        }

        return tooltip;
    }

    /**
     * Gets the version of the given target.
     * A version found before is taken from the cache; otherwise it is read from the connected
     * target system, or else asked from the unmonitored target, and then cached.
     * @param currentSystem current system of target
     * @param target gives the version of it
     * @return the version of the target, may be null
     */
    private SystemState.Version getSystemVersionForTarget(SystemState currentSystem, Target target) {
        SystemState.Version targetVersion = null;

        SystemState targetSystem = SystemsManager.getInstance().getSystem(null, target.getName());

        // containsKey is used so a null version, such as an unmonitored target that gave none, is
        // cached too and not asked for again. Entries are keyed by target.toString() and live as
        // long as this dialog.
        if (targetToVersionMap.containsKey(target.toString())) {
            targetVersion = targetToVersionMap.get(target.toString());
        } else {
            // A connected, monitored system gives its version directly; otherwise the version is
            // asked through the current system.
            if (SystemsManager.isSystemExistsAndConnected(targetSystem)) {
                targetVersion = targetSystem.getSystemVersionEnum();
            } else {
                targetVersion = AdministratorCmd.getVersionFromUnmonitoredTarget(currentSystem, target.getName());
            }

            targetToVersionMap.put(target.toString(), targetVersion);
        }

        return targetVersion;
    }

    protected MishmashMapResponse getUnmonitoredTargetVersion(SystemState currentSystem, Target target) {
        MishmashMapResponse response = MishmashManager.getInstance().performTargetCall(currentSystem.getUniqueId(), "version_get", target.getName(), null, true);
        return response;
    }

  
    /**
    * This method is to check whether the mirror is possible between 
    * two systems considering its gen support or not.
    * 
    * @return null if the mirror is allowed, tooltip otherwise.
    */
    public String checkIfGen2Gen3MirrorIsPossible(SystemState currentSystem,
                                                  Target target) {
        boolean gen2Gen3MirrorPossible = true;

        SystemState.Version currentVersion = currentSystem.getSystemVersionEnum();

        SystemState.Version targetVersion = null;
        targetVersion = getSystemVersionForTarget(currentSystem, target);
        
        gen2Gen3MirrorPossible =  (targetVersion == null) || FeatureSupport
                                                          .isMirroringPossible(currentVersion, targetVersion);

        String tooltip = null;
        if (!gen2Gen3MirrorPossible) {
            tooltip = XIVProperties.getInstance().getTooltipProperty("CROSS_GENERATION_MIRROR_NOT_POSSIBLE",
                    currentSystem.getSystemVersion(),
                    targetVersion);
        }
        
        // the target system must have a target pointing back to this system
        SystemState targetSystem = MirrorUtils.getSystemByTargetName(getSystem(), target.getName());

        if(targetSystem != null)
        {
            Target sourceTargetOnDestination = MirrorUtils.getTargetObjectForSystem(targetSystem, getSystem());
            if(sourceTargetOnDestination == null){
                tooltip = Constants.NO_CONNECTION_AUTHORIZED_TO_TARGET;
            }
        }

        return tooltip;
    }

    /**
     * Caches the pool list per target name, sorted by name without regard to case. forceReload
     * rebuilds the entry. With no target selected, it returns a new empty list that is not cached.
     */
    private List<XIVAbstractObject> getSelectedTargetPools(boolean forceReload) {
        if (cacheTargetPools == null) {
            cacheTargetPools = new HashMap<>();
        }

        if (getJComboTarget().getSelectedItem() == null) {
            return new LinkedList<>();
        }
        String targetName = getJComboTarget().getSelectedItem().toString();

        if (!forceReload && cacheTargetPools.containsKey(targetName)) {
            return cacheTargetPools.get(targetName);
        } else {
            List<XIVAbstractObject> pools = new LinkedList<>();
            pools.addAll(DomainsUtils.removeManagedObjects(
                    ObjectsHelper.getObjectsFromTarget(getSystem(), targetName, ObjectsManager.ObjectType.POOL)));
            Collections.sort(pools, new Comparator<XIVAbstractObject>() {
                @Override
                public int compare(XIVAbstractObject object1, XIVAbstractObject object2) {
                    // Every object here is cast to Pool, so the list must hold pools only.
                    String pool1Name = ((Pool) object1).getName().toUpperCase();
                    String pool2Name = ((Pool) object2).getName().toUpperCase();
                    return pool1Name.compareTo(pool2Name);
                }
            });
            cacheTargetPools.put(targetName, pools);
            return pools;
        }

    }

    /**
     * Not cached: the consistency groups are read from the target on every call. With no target
     * selected, it returns an empty list.
     */
    private Collection<XIVAbstractObject> getSelectedTargetCGs() {
        if (getJComboTarget().getSelectedItem() == null) {
            return new ArrayList<>();
        }
        String targetName = getJComboTarget().getSelectedItem().toString();

        return DomainsUtils.removeManagedObjects(
                ObjectsHelper.getObjectsFromTarget(getSystem(), targetName, ObjectsManager.ObjectType.CG));
    }

    /**
     * With the 10.2 combo shown, an empty selection gives "" rather than falling back to the text
     * field.
     */
    private String getSecondaryName() {
        if (currentSystem_support10_2 && this.getJComboSecondaryName().isVisible()) {
            Object selectedItem = this.getJComboSecondaryName().getSelectedObject();
            if (selectedItem != null) {
                return selectedItem.toString().trim();
            }

            return "";
        } else {
            return this.getJTextSecondaryName().getText().trim();
        }
    }

    private void setSecondaryName(String name) {
        this.getJTextSecondaryName().setText(name);
    }

    /**
     * A shown but disabled combo gives "" even if an item is selected.
     */
    public String getSecondaryPool() {
        if (currentSystem_support10_2 && this.getJComboSecondaryPool().isVisible()) {
            if (this.getJComboSecondaryPool().isEnabled()) {
                Object selectedItem = (this.getJComboSecondaryPool()).getSelectedObject();
                return selectedItem == null ? "" : selectedItem.toString().trim();
            }
            return "";
        } else {
            return getJTextSecondaryPool().getText().trim();
        }

    }

    /**
     * Returns null unless the combo is on screen, enabled and holds an object item. The
     * placeholder item therefore gives no pool.
     */
    public Pool getSecondaryPoolObject() {
        XIVHierarchyFilterComboBox poolCombo = this.getJComboSecondaryPool();

        if (currentSystem_support10_2 && poolCombo.isShowing() && poolCombo.isEnabled()) {
            Object selectedObject = poolCombo.getSelectedObject();

            if (selectedObject instanceof XIVAbstractObjectComboItem) {
                return (Pool) ((XIVAbstractObjectComboItem) selectedObject).getValue();
            }
        }

        return null;
    }

    public Volume getSecondaryVolumeObject() {
        if (this.getJComboSecondaryName().isVisible()) {
            XIVAbstractObjectComboItem selectedObject = (XIVAbstractObjectComboItem) this.getJComboSecondaryName().getSelectedObject();

            return (Volume) (selectedObject == null ? null : selectedObject.getValue());
        }

        return null;
    }
    
    private XIVDomainManagedObject getSecondaryVolumeOrCGObject() {
        if (this.getJComboSecondaryName().isVisible()) {
            XIVAbstractObjectComboItem selectedObject = (XIVAbstractObjectComboItem) this.getJComboSecondaryName().getSelectedObject();

            return (XIVDomainManagedObject) (selectedObject == null ? null : selectedObject.getValue());
        }

        return null;
    }

    private XIVDomainManagedObject getPrimaryVolumeOrCGObject() {
        if (this.getJComboPrimary().isVisible()) {
            XIVAbstractObjectComboItem selectedObject = (XIVAbstractObjectComboItem) this.getJComboPrimary().getSelectedObject();

            return (XIVDomainManagedObject) (selectedObject == null ? null : selectedObject.getValue());
        }

        return null;
    }

    /**
     * Uses the last remembered primary selection, not the live combo. A selection that is not a
     * volume, such as a consistency group, gives null.
     */
    public Volume getPrimaryVolumeObject() {
        if (jComboPrimaryLastSelectedValue != null) {
            XIVAbstractObject value = jComboPrimaryLastSelectedValue.getValue();
            return (Volume) (value instanceof Volume ? value : null);
        } else {
            return null;
        }


    }

    private void refreshPoolsComboInTheBackground() {
        refreshPoolsComboInTheBackground(null);
    }

    /**
     * Coalesces bursts of calls: only one load runs at a time, and a call that arrives during a
     * load only sets jComboPoolNeedRerun. When that load finishes, its result is dropped and one
     * more refresh runs. That refresh takes the poolIdToSelect of the running load, not the one
     * passed to the dropped call.
     */
    private void refreshPoolsComboInTheBackground(String poolIdToSelect) {
        // protection against multiple call in a short time
        if (jComboPoolUpdating) {
            jComboPoolNeedRerun = true;
            return;
        }

        // if the target combo is disabled don't do anything
        if (!this.getJComboTarget().isEnabled()) {
            return;
        }

        jComboPoolUpdating = true;

        setComponentLoadingState(this.getJComboSecondaryPool(), true);

        // Asking for a pool switches from the text field to the combo, except when the primary
        // selection is a consistency group.
        if (poolIdToSelect != null && !this.getJComboSecondaryPool().isVisible() && !isSelectedPrimaryCG()) {
            this.getJTextSecondaryPool().setVisible(false);
            this.getJComboSecondaryPool().setVisible(true);
        }

        SwingWorker worker = new SwingWorker<Collection<XIVAbstractObject>, Void>() {
            @Override
            protected Collection<XIVAbstractObject> doInBackground() throws Exception {
                if (!currentSystem_support10_2) {
                    return null;
                }

                // Returns no list when the combo is disabled and no pool was asked for.
                if (!CreateMirror.this.getJComboSecondaryPool().isEnabled() && poolIdToSelect == null) {
                    return null;
                }
                // Collect the selected target's pool list
                Collection<XIVAbstractObject> pools = getSelectedTargetPools(poolIdToSelect != null);
                return pools;
            }

            @Override
            protected void done() {
                XIVHierarchyFilterComboBox poolsComboBox = getJComboSecondaryPool();
                try {
                    // A newer request is pending, so this result is stale and the combo is left as
                    // is. The finally block below still clears the loading state and starts the
                    // rerun.
                    if (jComboPoolNeedRerun) {
                        return;
                    }

                    if (!currentSystem_support10_2) {
                        poolsComboBox.setVisible(false);
                        getJTextSecondaryPool().setVisible(true);
                        return;
                    }

                    // initialize from parameter
                    String poolIdToSelectAfterInit = poolIdToSelect;
                    // if not initialized from parameter, save current selection
                    if (poolIdToSelect == null) {
                        XIVAbstractObjectComboItem selectedItem = (XIVAbstractObjectComboItem) poolsComboBox.getSelectedObject();
                        if (selectedItem != null) {
                            poolIdToSelectAfterInit = selectedItem.getUniqueId();
                        }
                    }

                    Collection<XIVAbstractObject> pools = (Collection<XIVAbstractObject>) get();
                    List<XIVAbstractObjectComboItem> resList = getSortedPoolListAfterValidations(pools);

                    // The placeholder has no object and sits at index 0, so index 0 always means
                    // "no pool". That is also the fallback when the wanted id is not found.
                    resList.add(0, new XIVAbstractObjectComboItem(null,
                            false,
                            XIVProperties.getInstance().getMessageProperty("SECONDARY_POOL_EMPTY"))); // insert empty as first element
                    poolsComboBox.setContent(XIVHierarchyFilterComboBox.buildPairCollectionFromXIVAbstractObjects(resList), false);

                    // Selection and the combo/text-field switch are applied only while the combo
                    // is enabled.
                    if (poolsComboBox.isEnabled()) {
                        // default selected 'empty'
                        int indexToSelect = 0;
                        // try to find item to select
                        if (poolIdToSelectAfterInit != null) {
                            int itemCount = poolsComboBox.getItemCount();
                            for (int i = 0; i < itemCount; i++) {
                                XIVHierarchyFilterComboBox.PlainListItem plainListItem = (XIVHierarchyFilterComboBox.PlainListItem) poolsComboBox.getItemAt(i);
                                if (poolIdToSelectAfterInit.equals(((XIVAbstractObjectComboItem) plainListItem.getRef()).getUniqueId())) {
                                    indexToSelect = i;
                                    break;
                                }
                            }
                        }

                        // ONLY if no pools exist on target, show empty text box
                        boolean poolTextFieldEnabled = Util.isEmpty(pools);
                        poolsComboBox.setVisible(!poolTextFieldEnabled);
                        getJTextSecondaryPool().setVisible(poolTextFieldEnabled);
                        getJTextSecondaryPool().setEnabled(poolTextFieldEnabled);

                        if (poolTextFieldEnabled) {
                            getJTextSecondaryPool().requestFocusInWindow();
                            ViewUtils.setEnabledDialogComponentLookAndFeel(getJTextSecondaryPool());
                        } else {
                            poolsComboBox.setSelectedIndex(indexToSelect);
                        }
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                } finally {
                    setComponentLoadingState(poolsComboBox, false);
                    jComboPoolUpdating = false;
                    // The rerun happens after jComboPoolUpdating is cleared, or it would just set
                    // the rerun flag again and stop. The confirm button is validated only by the
                    // final run, so a result that is about to be replaced never drives it.
                    if (jComboPoolNeedRerun) {
                        jComboPoolNeedRerun = false;
                        refreshPoolsComboInTheBackground(poolIdToSelect);
                    } else {
                        validateConfirmButton();
                    }
                }
            }
        };
        worker.execute();
    }

    private void refreshSlaveComboInTheBackground() {
        refreshSlaveComboInTheBackground(null);
    }

}
