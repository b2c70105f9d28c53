package com.obtaren.msms.engine;

/**
 * The order settings of a search over the monitored systems' objects.
 */
public interface ISearchEngine {

	/**
	 * Which result fields the results are ordered by: by object name, then by system; or by
	 * system, then by object name.
	 */
	public enum SearchSchemeEnum {
		NAME_SYSTEM, SYSTEM_NAME
	}

	public enum OrderingScheme {
		ASCENDING, DESCENDING
	}
}
