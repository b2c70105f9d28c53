/*
 * Combo box for the login screen that installs its own UI delegate, passes null as the parent's
 * second argument, and ignores enabled-state look changes.
 */
package com.obtaren.common.XIVComponents.Button;

import com.obtaren.common.XIVComponents.combo.XIVComboBoxUI;
import com.obtaren.common.XIVComponents.combo.XIVLoginComboBoxUI;

public class XIVLoginComboBox extends XIVComboBox {
	
	private static final long serialVersionUID = 1L;

	public XIVLoginComboBox(Object[] initialList) {
		super(initialList, null);
	}
	
	@Override
	protected XIVComboBoxUI createXIVComboBoxUI() {
		return new XIVLoginComboBoxUI();
	}

	@Override
	protected void handleEnabledLookAndFeel(boolean enabled) {}

}
