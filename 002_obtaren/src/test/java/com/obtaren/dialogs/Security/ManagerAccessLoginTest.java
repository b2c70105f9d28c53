package com.obtaren.dialogs.Security;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.obtaren.TestInstall;
import com.obtaren.XIVPreloadImages;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The password dialog shows a password field, and that field takes the first focus. Needs a
 * display (Xvfb).
 */
public class ManagerAccessLoginTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
	}

	@Test
	public void theShownPasswordFieldTakesTheFirstFocus() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ManagerAccessLogin dialog = new ManagerAccessLogin();
			JPasswordField password = shown(dialog);
			assertNotNull(password);
			assertSame(password, dialog.getFirstFocusedComponent());
		});
	}

	/** The password field in the dialog's content. */
	private static JPasswordField shown(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JPasswordField) {
				return (JPasswordField) child;
			}
			JPasswordField inside = child instanceof Container ? shown((Container) child) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}
}
