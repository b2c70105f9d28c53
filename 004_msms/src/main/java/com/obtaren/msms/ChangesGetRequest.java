package com.obtaren.msms;

import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.interfaces.IChangesGetRequest;

import java.util.Collection;

/**
 * Asks for the changes of one system's objects of the given types after a change index. The
 * answer is a MishmashMapResponse with status 0, the system's last change index and, when there
 * are any, the changes under "changes" (as changes_get returns them).
 */
public class ChangesGetRequest implements IChangesGetRequest {

	private static final long serialVersionUID = 1L;

	private final String systemId;
	private long changeIndex;
	private final boolean isUpToDate;
	private final Collection<DbObjectTypeEnum> objectTypes;
	private final boolean onlyAddRemove;

	/**
	 * @param systemId the system to get the changes of
	 * @param changeIndex changes after this index are asked for
	 * @param isUpToDate true when the system's data must be brought up to date (its changes polled
	 *        now) before the changes are given
	 * @param objectTypes the object types whose changes are wanted; null for all
	 */
	public ChangesGetRequest(String systemId, long changeIndex, boolean isUpToDate, Collection<DbObjectTypeEnum> objectTypes) {
		this(systemId, changeIndex, isUpToDate, objectTypes, false);
	}

	/**
	 * @param onlyAddRemove true when only added and removed objects are wanted (changes of objects
	 *        that stay are left out)
	 */
	public ChangesGetRequest(String systemId, long changeIndex, boolean isUpToDate, Collection<DbObjectTypeEnum> objectTypes,
			boolean onlyAddRemove) {
		this.systemId = systemId;
		this.changeIndex = changeIndex;
		this.isUpToDate = isUpToDate;
		this.objectTypes = objectTypes;
		this.onlyAddRemove = onlyAddRemove;
	}

	public String getSystemId() {
		return systemId;
	}

	public long getChangeIndex() {
		return changeIndex;
	}

	public void setChangeIndex(long changeIndex) {
		this.changeIndex = changeIndex;
	}

	public boolean isUpToDate() {
		return isUpToDate;
	}

	public Collection<DbObjectTypeEnum> getObjectTypes() {
		return objectTypes;
	}

	public boolean isOnlyAddRemove() {
		return onlyAddRemove;
	}

	@Override
	public String toString() {
		return systemId + " after " + changeIndex + " " + objectTypes + (onlyAddRemove ? " (add/remove only)" : "");
	}
}
