package com.obtaren.manager;

import static org.junit.Assert.assertEquals;

import com.obtaren.TestInstall;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.state.ChangeObject;
import com.obtaren.state.SystemState;

import java.util.HashMap;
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
		Map<String, IMsmsParameterValue> info = new HashMap<String, IMsmsParameterValue>();
		info.put("change_index", new MsmsStringValue("5"));
		info.put("change_type", new MsmsStringValue("changed"));
		info.put("context", new MsmsStringValue("exported_volumes.iops"));
		MsmsCollectionValue infoList = new MsmsCollectionValue();
		infoList.addObjectMap(info);
		Map<String, IMsmsParameterValue> change = new HashMap<String, IMsmsParameterValue>();
		change.put("change_info", infoList);
		change.put("data", new MsmsStringValue(""));
		change.put("element_id", new MsmsStringValue("7"));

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
