package com.obtaren.state;

import static org.junit.Assert.assertTrue;

import com.obtaren.TestInstall;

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
}
