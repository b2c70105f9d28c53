package com.obtaren.hardware;

import static org.junit.Assert.assertEquals;

import com.obtaren.TestInstall;
import com.obtaren.common.objects.Module;
import com.obtaren.msms.consolidated.views.hardware.ModuleComplexStatus;
import com.obtaren.msms.db.DbObjectTypeEnum;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hardware list view's module status: the module's own status, when not OK, and the status of its components as the
 * engine gives them.
 */
public class HardwareUtilsTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
	}

	/** A module just equipped is Ready; one of its disks failed, the others and its ports are OK. */
	@Test
	public void aModuleNotOkShowsItsOwnStatusAndItsComponentsThatAreNot() {
		Module module = new Module();
		module.setStatus("Ready");
		module.setEncodedStatus(ModuleComplexStatus.encode(DbObjectTypeEnum.DISK, "Failed", 1) + ","
				+ ModuleComplexStatus.encode(DbObjectTypeEnum.ETHERNET_PORT, "OK", 0));
		assertEquals("1 MODULE Ready, 1 DISK Failed", HardwareUtils.getModuleTranslatedComplexStatus(module));
	}
}
