package com.obtaren.snapshot.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

/**
 * Action for adding a volume.
 */
public class XIVActionVolumeAdd extends XIVVolumeAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.ADD_VOLUMES;
	private static final String ACTION_ID = "VolumeAdd";

	/**
	 * Constructs an Add volume(s) action for the given element
	 * 
	 * @param element
	 *            the element related with the action
	 */
	public XIVActionVolumeAdd(XIVAbstractInternalFrameWithXTable element) {
		this(element, false);
	}

	/**
	 * Constructs an Add volume(s) action with a flag signifying the location of the action
	 * 
	 * @param element
	 *            the element related with the action
	 * @param isToolBarAction
	 *            flag signifying whether this action will be displayed in the tool bar
	 */
	public XIVActionVolumeAdd(XIVAbstractInternalFrameWithXTable element, boolean isToolBarAction) {
		super(DISPLAY_NAME, element, ACTION_ID, isToolBarAction);
	}

	/**
	 * The pool name and system come from the selected row. A Pool row gives its own name, and a
	 * Volume row gives the name of the pool it lives in. With no selection, or any other row type,
	 * both stay null, and nulls are passed to createVolumes.
	 */
	@Override
	public void doActionPerformed(ActionEvent e) {
		String poolName = null;
		SystemState system = null;
		if (getElement() != null && getElement().getSelectedRowObject() != null) {
			if (getElement().getSelectedRowObject() instanceof Pool) {
				poolName = ((Pool) getElement().getSelectedRowObject()).getName();
				system = ((Pool) getElement().getSelectedRowObject()).getOwnerSystemState();
			} else if (getElement().getSelectedRowObject() instanceof Volume) {
				poolName = ((Volume) getElement().getSelectedRowObject()).getPoolName();
				system = ((Volume) getElement().getSelectedRowObject()).getOwnerSystemState();
			}
		}
		Pair<Pool, List<String>> newVolumesNamesAndPool = SnapshotsUtil.createVolumes(system, poolName);
		// An empty result means no volumes were created, so no change poll or search is started.
		if (Util.isEmpty(newVolumesNamesAndPool)) {
			return;
		}

		// Change polling is requested before the search. The search uses the system of the pool
		// returned by createVolumes, not the system read from the selection.
		ChangesPoller.getInstance().notifyChangesGetNeeded();
		QuickSearchAndSelectWorker.findAndSelect(newVolumesNamesAndPool.left.getOwnerSystemState(),
				ObjectsManager.ObjectType.VOLUME, this);

	}

	/**
	 * In toolbar mode the checks cover every system in the user selection. In row mode they cover
	 * only the system of the single selected row. The first failing check sets the reason and
	 * returns false.
	 */
	@Override
	public boolean isEnabled() {
		if (super.isHierarchalObjectActionEnabled() && isNotTech()) {
			// Not toolbar action but nothing selected
			if (!isToolbarAction() && !isOneRowSelected()) {
				return false;
			}

			Collection<SystemState> selectedSystems = getAllSystemsInUserSelection();
			if (isToolbarAction()) {

				if (!isPoolsExist()) { // need at list one pool to create volume
					return false;
				}

				// If multi-tenancy is used on at least one selected system, some pool must be in
				// the user's domain.
				if (FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSystemSupported(selectedSystems)) {
					if (!SnapshotsUtil.isAnyPoolOnUserDomain(selectedSystems)) {
						setReasonId(ActionReasons.ReasonIDs.NO_POOLS_DOMAIN);
						return false;
					}
				}
				if (SnapshotsUtil.isMaxVolumesReachedOnAllSystemsAndDomains(getAllSystemsInUserSelection())) {
					if (FeatureSupport.Feature.MultiTenancyUsed
							.isAtLeastOneSystemSupported(getAllSystemsInUserSelection())) {
						setReasonId(ActionReasons.ReasonIDs.MAX_VOLUMES_REACHED_DOMAIN);
					} else {
						setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "volumes",
								XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes() + "");
					}
					return false;
				}
			} else {
				// Enabled only while one more volume fits. For example, with a maximum of 10: 9
				// existing volumes gives 10, which is allowed, and 10 gives 11, which is disabled.
				if (getSystemFromSelectedObject().getVolumesTotal(true) + 1 > XIVState.getSystemDefs(
						getSystemFromSelectedObject()).getMaxVolumes().intValue()) {
					setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "volumes",
							XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes() + "");
					return false;
				}

				if (getSystemFromSelectedObject().getPoolsTotal(false) == 0) { // at this point isToolbarAction() isFalse(), 1 selected system & there is a free volume slot left
					if (getSystemFromSelectedObject().getPoolsTotal(true) == 0) {// no pools at all
						setReasonId(ActionReasons.ReasonIDs.NO_POOLS);
					} else { // only MN Pools exists
						setReasonId(ActionReasons.ReasonIDs.CANNOT_CREATE_VOLUME_NO_UNMANAGED_POOLS);
					}

					return false;
				}

				// Free space is checked only when the selected row is a Pool. A selected Volume
				// skips this check.
				if (getElement().getSelectedRowObject() instanceof Pool) {
					Pool pool = (Pool) getElement().getSelectedRowObject();
					if (!SnapshotsUtil.isPoolHasFreeSpace(pool)) {
						setReasonId(ActionReasons.ReasonIDs.POOL_IS_FULL);
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns true at the first system with getPoolsTotal(false) > 0. Otherwise it sets a reason:
	 * no unmanaged pools if any system has pools by getPoolsTotal(true), else no pools. An empty
	 * selection gives NO_POOLS and false.
	 */
	private boolean isPoolsExist() {
		boolean hasManaged = false;
		Collection<SystemState> allSystemsInUserSelection = getAllSystemsInUserSelection();
		for (SystemState systemState : allSystemsInUserSelection) {
			if (systemState.getPoolsTotal(false) > 0) {
				return true;// if under one of the systems exist at least one unmanage pool
			} else if (systemState.getPoolsTotal(true) > 0) {
				hasManaged = true;
			}
		}
		if (hasManaged) { // only managed exist
			setReasonId(ActionReasons.ReasonIDs.CANNOT_CREATE_VOLUME_NO_UNMANAGED_POOLS);
		} else { // no pools at all
			setReasonId(ActionReasons.ReasonIDs.NO_POOLS);
		}
		return false;

	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAddVolumes;
	}
}
