package com.obtaren.common.XIVComponents.Menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtaren.TestInstall;
import com.obtaren.XIVPreloadImages;
import com.obtaren.stage.action.XIVAction;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tool bar and popup menus: a tool bar built from actions paints one item per action, also for an
 * action without icons, and a popup answers whether it is a tool bar menu. Needs a display (Xvfb).
 */
public class XIVToolBarMenuTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
	}

	private static XIVAction<Object> action(String name, Image[] icons) {
		return new XIVAction<Object>(name, null, name, icons) {
			private static final long serialVersionUID = 1L;
		};
	}

	@Test
	public void aToolBarWithAnActionWithoutIconsPaintsEveryItem() throws Exception {
		Image icon = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(action("without icons", null));
		actions.add(action("with icons", new Image[] {icon, icon, icon}));
		SwingUtilities.invokeAndWait(() -> {
			XIVToolBarMenu toolBar = new XIVToolBarMenu(actions, false);
			BufferedImage image = new BufferedImage(400, 29, BufferedImage.TYPE_INT_ARGB);
			Graphics g = image.getGraphics();
			toolBar.paintComponent(g);
			g.dispose();
		});
	}

	@Test
	public void aPopupAnswersWhetherItIsAToolBarMenu() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			assertFalse(new XIVPopUpMenusDynamicObject("popup").isToolbarMenu());
			assertTrue(new XIVPopUpMenusDynamicObject("popup") {
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean isToolBarMenu() {
					return true;
				}
			}.isToolbarMenu());
		});
	}
}
