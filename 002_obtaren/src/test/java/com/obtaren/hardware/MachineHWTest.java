package com.obtaren.hardware;

import static org.junit.Assert.assertEquals;

import com.obtaren.TestInstall;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The click areas of the machine drawing: updating the racks replaces the rack areas that the last
 * rebuild made, and adds none beside them.
 */
public class MachineHWTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
		XIVImages.getInstance().load(true);
	}

	@Test
	public void updatingTheRacksAfterARebuildKeepsOneAreaPerRack() throws Exception {
		SystemState system = new SystemState(new SystemConfiguration());
		XIVState.setCurrentSystem(system);
		MachineHW drawing = new MachineHW();
		SwingUtilities.invokeAndWait(() -> {
			drawing.setAreas();
			drawing.updateRackAreas();
		});
		assertEquals(system.NO_RACK, Collections.frequency(drawing.getAllNames(), "multiRack 9981"));
	}
}
