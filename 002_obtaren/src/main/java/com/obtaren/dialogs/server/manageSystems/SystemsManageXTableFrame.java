/*
 * Table frame for the systems view, with a custom vertical scroll bar, a corner component in the
 * upper right, and a filter tail that is always painted. Filter components come from the enclosing
 * systems frame. When the filter changes, the previously selected rows are selected again.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.Table.XIVTableCorner;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarUI;
import com.obtaren.common.util.Util;
import com.obtaren.xtable.XTableFrame;
import com.obtaren.xtable.filter.XIVTableFilter;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public abstract class SystemsManageXTableFrame extends XTableFrame {

	private static final long serialVersionUID = 1L;
    public SystemsManageXTableFrame(XIVViewport viewport) {
        super("", viewport, new Insets(20, 6, 10, 0));
    }

	@Override
	protected JScrollBar getNewVerticalScrollBar() {
        XIVVerticalScrollBar bar = new XIVVerticalScrollBar(XIVLayout.noRowsInViewBlock,21, false);
        bar.setOpaque(false);
        bar.setUI(new XIVArrowsTogetherScrollBarUI());
        return bar;
	}

	@Override
	protected void setScrollPaneCorner() {
        jScrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new XIVTableCorner());
	}

	@Override //paint the filter tail always
	protected boolean shouldPaintFilterTail() {
		return true;
	}
	
	@Override
	protected List<XIVTableFilter.FilterType> getFilterComponents() {
		// Filter components come from the enclosing frame, so this frame must sit inside a
		// SystemsManageXFrame or the cast fails.
		return ((SystemsManageXFrame)getContainingFrame()).getFilterComponents();
	}
	
    @Override
    public void filterHasChanged(List<?> data) {
        // The selection is captured before the superclass applies the filter, then restored on any
        // rows still present; when nothing was selected, no restore happens.
        ArrayList selectedRowObject = getTable().getSelectedRowObjects();
        super.filterHasChanged(data);
        List<?> filterData = (List<?>) data.get(0);
        if (!Util.isEmpty(selectedRowObject)) {
            getTable().selectRowObjects(selectedRowObject);
        }
    }
}
