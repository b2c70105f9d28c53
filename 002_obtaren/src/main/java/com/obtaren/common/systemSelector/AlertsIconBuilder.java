/*
 * Builds a pill-shaped badge that shows how many alerts a system has, tinted by its most severe
 * alert. The constructor reads the system state once: it picks the slice images and text color and
 * fixes the width of the text slot. After that, draw, getWidth and getHeight work only from those
 * fields. The badge is a left slice, a stretched center slice and a right slice, with the count
 * centered over the middle, and equals and hashCode compare every field.
 */
package com.obtaren.common.systemSelector;

import com.obtaren.XIVImages;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.util.ImageBuilder;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.mirror.components.XIVLinkedPathDisplay;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

public class AlertsIconBuilder extends ImageBuilder  {

	/**
	 * Red slices and white text are the defaults; they stay in place when the most severe alert's
	 * color index is neither 0 nor 1.
	 */
	private Image leftImage = XIVImages.SelectorAlertRedLeft.getImage();
	private Image rightImage = XIVImages.SelectorAlertRedRight.getImage();
	private Image centerImage = XIVImages.SelectorAlertRedCenter.getImage();
	private Color color = Color.WHITE;
	private int alertCount = 0;

	String displayString ;
	/**
	 * Pixel width reserved for the count between the left and right slices. It is measured once
	 * from "XXX" in the badge font, not from the real count, so the badge width does not change
	 * with the number of alerts.
	 */
	private int numberOfErrorsWidth;


	public AlertsIconBuilder(SystemState sys){
		List<Alert> alerts = sys.getAlertingMessagesIncludingConnectivity();
		alertCount = alerts.size();
		displayString = new IntegerHandler().getFormatedValue(alertCount);
		// Collections.max uses Alert's natural ordering and throws on an empty list, so the state
		// must report at least one alert here.
		Alert mostSevereAlert = Collections.max(alerts);
		int index = mostSevereAlert.getSeverityColorIndex();

		// Index 0 swaps in yellow slices and index 1 swaps in orange slices, each with its own
		// dark text color; both checks test the same value, so only one can match.
		if (index == 0) {
			leftImage = XIVImages.SelectorAlertYellowLeft.getImage();
			rightImage = XIVImages.SelectorAlertYellowRight.getImage();
			centerImage = XIVImages.SelectorAlertYellowCenter.getImage();
			color = new Color(85, 78, 52);
		}
		if (index == 1) {
			leftImage = XIVImages.SelectorAlertOrangeLeft.getImage();
			rightImage = XIVImages.SelectorAlertOrangeRight.getImage();
			centerImage = XIVImages.SelectorAlertOrangeCenter.getImage();
			color = new Color(55, 43, 26);
		}

		Font font = XIVLinkedPathDisplay.PartStyle.ImageMode.getTextStyle().getFont();
		FontMetrics fm = XIVPortal.getInstance().getFontMetrics(font);
		numberOfErrorsWidth = fm.stringWidth("XXX");
	}

	@Override
	protected void draw(Graphics g) {

		// Shifts drawing down by two pixels; the slice rectangle below is two pixels shorter than
		// getHeight to match.
		g.translate(0,2);

		Font font = XIVLinkedPathDisplay.PartStyle.ImageMode.getTextStyle().getFont();
		FontMetrics fm = XIVPortal.getInstance().getFontMetrics(font);
		g.setFont(font);
		g.setColor(color);

		Rectangle r = new Rectangle(0, 0, getWidth(), getHeight()-2);
		ViewUtils.drawLeftCenterRightSlices(leftImage, centerImage, rightImage, r, g, null);

		Rectangle2D r2d = fm.getStringBounds(displayString, g);
		// Centers the count inside the reserved slot: a 30 px slot and an 8 px string put the text
		// at the left slice width plus 11.
		int StringX = leftImage.getWidth(null)  + (numberOfErrorsWidth - g.getFontMetrics().stringWidth(displayString)) / 2 ;
		// With h = getHeight() - 2, the baseline is h - h/2 + textHeight/2 - 3; for h = 18 and a
		// text height of 14 that gives 9 + 7 - 3 = 13.
		int StringY = (int) (getHeight()-2 - (getHeight()-2)/2 +  r2d.getHeight()/2 - 3);
		g.drawString(displayString,StringX,StringY);
	}

	@Override
	protected int getHeight() {
		// Three pixels taller than the slices, which covers the two-pixel downward shift in draw
		// plus one spare pixel.
		return leftImage.getHeight(null) + 3;
	}

	@Override
	protected int getWidth() {
		return leftImage.getWidth(null) + numberOfErrorsWidth + rightImage.getWidth(null);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + alertCount;
		result = prime * result + ((centerImage == null) ? 0 : centerImage.hashCode());
		result = prime * result + ((color == null) ? 0 : color.hashCode());
		result = prime * result + ((displayString == null) ? 0 : displayString.hashCode());
		result = prime * result + ((leftImage == null) ? 0 : leftImage.hashCode());
		result = prime * result + numberOfErrorsWidth;
		result = prime * result + ((rightImage == null) ? 0 : rightImage.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof AlertsIconBuilder))
			return false;
		AlertsIconBuilder other = (AlertsIconBuilder) obj;
		if (alertCount != other.alertCount)
			return false;
		if (centerImage == null) {
			if (other.centerImage != null)
				return false;
		} else if (!centerImage.equals(other.centerImage))
			return false;
		if (color == null) {
			if (other.color != null)
				return false;
		} else if (!color.equals(other.color))
			return false;
		if (displayString == null) {
			if (other.displayString != null)
				return false;
		} else if (!displayString.equals(other.displayString))
			return false;
		if (leftImage == null) {
			if (other.leftImage != null)
				return false;
		} else if (!leftImage.equals(other.leftImage))
			return false;
		if (numberOfErrorsWidth != other.numberOfErrorsWidth)
			return false;
		if (rightImage == null) {
			if (other.rightImage != null)
				return false;
		} else if (!rightImage.equals(other.rightImage))
			return false;
		return true;
	}
}
