/*
 * Renders a filter list as a JList over a DefaultListModel and reports user choices to a
 * CallBackActionPerformed. Mouse movement sets highlightedIndex, which the inner renderer reads to
 * pick icons, text colour and a painted background. The selection listener can keep at least one
 * row selected, falling back to row 0 and dropping row 0 once others are chosen. It also restores
 * the prior selection when a JSeparator row is picked, and forwards selections while they are
 * adjusting. A mouse release on the sole selected row without modifiers fires the callback too.
 * getSelectedValues omits separators, so callers never receive them.
 */
package com.obtaren.xtable.filter;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.EmptyIcon;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class implements a single list of a filter list the renders itself.
 */
public class XIVFilterList extends JList implements XIVTooltipable {
	private static final long serialVersionUID = 12L;
	public static final int ROW_DEFAULT_HEIGHT = 16;

	private CallBackActionPerformed callBackObject;
	/**
	 * -1 means no row is highlighted; set on mouse move and reset when the mouse leaves the list.
	 */
	protected int highlightedIndex = -1;
	/**
	 * Selected rows with an index below this draw their text black; with the default -1 no row
	 * qualifies.
	 */
	private int separatorIndex = -1;
	/**
	 * Snapshot of the last accepted selection, used to restore it when a separator gets selected.
	 */
	private Object[] previousSelectedValues;
	private boolean atLeastOneSelected = true;
	/**
	 * Captured in processMouseEvent before super runs, so the selection listener triggered by that
	 * event sees its modifier state.
	 */
	private boolean isCtrlOrShiftDown;
	private int listRowHeight = ROW_DEFAULT_HEIGHT;

	@Override
	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}

	public XIVFilterList(Object[] listData, CallBackActionPerformed callBackObject) {
		// Must be a DefaultListModel because getModel casts to it.
		super(new DefaultListModel());
		addDataToModel(listData);

		this.callBackObject = callBackObject;
		this.setOpaque(false);
		this.setCellRenderer(new FilterListCellRenderer());

		setFont(XIVFonts.font1_bold_4);
		setBorder(BorderFactory.createEmptyBorder(7, 0, 0, 0));

		initListeners();
	}

	public void setDataToModel(Object[] listData) {
		getModel().clear();
		for (int i = 0; i < listData.length; i++) {
			getModel().addElement(listData[i]);
		}
	}

	public void addDataToModel(Object[] listData) {
		for (int i = 0; i < listData.length; i++) {
			getModel().addElement(listData[i]);
		}
	}

	private void initListeners() {
		this.addListSelectionListener(getSelectionListener());

		this.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent me) {
				// JList.locationToIndex gives the nearest row, or -1 for an empty model.
				highlightedIndex = locationToIndex(me.getPoint());
				highlightedIndexChanged();
			}
		});

		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				highlightedIndex = -1;
				highlightedIndexChanged();
			}

		});
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {

		isCtrlOrShiftDown = ViewUtils.isCtrlOrMetaDown(e) || e.isShiftDown();
		int index = locationToIndex(e.getPoint());

		if (e.getID() == MouseEvent.MOUSE_RELEASED) {
			// Clicking the row that is already the only selection changes nothing, so no selection
			// event fires; this reports the click anyway.
			if (getSelectedIndex() == index && getSelectedIndices().length == 1 && !isCtrlOrShiftDown) {
				callBackObject.doActionPerformed(Arrays.asList(getSelectedValues()), Arrays.asList(isCtrlOrShiftDown));
			}

		}

		// update UI code:
		super.processMouseEvent(e);
	}

	@Override
	public DefaultListModel getModel() {
		return (DefaultListModel) super.getModel();
	}

	protected ListSelectionListener getSelectionListener() {

		return new ListSelectionListener() {
			// Guards against re-entry: setSelectedIndex and the similar calls below fire
			// valueChanged again, and those nested calls return at once.
			boolean disabled = false;

			public void valueChanged(ListSelectionEvent e) {

				if (disabled) {
					return;
				}
				disabled = true;
				if (atLeastOneSelected) {
					if (getSelectedIndex() == -1) {
						// Default for selected item is the first item.
						setSelectedIndex(0);

					} else if (getSelectedIndices().length > 1) {
						// Example: row 0 selected, user adds row 3, giving [0, 3]; row 0 is
						// removed, leaving [3].
						removeSelectionInterval(0, 0);
					}

				}

				if (getSelectedValue() instanceof JSeparator && !Util.isEmpty(previousSelectedValues)) {
					// Separator is not allowed to selected.
					int[] indices = new int[previousSelectedValues.length];
					for (int i = 0; i < previousSelectedValues.length; i++) {
						// indexOf yields -1 for a value no longer in the model, and
						// JList.setSelectedIndices ignores out-of-range indices.
						indices[i] = getModel().indexOf(previousSelectedValues[i]);
					}
					setSelectedIndices(indices);

				} else if (e.getValueIsAdjusting()) {
					// Fires only while the event is adjusting (during press or drag), not again
					// for the final non-adjusting event.
					callBackObject.doActionPerformed(Arrays.asList(getSelectedValues()), Arrays.asList(isCtrlOrShiftDown));
				}
				previousSelectedValues = getSelectedValues();
				disabled = false;
			}
		};
	};

	@Override
	public Object[] getSelectedValues() {
		List<Object> selectedValuesWithoutSeparator = new ArrayList<>();
		Object[] values = super.getSelectedValues();

		for (int i = 0; i < values.length; i++) {
			if (!(values[i] instanceof JSeparator)) {
				selectedValuesWithoutSeparator.add(values[i]);
			}
		}

		return selectedValuesWithoutSeparator.toArray();
	}

	/**
	 * Class responsible to render a single component in the list
	 */
	public class FilterListCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 12L;
		/**
		 * Order is left cap, stretched middle, right cap.
		 */
		Image[] selectedBG = new Image[] { XIVImages.popupItemSelectedBGL, XIVImages.popupItemSelectedBGM, XIVImages.popupItemSelectedBGR };
		public final Border	emptyBorderLeftGap = BorderFactory.createEmptyBorder(0, 17, 0, 0);

		private EmptyIcon emptyIcon = new EmptyIcon(1, 1);
		private boolean highlightedCell = false;

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			Component cellComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (value == null)
				return this;

			// A separator value is its own renderer, sized at half the row height (16 gives 8).
			if (value instanceof JSeparator) {
				XIVLayout.setComponentSize(((JSeparator) value), new Dimension(10, getSeparatorRowHeight()));
				return (Component) value;
			} else {
				XIVLayout.setComponentSize(this, new Dimension(10, listRowHeight));
			}

			cellComponent.setFont(XIVFilterList.this.getFont());

			setOpaque(false);
			int selectionMode = list.getSelectionMode();
			setIconTextGap(5);
			ImageIcon iconBySelectionMode = getIconBySelectionMode(selectionMode, index);
			if (isSelected) {
				if (index < separatorIndex) {
					setForeground(Color.BLACK);

				} else {
					setForeground(XIVPreloadImages.comboboxForground);
				}
				setIcon(iconBySelectionMode);
			} else {
				setForeground(XIVPreloadImages.comboboxForground);
				// The blank icon takes the selection icon's size so unselected text stays aligned
				// with selected text.
				emptyIcon.setIconWidth(iconBySelectionMode.getIconWidth());
				emptyIcon.setIconHeight(iconBySelectionMode.getIconHeight());
				setIcon(emptyIcon);
			}

			// Kept in a field because this one renderer is reused for every cell, and
			// paintComponent runs right after this call.
			highlightedCell = index == highlightedIndex;
			if (highlightedCell) {
				setForeground(XIVPreloadImages.popupSelectedFG);
			} 
			setBorder(emptyBorderLeftGap);
			return this;
		}

		/**
		 * Get icon by selection mode and if the cell is highlighted or not.
		 */
		private ImageIcon getIconBySelectionMode(int selectionMode, int index) {
			boolean isHighlighted = index == highlightedIndex;
			// Single selection uses bullets; other modes use the check-mark pair, where index 1 is
			// the highlighted image.
			return selectionMode == ListSelectionModel.SINGLE_SELECTION ?
					isHighlighted ? XIVImages.popupItemBulletSelected : XIVImages.popupItemBullet
					: XIVImages.filterBarCheckMark[isHighlighted ? 1 : 0];
		}

		@Override
		protected void paintComponent(Graphics g) {
			ViewUtils.enableAntiAliasing(((Graphics2D) g));
			if (highlightedCell) {
				drawBackground(g);
			}
			super.paintComponent(g);

		}

		private void drawBackground(Graphics g) {
			// selectedBG[0] is drawn at x = offset, selectedBG[1] is stretched across the middle,
			// and selectedBG[2] sits at the right edge. Example: width 200, caps 5 wide, offset
			// 15: 15–20, then 20 with width 160, then 180–185.
			Image left = selectedBG[2];
			Image center = selectedBG[1];
			Image right = selectedBG[0];
			int offset = 15;

			g.drawImage(right, offset, (getHeight() - right.getHeight(null)) / 2, right.getWidth(null), right.getHeight(null), null);

			g.drawImage(center, offset + right.getWidth(null), (getHeight() - center.getHeight(null)) / 2,

					(getWidth() - right.getWidth(null) - left.getWidth(null) - 2*offset), center.getHeight(null), null);

			g.drawImage(left, getWidth() - left.getWidth(null) - offset, (getHeight() - left.getHeight(null)) / 2,
					left.getWidth(null), left.getHeight(null), this);

		}
	}

	public int getRowHeight() {
		return listRowHeight;
	}

	public void setRowHeight(int listRowHeight) {
		this.listRowHeight = listRowHeight;
	}

	public int getSeparatorRowHeight() {
		return listRowHeight / 2;
	}

	public void setAtLeastOneSelected(boolean atLeastOneSelected) {
		this.atLeastOneSelected = atLeastOneSelected;
	}

	public void setHighlightedIndex(int highlightedIndex) {
		// Does not repaint; call highlightedIndexChanged afterwards to show the change.
		this.highlightedIndex = highlightedIndex;
	}

	public int getHighlightedIndex() {
		return highlightedIndex;
	}

	public void setSeparatorIndex(int separatorIndex) {
		this.separatorIndex = separatorIndex;
	}

	/**
	 * Update UI on highlighted cell index change.
	 */
	public void highlightedIndexChanged() {
		// Repaints the whole list so both the old and the new highlighted rows are redrawn.
		repaint();
	}
}
