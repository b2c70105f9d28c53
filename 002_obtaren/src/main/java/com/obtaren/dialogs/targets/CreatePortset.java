/*
 * Dialog that asks for a new port set name for one target, checks it and creates the port set by
 * running a target_portset_create command. The constructor stores the target name, builds the
 * content panel and binds Enter. Both the Add button and Enter on a selected Add button run
 * checkValidity and then doCreate. doCreate enforces the per-target port set limit and runs the
 * command. Only on success does it record the name and close, so callers read getInterfaceName
 * afterwards.
 */
package com.obtaren.dialogs.targets;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class CreatePortset extends XIVDialogFrame {
    
    private static final long serialVersionUID = 10L;
    
    private static final Logger log = Logger.getLogger(CreatePortset.class);
    
    
    private JPanel jPanelAllCC = null;
    private ButtonsBar jPanelButtons = null;
    private XIVButton jButtonAdd = null;
    private XIVButton jButtonCancel = null;
    private JLabel jLabelInterfaceName = null;
    private JTextField jTextInterfaceName = null;
    private JLabel jLabelTargetName = null;
    private JLabel jLabelTargetValue = null;
    
    private String targetName;
    /**
     * Starts empty rather than null, so getInterfaceName returns "" when the dialog is cancelled
     * or the creation fails.
     */
    private String interfaceName          = "";
    
    
    public CreatePortset(String targetName){
        super("Add Port Set",2);
        this.targetName = targetName;
        // targetName must be assigned before initialize, because getJPanelAllCC puts it into the
        // target value label.
        initialize();
    }
    
    private void initialize(){
        setContentPane(getJPanelAllCC());
        configureHotKeys();
    }
    
    private void configureHotKeys() {
        // create Enter action
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
            private static final long serialVersionUID = 10L;

            // Enter acts only on whichever button is currently selected; if neither is, the key
            // does nothing. Like a click on Add, Enter on Add still validates first.
            public void actionPerformed(final ActionEvent evt) {
                if (jButtonCancel.isSelected()) {
                    doClose();
                } else if (jButtonAdd.isSelected() && checkValidity()) {
                    doCreate();
                }
            }
        };
    }
    
    protected ButtonsBar getJPanelButtons() {
        if (jPanelButtons == null) {
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(getJButtonAdd());
            jPanelButtons.addButton(getJButtonCancel());
        }
        return jPanelButtons;
    }
    
    private XIVButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new XIVButton(true,false);
            jButtonCancel.setText("Cancel");
            jButtonCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doClose();
                }
            });
        }
        return jButtonCancel;
    }
    
    private XIVButton getJButtonAdd() {
        if (jButtonAdd == null) {
            jButtonAdd = new XIVButton(true,false);
            jButtonAdd.setText("Add");
            jButtonAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (checkValidity())
                        doCreate();
                }
            });
        }
        return jButtonAdd;
    }
    
    protected JPanel getJPanelAllCC() {
        if (jPanelAllCC == null) {
            // Components are added as label and value pairs: the name label with the text field,
            // then the target label with the target name.
            jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);
            jPanelAllCC.setBackground(XIVImages.transparentBG);
            jLabelInterfaceName = StorageUtil.getLabel(
                    "Port Set Name:", 
                    XIVLayout.dialogText,
                    true);
            jLabelTargetName = StorageUtil.getLabel(
                    "Target Name:", 
                    XIVLayout.dialogText);
            jLabelTargetValue = StorageUtil.getLabel(targetName, 
                    XIVLayout.dialogField);
            jPanelAllCC.add(jLabelInterfaceName, null);
            jPanelAllCC.add(getJTextInterfaceName(), null);
            jPanelAllCC.add(jLabelTargetName, null);
            jPanelAllCC.add(jLabelTargetValue, null);
        }
        return jPanelAllCC;
    }
    
    /**
     * Shared exit path for Cancel, Enter on Cancel and a successful creation; it hides the dialog
     * and then releases it.
     */
    protected void doClose() {
        setVisible(false);
        dispose();
    }
    
    public String getInterfaceName(){
        return interfaceName;
    }
    
    /**
     * Checks run in a fixed order: length, emptiness after trimming, name format, and finally
     * uniqueness among the existing port sets of this target. Only the uniqueness branch returns
     * true. Every failure shows one message, marks the field and returns false.
     */
    private boolean checkValidity() {
        String msg;
        if (StorageFunctions.isNameTooLong(
                jTextInterfaceName.getText())) {
            // "63" is the limit shown in the message, matching the key filter in
            // getJTextInterfaceName.
            msg = XIVProperties.getInstance().getMessageProperty(
                    "TARGET_PORTSET_NAME_TOO_LONG", 
                    "63");        
        } else if (Util.isEmpty(
                jTextInterfaceName.getText().trim())) {
            msg = XIVProperties.getInstance().getMessageProperty(
                    "TARGET_PORTSET_NAME_EMPTY");
        } else if (!StorageFunctions.isValidName(
                jTextInterfaceName.getText())) {
            msg = XIVProperties.getInstance().getMessageProperty(
                    "TARGET_PORTSET_NAME_INVALID");
        } else if (StorageFunctions.checkUniqueDoubleIdentifier(
                XIVState.getCurrentSystem().getTargetsPortsets().getS_objectTable(),jTextInterfaceName.getText(),1,targetName,4)) {
            return true;
        } else {
            msg = XIVProperties.getInstance().getMessageProperty(
                    "TARGET_PORTSET_NAME_EXIST", targetName);
        }
        MessageDialogs.showMessage(msg, "Add Port Set", false);
        markInvalidField(jTextInterfaceName);
        return false;
    }
    
    private void doCreate(){
        // Rejects a port set that would exceed the system maximum. For example, with a maximum of
        // 8, a count of 8 gives 9 > 8 and is refused, while a count of 7 gives 8 and is allowed.
        if (StorageFunctions.getTargetPortsetCount(targetName)+1 >XIVState.getCurrentSystem().getSysDefs().getMaxPortsetsInTarget()){
            MessageDialogs.showMessage(
                    XIVProperties.getInstance().getMessageProperty("TARGET_PORTSET_TOO_MANY", 
                    		targetName,XIVState.getCurrentSystem().getSysDefs().getMaxPortsetsInTarget()+""), 
                    "Add Port Set", false);  
            return;
        }
        log.debug("Going to create portset " +
            jTextInterfaceName.getText()+
            " in target "+targetName);
        // Both names go through addQuoteToName before being placed in the key=value command
        // string.
        String fullCommand =
                "target_portset_create portset=" +
                StorageUtil.addQuoteToName(jTextInterfaceName.getText()) + " " +
                "target=" + StorageUtil.addQuoteToName(targetName);
        // Only a true result records the name and closes the dialog; on a false result the dialog
        // stays open so the user can change the name.
        if (StorageFunctions.runSetCommand(this,
                "target_portset_create ",
                fullCommand, "OPERATION_FAILED", "Failed", false)){
            interfaceName = jTextInterfaceName.getText();
            doClose();           
        }
    }
    
    private JTextField getJTextInterfaceName() {
        if (jTextInterfaceName == null) {
            jTextInterfaceName = new JTextField();
            XIVLayout.setComponentSize(jTextInterfaceName, XIVLayout.dialogField);
            jTextInterfaceName.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    // Visible characters are dropped once the text already holds more than 62. A
                    // 62-character text still accepts a 63rd character, and any further visible
                    // keystroke is consumed. Non-visible keys such as Backspace still pass
                    // through.
                    if (jTextInterfaceName.getText().length()>62&&
                            StorageUtil.isKeyCharVisible(e.getKeyChar())) {
                        e.consume();
                    }
                }
            });
        }
        return jTextInterfaceName;
    }
    
    /**
     * This dialog lays out its labels in its own panel, so the name column keeps the minimum
     * width and leaves the dialog width as given.
     */
    @Override
    protected int getMaxNameWidth() {
        return getMinNameWidth();
    }

    protected JComponent getFirstFocusedComponent() {
        // The field is created during initialize, so it is already set by the time the dialog asks
        // for its first focused component.
        return jTextInterfaceName;
    }  
}
