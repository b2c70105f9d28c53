/*
 * A dialog that either creates a cross-system consistency group (XCG) from a typed name or adds
 * the given CGs to an existing XCG picked from a combo box. The constructor stores the CGs and the
 * mode, then initialize builds the panel. In add mode it hides the text field, shows the combo,
 * and fills the combo from a background SwingWorker; each XCG is wrapped in a combo item that is
 * disabled, with an explanatory tooltip, when it has unstable CGs. The confirm button or Enter
 * runs checkValidityForConfirmButton and then doCreate, which sends one database operation through
 * MishmashManager, stores the returned id and closes the dialog. Callers then read
 * getCSCGIdIfNotCanceled, which stays null unless an operation succeeded.
 */
package com.obtaren.dialogs.xcg;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.XIVComponents.List.XIVComboItem;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidCharsAndLengthFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.persistent_database.dbOperations.CscgAndCssgOperation;
import com.obtaren.msms.persistent_database.dbOperations.DbOperation;
import com.obtaren.msms.persistent_database.dbOperations.DbOperationsTypes;
import com.obtaren.snapshot.xcgActions.XCGUtil;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 * @description To create a new XCG or to add some CGs to an existing XCG.
 */
public class CreateCrossSystemCG extends XIVDialogFrame{
	
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(CreateCrossSystemCG.class);
	private JPanel jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;
	private JButton jButtonCreate = null;
	private JButton jButtonCancel = null;
	
	private JLabel jLabelName = null;
	private JTextField jTextName = null;
	private XIVHierarchyFilterComboBox jComboName;
	
	/**
	 * Shared with subclasses; doCreate groups these CGs by owner system, and MoveCgToXCGDialog
	 * also filters the combo by them.
	 */
	protected List<ConsistencyGroup> cgsToAdd = null;
	private boolean isCreateMode = true;	
	/**
	 * Set only after a successful operation, so it stays null after cancel or failure; returned by
	 * getCSCGIdIfNotCanceled.
	 */
	protected String xcgId= null;
	
	/**
	 * One width shared by the Cancel and Create buttons, computed from both labels so the two
	 * buttons match.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(CreateCrossSystemCG.this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON);

	/**
	 * Attached to the text field and both buttons so Escape cancels from any of them.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if(e.getKeyCode() == KeyEvent.VK_ESCAPE) doCancel();
        }
    };
	
    /**
     * @param cgsToAdd CGs To Add to the new/existing XCG.
     * @param isCreateMode
     */
    public CreateCrossSystemCG(List<ConsistencyGroup> cgsToAdd, boolean isCreateMode){
	     	// The title depends on the mode: create XCG or add to XCG.
	     	super(isCreateMode ? Constants.CREATE_CSCG : Constants.ADD_TO_CSCG, 1);
    		
    		this.cgsToAdd = cgsToAdd;
    		this.isCreateMode = isCreateMode;
    		
    		// initialize is overridable, so a subclass's version runs here, after the fields above
    		// are set.
    		initialize();
    }
    
	/**
	 * This method initializes this
	 */
	protected void initialize(){	
			this.setContentPane(getJPanelAllCC());
	        configureHotKeys();
	        // The combo replaces the text field only in add mode; getJPanelAllCC leaves it hidden
	        // by default.
	        if(!isCreateMode()){
	        	getJTextCSCGName().setVisible(false);
	        	getJComboName().setVisible(true);
	        	getJButtonCreate().setText(Constants.ADD_BUTTON);
                // Started after the panel exists, because the worker fills and unblocks the combo
                // that the panel holds.
                fillComboPrimaryInTheBackground();
	        }

	}
	
	private void fillComboPrimaryInTheBackground() {
	    
        // The XCG list is fetched off the event thread in doInBackground; done() then updates the
        // combo back on the event thread.
        final SwingWorker<Collection<XIVAbstractObject>, Void> worker = new SwingWorker<Collection<XIVAbstractObject>, Void>() {

            @Override
            protected Collection<XIVAbstractObject> doInBackground() throws Exception {              
                return XCGUtil.getAllCSCGs(true);
            }

            @Override
            protected void done() {

                try{
                	
                    Collection<XIVAbstractObject> xcgs = get();                    
                    // Goes through the overridable validation hook, so subclasses can drop or
                    // disable entries before they reach the combo.
                    List<XIVAbstractObjectComboItem> xcgListAfterValidations = getXCGListAfterValidations(xcgs);
                    getJComboName().setContent(XIVHierarchyFilterComboBox.buildPairCollectionFromXIVAbstractObjects(xcgListAfterValidations), true);
                	                                    
                } catch (Exception e) {
                	log.error(e.getMessage(), e);
                }
                finally{
                	// Runs in finally, so the combo leaves its loading state and the confirm
                	// button is rechecked even when the fetch or conversion throws.
                	setComponentLoadingState(getJComboName(), false);
                	validateConfirmButton();
                }
            }
        };
        
        // The combo is put in its loading state before the worker starts; done() always clears it.
        setComponentLoadingState(getJComboName(), true);
        worker.execute();
    }
	
	/**
	 * Convert to XIVComboItem and do validation. Life cycle might be different for each sub classes. 
	 * @param xcgs all XCG objects. 
	 * @return
	 */
	protected List<XIVAbstractObjectComboItem> getXCGListAfterValidations(Collection<XIVAbstractObject> xcgs){
		
		// A null collection yields an empty list rather than an exception.
		if(xcgs == null) return new ArrayList<XIVAbstractObjectComboItem>(1);		
		List<XIVAbstractObjectComboItem> resList = new ArrayList<XIVAbstractObjectComboItem>(xcgs.size());
		String tooltip = null;
		
		for(XIVAbstractObject obj : xcgs){
			
			// Reset for each XCG so an earlier item's reason cannot carry over to a stable one.
			tooltip = null;
			// Check XCG has unstable state cgs.
			CrossSystemCG xcg = (CrossSystemCG)obj;
			ActionReasons.ReasonWithArgs unstableStateReason = XCGUtil.getUnstableStateReason(xcg, true);			
			if (unstableStateReason != null){
				tooltip = XIVProperties.getInstance().getTooltipProperty(unstableStateReason.reasonID.toString(), (Object[])unstableStateReason.args);					
			}
					
			// The item is enabled only when no unstable reason was found;
			// checkSelectedItemValidity later reports this same tooltip as the error for a
			// disabled selection.
			XIVAbstractObjectComboItem item = new XIVAbstractObjectComboItem(obj, tooltip == null, tooltip);
			item.setShowObjectType(false);
			resList.add(item);
		}
		
		return resList;
	}
	
    public boolean isCreateMode(){
    	return isCreateMode;
    }
    
    /*
     * The maximum between the original minimum width and the width of its longest label.
     */
    @Override
    protected int getMaxNameWidth(){
        return Math.max(super.getMinNameWidth(),
                        StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.CSCG_NAME + " *"));
    }
    
    private void configureHotKeys(){
        // Enter on the content panel is routed to handleHotKeys, which acts only when a button is
        // in the selected state.
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0,getContentPanel()){
			private static final long serialVersionUID = 12L;

			@Override
            public void actionPerformed(ActionEvent ae) {
                handleHotKeys(KeyEvent.VK_ENTER);
            }
        };        
    }
    
    @Override
    protected ButtonsBar getJPanelButtons() {
        if (jPanelButtons == null) {
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(getJButtonCreate());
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
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				@Override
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
	 * This method initializes jButtonCreate	
	 * 	
	 * @return javax.swing.JButton	
	 */
	protected JButton getJButtonCreate() {
		if (jButtonCreate == null) {
			jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
			jButtonCreate.setText(Constants.CREATE_BUTTON);
			// Registered as the default button, so the inherited default-button handling applies
			// to it.
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
						// Validation runs again at click time, so an invalid name or a disabled
						// combo item never reaches doCreate.
						if (checkValidityForConfirmButton() == null)
							doCreate();
					} 
			});
						
			 jButtonCreate.addKeyListener(keyAdapter);
		}
		return jButtonCreate;
	}


	/**
	 * This method initializes jPanelAllCC	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			
			jLabelName = StorageUtil.getLabel(Constants.CSCG_NAME, getNameLabelDimension(), true);
			jPanelAllCC.add(jLabelName, null);
			jPanelAllCC.add(getJTextCSCGName(), null);
			jPanelAllCC.add(getJComboName(), null);
			getJComboName().setVisible(false);
		}
		return jPanelAllCC;
	}  
	
	/**
	 * Called when user pushes the cancel button or presses escape.
	 */
	private void doCancel(){
		// Clears the typed name before closing, so a canceled dialog keeps no name.
		jTextName.setText("");
    	doClose();
    }
	
	public String getCSCGName(){
        if (isCreateMode()){
            // The name is trimmed here, so validation and the operation both see it without
            // surrounding spaces.
            return jTextName.getText().trim();
        }
        else{
        	final Object selectedObject = getJComboName().getSelectedObject();
    		// In add mode the name is the text of the selected combo item.
    		return selectedObject.toString();
        }
	}
	
	
	protected void doCreate(){
		final String cscgName = getCSCGName();
		
		// The operation type follows the mode: create a new XCG, or add CGs to an existing one.
		CscgAndCssgOperation operation = new CscgAndCssgOperation(isCreateMode()? DbOperationsTypes.CscgOperationType.CREATE_XCG:
			DbOperationsTypes.CscgOperationType.ADD_CG_TO_XCG);
		operation.setCscgName(cscgName);
		// With no CGs (null or empty) no map is set, so the operation carries only the name.
		if(!Util.isEmpty(cgsToAdd)){
			Map<String, List<String>> cgIdBySystemId = null;
			cgIdBySystemId = new HashMap<String, List<String>>();
			// Builds one list of CG ids per owning system; for example, CGs a and b on system S1
			// and c on S2 give {S1=[a, b], S2=[c]}.
			for(ConsistencyGroup cg : cgsToAdd){				
			    List<String> cgIdsList = cgIdBySystemId.get(cg.getOwnerSystemId());
                if(cgIdsList == null){
                    cgIdsList = new LinkedList<String>();
                    cgIdBySystemId.put(cg.getOwnerSystemId(), cgIdsList);
                }

                cgIdsList.add(cg.getUniqueId());				
			}
			
			operation.setCgIdBySystemId(cgIdBySystemId);
		}
		
		// Add mode also sends the selected XCG's id, taken from the combo item's wrapped object.
		if(!isCreateMode()){
			final XIVAbstractObjectComboItem item = (XIVAbstractObjectComboItem)getJComboName().getSelectedObject();			 
			final CrossSystemCG selectedObject = (CrossSystemCG) item.getValue();
			operation.setCscgId(selectedObject.getCscgId());
			
		}	    
				
		MishmashMapResponse performXcgOperation = MishmashManager.getInstance().performDbOperation((DbOperation) operation);
		// A null response leaves xcgId unchanged and the dialog open, so the user can retry or
		// cancel.
		if (performXcgOperation != null){
			// The XCG id is read from the response's "id" entry; in add mode this value is stored
			// as well.
			xcgId =  performXcgOperation.get("id").getValue().toString();
			// Register the new XCG id with the quick search
			if(isCreateMode()){
				// Only a newly created XCG is registered with quick search; an existing one is
				// assumed to be known already.
				QuickSearchAndSelectWorker.getInstance().addNewCrossSystemsObjectsIDs(ObjectsManager.ObjectType.XCG, xcgId, null);	
			}
	    	
	    	doClose();
		}
	}
	
	@Override
	protected Color getExtraTextColor() {
		return XIVImages.resizeDialogStatusLineColor;
	}
	
	@Override
	protected Font getExtraTextFont() {
		return XIVImages.resizeDialogStatusLineFont;
	}
	
	/**
	 * This method initializes jTextName
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextCSCGName() {
		if (jTextName == null) {
			jTextName = new JTextField();
			
            // The 63-character limit here matches the length reported by the CSCG_NAME_TOO_LONG
            // message.
            final ValidCharsAndLengthFilter textFilter = new ValidCharsAndLengthFilter(63);
            
            ((AbstractDocument) jTextName.getDocument()).setDocumentFilter(new XIVDocFilter(textFilter));
			
			XIVLayout.setComponentSize(jTextName, XIVLayout.dialogField);
			jTextName.addKeyListener(keyAdapter);
			jTextName.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextName, "JtextField| name");
		}
		return jTextName;
		
		
		
	}	
	
    protected XIVHierarchyFilterComboBox getJComboName(){

        if(jComboName == null){
            jComboName = new XIVHierarchyFilterComboBox(null, "ComboBox| Primary Combo");
                                        
            XIVLayout.setComponentSize(jComboName, XIVLayout.dialogField);           
            // The dropdown shows at most six rows before it scrolls.
            jComboName.setMaximumRowCount(6);

            jComboName.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {

                	// While the popup is open, keys such as Enter choose an entry instead of
                	// confirming or canceling the dialog.
                	if(jComboName.isPopupVisible()) return;
                    handleHotKeys(e.getKeyCode());
                }
            });
            jComboName.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jComboName;
    }
	
    
    
	@Override
	protected JComponent getFirstFocusedComponent() {
	    return jTextName;
	}

	private void handleHotKeys(int key){
        if(key == KeyEvent.VK_ENTER ){
            // Enter confirms only when the Create button is selected, and it passes the same
            // validity check as a click.
            if (getJButtonCreate().isSelected()){
                if(checkValidityForConfirmButton() == null) 
                	doCreate();
            }
            else if(getJButtonCancel().isSelected()){
            	doCancel();
            }
        }
        else if(key == KeyEvent.VK_ESCAPE) {
        	doCancel();
        }
    }
	
	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
	    String msg = null;
	    
	    JComponent invalidField = null;

	    if(isCreateMode()){
	    	invalidField = getJTextCSCGName();
	    	// The existence lookup through XCGUtil is skipped for an empty name, which then fails
	    	// the empty check below.
	    	boolean isCSCGNameExist = getCSCGName().isEmpty()? false : XCGUtil.isCSCGNameExists(getCSCGName());
	    	
		    // The checks run in a fixed order: too long, empty, invalid characters, already taken;
		    // only the first failure is reported.
		    if (StorageFunctions.isNameTooLong(jTextName.getText().trim())){
		    	msg = XIVProperties.getInstance().getMessageProperty("CSCG_NAME_TOO_LONG", 63);
		    }
		    else if(Util.isEmpty(jTextName.getText().trim())){
		    	msg = XIVProperties.getInstance().getMessageProperty("CSCG_NAME_EMPTY");
		    }
		    else if (!StorageFunctions.isValidName(jTextName.getText().trim())){
		    	msg = XIVProperties.getInstance().getMessageProperty("CSCG_NAME_INVALID");
		    } 
		    else if(isCSCGNameExist){
		    	msg = XIVProperties.getInstance().getMessageProperty("CSCG_NAME_EXIST");
		    }
		    else {// No problems with the name.
		    	msg = null;
		    	// A valid name clears invalidField so that no ValidityCheckResult is built.
		    	invalidField = null;
		    }
	    } else{//Not create mode.

	    	invalidField = getJComboName();
	    	// In add mode the combo selection is checked: no selection, or a disabled (unstable)
	    	// XCG, gives a message.
	    	msg = checkSelectedItemValidity(getJComboName());
	    }
	    	   
	    
	    // Stored in the inherited lastValidityCheckResult; null means the input is valid.
	    lastValidityCheckResult = (msg == null? null : new ValidityCheckResult(invalidField, msg));
		   
	    return lastValidityCheckResult;
	}
	
	// Returns the empty-name message when nothing is selected, the tooltip of the selected item
	// when it is disabled, otherwise null.
	private String checkSelectedItemValidity(XIVHierarchyFilterComboBox comboBox){
		final XIVComboItem selectedItem = (XIVComboItem) comboBox.getSelectedObject();
		String msg = null;
		// No selection is reported as an empty name; a disabled item yields its tooltip.
		if (selectedItem == null) {
			msg = XIVProperties.getInstance().getMessageProperty("CSCG_NAME_EMPTY");
		}
		else if (!selectedItem.isEnabled()) {
			msg = selectedItem.getTooltip();
        }

		return msg;
		
	}
	
	@Override
	protected JComponent[] getInputComponents() {
		// Both fields are returned in both modes, including the one that is hidden.
		return new JComponent[]{getJTextCSCGName(), getJComboName()};
	}

	@Override
	protected JButton getConfirmButton() {
		return getJButtonCreate();
	}

	public String getCSCGIdIfNotCanceled() {
		return this.xcgId;		
	}
	
}
