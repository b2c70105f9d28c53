/*
 * Displays server-backed consolidated object lists that arrive in pages, and adds scroll tracking,
 * selection that survives page changes, jumping to an object, and CSV export. Scrollbar
 * adjustments set a scrolling flag and restart a one-shot timer; when no adjustment arrives within
 * the delay, the timer clears the flag and fires SCROLL_STOPPED_EVENT. Selected objects are kept
 * in an ordered map keyed by hierarchy id. The map is pruned of objects whose system is not
 * selected, and it is rebuilt when rows are reselected. Type-ahead and expand-by-name clone the
 * model's consolidated request with a one-object window, ask MishmashManager for it, and scroll to
 * the returned start index times the row height. Export downloads a server-made file when rows are
 * still loading, and otherwise defers to XTable.
 */
package com.obtaren.xtable;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.XIVInternalFrameWithTable;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.HierarchySupportable;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.AConsolidatedResponse;
import com.obtaren.msms.consolidated.ExportedConsolidatedObjectsResult;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.infras.ConsolidatedObject;
import com.obtaren.msms.consolidated.requests.AndFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FindDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.TrueFilterDescriptor;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.export.CSVExportDumper;
import com.obtaren.xtable.export.CSVExportHelper;
import com.obtaren.xtable.export.ExportDumpData;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * Implements CSVExportDumper so that FileUtil.getConsolidatedObjectsFromFile, which is handed this
 * table during export, can call back dumpObjectsToFile with the objects it reads.
 */
public class ConsolidatedXTable extends XTable implements CSVExportDumper {
    private static final long serialVersionUID = 12L;

    final static Logger log = Logger.getLogger(ConsolidatedXTable.class);
    
    /**
     * Property name fired by the scroll timer, with old value true and new value false, once
     * scrollbar adjustments have stopped for the current delay.
     */
    public static final String SCROLL_STOPPED_EVENT = "ScrollingStoped";
    
    /**
     * Time to check if the scrolling finished (ie. if the event stopped arriving).
     */
    private static int timeDelay = 100;
    
    /**
     * Time to check if the scrolling finished (ie. if the event stopped arriving),
     * when page up/down was pressed.
     */
    private static int timeDelayForPageUpDown = 500;
    
    /**
     * true IFF the table is currently scrolling.
     */
    private boolean isScrolling = false;
    
    /*
     * Timer used to check when scrolling stops; when it fires, a SCROLL_STOPPED_EVENT
     * property change is fired on the table.
     */
    private Timer scrollTimer = null;
    
    /**
     * Selected objects keyed by the first element of the hierarchy unique id. Insertion order is
     * kept, and saveSelection removes a key before putting it so that a reselected object moves to
     * the end.
     */
    private Map<String, Object> selectedRowsMap = new LinkedHashMap<String, Object>(400);
    
    /**
     * Index of the first selected row, saved when the selection contained a loading row, and -1
     * otherwise; restoreSelection selects this index again.
     */
    private int lastSelectedLoadingRow = -1;
    
    public ConsolidatedXTable() {
		super();
		initialize();
    }

    public ConsolidatedXTable(XTableModel model) {
		super(model);
		initialize();    	
    }
    
    /**
     * Answers false, so no row recreation is requested after a sort; doAfterSortOnColumn below
     * resets the tree root in tree mode and reapplies the model filter instead.
     */
    protected boolean shouldRecreateRowsAfterSort() {
        return false;
    }
    
    /**
     * How to select after loading. FIRST_ROW and LAST_ROW select their row and return true, but
     * return false without selecting when that row is a loading row. SELECT_ALL delegates to the
     * frame's selectAll and returns false. The base method selects nothing and returns true.
     */
    public static enum SelectedRowMode {
    	FIRST_ROW {
			@Override
			public boolean doSelection(XTable table) {
				
                if (table.isLoadingRow(0)) {
                	return false;
                }

				table.getSelectionModel().addSelectionInterval(0, 0);
				return true;
			}
		},
    	LAST_ROW {
			@Override
			public boolean doSelection(XTable table) {
				int lastIndex = table.getRowCount() - 1;
				if (table.isLoadingRow(lastIndex)) {
                	return false;
                }
				table.getSelectionModel().addSelectionInterval(lastIndex, lastIndex);
				return true;
			}
		},
		SELECT_ALL {
			@Override
			public boolean doSelection(XTable table) {
				table.getTableFrame().selectAll();
				return false;
			}
		};
		public boolean doSelection(XTable table) {
			return true;
		};		
    }
    
    @Override
    public void setSelectedRowsMode(SelectedRowMode selRowMode) {
    	selectedRowMode = selRowMode;
    }
    
    /**
     * Merges the given objects into the kept selection unless Util.isEmpty reports them empty; a
     * key that is already present gets the new value but keeps its position in the order.
     */
    public void setSelectedObjects(Map<String, Object> objects) {
    	if (!Util.isEmpty(objects)) {
    		this.selectedRowsMap.putAll(objects);
    	}
    }
    
    /**
     * Called by both constructors. Because the timer does not repeat, each restart from the
     * scrollbar listener postpones the single firing, so the stop event comes only after a quiet
     * period.
     */
    private void initialize() {
        scrollTimer = new Timer(timeDelay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                isScrolling = false;
                firePropertyChange(SCROLL_STOPPED_EVENT, true, false);
            }
        });
        scrollTimer.setRepeats(false);
    }
    
    /**
     * @param row The index of the row.
     * @return The left indent for the row (obviously only for a row with children, 
     * for other rows use the standard indentation).
     */
    public int getIndentForRow(int row) {
        // Loading rows get a fixed indent instead of the hierarchy-based one: the second entry of
        // indentPixels when a top-level row renderer exists, and otherwise the first entry of
        // indentPixels2Levels.
        if (isLoadingRow(row)) {
        	if (isTableHasTopLevelRowRenderer()) {
        		return indentPixels[1];
        	}
        	return indentPixels2Levels[0];
        }
        else {
            return super.getIndentForRow(row);
        }
    }

    @Override
    public int getLevelForRow(int row) {
        // Loading rows always report level 1, whatever their position in the hierarchy.
        if (isLoadingRow(row)) {
            return 1;
        } else {
            return super.getLevelForRow(row);
        }
    }
    
    public boolean isLoadingRow(int rowIndex) {
        return getModel().isLoadingRow(rowIndex);
    }

    /**
     * 
     * @param rowIndex
     * @return true if the object at specified index on consolidated list has more children.
     */
    public boolean isHasMoreChildrenRow(int rowIndex) {
        return getModel().isHasMoreChildrenRow(rowIndex);
    }

    /**
     * 
     * @param rowObject XIV object
     * @return true if the object has more children.
     */
    public boolean isHasMoreChildrenRow(Object rowObject) {
        return getModel().isHasMoreChildrenRow(rowObject);
    }

    /**
     * @return true IFF the table is currently scrolling (and there is more than one page).
     */
	public boolean isScrolling() {
		// there must be more than one result page in table for it to be scrolling and not fill size
		return isScrolling && getTableFrame().getVerticalScrollbar().isVisible();
	}
	
	/**
	 * Each call adds another adjustment listener to the frame's vertical scrollbar, and all of
	 * them share the one scroll timer.
	 */
	@Override
	public void setTableFrame(XTableFrame tableFrame) {
		super.setTableFrame(tableFrame);
		
		// add a scrollbar listener so we know when the table is scrolling
		tableFrame.getVerticalScrollbar().addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				// the table has begun scrolling
				isScrolling = true;
				
				// Page Up/Down buttons have a delay of 500 milliseconds,
				// while other scrolling actions (dragging and cursor clicking) have
				// a delay of 100 milliseconds.
				int tmpDelay = isPageUpDownPressed() ? timeDelayForPageUpDown : timeDelay;
				// The initial delay is set before the restart so the new delay takes effect; for
				// example, a page-up sets 500 ms, and a drag that follows it goes back to 100 ms.
				scrollTimer.setInitialDelay(tmpDelay);
				
				// restart the timer measuring time from last scroll
				scrollTimer.restart();
			}
		});
	}
	
	/**
	 * Update all the rows heights (for exapnding rows).
	 */
	protected void updateAllRowHeights() {
        // Raises the default height to at least 21 (for example, 18 becomes 21), then gives 42
        // pixels to every row that is not a loading row and has a row renderer.
        int rowCount = getRowCount();
        
        int rowHeight = getRowHeight();
        setRowHeight( (rowHeight<21) ? 21 : rowHeight );
        
        for (int i = 0; i < rowCount; i++) {
			if (isLoadingRow(i)) { //skip loading row
				continue;
			} else if (getRowRendererForRow(i) == null) {
				// skip rows without renderer
				continue;
			} else {
				setRowHeight(i, 42);
			}
        }
	}
	
	/**
	 * Does nothing unless the model's query holds a consolidated request.
	 */
	@Override
	public void handleKeyTypedEndOfPage(int startIndex, String keyTyped) {
		QueryObjects query = getModel().getModelQueryObjects();

		if (query.getConsolidatedRequest() != null) {
			this.handleKeyTypedEndOfPageForRequest(startIndex, keyTyped, query.getConsolidatedRequest());
		}
	}

	private void handleKeyTypedEndOfPageForRequest(int startIndex,
			String keyTyped, AConsolidatedRequest consolidatedRequest) {
		// Works on a clone so the model's own request is left unchanged. The window starts at the
		// total weight of the rows before startIndex, holds one object, and carries the typed text
		// as the find string.
		AConsolidatedRequest newRequest = consolidatedRequest.clone();
		int weightIndex = getModel().getTotalWeightToIndex(startIndex);
		newRequest.setWindowOffset(weightIndex);
		newRequest.setWindowSize(1);
		newRequest.setFind(keyTyped);
		
		AConsolidatedResponse consolidatedResponse = MishmashManager.getInstance().getConsolidatedResponse(newRequest);
		List<ConsolidatedObject> objects = consolidatedResponse.getConsolidatedObjectsList();
		if (objects.isEmpty()) {
			return;
		}
		
		// Only the last returned object is tested, and the response's actual start index gives its
		// row position.
		XIVAbstractObject currentObject = ObjectsHelper.getXIVObjectFromConsolidatedObject(objects.get(objects.size() - 1));
		int resultStartIndex = consolidatedResponse.getActualStartIndex();
		handleStartWithObject(keyTyped, currentObject, resultStartIndex);
	}

	private void handleStartWithObject(String keyTyped,
			XIVAbstractObject currentObject, int resultStartIndex) {
		// Only the object's text is lower-cased before the prefix test against keyTyped; when
		// there is no match, the selection and scroll position stay as they were.
		if (currentObject.toString().toLowerCase().startsWith(keyTyped)) {
			clearSelectionInTable();
			
			// The value is row index times the table's row height. A negative index is clamped
			// to 0.
			int value = Math.max(0, resultStartIndex) * this.getRowHeight();
			this.getTableFrame().getVerticalScrollbar().setValue(value);
			XIVPortal.refreshCurrentFrame();
			// Selection is queued until the page at the new scroll position has loaded, because
			// the row does not exist in the table before then.
			selectedObjectsAfterPageLoad(Arrays.asList(currentObject));
		}
	}
	
    /**
     * Besides clearing the table's selection, this empties selectedRows and the kept selection map
     * and then saves again, so objects selected on other pages are dropped as well.
     */
    public void clearSelectionInTable() {
    	super.clearSelection();
    	doAdditionalActionsWhenSelectionIsSet();
    }
    
    
	/**
	 * Defaults: the frame is not refreshed, and a non-expanding scroll waits for the next page
	 * load.
	 */
	public void expandAndScrollToSpecificObject(XIVAbstractObject object, boolean shouldExpand, QueryObjects query) {
		this.expandAndScrollToSpecificObject(object, shouldExpand, query, false, true);
	}
	
	public void expandAndScrollToSpecificObject(final XIVAbstractObject object, boolean shouldExpand, 
			final QueryObjects query, boolean refreshFrameNeeded, boolean shouldWaitForNextPageLoad) {
		
		// Does nothing unless the query holds a consolidated request.
		if (query.getConsolidatedRequest() != null) {
			this.handleExpandAndScrollToObjectForRequest(object, shouldExpand, query, refreshFrameNeeded, shouldWaitForNextPageLoad);
		}
	}
	
	private void handleExpandAndScrollToObjectForRequest(XIVAbstractObject object, boolean shouldExpand,
			 final QueryObjects query, boolean refreshFrameNeeded, boolean shouldWaitForNextPageLoad) {
		// Cloned request with offset 0 and a one-object window, filtered to the object's id. For
		// types that are not multi-system, the filter is also ANDed with the owner system id;
		// multi-system types use a true filter, so only the id counts.
		AConsolidatedRequest newRequest = query.getConsolidatedRequest().clone();
		newRequest.setWindowOffset(0);
		newRequest.setWindowSize(1);
		
		// need to check also that the object is on the correct system in order not to get a wrong result
		IFilterDescriptor systemFilter;
		if ((object.getObjectTypeEnum() != null) && object.getObjectTypeEnum().isMultySystem()) {
			systemFilter = new TrueFilterDescriptor();
		} else {
			systemFilter = new FieldFilterDescriptor("MSMS_system-id", object.getOwnerSystemId(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		}
		FieldFilterDescriptor idFilter = new FieldFilterDescriptor("id", object.getIndex(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		AndFilterDescriptor idAndSystemFilter = new AndFilterDescriptor(systemFilter, idFilter);
		
		newRequest.setDefaultFindDescriptor(new FindDescriptor(idAndSystemFilter));
		
		AConsolidatedResponse consolidatedResponse = MishmashManager.getInstance().getConsolidatedResponse(newRequest);
		List<ConsolidatedObject> objects = consolidatedResponse.getConsolidatedObjectsList();
		if (objects.isEmpty()) {
			return;
		}
		
		XIVAbstractObject rowObject = ObjectsHelper.getXIVObjectFromConsolidatedObject(objects.get(objects.size() - 1));
		int resultStartIndex = consolidatedResponse.getActualStartIndex();
		this.handleExpandAndScrollToObject(object, shouldExpand, query, refreshFrameNeeded, rowObject, resultStartIndex, shouldWaitForNextPageLoad);
	}

	private void handleExpandAndScrollToObject(XIVAbstractObject object,
			boolean shouldExpand, final QueryObjects query,
			boolean refreshFrameNeeded, final XIVAbstractObject rowObject, final int resultStartIndex,
			boolean shouldWaitForNextPageLoad) {
		// Acts only when the server returned the object with the same unique id. If expansion is
		// requested and the object is not yet expanded, it is marked expanded and the scroll
		// happens at once. An object that is already expanded falls through to the else branch.
		if (rowObject.getUniqueId().equals(object.getUniqueId())) {
			if (shouldExpand && !getModel().isExpanded(rowObject)) {
				getModel().markAsExpanded(rowObject, true, query.isTopLevelObject(rowObject));
				if (shouldChangeScrollBarValue(rowObject, resultStartIndex)) {
					getTableFrame().getVerticalScrollbar().setValue(Math.max(0, resultStartIndex) * this.getRowHeight());
				}
			} else {
				if (shouldWaitForNextPageLoad) {
					// The scroll is deferred so that it runs after the model has loaded the next
					// page, when indexOf can see the row.
					getModel().invokeAfterPageLoad(new Runnable() {
						public void run() {
							if (shouldChangeScrollBarValue(rowObject, resultStartIndex)) {
								getTableFrame().getVerticalScrollbar().setValue(Math.max(0, resultStartIndex) * getRowHeight());
							}
						}
					});
				} else if (shouldChangeScrollBarValue(rowObject, resultStartIndex)) {
					getTableFrame().getVerticalScrollbar().setValue(Math.max(0, resultStartIndex) * this.getRowHeight());
				}
			}
			
			if (refreshFrameNeeded) {
				XIVPortal.refreshCurrentFrame();
			}
		}
	}

	/**
	 * Scrolls only when the row is not in the visible rect and the target pixel offset is not
	 * inside it either. For example, start index 10 with row height 21 gives y = 210; if the view
	 * already covers y 0 to 400, nothing moves.
	 */
	private boolean shouldChangeScrollBarValue(final XIVAbstractObject rowObject, final int startIndex) {
		return !isRowInVisibleRect(this.indexOf(rowObject)) && !isResultStartIndexAlreadyInView(Math.max(0, startIndex) * this.getRowHeight());
	}

	private boolean isResultStartIndexAlreadyInView(int valueToScrollTo) {
		return getVisibleRect().contains(new Point(0, valueToScrollTo));
	}

	@Override
	public void saveSelection() {
		// The hierarchy is fetched before super.saveSelection refills selectedRows, and it
		// supplies the map keys in the loop.
		HierarchySupportable hierarchy = getModel().getHierarchy();
		
		super.saveSelection();
        boolean hasLoadingRowsInSelection = false;
        
		for (Object obj : selectedRows) {
			if (!getModel().isLoadingRow(obj)) {
				if (obj != null) {
					// Only the first element of the unique-id array is used as the key. Removing
					// before putting moves an existing entry to the end of the insertion order.
					String key = hierarchy.getUniqueId(obj)[0];
					selectedRowsMap.remove(key);
					selectedRowsMap.put(key, obj);
				}
			} else {
        		hasLoadingRowsInSelection = true;
        	}			
		}
		
		// Objects of systems that are no longer selected are pruned from the map on every save.
		removeSelectedObjectsNotInSystemSelection();
		lastSelectedLoadingRow = -1;
		if (hasLoadingRowsInSelection) {
			int[] selectedIndices = getSelectedRows();
			if (selectedIndices.length > 0) {
				// Records the first selected index of the table, which is not necessarily the
				// loading row itself.
				lastSelectedLoadingRow = selectedIndices[0];
			}
		}
	}
	
	/**
	 * Removal goes through the iterator, which lets entries be deleted while the key set is being
	 * walked; values that are not XIVAbstractObject are always kept.
	 */
	private void removeSelectedObjectsNotInSystemSelection() {
		Iterator<String> iterator = selectedRowsMap.keySet().iterator();
		
		while (iterator.hasNext()) {
			String objectKey = iterator.next();
			
			Object object = selectedRowsMap.get(objectKey);
			if (object instanceof XIVAbstractObject) {
				if (!isObjectSystemInSelection((XIVAbstractObject) object)) {
					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * Overridable check that decides, in both the pruning and the filtering, whether an object's
	 * system counts as selected.
	 */
	protected boolean isObjectSystemInSelection(XIVAbstractObject rowObject) {
		return SystemSelectionManager.isAnyObjectSystemSelected(rowObject);
	}

	@Override
	public void restoreSelection() {
		// Unless a mouse drag is in progress, the objects to restore come from the filtered map
		// rather than from the list the last save left behind.
		if (!mouseDragging) {
			selectedRows = getSelectedRowObjects();
		}

		super.restoreSelection();

		// A loading row cannot be restored by object, so its saved index is added back to the
		// selection model directly.
		if (lastSelectedLoadingRow > -1) {
			selectionModel.addSelectionInterval(lastSelectedLoadingRow, lastSelectedLoadingRow);
		}
		// The rows selected again hold the objects of the page now shown: they replace the ones
		// kept from before it, so the row actions read the state the table shows.
		if (!mouseDragging) {
			saveSelection();
		}
	}
	
	@Override
	public void doAdditionalActionsWhenSelectionIsSet() {
		// Returns early if either collection has not been assigned yet.
		if (selectedRows == null || selectedRowsMap == null) {
			return;
		}

		// Both the list and the map are emptied, so the rebuild below reflects only the current
		// table selection.
		selectedRows.clear();
		selectedRowsMap.clear();
		// SELECT_ALL is reset to null so it is applied only once.
		if (SelectedRowMode.SELECT_ALL.equals(selectedRowMode)) {
			selectedRowMode = null;
		}
		saveSelection();
	}
	
	/**
	 * Needs an ungrouped title from the containing frame; without one, nothing happens. The
	 * ungrouped node is given the system's id, expanded as a top-level object and scrolled to the
	 * top, and the given objects are selected after the next page load.
	 */
	protected void doExpandByNameUngroupedObject(SystemState system, Collection<? extends XIVAbstractObject> selectedObj) {
        UngroupedObject obj;
        obj = getUngroupedObject();
        if(obj!=null) {
            final UngroupedObject ungroupedObject  = obj;
            clearSelectionInTable();
            ungroupedObject.setOwnerSystemId(system.getUniqueId());
            getModel().markAsExpanded(obj, true, true);
            this.getTableFrame().getVerticalScrollbar().setValue(0);
            XIVPortal.refreshCurrentFrame();
            selectedObjectsAfterPageLoad(selectedObj);
        }
	}
	
	/**
	 * The hook may replace the type and choose the attribute to match by; when it returns null,
	 * the lookup is abandoned. Multi-system types are looked up across systems, and other types
	 * within the given system.
	 */
	protected XIVAbstractObject getTableObjectToExpand(SystemState system, String name,
			ObjectType type, Collection<? extends XIVAbstractObject> selectedObj,
			ObjectType selectedRowsType) {
		
		XIVAbstractObject xivObj = null;
		
		Pair<ObjectType, String> typeAndNameAtt = doExpandByNameSpecialTypeTreatment(system, name, type);
		
		if (typeAndNameAtt == null) {
			return null;
		}
		
		type = typeAndNameAtt.left;
		
    	CommonTypes.CONSOLIDATED_OBJECT_TYPE consolidatedObjectType = type.getConsolidatedObjectType();
    	
    	if (type.isMultySystem()) {
    		xivObj = ConsolidatedObjectsManager.getInstance().getCrossSystemsObjectByName(consolidatedObjectType, name, typeAndNameAtt.right);
    	} else {
    		xivObj = ObjectsManager.getInstance().getObjectByName(system, consolidatedObjectType, name, typeAndNameAtt.right);
    	}
    	
    	return xivObj;
	}
	
	/**
	 * Ungrouped types take their own path. For a named object that is not among the loaded rows,
	 * the object is located through the server query and selected after the next page load. A
	 * loaded object is selected and expanded at once. Objects passed by the caller take precedence
	 * over the named object for the deferred selection.
	 */
	@Override
    protected void doExpandByName(SystemState system, String name, ObjectType type,
    		Collection<? extends XIVAbstractObject> selectedObj, ObjectType selectedRowsType) {
    	
    	boolean shouldSelectObject = false;
    	XIVAbstractObject xivObj = null;
    	
		if ( ObjectType.UNGROUPED_OBJECT.equals(type) ) {
			this.doExpandByNameUngroupedObject(system, selectedObj);
			return;
		}
    	
        if (name != null) {        	
        	xivObj = this.getTableObjectToExpand(system, name, type, selectedObj, selectedRowsType);
        	
        	if (xivObj == null) {
				log.warn("Name object wasn't found - can't expand by name");
				return;
			}
        	
        	//  we want to scroll to the object
        	if (this.indexOf(xivObj) == -1) {
        		// The model's query is tried first, and then the containing frame's query.
        		QueryObjects query = this.getModel().getModelQueryObjects();
				if (query == null) {
					query = getQueryFromContainingFrame();
				}
				// without a query there is nothing to scroll to
				if (query == null) {
					return;
				}
        		
    			this.expandAndScrollToSpecificObject(xivObj, true, query);
    			shouldSelectObject = true;
        	} else {
	            selectRowObjects(Arrays.asList(xivObj));
	            expandAndScroll();
        	}
        }
        if (selectedObj != null) {
        	selectedObjectsAfterPageLoad(selectedObj);
        } else {
        	if (shouldSelectObject) {
        		final XIVAbstractObject xivObjToSelect = xivObj;
	        	getModel().invokeAfterPageLoad(new Runnable() {
					
					@Override
					public void run() {
						selectRowObjects(Arrays.asList(xivObjToSelect));
						expandAndScroll();
					}
				});
        	}
        }
    }
	
	/**
	 * By default, keeps the type and matches on the "name" attribute; overrides may change either
	 * one or return null to stop the expansion.
	 */
	protected Pair<ObjectType, String> doExpandByNameSpecialTypeTreatment(SystemState system, String name, ObjectType type) {
		return new Pair<ObjectType, String>(type, "name");
	}

    /**
     * Returns null unless the containing frame is an XIVAbstractInternalFrameWithXTable with a
     * non-null ungrouped title; otherwise it creates a new UngroupedObject on each call.
     */
    protected UngroupedObject getUngroupedObject() {
        UngroupedObject obj = null;
        XTableFrame tableFrame = getTableFrame();
        if(tableFrame!=null) {
            XIVInternalFrameWithTable containingFrame = tableFrame.getContainingFrame();
            if(containingFrame instanceof XIVAbstractInternalFrameWithXTable) { 
                String ungroupedTitle = ((XIVAbstractInternalFrameWithXTable)containingFrame).getUngroupedTitle();
                if(ungroupedTitle!=null)
                    obj = new UngroupedObject(ungroupedTitle);
            }
        }
        return obj;
    }

	public void selectedObjectsAfterPageLoad(Collection<? extends XIVAbstractObject> selectedObj) {
		this.selectedObjectsAfterPageLoad(selectedObj, true);
	}
	
	/**
	 * Null or empty input queues nothing. Otherwise a SelectObjectRunnable is queued on the model
	 * to run after the next page load, with recursive passed through as given.
	 */
	public void selectedObjectsAfterPageLoad(Collection<? extends XIVAbstractObject> selectedObj, boolean recursive) {
		if (!Util.isEmpty(selectedObj)) {
			getModel().invokeAfterPageLoad(new SelectObjectRunnable(selectedObj, recursive, this));
		}
	}
	
	@Override
    public void doAfterSortOnColumn(int modelColumnIndex) {
		super.doAfterSortOnColumn(modelColumnIndex);
		
		// NOTE: no column was sorted, nothing more to do
		if( modelColumnIndex == -1 )
		    return;
		
	        // In tree mode the tree gets a new empty root before the filter is reapplied, so nodes
	        // built under the old order are not reused.
	        if(getModel().isTreeMode())
	            getModel().setTreeRoot(new DefaultMutableTreeNode());
		
		getModel().applyFilter();
		
		showFetchingDataText();
		
		XIVPortal.refreshCurrentFrame();
	}

    @Override
    protected void afterShowFetchingDataText(Runnable action) {
        getModel().setUserIsWaitingForPageLoad(action);
    }    
    
    public ConsolidatedXTableModel getModel() {
        // The model must be a ConsolidatedXTableModel; any other model makes this cast throw.
        return (ConsolidatedXTableModel)model;
    }
    
    /*
     *  At filtering time (XFindPanel find button is clicked or expand by name is done) we've got 
     *  selected rows of all the systems even those whose selection flag is off, so when the selection
     *  flag will be on again the original system's objects will be still selected.
     */
	@Override
    public ArrayList getSelectedRowObjects() {
		// Returns a new list in map order and leaves the map unchanged, so objects of deselected
		// systems reappear once their system is selected again, unless a save has pruned them in
		// the meantime.
		ArrayList<Object> selectedObjects = filterOutObjectsWhichSystemNotInSelection(selectedRowsMap.values());
		
		return selectedObjects;
    }

	public ArrayList<Object> filterOutObjectsWhichSystemNotInSelection(Collection<Object> objects) {
		// Null input gives null. Values that are not XIVAbstractObject are kept, and the input
		// collection is copied, not modified.
		if (objects == null) {
			return null;
		}
		
		ArrayList<Object> selectedObjects = new ArrayList<Object>(objects);
		
		Iterator<Object> iterator = selectedObjects.iterator();
		
		while (iterator.hasNext()) {
			Object object = iterator.next();
			
			if (object instanceof XIVAbstractObject) {
				if (!isObjectSystemInSelection((XIVAbstractObject) object)) {
					iterator.remove();
				}
			}
		}
		return selectedObjects;
	}

    @Override
    protected void quicklySwitchToCachedPage(boolean isFirstPage) {
        // Row heights are recalculated only when the model reports that it switched to a cached
        // page.
        if(getModel().quicklySwitchToCachedPage(isFirstPage))
            updateAllRowHeights();
    }

    @Override
    public Cursor getCursor() {
        //If we are waiting for page to be loaded show the wait cursor
        if(getModel().isUserIsWaitingForPageLoad())
            return XIVPreloadImages.WaitCursor;
        return super.getCursor();
    }

    @Override
    public void toggleCollapseExpand(final int rowIndex) {
        // The wait flag is set before the superclass toggles, so the wait cursor is already shown
        // while the expansion loads.
        getModel().setUserIsWaitingForPageLoad();
        super.toggleCollapseExpand(rowIndex);
    }

	@Override
    public void dumpObjectsToFile(ExportDumpData data, ProgressHandler progressHandler) {
        int totalResults =  data.getTotalResults();
        
        for (Object consObj : data.getObjects()) {
        	try {
                XIVAbstractObject row = null;
                int level = -1;
                // Every object is cast to ConsolidatedObject; only an IOException is caught per
                // row, which logs it and goes on with the next object.
                ConsolidatedObject consObject = (ConsolidatedObject) consObj;
                
				row = ObjectsHelper.getXIVObjectFromConsolidatedObject(consObject);
				level = consObject.getLevel();
				
				/* Level is set based on the expansion of the object.
				 * Without a top level row renderer, all levels are increased by 1.
				 */
				if (!isTableHasTopLevelRowRenderer()) {
					// For example, a consolidated level of 0 is written as level 1 when no
					// top-level row renderer exists.
					level++;
				}
				
				this.handleRowForCSVExport(data.getWriter(), data.getExportHeader(), row, level);
				
				data.incrementObjectsDumped();
				
                // Progress is reported after each row, using the running count held in data
                // against the total that the server reported.
                if (progressHandler != null) {
                	int objectsDumped = data.getObjectsDumped();
                    progressHandler.processProgress(objectsDumped, totalResults, getExportFilesProgressText(objectsDumped, totalResults));
                }
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			} 
        }
    }
	
	/**
	 * Passed to each ExportDumpData created for a server-side export.
	 */
	public static int CSV_EXPORT_CACHE_SIZE = 5000;
	@Override
	protected void handleTableDataForCSVExport(
			BufferedWriter writer, CSVExportHelper exportHeader,
			ProgressHandler progressHandler) throws IOException {
		// The server path is used only when connected and at least one row is still loading. The
		// server saves the whole query to a file, and the client downloads it and parses it;
		// FileUtil calls dumpObjectsToFile back. Otherwise the superclass exports from the rows in
		// the table.
		if (XIVState.isConnectedToServer() && isTableContainsLoadingRow()) {
			QueryObjects query = getQueryFromContainingFrame();
			ExportedConsolidatedObjectsResult exporetedConsolidatedObjectsFileId = MishmashManager.getInstance().saveConsolidatedQueryToFile(query, exportHeader.getValidViewNameForFile());
			String fileId = exporetedConsolidatedObjectsFileId.getFileId();
			int totalResults = exporetedConsolidatedObjectsFileId.getTotalResults();
			
			log.info("Getting file from server. FileId = " + fileId);
			
			// A null file id ends the export without writing any rows.
			if (fileId == null) {
				return;
			}
			
			File exportedFileFromServer = MishmashManager.getInstance().getExportedFileFromServer(fileId);
			
			log.info("Got file from server. File = " + exportedFileFromServer.getAbsolutePath());
			
	        ExportDumpData dumpData = new ExportDumpData(writer, exportHeader, query, totalResults, CSV_EXPORT_CACHE_SIZE);
	        try {
	            FileUtil.getConsolidatedObjectsFromFile(exportedFileFromServer.getAbsolutePath(), this, dumpData, progressHandler);
	        } finally {
	            log.info("Finished exporting - deleting file recieved from server: " + fileId);
			
	            FileUtil.deleteFile(exportedFileFromServer.getAbsolutePath());
	        }
		} else {
			super.handleTableDataForCSVExport(writer, exportHeader, progressHandler);
		}
	}

	private boolean isTableContainsLoadingRow() {
		// Stops at the first loading row it finds; an empty table gives false.
		for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
			boolean loadingRow = isLoadingRow(rowIndex);
			if (loadingRow) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean isTopLevelRowForCSVExport(Object row) {
		// Top-level status for export comes from the model's hierarchy, not from the row
		// renderers.
		HierarchySupportable hierarchy = getModel().getHierarchy();
		
		return hierarchy.isTopLevelObject(row);
	}
}
