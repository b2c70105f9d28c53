/*
 * Shows the selected support center's name, address, port and priority in an XIVPropertyWindow
 * placed relative to the portal panel. Unlike the other support center actions, it does not
 * refresh the table. It also takes its display name from ActionConstants.PROPERTIES rather than
 * from the resource bundle.
 */
package com.obtaren.dialogs.supportCenter.actions;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.SupportCenter;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

/**
 * The Class ActionSupportCenterProperties.
 */
public class ActionSupportCenterProperties extends
		XIVListsDialogXModelAction {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 12L;

	/** The Constant DISPLAY_NAME. */
	private static final String DISPLAY_NAME = ActionConstants.PROPERTIES;

	/**
	 * Instantiates a new action support center properties.
	 * 
	 * @param element
	 *            the element
	 */
	public ActionSupportCenterProperties(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element,
				ActionSupportCenterProperties.class.getCanonicalName());

	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// The selection is cast to SupportCenter; the single-row check in isEnabled is what gates
		// this to one selected object.
		showSupportCenterProperties((SupportCenter) getElement()
				.getSelectedObjet());

	}

	/**
	 * Show support center properties.
	 */
	private void showSupportCenterProperties(SupportCenter theSupportCenter) {

		String selectedName = theSupportCenter.getName();
		String selectedAddress = theSupportCenter.getAddress();
		// Port and priority are passed on as the stored strings, with none of the numeric parsing
		// the edit action does.
		String selectedPort = theSupportCenter.getPort();
		String selectedPriority = theSupportCenter.getPriority();

		// The table has four rows of three cells. Column 0 holds the label from
		// SUPPORT_CENTER_COLUMNS_NAMES at the same index, column 1 the value, and column 2 a
		// descriptor string. The rows run in the order name, address, port, priority.
		String[][] supportCenterProperties = new String[4][3];
		supportCenterProperties[0][0] = Constants.SUPPORT_CENTER_COLUMNS_NAMES[0];
		supportCenterProperties[0][1] = selectedName;
		supportCenterProperties[0][2] = "JtextField| name";

		supportCenterProperties[1][0] = Constants.SUPPORT_CENTER_COLUMNS_NAMES[1];
		supportCenterProperties[1][1] = selectedAddress;
		supportCenterProperties[1][2] = "TextField| Address";

		supportCenterProperties[2][0] = Constants.SUPPORT_CENTER_COLUMNS_NAMES[2];
		supportCenterProperties[2][1] = selectedPort;
		supportCenterProperties[2][2] = "TextField| Port name";

		supportCenterProperties[3][0] = Constants.SUPPORT_CENTER_COLUMNS_NAMES[3];
		supportCenterProperties[3][1] = selectedPriority;
		supportCenterProperties[3][2] = "TextField| Priority";

		XIVPropertyWindow pDialog = new XIVPropertyWindow(supportCenterProperties,
				XIVLayout.pTextSupportCenterNameWidth);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		pDialog.setVisible(true);

	}

	@Override
	public boolean isEnabled() {
		// No role check is added here, only the inherited base check and the single-row selection.
		return super.isEnabled() &&
				isOneRowSelected();
	}

}
