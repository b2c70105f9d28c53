/*
 * A label that shows the chosen view's text, resizes itself whenever the text changes and paints a
 * state background behind it. The width comes from the text's pixel width plus any icon and 20 px
 * of padding. The public flags isSelected and isOver are never changed inside this class;
 * paintComponent only reads them to pick a background. Mouse press, enter and exit events are
 * passed on to the parent container, so the parent does the actual handling.
 */
package com.obtaren.path.view.popup;

import com.obtaren.XIVMachineLayout;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.images.PathDisplayImages;
import com.obtaren.path.IPathConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;

/**
 * Label showing the selected view
 * 
 */
public class SelectedViewJLabel extends XIVLabel {
	private static final long serialVersionUID = 1L;
	public boolean isOver = false;
	public boolean isSelected = false;

	public SelectedViewJLabel() {
		setLayout(new BorderLayout());
		setFont(IPathConstants.viewsSelectionLabelFont);
		setForeground(IPathConstants.defaultFontColor);
		
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);

		// Forward the mouse events to the parent component
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The same event object is handed to the parent, so the parent sees coordinates
				// relative to this label.
				getParent().dispatchEvent(e);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				getParent().dispatchEvent(e);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				getParent().dispatchEvent(e);
			}
		});
	}

	@Override
	public void setText(String txt) {
		super.setText(txt);
		// Every text change re-measures and resizes the label, so callers never need to size it
		// themselves.
		adjustSizeBySelection();
	}

	/**
	 * Adjust size by selection
	 */
	private void adjustSizeBySelection() {
		Dimension dim = null;
		// The width is measured with the selection label font that this label is given. getFont()
		// is not used, because the super constructor sets the text before any font is set.
		FontMetrics fm = getFontMetrics(IPathConstants.viewsSelectionLabelFont);

		// Only the width is recomputed; the current height is kept as it is.
		dim = new Dimension(fm.stringWidth(getText()), getHeight());

		int iconWidth = 0;
		if (getIcon() != null) iconWidth += getIcon().getIconWidth();

		// Add some padding
		dim.setSize(dim.getWidth() + iconWidth + 20 , dim.getHeight());
		// Example: text 80 px wide plus a 16 px icon gives a width of 80 + 16 + 20 = 116.
		XIVMachineLayout.setComponentSize(this, dim);
		validate();
	}

	public void paintComponent(Graphics g) {
		// Selection takes precedence over hover; with neither flag set, no background is drawn.
		if (isSelected) {
			ViewUtils.drawLeftCenterRightSlices(PathDisplayImages.ipathBackgroundSelectedCenter, PathDisplayImages.ipathBackgroundSelectedCenter,
												PathDisplayImages.ipathBackgroundSelectedCenter, 
												new Rectangle(getWidth(), PathDisplayImages.ipathBackgroundSelectedCenter.getHeight(null)),
												g, null);
		} else if (isOver) {
			ViewUtils.drawLeftCenterRightSlices(PathDisplayImages.ipathBackgroundOver, PathDisplayImages.ipathBackgroundOver, PathDisplayImages.ipathBackgroundOver, 
												new Rectangle(getWidth(), PathDisplayImages.ipathBackgroundOver.getHeight(null)), g, null);
		}
		// The shift is applied after the background, so only the text and icon move 2 px up.
		g.translate(0, -2);

		super.paintComponent(g);
	}
}
