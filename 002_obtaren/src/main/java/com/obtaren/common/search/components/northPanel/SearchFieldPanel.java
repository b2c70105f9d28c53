/*
 * Panel that paints its normal background and then draws the searchTextFieldL image at its
 * top-left corner.
 */
package com.obtaren.common.search.components.northPanel;

import com.obtaren.XIVImages;

import java.awt.Graphics;

import javax.swing.JPanel;

public class SearchFieldPanel extends JPanel
{

	private static final long serialVersionUID = 12L;
	
	public SearchFieldPanel()
	{
		super();
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		// The background is painted first so the image lands on top of it.
		super.paintComponent(g);
		g.drawImage(XIVImages.searchTextFieldL, 0, 0, this);
	}
	
}
