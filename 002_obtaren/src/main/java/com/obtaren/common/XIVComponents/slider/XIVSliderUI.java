package com.obtaren.common.XIVComponents.slider;

import com.obtaren.XIVImages;
import com.obtaren.common.util.ViewUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider UI of the XIV look for horizontal sliders: the track is filled from its left end up to
 * the thumb in the slider's colour and shaded, and the thumb is an image. The colour is the
 * Integer client property "color": 0 blue (the default), 1 green, 2 yellow, 3 orange, 4 red.
 */
public class XIVSliderUI extends BasicSliderUI {

	public XIVSliderUI() {
		super(null);
	}

	public static ComponentUI createUI(JComponent c) {
		return new XIVSliderUI();
	}

	private ImageIcon getThumbIcon() {
		return slider.isEnabled() ? XIVImages.slider_tumbUp : XIVImages.slider_tumbDis;
	}

	@Override
	protected Dimension getThumbSize() {
		if (slider.getOrientation() != JSlider.HORIZONTAL) {
			return super.getThumbSize();
		}
		ImageIcon thumb = getThumbIcon();
		return new Dimension(thumb.getIconWidth(), thumb.getIconHeight());
	}

	/**
	 * @return the left and middle track images of the slider's colour
	 */
	private Image[] getColorImages() {
		Object color = slider.getClientProperty("color");
		switch (color instanceof Integer ? ((Integer) color).intValue() : 0) {
		case 1:
			return new Image[] { XIVImages.slider_l_green, XIVImages.slider_m_green };
		case 2:
			return new Image[] { XIVImages.slider_l_yellow, XIVImages.slider_m_yellow };
		case 3:
			return new Image[] { XIVImages.slider_l_orange, XIVImages.slider_m_orange };
		case 4:
			return new Image[] { XIVImages.slider_l_red, XIVImages.slider_m_red };
		default:
			return new Image[] { XIVImages.slider_l_blue, XIVImages.slider_m_blue };
		}
	}

	@Override
	public void paintTrack(Graphics g) {
		if (slider.getOrientation() != JSlider.HORIZONTAL) {
			super.paintTrack(g);
			return;
		}
		int height = XIVImages.slider_m_bg.getHeight(null);
		Rectangle track = new Rectangle(trackRect.x, trackRect.y + (trackRect.height - height) / 2, trackRect.width, height);
		if (!slider.isEnabled()) {
			ViewUtils.drawLeftCenterRightSlices(XIVImages.slider_l_disablebg, XIVImages.slider_m_disablebg, XIVImages.slider_r_disablebg,
					track, g, slider);
			return;
		}
		// The filled part ends at the middle of the thumb; the rest shows the background.
		int filledEnd = thumbRect.x + thumbRect.width / 2;
		Image[] colorImages = getColorImages();
		ViewUtils.drawLeftCenterRightSlices(colorImages[0], colorImages[1], null,
				new Rectangle(track.x, track.y, Math.max(filledEnd - track.x, colorImages[0].getWidth(null)), height), g, slider);
		ViewUtils.drawLeftCenterRightSlices(null, XIVImages.slider_m_bg, XIVImages.slider_r_bg,
				new Rectangle(filledEnd, track.y, Math.max(track.x + track.width - filledEnd, 0), height), g, slider);
		ViewUtils.drawLeftCenterRightSlices(XIVImages.slider_l_shadow, XIVImages.slider_m_shadow, XIVImages.slider_r_shadow, track, g,
				slider);
	}

	@Override
	public void paintThumb(Graphics g) {
		if (slider.getOrientation() != JSlider.HORIZONTAL) {
			super.paintThumb(g);
			return;
		}
		getThumbIcon().paintIcon(slider, g, thumbRect.x, thumbRect.y);
	}
}
