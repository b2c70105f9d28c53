package com.obtaren.msms.consolidated.infras;

import com.obtaren.core.common.util.IMsmsParameterValue;

import java.io.Serializable;
import java.util.Map;

/**
 * One row of a consolidated view: an object (or a row the view made) with its fields, where it
 * stands in the view's tree and how many children it has there.
 */
public class ConsolidatedObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private final CommonTypes.CONSOLIDATED_OBJECT_TYPE type;
	private final String systemId;
	private final String objectId;
	private final Map<String, IMsmsParameterValue> objectData;
	private final int level;
	private final Integer totalNumberChilds;
	private final boolean visible;

	/**
	 * @param objectData the object's fields; rows that have a parent hold its id under
	 *        "PARENT_PRIMARY_KEY" and its kind under "PARENT_TYPE"
	 * @param level the depth in the view's tree, 0 for the top
	 * @param totalNumberChilds how many children the row has in the view (whether or not they are
	 *        returned)
	 * @param visible false for a row that is returned only as the parent of rows that are shown
	 */
	public ConsolidatedObject(CommonTypes.CONSOLIDATED_OBJECT_TYPE type, String systemId, String objectId,
			Map<String, IMsmsParameterValue> objectData, int level, int totalNumberChilds, boolean visible) {
		this.type = type;
		this.systemId = systemId;
		this.objectId = objectId;
		this.objectData = objectData;
		this.level = level;
		this.totalNumberChilds = totalNumberChilds;
		this.visible = visible;
	}

	public CommonTypes.CONSOLIDATED_OBJECT_TYPE getType() {
		return type;
	}

	public String getSystemId() {
		return systemId;
	}

	public String getObjectId() {
		return objectId;
	}

	/**
	 * The object's fields; the map is the row's own, so changes to it change the row.
	 */
	public Map<String, IMsmsParameterValue> getObjectData() {
		return objectData;
	}

	public int getLevel() {
		return level;
	}

	public Integer getTotalNumberChilds() {
		return totalNumberChilds;
	}

	public boolean isVisible() {
		return visible;
	}
}
