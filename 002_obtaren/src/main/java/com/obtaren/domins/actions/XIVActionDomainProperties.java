/*
 * Table action that shows a properties dialog for the one selected domain. It adds no checks
 * beyond the base class and a single-row selection. Its constructor widens where the action may be
 * used by setting two base-class flags.
 */
package com.obtaren.domins.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Domain;
import com.obtaren.domins.DomainPropertiesDialog;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;

public class XIVActionDomainProperties extends XIVDomainAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.DOMAIN_PROPERTIES;
	private static final String ACTION_ID = "DomainProperties";


	public XIVActionDomainProperties(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID);

		// Both flags are set once, before any isEnabled call. They are not read in this class and
		// affect only inherited behaviour.
		this.setAllowedForReadOnly(true);
		this.setAllowedForDisconnectedSystemWithCachedData(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {

		// The dialog receives the single row that isEnabled requires.
		Domain selectedDomain = (Domain) getElement().getSelectedRowObject();

		DomainPropertiesDialog domainPropDialog = new DomainPropertiesDialog(selectedDomain);
		domainPropDialog.setVisible(true);
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		if (!isOneRowSelected()) {
			return false;
		}

		// There are no additional constraints which affect the action
		return true;

	}

}
