/*
 * Look and feel for the login-mode combo box. It installs the login popup and draws the arrow
 * button over a login text-box background that changes with focus. It also exposes the combo's
 * LoginModes entries to automation by their mode property values. Automation lookups read the
 * combo model on every call, so they follow the current items and selection.
 */
package com.obtaren.common.XIVComponents.combo;

import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.XIVComponents.Button.XIVPlasticArrowButton;
import com.obtaren.dialogs.Security.Login;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

public class XIVLoginComboBoxUI extends XIVComboBoxUI implements AutomationAPI {

	@Override
	protected ComboPopup createPopup() {
		return new XIVLoginComboPopup(comboBox);
	}
	
	/**
	 * The component argument is unused, and each call returns a new instance.
	 */
	public static ComponentUI createUI(JComponent b) {
		return new XIVLoginComboBoxUI();
	}
	
	@Override
	protected JButton createArrowButton() {
		XIVPlasticArrowButton xivPlasticArrowButton = 
		new XIVPlasticArrowButton(comboBox, new ComboBoxButtonIcon(true),
                comboBox.isEditable(), currentValuePane, listBox, "ComboBox| Combo Box General") {
			
			private static final long serialVersionUID = 1L;
			
			@Override
			protected void drawComboboxBackground(Graphics g) {
				// The image is stretched to the whole combo's width and height, not just the
				// button's, and focus picks the focus variant.
				if (XIVLoginComboBoxUI.this.comboBox.isFocusOwner()) {
					g.drawImage(XIVPreloadImages.loginTextBoxFocusBG, 0, 0, XIVLoginComboBoxUI.this.comboBox.getWidth(), XIVLoginComboBoxUI.this.comboBox.getHeight(), null);
				} else {
					g.drawImage(XIVPreloadImages.loginTextBoxBG, 0, 0, XIVLoginComboBoxUI.this.comboBox.getWidth(), XIVLoginComboBoxUI.this.comboBox.getHeight(), null);
				}
			}
		};
		return xivPlasticArrowButton;
	}

	@Override
	public Rectangle getAreaByName(String areaName) {
		// Returns an empty rectangle for any name.
		return new Rectangle();
	}

	@Override
	public List<String> getAllNames() {
		List<String> allNames = new ArrayList<String>();
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			// Stops at the first item that is not a LoginModes and keeps the names found so far,
			// so items [A, "x", B] yield only A's value.
			if (!(comboBox.getModel().getElementAt(i) instanceof Login.LoginModes)) {
				return allNames;
			}
			String name = ((Login.LoginModes)comboBox.getModel().getElementAt(i)).getModePropertyValue();
			allNames.add(name);
		}
		return allNames;
	}

	@Override
	public boolean isShowingByName(String name) {
		// True only when name equals the selected mode's property value, and false for a null name
		// or a selection that is not a LoginModes.
		return (name != null && name.equals(getValueByName(null))) ? true : false;
	}

	@Override
	public boolean isChildEnabled(String childName) {
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			// Every item is cast without a check, so an item of another type throws
			// ClassCastException.
			if (((Login.LoginModes)comboBox.getModel().getElementAt(i)).getModePropertyValue().equals(childName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getValueByName(String name) {
		if (comboBox.getModel().getSelectedItem() instanceof Login.LoginModes) {			
			Login.LoginModes item = (Login.LoginModes)comboBox.getModel().getSelectedItem();
			return item.getModePropertyValue();
		} else {
			return null;
		}		
	}
	
}
