/*
 * Contract for frames that return result data keyed by RelatedDataKey.
 */
package com.obtaren.windows.relatedActions;

import java.util.Map;

public interface RelatedActionsCallee {
	Map<RelatedActionMediator.RelatedDataKey, Object> getResultsData();
}
