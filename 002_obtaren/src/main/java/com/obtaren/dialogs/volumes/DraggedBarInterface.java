package com.obtaren.dialogs.volumes;

/**
 * A dialog that holds a resize bar and is told the new sizes while the user drags it.
 */
public interface DraggedBarInterface {

	/**
	 * Called after the (soft) size handle of the bar was dragged.
	 *
	 * @param newSize the new size
	 */
	void updateAfterDrag(int newSize);

	/**
	 * Called after the hard size handle of the bar was dragged.
	 *
	 * @param newSize the new hard size
	 */
	void updateAfterHardDrag(int newSize);

	/**
	 * Called after the snapshots size handle of the bar was dragged.
	 *
	 * @param newSize the new snapshots size
	 */
	void updateAfterSnapshotsDrag(int newSize);
}
