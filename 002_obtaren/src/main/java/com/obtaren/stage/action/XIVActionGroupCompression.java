/*
 * Groups the compression actions under one menu entry. The group is enabled only when the
 * inherited checks pass, the user has storage-admin-or-XIV rights, and at least one selected
 * system supports real-time compression.
 */
package com.obtaren.stage.action;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.snapshot.actions.ActionConstants;

import java.util.List;

import javax.swing.Action;

/**
 * XIV Action group for compression operations
 *
 */
public class XIVActionGroupCompression extends XIVActionGroup {

   private final static long serialVersionUID = 1L;

   private final static String displayName = ActionConstants.COMPRESSION_GROUP_MENU_ITEM;

   /**
    * Constructor
    * @param actions list of actions
    */
   public XIVActionGroupCompression(List<? extends Action> actions) {
      super(displayName, actions);
   }
   
   @Override
   public boolean isEnabled(){
      if(super.isEnabled() && isStorageAdminOrXIV()){

         // This runs only after the base and role checks have passed. One supporting system among
         // several selected is enough to enable the group.
         if (!FeatureSupport.Feature.RealTimeCompression.isAtLeastOneSelectedSystemSupported()) {
            setReasonId(ActionReasons.ReasonIDs.REAL_TIME_COMPRESSION_NOT_SUPPORTED);
            return false;
         }

         return true;
      }
      
      return false;
   }
}
