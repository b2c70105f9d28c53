package com.obtaren.dialogs.domains;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obtaren.common.Constants;
import com.obtaren.common.objects.Domain;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.state.SystemState;
import com.obtaren.windows.PortalLauncherTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import stubs.storagesystem.StorageSystemStandIn;

/**
 * Taking user groups out of a domain: a group of that domain alone is deleted, a group
 * that is also in another domain is only detached and stays.
 */
public class CreateDomainUserGroupsTest {

	@Test(timeout = 180000)
	public void aGroupOfThisDomainAloneIsDeletedAndAGroupOfTwoDomainsStays() throws Exception {
		// The cast truncates Math.random() * 150 to 0..149, so the last octet is 100..249; a draw
		// of 0.5 gives 127.0.0.175.
		String address = "127.0.0." + (100 + (int) (Math.random() * 150));
		PrintStream out = System.out, err = System.err;
		try (StorageSystemStandIn standIn = StorageSystemStandIn.start("--address", address, "--port", "7778",
				"--set", "system_name=groups-test", "--set", "version=11.6.0", "--set", PortalLauncherTest.trustedCertificate(address))) {
			final SystemState system = PortalLauncherTest.launchAndConnect(address, "groups-test", "target/create-domain-user-groups-test.log");
			for (String command : new String[] { "domain_create domain=d1", "domain_create domain=d2", "user_group_create user_group=ugA",
					"user_group_create user_group=ugB", "domain_attach_object domain=d1 type=user_group name=ugA",
					"domain_attach_object domain=d1 type=user_group name=ugB", "domain_attach_object domain=d2 type=user_group name=ugB",
					"domain_policy_set name=access value=open" }) {
				// The command name passed is the text's first word plus a space: "domain_create
				// domain=d1" gives "domain_create ". The commands run in array order, so the
				// domains and groups exist before the attach commands name them.
				assertTrue(command, AdministratorCmd.getInstance().launchSetCommand(system.getUniqueId(), command.split(" ")[0] + " ", command).isSuccessful());
			}
			Domain d1 = null;
			// Polls every 500 ms for up to 30 s until the GUI's object manager knows d1. The sleep
			// is the loop's update step, so it follows each lookup.
			for (long end = System.currentTimeMillis() + 30000; d1 == null && System.currentTimeMillis() < end; Thread.sleep(500)) {
				d1 = (Domain) ObjectsManager.getInstance().getObjectByName(system, ObjectType.DOMAIN, "d1");
			}
			assertNotNull("d1 is not among the GUI's domains", d1);
			final Domain domain = d1;
			pressOk(); // the tip shown after the connection
			// The dialog is shown as its action shows it, on the user groups tab; setVisible waits
			// until it closes.
			SwingUtilities.invokeLater(() -> new CreateDomain(
					new CreateDomain.DomainDialogParameter(CreateDomain.DomainDialogMode.MANAGE_ASSOCIATION, domain), CreateDomain.TAB_DOMAIN_USER_GROUPS).setVisible(true));

			// Both groups are moved out of d1, and the change is confirmed.
			final JList<?> inDomain = (JList<?>) waitFor("Visible", null, 2);
			// waitFor has already required the list to hold exactly 2 items, so indexes 0 and 1
			// select both groups.
			SwingUtilities.invokeAndWait(() -> inDomain.setSelectionInterval(0, 1));
			// An item count of -1 skips the list-size check, which only lists can pass.
			click(waitFor("Button| Arrow that points left", null, -1));
			click(waitFor(null, Constants.UPDATE_BUTTON, -1));
			pressOk();

			Set<String> groups = userGroups(system);
			// Polls for up to 30 s because the deletion reaches the system after the dialog
			// closes; ugB is checked only once ugA is gone or the time is up.
			for (long end = System.currentTimeMillis() + 30000; groups.contains("ugA") && System.currentTimeMillis() < end; Thread.sleep(500)) {
				groups = userGroups(system);
			}
			assertTrue("ugA, of d1 alone, is not deleted: " + groups, !groups.contains("ugA"));
			assertTrue("ugB, also of d2, is deleted: " + groups, groups.contains("ugB"));
		} finally {
			System.setOut(out);
			System.setErr(err);
			// Disposes every window, including any dialog a failed step left open.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		}
	}

	/** The user groups the system lists. */
	private static Set<String> userGroups(SystemState system) {
		Set<String> names = new HashSet<String>();
		// A missing collection is treated as no groups. Each entry must carry a name, or the call
		// on it throws.
		MsmsCollectionValue groups = (MsmsCollectionValue) AdministratorCmd.getInstance().runCommandThroughMSMS(system, "user_group_list ")
				.get(ObjectType.USER_GROUP.getTypeTag());
		for (Map<String, ? extends IMsmsParameterValue> group : groups == null ? new ArrayList<Map<String, IMsmsParameterValue>>() : groups.getValue()) {
			names.add(group.get("name").getValue().toString());
		}
		return names;
	}

	/** Presses the OK button of every dialog shown in the next 10 seconds. */
	private static void pressOk() throws Exception {
		// Keeps pressing for the full 10 s rather than stopping at the first OK, and each click
		// adds its own 1 s pause.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(250)) {
			for (Window w : Window.getWindows()) {
				Component ok = find(w, null, Constants.OK_BUTTON, -1);
				if (ok != null) {
					click(ok);
				}
			}
		}
	}

	private static void click(final Component button) throws Exception {
		// doClick is queued on the event thread, and the 1 s sleep gives it and what it opens time
		// to run. A component that is not an AbstractButton throws a ClassCastException on the
		// event thread.
		SwingUtilities.invokeLater(() -> ((AbstractButton) button).doClick());
		Thread.sleep(1000);
	}

	/** Waits for the enabled component of this accessible name or text (a list: with this many items). */
	private static Component waitFor(String name, String text, int items) throws Exception {
		// A one-element array lets the event-thread lambda hand its result back to this thread.
		final Component[] found = new Component[1];
		for (long end = System.currentTimeMillis() + 60000; found[0] == null && System.currentTimeMillis() < end; Thread.sleep(250)) {
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					// Keeps the first match, so later windows cannot replace it.
					found[0] = found[0] != null ? found[0] : find(w, name, text, items);
				}
			});
		}
		assertNotNull("no " + name + " " + text, found[0]);
		return found[0];
	}

	private static Component find(Component c, String name, String text, int items) {
		boolean named = name != null && c.getAccessibleContext() != null && name.equals(c.getAccessibleContext().getAccessibleName());
		boolean texted = text != null && c instanceof AbstractButton && text.equals(((AbstractButton) c).getText());
		// A non-negative count casts the component to JList, so it may only be given when the
		// match is a list. Hidden or disabled matches are skipped and their children searched
		// instead.
		if ((named || texted) && c.isShowing() && c.isEnabled() && (items < 0 || ((JList<?>) c).getModel().getSize() == items)) {
			return c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				Component inside = find(child, name, text, items);
				if (inside != null) {
					return inside;
				}
			}
		}
		return null;
	}
}
