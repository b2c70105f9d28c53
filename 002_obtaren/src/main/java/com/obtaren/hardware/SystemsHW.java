/*
 * Shows every managed storage system as a tile in a grid on a Swing panel, paints each tile into
 * an offscreen image, and turns mouse positions into hover, click and popup-menu actions.
 * paintComponent sizes the buffer and calls drawSystems, which draws each tile through
 * drawSystemComponent, and then draws the hovered tile on top. getSystemCenterPoint decides the
 * grid and the tile size: it sets the shared bestLayout and pickedSizeIndex. updateSystemBGRect
 * then sets xBG and yBG, and every position getter reads those fields, so that call order must
 * hold before any drawing or hit-area math. updateSystemsAreas rebuilds the hit rectangles on
 * resize. mouseMove, mouseDown and the popup listener resolve them through activeArea,
 * selectedAreaForPopup and the shared area field, and actionPerformed carries out the menu
 * choices.
 */
package com.obtaren.hardware;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.StatusBarDrawer;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.SystemHWPopupMenues;
import com.obtaren.common.XIVComponents.Menu.State.SystemHWButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.NodeStatus;
import com.obtaren.common.logging.XIVAppender;
import com.obtaren.common.logging.XIVLogMessage;
import com.obtaren.dialogs.HotUpgradeDialog;
import com.obtaren.dialogs.Security.ChangePassword;
import com.obtaren.dialogs.systems.CreateSystem;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.statistics.StatisticsCategoriesGroup;
import com.obtaren.windows.XIVArguments;
import com.obtaren.windows.XIVPortal;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Acts as the ActionListener for its own popup menu items. Every menu action that targets a system
 * reads the index stored in selectedAreaForPopup, so that index must be set before a menu is
 * shown.
 */
public class SystemsHW extends JPanel implements ActionListener {

	private static final long serialVersionUID = 10L;

	private static final Logger log = Logger.getLogger(SystemsHW.class);

	/**
	 * drawSystemControls and controlSystem both return early while this is false, so by default no
	 * play/pause image is drawn and control-area clicks do nothing.
	 */
	public boolean supportPlay = false;

	double[] startAngles = { -1, -1, 0, 46, 72, 65, 10, 18, 0 };

	int hrznMargin = 10;
	int vertMargin = 10;

	private static Random newInt = new Random();

	Properties parms = null;
	/**
	 * Hit rectangles for all tiles, rebuilt from scratch by updateSystemsAreas. activeArea and
	 * selectedAreaForPopup hold positions in this vector, so they refer to the layout of the last
	 * rebuild. The vector starts with room for 30 entries and grows by 5 at a time.
	 */
	Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(30, 5);

	int firstRackElement;

	/**
	 * Shared "current" area. mouseMove, mouseDown, paintComponent and updateSystemsAreas write it.
	 * performAreaAction, controlSystem and drawComponentGraphicsRollOver read it, so they act on
	 * whichever area was assigned last.
	 */
	XIVComponentArea area;
	/**
	 * Index into areas of the area under the pointer, or -1 when the pointer is over no area.
	 */
	int activeArea = -1;
	/**
	 * Copied from activeArea when a popup opens or an area is clicked. getSystemIndex parses the
	 * system index from the area stored at this position.
	 */
	int selectedAreaForPopup = -1;

	int yHeight = 18;
	/**
	 * Subtracted from XIVLayout.hardwareShiftX when drawSystems crops the portal background image.
	 */
	int dockWidthShift = 60;
	int backviewPositionX = 0;
	int backviewPositionY = 0;

	/**
	 * Offscreen buffer. paintComponent recreates it whenever the panel size changes, and
	 * offGraphics stays null until the first paint.
	 */
	Dimension offDimension;
	Image offImage;
	Graphics offGraphics;

	int plateX = 123;
	int plateY = 0;

	int bellX = 79;
	int bellY = 57;

	int rackX = 5;
	int rackY = 65;

	int utilX = 4;
	int utilY = 64;

	int controlX = 90;
	int controlY = 55;

	// Size of the drawing area
	int drawingAreaWidth = 815;
	/**
	 * Overwritten with the real panel size by updateSystemsAreas and paintComponent. These
	 * starting values only matter before the first resize or paint.
	 */
	int drawingAreaHeight = 640;

	/**
	 * Shared factory for the three popup menus that createPopUp builds.
	 */
	private SystemHWPopupMenues systemHWPopupMenues = new SystemHWPopupMenues("");
	private SystemHWPopupMenues.AddPopupMenu addMenu = null;
	private SystemHWPopupMenues.SystemPopupMenu systemMenu = null;
	private SystemHWPopupMenues.SystemPopupMenu systemWrongPassMenu = null;

	/**
	 * Candidate grids per system count: entry n-1 lists {rows, cols} pairs for n systems. For
	 * example, entry 2 lists 1x3, 2x2 and 3x1 for three systems. With 15 entries, getBestLayout
	 * only uses this table for up to 15 systems.
	 */
	int systemsLayout[][][] = { { { 1, 1 } }, { { 1, 2 }, { 2, 1 } },
			{ { 1, 3 }, { 2, 2 }, { 3, 1 } }, { { 1, 4 }, { 2, 3 }, { 2, 2 }, { 4, 1 } },
			{ { 2, 4 }, { 2, 3 }, { 3, 2 } }, { { 2, 4 }, { 2, 3 }, { 3, 2 } },
			{ { 2, 5 }, { 2, 4 }, { 3, 3 }, { 4, 2 } }, { { 2, 5 }, { 2, 4 }, { 3, 3 }, { 4, 2 } },
			{ { 2, 6 }, { 2, 5 }, { 3, 3 }, { 5, 2 } },
			{ { 2, 6 }, { 2, 5 }, { 3, 4 }, { 4, 3 }, { 5, 2 } },
			{ { 2, 6 }, { 3, 4 }, { 4, 3 }, { 6, 2 } }, { { 2, 6 }, { 3, 4 }, { 4, 3 }, { 6, 2 } },
			{ { 3, 5 }, { 4, 4 }, { 5, 3 } }, { { 3, 5 }, { 4, 4 }, { 5, 3 } },
			{ { 3, 5 }, { 4, 4 }, { 5, 3 } } };

	/**
	 * Rack image sizes indexed by [rack type][size index]. getImagesSizes fills them. Type 1 is
	 * used for support10_0 systems and type 0 for all others.
	 */
	int rackWidth[][] = new int[XIVState.s_systemsTypes.length][9],
			rackHeight[][] = new int[XIVState.s_systemsTypes.length][9];
	/**
	 * Each of these nine-element tables is indexed by pickedSizeIndex, which selects one of nine
	 * tile sizes from 0 (smallest) to 8 (largest).
	 */
	int titleFontSize[] = { 12, 14, 16, 18, 21, 24, 27, 30, 34 };
	int titleYShift[] = { 14, 18, 21, 23, 27, 30, 33, 35, 39 };
	int versionFontSize[] = { 10, 11, 12, 14, 16, 18, 20, 22, 24 };
	int iopsYShift[] = { 4, 5, 4, 6, 5, 5, 5, 5, 5 };
	int statusYShift[] = { 1, 2, 2, 2, 2, 2, 2, 3, 4 };
	int statusTextYShift[] = { 2, 2, 2, 4, 3, 2, 2, 6, 6 };

	/**
	 * Tile width and height for each size index. getBestSize chooses among these, and the grid
	 * margins are derived from them.
	 */
	int drawingWidth[] = { 232, 280, 339, 357, 438, 502, 572, 672, 698 };
	int drawingHeight[] = { 91, 105, 124, 145, 167, 185, 204, 232, 261 };

	int alertSizeIndex[] = { 0, 0, 0, 1, 1, 1, 2, 3, 3 };
	/**
	 * -1 at the small sizes means drawModuleAlert draws no module alert at that size.
	 */
	int alertModuleSizeIndex[] = { -1, -1, -1, -1, 0, 0, 0, 0, 1 };

	int bellSizeIndex[] = { 0, 0, 0, 1, 1, 2, 2, 2, 3 };

	/**
	 * When non-negative, the P9 disks are spread evenly across this width (width/15 per disk). -1
	 * means each disk uses its layout column position instead.
	 */
	int moduleDisksWidth[] = { 20, 23, -1, 36, -1, -1, -1, -1, -1 };

	int barSizeIndex[] = { 0, 1, 2, 2, 3, 4, 5, 5, 5 };

	int utilizationSizeIndex[] = { 0, 0, 0, 1, 1, 1, 1, 1, 1 };
	/**
	 * Lower bound for the utilization text baseline, so the percentage text stays inside the tube
	 * when usage is high.
	 */
	int utilizationTextMinY[] = { 9, 9, 9, 12, 12, 12, 14, 14, 14 };

	int barIOpsW[] = { 85, 88, 99, 116, 131, 150, 161, 166, 166 };
	int barIOpsY[] = { 20, 24, 27, 44, 40, 49, 51, 65, 88 };

	int utilizationXShift[] = { 8, 9, 10, 15, 16, 18, 20, 22, 25 };

	int bellW[] = { 17, 17, 17, 21, 21, 26, 26, 26, 32 };
	int bellH[] = { 19, 19, 19, 22, 22, 28, 28, 28, 36 };

	int bellXShift[] = { 2, 2, 2, 3, 3, 7, 7, 7, 10 };
	int bellYShift[] = { 13, 13, 13, 14, 14, 19, 19, 19, 24 };

	int consumedFontSize[] = { 9, 9, 11, 12, 14, 16, 18, 20, 24 };
	int iopsFontSize[] = { 10, 11, 12, 14, 16, 18, 19, 20, 20 };
	int statusFontSize[] = { 10, 11, 12, 14, 16, 18, 20, 24, 24 };
	int utilFontSize[] = { 9, 9, 9, 11, 11, 11, 14, 14, 14 };
	int bellFontSize[] = { 10, 10, 10, 11, 11, 16, 16, 16, 20 };

	/**
	 * lwBG/thBG/rwBG/bhBG are the corner sizes of the nine-part tile background. xBG/yBG is the
	 * top-left corner of the tile currently being drawn or mapped.
	 */
	int lwBG, thBG, rwBG, bhBG, xBG, yBG;

	/**
	 * Chosen by getBestSize. It stays at its previous value (0 at start) if no size fits.
	 */
	int pickedSizeIndex;

	/**
	 * rackLeftP and rackTopP are percentages of the rack image width and height that position the
	 * rack inside the tile. statusInternalP is the percentage of the status bar height that
	 * overlaps the bottom of the rack.
	 */
	int rackLeftP = 80;
	int rackTopP = 18;
	int statusInternalP = 72;

	/**
	 * bestLayout holds columns in x and rows in y. The two targets below steer the choice: a
	 * vertical margin about equal to the tile height, and a grid cell about 2.1 times wider than
	 * it is tall.
	 */
	Point bestLayout = null;
	double bestHeightMarginP = 1.0;
	double bestRectProportion = (double) 21 / 10;

	/**
	 * While true, getCursor reports the wait cursor. performAreaAction sets it only around a plate
	 * click.
	 */
	private boolean wait;

	/**
	 * The popups are built before the resize listener is registered. No hit areas exist until the
	 * first resize.
	 */
	public SystemsHW() {
		createPopUp();
		initialize();
	}

	private void initialize() {
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// A resize moves every tile, so the hit rectangles are rebuilt to match the new
				// grid.
				updateSystemsAreas();
			}
		});
	}

	// Popup menus
	private void createPopUp() {
		// Popup menu listener definitions
		addMenu = systemHWPopupMenues.new AddPopupMenu("add", null, this.getClass().toString(), this);
		// The system menu is built in one of two variants, "Mac" or "Reg", depending on
		// Constants.isMacOS.
		systemMenu = systemHWPopupMenues.new SystemPopupMenu("System", (Constants.isMacOS) ? "Mac" : "Reg",
				this.getClass().toString(), this);
		// Second system menu, which showSystemPopup uses instead of the first when the selected
		// system is in the wrong-password state.
		systemWrongPassMenu = systemHWPopupMenues.new SystemPopupMenu("SystemNoPassword", null, this.getClass()
				.toString(), this);

		// Add listener to components that can bring up popup menus.
		MouseListener popupListener = new PopupListener();
		// The listener is attached only to this panel, so popups open for right-clicks on the tile
		// area itself.
		addMouseListener(popupListener);
	}

	/**
	 * Listens to both press and release because, under the AWT contract, the popup trigger fires
	 * on press on some platforms and on release on others.
	 */
	class PopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void showSystemPopup(MouseEvent e, SystemHWButtonsState state) {
			// systemMenu decides from the button state whether the selected system has a wrong
			// password, and the reduced menu is shown in that case.
			if (systemMenu.isWrongPassword(state)) {
				systemWrongPassMenu.show(e.getComponent(), e.getX(), e.getY(), state);
			} else {
				systemMenu.show(e.getComponent(), e.getX(), e.getY(), state);
			}
		}

		private void maybeShowPopup(MouseEvent e) {
			// activeArea comes from the last mouseMove. Over a plate (or multiRack) area, the
			// system menu opens. Over a bell or control area, the check passes but neither type
			// branch matches, so no menu opens and the Add menu is not reached either. Away from
			// every area, the Add menu opens.
			if (e.isPopupTrigger() && activeArea >= 0) {
				XIVComponentArea area = areas.elementAt(activeArea);
				if (isComponentValid(area.getType(), area.getID(), area.getStrArg(0))) {
					log.debug("Going to show menu: area type " + area.getType());
					// Must be set before getState, which turns this index into the system index
					// carried by the button state.
					selectedAreaForPopup = activeArea;
					SystemHWButtonsState state = getState();
					if (area.getType().equals("multiRackPlate")) {
						showSystemPopup(e, state);
					} else if (area.getType().equals("multiRack")) {
						showSystemPopup(e, state);
					}
				}
			} else if (e.isPopupTrigger()) {
				addMenu.show(e.getComponent(), e.getX(), e.getY(), null);
			}
		}
	}

	/**
	 * Toolbar entry point. CONFIGURE edits XIVState's current system rather than the popup's
	 * selection.
	 */
	public void performAction(XIVToolBarActions.ToolBarAction action) {
		switch (action) {
		case ADD:
			addSystem(XIVPortal.getInstance());
			XIVDesktop.getInstance().getSystemsFrame().updateToolbarState();
			break;
		case GOTO_MIRROR_CONNECTIVITY:
			XIVPortal.switchToFrame(0);
			break;
		case CONFIGURE:
			editSystem(XIVState.getCurrentSystem());
			break;
		case DELETE:
			// Deletes the first system that SystemsManager reports as current and stops there. If
			// none is current, nothing is deleted.
			for (int i = 0; i < SystemsManager.getInstance().getSystemsAmount(); i++) {
				if (SystemsManager.getInstance().isCurrentSystem(i)) {
					deleteSystem(i);
					return;
				}
			}
			break;
		default:
			log.error("Invalid action " + action);
		}
	}

	/**
	 * The cast assumes every event source is an XIVTooltipExtendedMenuItem. Items are matched by
	 * id string, and unknown ids do nothing. Branches that act on a system rely on
	 * selectedAreaForPopup having been set when the menu opened.
	 */
	public void actionPerformed(ActionEvent event) {
		XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) event.getSource();
		String actionID = itemSelected.getId();
		log.debug(actionID);
		if (actionID.equals("MENU_ADD_SYSTEM")) {
			performAction(XIVToolBarActions.ToolBarAction.ADD);
		} else if (actionID.equals("MIRROR_CONNECTIVITY")) {
			performAction(XIVToolBarActions.ToolBarAction.GOTO_MIRROR_CONNECTIVITY);
		} else if (actionID.equals("MENU_REMOVE")) {
			// Deletion changes how many systems exist, so the toolbar state is refreshed
			// afterwards, as the ADD action does too.
			deleteSystem();
			XIVDesktop.getInstance().getSystemsFrame().updateToolbarState();
		} else if (actionID.equals("MENU_EDIT")) {
			editSystem();
		} else if (actionID.equals("MENU_SHOW_EVENTS")) {
			switchToSystem(-2, XIVLayout.EVENTS_FRAME);
		} else if (actionID.equals("MENU_SHOW_STATISTICS")) {
			switchToSystem(-1, XIVLayout.STATISTICS_FRAME);
		} else if (actionID.equals("MENU_SHOW_VOLUMES")) {
			switchToSystem(-1, XIVLayout.VOLUMES_FRAME);
		} else if (actionID.equals("MENU_SHOW_HOSTS")) {
			switchToSystem(-1, XIVLayout.HOSTS_FRAME);
		} else if (actionID.equals("MENU_SHOW_POOLS")) {
			switchToSystem(-1, XIVLayout.POOLS_FRAME);
		} else if (actionID.equals("MENU_XCLI_SESSION")) {
			StorageFunctions.launchXcliSession(getSelectedSystem());
		} else if (actionID.equals("MENU_XIV_TOP")) {
			StatisticsCategoriesGroup.runTopApplication(getSelectedSystem());
		} else if (actionID.equals("MENU_CHANGE_PASSWORD")) {
			updateUserPasswordOnSystem();
		} else if (actionID.equals("MENU_ENABLE_LDAP")) {
			updateLdapMode(true);
		} else if (actionID.equals("MENU_DISABLE_LDAP")) {
			updateLdapMode(false);
		} else if (actionID.equals("MENU_PROPERTIES")) {
			showProperties();
		} else if (actionID.equals("MENU_CHECK_HOT_UPGRADE")) {
			showHotUpgradeDialog(true);
		} else if (actionID.equals("MENU_PERFORM_HOT_UPGRADE")) {
			showHotUpgradeDialog(false);
		}
	}

	/**
	 * Sends the ldap_mode_set command to the selected system with mode Active or Inactive. Only on
	 * success are the system's LDAP properties reloaded and a confirmation shown.
	 */
	private void updateLdapMode(boolean active) {
		String activeStr = active ? "Active" : "Inactive";
		String fullCommand = "ldap_mode_set mode=" + activeStr;
		if (StorageFunctions.runSetCommand(getSelectedSystem(), this, "ldap_mode_set ",
				fullCommand,
				"OPERATION_FAILED",
				"Failed",
				false, false)) {
			getSelectedSystem().loadLdapProperties();
			MessageDialogs.showMessage(
					XIVProperties.getInstance().getMessageProperty("LDAP_CHANGED", activeStr), "LDAP Mode", 2,
					false);
		}
	}

	private void showHotUpgradeDialog(boolean checkMode) {
		// The modal-dialog flag is raised before the dialog is created and cleared once the
		// constructor returns.
		XIVPortal.setModalDialogIsOpened(true);
		new HotUpgradeDialog(getSelectedSystem(), checkMode);
		XIVPortal.setModalDialogIsOpened(false);
	}

	/**
	 * Builds the button state for the popup: a one-element selection that holds the selected
	 * system index, or -1 when no area is selected, along with the area index.
	 */
	private SystemHWButtonsState getState() {
		int[] selectedSystems = new int[1];
		selectedSystems[0] = (selectedAreaForPopup < 0 ? -1 : (getSystemIndex()));

		return new SystemHWButtonsState(selectedSystems, selectedSystems[0], null,
				selectedAreaForPopup);
	}

	/**
	 * Tries all nine tile sizes for the current bestLayout. A size is rejected if the horizontal
	 * margin is under a third of the tile width or the vertical margin is under half the tile
	 * height. Among the sizes left, the one whose margin-to-height ratio is closest to 1.0 wins.
	 * Example on 815x640 with a 1x1 grid: size 5 gives margin (815-502)/2=156 < 167, so it is
	 * rejected. Size 4 gives 188 across and 236 down, a ratio of 1.41. Size 3 gives a ratio of
	 * 1.70. So size 4 is picked.
	 */
	private void getBestSize() {
		double currentSizeDiffFromBestProportion = 99;
		for (int i = 0; i < 9; i++) {
			// The margin is computed in integer arithmetic before being widened to double, so
			// fractions are dropped: (815-438)/2 gives 188, not 188.5.
			double marginWidth = (drawingAreaWidth - bestLayout.x * drawingWidth[i]) / (1 + bestLayout.x);
			double marginHeight = (drawingAreaHeight - bestLayout.y * drawingHeight[i]) / (1 + bestLayout.y);
			if (marginWidth < drawingWidth[i] / 3) {
				// Horizontal margin too small, skip this size
			} else if (marginHeight < drawingHeight[i] / 2) {
				// Vertical margin too small, skip this size
			} else {
				double heightProportion = marginHeight / (double) drawingHeight[i];
				if (Math.abs(heightProportion - bestHeightMarginP) < currentSizeDiffFromBestProportion) {
					pickedSizeIndex = i;
					currentSizeDiffFromBestProportion = Math.abs(heightProportion - bestHeightMarginP);
				}
			}
		}
	}

	/**
	 * Returns columns in x and rows in y, even though the table stores rows first. More than 15
	 * systems use a near-square grid: for 20 systems, cols = ceil(sqrt 20) = 5 and rows = (20+4)/5
	 * = 4. Otherwise the candidate whose cell width/height is closest to 2.1 wins. On 815x640 with
	 * 3 systems, 1x3 gives 0.42, 2x2 gives 1.27 and 3x1 gives 3.83, so the 2x2 grid is chosen. At
	 * least one system must exist, because index noSystems-1 is read.
	 */
	private Point getBestLayout() {
		int noSystems = SystemsManager.getInstance().getSystemsAmount();
		if (noSystems > systemsLayout.length) {
			int cols = (int) Math.ceil(Math.sqrt(noSystems));
			return new Point(cols, (noSystems + cols - 1) / cols);
		}
		int systemsLayoutForNoSystems[][] = systemsLayout[noSystems - 1];
		int currentBestLayout = 0;
		double currentLayoutDiffFromBestProportion = 99;

		for (int i = 0; i < systemsLayoutForNoSystems.length; i++) {
			int rowsPerLayout = systemsLayoutForNoSystems[i][0];
			int colsPerLayout = systemsLayoutForNoSystems[i][1];

			// Both sides use integer division before the ratio is taken, so 815/3 counts as 271.
			double rectWidth = drawingAreaWidth / colsPerLayout;
			double rectHeight = drawingAreaHeight / rowsPerLayout;
			double rectProportion = rectWidth / rectHeight;

			if (Math.abs(rectProportion - bestRectProportion) < currentLayoutDiffFromBestProportion) {
				currentBestLayout = i;
				currentLayoutDiffFromBestProportion = Math.abs(rectProportion - bestRectProportion);
			}
		}
		return new Point(systemsLayoutForNoSystems[currentBestLayout][1], systemsLayoutForNoSystems[currentBestLayout][0]);
	}

	/**
	 * Recomputes bestLayout and pickedSizeIndex on every call, so any later use of those shared
	 * fields reflects the most recent call. Indices of 512 or more get an off-screen point. For a
	 * 2x2 grid on 815x640, size 0 is the only size that fits: the horizontal margin is 117 and the
	 * vertical margin 152. System 1 (row 0, column 1) then centres at x = 2*117 + 232 + 116 = 582
	 * and y = 152 + 45 = 197.
	 */
	public Point2D getSystemCenterPoint(int systemIndex) {
		SystemsManager.getInstance().getSystemsAmount();
		if (XIVProperties.getInstance().getProperty("with_multi_racks").equals("true") && systemIndex > 512) {
			return (new Point(-300, -300));
		} else if (systemIndex >= 512) {
			return (new Point(-300, -300));
		}
		bestLayout = getBestLayout();
		getBestSize();

		// Systems fill the grid row by row: index / columns gives the row and index % columns
		// gives the column.
		int systemRow = systemIndex / bestLayout.x;
		int systemColumn = systemIndex % bestLayout.x;
		return (new Point((1 + systemColumn) * getHMargin() + systemColumn * drawingWidth[pickedSizeIndex]
				+ drawingWidth[pickedSizeIndex] / 2, (1 + systemRow) * getVMargin() + systemRow
				* drawingHeight[pickedSizeIndex] + drawingHeight[pickedSizeIndex] / 2));
	}

	// Build Systems Areas
	public synchronized void updateSystemsAreas() {
		try {
			Dimension d = getSize();
			drawingAreaWidth = d.width;
			// The panel size is copied first because getSystemCenterPoint computes the grid from
			// these fields.
			drawingAreaHeight = d.height;

			areas.removeAllElements();

			int areaX, areaY, areaW, areaH;

			int componentID = 0;

			log.info("Going to update system areas for " + SystemsManager.getInstance().getSystemsAmount() + " systems ...");

			for (int systemIndex = 0; systemIndex < SystemsManager.getInstance().getSystemsAmount(); systemIndex++) {
				SystemState oneSystem = SystemsManager.getInstance().getSystem(systemIndex);
				Point2D systemCenter = getSystemCenterPoint(systemIndex);

				log.debug(new XIVLogMessage(oneSystem.getMachineName(), "System " + systemIndex + " Center Point at "
						+ systemCenter.toString()));

				int centerX = (int) systemCenter.getX();
				int centerY = (int) systemCenter.getY();

				// Sets xBG/yBG for this tile. All the bell, control and plate positions below are
				// measured from that point.
				updateSystemBGRect(centerX, centerY);

				// The bell area exists only when the system is connected and has uncleared events,
				// which matches the condition under which drawSystemBell draws the bell.
				if (oneSystem.getUnclearEvents().getSize() > 0 && oneSystem.isConnected()) {
					log.debug(new XIVLogMessage(oneSystem.getMachineName(), oneSystem.getMachineName() + ": Adding bell area."));

					try {
						areaX = getSystemBellX();
						areaY = getSystemBellY();
						areaW = bellW[pickedSizeIndex];
						areaH = bellH[pickedSizeIndex];

						area = new XIVComponentArea(new Rectangle(areaX, areaY, areaW, areaH));
						area.setType("multiRackBell");
						area.setID("" + componentID++);
						area.setStrArg(1, "" + systemIndex);
						areas.addElement(area);
					} catch (Exception e) {
					}
				}
				try {
					// A 6x6 hot spot placed 7 pixels in from the control image corner, at the
					// bottom-left of the tile.
					areaX = getControlX() + 7;
					areaY = getControlY() + 7;
					areaW = 6;
					areaH = 6;

					area = new XIVComponentArea(areaX, areaY, areaW, areaH);

					area.setType("multiRackControl");
					area.setID("" + (componentID++));
					area.setStrArg(1, "" + systemIndex);

					areas.addElement(area);
				} catch (Exception e) {
				}
				try {
					// The plate extends 10 pixels beyond the tile on every side, so hovering near
					// the edge still counts as the tile.
					areaX = xBG - 10;
					areaY = yBG - 10;
					areaW = drawingWidth[pickedSizeIndex] + 20;
					areaH = drawingHeight[pickedSizeIndex] + 20;

					area = new XIVComponentArea(new Rectangle(areaX, areaY, areaW, areaH));

					area.setType("multiRackPlate");
					area.setID("" + componentID++);
					area.setStrArg(1, "" + systemIndex);

					areas.addElement(area);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			log.error("Error in searching areas vector. Error: " + e.getMessage());
		}
		// Lists every rebuilt area at debug level with its type, ID and system index.
		for (int i = 0; i < areas.size(); i++) {
			XIVComponentArea area = areas.elementAt(i);
			log.debug("Area " + i + " type " + area.getType() + " ID1 " + area.getID() + " ID2 " + area.getStrArg(1)
					+ " ID3 " + area.getStrArg(2));
		}
	}

	// Locate Systems Areas
	public void reSetAreasPolys(int deltaX, int deltaY) {
		for (int i = 0; i < areas.size() - 2; i++) {
			areas.get(i).updatePoly(deltaX, deltaY);
		}
	}

	/**
	 * Clearing activeArea makes the next paint draw every tile in its normal state.
	 */
	public boolean mouseExit(int x, int y) {
		activeArea = -1;
		repaint();
		return true;
	}

	/**
	 * The backview position depends on the pointer and the XIVLayout zoom fields. The loop scans
	 * from the end and keeps overwriting, so it ends with the lowest index that contains the
	 * point. A repaint happens only when the hovered area changes.
	 */
	public boolean mouseMove(int x, int y) {
		backviewPositionX = (int) (x - 440 - (3 - XIVLayout.currentZoomLevel) * 30 + (XIVLayout.currentZoomLevel - 1) * 50
				+ (x - XIVLayout.bvConsX) * (XIVLayout.currentZoomLevel - 0.9));
		backviewPositionY = (int) (y - 200 + (2 * XIVLayout.currentZoomLevel - 1) * 80 - (y - XIVLayout.bvConsY)
				* (1 - XIVLayout.currentZoomLevel) - XIVLayout.bvShiftY * XIVLayout.currentZoomLevel);
		int last = activeArea;
		activeArea = -1;
		for (int i = areas.size() - 1; i >= 0; i--) {
			area = areas.elementAt(i);
			if (area.inside(x, y)) {
				activeArea = i;
			}
		}
		if (activeArea != last) {
			if (activeArea >= 0) {
				area = areas.elementAt(activeArea);
			}
			repaint();
		}
		return true;
	}

	/**
	 * Acts only when the pointer was over an area at the last mouseMove. The actual dispatch by
	 * area type happens in performAreaAction.
	 */
	public boolean mouseDown(int x, int y, boolean doubleClick, boolean ctrlClick) {
		if (activeArea >= 0) {
			area = areas.elementAt(activeArea);
			if (isComponentValid(area.getType(), area.getID(), area.getStrArg(0))) { // Component is valid
				performAreaAction(doubleClick, ctrlClick);
			}
		}
		return true;
	}

	/**
	 * Merges the management, interface and gateway statuses of one slot into a single status. An
	 * absent part (ID -1) has priority 1. On a system without support10_0, a management part with
	 * a null status has priority 0. The status of the part with the highest priority is returned.
	 * Ties go to management first, then interface. For example, with priorities 1, 3 and 3, the
	 * interface status is returned.
	 */
	private int getManafaceStatusPriorityBased(SystemState system, int managementID, int interfaceID, int gatewayID,
			int manafaceRealIndex) {
		int managementPriority = 1, interfacePriority = 1, gatewayPriority = 1;
		if (managementID != -1) {
			if ((!system.support10_0)
					&& ((system.getMachineTree().getManagement(manafaceRealIndex).getStatus() == null))) {
				managementPriority = 0;
			} else {
				managementPriority = NodeStatus.NODE_STATUS_PRIORITY[system.getMachineTree()
						.getManagementStatus(manafaceRealIndex)];
			}
		}
		interfacePriority = (interfaceID == -1 ? 1 : NodeStatus.NODE_STATUS_PRIORITY[system.getMachineTree()
				.getInterfaceStatus(manafaceRealIndex)]);
		gatewayPriority = (gatewayID == -1 ? 1 : NodeStatus.NODE_STATUS_PRIORITY[system.getMachineTree()
				.getGatewayStatus(manafaceRealIndex)]);

		int manafaceStatus;
		if (managementPriority >= interfacePriority && managementPriority >= gatewayPriority) {
			manafaceStatus = system.getMachineTree().getManagementStatus(manafaceRealIndex);
		} else if (interfacePriority >= managementPriority && interfacePriority >= gatewayPriority) {
			manafaceStatus = system.getMachineTree().getInterfaceStatus(manafaceRealIndex);
		} else {
			manafaceStatus = system.getMachineTree().getGatewayStatus(manafaceRealIndex);
		}
		return manafaceStatus;
	}

	/**
	 * Paints the portal background cropped to the panel. It then draws every tile except the one
	 * under the pointer, which paintComponent draws last in its rollover state. An exception in
	 * one tile is logged and does not stop the others from being drawn.
	 */
	public void drawSystems() {
		((Graphics2D) offGraphics).setRenderingHints(XIVImages.aAliasT);
		((Graphics2D) offGraphics).setRenderingHints(XIVImages.antiAlias);
		offGraphics.drawImage(XIVImages.portalBG, 0, 0, this.getWidth(), this.getHeight(), XIVLayout.hardwareShiftX
				- dockWidthShift, XIVLayout.hardwareShiftY, XIVLayout.hardwareShiftX - dockWidthShift + this.getWidth(),
				XIVLayout.hardwareShiftY + this.getHeight(), this);

		for (int systemIndex = 0; systemIndex < SystemsManager.getInstance().getSystemsAmount(); systemIndex++) {
			// Skipping the hovered system here prevents it from being painted twice in one frame.
			if (!isSystemAreaActive(systemIndex)) {
				try {
					drawSystemComponent(systemIndex, getSystemCenterPoint(systemIndex), -1);
				} catch (Exception e) {
					log.debug("Error drawing system component: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * The decision rests only on the type name: five known types are accepted. The id and parent
	 * id arguments are not consulted.
	 */
	private boolean isComponentValid(String type, String id, String parentId) {
		if (type.equals("multiRack")) {
			return (true);
		} else if (type.equals("multiRackPlate")) {
			return (true);
		} else if (type.equals("multiRackBell")) {
			return (true);
		} else if (type.equals("multiRackControl")) {
			return (true);
		} else if (type.equals("multiRackControlProxy")) {
			return (true);
		}
		return (false);

	}

	// CONTROL AND MISC : PLAY BUTTONS
	private void drawSystemControls(SystemState system) {
		if (!supportPlay) {
			return;
		}
		int x = getControlX();
		int y = getControlY();

		if (system.isPlayStatus()) {
			offGraphics.drawImage(XIVImages.pauseSystem, x, y, this);
		} else {
			offGraphics.drawImage(XIVImages.playSystem, x, y, this);
		}
	}

	/**
	 * Draws the uncleared-events counter in three pieces: a left cap, a middle stretched to fit
	 * the number, and a right part fixed at getSystemBellX. The left pieces therefore grow
	 * leftwards as the number widens. rackOverIndex -2 means the bell itself is hovered, which
	 * selects image 3 instead of 2.
	 */
	private void drawSystemBell(SystemState system, int x, int y, int rackOverIndex) {
		if (!system.isConnected()) {
			return;
		}
		int unclearedEvents = system.getUnclearEvents().getSize();
		if (unclearedEvents == 0) {
			// Events have just dropped to zero, so the areas are rebuilt to remove this system's
			// bell hit area.
			if (system.showUnclearedEventsImage) {
				system.showUnclearedEventsImage = false;
				updateSystemsAreas();
			}
			return;
		} else if (!system.showUnclearedEventsImage) {
			// Events have just appeared. The rebuild adds the bell area, but it recomputes xBG/yBG
			// for every system, so updateSystemBGRect restores this tile's corner before the bell
			// is drawn.
			system.showUnclearedEventsImage = true;
			updateSystemsAreas();
			updateSystemBGRect(x, y);
		}

		int barHeight = XIVImages.systemsBells[bellSizeIndex[pickedSizeIndex]][0].getHeight(null);
		int barLWidth = XIVImages.systemsBells[bellSizeIndex[pickedSizeIndex]][0].getWidth(null);

		offGraphics.setColor(XIVImages.systemBellColor);
		offGraphics.setFont(new Font("Arial", Font.BOLD, bellFontSize[pickedSizeIndex]));

		boolean overBell = false;
		if (rackOverIndex == -2) {
			overBell = true;
		}

		int textWidth = offGraphics.getFontMetrics().stringWidth(unclearedEvents + "");

		// The middle piece is only as wide as needed for the text plus 4 pixels and the size
		// shift, beyond what the left cap already covers. It is never negative.
		int barMiddleWidth = Math.max(0, textWidth + 4 + bellXShift[pickedSizeIndex] - barLWidth);

		offGraphics.drawImage(XIVImages.systemsBells[bellSizeIndex[pickedSizeIndex]][0], getSystemBellX()
				- barMiddleWidth - barLWidth, getSystemBellY(), this);

		offGraphics.drawImage(XIVImages.systemsBells[bellSizeIndex[pickedSizeIndex]][1], getSystemBellX()
				- barMiddleWidth, getSystemBellY(), barMiddleWidth, barHeight, this);

		offGraphics.drawImage(XIVImages.systemsBells[bellSizeIndex[pickedSizeIndex]][overBell ? 3 : 2],
				getSystemBellX(), getSystemBellY(), this);

		// Centres the number over the left cap plus middle piece, with small size-dependent
		// nudges; the largest size moves it one pixel left.
		offGraphics.drawString(unclearedEvents + "", getSystemBellX()
				- barMiddleWidth
				- barLWidth
				+ 4
				+ bellSizeIndex[pickedSizeIndex]
				- (pickedSizeIndex == 8 ? 1 : 0)
				+ (barLWidth + barMiddleWidth - textWidth) / 2, getSystemBellY() + bellYShift[pickedSizeIndex]);
	}

	/**
	 * The IOPS bar is centred in the space to the right of the rack. The rack ends at xBG + 1.8
	 * rack widths (80% left offset plus one rack width), so the free width is drawingWidth minus
	 * (rackLeftP+100)% of the rack width. The bar is drawn as left cap, stretched middle and right
	 * cap, and it has a fixed width per size.
	 */
	private void drawSystemIOps(SystemState system, int rackOverIndexWhenConnected) {

		int barWidth = barIOpsW[pickedSizeIndex];

		int barHeight = XIVImages.systemsBarIOps[barSizeIndex[pickedSizeIndex]][0].getHeight(null);
		int barStartX = getRackX(system) + rackWidth[system.support10_0 ? 1 : 0][pickedSizeIndex] - 3
				+ (drawingWidth[pickedSizeIndex] - (rackLeftP + 100) * rackWidth[system.support10_0 ? 1 : 0][pickedSizeIndex]
						/ 100 - barWidth) / 2;
		int barStartY = getIOpsY();

		int barLWidth = XIVImages.systemsBarIOps[barSizeIndex[pickedSizeIndex]][0].getWidth(null);
		int barRWidth = XIVImages.systemsBarIOps[barSizeIndex[pickedSizeIndex]][2].getWidth(null);

		offGraphics.drawImage(XIVImages.systemsBarIOps[barSizeIndex[pickedSizeIndex]][0], barStartX, barStartY, this);
		offGraphics.drawImage(XIVImages.systemsBarIOps[barSizeIndex[pickedSizeIndex]][1], barStartX + barLWidth,
				barStartY, barWidth - barLWidth - barRWidth, barHeight, this);
		offGraphics.drawImage(XIVImages.systemsBarIOps[barSizeIndex[pickedSizeIndex]][2], barStartX + barWidth
				- barRWidth, barStartY, this);

		String iops = "IOPS : " + system.getIOpsTotal();
		offGraphics.setColor(XIVImages.systemIOpsColor);
		offGraphics.setFont(new Font("Arial", Font.BOLD, iopsFontSize[pickedSizeIndex]));
		int textW = offGraphics.getFontMetrics().stringWidth(iops);
		int textH = iopsFontSize[pickedSizeIndex];

		int textX = barStartX + (barWidth - textW) / 2;
		// Centres the label on the bar height using the font size as the text height, then lowers
		// it by a per-size shift.
		int textY = barStartY + iopsYShift[pickedSizeIndex] + (barHeight - textH) / 2;
		offGraphics.drawString(iops, textX, textY);
		if (pickedSizeIndex == 0) {
			offGraphics.drawString(iops, textX, textY);
		}
	}

	/**
	 * Draws the used-capacity tube next to the rack at full rack height. A connected system shows
	 * its current used percentage in its own fill colour. A disconnected one shows its last known
	 * percentage in fill colour 0. The fill height is min(100, used) percent of the height between
	 * the top and bottom caps.
	 */
	private void drawSystemUtilization(SystemState system, int rackOverIndexWhenConnected) {

		int barX = getRackX(system) - utilizationXShift[pickedSizeIndex];
		int barY = getRackY(system);

		int barHeight = rackHeight[system.support10_0 ? 1 : 0][pickedSizeIndex];

		int barTubeTHeight = XIVImages.systemsUtilTube[utilizationSizeIndex[pickedSizeIndex]][0].getHeight(null);
		int barTubeMWidth = XIVImages.systemsUtilTube[utilizationSizeIndex[pickedSizeIndex]][0].getWidth(null);
		int barTubeBHeight = XIVImages.systemsUtilTube[utilizationSizeIndex[pickedSizeIndex]][1].getHeight(null);

		int barFillSHeight = XIVImages.systemUtilShadowFill.getHeight(null);
		int barFillSWidth = XIVImages.systemUtilShadowFill.getWidth(null);
		int barFadeHeight = XIVImages.systemUtilFadeTop.getHeight(null);

		int usedPercentage = system.isConnected() ? system.getUsedHardPercentage() : system.getSysConfig()
				.getLastKnownUtilizationPercentage();
		int netoBarHeight = barHeight - barTubeTHeight - barTubeBHeight;
		int barFilled = Math.min(100, usedPercentage) * netoBarHeight / 100;

		int fillColor = system.isConnected() ? system.getSystemUtilizationColor() : 0;

		boolean bigBar = (pickedSizeIndex > 2);
		// pTHeight and pBHeight are the gaps kept above and below the boundary between the empty
		// part and the filled part.
		int pTHeight = ((pickedSizeIndex > 5) ? 5 : ((pickedSizeIndex > 2) ? 4 : 5));
		int pBHeight = ((pickedSizeIndex > 5) ? 5 : 4);
		if (bigBar) {
			offGraphics.drawImage(XIVImages.systemUtilReflection, barX - 7, barY + barHeight - barTubeBHeight - 3, this);
		}

		offGraphics.drawImage(XIVImages.systemsUtilTube[utilizationSizeIndex[pickedSizeIndex]][0], barX, barY, this);
		offGraphics.drawImage(XIVImages.systemsUtilTube[utilizationSizeIndex[pickedSizeIndex]][1], barX, barY + barHeight
				- barTubeBHeight, this);

		// For example, with a 100-pixel bar, 10-pixel caps, 50% use (fill 40) and pT=5, pB=4: the
		// fill starts at 54 and the minimum is 19, so there is no shift. The empty part runs from
		// 10 for 35 pixels, and the fill runs from 54 for 36 pixels down to 90, leaving a 9-pixel
		// gap.
		int preferredEmptyY = barHeight - barTubeBHeight - barFilled + pBHeight; // alwaysBottom
																					// margin
		int maxFillY = pTHeight + pBHeight + barTubeTHeight; // limit upper margin
		// When usage is so high that the fill would reach into the top cap and gaps, it is pushed
		// down by this amount, and the empty segment is not drawn.
		int shiftTopY = preferredEmptyY < maxFillY ? (maxFillY - preferredEmptyY) : 0; // adjusted
																						// top
																						// margin

		int preferredFillY = barTubeBHeight + barFilled + pTHeight; // alwaysTop
																	// margin
		int minFillY = pTHeight + pBHeight + barTubeBHeight; // limit bottom
																// margin
		int shiftBottomY = preferredFillY < minFillY ? (minFillY - preferredFillY) : 0; // adjusted
																						// bottom
																						// margin

		if (shiftTopY == 0) {
			offGraphics.drawImage(XIVImages.systemsUtilFill[utilizationSizeIndex[pickedSizeIndex]][0], barX, barY
					+ barTubeTHeight, barTubeMWidth, barHeight - barTubeTHeight - barTubeBHeight - barFilled - pTHeight
					- shiftBottomY, this);
		}

		if (shiftBottomY == 0) {
			offGraphics.drawImage(XIVImages.systemsUtilFill[utilizationSizeIndex[pickedSizeIndex]][fillColor], barX, barY
					+ preferredEmptyY + shiftTopY, barTubeMWidth, barFilled - pBHeight - shiftTopY, this);
		}

		// Only sizes above 2 get the reflection, the shadow and the two fade images. If the filled
		// height is shorter than the shadow image, only the bottom slice of the shadow is drawn
		// over the fill, plus a top slice above the gap when there is room.
		if (bigBar) {
			if (barFillSHeight <= barFilled - pBHeight - shiftTopY + shiftBottomY) {
				offGraphics.drawImage(XIVImages.systemUtilShadowFill, barX + 1, barY + barHeight - barTubeBHeight
						- barFillSHeight, this);
			} else {
				int useBShadowY = barFilled - pBHeight - shiftTopY + shiftBottomY;
				offGraphics.drawImage(XIVImages.systemUtilShadowFill, barX + 1, barY + barHeight - barTubeBHeight
						- useBShadowY, barX + 1 + barFillSWidth, barY + barHeight - barTubeBHeight, 0, barFillSHeight
						- useBShadowY, barFillSWidth, barFillSHeight, this);
				int useTShadowY = useBShadowY + pBHeight + pTHeight;
				if (barFillSHeight > useTShadowY) {
					offGraphics.drawImage(XIVImages.systemUtilShadowFill, barX + 1, barY + barHeight - barTubeBHeight
							- barFillSHeight, barX + 1 + barFillSWidth, barY + barHeight - barTubeBHeight - useTShadowY,
							0, 0, barFillSWidth, barFillSHeight - useTShadowY, this);
				}
			}

			offGraphics.drawImage(XIVImages.systemUtilFadeTop, barX, barY + preferredEmptyY + shiftTopY - shiftBottomY
					- pTHeight - pBHeight - barFadeHeight, this);

			offGraphics.drawImage(XIVImages.systemUtilFadeBottom, barX, barY + preferredEmptyY + shiftTopY
					- shiftBottomY, this);
		}

		// The smallest size omits the '%' from the text and instead draws a separate percent image
		// next to the number further down.
		String text = usedPercentage + (pickedSizeIndex > 0 ? "%" : "");

		offGraphics.setColor(XIVImages.systemUtilColor);
		offGraphics.setFont(new Font("Arial", Font.BOLD, utilFontSize[pickedSizeIndex]));
		int textW = offGraphics.getFontMetrics().stringWidth(text);

		int shiftX = (usedPercentage < 10 ? (pickedSizeIndex == 0 ? 4 : pickedSizeIndex == 1 ? 1 : 0)
				: (pickedSizeIndex < 3 ? 5 - pickedSizeIndex : pickedSizeIndex == 3 ? 1 : 0));
		shiftX += usedPercentage == 100 ? 2 : 0;
		int textX = (barX - (textW - barTubeMWidth) / 2) - shiftX;

		// The text follows the fill level, 4 pixels below the fill top with a size-dependent
		// offset. It is clamped between utilizationTextMinY and just above the bottom cap.
		int textY = barY
				+ Math.min(
						Math.max(barHeight - barTubeBHeight - barFilled + 4
								+ (pickedSizeIndex > 5 ? 1 : (pickedSizeIndex > 2 ? 0 : -1)),
								utilizationTextMinY[pickedSizeIndex]), barHeight - barTubeBHeight - 1
								+ utilizationSizeIndex[pickedSizeIndex]);

		offGraphics.drawString(text, textX, textY);

		if (pickedSizeIndex == 0) {
			offGraphics.drawImage(XIVImages.systemUtilPercentage, barX + (usedPercentage < 10 ? textW : 7) - 5, barY
					+ barHeight - barTubeBHeight - barFilled - 4 + shiftTopY - shiftBottomY, this);
		}
	}

	/**
	 * The status bar spans the same width right of the rack as the IOPS area, and it overlaps the
	 * rack bottom by statusInternalP percent of its height. A non-negative left image size is read
	 * in thousandths of the inner width. For example, 250 of a 200-pixel inner width gives a
	 * 50-pixel second-colour segment on the left, and in that case the left end cap also uses the
	 * second colour.
	 */
	private void drawSystemStatus(SystemState system) {
		int barTotalWidth = drawingWidth[pickedSizeIndex]
				- ((rackLeftP + 100) * rackWidth[system.support10_0 ? 1 : 0][pickedSizeIndex]) / 100;
		int barLSWidth = XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][3].getWidth(null);
		int barRSWidth = XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][4].getWidth(null);

		int barWidth = barTotalWidth - (barLSWidth) - (barRSWidth);
		int barHeight = XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][0].getHeight(null);

		int barStartX = getRackX(system) + rackWidth[system.support10_0 ? 1 : 0][pickedSizeIndex] - 2;
		int barStartY = getRackY(system) + rackHeight[system.support10_0 ? 1 : 0][pickedSizeIndex] - statusInternalP
				* barHeight / 100 - statusYShift[pickedSizeIndex];

		int barLWidth = XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][0].getWidth(null);
		int barRWidth = XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][2].getWidth(null);

		int barLeftWidth = (system.getSystemStatusBar().getLeftImageSize() < 0 ? -1 : barWidth
				* system.getSystemStatusBar().getLeftImageSize() / 1000);

		if (barLeftWidth < 0) {
			offGraphics.drawImage(
					XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][system.getSystemStatusBar().getMainColor()][3],
					barStartX, barStartY, this);
			offGraphics.drawImage(
					XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][system.getSystemStatusBar().getMainColor()][4],
					barStartX + barTotalWidth - barRSWidth, barStartY, this);
		} else {
			offGraphics.drawImage(
					XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][system.getSystemStatusBar().getSecondColor()][3],
					barStartX, barStartY, this);
			offGraphics.drawImage(
					XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][system.getSystemStatusBar().getMainColor()][4],
					barStartX + barTotalWidth - barRSWidth, barStartY, this);
		}

		StatusBarDrawer.drawStatusBar(this, offGraphics,
				XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]], system.getSystemStatusBar()
						.getMainColor(), barLeftWidth, system.getSystemStatusBar().getSecondColor(), barWidth,
				barLWidth, barRWidth, barHeight, barStartX + barLSWidth, barStartY, false);

		// The text is truncated before it is measured, so it can be centred on the full bar width.
		String systemStatusText = getFormattedStatus(system.getSystemStatusBar().getText());
		log.debug(new XIVLogMessage(system.getMachineName(), "Draw system " + system.getMachineName() + " status text "
				+ systemStatusText));

		offGraphics.setColor(XIVImages.systemStatusColor);
		offGraphics.setFont(new Font("Arial", Font.BOLD, statusFontSize[pickedSizeIndex]));
		int textW = offGraphics.getFontMetrics().stringWidth(systemStatusText);
		int textH = statusFontSize[pickedSizeIndex];

		int textX = barStartX + (barTotalWidth - textW) / 2;
		int textY = barStartY + statusTextYShift[pickedSizeIndex] + (barHeight - textH) / 2;

		offGraphics.drawString(systemStatusText, textX, textY);
	}

	/**
	 * Alerts are shown only for support10_0 systems that are connected and not being rebuilt. The
	 * image is the highest alert index found among modules, UPS units and switches, and -1 means
	 * nothing is drawn.
	 */
	private void drawSystemAlert(SystemState system) {
		if (!system.support10_0) {
			return;
		}
		if (!system.isConnected()) {
			return;
		}
		if (system.getMachineTree().isRebuilding()) {
			return;
		}
		int systemAlert = getShouldShowSystemAlertIndex(system);
		if (systemAlert < 0) {
			return;
		}
		offGraphics.drawImage(XIVImages.systemsAlerts[alertSizeIndex[pickedSizeIndex]][systemAlert], getRackAlertX(system),
				getRackAlertY(system), this);
	}

	/**
	 * Takes the maximum over module, UPS and switch alert indices. UPS and switch positions go
	 * through the same index mapping the P10 drawing uses.
	 */
	private int getShouldShowSystemAlertIndex(SystemState system) {
		int maxAlert = -1;
		for (int cacheIndex : system.getMachineTree().getExistingCacheIndexs()) {
			maxAlert = Math.max(maxAlert, system.getModuleAlertIndex(cacheIndex));
		}
		for (int upsIndex = 0; upsIndex < system.UPS_PER_R; upsIndex++) {
			int upsRealIndex = getUpsRealIndex(system, upsIndex);
			maxAlert = Math.max(maxAlert, system.getUPSAlertIndex(upsRealIndex));
		}
		for (int switchIndex = 0; switchIndex < system.SWITCH_PER_R; switchIndex++) {
			maxAlert = Math.max(maxAlert, system.getSwitchAlertIndex(getSwitchRealIndex(system, switchIndex)));
		}
		return maxAlert;
	}

	/**
	 * Each pass drops the last three characters and appends "..", so the text shrinks by one
	 * character per pass until it measures 1000 pixels or less in the current font.
	 */
	private String getFormattedStatus(String systemStatusText) {
		while (offGraphics.getFontMetrics().stringWidth(systemStatusText) > 1000) {
			systemStatusText = systemStatusText.substring(0, systemStatusText.length() - 3) + "..";
		}
		return systemStatusText;

	}

	// The phasing-in status (5) is shown with the ready status color (2)
	private int convertStatusPhasingInToReady(int componentStatus) {
		if (componentStatus == 5) {
			return 2;
		}
		return componentStatus;
	}

	// Draw Big Rack Components
	private void drawRackComponents(SystemState system, int rack, int rackX, int rackY, int size) {
		if (system.support10_0) {
			drawRackComponentsP10(system, rack, rackX + XIVLayout.getSystemsRackCompX(1, size),
					rackY + XIVLayout.getSystemsRackCompY(1, size), size);
		} else {
			drawRackComponentsP9(system, rack, rackX + XIVLayout.getSystemsRackCompX(0, size),
					rackY + XIVLayout.getSystemsRackCompY(0, size), size);
		}
	}

	// Draw Comps P9
	private void drawRackComponentsP9(SystemState system, int rack, int compX, int compY, int size) {
		// Draw Switches power supply
		try {
			offGraphics.drawImage(XIVImages.systemsSwitchPSStatus[size][0], compX, getSwitchCompY(0, compY, size, 0),
					this);
		} catch (Exception e) {
			log.debug(new XIVLogMessage(system.getMachineName(), "Error drawing big rack switch components: "
					+ e.getMessage()));
		}
		// Draw Switches
		compY = getSwitchCompY(0, compY, size, 1);
		for (int switchIndex = 0; switchIndex < system.SWITCH_PER_R; switchIndex++) {
			try {
				// Switches here always use the status-0 image, whatever state the switches are in.
				offGraphics.drawImage(XIVImages.systemsSwitchStatus[0][size][0], compX, getSwitchCompY(0, compY, size,
						switchIndex), this);
			} catch (Exception e) {
				log.debug(new XIVLogMessage(system.getMachineName(), "Error drawing big rack switch components: "
						+ e.getMessage()));
			}
		}
		// Draw Manafaces
		compY = getSwitchCompY(0, compY, size, system.SWITCH_PER_R);
		for (int manafaceIndex = 0; manafaceIndex < system.MANAFACE_PER_R; manafaceIndex++) {
			try {
				// rack is always 0 from drawSystemRect, so this equals manafaceIndex.
				int manafaceRealIndex = manafaceIndex + rack * system.MANAFACE_PER_R;

				int managementID = system.getMachineTree().getManagement(manafaceRealIndex).getID();
				int interfaceID = system.getMachineTree().getInterface(manafaceRealIndex).getID();
				int gatewayID = system.getMachineTree().getGateway(manafaceRealIndex).getID();

				// When none of the three parts exists, the slot gets the status-4 image.
				if (managementID == -1 && interfaceID == -1 && gatewayID == -1) {
					offGraphics.drawImage(XIVImages.systemsManafaceStatus[size][4],
							compX, getManafaceCompY(0, compY, size, manafaceIndex), this);
				} else {
					int manafaceStatus = convertStatusPhasingInToReady(getManafaceStatusPriorityBased(system, managementID,
							interfaceID, gatewayID, manafaceRealIndex));
					offGraphics.drawImage(XIVImages.systemsManafaceStatus[size][manafaceStatus], compX,
							getManafaceCompY(0, compY, size, manafaceIndex), this);
				}

			} catch (Exception e) {
				log.debug(new XIVLogMessage(system.getMachineName(), "Error drawing small rack manaface components: "
						+ e.getMessage()));
			}
		}
		// Draw Modules
		compY = getManafaceCompY(0, compY, size, system.MANAFACE_PER_R);
		// Per-disk step. At size 0, 20/15 is about 1.33 pixels, so disk 6 is drawn round(8.0) = 8
		// pixels right of the first disk position.
		double dw = (moduleDisksWidth[size] < 0 ? -1 : (double) moduleDisksWidth[size] / 15);
		for (int cacheIndex = 0; cacheIndex < system.CACHE_PER_R; cacheIndex++) {
			try {
				int cacheRealIndex = cacheIndex + rack * system.CACHE_PER_R;

				int cacheID = (system.getMachineTree().getCache(cacheRealIndex).getID());
				int cacheStatus = cacheID == -1 ? 4 : convertStatusPhasingInToReady(system.getMachineTree().getCacheStatus(
						cacheRealIndex));
				int cacheX = compX;
				int cacheY = getModuleCompY(0, compY, size, cacheIndex);

				// Draw Disks on Module
				if (cacheID != -1) {
					for (int driveIndex = 0; driveIndex < system.MAX_DISKS_NODE; driveIndex++) {
						try {
							int diskStatus = system.getMachineTree().getCache(cacheRealIndex).getDisk(driveIndex).getID() == -1 ? 4
									: convertStatusPhasingInToReady(system.getMachineTree().getDiskStatus(cacheRealIndex,
											driveIndex));
							if (dw < 0) {
								offGraphics.drawImage(XIVImages.systemsDiskStatus[0][size][diskStatus], getDiskCompX(0,
										cacheX, size, driveIndex), getDiskCompY(0, cacheY, size, 0), this);
							} else {
								offGraphics.drawImage(XIVImages.systemsDiskStatus[0][size][diskStatus], getDiskCompX(0,
										cacheX, size, 0)
										+ (int) Math.round(driveIndex * dw), getDiskCompY(0, cacheY, size, 0), this);
							}
						} catch (Exception e) {
							log.debug(new XIVLogMessage(system.getMachineName(),
									"Error drawing small rack disk components: " + e.getMessage()));
						}
					}
				}
				// Draw module
				offGraphics.drawImage(XIVImages.systemsModuleStatus[0][size][cacheStatus], cacheX, cacheY, this);
			} catch (Exception e) {
				log.debug(new XIVLogMessage(system.getMachineName(), "Error drawing small rack cache components: "
						+ e.getMessage()));
			}
		}
		// Draw UPS's
		compY = getModuleCompY(0, compY, size, system.CACHE_PER_R);
		for (int upsIndex = 0; upsIndex < system.UPS_PER_R; upsIndex++) {
			try {
				int upsRealIndex = upsIndex + rack * system.UPS_PER_R;

				String upsID = (system.getMachineTree().getUps(upsRealIndex).getID());
				// UPS IDs are strings: null or "-1" means absent, and an absent UPS gets the
				// status-4 image.
				int upsStatus = (upsID == null || upsID.equals("-1")) ? 4 : convertStatusPhasingInToReady(system.getMachineTree().getUPSStatus(
						upsRealIndex));
				offGraphics.drawImage(XIVImages.systemsUPSStatus[0][size][upsStatus], compX, getUPSCompY(0, compY, size,
						upsIndex), this);
			} catch (Exception e) {
				log.debug(new XIVLogMessage(system.getMachineName(), "Error drawing big rack ups components: "
						+ e.getMessage()));
			}
		}

	}

	// Get UPS Real Index
	// P10 UPS indices are reversed
	private int getUpsRealIndex(SystemState system, int upsIndex) {
		int upsRealIndex;
		if (system.support10_0) {
			upsRealIndex = (system.UPS_PER_R - 1) - upsIndex;
		} else {
			upsRealIndex = upsIndex;
		}
		return upsRealIndex;
	}

	// Get Switch Real Index
	// P10 Switch indices are reversed
	private int getSwitchRealIndex(SystemState system, int switchIndex) {
		int switchRealIndex;
		if (system.support10_0) {
			switchRealIndex = (system.SWITCH_PER_R - 1) - switchIndex;
		} else {
			switchRealIndex = switchIndex;
		}
		return switchRealIndex;
	}

	// Get Module Component Y
	private int getModuleCompY(int systemIndex, int firstModuleY, int size, int moduleIndex) {
		return (firstModuleY + moduleIndex
				* (XIVLayout.getSystemsRackModuleH(systemIndex, size) + XIVLayout.getSystemsRackCompGapY(systemIndex, size)));
	}

	// Get Disk Component X
	private int getDiskCompX(int systemIndex, int moduleX, int size, int diskCol) {
		return (moduleX + XIVLayout.getSystemsRackDiskX(systemIndex, size) + diskCol
				* (XIVLayout.getSystemsRackDiskW(systemIndex, size) + XIVLayout.getSystemsRackDiskGapX(systemIndex, size)));
	}

	// Get Disk Component Y
	private int getDiskCompY(int systemIndex, int moduleY, int size, int diskRow) {
		return (moduleY + XIVLayout.getSystemsRackDiskY(systemIndex, size) + diskRow
				* (XIVLayout.getSystemsRackDiskH(systemIndex, size) + XIVLayout.getSystemsRackDiskGapY(systemIndex, size)));
	}

	// Get Switch Component Y
	private int getSwitchCompY(int systemIndex, int firstSwitchY, int size, int switchIndex) {
		return (firstSwitchY + switchIndex
				* (XIVLayout.getSystemsRackSwitchH(systemIndex, size) + XIVLayout.getSystemsRackCompGapY(systemIndex, size)));
	}

	// Get Manaface Component Y
	private int getManafaceCompY(int systemIndex, int firstManafaceY, int size, int manafaceIndex) {
		return (firstManafaceY + manafaceIndex
				* (XIVLayout.getSystemsRackManafaceH(size) + XIVLayout.getSystemsRackCompGapY(systemIndex, size)));
	}

	// Get RPS Component Y
	private int getRPSCompY(int systemIndex, int firstRPSY, int size, int rpsIndex) {
		return (firstRPSY + rpsIndex
				* (XIVLayout.getSystemsRackRPSH(size) + XIVLayout.getSystemsRackCompGapY(systemIndex, size)));
	}

	// Get UPS Component Y
	private int getUPSCompY(int systemIndex, int firstUPSY, int size, int upsIndex) {
		return (firstUPSY + upsIndex
				* (XIVLayout.getSystemsRackUPSH(systemIndex, size) + XIVLayout.getSystemsRackCompGapY(systemIndex, size)));
	}

	// Draw Comps P10
	private void drawRackComponentsP10Module(SystemState system, int rack, int compX, int compY, int size,
			int moduleIndex, int yPosShift) {
		try {
			int moduleRealIndex = system.MODULE_PER_R - 1 - moduleIndex;

			int moduleID = system.getMachineTree().getModule(moduleRealIndex).getID();
			int moduleX = compX;
			int moduleY = getModuleCompY(1, compY, size, moduleIndex) + yPosShift;

			// Modules which are not installed get the status 4 image only
			if (moduleID == -1) {
				offGraphics.drawImage(XIVImages.systemsModuleStatus[1][size][4],
						moduleX, moduleY, this);
				return;
			}

			int moduleStatus = system.getMachineTree().getModuleStatusP10(moduleRealIndex);

			int howManyDiskToDraw = system.MAX_DISKS_NODE_P10;

			// Draw Disks on Module
			for (int diskIndex = 0; diskIndex < howManyDiskToDraw; diskIndex++) {

				// Disks sit in rows of four. Disk 6, for example, lands in row 1, column 2.
				int diskRow = diskIndex / 4;
				int diskCol = diskIndex % 4;
				// Draw Disk
				try {
					int diskStatus = system.getMachineTree().getCache(moduleRealIndex).getDisk(diskIndex).getID() == -1 ? 4
							: convertStatusPhasingInToReady(system.getMachineTree().getDiskStatus(moduleRealIndex,
									diskIndex));
					offGraphics.drawImage(XIVImages.systemsDiskStatus[1][size][diskStatus], getDiskCompX(1, moduleX,
							size, diskCol), getDiskCompY(1, moduleY, size, diskRow), this);
				} catch (Exception e) {
					log.debug(new XIVLogMessage(system.getMachineName(), "Error drawing small rack disk components: "
							+ e.getMessage()));
				}
			}
			// Draw module
			offGraphics.drawImage(XIVImages.systemsModuleStatus[1][size]
					[convertStatusPhasingInToReady(moduleStatus)], moduleX, moduleY, this);

			// Alert on module
			if (!ComponentStatus.COMPONENT_STATUS[moduleStatus].equals("Failed")) {
				drawModuleAlert(system, moduleRealIndex, size, moduleX, moduleY);
			}
		} catch (Exception e) {
			log.debug(new XIVLogMessage(system.getMachineName(), "Error drawing small rack module components: "
					+ e.getMessage()));
		}
	}

	private void drawModuleAlert(SystemState system, int moduleRealIndex, int size, int moduleX, int moduleY) {

		int moduleAlertIndex = system.getModuleAlertIndex(moduleRealIndex);
		if (moduleAlertIndex >= 0 && alertModuleSizeIndex[size] >= 0) {
			offGraphics
					.drawImage(XIVImages.systemsModulesAlerts[alertModuleSizeIndex[size]][moduleAlertIndex], moduleX
							+ XIVLayout.getSystemsRackModuleAlertX(size), moduleY
							+ XIVLayout.getSystemsRackModuleAlertY(size), this);
		}
	}

	// P10: SWITCHES COVER
	private void drawRackSwitchCoverP10(SystemState system, int rack, int compX, int compY, int size) {
		// Checks status of all switches.
		// Draws the cover only if no switch has a status between 1 and 3
		int upModules = 9;
		// The cover sits just below the first nine modules, where drawRackComponentsP10 places the
		// switches.
		compY = getModuleCompY(1, compY, size, upModules);

		for (int switchIndex = 0; switchIndex < system.SWITCH_PER_R; switchIndex++) {
			try {
				int switchRealIndex = (system.SWITCH_PER_R - 1) - switchIndex;
				int switchID = system.getMachineTree().getSwitch(switchRealIndex).getID();
				// Absent switches count as status 4, so they never block the cover from being
				// drawn.
				int switchStatus = switchID == -1 ? 4 : system.getMachineTree().getSwitchStatus(switchRealIndex);

				if (switchStatus > 0 && switchStatus < 4) {
					return;
				}

			} catch (Exception e) {
				log.debug(new XIVLogMessage(system.getMachineName(), "Error drawing big rack switch components: "
						+ e.getMessage()));
			}
		}

		// Draw cover
		offGraphics.drawImage(XIVImages.systemsSwitchCover[size], compX, compY, this);
	}

	// P10: Draw all components
	private void drawRackComponentsP10(SystemState system, int rack, int compX, int compY, int size) {
		// Draw Modules
		int upModules = 9;
		// The first 9 modules are drawn without a shift
		for (int moduleIndex = 0; moduleIndex < upModules; moduleIndex++) {
			drawRackComponentsP10Module(system, rack, compX, compY, size, moduleIndex, 0);
		}
		compY = getModuleCompY(1, compY, size, upModules);

		// Draw Switches
		for (int switchIndex = 0; switchIndex < system.SWITCH_PER_R; switchIndex++) {
			try {
				int switchRealIndex = (system.SWITCH_PER_R - 1) - switchIndex;
				int switchID = system.getMachineTree().getSwitch(switchRealIndex).getID();
				int switchStatus = switchID == -1 ? 4 : convertStatusPhasingInToReady(system.getMachineTree()
						.getSwitchStatus(switchRealIndex));
				offGraphics.drawImage(XIVImages.systemsSwitchStatus[1][size][switchStatus], compX, getSwitchCompY(1,
						compY, size, switchIndex), this);
			} catch (Exception e) {
				log.debug(new XIVLogMessage(system.getMachineName(), "Error drawing big rack switch components: "
						+ e.getMessage()));
			}
		}
		// Draw RPS
		compY = getSwitchCompY(1, compY, size, system.SWITCH_PER_R);
		for (int rpsIndex = 0; rpsIndex < system.RPS_PER_R; rpsIndex++) {
			try {
				int rpsRealIndex = rpsIndex + rack * system.RPS_PER_R;
				int rpsID = system.getMachineTree().getRps(rpsRealIndex).getID();
				int rpsStatus = rpsID == -1 ? 4 : convertStatusPhasingInToReady(system.getMachineTree().getRpsStatus(
						rpsRealIndex));
				offGraphics.drawImage(XIVImages.systemsRPSStatus[size][rpsStatus], compX, getRPSCompY(1, compY, size,
						rpsIndex), this);
			} catch (Exception e) {
				log.debug(new XIVLogMessage(system.getMachineName(), "Error drawing big rack rps components: "
						+ e.getMessage()));
			}
		}
		compY = getRPSCompY(1, compY, size, system.RPS_PER_R);
		// The remaining modules are shifted up by the height of the first 9
		int yPosShift = -getModuleCompY(1, 0, size, upModules);
		for (int moduleIndex = upModules; moduleIndex < system.MODULE_PER_R; moduleIndex++) {
			drawRackComponentsP10Module(system, rack, compX, compY, size, moduleIndex, yPosShift);
		}
		compY += getModuleCompY(1, 0, size, system.MODULE_PER_R - upModules);

		// Draw UPSs
		for (int upsIndex = 1; upsIndex <= system.UPS_PER_R; upsIndex++) {
			try {
				int upsRealIndex = system.UPS_PER_R - upsIndex;
				String upsID = system.getMachineTree().getUps(upsRealIndex).getID();
				int upsStatus = (upsID == null || upsID.equals("-1")) ? 4 : convertStatusPhasingInToReady(system.getMachineTree()
						.getUPSStatus(upsRealIndex));
				offGraphics.drawImage(XIVImages.systemsUPSStatus[1][size][upsStatus], compX, getUPSCompY(1, compY,
						size, upsIndex - 1), this);
			} catch (Exception e) {
				log.debug(new XIVLogMessage(system.getMachineName(), "Error drawing big rack ups components: "
						+ e.getMessage()));
			}
		}
	}

	/**
	 * The version is appended in parentheses unless it starts with "0". drawSystemTitle passes
	 * "0", so from there only the name is shown. Names are cut while the whole title is wider than
	 * 200 pixels in XIVImages.systemNameFont, which may differ from the font the caller draws
	 * with.
	 */
	private String getSystemTitle(String systemName, String systemVersion) {

		String shortSystemName = systemName;
		String versionPart = (!systemVersion.startsWith("0") ? " (" + systemVersion + ")" : "");

		while (offGraphics.getFontMetrics(XIVImages.systemNameFont).stringWidth(shortSystemName + versionPart) > 200) {
			shortSystemName = shortSystemName.substring(0, shortSystemName.length() - 3) + "..";
		}

		return shortSystemName + versionPart;
	}

	/**
	 * Runs before each tile is drawn, so rackWidth and rackHeight are filled before any rack-based
	 * position is computed. Image.getWidth(null) and getHeight(null) return -1 while an image's
	 * size is not yet known.
	 */
	private void getImagesSizes() {
		lwBG = XIVImages.systemsBGTL[0].getWidth(null);
		thBG = XIVImages.systemsBGTL[0].getHeight(null);
		rwBG = XIVImages.systemsBGBR[0].getWidth(null);
		bhBG = XIVImages.systemsBGBR[0].getHeight(null);
		for (int j = 0; j < XIVState.s_systemsTypes.length; j++) {
			for (int i = 0; i < 9; i++) {
				rackWidth[j][i] = XIVImages.systemsRacks[j][i][1].getWidth(null);
				rackHeight[j][i] = XIVImages.systemsRacks[j][i][1].getHeight(null);
			}
		}
	}

	/**
	 * Converts a tile centre into its top-left corner for the current size. Nearly every position
	 * getter below measures from xBG/yBG.
	 */
	private void updateSystemBGRect(int centerX, int centerY) {
		xBG = centerX - drawingWidth[pickedSizeIndex] / 2;
		yBG = centerY - drawingHeight[pickedSizeIndex] / 2;
	}

	/**
	 * Nine-part background: the corners keep their natural size, while the edges and the centre
	 * are stretched to fill the tile. The hover image (index 1) is used only for a connected
	 * system with rackOverIndex >= 0.
	 */
	private void drawSystemBG(SystemState system, int rackOverIndex) {
		int mwBG = drawingWidth[pickedSizeIndex] - lwBG - rwBG;
		int mhBG = drawingHeight[pickedSizeIndex] - thBG - bhBG;

		int bgImageIndex = !system.isConnected() ? 0 : rackOverIndex >= 0 ? 1 : 0;

		offGraphics.drawImage(XIVImages.systemsBGTL[bgImageIndex], xBG, yBG, this);
		offGraphics.drawImage(XIVImages.systemsBGTM[bgImageIndex], xBG + lwBG, yBG, mwBG, thBG, this);
		offGraphics.drawImage(XIVImages.systemsBGTR[bgImageIndex], xBG + lwBG + mwBG, yBG, this);

		offGraphics.drawImage(XIVImages.systemsBGML[bgImageIndex], xBG, yBG + thBG, lwBG, mhBG, this);
		offGraphics.drawImage(XIVImages.systemsBGMM[bgImageIndex], xBG + lwBG, yBG + thBG, mwBG, mhBG, this);
		offGraphics.drawImage(XIVImages.systemsBGMR[bgImageIndex], xBG + lwBG + mwBG, yBG + thBG, rwBG, mhBG, this);

		offGraphics.drawImage(XIVImages.systemsBGBL[bgImageIndex], xBG, yBG + thBG + mhBG, this);
		offGraphics.drawImage(XIVImages.systemsBGBM[bgImageIndex], xBG + lwBG, yBG + thBG + mhBG, mwBG, bhBG, this);
		offGraphics.drawImage(XIVImages.systemsBGBR[bgImageIndex], xBG + lwBG + mwBG, yBG + thBG + mhBG, this);
	}

	private int getControlX() {
		// Places the control at the left of the tile's bottom edge, matching the control hit area
		// that updateSystemsAreas builds.
		return xBG + 15;
	}

	private int getControlY() {
		return yBG + drawingHeight[pickedSizeIndex];
	}

	private int getRackX(SystemState system) {
		// The rack starts 80% of its own width inside the tile. For example, a 100-pixel rack
		// starts at xBG + 80.
		return xBG + rackLeftP * rackWidth[system.support10_0 ? 1 : 0][pickedSizeIndex] / 100;
	}

	private int getRackY(SystemState system) {
		// Subtracting 18% of the rack height makes the rack stick up above the tile's top edge.
		return yBG - rackTopP * rackHeight[system.support10_0 ? 1 : 0][pickedSizeIndex] / 100;
	}

	private int getRackShadowX(SystemState system) {
		// Disconnected systems use shadow layout 1 even without support10_0, which matches the
		// shadow image choice in drawSystemRect.
		return getRackX(system)
				+ XIVLayout.getSystemsRackShadowX(system.support10_0 ? 1 : !system.isConnected() ? 1 : 0, pickedSizeIndex);
	}

	private int getRackShadowY(SystemState system) {
		return getRackY(system)
				+ XIVLayout.getSystemsRackShadowY(system.support10_0 ? 1 : !system.isConnected() ? 1 : 0, pickedSizeIndex);
	}

	private int getRackAlertX(SystemState system) {
		return getRackX(system) + XIVLayout.getSystemsRackAlertX(pickedSizeIndex);
	}

	private int getRackAlertY(SystemState system) {
		return getRackY(system) + XIVLayout.getSystemsRackAlertY(pickedSizeIndex);
	}

	private int getSystemBellX() {
		return xBG + drawingWidth[pickedSizeIndex] - XIVLayout.getSystemsBellX(pickedSizeIndex);
	}

	private int getSystemBellY() {
		return yBG + XIVLayout.getSystemsBellY(pickedSizeIndex);
	}

	private int getTitleX(SystemState system) {
		// The title starts 1.25 rack widths right of the rack, that is, just past the rack's right
		// edge.
		return getRackX(system) + (5 * rackWidth[system.support10_0 ? 1 : 0][pickedSizeIndex]) / 4;
	}

	private int getTitleY(SystemState system) {
		return getRackY(system) + titleYShift[pickedSizeIndex];
	}

	private int getVersionX(SystemState system, int versionW) {
		// Right-aligns the version inside the tile, leaving a quarter of a rack width plus 4
		// pixels of padding.
		return xBG + drawingWidth[pickedSizeIndex] - versionW
				- (rackWidth[system.support10_0 ? 1 : 0][pickedSizeIndex]) / 4 - 4;
	}

	private int getIOpsY() {
		return yBG + barIOpsY[pickedSizeIndex];
	}

	private int getVMargin() {
		// Uses the same formula as getBestSize, but on the chosen size and in integer arithmetic.
		// getHMargin below does the same across.
		return ((drawingAreaHeight - bestLayout.y * drawingHeight[pickedSizeIndex]) / (1 + bestLayout.y));
	}

	private int getHMargin() {
		return ((drawingAreaWidth - bestLayout.x * drawingWidth[pickedSizeIndex]) / (1 + bestLayout.x));
	}

	// Draw Rack Shadow & Rack
	private void drawSystemRect(SystemState system, int rackOverIndex) {
		int rack = 0;

		offGraphics
				.drawImage(XIVImages.systemsRacks[(system.support10_0 ? 1 : !system.isConnected() ? 1 : 0)]
						[pickedSizeIndex][2], getRackShadowX(system), getRackShadowY(system), this);

		if (!system.isConnected()) {
			offGraphics.drawImage(XIVImages.systemsRacks[1][pickedSizeIndex][3], getRackX(system), getRackY(system), this);
			return;
		}

		offGraphics.drawImage(
				XIVImages.systemsRacks[system.support10_0 ? 1 : 0][pickedSizeIndex][0],
				getRackX(system),
				getRackY(system),
				this);

		drawRackComponents(system, rack, getRackX(system), getRackY(system), pickedSizeIndex);

		offGraphics.drawImage(
				XIVImages.systemsRacks[system.support10_0 ? 1 : 0][pickedSizeIndex][1],
				getRackX(system),
				getRackY(system),
				this);

		if (system.support10_0) {
			// P10 : FRONT SWITCHES COVER
			drawRackSwitchCoverP10(system, rack, getRackX(system)
					+ XIVLayout.getSystemsRackCompX(1, pickedSizeIndex), getRackY(system)
					+ XIVLayout.getSystemsRackCompY(1, pickedSizeIndex), pickedSizeIndex);

		}
	}

	/**
	 * Linux and Unix get the title font 2 points smaller. The width of the drawn title is returned
	 * so that drawSystemVersion can avoid overlapping it.
	 */
	private int drawSystemTitle(int systemIndex, int rackOverIndexWhenConnected) {
		SystemState system = SystemsManager.getInstance().getSystem(systemIndex);
		String systemName = system.getMachineName();
		offGraphics.setColor((XIVImages.systemTitleColor));
		Font systemFont = new java.awt.Font("Arial", java.awt.Font.BOLD, Constants.isLinuxOrUnixOS ? titleFontSize[pickedSizeIndex]
				- 2 : titleFontSize[pickedSizeIndex]);
		offGraphics.setFont(systemFont);
		String systemTitle = getSystemTitle(systemName, "0");
		int titleW = offGraphics.getFontMetrics(systemFont).stringWidth(systemTitle);
		int titleTextX = getTitleX(system);
		int titleTextY = getTitleY(system);

		offGraphics.drawString(systemTitle, titleTextX, titleTextY);
		return titleW;
	}

	/**
	 * Tries "Ver <version>" right-aligned first. If it would start left of the title end plus half
	 * a rack width minus 18, the prefix is dropped. If it still does not clear that point, the
	 * version is not drawn at all, including the case where it exactly touches.
	 */
	private void drawSystemVersion(int systemIndex, int titleWidth) {
		// Draw System Version
		SystemState system = SystemsManager.getInstance().getSystem(systemIndex);
		String systemVersion = system.getSystemVersion();
		offGraphics.setColor(XIVImages.systemVersionColor);
		Font systemFont = new java.awt.Font("Arial", java.awt.Font.BOLD + java.awt.Font.ITALIC,
				versionFontSize[pickedSizeIndex]);
		offGraphics.setFont(systemFont);
		String versionName = "Ver " + systemVersion;

		int versionW = offGraphics.getFontMetrics(systemFont).stringWidth(versionName);
		int versionTextX = getVersionX(system, versionW);
		if (versionTextX < (getTitleX(system) - 18 + titleWidth)
				+ rackWidth[system.support10_0 ? 1 : 0][pickedSizeIndex] / 2) {
			versionName = systemVersion;
			versionW = offGraphics.getFontMetrics(systemFont).stringWidth(versionName);
			versionTextX = getVersionX(system, versionW);
		}
		if (versionTextX > (getTitleX(system) - 18 + titleWidth)
				+ rackWidth[system.support10_0 ? 1 : 0][pickedSizeIndex] / 2) {
			int versionTextY = getTitleY(system);
			offGraphics.drawString(versionName, versionTextX, versionTextY);
		}
	}

	// draw Each System Component
	private void drawSystemComponent(int systemIndex, Point2D centerPoint, int rackOverIndex) {
		int x = (int) (centerPoint.getX());
		int y = (int) (centerPoint.getY());
		SystemState system = SystemsManager.getInstance().getSystem(systemIndex);
		if (system.getMachineTree().isRebuilding()) {
			log.debug(new XIVLogMessage(system.getMachineName(), "Updating/Rebuilding " + system.getMachineName()
					+ " components - Should Ignore repaint for THIS system"));
		}
		// A disconnected system always passes -1 to the title, IOPS and utilization helpers,
		// whatever the hover index.
		int rackOverIndexWhenConnected = system.isConnected() ? rackOverIndex : -1;

		getImagesSizes();
		updateSystemBGRect(x, y);

		// Draw BackGround
		drawSystemBG(system, rackOverIndex);

		// Draw Rack Shadow and Frame
		drawSystemRect(system, rackOverIndex);

		// Draw Title
		int titleWidth = drawSystemTitle(systemIndex, rackOverIndexWhenConnected);

		// Draw Version
		drawSystemVersion(systemIndex, titleWidth);

		// Draw IO Performance Bar
		drawSystemIOps(system, rackOverIndexWhenConnected);

		// Draw Alert
		drawSystemAlert(system);

		// Draw Status Bar
		drawSystemStatus(system);

		// Draw Utilization
		drawSystemUtilization(system, rackOverIndexWhenConnected);

		// Draw Event Bell
		drawSystemBell(system, x, y, rackOverIndex);

		// Draw Controls for system..
		drawSystemControls(system);
	}

	/**
	 * The hover index tells each tile what is hovered. A plate passes 999, which is non-negative,
	 * so it gets the hover background. A bell passes -2, so only the bell image changes. A
	 * multiRack area passes the rack number stored in its string argument 2.
	 */
	private void drawComponentGraphicsRollOver() {
		int systemIndex = Integer.parseInt(area.getStrArg(1));
		if (area.getType().equals("multiRackPlate")) {
			drawSystemComponent(systemIndex, getSystemCenterPoint(systemIndex), 999);
		} else if (area.getType().equals("multiRack")) {
			drawSystemComponent(systemIndex, getSystemCenterPoint(systemIndex),
					Integer.parseInt(area.getStrArg(2)));
		} else if (area.getType().equals("multiRackBell")) {
			drawSystemComponent(systemIndex, getSystemCenterPoint(systemIndex), -2);
		}
	}

	/**
	 * Requires selectedAreaForPopup to point at an existing area; string argument 1 of that area
	 * holds the system index.
	 */
	private int getSystemIndex() {
		XIVComponentArea area = areas.elementAt(selectedAreaForPopup);
		return Integer.parseInt(area.getStrArg(1));
	}

	private SystemState getSelectedSystem() {
		return SystemsManager.getInstance().getSystem(getSystemIndex());
	}

	private void deleteSystem() {
		deleteSystem(getSystemIndex());
	}

	/**
	 * Does nothing unless the user confirms. After removal, the hit areas are rebuilt so the
	 * remaining systems' indices line up again, and the system's log appender is removed when an
	 * appender exists.
	 */
	private void deleteSystem(int systemIndex) {
		String systemName = SystemsManager.getInstance().getSystem(systemIndex).getMachineName();
		if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("SYSTEM_DELETE", systemName),
				"Remove System " + systemName)) {
			return;
		}
		log.info(new XIVLogMessage(systemName, "Going to delete system " + systemName));
		SystemsManager.getInstance().removeSystem(systemIndex);
		updateSystemsAreas();
		XIVAppender appender = XIVAppender.getInstance();
		if (appender != null)
			appender.removeSystemAppender(systemName);
		XIVState.updateArrowsInGeneralToolBar();
	}

	public void addSystem(XIVPortal portal) {
		// 512 is the cap, which matches getSystemCenterPoint placing indices of 512 or more
		// off-screen.
		if (SystemsManager.getInstance().getSystemsAmount() == 512) {
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("SYSTEM_TOO_MANY", "512"),
					"Add System");
			return;
		}
		CreateSystem createSystemDialog = new CreateSystem(null, portal, null);
		createSystemDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		createSystemDialog.setVisible(true, portal);
		XIVPortal.setModalDialogIsOpened(false);
	}

	/**
	 * Without a machine name argument, this falls back to the normal Add dialog. With one, the
	 * system is created directly through the dialog object, which is then disposed without being
	 * shown.
	 */
	public void addSingleSystem(XIVPortal portal) {
		if (XIVArguments.machineName == null) {
			addSystem(portal);
			return;
		}
		CreateSystem createSystemDialog = new CreateSystem(null, portal, null);
		createSystemDialog.createMachineForJWSmode(XIVArguments.machineName);
		createSystemDialog.dispose();
	}

	/**
	 * A connected system opens its edit dialog. A disconnected one shows an explanation only for
	 * four known status texts, and any other status gives no feedback.
	 */
	private void doubleClickOnSystem() {
		SystemState system = getSelectedSystem();
		if (system.isConnected()) {
			editSystem(system);
		} else {
			String status = system.getSystemStatusBar().getText();
			if (status.equals("DNS Error")) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("BAD_DNS_EXPLAIN"), "DNS Error");
			} else if (status.startsWith("Loading")) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("LOADING_EXPLAIN"), "Loading...");
			} else if (status.equals("Trying ... ")) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TRYING_EXPLAIN"), "Trying ... ");
			} else if (status.equals("Invalid Password")) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("BAD_PASSWORD_EXPLAIN"),
						"Invalid Password");
			}
		}
	}

	private void editSystem() {
		editSystem(getSelectedSystem());
	}

	private void editSystem(SystemState selectedSystem) {
		CreateSystem createSystemDialog = new CreateSystem(selectedSystem, XIVPortal.getInstance(), null);
		createSystemDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		createSystemDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}

	private void updateUserPasswordOnSystem() {
		ChangePassword changePassword = new ChangePassword(getSelectedSystem());
		changePassword.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		changePassword.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}

	/**
	 * Does nothing for disconnected systems, so menu items and clicks that navigate to a frame are
	 * silently ignored for them.
	 */
	private void switchToSystem(int rackNo, int module) {
		int systemIndex = getSystemIndex();
		if ((SystemsManager.getInstance().getSystem(systemIndex).isConnected()))
			XIVPortal.getInstance().switchToSystem(systemIndex, rackNo, module);
	}

	/**
	 * Takes the system index from the shared area field set by the last mouseDown.
	 */
	private void controlSystem(boolean wProxy, boolean ctrlClick) {
		if (!supportPlay) {
			return;
		}
		SystemsManager.getInstance().controlSystem(Integer.parseInt(area.getStrArg(1)), ctrlClick);
	}

	public void showProperties() {
		StorageFunctions.configureSystem(getSelectedSystem(), false);
	}

	/**
	 * Overrides the Component cursor so that the wait flag set in performAreaAction shows the wait
	 * cursor.
	 */
	public Cursor getCursor() {
		return (wait ? XIVImages.WaitCursor : XIVImages.DefaultCursor);
	}

	/**
	 * Stores the clicked area as the selection first, because doubleClickOnSystem and
	 * switchToSystem read it through getSystemIndex. A double click always goes to
	 * doubleClickOnSystem, whatever part of the tile was hit.
	 */
	private void performAreaAction(boolean doubleClick, boolean ctrlClick) {
		selectedAreaForPopup = activeArea;
		if (doubleClick) {
			doubleClickOnSystem();
		} else if (area.getType().equals("multiRackPlate")) {
			wait = true;
			switchToSystem(1, XIVLayout.MACHINE_FRAME);
			wait = false;
		}
		else if (area.getType().equals("multiRack")) {
			switchToSystem(Integer.parseInt(area.getStrArg(2)) + 1, XIVLayout.MACHINE_FRAME);
		} else if (area.getType().equals("multiRackBell")) {
			switchToSystem(-1, XIVLayout.EVENTS_FRAME);
		} else if (area.getType().equals("multiRackControl")) {
			controlSystem(false, ctrlClick);
		} else if (area.getType().equals("multiRackControlProxy")) {
			controlSystem(true, ctrlClick);
		}
	}

	/**
	 * Only sets the text antialiasing hint on the offscreen graphics.
	 */
	private void drawComponentData() {
		((Graphics2D) offGraphics).setRenderingHints(XIVImages.aAliasT);
	}

	// Is the system active
	private boolean isSystemAreaActive(int systemIndex) {
		if (activeArea < 0) {
			return false;
		}
		XIVComponentArea area = areas.elementAt(activeArea);
		if (!isComponentValid(area.getType(), area.getID(), area.getStrArg(0))) {
			return false;
		}
		if (!area.getType().equals("multiRackPlate") && !area.getType().equals("multiRack")
				&& !area.getType().equals("multiRackBell")) {
			return false;
		}
		return (Integer.parseInt(area.getStrArg(1)) == systemIndex);
	}

	public void repaint() {
		// Repaints are dropped while the portal uses the dark skin. This includes the repaints
		// requested by mouseMove and mouseExit.
		if (!XIVPortal.getPortalPanel().isSkinDark()) {
			super.repaint();
		}
	}

	/**
	 * Synchronized on the panel, like updateSystemsAreas, so a rebuild requested from another
	 * thread waits until painting ends. The rebuild that drawSystemBell starts during painting
	 * re-enters the same lock.
	 */
	protected synchronized void paintComponent(Graphics g) {
		Dimension d = getSize();
		// The buffer is created on the first paint and recreated whenever the size changes. Every
		// draw method uses offGraphics, which is null before this point.
		if ((offGraphics == null) || (d.width != offDimension.width) || (d.height != offDimension.height)) {
			offDimension = d;
			offImage = createImage(d.width, d.height);
			offGraphics = offImage.getGraphics();
		}

		drawingAreaWidth = d.width;
		drawingAreaHeight = d.height;

		offGraphics.setColor(XIVImages.portalColor);
		offGraphics.fillRect(0, 0, d.width, d.height);

		drawSystems();

		// Draw icon rollOvers over all
		if (activeArea >= 0) {
			area = areas.elementAt(activeArea);
			if (isComponentValid(area.getType(), area.getID(), area.getStrArg(0))) { // Component is valid
				drawComponentGraphicsRollOver();
				offGraphics.setColor(XIVImages.machineBalloonsColor);
				drawComponentData();
			}
		}
		// Copies the finished frame to the screen in a single step.
		g.drawImage(offImage, 0, 0, this);
	}
}
