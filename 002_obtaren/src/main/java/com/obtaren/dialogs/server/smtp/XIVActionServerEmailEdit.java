/*
 * Replaces the selected destination: the dialog opens with the current address filled in, and a
 * changed result removes the old entry and adds the new one unless the new one is empty.
 */
package com.obtaren.dialogs.server.smtp;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.SwingConstants;

/**
 * Edit an email address in the list of destinations
 *
 */
public class XIVActionServerEmailEdit extends XIVActionServerSMTP
{
  private static final long   serialVersionUID = 12L;
  private static final String DISPLAY_NAME     = ActionConstants.EDIT;

  public XIVActionServerEmailEdit(ServerEmails element)
  {
    super(DISPLAY_NAME, element, XIVActionServerEmailEdit.class.getCanonicalName());
  }

  @Override
  public void doActionPerformed(ActionEvent e)
  {
    Object    selectedObjet = getElement().getSelectedObjet();
    
    String    emailTitle = Constants.ED_TITLE;
    String    emailLabel = Constants.US_EMAIL;
    
    XIVDialogParm parm = new XIVEmailDialogParm();
    String selectedEmail = (String)selectedObjet;
    // Preloads the dialog with the current value so the user edits rather than retypes it.
    parm.setReturnString(selectedEmail);  
    String email =  MessageDialogs.inputTextMessage(emailTitle, emailLabel, 15, getElement(), SwingConstants.LEFT, parm); 
    
    // A null result or the same address leaves the set untouched; only a different value causes a
    // change.
    if (email != null && !selectedEmail.equals(email))
    {
      getElement().removeEmail((String)selectedObjet);
      
      // An empty result just removes the old address, so clearing the text deletes the entry.
      // Editing "a@x" to "b@x" instead removes "a@x" and adds "b@x".
      if(!email.isEmpty())
        getElement().addEmail(email);
    }
    
    // The callback runs in every case, including when nothing changed.
    getElement().doActionPerformed();
  }

  @Override
  public Image[] getIcons()
  {
    return XIVImages.barIconEdit;
  }  
  
  @Override
  public boolean isEnabled()
  {
    // Exactly one selected row is needed because only that single object is read and replaced.
    return super.isEnabled() && isOneRowSelected();
  }
}
