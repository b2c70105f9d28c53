/*
 * Shows a property window for the single selected license. doActionPerformed fills a five-row
 * table whose columns are the label, the display value and an editor hint of the form "widget|
 * caption". It then opens XIVPropertyWindow with that table, placed relative to the portal panel.
 * The action is enabled only while isOneRowSelected holds.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.TimeFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.msms.license.License;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionSDSLicenseProperties extends XIVActionSDSLicense
{
    private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.PROPERTIES;

	public XIVActionSDSLicenseProperties(SDSLicensingTable element)
	{
		super(DISPLAY_NAME, element, XIVActionSDSLicenseProperties.class.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		License license = (License) getElement().getSelectedObjet();

		// Rows are filled in the fixed order type, description, start date, expiry and capacity. i
		// advances only when the third column is written, so adding a row means raising the first
		// array size as well.
		String LicenseProperties[][] = new String[5][3];

		int i = 0;
		LicenseProperties[i][0] = Constants.ADD_EDIT_LABEL_TYPE;
		// The enum constant's name is the key looked up in the enums bundle, so the window shows
		// localized text rather than the raw constant.
		LicenseProperties[i][1] = BundleManager.getInstance().getMessage(Resource.enums, "LICENSE_TYPE", license.getType().name());
		LicenseProperties[i++][2] = "Combobox| License Type";
		
		LicenseProperties[i][0] = Constants.ADD_EDIT_LABEL_DESCRIPTION;
		LicenseProperties[i][1] = license.getDescription();
		LicenseProperties[i++][2] = "TextField| Description";

		LicenseProperties[i][0] = Constants.ADD_EDIT_LABEL_START_DATE;
		// Dates use the day/month/two-digit-year pattern.
		LicenseProperties[i][1] = TimeFunctions.getTime(license.getStartDate(), "dd/MM/yy");
		LicenseProperties[i++][2] = "Calendar| Start Date";
		
		LicenseProperties[i][0] = Constants.ADD_EDIT_LABEL_EXPIRATION_DATE;
		LicenseProperties[i][1] = getExpirationDate(license);
		LicenseProperties[i++][2] = "Spinner| Lease Length";
		
		String capacity[] = LicensingUtil.readableGBCount(license.getCapacity().longValue(), false);
		LicenseProperties[i][0] = Constants.ADD_EDIT_LABEL_CAPACITY;
		// The Object[] cast passes the capacity strings as the varargs list itself, so each
		// element fills its own placeholder instead of the whole array filling one.
		LicenseProperties[i][1] = BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_WITH_FRACTION_2", (Object[])capacity);
		LicenseProperties[i++][2] = "Combobox| License Capacity Unit";


		XIVPropertyWindow pDialog = new XIVPropertyWindow(LicenseProperties, false, Constants.LICENSE_PROPERTIES_TITLE);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		pDialog.setVisible(true);
	}

	/**
	 * Perpetual licenses show the localized NEVER text instead of a formatted expiration date;
	 * other types are formatted with the same pattern as the start date.
	 */
	private String getExpirationDate(License license) {
		if (license.getType() == com.obtaren.core.common.Constants.LicenseType.PERPETUAL) {
			return BundleManager.getInstance().getMessage(Resource.actions, "NEVER");
		} else {
			return TimeFunctions.getTime(license.getExpirationDate(), "dd/MM/yy");
		}		
	}

	@Override
	public boolean isEnabled()
	{
		return isOneRowSelected();
	}

	@Override
	public Image[] getIcons()
	{
	    return XIVImages.barIconProperties;
	}

}
