/*
 * Removes the selected destinations from the owning ServerEmails after one confirmation. The
 * message names the address when exactly one row is selected and uses a general message otherwise.
 */
package com.obtaren.dialogs.server.smtp;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Delete the selected email destinations
 *
 */
public class XIVActionServerEmailDelete extends XIVActionServerSMTP
{
  private static final long   serialVersionUID = 12L;
  private static final String DISPLAY_NAME     = ActionConstants.DELETE;

  public XIVActionServerEmailDelete(ServerEmails element)
  {
    super(DISPLAY_NAME, element, XIVActionServerEmailDelete.class.getCanonicalName());
  }

  @Override
  public void doActionPerformed(ActionEvent e)
  {
    List<Object> selectedEmails  = getElement().getSelectedObjects();
    // This is read before the size check. isEnabled requires a selection, so the list is expected
    // to hold at least one entry when the action runs.
    String       destinationName = (String)selectedEmails.get(0);
    String       message;

    if (selectedEmails.size() == 1)
    {
      message  = XIVProperties.getInstance().getMessageProperty("DESTINATION_DELETE_1",    destinationName);
    }
    else
    {
      message  = XIVProperties.getInstance().getMessageProperty("DESTINATION_DELETE_MANY");
    }

    // Declining the confirmation returns before any removal and without notifying the callback.
    if (!MessageDialogs.confirmMessage(message, Constants.DESTINATION_DELETE_TITLE, false, new String[0])) return;
  
    for(Object email: selectedEmails)
    {
      // Each removal rebuilds the table, so deleting three rows refreshes it three times. The list
      // being iterated was taken before the loop.
      getElement().removeEmail((String)email);
    }
    
    getElement().doActionPerformed();
  }  
  
  @Override
  public Image[] getIcons()
  {
    return XIVImages.barIconDelete;
  }  
  
  @Override
  public boolean isEnabled()
  {
    // Requires SMTP to be enabled and at least one row to be selected.
    return super.isEnabled() && isRowsSelected();
  }
}
