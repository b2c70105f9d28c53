package com.obtaren.dialogs.drp;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVIntervalField;
import com.obtaren.common.XIVComponents.Dialog.XIVIntervalFieldHelper;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.CouplingStatus;
import com.obtaren.common.objects.Target;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.RelatedActionsPanel;
import com.obtaren.xtable.CompareTypes;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * <p>Title: CreateMirror</p>
 * <p>Description: create mirror dialog</p>
 */

public class CreateMirror extends RefreshingFrameWithTarget {
    private static final Logger log = Logger.getLogger(CreateMirror.class);

    private JComboBox jComboSyncType = null;
    private XIVHierarchyFilterComboBox jComboPrimary = null;
    private XIVComboBox jComboTarget = null;
    private XIVIntervalField jTextRPO = null;
    private JComboBox jComboInterval = null;
    private JCheckBox jCheckOfflineInit;
    private JCheckBox jCheckActivateMirror;
    private JCheckBox jCheckCreate3wayWithStandby;


    /**
     * This stays false until set elsewhere, so the pool fields act as on older versions until
     * then.
     */
    private boolean currentSystem_support10_2 = false;

    private XIVIntervalFieldHelper intervalFieldHelper = new XIVIntervalFieldHelper();

    private boolean isAsyncMirror = false;
    private boolean createSlave = false;

    private boolean selectedCG = false;
    private HashMap<SystemState, Collection<Target>> cacheTargetsSync = null;

    //for validating the target combo in the background (avoiding UI thread to be stucked on target version check)
    private boolean jComboTargetUpdating = false;
    private boolean jComboTargetNeedRerun = false;

    private KeyAdapter escCloseKeyAdapter = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE &&
                    getJButtonCancel().isEnabled()) {
                doClose();
            }
        }
    };
    /**
     * A placeholder object is used so that three-way checks can call its getters before real data
     * is set.
     */
    private CreateThreeWayMirrorData threeWayMirrorData = CreateThreeWayMirrorData.createDumyCreateThreeWayMirrorData();

    /**
     * A target with a known system state counts as reachable. Otherwise the target's version is
     * queried, and it is reachable only if the response holds a "version" key.
     */
    private boolean isSelectedTargetSystemReachable() {
        Object selectedItem = getJComboTarget().getSelectedItem();
        if (Util.isEmpty(selectedItem)) {
            return false;
        }
        SystemState systemFromTarget = getSystemFromTarget();
        if (systemFromTarget == null) {
            String targetName = selectedItem.toString();
            Target target = (Target) ObjectsManager.getInstance().getObjectByName
                    (currentSystem, CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, targetName);
            MishmashMapResponse response = getUnmonitoredTargetVersion(currentSystem, target);
            if (response == null || !response.containsKey("version")) {
                return false;
            }

        }
        return true;
    }

    /**
     * Before version 10.2 only the text field is shown. When creating a secondary, the combo is
     * shown if it has items, and the text field otherwise. If no secondary is being created, the
     * pool text field is cleared and shown disabled.
     */
    private void handlePoolComboAndTextStatus() {
        if (!currentSystem_support10_2) {
            getJComboSecondaryPool().setVisible(false);
            getJTextSecondaryPool().setVisible(true);
            return;
        }
        if (createSlave) {
            getJComboSecondaryPool().setEnabled(true);
            getJComboSecondaryPool().setVisible(getJComboSecondaryPool().getItemCount() > 0);
            getJTextSecondaryPool().setVisible(getJComboSecondaryPool().getItemCount() == 0);
        } else {
            getJComboSecondaryPool().setVisible(false);
            getJComboSecondaryPool().setEnabled(false);
            getJTextSecondaryPool().setVisible(true);
            getJTextSecondaryPool().setEnabled(false);
            ViewUtils.setDisabledDialogComponentLookAndFeel(getJTextSecondaryPool());
            getJTextSecondaryPool().setText("");
        }
    }

    protected void refreshOfflineInitState() {
        boolean supportedForVersion = FeatureSupport.Feature.OfflineInit.isSupported(getSystem());
        // && binds tighter than ||, so this reads as (async and supported for version) or sync
        // offline init supported. Either way, creating a secondary or selecting a CG turns it off.
        boolean offlineSupport = !createSlave &&
                !selectedCG && (
                isAsyncMirror && supportedForVersion || FeatureSupport.Feature.OfflineInitForSyncMirror.isSupported(getSystem()));
        getJCheckOfflineInit().setEnabled(offlineSupport);

        String tooltip = null;
        // A disabled offline init box is also unchecked, and the activate box is enabled again.
        if (!getJCheckOfflineInit().isEnabled()) {
            getJCheckOfflineInit().setSelected(false);
            enableActivateMirrorCheckBox(true);
            if (offlineSupport) {
                tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_OFFLINE_INIT_DISABLED_EXPLAIN");
            } else {
                if (!supportedForVersion) {
                    tooltip = XIVProperties.getInstance().getTooltipProperty("NOT_SUPPORTED_FOR_VERSION");
                } else if (createSlave) {
                    String miCreateSecondary = Constants.MI_CREATE_SECONDARY.trim();
                    // One trailing ':' is dropped from the label, so a label ending in "X:" is
                    // shown as "X" inside the tooltip text.
                    if (miCreateSecondary.endsWith(":"))
                        miCreateSecondary = miCreateSecondary.substring(0, miCreateSecondary.length() - 1);
                    tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_OFFLINE_INIT_DISABLED_CREATE_SLAVE", miCreateSecondary);

                } else if (selectedCG) {
                    tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_OFFLINE_INIT_DISABLED_CG");
                }
            }
            getJCheckOfflineInit().setToolTipText(tooltip);
        }
        // When the box is enabled, tooltip is still null here, which clears any earlier
        // explanation.
        getJCheckOfflineInit().setToolTipText(tooltip);
    }

    private JCheckBox getJCheckOfflineInit() {
        if (jCheckOfflineInit == null) {
            jCheckOfflineInit = new XIVCheckBox();
            jCheckOfflineInit.setOpaque(false);
            jCheckOfflineInit.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        doClose();
                    }
                }
            });
            jCheckOfflineInit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    refreshSlaveComboInTheBackground();
                    // Outside three-way creation, offline init and activate exclude each other.
                    // Checking offline init unchecks and disables activate.
                    if (!isCreatingThreeWayMirror()) {
                        boolean offlineInitSelected = jCheckOfflineInit.isSelected();
                        if (offlineInitSelected) {
                            getJCheckActivateMirror().setSelected(false);
                        }
                        enableActivateMirrorCheckBox(!offlineInitSelected);
                    }
                }
            });
            AutomationUtils.setAccessibleName(jCheckOfflineInit, "Checkbox| Offline init");
        }
        return jCheckOfflineInit;
    }

    private void enableActivateMirrorCheckBox(boolean enable) {
        getJCheckActivateMirror().setEnabled(enable);
        String toolTip = null;
        // Disabling the activate box also unchecks it, so a disabled box never stays selected.
        if (!enable) {
            getJCheckActivateMirror().setSelected(false);
            toolTip = XIVProperties.getInstance().getTooltipProperty("MIRROR_ACTIVATE_MIRROR_DISABLED_EXPLAIN");
        }
        getJCheckActivateMirror().setToolTipText(toolTip);
    }

    private JCheckBox getJCheckActivateMirror() {
        if (jCheckActivateMirror == null) {
            jCheckActivateMirror = new XIVCheckBox();
            jCheckActivateMirror.setOpaque(false);
            jCheckActivateMirror.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (getJButtonCancel().isEnabled() && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        doClose();
                    }
                }
            });
            jCheckActivateMirror.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    refreshOfflineInitState();

                }
            });
            // Activate starts checked.
            jCheckActivateMirror.setSelected(true);
            AutomationUtils.setAccessibleName(jCheckActivateMirror, "Checkbox| Activate");
        }
        return jCheckActivateMirror;
    }

    public JCheckBox getJCheckCreate3wayWithStandby() {
        if (jCheckCreate3wayWithStandby == null) {
            jCheckCreate3wayWithStandby = new XIVCheckBox();
            jCheckCreate3wayWithStandby.setOpaque(false);
            jCheckCreate3wayWithStandby.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (getJButtonCancel().isEnabled() && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        doClose();
                    }
                }
            });
            jCheckCreate3wayWithStandby.setSelected(true);
            AutomationUtils.setAccessibleName(jCheckCreate3wayWithStandby, "Checkbox| Activate");
        }
        return jCheckCreate3wayWithStandby;
    }

    @Override
    protected JComponent getFirstFocusedComponent() {
        return jComboPrimary;
    }

    /**
     * Enter acts on whichever button is selected. Create runs only when the validity check returns
     * null. Escape closes only while cancel is enabled.
     */
    private void handleHotKeys(int key) {
        if (key == KeyEvent.VK_ENTER) {
            if (getJButtonCreate().isSelected()) {
                if (checkValidityForConfirmButton() == null) {
                    doCreate();
                }
            } else if (getJButtonCancel().isSelected()) {
                doClose();
            }
        } else if (getJButtonCancel().isEnabled() && key == KeyEvent.VK_ESCAPE) {
            doClose();
        }
    }

    private JComboBox getJComboSyncType() {
        if (jComboSyncType == null) {
            jComboSyncType = new XIVComboBox(CouplingStatus.COUPLING_SYNC_TYPE_P10_2, "MIRROR_TYPE_COMBO");
            XIVLayout.setComponentSize(jComboSyncType, XIVLayout.dialogField);
            jComboSyncType.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // While the popup is open, keys are left to the popup, so Enter and Escape
                    // pick or dismiss an item instead of acting on the dialog.
                    if (jComboSyncType.isPopupVisible()) {
                        return;
                    }
                    handleHotKeys(e.getKeyCode());
                }
            });
            jComboSyncType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Index 1 of the type combo is taken as async.
                    isAsyncMirror = jComboSyncType.getSelectedIndex() == 1;
                    switchDialogSyncTypeFields(true);
                }
            });

            jComboSyncType.addFocusListener(defaultButtonSelectionKeeper);
            AutomationUtils.setAccessibleName(jComboSyncType, "Combo box| Type");
        }

        return jComboSyncType;
    }

    private XIVIntervalField getJTextRPO() {
        if (jTextRPO == null) {
            try {
                // The component passed here depends on the secondary name combo: it is used if it
                // has items, and the text field is used otherwise.
                jTextRPO = new XIVIntervalField(30,
                        30,
                        86400,
                        getJComboSecondaryName().getItemCount() == 0 ? getJTextSecondaryName() : getJComboSecondaryName(),
                        getJComboInterval(), intervalFieldHelper);
            } catch (ParseException ignore) {
            }
            XIVLayout.setComponentSize(jTextRPO, XIVLayout.dialogField);
            jTextRPO.addKeyListener(escCloseKeyAdapter);
            jTextRPO.addFocusListener(defaultButtonSelectionKeeper);
            AutomationUtils.setAccessibleName(jTextRPO, "TextField| RPO");
            jTextRPO.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextRPO;
    }

    private JComboBox getJComboInterval() {
        if (jComboInterval == null) {
            jComboInterval = new XIVComboBox(Constants.MI_INTERVAL_LIST, "MIRROR_INTERVAL_COMBO");
            XIVLayout.setComponentSize(jComboInterval, XIVLayout.dialogField);
            jComboInterval.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (jComboInterval.isPopupVisible()) {
                        return;
                    }
                    handleHotKeys(e.getKeyCode());
                }
            });
            jComboInterval.addFocusListener(defaultButtonSelectionKeeper);
            AutomationUtils.setAccessibleName(jComboInterval, "Combobox| Intervals");
        }
        return jComboInterval;
    }

    private void resetTargetListInTheBackground(final Collection<Target> targets) {
        resetTargetListInTheBackground(targets, null);
    }

    //only for target version check in the background (avoiding the UI EDT to be blocked due to target version check)
    private void resetTargetListInTheBackground(final Collection<Target> targets, final String targetNameToSelect) {
        if (jComboTargetUpdating) {
            jComboTargetNeedRerun = true;
            return;
        }
        jComboTargetUpdating = true;
        setComponentLoadingState(getJComboTarget(), true);
        SwingWorker<Pair<List<XIVListString>, Set<String>>, Void> worker = new SwingWorker<Pair<List<XIVListString>, Set<String>>, Void>() {
            @Override
            protected Pair<List<XIVListString>, Set<String>> doInBackground() throws Exception {
                SystemState currentSystem = getSystem();
                Set<String> targetAlreadyAdded = new HashSet<String>(targets.size());
                List<XIVListString> valuesForCombo = new ArrayList<XIVListString>(targets.size());
                for (Target target : targets) {
                    XIVListString item = new XIVListString(target.getName());

                    updateTargetItemStatus(currentSystem, target, item);

                    valuesForCombo.add(item);
                    targetAlreadyAdded.add(target.toString());
                }
                return new Pair<List<XIVListString>, Set<String>>(valuesForCombo, targetAlreadyAdded);
            }

            @Override
            protected void done() {
                try {
                    // A newer pass is pending, so this result is stale and is dropped. The return
                    // still runs the finally block below, which starts that pass.
                    if (jComboTargetNeedRerun) { //new combo data is waiting to be calculated
                        return;
                    }
                    Pair<List<XIVListString>, Set<String>> pair = get();
                    List<XIVListString> valuesForCombo = pair.left;
                    Set<String> targetAlreadyAdded = pair.right;
                    //update component
                    Object selectedItem = targetNameToSelect == null ? getJComboTarget().getSelectedItem() : targetNameToSelect;
                    String currentSelectedTarget = selectedItem == null ? null : selectedItem.toString();
                    getJComboTarget().removeAllItems();
                    // The enabled state is compared first, with its order reversed, so enabled and
                    // disabled items are grouped apart. Items in the same state fall back to their
                    // own ordering.
                    Collections.sort(valuesForCombo, new Comparator<XIVListString>() {
                        @Override
                        public int compare(XIVListString o1, XIVListString o2) {
                            int enableCompare = CompareTypes.compareByBoolean(o1.isEnabled(), o2.isEnabled());
                            if (enableCompare == 0)
                                return o1.compareTo(o2);
                            return enableCompare * (-1);
                        }
                    });
                    String targetName = (threeWayMirrorData.getCombinedMirror() != null) ? threeWayMirrorData.getCombinedMirror().getTargetName() : (threeWayMirrorData.getStandbyMirror() != null) ? threeWayMirrorData.getStandbyMirror().getTargetName() : null;
                    // i counts only the items actually added to the combo, so skipped items do not
                    // shift the indices. newIndexForOldTarget and combinedMirrorTargetIndex are
                    // therefore positions in the combo, not in valuesForCombo.
                    int i = -1, newIndexForOldTarget = -1, combinedMirrorTargetIndex = -1;
                    for (XIVListString xivListString : valuesForCombo) {
                        if (isCreatingThreeWayMirror()) {
                            String mirrorTargetName = xivListString.getValue().toString();
                            // For a three-way mirror, the source mirror's own target is left out.
                            // So is any target that resolves back to the source system.
                            if (!threeWayMirrorData.getSourceMirror().getTargetName().equals(mirrorTargetName)) {
                                SystemState targetSystem = MirrorUtils.getSystemByTargetName(threeWayMirrorData.getSourceSystem(), mirrorTargetName);
                                if (targetSystem != null && targetSystem.getUniqueId().equals(threeWayMirrorData.getSourceSystemId())) {
                                    continue;
                                }
                                getJComboTarget().addItem(xivListString);
                                i++;
                            }
                        } else {
                            getJComboTarget().addItem(xivListString);
                            i++;
                        }
                        if (xivListString.toString().equals(currentSelectedTarget)) {
                            newIndexForOldTarget = i;
                        }
                        if (targetName != null && targetName.equals(xivListString.toString())) {
                            combinedMirrorTargetIndex = i;
                        }

                    }

                    // For async or CG mirroring, targets that the system can mirror to but that
                    // were not in the given list are appended as disabled entries. They come after
                    // the tracked entries, so the indices above never point at them.
                    if (isAsyncMirror || isSelectedPrimaryCG()) {
                        if (cacheTargetsSync == null) {
                            cacheTargetsSync = new HashMap<SystemState, Collection<Target>>();
                        }
                        Collection<Target> targetsForMirroring;
                        // The mirroring targets are cached per system, so later refreshes for the
                        // same system reuse the first lookup.
                        if (cacheTargetsSync.containsKey(getSystem())) {
                            targetsForMirroring = cacheTargetsSync.get(getSystem());
                        } else {
                            targetsForMirroring = StorageFunctions.getTargetsForMirroring(getSystem());
                            cacheTargetsSync.put(getSystem(), targetsForMirroring);
                        }
                        for (Target target : targetsForMirroring) {
                            if (!targetAlreadyAdded.contains(target.toString())) {
                                String tooltip = XIVProperties.getInstance().getTooltipProperty("TARGET_NOT_AVAILABLE_FOR_ASYNC");
                                getJComboTarget().addItem(new XIVListString(target.toString(), false, tooltip));
                            }
                        }
                    }

                    // Selection order: the previous or requested target if it is still listed,
                    // otherwise the combined or standby mirror's target. If neither is found,
                    // Math.max turns -1 into the first item.
                    if (newIndexForOldTarget >= 0) {
                        getJComboTarget().setSelectedIndex(newIndexForOldTarget);
                    } else if (getJComboTarget().getItemCount() > 0) {
                        getJComboTarget().setSelectedIndex(Math.max(0, combinedMirrorTargetIndex));
                    } else {
                        // With no targets at all, a disabled placeholder with an empty name is
                        // added. Its metadata links to the add-target related action.
                        String tooltip = XIVProperties.getInstance().getTooltipProperty("NO_TARGET_SYSTEM_DEFINED_RA");
                        XIVListString anObject = new XIVListString("", false, tooltip);
                        anObject.addMetaData("key=", RelatedActionsPanel.RelatedActions.ADD_TARGET);
                        getJComboTarget().addItem(anObject);
                    }

                    String poolIdToSelect = null;
                    String slaveIdToSelect = null;
                    // When a combined mirror target volume exists, its pool and volume are
                    // preselected and the target combo is locked.
                    if (threeWayMirrorData.getCombinedMirrorTargetVolume() != null) {
                        poolIdToSelect = threeWayMirrorData.getCombinedMirrorTargetVolume().getPoolId();
                        slaveIdToSelect = threeWayMirrorData.getCombinedMirrorTargetVolume().getUniqueId();
                        getJComboTarget().setEnabled(false, ActionReasons.ReasonIDs.MIRROR_PART_OF_3WAY_TOPOLOGY);
                    } else {
                        // The combo is enabled only when it has items. The disabled reason depends
                        // on whether the selected type string equals "Async".
                        boolean async = getJComboSyncType().getSelectedItem().equals("Async");
                        getJComboTarget().setEnabled(getJComboTarget().getItemCount() > 0, async ? ActionReasons.ReasonIDs.NO_TARGETS_SUPPORTING_ASYNC : ActionReasons.ReasonIDs.NO_TARGETS_SUPPORTING_CG);

                    }
                    refreshPoolsComboInTheBackground(poolIdToSelect);
                    refreshSlaveComboInTheBackground(slaveIdToSelect);
                    refreshStandByCreation((XIVListString) getJComboTarget().getSelectedItem());

                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                } finally {
                    setComponentLoadingState(jComboTarget, false);
                    jComboTargetUpdating = false;
                    // The rerun reads the target list again through getTargets() instead of
                    // reusing the old collection, and keeps the same targetNameToSelect.
                    if (jComboTargetNeedRerun) {
                        jComboTargetNeedRerun = false;
                        resetTargetListInTheBackground(getTargets(), targetNameToSelect);
                    }
                }
            }
        };
        worker.execute();
    }

}
