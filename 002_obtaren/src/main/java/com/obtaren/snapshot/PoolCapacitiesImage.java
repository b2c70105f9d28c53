/*
 * Draws a storage pool's capacity as an icon with up to two horizontal bars. The upper soft bar is
 * split into volumes, snapshots and free space, and the lower hard bar the same way. Each bar
 * carries segment labels and a total caption with dimension lines. The constructor stores the
 * capacities and derives soft volume usage and the hard used percentage. Every paintIcon call
 * recomputes all pixel widths from its x argument before drawing. mouseIsOver hit-tests against
 * the widths left by the last paint and stores the hovered segment, which the next paint uses to
 * pick highlight colours and caption text.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.XIVState;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class PoolCapacitiesImage extends ImageIcon {
	
	private static final long serialVersionUID = 10L;

	private static final Logger log = Logger.getLogger(PoolCapacitiesImage.class);

	/**
	 * Identifiers of the hovered bar segment, kept in lastBarActive; ACTIVE_NONE leaves every
	 * label in its normal colour and every caption in its short total form.
	 */
	private static final int ACTIVE_NONE = -1; 
	private static final int ACTIVE_SOFT_VOLUME = 0; 
	private static final int ACTIVE_SOFT_SNAPSHOT = 1; 
	private static final int ACTIVE_SOFT_FREE = 2; 
	private static final int ACTIVE_HARD_VOLUME = 3; 
	private static final int ACTIVE_HARD_SNAPSHOT = 4; 
	private static final int ACTIVE_HARD_FREE = 5; 

	/**
	 * Cap sizes are read once per instance from colour row 0 and used for every colour row, so all
	 * rows' cap images are drawn at these dimensions.
	 */
	private int leftWidth = XIVImages.barThinPoolColors[0][0].getWidth(null);
	private int leftHeight = XIVImages.barThinPoolColors[0][0].getHeight(null);
	private int rightWidth = XIVImages.barThinPoolColors[0][2].getWidth(null);
	/**
	 * Vertical offsets of the soft and hard bar tops; the hard bar drops to 27 when soft sizes are
	 * supported so it sits below the soft bar instead of sharing its row.
	 */
	int shiftSoftY = 17;
	int shiftHardY = StorageUtil.isSoftSizeSupported() ? 27 : 17;
	int gapX = 2; // margin on each side of a bar label; the label is skipped if it does not fit
	/**
	 * The total caption ends rightLine plus gapTextLine pixels before the bar's right end, and the
	 * left dimension line stops gapTextLine pixels before the caption.
	 */
	int rightLine = 17;
	int gapTextLine = 5;

	/**
	 * Capacities are held as doubles so the ratio divisions in paintIcon and the caption
	 * percentages use floating point rather than integer division.
	 */
	private double hardTotal;
	private double softTotal;
	private double hardFree;
	private double softFree;
	private int softVolumesUsed;
	private int snapshotsTotal;
	private int volumesUsed;
	private int snapshotsUsed;
	private int percentage;
	/**
	 * Pixel geometry, rewritten on each paintIcon; a bar's Left value is the end of its used part
	 * (volumes plus snapshots), and all are offsets from the fixed 8-pixel left margin.
	 */
	private int barSoftWidth;
	private int barSoftLeft;
	private int barHardWidth;
	private int barHardLeft;
	// soft
	private int barSoftSnapshots;
	private int barSoftVolumes;
	// hard
	private int barHardSnapshots;
	private int barHardVolumes;
	// active
	private int lastBarActive = ACTIVE_NONE;

	/**
	 * Passes -1 for the snapshot and volume figures when only the four capacities are known.
	 */
	public PoolCapacitiesImage(int hardTotal, int softTotal, int hardFree, int softFree) {
		this(hardTotal, softTotal, hardFree, softFree, -1, -1, -1);
	}
	
	public PoolCapacitiesImage(int hardTotal, int softTotal, int hardFree, int softFree, int snapshotsTotal, int volumesUsed, int snapshotsUsed) {
		super();

		log.debug("Add Pool Object: " + hardTotal + "," + softTotal + "," + hardFree + "," + softFree + "," + snapshotsTotal + "," + volumesUsed + "," +
				snapshotsUsed);
		this.hardTotal = hardTotal;
		this.softTotal = softTotal;
		this.hardFree = hardFree;
		this.softFree = softFree;
		this.snapshotsTotal = snapshotsTotal;
		this.volumesUsed = volumesUsed;	
		this.snapshotsUsed = snapshotsUsed;
		// Soft volume usage is soft total minus soft free minus snapshot space, each converted
		// from round GB to an exact size for the current system and then truncated to int.
		this.softVolumesUsed = (int)(StorageUtil.convertSizeFromRoundGBToExactSize(softTotal, XIVState.getCurrentSystem()) 
			- StorageUtil.convertSizeFromRoundGBToExactSize(softFree, XIVState.getCurrentSystem()) - StorageUtil.convertSizeFromRoundGBToExactSize(snapshotsTotal, XIVState.getCurrentSystem()));
		// A negative soft total means there is no soft data: all used hard space is counted as
		// volumes and none as snapshots, e.g. hardTotal 1000 and hardFree 400 give volumesUsed
		// 600.
		if (softTotal < 0) {
			log.debug("hardTotal=" + hardTotal + ", hardFree=" + hardFree);
			this.volumesUsed = hardTotal - hardFree;
			this.snapshotsUsed = 0;
		}
		// The hard used percentage drives both getPriority and the threshold colour row of the
		// hard bar.
		this.percentage = StorageUtil.getUsedPercentage(hardTotal - hardFree, hardTotal);
		
		initialize();
	}

	private void initialize() {
	}		

	/**
	 * Only the four capacities are compared; snapshot and volume figures and the hover state are
	 * ignored, and an exact class match is required, so a subclass instance is never equal.
	 */
	@Override
	public boolean equals(Object o2){
	    if (o2 == null || o2.getClass() != PoolCapacitiesImage.class){
	        return false;
	    }
	    PoolCapacitiesImage o2poolUsage = (PoolCapacitiesImage)o2;
	    log.debug("Compare Pool Usage images: o1 to o2");
		log.debug("o1: " + hardTotal + ", " + softTotal + ", " + hardFree + ", " + softFree);
		log.debug("o2: " + o2poolUsage.hardTotal + ", " + o2poolUsage.softTotal + ", " + o2poolUsage.hardFree + ", " + o2poolUsage.softFree);
		if (this.hardTotal == o2poolUsage.hardTotal
			&& this.softTotal == o2poolUsage.softTotal) {
			if (this.hardFree == o2poolUsage.hardFree
				&& this.softFree == o2poolUsage.softFree) {
				log.debug("Objects are same !!!");
			    return true;
			} else {
		    	return false;
			}
		} else {
	    	return false;
		}
	}

	public int getPriority() {
		return this.percentage;
	}
	
	/**
	 * Maps the hard used percentage to a row of barThinPoolColors through the current system's
	 * volume thresholds.
	 */
	private int getColorFromPercentage() {
		return XIVState.getCurrentSystem().getVolumeThresholdColor(this.percentage);
	}

	/**
	 * Copies source columns shiftX up to width of a left-cap image to the same columns after the
	 * 8-pixel margin, so a cap can be split between two colours; e.g. shiftX 0 and width 5 paints
	 * only the first five columns.
	 */
	private void paintLeftBar(Graphics g, Image image, int shiftX, int shiftY, int width, Component c) {
		g.drawImage(
				image, 
				8 + shiftX, shiftY, 8 + width, shiftY + this.leftHeight, 
				shiftX, 0, width, this.leftHeight, 
				c);
	}
	
	/**
	 * The used part ends inside the left cap: cap columns before barSoftLeft use row 6 (used) and
	 * the rest row 5 (free), followed by a stretched free middle and the free right cap.
	 */
	public void paintSoftBarLeft(Graphics g, Component c) {
		this.paintLeftBar(g, XIVImages.barThinPoolColors[6][0], 0, this.shiftSoftY, this.barSoftLeft, c);
		this.paintLeftBar(g, XIVImages.barThinPoolColors[5][0], this.barSoftLeft, this.shiftSoftY, this.leftWidth, c);
		
		g.drawImage(
				XIVImages.barThinPoolColors[5][1], 
				8 + this.leftWidth, this.shiftSoftY, this.barSoftWidth - this.leftWidth - this.rightWidth, this.leftHeight, 
				c);
		g.drawImage(XIVImages.barThinPoolColors[5][2], 8 + this.barSoftWidth - this.rightWidth, this.shiftSoftY, c);
	}

	/**
	 * The used part ends in the stretched middle: the used cap and middle run to barSoftLeft, then
	 * free middle and free right cap fill the rest.
	 */
	public void paintSoftBarMiddle(Graphics g, Component c) {
		g.drawImage(XIVImages.barThinPoolColors[6][0], 8, this.shiftSoftY, c);
		g.drawImage(
				XIVImages.barThinPoolColors[6][1],
				8 + this.leftWidth, this.shiftSoftY, this.barSoftLeft - this.leftWidth, this.leftHeight, 
				c);
		
		g.drawImage(
				XIVImages.barThinPoolColors[5][1], 
				8 + this.barSoftLeft, this.shiftSoftY, this.barSoftWidth - this.barSoftLeft - this.rightWidth, this.leftHeight, 
				c);
		
		g.drawImage(XIVImages.barThinPoolColors[5][2], 8 + this.barSoftWidth - this.rightWidth, this.shiftSoftY, c);
	}

	/**
	 * The used part reaches into the right cap, which is split at column barSoftLeft minus
	 * (barSoftWidth minus rightWidth); with width 100, rightWidth 6 and barSoftLeft 97, three
	 * columns are used colour and three are free.
	 */
	public void paintSoftBarRight(Graphics g, Component c) {
		g.drawImage(XIVImages.barThinPoolColors[6][0], 8, this.shiftSoftY, c);
		g.drawImage(
				XIVImages.barThinPoolColors[6][1], 
				8 + this.leftWidth, this.shiftSoftY, this.barSoftWidth - this.leftWidth - this.rightWidth, this.leftHeight, 
				c);
		
		g.drawImage(
				XIVImages.barThinPoolColors[6][2], 
				8 + this.barSoftWidth - this.rightWidth, this.shiftSoftY, 
				8 + this.barSoftLeft, this.shiftSoftY + this.leftHeight, 
				0, 0, this.barSoftLeft - (this.barSoftWidth - this.rightWidth), this.leftHeight, 
				c);
		
		g.drawImage(
				XIVImages.barThinPoolColors[5][2], 
				8 + this.barSoftLeft, this.shiftSoftY, 
				8 + this.barSoftWidth, this.shiftSoftY + this.leftHeight, 
				this.barSoftLeft - (this.barSoftWidth - this.rightWidth), 0, this.rightWidth, this.leftHeight, 
				c);
	}

	/**
	 * Each label is drawn only when its text plus gapX on both sides fits its segment, centred
	 * with a small nudge; the baseline moves from 10 to 14 when the label's x passes four pixels
	 * before the hard bar's right end.
	 */
	public void paintSoftBarText(Graphics g, Component c) {
		int textWidth = g.getFontMetrics().stringWidth("" + this.softVolumesUsed);
		if (textWidth + 2 * this.gapX < this.barSoftVolumes) {
			g.setColor(this.lastBarActive == ACTIVE_SOFT_VOLUME ? XIVImages.overTColor : XIVImages.barTColors[6]);
			int shiftX = (this.barSoftVolumes - textWidth) / 2;
			shiftX += 2;
			int shiftY = shiftX > this.barHardWidth - 4 ? 14 : 10;
			g.drawString(
					 "" + this.softVolumesUsed, 
					 8 + shiftX, this.shiftSoftY + shiftY);
		}
		textWidth = g.getFontMetrics().stringWidth("" + this.snapshotsTotal);
		if (textWidth + 2 * this.gapX < this.barSoftSnapshots) {
			g.setColor(this.lastBarActive == ACTIVE_SOFT_SNAPSHOT ? XIVImages.overTColor : XIVImages.barTColors[6]);
			int shiftX = (this.barSoftSnapshots - textWidth) / 2;
			shiftX += 1;
			int shiftY = this.barSoftVolumes + shiftX > this.barHardWidth - 4 ? 14 : 10;
			g.drawString(
					 "" + this.snapshotsTotal, 
					 8 + this.barSoftVolumes + shiftX, this.shiftSoftY + shiftY);
		}
		textWidth = g.getFontMetrics().stringWidth("" + (int)this.softFree);
		if (textWidth + 2 * this.gapX < this.barSoftWidth - this.barSoftLeft) {
			g.setColor(this.lastBarActive == ACTIVE_SOFT_FREE ? XIVImages.overTColor : XIVImages.barTColors[5]);
			int shiftX = (this.barSoftWidth - this.barSoftLeft - textWidth) / 2;
			shiftX -= 1;
			int shiftY = this.barSoftLeft + shiftX > this.barHardWidth - 4 ? 14 : 10;
			g.drawString(
					"" + 	(int)this.softFree, 
					8 + this.barSoftLeft + shiftX, this.shiftSoftY + shiftY);
		}
	}

	/**
	 * Overlays the snapshot segment, barSoftVolumes to barSoftLeft, in colour row 7 on top of the
	 * base bar, one piece per cap or middle region it overlaps.
	 */
	public void paintSoftBarSnapshots(Graphics g, Component c) {
		if (this.barSoftVolumes < this.leftWidth) {
			this.paintLeftBar(g, XIVImages.barThinPoolColors[7][0], this.barSoftVolumes, this.shiftSoftY, Math.min(this.barSoftLeft, this.leftWidth), c);
		}

		// The middle piece starts at the later of the volumes end and the left cap, and its width
		// is clipped both to the snapshot width and to where the right cap begins.
		if (this.barSoftLeft >= this.leftWidth
				&& this.barSoftVolumes < this.barSoftWidth - this.rightWidth) {
			g.drawImage(
					XIVImages.barThinPoolColors[7][1], 
					8 + Math.max(this.barSoftVolumes, this.leftWidth), this.shiftSoftY, 
					Math.min(Math.min(this.barSoftLeft, this.barSoftWidth - this.rightWidth) - Math.max(this.barSoftVolumes, this.leftWidth), this.barSoftSnapshots), leftHeight, 
					c);
		}

		// Only the right-cap columns from the volumes end, or from the cap start, up to
		// barSoftLeft are copied.
		if (this.barSoftLeft >= this.barSoftWidth - this.rightWidth) {
			g.drawImage(
					XIVImages.barThinPoolColors[7][2],
					8 + Math.max(this.barSoftVolumes, this.barSoftWidth - this.rightWidth), this.shiftSoftY, 
					8 + this.barSoftLeft, this.shiftSoftY + this.leftHeight, 
					Math.max(this.barSoftVolumes - (this.barSoftWidth - this.rightWidth), 0), 0, 
					this.barSoftLeft - (this.barSoftWidth - this.rightWidth), this.leftHeight, 
					c);
		}
	}

	/**
	 * The caption is right-aligned against the dimension line and clamped to x 0 when too wide;
	 * the soft lines are drawn even when clamping makes the left line run backwards.
	 */
	public void paintSoftBarTotal(Graphics g, Component c) {
		g.setFont(this.isSoftOverText() ? XIVImages.tableRowPoolTextOFont : XIVImages.tableRowPoolTextFont);
		g.setColor(this.isSoftOverText() ? XIVImages.overTColor : XIVImages.transparentText);
		String softTotal = this.getSoftOverText();
		int textWidth = g.getFontMetrics().stringWidth(softTotal);
		int textX = Math.max(
						this.barSoftWidth - this.rightLine - this.gapTextLine - textWidth, 
				0);
		g.drawString(softTotal, 8 + textX, this.shiftSoftY - 2);
		g.setColor(this.isSoftOverText() ? XIVImages.overLineColor : XIVImages.transparentLine);
		g.drawLine(8, this.shiftSoftY - 6, 8 + textX - gapTextLine, this.shiftSoftY - 6);
		g.drawLine(10, this.shiftSoftY - 8, 10, this.shiftSoftY - 1);
		g.drawLine(8 + this.barSoftWidth - this.rightLine - 1, this.shiftSoftY - 6, 8 + this.barSoftWidth - 2, this.shiftSoftY - 6);
		g.drawLine(8 + this.barSoftWidth - 4, this.shiftSoftY - 8, 8 + this.barSoftWidth - 4, this.shiftSoftY - 1);
	}

	/**
	 * The base bar variant is chosen by which region, left cap, middle or right cap, holds the
	 * used end; labels, snapshot overlay and caption are drawn over it in that order.
	 */
	public void paintSoftBar(Graphics g, Component c) {
		if (this.barSoftLeft <= this.leftWidth) {
			this.paintSoftBarLeft(g, c);
		} else if (this.barSoftLeft <= this.barSoftWidth - this.rightWidth) {
			this.paintSoftBarMiddle(g, c);
		} else {
			this.paintSoftBarRight(g, c);
		}
		
		paintSoftBarText(g, c);
		
		paintSoftBarSnapshots(g, c);

		paintSoftBarTotal(g, c);
		
		// barSoftLeft minus barSoftSnapshots equals barSoftVolumes, so this divider marks the
		// volume/snapshot boundary; it is skipped near the bar ends or for tiny segments.
		if (this.barSoftVolumes > 4 && this.barSoftSnapshots > 1 && this.barSoftVolumes < this.barSoftWidth - 7) {
			g.setColor(XIVImages.transparentLine);
			g.drawLine(
					8 + this.barSoftLeft - this.barSoftSnapshots, 
					this.shiftSoftY + 2, 
					8 + this.barSoftLeft - this.barSoftSnapshots, 
					this.shiftSoftY + this.leftHeight - 5);
		}

		// The used/free divider is drawn only at least 5 pixels inside each end, and the arrow
		// marker needs a further 2 pixels of room on each side.
		if (this.barSoftLeft > 4 && this.barSoftLeft < this.barSoftWidth - 7) {
			g.setColor(XIVImages.transparentLine);
			g.drawLine(
					8 + this.barSoftLeft, 
					this.shiftSoftY + 2, 
					8 + this.barSoftLeft, 
					this.shiftSoftY + this.leftHeight - 5);
			if (this.barSoftLeft > 6 && this.barSoftLeft < this.barSoftWidth - 9) {
				g.drawImage(XIVImages.arrowThinPoolSoft, 8 + this.barSoftLeft - 2, this.shiftSoftY + 2, c);
			}
		}
	}

	/**
	 * Same split-cap layout as the soft bar, but the used colour row comes from the threshold of
	 * the hard used percentage and free uses row 0.
	 */
	public void paintHardBarLeft(Graphics g, Component c) {
		this.paintLeftBar(g, XIVImages.barThinPoolColors[this.getColorFromPercentage()][0], 0, this.shiftHardY, this.barHardLeft, c);
		this.paintLeftBar(g, XIVImages.barThinPoolColors[0][0], this.barHardLeft, this.shiftHardY, this.leftWidth, c);
		
		g.drawImage(
				XIVImages.barThinPoolColors[0][1], 
				8 + this.leftWidth, this.shiftHardY, this.barHardWidth - this.leftWidth - this.rightWidth, this.leftHeight, 
				c);
		
		g.drawImage(XIVImages.barThinPoolColors[0][2], 8 + this.barHardWidth - this.rightWidth, this.shiftHardY, c);
	}

	public void paintHardBarMiddle(Graphics g, Component c) {
		g.drawImage(XIVImages.barThinPoolColors[this.getColorFromPercentage()][0], 8, this.shiftHardY, c);
		g.drawImage(
				XIVImages.barThinPoolColors[this.getColorFromPercentage()][1], 
				8 + this.leftWidth, this.shiftHardY, this.barHardLeft - this.leftWidth, this.leftHeight, 
				c);

		g.drawImage(
				XIVImages.barThinPoolColors[0][1], 
				8 + this.barHardLeft, this.shiftHardY, this.barHardWidth - this.barHardLeft - this.rightWidth, this.leftHeight, 
				c);
		
		g.drawImage(XIVImages.barThinPoolColors[0][2], 8 + this.barHardWidth - this.rightWidth, this.shiftHardY, c);
	}

	/**
	 * Splits the right cap at barHardLeft as in paintSoftBarRight; both halves use source columns
	 * measured from the cap's own start.
	 */
	public void paintHardBarRight(Graphics g, Component c) {
		g.drawImage(XIVImages.barThinPoolColors[this.getColorFromPercentage()][0], 8, this.shiftHardY, c);
		g.drawImage(
				XIVImages.barThinPoolColors[this.getColorFromPercentage()][1], 
				8 + this.leftWidth, this.shiftHardY, this.barHardWidth - this.leftWidth - this.rightWidth, this.leftHeight, 
				c);
		
		g.drawImage(
				XIVImages.barThinPoolColors[this.getColorFromPercentage()][2], 
				8 + this.barHardWidth - this.rightWidth, this.shiftHardY, 
				8 + this.barHardLeft, this.shiftHardY + this.leftHeight, 
				0, 0, this.barHardLeft - (this.barHardWidth - this.rightWidth), this.leftHeight, 
				c);
		
		g.drawImage(
				XIVImages.barThinPoolColors[0][2], 
				8 + this.barHardLeft, this.shiftHardY, 
				8 + this.barHardWidth, this.shiftHardY + this.leftHeight, 
				this.barHardLeft - (this.barHardWidth - this.rightWidth), 0, this.rightWidth, this.leftHeight,
				c);
	}

	public void paintHardBarSnapshots(Graphics g, Component c) {
		this.paintHardBarSnapshotsUsed(g, c);
	}

	/**
	 * Same clipping rules as paintSoftBarSnapshots, applied to the hard bar's volume and snapshot
	 * widths.
	 */
	public void paintHardBarSnapshotsUsed(Graphics g, Component c) {
		if (this.barHardVolumes < this.leftWidth) {
			this.paintLeftBar(g, XIVImages.barThinPoolColors[7][0], this.barHardVolumes, this.shiftHardY, Math.min(this.barHardLeft, this.leftWidth), c);
		}

		if (this.barHardLeft >= this.leftWidth
				&& this.barHardVolumes < this.barHardWidth - this.rightWidth) {
			g.drawImage(
					XIVImages.barThinPoolColors[7][1], 
					8 + Math.max(this.barHardVolumes, this.leftWidth), this.shiftHardY, 
					Math.min(Math.min(this.barHardLeft, this.barHardWidth - this.rightWidth) - Math.max(this.barHardVolumes, this.leftWidth), this.barHardSnapshots), this.leftHeight, 
					c);
		}

		if (this.barHardLeft >= this.barHardWidth - this.rightWidth) {
			g.drawImage(
					XIVImages.barThinPoolColors[7][2],
					8 + Math.max(this.barHardVolumes, this.barHardWidth - this.rightWidth), this.shiftHardY, 
					8 + this.barHardLeft, this.shiftHardY + this.leftHeight, 
					Math.max(this.barHardVolumes - (this.barHardWidth - this.rightWidth), 0), 0, 
					this.barHardLeft - (this.barHardWidth - this.rightWidth), this.leftHeight, 
					c);
		}
	}

	/**
	 * Hard labels use one baseline, 15 below the bar top, and the same fit test of text width plus
	 * two gapX margins.
	 */
	public void paintHardBarText(Graphics g, Component c) {
		int textWidth = g.getFontMetrics().stringWidth("" + this.volumesUsed);
		if (textWidth + 2 * this.gapX < this.barHardVolumes) {
			g.setColor(this.lastBarActive == ACTIVE_HARD_VOLUME ? XIVImages.overTColor : XIVImages.barTColors[1]);
			int shiftX = (this.barHardVolumes - textWidth) / 2;
			shiftX += 2;
			g.drawString(
					 "" + this.volumesUsed, 
					 8 + shiftX, this.shiftHardY + 15);
		}
		textWidth = g.getFontMetrics().stringWidth("" + this.snapshotsUsed);
		if (textWidth + 2 * this.gapX < this.barHardSnapshots) {
			g.setColor(this.lastBarActive == ACTIVE_HARD_SNAPSHOT ? XIVImages.overTColor : XIVImages.barTColors[1]);
			int shiftX = (this.barHardSnapshots - textWidth) / 2;
			shiftX += 1;
			g.drawString(
					 "" + this.snapshotsUsed, 
					 8 + this.barHardVolumes + shiftX, this.shiftHardY + 15);
		}
		textWidth = g.getFontMetrics().stringWidth("" + (int)this.hardFree);
		if (textWidth + 2 * this.gapX < this.barHardWidth - this.barHardLeft) {
			g.setColor(this.lastBarActive == ACTIVE_HARD_FREE ? XIVImages.overTColor : XIVImages.barTColors[0]);
			int shiftX = (this.barHardWidth - this.barHardLeft - textWidth) / 2;
			shiftX -= 1;
			g.drawString(
					"" + (int)this.hardFree, 
					8 + this.barHardLeft + shiftX, this.shiftHardY + 15);
		}
	}

	/**
	 * The hard caption sits below the bar, and its dimension lines are drawn only when the caption
	 * was not clamped to x 0.
	 */
	public void paintHardBarTotal(Graphics g, Component c) {
		g.setFont(this.isHardOverText() ? XIVImages.tableRowPoolTextOFont : XIVImages.tableRowPoolTextFont);
		g.setColor(this.isHardOverText() ? XIVImages.overTColor : XIVImages.transparentText);
		String hardTotal = this.getHardOverText();
		int textWidth = g.getFontMetrics().stringWidth(hardTotal);
		int textX = Math.max(
						this.barHardWidth - this.rightLine - this.gapTextLine - textWidth, 
				0);
		g.drawString(hardTotal, 8 + textX, this.shiftHardY + 31);
		if (textX > 0) {
			g.setColor(this.isHardOverText() ? XIVImages.overLineColor : XIVImages.transparentLine);
			g.drawLine(8, this.shiftHardY + 27, 8 + textX - gapTextLine, this.shiftHardY + 27);
			g.drawLine(10, this.shiftHardY + 22, 10, this.shiftHardY + 29);
			g.drawLine(8 + this.barHardWidth - this.rightLine - 1, this.shiftHardY + 27, 8 + this.barHardWidth - 2, this.shiftHardY + 27);
			g.drawLine(8 + this.barHardWidth - 4, this.shiftHardY + 22, 8 + this.barHardWidth - 4, this.shiftHardY + 29);
		}
	}

	public void paintHardBarLines(Graphics g, Component c) {
		if (this.barHardVolumes > 4 && this.barHardSnapshots > 1 && this.barHardVolumes < this.barHardWidth - 7) {
			g.setColor(XIVImages.transparentLine);
			g.drawLine(
					8 + barHardVolumes, this.shiftHardY + 2, 
					8 + barHardVolumes, this.shiftHardY + this.leftHeight - 5);
		}

		if (this.barHardLeft > 4 && this.barHardLeft < this.barHardWidth - 7) {
			g.setColor(XIVImages.transparentLine);
			g.drawLine(8 + this.barHardLeft, this.shiftHardY + 2, 8 + this.barHardLeft, this.shiftHardY + this.leftHeight - 5);
			if (this.barHardLeft > 6 && this.barHardLeft < this.barHardWidth - 9) {
				g.drawImage(XIVImages.arrowThinPoolHard, 8 + this.barHardLeft - 2, this.shiftHardY + 2, c);
			}
		}
	}

	/**
	 * Unlike the soft bar, divider lines are drawn before the caption here, so the caption's text
	 * and lines paint last.
	 */
	public void paintHardBar(Graphics g, Component c) {
		if (this.barHardLeft <= this.leftWidth) {
			this.paintHardBarLeft(g, c);
		} else if (this.barHardLeft <= this.barHardWidth - this.rightWidth) {
			this.paintHardBarMiddle(g, c);
		} else {
			this.paintHardBarRight(g, c);
		}
		
		paintHardBarText(g, c);
		
		paintHardBarSnapshots(g, c);

		paintHardBarLines(g, c);

		paintHardBarTotal(g, c);
	}

	private boolean isHardOverText() {
		switch (this.lastBarActive) {
		case ACTIVE_HARD_VOLUME:
		case ACTIVE_HARD_SNAPSHOT:
		case ACTIVE_HARD_FREE:
			return true;
		default: 
			return false;
		}
	}

	/**
	 * Percentages divide by the double hardTotal; without soft data and hovering volumes,
	 * volumesUsed 600 and hardTotal 1000 give "Used: 600 of 1000 GB (60%)".
	 */
	private String getHardOverText() {
		switch (this.lastBarActive) {
		case ACTIVE_HARD_VOLUME:
			return new StringBuilder()
					.append(softTotal < 0 ? "Used: " : "Used by Volumes: ").append(this.volumesUsed).append(" of ")
					.append((int)this.hardTotal).append(" GB")
					.append(" (").append((int)(this.volumesUsed * 100 / this.hardTotal)).append("%)")
					.toString();
		case ACTIVE_HARD_SNAPSHOT:
			return new StringBuilder()
					.append("Used by Snapshots: ").append(this.snapshotsUsed).append(" of ")
					.append((int)this.hardTotal).append(" GB")
					.append(" (").append((int)(this.snapshotsUsed * 100 / this.hardTotal)).append("%)")
					.toString();
		case ACTIVE_HARD_FREE:
			return new StringBuilder()
					.append(softTotal < 0 ? "Free: " : "Hard Free: ").append((int)this.hardFree).append(" of ")
					.append((int)this.hardTotal).append(" GB")
					.append(" (").append((int)(this.hardFree * 100 / this.hardTotal)).append("%)")
					.toString();
		default:
			return new StringBuilder()
					.append(softTotal < 0 ? "Total: " : "Hard: ").append((int)this.hardTotal).append(" GB")
					.toString();
		}
	}

	private boolean isSoftOverText() {
		switch (this.lastBarActive) {
		case ACTIVE_SOFT_VOLUME:
		case ACTIVE_SOFT_SNAPSHOT:
		case ACTIVE_SOFT_FREE:
			return true;
		default: 
			return false;
		}
	}

	/**
	 * Soft captions follow the same pattern, e.g. softFree 250 of softTotal 1000 hovered gives
	 * "Soft Free: 250 of 1000 GB (25%)".
	 */
	private String getSoftOverText() {
		switch (this.lastBarActive) {
		case ACTIVE_SOFT_VOLUME:
			return new StringBuilder()
					.append("Volumes Size: ").append(this.softVolumesUsed).append(" of ")
					.append((int)this.softTotal).append(" GB")
					.append(" (").append((int)(this.softVolumesUsed * 100 / this.softTotal)).append("%)")
					.toString();
		case ACTIVE_SOFT_SNAPSHOT:
			return new StringBuilder()
					.append("Snapshots Size: ").append(this.snapshotsTotal).append(" of ")
					.append((int)this.softTotal).append(" GB")
					.append(" (").append((int)(this.snapshotsTotal * 100 / this.softTotal)).append("%)")
					.toString();
		case ACTIVE_SOFT_FREE:
			return new StringBuilder()
					.append("Soft Free: ").append((int)this.softFree).append(" of ")
					.append((int)this.softTotal).append(" GB")
					.append(" (").append((int)(this.softFree * 100 / this.softTotal)).append("%)")
					.toString();
		default:
			return new StringBuilder()
					.append("Soft: ").append((int)this.softTotal).append(" GB")
					.toString();
		}
	}

	/**
	 * The hover state is cleared first, so an inactive row or a point outside every segment leaves
	 * no highlight. The hard bar is tested before the soft one; each range excludes its left edge
	 * and includes its right. Coordinates are compared in the drawing frame, including the 8-pixel
	 * margin. Before the first paint every width is 0, so nothing matches. When the soft bar is
	 * hidden its widths stay 0 and -1, so no soft segment can match.
	 */
	public void mouseIsOver(int x, int y, boolean activeRow) {
		this.lastBarActive = ACTIVE_NONE;
		if (!activeRow) {
			return;
		}
		if (x > 8 && x <= 8 + this.barHardVolumes && y > this.shiftHardY && y <= this.shiftHardY + this.leftHeight) {
			this.lastBarActive = ACTIVE_HARD_VOLUME;
		} else if (x > 8 + this.barHardVolumes && x <= 8 + this.barHardLeft && y > this.shiftHardY && y <= this.shiftHardY + this.leftHeight) {
			this.lastBarActive = ACTIVE_HARD_SNAPSHOT;
		} else if (x > 8 + this.barHardLeft && x <= 8 + this.barHardWidth && y > this.shiftHardY && y <= this.shiftHardY + this.leftHeight) {
			this.lastBarActive = ACTIVE_HARD_FREE;
		} else if (x > 8 && x <= 8 + this.barSoftVolumes && y > this.shiftSoftY && y <= this.shiftSoftY + this.leftHeight) {
			this.lastBarActive = ACTIVE_SOFT_VOLUME;
		} else if (x > 8 + this.barSoftVolumes && x <= 8 + this.barSoftLeft && y > this.shiftSoftY && y <= this.shiftSoftY + this.leftHeight) {
			this.lastBarActive = ACTIVE_SOFT_SNAPSHOT;
		} else if (x > 8 + this.barSoftLeft && x <= 8 + this.barSoftWidth && y > this.shiftSoftY && y <= this.shiftSoftY + this.leftHeight) {
			this.lastBarActive = ACTIVE_SOFT_FREE;
		}
	}

	/**
	 * y is ignored; x sets the soft width as twice x minus the margin, e.g. x 58 gives 100 pixels.
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		boolean hideSoft = this.softTotal < 0;
		if (hideSoft) {
			this.barSoftWidth = -1;
			// With the soft bar hidden, the hard bar takes the full width that the soft bar would
			// have had.
			this.barHardWidth = 2 * (x - 8);
			this.barHardVolumes = (int)(this.volumesUsed / this.hardTotal * this.barHardWidth);
			this.barHardSnapshots = (int)(this.snapshotsUsed / this.hardTotal * this.barHardWidth);
			this.barHardLeft = this.barHardVolumes + this.barHardSnapshots;
		} else {
			this.barSoftWidth = 2 * (x - 8);
			// Segment widths are truncated separately, so barSoftLeft can fall a pixel or two
			// short of the exact used fraction.
			this.barSoftVolumes = (int)(this.softVolumesUsed / this.softTotal * this.barSoftWidth);
			this.barSoftSnapshots = (int)(this.snapshotsTotal / this.softTotal * this.barSoftWidth);
			this.barSoftLeft = this.barSoftVolumes + this.barSoftSnapshots;
			// The hard bar is scaled by hardTotal over softTotal with a floor of one tenth: with
			// softTotal 1000 and 100 pixels, hardTotal 500 gives 50 pixels and hardTotal 50 gives
			// 10.
			this.barHardWidth = (int)(Math.max(this.hardTotal / this.softTotal, 0.1) * this.barSoftWidth);
			this.barHardVolumes = (int)(this.volumesUsed / this.hardTotal * this.barHardWidth);
			this.barHardSnapshots = (int)(this.snapshotsUsed / this.hardTotal * this.barHardWidth);
			this.barHardLeft = this.barHardVolumes + this.barHardSnapshots;
		}
		
		if (hideSoft) {
			g.setFont(XIVImages.tableRowPoolHardFont);
			paintHardBar(g, c);
		} else {
			// With soft data, neither bar is drawn unless the soft width exceeds 32, that is x
			// above 24, though the widths above are still stored for mouseIsOver.
			if (this.barSoftWidth > 32) {
				g.setFont(XIVImages.tableRowPoolSoftFont);
				paintSoftBar(g, c);
				g.setFont(XIVImages.tableRowPoolHardFont);
				paintHardBar(g, c);
			}
		}
	}
}
