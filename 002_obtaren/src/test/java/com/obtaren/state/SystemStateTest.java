package com.obtaren.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtaren.TestInstall;
import com.obtaren.common.XIVStatus.SystemStatus;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The statistics layouts of a system: a layout that hides the selected chart moves the
 * selection to a chart it shows.
 */
public class SystemStateTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
	}

	@Test
	public void leavingTheUsageLayoutSelectsAShownChart() {
		SystemState system = new SystemState(new SystemConfiguration());
		for (int layout = 1; layout <= 3; layout++) {
			system.updateChartLayout(5);
			system.updateChartLayout(layout);
			assertTrue("layout " + layout, system.isChartVisible(system.getSelectedChart()));
		}
	}

	@Test
	public void aStatusConstantReadBeforeTheStatusListIsFoundByItsText() throws Exception {
		// a class loader of its own, so that the status enum is the first of the two classes loaded
		List<URL> classPath = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			classPath.add(new File(entry).toURI().toURL());
		}
		ClassLoader fresh = new URLClassLoader(classPath.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		Class.forName(SystemStatus.SystemStatusEnum.class.getName(), true, fresh);
		Object running = Class.forName(SystemStatus.class.getName(), true, fresh).getMethod("getEnumByString", String.class).invoke(null, "Full Redundancy");
		assertEquals("RUNNING", String.valueOf(running));
	}
}
