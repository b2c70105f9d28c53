/*
 * Wraps a caller-supplied panel in a BorderLayout, with that panel in the centre above a lazily
 * created south strip, and paints a slice of a shared background image behind both.
 */
package com.obtaren.common.XIVComponents;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;

import java.awt.BorderLayout;
import java.awt.Graphics;

import javax.swing.JPanel;

public class XIVPanel extends JPanel {

	private static final long serialVersionUID = 10L;
	private JPanel jPanelS = null;

	/**
	 * This is the constructor
	 */
	public XIVPanel(JPanel mainPanel) {
		super();
		initialize(mainPanel);
	}

	/**
	 * This method initializes this
	 */
	private void initialize(JPanel mainPanel) {
        this.setLayout(new BorderLayout());
        this.add(mainPanel, BorderLayout.CENTER);
        this.add(getJPanelS(), BorderLayout.SOUTH);
	}
	
	/**
	 * This method initializes jPanelS
	 */
	private JPanel getJPanelS() {
		// The strip is created on the first call and the same instance is returned afterwards.
		if (jPanelS == null) {
			jPanelS = new JPanel();
			jPanelS.setBackground(XIVImages.transparentBG);
		}
		return jPanelS;
	}

	protected void paintComponent(Graphics g) {
		// Copies a panel-sized window of portalBG at 1:1 scale, offset from XIVMachineLayout's
		// table shifts; for example, shifts of 50 and 80 on a 200x100 panel copy the source
		// rectangle (47,21)-(247,121).
		g.drawImage(XIVImages.portalBG, 0, 0, this.getWidth(), this.getHeight(), 
				XIVMachineLayout.tablesShiftX-3, XIVMachineLayout.tablesShiftY-59, 
				XIVMachineLayout.tablesShiftX-3 + this.getWidth(), XIVMachineLayout.tablesShiftY-59 + this.getHeight(), this);
	}

}
