package com.obtaren.msms.consolidated.views.users;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.Collection;
import java.util.List;

/**
 * The view of user groups and their users; the users in no group stand under their system's row.
 */
public class UsersRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.USER_GROUP, DbObjectTypeEnum.USER };

	public UsersRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		return RETURNED.clone();
	}

	/**
	 * @param expanded whether per-system (users in no group) rows are expanded unless they are exceptions
	 */
	public void setSystemsCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_USER_WITHOUT_GROUP, expanded);
	}

	/**
	 * The systems whose per-system (users in no group) row has not the default state.
	 */
	public void setSystemsCollapseExpandExceptions(Collection<String> systemIds) {
		setSystemsCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_USER_WITHOUT_GROUP, systemIds);
	}

	public void setSystemsSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_USER_WITHOUT_GROUP, sortDescriptors);
	}

	/**
	 * The systems whose per-system (users in no group) row lets all its children pass the filters.
	 */
	public void forcePassFilterSystemsChildren(Collection<String> systemIds) {
		forcePassFilterSystemsChildren(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_USER_WITHOUT_GROUP, systemIds);
	}

	/**
	 * The filter of per-system (users in no group) rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setSystemFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_USER_WITHOUT_GROUP, filter, strict);
	}

	/**
	 * @param expanded whether user group rows are expanded unless they are exceptions
	 */
	public void setUserGroupCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.USER_GROUP, expanded);
	}

	/**
	 * The ids of a system's user group rows whose state is not the default.
	 */
	public void setUserGroupCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.USER_GROUP, systemId, ids);
	}

	/**
	 * The filter of user group rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setUserGroupFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.USER_GROUP, filter, strict);
	}

	public void setUserGroupSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.USER_GROUP, sortDescriptors);
	}

	/**
	 * The user group rows of a system whose children pass the filters.
	 */
	public void forcePassFilterUserGroupsChildren(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.USER_GROUP, systemId, parentIds);
	}

	public void setUserSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.USER, sortDescriptors);
	}
}
