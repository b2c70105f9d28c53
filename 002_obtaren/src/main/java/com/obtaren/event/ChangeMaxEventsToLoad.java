/*
 * Runs a small dialog where the user sets how many events the events frame, or the all-events
 * frame, loads into its table. The text field is seeded from EventsXFrame. A key listener
 * restricts typing to digits, and a range document filter has a callback that re-checks the Change
 * button. Pressing Change runs the validity check, clamps the number through updateValue, writes
 * it to one of two properties chosen by isAllEvents, and stores the properties before closing.
 * Cancel and Escape clear the field and close without saving.
 */
package com.obtaren.event;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.textfield.DocumentValueRangeFilter;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.stage.action.ActionCallback;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

public class ChangeMaxEventsToLoad extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;
	
	private static final Logger log = Logger.getLogger(ChangeMaxEventsToLoad.class);
	
	private JPanel jPanelAllCC = null;
    private ButtonsBar jPanelButtons = null;
    private JButton jButtonChange = null;
    private JButton jButtonCancel = null;
    
    private JLabel jLabelMax = null;
    private JTextField jTextMax = null;
    
    /**
     * Chooses which table limit is read at start and which property is written on Change.
     */
    private boolean isAllEvents=false;
    
    /**
     * Holds the limit being edited; initialize overwrites it from the current setting, so 10000
     * only stands until then.
     */
    private int maxEventsToLoad=10000;
        
    /**
     * Both buttons get one width, computed by XIVDialogButton.getMaxWidth from both labels, so
     * they line up in the button bar.
     */
    private int buttonWidth=XIVDialogButton.getMaxWidth(this,
			Constants.CHANGE_BUTTON,
			Constants.CANCEL_BUTTON);
    
    
	/**
     * Creates the dialog for the events frame or the all-events frame.
     */
    public ChangeMaxEventsToLoad(boolean isAllEvents) {
        super(Constants.CME_TITLE, 1);
        this.isAllEvents=isAllEvents;
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
    	// Must run before getJPanelAllCC, since getJTextMax copies this value into the field when
    	// it creates it.
    	maxEventsToLoad = EventsXFrame.getMaxEventsToShowInTable(isAllEvents);
        this.setContentPane(getJPanelAllCC());
        this.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameActivated(InternalFrameEvent e) {
                log.debug("windowActivated - create cg");
                // The XIV panel is used to draw the window
		XIVPortal.getPortalPanel().repaint();
            }
        });
        
        configureHotKeys();
        
        
    }
    
    @Override
	protected int getMaxNameWidth()
	{
	    // Widens the name column to fit the label text plus " *" in the dialog font, when that is
	    // wider than the base minimum.
	    return Math.max(super.getMinNameWidth(),StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.CME_MAX_EVENTS + " *"));
	}
	
    
    
    
    private void configureHotKeys()
    {
    	// Enter on the content panel acts on whichever of the two buttons reports itself selected;
    	// see handleHotKeys.
    	new XIVKeyAction("Enter",KeyEvent.VK_ENTER,0,getContentPanel())
    	{
			private static final long serialVersionUID = 12L;

			public void  actionPerformed(ActionEvent evt)
			{
				handleHotKeys(KeyEvent.VK_ENTER);
			}
    		
    	};
    }

    /**
     * This method initializes jPanelButtons	
     * 	
     * @return ButtonsBar	
     */
    protected ButtonsBar getJPanelButtons() {
        // Built once; Change is added before Cancel, so it comes first in the bar.
        if (jPanelButtons == null) {
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(getJButtonChange());
            jPanelButtons.addButton(getJButtonCancel());
        }
        return jPanelButtons;
    }

    /**
     * This method initializes jButtonCancel	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new XIVDialogButton(bfm,buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doCancel();
                    
                }
            });
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
            jButtonCancel.addKeyListener(keyAdapter);
        }
        return jButtonCancel;
    }


	

    /**
     * This method initializes jButtonChange	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getJButtonChange() {
        if (jButtonChange == null) {
            jButtonChange = new XIVDialogButton(bfm,buttonWidth);
            jButtonChange.setText(Constants.CHANGE_BUTTON);
            // Registers Change as the dialog's default button; getConfirmButton returns this same
            // lazily built instance.
            setDefaultButton(jButtonChange);
            jButtonChange.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doChange();
                }
            });
            jButtonChange.addKeyListener(keyAdapter);
        }
        return jButtonChange;
    }
    
   

    /**
     * This method initializes jPanelAllCC	
     * 	
     * @return javax.swing.JPanel	
     */
    protected JPanel getJPanelAllCC() {
        if (jPanelAllCC == null) {
        	jPanelAllCC = new JPanel(this.getContentLayout());
        	jPanelAllCC.setOpaque(false);
        	
        	jLabelMax = StorageUtil.getLabel(Constants.CME_MAX_EVENTS,this.getNameLabelDimension(),true);
        	jPanelAllCC.add(jLabelMax, null);
            jPanelAllCC.add(getJTextMax(), null);        
            
            
        }
        return jPanelAllCC;
    }
    
    
    private void doCancel()
    {
    	// Clearing the field discards the edit; nothing is written to the properties on this path.
    	jTextMax.setText("");
        this.doClose();
    }
    
    @Override
	protected ValidityCheckResult checkValidityForConfirmButton()
	{
		String msg=null;
		// Returns null when the field holds a value from 100 to 100000. Otherwise it builds a
		// result pointing at the text field with the EVENTS_MAX_INVALID message, passing 100 and
		// 100000 as its arguments. The result is also kept in lastValidityCheckResult.
		if (!isValidValue())
			msg=XIVProperties.getInstance().getMessageProperty("EVENTS_MAX_INVALID", 100, 100000);
		
		if (msg==null)
			lastValidityCheckResult=null;
		else
			lastValidityCheckResult=new ValidityCheckResult(jTextMax,msg);
		
		return lastValidityCheckResult;
	}
    
    @Override
	protected JButton getConfirmButton()
	{
	    return getJButtonChange();
	}
	
	@Override
	protected Color getExtraTextColor()
	{
	    return XIVImages.resizeDialogStatusLineColor;
	}
	
    
    public String getCG()
    {
    	// Returns the raw trimmed field text; it is not parsed or clamped here.
    	return jTextMax.getText().trim();
    }
    
    private void doChange()
	{
    	// Stops on an invalid value, so nothing is saved unless the field passes isValidValue.
    	if (checkValidityForConfirmButton()!=null)
    		return;
    	
    	// updateValue also writes the final number back into the field when it had to substitute
    	// one.
    	this.updateValue();
    	log.debug("Going to change max events in table to : "+maxEventsToLoad);
    	
    	String property;
    	// The two frames keep separate limits under separate property keys.
    	if (isAllEvents)
    		property="all_events_max_to_fetch";
    	else
    		property="events_max_to_fetch";
    	XIVProperties.getInstance().setProperty(property, String.valueOf(maxEventsToLoad));
    	// Persists the properties immediately, before the dialog closes.
    	XIVProperties.getInstance().store();
    	
    	this.doClose();
   }
    
	private JTextField getJTextMax() {
		if (jTextMax == null) {
			// Only digits may be typed; the document filter keeps the value within the allowed range.
			jTextMax = new JTextField();
			jTextMax.addKeyListener(new KeyAdapter(){
		    	public void keyTyped(KeyEvent e)
		    	{
		    		// Drops typed characters that are visible and not digits, such as letters or
		    		// '-', so no sign can be entered. Keys for which isKeyCharVisible is false
		    		// pass through.
		    		if (!Character.isDigit(e.getKeyChar()) && StorageUtil.isKeyCharVisible(e.getKeyChar()))
		    			e.consume();	
		    	}
		    	
		    	public void keyPressed(KeyEvent e)
		    	{
					// Forwards key presses to the shared keyAdapter, so Escape in the field
					// cancels the dialog.
					keyAdapter.keyPressed(e);
		    	}
		    });
			
			XIVLayout.setComponentSize(jTextMax,XIVLayout.dialogField);
			jTextMax.addFocusListener(defaultButtonSelectionKeeper);
			// The initial value is set before the document filter is installed, so it does not
			// pass through that filter.
			jTextMax.setText(String.valueOf(maxEventsToLoad));
			((AbstractDocument)jTextMax.getDocument()).setDocumentFilter(new DocumentValueRangeFilter(100L,100000L,new ActionCallback(){

				public void errorOccured(Exception x)
				{
					// Whether the filter reports an error or success, the confirm button is
					// revalidated against the new text.
					validateConfirmButton();
				}

				public void doneSuccessfully()
				{
					validateConfirmButton();
				}}));
		}
		return jTextMax;
	}
	
	@Override
	protected JComponent getFirstFocusedComponent()
	{
		return jTextMax;
	}
	
	private void handleHotKeys(int key)
	{
		// Enter acts only if a button reports isSelected; with neither selected it does nothing.
		if (key==KeyEvent.VK_ENTER)
		{
			if (getJButtonChange().isSelected())
				doChange();
			else if(getJButtonCancel().isSelected())
				doCancel();
		}
		else if(key==KeyEvent.VK_ESCAPE)
		{	
			doCancel();
		}
	}
	
	
	// Closes the dialog when Escape is pressed
	private KeyAdapter keyAdapter=new KeyAdapter()
	{
		public void keyPressed(KeyEvent e)
    	{
    		if (e.getKeyCode()==KeyEvent.VK_ESCAPE)
    		{
    			doCancel();
    		}
    	}
	};
	
	private void updateValue(){
		// Clamps the field value into 100..100000. More than six characters gives 100000 and an
		// empty field gives 100. Otherwise the parsed number is kept if valid or pulled to the
		// nearer bound. For example, "50" parses to 50, fails isValidValue and becomes 100, while
		// "1234567" becomes 100000 without parsing.
		if(jTextMax.getText().trim().length() > String.valueOf(100000).length())
			maxEventsToLoad=100000;
		else 
			if(jTextMax.getText().trim().length() == 0)
				maxEventsToLoad=100;
			else{
				maxEventsToLoad=Integer.valueOf(jTextMax.getText());
				// A valid value returns early, so the field text stays as typed; "000500" stays in
				// the field while the limit becomes 500.
				if(isValidValue())
					return;
				else if (maxEventsToLoad>100000)
					maxEventsToLoad = 100000;
				else if(maxEventsToLoad<100)
					maxEventsToLoad=100;
			}
		jTextMax.setText(String.valueOf(maxEventsToLoad));
	}
	 
	
	private boolean isValidValue(){
		String value=jTextMax.getText().trim();

		// Leading zeros are removed only for the length checks, so "0000500" counts as three
		// digits and passes; Integer.valueOf below still parses it to 500.
		value = removeLeadingZeros(value);
		
		
		// Six characters is the length of 100000, so any longer value is out of range without
		// being parsed.
		if(value.length() > String.valueOf(100000).length())
			return false;
		// An empty field, or one holding only zeros, is invalid.
		if (value.length()==0)
			return false;
		
		int val = Integer.valueOf(jTextMax.getText());
		if (val < 100 || val > 100000)
			return false;
			
		return true;
	}
	
	private String removeLeadingZeros(String value) {
		// Returns an empty string when Util.isEmpty reports the value empty, and also when every
		// character is '0', since the loop then runs to the end.
		if(Util.isEmpty(value))
			return "";
		
		int index = 0;
		while(index < value.length() && value.charAt(index) == '0')
			index++;
		return value.substring(index);
	}
	
}
