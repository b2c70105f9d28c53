/*
 * Action that shows a property window for the one selected destination group. It builds a table
 * with one row per property, each row holding a column label, the value and a field descriptor
 * string. The table is passed to the property window, which is placed relative to the portal
 * panel.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.DestinationGroup;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

public class ActionDestinationGroupProperties extends XIVListsDialogXModelAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.PROPERTIES;

	public ActionDestinationGroupProperties(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionDestinationGroupProperties.class.getCanonicalName());
	}

	/*
	 * Show a window which contains all the destination group information that matches the columns defined for this object
	 * (name, destinations and, with multi-tenancy, domains)
	 */
	protected void showDestinationGroupProperties() {
		DestinationGroup theDestinationGroup = (DestinationGroup) getElement().getSelectedGroupObjet();
		String selectedDestinations = theDestinationGroup.getDestinationsAsString();
		// A third row for domains is added only when the multi-tenancy feature is in use on the
		// group's system. The table is therefore 2 by 3 without it and 3 by 3 with it.
		boolean withDomains = FeatureSupport.Feature.MultiTenancyUsed.isSupported(theDestinationGroup.getOwnerSystemState());
		String[][] destinationGroupProperties = new String[withDomains ? 3 : 2][3];
		destinationGroupProperties[0][0] = Constants.DESTINATION_GROUPS_COLUMNS_NAMES[0];
		destinationGroupProperties[0][1] = theDestinationGroup.getName();
		destinationGroupProperties[0][2] = "JtextField| name";
		destinationGroupProperties[1][0] = Constants.DESTINATION_GROUPS_COLUMNS_NAMES[1];
		// A destinations string that is blank after trimming, such as "  ", is replaced by the
		// no-value constant before it is formatted into the message.
		selectedDestinations = selectedDestinations.trim().equals("") ? Constants.NO_VALUE : selectedDestinations;
		destinationGroupProperties[1][1] = BundleManager.getInstance().getMessage(Resource.enums, "NAME_AND_NONE_COMBO",
				selectedDestinations);
		destinationGroupProperties[1][2] = "TextField| selected";
		if (withDomains) {
			// The domains label is taken from the rule column names at index 8.
			destinationGroupProperties[2][0] = Constants.RULE_COLUMNS_NAMES[8];
			destinationGroupProperties[2][1] = theDestinationGroup.getFormattedCommaSeparatedDomains();
			destinationGroupProperties[2][2] = "TextField| Domain";
		}
		XIVPropertyWindow pDialog = new XIVPropertyWindow(destinationGroupProperties, XIVLayout.pTextNameWidth,
				Constants.DESTINATION_GROUP_PROPERTIES_TITLE);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		pDialog.setVisible(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		showDestinationGroupProperties();
	}

	@Override
	public boolean isEnabled() {
		// Requires the single-group-row check to pass, since the window reads one selected group.
		return super.isEnabled() && isOneGroupsRowSelected();
	}

}
