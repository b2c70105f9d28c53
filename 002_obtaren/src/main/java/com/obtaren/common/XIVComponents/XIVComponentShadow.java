/*
 * Wraps a given component in a transparent panel that draws a drop shadow along its right and
 * bottom edges. The component fills the centre of a BorderLayout; the east strip holds an optional
 * blank gap, a top-right corner image and a right edge piece, and the south strip holds a
 * bottom-left corner, a stretching bottom edge piece and a bottom-right corner. One flag chosen at
 * construction selects small or normal shadow images and the matching size constants for every
 * piece. Each piece is built once by its lazy getter, and all of them are created during
 * construction.
 */
package com.obtaren.common.XIVComponents;

import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.forms.BShadow;
import com.obtaren.forms.RShadow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class XIVComponentShadow extends JPanel {

	private static final long serialVersionUID = 12L;

	private JPanel jPanelTR = null;
	private JPanel jPanelR = null;
	private JPanel jPanelBL = null;
	private JPanel jPanelB = null;
	private JPanel jPanelBR = null;
	private JPanel jPanelEast = null;
	private JPanel jPanelSouth = null;
	/**
	 * Height in pixels of blank space placed above the top-right corner; zero or a negative value
	 * adds none.
	 */
	private int emptyNorthGap = 0;
	/**
	 * Fixed after construction; the corner painters read it on every repaint, so all pieces keep
	 * the same size set.
	 */
	private boolean shouldUseSmallShadow = false;

	public XIVComponentShadow(JComponent contentPanel) {
		this(contentPanel, false, 0);
	}

	public XIVComponentShadow(JComponent contentPanel, int northGap) {
		this(contentPanel, false, northGap);
	}

	public XIVComponentShadow(JComponent contentPanel, boolean shouldUseSmallShadow, int emptyNorthGap) {
		super();
		// Both fields must be set before initialize, because the getters it calls read them to
		// pick sizes, images and whether to add the gap.
		this.emptyNorthGap = emptyNorthGap;
		this.shouldUseSmallShadow = shouldUseSmallShadow;
		initialize(contentPanel);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize(JComponent contentPanel) {
		this.setOpaque(false);
		this.setLayout(new BorderLayout());
		// The content takes the centre so it gets all space left after the east and south strips
		// take their preferred sizes.
		this.add(contentPanel, java.awt.BorderLayout.CENTER);
		this.add(getJPanelEast(), java.awt.BorderLayout.EAST);
		this.add(getJPanelSouth(), java.awt.BorderLayout.SOUTH);
	}

	/**
	 * This method initializes jPanelEast
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelEast() {
		if (jPanelEast == null) {
			jPanelEast = new JPanel();
			FlowLayout flowLayout = new FlowLayout();
			// A zero vertical gap keeps FlowLayout from adding space above the first row and
			// between rows, so the shadow pieces sit flush.
			flowLayout.setVgap(0);
			jPanelEast.setLayout(flowLayout);
			jPanelEast.setOpaque(false);
			XIVMachineLayout.setComponentHeightFitSize(jPanelEast, shouldUseSmallShadow ? XIVMachineLayout.tableSmallShadowWidth
					: XIVMachineLayout.tableShadowWidth);
			if (emptyNorthGap > 0) {
				// The rigid area is as wide as the strip's preferred width, so it fills a whole
				// row and pushes the corner down; for example a gap of 10 moves the corner 10
				// pixels lower.
				jPanelEast.add(Box.createRigidArea(new Dimension((int) jPanelEast.getPreferredSize().getWidth(), emptyNorthGap)), null);
			}
			// Added in this order so the corner is laid out above the right edge piece.
			jPanelEast.add(getJPanelTR(), null);
			jPanelEast.add(getJPanelR(), null);
		}
		return jPanelEast;
	}

	/**
	 * This method initializes jPanelSouth
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelSouth() {
		if (jPanelSouth == null) {
			jPanelSouth = new JPanel();
			jPanelSouth.setLayout(new BorderLayout());
			jPanelSouth.setOpaque(false);
			XIVMachineLayout.setComponentWidthFitSize(jPanelSouth, shouldUseSmallShadow ? XIVMachineLayout.tableSmallShadowHeight
					: XIVMachineLayout.tableShadowHeight);
			jPanelSouth.add(getJPanelBL(), java.awt.BorderLayout.WEST);
			// The bottom edge sits in the centre so it stretches between the two fixed-size
			// corners in the west and east.
			jPanelSouth.add(getJPanelB(), java.awt.BorderLayout.CENTER);
			jPanelSouth.add(getJPanelBR(), java.awt.BorderLayout.EAST);
		}
		return jPanelSouth;
	}

	/**
	 * This method initializes jPanelTR
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelTR() {
		if (jPanelTR == null) {
			jPanelTR = new JPanel() {
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g) {
					// Super is not called; with the panel transparent only the corner image is
					// painted, at its natural size from the top-left.
					g.drawImage(shouldUseSmallShadow ? XIVImages.tableSmallShadowTR : XIVImages.tableShadowTR, 0, 0, this);
				}
			};
			jPanelTR.setOpaque(false);
			XIVMachineLayout.setComponentSize(jPanelTR, shouldUseSmallShadow ? XIVMachineLayout.cornerSmallShadowDimension
					: XIVMachineLayout.cornerShadowDimension);
		}
		return jPanelTR;
	}

	/**
	 * This method initializes jPanelR
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelR() {
		if (jPanelR == null) {
			jPanelR = new RShadow(shouldUseSmallShadow);
			jPanelR.setOpaque(false);
			// Uses the same width constant as the east strip so the edge piece lines up with the
			// corner above it.
			XIVMachineLayout.setComponentExtendedHeightFitSize(jPanelR, shouldUseSmallShadow ? XIVMachineLayout.tableSmallShadowWidth
					: XIVMachineLayout.tableShadowWidth);
		}
		return jPanelR;
	}

	/**
	 * This method initializes jPanelBL
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelBL() {
		if (jPanelBL == null) {
			jPanelBL = new JPanel() {
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g) {
					g.drawImage(shouldUseSmallShadow ? XIVImages.tableSmallShadowBL : XIVImages.tableShadowBL, 0, 0, this);
				}
			};
			jPanelBL.setOpaque(false);
			XIVMachineLayout.setComponentSize(jPanelBL, shouldUseSmallShadow ? XIVMachineLayout.cornerSmallShadowDimension
					: XIVMachineLayout.cornerShadowDimension);
		}
		return jPanelBL;
	}

	/**
	 * This method initializes jPanelB
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelB() {
		if (jPanelB == null) {
			jPanelB = new BShadow(shouldUseSmallShadow);
			jPanelB.setOpaque(false);
			XIVMachineLayout.setComponentWidthFitSize(jPanelB, shouldUseSmallShadow ? XIVMachineLayout.tableSmallShadowHeight
					: XIVMachineLayout.tableShadowHeight);
		}
		return jPanelB;
	}

	/**
	 * This method initializes jPanelBR
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelBR() {
		if (jPanelBR == null) {
			jPanelBR = new JPanel() {
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g) {
					// Draws from the preloaded image set, unlike the other two corners, which use
					// the ordinary image set.
					g.drawImage(shouldUseSmallShadow ? XIVPreloadImages.tableSmallShadowBR : XIVPreloadImages.tableShadowBR, 0, 0, this);
				}
			};
			jPanelBR.setOpaque(false);
			XIVMachineLayout.setComponentSize(jPanelBR, shouldUseSmallShadow ? XIVMachineLayout.cornerSmallShadowDimension
					: XIVMachineLayout.cornerShadowDimension);
		}
		return jPanelBR;
	}

}
