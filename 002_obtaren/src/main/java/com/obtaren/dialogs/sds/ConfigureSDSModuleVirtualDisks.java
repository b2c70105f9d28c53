/*
 * Switches the disk dialog to virtual disks: pattern mode on, virtual-disk title, labels and
 * messages, a default pattern of module_#_virtual_disk_{001}, and results built as
 * SDSModuleVirtualDisksData.
 */
package com.obtaren.dialogs.sds;

public class ConfigureSDSModuleVirtualDisks extends ConfigureSDSModuleDisks {

	private static final long serialVersionUID = 12L;
	private static final String PATTERN_DEFAULT_TEXT = "module_#_virtual_disk_{001}";

	public ConfigureSDSModuleVirtualDisks(int numberOfVirtualDisks, int numberOfSSD, int moduleIndex, 
			SDSModuleVirtualDisksData virtualDisksData, String moduleHostName, SDSModuleUniqueData usedData) {
		super(numberOfVirtualDisks, numberOfSSD, moduleIndex, virtualDisksData, moduleHostName, usedData, "DEPLOY_SDS_CONFIG_VIRTUAL_DISKS", true);
	}

	protected String getPatternText() {
		return PATTERN_DEFAULT_TEXT;
	}
	
	protected boolean isVirtualDiskMode() {
		return true;
	}
	
}
