/*
 * Search text field that shows a clear icon at its right edge while it holds text. A press inside
 * the icon's column empties the field, and moving the pointer over that column shows the default
 * cursor instead of the text cursor. Both listeners are fields, and the hit test shares its
 * position calculation with painting through getClearIconX.
 */
package com.obtaren.common.search.components.northPanel;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.util.ViewUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.JTextField;

public class SearchText extends JTextField
{

	private static final long serialVersionUID = 12L;
	
	public SearchText()
	{
		// Field initializers run before the constructor body, so both listener fields are already
		// set here.
		addMouseListener(clickListener);
		addMouseMotionListener(moveListener);
	}
	
	/**
	 * Only x is tested, with both ends inclusive. E.g. width 200 and a 16-pixel icon give the
	 * range 177 to 193, at any height, whether or not the icon is drawn.
	 */
	private boolean isOverClearIcon(Point p)
	{
		int clearPxStart = getClearIconX();
		int clearPxEnd = clearPxStart + 
							XIVImages.searchTextFieldXIcon.getWidth(this);
		
		return !(p.x < clearPxStart ||
				p.x > clearPxEnd);
	}
	
	private MouseListener clickListener = new MouseAdapter()
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			Point p = e.getPoint();
			if (isOverClearIcon(p))
			{
				setText("");
			}
		}
	};
	
	private MouseMotionListener moveListener = 
			new MouseMotionAdapter()
			{
				@Override
				public void mouseMoved(MouseEvent e)
				{
					Point p = e.getPoint();
					if (isOverClearIcon(p))
					{
						setCursor(XIVPreloadImages.DefaultCursor);
					}
					else if (getCursor().getType() == XIVPreloadImages.DefaultCursor.getType())
					{
						setCursor(XIVPreloadImages.TextCursor);
					}
				}
				
			};
	
	/**
	 * The icon's left edge sits 7 pixels plus the icon width in from the right edge.
	 */
	private int getClearIconX()
	{
		return this.getWidth() - 
					XIVImages.searchTextFieldXIcon.getWidth(this) - 7;
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		ViewUtils.enableAntiAliasing((Graphics2D)g);
		super.paintComponent(g);
		// The icon is drawn only when there is text to clear.
		if (!getText().isEmpty())
		{
			int x = getClearIconX();
			// Centers the icon vertically, e.g. height 30 and a 16-pixel icon give y=7.
			int y = (this.getHeight() - 
						XIVImages.searchTextFieldXIcon.getHeight(this))/2;
			g.drawImage(XIVImages.searchTextFieldXIcon, x, y, this);
		}
	}

}
