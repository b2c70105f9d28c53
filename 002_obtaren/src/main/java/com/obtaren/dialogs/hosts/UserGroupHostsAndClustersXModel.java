/*
 * Shows the volumes that a user group can reach through its hosts and clusters, in a list dialog
 * with a hierarchy filter combo. getListFilters rebuilds the filters field from the system's
 * clusters, then its hosts, keeping only those assigned to the group unless the group has access
 * to all, and puts one String entry first. refreshTable reads the combo selection: the String
 * entry gathers volumes from every filter, and any other entry gathers them from that host or
 * cluster alone. Each host or cluster is resolved to its LUN mappings by map index, and each
 * mapping to a volume; the volumes are de-duplicated, sorted and set as the table rows.
 * refreshTable does nothing until filters has been built and an entry is selected.
 */
package com.obtaren.dialogs.hosts;

import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.SwingConstants;

public class UserGroupHostsAndClustersXModel extends XIVListsDialogXModel
{
	private static final long serialVersionUID = 12l;

    private final UserGroup userGroup;

    private static final String[] headers = new String[]
    { "VOLUME_NAME" };
    private static final int[] headers_alleinment = new int[]
    { SwingConstants.LEFT };

    private SystemState currentSystem = null;

    /**
     * Orders rows in ascending order of each object's presentation value, so the table order does
     * not depend on the order in which mappings are found.
     */
    private Comparator<XIVAbstractObject> presentationValueComparator = new Comparator<XIVAbstractObject>()
    {
        @Override
        public int compare(XIVAbstractObject o1, XIVAbstractObject o2)
        {
            return o1.getPresentationValue().compareTo(o2.getPresentationValue());
        }
    };

    public UserGroupHostsAndClustersXModel(UserGroup userGroup)
    {
        this.userGroup = userGroup;
        currentSystem = userGroup.getOwnerSystemState();
        ((XIVHierarchyFilterComboBox) jComboFilter).setContent(XIVHierarchyFilterComboBox.buildBasicList(getListFilters()), true);
        String title = BundleManager.getInstance().getMessage(Resource.titles, "ACCESSIBLE_VOLUMES", userGroup.getName());
        setTitle(title);
        refreshTable();
    }

    @Override
    protected JComboBox getJComboFilter()
    {
        if (jComboFilter == null)
        {
            jComboFilter = new XIVHierarchyFilterComboBox(XIVHierarchyFilterComboBox.buildBasicList(getListFilters()),true, getGlobalizationKey(), "ComboBox| Primary Combo");
            ((XIVHierarchyFilterComboBox) jComboFilter).setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist() {

                @Override
                public boolean isBold(boolean isSelected, Object itemObject, String itemName, boolean isActive, boolean isParent) {
                    if (itemObject instanceof Cluster || itemObject instanceof String)
                        return true;
                    else
                        return false;
                }
            });
            XIVLayout.setComponentSize(jComboFilter, XIVLayout.listFilterDimension);
            jComboFilter.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    refreshTable();
                }
            });

            jComboFilter.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    // Keys pressed while the popup is open are left to the popup for item
                    // navigation, so they do not also fire dialog hot keys.
                    if (jComboFilter.isPopupVisible())
                        return;

                    handleHotKeys(e.getKeyCode());
                }
            });

            jComboFilter.addFocusListener(defaultButtonKeeper);
        }
        return jComboFilter;
    }

    private SystemState getSystem()
    {
        return currentSystem;
    }

    @Override
    protected void updateTitle()
    {
        jLabelTableTitle.setText(getDialogTitle());
    }

    @Override
    protected void setModelColumns(XTableModel tableModel)
    {
        tableModel.addColumn(new AbstractXColumn(headers[0], AbstractXColumn.XVisibility.ALWAYS)
        {
            @Override
            public Object getValue(Object row)
            {
                // The cell value is the row object itself, which is the Volume added by
                // addVolOFMappedIndex; the table formats it for display.
                return row;
            }

        });
    }

    @Override
    protected void setGroupsModelColumns(XTableModel tableModel)
    {

    }

    @Override
    protected void setButtonsBasedOnSelection()
    {

    }

    @Override
    public void refreshTable(boolean mustRefresh)
    {
        // A false argument leaves the current rows untouched; true clears them and rebuilds them
        // from the current combo selection.
        if (mustRefresh)
        {
            clearRows();
            refreshTable();
        }
    }

    Vector<XIVLogicalObject> filters;
    private void refreshTable()
    {
        List<XIVAbstractObject> mappedVols = new ArrayList<XIVAbstractObject>();
    	// Returns before any row update, so the table keeps its previous rows while filters is
    	// unset or nothing is selected.
    	if (filters == null || jComboFilter.getSelectedIndex() == -1)
    		return;
        Object selectedObj = ((XIVHierarchyFilterComboBox)jComboFilter).getSelectedObject();
        // The String entry stands for every filter. With filters [C1, H1, H2], volumes are
        // gathered from all three and merged into one list.
        if (selectedObj instanceof String)
        {

            Iterator<XIVLogicalObject> iterator = filters.iterator();
            while (iterator.hasNext())
            {
                XIVLogicalObject host =  iterator.next();
                addVolsByHostOrCluster(mappedVols, host);
            }
        }
        else
        {
            // Any entry other than the String comes from filters, so it is a Host or a Cluster.
            XIVLogicalObject xivLogicalObject = (XIVLogicalObject)selectedObj;
            addVolsByHostOrCluster(mappedVols, xivLogicalObject);
        }
        Collections.sort(mappedVols, presentationValueComparator);
        getXModel().setRows(mappedVols);
    }

	private void addVolsByHostOrCluster(List<XIVAbstractObject> mappedVols,
                                        XIVLogicalObject xivLogicalObject)
	{
		String mapIndex;
		// Only Host and Cluster expose getMapIndex, so anything that is not a Host is cast to
		// Cluster.
		if (xivLogicalObject instanceof Host)
            mapIndex = ((Host)xivLogicalObject).getMapIndex();
        else
            mapIndex = ((Cluster)xivLogicalObject).getMapIndex();

        // Uses the object's own owner system rather than currentSystem to look up volumes and
        // mappings.
        addVolOFMappedIndex(xivLogicalObject.getOwnerSystemState(), mappedVols, mapIndex);
	}

    private void addVolOFMappedIndex(SystemState system, List<XIVAbstractObject> mappedVols, String mapIndex)
    {
        // Both collections are fetched again on every call, so selecting the String entry repeats
        // this lookup once per host or cluster.
        Collection<XIVAbstractObject> volumesForSystem = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.VOLUME);
        Collection<XIVAbstractObject> mappings = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.LUN_MAP);

        Mappings mapping = SnapshotsUtil.getMappingFromMapIndex(mappings, mapIndex);
        Iterator<LunMap> iterator2 = mapping.getMappings().iterator();

        while (iterator2.hasNext())
        {
            LunMap oneMap = iterator2.next();
            Volume volume = SnapshotsUtil.getVolumeByIndex(volumesForSystem, oneMap.getVolumeIndex());
            // Skips volumes that are already collected. If H1 maps V1 and V2 and C1 maps V2 and
            // V3, the result is V1, V2, V3.
            if (!mappedVols.contains(volume))
                mappedVols.add(volume);
        }
    }

    protected String getDialogTitle()
    {
        return BundleManager.getInstance().getMessage(Resource.titles, "USER_GROUP_SHOW_ACL");
    }

    @Override
    protected String[] getListHeaders()
    {
        return headers;
    }

    @Override
    protected int[] getColumnsAlignments()
    {
        return headers_alleinment;
    }

    private void updateFilters()
    {
        // A fresh Vector replaces the old one on every call, so removed or reassigned hosts and
        // clusters drop out of the filter list.
        filters = new Vector<XIVLogicalObject>();
        if (userGroup == null)
        {
            return;
        }
        Iterator<XIVAbstractObject> iterator = ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectType.CLUSTER).iterator();
        while (iterator.hasNext())
        {
            Object next = iterator.next();
            // Unless the group has access to all, a cluster is kept only when its user group
            // equals the group's name exactly; a cluster with no user group is skipped.
            if (!userGroup.getAccessAll() && !userGroup.getName().equals(((Cluster) next).getUserGroup()))
                continue;
            filters.add((Cluster) next);
        }

        iterator = ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectType.HOST).iterator();
        while (iterator.hasNext())
        {
            Object next = iterator.next();
            if (!userGroup.getAccessAll() && !userGroup.getName().equals(((Host) next).getUserGroup()))
                continue;
            filters.add((Host) next);
        }
    }

    @Override
    protected Object[] getListFilters()
    {
        updateFilters();
        int i = 0;
        // One slot larger than filters so the String can sit at index 0 with filters shifted up by
        // one. Two clusters and one host give an array of length 4.
        Object[] filtersNames = new Object[filters.size() + 1];
        filtersNames[i++] = "{!00!}all";
        for (; i < filtersNames.length; i++)
            filtersNames[i] = filters.get(i - 1);

        return filtersNames;
    }

    @Override
    protected XIVListToolBar getToolbar()
    {
        return null;
    }

    @Override
    protected void doubleClicked()
    {

    }

    @Override
    protected String getGlobalizationKey()
    {
        return "USER_GROUP_SHOW_ACL";
    }
}
