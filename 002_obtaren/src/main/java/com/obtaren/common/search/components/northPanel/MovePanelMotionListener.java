/*
 * Mouse motion handler that changes the cursor and moves the delegate component. On move, it asks
 * the movable component whether the point is over its handle and shows the move or default cursor.
 * On drag, and only while the component is held, it shifts the delegate's bounds by the offset
 * from the stored press point. It then clamps them inside the portal window and saves the new
 * search panel location through the layers manager.
 */
package com.obtaren.common.search.components.northPanel;

import com.obtaren.XIVPreloadImages;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class MovePanelMotionListener extends MouseMotionAdapter
{

	private Component delegate;
	private MovableComponent listenerComponent;

	public MovePanelMotionListener(	Component delegate,
									MovableComponent listenerComponent)
	{
		this.delegate = delegate;
		this.listenerComponent = listenerComponent;
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		Point p = e.getPoint();
		// When the point is outside the handle, the default cursor is set only if another one is
		// showing.
		if (!listenerComponent.isOverRect(p))
		{
			if (delegate.getCursor() != XIVPreloadImages.DefaultCursor)
				delegate.setCursor(XIVPreloadImages.DefaultCursor);
			return;
		}
		delegate.setCursor(XIVPreloadImages.MoveCursor);
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		if (this.listenerComponent.isHeld())
		{
			// Points are in the listened component's coordinates. When the delegate is that
			// component or one of its ancestors, the component moves under the pointer, so the
			// fixed press point still yields the step since the last event.
			Point p = e.getPoint();
			Rectangle rout = delegate.getBounds();
			
			Point currentLocation = listenerComponent.getCurrentLocation();
			
			// E.g. press at (20,8) and drag to (35,6) gives dx=15 and dy=-2, so bounds at (100,50)
			// become (115,48).
			int dx = p.x - currentLocation.x;
			int dy = p.y - currentLocation.y;
			
			Rectangle rnew = new Rectangle(rout);
			rnew.translate(dx, dy);
			rnew = getValidBoundries(rnew);
			
			delegate.setBounds(rnew);
			// The location is saved on every drag event, not only when the button is released.
			LayersManager.getInstance().saveSearchPanelLocation();
		}
	}
	
	/**
	 * Clamps the given bounds so that they stay at least 10 pixels from the
	 * left and top, and do not pass the right and bottom insets of the portal window.
	 */
	private Rectangle getValidBoundries(Rectangle rnew)
	{
		rnew.x = Math.max(rnew.x, 10); // at least 10 pixels from the left
		rnew.y = Math.max(rnew.y, 10); // at least 10 pixels from the top
		
		Rectangle rout = new Rectangle(XIVPortal.getInstance()
													.getBounds());
		
		Insets insets = XIVPortal.getInstance().getInsets();
		
		// E.g. portal width 800 and right inset 8 give a limit of 792; a 200-wide box at x=650
		// would end at 850, so x becomes 592.
		int maxRightLimit = rout.width - insets.right;
		
		// The right and bottom checks run after the 10-pixel minimums, so a box larger than the
		// portal ends up with x or y below 10.
		if (rnew.x+rnew.width > maxRightLimit)
			rnew.x = maxRightLimit-rnew.width;
		
		int maxBottomLimit = rout.height - insets.bottom;
		
		if (rnew.y+rnew.height > maxBottomLimit)
			rnew.y = maxBottomLimit-rnew.height;
		
		return rnew;
	}

	public void setMovableComponentDelegate(Component comp)
	{
		this.delegate = comp;
	}
}
