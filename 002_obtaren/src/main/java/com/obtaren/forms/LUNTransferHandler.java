/*
 * Drag-and-drop between the LUN mapping tables: a table with 5 columns holds a host's LUN slots
 * and a table with 4 columns holds volumes, and the column count is all that tells them apart.
 * exportString encodes the drag as "columnCount,row,row,..." in model indices, shows warnings and
 * resets the frame. importString decodes it and, from the source and target column counts, remaps
 * (5→5), unmaps (5→4) or maps (4→5) through StorageFunctions, then refreshes the frame. cleanup
 * runs after every drag, reloading the table model and clearing the per-drag fields that the other
 * two methods set.
 */
package com.obtaren.forms;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.dnd.StringTransferHandler;
import com.obtaren.state.XIVState;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class LUNTransferHandler extends StringTransferHandler{
	private static final long serialVersionUID=10L;
	private static final Logger log = Logger
			.getLogger(LUNTransferHandler.class);
	/**
	 * Model indices of the rows being dragged; set on export and cleared on a volume-to-volume
	 * drop and in cleanup.
	 */
	private int[] rows = null;
	/**
	 * Selected row of the drop target, or -1 between drags.
	 */
	private int targetIndex = -1;
	private int targetCol = 0;
	private MappingLUNsFrame lunsFrameForRefreshFire;
	
	public LUNTransferHandler(MappingLUNsFrame lunsFrame){
		super();
		lunsFrameForRefreshFire = lunsFrame;
		
	}
	
	/**
	 * Builds the payload and shows any warning before the drop; only the collapsed-mode branch
	 * stops the drag, by emptying the buffer so importString sees a zero-length string.
	 */
	@Override
	protected String exportString(JComponent c) {
		JTable source = (JTable) c;
		// Sorting or filtering can make view and model rows differ, and StorageFunctions works on
		// the model, so indices are converted first.
		rows = StorageFunctions.getViewToModelIndex(source,source.getSelectedRows());
		int sourceCol = source.getColumnCount();
		StringBuffer buff = new StringBuffer();
		// Example: dragging view rows that map to model rows 3 and 7 from the LUN table gives
		// "5,3,7".
		buff.append(sourceCol);
		for(int i=0;i<rows.length;i++){
			buff.append(",");
			buff.append(rows[i]);
			
		}
		
		log.debug("In export: " + rows.length + "," + sourceCol + "; buff=<<" + buff.toString() + ">>");
		XIVState.s_draggedRowCount = 0;
		log.debug("=====> XIVState.s_allEmptySelectedLuns? = "
						+ XIVState.s_allEmptySelectedLuns);

		//count the dragged rows that are not empty
		if (sourceCol == 5) {
			// In the LUN table only slots that are not free (tested on column 3 of the current map
			// table) count, so dragging two empty slots and one mapped slot counts 1.
			for (int i = 0; i < rows.length; i++) {
				if (!StorageFunctions.isFree(XIVState.getCurrentSystem()
						.getCurrentMapLunTable(), rows[i],
						3)) {
					XIVState.s_draggedRowCount = XIVState.s_draggedRowCount + 1;
				}
			}

		} else if (sourceCol == 4) {
			XIVState.s_draggedRowCount = XIVState.s_draggedRowCount
					+ rows.length;
		}

		// Map index 0 only produces a message; the payload is still returned and the drop may go
		// ahead.
		if (XIVState.s_currentMapLun == 0) {
			MessageDialogs
					.showMessage(
							XIVProperties.getInstance().getMessageProperty("LUNS_SRC_DEFAULT_MAP"),
							"Remap LUNs");
		} else if (MappingLUNsFrame.getLunsTableMode() == 2) {
			buff.setLength(0);
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty(
					"LUNS_MODE_COLLAPSE_DD"), "Unmap LUNs");
		} else if (sourceCol == 5) {
			if (XIVState.s_draggedRowCount == 0
					|| XIVState.s_allEmptySelectedLuns) {
				MessageDialogs.showMessage(XIVProperties
						.getInstance().getMessageProperty("LUNS_SRC_EMPTY"), "Remap LUNs");

			}

		}

		//reset the table to its original state if was dragged before
		lunsFrameForRefreshFire.resetLUNsRefreshLUNsTable();
		if (sourceCol == 4) {
			lunsFrameForRefreshFire.changeButtonsMode(true);
		} else if (sourceCol == 5) {
			lunsFrameForRefreshFire.changeButtonsMode(false);

		}
				
		return buff.toString();
	}
	
	/**
	 * The column counts select the action: 4→4 and system mode 1 do nothing, 5→5 remaps, 5→4
	 * unmaps, 4→5 maps, and each step that needs confirmation can stop it.
	 */
	@Override
	protected void importString(JComponent c, String str) {
        JTable target = (JTable)c;
        AbstractTableModel model = (AbstractTableModel)target.getModel();
        targetIndex = target.getSelectedRow();
        targetCol = target.getColumnCount();
        
        if(str.length() == 0) return;
        String[] values = str.split(",");
        // The first value is the column count, so every value after it is a row, e.g. "5,3,7"
        // gives 2 rows.
        int soucreRow = values.length-1;
        int sourceCol = Integer.parseInt(values[0]);
        log.debug("In importString: soucreRowCount=" + soucreRow + ", sourceColCount=" + sourceCol + ", values=<" + str + ">" );
        if(sourceCol == 4 && targetCol == 4){
        	rows=null;
        	return; 	
        }
        if(XIVState.getCurrentSystem().getMode() == 1) return;
        
        //Parse the indices of the dragged rows
        int[] selectedRows = new int[soucreRow];
        for(int i=0;i<selectedRows.length;i++){
        	selectedRows[i] = Integer.parseInt(values[i+1]);
        }
       
        target.clearSelection();
        lunsFrameForRefreshFire.updateLunsTableModel(false);
        
        if(sourceCol == 5 && targetCol == 5){
        	log.debug("In import: LUN=>LUN: target: " + targetIndex + "," + targetCol + ",source:" +soucreRow + "," + sourceCol);
        	if(MappingLUNsFrame.getLunsTableMode() == 2) return;
        	
        	// If the first free slot found from the drop row lies past that row, the drop row
        	// itself is taken, so the remap stops with a message naming the volume in column 1 of
        	// that slot.
        	int[] selectedLUNs = StorageFunctions.findNextFreeLUNLocation(targetIndex,soucreRow);
        	if(selectedLUNs[0] > targetIndex){
        		 Vector dstLun = (Vector)XIVState.getCurrentSystem().getCurrentMapLunTable().get(targetIndex);
        		 String volumeName = (String)dstLun.get(1);
        		 MessageDialogs.showMessage(XIVProperties
        					.getInstance().getMessageProperty("LUNS_DST_EXIST", String.valueOf(targetIndex), volumeName), "Remap LUNs");
        		 disableArrowsButtons(c);
        		 return;
        	}
        	
        	if(!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("LUNS_REMAP"), "Remap LUNs")){
        		disableArrowsButtons(c);
        		return;
        	}
        	
        	if(StorageFunctions.moveLUNs(target, selectedRows, selectedLUNs)){
        		lunsFrameForRefreshFire.refreshTables();
        	}
        	
        	
        }
        if(sourceCol == 5 && targetCol == 4){
        	if(MappingLUNsFrame.getLunsTableMode() == 2) return;
        	log.debug("In import: LUN=>VOLUME: target: " + targetIndex + "," + targetCol + ",source:" +soucreRow + "," + sourceCol);
        	if(!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("LUNS_DELETE"), "Unmap LUNs")){
        		disableArrowsButtons(c);
        		return;
        	}
        	
        	if(StorageFunctions.deleteLUNs(target, selectedRows, XIVState.s_currentMapLun)){
        		lunsFrameForRefreshFire.refreshTables();
        	}
        	
        	      	
        }
        else if(sourceCol == 4 && targetCol == 5){
        	log.debug("In import: VOLUME=>LUN: target: " + targetIndex + "," + targetCol + ",source:" +soucreRow + "," + sourceCol);
        	// The whole block must fit below the drop row: with 10 rows, dropping 3 volumes on row
        	// 8 needs rows 8 to 10, and 8+3 > 10 so it returns.
        	int max=model.getRowCount();
        	if((max<soucreRow) || ((targetIndex+soucreRow)>max)){
        		return;
        	}
        	
        	int[] selectedLUNs = StorageFunctions.findNextFreeLUNLocation(targetIndex,soucreRow);
        	log.debug("In import: selectedLUNs[0] = " + selectedLUNs[0]);
        	if(selectedLUNs[0] > targetIndex){
        		MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("LUNS_EXIST"), "Map LUNs");
        		disableArrowsButtons(c);
        		return;
        	}
        	//check if source volume has maps if yes then create a confirm dialog

            String volumeName = lunsFrameForRefreshFire.getVolumeOfManyLUNMaps(selectedRows);

            // A non-null name means at least one dragged volume is already mapped; the wording
            // differs for one volume and for several.
            if(volumeName != null){
                if(selectedRows.length == 1){
                    if(!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("LUNS_MAPS_MAPPED_VOLUME_1", volumeName), "Map LUNs")){
                        return;
                    }
                } else{
                    if(!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("LUNS_MAPS_MAPPED_VOLUME_MANY"), "Map LUNs")){
                        return;
                    }
                }
            }

        	if(StorageFunctions.createLUNs(target, selectedRows, selectedLUNs,XIVState.s_currentMapLun)){
        		lunsFrameForRefreshFire.refreshTables();
        	}
        	
        	
        }
     
      
    }
	/**
	 * Runs after each drag whether or not a drop happened, so the table is redrawn and the fields
	 * go back to their idle values (-1 and 0).
	 */
	@Override
	protected void cleanup(JComponent c, boolean remove) {
		JTable source = (JTable)c;
        AbstractTableModel model = (AbstractTableModel)source.getModel();
        model.fireTableDataChanged();
        disableArrowsButtons(c);
        
        rows=null;
        targetCol=0;
        targetIndex = -1;
        
		
	}
	/**
	 * Relies on a fixed component tree: four parents up from the table, child 1, then its child 0
	 * holds the arrow buttons, all of which are disabled.
	 */
	private void disableArrowsButtons(JComponent c){
		Component[] arrowsButtons = ((Container)((Container)c.getParent().getParent().getParent().getParent().getComponent(1)).getComponent(0)).getComponents();
        for(int i=0;i<arrowsButtons.length;i++){
        	arrowsButtons[i].setEnabled(false);
        }
	}
  }
