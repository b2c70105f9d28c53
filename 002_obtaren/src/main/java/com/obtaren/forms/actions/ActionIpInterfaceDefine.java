package com.obtaren.forms.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.ports.CreateIPInterface;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;

/**
 * Opens the create IP interface dialog, then selects the new interface in the table once the
 * change arrives.
 */
public class ActionIpInterfaceDefine extends XIVFrameWithHierarchcalObjectAction {

    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = Constants.DEFINE_IPINTERFACE_ISCSI;

    /** Default Ctor */
    public ActionIpInterfaceDefine(XIVAbstractInternalFrameWithXTable element) {
        super(DISPLAY_NAME, element, ActionIpInterfaceDefine.class.getCanonicalName(), true);
    }

    /**
     * Add single iSCSI interface.
     * 
     * @return the system state after create the new interface.
     */
    private SystemState addIPInterfaceISCSI() {
        SystemState system = this.getSystemFromSelectedObject();
        // The dialog has no parent and is centered on the portal panel instead.
        final CreateIPInterface newIPInterfaceDialog = new CreateIPInterface(null, system);
        newIPInterfaceDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

        // The modal flag is raised only while setVisible blocks until the dialog is closed.
        XIVPortal.setModalDialogIsOpened(true);
        newIPInterfaceDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
        // Asks the poller for changes after the dialog closes so the new interface can arrive.
        ChangesPoller.getInstance().notifyChangesGetNeeded();

        return newIPInterfaceDialog.getSystem();
    }

    /**
     * Do action
     */
    @Override
    public void doActionPerformed(ActionEvent e) {
        final SystemState changedSystem = addIPInterfaceISCSI();
        // wait for the next change to arrive and select the new IP interface in the table
        if (changedSystem != null && !Util.isEmpty(changedSystem.getNewObjectsObjectIDs())) {
            // Runs on the GUI thread after the next change; skipped when no system or no new
            // object IDs were returned.
            ChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable() {
                @Override
                public void run() {
                    // Takes only the first IP_INTERFACE entry; its left value holds the created
                    // interface name.
                    @SuppressWarnings("unchecked")
                    Pair<Object, Object> createdIPIfcPair = (Pair) ((Collection) changedSystem.getNewObjectsObjectIDs()
                            .get(ObjectsManager.ObjectType.IP_INTERFACE)).iterator().next();
                    // Waits up to 2000 ms for the object with that name to appear.
                    XIVLogicalObject createdIPifc = ObjectsManager.getInstance().waitForObjectByName(changedSystem,
                            CommonTypes.CONSOLIDATED_OBJECT_TYPE.IPINTERFACE, (String) createdIPIfcPair.left, 2000L);
                    // The pair is overwritten in place in changedSystem's map, replacing the name
                    // with the unique ID before findAndSelect is called with that system.
                    createdIPIfcPair.left = createdIPifc.getUniqueId();
                    QuickSearchAndSelectWorker.findAndSelect(changedSystem, ObjectsManager.ObjectType.IP_INTERFACE,
                            ActionIpInterfaceDefine.this);
                }
            });
        }
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconAdd;
    }

    /** This action is enabled only when the system checks pass and the user is a global domain admin. */
    @Override
    public boolean isEnabled() {
        // Short-circuits, so the port checks and their reason IDs run only when the base action is
        // enabled.
        return super.isEnabled() && (checksForSingleSystem() && isAnyGlobalDomainAdmin());
    }

    /**
     * When a single system is selected, checks that it has iSCSI ports and
     * that some of them are free.
     * 
     * @return true if no single system is selected or the checks pass
     */
    private boolean checksForSingleSystem() {
        // With zero or several systems selected, the port checks are skipped and the action stays
        // enabled.
        if (SystemSelectionManager.isSingleSystemSelected())
            return isSystemHasiSCSIPorts() && isSystemHasFreeiScsiPorts();
        else
            return true;
    }

    /**
     * Check if the selected system supports iSCSI ports
     * 
     * @return the selected system supports iSCSI ports
     */
    private boolean isSystemHasiSCSIPorts() {

        if (StorageFunctions.isSystemHasiScasiPorts(XIVState.getCurrentSystem()))
            return true;
        // Reason ID is set only when the current system has no iSCSI ports.
        setReasonId(ActionReasons.ReasonIDs.NO_ISCSI_PORT);
        return false;
    }

    /**
     * Check if the selected system has Free iSCSI ports
     * 
     * @return the selected system has Free iSCSI ports
     */
    private boolean isSystemHasFreeiScsiPorts() {

        if (StorageFunctions.isSystemHasFreeiScasiPorts(XIVState.getCurrentSystem()))
            return true;
        // Reason ID is set only when every iSCSI port already has an interface.
        setReasonId(ActionReasons.ReasonIDs.ALL_PORTS_HAVE_IPI);
        return false;
    }
}
