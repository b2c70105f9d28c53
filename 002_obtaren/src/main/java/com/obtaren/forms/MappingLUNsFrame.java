package com.obtaren.forms;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Tree.TreeControlManager;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The LUN mapping frame with plain tables, whose rows are dragged between them: volumes dropped on
 * the LUN table are mapped, LUNs dropped on the volume table are unmapped, and LUNs dropped on
 * other LUNs are moved (see LUNTransferHandler). It shows the map of the host or cluster that
 * MappingLUNsXFrame is set to. The two arrows between the tables show the direction of the drag.
 */
public class MappingLUNsFrame extends XIVAbstractInternalFrame {

	private static final long serialVersionUID = 12L;

	/** Every LUN of the map is listed, free ones included. */
	public static final int LUNS_MODE_ALL = 1;
	/** Only the LUNs a volume is mapped to are listed. */
	public static final int LUNS_MODE_MAPPED = 2;

	// The transfer handler tells the tables apart by their column count: 5 for the LUNs, 4 for the
	// volumes. The volume id is the last column of both.
	private static final String[] LUNS_COLUMNS = { "LUN", Constants.LM_VOLUMES, "Size (GB)", "Serial", "Volume ID" };
	private static final String[] VOLUMES_COLUMNS = { Constants.LM_VOLUMES, "Size (GB)", "Serial", "Volume ID" };
	private static final int VOLUMES_NAME_COLUMN = 0;
	private static final int VOLUMES_ID_COLUMN = 3;

	private static int lunsTableMode = LUNS_MODE_ALL;

	/**
	 * Three slots, as for the other tree tables: [0] group view, [1] sort column, [2] sort
	 * direction of the volumes within the mapping.
	 */
	private final int[] mappingVolsGroupViewSortDirection = new int[3];
	private final int[] mappingVolsOldGroupViewSortDirection = new int[3];

	private final DefaultTableModel lunsModel = createReadOnlyModel(LUNS_COLUMNS);
	private final DefaultTableModel volumesModel = createReadOnlyModel(VOLUMES_COLUMNS);
	private final JTable lunsTable = new JTable(lunsModel);
	private final JTable volumesTable = new JTable(volumesModel);
	private final JLabel mapArrow = new JLabel("\u2192");
	private final JLabel unmapArrow = new JLabel("\u2190");

	public MappingLUNsFrame() {
		super(false);
		setTitle(Constants.TITLE_MAPPING);
		LUNTransferHandler transferHandler = new LUNTransferHandler(this);
		for (JTable table : new JTable[] { volumesTable, lunsTable }) {
			table.setDragEnabled(true);
			table.setTransferHandler(transferHandler);
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}

		// The transfer handler reaches the arrows from a table through four parents (viewport,
		// scroll pane, table panel, main panel) and then the main panel's second child and its first
		// child.
		JPanel arrowsPanel = new JPanel();
		arrowsPanel.setLayout(new BoxLayout(arrowsPanel, BoxLayout.Y_AXIS));
		arrowsPanel.add(mapArrow);
		arrowsPanel.add(unmapArrow);
		JPanel arrowsWrapper = new JPanel(new FlowLayout());
		arrowsWrapper.add(arrowsPanel);

		JPanel mainPanel = new JPanel(new GridLayout(1, 3));
		mainPanel.add(wrapTable(volumesTable));
		mainPanel.add(arrowsWrapper);
		mainPanel.add(wrapTable(lunsTable));
		setContentPaneWithInsets(mainPanel);
		changeButtonsMode(true);
	}

	private static DefaultTableModel createReadOnlyModel(String[] columns) {
		return new DefaultTableModel(columns, 0) {
			private static final long serialVersionUID = 12L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
	}

	private static JPanel wrapTable(JTable table) {
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		return tablePanel;
	}

	/**
	 * @return LUNS_MODE_ALL or LUNS_MODE_MAPPED
	 */
	public static int getLunsTableMode() {
		return lunsTableMode;
	}

	private SystemState getSystem() {
		return MappingLUNsXFrame.getHostOrCluster() == null ? null : MappingLUNsXFrame.getHostOrCluster().getOwnerSystemState();
	}

	@Override
	protected void setActivated() {
		setTitle(Constants.TITLE_MAPPING + (MappingLUNsXFrame.getHostOrCluster() == null ? "" : ": " + MappingLUNsXFrame.getHostOrCluster().getName()));
	}

	@Override
	protected void refresh(boolean immediately) {
		if (immediately) {
			refreshTables();
		}
	}

	/**
	 * Reloads both tables.
	 */
	public void refreshTables() {
		updateLunsTableModel(true);
		updateVolumesTableModel();
	}

	/**
	 * Drops what a previous drag left selected on the LUN table and loads it again.
	 */
	public void resetLUNsRefreshLUNsTable() {
		lunsTable.clearSelection();
		updateLunsTableModel(false);
	}

	/**
	 * @param volumesDrag true while volumes are dragged (mapping), false while LUNs are dragged
	 */
	public void changeButtonsMode(boolean volumesDrag) {
		mapArrow.setEnabled(volumesDrag);
		unmapArrow.setEnabled(!volumesDrag);
	}

	/**
	 * Loads the LUN rows of the map: one row per LUN of the system, or only the mapped ones.
	 *
	 * @param keepSelection true to select the same rows again after the load
	 */
	public void updateLunsTableModel(boolean keepSelection) {
		int[] selectedRows = keepSelection ? lunsTable.getSelectedRows() : new int[0];
		lunsModel.setRowCount(0);
		SystemState system = getSystem();
		if (system == null) {
			return;
		}
		Map<Integer, String> mappedVolumes = new HashMap<Integer, String>();
		Mappings map = (Mappings) ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.LUN_MAP,
				MappingLUNsXFrame.getMapIndex());
		if (map != null && map.getMappings() != null) {
			for (LunMap lunMap : map.getMappings()) {
				mappedVolumes.put(lunMap.getLunIndex(), lunMap.getVolumeIndex());
			}
		}
		int maxLuns = XIVState.getSystemDefs(system).getMaxLuns();
		for (int lun = 0; lun < maxLuns; lun++) {
			String volumeId = mappedVolumes.get(lun);
			Volume volume = volumeId == null ? null
					: (Volume) ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.VOLUME, volumeId);
			if (volume != null) {
				lunsModel.addRow(new Object[] { lun, volume.getName(), StorageUtil.convertBlockAmountToGB(volume.getSizeInBlocks()),
						StorageFunctions.getVolDisplaySerial(volume.getSerialNumber()), volumeId });
			} else if (lunsTableMode == LUNS_MODE_ALL) {
				lunsModel.addRow(new Object[] { lun, "", "", "", null });
			}
		}
		for (int row : selectedRows) {
			if (row < lunsModel.getRowCount()) {
				lunsTable.addRowSelectionInterval(row, row);
			}
		}
	}

	private void updateVolumesTableModel() {
		volumesModel.setRowCount(0);
		SystemState system = getSystem();
		if (system == null) {
			return;
		}
		for (XIVAbstractObject object : ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.VOLUME)) {
			Volume volume = (Volume) object;
			volumesModel.addRow(new Object[] { volume.getName(), StorageUtil.convertBlockAmountToGB(volume.getSizeInBlocks()),
					StorageFunctions.getVolDisplaySerial(volume.getSerialNumber()), volume.getUniqueId() });
		}
	}

	/**
	 * @param selectedRow row of the volume table as shown
	 * @return the volume table model row shown in that row
	 */
	public int getPointerToControl(int selectedRow) {
		return volumesTable.convertRowIndexToModel(selectedRow);
	}

	/**
	 * @param volIndex the volume id
	 * @return the volume table model row of that volume, or -1 when the volume is not listed
	 */
	public int getPointerToControlByVolumeIndex(int volIndex) {
		for (int row = 0; row < volumesModel.getRowCount(); row++) {
			if (String.valueOf(volIndex).equals(volumesModel.getValueAt(row, VOLUMES_ID_COLUMN))) {
				return row;
			}
		}
		return -1;
	}

	/**
	 * @param table the table being painted
	 * @return true when the table's first row is LUN 0 and no volume is mapped to it
	 */
	public boolean isLUN0Empty(JTable table) {
		return table.getRowCount() > 0 && Integer.valueOf(0).equals(table.getValueAt(0, 0))
				&& Util.isEmpty((String) table.getValueAt(0, 1));
	}

	/**
	 * Marks the group of the volumes within the mapping as open and loads the volume table again.
	 */
	public void openGroup(TreeTableRowControl groupControl) {
		TreeControlManager.openGroup(Constants.TREE_2_MAPPING_VOLS, groupControl);
		updateVolumesTableModel();
	}

	/**
	 * Marks the group of the volumes within the mapping as closed and loads the volume table again.
	 */
	public void closeGroup(TreeTableRowControl groupControl) {
		TreeControlManager.closeGroup(Constants.TREE_2_MAPPING_VOLS, groupControl);
		updateVolumesTableModel();
	}

	/**
	 * Returns the live array, so callers see later changes and their writes change this state.
	 */
	public int[] getMappingVolsGroupViewSortDirection() {
		return mappingVolsGroupViewSortDirection;
	}

	public int[] getMappingVolsOldGroupViewSortDirection() {
		return mappingVolsOldGroupViewSortDirection;
	}

	public void updateOldGroupSortToCurrentGroupSort() {
		mappingVolsOldGroupViewSortDirection[1] = mappingVolsGroupViewSortDirection[1];
		mappingVolsOldGroupViewSortDirection[2] = mappingVolsGroupViewSortDirection[2];
	}

	/**
	 * @param selectedRows rows of the volume table
	 * @return the name of the first of those volumes that is already mapped to a host or cluster,
	 *         or null when none is
	 */
	public String getVolumeOfManyLUNMaps(int[] selectedRows) {
		Set<String> mappedVolumeIds = new HashSet<String>();
		for (XIVAbstractObject object : ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectsManager.ObjectType.LUN_MAP)) {
			Mappings map = (Mappings) object;
			if (map.getMappings() != null) {
				for (LunMap lunMap : map.getMappings()) {
					mappedVolumeIds.add(lunMap.getVolumeIndex());
				}
			}
		}
		for (int row : selectedRows) {
			if (mappedVolumeIds.contains(volumesModel.getValueAt(row, VOLUMES_ID_COLUMN))) {
				return (String) volumesModel.getValueAt(row, VOLUMES_NAME_COLUMN);
			}
		}
		return null;
	}
}
