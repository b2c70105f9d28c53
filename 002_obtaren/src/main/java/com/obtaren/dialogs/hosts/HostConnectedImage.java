/*
 * Holds which of four ports of one interface are connected and paints them as a table-cell icon.
 * Callers clear the flags with resetPorts, then call setPort for each connected port. paintIcon
 * reads these flags and the current system's machine tree, drawing nothing when the interface is
 * absent or not OK. A wide cell on a system with support9_1_1 gets four coloured slots; otherwise
 * it gets one centred marker.
 */
package com.obtaren.dialogs.hosts;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVStatus.NodeStatus;
import com.obtaren.state.XIVState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

public class HostConnectedImage extends ImageIcon {

	private static final long serialVersionUID = 10L;

	// returned by getConnectedPort when more than one port is connected
	private static final int MANY_PORTS = 9;

	/**
	 * Each entry is 1 when that port is connected, else 0; setPort outside 0..3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] ports = new int[4];

	private int interfaceNo;

	public HostConnectedImage(int interfaceNo) {
		this.interfaceNo = interfaceNo;

		initialize();
	}

	private void initialize() {
		resetPorts();
	}

	public void resetPorts() {
		for (int i = 0; i < ports.length; i++)
			ports[i] = 0;
	}

	public void setPort(int index) {
		ports[index] = 1;
	}

	// bitmask of the connected ports
	public int getConnections() {
		// Example: ports 0 and 2 set give 1 + 4 = 5.
		int conn = 0;
		for (int i = 0; i < ports.length; i++)
			if (ports[i] == 1)
				conn += Math.pow(2, i);
		return conn;
	}

	public int getConnectedPort() {
		// Stays -1 when no port is set and becomes the index when exactly one is set.
		int connectedPort = -1;
		for (int i = 0; i < ports.length; i++) {
			if (ports[i] == 1) {
				if (connectedPort >= 0)
					return MANY_PORTS;

				connectedPort = i;
			}
		}

		return connectedPort;
	}

	@Override
	public String toString() {
		// Example: ports 1 and 3 give "1,3"; the trailing comma is cut, and no ports gives an
		// empty string.
		String formattedString = "";
		for (int i = 0; i < ports.length; i++) {
			if (ports[i] == 1) {
				formattedString += i + ",";
			}
		}
		if (formattedString.length() > 0)
			formattedString = formattedString.substring(0,
					formattedString.length() - 1);
		return formattedString;
	}

	public int getPortsAmount() {
		int amount = 0;
		for (int i = 0; i < ports.length; i++)
			if (ports[i] == 1)
				amount++;
		return amount;
	}

	@Override
	public boolean equals(Object other) {
		// Only the number of connected ports is compared, so {0} equals {3}; a null argument
		// throws NullPointerException.
		if (other.getClass() != HostConnectedImage.class)
			return false;

		if (getPortsAmount() == ((HostConnectedImage) other).getPortsAmount())
			return true;

		return false;
	}

	private boolean noInterface() {
		// A negative interface ID, or a status name other than "OK", counts as no interface.
		boolean interfaceEmpty = XIVState.getCurrentSystem().getMachineTree()
				.getInterface(interfaceNo).getID() < 0;
		if (interfaceEmpty
				|| !NodeStatus.NODE_STATUS[XIVState.getCurrentSystem()
						.getMachineTree().getInterfaceStatus(interfaceNo)]
						.equals("OK"))
			return true;

		return false;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (noInterface())
			return;

		// Splits the width into four slots with one-pixel gaps: width 105 gives 25, and slot i
		// starts at 1 + i*26.
		int oneWidth = (c.getWidth() - 5) / 4;
		g.setFont(XIVImages.connectedPortFont);

		if (oneWidth > 20 && XIVState.getCurrentSystem().support9_1_1) {
			int imageGap = (oneWidth - XIVImages.hostConnected.getIconWidth()) / 2;

			for (int i = 0; i < ports.length; i++) {
				g.setColor(XIVImages.tableHostCoBG[i]);
				g.fillRect((1 + i) + i * oneWidth, 0, oneWidth, c.getHeight());

				if (ports[i] == 1) {
					g.drawImage(XIVImages.hostConnected.getImage(),
							imageGap + i * (1 + oneWidth), 2, c);
					g.setColor(Color.BLACK);
					g.drawString("" + i, imageGap + i * (1 + oneWidth)
							+ XIVImages.hostConnected.getIconWidth() - 1, 19);
				}
			}
			return;
		}

		if (getConnectedPort() >= 0) {
			int connectedPort = getConnectedPort();

			int imageGap = (c.getWidth() - XIVImages.hostConnected
					.getIconWidth()) / 2;
			g.setColor(Color.BLACK);
			// MANY_PORTS exceeds the port count, so several connections show the multi-port image
			// instead of an index.
			if (connectedPort < ports.length) {
				g.drawImage(XIVImages.hostConnected.getImage(), imageGap, 2, c);
				if (XIVState.getCurrentSystem().support9_1_1)
					g.drawString("" + connectedPort, imageGap
							+ XIVImages.hostConnected.getIconWidth() - 1, 19);
			} else {
				g.drawImage(XIVImages.portsConnected.getImage(), imageGap - 1,
						1, c);
			}
		}

	}

}
