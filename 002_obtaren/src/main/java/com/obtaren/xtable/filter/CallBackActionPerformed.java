package com.obtaren.xtable.filter;

import java.util.List;

/**
 * Callback used when the filtered data needs to be refreshed. Besides the data, an optional
 * 'additionalData' list may be passed.
 */
public interface CallBackActionPerformed {
	/**
	 * additionalData may be null; ListFilterComponent reads its first element as a Boolean.
	 */
	public void	doActionPerformed(List<?> data,List <?> additionalData);
}
