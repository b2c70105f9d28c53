package com.obtaren.msms.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The objects a search returned (each as a map of result fields such as "name", "id", "system"
 * and "object_type"), in the order asked for and at most as many as asked for, plus how many
 * objects matched in all.
 */
public class SearchResults implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<Map<String, String>> results;
	private final int totalNumberOfMatchingObjects;

	/**
	 * No results.
	 */
	public SearchResults() {
		this(new ArrayList<Map<String, String>>(0), 0);
	}

	public SearchResults(List<Map<String, String>> results, int totalNumberOfMatchingObjects) {
		this.results = results;
		this.totalNumberOfMatchingObjects = totalNumberOfMatchingObjects;
	}

	public List<Map<String, String>> getResults() {
		return results;
	}

	public int getTotalNumberOfMatchingObjects() {
		return totalNumberOfMatchingObjects;
	}
}
