/*
 * Copy step of mass configuration: when the selection is a single connected system whose user is a
 * global-domain user with permission, the action hands its element to XIVPortal as the mass-config
 * source system. The action is marked non-permanent.
 */
package com.obtaren.mirror.actions;

import com.obtaren.manager.Selection;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

public class XIVActionMassConfigCopy extends XIVMassConfigAction {
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = "MC_CONFIG_COPY";

	public XIVActionMassConfigCopy(SystemState element,Selection selection) {
		super(DISPLAY_NAME, element,XIVActionMassConfigCopy.class.getName(),selection);
	}
	
	@Override
	public void doActionPerformed(ActionEvent evt) {
	    XIVPortal.getInstance().setMCSourceSystem(getElement());
	}
	
	@Override
    public boolean isEnabled() {
	   // Each check short-circuits, so a multi-system selection is refused before connection or
	   // domain are looked at.
	   if (!isSingleSystemSelection() || !isSystemConnected(getElement())
		   || !isGlobalDomainUser(getElement())) {
			return false;
		} 

	   if(!isPermittedForCurrentUser()){
		   return false;
	   }
	   return true;
	}

	@Override
	public boolean isPermanent() {
		return false;
	}
}
