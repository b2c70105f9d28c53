package com.obtaren.common.util.Thread;

import com.obtaren.common.XIVComponents.Dialog.XIVDialog;

/**
 * Classes that implement this interface will be given a callback for
 * validating a user-input.
 * Current usage by classes: XIVDialog.
 * 
 *  In order to implement this interface, simply implement all 4 methods. Use enum ValidationState
 *  when implementing the callBackValidation method to signal existing states.
 *  The class that implements this interface has to set itself as a
 *  ValidationListener by calling XIVDialog.setValidationListener(this);
 */
public interface XIVDialogCallBackValidationInterface
{
  /**
   * Result of callBackValidation. VALIDATING pairs with getValidatingMessage, VALID with the
   * success message and INVALID with the error message.
   */
  public enum ValidationState {VALID, INVALID, VALIDATING};
   
   /** called by XIVDialog for each user input (keystroke) */
   public ValidationState callBackValidation(Object param,boolean acceptInput,XIVDialog dialog);
   
   /** should return a message describing the validation error */
   public String getValidationErrorMessage();
   /** should return a message describing the validation success */
   public String getValidationSuccessMessage();
   /** should return a message that will be shown once validation started */
   public String getValidatingMessage();
}
