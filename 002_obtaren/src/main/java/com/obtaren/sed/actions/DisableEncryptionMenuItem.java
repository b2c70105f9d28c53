/*
 * Menu item that shows the localized "disable encryption" text from the toolbars bundle and passes
 * clicks to the listener supplied by the caller.
 */
package com.obtaren.sed.actions;

import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.event.ActionListener;
import java.util.Map;

public class DisableEncryptionMenuItem extends XIVTooltipExtendedMenuItem {

	
	/**
	 * Resolved once, when the class is initialized, and then shared by every instance.
	 */
	private static final String	MENU_TOOLS_MENU_SETTINGS_SECURITY_DISABLE_ENCRYPTION_TEXT = BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_TOOLS_MENU_SETTINGS_SECURITY_DISABLE_ENCRYPTION");	

	public DisableEncryptionMenuItem(ActionListener listener) {
		super("", "", false, false, (Map) null, null);
		setId("MENU_TOOLS_MENU_SETTINGS_SECURITY_DISABLE_ENCRYPTION");
		addActionListener(listener);
	}

	@Override
	public String getText() {
		return MENU_TOOLS_MENU_SETTINGS_SECURITY_DISABLE_ENCRYPTION_TEXT;
	}
}
