/*
 * Shows one statistics object title, taken from ST_TITLE at the given index, as a label with an
 * icon that reacts to the mouse. Hovering, or a call to setSelected, makes paintComponent draw the
 * over icon on top of the normal one. A click passes the index to the statistics frame's
 * objectClicked. Tooltips appear only when the title is cut off, and they use the shared
 * XIVToolTip look and placement.
 */
package com.obtaren.statistics.objects;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JToolTip;

import org.apache.log4j.Logger;

public class StatisticsObjectLabel extends JLabel implements XIVTooltipable
{
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(StatisticsObjectLabel.class);
	private int index;
	private int rows;
	
	private boolean isOver = false;
	private boolean isSelected = false;
	
	/**
	 * index must be a valid position in ST_TITLE, or the super call throws before any field is
	 * set.
	 */
	public StatisticsObjectLabel(int rows, int index)
	{
		super(Constants.ST_TITLE[index]);
		setFont(XIVImages.statisticsRadioFont);
		
		this.rows = rows;
		this.index = index;
		
		initialize();
	}

	private void initialize()
	{
		setIcon(XIVImages.objectIconUp);

		addMouseListener(new MouseAdapter()
		{
	
			public void mouseEntered(MouseEvent e)
			{
				isOver = true;
				super.mouseEntered(e);
				
				repaint();
			}
	
			public void mouseExited(MouseEvent e)
			{
				isOver = false;
				super.mouseExited(e);
		
				repaint();
			}	

			@Override
			public void mouseClicked(MouseEvent e)
			{
				performAreaAction(e.getX(), e.getY(), e.getButton() == MouseEvent.BUTTON3);
			}			
	    });
	}
	
	private void performAreaAction(int x, int y, boolean rightClick)
	{
		XIVDesktop.getInstance().getStatisticsFrame().objectClicked(index);
	}
	
	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		// The over icon is centred vertically: in a 40 px high label, a 16 px icon is drawn at y =
		// 20 - 8 = 12.
		if (isOver || isSelected)
		{
			int iconHeight = XIVImages.objectIconOver.getImage().getHeight(null);

			g.drawImage(XIVImages.objectIconOver.getImage(), 0, getHeight() / 2 - iconHeight / 2, this);
		}

		// Sets the tooltip only when the label is narrower than its text needs, so a fully visible
		// title shows none.
		if (getPreferredSize().width > getSize().width)
			setToolTipText(getText());
		else
			setToolTipText(null);
	}

	public int getIndex()
	{
		return index;
	}

	@Override
	public JToolTip createToolTip()
	{
		return XIVToolTip.createToolTip(this);
	}	
	
	@Override
	public Point getToolTipLocation(MouseEvent event)
	{
		return XIVToolTip.getTooltipLocation(event, this);
	}	
}
