package com.obtaren.common.XIVComponents.tooltip;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A component painted as several areas, each with its own tooltip. XIVToolTip places the tooltip
 * against the bounds of the area under the pointer instead of against the whole component.
 */
public interface AreasRenderer {

	/**
	 * Returns the index of the area at the given point, in the component's coordinates, or -1
	 * when no area is there.
	 */
	int areaIndexAtPoint(Point p);

	/**
	 * Returns the bounds of the area at the given point, in the component's coordinates, or null
	 * when no area is there.
	 */
	Rectangle getAreaBoundsByPoint(Point p);
}
