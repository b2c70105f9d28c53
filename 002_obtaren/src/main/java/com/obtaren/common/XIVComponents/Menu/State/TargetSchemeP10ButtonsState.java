package com.obtaren.common.XIVComponents.Menu.State;

import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;

import java.util.Vector;

/**
 * Selection in the connectivity view between the local system and a target: a local component,
 * a remote component, or connections. Indexes are offsets into the view's areas, -1 when
 * nothing is selected on that side. All values are stored by reference.
 */
public class TargetSchemeP10ButtonsState extends XIVButtonsState {

	private int localComponentSelected;
	private int remoteComponentSelected;
	private int[] connectionsSelected;
	private Vector<XIVComponentArea> areas;
	private XIVComponentArea area;
	private String targetProtocol;
	private String remoteWWPNorIP;
	private String targetName;

	/**
	 * @param localComponentSelected index of the selected local component, or -1
	 * @param remoteComponentSelected index of the selected remote component, or -1
	 * @param connectionsSelected indexes of the selected connections, empty when none
	 * @param areas the areas of the selected connections, null when no connection is selected
	 * @param area the area the menu acts on, or null
	 * @param targetProtocol the protocol of the target
	 * @param remoteWWPNorIP WWPN or IP address of the selected port, or null
	 * @param targetName the name of the target
	 */
	public TargetSchemeP10ButtonsState(int localComponentSelected, int remoteComponentSelected, int[] connectionsSelected,
			Vector<XIVComponentArea> areas, XIVComponentArea area, String targetProtocol, String remoteWWPNorIP,
			String targetName) {
		this.localComponentSelected = localComponentSelected;
		this.remoteComponentSelected = remoteComponentSelected;
		this.connectionsSelected = connectionsSelected;
		this.areas = areas;
		this.area = area;
		this.targetProtocol = targetProtocol;
		this.remoteWWPNorIP = remoteWWPNorIP;
		this.targetName = targetName;
	}

	public int getLocalComponentSelected() {
		return localComponentSelected;
	}

	public int getRemoteComponentSelected() {
		return remoteComponentSelected;
	}

	public int[] getConnectionsSelected() {
		return connectionsSelected;
	}

	public Vector<XIVComponentArea> getAreas() {
		return areas;
	}

	public XIVComponentArea getArea() {
		return area;
	}

	public String getTargetProtocol() {
		return targetProtocol;
	}

	public String getRemoteWWPNorIP() {
		return remoteWWPNorIP;
	}

	public String getTargetName() {
		return targetName;
	}

	/**
	 * Counts the selected connections and the selected local and remote components.
	 */
	private int getSelectedCount() {
		int count = connectionsSelected == null ? 0 : connectionsSelected.length;
		if (localComponentSelected >= 0) {
			count++;
		}
		if (remoteComponentSelected >= 0) {
			count++;
		}
		return count;
	}

	@Override
	public boolean isNoItemSelected() {
		return getSelectedCount() == 0;
	}

	@Override
	public boolean isOneItemSelected() {
		return getSelectedCount() == 1;
	}
}
