/*
 * Selects a given set of objects in a ConsolidatedXTable, retrying after page loads when they are
 * not all present yet. If none are found and recursive is set, run expands toward the first object
 * through the model's query objects and defers selection until after the page load and the next
 * one. If only some are found, a SelectObjectRunnableRecursive with five runs is scheduled after
 * the next page load; if all are found, the selection is saved. Except in the none-found recursive
 * case, it then scrolls to the selection and refreshes the frame height when the table has a
 * top-level row renderer.
 */
package com.obtaren.xtable;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.QueryObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class SelectObjectRunnable implements Runnable {
	final static Logger log = Logger.getLogger(SelectObjectRunnable.class);
	private static final int MAX_TIMES_TO_RETRY = 5;

	private final Collection<? extends XIVAbstractObject> selectedObj;
	private final boolean recursive;
	private ConsolidatedXTable table;

	public SelectObjectRunnable(Collection<? extends XIVAbstractObject> selectedObj, boolean recursive, ConsolidatedXTable consolidatedXTable) {
		this.selectedObj = selectedObj;
		this.recursive = recursive;
		this.table = consolidatedXTable;
	}

	@Override
	public void run() {
		// Holds the indices of rows the table selected; it is empty when none of the objects are
		// present.
		List<Integer> selectRowObjects = table.selectRowObjects(selectedObj);
		if (selectRowObjects.isEmpty() && recursive) {
			log.debug("Didn't find " + selectedObj + ", running after page load");
			
			QueryObjects query = table.getModel().getModelQueryObjects();
			
			if (query!=null) {
				// Takes the collection's first element, so the collection must not be empty. When
				// the query is null, nothing is scheduled.
				table.expandAndScrollToSpecificObject(selectedObj.iterator().next(),false,query);
				table.getModel().invokeAfterPageLoadAndNextOne(
					new Runnable(){
						@Override
						public void run(){
							table.selectedObjectsAfterPageLoad(selectedObj,false);
						}
					});
			} 
			// Returns without scrolling in this case; the deferred selection handles it.
			return;
		}
		// A partial match schedules retries, and the selection is saved only when every object
		// matched.
		if (selectRowObjects.size() != selectedObj.size()) {
			SelectObjectRunnableRecursive runnable = new SelectObjectRunnableRecursive(selectedObj, table, MAX_TIMES_TO_RETRY);
			table.getModel().invokeAfterNextPageLoad(runnable);
		} else {
			table.saveSelection();
		}
		
		table.scrollTableToSelectedRows();
		if (table.isTableHasTopLevelRowRenderer())
			table.getTableFrame().refreshTableHeight();
	}
	
	/**
	 * Each run retries with one fewer remaining run, stopping at one.
	 */
	public static class SelectObjectRunnableRecursive implements Runnable {
		private final Collection<? extends XIVAbstractObject> selectedObj;
		private ConsolidatedXTable table;
		private int maxTimesToRun;

		public SelectObjectRunnableRecursive(Collection<? extends XIVAbstractObject> selectedObj, ConsolidatedXTable consolidatedXTable, int maxTimesToRun) {
			this.selectedObj = selectedObj;
			this.table = consolidatedXTable;
			this.maxTimesToRun = maxTimesToRun;
		}

		@Override
		public void run() {
			ArrayList selectedRowObjects = table.getSelectedRowObjects();
			// Stops if the table now has a selection that is not a subset of the target objects.
			if (!selectedRowObjects.isEmpty() && !selectedObj.containsAll(selectedRowObjects))
				return;
			
			List<Integer> selectRowObjects = table.selectRowObjects(selectedObj);
			// Reschedules only on a partial match. For example, 3 of 5 found with maxTimesToRun 5
			// schedules a run with 4, while finding none schedules nothing.
			if (!selectRowObjects.isEmpty() && selectRowObjects.size() != selectedObj.size() && maxTimesToRun > 1) {
				SelectObjectRunnableRecursive runnable = new SelectObjectRunnableRecursive(selectedObj, table, maxTimesToRun - 1);
				table.getModel().invokeAfterPageLoad(runnable);
			}

			// Stops here while matches are incomplete and runs remain. At maxTimesToRun 1, the
			// selection is saved with whatever matched.
			if (selectRowObjects.size() != selectedObj.size() && maxTimesToRun > 1) {
				return;
			}
			
			table.saveSelection();
			table.scrollTableToSelectedRows();
			if (table.isTableHasTopLevelRowRenderer())
				table.getTableFrame().refreshTableHeight();
		}
		
	}

}
