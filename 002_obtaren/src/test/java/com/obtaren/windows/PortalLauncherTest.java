package com.obtaren.windows;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Dialog.XIVIPField;
import com.obtaren.dialogs.server.FirstLaunchDialog;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import stubs.storagesystem.StorageSystemStandIn;

/**
 * Starts the GUI as PortalLauncher.main does (needs a display of at least 1024x736, e.g. Xvfb)
 * against a storage-system stand-in, logs in with the stand-in's user in direct mode, adds the
 * stand-in by its address in the first-launch dialog and waits for it to be connected in the
 * systems list. The GUI's output goes to target/portal-launcher-test.log.
 */
public class PortalLauncherTest {

	private static final long TIMEOUT_MS = 60000;

	@Test(timeout = 90000)
	public void startsLogsInAndConnectsTheStandIn() throws Exception {
		String address = "127.0.0." + (100 + (int) (Math.random() * 150));
		PrintStream out = System.out, err = System.err;
		try (StorageSystemStandIn standIn = StorageSystemStandIn.start("--address", address, "--port", "7778",
				"--set", "system_name=gui-test", "--set", "pools=p1:1000", "--set", trustedCertificate(address))) {
			launchAndConnect(address, "gui-test", "target/portal-launcher-test.log");
		} finally {
			System.setOut(out);
			System.setErr(err);
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		}
	}

	/**
	 * The stand-in setting that writes its certificate into the install folder's TrustedCerts, which
	 * the GUI trusts (the file goes when the tests end).
	 */
	public static String trustedCertificate(String address) throws IOException {
		File file = new File("install/properties/TrustedCerts/standin-" + address + ".pem").getAbsoluteFile();
		Files.createDirectories(file.getParentFile().toPath());
		file.deleteOnExit();
		return "certificate_file=" + file;
	}

	/**
	 * Starts the GUI as PortalLauncher.main does, its output going to the log file, logs in with the
	 * stand-in's user in direct mode, adds the stand-in at this address in the first-launch dialog
	 * and returns the system once it is connected under its name.
	 */
	public static SystemState launchAndConnect(final String address, String name, String logFile) throws Exception {
		File install = new File("install").getAbsoluteFile();
		System.setProperty("launch.dir", install.getPath());
		System.setProperty("user.dir", install.getPath());
		System.setProperty("user.home", Files.createTempDirectory("portal-home").toString());
		PrintStream log = new PrintStream(new FileOutputStream(logFile), true);
		System.setOut(log);
		System.setErr(log);
		PortalLauncher.main(new String[0]);

		// The login dialog: user and password of the stand-in, direct mode (no server set).
		final JTextComponent user = (JTextComponent) waitFor(named("JTextField| Login user"));
		final JTextComponent password = (JTextComponent) waitFor(named("JTextField| Password field"));
		final AbstractButton login = (AbstractButton) waitFor(named("Button| Login"));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				user.setText("admin");
				password.setText("adm1n");
				login.doClick();
			}
		});

		// The first-launch dialog adds the system by its first address.
		final XIVIPField ip = (XIVIPField) waitFor(new Callable<Component>() {
			public Component call() {
				for (Component c : all(FirstLaunchDialog.class)) {
					if (c instanceof XIVIPField && "TextField| Address 1".equals(
							((XIVIPField) c).getJTextPort().getAccessibleContext().getAccessibleName())) {
						return c;
					}
				}
				return null;
			}
		});
		final AbstractButton update = (AbstractButton) waitFor(new Callable<Component>() {
			public Component call() {
				for (Component c : all(FirstLaunchDialog.class)) {
					if (c instanceof AbstractButton && Constants.UPDATE_BUTTON.equals(((AbstractButton) c).getText())) {
						return c;
					}
				}
				return null;
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ip.getJTextIP().setText(address);
				update.doClick();
			}
		});

		SystemState system = null;
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		// the name comes with the system's summary, which may reach the GUI a poll after its connected status
		while (System.currentTimeMillis() < end && (system == null || !system.isConnected() || !name.equals(system.getMachineName()))) {
			Thread.sleep(500);
			system = SystemsManager.getInstance().getSystemByAddress(address, null);
		}
		assertNotNull("the stand-in is not in the systems list (see " + logFile + ")", system);
		assertTrue("the stand-in is not connected (see " + logFile + ")", system.isConnected());
		assertTrue(system.getMachineName(), name.equals(system.getMachineName()));
		return system;
	}

	/** Waits for the component the finder returns, looking on the event thread. */
	static Component waitFor(final Callable<Component> finder) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		final Component[] found = new Component[1];
		while (found[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(250);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						found[0] = finder.call();
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			});
		}
		assertNotNull("timed out (see the test's log in target/)", found[0]);
		return found[0];
	}

	/** A finder of the showing component with this accessible name. */
	static Callable<Component> named(final String accessibleName) {
		return new Callable<Component>() {
			public Component call() {
				for (Component c : all(Component.class)) {
					if (c.isShowing() && c.getAccessibleContext() != null
							&& accessibleName.equals(c.getAccessibleContext().getAccessibleName())) {
						return c;
					}
				}
				return null;
			}
		};
	}

	/** Every component inside the showing components of this type, in all windows. */
	private static java.util.List<Component> all(Class<?> within) {
		java.util.List<Component> result = new java.util.ArrayList<Component>();
		for (Window w : Window.getWindows()) {
			collect(w, within, within.isInstance(w), result);
		}
		return result;
	}

	private static void collect(Component c, Class<?> within, boolean inside, java.util.List<Component> result) {
		inside = inside || (within.isInstance(c) && c.isShowing());
		if (inside) {
			result.add(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, within, inside, result);
			}
		}
	}
}
