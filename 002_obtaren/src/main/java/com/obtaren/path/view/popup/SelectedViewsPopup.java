/*
 * A popup menu that holds a scrolling XIVFilterList of views, built once in the constructor and
 * drawn with SelectedViewsCellRenderer. The selection panel passed in supplies both the list's
 * callback and the label whose font metrics size the list. setContent replaces the values, selects
 * a row and resizes the scroll pane to fit the widest value and the row count. The list's
 * highlight changes are forwarded to the renderer so it can repaint its rows. paintComponent draws
 * a nine-slice background and a top line before painting the children.
 */
package com.obtaren.path.view.popup;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.List.XIVListSeparator;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.path.IPathConstants;
import com.obtaren.path.view.XIVViewsSelectionPanel;
import com.obtaren.xtable.filter.CallBackActionPerformed;
import com.obtaren.xtable.filter.XIVFilterList;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The popup that shows the list of views
 */
public class SelectedViewsPopup extends JPopupMenu {
	private static final long serialVersionUID = 1L;

	private XIVFilterList list = null;
	private JLabel label;

	private CallBackActionPerformed callBackObject;

	private JScrollPane scrollpane = null;
	/**
	 * Starts empty, so the first sizing done during construction counts zero rows.
	 */
	private Object[] values = new Object[0];

	/**
	 * setContent's parameter of the same name shadows this field, so it stays 0 and is read only
	 * when the list is first built.
	 */
	private int selectedIdx = 0;

	/**
	 * A list holding exactly this many values is given one extra separator row of height.
	 */
	private static final int MAX_VALUES_IN_LIST = 24;

	// Separator
	private XIVListSeparator listSeparator = new XIVListSeparator();
	private static Image popupBg[] = new Image[9];

	// Initialize image icons
	static {
		// The remaining slices are filled first, then the first three are overwritten with the
		// alert popup's top slices, giving the popup a different top edge.
		for (int i = 0; i < XIVImages.SelectorBg.length; i++) {
			popupBg[i] = XIVImages.SelectorBg[i];
		}
		for (int i = 0; i < 3; i++) {
			popupBg[i] = XIVImages.alertPopupBGTop[i];
		}
	}

	/**
	 * @return Returns the selected value.
	 */
	public String getCurrentValue() {
		return (String) list.getSelectedValue();
	}

	public SelectedViewsPopup(XIVViewsSelectionPanel selectionPanel) {
		// Must be set before getListScrollPane, because the list is created with this callback.
		this.callBackObject = selectionPanel;
		this.label = selectionPanel.getLabel();
		setLightWeightPopupEnabled(true);
		setOpaque(false);
		setBorderPainted(false);
		setBorder(XIVLayout.emptyBorder);
		setLightWeightPopupEnabled(true);
		add(getListScrollPane());
	}

	public void setContent(Object values[], int selectedIdx) {
		this.values = values;
		// Values are loaded before selecting and sizing, because both depend on the new data.
		list.setDataToModel(this.values);
		list.setSelectedIndex(selectedIdx);
		setListSize(false);
		validate();
	}

	private JScrollPane getListScrollPane() {
		if (scrollpane == null) {
			final SelectedViewsCellRenderer cellRenderer = new SelectedViewsCellRenderer();
			list = new XIVFilterList(values, callBackObject) {
				private static final long serialVersionUID = 1L;

				@Override
				public void highlightedIndexChanged() {
					// Pushes the list's highlight into the renderer before the superclass handles
					// the change.
					cellRenderer.setHighlightedIndex(highlightedIndex);
					super.highlightedIndexChanged();
				}
			};

			list.setAtLeastOneSelected(false);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setSelectedIndex(selectedIdx);
			list.setCellRenderer(cellRenderer);
			// Matches the renderer's 21 px row height.
			list.setRowHeight(21);
			list.setFont(IPathConstants.viewsSelectionPopupBoldFont);
			list.setForeground(IPathConstants.viewSelectionPopupForeground);
			scrollpane = new JScrollPane(list);
			scrollpane.setOpaque(false);
			scrollpane.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
			scrollpane.getViewport().setOpaque(false);
			setListSize(false);
		}
		return scrollpane;
	}

	/**
	 * Set the size of the list, adjusting for the separator
	 * 
	 * @param hasSeparator - if the view selection list has separator
	 */
	private void setListSize(boolean hasSeparator) {
		// Example: a widest entry of 70 px plus a 10 px image gives 80, raised to 100, plus 60,
		// for a width of 160.
		int width = Math.max(100, getLabelSize(null).width) + 20 + 20 + 20;
		// Five rows at 21 px give 105 + 15 + the height of the filter bar image.
		int height = list.getRowHeight() * values.length + 15 + XIVImages.filterBarMenu[2][0].getHeight(null);
		// Both calls in this class pass false, so only the exact 24-value case adds separator
		// height here.
		if (hasSeparator || values.length == MAX_VALUES_IN_LIST) {
			height += list.getSeparatorRowHeight();
		}
		//Set the scrollpane's size  
		XIVLayout.setComponentSize(scrollpane, new Dimension(width, height + 5));
		// The separator is kept 30 px narrower than the scroll pane.
		listSeparator.setListWidth(width - 30);
	}

	/**
	 * @param isBold - font should be Bold or not
	 * @return The font for the label
	 */
	private Font getLabelFont(boolean isBold) {
		
		return isBold ? IPathConstants.viewsSelectionLabelFont : IPathConstants.viewsSelectionLabelFont;
	}

	/**
	 * @param selectedText - selected text
	 * @return Dimension - dimension
	 */
	private Dimension getLabelSize(String selectedText) {
		int max = 0;
		// With null, the width is the widest of all values. With text, it is that text's width
		// plus the combo arrow icon and 5 px. Both cases then add the filter bar image width, and
		// the height is always 14.
		if (selectedText == null) {
			for (int i = 0; i < values.length; i++) {
				String value = values[i].toString();
				max = Math.max(max, label.getFontMetrics(getLabelFont(false))
						.stringWidth(value));
			}
		} else {
			max = label.getFontMetrics(getLabelFont(true)).stringWidth(selectedText)
					+ XIVImages.filterBarComboArrow[0][0].getIconWidth();
			// Add 5 for some padding
			max += 5;
		}
		Image image = XIVImages.filterBarLvl[1][2];
		// Add the image width
		return new Dimension(max + image.getWidth(null), 14);
	}

	/**
	 * @return The icon to be set if an item on the popup is selected
	 */
	private ImageIcon getSelectedIcon() {
		return XIVImages.popupItemBullet;
	}

	protected void paintComponent(Graphics g) {
		Rectangle bounds = this.getBounds();
		ViewUtils.drawNineSlices(popupBg, bounds, g, this);
		Image[] lineSlices = XIVImages.SelectorTopBlueLine;
		// The line starts 4 px above the top edge and is 13 px narrower than the popup.
		Rectangle linebounds = new Rectangle(3, -4, getWidth() - 13, lineSlices[0].getHeight(null));
		ViewUtils.drawLeftCenterRightSlices(lineSlices, linebounds, g, null);
		// The background is painted before super, so the list draws on top of it.
		super.paintComponent(g);
	}

	/**
	 * @return Returns the list.
	 */
	public XIVFilterList getList() {
		return list;
	}

}
