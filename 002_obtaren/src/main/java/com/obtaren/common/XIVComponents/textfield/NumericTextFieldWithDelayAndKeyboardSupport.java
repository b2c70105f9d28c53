package com.obtaren.common.XIVComponents.textfield;

import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackTimeWithValidationInterface;
import com.obtaren.core.common.util.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;

/**
 * Numeric text field that notifies its callback after a typing delay and allows
 * to use arrow and page up/down buttons for +/- value in it.
 */
public class NumericTextFieldWithDelayAndKeyboardSupport extends JTextField {
	
	private static final long serialVersionUID = 12L;
	
	private int intervalUnit = 1;
	private int multiplyUnit = 10;
	
	/**
     * This function sets the intervals between the values according to which,
     * value can be increased or decreased by arrow keys
     * @param value
     */
	public void setIntervalUnit(int value){
	    this.intervalUnit = value;
        }
	
	/**
    	 * Multiply the interval unit with this units when increasing/decreasing with PageUP/PageDown keys.
    	 * @param value
    	 */
	public void setMultiplyUnit(int value){
	    this.multiplyUnit = value;
	}
	
	private CallBackTimeWithValidationInterface callBackInterface = null;
	private DocumentFilter documentFilter = null;
	
	private Timer timer = null; 
	
	/**
	 * Constructor.
	 * @param name
	 * @param addMultUnit
	 * @param delay The delay after the last key stroke before the timeout callback is called.
	 * @param callBackIntr
	 * @param maxChars maximum characters allowable in this field
	 */
	public NumericTextFieldWithDelayAndKeyboardSupport(String name, int addMultUnit, 
													 final int delay, CallBackTimeWithValidationInterface callBackIntr, final int maxChars) {
	    // This constructor limits input by character count through DocumentSizeFilter.
	    this(name, addMultUnit, delay, callBackIntr, new DocumentSizeFilter(maxChars));
	}
	
	/**
	 * 
	 * @param name
	 * @param addMultUnit
	 * @param delay
	 * @param callBackIntr
	 * @param documentFilter
	 */
	public NumericTextFieldWithDelayAndKeyboardSupport(String name, int addMultUnit,
	        final int delay,
			CallBackTimeWithValidationInterface callBackIntr, 
			DocumentFilter documentFilter) {		
		this.setName(name);
		// addMultUnit becomes the arrow-key step. PageUp and PageDown use it times multiplyUnit,
		// which is 10 unless changed.
		intervalUnit = addMultUnit;
		
		this.callBackInterface = callBackIntr;
		this.documentFilter = documentFilter;
		
		timer = new Timer(delay, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (callBackInterface != null) {
					// A delta of 0 marks "typing paused". Key steps report a signed delta instead.
					callBackInterface.callBackAfterTimeout(0);
				}
			}
		});
		
		// A one-shot timer fires once per typing pause. restart() in keyTyped pushes the pause
		// back.
		timer.setRepeats(false);
		
		this.addListeners();
	}
	
	private void addListeners() {
		
    	((AbstractDocument) this.getDocument()).setDocumentFilter(this.documentFilter);
    	
    	this.addKeyListener(new KeyAdapter() {
    	    public void keyPressed(KeyEvent ke) {
    	        // Empty or non-numeric text counts as 1, e.g. empty text plus Up with step 1 shows
    	        // 2.
    	        long newVal = 1;
    	        if (Util.isValidNumber(getText(),false)){
    	            newVal = Long.parseLong(NumericTextFieldWithDelayAndKeyboardSupport.this.getText());  
    	        }
    	        
        	    	if (ke.getKeyCode() == KeyEvent.VK_UP) {
        	    	    newVal += intervalUnit;
        	    	}
        	    	else if (ke.getKeyCode() == KeyEvent.VK_DOWN) {
        	    	    newVal -= intervalUnit;
        	    	}
        	    	else if (ke.getKeyCode() == KeyEvent.VK_PAGE_UP) {
                            // For example, step 5 with multiplyUnit 10 moves by 50.
                            newVal += (multiplyUnit * intervalUnit);
                        }
        	    	else if (ke.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                            newVal -= (multiplyUnit * intervalUnit);
                        }
        	    	else {
        	    	    return; // don't do anything with key press
        	    	}
        	    	
        	    	// The value is clamped at 0 here, with no upper limit. The document filter may
        	    	// still reject the new text.
        	    	if (newVal < 0){
        	    	    newVal = 0;
        	    	}
    	        
        	    	// setText fires the document listener below, so every key step is also
        	    	// validated.
        	    	setText(newVal+"");
    	    }
    	    public void keyReleased(KeyEvent ke) {
    	        if (ke.getKeyCode() == KeyEvent.VK_UP || ke.getKeyCode() == KeyEvent.VK_DOWN || 
    	                ke.getKeyCode() == KeyEvent.VK_PAGE_UP || ke.getKeyCode() == KeyEvent.VK_PAGE_DOWN){
    	            int sign = (ke.getKeyCode() == KeyEvent.VK_UP || ke.getKeyCode() == KeyEvent.VK_PAGE_UP) ? 1 : -1; 
    	            int multiply = (ke.getKeyCode() == KeyEvent.VK_PAGE_UP || ke.getKeyCode() == KeyEvent.VK_PAGE_DOWN) ? multiplyUnit : 1;
    	            
    	            // On release the callback gets the signed delta, e.g. PageDown with step 5 and
    	            // multiplyUnit 10 gives -50.
    	            callBackInterface.callBackAfterTimeout(sign * multiply * intervalUnit);
    	        }
    	    }
    	    
    	    public void keyTyped(KeyEvent ke) {
    	    	
    	    	char ch = ke.getKeyChar();
    	    	
    	    	// Visible non-digits are swallowed. Other characters, such as control keys, fall
    	    	// through and restart the timer.
    	    	if (!Character.isDigit(ch) && StorageUtil.isKeyCharVisible(ch)) {
    	    		ke.consume();
    	    	}
    	    	else {
    	    		// restart the timer, so the timeout callback is called
        	    	// only once the typing pauses
    	    		timer.setActionCommand(getText());
    	    		
        	    	timer.restart();
    	    	}
    	    }
    	});
    
    	// Every document change is validated, whether typed, stepped or set in code.
    	this.getDocument().addDocumentListener(new DocumentListener() {
    		public void changedUpdate(DocumentEvent ke) {
    			callBackInterface.callBackValidation(NumericTextFieldWithDelayAndKeyboardSupport.this);
    		}

    		public void insertUpdate(DocumentEvent ke) {
    			callBackInterface.callBackValidation(NumericTextFieldWithDelayAndKeyboardSupport.this);
    		}
    		public void removeUpdate(DocumentEvent ke) {
    			callBackInterface.callBackValidation(NumericTextFieldWithDelayAndKeyboardSupport.this);
    		}
    	});
	}
}
