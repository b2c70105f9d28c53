package com.obtaren;

import java.io.File;

/**
 * The GUI reads its properties and language files under the directory it is started in (install/
 * of this module); in tests its user files go under target/.
 */
public final class TestInstall {

	private TestInstall() {
	}

	public static void use() {
		if (System.getProperty("launch.dir") == null) {
			String install = new File("install").getAbsolutePath();
			System.setProperty("launch.dir", install);
			System.setProperty("user.dir", install);
			System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
		}
	}
}
