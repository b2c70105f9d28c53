/*
 * Wraps any value as a list entry with enabled, bold and tooltip flags and an optional
 * string-keyed metadata map. The display text and the sort order both come from the value's
 * toString, and a null value shows as an empty string.
 */
package com.obtaren.common.XIVComponents.List;

import java.util.HashMap;
import java.util.Map;

public class XIVListString implements Comparable<Object> {

    /**
     * Any object, not only a String; the Object constructor is the one the combo item subclasses
     * use.
     */
    protected Object value;
    protected boolean isBold;
    protected boolean isEnabled;
    protected String tooltip;
    protected Map<String, Object> metaData;

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public XIVListString(String value) {
        this(value, true, null);
    }

    public XIVListString(String value, boolean isEnabled, String tooltip) {
        this(value, isEnabled, false, tooltip);
    }

    public XIVListString(Object value, boolean isEnabled, boolean isBold, String tooltip) {
        this.value = value;
        this.isEnabled = isEnabled;
        this.isBold = isBold;
        this.tooltip = tooltip;
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        if (value == null) {
            return "";
        }
        return value.toString();
    }


    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getTooltip() {
        return tooltip;
    }

    /**
     * Compares display text with the other object's toString, so an entry can be compared with
     * plain strings or any object. A null argument orders after this entry; "b" against "a" gives
     * a positive result.
     */
    public int compareTo(Object o) {
        if (o == null) {
            return 1;
        }

        return toString().compareTo(o.toString());
    }


    /**
     * The map is created on the first add. Adding an existing key replaces its value, and
     * getMetaData returns null both before any add and for an unknown key.
     */
    public void addMetaData(String key, Object value) {
        if (metaData == null) {
            metaData = new HashMap<String, Object>();
        }
        metaData.put(key, value);
    }


    public Object getMetaData(String key) {
        return metaData == null ? null : metaData.get(key);
    }
}
