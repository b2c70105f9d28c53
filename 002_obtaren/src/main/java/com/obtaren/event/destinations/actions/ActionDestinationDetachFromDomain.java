/*
 * Detaches the selected destinations from their domain by handing the list element to DomainsUtils
 * with object type "dest". It is enabled only when rows are selected, the objects are fully
 * managed, no rule events are pending, and the selected objects share a common domain and are all
 * attached to some domain. It uses the edit icon and reports itself as permanent.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionDestinationDetachFromDomain extends ActionDestinationModify {

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.DETACH_FROM_DOMAIN;
    
    private String objectType = "dest";

    public ActionDestinationDetachFromDomain(XIVListsDialogXModel element) {
        super(DISPLAY_NAME, element, ActionDestinationDetachFromDomain.class.getCanonicalName());
    }
    
    @Override
    public void doActionPerformed(ActionEvent e) {
        DomainsUtils.detachObjectFromDomain(objectType, getElement());
    }
    
    @Override
    public boolean isEnabled() {
        // Both domain checks get areGroupObjectsSelected(), so DomainsUtils can treat group rows
        // and destination rows differently.
        return super.isEnabled() && isRowsSelected() && areSelectedObjectsFullyManaged()
                && isAllEventsClear(Constants.TREE_2_EVENTS_RULE)
                && DomainsUtils.selectedObjectsBelongToCommonDomain(this,
                        areGroupObjectsSelected()) && 
                        DomainsUtils.areAllAttachedToSomeDomains(this, areGroupObjectsSelected());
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
