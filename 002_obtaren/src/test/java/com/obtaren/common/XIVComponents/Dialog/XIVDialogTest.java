/*
 * Builds a tip dialog, ticks its check box, runs the content panel's "Enter" action and asserts
 * that the dialog's parm reports the box as ticked; checkBox finds the box by walking the dialog's
 * components.
 */
package com.obtaren.common.XIVComponents.Dialog;

import static org.junit.Assert.assertTrue;

import com.obtaren.TestInstall;
import com.obtaren.XIVPreloadImages;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Enter in a message dialog with a check box (a tip's "do not show again") confirms it as OK does.
 * Needs a display (Xvfb).
 */
public class XIVDialogTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
	}

	@Test
	public void enterWithOkSelectedReturnsTheTickedBox() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			XIVDialogParm parm = new XIVDialogParm();
			XIVDialog dialog = new XIVDialog("Tip", "A tip for the user", 3, 1, parm);
			dialog.setTipCheckBoxText("Do not show again");
			// The test has no direct handle on the check box, so it is found in the component
			// tree; ticking it before Enter is what the assertion then looks for.
			checkBox(dialog).setSelected(true);

			// Running the action from the action map calls it directly, so no key event, keyboard
			// focus or showing window is needed.
			dialog.getContentPanel().getActionMap().get("Enter").actionPerformed(new ActionEvent(dialog, 0, "Enter"));

			assertTrue(parm.isReturnChecked());
		});
	}

	/**
	 * Depth-first search in component order: the first check box found wins, and null comes back
	 * when there is none.
	 */
	private static JCheckBox checkBox(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JCheckBox) {
				return (JCheckBox) child;
			}
			JCheckBox inside = child instanceof Container ? checkBox((Container) child) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}
}
