/*
 * Base for the license-table actions: it is enabled by default, narrows getElement to
 * SDSLicensingTable so subclasses call table methods without casting, and holds the xml extension
 * shared by import and export.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.stage.action.XIVListsDialogXModelAction;

public class XIVActionSDSLicense extends XIVListsDialogXModelAction
{
	private static final long serialVersionUID = 12L;
    protected static final String XML_EXT = "xml";
	
	public XIVActionSDSLicense(String name, SDSLicensingTable element, String actionId)
	{
		super(name, element, actionId);
	}
	
	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public SDSLicensingTable getElement() {
		return (SDSLicensingTable)super.getElement();
	}
}
