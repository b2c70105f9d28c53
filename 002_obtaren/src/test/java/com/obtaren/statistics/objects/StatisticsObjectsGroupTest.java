/*
 * Starts StorageSystemStandIn with interface module type g3.0_interface and connects the GUI
 * through PortalLauncherTest.launchAndConnect. It creates an iSCSI IP interface on module
 * 1:Module:4, port 1, with a command line and waits until the GUI lists it. It then shows the
 * statistics frame, presses the icon PORT-0-1 of a new StatisticsObjectsGroup, and checks that the
 * statistics frame's popup dialog is visible and lists iscsi_a. Swing work runs on the event
 * thread through invokeAndWait.
 */
package com.obtaren.statistics.objects;

import static org.junit.Assert.assertTrue;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.StorageFunctions;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.state.SystemState;
import com.obtaren.windows.PortalLauncherTest;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.PrintStream;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import stubs.storagesystem.StorageSystemStandIn;

/**
 * The port icons of the modules object open the selection of their ports.
 */
public class StatisticsObjectsGroupTest {

	@Test(timeout = 180000)
	public void theModuleISCSIPortIconOpensTheModuleISCSISelection() throws Exception {
		String address = "127.0.0." + (100 + (int) (Math.random() * 150));
		PrintStream out = System.out, err = System.err;
		try (StorageSystemStandIn standIn = StorageSystemStandIn.start("--address", address, "--port", "7778",
				"--set", "system_name=statistics-test", "--set", "interface_module_type=g3.0_interface",
				"--set", PortalLauncherTest.trustedCertificate(address))) {
			SystemState system = PortalLauncherTest.launchAndConnect(address, "statistics-test", "target/statistics-objects-group-test.log");
			String command = "ipinterface_create ipinterface=iscsi_a address=10.0.0.5 netmask=255.255.255.0 module=1:Module:4 ports=1";
			// launchSetCommand gets the system's unique id, the command name with a trailing space
			// and the whole line; the result must be successful.
			assertTrue(AdministratorCmd.getInstance().launchSetCommand(system.getUniqueId(), "ipinterface_create ", command).isSuccessful());
			// Polls every 500 ms for at most 30 s; the loop asserts nothing, so a timeout only
			// shows as the missing list item.
			for (long end = System.currentTimeMillis() + 30000; StorageFunctions.getIPInterfacesOfType(system, "iSCSI").isEmpty()
					&& System.currentTimeMillis() < end; Thread.sleep(500)) {
			}
			SwingUtilities.invokeAndWait(() -> XIVPortal.switchToFrame(XIVLayout.STATISTICS_FRAME));
			Thread.sleep(3000);

			// The second port icon of the modules object is clicked: the mouse moves onto it, then presses.
			final JPopupMenu[] popup = new JPopupMenu[1];
			SwingUtilities.invokeAndWait(() -> {
				StatisticsObjectsGroup group = new StatisticsObjectsGroup();
				for (XIVComponentArea area : group.areas) {
					if ("PORT-0-1".equals(area.getID())) {
						Rectangle r = area.getRect();
						// The press comes after a move to the same point, the icon's centre: for a
						// rectangle at x 40, width 20 that is x 50.
						group.mouseMove(r.x + r.width / 2, r.y + r.height / 2);
						group.mouseDown(r.x + r.width / 2, r.y + r.height / 2, false);
					}
				}
				popup[0] = XIVDesktop.getInstance().getStatisticsFrame().getJPopupDialog();
			});
			final boolean[] listed = new boolean[1];
			// Visibility and list content are read in a second invokeAndWait, after the first has
			// returned.
			SwingUtilities.invokeAndWait(() -> listed[0] = popup[0].isVisible() && lists(popup[0], "iscsi_a"));
			assertTrue("the module iSCSI selection does not show iscsi_a", listed[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		}
	}

	/** Whether a list inside c holds this item. */
	private static boolean lists(Component c, String item) {
		// Searches depth-first, first a JList's model and then every child of a Container,
		// returning at the first match and false when none matches.
		if (c instanceof JList) {
			ListModel<?> model = ((JList<?>) c).getModel();
			for (int i = 0; i < model.getSize(); i++) {
				// item.equals matches only an element that is a String with the same text.
				if (item.equals(model.getElementAt(i))) {
					return true;
				}
			}
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				if (lists(child, item)) {
					return true;
				}
			}
		}
		return false;
	}
}
