/*
 * License status values, each tied to the display text used for lookup and for building a
 * localized message.
 */
package com.obtaren.mirror.components;

import com.obtaren.globalization.EnumHandler;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.globalization.Resource;

public enum ELicenseStatus {

   DISABLED("Disabled"),ACCEPTED("Accepted"),NOT_ACCEPTED("Not Accepted"),MODIFIED("Modified");
   private String text;
    
   private ELicenseStatus(String text){
       this.text = text;
   }

   /**
    * Null maps to DISABLED, and other text must match exactly, including case; unknown text gives
    * null. For example "Accepted" gives ACCEPTED, but "accepted" gives null.
    */
   public static ELicenseStatus getByText(String find){
	   if (find == null) {
		   return DISABLED;
	   }
       for (ELicenseStatus val : values()){
           if (val.text.equals(find)){
               return val;
           }
       }
       return null;//not applicable
   }
  
   public String getText(){
	   return text;
   }
   
   /**
    * Formats the ELICENSE_STATUS message from the messages resource, passing the display text as
    * the elicenseStatus parameter.
    */
   public String getPiiText() {
       return new EnumHandler().getFormatedValue((new MessageParameter(
	           Resource.messages, "ELICENSE_STATUS", "elicenseStatus",getText())));
   }

}
