/*
 * Builds the rows of a read-only table listing where one volume is mapped, as LUN number plus the
 * host or cluster that owns each mapping. refreshTable(boolean) clears the rows and rebuilds them
 * from the LUN_MAP objects of the current system. Host and cluster lookup maps keyed by map index
 * are built first, so each mapping is resolved with one lookup. setModelColumns binds three
 * columns to the TestObj fields in header order: lun, host, cluster. The title is fixed from the
 * volume name at construction.
 */
package com.obtaren.dialogs.volumes;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class VolumeMappingsXModel extends XIVListsDialogXModel {

    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(VolumeMappingsXModel.class);
    /**
     * Matched against each LunMap's volume index with equals, so it must be non-null or
     * refreshTable throws.
     */
    private String volumeIndex;
    private String volumeName;
    private SystemState currentSystem;

    public VolumeMappingsXModel(SystemState system, String volumeIndex, String volumeName) {
        super(false, false, false);
        this.currentSystem = system;
        this.volumeIndex = volumeIndex;
        this.volumeName = volumeName;
        // Runs after volumeName is assigned because the title message is filled with that name.
        updateTitle();
    }

    private SystemState getSystem() {
        return currentSystem;
    }

    @Override
    public void updateTitle() {
        setTitle(getDialogTitle());
    }

    @Override
    protected String getDialogTitle() {
        return BundleManager.getInstance().getMessage(Resource.titles, "LUN_MAPPING_FOR", volumeName);
    }

    @Override
    protected String getGlobalizationKey() {
        return "MAPPING_VIEW_TYPE";
    }

    @Override
    protected String[] getListHeaders() {
        // Row 1 of the shared column tables is used here and in the alignment and filter getters,
        // so all three must stay in step with the three columns added in setModelColumns.
        return Constants.VOLUME_MAPPINGS_COLUMNS_FOR_LIST[1];
    }

    @Override
    protected int[] getColumnsAlignments() {
        return Constants.VOLUME_MAPPINGS_COLUMNS_ALIGNMENTS[1];
    }

    @Override
    protected String[] getListFilters() {
        return Constants.VOLUME_MAPPINGS_FILTERS[1];
    }

    @Override
    protected XIVListToolBar getToolbar() {
        return null;
    }

    @Override
    protected void setButtonsBasedOnSelection() {
    }

    @Override
    protected void doubleClicked() {
    }

    @Override
    protected void customizeList() {
        // Column 0 is the LUN column, pinned to 60 pixels.
        jListTableColumns.setListColumnFixWidth(0, 60);
    }

    @Override
    public void refreshTable(boolean mustRefresh) {
        // With false the current rows are left untouched; with true they are cleared first so the
        // rebuild does not append to stale rows.
        if (mustRefresh) {
            log.debug("Changed in volume mappings - Refreshing");
            clearRows();
            refreshTable();
        }
    }

    private void refreshTable() {
        ArrayList<TestObj> rows = new ArrayList<TestObj>();
        // Both maps are built once per refresh, so the loop below does hash lookups instead of
        // rescanning every host and cluster for each LUN.
        Map<String, XIVAbstractObject> mappingToCluster = getMappingToHostOrClusterMap(ObjectsManager.ObjectType.CLUSTER);
        Map<String, XIVAbstractObject> mappingToHost = getMappingToHostOrClusterMap(ObjectsManager.ObjectType.HOST);
        for (XIVAbstractObject obj : ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectsManager.ObjectType.LUN_MAP)) {
            Mappings map = (Mappings) obj;
            for (LunMap lun : map.getMappings()) {
                String volumeIndex = lun.getVolumeIndex();
                if (!this.volumeIndex.equals(volumeIndex)) {
                    continue;
                }
                TestObj curObj = new TestObj();
                curObj.lun = lun.getLunIndex();
                // The cluster map is checked first, so a map index owned by both a cluster and a
                // host shows only the cluster, with an empty host cell.
                Cluster cluster = (Cluster) mappingToCluster.get(map.getIndex());
                if (cluster != null) {
                    curObj.cluster = cluster.getName();
                    curObj.host = "";
                } else {
                    Host host = (Host) mappingToHost.get(map.getIndex());
                    // A mapping that belongs to neither a cluster nor a host is skipped, and the
                    // scan goes on to the next LUN of the same map.
                    if (host == null) {
                        continue;
                    }
                    curObj.cluster = "";
                    curObj.host = host.getName();
                }
                rows.add(curObj);
                // Stops at the first matching LUN, so each Mappings object yields at most one row;
                // if it maps this volume as LUN 3 and then LUN 5, only the LUN 3 row appears.
                break;
            }
        }
        // Replaces the model's rows with the new list; an empty list leaves the table empty.
        getXModel().setRows(rows);
    }

    /**
     * Keys each object by getMapIndex(); when two objects share a map index the later one
     * overwrites the earlier. Any type other than CLUSTER or HOST returns an empty map.
     */
    private Map<String, XIVAbstractObject> getMappingToHostOrClusterMap(ObjectsManager.ObjectType type) {
        Collection<XIVAbstractObject> objectsByType = ObjectsManager.getInstance().getObjectsByType(getSystem(), type);
        Map<String, XIVAbstractObject> resultMap = new HashMap<String, XIVAbstractObject>(objectsByType.size());
        for (XIVAbstractObject obj : objectsByType) {
            if (type.equals(ObjectsManager.ObjectType.CLUSTER)) {
                Cluster cluster = (Cluster) obj;
                resultMap.put(cluster.getMapIndex(), cluster);
            } else if (type.equals(ObjectsManager.ObjectType.HOST)) {
                Host host = (Host) obj;
                resultMap.put(host.getMapIndex(), host);
            }
        }
        return resultMap;
    }

    @Override
    protected void setModelColumns(XTableModel tableModel) {
        String[] columns = getListHeaders();

        // Columns are added in header order, so columns[0..2] must be the LUN, host and cluster
        // headers, in that order.
        tableModel.addColumn(new AbstractXColumn(columns[0], AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                return ((TestObj) row).lun;
            }
        });
        tableModel.addColumn(new AbstractXColumn(columns[1], AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                return ((TestObj) row).host;
            }
        });

        tableModel.addColumn(new AbstractXColumn(columns[2], AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                return ((TestObj) row).cluster;
            }
        });
    }

    @Override
    protected void setGroupsModelColumns(XTableModel tableModel) {
    }

    /**
     * One table row. Exactly one of host and cluster is set to a name; the other is an empty
     * string.
     */
    class TestObj {

        int lun;
        String host;
        String cluster;

        private TestObj() {
        }

        private TestObj(int lun, String host, String cluster) {
            this.lun = lun;
            this.host = host;
            this.cluster = cluster;
        }
    }
}
