package com.obtaren.xtable;

import com.obtaren.XIVPreloadImages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.table.TableCellRenderer;

/**
 * This is the rendrerer for the column headers on all tables and treetabbles.
 * This renderer applies the sort icon to the column and text. It leaves the
 * header empty if the column is the ExpandCollapseColumn.
 */
@Deprecated
public class XColumnHeaderRenderer extends JPanel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	/**
	 * Tracks whether sortIconLabel is currently in the panel, so it is added at EAST once and
	 * removed when the column is unsorted.
	 */
	boolean hasIcon = false;
	JLabel sortIconLabel = new JLabel();
	BorderLayout borderLayout = new BorderLayout();

	// Sort arrow icons
	ImageIcon[] downArrows = { XIVPreloadImages.sortIcons[0][0], XIVPreloadImages.sortIcons[0][1], XIVPreloadImages.sortIcons[0][2],
			XIVPreloadImages.sortIcons[0][3] };
	ImageIcon[] upArrows = { XIVPreloadImages.sortIcons[1][0], XIVPreloadImages.sortIcons[1][1], XIVPreloadImages.sortIcons[1][2],
			XIVPreloadImages.sortIcons[1][3] };

	XTableModel tableModel;
	Map<String, ImageIcon> imageIconMap;

	JLabel textLabel = new JLabel();
	JLabel iconLabel = new JLabel();
	ExpandCollapseComp expandCollapseComp = new ExpandCollapseComp();

	/**
	 * Create a renderer connected to the given XTableModel and Map that holds
	 * the information for the images.
	 */
	public XColumnHeaderRenderer(XTableModel tableModel, Map<String, ImageIcon> imageIconMap) {

		this.tableModel = tableModel;
		this.imageIconMap = imageIconMap;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Initialize the component (one-time init stuff)
	 */
	private void jbInit() throws Exception {
		setLayout(borderLayout);

		// The width of 16 reserves room for the arrow; a height of 0 leaves the row height to the
		// other labels.
		sortIconLabel.setPreferredSize(new Dimension(16, 0));

		textLabel.setOpaque(false);
		textLabel.setHorizontalAlignment(JLabel.CENTER);

		iconLabel.setForeground(XIVPreloadImages.tableHeaderFG);
		iconLabel.setBackground(XIVPreloadImages.tableHeaderBG);
		iconLabel.setOpaque(false);

		setBorder(null);

		add(textLabel, BorderLayout.CENTER);
		add(iconLabel, BorderLayout.WEST);
	}

	//
	// TableCellRenderer implementation:
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// The header is asked for a view index, but tableModel is looked up by model index, so
		// reordered columns still map correctly.
		column = table.convertColumnIndexToModel(column);

		XTableModel table_model = (XTableModel) table.getModel();
		AbstractXColumn column_obj = tableModel.getColumn(column);

		// This single panel is reused for every header, so state from the previous column must be
		// cleared.
		setToolTipText(null); // Init the tool tip.

		// The expand/collapse column gets a blank header and skips sort icon handling.
		if (column_obj instanceof ExpandCollapseColumn) {
			textLabel.setText("");
			iconLabel.setIcon(null);
			remove(sortIconLabel);
			hasIcon = false;

			// Size hints are cleared so the layout recomputes from current contents each time.
			setMinimumSize(null);
			setPreferredSize(null);
			setMaximumSize(null);
			return this;
		}

		iconLabel.setIcon(null);
		if (column_obj.isEmptyHeader())
			textLabel.setText(null);
		else {
			// Non-empty headers require a non-null value.
			textLabel.setText(value.toString());
		}

		// This runs after the text branch, so a named column image replaces the icon cleared
		// above.
		if (column_obj.getImageName() != null)
			iconLabel.setIcon(imageIconMap.get(column_obj.getImageName()));

		SortOrder so = column_obj.getSortOrder();
		if (so == SortOrder.UNSORTED) {
			remove(sortIconLabel);
			hasIcon = false;
		} else if (so == SortOrder.ASCENDING) {
			sortIconLabel.setIcon(upArrows[Math.min(column_obj.getSortOrderIndex(), upArrows.length - 1)]);
			if (!hasIcon) {
				add(sortIconLabel, BorderLayout.EAST);
				hasIcon = true;
			}
		} else if (so == SortOrder.DESCENDING) {
			sortIconLabel.setIcon(downArrows[Math.min(column_obj.getSortOrderIndex(), downArrows.length - 1)]);
			if (!hasIcon) {
				add(sortIconLabel, BorderLayout.EAST);
				hasIcon = true;
			}
		}

		setMinimumSize(null);
		setPreferredSize(null);
		setMaximumSize(null);
		return this;
	}

	/**
	 * In group table mode, the group column display a black line representing
	 * the +/- expand or collapse button. This class is an empty component used
	 * in the +/- area so it has the right height and width.
	 */
	class ExpandCollapseComp extends JComponent {

		private static final long serialVersionUID = 1L;
		boolean isExpandable;
		boolean draw;

		public void setDrawExpandCollapse(boolean draw) {
			this.draw = draw;
		}

		public void setExpandable(boolean isExpandable) {
			this.isExpandable = isExpandable;
		}

		@Override
		protected void paintComponent(Graphics g) {
			// Draw the +/- sign
			if (draw) {
				if (isExpandable)
					g.drawLine(5, 2, 5, 10);

				g.drawLine(2, 5, 10, 5);
			}
		}
	}
}
