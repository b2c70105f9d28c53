/*
 * Panel that the user can drag with the mouse. It registers a click listener and a motion
 * listener, passing itself both as the component to move and as the holder of the held flag and
 * press point they share. A press records the point. A drag moves the delegate, which is this
 * panel unless replaced, and moving the pointer near the bar strip switches the cursor to a move
 * cursor.
 */
package com.obtaren.common.search.components.northPanel;

import com.obtaren.XIVImages;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class MovableNorthPanel extends JPanel implements MovableComponent
{

	private static final long serialVersionUID = 12L;

	private boolean isHeld = false;
	private Point currentLocation = null;
	private MovePanelMotionListener motionListener = null;
	private MovePanelClickListener clickListener = null;
	
	// number of pixels of "proximity" around the search bar in which the move cursor is shown
	final int PROX_DIST = 5;

	public MovableNorthPanel(LayoutManager layout)
	{
		super(layout);
		
		// Both listeners get this panel as delegate and as state holder, so they read and write
		// the same held flag and press point.
		clickListener = new MovePanelClickListener(this, this);
		addMouseListener(clickListener);
		
		motionListener = new MovePanelMotionListener(this, this);
		addMouseMotionListener(motionListener);

		// A freshly constructed component has bounds at the origin, so this starts as (0,0) until
		// the first press overwrites it.
		currentLocation = new Point(getX(), getY());
		
		getAccessibleContext().setAccessibleName("North Panel| Movable");
	}

	/**
	 * Moves and cursor changes go to the given component, while hit testing and the held state
	 * stay with this panel; both listeners must be updated so they agree.
	 */
	public void setMovableComponentDelegate(Component comp)
	{
		motionListener.setMovableComponentDelegate(comp);
		clickListener.setMovableComponentDelegate(comp);
	}

	@Override
	public boolean isOverRect(Point p)
	{
		// The strip starts at this panel's own location and is as wide as the parent and as tall
		// as the searchBarC image.
		Rectangle r = new Rectangle(getX(), getY(), 
						getParent().getWidth(), 
						XIVImages.searchBarC.getHeight(this));
		
		// Grows every side by 5, e.g. (0,0,300,30) becomes (-5,-5,310,40), so the move cursor also
		// appears just outside the strip.
		r.grow(PROX_DIST, PROX_DIST);
		return r.contains(p);
	}

	@Override
	public boolean isHeld()
	{
		return isHeld;
	}

	@Override
	public void setIsHeld(boolean isHeld)
	{
		this.isHeld = isHeld;
	}

	@Override
	public Point getCurrentLocation()
	{
		return currentLocation;
	}

	@Override
	public void setCurrentLocation(Point p)
	{
		this.currentLocation = p;
	}
	
}
