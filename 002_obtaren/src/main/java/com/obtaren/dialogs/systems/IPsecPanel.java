/*
 * Shows the current system's IPsec connections in a two-column table (interface name and peer IP).
 * A checkbox above the table switches the system's "ipsec_state" setting. Toolbar buttons, popup
 * items and double-click add, configure or delete connections, and a popup action opens a modal
 * dialog listing a connection's tunnels. Storage commands run through blockWhileDoingInBackground,
 * which runs them on a SwingWorker while GUI events keep being pumped. Connection rows come from
 * ObjectsManager through getConnections, which also refreshes the cached objects field that
 * refreshTable checks.
 */
package com.obtaren.dialogs.systems;

import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsPanel;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVTreeTableButtonState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions.ToolBarAction;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.IPsecConnection;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVCondition;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Listens for actions from both the toolbar and the popup menu items, and sends each one to the
 * matching add, edit or delete routine.
 */
public class IPsecPanel extends XIVListsPanel implements ActionListener
{

	/**
	 * Resolved once, when the class is loaded, and returned by getDialogTitle.
	 */
	private static final String IPSEC_CONNECTIONS_TITLE=ConfigureSystem.getTitleStr("IPSEC_CONNECTION"); //$NON-NLS-1$
	/**
	 * Add is disabled when the current connection count equals this value; for example, 16 listed
	 * connections disables Add.
	 */
	public static int MAX_IPSEC_CONNECTIONS = 16;

	private XIVListToolBar toolbar;
	/**
	 * Null until connections are first fetched; refreshTable treats null as "not loaded yet" and
	 * refreshes even while the panel is hidden.
	 */
	private Collection<XIVAbstractObject> objects =null;
	@SuppressWarnings("unused")
	private boolean initialized=false;
	private static Logger log = Logger.getLogger(IPsecPanel.class);
	private JPanel enablePanel = null;
	private JCheckBox enableCheckBox;
	/**
	 * Measured once in the constructor and reused for the OK button of TunnelsDialog, so that
	 * button matches the standard OK width.
	 */
	private int buttonWidth;
	private static final long serialVersionUID = 1L;


	public IPsecPanel(SystemState system)
	{
		// The steps after super(system) use jListTable, so they must stay after the superclass
		// constructor.
		super(system);
        buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.OK_BUTTON);
		initializePopUp();
		add(getIPsecEnabledPanel(),BorderLayout.NORTH);
		resizeColumns();
	}
	
	/**
	 * Index 1 is the peer IP column, the second one added in setModelColumns; it gets a preferred
	 * width of 240.
	 */
	private void resizeColumns ()
	{
		TableColumn column = null;
	
		column = jListTable.getColumnModel().getColumn(1);
		column.setPreferredWidth(240);
        
	}	
	
	/**
	 * Built lazily once; it holds only the enable checkbox, left-aligned and transparent so the
	 * dialog background shows through.
	 */
	private JPanel getIPsecEnabledPanel() 
	{
        if (enablePanel==null)
        {
        	enablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        	enablePanel.add(getEnableCheckBox());
        	enablePanel.setOpaque(false);
        }
		return enablePanel;
	}
	
	private JCheckBox getEnableCheckBox() 
	{
        if (enableCheckBox==null)
        {
        	enableCheckBox = new JCheckBox(ConfigureSystem.getTitleStr("ENABLE_IPSEC"));
        	// The box starts checked only when the property is exactly "enabled"; any other value
        	// leaves it unchecked.
        	enableCheckBox.setSelected(this.getSystem().getSystemProperty("ipsec_state").equals("enabled"));
        	enableCheckBox.setOpaque(false);
        	enableCheckBox.setFocusPainted(false);
        	enableCheckBox.setFont(XIVPreloadImages.dialogFontMiddle);
        	enableCheckBox.setForeground(XIVPreloadImages.dialogLabelsColor); 
            // Editable for development users or when the NewIPsec feature is supported; otherwise
            // the box only shows the state.
            enableCheckBox.setEnabled(UserCategories.isXIVDevelopmentUser() || FeatureSupport.Feature.NewIPsec.isSupported());
            // The listener is added after setSelected, so setting the initial state does not send
            // a command.
            enableCheckBox.addItemListener(new ItemListener() 
            {
                public void itemStateChanged(ItemEvent e) 
                {
                	blockWhileDoingInBackground(new Runnable() {
                	    public void run() {

                	    	// The selection is read when the background task runs, so the command
                	    	// matches the box's state at that moment.
                	    	String newValue = enableCheckBox.isSelected() ? "enabled" : "disabled"; //$NON-NLS-1$ //$NON-NLS-2$
                	    	String fullCommand = "config_set  name=\"ipsec_state\" value=\""+newValue+"\""; //$NON-NLS-1$ //$NON-NLS-2$
                	        log.debug("ipsec executing: "+fullCommand); //$NON-NLS-1$
    	            		// The cached system property is updated only when runSetCommand
    	            		// returns true.
    	            		if(StorageFunctions.runSetCommand(getSystem(), IPsecPanel.this, "config_set ",fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false)) //$NON-NLS-1$ //$NON-NLS-2$
    	            		{
    	            			getSystem().setSystemProperty("ipsec_state", newValue); //$NON-NLS-1$
    	            		}
                	    }
                	});                	
                }
            });
        }

		return enableCheckBox;
	}
	
	
	/**
	 * Always returns the globally current system, not the SystemState passed to the constructor.
	 */
	private SystemState getSystem()
	{
		return XIVState.getCurrentSystem();
	}	
	
	/**
	 * Runs the task on a SwingWorker thread and shows the wait cursor. The caller does not return
	 * until done() stores a non-null result, and GUI events keep being processed while it waits,
	 * so the UI stays painted while the call blocks.
	 */
	public static void blockWhileDoingInBackground(final Runnable task)
    {
    	// A one-element array lets the anonymous classes share the result: "OK" on success or the
    	// exception text on failure.
    	final Object [] error = new String[1];
    	SwingWorker<Object, Void> sw = new SwingWorker<Object, Void>()
    	{
    		@Override
    		protected String doInBackground() throws Exception
    		{
    		    // process the task in the background

    		    try
    		    {
    		        task.run();
    		        return "OK"; //$NON-NLS-1$
    		    }
    		    catch(Exception e)
    		    {
    		    	// Falls back to toString when the message is null, so a caught exception still
    		    	// gives a non-null result that ends the wait.
    		    	return e.getMessage() != null ? e.getMessage() : e.toString();
    		    }
    		}

    		@Override
    		protected void done()
    		{
    		    try
    		    {
    		        // Storing the worker's result here is what makes isConditionMet return true
    		        // and releases the caller.
    		        Object err = get();
    		        error[0] = err;
    		    }
    		    catch(InterruptedException e)
    		    {
    		        return;
    		    }
    		    catch(ExecutionException e)
    		    {
    		    	
    		        return;
    		    }
    		    finally
    		    {
    		    	// Runs in finally, so the default cursor comes back on every path out of
    		    	// done().
    		    	XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
    		    }
    		}
    	};

    	// start the background task
    	XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);

    	sw.execute();

    	// wait for the task to finish while pumping GUI events
    	LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition()
    	{
    		@Override
    		public boolean isConditionMet()
    		{
    		    return (error[0] != null);
    		};
    	});
    }    
	
	@Override
	public Dimension getMinimumSize()
	{
		// The height is twelve table rows plus the checkbox panel; for example, a row height of 20
		// and a panel height of 30 give a minimum height of 270.
		double width = super.getPreferredSize().getWidth();
		int rowHeight = jListTable.getRowHeight(0);
		double diff = getIPsecEnabledPanel().getPreferredSize().getHeight();
		double height = rowHeight*12 + diff;
		return new Dimension((int)width,(int)height);
	}

	
	private void initializePopUp()
	{
		jListTable.addMouseListener(new IPsecPopupListener());
	}

	/**
	 * Both popup variants build their menu from getRowsActions; only the flag passed differs.
	 */
	class IPsecPopupListener extends PopupListener
	{
		@Override
		protected XIVPopUpMenusObject getMenu()
		{
			return new XIVPopUpMenusDynamicObject(getRowsActions(false), null);
		}

		@Override
		protected XIVPopUpMenusObject getMenuAdd()
		{
			return new XIVPopUpMenusDynamicObject(getRowsActions(true), null);
		}
	}

    @Override
    protected String getDialogTitle() 
    {
        return IPSEC_CONNECTIONS_TITLE;
    }


	@Override
	protected String[] getListHeaders()
	{
		return CreateIPsecConnection.IPsecColumnType.getNames(true);
	}

	@Override
	protected int[] getColumnsAlignments()
	{
		// One alignment per column, in the same order as the columns added in setModelColumns.
		return new int[] {
			SwingConstants.CENTER,		// IPsec Interface Name
			SwingConstants.CENTER};		// IPsec Peer IP
	}

	@Override
	protected String [] getListFilters() { return null; }


	@Override
	protected XIVListToolBar getToolbar()
	{
		// Created on first request and reused, so every state update targets the same toolbar
		// instance.
		if (toolbar==null) 
		{
			toolbar = XIVToolBarActions.getIPSecToolBar(this);
		}
		return toolbar;
	}

	@Override
	protected void setToolbarState(XIVTreeTableButtonState tableSelectionState)
	{
		// Each check below sets one button's enabled flag and tooltip reason itself; their boolean
		// results are not used.
		XIVListToolBar toolbar = getToolbar();
		isAddEnabled(tableSelectionState, toolbar);
		isEditEnabled(tableSelectionState, toolbar);
		isDeleteEnabled(tableSelectionState, toolbar);
		toolbar.repaint();
	}
	
	@Override
	protected void setButtonsBasedOnSelection()
	{
		XIVButtonsState state = getState();
		// The cast assumes getState returns an XIVTreeTableButtonState for this panel; any other
		// type would throw.
		setToolbarState((XIVTreeTableButtonState)state);
	}

	
	@Override
	protected void doubleClicked()
	{
		// A double-click edits the selected row, the same as the Configure button.
		performAction(ToolBarAction.CONFIGURE);
	}
	
	@Override
    protected Collection<XIVAbstractObject> getObjectsByType()
    {
    	// Fetches fresh connections on each call and replaces the cached collection.
    	this.objects = getConnections();
        return objects;
    }
    
	@Override
	protected void setModelColumns()
	{
        dataModel.addColumn(new AbstractXColumn(CreateIPsecConnection.IPsecColumnType.INTERFACE_NAME.name,10,AbstractXColumn.XVisibility.ALWAYS)
        {
			public Object getValue(Object row)
			{
				if (row instanceof IPsecConnection) 
				{
					// The interface name is not shown raw; it is formatted through the enums
					// bundle key with the name as the argument. Rows that are not connections show
					// an empty string.
					return BundleManager.getInstance().getMessage(Resource.enums, "SUPPORT_CENTER_PORT_COMBO",((IPsecConnection) row).getInterfaceName());
				}
								
				return "";
			}
        });
        
        
        dataModel.addColumn(new AbstractXColumn(CreateIPsecConnection.IPsecColumnType.RIGHT_IP.name,100,AbstractXColumn.XVisibility.ALWAYS)
        {
			public Object getValue(Object row)
			{
				// Shows the connection's peer IP; any other row type gets an empty string.
				if (row instanceof IPsecConnection)				
					return ((IPsecConnection)row).getRightIp();
					
				return "";
			}
        });
	}

    private boolean isAddEnabled(XIVTreeTableButtonState tableSelectionState, XIVListToolBar toolbar)
    {
    	// getConnections runs a new query and also replaces the cached objects field.
    	int connectionCount = this.getConnections().size();
    	String reason = null;
    	if (!UserCategories.allowActionsForStorageAdmin(this.getSystem()))
        	reason = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"); //$NON-NLS-1$
    	// Checked after the permission test, so at the limit the max-connections tooltip replaces
    	// the not-permitted one; Add is enabled only when both checks leave reason null.
    	if (connectionCount == MAX_IPSEC_CONNECTIONS)
    		reason = XIVProperties.getInstance().getTooltipProperty("MAX_IPSEC_CONNECTIONS"); //$NON-NLS-1$
    	
    	toolbar.setEnabled(ToolBarAction.ADD, reason==null, reason);
        return true;
    }
    
    private boolean isEditEnabled(XIVTreeTableButtonState tableSelectionState, XIVListToolBar toolbar)
    {
    	int[] selectedItems = tableSelectionState.getSelectedItems();
    	
    	String toolTip = null;
        // Configure needs exactly one selected row: none gives NO_ITEM_SELECTED, two or more give
        // MULTI_SELECT.
        if (selectedItems==null || selectedItems.length == 0)
            toolTip = XIVProperties.getInstance().getTooltipProperty("NO_ITEM_SELECTED"); //$NON-NLS-1$
        if (selectedItems!=null && selectedItems.length>1)
        	toolTip = XIVProperties.getInstance().getTooltipProperty("MULTI_SELECT"); //$NON-NLS-1$
        
        toolbar.setEnabled(ToolBarAction.CONFIGURE, toolTip==null, toolTip);
        return true;
    }
    
    private boolean isDeleteEnabled(XIVTreeTableButtonState tableSelectionState, XIVListToolBar toolbar)
    {
    	int[] selectedItems = tableSelectionState.getSelectedItems();
    	
    	String reason = null;
        // Delete accepts one or more selected rows and is disabled only when nothing is selected.
        if(selectedItems==null || selectedItems.length ==0)
        {
        	reason = XIVProperties.getInstance().getTooltipProperty("NO_ITEM_SELECTED"); //$NON-NLS-1$
        }
        toolbar.setEnabled(ToolBarAction.DELETE, reason==null, reason);
        return true;
    }    
    

	public void performAction(ToolBarAction action)
	{
		// Only ADD, DELETE and CONFIGURE are handled; any other ToolBarAction does nothing here.
		switch (action)
		{
			case ADD:
				createIPsecConnection();
				break;
			case DELETE:
				deleteIPsecConnections();
				break;
			case CONFIGURE:
				editIPsecConnection(false);
				break;
		}
	}

	
	private void createIPsecConnection()
	{
		editIPsecConnection(true);
	}

	
	private void deleteIPsecConnections()
	{
		// Each selected row is removed with its own command inside a single background task.
		// Command results are not checked, so the loop goes on to the next row either way.
		blockWhileDoingInBackground(new Runnable() 
		{
    	    public void run() 
    	    {
    			XTableModel model = (XTableModel) jListTable.getModel();
    			for (int row : jListTable.getSelectedRows())
    			{
    				deleteIPsecConnection(((IPsecConnection)model.getRow(row)).getConnectionName());
    			}
    	    }
    	});
	}

	private void deleteIPsecConnection(String connectionName)
	{
		// Connections are addressed by connection name, not by the interface name shown in the
		// table.
		String fullCommand = "ipsec_connection_remove ipsec_connection=" + connectionName; //$NON-NLS-1$
		StorageFunctions.runSetCommand(this, "ipsec_connection_remove",fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE,false); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	
	private void editIPsecConnection(boolean isNew)
	{
		IPsecConnection connection = null;
		// For a new connection the dialog gets null. Otherwise it gets the row from
		// getSelectedRow, which is the first selected row when several are selected.
		if (!isNew)
		{
			XTableModel model = (XTableModel) jListTable.getModel();
			int row = jListTable.getSelectedRow();
			connection = (IPsecConnection)model.getRow(row);
		}
		
		CreateIPsecConnection dialog = new CreateIPsecConnection(this.getSystem(), connection);
		dialog.setLocationRelativeTo(this);
		dialog.addInternalFrameListener(getDialogListener());
		dialog.setVisible(true);

	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource().equals(getToolbar()))
		{
			// Toolbar events carry the action's ordinal in the event ID, which is mapped back
			// through ToolBarAction.values().
			performAction(ToolBarAction.values()[event.getID()]);
		}
		else 
		{
			// Any source other than the toolbar is assumed to be a menu item; an ID that matches
			// none of the three cases is ignored.
			XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem)event.getSource();
	    	String actionID = itemSelected.getId();
			if(actionID.equals("MENU_PROPERTIES")) //$NON-NLS-1$
			{	
				editIPsecConnection(false);
			}
			else if(actionID.equals("MENU_ADD")) //$NON-NLS-1$
			{	
				createIPsecConnection();
			}
			else if(actionID.equals("MENU_DELETE")) //$NON-NLS-1$
			{	
				deleteIPsecConnections();
			}
		}
	}
	
	/**
	 * Refresh the IPsec table rows when it is viewed or not yet loaded
	 */
	public void refreshTable(boolean mustRefresh)
	{
		// Skips the refresh only when connections are already loaded and the panel is not showing.
		if (!(objects==null || isShowing()))
			return;
		super.refreshTable(mustRefresh);
    	// Button states are recomputed after a reload because both the selection and the
    	// connection count may have changed.
    	setButtonsBasedOnSelection();
	}
	
	
	/**
	 * Retrieve IPsec connections (Collection<XIVAbstractObject>)
	 */
	class ConnectionRetrieve extends SwingWorker<List<XIVAbstractObject>, Object> 
	{
	    public ConnectionRetrieve() 
	    {
	    }

	    @Override
	    public List<XIVAbstractObject> doInBackground() 
	    {
	    	// Runs off the event thread and copies the manager's IPSEC objects into a new list.
	    	List <XIVAbstractObject> l = new LinkedList<XIVAbstractObject>();
	    	l.addAll(ObjectsManager.getInstance().getObjectsByType(XIVState.getCurrentSystem(), ObjectsManager.ObjectType.IPSEC));
	    	return l;

	    }
	    
	    @Override
		protected void done ()
		{
			try
			{
				// The result is stored in objects only when it is non-null; failures are logged
				// and leave the previous cache unchanged.
				List <XIVAbstractObject> connections = get();
			    if (connections != null) 
			    	objects = get();
			}
			catch (Exception e)
			{
				log.error(e);
			}
		}

	}

	
    public Collection<XIVAbstractObject> getConnections() 
    {
    	// Every call queries ObjectsManager again and overwrites the cached objects field.
    	objects =  ObjectsManager.getInstance().getObjectsByType(XIVState.getCurrentSystem(), ObjectsManager.ObjectType.IPSEC);
    	return objects;
    }
    
    
	/**
	 * Creates the popup actions for the selected rows.<br>
	 * @param addActionOnly whether only the add actions are requested.<br>
	 * @return returns the list of actions.<br>
	 */
	private List<? extends Action> getRowsActions(boolean addActionOnly)
	{
		// Returns one action, show tunnels, bound to a snapshot of the selected row indices taken
		// when the menu is built.
		ArrayList<Action> actions = new ArrayList<Action>();
    	List<Integer> selectedRows = new ArrayList<Integer>();
	    int[] rows = this.jListTable.getSelectedRows();
    	for (int i = 0; i < rows.length; i++) { selectedRows.add(rows[i]); }
    	actions.add(getShowTunnelsAction(selectedRows));
		return actions;
	}
	
	private XIVAction<List> getShowTunnelsAction(List<?> selectedRowObjects)
	{
	    String title = BundleManager.getInstance().getMessage(Resource.actions, "SHOW_TUNNELS");
		return new XIVAction<List>(title, selectedRowObjects, title)
		{
	        private static final long serialVersionUID = 1L;

	        public void doActionPerformed(ActionEvent e) 
			{
	    		// Uses the first stored index; isEnabled allows the action only when exactly one
	    		// row was captured.
	    		List<?> list = (List<?>)getElement();
				XTableModel model = (XTableModel) jListTable.getModel();
				int row = (Integer)list.get(0);
				IPsecConnection connection = (IPsecConnection)model.getRow(row);
				openTunnelsDialog(connection);
			}

			@Override
			public boolean isEnabled()
			{
	    		List<?> list = (List<?>)getElement();
	    		boolean enabled = true;
	    		// Disabled with a reason when the selection is not exactly one row, or when the
	    		// chosen connection has no tunnels.
	    		if (list.size() != 1)
	    		{
					this.setReasonId(ActionReasons.ReasonIDs.MULTI_SELECTION_NOT_SUPPORTED);
					enabled = false;
				}
	    		else
	    		{
					XTableModel model = (XTableModel) jListTable.getModel();
					int row = (Integer)list.get(0);
					IPsecConnection connection = (IPsecConnection)model.getRow(row);       
	                List<XIVAbstractObject> tunnels = connection.getTunnels();
					if (tunnels.isEmpty())
					{
						this.setReasonId(ActionReasons.ReasonIDs.IPSEC_TUNNELS_NOT_EXIST);
						enabled = false;
					}
				}
	    		
				return enabled;
			}
			
		};
	}

	private void openTunnelsDialog(IPsecConnection connection)
	{
		TunnelsDialog dialog = new TunnelsDialog(connection);
		dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The modal flag is set before the dialog is shown and cleared after setVisible returns.
		XIVPortal.setModalDialogIsOpened(true);
		dialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}
	
	/**
	 * A dialog whose content is an IPSecTunnelsPanel for one connection, with a single OK button
	 * that closes it.
	 */
	private class TunnelsDialog extends XIVDialogFrame
	{
	    private static final long serialVersionUID = 1L;
	    private JButton jButtonOK;

		public TunnelsDialog(IPsecConnection connection)
		{
			super(ConfigureSystem.getTitleStr("IPSEC_TUNNELS"), 7);
			// The content pane is installed first so that jPanelAllCC exists before the tunnels
			// panel is added to it.
			setContentPane(getJPanelAllCC());
			IPSecTunnelsPanel panel = new IPSecTunnelsPanel(null);
			panel.setIPsecConnection(connection);
			jPanelAllCC.add(panel, BorderLayout.CENTER);
		}

	    @Override
	    protected int getMaxNameWidth()
	    {
	        return 0;
	    }

	    @Override
	    protected int getMaxFieldWidth()
	    {
	        return 0;
	    }
		
	    @Override
	    protected JComponent getFirstFocusedComponent()
	    {
	        return jButtonOK;
	    }
		
		@Override
	    protected ButtonsBar getJPanelButtons() 
		{
			// A new one-button bar is built on each call, holding only the OK button.
			jPanelButtons = new ButtonsBar(1);
	        jPanelButtons.add(getJButtonOK(), null, 1);
	        return jPanelButtons;
		}
		
	    private JButton getJButtonOK() 
	    {
	        if (jButtonOK == null) 
	        {
	            // The width comes from the outer panel's buttonWidth, so this button matches the
	            // standard OK size.
	            jButtonOK = new XIVDialogButton(bfm,buttonWidth);
	            jButtonOK.setText(Constants.OK_BUTTON);
	            jButtonOK.addActionListener(new ActionListener() 
	            {
	                public void actionPerformed(ActionEvent e) 
	                {
	                    doClose();
	                }
	            });
	        }
	        return jButtonOK;
	    }

	    @Override
	    protected JPanel getJPanelAllCC() 
	    {
	    if (jPanelAllCC == null) 
	    {
	            jPanelAllCC = new JPanel(new BorderLayout());
	            jPanelAllCC.setOpaque(false);
	        }      
	        return jPanelAllCC;
	    }

	}
	
}
