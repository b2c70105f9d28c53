/*
 * Shows consistency groups as a tree table and lets the user act on them. updateModel builds a
 * three-level tree with an XTreeBuilder created on first use: consistency groups, then volume
 * sets, snapshot groups and ungrouped volumes, then snapshots and member volumes. Empty volume
 * sets are then pruned, and each group receives its pool's free, size and soft-size figures.
 * Context-menu actions are picked from the type of the selected row, and drag and drop moves
 * volumes into a group or out of one after canImport checks type, group, pool, room, mirroring and
 * common parent. Both multi-command callbacks rebuild the model.
 */
package com.obtaren.snapshot;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.frames.ConsolidatedFrame;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupChangeDelPri;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupDelete;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupDisband;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupDuplicate;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupDuplicateAdv;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupLock;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupOverwrite;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupRename;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupUnlock;
import com.obtaren.snapshot.actions.XIVActionCGCreate;
import com.obtaren.snapshot.actions.XIVActionCGCreateMirror;
import com.obtaren.snapshot.actions.XIVActionCGCreateMirroredSnapshot;
import com.obtaren.snapshot.actions.XIVActionCGCreateSnapshotGroup;
import com.obtaren.snapshot.actions.XIVActionCGCreateSnapshotGroupAdv;
import com.obtaren.snapshot.actions.XIVActionCGDelete;
import com.obtaren.snapshot.actions.XIVActionCGMoveToPool;
import com.obtaren.snapshot.actions.XIVActionCGOverwriteSnapshotGroup;
import com.obtaren.snapshot.actions.XIVActionCGProperties;
import com.obtaren.snapshot.actions.XIVActionCGRename;
import com.obtaren.snapshot.actions.XIVActionCGRestore;
import com.obtaren.snapshot.actions.XIVActionSnapshotGroupProperties;
import com.obtaren.snapshot.actions.XIVActionVolumeDelete;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.CompareTypes;
import com.obtaren.xtable.ConsistencyGroupsRowRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.XTreeLevelInfo;
import com.obtaren.xtable.XTreeLevelInfoVolumeSet;
import com.obtaren.xtable.XTreeSnapshotGroupLevelInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * A frame that shows consistency groups.
 */
public class ConsistencyGroupsXFrame extends XIVAbstractInternalFrameWithXTable implements MultipleCommandUserInterface {

    private static final long serialVersionUID = 12L;

    /** The log4j logger */
    private static final Logger log = Logger.getLogger(ConsistencyGroupsXFrame.class);

    /**
     * Snapshot-group level of the tree, created together with treeBuilder on the first updateModel
     * call and cleared before each later build; it stays null until that first call.
     */
    private XTreeSnapshotGroupLevelInfo snapgroup;

    /**
     * @see XIVAbstractInternalFrameWithXTable#XIVAbstractInternalFrameWithXTable(boolean, String)
     *
     * @param accessibleName The frame accessible name.
     */
    public ConsistencyGroupsXFrame(String accessibleName) {
        super(false, accessibleName);
        // Registers in the inherited typesToLoad list the object types the tree needs: volumes,
        // mirrors, pools and consistency groups.
        init();

    }

    @Override
    protected void updateToolbarState() {

    }

    @Override
    public AbstractRowRenderer getTallRowRendererForTableInit() {
        return new ConsistencyGroupsRowRenderer(true);
    }

    private void init() {
        typesToLoad.add(ObjectsManager.ObjectType.VOLUME);
        typesToLoad.add(ObjectsManager.ObjectType.MIRROR);
        typesToLoad.add(ObjectsManager.ObjectType.POOL);
        typesToLoad.add(ObjectsManager.ObjectType.CG);
    }

    /**
     * @see com.obtaren.common.XIVAbstractInternalFrameWithXTable#createTableModel()
     */
    @Override
    protected XTableModel createTableModel() {
        // Standard model except for its comparator, which keeps volume-set rows above their
        // siblings whatever the other sort key.
        return new XTableModel() {
            private static final long serialVersionUID = 12L;

            @Override
            protected XTableModel.UserObjectComparator getUserObjectComparator() {
                return new UserObjectComparatorVolumesFirst();
            }
        };
    }

    /**
     * A Comparator showing volume sets first.
     */
    public class UserObjectComparatorVolumesFirst extends XTableModel.UserObjectComparator {
        /**
         * Compare objects.
         * @param rowA First row.
         * @param rowB Second row.
         * @return The comparison result
         */
        @Override
        public int compare(Object rowA, Object rowB) {
            // Rows that are not tree nodes keep a null user object, so they count as
            // non-volume-set rows below.
            Object userObjA = null;
            Object userObjB = null;

            if (rowA instanceof DefaultMutableTreeNode) {
                userObjA = ((DefaultMutableTreeNode) rowA).getUserObject();
            }
            if (rowB instanceof DefaultMutableTreeNode) {
                userObjB = ((DefaultMutableTreeNode) rowB).getUserObject();
            }

            // When exactly one side is a volume set, that alone decides the order, before the
            // inherited comparator is consulted: set versus group gives -1, group versus set gives
            // 1.
            if ((userObjA instanceof XTreeLevelInfoVolumeSet.VolumeSetObject) && (!(userObjB instanceof XTreeLevelInfoVolumeSet.VolumeSetObject))) {
                return -1;
            }
            if ((!(userObjA instanceof XTreeLevelInfoVolumeSet.VolumeSetObject)) && (userObjB instanceof XTreeLevelInfoVolumeSet.VolumeSetObject)) {
                return 1;
            }

            // When both or neither are volume sets, the inherited comparator orders the two user
            // objects.
            return comparator.compare(userObjA, userObjB);
        }
    }

    /**
     * @see com.obtaren.common.XIVAbstractInternalFrameWithXTable#setModelColumns()
     */
    @Override
    protected void setModelColumns() {

        // The system column is added only when more than one system can be selected at once.
        ConsistencyGroupUtil.setConsistencyGroupsColumns(table);

        if (!SystemSelectionManager.isSingleSelectionMode()) {
            addSystemColumn();
        }
    }

    /**
     * @see com.obtaren.common.XIVAbstractInternalFrameWithXTable#getTopLevelSorters()
     */
    @Override
    protected Map<String, XIVAbstractInternalFrameWithXTable.XIVComparator> getTopLevelSorters() {
        // LinkedHashMap keeps the sorters in insertion order, capacity first and hard-usage
        // percentage second.
        Map<String, XIVAbstractInternalFrameWithXTable.XIVComparator> sorters = new LinkedHashMap<String, XIVAbstractInternalFrameWithXTable.XIVComparator>();
        sorters.put("SORT_CAPACITY", new XIVAbstractInternalFrameWithXTable.XIVComparator(new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // Rows that are not consistency groups sort as 0; a group sorts by the soft size
                // of its pool, taken as an int.
                Integer first = (o1 instanceof ConsistencyGroup) ? ConsistencyGroupUtil.getPoolFromCG((ConsistencyGroup) o1).getSoftSize().intValue() : 0;
                Integer second = (o2 instanceof ConsistencyGroup) ? ConsistencyGroupUtil.getPoolFromCG((ConsistencyGroup) o2).getSoftSize().intValue() : 0;

                return CompareTypes.compareByInteger(first, second);
            }
        }, null, Integer.class));
        sorters.put("SORT_HARD_USAGE_PERCENTAGE", new XIVAbstractInternalFrameWithXTable.XIVComparator(new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // Hard usage is the pool's volumes-used figure as a percentage of pool size,
                // computed in float: 300 used of size 1200 gives 25.0. Non-group rows stay at 0.0,
                // and a pool size of 0 gives an infinite or NaN value rather than an exception.
                Float first = 0.0f;
                if (o1 instanceof ConsistencyGroup) {
                    Pool pool = ConsistencyGroupUtil.getPoolFromCG((ConsistencyGroup) o1);
                    first = (pool.getVolumesUsed().intValue() * 100.0f) / pool.getSize().intValue();
                }

                Float second = 0.0f;
                if (o2 instanceof ConsistencyGroup) {
                    Pool pool = ConsistencyGroupUtil.getPoolFromCG((ConsistencyGroup) o2);
                    second = (pool.getVolumesUsed().intValue() * 100.0f) / pool.getSize().intValue();
                }

                return CompareTypes.compareByFloat(first, second);
            }
        }, null, Float.class));
        return sorters;
    }

    /**
     * Returns the table of this frame.
     *
     * @return The table of this frame.
     */
    @Override
    public XTable getTable() {
        return super.getTable();
    }

    /**
     * @see com.obtaren.common.XIVAbstractInternalFrameWithXTable#getToolbarActions()
     */
    @Override
    protected List<XIVAction<?>> getToolbarActions() {
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();

        actions.add(new XIVActionCGCreate(this));
        return actions;
    }

    /**
     * @see com.obtaren.common.XIVAbstractInternalFrameWithXTable#getRowsActions(com.obtaren.xtable.XTable,List<?>)
     */
    @Override
    protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
        // The action set follows the type of the table's selected row object; the whole selection
        // must then be of exactly that class, otherwise an empty list is returned, so mixed
        // selections get no actions.
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();

        Object row = getTable().getSelectedRowObject();
        if (row instanceof ConsistencyGroup) {
            if (!checkAllObjectsAreTheSameType(selectedRowObjects, ConsistencyGroup.class))
                return actions;

            // Group rows get delete, rename, pool move, restore, snapshot-group, mirror and
            // properties actions, with separators between the blocks.
            actions.add(new XIVActionCGDelete(this));
            actions.add(new XIVActionSeparator());

            actions.add(new XIVActionCGRename(this));
            actions.add(new XIVActionSeparator());

            actions.add(new XIVActionCGMoveToPool(this));
            actions.add(new XIVActionSeparator());

            actions.add(new XIVActionCGRestore(this));
            actions.add(new XIVActionSeparator());

            actions.add(new XIVActionCGCreateSnapshotGroup(this));
            actions.add(new XIVActionCGCreateSnapshotGroupAdv(this));
            actions.add(new XIVActionCGOverwriteSnapshotGroup(this));
            actions.add(new XIVActionSeparator());
            actions.add(new XIVActionCGCreateMirror(this));

            actions.add(new XIVActionCGCreateMirroredSnapshot(this));
            actions.add(new XIVActionSeparator());

            actions.add(new XIVActionCGProperties(this));
        } else {
            if (row instanceof Volume) {
                if (!checkAllObjectsAreTheSameType(selectedRowObjects, Volume.class))
                    return actions;

                // Master volumes get the volume actions and all other volumes the snapshot
                // actions, both lists built by SnapshotsUtil instead of this list.
                if (SnapshotsUtil.isMasterVolume((Volume) row)) {
                    return SnapshotsUtil.getVolumeActions(this);
                } else {
                    return SnapshotsUtil.getSnapshotsActions(this);
                }
            } else if (row instanceof SnapshotGroup) {
                if (!checkAllObjectsAreTheSameType(selectedRowObjects, SnapshotGroup.class))
                    return actions;

                // Snapshot-group rows get delete, disband, overwrite, rename, deletion-priority,
                // duplicate, lock, unlock and properties actions.
                actions.add(new XIVACtionSnapshotGroupDelete(this));
                actions.add(new XIVACtionSnapshotGroupDisband(this));
                actions.add(new XIVACtionSnapshotGroupOverwrite(this));
                actions.add(new XIVActionSeparator());
                actions.add(new XIVACtionSnapshotGroupRename(this));
                actions.add(new XIVACtionSnapshotGroupChangeDelPri(this));
                actions.add(new XIVActionSeparator());
                actions.add(new XIVACtionSnapshotGroupDuplicate(this));
                actions.add(new XIVACtionSnapshotGroupDuplicateAdv(this));
                actions.add(new XIVActionSeparator());
                actions.add(new XIVACtionSnapshotGroupLock(this));
                actions.add(new XIVACtionSnapshotGroupUnlock(this));
                actions.add(new XIVActionSeparator());
                actions.add(new XIVActionSnapshotGroupProperties(this));
            }
        }

        // Any other selected row type, such as a volume set, leaves the list empty.
        return actions;
    }

    /**
     * Checks if all objects in a collection are the same type. The first param shows all the objects that might not be
     * the same. The second will be the class that they need to be.
     *
     * @param selectedRowObjects objects to check should be the same type
     * @param aclass The class that the objects on the list need to be
     * @return boolean. True if all objects are of the same type, false otherwise
     */
    private boolean checkAllObjectsAreTheSameType(List<?> selectedRowObjects, Class<?> aclass) {
        // Compares exact classes rather than using instanceof, so a subclass instance fails the
        // check; an empty list passes, and a null element throws a NullPointerException.
        for (Object o : selectedRowObjects)
            if (!o.getClass().equals(aclass))
                return false;

        return true;
    }

    /**
     * @see com.obtaren.common.XIVAbstractInternalFrameWithXTable#updateModel()
     */
    @Override
    protected void updateModel() {

        // Levels are built once and reused; later calls only clear the snapshot-group map and
        // rebuild the tree from fresh objects.
        if (treeBuilder == null) {
            treeBuilder = new XTreeBuilder();

            // Top level: one node per consistency group.
            XTreeLevel cgLevel = new XTreeLevel();
            cgLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.CG));

            // Second level holds volume sets, snapshot groups and volumes that are neither
            // snapshots nor group members.
            XTreeLevel volsLevel = new XTreeLevel();
            volsLevel.addLevelInfo(new XTreeLevelInfoVolumeSet());

            snapgroup = new XTreeSnapshotGroupLevelInfo();
            volsLevel.addLevelInfo(snapgroup);

            // Volumes with master id and group id both "0" (not snapshots, not in a group) attach
            // under parent id "0".
            volsLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.VOLUME) {

                @Override
                public String getParentUniqueId(XIVAbstractObject obj) {
                    return "0";
                }

                @Override
                public boolean isObjectVisible(XIVAbstractObject obj) {
                    return (((Volume) obj).getMasterId().equals("0") && ((Volume) obj).getConsistencyGroupId().equals("0"));
                }
            });

            XTreeLevel snapsLevel = new XTreeLevel();
            // Third level: snapshots of volumes in a group (master id and group id both non-"0")
            // attach under the node whose id equals their snapshot group name.
            snapsLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.VOLUME) {

                @Override
                public String getParentUniqueId(XIVAbstractObject obj) {
                    return ((Volume) obj).getSnapshotGroupName();
                }

                @Override
                public boolean isObjectVisible(XIVAbstractObject obj) {
                    return (!((Volume) obj).getMasterId().equals("0") && !((Volume) obj).getConsistencyGroupId().equals("0"));
                }
            });

            // Non-snapshot volumes attach to their group's volume set, whose id is "Volume Set "
            // plus the group id; group id 17 gives "Volume Set 17".
            snapsLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.VOLUME) {

                @Override
                public String getParentUniqueId(XIVAbstractObject obj) {
                    return "Volume Set " + ((Volume) obj).getConsistencyGroupId();
                }

                @Override
                public boolean isObjectVisible(XIVAbstractObject obj) {
                    return ((Volume) obj).getMasterId().equals("0");
                }
            });

            // The order of addLevel sets tree depth: groups, then the second-level infos, then the
            // snapshot-level infos.
            treeBuilder.addLevel(cgLevel);
            treeBuilder.addLevel(volsLevel);
            treeBuilder.addLevel(snapsLevel);
        }
        // The snapshot-group level's map is emptied before every build, including the first.
        snapgroup.clearMap();
        // NON_CG_PRE is passed as the builder's second argument; drop handling treats the same
        // value as the out-of-group target.
        DefaultMutableTreeNode root = treeBuilder.buildTree(getObjectsQuery(), ConsolidatedFrame.NON_CG_PRE);
        // Empty volume sets are pruned before the tree is installed in the model.
        removeEmptyVolumeSetsFromTree(root, ConsolidatedFrame.NON_CG_PRE);
        ConsolidatedResultsForQuery objectsByQuery = ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery());
        // Each group gets its pool's free, size and soft-size values, looked up by pool id on the
        // group's own system; when no such pool is found, all three are set to 0.
        for (XIVAbstractObject xivAbstractObject : objectsByQuery.getObjectsForType(ObjectsManager.ObjectType.CG)) {
            ConsistencyGroup cg = (ConsistencyGroup) xivAbstractObject;
            String poolId = cg.getPoolId();
            Pool objectByUniqueId = (Pool) objectsByQuery.getObjectByUniqueId(cg.getOwnerSystemState(), ObjectsManager.ObjectType.POOL, poolId);
            cg.setPoolFree(objectByUniqueId == null ? 0 : objectByUniqueId.getFree().intValue());
            cg.setPoolSize(objectByUniqueId == null ? 0 : objectByUniqueId.getSize().intValue());
            cg.setPoolSoftSize(objectByUniqueId == null ? 0 : objectByUniqueId.getSoftSize().intValue());
        }

        // The root is installed only after the pool figures are stored on the groups.
        getModel().setTreeRoot(root);
    }

    /**
     * Removes the volume sets with no descendants from the tree.
     *
     * @param node The root node of the tree.
     * @param ungroupedNodeName The name of the ungrouped node (not used).
     */
    private void removeEmptyVolumeSetsFromTree(DefaultMutableTreeNode node, String ungroupedNodeName) {
        Enumeration<?> topLevelChildren = node.children();
        while (topLevelChildren.hasMoreElements()) {
            DefaultMutableTreeNode topLevelNode = (DefaultMutableTreeNode) topLevelChildren.nextElement();
            Enumeration<?> secondLevelChildren = topLevelNode.children();
            while (secondLevelChildren.hasMoreElements()) {
                DefaultMutableTreeNode secondLevelNode = (DefaultMutableTreeNode) secondLevelChildren.nextElement();
                // Only direct children of top-level nodes are checked; a node is removed when its
                // text is exactly "Volume Set " and it has no children.
                if (secondLevelNode.toString().equals("Volume Set ") && secondLevelNode.getChildCount() == 0)
                    secondLevelNode.removeFromParent();
            }
        }
    }

    @Override
    public void deleteObject() {
        // Deletes a selected volume or consistency group through the matching action; any other
        // selection does nothing.
        if (getSelectedRowObject() instanceof Volume)
            performAction(new XIVActionVolumeDelete(this));
        else if (getSelectedRowObject() instanceof ConsistencyGroup)
            performAction(new XIVActionCGDelete(this));
    }

    @Override
    public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results) {
        // The model is rebuilt once a multi-command finishes, so the tree reflects its results.
        updateModel();
    }

    @Override
    public void handleMultiCommandError(Exception e) {
        // An error also triggers a rebuild, so the tree is refreshed after a failed multi-command
        // too.
        updateModel();
    }

    @Override
    public String getFrameTitle() {
        return Constants.TITLE_CONSISTENCY_GROUPS;
    }

    @Override
    protected String getFrameTitleNotTranslated() {
        return "TITLE_CONSISTENCY_GROUPS";
    }

    @Override
    public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {
        // Dropping on a group moves the volumes into it by name; dropping on the NON_CG_PRE row
        // takes them out of their group; other targets are ignored.
        if (rowDraggedTo instanceof ConsistencyGroup) {
            ConsistencyGroup newGroup = (ConsistencyGroup) rowDraggedTo;
            moveDraggedVolumesToNewGroup(newGroup.getName(), draggedObjects);
        } else if (ConsolidatedFrame.NON_CG_PRE.equals(rowDraggedTo)) {
            removeDraggedVolumesFromGroup(draggedObjects);
        }
    }

    private void removeDraggedVolumesFromGroup(List<Object> draggedObjects) {
        // Objects in the drag that are not volumes are skipped.
        List<XIVAbstractObject> movedVolumes = new ArrayList<XIVAbstractObject>();
        for (Object xivLogicalObject : draggedObjects) {
            if (xivLogicalObject instanceof Volume) {
                movedVolumes.add((XIVAbstractObject) xivLogicalObject);
            }
        }
        SnapshotsUtil.removeVolumesFromCG(this, movedVolumes);
    }

    private void moveDraggedVolumesToNewGroup(String newGroupName, List<Object> obj) {
        List<XIVAbstractObject> movedVolumes = new ArrayList<XIVAbstractObject>();

        // The flag stays true only if every dragged volume has a non-empty group name, and
        // oldCGName ends as the last volume's name. Two volumes both in group A go to
        // moveVolumesToDifferentCG with A, while one ungrouped volume among them sends all of them
        // to moveVolumesToCG.
        boolean draggedVolsHaveConstGroup = true;
        String oldCGName = null;
        for (Object xivLogicalObject : obj) {
            if (xivLogicalObject instanceof Volume) {
                Volume volumeObj = (Volume) xivLogicalObject;
                oldCGName = volumeObj.getConsistencyGroupName();
                movedVolumes.add(volumeObj);
                if (oldCGName == null || oldCGName.length() == 0)
                    draggedVolsHaveConstGroup = false;
            }
        }

        if (draggedVolsHaveConstGroup) {
            SnapshotsUtil.moveVolumesToDifferentCG(movedVolumes, this, oldCGName, newGroupName);
        } else {
            SnapshotsUtil.moveVolumesToCG(movedVolumes, newGroupName, this);
        }
    }

    @Override
    public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
        // Inherited checks run first; any failure there rejects the drop.
        if (!super.canImport(rowDraggedTo, draggedObjects))
            return false;

        // Only a consistency group or the NON_CG_PRE row can take a drop.
        if (!((rowDraggedTo instanceof ConsistencyGroup) || ConsolidatedFrame.NON_CG_PRE.equals(rowDraggedTo)))
            return false;

        // For the out-of-group row, volume group ids are compared with NON_CG_PRE itself, and no
        // pool restriction applies.
        String groupName = (rowDraggedTo instanceof ConsistencyGroup) ? ((ConsistencyGroup) rowDraggedTo).getUniqueId() : ConsolidatedFrame.NON_CG_PRE;
        String groupPool = (rowDraggedTo instanceof ConsistencyGroup) ? ((ConsistencyGroup) rowDraggedTo).getPoolId() : null;

        List<XIVAbstractObject> volumes = new ArrayList<XIVAbstractObject>(draggedObjects.size());
        for (Object vol : draggedObjects) {
            // One bad object rejects the whole drop: a non-volume, a volume already in the target
            // group, or, for a group target, a volume in a different pool.
            if (!(vol instanceof Volume) || ((Volume) vol).getConsistencyGroupId().equals(groupName) || (groupPool != null && !((Volume) vol).getPoolId().equals(groupPool))) {
                return false;
            }

            Volume volume = (Volume) vol;
            volumes.add(volume);
        }

        // Room is checked against the count of all dragged objects, which by this point are all
        // volumes.
        if (rowDraggedTo instanceof ConsistencyGroup) {
            ConsistencyGroup cgDraggedTo = (ConsistencyGroup) rowDraggedTo;

            // Check that the target cg has enough room
            if (!ConsistencyGroupUtil.isCGHasEnoughRoom(cgDraggedTo, draggedObjects.size()))
                return false;

            // Mirroring volumes rules
            if (!ConsistencyGroupUtil.isMirroredCGValidForVolumes(cgDraggedTo, volumes))
                return false;
        }

        // Finally, all dragged rows must share the same parent row.
        return getTable().isRowObjectsHaveTheSameParent(draggedObjects);
    }

    public boolean shouldIncludeRow(Object row) {
        // Volume-set grouping rows are excluded; every other row is included.
        if (row instanceof XTreeLevelInfoVolumeSet.VolumeSetObject)
            return false;

        return true;
    }

    @Override
    protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
        // Two header prefixes: the volume and snapshot-group display strings joined by '/', then
        // the localized snapshot search string.
        return new String[] { ObjectsManager.ObjectType.VOLUME.getDisplayString() + '/' + ObjectsManager.ObjectType.SNAPSHOT_GROUP.getDisplayString(),
                BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_SNAPSHOT_STR") };
    }
}
