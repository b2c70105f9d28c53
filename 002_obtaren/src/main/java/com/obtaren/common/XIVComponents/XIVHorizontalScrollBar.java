/*
 * Horizontal scroll bar whose value moves in whole columns. The unit increment is one column
 * width, the block increment is the column count times that width, and a listener snaps every new
 * value down to a column boundary. setColWidth and setColsNo keep the block increment in step with
 * both values.
 */
package com.obtaren.common.XIVComponents;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/**
 * Scroll bar which also works as a paginator for table.
 */
public class XIVHorizontalScrollBar extends JScrollBar
{
    private static final long serialVersionUID = 12L;

    private int colWidth = 1;
    private int noCols = 1;

    public XIVHorizontalScrollBar()
    {
        super(JScrollBar.HORIZONTAL);

        initialize();
    }

    public void setColWidth(int colWidth)
    {
        this.colWidth = colWidth;
        setUnitIncrement(colWidth);
        setBlockIncrement(noCols * colWidth);
    }

    public void setColsNo(int colsNo)
    {
        this.noCols = colsNo;
        setBlockIncrement(noCols * colWidth);
    }

    private void initialize()
    {
        setOrientation(JScrollBar.HORIZONTAL);

        setUnitIncrement(colWidth);
        setBlockIncrement(noCols * colWidth);
        addAdjustmentListener(new AdjustmentListener()
        {
            // Integer division already floors: with colWidth 80 a value of 250 gives 3, so the
            // value becomes 240. colWidth must not be zero, because the listener divides by it.
            @Override
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
                //round to multiple of column width
                ((JScrollBar) e.getAdjustable()).setValue(colWidth * (int) Math
                        .floor(e.getValue() / colWidth));
            }
        });
    }

    @Override
    public void setVisible(boolean b)
    {
        super.setVisible(b);
    }
}
