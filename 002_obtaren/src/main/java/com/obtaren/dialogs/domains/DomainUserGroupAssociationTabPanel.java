/*
 * Tab for user groups in the domain dialog, built on the shared association tab panel with a
 * DomainUserGroupAssociationDialog. initState replaces the old dialog's panel with the panel of a
 * new dialog tied to the parent's current system.
 */
package com.obtaren.dialogs.domains;

import com.obtaren.common.objects.Domain;
import com.obtaren.dialogs.DomainUserGroupAssociationDialog;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.awt.BorderLayout;

public class DomainUserGroupAssociationTabPanel extends DomainAssociationTabPanel{

	private static final long serialVersionUID = 1L;

	public DomainUserGroupAssociationTabPanel(SystemState systemState, Domain domain, final CreateDomain caller){
		super(ObjectsManager.ObjectType.USER_GROUP, systemState, domain, caller, new DomainUserGroupAssociationDialog(systemState, caller));
		
	}
	
	public void initState(){
		super.initState();
		
		if (dialog != null) {	
				remove(dialog.getMainPanel());
			}
		
		dialog = new DomainUserGroupAssociationDialog(createDomainDialog.getSystem(), createDomainDialog);
		add(dialog.getMainPanel(), BorderLayout.CENTER);
	}
}
