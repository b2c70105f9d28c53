/*
 * Adds a support center from the support center dialog. Running it opens a new, empty
 * CreateSupportCenter dialog placed relative to the portal panel, then asks the dialog to get
 * changes and refresh its table. Enabling adds a capacity check to the role and feature check it
 * inherits from AbstractActionSupportCenter.
 */
package com.obtaren.dialogs.supportCenter.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.dialogs.supportCenter.CreateSupportCenter;
import com.obtaren.dialogs.supportCenter.SupportCenterDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * The Class ActionSupportCenterAdd.
 */
public class ActionSupportCenterAdd extends AbstractActionSupportCenter {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 12L;

	/** The Constant DISPLAY_NAME. */
	private static final String DISPLAY_NAME = BundleManager.getInstance()
			.getMessage(Resource.actions, "ADD_SUPPORT_CENTER");

	/**
	 * Instantiates a new action support center add.
	 * 
	 * @param element
	 *            the element
	 */
	public ActionSupportCenterAdd(SupportCenterDialog element) {
		super(DISPLAY_NAME, element, ActionSupportCenterAdd.class
				.getCanonicalName());

	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// The creation dialog is opened first, so the table refresh is requested only after
		// setVisible returns.
		createSupportCenter();
		getElement().getChangesAndRefreshTable();

	}

	/**
	 * Creates the support center.
	 */
	private void createSupportCenter() {
		CreateSupportCenter newSupportCenter = new CreateSupportCenter();
		newSupportCenter.setLocationRelativeTo(XIVPortal.getPortalPanel());
		newSupportCenter.setVisible(true);

	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAdd;
	}

	@Override
	public boolean isEnabled() {
		// The checks short-circuit, so the capacity check, and the reason it may set, is reached
		// only when the inherited role and feature check passes.
		return super.isEnabled() && canAddMoreSupportCenters();
	}

	/**
	 * Can add more support centers.
	 * 
	 * @return true, if successful
	 */
	private boolean canAddMoreSupportCenters() {
		int currentNumber = getSystemFromSelectedObject()
				.getSupportCentersTotal();
		int maxNumber = XIVState.getSystemDefs(getSystemFromSelectedObject())
				.getMaxSupportCenters();
		// The test is strictly less-than. With 4 centers defined and a maximum of 4, the action is
		// disabled and the reason carries the text "4".
		if (currentNumber < maxNumber) {
			return true;
		}
		setReasonId(ActionReasons.ReasonIDs.SUPPORT_CENTER_TOO_MANY,
				Integer.toString(maxNumber));
		return false;
	}

}
