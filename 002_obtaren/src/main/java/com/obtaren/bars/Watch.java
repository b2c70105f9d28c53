/*
 * Holds the I/O rate for one interface of the current system and turns it into an index from 0 to
 * 40. The rate is kept only when the interface ID is non-negative and the status reported for this
 * watch's index is "OK"; the panel paints nothing.
 */
package com.obtaren.bars;

import com.obtaren.common.XIVStatus.NodeStatus;
import com.obtaren.state.XIVState;

import java.awt.Graphics;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class Watch extends JPanel {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(Watch.class);

	private int interfaceIOps;
	private int indIndex;
	private int watchIndex;
	private int interfaceID;
	private boolean isValidInterface;

	public Watch(int index) {
		super();
		watchIndex = index;
		initialize();
	}

	private void initialize() {
		this.setLayout(null);
		// Starts with ID -1, so the interface is invalid and both the rate and the index are 0.
		updateInterface(-1, 0);
	}

	private void updateInterface(int interfaceID, int interfaceIOps) {
		this.interfaceID = interfaceID;

		// Because of the && short-circuit, a negative ID skips the status lookup.
		isValidInterface = interfaceID >= 0
				&& NodeStatus.NODE_STATUS[XIVState.getCurrentSystem().getMachineTree().getInterfaceStatus(watchIndex)].equals("OK");

		log.debug(isValidInterface ? interfaceID + " - " + watchIndex + " - "
				+ NodeStatus.NODE_STATUS[XIVState.getCurrentSystem().getMachineTree().getInterfaceStatus(watchIndex)] : "Not valid interface");

		this.interfaceIOps = isValidInterface ? interfaceIOps : 0;
		// The rate is scaled so that 20000 maps to 40: 10000 gives 20, and 25000 gives 50, which
		// is capped at 40.
		indIndex = Math.min(this.interfaceIOps * 40 / 20000, 40);
	}

	protected void paintComponent(Graphics g) {
	}

}
