package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.HostPort;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.Volume;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.perfClass.ActionAddObjectsToPerfClass;
import com.obtaren.perfClass.ActionCreatePerfClassWithSelectedObjects;
import com.obtaren.perfClass.ActionPerfClassDelete;
import com.obtaren.perfClass.ActionPerfClassEdit;
import com.obtaren.perfClass.ActionPerfClassProperties;
import com.obtaren.perfClass.ActionPerfClassRename;
import com.obtaren.perfClass.ActionPerfClassShowStatistics;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.XTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * This class manages the Host object actions.
 */
public class HostActions {

    /**
     * Gets the toolbar actions.
     * 
     * @param element
     *            the element
     * 
     * @return the toolbar actions
     */
    public static List<XIVAction< ? >> getToolbarActions(XIVAbstractInternalFrameWithXTable element) {
        // Toolbar actions create new objects, so they are built without looking at any selection.
        List<XIVAction< ? >> actionsList = new ArrayList<XIVAction< ? >>();
        actionsList.add(new ActionHostAdd(element));
        actionsList.add(new ActionClusterAdd(element));
        return actionsList;
    }

    /**
     * Gets the row's actions.
     * 
     * @param table
     *            the table
     * @param selectedRowObjects
     *            the selected row objects
     * @param frame
     *            the frame
     * 
     * @return the rows actions
     */
    public static List< ? extends Action> getRowsActions(XTable table, List< ? > selectedRowObjects,
            XIVAbstractInternalFrameWithXTable frame) {

        // The selection must not be empty, or get(0) throws IndexOutOfBoundsException. Only the
        // first row picks the menu, so a mixed selection gets the menu for its first row's type.
        Object object = selectedRowObjects.get(0);
        List< ? extends Action> listActions;
        if (object instanceof Cluster) {
            listActions = getClusterActions(table, selectedRowObjects, frame);
        } else if (object instanceof Host) {
            listActions = getHostActions(table, selectedRowObjects, frame);
        } else if (object instanceof HostPort) {
            listActions = getHostPortActions(table, selectedRowObjects, frame);
        } else if (selectedRowObjects.size() > 1) {
            return null;
        } else {
            listActions = new ArrayList<Action>();
        }
        return listActions;
    }

    /**
     * Gets the rows actions for volumes by hosts.
     * 
     * @param table
     *            the table
     * @param selectedRowObjects
     *            the selected row objects
     * @param frame
     *            the frame
     * 
     * @return the rows actions for volumes by hosts
     */
    public static List< ? extends Action> getRowsActionsForVolumesByHosts(XTable table,
            List< ? > selectedRowObjects, XIVAbstractInternalFrameWithXTable frame) {

        // The selection must not be empty. The menu is chosen by the first row only.
        Object object = selectedRowObjects.get(0);
        List< ? extends Action> listActions;
        if (object instanceof Host) {
            listActions = getHostActionsForVolumesByHosts(table, selectedRowObjects, frame);
        } else if (object instanceof Cluster) {
            listActions = getClusterActions(table, selectedRowObjects, frame);
        } else if (object instanceof Volume) {
            listActions = getVolumeActionsForVolumesByHosts(table, selectedRowObjects, frame);
        } else if (selectedRowObjects.size() > 1) {
            return null;
        } else {
            listActions = new ArrayList<Action>();
        }
        return listActions;
    }

    /**
     * Gets the rows actions for HRL.
     * 
     * @param table
     *            the table
     * @param selectedRowObjects
     *            the selected row objects
     * @param frame
     *            the frame
     * 
     * @return the rows actions for HRL
     */
    public static List< ? extends Action> getRowsActionsForHRL(XTable table, List< ? > selectedRowObjects,
            XIVAbstractInternalFrameWithXTable frame) {

        // There is no null branch here, but an UngroupedObject first row still yields null because
        // getHRLUngroupedActions always returns null.
        Object object = selectedRowObjects.get(0);
        List< ? extends Action> listActions;
        if (object instanceof Host) {
            listActions = getHostActionsForHRL(table, selectedRowObjects, frame);
        } else if (object instanceof PerformanceClass) {
            listActions = getHRLGroupActions(table, selectedRowObjects, frame);
        } else if (object instanceof UngroupedObject) {
            listActions = getHRLUngroupedActions(table, selectedRowObjects, frame);
        } else {
            listActions = new ArrayList<Action>();
        }
        return listActions;
    }

    /**
     * Gets the host actions for hrl.
     * 
     * @param table
     *            the table
     * @param selectedRowObjects
     *            the selected row objects
     * @param frame
     *            the frame
     * 
     * @return the host actions for hrl
     */
    public static List< ? extends Action> getHostActionsForHRL(XTable table, List< ? > selectedRowObjects,
            XIVAbstractInternalFrameWithXTable frame) {
        List<XIVAction< ? >> listActions = new ArrayList<XIVAction< ? >>();
        // The first row is cast to Host, so a caller must pass a selection that starts with a
        // Host. Any other type throws ClassCastException.
        Object obj = selectedRowObjects.get(0);
        String clusterName = ((Host) obj).getCluster();
        String perfClass = ((Host) obj).getPerformanceClass();
        // A null name and an empty name both mean the host is not a member.
        boolean hostInCluster = (clusterName != null && !clusterName.isEmpty());
        boolean hostInPerfClass = (perfClass != null && !perfClass.isEmpty());

        // Edit is offered when the host is outside any cluster. It is also offered for any host
        // whose owning system supports Version_10_2_0_a.
        if (!hostInCluster
                || ((Host) obj).getOwnerSystemState().isSupportingVersion(SystemState.Version.Version_10_2_0_a)) {
            listActions.add(new ActionHostEdit(frame));
        }
        listActions.add(new ActionHostDelete(frame));
        // Separators split the menu into groups, so the order of add calls is the menu layout.
        listActions.add(new XIVActionSeparator());

        listActions.add(new ActionAddObjectsToPerfClass(frame, ObjectsManager.ObjectType.HOST));
        listActions.add(new ActionCreatePerfClassWithSelectedObjects(frame, ObjectsManager.ObjectType.HOST));
        // Remove and Move only apply to a host that already has a performance class.
        if (hostInPerfClass) {
            listActions.add(new ActionHostRemoveFromPerfClass(frame));
            listActions.add(new ActionHostMoveToPerfClass(frame));
        }

        listActions.add(new XIVActionSeparator());
        listActions.add(new ActionHostStatistics(frame));
        listActions.add(new XIVActionSeparator());
        listActions.add(new ActionHostProperties(frame));
        return listActions;

    }

    /**
     * Gets the hRL group actions.
     * 
     * @param table
     *            the table
     * @param selectedRowObjects
     *            the selected row objects
     * @param frame
     *            the frame
     * 
     * @return the hRL group actions
     */
    private static List< ? extends Action> getHRLGroupActions(XTable table, List< ? > selectedRowObjects,
            XIVAbstractInternalFrameWithXTable frame) {
        List<Action> listActions = new ArrayList<Action>();
        listActions.add(new ActionPerfClassEdit(frame));
        listActions.add(new ActionPerfClassDelete(frame));
        listActions.add(new ActionPerfClassRename(frame));
        listActions.add(new XIVActionSeparator());

        listActions.add(new ActionPerfClassRemoveHosts(frame));
        listActions.add(new ActionPerfClassShowStatistics(frame));
        listActions.add(new XIVActionSeparator());
        listActions.add(new ActionPerfClassProperties(frame));
        return listActions;
    }

    /**
     * Gets the hRL ungrouped actions.
     * 
     * @param table
     *            the table
     * @param selectedRowObjects
     *            the selected row objects
     * @param frame
     *            the frame
     * 
     * @return the hRL ungrouped actions
     */
    private static List< ? extends Action> getHRLUngroupedActions(XTable table, List< ? > selectedRowObjects,
            XIVAbstractInternalFrameWithXTable frame) {
        // This returns null, not an empty list, and getRowsActionsForHRL passes it on unchanged.
        return null;
    }

    /**
     * Gets the host actions for volumes by hosts.
     * 
     * @param table
     *            the table
     * @param selectedRowObjects
     *            the selected row objects
     * @param frame
     *            the frame
     * 
     * @return the host actions
     */
    private static List< ? extends Action> getHostActionsForVolumesByHosts(XTable table, List< ? > selectedRowObjects,
            XIVAbstractInternalFrameWithXTable frame) {
        List<Action> listActions = new ArrayList<Action>();
        Object obj = selectedRowObjects.get(0);
        // The first row must be a Host, or the cast throws ClassCastException.
        String clusterName = ((Host) obj).getCluster();
        boolean hostInCluster = (clusterName != null && !clusterName.isEmpty());
        // This version check reads XIVState.getCurrentSystem(). The other host menus read the
        // host's owner system state instead.
        if (!hostInCluster || XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_2_0_a)) {
            listActions.add(new ActionHostEdit(frame));
        }
        listActions.add(new ActionHostDelete(frame));
        listActions.add(new XIVActionSeparator());

        /*
         * Cluster Actions.
         */
        listActions.add(new ActionHostClusterCreate(frame));
        listActions.add(new ActionHostMoveToCluster(frame));
        listActions.add(new ActionHostRemoveFromCluster(frame));

        listActions.add(new XIVActionSeparator());

        listActions.add(new ActionAddObjectsToPerfClass(frame, ObjectsManager.ObjectType.HOST));
        listActions.add(new ActionCreatePerfClassWithSelectedObjects(frame, ObjectsManager.ObjectType.HOST));

        listActions.add(new XIVActionSeparator());

        listActions.add(new ActionHostModifyLunMapping(frame));
        listActions.add(new ActionHostViewLunMapping(frame));

        listActions.add(new XIVActionSeparator());

        listActions.add(new ActionHostStatistics(frame));

        listActions.add(new XIVActionSeparator());

        listActions.add(new ActionHostProperties(frame));
        return listActions;
    }

    /**
     * Gets the lun map actions for volumes by hosts.
     * 
     * @param table
     *            the table
     * @param selectedRowObjects
     *            the selected row objects
     * @param frame
     *            the frame
     * 
     * @return the lun map actions for volumes by hosts
     */
    private static List< ? extends Action> getLunMapActionsForVolumesByHosts(XTable table,
            List< ? > selectedRowObjects, XIVAbstractInternalFrameWithXTable frame) {

        // The list holds XIVAction, so every action returned by SnapshotsUtil must be an
        // XIVAction. Otherwise the cast in the loop throws ClassCastException.
        List<XIVAction< ? >> listActions = new ArrayList<XIVAction< ? >>();

        listActions.add(new ActionVolumeUnmap(frame));

        listActions.add(new XIVActionSeparator());

        List< ? extends Action> masterAndSnapshotActions;

        // Rows here are LunMap objects. The menu depends on the mapped volume, which is resolved
        // through SnapshotsUtil.
        Object obj = selectedRowObjects.get(0);
        Volume volume = SnapshotsUtil.getVolumeFromLunMap((LunMap) obj);
        // A master volume gets the volume actions, and anything else gets the snapshot actions.
        if (SnapshotsUtil.isMasterVolume(volume)) {
            masterAndSnapshotActions = SnapshotsUtil.getVolumeActions(frame);
        } else {
            masterAndSnapshotActions = SnapshotsUtil.getSnapshotsActions(frame);
        }

        for (Action action : masterAndSnapshotActions) {
            listActions.add((XIVAction< ? >) action);
        }
        return listActions;
    }

    /**
     * Gets the volume actions for volumes by hosts.
     * 
     * @param table
     *            the table
     * @param selectedRowObjects
     *            the selected row objects
     * @param frame
     *            the frame
     * 
     * @return the volume actions for volumes by hosts
     */
    private static List< ? extends Action> getVolumeActionsForVolumesByHosts(XTable table,
            List< ? > selectedRowObjects, XIVAbstractInternalFrameWithXTable frame) {
        List<XIVAction< ? >> listActions = new ArrayList<XIVAction< ? >>();

        listActions.add(new ActionVolumeUnmap(frame));

        listActions.add(new XIVActionSeparator());

        List< ? extends Action> masterAndSnapshotActions;

        // The first row is cast to Volume. Only the first row decides between master and snapshot
        // actions.
        Object obj = selectedRowObjects.get(0);

        if (SnapshotsUtil.isMasterVolume((Volume) obj)) {
            masterAndSnapshotActions = SnapshotsUtil.getVolumeActions(frame);
        } else {
            masterAndSnapshotActions = SnapshotsUtil.getSnapshotsActions(frame);
        }

        // The cast to XIVAction has the same requirement as in getLunMapActionsForVolumesByHosts.
        for (Action action : masterAndSnapshotActions) {
            listActions.add((XIVAction< ? >) action);
        }
        return listActions;
    }

    /**
     * Gets the host port actions.
     * 
     * @param table
     *            the table
     * @param selectedRowObjects
     *            the selected row objects
     * @param frame
     *            the frame
     * 
     * @return the host port actions
     */
    private static List< ? extends Action> getHostPortActions(XTable table, List< ? > selectedRowObjects,
            XIVAbstractInternalFrameWithXTable frame) {
        List<Action> listActions = new ArrayList<Action>();
        listActions.add(new ActionPortDelete(frame));
        listActions.add(new XIVActionSeparator());
        listActions.add(new ActionPortProperties(frame));
        return listActions;
    }

    /**
     * Gets the cluster actions.
     * 
     * @param table
     *            the table
     * @param selectedRowObjects
     *            the selected row objects
     * @param frame
     *            the frame
     * 
     * @return the cluster actions
     */
    private static List< ? extends Action> getClusterActions(XTable table, List< ? > selectedRowObjects,
            XIVAbstractInternalFrameWithXTable frame) {
        List<Action> listActions = new ArrayList<Action>();
        listActions.add(new ActionClusterEdit(frame));
        listActions.add(new ActionClusterDelete(frame));
        listActions.add(new XIVActionSeparator());
        listActions.add(new ActionHostAdd(frame, false));
        listActions.add(new XIVActionSeparator());
        listActions.add(new ActionClusterModifyLunMapping(frame));
        listActions.add(new ActionClusterViewLunMapping(frame));
        listActions.add(new XIVActionSeparator());
        listActions.add(new ActionClusterProperties(frame));
        return listActions;
    }

    /**
     * Gets the host actions.
     * 
     * @param table
     *            the table
     * @param selectedRowObjects
     *            the selected row objects
     * @param frame
     *            the frame
     * 
     * @return the host actions
     */
    private static List< ? extends Action> getHostActions(XTable table, List< ? > selectedRowObjects,
            XIVAbstractInternalFrameWithXTable frame) {
        // The first row must be a Host.
        Object obj = selectedRowObjects.get(0);
        String clusterName = ((Host) obj).getCluster();
        boolean hostInCluster = (clusterName != null && !clusterName.isEmpty());
        List<XIVAction< ? >> listActions = new ArrayList<XIVAction< ? >>();
        // This uses the same Edit rule as getHostActionsForHRL: the host is not in a cluster, or
        // its owner system supports Version_10_2_0_a.
        if (!hostInCluster
                || ((Host) obj).getOwnerSystemState().isSupportingVersion(SystemState.Version.Version_10_2_0_a)) {
            listActions.add(new ActionHostEdit(frame));
        }
        listActions.add(new ActionHostDelete(frame));
        listActions.add(new XIVActionSeparator());
        listActions.add(new ActionHostClusterCreate(frame));
        listActions.add(new ActionHostMoveToCluster(frame));
        listActions.add(new ActionHostRemoveFromCluster(frame));
        listActions.add(new XIVActionSeparator());
        // Add Port appears only in this menu. The HRL and volumes-by-hosts host menus leave it
        // out.
        listActions.add(new ActionHostAddPort(frame));
        listActions.add(new XIVActionSeparator());

        listActions.add(new ActionAddObjectsToPerfClass(frame, ObjectsManager.ObjectType.HOST));
        listActions.add(new ActionCreatePerfClassWithSelectedObjects(frame, ObjectsManager.ObjectType.HOST));

        listActions.add(new XIVActionSeparator());
        listActions.add(new ActionHostModifyLunMapping(frame));
        listActions.add(new ActionHostViewLunMapping(frame));
        listActions.add(new XIVActionSeparator());
        listActions.add(new ActionHostStatistics(frame));
        listActions.add(new XIVActionSeparator());
        listActions.add(new ActionHostProperties(frame));
        return listActions;
    }
}
