/*
 * Reuses the two-list storage of SDSModuleDisksData for virtual names. Its extra getters return
 * the same live lists, and the inherited getClass test keeps it from ever equaling a plain
 * SDSModuleDisksData.
 */
package com.obtaren.dialogs.sds;

import java.util.List;

public class SDSModuleVirtualDisksData extends SDSModuleDisksData {

	public SDSModuleVirtualDisksData() {
		super();
	}
	
	public SDSModuleVirtualDisksData(String[] virutalDiskNames, String[] virutalSSDNames) {
		super(virutalDiskNames, virutalSSDNames);
	}
	
	public List<String> getVirtualDisksNames() {
		return super.getDisksNames();
	}
	
	public List<String> getVirutalSSDNames() {
		return super.getSSDNames();
	}
}
