package com.obtaren.xtable.filter;

import java.util.List;

/**
 * Notified with the current filtered objects, passed in through 'data'.
 */
public interface FilterChangeListener {
	
	/**
	 * data holds the objects that passed the current filters.
	 */
	public void filterHasChanged(List<?> data);		
	
}
