/*
 * Checks that the top window's argument parser accepts a system option together with a
 * home-directory path, once the install directory is set and the images are preloaded for the
 * whole class.
 */
package com.obtaren.windows;

import static org.junit.Assert.assertFalse;

import com.obtaren.TestInstall;
import com.obtaren.XIVPreloadImages;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Top accepts the options the GUI launches it with.
 */
public class XIVTopArgumentsTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
	}

	@Test
	public void theGuisLaunchWithASystemsPathIsValid() {
		XIVTopArguments arguments = XIVTopArguments.getInstance();
		arguments.parseArguments(new String[] { "-m", "sys1", "-h", "/home/user/.xiv/" });
		assertFalse(arguments.isInvalidArgument());
	}
}
