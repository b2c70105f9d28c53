/*
 * Describes one table column: id, name, visibility, Swing alignment, whether it can be resized,
 * whether its header is empty, a fixed width and a display position. Each shorter constructor
 * fills in one default and delegates to the next. A column made from only id and name is therefore
 * NEVER visible, LEFT aligned, resizable, with a non-empty header and a fixed width of -1. Only
 * visibility and show index can change after construction.
 */
package com.obtaren.common.XIVComponents.Table;

import javax.swing.SwingConstants;

public class XIVColumn
{
	private int _id;
	private String _name;
	private Visibility _visibility;
	private int _alignment;
	private boolean _isResizable;
	private boolean _isEmptyHeader;
	private int _showIndex;
	private int _fixedWidth;

	public enum Visibility
	{
		ALWAYS, USER, XIV, NEVER
	}

	public XIVColumn(int id, String name)
	{
		this(id, name, Visibility.NEVER);
	}

	public XIVColumn(int id, String name, Visibility visibility)
	{
		this(id, name, visibility, SwingConstants.LEFT);
	}

	/**
	 * Unlike the visibility overload, this one fixes visibility at NEVER and keeps the given
	 * alignment.
	 */
	public XIVColumn(int id, String name, int alignment)
	{
		this(id, name, Visibility.NEVER, alignment);
	}

	public XIVColumn(int id, String name, Visibility visibility, int alignment)
	{
		this(id, name, visibility, alignment, true);
	}

	public XIVColumn(int id, String name, Visibility visibility, int alignment, boolean isResizable)
	{
		this(id, name, visibility, alignment, isResizable, false);
	}

	public XIVColumn(int id, String name, Visibility visibility, int alignment, boolean isResizable, boolean isEmptyHeader)
	{
		// -1 is the fixed width whenever no width is given; how it is read is up to the callers of
		// getFixedWidth.
		this(id, name, visibility, alignment, isResizable, isEmptyHeader, -1);
	}
	
	public XIVColumn(int id, String name, Visibility visibility, int alignment, boolean isResizable, boolean isEmptyHeader, int fixedWidth)
	{
		_id = id;
		_name = name;
		_visibility = visibility;
		_alignment = alignment;
		_isResizable = isResizable;
		_isEmptyHeader = isEmptyHeader;
		_fixedWidth = fixedWidth;
		// The show index is not a constructor argument, so it always starts at -1 until
		// setShowIndex is called.
		_showIndex = -1;
	}

	public int getId()
	{
		return _id;
	}
	
	public String getName()
	{
		return _name;
	}

	public Visibility getVisibility()
	{
		return _visibility;
	}

	public void setVisibility(Visibility visibility)
	{
		_visibility = visibility;
	}
	
	public int getAlignment()
	{
		return _alignment;
	}
	
	public boolean isResizable()
	{
		return _isResizable;
	}
	
	public boolean isEmptyHeader()
	{
		return _isEmptyHeader;
	}

	public int getShowIndex()
	{
		return _showIndex;
	}

	public void setShowIndex(int showIndex)
	{
		_showIndex = showIndex;
	}
	
	public int getFixedWidth()
	{
		return _fixedWidth;
	}
}
