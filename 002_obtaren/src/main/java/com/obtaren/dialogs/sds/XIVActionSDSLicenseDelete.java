/*
 * Deletes the selected licenses from the license table after a confirmation whose wording depends
 * on the selection. For a single license the message separates perpetual or still-valid licenses,
 * licenses expired less than 12 months ago, and older ones. Several selected licenses get one
 * multi-delete message. isEnabled allows one row of any kind, or several rows only when every one
 * is a non-perpetual license that expired at least 12 months ago. Each license is deleted through
 * LicensingUtil and the table is refreshed once at the end.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.util.Util;
import com.obtaren.common.Constants;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.msms.license.License;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class XIVActionSDSLicenseDelete extends XIVActionSDSLicense
{
    private static final long serialVersionUID = 12L;	
	private static final String DISPLAY_NAME = ActionConstants.DELETE;

	public XIVActionSDSLicenseDelete(SDSLicensingTable element)
	{
		super(DISPLAY_NAME, element, XIVActionSDSLicenseDelete.class.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		List<Object> selectedObjects = getElement().getSelectedObjects();
		
		// With nothing selected, no dialog is shown and nothing is deleted.
		if (Util.isEmpty(selectedObjects)) {
			return;
		}
		
		String message;
		
		if (selectedObjects.size() == 1) {

			License selectedLicense = (License) selectedObjects.iterator().next();
			
			if (selectedLicense.getType() == com.obtaren.core.common.Constants.LicenseType.PERPETUAL) {
				message = XIVProperties.getInstance().getMessageProperty("LICENSE_DELETE_CONFIRMATION_FOR_NOT_EXPIRED");
			} else {
			
				// cal becomes the expiry date plus 12 months. If now is before expiry, the
				// not-expired message is used. If now is between expiry and that cutoff, the
				// under-12 message carries the expiry date. From the cutoff on, the over-12
				// message carries the number 12.
				final Calendar cal = Calendar.getInstance();
				cal.setTime(selectedLicense.getExpirationDate());
				cal.add(Calendar.MONTH, 12);

				Date currentDate = Calendar.getInstance().getTime();

				if (currentDate.before(selectedLicense.getExpirationDate())) {
					message = XIVProperties.getInstance().getMessageProperty("LICENSE_DELETE_CONFIRMATION_FOR_NOT_EXPIRED");
				} else if (currentDate.before(cal.getTime())) {
					message = XIVProperties.getInstance().getMessageProperty("LICENSE_DELETE_CONFIRMATION_FOR_EXPIRED_LT_12", selectedLicense.getExpirationDate());

				} else {
					message = XIVProperties.getInstance().getMessageProperty("LICENSE_DELETE_CONFIRMATION_FOR_EXPIRED_GT_12", 12);
				}
			}
		} else {
			message = XIVProperties.getInstance().getMessageProperty("LICENSE_MULTI_DELETE_CONFIRMATION_FOR_EXPIRED");
		}
		
		// A declined confirmation returns before any license is touched.
		if (!MessageDialogs.confirmMessageWithNote(message, 85, 2, 
													ActionConstants.DELETE_LICENSE, 0, null, null, (String[])null)) {
			return;
		}
		
		
		// If one deleteLicense call throws, the loop stops and refreshTable below is not reached.
		for (Object license : selectedObjects) {
			LicensingUtil.deleteLicense((License) license);
		}
		
		getElement().refreshTable(true);
	}
	
	@Override
	public boolean isEnabled()
	{
		// A single row can always be deleted; multiple rows need the stricter year-old check
		// below.
		return isOneRowSelected() || areAllSelectedLicensesExpiredMoreThanYearAgo();
	}
	
	/**
	 * Returns true only when the selection is non-empty and every license is non-perpetual and
	 * expired at least 12 months ago; the first license that fails either test ends the loop with
	 * false.
	 */
	private boolean areAllSelectedLicensesExpiredMoreThanYearAgo()
	{
		List<Object> licenses = getElement().getSelectedObjects();
		
		final Date currentDate = Calendar.getInstance().getTime();
		
		if (Util.isEmpty(licenses)) {
			return false;
		}
		
		for (Object licenseObj : licenses) {
			
			License license = (License) licenseObj;
			
			Date expDate = license.getExpirationDate();
			
			final boolean isTypePerpetual = license.getType() == com.obtaren.core.common.Constants.LicenseType.PERPETUAL;
			// An expiry equal to the current instant counts as expired, because before() is false
			// for equal dates.
			final boolean isExpired = !isTypePerpetual && !currentDate.before(expDate);			
			
			if (isExpired) {
				
				final Calendar cal = Calendar.getInstance();
				cal.setTime(expDate);
				cal.add(Calendar.MONTH, 12);
				
				// Reaching the 12-month cutoff exactly counts as expired more than a year ago,
				// since before() is false on equality.
				boolean expiredLessThanYearAgo = currentDate.before(cal.getTime());
				
				if (expiredLessThanYearAgo) {
					return false;
				}
			} else {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public Image[] getIcons()
	{
	    return XIVImages.barIconDelete;
	}

}
