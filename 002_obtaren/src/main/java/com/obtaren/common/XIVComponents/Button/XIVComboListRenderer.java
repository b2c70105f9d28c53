/*
 * Renders combo-box popup rows: group headers and bold-flagged items are bolded and disabled items
 * are shaded. When a row's text is wider than the popup width stored by setPopupWidth, the full
 * text is shown as a tooltip. Until that setter is called the width is 0, so any row with visible
 * text gets a tooltip. Tooltip creation and placement go through XIVToolTip.
 */
package com.obtaren.common.XIVComponents.Button;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.List.XIVListGroupString;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JToolTip;

public class XIVComboListRenderer extends DefaultListCellRenderer implements XIVTooltipable {
	
	private static final long serialVersionUID = 10L;
	
	private int comboWidth = 0;
	
	public void setPopupWidth(int w) {
		comboWidth = w;
	}
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component cellComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Null values keep the superclass rendering, with no styling or tooltip change.
		if (value == null) return this;
				
		int fontStyle = Font.PLAIN;
		Color bgColor = list.getBackground();
		if (value instanceof XIVListString) {
			fontStyle = ((XIVListString) value).isBold() ? Font.BOLD : Font.PLAIN;
			bgColor = ((XIVListString) value).isEnabled() ? bgColor : XIVImages.disabledFieldBG;
		} else if (value instanceof XIVListGroupString) {
			fontStyle = Font.BOLD;
		}
				
		Font itemFont = list.getFont();
		cellComponent.setFont(itemFont.deriveFont(fontStyle));
		// Selected rows keep the selection background chosen by the superclass.
		if (!isSelected) {
			cellComponent.setBackground(bgColor);
		}
		
                // Measures with the font set above, so a bold item is measured in bold.
                int valueSize = getFontMetrics(this.getFont()).stringWidth(value.toString());
		if (valueSize > comboWidth) {
			setToolTipText(value.toString());
		} else {
			setToolTipText(null);
		}
		return this;
	}
        
	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}
		
	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}
}
