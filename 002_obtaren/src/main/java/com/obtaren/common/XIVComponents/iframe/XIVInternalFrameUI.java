package com.obtaren.common.XIVComponents.iframe;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Internal frame UI of the program (installed as "InternalFrameUI" by XIVPortal): the Basic
 * internal frame UI, whose title bar is painted from the IFrame images (left, stretched middle,
 * right) with the IFrame close icon. Frames that paint their own title remove the bar with
 * setNorthPane(null).
 */
public class XIVInternalFrameUI extends BasicInternalFrameUI {

	public XIVInternalFrameUI(JInternalFrame frame) {
		super(frame);
	}

	public static ComponentUI createUI(JComponent c) {
		return new XIVInternalFrameUI((JInternalFrame) c);
	}

	@Override
	protected JComponent createNorthPane(JInternalFrame w) {
		return new XIVInternalFrameTitlePane(w);
	}

	/**
	 * Title bar painted from the IFrame images. Both ends take the width of the left image, as the
	 * frame footer of XIVDialogFrame does.
	 */
	private static class XIVInternalFrameTitlePane extends BasicInternalFrameTitlePane {

		private static final long serialVersionUID = 12L;

		XIVInternalFrameTitlePane(JInternalFrame frame) {
			super(frame);
		}

		@Override
		protected void installDefaults() {
			super.installDefaults();
			closeIcon = XIVPreloadImages.iconX;
		}

		@Override
		protected void paintTitleBackground(Graphics g) {
			int endWidth = XIVPreloadImages.IFrameTL.getWidth(null);
			int middleWidth = getWidth() - 2 * endWidth;
			g.drawImage(XIVPreloadImages.IFrameTL, 0, 0, endWidth, getHeight(), this);
			g.drawImage(XIVImages.IFrameTM, endWidth, 0, middleWidth, getHeight(), this);
			g.drawImage(XIVImages.IFrameTR, endWidth + middleWidth, 0, endWidth, getHeight(), this);
		}
	}
}
