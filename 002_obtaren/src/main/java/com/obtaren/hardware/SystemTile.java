/*
 * Draws one storage system as a tile made of a nine-slice background, a rack picture with modules,
 * switches, power units and disks, a title and version, an IOPS bar, a status bar, a utilization
 * tube, an alert icon and an uncleared-events bell. paintComponent calls paint, which either draws
 * directly or grays a cached rendering for a disconnected system that still has cached data. Both
 * routes reach doThePaint, which sets offGraphics and isTooltip and then calls drawSystemComponent
 * to run each step back to front. All helpers share xBG/yBG, pickedSizeIndex and isTooltip, so
 * updateSystemBGRect must run before any coordinate getter.
 */
package com.obtaren.hardware;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.StatusBarDrawer;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.PercentageHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.xml.XIVSystemsPositionsXML;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.mirror.XIVTileable;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;

/**
 * Swing panel for a single system. The size index picks one entry from every nine-entry table
 * below. A separate layout path, updateSystemsAreas, places every managed system on a grid and
 * records clickable areas for each.
 */
public class SystemTile extends JPanel implements ActionListener {

	/**
	 * Fraction of the tile height kept free below the background plate; doThePaint subtracts
	 * height times this factor when it places the plate's centre.
	 */
	private static final double INNER_INSET_FACTOR = 0.04761904761904767;

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(SystemTile.class);
	/**
	 * Pixels by which the background, rack, bell and other parts are raised in tooltip mode,
	 * through getYOffset and the tooltip background bounds.
	 */
	private static final int TOOLTIP_BG_HEIGHT_DIFF = 20;

	public boolean supportPlay = false;

	double startAngles[] = { -1, -1, 0, 46, 72, 65, 10, 18, 0 };
	int hrznMargin = 10;
	int vertMargin = 10;

	Properties parms = null;
	/**
	 * Hit areas built by updateSystemsAreas: up to three per system (bell, control, plate), each
	 * carrying its system index as string argument 1.
	 */
	Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(30, 5);
	int firstRackElement;
	XIVComponentArea area;
	/**
	 * Index into areas of the area under the pointer, or -1 when none; set by mouseMove and
	 * cleared by mouseExit.
	 */
	int activeArea = -1;
	int selectedAreaForPopup = -1;

	int yHeight = 18;
	int dockWidthShift = 60;

	int backviewPositionX = 0;
	int backviewPositionY = 0;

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

	// new layout
	int drawingAreaWidth = 815;
	/**
	 * Size of the region that the multi-system grid is fitted into; getBestLayout, getHMargin and
	 * getVMargin divide it among rows and columns.
	 */
	int drawingAreaHeight = 640;
	/**
	 * Row n-1 lists the candidate {rows, columns} grids for n systems, so the table covers 1 to 15
	 * systems; getBestLayout picks one candidate from the row.
	 */
	int[][][] systemsLayout = { { { 1, 1 } }, { { 1, 2 }, { 2, 1 } },
			{ { 1, 3 }, { 2, 2 }, { 3, 1 } },
			{ { 1, 4 }, { 2, 3 }, { 2, 2 }, { 4, 1 } },
			{ { 2, 4 }, { 2, 3 }, { 3, 2 } }, { { 2, 4 }, { 2, 3 }, { 3, 2 } },
			{ { 2, 5 }, { 2, 4 }, { 3, 3 }, { 4, 2 } },
			{ { 2, 5 }, { 2, 4 }, { 3, 3 }, { 4, 2 } },
			{ { 2, 6 }, { 2, 5 }, { 3, 3 }, { 5, 2 } },
			{ { 2, 6 }, { 2, 5 }, { 3, 4 }, { 4, 3 }, { 5, 2 } },
			{ { 2, 6 }, { 3, 4 }, { 4, 3 }, { 6, 2 } },
			{ { 2, 6 }, { 3, 4 }, { 4, 3 }, { 6, 2 } },
			{ { 3, 5 }, { 4, 4 }, { 5, 3 } }, { { 3, 5 }, { 4, 4 }, { 5, 3 } },
			{ { 3, 5 }, { 4, 4 }, { 5, 3 } }, };

	/**
	 * Pixel sizes of the off-premise icons, filled by getImagesSizes and indexed through
	 * bellSizeIndex.
	 */
	private int offPremiseWidth[] = new int[XIVImages.systemOffPremise.length];
	private int offPremiseHeight[] = new int[XIVImages.systemOffPremise.length];

	/**
	 * Width and height of each rack door image per system type and size index, filled by
	 * getImagesSizes; most drawing code reads only type 0.
	 */
	private int rackWidth[][] = new int[XIVState.s_systemsTypes.length][9];
	private int rackHeight[][] = new int[XIVState.s_systemsTypes.length][9];
	private Font titleFont[] = { XIVFonts.font1_boldItalic_5,
			XIVFonts.font1_boldItalic_7, XIVFonts.font1_boldItalic_9,
			XIVFonts.font1_boldItalic_11, XIVFonts.font1_boldItalic_14,
			XIVFonts.font1_boldItalic_17, XIVFonts.font1_boldItalic_20,
			XIVFonts.font1_boldItalic_23, XIVFonts.font1_boldItalic_27 };
	/**
	 * Baseline offset of the title below the rack top for each size index.
	 */
	private int titleYShift[] = { 14, 18, 21, 23, 27, 30, 33, 35, 39 };

	private Font versionFont[] = { XIVFonts.font1_boldItalic_3,
			XIVFonts.font1_boldItalic_4, XIVFonts.font1_boldItalic_5,
			XIVFonts.font1_boldItalic_7, XIVFonts.font1_boldItalic_9,
			XIVFonts.font1_boldItalic_11, XIVFonts.font1_boldItalic_13,
			XIVFonts.font1_boldItalic_15, XIVFonts.font1_boldItalic_17 };

	private int iopsYShift[] = { 4, 5, 4, 6, 5, 5, 5, 5, 5 };
	private int statusYShift[] = { 1, 2, 2, 2, 2, 2, 2, 3, 4 };
	private int statusTextYShift[] = { 2, 2, 2, 4, 3, 2, 2, 6, 6 };

	private int drawingWidth[] = { 232, 276, 339, 354, 438, 502, 573, 672, 697 };
	private int drawingHeight[] = { 91, 105, 124, 145, 168, 185, 204, 232, 261 };

	/**
	 * Each of these maps a size index (0..8) to an index into an image set that has fewer sizes,
	 * so neighbouring tile sizes share one image.
	 */
	private int alertSizeIndex[] = { 0, 0, 0, 1, 1, 1, 2, 3, 3 };
	/**
	 * A value of -1 means no module alert icon is drawn at that size; drawModuleAlert checks for
	 * it, so sizes 0 to 3 never show one.
	 */
	private int alertModuleSizeIndex[] = { -1, -1, -1, -1, 0, 0, 0, 0, 1 };
	private int bellSizeIndex[] = { 0, 0, 0, 1, 1, 2, 2, 2, 3 };
	private int barSizeIndex[] = { 0, 1, 2, 2, 3, 4, 5, 5, 5 };
	private int utilizationSizeIndex[] = { 0, 0, 0, 1, 1, 1, 1, 1, 1 };

	/**
	 * Smallest y offset of the utilization percentage text within the tube, so the label never
	 * rises into the tube cap.
	 */
	private int utilizationTextMinY[] = { 9, 9, 9, 12, 12, 12, 14, 14, 14 };

	/**
	 * The IOPS bar's width, and its y offset below the background top without and with an info
	 * line; getIOpsY chooses between the two offset tables.
	 */
	private int barIOpsW[] = { 85, 88, 99, 116, 131, 150, 161, 166, 166 };
	private int barIOpsY[] = { 20, 24, 27, 44, 40, 49, 51, 65, 88 };
	private int barIOpsDownY[] = { 27, 32, 36, 52, 52, 62, 66, 83, 108 };

	private int InfoY[] = { 20, 23, 27, 35, 35, 41, 45, 55, 70 };
	private int utilizationXShift[] = { 8, 9, 10, 15, 16, 18, 20, 22, 25 };

	/**
	 * Size and text placement of the bell image per size index; bellW and bellH also size the bell
	 * hit area built in updateSystemsAreas.
	 */
	private int bellW[] = { 17, 17, 17, 21, 21, 26, 26, 26, 32 };
	private int bellH[] = { 19, 19, 19, 22, 22, 28, 28, 28, 36 };
	private int bellXShift[] = { 2, 2, 2, 3, 3, 7, 7, 7, 10 };
	private int bellYShift[] = { 13, 13, 13, 14, 14, 19, 19, 19, 24 };

	private Font iopsFont[] = { XIVFonts.font1_bold_3, XIVFonts.font1_bold_4,
			XIVFonts.font1_bold_5, XIVFonts.font1_bold_7,
			XIVFonts.font1_bold_9, XIVFonts.font1_bold_11,
			XIVFonts.font1_bold_12, XIVFonts.font1_bold_13,
			XIVFonts.font1_bold_13 };
	private Font statusFont[] = { XIVFonts.font1_bold_3, XIVFonts.font1_bold_4,
			XIVFonts.font1_bold_5, XIVFonts.font1_bold_7,
			XIVFonts.font1_bold_9, XIVFonts.font1_bold_11,
			XIVFonts.font1_bold_13, XIVFonts.font1_bold_17,
			XIVFonts.font1_bold_17 };
	private Font utilFont[] = { XIVFonts.font1_bold_2, XIVFonts.font1_bold_2,
			XIVFonts.font1_bold_2, XIVFonts.font1_bold_4,
			XIVFonts.font1_bold_4, XIVFonts.font1_bold_4,
			XIVFonts.font1_bold_7, XIVFonts.font1_bold_7,
			XIVFonts.font1_bold_7 };
	private Font bellFont[] = { XIVFonts.font1_bold_3, XIVFonts.font1_bold_3,
			XIVFonts.font1_bold_3, XIVFonts.font1_bold_4,
			XIVFonts.font1_bold_4, XIVFonts.font1_bold_9,
			XIVFonts.font1_bold_9, XIVFonts.font1_bold_9,
			XIVFonts.font1_bold_13 };
	/**
	 * Corner slice sizes of the background, read from the first image of each set and used to
	 * stretch the edge and middle slices in drawSystemBG.
	 */
	private int lwBG; // left width
	private int thBG; // top height
	private int rwBG; // right width
	private int bhBG; // bottom height
	/**
	 * Top-left corner of the current system's background; updateSystemBGRect sets it and every
	 * position getter is derived from it.
	 */
	private int xBG; // background left
	private int yBG; // background top

	/**
	 * Current tile size; tooltip drawing overwrites it temporarily (to 1, 3 or 4) and leaves it at
	 * 3 when the tooltip steps finish.
	 */
	private int pickedSizeIndex; // 0..8

	/**
	 * Percentages of the rack image size: the rack starts 80% of a rack width right of the
	 * background edge and sticks out 18% of its height above it; the status bar sits 72% of its
	 * own height above the rack bottom.
	 */
	private int rackLeftP = 80; // from left
	private int rackTopP = 18; // from top
	private int statusInternalP = 72; // from bottom
	/**
	 * Grid picked by getBestLayout, with x as columns and y as rows; set in getSystemCenterPoint
	 * and needed by the margin getters.
	 */
	private Point bestLayout = null; // points to the best layout for the current
										// systems number
	private double bestRectProportion = 2.1; // average best rectangle width
												// height proportion.

	private SystemState system = null;

	/**
	 * Bounds of the bell drawn last, used by isMouseInAlertingEvents for hit testing; it stays
	 * empty until a bell has been drawn.
	 */
	private Rectangle bellRect = new Rectangle(0, 0, 0, 0);
	/**
	 * Buffer and pixel array reused by paint for the grayscale rendering; they are replaced only
	 * when the tile size changes.
	 */
	private BufferedImage cacheTileImg = null;
	private int cacheTilePixels[] = null;

	/**
	 * Keeps the system (which may be null, in which case the selected system is drawn) and the
	 * size index, then wires the listeners.
	 */
	public SystemTile(SystemState system, int size) {
		this.system = system;
		this.pickedSizeIndex = size;
		initialize();
	}

	/**
	 * Rebuilds the hit areas on every resize, installs one listener for both motion and clicks,
	 * and reloads the systems positions XML for each new tile.
	 */
	private void initialize() {
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateSystemsAreas();
			}
		});

		SystemMouseListener systemMouseListener = new SystemMouseListener();
		addMouseMotionListener(systemMouseListener);
		addMouseListener(systemMouseListener);
		XIVSystemsPositionsXML.getInstance().reloadXML();
	}

	private boolean isMouseInHotArea = false;

	/**
	 * Tracks whether the pointer is over the background or the rack so that the hover outline can
	 * be drawn; it repaints only when that state flips, which avoids a repaint on every move.
	 */
	private class SystemMouseListener extends MouseAdapter {
		@Override
		public void mouseMoved(MouseEvent e) {
			super.mouseMoved(e);
			boolean wasMouseInHotArea = isMouseInHotArea;
			// Both checks read the pointer's screen position rather than the event's, and
			// getLocationOnScreen requires the panel to be showing.
			isMouseInHotArea = isMouseOverBG() || isMouseOverRack();
			if (wasMouseInHotArea != isMouseInHotArea)
				repaint();
		}

		@Override
		public void mouseClicked(MouseEvent e) {
		}
	}

	private static final float DEFERRED_ALPHA = 0.3f;

	/**
	 * Builds a fresh popup from the given actions and opens it at the event position relative to
	 * the invoker.
	 */
	public void showPopup(Component invoker, MouseEvent e, List<Action> actions, PopupMenuListener pListener) {
		XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(actions, pListener);
		popup.show(invoker, e.getX(), e.getY());
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		return;
	}

	/**
	 * For each candidate grid it divides the drawing area into cells, using integer division
	 * before the ratio, and keeps the one whose width-to-height ratio is nearest 2.1; ties keep
	 * the earlier candidate. With 4 systems: 1x4 gives 203/640=0.32, 2x3 gives 271/320=0.85, 2x2
	 * gives 407/320=1.27, 4x1 gives 815/160=5.09, so 2x2 wins. The system count must be between 1
	 * and 15 to index the table.
	 */
	private Point getBestLayout() {
		int noSystems = SystemsManager.getInstance().getSystemsAmount();
		int systemsLayoutForNoSystems[][] = systemsLayout[noSystems - 1];
		int currentBestLayout = 0;
		double currentLayoutDiffFromBestProportion = 99;

		for (int i = 0; i < systemsLayoutForNoSystems.length; i++) {
			int rowsPerLayout = systemsLayoutForNoSystems[i][0];
			int colsPerLayout = systemsLayoutForNoSystems[i][1];

			double rectWidth = drawingAreaWidth / colsPerLayout;
			double rectHeight = drawingAreaHeight / rowsPerLayout;
			double rectProportion = rectWidth / rectHeight;

			if (Math.abs(rectProportion - bestRectProportion) < currentLayoutDiffFromBestProportion) {
				currentBestLayout = i;
				currentLayoutDiffFromBestProportion = Math.abs(rectProportion - bestRectProportion);
			}
		}

		// Returns a Point.
		return new Point(systemsLayoutForNoSystems[currentBestLayout][1], systemsLayoutForNoSystems[currentBestLayout][0]);
	}

	/**
	 * Indices of 512 or more go to (-300,-300), outside the drawing area. Otherwise it fills the
	 * grid row by row and centres the tile in its cell. With a 2x2 grid at size 0 (232x91) the
	 * margins are (815-464)/3=117 and (640-182)/3=152, so index 3 (row 1, column 1) lands at
	 * (2*117+232+116, 2*152+91+45) = (582, 440).
	 */
	public Point2D getSystemCenterPoint(int systemIndex) {

		if (XIVProperties.getInstance().getProperty("with_multi_racks").equals("true") && systemIndex > 512) {
			return new Point(-300, -300);
		}

		if (systemIndex >= 512) {
			return new Point(-300, -300);
		}

		// Recomputed on every call because the system count can change, and the margin getters
		// read the field set here.
		bestLayout = getBestLayout();

		int systemRow = systemIndex / bestLayout.x;
		int systemColumn = systemIndex % bestLayout.x;
		return new Point((1 + systemColumn) * getHMargin() + systemColumn * drawingWidth[pickedSizeIndex] + drawingWidth[pickedSizeIndex] / 2,
				(1 + systemRow) * getVMargin() + systemRow * drawingHeight[pickedSizeIndex] + drawingHeight[pickedSizeIndex] / 2);
	}

	/**
	 * Synchronized so that two rebuilds cannot interleave on the shared areas vector and the
	 * xBG/yBG fields it moves for each system. IDs are numbered in order across all systems, and a
	 * failure on one area skips only that area; an exception outside those blocks stops the
	 * rebuild and is only logged.
	 */
	public synchronized void updateSystemsAreas() {
		try {
			areas.removeAllElements();
			int componentID = 0;
			Point2D systemCenter;
			int centerX;
			int centerY;
			boolean isElertingEventsExist;

			log.info("Going to update system areas for " + SystemsManager.getInstance().getSystemsAmount() + " systems ...");

			for (int systemIndex = 0; systemIndex < SystemsManager.getInstance().getSystemsAmount(); systemIndex++) {

				SystemState oneSystem = SystemsManager.getInstance().getSystem(systemIndex);
				systemCenter = getSystemCenterPoint(systemIndex);
				log.debug("System " + systemIndex + " Center Point at " + systemCenter.toString());
				centerX = (int)systemCenter.getX();
				centerY = (int)systemCenter.getY();
				// Moves the shared background origin to this system, because the bell, control and
				// plate positions below are all derived from it.
				updateSystemBGRect(centerX, centerY);

				isElertingEventsExist = SystemsSummaryThread.getInstance().getNumberOfUnclearedEvents(
						oneSystem.getMachineName()) > 0;
				// A bell area exists only when the system is connected and has at least one
				// uncleared event, so disconnected systems get just the control and plate.
				if (isElertingEventsExist && oneSystem.isConnected()) {
					log.debug(oneSystem.getMachineName() + ": Adding bell area.");
					try {
						area = new XIVComponentArea(new Rectangle(getSystemBellX(), getSystemBellY(), bellW[pickedSizeIndex], bellH[pickedSizeIndex]));
						area.setType("multiRackBell");
						area.setID("" + (componentID++));
						area.setStrArg(1, "" + systemIndex);
						areas.addElement(area);
					} catch (Exception e) {
					}
				}

				try {
					// A 6x6 square offset by 7 from the control origin, which sits 15 px right of
					// the plate's left edge and at its bottom.
					area = new XIVComponentArea(getControlX() + 7, getControlY() + 7, 6, 6);
					area.setType("multiRackControl");
					area.setID("" + (componentID++));
					area.setStrArg(1, "" + systemIndex);
					areas.addElement(area);
				} catch (Exception e) {
				}

				try {
					// The plate area extends 10 px beyond the background on every side.
					area = new XIVComponentArea(new Rectangle(xBG - 10, yBG - 10, drawingWidth[pickedSizeIndex] + 20, drawingHeight[pickedSizeIndex]
							+ 20));
					area.setType("multiRackPlate");
					area.setID("" + (componentID++));
					area.setStrArg(1, "" + systemIndex);
					areas.addElement(area);
				} catch (Exception e) {
				}

			}
		} catch (Exception e) {
			log.error("Error in searching areas vector. Error: " + e.getMessage());
		}

		for (int i = 0; i < areas.size(); i++) {
			XIVComponentArea area = areas.elementAt(i);
			log
					.debug("Area " + i + " type " + area.getType() + " ID1 " + area.getID() + " ID2 " + area.getStrArg(1) + " ID3 " + area.getStrArg(2));
		}
	}

	/**
	 * Shifts every area except the last two by the given delta.
	 */
	public void reSetAreasPolys(int deltaX, int deltaY) {
		for (int i = 0; i < areas.size() - 2; i++) {
			XIVComponentArea area = areas.get(i);
			area.updatePoly(deltaX, deltaY);

		}
	}

	public boolean mouseExit(int x, int y) {
		activeArea = -1;
		repaint();
		return true;
	}

	/**
	 * Records a back-view position derived from the zoom level and its anchor constants, then
	 * finds the area under the point. The scan runs from the last area to the first and overwrites
	 * on each hit, so the lowest matching index wins. It repaints only when the active area
	 * changes and always reports the event as handled.
	 */
	public boolean mouseMove(int x, int y) {

		backviewPositionX = (int) (x - 440 - (3 - XIVLayout.currentZoomLevel) * 30 + (XIVLayout.currentZoomLevel - 1) * 50 + (x - XIVLayout.bvConsX)
				* (XIVLayout.currentZoomLevel - 0.9));
		backviewPositionY = (int) (y - 200 + (2 * XIVLayout.currentZoomLevel - 1) * 80 - (y - XIVLayout.bvConsY) * (1 - XIVLayout.currentZoomLevel) - XIVLayout.bvShiftY
				* XIVLayout.currentZoomLevel);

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
	 * Only refreshes the current area from the active index; the click flags are not used.
	 */
	public boolean mouseDown(int x, int y, boolean doubleClick, boolean ctrlClick) {
		if (activeArea >= 0) {
			area = areas.elementAt(activeArea);
		}
		return true;
	}

	/**
	 * Skips systems with neither a connection nor cached data, and keeps the system's
	 * showUnclearedEventsImage flag in step with the event count. The bell is made of three slices
	 * anchored at the bell's x position and grows leftward as the count widens: if the text is 12
	 * px wide, the left slice 10 px and bellXShift 7, the middle part is 12+4+7-10=13 px. The
	 * right slice uses image 3 instead of 2 while the pointer is over the bell.
	 */
	private void drawSystemBell(SystemState system, int x, int y, int rackOverIndex) {
		if (!system.isConnected() && ! system.isSystemDisconnectedWithCacheDataAvailable()) {
			return; // we don't show alerts when disconnected
		}
		int unclearedEvents = SystemsSummaryThread.getInstance().getNumberOfUnclearedEvents(getSystem().getMachineName());
		if (unclearedEvents == 0) {
			if (system.showUnclearedEventsImage) {
				system.showUnclearedEventsImage = false;
			}
			return;
		} else { // if there are alerting events:
			if (!system.showUnclearedEventsImage) {
				system.showUnclearedEventsImage = true;
			}

		}

		// We use 3 images of the alertsBells - left, middle and right.
		int barHeight = XIVImages.systemsBells[bellSizeIndex[pickedSizeIndex]][0].getHeight(null);
		int barLWidth = XIVImages.systemsBells[bellSizeIndex[pickedSizeIndex]][0].getWidth(null); // left
		// width
		// value.

		offGraphics.setColor(XIVImages.systemBellColor);
		offGraphics.setFont(bellFont[pickedSizeIndex]);
		// The hover state comes from the last isMouseInAlertingEvents call, not from this paint.
		boolean overBell = isMouseInAlertingEvents;
		int textWidth = offGraphics.getFontMetrics().stringWidth(unclearedEvents + "");
		int barMiddleWidth = Math.max(0, textWidth + 4 + bellXShift[pickedSizeIndex] - barLWidth);

		offGraphics.drawImage(XIVImages.systemsBells[bellSizeIndex[pickedSizeIndex]][0], getSystemBellX() - barMiddleWidth - barLWidth, getSystemBellY(),
				this);
		offGraphics.drawImage(XIVImages.systemsBells[bellSizeIndex[pickedSizeIndex]][1], getSystemBellX() - barMiddleWidth, getSystemBellY(),
				barMiddleWidth, barHeight, this);
		offGraphics.drawImage(XIVImages.systemsBells[bellSizeIndex[pickedSizeIndex]][overBell ? 3 : 2], getSystemBellX(), getSystemBellY(), this);

		// Centres the count over the left and middle slices, with small per-size nudges (one pixel
		// less at the largest size).
		offGraphics.drawString(unclearedEvents+"", getSystemBellX() - barMiddleWidth - barLWidth + 4 + bellSizeIndex[pickedSizeIndex]
				- ((pickedSizeIndex == 8) ? 1 : 0) + (barLWidth + barMiddleWidth - textWidth) / 2, getSystemBellY() + bellYShift[pickedSizeIndex]);

		int barRWidth = XIVImages.systemsBells[bellSizeIndex[pickedSizeIndex]][2].getWidth(null);
		int width = barMiddleWidth + barLWidth + barRWidth;
		x = getSystemBellX() - barMiddleWidth - barLWidth;
		int height = XIVImages.systemsBells[bellSizeIndex[pickedSizeIndex]][0].getHeight(this);
		y = getSystemBellY();
		// Saved for hit testing in isMouseInAlertingEvents.
		bellRect = new Rectangle(x, y, width, height);
	}

	/**
	 * Draws a three-slice bar centred in the space right of the rack and writes the IOPS label
	 * centred on it. In tooltip mode the bar images and fonts come from size 1 while the
	 * horizontal position comes from size 3; the index is switched back and forth around each
	 * group and ends at 3.
	 */
	private void drawSystemIOps(SystemState system, int rackOverIndexWhenConnected) {
		
		if( isTooltip )
		{
			pickedSizeIndex = 1;
		}

		// Bar
		int barWidth = barIOpsW[pickedSizeIndex];
		int barHeight = XIVImages.systemsBarIOps[barSizeIndex[pickedSizeIndex]][0].getHeight(null);
		if( isTooltip )
		{
			pickedSizeIndex = 3;
		}
		// The free width right of the rack is drawingWidth minus 180% of a rack width; the bar is
		// centred in it, starting just past the rack's right edge minus 3.
		int barStartX = getRackX(system) + rackWidth[0][pickedSizeIndex] - 3 + (drawingWidth[pickedSizeIndex] - (rackLeftP + 100) * rackWidth[0][pickedSizeIndex] / 100 - barWidth) / 2;
		int barStartY = getIOpsY()+(int) (getYOffset()*0.75);
		if( isTooltip )
		{
			pickedSizeIndex = 1;
		}
		int barLWidth = XIVImages.systemsBarIOps[barSizeIndex[pickedSizeIndex]][0].getWidth(null);// left
		// width
		// value.
		int barRWidth = XIVImages.systemsBarIOps[barSizeIndex[pickedSizeIndex]][2].getWidth(null);

		offGraphics.drawImage(XIVImages.systemsBarIOps[barSizeIndex[pickedSizeIndex]][0], barStartX, barStartY, this);
		// The middle slice is stretched to fill the width left between the two caps.
		offGraphics.drawImage(XIVImages.systemsBarIOps[barSizeIndex[pickedSizeIndex]][1], barStartX + barLWidth, barStartY, barWidth - barLWidth
				- barRWidth, barHeight, this);
		offGraphics.drawImage(XIVImages.systemsBarIOps[barSizeIndex[pickedSizeIndex]][2], barStartX + barWidth - barRWidth, barStartY, this);

		String iops = BundleManager.getInstance().getMessage(Resource.labels, "IOPS_LABEL", system.getIOpsTotal());
		offGraphics.setColor(XIVImages.systemIOpsColor);
		offGraphics.setFont(iopsFont[pickedSizeIndex]);
		int textW = offGraphics.getFontMetrics().stringWidth(iops);
		int textH = iopsFont[pickedSizeIndex].getSize();
		int textX = barStartX + (barWidth - textW) / 2;
		int textY = barStartY + iopsYShift[pickedSizeIndex] + (barHeight - textH) / 2;
		offGraphics.drawString(iops, textX, textY);
		// At the smallest size the label is drawn a second time at the same position.
		if (pickedSizeIndex == 0) {
			offGraphics.drawString(iops, textX, textY);
		}
		if( isTooltip )
		{
			pickedSizeIndex = 3;
		}
	}

	/**
	 * Draws a vertical tube whose fill height follows the used percentage, then a percentage label
	 * beside the fill level. In tooltip mode it draws at size 4 and leaves the index at 3.
	 */
	private void drawSystemUtilization(SystemState system, int rackOverIndexWhenConnected) {
		if( isTooltip )
		{
			pickedSizeIndex = 4;
		}
		
		// Bar
		int barX = getRackX(system) - utilizationXShift[pickedSizeIndex];
		int barY = getRackY(system);
		int barHeight = rackHeight[0][pickedSizeIndex];
		int barTubeTHeight = XIVImages.systemsUtilTube[utilizationSizeIndex[pickedSizeIndex]][0].getHeight(null);
		int barTubeMWidth = XIVImages.systemsUtilTube[utilizationSizeIndex[pickedSizeIndex]][0].getWidth(null);
		int barTubeBHeight = XIVImages.systemsUtilTube[utilizationSizeIndex[pickedSizeIndex]][1].getHeight(null);
		int barFillSHeight = XIVImages.systemUtilShadowFill.getHeight(null);
		int barFillSWidth = XIVImages.systemUtilShadowFill.getWidth(null);
		int barFadeHeight = XIVImages.systemUtilFadeTop.getHeight(null);

		// FillBar
		int used = (XIVState.s_storageIndicator == 2) ? system.getDomainAwareUsedSoftPercentage() : system.getDomainAwareUsedHardPercentage();
		int usedPercentage = system.isCachedDataAvailable() ? used : system.getSysConfig().getLastKnownUtilizationPercentage();
		int netoBarHeight = barHeight - barTubeTHeight - barTubeBHeight;
		// Values above 100 are capped. Example: a 100 px tube with 8 px caps leaves 84 px inside,
		// so 50% fills 42 px.
		int barFilled = Math.min(100, usedPercentage) * netoBarHeight / 100;
		// Image 1 is the colour fill for connected or cached systems, image 0 the fill for the
		// rest.
		int fillColor = (system.isConnected() || system.isSystemDisconnectedWithCacheDataAvailable()) ? 1 : 0;

		boolean bigBar = (pickedSizeIndex > 2);
		// default = 5;
		int pTHeight = ((pickedSizeIndex > 5) ? 5 : ((pickedSizeIndex > 2) ? 4 : 5));
		// default = 4;
		int pBHeight = (pickedSizeIndex > 5) ? 5 : 4;

		if (bigBar) {
			if (!isTooltip) {
				offGraphics.drawImage(XIVImages.systemUtilReflection, barX - 7, barY + barHeight - barTubeBHeight - 3, this);
			} else {
				Image img = XIVImages.systemUtilReflection;
				// In tooltips only the top 17 rows of the reflection are copied and drawn.
				BufferedImage bImage = new BufferedImage(img.getWidth(this), 17, BufferedImage.TYPE_INT_ARGB);
				Graphics2D imageGraphics = bImage.createGraphics();
				imageGraphics.drawImage(img, 0, 0, this);
				offGraphics.drawImage(bImage, barX - 7, barY + barHeight - barTubeBHeight - 3, this);
				
				imageGraphics.dispose();
			}
		}

		// Draw isTop
		offGraphics.drawImage(XIVImages.systemsUtilTube[utilizationSizeIndex[pickedSizeIndex]][0], barX, barY, this);

		// Draw isBottom
		offGraphics.drawImage(XIVImages.systemsUtilTube[utilizationSizeIndex[pickedSizeIndex]][1], barX, barY + barHeight - barTubeBHeight, this);

		// When the fill is nearly full the empty part would be shorter than its caps, so shiftTopY
		// pushes the fill's top edge down. With 100 px height, 8 px caps, pT 5 and pB 4, a full 84
		// px fill gives preferredEmptyY 12 against a minimum of 17, so shiftTopY is 5.
		int preferredEmptyY = barHeight - barTubeBHeight - barFilled + pBHeight;
		int maxFillY = pTHeight + pBHeight + barTubeTHeight;
		int shiftTopY = preferredEmptyY < maxFillY ? maxFillY - preferredEmptyY : 0;

		// Likewise, shiftBottomY is nonzero when the fill is thinner than its bottom cap: with pB
		// 4 and a 2 px fill it is 2.
		int preferredFillY = barTubeBHeight + barFilled + pTHeight;
		int minFillY = pTHeight + pBHeight + barTubeBHeight;
		int shiftBottomY = preferredFillY < minFillY ? minFillY - preferredFillY : 0;

		// Fill
		// Top of fill, if any
		if (shiftTopY == 0) {

			offGraphics.drawImage(XIVImages.systemsUtilFill[utilizationSizeIndex[pickedSizeIndex]][0], barX, barY + barTubeTHeight, barTubeMWidth,
					barHeight - barTubeTHeight - barTubeBHeight - barFilled - pTHeight - shiftBottomY, this);
		}

		// Fill itself
		if (shiftBottomY == 0) {
			offGraphics.drawImage(XIVImages.systemsUtilFill[utilizationSizeIndex[pickedSizeIndex]][fillColor], barX, barY + preferredEmptyY + shiftTopY,
					barTubeMWidth, barFilled - pBHeight - shiftTopY, this);
		}

		if (bigBar) {
			// In case of small fill, write only as much insertion as possible
			// (roll up the shadowFill).
			if (barFillSHeight <= barFilled - pBHeight - shiftTopY + shiftBottomY) {
				// Draw shadow fill.
				offGraphics.drawImage(XIVImages.systemUtilShadowFill, barX + 1, barY + barHeight - barTubeBHeight - barFillSHeight, this);
			} else {
				int useBShadowY = barFilled - pBHeight - shiftTopY +  shiftBottomY;
				offGraphics.drawImage(XIVImages.systemUtilShadowFill, 
										barX + 1, 
										barY + barHeight - barTubeBHeight - useBShadowY,
										barX + 1 + barFillSWidth,
										barY + barHeight  - barTubeBHeight,  
										0, 
										barFillSHeight - useBShadowY,
										barFillSWidth,
										barFillSHeight, 
										 this);
				int useTShadowY = useBShadowY + pBHeight + pTHeight;
				if (barFillSHeight > useTShadowY) {
					offGraphics.drawImage(XIVImages.systemUtilShadowFill, 
											barX + 1, 
											barY + barHeight - barTubeBHeight - barFillSHeight,
											barX + 1 + barFillSWidth,
											barY + barHeight  - barTubeBHeight - useTShadowY,  
											0, 
											0,
											barFillSWidth,
											barFillSHeight - useTShadowY, 
											 this);
				}
			}

			// Draw FadeIn/Out
			offGraphics.drawImage(XIVImages.systemUtilFadeTop, barX, barY + preferredEmptyY + shiftTopY - shiftBottomY - pTHeight - pBHeight - barFadeHeight, this);
			offGraphics.drawImage(XIVImages.systemUtilFadeBottom, barX, barY + preferredEmptyY + shiftTopY - shiftBottomY, this);
		}

		// Write text
		String text = new PercentageHandler().getFormatedValue(usedPercentage + "%");
		offGraphics.setColor(XIVImages.systemUtilColor);
		offGraphics.setFont(utilFont[pickedSizeIndex]);
		
		int textW = offGraphics.getFontMetrics().stringWidth(text);

		int shiftX = ((usedPercentage < 10) ? (pickedSizeIndex == 0 ? 4 : (pickedSizeIndex == 1 ? 1 : 0)) : ((pickedSizeIndex < 3) ? 5 - pickedSizeIndex
				: ((pickedSizeIndex == 3) ? 1 : 0)));
		shiftX += ((usedPercentage == 100) ? 2 : 0);
		int textX = barX - (textW - barTubeMWidth) / 2 - shiftX;
		int textY = barY + Math.min(Math.max(barHeight - barTubeBHeight - barFilled + 4 + (pickedSizeIndex > 5 ? 1 : (pickedSizeIndex > 2 ? 0 : -1)),
				utilizationTextMinY[pickedSizeIndex]), barHeight - barTubeBHeight - 1 + utilizationSizeIndex[pickedSizeIndex]);
		offGraphics.drawString(text, textX, textY);
		// At the smallest size a separate percent-sign image is drawn next to the number near the
		// fill level.
		if (pickedSizeIndex == 0) {
			offGraphics.drawImage(XIVImages.systemUtilPercentage, barX + ((usedPercentage < 10) ? textW : 7) - 5, barY + barHeight - barTubeBHeight - barFilled - 4
					+ shiftTopY - shiftBottomY, this);
		}
		
		if( isTooltip )
		{
			pickedSizeIndex = 3;
		}
	}

	/**
	 * Draws the status bar under the IOPS bar, with an optional second-colour section for rebuild
	 * progress and the status text centred on top. In tooltip mode sizes come from index 1 and
	 * position from index 3, and the index ends at 3.
	 */
	private void drawSystemStatus(SystemState system) {
		
		if( isTooltip )
		{
			pickedSizeIndex = 1;
		}
		// Uses the same free width right of the rack as the IOPS bar, minus the two end shadow
		// caps, to get the inner bar width.
		int barTotalWidth = drawingWidth[pickedSizeIndex] - (rackLeftP + 100) * rackWidth[0][pickedSizeIndex] / 100;
		int barLSWidth = XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][3].getWidth(null);// left
		// width
		// value.
		int barRSWidth = XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][4].getWidth(null);
		int barWidth = barTotalWidth - barLSWidth - barRSWidth;
		int barHeight = XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][0].getHeight(null);

		if( isTooltip )
		{
			pickedSizeIndex = 3;
		}
		int barStartX = getRackX(system) + rackWidth[0][pickedSizeIndex] - 2 + getYOffset() + (isTooltip ? 3 : 0 );
		int barStartY = getRackY(system) + getYOffset() + rackHeight[0][pickedSizeIndex] - (statusInternalP * barHeight / 100)
				- statusYShift[pickedSizeIndex];
		
		if( isTooltip )
		{
			pickedSizeIndex = 1;
		}
		int barLWidth = XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][0].getWidth(null);// left
		// width
		// value.
		int barRWidth = XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][2].getWidth(null);

		int leftSize = ((system.getSystemStatusBar().getLeftImageSize() < 0) ? -1 : (barWidth * system.getSystemStatusBar().getLeftImageSize() / 1000));
		if (leftSize < 0) {
			offGraphics.drawImage(XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][3], barStartX, barStartY, this);
			offGraphics.drawImage(XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][4], barStartX + barTotalWidth - barRSWidth, barStartY, this);
		} else {
			offGraphics.drawImage(XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][3], barStartX, barStartY, this);
			offGraphics.drawImage(XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]][0][4], barStartX + barTotalWidth - barRSWidth, barStartY, this);
		}

		// The second-colour part is the rebuild percentage of the inner width: 25% of 200 px is 50
		// px. It is -1, meaning none, when the status bar has no second colour.
		leftSize = (int) ((double) barWidth * system.getRebuildDone() / 100.0);
		leftSize = ((system.getSystemStatusBar().getSecondColor() == -1) ? -1 : leftSize);
		StatusBarDrawer.drawStatusBar(this, offGraphics, XIVImages.systemsBarStatus[barSizeIndex[pickedSizeIndex]],
				system.getSystemStatusBar().getMainColor(), leftSize, system.getSystemStatusBar().getSecondColor(), barWidth, barLWidth, barRWidth, barHeight, barStartX + barLSWidth, barStartY, false);

		String systemStatusText = getFormattedStatus(system.getSystemStatusBar().getText());
		log.debug("Draw system " + system.getMachineName() + " status text " + systemStatusText);
		offGraphics.setColor(XIVImages.systemStatusColor);
		Font statusFont = this.statusFont[pickedSizeIndex];
		offGraphics.setFont(statusFont);
		int textW = offGraphics.getFontMetrics().stringWidth(systemStatusText);
		int textH = statusFont.getSize();
		int textX = barStartX + (barTotalWidth - textW) / 2;
		int textY = barStartY + statusTextYShift[pickedSizeIndex] + ((barHeight - textH) / 2);
		offGraphics.drawString(systemStatusText, textX, textY);
		if( isTooltip )
		{
			pickedSizeIndex = 3;
		}
	}

	/**
	 * Shows nothing without cached data or while the machine tree is rebuilding. The alert ordinal
	 * maps to an image: 1 to image 0, 2 to 1, and 3 or higher to 2.
	 */
	private void drawSystemAlert(SystemState system) {
		if( !system.isCachedDataAvailable() )
		{
			return;//no alerts section and no alert icon in case of no data.
		}
		if (system.getMachineTree().isRebuilding()) {
			return; // no alerts while rebuilding.
		}
		
		int systemAlert = getShouldShowSystemAlertIndex(system);
		if (systemAlert < 0) {
			return;
		}
		systemAlert = Math.min(2, systemAlert - 1);
		offGraphics.drawImage(XIVImages.systemsAlerts[alertSizeIndex[pickedSizeIndex]][systemAlert], getRackAlertX(system), getRackAlertY(system), this);
	}

	/**
	 * Returns the ordinal of the most severe hardware alert among the deferred-filter alerts, or
	 * -1 when the system or its list is null, or the list holds no hardware alert. The comparator
	 * puts non-hardware alerts first, all equal, and hardware alerts after them in descending
	 * severity, so the first hardware alert found carries the maximum. Sorting a copy leaves the
	 * system's list untouched.
	 */
	public static int getShouldShowSystemAlertIndex(SystemState system) {
		int maxAlert = -1;
		if( system == null || system.getAlertsFilterDeffered() == null )
		{
			return -1;
		}
		List<Alert> messages = new LinkedList<Alert>(system.getAlertsFilterDeffered());
		Collections.sort(messages, new Comparator<Alert>() { 
			@Override
			public int compare(Alert alert1, Alert alert2) {
				boolean isHW1 = alert1.isHWAlert();
				boolean isHW2 = alert2.isHWAlert();
				if( isHW1 && isHW2 )
				{
					return -1*alert1.getSeverity().compareTo(alert2.getSeverity()); //reverse the severity order
				}
				if( isHW1 )
				{
					return 1;
				}
				if( isHW2 )
				{
					return -1;
				}
				return 0;
			} } );
		if( messages.isEmpty() )
		{
			return maxAlert;//-1
		}
		boolean isHW = false;
		for (Alert alert : messages ) 
		{
			isHW = alert.isHWAlert();
			if( isHW )
			{
				maxAlert = alert.getSeverity().ordinal();
				break;
			}
		}
		return maxAlert;
	}

	/**
	 * While the text is wider than 1000 px in the current font, it drops three characters and
	 * appends "..", shortening it by one character per pass.
	 */
	private String getFormattedStatus(String systemStatusText) {
		while (offGraphics.getFontMetrics().stringWidth(systemStatusText) > 1000) {
			systemStatusText = systemStatusText.substring(0, systemStatusText.length() - 3) + "..";
		}
		return systemStatusText;
	}

	// phasing in (5) is shown as ready (2)
	private int convertStatusPhasingInToReady(int componentStatus) {
		if (componentStatus == 5)
			return 2;
		return componentStatus;
	}

	/**
	 * Offsets the rack origin by the layout's component origin and hands off to the single rack
	 * layout.
	 */
	private void drawRackComponents(SystemState system, int rack, int rackX, int rackY, int size) {
		drawRackComponentsP10(system, rack, rackX + XIVLayout.getSystemsRackCompX(0, size), rackY + XIVLayout.getSystemsRackCompY(0, size), size);

	}

	/**
	 * Each of these steps by item size plus gap: item n starts at first + n*(height + gap). System
	 * index 0 is always passed, so every system uses the same layout.
	 */
	private int getModuleCompY(int systemIndex, int firstModuleY, int size, int moduleIndex) {
		return firstModuleY + (moduleIndex * (XIVLayout.getSystemsRackModuleH(systemIndex, size) + XIVLayout.getSystemsRackCompGapY(systemIndex, size)));
	}

	private int getDiskCompX(int systemIndex, int moduleX, int size, int diskCol) {
		return moduleX + XIVLayout.getSystemsRackDiskX(systemIndex, size) + diskCol
				* (XIVLayout.getSystemsRackDiskW(systemIndex, size) + XIVLayout.getSystemsRackDiskGapX(systemIndex, size));
	}

	private int getDiskCompY(int systemIndex, int moduleY, int size, int diskRow) {
		return moduleY + XIVLayout.getSystemsRackDiskY(systemIndex, size) + diskRow
				* (XIVLayout.getSystemsRackDiskH(systemIndex, size) + XIVLayout.getSystemsRackDiskGapY(systemIndex, size));
	}

	private int getSwitchCompY(int systemIndex, int firstSwitchY, int size, int switchIndex) {
		return firstSwitchY + (switchIndex * (XIVLayout.getSystemsRackSwitchH(systemIndex, size) + XIVLayout.getSystemsRackCompGapY(systemIndex, size)));
	}

	private int getRPSCompY(int systemIndex, int firstRPSY, int size, int rpsIndex) {
		return firstRPSY + (rpsIndex * (XIVLayout.getSystemsRackRPSH(size) + XIVLayout.getSystemsRackCompGapY(systemIndex, size)));
	}

	private int getUPSCompY(int systemIndex, int firstUPSY, int size, int upsIndex) {
		return firstUPSY + (upsIndex * (XIVLayout.getSystemsRackUPSH(systemIndex, size) + XIVLayout.getSystemsRackCompGapY(systemIndex, size)));
	}

	/**
	 * Draws one module and its disks. Modules are drawn in reverse, so drawn position 0 is the
	 * highest-numbered module. A module with ID -1 gets only the invisible image. Disks sit four
	 * per row; a disk with ID -1 uses status image 4. A deferred disk shows the absent image at
	 * full opacity with its status image at 0.3 alpha on top, and alpha is reset afterwards. The
	 * module frame is drawn after the disks so that it covers them, and an exception aborts only
	 * this module.
	 */
	private void drawRackComponentsP10Module(SystemState system, int rack, int compX, int compY, int size, int moduleIndex, int yPosShift) {
		try {
			int moduleRealIndex = (system.MODULE_PER_R - 1) - moduleIndex;
			int moduleID = system.getMachineTree().getModule(moduleRealIndex).getID();
			int moduleX = compX;
			int moduleY = getModuleCompY(0, compY, size, moduleIndex) + yPosShift;

			if (moduleID == -1) {
				offGraphics.drawImage(XIVImages.systemsModuleStatus[0][size][4], moduleX, moduleY, this);
				return;
			}

			int moduleStatus = system.getMachineTree().getModuleStatusP10(moduleRealIndex);

			int howManyDiskToDraw = system.MAX_DISKS_NODE_P10;
			for (int diskIndex = 0; diskIndex < howManyDiskToDraw; diskIndex++) {
				int diskRow = diskIndex / 4;
				int diskCol = diskIndex % 4;
				try {
					int diskStatus = (system.getMachineTree().getCache(moduleRealIndex).getDisk(diskIndex).getID() == -1) ? 4
							: convertStatusPhasingInToReady(system.getMachineTree().getDiskStatus(moduleRealIndex, diskIndex));

					boolean deferred = system.getMachineTree().getDiskDeferred(moduleRealIndex, diskIndex);

					if (deferred) {
						offGraphics.drawImage(XIVImages.systemsDiskStatus[0][size][0], getDiskCompX(0, moduleX, size, diskCol),
								getDiskCompY(0, moduleY, size, diskRow), this);
					}

					if (deferred)
						ViewUtils.setAlpha(offGraphics, DEFERRED_ALPHA);

					offGraphics.drawImage(XIVImages.systemsDiskStatus[0][size][diskStatus], getDiskCompX(0, moduleX, size, diskCol),
							getDiskCompY(0, moduleY, size, diskRow), this);
					if (deferred)
						ViewUtils.setAlpha(offGraphics, 1.0f);
				} catch (Exception e) {
					log.debug("Error drawing small rack disk components: " + e.getMessage());
				}
			}

			// All Disks drawn now.

			offGraphics.drawImage(XIVImages.systemsModuleStatus[0][size][convertStatusPhasingInToReady(moduleStatus)], moduleX, moduleY, this);

			// draw the module alert (if we have one to show), only if module status is not failed
			if( ! ComponentStatus.COMPONENT_STATUS[moduleStatus].equals("Failed") )
			{
				drawModuleAlert(system, moduleRealIndex, size, moduleX, moduleY);
			}

		} catch (Exception e) {
			log.debug("Error drawing small rack module components: " + e.getMessage());
		}
	}

	private void drawModuleAlert(SystemState system, int moduleRealIndex, int size, int moduleX, int moduleY) {
		int maxAlertIndex = system.getModuleAlertIndex( moduleRealIndex);
		if( maxAlertIndex < 0 )
		{
			return;
		}
		int moduleAlertSizeIndex = alertModuleSizeIndex[size];
		if( moduleAlertSizeIndex >= 0 )
		{
			//display small alerts general (no node specific support)
			offGraphics.drawImage(XIVImages.systemsModulesAlerts[moduleAlertSizeIndex][maxAlertIndex],
					moduleX + XIVLayout.getSystemsRackModuleAlertX(size), moduleY + XIVLayout.getSystemsRackModuleAlertY(size), this);
		}		
		
	}

	/**
	 * Covers the switch area with one image only when no switch is in status 1 to 3, so a cover
	 * replaces a column of invisible or absent switches. A switch whose lookup throws is logged
	 * and does not prevent the cover.
	 */
	private void drawRackSwitchCoverP10(SystemState system, int rack, int compX, int compY, int size) {
		int upModules = 9;
		compY = getModuleCompY(0, compY, size, upModules);

		for (int switchIndex = 0; switchIndex < system.SWITCH_PER_R; switchIndex++) {
			try {
				int switchRealIndex = (system.SWITCH_PER_R - 1) - switchIndex;
				int switchID = system.getMachineTree().getSwitch(switchRealIndex).getID();
				int switchStatus = (switchID == -1) ? 4 : system.getMachineTree().getSwitchStatus(switchRealIndex);
				if (0 < switchStatus && switchStatus < 4) {
					// one of the switches is shown ... no cover.
					return;
				}
			} catch (Exception e) {
				log.debug("Error drawing big rack switch components: " + e.getMessage());
			}
		}
		offGraphics.drawImage(XIVImages.systemsSwitchCover[size], compX, compY, this);
	}

	/**
	 * Lays the rack out top to bottom: 9 modules, the switch column, then either the single
	 * Chewbacca unit or the RPS column, the remaining modules, and the UPS column. compY moves
	 * past each group, so the order of these steps fixes the picture. Every component failure is
	 * logged and skipped.
	 */
	private void drawRackComponentsP10(SystemState system, int rack, int compX, int compY, int size) {
		// Module Images:
		// 4	- Invisible
		// 0	- Absent
		// 1	- Failed
		// 2	- Ready/Phase in
		int upModules = 9;

		// Top 9 modules:
		for (int moduleIndex = 0; moduleIndex < upModules; moduleIndex++) {
			drawRackComponentsP10Module(system, rack, compX, compY, size, moduleIndex, 0);
		}

		compY = getModuleCompY(0, compY, size, upModules);

		// Independent Column of Switches:

		for (int switchIndex = 0; switchIndex < system.SWITCH_PER_R; switchIndex++) {
			try {
				int switchRealIndex = (system.SWITCH_PER_R - 1) - switchIndex;
				int switchID = system.getMachineTree().getSwitch(switchRealIndex).getID();
				int switchStatus = (switchID == -1) ? 4 : convertStatusPhasingInToReady(system.getMachineTree().getSwitchStatus(switchRealIndex));
				offGraphics.drawImage(XIVImages.systemsSwitchStatus[0][size][switchStatus], compX, getSwitchCompY(0, compY, size, switchIndex), this);

			} catch (Exception e) {
				log.debug("Error drawing big rack switch components: " + e.getMessage());
			}
		}

		compY = getSwitchCompY(0, compY, size, system.SWITCH_PER_R);
		if (FeatureSupport.Feature.Chewbacca.isSupported(system)) {
			String status = system.getMachineTree().getChewbacca().getStatus();
			String mmID = system.getMachineTree().getChewbacca().getID();
			// An ID that is null or "-1" draws the invisible image 4; any other ID takes its image
			// from the parsed status string.
			int mmStatus = (mmID != null && !mmID.equals("-1")) ? convertStatusPhasingInToReady(ComponentStatus.getComponentStatus(status)) : 4;
			offGraphics.drawImage(XIVImages.systemsChewbaccaStatus[size][mmStatus], compX, getRPSCompY(0, compY, size, 0), this);
		} else {
			// Independent Column of RPSs:
			for (int rpsIndex = 0; rpsIndex < system.RPS_PER_R; rpsIndex++) {
				try {
					// The RPS index adds rack times RPS_PER_R; rack is 0 here.
					int rpsRealIndex = rpsIndex + (rack * system.RPS_PER_R);
					int rpsID = system.getMachineTree().getRps(rpsRealIndex).getID();
					int rpsStatus = (rpsID == -1) ? 4 : convertStatusPhasingInToReady(system.getMachineTree().getRpsStatus(rpsRealIndex));
					offGraphics.drawImage(XIVImages.systemsRPSStatus[size][rpsStatus], compX, getRPSCompY(0, compY, size, rpsIndex), this);
				} catch (Exception e) {
					log.debug("Error drawing big rack rps components: " + e.getMessage());
				}
			}
		}
		compY = getRPSCompY(0, compY, size, system.RPS_PER_R);

		// modules below the first 9:
		for (int moduleIndex = upModules; moduleIndex < system.MODULE_PER_R; moduleIndex++) {
			// The negative shift cancels the offset of the first nine rows, so module 9 starts
			// exactly at the current compY and later ones follow it.
			drawRackComponentsP10Module(system, rack, compX, compY, size, moduleIndex, -getModuleCompY(0, 0, size, upModules));
		}

		compY += getModuleCompY(0, 0, size, system.MODULE_PER_R - upModules);

		// Independent Column of UPSs:
		for (int upsIndex = 1; upsIndex <= system.UPS_PER_R; upsIndex++) {
			try {
				int upsRealIndex = system.UPS_PER_R - upsIndex;
				String upsID = system.getMachineTree().getUps(upsRealIndex).getID();

				int upsStatus = (upsID == null || upsID.equals("-1")) ? 4 : convertStatusPhasingInToReady(system.getMachineTree().getUPSStatus(upsRealIndex));
				offGraphics.drawImage(XIVImages.systemsUPSStatus[0][size][upsStatus], compX, getUPSCompY(0, compY, size, upsIndex - 1), this);
			} catch (Exception e) {
				log.debug("Error drawing big rack ups components: " + e.getMessage());
			}
		}

	}

	/**
	 * Reads the image sizes into the cached size fields; it runs on every paint, before any code
	 * that uses them.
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

		for (int i = 0; i < XIVImages.systemOffPremise.length; i++) {
			offPremiseWidth[i] = XIVImages.systemOffPremise[i].getWidth(null);
			offPremiseHeight[i] = XIVImages.systemOffPremise[i].getHeight(null);
		}
	}

	/**
	 * Centres the background on the given point: at size 0, centre (582, 440) gives an origin of
	 * (466, 395).
	 */
	private void updateSystemBGRect(int centerX, int centerY) {
		xBG = centerX - drawingWidth[pickedSizeIndex] / 2;
		yBG = centerY - drawingHeight[pickedSizeIndex] / 2;
	}
	
	private Rectangle getBGHotArea() {
		return new Rectangle(xBG, yBG, drawingWidth[pickedSizeIndex], drawingHeight[pickedSizeIndex]);
	}
	
	public boolean isPointOverBG(Point point) {
		return (getBGHotArea().contains(point));
	}
	
	/**
	 * Converts the pointer's screen position into panel coordinates before testing it.
	 */
	private boolean isMouseOverBG() {
		Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
		Point myLocation = getLocationOnScreen();
		mouseLocation.x -= myLocation.x;
		mouseLocation.y -= myLocation.y;
		return isPointOverBG(mouseLocation);
	}

	/**
	 * Uses the size of rack image 3, the image drawn for a disconnected system, as the rack's hot
	 * area.
	 */
	private Rectangle getRackHotArea() {
		return new Rectangle(getRackX(system), getRackY(system), XIVImages.systemsRacks[0][pickedSizeIndex][3].getWidth(this), 
				XIVImages.systemsRacks[0][pickedSizeIndex][3].getHeight(this));
	}
	
	public boolean isPointOverRack(Point point) {
		return (getRackHotArea().contains(point));
	}

	private boolean isMouseOverRack() {
		Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
		Point myLocation = getLocationOnScreen();
		mouseLocation.x -= myLocation.x;
		mouseLocation.y -= myLocation.y;
		return isPointOverRack(mouseLocation);
	}
	
	/**
	 * Outside tooltips it draws a nine-slice plate: corners at their natural size, edges and
	 * centre stretched to fill drawingWidth by drawingHeight. In tooltip mode it uses image set 2
	 * with an arrow on the side set by setIsLeftArrow, raised by 20 px and with the height of the
	 * tooltip image, plus a centred drop shadow at the bottom, and then returns. On hover it adds
	 * a dashed, translucent rounded outline inset 5 px.
	 */
	private void drawSystemBG(SystemState system, int rackOverIndex) {

		int mwBG = drawingWidth[pickedSizeIndex] - lwBG - rwBG;
		int mhBG = drawingHeight[pickedSizeIndex] - thBG - bhBG;

		int bgImageIndex = 0;

		bgImageIndex = (isTooltip ? 2 : bgImageIndex);
		
		
		if (isTooltip) {
			Image[] slices = new Image[] { 
					XIVImages.systemsBGTL[bgImageIndex], 
					XIVImages.systemsBGTM[bgImageIndex],
					XIVImages.systemsBGTR[bgImageIndex], 
					XIVImages.systemsBGML[bgImageIndex], 
					XIVImages.systemsBGMM[bgImageIndex],
					XIVImages.systemsBGMR[bgImageIndex], 
					XIVImages.systemsBGBL[bgImageIndex],
					XIVImages.systemsBGBM[bgImageIndex], 
					XIVImages.systemsBGBR[bgImageIndex]};

			Rectangle bounds = new Rectangle(xBG, yBG - TOOLTIP_BG_HEIGHT_DIFF, lwBG + mwBG + rwBG, XIVImages.tilesToolTipL.getHeight(this));

			ViewUtils.drawNineSlicesWithArrow(slices, (!isLeft ? XIVImages.systemsBGLArrow : XIVImages.systemsBGRArrow), !isLeft, yOffset, bounds, offGraphics, this);

			int bgY = yBG - TOOLTIP_BG_HEIGHT_DIFF;
			int totalHeight = XIVImages.tilesToolTipL.getHeight(this);
			int shadowHeight = XIVImages.systemsBGRShadow.getHeight(this);
			int bottomOffset = XIVImages.systemsBGBM[bgImageIndex].getHeight(this);
			
			int shadowY = bgY + totalHeight - shadowHeight - bottomOffset;

			int totalWidth = lwBG + mwBG + rwBG;
			int shadowWidth = XIVImages.systemsBGRShadow.getWidth(this);
			// With the arrow on the left, the shadow moves left by half the right-edge slice
			// width.
			int xOffset = (isLeft?XIVImages.systemsBGMR[bgImageIndex].getWidth(this)/2:0); 
			int shadowX = xBG + totalWidth / 2 - shadowWidth / 2 - xOffset;

			offGraphics.drawImage(XIVImages.systemsBGRShadow, shadowX, shadowY, this);
			
			
			return;
		}
		
		offGraphics.drawImage(XIVImages.systemsBGTL[bgImageIndex], xBG, yBG, this);
		offGraphics.drawImage(XIVImages.systemsBGTM[bgImageIndex], xBG + lwBG, yBG, mwBG, thBG, this);
		offGraphics.drawImage(XIVImages.systemsBGTR[bgImageIndex], xBG + lwBG + mwBG, yBG, this);
		offGraphics.drawImage(XIVImages.systemsBGML[bgImageIndex], xBG, yBG + thBG, lwBG, mhBG, this);
		offGraphics.drawImage(XIVImages.systemsBGMM[bgImageIndex], xBG + lwBG, yBG + thBG, mwBG, mhBG, this);
		offGraphics.drawImage(XIVImages.systemsBGMR[bgImageIndex], xBG + lwBG + mwBG, yBG + thBG, rwBG, mhBG, this);
		offGraphics.drawImage(XIVImages.systemsBGBL[bgImageIndex], xBG, yBG + thBG + mhBG, this);
		offGraphics.drawImage(XIVImages.systemsBGBM[bgImageIndex], xBG + lwBG, yBG + thBG + mhBG, mwBG, bhBG, this);
		offGraphics.drawImage(XIVImages.systemsBGBR[bgImageIndex], xBG + lwBG + mwBG, yBG + thBG + mhBG, this);

		if(isMouseInHotArea) {
			ViewUtils.enableAntiAliasing((Graphics2D) offGraphics);
			
			RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			((Graphics2D) offGraphics).setRenderingHints(rh);
			
			final float dash[] = { 12.0f, 6.0f };
			((Graphics2D) offGraphics).setStroke(new BasicStroke(3f, 
					BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 2.0f,
					dash, 4.0f));


			offGraphics.setColor(new Color(0, 0, 0, 74));
			offGraphics.drawRoundRect(xBG + 5, yBG + 5, drawingWidth[pickedSizeIndex]-10, drawingHeight[pickedSizeIndex]-10, 24, 24); 
		}
	}

	private int getControlX() {
		return xBG + 15;
	}

	private int getControlY() {
		return yBG + drawingHeight[pickedSizeIndex];
	}

	/**
	 * The rack sits 80% of a rack width right of the background's left edge and pokes 18% of its
	 * height above the top, raised 20 px more in tooltips.
	 */
	private int getRackX(SystemState system) {
		return xBG + ((rackLeftP * rackWidth[0][pickedSizeIndex]) / 100);
	}

	private int getRackY(SystemState system) {
		return yBG - ((rackTopP * rackHeight[0][pickedSizeIndex]) / 100) - getYOffset();
	}

	private int getYOffset() {
		return (isTooltip ? TOOLTIP_BG_HEIGHT_DIFF : 0 ) ;
	}

	private int getRackShadowX(SystemState system) {
		return getRackX(system) + XIVLayout.getSystemsRackShadowX(0, pickedSizeIndex);
	}

	private int getRackShadowY(SystemState system) {
		return getRackY(system) + XIVLayout.getSystemsRackShadowY(0, pickedSizeIndex);
	}

	private int getRackAlertX(SystemState system) {
		return getRackX(system) + XIVLayout.getSystemsRackAlertX(pickedSizeIndex) + (isTooltip ? 13 : 0);
	}

	private int getRackAlertY(SystemState system) {
		return getRackY(system) + XIVLayout.getSystemsRackAlertY(pickedSizeIndex) + (isTooltip ? 7 : 0);
	}

	/**
	 * The bell's right part is anchored at a layout offset from the background's right edge.
	 */
	private int getSystemBellX() {
		return xBG + drawingWidth[pickedSizeIndex] - XIVLayout.getSystemsBellX(pickedSizeIndex);
	}

	private int getSystemBellY() {
		return yBG + XIVLayout.getSystemsBellY(pickedSizeIndex) - (isTooltip ? TOOLTIP_BG_HEIGHT_DIFF : 0);
	}

	/**
	 * In tooltip mode the rack width used here is that of size 4. Off-premise systems shift the
	 * title right by the icon width, leaving room for the icon that drawSystemOffPremise draws to
	 * the left of the text.
	 */
	private int getTitleX(SystemState system) {
		
		if( isTooltip )
		{
			pickedSizeIndex = 4;
		}
		int x = getRackX(system) + (5 * rackWidth[0][pickedSizeIndex]) / 4;
		if( isTooltip )
		{
			pickedSizeIndex = 3;
		}
		if (system.isOffPremise()) {
			return x + offPremiseWidth[bellSizeIndex[pickedSizeIndex]];
		}
		return x;
	}

	private int getTitleY(SystemState system) {
		
		if( !isTooltip )
			return getRackY(system) + titleYShift[pickedSizeIndex];
		else
			return getRackY(system) + titleYShift[pickedSizeIndex] + 5 + getYOffset();
	}

	/**
	 * Right-aligns the version: its right edge sits a quarter rack width plus 7 px inside the
	 * background's right edge.
	 */
	private int getVersionX(SystemState system, int versionW) {
		return xBG + drawingWidth[pickedSizeIndex] - versionW - (rackWidth[0][pickedSizeIndex] / 4) - 7;
	}

	/**
	 * The IOPS bar moves down when an info line (newly instated or offline duration) takes the
	 * upper slot.
	 */
	private int getIOpsY() {
		return yBG + (hasSystemInfo() ? barIOpsDownY[pickedSizeIndex] : barIOpsY[pickedSizeIndex]);
	}

	/**
	 * Equal gaps around each row or column: with 2 rows at height 91 the gap is (640-182)/3=152.
	 * Requires bestLayout to be set.
	 */
	private int getVMargin() {
		return ((drawingAreaHeight - bestLayout.y * drawingHeight[pickedSizeIndex]) / (1 + bestLayout.y));
	}

	private int getHMargin() {
		return ((drawingAreaWidth - bestLayout.x * drawingWidth[pickedSizeIndex]) / (1 + bestLayout.x));
	}

	/**
	 * Draws the rack shadow and then one of three racks: image 3 for a system with neither
	 * connection nor cache, image 4 for SDS, or base and door with the internal components and the
	 * switch cover. In tooltips size 4 is used, and only the top 33 rows of the shadow are copied.
	 */
	private void drawSystemRect(SystemState system, int rackOverIndex) {
		
		if( isTooltip )
		{
			pickedSizeIndex =4;
		}
		
		int rack = 0;
		// Drop shadow:
		if( !isTooltip )
			offGraphics.drawImage(XIVImages.systemsRacks[0][pickedSizeIndex][2], getRackShadowX(system), getRackShadowY(system), this);
		else {
			Image img = XIVImages.systemsRacks[0][pickedSizeIndex][2];
			BufferedImage bImage = new BufferedImage(img.getWidth(this), 33, BufferedImage.TYPE_INT_ARGB);
			Graphics2D imageGraphics = bImage.createGraphics();
			imageGraphics.drawImage(img, 0, 0, this);
			
			offGraphics.drawImage(bImage, getRackShadowX(system), getRackShadowY(system), this);
			
			imageGraphics.dispose();
		}
		if (!system.isConnected() && ! system.isSystemDisconnectedWithCacheDataAvailable()) {

			offGraphics.drawImage(XIVImages.systemsRacks[0][pickedSizeIndex][3], getRackX(system), getRackY(system), this);
			return;
		} else if (system.isSDS()) {
			offGraphics.drawImage(XIVImages.systemsRacks[0][pickedSizeIndex][4], getRackX(system), getRackY(system), this);
			return;
		} else {

			// Base:
			offGraphics.drawImage(XIVImages.systemsRacks[0][pickedSizeIndex][0], getRackX(system), getRackY(system), this);

			// Door:
			offGraphics.drawImage(XIVImages.systemsRacks[0][pickedSizeIndex][1], getRackX(system), getRackY(system), this);

			// Internal Components:
			drawRackComponents(system, rack, getRackX(system), getRackY(system), pickedSizeIndex);

			drawRackSwitchCoverP10(system, rack, getRackX(system) + XIVLayout.getSystemsRackCompX(0, pickedSizeIndex), getRackY(system)
					+ XIVLayout.getSystemsRackCompY(0, pickedSizeIndex), pickedSizeIndex);
		}
		
		if( isTooltip )
		{
			pickedSizeIndex = 3;
		}

	}

	private int drawSystemTitle(SystemState system, int rackOverIndexWhenConnected) {
		
		int titleTextX = getTitleX(system);
		int titleTextY = getTitleY(system);
		// On Linux or Unix the title font is made 2 points smaller.
		Font systemFont = Constants.isLinuxOrUnixOS ? titleFont[pickedSizeIndex].deriveFont((float)titleFont[pickedSizeIndex].getSize()*1.0f-2.0f) : titleFont[pickedSizeIndex];
		offGraphics.setFont(systemFont.deriveFont(Font.BOLD | Font.ITALIC));
		
		String systemName = system.getMachineName();
		String versionString = getSystemVersionToPaint(system);
		Font font = versionFont[pickedSizeIndex];
		int versionW = offGraphics.getFontMetrics(font).stringWidth(versionString);

		int versionX = getVersionX(system, versionW);
		// The title may use the width up to 5 px before the version text and is clipped at its end
		// to fit.
		int titlePossibleWidth = versionX - titleTextX - 5;

		String systemTitle = ViewUtils.getClippedTextAtTheEnd(systemName, offGraphics.getFontMetrics(), titlePossibleWidth, 10);

		offGraphics.setColor(XIVImages.systemTitleColor);
		int titleW = offGraphics.getFontMetrics(systemFont).stringWidth(systemTitle);
		offGraphics.drawString(systemTitle, titleTextX, titleTextY);

		if (system.isOffPremise()) {
			drawSystemOffPremise(titleTextX, titleTextY);
		}
		return titleW;
	}
	
	/**
	 * Draws the off-premise icon 5 px to the left of the title, bottom-aligned with the title
	 * baseline.
	 */
	private void drawSystemOffPremise(int titleTextX, int titleTextY) {
		int imageIndex = bellSizeIndex[pickedSizeIndex];
		int width = offPremiseWidth[imageIndex];
		int height = offPremiseHeight[imageIndex];
		
		Image offPremiseImage = XIVImages.systemOffPremise[imageIndex];
		offGraphics.drawImage(offPremiseImage, titleTextX - width -5 , titleTextY - height +1 , null);
	}

	private void drawSystemVersion(SystemState system, int titleWidth) {

		offGraphics.setColor(system.getSystemColor());
		Font font = versionFont[pickedSizeIndex];
		offGraphics.setFont(font);

		String versionName = getSystemVersionToPaint(system);
		int versionW = offGraphics.getFontMetrics(font).stringWidth(versionName);

		int versionTextX = getVersionX(system, versionW);
		int versionTextY = getTitleY(system);

		// we know that we have a bell in this case.
		int unclearedEvents = SystemsSummaryThread.getInstance().getNumberOfUnclearedEvents(getSystem().getMachineName());
		// In a tooltip with a bell showing, the version drops by one font ascent.
		if (unclearedEvents > 0 && isTooltip) {
			versionTextY += offGraphics.getFontMetrics().getAscent();
		}
		offGraphics.drawString(versionName, versionTextX, versionTextY);

	}

	/**
	 * Fixes the draw order: background, rack, title, version, info line, IOPS, alert, status,
	 * utilization, bell, so later items cover earlier ones. Image sizes and the background origin
	 * are refreshed first because all later positions come from them.
	 */
	private void drawSystemComponent(SystemState system, Point2D centerPoint, int rackOverIndex) {

		int x = (int)centerPoint.getX();
		int y = (int)centerPoint.getY();
		if (system.getMachineTree().isRebuilding()) {
			log.debug("Updating/Rebuilding " + system.getMachineName() + " components - Should Ignore repaint for THIS system");
		}

		int rackOverIndexWhenConnected = system.isCachedDataAvailable() ? rackOverIndex : -1;
		getImagesSizes();
		updateSystemBGRect(x, y);
		drawSystemBG(system, rackOverIndex);
		
		// With the arrow on the left, the tooltip content shifts 15 px left; the translation stays
		// on the Graphics for every later step.
		if( isTooltip && isLeft )
		{
			offGraphics.translate(-15, 0);
		}
		drawSystemRect(system, rackOverIndex);
		int titleWidth = drawSystemTitle(system, rackOverIndexWhenConnected);
		drawSystemVersion(system, titleWidth);
		drawSystemInfo();

		drawSystemIOps(system, rackOverIndexWhenConnected);

		drawSystemAlert(system);

		drawSystemStatus(system);

		drawSystemUtilization(system, rackOverIndexWhenConnected);

		drawSystemBell(system, x, y, rackOverIndex);
	}

	/**
	 * True when either line has text. It must match drawSystemInfo, because getIOpsY moves the
	 * IOPS bar down based on it.
	 */
	private boolean hasSystemInfo() {
		ELicenseStatus licenseStatusGet = XIVPortal.licenseStatusGet(system);
		String info1 = "";
		String info2 = system.getOfflineDuration(false);
		if( ELicenseStatus.NOT_ACCEPTED.equals(licenseStatusGet) || ELicenseStatus.MODIFIED.equals(licenseStatusGet) )
		{
			info1 = BundleManager.getInstance().getMessage(Resource.messages, "NEWLY_INSTATED");
		}
		
		return ! Util.isEmpty(info1) || !Util.isEmpty(info2);
	}

	private void drawSystemInfo() {
		ELicenseStatus licenseStatusGet = XIVPortal.licenseStatusGet(system);
		String info1 = "";
		String info2 = system.getOfflineDuration(false);
		if( ELicenseStatus.NOT_ACCEPTED.equals(licenseStatusGet) || ELicenseStatus.MODIFIED.equals(licenseStatusGet) )
		{
			info1 = BundleManager.getInstance().getMessage(Resource.messages, "NEWLY_INSTATED");
		}
		
		// The offline duration takes precedence over the newly-instated message; the text is
		// centred in the space right of the rack.
		String info = Util.isEmpty(info2) ? info1 : info2;  
			
		offGraphics.setColor(XIVImages.systemTitleColor);
		Font systemFont = Constants.isLinuxOrUnixOS ? iopsFont[pickedSizeIndex].deriveFont((float)iopsFont[pickedSizeIndex].getSize()*1.0f-2.0f) : iopsFont[pickedSizeIndex];
		offGraphics.setFont(systemFont);
		int titleTextX = 0;
		int stringWidth = offGraphics.getFontMetrics().stringWidth(info);
		titleTextX = getRackX(system) + rackWidth[0][pickedSizeIndex] - 3 + (drawingWidth[pickedSizeIndex] - (rackLeftP + 100) * rackWidth[0][pickedSizeIndex] / 100 - stringWidth) / 2;
		offGraphics.drawString(info, titleTextX, yBG + (InfoY[pickedSizeIndex]));
	}

	@Override
	public void repaint() {
	
		// While the portal skin is dark, repaint requests are dropped.
		if (!XIVPortal.getPortalPanel().isSkinDark()) {
			super.repaint();
		}

	}
	
	/**
	 * A system that is disconnected but has cached data is rendered through ImageProcessing into
	 * the reused buffer with a 0.8 grayscale pass, then copied to g; other systems are painted
	 * directly. The buffer height adds 25 px when the isTooltip field is set, that is, from the
	 * mode left by the previous doThePaint call.
	 */
	public void paint(Graphics g, final boolean isForTooltip) {
		
		if (system.isSystemDisconnectedWithCacheDataAvailable()) {
			HashSet<ImageProcessing.ImageProcessorParams> gs = new HashSet<ImageProcessing.ImageProcessorParams>();
			gs.add(new ImageProcessing.IPParamGrayscale(0.8f));
			XIVTileable.SizeOption so = getSizeOptionByPickedIndex();
			final int height = so.getHeight() + (isTooltip ? 25 : 0);
			final int width = so.getWidth();
			
			if( cacheTileImg == null || (cacheTileImg.getWidth() != width || cacheTileImg.getHeight() != height) ) {
				cacheTileImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				cacheTilePixels = new int[width * height];
			}
			
			Image img = ImageProcessing.colorProcessImage(null, new ImageProcessing.PaintCallbackInterface() {
				@Override
				public int getImageWidth() {
					return width; 
				}

				@Override
				public int getImageHeight() {
					return height;
				}

				@Override
				public void doPaint(Graphics2D dstContext) {
					SystemTile.this.doThePaint(dstContext, isForTooltip);
				}
			}, cacheTileImg, cacheTilePixels, gs);
			g.drawImage(img, 0, 0, null);
		}
		else {
			doThePaint(g, isForTooltip);
		}
	}
	
	/**
	 * Set at the start of each doThePaint and read by most draw helpers to switch to tooltip
	 * placement.
	 */
	boolean isTooltip = false;

	/**
	 * Draws straight onto the given Graphics: offGraphics is simply pointed at it. The plate is
	 * centred horizontally and placed so that its bottom ends about height times
	 * INNER_INSET_FACTOR above the tile bottom. For a 200 px tile at size 3: 200*0.0476 truncates
	 * to 9 and half the plate is 72, so the centre is at 100+(100-9-72)=119. With no system, the
	 * selected system is drawn when a connected system is selected; otherwise "ERROR" is drawn.
	 */
	public void doThePaint(Graphics g, boolean isForTooltip) {
		 
		this.isTooltip = isForTooltip;
		if( isTooltip )
		{
			pickedSizeIndex = 3;// for now we will hard code the sizeTooltip (should be recalculated)
		}
		XIVTileable.SizeOption so = getSizeOptionByPickedIndex();
		final int height = so.getHeight() + (isTooltip ? 20 : 0);
		
		Graphics2D imageGraphics = ((Graphics2D) g);
			imageGraphics.setRenderingHints(XIVPreloadImages.aAliasT);
			offGraphics = imageGraphics;

			getImagesSizes();

			int heightAddition = height / 2 - (int) (height * INNER_INSET_FACTOR) - drawingHeight[pickedSizeIndex] / 2;
			Point middlePoint = new Point(so.getWidth() / 2, height / 2 + heightAddition);
			if( system == null )
			{
				if( SystemSelectionManager.getSelectedConnectedSystems(1).size() > 0 )
				{
					drawSystemComponent(XIVState.getSelectedSystem(), middlePoint, 1);
				}
				else
				{
					// error state
					g.drawString("ERROR", 0, 0);
				}
			}
			else
			{
				drawSystemComponent(system, middlePoint, 1);
			}
	}

	/**
	 * Size options map in reverse order: index 0 is the last enum value.
	 */
	public XIVTileable.SizeOption getSizeOptionByPickedIndex() {
		XIVTileable.SizeOption[] values = XIVTileable.SizeOption.values();
		return values[(values.length - pickedSizeIndex - 1)];
	}

	@Override
	protected void paintComponent(Graphics g) {
		paint(g, false);
	}

	private SystemState getSystem() {
		if (system != null)
			return system;
		return XIVState.getSelectedSystem();
	}

	public void setSize(XIVTileable.SizeOption sizeOption) {
		this.pickedSizeIndex = sizeOption.getIndex();
	}

	public void setMouseOverHotArea(boolean isOver) {
		this.isMouseInHotArea = isOver;		
	}
	
	public boolean isMouseInHotArea() {
		return isMouseInHotArea;		
	}

	private boolean isLeft = false;
	public void setIsLeftArrow(boolean isLeft) {
		this.isLeft = isLeft;
	}
	private int yOffset = 0;
	public void setArrowOffset(int yOffset) {
		this.yOffset = yOffset;
	}
	
	private boolean isMouseInAlertingEvents = false;
	/**
	 * With uncleared events, tests the point against the last bell drawn and stores the result for
	 * the hover image; otherwise it clears the flag.
	 */
	public boolean isMouseInAlertingEvents(Point location) {
		int unclearedEvents = SystemsSummaryThread.getInstance().getNumberOfUnclearedEvents(getSystem().getMachineName());
		if (unclearedEvents !=0) {
			isMouseInAlertingEvents = bellRect.contains(location); 
			return isMouseInAlertingEvents;
		}
		else {
			isMouseInAlertingEvents = false;
			return false;
		}
	}

	/**
	 * Filters the events frame to uncleared events; if that frame is already visible, it stops
	 * there. Otherwise it shows the wait cursor while switching and restores the old cursor in
	 * finally, even when the switch fails.
	 */
	public void switchToAlertingEvents() {

		Cursor currCursor = XIVPortal.getInstance().getCursor();

		XIVDesktop.getInstance().getCurrentAllEventsFrame().filterUnclearedEvents();

		// If already Uncleared is displayed
		if (XIVDesktop.getInstance().getCurrentFrameVisible() == XIVLayout.ALL_EVENTS_FRAME) {
			return;
		}
		XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);
		try {
			XIVPortal.switchToFrame(XIVLayout.ALL_EVENTS_FRAME);
		} finally {
			XIVPortal.getInstance().setCursor(currCursor);
		}

	}

	public boolean getMouseInAlertingEvents() {
		return isMouseInAlertingEvents;
	}
	
	/**
	 * A version starting with "0" is shown as N/A. Otherwise an SDS system gets " SDS" appended,
	 * then Gen3 gets " G3"; SDS is checked first.
	 */
	private String getSystemVersionToPaint(SystemState system) {
		String systemVersion = system.getSystemVersion();
		if (systemVersion.startsWith("0")) {
			return Constants.N_A;
		}
		if (system.isSDS()) {
			return systemVersion + " SDS";
		}
		if (system.isGen3()) {
			return systemVersion + " G3";
		} else {
			return systemVersion;
		}
	}
	
}
