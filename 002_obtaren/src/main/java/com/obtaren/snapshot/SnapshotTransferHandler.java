/*
 * Handles drag and drop between rows of the snapshots table, turning a drop into a storage command
 * on the current system. exportString records the dragged rows as a string of view indexes;
 * importString maps the source and drop rows to model indexes, reads their row types from the
 * snapshot control vector and picks a volume move, a consistency group removal or a consistency
 * group addition. cleanup then resets the drag state and restores the frame's selection. Every
 * refused drop shows a message and returns before the table refresh.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.PopupMenuesQueryUtil;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.dnd.StringTransferHandler;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.XIVState;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class SnapshotTransferHandler extends StringTransferHandler {
	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(SnapshotTransferHandler.class);
	/**
	 * View indexes of the rows being dragged, set by exportString and cleared in cleanup.
	 */
	private int [] rows = null;
	/**
	 * Selected row of the drop table at import time, reset to -1 by cleanup.
	 */
	private int targetIndex = -1;
	/**
	 * Frame used to map view rows to model rows, run commands against, refresh the table and
	 * restore the selection.
	 */
	private SnapshotsFrame snapsFrameForRefreshFire = null;
	
	public SnapshotTransferHandler(SnapshotsFrame snapsFrame)
	{
		snapsFrameForRefreshFire = snapsFrame;
	}
	
	protected String exportString(JComponent c) 
    {
        JTable source = (JTable) c;
        rows = source.getSelectedRows();
        StringBuffer buff = new StringBuffer();
		int i = 0;
        // Each index is followed by a comma, so rows {2, 5} give "2,5," and a single row 3 gives
        // "3,".
        for (i = 0; i < rows.length; i++) 
        {
            buff.append(rows[i]);
            buff.append(",");
        }
        log.debug("In exportString: " + rows.length + "; buff=<<" + buff.toString() + ">>");
        return buff.toString();
	}
	
    protected void importString(JComponent c, String str) 
    {
        JTable target = (JTable) c;
        targetIndex = target.getSelectedRow();
        String [] values = str.split(",");
        log.debug("In importString: targetRow= "+targetIndex + ", values=<"+str +">");
        // String.split drops trailing empty strings, so "3," yields one value and goes on, while
        // "2,5," yields two and is refused; only single-row drags proceed.
        if (values.length > 1)
        {
        	MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_DD_MANY"), "Volumes");
        	return;
        }
        // convert the view indexes to model ones
        int srcIndex = snapsFrameForRefreshFire.getRowIndex(Integer.parseInt(values[0]));
        int dstIndex = snapsFrameForRefreshFire.getRowIndex(targetIndex);
        log.debug("Really dragged row is "+srcIndex + " to "+ dstIndex);
        // Dropping a row onto itself is refused before any row data is read.
        if (srcIndex == dstIndex)
        {
        	MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_DD_SAME"), "Volumes");
        	return;
        }
        // The data and control vectors share model indexes, so the pair at one index describes the
        // same row.
        Vector srcData = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(srcIndex);
        TreeTableRowControl srcControl = (TreeTableRowControl)XIVState.getCurrentSystem().getSnapshotTableControl().get(srcIndex);
        Vector dstData = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(dstIndex);
        TreeTableRowControl dstControl = (TreeTableRowControl)XIVState.getCurrentSystem().getSnapshotTableControl().get(dstIndex);
        int srcType = srcControl.getRowType();
        int dstType = dstControl.getRowType();
		log.debug("Source type is " + srcType + ", Dest type is "+dstType);
        // For drops on rows of type 11, 12 or 13 the target becomes the nearest row above of type
        // 6; if none is found, dstType ends as the type of row 0 while dstData and dstIndex keep
        // the dropped-on row.
        if (dstType == 12 || dstType == 13 || dstType == 11)
        {
        	log.debug("Going to find root element of "+ dstData.get(Constants.SnapsTablesColumns.NAME.ordinal()).toString().trim() + " ...");
        	// find out in which CG we want to place the volume in question 
        	
        	for(int i=dstIndex -1;i>=0;i--)
        	{
        		dstControl = (TreeTableRowControl)XIVState.getCurrentSystem().getSnapshotTableControl().get(i);
        		dstType = dstControl.getRowType();
        		if (dstType == 6)
        		{
        			dstData = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(i);
        			dstIndex = i;
        			break;
        		}
        	}
        }

        // The use can drag and drop a regular volume to a pool => this will move the volume to this pool
        if (srcType == 1 && (dstType == 8 || dstType == 9))
        {
        	String volumeName = ((String)srcData.get(Constants.SnapsTablesColumns.NAME.ordinal())).trim();
            String poolName = (String)dstData.get( Constants.SnapsTablesColumns.NAME.ordinal());
        	String volumePool = (String)srcData.get( Constants.SnapsTablesColumns.POOL.ordinal());
        	if (poolName.equals(volumePool))
        	{
        		MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_DD_SAME_POOL",volumeName,volumePool), "Volumes");
            	return;
        	}
            log.debug("Going to move volume "+ volumeName +  " to Pool "+ poolName);
            String fullCommand = StorageFunctions.getMoveToPoolCommand(poolName,volumeName);
            StorageFunctions.runVolumeSetCommand(snapsFrameForRefreshFire, "vol_move ", fullCommand);
        }
        // The user can drag and drop a volume of a CG to remove it from the CG
        else if (srcType == 11 && (dstType == 10 || dstType == 1))
        {
        	String volumeName = ((String)srcData.get( Constants.SnapsTablesColumns.NAME.ordinal())).trim();
            String cgName2 = (String)dstData.get( Constants.SnapsTablesColumns.NAME.ordinal()); 
            String volumeCG = (String)srcData.get( Constants.SnapsTablesColumns.CONSISTENCY_GROUP.ordinal());
            if (cgName2.equals("Unassigned Volumes") && volumeCG.length() == 0)
            {
            	MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_DD_NO_CG", volumeName), "Volumes");
            	return;
            }
            // only a primary volume can be removed from the CG
            if (PopupMenuesQueryUtil.isPrimary(srcIndex))
            {
            	log.debug("Going to remove volume "+ volumeName +  " from CG "+ volumeCG);
            	String fullCommand = StorageFunctions.getRemoveFromCGCommand(volumeName);
            	StorageFunctions.runVolumeSetCommand(snapsFrameForRefreshFire, "cg_remove_vol ", fullCommand);
            }
            else
            {
            	MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_DD_SRC_NOT_PRIMARY_REMOVE"), "Remove Volume from CG");
            	return;
            }
        }
        // The user can drag and drop a volume to a CG that is located in the same pool
        else if ((srcType == 11 || srcType == 1) && dstType == 6)
        {
        	boolean success = true;
        	String volumeName = ((String)srcData.get( Constants.SnapsTablesColumns.NAME.ordinal())).trim();
            String cgName = (String)dstData.get( Constants.SnapsTablesColumns.NAME.ordinal());
        	String cgPool = (String)dstData.get(  Constants.SnapsTablesColumns.POOL.ordinal());
        	// Check that volume is located in the same pool 
        	String volumeCG = (String)srcData.get(  Constants.SnapsTablesColumns.CONSISTENCY_GROUP.ordinal());
        	String volumePool = (String)srcData.get(  Constants.SnapsTablesColumns.POOL.ordinal());
         	if (cgName.equals(volumeCG))
        	{
        		MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_DD_SAME_CG", volumeName,volumeCG), "Volumes");
            	return;
        	}
        	if (!volumePool.equals(cgPool))
        	{
        		MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_DD_NOT_SAME_POOL", volumeName, volumePool), "Volumes");
            	return;
        	}
        	// 1) Check if it is a move => we have to remove our volume from its old group
        	if (volumeCG.length() > 0)
        	{
            	log.debug("Going to remove volume "+ volumeName +  " from CG "+ volumeCG);
            	String fullCommand = StorageFunctions.getRemoveFromCGCommand(volumeName);
            	// The removal runs with a final false argument and reports success; the add below
            	// runs only when it succeeded, so a failed removal stops before any add command.
            	success = StorageFunctions.runVolumeSetCommand(snapsFrameForRefreshFire, "cg_remove_vol ", fullCommand, false);
        	}
        	if (!success)
        		return;
           	// 2) Now insert our volume to this  ConsistencyGroup
           	log.debug("Going to add volume "+ volumeName +  " to CG "+ cgName);
        	// find if it is mirrored 
        	boolean mirrored = PopupMenuesQueryUtil.isMirrored(volumeName,false) && PopupMenuesQueryUtil.isMirrored(cgName,true);
        	if (mirrored)
        	{
            	if (!PopupMenuesQueryUtil.isPrimary(srcIndex))
                {
                	MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_DD_SRC_NOT_PRIMARY_ADD"), "Add Volume to CG");
                	return;
                }
            	// the CG has to be primary and the volume has to reside in the same target
            	if (!PopupMenuesQueryUtil.isPrimary(dstIndex))
            	{
                	MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_DD_DST_NOT_PRIMARY"), "Add Volume to CG");
                	return;
            	}
            	// Check if the volume resides on the same target as the cg:
            	// both mirror couplings must have the same destination UID
            	// Note that PERSISTENT ID fields of both vols&cg exist in their vectors
            	Vector theVolume =StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getVolumes().getS_objectTable(), 0, volumeName);
            	Vector theCG =StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getConsistencyGroups().getS_objectTable(), 0, cgName );
            	// The volume row's column 2 and the group row's column 1 give integer indexes,
            	// each matched as a string against column 4 of the mirror table to find the
            	// couplings, whose column 18 values are then compared.
            	int volIndex = (Integer)theVolume.get(2);
            	int cgIndex = (Integer)theCG.get(1);
            	Vector volCoupling = StorageFunctions.getObjectFromName( XIVState.getCurrentSystem().getMirrors().getS_objectTable(),
            			4, String.valueOf(volIndex));
            	Vector cgCoupling = StorageFunctions.getObjectFromName( XIVState.getCurrentSystem().getMirrors().getS_objectTable(),
            			4, String.valueOf(cgIndex));
            	String volTarget = (String)volCoupling.get(18);
            	String cgTarget = (String)cgCoupling.get(18);
            	if (!volTarget.equals(cgTarget))
            	{
            		MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_DD_NOT_SAME_TARGET", cgTarget, volumeName), "Add Volume to CG");
                	return;
            	}
             	// Matching targets hand the addition to MirrorUtils with the volume's mirror and
             	// the group object, instead of a direct cg_add_vol command.
             	MirrorUtils.addVolumeToMirroredCG(SnapshotsUtil.getMirrorByObjName(XIVState.getCurrentSystem(), volumeName), snapsFrameForRefreshFire,
             			(ConsistencyGroup) ObjectsManager.getInstance().getObjectByName(XIVState.getCurrentSystem(), ObjectsManager.ObjectType.CG, cgName));
        	}
        	else
        	{
        		// We don't check any case : All source/targets are supported
               	String fullCommand = StorageFunctions.getAddToCGCommand(cgName, volumeName);
               	// Non-mirrored additions, including when only one of the two sides is mirrored, go
               	// straight to cg_add_vol.
               	StorageFunctions.runVolumeSetCommand(snapsFrameForRefreshFire, "cg_add_vol ", fullCommand);
        	}
        }
        else
        {
        	// Any other pair of source and target row types is refused.
        	MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_DD_INVALID"), "Volumes");
        	return;
        }
        // Reached only after a command path ran; every message-and-return above skips this
        // refresh.
        snapsFrameForRefreshFire.refreshTable();
    }
    /**
     * Runs after the drag ends: fires a full data change on the source table's model, which must
     * be an AbstractTableModel, clears the drag state and asks the frame to restore its selection.
     */
    protected void cleanup(JComponent c, boolean remove) 
    {
        JTable source = (JTable) c;
    	AbstractTableModel model = (AbstractTableModel) source.getModel();
        model.fireTableDataChanged();
    	rows = null;
        targetIndex = -1;
        snapsFrameForRefreshFire.restoreSelectionAfterDnD();
    }
}
