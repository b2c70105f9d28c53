/*
 * Turns an enum value into display text: first the entry for getEnumLocalKey in the parameter's
 * bundle, then the global enum entry for getEnumGlobalKey, then the raw value text.
 */
package com.obtaren.globalization;

import java.util.ResourceBundle;

public class EnumHandler extends FormatHandler {

	@Override
	protected void initFormatter() {
		// not used

	}

	public String getFormatedValue() {
		String str = getLocalValue();
		if (str != null) {
			return str;
		}

		return getGlobalValue();
	}

	private String getGlobalValue() {
		String globalKey = parameter.getEnumGlobalKey();
		try {
			return BundleManager.getInstance().getGlobalEnumValue(globalKey);
		} catch (Exception e) {
			return parameter.getOriginalValueAsString();
		}
	}

	private String getLocalValue() {
		String localKey = parameter.getEnumLocalKey();
		ResourceBundle bundle = parameter.getBundle();
		try {
			// Any lookup failure returns null so the global entry is tried next.
			return bundle.getString(localKey);
		} catch (Exception e) {
			return null;
		}
	}
}
