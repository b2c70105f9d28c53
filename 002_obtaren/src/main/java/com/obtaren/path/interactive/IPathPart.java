package com.obtaren.path.interactive;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.images.PathDisplayImages;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;

/**
 * A text part of the interactive path. A link part switches to its frame, with its frame parameter,
 * when clicked; other parts are only shown.
 */
public class IPathPart extends IPathBasicPart {

	private static final long serialVersionUID = 1L;

	private int frameNo;
	private Object parameter;
	private XIVInteractivePath container;

	public IPathPart(String text, int index, boolean isLink, String accessibleName) {
		this(text, index, IPartStyle.NormalMode, isLink, accessibleName);
	}

	/**
	 * The part has no frame (-1) and no container.
	 */
	public IPathPart(String text, int index, IPartStyle style, boolean isLink, String accessibleName) {
		this(text, -1, index, null, null, style, isLink, accessibleName);
	}

	public IPathPart(String text, int frameNo, int index, Object parameter, XIVInteractivePath container, boolean isLink,
			String accessibleName) {
		this(text, frameNo, index, parameter, container, IPartStyle.NormalMode, isLink, accessibleName);
	}

	private IPathPart(String text, int frameNo, int index, Object parameter, XIVInteractivePath container, IPartStyle style,
			boolean isLink, String accessibleName) {
		super(index, style, accessibleName);
		this.frameNo = frameNo;
		this.parameter = parameter;
		this.container = container;

		setText(text);
		int w = getFontMetrics(getFont()).stringWidth(text);
		// Image parts widen by both slice widths and inset the text by a border.
		if (mode.hasImages()) {
			w += mode.right.getWidth(null) + mode.left.getWidth(null);
			setBorder(BorderFactory.createEmptyBorder(0, mode.left.getWidth(null), 0, mode.right.getWidth(null)));
		}
		// Height is fixed to the top border thickness; width is the text width plus any slices.
		XIVLayout.setComponentSize(this, new Dimension(w, PathDisplayImages.topBorderThickness));

		if (isLink) {
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// The path is refreshed after the switch so it shows the new frame.
					XIVPortal.switchToFrame(IPathPart.this.frameNo, IPathPart.this.parameter);
					if (IPathPart.this.container != null) {
						IPathPart.this.container.refreshPath();
					}
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					setCursor(XIVPreloadImages.HandCursor);
					repaint();
					forwardToPathPanel(e);
				}

				@Override
				public void mouseExited(MouseEvent e) {
					setCursor(XIVPreloadImages.DefaultCursor);
					repaint();
					forwardToPathPanel(e);
				}
			});
		}
	}

	/**
	 * A link part takes the mouse events, so entering and leaving it is passed on to the panel
	 * around the path, which highlights the whole path bar.
	 */
	private void forwardToPathPanel(MouseEvent e) {
		Component pathPanel = (container == null) ? null : container.getParent();
		if (pathPanel != null) {
			pathPanel.dispatchEvent(e);
		}
	}
}
