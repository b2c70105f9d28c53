/*
 * Paints a dialog background from nine images: the four corners at their natural size, the edges
 * stretched along one axis, and the center stretched both ways. The corner size unit is the width
 * of the top-left image and serves as the thickness of every border band. For example, width 300
 * with a unit of 20 gives a stretched middle 260 wide. The middle sizes are set in the constructor
 * and recomputed by setSize.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVImages;

import java.awt.Graphics;

import javax.swing.JPanel;

public class XIVDialogBG extends JPanel  {
	private static final long serialVersionUID = 12L;

	private int middleWidth, middleHeight, unit;

	public XIVDialogBG(int width, int height) {
		unit= XIVImages.dialogTL.getWidth(null);
		middleWidth= width - 2*unit;
		middleHeight= height - 2*unit;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(XIVImages.dialogTL, 0, 0, this);	
		g.drawImage(XIVImages.dialogTM, unit, 0, middleWidth, unit, this);
		g.drawImage(XIVImages.dialogTR, unit+middleWidth, 0, this);
		g.drawImage(XIVImages.dialogML, 0, unit, unit, middleHeight, this);	
		g.drawImage(XIVImages.dialogMM, unit, unit, middleWidth, middleHeight, this);
		g.drawImage(XIVImages.dialogMR, unit+middleWidth, unit, unit, middleHeight, this);
		g.drawImage(XIVImages.dialogBL, 0, unit+middleHeight, this);
		g.drawImage(XIVImages.dialogBM, unit, unit+middleHeight, middleWidth, unit, this);
		g.drawImage(XIVImages.dialogBR, unit+middleWidth, unit+middleHeight, this);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		middleWidth= width - 2*unit;
		middleHeight= height - 2*unit;
	}

}
