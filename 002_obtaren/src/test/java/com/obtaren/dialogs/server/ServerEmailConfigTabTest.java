/*
 * Sets MishmashManager's private admin proxy, by reflection, to a dynamic proxy. For any method it
 * returns a configuration built from the filled one below, or throws MsmsException once the shared
 * fail flag is set. The tab fetches once with success and once with failure, waiting after each
 * initState until its private background flag clears. It then reads isDataChanged on the event
 * thread and expects false.
 */
package com.obtaren.dialogs.server;

import static org.junit.Assert.assertFalse;

import com.obtaren.TestInstall;
import com.obtaren.XIVPreloadImages;
import com.obtaren.core.MsmsException;
import com.obtaren.manager.MishmashManager;
import com.obtaren.msms.IMsmsAdministration;
import com.obtaren.smtp.SMTPConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * When the server does not give its e-mail settings again, the blank form it shows is no change
 * to apply over the settings on the server. Needs a display (Xvfb).
 */
public class ServerEmailConfigTabTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
	}

	@Test(timeout = 60000)
	public void aFailedFetchLeavesNothingToApply() throws Exception {
		SMTPConfiguration onServer = new SMTPConfiguration();
		onServer.setEnabled(true);
		onServer.setIp("10.0.0.5");
		onServer.setPort(25);
		onServer.setFromAddress("storage@example.com");
		onServer.setDestinations(new HashSet<String>(Collections.singleton("admin@example.com")));
		// One-element arrays let the lambdas read and set these values; the proxy reads fail on
		// each call.
		boolean[] fail = { false };
		Field admin = MishmashManager.class.getDeclaredField("mishmashServerAdminProxy");
		admin.setAccessible(true);
		// Every method of IMsmsAdministration gets the same answer, and the replacement stays on
		// the singleton after the test.
		admin.set(MishmashManager.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IMsmsAdministration.class },
				(proxy, method, args) -> {
					if (fail[0]) {
						throw new MsmsException("server unavailable", (Throwable) null);
					}
					// A new configuration per call, built from onServer, so the tab never holds
					// onServer itself.
					return new SMTPConfiguration(onServer);
				}));
		ServerEmailConfigTab[] tab = new ServerEmailConfigTab[1];
		SwingUtilities.invokeAndWait(() -> {
			tab[0] = new ServerEmailConfigTab();
			tab[0].initState();
		});
		waitForFetch(tab[0]);
		// The flag is set between the two fetches, so only the second fails.
		fail[0] = true;

		SwingUtilities.invokeAndWait(() -> tab[0].initState());
		waitForFetch(tab[0]);

		boolean[] changed = { true };
		// Starts as true so a value never written would also fail the assertion.
		SwingUtilities.invokeAndWait(() -> changed[0] = tab[0].isDataChanged());
		assertFalse(changed[0]);
	}

	private static void waitForFetch(ServerEmailConfigTab tab) throws Exception {
		Field running = ServerEmailConfigTab.class.getDeclaredField("backgroundThreadIsRunning");
		running.setAccessible(true);
		// Sleeps before the first check, then runs an empty task through the event queue so
		// updates queued before it have run. It loops while the flag is true, and the test's 60 s
		// timeout ends a flag that never clears.
		do {
			Thread.sleep(200);
			SwingUtilities.invokeAndWait(() -> {
			}); // the flag is set on the event thread
		} while (running.getBoolean(tab));
	}
}
