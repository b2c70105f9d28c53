package com.obtaren.common.XIVComponents.Table;

import com.obtaren.XIVProperties;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.StorageUtil;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultListModel;

import org.apache.log4j.Logger;

/**
 * Ordered columns plus a width table per phase. In a given phase, a column counts as visible only
 * while its width is above 0.
 */
public class XIVColumns
{
	private static final Logger log = Logger.getLogger(XIVColumns.class);
	
	private ArrayList<XIVColumn> _columns = new ArrayList<XIVColumn>();
	private int _lastShowIndex = 0;
	private int _subFrameIndex = 0;

	// phase - column - width
	private int[][] _columnsWidths = null;
	
	public XIVColumns() {}

	public void add(XIVColumn column)
	{
		// The show index is the insertion order, so the first column added gets 0.
		column.setShowIndex(_lastShowIndex++);
		_columns.add(column);
	}
	
	public XIVColumn get(int column)
	{
		// An out-of-range index yields null rather than an exception. The private helpers below
		// dereference the result, so they need valid indexes.
		try
		{
			return _columns.get(column);
		}
		catch (IndexOutOfBoundsException ioofbe)
		{
			return null;
		}
	}
	
	public int getCount()
	{
		return _columns.size();
	}

	public void setSubFrameIndex(int subFrameIndex)
	{
		_subFrameIndex = subFrameIndex;
	}
	
	/**
	 * Decides a column is visible from all points of view:
	 * width (for table), showable and showable for XIV admin.
	 * 
	 * @param phase
	 * @param column
	 * @return
	 */
	public boolean isDynamicVisibleColumn(int phase, int column)
	{
		return
			isVisibleColumn(phase, column) && // has a width in the current phase
			(
				isUserColumn(column) || // either column can be switched on/off by the user
				isXIVColumn(column) // either column is for XIV users and the last user is one
			);
	}
	
	/**
	 * Only switchable columns with zero width count as hidden. ALWAYS columns never appear here.
	 */
	public boolean isHiddenColumn(int phase, int column)
	{
		return
			!isVisibleColumn(phase, column) && // has no width in the current phase
			(
				isUserColumn(column) || // either column can be switched on/off by the user
				isXIVColumn(column) // either column is for XIV users and the last user is one
			);
	}

	private boolean isXIVColumn(int column)
	{
		return
			get(column).getVisibility() == XIVColumn.Visibility.XIV
			&&
			UserCategories.isXIVUser(XIVProperties.getInstance().getProperty("last_user"));
	}
	
	private boolean isUserColumn(int column)
	{
		return
			get(column).getVisibility() == XIVColumn.Visibility.USER;
	}
	
	private boolean isVisibleColumn(int phase, int column)
	{
		return _columnsWidths[phase][column] > 0;
	}
	
	public Vector<String> getAllNames()
	{
		Vector<String> names = new Vector<String>();

		for (XIVColumn column : _columns)
		{
			// Empty headers still add an entry, so positions in the result match column indexes.
			names.add(column.isEmptyHeader() ? "" : column.getName());
		}

		return names;
	}
	
	public DefaultListModel getVisibleNamesAlwaysAsList()
	{
		DefaultListModel names = new DefaultListModel();
		
		for (int column = 0; column < getCount(); column++)
		{
			// Tree Control can't be hidden from user
			if (
				get(column).getVisibility() == XIVColumn.Visibility.ALWAYS
				&&
				!get(column).getName().equals("Tree Control"))
			{
				names.addElement(get(column).getName());
			}
		}
 
		return names;
	}
	
	public DefaultListModel getVisibleNamesDynamicAsList(int phase)
	{
		DefaultListModel names = new DefaultListModel();
		
		for (int column = 0; column < getCount(); column++)
		{
			if (isDynamicVisibleColumn(phase, column))
			{
				names.addElement(get(column).getName());
			}
		}

		return names;
	}
	
	public DefaultListModel getHiddenNamesAsList(int phase)
	{
		DefaultListModel names = new DefaultListModel();
		
		for (int column = 0; column < getCount(); column++)
		{
			if (isHiddenColumn(phase, column))
			{
				names.addElement(get(column).getName());
			}
		}
		
		return names;
	}

	public void loadWidths(int[][] columnsWidths, String widthPrefix, int phases)
	{
		// The caller's array is filled in place. It must be at least phases by getCount() in size.
		_columnsWidths = columnsWidths;
		
		for (int phase = 0; phase < phases; phase++)
		{
			for (int column = 0; column < getCount(); column++)
			{
				try
				{
					int width;

					int fixedWidth = get(column).getFixedWidth(); 
					
					/*
					 * columns that are neither user/XIV switchable nor
					 * always visible get a width of 0
					 */
					if (isUserColumn(column) || isXIVColumn(column))
					{
						if (fixedWidth > 0)
						{
							width = fixedWidth;
						}
						else
						{
							// A property that fails to parse is caught below, and that entry keeps
							// whatever value the array already held.
							width =
								Integer.parseInt(
									XIVProperties.
										getInstance().
											getColumnProperty(
												widthPrefix,
												phase,
												_subFrameIndex,
												get(column).getId()));
						}
					}
					else
					{
						if (get(column).getVisibility() == XIVColumn.Visibility.ALWAYS)
						{
							if (fixedWidth > 0)
							{
								width = fixedWidth;
							}
							else
							{
								width =
									Integer.parseInt(
										XIVProperties
											.getInstance()
											.getColumnProperty(
												widthPrefix,
												phase,
												_subFrameIndex,
												get(column).getId()));
							}

							// ALWAYS visible mustn't be = 0
							if (width <= 0)
							{
								// A fixed width takes precedence. Otherwise a zero or negative
								// stored width becomes 15, so the column cannot vanish.
								width = 15;
							}
						}
						else
						{
							width = 0;
						}
					}

					_columnsWidths[phase][column] = width;
				}
				catch(Exception e)
				{
					log.debug("Couldn't set _columnsWidths[" + phase + "][" + get(column).getId() + "] for column " + get(column).getId() + " in phase " + phases + ", using default value instead");
				}
			}
		}
	}
	
	public void updateShowColumns(int phase, Object[] columnsToHide)
	{
		// pull size of columns to be hidden to pool so widths
		// can be reassigned to the remaining columns
		int widthPool = 0;
		// Each column shown again gets 50, charged to the pool, so the pool can go negative.
		int newColumnWidth = 50;
		// sum all visible columns
		int totalShownColumns = 0;
		for (int column = 0; column < getCount(); column++)
		{
			// Counted before any hiding or showing in this call.
			totalShownColumns += isVisibleColumn(phase, column) ? 1 : 0;
		}

		for (int column = 0; column < getCount(); column++)
		{
			if (StorageUtil.isStringInArray(columnsToHide, get(column).getName()))
			{
				if (_columnsWidths[phase][column] > 0) // check necessary to be sure is actual visible
				{
					widthPool += _columnsWidths[phase][column];
					_columnsWidths[phase][column] = 0;
					totalShownColumns--;
				}
			}
			// it's a show column
			else
			{
				if (_columnsWidths[phase][column] == 0)
				{
					if (isUserColumn(column) || isXIVColumn(column))
					{
						widthPool -= newColumnWidth;
						_columnsWidths[phase][column] = newColumnWidth;
					}
					else
					{
						if (get(column).getVisibility() == XIVColumn.Visibility.ALWAYS)
						{
							totalShownColumns--;
						}
					}
				}
			}
		}
		
		log.debug("Width pool after hide/show columns is " + widthPool);

		// Only freed width is shared out. Columns are not shrunk when the pool is zero or
		// negative. Example: a pool of 100 over 3 columns gives each 33, and the remainder is
		// dropped.
		if (widthPool > 0 && totalShownColumns > 0)
		{
			int newAdjustment = widthPool / totalShownColumns;
			for (int column = 0; column < getCount(); column++)
			{
				if (_columnsWidths[phase][column] > 0)
				{
					_columnsWidths[phase][column] += newAdjustment;
				}
			}
		}
	}
	
	public int[] getWidths(int phase)
	{
		// Returns the internal row, so writes to it change the stored widths.
		return _columnsWidths[phase];
	}

	public int getWidth(int phase, int column)
	{
		return _columnsWidths[phase][column];
	}
	
	public void setWidth(int phase, int column, int width)
	{
		_columnsWidths[phase][column] = width;
	}
}
