package com.obtaren.launcher;

import static org.junit.Assert.assertEquals;

import com.obtaren.XIVProperties;
import com.obtaren.manager.ObjectsHelperTest;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GUI works through a management server only when the primary ("2") or secondary ("3")
 * server was chosen, and never in demo mode.
 */
public class ModeGetterTest {

	@BeforeClass
	public static void installDirectory() {
		ObjectsHelperTest.installDirectory();
	}

	@Test
	public void onlyAChosenServerOutsideDemoModeIsServerMode() {
		XIVProperties properties = XIVProperties.getInstance();
		String chosen = properties.getProperty("server_selected_mode");
		try {
			StringBuilder modes = new StringBuilder();
			for (String mode : new String[] { "1", "2", "3", "4" }) {
				properties.setProperty("server_selected_mode", mode);
				modes.append(ModeGetter.isDirectMode(properties, false) ? 'd' : 's').append(ModeGetter.isDirectMode(properties, true) ? 'd' : 's');
			}
			assertEquals("ddsdsddd", modes.toString());
		} finally {
			properties.setProperty("server_selected_mode", chosen);
		}
	}
}
