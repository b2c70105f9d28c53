/*
 * Validates a proposed new object name for a rename dialog, using the name the object had when the
 * dialog was built and the system state that is searched for existing names. callBackValidation
 * stores the message of the first failed check, and getValidationErrorMessage returns it
 * afterwards, so it reflects only the latest validation.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.util.Thread.XIVDialogCallBackValidationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

public class XIVRenameDialogParam extends XIVDialogParm{
    private String validationMessage;
    private String originalName;
    private SystemState system;

      public XIVRenameDialogParam(String objName, SystemState system){
         super();
         originalName = objName;
         this.system = system;
      }
      
      @Override
      public SystemState getSystem(){
          return system;
      }
      
      @Override
      public XIVDialogCallBackValidationInterface.ValidationState callBackValidation(Object objToValidate,boolean showMessage,XIVDialog caller){
          String newName = objToValidate.toString();
          String msg = null;
          if (Util.isEmpty(newName)){
              msg = XIVProperties.getInstance().getMessageProperty("NAME_EMPTY");
          } else if (objToValidate.toString().equals(originalName)){
              msg = Constants.TT_RENAME_NAMES_EQUALS;
          } else if (StorageFunctions.isNameTooLong(newName,getMaxLength())){
              msg = XIVProperties.getInstance().getMessageProperty("NAME_TOO_LONG", getMaxLength());
          } else if (!StorageFunctions.isValidName(newName)){
              msg = XIVProperties.getInstance().getMessageProperty("NAME_INVALID");
          } else if (getObjectType() != null){
      		if (ObjectsManager.isObjectWithNameExist(system, getObjectType(), newName)){
      			msg = XIVProperties.getInstance().getMessageProperty("NAME_EXIST");
      		}
      	} 
          validationMessage = msg;
          return (validationMessage != null) ? XIVDialogCallBackValidationInterface.ValidationState.INVALID : XIVDialogCallBackValidationInterface.ValidationState.VALID;
      }

    @Override
    public String getValidationErrorMessage() {
        return validationMessage;
    }
}
