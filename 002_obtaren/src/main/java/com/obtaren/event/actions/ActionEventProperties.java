/*
 * Opens a property window listing seven details of the single selected event. Each detail is a
 * label, a displayed value and a descriptor string, in the order system, severity, date, index,
 * code, troubleshooting and description. The window is centred on the portal panel. The action is
 * enabled only while exactly one row is selected.
 */
package com.obtaren.event.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Table.XIVTableHeaderUI;
import com.obtaren.common.objects.Event;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

public class ActionEventProperties extends XIVEventAction {
	
	private static final long serialVersionUID = 12L;

	/**
	 * Resolved once when the class loads and reused as the window title.
	 */
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.events, "TITLE_EVENT_PROPERTIES");
	
	public ActionEventProperties(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ActionEventProperties.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent ae) {
		showProperties();
	}

	/**
	 * Method for creating the pop - up for displaying a property - windows for presenting selected event's properties/details.
	 */
	public void showProperties() {
		Event 	event 				= (Event) getElement().getTable().getSelectedRowObject();
		// Seven rows of label, value and descriptor. Because i advances only when the third column
		// is written, each block fills exactly one row. Adding a property means enlarging the
		// first dimension.
		String[][] eventProperties = new String[7][3];
		int i=0;

		eventProperties[i][0] = Constants.TITLE_SYSTEM;
        eventProperties[i][1] = event.getOwnerSystemName();
        eventProperties[i++][2] = "TextField| Title";

        eventProperties[i][0] = XIVTableHeaderUI.getPiiColumnName("EVENTS.SEVERITY");
        // The severity is shown as its localized text from the severity combo resource, not as the
        // raw enum value.
        eventProperties[i][1] = BundleManager.getInstance().getMessage(Resource.enums, "SEVERITY_COMBO", event.getSeverity().toString());
        eventProperties[i++][2] = "Combo box| Severity";

        eventProperties[i][0] = XIVTableHeaderUI.getPiiColumnName("EVENTS.DATE");
       	// The time zone used depends on whether the current frame shows local time.
       	eventProperties[i][1] = event.getFormattedTimestamp(TimeUtils.isCurrentFrameTimeZoneLocal());
        eventProperties[i++][2] = "JtextField| numeric data";

        eventProperties[i][0] = XIVTableHeaderUI.getPiiColumnName("EVENTS.INDEX");
        // The index is formatted through IntegerHandler rather than through toString, which the
        // clear actions use when building commands.
        IntegerHandler handler = new IntegerHandler();
        handler.setParameter(new MessageParameter(Resource.events, "", "", event.getIndex()));
        eventProperties[i][1] = handler.getFormatedValue();
        eventProperties[i++][2] = "JtextField| General";

        eventProperties[i][0] = XIVTableHeaderUI.getPiiColumnName("EVENTS.EVENT_CODE");
        eventProperties[i][1] = event.getCode();
        eventProperties[i++][2] = "TextField| Code";

        eventProperties[i][0] = XIVTableHeaderUI.getPiiColumnName("EVENTS.TROUBLE_SHOOTING");
        eventProperties[i][1] = event.getPiiTroubleShooting();
        eventProperties[i++][2] = "TextField| Troubleshooting";

        eventProperties[i][0] = XIVTableHeaderUI.getPiiColumnName("EVENTS.DESCRIPTION");
       	eventProperties[i][1] = event.getPIIDescription();
        eventProperties[i++][2] = "TextFiled| Description";

        XIVPropertyWindow	pDialog 		= new XIVPropertyWindow(eventProperties,true,
        																		DISPLAY_NAME);
        
	    pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		pDialog.setVisible(true);
	}

	/**
	 * Ignores super.isEnabled, so the only condition is a single selected row.
	 */
	@Override
	public boolean isEnabled() {
		return isOneRowSelected();
	}	
}
