package com.obtaren.common.XIVComponents.Button;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 * Editable combo box that completes the typed text with the first item starting with it (ignoring
 * case). The completed part is selected, so typing on replaces it.
 */
public class XIVAutoCompleteComboBox extends XIVComboBox {

	private static final long serialVersionUID = 12L;

	public XIVAutoCompleteComboBox(Object[] initialList, String globalizationKey) {
		super(initialList, globalizationKey);
		setEditable(true);
		getEditorTextComponent().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				char typed = e.getKeyChar();
				// Only typed characters are completed; deleting and moving keep the text as it is.
				if (typed != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(typed)) {
					complete();
				}
			}
		});
	}

	private JTextComponent getEditorTextComponent() {
		return (JTextComponent) getEditor().getEditorComponent();
	}

	/**
	 * @return the text in the editor
	 */
	public String getText() {
		return getEditorTextComponent().getText();
	}

	private void complete() {
		JTextComponent editor = getEditorTextComponent();
		String text = editor.getText();
		// Completes only when typing at the end of the text.
		if (editor.getCaretPosition() != text.length() || text.length() == 0) {
			return;
		}
		for (int i = 0; i < getItemCount(); i++) {
			String item = String.valueOf(getItemAt(i));
			if (item.length() > text.length() && item.regionMatches(true, 0, text, 0, text.length())) {
				String completed = text + item.substring(text.length());
				editor.setText(completed);
				// A document filter may refuse the completed text; the typed text then stays.
				if (completed.equals(editor.getText())) {
					editor.setCaretPosition(completed.length());
					editor.moveCaretPosition(text.length());
				}
				return;
			}
		}
	}
}
