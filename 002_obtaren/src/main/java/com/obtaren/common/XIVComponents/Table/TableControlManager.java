/*
 * Resets the column layout of eight desktop frames in one static call, reaching each frame through
 * the shared XIVDesktop instance.
 */
package com.obtaren.common.XIVComponents.Table;

import com.obtaren.XIVDesktop;

public class TableControlManager
{

	/**
	 * The frames are reset one after another in the listed order, so an exception from any of them
	 * leaves the later frames unreset.
	 */
	public static void resetAllTablesColumns()
	{
		XIVDesktop.getInstance().getEventsFrame().resetTableColumns();
		XIVDesktop.getInstance().getIPInterfacesFrame().resetTableColumns();
		XIVDesktop.getInstance().getLUNsMapsFrame().resetTableColumns();
		XIVDesktop.getInstance().getMapLUNsFrame().resetTableColumns();
		XIVDesktop.getInstance().getHostsFrame().resetTableColumns();
		XIVDesktop.getInstance().getVolumesFrame().resetTableColumns();
		XIVDesktop.getInstance().getSnapshotsTreeFrame().resetTableColumns();
		XIVDesktop.getInstance().getUsersFrame().resetTableColumns();
	}
}
