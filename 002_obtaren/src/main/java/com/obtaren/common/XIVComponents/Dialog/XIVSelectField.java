/*
 * Builds a compound field with a read-only text field between a reset button on the west and an
 * edit button on the east. Each button hands its configured action code to the parent dialog frame
 * through performAction. Callers exchange the untranslated "all" value, while the field displays
 * Constants.VALUE_ALL, and setText and getText convert between the two. The reset button is
 * enabled only while the field holds a concrete value, and focus requests go to it when it is
 * enabled.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVSimpleButton;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.textfield.XIVTextField;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Selection text field
 */
public class XIVSelectField extends JPanel {

    private static final long serialVersionUID = 12L;
    //Constants for "select's" control "ALL"
    public static final String ALL_VALUE_NOT_TRANSLATED = "all";
    private XIVDialogFrame parent = null;

    private JButton jButtonReset = null;
    private JTextField jTextField = null;
    private JButton jButtonEdit = null;
    
    private final static Color light = Color.WHITE;
    private final static Color dark = new Color(118, 119, 122);
    private final static Color shadow = new Color(39, 59, 83);
    
    private final static TextStyle TS = new TextStyle(shadow,light,null, new Point(0, 1));
    private final static TextStyle DISABLED_TS = new TextStyle(null,dark,null, null);

    private String resetText = null;

    /**
     * Codes passed to parent.performAction by the edit and reset buttons; the two-argument
     * constructor uses 0 and 1, matching these defaults.
     */
    private int editActionCode = 0;
    private int resetActionCode = 1;

    public XIVSelectField(XIVDialogFrame parent, String resetText) {
	this(parent, resetText, 0, 1);
    }
    
    public XIVSelectField(XIVDialogFrame parent, String resetText, int editActionCode, int resetActionCode) {
	this.parent = parent;
	this.resetText = resetText;
	this.editActionCode = editActionCode;
	this.resetActionCode = resetActionCode;
	initialize();
    }

    /**
     * All three children are created here, from the constructor, so getText, setText and the
     * listener methods can be used once construction returns.
     */
    private void initialize() {
	BorderLayout borderLayout = new BorderLayout();
	setLayout(borderLayout);
	setOpaque(false);
	borderLayout.setHgap(8);
	add(getJButtonReset(), java.awt.BorderLayout.WEST);
	add(getJTextField(), java.awt.BorderLayout.CENTER);
	add(getJButtonEdit(), java.awt.BorderLayout.EAST);
    }


    private JTextField getJTextField() {
	if (jTextField == null) {
	    jTextField = new XIVTextField(){

	    private static final long serialVersionUID = 12L;

		@Override
		public void paintComponent(Graphics g) {
		    Graphics2D g2d = (Graphics2D) g;
		    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		    super.paintComponent(g);
		}
	    };
	    // The field is display-only and is filled through setText. It starts blank when resetText
	    // equals Constants.NO_VALUE and shows the VALUE_ALL label otherwise.
	    jTextField.setEditable(false);
	    ViewUtils.setDisabledDialogComponentLookAndFeel(jTextField);
	    jTextField.setText(resetText.equals(Constants.NO_VALUE)? "" : Constants.VALUE_ALL);
	    XIVLayout.setComponentSize(jTextField, new Dimension(XIVLayout.dialogFieldWButtonWidth, 21));
	    }
	return jTextField;
    }

    private JButton getJButtonReset() {
	if (jButtonReset == null) {
	    jButtonReset = new XIVSimpleButton(XIVPreloadImages.buttonUpImages[0],XIVPreloadImages.buttonOverImages[0],
		    XIVPreloadImages.buttonSelectedImages[0],XIVPreloadImages.buttonOverSelectedImages[0],
		    XIVPreloadImages.buttonDownImages[0],XIVPreloadImages.buttonDisabledImages[0], null, TS,DISABLED_TS);
	    jButtonReset.getFont();
	    jButtonReset.setFont(XIVImages.mainButton2LinesFont);
	    jButtonReset.setText(resetText);
	    jButtonReset.setMargin(XIVPreloadImages.rButtonInsets);
	    // Starts disabled because the initial value is blank or the "all" label; setText enables
	    // it once a concrete value is set.
	    jButtonReset.setEnabled(false);
	    jButtonReset.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    parent.performAction(resetActionCode);
		}
	    });
	}
	return jButtonReset;
    }

    private JButton getJButtonEdit() {
	if (jButtonEdit == null) {
	    jButtonEdit = new XIVSimpleButton(XIVPreloadImages.buttonUpImages[0],XIVPreloadImages.buttonOverImages[0],
		     XIVPreloadImages.buttonSelectedImages[0],XIVPreloadImages.buttonOverSelectedImages[0],
		     XIVPreloadImages.buttonDownImages[0],XIVPreloadImages.buttonDisabledImages[0], null, TS,DISABLED_TS);
	    jButtonEdit.getFont();
	    jButtonEdit.setFont(XIVImages.mainButton2LinesFont);
	    jButtonEdit.setText(Constants.EDIT);
	    jButtonEdit.setMargin(XIVPreloadImages.rButtonInsets);
	    jButtonEdit.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    parent.performAction(editActionCode);
		}
	    });
	}
	return jButtonEdit;
    }

    /**
     * Maps the displayed VALUE_ALL back to "all", so callers never receive the translated label;
     * any other text is returned as shown.
     */
    public String getText() {
	return (jTextField.getText().equals(Constants.VALUE_ALL))? ALL_VALUE_NOT_TRANSLATED : jTextField.getText();
    }

    public void setToolTipTextForField(String text) {
	jTextField.setToolTipText(text);
    }
    
    /**
     * Expects non-null text, since text.equals is called first. For example, setText("all") shows
     * VALUE_ALL and disables reset, and getText then returns "all"; setText("") blanks the field
     * and also disables reset. The caret is moved to 0 so a long value is shown from its start.
     */
    public void setText(String text) {
	jTextField.setText((text.equals(ALL_VALUE_NOT_TRANSLATED))? Constants.VALUE_ALL : text);
	jTextField.setCaretPosition(0);
	boolean isEmptyText = Util.isEmpty(text);
	jButtonReset.setEnabled(!isEmptyText && !text.equals(ALL_VALUE_NOT_TRANSLATED));
    }
    
    /**
     * Each listener goes to its own child component; AWT ignores a null listener, so a caller can
     * skip any of the three.
     */
    public void addKeyListener(KeyListener resetKl, KeyListener textKl, KeyListener editKl) {
	jTextField.addKeyListener(textKl);
	jButtonReset.addKeyListener(resetKl);
	jButtonEdit.addKeyListener(editKl);
    }
    
    public void addFocusListener(FocusListener resetFl, FocusListener textFl, FocusListener editFl) {
	jTextField.addFocusListener(textFl);
	jButtonReset.addFocusListener(resetFl);
	jButtonEdit.addFocusListener(editFl);
    }
    
    @Override
    public void requestFocus(){
	// Reset takes focus only while it is enabled, that is while a concrete value is set; otherwise
	// the read-only text field gets it.
	if (jButtonReset.isEnabled()) {
	    jButtonReset.requestFocus();
	} else {
	    jTextField.requestFocus();
	}
    }
    
    @Override
    protected void paintComponent(Graphics g){
	Font currentFont = g.getFont();
	g.setFont(new Font(currentFont.getName(), Font.BOLD, currentFont.getSize()));
    }
}
