package com.obtaren.common.XIVComponents.panel;

import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;

import java.awt.BorderLayout;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A panel that paints a region of the portal background image behind its
 * content.
 * 
 * Use only in cases where the panel is the top most panel in a window. Typical
 * use is the use for the full window content.
 * 
 * @deprecated use only in special situations!
 */
@Deprecated
public class XIVPanel extends JPanel {

	private static final long serialVersionUID = 12L;
	private JPanel jPanelS = null;

	public XIVPanel(JPanel mainPanel) {
		initialize(mainPanel);
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize(JPanel mainPanel) {
		this.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * This method initializes jPanelS
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelS() {
		if (jPanelS == null) {
			jPanelS = new JPanel();
			jPanelS.setOpaque(false);
		}
		return jPanelS;
	}

	/**
	 * Does not call super, so only the image is painted. It copies an unscaled, panel-sized region
	 * of portalBG starting at (tablesShiftX − 3, tablesShiftY − 27). For example, shifts of 40 and
	 * 60 on a 200×100 panel copy source (37,33)–(237,133).
	 */
	protected void paintComponent(Graphics g) {
		g.drawImage(XIVImages.portalBG, 0, 0, getWidth(), getHeight(),
					XIVMachineLayout.tablesShiftX - 3, XIVMachineLayout.tablesShiftY - 27,
					(XIVMachineLayout.tablesShiftX - 3) + getWidth(), (XIVMachineLayout.tablesShiftY - 27) + getHeight(), this);
	}
}
