/*
 * Paints table column header labels. It first draws a translucent shadow copy of the text, shifted
 * one pixel down and right. It then draws the label itself, optionally with a sort arrow after the
 * text and a new-notion flag before it. layout fills the shared view, icon and text rectangles,
 * which the shadow and text painting then read, so the clipping step must run first within paint.
 * The header text is treated as a key in the column names bundle, and the looked-up name is
 * written back into the label. Text antialiasing is switched on for painting and the previous hint
 * restored afterwards.
 */
package com.obtaren.common.XIVComponents.Table;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.xtable.HeaderTableRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.text.View;

public class XIVTableHeaderUI extends BasicLabelUI {

	// Cached Rectangles to be used in paint method calculations,
	// to avoid excessive object creation
	private Rectangle paintViewR = new Rectangle();
	private Rectangle paintIconR = new Rectangle();
	private Rectangle paintTextR = new Rectangle();
	private Insets paintViewInsets = new Insets( 0, 0, 0, 0 );


	private String layout(JLabel label,
			FontMetrics fm,
			int width, int height) {

		Insets insets = label.getInsets(paintViewInsets);

		String text = label.getText();
		// Null or empty text is kept as is; any other text is replaced by its column name lookup.
		text = ((text == null) || (text.length() == 0)) ? label.getText() : getPiiColumnName(label.getText());
		Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();

		paintViewR.x = insets.left;
		paintViewR.y = insets.top;
		paintViewR.width = width - (insets.left + insets.right);
		paintViewR.height = height - (insets.top + insets.bottom);

		// Icon and text rectangles are zeroed because layoutCompoundLabel fills them in and the
		// paint methods read them afterwards.
		paintIconR.x = paintIconR.y = paintIconR.width = paintIconR.height = 0;
		paintTextR.x = paintTextR.y = paintTextR.width = paintTextR.height = 0;

		label.setText(text);

		// Returns the text as clipped to fit the view rectangle, with Swing adding an ellipsis
		// when it is too wide.
		return SwingUtilities.layoutCompoundLabel(label,
				fm, text, icon,
				label.getVerticalAlignment(), label.getHorizontalAlignment(),
				label.getVerticalTextPosition(), label.getHorizontalTextPosition(),
				paintViewR, paintIconR, paintTextR,
				label.getIconTextGap());
	}

	
	/**
	 * Any exception from the bundle lookup falls back to returning the key itself.
	 */
	public static String getPiiColumnName(String key) {
		try {
			return BundleManager.getInstance().getMessage(Resource.columnsNames, key);
		} catch (Exception e) {
			return key;
		}
	}

	
	@Override
	public void paint(Graphics g, JComponent c) {
		Graphics2D g2d = (Graphics2D)g;
		JLabel label = (JLabel)c;
		Object sortHintProperty = label.getClientProperty(HeaderTableRenderer.SORT_HINT_PROPERTY);
		// A missing client property counts as false; a present one must be a Boolean.
		boolean isSortHint = sortHintProperty == null ? false : (Boolean)sortHintProperty;
		Object newNotionHintProperty = label.getClientProperty(HeaderTableRenderer.NEW_NOTION_HINT_PROPERTY);
		boolean isNewNotionHint = newNotionHintProperty == null ? false : (Boolean)newNotionHintProperty;
		
		Object originalHint = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
		Color originalForeground = c.getForeground();
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// The shadow is drawn on a copy of the graphics, shifted by one pixel at 35 percent alpha.
		// The label foreground is switched to the shadow colour only until the copy is disposed.
		Graphics2D g2s = (Graphics2D)g2d.create();
		g2s.translate(1, 1);
		g2s.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
		c.setForeground(XIVImages.tableHeaderShadowFGWithAlpha);
		
		// Computed on the shadow graphics, but the layout also sets paintTextR, which
		// paintLabelText relies on for the main text.
		String clippedText = getClippedTextConsiderHintIcon(label, isSortHint, g2s); 
		paintShadow(g2s, label, clippedText);
		g2s.dispose();
		c.setForeground(originalForeground);
		paintLabelText(g2d, label, isSortHint, isNewNotionHint, clippedText);
		
		if (originalHint != null) {
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, originalHint);
		}
	}

	private void paintLabelText(Graphics2D g2d, JLabel label, boolean isSortIcon, boolean isNewNotionIcon, String clippedText) {
		// With only the new-notion hint, the flag is drawn left of the text and the label is
		// painted normally. With text at x 20 and a 12 wide flag, the flag sits at 20 - 8 + 3 =
		// 15, and its top is 8 minus half its height.
		if(isNewNotionIcon && !isSortIcon) {
			int textLoc = paintTextR.x;
			ImageIcon im = XIVPreloadImages.newNotionFlagBlueHeader;
			int imLeft = textLoc - im.getIconWidth()*2/3 + 3; //Relative to text
			int imTop = 8-im.getIconHeight()/2; //Relative to label center
			g2d.drawImage(im.getImage(), imLeft, imTop, null);
			super.paint(g2d, label);
			return;
		}
		// With a sort hint the clipped text is drawn by hand at the laid-out text position, with
		// its baseline one ascent below the rectangle top, so the arrow can follow it.
		if(isSortIcon) {
			FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
			int textLoc = paintTextR.x;
			int textY = paintTextR.y + fontMetrics.getAscent();
			if(label.isEnabled()) {
				paintEnabledText(label, g2d, clippedText, textLoc, textY);
			} else {
				paintDisabledText(label, g2d, clippedText, textLoc, textY);
			}
			if(isSortIcon) {
				XIVImageIcon iconArrow = HeaderTableRenderer.hintArrow;
				Graphics2D g3 = (Graphics2D)g2d.create();
				g3.setComposite (AlphaComposite.SrcAtop.derive(iconArrow.getAlpha()));
				// The arrow is centred in the label when there is no text, otherwise placed right
				// after the end of the drawn text, and vertically centred with half the top inset
				// added.
				int horPosArrow = Util.isEmpty(clippedText) ? label.getWidth()/2 - iconArrow.getIconWidth()/2 : textLoc + fontMetrics.stringWidth(clippedText);
				g3.drawImage(iconArrow.getImage(), horPosArrow, label.getInsets().top/2 + label.getHeight()/2 - iconArrow.getIconHeight()/2, null);
				g3.dispose();
			}
			if(isNewNotionIcon) {
				ImageIcon im = XIVPreloadImages.newNotionFlagBlueHeader;
				int imLeft = textLoc - im.getIconWidth()*2/3 + 3; //Relative to text
				// 10 - h/2 - 2 gives the same top as the flag-only case, so a 12 high flag sits at
				// 2 either way.
				int imTop = 10-im.getIconHeight()/2 - 2; //Relative to label center
				g2d.drawImage(im.getImage(), imLeft, imTop, null);
			}
		} else {
			super.paint(g2d, label);
		}
	}

	/**
	 * Get the clipped text after layout if necessary considering the sort hint icon that also might be present.
	 */
	private String getClippedTextConsiderHintIcon(JLabel label, boolean isSortHint, Graphics2D g2s) {
		String clippedText = getClippedTextAfterLayout(g2s, label);
		FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
		XIVImageIcon hintUpArrow = HeaderTableRenderer.hintArrow;
		// Without a sort hint, or with no text, the layout clipping is kept.
		if (!isSortHint || Util.isEmpty(clippedText)) {
			return clippedText;
		}
		
		int hintIconWidth = hintUpArrow.getIconWidth() ;
		int clippedStringWidth = fontMetrics.stringWidth(clippedText);
		int horizontalPosArrowRight = Util.isEmpty(clippedText) ? label.getWidth()/2 + hintIconWidth/2 : (paintTextR.x + paintTextR.width + hintIconWidth );
		// The arrow's right edge is kept at least 15 pixels inside the label. With label width
		// 100, text at 10 and 80 wide, and an 8 wide arrow, the edge would be at 98, 13 past 85,
		// so the bound becomes 10 + 80 - 13 = 77.
		int charsPosHint = paintTextR.x + clippedStringWidth  - ( horizontalPosArrowRight - (label.getWidth() - 15));
		return ViewUtils.getClippedText(clippedText, fontMetrics, charsPosHint);
	}
	
	@SuppressWarnings("deprecation")
	private String getClippedTextAfterLayout(Graphics g, JLabel label) {
		String text = label.getText();
		Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();
		// With neither icon nor text there is nothing to lay out and layout is skipped.
		if ((icon == null) && (text == null)){
			return null;
		} 
		FontMetrics fm = label.getFontMetrics(label.getFont());
		return layout(label, fm, label.getWidth(), label.getHeight());
	}
	
	@SuppressWarnings("deprecation")
	private void paintShadow(Graphics g, JLabel label, String clippedText) {
		String text = label.getText();
		Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();
		
		if ((icon == null) && (text == null)) {
			return;
		}

		FontMetrics fm =  label.getFontMetrics( label.getFont());
		
		// Only text gets a shadow; an icon alone leaves the shadow empty.
		if (text != null) {
			View v = (View) label.getClientProperty(BasicHTML.propertyKey);
			// An HTML view paints itself into the text rectangle and ignores the clipped text.
			if (v != null) {
				v.paint(g, paintTextR);
			} else {
				int textX = paintTextR.x;
				int textY = paintTextR.y + fm.getAscent();
				if (label.isEnabled()) { 
					paintEnabledText(label, g, clippedText, textX, textY);
				}
				else {
					paintDisabledText(label, g, clippedText, textX, textY);
				}
			}
		}
	}

}
