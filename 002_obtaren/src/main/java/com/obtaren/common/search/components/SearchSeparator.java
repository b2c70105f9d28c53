package com.obtaren.common.search.components;

/**
 * The cell value of a separator row in the search results table. Renderers and the key and mouse
 * handlers recognise the row by this type: it is drawn as a divider line and is never selected.
 */
public class SearchSeparator {
}
