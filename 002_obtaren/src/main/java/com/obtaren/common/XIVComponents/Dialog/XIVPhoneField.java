package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.util.ValidNumberLengthFilter;
import com.obtaren.common.util.XIVDocFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * This is just utility panel that builds separate two JTextField components for
 * capturing area code and phone number in wizard.
 *
 */
public class XIVPhoneField extends JPanel {
	private static final long serialVersionUID = 12L;
   private JButton wizardNextButton = null;

	private JTextField jTextArea = null;
	private JTextField jTextPhone = null;

   /**
    * One static filter is shared by both fields of every instance.
    */
   public static final XIVDocFilter VALID_LENGTH_DOC_FILTER = new XIVDocFilter(new ValidNumberLengthFilter(63));

   public XIVPhoneField(JButton wizardNextButton) {
		super();
      this.wizardNextButton = wizardNextButton;
		initialize();
	}

	/**
	 * Initializes the panel.
	 */
	private void initialize() {
		BorderLayout borderLayout = new BorderLayout();
      setLayout(borderLayout);
      setOpaque(false);
      setBackground(XIVImages.transparentBG);
		borderLayout.setHgap(8);
		// The getters create the fields here, so getAreaText and getPhoneText can read them
		// directly afterwards.
		add(getJTextArea(), BorderLayout.WEST);
		add(getJTextPhone(), BorderLayout.CENTER);
      // forward the error state to both text fields
      addPropertyChangeListener("is_error", new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent event) {
            if ("is_error".equals(event.getPropertyName())) {
               getJTextArea().putClientProperty("is_error", event.getNewValue());
               getJTextPhone().putClientProperty("is_error", event.getNewValue());
            }
         }
      });
	}

	/**
	 * Gets the phone field, creating it on first use.
	 * 
	 * @return the JTextField
	 */
	private JTextField getJTextPhone() {
		if (jTextPhone == null) {
			jTextPhone = new JTextField();
         XIVLayout.setComponentSize(jTextPhone, new Dimension(XIVLayout.dialogPhoneWidth, 21));
         ((AbstractDocument)jTextPhone.getDocument()).setDocumentFilter(VALID_LENGTH_DOC_FILTER);
         if (wizardNextButton != null) {
            jTextPhone.addKeyListener(new KeyAdapter() {
               @Override
	            public void keyReleased(KeyEvent e) {
                  // The button follows isPhoneFilled only on key releases in either field; text
                  // set through this class does not update it.
                  wizardNextButton.setEnabled(isPhoneFilled());
	               super.keyReleased(e);
	            }
               });
	      }
         AutomationUtils.setAccessibleName(jTextPhone, "JtextField| numeric data");
		}
		return jTextPhone;
	}

	/**
	 * Gets the area code field, creating it on first use.
	 */
	private JTextField getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextField();
         XIVLayout.setComponentSize(jTextArea, new Dimension(40, 21));
         ((AbstractDocument)jTextArea.getDocument()).setDocumentFilter(VALID_LENGTH_DOC_FILTER);
         if (wizardNextButton != null) {
            jTextArea.addKeyListener(new KeyAdapter() {
               @Override
	            public void keyReleased(KeyEvent e) {
                  wizardNextButton.setEnabled(isPhoneFilled());
	               super.keyReleased(e);
	            }
               });
	      }
         AutomationUtils.setAccessibleName(jTextArea, "JtextField| phone area code");
		}
		return jTextArea;
	}

   /**
    * Returns whether both the area code and the phone number are filled.
    */
   public boolean isPhoneFilled() {
      // A half-filled phone counts as neither filled nor empty.
      return getAreaText().length() > 0 && getPhoneText().length() > 0;
   }

   public boolean isPhoneEmpty() {
      return getAreaText().length() == 0 && getPhoneText().length() == 0;
   }

   public boolean isValidPhone() {
      // Both parts must pass their own check.
      return StorageFunctions.isValidPhone(getPhoneText()) && StorageFunctions.isValidAreaCode(getAreaText());
   }

	/**
	 * This method gets the text of the area code field.
	 */
	public String getAreaText() {
		return jTextArea.getText();
	}

   public void setAreaText(String area) {
      jTextArea.setText(area);
   }

   /**
    * This method gets the text of the phone number field.
	 */
	public String getPhoneText() {
		return jTextPhone.getText();
	}

   public void clearPhone() {
      jTextArea.setText("");
      jTextPhone.setText("");
   }

	public void setPhoneText(String phone) {
		jTextPhone.setText(phone);
	}

   /**
    * Gets the area code and phone number joined as by {@link #getPhone(String, String)}.
	 * 
    * @see #setPhone(String)
	 */
	public String getAllText() {
		return getPhone(getAreaText(), getPhoneText());
	}

   /**
    * Fills in the fields from a phone in the format "area - phone".
    * Does nothing if the separator is missing.
	 * 
    * @param phone
    * @see #getAllText()
	 */
	public void setPhone(String phone) {
      if (phone == null)
         return;

      // split on the " - " separator
      int pos = phone.indexOf(" - ");
      // pos > 0 requires a non-empty area before the separator. "12 - 3456" gives area "12" and
      // phone "3456". Text without the separator, such as getAllText output when one part was
      // empty, leaves both fields unchanged.
      if (pos > 0) {
         setAreaText(phone.substring(0, pos));
         setPhoneText(phone.substring(pos + 3));
      }
	}

   /**
    * Joins area code and phone number with " - "; if one of them is empty, only the other is returned.
    * @param area
    * @param phone
    * @return the joined phone, or an empty string if both are empty
    */
   public static String getPhone(String area, String phone) {
      // "12" and "3456" give "12 - 3456", while "" and "3456" give just "3456" with no separator.
      if (isEmpty(area) && isEmpty(phone))
			return "";
      else if(isEmpty(area))
			return phone;
      else if(isEmpty(phone))
			return area;

      return area + " - " + phone;
	}

	/**
	 * This method checks whether the string is null or empty.
	 */
	public static boolean isEmpty(String str) {
		return (str == null || str.isEmpty());
	}

	/**
	 * This method gets the phone component.
	 * 
	 * @return the phone
	 */
	public JComponent getPhone() {
		return jTextPhone;
	}

	/**
	 * This gets the area code component.
	 * 
	 * @return the area
	 */
	public JComponent getArea() {
		return jTextArea;
	}

   public void addKeyListener(KeyListener textAreaKl, KeyListener phoneKl) {
		getJTextArea().addKeyListener(textAreaKl);
		getJTextPhone().addKeyListener(phoneKl);
	}

   public void addFocusListener(FocusListener textAreaFl, FocusListener phoneFl) {
		getJTextArea().addFocusListener(textAreaFl);
		getJTextPhone().addFocusListener(phoneFl);
	}

	@Override
   public void setFocusable(boolean focusable) {
		getJTextArea().setFocusable(focusable);
		getJTextPhone().setFocusable(focusable);
		// The setting reaches both fields as well as the panel, so a non-focusable panel also
		// keeps focus out of its fields.
		super.setFocusable(focusable);
	}

   /**
    * This affects only the two fields.
    */
   public void setEditable(boolean editable) {
		getJTextArea().setEditable(editable);
		getJTextPhone().setEditable(editable);
	}

	@Override
   public void setFont(Font font) {
		// Only the fields get the font; the panel's own font is left unchanged.
		getJTextArea().setFont(font);
		getJTextPhone().setFont(font);
	}

   public void setPhoneFieldBackground(Color bg) {
		getJTextArea().setBackground(bg);
		getJTextPhone().setBackground(bg);
	}

   public void setPhoneFieldForeground(Color fg) {
		getJTextArea().setForeground(fg);
		getJTextPhone().setForeground(fg);
	}

}
