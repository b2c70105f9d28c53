/*
 * Transparent panel that paints a nine-slice dialog frame across its current size through
 * ViewUtils.drawNineSlices. Because the size is read at each paint, the frame follows any resize.
 * Optional paint insets shrink the painted area inside the panel. The main method shows it in a
 * demo window.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVImages;
import com.obtaren.common.util.ViewUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class XIVDialogBGResizable extends JPanel  {
	private static final long serialVersionUID = 12L;
	
	private int unit;

	private Insets paintInsets= null;

	/**
	 * Three images per row, in order top, middle, then bottom; an array passed to the Image[]
	 * constructor replaces this one after the default constructor has run.
	 */
	private Image[] imgs= new Image[] {
			XIVImages.dialogTL, XIVImages.dialogTM, XIVImages.dialogTR,
			XIVImages.dialogML, XIVImages.dialogMM, XIVImages.dialogMR,
			XIVImages.dialogBL, XIVImages.dialogBM, XIVImages.dialogBR
	};

	public XIVDialogBGResizable(Image[] imgs) {
		this();
		this.imgs= imgs;
	}

	public XIVDialogBGResizable(LayoutManager layout) {
		super(layout);
		this.unit= XIVImages.dialogTL.getWidth(null);
		setOpaque(false);
	}

	public XIVDialogBGResizable() {
		this.unit= XIVImages.dialogTL.getWidth(null);
		this.setOpaque(false);
	}


	@Override
	public Insets getInsets() {
		return super.getInsets();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
	}


	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// getSize returns a new Dimension, so shrinking it here does not change the panel. With
		// insets of 8 left, 1 right and 0 top and bottom on a 200x200 panel, the frame is drawn at
		// (8, 0) with a size of 191x200.
		Dimension size= getSize();
		int  leftStart= 0;
		int  topStart= 0;
		if (paintInsets!=null) {
			size.width-= (paintInsets.left+ paintInsets.right);
			size.height-= (paintInsets.top+ paintInsets.bottom);
			leftStart= paintInsets.left;
			topStart= paintInsets.top;
		}

		ViewUtils.drawNineSlices(imgs, 
				new Rectangle(leftStart,  // x
						topStart, // y
						size.width, // width
						size.height), // height
						g, 	null);
	}

	public void setPaintInsets(Insets paintInsets) {
		this.paintInsets= paintInsets;
	}

	/**
	 * Demo: a label inside the frame panel, with empty borders on both the outer panel and the
	 * frame panel; closing the window ends the process with status 1.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		JPanel p = new JPanel(new BorderLayout());

		Dimension preferredSize= new Dimension(200, 200);
		p.setBorder(BorderFactory.createEmptyBorder(10, 40, 50, 11));
		XIVDialogBGResizable xiv = new XIVDialogBGResizable();
		xiv.setOpaque(false);
		xiv.setMinimumSize(preferredSize);
		xiv.setMaximumSize(preferredSize);
		p.add(xiv);

		JLabel comp= new JLabel("dsfsddfffddfsdfs");
		xiv.add(comp);
		xiv.setBorder(BorderFactory.createEmptyBorder(100, 40, 50, 11));
		p.setBackground(XIVImages.dialogBG);

		f.setContentPane(p);

		f.setVisible(true);
		
		f.pack();


		//Close the application when the window is close.  
		f.addWindowListener(new WindowAdapter() {  
			public void windowClosing(WindowEvent e) {  
				System.exit( 1 );  
			}  
		});
	}

}
