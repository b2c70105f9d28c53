/*
 * Adds one destination: prompts for an address in an input dialog configured with
 * XIVEmailDialogParm and, when a non-empty value comes back, adds it to the owning ServerEmails,
 * which re-sorts and redraws the list.
 */
package com.obtaren.dialogs.server.smtp;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.util.Util;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.SwingConstants;

/**
 * Add an email address to the list of destinations
 *
 */
public class XIVActionServerEmailAdd extends XIVActionServerSMTP
{
  private static final long   serialVersionUID = 12L;
  private static final String DISPLAY_NAME     = ActionConstants.ADD;

  public XIVActionServerEmailAdd(ServerEmails element)
  {
    super(DISPLAY_NAME, element, XIVActionServerEmailAdd.class.getCanonicalName());
  }

  @Override
  public void doActionPerformed(ActionEvent e)
  {
    String    emailTitle = Constants.CD_TITLE;
    String    emailLabel = Constants.US_EMAIL;
    XIVDialogParm parm = new XIVEmailDialogParm();
    
    // The dialog checks the typed text through XIVEmailDialogParm's validation and returns the
    // entered string.
    String email =  MessageDialogs.inputTextMessage(emailTitle, emailLabel, 15, getElement(), SwingConstants.LEFT, parm); 

    if (!Util.isEmpty(email))
      getElement().addEmail(email);
         
    // The callback is notified even when nothing was added, for example when the result was empty.
    getElement().doActionPerformed();
  }
  
  @Override
  public Image[] getIcons()
  {
    return XIVImages.barIconAdd;
  }
}
