/*
 * Draws one day cell of the calendar table as a button. Each cell has a thin frame, a weekday or
 * weekend background image, and a hover look made of an overlay image and four shaded inner edges.
 * The owner sets the cell's state through setValidDay, setWeekendDay and setForegroundColor. The
 * mouse listener switches the hover flag and text color, and paintComponent paints this background
 * before the button paints its label over it.
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A Class to handle drawing the buttons for the table in the calendar
 */

public class XIVCalendarDayButton extends XIVListsMoveDialog.XIVNoBorderButton
{
	private static final long serialVersionUID = 12L;
	/**
	 * Opacity used both for the faded border colors of invalid days and for the composite that
	 * fades their fill image.
	 */
	private static final float alphaValue = 0.35f;
	private static final Color weekDayBorder = new Color(105, 133, 167); // 6985a7
	private static final Color weekEndDayBorder = new Color(88, 141, 205); // 588dcd

	/**
	 * Same RGB as weekDayBorder but with alpha 0.35; the float constructor needs each channel
	 * scaled into 0 to 1 first.
	 */
	private static final Color noDayBorder = new Color(weekDayBorder.getRed() / 255f, weekDayBorder.getGreen() / 255f, weekDayBorder.getBlue() / 255f, alphaValue);
	private static final Color noWeekendDayBorder = new Color(weekEndDayBorder.getRed() / 255f, weekEndDayBorder.getGreen() / 255f, weekEndDayBorder.getBlue() / 255f, alphaValue);

	private static final Image weekdayFill = XIVPreloadImages.dayWeekDayBG;
	private static final Image weekendDayFill = XIVPreloadImages.dayWeekEndBG;

	/**
	 * Color restored when the pointer leaves or presses, since hovering switches the text to
	 * black.
	 */
	private Color foregroundColor;

	protected boolean validDay, weekendDay;
	protected boolean mouseOver = false;

	public XIVCalendarDayButton()
	{
		super();
		initialize();
	}

	private void initialize()
	{
		XIVMachineLayout.setComponentSize(this, XIVMachineLayout.dayButton);
		setOpaque(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setFont(XIVPreloadImages.calendarFont);

		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				super.mouseEntered(e);
				mouseOver = true;
				setForeground(Color.BLACK);
				repaint();
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				super.mouseExited(e);
				mouseOver = false;
				setForeground(foregroundColor);
				repaint();
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				super.mousePressed(e);
				mouseOver = false;
				setForeground(foregroundColor);
			}
		});

	}

	public void setForegroundColor(Color foregroundColor)
	{
		this.foregroundColor = foregroundColor;
		setForeground(foregroundColor);
	}

	/**
	 * Invalid days are also disabled, and paintComp shows the hover look only for enabled buttons,
	 * so an invalid day never highlights.
	 */
	public void setValidDay(boolean boolv)
	{
		this.validDay = boolv;
		setEnabled(validDay);
	}

	public void setWeekendDay(boolean boolv)
	{
		this.weekendDay = boolv;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2d = paintComp(g);

		// The background is drawn first so the label lands on top. Any translucent composite set
		// in paintComp is still active on this graphics object, so an invalid day's text is faded
		// as well.
		super.paintComponent(g2d);
	}
	
	protected Graphics2D paintComp(Graphics g) 
	{
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);

		if(validDay)
			g.setColor(weekendDay ? weekEndDayBorder : weekDayBorder);
		else
			g.setColor(weekendDay ? noWeekendDayBorder : noDayBorder);
		// The frame covers pixels 2 to width-3. With width 30 it spans x 2..27, and the fill
		// images below span 3..26, just inside it.
		g.drawRect(2, 2, getWidth()-5, getHeight()-5);

		if((mouseOver) && (isEnabled()))
		{
			g.drawImage(XIVImages.daysOver, 3, 3, getWidth() - 6, getHeight() - 6, this);
			g2d.setPaint(XIVImages.calendarDayBGPaint[0]);
			// Each inner edge gets its own paint, in the order top, left, right, bottom, so
			// calendarDayBGPaint needs at least four entries.
			g.drawLine(3, 3, getWidth() - 4, 3);
			g2d.setPaint(XIVImages.calendarDayBGPaint[1]);
			g.drawLine(3, 3, 3, getHeight() - 4);
			g2d.setPaint(XIVImages.calendarDayBGPaint[2]);
			g.drawLine(getWidth() - 4, 3, getWidth() - 4, getHeight() - 4);
			g2d.setPaint(XIVImages.calendarDayBGPaint[3]);
			g.drawLine(3, getHeight() - 4, getWidth() - 4, getHeight() - 4);
		} 
		else 
		{
			if(weekendDay)
			{
				if(validDay)
					g.drawImage(weekendDayFill, 3, 3, getWidth() - 6, getHeight() - 6, null);
				else 
				{
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaValue));
					g.drawImage(weekendDayFill, 3, 3, getWidth() - 6, getHeight() - 6, null);
				}
			} 
			else 
			{
				if(validDay)
					g.drawImage(weekdayFill, 3, 3, getWidth() - 6, getHeight() - 6, null);
				else 
				{
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaValue));
					g.drawImage(weekdayFill, 3, 3, getWidth() - 6, getHeight() - 6, null);
				}
			}
		}
		return g2d;
	}
	
}
