/*
 * Base for the destination actions: each one is enabled only while the owning ServerEmails reports
 * SMTP as enabled, and the list is exposed through a typed getElement.
 */
package com.obtaren.dialogs.server.smtp;

import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.stage.action.XIVListsDialogXModelAction;

public class XIVActionServerSMTP extends XIVListsDialogXModelAction
{
  private static final long serialVersionUID = 12L;

  public XIVActionServerSMTP(String name, XIVListsDialogXModel element, String actionId)
  {
    super(name, element, actionId);
    
  }

  @Override
  public boolean isEnabled()
  {
    // Subclasses combine this with their own selection checks by calling super.isEnabled() first.
    return isSMTPEnabled();
  }

  /**
   * @return owning email list
   */
  @Override
  public ServerEmails getElement()
  {
    // The cast assumes the element passed in is a ServerEmails, which each subclass constructor
    // ensures.
    return (ServerEmails)super.getElement();
  }

  /**
   * @return whether SMTP is enabled; otherwise sets the disabled reason
   */
  private boolean isSMTPEnabled()
  {
    if(getElement().isSMTPEnabled())
      return true;
    
    // Records SERVER_SMTP_DISABLED as the reason the action is off before returning false.
    setReasonId(ActionReasons.ReasonIDs.SERVER_SMTP_DISABLED);
    return false;
  }
}
