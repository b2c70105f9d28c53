/*
 * Draws a balloon-shaped Swing tooltip from sliced images with one arrow corner, reflows its HTML
 * or custom view to a bounded aspect ratio, and places it beside the hovered sub area. A target's
 * getToolTipLocation calls getTooltipLocation, which stores a location point and the mouse event
 * on the component and sets text on a fresh tooltip. The UI's property handler then rebuilds the
 * view, sets the shared manager's delays and the border, and calls calculateTooltipLocation, which
 * ranks four corner candidates and writes the winner into that stored point. addNotify later
 * captures the screen behind the computed rectangle for heavyweight or out-of-window popups.
 */
package com.obtaren.common.XIVComponents.tooltip;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.snapshot.PoolPropertiesDialog;
import com.obtaren.stage.layers.AbstractStageLayer;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVDock;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.relatedActions.RelatedActionThumbnail;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.filter.CallBackActionPerformed;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicToolTipUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.View;

import org.apache.log4j.Logger;

public class XIVToolTip extends JToolTip {

    private static final Logger log = Logger.getLogger(XIVToolTip.class);

    /**
     * Tip text starting with this prefix selects a custom View instead of HTML; getCutomViewName
     * takes the name between this prefix and CUSTOM_VIEW_PARAMETERS, so the prefix, then
     * STATISTICS_VIEW, then CUSTOM_VIEW_PARAMETERS selects XIVToolTipStatisticsView.
     */
    public static String CUSTOM_VIEW_PREFIX = "<CUSTOM_VIEW><ID=";
    /**
     * Marks the end of the custom view name; getCutomViewName needs it to be present in any text
     * that starts with CUSTOM_VIEW_PREFIX.
     */
    public static String CUSTOM_VIEW_PARAMETERS = "><PARAMS=";
    public static String PARAMS_SEPERATOR = ",";
    /**
     * Client property key on the target component for the Point that getTooltipLocation returns;
     * updateXivToolTipRenderer overwrites that point's x and y in place with the calculated
     * location.
     */
    public static final String TOOLTIP_LOCATION = "tooltipLocation";
    /**
     * Client property key for the mouse event last passed to getTooltipLocation;
     * updateXivToolTipRenderer reads it back so calculateTooltipLocation knows where the pointer
     * was.
     */
    private final static String MOUSE_EVENT = "mouseEvent";
    /**
     * Widest width-to-height ratio the content view may keep before
     * ensureViewDimensionAccordingToMaxAspect reflows it; tooltip data can replace it through
     * getMaxXtoYAspect.
     */
    public static final float MAX_ASPECT = 15;
    /**
     * Narrowest width-to-height ratio, so content may be at most three times as tall as it is wide
     * before it is reflowed.
     */
    public static final float MIN_ASPECT = 1 / 3f;

    // used in XivToolTipUI
    public static final int DEFAULT_INITIAL_DELAY = 750;
    /**
     * Reshow delay in milliseconds applied to the shared ToolTipManager when the text carries no
     * tooltip data.
     */
    public static final int DEFAULT_RESHOW_DELAY = 1;

    /**
     * Dismiss delay restored when the pointer leaves the tooltip; while a tip is built without
     * tooltip data the delay is instead derived from the text length.
     */
    public static final int DEFAULT_DISMISS_DELAY = 4000;
    public static final int INFO_ICON_INITIAL_DELAY = 2;
    /**
     * 1000 * 60 * 60 milliseconds, that is one hour.
     */
    public static final int INFO_ICON_DISMISS_DELAY = 1000 * 60 * 60;
        
    

    /**
     * Names the balloon corner that carries the arrow. None draws no arrow corner and is set when
     * the tip had to be pushed back onto the screen; Custom makes updateXivToolTipRenderer skip
     * the location calculation and paint skip the balloon.
     */
    public enum TipMode {
        TopLeft,TopRight, BottomLeft, BottomRight, None, Custom
    }

    /**
     * Distances from the tooltip's bounds to the arrow tip: top and bottom are measured from the
     * top and bottom edges, left and right from the side edges, so a TopLeft arrow at origin (x,
     * y) points at (x + 14, y + 3).
     */
    private static final Insets TIP_EDGE_INSETS = new Insets(3, 14, 9, 19);
	/**
	 * Screen rectangle the tooltip will occupy, set by calculateTooltipLocation; while it is null,
	 * addNotify returns before capturing or replacing the panel UI.
	 */
	private Rectangle backgroundRect;
	/**
	 * Screen pixels captured behind the tooltip; the replacement panel UI draws them, and null
	 * means the panel paints nothing.
	 */
	private Image backgroundImage;

	/**
	 * Milliseconds of dismiss delay per character of the HTML string when no tooltip data is
	 * present; a 200 character string stays 200 * 53 = 10600 ms.
	 */
	public static final int DISMISS_FACTOR = 53;

	/**
	 * True when the last calculated tooltip bounds lie wholly inside the target window's content
	 * area; addNotify then skips the capture unless a heavyweight popup container was found.
	 */
	private boolean tooltipInWindowsBounds;

	/**
	 * Component of the previous getTooltipLocation call, shared by every instance; it decides
	 * whether the stored location point is reused or copied.
	 */
	private static JComponent lastComp;

    /**
     * Arrow corner used by paint; calculateTooltipLocation overwrites it each time a location is
     * calculated.
     */
    protected TipMode tipMode = TipMode.TopLeft;

    /**
     * Padding between balloon edge and content, leaving room for the border slices and arrow;
     * getMarginBorder adds tooltip-data insets on top of it.
     */
    protected Insets baseInsets = new Insets(19, 12, 24, 16);
    protected Border baseBorder = BorderFactory.createEmptyBorder(baseInsets.top, baseInsets.left,
            baseInsets.bottom, baseInsets.right);

    /**
     * Takes the background screen capture; it stays null when construction fails, and addNotify
     * then draws no background.
     */
    private Robot robot;

    /**
     * Heavyweight popup container that received motionListener in isInHeavyWeightWin; removeNotify
     * detaches the listener and clears both fields, so the forwarding lasts only while the tooltip
     * is displayed.
     */
    private Container motionParent;
    private MouseMotionListener motionListener;

    /**
     * Builds a tooltip with the statistics balloon images when the flag is set, otherwise with the
     * regular slices. The user directory becomes a file URL used as the HTML document base, so
     * relative image sources such as images/Tables/Locked1.png resolve against it; for example
     * C:\a b becomes file:/C:/a%20b/ because backslashes turn into slashes, spaces into %20, and a
     * leading slash is added when missing.
     */
    public XIVToolTip(boolean isStatisticsTooltip) {
		URL url = null;
		try {
			String dir = Constants.USER_DIR.replace('\\', '/').replace(" ","%20");
			String spec = "file:" + (dir.startsWith("/") ? "" : "/") + dir + "/";
			url = new URL(spec);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// BasicHTML reads this property when it creates a view; if the URL could not be built,
		// null is stored.
		putClientProperty(BasicHTML.documentBaseKey, url);
        setUI(new XivToolTipUI(isStatisticsTooltip));
        // Not opaque, so the area around the balloon shape lets the parent panel, which paints the
        // captured background, show through.
        setOpaque(false);
        setBorder(baseBorder);

        // Robot creation can fail on some platforms; the tooltip still works, only without the
        // captured background.
        try {
            robot = new Robot();
        } catch (AWTException e) {
            e.printStackTrace();
        }
		
		// Listener on the tooltip itself, because while the pointer is over the tooltip the target
		// component does not receive these events.
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseExited(MouseEvent e) {
                // updateFromTooltipDataPhase1 may have set a per-tooltip dismiss delay on the
                // shared manager, so it is put back to the default before the exit is forwarded
                // and the manager can hide the tip.
                ToolTipManager.sharedInstance().setDismissDelay(DEFAULT_DISMISS_DELAY);
				ToolTipManager.sharedInstance().mouseExited(e);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// The html client property holds the View installed by BasicHTML or getCustomView;
				// a view implementing CallBackActionPerformed gets the press point in tooltip
				// coordinates and then on screen, in that order.
				Object view = getClientProperty("html");
				if (view instanceof CallBackActionPerformed) {
					List<Point> list = new LinkedList<Point>();
					list.add(e.getPoint());
					list.add(e.getLocationOnScreen());
					((CallBackActionPerformed) view)
							.doActionPerformed(list,null);
				}
				// Forwarded after the callback so the manager handles the press as it would on the
				// target.
				ToolTipManager.sharedInstance().mousePressed(e);
			}

		});
	}

	public TipMode getTipMode() {
        return tipMode;
    }

    public void setTipMode(TipMode tipMode) {
        this.tipMode = tipMode;
    }

    /**
     * Runs when the tooltip is added to its popup panel. The parent is cast to JPanel, so the
     * tooltip must sit directly inside a JPanel or this throws.
     */
    @Override
	public void addNotify() {
		super.addNotify();
		JPanel panel = (JPanel) getParent();

	    backgroundImage = null;

		// Called before the backgroundRect check, because besides answering it also attaches the
		// mouse motion forwarding when a heavyweight container is found.
		boolean isInHeavyWeightWin = isInHeavyWeightWin(panel);
		// A lightweight popup fully inside the window shows the real window content through its
		// transparent parts, so no capture is taken; with no calculated rectangle there is nothing
		// to capture and the panel UI is left as it was.
		if ((!isInHeavyWeightWin && tooltipInWindowsBounds) || backgroundRect == null) {
			if (backgroundRect == null) {
				log.debug("RECT IS NULL!!!!!!!!!!!!!!!!!!!!!! ");
				return; 
			}
			backgroundImage = null;
		} else if (robot != null) {
			// Captures the screen before the popup is painted there, so the image holds what lies
			// beneath the tooltip.
			backgroundImage = robot.createScreenCapture(backgroundRect);
			log.debug("BG Capture");
		}

		// Replaces the panel's UI so the panel paints only the captured image at its origin, or
		// nothing when no image was taken.
		panel.setUI(new PanelUI() {
			@Override
			public void paint(Graphics g, JComponent c) {
				if (backgroundImage != null) {
					g.drawImage(backgroundImage, 0, 0, XIVToolTip.this);
				}
			}
		});


	}

    @Override
    public void removeNotify() {
        // Undoes the listener added by isInHeavyWeightWin before the component leaves its
        // hierarchy.
        if (motionParent != null) {
            motionParent.removeMouseMotionListener(motionListener);
            motionParent = null;
            motionListener = null;
        }
        super.removeNotify();
    }

    /**
     * Walks up from the parent of comp, here the tooltip's panel, looking for a container whose
     * class simple name is HeavyWeightWindow or MediumWeightComponent. On the first match it
     * stores that container and attaches a motion listener that converts each move with
     * ViewUtils.convertMouseEvent and dispatches it to the tooltip's target component, so the
     * target keeps seeing pointer moves while the pointer is over the tooltip. A null comp or no
     * match returns false.
     */
    protected boolean isInHeavyWeightWin(final JComponent comp) {
        if (comp != null) {
            Container parent = comp.getParent();
            while (parent != null) {
                if (parent.getClass().getSimpleName().equals("HeavyWeightWindow") ||
                		parent.getClass().getSimpleName().equals("MediumWeightComponent")) {
                    log.warn("heavyWeight window in " + parent.getX() + ","
                            + (parent.getY()));
					motionParent = parent;
					parent.addMouseMotionListener(motionListener = new MouseMotionAdapter() {
							@Override
							public void mouseMoved(MouseEvent e) {
								MouseEvent converted = ViewUtils.convertMouseEvent(
										comp, e, XIVToolTip.this.getComponent());
								XIVToolTip.this.getComponent().dispatchEvent(
										converted);
							}
						});                  
                    return true;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

	/**
	 * Calculates the location where the tool tip should be placed.
	 * 
	 * @param comp
     *            the target component of the tooltip
	 * @param evt
	 *            where the tooltip was triggered
     * @param desiredTipMode
     *            the preferable location of the tooltip
	 * @return null if tooltip should not be shown at all
	 */
    protected Point calculateTooltipLocation(final JComponent comp,
			MouseEvent evt, TipMode desiredTipMode) {
        // Window of the target component; its content area bounds the tooltip and later decides
        // tooltipInWindowsBounds.
        Window win = SwingUtilities.getWindowAncestor(comp);
        Insets winInsets = win.getInsets();
        final Dimension tipPrefSize = getPreferredSize();

        int win_width = win.getWidth();
        int win_height = win.getHeight();

        // Without a mouse event there is no pointer to place against, so null is returned and the
        // caller keeps its previous point.
        if (evt == null) {
            return null;
        }

        // Candidates come back with the preferred corner's entry first, then the others with
        // optimal ones ahead of non-optimal ones.
        final List<PropositionPoint> initialPropositions = createLocationPropositions(evt
                .getPoint(), comp, tipPrefSize, desiredTipMode);

        if (initialPropositions.isEmpty()) {
            return null;
        }

        // Remembered before filtering so there is still a fallback when no candidate passes
        // isValidPoint.
        Point bestPropostion = initialPropositions.get(0);
        final List<Point> propositions = new ArrayList<Point>();

        // Keeps the ranked order; only candidates that stay on screen, inside the window, clear of
        // the dock and within the enclosing frame survive.
        for (Point point : initialPropositions) {
            if (isValidPoint(comp, point)) {
                propositions.add(point);
            }
        }

        // When every candidate fails, the first-ranked one is used anyway, and (0, 0) with a
        // TopLeft arrow only if even that is null.
        if (propositions.isEmpty()) {
            if (bestPropostion == null) {
                bestPropostion = new PropositionPoint(0, 0, TipMode.TopLeft);

            }
            propositions.add(bestPropostion);
        }
        bestPropostion = propositions.get(0);

        Point selectedPoint = null;
        // A PropositionPoint already knows the arrow corner it was built for; a plain Point gets
        // one from its position relative to the mouse.
        if (bestPropostion instanceof PropositionPoint) {
            this.setTipMode(((PropositionPoint) bestPropostion).getTipMode());
        } else {
            this.setTipMode(getTipModeByPosition(bestPropostion, evt.getPoint()));
        }

        if (selectedPoint == null) {
            selectedPoint = bestPropostion;
        }

        // Returns a clamped screen position only when the tip would cross the usable screen; then
        // the arrow is dropped with TipMode.None, since the moved balloon no longer points at the
        // spot it was built for.
        Point newLocaction = getLocationWhenOffscreen(selectedPoint, 0, 0);
        boolean offScreen = newLocaction != null;
        if (offScreen) {
            setTipMode(TipMode.None);
        }
        Point screenLocation = null;
        if (offScreen) {
            screenLocation = newLocaction;
        } else {
            // Not clamped: the candidate is relative to the target component, so it is converted
            // to screen coordinates for the bounds checks below.
            screenLocation = new Point(selectedPoint);
            SwingUtilities.convertPointToScreen(screenLocation,
                    (Component) getComponent());
        }

		int tooltipWidth = (int)this.getPreferredSize().getWidth();
		int tooltipHeight = (int)this.getPreferredSize().getHeight();
		Point winPosition = win.getLocationOnScreen();

		// Window content area in screen coordinates; for a window at (100, 50) sized 800x600 with
		// insets top 30 and 8 elsewhere this is (108, 80, 784, 562).
		Rectangle winBounds = new Rectangle(winPosition.x + winInsets.left,
				winPosition.y + winInsets.top , win_width - winInsets.left - winInsets.right,
				win_height - winInsets.top - winInsets.bottom);
		Rectangle tooltipBounds = new Rectangle(screenLocation.x, screenLocation.y, tooltipWidth,
				tooltipHeight);

        // Read by addNotify to decide whether the background must be captured.
        tooltipInWindowsBounds = winBounds.contains(tooltipBounds);

		// Uses the clamped position when clamping happened, so the capture matches where the
		// tooltip will actually appear.
		backgroundRect = new Rectangle(screenLocation.x, screenLocation.y, tooltipWidth, tooltipHeight);

        // The returned point stays in the target component's coordinates; the clamped screen
        // position feeds only backgroundRect and tooltipInWindowsBounds.
        return selectedPoint;
    }

    /**
     * A candidate point is the tooltip's top-left in target component coordinates; it is valid
     * only when the tip at its preferred size is not clamped by the screen, stays inside the
     * window away from the dock, and mediumWeightPopupWillBeUsed reports no overflow. A null point
     * is never valid.
     */
    private boolean isValidPoint(final JComponent comp, final Point point) {
        if (point == null) {
            return false;
        }
        Window win = SwingUtilities.getWindowAncestor(comp);
        Dimension tipPrefSize = getPreferredSize();
        return !isOffScreen(point, 0, 0)
                && !isOutsideWin(comp, point, win, tipPrefSize)
                && !mediumWeightPopupWillBeUsed(point, tipPrefSize, comp);
        
    }
  
    
    /**
     * Checks if the given tool tip will be a covered by heavy weight component. 
     * The given tool tip will be bounded by its internal heavy weight window. 
     * 
     * Assumption: the tooltip will be presented in a lightweight mode.
     * 
     * @param point
     * @param size
     * @param insideComponent
     * @return <code>true</code> if popup will be covered by a heavy weight 
     * component and <code>false</code> if popup can be placed at the given location
     */
    private boolean mediumWeightPopupWillBeUsed(final Point point, final Dimension size, final JComponent insideComponent) {
        // Converted to screen coordinates because getPopupFitWidth and getPopupFitHeight compare
        // against container bounds in screen space.
        Point locationOnscreen = getLocationOnscreen(point);

        Rectangle popupRectInScreen = new Rectangle(locationOnscreen.x, locationOnscreen.y, size.width, size.height);

        int y = getPopupFitHeight(popupRectInScreen, insideComponent);
        int x = getPopupFitWidth(popupRectInScreen, insideComponent);
        // Any positive adjustment means the popup passes the container's right or bottom edge; a
        // popup right edge at 1010 against a container right edge at 1000 gives 1010 - 1000 + 5 =
        // 15.
        return x > 0 || y > 0;
    }

    /**
     * Returns the general point in the tool tip for arrow placement. 
     * One way to place the arrow is to place it's edge at particular 
     * points of the tooltip, in particular, each quadrant position. 
     * TipEdge, then, is a point that represents the relative position 
     * of the tooltip.  
     * 
     * @param point initial point to set the arrow
     * @param currentTipMode initial numeric mode of the tooltip location. 
     * The mode is relative to the tool tip component and represents a quadrant 
     * tip point.
     * @param tooltipSize total size of the tool tip
     * @return TipEdge calculated around the given point.  
     */
    protected Point getTipEdgePosition(final Point point,
            final TipMode currentTipMode, final Dimension tooltipSize) {
        switch (currentTipMode) {
        case BottomLeft:
            return new Point(point.x + TIP_EDGE_INSETS.left, point.y
                    + (int) tooltipSize.getHeight() - TIP_EDGE_INSETS.bottom);
        // For a 150x60 tooltip at (100, 200) the bottom-right arrow tip is at (100 + 150 - 19, 200
        // + 60 - 9) = (231, 251).
        case BottomRight:
            return new Point(point.x + (int) tooltipSize.getWidth() - TIP_EDGE_INSETS.right, point.y
                    + (int) tooltipSize.getHeight() - TIP_EDGE_INSETS.bottom);
        case TopLeft:
            return new Point(point.x + TIP_EDGE_INSETS.left, point.y
                    + TIP_EDGE_INSETS.top);
        case TopRight:
            return new Point(point.x + (int) tooltipSize.getWidth() - TIP_EDGE_INSETS.right, point.y
                    + TIP_EDGE_INSETS.top);
        // None and Custom have no arrow corner, so the point is returned unchanged.
        default:
            return point;
        }
    }

    /**
     * True when the point lies beyond any edge of the rectangle. Edges count as inside: a point
     * with x exactly equal to x + width is not outside. Used against sub areas and against visible
     * rectangles.
     */
    protected boolean isPointOutsideComponent(final Point propositionPoint,
            final Rectangle visibleRect) {
        if (propositionPoint.getY() < visibleRect.y) {
            return true;
        }
        if (propositionPoint.getX() < visibleRect.x) {
            return true;
        }
        if (propositionPoint.getY() > visibleRect.getY()
                + visibleRect.getHeight()) {
            return true;
        }
        if (propositionPoint.getX() > visibleRect.getX()
                + visibleRect.getWidth()) {
            return true;
        }
        return false;
    }

    protected boolean isOutsideWin(final JComponent comp, final Point point,
            final Window win, final Dimension tipPrefSize) {
        // Window coordinates are needed to compare against the window's own insets and size.
        final Point winPoint = SwingUtilities.convertPoint(comp, point, win);
        final Insets winInsets = win.getInsets();
        final int winHeight = win.getHeight();
        final int winWidth = win.getWidth();

        if (winPoint.getY() < winInsets.top) {
            return true;
        }
        if (winPoint.getX() < winInsets.left) {
            return true;
        }
        // The whole preferred box must fit; with a window 600 high, bottom inset 8, point y 500
        // and a tip 100 high, 600 > 592 rejects the point.
        if (winPoint.getY() + tipPrefSize.height > winHeight
                - winInsets.bottom) {
            return true;
        }
        if (winPoint.getX() + tipPrefSize.width > winWidth
                - winInsets.right) {
            return true;
        }
        // While the dock is visible the tooltip must also avoid a 47 pixel wide strip at the
        // window's left, vertically centred on XIVPreloadImages.winCurrentHeight and shifted up by
        // the main frame's top inset.
        final XIVDock xivDock = XIVPortal.getInstance().getXIVDock();
        if (xivDock.isDockVisible()) {
            int iconsHeight = xivDock.getIconsHeight();
            // With winCurrentHeight 800, iconsHeight 300 and a top inset of 30 this gives y = 250
            // - 30 = 220, so the strip is (0, 220, 47, 300).
            int y = (XIVPreloadImages.winCurrentHeight - iconsHeight) / 2 - LayersManager.getInstance().getMainFrame().getInsets().top;

            Rectangle dockRect = new Rectangle(0, y, 47, iconsHeight);
            if (dockRect.intersects(new Rectangle(winPoint.x, winPoint.y, tipPrefSize.width,
                    tipPrefSize.height))) {
                return true;
            }
        }
        
        return false;
    }


    /**
     * Builds one candidate per corner from the same sub area and orders them. Map keys name where
     * the tooltip sits relative to the mouse, while each point's TipMode names its arrow corner:
     * the BottomRight key holds the point below and right of the pointer with a TopLeft arrow. The
     * entry for the preferred key, BottomRight when none is requested, goes to the front; the
     * other non-null entries follow, optimal ones first.
     */
    private List<PropositionPoint> createLocationPropositions(
            final Point mousePos, final JComponent targetComp,
            final Dimension tooltipSize, final TipMode desiredTipMode) {

        final ArrayList<PropositionPoint> list = new ArrayList<PropositionPoint>();
        final Rectangle subArea = getSubArea(mousePos, targetComp);

        final Map<TipMode, PropositionPoint> locationsMap = new HashMap<TipMode, PropositionPoint>(
                4);
        
        locationsMap.put(TipMode.BottomRight, createVerticalDownRightPropostion(mousePos,
                targetComp, tooltipSize, subArea));

        locationsMap.put(TipMode.BottomLeft, createVerticalDownLeftPropostion(mousePos,
                targetComp, tooltipSize, subArea));

        locationsMap.put(TipMode.TopRight, createVerticalUpRightPropostion(mousePos,
                targetComp, tooltipSize, subArea));

        locationsMap.put(TipMode.TopLeft, createVerticalUpLeftPropostion(mousePos,
                targetComp, tooltipSize, subArea));

        TipMode preferableMode = desiredTipMode;
        if (preferableMode == null) {
            preferableMode = TipMode.BottomRight;
        }


        // The preferred key is skipped here so it is not listed twice once it is inserted at the
        // front.
        for (TipMode tipMode : locationsMap.keySet()) {
            final PropositionPoint propositionPoint = locationsMap.get(tipMode);
            if (propositionPoint != null && !tipMode.equals(preferableMode)) {
                list.add(propositionPoint);
            }
        }
        
        // Ranks only by the optimal flag; two optimal or two non-optimal candidates compare equal,
        // and the stable sort keeps their map iteration order.
        Collections.sort(list, new Comparator<PropositionPoint>() {

            public int compare(PropositionPoint p1, PropositionPoint p2) {
                if (p1.isOptimal() && !p2.isOptimal()) {
                    return -1;
                }
                if (!p1.isOptimal() && p2.isOptimal()) {
                    return 1;
                }
                return 0;
            }
        });

        // All four keys were put above, so the preferred entry is inserted even when its value is
        // null.
        if (locationsMap.containsKey(preferableMode)) {
            list.add(0, locationsMap.get(preferableMode));
        }

        log.debug("creating location proposition for targetComp = " + targetComp.getClass().getSimpleName() + " ");

        return list;
    }


    /**
     * Places the tooltip below the sub area with a TopLeft arrow. y is the sub area's bottom minus
     * TIP_EDGE_INSETS.top, so the arrow tip lands on that bottom edge, and x is searched by
     * setHorizontalPosition starting 40 pixels right of the mouse; for a sub area (0, 20, 100, 18)
     * y is 38 - 3 = 35. A null sub area yields no candidate.
     */
    protected PropositionPoint createVerticalDownRightPropostion(
            final Point mousePos, final JComponent targetComp,
            final Dimension tooltipSize, final Rectangle subArea) {

        final int x = (int) mousePos.getX() - TIP_EDGE_INSETS.left;
        if(subArea == null){
            return null;
        }
        int y = subArea.y + subArea.height;
        y -= TIP_EDGE_INSETS.top;
        int offsetToEdge = -TIP_EDGE_INSETS.left;
        // Starts with the arrow tip under the mouse, x = mouse x - 14, before the horizontal
        // search moves it.
        PropositionPoint propPoint = new PropositionPoint(x, y,
                TipMode.TopLeft);
        setHorizontalPosition((int) mousePos.getX(), subArea, offsetToEdge, y,
                propPoint, 40, targetComp);

        // empty sub area: place the tooltip next to the mouse position
        if (subArea.width==0 && subArea.height==0) {
            // With an empty sub area the point sits 13 pixels right of and below the mouse, and it
            // is optimal only when (x + tooltip width, y) lies in the target's visible rectangle.
            propPoint.x = mousePos.x + 13;
            propPoint.y = mousePos.y + 13;
            propPoint.setOptimal(!isPointOutsideComponent(createOffsetPoint(
                    propPoint ,tooltipSize.width, propPoint.y), targetComp
                    .getVisibleRect()));
            propPoint.setTipMode(TipMode.TopLeft);
            return propPoint;

        }
        return propPoint;
    }

    /**
     * Places the tooltip above the sub area with a BottomLeft arrow: y = sub area top - tooltip
     * height + 9, so the arrow tip meets the top edge; a sub area at y 100 with a 60 high tip
     * gives y = 49. A null sub area yields no candidate.
     */
    protected PropositionPoint createVerticalUpRightPropostion(final Point mousePos,
            final JComponent targetComp, final Dimension tooltipSize,
            final Rectangle subArea) {
        if(subArea == null){
            return null;
        }

        int x = (int) mousePos.getX() - TIP_EDGE_INSETS.left;
        int y = subArea.y - tooltipSize.height;
        y += TIP_EDGE_INSETS.bottom;
        int offsetToEdge = -TIP_EDGE_INSETS.left;
        // The point starts at the sub area's vertical middle so isPointOutsideComponent in the
        // horizontal search judges only x; the real y replaces it afterwards.
        PropositionPoint propPoint = new PropositionPoint(x, subArea.y
                + subArea.height / 2, TipMode.BottomLeft);
        setHorizontalPosition((int) mousePos.getX(), subArea, offsetToEdge, y,
                propPoint, 40, targetComp);
        propPoint.y = y;


        if (subArea.width==0 && subArea.height==0) {
            // Here x is still mouse x - 14, so the point ends 1 pixel right of the mouse and 10
            // pixels higher than the above-area y.
            propPoint.x = x + 15;
            propPoint.y = y - 10;
            propPoint.setOptimal(!isPointOutsideComponent(createOffsetPoint(
                    propPoint, tooltipSize.width, propPoint.y), targetComp
                    .getVisibleRect()));
            propPoint.setTipMode(TipMode.BottomLeft);
            return propPoint;

        }
        return propPoint;
    }

    /**
     * Tries four x positions around the mouse, checking the raw x against the sub area and the
     * tooltip origin (x + offsetToEdgeX, candidateY) with isValidPoint; the first that passes gets
     * the offset added and is marked optimal. With optimalDistance 40 the order is +40, +20, -40,
     * -20, and callers on the left pass -40, which reverses it. For mouse x 200 and offset -14 the
     * first try checks x 240 and origin 226.
     */
    private void setHorizontalPosition(final int mousePosX,
            final Rectangle subArea, final int offsetToEdgeX,
            final int candidateY, final PropositionPoint propPoint ,
            final int optimalDistance, final JComponent comp) {
        final int halfOptimal = optimalDistance / 2;
    	// expected goodness order of result 
    	// 1. Optimal distance to the right
    	// 2. Half distance to the right 
    	// 3. Optimal distance to the left
    	// 4. Half distance to the left
    	// 5. Go to the bottom right/left corner if arrow mode supports it
    	
        propPoint.x = mousePosX + optimalDistance ;
        if (!isPointOutsideComponent(propPoint, subArea) && 
        		isValidPoint(comp, createOffsetPoint(propPoint, offsetToEdgeX, candidateY))) {
             propPoint.x += offsetToEdgeX;
             propPoint.setOptimal(true);
             return;
        }
        
        propPoint.x = mousePosX + halfOptimal ;
        if (!isPointOutsideComponent(propPoint, subArea) && 
        		isValidPoint(comp, createOffsetPoint(propPoint, offsetToEdgeX, candidateY))) {
             propPoint.x += offsetToEdgeX;
             propPoint.setOptimal(true);
             return;
        }

        propPoint.x = mousePosX - optimalDistance ;
        if (!isPointOutsideComponent(propPoint, subArea) && 
        		isValidPoint(comp, createOffsetPoint(propPoint, offsetToEdgeX, candidateY)) ) {
             propPoint.x += offsetToEdgeX;
             propPoint.setOptimal(true);
             return;
        }
        
        propPoint.x = mousePosX - halfOptimal ;
        if (!isPointOutsideComponent(propPoint, subArea) && 
        		isValidPoint(comp, createOffsetPoint(propPoint, offsetToEdgeX, candidateY))) {
             propPoint.x += offsetToEdgeX;
             propPoint.setOptimal(true);
             return;
        }
        
        // Nothing fitted: left-arrow modes go to the sub area's right edge, right-arrow modes to
        // its left edge, and the optimal flag is left as it was.
        TipMode propTipMode = propPoint.getTipMode();
        if (propTipMode.equals(TipMode.BottomLeft) || propTipMode.equals(TipMode.TopLeft)) {
               propPoint.x = subArea.x + subArea.width;
        }
        else if (propTipMode.equals(TipMode.BottomRight) || propTipMode.equals(TipMode.TopRight)) {
        	propPoint.x = subArea.x;
        }
        // The offset is applied in every fallback case, turning the arrow position into the
        // tooltip origin.
        propPoint.x += offsetToEdgeX;
    }

    /**
     * Origin a candidate would give the tooltip: x shifted by offsetX and y replaced by
     * candidateY, leaving the candidate itself unchanged.
     */
    private Point createOffsetPoint(final PropositionPoint propPoint,
            final int offsetX , final int candidateY) {
        return new Point(propPoint.x + offsetX , candidateY);
    }

    /**
     * Mirrors the down-right case for a tooltip left of the pointer with a TopRight arrow;
     * offsetToEdge = -width + 19 puts the arrow tip, 19 pixels in from the right edge, at the
     * chosen x. A 150 wide tip with mouse x 300 starts at x = 300 - 131 = 169. A null sub area
     * yields no candidate.
     */
    protected PropositionPoint createVerticalDownLeftPropostion(final Point mousePos,
            final JComponent targetComp, final Dimension tooltipSize,
            final Rectangle subArea) {
    	        
        if(subArea == null){
            return null;
        }
        final int offsetToEdge = -tooltipSize.width + TIP_EDGE_INSETS.right;
		int x = (int) mousePos.getX() + offsetToEdge;
        int y = subArea.y + subArea.height;
        y -= TIP_EDGE_INSETS.top;

        PropositionPoint propPoint = new PropositionPoint(x, y,  TipMode.TopRight);
        setHorizontalPosition((int) mousePos.getX(), subArea, offsetToEdge, y, propPoint, -40, targetComp);

        if (subArea.width==0 && subArea.height==0) {
            // Empty sub area: a fixed shift 20 further left and 15 down from the unsearched
            // candidate, with the same visible-rectangle test for optimal.
            propPoint.x = x - 20;
            propPoint.y = y + 15;
            propPoint.setOptimal(!isPointOutsideComponent(createOffsetPoint(
                    propPoint, tooltipSize.width, propPoint.y), targetComp
                    .getVisibleRect()));
            propPoint.setTipMode(TipMode.TopRight);
            return propPoint;

        }
        return propPoint;
    }    
    
    

    /**
     * Places the tooltip above and left of the pointer with a BottomRight arrow, combining the
     * up-right y rule with the down-left x offset. A null sub area yields no candidate.
     */
    protected PropositionPoint createVerticalUpLeftPropostion(final Point mousePos,
            final JComponent targetComp, final Dimension tooltipSize,
            final Rectangle subArea) {
    	
        if(subArea == null){
            return null;
        }
        final int offsetToEdge = -tooltipSize.width + TIP_EDGE_INSETS.right;

        int x = (int) mousePos.getX() + offsetToEdge;
        int y = subArea.y - tooltipSize.height;
        y += TIP_EDGE_INSETS.bottom;
        // y starts 1 pixel inside the sub area's top so the horizontal search judges only x; the
        // above-area y replaces it afterwards.
        PropositionPoint propPoint = new PropositionPoint(x, subArea.y + 1, TipMode.BottomRight);
        setHorizontalPosition((int) mousePos.getX(), subArea, offsetToEdge, y,
                propPoint , -40, targetComp);

        propPoint.y = y;

        // empty sub area: fall back to a fixed offset from the candidate position
        if (subArea.width==0 && subArea.height==0) {
            // Shift 17 left and 10 up from the unsearched candidate.
            propPoint.x = x - 17;
            propPoint.y = y - 10;
            propPoint.setOptimal(!isPointOutsideComponent(createOffsetPoint(
                    propPoint, tooltipSize.width, propPoint.y), targetComp
                    .getVisibleRect()));
            propPoint.setTipMode(TipMode.BottomRight);
            return propPoint;
        }

        return propPoint;
    }  
    
    
    /**
     * This method returns a rectangle that represents the visual area of the given component. 
     * @param point 
     *            The given point is a source position that points to the relative component.
     * @param comp
     *            The component to calculate the area for.
     * @return A rectangle that represents the area of the given component.
     */
    protected Rectangle getSubArea(final Point point, final JComponent comp) {
        // Stage layers supply one tooltip area from their stage, whatever the point.
        if (comp instanceof AbstractStageLayer) {
            return ((AbstractStageLayer) comp).getStage().getTooltipArea();
        }
        if (comp instanceof AreasRenderer) {
            return ((AreasRenderer)comp).getAreaBoundsByPoint(point);
        }
        // The hovered cell's bounds, cut to the visible part of the list.
        if (comp instanceof JList) {
            final JList list = (JList) comp;
            final int index = list.locationToIndex(point);

            return comp.getVisibleRect().intersection(list.getCellBounds(index, index));

        }
        // The hovered cell including spacing, capped at 50 pixels high. XTable top-level rows
        // drawn by an AbstractRowRenderer may supply a finer area; they get the point translated
        // into the row's own coordinates, with y measured from the row top, and a null answer
        // falls back to the cell.
        if (comp instanceof JTable) {
            final JTable table = (JTable)comp;
            final int rowAtPoint = table.rowAtPoint(point);
            final int columnAtPoint = table.columnAtPoint(point);
            Rectangle cellRect = table.getCellRect(rowAtPoint, columnAtPoint, true);
            if (comp instanceof XTable && ((XTable)table).isTopLevelRowWithRowRenderer(rowAtPoint)) {
                final TableCellRenderer cellRenderer = table.getCellRenderer(rowAtPoint, columnAtPoint);
                final Component prepareRenderer = table.prepareRenderer(cellRenderer, rowAtPoint, columnAtPoint);
                if (prepareRenderer instanceof AbstractRowRenderer) {
                    AbstractRowRenderer rowRenderer = (AbstractRowRenderer) prepareRenderer;
                    Point p = new Point(point);
                    p.translate(0, -cellRect.y);
                    //may be null
                    Rectangle subAreaForToolTip = rowRenderer.getSubAreaForToolTip(((XTable) table).getRow(rowAtPoint), p);
                    if (subAreaForToolTip != null) {
                        return subAreaForToolTip;
                    }
                }
            }
            // An 80 pixel high row yields a 50 pixel high area.
            cellRect.height = Math.min(cellRect.height, 50);
            return cellRect;
        }

        // A null answer falls through to the later checks and finally the whole visible size.
        if (comp instanceof PoolPropertiesDialog.BarSizePanel) {
            Rectangle subAreaForToolTip = ((PoolPropertiesDialog.BarSizePanel) comp).getSubAreaForToolTip(point);
            if (subAreaForToolTip != null) {
                return subAreaForToolTip;
            }
        }

        // Covers the whole header cell of the hovered column.
        if (comp instanceof JTableHeader) {
            final JTableHeader header = ((JTableHeader) comp);
            return header.getHeaderRect(header.getTable().columnAtPoint(point));
        }

        if (comp instanceof RelatedActionThumbnail) {
            Rectangle visibleRect = comp.getVisibleRect();
            final Rectangle actionNameRectangle = ((RelatedActionThumbnail) comp).getActionNameRectangle();
            // Starts 10 pixels left of the horizontal middle and actionNameRectangle height + 5
            // above the bottom; a 200x120 visible area with a 20 high name gives (90, 95, 100,
            // 120).
            return new Rectangle(visibleRect.width / 2 - 10,
                    visibleRect.height - actionNameRectangle.height - 5,
                    (int)visibleRect.getWidth()/2, (int)comp.getVisibleRect().getHeight());
        }

        // Default is the whole visible size anchored at (0, 0), not at the visible rectangle's own
        // origin.
        return new Rectangle((int)comp.getVisibleRect().getWidth(), (int)comp.getVisibleRect().getHeight());
    }


    /**
     * Picks the arrow corner from where the point's TopLeft arrow position (origin + 14, + 3) lies
     * against the mouse: left and above gives BottomRight, left and at or below gives TopRight,
     * right or equal and at or below gives TopLeft, else BottomLeft. Origin (100, 100) with mouse
     * (120, 130) puts that position at (114, 103), left and above, so BottomRight.
     */
    protected TipMode getTipModeByPosition(final Point proposition, final Point mousePos) {
        int edgeX = proposition.x + TIP_EDGE_INSETS.left;
        int edgeY = proposition.y + TIP_EDGE_INSETS.top;
            
        if (edgeX < mousePos.x && edgeY < mousePos.y) {
            return TipMode.BottomRight;
        } else if (edgeX < mousePos.x && edgeY >= mousePos.y) {
            return TipMode.TopRight;
        } else if (edgeX >= mousePos.x && edgeY >= mousePos.y) {
            return TipMode.TopLeft;
        } else {
            return TipMode.BottomLeft;
        }
    }

    /**
     * compPosition is relative to the tooltip's target component; true whenever clamping to the
     * usable screen would move the tip.
     */
    protected boolean isOffScreen(Point compPosition, int xOffset, int yOffset) {
        return (getLocationWhenOffscreen(compPosition, xOffset, yOffset)) != null;
    }

    /**
     * Checks only the right edge; screen bounds x 0 width 1920 and a 200 wide tip at screen x 1800
     * gives 2000 > 1920.
     */
    protected boolean isOffScreenToTheRight(Point compPosition) {
        Point compLocationOnScreen = getComponent().getLocationOnScreen();
        Dimension size = getPreferredSize();
        int locactionOnScreenX = compPosition.x + compLocationOnScreen.x;
        Rectangle sBounds = getScreenBounds();
        if (locactionOnScreenX - sBounds.x + size.width > sBounds.width) {
            return true;
        }
        return false;
    }

    /**
     * Checks only the bottom edge, measured the same way as isOffScreenToTheRight.
     */
    protected boolean isOffScreenDown(Point compPosition) {
        Point compLocationOnScreen = getComponent().getLocationOnScreen();
        Dimension size = getPreferredSize();
        int locationOnScreenY = compPosition.y + compLocationOnScreen.y;
        Rectangle sBounds = getScreenBounds();
        if (locationOnScreenY - sBounds.y + size.height > sBounds.height) {
            return true;
        }
        return false;
    }

    /**
     * Converts a point relative to the target component, plus the offsets, to screen coordinates
     * and clamps the tooltip box into the usable screen on each axis independently. Returns the
     * clamped point, or null when nothing moved. In bounds (0, 0, 1920, 1040) a 300x100 tip at
     * (1800, 50) becomes (1620, 50).
     */
    protected Point getLocationWhenOffscreen(Point compPosition, int xOffset,
            int yOffset) {
        Point compLocationOnScreen = getComponent().getLocationOnScreen();
        Dimension size = getPreferredSize();

        Point tipLocationOnScreen = new Point(compPosition.x + xOffset,
                compPosition.y + yOffset);
        tipLocationOnScreen.x += compLocationOnScreen.x;
        tipLocationOnScreen.y += compLocationOnScreen.y;

        Rectangle sBounds = getScreenBounds();

        Point tipLocationOrig = new Point(tipLocationOnScreen);

        // Left and top overflow win over right and bottom; a tip larger than the screen is pinned
        // to the start, because Math.max(0, ...) keeps the offset from going negative.
        if (tipLocationOnScreen.x < sBounds.x) {
            tipLocationOnScreen.x = sBounds.x;
        } else if (tipLocationOnScreen.x - sBounds.x + size.width > sBounds.width) {
            tipLocationOnScreen.x = sBounds.x + Math.max(0, sBounds.width - size.width);
        }

        if (tipLocationOnScreen.y < sBounds.y) {
            tipLocationOnScreen.y = sBounds.y;
        } else if (tipLocationOnScreen.y - sBounds.y + size.height > sBounds.height) {
            tipLocationOnScreen.y = sBounds.y + Math.max(0, sBounds.height - size.height);
        }

        // Equality means no axis was clamped, which callers read as on screen.
        if (tipLocationOrig.equals(tipLocationOnScreen)) {
            return null;
        }

        return tipLocationOnScreen;
    }

    /**
     * Same conversion as getLocationWhenOffscreen, without offsets or clamping.
     */
    protected Point getLocationOnscreen(Point compPosition) {
        Point compLocationOnScreen = getComponent().getLocationOnScreen();

        Point tipLocationOnScreen = new Point(compPosition.x, compPosition.y);
        tipLocationOnScreen.x += compLocationOnScreen.x;
        tipLocationOnScreen.y += compLocationOnScreen.y;

        return tipLocationOnScreen;
    }
    
    /**
     * Bounds of the screen showing the target component, reduced by the toolkit's screen insets;
     * 1920x1080 with a 40 pixel bottom inset gives height 1040.
     */
    protected Rectangle getScreenBounds() {
        GraphicsConfiguration gc = getComponent().getGraphicsConfiguration();
        Rectangle sBounds = gc.getBounds();

        // account for the screen insets
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);

        sBounds.x += screenInsets.left;
        sBounds.y += screenInsets.top;
        sBounds.width -= (screenInsets.left + screenInsets.right);
        sBounds.height -= (screenInsets.top + screenInsets.bottom);

        return sBounds;
    }

    /**
     * Adds tooltip-data insets to baseInsets. When broken is true, 5 more pixels go left and 4
     * right, creating insets (0, 5, 0, 4) when none were given; the caller's Insets object is
     * changed in place in that case. Without data and broken, the border is 19, 17, 24, 20.
     */
    protected Border getMarginBorder(Insets insets, boolean broken) {
        if (broken) {
            if (insets == null) {
                insets = new Insets(0, 5, 0, 4);
            } else {
                insets.left += 5;
                insets.right += 4;
            }
        }
        if (insets == null) {
            return baseBorder;
        }
        return BorderFactory.createEmptyBorder(baseInsets.top + insets.top,
                baseInsets.left + insets.left,
                baseInsets.bottom + insets.bottom,
                baseInsets.right + insets.right);
    }

    /**
     * Wraps plain tooltip text into an html paragraph with the given alignment.
     * @return null if the text is null or blank
     */
    public static String createHtmlString(String tipText, String align) {
        if (tipText == null || tipText.trim().length() == 0) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><body><p style=\"text-align: " + align + ";\">");
        // Newlines become <br> because HTML rendering ignores them; "a\nb" with "center" becomes
        // one paragraph styled text-align center holding a<br>b.
        html.append(tipText.replace("\n", "<br>"));
        html.append("</p></body></html>");
        return html.toString();
    }


    /**
     * Per-tooltip UI, an inner class bound to its XIVToolTip, that keeps the view in step with the
     * tip text, font and foreground and paints the nine-slice balloon. Each Image array holds
     * left, middle and right slices; arrowImages holds TopLeft, TopRight, BottomLeft and
     * BottomRight arrow corners in that order, matching the indices paint uses.
     */
    protected class XivToolTipUI extends BasicToolTipUI {

        Image[] topImages;
        Image[] middleImages;

        Image[] bottomImages;
        Image[] arrowImages;

        /**
         * Smallest content width and height the view may be laid out to, and the height that marks
         * a single line in ensureViewDimensionAccordingToMaxAspect.
         */
        private static final int MIN_SPAN_X = 48;
        private static final int MIN_SPAN_Y = 18;

        class XivToolTipPropertyChangeHandler implements
            PropertyChangeListener {
            public void propertyChange(PropertyChangeEvent e) {
                String name = e.getPropertyName();
                // Only text, font and foreground changes rebuild the view, since the HTML view is
                // built from these.
                if (name.equals("tiptext") || "font".equals(name) || "foreground".equals(name)) {
                    // remove the old html view client property if one
                    // existed, and install a new one if the text installed
                    // into the JToolTip is HTML.
                    updateXivToolTipRenderer((JToolTip) e.getSource());
                }
            }
        }

        /** As needed lazy creates a change listener. */
        private XivToolTipPropertyChangeHandler sharedPropertyChangedListener;

        /**
         * Settings extracted from the current HTML string; a null value means the defaults apply,
         * and when the new HTML string is null the previous value stays.
         */
        private XIVToolTipData tooltipData;

		public XivToolTipUI(boolean isStatisticsTooltip) {
            if (isStatisticsTooltip) {
                topImages = XIVImages.statisticsBalloonTop;
                middleImages = XIVImages.statisticsBalloonMiddle;
                bottomImages = XIVImages.statisticsBalloonBottom;
                arrowImages = new Image[] {XIVImages.statisticsBalloonTopLeftArrow, XIVImages.statisticsBalloonTopRightArrow,
                    XIVImages.statisticsBalloonBottomLeftArrow, XIVImages.statisticsBalloonBottomRightArrow};
            } else {
                // Slices 0 to 8 are read row by row, three per row, top to bottom.
                topImages = new Image[]{XIVImages.tooltipSlices[0], XIVImages.tooltipSlices[1], XIVImages.tooltipSlices[2] };
                middleImages = new Image[]{XIVImages.tooltipSlices[3], XIVImages.tooltipSlices[4], XIVImages.tooltipSlices[5] };
                bottomImages = new Image[]{XIVImages.tooltipSlices[6], XIVImages.tooltipSlices[7], XIVImages.tooltipSlices[8] };


                arrowImages = new Image[]{XIVImages.tooltipTopLeft_T, XIVImages.tooltipTopRight_T,
                    XIVImages.tooltipBottomLeft_T, XIVImages.tooltipBottomRight_T};
            }
        }

        /**
         * Defaults are installed before the renderer so the font and colours exist when the view
         * is built; the handler is added last.
         */
        public void installUI(JComponent c) {
            installDefaults(c);
            updateXivToolTipRenderer((JToolTip) c);
            installListeners(c);
        }

        @Override
        protected void installListeners(JComponent c) {
            c.addPropertyChangeListener(createChangeListener());
        }

        /**
         * One handler per UI instance, created on first use and reused afterwards.
         */
        private XivToolTipPropertyChangeHandler createChangeListener() {
            if (sharedPropertyChangedListener == null) {
                sharedPropertyChangedListener = new XivToolTipPropertyChangeHandler();
            }
            return sharedPropertyChangedListener;
        }

        /**
         * Rebuilds the view and repositions the tooltip. Plain text is wrapped as centred HTML;
         * text starting with CUSTOM_VIEW_PREFIX gets a custom View that replaces the HTML one.
         * Delays come from embedded data, the view is reflowed to a bounded aspect ratio, and if
         * lines broke, plain text is rewrapped left-aligned and reflowed again before the border
         * is set. Finally the location is computed into the target's TOOLTIP_LOCATION point.
         */
        public void updateXivToolTipRenderer(JToolTip tooltip) {
            String tipText = tooltip.getTipText();
            String htmlString = (tipText != null && BasicHTML.isHTMLString(tipText) ? tipText : createHtmlString(tipText, "center"));
        	
            View view = createView(tooltip, htmlString);

            // createView already ran on the custom text wrapped as HTML; this overwrites the
            // client property with the custom view.
            if (tipText != null && tipText.startsWith(CUSTOM_VIEW_PREFIX)) {
                view = getCustomView(tipText);
            	tooltip.putClientProperty(BasicHTML.propertyKey, view);
            } 
            // A null view, from no text or an unknown custom name, leaves delays, border and
            // location untouched.
            if (view == null) {
            	return;
			}

        	updateFromTooltipDataPhase1(htmlString);
        	
        	boolean broken = ensureViewDimensionAccordingToMaxAspect(view); 
        	
        	// Wrapped plain text reads better left-aligned, so it is rewrapped; text that is
        	// already HTML is rendered again unchanged, which gives a fresh view for the second
        	// reflow.
        	if (broken && !tipText.startsWith(XIVToolTip.CUSTOM_VIEW_PREFIX)) {
                htmlString = (tipText != null && BasicHTML.isHTMLString(tipText) ? tipText : createHtmlString(tipText, "left"));
            	view = createView(tooltip, htmlString);
            	if (view == null) {
                	return;
                }
            	broken = ensureViewDimensionAccordingToMaxAspect(view);
        	}
        	updateFromTooltipDataPhase2(htmlString, broken);
        	
	    	JComponent targetComp = tooltip.getComponent();
			if (targetComp != null) {
				Point newLocation = null;
				// Any failure while computing the location is logged and the stored point keeps
				// its previous coordinates.
				try {
                    TipMode desiredTipMode = tooltipData == null ? null : tooltipData.getDesiredTipMode();
                    //test if a custom tip mode was required by the tooltip view
                    if (!TipMode.Custom.equals(desiredTipMode)) {
                        newLocation = calculateTooltipLocation(targetComp,
							(MouseEvent) targetComp.getClientProperty(MOUSE_EVENT), 
                                desiredTipMode);
                    }
				} catch (Exception e) {
					log.error("Failed to calculate new tooltip loaction",e);
				}
                if (newLocation != null) {
                    // Mutates the stored point instead of replacing it, because getTooltipLocation
                    // returns that same object after setting the text.
                    Point currentManagerPoint = (Point) targetComp.getClientProperty(TOOLTIP_LOCATION);
                    if (currentManagerPoint != null) {
                        currentManagerPoint.x = newLocation.x;
                        currentManagerPoint.y = newLocation.y;
                        log.debug("====>>> Changed new location of tooltip to " + newLocation.x + "," + newLocation.y + " for comp " + targetComp.getClass().getSimpleName());
                    }
                } else {
                    log.debug("newLocation is null");
                }
			} else {
                log.debug("tooltip component is null");
			}
        }

        /**
         * Maps the embedded name to a view class, passing the whole tip text to its constructor;
         * any other name yields null.
         */
        private View getCustomView(String tipText) {
            String customViewName = getCutomViewName(tipText);
            if(customViewName.equals("BAR_VIEW")){
            	return new XIVToolTipBarView(null, tipText);
            }
            if(customViewName.equals("STATISTICS_VIEW")){
            	return new XIVToolTipStatisticsView(null, tipText);
            }
            if(customViewName.equals("SYSTEM_VIEW")){
            	return new XIVToolTipSystemHW(null, tipText);
            }
            if(customViewName.equals("SINGLE_SYSTEM_VIEW")){
            	return new XIVToolTipSingleSystemView(null, tipText);
            }
            if(customViewName.equals("OLVM_PHASE_VIEW")){
            	return new XIVToolTipOLVMPhase(null, tipText);
            }
            		
        	return null;
        }

		/**
		 * Returns the characters between CUSTOM_VIEW_PREFIX and the first CUSTOM_VIEW_PARAMETERS;
		 * without that marker substring throws.
		 */
		private String getCutomViewName(String tipText) {
			return tipText.substring(CUSTOM_VIEW_PREFIX.length(),tipText.indexOf(CUSTOM_VIEW_PARAMETERS));
		}

        /**
         * BasicHTML stores the new view under its property key, or removes it for text that is not
         * HTML, and reading the key returns the result.
         */
        private View createView(JToolTip tooltip, String htmlString) {
            BasicHTML.updateRenderer(tooltip, htmlString);
        	return (View) tooltip.getClientProperty(BasicHTML.propertyKey);
		}

		/**
		 * Sets the delays on the shared ToolTipManager, so they hold for every tooltip until set
		 * again; without data the dismiss delay scales with the HTML length.
		 */
		private void updateFromTooltipDataPhase1(String htmlString) {
			if (htmlString != null) {
        		tooltipData = XIVToolTipData.extractXivTooltipData(htmlString);
        	}
			
			ToolTipManager.sharedInstance().setInitialDelay( 
        						tooltipData == null ? DEFAULT_INITIAL_DELAY : tooltipData.getInitialDelay());
			ToolTipManager.sharedInstance().setDismissDelay( 
						tooltipData == null ? calculateDismissDelayByText(htmlString) : tooltipData.getDismissDelay());
			ToolTipManager.sharedInstance().setReshowDelay(
						tooltipData == null ? DEFAULT_RESHOW_DELAY : tooltipData.getReshowDelay());
		}
		/**
		 * Runs after the reflow so the border can include the extra side margins used for broken
		 * text.
		 */
		private void updateFromTooltipDataPhase2(String htmlString, boolean broken) {
        	XIVToolTip.this.setBorder(getMarginBorder(tooltipData == null ? null : tooltipData.getInsets(), broken));
		}
		
		private int calculateDismissDelayByText(String htmlString) {
			return htmlString.length() * DISMISS_FACTOR;
		}

		/**
		 * Returns false at once when the preferred size is within the aspect limits and at least
		 * 48x18. Otherwise it keeps the preferred area, picks the maximum aspect for wide content
		 * or the minimum for tall content, solves height = sqrt(area / aspect) and width = aspect
		 * * height, raises both to the view's and the class minimums, and lays the view out there.
		 * It then finds the narrowest width that keeps that height. The result says whether the
		 * content spans more than one minimum line height.
		 */
		private boolean ensureViewDimensionAccordingToMaxAspect(View view) {
			// Set and obtain the preferred spans for laying out the view
			float prefSpanX = view.getPreferredSpan(View.X_AXIS);
			float prefSpanY = view.getPreferredSpan(View.Y_AXIS);
			if (isAspectValid(prefSpanX, prefSpanY) && !isSmallerThanMinContentArea(prefSpanX, prefSpanY)) {
				return false;
			}
			final float minSpanX = view.getMinimumSpan(View.X_AXIS);
			final float minSpanY = view.getMinimumSpan(View.Y_AXIS);
			// A 900x15 preferred span has aspect 60; area 13500 at aspect 15 gives height
			// sqrt(900) = 30 and width 450.
			float area = prefSpanX * prefSpanY;
			float newAspect = (prefSpanX > prefSpanY ? getMaxAspect() : getMinAspect());
			int newSpanY = (int)Math.sqrt(area / newAspect);
			int newSpanX = (int)(newAspect * newSpanY);
			newSpanX = (int) Math.max(newSpanX, minSpanX);
			newSpanY = (int) Math.max(newSpanY, minSpanY);
			newSpanX = Math.max(newSpanX, MIN_SPAN_X);
			newSpanY = Math.max(newSpanY, MIN_SPAN_Y);
			view.setSize((float)newSpanX, (float)newSpanY);
			
			prefSpanX = view.getPreferredSpan(View.X_AXIS);
			prefSpanY = view.getPreferredSpan(View.Y_AXIS);
			float currentSpanX = prefSpanX;
			float currentSpanY = prefSpanY;
			// Narrows one pixel at a time until the height changes or a minimum width is reached,
			// to find the tightest width for the same number of lines.
			while (currentSpanY == prefSpanY && currentSpanX > 0 && currentSpanX >= minSpanX && currentSpanX >= MIN_SPAN_X) {
				currentSpanX--;
				view.setSize(currentSpanX , prefSpanY);
				currentSpanY = view.getPreferredSpan(View.Y_AXIS);
			}
			// Sets the width one pixel wider than where the loop stopped, which is the last width
			// that kept the original height when the loop ended on a height change.
			view.setSize(currentSpanX + 1f , prefSpanY);
			// A height above MIN_SPAN_Y is taken to mean the text now wraps onto more than one
			// line.
			return  (view.getPreferredSpan(View.Y_AXIS) > MIN_SPAN_Y); 
		}

		private float getMinAspect() {
			return MIN_ASPECT;
		}

		/**
		 * Tooltip data, when present, replaces MAX_ASPECT; the minimum aspect has no replacement.
		 */
		private float getMaxAspect() {
			if (tooltipData != null) {
				return tooltipData.getMaxXtoYAspect();
			}
			return MAX_ASPECT;
		}

		private boolean isSmallerThanMinContentArea(float prefSpanX, float prefSpanY) {
			if (prefSpanX < MIN_SPAN_X) {
				return true;
			}
			if (prefSpanY < MIN_SPAN_Y) {
				return true;
			}
			return false;
		}

		/**
		 * Width over height must lie in [MIN_ASPECT, max aspect]; 300x20 gives 15, still valid at
		 * the default maximum.
		 */
		private boolean isAspectValid(float prefSpanX, float prefSpanY) {
			float aspect = (prefSpanX / prefSpanY);
            return !(aspect > getMaxAspect() || aspect < getMinAspect());
        }

		@SuppressWarnings("unused")
		private void printViewProps(View htmlView) {
			System.out.println("X_AXIS:");
			System.out.println("getMaximumSpan: " + htmlView.getMaximumSpan(View.X_AXIS));
			System.out.println("getMinimumSpan: " +  htmlView.getMinimumSpan(View.X_AXIS));
			System.out.println("getPreferredSpan: " +  htmlView.getPreferredSpan(View.X_AXIS));
			System.out.println("getResizeWeight: " +  htmlView.getResizeWeight(View.X_AXIS));
			System.out.println("Y_AXIS:");
			System.out.println("getMaximumSpan: " +  htmlView.getMaximumSpan(View.Y_AXIS));
			System.out.println("getMinimumSpan: " +  htmlView.getMinimumSpan(View.Y_AXIS));
			System.out.println("getPreferredSpan: " +  htmlView.getPreferredSpan(View.Y_AXIS));
			System.out.println("getResizeWeight: " +  htmlView.getResizeWeight(View.Y_AXIS));
		}


        /**
         * Custom mode hands painting to the basic UI. Otherwise nothing is drawn unless a view is
         * installed; then four corners are drawn at their natural size, the one matching tipMode
         * replaced by its arrow image, the centre and four edges are stretched between them, and
         * the basic UI paints the text on top.
         */
        public void paint(Graphics g, JComponent c) {
            if (tooltipData != null) {
                TipMode tipMode = XIVToolTip.this.tipMode;
                if (TipMode.Custom.equals(tooltipData.getDesiredTipMode())) {
                    super.paint(g, c);
                    return;
                }
            }

			// No view means there is no content to frame, so even the balloon is skipped.
			if (c.getClientProperty("html") == null) {
				return;
			}

            enableAntiAliasing((Graphics2D) g);

            TipMode tipMode = ((XIVToolTip)c).getTipMode();
            // Arrow indices follow the constructor's arrowImages order: 0 TopLeft, 1 TopRight, 2
            // BottomLeft, 3 BottomRight; with TipMode.None every corner uses its plain slice.
            final Image topLeftImage = tipMode == TipMode.TopLeft ? arrowImages[0] : topImages[0];
            final Image topRightImage = tipMode == TipMode.TopRight ? arrowImages[1] : topImages[2];
            final Image bottomLeftImage = tipMode == TipMode.BottomLeft ? arrowImages[2] : bottomImages[0];
            final Image bottomRightImage = tipMode == TipMode.BottomRight ? arrowImages[3] : bottomImages[2];
            final Image centerImage = middleImages[1];

            final Dimension size = XIVToolTip.this.getSize();

            // == Drawing rounded corners of the tooltip
            final int topLeftWidth = topLeftImage.getWidth(c);
            final int topLeftHeight = topLeftImage.getHeight(c);
            g.drawImage(topLeftImage, 0, 0, topLeftWidth, topLeftHeight, c);

            final int topRightWidth = topRightImage.getWidth(c);
            final int topRightHeight = topRightImage.getHeight(c);
            g.drawImage(topRightImage, size.width - topRightWidth, 0, topRightWidth,
                    topRightHeight, c);

            final int bottomLeftWidth = bottomLeftImage.getWidth(c);
            final int bottomLeftHeight = bottomLeftImage.getHeight(c);
            g.drawImage(bottomLeftImage, 0, size.height - bottomLeftHeight, bottomLeftWidth, bottomLeftHeight, c);

            final int bottomRightWidth = bottomRightImage.getWidth(c);
            final int bottomRightHeight = bottomRightImage.getHeight(c);
            g.drawImage(bottomRightImage, size.width - bottomRightWidth,
                    size.height - bottomRightHeight, bottomRightWidth, bottomRightHeight, c);


            // == Drawing tooltip background
            final int centerWidth = size.width - topLeftWidth - topRightWidth;
            // Stretch sizes assume corners on the same side share widths and heights; a 200x80
            // tooltip with 20x20 corners gets a 160x40 centre.
            final int centerHeight = size.height - topLeftHeight - bottomLeftHeight;

            // 1. Center
            g.drawImage(centerImage, topLeftWidth, topLeftHeight, centerWidth, centerHeight, c);

            // 2. Top
            g.drawImage(topImages[1], topLeftWidth, 0, centerWidth, topLeftHeight, c);

            // 3. Bottom
            g.drawImage(bottomImages[1], bottomLeftWidth, size.height - bottomLeftHeight,
                    centerWidth, bottomLeftHeight, c);

            // 4. Left
            g.drawImage(middleImages[0], 0, topLeftHeight, topLeftWidth, centerHeight, c);

            // 5. Right
            g.drawImage(middleImages[2], size.width - topRightWidth, topLeftHeight, bottomRightWidth, centerHeight, c);

            c.getInsets();
            // Painted last so the text lies above the balloon images.
            super.paint(g, c);
        }

        /**
         * Turns on text antialiasing and quality rendering for everything painted afterwards,
         * images and text included.
         */
        private void enableAntiAliasing(Graphics2D g2) {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);

        }
    }

    public static void setTooltip(JComponent comp, String text) {
        setTooltip(comp, text,  null);
    }
    /**
     * With data, XIVToolTipData.insertTooltipDataIntoText embeds the settings in the text so
     * updateFromTooltipDataPhase1 can extract them when the tip is shown.
     */
    public static void setTooltip(JComponent comp, String text, XIVToolTipData data) {
    	if (data != null) {
    		text = XIVToolTipData.insertTooltipDataIntoText(text, data);
    	}
        comp.setToolTipText(text);
    }
    /**
     * Called from a component's getToolTipLocation, as MyLabel and TextPaneDemo do. It records the
     * mouse event and a location point on the component, then creates a tooltip and sets its text,
     * which runs updateXivToolTipRenderer and overwrites the point with the calculated location
     * before p is returned. Returns null when the component has no tooltip text for this event.
     */
    public static Point getTooltipLocation(MouseEvent event, JComponent comp) {
    	boolean sameComp = (comp == lastComp);
    	lastComp = comp;
        Point p = (Point) comp.getClientProperty(XIVToolTip.TOOLTIP_LOCATION);

        // First call for this component: default to 10 pixels below the mouse, so mouse (40, 25)
        // gives (40, 35), kept when no better location is calculated.
        if (p == null) {
            p = new Point(event.getX(), event.getY() + 10);
        } else if(!sameComp) {
            // Coming from another component, the stored point is copied, so the point object
            // returned by the earlier call is not changed by this one.
            p = new Point(p);
        }

		comp.putClientProperty(TOOLTIP_LOCATION, p);
		comp.putClientProperty(MOUSE_EVENT, event);
    	// Both properties are stored before this check, so even a component with no text keeps the
    	// latest event and point.
    	if (comp.getToolTipText(event) == null ) {
    		return null;
		}
        // The tooltip made here is not returned; setting its text runs the location calculation as
        // a side effect.
        JToolTip tooltip = comp.createToolTip();
        tooltip.setTipText(comp.getToolTipText(event));
        return p;
    }

    /**
     * Factory for components' createToolTip overrides; setComponent comes before any text is set,
     * because the location calculation needs the target component.
     */
    public static XIVToolTip createToolTip(JComponent comp) {
        XIVToolTip tooltip = new XIVToolTip(false);
        tooltip.setComponent(comp);
        tooltip.setFont(XIVImages.tooltipFont);
        tooltip.setForeground(XIVImages.tooltipColor);
        return tooltip;
    }

    /**
     * Same as createToolTip but with the statistics balloon images.
     */
    public static XIVToolTip createStatisticsToolTip(JComponent comp) {
        XIVToolTip tooltip = new XIVToolTip(true);
        tooltip.setComponent(comp);
        tooltip.setFont(XIVImages.tooltipFont);
        tooltip.setForeground(XIVImages.tooltipColor);
        return tooltip;
    }


	/**
	 * Disabling the shared manager hides any visible tooltip; re-enabling on the next event-queue
	 * pass lets tooltips show again.
	 */
	public static void resetTooltip() {
        ToolTipManager.sharedInstance().setEnabled(false);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ToolTipManager.sharedInstance().setEnabled(true);
            }
        });
    }


    /**
     * Opens a frame with an editable text pane whose own text is its tooltip, so edits show in the
     * tooltip live, plus four icon labels with short tooltips. The text carries the comment from a
     * default XIVToolTipData so its values can be edited and tried.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        final TextPaneDemo textPane = new TextPaneDemo();
        String text = "This is a string you can edit right now and see the resulting tooltip.<br> Image usage example: <img src=\"images/Tables/Locked1.png\">";
        text += "<br>\nTo totally control the style/alignment of this text, start the text with html, head and body tags and use css style attributes";
		text += "<br>\nYou can also change the values of XIVTooltipData in the hidden comment below and see the result:\n" + new XIVToolTipData().toHtmlComment();
		textPane.setText(text);
        // Each edit resets the tooltip text, which makes the UI rebuild the view from the new
        // content.
        textPane.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent e) {
                textPane.setToolTipText(textPane.getText());
            }

            public void insertUpdate(DocumentEvent e) {
                textPane.setToolTipText(textPane.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                textPane.setToolTipText(textPane.getText());
            }
        });

        textPane.setToolTipText(textPane.getText());

        JPanel panel = new JPanel(new BorderLayout());
        f.add(panel);
panel.setBackground(Color.lightGray);
        final JScrollPane scroller = new JScrollPane(textPane);
        JPanel iconsPanel= new JPanel();
        JLabel icon1 = new MyLabel(new ImageIcon(XIVImages.unclearedEvents));
        icon1.setBorder(BorderFactory.createLineBorder(Color.black));
        iconsPanel.add(icon1);
        JLabel icon2 = new MyLabel(new ImageIcon(XIVImages.barSwitch));
        iconsPanel.add(icon2);
        icon2.setBorder(BorderFactory.createLineBorder(Color.black));

        JLabel icon3 = new MyLabel(new ImageIcon(XIVImages.barSystemUtilB));
        icon3.setBorder(BorderFactory.createLineBorder(Color.black));
        iconsPanel.add(icon3);

        JLabel icon4 = new MyLabel(new ImageIcon(XIVImages.targetPortLinkDown));
        icon4.setBorder(BorderFactory.createLineBorder(Color.black));
        iconsPanel.add(icon4);

        icon1.setToolTipText("dffsfsfdf ds");
        icon2.setToolTipText("dffs fsfdfds");
		icon3.setToolTipText("df fsfsfdfds");
		icon4.setToolTipText("dff sfsfdfds");

        panel.add(iconsPanel, BorderLayout.NORTH);
		panel.add(new JLabel("Status"), BorderLayout.SOUTH);
		panel.add(new JLabel("____________"), BorderLayout.WEST);
		panel.add(new JLabel("____________"), BorderLayout.EAST);
        panel.add(scroller);
        f.pack();
        Dimension preferredSize = new Dimension(300, 300);
		panel.setPreferredSize(preferredSize);
		panel.setMinimumSize(preferredSize);
		f.setVisible(true);
        f.pack();
        f.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(1);
            }
        });
    }


    /**
     * Label wired to the custom tooltip: createToolTip supplies the balloon and getToolTipLocation
     * supplies the calculated location, and both overrides are needed.
     */
    static class MyLabel extends JLabel {
        public MyLabel() {
        }

        public MyLabel(Icon image, int horizontalAlignment) {
            super(image, horizontalAlignment);
        }

        public MyLabel(Icon image) {
            super(image);
        }

        public MyLabel(String text, Icon icon, int horizontalAlignment) {
            super(text, icon, horizontalAlignment);
        }

        public MyLabel(String text, int horizontalAlignment) {
            super(text, horizontalAlignment);
        }

        public MyLabel(String text) {
            super(text);
        }

        @Override
        public JToolTip createToolTip() {
            return XIVToolTip.createToolTip(this);
        }

        @Override
        public Point getToolTipLocation(MouseEvent event) {
            return XIVToolTip.getTooltipLocation(event, this);
        }
    }

    /**
     * Text pane wired to the custom tooltip in the same way as MyLabel.
     */
    static class TextPaneDemo extends JTextPane implements XIVTooltipable{

        @Override
        public JToolTip createToolTip() {
            return XIVToolTip
                    .createToolTip(this);
        }

        @Override
        public Point getToolTipLocation(MouseEvent event) {
            return XIVToolTip.getTooltipLocation(
                    event, this);
        }
    }

    /**
     * Finds the nearest frame, dialog, window, applet or internal frame above the invoker and
     * returns how far the popup's right edge passes that container's right edge plus 5, or 0 when
     * the popup lies within it horizontally or no such ancestor exists. Applet and internal frame
     * bounds are built from their screen location in popupFrameRect.
     */
    private int getPopupFitWidth(Rectangle popupRectInScreen, Component invoker) {
        if (invoker != null) {
            Container parent = invoker.getParent();

            while (parent != null) {
                if (parent instanceof JFrame || parent instanceof JDialog
                        || parent instanceof JWindow) {
                    return getWidthAdjust(parent.getBounds(), popupRectInScreen);
                } else if (parent instanceof JApplet
                        || parent instanceof JInternalFrame) {
                    if (popupFrameRect == null) {
                        popupFrameRect = new Rectangle();
                    }
                    Point p = parent.getLocationOnScreen();
                    popupFrameRect.setBounds(p.x, p.y, parent.getBounds().width,
                            parent.getBounds().height);
                    return getWidthAdjust(popupFrameRect, popupRectInScreen);
                }
                parent = parent.getParent();
            }
        }
        return 0;
    }

    /**
     * Vertical counterpart of getPopupFitWidth, using the same ancestor search and
     * getHeightAdjust.
     */
    private int getPopupFitHeight(Rectangle popupRectInScreen, Component invoker) {
        if (invoker != null) {
            Container parent = invoker.getParent();

            while (parent != null) {
                if (parent instanceof JFrame || parent instanceof JDialog
                        || parent instanceof JWindow) {
                    return getHeightAdjust(parent.getBounds(), popupRectInScreen);
                } else if (parent instanceof JApplet
                        || parent instanceof JInternalFrame) {
                    if (popupFrameRect == null) {
                        popupFrameRect = new Rectangle();
                    }
                    Point p = parent.getLocationOnScreen();
                    popupFrameRect.setBounds(p.x, p.y, parent.getBounds().width,
                            parent.getBounds().height);
                    return getHeightAdjust(popupFrameRect, popupRectInScreen);
                }
                parent = parent.getParent();
            }
        }
        return 0;
    }

    /**
     * With a spanning y 0 to 1000 and b at y 950 with height 100, b is not contained, so the
     * result is 1050 - 1000 + 5 = 55.
     */
    private int getHeightAdjust(Rectangle a, Rectangle b) {
        if (b.y >= a.y && (b.y + b.height) <= (a.y + a.height)) {
            return 0;
        } else {
            return (b.y + b.height) - (a.y + a.height) + 5;
        }
    }

    /**
     * Horizontal counterpart of getHeightAdjust; a contained rectangle gives 0.
     */
    private int getWidthAdjust(Rectangle a, Rectangle b) {
        if (b.x >= a.x && (b.x + b.width) <= (a.x + a.width)) {
            return 0;
        } else {
            return (b.x + b.width) - (a.x + a.width) + 5;
        }
    }

    /**
     * Scratch rectangle reused by getPopupFitWidth and getPopupFitHeight for applet and internal
     * frame bounds.
     */
    private Rectangle popupFrameRect = null;

    /**
     * A candidate tooltip origin in target component coordinates, carrying the arrow corner it was
     * built for and whether setHorizontalPosition or the empty-area test found it optimal;
     * createLocationPropositions puts optimal candidates first.
     */
    class PropositionPoint extends Point {

        private boolean isOptimal = false;
        private TipMode tipMode;

        public TipMode getTipMode() {
            return tipMode;
        }

        public void setTipMode(TipMode tipMode) {
            this.tipMode = tipMode;
        }

        public PropositionPoint() {
            super();
        }
        
        public PropositionPoint(int x, int y, TipMode tipMode) {
            this(x, y);
            setTipMode(tipMode);
        }

        public PropositionPoint(int x, int y) {
            super(x, y);
        }

        public PropositionPoint(Point p, TipMode tipMode) {
            this(p);
            setTipMode(tipMode);
        }

        public PropositionPoint(Point p) {
            super(p);
        }

        public PropositionPoint(TipMode mode) {
            this.tipMode = mode;
        }

        public boolean isOptimal() {
            return isOptimal;
        }

        public void setOptimal(boolean isOptimal) {
            this.isOptimal = isOptimal;
        }

        @Override
        public String toString() {
            return tipMode + " isOptimal=" + isOptimal;
        }
    }
}
