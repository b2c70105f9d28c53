package com.obtaren.common.search;

import java.util.ArrayList;

/**
 * in order to be searched by the search panel, a window must implement this interface
 */
public interface Searchable {

	ArrayList<SearchResult> search(String value);

}
