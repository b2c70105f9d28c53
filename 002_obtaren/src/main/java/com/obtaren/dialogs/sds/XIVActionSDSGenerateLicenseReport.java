/*
 * Toolbar action named "Generate Report" with the PDF icon. It is always enabled and hands all
 * report work to LicensingUtil.generateReport, passing nothing from the event or the selection, so
 * whatever the report contains is decided entirely inside that utility method.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.manager.Selection;
import com.obtaren.stage.action.XIVAction;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionSDSGenerateLicenseReport extends XIVAction<Selection>
{
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = "Generate Report";

	public XIVActionSDSGenerateLicenseReport(Selection selection, SDSLicensingTable viewComponent)
	{
		super(DISPLAY_NAME, selection,XIVActionSDSGenerateLicenseReport.class.getCanonicalName());

	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public Image[] getIcons()
	{
		return XIVImages.barIconGeneratePDF;
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
	    LicensingUtil.generateReport();
	}

}
