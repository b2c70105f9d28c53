/*
 * Shows hosts grouped under performance classes in a two-level tree table and offers actions to
 * create, edit, rename and delete groups, move hosts between groups and open group statistics. The
 * constructor registers the HOST and PERF_CLASS_GROUP object types, and updateModel builds the
 * tree from those same two types: groups on the top level and hosts attached under the group their
 * class name points to. On every refresh the rows are rebuilt and the group renderer's bar scale
 * is recomputed. getRowsActions picks actions by what kind of rows are selected, and each action's
 * isEnabled re-checks the selection and sets a reason id when it returns false. Add, edit and
 * rename run through performAction and delete runs through deleteObject; those paths read the
 * table's current selection rather than the action's own element.
 */
package com.obtaren.host;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.host.actions.ActionHostProperties;
import com.obtaren.host.actions.XIVActionQOSGroupProperties;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.perfClass.PerformanceClassUtils;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.CompareTypes;
import com.obtaren.xtable.PerfClassRowRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.XTreeLevelInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * The multi-command callbacks and actionPerformed have empty bodies, so this frame does nothing
 * with those notifications.
 */
public class PerformanceClassXFrame extends XIVAbstractInternalFrameWithXTable implements ActionListener,
        MultipleCommandUserInterface {

    private static final long serialVersionUID = 12L;

    private final static Logger log = Logger.getLogger(PerformanceClassXFrame.class);

    /**
     * The two types added here are the ones updateModel's tree levels are built from, so both must
     * stay registered for the groups level and the hosts level to have objects.
     */
    public PerformanceClassXFrame(String accessibleName) {
        super(false, accessibleName);
        typesToLoad.add(ObjectsManager.ObjectType.HOST);
        typesToLoad.add(ObjectsManager.ObjectType.PERF_CLASS_GROUP);
    }

    /**
     * updateModel checks this same feature against the selected systems and hides the data when
     * none of them supports it.
     */
    @Override
    public List<FeatureSupport.Feature> getRequiredFeatures() {
        ArrayList<FeatureSupport.Feature> features = new ArrayList<FeatureSupport.Feature>();
        features.add(FeatureSupport.Feature.QosPerformenceClass);
        return features;
    }

    /**
     * updateModel casts the table's top-level renderer to PerfClassRowRenderer to rescale its
     * bars, so the renderer type returned here and that cast must stay in step.
     */
    @Override
    public AbstractRowRenderer getTallRowRendererForTableInit() {
        return new PerfClassRowRenderer();
    }

    /**
     * Both columns take their values only from Host rows. Group rows and the unlimited row get an
     * empty string and no icon here.
     */
    @Override
    protected void setModelColumns() {
        XTableModel model = getModel();
        model.addColumn(new AbstractXColumn("GENERAL_NAME", 200, AbstractXColumn.XVisibility.ALWAYS) {

            @Override
            public Object getValue(Object row) {
                if (row instanceof Host) {
                    return ((Host) row).getName();
                }
                return "";
            }

            @Override
            public ImageIcon getRowIcon(Object row) {
                if (row instanceof Host) {
                    return XIVImages.hostSmall;
                }
                return null;
            }
        });

        model.addColumn(new AbstractXColumn("HOSTS.CLUSTER", 100, AbstractXColumn.XVisibility.USER) {

            @Override
            public Object getValue(Object row) {
                if (row instanceof Host) {
                    return ((Host) row).getCluster();
                }
                return "";
            }

        });

        // The system column is added only when more than one system can be selected at a time,
        // because with a single system it would show the same value on every row.
        if (!SystemSelectionManager.isSingleSelectionMode()) {
            addSystemColumn();
        }
    }

    /**
     * Builds the sorters for the top-level group rows, keyed by column id. LinkedHashMap keeps the
     * IOPS sorter ahead of the bandwidth sorter. Both sorters compare the per-machine limit from
     * PerformanceClassUtils after intValue(), and any row that is not a PerformanceClass, such as
     * the unlimited row, counts as 0. For example, a group with a 500 IOPS limit against the
     * unlimited row compares 500 with 0.
     */
    @Override
    protected Map<String, XIVComparator> getTopLevelSorters() {
        Map<String, XIVComparator> sorters = new LinkedHashMap<String, XIVComparator>();
        Comparator<Object> performanceClassByBarMaxValueComparator = new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // One of the groups is the unlimited group so no use in checking its value
                Integer value1 = 0;
                Integer value2 = 0;
                if (o1 instanceof PerformanceClass) {
                    value1 = PerformanceClassUtils.getMaxIoRatePerMachine(((PerformanceClass) o1)).intValue();
                }
                if (o2 instanceof PerformanceClass) {
                    value2 = PerformanceClassUtils.getMaxIoRatePerMachine(((PerformanceClass) o2)).intValue();
                }
                return CompareTypes.compareByInteger(value1, value2);
            }
        };

        // The key must match the id of the column this sorter belongs to, and Integer.class
        // declares the compared value type.
        sorters.put("HRL_IOPS_LIMIT", new XIVComparator(performanceClassByBarMaxValueComparator, null, Integer.class));

        // Works like the IOPS comparator but reads the bandwidth limit, so non-group rows also
        // count as 0 here.
        Comparator<Object> performanceClassByBWLimitComparator = new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // One of the groups is the unlimited group so no use in checking its value
                Integer value1 = 0;
                Integer value2 = 0;
                if (o1 instanceof PerformanceClass) {
                    value1 = PerformanceClassUtils.getMaxBwRatePerMachine(((PerformanceClass) o1)).intValue();
                }
                if (o2 instanceof PerformanceClass) {
                    value2 = PerformanceClassUtils.getMaxBwRatePerMachine(((PerformanceClass) o2)).intValue();
                }
                return CompareTypes.compareByInteger(value1, value2);

            }
        };

        sorters.put("HRL_BANDWIDTH_LIMIT",
                new XIVComparator(performanceClassByBWLimitComparator, null, Integer.class));
        return sorters;
    }

    @Override
    public XTable getTable() {
        return (super.getTable());
    }

    /**
     * Rebuilds the table from the loaded objects on every call. Only the first call creates the
     * tree builder, which is then kept in the inherited treeBuilder field and reused.
     */
    @Override
    protected void updateModel() {
        Collection<SystemState> supportedSystems = FeatureSupport.Feature.QosPerformenceClass
                .getSupportedSystems(getSelectedSystems());
        // If no selected system supports the feature, hideData hides the rows and the method
        // returns before any tree is built, so the renderer's bar scale is left untouched.
        final boolean supported = !supportedSystems.isEmpty();
        getModel().hideData(!supported, true);
        if (!supported) {
            return;
        }

        // The levels are added in the order they nest: groups first, then hosts as their children.
        if (treeBuilder == null) {
            treeBuilder = new XTreeBuilder();

            XTreeLevel groupsLevel = new XTreeLevel();
            groupsLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.PERF_CLASS_GROUP));

            XTreeLevel hostsLevel = new XTreeLevel();
            // A host is linked to its parent by looking up its group's unique id from the class
            // name stored on the host.
            hostsLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.HOST) {
                @Override
                public String getParentUniqueId(XIVAbstractObject obj) {
                    String performanceClassName = ((Host) obj).getPerformanceClass();
                    // A null class name or the literal "none" means the host belongs to no group,
                    // so it gets no parent.
                    if (performanceClassName == null || performanceClassName.equals("none")) {
                        return null;
                    }
                    XIVLogicalObject objectByName = null;
                    // In demo mode the group is found by a filter that compares the stored name
                    // with each group's toString(). Otherwise it is looked up by name as a
                    // consolidated PERF_CLASS object.
                    if (XIVPortal.isDemoMode()) {
                        objectByName = (XIVLogicalObject) ObjectsManager.getInstance().getObjectByFilter(
                                obj.getOwnerSystemState(), ObjectsManager.ObjectType.PERF_CLASS_GROUP,
                                performanceClassName,
                                new ObjectsFilter<XIVAbstractObject>() {

                                    @Override
                                    public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
                                        return searchVal.equals(obj.toString());
                                    }

                                });

                    } else {
                        objectByName = ObjectsManager.getInstance().getObjectByName(obj.getOwnerSystemState(),
                                CommonTypes.CONSOLIDATED_OBJECT_TYPE.PERF_CLASS, performanceClassName);
                    }
                    // A class name that matches no loaded group is handled like a host with no
                    // class: it gets a null parent.
                    return objectByName == null ? null : objectByName.getUniqueId();
                }
            });

            treeBuilder.addLevel(groupsLevel);
            treeBuilder.addLevel(hostsLevel);

        }

        // The unlimited group name is passed to buildTree. Elsewhere in this frame, the row equal
        // to, or printing as, that name is treated as the unlimited group.
        getModel().setTreeRoot(treeBuilder.buildTree(getObjectsQuery(), Constants.UNLIMITED_GROUP_NAME));

        // After the rows are rebuilt, the bar scale is reset and then given every top-level group,
        // so that all bars are drawn against the largest one.
        PerfClassRowRenderer topLevelRowRenderer = (PerfClassRowRenderer) table.getTopLevelRowRenderer();
        List rows = model.getRows();

        topLevelRowRenderer.initMaxBarWidth();
        for (Object row : rows) {
            // Host rows and the unlimited row are skipped, so only real groups affect the bar
            // scale.
            if (!model.isTopLevelRow(row) || !(row instanceof PerformanceClass)) {
                continue;
            }
            topLevelRowRenderer.setMaxBarWidthIfGreater((PerformanceClass) row);
        }
    }

    @Override
    protected void updateToolbarState() {

    }

    /**
     * Only the add-group action sits on the toolbar. It is built with a null selection because its
     * isEnabled uses the frame's selected system, not the selected rows.
     */
    @Override
    protected List<XIVAction<?>> getToolbarActions() {
        List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(getAddGroupAction(null));
        return (actions);
    }

    /**
     * With one selected row, a group gets edit, delete, rename, remove-all-hosts, statistics and
     * properties; a host gets remove, add and properties; the unlimited row gets statistics only.
     * With several rows, the two flags below decide. Only hosts gives remove and add, and only
     * groups or unlimited rows gives statistics. For example, two hosts get remove and add, a
     * group plus the unlimited row get statistics, and a host plus a group get nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
        List<XIVAction> actions = new ArrayList<XIVAction>();
        // An empty selection takes the else branch. There the loop never runs and both flags stay
        // true, so isOnlyHost wins and the host actions are offered.
        if (selectedRowObjects.size() == 1) {
            Object row = selectedRowObjects.get(0);
            if (row instanceof PerformanceClass) {
                actions.add(getEditGroupAction(selectedRowObjects));
                actions.add(getDeleteGroupAction(selectedRowObjects));
                actions.add(getRenameGroupAction(selectedRowObjects));
                actions.add(new XIVActionSeparator());
                actions.add(getRemoveAllHostAction(selectedRowObjects));
                actions.add(getStatisticsForGroupAction(selectedRowObjects));
                actions.add(new XIVActionSeparator());
                actions.add(new XIVActionQOSGroupProperties(this));
            } else if (row instanceof Host) {
                actions.add(getRemoveHostAction(selectedRowObjects));
                actions.add(getAddHostAction(selectedRowObjects));
                actions.add(new XIVActionSeparator());
                actions.add(new ActionHostProperties(this));
            } else if (row.toString().equals(Constants.UNLIMITED_GROUP_NAME)) {
                actions.add(getStatisticsForGroupAction(selectedRowObjects));
            }
        } else {
            boolean isOnlyHost = true;
            boolean isOnlyHostsGroup = true;
            for (Object row : selectedRowObjects) {
                // The unlimited row is not a PerformanceClass, so it is recognised by its printed
                // name and counted as a group here.
                if (row instanceof PerformanceClass || row.toString().equals(Constants.UNLIMITED_GROUP_NAME)) {
                    isOnlyHost = false;
                    continue;
                }
                if (row instanceof Host) {
                    isOnlyHostsGroup = false;
                }
            }
            if (isOnlyHost) {
                actions.add(getRemoveHostAction(selectedRowObjects));
                actions.add(getAddHostAction(selectedRowObjects));
            }
            else if (isOnlyHostsGroup) {
                actions.add(getStatisticsForGroupAction(selectedRowObjects));

            }
        }
        return actions;
    }

    /**
     * Builds the action for taking hosts out of their group.
     */
    private XIVAction<List> getRemoveHostAction(List<?> selectedRowObjects) {
        XIVAction retval = new XIVAction<List>(Constants.TOOLBAR_REMOVE_HOST_HRL_GROUP, selectedRowObjects,
                Constants.TOOLBAR_REMOVE_HOST_HRL_GROUP, XIVPreloadImages.barIconConfigure) {
            @Override
            public void doActionPerformed(ActionEvent e) {
            }

            // With one row, only a host that has a class enables the action. A group sets a
            // reason, and any other row returns false with no reason. With several rows, any host
            // without a class or any group disables it, and other rows are ignored. Only null
            // counts as having no class here, unlike the tree builder, which also treats "none"
            // that way.
            @Override
            public boolean isEnabled() {
                if (!super.isEnabled()) {
                    return (false);
                }
                List<Object> list = getElement();
                if (list.size() == 1) {
                    Object object = list.get(0);
                    if (object instanceof Host) {
                        Host host = (Host) object;
                        if (host.getPerformanceClass() != null) {
                            return (true);
                        }
                        setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_CANNOT_REMOVE_NO_GROUP, ((Host) object).getName());
                    } else if (object instanceof PerformanceClass) {
                        String groupname = ((PerformanceClass) object).getName();
                        setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_GROUP_SELECTED, groupname);
                    }
                    return (false);
                }
                for (Object object : list) {
                    if (object instanceof Host) {
                        Host host = (Host) object;
                        if (host.getPerformanceClass() == null) {
                            setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_CANNOT_REMOVE_NO_GROUP,
                                    ((Host) object).getName());
                            return (false);
                        }
                    } else if (object instanceof PerformanceClass) {
                        String groupname = ((PerformanceClass) object).getName();
                        setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_GROUP_SELECTED, groupname);
                        return (false);
                    }
                }

                return (true);
            }
        };
        return (retval);
    }

    private SystemState getSystemFromSelectedObject(List<?> selectedRowObjects) {
        // Only the first selected row decides the system. An empty list and rows that are not
        // XIVAbstractObject, such as the unlimited label, fall back to the globally selected
        // system.
        Object selectedRowObject = selectedRowObjects.isEmpty() ? null : selectedRowObjects.iterator().next();
        if (selectedRowObject instanceof XIVAbstractObject) {
            return ((XIVAbstractObject) selectedRowObject).getOwnerSystemState();
        } else {
            return (XIVState.getSelectedSystem());
        }
    }

    /**
     * Builds the action that hands the selected hosts to
     * PerformanceClassUtils.addObjectsToPerfClass.
     */
    private XIVAction<List> getAddHostAction(List<?> selectedRowObjects) {
        XIVAction retval = new XIVAction<List>(Constants.TOOLBAR_ADD_HOST_HRL_GROUP, selectedRowObjects,
                Constants.TOOLBAR_ADD_HOST_HRL_GROUP, XIVPreloadImages.barIconConfigure) {
            @Override
            public void doActionPerformed(ActionEvent e) {
                List list = getElement();
                PerformanceClassUtils.addObjectsToPerfClass(list, null, false);
            }

            // Gathers every group on the system of the first selected row, then drops each
            // selected host's current group from that list, and stays enabled only if at least one
            // group is left. For example, with groups A and B, selecting a host in A leaves B, so
            // the action is enabled. Selecting one host in A and one in B leaves nothing and sets
            // NO_HRL_GROUP_AVAILABLE.
            @Override
            public boolean isEnabled() {
                if (!super.isEnabled()) {
                    return (false);
                }
                List<?> list = getElement();
                SystemState system = PerformanceClassXFrame.this.getSystemFromSelectedObject(list);
                // The groups are copied into a new list so that the removals below change only
                // this local candidate list.
                Collection<XIVAbstractObject> hrlGroupsToChooseFrom = new ArrayList<XIVAbstractObject>(ObjectsManager
                        .getInstance().getObjectsByType(system, ObjectsManager.ObjectType.PERF_CLASS_GROUP));
                if (hrlGroupsToChooseFrom.size() == 0) {
                    setReasonId(ActionReasons.ReasonIDs.NO_HRL_GROUP);
                    return (false);
                }
                for (Object object : list) {
                    if (object instanceof PerformanceClass) {
                        String groupname = ((PerformanceClass) object).getName();
                        setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_GROUP_SELECTED, groupname);
                        return (false);
                    }

                    // Every row that is not a group is cast to Host. getRowsActions offers this
                    // action only for selections that contain no group or unlimited row, which
                    // keeps that cast valid.
                    String performanceClass = ((Host) object).getPerformanceClass();
                    if (performanceClass != null) {
                        PerformanceClass oldGroup = (PerformanceClass) ObjectsManager.getInstance().getObjectByName(
                                system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.PERF_CLASS, performanceClass);
                        // A class name that resolves to no group gives remove(null), which changes
                        // nothing.
                        hrlGroupsToChooseFrom.remove(oldGroup);
                    }
                }

                if (hrlGroupsToChooseFrom.size() == 0) {
                    setReasonId(ActionReasons.ReasonIDs.NO_HRL_GROUP_AVAILABLE);
                    return (false);
                }
                return (true);
            }
        };
        return (retval);
    }

    /**
     * Builds the action for removing every host from one group.
     */
    private XIVAction<List> getRemoveAllHostAction(List<?> selectedRowObjects) {
        XIVAction retval = new XIVAction<List>(Constants.TOOLBAR_REMOVE_ALL_HOSTS_HRL_GROUP, selectedRowObjects,
                Constants.TOOLBAR_REMOVE_ALL_HOSTS_HRL_GROUP, XIVPreloadImages.barIconConfigure) {
            @Override
            public void doActionPerformed(ActionEvent e) {
            }

            // Enabled only when exactly one row is selected and it is a group that still has
            // hosts. A host row or an empty group sets its own reason, and several rows set
            // HRL_GROUP_MULT_GROUP_SELECTED.
            @Override
            public boolean isEnabled() {
                if (!super.isEnabled()) {
                    return (false);
                }
                List<?> list = getElement();
                if (list.size() == 1) {
                    Object object = list.get(0);
                    if (object instanceof Host) {
                        Host host = (Host) object;
                        setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_HOST_SELECTED, host.getName());
                    } else if (object instanceof PerformanceClass) {
                        PerformanceClass group = (PerformanceClass) object;
                        String[] hosts = PerformanceClassUtils.getHostsOfGroupByName(group.getOwnerSystemState(),
                                group.getName());
                        if (hosts.length != 0) {
                            return (true);
                        }
                        setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_EMPTY_GROUP, group.getName());
                    }
                } else {
                    setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_MULT_GROUP_SELECTED);
                }
                return (false);
            }

            @Override
            public boolean isPermanent() {
                return (true);
            }
        };

        return (retval);
    }

    /**
     * Builds the edit action. Its run path goes through performAction(EDIT_HRL), which casts the
     * table's selected row, so isEnabled allows it only for a single group row.
     */
    private XIVAction<List> getEditGroupAction(List<?> selectedRowObjects) {
        XIVAction retval = new XIVAction<List>(Constants.TOOLBAR_EDIT_HRL_GROUP, selectedRowObjects,
                Constants.TOOLBAR_EDIT_HRL_GROUP, XIVPreloadImages.barIconConfigure) {
            @Override
            public void doActionPerformed(ActionEvent e) {
                PerformanceClassXFrame.this.performAction(XIVToolBarActions.ToolBarAction.EDIT_HRL);
            }

            // Only a single group enables editing. A single host sets a reason, while other rows
            // and multiple selections return false with no reason.
            @Override
            public boolean isEnabled() {
                if (!super.isEnabled()) {
                    return (false);
                }

                List<?> list = getElement();
                if (list.size() == 1) {
                    Object object = list.get(0);
                    if (object instanceof PerformanceClass) {
                        return (true);
                    } else if (object instanceof Host) {
                        String hostname = ((Host) object).getName();
                        setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_HOST_SELECTED, hostname);
                    }
                }
                return (false);
            }

            @Override
            public boolean isPermanent() {
                return (true);
            }
        };
        return (retval);
    }

    /**
     * Builds the rename action, with the same single-group rule as edit, and runs it through
     * performAction(RENAME_HRL).
     */
    private XIVAction<List> getRenameGroupAction(List<?> selectedRowObjects) {
        XIVAction retval = new XIVAction<List>(Constants.TOOLBAR_RENAME_HRL_GROUP, selectedRowObjects,
                Constants.TOOLBAR_RENAME_HRL_GROUP, XIVPreloadImages.barIconConfigure) {
            @Override
            public void doActionPerformed(ActionEvent e) {
                PerformanceClassXFrame.this.performAction(XIVToolBarActions.ToolBarAction.RENAME_HRL);
            }

            @Override
            public boolean isEnabled() {
                if (!super.isEnabled()) {
                    return (false);
                }

                List<?> list = getElement();
                if (list.size() == 1) {
                    Object object = list.get(0);
                    if (object instanceof PerformanceClass) {
                        return (true);
                    } else if (object instanceof Host) {
                        String hostname = ((Host) object).getName();
                        setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_HOST_SELECTED, hostname);
                    }
                }
                return (false);
            }

            @Override
            public boolean isPermanent() {
                return (true);
            }
        };
        return (retval);
    }

    /**
     * Builds the delete action, which runs deleteObject and so acts on the table's selected row.
     */
    private XIVAction<List> getDeleteGroupAction(List<?> selectedRowObjects) {
        XIVAction retval = new XIVAction<List>(Constants.TOOLBAR_DELETE_HRL_GROUP, selectedRowObjects,
                Constants.TOOLBAR_DELETE_HRL_GROUP, XIVPreloadImages.barIconConfigure) {
            @Override
            public void doActionPerformed(ActionEvent e) {
                PerformanceClassXFrame.this.deleteObject();
            }

            // A single group can be deleted only when it has no hosts. A group with hosts sets
            // HRL_GROUP_FULL_GROUP, and a host sets HRL_GROUP_HOST_SELECTED.
            @Override
            public boolean isEnabled() {
                if (!super.isEnabled()) {
                    return (false);
                }

                List<?> list = getElement();
                if (list.size() == 1) {
                    Object object = list.get(0);
                    if (object instanceof PerformanceClass) {
                        PerformanceClass group = (PerformanceClass) object;
                        String[] hosts = PerformanceClassUtils.getHostsOfGroupByName(group.getOwnerSystemState(),
                                group.getName());
                        if (hosts.length == 0) {
                            return (true);
                        }
                        String groupname = group.getName();
                        setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_FULL_GROUP, groupname);
                    } else if (object instanceof Host) {
                        String hostname = ((Host) object).getName();
                        setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_HOST_SELECTED, hostname);
                    }
                }
                return (false);
            }

            @Override
            public boolean isPermanent() {
                return (true);
            }
        };
        return (retval);
    }

    /**
     * Builds the statistics action, which opens the statistics view for the selected groups.
     */
    private XIVAction<List> getStatisticsForGroupAction(List<?> selectedRowObjects) {
        XIVAction retval = new XIVAction<List>(Constants.TOOLBAR_HRL_GROUP_SHOW_STATISTICS, selectedRowObjects,
                Constants.TOOLBAR_HRL_GROUP_SHOW_STATISTICS, XIVPreloadImages.barIconConfigure, true) {
            @Override
            public void doActionPerformed(ActionEvent e) {
                PerformanceClassXFrame.this.showStatisticsForGroup();
            }

            // With one row, only a group that has hosts enables it. The unlimited row returns
            // false without a reason. With several rows the action is enabled after the base
            // check, because getRowsActions offers it only when no host is selected.
            @Override
            public boolean isEnabled() {
                if (!super.isEnabled()) {
                    return (false);
                }

                List<?> list = getElement();
                if (list.size() == 1) {
                    Object object = list.get(0);
                    if (object instanceof Host) {
                        setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_HOST_SELECTED, ((Host) object).getName());
                    } else if (object instanceof PerformanceClass) {
                        PerformanceClass group = (PerformanceClass) object;
                        String[] hosts = PerformanceClassUtils.getHostsOfGroupByName(group.getOwnerSystemState(),
                                group.getName());
                        if (hosts.length != 0) {
                            return (true);
                        }
                        setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_EMPTY_GROUP, group.getName());
                    } else if (object.toString().equals(Constants.UNLIMITED_GROUP_NAME)) {
                        return (false);
                    }

                    return (false);
                }
                return (true);
            }

            @Override
            public boolean isPermanent() {
                return (true);
            }
        };
        return (retval);
    }

    /**
     * Builds the add-group action. It is enabled only when the selected system supports
     * performance classes and one more class still fits under the system's limit.
     */
    private XIVAction<List> getAddGroupAction(List<?> selectedRowObjects) {
        XIVAction retval = new XIVAction<List>(Constants.TOOLBAR_ADD_HRL_GROUP, selectedRowObjects,
                Constants.TOOLBAR_ADD_HRL_GROUP, XIVImages.barIconAddUserGroup) {
            @Override
            public void doActionPerformed(ActionEvent e) {
                PerformanceClassXFrame.this.performAction(XIVToolBarActions.ToolBarAction.ADD_HRL);
            }

            @Override
            public boolean isEnabled() {
                if (!super.isEnabled()) {
                    return (false);
                }
                SystemState system = PerformanceClassXFrame.this.getSelectedSystem();
                boolean supported = FeatureSupport.Feature.QosPerformenceClass.isSupported(system);
                if (!supported) {
                    setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_VERSION);
                    return false;
                }

                // Adding one must not pass the maximum. For example, with a maximum of 16, a total
                // of 15 gives 16 > 16, which is false, so the action stays enabled; a total of 16
                // gives 17 > 16 and sets MAX_OBJECTS_REACHED.
                if ((system.getPerfClassTotal() + 1)
                        > XIVState.getSystemDefs(system).getMaxPerformanceClasses().intValue()) {
                    setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "Performance Classes",
                            XIVState.getSystemDefs(system).getMaxPerformanceClasses() + "");
                    return (false);
                }

                return (true);
            }
        };
        return (retval);
    }

    /**
     * Deletes only when the table's selected row is a group. Any other selection does nothing.
     */
    @Override
    public void deleteObject() {

        Object selectedRow = getTable().getSelectedRowObject();
        if (selectedRow instanceof PerformanceClass) {
            PerformanceClassUtils.deletePerfClass((PerformanceClass) selectedRow, this);
        }
    }

    /**
     * Collects the selected group rows and ignores host and unlimited rows. system ends up as the
     * owner of the last group collected, and its machine name picks the statistics frame. The
     * chart layout is updated before the switch, and the chart is refreshed only after the frame
     * has been given the group list.
     */
    public void showStatisticsForGroup() {
        List<Object> selectedRows = getTable().getSelectedRowObjects();
        SystemState system = null;
        List<PerformanceClass> hrlGroups = new ArrayList<PerformanceClass>(selectedRows.size());
        for (Object row : selectedRows) {
            if (row instanceof PerformanceClass) {
                hrlGroups.add((PerformanceClass) row);
                system = (((PerformanceClass) row).getOwnerSystemState());
            }
        }
        system.updateChartLayout(0);
        XIVPortal.switchToFrame(system.getMachineName(), XIVLayout.STATISTICS_FRAME, hrlGroups);
        XIVDesktop.getInstance().getStatisticsFrame().refreshChart();
    }

    /**
     * Routes toolbar commands to PerformanceClassUtils. Edit and rename cast the table's selected
     * row to PerformanceClass, so callers must make sure a group is selected, as the edit and
     * rename actions' isEnabled does. Any other action value is only logged as an error.
     */
    public void performAction(XIVToolBarActions.ToolBarAction action) {
        switch (action) {
        case ADD_HRL: {
            PerformanceClassUtils.createPerfClass(getSelectedSystem(), this, false);
            break;
        }
        case EDIT_HRL: {
            PerformanceClassUtils.editPerfClass((PerformanceClass) getTable().getSelectedRowObject(), this);
            break;
        }
        case RENAME_HRL: {
            PerformanceClassUtils.renamePerfClass((PerformanceClass) getTable().getSelectedRowObject(), this);
            break;
        }
        default: {
            log.error("Invalid action " + action);
        }
        }
    }

    @Override
    public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results) {
        // No implementation required
    }

    @Override
    public void handleMultiCommandError(Exception e) {
        // No implementation required
    }

    @Override
    public String getFrameTitle() {
        return Constants.TITLE_QOS_PERFORMANCE_CLASS;
    }

    /**
     * Returns the title as a fixed string matching the constant's name, as the counterpart of
     * getFrameTitle's value.
     */
    @Override
    protected String getFrameTitleNotTranslated() {
        return "TITLE_QOS_PERFORMANCE_CLASS";
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {

    }

    /**
     * A drop is accepted only after the base check passes, onto a group or the unlimited row, and
     * only when every dragged object is a host not already in the target. For example, a host of
     * class "Gold" dropped on the Gold group is refused. A host with a null class passes the name
     * test for any target.
     */
    @Override
    public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
        if (!super.canImport(rowDraggedTo, draggedObjects)) {
            return false;
        }
        // Unlike the toString() checks elsewhere, the unlimited target here must itself equal the
        // name constant.
        if (!(rowDraggedTo instanceof PerformanceClass) && !Constants.UNLIMITED_GROUP_NAME.equals(rowDraggedTo)) {
            return false;
        }

        // The target is compared by name for a group and by UNLIMITED_GROUP_NAME for the
        // unlimited row.
        String groupName = (rowDraggedTo instanceof PerformanceClass) ? ((PerformanceClass) rowDraggedTo)
                .getName() : Constants.UNLIMITED_GROUP_NAME;
        for (Object object : draggedObjects) {
            if (!(object instanceof Host)) {
                return false;
            }
            if (groupName.equals(((Host)object).getPerformanceClass())) {
                return false;
            }
        }
        return true;
    }

    /**
     * For a selected group, builds the edit action for the current selection and hands it to the
     * inherited performAction overload that takes an action, returning that overload's result. Any
     * other selection returns false.
     */
    @Override
    public boolean showEditDialog() {
        if (getTable().getSelectedRowObject() instanceof PerformanceClass) {
            return performAction(getEditGroupAction(getTable().getSelectedRowObjects()));
        }
        return false;
    }


    /**
     * Low-level columns hold host rows, so their CSV headers get the HOST type's display string as
     * a prefix.
     */
    @Override
    protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
        return new String[]{ObjectsManager.ObjectType.HOST.getDisplayString()};
    }
}
