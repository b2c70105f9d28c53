/*
 * Lists the LUN mappings of one volume, found by its index, in a read-only list dialog whose title
 * is the volume name. Headers, alignments and filters all pick the same row from their constant
 * tables using the current system's support10_0 flag. refreshTable empties the rows and rebuilds
 * them from the current system state, reading either LUN maps or associations depending on that
 * flag. There is no toolbar, and selection and double-click do nothing.
 */
package com.obtaren.dialogs.volumes;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogDefault;
import com.obtaren.state.XIVState;

import java.util.Vector;

import org.apache.log4j.Logger;

public class VolumeMappings extends XIVListsDialogDefault {

	// Serial version UID
	private static final long	serialVersionUID	= 10L;

	//  Class Logger
	private static final Logger	log					= Logger.getLogger(VolumeMappings.class);

	/**
	 * Compared against the volume index stored in each LUN entry or association during a refresh.
	 */
	private int					volumeIndex;
	private String				volumeName;

	public VolumeMappings(int volumeIndex, String volumeName) {
		super(false, false, true);
		this.volumeIndex = volumeIndex;
		this.volumeName = volumeName;

		updateTitle();
	}

	protected String getDialogTitle() {
		return volumeName;
	}

	@Override
	protected String[] getListHeaders() {
		// Row 1 is used when support10_0 is true, otherwise row 0; the alignment and filter
		// lookups below use the same test so the columns stay in step.
		return Constants.VOLUME_MAPPINGS_COLUMNS_FOR_LIST[(XIVState.getCurrentSystem().support10_0 ? 1 : 0)];
	}

	@Override
	protected int[] getColumnsAlignments() {
		return Constants.VOLUME_MAPPINGS_COLUMNS_ALIGNMENTS[(XIVState.getCurrentSystem().support10_0 ? 1 : 0)];
	}

	protected String[] getListFilters() {
		return Constants.VOLUME_MAPPINGS_FILTERS[(XIVState.getCurrentSystem().support10_0 ? 1 : 0)];
	}

	@Override
	protected XIVListToolBar getToolbar() {
		// Returning null leaves the dialog without a toolbar.
		return null;
	}

	protected void customizeList() {
		// Column 0 holds the LUN number in both refresh paths.
		jListTableColumns.setListColumnFixWidth(0, 60);
	}

	/**
	 * When mustRefresh is false the table is left unchanged. Otherwise it is emptied and rebuilt
	 * from the current system state.
	 */
	public void refreshTable(boolean mustRefresh) {
		if (mustRefresh) {
			log.debug("Changed in volume mappings - Refreshing");
			clearRows();
			if (XIVState.getCurrentSystem().support10_0) {
				refreshTableP10();
			} else {
				refreshTableP9();
			}
		}
	}

	/**
	 * Each LUN map entry is [mapIndex, luns], where each LUN is [lun, volumeIndex]. A matching LUN
	 * gives the row [lun, host, cluster]. For example, map 7 with luns [[1,4],[2,9]] and volume 9
	 * gives [2, "", "c1"] if cluster c1 has map index 7.
	 */
	private void refreshTableP10() {
		for (int i = 0; i < XIVState.getCurrentSystem().getLUNMaps().getSize(); i++) {
			Vector oneMap = (Vector) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(i);
			// look for map's volume index that match the mapped volume
			int mapIndex = ((Integer) oneMap.get(0)).intValue();
			Vector oneMapLuns = (Vector) oneMap.get(1);
			for (int j = 0; j < oneMapLuns.size(); j++) {
				int volumeIndex = ((Integer) ((Vector) oneMapLuns.get(j)).get(1)).intValue();
				if (this.volumeIndex == volumeIndex) {
					Vector modelMapped = new Vector();
					modelMapped.add(((Integer) ((Vector) oneMapLuns.get(j)).get(0)).intValue());
					// search for corresponding cluster name/host name
					boolean foundCluster = false;
					// Clusters keep their map index at element 2; hosts are checked, using element
					// 19, only when no cluster matches.
					for (int k = 0; k < XIVState.getCurrentSystem().getClusters().getSize(); k++) {
						int clusterMapIndex = ((Integer) ((Vector) XIVState.getCurrentSystem().getClusters()
								.getS_objectTable().get(k)).get(2)).intValue();
						if (mapIndex == clusterMapIndex) {
							modelMapped.add("");
							modelMapped.add((String) ((Vector) XIVState.getCurrentSystem().getClusters()
									.getS_objectTable().get(k)).get(0));
							foundCluster = true;
							break;
						}
					}
					// if it was found in cluster then we don't check host
					if (!foundCluster) {
						for (int k = 0; k < XIVState.getCurrentSystem().getHosts().getSize(); k++) {
							int hostMapIndex = ((Integer) ((Vector) XIVState.getCurrentSystem().getHosts()
									.getS_objectTable().get(k)).get(19)).intValue();
							if (mapIndex == hostMapIndex) {
								modelMapped.add((String) ((Vector) XIVState.getCurrentSystem().getHosts()
										.getS_objectTable().get(k)).get(0));
								modelMapped.add("");
								break;
							}
						}
					}
					// If neither a cluster nor a host matches, the row holds only the LUN number.
					addRow(modelMapped);
					// Only the first matching LUN in a map is added, so each map yields at most
					// one row.
					break; // out of the LUN list
				}
			}
		}
	}

	private void refreshTableP9() {
		// Associations hold the map index at element 1, the LUN at 2 and the volume index at 3.
		// Every matching association adds a row of LUN and map name.
		for (int i = 0; i < XIVState.getCurrentSystem().getAssociations().getSize(); i++) {
			Vector oneAssociation = (Vector) XIVState.getCurrentSystem().getAssociations().getS_objectTable().get(i);
			int volumeIndex = ((Integer) oneAssociation.get(3)).intValue();
			if (this.volumeIndex == volumeIndex) {
				int mapIndex = ((Integer) oneAssociation.get(1)).intValue();
				Vector modelMapped = new Vector();
				modelMapped.add(((Integer) oneAssociation.get(2)).intValue());
				modelMapped.add(StorageFunctions.getNameFromIndex(XIVState.getCurrentSystem().getLUNMaps()
						.getS_objectTable(), 4, mapIndex, 0));
				addRow(modelMapped);
			}
		}
	}

	/**
	 * Left empty because there are no toolbar buttons to enable.
	 */
	protected void setButtonsBasedOnSelection() {
	}

	/**
	 * Reports the minimum width as the maximum, as the other list dialogs do.
	 */
	@Override
	protected int getMaxNameWidth() {
		return getMinNameWidth();
	}

	@Override
	protected String getGlobalizationKey() {
		return "MAPPING_VIEW_TYPE";
	}

	protected void doubleClicked() {
		// do nothing
	}
}
