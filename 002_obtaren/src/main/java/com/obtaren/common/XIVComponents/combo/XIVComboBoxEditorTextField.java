package com.obtaren.common.XIVComponents.combo;

import com.obtaren.common.XIVComponents.textfield.XIVTextField;

import javax.swing.BorderFactory;

/**
 * The text field a combo box is edited with. It is painted by the text field UI, so the error and
 * loading states that XIVComboBox passes on show in it. In a table cell it keeps only a one pixel
 * gap on the left, so the text lines up with the other cells.
 */
public class XIVComboBoxEditorTextField extends XIVTextField {

	private static final long serialVersionUID = 12L;

	public XIVComboBoxEditorTextField(boolean isTableCellEditor) {
		super("", 9);
		if (isTableCellEditor) {
			setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
		}
	}
}
