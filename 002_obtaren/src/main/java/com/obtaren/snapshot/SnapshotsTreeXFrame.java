/*
 * Builds a tree of the selected system's volumes, with master volumes sorted by name at the top
 * level and each snapshot nested under the volume or snapshot it was taken from. It also fills the
 * share table for the chosen node. getTreeModel splits the VOLUME objects into masters and
 * snapshots and links them through a map keyed by owner system id and unique id. isUpdateNeeded
 * compares a stored volume change index with the current one. Row actions and the same-parent
 * check both decide by each volume's master data.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVInternalTreeFrame;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.actions.XIVActionVolumeAdd;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.XTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;

public class SnapshotsTreeXFrame extends XIVInternalTreeFrame {

    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(SnapshotsTreeXFrame.class);

    public SnapshotsTreeXFrame(final String accessibleName) {
        AutomationUtils.setAccessibleName(this, accessibleName);
    }

    @Override
    protected String getXFrameTitle() {
        return Constants.TREE_3_VOLUME_TITLES[7];
    }

    @Override
    protected boolean isSnapshotsTreeXFrame() {
        return true;
    }

    /**
     * Clears both tables, then colors the headers. The share header gets tableHeaderBG when an
     * object is given and selectedBG when it is null. Because isSnapshotsTreeXFrame returns true
     * here, the snapshots header always gets selectedBG. A null object also blanks both titles and
     * returns before any table is built.
     */
    @Override
    protected void refreshClonesTables(final XIVAbstractObject xivObject) {
        shareTableModel.clearRows();
        clonesTableModel.clearRows();

        sharePanelHeaderSelected = (xivObject != null);
        jPanelShareHeader.setBackground(sharePanelHeaderSelected ? XIVPreloadImages.tableHeaderBG : XIVImages.selectedBG);

        snapshotsPanelHeaderSelected = (xivObject != null) && (!isSnapshotsTreeXFrame());
        jPanelSnapshotsHeader.setBackground(snapshotsPanelHeaderSelected ? XIVPreloadImages.tableHeaderBG : XIVImages.selectedBG);

        if (xivObject == null) {
            jPanelSnapshotsHeaderTitle = "";
            jPanelShareHeaderTitle = "";
            return;
        }
        jPanelSnapshotsHeaderTitle = "";
        getJPanelSnapshotsHeader().repaint();
        // A volume with an empty master name gets the volume data table; any other volume gets the
        // share table built for a snapshot.
        if (((Volume) xivObject).getMasterName().equals("")) {
            jPanelShareHeaderTitle = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME_DATA");
            getJPanelShareHeader().repaint();
            buildShareTableForMasterObject((Volume) xivObject);
        } else {
            jPanelShareHeaderTitle = Constants.CL_TREE_SHARE;
            getJPanelShareHeader().repaint();
            buildShareTableForSnapshotObject((Volume) xivObject);
        }
    }

    /**
     * Holds the VOLUME change index read when the frame is created; isUpdateNeeded reports a
     * change whenever the current index differs from it.
     */
    private long volumeChangeIndex = ObjectsManager.ObjectType.VOLUME.getChangeIndex();

    @Override
    protected boolean isUpdateNeeded() {
        if (volumeChangeIndex == ObjectsManager.ObjectType.VOLUME.getChangeIndex()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void setActivated() {
        volumeChangeIndex = -1;  // forces a new tree to be built
        super.setActivated();
    }

    /**
     * Returns an empty root when the selected system has no cached data. Otherwise it asks the
     * poller to switch to the frame's query if needed, then reads the volumes for that query's
     * systems and view.
     */
    @Override
    protected DefaultTreeModel getTreeModel() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();

        SystemState selectedSystem = XIVState.getSelectedSystem();
        if (!selectedSystem.isCachedDataAvailable()) {
            return new DefaultTreeModel(root);
        }

        ConsolidatedChangesPoller.getInstance().changeQueryIfNeeded(getObjectsQuery());
        Collection<XIVAbstractObject> allVolumes =  ObjectsManager.getInstance().getObjectsByType(getObjectsQuery().getSystemsStates(),
                ObjectsManager.ObjectType.VOLUME, getQueryView());
        List<XIVAbstractObject> snapshotsToBeAdded = new ArrayList<>();
        List<XIVAbstractObject> volumesToBeAdded = new ArrayList<>();
        HashMap<String, DefaultMutableTreeNode> nodes = new HashMap<String, DefaultMutableTreeNode>();
        for (XIVAbstractObject obj : allVolumes) {
            Volume vol = (Volume) obj;
            // A master id of "0" marks a master volume; every other volume goes to the snapshot
            // list in the order the collection returns it.
            boolean isMaster = vol.getMasterId().equals("0");
            if (isMaster) {
                volumesToBeAdded.add(vol);
            } else {
                snapshotsToBeAdded.add(vol);
            }
        }
        // Sort master volumes by name
        Collections.sort(volumesToBeAdded, new Comparator<XIVAbstractObject>() {
            @Override
            public int compare(XIVAbstractObject o1, XIVAbstractObject o2) {
                return ((Volume) o1).getName().compareTo(((Volume) o2).getName());
            }
        });
        // add volumes
        for (XIVAbstractObject vol : volumesToBeAdded) {
            addVolumeTo(nodes, (Volume) vol, root);
        }
        // add snapshots under the node they were taken from, repeating while new nodes keep being added
        boolean snapshotsWereAdded = true; // so the loop starts
        while (!snapshotsToBeAdded.isEmpty() && snapshotsWereAdded) {
            int originalSize = snapshotsToBeAdded.size();
            Iterator<XIVAbstractObject> iterator = snapshotsToBeAdded.iterator();
            while (iterator.hasNext()) {
                Volume snapshot = (Volume) iterator.next();
                String snapshotFromId = snapshot.getSnapshotFromUid();
                // The key format matches the one addVolumeTo stores, pairing the owner system with
                // the uid the snapshot was taken from.
                DefaultMutableTreeNode masterVolNode = nodes.get(snapshot.getOwnerSystemId() + "_" + snapshotFromId);
                if (masterVolNode == null) {
                    continue;
                }
                // add sub-snapshot
                addVolumeTo(nodes, snapshot, masterVolNode);
                iterator.remove();
            }
            // if we couldn't add nodes, we need to exit the while
            snapshotsWereAdded = (snapshotsToBeAdded.size() < originalSize);
        }
        // add remaining snapshots under their master volume
        for (XIVAbstractObject snapshot : snapshotsToBeAdded) {
            DefaultMutableTreeNode masterVolNode = nodes.get(((Volume) snapshot).getOwnerSystemId() + "_" + ((Volume) snapshot).getMasterId());
            if (masterVolNode != null) {
                // add sub-snapshot
                addVolumeTo(nodes, (Volume) snapshot, masterVolNode);
            }
        }
        return new DefaultTreeModel(root);
    }

    /**
     * Registers the new node in nodes so later snapshots can find it as a parent, and appends it
     * as the last child of masterVolNode.
     */
    private void addVolumeTo(HashMap<String, DefaultMutableTreeNode> nodes, Volume vol, DefaultMutableTreeNode masterVolNode) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(vol);

        // use the system so we do not mix trees of different systems
        nodes.put(vol.getOwnerSystemId() + "_" + vol.getUniqueId(), node);
        masterVolNode.add(node);
    }

    @Override
    protected List<XIVAction<?>> getToolbarActions() {
        ArrayList<XIVAction<?>> actions = new ArrayList<>();
        actions.add(new XIVActionVolumeAdd(null, true));
        return actions;
    }

    /**
     * Uses only the tree's last selected node and ignores selectedRows; no selection gives an
     * empty list.
     */
    @Override
    protected List<? extends Action> getRowsActions(XTree tree, int[] selectedRows) {
        DefaultMutableTreeNode clickedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (clickedNode == null) {
            return new ArrayList<>();
        }

        Volume vol = (Volume) clickedNode.getUserObject();
        if (SnapshotsUtil.isMasterVolume(vol)) {
            return SnapshotsUtil.getVolumeActions(this);
        } else {
            return SnapshotsUtil.getSnapshotsActions(this);
        }
    }

    /**
     * Fewer than two objects, including none, pass. Otherwise every master id must equal the first
     * one's, so a selection made only of master volumes, all with master id "0", also passes.
     */
    @Override
    public boolean isRowObjectsHaveTheSameParent(List objects) {
        if (objects.size() < 2) {
            return true;
        }
        Volume firstVol = (Volume) objects.get(0);
        String masterId = firstVol.getMasterId();
        for (Object object : objects) {
            Volume vol = (Volume) object;
            if (!vol.getMasterId().equals(masterId)) {
                return false; // not all from the same volume - bad
            }
        }
        // all were from the same volume, fine
        return true;
    }
}
