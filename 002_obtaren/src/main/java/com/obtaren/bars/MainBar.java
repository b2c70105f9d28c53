package com.obtaren.bars;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarCustomize;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarMenu;
import com.obtaren.state.XIVState;
import com.obtaren.windows.GlassPaneUtil;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * This class represents the main bar in GUI
 * It is used to present the open windows and constitute a button for the <i>menu</i> windw  
 */
public class MainBar extends JMenuBar {

	private static final long serialVersionUID = 12L;
	/** number of menu components not including the dynamic menu */
	private int menuNum = 0;
	/** the dynamic menu size */
	private int dynamicMenuSize = 0;

	public MainBar() {

		super();
		initialize();
	}

	/**
	 * A bar with left image and mid image to compose around open windows' menus
	 */
	private void initialize() {
		XIVMachineLayout.setComponentWidthFitSize(this, 36);
		setBorderPainted(false);
		setBorder(XIVMachineLayout.emptyBorder);
		setOpaque(false);

		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// A right click opens the customize popup. Other buttons switch text mode only in
				// auto mode (indicator 0) and only when there are more menus than menuNum.
				if (e.getButton() == MouseEvent.BUTTON3) {
					XIVToolBarCustomize.getInstance().showPopUp(e);

				} else {
					// In case the toolbar text is under "auto" mode , then
					// expand it if possible.
					if (XIVState.s_toolbarTextIndicator == 0
							&& getMenuCount() > getMenuNum()) {
						((XIVToolBarMenu) (getMenu(XIVPortal.menuItemsCount + 1))).switchTextMode();
						// Refreshed so the frame reflects the switched text mode.
						XIVDesktop.getInstance().refreshCurrentFrame();
					}
				}
			}

			public void mouseExited(MouseEvent e) {
				// Passed to Swing's shared ToolTipManager so a standard tooltip is dismissed when
				// the mouse leaves the bar.
				ToolTipManager.sharedInstance().mouseExited(e);
			}

		});

		this.getAccessibleContext().setAccessibleName("Menu| Main gui bar");
	}

	/**
	 * Updates the active icon of each tool bar menu according to the mouse position
	 */
	public Cursor getCursor() {

		// Each cursor query also updates the active icon of every XIVToolBarMenu child from the
		// mouse position; when that position is null, no icon is updated.
		int comCount = this.getComponentCount();
		Point mousePosition = GlassPaneUtil.convertMousePositionToComp(this);

		for (int i = 0; i < comCount; i++) {
			Component component = this.getComponent(i);

			if ((component instanceof XIVToolBarMenu) && mousePosition != null) {
				((XIVToolBarMenu) component).updateActiveIcon(SwingUtilities.convertPoint(this, mousePosition,
						component));
			}
		}
		return super.getCursor();
	}

	/**
	 * Set dynamic menu size
	 * 
	 * @param n
	 *            new size
	 */
	public void setDynamicMenuSize(int n) {
		dynamicMenuSize = n;
	}

	/**
	 * Set menu number
	 * 
	 * @param n
	 *            new menu number
	 */
	public void setMenuNum(int n) {
		// The mouse handler compares getMenuCount against this; a higher count makes it switch the
		// text mode of the menu after the portal items.
		menuNum = n;
	}

	/**
	 * Get menu number
	 * 
	 * @return menu number
	 */
	public int getMenuNum() {
		return menuNum;
	}

	/**
	 * Paint the backgraund
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Left, stretched middle and right pieces all drawn at y 2, e.g. width 500, headerLWidth
		// 10: middle at x 11, 478 wide, ending at 489 where the right piece starts.
		g.drawImage(XIVPreloadImages.barLeftBG, 1, 2, this);
		g.drawImage(XIVPreloadImages.barMidBG, XIVMachineLayout.headerLWidth + 1, 2, getWidth() - 2
				* XIVMachineLayout.headerLWidth - 2, XIVMachineLayout.headerLHeight, this);
		g.drawImage(XIVPreloadImages.barRightBG, getWidth() - XIVMachineLayout.headerLWidth - 1, 2, this);

		g.setColor(Color.magenta);
	}

	final Color magenta = new Color(255, 0, 255, 30);

	private void darkMenuWithoutToolBars(Graphics g) {

		g.setColor(XIVPreloadImages.darkenBG);
		g.fillRect(0, 0, getWidth(), 2);
		g.fillRect(0, getHeight() - 4, getWidth(), 4);

		// home tool bar
		g.fillRect(0, 2, XIVPortal.menuItemsCount * 48, getHeight() - 6);

		// general tool bar
		int leftDarked = XIVPortal.menuItemsCount * 48
				+ XIVPortal.getJHomeToolBar().getMenuWidth() + XIVPortal.getJGeneralToolBar().getMenuWidth()
				+ dynamicMenuSize;

		// right side (after login info)
		g.fillRect(leftDarked, 2, getWidth() - leftDarked - XIVMachineLayout.loginInfoWidth, getHeight() - 6);
	}
}
