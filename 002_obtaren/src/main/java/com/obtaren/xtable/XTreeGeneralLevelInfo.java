package com.obtaren.xtable;

import com.obtaren.common.Constants;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.consolidatedView.QueryObjects;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A tree level built from a given list of objects rather than from the objects of a type, such as
 * the groups and systems of the systems tree. The query is ignored.
 */
public class XTreeGeneralLevelInfo extends XTreeLevelInfo {

	private Collection<XIVAbstractObject> objects = new ArrayList<XIVAbstractObject>();

	/**
	 * Every element must be an XIVAbstractObject, normally a GeneralObject.
	 */
	public XTreeGeneralLevelInfo(Collection<?> objects) {
		super(null);
		for (Object obj : objects) {
			this.objects.add((XIVAbstractObject) obj);
		}
	}

	@Override
	public Collection<XIVAbstractObject> getObjectsByType(QueryObjects query) {
		return objects;
	}

	/**
	 * A named row that is not one of the managed object types, such as a system or a group in the
	 * systems tree, or a row to select or scroll to by its id.
	 */
	public static class GeneralObject extends XIVLogicalObject {

		private static final long serialVersionUID = 12L;

		/**
		 * The name doubles as the unique id.
		 */
		public GeneralObject(String name, String ownerSystemId) {
			this(name, name, ownerSystemId);
		}

		public GeneralObject(String name, String uniqueId, String ownerSystemId) {
			setName(name);
			setIndex(uniqueId);
			setOwnerSystemId(ownerSystemId);
		}

		/**
		 * Changes the id of the row, such as when the id of a system changes; the object must not be
		 * in a hash set or map while it changes.
		 */
		public void setUniqueId(String uniqueId) {
			setIndex(uniqueId);
		}

		/**
		 * The type shown for the row: the object type when one is set, otherwise a system, which
		 * is what a general object without a type stands for.
		 */
		public String getDisplayString() {
			return (getObjectTypeEnum() != null) ? getObjectTypeEnum().getDisplayString() : Constants.TITLE_SYSTEM;
		}
	}
}
