/*
 * Shows a dialog that creates a consistency group in a chosen pool by running a cg_create command
 * against the pool's owning system. The pool combo is filled each time the dialog is shown. Its
 * list comes from either a preset system or the selected connected systems, and systems where the
 * user is a security admin are left out. Selecting a pool sets currentSystem, which the validity
 * check and the create step both read through getSystem. The Create button and the Enter key run
 * checkValidityForConfirmButton and create only when it returns null; Cancel and Escape clear the
 * name and close.
 */
package com.obtaren.dialogs.volumes;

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
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;

public class CreateCG extends XIVDialogFrame
{
    private static final long serialVersionUID = 12L;

    private static final Logger log = Logger.getLogger(CreateCG.class);

    private JPanel jPanelAllCC = null;
    private ButtonsBar jPanelButtons = null;
    private JButton jButtonCreate = null;
    private JButton jButtonCancel = null;
    private JLabel jLabelName = null;
    private JTextField jTextName = null;
    private JLabel jLabelPool = null;
    /**
     * Declared as JComboBox but always built as an XIVHierarchyFilterComboBox; the casts elsewhere
     * in the class rely on that.
     */
    private JComboBox jComboPool = null;
    /**
     * Owner system of the selected pool, set by the combo listener and by refreshPoolCombo; null
     * while no pool is selected, in which case the system-level checks in validation are skipped.
     */
    private SystemState currentSystem = null;
    /**
     * When non-null, the pool list is limited to this one system instead of the selected connected
     * systems.
     */
    private SystemState preSetSystem = null;
    /**
     * When non-null, this pool is preselected and the combo is disabled, so the group can only be
     * created there.
     */
    private Pool cgPool = null;
    /**
     * One width that fits the wider of the two captions, so both buttons come out the same size.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON);

    /**
     * Shared by both buttons so that Escape cancels while either button has focus.
     */
    private KeyAdapter keyAdapter = new KeyAdapter()
    {
        public void keyPressed(KeyEvent e)
        {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
                doCancel();
            }
        }
    };

    /**
     * Passes a null preset system, so pools come from the currently selected connected systems.
     */
    public CreateCG(Pool cgPool)
    {
        this(cgPool, null);
    }

    public CreateCG(Pool cgPool, SystemState preSetSystem)
    {
        super(Constants.CO_G_TITLE, 2);
        this.cgPool = cgPool;
        this.preSetSystem = preSetSystem;
        initialize();
    }

    public SystemState getSystem()
    {
        return currentSystem;
    }

    private void initialize()
    {
        // getJPanelAllCC also creates the combo and the name field, so the later steps here find
        // those components.
        setContentPane(getJPanelAllCC());
        addInternalFrameListener(new InternalFrameAdapter()
        {
            @Override
            public void internalFrameActivated(InternalFrameEvent e)
            {
                log.debug("windowActivated - create cg");
                // Repaints the portal behind the dialog each time the dialog is activated.
                XIVPortal.getPortalPanel().repaint();
            }
        });

        configureHotKeys();

        // Runs only after the content pane exists, because the validity check reads jTextName and
        // jComboPool directly.
        validateConfirmButton();

    }

    @Override
    protected int getMaxNameWidth()
    {
        // The label column is the larger of the base minimum and the widest label with its " *"
        // suffix, so the required marker is not clipped.
        return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(
                XIVPreloadImages.dialogFontMiddle, Constants.CO_G_NAME + " *",
                Constants.CO_G_POOL + " *"));
    }

    private void configureHotKeys()
    {
        // Enter on the content panel is routed to handleHotKeys, which acts only when Create or
        // Cancel is the selected button.
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel())
        {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt)
            {
                CreateCG.this.handleHotKeys(KeyEvent.VK_ENTER);
            }
        };
    }

    @Override
    protected ButtonsBar getJPanelButtons()
    {
        if (jPanelButtons == null)
        {
            // Two slots, with Create added before Cancel.
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(getJButtonCreate());
            jPanelButtons.addButton(getJButtonCancel());
        }

        return jPanelButtons;
    }

    private JButton getJButtonCancel()
    {
        if (jButtonCancel == null)
        {
            jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    doCancel();
                }
            });

            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
            jButtonCancel.addKeyListener(keyAdapter);
        }
        return jButtonCancel;
    }

    // This method initializes jButtonCreate

    private JButton getJButtonCreate()
    {
        if (jButtonCreate == null)
        {
            jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
            jButtonCreate.setText(Constants.CREATE_BUTTON);
            // Create is registered as the dialog's default button.
            setDefaultButton(jButtonCreate);

            jButtonCreate.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Validation is repeated at click time against the current field values; a
                    // non-null result stops the create.
                    if (checkValidityForConfirmButton() == null)
                    {
                        doCreate();
                    }
                }
            });

            jButtonCreate.addKeyListener(keyAdapter);

        }
        return jButtonCreate;
    }

    // This method initializes jPanelAllCC
    @Override
    protected JPanel getJPanelAllCC()
    {
        if (jPanelAllCC == null)
        {
            // The pool row is added before the name row, although focus starts in the name field.
            jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);
            jLabelName = StorageUtil.getLabel(Constants.CO_G_NAME, getNameLabelDimension(), true);
            jLabelPool = StorageUtil.getLabel(Constants.CO_G_POOL, getNameLabelDimension());
            jPanelAllCC.add(jLabelPool, null);
            jPanelAllCC.add(getJComboPool(), null);
            jPanelAllCC.add(jLabelName, null);
            jPanelAllCC.add(getJTextCGName(), null);
        }
        return jPanelAllCC;
    }

    private void doCancel()
    {
        // Clearing the name makes getCG return an empty string after a cancel.
        jTextName.setText("");
        doClose();
    }

    /**
     * Leading and trailing spaces are dropped, e.g. "  cg1 " gives "cg1".
     */
    public String getCG()
    {
        return jTextName.getText().trim();
    }

    private void doCreate()
    {
        String cgName = getCG();
        // Both call sites create only after a null validity result, and a null result means a pool
        // is selected, so this cast and dereference get a Pool.
        String poolName = ((Pool) ((XIVHierarchyFilterComboBox) jComboPool).getSelectedObject()).getName();
        log.debug("Going to create consistency group " + cgName + " in pool " + poolName);
        // E.g. name cg1 in pool p1 gives "cg_create cg=<cg1> pool=<p1>", each name passed through
        // addQuoteToName.
        String fullCommand = "cg_create cg=" + StorageUtil.addQuoteToName(cgName) + " " +
                "pool=" + StorageUtil.addQuoteToName(poolName);
        // Cleared before the command runs, so only the ID from this create is recorded afterwards.
        getSystem().getNewObjectsObjectIDs().clear();
        ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(getSystem(), this, "cg_create ",
                fullCommand);
        // On failure nothing is recorded and the dialog stays open.
        if (result.isSuccessful())
        {
            // Records the first returned object ID as a new CG on the system.
            getSystem().addNewObjectsIDs(ObjectsManager.ObjectType.CG, result.getObjectId().get(0), null);
            doClose();
        }
    }

    // This method initializes jComboPool
    private JComboBox getJComboPool()
    {
        if (jComboPool == null)
        {
            // Created empty; its content is set in refreshPoolCombo when the dialog is shown.
            jComboPool = new XIVHierarchyFilterComboBox(null, "Combobox| Pools");

            XIVLayout.setComponentSize(jComboPool, XIVLayout.dialogField);

            // The drop-down shows at most six rows before scrolling.
            jComboPool.setMaximumRowCount(6);
            jComboPool.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    log.debug("pool =" + jComboPool.getSelectedIndex());

                    // Takes the system from the selected pool and then revalidates, so the CG
                    // limits are checked against that system.
                    currentSystem = ((XIVAbstractObject) ((XIVHierarchyFilterComboBox) jComboPool).getSelectedObject())
                            .getOwnerSystemState();

                    validateConfirmButton();
                }
            });
            jComboPool.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    // While the popup is open, keys stay with the list; Enter and Escape are
                    // handled only once it is closed.
                    if (jComboPool.isPopupVisible())
                    {
                        return;
                    }
                    handleHotKeys(e.getKeyCode());
                }
            });

            jComboPool.addFocusListener(defaultButtonSelectionKeeper);

            AutomationUtils.setAccessibleName(jComboPool, "Combobox| Pools");
        }

        return jComboPool;
    }

    @Override
    public void setVisible(boolean b)
    {
        // Rebuilt on every show, so the pool list reflects the systems at that moment.
        if (b)
        {
            refreshPoolCombo();
        }
        super.setVisible(b);
    }

    private void refreshPoolCombo()
    {

        Collection<SystemState> selectedSystems = null;
        if (preSetSystem == null)
        {
            // With no preset system, all currently selected connected systems contribute pools.
            selectedSystems = XIVState.getSelectedConnectedSystems();
        }
        else
        {
            selectedSystems = new ArrayList<SystemState>(1);
            selectedSystems.add(preSetSystem);
        }

        // filter security admins
        Collection<SystemState> selectedSystemsTemp = new LinkedList<SystemState>();
        // Drops systems where the user is a security admin, so their pools are never offered.
        for (SystemState sys : selectedSystems)
        {
            if (!UserCategories.isSecurityAdminUser(sys))
            {
                selectedSystemsTemp.add(sys);
            }
        }
        selectedSystems = selectedSystemsTemp;
        Collection<XIVAbstractObject> pools = null;
        // Thumbnail painting gets an empty list and skips the object manager lookup.
        if (!isForThumbnailPainting())
        {
            pools = ObjectsManager.getInstance().getObjectsByType(selectedSystems, ObjectsManager.ObjectType.POOL);
            // The pool list is filtered in place by DomainsUtils.removeManagedObjects before the
            // combo is built from it.
            DomainsUtils.removeManagedObjects(pools);
        }
        else
        {
            pools = new ArrayList<XIVAbstractObject>(1);
        }

        @SuppressWarnings("unchecked")
        Collection<Pair<String, Object>> collection = XIVHierarchyFilterComboBox
                .buildPairCollectionFromXIVAbstractObjects(pools, false);

        ((XIVHierarchyFilterComboBox) jComboPool).setContent(collection, true);

        // A fixed pool is selected and locked, and its owner becomes currentSystem directly.
        if (cgPool != null)
        {
            ((XIVHierarchyFilterComboBox) jComboPool).setSelectedObject(cgPool);
            jComboPool.setEnabled(false);
            currentSystem = cgPool.getOwnerSystemState();
        }
        else
        {
            XIVAbstractObject xivAbstractObject = (XIVAbstractObject) ((XIVHierarchyFilterComboBox) jComboPool)
                    .getSelectedObject();
            // Otherwise currentSystem follows whatever the combo selected after setContent, or
            // null if nothing.
            currentSystem = (xivAbstractObject == null) ? null : xivAbstractObject.getOwnerSystemState();
        }

    }

    @Override
    protected Color getExtraTextColor()
    {
        return XIVImages.resizeDialogStatusLineColor;
    }

    @Override
    protected Font getExtraTextFont()
    {
        return XIVImages.resizeDialogStatusLineFont;
    }

    private JTextField getJTextCGName()
    {
        if (jTextName == null)
        {
            jTextName = new JTextField();

            jTextName.addKeyListener(new KeyAdapter()
            {
                public void keyTyped(KeyEvent e)
                {
                    // Once the text is longer than 62 characters, visible typed characters are
                    // consumed, so typing stops at 63; e.g. with 63 characters a typed "a" is
                    // discarded, but Backspace still works. This matches the 63 in the too-long
                    // message.
                    if (jTextName.getText().length() > 62)
                    {
                        if (StorageUtil.isKeyCharVisible(e.getKeyChar()))
                        {
                            e.consume();
                        }
                    }
                }
            });

            XIVLayout.setComponentSize(jTextName, XIVLayout.dialogField);

            // A separate listener lets Escape cancel directly from the name field.
            jTextName.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        doCancel();
                    }
                }
            });

            jTextName.addFocusListener(defaultButtonSelectionKeeper);

            AutomationUtils.setAccessibleName(jTextName, "JtextField| General");
        }
        return jTextName;
    }

    @Override
    protected JComponent getFirstFocusedComponent()
    {
        // Focus starts in the name field, although the pool row is shown first.
        return jTextName;
    }

    private void handleHotKeys(int key)
    {
        if (key == KeyEvent.VK_ENTER)
        {
            // Enter follows whichever button is selected; if neither is, Enter does nothing.
            if (getJButtonCreate().isSelected())
            {
                if (checkValidityForConfirmButton() == null)
                {
                    doCreate();
                }
            }
            else if (getJButtonCancel().isSelected())
            {
                doCancel();
            }
        }
        else if (key == KeyEvent.VK_ESCAPE)
        {
            doCancel();
        }
    }

    @Override
    protected ValidityCheckResult checkValidityForConfirmButton()
    {
        JComponent invalidField = null;
        String msg = null;

        Pool pool = (Pool) ((XIVHierarchyFilterComboBox) jComboPool).getSelectedObject();
        Domain domain = null;
        // A domain is resolved only when the pool names a non-empty domain and an owner domain is
        // found; otherwise the domain check below is skipped.
        if (pool != null && !Util.isEmpty(pool.getDomain()) && DomainsUtils.getOwnerDomain(pool) != null)
        {
            domain = DomainsUtils.getOwnerDomain(pool);
        }

        String cgName = jTextName.getText().trim();
        // Checks run in order and the first failure wins, so system state is reported before name
        // problems; e.g. a disconnected system with an empty name shows the disconnected message.
        if (getSystem() != null && getSystem().isSystemDisconnectedWithCacheDataAvailable())
        {
            msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
            invalidField = getJComboPool();
        }
        else if (getSystem() != null
                && getSystem().getCGTotal(true) + 1 > XIVState.getSystemDefs(getSystem()).getMaxCGs().intValue())
        {
            msg = XIVProperties.getInstance().getTooltipProperty("CG_TOO_MANY",
                    XIVState.getSystemDefs(getSystem()).getMaxCGs());
            invalidField = getJComboPool();
        }
        else if (domain != null && domain.getMaxCgs().equals(domain.getUsedCgs()))
        {
            msg = XIVProperties.getInstance().getTooltipProperty("CG_TOO_MANY_IN_DOMAIN", domain.getName(),
                    domain.getMaxCgs());
            invalidField = getJComboPool();
        }
        else if (pool == null)
        {
            msg = XIVProperties.getInstance().getMessageProperty("VOLUME_CG_NO_POOL");
            invalidField = getJComboPool();
        }
        else if (StorageFunctions.isNameTooLong(cgName))
        {
            msg = XIVProperties.getInstance().getMessageProperty("VOLUME_CG_TOO_LONG", 63);
            invalidField = getJTextCGName();
        }
        else if (Util.isEmpty(cgName))
        {
            msg = XIVProperties.getInstance().getMessageProperty("VOLUME_CG_EMPTY");
            invalidField = getJTextCGName();
        }

        else if (!StorageFunctions.isValidName(cgName))
        {

            msg = XIVProperties.getInstance().getMessageProperty("VOLUME_CG_INVALID");
            invalidField = getJTextCGName();
        }

        else if (ObjectsManager.isObjectWithNameExist(getSystem(), ObjectsManager.ObjectType.CG, cgName))
        {

            msg = XIVProperties.getInstance().getMessageProperty("VOLUME_CG_EXIST");
            invalidField = getJTextCGName();
        }
        // Stored for the base dialog and returned; null means every check passed.
        lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(invalidField, msg);
        return lastValidityCheckResult;
    }

    @Override
    protected JComponent[] getInputComponents()
    {
        // The name field is listed before the pool combo.
        return new JComponent[]
        { getJTextCGName(), getJComboPool() };
    }

    @Override
    protected JButton getConfirmButton()
    {
        // Create is the button the base dialog enables or disables from the validity result.
        return getJButtonCreate();
    }
}
