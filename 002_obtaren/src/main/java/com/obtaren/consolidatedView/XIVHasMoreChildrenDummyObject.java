/*
 * Represents a placeholder row under a parent in the consolidated view that stands for a number of
 * further children. Its id is the parent's id plus a fixed suffix. Its display name is rebuilt
 * from a localized message whenever the child count is set, so the name follows the count and not
 * anything passed to setName. The parent type arrives as a string and is resolved through a static
 * lookup of enum names.
 */
package com.obtaren.consolidatedView;

import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;

import java.util.HashMap;
import java.util.Map;

public class XIVHasMoreChildrenDummyObject extends XIVLogicalObject implements XIVChildObject {

	private static final long serialVersionUID = 12L;
	/**
	 * Filled once in the static block from every CONSOLIDATED_OBJECT_TYPE constant, keyed by its
	 * exact name().
	 */
	private static Map<String, CONSOLIDATED_OBJECT_TYPE> nameToConsType = new HashMap();
	private static final String ID_POSTFIX = "_has_more_children";
	private String parentId = null;
	private String guiParentId = null;
	private CONSOLIDATED_OBJECT_TYPE parentType = null;
	private Integer moreChildren = null;

	static {
		CONSOLIDATED_OBJECT_TYPE[] values = CONSOLIDATED_OBJECT_TYPE.values();
		for (CONSOLIDATED_OBJECT_TYPE type : values) {
			nameToConsType.put(type.name(), type);
		}
	}

	public XIVHasMoreChildrenDummyObject() {
	}

	/**
	 * The parent's unique id serves as both the parent id and the id base, so parent "P1" gives
	 * this row the id "P1_has_more_children".
	 */
	public XIVHasMoreChildrenDummyObject(String parentUniqueId, String systemId, int moreChildren) {
		this();
		setParentId(parentUniqueId);
		setIndex(parentUniqueId);
		setOwnerSystemId(systemId);
		setMoreChildren(moreChildren);
	}

	@Override
	@Attribute(value = "name")
	public void setName(String name) {
	}

	@Override
	@Attribute(value = "id")
	public void setIndex(String index) {
		super.setIndex(index+ID_POSTFIX);
	}

	@Override
	public String getUniqueId() {
		return getIndex();
	}



	@Override
	@Attribute(value = "PARENT_PRIMARY_KEY")
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Attribute(value = "GUI_PARENT_PRIMARY_KEY")
	public void setGuiParentId(String guiParentId) {
		this.guiParentId = guiParentId;
	}

	public String getGuiParentId() {
		// An empty or unset GUI parent id falls back to the plain parent id.
		if (Util.isEmpty(guiParentId)) {
			return getParentId();
		}
		return guiParentId;
	}

	@Override
	public String getParentId() {
		return parentId;
	}


	@Attribute(value = "CHILD_COUNT")
	public void setMoreChildren(Integer moreChildren) {
		this.moreChildren = moreChildren;
		// The count is the message argument, so the label changes each time the count is set.
		name = BundleManager.getInstance().getMessage(Resource.labels, "SHOW_MORE_CHILDREN_ROW", moreChildren);
	}

	public int getMoreChildren() {
		return moreChildren;
	}


	public CONSOLIDATED_OBJECT_TYPE getParentType() {
		return parentType;
	}

	@Attribute(value = "PARENT_TYPE")
	public void setParentType(String parentType) {
		// A string that matches no enum constant name exactly leaves parentType null.
		this.parentType = nameToConsType.get(parentType);
	}

	@Override
	public String toString() {
		return "Parent id = " + parentId + " has " + moreChildren + " more children";
	}
}
