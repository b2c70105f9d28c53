/*
 * Builds Volume, Pool and User objects with ObjectsHelper.createObjectByType from maps of
 * MsmsStringValue entries and checks the typed getters. A change to a setter's parameter type or
 * to a conversion therefore shows up here. The static map helper and installDirectory are also
 * called from other tests of this package.
 */
package com.obtaren.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obtaren.TestInstall;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.Volume;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GUI objects are made from the object maps the engine returns, through the setters marked with
 * {@code @Attribute}: the setter's parameter type gives the conversion.
 */
public class ObjectsHelperTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
	}

	@Test
	public void aVolumeIsFilledFromItsMapAndABadNumberLeavesOnlyItsField() {
		// Each string is converted by its setter: "17" to a Double size, "33554432" to a Long
		// block count, "yes" and "no" to Boolean. "12x" is not a number, so only the serial stays
		// null while the others are set; an empty pool_name stays an empty string.
		Map<String, IMsmsParameterValue> map = map("id", "1001", "name", "vol_a", "size", "17", "capacity", "33554432",
				"locked", "yes", "internal", "no", "serial", "12x", "pool_name", "");
		Volume volume = (Volume) ObjectsHelper.createObjectByType(ObjectsManager.ObjectType.VOLUME, map, "sys-a");

		assertEquals("1001", volume.getIndex());
		assertEquals(ObjectsManager.ObjectType.VOLUME, volume.getObjectTypeEnum());
		assertEquals("vol_a", volume.getName());
		assertEquals(Double.valueOf(17), volume.getSize());
		assertEquals(Long.valueOf(33554432L), volume.getSizeInBlocks());
		assertEquals(Boolean.TRUE, volume.isLocked());
		assertEquals(Boolean.FALSE, volume.isInternal());
		assertNull(volume.getSerialNumber());
		assertEquals("", volume.getPoolName());
		// The third argument of createObjectByType is what getOwnerSystemId returns.
		assertEquals("sys-a", volume.getOwnerSystemId());
	}

	@Test
	public void aPoolTakesItsThresholdsFromAListInReverseOrderWithNoneAsZero() {
		MsmsCollectionValue thresholds = new MsmsCollectionValue();
		// Entries get ids 0 to 4 in this order; getVolumeUsageThresholds(false) is expected to
		// give them last id first, with none as 0: {98, 95, 90, 80, 0}.
		String[] values = { "none", "80", "90", "95", "98" };
		for (int i = 0; i < values.length; i++) {
			thresholds.addObjectMap(map("id", String.valueOf(i), "value", values[i]));
		}
		Map<String, IMsmsParameterValue> map = map("id", "7", "name", "p1", "hard_size", "1000");
		map.put("volume_usage_thresholds", thresholds);
		Pool pool = (Pool) ObjectsHelper.createObjectByType(ObjectsManager.ObjectType.POOL, map, "sys-a");

		assertEquals("p1", pool.getName());
		// hard_size "1000" is expected back from getSize as an Integer.
		assertEquals(Integer.valueOf(1000), pool.getSize());
		assertArrayEquals(new int[] { 98, 95, 90, 80, 0 }, pool.getVolumeUsageThresholds(false));
	}

	@Test
	public void aUserTakesItsDomainsFromTheDomainNameFieldOfItsList() {
		// domain_name "d2,d1" splits at the comma into a set, and the formatted text is expected
		// sorted, "d1, d2", whatever the input order.
		User user = (User) ObjectsHelper.createObjectByType(ObjectsManager.ObjectType.USER, map("id", "5", "name", "u4", "domain_name", "d2,d1"), "sys-a");

		assertEquals(new HashSet<String>(Arrays.asList("d1", "d2")), user.getDomains());
		assertEquals("d1, d2", user.getFormattedCommaSeparatedDomains());
	}

	/**
	 * Takes key and value in turn and wraps each value in an MsmsStringValue. A repeated key keeps
	 * its last value, and an odd count of arguments makes pairs[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	static Map<String, IMsmsParameterValue> map(String... pairs) {
		Map<String, IMsmsParameterValue> map = new HashMap<String, IMsmsParameterValue>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], new MsmsStringValue(pairs[i + 1]));
		}
		return map;
	}
}
