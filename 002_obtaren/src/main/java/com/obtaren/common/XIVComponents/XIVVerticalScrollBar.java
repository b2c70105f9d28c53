/*
 * Vertical scroll bar that steps in whole rows: the unit increment is the row height and the block
 * increment is the row count times that height, both set once in initialize. When value adjustment
 * is enabled, a listener snaps every new value down to a row boundary.
 */
package com.obtaren.common.XIVComponents;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/**
 * Scroll bar which also works as a paginator for table.
 */
public class XIVVerticalScrollBar extends JScrollBar
{
    private static final long serialVersionUID = 12L;

    private int rowHeight;
    private int noRows;
    private boolean withValueAdjustment = true;

    public XIVVerticalScrollBar(int noRows, int rowHeight)
    {
        this(noRows, rowHeight, true);
    }

    public XIVVerticalScrollBar(int noRows, int rowHeight, boolean withValueAdjust)
    {
        super();
        this.noRows = noRows;
        this.rowHeight = rowHeight;
        this.withValueAdjustment = withValueAdjust;

        initialize();
    }

    public void setRowHeight(int rowHeight)
    {
        // The snapping listener reads this field on each event, so a new height affects snapping
        // at once; the increments keep the values set in initialize.
        this.rowHeight = rowHeight;
    }

    private void initialize()
    {
        setUnitIncrement(rowHeight);
        setBlockIncrement(noRows * rowHeight);

        if (withValueAdjustment)
        {
            addAdjustmentListener(new AdjustmentListener()
            {
                // With rowHeight 20 a value of 47 becomes 40; rowHeight must be non-zero, because
                // it is a divisor.
                @Override
                public void adjustmentValueChanged(AdjustmentEvent e)
                {
                    //round to multiple of row height
                    ((JScrollBar) e.getAdjustable()).setValue(rowHeight
                            * (int) Math.floor(e.getValue() / rowHeight));
                }
            });
        }
    }

}
