/*
 * Disk variant whose module component id is bound to the msms_module_compoent_id attribute and
 * stored through the inherited setter.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

public class SSD extends Disk
{
	private static final long serialVersionUID = 1L;
	public static final String SSD_SET = "SSD Set";
	public SSD()
	{
		super();
	}

	@Attribute("msms_module_compoent_id")
	public void setModuleComponentIdForSSD(String parentId) 
	{
		super.setModuleComponentId(parentId);
	}
}
