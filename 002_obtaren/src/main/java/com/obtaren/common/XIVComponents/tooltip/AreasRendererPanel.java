package com.obtaren.common.XIVComponents.tooltip;

import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JToolTip;

/**
 * Panel drawn as clickable areas. Subclasses fill areas; the tooltip of the area under the
 * pointer is placed against that area's bounding box.
 */
public class AreasRendererPanel extends JPanel implements AreasRenderer, XIVTooltipable {

	private static final long serialVersionUID = 12L;

	/**
	 * The areas of the panel, in the order XIVComponentArea.getActiveArea searches them.
	 */
	protected Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(10, 5);

	public int areaIndexAtPoint(Point p) {
		return XIVComponentArea.getActiveArea(areas, p.x, p.y);
	}

	public Rectangle getAreaBoundsByPoint(Point p) {
		int areaIndex = areaIndexAtPoint(p);
		return areaIndex == -1 ? null : areas.elementAt(areaIndex).getBoundingBox();
	}

	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}

	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}

	/**
	 * Hides the tooltip that is showing, so the tooltip of a newly entered area starts fresh.
	 */
	public static void resetTooltip() {
		XIVToolTip.resetTooltip();
	}
}
