/*
 * Shows clusters, their hosts and each host's ports as a tree table. The constructor registers the
 * three object types to load. updateModel builds a tree builder on first use and reuses it, then
 * sets the model root from the current objects query, with ungrouped objects under a titled node.
 * The columns read each row object by its runtime type. Double-click, delete and drag-and-drop
 * pick an action or delegate to HostsUtils according to the type of the affected rows.
 */
package com.obtaren.host;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.HostPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.consolidatedView.frames.ConsolidatedFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedHostsAndClustersFrame;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.actions.ActionClusterDelete;
import com.obtaren.host.actions.ActionHostDelete;
import com.obtaren.host.actions.ActionPortDelete;
import com.obtaren.host.actions.HostActions;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.HostsAndClustersRowRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.XTreeLevelInfo;
import com.obtaren.xtable.export.CSVTopLevelExporter;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class HostsAndClustersXFrame extends XIVAbstractInternalFrameWithXTable implements MultipleCommandUserInterface
{
	private static final long serialVersionUID = 12L;
    /**
     * Resolved once, when the class loads, from the titles bundle; it labels the tree node that
     * holds objects with no cluster.
     */
    public static final String ungroupedObjectsTitle =
            BundleManager.getInstance().getMessage(Resource.titles, ConsolidatedFrame.STANDALONE_HOSTS);

    public HostsAndClustersXFrame(String name)
	{
		super(false, name);
		// The frame loads clusters, hosts and ports, which are the three kinds of rows the tree
		// and columns below handle.
		this.typesToLoad.add(ObjectsManager.ObjectType.CLUSTER);
		this.typesToLoad.add(ObjectsManager.ObjectType.HOST);
		this.typesToLoad.add(ObjectsManager.ObjectType.PORT);
	}
	
	protected void initialize()
	{
		super.initialize();

		getXTableFrame().setFirstIndexForSelectAll(1);		
		// The ungrouped node starts expanded, so objects without a cluster are visible without a
		// click.
		table.setUngroupedExpandedByDefault(true);
	}
	
	@Override
	protected void doubleClick(Point point)
	{
		// A null result or a disabled action falls back to the superclass double-click handling
		// instead of doing nothing.
		XIVAction<?> action = HostsUtils.getDoubleClickOnHostOrCluster(this, point);
		if (action != null && action.isEnabled())
		{
			performAction(action);
		}
		else
		{
			super.doubleClick(point);
		}
	}
		
	@Override
	public String getFrameTitle()
	{
		return Constants.TITLE_HOSTS_AND_CLUSTERS;
	}

	@Override
	protected String getFrameTitleNotTranslated()
	{
		return "TITLE_HOSTS_AND_CLUSTERS";
	}

	@Override
	public XTable getTable()
	{
		return super.getTable();
	}

	@Override
	public AbstractRowRenderer getTallRowRendererForTableInit()
	{
		return new HostsAndClustersRowRenderer(true);
	}
	
	@Override
	protected void setModelColumns()
	{
		final XTableModel model = getModel();
		// Rows that are not XIVLogicalObject show an empty name. The icon follows the row type:
		// hosts get the host icon, FC ports the FC icon, every other port type the iSCSI icon, and
		// clusters or other rows no icon (null).
		model.addColumn(new AbstractXColumn("GENERAL_NAME", 548, AbstractXColumn.XVisibility.ALWAYS)
		{
			public Object getValue(Object row)
			{
				if (row instanceof XIVLogicalObject)
					return ((XIVLogicalObject)row).getName();
				else 
					return "";
			}
			
			@Override
			public ImageIcon getRowIcon(Object row)
			{
				if (row instanceof Host)
					return XIVImages.hostSmall;
				else if (row instanceof HostPort)
				{
					if (((HostPort)row).getType().equals(HostPort.PortType.FC))
						return XIVImages.portFCSmall;
					else
						return XIVImages.portIscsiSmall;					
				}
				return null;
			}
		});

		// Hosts return a display string, but clusters and ports return their type object as is, so
		// those cells rely on how the renderer shows that object.
		model.addColumn(new AbstractXColumn("HOSTS.TYPE", 115, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Host)
				{
					Host.HostType type = ((Host) row).getType();
					return type.getDisplayString();
				}
				else if (row instanceof Cluster)
				{
					return((Cluster) row).getType();
				}
				else if (row instanceof HostPort)
				{
					return((HostPort) row).getType();
				}
				return "";
			}
		});

        // Only hosts and clusters have a creator; ports and other rows show an empty string.
        model.addColumn(new AbstractXColumn("HOSTS.CREATOR", AbstractXColumn.XVisibility.USER)
        {
            @Override
            public Object getValue(Object row)
            {
                if (row instanceof Host)
                {
                    return ((Host) row).getCreator();
                }
                else if (row instanceof Cluster)
                {
                    return((Cluster) row).getCreator();
                }
                return "";
            }
        });

		// Only hosts show a cluster value; the cluster branch returns the same empty string as the
		// fallback.
		model.addColumn(new AbstractXColumn("HOSTS.CLUSTER", 100, AbstractXColumn.XVisibility.USER)
		{		
			@Override
			public Object getValue(Object row)
			{				
				if (row instanceof Host)
				{
					return ((Host) row).getCluster();
				}
				else if (row instanceof Cluster)
				{					
					return "";
				}
				return "";
			}
		});
		
		model.addColumn(new AbstractXColumn("HOSTS.CHAP_NAME", AbstractXColumn.XVisibility.USER)
		{
			
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Host)
				{
					return ((Host) row).getChapName();
				}
				return "";
			}
		});
		
		model.addColumn(new AbstractXColumn("HOSTS.ACCESS", 100, AbstractXColumn.XVisibility.USER)
		{
			
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Host)
				{
					return ((Host) row).getUserGroup();
				}
				else if (row instanceof Cluster)
				{
					return ((Cluster) row).getUserGroup();
				}
				return "";

			}
		});

		// The system column is added only outside single-selection mode, when rows can come from
		// more than one system.
		if (!SystemSelectionManager.isSingleSelectionMode())
		{
			addSystemColumn();
		}
	}

	@Override
	protected Map<String, XIVComparator> getTopLevelSorters()
	{
		// LinkedHashMap keeps the sorters in insertion order.
		Map<String, XIVComparator> map = new LinkedHashMap<>();

		map.put("SORT_CLUSTER_TYPE", new XIVComparator(new Comparator<Object>()
		{
			@Override
			public int compare(Object o1, Object o2)
			{
				// Non-cluster rows compare as the empty string, so they sort before any cluster
				// whose type string is non-empty: "" against "X" gives a negative result.
				String first = o1 instanceof Cluster ? ((Cluster) o1).getType().toString() : "";
				String second = o2 instanceof Cluster ? ((Cluster) o2).getType().toString() : "";
				return first.compareTo(second);
			}
		}, "type", String.class));

		return map;
	}

	@Override
	protected void updateModel()
	{
		if (treeBuilder == null)
		{
			// Created lazily and unsorted (false). Later updates reuse the same builder and only
			// rebuild the tree from the current query.
			treeBuilder = generateHostsAndClustersTree(false);
		}
		getModel().setTreeRoot(treeBuilder.buildTree(getObjectsQuery(), ungroupedObjectsTitle));

	}

	@Override
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects)
	{
		return HostActions.getRowsActions(table, selectedRowObjects, this);
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions()
	{
		return HostActions.getToolbarActions(this);
	}
	
	@Override
	protected void updateToolbarState()
	{
	}

    public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results)
    {
    }

    public void handleMultiCommandError(final Exception e)
    {
    }
    
    @Override
    public void deleteObject()
	{
		// The action is chosen from the type of the selected row. A null selection or any other
		// row type does nothing.
		Object selectedRow = getSelectedRowObject();
		if (selectedRow instanceof Host)
		{
			performAction(new ActionHostDelete(this));

		}
		else if (selectedRow instanceof Cluster)
		{
			performAction(new ActionClusterDelete(this));
		}
		else if (selectedRow instanceof HostPort)
		{
			performAction(new ActionPortDelete(this));
		}
	}
    
    public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects)
	{
		// HostsUtils applies the drop first. After that, the list must be non-empty and every
		// dragged object must be an XIVAbstractObject, since each is cast and the first is read.
		HostsUtils.rowDropped(rowDraggedTo, draggedObjects, this);
		LinkedList<XIVAbstractObject> selectedObjs = new LinkedList<>();
		for (Object o : draggedObjects)
		{
			selectedObjs.add((XIVAbstractObject) o);
		}
		XIVAbstractObject xivAbstractObject = selectedObjs.get(0);
		// The first dragged object decides what to expand: HOST if it is a host, PORT otherwise,
		// so a mixed drag is expanded by the first item's type.
		ObjectsManager.ObjectType type = (xivAbstractObject instanceof Host) ? ObjectsManager.ObjectType.HOST : ObjectsManager.ObjectType.PORT;
		// Waits for the table update and re-expands the dropped objects by name. The poller is
		// then asked to fetch changes so the new parentage appears.
		table.waitForUpdateAndExpandByName(xivAbstractObject.getOwnerSystemState(),null,ObjectsManager.ObjectType.POOL, selectedObjs, type);
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}
	
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects)
	{
		// Import needs both the generic checks of the superclass and the host-specific rules in
		// HostsUtils to pass.
		return super.canImport(rowDraggedTo, draggedObjects) && HostsUtils.canImport(rowDraggedTo, draggedObjects);
	}	
	
	public XTreeBuilder generateHostsAndClustersTree(boolean isSorted)
	{
		// Two levels: clusters on top and hosts under them. A host finds its parent through its
		// cluster index. A host's children are its ports, looked up by host name in its owner
		// system and filtered by the frame's current objects query. The ungrouped node is placed
		// after the clusters.
		XTreeBuilder treeBuilder = new XTreeBuilder(isSorted, true);
		XTreeLevel clusterLevel = new XTreeLevel();
		clusterLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.CLUSTER));
		XTreeLevel hostLevel = new XTreeLevel();
		hostLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.HOST)
		{
			@Override
			public String getParentUniqueId(XIVAbstractObject obj)
			{
				return ((Host) obj).getClusterIndex();
			}
			
			@Override
			public Collection<XIVAbstractObject> getChildrenObjectList(XIVAbstractObject obj)
			{
				Collection<XIVAbstractObject> ports = new ArrayList<XIVAbstractObject>();
				ports.addAll(HostsConnectivityXFrame.getPorts(obj.getOwnerSystemState(), ((Host)obj).getName(),null, getObjectsQuery()));
				return ports;
			}
		});
		treeBuilder.addLevel(clusterLevel);
		treeBuilder.addLevel(hostLevel);
		treeBuilder.setUngroupedNodeIsLast(true);
		return treeBuilder;
	}
    @Override
    public CSVTopLevelExporter createTopLevelCSVExporter()
    {
        // Top-level rows are exported with the consolidated frame's cluster exporter.
        return new ConsolidatedHostsAndClustersFrame.ClustersCSVExporter();
    }

    @Override
    protected String[] getCSVHeaderPrefixesForLowLevelColumns()
    {
        // The prefixes follow the tree depth under clusters, host then port, so lower-level CSV
        // headers tell the two row kinds apart.
        return new String[] { ObjectsManager.ObjectType.HOST.getDisplayString(), ObjectsManager.ObjectType.PORT.getDisplayString() };
    }
}
