/*
 * A combo box editor backed by XIVComboBoxEditorTextField that selects all of its text whenever an
 * item is set, so typing replaces the value. The UIResource subclass marks the editor as installed
 * by the UI.
 */
package com.obtaren.common.XIVComponents.combo;

import javax.swing.plaf.basic.BasicComboBoxEditor;

public class XIVComboBoxEditor extends BasicComboBoxEditor {

    private static final long serialVersionUID = 12L;

    XIVComboBoxEditor(boolean isTableCellEditor) {
        editor = new XIVComboBoxEditorTextField(isTableCellEditor);
    }

    public void setItem(Object item) {
        super.setItem(item);
        editor.selectAll();
    }

    static final class UIResource extends XIVComboBoxEditor implements javax.swing.plaf.UIResource {

        UIResource(boolean isTableCellEditor) {
            super(isTableCellEditor);
        }
    }
}
