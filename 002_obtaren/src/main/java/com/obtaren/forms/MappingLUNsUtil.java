package com.obtaren.forms;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.SubAtomicCommandData;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery.ObjectsFromServer;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.forms.MappingLUNsXTable.LUNsTableObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.views.mapped_volumes.MappedVolumesRequest;
import com.obtaren.state.SystemState;
import com.obtaren.windows.LayersManager;
import com.obtaren.xtable.XTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Static helpers for the LUN mapping window: searching the LUN and volume tables for enabled or
 * free rows, and building the map, unmap and move commands for the host or cluster chosen in that
 * window.
 */
public class MappingLUNsUtil {
	private static Logger	log = Logger.getLogger(MappingLUNsUtil.class);

	/** find the next/prev enabled row comparing the current row to the latest selection */
	public static int findNextEnabledRow(XTable tv, int lookFrom, int maxLuns) {
		if (tv.getSelectedRows().length == 0) {
			return -1;
		}
		// The first selected row is the bound, so the direction is down when lookFrom is before it
		// and up otherwise.
		int lookUntil = tv.getSelectedRows()[0];
		return findNextEnabledRow(tv, lookFrom, lookUntil, maxLuns);
	}
		
	/** find the next/prev enabled row. it receives the direction to look for a volume (to be selected) and looks */
	public static int findNextEnabledRow(XTable tv, int lookFrom, int lookUntil, int maxLuns) {
		// according to the table type call the apropriate function
		if (tv instanceof MappingVolsXTable) {
			return findEnabledVolumeRow((MappingVolsXTable)tv, lookFrom, lookUntil);
		} else if (tv instanceof MappingLUNsXTable) {
			return findEnabledLunRow(lookFrom, lookUntil, maxLuns);
		}
		return -1;
	}
	/** find enabled volume row. it returns the next/prev enabled volume row from the selected volume */
	public static int findEnabledVolumeRow(MappingVolsXTable volsTable, int lookFrom, int lookUntil) {
		// When lookFrom equals lookUntil the backward search is used, and it checks only that one
		// row.
		if (lookFrom < lookUntil) {
			return findNextEnabledVolumeRow(volsTable, lookFrom, lookUntil);
		} else {
			return findPrevEnabledVolumeRow(volsTable, lookFrom, lookUntil);
		}
	}
	/** find the next enabled volume row. it returns the next enabled volume row from the selected volume */
	public static int findNextEnabledVolumeRow(MappingVolsXTable volsTable, int lookFrom, int lookUntil) {
		int maxValue = volsTable.getRowCount();
		// lookUntil is clamped to the last row. If lookFrom is already past it, the loop never
		// runs and -1 is returned.
		if (lookUntil >= maxValue) {
			lookUntil = maxValue - 1;
		}
		for (int i = lookFrom; i <= lookUntil; i++) {
			if (!XIVDesktop.getInstance().getXMappingLUNsFrame().isVolumeDisabled((Volume)volsTable.getRow(i))) {
					return i;
			}
		}
		return -1;
	}
	/** find the prev enabled volume row. it returns the prev enabled volume row from the selected volume */
	public static int findPrevEnabledVolumeRow(MappingVolsXTable volsTable, int lookFrom, int lookUntil) {
		// lookUntil is clamped to row 0. A negative lookFrom skips the loop and returns -1.
		if (lookUntil < 0) {
			lookUntil = 0;
		}
		for (int i = lookFrom; i >= lookUntil; i--) {
			if (!XIVDesktop.getInstance().getXMappingLUNsFrame().isVolumeDisabled((Volume)volsTable.getRow(i))) {
					return i;
			}
		}
		return -1;
	}
	/** find enabled lun row. it returns the next/prev enabled lun row from the selected lun */
	public static int findEnabledLunRow(int lookFrom, int lookUntil, int maxLuns) {
		if (lookFrom < lookUntil) {
			return findNextEnabledLunRow(lookFrom, lookUntil, maxLuns);
		} else {
			return findPrevEnabledLunRow(lookFrom, lookUntil);
		}
	}
	/** find the next enabled lun row. it returns the next enabled lun row from the selected lun */
	public static int findNextEnabledLunRow(int lookFrom, int lookUntil, int maxLuns) {
		// LUN rows are limited by maxLuns rather than by a table row count, so valid rows are 0 to
		// maxLuns-1.
		if (lookUntil >= maxLuns) {
			lookUntil = maxLuns - 1;
		}
		for (int i = lookFrom; i <= lookUntil; i++) {
			if (!XIVDesktop.getInstance().getXMappingLUNsFrame().isLunDisabled(i)) {
					return i;
			}
		}
		return -1;
	}
	/** find the prev enabled lun row. it returns the prev enabled lun row from the selected lun */
	public static int findPrevEnabledLunRow(int lookFrom, int lookUntil) {
		if (lookUntil < 0) {
			lookUntil = 0;
		}
		for (int i = lookFrom; i >= lookUntil; i--) {
			if (!XIVDesktop.getInstance().getXMappingLUNsFrame().isLunDisabled(i)) {
					return i;
			}
		}
		return -1;
	}
	/** find free lun rows. it returns the next [lunsToFind] free lun rows/suggestions from the selected lun */
	public static List<LUNsTableObject> findFreeLunRows(int lookFrom , int lookUntil, int lunsToFind, boolean unselectedOnly, int maxLuns) {
		List<LUNsTableObject> freeLuns = new ArrayList<LUNsTableObject>();
		// find luns
		if (lookFrom < lookUntil) {
			freeLuns.addAll(findNextFreeLunRows(lookFrom, lookUntil, lunsToFind, unselectedOnly, maxLuns));
		} else {// up
			freeLuns.addAll(findPrevFreeLunRows(lookFrom, lookUntil, lunsToFind, unselectedOnly));
		}
		
		// The remaining count decides whether to search the other way. For example, lookFrom=5,
		// lookUntil=10, lunsToFind=3 with one free row in 5..10 searches from 4 down to 0 for two
		// more.
		lunsToFind -= freeLuns.size();
		// if didn't find enuf luns look in the opposite direction
		if (lunsToFind > 0) {
			if (lookFrom < lookUntil) {
				// Starts one row past lookFrom so that row is not checked twice. Rows found here
				// come after the first batch, in descending order.
				freeLuns.addAll(findPrevFreeLunRows(lookFrom-1, 0, lunsToFind, unselectedOnly));
			} else {// up
				freeLuns.addAll(findNextFreeLunRows(lookFrom+1, maxLuns, lunsToFind, unselectedOnly, maxLuns));
			}
		}
		return freeLuns;
	}
	/** find next free lun rows. it returns the next [lunsToFind] free lun rows/suggestions from the selected lun */
	public static Collection<LUNsTableObject> findNextFreeLunRows(int lookFrom, int lookUntil, int lunsToFind, boolean unselectedOnly, int maxLuns) {
		Collection<LUNsTableObject> freeLuns = new ArrayList<LUNsTableObject>();
		// Clamped to the last LUN row. The loop also stops as soon as lunsToFind rows are
		// collected, so zero or less returns an empty collection.
		if (lookUntil >= maxLuns) {
			lookUntil = maxLuns - 1;
		}
		for (int i = lookFrom; i <= lookUntil && freeLuns.size() < lunsToFind; i++) {
			LUNsTableObject lun = XIVDesktop.getInstance().getXMappingLUNsFrame().getLunByRow(i);
			if (lun != null && isLunFree(lun, unselectedOnly)) {
				freeLuns.add(lun);
			}
		}
		return freeLuns;
	}
	/** find prev free lun rows. it returns the prev [lunsToFind] free lun rows from the selected lun */
	public static Collection<LUNsTableObject> findPrevFreeLunRows(int lookFrom, int lookUntil, int lunsToFind, boolean unselectedOnly) {
		Collection<LUNsTableObject> freeLuns = new ArrayList<LUNsTableObject>();
		if (lookUntil < 0) {
			lookUntil = 0;
		}
		for (int i = lookFrom; i >= lookUntil && freeLuns.size() < lunsToFind; i--) {
			LUNsTableObject lun = XIVDesktop.getInstance().getXMappingLUNsFrame().getLunByRow(i);
			if (lun != null && isLunFree(lun, unselectedOnly)) {
				freeLuns.add(lun);
			}
		}
		return freeLuns;
	}
	/** check if a specific row is free/suggestion.
	 * check if it isn't disabled/selected and doesn't have a private mapping/volume */
	private static boolean isLunFree(LUNsTableObject lun, boolean shouldLunBeUnselected) {
		// check lun with private maps
		boolean isLunWithPrivateMapping = (lun.privateMappingVolumeUniqeIDs != null && !lun.privateMappingVolumeUniqeIDs.isEmpty());
		 
		// A free row must be enabled, free in the frame, unselected when that is requested, and
		// without a private mapping.
		if (!XIVDesktop.getInstance().getXMappingLUNsFrame().isLunDisabled(lun) && MappingLUNsXFrame.isLunFree(lun) &&
				(!shouldLunBeUnselected || !XIVDesktop.getInstance().getXMappingLUNsFrame().isLunSelected(lun)) &&
				!isLunWithPrivateMapping) {
			return true;
		}
		return false;
	}
	
	/** find the number of private mappings in a collection of lun table objects */
	public static int getNumberOfLunsInPrivateMapping(List<LUNsTableObject> luns) {
		int count = 0;
		for (LUNsTableObject lun : luns) {
			if (!lun.privateMappingVolumeUniqeIDs.isEmpty()) {
				count++;
			}
		}
		return count;
	}
	
	/** check if the inserted lun in the inserted mapping belong to the containing cluster. true/false */
	public static boolean isLunBelongsToContainingCluster(SystemState system, LUNsTableObject lun, String mapIndex) {
		// return if the map is not for a host
		Cluster cluster = HostsUtils.getClusterByMapIndex(system, mapIndex);
		// Only host maps can qualify, so a cluster map always returns false.
		if (cluster != null) {// its a cluster map
			return false;
		}
		Host host = HostsUtils.getHostByMapIndex(system, mapIndex);
		if (host == null) {// neither a cluster map nor a host map
			return false;
		}
		// check if the host belong to cluster
		if (Util.isEmpty(host.getCluster())) {// host without cluster
			return false;
		}
		// host has container cluster
		Cluster hostCluster = (Cluster)ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.CLUSTER, host.getClusterIndex());
		if (hostCluster == null) {// host container cluster not found
			return false;
		}
		Mappings map = (Mappings)ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.LUN_MAP, hostCluster.getMapIndex());
		if (map == null) {// no mapping so no luns
			return false;
		}
		// True only when the cluster containing the host already maps this same LUN number.
		int lunIndex = lun.lun;
		for (LunMap lunMap : map.getMappings()) {
			if (lunMap.getLunIndex().intValue() == lunIndex) {
				return true;
			}
		}
		
		return false;
	}
	
	/** map luns. it receives the free luns and volumes selected. maps the first free lun to the first selected 
	 * volume and asks for confirmation for volumes already mapped on other hosts and for cluster lun override */
	public static void mapLuns(MappingLUNsXFrame lunsFrame) {
		log.debug("mapping");
		Collection<Volume> vols = lunsFrame.getSelectedVolumes();
		List<Volume> alreadyMappedVols = new ArrayList<Volume>();
		// collect the selected volumes that are already mapped on other hosts
		for (Volume vol : vols) {
			if (lunsFrame.getVolumesMappedOnOtherHosts().contains(vol)) {
				alreadyMappedVols.add(vol);
			}
		}
		if (alreadyMappedVols.size() > 0) {// confirmation is required
			String title = BundleManager.getInstance().getMessage(Resource.titles, "LUNS.MAP_LUNS");
			if (alreadyMappedVols.size() == 1) {
				if (!MessageDialogs.confirmMessage(
						XIVProperties.getInstance().getMessageProperty("LUNS_MAPS_MAPPED_VOLUME_1", alreadyMappedVols.get(0).getName()), title)) {
					// return if user press no
					return;
				}
			} else {
				if (!MessageDialogs.confirmMessage(
						XIVProperties.getInstance().getMessageProperty("LUNS_MAPS_MAPPED_VOLUME_MANY"), title)) {
					// return if user press no
					return;
				}
			}
		}
		// Set only after the mapped-elsewhere confirmation, so returning from that dialog leaves
		// the flag untouched. The cluster override return below has to clear it again.
		lunsFrame.setDuringMultipleProcess(true);
		List<LUNsTableObject> freeLuns = new ArrayList<LUNsTableObject>();
		freeLuns.addAll(lunsFrame.getSelectedLUNs());
		freeLuns.addAll(lunsFrame.getSuggestedLUNs());
		// Sorting makes the lowest LUN numbers go to the selected volumes in their iteration
		// order, whether those LUNs were selected or suggested.
		Collections.sort(freeLuns);
		
		boolean isCluster = false;
		XIVLogicalObject hostOrCluster = MappingLUNsXFrame.getHostOrCluster();
		
		// when mapping to container cluster the need to map lun with same number (and add override) that exists
		// in the host, if this is the case so ask for override
		isCluster = hostOrCluster instanceof Cluster;
		boolean isClusterLunOverride = false;
		if (isCluster) {
			int numberOfLunsInPrivateMapping = MappingLUNsUtil.getNumberOfLunsInPrivateMapping(freeLuns);
			// Mapping to a cluster with a LUN number that a member host already uses privately
			// needs "override=yes", so the user must agree before anything is created.
			if (numberOfLunsInPrivateMapping > 0) {// has free luns with private lun mapping
				String message = null;
				if (numberOfLunsInPrivateMapping == 1 && vols.size() == 1) {// one lun one vol
					message = XIVProperties.getInstance().getMessageProperty("CLUSTER_LUNS_OVERRIDE_HOSTS_LUNS_1");
				} else {// more then one lun or vol
					message = XIVProperties.getInstance().getMessageProperty("CLUSTER_LUNS_OVERRIDE_HOSTS_LUNS_MANY");
				}
				boolean confimed = MessageDialogs.confirmMessage(message,
						BundleManager.getInstance().getMessage(Resource.titles, "LUNS.OVERRIDE"));
				if (!confimed) {// user did not confirm creating the map - won't create any luns.. user can create manually
					lunsFrame.setDuringMultipleProcess(false);
					return;
				}
				isClusterLunOverride = true;
			}
		}
		
		createLuns(hostOrCluster, vols, freeLuns, isClusterLunOverride, lunsFrame, lunsFrame);
		// remove selected luns (that now not suggested and being suggested for other rows)
		lunsFrame.resetSelection();
		lunsFrame.setDuringMultipleProcess(false);
	}
	
	/** actually create luns */
	public static void createLuns(XIVLogicalObject hostOrCluster, Collection<Volume> volumes, List<LUNsTableObject> freeLuns, boolean isClusterLunOverride,
			Component refComponent, MultipleCommandUserInterface ifc) {
		
		String finalCommand;
		String commandName = Constants.OBJECT_MAP_VOLUME[1];
		// check if this is a mapping to cluster (and if to add override)
		boolean isCluster = hostOrCluster instanceof Cluster;
		
		// create a list of all the data required
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		ArrayList<SingleCommandChangingData> luns = new ArrayList<SingleCommandChangingData>();
		int i = 0;
		for (Volume vol : volumes) {
			SystemState system = vol.getOwnerSystemState();
			// Volumes are paired with free LUNs by position, so freeLuns must hold at least as
			// many entries as there are volumes. With LUNs 3 and 7 and volumes A and B, A goes to
			// LUN 3 and B to LUN 7.
			names.add(i, new SingleCommandChangingData(system, vol.getName(), "CRAETING_LUNS", new Object[]{vol.getName(), freeLuns.get(i).lun}));
			// Kept at the same index as names, because the multiple-command runner pairs each
			// "vol=" entry with the "lun=" entry at the same position.
			luns.add(i, new SingleCommandChangingData(system, ""+freeLuns.get(i).lun, "CRAETING_LUNS", new Object[]{vol.getName(), freeLuns.get(i).lun}));
			i++;
		}
		
		// build the final command
		if (isCluster) {
			finalCommand = commandName+"cluster="+StorageUtil.addQuoteToName(hostOrCluster.getName());
			if (isClusterLunOverride) {
				// The override flag applies only to cluster maps. For a host map it is ignored.
				finalCommand = finalCommand + " override=yes";
			}
		} else {
			finalCommand = commandName+"host="+StorageUtil.addQuoteToName(hostOrCluster.getName());
		}
	
		// run the command for all volumes
		MultipleCommandsUtil.runMultipleCommand(finalCommand, "vol=", names, "lun=", luns, refComponent, commandName, true, ifc);
		// Asks the poller for fresh data so the tables show the new mappings.
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	/** unmap luns. it receives the selected luns - unmap them form the currently selected host/cluster. 
	 * if some volumes selected are OLVM source volumes ask for verification from the user */
	public static void unmapLUNs(MappingLUNsXFrame lunsFrame) {
		boolean someVolumesAreOLVMSource = false;
		int i = 0;
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		
		// collect the names of selected luns that are mapped and not disabled
		for (LUNsTableObject lun : lunsFrame.getSelectedLUNs()) {
			if (!MappingLUNsXFrame.isLunFree(lun) && !lunsFrame.isLunDisabled(lun)) {
				names.add(i++, new SingleCommandChangingData(lunsFrame.getSystem(), lun.name, "UNMAPPING_VOLUME", new Object[]{lun.name}));
				if (lun.isVolumeOLVMSource) {
					someVolumesAreOLVMSource = true;
				} else if (lun.isVolumeManaged) {
					String message = XIVProperties.getInstance().getMessageProperty("LUNS_CANT_UNMAP_MANAGED_VOLUME");
					MessageDialogs.showMessage(message, XIVProperties.getInstance().getTitle("LUNS.UNMAP_LUNS"), lunsFrame);
					return;
				}
			}
		}
		// build the confirmation message based on amount of luns and OLVM masters
		String errorMessage = null;
		// Zero or one collected row uses the singular key. The OLVM suffix gives e.g.
		// "LUNS_DELETE_MANY_OLVM_SRC".
		if (names.size() > 1) {
			errorMessage = "LUNS_DELETE_MANY";
		} else {
			errorMessage = "LUNS_DELETE_1";
		}
		if (someVolumesAreOLVMSource) {
			errorMessage += "_OLVM_SRC";
		}
		errorMessage = XIVProperties.getInstance().getMessageProperty(errorMessage);
		errorMessage = XIVLayout.makeHTMLFormattedMessage(errorMessage, 85, 1);
		
		String title = BundleManager.getInstance().getMessage(Resource.titles, "LUNS.UNMAP_LUNS");
		if (!MessageDialogs.confirmMessage(errorMessage, title, true, 9,
				null, LayersManager.getInstance().getMainFrame(),
				0,
				someVolumesAreOLVMSource ? 70 : 0,
				null, someVolumesAreOLVMSource ? Integer.valueOf(0) : null)) {
			return;
		}
		
		log.debug("unmapLUNs");
		String finalCommand;
		// get object name depending whether the selection is at the host or cluster level
		XIVLogicalObject hostOrCluster = MappingLUNsXFrame.getHostOrCluster();
		String objectName = hostOrCluster.getName();
		String commandName = Constants.OBJECT_UNMAP_VOLUME[1];
		if (hostOrCluster instanceof Cluster) {
			finalCommand = commandName+"cluster="+StorageUtil.addQuoteToName(objectName);
		} else {
			finalCommand = commandName+"host="+StorageUtil.addQuoteToName(objectName);
		}
		MultipleCommandsUtil.runMultipleCommand(finalCommand, "vol=", names, lunsFrame, commandName, true, lunsFrame);
		ChangesPoller.getInstance().notifyChangesGetNeeded();
		lunsFrame.resetSelection();
	}
	
	/**
	 * Returns true as soon as any row is disabled in the mapping frame. An empty list returns
	 * false.
	 */
	public static boolean isOneLunBelongsToContainingCluster(List<LUNsTableObject> luns) {
		for (LUNsTableObject lun : luns) {
			if (XIVDesktop.getInstance().getXMappingLUNsFrame().isLunDisabled(lun)) {
				return true;
			}
		}
		return false;
	}
	
	/** remaps luns. it receives the current selected luns and the free luns/suggestions. 
	 * it moves each selected lun to the free lun/suggestion at the same position */
	public static Collection<LUNsTableObject> moveLUNs(List<LUNsTableObject> selectedLuns, List<LUNsTableObject> freeLuns, MappingLUNsXFrame lunsFrame) {
		log.debug("moveLUNs");
		
		boolean confirmation = MessageDialogs.confirmMessage(
				XIVProperties.getInstance().getMessageProperty("LUNS_REMAP"),
				BundleManager.getInstance().getMessage(Resource.titles, "LUNS.REMAP_LUNS"));
		if (!confirmation) {// user did not confirm the remap
			// Null means the user cancelled. An empty collection means nothing qualified for the
			// move.
			return null;
		}
		Collection<LUNsTableObject> savedRows = new ArrayList<LUNsTableObject>();
		
		String finalCommand = "";
		// get object name depending whether the selection is at the host or cluster level
		XIVLogicalObject hostOrCluster = MappingLUNsXFrame.getHostOrCluster();
		String objectName = hostOrCluster.getName();
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		ArrayList<SingleCommandChangingData> newLuns = new ArrayList<SingleCommandChangingData>();
		
		int i = 0;
		// create data for selected and free luns to be used for commands execution
		for (LUNsTableObject lun : selectedLuns) {
			// The index advances only for rows that are mapped and enabled. The k-th such row
			// moves to freeLuns.get(k), skipped rows use up no free LUN, and freeLuns must hold at
			// least that many entries.
			if (!MappingLUNsXFrame.isLunFree(lun) && !lunsFrame.isLunDisabled(lun)) {
				names.add(i, new SingleCommandChangingData(lunsFrame.getSystem(), lun.name, "CRAETING_LUNS", new Object[]{lun.name, freeLuns.get(i).lun}));
				newLuns.add(i, new SingleCommandChangingData(lunsFrame.getSystem(), ""+freeLuns.get(i).lun, "CRAETING_LUNS", new Object[]{lun.name, freeLuns.get(i).lun}));
				savedRows.add(freeLuns.get(i));
				i++;
			}
		}

		// prepare delete and create sub-atomic commands
		ArrayList<SubAtomicCommandData> twoMoveLunCommands = new ArrayList<SubAtomicCommandData>();
		String commandName = Constants.OBJECT_UNMAP_VOLUME[1];
		if (hostOrCluster instanceof Cluster) {
			finalCommand = commandName+"cluster="+StorageUtil.addQuoteToName(objectName);
		} else {
			finalCommand = commandName+"host="+StorageUtil.addQuoteToName(objectName);
		}
		SubAtomicCommandData deleteLunCommand = new SubAtomicCommandData(
				finalCommand, "vol=", names, null, null, commandName);
		commandName = Constants.OBJECT_MAP_VOLUME[1];
		if (hostOrCluster instanceof Cluster) {
			finalCommand = commandName+"cluster="+StorageUtil.addQuoteToName(objectName);
		} else {
			finalCommand = commandName+"host="+StorageUtil.addQuoteToName(objectName);
		}
		SubAtomicCommandData addLunCommand = new SubAtomicCommandData(
				finalCommand, "vol=", names, "lun=", newLuns, commandName);
		
		// The unmap must come before the map. Both use the same names list, so each volume is
		// unmapped from its old LUN and mapped to its new one.
		twoMoveLunCommands.add(0, deleteLunCommand);
		twoMoveLunCommands.add(1, addLunCommand);
		
		MultipleCommandsUtil.runMultipleCommand(twoMoveLunCommands, true, names, newLuns, "lun_move ", lunsFrame, true, lunsFrame);
		// These are the target rows, in the same order as the commands.
		return savedRows;
	}
	
	/**
	 * This method gets volumes that have LUN data - that are mapped or orphan and can be shown in the LUNs manager.
	 * The volumes are queried from the consolidated objects manager.
	 */
	public static Collection<XIVAbstractObject> getVolumesWithLunData(String sysId, boolean includeNonPrivilegedLuns) {

		// The range 0 to Integer.MAX_VALUE asks for every mapped volume of this one system.
		MappedVolumesRequest request = new MappedVolumesRequest(Arrays.asList(new String[]{sysId}),0,Integer.MAX_VALUE);
		request.setReturnNonPrivilegedVolumesMappings(includeNonPrivilegedLuns);
		QueryObjects query = QueryObjects.getCachedQueryForRequest(request);
		ConsolidatedResultsForQuery consolidatedObjectsFromServer = ConsolidatedObjectsManager.getInstance().getObjectsByQuery(query);
		if (consolidatedObjectsFromServer != null){
			ObjectsFromServer consolidatedTypesResults = consolidatedObjectsFromServer.getConsolidatedTypesResults();
			// The result is copied into a new list, so the caller gets its own list.
			ArrayList<XIVAbstractObject> arrayList = new ArrayList<XIVAbstractObject>(consolidatedTypesResults.getObjects());
			return arrayList;
		} else {
			// A missing query result gives an empty list rather than null.
			return new ArrayList<XIVAbstractObject>(1);
		}
	}

}
