package com.obtaren.bars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtaren.TestInstall;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;

import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A buttons bar keeps the buttons it holds in one row inside it, also when they are wider than its
 * button width, as dialog buttons sized to their labels are. Needs a display (Xvfb).
 */
public class ButtonsBarTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
	}

	@Test
	public void buttonsWiderThanItsButtonWidthStayInOneRowInsideTheBar() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ButtonsBar bar = new ButtonsBar(2);
			XIVDialogButton first = new XIVDialogButton(null, XIVLayout.cRegularButtonsWidth + 55);
			XIVDialogButton last = new XIVDialogButton(null, XIVLayout.cRegularButtonsWidth + 55);
			bar.addButton(first);
			bar.addButton(last);
			// Held as a dialog holds it: centred in the strip below the data.
			JPanel belowData = new JPanel(new GridBagLayout());
			belowData.add(bar);
			belowData.setSize(530, XIVLayout.buttonsBGSideHeight);
			belowData.doLayout();
			bar.doLayout();

			assertEquals(first.getY(), last.getY());
			assertTrue(last.getX() + last.getWidth() <= bar.getWidth());
		});
	}
}
