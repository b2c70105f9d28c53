package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/**
 * One name/value entry of a configuration list (e.g. config_get). The entry is identified by its
 * name, so it can be looked up by the lower-cased config key.
 */
public class ConfigEntry extends XIVLogicalObject {

	private static final long serialVersionUID = 12L;

	private String value;

	public String getValue() {
		return value;
	}

	@Attribute("value")
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getUniqueId() {
		return getName();
	}
}
