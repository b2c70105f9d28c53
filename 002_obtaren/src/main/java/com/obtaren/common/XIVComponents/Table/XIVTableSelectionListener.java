package com.obtaren.common.XIVComponents.Table;

import com.obtaren.XIVImages;
import com.obtaren.common.StorageFunctions;
import com.obtaren.state.XIVState;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * While rows are being dragged, highlights where they would land, or narrows the selection back to
 * one row.
 */
public class XIVTableSelectionListener implements ListSelectionListener {
	private JTable table;
	private int lastSelected = -1;
	private int lastDragged = -1;
	private int[] gtbRows = new int[0];
	private boolean inProgress = false;
	
	// It is necessary to keep the table since it is not possible
	// to determine the table from the event's source
	public XIVTableSelectionListener(JTable table) {
		this.table = table;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Re-entry guard: the addRowSelectionInterval calls below fire valueChanged again on this
		// listener.
		if (inProgress)
			return;
		
	    // If cell selection is enabled, both row and column change events are fired
	    if (e.getSource() == table.getSelectionModel()
	          && table.getRowSelectionAllowed()) {
	        // Row selection changed
	    	
	    	// Show potential space to be occupied if a drag is in progress
	    	if (XIVState.s_draggedRowCount > 0 && table.getSelectedRowCount() > 0) {
	    		// new selection or different s_draggedRowCount
	    		if (lastSelected != table.getSelectedRow() ||
	    			lastDragged != XIVState.s_draggedRowCount) {
	    			
	    			// The free-location lookup runs only when the selected row or the drag count
	    			// changes; otherwise gtbRows from the last lookup is reused.
	    			lastSelected = table.getSelectedRow();
	    			lastDragged = XIVState.s_draggedRowCount;
	    			
	    			gtbRows = StorageFunctions.findNextFreeLUNLocation(lastSelected, lastDragged);
				}
	    		
	    		// shadow the empty cells to be the drop destination
	    		if (gtbRows[0] <= table.getSelectedRow()) {
	    			// If the landing rows start at or before the selection, they are added to it
	    			// and colored to-be-added. Otherwise the selection shrinks to the selected row
	    			// and is colored to-be-deleted.
	    			inProgress = true;
	    			
	    			for (int i = 0; i < gtbRows.length; i++) {
	    				table.addRowSelectionInterval(gtbRows[i], gtbRows[i]);
	    			}
	    			
	    			inProgress = false;
	    			table.setSelectionBackground(XIVImages.toBeAddedBG);
				} else {
					table.setRowSelectionInterval(table.getSelectedRow(), table.getSelectedRow());
					table.setSelectionBackground(XIVImages.toBeDeletedBG);
				}
	    		
	    	}
	    }
	}
}
