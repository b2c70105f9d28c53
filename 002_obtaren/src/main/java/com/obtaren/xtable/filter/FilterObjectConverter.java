/*
 * Pairs a column key with its translated name and maps a row object to the value a filter
 * compares, which in this base version is the object itself.
 */
package com.obtaren.xtable.filter;

import com.obtaren.common.XIVComponents.Table.XIVTableHeaderUI;

public	 class FilterObjectConverter {
	
public static String FILTER_BY_COLUMN_SEPARATOR = ":";
	
public static String DEFAULT_OBJECT_CONVERTER_KEY = "~~~default~~~";
	
	private String objectConverterKey;
	private String objectConverterTranslated;
	
	public Object getObjectForCompare(Object object) {
		return object;
	}

	public FilterObjectConverter() {
		this(DEFAULT_OBJECT_CONVERTER_KEY);
	}
	
	public FilterObjectConverter(String converterGlobalKey) {
		this.objectConverterKey = converterGlobalKey;
		// FilterComponent keys its converter map by this name in lower case, so two converters
		// whose names differ only in case replace each other there.
		objectConverterTranslated = XIVTableHeaderUI.getPiiColumnName(converterGlobalKey);
	}

	/**
	 * @return the converterKey
	 */
	public String getObjectConverterGlobalKey() {
		return objectConverterKey;
	}
	
	public String getObjectConverterTranslated() {
		return objectConverterTranslated;
	}
}
