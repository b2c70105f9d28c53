/*
 * Label that acts as a drag handle, with the same press, drag and cursor behaviour as the movable
 * panel. It is sized, styled and given its text in the constructor, then registers a click
 * listener and a motion listener that share this label's held flag and press point. Because the
 * hit test accepts every point, the move cursor shows anywhere over the label. Calling
 * setMovableComponentDelegate lets dragging the label move another component.
 */
package com.obtaren.common.search.components.northPanel;

import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.util.XIVLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

public class MovableSearchLabel extends XIVLabel implements MovableComponent
{

	private static final long serialVersionUID = 12L;

	private boolean isHeld = false;
	private Point currentLocation = null;
	private MovePanelMotionListener motionListener = null;
	private MovePanelClickListener clickListener = null;
	
	final int PROX_DIST = 5;

	public MovableSearchLabel (	String labelText, 
								Dimension labelSize, 
								Font labelFont)
	{
		super(false);
		
		XIVMachineLayout.setComponentSize(this, labelSize);
		
		setFont(labelFont);
		setText(labelText);
		setForeground(XIVPreloadImages.dialogLabelsColor);
		
		// This label is both the moved component and the state holder until a delegate is set.
		clickListener = new MovePanelClickListener(this, this);
		addMouseListener(clickListener);
		
		motionListener = new MovePanelMotionListener(this, this);
		addMouseMotionListener(motionListener);

		// Bounds are still at the origin here, so this is (0,0) until the first press replaces it.
		currentLocation = new Point(getX(), getY());
	}

	/**
	 * Both listeners must get the same delegate, or the cursor would change on one component while
	 * another moves.
	 */
	public void setMovableComponentDelegate(Component comp)
	{
		motionListener.setMovableComponentDelegate(comp);
		clickListener.setMovableComponentDelegate(comp);
	}

	@Override
	public boolean isOverRect(Point p)
	{
		// Every point counts as over the handle, so mouseMoved always sets the move cursor on the
		// delegate.
		return true;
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
