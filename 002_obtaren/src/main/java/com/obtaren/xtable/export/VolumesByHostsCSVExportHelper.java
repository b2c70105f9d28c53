/*
 * Adds a private-mapping column to the volumes-by-hosts export. Level-1 volume rows are never
 * written; they are recorded as cluster mappings. Each level-2 row then gets a marker saying
 * whether its volume came from a cluster mapping. The filter keeps state between calls, so rows
 * must pass through shouldIncludeRow in table order before their values are appended.
 */
package com.obtaren.xtable.export;

import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VolumesByHostsCSVExportHelper extends CSVExportHelper {

	/**
	 * Left holds the current cluster mapping key; right holds the unique ids of volumes seen under
	 * that key.
	 */
	private Pair<String, Set<String>> clusterMappings = new Pair<String, Set<String>>(null, new HashSet<String>()); 

	/**
	 * Localized text used both as the extra header name and as the row marker.
	 */
	private String PRIVATE_MAPPING = BundleManager.getInstance().getMessage(Resource.columnsNames, "LUN_MAPPING.PRIVATE_MAPPING");

	public VolumesByHostsCSVExportHelper(CSVExportable csvExportable, ExportedFileData exportedFileData, boolean exportAllColumns) {
		super(csvExportable, exportedFileData, exportAllColumns);
	}

	@Override
	protected List<String> getNotTopLevelColumnsNames(
			String prefix) {
		// Copies the base list so that adding the extra name never changes the shared regular-name
		// list.
		List<String> notTopLevelColumnsNames = new ArrayList<String>(super.getNotTopLevelColumnsNames(prefix));
		if (prefix.equals(ObjectsManager.ObjectType.LUN_MAP.getDisplayString())){
			notTopLevelColumnsNames.add(PRIVATE_MAPPING);
		}
		return notTopLevelColumnsNames;
	}

	@Override
	protected boolean shouldIncludeRowAdditionalChecks(Object row,
			int rowLevel) {
		// The key is the volume's owner system id, then '_', then its map index. When the key
		// changes, the id set is cleared. Level-0 rows, and hosts with an empty cluster, reset
		// both key and set.
		boolean  isClusterMapping=(rowLevel==1) && (row instanceof Volume);
		if (isClusterMapping){
			Volume vol = (Volume)row;
			String oldClusterMapIndex = clusterMappings.left;
			clusterMappings.left = vol.getOwnerSystemId()+ CSVExportHelper.PREFIX_SEPARATOR + vol.getMapIndex();
			if (!clusterMappings.left.equals(oldClusterMapIndex)){
				clusterMappings.right.clear();
			}
			clusterMappings.right.add(vol.getUniqueId());
		}
		else if ((rowLevel==0) || ((row instanceof Host) && (Util.isEmpty(((Host)row).getCluster())))){
			clusterMappings.left = null;
			clusterMappings.right.clear();
		}
		// Level-1 volume rows are only recorded and never exported; every other row passes.
		return !isClusterMapping;
	}

	@Override
	public void appendValuesForRow(StringBuffer rowBuffer, Object row,
			int rowLevel) {
		super.appendValuesForRow(rowBuffer, row, rowLevel);
		// Level-2 rows are cast to Volume. The marker is the private-mapping text when the
		// volume's id was not seen under the current cluster key, and empty otherwise.
		if (rowLevel==2){
			boolean isMappingFromCluster = clusterMappings.right.contains(((Volume)row).getUniqueId());
			appendCSVItem(rowBuffer, !isMappingFromCluster?PRIVATE_MAPPING:"");
		}
	}	

}
