package com.obtaren.forms;

import com.obtaren.XIVLayout;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.consolidatedView.ColumnBehaviorCallBack;
import com.obtaren.forms.MappingLUNsXTable.LUNsTableObject;
import com.obtaren.forms.actions.ActionLunMapsEnableMappedVols;
import com.obtaren.forms.actions.ActionLunMapsShowMappedLuns;
import com.obtaren.forms.actions.ActionLunMapsShowMappedVols;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableFrame;
import com.obtaren.xtable.drag.XDragAndDropable;
import com.obtaren.xtable.drag.XTransferHandler;
import com.obtaren.xtable.filter.XIVTableFilter;

import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Frame 23: the LUN mapping of one host or cluster. The volumes of its system are listed on the
 * left and the LUNs of its map on the right. Selected volumes are mapped to the selected LUNs, and
 * to free LUNs the frame suggests for the rest; the pending volumes are shown on the LUN table
 * before they are mapped. LUNs are unmapped from the LUN table, and moved by dragging them to other
 * LUNs.
 */
public class MappingLUNsXFrame extends XIVAbstractInternalFrame implements ColumnBehaviorCallBack, XDragAndDropable {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(MappingLUNsXFrame.class);

	/**
	 * FULL lists every LUN of the map, free ones included; ONLY_MAPPED_LUNS lists the occupied ones.
	 */
	public enum LunsTableMode {
		FULL, ONLY_MAPPED_LUNS
	}

	/**
	 * FULL lists all volumes; ONLY_UNMAPPED_VOLS lists the master volumes that are mapped nowhere.
	 */
	public enum VolumesTableMode {
		FULL, ONLY_UNMAPPED_VOLS
	}

	/**
	 * The frame parameter of frame 23: the host or cluster whose map is shown.
	 */
	public static class FrameParameter {
		private XIVLogicalObject hostOrCluster;

		public FrameParameter(XIVLogicalObject hostOrCluster) {
			this.hostOrCluster = hostOrCluster;
		}

		public XIVLogicalObject getHostOrCluster() {
			return hostOrCluster;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof FrameParameter && hostOrCluster != null
					&& hostOrCluster.equals(((FrameParameter) other).getHostOrCluster());
		}

		@Override
		public int hashCode() {
			return hostOrCluster == null ? 0 : hostOrCluster.hashCode();
		}
	}

	// The host or cluster and the table modes are shared, so they are set before the frame is built
	// and kept when it is shown again.
	private static XIVLogicalObject hostOrCluster = null;
	private static LunsTableMode lunTableMode = LunsTableMode.FULL;
	private static VolumesTableMode volTableMode = VolumesTableMode.FULL;
	private static boolean enableMappedVolumes = false;

	private final TransferHandler mappingTransferHandler = new XTransferHandler(this);
	private MappingVolsXTable volsTable;
	private MappingLUNsXTable lunsTable;
	private XTableFrame volsTableFrame;
	private XTableFrame lunsTableFrame;

	/**
	 * Free LUNs suggested for the selected volumes that have no selected LUN.
	 */
	private final List<LUNsTableObject> suggestedLUNs = new ArrayList<LUNsTableObject>();
	private Set<Volume> volumesMappedOnOtherHosts = new HashSet<Volume>();
	private boolean lunZeroEnabled = false;
	private boolean duringMultipleProcess = false;
	/**
	 * Set while the LUN table is rebuilt, so the selection events that the rebuild fires are ignored.
	 */
	private boolean updatingLuns = false;

	public MappingLUNsXFrame(String accessibleName) {
		super(false);
		setOpaque(false);
		AutomationUtils.setAccessibleName(this, accessibleName);
		// The tables take the transfer handler and the row-click callback from this frame while they
		// are built, and the volumes table reads the host or cluster when it loads its rows.
		lunsTable = new MappingLUNsXTable(this);
		volsTable = new MappingVolsXTable(this);

		volsTableFrame = createTableFrame(Constants.LM_VOLUMES, createViewport(volsTable));
		volsTable.setTableFrame(volsTableFrame);
		lunsTableFrame = createTableFrame(Constants.LM_LUNS, createViewport(lunsTable));
		lunsTable.setTableFrame(lunsTableFrame);

		ListSelectionListener selectionListener = new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting() && !updatingLuns && !duringMultipleProcess) {
					updateLuns();
				}
			}
		};
		volsTable.getSelectionModel().addListSelectionListener(selectionListener);
		lunsTable.getSelectionModel().addListSelectionListener(selectionListener);

		JPanel tablesPanel = new JPanel(new GridLayout(1, 2, 20, 0));
		tablesPanel.setOpaque(false);
		tablesPanel.add(volsTableFrame);
		tablesPanel.add(lunsTableFrame);
		setContentPaneWithInsets(tablesPanel);
	}

	/**
	 * A frame of one of the two tables; its text filter stays hidden and only gives the table's
	 * renderer the (empty) filter text it reads.
	 */
	private static XTableFrame createTableFrame(String title, XIVViewport viewport) {
		return new XTableFrame(title, viewport) {
			private static final long serialVersionUID = 1L;

			@Override
			protected List<XIVTableFilter.FilterType> getFilterComponents() {
				return Arrays.asList(new XIVTableFilter.FilterType(XIVTableFilter.FilterType.TEXT_FIELD_TYPE, null));
			}

			@Override
			protected boolean isTextFieldFilterVisible() {
				return false;
			}
		};
	}

	private XIVViewport createViewport(JTable table) {
		XIVViewport viewport = new XIVViewport();
		viewport.setView(table);
		viewport.setOpaque(false);
		return viewport;
	}

	//////////////////////////////////////////////////////////////////////////
	//
	// Shared state
	//
	//////////////////////////////////////////////////////////////////////////

	public static void setHostOrCluster(XIVLogicalObject newHostOrCluster) {
		hostOrCluster = newHostOrCluster;
	}

	public static XIVLogicalObject getHostOrCluster() {
		return hostOrCluster;
	}

	/**
	 * Called before frame 23 is switched to, so going back in the history shows the map of the host
	 * or cluster that entry was for.
	 */
	public static void restoreMappingLunsxFrame(Object frameParameter) {
		if (frameParameter instanceof FrameParameter) {
			setHostOrCluster(((FrameParameter) frameParameter).getHostOrCluster());
		}
	}

	/**
	 * @return the unique id of the map of the host or cluster, or null when none is set
	 */
	public static String getMapIndex() {
		if (hostOrCluster instanceof Host) {
			return ((Host) hostOrCluster).getMapIndex();
		}
		if (hostOrCluster instanceof Cluster) {
			return ((Cluster) hostOrCluster).getMapIndex();
		}
		return null;
	}

	public static LunsTableMode getLunTableMode() {
		return lunTableMode;
	}

	public static void setLunTableMode(LunsTableMode mode) {
		lunTableMode = mode;
	}

	public static VolumesTableMode getVolTableMode() {
		return volTableMode;
	}

	public static void setVolTableMode(VolumesTableMode mode) {
		volTableMode = mode;
	}

	public static boolean isEnableMappedVolumes() {
		return enableMappedVolumes;
	}

	/**
	 * @param enable true to let volumes that are already mapped to other hosts be selected
	 */
	public static void setEnableMappedVolumes(boolean enable) {
		enableMappedVolumes = enable;
	}

	/**
	 * A LUN is free when no volume is mapped to it. A LUN that shows a volume about to be mapped is
	 * still free.
	 */
	public static boolean isLunFree(LUNsTableObject lun) {
		return lun.isPresentationOnly || lun.volumeUniqueId == null;
	}

	//////////////////////////////////////////////////////////////////////////
	//
	// Frame
	//
	//////////////////////////////////////////////////////////////////////////

	@Override
	protected void setActivated() {
		// A new host or cluster starts with nothing selected. LUN 0 is usable for HP-UX hosts only,
		// as in automatic mapping.
		suggestedLUNs.clear();
		volsTable.clearSelection();
		lunsTable.clearSelection();
		Host.HostType type = hostOrCluster instanceof Host ? ((Host) hostOrCluster).getType()
				: hostOrCluster instanceof Cluster ? ((Cluster) hostOrCluster).getType() : null;
		lunZeroEnabled = Host.HostType.HPUX.equals(type);
		String name = hostOrCluster == null ? "" : hostOrCluster.getName();
		lunsTableFrame.setTitle(Constants.LM_LUNS + ": " + name);
	}

	@Override
	protected void refresh(boolean immediately) {
		// A refresh while a map or unmap runs would drop the selection the commands work on.
		if (!immediately || duringMultipleProcess || hostOrCluster == null) {
			return;
		}
		volumesMappedOnOtherHosts = findVolumesMappedOnOtherHosts();
		updatingLuns = true;
		try {
			// The LUN table goes first: the volumes table asks it which volumes are mapped.
			lunsTable.refresh();
			markPrivateMappings();
			volsTable.refresh();
		} finally {
			updatingLuns = false;
		}
		updateLuns();
	}

	@Override
	public String getTitle() {
		return Constants.TITLE_MAPPING;
	}

	@Override
	public int getCurrentFrameIndex() {
		return XIVLayout.MAP_LUNS_FRAME;
	}

	/**
	 * The map can be shown only for a host or cluster of the system being switched to.
	 */
	@Override
	public boolean canRestore(Object historyParam, SystemState systemInstance, Object source, boolean sameSystemAsPrevious) {
		return hostOrCluster != null && systemInstance != null
				&& systemInstance.equals(hostOrCluster.getOwnerSystemState());
	}

	/**
	 * Without a single host or cluster to map, the hosts and clusters view is shown instead.
	 */
	@Override
	public int getAlternateFrameID(Object param, Object sourceHierarchyItem) {
		return XIVPortal.isDemoMode() ? XIVLayout.HOSTS_FRAME : XIVLayout.HOSTS_AND_CLUSTERS_CONS_FRAME;
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		// Built on every call: the mode actions take their names from the current modes.
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new ActionLunMapsShowMappedVols(this));
		actions.add(new ActionLunMapsEnableMappedVols(this));
		actions.add(new ActionLunMapsShowMappedLuns(this));
		return actions;
	}

	public void adjustTableHeight() {
		volsTableFrame.adjustTableHeight();
		lunsTableFrame.adjustTableHeight();
	}

	public TransferHandler getMappingTransferHandler() {
		return mappingTransferHandler;
	}

	public SystemState getSystem() {
		return hostOrCluster == null ? null : hostOrCluster.getOwnerSystemState();
	}

	public void setDuringMultipleProcess(boolean duringMultipleProcess) {
		this.duringMultipleProcess = duringMultipleProcess;
	}

	@Override
	public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> previousCommandResult) {
		refresh(true);
	}

	@Override
	public void handleMultiCommandError(Exception ex) {
		log.debug("Mapping command failed: " + ex.getMessage());
		refresh(true);
	}

	//////////////////////////////////////////////////////////////////////////
	//
	// Volumes
	//
	//////////////////////////////////////////////////////////////////////////

	/**
	 * @return the selected volumes that can be mapped, in table order
	 */
	public List<Volume> getSelectedVolumes() {
		List<Volume> volumes = new ArrayList<Volume>();
		for (Object row : volsTable.getSelectedRowObjects()) {
			if (row instanceof Volume && !isVolumeDisabled((Volume) row)) {
				volumes.add((Volume) row);
			}
		}
		return volumes;
	}

	public boolean isVolumeDisabled(int row) {
		return isVolumeDisabled((Volume) volsTable.getRow(row));
	}

	/**
	 * A volume already mapped to this host or cluster cannot be mapped again. A volume mapped to
	 * other hosts can be mapped only while mapped volumes are enabled.
	 */
	public boolean isVolumeDisabled(Volume volume) {
		return lunsTable.isVolMapped(volume.getUniqueId())
				|| (!enableMappedVolumes && volumesMappedOnOtherHosts.contains(volume));
	}

	/**
	 * @return true if the volume is mapped to this host or cluster or to any other one
	 */
	public boolean isVolumeMapped(Volume volume) {
		return lunsTable.isVolMapped(volume.getUniqueId()) || volumesMappedOnOtherHosts.contains(volume);
	}

	public Collection<Volume> getVolumesMappedOnOtherHosts() {
		return volumesMappedOnOtherHosts;
	}

	/**
	 * The volumes that the maps of the other hosts and clusters of the system hold.
	 */
	private Set<Volume> findVolumesMappedOnOtherHosts() {
		Set<Volume> volumes = new HashSet<Volume>();
		SystemState system = getSystem();
		String mapIndex = getMapIndex();
		Set<String> volumeIds = new HashSet<String>();
		for (XIVAbstractObject mapObject : ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.LUN_MAP)) {
			Mappings map = (Mappings) mapObject;
			if (map.getUniqueId().equals(mapIndex) || map.getMappings() == null) {
				continue;
			}
			for (LunMap lunMap : map.getMappings()) {
				volumeIds.add(lunMap.getVolumeIndex());
			}
		}
		for (XIVAbstractObject volume : ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.VOLUME)) {
			if (volumeIds.contains(volume.getUniqueId())) {
				volumes.add((Volume) volume);
			}
		}
		return volumes;
	}

	/**
	 * Selects the given volumes once the volumes table has loaded, then suggests LUNs for them.
	 */
	public void updateVolumesSelectionAfterLoad(List<Volume> volumes) {
		volsTable.clearSelection();
		volsTable.selectRowObjects(volumes);
		volsTable.scrollTableToSelectedRows();
		updateLuns();
	}

	//////////////////////////////////////////////////////////////////////////
	//
	// LUNs
	//
	//////////////////////////////////////////////////////////////////////////

	/**
	 * @return the LUN table row, or null outside the table
	 */
	public LUNsTableObject getLunByRow(int row) {
		return (LUNsTableObject) lunsTable.getRow(row);
	}

	@SuppressWarnings("unchecked")
	public List<LUNsTableObject> getSelectedLUNs() {
		return new ArrayList<LUNsTableObject>(lunsTable.getSelectedRowObjects());
	}

	public List<LUNsTableObject> getSuggestedLUNs() {
		return suggestedLUNs;
	}

	public boolean isLunSelected(LUNsTableObject lun) {
		return getSelectedLUNs().contains(lun);
	}

	public boolean isLunSuggested(int row) {
		LUNsTableObject lun = getLunByRow(row);
		return lun != null && suggestedLUNs.contains(lun);
	}

	public boolean isLunFree(int row) {
		LUNsTableObject lun = getLunByRow(row);
		return lun != null && isLunFree(lun);
	}

	public boolean areAllSelectedLunsFree() {
		for (LUNsTableObject lun : getSelectedLUNs()) {
			if (!isLunFree(lun)) {
				return false;
			}
		}
		return true;
	}

	public boolean isLunDisabled(int row) {
		LUNsTableObject lun = getLunByRow(row);
		return lun != null && isLunDisabled(lun);
	}

	/**
	 * A free LUN 0 is disabled unless LUN 0 was enabled. A host LUN that comes from the cluster of
	 * the host is changed through the cluster, so it is disabled here.
	 */
	public boolean isLunDisabled(LUNsTableObject lun) {
		if (lun.lun.intValue() == 0 && !lunZeroEnabled && isLunFree(lun)) {
			return true;
		}
		return !isLunFree(lun) && MappingLUNsUtil.isLunBelongsToContainingCluster(getSystem(), lun, getMapIndex());
	}

	public void setLunZeroEnabled(boolean enabled) {
		lunZeroEnabled = enabled;
		lunsTable.updateDisabledLuns();
		lunsTable.repaint();
		updateButtonsState();
	}

	public void clearLUNsSelection() {
		suggestedLUNs.clear();
		lunsTable.clearSelection();
	}

	/**
	 * Clears the volume and LUN selections and the suggestions, after a map or unmap.
	 */
	public void resetSelection() {
		updatingLuns = true;
		try {
			volsTable.clearSelection();
			clearLUNsSelection();
		} finally {
			updatingLuns = false;
		}
		updateLuns();
	}

	/**
	 * The volumes are shown on the LUN table when each selected volume has a free LUN: one of the
	 * selected LUNs, or a suggested one.
	 */
	public boolean shouldPresentVolumesToMapOnLunTable() {
		List<Volume> volumes = getSelectedVolumes();
		return lunTableMode == LunsTableMode.FULL && !volumes.isEmpty() && areAllSelectedLunsFree()
				&& volumes.size() == getSelectedLUNs().size() + suggestedLUNs.size();
	}

	/**
	 * @return the LUN rows showing the selected volumes on the LUNs they would be mapped to: the
	 *         selected and suggested LUNs in LUN order, paired with the volumes in table order
	 */
	public Set<LUNsTableObject> getLunsWithVolumesToMap() {
		Set<LUNsTableObject> lunsWithVolumes = new LinkedHashSet<LUNsTableObject>();
		if (!shouldPresentVolumesToMapOnLunTable()) {
			return lunsWithVolumes;
		}
		List<LUNsTableObject> freeLuns = new ArrayList<LUNsTableObject>(getSelectedLUNs());
		freeLuns.addAll(suggestedLUNs);
		Collections.sort(freeLuns);
		List<Volume> volumes = getSelectedVolumes();
		for (int i = 0; i < volumes.size(); i++) {
			Volume volume = volumes.get(i);
			LUNsTableObject lun = lunsTable.new LUNsTableObject(getSystem());
			lun.lun = freeLuns.get(i).lun;
			lun.volumeUniqueId = volume.getUniqueId();
			lun.name = volume.getName();
			lun.size = volume.getSizeInBlocks();
			lun.serial = StorageFunctions.getVolDisplaySerial(volume.getSerialNumber()).toString();
			lun.volumeCouplingIcon = SnapshotsUtil.getMirrorStatusImage(volume);
			lun.isPresentationOnly = true;
			lunsWithVolumes.add(lun);
		}
		return lunsWithVolumes;
	}

	/**
	 * Suggests free LUNs for the selected volumes that have no selected LUN, starting after the last
	 * selected LUN, and shows the result on the LUN table.
	 */
	public void updateLuns() {
		if (updatingLuns || hostOrCluster == null) {
			return;
		}
		updatingLuns = true;
		try {
			suggestedLUNs.clear();
			List<LUNsTableObject> selectedLuns = getSelectedLUNs();
			int missingLuns = getSelectedVolumes().size() - selectedLuns.size();
			// Suggestions need every LUN on its own row, as in the full table.
			if (missingLuns > 0 && lunTableMode == LunsTableMode.FULL && areAllSelectedLunsFree()) {
				int maxLuns = XIVState.getSystemDefs(getSystem()).getMaxLuns();
				int[] selectedRows = lunsTable.getSelectedRows();
				int lookFrom = selectedRows.length == 0 ? 0 : selectedRows[selectedRows.length - 1] + 1;
				suggestedLUNs.addAll(MappingLUNsUtil.findFreeLunRows(lookFrom, maxLuns, missingLuns, true, maxLuns));
			}
			lunsTable.refresh();
			markPrivateMappings();
		} finally {
			updatingLuns = false;
		}
		updateButtonsState();
	}

	/**
	 * For a cluster, marks each LUN row with the volumes its hosts map privately on that LUN: any
	 * host volume on a LUN where the cluster maps no volume or another one. Mapping the cluster on
	 * such a LUN overrides the host mappings.
	 */
	private void markPrivateMappings() {
		if (!(hostOrCluster instanceof Cluster)) {
			return;
		}
		Cluster cluster = (Cluster) hostOrCluster;
		Map<Integer, String> clusterVolumes = new HashMap<Integer, String>();
		Mappings clusterMap = (Mappings) ObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.LUN_MAP, cluster.getMapIndex());
		if (clusterMap != null && clusterMap.getMappings() != null) {
			for (LunMap lunMap : clusterMap.getMappings()) {
				clusterVolumes.put(lunMap.getLunIndex(), lunMap.getVolumeIndex());
			}
		}
		Map<Integer, LUNsTableObject> rows = new HashMap<Integer, LUNsTableObject>();
		for (int row = 0; row < lunsTable.getRowCount(); row++) {
			LUNsTableObject lun = getLunByRow(row);
			rows.put(lun.lun, lun);
		}
		for (Mappings hostMap : HostsUtils.getHostsMappings(HostsUtils.getHostsByCluster(cluster))) {
			if (hostMap.getMappings() == null) {
				continue;
			}
			for (LunMap lunMap : hostMap.getMappings()) {
				LUNsTableObject lun = rows.get(lunMap.getLunIndex());
				if (lun != null && !lunMap.getVolumeIndex().equals(clusterVolumes.get(lunMap.getLunIndex()))) {
					lun.privateMappingVolumeUniqeIDs.add(lunMap.getVolumeIndex());
				}
			}
		}
	}

	/**
	 * Recomputes which rows are disabled and the state of the mapping actions.
	 */
	public void updateButtonsState() {
		volsTable.updateDisabledVols();
		lunsTable.updateDisabledLuns();
		volsTable.repaint();
		lunsTable.repaint();
		refreshToolbarState();
	}

	//////////////////////////////////////////////////////////////////////////
	//
	// Drag and drop: volumes onto a LUN map them there, LUNs onto a LUN move them, LUNs onto the
	// volumes unmap them.
	//
	//////////////////////////////////////////////////////////////////////////

	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		if (draggedObjects == null || draggedObjects.isEmpty()) {
			return false;
		}
		boolean draggingLuns = draggedObjects.get(0) instanceof LUNsTableObject;
		if (rowDraggedTo instanceof LUNsTableObject) {
			// Mapping and moving pick LUNs from the drop row on, which needs the full table.
			return lunTableMode == LunsTableMode.FULL && !isLunDisabled((LUNsTableObject) rowDraggedTo);
		}
		return draggingLuns;
	}

	@Override
	public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {
		if (draggedObjects == null || draggedObjects.isEmpty()) {
			return;
		}
		if (!(draggedObjects.get(0) instanceof LUNsTableObject)) {
			// Volumes dropped on a LUN: the LUN is selected, free LUNs after it are suggested for the
			// other volumes, and the volumes are mapped if each one got a free LUN.
			if (rowDraggedTo instanceof LUNsTableObject) {
				lunsTable.clearSelection();
				lunsTable.selectRowObjects(Collections.singletonList(rowDraggedTo));
				updateLuns();
				if (shouldPresentVolumesToMapOnLunTable()) {
					MappingLUNsUtil.mapLuns(this);
				}
			}
			return;
		}
		List<LUNsTableObject> draggedLuns = new ArrayList<LUNsTableObject>();
		for (Object dragged : draggedObjects) {
			draggedLuns.add((LUNsTableObject) dragged);
		}
		if (rowDraggedTo instanceof LUNsTableObject) {
			// LUNs dropped on a LUN: each mapped LUN moves to a free LUN from the drop row on.
			int lunsToMove = 0;
			for (LUNsTableObject lun : draggedLuns) {
				if (!isLunFree(lun) && !isLunDisabled(lun)) {
					lunsToMove++;
				}
			}
			int maxLuns = XIVState.getSystemDefs(getSystem()).getMaxLuns();
			int dropRow = ((LUNsTableObject) rowDraggedTo).lun.intValue();
			List<LUNsTableObject> freeLuns = MappingLUNsUtil.findFreeLunRows(dropRow, maxLuns, lunsToMove, false, maxLuns);
			if (lunsToMove > 0 && freeLuns.size() == lunsToMove) {
				setDuringMultipleProcess(true);
				MappingLUNsUtil.moveLUNs(draggedLuns, freeLuns, this);
				setDuringMultipleProcess(false);
				resetSelection();
			}
		} else {
			// LUNs dropped on the volumes are unmapped.
			MappingLUNsUtil.unmapLUNs(this);
		}
	}

	@Override
	public void cleanupPostDrag(Object rowDraggedTo, List<Object> draggedObjects, boolean remove) {
		updateButtonsState();
	}

	//////////////////////////////////////////////////////////////////////////
	//
	// ColumnBehaviorCallBack: the mapping tables keep the default font, icon and tooltip of each
	// column, and a click on a row has no action of its own.
	//
	//////////////////////////////////////////////////////////////////////////

	@Override
	public void rowClickedInColumn(Object rowObject, AbstractXColumn col, boolean doubleClick) {
	}

	@Override
	public Font getFontOverrideForRowInColumn(int rowIndex, AbstractXColumn col) {
		return null;
	}

	@Override
	public ImageIcon getRowIconInColumn(Object obj, AbstractXColumn col) {
		return null;
	}

	@Override
	public String getTooltipTextInColumn(Object object, AbstractXColumn col) {
		return null;
	}
}
