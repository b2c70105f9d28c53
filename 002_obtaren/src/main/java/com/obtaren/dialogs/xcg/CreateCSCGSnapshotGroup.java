/*
 * Dialog that either creates a new snapshot group for one cross-system consistency group or
 * duplicates an existing cross-system snapshot group under a new name. Each constructor sets the
 * mode, then init() builds the panel, fills in a default name and, when a priority is given, locks
 * the priority combo. checkForErrors validates the name and priority into lastValidityCheckResult,
 * and getOperations turns the inputs into one create or duplicate operation. handleProcessDone
 * reads the new group id from the run statuses and sets success, which getSnapGroupName(true)
 * checks before returning the name.
 */
package com.obtaren.dialogs.xcg;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.CrossSystemSnapGroup;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidCharsAndLengthFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McXcgSnapGroupOperationFactory;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.snapshot.xcgActions.XCGUtil;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class CreateCSCGSnapshotGroup extends XIVMassConfigInputDialogFrame<CrossSystemCG> {

    private static final long serialVersionUID = 12L;
    private JPanel jPanelAllCC;
    private JButton jButtonCreate;
    private JButton jButtonCancel;
    /**
     * Set only by the duplicate constructor and null in create mode; getOperations and
     * getSelectedSystems read it only when isDuplicateAction is true.
     */
    private CrossSystemSnapGroup cssgToDuplicate;
    /**
     * Stays 0 in create mode. A value above 0 is applied in init as a combo index, and the combo
     * is then disabled.
     */
    private int currentPriority;
    private boolean isDuplicateAction;
    // We support working tagged to only 1 CSCG
    private CrossSystemCG cscg;
    private JLabel jLabelName;
    private JTextField jTextName;
    private JLabel jLabelPriority;
    private XIVComboBox jComboPriority;
    /**
     * Set to true only in handleProcessDone, after a new group id has been recorded.
     */
    private boolean success = false;
    /**
     * Shared by both buttons so that Escape closes the dialog from either one.
     */
    private KeyAdapter keyAdapter = new KeyAdapter() {

        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }
    };

    public CreateCSCGSnapshotGroup(List<CrossSystemCG> cscgs) {
        super(ActionConstants.CREATE_CSCG_SNAPSHOT_GROUP, 2, cscgs);
        isDuplicateAction = false;
        init();
    }

    public CreateCSCGSnapshotGroup(CrossSystemCG cscg, CrossSystemSnapGroup cssgToDuplicate, int currentPriority) {
        // The single group is wrapped in a list so init can take it with
        // getObjects().iterator().next(), the same way as in create mode.
        super(ActionConstants.DUPLICATE_CSCG_SNAPSHOT_GROUP, 2, Arrays.asList(cscg));
        this.cssgToDuplicate = cssgToDuplicate;
        this.currentPriority = currentPriority;
        isDuplicateAction = true;
        init();
    }

    private void init() {
        // Must run first: building the panel creates jTextName and jComboPriority, and the lines
        // below use the jComboPriority field directly.
        setContentPane(getJPanelAllCC());
        // Set default name
        cscg = getObjects().iterator().next();
        // The default name is built from the group name and ".snap_group.", capped at 58
        // characters. That is below the 63 the text filter allows.
        String name = XCGUtil.getCssgNameWithMaximumLength(cscg.getName(), ".snap_group.", 58);
        getJTextName().setText(name);
        // Set priority if needed
        if (currentPriority > 0) {
            jComboPriority.setSelectedIndex(currentPriority);
            jComboPriority.setEnabled(false);
        }
        // Sets the text again now that isDuplicateAction is assigned, so a button built before
        // that point shows the duplicate label in duplicate mode.
        getJButtonCreate().setText(getActionButtonText());
    }

    public SystemState getSystem() {
        return currentSystem;
    }

    @Override
    protected int getMaxNameWidth() {
        // Label width is the larger of the base minimum and the widest of the three labels, each
        // with its required-field asterisk, in the dialog font.
        return Math.max(super.getMinNameWidth(),
                StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
                Constants.XCG_SNAPSHOT_GROUP + "  *",
                Constants.CL_PRIORITY + " *",
                Constants.CL_NAME + " *"));
    }

    private JButton getJButtonCancel() {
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
            // Should set default button for inputs
            setDefaultButton(jButtonCreate);
            jButtonCreate.addActionListener(new ActionListener() {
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
        if (jPanelAllCC == null) {
            // Starts from the base panel and adds the name row, then the priority row, each as a
            // label followed by its input.
            jPanelAllCC = super.getJPanelAllCC();
            jPanelAllCC.setOpaque(false);
            jLabelName = StorageUtil.getLabel(Constants.XCG_SNAPSHOT_GROUP, getNameLabelDimension(), true);
            jLabelPriority = StorageUtil.getLabel(Constants.CL_PRIORITY, getNameLabelDimension());

            jPanelAllCC.add(jLabelName, null);
            jPanelAllCC.add(getJTextName(), null);
            jPanelAllCC.add(jLabelPriority, null);
            jPanelAllCC.add(getJComboPriority(), null);
        }
        return jPanelAllCC;
    }

    @Override
    protected boolean shouldAddSystemCombo() {
        return false;
    }

    private JComboBox<?> getJComboPriority() {
        if (jComboPriority == null) {
            // The selected index itself is sent as the priority in getOperations. Index 0 triggers
            // the thin-pool check in checkForErrors.
            jComboPriority = new XIVComboBox(StorageFunctions.getPriorities(true), "SNAPSHOT_PRIORITY_COMBO");
            XIVLayout.setComponentSize(jComboPriority, XIVLayout.dialogField);
            jComboPriority.setSelectedIndex(1);

            jComboPriority.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // this avoids closing of the dialog upon ESC if we're in combo selection mode
                    if (jComboPriority.isPopupVisible()) {
                        return;
                    }
                    // Keys other than those handled above go to the base dialog's hot-key
                    // handling.
                    handleHotKeys(e.getKeyCode());
                }
            });
            jComboPriority.addFocusListener(defaultButtonSelectionKeeper);

        }
        return jComboPriority;
    }

    private JTextField getJTextName() {
        if (jTextName == null) {
            jTextName = new JTextField();
            // Limits typing to 63 characters, the same limit shown in the NAME_TOO_LONG message.
            ValidCharsAndLengthFilter textFilter = new ValidCharsAndLengthFilter(63);
            ((AbstractDocument) jTextName.getDocument()).setDocumentFilter(new XIVDocFilter(textFilter));
            XIVLayout.setComponentSize(jTextName, XIVLayout.dialogField);
            jTextName.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        doClose();
                    }
                }
            });
            jTextName.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextName;
    }

    @Override
    protected JComponent getFirstFocusedComponent() {
        return jTextName;
    }

    @Override
    protected JComponent[] getInputComponents() {
        // Name first, then priority.
        return new JComponent[]{jTextName, jComboPriority};
    }

    @Override
    protected String getCreatedObjectParent(SystemState system, String objectId) {
        return null;
    }

    @Override
    protected ObjectsManager.ObjectType getObjectType() {
        return ObjectsManager.ObjectType.XSNAPSHOT_GROUP;
    }

    @Override
    protected String getMcActionTitleId() {
        return isDuplicateAction ? "MC_LOG_TITLE_CSCG_SNAP_GROUP_DUPLICATE" : "MC_LOG_TITLE_CSCG_SNAP_GROUP_CREATE";
    }

    @Override
    protected List<McOperation<?>> getOperations() {
        List<McOperation<?>> operations = new LinkedList<McOperation<?>>();
        // The trimmed text is used, so surrounding spaces never reach the operation.
        String cssgName = getSnapGroupName(false);
        if (isDuplicateAction) {
            // Duplicating needs only the source group id and the new name; the priority is not
            // passed.
            operations.add(McXcgSnapGroupOperationFactory.duplicateXcgSnapGroup(cssgToDuplicate.getCssgId(), cssgName));
        } else {
            // The combo index is passed as the delete priority of the new group.
            operations.add(McXcgSnapGroupOperationFactory.createXcgSnapGroupWithDeletePriority(cscg.getCscgId(), getJComboPriority().getSelectedIndex(), cssgName));
        }
        return operations;
    }

    @Override
    protected Collection<SystemState> getSelectedSystems() {
        if (isDuplicateAction) {
            // A duplicate runs on the systems that own the source group rather than on the base
            // class's selection.
            return cssgToDuplicate.getOwnerSystemsStates();
        }
        return super.getSelectedSystems();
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
        return isDuplicateAction ? Constants.DUPLICATE_BUTTON : Constants.CREATE_BUTTON;
    }

    @Override
    protected void checkForErrors() {
        String msg = null;
        JComponent invalidField = null;
        // Every error except the priority check points at the name field.
        invalidField = jTextName;

        String snapGroupName = getSnapGroupName(false);
        // Checks run in a fixed order and the first failure wins. A 70-character name is reported
        // as too long even if it also exists already.
        if (StorageFunctions.isNameTooLong(snapGroupName)) {
            msg = XIVProperties.getInstance().getMessageProperty("NAME_TOO_LONG", 63);
        } else if (Util.isEmpty(snapGroupName)) {
            msg = XIVProperties.getInstance().getMessageProperty("SNAP_GROUP_NAME_EMPTY");
        } else if (!StorageFunctions.isValidName(snapGroupName)) {
            msg = XIVProperties.getInstance().getMessageProperty("NAME_INVALID");
        } else if (XCGUtil.isCrossSystemsSnapshotGroupExists(snapGroupName)) {
            msg = XIVProperties.getInstance().getMessageProperty("SNAP_GROUP_NAME_EXIST");
        } else {
            // A non-null pair means the name clashes on some system: left is used as a system id,
            // right is put into the message.
            Pair<String, String> existingName = XCGUtil.checkCSSGNameIsPossible(cscg, snapGroupName);
            if (existingName != null) {
                SystemState system = SystemsManager.getInstance().getSystemById(existingName.left);
                // If the system is not known locally, a display name is derived from its id.
                String systemName = system == null ? SystemState.getUserFriendlyNameFromSysId(existingName.left) : system.getMachineName();
                msg = XIVProperties.getInstance().getMessageProperty("SNAP_GROUP_FOR_CG_EXIST", existingName.right, systemName);
            } else if (getJComboPriority().getSelectedIndex() == 0 && !XCGUtil.areAllCGsInXCGInThinPools(cscg)) {
                msg = Constants.XCG_SNAPSHOT_TYPE_UNSUPPORTED;
                invalidField = jComboPriority;
            }
        }
        // A null result means the inputs passed every check.
        lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(invalidField, msg);
    }

    @Override
    protected boolean isAllowedForSecAdmin() {
        return false;
    }

    /**
     * With true, returns null until a group has been created; with false, always returns the
     * trimmed text.
     */
    public String getSnapGroupName(boolean checkForSuccess) {
        String name = getJTextName().getText().trim();
        if (checkForSuccess) {
            return success ? name : null;
        }
        return name;
    }

    @Override
    protected void handleProcessDone() {
        String name = getSnapGroupName(false);
        // A null id means no group was recorded from the run, so success stays false.
        Long cssgId = XCGUtil.createXcgSnapshotGroupFromRunStatuses(lastRunStatuses, cscg, name);
        if (cssgId != null) {
            // Registers the new id under its parent group for quick search.
            QuickSearchAndSelectWorker.getInstance().addNewCrossSystemsObjectsIDs(ObjectsManager.ObjectType.XSNAPSHOT_GROUP, cssgId, cscg.getCscgId());
            success = true;
        }
    }

    @Override
    protected boolean isSkipMeanFailure() {
        return true;
    }

    @Override
    protected boolean shouldRunWithDarkProgressMode() {
        return true;
    }

    @Override
    protected boolean shouldRunSingleCommandMode() {
        return false;
    }

    @Override
    public void updateNewObjectAndJumpToFrame() {
    }

    @Override
    protected void setCurrentSystemFromCB() {
    }
}
