package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.StorageUtil;

/**
 * A node of a module ("cache", "interface", "management", ...). Its component id is the one of
 * its module, e.g. "1:Module:4".
 */
public class Node extends XIVHardwareObject {

	private static final long serialVersionUID = 1L;

	private String type;

	public String getType() {
		return type;
	}

	@Attribute("type")
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The number of the node's module ("1:Module:4" gives 4).
	 */
	public int getModuleID() {
		return StorageUtil.getComponentID(getComponentID(), 3);
	}
}
