/*
 * Logical object whose setName override only binds the name to the "gp_name" attribute.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

public class GroupPool extends XIVLogicalObject {

	private static final long serialVersionUID = 4650626647658110667L;

	@Override
	@Attribute(value = "gp_name")
	public void setName(String name) {
		super.setName(name);
	}
}
