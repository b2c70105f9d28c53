/*
 * Builds the consolidated tree table of cross-system consistency groups (CSCG/XCG), with their
 * consistency groups, CG set placeholder rows, cross-system snapshot groups and snapshot groups
 * beneath them, by overriding the hooks of ConsolidatedFrame. getRequest creates the
 * CscgAndCssgRequest that every request hook casts to. getObjectsQuery,
 * setExpandCollapseStateForRequest, setParentsToIgnoreFilterForChildren and addSortsForRequest
 * copy the table's monitored systems, expand/collapse state, filter bypasses and sorts into it,
 * and getRequestForChildrenGet narrows it to one parent's children. CG sets are CGSetObject rows
 * whose id is the CG_SET prefix plus a parent id, either a CSCG id or an owner system id for
 * unassigned CGs. The id helpers, the expand/collapse state and the request builders must add and
 * strip that prefix the same way, and cross-system rows are keyed under the pseudo system id
 * "CROSS_SYSTEM".
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.CrossSystemSnapGroup;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData;
import com.obtaren.consolidatedView.ExpandCollapseRowsState;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.consolidatedView.XIVChildObject;
import com.obtaren.consolidatedView.XIVHasMoreChildrenDummyObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.cscg_and_cssg.CscgAndCssgRequest;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupChangeDelPri;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupDelete;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupDisband;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupDuplicate;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupDuplicateAdv;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupLock;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupOverwrite;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupRename;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupUnlock;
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
import com.obtaren.snapshot.xcgActions.XCGUtil;
import com.obtaren.snapshot.xcgActions.XIVActionCGAddToXCG;
import com.obtaren.snapshot.xcgActions.XIVActionCGCreateXCG;
import com.obtaren.snapshot.xcgActions.XIVActionCGMoveToXCG;
import com.obtaren.snapshot.xcgActions.XIVActionCGRemoveFromXCG;
import com.obtaren.snapshot.xcgActions.XIVActionXCGCreateSnapshotGroup;
import com.obtaren.snapshot.xcgActions.XIVActionXCGCreateSnapshotGroupAdv;
import com.obtaren.snapshot.xcgActions.XIVActionXCGDelete;
import com.obtaren.snapshot.xcgActions.XIVActionXCGOverwriteSnapshotGroup;
import com.obtaren.snapshot.xcgActions.XIVActionXCGProperties;
import com.obtaren.snapshot.xcgActions.XIVActionXCGRename;
import com.obtaren.snapshot.xcgActions.XIVActionXCGRestore;
import com.obtaren.snapshot.xcgActions.XIVActionXCGSnapGroupDelPri;
import com.obtaren.snapshot.xcgActions.XIVActionXCGSnapGroupDelete;
import com.obtaren.snapshot.xcgActions.XIVActionXCGSnapGroupDuplicate;
import com.obtaren.snapshot.xcgActions.XIVActionXCGSnapGroupDuplicateAdv;
import com.obtaren.snapshot.xcgActions.XIVActionXCGSnapGroupLock;
import com.obtaren.snapshot.xcgActions.XIVActionXCGSnapGroupOverwrite;
import com.obtaren.snapshot.xcgActions.XIVActionXCGSnapGroupProperties;
import com.obtaren.snapshot.xcgActions.XIVActionXCGSnapGroupRename;
import com.obtaren.snapshot.xcgActions.XIVActionXSnapGroupDisband;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.ConsolidatedXTable;
import com.obtaren.xtable.ConsolidatedXTableModel;
import com.obtaren.xtable.XCGRowRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.export.CSVExportHelper;
import com.obtaren.xtable.export.CSVTopLevelExporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Consolidated view for XCG/CSCG objects.<br>
 *
 */
public class ConsolidatedXCGFrame extends ConsolidatedFrame {
    
    private static final long serialVersionUID = 12L;
    
    /**
     * Label shown in the name column for every CG set row, looked up once when the class is
     * loaded.
     */
    private static final String CG_SET_TRANSLATED = BundleManager.getInstance().getMessage(Resource.labels, "CG_SET");
    /**
     * Prefix, trailing space included, put in front of a parent id to form a CG set id.
     * getParentUniqueId and setParentsToIgnoreFilterForChildren remove it by its length, and
     * expand/collapse lookups add it again. For example, the CG set under CSCG 42 has the id
     * "CG_SET 42".
     */
    public static String CG_SET = "CG_SET ";
    /**
     * Marks cross-system snap group ids in expand/collapse keys. getUniqueIdWithoutSystem keys a
     * CrossSystemSnapGroup with unique id 7 as "XSNAP_GROUP_7". getParentUniqueIdWithoutSystem
     * builds the same string as the parent id of a SnapshotGroup whose CSSG id is 7, so child and
     * parent keys match.
     */
    public static String XSNAP_GROUP_PREFIX = "XSNAP_GROUP_";
    
    /**
     * Order in which the object counters are shown, returned as is by getCountTypesByOrder. The
     * two cross-system types get their own labels in getDisplayStringForType.
     */
    private static final CommonTypes.CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES = new CommonTypes.CONSOLIDATED_OBJECT_TYPE[]{CommonTypes.CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP,
        CommonTypes.CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP,
        CommonTypes.CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP,
        CommonTypes.CONSOLIDATED_OBJECT_TYPE.SNAPSHOT_GROUP};
    
    public ConsolidatedXCGFrame(String accessibleName) {
        super(accessibleName);
    }
    
    @Override
    protected String getFrameSubTitle() {
        return Constants.TITLE_CSCG;
    }
    
    @Override
    protected String getFrameTitleNotTranslated() {
        return "TITLE_CSCG";
    }
    
    @Override
    public AbstractRowRenderer getTallRowRendererForTableInit() {
        return new XCGRowRenderer();
    }
    
    /**
     * The table keeps its rows after a sort, delegates expand-by-name to this frame, and adds the
     * disconnected-row rules for the cross-system and unmonitored cases.
     */
    @Override
    protected XTable createTable() {
        return new ConsolidatedXTable(model) {
            private static final long serialVersionUID = 12L;
    
    
            @Override
            protected boolean shouldRecreateRowsAfterSort() {
                return false;
            }
    
            // Routes the table's expand-by-name through the frame, so a CG_SET request from the
            // table also marks the placeholder row and expands its parent XCG.
            @Override
            protected Pair<ObjectsManager.ObjectType, String> doExpandByNameSpecialTypeTreatment(SystemState system, String name, ObjectsManager.ObjectType type) {
                return ConsolidatedXCGFrame.this.expandXTableByNameSpecialTypeTreatment(system, name, type);
            }
    
    
            // A CrossSystemCG row counts as disconnected whenever it is not in a stable state for
            // viewing, and the base result is not consulted for it. A ConsistencyGroup row counts
            // as disconnected when it belongs to an unmonitored system or the base check says so.
            // All other rows use the base check alone.
            @Override
            protected boolean isRowDisconnected(int row) {
                
                Object objRow = getRow(row);
                if (objRow instanceof CrossSystemCG){
                    return !((CrossSystemCG)objRow).isStableStateForView();
                }
                if (objRow instanceof ConsistencyGroup){
                    boolean cgBelongsToUnmonitoredSystem = ((ConsistencyGroup)objRow).isCgBelongsToUnmonitoredSystem();
                    return (cgBelongsToUnmonitoredSystem || super.isRowDisconnected(row)); 
                }
                return super.isRowDisconnected(row);
                
            }
        };
    }
    
    @Override
    protected AbstractXColumn createSystemColumn() {
        AbstractXColumn systemColumn = super.createSystemColumn();
        // The system column is always included in the CSV export
        systemColumn.setExportState(AbstractXColumn.ExportState.EXPORTED);
        return systemColumn;
    }
    
    @Override
    public boolean shouldAddSystemColumnAfterName() {
        return true;
    }
    
    /**
     * Only a ConsistencyGroup row with a non-null unmonitored system id is special, and it shows
     * the user-friendly name derived from that id. Every other row, including a CG whose id is
     * null, gets the base value.
     */
    @Override
    public Object handleSpecialRowSystemColumnValue(Object row) {
        if (row instanceof ConsistencyGroup) {
            // a consistency group of an unmonitored system shows that system's name
            String unmonitoredSystemPersistentId = ((ConsistencyGroup) row).getUnmonitoredSystemPersistentId();
            if (unmonitoredSystemPersistentId != null) {
                return SystemState.getUserFriendlyNameFromSysId(unmonitoredSystemPersistentId);
            }
        }
        return super.handleSpecialRowSystemColumnValue(row);
    }
    
    /**
     * The consolidated view request.
     *
     * @return The consolidated view request.
     */
    @Override
    public QueryObjects getObjectsQuery() {
        QueryObjects objectsQuery = super.getObjectsQuery();
        AConsolidatedRequest consolidatedRequest = objectsQuery.getConsolidatedRequest();
        ((CscgAndCssgRequest) consolidatedRequest).setAllMonitoredSystems(SystemsManager.getInstance().getConnectedOrPrefetchingSystemsIds());
        
        return objectsQuery;
    }
    
    /**
     * For a CG set row, the given id is turned into the stored key form by adding the CG set
     * prefix, so "42" becomes "CG_SET 42", which is the form checkIsExpandedSpecialTreatment looks
     * up. That key is then dropped from the system's exception sets for both flag values. Other
     * rows are left untouched, and reassigning the parameter has no effect outside this method.
     */
    @Override
    protected void expandCollapseRowSpecialTreatment(Object row, String sysId, String uniqueId, ExpandCollapseRowsState expandCollapseRowsState) {
        if (row instanceof CGSetObject) {
            
            uniqueId = getDummyObjectPrefix() + uniqueId;
            
            // The prefixed CG set id is removed from both exception lists of the system
            expandCollapseRowsState.getRowsExceptions(sysId, true).remove(uniqueId);
            expandCollapseRowsState.getRowsExceptions(sysId, false).remove(uniqueId);
        }
    }
    
    /**
     * Shortcut for the prefix, which does not depend on the unique id.
     */
    private String getDummyObjectPrefix() {
        return getDummyObjectPrefix("");
    }
    
    /**
     * The prefix for a CG set dummy object. It is the same for every unique id.
     */
    @Override
    protected String getDummyObjectPrefix(String uniqueId) {
        return CG_SET;
    }
    
    /**
     * should return the unique id for the expand/collapse exceptions.<br>
     * Sub classes, can override this to control the unique id, for comparison with the saved expand/collapse exceptions
     * (for example, when different rows should relate to same data under table)
     *
     * @param obj The table row object, for which the unique id for expand/colapse is required
     * @return The unique id for expand/colapse.
     */
    @Override
    public String getUniqueIdForExpandCollapseExceptions(Object obj) {
        if (obj instanceof CGSetObject) {
            return getParentUniqueIdWithoutSystem(obj);//CG sets are identified by the id of their parent
        }
        // Cross-system snap groups use their plain unique id here, not the XSNAP_GROUP_-prefixed
        // form that getUniqueIdWithoutSystem returns.
        if (obj instanceof CrossSystemSnapGroup) {
            return ((CrossSystemSnapGroup) obj).getUniqueId();
        }
        return super.getUniqueIdForExpandCollapseExceptions(obj);
    }
    
    /**
     * CG sets are looked up in the exceptions by the CG set prefix followed by the id.
     *
     * @return The {@link ExpandCollapseRowsState} relevant to the table.
     */
    @Override
    protected ExpandCollapseRowsState createFrameExpandCollapseRowState() {
        return new ExpandCollapseRowsState() {
            
            // Rows that are not CG sets fall through to the base check unchanged.
            @Override
            protected boolean checkIsExpandedSpecialTreatment(Object row, String id, Set<String> rowsExceptionsBySystem) {
                if (row instanceof CGSetObject) {
                    // CGSet objects are kept in the exceptions with the CG set prefix
                    return rowsExceptionsBySystem.contains(ConsolidatedXCGFrame.this.getDummyObjectPrefix() + id);
                }
                return super.checkIsExpandedSpecialTreatment(row, id, rowsExceptionsBySystem);
            }
        };
    }
    
    /**
     * For a CG_SET request, builds a placeholder CGSetObject that carries the owner system
     * ("CROSS_SYSTEM" when no system is given) and the prefixed id, marks it as expanded in the
     * model, and then switches the type to XCG so the caller expands the parent XCG by the same
     * name. For example, name "42" with a null system marks "CG_SET 42" and returns (XCG, "id").
     * Any other type is returned unchanged, paired with "id".
     */
    @Override
    protected Pair<ObjectsManager.ObjectType, String> expandXTableByNameSpecialTypeTreatment(SystemState system, String name,
                                                                                             ObjectsManager.ObjectType type) {
        
        if (ObjectsManager.ObjectType.CG_SET.equals(type)) {
            CGSetObject obj = new CGSetObject();
            obj.setOwnerSystemId(system == null ? "CROSS_SYSTEM" : system.getUniqueId());
            obj.setIndex(name);//Sets the ID of the object to be CG_SET + name
            getModel().markAsExpanded(obj, true, false);
            
            type = ObjectsManager.ObjectType.XCG;//The parent XCG is expanded by name
        }
        
        return new Pair<>(type, "id");
    }
    
    /**
     * Maps each row to the id of its parent in the expand/collapse keys; branch order matters
     * because the branches are checked in turn. A CG under CSCG 42 gives "CG_SET 42", and an
     * unassigned CG on system S1 gives "CG_SET S1". A CG set gives its id without the prefix, a
     * CSSG gives its CSCG id, and a snapshot group gives "XSNAP_GROUP_" plus its CSSG id. Rows
     * that match no branch, such as top-level CSCGs, give null.
     */
    @Override
    public String getParentUniqueIdWithoutSystem(Object obj) {
        if (obj instanceof CGSetObject) {
            return ((CGSetObject) obj).getParentUniqueId();
        }
        if (obj instanceof ConsistencyGroup) {
            ConsistencyGroup cg = (ConsistencyGroup) obj;
            // Unassigned CGs take their owner system id as the parent, matching the id of the
            // per-system CG set built for the unassigned level.
            String cscgId = cg.isUnderCSCG() ? cg.getCSCGId().toString() : cg.getOwnerSystemId();
            
            return getDummyObjectPrefix() + cscgId;
        }
        if (obj instanceof CrossSystemSnapGroup) {
            return ((CrossSystemSnapGroup) obj).getCSCGId();
        }
        if (obj instanceof SnapshotGroup) {
            return XSNAP_GROUP_PREFIX + ((SnapshotGroup) obj).getCSSGId();
        }
        // This branch must stay ahead of the general XIVChildObject branch. Only a more-children
        // dummy under a CSSG gets the XSNAP_GROUP_ prefix, so it matches the key
        // getUniqueIdWithoutSystem gives that CSSG.
        if (obj instanceof XIVHasMoreChildrenDummyObject) {
            String parentId = ((XIVChildObject) obj).getParentId();
            if (CommonTypes.CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP.equals(((XIVHasMoreChildrenDummyObject) obj).getParentType())) {
                return XSNAP_GROUP_PREFIX + parentId;
            }
            return parentId;
        }
        if (obj instanceof XIVChildObject) {
            return ((XIVChildObject) obj).getParentId();
        }
        return null;
    }
    
    /**
     * Snapshot groups are keyed by name, and CSSGs by their unique id with the XSNAP_GROUP_
     * prefix. Both are single-element arrays, and every other row uses the base keys.
     */
    @Override
    public String[] getUniqueIdWithoutSystem(Object obj) {
        if (obj instanceof SnapshotGroup) {
            return new String[]{((XIVLogicalObject) obj).getName()};
        }
        if (obj instanceof CrossSystemSnapGroup) {
            return new String[]{XSNAP_GROUP_PREFIX + ((XIVLogicalObject) obj).getUniqueId()};
        }
        return super.getUniqueIdWithoutSystem(obj);
    }
    
    /**
     * Chooses the system under which a row's parent is looked up. CGs inside a CSCG, every
     * snapshot group, and more-children dummies whose parent is a CSCG's CG set resolve to
     * "CROSS_SYSTEM". Unassigned CGs and all other rows use the base rule.
     */
    @Override
    protected String getSystemForParentUniqueId(Object obj) {
        if (obj instanceof ConsistencyGroup) {
            if (((ConsistencyGroup) obj).isUnderCSCG()) {
                return "CROSS_SYSTEM";
            }
        } else if (obj instanceof SnapshotGroup) {
            return "CROSS_SYSTEM";
        } else if ((obj instanceof XIVHasMoreChildrenDummyObject) && (CommonTypes.CONSOLIDATED_OBJECT_TYPE.DUMMY_CSCG_CGS_SET.equals(((XIVHasMoreChildrenDummyObject) obj).getParentType()))) {
            return "CROSS_SYSTEM";
        }
        
        return super.getSystemForParentUniqueId(obj);
        
    }
    
    /**
     * Registers the columns in display order. Each getValue returns an empty string rather than
     * null for rows the column does not apply to. Each getAttributeForServerSort names the value
     * class and the server attribute the column sorts by.
     */
    @Override
    protected void addModelColumns() {
        XTableModel model = (XTableModel) table.getModel();
        
        // CGSetObject is tested before the general XIVLogicalObject branch, so CG set rows show
        // the translated label instead of the raw prefix that CGSetObject.getName returns. Rows
        // that are not logical objects show an empty string.
        model.addColumn(new AbstractXColumn("GENERAL_NAME", 250, AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof CGSetObject) {
                    return CG_SET_TRANSLATED;
                } else if (row instanceof XIVLogicalObject) { //row may also be a dummy object
                    return ((XIVLogicalObject) row).getName();
                }
                return "";//do not set null values in jtable
            }
    
    
            @Override
            public ImageIcon getRowIcon(Object row) {
                // Loading placeholder rows and consistency groups share the same CG icon, and
                // every other row uses the base icon.
                if (row instanceof ConsolidatedXTableModel.LoadingRow) {
                    return XIVPreloadImages.searchCG;
                }
                if (row instanceof ConsistencyGroup) {
                    return XIVPreloadImages.searchCG;
                }
                return super.getRowIcon(row);
            }
    
            @Override
            public String getToolTipText(Object rowObj) {
                // CGs owned by an unmonitored system get a hint about removing them from the CSCG,
                // and all other rows get the base tooltip.
                if (rowObj instanceof ConsistencyGroup) {
                    boolean cgBelongsToUnmonitoredSystem = ((ConsistencyGroup) rowObj).isCgBelongsToUnmonitoredSystem();
                    if (cgBelongsToUnmonitoredSystem) {
                        return XIVProperties.getInstance().getTooltipProperty("CSCG_REMOVE_UNMONITORED_SYSTEM_CG_HINT");
                    }
                }
                return super.getToolTipText(rowObj);
            }
    
            @Override
            public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
                return new AbstractXColumn.ServerSortAttributeMap(String.class, "name");
            }
        });
    
        model.addColumn(CommonColumnsUtil.getDomainColumn("domain_name"));
        
        // Only snapshot group rows show the name of their consistency group.
        model.addColumn(new AbstractXColumn("VOLUME_COL_CG", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof SnapshotGroup) {
                    return ((SnapshotGroup) row).getConsistencyGroupName();
                }
                return "";//do not set null values in jtable
            }
    
            @Override
            public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
                return new AbstractXColumn.ServerSortAttributeMap(String.class, "cg");
            }
        });
        
        // Snapshot groups, CSSGs and CGs show the name of their CSCG, and this column sorts on the
        // server by the CSSG_CSCG_NAME_ATTR attribute.
        model.addColumn(new AbstractXColumn("XCG_COL_XCG", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof SnapshotGroup) {
                    return ((SnapshotGroup) row).getCscgName();
                }
                if (row instanceof CrossSystemSnapGroup) {
                    return ((CrossSystemSnapGroup) row).getCscgName();
                }
                if (row instanceof ConsistencyGroup) {
                    return ((ConsistencyGroup) row).getCscgName();
                }
                return "";//do not set null values in jtable
            }
    
            @Override
            public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
                return new AbstractXColumn.ServerSortAttributeMap(String.class,
                    "CSSG_CSCG_NAME_ATTR");
            }
        });
        
        // Pool name, shown only for consistency groups and snapshot groups.
        model.addColumn(new AbstractXColumn("VOLUME_COL_POOL", 90, AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof ConsistencyGroup) {
                    return ((ConsistencyGroup) row).getPoolName();
                }
                if (row instanceof SnapshotGroup) {
                    return ((SnapshotGroup) row).getPoolName();
                }
                return ""; //do not set null values in jtable
            }
    
            @Override
            public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
                return new AbstractXColumn.ServerSortAttributeMap(String.class, "pool");
            }
        });
        
        // Narrow icon column without a header text, showing the lock image for locked snapshot
        // groups and CSSGs and an empty cell otherwise.
        model.addColumn(new AbstractXColumn("VOLUME_COL_LOCKED", 24, AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {

                if (row instanceof SnapshotGroup) {
                    if (((SnapshotGroup) row).isLocked()) {
                        return XIVImages.locked;
                    }
                } else if (row instanceof CrossSystemSnapGroup) {

                    if (((CrossSystemSnapGroup) row).isLocked()) {
                        return XIVImages.locked;
                    }
                }
                return "";
            }
    
            @Override
            public boolean isEmptyHeader() {
                return true;
            }
            
            @Override
            public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
                return new AbstractXColumn.ServerSortAttributeMap(String.class, "locked");
                
            }
        });
        
        // Shows the nonClone image only for snapshot groups that report themselves as modified.
        model.addColumn(new AbstractXColumn("VOLUME_COL_MODIFIED", 24, AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof SnapshotGroup && ((SnapshotGroup) row).isModified()) {
                    return XIVImages.nonClone;
                }
                return "";
            }
    
            @Override
            public boolean isEmptyHeader() {
                return true;
            }
            
            @Override
            public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
                return new AbstractXColumn.ServerSortAttributeMap(String.class, "modified");
    
            }
        });
        
        
        // Delete priority of snapshot groups and CSSGs, sorted on the server as an Integer.
        model.addColumn(new AbstractXColumn("VOLUME_COL_DELETE_PRIORITY", 80, AbstractXColumn.XVisibility.USER, 4){
            @Override
            public Object getValue(Object row) {
                if (row instanceof SnapshotGroup) {
                    return ((SnapshotGroup) row).getDeletePriority();
                }
                if (row instanceof CrossSystemSnapGroup) {
                    return ((CrossSystemSnapGroup) row).getDeletePriority();
                }
                return "";
            }
            
            @Override
            public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
                return new AbstractXColumn.ServerSortAttributeMap(Integer.class, "delete_priority");
            }
            
        });
        
        // This creation-time column and the next one both sort by snapshot_time, and their
        // isHiddenByDefault results are opposite, so only one is shown by default. When the
        // frame's time zone is local, this column starts hidden and the system-time column is
        // shown, and the other way round when it is not local.
        model.addColumn(new AbstractXColumn("VOLUME_COL_CREATED_GUI_TIME", 135, AbstractXColumn.XVisibility.USER){
                            @Override
                            public Object getValue(Object row) {
                                if (row instanceof SnapshotGroup) {
                                    return ((SnapshotGroup) row).getCreatedTimeForTimezone(true);
                                }
                                return "";
                            }
        
                            @Override
                            public boolean isHiddenByDefault() {
                                return TimeUtils.isCurrentFrameTimeZoneLocal();
                            }
    
                            @Override
                            public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
                                return new AbstractXColumn.ServerSortAttributeMap(TimeUtils.getSortByDateCompareClass(), "snapshot_time");
                                
                            }
                        }
        );
    
        // Snapshot group creation time from getCreatedTimeForTimezone(false), shown by default
        // only when the frame's time zone is not local.
        model.addColumn(new AbstractXColumn("VOLUME_COL_CREATED_SYSTEM_TIME", 135, AbstractXColumn.XVisibility.USER){
                            @Override
                            public Object getValue(Object row) {
                                if (row instanceof SnapshotGroup) {
                                    return ((SnapshotGroup) row).getCreatedTimeForTimezone(false);
                                }
                                return "";
                            }
        
                            @Override
                            public boolean isHiddenByDefault() {
                                return !TimeUtils.isCurrentFrameTimeZoneLocal();
                            }
    
                            @Override
                            public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
                                return new AbstractXColumn.ServerSortAttributeMap(TimeUtils.getSortByDateCompareClass(), "snapshot_time");
    
                            }
                        }
        );
    
        // Creator, shown only for consistency group rows.
        model.addColumn(new AbstractXColumn("VOLUME_COL_CREATOR", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof ConsistencyGroup) {
                    return ((ConsistencyGroup) row).getCreator();
                }
                return "";
            }
    
            @Override
            public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
                return new AbstractXColumn.ServerSortAttributeMap(String.class, "creator");
    
            }
        });
        
        model.addColumn(CommonColumnsUtil.getIsManagedColumn());

    }
   
    
    /**
     * XCG rows and the unassigned row are the only top-level types.
     */
    @Override
    public boolean isTopLevelType(ObjectsManager.ObjectType type) {
        return ObjectsManager.ObjectType.XCG.equals(type) || ObjectsManager.ObjectType.UNGROUPED_OBJECT.equals(type);
    }
    
    /**
     * CG sets and CSSGs are the rows that sit directly under a top-level row.
     */
    @Override
    protected boolean isParentIsTopLevel(Object object) {
        return (object instanceof CGSetObject) || (object instanceof CrossSystemSnapGroup);
    }
    
    /**
     * Two top-level kinds: XCGs and the unassigned row.
     */
    @Override
    protected int getTopLevelRowWeight() {
        return 2;//Show XCGs, and unassigned
    }
    
    @Override
    public String getUngroupedTitle() {
        return ConsolidatedFrame.UNASSIGNED_CGS;
    }
    
    /**
     * The toolbar offers only the action that creates an XCG.
     */
    @Override
    protected List<XIVAction<?>> getToolbarActions() {
        ArrayList<XIVAction<?>> actions = new ArrayList<>();
        actions.add(new XIVActionCGCreateXCG(this, true));
        return actions;
    }
    
    /**
     * Chooses the delete action from the type of the selected row. Snapshot groups, CG sets and
     * the unassigned row trigger nothing.
     */
    @Override
    public void deleteObject() {
        if (getSelectedRowObject() instanceof CrossSystemCG) {
            performAction(new XIVActionXCGDelete(this));
        } else if (getSelectedRowObject() instanceof ConsistencyGroup) {
            performAction(new XIVActionCGDelete(this));
        } else if (getSelectedRowObject() instanceof CrossSystemSnapGroup) {
            performAction(new XIVActionXCGSnapGroupDelete(this));
        }
    }    
    
    /**
     * The menu is chosen from the type of the table's single selected row object, with separators
     * grouping related actions. CGs, CSCGs, CSSGs and snapshot groups each get their own set of
     * actions. Any other row, such as a CG set or the unassigned row, returns null instead of an
     * empty list.
     */
    @Override    
    protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        Object row = getTable().getSelectedRowObject();
        if (row instanceof ConsistencyGroup) {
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
        } else if (row instanceof CrossSystemCG) {
            actions.add(new XIVActionXCGDelete(this));
            actions.add(new XIVActionSeparator());
            actions.add(new XIVActionXCGRename(this));
            actions.add(new XIVActionSeparator());
            actions.add(new XIVActionXCGRestore(this));
            actions.add(new XIVActionSeparator());
            actions.add(new XIVActionXCGCreateSnapshotGroup(this));
            actions.add(new XIVActionXCGCreateSnapshotGroupAdv(this));
            actions.add(new XIVActionXCGOverwriteSnapshotGroup(this));
            actions.add(new XIVActionSeparator());
            actions.add(new XIVActionXCGProperties(this));            
        } else if (row instanceof CrossSystemSnapGroup) {
            actions.add(new XIVActionXCGSnapGroupDelete(this));
            actions.add(new XIVActionXSnapGroupDisband(this));
            actions.add(new XIVActionXCGSnapGroupOverwrite(this));
            actions.add(new XIVActionSeparator());
            actions.add(new XIVActionXCGSnapGroupRename(this));
            actions.add(new XIVActionXCGSnapGroupDelPri(this));
            actions.add(new XIVActionSeparator());
            actions.add(new XIVActionXCGSnapGroupDuplicate(this));
            actions.add(new XIVActionXCGSnapGroupDuplicateAdv(this));
            actions.add(new XIVActionSeparator());
            actions.add(new XIVActionXCGSnapGroupLock(this, true));
            actions.add(new XIVActionXCGSnapGroupLock(this, false));
            actions.add(new XIVActionSeparator());
            actions.add(new XIVActionXCGSnapGroupProperties(this));
        } else if (row instanceof SnapshotGroup) {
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
        } else {
            return null;
        }
        return actions;
    }
    
    /**
     * Acts only on drops onto an XCG row or the unassigned row. Every dragged object is cast to
     * ConsistencyGroup, so the drop depends on canImport having accepted only CGs. A target id of
     * null means the CGs go to unassigned.
     */
    @Override
    public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {
        // if it is an XCG or unassigned, perform the action
        boolean draggedToXCG = rowDraggedTo instanceof CrossSystemCG;

        if (draggedToXCG || rowDraggedTo instanceof UngroupedObject) {
            // if one of the CGs is already in an XCG, the user has to confirm
            boolean isOneCGInXCG = false;
            for (Object cg : draggedObjects) {
                if (((ConsistencyGroup) cg).isUnderCSCG()) {
                    isOneCGInXCG = true;
                    break;
                }
            }
            // If any dragged CG already belongs to a CSCG, the user must confirm; declining
            // cancels the move for all dragged CGs, not only for those.
            if (isOneCGInXCG) {
                String msg = XIVProperties.getInstance().getMessageProperty("XCG_CG_REMOVE_MANY");
                if (!MessageDialogs.confirmMessage(msg, BundleManager.getInstance().getMessage(Resource.actions, "REMOVE_CG_FROM_XCG"))) {
                    return;
                }
            }
            Long newGroupId = draggedToXCG ? ((CrossSystemCG) rowDraggedTo).getCscgId() : null;
            moveDraggedCGsToNewGroup(newGroupId, draggedObjects);
        }
    }
    
    /**
     * Copies the dragged rows into a typed list and moves them to the CSCG with the given id, or
     * to unassigned when the id is null. Only after a successful move into a CSCG does it wait for
     * the update and expand the moved CGs under that CSCG's id string; a move to unassigned
     * expands nothing.
     */
    private void moveDraggedCGsToNewGroup(Long cscgId, List<Object> cgs) {
        List<ConsistencyGroup> movedCGs = new ArrayList<>(cgs.size());
        for (Object object : cgs) {
            movedCGs.add((ConsistencyGroup) object);
        }
        boolean success = XCGUtil.moveCGsToXCG(cscgId, movedCGs);
        if (success && cscgId != null) {
            XCGUtil.waitForUpdateAndExpandCGsInXCG(this, movedCGs, cscgId.toString());
        }
    }
    
    /**
     * Accepts a drop only when all of these hold: a CSCG target is in a stable state for actions;
     * every dragged object is a ConsistencyGroup; no CG's owner system is disconnected with cached
     * data only, unmonitored, or in mode 1; the target is a CSCG or the unassigned row; no CG is
     * managed; and at least one CG is not already under the target. For example, dragging CGs that
     * are all already in CSCG 42 onto CSCG 42 is refused, and adding one unassigned CG to that
     * selection makes it allowed.
     */
    @Override
    public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
        if (rowDraggedTo instanceof CrossSystemCG) {
            CrossSystemCG cscgRow = (CrossSystemCG) rowDraggedTo;
            if (!cscgRow.isStableStateForActions()) {
                return false;
            }
        }
        
        for (Object obj : draggedObjects) {
            if (obj instanceof ConsistencyGroup) {
                // check if objects' system is disconnected
                ConsistencyGroup cg = (ConsistencyGroup) obj;
                SystemState sysState = cg.getOwnerSystemState();
                if (sysState.isSystemDisconnectedWithCacheDataAvailable() || cg.isCgBelongsToUnmonitoredSystem()
                        || sysState.getMode() == 1) {
                    return false;
                }
            } else {
                return false;
            }
        }
        // make sure it is dragged to xcg or unassigned
        if (!(rowDraggedTo instanceof CrossSystemCG) && !(rowDraggedTo instanceof UngroupedObject)) {
            return false;
        }
        // A null parent id stands for the unassigned row.
        Long parentId = rowDraggedTo instanceof CrossSystemCG ? ((CrossSystemCG) rowDraggedTo).getCscgId() : null;
        // return true if not all the dragged objects have the same actual parent
        boolean allAreUnderDraggedParent = true;
        for (Object cg : draggedObjects) {
            if (!(cg instanceof ConsistencyGroup)) {
                return false;
            }
            
            Long cscgId = ((ConsistencyGroup) cg).getCSCGId();
            // A CG is already in place when both ids are null (unassigned dropped on unassigned)
            // or when its CSCG id equals the target's id. Any other combination means the drop
            // moves it.
            if (((parentId == null && cscgId != null) || (parentId != null && !parentId.equals(cscgId)))) {
                allAreUnderDraggedParent = false;
            }
            
            // Managed CGs cannot be moved
            if (isObjectManaged(cg)) {
                return false;
            }
        }
        return !allAreUnderDraggedParent;
    }
    
    /**
     * gets the unique id of the grand parent of the row, so we can generate all dummy objects and search them in the expandCollapseHashMap.<br>
     * dummy objects belong to parents, so we set the dummy object grand parent as the parent of the parent of the dummy object.<br>
     */
    @Override
    protected String getGrandParentIdForExpandCollapse(Object obj) {
        // A CG's grandparent is its CSCG id, or its owner system id when it is unassigned. These
        // are the same ids that, with the CG set prefix, form the id of the CG set holding it.
        if (obj instanceof ConsistencyGroup) {
            ConsistencyGroup cg = (ConsistencyGroup) obj;
            if (cg.isUnderCSCG()) {
                return cg.getCSCGId().toString();
            }
            return cg.getOwnerSystemId();
        } else if (obj instanceof SnapshotGroup && !Util.isEmpty(((SnapshotGroup) obj).getCSCGId())) {
            return ((SnapshotGroup) obj).getCSCGId().toString();
        }
        return null;
    }
    
    /**
     * A snapshot group with a CSSG id uses the bare CSSG id as its parent here, unlike the
     * XSNAP_GROUP_-prefixed form of getParentUniqueIdWithoutSystem. All other rows use the base
     * rule.
     */
    @Override
    protected String getParentIdForExpandCollapse(Object object) {
        if (object instanceof SnapshotGroup) {
            Long cssgId = ((SnapshotGroup) object).getCSSGId();
            if (!Util.isEmpty(cssgId)) {
                return cssgId.toString();
            }
        }
        return super.getParentIdForExpandCollapse(object);
    }
    
    /**
     * The parent of a cross-system snapshot group is always an XCG, whatever system or parent id
     * is given.
     */
    @Override
    protected ObjectsManager.ObjectType getParentObjectType(String sysId, String parentId, ObjectsManager.ObjectType childObjectType) {
        if (ObjectsManager.ObjectType.XSNAPSHOT_GROUP.equals(childObjectType)) {
            return ObjectsManager.ObjectType.XCG;
        }
        return super.getParentObjectType(sysId, parentId, childObjectType);
    }
    
    
    @Override
    public CSVTopLevelExporter createTopLevelCSVExporter() {
        return new XCGCSVExporter();
    }
    
    
    /**
     * Exports the two top-level columns, the XCG name and its systems, for each top-level row.
     */
    public static class XCGCSVExporter extends ConsolidatedConsistencyGroupFrame.ConsistencyGroupCSVExporter {
        
        /**
         * Number of top-level CSV columns listed in getColumnsNamesForCSV. Columns with a lower
         * index get the XCG prefix in their header.
         */
        private static final int LOWER_LEVEL_COLUMNS_INDEX_START = 2;
        
        @Override
        public List<String> getColumnsNamesForCSV() {
            List<String> columnsNames = new ArrayList<>();
            columnsNames.add("GENERAL_NAME");
            columnsNames.add("XCG.SYSTEMS");
            return columnsNames;
        }
        
        /**
         * The name comes from the row's toString. For a CrossSystemCG, the systems value is the
         * names of its owner systems joined with commas; for any other top-level row, such as the
         * unassigned row, it is the row's owner system name. Every row must be an
         * XIVAbstractObject for the cast to hold.
         */
        @Override
        public List<Pair<String, String>> getDataForCSV(Object row) {
            List<Pair<String, String>> data = new ArrayList<>();
            List<String> columnsNamesForCSV = getColumnsNamesForCSV();
            
            // Values are paired with column names by position, so a new column must be added at
            // the same position in getColumnsNamesForCSV.
            int i = 0;//keep index of column. index increases according to insertions order
            
            String ownerSystemName = ((XIVAbstractObject) row).getOwnerSystemName();
            String name = row.toString();//assume that toString() of object is equals to Name column
            String xcgSystems;
            if (row instanceof CrossSystemCG) {
                String[] systemNamesArray = ((CrossSystemCG) row).getOwnerSystemsNames();
                xcgSystems = Util.arrayToString(systemNamesArray, ",", true);
            } else {
                xcgSystems = ownerSystemName;
            }
            
            data.add(new Pair<>(columnsNamesForCSV.get(i++), name));
            data.add(new Pair<>(columnsNamesForCSV.get(i++), xcgSystems));
            
            return data;
        }
        
        
        /**
         * Columns 0 and 1 get the XCG display string as their header prefix, and every later
         * column gets none.
         */
        @Override
        public String getColumnsPrefix(int columnIndex) {
            if (columnIndex < LOWER_LEVEL_COLUMNS_INDEX_START) {
                return ObjectsManager.ObjectType.XCG.getDisplayString();
            }
            return "";
        }
        
    }
    
    /**
     * Header prefixes for the lower levels, in the order CG, cross-system snapshot group, snapshot
     * group.
     */
    @Override
    protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
        return new String[]{ObjectsManager.ObjectType.CG.getDisplayString(), ObjectsManager.ObjectType.XSNAPSHOT_GROUP.getDisplayString(),
                ObjectsManager.ObjectType.SNAPSHOT_GROUP.getDisplayString()};
    }
    
    /**
     * Rows of level 1 get a run of empty values before their own, and CG set rows are left out of
     * the file entirely, so their children follow the CSCG or unassigned row directly.
     */
    @Override
    public CSVExportHelper getCSVExportHelper(CSVExportHelper.ExportedFileData exportedFileData) {
        return new CSVExportHelper(this, exportedFileData, forceExportAllTableColumns()){
            
            @Override
            public void appendValuesForRow(StringBuffer rowBuffer, Object row, int rowLevel) {
                //Pad rows of level 1 with empty values
                if (rowLevel == 1){
                    appendEmptyValuesForRow(rowBuffer);
                }
                super.appendValuesForRow(rowBuffer, row, rowLevel);
            }
            
            
            @Override
            protected boolean shouldIncludeRowAdditionalChecks(Object row, int rowLevel) {
                // The cgsets should not be included in the csv
                return !(row instanceof CGSetObject);
            }
        };
    }
    
    /**
     * Every cast to CscgAndCssgRequest in this class relies on this factory.
     */
    @Override
    protected AConsolidatedRequest getRequest() {
        return new CscgAndCssgRequest();
    }
    
    /**
     * Sets the default and exceptions for collapse/expand, according to the current expand/collapse states of the rows.
     *
     * @param request the top level request, the parameters should be added to
     */
    @Override
    protected void setExpandCollapseStateForRequest(AConsolidatedRequest request) {
        
        CscgAndCssgRequest req = (CscgAndCssgRequest) request;
        
        // Setting the data for CSCGs
        boolean topLevelState = isParentLevelExpanded(false, true);
        req.setCSCGCollapseExpandDefault(topLevelState);
        req.setSystemsCollapseExpandDefault(topLevelState);
        
        // Setting the data for CGs under CSCGs and unassigned CGs
        boolean secondLevelState = isParentLevelExpanded(false, false);
        req.setCscgCGsSetCollapseExpandDefault(secondLevelState);
        req.setSystemsCGSetsCollapseExpandDefault(secondLevelState);
        req.setCSSGCollapseExpandDefault(secondLevelState);
        
        // Add the CSCG exceptions
        ExpandCollapseExceptionsData levelExceptions = getLevelExceptions(true);
        Set<String> cscgExceptions = levelExceptions.getMultiSystemsObjectsExceptions();
        req.setCSCGCollapseExpandExceptions(cscgExceptions);
        
        // Add the unassigned CGs exceptions
        Set<String> ungroupedObjectsExceptions = levelExceptions.getUngroupedObjectsExceptions();
        req.setSystemsCollapseExpandExceptions(ungroupedObjectsExceptions);
        
        // Add the CGs exceptions. Need to break to two lists: the cgs under systems and the cgs under cscg
        levelExceptions = getLevelExceptions(false);
        Map<String, Set<ExpandCollapseExceptionsData.DummyObjectData>> dummyObjectsExceptions = levelExceptions.getDummyObjectsObjectsExceptions();
        Set<String> cgSetExceptionsSystemsAndCscg = dummyObjectsExceptions.keySet();
        
        
        // Dummy exceptions are keyed by system id. The "CROSS_SYSTEM" key holds the CSCG ids whose
        // CG set differs from the default, and these go to the request as they are. Under a real
        // system key, only the CG set whose parent id equals that system id, meaning the
        // unassigned CG set of that system, is sent, identified by the system id. For example, key
        // "S1" with parent ids {"S1"} adds "S1", and other parent ids under real systems are not
        // sent.
        Set<String> cgSetsUnderUngrouped = new HashSet<>();
        //Set the cgs set values
        for (String sysId : cgSetExceptionsSystemsAndCscg) {
            Set<ExpandCollapseExceptionsData.DummyObjectData> dummyExceptions = dummyObjectsExceptions.get(sysId);
            Set<String> parentIdSet = ExpandCollapseExceptionsData.DummyObjectData.createParentIdSet(dummyExceptions);
            if ("CROSS_SYSTEM".equals(sysId)) {
                req.setCscgCGsSetCollapseExpandExceptions(parentIdSet);
            } else {
                // Check if expand the cgs set under Ungrouped
                if (!Util.isEmpty(parentIdSet)) {
                    if (parentIdSet.contains(sysId)) {
                        cgSetsUnderUngrouped.add(sysId);
                    }
                }
            }
        }
        
        req.setSystemsCGSetsCollapseExpandExceptions(cgSetsUnderUngrouped);
        
        // Set the snap groups
        req.setCSSGCollapseExpandExceptions(levelExceptions.getMultiSystemsObjectsExceptions());
        
    }

    /**
     * Sets the data for forcing an object's children to pass the filters (means that the object will not be filtered out, but they still
     * get filtered out by filters that are directly on them).<br>
     * The second level exceptions are split between the CG sets under CSCGs and the snap groups under CSCGs.
     *
     * @param request
     */
    @Override
    protected void setParentsToIgnoreFilterForChildren(AConsolidatedRequest request) {
        
        CscgAndCssgRequest req = (CscgAndCssgRequest) request;
        
        // Getting the data for CSCGs
        ExpandCollapseExceptionsData topLevelData = getParentsToIgnoreFilterForChildrenData(true);
        Set<String> parents = topLevelData.getMultiSystemsObjectsExceptions();
        req.forcePassFilterCSCGChildren(parents);
        
        // Add the unassigned CGs exceptions
        req.forcePassFilterSystemsChildren(topLevelData.getUngroupedObjectsExceptions());
        
        
        // Getting the data for CGs under CSCGs and unassigned CGs
        ExpandCollapseExceptionsData secondLevelData = getParentsToIgnoreFilterForChildrenData(false);
        Map<String, Set<ExpandCollapseExceptionsData.DummyObjectData>> dummyObjectsExceptions = secondLevelData.getDummyObjectsObjectsExceptions();
        Set<String> cgSetExceptionsSystems = dummyObjectsExceptions.keySet();
        // keySet is a live view of the map, so the request receives its own copy.
        req.forcePassFilterSystemsCGs(new HashSet<>(cgSetExceptionsSystems));
        
        // Need to break this to two lists: the cgs under cscg and the snap group under cscg
        Set<String> multiSystemsObjectsExceptions = secondLevelData.getMultiSystemsObjectsExceptions();
        Set<String> cgSetUnderCscgExceptions = new HashSet<>();
        Set<String> snapGroupUnderCscgExceptions = new HashSet<>();
        // The multi-system exceptions mix CG sets and snap groups. A "CG_SET "-prefixed entry such
        // as "CG_SET 42" becomes CSCG id "42" for the CG set list, and any other entry is taken as
        // a CSSG id.
        for (String exception : multiSystemsObjectsExceptions) {
            if (exception.startsWith(CG_SET)) {
                cgSetUnderCscgExceptions.add(exception.substring(CG_SET.length()));
            } else {
                snapGroupUnderCscgExceptions.add(exception);
            }
        }
        req.forcePassFilterCSCGsCGs(cgSetUnderCscgExceptions);
        req.forcePassFilterCSSGChildren(snapGroupUnderCscgExceptions);
    }
    
    
    /**
     * Sets the top level sort for CSCGs and systems, and the lower levels sort for CGs, snapshot groups and CSSGs.
     *
     * @param request                      the top level request
     * @param topLevelSortAttribute        the top level attributes to sort by
     * @param lowerLevelsSortAttributes    the lower levels attributes to sort by
     */
    @Override
    protected void addSortsForRequest(AConsolidatedRequest request, List<SortDescriptor> topLevelSortAttribute,
                                      Map<ObjectsManager.ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes) {
        
        CscgAndCssgRequest req = (CscgAndCssgRequest) request;
        
        // Top-level CSCGs and systems share one sort list.
        req.setCSCGSort(topLevelSortAttribute);
        req.setSystemsSort(topLevelSortAttribute);
        // All lower levels take the list stored under the null key, so CGs, snapshot groups and
        // CSSGs sort the same way.
        req.setConsistencyGroupSort(lowerLevelsSortAttributes.get(null));
        req.setSnapshotGroupSort(lowerLevelsSortAttributes.get(null));
        req.setCSSGSort(lowerLevelsSortAttributes.get(null));
    }
    
    @Override
    protected boolean isMultiSystemsObject(Object object) {
        // CSCGs and CSSGs count as multi-system in addition to whatever the base treats as
        // multi-system.
        if (object instanceof CrossSystemCG || object instanceof CrossSystemSnapGroup) {
            return true;
        }
        return super.isMultiSystemsObject(object);
    }
    
    @Override
    public boolean doesTableHaveLevelInTree(int level) {        
        // Every tree level exists in this table.
        return true;
    }
    
    /**
     * Changes and returns the given request rather than a copy. CSCGs and systems are first
     * collapsed by default. Then only the path to this object is expanded, and the other top-level
     * branches are removed with FALSE predicates. Finally the request's system is set to the
     * object's owner system id.
     */
    @Override
    protected AConsolidatedRequest getRequestForChildrenGet(XIVAbstractObject xivObject, AConsolidatedRequest currentRequest) {
        CscgAndCssgRequest request = (CscgAndCssgRequest) currentRequest;
        
        String sysId = xivObject.getOwnerSystemId();
        
        request.setCSCGCollapseExpandDefault(false);
        request.setSystemsCollapseExpandDefault(false);
        
        // Unassigned row: expand only its system and filter out every CSCG.
        if (xivObject instanceof UngroupedObject) {
            request.setSystemsCollapseExpandExceptions(Arrays.asList(sysId));
            request.setCSCGFilter(new FieldFilterDescriptor("id", "", CommonTypes.PREDICATE_TYPE.FALSE), true);
        } else if (xivObject instanceof CrossSystemCG) {
            request.setCSCGCollapseExpandExceptions(Arrays.asList(xivObject.getUniqueId()));
            
            request.setSystemFilter(new FieldFilterDescriptor("MSMS_system-id", "", CommonTypes.PREDICATE_TYPE.FALSE), true);
            request.setCSCGFilter(
                new FieldFilterDescriptor("id", xivObject.getUniqueId(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING), true);
        } else if (xivObject instanceof CGSetObject) {
            request.setCscgCGsSetCollapseExpandDefault(true);
            request.setSystemsCGSetsCollapseExpandDefault(true);
            // The actual parent of the CG set: either a CSCG or the owner system (ungrouped)
            String parentIdOfCGSet = getParentUniqueIdWithoutSystem(xivObject);
            
            // Relies on the CG set having a non-null owner system id.
            boolean isParentIsUngroupedCgObject = xivObject.getOwnerSystemId().equals(parentIdOfCGSet);
            if (isParentIsUngroupedCgObject) {
                request.setSystemsCollapseExpandExceptions(Arrays.asList(sysId));
                request.setCSCGFilter(new FieldFilterDescriptor("id", "", CommonTypes.PREDICATE_TYPE.FALSE), true);
            } else {
                request.setCSCGCollapseExpandExceptions(Arrays.asList(parentIdOfCGSet));
                
                request.setSystemFilter(new FieldFilterDescriptor("id", "", CommonTypes.PREDICATE_TYPE.FALSE), true);
                request.setCSCGFilter(new FieldFilterDescriptor("id", parentIdOfCGSet, CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING),
                    true);
                request.setCSSGFilter(new FieldFilterDescriptor("id", "", CommonTypes.PREDICATE_TYPE.FALSE), true);
            }
        } else if (xivObject instanceof CrossSystemSnapGroup) {
            request.setCSSGCollapseExpandDefault(false);
            request.setCSSGCollapseExpandExceptions(Arrays.asList(xivObject.getUniqueId()));
            String parentIdOfSG = getParentUniqueIdWithoutSystem(xivObject);
            request.setCSCGCollapseExpandExceptions(Arrays.asList(parentIdOfSG));
            
            
            request.setSystemFilter(new FieldFilterDescriptor("MSMS_system-id", "", CommonTypes.PREDICATE_TYPE.FALSE), true);
            // Don't show the CG sets when trying to filter by snap group too
            request.hideCGSets();
            request.setCSSGFilter(new FieldFilterDescriptor("id", xivObject.getUniqueId(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING),
                true);
            
            request.setCSCGFilter(new FieldFilterDescriptor("id", parentIdOfSG, CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING), true);
        }
        
        
        
        
        request.setSystem(sysId);
        return request;
    }
    
    /**
     * For a CSCG, or for a CG set or CSSG whose parent row in the table is a CSCG, queries only
     * those of the CSCG's owner systems that are also selected and connected. If none are, no
     * system is added. Every other case uses the base rule.
     */
    @Override
    protected void addChildrenReqSystemsToQuery(XIVAbstractObject xivObject, QueryObjects query) {
        
        if (xivObject instanceof CrossSystemCG) {
            // query only the XCG's systems that are selected and connected
            List<String> ownerSystemsIds = ((CrossSystemCG) xivObject).getOwnerSystemsIds();
            Collection<String> selectedConnectedSystemsIds = SystemSelectionManager.getSelectedConnectedSystemsIds(-1);
            for (String sysId : ownerSystemsIds) {
                if (selectedConnectedSystemsIds.contains(sysId)) {
                    query.addSystemIdToQuery(sysId);
                }
            }
        } else if ((xivObject instanceof CGSetObject) || (xivObject instanceof CrossSystemSnapGroup)) {
            Object rowObjectParent = getTable().getRowObjectParent(xivObject);
            if (rowObjectParent instanceof CrossSystemCG) {
                // CGSets under CSCG and cssg under CSCG needs the systems of the CSCG 
                List<String> ownerSystemsIds = ((CrossSystemCG) rowObjectParent).getOwnerSystemsIds();
                Collection<String> selectedConnectedSystemsIds = SystemSelectionManager.getSelectedConnectedSystemsIds(-1);
                for (String sysId : ownerSystemsIds) {
                    if (selectedConnectedSystemsIds.contains(sysId)) {
                        query.addSystemIdToQuery(sysId);
                    }
                }
            } else {
                super.addChildrenReqSystemsToQuery(xivObject, query);
            }
            
        } else {
            super.addChildrenReqSystemsToQuery(xivObject, query);
        }
    }
    
    @Override
    protected CommonTypes.CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder() {
        return COUNT_TYPES;
    }
    
    /**
     * Cross-system CGs and snap groups get their own counter labels, and other types use the base
     * labels.
     */
    @Override
    protected String getDisplayStringForType(CommonTypes.CONSOLIDATED_OBJECT_TYPE type) {
        if (CommonTypes.CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP.equals(type)) {
            return BundleManager.getInstance().getMessage(Resource.labels, "XCG_COUNTER");
        }
        if (CommonTypes.CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP.equals(type)) {
            return BundleManager.getInstance().getMessage(Resource.labels, "CSSG_COUNTER");
        }
        return super.getDisplayStringForType(type);
    }
    
    
    
    /**
     * Placeholder row that groups the CGs of one CSCG, or the unassigned CGs of one system.
     * setIndex stores the CG_SET prefix in front of the given value, and getParentUniqueId drops
     * the prefix's length from the unique id again. For example, setIndex("42") gives id "CG_SET
     * 42", whose parent id is "42".
     */
    public static class CGSetObject extends XIVLogicalObject {
        
        private static final long serialVersionUID = 12L;
        
        public String getParentUniqueId() {
            return getUniqueId().substring(CG_SET.length());
        }
        
        @Override
        @Attribute("id")
        public void setIndex(String index) {
            super.setIndex(CG_SET + index);
        }
    
    
        
        /**
         * Returns the raw prefix; the name column shows the translated label instead.
         */
        @Override
        public String getName() {
            return CG_SET;
        }
    }
    
    
    /**
     * For XCG and XSNAPSHOT_GROUP, builds objects from the ids alone: each id from every system
     * set becomes an object owned by "CROSS_SYSTEM" with the matching type, whichever system key
     * it was listed under. The filter attribute is not consulted for these two types, and the
     * objects are collected in a HashSet. Every other type goes to the base lookup.
     */
    @Override    
    public Collection<XIVAbstractObject> getRealObjectsByIds(Map<String, Set<String>> valuesForFilterBySystem, String attributeToFilterBy, ObjectsManager.ObjectType type) {
        if (ObjectsManager.ObjectType.XCG.equals(type)) {
            Collection<XIVAbstractObject> objects = new HashSet<>();     

            for (Set<String> set : valuesForFilterBySystem.values()) {
                 for (String xcgId : set) { 
                    CrossSystemCG xcg = new CrossSystemCG();
                    xcg.setIndex(xcgId);   
                    xcg.setOwnerSystemId("CROSS_SYSTEM");
                    xcg.setObjectTypeEnum(ObjectsManager.ObjectType.XCG);
                    objects.add(xcg);
                }
            }
            
            return objects;
        }
        else if (ObjectsManager.ObjectType.XSNAPSHOT_GROUP.equals(type)) { 
            
            Collection<XIVAbstractObject> objects = new HashSet<>();   
            
            for (Set<String> set : valuesForFilterBySystem.values()) {
                 for (String cssgId : set) {                     
                    CrossSystemSnapGroup cssg = new CrossSystemSnapGroup();
                    cssg.setIndex(cssgId);          
                    cssg.setOwnerSystemId("CROSS_SYSTEM");
                    cssg.setObjectTypeEnum(ObjectsManager.ObjectType.XSNAPSHOT_GROUP);
                    objects.add(cssg);
                }
            }
            return objects;            
        }
        
        return super.getRealObjectsByIds(valuesForFilterBySystem,attributeToFilterBy,type);        
    }
}
