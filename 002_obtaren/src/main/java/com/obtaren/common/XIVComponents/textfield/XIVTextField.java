/*
 * A JTextField whose constructors only forward to the superclass, and whose tooltip creation and
 * tooltip placement are handed to the static XIVToolTip helpers, passing this field.
 */
package com.obtaren.common.XIVComponents.textfield;

import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.text.Document;

public class XIVTextField extends JTextField implements XIVTooltipable {

	private static final long serialVersionUID = 12L;
	
	public XIVTextField() {
		super();
	}
	
	public XIVTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
	}
	
	public XIVTextField(int columns) {
		super(columns);
	}
	
	public XIVTextField(String text, int columns) {
		super(text, columns);
	}
	
	public XIVTextField(String text) {
		super(text);
	}
	
    @Override
    public JToolTip createToolTip() {
        // Tooltip appearance comes from the shared helper rather than the default JToolTip.
        return XIVToolTip.createToolTip(this);
    }    
    
    @Override
    public Point getToolTipLocation(MouseEvent event) {
        return XIVToolTip.getTooltipLocation(event, this);
    }
}
