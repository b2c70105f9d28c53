/*
 * A frame that shows pools across systems as a tree: pools at the top, master volumes under them
 * and each master volume's snapshots under it. A VolumesByPoolsRequest from getRequest is filled
 * in three steps: setExpandCollapseStateForRequest adds per-system expand/collapse exceptions,
 * setParentsToIgnoreFilterForChildren adds filter pass-throughs and addSortsForRequest adds sort
 * descriptors. getRequestForChildrenGet narrows a request to a single pool or volume.
 * getParentUniqueIdWithoutSystem supplies the row hierarchy, and dragging master volumes onto
 * another pool is checked by canImport and carried out by rowDropped. CSV export writes pool rows
 * through the nested exporter and drops compression columns from snapshot rows.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.XIVChildObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.volumes_by_pools.VolumesByPoolsRequest;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.snapshot.VolumesByPoolsXFrame;
import com.obtaren.snapshot.actions.XIVActionPoolAdd;
import com.obtaren.snapshot.actions.XIVActionPoolDelete;
import com.obtaren.snapshot.actions.XIVActionSnapshotDuplicate;
import com.obtaren.snapshot.actions.XIVActionSnapshotDuplicateAdvanced;
import com.obtaren.snapshot.actions.XIVActionVolumeAdd;
import com.obtaren.snapshot.actions.XIVActionVolumeCreateSnapshot;
import com.obtaren.snapshot.actions.XIVActionVolumeCreateSnapshotAdvanced;
import com.obtaren.snapshot.actions.XIVActionVolumeDelete;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVConditionWithTimeLimit;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.VolumesByPoolsRowRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.export.CSVExportHelper;
import com.obtaren.xtable.export.CSVTopLevelExporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * Frame used to show volumes by pool including snapshots.
 */
public class ConsolidatedVolumesByPoolsFrame extends ConsolidatedFrame {
    private static final long serialVersionUID = 12L;
    /**
     * Listed in tree order, top level first, and returned unchanged by getCountTypesByOrder.
     */
    private static final CommonTypes.CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES = { CommonTypes.CONSOLIDATED_OBJECT_TYPE.POOL,
            CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME, CommonTypes.CONSOLIDATED_OBJECT_TYPE.SNAPSHOT };
    
    private static final Logger log = Logger.getLogger(ConsolidatedVolumesByPoolsFrame.class);

    public ConsolidatedVolumesByPoolsFrame(String accessibleName) {
        super(accessibleName);
    }

    /**
     * Updates the model data and fill model with data objects
     */
    @Override
    protected void updateModel() {
        super.updateModel();
    }

    @Override
    protected boolean sortTableByDefaultSort() {
        // When the frame was opened with a parameter, the "SortBySORTSTATUS" sort action is
        // applied instead of the inherited default, and true tells the caller that the default
        // sort has been handled here.
        if(XIVState.getCurrentFrameParameter() != null) {
            //a frame parameter was passed: sort by status
            getSortActionById("SortBySORTSTATUS").doSort(false);
            // Rebuilds the model so the rows follow the sort just applied.
            updateModel();
            return true;
        } else {
            return super.sortTableByDefaultSort();
        }
    }

    @Override
    protected String getFrameSubTitle() {
        return Constants.TITLE_VOLUMES_BY_POOLS;
    }

    @Override
    protected String getFrameTitleNotTranslated() {
        return "TITLE_VOLUMES_BY_POOLS";
    }

    @Override
    public AbstractRowRenderer getTallRowRendererForTableInit() {
        return new VolumesByPoolsRowRenderer(true);
    }

    /**
     * Builds the hierarchy from Volume fields: a master volume returns its pool id and a snapshot
     * returns its master volume's id. Pools and any other non-child rows return null, which makes
     * them roots.
     */
    @Override
    public String getParentUniqueIdWithoutSystem(Object obj) {
        //for the hierarchy, each master volume is the parent of its snapshots
        if (obj instanceof Volume) {
            Volume vol = (Volume)obj;
            if(SnapshotsUtil.isMasterVolume(vol)) {
                return ((Volume)obj).getPoolId();
            } else {
                return vol.getMasterId();
            }
        } else if(obj instanceof XIVChildObject) {
            return ((XIVChildObject)obj).getParentId();
        }
            
        return null;
    }

    @Override
    protected List<XIVAction<?>> getToolbarActions() {
        //add volume, add pool
        ArrayList<XIVAction<?>> actions = new ArrayList<>();
        actions.add(new XIVActionVolumeAdd(this, true));
        actions.add(new XIVActionPoolAdd(this));
        return actions;
    }

    @Override
    public void deleteObject() {
        // Snapshots are Volume instances too, so the volume delete action covers them. A selected
        // row that is neither a Volume nor a Pool does nothing.
        Object selectedRow = getTable().getSelectedRowObject();
        if(selectedRow instanceof Volume) {
            performAction(new XIVActionVolumeDelete(this));
        } else if(selectedRow instanceof Pool) {
            performAction(new XIVActionPoolDelete(this));
        }
    }

    @Override
    protected void addModelColumns() {
        // Uses the static column setup from VolumesByPoolsXFrame, so both frames share one column
        // layout.
        VolumesByPoolsXFrame.setVolumesAndSnapshotsColumns(table, this);
    }

    @Override
    public boolean isTopLevelType(ObjectsManager.ObjectType type) {
        // Only pools count as top-level types, which matches pools being the roots in
        // getParentUniqueIdWithoutSystem.
        return ObjectsManager.ObjectType.POOL.equals(type);
    }
    
    @Override
    protected boolean isParentIsTopLevel(Object object) {
        // True for master volumes, whose parent is a pool. False for snapshots, whose parent is a
        // master volume.
        return object instanceof Volume && 
                SnapshotsUtil.isMasterVolume((Volume)object);
    }
    
    @Override
    protected int getTopLevelRowWeight() {
        return 2;   //for the tree behavior
    }

    @Override
    protected List<? extends Action> getRowsActions(XTable table,
            List<?> selectedRowObjects) {
        ArrayList<XIVAction<?>> actions = new ArrayList<>();
        
        // Actions depend only on the table's single selected row, not on the selectedRowObjects
        // list. With no selection an empty list is returned.
        if (table.getSelectedRowObject() == null) {
            return actions;
        }
        
        Object row = table.getSelectedRowObject();
        
        // For pools, the flag passed on says whether the pool's own system supports per-pool
        // thresholds. Rows that are neither pools nor volumes fall through to the empty list.
        if (row instanceof Pool) {
            return SnapshotsUtil.getPoolActions(this,
                     FeatureSupport.Feature.PoolsThresholdsPerPool.isSupported(((Pool) row).getOwnerSystemState()));
        } else if (row instanceof Volume) {
            if(SnapshotsUtil.isMasterVolume((Volume) row)) {
                return SnapshotsUtil.getVolumeActions(this);
            } else {
                return SnapshotsUtil.getSnapshotsActions(this);
            }
        }
        return actions;
    }

    @Override
    protected Map<String, XIVAbstractInternalFrameWithXTable.XIVComparator> getAdditionalTopLevelSorters() {
        // A LinkedHashMap keeps insertion order, so the extra sorters stay in capacity, status,
        // type order. Each sorter names the field it compares and that field's value class.
        Map<String, XIVAbstractInternalFrameWithXTable.XIVComparator> sorters = new LinkedHashMap<>();
        sorters.put("SORT_CAPACITY", new XIVAbstractInternalFrameWithXTable.XIVComparator(null, false, "soft_size", Integer.class));
        sorters.put("SORT_STATUS", new XIVAbstractInternalFrameWithXTable.XIVComparator(null, false, "POOL_USAGE", Float.class));
        sorters.put("SORT_TYPE", new XIVAbstractInternalFrameWithXTable.XIVComparator(null, false, "POOL_TYPE", Boolean.class));
        return sorters;
    }

    @Override
    public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {
        // Every dragged object is cast to Volume, which relies on canImport having admitted only
        // volumes.
        if (rowDraggedTo instanceof Pool && draggedObjects.size() > 0) {
            Pool newPool = (Pool) rowDraggedTo;
            
            LinkedList<String> selectedObjs = new LinkedList<>();
            for (Object obj : draggedObjects) {
                selectedObjs.add(((Volume) obj).getName());
            }

            // The row index of the first dragged volume is the signal that the move has reached
            // the table. For example, a volume at row 7 that lands under another pool gets a new
            // index, and the wait below ends.
            final Volume volumeToCheckChanges = (Volume) draggedObjects.iterator().next();
            final int oldIndexOfVolume = getTable().indexOf(volumeToCheckChanges);
            moveDraggedVolumesToNewPool(newPool.getName(), draggedObjects);

            // wait (while keeping the GUI responsive) until volumeToCheckChanges changed (should move to
            // rowDraggedTo.getName())
            LayersManager.getInstance().pumpGuiEventsUntilConditionMetSilent(
                                                                             new XIVConditionWithTimeLimit(3000L) {
                                                                                 @Override
                                                                                 public boolean isOtherConditionMet() {
                                                                                     return (oldIndexOfVolume != getTable().indexOf(volumeToCheckChanges));
                                                                                 }
                                                                             });
            // After the wait, each moved volume's unique id is recorded against the target pool's
            // unique id in the target system's state.
            SystemState ownerSystemState = newPool.getOwnerSystemState();
            for (Object obj : draggedObjects) {
                ownerSystemState.addNewObjectsIDs(ObjectsManager.ObjectType.VOLUME, ((Volume) obj).getUniqueId(),
                        newPool.getUniqueId());
            }
        }
    }

    /**
     * Keeps only the Volume instances and passes them with the target pool's name to
     * SnapshotsUtil, which performs the move.
     */
    private void moveDraggedVolumesToNewPool(String newPoolName, List<Object> obj) {
        List<XIVAbstractObject> movedVolumes = new ArrayList<>();
        for (Object xivLogicalObject : obj) {
            if (xivLogicalObject instanceof Volume) {
                Volume volumeObj = (Volume) xivLogicalObject;
                movedVolumes.add(volumeObj);
            }
        }
        SnapshotsUtil.moveVolumesToNewPool(this, newPoolName, movedVolumes);
    }

    @Override
    public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
        // Superclass checks run first. Then the target must be a pool on the same system as the
        // dragged objects.
        if (!super.canImport(rowDraggedTo, draggedObjects)){
            return false;
        }
        
        if (rowDraggedTo instanceof Pool) {
            List<Volume> volumes = new LinkedList<>();      //for volumeMapping between volumes and domain objects
            Pool destinationPool = (Pool) rowDraggedTo;
            // can only move to a pool in the same system
            if (!isObjectsBelongsSystem(draggedObjects, destinationPool.getOwnerSystemState())){
                return false;
            }
            String poolId = destinationPool.getUniqueId();
            // Any single dragged object that breaks a rule rejects the whole drop. Each object
            // must be a master volume outside the target pool and outside any consistency group (a
            // null or empty group name counts as none), and it must not be an OLVM source in proxy
            // phase. A compressed volume may only go to a thin pool.
            for (Object object : draggedObjects) {
                if (!(object instanceof Volume)){
                    return false;                   //must be a volume
                }
                Volume volume = (Volume)object;
                if (volume.getPoolId().equals(poolId)){
                    return false;                   //must be different than source pool
                }
                
                //volumes in a consistency group cannot be dropped
                boolean dropAlowedInXiv4 = volume.getConsistencyGroupName() == null || volume.getConsistencyGroupName().equals("");
                if (!dropAlowedInXiv4){
                    return false;
                }
                if (!SnapshotsUtil.isMasterVolume((Volume)object)) {
                    return false;     //must be a master volume
                }
                if (volume.isTransformationStatusCompressed() && !destinationPool.isThinPool()){
                    return false;
                }
                if (volume.isVolumeOLVMSourceInProxyPhase()){
                    return false;
                }
                volumes.add((Volume)object);
            }
            // The domain check must report no problems, that is, return an empty result, and the
            // pool must have room for the combined sizes.
            return isEnoughCapacity((Pool) rowDraggedTo, draggedObjects) &&
                   Util.isEmpty(SnapshotsUtil.checkResourcesInNewDomain((Pool)rowDraggedTo, volumes, null, new HashMap<>()));
        } else {
            return false;
        }
    }

    /**
     * Soft space needed is the sum of the volumes' sizes and hard space needed is the sum of their
     * used capacities, with null counted as 0. The running total is cut to int after each
     * addition, so fractions are dropped per volume. For example, used capacities 5.5 and 3 give 5
     * then 8. Sizes 17 and 34 give 51, which fits a pool with 60 soft free and 10 free.
     */
    private boolean isEnoughCapacity(Pool targetPool, List<Object> draggedObjects) {
        int hardFreeNeeded = 0;
        int softFreeNeeded = 0;
        for (Object obj : draggedObjects) {
            Volume vol = ((Volume) obj);
            hardFreeNeeded = (int) (hardFreeNeeded + (vol.getUsedCapacity() == null ? 0.0 : vol.getUsedCapacity().doubleValue()));
            softFreeNeeded = (int) (softFreeNeeded + (vol.getSize() == null ? 0.0 : vol.getSize().doubleValue()));
        }
        return targetPool.getSoftFree().intValue() >= softFreeNeeded && targetPool.getFree().intValue() >= hardFreeNeeded;
    }
    
    @Override
    protected String getGrandParentIdForExpandCollapse(Object object) {
        // Only snapshots have a grandparent, which is their pool; master volumes and every other
        // row return null.
        if (object instanceof Volume) {
            Volume vol = (Volume)object;
            if (SnapshotsUtil.isMasterVolume(vol)) { //volume
                return null;
            }
            return vol.getPoolId(); //pool
        }
        
        return null;
    }    
    
    @Override
    public CSVTopLevelExporter createTopLevelCSVExporter(){
    	return new VolumesByPoolsCSVExporter();
    }
    
    public static class VolumesByPoolsCSVExporter extends ConsolidatedPoolsFrame.PoolCSVExporter {
    	
    	@Override
    	public List<String> getColumnsNamesForCSV(){
    		// The order here must match getDataForCSV: name and system first, then the HARD,
    		// VOLUMES and SNAPSHOTS groups.
    		List<String> columnsNames = new ArrayList<>();
    		
    		columnsNames.add("GENERAL_NAME");
    		columnsNames.add("EVENTS.SYSTEM");
    		
    		columnsNames.addAll( DataNeeded.HARD.getColumnsNames());
    		columnsNames.addAll( DataNeeded.VOLUMES.getColumnsNames());
    		columnsNames.addAll( DataNeeded.SNAPSHOTS.getColumnsNames());
    		
    		return columnsNames;
    	}
    	
    	@Override
    	public List<Pair<String, String>> getDataForCSV(Object row){
    		// Only pool rows reach this exporter, since the row is cast to Pool. The index i pairs
    		// just the first two values with their headers; each DataNeeded group supplies its own
    		// name/value pairs.
    		List<Pair<String, String>> data = new ArrayList<>();
    		List<String> columnsNamesForCSV = getColumnsNamesForCSV();
    		int i = 0;
	        Pool pool = (Pool)row;
	        data.add(new Pair<String, String>(columnsNamesForCSV.get(i++), pool.getName()));
	        data.add(new Pair<String, String>(columnsNamesForCSV.get(i++), pool.getOwnerSystemName()));
	        
	        data.addAll(DataNeeded.HARD.getDataForCSV(pool));
	        data.addAll(DataNeeded.VOLUMES.getDataForCSV(pool));
	        data.addAll(DataNeeded.SNAPSHOTS.getDataForCSV(pool));
	        
    		return data;
    	}
    	
    	@Override
    	public boolean ignoreTableColumns(){
    		return false;
    	}
    }
    
    @Override
    public CSVExportHelper getCSVExportHelper(CSVExportHelper.ExportedFileData exportedFileData) {
    	// Column names containing "COMPRESSION" are removed only for the snapshot prefix; every
    	// other prefix keeps the superclass list.
    	return new CSVExportHelper(this, exportedFileData, forceExportAllTableColumns()) {
    		@Override
    		protected List<String> getNotTopLevelColumnsNames(String prefix) {
    			List<String> notTopLevelColumnsNames = super.getNotTopLevelColumnsNames(prefix);
    			List<String> columnNames = new ArrayList<>();
    			// The prefix is matched against the same localized snapshot string that
    			// getCSVHeaderPrefixesForLowLevelColumns emits, so both must be resolved through
    			// the same bundle.
    			if (prefix.equals(BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_SNAPSHOT_STR"))) {
    				for (String columnName : notTopLevelColumnsNames) {
    					if (!columnName.contains("COMPRESSION")) {
    						columnNames.add(columnName);
    					}
    				}
    				return columnNames;
				}
				return notTopLevelColumnsNames;
			}
    	};
    }

    @Override
    protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
        // One prefix for each lower level, in tree order: volumes, then snapshots.
        return new String[] {ObjectsManager.ObjectType.VOLUME.getDisplayString(),
                BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_SNAPSHOT_STR")};
    }

    @Override
    public boolean isToolbarActionsContainsAction(XIVAction<?> action) {
        // The snapshot duplicate and create actions are reported as toolbar actions even though
        // getToolbarActions does not create them.
        if (action instanceof XIVActionSnapshotDuplicate ||
            action instanceof XIVActionSnapshotDuplicateAdvanced ||
            action instanceof XIVActionVolumeCreateSnapshot ||
            action instanceof XIVActionVolumeCreateSnapshotAdvanced) {
            return true;
        }
        
        return super.isToolbarActionsContainsAction(action);
    }

    @Override
    protected AConsolidatedRequest getRequest() {
        // A fresh request on each call, so state set on an earlier request does not carry over.
        return new VolumesByPoolsRequest();
    }

    /**
     * Passes the pool and volume expand/collapse state to the request
     */
    @Override
    protected void setExpandCollapseStateForRequest(AConsolidatedRequest request) {
        // The boolean argument picks the level: true means pools and false means volumes. The same
        // mapping is used for the exception maps below, whose keys are system ids.
        VolumesByPoolsRequest req = (VolumesByPoolsRequest) request;

        req.setPoolCollapseExpandDefault(isParentLevelExpanded(false, true));
        req.setVolumeCollapseExpandDefault(isParentLevelExpanded(false, false));

        Map<String, Set<String>> parentLevelExceptions = getLevelExceptions(true).getRegularObjectsExceptions();
        for (String sysId : parentLevelExceptions.keySet()) {
            req.setPoolCollapseExpandExceptions(sysId, parentLevelExceptions.get(sysId));
        }

        parentLevelExceptions = getLevelExceptions(false).getRegularObjectsExceptions();
        for (String sysId : parentLevelExceptions.keySet()) {
            req.setVolumeCollapseExpandExceptions(sysId, parentLevelExceptions.get(sysId));
        }
    }

    /**
     * Lets the children of the given pools and volumes pass the filter
     */
    @Override
    protected void setParentsToIgnoreFilterForChildren(AConsolidatedRequest request) {
        VolumesByPoolsRequest req = (VolumesByPoolsRequest) request;
        // Same level mapping as the expand/collapse state: true gives the pool ids whose children
        // always pass the filter, and false gives the volume ids.
        Map<String, Set<String>> parents = getParentsToIgnoreFilterForChildrenData(true).getRegularObjectsExceptions();

        for (String sysId : parents.keySet()) {
            req.forcePassFilterPoolsChildren(sysId, parents.get(sysId));
        }

        parents = getParentsToIgnoreFilterForChildrenData(false).getRegularObjectsExceptions();

        for (String sysId : parents.keySet()) {
            req.forcePassFilterVolumesChildren(sysId, parents.get(sysId));
        }
    }

    @Override
    protected void addSortsForRequest(AConsolidatedRequest request,
            List<SortDescriptor> topLevelSortAttribute,
            Map<ObjectsManager.ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes) {
        VolumesByPoolsRequest req = (VolumesByPoolsRequest) request;
        // Volumes and snapshots both take the lower-level sort list stored under the null key, so
        // both levels are sorted the same way.
        req.setPoolSort(topLevelSortAttribute);
        req.setVolumeSort(lowerLevelsSortAttributes.get(null));
        req.setSnapshotSort(lowerLevelsSortAttributes.get(null));
    }

    /**
     * Always returns true: every level is present in the tree.
     */
    @Override
    public boolean doesTableHaveLevelInTree(int level) {
        return true;
    }
    
    @Override
    protected AConsolidatedRequest getRequestForChildrenGet(XIVAbstractObject xivObject,
            AConsolidatedRequest currentRequest) {
        // Changes and returns the request it is given rather than a copy. For a volume, every pool
        // and volume is collapsed except that volume and its pool, and both are filtered by id, so
        // the answer holds just that pool, volume and the volume's snapshots.
        VolumesByPoolsRequest request = (VolumesByPoolsRequest) currentRequest;
        String sysId = xivObject.getOwnerSystemId();
        if (xivObject instanceof Volume) {
            Volume volume = (Volume) xivObject;
            request.setPoolCollapseExpandDefault(false);
            request.setVolumeCollapseExpandDefault(false);
            request.setPoolCollapseExpandExceptions(sysId, Arrays.asList(volume.getPoolId()));
            request.setVolumeCollapseExpandExceptions(sysId, Arrays.asList(volume.getUniqueId()));

            request.setPoolFilter(new FieldFilterDescriptor("id",
                    volume.getPoolId(),
                    CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING), true);
            request.setVolumeFilter(new FieldFilterDescriptor("id",
                    volume.getUniqueId(),
                    CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING), true);

        } else if (xivObject instanceof Pool) {
            // For a pool, only that pool is expanded and kept by the filter; the volume-level
            // expand state is left as the incoming request had it. Other object types only get the
            // system set.
            request.setPoolCollapseExpandDefault(false);
            request.setPoolCollapseExpandExceptions(sysId, Arrays.asList(xivObject.getUniqueId()));
            
            request.setPoolFilter(new FieldFilterDescriptor("id",
                    xivObject.getUniqueId(),
                    CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING), true);
        }

        request.setSystem(sysId);
        return request;
    }

    @Override
    protected CommonTypes.CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder() {
        return COUNT_TYPES;
    }

    @Override
    protected String getDisplayStringForType(
            CommonTypes.CONSOLIDATED_OBJECT_TYPE type) {
        // Snapshots are labeled with the localized snapshot string that the CSV prefixes also use;
        // other types keep the inherited label.
        if (CommonTypes.CONSOLIDATED_OBJECT_TYPE.SNAPSHOT.equals(type)) {
            return BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_SNAPSHOT_STR");
        } else {
            return super.getDisplayStringForType(type);
        }
    }

}
