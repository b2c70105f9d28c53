/*
 * Models one search hit: its display text, icon, frame id, a kind code and an optional wrapped
 * object. getId, getType and getFoundOnSystem derive from the wrapped object when one is set, and
 * equals and hashCode combine all three. For a result with no object, the system part is read from
 * XIVState's current system on every call, so such a result's hash and equality can change when
 * the current system changes.
 */
package com.obtaren.common.search;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.state.XIVState;

import javax.swing.ImageIcon;

/**
 * One entry in the search results. Identity comes from the wrapped object when there is one,
 * otherwise from the ID set for it, otherwise from the display text.
 */
public class SearchResult {

    /**
     * Kind codes passed to setSearchResultType; a new result is TYPE_OTHER, for which every
     * is-check below returns false.
     */
    public static short TYPE_OTHER = -1;
    public static short TYPE_SEPARATOR = 0;
    public static short TYPE_MACHINE = 1;
    public static short TYPE_MIRROR_TARGET = 2;
    public static short TYPE_DM_TARGET = 3;

    private XIVAbstractObject xivObject = null;
    private String id = null;
    private String text;
    private short searchResultType = TYPE_OTHER;
    private ImageIcon icon;
    /**
     * Stays 0 until setFrameId is called.
     */
    private int frameId;

    public SearchResult() {
        this.text = "";
    }

    public String getId() {
        // Example: with no object, no ID and text "vol1", the ID is "vol1"; after setId("v-7") it
        // is "v-7"; once an object is set, its unique ID takes precedence over both.
        return xivObject == null ? (id == null ? getText() : id) : xivObject.getUniqueId();
    }

    /**
     * Sets the ID of a result that wraps no object, such as a table row found by its text.
     */
    public void setId(String id) {
        this.id = id;
    }

    public Class getType() {
        // Null for results without an object, so in equals two such results match on type because
        // null == null.
        return (xivObject == null) ? null : xivObject.getClass();
    }

    public XIVAbstractObject getXIVObject() {
        return xivObject;
    }

    public void setXIVObject(XIVAbstractObject obj) {
        this.xivObject = obj;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSearchResultType(short type) {
        searchResultType = type;
    }

    public boolean isMachine() {
        return searchResultType == TYPE_MACHINE;
    }

    public boolean isSeparator() {
        return searchResultType == TYPE_SEPARATOR;
    }

    public boolean isMirrorTarget() {
        return searchResultType == TYPE_MIRROR_TARGET;
    }

    public boolean isDMTarget() {
        return searchResultType == TYPE_DM_TARGET;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the class name while equals compares Class objects, so results of the same class
        // still hash alike. Text, ID and object are mutable, so changing them after the result is
        // put in a hash set or map leaves it filed under its old hash.
        result = prime * result + ((getFoundOnSystem() == null) ? 0 : getFoundOnSystem().hashCode());
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((getType() == null) ? 0 : getType().getName().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SearchResult))
            return false;
        SearchResult sr = (SearchResult) obj;
        // Calls equals on this result's getId() and getFoundOnSystem(), so both must be non-null
        // here; classes are compared by identity.
        return this.getId().equals(sr.getId()) && this.getType() == sr.getType() && this.getFoundOnSystem().equals(sr.getFoundOnSystem());
    }

    @Override
    public String toString() {
        return getText();
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    public ImageIcon getIcon() {
        return this.icon;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getFrameId() {
        return this.frameId;
    }

    public String getFoundOnSystem() {
        return xivObject == null ? XIVState.getCurrentSystem().getMachineName() : xivObject.getOwnerSystemName();
    }


}
