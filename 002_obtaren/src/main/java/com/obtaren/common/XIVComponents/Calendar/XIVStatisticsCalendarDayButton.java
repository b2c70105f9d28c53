/*
 * A calendar day button with a selected flag; when the flag is set, a highlight of a left cap
 * image, a stretched fill image and a blue border is painted over the base rendering. selectDay
 * and unSelectDay only set the flag, so callers must repaint for the change to show.
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.obtaren.XIVImages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

public class XIVStatisticsCalendarDayButton extends XIVCalendarDayButton {
	private static final long serialVersionUID = 12L;
	
	private static final Color selectedDayBorder = new Color(5, 120, 173);
	private static final Image selectedDayFill = XIVImages.daySelectedBG;
	private static final Image selectedDayFillLeft = XIVImages.daySelectedBGL;
	
	boolean isSelected = false;
	
	public void selectDay() {
		isSelected = true;
	}
	
	public void unSelectDay() {
		isSelected = false;
	}

	public boolean isDaySelected() {
		return isSelected;
	}
	
	protected Graphics2D paintComp(Graphics g) {
		Graphics2D g2d = super.paintComp(g);
		
		if (isDaySelected()) {
			int selectedDayFillLeftWidth = selectedDayFillLeft.getWidth(null);
			g.drawImage(selectedDayFillLeft, 3, 3, selectedDayFillLeftWidth, getHeight() - 6, null);
			
			// On a 40 by 30 button with a 4-pixel cap, the cap starts at x=3, and the fill runs
			// from x=7 with width 30 and height 24, leaving a 3-pixel margin.
			g.drawImage(selectedDayFill, 3 + selectedDayFillLeftWidth, 3, getWidth() - selectedDayFillLeftWidth - 6, getHeight() - 6, null);
	
			// draw main border
			g.setColor(selectedDayBorder);
			((Graphics2D)g).drawRect(2, 2, getWidth() - 5, getHeight() - 5);
		}
		
		return g2d;
	}	
}
