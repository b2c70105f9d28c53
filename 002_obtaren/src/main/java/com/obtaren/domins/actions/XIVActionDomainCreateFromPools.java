/*
 * A variant of the create action that opens the create-domain-from-pools dialog instead of the
 * simple create dialog. It inherits every enablement check except the hard-capacity one, which it
 * overrides to pass. After a successful dialog it finds and selects the new domain just as its
 * parent does.
 */
package com.obtaren.domins.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.dialogs.domains.CreateDomainFromPools;
import com.obtaren.manager.ObjectsManager;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionDomainCreateFromPools extends XIVActionDomainCreate {

	private static final long serialVersionUID = 1L;

	public XIVActionDomainCreateFromPools() {
		this(Constants.CREATE_DOMAIN_ASSOCIATE_POOLS_TITLE);
	}

	public XIVActionDomainCreateFromPools(String title) {
		super(title);
	}

	@Override
	protected void doActionPerformed(ActionEvent e) {

		/* |-- Create domain from pools dialog --| */
		CreateDomainFromPools newPoolDialog = new CreateDomainFromPools(Constants.CREATE_DOMAIN_ASSOCIATE_POOLS_TITLE);
		newPoolDialog.setVisible(true);


		// Find and select the created domain if it was created
		if (newPoolDialog.isSuccess()) {
			QuickSearchAndSelectWorker.findAndSelect(newPoolDialog.getSystem(), ObjectsManager.ObjectType.DOMAIN, this);
		}

	}

	@Override
	protected boolean isAnySystemHasEnoughHardCapacity() {
		return true;
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAddDomainFromPools;
	}

}
