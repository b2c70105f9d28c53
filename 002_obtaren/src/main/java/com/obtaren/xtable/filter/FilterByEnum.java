package com.obtaren.xtable.filter;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

/**
 * Options for the text filter. <br>
 * <br>
 * Each option has a prefix and the fieldNameAttributes used for getting specific fields from the objects to compare. <br>
 * <br>
 * The filter text may start with the prefix (the translated column name followed by the separator); the prefix is
 * then removed to get just the filter text. <br>
 */
public enum FilterByEnum {
	
	
	/**
	 * Each prefix is the translated column name plus the separator, built once when the enum
	 * loads.
	 */
	NAME		(BundleManager.getInstance().getMessage(Resource.columnsNames,"GENERAL_NAME")+FilterObjectConverter.FILTER_BY_COLUMN_SEPARATOR,"name"),
	DOMAIN		(BundleManager.getInstance().getMessage(Resource.columnsNames,"DOMAIN_NAME")+FilterObjectConverter.FILTER_BY_COLUMN_SEPARATOR,"domain_name"),
	/**
	 * The empty prefix matches any text at index 0, so this constant must stay after the prefixed
	 * ones, which FilterObject tries in declaration order.
	 */
	NAME_AND_DOMAIN("","name","domain_name"),
	
	
	;
	
	private String prefix;
	private String[] fieldNameAttributes;

	FilterByEnum(String prefix,String... fieldNameAttributes){
		this.prefix = prefix;
		this.fieldNameAttributes = fieldNameAttributes;
	}

	public String getPrefix() {
		return prefix;
	}

	public String[] getFieldNameAttributes() {
		return fieldNameAttributes;
	}

	


}
