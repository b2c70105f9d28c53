/*
 * Validation settings for the address input dialog: an empty value passes, and a non-empty value
 * must satisfy StorageFunctions.isValidEmail. The error texts come from XIVProperties message
 * keys.
 */
package com.obtaren.dialogs.server.smtp;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.util.Thread.XIVDialogCallBackValidationInterface;
import com.obtaren.common.util.Util;

public class XIVEmailDialogParm extends XIVDialogParm
{
  public XIVEmailDialogParm()
  {
    // Sets the text used when an entry is renamed to the same name, taken from the
    // SERVER_EMAIL_EXISTS message.
    setErrorTextWhenRenameToSameName(XIVProperties.getInstance().getMessageProperty("SERVER_EMAIL_EXISTS"));
  }
  
  @Override
  public XIVDialogCallBackValidationInterface.ValidationState callBackValidation(Object objToValidate, boolean showMessage, XIVDialog dialog)
  {
    // Empty input counts as VALID here, which leaves empty results to the actions that skip them.
    if(!Util.isEmpty(objToValidate) && (!StorageFunctions.isValidEmail(objToValidate.toString())))
    {
      // When showMessage is false, the value is rejected silently and INVALID is returned without
      // a dialog.
      if(showMessage)
      {
        String msg = XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID", objToValidate);
        MessageDialogs.showMessage(msg, Constants.TOOLBAR_CONFIGURE_EMAIL, false);
      }
      return XIVDialogCallBackValidationInterface.ValidationState.INVALID;
    }
    
    return XIVDialogCallBackValidationInterface.ValidationState.VALID;
  }
  
  @Override
  public String getValidationErrorMessage()
  {
    // A shorter error text without the rejected value, unlike USER_EMAIL_INVALID, which takes that
    // value as a parameter.
    return XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID_SHORT"); 
  }
}
