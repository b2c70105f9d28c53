package com.obtaren.stage.layers;

import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.stage.AbstractStage;
import com.obtaren.stage.components.AbstractLayerComponent;
import com.obtaren.stage.components.LayerComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base of the stage layers. A layer is transparent, covers the whole stage and holds the
 * components it builds in refresh. It keeps the component under the mouse (the over component)
 * and the one the mouse was pressed on, hands them the mouse events the stage passes on, and runs
 * dragging: a drag starts when the mouse is dragged from a pressed component, shows the
 * component's drag picture on the stage's drag layer, moves the component itself when it is
 * draggable, and ends by dropping it on the component under the mouse.
 */
public abstract class AbstractStageLayer extends JPanel implements StageLayer {

	private static final long serialVersionUID = 1L;

	private AbstractStage stage;
	private String id;

	private LayerComponent lastOverComponent = null;
	private LayerComponent lastPressedComponent = null;
	/**
	 * Where the mouse was pressed, in the pressed component's coordinates; a draggable component is
	 * kept at this offset from the mouse.
	 */
	private Point pressPoint = null;

	private boolean isDragging = false;
	private boolean isCtrlDown = false;

	/**
	 * The layer has no layout manager until a subclass sets one.
	 */
	public AbstractStageLayer(AbstractStage stage, String id) {
		this.stage = stage;
		this.id = id;
		setOpaque(false);
		setLayout(null);
	}

	public AbstractStage getStage() {
		return stage;
	}

	/**
	 * The layers cover the stage, so the cursor is asked of a layer: the stage gives it and finds
	 * the over component on the way.
	 */
	@Override
	public Cursor getCursor() {
		return stage != null ? stage.getCursor() : super.getCursor();
	}

	public String getID() {
		return id;
	}

	/**
	 * Builds the components of the layer from the current state.
	 */
	public abstract void refresh();

	/**
	 * Rebuilds the components, lets each new one take over the state of the one it replaces (same
	 * class and id), so the over and pressed components survive the rebuild, and lays them out.
	 */
	public void refreshAndLayout() {
		List<? extends LayerComponent> before = getAllLayerComponents();
		List<LayerComponent> previous = (before == null) ? new ArrayList<LayerComponent>() : new ArrayList<LayerComponent>(before);

		refresh();

		List<? extends LayerComponent> after = getAllLayerComponents();
		LayerComponent newOver = null;
		LayerComponent newPressed = null;
		if (after != null) {
			for (LayerComponent comp : after) {
				for (LayerComponent old : previous) {
					if (old.equals(comp)) {
						if (old != comp) {
							comp.mergeWithPreviousSelf(old);
						}
						if (old == lastOverComponent) {
							newOver = comp;
						}
						if (old == lastPressedComponent) {
							newPressed = comp;
						}
						break;
					}
				}
			}
		}
		// A component that is gone, and is not a child of one that stays, is neither over nor
		// pressed any more; a dragged component stays pressed until the drag ends.
		if (newOver != null) {
			lastOverComponent = newOver;
		} else if (lastOverComponent != null && !isChildOfLayerComponent(lastOverComponent, after)) {
			lastOverComponent = null;
		}
		if (newPressed != null) {
			lastPressedComponent = newPressed;
		} else if (lastPressedComponent != null && !isDragging && !isChildOfLayerComponent(lastPressedComponent, after)) {
			lastPressedComponent = null;
		}

		startLayout();
	}

	/**
	 * Whether the component is inside one of the components (such as a satellite of a machine
	 * view), which keep their own children across a refresh of the layer.
	 */
	private boolean isChildOfLayerComponent(LayerComponent comp, List<? extends LayerComponent> comps) {
		if (comps == null) {
			return false;
		}
		for (LayerComponent layerComp : comps) {
			if (SwingUtilities.isDescendingFrom((Component) comp, (Component) layerComp)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The topmost component under the mouse becomes the over component: the components of the layer
	 * are tested from the top of the z-order down, each one's child components before itself. A
	 * component with an over area is over where its area contains the point, any other where
	 * isOver(x, y) says so. The dragged component itself is never over. The new over component is
	 * told about the move, or about the drag when a component is dragged over it.
	 * 
	 * @param mousePosition the mouse in stage coordinates, which are the layer's as it covers the
	 *            stage from (0, 0); null clears the over component
	 * @param dragSourceComp the dragged component; while this layer drags one, it is that component
	 *            whatever is passed
	 * @return the over component; while this layer drags, the dragged component when nothing else
	 *         is under the mouse, so the stage keeps sending the mouse events of the drag to this
	 *         layer
	 */
	public JComponent handleOverMovement(Point mousePosition, LayerComponent dragSourceComp) {
		if (isDragging && lastPressedComponent != null) {
			dragSourceComp = lastPressedComponent;
		}
		LayerComponent overComp = null;
		if (mousePosition != null && isVisible()) {
			overComp = findOverComponent(getAllLayerComponents(), this, mousePosition, dragSourceComp);
		}
		if (overComp != lastOverComponent) {
			if (lastOverComponent != null) {
				lastOverComponent.setOver(false);
			}
			lastOverComponent = overComp;
			if (overComp != null) {
				overComp.setOver(true);
			}
		}
		if (overComp != null) {
			Point localPoint = SwingUtilities.convertPoint(this, mousePosition, (Component) overComp);
			if (dragSourceComp != null) {
				overComp.mouseDraggedFromOther(localPoint, dragSourceComp);
			} else {
				overComp.mouseMoved(localPoint);
			}
		}
		if (overComp == null && isDragging && mousePosition != null) {
			return (JComponent) lastPressedComponent;
		}
		return (JComponent) overComp;
	}

	private LayerComponent findOverComponent(List<? extends LayerComponent> comps, Container container, Point pointOnLayer,
			LayerComponent dragSourceComp) {
		if (comps == null) {
			return null;
		}
		// The stage hides the components it paints in its top layer; they are still under the
		// mouse (else each cursor update would hide and show them in turn).
		List<AbstractLayerComponent> topComps = (stage == null) ? null : stage.getCompsToDrawInTopLayer();
		for (LayerComponent comp : inZOrder(comps, container)) {
			Component component = (Component) comp;
			boolean shownOnTop = topComps != null && topComps.contains(comp);
			if (comp == dragSourceComp || (!component.isVisible() && !shownOnTop) || component.getParent() == null) {
				continue;
			}
			if (component instanceof Container) {
				LayerComponent overChild = findOverComponent(comp.getChildLayerComponents(), (Container) component, pointOnLayer,
						dragSourceComp);
				if (overChild != null) {
					return overChild;
				}
			}
			Point localPoint = SwingUtilities.convertPoint(this, pointOnLayer, component);
			XIVComponentArea overArea = comp.getOverArea();
			boolean isOver = (overArea != null) ? overArea.inside(localPoint.x, localPoint.y) : comp.isOver(localPoint.x, localPoint.y);
			if (isOver) {
				return comp;
			}
		}
		return null;
	}

	/**
	 * The components in the order they are stacked in the container, topmost first; components
	 * that are not its children follow in list order.
	 */
	private List<LayerComponent> inZOrder(List<? extends LayerComponent> comps, Container container) {
		Map<Component, LayerComponent> remaining = new IdentityHashMap<Component, LayerComponent>();
		for (LayerComponent comp : comps) {
			remaining.put((Component) comp, comp);
		}
		List<LayerComponent> ordered = new ArrayList<LayerComponent>(comps.size());
		for (Component child : container.getComponents()) {
			LayerComponent comp = remaining.remove(child);
			if (comp != null) {
				ordered.add(comp);
			}
		}
		for (LayerComponent comp : comps) {
			if (remaining.containsKey((Component) comp)) {
				ordered.add(comp);
			}
		}
		return ordered;
	}

	/**
	 * The component of this layer with the given id, or null.
	 */
	public LayerComponent findLayerComponentByID(String id) {
		List<? extends LayerComponent> comps = getAllLayerComponents();
		if (comps != null) {
			for (LayerComponent comp : comps) {
				if (comp.getID().equals(id)) {
					return comp;
				}
			}
		}
		return null;
	}

	/**
	 * The components of this layer with the given ids, in the order of the ids; ids with no
	 * component are left out.
	 */
	public List<LayerComponent> findLayerComponentsByIDs(String... ids) {
		List<LayerComponent> found = new ArrayList<LayerComponent>();
		for (String id : ids) {
			LayerComponent comp = findLayerComponentByID(id);
			if (comp != null) {
				found.add(comp);
			}
		}
		return found;
	}

	public LayerComponent getLastOverComponent() {
		return lastOverComponent;
	}

	public LayerComponent getLastPressedComponent() {
		return lastPressedComponent;
	}

	public boolean isDragging() {
		return isDragging;
	}

	/**
	 * Whether Ctrl (or Meta on Mac) was held in the last mouse event the layer received.
	 */
	public boolean isCtrlDown() {
		return isCtrlDown;
	}

	private void updateKeyState(MouseEvent e) {
		isCtrlDown = (e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0;
	}

	private MouseEvent convertEvent(MouseEvent e, Object target) {
		return SwingUtilities.convertMouseEvent((Component) e.getSource(), e, (Component) target);
	}

	public void mouseMoved(MouseEvent e) {
		updateKeyState(e);
	}

	public void mouseClicked(MouseEvent e) {
		updateKeyState(e);
		if (lastOverComponent != null) {
			lastOverComponent.mouseClicked(convertEvent(e, lastOverComponent));
		}
	}

	/**
	 * The over component becomes the pressed one.
	 */
	public void mousePressed(MouseEvent e) {
		updateKeyState(e);
		lastPressedComponent = lastOverComponent;
		if (lastPressedComponent != null) {
			MouseEvent localEvt = convertEvent(e, lastPressedComponent);
			pressPoint = localEvt.getPoint();
			lastPressedComponent.mousePressed(localEvt);
		}
	}

	/**
	 * The first drag from a pressed component starts dragging it; every drag then finds the
	 * component under the mouse and moves the drag on.
	 */
	public void mouseDragged(MouseEvent e) {
		updateKeyState(e);
		if (lastPressedComponent == null) {
			return;
		}
		if (!isDragging) {
			setDragging(true, e);
		}
		Point mousePosOnLayer = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), this);
		handleOverMovement(mousePosOnLayer, lastPressedComponent);
		drag(convertEvent(e, lastPressedComponent), mousePosOnLayer);
		repaint();
	}

	/**
	 * Ends a drag by dropping the pressed component on the component under the mouse; the pressed
	 * component gets the release in either case.
	 */
	public void mouseReleased(MouseEvent e) {
		updateKeyState(e);
		LayerComponent pressedComp = lastPressedComponent;
		if (pressedComp == null) {
			return;
		}
		if (isDragging) {
			Object eventTarget = (lastOverComponent == null) ? this : lastOverComponent;
			dropDraggedComponent(convertEvent(e, eventTarget), pressedComp);
		}
		pressedComp.mouseReleased(convertEvent(e, pressedComp));
		if (isDragging) {
			setDragging(false, e);
		}
		lastPressedComponent = null;
		pressPoint = null;
		repaint();
	}

	/**
	 * Starts or ends dragging the pressed component. Starting shows the component's drag picture
	 * on the stage's drag layer; ending removes it.
	 */
	public void setDragging(boolean isDragging, MouseEvent e) {
		this.isDragging = isDragging;
		LayerComponent dragged = lastPressedComponent;
		if (dragged instanceof AbstractLayerComponent) {
			((AbstractLayerComponent) dragged).setDraggging(isDragging);
		}
		LayerComponent dragComp = null;
		if (isDragging && dragged != null) {
			dragComp = dragged.getDragComponent(convertEvent(e, dragged));
		}
		getStage().updateDragComponent(dragComp);
		repaint();
	}

	/**
	 * One step of a drag: a draggable pressed component follows the mouse, keeping the point it was
	 * pressed at under the mouse.
	 */
	protected void drag(MouseEvent localLayerCompEvt, Point mousePosOnLayer) {
		LayerComponent dragged = lastPressedComponent;
		if (dragged == null || pressPoint == null || !dragged.isDraggable(localLayerCompEvt)) {
			return;
		}
		Component draggedComp = (Component) dragged;
		Point inParent = SwingUtilities.convertPoint(this, mousePosOnLayer, draggedComp.getParent());
		moveDraggedComponent(dragged, inParent.x - pressPoint.x, inParent.y - pressPoint.y);
	}

	protected void moveDraggedComponent(LayerComponent draggedComp, int newX, int newY) {
		((Component) draggedComp).setLocation(newX, newY);
		repaint();
	}

	/**
	 * The component under the mouse takes the drop, unless it is the dragged component itself.
	 */
	protected void dropDraggedComponent(MouseEvent mouseEventForOverComp, LayerComponent dragSource) {
		LayerComponent overComp = lastOverComponent;
		if (overComp != null && overComp != dragSource) {
			overComp.dropDraggedComponent(mouseEventForOverComp, dragSource);
		}
	}

	/**
	 * The popup actions of the component under the mouse; null when there is none.
	 */
	public List<Action> getActions(MouseEvent e) {
		return (lastOverComponent == null) ? null : lastOverComponent.getActions();
	}

	/**
	 * Components the stage paints above all layers while the given component is under the mouse;
	 * none by default.
	 */
	public List<AbstractLayerComponent> getCompsToDrawInTopLayer(JComponent lastOverComp) {
		return null;
	}

	/**
	 * Places the component so that its base center lies on the given point of the layer.
	 */
	protected void positionLayerCompByBase(LayerComponent comp, Point basePosition) {
		Point offset = comp.getOffsetToBaseCenter();
		int x = (offset == null) ? basePosition.x : basePosition.x - offset.x;
		int y = (offset == null) ? basePosition.y : basePosition.y - offset.y;
		((Component) comp).setLocation(x, y);
	}

	/**
	 * Stacks the components by their base locations (comps[i] stands on baseLocations[i]): the
	 * lower a component stands on the layer, the nearer it is, so it is placed above those behind
	 * it.
	 */
	protected void updateComponentsZorder(final JComponent[] comps, final Point[] baseLocations) {
		int count = Math.min(comps.length, baseLocations.length);
		Integer[] order = new Integer[count];
		for (int i = 0; i < count; i++) {
			order[i] = i;
		}
		Arrays.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Integer.compare(baseLocations[b].y, baseLocations[a].y);
			}
		});
		int zOrder = 0;
		for (Integer index : order) {
			JComponent comp = comps[index];
			if (comp != null && comp.getParent() == this) {
				setComponentZOrder(comp, zOrder++);
			}
		}
	}
}
