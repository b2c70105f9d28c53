/*
 * Button painted from image slices: each visual state has a three-element array of slices that a
 * left-centre-right drawer stretches over the button bounds. Every constructor chains into the
 * full one, which stores the arrays and text styles and turns off Swing's own background and
 * border. Paint chooses an image set from enabled, rollover, pressed, focus and selection state,
 * then centres the text with the enabled or disabled style. A null style falls back to normal
 * JButton painting. Sizes default to the preferred size, widened by the up set's slices.
 */
package com.obtaren.common.XIVComponents.Button;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.util.ViewUtils;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JToolTip;

public class XIVSimpleButton extends JButton implements XIVTooltipable {

	private static final long serialVersionUID = 1L;
	/**
	 * Each array holds three slices; slice 0 of up must be non-null because the size code reads
	 * its width and height, while slice 2 may be null.
	 */
	protected Image[] up;
	protected Image[] over;
	protected Image[] selected;
	protected Image[] overSelected;
	protected Image[] down;
	protected Image[] disabled;
	private Point textOffset = null;
	private TextStyle ts = null;
	private TextStyle disabledTS = null;
	
	/**
	 * 
	 * @param up
	 * @return an Image Array 
	 */
	protected static Image[] getImagesArray(Image up) {
		return new Image[] {up, null, null};
	}
	
	public XIVSimpleButton(Image up, Image over, Image selected,
			Image overSelected, Image down, Image disabled) {
		this(getImagesArray(up), getImagesArray(over), getImagesArray(selected), getImagesArray(overSelected), getImagesArray(down), getImagesArray(disabled));
	}

	public XIVSimpleButton(Image[] up, Image[] over, Image[] selected, Image[] overSelected,
			Image[] down, Image[] disabled) {
		this(up, over, selected, overSelected, down, disabled, null);
	}
	
	public XIVSimpleButton(Image[] up, Image[] over, Image[] selected, Image[] overSelected,
			Image[] down, Image[] disabled, Point textOffset) {
		this(up, over, selected, overSelected, down, disabled, textOffset, null);
	}
	
	public XIVSimpleButton(Image[] up, Image[] over, Image[] selected, Image[] overSelected,
			Image[] down, Image[] disabled, Point textOffset, TextStyle ts) {
		// The same style serves for both enabled and disabled text.
		this(up, over, selected, overSelected, down, disabled, textOffset, ts, ts);
	}
	
	public XIVSimpleButton(Image[] up, Image[] over, Image[] selected, Image[] overSelected,
			Image[] down, Image[] disabled, Point textOffset, TextStyle ts, TextStyle disabledTS) {
		this.up = up;
		this.over = over;
		this.selected = selected;
		this.overSelected = overSelected;
		this.down = down;
		this.disabled = disabled;
		this.ts = ts;
		this.disabledTS = disabledTS;

		// Force transparency behind button
		setOpaque(false);
		
		// Empty border and no content fill leave only the drawn images visible; rollover is
		// enabled so the model reports hover for the over images.
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		setContentAreaFilled(false);
		setRolloverEnabled(true);
		
		setTextOffset(textOffset);
	}
	
	/**
	 * @param disabled the disabled to set
	 */
	public void setDisabledImages(Image[] disabled) {
		this.disabled = disabled;
	}

	
	public void setTextOffset(Point textOffset) {
		this.textOffset = textOffset;
	}

	/**
	 * adds the ToolTip behaviour to this component.
	 */
	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}
	
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}
	
	@Override
	public Dimension getMinimumSize() {
		// Unless set explicitly, minimum and maximum both equal the preferred size, so layouts
		// neither shrink nor stretch the button.
		if(isMinimumSizeSet()) {
			return super.getMinimumSize();
		} else {
			return getPreferredSize(); 
		}
	}

	@Override
	public Dimension getMaximumSize() {
		if(isMaximumSizeSet()) {
			return super.getMaximumSize();
		} else {
			return getPreferredSize(); 
		}
	}
	
	@Override
	public Dimension getPreferredSize() {
		if(isPreferredSizeSet()) {
			return super.getPreferredSize(); 
		} else {
			// Example: text needing 50x16 with a 10x24 slice 0 and a 10-wide slice 2 gives 70x24;
			// the height only grows to slice 0's height.
			Dimension superSize = super.getPreferredSize();
			final int centerHeight = up[0].getHeight(null);
			if(superSize.getHeight()<centerHeight) {
				superSize.height=centerHeight;
			}
			superSize.width += up[0].getWidth(null) + ((up[2]==null? 0 : up[2].getWidth(null)));
			return superSize;
		}	
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		
		if(this.isEnabled()) {
			// Focus or selection without hover shows selected, adding hover shows over-selected,
			// and a press shows down only when hover, focus or selection is also present.
			if (getModel().isRollover() || isFocusOwner() || isSelected()) {
				if (getModel().isPressed()) { // Mouse Down or Space Bar Down
					drawImages(g, down);
				} else {
					if(isFocusOwner() || isSelected()) { // Keyboard Focus
						if (getModel().isRollover()) {
							drawImages(g, overSelected);
						} else {
							drawImages(g, selected);
						}
					} else {
						drawImages(g, over);
					}
				}
			} else {
				drawImages(g, up);
			}
		} else {
			drawImages(g, disabled);
		}
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		// The translate shifts only the text, because the images are already drawn.
		if(textOffset!=null) {
			g2d.translate(textOffset.x, textOffset.y);
		}
		TextStyle currTS = this.isEnabled() ? ts : disabledTS;
		if(currTS!=null) {
			if(currTS.getFont()!=null) {
				// A style font replaces the component font; the metrics below are read from g's
				// current font.
				setFont(currTS.getFont());
			}
			FontMetrics fm = g.getFontMetrics();
			// Baseline example: height 24, font height 14 and ascent 11 give (24 - 14) / 2 + 11 -
			// 1 = 15; textX centres the string width the same way.
			int textY = (getHeight()-fm.getHeight())/2+fm.getAscent()-1;
			int textX = (getWidth() - fm.stringWidth(this.getText())) / 2;
			ViewUtils.drawStringByTextStyle(g2d, getText(), textX, textY, currTS, this);
		} else {
			// Without a style, JButton draws its own text and icon, and the content area stays
			// unfilled.
			super.paintComponent(g);
		}
	}
	
	/**
	 * The whole component bounds are the target; the helper's last argument is null.
	 */
	private void drawImages(Graphics g, Image[] imgs) {
		ViewUtils.drawLeftCenterRightSlices(imgs[0],imgs[1],imgs[2], new Rectangle(getWidth(),getHeight()), g, null);
	}
	
	/**
	 * Replaces all six sets at once; subclasses call it after super to change looks while keeping
	 * the size already set.
	 */
	protected void setImages(Image[] up, Image[] over, Image[] selected, Image[] overSelected, 
			Image[] down, Image[] disabled) {
		this.up = up;
		this.over = over;
		this.selected = selected;
		this.overSelected = overSelected;
		this.down = down;
		this.disabled = disabled;
	}
	
	public void setTs(TextStyle ts) {
		this.ts = ts;
	}

	public void setDisabledTs(TextStyle ts) {
		this.disabledTS = ts;
	}
}
