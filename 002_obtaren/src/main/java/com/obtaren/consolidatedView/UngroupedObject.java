/*
 * Gives grouping nodes a display name that also serves as their unique id, so two nodes with the
 * same resolved name share an id.
 */
package com.obtaren.consolidatedView;

import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

/**
 * Dummy parent object used to group objects in a hierarchy tree. Its name is
 * resolved through the titles bundle when a translation exists.
 */
public class UngroupedObject extends XIVLogicalObject {

    private static final long serialVersionUID = 12L;
    
    public UngroupedObject() {
    }

    public UngroupedObject(String name) {
        this();
        this.setName(name);
    }

    public UngroupedObject(String name, String ownerSystem) {
        this(name);
        this.setOwnerSystemId(ownerSystem);
    }
    
    @Override
    public String getUniqueId() {
        return getName();
    }
    
    @Override
    @Attribute("name")
    public void setName(String name) {
        // An empty lookup keeps the given name, so a name with no bundle entry stays as passed.
        String realName = BundleManager.getInstance().getMessage(Resource.titles, name);
        super.setName(Util.isEmpty(realName) ? name : realName);
    }
    
    @Override
    public boolean shouldIgnoreSystemsSelection() {
        return isMultiSystem();
    }

    private boolean isMultiSystem() {
        return "CROSS_SYSTEM".equals(getOwnerSystemId());
    }
}
