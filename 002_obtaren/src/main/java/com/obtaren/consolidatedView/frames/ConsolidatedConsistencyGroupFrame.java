/*
 * Shows consistency groups from several systems as a tree and builds the consolidated request that
 * fills it. Top-level rows are consistency groups and one ungrouped row per system. Master volumes
 * sit under a volume-set row, and snapshots sit under their snapshot group, which sits under its
 * consistency group. getRequest creates a ConsistencyGroupsRequest, and the expand/collapse,
 * forced-filter and sort methods fill it from the frame's state; getRequestForChildrenGet narrows
 * a request to one parent's children. Volume-set rows have no id of their own, so the id,
 * expand/collapse and CSV methods key them by the "Volume Set " prefix plus their parent's id, and
 * drag and drop moves volumes between groups once canImport accepts them.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable.XIVComparator;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData.DummyObjectData;
import com.obtaren.consolidatedView.ExpandCollapseRowsState;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.consolidatedView.XIVChildObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.consistency_groups.ConsistencyGroupsRequest;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.snapshot.SnapshotsUtil;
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
import com.obtaren.snapshot.xcgActions.XIVActionCGAddToXCG;
import com.obtaren.snapshot.xcgActions.XIVActionCGCreateXCG;
import com.obtaren.snapshot.xcgActions.XIVActionCGMoveToXCG;
import com.obtaren.snapshot.xcgActions.XIVActionCGRemoveFromXCG;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.ConsistencyGroupsRowRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTreeLevelInfoVolumeSet.VolumeSetObject;
import com.obtaren.xtable.export.CSVExportHelper;
import com.obtaren.xtable.export.CSVExportHelper.ExportedFileData;
import com.obtaren.xtable.export.CSVTopLevelExporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

public class ConsolidatedConsistencyGroupFrame extends ConsolidatedFrame
{
    private static final long serialVersionUID = 12L;
    
    /**
     * A volume whose consistency group id is "0" is in no group. The code then uses its owner
     * system id as the group id, which is how volume sets under a system's ungrouped row are
     * recognised in setExpandCollapseStateForRequest.
     */
    private static final String NO_CG_PARENT_ID = "0";
    /**
     * Order in which getCountTypesByOrder reports object counts; getDisplayStringForType gives
     * SNAPSHOT its own label.
     */
    private static final CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES = { 
        CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP,
        CONSOLIDATED_OBJECT_TYPE.VOLUME, 
        CONSOLIDATED_OBJECT_TYPE.SNAPSHOT_GROUP, 
        CONSOLIDATED_OBJECT_TYPE.SNAPSHOT };

    public ConsolidatedConsistencyGroupFrame(String accessibleName)
    {
        super(accessibleName);
    }
    
    @Override
    protected void updateModel()  
    {
    	super.updateModel();
    }
    
    @Override
    protected String getFrameSubTitle()
    {
        return Constants.TITLE_CONSISTENCY_GROUPS;
    }

    @Override
    protected String getFrameTitleNotTranslated()
    {
        return "TITLE_CONSISTENCY_GROUPS";
    }
    
    @Override
    public AbstractRowRenderer getTallRowRendererForTableInit()
    {
        return new ConsistencyGroupsRowRenderer(true);
    }
    
    /**
     * For a volume-set row, removes the key prefix plus parent from both the expanded and the
     * collapsed exception sets of the system, so no exception is left for it. Example: parent "17"
     * clears "Volume Set 17" from both sets.
     */
    @Override
    protected void expandCollapseRowSpecialTreatment(Object row,
            String system, String parent, ExpandCollapseRowsState rowsState)
    {
        boolean shouldExpand = true;
        String dummyUniqueId;
        if (row instanceof VolumeSetObject)
        {
            dummyUniqueId = getDummyObjectPrefix() + parent;

            rowsState.getRowsExceptions(system, shouldExpand).remove(dummyUniqueId);
            rowsState.getRowsExceptions(system, !shouldExpand).remove(dummyUniqueId);
        }
    }
    
    /**
     * getDummyObjectPrefix(String) ignores its argument, so this form returns the same fixed
     * prefix and only saves passing an empty id.
     */
    private String getDummyObjectPrefix()
    {
        return getDummyObjectPrefix("");
    }
    
    @Override
    protected String getDummyObjectPrefix(String cgId)
    {
        return "Volume Set ";
    }

    /**
     * A volume set is keyed by its parent's unique id, taken from getParentUniqueId, because it
     * has no id of its own; every other row uses the inherited key.
     */
    @Override
    public String getUniqueIdForExpandCollapseExceptions(Object obj)
    {
        String id;
        if (obj instanceof VolumeSetObject){
            id = getParentUniqueIdWithoutSystem(obj);
        }
        else{
            id = super.getUniqueIdForExpandCollapseExceptions(obj);
        }
        return id;
    }

    
    @Override
    protected ExpandCollapseRowsState createFrameExpandCollapseRowState()
    {
        // The returned state treats a volume set as an exception when the system's set holds the
        // prefix plus its unique id. This matches the keys that expandCollapseRowSpecialTreatment
        // removes.
        return new ExpandCollapseRowsState()
        {
            @Override
            protected boolean checkIsExpandedSpecialTreatment(Object row,
                    String uniqueId, Set<String> rowsExceptionsBySystem)
            {
                if (row instanceof VolumeSetObject)
                {
                    return rowsExceptionsBySystem.contains(getDummyObjectPrefix()
                            + uniqueId);
                }
                return super.checkIsExpandedSpecialTreatment(row, uniqueId, rowsExceptionsBySystem);                
            }            
        };
    }
    
    /**
     * When asked to expand by name to a volume set, builds a VolumeSetObject for that system and
     * marks it expanded in the model. The search then goes on as a consistency-group lookup, and
     * the second element of the pair is the fixed text "name".
     */
    @Override
    protected Pair<ObjectType, String> expandXTableByNameSpecialTypeTreatment(
            SystemState system, String name, ObjectType type)
    {
        if (ObjectType.VOLUME_SET.equals(type))
        {
            VolumeSetObject obj = new VolumeSetObject();
            obj.setOwnerSystemId(system.getUniqueId());
            // The index is the group's index if a group of that name exists in the system;
            // otherwise the name itself is used as the index.
            XIVLogicalObject theCG = ObjectsManager.getInstance().getObjectByName(system, ObjectType.CG, name);
            String id;
            if (theCG == null)
            {
                id = name;
            }
            else
            {
                id = theCG.getIndex();
            }
            obj.setIndex(id);
            getModel().markAsExpanded(obj, true, false);
            type = ObjectType.CG;
        }
        return new Pair<>(type, "name");
    }
    
    /**
     * Maps each row to its parent key. A master volume with group id "5" gives "Volume Set 5";
     * with group id "0" and owner "S1" it gives "Volume Set S1". A snapshot gives its snapshot
     * group name, a snapshot group gives its group id, a child object gives its parent id, and
     * anything else gives null.
     */
    @Override
    public String getParentUniqueIdWithoutSystem(Object obj)
    {
        if (obj instanceof VolumeSetObject)
        {
            return ((VolumeSetObject)obj).getParentUniqueId();
          
        }
        else if (obj instanceof Volume)
        {
            Volume vol = (Volume) obj;
            if (SnapshotsUtil.isMasterVolume(vol))
            {
                String consistencyGroupId = vol.getConsistencyGroupId();
                if (NO_CG_PARENT_ID.equals(consistencyGroupId))
                {
                    consistencyGroupId = vol.getOwnerSystemId();
                }
                return getDummyObjectPrefix() + consistencyGroupId;
            }
            else
            {
                return vol.getSnapshotGroupName();
            }
        }
        else if (obj instanceof SnapshotGroup)
        {
            return ((SnapshotGroup)obj).getConsistencyGroupId();
        }
        else if (obj instanceof XIVChildObject) 
        {
            return ((XIVChildObject)obj).getParentId();
        }
        return null;
    }

    // snapshot groups are identified by their name
    @Override
    public String[] getUniqueIdWithoutSystem(Object obj)
    {
        if (obj instanceof SnapshotGroup)
        {
            return new String[] { ((XIVLogicalObject) obj).getName() };
        }
        else
        {
            return super.getUniqueIdWithoutSystem(obj); 
        }
    }
    
    @Override
    protected void addModelColumns()
    {
        ConsistencyGroupUtil.setConsistencyGroupsColumns(table);
    }

    /**
     * Only consistency groups and the per-system ungrouped rows are top-level types.
     */
    @Override
    public boolean isTopLevelType(ObjectType type)
    {
        return ObjectType.CG.equals(type) || ObjectType.UNGROUPED_OBJECT.equals(type);
    }

    /**
     * Volume sets and snapshot groups are the rows whose parent is a top-level row.
     */
    @Override
    protected boolean isParentIsTopLevel(Object object)
    {
        return  (object instanceof VolumeSetObject) || (object instanceof SnapshotGroup);
    }
    
    @Override
    protected int getTopLevelRowWeight()
    {
        return 2;
    }

    @Override
    public String getUngroupedTitle()
    {
        return UNASSIGNED_VOLUMES;
    }

    /**
     * The LinkedHashMap keeps the choices in insertion order: capacity on soft_size as Integer,
     * status on POOL_USAGE as Float, then pool name.
     */
    @Override
    protected Map<String, XIVComparator> getAdditionalTopLevelSorters()
    {
        Map<String, XIVComparator> sorters = new LinkedHashMap<String, XIVComparator>();
            
        sorters.put("SORT_CAPACITY", 
                new XIVComparator(null, false, "soft_size", Integer.class));
        sorters.put("SORT_STATUS",
                new XIVComparator(null, false, "POOL_USAGE", Float.class));

        sorters.put("SORT_POOL_NAME",
                new XIVComparator(null, true, "pool", String.class));
        
        // The XCG-name sort is offered only when not in direct mode.
        if(!XIVState.isDirectMode()){
        	 sorters.put("SORT_XCG_NAME",
             new XIVComparator(null, true, "CSSG_CSCG_NAME_ATTR", String.class));
        }
        return sorters;
    }

    /**
     * The toolbar holds a single action, creating a consistency group.
     */
    @Override
    protected List<XIVAction<?>> getToolbarActions()
    {
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();

        actions.add(new XIVActionCGCreate(this));

        return actions;
    }

    
    /**
     * Picks the delete action by the type of the selected row. Snapshot groups, volume sets and
     * ungrouped rows do nothing here.
     */
    @Override
    public void deleteObject()
    {
        if (getSelectedRowObject() instanceof Volume)
        {
            performAction(new XIVActionVolumeDelete(this));
        }
        else if (getSelectedRowObject() instanceof ConsistencyGroup)
        {
            performAction(new XIVActionCGDelete(this));
        }
    }

    /**
     * The menu is chosen from the table's current selected row, not from the selectedRowObjects
     * argument. Volumes get the menu from SnapshotsUtil (volume or snapshot actions), and rows of
     * any other type get null instead of an empty list.
     */
    @Override
    protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects)
    {
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        Object row;

        row = getTable().getSelectedRowObject();
        // Separators split the consistency-group actions into delete, rename, pool move, restore,
        // snapshot-group, XCG, mirror and properties blocks.
        if (row instanceof ConsistencyGroup)
        {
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
            actions.add(new XIVActionCGCreateXCG(this));
            actions.add(new XIVActionCGAddToXCG(this));
            actions.add(new XIVActionCGRemoveFromXCG(this));
            actions.add(new XIVActionCGMoveToXCG(this));            
            actions.add(new XIVActionSeparator());
            actions.add(new XIVActionCGCreateMirror(this));
            actions.add(new XIVActionCGCreateMirroredSnapshot(this));
            actions.add(new XIVActionSeparator());
            actions.add(new XIVActionCGProperties(this));
        }
        else if (row instanceof Volume)
        {
            if (SnapshotsUtil.isMasterVolume((Volume) row))
            {   
                return SnapshotsUtil.getVolumeActions(this);
            }
            else 
            {
                return SnapshotsUtil.getSnapshotsActions(this);
            }
        }
        else if (row instanceof SnapshotGroup)
        {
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
        else
        {
            return null;
        }

        return actions;
    }
    
    /**
     * A drop on a consistency group moves the volumes into it by name, and a drop on an ungrouped
     * row removes them from their groups. Other targets are ignored; canImport has already
     * filtered them out.
     */
    @Override
    public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects)
    {
        if ((rowDraggedTo) instanceof ConsistencyGroup)
        {
            ConsistencyGroup newGroup = (ConsistencyGroup) rowDraggedTo;           
            moveDraggedVolumesToNewGroup(newGroup.getName(), draggedObjects);
            
        }
        else if (rowDraggedTo instanceof UngroupedObject)
        {
            removeDraggedVolumesFromGroup(draggedObjects);
        }

    }

    /**
     * Keeps only Volume entries from the dragged list and hands them to SnapshotsUtil to leave
     * their consistency group.
     */
    private void removeDraggedVolumesFromGroup(List<Object> draggedObjects)
    {
        List<XIVAbstractObject> movedVolumes = new ArrayList<XIVAbstractObject>();
        for (Object xivLogicalObject : draggedObjects)
        {
            if (xivLogicalObject instanceof Volume)
            {
                movedVolumes.add((Volume) xivLogicalObject);
            }
        }

        SnapshotsUtil.removeVolumesFromCG(this, movedVolumes);      
    }

    /**
     * Collects the dragged volumes. After the loop, oldCGName holds the group name of the last
     * volume seen, and the flag is false if any volume has a null or empty group name.
     */
    private void moveDraggedVolumesToNewGroup(String newGroupName, List<Object> obj)
    {
        List<XIVAbstractObject> movedVolumes = new ArrayList<XIVAbstractObject>();
        boolean draggedVolsHaveConstGroup = true;
        String oldCGName = null;
        Object xivLogicalObject;
        Volume volumeObj;
        for (Iterator<Object> iterator = obj.iterator(); iterator.hasNext();)
        {
            xivLogicalObject = iterator.next();
            if (xivLogicalObject instanceof Volume)
            {
                volumeObj = (Volume) xivLogicalObject;
                oldCGName = volumeObj.getConsistencyGroupName();
                movedVolumes.add(volumeObj);
                if (null == oldCGName ||  0 == oldCGName.length()){
                    draggedVolsHaveConstGroup = false;
                }
            }
        }
        
        // Example: volumes in "A" and "A" take the different-group move with source "A"; volumes
        // in "A" and "" take the plain move into newGroupName. For an empty list the flag stays
        // true, so the different-group call gets an empty list and a null source.
        if (draggedVolsHaveConstGroup)
        {
            SnapshotsUtil.moveVolumesToDifferentCG(movedVolumes, this, oldCGName, newGroupName);
        }
        else
        {
            SnapshotsUtil.moveVolumesToCG(movedVolumes, newGroupName, this);
        }

    }
    
    /**
     * Checks run in order and the first failure rejects the drop: inherited checks, target type,
     * same owning system, each volume's own state, group capacity and mirroring, and finally a
     * common parent for all dragged rows.
     */
    @Override
    public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects)
    {
        if (!super.canImport(rowDraggedTo, draggedObjects))
        {
            return false;
        }
        
        if (!(rowDraggedTo instanceof ConsistencyGroup) &&
                  !(rowDraggedTo instanceof UngroupedObject))
        {
               
            return false;
        }
        
        // The cast is valid here because the target has just been checked to be a consistency
        // group or an ungrouped row.
        if (!isObjectsBelongsSystem(draggedObjects, ((XIVAbstractObject) rowDraggedTo).getOwnerSystemState()))
        {
            return false;
        }
        
        // The target id is compared with each volume's getConsistencyGroupId, so dropping a volume
        // onto the group it already belongs to is rejected. For an ungrouped target, the attribute
        // value for ungrouped objects plays the same role.
        String groupName = rowDraggedTo instanceof ConsistencyGroup ?
                ((ConsistencyGroup) rowDraggedTo).getUniqueId() :
                    getAttributeValueForUngroupedObjects();
                    
        // A pool restriction applies only to consistency-group targets. For ungrouped targets,
        // groupPool stays null, which skips the pool check.
        String groupPool = rowDraggedTo instanceof ConsistencyGroup ?
                ((ConsistencyGroup) rowDraggedTo).getPoolId() :
                    null;

        List<XIVAbstractObject> volumes = new ArrayList<XIVAbstractObject>(draggedObjects.size());
        // The braceless if/else is the loop body. Any non-volume, any volume already in the
        // target, or any volume from a pool other than the group's pool ends the check at once.
        for (Object vol : draggedObjects)                    
            if (!(vol instanceof Volume) ||
                    ((Volume) vol).getConsistencyGroupId().equals(groupName) ||
                    (groupPool != null && !((Volume) vol).getPoolId().equals(groupPool)))
            {
                return false;
            }
        else{
            Volume oneVol = (Volume)vol;
            
            // A volume in OLVM relations is rejected unless it is an OLVM destination in the proxy
            // phase.
            if (oneVol.isVolumeParticipateInOLVMRelations() && !oneVol.isVolumeOLVMDestinationInProxyPhase()){
                
                return false;
            }
            
            if (oneVol.isTransformationExist() || oneVol.isTemporaryTransformationVolume()){
                return false;
            }
            
            // Only volumes that pass every check are gathered, for the mirrored-group validation
            // below.
            volumes.add(oneVol);
        }

        if (rowDraggedTo instanceof ConsistencyGroup)
        {
            ConsistencyGroup cgDraggedTo = (ConsistencyGroup) rowDraggedTo;
            
            // Room is checked against the full dragged count, draggedObjects.size().
            if (!ConsistencyGroupUtil.isCGHasEnoughRoom(cgDraggedTo, draggedObjects.size()))
            {
                return false;
            }
            
            if(!ConsistencyGroupUtil.isMirroredCGValidForVolumes(cgDraggedTo, volumes))
            {
            	return false;
            }

        }
        
        // The last condition: all dragged rows must share one parent row in the table.
        return getTable().isRowObjectsHaveTheSameParent(draggedObjects);        
    }
    
    /**
     * The grandparent of a master volume (volume set, then group) or of a snapshot in a snapshot
     * group (snapshot group, then group) is its group id. Group id "0" maps to the owner system
     * id, as in getParentUniqueIdWithoutSystem. Every other object gets null.
     */
    @Override
    protected String getGrandParentIdForExpandCollapse(Object obj)
    {
        if (obj instanceof Volume)
        {
            Volume vol = (Volume) obj;
            if (SnapshotsUtil.isMasterVolume(vol) ||
                    !Util.isEmpty(vol.getSnapshotGroupName()))
            {
                String consistencyGroupId = vol.getConsistencyGroupId();
                if (NO_CG_PARENT_ID.equals(consistencyGroupId))
                {
                    return vol.getOwnerSystemId();
                }
                return vol.getConsistencyGroupId();
            }            
        }
        return null;
    }
    
    /**
     * A snapshot that is not a master volume and belongs to no snapshot group
     * has no parent for expand/collapse.
     */
    @Override
    protected String getParentIdForExpandCollapse(Object object)
    {
        // Other objects, including snapshots that belong to a snapshot group, use the inherited
        // parent id.
        if (object instanceof Volume && !SnapshotsUtil.isMasterVolume((Volume)object) && Util.isEmpty(((Volume) object).getSnapshotGroupName())){
            return null;
        }
                      	
        return super.getParentIdForExpandCollapse(object);
    }

    @Override
    public CSVTopLevelExporter createTopLevelCSVExporter()
    {
        return new ConsistencyGroupCSVExporter();
    }
    
    /**
     * Top-level CSV exporter with three columns (name, system, pool) followed by the pool HARD
     * columns. getDataForCSV must emit values in exactly this column order.
     */
    public static class ConsistencyGroupCSVExporter extends
            ConsolidatedVolumesByPoolsFrame.VolumesByPoolsCSVExporter
    {        
        @Override
        public List<String> getColumnsNamesForCSV()
        {
            List<String> columnsNames = new ArrayList<String>();
            columnsNames.add("GENERAL_NAME");
            columnsNames.add("EVENTS.SYSTEM");
            columnsNames.add("VOLUME_COL_POOL");
            columnsNames.addAll(ConsolidatedPoolsFrame.PoolCSVExporter.DataNeeded.HARD.getColumnsNames());
            return columnsNames;
        }
        
        @Override
        public List<Pair<String, String>> getDataForCSV(Object row)
        {
            List<Pair<String, String>> data = new ArrayList<Pair<String,String>>();
            // The column names are rebuilt on each call, and i walks them in step with the values
            // added below.
            List<String> columnsNamesForCSV = getColumnsNamesForCSV();
            int i = 0;
            
            data.add(new Pair<>(columnsNamesForCSV.get(i++), row.toString()));
            data.add(new Pair<>(
                    columnsNamesForCSV.get(i++),((XIVAbstractObject)row).getOwnerSystemName()));
            
            // For a consistency group, the HARD data takes the pool size and the used space, size
            // minus free. For example, size 1000 and free 300 give 1000 and 700, after intValue
            // truncation.
            if (row instanceof ConsistencyGroup)
            {
                ConsistencyGroup cg = (ConsistencyGroup) row;
                data.add(new Pair<>(columnsNamesForCSV.get(i++), cg.getPoolName()));
                data.addAll(ConsolidatedPoolsFrame.PoolCSVExporter.DataNeeded.HARD.getDataForCSV(cg.getPoolSize().intValue(),
                        cg.getPoolSize().intValue() - cg.getPoolFree().intValue()));
            }
            else
            {
                // Other top-level rows, such as ungrouped rows, get an empty pool value and empty
                // HARD values, so the column count still matches.
                data.add(new Pair<>(columnsNamesForCSV.get(i++), ""));
                data.addAll(ConsolidatedPoolsFrame.PoolCSVExporter.DataNeeded.HARD.getEmptyData());
            }
            return data;
        }
        
        @Override
        public String getColumnsPrefix(int columnIndex)
        {
            // Indexes 0 to 2 are the name, system and pool columns and get the group prefix; later
            // indexes are HARD pool columns and get the group_pool prefix.
            if (columnIndex < 3)
            {
                return ObjectType.CG.getDisplayString();
            }
            return ObjectType.CG.getDisplayString() + "_" + ObjectType.POOL.getDisplayString();
        }
    }
    
    /**
     * Header prefixes for the lower levels, in order: volume, snapshot group, then the snapshot
     * label from the message bundle.
     */
    @Override
    protected String[] getCSVHeaderPrefixesForLowLevelColumns()
    {
        return new String[] {ObjectType.VOLUME.getDisplayString(),
                ObjectType.SNAPSHOT_GROUP.getDisplayString(),
                BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_SNAPSHOT_STR")};
    }
    
    @Override
    public CSVExportHelper getCSVExportHelper(ExportedFileData exportedFileData)
    {
        // Rows at level 1 get the empty top-level values written first, then their own values.
        // Volume-set rows are left out of the export.
        return new CSVExportHelper(this, exportedFileData, forceExportAllTableColumns())
        {
            @Override
            public void appendValuesForRow(StringBuffer rowBuffer, Object row, int rowLevel)
            {
                if (1 == rowLevel)
                {
                    appendEmptyValuesForRow(rowBuffer);
                }
                
                super.appendValuesForRow(rowBuffer, row, rowLevel);
            }
            
            @Override
            protected boolean shouldIncludeRowAdditionalChecks(Object row, int rowLevel)
            {
                return !(row instanceof VolumeSetObject);
            }
        };
    }
    
    @Override
    protected AConsolidatedRequest getRequest()
    {
        return new ConsistencyGroupsRequest();        
    }
    
    /**
     * The top-level default from isParentLevelExpanded(false, true) drives both groups and
     * systems. The second-level default drives group volume sets, system volume sets and snapshot
     * groups.
     */
    @Override
    protected void setExpandCollapseStateForRequest(
            AConsolidatedRequest request)
    {
        ConsistencyGroupsRequest req = (ConsistencyGroupsRequest) request;
        boolean topLevelState = isParentLevelExpanded(false, true);
        req.setConsistencyGroupCollapseExpandDefault(topLevelState);
        req.setSystemsCollapseExpandDefault(topLevelState);
        boolean secondLevelState = isParentLevelExpanded(false, false);
        req.setCGVolumeSetCollapseExpandDefault(secondLevelState);
        req.setSystemsVolumeSetsCollapseExpandDefault(secondLevelState);
        req.setSnapshotGroupCollapseExpandDefault(secondLevelState);
        // Top-level exceptions go to the groups of each system, and ungrouped-row exceptions go to
        // the systems.
        ExpandCollapseExceptionsData levelExceptions = getLevelExceptions(true);
        Map<String, Set<String>> regularObjectsExceptions = levelExceptions.getRegularObjectsExceptions();
        Set<String> keySet = regularObjectsExceptions.keySet();
        for (String sysId : keySet)
        {
            req.setConsistencyGroupCollapseExpandExceptions(sysId,
                    regularObjectsExceptions.get(sysId));
        }
        Set<String> ungroupedObjectsExceptions = levelExceptions.getUngroupedObjectsExceptions();
        req.setSystemsCollapseExpandExceptions(ungroupedObjectsExceptions);
        
        // Second-level volume-set exceptions are turned into parent ids per system. Example:
        // system "S1" with parents {"5", "S1"} sends {"5", "S1"} as group volume-set exceptions,
        // and S1 is also recorded as having an exception on the volume set under its ungrouped
        // row.
        levelExceptions = getLevelExceptions(false);
        Map<String, Set<DummyObjectData>> dummyObjectsExceptions = levelExceptions
                .getDummyObjectsObjectsExceptions();
        Set<String> volumeSetExceptionsSystems = dummyObjectsExceptions.keySet();
        Set<String> parentIdSet;
        Set<DummyObjectData> dummyExceptions;
        Set<String> volumeSetsUnderUngrouped = new HashSet<String>();
        for (String sysId : volumeSetExceptionsSystems)
        {
            dummyExceptions = dummyObjectsExceptions.get(sysId);
            parentIdSet = DummyObjectData.createParentIdSet(dummyExceptions);
            req.setCGVolumeSetCollapseExpandExceptions(sysId, parentIdSet);
            if (!Util.isEmpty(parentIdSet) && parentIdSet.contains(sysId))
            {
                volumeSetsUnderUngrouped.add(sysId);
            }
        }
        req.setSystemsVolumeSetsCollapseExpandExceptions(volumeSetsUnderUngrouped);
        // The remaining second-level regular exceptions belong to snapshot groups.
        regularObjectsExceptions = levelExceptions.getRegularObjectsExceptions();
        keySet = regularObjectsExceptions.keySet();
        for (String sysId : keySet)
        {
            req.setSnapshotGroupCollapseExceptions(sysId,
                    regularObjectsExceptions.get(sysId));
        }
    }

    /**
     * Same layout as setExpandCollapseStateForRequest, but it marks parents whose children must
     * pass the filter. Top-level data covers groups and systems; second-level data covers volume
     * sets, by parent id, and snapshot groups.
     */
    @Override
    protected void setParentsToIgnoreFilterForChildren(
            AConsolidatedRequest request)
    {
        ConsistencyGroupsRequest req = (ConsistencyGroupsRequest) request;
        ExpandCollapseExceptionsData topLevelData = getParentsToIgnoreFilterForChildrenData(true);
        Map<String, Set<String>> parents = topLevelData.getRegularObjectsExceptions();
        Set<String> keySet = parents.keySet();
        for (String sysId : keySet)
        {
            req.forcePassFilterConsistencyGroupsChildren(sysId, parents.get(sysId));
        }
        req.forcePassFilterSystemsChildren(topLevelData.getUngroupedObjectsExceptions());
        
        ExpandCollapseExceptionsData secondLevelData = getParentsToIgnoreFilterForChildrenData(false);
        Map<String, Set<DummyObjectData>> dummyObjectsExceptions = secondLevelData
                .getDummyObjectsObjectsExceptions();
        Set<String> volumeSetExceptionsSystems = dummyObjectsExceptions.keySet();
        Set<String> parentIdSet;
        Set<DummyObjectData> dummyExceptions;
        Set<String> volumeSetsUnderUngrouped = new HashSet<String>();
        for (String sysId : volumeSetExceptionsSystems)
        {
            dummyExceptions = dummyObjectsExceptions.get(sysId);
            parentIdSet = DummyObjectData.createParentIdSet(dummyExceptions);
            req.forcePassFilterVolumes(sysId, parentIdSet);
            // A parent id equal to the system id means the volume set sits under that system's
            // ungrouped row, so the system is also forced to pass its volumes.
            if (!Util.isEmpty(parentIdSet) && parentIdSet.contains(sysId))
            {
                volumeSetsUnderUngrouped.add(sysId);
            }
        }
        req.forcePassFilterSystemsVolumes(volumeSetsUnderUngrouped);
        parents = secondLevelData.getRegularObjectsExceptions();
        keySet = parents.keySet();
        for (String sysId : keySet)
        {
            req.forcePassFilterSnapshotGroupsChildren(sysId, parents.get(sysId));
        }
    }

    /**
     * Groups and systems share the top-level sort. Volumes and snapshots use the list under VOLUME
     * when that key exists, and otherwise the entry under the null key. Snapshot groups use the
     * null-key entry, if any.
     */
    @Override
    protected void addSortsForRequest(AConsolidatedRequest request,
            List<SortDescriptor> topLevelSortAttribute,
            Map<ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes)
    {
        ConsistencyGroupsRequest req = (ConsistencyGroupsRequest) request;
        req.setConsistencyGroupSort(topLevelSortAttribute);
        req.setSystemsSort(topLevelSortAttribute);
        ObjectType volumeAndSnapSortType = lowerLevelsSortAttributes.containsKey(ObjectType.VOLUME) ?
                ObjectType.VOLUME :
                    null;
        req.setVolumeSort(lowerLevelsSortAttributes.get(volumeAndSnapSortType));
        req.setSnapshotSort(lowerLevelsSortAttributes.get(volumeAndSnapSortType));
        req.setSnapshotGroupSort(lowerLevelsSortAttributes.get(null));
    }
    
    /**
     * Every tree level exists in this table, so every level answers true.
     */
    @Override
    public boolean doesTableHaveLevelInTree(int level)
    {
        return true;
    }
    
    /** 
     * Builds a request that fetches only the children of the given
     * ungrouped object, consistency group, volume set or snapshot group.
     */
    @Override
    protected AConsolidatedRequest getRequestForChildrenGet(
            XIVAbstractObject xivObject, AConsolidatedRequest currentRequest)
    {
        // Changes and returns the passed request itself, not a copy.
        ConsistencyGroupsRequest request = (ConsistencyGroupsRequest) currentRequest;
        String sysId = xivObject.getOwnerSystemId();
        // Everything starts collapsed, so only the exceptions set below are expanded.
        request.setConsistencyGroupCollapseExpandDefault(false);
        request.setSystemsCollapseExpandDefault(false);
        // For an ungrouped row, only that system's ungrouped row is expanded, and a FALSE
        // predicate on the group id hides every consistency group.
        if (xivObject instanceof UngroupedObject)
        {
            request.setSystemsCollapseExpandExceptions(Arrays.asList(new String[]{sysId}));
            request.setConsistencyGroupFilter(new FieldFilterDescriptor(
                    "id", "",
                    CommonTypes.PREDICATE_TYPE.FALSE), true);
        }
        else if (xivObject instanceof ConsistencyGroup)
        {
            // For a group, only that group is expanded; the system rows are hidden by a FALSE
            // filter, and the group filter keeps only the group with this id.
            request.setConsistencyGroupCollapseExpandExceptions(sysId, 
                    Arrays.asList(new String[]{xivObject.getUniqueId()}));
            request.setSystemFilter(new FieldFilterDescriptor(
                    "MSMS_system-id", "",
                    CommonTypes.PREDICATE_TYPE.FALSE), true);
            request.setConsistencyGroupFilter(new FieldFilterDescriptor(
                    "id", xivObject.getUniqueId(),
                    CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING), true);
        }
        else if (xivObject instanceof VolumeSetObject)
        {
            // Volume sets are expanded by default here, because the request must return the volume
            // set's own volumes.
            request.setCGVolumeSetCollapseExpandDefault(true);
            request.setSystemsVolumeSetsCollapseExpandDefault(true);
            String parentIdOfVolumeSet = getParentUniqueIdWithoutSystem(xivObject);
            // A parent id equal to the owner system id means the volume set belongs to the
            // ungrouped row, so the request is built as in the ungrouped case.
            if (xivObject.getOwnerSystemId().equals(parentIdOfVolumeSet))
            {
                request.setSystemsCollapseExpandExceptions(Arrays.asList(new String[]{sysId}));
                request.setConsistencyGroupFilter(new FieldFilterDescriptor(
                    "id", "",
                    CommonTypes.PREDICATE_TYPE.FALSE), true);    
            }
            else
            {
                // Otherwise the parent group is expanded and kept alone, and snapshot groups are
                // hidden by a FALSE filter so only the volume set's volumes come back.
                request.setConsistencyGroupCollapseExpandExceptions(sysId, 
                        Arrays.asList(new String[]{parentIdOfVolumeSet}));
                request.setSystemFilter(new FieldFilterDescriptor(
                        "id", "",
                        CommonTypes.PREDICATE_TYPE.FALSE), true);
                request.setConsistencyGroupFilter(new FieldFilterDescriptor(
                        "id", parentIdOfVolumeSet,
                        CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING), true);
                request.setSnapshotGroupFilter(new FieldFilterDescriptor(
                        "id", "",
                        CommonTypes.PREDICATE_TYPE.FALSE), true); 
            }
        }
        else if (xivObject instanceof SnapshotGroup)
        {
            // For a snapshot group, only it and its parent group are expanded. Systems and volume
            // sets are hidden, the snapshot group is matched on "name" against its unique id, and
            // the parent group is matched on "id".
            request.setSnapshotGroupCollapseExpandDefault(false);
            request.setSnapshotGroupCollapseExceptions(sysId, 
                    Arrays.asList(new String[]{xivObject.getUniqueId()}));
            String parentIdOfSG = getParentUniqueIdWithoutSystem(xivObject);
            request.setConsistencyGroupCollapseExpandExceptions(sysId, 
                    Arrays.asList(new String[]{parentIdOfSG}));
            request.setSystemFilter(new FieldFilterDescriptor(
                    "MSMS_system-id", "",
                    CommonTypes.PREDICATE_TYPE.FALSE), true);
            request.hideVolumeSets();
            request.setSnapshotGroupFilter(new FieldFilterDescriptor(
                    "name", xivObject.getUniqueId(),
                    CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING), true);              
            request.setConsistencyGroupFilter(new FieldFilterDescriptor(
                    "id", parentIdOfSG,
                    CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING), true);
        }
        // Scopes the request to the owning system; objects of any other type get only this and the
        // collapsed defaults.
        request.setSystem(sysId);
        return request;
    }
    
    @Override
    protected CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder()
    {
        return COUNT_TYPES;
    }
    
    @Override
    protected String getDisplayStringForType(CONSOLIDATED_OBJECT_TYPE type)
    {
        // Snapshots are labelled with the same bundle message that
        // getCSVHeaderPrefixesForLowLevelColumns uses; other types keep the inherited label.
        if (CONSOLIDATED_OBJECT_TYPE.SNAPSHOT.equals(type))
        {
            return BundleManager.getInstance().getMessage(Resource.messages,
                    "SEARCH_SNAPSHOT_STR");
        }
        
        return super.getDisplayStringForType(type);
    }
}
