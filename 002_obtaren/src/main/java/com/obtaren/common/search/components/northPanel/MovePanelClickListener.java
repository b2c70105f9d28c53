/*
 * Mouse button handler for a movable component: a press marks it held and stores the press point,
 * a release clears the hold, and leaving restores the default cursor on the delegate.
 */
package com.obtaren.common.search.components.northPanel;

import com.obtaren.XIVPreloadImages;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MovePanelClickListener extends MouseAdapter
{

	private Component delegate;
	private MovableComponent listenerComponent;
	
	public MovePanelClickListener(	Component delegate,
									MovableComponent listenerComponent)
	{
		this.delegate = delegate;
		this.listenerComponent = listenerComponent;
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Once cleared, later drag events no longer move anything until the next press.
		this.listenerComponent.setIsHeld(false);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		this.listenerComponent.setIsHeld(true);
		// The press point, in the pressed component's coordinates, becomes the reference that drag
		// offsets are measured from.
		this.listenerComponent.setCurrentLocation(e.getPoint());
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		// Cursors are compared by reference, and the default cursor is set only when a different
		// one is showing.
		if (delegate.getCursor() != XIVPreloadImages.DefaultCursor)
			delegate.setCursor(XIVPreloadImages.DefaultCursor);
	}

	public void setMovableComponentDelegate(Component comp)
	{
		this.delegate = comp;
	}

}
