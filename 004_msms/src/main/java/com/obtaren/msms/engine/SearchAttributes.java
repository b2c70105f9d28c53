package com.obtaren.msms.engine;

import com.obtaren.msms.db.DbObjectTypeEnum;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * One part of a search: the text to look for in the names of the objects of the given types on
 * the given systems, with an optional extra filter per type.
 */
public class SearchAttributes implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Collection<String> systemsIds;
	private final Collection<DbObjectTypeEnum> objectTypes;
	private final String searchString;
	private final Map<DbObjectTypeEnum, FilterAttribute> filters;

	/**
	 * @param filters extra filter per type; a type without an entry has none
	 */
	public SearchAttributes(Collection<String> systemsIds, Collection<DbObjectTypeEnum> objectTypes, String searchString,
			Map<DbObjectTypeEnum, FilterAttribute> filters) {
		this.systemsIds = systemsIds;
		this.objectTypes = objectTypes;
		this.searchString = searchString;
		this.filters = filters;
	}

	public Collection<String> getSystemsIds() {
		return systemsIds;
	}

	public Collection<DbObjectTypeEnum> getObjectTypes() {
		return objectTypes;
	}

	public String getSearchString() {
		return searchString;
	}

	/**
	 * The extra filter of a type, or null when it has none.
	 */
	public FilterAttribute getFilter(DbObjectTypeEnum type) {
		return filters == null ? null : filters.get(type);
	}
}
