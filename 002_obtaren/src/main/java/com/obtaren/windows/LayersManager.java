/*
 * Builds and runs the stack of JLayeredPane layers on the main JFrame, as a single shared
 * instance. It holds fixed panels (status bar, view label, alert popup, related actions), overlays
 * (darken, transparent, not-supported, search, custom, blocking, progress) and modal internal
 * frames. Each modal frame gets its own desktop layer from a counter that starts just above the
 * darken layer. initLayers must run first, because it stores the frame, layered pane and content
 * pane that most other methods use. Modality comes from pumping the AWT queue on the calling
 * thread until a condition holds, such as the frame leaving openedFrames. Focus is pushed on a
 * stack before an overlay opens and popped later through invokeLater; thumbnail frames go to
 * negative hidden layers that are recycled through a sorted free list.
 */
package com.obtaren.windows;

import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.automation.SpyFrame;
import com.obtaren.bars.PopupBar;
import com.obtaren.bars.StatusBar;
import com.obtaren.bars.StatusBarDrawer;
import com.obtaren.bars.UnclearedEventsBar;
import com.obtaren.bars.UtilizationBar;
import com.obtaren.bars.WatchBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.label.XIVStyledLabel;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.search.QuickSearchPanel;
import com.obtaren.common.switchSystems.SwitchSystems;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.common.systemSelector.AlertPopupLayerPanel;
import com.obtaren.common.util.EventPump;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.animate.AnimationAdapter;
import com.obtaren.common.util.animate.Animator;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.relatedActions.RelatedActionMediator;
import com.obtaren.windows.relatedActions.RelatedActionsPanel;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.jfree.util.Log;

/*******************************************************************************
 * This class is used to manage layers, in order to display the modal frames in the appropriate position
 *******************************************************************************/
public class LayersManager {

	private static final Logger log = Logger.getLogger(LayersManager.class);

	/**
	 * Pixel offset used by the transparent, not-supported and user-not-supported panels: each is
	 * placed at y 65, and its setSize override takes 65 off the height so the panel still ends at
	 * the frame's bottom edge.
	 */
	private static final int TRANSPERENT_LAYER_Y_OFFSET = 65;

	/**
	 * Text style given to the machine status label when getJStatusPanel builds the status bar.
	 */
	public static final TextStyle BAR_TEXT_STYLE = new TextStyle(XIVPreloadImages.textBevelColor, Color.black, XIVPreloadImages.barFont, new Point(0,
			1));

	/* LAYERS IDs*/

	private static final Integer DIALOG_THUMBNAIL_HIDDEN_LAYER = new Integer(-32000);
	/**
	 * JLayeredPane paints higher layer numbers above lower ones, so the stacking order is: hidden
	 * thumbnail layers (from -32000 upward), status 90, not-supported 91, view 130, transparent
	 * 135, alert popup 140, darken 150, modal dialogs from 151 upward, related actions 180, custom
	 * 200, search 250, blocking 352, progress 355.
	 */
	public static final Integer STATUS_LAYER = new Integer(90);

	private static final Integer NOTSUPPORTED_LAYER = new Integer(91);
	public static final Integer VIEW_LAYER = new Integer(130);
	private static final Integer TRANSPARENT_LAYER = new Integer(135);

	public static final Integer ALERT_POPUP_LAYER = new Integer(140);
	private static final Integer DARKEN_LAYER = new Integer(150);
	public static final Integer RELATED_ACTIONS_LAYER = new Integer(180);
	private static final Integer CUSTOM_LAYER = new Integer(200);
	public static final Integer SEARCH_LAYER = new Integer(250);
	/**
	 * Sits above the search layer and below the progress layer, so a progress panel stays visible
	 * and reachable over the blocking panel.
	 */
	private static final Integer BLOCKING_LAYER = new Integer(352);
	private static final Integer PROGRESS_LAYER = new Integer(355);
	/**
	 * Set at the end of initLayers; while true, further initLayers calls do nothing unless force
	 * is passed.
	 */
	boolean initialized = false;
	/**
	 * Created lazily by getDock and kept for the life of the singleton; setDockVisible re-adds
	 * this same instance.
	 */
	private XIVDock dock = null;
	/**
	 * Used with the next two constants by getGuidedProcessParentFrameTopLeftLocation: a parent
	 * frame's right edge goes 75 px left of the child, clamped to lie between 50 and 150 px from
	 * the left.
	 */
	private static final int GUIDED_PROCESS_MIN_VISIBLE_PART = 50;
	private static final int GUIDED_PROCESS_MAX_VISIBLE_PART = 150;
	private static final int GUIDED_PROCESS_PREFERRED_DISTANCE = 75;
	/**
	 * Fixed width given to the alert popup panel whenever adjustAlertPopupPanelBounds runs.
	 */
	private static final int ALERT_POPUP_MAX_WIDTH = 1000;
	/**
	 * Starts at -1 so the first increment yields 0 and the first waiting iteration is logged;
	 * after that a log line appears every 50 iterations, counted across calls.
	 */
	private int pumpEventsLogCounter = -1;
	/**
	 * LIFO of focus owners. saveFocus pushes and restoreFocus pops, so each overlay that saves
	 * focus must be matched by one restore, or a later restore refocuses the wrong component.
	 * Entries may be null when nothing had focus.
	 */
	private final Deque<Component> focusStack = new LinkedList<Component>();
	/**
	 * Together with javaIconPixelsUp, fixes where the darken panel draws the java-compatible icon,
	 * measured in from the right and bottom edges.
	 */
	private final int javaIconPixelsLeft = 45;

	private final int javaIconPixelsUp = 68;
	private JPanel darkenPanel = null;
	/**
	 * Cleared whenever the darken panel is hidden, so each new darkening starts without the
	 * gradient unless it is enabled again.
	 */
	private boolean darkenPanelWithGradient = false;
	private JPanel transparentPanel = null;
	private JPanel notSupportdLayer = null;
	private JPanel userNotSupportdLayer = null;
	private JPanel customPanel = null;
	private JLayeredPane layeredPane;
	private Container contentPane;
	private MenuBar menuBar;
	/**
	 * First layer handed to a modal dialog, one above DARKEN_LAYER (151), so dialogs always paint
	 * over the darkened background.
	 */
	private static final int START_LAYER = new Integer(DARKEN_LAYER.intValue() + 1);
	/**
	 * Next free dialog layer. Layers START_LAYER to nextAvailable-1 hold the open dialogs, with
	 * the topmost at nextAvailable-1; a value equal to START_LAYER means no dialog is open.
	 */
	private int nextAvailable = START_LAYER;
	/**
	 * Frames whose modal loop in showModalInternalFrame is still running; taking a frame out of
	 * this list ends that loop.
	 */
	private final List<JInternalFrame> openedFrames = new ArrayList<JInternalFrame>();

	/**
	 * Fallback focus target that restoreFocus uses once, when the popped entry is a JRootPane; it
	 * is cleared after that use.
	 */
	private Component potentialFocusOwner = null;

	/**
	 * True only while closeAllDialogs runs; showModalInternalFrame drops new dialogs during that
	 * time.
	 */
	private boolean closingAllDialogs = false;

	private JFrame frame;

	private boolean isSearchOpened;

	/**
	 * One past the highest hidden layer id handed out so far; it starts at -32000 and only grows
	 * until discardAllHiddenFrames winds it back.
	 */
	private int maxCurrentHiddenLayer = DIALOG_THUMBNAIL_HIDDEN_LAYER;

	/**
	 * Freed hidden layer ids, kept in descending order so that poll reuses the highest freed id
	 * first.
	 */
	private LinkedList<Integer> availableHiddenLayers = new LinkedList<Integer>();

	/**
	 * Size given to each hidden desktop pane that holds a thumbnail frame.
	 */
	public static Dimension hiddenLayerSize = new Dimension(1000, 736);

	/**
	 * Keyed by dialog layer. An entry means the frame in that layer is a guided-process parent
	 * pushed aside for its child; repositionAllInternalFrames places such frames relative to the
	 * child instead of centering them.
	 */
	private final Map<Integer, Rectangle> openedFramesCurrentBounds = new HashMap<Integer, Rectangle>();

	/**
	 * Count of running dialog animations: raised per animateDialogMove, lowered when one finishes,
	 * never below 0.
	 */
	int animationsInProgress = 0;

	private QuickSearchPanel searchPanel;

	/**
	 * Transparent panel in BLOCKING_LAYER whose empty mouse listeners make it take mouse events,
	 * so clicks do not reach the components beneath it.
	 */
	private final JPanel blockingPanel = new JPanel();

	/**
	 * Lets setGuiBlocked ignore repeated requests with the same value, which keeps its saveFocus
	 * and restoreFocus calls paired.
	 */
	private boolean blocked = false;

	/**
	 * Static, so the status bar is built at most once for the class; getStatusBar returns null
	 * until getJPanelStatus has built it.
	 */
	private static StatusBar jStatusPanel = null;
	private XIVStyledLabel jMachineStatusLabel;
	public JPanel jPanelStatusAndLog;
	public JPanel jpanelLog;

	private JPanel jPanelStatus = null;

	private JPanel jPanelView = null;

	private JLabel jLabelView = null;

	private JPanel jPanelBars = null;

	private JPanel jPanelCenter = null;

	private JPanel jPanelCenterCenter = null;

	private JPanel jPanelSW = null;

	private JPanel jPanelSE = null;

	private AlertPopupLayerPanel jPanelAlertPopup;

	private RelatedActionsPanel jPanelRelatedActions;

	private PopupBar jPanelPopup;

	/**
	 * Height the popup bar grows to while a popup shows; it is also the bar's maximum height.
	 */
	public static final int BAR_HEIGHT_WITH_POPUP = 160;

	public static final int SYSTEMS_BAR_LEFT_PANEL_HEIGHT = 10;

	public static final int SYSTEMS_BAR_RIGHT_PANEL_HEIGHT = 15;

	/**
	 * Holder idiom: the JVM creates INSTANCE once, when SingletonHolder is first loaded, which is
	 * thread-safe without locking.
	 */
	public static LayersManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		private static final LayersManager INSTANCE = new LayersManager();
	}

	/**
	 * Initializes the layers, must be called on the frame before other stuff
	 * @param frm
	 */
	public synchronized void initLayers(final JFrame frm) {
		// Calls the main version with force false, so every call after the first returns at once.
		initLayers(frm, false);
	}

	/**
	 * Initializes the layers, must be called on the frame before other stuff
	 * @param frm
	 */
	public synchronized void initLayers(final JFrame frm, boolean force) {
		// With force, every step below runs again, including registering another resize listener
		// and key dispatcher and creating new overlay panels.
		if (initialized && !force) {
			return;
		}
		// These fields are read by nearly every other method, which is why this must be the first
		// call on the frame.
		this.frame = frm;
		this.layeredPane = frm.getLayeredPane();
		this.contentPane = frm.getContentPane();

		this.menuBar = frm.getMenuBar();
		initBlockingPanel();

		// In portal mode the dock is created here and added to PALETTE_LAYER.
		if (XIVPortal.isPortalMode()) {
			getDock(frm);
		}
		// On each resize of the layered pane, open dialogs are re-placed, the search, status and
		// alert panels are fitted to the new size, and the login dialog is re-centered.
		layeredPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				repositionAllInternalFrames();
				adjustLayeredComponentsToPortal();
				XIVPortal.getInstance().centerLogin();
			}
		});
		// This local is the same layered pane stored in the field above.
		JLayeredPane layeredPane = frm.getLayeredPane();
		// Index 0 puts a component in front of others in the same layer. The user-not-supported
		// panel is added after the not-supported one in the same layer, so it ends up in front.
		// All four overlays start hidden.
		layeredPane.add(createTransparentLayer(frm), TRANSPARENT_LAYER, 0);
		layeredPane.add(createNotSupportdLayer(frm), NOTSUPPORTED_LAYER, 0);
		layeredPane.add(createUserNotSupportdLayer(frm), NOTSUPPORTED_LAYER, 0);
		layeredPane.add(createDarkenLayer(frm), DARKEN_LAYER, 0);

		// The alert popup getter adds its own panel to ALERT_POPUP_LAYER, but the related actions
		// getter does not, so that panel is added here.
		getJPanelAlertPopupLayer();
		layeredPane.add(getRelatedActionsLayer(), RELATED_ACTIONS_LAYER, 0);

		// Global key dispatcher; returning true consumes the key. While a progress panel shows and
		// no command error is flagged, every key except Y, N and Alt+F4 is swallowed.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
				if (isProgressShowingAndRunning()) {
					return (e.getKeyCode() != KeyEvent.VK_Y && e.getKeyCode() != KeyEvent.VK_N && !(e.getKeyCode() == KeyEvent.VK_F4 && e.isAltDown()));
				}
				return false;
			}
		});
		// In automation mode a glass pane is installed and shown but kept non-opaque, so the UI
		// below it stays visible.
		if (XIVProperties.isAutomationMode()) {
			final JPanel glassPane = GlassPaneUtil.createGlassPane();

			frame.setGlassPane(glassPane);
			glassPane.setVisible(true);
			glassPane.setOpaque(false);
		}
		// Set last, so if an earlier step throws, the next call runs the whole setup again.
		initialized = true;
	}
	public boolean isInitialized(){
		return initialized; 
	}

	/**
	 * A component that has mouse listeners takes mouse events itself, so the empty adapter keeps
	 * clicks and drags from passing through the blocking panel.
	 */
	private void initBlockingPanel() {
		blockingPanel.setOpaque(false);
		//removes events from reaching the buttons

		MouseAdapter adapter = new MouseAdapter() {
		};
		blockingPanel.addMouseListener(adapter);
		blockingPanel.addMouseMotionListener(adapter);
	}
	public JFrame getMainFrame() {
		return frame;
	}
	/**
	 * The cast relies on the glass pane being a JPanel; returns null before initLayers has stored
	 * a frame.
	 */
	public JPanel getGlassPane() {
		if (frame != null) {
			return (JPanel)frame.getGlassPane();
		}
		return null;
	}

	/**
	 * Adds the panel over everything at PROGRESS_LAYER and does not return until
	 * isProgressShowingAndRunning is false, meaning removeProgressPanel has run or
	 * MultipleCommandsUtil reports an error. The saveFocus here is paired with the restoreFocus in
	 * removeProgressPanel.
	 */
	public void setProgressPanel(JPanel progressPanel) {
		ViewUtils.bindSize(frame, progressPanel);

		layeredPane.add(progressPanel, PROGRESS_LAYER, 0);
		saveFocus();
		progressPanel.requestFocus();
		progressPanel.setVisible(true);

		// getNextEvent waits while the queue is empty, so the condition is checked again only
		// after some event arrives; addNullAWTEvent can supply one.
		while (isProgressShowingAndRunning()) {
			pumpOneEvent();
		}
	}

	/**
	 * Runs a local event loop with a wait cursor until cond holds. It returns at once, leaving the
	 * cursor unchanged, if blocking is not allowed. A setBlockingAllowed(false) made while pumping
	 * also ends the loop.
	 */
	public void pumpGuiEventsUntilConditionMet(XIVCondition cond) {
		if (!blockingAllowed)
		{
			return;
		}
		while (!cond.isConditionMet() && blockingAllowed) {
			frame.setCursor(XIVPreloadImages.WaitCursor);
			// Trace: the counter goes 0 (logged), 1 … 50 (logged, reset to 0), so one line is
			// logged every 50 pumped events.
			if (++pumpEventsLogCounter % 50 == 0) {
				log.info("waiting on " + cond);
				pumpEventsLogCounter = 0;
			}
			pumpOneEvent();
		}

		// A null cursor makes the frame inherit its parent's cursor again, whichever way the loop
		// ended.
		frame.setCursor(null);
	}

	/**
	 * Same loop as above, but without the wait cursor or logging.
	 */
	public void pumpGuiEventsUntilConditionMetSilent(XIVCondition cond) {
		if (!blockingAllowed)
		{
			return;
		}
		while (!cond.isConditionMet() && blockingAllowed) {
			pumpOneEvent();
		}
	}

	/**
	 * Blocking disables the portal menus, adds the blocking panel (saving focus) and shows a wait
	 * cursor. Unblocking reverses all three, and removeBlockingPanel restores focus.
	 */
	public void setGuiBlocked(boolean block) {

		// This branch only runs when the panel is not already blocked. The unblock branch below
		// runs only when unblocking is asked for and the panel is currently blocked.
		if (block && !blocked) {
			blocked = true;
			setMenuActionsBlocked(frame, true);
			addBlockingPanel();
			frame.setCursor(XIVPreloadImages.WaitCursor);

		} else if (!block && blocked) {
			blocked = false;
			setMenuActionsBlocked(frame, false);
			removeBlockingPanel();

			frame.setCursor(XIVPreloadImages.DefaultCursor);
		}
	}

	/**
	 * Created on first use; a fresh panel always starts in the not-opened state.
	 */
	public QuickSearchPanel getSearchPanel() {
		if (searchPanel == null) {
			searchPanel = new QuickSearchPanel();
			isSearchOpened = false; //no current search

		}
		return searchPanel;
	}

	public boolean isSearchOpened() {
		return isSearchOpened;
	}

	/**
	 * A technician user gets a message instead of the panel. If the panel is already open, only
	 * its results table is shown again. Otherwise the dock shrinks, the panel is positioned before
	 * it is added to SEARCH_LAYER, and it takes focus.
	 */
	public void showSearchPanel() {
		String user = XIVProperties.getInstance().getProperty("last_user");
		// Compares the last_user property with the technician category string.
		boolean isTechnician = UserCategories.Category.TECH.getSystemString().equals(user);
		if (isTechnician) {
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("SEARCH_TECH_USER"), XIVProperties.getInstance().getMessageProperty(
					"SEARCH_SEARCH_NOT_ENABLED"));
			return;
		}
		if (isSearchOpened) {
			getSearchPanel().showResultsInTable();

			return;
		}
		XIVPortal.getInstance().getXIVDock().shrinkDock();
		getSearchPanel().setCursor(XIVPreloadImages.DefaultCursor);
		// Places the search panel from the stored relative position before it becomes visible.
		adjustLayeredComponentsToPortal();
		layeredPane.add(getSearchPanel(), SEARCH_LAYER, 0);
		getSearchPanel().requestFocus();
		layeredPane.repaint();
		isSearchOpened = true;
	}

	/**
	 * Does nothing unless showSearchPanel opened the panel. It removes every component in
	 * SEARCH_LAYER and pops the focus stack.
	 */
	public void hideSearchPanel() {
		if (!isSearchOpened) {
			return;
		}
		Component[] progressComps = layeredPane.getComponentsInLayer(SEARCH_LAYER);
		for (Component comp : progressComps) {
			layeredPane.remove(comp);
		}
		restoreFocus();
		layeredPane.repaint();
		isSearchOpened = false;
	}

	/**
	 * Runs from the layered pane resize listener and from showSearchPanel, so every layered panel
	 * fitted to the portal follows a frame resize.
	 */
	public void adjustLayeredComponentsToPortal() {
		adjustSearchPanelLocation();
		adjustStatusPanelBounds();
		adjustAlertPopupPanelBounds();
	}

	/**
	 * Skipped until both the status panel and the portal panel exist. Width is the frame's inner
	 * width. Example: inner height 762 (frame 800, insets 30 top and 8 bottom), preferred height
	 * 60, one system, so the offset is 10; then y = 762-60-10+10 = 702 and the panel ends at the
	 * inner bottom. With several systems it ends 5 px higher.
	 */
	private void adjustStatusPanelBounds() {
		if (jPanelStatus == null || XIVPortal.getPortalPanel() == null) {
			return;
		}
		int x, y, width, height;
		Insets insets = getMainFrame().getInsets();
		Dimension size = getMainFrame().getSize();
		width = size.width - insets.left - insets.right;
		height = (int)jPanelStatus.getPreferredSize().getHeight();

		x = 0;
		int additionalOffset = (SystemsManager.getInstance().getSystemsAmount() == 1) ? 10 : 5;
		y = size.height - insets.bottom - insets.top - height - 10 + additionalOffset;

		jPanelStatus.setBounds(x, y, width, height);

		// Place and adjust View panel under the status panel
		int labelY = size.height - insets.bottom - insets.top - 10 + additionalOffset - 48;
		getJPanelView().setBounds(0, labelY, width, 50);
	}

	/**
	 * Starts from the path-and-clock panel bounds and moves y down by the toolbar's y and height
	 * plus that panel's own height. Example: toolbar at y 0 with height 40 and path panel at y 0
	 * with height 25 give a popup at y 65, 1000 wide and 85 high.
	 */
	private void adjustAlertPopupPanelBounds() {
		if (jPanelAlertPopup == null || XIVPortal.getPortalPanel() == null) {
			return;
		}
		Rectangle menuBounds = XIVPortal.getJHomeToolBar().getBounds();
		Rectangle bounds = XIVPortal.getInstance().getPathAndClockPanel().getBounds();
		bounds.y += menuBounds.y + menuBounds.height + bounds.height;
		bounds.width = ALERT_POPUP_MAX_WIDTH;
		bounds.height = 85;

		jPanelAlertPopup.setBounds(bounds);
	}

	/**
	 * Returns the range of allowed top-left positions, not a real rectangle: x runs from 0 to the
	 * width field and y from 60 to the height field, where the width and height fields hold the
	 * largest allowed x and y. Returns null when there is no portal panel or either portal
	 * dimension is under 100.
	 */
	private Rectangle getSearchPanelValidArea() {
		if (XIVPortal.getPortalPanel() == null) {
			return null;
		}
		int portalWidth = XIVPortal.getPortalPanel().getWidth();
		int portalHeight = XIVPortal.getPortalPanel().getHeight();

		//windows mode just ended, work area is too small
		if (portalWidth < 100 || portalHeight < 100) {
			return null;
		}
		return new Rectangle(0, 60, portalWidth - getSearchPanel().getWidth(), portalHeight - getSearchPanel().getHeight());
	}

	/**
	 * Without stored values the panel goes to the top-right corner (largest x, y 60). A stored
	 * negative value is an offset from the left or top, a positive one an offset from the right or
	 * bottom, and 0 keeps the default. Example: X "-20" gives x 20, and X "30" gives x = largest x
	 * - 30. A stored value that is not a number makes parseInt throw.
	 */
	private void adjustSearchPanelLocation() {
		Rectangle validAreaRect = getSearchPanelValidArea();
		if (validAreaRect == null) {
			return;
		}

		int x = validAreaRect.width;

		int y = validAreaRect.y;

		String resXRelPosString = XIVProperties.getInstance().getProperty("quickSearchPositionX");
		String resYRelPosString = XIVProperties.getInstance().getProperty("quickSearchPositionY");
		if (resXRelPosString != null) {
			int xRelPos = Integer.parseInt(resXRelPosString);
			if (xRelPos < 0) {
				x = validAreaRect.x + (-xRelPos);
			} else if (xRelPos > 0) {
				x = validAreaRect.width - xRelPos;
			}
		}
		if (resYRelPosString != null) {
			int yRelPos = Integer.parseInt(resYRelPosString);
			if (yRelPos < 0) {
				y = validAreaRect.y + (-yRelPos);
			} else if (yRelPos > 0) {
				y = validAreaRect.height - yRelPos;
			}
		}

		// Clamps and applies the position, then saves it again in normalized relative form.
		validateSearchPanelLocation(true, new Point(x, y));
		saveSearchPanelLocation();
	}

	/**
	 * Clamps x to the range [area.x, area.width] and y to [area.y, area.height-1]; a null location
	 * means the panel's current one. Example: area (0,60,800,500) and location (900,10) give
	 * (800,60). Returns null when no valid area exists.
	 */
	public Point validateSearchPanelLocation(boolean updateActualLocation, Point location) {
		Rectangle validAreaRect = getSearchPanelValidArea();
		if (validAreaRect == null) {
			return null;
		}
		if (location == null) {
			location = getSearchPanel().getLocation();
		}
		Point correctedLocation = new Point();
		correctedLocation.x = Math.max(Math.min(validAreaRect.width, location.x), validAreaRect.x);
		correctedLocation.y = Math.max(Math.min(validAreaRect.height - 1, location.y), validAreaRect.y);
		if (updateActualLocation) {
			getSearchPanel().setLocation(correctedLocation);
		}
		return correctedLocation;
	}

	/**
	 * Stores the position relative to the nearer edge so it survives a resize. Example: largest x
	 * 800, x 100 (left half) is stored as -100 and read back as 100; x 700 is stored as 800-700 =
	 * 100 and read back as 700. Y follows the same rule, with the top edge at 60.
	 */
	public void saveSearchPanelLocation() {
		Rectangle validAreaRect = getSearchPanelValidArea();
		if (validAreaRect == null) {
			return;
		}

		// The area was just found non-null, so this call returns a point and the dereferences
		// below are safe.
		Point curLoc = validateSearchPanelLocation(true, null);
		Point relPointToSave = new Point();
		if (curLoc.x < validAreaRect.width / 2) {
			relPointToSave.x = validAreaRect.x - curLoc.x;
		} else {
			relPointToSave.x = validAreaRect.width - curLoc.x;
		}
		if (curLoc.y < validAreaRect.height / 2) {
			relPointToSave.y = validAreaRect.y - curLoc.y;
		} else {
			relPointToSave.y = validAreaRect.height - curLoc.y;
		}

		XIVProperties.getInstance().setProperty("quickSearchPositionX", Integer.toString(relPointToSave.x));
		XIVProperties.getInstance().setProperty("quickSearchPositionY", Integer.toString(relPointToSave.y));
	}

	/**
	 * The saveFocus here is paired with the restoreFocus in removeBlockingPanel.
	 */
	private void addBlockingPanel() {
		ViewUtils.bindSize(frame, blockingPanel);
		layeredPane.add(blockingPanel, BLOCKING_LAYER, 0);
		saveFocus();
		blockingPanel.requestFocus();
		blockingPanel.setVisible(true);

	}

	/**
	 * Emptying PROGRESS_LAYER makes isProgressShowingAndRunning false, which ends the loop in
	 * setProgressPanel after its next event. The focus saved there is then popped.
	 */
	public void removeProgressPanel() {
		Component[] progressComps = layeredPane.getComponentsInLayer(PROGRESS_LAYER);
		for (Component comp : progressComps) {
			if (comp != null) {
				layeredPane.remove(comp);
			}
		}
		restoreFocus();

	}

	/**
	 * Removes every component in CUSTOM_LAYER and pops one entry off the focus stack.
	 */
	public void removeCustomPanel() {
		Component[] progressComps = layeredPane.getComponentsInLayer(CUSTOM_LAYER);
		for (Component comp : progressComps) {
			if (comp != null) {
				layeredPane.remove(comp);
			}
		}
		restoreFocus();

	}

	/**
	 * Does not change the blocked flag or menu state; setGuiBlocked(false) is the path that resets
	 * those as well.
	 */
	public void removeBlockingPanel() {
		Component[] progressComps = layeredPane.getComponentsInLayer(BLOCKING_LAYER);
		for (Component comp : progressComps) {
			layeredPane.remove(comp);
		}
		restoreFocus();
	}

	/**
	 * False before initLayers, when the progress layer is empty, or once MultipleCommandsUtil has
	 * flagged an error; this also switches off the key filter and the close-recording branch in
	 * pumpOneEvent.
	 */
	public boolean isProgressShowingAndRunning() {
		if (layeredPane != null) {
			Component[] progressComps = layeredPane.getComponentsInLayer(PROGRESS_LAYER);
			if (progressComps != null && progressComps.length > 0 && !MultipleCommandsUtil.isErrorOccured()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Non-opaque panel that fills itself with the darken color, over whatever lies beneath. It
	 * starts hidden and is shown while a modal dialog is open.
	 */
	private JComponent createDarkenLayer(JFrame frame) {
		darkenPanel = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				// Paint the view.
				g.setColor(getDarkenPanelColor());
				g.fillRect(0, 0, getWidth(), getHeight());
				if (XIVPortal.isAboutOrLoginDialogOpened()) {
					// The icon width and height are added and then subtracted, so they cancel; the
					// icon's top-left lands at (width-45, height-68).
					g.drawImage(XIVPreloadImages.javaCompatibleIcon.getImage(), getWidth() - javaIconPixelsLeft + XIVPreloadImages.javaCompatibleIcon.getIconWidth()
							- XIVPreloadImages.javaCompatibleIcon.getIconWidth(), getHeight()
							- javaIconPixelsUp
							- XIVPreloadImages.javaCompatibleIcon.getIconHeight() + XIVPreloadImages.javaCompatibleIcon.getIconHeight(), null);
				}

				// The gradient image is stretched to the full width and aligned with the bottom
				// edge.
				if (isDarkenPanelGradient()) {
					int gradientHeight = XIVPreloadImages.darkBGGradient.getHeight(null);
					g.drawImage(XIVPreloadImages.darkBGGradient, 0, getHeight() - gradientHeight, getWidth(), gradientHeight, null);
				}
			}
		};
		ViewUtils.bindSizeForever(frame, darkenPanel);
		darkenPanel.setOpaque(false);
		darkenPanel.setVisible(false);
		return darkenPanel;
	}

	/**
	 * Does nothing until initLayers has created the panel.
	 */
	public void showTransparentLayer(boolean isToShow) {
		if (transparentPanel != null) {
			transparentPanel.setVisible(isToShow);
		}
	}

	public void showNotSupportedLayer(boolean isToShow) {
		if (notSupportdLayer != null) {
			notSupportdLayer.setVisible(isToShow);
		}
	}

	/**
	 * Showing is refused while the multiple-selection message is visible, so only one message
	 * shows at a time; hiding always goes through. Both panels are created together in initLayers.
	 */
	public void showUserNotSupportedLayer(boolean isToShow) {
		if (userNotSupportdLayer != null && !(isToShow && notSupportdLayer.isVisible())) {
			userNotSupportdLayer.setVisible(isToShow);
		}
	}

	/**
	 * Paints nothing and swallows presses through an empty listener, so while visible it blocks
	 * mouse input below y 65 without changing the look.
	 */
	private JComponent createTransparentLayer(Component frame) {
		transparentPanel = new JPanel() {

			@Override
			public void setSize(Dimension d) {
				// Sends Dimension calls to the int version, so the offset is taken off exactly
				// once on either path.
				setSize((int)d.getWidth(), (int)d.getHeight());
			}
			@Override
			public void setSize(int width, int height) {
				// Example: a size request of 1000x700 becomes 1000x635 at y 65, so the panel still
				// ends at y 700.
				super.setSize(width, height - TRANSPERENT_LAYER_Y_OFFSET);
			}
			@Override
			protected void paintComponent(Graphics g) {

			}
		};
		transparentPanel.setLocation(0, TRANSPERENT_LAYER_Y_OFFSET);

		ViewUtils.bindSizeForever(frame, transparentPanel);
		transparentPanel.setOpaque(false);
		transparentPanel.setVisible(false);
		transparentPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
			}
		});
		return transparentPanel;
	}

	/**
	 * Washes the area below y 65 with 60% white and draws the message in a dark rounded box near
	 * the center. The box is shifted 16 right and 40 up on the statistics frame, and 50 up
	 * otherwise.
	 */
	private JComponent createNotSupportdLayer(Component frame) {
		notSupportdLayer = new JPanel() {

			private Color rectColor = new Color(1f, 1f, 1f, 0.6f);
			private String text = BundleManager.getInstance().getMessage(Resource.messages, "MULTIPLE_SELECTION_IS_NOT_SUPPORTED_FOR_THIS_VIEW");
			private Color roundRectColor = new Color(99, 99, 99);
			private Color textColor = new Color(213, 213, 213);
			private int LR_TEXT_PADDING = 30;
			private int ROUNDING_RADIUS = 20;

			@Override
			public void setSize(Dimension d) {
				setSize((int)d.getWidth(), (int)d.getHeight());
			}
			@Override
			public void setSize(int width, int height) {
				super.setSize(width, height - TRANSPERENT_LAYER_Y_OFFSET);
			}
			@Override
			protected void paintComponent(Graphics g) {
				int extraOffsetX = 0;
				int extraOffsetY = 0;
				switch (XIVDesktop.getInstance().getCurrentFrameVisible()) {
					case XIVLayout.STATISTICS_FRAME:
						extraOffsetX = 16;
						extraOffsetY = -40;
						break;
					default:
						extraOffsetX = 0;
						extraOffsetY = -50;
						break;
				}

				ViewUtils.enableAntiAliasing((Graphics2D)g);
				// setRenderingHints replaces all current hints, so these two hints are the ones in
				// effect for the drawing below.
				RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				((Graphics2D)g).setRenderingHints(rh);
				g.setColor(rectColor);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setFont(XIVFonts.font1_bold_17);
				int textWidth = g.getFontMetrics().stringWidth(text);

				// Example: panel 1000x600, text 300 px wide, line height 20: the box is at x 320,
				// y 280-50 = 230, size 360x40, and the text baseline is at (350, 300+5-50 = 255),
				// inside the box.
				int x = ((getWidth() - textWidth) / 2) - LR_TEXT_PADDING;
				int y = (getHeight() / 2) - (g.getFontMetrics().getHeight() * 2) / 2;
				int height = g.getFontMetrics().getHeight() * 2;
				int width = textWidth + (2 * LR_TEXT_PADDING);
				g.setColor(roundRectColor);
				g.fillRoundRect(x + extraOffsetX, y + extraOffsetY, width, height, ROUNDING_RADIUS, ROUNDING_RADIUS);
				g.setColor(textColor);
				g.drawString(text, ((getWidth() - textWidth) / 2) + extraOffsetX, (getHeight() / 2) + (g.getFontMetrics().getHeight() / 4) + extraOffsetY);
			}
		};
		notSupportdLayer.setLocation(0, TRANSPERENT_LAYER_Y_OFFSET);
		ViewUtils.bindSizeForever(frame, notSupportdLayer);
		notSupportdLayer.setOpaque(false);
		notSupportdLayer.setVisible(false);
		notSupportdLayer.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
			}
		});
		return notSupportdLayer;
	}

	/**
	 * Same overlay and drawing as the multiple-selection panel, showing the message for the
	 * security-admin case instead.
	 */
	private JComponent createUserNotSupportdLayer(Component frame) {
		userNotSupportdLayer = new JPanel() {

			private Color rectColor = new Color(1f, 1f, 1f, 0.6f);
			private String text = BundleManager.getInstance().getMessage(Resource.messages, "THIS_VIEW_IS_NOT_SUPPORTED_FOR_SEC_ADMIN");
			private Color roundRectColor = new Color(99, 99, 99);
			private Color textColor = new Color(213, 213, 213);
			private int LR_TEXT_PADDING = 30;
			private int ROUNDING_RADIUS = 20;

			@Override
			public void setSize(Dimension d) {
				setSize((int)d.getWidth(), (int)d.getHeight());
			}
			@Override
			public void setSize(int width, int height) {
				super.setSize(width, height - TRANSPERENT_LAYER_Y_OFFSET);
			}
			@Override
			protected void paintComponent(Graphics g) {
				int extraOffsetX = 0;
				int extraOffsetY = 0;
				switch (XIVDesktop.getInstance().getCurrentFrameVisible()) {
					case XIVLayout.STATISTICS_FRAME:
						extraOffsetX = 16;
						extraOffsetY = -40;
						break;
					default:
						extraOffsetX = 0;
						extraOffsetY = -50;
						break;
				}

				ViewUtils.enableAntiAliasing((Graphics2D)g);
				RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				((Graphics2D)g).setRenderingHints(rh);
				g.setColor(rectColor);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setFont(XIVFonts.font1_bold_17);
				int textWidth = g.getFontMetrics().stringWidth(text);

				int x = ((getWidth() - textWidth) / 2) - LR_TEXT_PADDING;
				int y = (getHeight() / 2) - (g.getFontMetrics().getHeight() * 2) / 2;
				int height = g.getFontMetrics().getHeight() * 2;
				int width = textWidth + (2 * LR_TEXT_PADDING);
				g.setColor(roundRectColor);
				g.fillRoundRect(x + extraOffsetX, y + extraOffsetY, width, height, ROUNDING_RADIUS, ROUNDING_RADIUS);
				g.setColor(textColor);
				g.drawString(text, ((getWidth() - textWidth) / 2) + extraOffsetX, (getHeight() / 2) + (g.getFontMetrics().getHeight() / 4) + extraOffsetY);
			}
		};
		userNotSupportdLayer.setLocation(0, TRANSPERENT_LAYER_Y_OFFSET);
		ViewUtils.bindSizeForever(frame, userNotSupportdLayer);
		userNotSupportdLayer.setOpaque(false);
		userNotSupportdLayer.setVisible(false);
		userNotSupportdLayer.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
			}
		});
		return userNotSupportdLayer;
	}

	/**
	 * Replaces any panel set earlier. Focus goes to the search panel, which is created here if
	 * needed. No focus is saved, while removeCustomPanel pops one entry.
	 */
	public void setCustomLayer(JPanel customPanel) {
		if (this.customPanel != null) {
			layeredPane.remove(this.customPanel);
		}
		this.customPanel = customPanel;
		ViewUtils.bindSizeForever(frame, customPanel);
		layeredPane.add(customPanel, CUSTOM_LAYER, 0);
		customPanel.setOpaque(false);
		customPanel.setVisible(true);
		getSearchPanel().requestFocus();
		layeredPane.repaint();
	}

	/**
	 * No effect before initLayers has created the darken panel.
	 */
	public void setDarkenedPanelVisible(final boolean darken) {
		if (darkenPanel != null) {
			darkenPanel.setVisible(darken);
			if (!darken) {
				darkenPanelWithGradient = false;
			}
		}
	}
	/**
	 * False while SwitchSystems is open, even if the darken panel is visible.
	 */
	public boolean isDarkened() {
		return (darkenPanel != null && darkenPanel.isVisible() && !SwitchSystems.isOpen());
	}
	public boolean isDarkenPanelGradient() {
		return darkenPanelWithGradient;
	}

	/**
	 * Turn on/off the gradient appearing on top of the darkened background.
	 * @param showGradient
	 */
	public void setDarkenPanelGradient(boolean showGradient) {
		darkenPanelWithGradient = showGradient;
	}

	/**
	 * getDock already adds the dock when it is first created. Adding it again to the same layer
	 * moves it to index 0, the front of PALETTE_LAYER.
	 */
	public void addDockLayer(JFrame frame) {
		XIVDock dock = getDock(frame);
		frame.getLayeredPane().add(dock, JLayeredPane.PALETTE_LAYER, 0);
	}

	private XIVDock createDock() {
		return new XIVDock();
	}

	/**
	 * The portal is used only on the first call, which creates the dock and adds it to
	 * PALETTE_LAYER; later calls return the same dock.
	 */
	public XIVDock getDock(JFrame portal) {
		if (dock == null) {
			dock = createDock();
			ViewUtils.bindSizeForever(portal, dock);
			portal.getLayeredPane().add(dock, JLayeredPane.PALETTE_LAYER, 0);

		}
		return dock;
	}

	/**
	 * Built once, since the panel field is static. The label is centered, and 11 px of top padding
	 * and 8 px of bottom padding are applied.
	 */
	private StatusBar getJStatusPanel() {
		if (jStatusPanel == null) {
			jMachineStatusLabel = new XIVStyledLabel("", 0, "Label| Status label");
			jMachineStatusLabel.setTextStyle(BAR_TEXT_STYLE);
			jMachineStatusLabel.setBorder(BorderFactory.createEmptyBorder(11, 0, 0, 0));

			jStatusPanel = new StatusBar(XIVMachineLayout.barLeftWidth, XIVMachineLayout.barLeftHeight, 4, 0);
			jStatusPanel.setLayout(new BorderLayout());
			jStatusPanel.setOpaque(false);
			jStatusPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
			XIVMachineLayout.setComponentSize(jStatusPanel, XIVMachineLayout.barDimension);
			jStatusPanel.add(jMachineStatusLabel, BorderLayout.CENTER);

			AutomationUtils.setAccessibleName(jStatusPanel, "Panel| Status panel");
		}
		return jStatusPanel;
	}

	public JLabel getMachineStatusLabel() {
		return jMachineStatusLabel;
	}

	private XIVModalLayer createModalLayer(JFrame portal) {
		return new XIVModalLayer(portal);
	}

	/**
	 * Show an internalframe in a hidden layer, for the purpose of painting a thumbnail.
	 * @param dialogInternalFrame
	 */
	private void showInternalFrameInHiddenLayer(XIVInternalFrame dialogInternalFrame) {
		final Integer layerID;
		if (availableHiddenLayers.isEmpty()) {
			layerID = maxCurrentHiddenLayer++;
		} else {
			layerID = availableHiddenLayers.poll();
		}
		JComponent desktopLayer = createHiddenDialogLayer();
		layeredPane.add(desktopLayer, layerID, 0);
		desktopLayer.add(dialogInternalFrame);
	}

	/**
	 * Moves the counter back down to -32000, disposing each frame and clearing each layer.
	 * discardHiddenDialogLayer adds every id to the free list, so the list is emptied at the end
	 * to leave no stale ids.
	 */
	private void discardAllHiddenFrames() {
		while (maxCurrentHiddenLayer > DIALOG_THUMBNAIL_HIDDEN_LAYER) {
			maxCurrentHiddenLayer--;
			discardHiddenDialogLayer(maxCurrentHiddenLayer, true);
		}
		availableHiddenLayers.clear();
	}

	/**
	 * Looks up the frame from the hidden base (-32000), not from START_LAYER. It removes
	 * everything in the layer and puts the id back in the descending free list.
	 */
	protected void discardHiddenDialogLayer(int nextHiddenLayerAvailable, boolean dispose) {
		JInternalFrame internalFrameByLayerIndex = getInternalFrameByLayerIndex(nextHiddenLayerAvailable, DIALOG_THUMBNAIL_HIDDEN_LAYER);
		if (dispose && internalFrameByLayerIndex != null) {
			internalFrameByLayerIndex.dispose();
		}

		Component[] componentsInLayer = layeredPane.getComponentsInLayer(nextHiddenLayerAvailable);
		if (!Util.isEmpty(componentsInLayer)) {
			for (Component component : componentsInLayer) {
				layeredPane.remove(component);
			}
		}
		availableHiddenLayers.add(nextHiddenLayerAvailable);
		Collections.sort(availableHiddenLayers, Collections.reverseOrder());
	}

	/**
	 * Opaque, so frames paint a full background, but never made visible.
	 */
	private JComponent createHiddenDialogLayer() {
		JDesktopPane modalPane = new JDesktopPane();
		modalPane.setOpaque(true);
		modalPane.setVisible(false);
		modalPane.setSize(hiddenLayerSize);
		return modalPane;
	}
	/**
	 * Shows the frame modally. Placing it in a new modal desktop on the next dialog layer, it
	 * pumps events on the calling thread until the frame leaves openedFrames, so the call returns
	 * only after the dialog closes. Nested calls stack: each inner dialog takes a higher layer and
	 * gives it back on return.
	 */
	public void showModalInternalFrame(final XIVInternalFrame dialogInternalFrame, final JFrame frm, boolean isGuidedProcessMode) {

		// Thumbnail frames go to a hidden layer and return at once, with no modality or darkening.
		if (dialogInternalFrame.isForThumbnailPainting()) {
			showInternalFrameInHiddenLayer(dialogInternalFrame);
			return;
		}
		if (closingAllDialogs) {
			return;
		}
		XIVPopupMenu.hideLastShownMenu();
		// A frame already inside the layered pane is ignored, so one frame never gets two layers
		// or two modal loops.
		if (isAlreadyShown(dialogInternalFrame)) {
			return;
		}
		// Paired with the restoreFocus near the end of this method.
		saveFocus();
		openedFrames.add(dialogInternalFrame);
		setDarkenedPanelVisible(true);

		if (dialogInternalFrame.shouldShowRelatedActions()) {
			RelatedActionMediator.getInstance().setRelatedActionsCaller(dialogInternalFrame);
			jPanelRelatedActions.setVisible(dialogInternalFrame.getRelatedActions());
		} else {
			jPanelRelatedActions.setHidden(true);
		}
		// Computed before the layer is allocated, so getTopMostFrameBounds still sees the previous
		// top dialog at nextAvailable-1 and centers the new one over it.
		Point topLeft = getInitialFrameLocation(dialogInternalFrame, frm, isGuidedProcessMode);
		final Integer layerID = allocateLayerID();
		XIVModalLayer desktopLayer = createModalLayer(frm);
		layeredPane.add(desktopLayer, layerID, 0);

		desktopLayer.add(dialogInternalFrame);
		MouseListener mouseListenerForEventsOutsideDialog = dialogInternalFrame.getMouseListenerForEventsOutsideDialog();
		if (mouseListenerForEventsOutsideDialog != null) {
			desktopLayer.addMouseListener(mouseListenerForEventsOutsideDialog);
		}
		// After allocation the new dialog is at nextAvailable-1, so nextAvailable-2 is its parent.
		// The child starts at the frame's right edge and slides to topLeft. The parent slides left
		// until only a strip shows, and the method waits for that move; the parent's bounds are
		// then recorded under its layer.
		if (isGuidedProcessMode) {
			RelatedActionMediator.getInstance().setDisableThumbClicks(true);
			XIVInternalFrame parentFrame = getInternalFrameByLayerIndex(nextAvailable - 2);
			if (parentFrame != null) {
				dialogInternalFrame.setLocation(frm.getWidth(), topLeft.y);
				animateDialogMove(dialogInternalFrame, topLeft, false);
				Point newTopLeftPoint = getGuidedProcessParentFrameTopLeftLocation(parentFrame, frm, topLeft);
				animateDialogMove(parentFrame, newTopLeftPoint, true);
				openedFramesCurrentBounds.put(nextAvailable - 2, parentFrame.getBounds());
				parentFrame.setGuidedProcessWaitingParent(true);
			}
		}
		// Only a dialog still at (0,0) is centered; one that set its own location, or a guided
		// child already placed off to the right, keeps its position.
		if (dialogInternalFrame.getX() == 0 && dialogInternalFrame.getY() == 0) {
			dialogInternalFrame.setLocation(topLeft);
		}
		setMenuActionsBlocked(frame, true);

		// Selection can be vetoed; a veto is only logged and the dialog still runs modally.
		try {
			dialogInternalFrame.setSelected(true);
		} catch (PropertyVetoException e) {
			Log.error("Failed to set frame focus ", e);
		}

		RelatedActionMediator.getInstance().setDisableThumbClicks(false);
		// The condition reports whether the frame is still in openedFrames; hideModalInternalFrame
		// takes it out.
		EventPump pump = new EventPump(new XIVCondition() {
			@Override
			public boolean isConditionMet() {
				return !isClosed(dialogInternalFrame);
			}
		});
		// Exceptions from pumping are logged so the cleanup below always runs.
		try {
			pump.pumpEvents();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// Harmless if hideModalInternalFrame already took the frame out.
		openedFrames.remove(dialogInternalFrame);

		// Remove the layer from the desktop and get back the layer id so we can recycle it.
		final Integer tmp = JLayeredPane.getLayer(desktopLayer);
		// The layer is not released yet, so the parent is still at nextAvailable-2. Its saved
		// bounds are dropped, the child is hidden, and the parent slides back to the centered
		// position while the method waits.
		if (isGuidedProcessMode) {
			RelatedActionMediator.getInstance().setDisableThumbClicks(true);
			RelatedActionMediator.getInstance().setDisableThumbClicks(true);
			int parentLayer = nextAvailable - 2;
			XIVInternalFrame parentFrame = getInternalFrameByLayerIndex(nextAvailable - 2);
			if (parentFrame != null) {
				openedFramesCurrentBounds.remove(parentLayer);
				if (parentFrame.shouldShowRelatedActions()) {
					jPanelRelatedActions.setVisible(true);
				}
				dialogInternalFrame.forceHideDialog();
				topLeft = getInitialFrameLocation(parentFrame, frm, true);
				parentFrame.setGuidedProcessWaitingParent(false);
				animateDialogMove(parentFrame, new Point(topLeft.x, topLeft.y), true);
			}
			RelatedActionMediator.getInstance().setDisableThumbClicks(false);
		}
		// Releasing the layer lowers nextAvailable by one, so the dialog beneath becomes the top
		// again.
		frm.getLayeredPane().remove(desktopLayer);
		deallocateLayerID(tmp);

		// The last open dialog just closed: remove the darkening, unblock the menus, hide related
		// actions, dispose all thumbnail frames and clear the related-actions caller.
		if (nextAvailable == START_LAYER) {
			setDarkenedPanelVisible(false);
			setMenuActionsBlocked(frame, false);
			jPanelRelatedActions.setVisible(false);
			discardAllHiddenFrames();
			RelatedActionMediator.getInstance().setRelatedActionsCaller(null);
		}

		// Cause the updated state to be painted.
		frm.getLayeredPane().repaint();
		restoreFocus();
		RelatedActionMediator.getInstance().setDisableThumbClicks(false);
		// The dialog that is now on top decides whether related actions stay shown.
		XIVInternalFrame internalFrameByLayerIndex = getInternalFrameByLayerIndex(nextAvailable - 1);
		if (internalFrameByLayerIndex != null) {
			boolean visible = internalFrameByLayerIndex.shouldShowRelatedActions();
			jPanelRelatedActions.setHidden(!visible);
		}
	}

	/**
	 * Get the top-left point of the given frame, when we want to move it to the guided process "waiting for child" state.
	 * @param parentFrame
	 * @param frm
	 * @param childFrameTopLeft The top-left point on the child frame (on the portal coordinate system).
	 */
	protected Point getGuidedProcessParentFrameTopLeftLocation(XIVInternalFrame parentFrame, JFrame frm, Point childFrameTopLeft) {
		Point newTopLeftPoint = getInitialFrameLocation(parentFrame, frm, true);
		int leftX = Math.max(GUIDED_PROCESS_MIN_VISIBLE_PART, Math.min(GUIDED_PROCESS_MAX_VISIBLE_PART, childFrameTopLeft.x - GUIDED_PROCESS_PREFERRED_DISTANCE))
				- parentFrame.getWidth();
		newTopLeftPoint.x = leftX;
		return newTopLeftPoint;
	}

	/**
	 * Animates the location property over ANIMATION_DURATION. When told to block, it pumps until
	 * every running animation has finished, not just this one, and it skips the wait when blocking
	 * is not allowed.
	 */
	private void animateDialogMove(JInternalFrame frame, Point endLocation, boolean blockUntilAnimationFinished) {
		Point startLocation = frame.getLocation();
		animationsInProgress++;
		Animator.animate(frame, "location", startLocation, endLocation, ANIMATION_DURATION, new AnimationAdapter() {
			@Override
			public void animationFinished() {
				animationsInProgress = Math.max(0, animationsInProgress - 1);
			}
		});
		if (blockUntilAnimationFinished) {
			pumpGuiEventsUntilConditionMet(new XIVCondition() {
				@Override
				public boolean isConditionMet() {
					return animationsInProgress <= 0;
				}
			});
		}
	}

	/**
	 * Public entry point; always uses non-guided placement.
	 */
	public Point getInitialFrameLocation(final JInternalFrame dialogInternalFrame, final JFrame frm) {
		return getInitialFrameLocation(dialogInternalFrame, frm, false);

	}
	/**
	 * Get the real initial location of the frame in the relation to the top left corner of the portal
	 * @param dialogInternalFrame
	 * @param frm
	 * @param isGuidedProcess
	 */
	private Point getInitialFrameLocation(final JInternalFrame dialogInternalFrame, final JFrame frm, boolean isGuidedProcess) {
		final Rectangle topMostFrameBounds = getTopMostFrameBounds(frm, isGuidedProcess);
		int width = topMostFrameBounds.width;
		int height = topMostFrameBounds.height;
		if (jPanelRelatedActions.isVisible()) {
			height -= jPanelRelatedActions.getBottomPanelHeight();
		}
		int compMiddleX = topMostFrameBounds.x + (width / 2);
		int compMiddleY = topMostFrameBounds.y + (height / 2);
		int finalX = compMiddleX - (dialogInternalFrame.getWidth() / 2) - dialogInternalFrame.getInsets().left;
		int finalY = compMiddleY - (dialogInternalFrame.getHeight() / 2) - dialogInternalFrame.getInsets().top;

		log.debug("Setting internal frame location to " + finalX + "," + finalY);
		log.debug("topMostFrameBounds=" + topMostFrameBounds);
		log.debug("portal.isVisible()" + frm.isVisible());
		finalX = Math.max(0, finalX);
		finalY = Math.max(0, finalY);

		return new Point(finalX, finalY);
	}

	/**
	 * Acts only when the frame is an XIVPortal; any other frame is left unchanged.
	 */
	private void setMenuActionsBlocked(JFrame frm, boolean block) {
		if (frm instanceof XIVPortal) {
			((XIVPortal)frm).setActionsAndMenusBlocked(block);
		}
	}

	/**
	 * Pushes the current focus owner, which may be null.
	 */
	private void saveFocus() {
		focusStack.offerFirst(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
	}

	/**
	 * Deferred with invokeLater so it runs after the current event's work, such as removing a
	 * layer. One entry is popped when the runnable runs. Null is popped with no effect. A
	 * JRootPane falls back to potentialFocusOwner once, if one is set.
	 */
	private void restoreFocus() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Component first = focusStack.pollFirst();
				if (first != null && !(first instanceof JRootPane)) {
					first.requestFocus();
					setFrameSelectedIfNeeded(first);
				} else if (first instanceof JRootPane && (potentialFocusOwner != null)) {
					potentialFocusOwner.requestFocus();
					setFrameSelectedIfNeeded(potentialFocusOwner);

					potentialFocusOwner = null;
				}
			}
		});
	}

	/**
	 * Turning selection off and back on makes a dialog frame fire its selection changes again
	 * after getting focus; vetoes only print a stack trace.
	 */
	private void setFrameSelectedIfNeeded(Component first) {
		JInternalFrame iFrame = ViewUtils.findContainingInternalFrame(first);
		if (iFrame instanceof XIVDialogFrame) {
			try {
				iFrame.setSelected(false);
				iFrame.setSelected(true);
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isClosed(JInternalFrame dialogInternalFrame) {
		return (!openedFrames.contains(dialogInternalFrame));
	}
	/**
	 * returns true if the event queue is empty.
	 * used when operations are asked, to wait for all relevant events to be
	 * handled by the queue before telling the user the operation is done
	 */
	protected static boolean isEventQueueEmpty() {
		return (null == Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent());
	}

	/**
	 * Pumps one event. Blocks only if the event queue is empty.
	 * @return True if this method wants to be called again to pump more events.
	 */
	protected static boolean pumpOneEvent() {
		Thread.yield();
		EventQueue theQueue;
		theQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();

		try {
			AWTEvent event;
			event = theQueue.getNextEvent();

			if ((event.getSource() == (getInstance().getMainFrame())) && ((event.getID() == WindowEvent.WINDOW_CLOSING) || (event.getID() == WindowEvent.WINDOW_CLOSED))) {
				// closing the main frame is swallowed here; while a progress is running it is only recorded
				if (getInstance().isProgressShowingAndRunning()) {
					MultipleCommandsUtil.setClosingApplication();
				}
			} else {
				dispatchEvent(event);
			}
			return true;
		} catch (ThreadDeath tde) {
			return false;
		} catch (InterruptedException ex) {
			return false;
		} catch (Throwable e) {
			log.error("Unexpected exception :" + e.getMessage(), e);
			return true;
		}
	}

	/**
	 * Pumps one event. Blocks only if the event queue is empty.
	 * Events whose source is the main frame are discarded.
	 * @return True if this method wants to be called again to pump more events.
	 */
	protected static boolean pumpOneEventSimple() {

		Thread.yield();
		EventQueue theQueue;
		theQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();

		try {
			AWTEvent event;
			event = theQueue.getNextEvent();
			if (event.getSource() != (getInstance().getMainFrame())) {
				dispatchEvent(event);
			}
			return true;
		} catch (ThreadDeath tde) {

			return false;
		} catch (InterruptedException ex) {

			return false;
		} catch (Exception e) {
			log.error("Unexpected exception :", e);
			return true;
		} catch (Throwable e) {
			log.error("Unexpected exception :" + e.getMessage());
			return true;
		}
	}

	/**
	 * Dispatches the specified AWT event.
	 *
	 * @param event
	 */
	protected static void dispatchEvent(AWTEvent event) {
		Object src = event.getSource();

		if (event instanceof ActiveEvent) {
			((ActiveEvent)event).dispatch();
		} else if (src instanceof Component) {

			((Component)src).dispatchEvent(event);
		} else if (src instanceof MenuComponent) {
			((MenuComponent)src).dispatchEvent(event);
		}
	}

	/**
	 * Add a special event to the AWT queue.
	 * This event does nothing, but causes the PumpEvents method to return (so that you can check for conditions that might have occurred.)
	 */
	protected static void addNullAWTEvent() {

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// no op
			}
		});

	}

	/**
	 * With no dialog open, or in guided placement, this is the portal's inner area from (0,0).
	 * Otherwise it is the top dialog's bounds at nextAvailable-1, or its desktop's bounds if that
	 * desktop is empty. An empty layer yields the full portal size, with no insets taken off.
	 */
	private Rectangle getTopMostFrameBounds(JFrame portal, boolean isGuidedProcess) {
		if (nextAvailable == START_LAYER || isGuidedProcess) {
			Insets insets = portal.getInsets();
			return new Rectangle(0, 0, (portal.getWidth() - insets.left - insets.right), (portal.getHeight() - (insets.bottom) - insets.top));
		}
		Component[] layerComps = layeredPane.getComponentsInLayer(nextAvailable - 1);
		if (layerComps == null || layerComps.length == 0) {
			return new Rectangle(0, 0, portal.getWidth(), portal.getHeight());
		}
		// Expects the first component of a dialog layer to be a JDesktopPane, which
		// showModalInternalFrame guarantees by adding a modal layer there.
		JDesktopPane pane = (JDesktopPane)layerComps[0];
		return (pane.getComponentCount() == 0) ? pane.getBounds() : ((JInternalFrame)pane.getComponent(0)).getBounds();
	}

	/**
	 * Same test that showModalInternalFrame uses to detect that the last dialog has closed.
	 */
	public boolean isAnyDialogOpened() {
		return (nextAvailable != START_LAYER);
	}

	private XIVInternalFrame getInternalFrameByLayerIndex(int layerIndex) {
		return getInternalFrameByLayerIndex(layerIndex, START_LAYER);
	}

	/**
	 * Layers below the minimum give null: START_LAYER for dialogs, the hidden base for thumbnails.
	 * The first child of the layer's desktop is cast to XIVInternalFrame.
	 */
	private XIVInternalFrame getInternalFrameByLayerIndex(int layerIndex, int minimumLayer) {
		if (layerIndex < minimumLayer) {
			return null;
		}
		Component[] layerComps = layeredPane.getComponentsInLayer(layerIndex);
		if (layerComps == null || layerComps.length == 0) {
			return null;
		}
		JDesktopPane pane = (JDesktopPane)layerComps[0];
		if (pane.getComponentCount() > 0) {
			return (XIVInternalFrame)pane.getComponent(0);
		} else {
			return null;
		}
	}

	/**
	 * Walks the dialog layers upward until the first empty one. A guided parent with a child is
	 * placed relative to the child's position inside its desktop and its bounds are recorded
	 * again; a recorded parent with no child is left in place. Every other dialog is re-centered
	 * on the whole portal.
	 */
	public void repositionAllInternalFrames() {
		int currentFrameLayer = START_LAYER;
		XIVInternalFrame frame = getInternalFrameByLayerIndex(currentFrameLayer);
		while (frame != null) {
			Point newTopLeftPoint = null;
			if (openedFramesCurrentBounds.containsKey(currentFrameLayer)) {
				JInternalFrame childFrame = getInternalFrameByLayerIndex(currentFrameLayer + 1);
				if (childFrame == null) {
					currentFrameLayer++;
					frame = getInternalFrameByLayerIndex(currentFrameLayer);
					continue;
				}
				Point childFrameTopLeft = XIVModalLayer.getPositionInsideDesktop(childFrame, childFrame.getX(), childFrame.getY());
				// this.frame is the main frame; the local variable frame holds the dialog being
				// placed.
				newTopLeftPoint = getGuidedProcessParentFrameTopLeftLocation(frame, this.frame, childFrameTopLeft);
				frame.setLocation(newTopLeftPoint);
				openedFramesCurrentBounds.put(currentFrameLayer, frame.getBounds());

			} else {
				newTopLeftPoint = getInitialFrameLocation(frame, this.frame, true);
				frame.setLocation(newTopLeftPoint);
			}
			currentFrameLayer++;
			frame = getInternalFrameByLayerIndex(currentFrameLayer);
		}
		RelatedActionMediator.getInstance().refreshRelatedActions();
	}

	/**
	 * Hides dialogs from the top down and winds the counter back to START_LAYER. The desktop
	 * layers and the openedFrames entries are left as they are. The flag stops new dialogs from
	 * opening meanwhile.
	 */
	public void closeAllDialogs(final boolean showDisconnectMsg, final String machineName) {
		closingAllDialogs = true;
		while (nextAvailable > START_LAYER) {
			JInternalFrame internalFrame = getInternalFrameByLayerIndex(nextAvailable - 1);
			if (internalFrame != null) {
				internalFrame.setVisible(false);
			}
			nextAvailable--;
		}

		// Always true after the loop, so the darkening and the menu block are cleared.
		if (nextAvailable <= START_LAYER) {
			nextAvailable = START_LAYER;
			setDarkenedPanelVisible(false);
			setMenuActionsBlocked(frame, false);

		}
		closingAllDialogs = false;
		// The message is shown later through invokeLater. In direct mode it always reports a
		// disconnect. Otherwise it reports either an unauthorized user or an unmonitored system,
		// and both of those cases select all systems.
		if (showDisconnectMsg) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					String message = null;
					String title = null;
					if (XIVState.isDirectMode()) {
						message = BundleManager.getInstance().getMessage(Resource.messages, "CURRENT_SYSTEM_DISCONNECTED", machineName);
						title = MessageDialogs.SYSTEM_DISCONNECTED;
					} else {
						if (SystemsManager.getInstance().isSystemExistsOnServerAndUserNotAuthorized(machineName)) {
							message = BundleManager.getInstance().getMessage(Resource.messages, "CURRENT_USER_NOT_AUTHORIZED", machineName);
							title = MessageDialogs.USER_UNAUTHORIZED;
							SystemSelectionManager.selectAllSystems();
						} else {
							message = BundleManager.getInstance().getMessage(Resource.messages, "CURRENT_SYSTEM_NOT_MONITORED", machineName);
							SystemSelectionManager.selectAllSystems();
							title = MessageDialogs.SYSTEM_DISCONNECTED;
						}
					}
					MessageDialogs.showMessage(message, title);
				}
			});

		}
	}

	/**
	 * Returns the current free layer and moves the counter up, so the next dialog stacks above
	 * this one.
	 */
	private Integer allocateLayerID() {

		Integer newLayerID = new Integer(nextAvailable);
		nextAvailable++;
		return newLayerID;
	}

	/**
	 * A frame not yet added has no parent, so no desktop is found and the check gives false.
	 */
	private boolean isAlreadyShown(JInternalFrame dialogInternalFrame) {
		if (layeredPane == null) {
			return false;
		}
		JDesktopPane desktop = JOptionPane.getDesktopPaneForComponent(dialogInternalFrame.getParent());

		return layeredPane.isAncestorOf(desktop);
	}

	/**
	 * A thumbnail frame frees its hidden layer without being disposed. Any other frame is taken
	 * out of openedFrames, which ends its modal loop in showModalInternalFrame and lets that
	 * method clean up the layer.
	 */
	public void hideModalInternalFrame(final XIVInternalFrame dialogInternalFrame, final JFrame frm) {
		if (dialogInternalFrame.isForThumbnailPainting() && dialogInternalFrame.getParent() != null) {
			JDesktopPane desktopLayer = JOptionPane.getDesktopPaneForComponent(dialogInternalFrame.getParent());
			final Integer layerID = JLayeredPane.getLayer(desktopLayer);
			discardHiddenDialogLayer(layerID, false);
			return;
		}
		openedFrames.remove(dialogInternalFrame);

	}

	/**
	 * Lowers the counter unless the layer reads as DEFAULT_LAYER (0), and never lets it drop below
	 * START_LAYER. Example: dialogs at 151 and 152 leave nextAvailable at 153; closing the top one
	 * sets it back to 152.
	 */
	private void deallocateLayerID(final int layerID) {
		if (layerID != JLayeredPane.DEFAULT_LAYER.intValue()) {
			nextAvailable--;
		}
		nextAvailable = Math.max(START_LAYER, nextAvailable);
	}

	/**
	 * Standalone demo: a plain frame with an internal frame holding a combo box, inside a desktop
	 * pane on layer 200. Closing the window exits with status 1.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
		} catch (UnsupportedLookAndFeelException e1) {
			e1.printStackTrace();
		}
		final JPanel p = new JPanel();
		p.add(new XIVComboBox(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" }, null));

		final JFrame f = new JFrame();
		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(1);
			}

		});
		f.setContentPane(new JLabel("content"));
		f.setSize(new Dimension(500, 500));
		f.setVisible(true);

		JDesktopPane desktopPane = new JDesktopPane();
		f.getLayeredPane().add(desktopPane, new Integer(200), 0);
		desktopPane.setBounds(f.getBounds());
		desktopPane.setOpaque(false);
		JInternalFrame iFrame = new JInternalFrame();
		desktopPane.add(iFrame);
		iFrame.setBounds(50, 50, 200, 300);
		iFrame.setContentPane(p);
		iFrame.setVisible(true);
		desktopPane.setVisible(true);
	}

	public void setPotentialFocusOwner(Component focusOwner) {
		potentialFocusOwner = focusOwner;
	}

	/**
	 * Hiding removes the first component in PALETTE_LAYER. Showing re-adds the stored dock
	 * instance, so getDock must have run first.
	 */
	public void setDockVisible(JFrame frm, boolean show) {
		if (!show) {
			Component[] palleteLayerComps = frm.getLayeredPane().getComponentsInLayer(JLayeredPane.PALETTE_LAYER);
			if (palleteLayerComps.length > 0) {
				Component dock = palleteLayerComps[0];
				frm.getLayeredPane().remove(dock);
			}
		} else {
			frm.getLayeredPane().add(dock, JLayeredPane.PALETTE_LAYER, 0);
		}
	}
	/**
	 * Built lazily and added to STATUS_LAYER, so initLayers must have run first. Layout: spacer
	 * west, bars center, spacer east and popup bar north.
	 */
	JPanel getJPanelStatus() {
		if (jPanelStatus == null) {
			jPanelStatus = new JPanel() {

				private static final long serialVersionUID = 2099722266254452347L;
				private static final int EXTRA_Y_OFFSET = 10;

				@Override
				protected void paintComponent(Graphics g) {
					int imgHeight = XIVPreloadImages.statusbarBG.getHeight(null);
					// The background image is aligned with the bottom edge, so when the popup
					// makes the panel taller, the extra height sits above the image.
					int y = getHeight() - imgHeight;
					ViewUtils.drawLeftCenterRightSlices(null, XIVPreloadImages.statusbarBG, null, new Rectangle(0, y, getWidth(), imgHeight), g, null);

				}

				@Override
				public void doLayout() {
					super.doLayout();

					// After normal layout the popup bar is moved 10 px down.
					Rectangle resultsBounds = new Rectangle(getjPanelPopup().getBounds());
					getjPanelPopup().setLocation(resultsBounds.x, resultsBounds.y + EXTRA_Y_OFFSET);

				}

			};
			jPanelStatus.setLayout(new BorderLayout());
			jPanelStatus.setOpaque(false);

			JPanel panelSW = getJPanelSW();
			jPanelStatus.add(panelSW, BorderLayout.WEST);
			JPanel panelBars = getJPanelBars();
			jPanelStatus.add(panelBars, BorderLayout.CENTER);

			JPanel panelSE = getJPanelSE();
			jPanelStatus.add(panelSE, BorderLayout.EAST);
			jPanelStatus.add(getjPanelPopup(), BorderLayout.NORTH);
			layeredPane.add(jPanelStatus, STATUS_LAYER, 0);

		}
		return jPanelStatus;
	}

	/**
	 * Built lazily and added to VIEW_LAYER. The setViewLabel methods write to its label, so this
	 * getter must have run before them.
	 */
	JPanel getJPanelView() {
		if (jPanelView == null) {
			jPanelView = new JPanel();

			jPanelView.setLayout(new BorderLayout());
			jPanelView.setBorder(new EmptyBorder(0, 10, 0, 0));
			jPanelView.setOpaque(false);

			jLabelView = new JLabel() {
				private static final long serialVersionUID = 1L;

				@Override
				protected void paintComponent(Graphics g) {
					//draw label on the left
					ViewUtils.enableAntiAliasing((Graphics2D)g);
					// The text is drawn at baseline 14 and hidden while the utilization popup
					// shows, so it does not collide with that popup.
					if (this.getText() != null && !isUtilizationPopupVisible()) {
						g.drawString(this.getText(), 0, 14);
					}

				}
			};
			XIVMachineLayout.setComponentSize(jLabelView, new Dimension(470, 21));
			jLabelView.setFont(XIVFonts.font1_boldItalic_4);
			jLabelView.setForeground(new Color(135, 135, 135));
			jPanelView.add(jLabelView, BorderLayout.NORTH);

			AutomationUtils.setAccessibleName(jPanelView, "Panel| status bar");
			AutomationUtils.setAccessibleName(jLabelView, "Label| View in layersManager $20");
			layeredPane.add(jPanelView, VIEW_LAYER, 0);
		}
		return jPanelView;
	}

	/**
	 * Uses the all-systems-in-group text with the view name as the group and a count of 0.
	 */
	public void setViewLabel(String viewName) {
		String systemsText = BundleManager.getInstance().getMessage(Resource.titles, "GROUP_ALL_SYSTEMS_SELECTION", viewName, 0);
		jLabelView.setText(systemsText);
		jPanelView.repaint();

	}

	/**
	 * Ignored until the portal GUI is initialized. Builds a temporary Selection to find the top
	 * group and the counts. In single-selection mode, selecting every system means all systems,
	 * and selecting several means the first system's group; otherwise each system is added on its
	 * own.
	 */
	public void setViewLabel(List<SystemState> selectedSystems, String viewName) {
		if (!XIVPortal.isGuiInitialized()) {
			return;
		}

		int systemsInGroup;
		int selectedSystemsInGroup;

		String topGroup = null;

		Selection selection = new Selection();
		selection.clear();

		boolean isSingleSelectionMode = SystemSelectionManager.isSingleSelectionMode();
		if (isSingleSelectionMode && selectedSystems.size() == SystemsManager.getInstance().getAllSystems().size()) {
			selection.selectAllSystems();
		} else if (isSingleSelectionMode && selectedSystems.size() > 1) {
			topGroup = XIVSystems.getInstance().getGroupIdBySystem(selectedSystems.iterator().next().getMachineName());
			selection.addGroup(topGroup);
		} else {
			for (SystemState system : selectedSystems) {
				selection.addSystem(system);
			}
		}

		// If no group was chosen above, falls back first to the selection's top group and then to
		// the manager's.
		topGroup = (topGroup == null) ? selection.getSelectionTopGroup() : topGroup;
		topGroup = (topGroup == null) ? SystemSelectionManager.getSelectionTopGroup() : topGroup;
		SystemGroup groupObj = XIVSystems.getInstance().getGroup(topGroup);
		// No group object, or the top-level view, counts against all systems; otherwise against
		// the group's configuration count.
		if (groupObj == null || Constants.TOP_LEVEL_VIEW.equals(topGroup)) {
			systemsInGroup = SystemsManager.getInstance().getAllSystems().size();
			selectedSystemsInGroup = selection.getSelectedSystems().size();
		} else {
			systemsInGroup = groupObj.getSysConfigsCount();
			selectedSystemsInGroup = selection.getSelectedSystems().size();
		}

		String systemsText = BundleManager.getInstance().getMessage(Resource.messages, "SYSTEMS");
		// Example: a group of 5 configurations with 3 selected gives GROUP_SYSTEMS_SELECTION with
		// (group, 3, 5); exactly one selected system shows its machine name instead.
		if (selectedSystemsInGroup == 1 && selectedSystems.size() > 0) {
			systemsText = selectedSystems.iterator().next().getMachineName();
		} else if (topGroup != null) {
			if (systemsInGroup == selectedSystemsInGroup) {
				systemsText = BundleManager.getInstance().getMessage(Resource.titles, "GROUP_ALL_SYSTEMS_SELECTION", topGroup, systemsInGroup);
			} else {
				systemsText = BundleManager.getInstance().getMessage(Resource.titles, "GROUP_SYSTEMS_SELECTION", topGroup, selectedSystemsInGroup, systemsInGroup);
			}
		} else {
			if (systemsInGroup == selectedSystemsInGroup) {
				systemsText = BundleManager.getInstance().getMessage(Resource.titles, "ALL_SYSTEMS_COUNT", systemsInGroup);
			} else {
				systemsText = BundleManager.getInstance().getMessage(Resource.titles, "ALL_SYSTEMS_SELECTION", selectedSystemsInGroup, systemsInGroup);
			}
		}

		jLabelView.setText(systemsText);
		jPanelView.repaint();

	}

	public void setViewLabelForced(String labelText) {
		jLabelView.setText(labelText);
		jPanelView.repaint();
	}

	/**
	 * convertPointFromScreen changes the caller's Point objects in place. labelFrameIndex is
	 * unboxed into an int field, so it must not be null. A null componentIndexes picks the shorter
	 * PopupBar overload; the other overload gets null system and component names.
	 */
	public void showPopup(Point arrowLocation, Point leftLocation, int numberOfErrors, String header, Alert[] alerts, String[][] texts, Color[][] colors,
			Image[][] borderImages, Integer[] frameIndexes, String[] componentIndexes, Object[] frameParams, Integer labelFrameIndex, Integer headerFrameIndex,
			boolean doAnimation, boolean growToTheLeft) {

		getjPanelPopup().setAnimating(doAnimation);
		SwingUtilities.convertPointFromScreen(arrowLocation, getjPanelPopup());
		SwingUtilities.convertPointFromScreen(leftLocation, getjPanelPopup());
		final int arrowX = arrowLocation.x;
		final int leftX = leftLocation.x;
		lastPopupFrameID = labelFrameIndex;

		if (componentIndexes == null) {
			getjPanelPopup().showPopup(header, arrowX, leftX, LayersManager.BAR_HEIGHT_WITH_POPUP, numberOfErrors, alerts, texts, colors, borderImages,
					frameIndexes, frameParams, labelFrameIndex, headerFrameIndex, StatusBarDrawer.ArrowType.CENTER, growToTheLeft);
		} else {

			getjPanelPopup().showPopup(header, arrowX, leftX, LayersManager.BAR_HEIGHT_WITH_POPUP, numberOfErrors, alerts, texts, colors, borderImages,
					frameIndexes, componentIndexes, frameParams, labelFrameIndex, headerFrameIndex, StatusBarDrawer.ArrowType.CENTER, null, null, growToTheLeft);

		}

	}
	/**
	 * -1 means no popup is recorded; isUtilizationPopupVisible compares it with the pool frame
	 * ids.
	 */
	private int lastPopupFrameID = -1;
	private boolean spyFocused;

	/**
	 * Passes no alerts and always grows to the right.
	 */
	public void showPopup(Point arrowLocation, Point leftLocation, int numberOfErrors, String header, String[][] texts, Color[][] colors, Image[][] borderImages,
			Integer[] frameIndexes, String[] componentIndexes, Object[] frameParams, Integer labelFrameIndex, Integer headerFrameIndex, boolean doAnimation) {
		lastPopupFrameID = labelFrameIndex;

		showPopup(arrowLocation, leftLocation, numberOfErrors, header, null, texts, colors, borderImages, frameIndexes, componentIndexes, frameParams,
				labelFrameIndex, headerFrameIndex, doAnimation, false);

	}

	public boolean isAnimating() {
		return getjPanelPopup().isAnimating();
	}

	public void hidePopup() {
		lastPopupFrameID = -1;
		getjPanelPopup().hidePopup();
	}

	/**
	 * Also resets the recorded id once the popup is gone. It is true only for a showing popup with
	 * data that was opened from one of the two pool frames.
	 */
	public boolean isUtilizationPopupVisible() {
		if (!getjPanelPopup().isShowingPopup()) {
			lastPopupFrameID = -1;
			return false;
		} else {
			return (!getjPanelPopup().isEmptyData() && (lastPopupFrameID == XIVLayout.STORAGE_POOLS_CONS_FRAME || lastPopupFrameID == XIVLayout.POOLS_FRAME));
		}

	}

	/**
	 * Built lazily: it starts 10 px tall and can grow to 160. Both showPopup overrides ignore the
	 * passed bottom and arrow type, using 160 and CENTER instead, and grow the bar before showing.
	 */
	private PopupBar getjPanelPopup() {
		if (jPanelPopup == null) {
			jPanelPopup = new PopupBar(10) {
				private static final long serialVersionUID = -2673878078584283461L;

				// Width 1 is enough, since the NORTH slot of BorderLayout stretches the bar to the
				// container's width; the status panel bounds are then recomputed for the new
				// height.
				private void maximize() {
					setPreferredSize(new Dimension(1, BAR_HEIGHT_WITH_POPUP));

					this.revalidate();
					adjustStatusPanelBounds();
				}

				@Override
				public void showPopup(String header, int arrowX, int left, int bottom, int messagesNumber, Alert[] alerts, String[][] texts, Color[][] colors,
						Image[][] borderImages, Integer[] frameIndexes, Object[] frameParams, Integer labelFrameIndex, Integer headerFrameIndex,
						StatusBarDrawer.ArrowType arrowType, boolean growToTheLeft) {
					maximize();
					super.showPopup(header, arrowX, left, BAR_HEIGHT_WITH_POPUP, messagesNumber, alerts, texts, colors, borderImages, frameIndexes,
							frameParams, labelFrameIndex, headerFrameIndex, StatusBarDrawer.ArrowType.CENTER, growToTheLeft);

				}

				@Override
				public void showPopup(String header, int arrowX, int left, int bottom, int messagesNumber, Alert[] alerts, String[][] texts, Color[][] colors,
						Image[][] borderImages, Integer[] frameIndexes, String[] componentIndexes, Object[] frameParams, Integer labelFrameIndex,
						Integer headerFrameIndex, StatusBarDrawer.ArrowType arrowType, final String[][] systemsNames, String[] componentNames, boolean growToTheLeft) {

					maximize();
					super.showPopup(header, arrowX, left, BAR_HEIGHT_WITH_POPUP, messagesNumber, alerts, texts, colors, borderImages, frameIndexes,
							componentIndexes, frameParams, labelFrameIndex, headerFrameIndex, StatusBarDrawer.ArrowType.CENTER, systemsNames, componentNames, growToTheLeft);

				}

				@Override
				protected void resetPanelHeight(int newHeight) {
					// Nulling popupData makes this act only once per shown popup; later calls
					// leave the height alone.
					if (popupData != null) {
						popupData = null; //we end with popup so we reset the colors
						setPreferredSize(new Dimension(1, newHeight));
						this.revalidate();
						adjustStatusPanelBounds();
					}
				}
			};
			jPanelPopup.setMinimumSize(new Dimension(1, 10));
			jPanelPopup.setPreferredSize(new Dimension(1, 10));
			jPanelPopup.setMaximumSize(new Dimension(1, BAR_HEIGHT_WITH_POPUP));
			jPanelPopup.revalidate();
		}
		return jPanelPopup;
	}

	/**
	 * Transparent spacer sized to the left border dimension; it paints nothing.
	 */
	private JPanel getJPanelSW() {
		if (jPanelSW == null) {
			jPanelSW = new JPanel() {
				@Override
				protected void paintComponent(Graphics g)
				{
				}
			};
			jPanelSW.setOpaque(false);
			XIVMachineLayout.setComponentSize(jPanelSW, XIVMachineLayout.leftBorderDimension);
		}
		return jPanelSW;
	}

	/**
	 * CardLayout holding one card, "B", the status bars panel.
	 */
	private JPanel getJPanelBars() {
		if (jPanelBars == null) {
			jPanelBars = new JPanel(new CardLayout()) {
				@Override
				protected void paintComponent(Graphics g)
				{
				}
			};
			jPanelBars.setOpaque(false);
			JPanel panelStatusBars = getJPanelStatusBars();
			jPanelBars.add(panelStatusBars, "B");
			panelStatusBars.setVisible(true);
		}
		return jPanelBars;
	}

	/**
	 * Stored in a static field, so it is built once for the class.
	 */
	private JPanel getJPanelStatusBars() {
		if (jPanelStatusBars == null) {
			jPanelStatusBars = new JPanel() {
				@Override
				protected void paintComponent(Graphics g)
				{
				}
			};
			jPanelStatusBars.setLayout(new BorderLayout());
			jPanelStatusBars.setOpaque(false);
			jPanelStatusBars.add(getJPanelCenter(), BorderLayout.CENTER);
		}
		return jPanelStatusBars;
	}

	/**
	 * Utilization bar on the west, watch bar in the center, status bar on the east.
	 */
	private JPanel getJPanelCenter() {
		if (jPanelCenter == null) {
			jPanelCenter = new JPanel();
			BorderLayout borderLayout1 = new BorderLayout();
			jPanelCenter.setLayout(borderLayout1);
			jPanelCenter.setOpaque(false);
			UtilizationBar utilizationPanel = getJUtilizationPanel();
			jPanelCenter.add(utilizationPanel, BorderLayout.WEST);
			JPanel panelCenterCenter = getJPanelCenterCenter();
			jPanelCenter.add(panelCenterCenter, BorderLayout.CENTER);
			StatusBar statusPanel = getJStatusPanel();
			jPanelCenter.add(statusPanel, BorderLayout.EAST);
		}
		return jPanelCenter;
	}

	/**
	 * Built once into static fields; the label is centered, with 11 px of top padding and 8 px of
	 * bottom padding around it.
	 */
	private UtilizationBar getJUtilizationPanel() {
		if (jUtilizationPanel == null) {
			jUtilizationLabel = new XIVStyledLabel("", 0, "Label| Utilization");
			jUtilizationLabel.setTextStyle(new TextStyle(new Color(255, 255, 255, 84), new Color(0, 0, 0, 165), XIVPreloadImages.barFont, new Point(0, 1)));
			jUtilizationLabel.setBorder(BorderFactory.createEmptyBorder(11, 0, 0, 0));
			jUtilizationPanel = new UtilizationBar(XIVMachineLayout.barLeftWidth, XIVMachineLayout.barLeftHeight, 4, 0);
			jUtilizationPanel.setLayout(new BorderLayout());
			jUtilizationPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
			jUtilizationPanel.setOpaque(false);
			XIVMachineLayout.setComponentSize(jUtilizationPanel, XIVMachineLayout.barDimension);
			jUtilizationPanel.add(jUtilizationLabel, BorderLayout.CENTER);
		}
		return jUtilizationPanel;
	}

	/**
	 * FlowLayout with zero gaps, so the watch bar sits flush in the center slot.
	 */
	private JPanel getJPanelCenterCenter() {
		if (jPanelCenterCenter == null) {
			FlowLayout flowLayout = new FlowLayout();
			jPanelCenterCenter = new JPanel();
			jPanelCenterCenter.setLayout(flowLayout);
			jPanelCenterCenter.setOpaque(false);
			flowLayout.setHgap(0);
			flowLayout.setVgap(0);
			jPanelCenterCenter.add(getJPanelWatches(), null);
		}
		return jPanelCenterCenter;
	}

	private WatchBar getJPanelWatches() {
		if (jPanelWatches == null) {
			jPanelWatches = new WatchBar(3);
			jPanelWatches.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		}
		return jPanelWatches;
	}

	/**
	 * Transparent spacer on the right; setting a color without drawing leaves it blank.
	 */
	private JPanel getJPanelSE() {
		if (jPanelSE == null) {
			jPanelSE = new JPanel() {

				@Override
				protected void paintComponent(Graphics g)
				{
					g.setColor(Color.green);
				}
			};
			jPanelSE.setOpaque(false);
			XIVMachineLayout.setComponentSize(jPanelSE, XIVMachineLayout.leftBorderDimension);
		}
		return jPanelSE;
	}

	public JPanel getLogPanel() {
		return jpanelLog;
	}

	public JComponent getStatusAndLogPanel() {
		return jPanelStatusAndLog;
	}

	/**
	 * Null until getJPanelStatus has built the status panel chain.
	 */
	public StatusBar getStatusBar() {
		return jStatusPanel;
	}

	public WatchBar getWatchBar() {
		return jPanelWatches;
	}

	/**
	 * When false, the pump helpers return at once and running pump loops exit at their next check.
	 */
	private boolean blockingAllowed = true;
	/**
	 * Public and static, so a change affects every later dialog animation.
	 */
	public static int ANIMATION_DURATION = 250;
	static UtilizationBar jUtilizationPanel = null;
	static XIVStyledLabel jUtilizationLabel = null;
	static UnclearedEventsBar jUnclearedEventsPanel = null;
	static WatchBar jPanelWatches = null;
	static JPanel jPanelStatusBars = null;

	public void setBlockingAllowed(boolean allowed) {
		blockingAllowed = allowed;
	}

	public void refreshCurrentSystemStatusBars() {

		XIVPortal.getInstance().updateBars();
		XIVPortal.updateEventsBar(false);
	}

	/**
	 * Adds the panel to ALERT_POPUP_LAYER when it is first created, so it needs the layered pane
	 * from initLayers.
	 */
	public AlertPopupLayerPanel getJPanelAlertPopupLayer() {
		if (jPanelAlertPopup == null) {
			jPanelAlertPopup = new AlertPopupLayerPanel();
			layeredPane.add(jPanelAlertPopup, ALERT_POPUP_LAYER, 0);
		}
		return jPanelAlertPopup;
	}

	/**
	 * Creates the panel hidden and does not add it to a layer; initLayers adds it to
	 * RELATED_ACTIONS_LAYER.
	 */
	public RelatedActionsPanel getRelatedActionsLayer() {
		if (jPanelRelatedActions == null) {
			jPanelRelatedActions = new RelatedActionsPanel();
			ViewUtils.bindSizeForever(frame, jPanelRelatedActions);
			jPanelRelatedActions.setVisible(false);
		}
		return jPanelRelatedActions;
	}

	/**
	 * Read on every paint of the darken panel, so the color follows whether the login dialog is
	 * open at that moment.
	 */
	public static Color getDarkenPanelColor() {
		if (XIVPortal.isLoginDialogOpened()) {
			return XIVPreloadImages.loginDarkenBG;
		} else {
			return XIVPreloadImages.darkenBG;
		}
	}

	private boolean spyMode = false;

	public boolean isSpyMode() {
		return spyMode;
	}

	/**
	 * Turning spy mode off also disposes the SpyFrame instance.
	 */
	public void setSpyMode(boolean spyMode) {
		this.spyMode = spyMode;
		if (!this.spyMode) {
			SpyFrame.getInstance().dispose();
		}
	}

	public boolean isSpyFocus() {
		return spyFocused;
	}

	public void setSpyFocus(boolean focus) {
		spyFocused = focus;
	}

}
