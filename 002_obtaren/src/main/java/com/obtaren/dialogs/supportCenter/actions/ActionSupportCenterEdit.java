/*
 * Edits the single selected support center. It reads the center's name, address, port and
 * priority, opens a CreateSupportCenter dialog prefilled with them, then refreshes the table.
 * Enabling adds row-selection checks to the inherited role and feature check; unlike the priority
 * actions, it does not test for a priority conflict.
 */
package com.obtaren.dialogs.supportCenter.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.objects.SupportCenter;
import com.obtaren.dialogs.supportCenter.CreateSupportCenter;
import com.obtaren.dialogs.supportCenter.SupportCenterDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * The Class ActionSupportCenterEdit.
 */
public class ActionSupportCenterEdit extends AbstractActionSupportCenter {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 12L;

	/** The Constant DISPLAY_NAME. */
	private static final String DISPLAY_NAME = BundleManager.getInstance()
			.getMessage(Resource.actions, "EDIT_SUPPORT_CENTER");

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconEdit;
	}

	/**
	 * Instantiates a new action support center edit.
	 * 
	 * @param element
	 *            the element
	 */
	public ActionSupportCenterEdit(SupportCenterDialog element) {
		super(DISPLAY_NAME, element, ActionSupportCenterEdit.class
				.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		updateSupportCenter();
		getElement().getChangesAndRefreshTable();
	}

	/**
	 * Update support center.
	 */
	private void updateSupportCenter() {
		// take all information from the selected support center
		SupportCenter theSupportCenter = (SupportCenter) getElement()
				.getSelectedObjet();
		String address = theSupportCenter.getAddress();
		// Port and priority are held as strings and parsed here. A non-numeric value makes
		// Integer.parseInt throw NumberFormatException before the dialog opens.
		int port = Integer.parseInt(theSupportCenter.getPort());
		int priority = Integer.parseInt(theSupportCenter.getPriority());
		String selectedName = theSupportCenter.getName();

		CreateSupportCenter newSupportCenterDialog = new CreateSupportCenter(
				selectedName, address, port, priority);
		newSupportCenterDialog.setLocationRelativeTo(XIVPortal
				.getPortalPanel());
		newSupportCenterDialog.setVisible(true);

	}

	@Override
	public boolean isEnabled() {
		// Requiring exactly one selected row is what lets updateSupportCenter treat
		// getSelectedObjet as the one center to edit.
		return super.isEnabled() &&
				isRowsSelected() &&
				isOneRowSelected();
	}

}
