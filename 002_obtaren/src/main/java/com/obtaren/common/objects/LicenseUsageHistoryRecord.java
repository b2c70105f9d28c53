package com.obtaren.common.objects;

/**
 * The class represents historical record for license usage
 * 
 *
 */
public class LicenseUsageHistoryRecord extends XIVAbstractObject {

    @Override
    public String getUniqueId() {
        // History records have no unique id, and this always returns null.
        return null;
    }
}
