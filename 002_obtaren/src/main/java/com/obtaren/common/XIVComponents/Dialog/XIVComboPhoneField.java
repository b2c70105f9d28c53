/*
 * Builds a phone-number input from two parts: a narrow text field on the left for the area code
 * and an auto-completing combo box for the number, filled from the given list of phone strings.
 * Both editors share one document filter. Picking a combo entry splits an "area - number" string
 * into the two parts through setPhone, and getAllText joins them back with getPhone. When a wizard
 * next button is given, it is enabled only while both parts are non-empty, rechecked on each combo
 * selection change and on each key release in the area field.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVAutoCompleteComboBox;
import com.obtaren.common.util.ValidNumberLengthFilter;
import com.obtaren.common.util.XIVDocFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

public class XIVComboPhoneField extends JPanel  {
	private static final long serialVersionUID = 12L;
	private JButton wizardNextButton= null;
	private JTextField jTextArea= null;
	private XIVAutoCompleteComboBox jComboPhone= null;
	/**
	 * Static, so this one filter instance is shared by both editors of every instance of this
	 * class.
	 */
	public final static XIVDocFilter VALID_LENGTH_DOC_FILTER = new XIVDocFilter(new ValidNumberLengthFilter(63));
	private String[] phoneList= null;

	public XIVComboPhoneField(String[] list, JButton wizardNextButton) {
		this.wizardNextButton= wizardNextButton;
		this.phoneList= list;
		// Both child fields are created here, so the getters below that read the fields directly
		// must not run before construction ends.
		initialize();
	}

	private void initialize() {
		BorderLayout borderLayout = new BorderLayout();
		this.setLayout(borderLayout);
		this.setOpaque(false);
		// Make the jpanel absolutely transparent
		this.setBackground(XIVImages.transparentBG);
		borderLayout.setHgap(8);
		add(getJTextArea(), BorderLayout.WEST);
		add(getJComboPhone(), BorderLayout.CENTER);
	}

	// This method initializes jComboPhone
	private XIVAutoCompleteComboBox getJComboPhone() {
		if (jComboPhone == null) {
			jComboPhone= new XIVAutoCompleteComboBox(phoneList, null);
			XIVLayout.setComponentSize(jComboPhone, new Dimension(XIVLayout.dialogPhoneWidth, 21));
			jComboPhone.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					String evString= e.getActionCommand();
					// Only the selection-change command is handled; other action commands from the
					// combo leave the fields and the button as they are.
					if ("comboBoxChanged".equals(evString)) {
						XIVAutoCompleteComboBox cb = (XIVAutoCompleteComboBox)e.getSource();
						String phone = (String)cb.getSelectedItem();
						// A null selection passes this check but is then ignored by setPhone, so
						// only the button state is refreshed.
						if (!getPhoneText().equals(phone)) {
							setPhone(phone);
						}
						if (wizardNextButton!=null) {
							wizardNextButton.setEnabled(isPhoneFilled());
						}
					}
				}
			});
			// The filter goes on the editor's own document, so typing into the combo is limited
			// the same way as the area field.
			JTextComponent jt= ((JTextComponent)jComboPhone.getEditor().getEditorComponent());
			((AbstractDocument) jt.getDocument()).setDocumentFilter(VALID_LENGTH_DOC_FILTER);
		}
		return jComboPhone;
	}

	// This method initializes jTextArea
	private JTextField getJTextArea() {
		if (jTextArea == null) {
			jTextArea= new JTextField();
			XIVLayout.setComponentSize(jTextArea, new Dimension(40, 21));
			((AbstractDocument) jTextArea.getDocument()).setDocumentFilter(VALID_LENGTH_DOC_FILTER);
			if (wizardNextButton!=null) {
				// The key listener is only attached when a button exists, since its only job is to
				// refresh that button.
				jTextArea.addKeyListener(new KeyAdapter() {
	
					public void keyReleased(KeyEvent e) {
						wizardNextButton.setEnabled(isPhoneFilled());
						super.keyReleased(e);
					}
				});			
			}
		}
		return jTextArea;
	}

	/**
	 * A half-filled number, such as an area code with no number, is neither filled nor empty.
	 */
	public boolean isPhoneFilled() {
		return getAreaText().length() > 0 && getPhoneText().length() > 0;
	}

	public boolean isPhoneEmpty() {
		return getAreaText().length() == 0 && getPhoneText().length() == 0;
	}

	/**
	 * Each part is checked separately by StorageFunctions, and both must pass.
	 */
	public boolean isValidPhone() {
		return StorageFunctions.isValidPhone(getPhoneText()) && StorageFunctions.isValidAreaCode(getAreaText());
	}

	public String getAreaText() {
		return jTextArea.getText();
	}

	public void setAreaText(String area) {
		jTextArea.setText(area);
	}

	public String getPhoneText() {
		return jComboPhone.getText();
	}

	public void clearPhone() {
		setAreaText("");
		setPhoneText("");
	}

	public void setPhoneText(String phone) {
		((JTextComponent) jComboPhone.getEditor().getEditorComponent()).setText(phone); 
	}

	public String getAllText() {
		return getPhone(getAreaText(), getPhoneText());
	}


	/**
	 * Splits on the first " - ": "12 - 3456" gives pos 2, area "12" and number "3456". Since pos
	 * must be above 0, a string without the separator, or starting with it, goes whole into the
	 * number and clears the area.
	 */
	public void setPhone(String phone) {
		if (phone == null) {
			return;
		}
		int pos = phone.indexOf(" - ");

		if (pos > 0) {
			setAreaText(phone.substring(0, pos));
			setPhoneText(phone.substring(pos + 3));
		} else {
			setAreaText("");
			setPhoneText(phone);
		}
	}

	/**
	 * Joins the parts as setPhone expects: ("12", "3456") gives "12 - 3456", ("", "3456") gives
	 * "3456", and two null or empty parts give "".
	 */
	public  static String getPhone(String area, String phone) {
		if (isEmpty(area) && isEmpty(phone)) {
			return "";
		}
		if (isEmpty(area)) {
			return phone;
		}
		if (isEmpty(phone)) {
			return area;
		}
		return area + " - " + phone;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	/**
	 * Returns the area-code text field, not the combo box.
	 */
	public JComponent getPhone() {
		return jTextArea;
	}

	/**
	 * Each listener is added to its own part only, not to this panel.
	 */
	public void addKeyListener(KeyListener textAreaKl, KeyListener phoneKl) {
		getJTextArea().addKeyListener(textAreaKl);
		getJComboPhone().addKeyListener(phoneKl);
	}

	public void addFocusListener(FocusListener textAreaFl, FocusListener phoneFl) {
		getJTextArea().addFocusListener(textAreaFl);
		getJComboPhone().addFocusListener(phoneFl);
	}

	/**
	 * Applied to both children and then to the panel itself, so focus traversal skips the whole
	 * field when false.
	 */
	@Override
	public void setFocusable(boolean focusable) {
		getJTextArea().setFocusable(focusable);
		getJComboPhone().setFocusable(focusable);
		super.setFocusable(focusable);
	}

}
