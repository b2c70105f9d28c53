package com.obtaren.xtable;

import com.obtaren.XIVMachineLayout;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarUI;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;

/**
 * This class add more behavior to the default scroll pane such that when adding or removing nodes (rows that have sub rows) or when rows take different heights then the scrolling will work properly+smooth+fast.
 */
public class XVerticalScrollBar extends JScrollBar
{
	private static final long serialVersionUID = 12L;

	private XTableFrame tableFrame;
	private XTable table;
	private boolean disabled = false;
	private int valueWhenDisabled = -1;
	private int lastValue = -1;
	private boolean tableRowsHaveDifferentHeights = true;

	/**
	 * Works in steps of 21 pixels, the default row height used throughout this class.
	 */
	public XVerticalScrollBar(XTableFrame tableFrame, boolean tableRowsHaveDifferentHeights)
	{
		setOpaque(false);
		setUI(new XIVArrowsTogetherScrollBarUI());
		this.tableFrame = tableFrame;
		table = tableFrame.getTable();
		this.tableRowsHaveDifferentHeights = tableRowsHaveDifferentHeights;
		initialize();

	}

	private void initialize()
	{
		setUnitIncrement(21);
		// -2 leaves room for the whitespace around the rows so that no row is skipped
		setBlockIncrement((XIVMachineLayout.tableNoRows - 2) * 21);
		addAdjustmentListener(new XIVAdjustmentListener());
		if (table.isTableHasTopLevelRowRenderer())
		{
			addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					// called when mouse key is pressed
					tableFrame.fadePanel(true);
				}

				@Override
				public void mouseReleased(MouseEvent e)
				{
					// called when mouse key is released
					tableFrame.fadePanel(false);
				}

			});
		}
		AutomationUtils.setAccessibleName(this, "Scrollbar| Default scroll bar");
	}

	// returns the point for the first x,y of the row with the passed Y.
	private Point getBeginPointOfRow(int row, int startFromY)
	{
		Point checkPoint = new Point(0, startFromY);
		// Walks up one pixel at a time, at most 42 pixels, until the row changes. The row begins
		// one pixel below that point. If no change is found, the point is clamped at 0.
		for (int i = 1; i <= 42; i++)
		{
			checkPoint.y--;
			int newRow = table.rowAtPoint(checkPoint);
			if (row != newRow)
			{
				checkPoint.y++;
				return checkPoint;
			}
		}
		if (checkPoint.y < 0)
			checkPoint.y = 0;
		return checkPoint;
	}

	private int getLastVisibleRowTotalHeight()
	{
		Point bottomLeftCorner = new Point(0, table.getVisibleRectLastYCoordinate());
		int lastRow = table.rowAtPoint(bottomLeftCorner);

		if (lastRow != -1)
			return table.getRowHeight(lastRow);
		// 21 is used when no row lies at the bottom edge of the visible rect.
		return 21;
	}

	// return true if the visible rect is large enough to show also the last row that is partially visible in the rect.
	private boolean isLastRowVisibleIsTableLastRow()
	{
		Rectangle visibleRect = table.getVisibleRect();
		// An empty visible rect counts as showing the last row.
		if (visibleRect.height == 0)
			return true;
		Rectangle cellRect = table.getCellRect(table.getRowCount() - 1, 0, true);

		return visibleRect.contains(cellRect);
	}

	private class XIVAdjustmentListener implements AdjustmentListener
	{
		@Override
		public void adjustmentValueChanged(AdjustmentEvent e)
		{
			doValueChange(e.getValue(), (JScrollBar) e.getAdjustable(), true);
		}

	}

	public void doValueChange(int newValue, JScrollBar scrollbar, boolean checkLastValue)
	{
		// A change of at most one pixel from the last handled value is ignored.
		if (checkLastValue)
			if (Math.abs(lastValue - newValue) <= 1)
				return;

		lastValue = newValue;

		if (!table.isLastRowFullyVisible())
			disabled = false;
		int jPanelBelowTableHeight = tableFrame.getJPanelBelowTableHeight();

		// While disabled, the bar stays pinned to its maximum only for the remembered value, one
		// 21-pixel step past it, or a hidden bar. Any other value turns normal handling back on.
		if (disabled)
		{
			if (newValue == valueWhenDisabled || newValue == valueWhenDisabled + 21 || !isVisible())
			{
				int maxValue = scrollbar.getMaximum() - scrollbar.getHeight();
				if (newValue != maxValue)
				{
					if (!table.isLastRowFullyVisible())
						scrollbar.setValue(maxValue);
				}
				else
				{
					if (!isFirstRowIsFullyVisible(newValue))
					{
						disabled = false;
						scrollbar.setValue(newValue - 2);// -2 in order not to get into a dead lock situation
					}

				}
				return;
			}
			else
				disabled = false;

		}

		boolean specialCase = false;
		int firstRowVisible = table.getRowIndexInVisibleRect(true);
		int lastRowVisible = table.getRowIndexInVisibleRect(false);
		// Special case: the table's last row is visible and 21 pixels high, while the first
		// visible row is 42 high. It applies only while the bar is shown.
		if (lastRowVisible == table.getRowCount() - 1 && table.getRowHeight(lastRowVisible) == 21
				&& table.getRowHeight(firstRowVisible) == 42)
			specialCase = isVisible();

		int row = table.rowAtPoint(new Point(0, newValue));
		Point beginPointOfRow = getBeginPointOfRow(row, newValue);
		setUnitIncrement(table.getRowHeight(row));

		// Snaps the value to the top of the row under it. This is skipped in the special case,
		// which resizes the table instead.
		if (beginPointOfRow.y != newValue && !specialCase)
		{
			// this call also generates a new adjustmentValueChanged event
			scrollbar.setValue(beginPointOfRow.y);
		}
		if (specialCase)
		{
			if (isLastRowVisibleIsTableLastRow() && table.isLastRowFullyVisible() && isFirstRowIsFullyVisible(newValue))
			{
				disabled = true;
				return;
			}
			setUnitIncrement(42);
			disabled = true;

			// Shrinks by one 21-pixel step and remembers the value to pin to. If under 21 pixels
			// would remain, it grows by 21 instead and stays enabled. Example: a panel height of
			// 15 passes 36.
			int newTableHeight = jPanelBelowTableHeight - 21;

			valueWhenDisabled = newValue - 21;
			if (newTableHeight < 21)
			{
				newTableHeight = jPanelBelowTableHeight + 21;
				valueWhenDisabled = newValue;
				disabled = false;
			}

			tableFrame.adjustTableHeight(newTableHeight);
			tableFrame.validate();
		}
		else if (tableRowsHaveDifferentHeights && !table.isLastRowFullyVisible())
		{
			// The last row is cut off, so height is taken from the panel below while keeping a
			// 21-pixel gap. Example: panel 100 gives 79 to spare. A 42-pixel row with 10 showing
			// needs 32, leaving 47, so 68 is passed.
			int lastRowHeight = getLastVisibleRowTotalHeight();
			int lastRowVisibleHeight = table.getLastRowVisibleHeight();
			int heightToSpare = jPanelBelowTableHeight - 21;// leaves 21 pixels of space below the table
			int additionalHeightNeededForRow = lastRowHeight - lastRowVisibleHeight;

			if (heightToSpare >= additionalHeightNeededForRow)
				heightToSpare = heightToSpare - additionalHeightNeededForRow;
			else
				heightToSpare = heightToSpare + lastRowVisibleHeight;

			tableFrame.adjustTableHeight(heightToSpare + 21);
			tableFrame.validate();
		}
		else if (tableRowsHaveDifferentHeights && jPanelBelowTableHeight - 21 > 42)
		{
			tableFrame.adjustTableHeight(jPanelBelowTableHeight - 42);
			tableFrame.validate();

		}

	}

	private boolean isFirstRowIsFullyVisible(int newValue)
	{
		int row = table.rowAtPoint(new Point(0, newValue));
		Point beginPointOfRow = getBeginPointOfRow(row, newValue);
		return beginPointOfRow.y == newValue;
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}
	public void setTableRowsHaveDifferentHeights(boolean tableRowsHaveDifferentHeights)
	{
		this.tableRowsHaveDifferentHeights = tableRowsHaveDifferentHeights;
	}
}
