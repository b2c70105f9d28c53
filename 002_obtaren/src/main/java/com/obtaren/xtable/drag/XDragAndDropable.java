package com.obtaren.xtable.drag;

import java.util.List;

/**
 * What a table owner decides for dragging rows with XTransferHandler: whether the dragged objects
 * may drop onto a row, what a drop does, and the cleanup once the drag is over. A null row means
 * the space outside any row.
 */
public interface XDragAndDropable
{
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects);

	public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects);

	/**
	 * remove is true when the finished action was a move.
	 */
	public void cleanupPostDrag(Object rowDraggedTo, List<Object> draggedObjects, boolean remove);
}
