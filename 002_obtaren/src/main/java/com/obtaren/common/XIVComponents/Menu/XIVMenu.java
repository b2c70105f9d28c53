package com.obtaren.common.XIVComponents.Menu;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.MenuBarPopupMenus;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintable;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.state.XIVState;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolTip;
import javax.swing.MenuElement;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * This class is for the menu parameters.
 */
public abstract class XIVMenu extends JMenu implements XIVTooltipable, XIVNewNotionHintable {
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(XIVMenu.class);	
	private XIVPopupMenu popupMenu = null;
	/**
	 * A negative shiftX is converted in place the first time the popup shows. Later shows only
	 * convert it again while it is still negative.
	 */
	private int shiftX, shiftY;
	
	/**
	 * @param shiftX
	 *            x menu position
	 * @param shiftY
	 *            y menu position
	 */
	public XIVMenu(int shiftX, int shiftY) {
		this.shiftX = shiftX;
		this.shiftY = shiftY;
		initialize();
	}

	/**
	 * Initialising the default margins
	 */
	private void initialize() {
		setMargin(XIVPreloadImages.menuBarMargin);
	}

	/**
	 * Removing the menu border
	 */
	@Override
	public void setBorder(Border border) {
		// The argument is ignored, so the menu never has a border.
		super.setBorder(null);
	}

	/**
	 * Adds a <tt>JMenuItem</tt> to this menu's popup menu.
	 */
	@Override
	public JMenuItem add(JMenuItem mi) {
		// The index is the item count before adding, which is the position an appended item takes.
		// setPopupMenu must be called before any add, or popupMenu is null.
		if(mi instanceof XIVMenuItem)
			((XIVMenuItem)mi).setItemIndex(this.getItemCount());
		return popupMenu.add(mi);
	}

	@Override
	public Component add(Component c) {
		return popupMenu.add(c);
	}

	/**
	 * Get the menu's popup menu
	 */
	@Override
	public XIVPopupMenu getPopupMenu() {
		return this.popupMenu;
	}

	/**
	 * Returns the number of elements in the popup menus
	 */
	@Override
	public int getItemCount() {
		// This counts every popup component, including separators.
		return getPopupMenu().getComponentCount();
	}

	/**
	 * Returns the item at the selected position in the popup menu
	 * 
	 * @param pos
	 * @return JMenuItem
	 */
	@Override
	public JMenuItem getItem(int pos) {
		if (pos < 0) {
			// JMenu rejects negative positions with IllegalArgumentException.
			return super.getItem(pos);
		}

		// This returns null past the end or for non-item components such as separators.
		if (pos > getPopupMenu().getComponentCount() - 1)
			return null;
		else if(!(getPopupMenu().getComponent(pos) instanceof JMenuItem))
			return null;
		return (JMenuItem) getPopupMenu().getComponent(pos);
		
	}

	/**
	 * Returns true if the menu's popup menu is visible, else return false
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isPopupMenuVisible() {
		return popupMenu.isVisible();
	}

	/**
	 * Handle menu selection changes
	 * @param isIncluded
	 */
	@Override
	public void menuSelectionChanged(boolean isIncluded) {
		super.menuSelectionChanged(isIncluded);
		// Replay the click on the last pressed bar menu item when this menu loses the selection.
		if (!isIncluded && XIVState.s_lastBarMenuItemPressedIndex>=0) {
			JMenuItem pressedItem = getItem(XIVState.s_lastBarMenuItemPressedIndex);
			if (pressedItem != null) pressedItem.doClick();
		}
		setPopupMenuVisible(isIncluded);
	}

	/**
	 * Sets the visibility of the popup menu.
	 * 
	 * @param b
	 *            a boolean value -- true to make the popup visible, false to hide it
	 */
	@Override
	public void setPopupMenuVisible(boolean b) {

		// If the popup menu display state flips...
		boolean isVisible = popupMenu.isVisible();

		if (b) {
			// Any request to show clears the notion, even when the popup is already visible or
			// this menu is not showing.
			turnOffNewNotion();
		}
		if (b != isVisible) {
			// If the menu is not showing, a show request takes the hide branch, which does nothing
			// because the popup is already hidden.
			if (b && isShowing()) { // If this menu is showing, then we show the popup
				// for it as well.

				int SHIFT_FROM_LEFT = 3;
				// The popup opens at (shiftX + 3, shiftY + 26). For example, shifts of 0 and 0
				// give (3, 26).
				final int SHIFT_FROM_TOP = 26;

				// A negative x shift is taken relative to the right edge of this menu.
				if (shiftX < 0) {
					log.debug("Width = " + getWidth() + ", Parent width = " + getParent().getWidth());
					shiftX += getWidth();
					popupMenu.setParentPopupWidth(getParent().getWidth());
				}

				// MenuBarPopupMenus refreshes its button states and shows even when this menu is
				// disabled. Other popups show only when the menu is enabled.
				if (this.popupMenu instanceof MenuBarPopupMenus) { // To disable any unrequired buttons
					((MenuBarPopupMenus) this.popupMenu).setEnabled((XIVButtonsState) null);
					((MenuBarPopupMenus) this.popupMenu).show(this, shiftX + SHIFT_FROM_LEFT, shiftY + SHIFT_FROM_TOP);
				}
				else if (isEnabled())
					this.popupMenu.show(this, shiftX + SHIFT_FROM_LEFT, shiftY + SHIFT_FROM_TOP);
			}
			else {
				popupMenu.setVisible(false); // Hide the menu
			}
		}
	}

	/**
	 * Returns an array containing the children menu elements.
	 */
	@Override
	public MenuElement[] getSubElements() {
		// The popup is the only child element, and without one the result is an empty array.
		if (popupMenu == null)
			return new MenuElement[0];
		MenuElement result[] = new MenuElement[1];
		result[0] = popupMenu;
		return result;
	}

	/**
	 * Returns the components of this menu's popup menu.
	 */
	@Override
	public Component[] getMenuComponents() {
		if (popupMenu != null)
			return popupMenu.getComponents();
		else
			return new Component[0];
	}

	/**
	 * Returns the AccessibleContext associated with this Menu
	 */
	@Override
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJMenu() {
				@Override		                                                            
				public int getAccessibleChildrenCount() {
					// Only popup components that implement Accessible are counted.
					Component[] children = getMenuComponents();
					int count = 0;

					for (int j = 0; j < children.length; j++) {
				    if (children[j] instanceof Accessible) {
				      count++;
				    }
				  }
				  return count;
				}
			};
		}
		return accessibleContext;
	}
	
	/**
	 * Set the popup menus
	 * 
	 * @param popupMenu
	 */
	public void setPopupMenu(XIVPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
		// The popup records this menu as its invoker.
		popupMenu.setInvoker(this);
	}

	/**
	 * Returns the new-notion icon of this menu
	 */
	public ImageIcon getNotionIcon() {
		
		if (isSelected()) {
	        return XIVNewNotionHint.getNotionIcon(false);
	    }
		return XIVNewNotionHint.getNotionIcon(false);
	}
	
	/**
	 * Returns true if any of the menu items shows the new notion
	 */
	public boolean isNotionVisible() {
		// Check if any of the menu items should be displayed with a New icon.
		for(int i=0; i<getItemCount(); i++) {	
			JMenuItem menuComponent = getItem(i);
			// Null entries from getItem fail instanceof and are skipped.
			if(menuComponent instanceof XIVNewNotionHintable) {
				if(((XIVNewNotionHintable)menuComponent).isNotionVisible())
					return true;
			}
		}
		return false;
	}
	
	public String getNotionTooltip() {
		return XIVNewNotionHint.getNotionTooltip(this);
	}

	public boolean turnOffNewNotion() {
		// The base version clears nothing and reports false.
		return false;
	}
	
	public JToolTip createToolTip() {		
		return XIVToolTip.createToolTip(this);
	}
	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}

	public FlagEntranceOrder getFlagEntranceOrder() {
		return XIVNewNotionHint.getFlagEntranceOrder();
		}

	public String[] getNotionTooltipParameters() {
		return XIVNewNotionHint.getNotionTooltipParameters();
	}
	
}
