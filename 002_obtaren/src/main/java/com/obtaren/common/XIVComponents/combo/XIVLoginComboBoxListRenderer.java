/*
 * Renders login-mode combo entries: each value is cast to Login.LoginModes and its display name is
 * handed to the superclass to draw, in a bold font, with a dark foreground on the selected row.
 * The selected-cell images come from XIVLoginComboBoxListRendererUI.
 */
package com.obtaren.common.XIVComponents.combo;

import com.obtaren.XIVFonts;
import com.obtaren.dialogs.Security.Login;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;

public class XIVLoginComboBoxListRenderer extends XIVComboListRenderer {
	
	@Override
	protected ComboBoxListRendererUI getComboListRendererUI() {
		return new XIVLoginComboBoxListRendererUI();
	}
	
	private static final Color SELECTED_FG_COLOR = new Color(22,22,22);
	
	private static final long serialVersionUID = 12L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		
		// A value of any other type throws ClassCastException, while a null value renders as an
		// empty string.
		Login.LoginModes mode = (Login.LoginModes)value;
		String originalValue = "";
		if (mode!= null) {
			originalValue = mode.getDisplayName();
		}
		
        Component listCellRendererComponent = super.getListCellRendererComponent(list, originalValue, index, isSelected, cellHasFocus);
        // Set after the superclass call so this colour wins over any foreground that call applied.
        if (isSelected) {
        	setForeground(SELECTED_FG_COLOR);
        }
		return listCellRendererComponent;
	}
	
	@Override
	protected String setComponentFont(final JList list, final Object value,
			final int index, final boolean isSelected,
			final boolean cellHasFocus, Component cellComponent) {
		
		cellComponent.setFont(XIVFonts.font1_bold_5);
		return null;
	}

	public XIVLoginComboBoxListRenderer() {
		super(false);
	}

}
