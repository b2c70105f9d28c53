package com.obtaren.path.interactive;

import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.images.PathDisplayImages;
import com.obtaren.path.IPathConstants;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;

/**
 * How a part of the interactive path is drawn. NormalMode is plain text with a hover style;
 * ImageMode draws the text on a three-slice label background.
 */
public enum IPartStyle {
	NormalMode(null, null, null, new TextStyle(IPathConstants.regularFont, IPathConstants.defaultFontColor),
			new TextStyle(IPathConstants.regularFont, IPathConstants.overFontColor)),
	ImageMode(PathDisplayImages.labelLeft, PathDisplayImages.labelCenter, PathDisplayImages.labelRight,
			new TextStyle(Color.black, Color.white, IPathConstants.pathDisplayImageModeFont, new Point(0, -1)), null);

	public Image left;
	public Image center;
	public Image right;

	private boolean hasImages;

	private TextStyle textStyle;
	private TextStyle textStyleOver;

	IPartStyle(Image left, Image center, Image right, TextStyle ts, TextStyle tsOver) {
		this.left = left;
		this.center = center;
		this.right = right;
		// When true, painting and sizing read the left and right slice widths.
		this.hasImages = (left != null || center != null || right != null);
		this.textStyle = ts;
		this.textStyleOver = tsOver;
	}

	public TextStyle getTextStyle() {
		return textStyle;
	}

	public TextStyle getTextStyleOver() {
		return textStyleOver;
	}

	public boolean hasImages() {
		return hasImages;
	}
}
