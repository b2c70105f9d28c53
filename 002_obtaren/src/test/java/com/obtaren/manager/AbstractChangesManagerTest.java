/*
 * Checks how AbstractChangesManager.getChangeObject turns one change map read from a system into a
 * ChangeObject. The map is built with ObjectsHelperTest.map, so all its plain values are
 * MsmsStringValue. A change_info collection holding one entry map is added to it. The manager is
 * an anonymous subclass whose two abstract update hooks do nothing, because only the reading of
 * the map is called.
 */
package com.obtaren.manager;

import static org.junit.Assert.assertEquals;

import com.obtaren.TestInstall;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.state.ChangeObject;
import com.obtaren.state.SystemState;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A change read from the system: a context with one dot names the object by element_id.
 */
public class AbstractChangesManagerTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
	}

	@Test
	public void aContextWithOneDotTakesTheObjectIdFromElementId() {
		MsmsCollectionValue infoList = new MsmsCollectionValue();
		// The context "exported_volumes.iops" has exactly one dot, and the test expects the type
		// IOPS from it.
		infoList.addObjectMap(ObjectsHelperTest.map("change_index", "5", "change_type", "changed", "context", "exported_volumes.iops"));
		// data is empty and element_id is "7": the object id is expected from element_id, not from
		// the context.
		Map<String, IMsmsParameterValue> change = ObjectsHelperTest.map("data", "", "element_id", "7");
		change.put("change_info", infoList);

		// Both overrides are empty because getChangeObject is called directly and no object is
		// updated.
		ChangeObject read = new AbstractChangesManager() {
			@Override
			protected void updateObject(ObjectType objType, XIVAbstractObject obj, ChangeType changeType, long changeIndex,
					SystemState system, QueryObjects query) {
			}

			@Override
			protected void doUpdateMasterObject(ObjectType objType, XIVAbstractObject obj, ChangeType changeType,
					long changeIndex, SystemState system, String masterObjectIndex, QueryObjects query) {
			}
		}.getChangeObject(change);

		assertEquals("7", read.getChangeObjectId());
		assertEquals(AbstractChangesManager.ChangeObjectType.IOPS, read.getChangeObjectType());
	}
}
