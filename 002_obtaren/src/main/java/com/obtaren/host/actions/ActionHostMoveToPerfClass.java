/*
 * Offers a host-table action that adds the selected hosts to a performance class group. It is
 * enabled only when the selected host's system has at least one such group besides the one the
 * host is already in. isEnabled runs the inherited checks first and only then looks up groups,
 * recording a reason id whenever that lookup disables the action. doActionPerformed hands the
 * selection to PerformanceClassUtils, then has the table wait for the update and expand the hosts,
 * and finally asks the changes poller for fresh data.
 */
package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.perfClass.PerformanceClassUtils;
import com.obtaren.xtable.XTable;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ActionHostMoveToPerfClass extends XIVHostAction {
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.titles,
            "HOSTS.MOVE_HOST_TO_PERFCLASS");

    /**
     * Constructor
     * 
     * @param aElement
     *            - Table View
     */
    public ActionHostMoveToPerfClass(XIVAbstractInternalFrameWithXTable aElement) {
        super(DISPLAY_NAME, aElement, ActionHostMoveToPerfClass.class.getName());
        setPermanent(true);
    }

    /**
     * Action Implementation
     * 
     * @param aE
     *            - Action Event
     */
    @Override
    public void doActionPerformed(ActionEvent aE) {
        XTable table = getElement().getTable();
        List<XIVAbstractObject> selectedHosts = table.getSelectedRowObjects();

        // The table refresh and poller notice below come after this call, so they reflect the
        // hosts' new group.
        PerformanceClassUtils.addObjectsToPerfClass(selectedHosts, null, false);

        // update model
        table.waitForUpdateAndExpandByName(getSystemFromSelectedObject(), (String) null,
                (ObjectsManager.ObjectType) null, (Collection) selectedHosts, ObjectsManager.ObjectType.HOST);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    /**
     * Check if action is enabled
     * 
     * @return true if enabled ,else otherwise
     */
    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isHRLGroupAvail();
    }

    /**
     * Check if there are HRL groups available
     * @return true HRL groups available
     */
    private boolean isHRLGroupAvail() {
        // Only the one selected row object is checked and it is cast to Host; an empty selection
        // yields null and disables the action without setting a reason id.
        Host selectedHost = (Host) getElement().getTable().getSelectedRowObject();

        if (selectedHost == null) {
            return false;
        }

        // Copied into a new ArrayList so the removal below edits only this local list, not the
        // collection returned by the objects manager.
        Collection<XIVAbstractObject> hrlGroupsToChooseFrom = new ArrayList<XIVAbstractObject>(ObjectsManager
                .getInstance().getObjectsByType(selectedHost.getOwnerSystemState(),
                        ObjectsManager.ObjectType.PERF_CLASS_GROUP));
        if (hrlGroupsToChooseFrom.isEmpty()) {
            setReasonId(ActionReasons.ReasonIDs.NO_HRL_GROUP);
            return false;
        }

        // remove the current perf class from the group group to choose from
        String hostPC = selectedHost.getPerformanceClass();
        // Groups match the host's class by toString: with groups A and B and the host in A, only B
        // is left and the action stays enabled; with group A alone, none is left.
        if (!Util.isEmpty(hostPC)) {
            for (XIVAbstractObject grp : hrlGroupsToChooseFrom) {
                if (hostPC.equals(grp.toString())) {
                    hrlGroupsToChooseFrom.remove(grp);
                    // Breaking right after the remove ends the for-each loop before its iterator
                    // is used again.
                    break;
                }
            }
        }
        // no more perf groups to move to
        if (hrlGroupsToChooseFrom.isEmpty()) {
            setReasonId(ActionReasons.ReasonIDs.NO_HRL_GROUP_AVAILABLE);
            return false;
        }

        return true;
    }
}
