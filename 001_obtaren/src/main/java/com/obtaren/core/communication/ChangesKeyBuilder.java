/*
 * Wraps another key builder to flatten one change record. Elements under "data" are keyed by the
 * base builder as if they sat one level higher, and elements under "change_info" get keys marked
 * with INFO_PREFIX. All other elements pass through unchanged. The current branch is kept between
 * calls, so getKey must be called in document order, with each level-1 element seen before its
 * children.
 */
package com.obtaren.core.communication;

public class ChangesKeyBuilder implements SAXResponseHandler.IKeyBuilder {
    private SAXResponseHandler.IKeyBuilder baseKeyBuilder = null;
    private boolean isInsideData = false, isInsideInfo = false;

    /**
     * ChangesManager reads info fields back under keys such as "-change_index", and it strips any
     * other key that starts with this prefix.
     */
    public final static String INFO_PREFIX = "-";

    public ChangesKeyBuilder(SAXResponseHandler.IKeyBuilder baseKeyBuilder) {
        this.baseKeyBuilder = baseKeyBuilder;
    }

    public String getKey(String elementName, String idAtt, String valueAtt, int level) {
        if (level == 0) {
            isInsideData = false;
            isInsideInfo = false;
        }
        if (level == 1) {
            isInsideData = "data".equals(elementName);
            isInsideInfo = "change_info".equals(elementName);
        }
        if (isInsideData) {
            if (level == 1) { // top level of the data. ignore.
                return "";
            }
            return baseKeyBuilder.getKey(elementName, idAtt, valueAtt, level - 1);
        } else if (isInsideInfo) {
            if (level == 1) {
                return INFO_PREFIX;
            }
            return elementName;
        } else {
            return baseKeyBuilder.getKey(elementName, idAtt, valueAtt, level);
        }
    }
    public String getKeyForObjectId() {
        return null;
    }

    @Override
    public String getObjectId(String elementName, String idAtt, String valueAtt) {
        return baseKeyBuilder.getObjectId(elementName, idAtt, valueAtt);

    }
}
