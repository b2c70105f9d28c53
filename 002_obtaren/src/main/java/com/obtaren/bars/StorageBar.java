package com.obtaren.bars;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.volumes.ObjectSizeDialog;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

/**
 * This class outputs storage bar
 */
public class StorageBar extends JPanel {

	private static final long serialVersionUID = 10L;

	/** Bar width */
	public static int BAR_WIDTH;

	/** X & Y padding of other panels from bar **/
	public static final int	X_PADDING	= 1;
	public static final int	Y_PADDING	= 34;

	/** X & Y bottom align positions of tooltips */
	public static final int	X_TT_PADDING = 4;
	public static final int	Y_TT_PADDING = 15;
	
	/** Number of images composing the bar */
	public static final int	IMAGES_LENGTH	= 5;

	/** Tooltip images drawn shifts */
	private static final int	leftShiftOnTooltipImage		= 13;
	private static final int	rightShiftOnTooltipImage	= 26;
	private static final int	rightBigShiftOnTooltipImage	= 136;

	// Images definitions
	public static final int	IMAGE_CURRENT			= 0;
	public static final int	IMAGE_WITH_SPARE		= 1;
	public static final int	IMAGE_ALLOCATED			= 2;
	public static final int	IMAGE_ORIGINAL_SIZE		= 3;
	public static final int	IMAGE_SPARE_BG			= 4;
	public static final int	TEXT_FREE				= 5;
	public static final int	TEXT_SPARE_FREE			= 6;

	/** Images */
	private int[] imagesSize	= new int[IMAGES_LENGTH];
	private int[] imagesColor	= new int[IMAGES_LENGTH];

	/** Texts displayed */
	private String[] imagesText	= new String[TEXT_SPARE_FREE + 1];
	private boolean[] textDrawn = new boolean[TEXT_SPARE_FREE + 1];

	/** Tooltip image to draw */
	private int tooltipToDraw = -1;
	private int lastDrawn = -1;

	/** should display original size of bar */
	private boolean withOriginalSize;
	
	/** should display resize handle */
	private boolean withDragDrop	= true;
	/** can be resized yes? */
	private boolean canResize		= false;
	/** resized dashed bar position */
	private int resizeXpos = 0;
	/** x position dragged from */
	private int draggedFromX = 0;
	/** minimal width the bar can be resized to */
	private int minWidth = -1;
	/** sensitive area of mouse cursor to start resize **/
	private static final int AREA_WIDTH = 20;

	// parent resize dialog
	ObjectSizeDialog parentDialog;

	/**
	 * Bar strip constructor
	 * @param parent parent dialog
	 * @param orig should display original size
	 */
	public StorageBar(ObjectSizeDialog parent, boolean orig) {
		parentDialog = parent;
		// BAR_WIDTH is static, so every new bar resets it for all instances; tooltipNeeded and the
		// paint methods read it.
		BAR_WIDTH = StorageUtil.getBarWidth();
		withOriginalSize = orig;

		// init images sizes
		for(int i = 0; i < IMAGES_LENGTH; i++) {
			// -1 means "not set". The paint methods skip any image whose size is still -1, and
			// getSelectedImage never matches it.
			imagesColor[i] = imagesSize[i] = -1;
		}

		// init text drawing
		for(int i = 0; i < TEXT_SPARE_FREE + 1; i++) {
			// Starts true so that no tooltip appears for a segment until a paint finds its label
			// did not fit on the bar.
			textDrawn[i] = true;
		}

		addMouseMotionListener(new MouseMotionAdapter() {

			@Override
			public void mouseMoved(MouseEvent evt) {
				tooltipNeeded(evt.getX(),evt.getY());
				// Repaints only when the hovered segment changes, not on every mouse move.
				if(lastDrawn != tooltipToDraw) {
					lastDrawn = tooltipToDraw;
					repaint();
				}
				// cursors
				setCursor(resizeIsPossible(evt.getX()) ? XIVImages.ResizeCursor : XIVImages.DefaultCursor);
			}

			@Override
			public void mouseDragged(MouseEvent evt) {
				// is being resized
				if(canResize) {
					// draggedFromX holds the grab offset inside the handle, so the handle keeps
					// the same position under the cursor.
					resizeXpos = evt.getX()-draggedFromX;
					// size cant be resized bellow minimum size
					resizeXpos = Math.max(resizeXpos,minWidth - AREA_WIDTH);

					// size cant be bigger than show widget size
					resizeXpos = Math.min(resizeXpos,getWidth() - X_TT_PADDING - AREA_WIDTH + 18);

					// This nets to current = resizeXpos + AREA_WIDTH, the same rule updateImage
					// keeps. Example: size 200 and resizeXpos 230 gives 200 + (230 - 180) = 250.
					imagesSize[IMAGE_CURRENT] += resizeXpos -(imagesSize[IMAGE_CURRENT] - AREA_WIDTH);
					parentDialog.updateAfterDrag(imagesSize[IMAGE_CURRENT]);

					tooltipNeeded(evt.getX(),evt.getY());
					repaint();
				}
			}

		});

		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				int x = e.getX();
				if(resizeIsPossible(x)) {
					canResize = true;
					// Stores where in the handle the press landed, so the first drag event does
					// not make the bar jump.
					draggedFromX = x - resizeXpos;

				} else {
					canResize = false;
				}
			}

			@Override
			public void mouseExited(MouseEvent evt) {
				tooltipToDraw = -1;
				lastDrawn = -1;
				repaint();
				canResize = false;
				// cursors
				setCursor(XIVImages.DefaultCursor);
			}

		});

	}
	
	/**
	 * sets if can be dragged and resized
	 * @param isDragDrop
	 */
	public void setWithDragDrop(boolean isDragDrop) {
		this.withDragDrop = isDragDrop;
	}
	
	/**
	 * Checks if should display tooltip
	 * @param x	mouse X pos
	 * @param y	mouse Y pos
	 */
	private void tooltipNeeded(int x, int y) {
		tooltipToDraw = -1;
		// The tooltip only reacts between y = 9 and y = 47 (Y_TT_PADDING - 7 < y < Y_PADDING +
		// 14).
		if (y > (Y_TT_PADDING - 7) && y < (Y_PADDING + 14)) {
			if (x < BAR_WIDTH) {
				int selectedImage = getSelectedImage(x);
				// A tooltip is offered only for a segment whose label was hidden in the last
				// paint.
				if (!textDrawn[selectedImage]) {
					tooltipToDraw = selectedImage;
				}
			}
		}
	}

	/**
	 * Checks if current mouse position can start resize
	 * @param x	mouse X pos
	 */
	private boolean resizeIsPossible(int x) {
		if(withDragDrop) {
			// The handle zone is the 20 px ending at the right edge of the current segment,
			// because resizeXpos is kept at current - AREA_WIDTH.
			if ((x >= resizeXpos) && (x <= resizeXpos + AREA_WIDTH)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determines which tooltip to display at position x
	 * @param x	mouse X pos
	 * @return	tooltip to display
	 */
	private int getSelectedImage(int x) {
		// The checks run left to right over segment ends, so their order matters. The
		// original-size mark matches within ±1 px and takes priority over the current segment it
		// overlaps.
		if(x < imagesSize[IMAGE_ALLOCATED]) return IMAGE_ALLOCATED;
		if(withOriginalSize && x <= (imagesSize[IMAGE_ORIGINAL_SIZE] + 1) && x >= (imagesSize[IMAGE_ORIGINAL_SIZE] - 1)) return IMAGE_ORIGINAL_SIZE;
		if(x < imagesSize[IMAGE_CURRENT]) return IMAGE_CURRENT;
		if(x < imagesSize[IMAGE_SPARE_BG]) return TEXT_FREE;
		if(x < imagesSize[IMAGE_WITH_SPARE]) return IMAGE_WITH_SPARE;
		return TEXT_SPARE_FREE;
	}

	/**
	 * Updates text of given image
	 * @param image	tooltip to update
	 * @param text	text of tooltip
	 */
	public void updateText(int image, String text) {
		// image may be 0..TEXT_SPARE_FREE. The paint methods call length() on the texts of any
		// segment whose size is set, so those texts must be non-null before painting.
		imagesText[image] = text;
	}

	/**
	 * Updates image size & index
	 * @param image			bar image to update
	 * @param size			full size of bar image
	 * @param colorIndex	bar color to display
	 */
	public void updateImage(int image, int size, int colorIndex) {
		imagesSize[image] = size;
		imagesColor[image] = colorIndex;

		// update resize dashed line position
		if (image == IMAGE_CURRENT) {
			// Keeps the resize handle aligned with the new right edge of the current segment.
			resizeXpos = imagesSize[IMAGE_CURRENT] - AREA_WIDTH;
		}
	}

	/**
	 * minimal width is needed to not be resized less
	 * @param width
	 */
	public void updateMinWidth(int width) {
		minWidth = width;
	}

	/**
	 * Main method used to paint widget
	 */
	@Override
	protected void paintComponent(Graphics g) {

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVImages.aAliasT);

		super.paintComponent(g2d);

		// full bar
		g.drawImage(XIVImages.barBigColors[0], 0, Y_PADDING - 26, this);

		g.setFont(XIVImages.dialogFontSmall);

		// spare bar
		paintSpareFree(g);
		paintSpareCurrent(g);
		paintCurrentAndFree(g);

		paintAllocated(g);

		paintOriginalMark(g);

		paintTooltip(g);
	}
	
	/**
	 * ** method repainting original size dashed mark if needed
	 */
	private void paintOriginalMark(Graphics g) {
		if (imagesSize[IMAGE_ORIGINAL_SIZE] != -1) {
			// Copies only a 2 px slice of the colour image, centred on the original size.
			g.drawImage( XIVImages.barBigColors[imagesColor[IMAGE_ORIGINAL_SIZE]],
					imagesSize[IMAGE_ORIGINAL_SIZE] - 1, Y_PADDING - 26,
					imagesSize[IMAGE_ORIGINAL_SIZE] + 1, XIVLayout.barBigHeight + Y_PADDING - 26,
					imagesSize[IMAGE_ORIGINAL_SIZE] - 1, 0,
					imagesSize[IMAGE_ORIGINAL_SIZE] + 1, XIVLayout.barBigHeight, this);
			// The mark never has an in-bar label, so its tooltip is always available once it is
			// drawn.
			textDrawn[IMAGE_ORIGINAL_SIZE] = false;
		}
	}

	/**
	 * ** method repainting spare free space
	 */
	private void paintSpareFree(Graphics g) {
		if(imagesSize[IMAGE_SPARE_BG] != -1) {
			// show spare free space
			g.drawImage( XIVImages.barBigColors[imagesColor[IMAGE_SPARE_BG]],
					imagesSize[IMAGE_SPARE_BG], Y_PADDING - 26,
					BAR_WIDTH, XIVLayout.barBigHeight + Y_PADDING - 26,
					imagesSize[IMAGE_SPARE_BG], 0,
					BAR_WIDTH, XIVLayout.barBigHeight, this);

			// print text only when spare is not present, to prevent colors mess
			if (imagesText[IMAGE_SPARE_BG].length() > 0 && imagesSize[IMAGE_WITH_SPARE] == -1) {
				// display text on bar if possible
				int textWidth = g.getFontMetrics( XIVImages.dialogFontSmall).stringWidth(imagesText[IMAGE_SPARE_BG]);
				// Centres the label in the gap to the bar end. Example: BAR_WIDTH 400, start 300,
				// text 40 gives alignX 30, drawn at 330. The label is shown only if alignX >
				// X_PADDING.
				int alignX = (BAR_WIDTH - imagesSize[IMAGE_SPARE_BG] - textWidth) / 2;

				// Recorded under TEXT_SPARE_FREE because that is the index getSelectedImage
				// returns for this region.
				textDrawn[TEXT_SPARE_FREE] = X_PADDING < alignX;
				if (textDrawn[TEXT_SPARE_FREE]) {
					g.setColor( XIVImages.freeTColor);
					g.drawString(imagesText[IMAGE_SPARE_BG], imagesSize[IMAGE_SPARE_BG] + alignX, Y_PADDING);
				}
			}
		}
	}

	/**
	 * Returns size of allocated or spare free log marker
	 * @return pixels
	 */
	private int getAllocatedSpareBGMax() {
		// The spare segment's visible part starts after whichever of allocated or spare background
		// ends further right.
		return Math.max(imagesSize[IMAGE_ALLOCATED], imagesSize[IMAGE_SPARE_BG]);
	}

	/**
	 * ** method repainting spare uncovered space
	 */
	private void paintSpareCurrent(Graphics g) {
		if (imagesSize[IMAGE_WITH_SPARE] != -1) {

			g.drawImage(
					XIVImages.barBigColors[imagesColor[IMAGE_WITH_SPARE]],
					0, Y_PADDING - 26, imagesSize[IMAGE_WITH_SPARE], XIVLayout.barBigHeight + Y_PADDING - 26, 0, 0,
					imagesSize[IMAGE_WITH_SPARE], XIVLayout.barBigHeight, this);

			if (imagesText[IMAGE_WITH_SPARE].length() > 0) {
				// print spare text
				int textWidth = g.getFontMetrics(XIVImages.dialogFontSmall).stringWidth(imagesText[IMAGE_WITH_SPARE]);
				// Centres the label between that start and the spare segment's end.
				int alignX = (imagesSize[IMAGE_WITH_SPARE] - getAllocatedSpareBGMax() - textWidth) / 2;

				textDrawn[IMAGE_WITH_SPARE] = X_PADDING < alignX;
				if (textDrawn[IMAGE_WITH_SPARE]) {
					g.setColor(XIVImages.currentTColor);
					g.drawString(imagesText[IMAGE_WITH_SPARE], getAllocatedSpareBGMax() + alignX, Y_PADDING);
				}

				// print spare free text too
				textWidth = g.getFontMetrics(XIVImages.dialogFontSmall).stringWidth(imagesText[TEXT_SPARE_FREE]);
				// Centres the label in the gap from the spare segment's end to the bar end.
				alignX = (BAR_WIDTH - imagesSize[IMAGE_WITH_SPARE] - textWidth) / 2;

				textDrawn[TEXT_SPARE_FREE] = X_PADDING < alignX;
				if (textDrawn[TEXT_SPARE_FREE]) {
					g.setColor(XIVImages.freeTColor);
					g.drawString(imagesText[TEXT_SPARE_FREE], imagesSize[IMAGE_WITH_SPARE] + alignX, Y_PADDING);
				}
			}
		}
	}

	/**
	 * ** method repainting current size and uncovered spare free space
	 */
	private void paintCurrentAndFree(Graphics g) {
		if (imagesSize[IMAGE_CURRENT] != -1) {
			// show current size
			g.drawImage(
					XIVImages.barBigColors[imagesColor[IMAGE_CURRENT]],
					0, Y_PADDING - 26, imagesSize[IMAGE_CURRENT], XIVLayout.barBigHeight + Y_PADDING - 26, 0, 0,
					imagesSize[IMAGE_CURRENT], XIVLayout.barBigHeight, this);

			// display text on bar if possible
			if (imagesText[IMAGE_CURRENT].length() > 0) {
				int textWidth = g.getFontMetrics(XIVImages.dialogFontSmall).stringWidth(imagesText[IMAGE_CURRENT]);
				// Centres the label in the visible part of the current segment, after the
				// allocated part.
				int alignX = (imagesSize[IMAGE_CURRENT] - imagesSize[IMAGE_ALLOCATED] - textWidth) / 2;

				textDrawn[IMAGE_CURRENT] = X_PADDING < alignX;
				if (textDrawn[IMAGE_CURRENT]) {
					g.setColor(XIVImages.currentTColor);
					g.drawString(imagesText[IMAGE_CURRENT], imagesSize[IMAGE_ALLOCATED] + alignX, Y_PADDING);
				}

				// print free text too
				textWidth = g.getFontMetrics(XIVImages.dialogFontSmall).stringWidth(imagesText[TEXT_FREE]);
				// Centres the label in the free gap between current and spare background.
				alignX = (imagesSize[IMAGE_SPARE_BG] - imagesSize[IMAGE_CURRENT] - textWidth) / 2;

				textDrawn[TEXT_FREE] = X_PADDING < alignX;
				if (textDrawn[TEXT_FREE]) {
					g.setColor(XIVImages.freeTColor);
					g.drawString(imagesText[TEXT_FREE], imagesSize[IMAGE_CURRENT] + alignX, Y_PADDING);
				}
			}
		}
	}

	/** method repainting allocated size */
	private void paintAllocated(Graphics g) {
		if (imagesSize[IMAGE_ALLOCATED] != -1) {
			// show allocated size
			g.drawImage(
					XIVImages.barBigColors[imagesColor[IMAGE_ALLOCATED]],
					0, Y_PADDING - 26, imagesSize[IMAGE_ALLOCATED], XIVLayout.barBigHeight + Y_PADDING - 26, 0, 0,
					imagesSize[IMAGE_ALLOCATED], XIVLayout.barBigHeight, this);

			// display text on bar if possible
			if (imagesText[IMAGE_ALLOCATED].length() > 0) {
				int textWidth = g.getFontMetrics(XIVImages.dialogFontSmall).stringWidth(imagesText[IMAGE_ALLOCATED]);
				int alignX = (imagesSize[IMAGE_ALLOCATED] - textWidth) / 2;

				textDrawn[IMAGE_ALLOCATED] = X_PADDING < alignX;
				if (textDrawn[IMAGE_ALLOCATED]) {
					g.setColor(XIVImages.allocatedTColor);
					g.drawString(imagesText[IMAGE_ALLOCATED], alignX, Y_PADDING);
				}
			}
		}

	}

	/**
	 * method repainting tooltip if the mouse is over it
	 */
	private void paintTooltip(Graphics g) {
		int alignX = 0;
		switch (tooltipToDraw) {
		case IMAGE_ALLOCATED:
			// Adds back the shift getAlignX subtracted, so this tooltip never starts left of the
			// bar.
			alignX = getAlignX(0, imagesSize[IMAGE_ALLOCATED]) + leftShiftOnTooltipImage;
			g.drawImage(XIVImages.toolTipColors[6], alignX, 1, this);
			g.setColor(XIVImages.allocatedTColor);
			g.drawString(imagesText[IMAGE_ALLOCATED], alignX + X_TT_PADDING, Y_TT_PADDING);
			break;
		case IMAGE_CURRENT:
			alignX = getAlignX(imagesSize[IMAGE_ALLOCATED], imagesSize[IMAGE_CURRENT]);
			g.setColor(XIVImages.currentTColor);
			// hmm, out of bound?
			if (alignX < 0) {
				alignX += leftShiftOnTooltipImage;
				g.drawImage(XIVImages.toolTipColors[7], alignX, 1, this);
			} else if (alignX + leftShiftOnTooltipImage + rightShiftOnTooltipImage > BAR_WIDTH) {
				alignX -= rightShiftOnTooltipImage;
				g.drawImage(XIVImages.toolTipColors[8], alignX, 1, this);
			} else {
				g.drawImage(XIVImages.toolTipColors[imagesColor[tooltipToDraw]], alignX, 1, this);
			}
			g.drawString(imagesText[IMAGE_CURRENT], alignX + X_TT_PADDING, Y_TT_PADDING);
			break;
		case IMAGE_WITH_SPARE:
			alignX = getAlignX(getAllocatedSpareBGMax(), imagesSize[IMAGE_WITH_SPARE]);
			g.setColor(XIVImages.currentTColor);
			if (alignX + leftShiftOnTooltipImage + rightShiftOnTooltipImage > BAR_WIDTH) {
				alignX -= rightShiftOnTooltipImage;
				g.drawImage(XIVImages.toolTipColors[9], alignX, 1, this);
			} else {
				g.drawImage(XIVImages.toolTipColors[imagesColor[tooltipToDraw]], alignX, 1, this);
			}
			g.drawString(imagesText[IMAGE_WITH_SPARE], alignX + X_TT_PADDING, Y_TT_PADDING);
			break;
		case IMAGE_ORIGINAL_SIZE:
			alignX = getAlignX(imagesSize[IMAGE_ORIGINAL_SIZE] - 2, imagesSize[IMAGE_ORIGINAL_SIZE]);
			g.setColor(XIVImages.originalTColor);
			// hmm, out of bound?
			if (alignX < 0) {
				alignX += leftShiftOnTooltipImage;
				g.drawImage(XIVImages.toolTipColors[12], alignX, 1, this);
			} else if (alignX + leftShiftOnTooltipImage + rightBigShiftOnTooltipImage > BAR_WIDTH) {
				alignX -= rightBigShiftOnTooltipImage;
				g.drawImage(XIVImages.toolTipColors[11], alignX, 1, this);
			} else {
				g.drawImage(XIVImages.toolTipColors[3], alignX, 1, this);
			}
			g.drawString(imagesText[IMAGE_ORIGINAL_SIZE], alignX + X_TT_PADDING, Y_TT_PADDING);
			break;
		case TEXT_FREE:
			alignX = getAlignX(imagesSize[IMAGE_CURRENT], imagesSize[IMAGE_SPARE_BG]);
			g.setColor(XIVImages.freeTColor);
			if (alignX + leftShiftOnTooltipImage + rightShiftOnTooltipImage > BAR_WIDTH) {
				alignX -= rightShiftOnTooltipImage;
				g.drawImage(XIVImages.toolTipColors[13], alignX, 1, this);
			} else {
				g.drawImage(XIVImages.toolTipColors[0], alignX, 1, this);
			}
			g.drawString(imagesText[TEXT_FREE], alignX + X_TT_PADDING, Y_TT_PADDING);
			break;
		case TEXT_SPARE_FREE:
			// Always uses the right-anchored variant, since this region touches the bar end.
			alignX = getAlignX(imagesSize[IMAGE_WITH_SPARE], BAR_WIDTH) - rightShiftOnTooltipImage;
			g.drawImage(XIVImages.toolTipColors[10], alignX, 1, this);
			g.setColor(XIVImages.freeTColor);
			g.drawString(imagesText[TEXT_SPARE_FREE], alignX + X_TT_PADDING, Y_TT_PADDING);
			break;
		}

	}

	/**
	 * Calculates the middle of the area between left (min) and right (max) position, shifted left by the tooltip image offset
	 * @param min	area start pos
	 * @param max	area end pos
	 * @return		aligned position
	 */
	private int getAlignX(int min, int max) {
		// Example: min 100, max 200 gives 100 + 50 - 13 = 137.
		return min + (max - min) / 2 - leftShiftOnTooltipImage;
	}

}
