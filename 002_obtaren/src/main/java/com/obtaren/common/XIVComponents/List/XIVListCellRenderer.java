package com.obtaren.common.XIVComponents.List;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Cell renderer for lists drawn over their own background: cells are transparent unless selected,
 * and use the list's font and foreground.
 */
public class XIVListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 12L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		setFont(list.getFont());
		setForeground(list.getForeground());
		setBorder(XIVLayout.listCellBorder);
		// Only a selected cell paints a background, so the list's background shows through the
		// others.
		setOpaque(isSelected);
		if (isSelected) {
			setBackground(XIVImages.selectedItemsBG);
		}
		return this;
	}
}
