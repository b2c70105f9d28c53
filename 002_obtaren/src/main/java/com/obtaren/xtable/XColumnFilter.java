package com.obtaren.xtable;

/**
 * Decides which columns a table shows; a column that is not included is treated as hidden.
 */
public interface XColumnFilter {

	public boolean include(AbstractXColumn column);
}
