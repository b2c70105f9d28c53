/*
 * Builds a read-only property table for the single selected destination and shows it in a property
 * window centred on the portal panel. Each row holds a label, a value and a field descriptor. Rows
 * 0 and 1 give the name and localized type, rows 2 and 3 give a type-dependent address and
 * gateway, and a fifth domains row is added only when multi-tenancy is supported on the
 * destination's owning system. The action runs only when exactly one row is selected.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

/**
 * The Class ActionDestinationProperties.
 */
public class ActionDestinationProperties extends XIVListsDialogXModelAction {

	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = ActionConstants.PROPERTIES;

	public ActionDestinationProperties(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionDestinationProperties.class.getCanonicalName());
	}

	/**
	 * show the properties of the selected destination.
	 */
	protected void showDestinationProperties() {
		// The cast relies on isEnabled allowing exactly one selected row, so the selection is a
		// single Destination.
		Destination theDestination = (Destination) getElement().getSelectedObjet();

		// This flag sets both the table height (5 rows instead of 4) and whether row 4 is filled
		// below.
		boolean withDomains = FeatureSupport.Feature.MultiTenancyUsed.isSupported(theDestination.getOwnerSystemState());

		String selectedName = theDestination.getName();
		String selectedType = theDestination.getType();
		String selectedAddress = theDestination.getAddress();
		String selectedSNMP = theDestination.getSNMP();
		String selectedGateways = theDestination.getGatewaysAsString();

		// The second dimension is 3 because each row is label, value and field descriptor, as
		// filled row by row below.
		String[][] destinationProperties = new String[withDomains ? 5 : 4][3];
		destinationProperties[0][0] = Constants.DESTINATION_COLUMNS_NAMES[0];
		destinationProperties[0][1] = selectedName;
		destinationProperties[0][2] = "JtextField| General";
		destinationProperties[1][0] = Constants.DESTINATION_COLUMNS_NAMES[1];
		destinationProperties[1][1] = BundleManager.getInstance().getMessage(Resource.enums, "DEST_TYPE_COMBO", selectedType);
		destinationProperties[1][2] = "TextField| Type";

		// The position of the type in the filter list picks the row 2 and 3 content: 1 shows SNMP
		// with no gateway, 2 shows the address, and 3 shows the full phone number. Both 2 and 3
		// show the gateways through a resource lookup. Any other position leaves the label and
		// value of rows 2 and 3 unset.
		switch (StorageUtil.findStringPositionInArray(Constants.DESTINATION_FILTERS, selectedType)) {
			case 1:
				destinationProperties[2][0] = Constants.DESTINATION_COLUMNS_NAMES[4];
				destinationProperties[2][1] = selectedSNMP;
				destinationProperties[3][0] = Constants.DESTINATION_COLUMNS_NAMES[6];
				destinationProperties[3][1] = Constants.NOT_APPLICABLE;
				break;
			case 2:
				destinationProperties[2][0] = Constants.DESTINATION_COLUMNS_NAMES[2];
				destinationProperties[2][1] = selectedAddress;
				destinationProperties[3][0] = Constants.DESTINATION_COLUMNS_NAMES[6];
				destinationProperties[3][1] = BundleManager.getInstance().getMessage(Resource.enums, "NAME_AND_NONE_COMBO", selectedGateways);
				break;
			case 3:
				destinationProperties[2][0] = Constants.DESTINATION_COLUMNS_NAMES[3];
				destinationProperties[2][1] = theDestination.getFullPhoneNumber();
				destinationProperties[3][0] = Constants.DESTINATION_COLUMNS_NAMES[6];
				destinationProperties[3][1] = BundleManager.getInstance().getMessage(Resource.enums, "NAME_AND_NONE_COMBO", selectedGateways);
				break;
		}
		// Descriptors for rows 2 and 3 are set after the switch, so every type gets them.
		destinationProperties[2][2] = "TextField| selected";
		destinationProperties[3][2] = "TextField| Gateway";
		if (withDomains) {
			destinationProperties[4][0] = Constants.RULE_COLUMNS_NAMES[8];
			destinationProperties[4][1] = theDestination.getFormattedCommaSeparatedDomains();
			destinationProperties[4][2] = "TextField| Domain";

		}

		XIVPropertyWindow pDialog = new XIVPropertyWindow(destinationProperties, XIVLayout.pTextNameWidth, Constants.DESTINATION_PROPERTIES_TITLE);

		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		pDialog.setVisible(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		showDestinationProperties();
	}

	@Override
	public boolean isEnabled() {
		// Requires one selected row on top of the inherited checks.
		return super.isEnabled() && isOneRowSelected();
	}

}
