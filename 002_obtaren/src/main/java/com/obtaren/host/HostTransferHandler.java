/*
 * Implements string-based drag and drop inside the hosts table, where the dragged value is a row
 * index and the drop target is the table's selected row. exportString records the selected rows
 * and encodes them as comma-separated text. importString resolves the source and target rows,
 * reads each row's type and, depending on the pair, moves a port to another host, moves a host
 * into a cluster or takes a host out of its cluster. Those actions run through the owning
 * HostsFrame. cleanup then fires a model change, clears the drag state and asks the frame to
 * restore its selection.
 */
package com.obtaren.host;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.dnd.StringTransferHandler;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.util.HostUtil;
import com.obtaren.dialogs.hosts.AddHostToCluster;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class HostTransferHandler extends StringTransferHandler {

	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(HostTransferHandler.class);
	
	/**
	 * The owning frame, used to map table rows through getRowIndex, to run storage commands, to
	 * refresh the table after a change and to restore the selection in cleanup.
	 */
	private HostsFrame hostsFrameForRefreshFire;
	// Row indices of the source rows, if the drag originated
    // on a JTable.  null otherwise.
    private int[] rows = null;
    
    /**
     * Selected row of the target table when a drop is imported; reset to -1 in cleanup.
     */
    private int targetIndex = -1;
	
    // drag-n-drop supported types are: "Host (source)" to "Cluster (target)"
    //									"Host in cluster (source)" to "Host (target)"
    //									"Port (source)" to "Host (target)"
	
	public HostTransferHandler(HostsFrame hostsFrame) {
    	this.hostsFrameForRefreshFire = hostsFrame;
	}
    
    /**
     * Encodes the selected rows as text ending in a comma, so rows {5} give "5," and rows {2,4}
     * give "2,4,".
     */
    @Override
    protected String exportString(JComponent c) {
        JTable source = (JTable) c;
        rows = source.getSelectedRows();
        
        //Construct a String in comma separated format.
        StringBuffer buff = new StringBuffer();
 
        for (int i = 0; i < rows.length; i++) {
            buff.append(rows[i] );
            buff.append(",");
        }
        log.debug("In exportString: " + rows.length + "; buff=<<" + buff.toString() + ">>");
        return buff.toString();
    }
 
	/**
	 * Supported pairs per the comments below: type 4 (port) onto 2 or 3 (host), 2 or 3 (host) onto
	 * 1 (cluster), and 3 (host in cluster) onto 2 (host). Any other pair shows HOST_DD_INVALID or
	 * HOST_DD_NO_CLUSTER.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
    protected void importString(JComponent c, String str) {
        JTable target = (JTable) c;
        targetIndex = target.getSelectedRow();
        
        // convert the String to array of indexes
        String[] values = str.split(",");
        
        log.debug("In importString: targetRow= " + targetIndex + ", values=<" + str + ">");
        
        int srcIndex = -1; int dstIndex = -1; 
        int dstType = -1; int srcType = -1;
        Vector hdata;
        Vector dstData;
        
        // String.split drops trailing empty strings, so "5," yields one value and passes this
        // check, while "2,4," yields two and shows HOST_DD_MANY.
        if (values.length > 1){
            MessageDialogs.showMessage(
            		XIVProperties.getInstance().getMessageProperty("HOST_DD_MANY"),
            		"Hosts");
            return;
        }
        // The dragged row number and the drop row both go through the frame's getRowIndex before
        // they are compared or used to index the host table data and control lists.
        srcIndex = hostsFrameForRefreshFire.getRowIndex(Integer.parseInt(values[0]));
        dstIndex = hostsFrameForRefreshFire.getRowIndex(targetIndex);
        log.debug("Really dragged row is " + srcIndex + " to " + dstIndex);
        
        // Dropping a row onto itself is rejected before any row data is read.
        if (srcIndex == dstIndex){
            MessageDialogs.showMessage(
            		XIVProperties.getInstance().getMessageProperty("HOST_DD_SAME"),
            		"Hosts");
            return;
        }
            
        hdata = (Vector) XIVState.getCurrentSystem().getHostTableData().get(srcIndex);
        TreeTableRowControl hosttableControl = (TreeTableRowControl) XIVState.getCurrentSystem().getHostTableControl().get(srcIndex);
        dstData = (Vector) XIVState.getCurrentSystem().getHostTableData().get(dstIndex);
        TreeTableRowControl clstertableControl = (TreeTableRowControl) XIVState.getCurrentSystem().getHostTableControl().get(dstIndex);
        
        srcType = hosttableControl.getRowType();
        dstType = clstertableControl.getRowType();
        
        
        log.debug("Source type is " + srcType + ", Dest type is " + dstType);
        
        // PORT (source) TO HOST (target)  --> 4 TO 2 or 3
        if (srcType == 4 && 
        	(dstType == 2 || dstType == 3)) { 
        	movePortFromOneHostToAnother(hdata, dstData);
        	return;
        }
        
        // find Cluster element for DST row if it's host or host port
        if (dstType == 3 ||
        	dstType == 4) {
    		log.debug(
    			"Going to find root element of " + dstData.get(0).toString().trim() + " ..."
    		);
    		for (int i = dstIndex - 1; i >= 0; i--) {
    			clstertableControl = (TreeTableRowControl) XIVState.getCurrentSystem().getHostTableControl().get(i);
    			dstType = clstertableControl.getRowType();
    			if (dstType == 1) {
        			dstData = (Vector) XIVState.getCurrentSystem().getHostTableData().get(i);
        			break;
        		}
        	}
        }
        
        // HOST (source) TO CLUSTER (target)
        if ((srcType == 2 || srcType == 3) &&
        		dstType == 1) {
        	
        	String hostName = ((String) hdata.get(HostsTable.HostsTablesColumns.NAME.ordinal())).trim();
        	String clusterName = ((String) dstData.get(HostsTable.HostsTablesColumns.NAME.ordinal()));
        	
        	// check if host already belongs to the target cluster
        	String hostCluster = (String) hdata.get(HostsTable.HostsTablesColumns.CLUSTER.ordinal());
        	// Compares the target cluster's name with the host's current cluster value. No trim is
        	// applied to either string.
        	if (clusterName.equals(hostCluster)) {
        		MessageDialogs.showMessage(
        				XIVProperties.getInstance().getMessageProperty("HOST_DD_SAME_CLUSTER", hostName, hostCluster),
        				"Hosts");
                return;
        	}
        	
    		log.debug("Going to add host " + hostName + " to Cluster " + clusterName);
    		
    		// check if relevant hosts and cluster have mapping changes
        	boolean changesExist = false;
        	
			Vector<HostUtil.LunObject> hostsLuns = HostUtil.getHostsLuns(new String[]{hostName});
    		Vector<HostUtil.LunObject> clusterLuns = HostUtil.getClusterLuns(clusterName);
    		
    		// If neither the host nor the cluster has LUNs, changesExist stays false and the host
    		// is moved with direct commands. No dialog is shown.
    		if ((hostsLuns != null && hostsLuns.size() > 0) ||	
    			(clusterLuns != null && clusterLuns.size() > 0)) { // if false - no changes at all
        	
					Vector<HostUtil.LunChangedObject> changes = HostUtil.getLunsChanges(
							clusterName, 
							new String[] { hostName }, 
							HostUtil.MappingTypeEnum.MAPPING_CLUSTER
					);
				    
				    //write all the changes as Hierarchical
				    HashMap<String, ArrayList<String>> changesAsString = HostUtil.getChangesAsHirarchicalStrings(changes);
				    
				    // Only a non-empty hierarchy of mapping changes routes the move through the
				    // AddHostToCluster dialog.
				    changesExist = (changesAsString.size() > 0);
		    	}
        	
		    	if (changesExist) {
		    		// The dialog receives the host and both its current and target cluster
		    		// objects, looked up by name in the current system. The modal flag stays set
		    		// on the portal while the dialog is visible.
		    		AddHostToCluster addHostToClusterDialog = 
		    				new AddHostToCluster(Collections.singletonList((Host) ObjectsManager.getInstance().getObjectByName(XIVState.getCurrentSystem(), ObjectsManager.ObjectType.HOST, hostName)),
		    						(Cluster) ObjectsManager.getInstance().getObjectByName(XIVState.getCurrentSystem(), ObjectsManager.ObjectType.CLUSTER, hostCluster),
		    						(Cluster) ObjectsManager.getInstance().getObjectByName(XIVState.getCurrentSystem(), ObjectsManager.ObjectType.CLUSTER, clusterName));
		    		
		    		addHostToClusterDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
					XIVPortal.setModalDialogIsOpened(true);
					addHostToClusterDialog.setVisible(true);
					XIVPortal.setModalDialogIsOpened(false);
		    	}
		    	else { // no mapping changes
		    		// DELETE FROM PREVIOUS CLUSTER
		    		boolean deleteSucceeded = true; // for case no delete needed
		    		// An empty cluster value means the host is not in any cluster, so the remove
		    		// step is skipped and deleteSucceeded stays true.
		    		if (hostCluster.length() > 0) {
		    			log.debug("Going to remove host " + hostName + " from Cluster " + hostCluster);
		    			String fullCommand = StorageFunctions.getRemoveFromClusterCommand(hostName, hostCluster);
		
		    			deleteSucceeded = StorageFunctions.runSetCommand(this.hostsFrameForRefreshFire, 
		    				"cluster_remove_host ", fullCommand, false);
		    		}
		    		// If removal from the old cluster fails, the add is not attempted. Control
		    		// returns before the table refresh.
		    		if (!deleteSucceeded) {
		    			return;
		    		}
					// ADD TO NEW CLUSTER
					String fullCommand = StorageFunctions.getAddToClusterCommand(clusterName, hostName);    		
					StorageFunctions.runSetCommand(this.hostsFrameForRefreshFire, "cluster_add_host ", fullCommand);
		    }
			} 
    	else {
    		if (srcType == 2 && 
    			dstType == 2) { // HOST TO HOST case handle it as error (not supported)
    			String hostName = ((String) hdata.get(HostsTable.HostsTablesColumns.NAME.ordinal())).trim();
            	MessageDialogs.showMessage(
            			XIVProperties.getInstance().getMessageProperty("HOST_DD_NO_CLUSTER", hostName), 
            			"Hosts");
            	return;
    		}
    		// HOST IN CLUSTER TO HOST (valid case)
    		else if (srcType == 3 && 
    				 dstType == 2) {
    			
    			// This branch reads the host name and cluster by fixed positions 2 and 18, not
    			// through the HostsTablesColumns ordinals used elsewhere.
    			String hostName = ((String) hdata.get(2)).trim();
    			String hostCluster = ((String) hdata.get(18));
		    	log.debug("Going to remove host " + hostName + " from Cluster " + hostCluster);


				// remove host from cluster
				String fullCommand = StorageFunctions.getRemoveFromClusterCommand(hostName, hostCluster);    		
				StorageFunctions.runSetCommand(this.hostsFrameForRefreshFire, "cluster_remove_host ", fullCommand);
    		}
    		else {
    			// Anything else is invalid
    			MessageDialogs.showMessage(
    					XIVProperties.getInstance().getMessageProperty("HOST_DD_INVALID"), 
    					"Hosts");
    			return;
    		}
    	}

		// refresh host table
        hostsFrameForRefreshFire.refreshTable();
	}
    
    /**
     * Finds the port's current host by looking up the port name in the hosts-ports object table
     * and taking element 3 of the match. Dropping onto that same host is rejected. Otherwise the
     * user must confirm the removal, and the port is added to the new host only if the removal
     * succeeds.
     */
    private void movePortFromOneHostToAnother(Vector onePort, Vector dstHost) {
		// do remove port from old host, and add it to new host
    	String portName = ((String)onePort.get(HostsTable.HostsTablesColumns.NAME.ordinal())).trim();
		String portType = ((String)onePort.get(HostsTable.HostsTablesColumns.TYPE.ordinal())).trim();
		String portHost = 
				(String) StorageFunctions.getObjectFromName(
						XIVState.getCurrentSystem().getHostsPorts().getS_objectTable(), 0, portName).get(3);

		String dstHostName = ((String)dstHost.get(HostsTable.HostsTablesColumns.NAME.ordinal())).trim();
		// Prevents removing and re-adding a port on the host that already owns it.
		if (portHost.equals(dstHostName)) {
			MessageDialogs.showMessage(
					XIVProperties.getInstance().getMessageProperty("HOST_DD_SAME"),
					"Hosts");
			return;
		}
		
		// ask user if to remove the port from current host.. if so remove and add
		String message = 
				XIVProperties.getInstance().getMessageProperty(
						"HOST_PORT_REMOVE", portType, portName, portHost);
		if (!MessageDialogs.confirmMessage(message, "Remove Port")) {
			return;
		}

		if (!HostsOperations.removePortFromHost(portName, portType, portHost, this.hostsFrameForRefreshFire)) {
			// deletion failed. don't do anything
			return;
		}
		
		HostsOperations.addPortToHost(dstHostName, portName, portType, true, this.hostsFrameForRefreshFire);
	}
    
    /**
     * Runs after each export. It fires a full model change so the table redraws, clears rows and
     * targetIndex so the next drag starts clean, and then asks the frame to restore its selection.
     */
    @Override
    protected void cleanup(JComponent c, boolean remove) {
        JTable source = (JTable) c;
        AbstractTableModel model = (AbstractTableModel) source.getModel();
        model.fireTableDataChanged();

        // just clear them up so there's no remnants left from previous actions
        rows = null;
        targetIndex = -1;
        hostsFrameForRefreshFire.restoreSelectionAfterDnD();
    }
}
