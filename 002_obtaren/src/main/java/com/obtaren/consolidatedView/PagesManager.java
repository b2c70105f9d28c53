/*
 * Keeps the page a consolidated table currently shows and remembers which query fetched each index
 * range. setPageData builds a Page from a server response, records its range and query, and keeps
 * it as first or last page when it covers either end. getQueryOfNeededPage reuses a stored query
 * only when the needed query equals the last one, ignoring paging. resetQueryIfNeeded empties the
 * range map and the first and last pages.
 */
package com.obtaren.consolidatedView;

import com.obtaren.consolidatedView.frames.ConsolidatedFrame;
import com.obtaren.msms.consolidated.OrganizedObjects;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.xtable.ConsolidatedXTableModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class PagesManager {
	
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(PagesManager.class);
	
	/**
	 * Used only as the map's initial capacity; nothing caps the number of entries.
	 */
	private static final int MAX_PAGES = 10;
	
	 
	/**
	 * Keys compare by start, end and owning manager; values may be null.
	 */
	private Map<PageRange,QueryObjects> rangesToQueryMap;
	private Page firstPage;
	private Page lastPage;
	private Page currentPage;
	/**
	 * The page made in the constructor, shown again when setPageData gets null for the current
	 * page.
	 */
	private Page emptyPage;
	
	private Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, OrganizedObjects.ObjectCounters> responseCounters;
	private ConsolidatedXTableModel model;
	private HierarchySupportable hierarchy;

	private QueryObjects query = null;
	
	
	public PagesManager(ConsolidatedXTableModel consolidatedXTableModel, HierarchySupportable hierarchy) {
		this.model = consolidatedXTableModel;
		this.hierarchy = hierarchy;

		rangesToQueryMap = new HashMap<PageRange, QueryObjects>(MAX_PAGES);
		// query is still null here, so this entry is never returned by getQueryOfNeededPage.
		rangesToQueryMap.put(new PageRange(), query);
		currentPage = new Page(model, hierarchy);
		emptyPage = currentPage;
    }


	/**
	 * Returns the cached query of the page covering the given index, or the needed query with its start index applied.
	 */
	public QueryObjects getQueryOfNeededPage(int index, QueryObjects neededQuery) { 
		if (!neededQuery.equalsIgnorePage(query) ) {
			return updateQueryRequestStartIndex(neededQuery);
		}
		// Returns the first match in HashMap order; overlapping ranges have no set priority.
		for (Iterator iter = rangesToQueryMap.keySet().iterator(); iter.hasNext();) {
			PageRange range = (PageRange) iter.next();
			if (range.isWithinThresholdRange(index) && (rangesToQueryMap.get(range) != null)) {
				return rangesToQueryMap.get(range);
			}
		}
		return updateQueryRequestStartIndex(neededQuery);
	}


	private QueryObjects updateQueryRequestStartIndex(QueryObjects neededQuery) {
		if (neededQuery.getConsolidatedRequest() != null) {
			// Copies the page start into the request's window offset, when a request exists.
			neededQuery.getConsolidatedRequest().setWindowOffset(neededQuery.getPageStartIndex());
		}
		return neededQuery;
	}

	public void addRangeEntry(QueryObjects query) {
		PageRange range = new PageRange(query.getPageStartIndex(), query.getPageStartIndex() + ConsolidatedFrame.TOTAL_PAGE_SIZE);
		rangesToQueryMap.put(range, query);
		
	}

	public void setPageData(ConsolidatedResultsForQuery objectsByQuery, boolean isCurrentPage) {
		
		if (objectsByQuery == null) {
			if (isCurrentPage) {
				currentPage = emptyPage;
			}
			setResponseCounters(null);
			return;
		}
		
		setQuery(objectsByQuery.getQuery());
		ConsolidatedResultsForQuery.ObjectsFromServer objectsFromServer = objectsByQuery.getConsolidatedTypesResults();
		int startIndex = objectsFromServer.getStartIndex();
		Page page = new Page(model, hierarchy);
		page.setPageData(startIndex, objectsFromServer.getObjects(), objectsFromServer.getTotalWeightInServer());
		PageRange pageRange = new PageRange(startIndex, startIndex + ConsolidatedFrame.TOTAL_PAGE_SIZE);
		if (isCurrentPage) {
			currentPage = page;
			setResponseCounters(objectsFromServer.getResponseCounters());
		}
		if (startIndex == 0) {
			firstPage = page;
		}
		// A page counts as last when a full page from its start reaches the server total; one page
		// starting at 0 can be both first and last.
		if ((startIndex + ConsolidatedFrame.TOTAL_PAGE_SIZE) >= page.getTotalResultsFromServer()) {
			lastPage = page;
		}
		rangesToQueryMap.put(pageRange, objectsByQuery.getQuery());		
	}
	
	public HierarchySupportable getHierarchy() {
		return hierarchy;
	}


	public void resetQueryIfNeeded(QueryObjects query) {
		// The range cache and cached end pages are always dropped; the stored query is kept only
		// when the new one equals it, ignoring paging.
		if ((query == null) || !query.equalsIgnorePage(this.query)) {
			this.query = null;
		}
		rangesToQueryMap.clear();
		firstPage = null;
		lastPage = null;
	}


	public void setQuery(QueryObjects query) {
		this.query = query;
	}
	
	public QueryObjects getQuery() {
		return query;
	}

	
	private class PageRange {
		private int startIndex;
		private int endIndex;
		
		public PageRange() {
			this(0,0);
		}
		
		public String toString() {
			return "Range (" + startIndex +", " + endIndex + ")";
		}

		/**
		 * Includes the outer manager, matching equals.
		 */
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + endIndex;
			result = prime * result + startIndex;
			return result;
		}


		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}

			final PageRange other = (PageRange) obj;

			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			if (endIndex != other.endIndex) {
				return false;
			}
			if (startIndex != other.startIndex) {
				return false;
			}
			return true;
		}

		public PageRange(int start, int end) {
			this.startIndex = start;
			this.endIndex = end;
		}

		/**
		 * True when currentFirstRow is at least PAGE_THRESHOLD past the start, and one
		 * SINGLE_PAGE_SIZE from it still ends more than PAGE_THRESHOLD before endIndex. A range
		 * starting at 0 has its start moved back by the threshold, so row 0 passes the first test:
		 * 0 - (-T) = T.
		 */
		public boolean isWithinThresholdRange(int currentFirstRow) {
			int actualStartIndex = startIndex;
			if (startIndex == 0) {
				actualStartIndex = actualStartIndex - ConsolidatedFrame.PAGE_THRESHOLD;
			}
			if
			((currentFirstRow - actualStartIndex >= ConsolidatedFrame.PAGE_THRESHOLD) &&
					(endIndex - (currentFirstRow + ConsolidatedFrame.SINGLE_PAGE_SIZE) > ConsolidatedFrame.PAGE_THRESHOLD)
			) {
				return true;
			} else {
				return false;
			}
		}

		private PagesManager getOuterType() {
			return PagesManager.this;
		}
		
		
		
		
		
	}

	public Page getCurrentPage() {
		return currentPage;
	}


	public Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, OrganizedObjects.ObjectCounters> getResponseCounters() {
		return responseCounters;
	}


	public void setResponseCounters(Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, OrganizedObjects.ObjectCounters> responseCounters) {
		this.responseCounters = responseCounters;
	}


	/**
	 * Returns false when the requested end page was not cached, so the caller must fetch it.
	 */
	public boolean quicklySwitchToCachedPage(boolean isFirstPage) {
		if (isFirstPage&& firstPage != null) {
			currentPage = firstPage;
			return true;
		} else if (!isFirstPage && lastPage != null) {
			currentPage = lastPage;
			return true;
		} else {
			return false;
		}
	}

	
}
