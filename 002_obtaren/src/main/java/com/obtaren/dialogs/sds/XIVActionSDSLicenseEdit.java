/*
 * Passes the single selected license to LicensingUtil.updateLicense and then refreshes the table.
 * It is enabled only while isOneRowSelected holds, so getSelectedObjet has one row to return and
 * cast to License.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.msms.license.License;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionSDSLicenseEdit extends XIVActionSDSLicense
{
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.EDIT;

	public XIVActionSDSLicenseEdit(SDSLicensingTable element)
	{
		super(DISPLAY_NAME, element, XIVActionSDSLicenseEdit.class.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		//Edit selected license
	
		License selection = (License)getElement().getSelectedObjet();
		LicensingUtil.updateLicense(selection);
		// The refresh runs after every update call, whatever updateLicense did, so the table
		// always reloads once the edit returns.
		getElement().refreshTable(true);
	}
	
	@Override
	public boolean isEnabled()
	{
		//Don't allow editing when we have more than one license selected
		return isOneRowSelected();
	}

	@Override
	public Image[] getIcons()
	{
	    return XIVImages.barIconEdit;
	}

}
