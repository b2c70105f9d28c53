/*
 * Table row object for a group header in the systems table, holding the group id. Its superclass
 * gets the id, a "GROUP_"-prefixed id and a fixed owner, while toString gives the bare id.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.common.Constants;
import com.obtaren.xtable.XTreeGeneralLevelInfo;

/* 
/* Class for grouping the group objects in the Systems table 
*/
public class XIVGroupGeneralObject extends XTreeGeneralLevelInfo.GeneralObject {
	private static final long serialVersionUID = 12L;
	public static String OWNER_SYSTEM_FOR_GROUPS = "XIV";
	public static String GROUP_ID_PREFIX = "GROUP_";
	
	
	private String groupId = null;

	public XIVGroupGeneralObject(String groupId) {
		// With the prefix, "7" becomes "GROUP_7".
		super(groupId, GROUP_ID_PREFIX + groupId, OWNER_SYSTEM_FOR_GROUPS);
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	@Override
	public String toString() {
		return groupId;
	}

	@Override
	public String getDisplayString() {
		// Every group row shows the same title text, whatever its id.
		return Constants.TITLE_GROUP;
	}
}
