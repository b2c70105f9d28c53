/*
 * Pool-table action that builds a new domain from the selected pools, reusing the
 * domain-from-pools action as its base. It shows a CreateDomainFromPools dialog and, after a
 * successful run, searches the dialog's system for the domain and selects it. Enabling requires
 * the base checks, a selection from a single system, and no access problem reported by
 * DomainsUtils for the selection.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.dialogs.domains.CreateDomainFromPools;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.domins.actions.XIVActionDomainCreateFromPools;
import com.obtaren.manager.ObjectsManager;

import java.awt.event.ActionEvent;

public class XIVActionPoolsCreateDomain extends XIVActionDomainCreateFromPools {
  private static final long serialVersionUID = 1L;

  public XIVActionPoolsCreateDomain(XIVAbstractInternalFrameWithXTable element) {
    super(Constants.CREATE_DOMAIN_FROM_POOLS_TITLE);
    // The superclass constructor here takes only a title, so the table frame is attached
    // afterwards; getElement in the other methods depends on this.
    setElement(element);
  }

  @Override
  public void doActionPerformed(ActionEvent e) {
    CreateDomainFromPools newPoolDialog = new CreateDomainFromPools(getElement().getSelectedRowObjects());
    newPoolDialog.setVisible(true);
    if (newPoolDialog.isSuccess()) {
      // Only a successful dialog triggers the search, so a cancelled or failed dialog leaves the
      // selection as it was.
      QuickSearchAndSelectWorker.findAndSelect(newPoolDialog.getSystem(), ObjectsManager.ObjectType.DOMAIN, this);
    }
  }


  @Override
  public boolean isEnabled() {
    if (!super.isEnabled()) {
      return false;
    }

    if (!XIVAbstractInternalFrameWithHierarchicalModelObject.isObjectsBelongsToTheSameSystem(getElement().getSelectedRowObjects())) {
      setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
      return false;
    }


    // A null result means no access problem; otherwise its reason id and arguments become the
    // disabled reason shown to the user.
    ActionReasons.ReasonWithArgs reason =DomainsUtils.validateUserHasAccessToDestinationDomain(getElement().getSelectedRowObjects(), null);
    if(reason!=null){
      setReasonId(reason.reasonID, reason.args);
      return false;
    }    

    return true;
  }

  @Override
  public boolean isPermanent() {
    return true;
  }


}
