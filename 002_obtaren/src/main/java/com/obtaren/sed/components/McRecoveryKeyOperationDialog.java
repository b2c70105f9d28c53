/*
 * Collects recovery-key settings from an embedded GenerateRecoveryKeyDialog and turns them into
 * one McRecoveryKeyOperation per selected system. getJPanelAllCC builds the content lazily and
 * creates the inner dialog, whose "xiv_data_changed" events re-run validateConfirmButton.
 * checkForErrors stores its verdict in lastValidityCheckResult. It rejects the input when every
 * selected system is disconnected, or when the minimum exceeds the number of selected users.
 * getOperationsBySystem chooses GENERATE or RE_GENERATE for each system from its own verified-key
 * state, whatever type the constructor received. After the run, showCompletionMessage reports the
 * success count against the number of selected systems.
 */
package com.obtaren.sed.components;

import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McRecoveryKeyOperation;
import com.obtaren.operationsManager.operations.McRecoveryKeyOperationFactory;
import com.obtaren.operationsManager.operations.OperationsTypes;
import com.obtaren.sed.SEDUtils;
import com.obtaren.state.SystemState;
import com.obtaren.user.UserUtils;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class McRecoveryKeyOperationDialog extends XIVMassConfigInputDialogFrame<XIVAbstractObject> implements PropertyChangeListener {

    private static final long serialVersionUID = 12L;

    private JButton jButtonCreate;
    private JButton jButtonCancel;
    private GenerateRecoveryKeyDialog innerDialog;
    /**
     * Only picks the window title and the log title id; the type sent to each system comes from
     * getRecoveryKeyOperationType instead.
     */
    private OperationsTypes.RecoveryKeyOperationType operationType = null;
    /**
     * Shared by both buttons so Escape closes the dialog while either of them has focus.
     */
    private final KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }
    };

    /**
     * GENERATE selects GRK_TITLE_1; any other value, null included, selects GRK_TITLE_2.
     */
    public McRecoveryKeyOperationDialog(OperationsTypes.RecoveryKeyOperationType operationType) {
        super(operationType == OperationsTypes.RecoveryKeyOperationType.GENERATE ?
                Constants.GRK_TITLE_1 : Constants.GRK_TITLE_2, 1, null);
        this.operationType = operationType;
        initialize();
        setSize(550, XIVLayout.columnsDialogHeight + 50);
    }

    private void initialize() {
        // Building the content panel first creates innerDialog, which the validation call below
        // and the property listener read.
        this.setContentPane(getJPanelAllCC());
        stopOnError = false;
        configureHotKeys();
        validateConfirmButton();
    }

    @Override
    protected int getMaxNameWidth() {
        // Label column width is at least the base minimum, widened to fit the system title plus "
        // *" in the middle dialog font.
        return Math.max(super.getMinNameWidth(),
                StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.TITLE_SYSTEM + " *"));
    }

    private void configureHotKeys() {
        // The key action is not stored; Enter on the content panel is routed to handleHotKeys.
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {

            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                handleHotKeys(KeyEvent.VK_ENTER);
            }
        };
    }

    /**
     * This method initializes jButtonCancel
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonCancel() {
        // Created lazily on first request, so repeated calls return the same button with listeners
        // attached once.
        if (jButtonCancel == null) {
            jButtonCancel = new XIVDialogButton(bfm, getButtonWidth());
            jButtonCancel.setText(getCancelButtonText());
            jButtonCancel.addActionListener(new ActionListener() {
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
            // Registered as the default button; clicking runs processAction.
            this.setDefaultButton(jButtonCreate);
            jButtonCreate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    processAction();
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
            jPanelAllCC = super.getJPanelAllCC();
            jPanelAllCC.setOpaque(false);
            
            // A single selection builds the inner dialog from that system. Otherwise, including an
            // empty selection, security admins and recovery-key user names are gathered across all
            // selected systems.
            if (getSelectedSystems().size() == 1) {
                innerDialog = new GenerateRecoveryKeyDialog(getSelectedSystems().iterator().next());
            } else {
                SystemState[] selectedSystems = getSelectedSystems().toArray(new SystemState[0]);
                List<User> allExistingSecAdminsList = UserUtils.getAllSecurityAdmins(selectedSystems);
                List<String> recoveryKeyGroupUserNames = SEDUtils.getRecoveryKeyUsers(selectedSystems);

                innerDialog = new GenerateRecoveryKeyDialog(allExistingSecAdminsList, recoveryKeyGroupUserNames);
            }
            // Any data change in the inner dialog re-validates the confirm button through
            // propertyChange.
            innerDialog.addPropertyChangeListener("xiv_data_changed", this);

            Dimension labelD = new Dimension(getMaxNameWidth(), 21);
            jPanelAllCC.add(StorageUtil.getLabel(Constants.GRK_MIN_RECOVERY_USERS, labelD), null);
            jPanelAllCC.add(innerDialog.getMinRecoveryUsersSpinner(), null);

            // The spinner matches the system combo's width so the two input columns line up, at a
            // fixed 17-pixel height.
            XIVMachineLayout.setComponentSize(innerDialog.getMinRecoveryUsersSpinner(),
                    new Dimension(getJComboSystem().getPreferredSize().width, 17));

            XIVMachineLayout.setComponentSize(innerDialog.getJPanelAllCC(), new Dimension(450, 210));
            jPanelAllCC.add(innerDialog.getJPanelAllCC(), null);
        }
        return jPanelAllCC;
    }

    @Override
    protected ObjectsManager.ObjectType getObjectType() {
        return null;
    }

    @Override
    protected String getMcActionTitleId() {
        return operationType == OperationsTypes.RecoveryKeyOperationType.GENERATE ?
                "MC_LOG_TITLE_GENERATE_RECOVERY_KEY" : "MC_LOG_TITLE_REGENERATE_RECOVERY_KEY";
    }

    @Override
    protected List<McOperation<?>> getOperations() {
        return null;
    }

    @Override
    protected Map<String, List<McOperation<?>>> getOperationsBySystem() {
        // Built fresh on each call and keyed by system unique id, so systems sharing an id share
        // one list.
        Map<String, List<McOperation<?>>> operations = new HashMap<String, List<McOperation<?>>>();
        for (SystemState system : getSelectedSystems()) {
            if (operations.get(system.getUniqueId()) == null) {
                operations.put(system.getUniqueId(), new ArrayList<McOperation<?>>());
            }
            
            // Every operation gets the same comma-joined user list and minimum; only the type
            // varies. Example: two systems, one with a verified key, yield one RE_GENERATE and one
            // GENERATE.
            McRecoveryKeyOperation operation = McRecoveryKeyOperationFactory.createOperation(
                    Util.collectionToString(innerDialog.getNewSelected(false), ","),
                    innerDialog.getMinRecoveryUsersSpinner().getValue(),
                    getRecoveryKeyOperationType(system));
            operations.get(system.getUniqueId()).add(operation);
        }
        return operations;
    }

    /**
     * Determines operation type of generating/Re-generating recovery key.
     * @param system whose recovery key will be generated/regenerate.
     * @return The operation type of generating/Re-generating recovery key.
     */
    private OperationsTypes.RecoveryKeyOperationType getRecoveryKeyOperationType(SystemState system) {
        // A verified existing key means regeneration; anything else, including an unverified key,
        // means first generation.
        if (system.isVerifiedRecoveryKeyExist()) {
            return OperationsTypes.RecoveryKeyOperationType.RE_GENERATE;
        }

        return OperationsTypes.RecoveryKeyOperationType.GENERATE;
    }

    @Override
    protected void doExtarSystemSelectionChange() {
        // NA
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
        return new JComponent[] { getJComboSystem() };
    }

    @Override
    protected void checkForErrors() {
        String msg = null;
        JComponent compToMark = null;
        // Starts true and stays true only while every system seen is not connected, so an empty
        // selection also counts as all disconnected.
        boolean isAllSystemDisconnected = true;
        for (SystemState sys : getSelectedSystems()) {
            if (msg != null) {
                break;
            }

            isAllSystemDisconnected = isAllSystemDisconnected && !sys.isConnected();
        }

        if (msg == null) {
            // The disconnected check wins, so the spinner is only compared when at least one
            // system is connected.
            if (isAllSystemDisconnected) {
                msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
            } else if (innerDialog.getMinRecoveryUsersSpinner().getValue() > innerDialog.getNewSelected(true).size()) {
                compToMark = innerDialog.getMinRecoveryUsersSpinner();
                msg = XIVProperties.getInstance().getTooltipProperty("RECOVERY_KEY_GENERATION_NOT_ALLOWED_MIN_REQ_ERROR");
            }
        }

        // A null result means the input passed every check.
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
    public void propertyChange(PropertyChangeEvent event) {
        validateConfirmButton();
    }

    @Override
    protected boolean isAllowedForSecAdmin() {
        return true;
    }

    @Override
    protected boolean shouldRunSingleCommandMode() {
        return false;
    }

    @Override
    protected boolean forceMultiOperationLogging() {
        return true;
    }

    @Override
    protected boolean shouldFakeProgress() {
        return true;
    }

    @Override
    public String getCompletionNotice() {
        // A notice is produced only when at least one system succeeded.
        if (sysResOk != 0) {
            return "FINISHED_RECOVERY_KEY_GENERATION";
        }

        return null;
    }

    @Override
    protected void showCompletionMessage() {
        if (completionMessage != null) {
            // The message gets the success count and the number of selected systems as its two
            // arguments.
            MessageDialogs.showInfoMessageWithNote(completionMessage,
                    new Integer[] {sysResOk, getSelectedSystems().size()},
                    85,
                    2, getTitle());
        }
        // Cleared afterwards so a later call does not show the same message again.
        completionMessage = null;
    }
}
