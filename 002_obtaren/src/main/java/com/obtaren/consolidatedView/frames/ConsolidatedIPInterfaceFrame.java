/*
 * Shows IP interfaces as a flat, one-level consolidated table for the iSCSI connectivity view.
 * addModelColumns defines six columns, and each reads its value from an IPInterface row and names
 * the attribute used for server-side sorting. getRequest builds an ISCSIConnectivityRequest.
 * addSortsForRequest casts the request it receives back to that type, so the two must stay in
 * step. The parent, top-level, tree and drag hooks return null, false or nothing, because rows
 * have no hierarchy.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.common.Constants;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.forms.IPInterfaceUtils;
import com.obtaren.forms.actions.ActionIPInterfaceDelete;
import com.obtaren.forms.actions.ActionIPInterfaceEdit;
import com.obtaren.forms.actions.ActionIPInterfaceProperties;
import com.obtaren.forms.actions.ActionIPInterfaceRename;
import com.obtaren.forms.actions.ActionIpInterfaceDefine;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.iscsi_connectivity.ISCSIConnectivityRequest;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class ConsolidatedIPInterfaceFrame extends ConsolidatedFrame {


	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(ConsolidatedIPInterfaceFrame.class);
	/**
	 * The one shared array returned by getCountTypesByOrder, so each call hands back the same
	 * instance, which holds only the IPINTERFACE count type.
	 */
	private static final CommonTypes.CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES = new CommonTypes.CONSOLIDATED_OBJECT_TYPE[]{CommonTypes.CONSOLIDATED_OBJECT_TYPE.IPINTERFACE};
	public ConsolidatedIPInterfaceFrame(String accessibleName) {
		super(accessibleName);
	}

	@Override
	protected String getFrameSubTitle() {
		return Constants.TITLE_ISCSI_CONNECTIVITY;
	}

	@Override
	protected String getFrameTitleNotTranslated() {
		// This raw key is returned untranslated, unlike getFrameSubTitle, which returns the value
		// from Constants.
		return "TITLE_ISCSI_CONNECTIVITY";
	}

	@Override
	public String getParentUniqueIdWithoutSystem(Object obj) {
		// Rows are never nested, so no object has a parent id.
		return null;
	}

	@Override
	public boolean isTopLevelType(ObjectsManager.ObjectType type) {
		return false;
	}

	@Override
	protected boolean isParentIsTopLevel(Object object) {
		return false;
	}

	@Override
	public void deleteObject() {
		// Deleting goes through the same action class that the row menu offers, so both paths
		// behave alike.
		performAction(new ActionIPInterfaceDelete(this));
	}

	@Override
	protected void addModelColumns() {
		// Every column follows one pattern: it returns the IPInterface field, or an empty string
		// for any other row object, and names a String attribute for server sorting. This name
		// column is 310 wide and always visible, while the others use USER visibility.
		getModel().addColumn(new AbstractXColumn("GENERAL_NAME", 310, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface){
					return ((IPInterface)row).getName();
				}
				return "";
			}			
			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "name");
			}
		});
		
		getModel().addColumn(new AbstractXColumn("IP_INTERFACE.ADDRESS", 120, AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface){
					return ((IPInterface)row).getIpAddress();
				}
				return "";
			}			
			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "address");
			}

		});
	
		
		getModel().addColumn(new AbstractXColumn("IP_INTERFACE.NETMASK", 120, AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface){
					return ((IPInterface)row).getNetmask();
				}
				return "";
			}			
			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "netmask");
			}
		});
		
		getModel().addColumn(new AbstractXColumn("IP_INTERFACE.GATEWAY", 120, AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface){
					return ((IPInterface)row).getGateway();
				}
				return "";
			}			
			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "gateway");
			}
		});
	
		getModel().addColumn(new AbstractXColumn("IP_INTERFACE.MTU", 60, AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface){
					return ((IPInterface)row).getMtu();
				}
				return "";
			}	
			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "mtu");
			}

		});
		
		
		getModel().addColumn(new AbstractXColumn("IP_INTERFACE.MODULE", 100, AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface){
					// The raw module value is passed through
					// IPInterfaceUtils.parseIPInterfaceModuleNumber before display, but sorting
					// still names the "module" attribute.
					return IPInterfaceUtils.parseIPInterfaceModuleNumber(((IPInterface)row).getModule());
				}
				return "";
			}		
			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "module");
			}
		});
		
		
		// This constructor takes no width, unlike the other columns.
		getModel().addColumn(new AbstractXColumn("IP_INTERFACE.PORTS", AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface){
					return ((IPInterface)row).getPorts();
				}
				return "";
			}			
			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "ports");
			}
		});
		
	}

	@Override
	protected int getTopLevelRowWeight() {
		return 1;
	}

	@Override
	protected boolean isTreeMode() {
		return false;
	}

	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		return false;
	}

	@Override
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
		// Edit, delete and rename come first, and then a separator sets properties apart. The same
		// list is built whatever rows are selected, since selectedRowObjects is not read.
		final ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new ActionIPInterfaceEdit(this));
		actions.add(new ActionIPInterfaceDelete(this));
		actions.add(new ActionIPInterfaceRename(this));
		actions.add(new XIVActionSeparator());
		ActionIPInterfaceProperties actionIPInterfaceProperties = new ActionIPInterfaceProperties(this);
		actions.add(actionIPInterfaceProperties);
		return actions;
	}
	
	@Override
	protected List<XIVAction<?>> getToolbarActions() {				
		final ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		// Defining a new interface is the only toolbar action, because it needs no selected row.
		actions.add(new ActionIpInterfaceDefine(this));
		return actions;				
	}

	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		// There is one prefix because the table has only one level of objects.
		return new String[]{ObjectsManager.ObjectType.IP_INTERFACE.getDisplayString()};
	}

	@Override
	protected AConsolidatedRequest getRequest() {
		// Each call builds a new request, so settings from an earlier request do not carry over.
		return new ISCSIConnectivityRequest();
	}

	@Override
	protected void setExpandCollapseStateForRequest(AConsolidatedRequest request) {
	}

	@Override
	protected void setParentsToIgnoreFilterForChildren(AConsolidatedRequest request) {
	}
	
	@Override
	protected void addSortsForRequest(AConsolidatedRequest request, List<SortDescriptor> topLevelSortAttribute, Map<ObjectsManager.ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes){
		// This throws ClassCastException if the request is not the type built by getRequest.
		ISCSIConnectivityRequest req = (ISCSIConnectivityRequest) request;
		// The interface sorts are stored under the null key of the lower-level map, and
		// topLevelSortAttribute is ignored. If the map has no such entry, null is passed on.
		req.setIPInterfaceSort(lowerLevelsSortAttributes.get(null));
	}

	@Override
	public boolean doesTableHaveLevelInTree(int level) {
		// Only level 0 exists. For example, level 0 gives true and level 1 gives false, and
		// negative levels also give true.
		return level <= 0;
	}

	@Override
	protected CommonTypes.CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder() {
		return COUNT_TYPES;
	}

}
