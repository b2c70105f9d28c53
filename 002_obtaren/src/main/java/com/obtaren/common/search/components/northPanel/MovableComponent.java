/*
 * Contract for a component that can be dragged: a held flag, a hit test for where a drag may
 * start, and the press point the drag is measured from.
 */
package com.obtaren.common.search.components.northPanel;

import java.awt.Point;

public interface MovableComponent
{

	boolean isHeld();

	void setIsHeld(boolean isHeld);

	boolean isOverRect(Point p);

	Point getCurrentLocation();

	void setCurrentLocation(Point p);

}
