package com.obtaren.core.common.util;

import com.obtaren.core.common.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Facts about the environment the program runs in: paths, user, OS, and the run modes. JWS mode
 * (resources read through the class loader) and demo mode are switched on with the system
 * properties jws_mode and demo_mode set to "true".
 */
public class EnvGlobals
{
	public static final String OS_DELIMITER = File.separator;

	/**
	 * The launch.dir property, when set, takes precedence over the working directory.
	 */
	public static final String USER_DIR = System.getProperty("launch.dir") != null ? System.getProperty("launch.dir") : System.getProperty("user.dir");

	public static final String USER_NAME = System.getProperty("user.name");

	public static boolean isWindowsOS = System.getProperty("os.name", "").toLowerCase().startsWith("windows");

	public static final String JWS_MODE = "jws_mode";
	public static final String DEMO_MODE = "demo_mode";

	private static String systemFile = "xiv-systems";

	public static long getGuiVersion()
	{
		return Constants.GUI_VERSION;
	}

	public static synchronized String getSystemFile()
	{
		return systemFile;
	}

	public static synchronized void setSystemFile(String systemFile)
	{
		EnvGlobals.systemFile = systemFile;
	}

	/**
	 * The per-user directory of the given program version, ending in OS_DELIMITER so that names
	 * can be appended directly: for 11, "<user home>/.xiv/gui11/".
	 */
	public static String getUserXivHome(int version)
	{
		return System.getProperty("user.home") + OS_DELIMITER + ".xiv" + OS_DELIMITER + "gui" + version + OS_DELIMITER;
	}

	public static String getUserXivHome()
	{
		return getUserXivHome((int) getGuiVersion());
	}

	public static boolean isDemoMode()
	{
		return Boolean.parseBoolean(System.getProperty(DEMO_MODE));
	}

	public static boolean isJWSmode()
	{
		return Boolean.parseBoolean(System.getProperty(JWS_MODE));
	}

	/**
	 * In JWS mode the path names a class loader resource, otherwise a file.
	 */
	public static void loadPropertiesByPath(Properties p, String fullPath) throws IOException
	{
		InputStream is = isJWSmode() ? EnvGlobals.class.getClassLoader().getResourceAsStream(fullPath) : new FileInputStream(fullPath);
		if (is == null)
			throw new IOException("Resource not found: " + fullPath);
		try {
			p.load(is);
		} finally {
			is.close();
		}
	}
}
