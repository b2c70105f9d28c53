package com.obtaren.stage.components;

import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;

/**
 * A component placed on a stage layer, such as a machine view or a connection. The layer finds
 * the component under the mouse, keeps it as the "over" component and hands it the mouse events,
 * all in the component's own coordinates. Points are local to the component unless said
 * otherwise.
 */
public interface LayerComponent {

	/**
	 * Identifies the component within its layer, such as the machine name of a machine view.
	 */
	public String getID();

	/**
	 * The point the component stands on, such as the bottom center of a machine image; layers place
	 * the component by it. May be null when the component has none.
	 */
	public Point getOffsetToBaseCenter();

	/**
	 * Where the stage anchors the tooltip of the component; null anchors it at the top left corner.
	 */
	public Point getOffsetToTooltipLocation();

	/**
	 * The area in which the mouse counts as over the component; null leaves the test to
	 * isOver(int, int).
	 */
	public XIVComponentArea getOverArea();

	/**
	 * Whether the point counts as over the component, used when it has no over area.
	 */
	public boolean isOver(int x, int y);

	public boolean isOver();

	/**
	 * Set by the layer when the mouse enters (true) or leaves (false) the component.
	 */
	public void setOver(boolean isOver);

	/**
	 * The cursor to show over the point; null leaves the stage's own cursor.
	 */
	public Cursor getOverCursor(Point p);

	/**
	 * The components inside this one that take the mouse themselves, such as the satellites of a
	 * machine view; they are tested before the component itself. Null or empty when there are none.
	 */
	public List<? extends LayerComponent> getChildLayerComponents();

	public void mouseMoved(Point mousePosition);

	public void mouseClicked(MouseEvent e);

	public void mousePressed(MouseEvent e);

	public void mouseReleased(MouseEvent e);

	/**
	 * Whether dragging from this event moves the component itself.
	 */
	public boolean isDraggable(MouseEvent e);

	/**
	 * The component to show under the mouse while this one is dragged; null shows none.
	 */
	public LayerComponent getDragComponent(MouseEvent evtLocal);

	/**
	 * Called while another component is dragged over this one.
	 */
	public void mouseDraggedFromOther(Point localOverEvt, LayerComponent dragSource);

	/**
	 * Called when another component is dropped on this one.
	 */
	public void dropDraggedComponent(MouseEvent localOverEvt, LayerComponent dragSource);

	/**
	 * Takes over the state of the instance this one replaces when the layer is rebuilt.
	 */
	public void mergeWithPreviousSelf(LayerComponent previous);

	/**
	 * The actions of the popup menu of the component; null or empty shows no menu.
	 */
	public List<Action> getActions();
}
