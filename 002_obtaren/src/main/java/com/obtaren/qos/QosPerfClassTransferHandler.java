/*
 * Moves hosts between performance classes by drag and drop within the performance class table.
 * exportString records the selected rows as a comma list. importString checks that a single host
 * was dropped, finds the class of the drop row, runs perf_class_remove_host and
 * perf_class_add_host commands through StorageFunctions and then refreshes the frame. cleanup
 * fires a data change and restores the selection. Row data and row controls are read from the
 * current system's performance class tables, where control row type 1 is a class and type 2 is a
 * host.
 */
package com.obtaren.qos;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.dnd.StringTransferHandler;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstantsManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.XIVState;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class QosPerfClassTransferHandler extends StringTransferHandler {

	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(QosPerfClassTransferHandler.class);
	/**
	 * Selected view rows of the current drag, set by exportString and cleared by cleanup.
	 */
	private int[] rows = null;
	private int targetIndex = -1;
	private QosPerfClassFrame perfClassFrameForRefreshFire; 
		
	public QosPerfClassTransferHandler(QosPerfClassFrame perfClassFrame) {
		this.perfClassFrameForRefreshFire = perfClassFrame;
	}
		
	@Override
	protected String exportString(JComponent c) {
		JTable table = (JTable) c;
		rows = table.getSelectedRows();
		StringBuffer buff = new StringBuffer();

		// Each index is followed by a comma, e.g. rows 3 and 5 give "3,5,".
		for (int i = 0; i < rows.length; i++) {
			buff.append(rows[i]);
			buff.append(",");
		}
		log.debug("In exportString: " + rows.length + "; buff=<<" + buff.toString() + ">>");
		return buff.toString();
	}

	@Override
	protected void importString(JComponent c, String str) {
		// Drops are accepted only while getCurrentFrameVisible returns 29; any other value shows
		// the invalid-drop message.
		if (XIVDesktop.getInstance().getCurrentFrameVisible() != 29) {
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("USER_DD_INVALID"), "Performance Classes");
			return;
		}

		JTable target = (JTable) c;

		targetIndex = target.getSelectedRow();
		// split drops the trailing empty string, so "3," gives one value and "3,5," gives two,
		// which is refused as a multi-row drag.
		String values[] = str.split(",");
		log.debug("In importString: targetRow= " + targetIndex + ", values=<" + str + ">");
		if (values.length > 1) {
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("USER_DD_MANY"), "Performance Classes");
			return;
		}

		// The dragged row and the target view row are both mapped through the frame's getRowIndex
		// before the tables are read.
		int rowIndex = perfClassFrameForRefreshFire.getRowIndex(Integer.parseInt(values[0]));
        int targetRow = perfClassFrameForRefreshFire.getRowIndex(targetIndex);  
		log.debug("Really dragged row is " + rowIndex + " to " + targetRow);
		if (rowIndex == targetRow) {//if user dragged to 'same' place
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("USER_DD_SAME"), "Users");
			return;
		}

		Vector srcData = (Vector) XIVState.getCurrentSystem().getPerfClassTableData().get(rowIndex);
		TreeTableRowControl srcElementType = (TreeTableRowControl) XIVState.getCurrentSystem().getPerfClassTableControl().get(rowIndex);
		Vector dstData = (Vector) XIVState.getCurrentSystem().getPerfClassTableData().get(targetRow);
		TreeTableRowControl dstElementType = (TreeTableRowControl) XIVState.getCurrentSystem().getPerfClassTableControl().get(targetRow);
		int srcElementTypeCode = srcElementType.getRowType();
		int dstElementTypeCode = dstElementType.getRowType();

		log.debug("Source type is " + srcElementTypeCode + ", Dest type is " + dstElementTypeCode);
		// A drop on a host row counts as a drop on its class: the loop walks upward to the nearest
		// earlier type-1 row and takes that row's data. If no earlier row is a class, the type
		// code stays 2 and the drop falls to the removal branch.
		if (dstElementTypeCode == 2) { //host
			log.debug("Going to find root element of " + (dstData.get(Constants.QosPerfClassTableColumns.NAME.ordinal())).toString().trim() + " ...");
			for (int i = targetRow - 1; i >= 0; i--) {
				dstElementType = (TreeTableRowControl) XIVState.getCurrentSystem().getPerfClassTableControl().get(i);
				dstElementTypeCode = dstElementType.getRowType();
				if (dstElementTypeCode == 1) { //performance class
					dstData = (Vector) XIVState.getCurrentSystem().getPerfClassTableData().get(i);
					break;
				}
			}
		}

		if ((srcElementTypeCode == 2) && (dstElementTypeCode == 1)) { //host into performance class
			// The trim removes the indent that host names were given when their rows were built.
			String userName = ((String) srcData.get(Constants.QosPerfClassTableColumns.NAME.ordinal())).trim();

			String dstName = (String) dstData.get(Constants.QosPerfClassTableColumns.NAME.ordinal());
			// The PERF_CLASS cell holds the host's current class name, or is empty when the host
			// has none.
			String ug = (String) srcData.get(Constants.QosPerfClassTableColumns.PERF_CLASS.ordinal());
			if (dstName.equals(ug)) { // host from same performance class
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("USER_DD_SAME_UG", userName, ug), "Users");
				return;
			}

			//remove from performance class
			boolean removeSuccess = true;
			// An empty class means the host is in no class, so there is nothing to remove. The add
			// runs only if the removal succeeded.
			if (ug.length() > 0) {
				log.debug("Going to remove host " + userName + " from performance class " + ug);
				String removeCommand = PerfClassObjectConstantsManager.getRemoveObjectFromPerfClassCommand(ObjectsManager.ObjectType.HOST, userName);
				removeSuccess = StorageFunctions.runSetCommand(perfClassFrameForRefreshFire, "perf_class_remove_host ", removeCommand, false);
			}
			// Returning here also skips the table refresh at the end.
			if (!removeSuccess) {
				return;
			}

			//add to performance class
			log.debug("Going to add host " + userName + " to performance class " + dstName);
			String addCommand = PerfClassObjectConstantsManager.getAddObjectToPerfClassCommand(ObjectsManager.ObjectType.HOST, userName, dstName);

			StorageFunctions.runSetCommand(perfClassFrameForRefreshFire, "perf_class_add_host ", addCommand);
		}
		else if ((srcElementTypeCode == 2) && (dstElementTypeCode == 2)) { //host into no performance class
			String userName = ((String) srcData.get(Constants.QosPerfClassTableColumns.NAME.ordinal())).trim();
			String ug = (String) srcData.get(Constants.QosPerfClassTableColumns.PERF_CLASS.ordinal());
			if (ug.equals("")) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("USER_DD_NO_UG", userName), "Users");
				return;
			}
			log.debug("Going to remove host " + userName + " from performance class " + ug);
			String removeCommand = PerfClassObjectConstantsManager.getRemoveObjectFromPerfClassCommand(ObjectsManager.ObjectType.HOST, userName);
			StorageFunctions.runSetCommand(perfClassFrameForRefreshFire, "perf_class_remove_host ", removeCommand);
		}
		else {
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("USER_DD_INVALID"), "Users");
			return;
		}

		// Reached only after commands have run, since every refused drop returns before this line.
		perfClassFrameForRefreshFire.refreshTable();

	}

	@Override
	protected void cleanup(JComponent c, boolean remove) {
		JTable source = (JTable) c;
		AbstractTableModel tm = (AbstractTableModel) source.getModel();
		tm.fireTableDataChanged();
		rows = null;
		targetIndex = -1;
		perfClassFrameForRefreshFire.restoreSelectionAfterDnD();
	}

	
}
