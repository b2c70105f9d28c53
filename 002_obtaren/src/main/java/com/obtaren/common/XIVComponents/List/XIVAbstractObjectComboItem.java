package com.obtaren.common.XIVComponents.List;

import com.obtaren.common.objects.XIVAbstractObject;

public class XIVAbstractObjectComboItem extends XIVComboItem {

    private boolean showObjectType = true;

    public XIVAbstractObjectComboItem(XIVAbstractObject value, boolean isEnabled, String tooltip) {
        this(value, isEnabled, false, tooltip, null);
    }

    public XIVAbstractObjectComboItem(XIVAbstractObject value, boolean isEnabled, boolean isBold, String tooltip, String parentName) {
        super(value, isEnabled, isBold, tooltip, parentName);
    }

    public XIVAbstractObject getValue() {
        return (XIVAbstractObject) value;
    }


    /**
     * Returns null when the item wraps no value.
     */
    public String getUniqueId() {
        if (value != null) {
            return getValue().getUniqueId();
        }
        return null;

    }

    /**
     * An item with no value matches only a null object; otherwise the wrapped value's equals
     * decides.
     */
    public boolean isObjectEquals(XIVAbstractObject obj) {
        if (value == null) {
            return obj == null;
        }
        return value.equals(obj);
    }

    /**
     * Compares this item to the specified object. An <code>XIVAbstractObject</code> argument is compared with the
     * wrapped value; any other argument is compared using the inherited equality.
     *
     * @param obj the object to compare this item with.
     * @return <code>true</code> if the objects are the same; <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        // An item therefore equals the bare object it wraps, not only another item. The reverse
        // comparison depends on that object's own equals.
        if (obj instanceof XIVAbstractObject) {
            return isObjectEquals((XIVAbstractObject) obj);
        }
        return super.equals(obj);
    }

    public boolean showObjectType() {
        return showObjectType;
    }

    public void setShowObjectType(boolean showObjectType) {
        this.showObjectType = showObjectType;
    }

}
