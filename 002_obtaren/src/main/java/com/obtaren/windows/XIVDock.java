/*
 * Draws a vertical dock of category icons and drives its behaviour: icons near the pointer grow,
 * the whole dock expands and shrinks, and each category can open a popup menu of view items. Mouse
 * motion over the central panel is hit-tested against the areas list, which is rebuilt at the end
 * of each dock paint; the result updates activeArea and posInIcon, restarts a delay timer, and
 * expands or shrinks the dock. When the timer fires, the hovered icon becomes activeCategory and
 * an AnimationThread steps animationIndex, and each step triggers a repaint that draws the popup,
 * its title, its items and the icons from that shared state. Clicking an enabled popup item turns
 * its index into a view action or a system switch through XIVPortal. Sizes and positions come from
 * static tables indexed by category and magnification step.
 */
package com.obtaren.windows;

import com.obtaren.UserActionsLogger;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.MenuBarPopupMenus;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipSingleSystemView;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.Thread.AnimationThread;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.common.util.Thread.CallBackTimeInterface;
import com.obtaren.common.util.Thread.TimeThread;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.launcher.LauncherConstants;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.manager.XMPNSManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Implements both thread callbacks: AnimationThread reports frames through updateAnimationIndex
 * and completion through setRunAnimation, and TimeThread calls callBackAfterTimeout when the popup
 * delay ends.
 */
public class XIVDock extends JComponent implements
		CallBackAnimationInterface, CallBackTimeInterface

{

	/* static values */
	private static final int IGNORE_EXPAND_INSET = 10;

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(XIVDock.class);

	/**
	 * Set as a side effect of isCategoryItemsEnabled and read by getDisabledText, so a tooltip
	 * always explains the most recently validated item.
	 */
	private String lastValidatedMenuID = null;

	/**
	 * Indexed by real category index (seven entries); used when the dock is not magnified. Width
	 * is X2 minus X1 with a floor of 97, so category 0 gives 65 - 10 = 55 and is widened to 97;
	 * its height is 35 - 10 = 25.
	 */
	private static final int iconX1_collapsed[] = { 10, 7, 15, 16, 10, 20, 23 };

	/**
	 * Subtracted from the draw position, so the visible part of the collapsed icon image starts at
	 * the computed icon Y.
	 */
	private static final int iconY1_collapsed[] = { 10, 15, 13, 21, 8, 13, 19 };

	private static final int iconX2_collapsed[] = { 65, 63, 79, 65, 68, 73, 77 };

	private static final int iconY2_collapsed[] = { 35, 38, 36, 46, 32, 38, 50 };

	/**
	 * Vertical offset, per real category, of the selection circle drawn under the collapsed icon
	 * of the current frame's category.
	 */
	private static final int selectedYoffset[] = { 20, 25, 21, 30, 18, 25, 35 };

	/**
	 * One row per non-zero dock size (row s_dockSizeIndicator - 1). Entries are centred on the
	 * category count and interpolated by getCurrentOffsetAccordingToPosInIcon to shift the whole
	 * icon stack while magnified.
	 */
	private static int magnifyDockOffsetValues[][] = { { 50, 35, 10, 0, -10,
			-20, -35 }, { 70, 35, 10, 0, -10, -20, -45 },
			{ 70, 35, 10, 0, -10, -20, -45 } };

	/*
	 * [i][j]: i is the dock category, j is the magnification step
	 */
	private static final int iconX1[][] = {
			{ 15, 15, 16, 16, 16, 17, 18, 18, 18, 19, 19, 19, 20, 20, 20, 20,
					22, 22, 22, 24, 24, 24, 24, 25, 25, 26, 27, 27, 27, 28, 28,
					29, 29, 30, 30, 30, 31, 32, 32, 32, 33, 33, 33, 35, 35, 35,
					35, 36, 36, 36 },
			{ 11, 12, 13, 13, 13, 13, 13, 14, 15, 15, 15, 15, 15, 16, 17, 17,
					17, 17, 17, 19, 19, 19, 19, 19, 20, 21, 21, 21, 21, 21, 21,
					23, 23, 23, 23, 23, 24, 25, 25, 25, 25, 26, 26, 26, 27, 27,
					27, 28, 28, 28 },
			{ 23, 25, 25, 26, 26, 27, 28, 28, 29, 29, 30, 32, 32, 33, 33, 34,
					35, 35, 36, 36, 38, 39, 39, 40, 40, 41, 42, 42, 43, 43, 44,
					45, 45, 47, 47, 48, 49, 49, 50, 50, 51, 52, 53, 54, 54, 55,
					56, 56, 57, 57 },
			{ 24, 25, 26, 26, 27, 27, 28, 29, 29, 30, 31, 31, 32, 33, 34, 34,
					34, 36, 36, 37, 37, 38, 39, 39, 41, 41, 41, 42, 43, 44, 44,
					44, 46, 46, 47, 48, 48, 49, 49, 51, 51, 51, 52, 53, 54, 54,
					55, 56, 56, 56 },
			{ 16, 16, 17, 17, 17, 18, 19, 19, 19, 20, 20, 20, 21, 22, 22, 23,
					23, 23, 24, 24, 24, 26, 26, 26, 27, 27, 27, 28, 29, 29, 29,
					30, 30, 30, 32, 32, 32, 33, 33, 33, 34, 35, 35, 36, 36, 36,
					36, 37, 38, 38 },
			{ 30, 31, 33, 33, 34, 36, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45,
					45, 47, 48, 48, 50, 51, 51, 53, 54, 55, 56, 56, 58, 59, 59,
					61, 62, 62, 64, 65, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74,
					75, 76, 77, 77 },
			{ 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51,
					53, 53, 55, 55, 57, 57, 59, 59, 61, 61, 63, 63, 65, 65, 67,
					67, 69, 69, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82,
					83, 84, 85, 86 } };

	/**
	 * Each row has 50 entries; iconY1[0].length is also used as the number of pointer positions
	 * inside an icon (getPosInIcon) and as the interpolation span for the stack offset.
	 */
	private static final int iconY1[][] = {
			{ 20, 20, 21, 21, 22, 22, 22, 23, 23, 23, 24, 24, 25, 25, 26, 26,
					26, 26, 27, 27, 28, 29, 29, 29, 30, 30, 30, 31, 31, 31, 32,
					33, 33, 33, 34, 35, 34, 35, 36, 35, 36, 37, 37, 37, 38, 38,
					38, 39, 40, 39 },
			{ 23, 23, 25, 26, 26, 27, 27, 28, 28, 29, 31, 31, 32, 32, 33, 33,
					34, 35, 36, 37, 37, 38, 38, 39, 40, 40, 42, 42, 43, 43, 44,
					45, 45, 46, 47, 48, 48, 49, 50, 50, 51, 51, 53, 53, 54, 55,
					55, 56, 56, 57 },
			{ 20, 22, 22, 22, 23, 24, 24, 25, 25, 27, 27, 27, 29, 29, 29, 30,
					31, 31, 32, 32, 33, 34, 34, 35, 36, 36, 36, 38, 38, 38, 39,
					40, 41, 41, 42, 43, 43, 43, 45, 45, 45, 47, 47, 47, 48, 49,
					49, 50, 50, 51 },
			{ 33, 34, 34, 36, 37, 37, 39, 40, 40, 41, 43, 43, 44, 45, 46, 47,
					48, 49, 50, 50, 51, 53, 53, 54, 56, 56, 57, 58, 59, 60, 61,
					61, 63, 64, 64, 65, 67, 67, 68, 69, 70, 71, 71, 73, 74, 74,
					75, 77, 77, 78 },
			{ 12, 13, 14, 13, 14, 15, 15, 15, 16, 16, 17, 17, 17, 18, 19, 18,
					19, 20, 19, 20, 21, 21, 21, 22, 22, 23, 23, 23, 24, 24, 24,
					25, 26, 25, 26, 27, 27, 27, 27, 28, 28, 28, 29, 30, 29, 30,
					31, 31, 31, 32 },
			{ 20, 20, 21, 22, 23, 23, 23, 24, 24, 26, 26, 27, 27, 27, 28, 29,
					30, 30, 31, 31, 31, 33, 33, 34, 34, 34, 36, 36, 37, 37, 38,
					38, 39, 40, 40, 41, 41, 41, 43, 43, 44, 44, 45, 45, 46, 47,
					47, 48, 48, 48 },
			{ 29, 31, 31, 32, 33, 34, 34, 36, 36, 37, 38, 39, 39, 41, 41, 42,
					43, 44, 44, 46, 46, 47, 48, 49, 49, 51, 51, 52, 53, 54, 54,
					56, 56, 56, 58, 58, 59, 60, 61, 62, 63, 63, 65, 65, 66, 67,
					68, 68, 70, 70 } };

	/**
	 * Right edge per category and magnification step; the magnified width is iconX2 - iconX1 with
	 * a floor of 150, so category 0 at step 0 gives 65 - 15 = 50, widened to 150.
	 */
	private static final int iconX2[][] = {
			{ 65, 67, 70, 71, 73, 76, 78, 79, 81, 84, 86, 87, 90, 92, 94, 96,
					98, 100, 102, 105, 106, 108, 110, 113, 115, 116, 119, 121,
					123, 126, 127, 129, 131, 133, 136, 137, 140, 142, 143, 146,
					148, 150, 152, 154, 157, 158, 159, 163, 164, 167 },
			{ 63, 65, 67, 69, 71, 73, 74, 77, 79, 81, 83, 84, 86, 89, 91, 92,
					94, 96, 98, 101, 102, 104, 106, 108, 110, 112, 114, 116,
					118, 119, 121, 124, 126, 128, 129, 131, 133, 136, 138, 139,
					141, 143, 145, 146, 149, 151, 153, 155, 156, 158 },
			{ 79, 82, 83, 86, 88, 91, 94, 95, 98, 100, 103, 106, 108, 110, 112,
					115, 118, 120, 123, 124, 127, 130, 132, 135, 137, 139, 142,
					144, 147, 149, 152, 154, 156, 159, 161, 164, 167, 168, 171,
					173, 176, 179, 181, 183, 185, 188, 191, 193, 196, 197 },
			{ 65, 67, 69, 71, 73, 74, 77, 78, 80, 81, 84, 86, 87, 90, 91, 93,
					95, 97, 99, 101, 102, 105, 106, 108, 110, 112, 113, 115,
					118, 119, 121, 123, 125, 127, 128, 131, 132, 134, 136, 139,
					140, 142, 143, 146, 147, 149, 151, 153, 154, 156 },
			{ 68, 70, 73, 74, 76, 79, 81, 83, 84, 87, 89, 91, 94, 95, 97, 100,
					102, 103, 106, 108, 110, 113, 114, 116, 119, 121, 123, 124,
					127, 129, 131, 134, 135, 137, 140, 142, 143, 146, 148, 150,
					153, 154, 156, 159, 161, 163, 164, 167, 169, 171 },
			{ 73, 76, 79, 80, 83, 86, 87, 90, 92, 94, 97, 99, 101, 104, 106,
					109, 110, 113, 116, 117, 120, 123, 125, 127, 130, 132, 134,
					136, 139, 142, 143, 146, 149, 150, 153, 156, 157, 160, 162,
					165, 167, 169, 172, 174, 176, 179, 182, 183, 186, 188 },
			{ 77, 78, 81, 83, 85, 87, 90, 91, 94, 96, 99, 100, 103, 105, 107,
					109, 112, 113, 116, 118, 121, 122, 125, 127, 129, 131, 134,
					136, 138, 140, 143, 144, 147, 149, 151, 153, 156, 158, 160,
					162, 165, 166, 169, 171, 173, 175, 178, 180, 182, 184 } };

	/**
	 * Magnified height is iconY2 - iconY1 at the same step; for category 0 at step 0 that is 54 -
	 * 20 = 34.
	 */
	private static final int iconY2[][] = {
			{ 54, 56, 58, 59, 60, 62, 65, 65, 68, 68, 69, 71, 72, 75, 75, 79,
					78, 82, 81, 83, 85, 86, 87, 89, 93, 93, 94, 95, 97, 98, 100,
					104, 103, 104, 106, 107, 111, 110, 112, 113, 115, 117, 118,
					120, 121, 125, 124, 129, 128, 130 },
			{ 59, 61, 64, 65, 67, 69, 71, 72, 74, 76, 79, 80, 82, 84, 86, 87,
					89, 91, 93, 95, 97, 98, 100, 102, 104, 105, 108, 110, 111,
					113, 115, 117, 118, 120, 123, 125, 126, 128, 130, 131, 133,
					135, 138, 139, 141, 143, 145, 146, 148, 150 },
			{ 56, 59, 60, 62, 64, 66, 67, 69, 71, 73, 75, 76, 78, 80, 81, 84,
					85, 87, 89, 90, 92, 94, 95, 97, 99, 101, 102, 105, 106, 108,
					110, 111, 114, 115, 116, 119, 121, 122, 124, 126, 127, 129,
					131, 132, 135, 136, 138, 140, 142, 143 },
			{ 71, 72, 74, 77, 79, 80, 83, 85, 87, 88, 91, 93, 95, 96, 99, 101,
					102, 105, 107, 109, 110, 113, 115, 117, 119, 121, 123, 125,
					127, 129, 131, 133, 135, 137, 139, 141, 143, 145, 147, 149,
					151, 153, 155, 157, 159, 161, 163, 165, 167, 169 },
			{ 49, 51, 53, 54, 56, 58, 59, 60, 62, 64, 66, 67, 68, 70, 72, 73,
					75, 76, 77, 79, 81, 83, 84, 85, 87, 89, 90, 92, 93, 94, 96,
					98, 100, 101, 103, 104, 106, 107, 109, 111, 111, 113, 115,
					117, 118, 120, 121, 123, 124, 126 },
			{ 58, 60, 61, 64, 65, 67, 69, 71, 72, 75, 76, 78, 79, 81, 83, 86,
					87, 89, 90, 92, 94, 97, 98, 100, 101, 103, 106, 107, 109,
					110, 112, 114, 116, 118, 120, 122, 123, 125, 127, 129, 130,
					132, 134, 135, 138, 140, 142, 143, 145, 146 },
			{ 77, 79, 81, 84, 86, 88, 90, 93, 94, 97, 99, 102, 103, 106, 108,
					111, 112, 115, 117, 120, 121, 124, 125, 128, 130, 133, 134,
					137, 139, 142, 143, 146, 148, 149, 152, 154, 157, 159, 161,
					163, 166, 167, 170, 172, 174, 177, 179, 180, 184, 186 } };

	/**
	 * Row is posInIcon (0 to 49), column is distance from the hovered icon plus 2 (distances -2 to
	 * +2). The value is a magnification step before scaling by s_dockSizeIndicator / 3; the column
	 * for distance 0 is always 49, the largest valid index into the icon tables.
	 */
	private static final int distanceFactor[][] = {
			{ 23, 48, 49, 24, 1 }, { 23, 48, 49, 24, 1 }, { 22, 47, 49, 25, 1 },
			{ 22, 47, 49, 25, 2 }, { 21, 46, 49, 26, 2 }, { 21, 46, 49, 26, 2 },
			{ 20, 45, 49, 27, 3 }, { 20, 45, 49, 27, 3 }, { 19, 44, 49, 28, 3 },
			{ 19, 44, 49, 28, 4 }, { 18, 43, 49, 29, 4 }, { 18, 43, 49, 29, 4 },
			{ 17, 42, 49, 30, 5 }, { 17, 42, 49, 30, 5 }, { 16, 41, 49, 31, 6 },
			{ 16, 41, 49, 31, 6 }, { 15, 40, 49, 32, 7 }, { 15, 40, 49, 32, 7 },
			{ 14, 39, 49, 33, 8 }, { 14, 39, 49, 33, 8 }, { 13, 38, 49, 34, 9 },
			{ 13, 38, 49, 34, 9 }, { 12, 37, 49, 35, 10 },
			{ 12, 37, 49, 35, 10 }, { 11, 36, 49, 36, 11 },
			{ 11, 36, 49, 36, 11 }, { 10, 35, 49, 37, 12 },
			{ 10, 35, 49, 37, 12 }, { 9, 34, 49, 38, 13 }, { 9, 34, 49, 38, 13 },
			{ 8, 33, 49, 39, 14 }, { 8, 33, 49, 39, 14 }, { 7, 32, 49, 40, 15 },
			{ 7, 32, 49, 40, 15 }, { 6, 31, 49, 41, 16 }, { 6, 31, 49, 41, 16 },
			{ 5, 30, 49, 42, 17 }, { 5, 30, 49, 42, 17 }, { 4, 29, 49, 43, 18 },
			{ 4, 29, 49, 43, 18 }, { 4, 28, 49, 44, 19 },
			{ 3, 28, 49, 44, 19 }, { 3, 27, 49, 45, 20 },
			{ 3, 27, 49, 45, 20 }, { 2, 26, 49, 46, 21 },
			{ 2, 26, 49, 46, 21 }, { 2, 25, 49, 47, 22 },
			{ 1, 25, 49, 47, 22 }, { 1, 24, 49, 48, 23 }, { 1, 24, 49, 48, 23 } };

	/**
	 * Transparent spacer panels around the main panel; their sizes, set by resizeDockPanel, decide
	 * where the main panel sits and how large it is.
	 */
	private JPanel nPanel;

	private JPanel mainPanel;

	private JPanel sPanel;

	private JPanel wPanel;

	private JPanel ePanel;

	/**
	 * The gap values are static, so every XIVDock instance shares them; resizeDockPanel recomputes
	 * them from the current window size.
	 */
	private static int dockGapN = 0;

	private static int dockGapS = 0;

	private static final int dockGapW = 0;

	private static int dockGapE = 0;

	/* Dock components size */

	public static final int dockWidth = LauncherConstants.isMacOS ? 430 : 441;

	/**
	 * Added to the east gap while collapsed, so the collapsed dock leaves more room on the east
	 * side.
	 */
	public static final int dockWidthExtra = 368;

	private static final int dockInternalGapW = 3;

	/**
	 * Delay handed to TimeThread between the pointer settling on an icon and its popup starting to
	 * open.
	 */
	private static final int TIME_FOR_POPUP = 200;

	/**
	 * Horizontal base position per real category; getIconX adds a third of the current
	 * magnification step.
	 */
	private int[] iconX = { 4, 3, 2, 8, 4, 6, 13 };

	/**
	 * Row is s_dockSizeIndicator (0 to 3), column is real category index; shifts the popup
	 * horizontally for each dock size.
	 */
	private int[][] popupShiftX = {
			{ -70, -70, -70, -70, -70, -70, -70 },
			{ -41, -43, -50, -61, -45, -48, -56 },
			{ -8, -13, -17, -40, -15, -22, -40 },
			{ 26, 20, 19, -14, 16, 8, -23 } };

	private int[] popupShiftY = { -30, -16, -8, 0 };

	/**
	 * Frame count of the expand animation and the divisor that scales icon growth while it runs.
	 */
	private int expandAnimationLength = 20;

	/**
	 * Vertical space between icons; setAreas also uses half of it plus one as the hit-area margin.
	 */
	private int iconGap = 12;

	/* mouse related */

	private int posInIcon = -1;

	/**
	 * Pointer coordinates from the last move; Y drives the direction check in mouseMovedInDock,
	 * and both place the disabled-item tooltip.
	 */
	private int mouseY = -1;

	private int mouseX = -1;

	/* Dock states */

	private boolean dockIsVisible = false;

	/**
	 * When false, clicks are ignored, icons are not magnified, the expand animation does not start
	 * and no popup is drawn.
	 */
	private boolean dockIsEnabled = false;

	private boolean dockIsExpanded = false;

	/**
	 * True while the expand animation runs; it suppresses the popup and scales icon growth by
	 * animationIndex.
	 */
	private boolean expandAnimation = false;

	/**
	 * After buildActiveSystems this holds the whole systems popup list (view labels first, then
	 * sorted system names), so a popup item index can be used on it directly.
	 */
	private String[] activeSystems; // list of active systems for dock menu

	/* Areas */

	private Vector<XIVComponentArea> areas = null;

	private XIVComponentArea area;

	/**
	 * Index into areas under the pointer, or -1 when the pointer is over none of them.
	 */
	private int activeArea = -1;

	/**
	 * Category whose popup is open or animating; -1 before the first popup.
	 */
	private int activeCategory = -1;

	/**
	 * Last interpolated stack offset, reused while the pointer is not over an icon so the stack
	 * does not jump.
	 */
	private int lastYOffset = 0;

	private AnimationThread runAnimationThread = null;

	private TimeThread timerThread = null;

	/**
	 * Current frame: -1 means nothing drawn; frames up to 11 are drawn as whole images, later
	 * frames as a stretched popup, and 4 + 11 + items - 1 is the final frame that shows the item
	 * text.
	 */
	int animationIndex = -1;

	/**
	 * Y of the first icon in main-frame coordinates, recorded while collapsed at dock size 0 and
	 * reused while expanded so the icons keep their screen position.
	 */
	private int firstIconInFrame;

	/**
	 * Cached per-category widening of the popup for long item texts; rebuilt when the category
	 * count changes.
	 */
	private int[] extraWidth = null;

	private int[] titleExtraWidth = null;

	/**
	 * Set by setCategoriesChanged and cleared by paintDockElements after it has jumped to the new
	 * final frame.
	 */
	private boolean wereCategoriesChanged = false;

	/* Constructors */

	public XIVDock()
	{
		super();

		// Starts with room for 10 areas and grows by 5 at a time.
		this.areas = new Vector<XIVComponentArea>(10, 5);

		initialize();
	}

	/**
	 * The spacer panels are built by their getters here, before resizeDockPanel dereferences
	 * nPanel, sPanel and ePanel.
	 */
	private void initialize()
	{
		setLayout(new BorderLayout());

		add(getNorthPanel(), BorderLayout.NORTH);
		add(getWestPanel(), BorderLayout.WEST);
		add(getMainPanel(), BorderLayout.CENTER);
		add(getEastPanel(), BorderLayout.EAST);
		add(getSouthPanel(), BorderLayout.SOUTH);

		resizeDockPanel();
	}

	/**
	 * Requires a valid activeCategory; -1 would map to real index -1 and fall outside the row, so
	 * callers check isValidActiveCategory first.
	 */
	private int getPopupShiftX()
	{
		return popupShiftX[XIVState.s_dockSizeIndicator][getDockCategoryRealIndex(this.activeCategory)];
	}

	private int getPopupShiftY()
	{
		return popupShiftY[XIVState.s_dockSizeIndicator];
	}

	/* Mouse methods */

	private void mouseMovedInDock(int x, int y)
	{
		// Keeps the previous area, position and Y so that movement between neighbouring areas can
		// be judged by direction.
		int lastActiveArea = this.activeArea;
		int lastPosInIcon = this.posInIcon;
		int lastMouseY = this.mouseY;

		// Moves within 10 px of the right edge change nothing, matching the same inset in
		// mouseEntered.
		if (this.mainPanel.getWidth() - x < IGNORE_EXPAND_INSET)
		{
			return;
		}

		this.activeArea = XIVComponentArea.getActiveArea(this.areas, x, y);

		int newActiveArea = this.activeArea;

		if (newActiveArea >= 0)
		{
			this.area = this.areas.elementAt(newActiveArea);

			// Over the popup background nothing changes, so the popup stays open while the pointer
			// crosses it.
			if (this.area.getType().equals("DOCK_POPUP"))
			{
				return;
			}

			// Moving onto a different item only repaints to move the highlight and returns before
			// updateTimer, so the popup is not closed and reopened.
			if (this.area.getType().equals("DOCK_POPUP_ITEM"))
			{
				if (newActiveArea != lastActiveArea)
				{
					repaintMainPanel();

					return;
				}
			}
			else
			{
				// Coming back to an icon from a popup area counts as coming from nowhere, so
				// updateTimer skips the closing animation and just starts a new delay.
				if (lastActiveArea >= getDockCategoriesLength())
				{
					lastActiveArea = -1;
				}
			}
		}

		if (this.activeArea >= 0)
		{
			// The position inside the icon is updated only over icon areas; it selects the
			// magnification row.
			if (this.area.getType().equals("DOCK_ICON"))
			{
				this.posInIcon = getPosInIcon(y);
			}
		}
		else
		{
			this.posInIcon = -1;
		}

		this.mouseY = y;
		this.mouseX = x;

		// Runs before expand or shrink, so the timer and popup animations reflect the new area
		// first.
		updateTimer(newActiveArea, lastActiveArea);

		if (newActiveArea < 0 && isDockExpanded())
		{
			shrinkDock();
		}
		else if (newActiveArea >= 0 && !isDockExpanded())
		{
			expandDock();
		}

		// Same area: magnification depends on posInIcon, so a repaint is needed only when that
		// position changed.
		if (newActiveArea == lastActiveArea)
		{
			if (newActiveArea >= 0)
			{
				if (this.posInIcon != lastPosInIcon)
				{
					repaintMainPanel();
				}
			}
		}
		else if (newActiveArea > lastActiveArea)
		{
			// Icon areas reach iconMargin (7 px) above and below each icon while icons are 12 px
			// apart, so neighbours overlap by 2 px; on a move to a higher index without moving
			// down, the previous area is kept so the overlap does not flicker.
			if (lastActiveArea >= 0)
			{
				if (this.mouseY <= lastMouseY)
				{
					this.activeArea = lastActiveArea;
					this.posInIcon = lastPosInIcon;
				}
			}
		}
		else if (newActiveArea < 0)
		{
			repaintMainPanel();
		}
		else if (this.mouseY >= lastMouseY)
		{
			// The mirror case: moving to a lower index without moving up keeps the previous area
			// and position.
			this.activeArea = lastActiveArea;
			this.posInIcon = lastPosInIcon;
		}
	}

	/**
	 * Always returns true; a disabled dock ignores the press entirely.
	 */
	public boolean mouseDown(int x, int y)
	{
		if (!this.dockIsEnabled)
		{
			return true;
		}

		// Bounds check because the areas list is rebuilt at each paint and may be shorter than the
		// stored index.
		if (this.activeArea >= 0
				&& this.activeArea < this.areas.size())
		// assume only 1 mouse button
		{
			this.area = this.areas.elementAt(this.activeArea);

			// Only popup items act on a press; pressing an icon or the popup background does
			// nothing here.
			if (this.area.getType().equals("DOCK_POPUP_ITEM"))
			{
				performAreaAction();
			}
		}

		return true;
	}

	private void performAreaAction()
	{
		UserActionsLogger.appendText("Clicked on dock");

		// A popup item stores its item index in argument 0 and its category in argument 1, while
		// isCategoryItemsEnabled takes category first, hence the swapped order; disabled items do
		// nothing.
		if (!isCategoryItemsEnabled(Integer.parseInt(this.area.getStrArg(1)),
				Integer.parseInt(this.area.getStrArg(0))))
		{
			return;
		}

		if (this.area.getType().equals("DOCK_ICON"))
		{
			int category = Integer.parseInt(this.area.getStrArg(0));

			this.activeArea = -1;

			updateTimer(this.activeArea, category);
			shrinkDock();

			if (category == 0)
			{
				XIVPortal.switchToFrame(0);
			}
		}
		else if (this.area.getType().equals("DOCK_POPUP_ITEM"))
		{
			int item = Integer.parseInt(this.area.getStrArg(0));
			int category = Integer.parseInt(this.area.getStrArg(1));

			// Clearing the area first makes updateTimer cancel the delay and start the closing
			// animation for this category; shrinkDock then interrupts that thread and resets
			// animationIndex to -1.
			this.activeArea = -1;

			updateTimer(this.activeArea, category);
			shrinkDock();

			// When multi-tenancy is supported, a domains item sits at index 3 and pushes alerts
			// and events down by one: without it alerts is item 3 and events item 4, with it they
			// are 4 and 5.
			boolean isMultiTenancySupported = FeatureSupport.Feature.MultiTenancy
					.isAtLeastOneMonitoredSystemSupported();
			if (category == 0)
			{
				if (SystemSelectionManager.isSingleSelectionModeForDock())
				{
					// Advanced users see the list from getSystemsViews, with no system names, so
					// only the view indexes are handled.
					if (XIVSystems.getInstance().isAdvancedUser())
					{
						if (item == 0)
						{
							XIVPortal.viewActionPerformed("MENU_VIEW_SYSTEMS_CONNECTIVITY");
						}
						else if (item == 1)
						{
							XIVPortal.viewActionPerformed("MENU_VIEW_SYSTEMS_LIST");
						}
						else if (item == 2)
						{
							XIVPortal.viewActionPerformed("MENU_VIEW_SYSTEMS_TILES");
						}
						else if (item == 3 && isMultiTenancySupported)
						{
							XIVPortal.viewActionPerformed("MENU_VIEW_SYSTEMS_DOMAINS");
						}
						else if (item == (isMultiTenancySupported ? 4 : 3))
						{
							XIVPortal.viewActionPerformed("MENU_VIEW_DIRECT_ALL_ALERTS");
						}
						else if (item == (isMultiTenancySupported ? 5 : 4))
						{
							XIVPortal.viewActionPerformed("MENU_VIEW_DIRECT_ALL_EVENTS");
						}
					}
					else
					{
						// Non-advanced users see the list from buildActiveSystems; indexes past
						// the fixed views are system names, looked up by the same index in
						// activeSystems. With multi-tenancy, item 6 is the first sorted connected
						// system.
						if (isMultiTenancySupported)
						{
							if (item == 0)
							{
								XIVPortal.viewActionPerformed("MENU_VIEW_SYSTEMS_CONNECTIVITY");
							}
							else if (item == 1)
							{
								XIVPortal.viewActionPerformed("MENU_VIEW_SYSTEMS_LIST");
							}
							else if (item == 2)
							{
								XIVPortal.viewActionPerformed("MENU_VIEW_SYSTEMS_TILES");
							}
							else if (item == 3)
							{
								XIVPortal.viewActionPerformed("MENU_VIEW_SYSTEMS_DOMAINS");
							}
							else if (item == 4)
							{
								XIVPortal.viewActionPerformed("MENU_VIEW_DIRECT_ALL_ALERTS");
							}
							else if (item == 5)
							{
								XIVPortal.viewActionPerformed("MENU_VIEW_DIRECT_ALL_EVENTS");
							}
							else
							{
								switchToSpecificSystem(item);
								XIVState.updateGeneralToolBar();
							}
						}
						else
						{
							if (item == 0)
							{
								XIVPortal.viewActionPerformed("MENU_VIEW_SYSTEMS_CONNECTIVITY");
							}
							else if (item == 1)
							{
								XIVPortal.viewActionPerformed("MENU_VIEW_SYSTEMS_LIST");
							}
							else if (item == 2)
							{
								XIVPortal.viewActionPerformed("MENU_VIEW_SYSTEMS_TILES");
							}
							else if (item == 3)
							{
								XIVPortal.viewActionPerformed("MENU_VIEW_DIRECT_ALL_ALERTS");
							}
							else if (item == 4)
							{
								XIVPortal.viewActionPerformed("MENU_VIEW_DIRECT_ALL_EVENTS");
							}
							else
							{
								switchToSpecificSystem(item);
								XIVState.updateGeneralToolBar();
							}
						}
					}
				}
				else
				{
					// In multi-selection mode the list holds only the three or four views, so any
					// index past 2 is the domains view.
					String action = null;
					switch (item)
					{
						case 0: // System Connectivity
							action = "MENU_VIEW_SYSTEMS_CONNECTIVITY";
							break;
						case 1: // System List
							action = "MENU_VIEW_SYSTEMS_LIST";
							break;
						case 2: // System Tiles
							action = "MENU_VIEW_SYSTEMS_TILES";
							break;
						default:
							action = "MENU_VIEW_SYSTEMS_DOMAINS";
							break;
					}
					XIVPortal.viewActionPerformed(action);
				}
			}
			// After first category, items come from the view menu
			else
			{
				// Other categories come from the view menu; performItemAction maps the item index
				// to the menu item's ID.
				performItemAction(category, item);
			}
		}
	}

	/**
	 * The index is the item's position in the full popup list, which starts with the view labels,
	 * so it can be used on activeSystems without adjusting.
	 */
	private void switchToSpecificSystem(int item)
	{
		// activeSystems is calculated and initialized with every call to
		// getActiveCategoryItems(...) - This must happen before this call
		XIVPortal.switchToSystemBySystemName(null, this.activeSystems[item]);
	}

	/**
	 * With no selection the count is fixed by DOCK_CATEGORIES; otherwise every call rescans the
	 * view menu through getDockCategories.
	 */
	private int getDockCategoriesLength()
	{
		boolean systemSelected = !SystemSelectionManager.getCurrentSelection()
				.isEmpty();

		if (!systemSelected)
		{
			return Constants.DOCK_CATEGORIES.length;
		}

		// If a system is selected, the dock shows one more category, which
		// is the systems category
		return getDockCategories().size() + 1;
	}

	/**
	 * Collects, in menu order, the nested view-menu entries flagged as dock categories; dock
	 * category n (from 1) is entry n - 1 of this list.
	 */
	private List<XIVTooltipExtendedNestedMenu> getDockCategories()
	{
		List<XIVTooltipExtendedNestedMenu> l = new ArrayList<XIVTooltipExtendedNestedMenu>();

		Component[] components = XIVPortal.getInstance().getJMenuView(false)
				.getPopupMenu().getComponents();

		for (Component comp : components)
		{
			if (comp instanceof XIVTooltipExtendedNestedMenu)
			{
				XIVTooltipExtendedNestedMenu menu = (XIVTooltipExtendedNestedMenu) comp;
				if (menu.isDockCategory())
				{
					l.add(menu);
				}
			}
		}

		return l;
	}

	/**
	 * Maps a displayed position to the index used by the per-category tables, images and
	 * DOCK_CATEGORIES. For tech users positions 2, 3 and 4 map to 4, 5 and 6, so real categories 2
	 * and 3 are never shown.
	 */
	private int getDockCategoryRealIndex(int index)
	{
		if (UserCategories.isTechUser())
		{
			// for Tech users, shift ...
			if (index == 2)
			{
				return 4;
			}
			else if (index == 3)
			{
				return 5;
			}
			else if (index == 4)
			{
				return 6;
			}
			else
			{
				return index;
			}
		}
		else
		{
			return index;
		}
	}

	/**
	 * The returned length also sets the popup animation length, the number of item areas and the
	 * popup width.
	 */
	private String[] getActiveCategoryItems(int activeCategory)
	{
		// Categories -1 and 7 return no items
		if (activeCategory == -1 || activeCategory == 7)
		{
			return new String[] {};
		}

		// "Systems" category returns the systems views, or also the connected systems
		if (activeCategory == 0)
		{
			if (XIVSystems.getInstance().isAdvancedUser()
					|| !SystemSelectionManager
							.isSingleSelectionModeForDock())
			{
				return getSystemsViews();
			}
			return buildActiveSystems(activeCategory);
		}

		// Category 0 is the systems category and is not in the view menu, so dock category 1 is
		// entry 0 of getDockCategories.
		activeCategory -= 1;

		ArrayList<String> items = new ArrayList<String>();

		for (Component component : getDockCategories().get(activeCategory)
				.getPopupMenu().getComponents())
		{
			// Each child of a dock category popup must be an XIVTooltipExtendedMenuItem; any other
			// component would fail the cast.
			items.add(((XIVTooltipExtendedMenuItem) component).getText());
		}

		return items.toArray(new String[items.size()]);
	}

	/**
	 * Menu IDs that stay enabled when MenuBarPopupMenus.isAllSystemsSecAdmin() is true; every
	 * other item is disabled in that case.
	 */
	private static final List<String> ALLOWED_VIEWS_FOR_SEC_ADMIN = new LinkedList<String>();

	static
	{
		ALLOWED_VIEWS_FOR_SEC_ADMIN
				.add("MENU_VIEW_ACCESS_USERES_GROUPS");
		ALLOWED_VIEWS_FOR_SEC_ADMIN
				.add("MENU_VIEW_DIRECT_ALL_EVENTS");
		ALLOWED_VIEWS_FOR_SEC_ADMIN
				.add("MENU_VIEW_SYSTEMS_LIST");
		ALLOWED_VIEWS_FOR_SEC_ADMIN
				.add("MENU_VIEW_MONITOR_EVENTS");
		ALLOWED_VIEWS_FOR_SEC_ADMIN
				.add("MENU_VIEW_DOMAINS");
	}

	private static final List<String> NON_ALLOWED_VIEWS_FOR_NO_STORAGE_ADMIN = new LinkedList<String>();

	static
	{
		NON_ALLOWED_VIEWS_FOR_NO_STORAGE_ADMIN
				.add("MENU_VIEW_ACCESS_MANAGE_PUSH_PREFERENCE");
	}

	/**
	 * Items disabled unless exactly one system is selected; getDisabledText then shows the
	 * single-system reason.
	 */
	private static final List<String> NOT_ALLOWED_VIEWS_FOR_MULTI_SELECTION = new LinkedList<String>();

	static
	{
		NOT_ALLOWED_VIEWS_FOR_MULTI_SELECTION
				.add("MENU_VIEW_REMOTE_MIRROR_CONNECTIVITY");
		NOT_ALLOWED_VIEWS_FOR_MULTI_SELECTION
				.add("MENU_VIEW_REMOTE_TARGET_CONNECTIVITY");
		NOT_ALLOWED_VIEWS_FOR_MULTI_SELECTION
				.add("MENU_VIEW_MONITOR_SYSTEM");
		NOT_ALLOWED_VIEWS_FOR_MULTI_SELECTION
				.add("MENU_VIEW_MONITOR_STATISTICCS");
		NOT_ALLOWED_VIEWS_FOR_MULTI_SELECTION
				.add("MENU_VIEW_VOLUMES_SNAPSHOTS_TREE");
		NOT_ALLOWED_VIEWS_FOR_MULTI_SELECTION
				.add("MENU_VIEW_VOLUMES_SNAPSHOTS_GROUP_TREE");
	}

	/**
	 * Items disabled while XIVState.isDirectMode() is true.
	 */
	private static final List<String> NON_ALLOWED_VIEWS_FOR_DIRECT_MODE = new LinkedList<String>();

	static
	{
		NON_ALLOWED_VIEWS_FOR_DIRECT_MODE
				.add("MENU_VIEW_VOLUMES_XCG");
	}

	/**
	 * Checks run in order and the first failing one disables the item; the ID is recorded first so
	 * getDisabledText can explain the outcome.
	 */
	private boolean isCategoryItemsEnabled(int activeCategory, int item)
	{
		boolean isAllSecAdmin = MenuBarPopupMenus.isAllSystemsSecAdmin();

		if (activeCategory == -1 || activeCategory == 7)
		{
			return false;
		}

		// "Systems" menu items are enabled for non sec admin; for sec admin
		// all but the third item
		if (activeCategory == 0)
		{
			// Example: for a security admin, item 2 (system tiles) is disabled and every other
			// systems item stays enabled.
			return !(isAllSecAdmin && item == 2);
		}

		activeCategory -= 1;

		// Container.getComponent throws ArrayIndexOutOfBoundsException for an index past the last
		// child rather than returning null, so the item must exist in the category's popup.
		Component component = getDockCategories().get(activeCategory)
				.getPopupMenu().getComponent(item);
		if (component != null)
		{
			String ID = ((XIVTooltipExtendedMenuItem) component).getId();
			lastValidatedMenuID = ID;
			
			if (NON_ALLOWED_VIEWS_FOR_DIRECT_MODE.contains(ID))
			{
				if (XIVState.isDirectMode())
				{
					return false;
				}
			}
			if (NOT_ALLOWED_VIEWS_FOR_MULTI_SELECTION.contains(ID) &&
					!SystemSelectionManager.isSingleSystemSelected())
			{
					return false;
			}
			
			if (isAllSecAdmin) // disable all items not allowed for security admins
			{
				if (!ALLOWED_VIEWS_FOR_SEC_ADMIN.contains(ID))
				{
					return false;
				}
			}
			
			// A true result from this check means the statistics view must be disabled.
			if (statisticsEnableCheckForSingleSystem(XIVState.getSelectedSystem(), ID))
			{
				return false;
			}

			if ("MENU_VIEW_ACCESS_MANAGE_PUSH_PREFERENCE" == ID)
			{
				if (UserCategories
						.getPushNotificationStatusForSystemsInSelection() != XMPNSManager.PNSStatus.PNS_ALLOWED)
				{
					return false;
				}
			}

		}
		else
		{
			return false;
		}

		return true;
	}

	/**
	 * Returns true when the item should be disabled: the statistics view while the system is in
	 * maintenance mode or not connected. The ID is tested first, so systemState is only read for
	 * the statistics ID.
	 */
	private boolean statisticsEnableCheckForSingleSystem(SystemState systemState, String itemId)
	{
		return ("MENU_VIEW_MONITOR_STATISTICCS".equals(itemId) && (systemState.isSystemInMaintenanceMode() || !systemState.isConnected()));
	}

	/**
	 * The order of labels here must match the index mapping in performAreaAction, since item
	 * indexes are positions in this array.
	 */
	private String[] getSystemsViews()
	{
		int i = 0;
		String[] viewsNames;
		
		boolean isMultiTenancySupported = FeatureSupport.Feature.MultiTenancy
				.isAtLeastOneMonitoredSystemSupported();
		
		if (SystemSelectionManager.isSingleSelectionModeForDock())
		{
			// Array size equals the number of writes below: 5, or 6 with the domains label.
			viewsNames = new String[isMultiTenancySupported ? 6 : 5];
	
			viewsNames[i++] = BundleManager.getInstance().getMessage(
					Resource.toolbars, "MENU_VIEW_SYSTEMS_CONNECTIVITY");
			viewsNames[i++] = BundleManager.getInstance().getMessage(
					Resource.toolbars, "MENU_VIEW_SYSTEMS_LIST");
			viewsNames[i++] = BundleManager.getInstance().getMessage(
					Resource.toolbars, "MENU_VIEW_SYSTEMS_TILES");
			if (isMultiTenancySupported)
			{
				viewsNames[i++] = BundleManager.getInstance().getMessage(
						Resource.toolbars, "MENU_VIEW_SYSTEMS_DOMAINS");
			}
			viewsNames[i++] = BundleManager.getInstance().getMessage(
					Resource.toolbars, "MENU_VIEW_DIRECT_ALL_ALERTS");
			viewsNames[i++] = BundleManager.getInstance().getMessage(
					Resource.toolbars, "MENU_VIEW_DIRECT_ALL_EVENTS");
		}
		else
		{
			// Multi-selection shows only the views, 3 or 4 entries.
			viewsNames = new String[isMultiTenancySupported ? 4 : 3];
			
			viewsNames[i++] = BundleManager.getInstance().getMessage(
					Resource.toolbars, "MENU_VIEW_SYSTEMS_CONNECTIVITY");
			viewsNames[i++] = BundleManager.getInstance().getMessage(
					Resource.toolbars, "MENU_VIEW_SYSTEMS_LIST");
			viewsNames[i++] = BundleManager.getInstance().getMessage(
					Resource.toolbars, "MENU_VIEW_SYSTEMS_TILES");
			if (isMultiTenancySupported)
			{
				viewsNames[i++] = BundleManager.getInstance().getMessage(
						Resource.toolbars, "MENU_VIEW_SYSTEMS_DOMAINS");
			}
		}
		
		return viewsNames;
	}

	/**
	 * Builds the systems popup list and stores it in activeSystems: three view labels, an optional
	 * domains label, entries 1 and 2 of DOCK_ITEMS[0], then the connected systems' names sorted.
	 * Entries are joined and split on commas, so labels and machine names must not contain a
	 * comma.
	 */
	private String[] buildActiveSystems(int activeCategory)
	{
		String activeItems = "";

		for (int i = 0; i < SystemsManager.getInstance()
				.getSystemsAmount(); i++)
		{

			if (SystemsManager.getInstance().getSystem((i))
					.isConnected())
			{
				activeItems += SystemsManager.getInstance().getSystem(i)
						.getMachineName()
						+ ",";
			}
		}
		// With no connected system, "".split(",") yields one empty string; it is later appended as
		// an empty entry before a trailing comma, and the final split drops trailing empty
		// strings, so the list ends with the fixed labels.
		this.activeSystems = activeItems.split(",");
		Arrays.sort(this.activeSystems);
		
		// Example without multi-tenancy and connected systems C and A: the final list has seven
		// entries, with A at index 5 and C at index 6.
		activeItems = BundleManager.getInstance().getMessage(Resource.toolbars,
				"MENU_VIEW_SYSTEMS_CONNECTIVITY")
				+ ",";
		activeItems += BundleManager.getInstance().getMessage(Resource.toolbars,
				"MENU_VIEW_SYSTEMS_LIST")
				+ ",";
		activeItems += BundleManager.getInstance().getMessage(Resource.toolbars,
				"MENU_VIEW_SYSTEMS_TILES")
				+ ",";
		boolean isMultiTenancySupported = FeatureSupport.Feature.MultiTenancy
				.isAtLeastOneMonitoredSystemSupported();
		activeItems += isMultiTenancySupported ? (BundleManager.getInstance().getMessage(Resource.toolbars,
				"MENU_VIEW_SYSTEMS_DOMAINS")
				+ ",") : "";
		activeItems += Constants.DOCK_ITEMS[activeCategory][1] + ",";
		activeItems += Constants.DOCK_ITEMS[activeCategory][2] + ",";
		for (int i = 0; i < activeSystems.length; i++)
		{
			activeItems += activeSystems[i] + ",";
		}

		activeSystems = activeItems.split(",");
		return activeSystems;
	}

	/**
	 * Rebuilds the category's IDs in the same order as getActiveCategoryItems builds its labels,
	 * so a popup index maps to the matching ID; an index past the end throws.
	 */
	private void performItemAction(int category, int item)
	{
		category -= 1;

		ArrayList<String> ids = new ArrayList<String>();

		for (Component component : getDockCategories().get(category).getPopupMenu()
				.getComponents())
		{
			ids.add(((XIVTooltipExtendedMenuItem) component).getId());
		}

		XIVPortal.viewActionPerformed(ids.get(item));
	}

	/**
	 * Scales the pointer's offset inside the current area to the 50 table steps: for an area at y
	 * 100 with height 60, y 130 gives 0.5 * 50 = 25. Relies on area being the icon area just hit.
	 */
	private int getPosInIcon(int y)
	{
		double yPosInIcon = ((y - area.getRect().getY()) / area.getRect()
				.getHeight())
				* this.iconY1[0].length;

		return (int) yPosInIcon;
	}

	/**
	 * Lazily created transparent spacer, initially dockWidth by dockGapN; resizeDockPanel resizes
	 * it afterwards.
	 */
	private JPanel getNorthPanel()
	{
		if (this.nPanel == null)
		{
			this.nPanel = new JPanel()
			{
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g)
				{
					super.paintComponent(g);
				}
			};
			this.nPanel.setOpaque(false);
			XIVMachineLayout.setComponentSize(this.nPanel, new Dimension(
					dockWidth, dockGapN));
		}

		return this.nPanel;
	}

	private JPanel getSouthPanel()
	{
		if (this.sPanel == null)
		{
			this.sPanel = new JPanel()
			{
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g)
				{
					super.paintComponent(g);
				}
			};
			this.sPanel.setOpaque(false);
			XIVMachineLayout.setComponentSize(this.sPanel, new Dimension(
					dockWidth, dockGapS));
		}

		return this.sPanel;
	}

	/**
	 * Fills its whole bounds with the darkened background colour even though it is marked
	 * non-opaque.
	 */
	private JPanel getWestPanel()
	{
		if (this.wPanel == null)
		{
			this.wPanel = new JPanel()
			{
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g)
				{
					super.paintComponent(g);
					g.setColor(XIVPreloadImages.darkenBG);
					g.fillRect(0, 0, getWidth(), getHeight());
				}
			};

			this.wPanel.setOpaque(false);
			XIVMachineLayout.setComponentHeightFitSize(this.wPanel, dockGapW);
		}

		return this.wPanel;
	}

	private JPanel getEastPanel()
	{
		if (this.ePanel == null)
		{
			this.ePanel = new JPanel()
			{
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g)
				{
					super.paintComponent(g);
				}
			};

			this.ePanel.setOpaque(false);
			XIVMachineLayout.setComponentHeightFitSize(this.ePanel, dockGapE);
		}

		return this.ePanel;
	}

	/* Dock related */

	public void shrinkDock()
	{
		// The flag is cleared before resizing because resizeDockPanel reads it to choose the
		// collapsed gaps.
		this.dockIsExpanded = false;

		resizeDockPanel();

		// Any running popup or expand animation is interrupted; failures while interrupting are
		// ignored.
		try
		{
			if (this.runAnimationThread != null)
			{
				this.runAnimationThread.interrupt();
			}
		} catch (Exception e)
		{
		}

		// -1 means no popup frame is drawn on the next paint.
		this.animationIndex = -1;

		repaintMainPanel();
	}

	/**
	 * Sets the flag before resizing so the expanded gaps are used, closes any popup menu still
	 * shown, then starts the expand animation.
	 */
	private void expandDock()
	{
		this.dockIsExpanded = true;

		XIVPopupMenu.hideLastShownMenu();

		resizeDockPanel();
		repaintMainPanel();
		runExpandAnimation();
	}

	public void setDockIsEnabled(boolean dockIsEnabled)
	{
		this.dockIsEnabled = dockIsEnabled;
	}

	public boolean isDockExpanded()
	{
		return this.dockIsExpanded;
	}

	/**
	 * Guards every lookup indexed by activeCategory: popup shifts, items, widths and titles.
	 */
	private boolean isValidActiveCategory()
	{
		return this.activeCategory >= 0 && activeCategory < getDockCategoriesLength();
	}

	/**
	 * Worked example, collapsed with winCurrentHeight 900: (900 - 768) / 2 = 66, so the north gap
	 * is 21 + 66 + 144 = 231 and the south gap 3 + 66 + 171 = 240. Expanded uses winMinHeight
	 * instead of 768 and skips the extra amounts.
	 */
	public void resizeDockPanel()
	{
		dockGapN = 21
				+ (XIVPreloadImages.winCurrentHeight - (isDockExpanded() ? XIVPreloadImages.winMinHeight
						: 768)) / 2;
		dockGapS = 3
				+ (XIVPreloadImages.winCurrentHeight - (isDockExpanded() ? XIVPreloadImages.winMinHeight
						: 768)) / 2;
		// Collapsed on a 1200 px wide window (not macOS) gives 1200 - 441 + 368 = 1127; while
		// expanded this value is replaced by 0.
		dockGapE = XIVPreloadImages.winCurrentWidth - dockWidth;

		if (!isDockExpanded())
		{
			dockGapN += 144;
			dockGapS += 171;
			dockGapE += dockWidthExtra;
		}
		else
		{
			dockGapE = 0;
		}

		XIVMachineLayout.setComponentSize(this.nPanel, new Dimension(dockWidth,
				dockGapN));
		XIVMachineLayout.setComponentSize(this.sPanel, new Dimension(dockWidth,
				dockGapS));
		XIVMachineLayout.setComponentHeightFitSize(this.ePanel, dockGapE);

		// Hiding and re-showing the spacers invalidates the layout, so the new sizes take effect.
		this.nPanel.setVisible(false);
		this.sPanel.setVisible(false);
		this.ePanel.setVisible(false);

		this.nPanel.setVisible(true);
		this.sPanel.setVisible(true);
		this.ePanel.setVisible(true);
	}

	public void setDockIsVisible(boolean dockIsVisible)
	{
		this.dockIsVisible = dockIsVisible;
	}

	public boolean isDockVisible()
	{
		return this.dockIsVisible;
	}

	/* Main panel */

	// Main panel with XIVToolTip support
	private class MainPanel extends JPanel implements XIVTooltipable {

		private static final long serialVersionUID = 12L;
		
		/**
		 * Dock elements are drawn only while the dock is visible and the connectivity frame's
		 * stage is shown; exceptions are printed so that painting continues.
		 */
		@Override
		public void paintComponent(Graphics g)
		{
			try
			{
				super.paintComponent(g);

				if (XIVDock.this.dockIsVisible
						&& XIVDesktop.getInstance().getConnectivityFrame()
								.getStage().isVisible())
				{
					XIVDock.this.paintDockElements(g);
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Tooltips for disabled items use the application's XIVToolTip look and placement.
		 */
		@Override
		public JToolTip createToolTip() {
			return XIVToolTip.createToolTip(this);
		}
		
		@Override
		public Point getToolTipLocation(MouseEvent event) {
			return XIVToolTip.getTooltipLocation(event, this);
		}
	}
	
	private JPanel getMainPanel()

	{
		if (this.mainPanel == null)
		{
			this.mainPanel = new MainPanel();
			this.mainPanel.setOpaque(false);

			this.mainPanel.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseExited(MouseEvent e)
				{
					// Leaving the panel clears the hovered area and collapses the dock.
					XIVDock.this.activeArea = -1;
					XIVDock.this.shrinkDock();
				}

				@Override
				public void mouseEntered(MouseEvent e)
				{
					// Entering within 10 px of the right edge does not expand, the same inset
					// mouseMovedInDock ignores.
					if (XIVDock.this.mainPanel.getWidth() - e.getX() > IGNORE_EXPAND_INSET)
					{
						XIVDock.this.expandDock();
					}
				}

				@Override
				public void mousePressed(MouseEvent e)
				{
					XIVDock.this.mouseDown(e.getX(), e.getY());
				}
			});

			this.mainPanel.addMouseMotionListener(new MouseMotionAdapter()
			{
				@Override
				public void mouseMoved(MouseEvent e)
				{
					// Hit-testing runs first so the repaint uses the updated state.
					XIVDock.this.mouseMovedInDock(e.getX(), e.getY());
					XIVDock.this.repaint();
				}
			});
		}

		return this.mainPanel;
	}

	/* Areas */

	public void setAreas() // Rect must be relative to main panel
	{
		// Rebuilt from scratch after each paint, so the hit areas always match the geometry just
		// drawn, including magnified sizes.
		this.areas.removeAllElements();

		// Margin is 12 / 2 + 1 = 7 px above and below each icon.
		int iconMargin = (this.iconGap / 2) + 1;

		/* Icons */

		for (int i = 0; i < getDockCategoriesLength(); i++)
		{
			// The icon area starts 40 px left of the icon and is 40 px wider, so its right edge
			// stays at the icon's right edge.
			this.area = new XIVComponentArea(new Rectangle(getIconX(i, i) - 40,
					getIconY(i) - iconMargin,
					getIconW(i) + 40, getIconH(i) + (iconMargin * 2)));

			this.area.setType("DOCK_ICON");
			this.area.setID("DOCK_ICON-" + i);
			this.area.setStrArg(0, i + "");

			this.areas.addElement(this.area);
		}

		/* Popups */
		if (isValidActiveCategory())
		{
			// Popup background area, 40 px above the active icon, 250 px plus the category's extra
			// width wide and 230 px tall.
			this.area = new XIVComponentArea(new Rectangle(
					128 + getPopupShiftX(), getIconY(this.activeCategory) - 40
							+ getPopupShiftY(), 250 + getExtraWidth(activeCategory), 230));

			this.area
					.setType("DOCK_POPUP");
			this.area.setID("DOCK_POPUP-" + this.activeCategory);
			this.area.setStrArg(0, this.activeCategory + "");

			this.areas.addElement(this.area);

			// Only categories listed in DOCK_ITEMS have items
			if (this.activeCategory < Constants.DOCK_ITEMS.length)
			{
				String[] activeCategoryItems = getActiveCategoryItems(this.activeCategory);

				for (int i = 0; i < activeCategoryItems.length; i++)
				{
					// Item rows start 20 px below the icon and are 25 px apart but 27 px tall, so
					// neighbouring rows overlap by 2 px.
					this.area = new XIVComponentArea(new Rectangle(172
							+ getPopupShiftX(), (getIconY(this.activeCategory)
							+ 20 + (i * 25)) + getPopupShiftY(), 186 + getExtraWidth(activeCategory), 27));

					this.area
							.setType("DOCK_POPUP_ITEM");
					this.area.setID("DOCK_POPUP_ITEM-" + i);
					this.area.setStrArg(0, i + "");
					// The second argument carries the category so performAreaAction can validate
					// and dispatch without relying on activeCategory.
					this.area.setStrArg(1, this.activeCategory + "");

					this.areas.addElement(this.area);
				}
			}
		}
	}

	/* Icon area functions */
	private int getIconX(int iconIndex, int index)
	{
		// Adds a third of the magnification step in integer math, so step 49 moves the icon right
		// by 16 px.
		return this.iconX[iconIndex] + (getIconSize(index) * 1 / 3);
	}

	/**
	 * The icon's top is the first icon's Y plus the heights and gaps of every icon above it.
	 */
	private int getIconY(int index)
	{
		return getFirstIconY() + getIconHeightsUpToExcluded(index);
	}

	/**
	 * Magnification step for the icon at index: 0 when nothing is hovered, the dock is disabled,
	 * the icon is more than two places away or the dock size is 0. Example: size 2, posInIcon 10,
	 * hovered icon 3, icon 4 gives distanceFactor[10][3] = 29 and 29 * 2 / 3 = 19.
	 */
	private int getIconSize(int index)
	{
		if (this.activeArea < 0)
		{
			return 0;
		}

		if (!this.dockIsEnabled)
		{
			return 0;
		}

		// Over an icon the distance is measured from it; over a popup area it is measured from the
		// popup's category.
		int distanceFromIndex = index
				- ((this.activeArea < getDockCategoriesLength()) ? this.activeArea : this.activeCategory);

		if (Math.abs(distanceFromIndex) > 2)
		{
			return 0;
		}

		if (XIVState.s_dockSizeIndicator == 0)
		{
			return 0;
		}

		// During the expand animation the step grows with the frame: at frame 10 of 20 the example
		// step 19 becomes 9.
		if (this.expandAnimation == true && this.animationIndex >= 0)
		{
			return (int) (this.distanceFactor[this.posInIcon][distanceFromIndex + 2] * ((double) XIVState.s_dockSizeIndicator / 3))
					* this.animationIndex / this.expandAnimationLength;
		}

		return (int) (distanceFactor[this.posInIcon][distanceFromIndex + 2] * ((double) XIVState.s_dockSizeIndicator / 3));
	}

	private int getFirstIconY()
	{
		// Centres the icon stack vertically in the main panel; the collapsed dock sits 13 px
		// lower.
		int calculatedY = (this.mainPanel.getHeight()
				- getIconHeightsUpToExcluded(getDockCategoriesLength()) - this.iconGap) / 2
				+ (isDockExpanded() ? 0 : 13);

		// Don't allow the requested position to go above a certain limit
		if (XIVState.s_dockSizeIndicator > 0)
		{
			// With magnification the first icon never goes above y 50, and while expanded the
			// stack also moves by the interpolated offset.
			int yOffset = 0;
			if (isDockExpanded())
			{
				yOffset = getFirstIconsOffset();
			}
			return Math.max(50, calculatedY + yOffset);
		}

		// At dock size 0 the expanded panel has different bounds, so the position saved while
		// collapsed is converted back to keep the icons in place on screen; this requires a
		// collapsed paint to have stored firstIconInFrame first.
		if (isDockExpanded())
		{
			return SwingUtilities.convertPoint(
					LayersManager.getInstance().getMainFrame(), 0,
					this.firstIconInFrame, this.mainPanel).y;
		} else
		{
			this.firstIconInFrame = SwingUtilities.convertPoint(this.mainPanel,
					0, calculatedY, LayersManager.getInstance().getMainFrame()).y;
			return calculatedY;
		}
	}

	/**
	 * Only called when the dock size is above 0, because row s_dockSizeIndicator - 1 would be -1
	 * otherwise.
	 */
	private int getFirstIconsOffset()
	{
		int[] currentOffsets = magnifyDockOffsetValues[XIVState.s_dockSizeIndicator - 1];

		return getCurrentOffsetAccordingToPosInIcon(currentOffsets);
	}

	private int getCurrentOffsetAccordingToPosInIcon(int[] currentOffsets)
	{
		// interpolate between the offsets of this category and the next one
		// according to the position in the icon

		int dockCategoriesLength = getDockCategoriesLength();
		// Example with row 0 (50, 35, 10, 0, -10, -20, -35) and five categories: the index shift
		// is (7 - 5) / 2 = 1, so hovering icon 2 gives y1 = 0 and y2 = -10, slope -0.2, and
		// posInIcon 25 gives -5.
		if (this.activeArea >= 0
				&& this.activeArea <= dockCategoriesLength - 1)
		{
			// On the last category the next one is itself, so the slope is 0 and the offset is
			// constant.
			int nextCateogory = this.activeArea < (dockCategoriesLength - 1) ?
					this.activeArea + 1 : (dockCategoriesLength - 1);

			int indexByCategoriesLength = this.activeArea
					+ ((currentOffsets.length - dockCategoriesLength) / 2);
			int y1 = currentOffsets[indexByCategoriesLength];

			indexByCategoriesLength = nextCateogory
					+ ((currentOffsets.length - dockCategoriesLength) / 2);
			int y2 = currentOffsets[indexByCategoriesLength];

			double slope = (double) (y2 - y1) / this.iconY1[0].length;

			int yOffset = (int) (slope * this.posInIcon + y1);

			this.lastYOffset = yOffset;

			return yOffset;
		}
		else
		{
			return this.lastYOffset;
		}
	}

	public int getIconsHeight()
	{
		return getIconHeightsUpToExcluded(getDockCategoriesLength());
	}

	/**
	 * Each icon adds its height plus one gap, so the total includes a gap after the last icon too.
	 */
	private int getIconHeightsUpToExcluded(int index)
	{
		int totalHeight = 0;
		for (int i = 0; i < index; i++)
		{
			totalHeight += getIconH(i) + this.iconGap;
		}

		return totalHeight;
	}

	/**
	 * Magnified widths come from the tables at the current step with a floor of 150; unmagnified
	 * widths use the collapsed tables with a floor of 97.
	 */
	private int getIconW(int index)
	{
		if (expandedWithMagnification())
		{
			return Math
					.max(150, this.iconX2[index][getIconSize(index)]
							- this.iconX1[index][getIconSize(index)]);
		}

		return Math.max(97, this.iconX2_collapsed[index]
				- this.iconX1_collapsed[index]);
	}

	private int getIconH(int index)
	{
		if (expandedWithMagnification())
		{
			return this.iconY2[index][getIconSize(index)]
					- this.iconY1[index][getIconSize(index)];
		}

		return this.iconY2_collapsed[index]
				- this.iconY1_collapsed[index];
	}

	/* Animations */

	private void cancelLastPopupAnimation(int lastActiveArea)
	{
		// Stops any running animation and plays the closing animation for lastActiveArea, which
		// becomes activeCategory; a negative index means no popup to close.
		log.debug("Going to cancel animation " + lastActiveArea);
		if (lastActiveArea < 0)
		{
			return;
		}

		if (this.runAnimationThread != null)
		{
			this.runAnimationThread.interrupt();
			log.debug("Sent interrupt ");
			// Reports the interrupted thread as finished so runAnimationThread is null before the
			// closing run replaces it.
			setRunAnimation(false);
		}

		this.activeCategory = lastActiveArea;

		runPopupAnimation(true);
	}

	/**
	 * The animation length is 4 + 11 plus the item count, and its last frame is the one
	 * paintDockElements treats as complete. A closing run starts from the current frame, or from
	 * the full length when none is shown, so a half-open popup closes from where it is.
	 */
	private void runPopupAnimation(boolean collapse)
	{
		log.debug("Going to run popup animation " + this.activeCategory);
		if (this.activeCategory < 0)
		{
			return;
		}

		log.debug("Going to run " + (collapse ? "Reverse" : "")
				+ " Popup Animation on category " + this.activeCategory);
		if (isValidActiveCategory())
		{
			log.debug("Going to draw animation at Y "
					+ getIconY(this.activeCategory) + " of active " + this.activeCategory);
			
			int animationLength = 4 + 11 + getActiveCategoryItems(
					this.activeCategory).length;
			
			if (collapse)
			{
				this.runAnimationThread = new AnimationThread(
						this.animationIndex < 0 ? animationLength : animationIndex, 10, false, this);
			}
			else
			{
				this.runAnimationThread = new AnimationThread(animationLength,
						16, true, this);
			}

			this.runAnimationThread.start();
		}
	}

	/**
	 * Sets expandAnimation so icon growth is scaled by the frame and popups stay hidden until
	 * setRunAnimation(false) clears it.
	 */
	private void runExpandAnimation()
	{
		if (!this.dockIsEnabled)
		{
			return;
		}

		log.debug("Going to run Expand Animation on category "
				+ this.activeCategory);

		this.expandAnimation = true;

		this.runAnimationThread = new AnimationThread(
				this.expandAnimationLength, 6, true, this);
		this.runAnimationThread.start();
	}

	@Override
	public void updateAnimationIndex(int animationIndex)
	{
		// Each frame repaints the portal panel, which draws the popup or the growing icons for
		// this index.
		this.animationIndex = animationIndex;
		repaintMainPanel();
	}
	
	/**
	 * Consumed by the next paint that is not at the final frame, which then jumps to the final
	 * frame for the new item count.
	 */
	public void setCategoriesChanged()
	{
		this.wereCategoriesChanged = true;
	}
	
	/**
	 * Use in case action menu items changed but active category did not.
	 */
	private void forceUpdateAnimationIndex()
	{
		// Jumps straight to the final frame for the current item count so the completion check in
		// paintDockElements matches again; with no items the index is left as is.
		String[] activeCategoryItems = getActiveCategoryItems(this.activeCategory);
		if (activeCategoryItems.length > 0)
		{
			int oldAnimationIndex = animationIndex;
			animationIndex = 4 + 11 + activeCategoryItems.length - 1;
		}
	}

	@Override
	public void setRunAnimation(boolean runAnimation)
	{
		// When an animation ends the thread reference is dropped; the frame is reset only after
		// the expand animation or when the dock is collapsed, so a finished opening popup keeps
		// its final frame and stays drawn.
		if (!runAnimation)
		{
			this.runAnimationThread = null;

			if ((this.expandAnimation || !isDockExpanded()))
			{
				this.expandAnimation = false;
				this.animationIndex = -1;
			}
		}
	}

	/* Timer */

	private void cancelLastTimer()
	{
		// Interrupts and drops any pending delay so it cannot open a popup for an area the pointer
		// has left.
		if (this.timerThread != null)
		{
			this.timerThread.interrupt();
			this.timerThread = null;
		}
	}

	/**
	 * Interrupts any old timer before starting a new delay for the current area.
	 */
	private void startNewTimer()
	{
		/* just in case */
		if (this.timerThread != null)
		{
			this.timerThread.interrupt();
		}

		this.timerThread = new TimeThread(TIME_FOR_POPUP, -1L, this);
		this.timerThread.start();
	}

	@Override
	public void callBackAfterTimeout(int timePassed)
	{
		// The category the pointer is on when the delay ends becomes the active category. Over a
		// popup (its areas come after the categories) the popup's category stays.
		this.activeCategory = this.activeArea < getDockCategoriesLength() ? this.activeArea : this.activeCategory;

		// runPopupAnimation does nothing when the chosen category is not valid.
		runPopupAnimation(false);

		repaintMainPanel();
	}

	/* Area utils */

	private void updateTimer(int activeArea, int lastActiveArea)
	{
		// Leaving all areas cancels the delay and closes the previous popup; moving to another
		// area also restarts the delay; staying in the same area leaves the running timer alone.
		if (activeArea < 0)
		{
			cancelLastTimer();
			cancelLastPopupAnimation(lastActiveArea);
		}
		else if (activeArea != lastActiveArea)
		{
			cancelLastTimer();
			cancelLastPopupAnimation(lastActiveArea);
			startNewTimer();
		}
	}

	@Override
	public boolean contains(int x, int y)
	{
		// Only points inside the main panel count as inside the dock, so points on the transparent
		// spacers are not claimed by this component.
		if (x >= this.mainPanel.getX()
				&& x <= this.mainPanel.getX() + this.mainPanel.getWidth()
				&& y >= this.mainPanel.getY()
				&& y <= this.mainPanel.getY() + this.mainPanel.getHeight())
		{
			return super.contains(x, y);
		}
		else
		{
			return false;
		}
	}

	private void repaintMainPanel()
	{
		// Repaints the whole portal panel, not only the dock's main panel.
		XIVPortal.getPortalPanel().repaint();
	}

	/* Drawing the dock */

	protected void paintDockElements(Graphics g)
	{
		// Text and shapes are drawn with the preloaded antialiasing hints.
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);

		super.paintComponent(g);

		// Don't paint any pop-up while expanding/collapsing the dock, wait
		// until the dock is expanded and the animation is finished
		if (!expandAnimation && dockIsEnabled && animationIndex >= 0 && isValidActiveCategory())
		{
			// Once no animation thread runs, the systems category is snapped to the final frame
			// for its current item count, so the completion check below matches even if that count
			// changed.
			if (this.activeCategory == 0 && animationIndex > 0	&& runAnimationThread == null)
			{
				animationIndex = 4 + 11
						+ getActiveCategoryItems(this.activeCategory).length - 1;
			}
			
			if (animationIndex >= 0)
			{
				// Frames up to 11 are drawn as whole images; later frames are cut into left,
				// middle and right slices at 60 px and stretched by the category's extra width.
				if (animationIndex <= 11)
				{
					g.drawImage(XIVImages.getDockPopupAni(this.animationIndex),
							86 + getPopupShiftX(), getIconY(this.activeCategory)
									- 21 + getPopupShiftY(), this);
				} 
				else
				{
					Image image = XIVImages.getDockPopupAni(this.animationIndex);

					int height = image.getHeight(this);
					int width = image.getWidth(this);

					// Compose the background image
					Image[] slices = ViewUtils.sliceImageLMR(image, 60);
					Rectangle bounds = new Rectangle(86 + getPopupShiftX(),
							getIconY(this.activeCategory) - 21 + getPopupShiftY(),
							width + getExtraWidth(activeCategory), height);
					ViewUtils.drawLeftCenterRightSlices(slices, bounds, g2d, this);
				}

				if (this.activeCategory < 0)
				{
					return;
				}

				/* Menu Title */
				g.setColor(Color.white);

				// The title appears once the popup has passed frame 11.
				if (this.animationIndex > 11)
				{
					g.setFont(XIVImages.dockPopupTitleFont);

					String key = Constants.DOCK_CATEGORIES[getDockCategoryRealIndex(this.activeCategory)];
					String glob_string = BundleManager.getInstance().getMessage(Resource.titles, "DOCK_CATEGORIES", key);
					int glob_length = g.getFontMetrics().stringWidth(glob_string);
					
					// 208 is start of item name; 150 is default length of menu
					int titlePos = (150 + getExtraWidth(this.activeCategory) - glob_length) / 2;
					
					// Example: a title 100 px wide with no extra width gives (150 - 100) / 2 = 25,
					// so it starts at 233 plus the horizontal shift.
					int origX = 208 + titlePos + getPopupShiftX();
					
					g.drawString(glob_string, origX, getIconY(this.activeCategory) + 7 + getPopupShiftY());
				}

				/* Menu text */

				g.setFont(XIVImages.dockPopupItemFont);

				// after animation completed
				if (this.animationIndex == 4 + 11 + getActiveCategoryItems(this.activeCategory).length - 1)
				{
					/* We have a selected category */
					if (this.activeCategory < Constants.DOCK_ITEMS.length)
					{
						for (int i = 0; i < getActiveCategoryItems(this.activeCategory).length; i++)
						{
							String itemText = getActiveCategoryItems(this.activeCategory)[i];
	
							// Item i is hovered when activeArea is categories + 1 + i; with five
							// categories item 0 is area 6. Enabled hovered items get the highlight
							// colour, disabled ones a muted colour.
							if (this.activeArea == getDockCategoriesLength() + i + 1)
							{
								// This call also records lastValidatedMenuID, which
								// getDisabledText reads in the tooltip loop below.
								if (isCategoryItemsEnabled(this.activeCategory, i))
								{
									g.setColor(new Color(0xFF, 0xC9, 0x59));
								}
								else
								{
									g.setColor(new Color(178, 200, 219));
								}
							}
							else
							{
								g.setColor(Color.white);
							}
	
							g.drawString(
									itemText,
									192 + getPopupShiftX(),
									getIconY(this.activeCategory) + 38
											+ (i * 25) + getPopupShiftY());
						}
	
						// Only the hovered item sets a tooltip: a disabled item shows its reason
						// 12 px right and 15 px below the pointer, and an enabled item, or no
						// hovered item, clears it.
						boolean isAnyActive = false;
						for (int i = 0; i < getActiveCategoryItems(this.activeCategory).length; i++)
						{
							if (this.activeArea == getDockCategoriesLength() + i + 1)
							{
								isAnyActive = true;
								if (!isCategoryItemsEnabled(this.activeCategory, i))
								{
									int x = this.mouseX + 12;
									int y = mouseY + 15;
									this.getMainPanel().putClientProperty(
											"tooltipLocation",
											new Point(x, y));
									this.getMainPanel()
											.setToolTipText(
													XIVToolTipSingleSystemView.getViewToolTipText(
															g.getFontMetrics(XIVFonts.font1_bold_3).stringWidth(getDisabledText()),
															getDisabledText()));
								} else
								{
									this.getMainPanel().setToolTipText(
											null);
								}
							}
						}
						if (!isAnyActive)
						{
							this.getMainPanel().setToolTipText(null);
						}
					}
				}
				else if (wereCategoriesChanged)
				{
					// Handle the case where categories were changed but active category was not
					forceUpdateAnimationIndex();
					wereCategoriesChanged = false;
				}
			}
		}

		/* Icons */

		for (int i = 0; i < getDockCategoriesLength(); i++)
		{
			// Position i is what is shown; j indexes the per-category tables and images.
			int j = getDockCategoryRealIndex(i);
			
			if (expandedWithMagnification())
			{
				// The magnified icon is drawn from the image for its current step and offset by
				// that step's X1 and Y1, so the visible content lands on the computed icon
				// position.
				g.drawImage(this.dockIsEnabled ? XIVImages.getDockIcon(j, getIconSize(i))
						: XIVImages.getDockIconDis(j), 3 + getIconX(j, i)
						- this.iconX1[j][getIconSize(i)],
						getIconY(i) - this.iconY1[j][getIconSize(i)], this);
			} else
			{
				Image dockIcon = XIVImages.getDockIcon(j);
				
				// The icon of the category owning the current desktop frame gets the selection
				// circle, centred under the icon horizontally.
				if (XIVDesktop.getInstance().getCurrentFrame() != null && 
						j == ((XIVAbstractInternalFrame) XIVDesktop.getInstance().getCurrentFrame()).getMyDockCatagory())
				{
					int iconWidth = dockIcon.getWidth(this);
					int circleWidth = XIVImages.dockSelectedCircle.getWidth(this);
						
					g.drawImage(XIVImages.dockSelectedCircle, 9 + getIconX(j, i) - this.iconX1_collapsed[j] - (circleWidth - iconWidth) / 2,
							getIconY(i) - this.iconY1_collapsed[j] + selectedYoffset[j], this);
				}
				
				g.drawImage(dockIcon, 9 + getIconX(j, i)
						- this.iconX1_collapsed[j],
						getIconY(i) - this.iconY1_collapsed[j], this);
			}
			
			// Debug output of the (not localized) category names
			if (XIVState.s_dockSizeIndicator == 999)
			{
				g.drawString(Constants.DOCK_CATEGORIES[j], 6,
						getIconY(i) + 47);
			}
		}

		// Areas are built after drawing so they use the same state and geometry as what was just
		// painted.
		setAreas();
	}

	/**
	 * Returns the tooltip text of a disabled dock item, explaining to the
	 * user why the item is disabled
	 **/
	private String getDisabledText()

	{
		if (this.lastValidatedMenuID == "MENU_VIEW_ACCESS_MANAGE_PUSH_PREFERENCE")
		{
			XMPNSManager.PNSStatus pnsStatus = UserCategories
					.getPushNotificationStatusForSystemsInSelection();

			return BundleManager.getInstance().getMessage(Resource.titles, pnsStatus.toString());
		}

		// Returns the first matching reason, checked in this order; these mirror the checks in
		// isCategoryItemsEnabled.
		if (!ALLOWED_VIEWS_FOR_SEC_ADMIN.contains(lastValidatedMenuID) && MenuBarPopupMenus
				.isAllSystemsSecAdmin())
		{
			return BundleManager.getInstance().getMessage(Resource.titles,
					"NOT_ALLOWED_FOR_USER");
		}

		if (SystemSelectionManager.isSingleSystemSelected()){
			if (this.statisticsEnableCheckForSingleSystem(XIVState.getSelectedSystem(), this.lastValidatedMenuID)){
				return BundleManager.getInstance().getMessage(Resource.tooltips,
						"STATISTICS_SYSTEM_STATE");
			}
			
		}

		if (NOT_ALLOWED_VIEWS_FOR_MULTI_SELECTION.contains(lastValidatedMenuID) &&
				!SystemSelectionManager.isSingleSystemSelected())
		{
			return BundleManager.getInstance().getMessage(Resource.titles,
					"SINGLE_SYSTEM");
		}
		
		if (NON_ALLOWED_VIEWS_FOR_DIRECT_MODE.contains(lastValidatedMenuID))
		{
			if (XIVState.isDirectMode())
			{
				return XIVProperties.getInstance().getTooltipProperty(
							ActionReasons.ReasonIDs.VIEW_NOT_SUPPORTED_IN_DIRECT_MODE.toString());
			}
		}
		
		// No matching reason gives an empty tooltip text.
		return "";
	}

	/**
	 * The cache is built once per category count: each category's extra width is its widest item
	 * minus 152, at least 0, and the larger of that and the title extra width is returned.
	 * Example: a widest item of 200 px gives 48.
	 */
	private int getExtraWidth(int activeCategory)
	{
		if (activeCategory < 0)
		{
			return 0;
		}
		
		if (this.extraWidth == null || this.extraWidth.length != getDockCategoriesLength())
		{
			this.extraWidth = new int[getDockCategoriesLength()];
			this.titleExtraWidth = new int[getDockCategoriesLength()];
			
			int max;
			for (int i = 0; i < getDockCategoriesLength(); i++)
			{
				max = 0;
				
				for (String item : getActiveCategoryItems(i))
				{
					max = Math.max(getFontMetrics(XIVImages.dockPopupItemFont).stringWidth(item), max);
				
					// The title width is measured only inside the item loop, so a category with no
					// items keeps a title extra width of 0.
					initTitleExtraWidth(i);
				}
				
				this.extraWidth[i] = Math.max(max - 152, 0);
			}
		}
	
		return Math.max(this.extraWidth[activeCategory], this.titleExtraWidth[activeCategory]);
	} 
	
	private static final int DOCK_ITEM_BASE_LENGTH = 152;
	
	/**
	 * Title width allowance before the popup grows; a title 150 px wide adds 150 - 120 = 30.
	 */
	private static final int DOCK_TITLE_BASE_LENGTH = 120;
	
	/**
	 * Stores how far the category's localized title, in the popup title font, exceeds the base
	 * title length, never below 0.
	 */
	private void initTitleExtraWidth(int category)
	{
		String key = Constants.DOCK_CATEGORIES[getDockCategoryRealIndex(category)];
		String title = BundleManager.getInstance().getMessage(Resource.titles, "DOCK_CATEGORIES", key);
		int max = getFontMetrics(XIVImages.dockPopupTitleFont).stringWidth(title);
		this.titleExtraWidth[category] = Math.max(max - DOCK_TITLE_BASE_LENGTH, 0);
	}
	
	/**
	 * Magnified geometry applies only while expanded at a non-zero dock size; otherwise the
	 * collapsed tables are used.
	 */
	private boolean expandedWithMagnification()
	{
		return this.dockIsExpanded
				&& XIVState.s_dockSizeIndicator != 0;
	}
}
