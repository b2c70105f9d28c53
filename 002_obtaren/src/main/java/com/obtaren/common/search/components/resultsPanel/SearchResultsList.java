/*
 * Shows search results as a headerless, transparent, single-selection table whose columns each get
 * a SearchTableCellRenderer aligned from columnsAlignments. Its selection model refuses intervals
 * that start or end on a SearchSeparator row. Tooltips give a result's display type in column 0,
 * or its full text in column 1 when that text was clipped. getValueAtRowColumn and getHeaders
 * expose cell text and column names for automation.
 */
package com.obtaren.common.search.components.resultsPanel;

import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.Table.JTableWithAutomation;
import com.obtaren.common.XIVComponents.Table.XIVTableHeaderUI;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.search.QuickSearchResult;
import com.obtaren.common.search.SearchConstants;
import com.obtaren.common.search.components.SearchSeparator;
import com.obtaren.common.util.ViewUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class SearchResultsList extends JTableWithAutomation implements XIVTooltipable {


	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(SearchResultsList.class);
	/**
	 * Holds one horizontal alignment per column, with index i used for column i; the model must
	 * have at least this many columns.
	 */
	private int[] columnsAlignments;


	/**
	 * The alignments are stored before configureTable runs because configureTable reads them.
	 */
	public SearchResultsList(AbstractTableModel dataModel,int[] columnsAlignments) {
		super(dataModel);
		this.columnsAlignments = columnsAlignments;
		initialize();
		configureTable(columnsAlignments.length );
		AutomationUtils.setAccessibleName(this, "List| Default list name");
	}

	private void initialize() {
		setFont(SearchConstants.searchFont);
		setForeground(SearchConstants.searchResultsForeground);
		setRowHeight(22);
		// This later setFont replaces the searchFont set above, so listRowFont is the font in
		// effect.
		setFont(XIVPreloadImages.listRowFont);
		setFocusable(false);
		setOpaque(false);
		setShowGrid(false);// no grid lines
		setIntercellSpacing(new Dimension(0, 0));
		setTableHeader(null);
		// Any interval whose first or last row holds a SearchSeparator in column 0 is ignored,
		// leaving the previous selection in place.
		setSelectionModel(new DefaultListSelectionModel(){

			private static final long serialVersionUID = 1L;

			@Override
			public void setSelectionInterval(int index0, int index1) {

				if((getValueAt(index0,0) instanceof SearchSeparator)  || (getValueAt(index1,0) instanceof SearchSeparator))
					return;
				
				super.setSelectionInterval(index0, index1);
			}

		});
		// Applied after the custom model is installed so that it configures that model.
		setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);


	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		super.paintComponent(g2d);
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);

		// Renderers are made non-opaque so that the table's background and the renderer's painted
		// images show through.
		if(c instanceof JComponent){
			((JComponent)c).setOpaque(false);
		}
		
		return c;
	}

	/**
	 * Each column gets its own renderer, aligned from columnsAlignments[i].
	 */
	public void configureTable(int numberOfColumns) {
		for (int i = 0; i < numberOfColumns; i++) {
			SearchTableCellRenderer borderRenderer = new SearchTableCellRenderer();
			borderRenderer.setHorizontalAlignment(columnsAlignments[i]);
			this.getColumnModel().getColumn(i).setCellRenderer(borderRenderer);
		}
	}

	/**
	 * Equal min, max and preferred widths keep the column from being resized; a failure such as a
	 * bad column index is logged as a warning instead of being thrown.
	 */
	public void setListColumnFixWidth(int column, int fixWidth) {
		try {
			getColumnModel().getColumn(column).setMinWidth(fixWidth);
			getColumnModel().getColumn(column).setMaxWidth(fixWidth);
			getColumnModel().getColumn(column).setPreferredWidth(fixWidth);
		} catch (Exception e) {
			log.warn("Could not set fix width of Column " + column + " to " + fixWidth + ". " + e.getMessage());
		}
	}
	@Override
	public String getToolTipText(MouseEvent e) {
		String tooltip = null;
		int row      = rowAtPoint(e.getPoint());
		int column   = columnAtPoint(e.getPoint());
		
		if(getValueAt(row,1) instanceof QuickSearchResult){
			if(column == 0){
				tooltip = ((QuickSearchResult)getValueAt(row,1)).getDisplayType();
			}
			else if(column == 1){
				String text = SearchTableCellRenderer.getSearchResultText((QuickSearchResult)getValueAt(row,1));
				int width  = getColumnModel().getColumn(column).getWidth() - 10;
				String showText = ViewUtils.getClippedText(text, getFontMetrics(getFont()), width);
				if(!text.equals(showText)){
					tooltip = text;
				}
			}
		}
		return tooltip;
	}
	@Override
	public JToolTip createToolTip() {
      JToolTip toolTip = XIVToolTip.createToolTip( this );
		return toolTip;
	}
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}
	@Override
	public String getValueAtRowColumn(int row, int col) {
		int actualRow = row+ getFirstVisibleRow();
		final Object value = this.getValueAt(actualRow, col);
		
		String valueStr  = null;
		if(value instanceof SearchSeparator){
			valueStr = "";
		}
		else {
			if(col == 0){
				valueStr = ((QuickSearchResult)getValueAt(actualRow,1)).getDisplayType();
			} else {
				valueStr = value.toString();
			}
		}
		return valueStr;
	}
	@Override
	public List<String> getHeaders() {
		List<String> headers = new ArrayList<>();
		TableModel model = getModel();
		for (int i = 0; i < this.columnModel.getColumnCount(); i++){
			int modelIndex = this.convertColumnIndexToModel(i);
			String modelCol = model.getColumnName(modelIndex);
			headers.add(XIVTableHeaderUI.getPiiColumnName(modelCol));
		}
		return headers;
	}
}
