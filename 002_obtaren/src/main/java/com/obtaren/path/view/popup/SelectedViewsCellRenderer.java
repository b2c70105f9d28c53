/*
 * Renders each row of the views popup list with alternating even and odd background images.
 * getListCellRendererComponent stores the row index and selection state in fields, and the paint
 * that follows reads them to choose a background. Separator values are returned as their own
 * component; every other non-null value is treated as an XIVTooltipExtendedMenuItem. The popup
 * pushes its list's highlighted row in through setHighlightedIndex. While a row is highlighted,
 * that row replaces the selection as the one drawn with the selected image.
 */
package com.obtaren.path.view.popup;

import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.images.PathDisplayImages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.border.Border;

public class SelectedViewsCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The current index that is highlighted.
	 */
	protected int highlightedIndex = -1;

	/**
	 * Each array repeats one image three times to fill the left, center and right slices.
	 */
	Image[] evenCellBG = { PathDisplayImages.viewsSelectionEvenCell, PathDisplayImages.viewsSelectionEvenCell, PathDisplayImages.viewsSelectionEvenCell };
	Image[] oddCellBG = { PathDisplayImages.viewsSelectionOddCell, PathDisplayImages.viewsSelectionOddCell, PathDisplayImages.viewsSelectionOddCell };
	Image[] evenSelectedBG = { PathDisplayImages.viewsSelectionEvenCellSelected, PathDisplayImages.viewsSelectionEvenCellSelected,
			PathDisplayImages.viewsSelectionEvenCellSelected };
	Image[] oddSelectedBG = { PathDisplayImages.viewsSelectionOddCellSelected, PathDisplayImages.viewsSelectionOddCellSelected, PathDisplayImages.viewsSelectionOddCellSelected };
	public final Border emptyBorderGap = BorderFactory.createEmptyBorder(0, 20, 0, 20);

	/**
	 * This single renderer is reused for every row, so these fields hold the row most recently
	 * configured, which is the row painted next.
	 */
	private boolean isSelected = false;
	private int idx = 0;
	/**
	 * Matches the 21 px row height that the popup sets on the list.
	 */
	private int listRowHeight = 21;

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList,
	 *      java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		idx = index;
		this.isSelected = isSelected;
		Component cellComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		// A null value gets the label exactly as the superclass set it up, with no size, border or
		// transparency changes.
		if(value == null){
			return this;
		}
		
		if (value instanceof JSeparator) {
			// Separators get a fixed 8 px height, unlike the 21 px item rows.
			XIVLayout.setComponentSize((JSeparator) value, new Dimension(10, 8));
			return (JSeparator) value;
		} else {
			XIVLayout.setComponentSize((JLabel) this, new Dimension(10, listRowHeight));
			cellComponent.setFont(list.getFont());
			cellComponent.setForeground(list.getForeground());
			// Any non-separator value that is not an XIVTooltipExtendedMenuItem causes a
			// ClassCastException here.
			boolean isEnabled = ((XIVTooltipExtendedMenuItem) value).isEnabled();
			cellComponent.setEnabled(isEnabled);
			((JLabel) cellComponent).setToolTipText(isEnabled ? null : ((XIVTooltipExtendedMenuItem) value).getToolTipText());
			// Being transparent stops the default renderer's background fill, so the images
			// painted in drawBackground show through.
			setOpaque(false);
			setBorder(emptyBorderGap);
			return this;  
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		ViewUtils.enableAntiAliasing((Graphics2D) g);
		drawBackground(g);	
		// Moves the text 9 px right to line up with the background, which also starts at x = 9.
		g.translate(9, 0);
		super.paintComponent(g);
	}

	/**
	 * Draw the background
	 * 
	 * @param g - Graphics object
	 */
	private void drawBackground(Graphics g) {
		// A 200 px wide cell gets a background from x = 9 to 185, 176 px wide.
		Rectangle bounds = new Rectangle(9,0, getWidth() - 24, getHeight());
		if (idx % 2 == 0) {
			// Even
			if (isSelected && highlightedIndex == -1) {
				ViewUtils.drawLeftCenterRightSlices(evenSelectedBG, bounds, g, null);
			} else {
				ViewUtils.drawLeftCenterRightSlices((highlightedIndex == idx) ? evenSelectedBG : evenCellBG, bounds, g, null);
			}
		} else {
			// Odd
			if (isSelected && highlightedIndex == -1) {
				ViewUtils.drawLeftCenterRightSlices(oddSelectedBG, bounds, g, null);
			}else{
				ViewUtils.drawLeftCenterRightSlices((highlightedIndex == idx) ? oddSelectedBG : oddCellBG, bounds, g, null);
			}
		
		}
	}

	/**
	 * Draw bag slices
	 * 
	 * @param g - Graphics object
	 * @param left - left slice image
	 * @param center - center slice image
	 * @param right -right slice image
	 */
	private void drawBag(Graphics g, Image left, Image center, Image right) {
		int offset = 15;
		g.drawImage(right, offset,(getHeight() - right.getHeight(null)) / 2,right.getWidth(null), 
				right.getHeight(null),null);
		g.drawImage(center, offset + right.getWidth(null),(getHeight() - center.getHeight(null)) / 2, 
				getWidth()- right.getWidth(null)- left.getWidth(null)-(offset*2),center.getHeight(null),null);
		g.drawImage(left, getWidth() - left.getWidth(null) - offset,(getHeight() - left.getHeight(null)) / 2,	
				left.getWidth(null),left.getHeight(null),this);
	}

	/**
	 * Set the highlighted index
	 *
	 * @param highlightedIndex - highlightedIndex
	 */
	public void setHighlightedIndex(int highlightedIndex){
		// The renderer stores the value but does not repaint; redrawing is left to the list that
		// calls this.
		this.highlightedIndex = highlightedIndex;
	}
}
