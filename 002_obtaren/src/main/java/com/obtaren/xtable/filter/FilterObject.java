/*
 * Splits typed filter text into the field choice (FilterByEnum), the bare search text and an
 * exact-match flag, and getPredicate turns these into a predicate type. Until setFilterText runs,
 * the text is empty and both name and domain are searched.
 */
package com.obtaren.xtable.filter;

import com.obtaren.common.util.Util;
import com.obtaren.msms.consolidated.infras.CommonTypes;

public class FilterObject {
	
	public static final String NON_EMPTY_STRING_WITH_DOUBLE_QUOTES_REGEX = "\".+\"";

	private String filterText = "";
	private FilterByEnum filterByEnum = FilterByEnum.NAME_AND_DOMAIN;
	private boolean isExact = false;



	public void setFilterText(String filterText){
		isExact = false;

		FilterByEnum[] values = FilterByEnum.values();
		for(FilterByEnum filterByEnum:values){
			String prefix = filterByEnum.getPrefix().toLowerCase();
			// Prefixes are compared in lower case, so "Name:abc" and "name:abc" both select NAME
			// with text "abc".
			int indexOfPrefix = filterText.toLowerCase().indexOf(prefix);

			// NAME_AND_DOMAIN has an empty prefix, which matches at index 0 for any text, so text
			// with no column prefix selects it unchanged.
			if(indexOfPrefix == 0){
				this.filterByEnum = filterByEnum;
				this.filterText  = filterText.substring(prefix.length(), filterText.length());
				checkIsExac();
				return;
			}
		}

		this.filterByEnum = FilterByEnum.NAME;
		this.filterText = filterText;
		checkIsExac();
	}

	protected void checkIsExac() {
		// For example, "\"abc\"" becomes exact with text "abc"; "\"\"" has nothing between the
		// quotes and stays a non-exact search.
		isExact = filterText.matches(NON_EMPTY_STRING_WITH_DOUBLE_QUOTES_REGEX);

		if(isExact){
			filterText = filterText.substring(1, filterText.length()-1);
		}
	}

	public FilterByEnum getFilterByEnum() {
		return filterByEnum;
	}

	public String getFilterText() {
		return filterText;
	}
	
	public CommonTypes.PREDICATE_TYPE getPredicate(){
		CommonTypes.PREDICATE_TYPE predicate= CommonTypes.PREDICATE_TYPE.INSENSITIVE_CONTAINS_STRING;
		if(!Util.isEmpty(filterText)){
			if(isExact){
				predicate=CommonTypes.PREDICATE_TYPE.CSV_INSENSITIVE_CONTAINS_AS_STRING;
			}
		}
		return predicate;
	}
}
