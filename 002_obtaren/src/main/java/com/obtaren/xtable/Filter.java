package com.obtaren.xtable;

import java.io.Serializable;

/**
 * Decides which rows stay in the final set. All implementations must be serializable.
 */
public interface Filter extends Serializable {  
  
  /**
   * This method receives a row and returns 
   * true / false to indicate if the row 
   * passes the filter or not (pass = row won't be removed from the final set).
   * 
   * @param row The row object to check against the filter.
   * @return true if row passes filter, else false
   */
  boolean passFilter(Object row);
  
  /**
   * Indicates if the filter is not set ("don't care" filter state).
   * @return true if the filter is not set ("don't care" filter state), otherwise false.
   */
  boolean isEmpty();
  
  /**
   * Resets the filter.
   */
  void resetFilter();
}
