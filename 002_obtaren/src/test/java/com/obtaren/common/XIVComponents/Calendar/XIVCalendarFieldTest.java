package com.obtaren.common.XIVComponents.Calendar;

import static org.junit.Assert.assertEquals;

import com.obtaren.TestInstall;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.windows.XIVPortal;

import java.util.Date;

import javax.swing.JFrame;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A calendar field in a window that is closed no longer listens to the global menu manager, so
 * opening and closing such windows adds no listeners there.
 * Needs a display (Xvfb).
 */
public class XIVCalendarFieldTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
		XIVImages.getInstance().load(true);
		XIVPortal.initializeLookAndFeel();
	}

	@Test
	public void aClosedWindowsFieldIsReleasedByTheMenuManager() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			openAndClose();
			int before = MenuSelectionManager.defaultManager().getChangeListeners().length;
			openAndClose();
			assertEquals(before, MenuSelectionManager.defaultManager().getChangeListeners().length);
		});
	}

	/** Shows a window holding a calendar field, then closes it. */
	private static void openAndClose() {
		JFrame window = new JFrame();
		window.add(new XIVCalendarField(false, new Date(), "yyyy-MM-dd"));
		window.pack();
		window.setVisible(true);
		window.dispose();
	}
}
