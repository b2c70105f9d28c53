/*
 * Creates a license through LicensingUtil.createLicense and refreshes the license table only when
 * a license comes back, so a null result leaves the table as it is.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.msms.license.License;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionSDSLicenseAdd extends XIVActionSDSLicense
{
    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = ActionConstants.ADD;

    public XIVActionSDSLicenseAdd(SDSLicensingTable element)
    {
        super(DISPLAY_NAME, element, XIVActionSDSLicenseAdd.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e)
    {
        License createdLicense = LicensingUtil.createLicense();
        
        // Skipping the refresh on null means the table is reloaded only when a new license was
        // actually returned.
        if ( createdLicense != null ) {
            getElement().refreshTable(true);
        }
    }

    @Override
    public boolean isEnabled()
    {
        // Always enabled, whatever is selected, since adding needs no existing row.
        return true;
    }

    @Override
    public Image[] getIcons()
    {
        return XIVImages.barIconAdd;
    }

}
