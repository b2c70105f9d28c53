/*
 * Draws the all-systems notification icon at the left of the interactive path and turns clicks on
 * it into navigation. Data arrives through updateIPathNotificationData, which passes it to the
 * event dispatch thread before storing it and laying the panel out again. Until then the panel is
 * 5px wide and shows no icon. Clicks and tooltips both split the icon at half its width: the right
 * half leads to uncleared events and the left half to alerts. The parent sets isOver and
 * isSelected, and paintComponent uses them to pick a background.
 */
package com.obtaren.path.interactive.notifications;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.images.PathDisplayImages;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

public class XIVNotificationsPanel extends JPanel implements XIVTooltipable {
	private static final long serialVersionUID = 1L;
		
	public boolean isOver = false;
	public boolean isSelected = false;
	
	private IPathNotificationsData currentNotificationData = null;
			
	public XIVNotificationsPanel() {
		this.setLayout(new BorderLayout());
						
		this.setOpaque(false);		
		this.setFont(XIVFonts.font1_bold_4);		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// Clicks that arrive before any data has been set are ignored.
				if (currentNotificationData!=null) {
					SystemSelectionManager.selectAllSystems();
					// The current cursor is saved so that each finally block can restore it after
					// the wait cursor, even if switching frames throws.
					Cursor currCursor;
					currCursor = XIVPortal.getInstance().getCursor();
					
					// Right half of the icon (or no alerts at all) opens the uncleared events
					if ( currentNotificationData.hasUnclearedEvents() && 
							(currentNotificationData.worstSeverity == -1 || 
							 e.getPoint().x > currentNotificationData.getIcon().getImage().getWidth(null) / 2)) {
										
						// Reached when there are uncleared events and either there are no alerts
						// or the click lies right of the icon's middle. For example, with a 40px
						// icon a click at x=25 lands here, while a click at x=15 goes to the alert
						// branch. The filter is applied even when the events frame is already
						// showing, and the early return then skips only the frame switch.
						XIVDesktop.getInstance().getCurrentAllEventsFrame().filterUnclearedEvents();
						
						if ( XIVDesktop.getInstance().getCurrentFrameVisible() == XIVLayout.ALL_EVENTS_FRAME) {
							return;
						}
						
						XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);
						try {
							XIVPortal.switchToFrame(XIVLayout.ALL_EVENTS_FRAME);
						} finally {
							XIVPortal.getInstance().setCursor(currCursor);
						}
					}
					else if ( currentNotificationData.hasAlerts()) {
						// Reached for clicks on the left half, or when there are no uncleared
						// events, provided the severity is not -1.
						XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);
						try {
							XIVPortal.switchToFrame(XIVLayout.ERROR_MESSAGES_FRAME, "All Systems");
						} finally {
							XIVPortal.getInstance().setCursor(currCursor);
						}
					}					
				}
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				// The hand cursor is shown only when a click would lead somewhere.
				if (currentNotificationData!=null && (currentNotificationData.hasAlerts() || currentNotificationData.hasUnclearedEvents()))
					XIVPortal.getInstance().setCursor(XIVPreloadImages.HandCursor);	
			}
			@Override
			public void mouseExited(MouseEvent e) {
				// Only the hand cursor is reset, so a wait cursor set elsewhere stays in place.
				if (XIVPortal.getInstance().getCursor().getType() == XIVPreloadImages.HandCursor.getType())
					XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);									
			}
		});
		this.addMouseMotionListener(new MouseMotionAdapter(){
			@Override
			public void mouseMoved(MouseEvent e) {
				if (currentNotificationData == null) {
					return;
				}
				// Uses the same half-width test as the click handler, so the tooltip describes the
				// action that a click at that point would take.
				if (currentNotificationData.hasUnclearedEvents() && 
						(currentNotificationData.worstSeverity == -1 || 
						 e.getPoint().x > currentNotificationData.getIcon().getImage().getWidth(null) / 2)) {
					setToolTipText(XIVProperties.getInstance().getTooltipProperty("BELL_UNLCEARED_EVENTS"));
				}							
				else if (currentNotificationData.hasAlerts()) {
					setToolTipText(XIVProperties.getInstance().getTooltipProperty("CROISSANT_TOTAL_ALERTS_CLICKABLE"));
				}
			}
		});
	}	

	@Override
	public Dimension getMinimumSize() {
		// Minimum and maximum both return the preferred size, so layouts keep the panel at exactly
		// the width of its icon.
		return getPreferredSize();	
	}
	
	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
				
	}
		
	@Override
	public Dimension getPreferredSize() {
		// 5px of padding plus the icon width, so a 32px icon gives 37. The height is the panel's
		// current height, which leaves the vertical size to the container.
		int width = 5;
		if (currentNotificationData!=null && currentNotificationData.getIcon()!=null)
			width+= currentNotificationData.getIcon().getImage().getWidth(null);
		return new Dimension(width, this.getHeight());
		
	}
	
	
	public void updateIPathNotificationData( final IPathNotificationsData notificationData) {		
		
		// On the event dispatch thread the data is applied at once. Otherwise it is queued, so the
		// field is always written on that thread.
		if (SwingUtilities.isEventDispatchThread()){
			doDataUpdate(notificationData);
		}
		else {
    		
    		SwingUtilities.invokeLater(new Runnable() {
    			
    			public void run() {
    				doDataUpdate( notificationData);
    			}    			
    		});
    		
    	}		
		
	} 
	
	
	private void doDataUpdate(  final IPathNotificationsData notificationData) {
		
		this.currentNotificationData =  notificationData;
		
		// revalidate is needed because the preferred width depends on the new icon.
		this.revalidate();
		this.repaint();
		
	}
		
	
	
	@Override 
	protected void  paintComponent(Graphics g){
		
		ViewUtils.enableAntiAliasing((Graphics2D) g);
					
		// Selection takes precedence over hover, and when neither is set no background is drawn.
		if (isSelected) {
			// The selected background has its own left slice but uses the same image for the
			// center and right. The slice height comes from the image, not from the panel.
			ViewUtils.drawLeftCenterRightSlices(PathDisplayImages.ipathBackgroundSelectedL, PathDisplayImages.ipathBackgroundSelectedCenter, PathDisplayImages.ipathBackgroundSelectedCenter, 
					                            new Rectangle(getWidth(), PathDisplayImages.ipathBackgroundSelectedCenter.getHeight(null)), g, null);
		}
		else 
			if (isOver) {				
			ViewUtils.drawLeftCenterRightSlices(PathDisplayImages.ipathBackgroundOver, PathDisplayImages.ipathBackgroundOver, PathDisplayImages.ipathBackgroundOver, 
                    new Rectangle(getWidth(), PathDisplayImages.ipathBackgroundOver.getHeight(null)), g, null);				
			}
							
		// The panel is not opaque, so super.paintComponent does not fill a background over the
		// icon drawn before it.
		paintAlertIcon(g);
		
		super.paintComponent(g);
	}
	
	private void paintAlertIcon(Graphics g) {				
		
		if (currentNotificationData !=null && currentNotificationData.getIcon() !=null) {
			ImageIcon icon = currentNotificationData.getIcon();	
			
			if (icon != null )
				g.drawImage(icon.getImage(), 0, 0, this);			
		}
	}

	@Override
	public JToolTip createToolTip() {
		// Supplies the custom XIVToolTip in place of the standard Swing tooltip.
		return XIVToolTip.createToolTip(this);
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}
}
