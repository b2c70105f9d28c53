/*
 * Shows the login user name and, to its right, a user category or mode label in the menu bar's
 * login area, laid out right-aligned within XIVMachineLayout.loginInfoWidth. updateSize measures
 * both strings with the login info font, shortens the name to fit and resizes the bar when the
 * total width changes. paintComponent then places the strings from the right edge using those
 * widths and records their x ranges. The mouse listeners test the pointer against the recorded
 * ranges to set the cursor, underline the hovered label and fire the CHANGE_USER or CHANGE_MODE
 * toolbar action, so hit tests reflect the last paint.
 */
package com.obtaren.bars;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarMenu;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JMenu;

import org.apache.log4j.Logger;

public class UserBarMenu extends JMenu {

	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(UserBarMenu.class);

	/**
	 * MARGIN_GAP pads both outer sides; INTERNAL_GAP separates the two labels and is used only
	 * when the category label is non-empty.
	 */
	private static final int MARGIN_GAP = 17;
	private static final int INTERNAL_GAP = 7;
	
	String userCategory = "";
	String userName = "";
    
	private int categoryWidth = 0;
	private int internalGap = 0;
	private int userWidth = 0;
	/**
	 * These four x ranges are written by paintComponent and read by isOnUser and isOnMode.
	 */
	private int userXStarts = 0;
	private int userXEnds = 0;
	private int modeXStarts = 0;
	private int modeXEnds = 0;
	
	private int rightShift;
	private int userMaxWidth;
	
	// Note: user is for the login user, mode is for the user category or mode label
	private boolean previousMouseOnUser = false;
	/**
	 * Each flag is compared with its previous value so the menu repaints only when hover over a
	 * label starts or ends.
	 */
	private boolean mouseOnUser = false;
	
	private boolean previousMouseOnMode = false;
	private boolean mouseOnMode = false;

	/**
	 * This is the default constructor
	 */
	public UserBarMenu() {
		initialize();
	}
	
	/**
	 * This method initializes the menu
	 */
	private void initialize() {
        
		XIVLayout.setComponentSize(this, XIVMachineLayout.menuBarLoginID);
		setBorder(null);
		setEnabled(false);
        
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				mouseOnUser = enableUser(e.getX(), e.getY());
				// disable mode switch in GUI mode 10.0
				mouseOnMode = enableMode(e.getX(), e.getY());

				// The cursor is set on the main bar rather than on this menu.
				XIVPortal.getMainBar().setCursor(
						(!(mouseOnUser || mouseOnMode)) ? XIVImages.DefaultCursor : XIVImages.HandCursor);
				
				if (mouseOnUser != previousMouseOnUser) {
					previousMouseOnUser = mouseOnUser;
					repaint();
				}
				
				if (mouseOnMode != previousMouseOnMode) {
					previousMouseOnMode = mouseOnMode;
					repaint();
				}
			}
		});
		
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					// right click is not handled here
					return;
				}
				// The mode label is tested before the user name, so mode wins if the ranges ever
				// overlap.
				if (enableMode(e.getX(), e.getY())) {
					// Hover state is cleared before the action runs so no underline survives it.
					mouseOnMode = mouseOnUser = previousMouseOnMode = previousMouseOnUser = false;
					XIVToolBarActions.performToolBarAction(XIVToolBarActions.ToolBarAction.CHANGE_MODE);
				} else if (enableUser(e.getX(), e.getY())) {
					mouseOnMode = mouseOnUser = previousMouseOnMode = previousMouseOnUser = false;
					XIVToolBarActions.performToolBarAction(XIVToolBarActions.ToolBarAction.CHANGE_USER);
				} 
			}

			public void mouseExited(MouseEvent e) {
				XIVPortal.getMainBar().setCursor(XIVImages.DefaultCursor);
				mouseOnMode = mouseOnUser = previousMouseOnMode = previousMouseOnUser = false;
				repaint();
			}
		});
	}
	
	private boolean enableUser(int x, int y) {
		return isOnUser(x, y);
	}
	
	private boolean enableMode(int x, int y) {
		// The mode label is clickable only when the GUI is enabled, the system lacks support10_0
		// and the visible frame index is above zero; on 10.0 systems the category is shown but
		// inert.
		if (!XIVPortal.isGuiDisabled() && !XIVState.getCurrentSystem().support10_0 && 
				XIVDesktop.getInstance().getCurrentFrameVisible() >= 0 && 
				XIVDesktop.getInstance().getCurrentFrameVisible() != 0) { 
			return isOnMode(x, y);
		}
		return false;
	}

	public boolean isOnUser(int x, int y) {
		// Only a fixed band from y 9 to 18 inclusive counts as a hit, whatever the component
		// height.
		if (userXStarts <= x && userXEnds >= x 
				&& y >= 9
				&& y <= 18)
			return true;
		else
			return false;
	}
	
	public boolean isOnMode(int x, int y) {
		if (modeXStarts <= x && modeXEnds >= x 
				&& y >= 9
				&& y <= 18)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns an empty string while no frame above index zero is visible. Otherwise mode n maps to
	 * MODES[n-1], so mode 1 gives MODES[0], and mode 3 is mapped to the same entry as mode 2.
	 */
	private String getUserCategoryP10OrModeP9() {
		if (XIVDesktop.getInstance().getCurrentFrameVisible() <= 0)
			return "";
		if (XIVState.getCurrentSystem().support10_0)
			return UserCategories.getUserCategory(XIVState.getCurrentSystem().getUserCategory());
		if (XIVState.getCurrentSystem().getMode() == 3)
			return Constants.MODES[1];
		else
			return Constants.MODES[XIVState.getCurrentSystem().getMode()-1];
	}
    
	/**
	 * Measures with the login info font, the same font that paintComponent draws with. The paint
	 * code relies on the widths stored here.
	 */
	public void updateSize() {
		
		// Without a last_user property the widths and label text keep their previous values.
		if (XIVProperties.getInstance().getProperty("last_user") != null) { // double check
        	
			userCategory = getUserCategoryP10OrModeP9();
			categoryWidth = getFontMetrics(XIVImages.loginInfoFont).stringWidth(userCategory);
			internalGap = (userCategory.length() == 0) ? 0 : INTERNAL_GAP;
			// For example, a category width of 50 with the gap of 7 gives 260 - 50 - 34 - 7 + 4 =
			// 173.
			userMaxWidth = 260 - categoryWidth - MARGIN_GAP*2 - internalGap + 4; 
			
			userName = XIVProperties.getInstance().getProperty("last_user");
			// shorten the user name until it fits
			while (getFontMetrics(XIVImages.loginInfoFont).stringWidth(userName) > userMaxWidth) {
				// Each pass drops three characters and appends two dots, a net loss of one
				// character.
				userName = userName.substring(0, userName.length()-3) + "..";
			}
			
			userWidth = getFontMetrics(XIVImages.loginInfoFont).stringWidth(userName);
        		
			// With the +4 in userMaxWidth and the -4 here, a name that passed the loop keeps
			// newSize at most 260. For example, widths 100 and 50 with a gap of 7 give 187.
			int newSize = userWidth + categoryWidth + MARGIN_GAP*2 + internalGap - 4;
    		log.debug("userCategory ================= " + userCategory + ", userName=" + userName + ", newSize=" + newSize);
        	
			if (newSize != XIVMachineLayout.loginInfoWidth) {
				XIVMachineLayout.recalcLoginSize(newSize);
        	
				// force refresh
				XIVLayout.setComponentSize(this, XIVMachineLayout.menuBarLoginID);
				// Hiding and showing the main bar forces it to lay out again at the new size.
				XIVPortal.getMainBar().setVisible(false);
				XIVPortal.getMainBar().setVisible(true);
			}
		}
	}
    
	protected void paintComponent(Graphics g) {
        
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHints(XIVImages.aAliasT);
    	
		// update text
		g2.setFont(XIVImages.loginInfoFont);
        
    	if (XIVProperties.getInstance().getProperty("last_user") != null) {	// double check

    		// draw from right side
			rightShift = MARGIN_GAP;
	    	// mode
	    	g2.setColor(XIVImages.menuUserCategory);
	    	// For example, with a width of 187, a category of 50, a gap of 7 and a name of 100,
	    	// the mode spans 120 to 170 and the user spans 13 to 113.
	    	modeXEnds = XIVMachineLayout.loginInfoWidth - rightShift;
	    	rightShift += categoryWidth;
	    	modeXStarts = XIVMachineLayout.loginInfoWidth - rightShift;
	        // Text sits on baseline y 17 and underlines are drawn at y 20.
	        g2.drawString(userCategory, XIVMachineLayout.loginInfoWidth - rightShift, 17);
	        // cursor (underline)
			if (mouseOnMode)
				g2.drawLine(XIVMachineLayout.loginInfoWidth - rightShift - 1 , 20,
						XIVMachineLayout.loginInfoWidth - rightShift - 1 + categoryWidth , 20);
		
	    	// gap between mode and user
	    	g2.setColor(XIVImages.popupFG);
	    	rightShift += internalGap;
	    	
			// user
	    	userXEnds = XIVMachineLayout.loginInfoWidth - rightShift;
	    	rightShift += userWidth;
	    	userXStarts = XIVMachineLayout.loginInfoWidth - rightShift;
	        g2.drawString(userName, XIVMachineLayout.loginInfoWidth - rightShift, 17);
	        // cursor (underline)
			if (mouseOnUser)
				g2.drawLine(XIVMachineLayout.loginInfoWidth - rightShift - 1 , 20,
						XIVMachineLayout.loginInfoWidth - rightShift - 1 + userWidth , 20);
			
	    	// draw separator
    		g.drawImage(XIVPreloadImages.barSeparator, XIVMachineLayout.loginInfoWidth - rightShift 
    				- XIVToolBarMenu.getSeparatorShiftX(), 0, this);	
    	}
    	
    	// draw dark mask shadow
		if (XIVPortal.getPortalPanel().isSkinDark()) {
			// The dark mask is painted last so it covers the labels and the separator.
			g.setColor(XIVImages.darkenBG);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
    
}
