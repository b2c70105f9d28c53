package com.obtaren.state;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The state a table or tree frame saves for restoring it later (see XIVHistoryState).
 */
public interface FrameSaveState extends Serializable {

	/**
	 * The row objects that were selected when the state was saved.
	 */
	public ArrayList getSelectedRowObjects();
}
