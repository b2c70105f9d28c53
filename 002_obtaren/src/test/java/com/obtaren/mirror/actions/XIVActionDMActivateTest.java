/*
 * Checks XIVActionDMActivate.isAllDMsInactive on two selections of DataMigration objects from the
 * migration helper: two inactive ones pass, and one active one among them makes it fail.
 */
package com.obtaren.mirror.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.XIVAbstractObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Activating data migrations: the selection may be activated only while every selected
 * migration is inactive.
 */
public class XIVActionDMActivateTest {

	/**
	 * Returns a new DataMigration whose only field set is its active flag.
	 */
	private static DataMigration migration(boolean active) {
		DataMigration dm = new DataMigration();
		dm.setIsActive(active);
		return dm;
	}

	@Test
	public void aSelectionWithAnActiveMigrationCannotBeActivated() {
		XIVActionDMActivate action = new XIVActionDMActivate(null);
		List<XIVAbstractObject> inactive = Arrays.asList(migration(false), migration(false));
		List<XIVAbstractObject> mixed = Arrays.asList(migration(false), migration(true));
		assertTrue(action.isAllDMsInactive(inactive, ActionReasons.ReasonIDs.SOME_DMS_ACTIVE_DM_CANT_ACTIVATE));
		assertFalse(action.isAllDMsInactive(mixed, ActionReasons.ReasonIDs.SOME_DMS_ACTIVE_DM_CANT_ACTIVATE));
	}
}
