package com.obtaren.common.switchSystems;

import com.obtaren.UserActionsLogger;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.relatedActions.RelatedActionMediator;
import com.obtaren.windows.relatedActions.RelatedActionThumbnail;
import com.obtaren.windows.relatedActions.RelatedActionsCallee;
import com.obtaren.windows.relatedActions.RelatedActionsCaller;
import com.obtaren.windows.relatedActions.RelatedActionsPanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import org.apache.log4j.Logger;

/**
 * Base for dialogs shown as modal internal frames through LayersManager. RelatedActionsCaller
 * calls are delegated to the object returned by createRealtedActionsCallerImpl.
 */
public abstract class XIVInternalFrame extends JInternalFrame implements RelatedActionsCaller, RelatedActionsCallee
{
	private static final Logger log = Logger.getLogger(XIVInternalFrame.class);

	private static final long serialVersionUID = 12L;
	
	private boolean guidedProcessMode = false;
	private boolean isGuidedProcessWaitingParent = false;
	private boolean isForThumbnailPainting = false;
	
	// Flag to make dialog painting to empty (used for related actions where the createParentPopupForRelatedAction is executed and shouldn't show the created popup)
	private boolean ignorePaint = false;
	
	private RelatedActionsCaller relatedActionsCallerImpl = null;
	
	/**
	 * Constructs the dialog, not resizable and not opaque, and creates its related actions caller.
	 */
	public XIVInternalFrame()
	{
		setOpaque(false);
		setResizable(false);
	
		// Runs inside this constructor, before subclass field initializers, so an override cannot
		// rely on its own class's fields yet.
		relatedActionsCallerImpl = createRealtedActionsCallerImpl();
	}
	
	/**
	 * Makes the dialog visible or invisible on given frame using animation.
	 * The method must be called from the EDT thread.
	 * 
	 * @param flag - true if should be visible, false otherwise
	 * @param frm - the frame to set the dialog visiblity on
	 */
	public void setVisible(boolean flag, JFrame frm)
	{
		if (flag)
		{			
			// The "Closed" entry below is written as soon as showModalInternalFrame returns.
			super.setVisible(flag);
			
			// Thumbnail renders are not recorded as user actions.
			if (!isForThumbnailPainting)
			{
				UserActionsLogger.appendText("Opened dialog : " + this.getClass().getName());
			}
			LayersManager.getInstance().showModalInternalFrame(this, frm, guidedProcessMode);
			
			if (!isForThumbnailPainting)
			{
				UserActionsLogger.appendText("Closed dialog : " + this.getClass().getName());
			}
		}
		else
		{
			// Hiding an already hidden dialog does nothing, so LayersManager is never asked to
			// hide it twice.
			if (isVisible())
			{
				LayersManager.getInstance().hideModalInternalFrame(this, frm);
				// The super in case of guided process mode flag is turned on is not called since the animation layer keeps the dialog
				// data in order to perform the animation of making the dialog invisible. If the super setVisible is called this will
				// clear the internal frame cached data and then once the animation will be performed it might throw exceptions.
				if (!isGuidedProcessMode())
				{
					super.setVisible(flag);
				}					
			}
		}
	}
	
	@Override
	public void dispose()
	{
		// The super in case of guided process mode flag is turned on is not called since the animation layer keeps the dialog
		// data in order to perform the animation of making the dialog invisible. If the super dispose is called this will
		// clear the internal frame cached data and then once the animation will be performed it might throw exceptions.
		if (!isGuidedProcessMode())
		{
			super.dispose();
		}	
	}
	
	/**
	 * The flag is cleared first, so later setVisible(false) and dispose calls take the normal
	 * path.
	 */
	public void forceHideDialog() {
		// Leaves guided process mode and disposes the dialog regardless of it.
		guidedProcessMode = false;
		super.dispose();
	}
	
	/**
	 * Uses {@link #setVisible(boolean, JFrame)} in order to make the dialog visible.
	 */
	public void setVisible(boolean flag)
	{
		setVisible(flag, LayersManager.getInstance().getMainFrame());		
	}
	
	/**
	 * Allows making dialog visible/invisible given that it is in guided process mode or not. It is
	 * used in order to easily include/exclude a dialog in a guided process.
	 * Calls {@link #setVisible(boolean)} afterwards.
	 * 
	 * @param flag - visible/invisible flag
	 * @param isGuidedProcess - is the dialog in guided process mode
	 */
	public void setVisible(boolean flag, boolean isGuidedProcess)
	{
		// The mode stays set after this call and also applies to later plain setVisible calls and
		// to dispose.
		this.guidedProcessMode = isGuidedProcess;
		setVisible(flag);
	}
	
	/**
	 * Activates the visible method on JInternalFrame rather than on current class, bypassing
	 * the layers manager handling.
	 * 
	 * @param flag
	 */
	public void callSuperSetVisible(boolean flag)
	{
		super.setVisible(flag);
	}
	
	/**
	 * Sets the location of the dialog centered inside the portal panel, never exceeding
	 * its top-left corner.
	 */
	public void setLocationRelativeToPortal()
	{
		Insets insets = XIVPortal.getPortalPanel().getInsets();
    	int portalWidth = XIVPortal.getPortalPanel().getWidth() - insets.left - insets.right;
    	int PortalHeight = XIVPortal.getPortalPanel().getHeight() - insets.top - insets.bottom;
    	
    	// Clamped to 0: an 800 px wide portal and a 900 px dialog give 0, not -50.
    	int x = Math.max(0, (portalWidth - getWidth()) / 2);
    	int y = Math.max(0, (PortalHeight - getHeight()) / 2);
    	
		setLocation(x, y);
	}
	
	/**
	 * Return the general time zone source. Subclasses can override this class and provide system-level time zones.
	 */
	public String getTimeZoneSource()
	{
		return TimeUtils.GENERAL_TIME_ZONE;
	}
	
	/**
	 * paintGraphicsSpecialEffects : Paints special effects on top of the frame component inside paintChildren.
	 * By default darkens the frame while a guided process waits on it.
	 * 
	 * @param g
	 */
	protected void paintGraphicsSpecialEffects(Graphics g)
	{
		if (isGuidedProcessWaitingParent)
		{
			g.setColor(XIVPreloadImages.loginDarkenBG);
            g.fillRect(0, 0, this.getWidth() - 5, this.getHeight() - 6);
		}
	}
	
	/**
	 * Override the paintChildren so we can use it for animations.
	 * Calls paintGraphicsSpecialEffects so it can be use by subclasses to draw special effects.
	 */
	protected void paintChildren(Graphics g)
	{
		super.paintChildren(g);
		// Effects are painted after the children, so they cover the dialog content.
		paintGraphicsSpecialEffects(g);
	}
	
	/**
	 * 
	 * This function is called from internal frames when a guided process is on.
	 * Then the parent, if not guided process mode, will be coded to be with darkening effect.
	 * 
	 * @param isGuidedProcessWaitingParent
	 * 
	 */
	public void setGuidedProcessWaitingParent(boolean isGuidedProcessWaitingParent)
	{
		this.isGuidedProcessWaitingParent = isGuidedProcessWaitingParent;
		repaint();
	}
	
	/**
	 * Return if dialog is in guided process mode.
	 * 
	 * @return boolean - if the flow of the dialog presentation can be set to guided process mode.
	 */
	public boolean isGuidedProcessMode()
	{
		return guidedProcessMode;
	}
	
	/**
	 * Returns whether should show Related Actions.
	 * <I>
	 * This cannot be overridden since it decided by a main check with the guided mode flag, but
	 * it can be overridden by extending the {@link #isCallerShowing()} method.
	 * </I>
	 */
	public final boolean shouldShowRelatedActions()
	{
		// In guided process do not show related war panel at all
		if (isGuidedProcessMode())
		{
			return false;
		}
		
		// A null from the factory means the dialog has no related actions.
		return relatedActionsCallerImpl != null;
	}
	
	/**
	 * Used to create {@link RelatedActionsCaller} implementors which drives the relation between the internal frame and the related actions.
	 * 
	 * @return RelatedActionsCaller - by default the return value is null and actions are not being shown.
	 */
	protected RelatedActionsCaller createRealtedActionsCallerImpl()
	{
		return null;
	}
	
	public boolean isCallerShowing()
	{
		// These delegate without a null check, so they only work when
		// createRealtedActionsCallerImpl returned an object.
		return relatedActionsCallerImpl.isCallerShowing();
	}
	
	public final List<RelatedActionThumbnail> getRelatedActions()
	{
		return relatedActionsCallerImpl.getRelatedActions();
	}
	
	public Object getDataForRelatedAction(RelatedActionsPanel.RelatedActions action, RelatedActionMediator.RelatedDataKey key, boolean forcedCreatedFrame)
	{
		return relatedActionsCallerImpl.getDataForRelatedAction(action, key, forcedCreatedFrame);
	}
	
	public void relatedActionResultCallback(RelatedActionsPanel.RelatedActions action, Map<RelatedActionMediator.RelatedDataKey, Object> resultData)
	{
		relatedActionsCallerImpl.relatedActionResultCallback(action, resultData);
	}
	
	/**
	 * @return Map with all relevant result data for the {@link #relatedActionResultCallback(RelatedActionsPanel.RelatedActions, Map)} call. 
	 */
	public Map<RelatedActionMediator.RelatedDataKey, Object> getResultsData()
	{
		// By default there is no result data.
		return null;
	}
	
	/**
	 * Set whether the component is used for painting the dialog as a thumbnail for other frames. 
	 * It should not be painted normally such as using frame.repaint but can be painted using paintToImage.
	 * @param isForThumbnailPainting
	 */
	public void setForThumbnailPainting(boolean isForThumbnailPainting) {
		this.isForThumbnailPainting = isForThumbnailPainting;
	}
	
	/**
	 * Can be used to prevent painting when paint is called by invoking the paint method.
	 * @param ignorePaint
	 */
	public void setIgnorePaint(boolean ignorePaint)
	{
		this.ignorePaint = ignorePaint;
	}
	
	public boolean isForThumbnailPainting() {
		return isForThumbnailPainting;
	}
	
	@Override
	public void paint(Graphics g) {
		
		// Either flag suppresses normal painting. paintToImage calls super.paint directly, so
		// thumbnails still render.
		if(!isForThumbnailPainting && !ignorePaint) {	// Not for thumbnail or ignore painting mode. 
			super.paint(g);
		}

	};
	
	public BufferedImage paintToImage() {
		BufferedImage image = LayersManager.getInstance().getRelatedActionsLayer().getBufferedImage(this.getWidth(), this.getHeight());
		 
		// The image is cleared before painting so nothing from an earlier use shows through. The
		// graphics is disposed here; the caller gets only the image.
		Graphics2D g2d = ImageProcessing.clearImage(image);
		
		super.paint(g2d);
		g2d.dispose();
		return image;
	};
	
	/**
	 * Can be used to pass on MouseEvents from layersManager 
	 * that are meant to be handled in the context of the dialog
	 * but only if the events are outside the bounds of the dialog.
	 * @return null should be returned if nothing is done. 
	 */
	public MouseListener getMouseListenerForEventsOutsideDialog() {
		return null;
	}
}
