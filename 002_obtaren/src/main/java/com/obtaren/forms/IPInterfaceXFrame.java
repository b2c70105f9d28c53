/*
 * Shows a system's IP interfaces in a table, keeping only those of ISCSI type. The constructor
 * registers IP_INTERFACE as the type to load, setModelColumns defines one column per interface
 * field, and updateModel builds a one-level tree from the objects query and installs it as the
 * model root. Row and toolbar actions are each built with this frame as their element, and
 * deleteObject and showEditDialog run the same delete and edit actions through performAction.
 */
package com.obtaren.forms;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.forms.actions.ActionIPInterfaceDelete;
import com.obtaren.forms.actions.ActionIPInterfaceEdit;
import com.obtaren.forms.actions.ActionIPInterfaceProperties;
import com.obtaren.forms.actions.ActionIPInterfaceRename;
import com.obtaren.forms.actions.ActionIpInterfaceDefine;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.XTreeLevelInfo;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * Frame listing the iSCSI IP interfaces.
 *
 */
public class IPInterfaceXFrame extends XIVAbstractInternalFrameWithXTable implements MultipleCommandUserInterface {

	private static final long serialVersionUID = 12L;
		
	public IPInterfaceXFrame(String accessibleName) {
		super(false, accessibleName);
		init();
	}

	/**
	 * Called from the constructor right after super returns, so the inherited typesToLoad list
	 * already names IP_INTERFACE before any other frame method runs on this instance.
	 */
	private void init(){
		// object types loaded into the table
		typesToLoad.add(ObjectsManager.ObjectType.IP_INTERFACE);
	}

	@Override
	public XTable getTable(){
		return super.getTable();
	}

	@Override
	public String getFrameTitle() {
		return Constants.TITLE_ISCSI_CONNECTIVITY;
	}

	@Override
	protected String getFrameTitleNotTranslated() {
		return "TITLE_ISCSI_CONNECTIVITY";
	}
	
	
	@Override
	protected void setModelColumns() {
		// Every column's getValue returns an empty string for a row that is not an IPInterface, so
		// such rows show blank cells instead of failing a cast. Only the name column is always
		// visible; the others use USER visibility.
		getModel().addColumn(new AbstractXColumn("GENERAL_NAME", 310, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface) {
					return ((IPInterface)row).getName();
				}
				return "";
			}
		});		
		getModel().addColumn(new AbstractXColumn("HOSTS.TYPE", AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface) {
					return ((IPInterface)row).getType();
				}
				return "";
			}
		});
		getModel().addColumn(new AbstractXColumn("IP_INTERFACE.ADDRESS", 120, AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface) {
					return ((IPInterface)row).getIpAddress();
				}
				return "";
			}
		});
		getModel().addColumn(new AbstractXColumn("IP_INTERFACE.NETMASK", 120, AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface) {
					return ((IPInterface)row).getNetmask();
				}
				return "";
			}
		});
		getModel().addColumn(new AbstractXColumn("IP_INTERFACE.GATEWAY", 120, AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface) {
					return ((IPInterface)row).getGateway();
				}
				return "";
			}
		});
		getModel().addColumn(new AbstractXColumn("IP_INTERFACE.MTU", 60, AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface) {
					return ((IPInterface)row).getMtu();
				}
				return "";
			}
		});
		getModel().addColumn(new AbstractXColumn("IP_INTERFACE.MODULE", 100, AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface) {
					return ((IPInterface)row).getModule();
				}
				return "";
			}
		});
		// This column gives no width, and overriding isHiddenByDefault to false makes it appear
		// without the user switching it on.
		getModel().addColumn(new AbstractXColumn("IP_INTERFACE.PORTS", AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof IPInterface) {
					return ((IPInterface)row).getPorts();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault() {
				return false;
			}
		});

		// The system column is added only when more than one system can be selected.
		if (!SystemSelectionManager.isSingleSelectionMode()) {
			addSystemColumn();
		}
	}

	@Override
	protected void updateModel() {
		// The builder and its level filter are created once and reused; later updates only rebuild
		// the tree from a fresh objects query.
		if (treeBuilder == null) {
			treeBuilder = new XTreeBuilder(false);
			XTreeLevel ipiLevel = new XTreeLevel();
			ipiLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.IP_INTERFACE) {
				@Override
				public boolean isObjectVisible(XIVAbstractObject obj) {
					// Interfaces of any other type, such as Interconnect, are still loaded but
					// never become rows. The cast relies on this level info receiving only
					// IP_INTERFACE objects.
					return ((IPInterface)obj).getType().equals(IPInterface.IPIType.ISCSI);
				}
			});
			treeBuilder.addLevel(ipiLevel);
		}
		getModel().setTreeRoot(treeBuilder.buildTree(getObjectsQuery()));
	}


	@Override
	protected List<? extends Action> getRowsActions(XTable table,
			List<?> selectedRowObjects) {
		// New action objects are built for each request, with a separator placing properties apart
		// from the edit, delete and rename actions.
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new ActionIPInterfaceEdit(this));
		actions.add(new ActionIPInterfaceDelete(this));
		actions.add(new ActionIPInterfaceRename(this));
	    //separator
		actions.add(new XIVActionSeparator());
		actions.add(new ActionIPInterfaceProperties(this));
		return actions;
	}


	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new ActionIpInterfaceDefine(this));
		return actions;
	}

	@Override
	protected void updateToolbarState() {

	}

	@Override
	public void doneMultiCommand(String atomicCommandId,
			List<ScriptCommandResultObject> results) {
	}

	@Override
	public void handleMultiCommandError(Exception e) {
	}

	
	@Override
	public void deleteObject() {
		// This goes through the same delete action as the row menu, so its confirmation and
		// enablement apply here too.
		performAction(new ActionIPInterfaceDelete(this));
	}

	@Override
	public boolean showEditDialog() {
		return performAction(new ActionIPInterfaceEdit(this));
	}

	/**
	 * The table has no group rows, so the row shown is found by its model index.
	 *
	 * @param selectedRow the row as shown (sorted)
	 * @return the model index of the row
	 */
	public int getPointerToControl(int selectedRow) {
		// For example, if sorting shows the third model row first, passing 0 returns 2.
		return getTable().convertRowIndexToModel(selectedRow);
	}

	/**
	 * Opens the row menu of the selected row at the given point of the component.
	 */
	public void openPopupMenuOnSelectedRow(Component component, int x, int y) {
		// The row used is the table's current selection, not a row found from the x and y
		// coordinates.
		openPopupMenuOnSelectedRow(getTable().getSelectedRow(), component, x, y);
	}
	
	@Override
    protected String[] getCSVHeaderPrefixesForLowLevelColumns()
    {
        // One prefix is returned, matching the single tree level, and it is labelled with the
        // IP_INTERFACE display string.
        return new String[] { ObjectsManager.ObjectType.IP_INTERFACE.getDisplayString() };
    }

}
