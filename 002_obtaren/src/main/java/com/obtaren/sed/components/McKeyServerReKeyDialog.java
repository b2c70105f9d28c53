/*
 * Runs a single key-server REKEY operation against the systems picked in the system combo, through
 * the mass-configuration frame. Initialization sets the content pane, binds Enter on the content
 * panel and validates the confirm button. Escape on either button closes the dialog, Start calls
 * processAction and Cancel closes. checkForErrors sets lastValidityCheckResult when none of the
 * selected systems is connected. The remaining hooks return fixed answers such as fake progress,
 * forced multi-operation logging and no single-command mode.
 */
package com.obtaren.sed.components;

import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.operationsManager.operations.McKeyServerOperation;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.OperationsTypes;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class McKeyServerReKeyDialog  extends  XIVMassConfigInputDialogFrame<XIVAbstractObject> {
    private static final long serialVersionUID = 12L;

    private JButton jButtonCreate;

    private JButton jButtonCancel;


    /**
     * One adapter is shared by both buttons, so Escape closes the dialog whichever button has
     * focus.
     */
    private final KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }
    };

    public McKeyServerReKeyDialog() {
        super(ActionConstants.SED_KS_REKEY, 1, null);
        initialize();
    }

    /**
     * The content pane is built first. stopOnError is cleared and the hotkey bound before the
     * confirm button is validated.
     */
    private void initialize() {
        this.setContentPane(getJPanelAllCC());
        stopOnError = false;
        configureHotKeys();
        validateConfirmButton();
    }

    @Override
    protected int getMaxNameWidth() {
        // Takes the larger of the base minimum and the pixel width of the system title plus " *"
        // in the dialog's middle font, so that label fits.
        return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.TITLE_SYSTEM + " *"));

    }

    private void configureHotKeys() {
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Enter is routed through handleHotKeys instead of clicking the button directly.
                McKeyServerReKeyDialog.this.handleHotKeys(KeyEvent.VK_ENTER);
            }
        };
    }

    private JButton getJButtonCancel() {
        // Built lazily once. Its focus listener clears the default-button highlight, and the
        // shared key adapter closes on Escape.
        if (jButtonCancel == null) {
            jButtonCancel = new XIVDialogButton(bfm, getButtonWidth());
            jButtonCancel.setText(getCancelButtonText());
            jButtonCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doClose();
                }
            });
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
            jButtonCancel.addKeyListener(keyAdapter);
        }
        return jButtonCancel;
    }

    private JButton getJButtonCreate() {
        if (jButtonCreate == null) {
            jButtonCreate = new XIVDialogButton(bfm, getButtonWidth());
            jButtonCreate.setText(getActionButtonText());
            // Registered as the dialog's default button before its listener is attached; a click
            // runs processAction.
            setDefaultButton(jButtonCreate);
            jButtonCreate.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    processAction();
                }
            });
            jButtonCreate.addKeyListener(keyAdapter);
        }
        return jButtonCreate;
    }

    @Override
    protected JPanel getJPanelAllCC() {
        // Wraps the superclass panel only once and makes it transparent.
        if (jPanelAllCC == null) {
            jPanelAllCC = super.getJPanelAllCC();
            jPanelAllCC.setOpaque(false);
        }
        return jPanelAllCC;
    }

    @Override
    protected ObjectsManager.ObjectType getObjectType() {
        return null;
    }
    @Override
    protected String getMcActionTitleId() {
        return "MC_LOG_TITLE_KEY_SERVER_REKEY";
    }

    @Override
    protected List<McOperation<?>> getOperations() {
        // Builds a fresh list on each call, holding one REKEY operation.
        ArrayList<McOperation<?>> mcOperations = new ArrayList<McOperation<?>>();
        mcOperations.add(new McKeyServerOperation(OperationsTypes.KeyServerOperationType.REKEY));
        return mcOperations;
    }

    @Override
    protected Map<String, List<McOperation<?>>> getOperationsBySystem() {
        return null;
    }

    @Override
    protected void doExtarSystemSelectionChange() {
    }

    @Override
    protected JButton getActionButton() {
        return getJButtonCreate();
    }

    @Override
    protected AbstractButton getCancelButton() {
        return getJButtonCancel();
    }

    @Override
    protected String getCancelButtonText() {
        return Constants.CANCEL_BUTTON;
    }

    @Override
    protected String getActionButtonText() {
        return Constants.START_BUTTON;
    }

    @Override
    protected JComponent[] getInputComponents() {
        return new JComponent[]{getJComboSystem()};
    }

    @Override
    protected void checkForErrors() {
        String msg = null;
        JComponent compToMark = null;
        // The flag stays true only if every selected system is disconnected, and also when none is
        // selected. With one connected and one disconnected system it becomes false, no message is
        // set and lastValidityCheckResult is null.
        boolean isAllSystemDisconnected = true;
        for (SystemState sys : getSelectedSystems()) {
            if (msg != null) break;
            isAllSystemDisconnected = isAllSystemDisconnected && !sys.isConnected();
        }

        if (msg == null && isAllSystemDisconnected) {
            msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
        }
        // compToMark stays null, so an error carries only the tooltip text and marks no component.
        lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(compToMark, msg, null);
    }

    @Override
    protected JComponent getFirstFocusedComponent() {
        return getJComboSystem();
    }

    @Override
    protected String getCreatedObjectParent(SystemState system, String objectId) {
        return "";
    }

    @Override
    protected boolean isAllowedForSecAdmin() {
        return true;
    }

    @Override
    protected boolean shouldFakeProgress() {
        return true;
    }

    @Override
    protected boolean forceMultiOperationLogging() {
        return true;
    }

    @Override
    protected boolean shouldRunSingleCommandMode() {
        return false;
    }

}
