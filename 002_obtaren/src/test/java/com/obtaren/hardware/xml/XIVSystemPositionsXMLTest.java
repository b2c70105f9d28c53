package com.obtaren.hardware.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtaren.TestInstall;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.Drawing.AreaUtils;

import java.awt.Polygon;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hardware view takes its positions from the positions file of its size (install/images/Hardware/System/Size3).
 */
public class XIVSystemPositionsXMLTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
	}

	/**
	 * A system of six modules shows them in the six lowest module places (MachineHW counts the places from the last one); each
	 * module's disk is found by a click at its position, in its own area only, as MachineHW builds the areas.
	 */
	@Test
	public void theDisksOfASixModuleSystemAreFoundAtTheirPositions() {
		XIVSystemPositionsXML.getInstance().reloadXML();

		int places = XIVMachineLayout.cachesX.size();
		assertTrue(places >= 6);
		for (int module = 0; module < 6; module++) {
			int place = places - 1 - module;
			assertEquals(12, XIVMachineLayout.getDisksPerCache(place));
			int x = XIVMachineLayout.getDisksX(place, 2) + 1;
			int y = XIVMachineLayout.getDisksY(place, 2) + 1;
			for (int other = 0; other < places; other++) {
				Polygon area = AreaUtils.getPolygon(XIVMachineLayout.getDiskPolyXs(other, 2), XIVMachineLayout.getDiskPolyYs(other, 2));
				assertEquals(other == place, area.contains(x, y));
			}
			assertFalse(AreaUtils.getPolygon(XIVMachineLayout.getDiskPolyXs(place, 3), XIVMachineLayout.getDiskPolyYs(place, 3)).contains(x, y));
		}
	}
}
