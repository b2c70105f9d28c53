package com.obtaren.common.XIVComponents.combo;

import com.jgoodies.looks.plastic.PlasticComboBoxUI;
import com.obtaren.common.XIVComponents.Button.XIVPlasticArrowButton;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo box UI of the XIV look: the arrow button paints the background, the selected value and
 * the arrow of a combo box that is not editable; the popup and the editor are the XIV ones.
 */
public class XIVComboBoxUI extends PlasticComboBoxUI {

	/** Client property that marks a combo box used as a table cell editor. */
	private static final String CELL_EDITOR_KEY = "JComboBox.isTableCellEditor";

	public static ComponentUI createUI(JComponent b) {
		return new XIVComboBoxUI();
	}

	@Override
	protected JButton createArrowButton() {
		return new XIVPlasticArrowButton(comboBox, new ComboBoxButtonIcon(false), comboBox.isEditable(), currentValuePane, listBox,
				"ComboBox| Combo Box General");
	}

	@Override
	protected ComboPopup createPopup() {
		return new XIVComboPopup(comboBox);
	}

	/**
	 * The Plastic listener expects the Plastic arrow button, so the basic listener is used and the
	 * XIV arrow button is told when the combo box becomes editable or not.
	 */
	@Override
	public PropertyChangeListener createPropertyChangeListener() {
		return new PropertyChangeHandler() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				super.propertyChange(e);
				if ("editable".equals(e.getPropertyName()) && arrowButton instanceof XIVPlasticArrowButton) {
					((XIVPlasticArrowButton) arrowButton).setIconOnly(comboBox.isEditable());
					comboBox.repaint();
				}
			}
		};
	}

	@Override
	protected ComboBoxEditor createEditor() {
		return new XIVComboBoxEditor.UIResource(Boolean.TRUE.equals(comboBox.getClientProperty(CELL_EDITOR_KEY)));
	}
}
