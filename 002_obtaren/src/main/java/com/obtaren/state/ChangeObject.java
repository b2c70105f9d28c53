/*
 * Holds the details of one change as a mutable record: the change index, the affected object's id,
 * a separate change object id, the change type text, the object category and a map of parameter
 * values. Setters store each value as given and getters hand it back unchanged. No validation or
 * defaulting happens, except that the domain flag starts false.
 */
package com.obtaren.state;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.manager.AbstractChangesManager;

import java.util.Map;

/**
 * Encapsulate the information
 * about a change that happened on an XIV system.
 *
 */
public class ChangeObject {

    /**
     * The fields other than the domain flag are package-private, so other classes in this package
     * can read or write them directly without going through the setters.
     */
    long changeIndex;
    String objectId;
    String changeObjectId;
    String changeType;
    AbstractChangesManager.ChangeObjectType changeObjectType;
    Map<String, IMsmsParameterValue> objectData;
    private boolean isDomainChange = false;

    public void setChangeIndex(long changeIndex) {
        this.changeIndex = changeIndex;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public void setChangeObjectType(AbstractChangesManager.ChangeObjectType changeObjectType) {
        this.changeObjectType = changeObjectType;
    }

    /**
     * The map is kept by reference, so later changes the caller makes to it show through
     * getObjectData.
     */
    public void setObjectData(Map<String, IMsmsParameterValue> objectData) {
        this.objectData = objectData;
    }

    public long getChangeIndex() {
        return changeIndex;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getChangeType() {

        return changeType;
    }

    public AbstractChangesManager.ChangeObjectType getChangeObjectType() {
        return changeObjectType;
    }

    public Map<String, IMsmsParameterValue> getObjectData() {
        return objectData;
    }

    public void setChangeObjectId(String changeObjectId) {
        this.changeObjectId = changeObjectId;
    }

    public String getChangeObjectId() {
        return changeObjectId;
    }

    public boolean isDomainChange() {
        return isDomainChange;
    }

    public void setDomainChange(boolean isDomainChange) {
        this.isDomainChange = isDomainChange;
    }

}
