package com.obtaren.common.util;

import static org.junit.Assert.assertTrue;

import com.obtaren.TestInstall;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The progress panel of multiple commands draws the done part of its bar in the blue of the other
 * progress bars. Needs a display (Xvfb).
 */
public class MultipleCommandsUtilTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
		XIVImages.getInstance().load(true);
	}

	@Test
	public void theDonePartOfTheBarIsDrawnInBlue() throws Exception {
		BufferedImage blue = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		blue.getGraphics().drawImage(XIVImages.huProgressBlue, 0, 0, null);
		BufferedImage image = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_ARGB);
		Field field = MultipleCommandsUtil.class.getDeclaredField("progressPanel");
		field.setAccessible(true);
		MultipleCommandsUtil.showProgress();
		try {
			MultipleCommandsUtil.updateProgress(100, "", false);
			JPanel panel = (JPanel) field.get(null);
			SwingUtilities.invokeAndWait(() -> {
				panel.setSize(image.getWidth(), image.getHeight());
				Graphics g = image.getGraphics();
				panel.paint(g);
				g.dispose();
			});
		} finally {
			// No portal here to take the panel off: dropping it ends the panel's animation thread.
			field.set(null, null);
		}

		int bluePixels = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if (image.getRGB(x, y) == blue.getRGB(0, 0)) {
					bluePixels++;
				}
			}
		}
		assertTrue(bluePixels > 0);
	}
}
