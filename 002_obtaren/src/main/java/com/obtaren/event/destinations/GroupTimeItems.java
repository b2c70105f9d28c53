/*
 * Lays out a fixed grid of selectable time items and answers selection queries over them by child
 * index. Each query walks the children in the order they were added and casts them to
 * TimeItemPanel, so only such panels may be added, and every index used or returned is a child's
 * position in that order.
 */
package com.obtaren.event.destinations;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class GroupTimeItems extends JPanel
{
	private static final long serialVersionUID = 12L;
	private int rows;
	private int columns;
	private int internalGap;
	private int hGap;

	private Dimension size;

	public GroupTimeItems(int rows, int columns, int internalGap, int hGap, Dimension size)
	{
		super();

		this.rows = rows;
		this.columns = columns;
		this.internalGap = internalGap;
		this.hGap = hGap;
		this.size = size;

		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		// Rows and columns come from the constructor; hGap becomes an empty left and right border
		// while internalGap spaces cells both across and down, and the panel is non-opaque so the
		// background shows through.
		GridLayout gridLayout = new GridLayout();
		this.setOpaque(false);
		this.setBackground(XIVImages.transparentBG);
		XIVLayout.setComponentSize(this, size);
		this.setBorder(BorderFactory.createEmptyBorder(0, hGap, 0, hGap));
		this.setLayout(gridLayout);
		gridLayout.setRows(rows);
		gridLayout.setColumns(columns);
		gridLayout.setHgap(internalGap);
		gridLayout.setVgap(internalGap);
	}

	// Utility functions
	public boolean isSelected()
	{
		// Check if one item is selected
		for (int i = 0; i < this.getComponents().length; i++)
		{
			if (((TimeItemPanel) this.getComponent(i)).isSelected())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns -1 when nothing is selected; callers must check this before using the result as an
	 * index.
	 */
	public int getFirstSelected()
	{
		// Returns the first item selected
		for (int i = 0; i < this.getComponents().length; i++)
		{
			if (((TimeItemPanel) this.getComponent(i)).isSelected())
			{
				return i;
			}
		}
		return -1;
	}

	public int getSelectedCount()
	{
		// Gets a count of selected items
		int counter = 0;
		for (int i = 0; i < this.getComponents().length; i++)
		{
			if (((TimeItemPanel) this.getComponent(i)).isSelected())
			{
				counter++;
			}
		}
		return counter;
	}

	/**
	 * Sizes the array with a counting pass, then fills it in a second pass; with items 1 and 4
	 * selected it returns {1, 4}.
	 */
	public int[] getAllSelected()
	{
		// Returns an array of selected fields
		int[] selected = new int[getSelectedCount()];
		int counter = 0;
		for (int i = 0; i < this.getComponents().length; i++)
		{
			if (((TimeItemPanel) this.getComponent(i)).isSelected())
			{
				selected[counter++] = i;
			}
		}
		return selected;
	}

	public void setSelected(int index, boolean selectIt)
	{
		// Sets the selected field
		((TimeItemPanel) this.getComponent(index)).setSelected(selectIt);
	}

	/**
	 * Clears every other item, so at most one stays selected; an index outside the range clears
	 * all of them.
	 */
	public void updateSelected(int index)
	{
		// Select only the given item (radio button like)
		for (int i = 0; i < this.getComponents().length; i++)
		{
			setSelected(i, i == index);
		}
		repaint();
	}
}
