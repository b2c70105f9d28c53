/*
 * Turns in-memory snapshot trees into table data and reads pool, consistency-group, mirror and
 * data-migration lists from the storage system. getSnapshots picks a view from its first argument
 * and calls one view builder. Each builder walks a tree from SnapshotsTrees and appends to two
 * parallel vectors: one row Vector of display cells and one TreeTableRowControl per row, kept at
 * the same index. Group rows are added first and their count and size are patched once their
 * children are known. The four get* methods each run one admin command, check the XML return code
 * and turn every returned element into an object through ObjectsManager.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Tree.NodeObject;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.XIVStatus.CouplingStatus;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.RDFProgressImage;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class SnapshotsCmd {
	private static final Logger log = Logger.getLogger(SnapshotsCmd.class);

	/**
	 * Count of blank cells that pad a group row after its six leading cells, giving 29 cells.
	 * Every row builder in this file ends with 29 cells, so fixed set() positions such as 13, 14,
	 * 17, 19 and 21 land on the same column in every row.
	 */
	private static final int NO_VOLUME_FIELDS=23;
	
	/**
	 * The array needs at least three elements because all three are logged. Element 0 picks the
	 * view: 1 is consistency groups, 2 is pools only, 3 is pools with their volumes, 4 and 5 are
	 * the remote view, and any other value is volumes with their clones. For views 1, 3 and the
	 * default, a non-negative element 1 passes both vectors to
	 * SnapshotsControlManager.sortSnapshotsByGroups with elements 1 and 2 and a view code (1, 3 or
	 * 0), and that result is returned instead.
	 */
	public Collection getSnapshots(int[] snapshotViewCmd) {
		// The unsorted result is a two-element Vector: the control vector first, then the row
		// vector.
		Vector rowsWithControls = new Vector();
		Vector controls = new Vector();
		Vector rows = new Vector();
	
		log.debug(new StringBuilder("Going to get snapshots ...").append(snapshotViewCmd[0])
				.append(",").append(snapshotViewCmd[1])
				.append(",").append(snapshotViewCmd[2]).toString());
	
		String mclTimeout = " -t=15";	            
		if (snapshotViewCmd[0] == 1) {
			if (!snapshotsShowCG(controls, rows, mclTimeout))
				return rows;
			if (snapshotViewCmd[1] >= 0)
				return SnapshotsControlManager.sortSnapshotsByGroups(controls, rows, snapshotViewCmd[1], snapshotViewCmd[2], 1);
		}
		else if (snapshotViewCmd[0] == 2) {
			if (!snapshotsShowPoolsOnly(controls, rows, mclTimeout))
				return rows;
		}
		else if (snapshotViewCmd[0] == 4) {
			if (!snapshotsShowRemoteView(controls, rows, mclTimeout,true))
				return rows;
		}
		else if (snapshotViewCmd[0] == 5) {
			if (!snapshotsShowRemoteView(controls, rows, mclTimeout,false))
				return rows;
		}
		else if (snapshotViewCmd[0] == 3) {
			if (!snapshotsShowPools(controls, rows, mclTimeout))
				return rows;
			if (snapshotViewCmd[1] >= 0)
				return SnapshotsControlManager.sortSnapshotsByGroups(controls, rows, snapshotViewCmd[1], snapshotViewCmd[2], 3);
		}
		else {
			if (!snapshotsShowVolumesClones(controls, rows, mclTimeout))
					return rows;
			if (snapshotViewCmd[1] >= 0)
					return SnapshotsControlManager.sortSnapshotsByGroups(controls, rows, snapshotViewCmd[1], snapshotViewCmd[2], 0);
			}

		rowsWithControls.add(controls);
		rowsWithControls.add(rows);
		log.debug(new StringBuilder("Returning ").append(rows.size()).append(" snapshots elements").toString());
		return rowsWithControls;
	}
	
	/**
	 * Builds one "Unassigned Volumes" group for tree children that aren't type 5, then one group
	 * per type-5 child. Inside each such group it adds an optional "Volume Set" subgroup followed
	 * by the snapshot sets (type 12). Example: three top-level children, two of them type 5, gives
	 * cgNo=2, three groups, and an unassigned group holding 1 element.
	 */
	private boolean snapshotsShowCG(Vector controls, Vector rows, String commandPost) {
		int cgNo=0;
		int groupNoEle;
		
		for (int i=0; i<SnapshotsTrees.getTreeCG().getChildCount(); i++) {
			DefaultMutableTreeNode oneChild = (DefaultMutableTreeNode) SnapshotsTrees.getTreeCG().getChildAt(i);
			if (((NodeObject) oneChild.getUserObject()).getObjectType()==5)
				cgNo++;
		}		
		// The extra group is the unassigned-volumes group, which always comes first.
		XIVState.s_snapshotNumberOfGroups=cgNo+1;
		
		double groupSize=0;
		int rowIndex=0;
		int groupIndex=1;
		int subGroupIndex=1;
		int groupObjectIndex=-1;
		String cgName;
		Vector cgData;
		TreeTableRowControl oneControl;
		Vector oneSnapshotObject = new Vector();
		DefaultMutableTreeNode oneVolume;
		
		// Non-type-5 children are the volumes listed directly under the unassigned group.
		groupNoEle=SnapshotsTrees.getTreeCG().getChildCount()-cgNo;
		
		if (groupNoEle==0)
			oneSnapshotObject.add("");
		else
			oneSnapshotObject.add(XIVImages.tableClosedGL);
		oneSnapshotObject.add(new Integer(rowIndex));
		oneSnapshotObject.add("");
		oneSnapshotObject.add(new Integer(groupNoEle));
		cgName="Unassigned Volumes";
		oneSnapshotObject.add(cgName);
		oneSnapshotObject.add("");
		addEmptyVolumeFields(oneSnapshotObject);
		// Column 21 holds the object id; the unassigned group has none, so it gets 0.
		oneSnapshotObject.set(21,new Integer(0));
		rows.add(oneSnapshotObject);
		groupObjectIndex=rows.size()-1;
		
		// The unassigned group always takes group id 1 and real index 0. Real consistency groups
		// therefore start at group id 2.
		oneControl = new TreeTableRowControl(rowIndex++, 9);
		oneControl.setGrandGroup(true);
		oneControl.setGroup(true);
		oneControl.setGroupDepth(0);
		oneControl.setOpen(false);
		oneControl.setGroupID(groupIndex);
		oneControl.setSubGroupID(subGroupIndex++);
		oneControl.setObjectID("CG-"+groupIndex);
		oneControl.setRealIndex(0);
		controls.add(oneControl);
	
		for (int j=0; j<SnapshotsTrees.getTreeCG().getChildCount(); j++) {
			// get the volume  
			oneVolume = (DefaultMutableTreeNode) SnapshotsTrees.getTreeCG().getChildAt(j);
			if (((NodeObject) oneVolume.getUserObject()).getObjectType()!=5)	{  
				// Unassigned volumes go in with group id -1 and the subgroup id of the unassigned
				// row (subGroupIndex was already incremented). Indent 1 is used, and clones are
				// off, so each volume adds exactly one row; that is why rowIndex moves by one per
				// volume.
				groupSize += addCGVolumeObject(controls, rows, oneVolume, rowIndex++, -1, subGroupIndex-1, 1);
			}
		}
		// update element with total size
		oneSnapshotObject=(Vector)rows.get(groupObjectIndex);
		oneSnapshotObject.set(3,new Integer(groupNoEle));
		oneControl=(TreeTableRowControl)controls.get(groupObjectIndex);
		oneControl.setGroupParms(createGroupParms(cgName,groupNoEle,groupSize));
		
		for (int i=0; i<SnapshotsTrees.getTreeCG().getChildCount(); i++) {
			DefaultMutableTreeNode oneCG = (DefaultMutableTreeNode) SnapshotsTrees.getTreeCG().getChildAt(i);
			if (((NodeObject) oneCG.getUserObject()).getObjectType()==5) {
				groupSize=0;
				groupNoEle=0;
				// The group id comes from the child's position, not from a count of consistency
				// groups. A type-5 child at position 0 gets id 2, because id 1 belongs to the
				// unassigned group. The real index is shifted by one for the same reason.
				groupIndex=i+1+1;
				
				cgData=((NodeObject)oneCG.getUserObject()).getObjectData();
				
				int cgVolNo=0;
				for (int j=0; j<oneCG.getChildCount(); j++) {
					DefaultMutableTreeNode oneChild = (DefaultMutableTreeNode) oneCG.getChildAt(j);
					if (((NodeObject) oneChild.getUserObject()).getObjectType()==1)
						cgVolNo++;
				}
				// Starts the count with the non-volume children plus one for the Volume Set row,
				// if there is one. Example: 2 volumes and 1 snapshot set holding 2 snapshots gives
				// 3-2+1=2. After this, 2 is added for the volumes and 2 for the snapshots, giving
				// 6, which equals the rows listed under the group.
				groupNoEle=oneCG.getChildCount()-cgVolNo+(cgVolNo==0?0:1);

				oneSnapshotObject=new Vector();
				if (groupNoEle==0)
					oneSnapshotObject.add("");
				else
					oneSnapshotObject.add(XIVImages.tableClosedGL);
				oneSnapshotObject.add(new Integer(rowIndex));
				oneSnapshotObject.add("");
				oneSnapshotObject.add(new Integer(groupNoEle));
				cgName=cgData.get(0).toString();
				oneSnapshotObject.add(cgName);
				oneSnapshotObject.add("");
				addEmptyVolumeFields(oneSnapshotObject);
				// Fields 3, 2 and 1 of the consistency group's data go into columns 19 and 14 and
				// into the id column 21.
				oneSnapshotObject.set(19,cgData.get(3).toString());
				oneSnapshotObject.set(14,cgData.get(2).toString());
				oneSnapshotObject.set(21,(Integer) cgData.get(1));
				rows.add(oneSnapshotObject);
				groupObjectIndex=rows.size()-1;
				
				oneControl = new TreeTableRowControl(rowIndex++, 5);
				oneControl.setGrandGroup(true);
				oneControl.setGroup(true);
				oneControl.setGroupDepth(0);
				oneControl.setOpen(false);
				oneControl.setGroupID(groupIndex);
				oneControl.setSubGroupID(subGroupIndex++);
				oneControl.setObjectID("CG-"+groupIndex);
				oneControl.setRealIndex(i+1);
				controls.add(oneControl);
				
				if (cgVolNo>0) {
					//create Volume Set
					oneSnapshotObject=new Vector();
					double vsGroupSize=0;
					int vsGroupNoEle=cgVolNo;
					if (vsGroupNoEle==0)
						oneSnapshotObject.add("");
					else
						oneSnapshotObject.add(XIVImages.tableClosedGR);
					oneSnapshotObject.add(new Integer(rowIndex));
					oneSnapshotObject.add(new Double(vsGroupSize));
					oneSnapshotObject.add(new Integer(vsGroupNoEle));
					oneSnapshotObject.add(StorageUtil.getIndent(1)+"Volume Set ");
					oneSnapshotObject.add("");
					addEmptyVolumeFields(oneSnapshotObject);
					oneSnapshotObject.set(21,new Integer(0));
					rows.add(oneSnapshotObject);
					int vsGroupObjectIndex=rows.size()-1;
					
					// The Volume Set row is a depth-1 subgroup with real index -1. Its object id
					// is "VS-" followed by the parent group id, so each group has at most one such
					// id.
					oneControl = new TreeTableRowControl(rowIndex++, 11);
					oneControl.setGrandGroup(false);
					oneControl.setGroup(true);
					oneControl.setGroupDepth(1);
					oneControl.setOpen(false);
					oneControl.setGroupID(groupIndex);
					oneControl.setSubGroupID(subGroupIndex++);
					String volumeSetName="VS-"+groupIndex;
					oneControl.setObjectID(volumeSetName);
					oneControl.setRealIndex(-1);
					controls.add(oneControl);
					
					for (int j=0; j<oneCG.getChildCount(); j++) {
						// get the volume  
						oneVolume = (DefaultMutableTreeNode) oneCG.getChildAt(j);
						// Every child that isn't a snapshot set (type 12) is listed under the
						// Volume Set, each with indent 2 and no clones.
						if (((NodeObject) oneVolume.getUserObject()).getObjectType()!=12)	{  
							vsGroupSize+=addCGVolumeObject(controls, rows, oneVolume, rowIndex++, -1, subGroupIndex-1, 2);
						}
					}
					// update element with total size
					oneControl=(TreeTableRowControl)controls.get(vsGroupObjectIndex);
					oneControl.setGroupParms(createGroupParms(volumeSetName,vsGroupNoEle,vsGroupSize));
					
					groupSize+=vsGroupSize;
					groupNoEle+=vsGroupNoEle;
				}
				
				for (int j=0; j<oneCG.getChildCount(); j++) {
					DefaultMutableTreeNode oneCS = (DefaultMutableTreeNode) oneCG.getChildAt(j);
					if (((NodeObject) oneCS.getUserObject()).getObjectType()==12) {
						// A snapshot set adds its own row plus one row per snapshot inside
						// addVolumeObject. The caller's rowIndex therefore skips past those child
						// rows as well, keeping row numbers in step with the rows vector. The size
						// returned for a snapshot set is always 0.
						groupSize+=addCSVolumeObject(controls, rows, oneCS, rowIndex++, groupIndex, subGroupIndex++, cgName);
						rowIndex+=oneCS.getChildCount();
						groupNoEle+=oneCS.getChildCount();
					}
				}
				// update element with total size
				oneSnapshotObject=(Vector)rows.get(groupObjectIndex);
				oneSnapshotObject.set(3,new Integer(groupNoEle));
				oneControl=(TreeTableRowControl)controls.get(groupObjectIndex);
				oneControl.setGroupParms(createGroupParms(cgName,groupNoEle,groupSize));
			}
		}
		return true;
	}
	
	/**
	 * Gives one group per pool, with every volume and its clones nested under it. Example: a pool
	 * with 2 volumes holding 3 and 1 clones ends with groupNoEle = 2+3+1 = 6 and a size equal to
	 * the two volumes' sizes.
	 */
	private boolean snapshotsShowPools(Vector controls, Vector rows, String commandPost) {
		XIVState.s_snapshotNumberOfGroups=SnapshotsTrees.getTreePools().getChildCount();
		
		double groupSize=0;
		int rowIndex=0;
		int groupIndex=1;
		int subGroupIndex=1;
		int groupObjectIndex=-1;
		
		for (int i=0; i<XIVState.s_snapshotNumberOfGroups; i++) {
			//get the pool
			DefaultMutableTreeNode onePool = (DefaultMutableTreeNode) SnapshotsTrees.getTreePools().getChildAt(i);
			Vector poolData=((NodeObject)onePool.getUserObject()).getObjectData();
		
			groupSize=0;
			int groupNoEle=0;
			
			groupIndex=i+1;
			groupNoEle=onePool.getChildCount();
			Vector oneSnapshotObject=new Vector();
			if (groupNoEle==0)
				oneSnapshotObject.add("");
			else
				oneSnapshotObject.add(XIVImages.tableClosedGL);
			oneSnapshotObject.add(new Integer(rowIndex));

            // Systems with the 9.2 support flag keep the pool id at field 10; others keep it at
            // field 3.
            int poolID=((Integer) poolData.get(XIVState.getCurrentSystem().support9_2 ? 10 : 3)).intValue();

			String poolName=poolData.get(0).toString();
			int currentSize=((Integer)poolData.get(1)).intValue();
			// Field 2 is subtracted from field 1 to get the used amount. Example: size 1000 and
			// field 2 of 250 gives 750 used, drawn by PoolUsedImage.
			int usedSpace=currentSize-((Integer)poolData.get(2)).intValue();
			oneSnapshotObject.add(new PoolUsedImage(usedSpace,currentSize));
			oneSnapshotObject.add(new Integer(groupNoEle));
			oneSnapshotObject.add(poolName);
			oneSnapshotObject.add(new Double(currentSize));
			addEmptyVolumeFields(oneSnapshotObject);
			// Column 19 is filled from field 9 only on systems with the 10.0 support flag;
			// otherwise it is left blank.
			oneSnapshotObject.set(19,XIVState.getCurrentSystem().support10_0?poolData.get(9).toString():"");
			oneSnapshotObject.set(21,new Integer(poolID));
			rows.add(oneSnapshotObject);
			groupObjectIndex=rows.size()-1;
			
			// The pool whose name equals the system's DEFAULT_POOL_NAME gets control type 8; every
			// other pool gets 7.
			TreeTableRowControl oneControl = new TreeTableRowControl(rowIndex++, poolName.equals(XIVState.getCurrentSystem().DEFAULT_POOL_NAME)?8:7);
			oneControl.setGrandGroup(true);
			oneControl.setGroup(true);
			oneControl.setGroupDepth(0);
			oneControl.setOpen(false);
			oneControl.setGroupID(groupIndex);
			oneControl.setSubGroupID(subGroupIndex++);
			oneControl.setObjectID("PL-"+groupIndex);
			oneControl.setRealIndex(i);
			controls.add(oneControl);
			
			for (int j=0; j<onePool.getChildCount(); j++){
				// get the volume  
				DefaultMutableTreeNode oneVolume = (DefaultMutableTreeNode) onePool.getChildAt(j);
				
				// Each volume adds one row plus one row per clone, so rowIndex and the element
				// count both grow by the volume's child count.
				groupSize+=addPoolVolumeObject(controls, rows, oneVolume, rowIndex++, groupIndex, subGroupIndex++);
				rowIndex+=oneVolume.getChildCount();
				groupNoEle+=oneVolume.getChildCount();
			}
			// update element with total size
			oneSnapshotObject=(Vector)rows.get(groupObjectIndex);
			oneSnapshotObject.set(3,new Integer(groupNoEle));
			oneControl=(TreeTableRowControl)controls.get(groupObjectIndex);
			oneControl.setGroupParms(createGroupParms(poolName,groupNoEle,groupSize));
		}
		return true;
	}
	
	/**
	 * Gives one flat row per pool, with no volume rows beneath it. The control is not marked as a
	 * group, and groupSize stays 0, so the group parameters record size 0.
	 */
	private boolean snapshotsShowPoolsOnly(Vector controls, Vector rows, String commandPost) {
		XIVState.s_snapshotNumberOfGroups=SnapshotsTrees.getTreePools().getChildCount();
		
		double groupSize=0;
		int rowIndex=0;
		int groupIndex=1;
		int groupObjectIndex=-1;
		
	    log.debug(new StringBuilder("How many pools to show: ").append(XIVState.s_snapshotNumberOfGroups).toString());
	
	    for (int i=0; i<XIVState.s_snapshotNumberOfGroups; i++) {
	        //get the pool
	        DefaultMutableTreeNode onePool = (DefaultMutableTreeNode) SnapshotsTrees.getTreePools().getChildAt(i);
	        Vector poolData=((NodeObject)onePool.getUserObject()).getObjectData();
	        
	        groupSize=0;
	        int groupNoEle=0;
	       
	        groupIndex=i+1;
	        groupNoEle=onePool.getChildCount();
	        Vector oneSnapshotObject=new Vector();
	        oneSnapshotObject.add("");
	        oneSnapshotObject.add(new Integer(rowIndex));
	
	        int poolID=((Integer) poolData.get(XIVState.getCurrentSystem().support9_2 ? 10 : 3)).intValue();
	
	        String poolName=poolData.get(0).toString();
	        // Soft sizes and the snapshot and used figures are read only when
	        // StorageUtil.isSoftSizeSupported() is true; otherwise they are -1.
	        int softSizeTotal=StorageUtil.isSoftSizeSupported()?((Integer)poolData.get(3)).intValue():-1;
	        int softSizeFree=StorageUtil.isSoftSizeSupported()?((Integer)poolData.get(4)).intValue():-1;
	        int snapshotsSizeTotal=StorageUtil.isSoftSizeSupported()?((Integer)poolData.get(5)).intValue():-1;
	        int hardSizeTotal=((Integer)poolData.get(1)).intValue();
	        // The free hard size comes from field 2 when soft sizes are supported. Otherwise it
	        // comes from field 4 on 9.2-flag systems and from field 2 on the rest.
	        int hardSizeFree=StorageUtil.isSoftSizeSupported()?((Integer)poolData.get(2)).intValue():(XIVState.getCurrentSystem().support9_2?((Integer)poolData.get(4)).intValue():((Integer)poolData.get(2)).intValue());
	        int hardVolumesUsed=StorageUtil.isSoftSizeSupported()?((Integer)poolData.get(7)).intValue():-1;
	        int hardSnapshotsUsed=StorageUtil.isSoftSizeSupported()?((Integer)poolData.get(6)).intValue():-1;
	
	        oneSnapshotObject.add("");
	        oneSnapshotObject.add(new Integer(groupNoEle));
	        oneSnapshotObject.add(poolName);
	        // Four blanks, then the capacity image at column 9, the snapshot image at column 10
	        // and a text cell at column 11, then 17 blanks to reach 29 cells.
	        addEmptyVolumeFields(oneSnapshotObject,4);
	        oneSnapshotObject.add(new PoolCapacitiesImage(hardSizeTotal,softSizeTotal,hardSizeFree,softSizeFree,snapshotsSizeTotal,hardVolumesUsed,hardSnapshotsUsed));
	        oneSnapshotObject.add(new PoolSnapshotsImage(snapshotsSizeTotal,hardSnapshotsUsed));
	        oneSnapshotObject.add(XIVState.getCurrentSystem().support10_0?poolData.get(8).toString():"");
	        addEmptyVolumeFields(oneSnapshotObject,17);
	        oneSnapshotObject.set(19,XIVState.getCurrentSystem().support10_0?poolData.get(9).toString():"");
	        oneSnapshotObject.set(21,new Integer(poolID));
	        rows.add(oneSnapshotObject);
	        groupObjectIndex=rows.size()-1;
	
	        TreeTableRowControl oneControl = new TreeTableRowControl(rowIndex++, poolName.equals(XIVState.getCurrentSystem().DEFAULT_POOL_NAME)?8:7);
	        oneControl.setObjectID("PL-"+groupIndex);
	        oneControl.setRealIndex(i);
	        controls.add(oneControl);
	
	        // update element with total size
	        oneSnapshotObject=(Vector)rows.get(groupObjectIndex);
	        oneSnapshotObject.set(3,new Integer(groupNoEle));
	        oneControl=(TreeTableRowControl)controls.get(groupObjectIndex);
	        oneControl.setGroupParms(createGroupParms(poolName,groupNoEle,groupSize));
	    }
	    return true;
	}

	/**
	 * Treats each top-level node as its own group, a volume followed by its clones. realIndex is
	 * the node's position in the tree.
	 */
	private boolean snapshotsShowVolumesClones(Vector controls, Vector rows, String commandPost) {
        XIVState.s_snapshotNumberOfGroups=SnapshotsTrees.getTreeTableVolumesSnapshots().getChildCount();
        int rowIndex=0;
        int realIndex=0;
        int groupIndex=1;
        int subGroupIndex=1;
        DefaultMutableTreeNode oneVolume; 

        for (int i=0; i<XIVState.s_snapshotNumberOfGroups; i++) {
            // get the volume  
            oneVolume = (DefaultMutableTreeNode) SnapshotsTrees.getTreeTableVolumesSnapshots().getChildAt(i);
            addMasterVolumeObject(controls,rows,oneVolume,rowIndex++,groupIndex,subGroupIndex++,realIndex++);
            // addVolumeObject also writes one row per clone, so the child count is added to keep
            // rowIndex aligned.
            rowIndex+=oneVolume.getChildCount();
        }
        return true;
    }
    
    /**
     * Lists only top-level volumes that have at least one child coupling, each as a single row
     * without clones. realIndex and rowIndex count only the volumes that were added, so a skipped
     * volume leaves no gap.
     */
    private boolean snapshotsShowRemoteView(Vector controls, Vector rows, String commandPost, boolean isTypeMirror) {
        XIVState.s_snapshotNumberOfGroups=SnapshotsTrees.getTreeDRP().getChildCount();
        int rowIndex=0;
        int realIndex=0;
        DefaultMutableTreeNode oneVolume;
        
        for (int i=0; i<XIVState.s_snapshotNumberOfGroups; i++) {
            // get the volume  
            oneVolume = (DefaultMutableTreeNode) SnapshotsTrees.getTreeDRP().getChildAt(i);
            if (oneVolume.getChildCount()>0) {
                addDRPVolumeObject(controls,rows,oneVolume,rowIndex++,-1,0,realIndex++);
            }
        }
        return true;
    }

    
    /**
     * Builds a depth-2 row for one clone. If field 6 of the clone's data is an empty string, the
     * clone counts as stand-alone and gets control type 2; otherwise it gets type 6. The used-size
     * cell is always -1.
     */
    private double addCloneObject(Vector controls, Vector rows, DefaultMutableTreeNode cloneObject, int rowIndex, int subGroupIndex) {
        Vector cloneData=((NodeObject) cloneObject.getUserObject()).getObjectData();
        boolean standAloneClone=((String)cloneData.get(6)).length()==0;
        Vector oneSnapshotObject=new Vector();
        oneSnapshotObject.add("");
        oneSnapshotObject.add(new Integer(rowIndex));
        oneSnapshotObject.add(new Double(0));
        oneSnapshotObject.add(new Integer(0));
        
        oneSnapshotObject.add(StorageUtil.getIndent(2)+cloneData.get(0));
        // intValue() drops the fraction before the value is widened back to double, so 3.7 is
        // stored as 3.0.
        double consumeSize=((Double)cloneData.get(1)).intValue();
        long sizeInBlocks= (Long) cloneData.get(18);
        double currentSize= StorageUtil.convertBlockAmountToGB(sizeInBlocks);
        double usedSize=-1;
        oneSnapshotObject.add(new Double(currentSize));
        oneSnapshotObject.add(new Double(usedSize));
        oneSnapshotObject.add(new Long(sizeInBlocks));
        oneSnapshotObject.add(new Double(consumeSize));
        
        addVolumeFields(cloneData,oneSnapshotObject,true);
        
        String cloneField=((Integer)cloneData.get(2)).toString();
        
        rows.add(oneSnapshotObject);
        TreeTableRowControl oneControl= new TreeTableRowControl(rowIndex, standAloneClone?2:6);
        oneControl.setRealIndex(-1);
        oneControl.setSubGroupID(subGroupIndex);
        // The object id of a clone is field 2 of its data, turned into a string.
        oneControl.setObjectID(cloneField);
        controls.add(oneControl);
    
        return currentSize;
    }
    
    /**
     * Appends the image when the field's text is anything other than "no"; when it is "no", the
     * cell is blank.
     */
    private void addImageElementValue(Vector cloneData, int colIndex, Vector oneSnapshot, ImageIcon image){
        String field=cloneData.get(colIndex).toString();
        if (field==null || field.equals("no"))
            oneSnapshot.add("");
        else
            oneSnapshot.add(image);
        
    }
    
    private void addEmptyVolumeFields(Vector oneSnapshot) {
        addEmptyVolumeFields(oneSnapshot,NO_VOLUME_FIELDS);
    }
    
    /**
     * Appends numFields blank strings; zero or a negative count appends nothing.
     */
    private void addEmptyVolumeFields(Vector oneSnapshot, int numFields) {
        int i=0;
        while (i<numFields) {
            oneSnapshot.add("");
            i++;
        }
    }
    
    /**
     * Appends 13 cells starting at column 9, plus 7 blanks for a clone. For a plain volume, the
     * caller then adds 7 cells of coupling fields, so both cases end at 29 cells.
     */
    private void addVolumeFields(Vector cloneData,Vector oneSnapshot, boolean isClone) {
        oneSnapshot.add("");
        oneSnapshot.add("");
        oneSnapshot.add("");
        
        oneSnapshot.add(cloneData.get(3).toString());
        oneSnapshot.add(cloneData.get(6).toString());
        oneSnapshot.add(cloneData.get(15).toString());
        
        addImageElementValue(cloneData,13,oneSnapshot, XIVImages.locked);
        if (isClone)
            addImageElementValue(cloneData,14,oneSnapshot, XIVImages.nonClone);
        else
            oneSnapshot.add("");  //placeholder for non clone
        
        // Field 12 is parsed from its text, so a non-numeric value throws NumberFormatException
        // here.
        oneSnapshot.add(new Integer(cloneData.get(12).toString()));
        
        String created=cloneData.get(11).toString();
        String creator=cloneData.get(20).toString();
        
        // Longer text is cut to its first 16 characters; a 19-character value keeps only the first
        // 16.
        oneSnapshot.add(created.length()>16?created.substring(0,16):created);
        
        oneSnapshot.add(creator);    
        
        oneSnapshot.add((Integer) cloneData.get(17));
        
        oneSnapshot.add((Integer) cloneData.get(2));
        if (isClone) {
            addEmptyVolumeFields(oneSnapshot,7);
        }
    }
    
    /**
     * Always appends exactly 7 cells. With null data, all 7 are blank. Otherwise they are, in
     * order: configuration image, link image, activation image, progress image, sync
     * configuration, remote system and remote target.
     */
    private void addDRPVolumeFields(Vector couplingData, Vector oneSnapshot, int volumeType) {
        if (couplingData==null) {
            addEmptyVolumeFields(oneSnapshot,7);
        }
        else {
            // data migration and mirror couplings keep their fields at different columns
            boolean isDM=volumeType==4;
        
            // Type 4 is a data migration. Its fields sit at the first index of each pair; mirror
            // couplings use the second index.
            String localID=couplingData.get(isDM?1:2).toString();
            String remote=couplingData.get(isDM?3:4).toString();
            String remoteTarget=couplingData.get(isDM?13:15).toString();
            String syncType=couplingData.get(isDM?8:10).toString();
            String status=couplingData.get(isDM?4:5).toString();
            String error=isDM?"":couplingData.get(9).toString();
            // On systems with the 10.0 flag the linked field must read "yes"; on others it must
            // read "UP".
            boolean linked=couplingData.get(isDM?10:12).toString().equals(XIVState.getCurrentSystem().support10_0?"yes":"UP");
            boolean activated=couplingData.get(isDM?9:11).toString().equals("yes");
            
            int percentage=((Integer)couplingData.get(isDM?5:6)).intValue();
            int timeLeft=((Integer)couplingData.get(isDM?6:7)).intValue();
            // Scales the size field by the part still left. Example: 40 percent done and a size of
            // 1000 gives (100-40)/100.0*1000 = 600, truncated to an int.
            int sizeLeft=(int)((100-percentage)/100.0*((Integer)couplingData.get(isDM?7:8)).intValue());

            int mode=StorageFunctions.getSnapshotDRPStatusMode(localID,1);
            // A data migration always counts as primary. For a mirror, field 1 must equal "yes".
            boolean isPrimary = isDM?true:couplingData.get(1).toString().equals("yes");
            
            log.debug(new StringBuilder("Going to add DRP fields: mode=").append(mode).append(", id=").append(localID).append(", type=").append(volumeType).toString());
    
            oneSnapshot.add(isDM?XIVImages.dmVolume:(isPrimary?XIVImages.primaryVolume:XIVImages.slaveVolume));//config
            oneSnapshot.add(linked?XIVImages.linked:XIVImages.unlinked); //linked
            oneSnapshot.add(activated?XIVImages.tableV:XIVImages.tableX);//activated
            oneSnapshot.add(new RDFProgressImage(CouplingStatus.getCouplingStatusPos(status,error),percentage,timeLeft,sizeLeft,mode,isPrimary,activated));
            oneSnapshot.add(CouplingStatus.getCouplingConfig(syncType));
            
    
            oneSnapshot.add(remote);
            oneSnapshot.add(remoteTarget);
        }
    }
    
    /**
     * The five add*VolumeObject wrappers fix the options of addVolumeObject. Pool, master and
     * snapshot-set rows list clones. Consistency-group and remote rows don't. Only the remote
     * wrapper fills the coupling columns. Only the snapshot-set wrapper passes a group name.
     */
    private double addPoolVolumeObject(Vector controls, Vector rows, DefaultMutableTreeNode volumeObject, int rowIndex, int groupIndex, int subGroupIndex) {
        return addVolumeObject(controls, rows, volumeObject, rowIndex, groupIndex, subGroupIndex, null, -1, true,1);
    }
    
    private double addMasterVolumeObject(Vector controls, Vector rows, DefaultMutableTreeNode volumeObject, int rowIndex, int groupIndex, int subGroupIndex, int realIndex) {
        return addVolumeObject(controls, rows, volumeObject, rowIndex, groupIndex, subGroupIndex, null, realIndex,true,1);
    }

    private double addDRPVolumeObject(Vector controls, Vector rows, DefaultMutableTreeNode volumeObject, int rowIndex, int groupIndex, int subGroupIndex, int realIndex) {
        return addVolumeObject(controls, rows, volumeObject, rowIndex, groupIndex, subGroupIndex, null, realIndex, false,0,true);
    }
    
    private double addCGVolumeObject(Vector controls, Vector rows, DefaultMutableTreeNode volumeObject, int rowIndex, int groupIndex, int subGroupIndex, int indent) {
        return addVolumeObject(controls, rows, volumeObject, rowIndex, groupIndex, subGroupIndex, null, -1, false,indent);
    }
    
    private double addCSVolumeObject(Vector controls, Vector rows, DefaultMutableTreeNode volumeObject, int rowIndex, int groupIndex, int subGroupIndex, String cgName) {
        return addVolumeObject(controls, rows, volumeObject, rowIndex, groupIndex, subGroupIndex, cgName, -1, true,1);
    }
    
    private double addVolumeObject(Vector controls, Vector rows,DefaultMutableTreeNode volumeObject, int rowIndex, int groupIndex, int subGroupIndex, String cgName, int realIndex, boolean showVolumeClones,int indent) {
        return addVolumeObject(controls, rows, volumeObject, rowIndex, groupIndex, subGroupIndex, cgName, realIndex, showVolumeClones, indent, false);
    }
    /**
     * Writes one row for a volume, or for a snapshot set when cgName is set, and then its clone
     * rows when showVolumeClones is true. It returns the volume's own size in GB. Clone sizes are
     * not added, and a snapshot set returns 0.
     */
    private double addVolumeObject(Vector controls, Vector rows,DefaultMutableTreeNode volumeObject, int rowIndex, int groupIndex, int subGroupIndex, String cgName, int realIndex, boolean showVolumeClones, int indent, boolean isDRP) {
        double groupSize=0;
        long sizeInBlocks=0;
    
        Vector volumeData=((NodeObject)volumeObject.getUserObject()).getObjectData();
        // Without clones the row is a leaf, so its element count and open/closed icon are left
        // empty.
        int groupNoEle=(showVolumeClones?volumeObject.getChildCount():0);

        Vector oneSnapshotObject=new Vector(); 
        
        if (groupNoEle==0)
            oneSnapshotObject.add("");
        else
            oneSnapshotObject.add(XIVImages.tableClosedGR);
        oneSnapshotObject.add(new Integer(rowIndex));
        oneSnapshotObject.add("");
        oneSnapshotObject.add(new Integer(groupNoEle));
        
        String objectID;
        String objectName;
        // The snapshot-set path reads its creation time, creator and field 12 from the first
        // child, so such a node must have at least one child or getChildAt(0) throws.
        if (cgName!=null){
            objectID=volumeData.get(0).toString();
            objectName=StorageUtil.getIndent(indent)+objectID;
            oneSnapshotObject.add(objectName);
            oneSnapshotObject.add("");
            // Twelve blanks fill columns 6 to 17. Creation time and creator land at columns 18 and
            // 19, and the 9 trailing blanks fill up to column 28. Column 13 gets the group name,
            // and column 17 gets field 12 of the first child.
            addEmptyVolumeFields(oneSnapshotObject,12);
            Vector cloneData=((NodeObject) ((DefaultMutableTreeNode)volumeObject.getChildAt(0)).getUserObject()).getObjectData();
            
            String created=cloneData.get(11).toString();
            String creator=cloneData.get(20).toString();
            
            oneSnapshotObject.add(created.length()>16?created.substring(0,16):created);
            
            oneSnapshotObject.add(creator);
            oneSnapshotObject.set(13,cgName);
            addEmptyVolumeFields(oneSnapshotObject,9);
            oneSnapshotObject.set(17,((Integer)cloneData.get(12)));
        }
        else {
            // A volume's object id is field 2 of its data, and its shown name is field 0,
            // indented.
            objectID=volumeData.get(2).toString();
            objectName=StorageUtil.getIndent(indent)+volumeData.get(0).toString();
            oneSnapshotObject.add(objectName);
            double consumeSize=((Double)volumeData.get(1)).intValue();
            sizeInBlocks= (Long) volumeData.get(18);
            double currentSize= StorageUtil.convertBlockAmountToGB(sizeInBlocks);
            // Field 19 is a rounded GB figure; it is converted back to an exact size for this
            // system.
            double usedSize= StorageUtil.convertSizeFromRoundGBToExactSize((Double) volumeData.get(19), XIVState.getCurrentSystem());
            groupSize += currentSize; 
            oneSnapshotObject.add(new Double(currentSize));
            oneSnapshotObject.add(new Double(usedSize));
            oneSnapshotObject.add(new Long(sizeInBlocks));
            oneSnapshotObject.add(new Double(consumeSize));
            
            addVolumeFields(volumeData,oneSnapshotObject,false);
            // Only the first child's type and data are used; any other couplings under the same
            // volume are ignored. Volumes outside the remote view, and remote volumes without
            // children, get 7 blank coupling cells.
            if (isDRP && volumeObject.getChildCount()!=0) {
                DefaultMutableTreeNode oneCoupling = (DefaultMutableTreeNode) volumeObject.getChildAt(0);
                int volumeType=((NodeObject)oneCoupling.getUserObject()).getObjectType(); 
                Vector couplingData=((NodeObject)oneCoupling.getUserObject()).getObjectData();
                addDRPVolumeFields(couplingData,oneSnapshotObject,volumeType);
            }
            else //assign default
                addDRPVolumeFields(null,oneSnapshotObject,-1);
        }


        rows.add(oneSnapshotObject);
        int groupObjectIndex=rows.size()-1;
        // The control type is 1 for a volume with clones, 10 for a volume without them, and 12 for
        // a snapshot set. Depth is 1 when clones are listed and -1 when they aren't.
        TreeTableRowControl oneControl = new TreeTableRowControl(rowIndex++, cgName==null?(showVolumeClones?1:10):12);
        oneControl.setGroup(showVolumeClones);
        oneControl.setGroupDepth(showVolumeClones?1:-1);
        oneControl.setOpen(false);
        oneControl.setGroupID(groupIndex);
        oneControl.setSubGroupID(subGroupIndex);
        if (cgName!=null)
            oneControl.setObjectID("SnapshotG-"+objectName.trim());
        else
            oneControl.setObjectID(objectID);
        oneControl.setRealIndex(realIndex);
        controls.add(oneControl);
        
        if (showVolumeClones){
            for (int j=0; j<volumeObject.getChildCount(); j++){
                // The local rowIndex was already moved past the volume row, so the clones take the
                // following numbers. They share the volume's subgroup id.
                addCloneObject(controls, rows, (DefaultMutableTreeNode) volumeObject.getChildAt(j), rowIndex++,subGroupIndex);
            }
        }
        // update element with total size
        oneSnapshotObject=(Vector)rows.get(groupObjectIndex);
        oneControl=(TreeTableRowControl)controls.get(groupObjectIndex);
        oneControl.setGroupParms(createGroupParms(objectName,groupNoEle,groupSize));
        
        return groupSize;

    }
    /**
     * The array order is name, size, count, which differs from the argument order. Example: ("p1",
     * 6, 120.0) gives {"p1", 120.0, 6}.
     */
    private Object[] createGroupParms(String name, int noEle, double size) {
        Object groupParms[] = new Object[3];
        groupParms[0]=new String(name);
        groupParms[1]=new Double(size);
        groupParms[2]=new Integer(noEle);
        return groupParms;
    }

    
    /**
     * If the command throws, the error is only logged and myDoc stays null, so an empty Vector is
     * returned. The caller gets an empty Vector, a single message String when the return code is
     * not zero, or one pool object per pool element.
     */
    public Collection getPools(SystemState system) {
  		Vector rows = new Vector();
    	
	    Object myDoc=null;
	    Object commandElement;
	
    	try {
			myDoc=system.getSystemConnection().runAdminCommand("pool_list ");
    	}
		catch (Exception e) {
    		log.error("Couldn't run command", e);
    	}
	
    	if (myDoc != null) {
			commandElement= XMLMachine.getCommandElement(myDoc);
			int rc=XMLMachine.getXMLrc(commandElement);
			if (rc!=0) {
				String msg=XMLMachine.getXMLmsg(commandElement);
				rows.add(msg);
				return rows;
			}
			
			// The system's pool index is updated from the reply before the pool elements are read.
			XIVState.updateLastIndexOfObject(system.getPools(), commandElement);
			
			Object returnElement=XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
			if (returnElement != null) {
				List poolList = XMLMachine.xmlParser.getAllSonElements(returnElement, "pool");
				for (int i=0; i<poolList.size(); i++) {
					// Systems with the 10.0 flag use getPoolP10 with true, 9.2-flag systems use
					// getPoolP10 with false, and older ones use getPool.
					rows.add(system.support10_0?ObjectsManager.getPoolP10(poolList.get(i),-1,true):(system.support9_2?ObjectsManager.getPoolP10(poolList.get(i),-1,false):ObjectsManager.getPool(poolList.get(i),-1)));
				}
			}
    	}
		log.debug(new StringBuilder("Returning ").append(rows.size()).append(" pools").toString());
		return rows;
    }

    /**
     * Unlike getPools, a failed command here returns a one-element Vector holding the exception
     * text. Callers therefore receive either parsed groups or a single String.
     */
    public Collection getCG(SystemState system) {
  		Vector rows = new Vector();

	    Object myDoc=null;
	    Object commandElement;

    	try {
			myDoc=system.getSystemConnection().runAdminCommand("cg_list ");
    	}
		catch (Exception e) {
    		log.error("Couldn't run command", e);
    		rows.add(e.toString());
    		return rows;
    	}

    	if (myDoc != null) {
			commandElement= XMLMachine.getCommandElement(myDoc);
			int rc=XMLMachine.getXMLrc(commandElement);
			if (rc!=0) {
				String msg=XMLMachine.getXMLmsg(commandElement);
				rows.add(msg);
				return rows;
			}
			
			XIVState.updateLastIndexOfObject(system.getConsistencyGroups(), commandElement);
			
			Object returnElement=XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
			if (returnElement != null) {
				// The element tag is CG_TAG.
				List cgList = XMLMachine.xmlParser.getAllSonElements(returnElement, Constants.CG_TAG);
				for (int i=0; i<cgList.size(); i++) {
					rows.add(ObjectsManager.getCG(system,cgList.get(i),-1));
				}
			}
    	}
		log.debug(new StringBuilder("Returning ").append(rows.size()).append(" consistency groups").toString());
		return rows;
    }

    /**
     * Same sequence as getCG for the "mirror_list" command. A thrown exception or a non-zero
     * return code yields one String; otherwise there is one coupling object per coupling element.
     */
    public Collection getCouplings(SystemState system) {
  		Vector rows = new Vector();
  		
  		Object myDoc=null;
  		Object commandElement;

  		try {
  			myDoc=system.getSystemConnection().runAdminCommand("mirror_list ");
  		}
  		catch (Exception e) {
  			log.error("Couldn't run command", e);
  			rows.add(e.toString());
  			return rows;
  		}

  		if (myDoc != null) {
  			commandElement= XMLMachine.getCommandElement(myDoc);
  			int rc=XMLMachine.getXMLrc(commandElement);
  			if (rc!=0) {
  				String msg=XMLMachine.getXMLmsg(commandElement);
  				rows.add(msg);
  				return rows;
  			}
  			XIVState.updateLastIndexOfObject(system.getMirrors(), commandElement);
  			
  			Object returnElement=XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
  			if (returnElement != null) {
  				// The element tag is COUPLING_TAG.
  				List couplingList = XMLMachine.xmlParser.getAllSonElements(returnElement, Constants.COUPLING_TAG);
  				for (int i=0; i<couplingList.size(); i++) {
  					rows.add(ObjectsManager.getCoupling(system, couplingList.get(i),-1));
  				}
  			}
  		}
  		log.debug(new StringBuilder("Returning ").append(rows.size()).append(" couplings").toString());
  		return rows;
  	}
        /**
         * Same sequence for the "dm_list" command. The reply's "dm" elements become data-migration
         * objects, and the system's data-migration index is refreshed first.
         */
        public Collection getDataMigrations(SystemState system) {
  		Vector rows = new Vector();
  		
  		Object myDoc=null;
  		Object commandElement;

  		try {
  			myDoc=system.getSystemConnection().runAdminCommand("dm_list ");
  		}
  		catch (Exception e) {
  			log.error("Couldn't run command", e);
  			rows.add(e.toString());
  			return rows;
  		}

  		if (myDoc != null) {
  			commandElement= XMLMachine.getCommandElement(myDoc);
  			int rc=XMLMachine.getXMLrc(commandElement);
  			if (rc!=0) {
  				String msg=XMLMachine.getXMLmsg(commandElement);
  				rows.add(msg);
  				return rows;
  			}
  			
  			XIVState.updateLastIndexOfObject(system.getDataMigrations(), commandElement);
  			
  			Object returnElement=XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
  			if (returnElement != null) {
  				List dmList = XMLMachine.xmlParser.getAllSonElements(returnElement, "dm");
  				for (int i=0; i<dmList.size(); i++) {
  					rows.add(ObjectsManager.getDataMigration(system, dmList.get(i),-1));
  				}
  			}
  		}
  		log.debug(new StringBuilder("Returning ").append(rows.size()).append(" data migrations").toString());
  		return rows;
  	}
}
