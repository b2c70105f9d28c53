/*
 * Draws a horizontal capacity bar inside a Swing panel: an allocated section on the left, a free
 * section across the rest, and on top of the free section a pool bar with hard and soft resize
 * handles, a snapshots separator and a committed-volumes marker. Sizes come in through
 * updateBarData and limit flags through updateLimitReached, and paintComponent turns them into
 * pixel positions, storing the resulting rectangles in fields. Mouse moves hit-test against those
 * stored rectangles to choose the active handle. A press records the starting geometry, and each
 * drag converts the pixel offset back into a size that is passed to the DraggedBarInterface
 * parent. Hit-testing reads rectangles from the last paint, so no handle can become active before
 * the first paint.
 */
package com.obtaren.bars;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.dialogs.volumes.DraggedBarInterface;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.CapacityDataInterface;
import com.obtaren.state.SystemState;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

/**
 * 
 * 
 * The pool resize bar 
 * 
 *  ----------------------------------Bar Area----------------------------------------------------------------------------------------------
 * |	System Summary 	|				  System Free								   									|
 * |					|															   									|
 * |			 		|	---------------------------------Pool Area Bar-------------------------------------------				|
 * |					|  | Pool Title(?)[ Pool Size ] 										|												|
 * |					|  | Hard ----------------------------------------------------------------------------  |				| 
 * |					|	 | Soft Snapshots (__/)--------------------------------------------              |  |				|
 * |					|  |																	|              |  |				|
 * |					|  |		Used									| Snapshots	|   Free	   |  |				|
 * |					|	----------------------------------------------------------------------------------  |				|
 * |					|  -------------------------------------------------------------------------------------|				|
 * |					|  Volumes commited - limitation delta.												  |				|
 * |---------------------------------------------------------------------------------------------------------------------------------------
 *
 *
 *
 */
public abstract class StoragePoolResizeBar extends JPanel{
	private static final long serialVersionUID = 12L; 
	/**
	 * Set to 850 in the constructor and read only by tooltipNeeded as an x bound.
	 */
	private int BAR_WIDTH;
	
	public static final int IMAGE_CURRENT = 0;
	public static final int IMAGE_WITH_SPARE = 1;
	public static final int IMAGE_ALLOCATED = 2;
	public static final int IMAGE_ORIGINAL_SIZE = 3;
	public static final int IMAGE_SPARE_BG = 4;
	public static final int TEXT_FREE = 5;
	public static final int TEXT_SPARE_FREE = 6;
	
	/**
	 * Reset to -1 by tooltipNeeded and mouseExited; mouseMoved repaints whenever it differs from
	 * lastDrawn.
	 */
	private int tooltipToDraw = -1;
	private int lastDrawn = -1;
	private boolean isThinPool = false;
	private boolean withDragDrop = true;
	
	/**
	 * mouseMove and mouseDrag record which kind of motion event came last; each motion handler
	 * sets one and clears the other.
	 */
	private boolean mouseMove = false;
	private boolean mouseDrag = false;
	
	/**
	 * Sizes indexed by the six constants below, all zero until updateBarData is called; only their
	 * ratios matter for the geometry, while getSizeString formats them for display.
	 */
	private double[] barData = new double[6];
	public static final int SYSTEM_TOTAL = 0;
	public static final int SYSTEM_FREE = 1;
	public static final int POOL_TOTLA_SIZE = 2;  
	public static final int POOL_HARD_SIZE = 3;
	public static final int POOL_SNAPSHOTS_SIZE = 4;
	public static final int POOL_VOLUMES_COMMITTED_SIZE = 5;
	
	/**
	 * Limit flags pushed in by the caller; they switch handles, labels and the separator to their
	 * red images and hide the matching label arrows.
	 */
	private boolean[] reachedLimit = new boolean[6];
	public static final int LIMIT_POOL_RESIZE_SOFT_BOTTOM = 0;
	public static final int LIMIT_POOL_RESIZE_SOFT_TOP = 1;
	public static final int LIMIT_POOL_RESIZE_HARD_BOTTOM = 2;
	public static final int LIMIT_POOL_RESIZE_HARD_TOP = 3;
	public static final int LIMIT_SNAPSHOTS_RESIZE_HARD = 4;
	public static final int LIMIT_SNAPSHOTS_RESIZE_VOLUMES = 5;
	

	/**
	 * x where the pool area starts, reassigned on every paint by updateSystemAllocated: 10 when
	 * nothing is allocated, otherwise 120, which leaves room for the allocated section.
	 */
	private int LEFT_LIMIT_X;	
	/**
	 * Pixels reserved after LEFT_LIMIT_X so that even a zero-size pool keeps a visible width;
	 * every size-to-pixel conversion below adds this offset and every pixel-to-size conversion
	 * subtracts it.
	 */
	private static final int MIN_POOL_WIDTH = 60;
	private int widthOffset = 5;
	/**
	 * Right clamp for the pool limits, set in paintSystemBar to getWidth() - widthOffset; it stays
	 * 0 until the first paint, so the right-limit getters return at most 0 before then.
	 */
	private int barMaxRightX = 0;
	
	/**
	 * Filled in by the subclass through updateSystemSoftUsed; a percent of 0 hides the allocated
	 * section and moves LEFT_LIMIT_X to 10.
	 */
	protected int systemSoftUsedSize;
	protected int systemSoftUsedPercents;
	
	private Image systemPoolsAllocated = XIVImages.resizeDialogSystemCommited[0];
		
	/**
	 * Left, middle and right slices of the top (hard) and bottom (soft) resize areas;
	 * updateAreaLimitImages swaps slot 2 on each paint to show the normal, active or red handle.
	 */
	private Image[] areaLimitImagesTop = {XIVImages.resizeDialogResizeArea[0][0],XIVImages.resizeDialogResizeArea[0][1],XIVImages.resizeDialogResizeArea[0][3]};
	private Image[] areaLimitImagesBottom = {XIVImages.resizeDialogResizeArea[1][0],XIVImages.resizeDialogResizeArea[1][1],XIVImages.resizeDialogResizeArea[1][2]};
	
	private Image[] poolBarImages = XIVImages.resizeDialogPoolBar;
    private Image[] poolBarSnapshotsImages = XIVImages.resizeDialogPoolSnapshotsBar;
    private Image[] labelImage = XIVImages.resizeDialogPoolSizeLabel[0];
    private Image[] snapshotsLabelImage = XIVImages.resizeDialogPoolSizeLabel[1];
    
    private Image[] poolBarSeparatorImage = XIVImages.resizeDialogPoolAreaSeparator;
    
    /**
     * Arrow image width plus 4 px of padding, used to inset the right arrow inside a label.
     */
    private int labelArrowWidth = XIVImages.resizeDialogLabelArrows[0].getWidth(null) + 4;
    private int labelArrowHeight = XIVImages.resizeDialogLabelArrows[0].getHeight(null);
	
	// pool resize params and values
	private boolean canResize = false;
	/**
	 * Current mouse x minus draggedFromX during a drag; each getNew*Size method adds it to the
	 * matching start value recorded below.
	 */
	private int resizeDelta = 0;
	/**
	 * Geometry captured in mousePressed, so every drag step is measured from the press and not
	 * from the previous step.
	 */
	private int poolBarWidthSoftRightLimitXDraggedFrom = 0;	
	private int poolBarWidthHardRightLimitXDraggedFrom = 0;
	private int snapshotWidthWhenDragged = 0;
	private int draggedFromX = 0;	
	
	/**
	 * Handle under the mouse as chosen by mouseIsOver; only mouseMoved updates it, so it stays
	 * fixed for the whole drag.
	 */
	private int lastBarActive = -1;
	private static final int ACTIVE_NONE = -1;
	private static final int ACTIVE_RESIZE_RIGHT_HARD = 0;
	private static final int ACTIVE_RESIZE_RIGHT_SOFT = 1;
	private static final int ACTIVE_RESIZE_SEPARATOR = 2;
	
	/**
	 * Handle rectangles rebuilt on every paint; mouseIsOver reads them through the drag-area
	 * copies and paintSnapshotLabel reads the soft one to size its label.
	 */
	private Rectangle poolResizeSoftRightLimitBounds = null;
	private Rectangle poolResizeHardRightLimitBounds = null;
	private Rectangle snapshotSeparatorBounds = null;
	/**
	 * Updated only when the committed size is non-zero; the separator is pinned to this x once
	 * snapshots plus committed volumes fill the pool.
	 */
	private int volumesCommittedLimitX;
	
	private Rectangle softBounds = null;
	private Rectangle hardBounds = null;
	
	private Rectangle poolResizeSoftRightLimitDragArea = null;
	private Rectangle poolResizeHardRightLimitDragArea = null;
	private Rectangle poolBarBounds = null;
	private Rectangle poolHardLabelBounds = null;
	private Rectangle poolSoftLabelBounds = null;
	private Rectangle snapshotsLabelBounds = null;
	
	
	/**
	 * Receives the new soft, hard or snapshots size on each drag step and the stored sizes again
	 * on release.
	 */
	private DraggedBarInterface parentDialog;
	private SystemState currentSystem;	
	/**
	 * Chooses between the SYSTEM and DOMAIN message keys for the free and allocated titles.
	 */
	private boolean isSystem = true;
	
	// text styles
	public static final Color REGULAR_TEXT_COLOR = new Color(0, 0, 0, 128);
	public static final Color REGULAR_SHADOW_COLOR = new Color(255, 255, 255, 128);
	public static final Color SNAPSHOTS_TEXT_COLOR = new Color(9,48,72);
	public static final Color HARD_SOFT_TEXT_COLOR = new Color(92,92,92);	
	/**
	 * Text drawn with a half-transparent white shadow offset by one pixel down.
	 */
	public static TextStyle regularTS = new TextStyle(REGULAR_SHADOW_COLOR , REGULAR_TEXT_COLOR, XIVImages.poolResizeBarFont, new Point(0,1));
	public static TextStyle snapshotsTS = new TextStyle(REGULAR_SHADOW_COLOR, SNAPSHOTS_TEXT_COLOR, XIVImages.poolResizeBarFont, new Point(0,1));
	private static TextStyle hardSoftTS = new TextStyle(XIVImages.poolResizeBarFont, HARD_SOFT_TEXT_COLOR);
	
	/**
	 * When set, the snapshots separator, snapshot label and separator dragging are skipped and the
	 * domain message keys are used.
	 */
	private boolean forDomain = false;
	/**
	 * When set, paintComponent draws only the system bar and the red states are suppressed.
	 */
	private boolean noFreeSpace = false;
	
	public StoragePoolResizeBar(DraggedBarInterface parent, SystemState system) {
		this.parentDialog = parent;
		this.currentSystem = system;
		this.BAR_WIDTH = 850;
		
		// Lets the subclass put its allocated-size fields into the zero state before the first
		// paint.
		updateSystemSoftUsed(0);
		
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				mouseDrag = false;
				mouseMove= true;
				// Repaints when the tooltip index changed since the last one drawn.
				if (lastDrawn != tooltipToDraw ) {
					lastDrawn = tooltipToDraw;
					repaint();
				}
				
				// Hit-tests first so the following repaint shows the highlighted images of the
				// newly active handle.
				mouseIsOver(e.getX(), e.getY());
				repaint();
			}
			
			public void mouseDragged(MouseEvent e) {
				// canResize is set only by a press over an active handle, so drags that start
				// elsewhere just repaint.
				if (canResize) {
					mouseMove = false;
					mouseDrag = true;
					// resize delta per direction						
					int mouseX = e.getX();
					// Clamps x to the range LEFT_LIMIT_X to getWidth(), so a handle can't be
					// dragged past either end of the pool area.
					mouseX = Math.max(LEFT_LIMIT_X, mouseX);
					mouseX = Math.min(getWidth(), mouseX);
					
										
					// Soft handle: the delta moves the soft right limit. With LEFT_LIMIT_X 120, a
					// bar width of 815, pool 300 and free 515, the limit starts at 480, and a 100
					// px drag gives getNewSize() = 400.
					if (lastBarActive == ACTIVE_RESIZE_RIGHT_SOFT) {
						resizeDelta = mouseX - draggedFromX;						
						parentDialog.updateAfterDrag(getNewSize());
											
					} else if (lastBarActive == ACTIVE_RESIZE_RIGHT_HARD || (lastBarActive == ACTIVE_RESIZE_RIGHT_SOFT && isThinPool)) {
						resizeDelta = mouseX - draggedFromX;									
						parentDialog.updateAfterHardDrag(getHardNewSize());
						
					} else {
						if (!forDomain) {
							resizeDelta = mouseX - draggedFromX;
							parentDialog.updateAfterSnapshotsDrag(getNewSnapshotsSize());
						}
					}
					
					
					tooltipNeeded(e.getX(), e.getY());
				}				
				repaint();				
			}						
		});
		
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				                               
  				// The pressed position only becomes the drag origin; the handle itself was chosen
  				// by the preceding mouseMoved.
  				int x = e.getX();
  				
				if (resizeIsPossible(x)) {
					canResize = true;
					draggedFromX = x;
					// Records the start geometry from the current sizes, before the parent has
					// changed them.
					poolBarWidthSoftRightLimitXDraggedFrom = getPoolBarRightLimitX();
					poolBarWidthHardRightLimitXDraggedFrom = getPoolHardRightLimitX();
					snapshotWidthWhenDragged = getPoolSnapshotsWidth();					
				} else {
					canResize = false;
				}
				
			}
			
			public void mouseReleased(MouseEvent e) {
				if (mouseDrag) {
					mouseDrag = false;
					// On release the parent receives the pool and hard sizes currently stored in
					// barData, whatever updateBarData last put there during the drag.
					parentDialog.updateAfterDrag((int)barData[POOL_TOTLA_SIZE]);
					parentDialog.updateAfterHardDrag((int)barData[POOL_HARD_SIZE]);					
				}
			}
			
			public void mouseExited(MouseEvent e) {
				// Only clears state when the last event was a plain move, so leaving the panel
				// mid-drag keeps the drag alive.
				if (mouseMove) {
					tooltipToDraw = -1;
					canResize = false;
				}
			}
		});		
	}				
	
	public abstract void updateSystemSoftUsed(int percents);
	

	private SystemState getSystem() {
		return currentSystem;
	}	

	public void setSystem(SystemState system) {
		this.currentSystem = system;
	}
	
	/**
	 * Takes both the system state and the system-or-domain flag from the capacity data.
	 */
	public void setSystem(CapacityDataInterface poolContainerCapacityData){
		
		this.currentSystem = poolContainerCapacityData.getSystemState();
		this.isSystem = poolContainerCapacityData.isSystem();
	}
	
	/**
	 * Inverse of getPoolBarRightLimitX without its barMaxRightX clamp: the new right x, minus the
	 * left limit and the minimum width, scaled by total size over bar width.
	 */
	private int getNewSize() {
		int newSize = 0;
		int poolBarWidthRightLimitNewX =  poolBarWidthSoftRightLimitXDraggedFrom + resizeDelta;			
		// Pool plus free is the largest size the bar can represent, and it maps to getBarWidth()
		// pixels.
		double totalSize =  barData[POOL_TOTLA_SIZE] + barData[SYSTEM_FREE];
		int poolAndFreeWidth = getBarWidth();						
		// The double product is truncated toward zero, so a drag below the minimum width yields a
		// negative size that is passed on unchanged.
		newSize = (int) ((totalSize * (poolBarWidthRightLimitNewX - LEFT_LIMIT_X - MIN_POOL_WIDTH) ) / poolAndFreeWidth);					
		return newSize;
	}
	
	private int getHardNewSize() {
		int newSize = 0;
		
		int poolBarWidthRightLimitNewX =  poolBarWidthHardRightLimitXDraggedFrom + resizeDelta;
		double totalSize =  barData[POOL_TOTLA_SIZE] + barData[SYSTEM_FREE];
		int poolAndFreeWidth = getBarWidth();						
		newSize = (int) ((totalSize * (poolBarWidthRightLimitNewX - LEFT_LIMIT_X - MIN_POOL_WIDTH) ) / poolAndFreeWidth);					
		return newSize;
	}
	
	
	/**
	 * Pixels available for pool plus free: panel width minus left limit, minimum pool width and
	 * right margin; for example 1000 - 180 - 5 = 815.
	 */
	private int getBarWidth() {
		return getWidth() - (LEFT_LIMIT_X + MIN_POOL_WIDTH) - widthOffset;
	}
	
	/**
	 * The separator sits at the left edge of the snapshots segment, so dragging right shrinks the
	 * snapshots. With a 1:1 scale, a width of 100 and a 30 px drag give 70.
	 */
	private int getNewSnapshotsSize() {
		int newSize = 0;
		
		int newSnapshotsWidth =  snapshotWidthWhenDragged - resizeDelta;			
		double totalSize =  barData[POOL_TOTLA_SIZE] + barData[SYSTEM_FREE];
		int poolAndFreeWidth = getBarWidth();						
		newSize = (int) ((totalSize * newSnapshotsWidth) / poolAndFreeWidth);
						
		// Dragging past the right end gives a negative width, which is clamped to a size of 0.
		return Math.max(0, newSize);
	}
	
			
	/**
	 * The checks are ordered so that the separator wins over the soft handle and the soft handle
	 * over the hard one where their areas or labels overlap; each handle also counts as hit over
	 * its label.
	 */
	public void mouseIsOver(int x, int y) {
		Point p = new Point(x, y);
												
		if (isRectanglesContainPoint(p, snapshotSeparatorBounds, snapshotsLabelBounds)) {
			lastBarActive = ACTIVE_RESIZE_SEPARATOR; 
		}else if (isRectanglesContainPoint(p, poolResizeSoftRightLimitDragArea, poolSoftLabelBounds)) {
			// A regular pool has only one size, so its soft area drives the hard resize.
			lastBarActive = isThinPool  ? ACTIVE_RESIZE_RIGHT_SOFT : ACTIVE_RESIZE_RIGHT_HARD; 
		} else if (isRectanglesContainPoint(p, poolResizeHardRightLimitDragArea, poolHardLabelBounds)) {
			lastBarActive = ACTIVE_RESIZE_RIGHT_HARD;										
		} else {
			lastBarActive = ACTIVE_NONE;
		}
	}
	
	public void setWithDragDrop(boolean withDragDrop) {
		this.withDragDrop = withDragDrop;
	}
	
	private void tooltipNeeded(int x, int y) {
		tooltipToDraw = -1;
		// Only the bounds check is done here; tooltipToDraw stays -1.
		if (y > 8 && y < 48 && x < BAR_WIDTH) { 
		} 		
	}
	
	/**
	 * Allows a drag only when drag-and-drop is enabled and the last mouse move left a handle
	 * active.
	 */
	private boolean resizeIsPossible(int x) {
		
		return withDragDrop && lastBarActive != ACTIVE_NONE;
			
	}
	
	/**
	 * type must be one of the size constants; any other index throws
	 * ArrayIndexOutOfBoundsException. No repaint is triggered here.
	 */
	public void updateBarData(int type, double size) {
		barData[type] = size;		
	}
			
	/**
	 * type must be one of the LIMIT_ constants; the new state is visible only after the next
	 * repaint.
	 */
	public void updateLimitReached(int type, boolean value) {
		reachedLimit[type] = value;		
	}
	
	public boolean isLimitReached(int type) {
		return reachedLimit[type];		
	}
	
	/**
	 * @return true if one limit at least is reached
	 */
	public boolean isOneLimitReached() {
		for (int i = 0; i < reachedLimit.length; i++) {
			if (reachedLimit[i]) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isSnapshotSeparatorDragged() {
		return mouseDrag && lastBarActive == ACTIVE_RESIZE_SEPARATOR;
	}
	
	public boolean isPoolSizeDragged() {
		// True for either pool handle, hard or soft.
		return mouseDrag && (lastBarActive == ACTIVE_RESIZE_RIGHT_SOFT || lastBarActive == ACTIVE_RESIZE_RIGHT_HARD);
	}
	
	public boolean isPoolHardSizeDragged() {
		return mouseDrag && lastBarActive == ACTIVE_RESIZE_RIGHT_HARD;
	}
	
	public boolean isPoolSoftSizeDragged() {
		return mouseDrag && lastBarActive == ACTIVE_RESIZE_RIGHT_SOFT;
	}
	
	
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// Antialias hints are set before super paints, so all later drawing uses them.
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		
		super.paintComponent(g2d);		
		// The system bar must come first: it sets LEFT_LIMIT_X and barMaxRightX, which the pool
		// geometry reads. The pool bar then builds softBounds, hardBounds and the handle
		// rectangles that the drag areas, free text and labels use.
		paintSystemBar(g);
		
		// With noFreeSpace, the pool rectangles from earlier paints are left as they were, so
		// hit-testing still uses them.
		if (!noFreeSpace ) {
		
			paintPoolBar(g);
			updateDragAreas();
			paintSystemFreeText(g);
			paintPoolLabels(g);
			if (!forDomain) {
				paintSnapshotLabel(g);
			}
		} 
	}
	
	/**
	 * Picks the allocated-section image by percent: index 0 up to 25 percent, index 2 above.
	 */
	private void updateSystemAllocated() {
		if (systemSoftUsedPercents == 0) {
			LEFT_LIMIT_X = 10;
			systemPoolsAllocated = null;		
			
		} else {
			LEFT_LIMIT_X = 100 + 20;
			if (systemSoftUsedPercents <= 25) {
				systemPoolsAllocated = XIVImages.resizeDialogSystemCommited[0];
				
			} else {
				systemPoolsAllocated = XIVImages.resizeDialogSystemCommited[2];
			}
		}
	}	
	
	
	/**
	 * A null label bound means the label did not fit, which also removes it from hit-testing.
	 */
	private void paintPoolLabels(Graphics g) {
		
		poolHardLabelBounds = paintHardOrSoftLabel(g, true);
		if (isThinPool) {
			poolSoftLabelBounds = paintHardOrSoftLabel(g, false);	
		} else {
			poolSoftLabelBounds = null;
		}
	}
	
	
	/**
	 * Tries the full text, then the short text, then the bare size, and returns null when even the
	 * size is wider than the space between the side slices.
	 */
	private Rectangle paintHardOrSoftLabel(Graphics g,  boolean isHard) {
		Rectangle bounds = isHard ? hardBounds : softBounds;
		double size = isHard ? barData[POOL_HARD_SIZE] : barData[POOL_TOTLA_SIZE];
		String sizeText = SnapshotsUtil.getSizeString(size);
		// The hard label reads Hard on thin pools and Size on regular pools; the soft label is
		// only painted for thin pools.
		String hardSoftSizeStr = isHard ?  (isThinPool ?"Hard" : "Size") : "Soft";		
		String perfix = forDomain ? "DOMAIN_RESIZE_BAR" : "POOL_RESIZE_BAR";
		String fullText = BundleManager.getInstance().getMessage(Resource.titles, perfix + ".POOL_SIZE", hardSoftSizeStr , sizeText);
		String shortText = BundleManager.getInstance().getMessage(Resource.titles, "POOL_RESIZE_BAR.POOL_SIZE_SHORT", hardSoftSizeStr, sizeText);
		
		int labelSideWidth = labelImage[0].getWidth(null);	
		Image sideImage = isHard ? areaLimitImagesTop[0] : areaLimitImagesBottom[0];
		// For example, an area 200 px wide with 10 px side images and 8 px label sides leaves 200
		// - 20 - 16 = 164 px for text.
		int availableWidth = bounds.width - 2 * sideImage.getWidth(null) - 2 * labelSideWidth; 
		
		String text =  fullText;		
		FontMetrics fm = g.getFontMetrics(hardSoftTS.getFont());
		if (availableWidth < fm.stringWidth(text)) {
			text = shortText;
			if (availableWidth < fm.stringWidth(text)) {
				text = sizeText;
				if (availableWidth < fm.stringWidth(text)) {
					return null;
				}
			}
		}
				
		int labelHeight = labelImage[0].getHeight(null);
		int labelRightX = bounds.x + bounds.width - sideImage.getWidth(null);
		int labelWidth = fm.stringWidth(text) + (2 * labelSideWidth) + 6;
		
		// The hard label sits 2 px above the top of its area, and the soft label is aligned to the
		// bottom of its area plus 2 px.
		int labelY = isHard ? bounds.y - 2 : bounds.y + bounds.height -labelHeight + 2;
		// Right-aligned against the inner edge of the area's right slice, so the label grows to
		// the left.
		Rectangle labelBounds = new Rectangle(labelRightX -labelWidth , labelY, labelWidth, labelHeight);
		
		
		// Must run before drawing, because it replaces the labelImage slices used by the next
		// line.
		updateHardSoftLabelImages(isHard);		
		ViewUtils.drawLeftCenterRightSlices(labelImage, labelBounds, g, null);
		
		int startX = labelBounds.x + labelSideWidth + 2;
		// Arrows appear only on the active label; the right arrow is hidden at the top limit and
		// the left one at the bottom limit.
		if (isHard && lastBarActive == ACTIVE_RESIZE_RIGHT_HARD) {				
			if (!reachedLimit[LIMIT_POOL_RESIZE_HARD_TOP]) {
				g.drawImage(XIVImages.resizeDialogLabelArrows[1], labelBounds.x + labelBounds.width - labelArrowWidth , 
						labelBounds.y + (labelBounds.height - labelArrowHeight) / 2, null);
			}
			if (!reachedLimit[LIMIT_POOL_RESIZE_HARD_BOTTOM]) {
				g.drawImage(XIVImages.resizeDialogLabelArrows[0], labelBounds.x + 4 , 
						labelBounds.y + (labelBounds.height - labelArrowHeight) / 2, null);				
			}			
		} else if (!isHard && lastBarActive == ACTIVE_RESIZE_RIGHT_SOFT) {
			if (!reachedLimit[LIMIT_POOL_RESIZE_SOFT_TOP]) {
				g.drawImage(XIVImages.resizeDialogLabelArrows[1], labelBounds.x + labelBounds.width - labelArrowWidth , 
						labelBounds.y + (labelBounds.height - labelArrowHeight) / 2, null);
			}
			if (!reachedLimit[LIMIT_POOL_RESIZE_SOFT_BOTTOM]) {
				g.drawImage(XIVImages.resizeDialogLabelArrows[0], labelBounds.x + 4 , 
						labelBounds.y + (labelBounds.height - labelArrowHeight) / 2, null);				
			}
		}			
		
		TextStyle regular = hardSoftTS;		
		// Text baseline 12 px below the label top, 2 px past the left slice.
		ViewUtils.drawStringByTextStyle(g, text, startX, labelBounds.y + 12, regular, null);
		return labelBounds;
	}
	
	/**
	 * Chooses the slices for the label: normal when its handle is inactive, highlighted when
	 * active, red when active with a limit reached.
	 */
	private void updateHardSoftLabelImages(boolean isHard) {
		if (isHard) {
			if (lastBarActive == ACTIVE_RESIZE_RIGHT_HARD) {
				if (isHardResizerRed()) {
					labelImage = XIVImages.resizeDialogPoolSizeLabel[2];
				} else {
					labelImage = XIVImages.resizeDialogPoolSizeLabel[1];
				}
			} else {
				labelImage = XIVImages.resizeDialogPoolSizeLabel[0];
			}
		} else {
			if (lastBarActive == ACTIVE_RESIZE_RIGHT_SOFT) {
				if (isSoftResizerRed()) {
					labelImage = XIVImages.resizeDialogPoolSizeLabel[2];
				} else {
					labelImage = XIVImages.resizeDialogPoolSizeLabel[1];
				}
			} else {
				labelImage = XIVImages.resizeDialogPoolSizeLabel[0];
			}
		}
		
	}
	
	/**
	 * Copies the handle rectangles, so later changes to them do not move the hit areas; a null
	 * handle leaves the previous area in place.
	 */
	private void updateDragAreas() {
		if (poolResizeSoftRightLimitBounds != null) {
			poolResizeSoftRightLimitDragArea = new Rectangle(poolResizeSoftRightLimitBounds);
		}
		if (poolResizeHardRightLimitBounds != null) {
			poolResizeHardRightLimitDragArea = new Rectangle(poolResizeHardRightLimitBounds);
		}
	}
	
	private void paintPoolBar(Graphics g) {
			
		// Width from the left limit to the proportional soft right limit, shared by the main bar
		// and the resize areas.
		int poolBarWidthRightLimitX = getPoolBarRightLimitX();		
		int poolBarWidth = poolBarWidthRightLimitX - LEFT_LIMIT_X;
		
		Rectangle snapshotsBounds = paintMainBarAndSnapshots(g, poolBarWidth);
		// The resize areas may widen to reach the committed marker, so their returned width
		// becomes the right limit the separator is clamped to.
		poolBarWidthRightLimitX = LEFT_LIMIT_X + paintResizeAreas(g, poolBarWidth);
		paintCommittedVolumesLimiter(g);
		
		if (!forDomain) {
			paintSnapshotsSeparator(g, poolBarWidthRightLimitX, snapshotsBounds);	
		}
	}
		
	private void paintSnapshotsSeparator(Graphics g, int poolBarWidthRightLimitX, Rectangle bounds) {
		snapshotSeparatorBounds = null;
		
		Image seperator = getSeparatorImage();
		// Keeps the separator at least 24 px inside the pool's right end.
		int separatorMaxX = poolBarWidthRightLimitX - 24;
		int snapshotsPercents = Math.max(0, StorageUtil.getUsedPercentage(barData[POOL_SNAPSHOTS_SIZE], barData[POOL_TOTLA_SIZE]));
		// With no snapshots, or an empty snapshots segment, the separator goes to that right
		// maximum; otherwise it is centered on the segment's left edge.
		int separatorX = snapshotsPercents == 0 || bounds.width == 0 ? separatorMaxX : bounds.x -1 - seperator.getWidth(null) / 2; 
		separatorX = Math.max(LEFT_LIMIT_X + 8, separatorX);
		
		// Once snapshots plus committed volumes reach the pool size, the separator is pinned to
		// the committed marker, still subject to the right clamp below.
		if ((barData[POOL_SNAPSHOTS_SIZE] + barData[POOL_VOLUMES_COMMITTED_SIZE]) >= barData[POOL_TOTLA_SIZE]) {
			separatorX = volumesCommittedLimitX;
		}
		
		int separatorY = ViewUtils.getVerticalYForImageCenter(getHeight(), seperator) - 1;				
		separatorX = Math.min(separatorMaxX, separatorX );
	
		g.drawImage(seperator, separatorX ,separatorY , null);
												
		snapshotSeparatorBounds = new Rectangle(separatorX, separatorY, seperator.getWidth(null), seperator.getHeight(null));
	}
	
	private void paintCommittedVolumesLimiter(Graphics g) {
		double volumesCommittedSize =  barData[POOL_VOLUMES_COMMITTED_SIZE];
		// A zero committed size draws no marker and leaves volumesCommittedLimitX unchanged.
		if (volumesCommittedSize== 0) {
			return;
		}
		
		volumesCommittedLimitX = getPoolVolumesCommittedLimiterX(); 
		
		// The marker is drawn only when it is at least 25 px inside the main bar's right edge; the
		// red variant sits one pixel lower.
		if (volumesCommittedLimitX <= poolBarBounds.x + poolBarBounds.width - 25) {
			
			if (reachedLimit[LIMIT_SNAPSHOTS_RESIZE_VOLUMES]) {
				g.drawImage(XIVImages.poolVolumesCommittedLimit[1], volumesCommittedLimitX, poolBarBounds.y - 5, null);
			} else {
				g.drawImage(XIVImages.poolVolumesCommittedLimit[0], volumesCommittedLimitX, poolBarBounds.y - 6, null);
			}			
		}
		
	}
	
	private int paintResizeAreas(Graphics g, int poolBarWidth) {
		
		updateAreaLimitImages();
		
		int bottomImageHeight = areaLimitImagesBottom[0].getHeight(null);
		// The soft area is centered vertically; the hard area is stacked above it, overlapping by
		// 11 px.
		int bottomImageY = getHeight() / 2 - 16;
		int leftX = LEFT_LIMIT_X + 1;
		
		int softBoundsWidth = poolBarWidth - 2;
		
		// check if the the limit is "before" volumes limit.
		int rightX = leftX + softBoundsWidth;
		// The soft area is widened so its right edge stays 23 px past the committed marker,
		// keeping the soft handle to the right of committed volumes.
		if (rightX - 23 <  getPoolVolumesCommittedLimiterX()) {
			softBoundsWidth  = getPoolVolumesCommittedLimiterX() - leftX + 23;
		}
			
		softBounds = new Rectangle(leftX, bottomImageY, softBoundsWidth, bottomImageHeight);
		ViewUtils.drawLeftCenterRightSlices(areaLimitImagesBottom, softBounds, g, null);
		// The handle is the right slice of the area, at its far right edge.
		poolResizeSoftRightLimitBounds = new Rectangle(softBounds.x + softBounds.width - areaLimitImagesBottom[2].getWidth(null), softBounds.y, 
												areaLimitImagesBottom[2].getWidth(null), softBounds.height);
								
		int poolHardRightLimitX = getPoolHardRightLimitX();
		int poolHardWidth = poolHardRightLimitX - LEFT_LIMIT_X;				
		
		int topImageHeight = areaLimitImagesTop[0].getHeight(null);				
		
		hardBounds = new Rectangle(LEFT_LIMIT_X + 1, bottomImageY - topImageHeight + 11, poolHardWidth - 2, topImageHeight);
		// When hard equals the soft total, the hard area copies the soft width, which may already
		// be widened, so both handles line up.
		if (barData[POOL_TOTLA_SIZE] == barData[POOL_HARD_SIZE]) {
			hardBounds.width = softBounds.width;
		}
		//draw top resize area		
		ViewUtils.drawLeftCenterRightSlices(areaLimitImagesTop, hardBounds, g, null);
		poolResizeHardRightLimitBounds = new Rectangle(hardBounds.x + hardBounds.width - areaLimitImagesTop[2].getWidth(null), hardBounds.y, 
				areaLimitImagesTop[2].getWidth(null), hardBounds.height);
		
				
		
				
		
		// Adds back the 1 px inset on each side, so the caller gets the outer width of the soft
		// area.
		return softBoundsWidth + 2;
	}

	/*   
	 * --------------------------Main Bar Area + And snapshots -----------------------------------------  
	 * |																	|											after pool size
	 * |--------Used size------------------|----Snapshots used---|--------  free is only for system ----|
	 * 
	 */
	private Rectangle paintMainBarAndSnapshots(Graphics g, int poolBarWidth) {
		// paint used+snapshots 
		poolBarBounds = new Rectangle(LEFT_LIMIT_X + 6, ViewUtils.getVerticalYForImageCenter(getHeight(), poolBarImages[0]) - 2,
				poolBarWidth - 12, poolBarImages[0].getHeight(null));
		
		
		int poolSnapshotsWidth = getPoolSnapshotsWidth();
		double snapshotsPercents = 100.0 * poolSnapshotsWidth / poolBarBounds.width;
		Boolean[] noStretchForMiddleImage = {false, true, false};
		
		// limit the mainbar width for volumes
		int rightX = poolBarBounds.x + poolBarBounds.width;
		// Like the soft area, the main bar is widened so it reaches 18 px past the committed
		// marker.
		if (rightX - 18 <  getPoolVolumesCommittedLimiterX()) {
			poolBarBounds.width  = getPoolVolumesCommittedLimiterX() - poolBarBounds.x + 18;
		}
		
		Rectangle[] bounds = 
				ViewUtils.drawPercentageBar(
						(Graphics2D) g, poolBarImages,
						!forDomain ? poolBarSnapshotsImages : poolBarImages, 
						null, poolBarBounds, 100.0 - snapshotsPercents, snapshotsPercents,
						noStretchForMiddleImage, false, 0);
		
		// The second rectangle returned covers the snapshots share, and the separator is placed
		// against its left edge.
		return bounds[1];
	}
	
	/**
	 * Proportional position of the soft total: left limit plus minimum width plus its share of the
	 * bar width. For pool 300 and free 515 on 815 px, that is 120 + 60 + 300 = 480, capped at
	 * barMaxRightX.
	 */
	private int getPoolBarRightLimitX() {
		int poolWidthAndSystemFreeWidth = getBarWidth();
		
		int rightLimitX = LEFT_LIMIT_X + MIN_POOL_WIDTH;
		double totalSize = barData[POOL_TOTLA_SIZE] + barData[SYSTEM_FREE];
		// % of real pool size in system
		rightLimitX += (int)( ((float)poolWidthAndSystemFreeWidth * (float) barData[POOL_TOTLA_SIZE]) / totalSize);					
		return Math.min(barMaxRightX, rightLimitX);
	}
	
	/**
	 * Same mapping as the soft limit, applied to the hard size.
	 */
	private int getPoolHardRightLimitX() {
		int poolWidthAndSystemFreeWidth = getBarWidth();
		
		int rightLimitX = LEFT_LIMIT_X + MIN_POOL_WIDTH;
		double totalSize = barData[POOL_TOTLA_SIZE] + barData[SYSTEM_FREE];
		// % of hard pool size in system
		rightLimitX += (int)( ((float)poolWidthAndSystemFreeWidth * (float) barData[POOL_HARD_SIZE]) / totalSize);					
		return Math.min(barMaxRightX, rightLimitX);
	}
	
	/**
	 * Same mapping applied to the committed-volumes size, then shifted 16 px left; there is no
	 * barMaxRightX cap here.
	 */
	private int getPoolVolumesCommittedLimiterX() {
		int poolWidthAndSystemFreeWidth = getBarWidth();
		
		int rightLimitX = LEFT_LIMIT_X + MIN_POOL_WIDTH;
		double totalSize = barData[POOL_TOTLA_SIZE] + barData[SYSTEM_FREE];
		// % of committed volumes size in system
		rightLimitX += (int)( ((float)poolWidthAndSystemFreeWidth * (float) barData[POOL_VOLUMES_COMMITTED_SIZE]) / totalSize);					
		return  rightLimitX - 16;
	}
	
	/**
	 * Four separator images: 0 normal, 1 active, 2 at a limit, 3 at a limit and active.
	 */
	private Image getSeparatorImage() {
		if (isSnapshotsSeparatorRed()) {
			if (lastBarActive == ACTIVE_RESIZE_SEPARATOR) {
				return poolBarSeparatorImage[3];
			} else {
				return poolBarSeparatorImage[2];
			}

		} else {
			if (lastBarActive == ACTIVE_RESIZE_SEPARATOR) {
				return poolBarSeparatorImage[1];
			} else {
				return poolBarSeparatorImage[0];
			}
		}
	}
	
	
	/**
	 * A width, not a position, so it has no left-limit or minimum-width offset; it uses the same
	 * pixels-per-size scale as the limits.
	 */
	private int getPoolSnapshotsWidth() {
		int poolWidthAndSystemFreeWidth = getBarWidth();		
		double totalSize = barData[POOL_TOTLA_SIZE] + barData[SYSTEM_FREE];
		// % of snapshots size in system
		return (int)( ((float)poolWidthAndSystemFreeWidth * (float) barData[POOL_SNAPSHOTS_SIZE]) / totalSize);
	}
	
	private void paintSystemFreeText(Graphics g) {
		// The free region is whatever the soft area leaves, less a 15 px right margin; its texts
		// are centered in it.
		int systemFreeWidth = (int) (getWidth() - LEFT_LIMIT_X - softBounds.getWidth() - 15);
		int stringXMiddle =  getWidth() - 15 - systemFreeWidth / 2;					
		// A zero system total gives 0 percent instead of dividing by zero.
		int freePercent = barData[SYSTEM_TOTAL] == 0 ? 0 : StorageUtil.getUsedPercentage(barData[SYSTEM_FREE], barData[SYSTEM_TOTAL]); 
		
		// A percentage of 0 with a non-zero free size switches to the less-than-one message.
		boolean isFreeLessThanOne = freePercent == 0 && barData[SYSTEM_FREE] != 0; 
				
		String system = isSystem ? "POOL_RESIZE_BAR.SYSTEM": "POOL_RESIZE_BAR.DOMAIN"; 
		system = BundleManager.getInstance().getMessage(Resource.titles, system);
		
		String freeText = null;
		
		if (!isFreeLessThanOne) {
			freeText = BundleManager.getInstance().getMessage(Resource.titles, "POOL_RESIZE_BAR.FREE", freePercent + "%");
		} else {
			freeText = BundleManager.getInstance().getMessage(Resource.titles, "POOL_RESIZE_BAR.FREE_LESS_THAN_ONE", freePercent + "%");
		}
		
		
		String sizeText = SnapshotsUtil.getSizeString(barData[SYSTEM_FREE]);
				
		FontMetrics fontMetrics = g.getFontMetrics(regularTS.getFont());
		
		boolean drawFreeText = true;
		// The title and percent lines are dropped together when either is wider than the region;
		// the size line below may overflow the region by up to 10 px.
		if (systemFreeWidth < Math.max(fontMetrics.stringWidth(freeText), fontMetrics.stringWidth(system))) {
			drawFreeText = false;
		}	
			
		boolean drawSizeText = true;
		if (systemFreeWidth + 10 < fontMetrics.stringWidth(sizeText))  {
			drawSizeText = false; 
		}
			
		int stringY = ViewUtils.getVerticalYForTextCenter(getHeight(), fontMetrics);
		if (drawFreeText) {
			int stringX  = stringXMiddle -  fontMetrics.stringWidth(system) / 2;
			ViewUtils.drawStringByTextStyle(g, system, stringX, stringY - 6, regularTS, null);			
			stringX = stringXMiddle -  fontMetrics.stringWidth(freeText) / 2;
			ViewUtils.drawStringByTextStyle(g, freeText, stringX, stringY + 5, regularTS, null);
		}
		
		if (drawSizeText) {
			int stringX = stringXMiddle -  fontMetrics.stringWidth(sizeText) / 2;			
			ViewUtils.drawStringByTextStyle(g, sizeText, stringX, stringY + 24, regularTS, null);
		}		
	}
	
	private void updateAreaLimitImages() {
		// On regular pools the soft handle also mirrors the hard state, because the soft area is
		// their only handle.
		if (isSoftResizerRed() || (!isThinPool && isHardResizerRed())) {
			areaLimitImagesBottom[2] = XIVImages.resizeDialogResizeArea[1][5];
		} else if (lastBarActive == ACTIVE_RESIZE_RIGHT_SOFT || (!isThinPool && lastBarActive == ACTIVE_RESIZE_RIGHT_HARD)) {
			areaLimitImagesBottom[2] = XIVImages.resizeDialogResizeArea[1][4];
		} else {
			// Idle handle image: index 3 on thin pools, index 2 on regular pools.
			areaLimitImagesBottom[2] = isThinPool ? 
					XIVImages.resizeDialogResizeArea[1][3] :
					XIVImages.resizeDialogResizeArea[1][2];
		}				
		
		
		// The hard handle at the top follows only the hard state.
		if (isHardResizerRed()) {
			areaLimitImagesTop[2] = XIVImages.resizeDialogResizeArea[0][5];
		} else if (lastBarActive == ACTIVE_RESIZE_RIGHT_HARD) {
			areaLimitImagesTop[2] = XIVImages.resizeDialogResizeArea[0][4];
		} else {
			areaLimitImagesTop[2] = XIVImages.resizeDialogResizeArea[0][3];
		}
	}

	
	private void paintSystemBar(Graphics g) {
		// Must run first: it sets LEFT_LIMIT_X, which every other part of the layout reads.
		updateSystemAllocated();
		
		int y = ViewUtils.getVerticalYForImageCenter(getHeight(), XIVImages.resizeDialogSystemCommited[0]);
		int systemUsedWidth = LEFT_LIMIT_X;
				
		if (systemSoftUsedPercents != 0) {
			
			// Without free space the allocated section spans almost the full width; otherwise it
			// extends 30 px past the left limit under the pool's left edge.
			if (noFreeSpace) {
				systemUsedWidth = getWidth() - widthOffset - 6 - XIVImages.resizeDialogSystemFree[1].getWidth(null);
			} else {
				systemUsedWidth += 30;
			}
			
			
			Rectangle leftBounds = new Rectangle(0 , y, systemUsedWidth, XIVImages.resizeDialogSystemCommited[0].getHeight(null));			
			ViewUtils.drawLeftCenterRightSlices(systemPoolsAllocated, XIVImages.resizeDialogSystemCommited[1], null,
					leftBounds, g, null);
						
			
			//// Paint System Used title and the percent of allocated pools from system
			
			String systemStr = isSystem ? "POOL_RESIZE_BAR.SYSTEM_ALLOCATED" : "POOL_RESIZE_BAR.DOMAIN_ALLOCATED";
			systemStr = BundleManager.getInstance().getMessage(Resource.titles, systemStr);
			// Texts are centered over the section's visible part, which is the left limit width
			// unless the section fills the bar, then shifted 10 px right.
			int width = noFreeSpace ? systemUsedWidth : LEFT_LIMIT_X - leftBounds.x; 
			int offset = 10;
			int stringX  = leftBounds.x + (width - g.getFontMetrics(regularTS.getFont()).stringWidth(systemStr)) / 2 + offset;
			ViewUtils.drawStringByTextStyle(g, systemStr, stringX, leftBounds.y + 15, regularTS, null);
						
			// Multi-tenant systems get the pools-and-domains wording; a 100 percent value gets the
			// MORE_THAN_99 suffix unless there is no free space.
			String percentStr = FeatureSupport.Feature.MultiTenancyUsed.isSupported(getSystem()) && isSystem ? "POOL_RESIZE_BAR.POOLS_AND_DOMAINS" : "POOL_RESIZE_BAR.POOLS";
			if (systemSoftUsedPercents == 0 && systemSoftUsedSize != 0) {
				percentStr = percentStr + '_' + "LESS_THAN_1";
			} else if (systemSoftUsedPercents == 100 && !noFreeSpace) {
				percentStr = percentStr + '_' + "MORE_THAN_99";
			}
			
			percentStr = BundleManager.getInstance().getMessage(Resource.titles, percentStr , systemSoftUsedPercents + "%");
			stringX  = leftBounds.x + (width - g.getFontMetrics(regularTS.getFont()).stringWidth(percentStr)) / 2 + offset;
			ViewUtils.drawStringByTextStyle(g, percentStr, stringX, leftBounds.y + 26, regularTS, null);

			String systemUsedStr = SnapshotsUtil.getSizeString(systemSoftUsedSize);
			stringX  = leftBounds.x + (width - g.getFontMetrics(regularTS.getFont()).stringWidth(systemUsedStr)) / 2 + offset;
			ViewUtils.drawStringByTextStyle(g, systemUsedStr, stringX, leftBounds.y + 45, regularTS, null);

			
		} else {
			// With nothing allocated, the free bar starts 8 px after the left limit, at x 18.
			systemUsedWidth += 8; 
			
		}		
		
		// draw the free bar		
		barMaxRightX = getWidth() - widthOffset;
		Rectangle rightBounds = new Rectangle(systemUsedWidth, y, barMaxRightX - systemUsedWidth - 6, 
				XIVImages.resizeDialogSystemFree[0].getHeight(null));

		// A panel narrower than the allocated section gives a non-positive width, and then the
		// free bar is skipped.
		if (rightBounds.width > 0) {
			ViewUtils.drawLeftCenterRightSlices(null, XIVImages.resizeDialogSystemFree[0], XIVImages.resizeDialogSystemFree[1],
			rightBounds, g, null);
		}
	}
	
	private void paintSnapshotLabel(Graphics g) {
		String text = BundleManager.getInstance().getMessage(Resource.titles, "POOL_RESIZE_BAR.SNAPSHOTS", 
				SnapshotsUtil.getSizeString(barData[POOL_SNAPSHOTS_SIZE]));
				
		// Space between the separator and the soft handle, both set earlier in the same paint by
		// paintPoolBar.
		int width = poolResizeSoftRightLimitBounds.x - snapshotSeparatorBounds.x -10 ;
				
		FontMetrics fm = g.getFontMetrics(snapshotsTS.getFont());
		// Falls back to the bare size when the labeled text does not fit.
		text = fm.stringWidth(text) < width ? text : SnapshotsUtil.getSizeString(barData[POOL_SNAPSHOTS_SIZE]); 
		
		if (fm.stringWidth(text) > width) {
			// Cuts the last three characters off the text; if it still doesn't fit, the label is
			// dropped and its bounds are cleared, so only the separator itself stays hit-testable.
			text = text.substring(0, text.length() - 3);			
			if (fm.stringWidth(text) > width) {
				snapshotsLabelBounds = null;
				return;
			}
		} 
		width =  fm.stringWidth(text);
						
		int labelHeight = snapshotsLabelImage[0].getHeight(null);
		int y = snapshotSeparatorBounds.y + ViewUtils.getVerticalYForImageCenter(snapshotSeparatorBounds.height, snapshotsLabelImage[0]);
		Rectangle labelBounds = new Rectangle(snapshotSeparatorBounds.x + snapshotSeparatorBounds.width / 2  - 2 , y, width + 20, labelHeight);
		
		// The label frame and arrows are drawn only while the separator is active; the text itself
		// is always drawn.
		if (lastBarActive == ACTIVE_RESIZE_SEPARATOR) {
			if (isSnapshotsSeparatorRed()) {
				snapshotsLabelImage = XIVImages.resizeDialogPoolSizeLabel[2];   
			} else {
				snapshotsLabelImage = XIVImages.resizeDialogPoolSizeLabel[1];
			}
			
			ViewUtils.drawLeftCenterRightSlices(snapshotsLabelImage, labelBounds, g, null);			
			g.drawImage(XIVImages.resizeDialogLabelArrows[1], labelBounds.x + labelBounds.width - labelArrowWidth, 
					labelBounds.y + (labelBounds.height - labelArrowHeight) / 2, null);
			// At a snapshot limit only the right arrow stays visible.
			if (!isSnapshotsSeparatorRed()) {
				g.drawImage(XIVImages.resizeDialogLabelArrows[0], labelBounds.x + 4 , 
						labelBounds.y + (labelBounds.height - labelArrowHeight) / 2, null);
			}
		}
		
	
		// Text centered in the label and vertically on the separator.
		int startX = labelBounds.x + (labelBounds.width - fm.stringWidth(text)) / 2; 
		int textY = ViewUtils.getVerticalYForTextCenter(snapshotSeparatorBounds.height, fm) + snapshotSeparatorBounds.y ;  
		ViewUtils.drawStringByTextStyle(g, text, startX, textY, snapshotsTS, null);
		
		// Stored so mouseIsOver treats the label as part of the separator.
		snapshotsLabelBounds = labelBounds;																							
	}
	
	
	public boolean isSnapshotsSeparatorRed() {		
		// All three red checks return false when there is no free space, whatever limits are set.
		return (reachedLimit[LIMIT_SNAPSHOTS_RESIZE_HARD] || reachedLimit[LIMIT_SNAPSHOTS_RESIZE_VOLUMES]) && !noFreeSpace;
	}
		
	public boolean isSoftResizerRed() {
		return (reachedLimit[LIMIT_POOL_RESIZE_SOFT_BOTTOM] || reachedLimit[LIMIT_POOL_RESIZE_SOFT_TOP]) && !noFreeSpace;
	}
	
	public boolean isHardResizerRed() {
		return (reachedLimit[LIMIT_POOL_RESIZE_HARD_TOP] || reachedLimit[LIMIT_POOL_RESIZE_HARD_BOTTOM] ) && !noFreeSpace;
	}
	
	
	/**
	 * Null rectangles are skipped, so handles or labels not painted yet never match.
	 */
	private boolean isRectanglesContainPoint(Point p, Rectangle ...  rectToCheck) {
		if (rectToCheck == null) {
			return false;
		}
		for (int i = 0; i < rectToCheck.length; i++) {
			if (rectToCheck[i] != null && rectToCheck[i].contains(p)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * None of these setters repaints; their effect shows on the next paint.
	 */
	public void setThinPool(boolean isThinPool) {
		this.isThinPool = isThinPool;
	}
	
	public void setNoFreeSpace(boolean noFreeSpace) {
		this.noFreeSpace = noFreeSpace;
	}
	
	public void setForDomain(boolean forDomain) {
		this.forDomain = forDomain;
	}
}
