package com.obtaren.common.XIVComponents.Menu;

import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.Menu.MainMenu.MenuContextEnum;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.windows.XIVPortal;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * This class is used to create options on the menu bar.
 */
public abstract class XIVBarMenu extends XIVMenu {
	private static final long serialVersionUID = 12L;
	private String             name;
	private boolean            firstOne;
	private boolean            menuPressed;
	private boolean            menuOver;
	private MenuContextEnum    context;
	private boolean newFlagNotionWasVisible;
	
	//	holds the actions list of this menu. 
	private List<XIVAction<?>> actionsList = null;
	private ActionListener defaultListener = null;
	
	/**
	 * Creates a bar menu whose popup menu uses the given listener.
	 * 
	 * @param name
	 * @param firstOne
	 * @param shiftX
	 * @param shiftY
	 * @param context
	 * @param listener
	 */
	public XIVBarMenu(String name, boolean firstOne, int shiftX, int shiftY, MenuContextEnum context, ActionListener listener) {
		// Order matters here. The context is set before setPopupMenu so implementations can read
		// getContext(), but name is still null during that call. initialize() runs last because
		// sizing measures the name and checks popup items.
		super(shiftX, shiftY);
		this.context = context;
		setPopupMenu(listener);
		this.name = name;
		this.firstOne = firstOne;
		AutomationUtils.setAccessibleName(this, name);
		initialize();
	}
	
	/**
	 * This constructor creates an ActionListener from the given action list 
	 * 
	 * @param name
	 * @param firstOne
	 * @param shiftX
	 * @param shiftY
	 * @param context
	 * @param actionsList
	 */
	public XIVBarMenu(String name, boolean firstOne, int shiftX, int shiftY, MenuContextEnum context, final List<XIVAction<?>> actionsList) {
		super(shiftX, shiftY);
		// The listener searches the list passed to this constructor, not the actionsList field.
		final List<XIVAction<?>> _actionsList = actionsList;
		this.actionsList = actionsList;
		this.defaultListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// run the selected action later on the event dispatch thread
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
				        // This assumes every event source is an XIVTooltipExtendedMenuItem. Any
				        // other source throws ClassCastException on the event thread.
				        XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem)e.getSource();
				        String actionID = itemSelected.getId();
						if (_actionsList != null)
							for (XIVAction<?> currentAction : _actionsList) {
								// The first action whose display name equals the item id wins. A
								// disabled match still ends the search, so the click does nothing.
								// A null list also does nothing. The action receives a null event.
								if (currentAction.getDisplayName().equals(actionID)) {
									if (currentAction.isEnabled()) {
										currentAction.actionPerformed(null);
									}
									break;
								}	
							}
						}
					});
			}
		};
		// This must be set before setPopupMenu for the same reason as in the other constructor.
		this.context = context;
		
		setPopupMenu(this.defaultListener);
		
		this.name = name;
		this.firstOne = firstOne;
		AutomationUtils.setAccessibleName(this, name);
		initialize();
	}
	
	/**
	 * this function get the actionsList of this menu.
	 * 
	 * @return
	 */
	public List<XIVAction<?>> getActionsList() {
		return this.actionsList;
	}	
	
	/**
	 * 
	 * @param listener
	 */
	protected abstract void setPopupMenu(ActionListener listener);

	/**
	 * Initializing mouse and menu listeners
	 */
	private void initialize() {
		initBarMenuWidth();
		this.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent e) {
			}

			public void menuDeselected(MenuEvent e) {
				// menuPressed and menuOver only choose which slices paintComponent draws.
				menuPressed = false;
			}

			public void menuSelected(MenuEvent e) {
				menuPressed = true;
			}
		});

		this.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				menuOver = false;
			}

			public void mouseEntered(MouseEvent e) {
				menuOver = true;
			}
		});
	}

	/**
	 * Set the size of the menu according to the name and layout.
	 * 
	 */
	private void initBarMenuWidth() {
		// Width is the text width plus two left-slice widths plus 22, and the height is fixed at
		// 20. For example, text 40 and slice 5 give 40 + 10 + 22 = 72.
		int rectWidth  = this.getFontMetrics(XIVPreloadImages.menuBarFont).stringWidth(name)
		  + 2 * XIVPreloadImages.menuOverL.getWidth(null) + 22;
		int x = 0;
		rectWidth += x;
		XIVMachineLayout.setComponentSize(this, new Dimension(rectWidth, 20));
		// The tooltip is set here; paintComponent clears it once the notion hides.
		if (isNotionVisible()) {
			this.setToolTipText(getNotionTooltip());
		}
	}

	/**
	 * Handle the menu look and feel.
	 */
	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		g2d.setFont(XIVPreloadImages.menuBarFont);
		// This uses + 10 rather than the + 22 in initBarMenuWidth, so the highlight is 12 pixels
		// narrower than the component.
		int rectWidth  = g2d.getFontMetrics(XIVPreloadImages.menuBarFont).stringWidth(name)
		             + 2 * XIVPreloadImages.menuOverL.getWidth(null) + 2 + 8;
		int rectOffset = 0;
		
		if (!firstOne) {
			// Every menu except the first draws a 2x14 separator bar in the current color.
			g2d.fillRect(3, 2, 2, 14);
		}
		
		Rectangle rect = new Rectangle(XIVMachineLayout.menuTextShiftX + rectOffset, XIVMachineLayout.menuTextShiftY,
		    rectWidth, XIVPreloadImages.menuOverL.getHeight(null));

		// The pressed state skips super.paintComponent and paints the selected slices instead.
		if (menuPressed) {
			ViewUtils.drawLeftCenterRightSlices(XIVPreloadImages.menuSelectedL, XIVPreloadImages.menuSelectedM,
			    XIVPreloadImages.menuSelectedR, rect, g2d, this);
			g2d.setColor(XIVPreloadImages.popupSelectedFG);
		}
		else {
			super.paintComponent(g);
			if (isEnabled())
				g2d.setColor(XIVPreloadImages.popupFG);
			else
				g2d.setColor(XIVPreloadImages.popupDisabledFG);

			if (menuOver)
				ViewUtils.drawLeftCenterRightSlices(XIVPreloadImages.menuOverL, XIVPreloadImages.menuOverM,
				    XIVPreloadImages.menuOverR, rect, g2d, this);
		}
		
		int x = 0;
		if (isNotionVisible()) {
			ImageIcon icon = getNotionIcon();
			// The icon is drawn at x = -2 and centered vertically, one pixel high. For example, a
			// height of 20 with a 12-pixel icon gives y = 3.
			g.drawImage(icon.getImage(), -2, (this.getHeight() - icon.getIconHeight()) / 2 - 1, null);
			x = rectOffset;
			newFlagNotionWasVisible = true;
		} else if (newFlagNotionWasVisible) {
			newFlagNotionWasVisible = false;
			this.setToolTipText(null);
			// Force the change in the Menus Size to fit the Text.
			initBarMenuWidth();
		}
		// The text is centered inside rect, with the baseline fixed at 13. For example, rectWidth
		// 50 and text 40 give 5 + 1 + menuTextShiftX.
		g2d.drawString(name, x + XIVMachineLayout.menuTextShiftX
		    + (rectWidth - g.getFontMetrics(XIVPreloadImages.menuBarFont).stringWidth(name)) / 2 + 1, 13);
	}

	public MenuContextEnum getContext() {
		return context;
	}
	
	@Override
	public boolean isNotionVisible() {
		// The menu stays hidden while the current flag level ranks below this menu's entrance
		// order. Otherwise it defers to the item check.
		if (XIVPortal.currentVisibleFlagLevel.ordinal()<getFlagEntranceOrder().ordinal())
			return false;
		return super.isNotionVisible();
	}

	@Override
	public String[] getNotionTooltipParameters() {
		return XIVNewNotionHint.getNotionTooltipParameters();
	}
}
