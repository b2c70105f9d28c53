/*
 * Creates a data migration on the system of the selected object, then refreshes the view and
 * selects the new object. It is enabled only when the base checks pass, the user is not a
 * technician, and at least one selected system is still below its mirror and data migration limit.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.awt.event.ActionEvent;

@SuppressWarnings("rawtypes")
public class XIVActionDMCreate extends XIVDataMigrationAction {
	
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = "DM_CREATE";
	
	public XIVActionDMCreate(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionDMCreate.class.getName(), true);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		// createDataMigration returns the changed system, or null, which skips the refresh.
		SystemState changedSystem = DMUtils.createDataMigration(getSystemFromSelectedObject());
		// The refresh and select step runs only if the system reports new object ids. An empty
		// list therefore means nothing was created and nothing is polled.
		if (changedSystem != null && !Util.isEmpty(changedSystem.getNewObjectsObjectIDs())){
			ChangesPoller.getInstance().notifyChangesGetNeeded();
			QuickSearchAndSelectWorker.findAndSelect(changedSystem, ObjectsManager.ObjectType.DATA_MIGRATION, this);
		}
	}
	
	/**
	 * This passes when any system in the selection is below the limit. The reason is set only when
	 * all of them have reached it, and an empty selection also fails.
	 */
	private boolean isMaxMirrorsNotReachedInAllSystems() {
		for (SystemState system : getAllSystemsInUserSelection()) {
			if (!SnapshotsUtil.isMaxMirrorsAndDMReached(system))
				return true;
		}
		setReasonId(ActionReasons.ReasonIDs.MIRROR_MAX_MIRRORS_AND_DM_REACHED);
		return false;
	}
	
	@Override
	public boolean isEnabled() {
		// isMaxMirrorsNotReachedInAllSystems comes last, so its reason replaces any other only
		// when the earlier checks have passed.
		return super.isEnabled() && isNotTech() && isMaxMirrorsNotReachedInAllSystems();
	}
	
	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAddMirror;
	}
	
}
