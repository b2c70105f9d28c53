/*
 * Keeps one table's column settings as parallel arrays, and its widths in a [phase][frame][column]
 * array read from XIVProperties, where a width of 0 means hidden. Names and empty headers are
 * matched by position, while the always-visible list is matched against the ids in columnsIndices.
 * updateShowColumns hides columns by name and spreads the freed or taken width over the rest. The
 * list getters split the columns into three groups of names: shown always-visible, shown
 * user-chosen and hidden user-chosen.
 */
package com.obtaren.common.XIVComponents.Table;

import com.obtaren.XIVProperties;
import com.obtaren.common.util.StorageUtil;

import java.util.Vector;

import javax.swing.DefaultListModel;

import org.apache.log4j.Logger;

public class XIVTableColumns {

	private static final Logger log = Logger.getLogger(XIVTableColumns.class);
	
	String tableName;
	String[] columnsNames;
	int[] columnsIndices;
	int[] columnsAlignments;
	/**
	 * Indexed [phase][frame][column]; the first dimension always has 2 phases.
	 */
	int[][][] columnsWidths;
	int[] emptyHeaders;
	int[] alwaysVisible;
	int[] unresizable;
	String widthPrefix;
	
	public XIVTableColumns(String tableName, String[] columnsNames, int[] columnsIndices, int[] emptyHeaders, int[] alwaysVisible, int[] unresizable, int[] columnsAlignments, String widthPrefix, int phases, int frames)
	{	
		this.tableName = tableName;
		this.columnsNames = columnsNames;
		this.columnsIndices = columnsIndices;
		this.columnsAlignments = columnsAlignments;
		this.emptyHeaders = emptyHeaders;
		this.alwaysVisible = alwaysVisible;
		this.unresizable = unresizable;
		this.widthPrefix = widthPrefix;
		loadWidths(phases, frames);	
	}
	
	// Updates the columns widths after columns were hidden or shown, spreading the freed or
	// taken width over the shown columns

	public void updateShowColumns(int phase, int frame, Object[] columnsToHide) {

		int widthPool = 0, i, newColumnWidth = 50;
		// Starts as the count not being hidden; always-visible columns found at width 0 are taken
		// off below.
		int	totalShownColumns = columnsNames.length - columnsToHide.length;

		for (i = 0; i < columnsNames.length; i++) {
			if (StorageUtil.isStringInArray(columnsToHide, columnsNames[i])) {
				
				// Column was not hidden

				if (columnsWidths[phase][frame][i] > 0) {
					// A shown column being hidden gives its width to the pool.
					widthPool += columnsWidths[phase][frame][i];
					columnsWidths[phase][frame][i] = 0;
				}				
				
			} else {
				
				// Column was hidden and not showing in table, now it's not hidden so
				// it's showing in table
				
				if (columnsWidths[phase][frame][i] == 0) {
					
					// Column IS NOT one of the ALWAYS VISIBLE columns, and now's it's not hidden 
					if (!alwaysVisible(columnsIndices[i])) {
						// A user column being shown takes 50 px from the pool, so the pool can go
						// negative and shrink the others.
						widthPool -= newColumnWidth;
						columnsWidths[phase][frame][i] = newColumnWidth;
					}
					
					// Column IS one of the ALWAYS VISIBLE columns ==> no hiding, just show it in table 
					else				
						totalShownColumns--; 
				}
			}
		}

		log.debug("Width pool after hide/show columns is " + widthPool);
		
		if (widthPool == 0)
			return;
	
		// Integer division spreads the pool over columns still wider than 0. Example: with widths
		// {100, 0, 60, 40}, hiding column 0 and showing column 1 gives a pool of 100 − 50 = 50
		// over 3 shown columns, an adjustment of 16 and widths {0, 66, 76, 56}; the remaining 2 px
		// are dropped.
		int newAdjustment = widthPool / totalShownColumns;
		
		for (i = 0; i < columnsNames.length; i++) 
			if (columnsWidths[phase][frame][i] > 0)
				columnsWidths[phase][frame][i] += newAdjustment;
	}

	public void loadWidths(int phases, int frames){

		// Always two phases, so phases must be at most 2; any width that cannot be read or parsed
		// stays 0, meaning hidden. Reloading replaces the whole array, discarding widths set
		// since.
		columnsWidths = new int[2][frames][columnsIndices.length];

		for(int k = 0; k < phases; k++) {
			for(int i=0; i < frames; i++){

				for(int j=0; j < getLength(); j++){

					try {
							columnsWidths[k][i][j] = Integer.parseInt(XIVProperties.getInstance().getColumnProperty(widthPrefix, k, i, j));

					} catch (Exception e) {

						log.debug("Couldn't set columnsWidths["+k+"]["+i+"]["+j+"] for frames " + frames + " in phase " + phases);
						columnsWidths[k][i][j]=0;
					}
				}

			}
		}
	}

	public int getLength() {
		return columnsIndices.length;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getWidth(int phase, int frame, int index) {
		return columnsWidths[phase][frame][index];
	}

	public void setWidth(int phase, int frame, int index, int width) {
		columnsWidths[phase][frame][index] = width;
	}

	public String getWidthPrefix() {
		return widthPrefix;
	}

	public int[] getColumnsAlignments() {
		return columnsAlignments;
	}	

	// REMEMBER - columns column names differ from columns indices - columns names 
	// start from 0 whereas indices do not necessarily start from 0

	private boolean isEmptyHeader(int col) {
		
		for (int i = 0; i < emptyHeaders.length; i++)
			if (emptyHeaders[i] == col)
				return true;
		
		return false;	
	}
	
	private boolean alwaysVisible(int col)
	{
		for (int i = 0; i < alwaysVisible.length; i++)
			if (alwaysVisible[i] == col)
				return true;
		return false;
	}
	
	private String getHeader(int col) {
		
		// Columns listed as empty headers, by position, show "".
		return (isEmptyHeader(col) ? "" : columnsNames[col]);

	}
	
	public Vector getAllNames() {

		Vector<String> names = new Vector<String>();

		for (int i=0; i<getLength();i++)
		{
			names.add(getHeader(i));
		}
		
		return names;
	}	

	public DefaultListModel getVisibleNamesAlwaysAsList(int phase, int frame){
		
		DefaultListModel names = new DefaultListModel();

		for (int i=0; i<getLength();i++){
			// Shown and always visible.
			if (columnsWidths[phase][frame][i] > 0)		
				if (alwaysVisible(columnsIndices[i]))
					names.addElement(columnsNames[i]);
		}

		return names;
	}
	
	public DefaultListModel getVisibleNamesDynamicAsList(int phase, int frame){
		
		DefaultListModel names = new DefaultListModel();

		for (int i=0; i<getLength();i++){
			if (columnsWidths[phase][frame][i] > 0)		
				if (!alwaysVisible(columnsIndices[i]))
					names.addElement(columnsNames[i]);
		}

		return names;
	}

	public DefaultListModel getHiddenNamesAsList(int phase, int frame){
		
		DefaultListModel names = new DefaultListModel();

		for (int i=0; i<getLength();i++){
			// Hidden columns that are always visible appear in none of the three lists.
			if (columnsWidths[phase][frame][i] == 0)		
				if (!alwaysVisible (columnsIndices[i] ) )
					names.addElement( columnsNames[i]);
		}

		return names;
	}

}
