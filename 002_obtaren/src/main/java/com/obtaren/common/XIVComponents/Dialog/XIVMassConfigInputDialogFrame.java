package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.progress.MassConfigProgressHandler;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.MsmsException;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.jobsManager.McResponseWrapper;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Represents an{@link XIVDialogFrame} where the user is expected to put input or select values to continue a mass
 * command flow. <br>
 * The dialog's progress is run by the <i>long run mass command</i> runner that handles long running multiple commands
 * on a progress dialog that shows progress and any failures that were found.
 * 
 * @see XIVMassConfigProgressDialogFrame
 */
public abstract class XIVMassConfigInputDialogFrame<T extends XIVAbstractObject> extends
    XIVMassConfigProgressDialogFrame
{
    /**
     * Single command mode is used only for fewer than this many operations. Two operations on one
     * chosen system run through the single-system worker, while three go through the multi-system
     * runner.
     */
    private static final int MAX_OPERTAION_COUNT_FOR_SINGLE_UPDATE = 3;
    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(XIVMassConfigInputDialogFrame.class);

    private JLabel jLabelSystem = null;
    private JComboBox<?> jComboSystem = null;
    protected Collection<SystemState> allSystems = null;
    private JLabel jLabelDomain;

    protected SystemState currentSystem = null;
    private ButtonsBar jPanelButtons = null;
    private List<T> objects;
    private boolean withDomains;
    private List<SystemState> changedSystems = null;

    protected String warning = null;

    /**
     * Instantiates an UI dialog frame that runs a long multiple command runs.<br>
     * 
     * @param title
     *        the frame title
     * @param rows
     *        the frame grid rows
     * @param objects
     *        list of objects the MC is being issued on
     */
    public XIVMassConfigInputDialogFrame(final String title, final int rows, final List<T> objects,
        final SystemState... systems)
    {
        this(title, rows, objects, false, systems);
    }

    /**
     * Instantiates an UI dialog frame that runs a long multiple command runs.<br>
     * 
     * @param title
     *        the frame title
     * @param rows
     *        the frame grid rows
     * @param objects
     *        list of objects the MC is being issued on
     */
    public XIVMassConfigInputDialogFrame(final String title, final int rows, final List<T> objects,
        boolean withDomains, final SystemState... systems)
    {
        this(title, rows, null, objects, withDomains, systems);
    }

    /**
     * Instantiates an UI dialog frame that runs a long multiple command runs.<br>
     * 
     * @param title
     *        the frame title
     * @param rows
     *        the frame grid rows
     * @param objects
     *        list of objects the MC is being issued on
     */
    public XIVMassConfigInputDialogFrame(final String title, final int rows, final Object initSystemsParameter,
        final List<T> objects, final SystemState... systems)
    {
        this(title, rows, initSystemsParameter, objects, false, systems);
    }

    /**
     * Instantiates an UI dialog frame that runs a long multiple command runs.<br>
     * 
     * @param title
     *        the frame title
     * @param rows
     *        the frame grid rows
     * @param objects
     *        list of objects the MC is being issued on
     */
    public XIVMassConfigInputDialogFrame(final String title, final int rows, final Object initSystemsParameter,
        final List<T> objects, boolean withDomains, final SystemState... systems)
    {
        super(title, rows, systems);
        this.objects = objects;
        // currentSystem is preset only when exactly one system is passed. With none or several it
        // stays null until the combo selection sets it.
        this.currentSystem = systems.length == 1 ? systems[0] : null;
        this.withDomains = withDomains;
        // allSystems must be filled before initialize(), because the system combo is built from
        // it.
        initAllSystems(initSystemsParameter);
        initialize();
    }

    /** When no specific systems specified, initializes to the current selected systems. */
    public void initAllSystems(Object initSystemsParameter)
    {
        // A set keeps a system listed once even when it owns several of the given objects. Its
        // iteration order is not fixed.
        this.allSystems = new HashSet<SystemState>();

        // With no objects, the dialog targets the selected systems that are still connected.
        if (Util.isEmpty(getObjects()))
        {
            // Initialize to current managed systems
            for (SystemState sys : XIVState.getSelectedConnectedSystems())
            {
                if (sys.isConnected())
                { // Only connected systems are added
                    allSystems.add(sys);
                }
            }
        }
        else
        {
            // Extract all the systems of the given objects
            initSystemsFromListOfXIVObjects(getObjects());
        }
    }

    protected void initSystemsFromListOfXIVObjects(List<? extends XIVAbstractObject> objects)
    {
        // Extract all the systems of the given objects
        for (XIVAbstractObject obj : objects)
        {
            List<SystemState> ownerSystemsStates = obj.getOwnerSystemsStates();

            for (SystemState systemState : ownerSystemsStates)
            {
                // Null and disconnected owner systems are left out, so they never appear in the
                // combo.
                if (systemState != null && systemState.isConnected())
                {// Only connected systems are added
                    allSystems.add(systemState);
                }
            }
        }
    }

    /** Initialize this class' UI components rendering */
    private void initialize()
    {
        extraInit();
        // Set this panel as displayed panel
        this.setContentPane(getJPanelAllCC());
        configureHotKeys();
        // When no system combo was added this returns at once and the constructor-supplied
        // currentSystem is kept.
        setCurrentSystemFromCB();
    }

    /**
     * Initialize the hot keys UI options for all the dialog's fields.
     */
    private void configureHotKeys()
    {
        // Hot Key for enter - handle the enter and press the selected button
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel())
        {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(final ActionEvent evt)
            {
                handleHotKeys(KeyEvent.VK_ENTER);
            }
        };
    }

    /**
     * Creates the dialog's content panel and components.
     * 
     * @return the dialog content panel.
     */
    @Override
    protected JPanel getJPanelAllCC()
    {
        if (jPanelAllCC == null)
        {
            jPanelAllCC = createJPanelAllCCContainer();
            jPanelAllCC.setOpaque(false);
            // The domain combo is added only together with the system combo.
            if (shouldAddSystemCombo())
            {
                Dimension labelD = new Dimension(getMaxNameWidth(), 21);
                jLabelSystem = StorageUtil.getLabel(Constants.TITLE_SYSTEM_SC, labelD);
                jPanelAllCC.add(jLabelSystem, null);
                jPanelAllCC.add(getJComboSystem(), null);
                if (withDomains)
                {
                    jLabelDomain = StorageUtil.getLabel(Constants.US_DOMAIN, labelD, false);
                    jPanelAllCC.add(jLabelDomain, null);
                    jPanelAllCC.add(getJComboDomain(), null);
                }
            }
        }
        return jPanelAllCC;
    }

    /**
     * This is a field initializer, so it runs right after the superclass constructor and exists
     * before initialize() builds the domain combo.
     */
    KeyListener domainsKeylistener = new KeyAdapter()
    {
        public void keyPressed(KeyEvent e)
        {
            // While the popup is open, keys are left to the popup for choosing or closing an item
            // instead of triggering the dialog's action.
            if (jComboDomains.isPopupVisible())
            {
                return;
            }
            handleHotKeys(e.getKeyCode());
        }
    };

    /**
     * Return the domain combobox
     * 
     * @see XIVDialogFrame#getJComboDomain()
     */
    protected XIVHierarchyFilterComboBox getJComboDomain()
    {
        return getJComboDomain(currentSystem, getSelectedSystems(), domainsKeylistener);
    }

    /**
     * @return <code>true</code> if a system combo should be added to the dialog when using
     *         {@link #XIVMassConfigInputDialogFrame(String, int, SystemState...)} and related constructors, or
     *         <code>false</code> otherwise
     */
    protected boolean shouldAddSystemCombo()
    {
        return true;
    }

    /**
     * Create a proper container for the AllCC panel.<br>
     * This is added in order to support specific layouts of {@link XIVMassConfigInputDialogFrame}s.<br>
     * Returns a panel with a layout as defined in {@link #getContentLayout()}
     * 
     * @return panel suited for the AllCC panel
     */
    protected JPanel createJPanelAllCCContainer()
    {
        return new JPanel(getContentLayout());
    }

    /**
     * Prompts a confirmation message dialog if needed
     * 
     * @return <code>true</code> if the Action for the pressed button should be commenced, <code>false</code> otherwise
     */
    protected boolean confirmation()
    {
        return true;
    }

    @Override
    protected void doAction()
    {
        // Dark progress mode takes precedence over single command mode, and both come after the
        // confirmation.
        if (!confirmation())
        {
            return;
        }

        if (shouldRunWithDarkProgressMode())
        {
            runWithDarkProgressMode();
            return;
        }

        if (shouldRunSingleCommandMode())
        {
            singleSystemUpdate();
            return;
        }
        multiSystemUpdate();
    }

    /**
     * Whether to run the concrete MC with the long running multiple command with dark mode
     * 
     * @return True if long run with dark mode, False otherwise
     */
    protected boolean shouldRunWithDarkProgressMode()
    {
        return false;
    }

    @Override
    protected boolean shouldRunSingleCommandMode()
    {
        // A null currentSystem means the multi-system entry is selected or no combo exists, so
        // single command mode needs both a concrete system and a small operation count.
        return ((currentSystem != null) && (getOperationsCount() < MAX_OPERTAION_COUNT_FOR_SINGLE_UPDATE));
    }

    private int getOperationsCount()
    {
        List<McOperation<?>> operations = getOperations();
        Map<String, List<McOperation<?>>> operationsBySystem = getOperationsBySystem();
        // The flat list wins when it is non-empty. Otherwise the count is the size of whichever
        // map entry iterates first, and it is 0 when both are empty. Example: with an empty list
        // and a map holding 2 and 4 operations, the result is 2 or 4 depending on map order.
        return !Util.isEmpty(operations) ? operations.size() : !Util.isEmpty(operationsBySystem) ? operationsBySystem
            .values().iterator().next().size() : 0;
    }

    /**
     * Update multiple systems by executing the mass user command to all managed systems.<br>
     * Operations are reported on the update status dialog and the status OK text for each finished system is set.<br>
     * Proper <code>readConfiguration</code> command should be run by the caller upon success.
     */
    private void multiSystemUpdate()
    {
        // PREPARE disables the action button before operations are built. When there is nothing to
        // run, the dialog goes straight to DONE and closes.
        setWindowMode(WindowMode.PREPARE);
        List<McOperation<?>> operations = getOperations();
        Map<String, List<McOperation<?>>> operationsBySystem = getOperationsBySystem();

        if (Util.isEmpty(operations) && Util.isEmpty(operationsBySystem))
        {
            setWindowMode(WindowMode.DONE);
            doClose();
            return;
        }

        Collection<SystemState> systems = getSelectedSystems();

        final SystemState[] allSystemsArray = systems.toArray(new SystemState[systems.size()]);
        if (!Util.isEmpty(operations))
        {// The MC is to be issued on all systems
            // For a flat list the title counts the selected systems. For the map it counts the map
            // entries.
            runMC(allSystemsArray, operations, BundleManager.getInstance().getMessage(Resource.titles,
                getMcActionTitleId(), systems.size()));
        }
        else
        {// The MC is to be issued on different systems according to the selection of objects that it was issued on
            runMC(allSystemsArray, operationsBySystem, BundleManager.getInstance().getMessage(Resource.titles,
                getMcActionTitleId(), operationsBySystem.size()));
        }

        // Notify the pooling to get status now
        ChangesPoller.getInstance().notifyChangesGetNeeded(allSystemsArray);
        // getChangedSystems() returns null until an update has been issued.
        changedSystems = new ArrayList<SystemState>(systems);
    }

    /**
     * Returns a map of mass config operations to be performed such that each entry in the map represents the operations
     * to be performed on a single system<br>
     * The map's key is the system's ID and the value is a list of operations to run on that system.
     */
    protected Map<String, List<McOperation<?>>> getOperationsBySystem()
    {
        return null;
    }

    /**
     * Perform some last minute actions before closing the dialog when its finished.<br>
     * E.g.: Update UI status upon successful operation.
     */
    @Override
    protected void doBeforeClose()
    {
        // New objects are registered before the superclass closes the dialog.
        updateNewObjectAndJumpToFrame();
        super.doBeforeClose();
    }

    /**
     * Update the system states with new objects and jump to the objects list.
     */
    public void updateNewObjectAndJumpToFrame()
    {
        // New objects are registered on every call. The jump happens only in DONE with created
        // objects, and only once, on the first system that has any.
        updateSystemStateNewObjects();
        // Jump to container within object list.
        if (currentWindowMode == XIVMassConfigProgressDialogFrame.WindowMode.DONE && !Util.isEmpty(createdObjects))
        {
            for (List<String> createdObjectForSystem : createdObjects.values())
            {
                if (!Util.isEmpty(createdObjectForSystem) && shouldJumpWhenFinished())
                {
                    SystemState selectedSystem = null;
                    Collection<SystemState> selectedSystems = getSelectedSystems();
                    // A system is passed only when exactly one is selected. With several, null is
                    // passed.
                    if (!Util.isEmpty(selectedSystems) && selectedSystems.size() == 1)
                    {
                        selectedSystem = getSelectedSystems().iterator().next();
                    }

                    QuickSearchAndSelectWorker.findAndSelect(selectedSystem, getObjectType(), null);
                    return;
                }
            }
        }
    }

    private void updateSystemStateNewObjects()
    {
        // All affected systems are cleared before anything is added. A system with no surviving
        // entries ends up empty, and the new IDs replace the old list rather than being appended
        // to it.
        for (String sysId : createdObjects.keySet())
        {
            // IDs of systems no longer known to SystemsManager are skipped here and below.
            SystemState sys = SystemsManager.getInstance().getSystemById(sysId);
            if (sys != null)
            {
                sys.getNewObjectsObjectIDs().clear();
            }
        }
        List<NewObjectsIDsData> data = new LinkedList<XIVMassConfigInputDialogFrame<T>.NewObjectsIDsData>();

        ObjectsManager.ObjectType objectType = getObjectType();
        for (Map.Entry<String, List<String>> entry : createdObjects.entrySet())
        {
            SystemState sys = SystemsManager.getInstance().getSystemById(entry.getKey());
            if (sys != null)
            {
                for (String objectId : entry.getValue())
                {
                    String parent = getCreatedObjectParent(sys, objectId);
                    // Objects without a parent are grouped under the subclass-supplied value.
                    parent = Util.isEmpty(parent) ? getAttributeValueForUngroupedObjects() : parent;
                    data.add(new NewObjectsIDsData(sys, objectType, objectId, parent));
                }
            }
        }

        // The data is collected fully first and only then applied to the systems, so a failure
        // while resolving parents leaves the cleared lists without partial additions.
        for (NewObjectsIDsData newObjectsIDsData : data)
        {
            newObjectsIDsData.addDataToSystem();
        }
    }

    /**
     * Returns the parent of a newly created object on the given system.
     */
    protected abstract String getCreatedObjectParent(SystemState system, String objectId);

    /**
     * Returns the type of the objects handled by this dialog.
     */
    protected abstract ObjectsManager.ObjectType getObjectType();

    private class NewObjectsIDsData
    {
        private SystemState system;
        private ObjectsManager.ObjectType objectType;
        private String objectId;
        private String parent;

        public NewObjectsIDsData(SystemState system, ObjectsManager.ObjectType objectType, String objectId,
            String parent)
        {
            this.system = system;
            this.objectType = objectType;
            this.objectId = objectId;
            this.parent = parent;
        }

        public void addDataToSystem()
        {
            system.addNewObjectsIDs(objectType, objectId, parent);
        }
    }

    /**
     * Returns an empty string or a meaningful value for objects that has no parents and hence should be grouped
     * accordingly
     */
    protected String getAttributeValueForUngroupedObjects()
    {
        return "";
    }

    /**
     * Returns the resource ID from which an MC action's title should be retrieved
     */
    protected abstract String getMcActionTitleId();

    /**
     * Returns the operations list that should be executed with this dialog.<br>
     * Override this method to define the operations the user wants to run after interacting with this dialog's frame.
     * 
     * @return List of MC operation to execute on all managed systems
     */
    protected abstract List<McOperation<?>> getOperations();

    /**
     * Runs the target operation(s) for the sole chosen system.
     */
    protected void singleSystemUpdate()
    {
        List<McOperation<?>> operations = getOperations();
        Map<String, List<McOperation<?>>> operationsBySystem = getOperationsBySystem();

        // This shares the empty check of the multi-system path but never enters PREPARE.
        if (Util.isEmpty(operations) && Util.isEmpty(operationsBySystem))
        {
            setWindowMode(WindowMode.DONE);
            doClose();
            return;
        }

        Collection<SystemState> systems = getSelectedSystems();

        final SystemState[] allSystemsArray = systems.toArray(new SystemState[systems.size()]);
        if (!Util.isEmpty(operations))
        {
            // A flat list runs on the first selected system. With the map, the system comes from
            // the first map entry, and only that entry is run.
            runSingleSystemMC(allSystemsArray[0], operations);
        }
        else
        {
            Map.Entry<String, List<McOperation<?>>> operationsForSystem = operationsBySystem.entrySet().iterator()
                .next();
            runSingleSystemMC(SystemsManager.getInstance().getSystemById(operationsForSystem.getKey()),
                operationsForSystem.getValue());
        }

        // Notify the pooling to get status now
        ChangesPoller.getInstance().notifyChangesGetNeeded(allSystemsArray);
        changedSystems = new ArrayList<SystemState>(systems);
    }

    /**
     * Setting the current system according to the combo selection and refresh combo domains
     * 
     * @see XIVDialogFrame#setCurrentSystemFromCB()
     */
    protected void setCurrentSystemFromCB()
    {
        if (jComboSystem == null)
        {
            return;
        }

        // The multi-system entry is a String label while real entries are SystemState objects, so
        // the item type tells which was picked.
        if (((XIVHierarchyFilterComboBox) jComboSystem).getSelectedObject() instanceof String)
        {
            this.currentSystem = null;
        }
        else
        {
            this.currentSystem = (SystemState) ((XIVHierarchyFilterComboBox) jComboSystem).getSelectedObject();
        }

        // Set warning only for extra system selection
        warning = currentSystem == null && currentWindowMode == WindowMode.START ? BundleManager.getInstance()
            .getMessage(Resource.titles, "MC_CREATE_EXTRA_NOTE", getSelectedSystems().size()) : null;

        // Domains are refilled on every system change so they match the new selection.
        if (withDomains)
        {
            refillComboDomains(currentSystem, getSelectedSystems());
        }

        doExtarSystemSelectionChange();
    }

    protected abstract void doExtarSystemSelectionChange();

    @Override
    protected Font getExtraTextFont()
    {
        return XIVImages.resizeDialogStatusLineFont;
    }

    /**
     * Calculate the buttons width according to the maximal text
     */
    protected final int getButtonWidth()
    {
        return XIVDialogButton.getMaxWidth(this, getActionButtonText(), getCancelButtonText(), Constants.SHOW_LOG,
            Constants.CLOSE_BUTTON);
    }

    /**
     * Override to control the addition of the action button.
     */
    @Override
    protected ButtonsBar getJPanelButtons()
    {
        if (jPanelButtons == null)
        {
            // Both buttons share the width of the widest of all four labels, so they do not resize
            // when relabeled to Show log and Close.
            jPanelButtons = new ButtonsBar(2, getButtonWidth());
            jPanelButtons.addButton(getActionButton());
            jPanelButtons.addButton(getCancelButton());
        }
        return jPanelButtons;
    }

    /**
     * Returns the action button the user needs to press in order to initiate the MC update process
     */
    protected abstract JButton getActionButton();

    /**
     * Returns the selected systems for this MC dialog.
     * 
     * @return a collection of systems that are selected either by the CB or if "multi-system" was selected then all
     *         systems
     */
    protected Collection<SystemState> getSelectedSystems()
    {
        // A String selection means the multi-system label, and the shared allSystems set itself is
        // returned. Otherwise a new one-element list is built. This call creates the combo lazily
        // if needed.
        if (((XIVHierarchyFilterComboBox) getJComboSystem()).getSelectedObject() instanceof String)
        {
            return allSystems;
        }
        else
        {
            Collection<SystemState> systems = new LinkedList<SystemState>();
            systems.add((SystemState) ((XIVHierarchyFilterComboBox) getJComboSystem()).getSelectedObject());
            return systems;
        }
    }

    /**
     * Builds the System combo Box
     * 
     * @return The System Combo Object
     */
    protected JComboBox<?> getJComboSystem()
    {
        if (jComboSystem == null)
        {// System combo is not yet created. Creating a system combo based on
            // all managed the systems.
            Collection<Pair<String, Object>> sysCollection = new ArrayList<Pair<String, Object>>();

            for (SystemState sys : allSystems)
            {
                sysCollection.add(new Pair<String, Object>(null, sys));
            }

            String multiSystemLabel = null;
            // The multi-system entry exists only when there is more than one system. With one
            // system, the combo holds just that system.
            if (allSystems.size() > 1)
            {
                // The count comes from sysCollection before the label is added, so it equals the
                // number of systems. Example: 3 systems give a label with 3 and a combo of 4
                // entries.
                multiSystemLabel = String.format("{!00!}%s", BundleManager.getInstance().getMessage(Resource.titles,
                    "MC_CB_MULTI_SYSTEM", sysCollection.size()));
                sysCollection.add(new Pair<String, Object>(null, multiSystemLabel));
            }

            jComboSystem = new XIVHierarchyFilterComboBox(sysCollection, true, null, "ComboBox| System Combo");
            ((XIVHierarchyFilterComboBox) jComboSystem).setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist()
            {
                @Override
                public boolean isBold(final boolean isSelected, final Object itemObject, final String itemName,
                    final boolean isActive, final boolean isParent)
                {
                    // Only the multi-system label is drawn bold.
                    return (itemObject instanceof String);
                }
            });

            XIVLayout.setComponentSize(jComboSystem, XIVLayout.dialogField);
            jComboSystem.setMaximumRowCount(7);
            // When there are several systems, the multi-system entry is preselected, so
            // currentSystem starts null and the multi-system path is the default.
            if (multiSystemLabel != null)
            {
                ((XIVHierarchyFilterComboBox) jComboSystem).setSelectedObject(multiSystemLabel);
            }
            else if (currentSystem != null)
            {
                ((XIVHierarchyFilterComboBox) jComboSystem).setSelectedObject(currentSystem);
            }
            // currentSystem, the warning and the domains are synced before the item listener is
            // attached, so the initial selection does not depend on an item event.
            setCurrentSystemFromCB();

            jComboSystem.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(final KeyEvent e)
                {
                    // While the popup is open, keys are left to the combo so Enter picks an item
                    // rather than running the action.
                    if (jComboSystem.isPopupVisible())
                    {
                        return;
                    }
                    handleHotKeys(e.getKeyCode());
                }
            });
            jComboSystem.addItemListener(new ItemListener()
            {
                public void itemStateChanged(final ItemEvent e)
                {
                    setCurrentSystemFromCB();
                }
            });
            jComboSystem.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jComboSystem;
    }

    /**
     * Setting the hot keys
     */
    protected void handleHotKeys(final int key)
    {
        if (key == KeyEvent.VK_ENTER)
        {
            // Enter triggers whichever button is selected, and only while it is enabled.
            if (getActionButton().isSelected() && getActionButton().isEnabled())
            {
                ValidityCheckResult result = checkValidityForConfirmButton();
                // A warning-only result is built with a null component, so Enter still runs the
                // action when only a warning is shown and no field is invalid.
                if (result == null || result.getInvalidField() == null)
                {
                    processAction();
                }
            }
            else if (getCancelButton().isSelected() && getCancelButton().isEnabled())
            {
                doClose();
            }
        }
        else if (key == KeyEvent.VK_ESCAPE && getCancelButton().isEnabled())
        {
            doClose();
        }
    }

    /**
     * Returns the cancel button of this dialog.
     */
    protected abstract AbstractButton getCancelButton();

    /**
     * Sets the current window mode
     * 
     * @param newMode
     *        the new mode to set.
     */
    @Override
    protected void setWindowMode(final WindowMode newMode)
    {
        switch (newMode)
        {
            case START:
                setOnTheFlyValidationEnabled(true);
                updateButtons(true, true, getActionButtonText(), getCancelButtonText());
                setProgressOn(false);
                break;
            case PREPARE:
                // Each PREPARE clears any earlier cancellation of preparation.
                cancelPrepareMode = false;
                updateButtons(false, true, getActionButtonText(), getCancelButtonText());
                setProgressOn(true);
                getProgress().setProgressColor(ProgressColor.TRANSPARENT);
                // The warning is cleared here so it does not reappear as a validity message during
                // processing.
                warning = null; // Clear the warning and the status line.
                setExtraTextToShow("");
                break;
            case PROCESS:
                setOnTheFlyValidationEnabled(false);
                updateButtons(false, false, Constants.SHOW_LOG, Constants.CLOSE_BUTTON);
                setProgressOn(true);
                getProgress().resetProgress();
                getProgress().setProgressColor(ProgressColor.BLUE);
                setExtraTextToShow("");
                break;
            case DONE:
                setOnTheFlyValidationEnabled(false);
                // DONE re-enables both buttons, now labeled Show log and Close.
                updateButtons(true, true, Constants.SHOW_LOG, Constants.CLOSE_BUTTON);
                setProgressOn(true);
                setExtraTextToShow("");
                String bottomText = BundleManager.getInstance().getMessage(Resource.titles,
                    "MC_PROPAGATING_PROGRESS_DONE", sysResOk, sysResFail, sysResSkip);
                getProgress().setProgress(0, "", bottomText);
                handleProcessDone();
                break;
        }
        // The mode field is assigned only after the switch, so handleProcessDone() and everything
        // else called inside a case still see the previous mode.
        currentWindowMode = newMode;
    }

    /**
     * Override to perform actions taken after the process is done, and the DONE mode is set.
     */
    protected void handleProcessDone()
    {
        // Default is no-op
    }

    protected abstract String getCancelButtonText();

    protected abstract String getActionButtonText();

    private void updateButtons(boolean isActionButtonEnabled, boolean isCancelButtonEnables, String actionButtonText,
        String cancelButtonText)
    {
        getActionButton().setText(actionButtonText);
        this.getActionButton().setEnabled(isActionButtonEnabled);

        getCancelButton().setText(cancelButtonText);
        getCancelButton().setEnabled(isCancelButtonEnables);
    }

    /**
     * Returns the systems that were configured with the changes issued from this MC dialog
     */
    public List<SystemState> getChangedSystems()
    {
        return changedSystems;
    }

    @Override
    protected JButton getConfirmButton()
    {
        return getActionButton();
    }

    /**
     * Swing Worker class to run the MC.
     * 
     */
    protected class SingleSystemMcWorker extends SwingWorker<String, Void>
    {

        private SystemState targetSystem;

        private List<McOperation<?>> operations;

        /**
         * {@inheritDoc}
         */
        @Override
        public String doInBackground()
        {
            // The mode field is set directly rather than through setWindowMode, so the buttons
            // keep their START labels and are only disabled below.
            currentWindowMode = WindowMode.PROCESS;
            setCursor(XIVPreloadImages.WaitCursor);

            getActionButton().setEnabled(false);
            getCancelButton().setEnabled(false);
            ArrayList<String> sysIds = new ArrayList<String>();
            sysIds.add(targetSystem.getUniqueId());
            try
            {
                long jobId = MishmashManager.getInstance().mcPerformCall(operations, sysIds, stopOnError);
                performMassConfig(jobId);
                // A job id of -1 skips the status lookup. Only the first returned status is turned
                // into the result.
                if (jobId != -1)
                {
                    List<McJobStatus> statuses = MishmashManager.getInstance().getMcJobStatus(jobId);
                    Iterator<McJobStatus> statusIterator = statuses.iterator();
                    if (statusIterator.hasNext())
                    {
                        McJobStatus status = statusIterator.next();
                        return handleSingleOperationResultForOneSystem(status, false);
                    }
                }
                // This is reached only when no status was returned.
                Thread.sleep(100);
            }
            catch (Exception e)
            {
                log.error("Exception in MC runner. " + e);
                return Util.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
            }

            return null;
        }

        /**
         * Final update of the window is done here
         */
        @Override
        protected void done()
        {
            try
            {
                setCursor(XIVPreloadImages.DefaultCursor);

                getActionButton().setEnabled(true);
                getCancelButton().setEnabled(true);
                // A null or empty result means success: the dialog hides, enters DONE and
                // registers the new objects. Any text is treated as a failure message, and the
                // dialog returns to START so the user can retry.
                if (Util.isEmpty(get()))
                {
                    setVisible(false);
                    currentWindowMode = WindowMode.DONE;
                    completionMessage = getCompletionNotice();
                    updateNewObjectAndJumpToFrame();
                }
                else
                {
                    MessageDialogs.showMessage(get(), Constants.FAILED_TITLE);
                    setWindowMode(WindowMode.START);
                }
            }
            catch (Exception e)
            {
                log.error(e.getMessage(), e);
            }
        }

        public void setParams(SystemState sys, List<McOperation<?>> operations)
        {
            this.operations = operations;
            this.targetSystem = sys;
        }
    }

    protected void runSingleSystemMC(SystemState sys, List<McOperation<?>> operations)
    {
        // A new worker is created for every run because a SwingWorker executes only once.
        XIVMassConfigInputDialogFrame<T>.SingleSystemMcWorker worker = new SingleSystemMcWorker();
        worker.setParams(sys, operations);
        worker.execute();
    }

    /**
     * @return the objects the MC is being issued on
     */
    protected List<T> getObjects()
    {
        return objects;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected abstract JComponent[] getInputComponents();

    @Override
    protected ValidityCheckResult checkValidityForConfirmButton()
    {
        // Security administrators are blocked only when a single system is selected and the dialog
        // disallows them.
        if (getSelectedSystems().size() == 1 && !isAllowedForSecAdmin()
            && UserCategories.isSecurityAdminUser(getSelectedSystems().iterator().next()))
        {
            lastValidityCheckResult = new ValidityCheckResult(getJComboSystem(), BundleManager.getInstance()
                .getMessage(Resource.tooltips, "NOT_PERMITED"));
        }
        else
        {
            checkForErrors();
        }
        if (lastValidityCheckResult != null)
        {
            setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
        }
        // The warning is shown, in blue, only when there is no error. Errors use the status-line
        // color set above.
        if ((lastValidityCheckResult == null) && (warning != null))
        {
            lastValidityCheckResult = new ValidityCheckResult(null, warning, null);
            setExtraTextColor(Color.BLUE);
        }
        return lastValidityCheckResult;
    }

    protected abstract void checkForErrors();

    /**
     * @return True if the frame should jump to the created objects list when finished, False otherwise
     */
    protected boolean shouldJumpWhenFinished()
    {
        return true;
    }

    /**
     * @return True if allowed to security admin, False otherwise
     */
    protected abstract boolean isAllowedForSecAdmin();

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getTotalSystems()
    {
        return getSelectedSystems().size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean shouldShowWarning()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getWarningMessage()
    {
        return null;
    }

    /**
     * Invoke long run command but only when accumulating the results than show the result as single message.
     */
    private void runWithDarkProgressMode()
    {
        Collection<SystemState> selectedSystems = getSelectedSystems();
        // The list is presized to the number of selected systems.
        List<String> sysIds = new ArrayList<String>(selectedSystems.size());
        for (SystemState systemState : selectedSystems)
        {
            sysIds.add(systemState.getUniqueId());
        }

        // Dark mode runs only getOperations(). Per-system operations from the map are not used
        // here.
        ProgressHandler massConProgressHandler = new MassConfigProgressHandler(getOperations(), sysIds, true,
            BundleManager.getInstance().getMessage(Resource.titles, getMcActionTitleId(), sysIds.size()))
        {
            @Override
            protected Object doRunAction(ProgressHandler thisProgressHandler) throws MsmsException
            {
                Object doRunAction = super.doRunAction(thisProgressHandler);
                // The counters are copied back so the DONE status text shows this run's totals.
                sysResOk = getSysResOk();
                sysResFail = getSysResFail();
                sysResSkip = getSysResSkip();
                return doRunAction;
            }

            @Override
            protected void doWhenNoFailuers(List<McJobStatus> jobStatuses, List<McResponseWrapper> successfullNodes)
            {
                lastRunStatuses = jobStatuses;
                handleProcessDone();
                doClose();
            }

            @Override
            protected void doWithSkippedSystems(List<McJobStatus> skippedJobStatuses)
            {
                // The skip message is shown only when nothing failed, something was skipped, and
                // skips count as failures.
                if (sysResFail == 0 && sysResSkip > 0 && isSkipMeanFailure())
                {
                    StringBuilder errorText = new StringBuilder();
                    for (McJobStatus jobStatus : skippedJobStatuses)
                    {
                        SystemState system = SystemsManager.getInstance().getSystemById(jobStatus.getSystemId());
                        // When the system is unknown, the name is the part of the ID before the
                        // first ':'. Example: "ab:12" gives "ab".
                        String systemName = system != null ? system.getMachineName() : jobStatus.getSystemId().split(
                            ":")[0];
                        // MC_LOG_SKIP_CON maps to its own message key. Every other reason code's
                        // name is used as the key directly.
                        if (jobStatus.getSkipReasonCode().equals(McJobStatus.SkipReasonCode.MC_LOG_SKIP_CON))
                        {
                            errorText.append(BundleManager.getInstance().getMessage(Resource.messages,
                                "MC_LOG_SKIP_NO_COMMAND", systemName));

                        }
                        else
                        {
                            errorText.append(BundleManager.getInstance().getMessage(Resource.messages,
                                jobStatus.getSkipReasonCode().toString(), systemName));
                        }
                    }
                    MessageDialogs.showMessage(errorText.toString(), Constants.FAILED_TITLE);
                }
            }

            @Override
            protected boolean checkIfSuccessfullyFinished(int sysResOk, int sysResFail, int sysResSkip)
            {
                return checkIfSuccessfullyFinishedForDarkMode(sysResOk, sysResFail, sysResSkip);
            }
        };

        MultipleCommandsUtil.runMultipleCommandWithLogics(massConProgressHandler);
    }

    /**
     * Specifies whether the <i>Dark Mode</i> long running MC is successfully finished based on the count of
     * successfully updated systems, failed systems and skipped systems. This method may be overridden if necessary to
     * change the logic of successful finish.
     */
    protected boolean checkIfSuccessfullyFinishedForDarkMode(int sysResOk, int sysResFail, int sysResSkip)
    {
        // Example: ok=2, fail=0, skip=1 counts as success by default, but not when
        // isSkipMeanFailure() returns true. Any failure is never a success.
        return sysResFail == 0 && (sysResSkip == 0 || !isSkipMeanFailure());
    }

    /**
     * Whether any form of system skipping counts as a failure for MC runs, default behavior is NO - meaning if systems
     * were skipped then this is not a failure.
     */
    protected boolean isSkipMeanFailure()
    {
        return false;
    }

    /**
     * Returns <code>true</code> if any of the selected systems for the applied dialog supports the feature multitenancy
     * but does not have any domain associated to it<br>
     * This method should be used ONLY when multitenancy is supported by a selected system and a domain must also be
     * selected.
     * 
     * @return <code>true</code> if any of the selected systems for the applied dialog supports the feature multitenancy
     *         but does not have any domain associated to it, <code>false</code> otherwise
     */
    protected boolean isAnySystemSupportingMultitenancyAndHasNoDomain()
    {
        for (SystemState sys : getSelectedSystems())
        {
            // This is true for a system that supports multitenancy while MultiTenancyUsed is not
            // supported on it.
            if (FeatureSupport.Feature.MultiTenancy.isSupported(sys)
                && !FeatureSupport.Feature.MultiTenancyUsed.isSupported(sys))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns <code>true</code> if the selection for an MC dialog contains a mix between SDS and non SDS systems. <br>
     * Dialogs may override this method in order to adjust correspondingly their UI to a non-supported command.<br>
     * The functionality still should belong to underlying commands so this method should be used only to
     * improve/correct the UI experience.
     *  
     * @return <code>true</code> if the selection for an MC dialog contains a mix between SDS and non SDS systems,
     * <code>false</code> otherwise
     */
    protected boolean isSystemsSelectionContainsSDSAndNonSDSSystems()
    {
        boolean hasSDS = false;
        boolean hasNonSDS = false;

        for (SystemState sys : getSelectedSystems())
        {
            if (FeatureSupport.Feature.SDS.isSupported(sys))
            {
                hasSDS = true;
            }
            else
            {
                hasNonSDS = true;
            }

            // The loop stops as soon as both kinds are seen. A single system or an empty selection
            // gives false.
            if (hasSDS && hasNonSDS)
            {
                return true;
            }
        }

        return false;
    }
}
