/*
 * Pool-table action that moves the selected pools to a domain by passing the table frame to
 * SnapshotsUtil.movePoolsToDomain. Enabling runs three checks in order: the base action's rules,
 * that all selected rows belong to one system, and that the user can reach more than one domain.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

public class XIVActionPoolMoveToDomain extends XIVPoolAction {
  private static final long serialVersionUID = 1L;

  private static final String DISPLAY_NAME = ActionConstants.POOL_MOVE_TO_DOMAIN;
  private static final String ACTION_ID = "PoolMoveToDomain";

  public XIVActionPoolMoveToDomain(XIVAbstractInternalFrameWithXTable element) {
    super(DISPLAY_NAME, element, ACTION_ID);
  }

  @Override
  public void doActionPerformed(ActionEvent e) {
    SnapshotsUtil.movePoolsToDomain(getElement());
  }

  @Override
  public boolean isEnabled() {
    if (!super.isEnabled()) {
      return false;
    }

    // A selection that spans several systems is refused with WRONG_MULTI_SELECT before any domain
    // question is asked.
    if (!XIVAbstractInternalFrameWithHierarchicalModelObject.isObjectsBelongsToTheSameSystem(getElement().getSelectedRowObjects())) {
      setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
      return false;
    }

    if(!isUserAuthorizedToMoreThenOneDomain()){
      return false;
    }

    return true;
  }

  /**
   * True when the selected object's system supports multi-tenancy and the user either has global
   * domain access or holds at least two domains; e.g. a user with one domain gets size 1, which is
   * not above 1, so it falls through. When multi-tenancy is unsupported,
   * USER_AUTHORIZED_TO_ONE_DOMAIN is also recorded.
   */
  private boolean isUserAuthorizedToMoreThenOneDomain() {
    SystemState system = getSystemFromSelectedObject();
    if(FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)){
      if (system.hasGlobalsDomainAccess()) {
        return true;
      }else{
        if(system.getDomainsForUser().size() > 1){
          return true;
        }
      }
    }
    setReasonId(ActionReasons.ReasonIDs.USER_AUTHORIZED_TO_ONE_DOMAIN);
    return false;
  }

  @Override
  public boolean isPermanent() {
    return true;
  }
}
