package com.obtaren.snapshot;

import com.ibm.icu.util.ULocale;
import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.CapacityHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Hard free: Bounds, Main Text
 * Hard free mouse is over: Bounds, Main Text
 *   (Volumes Used: Main text, Volumes Used Bounds, mouse is over: Full Text)
 *   (Snapshots Used: Main text, Snapshots Used Bounds, mouse is over: Full Text)
 * Uncommitted Soft Space: Bounds, Main Text
 * Volumes Used: Bounds, Main Text
 * Volumes Used mouse is over: Full Text
 * Snapshots Used: Bounds, Main Text
 * Snapshots Used mouse is over: Full Text
 * Volumes Allocated: Bounds, Main Text
 * Volumes Allocated mouse is over: Full Text
 * Snapshots Reserved: Bounds, Main Text
 * Snapshots Reserved mouse is over: Full Text
 * Hard Capacity: Bounds, Main Text
 * Hard Capacity mouse is over: Full Text
 */
public class PoolUsageImage extends ImageIcon {
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(PoolUsageImage.class);
	
	//This is the gap between the bar and the text above/below it.
	public static final int TEXT_GAP_ABOVE_BAR = -19;
	/**
	 * Text baselines: y - 19 above the bar for hard texts, y + 28 below for soft texts.
	 */
	public static final int TEXT_GAP_BELOW_BAR = 28;

	public static final int MINIMUM_BAR_WIDTH = 5;
	
	private static final int CELL_PADDING = 10;
	
	/**
	 * ARROW_UP and ARROW_DOWN pick the first index of the arrow and section image tables,
	 * ARROW_REGULAR and ARROW_OVER the second. The same values serve as hover indexes for the bar
	 * images.
	 */
	public static final int ARROW_UP = 0;
	public static final int ARROW_DOWN = 1;
	
	public static final int ARROW_SHOWN = 0;
	public static final int ARROW_HIDDEN = 1;
	
	public static final int ARROW_REGULAR = 0;
	public static final int ARROW_OVER = 1;
	
	//not active mean where the mouse didn't got yet.
	private static final int ACTIVE_NONE = -1;
	/**
	 * Area ids held in lastBarActive. ACTIVE_SOFT_TOTAL and ACTIVE_HARD_FREE also tell
	 * paintBarArrow which arrow to draw.
	 */
	private static final int ACTIVE_SOFT_SNAPSHOT = 1;
	private static final int ACTIVE_SOFT_FREE = 2;
	private static final int ACTIVE_SOFT_VOLUME = 3;
	private static final int ACTIVE_HARD_VOLUME = 4;
	private static final int ACTIVE_HARD_SNAPSHOT = 5;
	private static final int ACTIVE_HARD_FREE = 6;
	private static final int ACTIVE_SOFT_TOTAL = 7;

	//Text colors
	private static final Color RED_TEXT_COLOR = new Color(198, 26, 26);
	private static final Color ORANGE_TEXT_COLOR = new Color(207, 92, 23);
	private static final Color YELLOW_TEXT_COLOR = new Color(186, 175, 16);
	private static final Color BLUE_TEXT_COLOR = new Color(25, 90,159);
	private static final Color BLUE_HARD_TEXT_COLOR = new Color(116, 146, 179);
	public static final Color REGULAR_TEXT_COLOR = new Color(0x888888);
	public static final Color REGULAR_BOLD_TEXT_COLOR = new Color(0x555555);
	private static final Color SOFT_TOTAL_TEXT_COLOR = new Color(0x555555);
	
	/**
	 * 7 pixels, the same inset used for the hard bar and the soft total arrow inside the main bar.
	 */
	public static final int HARD_BAR_LEFT_PADDING = CELL_PADDING-3;

	//Some spacing
	private int RIGHT_SPACE_PADDING = 25;
	
	/**
	 * Smallest horizontal gap kept between a left text and the total text to its right.
	 */
	public static int MIN_TEXT_GAP = 15;
	
	/**
	 * Taken from image 3 of the regular up section, the arrow piece in drawSectionArrow.
	 */
	public static int arrowHeight = XIVImages.poolUsageSections[ARROW_UP][ARROW_REGULAR][3].getHeight(null);
	public static int arrowWidth = XIVImages.poolUsageSections[ARROW_UP][ARROW_REGULAR][3].getWidth(null);

	private double hardTotal;
	private double softTotal;
	private double hardFree;
	private double softFree;

	private int softVolumesUsed; //The amount volumes allocataed. the size without the block size in mind.
	private int snapshotsTotal; // Size that should be committed from Soft Capcatity for snapshot total  snapshotsTotal = softTotal - softfree - volums allocated
	private int volumesUsed;	//Total used ratio by volumes ie. volume usages / hardtotal
	private int snapshotsUsed;  //Total used ratio by snapshots ie. snapshot usages / hardtotal
	
	private int percentage;
	
	//Images
	private Image[][] hardImages = XIVImages.poolUsageTotalHardBar;
	private Image[][][] usedVolumesImages = XIVImages.poolUsageUsedHardBar;
	/**
	 * Start as color 0 regular, replaced by setSnapshotUsedImages once snapshots are used.
	 */
	private Image[] usedSnapshotImages = { XIVImages.poolUsageSnapshotBarColors[0][0][0], XIVImages.poolUsageSnapshotBarColors[0][0][1],
			XIVImages.poolUsageSnapshotBarColors[0][0][2] };
	
	/**
	 * Sections narrower than both end pieces plus the arrow get a dot instead.
	 */
	private static int arrowMinimumWidth = XIVImages.poolUsageSections[ARROW_UP][ARROW_REGULAR][0].getWidth(null) + arrowWidth
			+ XIVImages.poolUsageSections[ARROW_UP][ARROW_REGULAR][2].getWidth(null);
	
	/**
	 * Reset on every mouse move, and left as ACTIVE_NONE for an inactive row.
	 */
	private int lastBarActive = ACTIVE_NONE; //Pool usage by default is not active
	private boolean activeRow = false;//If this pool row is active.
	
	//Rectangles of bars
	private Rectangle mainBarBounds; // The big main bar that contain all the bars
	private Rectangle volumesCommittedBounds; //Area bar on complete soft bar that is commited by volumes.
	private Rectangle snapshotsCommittedBounds; //Area bar on complete soft bar that is commited by snapshot.
	private Rectangle hardTotalBarBounds; //Area bar on complete soft bar that show hard capacity.
	private Rectangle hardFreeBounds; //Area bar on complete hard bar that is free.
	private Rectangle volumeUsedBounds; //Area bar on complete hard bar that is used by volumes.
	private Rectangle snapshotUsedBounds; //Area bar on complete hard bar that is used by snapshots.
	/**
	 * Refilled each paint, soft bar first, then hard bar.
	 */
	private List<BarDrawData> barsToDrawList = new ArrayList<BarDrawData>(); //A local list for the drawings that should be drawn over

	//Text rectanges. To measure where they are draw and later calculate the arrows
	TextRectangle softTotalTextBounds;
	Rectangle volumesCommitedTextBounds;
	Rectangle snapCommittedTextBounds;
	TextRectangle hardTotalTextBounds;
	Rectangle volumesUsedTextBounds;
	Rectangle snapshotsUsedTextBounds;
	
	/**
	 * Original text style of the soft capacity
	 */
	TextStyle softTotalTS = new TextStyle(XIVImages.poolUsageFont, SOFT_TOTAL_TEXT_COLOR);

	/**
	 * Gamma used to paint UI in Disconnected case
	 */
	private final double DISCONNECTED_STATE_GAMMA = 0.8F;
	
	private boolean isSystemInDisconnectedState;

	private int volumeUsageColor;
	
	/***
	 * Creates a new Pool Widget
	 * @param hardTotal The total hard capacity. Assume it's never zero.
	 * @param softTotal The total soft capacity. Assume it's never zero. if -1: represent that the current system is offline and can't get data.
	 * @param hardFree The free hard capacity left
	 * @param softFree The free soft capacity left
	 * @param snapshotsTotal The Reserved snapshot soft capacity
	 * @param volumesUsed The already used hard capacity for volumes. How much hard space been written to the array. 
	 * @param snapshotsUsed The used hard capacity for snapshot. How much hard space been writen on the snapshots of this array
	 * @param volumeUsageColor The overall usage color index of the volumes
	 * @param system The system that owns the pool
	 */
	public PoolUsageImage(int hardTotal, int softTotal, int hardFree, int softFree, int snapshotsTotal, int volumesUsed, int snapshotsUsed, int volumeUsageColor, SystemState system ) {
		log.debug("Add Pool Object: " + hardTotal + ',' + softTotal + ',' + hardFree + ',' + softFree + ',' + snapshotsTotal+ ',' + volumesUsed +','+ snapshotsUsed);
		initialize(hardTotal, softTotal, hardFree, softFree, snapshotsTotal, volumesUsed, snapshotsUsed, volumeUsageColor, system);
		
	}
	
	/**
	 * Updates this Pool usage image
	 * @param pool
	 */
	public void update(Pool pool){
		// Only stores the new values; repainting is left to the caller.
		initialize(pool.getSize(), pool.getSoftSize(), pool.getFree(), pool.getSoftFree(), pool.getSnapshotsSize(), pool.getVolumesUsed(), pool.getSnapshotsUsed(), pool.getVolumeUsageColor(), pool.getOwnerSystemState());
	}

	public void initialize(int hardTotal, int softTotal, int hardFree, int softFree, int snapshotsTotal, int volumesUsed, int snapshotsUsed, int volumeUsageColor, SystemState system) {
		// Called from the constructor and from update. Every value derived from the inputs is
		// recomputed here, while bar and text bounds keep their last painted values until the next
		// paint.
		this.hardTotal = hardTotal;
		this.softTotal = softTotal;
		this.hardFree = hardFree;
		this.softFree = softFree;
		this.snapshotsTotal = snapshotsTotal;
		this.volumesUsed = volumesUsed;
		this.snapshotsUsed = snapshotsUsed;
		// Volumes allocated is what is left of the soft total after soft free and the snapshot
		// reservation, each converted by StorageUtil before subtracting. If the three converted
		// values were 1000, 300 and 200, the result is 500. The double is truncated to int.
		this.softVolumesUsed = (int)(StorageUtil.convertSizeFromRoundGBToExactSize(softTotal, system) - StorageUtil.convertSizeFromRoundGBToExactSize(softFree, system) -
				StorageUtil.convertSizeFromRoundGBToExactSize(snapshotsTotal, system));
		//The allocated volumes are never shown as less than the used volumes
		this.softVolumesUsed = Math.max(volumesUsed, softVolumesUsed);
		
		// The overall color of the volumes
		this.volumeUsageColor = volumeUsageColor;
		
		// When the soft size is unknown (negative), the pool is treated as hard storage: all used hard space counts as volumes used.
		if (softTotal<0){
			log.debug("hardTotal=" + hardTotal + ", hardFree=" + hardFree);
			// Example: hardTotal 1000 and hardFree 250 give volumesUsed 750, whatever volumesUsed
			// was passed in.
			this.volumesUsed=hardTotal-hardFree;
			this.snapshotsUsed=0;
		}
		
		// Hard used out of hard total, for example 750 of 1000. getPriority returns it.
		percentage = StorageUtil.getUsedPercentage(hardTotal - hardFree, hardTotal); 
		
		//update the Disconnected State Flag
		isSystemInDisconnectedState = system.isSystemDisconnectedWithCacheDataAvailable();
	}

	@Override
	public boolean equals(Object other){
		// Only the four capacity totals are compared. Used, reserved, color and disconnected state
		// are ignored, and only an exact PoolUsageImage class matches.
		if (other.getClass()!= PoolUsageImage.class){
			return false;
		}
		PoolUsageImage otherPoolUsage = (PoolUsageImage)other;
		if (this.hardTotal==otherPoolUsage.hardTotal &&
			this.softTotal==otherPoolUsage.softTotal &&
			this.hardFree==otherPoolUsage.hardFree &&
			this.softFree==otherPoolUsage.softFree){
			return true;
		}
		return false;
	}
	
	/**
	 * @return Returns the used percentage - used only to set color
	 */
	public int getPriority(){
		return percentage;
	}
	
	/**
	 * Returns the color index of the areas, taken from the volume usage color. Index 1 is shown as index 0.
	 * @return The color index.
	 */
	protected int getColorFromPercentage() {
		int colorIndex = volumeUsageColor;
		// The same index selects used-bar images and the text color in getMainColor.
		colorIndex = colorIndex==1 ? 0 : colorIndex;
		
		return colorIndex;
	}

	/**
	 * Checks if the x,y point contain in one of the bars that should change the arrow height
	 * @param x The mouse x position coordinate
	 * @param y The mouse y position coordinate
	 * @param isPoolWidgetActive indication if this row is currently active/view on the left pane.
	 */
	public void mouseIsOver(int x, int y, boolean isPoolWidgetActive) {
		log.debug("Mouse moved to " + x + ',' + y);
		//Reset state
		lastBarActive = ACTIVE_NONE;
		
		// Stored before the early return, so text styles and the short snapshot text follow row
		// activity even when no area is hit.
		this.activeRow = isPoolWidgetActive;
		
		//If not active, it's not per item - therefore, we want to update only that the row is active and don't change anything else.
		if (!isPoolWidgetActive){
			return;
		}
		
		/*
		 * Smaller regions are checked first; the first hit wins.
		 */
		Point p = new Point(x, y);
		// The used-volume and used-snapshot parts come before hard free, and all hard parts come
		// before the committed ones, since they sit inside mainBarBounds. The hard total text
		// counts as hard free.
		if (isRectanglesContainPoint(p, volumeUsedBounds)) {
			lastBarActive = ACTIVE_HARD_VOLUME;
		} else if (isRectanglesContainPoint(p, snapshotUsedBounds)) {
			lastBarActive = ACTIVE_HARD_SNAPSHOT;
		} else if (isRectanglesContainPoint(p, hardFreeBounds, hardTotalTextBounds)) {
			lastBarActive = ACTIVE_HARD_FREE;
		} else if (isRectanglesContainPoint(p, volumesCommittedBounds)) {
			//Go from the middle balls
			if (y>=volumesCommittedBounds.y+volumesCommittedBounds.height/2) {
				// Only the lower half of the volumes committed part activates it. A point in its
				// upper half leaves no area active, since the chain stops at this branch.
				lastBarActive = ACTIVE_SOFT_VOLUME;
			} else if (x > volumesCommittedBounds.x + volumesCommittedBounds.width) {
				lastBarActive = ACTIVE_SOFT_VOLUME;
			}
		} else if (isRectanglesContainPoint(p, snapshotsCommittedBounds)) {
			lastBarActive = ACTIVE_SOFT_SNAPSHOT;
		} else if (mainBarBounds!=null && mainBarBounds.contains(p)) {
			// The point is soft free only if it lies right of both committed parts. Example:
			// volumes committed at 10 width 100 and snapshots width 40 give a free start of 150. A
			// missing part counts as 0.
			int volCommittedRightX = volumesCommittedBounds==null ? 0 : volumesCommittedBounds.x + volumesCommittedBounds.width;
			int startOfFreeSoftX = (volCommittedRightX) + (snapshotsCommittedBounds==null ? 0 : snapshotsCommittedBounds.width);	//The x that the free space starts.
			if (x >= startOfFreeSoftX) {
				lastBarActive = ACTIVE_SOFT_FREE;
			}
			
		} else if ( isRectanglesContainPoint(p, softTotalTextBounds)) {
			lastBarActive = ACTIVE_SOFT_FREE; //The soft total text is mapped to the soft free area
		}
	}
	
	/**
	 * Get a rectangle or point of rectangles and checks if the point is inside the rectangle. Currently use for main bounds.
	 * @param p Object represent a point
	 * @param rectToCheck A list of rectangles to check. can get null for each one of them (that check means false)
	 * @return true if any of the region contain the point
	 */
	private boolean isRectanglesContainPoint(Point p, Rectangle... rectToCheck) {
		//Check null first - this case i just skip each one to check.
		if (rectToCheck==null) {
			// A null array means nothing to test. Null entries are skipped, so bounds not yet
			// computed never match.
			return false;
		}
		
		int i;
		for (i=0; i<rectToCheck.length; i++) {
			if (rectToCheck[i]!=null && rectToCheck[i].contains(p)) {
				return true;
			}
		}
		return false;
	}
	
	/***
	 * Paints the image icon
	 * @see javax.swing.ImageIcon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public void paintIcon(Component c, Graphics g, final int x, final int y) {
		// The grayscale path paints the whole component into an offscreen image and copies it at
		// 0,0. x and y still place the drawing inside that image as in the direct path.
		if(isSystemInDisconnectedState){
			//paint the same way but in Grayscale
			
			// The hints of the destination Graphics2D must be used in the GrayScaleImage Painting
			final RenderingHints hints = ((Graphics2D)g).getRenderingHints();
			
			Image img = ImageProcessing.makeGrayscaleImageFast(null, new ImageProcessing.PaintCallbackInterface() {
				@Override
				public int getImageWidth() {
					return c.getSize().width;
				}
				
				@Override
				public int getImageHeight() {
					return c.getSize().height;
				}
				
				@Override
				public void doPaint(Graphics2D dstContext) {
					//apply hints
					dstContext.setRenderingHints(hints);
					doPaintIcon(c, dstContext, x, y);
				}
			},DISCONNECTED_STATE_GAMMA,null,null);
			
			//draw anyway even the previous and the new are not the same size
			g.drawImage(img,0,0,null);
		}
		else{
			doPaintIcon(c, g, x, y);
		}
	}
	
	/**
	 * Order matters. paintMainBar sets mainBarBounds, and paintCommittedBar derives
	 * hardTotalBarBounds from it. paintHardBars needs hardTotalBarBounds, the texts need all bar
	 * bounds, and the section arrows need the text bounds.
	 */
	public void doPaintIcon(Component c, Graphics g, int x, int y) {
		// Returning here keeps every bound from the previous paint, which mouseIsOver keeps
		// testing against. Before the first visible paint they are null, which mouseIsOver
		// tolerates.
		if (!c.isVisible()) { //Don't draw if not visible - save CPU.
			return;
		}
		
		//update text
		ViewUtils.enableAntiAliasing((Graphics2D)g);
		
		//Clear the list from last painting
		barsToDrawList.clear();
		
		// Paint the rectangle that spans the whole container so later on can be combined with exactly injected pixels
		paintMainBar(c, g, x, y);

		// Draw the commited soft bar. This bar is displayed on top of SoftBar BUT at the TOP of the MainBar
		paintCommittedBar(c, g, y);
		
		// Draw the hard bar area. This bar is displayed on top of HardBar (ie. allocated soft size)
		paintHardBars(g, y);
		
		// Paints the texts of the bar. Texts are dynamic, so they need to be painted always.
		paintTexts(c, g, y);
		
		//Draw things that can cause the bars to be hidden (like sections)
		drawSectionsAndBars((Graphics2D)g);
	}

	/**
	 * Draw the sections arrows that contain of a arrows top and bottom
	 */
	private void drawSectionsAndBars(Graphics2D g) {
		// Every entry was added during this paint, the soft one by paintCommittedBar and the hard
		// one by paintHardBars, so all bounds are already set.
		int mainBarHeight = mainBarBounds.height;
		for (BarDrawData data: barsToDrawList) {
			// Per entry. It keeps the two sections of one bar from drawing it twice and tells the
			// final step to skip it.
			boolean barWasDrawn = false; //mark if this bar was dran at this level
			// The soft entry uses down arrows below the committed parts. Any other entry is
			// treated as the hard bar, with up arrows above the used parts.
			if (data.getAreaId()==ACTIVE_SOFT_VOLUME) {
				//Draw soft volume section
				int topDown = ARROW_DOWN;
				Image[][] sectionsImages = XIVImages.poolUsageSections[topDown]; 
				
				// A section is handled only when both the part and its text have width. A
				// zero-width text bounds means the text was not placed.
				if (volumesCommittedBounds.width>0 && volumesCommitedTextBounds.width > 0) {
					// Committed parts use bounds trimmed to the hard-bar inset, keeping the lower
					// arrow inside the ends of the main bar.
					Rectangle sectionArrowBounds = getLowerSectionArrowBounds(volumesCommittedBounds);
					boolean barWasDrawnNow = drawSectionArrow(g, data, lastBarActive==ACTIVE_SOFT_VOLUME, sectionsImages, sectionArrowBounds, 
							volumesCommitedTextBounds, arrowHeight, arrowWidth, topDown==ARROW_UP, mainBarHeight, barWasDrawn);
					barWasDrawn = barWasDrawn || barWasDrawnNow;
				}
				
				if (snapshotsCommittedBounds.width>0 && snapCommittedTextBounds.width > 0) {
					Rectangle sectionArrowBounds = getLowerSectionArrowBounds(snapshotsCommittedBounds);
					boolean barWasDrawnNow = drawSectionArrow(g, data, lastBarActive==ACTIVE_SOFT_SNAPSHOT, sectionsImages, sectionArrowBounds, 
							snapCommittedTextBounds, arrowHeight, arrowWidth, topDown==ARROW_UP, mainBarHeight, barWasDrawn);
					barWasDrawn = barWasDrawn || barWasDrawnNow;
				}
			} else {
				//Draw hard volume section
				int topDown = ARROW_UP;
				Image[][] sectionsImages = XIVImages.poolUsageSections[topDown]; 
				
				// The hard used parts are passed untrimmed, as they lie inside hardTotalBarBounds.
				if (volumeUsedBounds.width>0 && volumesUsedTextBounds.width > 0) {
					boolean barWasDrawnNow = drawSectionArrow(g, data, lastBarActive==ACTIVE_HARD_VOLUME, sectionsImages, volumeUsedBounds, 
							volumesUsedTextBounds, arrowHeight, arrowWidth, topDown==ARROW_UP, mainBarHeight, barWasDrawn);
					barWasDrawn = barWasDrawn || barWasDrawnNow;
				}
				
				if (snapshotUsedBounds.width>0 && snapshotsUsedTextBounds.width > 0) {
					boolean barWasDrawnNow = drawSectionArrow(g, data, lastBarActive==ACTIVE_HARD_SNAPSHOT, sectionsImages, snapshotUsedBounds, 
							snapshotsUsedTextBounds, arrowHeight, arrowWidth, topDown==ARROW_UP, mainBarHeight, barWasDrawn);
					barWasDrawn = barWasDrawn || barWasDrawnNow;
				}
			}
			//Draw the bar if no section drew it already.
			if (!barWasDrawn) {
				// When a section drew an arrow rather than a dot, the bar is drawn last so it sits
				// on top of the arrow.
				data.drawBar(g);
			}
		}
	}

	/**
	 * Trims a committed part so it stays HARD_BAR_LEFT_PADDING pixels inside both ends of the main
	 * bar. Example: main bar at 10 width 300 and a part at 12 width 298 become x 17 width 286. The
	 * right test uses the untrimmed part.
	 */
	private Rectangle getLowerSectionArrowBounds(Rectangle barBounds) {
		Rectangle sectionArrowBounds = (Rectangle)barBounds.clone();
		
		//Need to cut the bounds width up so the arrow will not move to the left
		if (barBounds.x < mainBarBounds.x + HARD_BAR_LEFT_PADDING) {
			//Set the left so now the arrow is out of the bounds
			int delta = mainBarBounds.x + HARD_BAR_LEFT_PADDING - barBounds.x;
			sectionArrowBounds.x += delta;
			sectionArrowBounds.width -= delta;
		}
		
		//Need to cut the bounds width up so the arrow will not move to the right. this only if the right of the bar is pass the start of green bounds
		if (barBounds.x + barBounds.width >mainBarBounds.x + mainBarBounds.width - HARD_BAR_LEFT_PADDING) {
			int delta = barBounds.x + barBounds.width - (mainBarBounds.x + mainBarBounds.width - HARD_BAR_LEFT_PADDING);
			sectionArrowBounds.width -= delta;
		}
		return sectionArrowBounds;
	}
	
	/**
	 * Draws the section arrows (v^v) and the dots similar to the view dots.
	 * @param g The workhorse graphics2d
	 * @param data The bar draw data information, used to draw the bar when needed
	 * @param isMouseOver is the mous cursor is over the section
	 * @param sectionsImages The default section images array
	 * @param barBounds The bar rectnagle bounds
	 * @param textBounds The text bounds of the same section (for example for volumes allocated, the bounds and text bounds of volumes allocated).
	 * @param arrowHeight The height of the arrow
	 * @param arrowWidth The width of the arrow
	 * @param isTopArrow Indicate if this the top grow arrow of the section
	 * @param mainBarHeight The height of the main white bar that it's half of this section is under
	 * @param barWasAlreadyDrawn Indicate if the bar was already drawn
	 * @return true if the bar was drawn
	 */
	public static boolean drawSectionArrow(Graphics2D g, BarDrawData data, boolean isMouseOver, Image[][] sectionsImages, Rectangle barBounds, Rectangle textBounds,
			int arrowHeight, int arrowWidth, boolean isTopArrow, int mainBarHeight, boolean barWasAlreadyDrawn) {
		// Image 0 and 2 are the fixed ends, 3 is the arrow and 1 the stretched middle, matching
		// arrowMinimumWidth and arrowWidth.
		int isOver = isMouseOver?ARROW_OVER:ARROW_REGULAR;
		Image[] images = sectionsImages[isOver];
		
		//Min arrow point help to position the arrow
		int arrowOffset = getArrowOffset(arrowWidth, barBounds, textBounds);
		
		Rectangle sectionArrowBounds = (Rectangle)barBounds.clone();
		// arrowMinimumWidth is both end images plus the arrow. Below it, a dot centered on the
		// part replaces the arrow.
		if (sectionArrowBounds.width < arrowMinimumWidth) {
			//The rect is too narrow for the arrow, so a dot is drawn instead.
			int arrowUpDown = isTopArrow ? ARROW_UP : ARROW_DOWN;
			
			//The dot now will made from bar
			int dotY = sectionArrowBounds.y;
			int dotX = barBounds.x + barBounds.width/2 - XIVImages.poolUsageDots[arrowUpDown][isOver].getWidth(null)/2;
			
			//Draw only if not painted before
			if (!barWasAlreadyDrawn) {
				// The bar is drawn before the dot so the dot lands on top. true is returned even
				// if an earlier section already drew it, so the caller never redraws it over the
				// dot.
				data.drawBar(g);
			}
			
			//Draw the dots
			if (isTopArrow) {
				// Top dots sit one part height above the part, bottom dots half a height plus 4
				// below its top.
				g.drawImage(XIVImages.poolUsageDots[arrowUpDown][isOver], dotX, dotY - barBounds.height, null);
			} else {
				g.drawImage(XIVImages.poolUsageDots[arrowUpDown][isOver], dotX, dotY + barBounds.height/2 + 4, null);
			}
			return true;
		}
		
		sectionArrowBounds.height = arrowHeight; //Make it left and right the two section image
		
		if (isTopArrow) {
			// Example: a main bar 20 high moves the top arrow up by 12 pixels.
			sectionArrowBounds.translate(0, -mainBarHeight/2-2); //This is to move the arrow up
		} else {
			sectionArrowBounds.translate(0, 1); //Move the arrow slightly lower
		}
		
		//Draw the arrow section. The left and right are drawn as fixed width images and the center auto strech
		ViewUtils.drawLeftCenterArrowRight(g, images[ 0 ], images[ 1 ], images[3], images[2], arrowOffset, sectionArrowBounds);
		// false tells the caller the bar still has to be drawn, over the arrow.
		return false;
	}

	//Calculated the X where the arrow should start - in relation to the bounds of the left bar
	private static int getArrowOffset(int arrowWidth, Rectangle barBounds, Rectangle textBounds) {
		//Arrow start is at the center of the left text.
		int arrowOffsetX = Math.min(
				barBounds.x+barBounds.width-arrowWidth /*Don't cross over the end of the widget*/,
				textBounds.x+textBounds.width/2 /*Start each side to the middle*/
							) - 1 /*This is to adjust the gap between two */;
		
		// Prevent negative x values in the arrow
		arrowOffsetX = Math.max(
				barBounds.x+arrowWidth /*Don't be at the left of the widget*/,
				arrowOffsetX
			);
		
		// The offset is relative to the bar's x. Example: bar at 100 width 200, arrowWidth 10 and
		// text centered at 150: min(290, 150) - 1 = 149, then max(110, 149) = 149, so the offset
		// is 49.
		return arrowOffsetX - barBounds.x;
	}

	/**
	 * Paints the statics Texts. The dynamics texts for this item are attached to their graphical item and mouse over controller. 
	 * @param g The graphics object that is actually used to perform the paint.
	 * @param y The Y Cord that is use as base-line to all texts.
	 */
	private void paintTexts(Component c, Graphics g, int y) {
		
		//Draw soft total text and return it's boundery
		softTotalTextBounds = drawSoftTotalText(g, y, true);
		
		//Draw volumes commited text and return it's boundery
		volumesCommitedTextBounds = drawVolCommittedText(g, y, softTotalTextBounds, true);

		//Draw snapshots commited text and return it's boundery
		snapCommittedTextBounds = drawSnapCommittedText(g, y, volumesCommitedTextBounds, softTotalTextBounds, true);
		
		//paint arrows for active bars
		paintBarArrow(g, y, ACTIVE_SOFT_TOTAL);

		//Draw Hard total text and return it's boundery
		hardTotalTextBounds = drawHardTotalText(g, y, true);
		
		//Draw volumes used text and return it's boundery
		volumesUsedTextBounds = drawVolUsedText(g, y, hardTotalTextBounds, true);
		
		//Draw snapshots used text and return it's boundery
		snapshotsUsedTextBounds = drawSnapUsedText(g, y, volumesUsedTextBounds, hardTotalTextBounds, true);
		
		//paint arrows for active bars
		paintBarArrow(g, y, ACTIVE_HARD_FREE);
		
	}


	/**
	 * Write the Snapshot reserved text if needed
	 * @param g the graphics object that is used to write
	 * @param y The y position where we need to write.
	 * @param volCommittedTextBounds The Volumes committed text bound. Needed to see that the text does not overlap the volumes committed text. 
	 * @param softTotalTextBounds The soft total text bounds - used to know if text of left is merged. 
	 * @param drawText Indication if we need to actually draw the text or just calculate it's position
	 * @return The text bounds of the snapshot committed text if this was drawn.
	 */
	private Rectangle drawSnapCommittedText(Graphics g, int y, Rectangle volCommittedTextBounds, TextRectangle softTotalTextBounds, boolean drawText) {
		// Committed texts sit below the bar at y + 28. The returned bounds have width 0 whenever
		// the text is not placed, which callers read as no text.
		int textY = y + TEXT_GAP_BELOW_BAR;
		
		//Draw the arrows
		Rectangle textBounds = new Rectangle(); //Nee to do it everytime - we can't be sure if it will be drawn. If not, we will mark the width as 0!
		
		//Don't draw at all of the width is zero
		if (snapshotsCommittedBounds.width> 0) {
			
			//Take from the arrow you get when going down to the start of the line!
			int arrowX = getArrowXAtTheEndOfRectangle(snapshotsCommittedBounds);
			
			//text start when this is volumes allocated area
			String drawStr = isActiveRow() ? BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".SNAPSHOTS_RESERVED.SHORT", getSizeString(snapshotsTotal)) 
			: getSizeString(snapshotsTotal);
			
			// No threshold color or bold. Only the active area or row switches to the bold over
			// font.
			TextStyle labelTs = getTextStyle(ACTIVE_SOFT_SNAPSHOT, false, false, false);
			
			FontMetrics fontMetrics = g.getFontMetrics(labelTs.getFont());
			int stringWidth = fontMetrics.stringWidth(drawStr);
			
			//Start is min of arrow OR end - snapshot text - minGap: the gap is always kept
			int maxPossibleX = Math.min(
					softTotalTextBounds.x - MIN_TEXT_GAP - stringWidth, 
					arrowX+4 //should start 'above' the arrow location
					);
			
			//Start of text is as much as it could. Right next to the left soft text, but only if it has width (ie not covered by volumes committed)
			int volCommittedEnd = volCommittedTextBounds.width==0? 0 : volCommittedTextBounds.x + volCommittedTextBounds.width + MIN_TEXT_GAP;
			// maxPossibleX keeps MIN_TEXT_GAP before the soft total text and at most 4 pixels past
			// the arrow. Example: soft total text at 400, width 80, arrow at 300: min(305, 304) =
			// 304. stringX = max(volumes end, min(220, 304)) = 220 when the volumes text ends
			// before 220.
			int stringX = Math.max(volCommittedEnd, 
									Math.min(arrowX -stringWidth, maxPossibleX)
									);
			
			//text is too long for width, need to draw the long text over
			boolean isOverlap = stringX> maxPossibleX;
			
			// merged marks that the long text took the place of the soft total text. Later steps
			// keep that position.
			boolean merged = false;
			//check here if merge because having same text without the x issue that we need to fix.
			if (isOverlap || softTotalTextBounds.isTextMerged()){
				//Full text has format of: Snapshots reserved 500GB of 1500GB
				//This will force to the full text 
				drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".SNAPSHOTS_RESERVED.LONG", getSizeString(snapshotsTotal), 
						getSizeString(softTotal), getCommittedSnapshotsPercents() + "%");
				stringWidth = fontMetrics.stringWidth(drawStr);
				// Right-aligned with the end of the soft total text, which is not drawn when
				// merged.
				stringX = softTotalTextBounds.x + softTotalTextBounds.width - stringWidth;
				merged = true;
			}
		
			//Check if text is over:
			boolean isMouseOver = lastBarActive==ACTIVE_SOFT_SNAPSHOT;
			if (isMouseOver) {
				//If not merged before we need to write the string by condition of arrow position
				if (!softTotalTextBounds.isTextMerged() && !merged) {
					//Medium text has format of: Snapshots reserved 500GB (60%)
					drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".SNAPSHOTS_RESERVED.MEDIUM", getSizeString(snapshotsTotal), getCommittedSnapshotsPercents() + "%");
					stringWidth = fontMetrics.stringWidth(drawStr);
					// Medium text ends at the arrow but never starts left of the main bar.
					stringX = Math.max(mainBarBounds.x, arrowX-stringWidth);
				} else {
					//medium2 text: Snapshots reserved 500GB of 1500GB (over full capcaity left)
					drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".SNAPSHOTS_RESERVED.MEDIUM2", getSizeString(snapshotsTotal), getSizeString(softTotal));
					stringWidth = fontMetrics.stringWidth(drawStr);
					// The merged text keeps its place, only pulled right to the main bar start.
					stringX = Math.max(mainBarBounds.x, stringX);
				}
				
				isOverlap = false; //Don't want to check for overlap when mouse is over. we can move to buttom of the bar.
			}
			
			//Still past the allowed start - use the long text before the soft total text
			if (stringX > maxPossibleX && !merged) {
				// Reached when not merged and the text still starts past maxPossibleX. The long
				// text then ends exactly where the soft total text starts, with no gap.
				drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".SNAPSHOTS_RESERVED.LONG", getSizeString(snapshotsTotal), 
						getSizeString(softTotal), getCommittedSnapshotsPercents() + "%");
				stringWidth = fontMetrics.stringWidth(drawStr);
				stringX = softTotalTextBounds.x - stringWidth;
			}
						
			//Check that start of string didn't go out of bound. Start of drawing is the max(main start bar, the start of the searched string).
			boolean textHasEnoughRoom = !isOverlap && stringX - arrowX < 5; //GAP of 5 should fix the rendering bugs with the arrows when someone having the same size.
			
			// Room means no unresolved overlap and a start less than 5 pixels right of the arrow.
			// Otherwise the bounds stay empty and nothing is drawn.
			if (textHasEnoughRoom) {
				textBounds.x = stringX;
				textBounds.y = textY - fontMetrics.getAscent();
				textBounds.width = stringWidth;
				textBounds.height = fontMetrics.getHeight();
			}
			
			//Draw only if fix in tex space
			if (textHasEnoughRoom && drawText) {
				ViewUtils.drawStringByTextStyle(g, drawStr, stringX, textY,	labelTs, null);
			}
		}
		
		return textBounds;
	}

	/**
	 * Write the Snapshot used text if needed
	 * @param g the graphics object that is used to write
	 * @param y The y position where we need to write.
	 * @param volumesUsedTextBounds The Volumes used text bound. Needed to see that the text does not overlap the volumes used text. 
	 * @param hardTotalTextBounds The hard total text bounds - used to know if text of left is merged.
	 * @param drawText Indication if we need to actually draw the text or just calculate it's position
	 * @return The text bounds of the snapshot used text if this was drawn.
	 */
	private Rectangle drawSnapUsedText(Graphics g, int y, Rectangle volumesUsedTextBounds, TextRectangle hardTotalTextBounds, boolean drawText) {
		// Used texts sit above the bar at y - 19.
		int textY = y + TEXT_GAP_ABOVE_BAR;
		
		//Draw the arrows
		Rectangle textBounds = new Rectangle(); //Nee to do it everytime - we can't be sure if it will be drawn. If not, we will mark the width as 0!
		
		//Don't draw at all of the width is zero
		if (snapshotUsedBounds.width> 0) {
			
			//Take from the arrow you get when going down to the start of the line!
			int arrowX = getArrowXAtTheEndOfRectangle(snapshotUsedBounds);
			
			//text start when this is snapshots used area
			String drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".USED_SNAPSHOTS.SHORT", getSizeString(snapshotsUsed));
			
			// type picks the split US rendering below: 1 short, 2 medium, 3 medium2, 4 long. Other
			// locales draw drawStr whole.
			int type = 1;
			TextStyle labelTs = getTextStyle(ACTIVE_HARD_SNAPSHOT, true, true, false);
			TextStyle sizeTs = getTextStyle(ACTIVE_HARD_SNAPSHOT, false, true, true);
			// softTs styles the trailing Hard word, using the ACTIVE_SOFT_TOTAL area.
			TextStyle softTs = getTextStyle(ACTIVE_SOFT_TOTAL, true, true, false);
			
			FontMetrics fontMetrics = g.getFontMetrics(labelTs.getFont());
			int stringWidth = fontMetrics.stringWidth(drawStr);

			// Unlike the committed case, stringX below is not capped by maxPossibleX, so an
			// overflow shows up as isOverlap.
			int maxPossibleX = Math.min(
					hardTotalTextBounds.x - MIN_TEXT_GAP - stringWidth, 
					arrowX+4 //should start 'above' the arrow location
					);
			
			//Start of text is as much as it could. Right next to the volumes used text, but only if it has width
			int volUsedEnd = volumesUsedTextBounds.width==0? 0 : volumesUsedTextBounds.x + volumesUsedTextBounds.width + MIN_TEXT_GAP;
			int stringX = Math.max(volUsedEnd, arrowX-stringWidth);
			
			//text is too long for width, need to draw the long text over
			boolean isOverlap = stringX> maxPossibleX;
			
			// Merging needs allowMerge, which drawHardTotalText clears while hard free is hovered.
			// An overlap then hides this text.
			boolean merged = false;
			//check here if merge because having same text without the x issue that we need to fix.
			if ((isOverlap || hardTotalTextBounds.isTextMerged()) && hardTotalTextBounds.isAllowMerge()){
				//Full text has format of: Used snapshots 500GB of 1500GB Hard (x%)
				//This will force to the full text 
				drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".USED_SNAPSHOTS.LONG", getSizeString(snapshotsUsed), 
						getSizeString(hardTotal), StorageUtil.getUsedPercentage(snapshotsUsed, hardTotal) + "%");
				type = 4;
				stringWidth = fontMetrics.stringWidth(drawStr);
				// The long text ends where the hard total text starts.
				stringX = hardTotalTextBounds.x - stringWidth;
				merged = true;
			}
			
			//Check if text is over:
			boolean isMouseOver = lastBarActive==ACTIVE_HARD_SNAPSHOT;
			if (isMouseOver) {
				
				//If not merged before we need to write the string by condition of arrow position
				if (!hardTotalTextBounds.isTextMerged() && !merged) {
					//Medium text has format of: Used snapshots 500GB (60%)
					drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".USED_SNAPSHOTS.MEDIUM", getSizeString(snapshotsUsed), StorageUtil.getUsedPercentage(snapshotsUsed, hardTotal) + "%");
					type = 2;
					
					stringWidth = fontMetrics.stringWidth(drawStr);
					stringX= Math.max(mainBarBounds.x, arrowX-stringWidth);
				} else {
					//medium2 text: Used snapshots 500GB of 1500GB Hard
					drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".USED_SNAPSHOTS.MEDIUM2", getSizeString(snapshotsUsed), getSizeString(hardTotal));
					type = 3;
	
					stringWidth = fontMetrics.stringWidth(drawStr);
					stringX = Math.max(mainBarBounds.x, stringX);
				}
				
				isOverlap = false; //Don't want to check for overlap when mouse is over. we can move to buttom of the bar.
			}
			
			//Check that start of string didn't go out of bound. Start of drawing is the max(main start bar, the start of the searched string).
			boolean textHasEnoughRoom = !isOverlap && stringX - arrowX < 5; //GAP of 5 should fix the rendering bugs with the arrows when someone having the same size.
			
			if (textHasEnoughRoom) {
				textBounds.x = stringX;
				textBounds.y = textY - fontMetrics.getAscent();
				textBounds.width = stringWidth;
				textBounds.height = fontMetrics.getHeight();
			}
			
			//Draw only if fix in tex space
			if (textHasEnoughRoom && drawText) {
				// In the US locale, numbers are drawn in sizeTs and words in labelTs or softTs,
				// piece by piece. drawStr then serves only for width and position.
				if (BundleManager.getInstance().getLocale().equals(ULocale.US)) {
					switch (type) {
					case 1:
						ViewUtils.drawStringByTextStyle(g, getSizeString(snapshotsUsed), stringX, textY, sizeTs, null);
						stringX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(snapshotsUsed));
						ViewUtils.drawStringByTextStyle(g, " Used snapshots", stringX, textY,	labelTs, null);
						break;
					case 2:
						ViewUtils.drawStringByTextStyle(g, getSizeString(snapshotsUsed), stringX, textY, sizeTs, null);
						stringX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(snapshotsUsed));
						ViewUtils.drawStringByTextStyle(g, " Used snapshots (" + StorageUtil.getUsedPercentage(snapshotsUsed, hardTotal)+ "%)",
								stringX, textY,	labelTs, null);
						break;
					case 3:
						ViewUtils.drawStringByTextStyle(g, getSizeString(snapshotsUsed), stringX, textY, sizeTs, null);
						stringX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(snapshotsUsed));
						ViewUtils.drawStringByTextStyle(g, " Used snapshots of ", stringX, textY, labelTs, null);
						stringX += g.getFontMetrics(labelTs.getFont()).stringWidth(" Used snapshots of ");
						ViewUtils.drawStringByTextStyle(g, getSizeString(hardTotal), stringX, textY, sizeTs, null);
						stringX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(hardTotal));
						ViewUtils.drawStringByTextStyle(g, " Hard", stringX, textY, softTs, null);
						break;
					case 4:
						ViewUtils.drawStringByTextStyle(g, getSizeString(snapshotsUsed), stringX, textY, sizeTs, null);
						stringX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(snapshotsUsed));
						ViewUtils.drawStringByTextStyle(g, " Used snapshots of ", stringX, textY, labelTs, null);
						stringX += g.getFontMetrics(labelTs.getFont()).stringWidth(" Used snapshots of ");
						ViewUtils.drawStringByTextStyle(g, getSizeString(hardTotal), stringX, textY, sizeTs, null);
						stringX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(hardTotal));
						ViewUtils.drawStringByTextStyle(g, " Hard (" + StorageUtil.getUsedPercentage(snapshotsUsed, hardTotal) + "%)",
								stringX, textY, softTs, null);
						break;

					default:
						break;
					}
				} else {
					ViewUtils.drawStringByTextStyle(g, drawStr, stringX, textY,	labelTs, null);
				}
			}
		}
		
		return textBounds;
	}

	protected String getPrefix() {
		return "POOL_USAGE";
	}
	
	protected String getHardPrefix() {
		return "POOL_USAGE";
	}

	/**
	 * Write the Volumes Used text if needed. This by default test both soft volumes and used snapshots commite
	 * @param g The usable Graphics object
	 * @param y the y position to put
	 * @param hardTotalTextBounds The text bound of the hard total text. Used only to decide if the text is merged.
	 * @param drawText Indication if we need to actually draw the text or just calculate it's position
	 * @return The volume used text bound.
	 */
	private Rectangle drawVolUsedText(Graphics g, int y, TextRectangle hardTotalTextBounds, boolean drawText) {
		int textY = y + TEXT_GAP_ABOVE_BAR;
		Rectangle textBounds = new Rectangle(); //Nee to do it everytime - we can't be sure if it will be drawn. If not, we will mark the width as 0!
		
		//Don't draw at all of the width is zero
		if (volumeUsedBounds.width> 0) {

			//Take from the arrow you get when going down to the start of the line!
			int volUsedArrowX = getArrowXAtTheEndOfRectangle(volumeUsedBounds);

			//text start when this is volumes used area
			String drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".USED_VOLUMES.SHORT", getSizeString(volumesUsed));
			int type = 1;
			
			TextStyle labelTs = getTextStyle(ACTIVE_HARD_VOLUME, true, true, false);
			TextStyle sizeTs = getTextStyle(ACTIVE_HARD_VOLUME, false, true, true);
			TextStyle hardTs = getTextStyle(ACTIVE_HARD_FREE, true, true, false);
			
			FontMetrics fontMetrics = g.getFontMetrics(labelTs.getFont());
			int stringWidth = fontMetrics.stringWidth(drawStr);
			// Short text ends at the arrow but not before the main bar start.
			int stringX = Math.max(mainBarBounds.x, volUsedArrowX - stringWidth);

			//text is too long for width, need to draw the long text over
			boolean isOverlap = hardTotalTextBounds.x - MIN_TEXT_GAP - stringWidth < stringX;
			
			// isOverlap means the text would come within MIN_TEXT_GAP of the hard total text.
			// Example: hard total text at 400, width 100, start 290: 400 - 15 - 100 = 285 < 290.
			boolean merged = false;
			//check here if merge because having same text without the x issue that we need to fix.
			if (hardTotalTextBounds.isAllowMerge()){
				if (isOverlap || hardTotalTextBounds.isTextMerged()) {
					//Full text has format of: Volumes used <ammount> (x%) of <ammount> Hard - this will be displayed when the left is once to close or empty ie below the arrow of the used of the volumsed. 
					drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".USED_VOLUMES.LONG", getSizeString(volumesUsed),
							getSizeString(hardTotal), StorageUtil.getUsedPercentage(volumesUsed, hardTotal) + "%");

					type = 4;
					stringWidth = fontMetrics.stringWidth(drawStr);
					// Ends at the start of the hard total text.
					stringX = hardTotalTextBounds.x - stringWidth;
					merged = true;
				}
			} else {
				// With merging off, the text is pushed left to keep the gap, which can hide it by
				// the test below.
				stringX = Math.min(hardTotalTextBounds.x - MIN_TEXT_GAP-stringWidth, stringX);
			}


			//Check if text is over:
			boolean isMouseOver = lastBarActive==ACTIVE_HARD_VOLUME;
			if (isMouseOver) {
				//Meidum text has format of: Volumes used <amount> (x%) - this will be the text the arrow is on.
				
				//If not merged before we need to write the string by condition of arrow position
				if (!hardTotalTextBounds.isTextMerged() && !merged) {
					//Medium text has format of: Volumes used 500GB (60%)
					drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".USED_VOLUMES.MEDIUM", getSizeString(volumesUsed), StorageUtil.getUsedPercentage(volumesUsed, hardTotal) + "%");
					type = 2;
					stringWidth = fontMetrics.stringWidth(drawStr);
					stringX = Math.max(mainBarBounds.x, volUsedArrowX-stringWidth);
				} else {
					//medium2 text: Volumes used 500GB of 1500GB (over full capacity left)
					drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".USED_VOLUMES.MEDIUM2", getSizeString(volumesUsed), getSizeString(hardTotal));
					type = 3;

					stringWidth = fontMetrics.stringWidth(drawStr);
					stringX = Math.max(mainBarBounds.x, stringX);
				}
				isOverlap = false; //Don't want to check for overlap when mouse is over. we can move to buttom of the bar.
			}
			
			//Check that start of string didn't go out of bound. Start of drawing is the max(main start bar, the start of the searched string).
			boolean drawTextCondition = stringX >= 0;
			
			//Do not draw the text at all if the right side of the volume used bar is not located before the start of the text. Fix the collision issue between snapshot used and volumes used
			drawTextCondition = drawTextCondition && (merged || volUsedArrowX - stringWidth <= stringX);
			
			// Drawn only when the start is not negative and, unless merged, its right end reaches
			// its arrow.
			if (drawTextCondition) {
				textBounds.x = stringX;
				textBounds.y = textY - fontMetrics.getAscent();
				textBounds.width = stringWidth;
				textBounds.height = fontMetrics.getHeight();
			}
			
			//If snapshot used is shown (can be both snapshot and volume used shown)
			if (lastBarActive==ACTIVE_HARD_SNAPSHOT) {
				//Check if the text region of the snapshot is clashing with the bonunrys here
				Rectangle snapUsedTextBounds = drawSnapUsedText(g, y, textBounds, hardTotalTextBounds, false);
				// With used snapshots hovered, their text is laid out first without drawing. If it
				// starts inside this text, this one is dropped and its width set to 0.
				if (snapUsedTextBounds.x < textBounds.x + textBounds.width) {
					//Don't draw this text, it will hide the snapUsed text
					drawText = false;
					textBounds.width = 0; //Set the text width as zero so the hard total won't need to move
				}
			}
			
			//Draw only if fix in text space
			if (drawTextCondition && drawText) {
				//For english only, draw the story
				if (BundleManager.getInstance().getLocale().equals(ULocale.US)){
					switch(type){
					case 1:
						//Volumes used 500GB
						ViewUtils.drawStringByTextStyle(g, getSizeString(volumesUsed), stringX, textY, sizeTs, null);
						stringX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(volumesUsed));
						ViewUtils.drawStringByTextStyle(g, " Used Volumes",	stringX, textY,	labelTs, null);
						break;
					case 2:
						//Volumes used 500GB (60%)
						ViewUtils.drawStringByTextStyle(g, getSizeString(volumesUsed), stringX, textY, sizeTs, null);
						stringX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(volumesUsed));
						ViewUtils.drawStringByTextStyle(g, " Used Volumes (" + StorageUtil.getUsedPercentage(volumesUsed, hardTotal)+ "%)",
								stringX, textY,	labelTs, null);
						break;
					case 3:
						//Volumes used 500GB of 1500GB
						ViewUtils.drawStringByTextStyle(g, getSizeString(volumesUsed), stringX, textY, sizeTs, null);
						stringX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(volumesUsed));
						ViewUtils.drawStringByTextStyle(g, " Used Volumes of ", stringX, textY, labelTs, null);
						stringX += g.getFontMetrics(labelTs.getFont()).stringWidth(" Used Volumes of ");
						ViewUtils.drawStringByTextStyle(g, getSizeString(hardTotal), stringX, textY, sizeTs, null);
						stringX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(hardTotal));
						ViewUtils.drawStringByTextStyle(g, " Hard", stringX, textY, hardTs, null);
						break;
					case 4:
						//Volumes used 500GB of 1500GB (60%)
						ViewUtils.drawStringByTextStyle(g, getSizeString(volumesUsed), stringX, textY, sizeTs, null);
						stringX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(volumesUsed));
						ViewUtils.drawStringByTextStyle(g, " Used Volumes of ", stringX, textY, labelTs, null);
						stringX += g.getFontMetrics(labelTs.getFont()).stringWidth(" Used Volumes of ");
						ViewUtils.drawStringByTextStyle(g, getSizeString(hardTotal), stringX, textY, sizeTs, null);
						stringX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(hardTotal));
						ViewUtils.drawStringByTextStyle(g, " Hard (" + StorageUtil.getUsedPercentage(volumesUsed, hardTotal)+ "%)",
								stringX, textY, hardTs, null);
						break;
					default:
						break;
					}
				} else {
					//Other languages non-US
					ViewUtils.drawStringByTextStyle(g, drawStr, stringX, textY,	labelTs, null);
				}
			}
		}

		return textBounds;
	}
	
	/**
	 * Draw the volume committed text and return it's text bounds
	 * @param g The g workhorse
	 * @param y Where is the baseline of the text
	 * @param softTotalTextBounds The bounds of soft total text. Need to check where this text should be written
	 * @param drawText Indication if we need to actually draw the text or just calculate it's position
	 * @return The text bounds of the volume committed, form where we can check the snapshot committed.
	 */
	private Rectangle drawVolCommittedText(Graphics g, int y, TextRectangle softTotalTextBounds, boolean drawText) {
		int textY = y + TEXT_GAP_BELOW_BAR;
		
		// Unlike the other texts, this runs even when volumes committed has zero width. The zero
		// case is handled through softVolumesUsed further down.
		int volumesCommitedArrowX = getArrowXAtTheEndOfRectangle(volumesCommittedBounds);
		
		//text start when this is volumes allocated area
		String drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".VOLUMES_ALLOCATED.SHORT", getSizeString(softVolumesUsed));
		
		TextStyle labelTs = getTextStyle(ACTIVE_SOFT_VOLUME, false, false, false);
		
		FontMetrics fontMetrics = g.getFontMetrics(labelTs.getFont());
		int stringWidth = fontMetrics.stringWidth(drawStr);
		// Short text ends at the arrow but not before the main bar start.
		int stringX = Math.max(mainBarBounds.x, volumesCommitedArrowX - stringWidth);
		
		//text is too long for width, need to draw the long text over
		boolean isOverlap = softTotalTextBounds.x - MIN_TEXT_GAP - stringWidth < stringX;
		
		boolean merged = false;
		if (softTotalTextBounds.isAllowMerge()){
			if (isOverlap || softTotalTextBounds.isTextMerged()) {
				//Full text has format of: Volumes allocated XXXTB (YY%) of True Capcaity sub-soft capacity
				
				drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".VOLUMES_ALLOCATED.LONG", getSizeString(softVolumesUsed),
						getSizeString(softTotal), StorageUtil.getUsedPercentage(softVolumesUsed, softTotal) + "%");
				stringWidth = fontMetrics.stringWidth(drawStr);
				stringX = softTotalTextBounds.x+softTotalTextBounds.width - stringWidth;
				// If right-aligning would start below 0, the long text is centered in the main bar
				// instead. Example: bar at 10 width 300, text 200 wide: 10 + 150 - 100 = 60.
				stringX = stringX<0 ? mainBarBounds.x + mainBarBounds.width/2 - stringWidth/2 : stringX;
				merged = true;
			}
		}
		else{
			// Merging is off while soft free is hovered, so the text is pushed left to keep the
			// gap.
			stringX = Math.min(softTotalTextBounds.x - MIN_TEXT_GAP-stringWidth, stringX);
		}


		//Check if text is over:
		boolean isMouseOver = lastBarActive== ACTIVE_SOFT_VOLUME;
		if (isMouseOver) {
			if(!softTotalTextBounds.isTextMerged() && !merged) {
				//Medium text has format of: Volumes allocated XXXXTB (YY%) - this will be the text the arrow is on.
				drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".VOLUMES_ALLOCATED.MEDIUM", getSizeString(softVolumesUsed), StorageUtil.getUsedPercentage(softVolumesUsed, softTotal) + "%");
				stringWidth = fontMetrics.stringWidth(drawStr);
				stringX = Math.max(mainBarBounds.x, volumesCommitedArrowX-stringWidth);
			} else {
				//medium2 text: Volumes allocated XXXXTB of YYYYTB (over soft capacity)
				drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".VOLUMES_ALLOCATED.MEDIUM2", getSizeString(softVolumesUsed), getSizeString(softTotal));

				stringWidth = fontMetrics.stringWidth(drawStr);
				stringX = Math.max(mainBarBounds.x, stringX);
			}
			isOverlap = false; //Don't want to check for overlap when mouse is over. we can move to buttom of the bar.
		}
					
		//Check that start of string didn't go out of bound. Start of drawing is the max(main start bar, the start of the searched string).
		//If this, there is even less than zero pixels for text. So need to check that at the first place.
		boolean shouldDrawText = stringX >=0;
		
		// Bounds are built before drawing so the snapshot committed layout below can avoid them.
		Rectangle textBounds = new Rectangle(stringX, textY - fontMetrics.getAscent(), stringWidth, fontMetrics.getHeight()); 
		if(softVolumesUsed == 0){//for 0, we want to put empty rectangle as the next one can be anywhere.
			textBounds.width=0;
		}
		
		//Calculate snapshot committed text bounds and check it's arrow, it can affect the availability of drawing the text.
		Rectangle snapCommitedTextBounds = drawSnapCommittedText(g, y, textBounds, softTotalTextBounds, false);

		// With reserved snapshots hovered, their text wins any clash and this one is hidden.
		if (lastBarActive==ACTIVE_SOFT_SNAPSHOT) {
			if(snapCommitedTextBounds.x < textBounds.x + textBounds.width) {
				drawText = false;
				textBounds.width = 0; //We can't draw the text, so we set it's width as zero and bounds at the start of the freeSpaceRectangle.
			}
		} else {
			// With no volumes allocated, the text keeps its full width only when the snapshot
			// committed text is absent or starts after this text and the gap.
			if (softVolumesUsed==0 &&
				(snapCommitedTextBounds.width==0 || 
				 snapCommitedTextBounds.x > textBounds.x+stringWidth+MIN_TEXT_GAP)
				) {
				//set width to full, as we can draw the text in full from the next free position after this text.
				textBounds.width = stringWidth;			
			}
		}
		
		if(shouldDrawText==false){// doen't want to put as negative
			textBounds.width = 0;
		}

		
		// Drawing needs positive width, so each hiding step above also stops the draw.
		if (drawText && textBounds.width>0 ) {
			ViewUtils.drawStringByTextStyle(g, drawStr, stringX, textY,	labelTs, null);
		}
		
		return textBounds;
	}

	
	/**
	 * Draw the hard total text of the bar
	 * @param g The drawing workhorse
	 * @param y Where to base the bar
	 * @param drawText Indication if we need to actually draw the text or just calculate it's position
	 * @return The text bounds of the hard total text.
	 */
	private TextRectangle drawHardTotalText(Graphics g, int y, boolean drawText) {
		/*
		 * If the text on the left reaches this text, or the area is active, the texts are merged.
		 */
		
		int textY = y + TEXT_GAP_ABOVE_BAR; //text y position of the upper part of the hard bar
		
		//calculate hard total text size
		int hardTotalArrowX = getBoundsArrowXAtTheEndOfRectangle(hardTotalBarBounds);
		
		//searched text start with the name of the text (total hard capacity)
		String drawStr = BundleManager.getInstance().getMessage(Resource.titles, getHardPrefix() + ".HARD.SHORT", getSizeString(hardTotal));
		int type = 1;
		
		TextStyle labelTs = getTextStyle(ACTIVE_HARD_FREE, true, true, false);
		TextStyle sizeTs = getTextStyle(ACTIVE_HARD_FREE, false, true, true);
		
		FontMetrics fontMetrics = g.getFontMetrics(labelTs.getFont());
		int stringWidth = fontMetrics.stringWidth(drawStr);
		// Hard total text ends at the bounds arrow at the end of the hard bar.
		int maxHardX = hardTotalArrowX - stringWidth;
		int hardTotalX = hardTotalArrowX - stringWidth;
		TextRectangle hardTotalTextBounds = new TextRectangle(hardTotalX, textY - fontMetrics.getAscent(), stringWidth, fontMetrics.getHeight());
		
		//First check if the hard used now (volumes and snapshots) is enough part of the way
		Rectangle volumesUsedTextBounds = drawVolUsedText(g, y, hardTotalTextBounds, false);		
		// Merge when the laid-out used-volumes text ends at or past the start of the hard total
		// text.
		boolean isMerge = volumesUsedTextBounds.x + volumesUsedTextBounds.width >= hardTotalTextBounds.x;
		// Width of the merged left text, later used as the least x of the hard total text.
		int mergedLeftRectWidth = isMerge ? volumesUsedTextBounds.width : 0; //This part are the first things to the left of the text that we need to combine.

		//If there is merge and the current active is one of VolumeUsed/SnapshotUsed then correct how to draw
		boolean mouseIsOver = lastBarActive==ACTIVE_HARD_VOLUME || lastBarActive==ACTIVE_HARD_SNAPSHOT; 
		// Hovering a used part of a merged row empties the hard total text and moves its x to the
		// end of the left text.
		if (isMerge && mouseIsOver) {
			//Text on of the first one on the left is full doesn't matter if it's actual the full text or short text because it should be too long.
			volumesUsedTextBounds = drawVolUsedText(g, y, hardTotalTextBounds, false);
			hardTotalX = Math.max(volumesUsedTextBounds.x + volumesUsedTextBounds.width, hardTotalX);
			drawStr = ""; //We will not draw this text
		} else {	//Left part or the total used isn't merged (yet), check again if text is merged now including snapshot:
			Rectangle snapshotsUsedTextBounds = drawSnapUsedText(g, y, volumesUsedTextBounds, hardTotalTextBounds, false);
			isMerge = snapshotsUsedTextBounds.x + snapshotsUsedTextBounds.width >= hardTotalTextBounds.x;
			mergedLeftRectWidth = isMerge ? snapshotsUsedTextBounds.width : mergedLeftRectWidth;
			// The flag is stored before the snapshot layout below is repeated, so that second
			// layout sees the merged state.
			hardTotalTextBounds.setTextMerged(isMerge);
			if (isMerge && mouseIsOver) {
				//Text on one of the first one on the left is full doesn't matter if it's actual the full text or short text because it should be too long.
				snapshotsUsedTextBounds = drawSnapUsedText(g, y, volumesUsedTextBounds, hardTotalTextBounds, false);
				hardTotalX = Math.max(snapshotsUsedTextBounds.x + snapshotsUsedTextBounds.width, hardTotalX);
				drawStr = ""; //We will not draw this text
			} else {
				//Not merged, check if this text is active and change it
				if (lastBarActive==ACTIVE_HARD_FREE) {
					//Full text is a little mix of left and right with additional string
					drawStr = BundleManager.getInstance().getMessage(Resource.titles, getHardPrefix() + ".HARD.LONG", getSizeString(hardFree), getSizeString(hardTotal), StorageUtil.getUsedPercentage(hardFree, hardTotal) + "%");
					// type 2 draws the long US form. isMerge forces width and x to be recomputed
					// for the longer string. allowMerge false stops the used texts laid out in
					// paintTexts from merging into it while hard free is hovered.
					type=2;
					isMerge = true;
					hardTotalTextBounds.setAllowMerge(false);
				}
			}
		}
		
		
		//If merged need to move the left text width
		isMerge |= mergedLeftRectWidth>0;
		// Any merged left text also forces the recompute below.
		hardTotalTextBounds.setTextMerged(isMerge);
		
		if (isMerge) {
			stringWidth = fontMetrics.stringWidth(drawStr);
			maxHardX = hardTotalArrowX - stringWidth;
			// Example: arrow at 300, text 120 wide, merged left text 90 wide, main bar at 10: x =
			// max(10 + 90, min(180, x)). An empty drawStr gives width 0.
			hardTotalX = Math.min(maxHardX, hardTotalX);
			
			hardTotalX = Math.max(mainBarBounds.x+mergedLeftRectWidth, hardTotalX);
			hardTotalTextBounds.x = hardTotalX;
			hardTotalTextBounds.width = stringWidth; //Set with because we use it 

		} 
		
		// US type 1 draws the number and " Hard" separately; type 2 draws the long free form.
		if(drawText){
			if (BundleManager.getInstance().getLocale().equals(ULocale.US)) {
				//Just Handle type 1/2
				String hardLabel = " Hard";
				switch (type) {
				case 1:
					ViewUtils.drawStringByTextStyle(g, getSizeString(hardTotal), hardTotalX, textY, sizeTs, null);
					hardTotalX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(hardTotal));
					ViewUtils.drawStringByTextStyle(g, hardLabel, hardTotalX, textY, labelTs, null);
					break;
				case 2:
					ViewUtils.drawStringByTextStyle(g, getSizeString(hardFree) + " Hard free of " + getSizeString(hardTotal), hardTotalX, textY, sizeTs, null);
					hardTotalX += g.getFontMetrics(sizeTs.getFont()).stringWidth(getSizeString(hardFree) + " Hard free of " + getSizeString(hardTotal));
					ViewUtils.drawStringByTextStyle(g, hardLabel + " (" + StorageUtil.getUsedPercentage(hardFree, hardTotal) + "%)",
							hardTotalX, textY,	labelTs, null);
					break;
				default:
					break;
				}
			} else {
				ViewUtils.drawStringByTextStyle(g, drawStr, hardTotalX, textY, labelTs, null);
			}
		}
		
		return hardTotalTextBounds;
	}
	
	
	/**
	 * Draw the text of the soft total and return it's bound
	 * @param g
	 * @param y
	 * @param drawText Indication if we need to actually draw the text or just calculate it's position
	 */
	private TextRectangle drawSoftTotalText(Graphics g, int y, boolean drawText) {
		// Soft total text sits below the bar, ending at the bounds arrow 7 pixels inside the main
		// bar's right end.
		int textY = y + TEXT_GAP_BELOW_BAR;

		boolean recalculate = false;
		
		//check information needed to draw soft total left arrow
		int softTotalArrowX = getBoundsArrowXAtTheEndOfRectangle(mainBarBounds) - HARD_BAR_LEFT_PADDING;
		
		//text start when this is soft total area
		String drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".SOFT.SHORT", getSizeString(softTotal));
		
		TextStyle labelTs = getTextStyle(ACTIVE_SOFT_TOTAL, false, false, false);
		
		FontMetrics fontMetrics = g.getFontMetrics(labelTs.getFont());
		int stringWidth = fontMetrics.stringWidth(drawStr);
		int maxSoftX = softTotalArrowX - stringWidth;
		int softTotalX = softTotalArrowX - stringWidth;
		TextRectangle softTotalTextBounds = new TextRectangle(softTotalX, textY - fontMetrics.getAscent(), stringWidth, fontMetrics.getHeight());
		
		//if Uncommitted Soft Capacity then need to shift text to left.
		Rectangle volCommitTextBounds = drawVolCommittedText(g, y, softTotalTextBounds, false);
		// Merge when the laid-out volumes committed text ends at or past the start of the soft
		// total text.
		boolean isVolsMerge = volCommitTextBounds.x + volCommitTextBounds.width >= softTotalTextBounds.x;

		//only if needed, then check if the snapshot is merged as well
		boolean isSnapMerge = false;
		
		softTotalTextBounds.setTextMerged(isVolsMerge);
		
		boolean showFreeSoft = lastBarActive==ACTIVE_SOFT_FREE;
		boolean mouseIsOverVolOrSnap = lastBarActive==ACTIVE_SOFT_VOLUME || lastBarActive==ACTIVE_SOFT_SNAPSHOT; 
			
			
		// Hovering soft free always shows the long text, never merged, and turns merging off for
		// the committed texts laid out afterwards.
		if(showFreeSoft){
			//Full text is a little mix of left and right with additional string
			drawStr = BundleManager.getInstance().getMessage(Resource.titles, getPrefix() + ".SOFT.LONG", getSizeString(softFree), getSizeString(softTotal), StorageUtil.getUsedPercentage(softFree, softTotal) + "%");
			isVolsMerge = false;
			// recalculate is set only here, so width and x below are recomputed only for the long
			// soft free text.
			recalculate = true;
			softTotalTextBounds.setAllowMerge(false);
		}
		else if(isVolsMerge && mouseIsOverVolOrSnap){
			//Text on of the first one on the left is full doesn't matter if it's actual the full text or short text because it should be too long.
			volCommitTextBounds = drawVolCommittedText(g, y, softTotalTextBounds, false);
			softTotalX = Math.max(volCommitTextBounds.x + volCommitTextBounds.width, softTotalX);
			drawStr = ""; //We will not draw this text
		}
		else{//check if need to merge with snapshot
			Rectangle snapCommitTextBounds = drawSnapCommittedText(g, y, volCommitTextBounds, softTotalTextBounds, false);
			isSnapMerge = snapCommitTextBounds.x + snapCommitTextBounds.width >= softTotalTextBounds.x;
			softTotalTextBounds.setTextMerged(isSnapMerge);
			if (isSnapMerge && mouseIsOverVolOrSnap) {
				//Text on of the first one on the left is full doesn't matter if it's actual the full text or short text because it should be too long.
				snapCommitTextBounds = drawSnapCommittedText(g, y, volCommitTextBounds, softTotalTextBounds, false);
				softTotalX = Math.max(snapCommitTextBounds.x + snapCommitTextBounds.width, softTotalX);
				drawStr = ""; //We will not draw this text
			}				
		}
		
		
			
		//don't draw over merged volumeAllocated Text, or snap committed text, or over right arrow of soft total.
		if ((mouseIsOverVolOrSnap || showFreeSoft) && recalculate) {
			stringWidth = fontMetrics.stringWidth(drawStr);
			maxSoftX = softTotalArrowX - stringWidth;
			softTotalX = Math.min(maxSoftX, softTotalX);
			softTotalTextBounds.x = softTotalX;
			softTotalTextBounds.width = stringWidth; //Set with because we use it 
		} 
		
		// Not drawn when either committed text merged, hovered or not. The long forms of those
		// texts already include the soft total.
		if(drawText && !isVolsMerge && !isSnapMerge){//don't wont to draw empty string once the text overlap with left side text.
			ViewUtils.drawStringByTextStyle(g, drawStr, softTotalX, textY,	labelTs, null);
		}
		
		return softTotalTextBounds;
	}

	/**
	 * paints the arrow above or below the given bar.
	 * @param area The area whose arrow is drawn: the soft total (below) or the hard free (above).
	 */
	private void paintBarArrow(Graphics g, int y, int area) {
		
		//Arrows needs to have the same Y in both top and bottom arrows.
		int arrowUpY = y - 15;
		// Positions for the small arrows used when the texts fill the row.
		int arrowDownY = y - 3;
		
		//Look at the actual location of the given area and paint up or down.
		if (area==ACTIVE_SOFT_TOTAL) {
			// Same x as the soft total text's arrow.
			int arrowX = getBoundsArrowXAtTheEndOfRectangle(mainBarBounds) - HARD_BAR_LEFT_PADDING;
			
			//If the texts leave room for the arrow, the bounds arrow is drawn; otherwise a small arrow
			if (arrowX+1 > mainBarBounds.x+volumesCommitedTextBounds.width+snapCommittedTextBounds.width + softTotalTextBounds.width) {
				if (lastBarActive==ACTIVE_SOFT_FREE) {
					g.drawImage(XIVImages.poolUsageBoundsArrows[ARROW_DOWN][ARROW_OVER], 
							arrowX, y - mainBarBounds.height/2 + 3, null); //3 is how much we want to move up from the line
				} else {
					g.drawImage(XIVImages.poolUsageBoundsArrows[ARROW_DOWN][ARROW_REGULAR], 
							arrowX, y - mainBarBounds.height/2 + 3, null); //3 is how much we want to move up from the line
				}
			} else {
				if (lastBarActive==ACTIVE_SOFT_FREE) {
					g.drawImage(
							//Opposite color: when selected the regular image is drawn.
							XIVImages.poolUsageArrows[ARROW_DOWN][ARROW_REGULAR], 
							arrowX,
							arrowDownY, null);
				} else {
					g.drawImage(
							//Opposite color: when selected the regular image is drawn.
							XIVImages.poolUsageArrows[ARROW_DOWN][ARROW_OVER], 
							arrowX,
							arrowDownY, null);
				}
			}
		}

		if (area==ACTIVE_HARD_FREE) {
			// Same x as the hard total text's arrow.
			int arrowX = getBoundsArrowXAtTheEndOfRectangle(hardTotalBarBounds);
			
			//If the texts leave room for the arrow, the bounds arrow is drawn; otherwise a small arrow
			if (arrowX+1 > mainBarBounds.x+volumesUsedTextBounds.width+snapshotsUsedTextBounds.width + hardTotalTextBounds.width) {
				if (lastBarActive==ACTIVE_HARD_FREE) {
					g.drawImage(XIVImages.poolUsageBoundsArrows[ARROW_UP][ARROW_OVER], 
							arrowX, y - mainBarBounds.height - 1,  null); //Minus one to move up over the line
				} else {
					g.drawImage(XIVImages.poolUsageBoundsArrows[ARROW_UP][ARROW_REGULAR], 
							arrowX, y - mainBarBounds.height - 1,  null); //Minus one to move up over the line
				}
			} else {
				if (lastBarActive==ACTIVE_HARD_FREE) {
					g.drawImage(
							//Opposite color: when selected the regular image is drawn.
							XIVImages.poolUsageArrows[ARROW_UP][ARROW_REGULAR], 
							getArrowXAtTheEndOfRectangle(hardTotalBarBounds),
							arrowUpY, null);
				} else {
					g.drawImage(
							//Opposite color: when selected the regular image is drawn.
							XIVImages.poolUsageArrows[ARROW_UP][ARROW_OVER], 
							getArrowXAtTheEndOfRectangle(hardTotalBarBounds),
							arrowUpY, null);
				}
			}
		}
		
	}

	/**
	 * Return the arrow x location that should be on the top of the rectangle bar. This is the arrow before the \ from where the rectangle should start writing
	 * @param rect
	 * @return
	 */
	public static int getArrowXAtTheEndOfRectangle(Rectangle rect) {
		//Uses the images, we assume they are all with same size
		int arrowWidth = XIVImages.poolUsageArrows[ARROW_UP][ARROW_REGULAR].getWidth(null);
		// Example: rect at 10 width 100 and a 9 pixel arrow: 10 + 100 - 4 - 1 = 105.
		return rect.x + rect.width - arrowWidth/2 - 1;
	}
	
	/**
	 * Return the bounds arrow x location at the end of the rectangle bar.
	 * @param rect
	 * @return
	 */
	public static int getBoundsArrowXAtTheEndOfRectangle(Rectangle rect) {
		//Uses the images, we assume they are all with same size
		int arrowWidth = XIVImages.poolUsageBoundsArrows[ARROW_UP][ARROW_REGULAR].getWidth(null);
		// Example: rect at 10 width 100 and a 12 pixel bounds arrow: 98.
		return rect.x + rect.width - arrowWidth;
	}
	
	
	/**
	 * Paints the Hard usage bar. The bar as combination from two sub bars, volumes used and snapshot used.
	 * @param g the Graphics2D that should draw the graphics.
	 */
	protected void paintHardBars(Graphics g, int y) {
		// Both percentages are of hardTotal, which is assumed non-zero.
		int volumeUsedPercent = StorageUtil.getUsedPercentage(volumesUsed, hardTotal);
		int snapshotUsedPercent = StorageUtil.getUsedPercentage(snapshotsUsed, hardTotal);

		// With no snapshots used, the images chosen on an earlier paint stay in place.
		if (snapshotUsedPercent>0) {
			//Select the Snapshot images based on color AND active cellView
			setSnapshotUsedImages(volumeUsedPercent, snapshotUsedPercent);
		}

		//Get color id
		int colorIndex = getColorFromPercentage();
		
		Boolean[] noStretchMiddle = { false, true, false };

		//Paint the bar given the bounds, the percentages and the images
		//This will have desc height = true and pixel width 5.
		int volumesOverIndex = (lastBarActive==ACTIVE_HARD_VOLUME?ARROW_OVER:ARROW_REGULAR);
		int hardFreeOverIndex = (lastBarActive==ACTIVE_HARD_FREE?ARROW_OVER:ARROW_REGULAR);
		
		//the images need to be passed by the order left down to the middle and then right or middle to center and right up
		Image[] left = usedVolumesImages[colorIndex][volumesOverIndex];
		// The three returned bounds are read as volumes used, snapshots used and hard free, in
		// that order. mouseIsOver and the texts rely on them.
		Rectangle[] bounds = ViewUtils.drawPercentageBar((Graphics2D)g, left, 
				usedSnapshotImages, hardImages[hardFreeOverIndex], hardTotalBarBounds, 
				volumeUsedPercent, snapshotUsedPercent, noStretchMiddle, true, 5);
		volumeUsedBounds = bounds[0];
		snapshotUsedBounds = bounds[1];
		hardFreeBounds = bounds[2];
		
		// The same images and percentages are stored so drawSectionsAndBars can redraw this bar
		// after the section arrows.
		barsToDrawList.add(new BarDrawData(ACTIVE_HARD_VOLUME, left, usedSnapshotImages, hardImages[hardFreeOverIndex], 
				hardTotalBarBounds, volumeUsedPercent, snapshotUsedPercent, noStretchMiddle));
		
		return;
	}

	/**
	 * Updates the usedSnapshotImages based on current paint algorithm logic
	 * @param volumeUsedPercent used percent that the volumes take
	 * @param snapshotUsedPercent used percent that the snapshots take
	 */
	private void setSnapshotUsedImages(int volumeUsedPercent, int snapshotUsedPercent) {
		//check if the snapshot used is the one with the mouse over
		int overIndex = (lastBarActive==ACTIVE_HARD_SNAPSHOT?ARROW_OVER:ARROW_REGULAR);
		int colorIndex = getColorFromPercentage();
		// Snapshot images follow the volume usage color index, not the snapshot share.
		usedSnapshotImages = XIVImages.poolUsageSnapshotBarColors[colorIndex][overIndex];
	}

	/**
	 * Once main bar was calcualted, no we can paint the committed bar.
	 * The way to paint committed bar is how much percent of the hard is full out of soft.
	 * To calculate width of hardPart, use hardtotal as percent of soft total 
	 * @param c 
	 * @param g
	 */
	protected void paintCommittedBar(Component c, Graphics g, int y) {
		// hardTotal is a double, so there is no integer division. Example: main bar 314 wide, hard
		// 500, soft 1000: 300 * 500 / 1000 = 150. An unknown (negative) soft total gives the full
		// width, and a soft total of 0 divides by 1.
		int hardBarWidth = (int)((mainBarBounds.width-14) * hardTotal / (softTotal < 0 ? hardTotal : Math.max(softTotal,1))); //The -14 is 7 px on each side (7 px|bar|7px)
		int barHeight = XIVImages.poolUsageUsedHardBar[0][0][0].getHeight(null);
		
		int verticalMiddle = y-barHeight/2+1; //+1 is for the +1 px y of the middle picture that make is look a little elevate
		// The hard bar starts 7 pixels inside the main bar, matching HARD_BAR_LEFT_PADDING.
		hardTotalBarBounds = new Rectangle(mainBarBounds.x + 7, verticalMiddle, hardBarWidth, barHeight);		
		
		//Checks the volumes part and snapshot part of soft committed bar
		double committedVolPercents = StorageUtil.getUsedPercentage(softVolumesUsed, softTotal);
		// When hard equals soft, the hard bar and the main bar differ only by their 7 pixel
		// insets. The committed percentages are therefore remapped below so their edges land on
		// the same pixels as the hard bar. Example: main bar at 10 width 314, hard bar at 17 width
		// 300, volumes 50%: pixel 167, which is 50.0% of the main bar. 0 and 100 are kept as they
		// are, and if volumes plus snapshots were 100 the snapshots take the rest.
		double committedSnapPercents = getCommittedSnapshotsPercents();

		//Check if the sum of volumes+snapshots is 100%.
		boolean totalIs100 = (committedVolPercents+committedSnapPercents == 100);

		//Handle case where the hard total equals the soft total:
		if (hardTotal == softTotal) {
			
			//Calculate the x coordinance on the hard bar of the committed sections (volumes and snapshot)
			int xCoordinateOnHardBar = (int) (hardTotalBarBounds.x + Math.round(hardTotalBarBounds.width * committedVolPercents / 100));

			//Calculate the percentage that the coordinate of the committed volumes is at on the GREEN total bar
			double newCommittedVolPercents = getNewCommittedVolPercents(xCoordinateOnHardBar);
			
			//Keep 0 and 100 as they are, otherwise use the recalculated percents
			committedVolPercents = (committedVolPercents==0) ? 0 : (committedVolPercents==100) ? 100 : newCommittedVolPercents;
			
			//The snapshot share is a width, so its pixels on the hard bar are counted from the main bar's x
			xCoordinateOnHardBar = (int) (mainBarBounds.x + Math.round((double)hardTotalBarBounds.width * committedSnapPercents / 100));

			//Calculate the percentage that the coordinate of the committed snapshots is at on the GREEN total bar
			double newCommittedSnapPercents = getNewCommittedVolPercents(xCoordinateOnHardBar);
			
			//Set the new snapCommittedVolPercents, but also check first if the sums of volumeCommittedPercents + snapCommittedPercents = 100
			committedSnapPercents = (committedSnapPercents==0) ? 0 : (committedSnapPercents==100) ? 100 : totalIs100?(100-newCommittedVolPercents):newCommittedSnapPercents;
		}
		
		//check if the volumes commited is the one with the mouse over
		int volumesOverIndex = (lastBarActive==ACTIVE_SOFT_VOLUME?ARROW_OVER:ARROW_REGULAR);
		Image[] allocatedVolumesImages = XIVImages.poolUsageBarCommittedColors[volumesOverIndex];
		
		//check if the commited snapshots is the one with the mouse over
		int snapshotsOverIndex = (lastBarActive==ACTIVE_SOFT_SNAPSHOT?ARROW_OVER:ARROW_REGULAR);
		Image[] committedSnapshotImages = XIVImages.poolUsageCommittedSnapshotsBar[snapshotsOverIndex];
		
		Boolean[] noStretchMiddle = { false, true, false };

		//Paint the bar given the bounds, the percentages and the images
		Rectangle[] drawPercentageBar = ViewUtils.drawPercentageBar((Graphics2D)g, allocatedVolumesImages, 
				committedSnapshotImages, null
				,mainBarBounds, committedVolPercents, committedSnapPercents, noStretchMiddle, true, 5);
		// Only the volumes and snapshots bounds are read. No right part images are passed for this
		// bar.
		volumesCommittedBounds = drawPercentageBar[0];
		snapshotsCommittedBounds = drawPercentageBar[1];
		
		barsToDrawList.add(new BarDrawData(ACTIVE_SOFT_VOLUME, allocatedVolumesImages, committedSnapshotImages, null, 
				mainBarBounds, committedVolPercents, committedSnapPercents, noStretchMiddle));
		
		return;
	}
	
	/**
	 * Converts an x coordinate on the hard bar to a percentage of the main bar.
	 * @param xCoordinateOnHardBar The x coordinate
	 * @return The percentage of the main bar
	 */
	protected double getNewCommittedVolPercents(
			int xCoordinateOnHardBar) {
		// Maps a pixel back to a percent of the main bar. If rounding that percent back misses the
		// pixel, the percent of the next pixel is returned instead.
		double newPercents = 100f * (xCoordinateOnHardBar - mainBarBounds.x)/mainBarBounds.width;
		//check if x calculate from above is like expected for main bar, otherwise take the next pixel.
		if (Math.round(newPercents/100*mainBarBounds.width+mainBarBounds.x) != xCoordinateOnHardBar) {
			newPercents = 100f * (xCoordinateOnHardBar+1 - mainBarBounds.x)/mainBarBounds.width;
		}
		return newPercents;
	}
	
	/**
	 * @return The committed snapshots percents, limited so that with the volumes it does not pass 100
	 */
	protected int getCommittedSnapshotsPercents() {
		int committedVolPercents = StorageUtil.getUsedPercentage(softVolumesUsed, softTotal);
		int committedSnapPercents = StorageUtil.getUsedPercentage(snapshotsTotal, softTotal);

		// Example: volumes 70% and snapshots 40% give 30%, so the two fit in 100.
		return (committedVolPercents+committedSnapPercents > 100) ? (100-committedVolPercents) : committedSnapPercents; 
	}


	/**
	 * Get the text style that is needed for the given text based on active area / cell status and state
	 * @param activeArea The type of the text. Each row has it's own enum.
	 * @param colorByThreshold Indication if the color is dependent on the percentage
	 * @param fontByThreshold indication if font is dependend by percentage
	 * @param isNumber Indication if the given text should have the main color or e regular color of number
	 * @return TextStyle for the given text and state
	 */
	private TextStyle getTextStyle(int activeArea, boolean colorByThreshold, boolean fontByThreshold, boolean isNumber) {
		// Base color: bold gray for numbers, light gray for labels.
		Color mainColor = isNumber ? REGULAR_BOLD_TEXT_COLOR : REGULAR_TEXT_COLOR;
		
		//if color by threshold is supported, then replace this one with the threshold based color
		boolean shouldBeBoldAnyway = false;
		if (colorByThreshold || fontByThreshold) {
			//Main color according to the usage level
			Color color = getMainColor(isNumber);

			//Set the color and font by the fixed logic
			mainColor = colorByThreshold ? color : mainColor;
			
			//If the mainColor isn't blue, it's need to be bold!
			shouldBeBoldAnyway = !color.equals(BLUE_TEXT_COLOR);
		}
		
		//Special case for the right part of hard bar. Need to have that color.
		if (activeArea == ACTIVE_HARD_FREE && !isNumber) {
			mainColor = BLUE_HARD_TEXT_COLOR;
		}
		
		//If not active - font needed or regular
		if (lastBarActive!=activeArea && !isActiveRow()) {
			// Inactive area in an inactive row: regular font, or the over font when the threshold
			// color is not blue.
			return new TextStyle(shouldBeBoldAnyway ? XIVImages.poolUsageFontOver : XIVImages.poolUsageFont, mainColor);
		}
		
		//Active - always set the font over regardless of up/down
		Font mainFont = XIVImages.poolUsageFontOver;

		//if the color by threshold text is not allowed,
		if (!colorByThreshold) {
			//And is Active, need to use the active color for non-number
			mainColor = REGULAR_BOLD_TEXT_COLOR;
		}
		return new TextStyle(mainFont, mainColor);
	}

	/**
	 * Returns the text color for the current usage color.
	 * @param isNumber Indication if the text is a number
	 * @return The color that is needed to use for the threshold texts.
	 */
	protected Color getMainColor(boolean isNumber) {
		//Get color id
		int color = getColorFromPercentage();
		Color mainColor;

		//Select text color
		switch (color) {
		// Index 4 red, 3 orange, 2 yellow; 0, 1 and any other value blue. isNumber does not change
		// the result.
		case 4:
			mainColor = RED_TEXT_COLOR;
			break;
		case 3:
			mainColor = ORANGE_TEXT_COLOR;
			break;
		case 2:
			mainColor = YELLOW_TEXT_COLOR;
			break;
		default:
			mainColor = BLUE_TEXT_COLOR;
			break;
		}
		return mainColor;
	}


	/**
	 * Paint the main Bar for the pool. This one contain all the bars
	 * @param c The container that contains this panel (for repaint)
	 * @param g The tool for drawing
	 * @param y The Y position of the center of the main bar. X will be according to the padding and width will be according to the containers width.
	 * 		We are using the y to make this easy for us to calculate the rest of the points.
	 */
	protected void paintMainBar(Component c, Graphics g, int x, int y) {
		//Calculate image width and height
		int barWidth = (2*(x - CELL_PADDING)-RIGHT_SPACE_PADDING);
		int barHeight = XIVImages.poolUsageMainBar[0].getHeight(null);
		
		int verticalMiddle = y-barHeight/2;
		// The bar always starts at CELL_PADDING; x only sets its width. Example: x 200 gives 2 *
		// (200 - 10) - 25 = 355.
		mainBarBounds = new Rectangle(CELL_PADDING, verticalMiddle, barWidth, barHeight);
		
		ViewUtils.drawLeftCenterRightSlices(XIVImages.poolUsageMainBar, mainBarBounds, g, c);
	}
	
	public static String getSizeString(double sizeInGB){
		/*si unit (10^3): always calculated from GB*/
		return CapacityHandler.getSizeStringInDecimalMetric(sizeInGB);
	}
	
	/**
	 * Text bounds with two flags read by neighbouring layouts: whether a left text merged into
	 * this one, and whether merging is allowed.
	 */
	private class TextRectangle extends Rectangle
	{
		private static final long serialVersionUID = 12L;
		
		private boolean isTextMerged = false;	//if true - the text is merged wit the center text
		/**
		 * Cleared only while soft free or hard free is hovered and its long text shows.
		 */
		private boolean allowMerge = true;

		public TextRectangle(int x, int y, int width, int height)
		{
			super(x,y,width,height);
		}
		
		public boolean isTextMerged()
		{
			return isTextMerged;
		}

		public void setTextMerged(boolean isTextMerged)
		{
			this.isTextMerged = isTextMerged;
		}
		
		public void setAllowMerge(boolean allowMerge)
		{
			this.allowMerge = allowMerge;
		}
		
		public boolean isAllowMerge()
		{
			return allowMerge;
		}
	}

	/**
	 * Holds one percentage bar's arguments so it can be painted again after the section arrows.
	 */
	public static class BarDrawData {
		private int areaId; //Value of the mouse region this bar belongs to
		private Image[] left;
		private Image[] center;
		private Image[] right;
		private Rectangle bounds;
		private double leftPercent;
		private double centerPercent;
		private Boolean[] noStretchForMiddleImage;
		public BarDrawData(int areaId, Image[] left, Image[] center, Image[] right, Rectangle bounds, double leftPercent, double centerPercent, Boolean[] noStretchForMiddleImage) {
			super();
			this.areaId = areaId;
			this.left = left;
			this.center = center;
			this.right = right;
			this.bounds = bounds;
			this.leftPercent = leftPercent;
			this.centerPercent = centerPercent;
			this.noStretchForMiddleImage = noStretchForMiddleImage;
		}
		
		/**
		 * Repaints with the stored values. The boolean here is false, while the first paint of
		 * both bars passed true.
		 */
		public Rectangle[] drawBar(Graphics2D g) {
			return ViewUtils.drawPercentageBar(g, left, center, right, bounds, leftPercent, centerPercent, noStretchForMiddleImage, false, 5);
		}

		/**
		 * @return the areaId
		 */
		public int getAreaId() {
			return areaId;
		}
		
		
	}

	public boolean isActiveRow() {
		return activeRow;
	}
	
}
