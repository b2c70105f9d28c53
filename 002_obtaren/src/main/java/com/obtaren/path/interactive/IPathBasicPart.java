/*
 * A path label that keeps its index in the path and its style, and paints the style's three slices
 * behind its text when the style has images.
 */
package com.obtaren.path.interactive;

import com.obtaren.common.XIVComponents.label.XIVStyledLabel;
import com.obtaren.common.util.ViewUtils;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * One part of the interactive path: a styled label that knows its position in the path.
 */
public class IPathBasicPart extends XIVStyledLabel {

	private static final long serialVersionUID = 1L;

	private int myIndex;

	protected IPartStyle mode;

	public IPathBasicPart(int index, IPartStyle style, String accessibleName) {
		super(accessibleName);
		this.myIndex = index;
		// A null style falls back to NormalMode, so mode is never null when painting.
		mode = (style == null ? IPartStyle.NormalMode : style);
		setHorizontalAlignment(CENTER);
		setTextStyle(mode.getTextStyle());
		setTextStyleWhenOver(mode.getTextStyleOver());
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (mode.hasImages()) {
			// Slices go first, one pixel down and as tall as the left slice, so the text paints
			// over them.
			ViewUtils.drawLeftCenterRightSlices(mode.left, mode.center, mode.right,
					new Rectangle(0, 1, getWidth(), mode.left.getHeight(null)), g, null);
		}
		super.paintComponent(g);
	}

	public IPartStyle getMode() {
		return mode;
	}

	public int getIndex() {
		return myIndex;
	}
}
