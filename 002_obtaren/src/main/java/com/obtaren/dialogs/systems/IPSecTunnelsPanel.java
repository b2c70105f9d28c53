/*
 * Shows the IPsec tunnels of one selected connection in a table, and offers a checkbox that
 * switches tunnel event tracking on or off for the current system. setIPsecConnection clears the
 * cached rows and refreshes the table. getObjectsByType then starts a TunnelsRetrieve worker and
 * returns an empty placeholder list. When the worker finishes on the event thread, it swaps in the
 * fetched tunnels and refreshes again. The objects field is the cache shared between these steps.
 */
package com.obtaren.dialogs.systems;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsPanel;
import com.obtaren.common.XIVComponents.Menu.State.XIVTreeTableButtonState;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.objects.IPSecTunnel;
import com.obtaren.common.objects.IPsecConnection;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.AbstractXColumn;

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

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class IPSecTunnelsPanel extends XIVListsPanel implements ActionListener {

	/**
	 * Resolved once, when the class loads, and shared by every instance.
	 */
	private static final String IPSEC_TUNNELS_TITLE = ConfigureSystem.getTitleStr("IPSEC_TUNNELS");
	private IPsecConnection ipSecConnection;
	/**
	 * Null means nothing has been fetched for the current connection. An empty list means a fetch
	 * has started or has failed.
	 */
	private Collection<XIVAbstractObject> objects=null;

	private static final long serialVersionUID = 1L;
	private Logger log = Logger.getLogger(IPSecTunnelsPanel.class);
	
	/**
	 * Each name is a resource key used as a column header. The visible flag is read only when
	 * getNames is called with false.
	 */
	public enum IPsecTunnelColumnType{
		MODULE_NAME("IPSEC.MODULE_NAME",true),
		LEFT_IP("IPSEC.LEFT_IP",true),
		RIGHT_IP("IPSEC.RIGHT_IP",true),
		STATUS("IPSEC.STATUS",false);
		
		public String name; 
		public boolean visible;
		
		IPsecTunnelColumnType(String name,boolean visible) {
			this.name = name;
			this.visible = visible;
		}
		
		/**
		 * Keeps declaration order. For example, true gives all four keys, while false gives three
		 * and drops STATUS, whose flag is false.
		 */
		public static String[] getNames(boolean returnAll){
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < IPsecTunnelColumnType.values().length; i++) {
				IPsecTunnelColumnType column = IPsecTunnelColumnType.values()[i];
				if(returnAll || column.visible)	
					names.add(column.name);
			}

			return names.toArray(new String[names.size()]);	
		}
		
        /**
         * Returns the resource key rather than the constant's own name.
         */
        public String toString(){
        	return name;
        }
	}
	
	/**
	 * With no connection set, getObjectsByType returns null until setIPsecConnection is called.
	 */
	public IPSecTunnelsPanel(SystemState system) {
		super(system);
		ipSecConnection =null;
		add(getTunnelsLoggingEnabledPanel(),BorderLayout.SOUTH);
	}

	@Override
	protected String getDialogTitle() {
		return IPSEC_TUNNELS_TITLE;
	}

	@Override
	protected String[] getListHeaders() {
		// Passes true so STATUS is included, giving one header for each of the four columns built
		// in setModelColumns.
		return IPsecTunnelColumnType.getNames(true);
	}
	
	private JPanel getTunnelsLoggingEnabledPanel(){

		JCheckBox tunnelsLoggingBox = getEnableCheckBox();

		JPanel panel = new JPanel (new FlowLayout (FlowLayout.LEFT));
		panel.add (tunnelsLoggingBox);
		panel.setOpaque (false);
		return panel;
	}
	
	/**
	 * The box is checked only when the property is exactly "yes". setSelected runs before the
	 * listener is added, so setting the initial state sends no command.
	 */
	private JCheckBox getEnableCheckBox() {

		String comboTitle = ConfigureSystem.getTitleStr("ENABLE_TUNNELS_EVENT");
		JCheckBox enableCheckBox = new JCheckBox(comboTitle);
		enableCheckBox.setSelected(XIVState.getCurrentSystem().getSystemProperty("ipsec_track_tunnels").equals("yes"));
		enableCheckBox.setOpaque (false);
		enableCheckBox.setFocusPainted (false);
		enableCheckBox.setFont (XIVPreloadImages.dialogFontMiddle);
		enableCheckBox.setForeground (XIVPreloadImages.dialogLabelsColor);
		enableCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				IPsecPanel.blockWhileDoingInBackground(new Runnable() {
					@Override
					public void run() {
						// Reads the box when the runnable runs, not from the event. For example, a
						// checked box sends config_set  name="ipsec_track_tunnels" value="yes".
						String newValue = enableCheckBox.isSelected() ? "yes" : "no"	;
						String fullCommand = "config_set  name=\"ipsec_track_tunnels\" value=\""+ newValue + "\""; 
						log.debug("ipsec executing: " + fullCommand);
						// The cached system property is updated only when runSetCommand reports
						// success.
						if (StorageFunctions.runSetCommand(IPSecTunnelsPanel.this, "config_set ",fullCommand,
							"OPERATION_FAILED", Constants.FAILED_TITLE, false, false)) {
							XIVState.getCurrentSystem().setSystemProperty("ipsec_track_tunnels", newValue);
						}
					}
				});
			}
		});
		return enableCheckBox;
	}
	

	@Override
	protected int[] getColumnsAlignments() {
		// One entry per column, all 0.
		return new int[]{
				0, 
				0, 
				0,
				0};
	}

	@Override
	protected String[] getListFilters() {
		return null;
	}
	
	/**
	 * Clearing the cache makes the next getObjectsByType call fetch tunnels for the new connection
	 * instead of reusing the old rows.
	 */
	public void setIPsecConnection(IPsecConnection connection){
		ipSecConnection = connection;
		objects=null;
		refreshTable(true);	
	}

	@Override
	protected XIVListToolBar getToolbar() {
		return null;
	}

	@Override
	protected void setToolbarState(XIVTreeTableButtonState tableSelectionState) {
	}

	@Override
	protected void setButtonsBasedOnSelection() {
	}

	@Override
	protected void doubleClicked() {
	}

	@Override
	protected Collection<XIVAbstractObject> getObjectsByType() {
		// Setting the placeholder before execute stops repeated calls during a fetch from starting
		// more workers.
		if(objects == null && ipSecConnection!=null){
			objects= new LinkedList<XIVAbstractObject>();

			TunnelsRetrieve tunnelsRetrieve = new TunnelsRetrieve();
			tunnelsRetrieve.execute();

		}
		return objects;
	}

	@Override
	public Dimension getMinimumSize() {
		// Uses the full preferred width and half the preferred height, so a preferred size of
		// 400x300 gives a minimum of 400x150.
		double width = super.getPreferredSize().getWidth();
		double height = super.getPreferredSize().getHeight()*0.5;
		return new Dimension((int)width,(int)height);
	}

	@Override
	protected void setModelColumns() {
		// Each column's getValue returns "" for any row that is not an IPSecTunnel.
		dataModel.addColumn(new AbstractXColumn(IPsecTunnelColumnType.MODULE_NAME.name, 30, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object o) {
				if (o instanceof IPSecTunnel)
					return (((IPSecTunnel) o).getModule());
				else
					return "";
			}
		});
		dataModel.addColumn(new AbstractXColumn(IPsecTunnelColumnType.LEFT_IP.name, 60, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object o) {
				if (o instanceof IPSecTunnel)
					return (((IPSecTunnel) o).getLeftIp());
				else
					return "";
			}
		});
		dataModel.addColumn(new AbstractXColumn(IPsecTunnelColumnType.RIGHT_IP.name, 60, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object o) {
				if (o instanceof IPSecTunnel)
					return (((IPSecTunnel) o).getRightIp());
				else
					return "";
			}
		});
		dataModel.addColumn(new AbstractXColumn(IPsecTunnelColumnType.STATUS.name, 30, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object o) {
				if (o instanceof IPSecTunnel)					
					return (BundleManager.getInstance().getMessage(Resource.enums,"IPSEC_TUNNEL_STATUS", ((IPSecTunnel) o).getStatus() ));
				else
					return "";
			}
		});
	}


	public void performAction(XIVToolBarActions.ToolBarAction action) {	
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
	// Loads the tunnels of the current connection off the event thread
	class TunnelsRetrieve extends SwingWorker<List<XIVAbstractObject>, Object> {
	    /**
	     * Captured when the worker is created, so done can tell whether the panel has since moved
	     * to another connection.
	     */
	    private final IPsecConnection connection = ipSecConnection;

	    public TunnelsRetrieve() {
	    }

	    @Override
	    public List<XIVAbstractObject> doInBackground() {
	        // Runs on the worker thread, keeping the tunnel query off the event thread.
	        return connection.getTunnels();
	    }

	    @Override
	    protected void done() {
            try {
				// Runs on the event thread. On failure the error is logged and objects keeps the
				// empty list created in getObjectsByType. Results for a connection that is no
				// longer current are dropped.
				if (connection != ipSecConnection) {
					return;
				}
				// get rethrows a failure from doInBackground, which sends control to the catch
				// below.
				objects = get();
				refreshTable(true);
			} catch (Exception e) {
				log.error(e);
			}
	    }
	}
}
