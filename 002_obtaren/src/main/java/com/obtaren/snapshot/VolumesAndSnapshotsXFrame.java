/*
 * Shows volumes and their snapshots as rows of a deprecated tree table, built for the frame's
 * current query by a tree builder from SnapshotsUtil. Row actions and deletion both branch on
 * whether the selected volume is a master volume or a snapshot. The add-volume toolbar action is
 * given this frame. Both constructors run init, which registers the VOLUME, MIRROR, POOL and CG
 * object types to load.
 */
package com.obtaren.snapshot;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Volume;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.snapshot.actions.XIVActionVolumeAdd;
import com.obtaren.snapshot.actions.XIVActionVolumeDelete;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.xtable.LunMapVolumesXTableModel;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.apache.log4j.Logger;

@Deprecated
public class VolumesAndSnapshotsXFrame extends XIVAbstractInternalFrameWithXTable {

    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(VolumesAndSnapshotsXFrame.class);

    public VolumesAndSnapshotsXFrame(final String accessibleName) {

        super(false, accessibleName);
        init();
    }

    /**
     * Runs after the super constructor in both constructors, so every instance loads the same four
     * object types.
     */
    private void init() {
        typesToLoad.add(ObjectsManager.ObjectType.VOLUME);
        typesToLoad.add(ObjectsManager.ObjectType.MIRROR);
        typesToLoad.add(ObjectsManager.ObjectType.POOL);
        typesToLoad.add(ObjectsManager.ObjectType.CG);
    }

    public VolumesAndSnapshotsXFrame(final boolean isAllSystemsFrame, final String accessibleName) {

        super(isAllSystemsFrame, accessibleName);
        init();
    }

    @Override
    protected void updateToolbarState() {
    }

    @Override
    protected XTableModel createTableModel() {
        return new LunMapVolumesXTableModel();
    }

    /**
     * Reuses the shared volume and snapshot columns from VolumesByPoolsXFrame, and adds a system
     * column only outside single selection mode.
     */
    @Override
    protected void setModelColumns() {
        VolumesByPoolsXFrame.setVolumesAndSnapshotsColumns(table, this);
        if (!SystemSelectionManager.isSingleSelectionMode()) {
            addSystemColumn();
        }
    }

    @Override
    public XTable getTable() {
        return super.getTable();
    }

    /**
     * The builder is created on the first call and reused; each call sets a fresh tree root built
     * from the current query.
     */
    @Override
    protected void updateModel() {
        if (treeBuilder == null) {
            treeBuilder = SnapshotsUtil.generateVolumesAndSnapshotsTree(false);
        }
        getModel().setTreeRoot(treeBuilder.buildTree(getObjectsQuery()));
    }

    /**
     * No selection or a row that is not a Volume does nothing. A master volume goes through the
     * volume delete action, and a snapshot through SnapshotsUtil.deleteSnapshots.
     */
    @Override
    public void deleteObject() {
        Object row = table.getSelectedRowObject();
        if (row == null) {
            return;
        }

        if (row instanceof Volume) {
            Volume vol = (Volume) row;
            if (SnapshotsUtil.isMasterVolume(vol)) {
                performAction(new XIVActionVolumeDelete(this));
            } else {
                SnapshotsUtil.deleteSnapshots(this);
            }
        }
    }

    @Override
    public String getFrameTitle() {
        return Constants.TITLE_VOLUMES_AND_SNAPSHOTS;
    }

    @Override
    protected String getFrameTitleNotTranslated() {
        return "TITLE_VOLUMES_AND_SNAPSHOTS";
    }

    @Override
    protected List<XIVAction<?>> getToolbarActions() {
        ArrayList<XIVAction<?>> actions = new ArrayList<>();

        actions.add(new XIVActionVolumeAdd(this, true));

        return actions;
    }

    /**
     * Reads the table's single selected row object rather than selectedRowObjects, and returns no
     * actions when it is missing or not a Volume.
     */
    @Override
    protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
        if (table.getSelectedRowObject() == null || !(table.getSelectedRowObject() instanceof Volume)) {
            return new ArrayList<>();
        }
        Volume vol = (Volume) table.getSelectedRowObject();

        if (SnapshotsUtil.isMasterVolume(vol)) {
            return SnapshotsUtil.getVolumeActions(this);
        } else {
            return SnapshotsUtil.getSnapshotsActions(this);
        }
    }

    /**
     * Returns two prefixes in this order: the volume type's display string, then the localized
     * snapshot label.
     */
    @Override
    protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
        return new String[]{ObjectsManager.ObjectType.VOLUME.getDisplayString(),
                    BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_SNAPSHOT_STR")};
    }
}
