/*
 * Attaches the selected destinations to a domain by handing the list element to DomainsUtils with
 * object type "dest". It is enabled only when rows are selected, the selected objects are fully
 * managed, no rule events are pending, and at least one selected object belongs to no domain. It
 * uses the edit icon and reports itself as permanent.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionDestinationAttachToDomain extends ActionDestinationModify {
    
    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = ActionConstants.ATTACH_TO_DOMAIN;
    /**
     * Type key that tells DomainsUtils which kind of object it is attaching.
     */
    private String objectType = "dest";

    public ActionDestinationAttachToDomain(XIVListsDialogXModel element) {
        super(DISPLAY_NAME, element, ActionDestinationAttachToDomain.class.getCanonicalName());
    }
    
    @Override
    public void doActionPerformed(ActionEvent e) {
        DomainsUtils.attachObjectToDomain(this.objectType, getElement());
    }

    @Override
    public boolean isEnabled() {
        // isGroupsRowsSelected tells DomainsUtils whether the selection holds group rows, so it
        // can judge the right objects.
        return super.isEnabled() && isRowsSelected() && areSelectedObjectsFullyManaged()
                && isAllEventsClear(Constants.TREE_2_EVENTS_RULE)
                && DomainsUtils.isAnyNotAttachedToAnyDomain(this, isGroupsRowsSelected()); 
    }

    @Override
    public Image[] getIcons(){
        return XIVImages.barIconEdit;
    }

    @Override
    public boolean isPermanent() {
        return true;
    }
}
