/*
 * Draws a horizontal storage pool bar and lets the user drag the right handle of a volume's resize
 * area; the pixel position of the handle is turned into a per-volume size and passed to the parent
 * dialog through updateAfterDrag. paintComponent runs the painters in a fixed order because each
 * one stores bounds that the next one reads: totalPoolBounds and minimumUnitSizeWidth, then
 * poolCommittedBarBounds, then the cached left limit, then the resize-area and handle rectangles
 * used by the label and by mouse hit-testing. Callers supply sizes through updateBarData and limit
 * flags through updateLimitReached; the flags tint the handle and hide the label's arrows.
 */
package com.obtaren.bars;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.dialogs.volumes.DraggedBarInterface;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.XIVState;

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

public class StorageVolumeResizeBar extends JPanel 
{
	
	private static final long serialVersionUID = 12L;
	/**
	 * Static and not final, so the constructor's assignment of 850 applies to every instance; in
	 * this class it is read only by the x bound in tooltipNeeded.
	 */
	public static int BAR_WIDTH = 0;
	public final static int X_PADDING = 1;
	public final static int Y_PADDING = 34;
	public final static int X_TT_PADDING = 4;
	public final static int Y_TT_PADDING = 15;
	public final static int IMAGES_LENGTH = 5;
	public final static int IMAGE_CURRENT = 0;
	public final static int IMAGE_WITH_SPARE = 1;
	public final static int IMAGE_ALLOCATED = 2;
	public final static int IMAGE_ORIGINAL_SIZE = 3;
	public final static int IMAGE_SPARE_BG = 4;
	public final static int TEXT_FREE = 5;
	public final static int TEXT_SPARE_FREE = 6;
	private int tooltipToDraw = -1;
	private int lastDrawn = -1;
	private boolean withDragDrop = true;
	private boolean mouseMove = false;
	private boolean mouseDrag = false;
	/**
	 * Indexed by the POOL_*, VOLUME_* and VOLUMES_NUMBER constants below; its length of 7 fits the
	 * highest index, 6.
	 */
	private double[] barData = new double[7];
	public final static int POOL_TOTAL_SIZE = 0;
	public final static int POOL_FREE_SIZE = 1;
	public final static int VOLUME_SIZE = 2;
	public final static int VOLUME_ORIGINAL_SIZE = 3;
	public final static int VOLUMES_NUMBER = 4;
	public final static int POOL_SNAPSHOTS_SIZE = 5;
	public final static int POOL_VOLUMES_COMMITTED_SIZE = 6;
	/**
	 * Indexed by the three LIMIT_* constants; isRightResizerIsRed reports true if any slot is set.
	 */
	private boolean[] reachedLimit = new boolean[3];
	public final static int LIMIT_CANT_DECREASE = 0;
	public final static int LIMIT_MINIMUM_SIZE = 1;
	public final static int LIMIT_MAXIMUM_SIZE = 2;
	/**
	 * Pixel floor for minimumUnitSizeWidth, so a single minimum unit never gets narrower than
	 * this, however large the pool is.
	 */
	private final static int MIN_VOLUME_SIZE_WIDTH = 50;
	// How much will off set, when the edges are to the right or left.
	private final int LEFT_LIMIT_IMAGE_OFFSET = 7;
	/**
	 * Left limit used when there is no committed segment to start from, and the width trimmed from
	 * the resize area in that case.
	 */
	private final int LIMIT_OFFSET_FOR_INNER_POOL_BOUND = 2;
	// Minimum volume is 1 block
	private final static long MIN_VOLUME_SIZE_UNIT = (long) XIVState.getCurrentSystem().VOLUME_UNIT; 
	/**
	 * Pixel width of one minimum volume unit, recomputed on every paint by paintPoolTotalSizeBar
	 * before any other painter uses it.
	 */
	private int minimumUnitSizeWidth;
	public final static Color FULL_MESSAGE_COLOR = new Color(120, 15, 25, 200);
	public static TextStyle fullTS = new TextStyle(StoragePoolResizeBar.REGULAR_SHADOW_COLOR, FULL_MESSAGE_COLOR, XIVImages.poolResizeBarFont, new Point(0, 1));

	// Dialog specific images and properties
	private Image[] areaLimitImagesTop = {XIVImages.resizeDialogResizeArea[0][0], XIVImages.resizeDialogResizeArea[0][1], XIVImages.resizeDialogResizeArea[0][3]};
	private Image[] areaLimitImagesBottom = {XIVImages.resizeDialogResizeArea[1][0], XIVImages.resizeDialogResizeArea[1][1], XIVImages.resizeDialogResizeArea[1][3]};

	private Image[] poolBarImages = XIVImages.resizeDialogPoolBar;
	/**
	 * Repeats the center slice in the right slot, so the committed segment is drawn with no end
	 * cap while it stops short of the pool's right edge.
	 */
	private Image[] alreadyCommittedBarImagesNoEnd = {XIVImages.resizeDialogPoolCommitted[0], XIVImages.resizeDialogPoolCommitted[1], XIVImages.resizeDialogPoolCommitted[1]};
	private Image[] alreadyCommittedBarImages = XIVImages.resizeDialogPoolCommitted;
	private Image[] labelImage = XIVImages.resizeDialogPoolSizeLabel[0]; 
	private boolean canResize = false;
	private int resizeDelta = 0;
	/**
	 * Right edge of the handle at the moment of the press; getNewSize adds the drag delta to this
	 * edge, not to the mouse position, so grabbing the handle off-center does not make it jump.
	 */
	private int poolBarWidthRightLimitXDraggedFrom = 0;
	private int draggedFromX = 0;
	private int minWidth = -1;
	/**
	 * Holds ACTIVE_NONE or ACTIVE_RESIZE_RIGHT and is set by the hover test in mouseIsOver;
	 * pressing, dragging and the handle highlight all depend on it.
	 */
	private int lastBarActive = -1;
	private final static int ACTIVE_NONE = -1;
	private final static int ACTIVE_RESIZE_RIGHT = 0;
	private Rectangle poolResizeLimitsBounds = null; 
	private Rectangle poolResizeRightLimitBounds = null;
	private Rectangle totalPoolBounds = null;
	private Rectangle poolCommittedBarBounds = null;
	private Rectangle volumeSizeLabelBounds = null;
	/**
	 * Cached left x of the resize area; null means it must be recomputed. mouseDragged and
	 * getNewSize unbox it, so they depend on at least one paint having filled it in.
	 */
	private Integer leftLimitBoundsX = null;
	private DraggedBarInterface parentDialog;
	/**
	 * isPoolFull reports a full pool only in mode 0.
	 */
	private int mode;
	public final static Color REGULAR_TEXT_COLOR = new Color(85, 85, 85);
	private static TextStyle regularTS = StoragePoolResizeBar.regularTS;
	private static TextStyle volNewSizeTS = new TextStyle(XIVImages.poolResizeBarFont, StoragePoolResizeBar.HARD_SOFT_TEXT_COLOR);
	
	public StorageVolumeResizeBar(DraggedBarInterface parent, boolean withOriginalSize) 
	{
		parentDialog = parent;
		// Assigns the shared static width, so it affects every other instance as well.
		BAR_WIDTH = 850;
		// Add the mouse listeners of the Bar panel.
		addMouseMotionListener(new MouseMotionAdapter () 
		{
			@Override
			public void mouseMoved (MouseEvent e) 
			{	
				// Marking a plain move lets mouseExited tell hovering apart from a drag that
				// leaves the panel.
				mouseDrag = false;
				mouseMove = true;
				// Check whether tooltip was changed and in that case draw it.
				if (lastDrawn != tooltipToDraw) 
				{
					lastDrawn = tooltipToDraw;
					repaint();
				}
				// The hit test sets lastBarActive, so the next paint highlights the handle and a
				// press here can start a resize.
				mouseIsOver(e.getX(), e.getY());
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) 
			{
				// canResize is set only when the press landed on the handle or on the size label,
				// so a drag that starts anywhere else only repaints.
				if (canResize) 
				{
					mouseMove = false;
					mouseDrag = true;
					int mouseX = e.getX();
					if (lastBarActive == ACTIVE_RESIZE_RIGHT) 
					{
						// Clamps the mouse to no further left than the resize area's start and no
						// further right than 20 px past the panel; for example, with a width of
						// 855, x = 900 becomes 875.
						mouseX = Math.max(leftLimitBoundsX, mouseX);
						mouseX = Math.min(getWidth() + 20 , mouseX);
						resizeDelta = mouseX - draggedFromX;
						parentDialog.updateAfterDrag(getNewSize());
					}
					// At present this only resets tooltipToDraw to -1.
					tooltipNeeded(e.getX(), e.getY());
				}
				repaint();
			}
		});

		addMouseListener(new MouseAdapter() 
		{
			@Override
			public void mousePressed(MouseEvent e) 
			{
				int x = e.getX();
				// The x argument is ignored; the decision rests entirely on the hover state that
				// mouseMoved recorded.
				if (resizeIsPossible(x)) 
				{
					canResize = true;
					draggedFromX = x;
					poolBarWidthRightLimitXDraggedFrom = poolResizeRightLimitBounds.x + poolResizeRightLimitBounds.width;
				}
				else
				{
					canResize = false;
				}
			}
			
			@Override
			public void mouseReleased(MouseEvent e) 
			{
				// On release after a drag, the parent gets the stored VOLUME_SIZE, truncated to
				// int, not a value derived from pixels.
				if (mouseDrag)
				{
					mouseDrag = false;
					parentDialog.updateAfterDrag((int)barData[VOLUME_SIZE]);
				}
			}
			
			@Override
			public void mouseExited(MouseEvent e) 
			{
				// Leaving the panel while hovering drops resize permission, but leaving during a
				// drag does not, so a drag can go past the panel's edges.
				if (mouseMove) 
				{
					tooltipToDraw = -1;
					canResize = false;
				}
			}
		});
	}
	
	/**
	 * calculates the new size
	 * @return new size per volume
	 */
	private int getNewSize()
	{
		// Inverts the mapping in paintVolumeResizeLimits. Example, with unit 1, left limit 2, unit
		// width 50, pool width 845, handle edge 400 and delta 100: newWidth = 498, volume pixels =
		// 498 - 7 - 50 = 441, available = 845 - 2 - 50 = 793, ratio ≈ 0.556.
		int newSize = 0;
		// The width pixels between leftest bound to resize to
		int newWidth = poolBarWidthRightLimitXDraggedFrom + resizeDelta - leftLimitBoundsX;
		// The pixels we can resize to
		int widthOfVolumeAfterStart = newWidth - LEFT_LIMIT_IMAGE_OFFSET - minimumUnitSizeWidth;
		// The whole available free pixels we can resize to (with size 1 block reserved)
		int widthRemainsAfterStart = totalPoolBounds.width - leftLimitBoundsX - minimumUnitSizeWidth;
		// What is the ratio that our changes already took space
		double volumeSizeAfterStartRatio = (double) widthOfVolumeAfterStart / widthRemainsAfterStart;
		// The size space we can increase (minus the minimum volume unit)
		double poolSizeRemainsAfterStart = (barData[POOL_FREE_SIZE] + barData[VOLUME_ORIGINAL_SIZE] - MIN_VOLUME_SIZE_UNIT);  
		// Continuing the example, with 500 free and an original size of 100: 0.556 × (500 + 100 -
		// 1) ≈ 333.1.
		double volSizeAfterMinimumSize = volumeSizeAfterStartRatio * poolSizeRemainsAfterStart;
		// The size needed - in size (not pixels), plus the minimum volume unit.
		newSize = (int)(volSizeAfterMinimumSize + MIN_VOLUME_SIZE_UNIT);
		// Adding back the unit gives 334; split over 2 volumes that is 167 per volume, with each
		// cast truncating.
		newSize = (int)(newSize / barData[VOLUMES_NUMBER]);
		return newSize;
	}
	
	public void mouseIsOver(int x, int y) {
		Point p = new Point(x, y);
		// The handle and the size label both count as grab targets; either may still be null
		// before the first paint, and isRectanglesContainPoint skips nulls.
		if (withDragDrop && isRectanglesContainPoint(p, poolResizeRightLimitBounds, volumeSizeLabelBounds)) 
		{
			lastBarActive = ACTIVE_RESIZE_RIGHT;
		}
		// We got to have some default behavior. We don't want to leave last active.
		else 
		{
			lastBarActive = ACTIVE_NONE;
		}
	}
	
	public void setWithDragDrop(boolean withDragDrop) 
	{
		this.withDragDrop = withDragDrop;
	}
	
	private void tooltipNeeded(int x, int y) 
	{
		tooltipToDraw = -1;
		if (y > 8 && y < 48 && x < BAR_WIDTH) 
		{
		}
	}
	
	private boolean resizeIsPossible(int x)
	{
		return (withDragDrop && lastBarActive == ACTIVE_RESIZE_RIGHT);
	}
	
	public void updateBarData(int index, double value) 
	{
		// Only a change to the committed size clears the left-limit cache; changes to other
		// indices keep the cached x, even ones that getLeftLimitStartX reads.
		barData[index] = value;
		if (index == StorageVolumeResizeBar.POOL_VOLUMES_COMMITTED_SIZE) 
		{
			leftLimitBoundsX = null;
		}
	}
	
	public void updateLimitReached(int index, boolean value) 
	{
		reachedLimit[index] = value;
	}
	
	public boolean isVolumeSizeDragged() 
	{
		// True only while a drag that started on the handle is in progress.
		return (mouseDrag && lastBarActive == ACTIVE_RESIZE_RIGHT);
	}
	
	public void updateMinWidth(int width) 
	{
		minWidth = width;
	}
	
	@Override
	protected void paintComponent(Graphics g) 
	{
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		super.paintComponent(g2d);
		// The order matters, because each painter reads bounds stored by the ones before it, and
		// the label reads the resize-area bounds stored just before.
		paintPoolTotalSizeBar(g);
		paintPoolCommittedBar(g);
		paintPoolCommittedLabel(g);
		paintVolumeResizeLimits(g);
		volumeSizeLabelBounds = paintVolumeSizeLabel(g);
		
	}
	
	public boolean isPoolFull() {
		// Exact comparison of a double against 0, so any tiny remaining free size counts as not
		// full.
		return (mode == 0 && barData[POOL_FREE_SIZE] == 0);
	}
	
	private void paintVolumeResizeLimits(Graphics g)
	{
		// The bottom slices sit 16 px above the vertical middle, and the top slices overlap them
		// by 11 px.
		int bottomImageY = getHeight() / 2 - 16;
		int topImageHeight = areaLimitImagesTop[0].getHeight(null);
		int topImageY = bottomImageY - topImageHeight + 11;
		int bottomImageHeight = areaLimitImagesBottom[0].getHeight(null);
		updateResizerLimitsImages();
		Rectangle poolBarResizeLimitsBounds = new Rectangle(totalPoolBounds.x, topImageY, totalPoolBounds.width, topImageHeight);
		double startPercents = 100.0 * minimumUnitSizeWidth / totalPoolBounds.width;
		// The minimum volume size is considered (MIN_VOLUME_SIZE_UNIT)
		double volSizeAfterMinimumSize = barData[VOLUME_SIZE];
		// Calculate the real cumulative size as it split to the volumes
		volSizeAfterMinimumSize = volSizeAfterMinimumSize * barData[VOLUMES_NUMBER] - MIN_VOLUME_SIZE_UNIT;
		// The size space we can increase (minus the minimum volume unit)
		double poolSizeRemainsAfterStart = (barData[POOL_FREE_SIZE] + barData[VOLUME_ORIGINAL_SIZE] - MIN_VOLUME_SIZE_UNIT);  
		// 333 / 599 ≈ 0.556, the same ratio getNewSize produces, so the handle is drawn where the
		// drag left it.
		double volumeSizeAfterStartRatio = volSizeAfterMinimumSize / poolSizeRemainsAfterStart;
		int leftLimitStartX = getLeftLimitStartX(g);
		// The same calculus as above
		int widthRemainsAfterStart = totalPoolBounds.width - leftLimitStartX - minimumUnitSizeWidth;
		int widthOfVolumeAfterStart = (int)(Math.round(widthRemainsAfterStart * volumeSizeAfterStartRatio));
		// Only the first returned rectangle is used, as the base to which the volume width and the
		// left offset are added.
		Rectangle[] resArray = ViewUtils.drawPercentageBar((Graphics2D)g, areaLimitImagesTop, null, null, poolBarResizeLimitsBounds, startPercents, 0, null, true, 0);
		Rectangle resizeBounds =  resArray[0];
		resizeBounds.x = leftLimitStartX;
		resizeBounds.width += widthOfVolumeAfterStart;
		resizeBounds.width += LEFT_LIMIT_IMAGE_OFFSET;
		// When the area starts at the inner pool bound, those 2 px are taken off again so the
		// right edge does not overshoot.
		if (leftLimitStartX == LIMIT_OFFSET_FOR_INNER_POOL_BOUND) 
		{
			resizeBounds.width -= LIMIT_OFFSET_FOR_INNER_POOL_BOUND;
		}
		int maxX = getBarWidth();
		// Minimum size of the box is two images and a center of zero width
		resizeBounds.width = Math.min(maxX - resizeBounds.x - LIMIT_OFFSET_FOR_INNER_POOL_BOUND, resizeBounds.width);
		int minimumWidthNeeded = areaLimitImagesBottom[0].getWidth(null) + areaLimitImagesBottom[2].getWidth(null);
		// If the area is too narrow for the left and right slices, it grows to the left, which
		// keeps the handle's right edge in place.
		if (resizeBounds.width < minimumWidthNeeded) 
		{
			resizeBounds.x -= minimumWidthNeeded - resizeBounds.width;
			resizeBounds.width = minimumWidthNeeded;
		}
		// A full pool hides the area, but the handle rectangle below is still computed, so
		// hit-testing still works.
		if (!isPoolFull()) 
		{
			ViewUtils.drawLeftCenterRightSlices(areaLimitImagesTop, resizeBounds, g, null);
			Rectangle bottomBounds = new Rectangle(resizeBounds);
			bottomBounds.y = bottomImageY;
			bottomBounds.height = bottomImageHeight;
			ViewUtils.drawLeftCenterRightSlices(areaLimitImagesBottom, bottomBounds, g, null);
		}
		// The handle rectangle is the right slice's width at the area's right edge and spans both
		// the top and bottom slice heights.
		poolResizeRightLimitBounds = new Rectangle(
				(resizeBounds.x + resizeBounds.width - areaLimitImagesTop[2].getWidth(null)), 
				resizeBounds.y, 
				areaLimitImagesTop[2].getWidth(null), 
				topImageHeight + bottomImageHeight);
		poolResizeLimitsBounds = resizeBounds;
	}
	
	private void updateResizerLimitsImages() 
	{
		// Limit flags take priority over hover: slot 5 when any limit is reached, slot 4 while
		// hovering, otherwise slot 3.
		if (isRightResizerIsRed()) 
		{
			areaLimitImagesTop[2] = XIVImages.resizeDialogResizeArea[0][5]; 
			areaLimitImagesBottom[2] = XIVImages.resizeDialogResizeArea[1][5]; 
		}
		else if (lastBarActive == ACTIVE_RESIZE_RIGHT)
		{
			areaLimitImagesTop[2] = XIVImages.resizeDialogResizeArea[0][4]; 
			areaLimitImagesBottom[2] = XIVImages.resizeDialogResizeArea[1][4]; 
		}
		else
		{
			areaLimitImagesTop[2] = XIVImages.resizeDialogResizeArea[0][3]; 
			areaLimitImagesBottom[2] = XIVImages.resizeDialogResizeArea[1][3]; 
		}
	}
	
	private int getLeftLimitStartX(Graphics g)
	{
		// Cached value; it is reset when the committed size is updated.
		if (leftLimitBoundsX != null) 
		{
			return leftLimitBoundsX;
		}
		double volumeOriginalSize = barData[VOLUME_ORIGINAL_SIZE];
		double poolUsed = barData[POOL_TOTAL_SIZE] - barData[POOL_FREE_SIZE];
		// Shouldn't happen
		if (volumeOriginalSize > poolUsed) 
		{
			// Caps the original size at the used size, so the offset below cannot go past the
			// committed segment.
			volumeOriginalSize = poolUsed;
		}
		// With no committed segment, or when the volume's original size (truncated) equals all
		// used space, the area starts at the inner bound of 2.
		if (poolCommittedBarBounds != null && (int)volumeOriginalSize != (int)poolUsed) 
		{
			// With no original size, the area starts this many pixels to the left of the committed
			// segment's end.
			int offset = LEFT_LIMIT_IMAGE_OFFSET;
			if (volumeOriginalSize > 0) 
			{
				double startPercents = 100.0 * minimumUnitSizeWidth / totalPoolBounds.width;
				
				// Share of the pool beyond one unit, scaled to the width left after the start
				// segment. Example: total 1000, original 100, unit 1, width 845 and unit width 50
				// give 9.91%, scaled to about 9.32%, plus a start of 5.92%.
				double volumeSizePercents = 100.0 * (volumeOriginalSize - MIN_VOLUME_SIZE_UNIT) / (barData[POOL_TOTAL_SIZE] - MIN_VOLUME_SIZE_UNIT);
				int widthRemainsAfterStart = (int)((100 - startPercents) / 100 * totalPoolBounds.width);
				volumeSizePercents = (volumeSizePercents * widthRemainsAfterStart) / totalPoolBounds.width;
				Rectangle volumeBounds = ViewUtils.drawPercentageBar((Graphics2D)g, areaLimitImagesTop, null, null, totalPoolBounds, startPercents + volumeSizePercents, 0, null, true, 0, minimumUnitSizeWidth)[0];
				offset = volumeBounds.width;
			}
			// The area's left edge is set back from the end of the committed segment by the width
			// of the volume's own original share.
			leftLimitBoundsX = poolCommittedBarBounds.x + poolCommittedBarBounds.width - offset;
			return leftLimitBoundsX;
		}
		leftLimitBoundsX = LIMIT_OFFSET_FOR_INNER_POOL_BOUND;
		return leftLimitBoundsX;
	}
	
	private void paintPoolCommittedLabel(Graphics g) 
	{
		if (poolCommittedBarBounds == null) 
		{
			return;
		}
		
		double committedSize = barData[POOL_TOTAL_SIZE] - barData[POOL_FREE_SIZE];
		FontMetrics fm = g.getFontMetrics(regularTS.getFont());
		// The committed size is truncated to an int before it is formatted with the GB suffix.
		String text = BundleManager.getInstance().getMessage(Resource.titles, "POOLS.ALLOCATED", getSizeString((int)committedSize));
		String fullText = BundleManager.getInstance().getMessage(Resource.titles, "POOLS.FULLY_ALLOCATED");
		// The first 15 px of the segment are left out, and the text is centered in the rest
		// together with the full-pool notice.
		int offset = 15;
		int width = poolCommittedBarBounds.width - offset;
		int spaceBetweenStrings = fm.stringWidth(" ");
		int fullPoolExtraLength = (isPoolFull() ? (fm.stringWidth(fullText) + spaceBetweenStrings) : 0);
		int mainTextLength = fm.stringWidth(text);
		// Won't draw it, it would be ugly...
		if (fm.stringWidth(text) >= width) 
		{
			return;
		}
		int startX = poolCommittedBarBounds.x + offset + (width - mainTextLength - fullPoolExtraLength) / 2;
		// Starting 15 pixels from the left.
		ViewUtils.drawStringByTextStyle(g, text, startX, poolCommittedBarBounds.y + 23, StoragePoolResizeBar.snapshotsTS, null);
		// If pool is full we want also to print notice to the user.
		if (isPoolFull())
		{
			ViewUtils.drawStringByTextStyle(g, fullText, startX + mainTextLength + spaceBetweenStrings, poolCommittedBarBounds.y + 23, fullTS, null);
		}
	}
	
	private void paintPoolCommittedBar(Graphics g)
	{
		double freeSize = barData[POOL_FREE_SIZE];
		double committedSize = barData[POOL_TOTAL_SIZE] - freeSize;
		if (committedSize == 0) 
		{
			// Null bounds skip the committed label and make getLeftLimitStartX fall back to the
			// inner bound.
			poolCommittedBarBounds = null;
			return;
		}
		double startPercents = 100.0 * minimumUnitSizeWidth / totalPoolBounds.width;
		double committedSizeAfterMinimumSize = committedSize - MIN_VOLUME_SIZE_UNIT;
		double poolSizeRemainsAfterStart = (barData[POOL_TOTAL_SIZE] - MIN_VOLUME_SIZE_UNIT);  
		double committedSizeAfterStartRatio = committedSizeAfterMinimumSize / poolSizeRemainsAfterStart;
		int widthRemainsAfterStart = totalPoolBounds.width - minimumUnitSizeWidth;
		int widthOfCommittedAfterStart = (int)(Math.round(widthRemainsAfterStart * committedSizeAfterStartRatio));
		Rectangle[] resArray = ViewUtils.drawPercentageBar((Graphics2D)g, alreadyCommittedBarImages, null, null, totalPoolBounds, startPercents, 0, null, true, 0);
		Rectangle committedBounds = resArray[0];
		committedBounds.width += widthOfCommittedAfterStart;
		// Keeps one minimum unit of width free at the right while the pool has any free space.
		int maxX = getBarWidth() - (barData[POOL_FREE_SIZE] > 0 ? minimumUnitSizeWidth : 0);
		// The segment is clamped only when the volume has no original size.
		if (barData[VOLUME_ORIGINAL_SIZE] == 0) 
		{
			committedBounds.width = Math.min(maxX - committedBounds.x, committedBounds.width);
		}
		// Once the segment reaches the width of the end cap from the pool's right edge, it is
		// redrawn as a full bar with its end cap instead of the open-ended slices.
		if ((committedBounds.x + committedBounds.width) > (totalPoolBounds.x + totalPoolBounds.width - alreadyCommittedBarImages[0].getWidth(null))) 
		{
			double committedPercents = 100.0 * committedBounds.width / totalPoolBounds.width;
			ViewUtils.drawPercentageBar((Graphics2D)g, alreadyCommittedBarImages, null, null, totalPoolBounds, committedPercents, 0, null, false, 0);
		}
		else 
		{
			ViewUtils.drawLeftCenterRightSlices(alreadyCommittedBarImagesNoEnd, committedBounds, g, null);
		}
		poolCommittedBarBounds = committedBounds;
	}
	
	public int getBarWidth()
	{
		// Leaves a 5 px margin on the right of the panel.
		return getWidth() - 5;
	}
	
	public boolean isRightResizerIsRed() {
		return (reachedLimit[LIMIT_MAXIMUM_SIZE] || reachedLimit[LIMIT_MINIMUM_SIZE] || reachedLimit[LIMIT_CANT_DECREASE]);
	}	
	
	private void paintPoolTotalSizeBar(Graphics g)
	{
		int y = getMiddleYForImage(poolBarImages[0]);
		totalPoolBounds = new Rectangle(0, y, getBarWidth(), poolBarImages[0].getHeight(null));
		ViewUtils.drawLeftCenterRightSlices(poolBarImages, totalPoolBounds, g, null);
		// Scales one unit to pixels, with a floor of 50; for example, 845 × 1 / 1000 ≈ 0.85
		// becomes 50.
		minimumUnitSizeWidth = (int)Math.max(MIN_VOLUME_SIZE_WIDTH, totalPoolBounds.width * MIN_VOLUME_SIZE_UNIT / barData[POOL_TOTAL_SIZE]);
	}
	
	private Rectangle paintVolumeSizeLabel(Graphics g) 
	{
		Rectangle bounds = poolResizeLimitsBounds;
		double size = barData[VOLUME_SIZE] * barData[VOLUMES_NUMBER];
		String sizeText = SnapshotsUtil.getSizeString(size);
		String hardSoftSizeStr = (barData[VOLUMES_NUMBER] > 1 ? BundleManager.getInstance().getMessage(Resource.titles, "COMPONENT.VOLUMES") : BundleManager.getInstance().getMessage(Resource.titles, "COMPONENT.VOLUME"));
		String fullText =  hardSoftSizeStr + sizeText;
		int labelSideWidth = labelImage[0].getWidth(null);
		Image sideImage = areaLimitImagesTop[0];
		// Space inside the resize area after both side slices of the area and of the label.
		int availableWidth = bounds.width - (2 * sideImage.getWidth(null)) - (2 * labelSideWidth);
		String text = fullText;
		FontMetrics fm = g.getFontMetrics(volNewSizeTS.getFont());
		// Falls back from the volume word plus size, to the size alone, to a plain formatted
		// number, and finally to no label.
		if (availableWidth < fm.stringWidth(text)) 
		{
			text = sizeText;
			if (availableWidth < fm.stringWidth(text)) 
			{
				text = new IntegerHandler().getFormatedValue((int)size);
				if (availableWidth < fm.stringWidth(text)) 
				{
					// Returning null takes the label out of the hover hit test until it fits
					// again.
					return null;
				}
			}
		}
		int labelHeight = labelImage[0].getHeight(null);
		// Right-aligns the label just inside the area's right side slice, with 4 px of padding.
		int labelRightX = bounds.x + bounds.width - sideImage.getWidth(null);
		int labelWidth = fm.stringWidth(text) + (2 * labelSideWidth) + 4;
		int labelY = bounds.y - 2;
		Rectangle labelBounds = new Rectangle(labelRightX - labelWidth, labelY, labelWidth, labelHeight);
		updateHardSoftLabelImages();
		ViewUtils.drawLeftCenterRightSlices(labelImage, labelBounds, g, null);
		int labelArrowWidth = XIVImages.resizeDialogLabelArrows[0].getWidth(null) + 4;
		int labelArrowHeight = XIVImages.resizeDialogLabelArrows[0].getHeight(null);
		// Arrows appear only while the handle is active: the right arrow unless the maximum is
		// reached, the left arrow unless a minimum or no-decrease limit is reached.
		if (lastBarActive == ACTIVE_RESIZE_RIGHT) 
		{
			if (!reachedLimit[LIMIT_MAXIMUM_SIZE]) 
			{
				g.drawImage(XIVImages.resizeDialogLabelArrows[1], labelBounds.x + labelBounds.width - labelArrowWidth, labelBounds.y + ((labelBounds.height - labelArrowHeight) / 2), null);
			}
			if (!reachedLimit[LIMIT_MINIMUM_SIZE] && !reachedLimit[LIMIT_CANT_DECREASE]) 
			{
				g.drawImage(XIVImages.resizeDialogLabelArrows[0], labelBounds.x + 4, labelBounds.y + ((labelBounds.height - labelArrowHeight) / 2), null);
			}
		}
		int startX = labelBounds.x + ((labelBounds.width - fm.stringWidth(text)) / 2);
		ViewUtils.drawStringByTextStyle(g, text, startX, labelBounds.y + 12, volNewSizeTS, null);
		return labelBounds;
	}
	
	private void updateHardSoftLabelImages() 
	{
		// Label background follows the handle: slot 2 when a limit is reached while active, slot 1
		// when active, otherwise slot 0.
		if (lastBarActive == ACTIVE_RESIZE_RIGHT) 
		{
			if (isRightResizerIsRed()) 
			{
				labelImage = XIVImages.resizeDialogPoolSizeLabel[2];
			}
			else 
			{
				labelImage = XIVImages.resizeDialogPoolSizeLabel[1];
			}
		}
		else 
		{
			labelImage = XIVImages.resizeDialogPoolSizeLabel[0]; 
		}
	}
	
	private String getSizeString(int sizeInGB) 
	{
		return BundleManager.getInstance().getMessage(Resource.titles, "SIZE_TEXT", sizeInGB, "GB");
	}	
	
	private int getMiddleYForImage(Image image) 
	{
		return (getHeight() - image.getHeight(null)) / 2;
	}	
	
	/**
	 * This method check if a specific point is in a Rectangle or in array of Rectangles
	 * @param p Point to check
	 * @param rectToCheck Rectangle to check
	 * @return - true if the point is in the Rectangle or in array of Rectangles. Otherwise returns false.
	 */
	private boolean isRectanglesContainPoint(Point p, Rectangle... rectToCheck) {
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
	 * Clears all three limit flags, which returns the handle and label to their untinted images
	 * and brings the arrows back on the next paint.
	 */
	public void initResizers() {
		updateLimitReached(LIMIT_MAXIMUM_SIZE, false);
		updateLimitReached(LIMIT_CANT_DECREASE, false);
		updateLimitReached(LIMIT_MINIMUM_SIZE, false);
	}
	
	public void setCreateOrResizeMode(int mode) {
		this.mode = mode;
	}
}
