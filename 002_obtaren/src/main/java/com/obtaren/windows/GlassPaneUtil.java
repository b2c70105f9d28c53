/*
 * Supports a glass pane that sits over the main frame and, in spy mode, tracks which real
 * component lies under the mouse. createGlassPane registers the pane as a toolkit-wide listener
 * for mouse and motion events, and eventDispatched forwards each event to InstantTooltipManager
 * and, in spy mode, opens the SpyFrame on the tracked component when clicked. Tracking happens in
 * getCursor, which uses getDeepestBrotherComponentAt to look past the glass pane itself, stores
 * deepestComponent and fullDisplayName, and repaints. paintComponent then outlines that component
 * and its automation areas, and clicks rely on those fields having been set by an earlier
 * getCursor call.
 */
package com.obtaren.windows;

import com.obtaren.automation.AutomationAPI;
import com.obtaren.automation.AutomationTableApi;
import com.obtaren.automation.SpyFrame;
import com.obtaren.bars.InstantTooltipData;
import com.obtaren.bars.InstantTooltipManager;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.stage.AbstractStage;
import com.obtaren.windows.relatedActions.RelatedActionsPanel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class GlassPaneUtil {

	private static final Logger log = Logger.getLogger(GlassPaneUtil.class);

	private GlassPaneUtil() {
	}

	/**
	 * Returns the deepest visible component at (x, y), given in parent's coordinates, while
	 * skipping `me` so the hit lands on what lies under it. Returns null if the point is outside
	 * parent. Container children that do not cover the point are skipped.
	 */
	public static Component getDeepestBrotherComponentAt(Component parent, Component me, int x, int y) {
		if (!parent.contains(x, y))
			return null;

		if (parent instanceof Container) {
			Component[] components = ((Container) parent).getComponents();
			// Children are scanned in index order, which in Swing is front to back, so the first
			// visible child covering the point wins.
			for (int i = 0; i < components.length; i++) {
				Component comp = components[i];
				if (comp != null && comp.isVisible()) {
					Point loc = comp.getLocation();
					if (comp instanceof Container) {
						if (!comp.contains(x - loc.x, y - loc.y))
							continue;
						// parent is rebound to the covering child, so if nothing visible is found
						// below it, the method returns this child rather than the original parent.
						parent = comp;
						comp = SwingUtilities.getDeepestComponentAt(comp, x - loc.x, y - loc.y);

						// skip "me" and look at its siblings instead
						if (comp.equals(me)) {
							if(i < components.length - 1) {
								continue;
							}else{
								comp = getDeepestBrotherComponentAt(parent, comp, x - loc.x, y - loc.y);
							}
						}
					} else
						comp = comp.getComponentAt(x - loc.x, y - loc.y);

					if (comp != null && comp.isVisible())
						return comp;
				}
			}
		}
		return parent;
	}

	/**
	 * Registering on the default Toolkit means eventDispatched receives mouse and mouse-motion
	 * events from every component of the application, not only those aimed at this pane; the null
	 * layout leaves any children placed by explicit bounds.
	 */
	public static JPanel createGlassPane() {
		XIVGlassPane glassPane = new XIVGlassPane();
		glassPane.setLayout(null);
		Toolkit.getDefaultToolkit().addAWTEventListener(glassPane, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		return glassPane;
	}


	/**
	 * Returns the mouse position in comp's coordinates, or null when the pointer is over neither
	 * the glass pane nor the main frame; getMousePosition yields null when the pointer is not over
	 * the component, so the glass pane is asked first and the frame second.
	 */
	public static Point convertMousePositionToComp(Component comp) {
		// try glassPane first

		Component topLevelComponent = (LayersManager.getInstance().getMainFrame()).getGlassPane();
		Point mousePos = topLevelComponent.getMousePosition();

		if (mousePos == null) { // try the main frame
			if (LayersManager.getInstance().getMainFrame().getMousePosition() == null)
				return null;
			topLevelComponent = LayersManager.getInstance().getMainFrame();
			mousePos = topLevelComponent.getMousePosition();
		}
		return mousePos == null ? null : SwingUtilities.convertPoint(topLevelComponent, mousePos.x, mousePos.y, comp);
	}




	/**
	 * getCursor runs whenever Swing reads this pane's cursor, and each call records the component
	 * beneath, which paintComponent and eventDispatched then use.
	 */
	public static class XIVGlassPane extends JPanel implements AWTEventListener {

		/**
		 * Component last found under the pointer by getCursor; null when there is none or the
		 * pointer is at zero or negative frame coordinates.
		 */
		private Component deepestComponent;
		/**
		 * Class name and accessible name of deepestComponent, as drawn in spy mode and passed to
		 * SpyFrame; it keeps its last value when deepestComponent is cleared.
		 */
		private String fullDisplayName;

		@Override
		public void eventDispatched(AWTEvent event) {
			if (event instanceof MouseEvent) {
				MouseEvent mouseEvent = (MouseEvent)event;
				// Convert location local to glass pane
				Component eventSource = (Component) mouseEvent.getSource();
				// The source's point is converted into glass pane coordinates so the tooltip
				// manager works in one coordinate space whatever component fired the event.
				Point glassPanePoint = SwingUtilities.convertPoint(eventSource, mouseEvent.getPoint(), this);
				InstantTooltipManager.getInstance().handleMouseMovement(glassPanePoint.x, glassPanePoint.y);
				InstantTooltipManager.getInstance().handleMouseEvent(mouseEvent);

				// consume if mouse over spyframe
				eventSource = (Component) mouseEvent.getSource();
				// windowForComponent finds the enclosing window, so clicks on any descendant of
				// the spy frame count as well as clicks on the frame itself.
				boolean childOfSpyFrame = eventSource instanceof Component ? SwingUtilities.windowForComponent(eventSource) instanceof SpyFrame : false;
				if (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED && (eventSource instanceof SpyFrame || childOfSpyFrame)) {
					mouseEvent.consume();
					return;
				}
				// In spy mode with spy focus, a plain click (Alt not held, not on a JTree) selects
				// in the spy tree the path of the component recorded by the last getCursor call;
				// with Alt held this branch leaves the click unconsumed.
				if (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED && LayersManager.getInstance().isSpyMode() &&
						LayersManager.getInstance().isSpyFocus() && !(eventSource instanceof JTree) && !mouseEvent.isAltDown()) {
					SpyFrame.getInstance().refreshTree();
					SpyFrame.getInstance().setSelectionInTree(fullDisplayName, findPath(deepestComponent));
					if (!SpyFrame.getInstance().isVisible())
						SpyFrame.getInstance().setVisible(true);
					SpyFrame.getInstance().toFront();
					SpyFrame.getInstance().pack();
					SpyFrame.getInstance().repaint();
					mouseEvent.consume();
					return;
				}

			}

		}

		/**
		 * Walks from the component up its parent chain and reverses the list, so the result is
		 * root first: a button in a panel gives the panel's ancestors' names, then the panel, then
		 * the button. A null component gives an empty list.
		 */
		private List<String> findPath(Component deepestComponent) {
			List<String> lst = new ArrayList<String>();
			Component comp = deepestComponent;
			while (comp != null) {
				lst.add(getFullName(comp));
				comp = comp.getParent();
			}
			Collections.reverse(lst);
			return lst;
		}


		private String getFullName(Component comp) {
			String fullName;
			if (comp.getAccessibleContext() != null && comp.getAccessibleContext().getAccessibleName() != null) {
				fullName = comp.getClass().getCanonicalName()+"("+comp.getAccessibleContext().getAccessibleName()+")";
			} else {
				fullName = comp.getClass().getCanonicalName();
			}
			return fullName;
		}


		/**
		 * Takes the first component in the given layer of a JLayeredPane, converts (x, y) from
		 * main-frame coordinates into it and returns its deepest component there; any other root
		 * yields null.
		 */
		private Component getDeepestComponentFromLayer(Component root, int x, int y, int inLayer) {
			if (root instanceof JLayeredPane) {
				Component inLayerComponent = ((JLayeredPane)root).getComponentsInLayer(inLayer)[0];
				Point loc = SwingUtilities.convertPoint(LayersManager.getInstance().getMainFrame(), new Point(x, y), inLayerComponent);
				return SwingUtilities.getDeepestComponentAt(inLayerComponent, loc.x, loc.y);
			} else {
				return null;
			}
		}

		/**
		 * Returns the cursor of the component under the pointer so the glass pane shows what lies
		 * beneath it, and as a side effect updates deepestComponent and fullDisplayName and
		 * repaints.
		 */
		@Override
		public Cursor getCursor() {
			JFrame frame = LayersManager.getInstance().getMainFrame();
			Cursor cursor;
			String className = Constants.N_A;
			String accessibleName = Constants.N_A;

			Point glassPanePoint = getMousePosition();
			if (glassPanePoint == null) {
				cursor =  super.getCursor();
			} else {

				Point framePoint = SwingUtilities.convertPoint(frame.getGlassPane(), glassPanePoint.x, glassPanePoint.y, frame);
				if (framePoint.y > 0 && framePoint.x > 0) {
					Component comp = GlassPaneUtil.getDeepestBrotherComponentAt(LayersManager.getInstance().getMainFrame(), this, framePoint.x, framePoint.y);
					if (comp == null) {
						deepestComponent = null;
						repaint();
						return super.getCursor();
					}
					cursor =  comp.getCursor();
					// Over a stage's drag layer, the stage's last hovered component is used; if
					// there is none, the first component of layer 2 in connectivity view,
					// otherwise the drag layer itself.
					if (comp instanceof AbstractStage.XIVDragLayer) {
						deepestComponent = ((AbstractStage.XIVDragLayer)comp).getStage().getLastOverComponent();
						if (deepestComponent == null) {
							if (XIVPortal.isConnectivityView())
								deepestComponent = ((AbstractStage.XIVDragLayer)comp).getStage().getComponentsInLayer(2)[0];
							else
								deepestComponent = comp;
						}
					} else if (comp.getAccessibleContext() != null && "Panel| status bar".equals(comp.getAccessibleContext().getAccessibleName())) {
						// The status bar panel is recognised by its accessible name; the second
						// child of its root pane is cast to JLayeredPane and searched in the
						// status layer.
						deepestComponent = getDeepestComponentFromLayer((JLayeredPane)((JPanel)comp).getRootPane().getComponents()[1], framePoint.x, framePoint.y, LayersManager.STATUS_LAYER);
					} else if (comp instanceof RelatedActionsPanel) {
						// Glass pane coordinates are passed on unconverted for the related actions
						// panel.
						deepestComponent = findComponentInRelatedActions(comp, glassPanePoint.x, glassPanePoint.y);
					} else {
						deepestComponent = comp;
					}

					try {
						// getCanonicalName is null for anonymous and local classes, hence the
						// fallback to getName; any failure is only logged, leaving N_A for names
						// not yet read.
						if (deepestComponent != null) {
							className = deepestComponent.getClass().getCanonicalName();
							if (className == null)
								className = deepestComponent.getClass().getName();
							if (deepestComponent.getAccessibleContext() != null) {
								accessibleName = deepestComponent.getAccessibleContext().getAccessibleName();
							}
						}

					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
					fullDisplayName = className + "(" + accessibleName + ")";

					repaint();

				} else {
					cursor = super.getCursor();
					deepestComponent = null;
					repaint();
				}
			}

			return cursor;
		}

		/**
		 * Rectangles, with optional polygons, to outline on the next paint; they are cleared after
		 * drawing, so they show for one paint only.
		 */
		Collection<XIVComponentArea> areas;

		public void setTooltipInvocationAreas(Collection<XIVComponentArea> areas) {
			this.areas  = areas;
		}

		/**
		 * Looks for what lies beneath the related actions panel among its parent's children,
		 * treating (x, y) as the parent's coordinates. The search returns null only when the
		 * parent does not contain the point, and only then does it fall back to the deepest
		 * component of an XIVModalLayer that is a direct child of that parent.
		 */
		private Component findComponentInRelatedActions(Component relatedActionPanel, int x , int y) {
			Component comp = null;

			comp = GlassPaneUtil.getDeepestBrotherComponentAt(relatedActionPanel.getParent(), relatedActionPanel, x, y);
			if (comp == null) {
				comp = findModalLayerFromParentOneDepth(relatedActionPanel.getParent()); // XIVModalLayer

				if (comp != null)
					comp = SwingUtilities.getDeepestComponentAt(comp, x, y);
			}

			return comp;
		}

		/**
		 * Checks direct children only and returns the first XIVModalLayer, or null.
		 */
		private XIVModalLayer findModalLayerFromParentOneDepth(Component parent) {
			if (parent instanceof Container) {
				Container container = (Container) parent;
				for (int i = 0; i < container.getComponentCount(); i++) {
					Component suspect =container.getComponent(i);
					if (suspect instanceof XIVModalLayer) return (XIVModalLayer) suspect;
				}
			}
			return null;
		}

		@Override
		protected void paintComponent(Graphics g) {
			// The outline uses width-1 and height-1 so it stays inside the component's bounds, and
			// the label sits 10 px right and 30 px below its top-left corner.
			if (LayersManager.getInstance().isSpyMode() && deepestComponent != null) {
				Point deepestLoc = deepestComponent.getLocation();
				Point locOnGlassPane = InstantTooltipData.convertToGlassPaneCoordinates(deepestComponent.getParent(), deepestLoc);

				g.drawRect((int)locOnGlassPane.getX(), (int)locOnGlassPane.getY(), deepestComponent.getWidth()-1, deepestComponent.getHeight()-1);
				// Automation components contribute one area per named region; tables contribute
				// one per visible cell, with columns in the outer loop and rows in the inner one.
				if (deepestComponent instanceof AutomationAPI) {
					AutomationAPI api = (AutomationAPI)deepestComponent;
					List<String> allNames = api.getAllNames();
					Collection<XIVComponentArea> areas = new ArrayList<XIVComponentArea>();
					for (int i = 0; i < allNames.size(); i++) {
						Rectangle rect = api.getAreaByName(allNames.get(i));
						areas.add(new XIVComponentArea(rect));
					}
					setTooltipInvocationAreas(areas);
				}
				else if (deepestComponent instanceof AutomationTableApi) {
					AutomationTableApi api = (AutomationTableApi)deepestComponent;
					Collection<XIVComponentArea> areas = new ArrayList<XIVComponentArea>();
					for (int i = 0; i < api.getVisibleColumnCount(); i++) {
						for (int j = 0; j < api.getVisibleRowCount(); j++) {
							Rectangle rect = api.getRectAtRowColumn(j, i);
							areas.add(new XIVComponentArea(rect));
						}
					}
					setTooltipInvocationAreas(areas);
				}

				if (fullDisplayName != null) {
					if (LayersManager.getInstance().isSpyFocus())
						g.setColor(Color.red);
					else
						g.setColor(Color.blue);
					g.drawString(fullDisplayName, (int)locOnGlassPane.getX()+10, (int)locOnGlassPane.getY()+30);
				}
			}
			// Areas come either from the spy branch above or from setTooltipInvocationAreas; clear
			// acts on the same collection the setter stored, so a caller's collection is emptied
			// too.
			if (areas != null && !areas.isEmpty()) {
				for (XIVComponentArea area : areas ) {
					Rectangle rect = area.getRect();
					if (rect != null) {
						g.drawRect(rect.x, rect.y, rect.width, rect.height);
						if (area.isPoly()) {
							g.drawPolygon(area.getPoly());
						}

					}
				}
				areas.clear();
			}
		}


	}

}
