/*
 * Paste step that propagates LDAP configuration from the mass-config source system to the target
 * systems through MassConfigPropagationDialog in LDAP mode. Permission is narrowed beyond the base
 * class by user category. getSystemGroup ranks systems into version groups.
 * isLDAPVersionsCompatible and two private checks compare source and target ranks, letting a
 * source go only to targets of the same or a higher group.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.massConfig.MassConfigPropagationDialog;
import com.obtaren.dialogs.massConfig.PropagationMode;
import com.obtaren.manager.Selection;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class XIVActionMassConfigPasteLDAP extends XIVMassConfigAction {
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = "MC_CONFIG_PASTE_LDAP";
	
	public XIVActionMassConfigPasteLDAP(SystemState element,Selection selection) {
		super(DISPLAY_NAME, element,XIVActionMassConfigPasteLDAP.class.getName(),selection);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
        SystemState selSystem = getMCSourceSystem();
        Collection<SystemState> targetSystems = getMCTargetSystems();
		if (Util.isEmpty(targetSystems) || (selSystem == null) || !selSystem.isConnected()) {
			return;
	    }
        MassConfigPropagationDialog dialog = new MassConfigPropagationDialog(selSystem, targetSystems, PropagationMode.LDAP);
        dialog.setVisible(true);
	}
	
	@Override
    protected boolean isPermittedForCurrentUser(){
		if(!super.isPermittedForCurrentUser()){
			return false;
		}
		// && binds tighter than ||, so this passes when the last_user property names a predefined
		// user and storage-admin actions are allowed. It also passes whenever security-admin
		// actions are allowed, whatever the user.
		if(UserCategories.isPreDefineUser(XIVProperties.getInstance().getProperty("last_user")) && UserCategories.allowActionsForStorageAdmin() || UserCategories.allowActionsForSecurityAdmin()){
			return true;
		}
		setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
		return false;
	}
	
    /**
     * Ranks a system: -1 for null or no Version_10_2_2 support, 1 for Version_10_2_2 support
     * without Version_10_2_4, and 2 with Version_10_2_4.
     */
    private static int getSystemGroup(SystemState system) {
       if (system == null) {
                return -1;
       }
       if(!system.isSupportingVersion(SystemState.Version.Version_10_2_2)) {
    	   return -1;
       }
       if(!system.isSupportingVersion(SystemState.Version.Version_10_2_4)) {
     	  return 1;
       }
       return 2;
    }
    
   /**
    * Example: source group 1 with target group 2 gives true, and source 2 with target 1 gives
    * false. A -1 on either side gives false.
    */
   public static boolean isLDAPVersionsCompatible(SystemState sourceSys, SystemState targetSys) {
	   int srcGrp = getSystemGroup(sourceSys);
	   int dstGrp = getSystemGroup(targetSys);
	   if(srcGrp<0 || dstGrp<0) {
		   return false;
	   }
	   return srcGrp <= dstGrp;
   }
   
   /**
    * After the early return the source group is at least 1, so an unranked target (-1) fails the
    * comparison too. Every target must reach the source group; the first one below it records the
    * reason.
    */
   private boolean isSelectedSystemsAreTheSameVersionBlock() {
      int sourceGroup = getSystemGroup(getMCSourceSystem());
      if (sourceGroup < 0){
          setReasonId(ActionReasons.ReasonIDs.MC_NOT_COMPATIBLE_LDAP);
   	      return false;
      }
      Collection<SystemState> targetSystems = getMCTargetSystems();
      for (SystemState sys : targetSystems) {
    	  int targetGrp = getSystemGroup(sys);
    	  if (targetGrp < sourceGroup) {
    	      setReasonId(ActionReasons.ReasonIDs.MC_NOT_COMPATIBLE_LDAP);
    		  return false;
    	  }
      }
      return true;
   }
   
   private boolean isSomeOfSelectedSystemsAreTheSameVersionBlock() {
       SystemState srcSys = getMCSourceSystem();
       int sourceGroup = getSystemGroup(srcSys);
       if (sourceGroup < 0){
    	  setReasonId(ActionReasons.ReasonIDs.MC_NOT_COMPATIBLE_LDAP);
    	  return false;
       }
       Collection<SystemState> targetSystems = getMCTargetSystems();
       for (SystemState sys : targetSystems) {
          // The source itself is skipped by identity, so one other target of equal or higher group
          // is enough to pass. If none qualifies, the reason is set after the loop.
          if (sys == srcSys){
        	 continue;
          }
    	  int targetGrp = getSystemGroup(sys);
    	  if (targetGrp >= sourceGroup) {
    		  return true;
    	  }
       }
       setReasonId(ActionReasons.ReasonIDs.MC_NOT_COMPATIBLE_LDAP);
       return false;
    }
}
