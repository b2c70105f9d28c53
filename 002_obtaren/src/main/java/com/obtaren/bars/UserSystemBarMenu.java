/*
 * Draws a login bar as a menu item. It shows the user name, or a mode name, with a user icon,
 * followed by the server address coloured by connection state. setTransform works out the text,
 * resizes the bar through XIVMachineLayout and clips both names so they share the width.
 * paintComponent then draws them and records their x positions, which the mouse listeners and the
 * automation areas read, so hit tests always reflect the last paint. Hovering over a name
 * underlines it and sets a tooltip. Clicking the server text runs the change-mode toolbar action,
 * and clicking the user name runs change-user.
 */
package com.obtaren.bars;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltip.AreasRenderer;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;

public class UserSystemBarMenu extends JMenu implements XIVTooltipable, AreasRenderer, AutomationAPI {

    private static final long serialVersionUID = 12L;	
    private static final Logger log = Logger.getLogger(UserSystemBarMenu.class);  
    private static final Color REGULAR_TEXT_COLOR = new Color(136, 136, 136);
 
    public static final Color BLUE_TEXT_COLOR = new Color(25, 90, 159);   
    public static final Color YELLOW_TEXT_COLOR = new Color(221, 154, 4); 
	/**
	 * Chosen by getTextStyleByServerStatus: blue when connected, yellow when the server
	 * certificate is accepted for this session only, and grey when disconnected.
	 */
	private static TextStyle connectedTextStyle = new TextStyle(XIVFonts.font1_bold_4, BLUE_TEXT_COLOR);
	private static TextStyle connectedTrustedOnceTextStyle = new TextStyle(XIVFonts.font1_bold_4, YELLOW_TEXT_COLOR);
	private static TextStyle disconnectedTextStyle = new TextStyle(XIVFonts.font1_bold_4, REGULAR_TEXT_COLOR);
	
	/**
	 * Right-hand margin reserved in paintComponent, and also subtracted again when the server name
	 * is clipped to the window edge.
	 */
	private static final int MARGIN_GAP = 17; 
	
	/**
	 * Pixel gap between the end of the user name and the server text; every width calculation here
	 * counts it once.
	 */
	private static int spaceBetweenUserAndServer = 10;

	/**
	 * Caps the bar width whenever a frame is current, and is the floor when that frame's toolbar
	 * reports its free space; getRequiredWidth never exceeds it.
	 */
	private static int MINIMUM_USER_BAR_WIDTH = 160;
	
	private String systemName = "";
	private String userNameP10OrModeP9 = ""; // system user or mode "TESTER" is in
	private String userNameToShow = ""; 	 // user name maybe clipped, depending on available space
	private String serverNameToShow = ""; 	 // server name maybe clipped, depending on available space
	/**
	 * timeWidth and categoryWidth stay 0 here and are read only by savePreviousData.
	 */
	private int timeWidth = 0;
	private int categoryWidth = 0;
	private int userWidth = 0;
	/**
	 * Set by paintComponent and read by isOnUser and getAreaByName, so they hold the positions
	 * from the last paint.
	 */
	private int userXStarts = 0;
	private int userXEnds = 0;
	private int modeXStarts = 0;
	private int modeXEnds = 0;
	/**
	 * Distance from the bar's right edge to the start of the user name, recomputed on every paint.
	 */
	private int rightShift;
	/**
	 * Text plus icon plus gap, set by setTransform; the start and end x are set during painting.
	 */
	private int serverStatusWidth = 0;
	private int serverStatusStartX = 0;
	private int serverStatusEndX = 0;
	
	/**
	 * Last address returned by getServerStatus; it stays null until the first call, and while it
	 * is null the server tooltip is null.
	 */
	private String previousServerStatus = null;
	
	private boolean previousMouseOnUser = false;
	private boolean previousMouseOnMode = false;
	private boolean mouseOnUser = false;
	private boolean mouseOnServerStatus = false;
	/**
	 * Reused rectangles: a 1x1 mark at y 20 while hovered, for getAreaBoundsByPoint; getAreaByName
	 * overwrites them with label bounds.
	 */
	private Rectangle userRect = new Rectangle();
	private Rectangle serverRect = new Rectangle();

    // percent default is always 100%
    private double percent = 100;
    /**
     * Snapshot from savePreviousData; previousUserWidth is also refreshed by setTransform at full
     * percent and is where the width interpolation starts.
     */
    private int previousCategoryWidth;
    private int previousTimeWidth;
    private int previousUserWidth;
    private String previousSystemName = "";
    
    private int direction = 1;

	public UserSystemBarMenu(){	
		initialize();
		AutomationUtils.setAccessibleName(this,"Menu| User menu bar");
		
	}
	

	private void initialize() {
		XIVMachineLayout.setComponentSize(this, XIVMachineLayout.menuBarLoginID);

		setBorder(null);
		setEnabled(false);
		setFont(XIVFonts.font1_bold_4);

		// Recomputes both hits from the last painted positions. It puts a hand cursor on the main
		// bar and repaints only when a hover flag flips, so the underline appears or disappears.
		// The tooltip becomes the user text, the server tooltip, or null, which removes it.
		addMouseMotionListener(new MouseMotionAdapter() {

			@Override
			public void mouseMoved(MouseEvent e) {
				mouseOnUser = enableUser(e.getX(), e.getY());
				mouseOnServerStatus = enableServerStatus(e.getX(), e.getY());

				// show tooltip after a short delay
				ToolTipManager.sharedInstance().setInitialDelay(750);
				XIVPortal.getMainBar().setCursor(mouseOnUser || mouseOnServerStatus ? XIVPreloadImages.HandCursor : XIVPreloadImages.DefaultCursor);
				if (mouseOnUser != previousMouseOnUser){
					previousMouseOnUser = mouseOnUser;
					repaint();
				}
				if (mouseOnServerStatus != previousMouseOnMode){
					previousMouseOnMode = mouseOnServerStatus;
					repaint();
				}
				String tooltip = null;
				if (mouseOnUser) {
					tooltip = userNameP10OrModeP9;
				} else if (mouseOnServerStatus) {
					tooltip = getServerTooltipByServerStatus();
				}
				setToolTipText(tooltip);			
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// right click is ignored
				if (e.getButton() == 3){
					return;
				}
				// Server text is tested before the user name.
				if (enableServerStatus(e.getX(), e.getY())) {
					previousMouseOnMode = mouseOnServerStatus = previousMouseOnUser = mouseOnUser = false;
					XIVToolBarActions.performToolBarAction(XIVToolBarActions.ToolBarAction.CHANGE_MODE);
				} else if (enableUser(e.getX(), e.getY())) {
					previousMouseOnMode = mouseOnServerStatus = previousMouseOnUser = mouseOnUser = false;
					XIVToolBarActions.performToolBarAction(XIVToolBarActions.ToolBarAction.CHANGE_USER);
				}
			}
			
	     	@Override
        	public void mouseExited(MouseEvent e){
				// Leaving the bar resets the cursor and all hover flags.
				XIVPortal.getMainBar().setCursor(XIVPreloadImages.DefaultCursor);
	     		previousMouseOnMode = mouseOnServerStatus = previousMouseOnUser = mouseOnUser = false;

			}

		});


	}
	
	 /**
     * Create the tooltip for the user bar
     */
    @Override
    public JToolTip createToolTip() {
        return XIVToolTip.createToolTip(this);
    }


    /**
     * Creates the location where the tooltip will appear
     */
    @Override
    public Point getToolTipLocation(MouseEvent event) {
        return XIVToolTip.getTooltipLocation(event, this);
    }
	

	private boolean enableUser(int x, int y){
		if (isOnUser(x, y)) {
			return true;
		}
		return false;
	}
	
	private boolean enableServerStatus(int x, int y){
		 if (isOnServerStatus(x, y)) {
			 return true;
		 } 
		 return false;
	}
	
	private boolean enableModeP9(int x, int y){
		return false;
		
	}
	
	/**
	 * Hit band runs from half the icon width plus 4 px left of userXStarts to userXEnds, with y
	 * from 9 to 18 inclusive. For example, userXStarts 100 with a 16 px icon accepts x from 88 up
	 * to userXEnds.
	 */
	public boolean isOnUser(int x, int y) {
		return (userXStarts - getUserIcon().getIconWidth()/2 - 4 <= x) && (userXEnds >= x)
				&& (9 <= y) && (y <= 18);
	}
	
	/**
	 * The server text is not drawn in dock single-selection mode, so it cannot be hit there. The
	 * left edge subtracts the status image width, which is 0 because getServerStatusImage returns
	 * null.
	 */
	public boolean isOnServerStatus(int x, int y) {
		if (SystemSelectionManager.isSingleSelectionModeForDock()) {
			return false;
		}
		
		int iconWidth = getServerStatusImage()==null?0:getServerStatusImage().getWidth(null);
		return (serverStatusStartX - iconWidth <= x) && (serverStatusEndX >= x)
				&& (9 <= y) && (y <= 18);
	}
	
	/**
	 * Maps the current system's category code to its display string via UserCategories.
	 */
	private String getUserCategoryP10OrModeP9(){
		return UserCategories.getUserCategory( XIVState.getCurrentSystem().getUserCategory() );
	}
	
	/**
	 * A mode name is returned only when a frame is visible, a current system exists and that
	 * system does not support Version_10_0. The mode is a 1-based index into MODES, and mode 3
	 * maps to MODES[1], the same as mode 2. Otherwise it returns the last_user property, which may
	 * be null; setTransform then substitutes LOGIN.
	 */
	private String getUserNameP10OrModeP9(){
		if (( XIVDesktop.getInstance().getCurrentFrameVisible() > 0) 
				&& (XIVState.getCurrentSystem() != null)
				&& !XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_0)){
			// mode 3 is shown with the name of the second mode
			if (XIVState.getCurrentSystem().getMode() == 3){
				return Constants.MODES[1];
			}
			return Constants.MODES[XIVState.getCurrentSystem().getMode()-1];
			
		}
		return XIVProperties.getInstance().getProperty("last_user");
	}
	
	public void updateSize(){
		// Full percent, so the widths are taken as measured.
		setTransform(100);
	}
	
    public double getTransform(){
        return percent;
    }
    
    /**
     * The order matters. The name must be resolved before getMaxWidth measures it, and the bar
     * must be resized before the names are clipped to it. Text is measured with the metrics of
     * the component font.
     */
    public void setTransform(double percent){
    	// Below 100 percent the user width is interpolated. getLocationPercent gives 2*percent up
    	// to 50, so at percent 25 the width lies halfway between previousUserWidth and the newly
    	// measured one. Above 50 the new width is used immediately.
    	this.percent = percent;
    	int currentFrame = XIVDesktop.getInstance().getCurrentFrameVisible();
    	boolean isInAllSystemsView = XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame();
				userNameP10OrModeP9 = getUserNameP10OrModeP9();
				if (userNameP10OrModeP9 == null) {
					userNameP10OrModeP9 = Constants.LOGIN;
				}
				// show the LDAP label only for a single selected system outside the all systems view
				if (SystemSelectionManager.isSingleSystemSelected() && ( currentFrame != -1 && !isInAllSystemsView) 
						&& !UserCategories.isPreDefineUser(userNameP10OrModeP9)
						&& XIVState.getCurrentSystem().isLdapModeActive()	){
					// The resolved name is passed as the message argument, so the LDAP label wraps
					// it.
					userNameP10OrModeP9 = BundleManager.getInstance().getMessage(Resource.buttons, "LOGIN_LDAP", userNameP10OrModeP9);
				}

				int newSize = getMaxWidth();
				setFullSize(newSize);
				
				initUserAndServerNameToShow(newSize);
				
				// Measured from the clipped name; paintComponent uses it to place the name.
				userWidth = getFontMetrics(getFont()).stringWidth(userNameToShow);		
				double dPercent = getLocationPercent();

				if (percent < 100){
					userWidth = getValueByPercent(dPercent, previousUserWidth, userWidth);
				} else {
					// At full percent the current width becomes the start point of the next
					// interpolation.
					previousUserWidth = userWidth;
				}
				
				
				// Left at 0 in dock single-selection mode, so paintComponent's rightShift leaves
				// out the server text.
				serverStatusWidth = 0;
				if (!SystemSelectionManager.isSingleSelectionModeForDock()) {
					serverStatusWidth = getFontMetrics(getFont()).stringWidth(serverNameToShow);
					serverStatusWidth += getServerStatusImage()==null?0:getServerStatusImage().getWidth(null);
					serverStatusWidth += spaceBetweenUserAndServer;
				}
	    	
		}

	/**
	 * Each side gets half of maxWidth plus whatever the other side does not need. Example:
	 * maxWidth 300, user text 50 and icon 16 give 88, leaving 62 spare; server text 200 plus gap
	 * gives 210, leaving none. The server is clipped to 150+62-10-0=202 and the user to
	 * 150+0-10-16=124, so both fit.
	 */
	private void initUserAndServerNameToShow(int maxWidth) {

		// Passing true stops getServerStatus from calling setTransform back.
		serverNameToShow = getServerStatus(true); 
		userNameToShow = userNameP10OrModeP9;
		
		FontMetrics fontMetrics = getFontMetrics(getFont());
		// These locals shadow the fields of the same name; setTransform sets the fields after this
		// returns.
		int userWidth = fontMetrics.stringWidth(userNameToShow);
		int iconWidth = getUserIcon().getIconWidth();
		userWidth += 30 + iconWidth / 2; // add gap from right side
		int serverStatusWidth = 0;
		int serverStatusIconWidth = 0;
		if (!SystemSelectionManager.isSingleSelectionModeForDock()) {
			serverStatusWidth = fontMetrics.stringWidth(serverNameToShow);
			serverStatusIconWidth = getServerStatusImage()==null?0:getServerStatusImage().getWidth(null);
			serverStatusWidth += serverStatusIconWidth;
			serverStatusWidth += spaceBetweenUserAndServer; 
		}
		
		int userSpareWidth = 0;
		if (userWidth < maxWidth/2) {
			userSpareWidth = maxWidth/2 - userWidth;
		}
			
		int serverSpareWidth = 0;
		if (serverStatusWidth < maxWidth/2) {
			serverSpareWidth = maxWidth/2 - serverStatusWidth;
		}

		serverNameToShow = ViewUtils.getClippedText(serverNameToShow, fontMetrics, maxWidth/2 + userSpareWidth - spaceBetweenUserAndServer - serverStatusIconWidth);
		userNameToShow = ViewUtils.getClippedText(userNameToShow, fontMetrics, maxWidth/2 + serverSpareWidth - spaceBetweenUserAndServer - iconWidth);
	}
	
    /**
     * With no current frame the cap is the portal toolbar's free width; with a frame it is
     * MINIMUM_USER_BAR_WIDTH. For an XIVAbstractInternalFrame the toolbar's free space is added,
     * with 160 as the floor, so 40 gives 200 and -100 gives 160.
     */
    private int getMaxWidth(){
    	int newSize = getRequiredNewSize();
    	XIVInternalFrame currentFrame = XIVDesktop.getInstance().getCurrentFrame();
    	int maxSizeAccordingToCurrentFrameToolbar = currentFrame==null?XIVPortal.getInstance().getToolBarFreeWidth():MINIMUM_USER_BAR_WIDTH;
    	if (currentFrame instanceof XIVAbstractInternalFrame){
    		maxSizeAccordingToCurrentFrameToolbar += ((XIVAbstractInternalFrame)currentFrame).getToolBarActionFreeSpaceForUserBar();
    		maxSizeAccordingToCurrentFrameToolbar = Math.max(MINIMUM_USER_BAR_WIDTH,maxSizeAccordingToCurrentFrameToolbar);
    	} 
     	newSize = Math.min(newSize, maxSizeAccordingToCurrentFrameToolbar);
    	return newSize;
    }
    
    
	/**
	 * Adds the user text, 30, half the icon width, the server part and 10. For example, text 50
	 * and icon 16 give 88; server text 120 plus 0 plus 10 gives 218; adding 10 gives 228.
	 */
	private int getRequiredNewSize() {
		
		int newSize  = getFontMetrics(getFont()).stringWidth(userNameP10OrModeP9);
		newSize += 34-4+(getUserIcon().getIconWidth()/2); // add gap from right side
		int serverStatusWidth = 0;
		if(!SystemSelectionManager.isSingleSelectionModeForDock()){
			serverStatusWidth = getFontMetrics(getFont()).stringWidth(getServerStatus(true));
			serverStatusWidth += getServerStatusImage()==null?0:getServerStatusImage().getWidth(null);
			serverStatusWidth += spaceBetweenUserAndServer; 
			newSize += serverStatusWidth;
		}
		return newSize+10;
	}

	/**
	 * 
	 * @return The image of the server status indicator, currently none
	 */
	private Image getServerStatusImage(){
		return null;
	}

	private boolean isConnectedToServer() {
		// Demo server mode counts as connected for colour and automation.
		return XIVPortal.isServerModeInDemoMode() || XIVState.isConnectedToServer();
	}
	
	/**
	 * Records the current address. When it differs from a non-null previous one and the caller is
	 * not setTransform, the bar is re-laid out at full percent. Each caller in this class passes
	 * true.
	 */
	private String getServerStatus(boolean calledFromSetTransform){
		String newStatus =  XIVState.getCurrentServerAddress();
		// don't update the sizes if nothing changed.
		if (previousServerStatus != null && !newStatus.equals(previousServerStatus)) {
			if (!calledFromSetTransform) {
				setTransform(100);
			}
		}
		previousServerStatus = newStatus;
		return newStatus;
	}

	private int getValueByPercent(double percent, int previous, int current){
        // Linear interpolation truncated by the int cast: percent 50 between 100 and 140 gives
        // 120.
        return (int)(previous + (percent/100D)*(current - previous));
    }
	
	public int getFullSize(){
        return XIVMachineLayout.loginInfoWidth;
    }

    /**
     * Acts only on a real change: it recalculates the shared layout width, applies it to this bar,
     * then hides and shows the main bar so it lays out with the new size.
     */
    public void setFullSize(int newSize){
        if (newSize != XIVMachineLayout.loginInfoWidth) {
        	XIVMachineLayout.recalcLoginSize(newSize);
        	XIVMachineLayout.setComponentSize(this, XIVMachineLayout.menuBarLoginID);
        	XIVPortal.getMainBar().setVisible(false);
        	XIVPortal.getMainBar().setVisible(true);
        }
    }
				
	@Override
	protected void paintComponent(Graphics g) {
		// The user name is right-aligned. Example: loginInfoWidth 300, margin 17, server width 130
		// and user width 60 give rightShift 207, so userXStarts = max(16, 93) = 93.
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		g2d.setFont(XIVFonts.font1_bold_4);
		rightShift = MARGIN_GAP;
		if (!SystemSelectionManager.isSingleSelectionModeForDock()){
			rightShift += serverStatusWidth;
		}
		g2d.setColor(XIVPreloadImages.popupFG);
		rightShift += userWidth;
		// the user icon is placed right before the user name
		userXStarts = Math.max(getUserIcon().getIconWidth(), XIVMachineLayout.loginInfoWidth - rightShift);

		g2d.drawString(userNameToShow, userXStarts, 17);
		
		if (!Util.isEmpty(userNameToShow)){
			ImageIcon userIcon = getUserIcon();
			g2d.drawImage(userIcon.getImage(), userXStarts-userIcon.getIconWidth(), ViewUtils.getVerticalYForImageCenter( getHeight(), userIcon.getImage()), null);
		}

		// userXEnds uses the width of the shown text, whereas userWidth may hold an interpolated
		// value.
		int nameWidth = g.getFontMetrics(g.getFont()).stringWidth(userNameToShow);
		userXEnds = userXStarts + nameWidth;
		// The underline extends one pixel beyond the name on each side, at y 20.
		if (mouseOnUser) {
			userRect.x = userXStarts -1; 
			userRect.y = 20; 
			userRect.width = 1; 
			userRect.height = 1; 
			g2d.drawLine(userRect.x, userRect.y, userRect.x+nameWidth+1, userRect.y);
		}

		if (!Util.isEmpty(userNameP10OrModeP9)){
			// "|"
			g.drawImage(XIVPreloadImages.barSeparator, 0, 0, this);		
		}
		
		
		// don't draw the server status in single selection mode for the dock
		if (!SystemSelectionManager.isSingleSelectionModeForDock()) {

			Image indic = getServerStatusImage(); 
			if (indic != null) {
				g.drawImage(indic, userXEnds + spaceBetweenUserAndServer , (getHeight() - indic.getHeight(null))/2, null);
			}
			int iconWidht = indic==null?0:indic.getWidth(null);
			// Server text starts after the user name, the gap and the status image width.
			serverStatusStartX = iconWidht + userXEnds + spaceBetweenUserAndServer;
			int statusWidth = g.getFontMetrics(g.getFont()).stringWidth(serverNameToShow);
			serverStatusEndX = serverStatusStartX + statusWidth;
	
			// clip the server name so that it doesn't go past the right edge of the window
				int maxRightX = (XIVPreloadImages.winCurrentWidth - XIVPortal.getInstance().getInsets().right) ;
				if (serverStatusEndX + getX() > maxRightX) {
					int widthToReduce = serverStatusEndX + getX() - maxRightX;
					serverNameToShow = ViewUtils.getClippedText(serverNameToShow, g.getFontMetrics(getFont()),serverStatusEndX - serverStatusStartX - widthToReduce - MARGIN_GAP);
					
					statusWidth = g.getFontMetrics(g.getFont()).stringWidth(serverNameToShow);
					serverStatusEndX = serverStatusStartX + statusWidth;
				}

			ViewUtils.drawStringByTextStyle(g2d, serverNameToShow, serverStatusStartX, 17, getTextStyleByServerStatus(),null);
			if (mouseOnServerStatus) {
				serverRect.x = serverStatusStartX -1; 
				serverRect.y = 20; 
				serverRect.width = 1; 
				serverRect.height = 1; 
				g2d.drawLine(serverStatusStartX-1,20, serverStatusStartX+statusWidth+1,20);
			}
		}
	}
	
	

	private TextStyle getTextStyleByServerStatus() {
		if (isConnectedToServer()) {
			if (XIVPortal.getInstance().isServerCertificateAcceptedForThisSessionOnly()){
				return connectedTrustedOnceTextStyle;
			} else {
			return connectedTextStyle;
			}
		} else {
			return disconnectedTextStyle;
		}
	}
	
	/**
	 * Uses the last recorded address; when the certificate was accepted for this session only, the
	 * address is wrapped in the CERT_SERVER_CERT_ACCEPTED_ONCE tooltip message.
	 */
	private String getServerTooltipByServerStatus() {
		if (previousServerStatus != null){
			if (XIVPortal.getInstance().isServerCertificateAcceptedForThisSessionOnly()){
				return BundleManager.getInstance().getMessage(Resource.tooltips, "CERT_SERVER_CERT_ACCEPTED_ONCE", previousServerStatus);
			} else {
				return previousServerStatus;
			}
		} 
		return null;
	}


	private ImageIcon getUserIcon() {
		return XIVPreloadImages.userSmall;
	}

	/**
	 * Interpolates each RGBA channel separately with getValueByPercent.
	 */
	private Color calculateColor(double percent, Color source, Color target){
		return new Color(getValueByPercent(percent, source.getRed(), target.getRed()),
						  getValueByPercent(percent, source.getGreen(), target.getGreen()),
						  getValueByPercent(percent, source.getBlue(), target.getBlue()),
						  getValueByPercent(percent, source.getAlpha(), target.getAlpha()));
	}

	/**
	 * Stays 0 up to 50 percent, then rises to 100 over the second half, so 75 gives 50.
	 */
	private double getColorPercent(){
		return (percent <= 50) ? 0 : (percent-50)*2;
	}

	/**
	 * Reaches 100 at 50 percent; 30 gives 60.
	 */
	private double getLocationPercent(){
		return (percent > 50) ? 100 : 2*percent;
	}
	
	@Override
	public int areaIndexAtPoint(Point p) {
		return 0;
	}


	/**
	 * Chooses the rectangle from the hover flags, user first; with no hover it returns null.
	 */
	@Override
	public Rectangle getAreaBoundsByPoint(Point p) {
		 if (mouseOnUser) {
			 return userRect;
		 } else if (mouseOnServerStatus) {
			 return serverRect;
		 }
		return null;
	}


	/**
	 * Stores the direction, returns whether any tracked value differs from the last snapshot, then
	 * takes a new snapshot.
	 */
	public boolean savePreviousData(int direction){
		this.direction = direction;
		boolean changed = previousCategoryWidth != categoryWidth 
				|| previousTimeWidth !=timeWidth
				|| previousUserWidth != userWidth
				|| previousSystemName != systemName;
		previousCategoryWidth = categoryWidth;
		previousTimeWidth = timeWidth;
		previousUserWidth = userWidth;
		previousSystemName = systemName;
		return changed;
	}


	public int getRequiredWidth() {
		// Never more than MINIMUM_USER_BAR_WIDTH.
		return Math.min(MINIMUM_USER_BAR_WIDTH,getRequiredNewSize());
	}
	
	/**
	 * Area names used as keys by the automation API methods below.
	 */
	String userNameItemName = "user";
	String serverNameItemName = "server";

	@Override
	public Rectangle getAreaByName(String name) {
		FontMetrics fm = this.getFontMetrics(getFont());
		if(serverNameItemName.equals(name)){
			serverRect.x = serverStatusStartX-1;
			serverRect.y = 7;
			serverRect.width = SwingUtilities.computeStringWidth(fm, serverNameToShow);
			serverRect.height = 10;
			Point pt = serverRect.getLocation(); 
			return XIVPortal.convertRectToScreen(new Rectangle(pt,serverRect.getSize()), this);
		}
		if(userNameItemName.equals(name)){
			userRect.x = userXStarts-1;
			userRect.y = 7;
			userRect.width = SwingUtilities.computeStringWidth(fm, userNameToShow);
			userRect.height = 10;
			Point pt = userRect.getLocation(); 
			return XIVPortal.convertRectToScreen(new Rectangle(pt,userRect.getSize()), this);
		}
		
		return null;
	}


	@Override
	public List<String> getAllNames() {
		List<String> allNames = new ArrayList<String>();
		allNames.add(userNameItemName);
		// The server area is omitted in direct mode.
		if (!XIVState.isDirectMode()) {
			allNames.add(serverNameItemName);
		}
		
		return allNames;
	}


	@Override
	public boolean isChildEnabled(String childName) {
		// The user area is always enabled; the server area only while connected or in demo mode.
		return  (isConnectedToServer() && serverNameItemName.equals(childName)) || userNameItemName.equals(childName);
	}


	@Override
	public String getValueByName(String name) {
		return null;
	}


	@Override
	public boolean isShowingByName(String name) {
		// Visibility follows the enabled rule above.
		return isChildEnabled(name);
	}
}
