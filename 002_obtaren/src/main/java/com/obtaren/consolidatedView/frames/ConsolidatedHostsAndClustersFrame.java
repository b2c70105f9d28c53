/*
 * Shows clusters and a per-system ungrouped node at the top level, with hosts beneath them and
 * ports beneath hosts, in a consolidated tree table. It defines the table columns and maps each
 * row object to its id and its parent id. It turns the table's expand/collapse state, sort choices
 * and filter text into a HostsAndClustersRequest. Row, toolbar, double-click, delete and
 * drag-and-drop behaviour is handed to HostActions, HostsUtils and the delete action classes. The
 * static getHostsAndPortsRequest narrows a request so that it returns only the children of one
 * cluster, ungrouped node or host.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.HostPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.consolidatedView.XIVChildObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.host.HostsUtils;
import com.obtaren.host.actions.ActionClusterDelete;
import com.obtaren.host.actions.ActionHostDelete;
import com.obtaren.host.actions.ActionPortDelete;
import com.obtaren.host.actions.HostActions;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.hosts_and_clusters.HostsAndClustersRequest;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.ConsolidatedXTableModel;
import com.obtaren.xtable.HostsAndClustersRowRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.export.CSVTopLevelExporter;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * A consolidated frame that shows clusters, standalone hosts and their ports (under one of its parents)
 * @see ConsolidatedFrame
 *
 */
public class ConsolidatedHostsAndClustersFrame extends ConsolidatedFrame
{
	private static final long serialVersionUID = 12L;
	/** the id attribute in the server for systems and clusters for the ungrouped objects entity (which is not a real entity in the physical world) */
	public final static String UNGROUPED_ID_ATTRIBUTE = "0";
	/**
	 * Returned unchanged by getCountTypesByOrder, so the array's order (cluster, host, port) is
	 * the order in which counts are given for this view.
	 */
	public final static CommonTypes.CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES 
		= new CommonTypes.CONSOLIDATED_OBJECT_TYPE[]
	{
		CommonTypes.CONSOLIDATED_OBJECT_TYPE.CLUSTER,
		CommonTypes.CONSOLIDATED_OBJECT_TYPE.HOST,
		CommonTypes.CONSOLIDATED_OBJECT_TYPE.PORT,
	};
	
	/**
	 * Constructs the frame 
	 * @param accessibleName
	 */
	public ConsolidatedHostsAndClustersFrame(String accessibleName)
	{
		super(accessibleName);
	}

	protected String getFrameSubTitle()
	{
		return 	Constants.TITLE_HOSTS_AND_CLUSTERS;
	}
	
	/**
	 * Returns the untranslated key, while getFrameSubTitle returns the matching Constants value.
	 */
	protected String getFrameTitleNotTranslated() 
	{
		return "TITLE_HOSTS_AND_CLUSTERS";
	}

	public AbstractRowRenderer getTallRowRendererForTableInit()
	{
		return new HostsAndClustersRowRenderer(true);
	}

	/**
	 * Hosts are identified by unique id plus name, and ports by their index alone; clusters and
	 * other rows use the base frame's scheme.
	 */
	public String[] getUniqueIdWithoutSystem(Object obj)
	{
		String[] uid = null;
		if (obj instanceof Host)
		{
			uid = new String[]{((Host)obj).getUniqueId(),((Host)obj).getName()};
		}
		else if (obj instanceof HostPort)
		{
			uid = new String[]{((HostPort)obj).getIndex()};
		}
		else
		{
			uid = super.getUniqueIdWithoutSystem(obj);
		}
		return uid;
	}

	/**
	 * A port's parent is its host and a generic child's parent is its stored parent id; any other
	 * row, such as a cluster, gets null.
	 */
	public String getParentUniqueIdWithoutSystem(Object obj)
	{
		String uid = null;
		if (obj instanceof Host)
		{
			Host host = (Host) obj;
			// A host whose cluster index equals the ungrouped marker "0" is standalone, so its
			// parent is the ungrouped node, which is keyed by the owner system id; otherwise the
			// parent is the cluster index.
			if(getAttributeValueForUngroupedObjects().equals(host.getClusterIndex()))
			{
				uid = host.getOwnerSystemId();
			}
			else
			{
				uid = host.getClusterIndex();//cluster uid is not only id
			}
		}
		else if (obj instanceof HostPort)
		{
			uid = ((HostPort)obj).getHost();
		}
		else if(obj instanceof XIVChildObject)
		{
			uid = ((XIVChildObject)obj).getParentId();
		}
		return uid;
	}
	
	protected void addModelColumns()
	{
		XTableModel model = (XTableModel) table.getModel();
		// The name column is 400 wide and always visible; rows that are not logical objects show
		// an empty name.
		model.addColumn(new AbstractXColumn("GENERAL_NAME", 400, AbstractXColumn.XVisibility.ALWAYS)
		{
			@Override
			public Object getValue(Object row) 
			{
				if (row instanceof XIVLogicalObject)
					return ((XIVLogicalObject) row).getName();
				else
					return "";
			}
			
			@Override
			public ImageIcon getRowIcon(Object row) 
			{
				if (row instanceof Host)
				{
					return XIVImages.hostSmall;
				}
				else if (row instanceof HostPort)
				{
					// Only FC ports get the FC icon; every other port type gets the iSCSI icon.
					if(((HostPort)row).getType().equals(HostPort.PortType.FC))
					{
						return XIVImages.portFCSmall;
					}
					else
					{
						return XIVImages.portIscsiSmall;
					}
				}
				else if (row instanceof ConsolidatedXTableModel.LoadingRow)
				{
					// The placeholder loading row shows the host icon; clusters and other rows
					// fall back to the default icon.
					return XIVImages.hostSmall;
				}
				return super.getRowIcon(row);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() 
			{
				// The server sorts every level by "name" except ports, which are sorted by
				// "port_name".
				ServerSortAttributeMap ssaMap = new ServerSortAttributeMap(String.class, "name");
				ssaMap.addSortAttribute(ObjectsManager.ObjectType.PORT,String.class, "port_name");
				return ssaMap;
			}		
		});
		
		model.addColumn(CommonColumnsUtil.getDomainColumn("domain_name"));

		model.addColumn(new AbstractXColumn("HOSTS.TYPE", 115, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row) 
			{
				if (row instanceof Host)
				{
					// Hosts show the type's display string, while clusters and ports return the
					// raw type value.
					Host.HostType type = (((Host)row).getType());
					return type.getDisplayString();
				}
				else if (row instanceof Cluster)
				{
					return ((Cluster)row).getType();
				}
				else if (row instanceof HostPort)
				{
					return ((HostPort)row).getType();
				}
				else
				{
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() 
			{
				return new ServerSortAttributeMap(String.class, "type");
			}
		});
		
		// The creator is known only for hosts and clusters; ports and other rows show empty text.
		model.addColumn(new AbstractXColumn("HOSTS.CREATOR", AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row) 
			{
				if (row instanceof Host)
				{
					return ((Host)row).getCreator();
				}
				else if (row instanceof Cluster)
				{
					return ((Cluster)row).getCreator();
				}
				else return "";
			}
			
			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class,"creator");
			}
		});
		
		model.addColumn(new AbstractXColumn("HOSTS.CLUSTER", 100, AbstractXColumn.XVisibility.USER) 
		{
			@Override
			public Object getValue(Object row)
			{
				Object retVal;
				// Only a host shows a cluster name; a cluster and every other row show empty text.
				if (row instanceof Host)
				{
					retVal = ((Host) row).getCluster();
				}
				else if (row instanceof Cluster)
				{
					retVal = "";
				}
				else
				{
					retVal = "";
				}
				return retVal;
			}
			
			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class, "cluster");
			}
		});
		// The CHAP name applies only to hosts.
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
			
			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class, "iscsi_chap_name");
			}
		});
		// The access column shows the user group of a host or cluster.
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
				else return "";
			}
			
			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class,"user_group");
			}
		});
	}
	
	protected int getTopLevelRowWeight()
	{
		return 2;
	}
	
	/**
	 * Only clusters and ungrouped nodes are top-level rows, which puts hosts on the second level
	 * and ports on the third.
	 */
	public boolean isTopLevelType(ObjectsManager.ObjectType type) 
	{
		return ObjectsManager.ObjectType.CLUSTER.equals(type) || ObjectsManager.ObjectType.UNGROUPED_OBJECT.equals(type);
	}
	
	@Override
	protected boolean isParentIsTopLevel(Object object)
	{
		// Only hosts sit directly under a top-level row; ports sit under hosts.
		return (object instanceof Host);
	}
	
	/**
	 * Compared with a host's cluster index in getParentUniqueIdWithoutSystem to find standalone
	 * hosts.
	 */
	public String getAttributeValueForUngroupedObjects()
	{
		return UNGROUPED_ID_ATTRIBUTE;
	} 	
	
	protected void doubleClick(Point pointer)
	{
		// A double-click runs the host or cluster action from HostsUtils only when one exists and
		// is enabled; otherwise the base frame handles it.
		XIVAction<?> action = HostsUtils.getDoubleClickOnHostOrCluster(this, pointer);
		if(action != null && action.isEnabled())
		{
			performAction(action);
		}
		else
		{
			super.doubleClick(pointer);
		}
	}
	
	public void deleteObject() 
	{
		// The delete action is chosen by the selected row's type; any other row, or no selection,
		// does nothing.
		Object selectedRow = getSelectedRowObject();
		if(selectedRow instanceof Cluster)
		{
			performAction(new ActionClusterDelete(this));
		}
		else if (selectedRow instanceof Host)
		{
			performAction(new ActionHostDelete(this));
		}
		else if(selectedRow instanceof HostPort)
		{
			performAction(new ActionPortDelete(this));
		}
	}
	
	@Override
	protected List<? extends Action> getRowsActions(final XTable table, final List<?> selectedRowObjects) 
	{
		return HostActions.getRowsActions(table, selectedRowObjects,this); 
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions()
	{
		return HostActions.getToolbarActions(this);
	}

	@Override
	public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) 
	{
		// HostsUtils performs the move first, and the rest of the method then re-expands the moved
		// rows once the table refreshes.
		HostsUtils.rowDropped(rowDraggedTo, draggedObjects,this);
		LinkedList<XIVAbstractObject> selectedObjs = new LinkedList<XIVAbstractObject>();
		for (Object o : draggedObjects) {
			// Every dragged object must be an XIVAbstractObject, or the cast throws
			// ClassCastException.
			selectedObjs.add((XIVAbstractObject) o);
		}
		// Only the first dragged object decides the system and the row type, and an empty drag
		// list makes get(0) throw IndexOutOfBoundsException.
		XIVAbstractObject xivAbstractObject = selectedObjs.get(0);
		// A first object that is a host selects HOST; anything else is treated as PORT.
		ObjectsManager.ObjectType type = xivAbstractObject instanceof Host ? ObjectsManager.ObjectType.HOST :ObjectsManager.ObjectType.PORT;
		table.waitForUpdateAndExpandByName(xivAbstractObject.getOwnerSystemState(),(String) null, ObjectsManager.ObjectType.CLUSTER,(Collection) selectedObjs,type);
		// Asks the poller to fetch changes so that the moved rows appear in their new parent.
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	public boolean canImport(Object rowDraggedTo,List<Object> draggedObjects)
	{
		// A drop is allowed only when both the base frame and HostsUtils accept it.
		boolean retVal = super.canImport(rowDraggedTo, draggedObjects);
		retVal = retVal && HostsUtils.canImport(rowDraggedTo, draggedObjects);
		return retVal;
	}
	
	@Override
	public String getUngroupedTitle() 
	{
		return ConsolidatedFrame.STANDALONE_HOSTS;
	}
	@Override
	public CSVTopLevelExporter createTopLevelCSVExporter()
	{
		return new ClustersCSVExporter();
	}
	
	/**
	 * Exports the top-level rows as three columns: the row's toString, the owner system name and
	 * the type.
	 */
	public static class ClustersCSVExporter implements CSVTopLevelExporter
	{
		public List<String> getColumnsNamesForCSV() 
		{
			List<String> columnsNames = new ArrayList<String>();
			columnsNames.add("GENERAL_NAME");
			columnsNames.add("EVENTS.SYSTEM");
			columnsNames.add("HOSTS.TYPE");
			return columnsNames;
		}

		/**
		 * Every column gets the cluster prefix, whatever the index.
		 */
		public String getColumnsPrefix(int columnIndex) 
		{
			return ObjectsManager.ObjectType.CLUSTER.getDisplayString();
		}

		public List<Pair<String, String>> getDataForCSV(Object row) 
		{
			List<Pair<String, String>> data = new ArrayList<Pair<String,String>>();
			List<String> columnsNamesForCSV = getColumnsNamesForCSV();
			int i = 0;
			// The post-increment of i keeps each value paired with the name at the same position
			// in getColumnsNamesForCSV; the row must be an XIVAbstractObject for the next line's
			// cast.
			data.add(new Pair<String, String>(columnsNamesForCSV.get(i++),row.toString()));
			data.add(new Pair<String, String>(columnsNamesForCSV.get(i++),((XIVAbstractObject)row).getOwnerSystemName()));
			String displayString = "";
			// Top-level rows that are not clusters, such as the ungrouped node, export an empty
			// type.
			if(row instanceof Cluster)
			{
				displayString = (((Cluster)row).getType().getDisplayString());
			}
			data.add(new Pair<String, String>(columnsNamesForCSV.get(i++),displayString));
			return data;
		}
		public boolean ignoreTableColumns()
		{
			return false;
		}
	}
	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns()
	{
		// Lower-level columns get the host prefix first, then the port prefix, matching the tree's
		// depth order.
		return new String[] {ObjectsManager.ObjectType.HOST.getDisplayString(),ObjectsManager.ObjectType.PORT.getDisplayString()};
	}
	
	protected AConsolidatedRequest getRequest() 
	{
		return new HostsAndClustersRequest();
	}

	/**
	 * Clusters and ungrouped nodes share one default state from isParentLevelExpanded(false,
	 * true), and hosts use isParentLevelExpanded(false, false). Per-system exceptions from the top
	 * level go to clusters, ungrouped exceptions go to systems, and regular exceptions from the
	 * lower level go to hosts.
	 */
	protected void setExpandCollapseStateForRequest(AConsolidatedRequest request) 
	{
		HostsAndClustersRequest req = (HostsAndClustersRequest)request;
		//clusters collapsed/expanded
		boolean topLevelState = isParentLevelExpanded(false,true);
		req.setClusterCollapseExpandDefault(topLevelState);
		req.setSystemsCollapseExpandDefault(topLevelState);
		
		//lower level collapsed/expanded 
		req.setHostCollapseExpandDefault(isParentLevelExpanded(false, false));
		
		//exceptions - clusters
		ExpandCollapseExceptionsData levelExceptions = getLevelExceptions(true);
		Map<String, Set<String>> regularObjectsExceptions = levelExceptions.getRegularObjectsExceptions();
		for (String sysId:regularObjectsExceptions.keySet())
		{
			req.setClusterCollapseExpandExceptions(sysId, regularObjectsExceptions.get(sysId));
		}
		//exceptions - standalone hosts
		req.setSystemsCollapseExpandExceptions(levelExceptions.getUngroupedObjectsExceptions());
		
		//exceptions - lower level
		Map<String, Set<String>> parentLevelExceptions = getLevelExceptions(false).getRegularObjectsExceptions();
		for (String sysId:parentLevelExceptions.keySet())
		{
			req.setHostCollapseExpandExceptions(sysId, parentLevelExceptions.get(sysId));
		}
	}

	/**
	 * Uses the same layout as the expand/collapse mapping. Top-level regular entries force cluster
	 * children past the filter, ungrouped entries do the same for system children, and lower-level
	 * entries do it for host children.
	 */
	protected void setParentsToIgnoreFilterForChildren(
			AConsolidatedRequest request)
	{
		HostsAndClustersRequest req = (HostsAndClustersRequest)request;
		
		ExpandCollapseExceptionsData topLevelData = getParentsToIgnoreFilterForChildrenData(true);
		
		Map<String, Set<String>> regularObjectsExceptions = topLevelData.getRegularObjectsExceptions();
		for (String sysId:regularObjectsExceptions.keySet())
		{
			req.forcePassFilterClustersChildren(sysId, regularObjectsExceptions.get(sysId));
		}

		req.forcePassFilterSystemsChildren(topLevelData.getUngroupedObjectsExceptions());
		
		Map<String, Set<String>> parentLevelExceptions = getParentsToIgnoreFilterForChildrenData(false).getRegularObjectsExceptions();
		for (String sysId:parentLevelExceptions.keySet())
		{
			req.forcePassFilterHostsChildren(sysId, parentLevelExceptions.get(sysId));
		}
	}
	
	/**
	 * Clusters and ungrouped nodes use the top-level sort. Ports use the PORT entry when one
	 * exists, otherwise the null-keyed entry that hosts use. For example, a map holding only a
	 * null key sorts hosts and ports by the same descriptors.
	 */
	protected void addSortsForRequest(AConsolidatedRequest request, List<SortDescriptor> topLevelSortAttribute, Map<ObjectsManager.ObjectType,List<SortDescriptor>> lowerLevelsSortAttributes) 
	{
		HostsAndClustersRequest req = (HostsAndClustersRequest)request;
		req.setClusterSort(topLevelSortAttribute);
		req.setSystemsSort(topLevelSortAttribute);
		ObjectsManager.ObjectType portSortType = (lowerLevelsSortAttributes.containsKey(ObjectsManager.ObjectType.PORT)) ? 
			ObjectsManager.ObjectType.PORT : null;
		req.setPortSort(lowerLevelsSortAttributes.get(portSortType));
		req.setHostSort(lowerLevelsSortAttributes.get(null));
	}
	
	@Override
	protected CommonTypes.CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder() 
	{
		return COUNT_TYPES;
	}
	
	/**
	 * Every tree level is reported as present in this table.
	 */
	public boolean doesTableHaveLevelInTree(int level) 
	{
		return true;
	}
	
	/**
	 * The free-text filter is applied to ports by "port_name" with the frame's current predicate.
	 */
	protected void setSpecficFilterForRequest(AConsolidatedRequest request,String filterFieldText) 
	{
		((HostsAndClustersRequest)request).setPortFilter(new FieldFilterDescriptor("port_name", filterFieldText ,getFilterPredicate()));
	}
	
	/**
	 * Narrows the current request to the children of xivObject, passing the parent id worked out
	 * by getParentUniqueIdWithoutSystem.
	 */
	protected AConsolidatedRequest getRequestForChildrenGet(XIVAbstractObject xivObject, AConsolidatedRequest currentRequest){
		return getHostsAndPortsRequest(xivObject, (HostsAndClustersRequest)currentRequest, getParentUniqueIdWithoutSystem(xivObject));
	}
	
	/**
	 * Changes the given request in place and returns it. Clusters and ungrouped nodes start
	 * collapsed, and only the path to xivObject is then opened. An object of any other type gets
	 * only those defaults and the system.
	 */
	public static AConsolidatedRequest getHostsAndPortsRequest(XIVAbstractObject xivObject, HostsAndClustersRequest request, String parentId){
		//filters
		String sysId = xivObject.getOwnerSystemId();
		//empty default state
		request.setClusterCollapseExpandDefault(false);
		//close everything that come after me
		request.setSystemsCollapseExpandDefault(false);

		// For an ungrouped node, only that system's ungrouped node is expanded, and a
		// FALSE-predicate cluster filter keeps clusters out of the result.
		boolean isTopLevel = xivObject instanceof UngroupedObject;
		if(isTopLevel)
		{
			//system is empty
			request.setSystemsCollapseExpandExceptions(Arrays.asList(sysId));
			//returns nothing
			request.setClusterFilter(new FieldFilterDescriptor("id", "", CommonTypes.PREDICATE_TYPE.FALSE), true);
		}
		else if(xivObject instanceof Host)
		{
			// Only this host is expanded, and the host filter matches its unique id, so only its
			// ports come back below it.
			Host host = (Host)xivObject;
			//host is empty (port is in filter)
			request.setHostCollapseExpandDefault(false);
			request.setHostCollapseExpandExceptions(sysId, Arrays.asList(host.getUniqueId()));
			request.setHostFilter(new FieldFilterDescriptor(
				"id",host.getUniqueId(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING),true);
			
			String parentIdOfHost = parentId;
			// A parent id equal to the owner system id marks a standalone host, as set in
			// getParentUniqueIdWithoutSystem, so the request follows the ungrouped-node case.
			// Otherwise the host's cluster is expanded.
			if(xivObject.getOwnerSystemId().equals(parentIdOfHost))
			{
				//system is empty
				request.setSystemsCollapseExpandExceptions(Arrays.asList(sysId));
				//returns nothing
				request.setClusterFilter(new FieldFilterDescriptor("id", "", CommonTypes.PREDICATE_TYPE.FALSE), true);
			}
			else
			{
				//cluster is empty
				request.setClusterCollapseExpandExceptions(sysId, Arrays.asList(host.getClusterIndex()));
				//overall system return nothing and not just this cluster
				request.setSystemFilter(new FieldFilterDescriptor(
					"MSMS_system-id","", CommonTypes.PREDICATE_TYPE.FALSE),true);
				// The system filter uses a FALSE predicate to hide the ungrouped node, and this
				// filter keeps only the host's own cluster.
				request.setClusterFilter(new FieldFilterDescriptor(
					"id",host.getClusterIndex(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING),true);
			}
		}
		else if(xivObject instanceof Cluster)
		{
			//cluster is empty (host is in filter - and up ports)
			request.setClusterCollapseExpandExceptions(sysId, Arrays.asList(xivObject.getUniqueId()));
			//overall system return nothing and not just this cluster
			request.setSystemFilter(new FieldFilterDescriptor(
				"MSMS_system-id","", CommonTypes.PREDICATE_TYPE.FALSE),true);
			// As with a clustered host, the ungrouped node is hidden and only this cluster, now
			// expanded, is returned.
			request.setClusterFilter(new FieldFilterDescriptor(
				"id",xivObject.getUniqueId(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING),true);
		}
		// Scopes the whole request to the object's owner system.
		request.setSystem(sysId);
		return request;
	}
}
