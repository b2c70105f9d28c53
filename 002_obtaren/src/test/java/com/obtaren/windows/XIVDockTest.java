/*
 * Writes a user systems file under a temporary home that puts dock-test in group G1 of USER_VIEW.
 * It starts the GUI as PortalLauncher.main does with that home, logs in, waits for the system to
 * connect and checks that XIVSystems then reports an advanced user. Next it opens the storage
 * pools view and moves a java.awt.Robot pointer onto the dock's icon DOCK_ICON-0 until its popup
 * opens. It clicks the popup entry DOCK_POPUP_ITEM-3 and expects the visible frame to change from
 * the storage pools frame to the error messages frame. Dock fields are read by reflection, and
 * geometry is read on the event thread.
 */
package com.obtaren.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVSystems;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import stubs.storagesystem.StorageSystemStandIn;

/**
 * The dock's Systems popup of a user whose systems view has a group (an advanced user), in direct
 * mode, with a system that has no multi-tenancy: each entry opens its own view.
 */
public class XIVDockTest {

	/**
	 * Bound of each wait loop below; the whole test is limited to 120 s.
	 */
	private static final long TIMEOUT_MS = 60000;

	@Test(timeout = 120000)
	public void theAlertsEntryOpensTheAlertsViewWithoutMultiTenancy() throws Exception {
		String address = "127.0.0." + (100 + (int) (Math.random() * 150));
		PrintStream out = System.out, err = System.err;
		try (StorageSystemStandIn standIn = StorageSystemStandIn.start("--address", address, "--port", "7778",
				"--set", "system_name=dock-test", "--set", "pools=p1:1000", "--set", PortalLauncherTest.trustedCertificate(address))) {
			// the user's systems view, as the GUI stores it, with the system in a group
			Path home = Files.createTempDirectory("portal-home");
			// The file goes under .xiv/gui12/properties of the new home, which becomes user.home
			// below before the GUI starts.
			Path properties = Files.createDirectories(home.resolve(".xiv/gui12/properties"));
			// One system entry holds the address and port 7778; the view USER_VIEW holds group G1
			// with the same system by name and address, and isAdvancedUser is expected true from
			// it.
			Files.write(properties.resolve("xiv-systems.xml"), ("<systems>\n<system><name value=\"dock-test\"/><status value=\"play\"/>"
					+ "<management id=\"1\"><ip value=\"" + address + "\"/><port value=\"7778\"/></management><active value=\"1\"/>"
					+ "<serial value=\"\"/><new_system value=\"false\"/></system>\n<hidden_systems>\n</hidden_systems>\n<views>\n"
					+ "<view><viewId value=\"USER_VIEW\"/>\n  <group><groupId value=\"G1\"/>\n    <system>  <systemName value=\"dock-test\" />"
					+ "  <ip value=\"" + address + "\" />  </system>\n  </group>\n</view>\n</views>\n</systems>").getBytes("UTF-8"));
			File install = new File("install").getAbsoluteFile();
			// All three properties are set before main runs, since the GUI reads them as it
			// starts.
			System.setProperty("launch.dir", install.getPath());
			System.setProperty("user.dir", install.getPath());
			System.setProperty("user.home", home.toString());
			// Autoflush is on, so the log is written as the GUI prints.
			PrintStream log = new PrintStream(new FileOutputStream("target/xiv-dock-test.log"), true);
			System.setOut(log);
			System.setErr(log);
			PortalLauncher.main(new String[0]);

			final JTextComponent user = (JTextComponent) PortalLauncherTest.waitFor(PortalLauncherTest.named("JTextField| Login user"));
			final JTextComponent password = (JTextComponent) PortalLauncherTest.waitFor(PortalLauncherTest.named("JTextField| Password field"));
			final AbstractButton login = (AbstractButton) PortalLauncherTest.waitFor(PortalLauncherTest.named("Button| Login"));
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					user.setText("admin");
					password.setText("adm1n");
					login.doClick();
				}
			});
			SystemState system = null;
			// Polls every 500 ms for at most TIMEOUT_MS; no first-launch dialog is filled here, as
			// the system is expected from the written file.
			for (long end = System.currentTimeMillis() + TIMEOUT_MS; System.currentTimeMillis() < end
					&& (system == null || !system.isConnected()); Thread.sleep(500)) {
				system = SystemsManager.getInstance().getSystemByAddress(address, null);
			}
			assertTrue("the stand-in is not connected (see target/xiv-dock-test.log)", system != null && system.isConnected());
			assertTrue(XIVSystems.getInstance().isAdvancedUser());

			// a view of the system, where the dock shows
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Opens the storage pools view by its action id; the wait loop at the end
					// expects this view's frame until the click takes effect.
					XIVPortal.viewActionPerformed("MENU_VIEW_POOLS_STORAGE_POOLS");
				}
			});
			Thread.sleep(3000);
			final XIVDock dock = XIVPortal.getInstance().getXIVDock();
			// Area rectangles are in mainPanel's coordinates, so its screen location is added to
			// each one.
			final Component panel = field(dock, "mainPanel");
			// the pointer rests on the Systems icon until its popup opens, then presses its fourth entry
			Point origin = onScreen(panel);
			Robot robot = new Robot();
			Rectangle icon = area(dock, "DOCK_ICON-0");
			// The pointer first goes to a point 600, 500 away from the panel's corner, so the
			// moves that follow enter the icon.
			robot.mouseMove(origin.x + 600, origin.y + 500);
			Thread.sleep(800);
			// Six steps move one pixel right and down each from the icon's centre, 150 ms apart: a
			// centre at 20, 30 gives 20, 30 to 25, 35 in the panel's coordinates.
			for (int i = 0; i < 6; i++) {
				robot.mouseMove(origin.x + icon.x + icon.width / 2 + i, origin.y + icon.y + icon.height / 2 + i);
				Thread.sleep(150);
			}
			Thread.sleep(1500);
			// The fourth entry, index 3; origin is read again before aiming at it.
			Rectangle item = area(dock, "DOCK_POPUP_ITEM-3");
			origin = onScreen(panel);
			robot.mouseMove(origin.x + item.x + item.width / 2, origin.y + item.y + item.height / 2);
			Thread.sleep(400);
			// A second move, one pixel to the right, comes before the press.
			robot.mouseMove(origin.x + item.x + item.width / 2 + 1, origin.y + item.y + item.height / 2);
			Thread.sleep(400);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			// Waits while the storage pools frame is still the visible one, at most TIMEOUT_MS,
			// and then expects the error messages frame.
			for (long end = System.currentTimeMillis() + TIMEOUT_MS; XIVDesktop.getInstance().getCurrentFrameVisible() == XIVLayout.STORAGE_POOLS_CONS_FRAME
					&& System.currentTimeMillis() < end; Thread.sleep(250)) {
			}
			assertEquals(XIVLayout.ERROR_MESSAGES_FRAME, XIVDesktop.getInstance().getCurrentFrameVisible());
		} finally {
			System.setOut(out);
			System.setErr(err);
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		}
	}

	/**
	 * getLocationOnScreen is called on the event thread; it throws IllegalComponentStateException
	 * if the component is not showing.
	 */
	private static Point onScreen(final Component c) throws Exception {
		final Point p = new Point();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.setLocation(c.getLocationOnScreen());
			}
		});
		return p;
	}

	/** The dock's area with this id, in its main panel's coordinates, or null. */
	private static Rectangle area(final XIVDock dock, final String id) throws Exception {
		// Keeps the last area whose id matches; a null result makes the caller's use of x throw
		// NullPointerException.
		final Rectangle[] found = new Rectangle[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				List<XIVComponentArea> areas = field(dock, "areas");
				for (XIVComponentArea area : areas) {
					if (id.equals(area.getID())) {
						found[0] = area.getRect();
					}
				}
			}
		});
		return found[0];
	}

	/**
	 * getDeclaredField searches only the object's own class, so an inherited field is not found
	 * and the NoSuchFieldException becomes an IllegalStateException. The unchecked cast means a
	 * wrong T fails at the caller with ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
