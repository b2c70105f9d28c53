package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.AndFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.perfClass.ActionAddObjectsToPerfClass;
import com.obtaren.perfClass.ActionCreatePerfClassWithSelectedObjects;
import com.obtaren.snapshot.actions.XIVActionMassConfigPastePoolThresholdConfiguration;
import com.obtaren.snapshot.actions.XIVActionMassConfigRestoreDefaultPoolThresholdConfiguration;
import com.obtaren.snapshot.actions.XIVActionMassPoolThresholdConfigCopy;
import com.obtaren.snapshot.actions.XIVActionPoolChangeCompressionDefault;
import com.obtaren.snapshot.actions.XIVActionPoolChangeLockBehavior;
import com.obtaren.snapshot.actions.XIVActionPoolConfigurePoolThreshold;
import com.obtaren.snapshot.actions.XIVActionPoolDelete;
import com.obtaren.snapshot.actions.XIVActionPoolMoveToDomain;
import com.obtaren.snapshot.actions.XIVActionPoolProperties;
import com.obtaren.snapshot.actions.XIVActionPoolRename;
import com.obtaren.snapshot.actions.XIVActionPoolResize;
import com.obtaren.snapshot.actions.XIVActionPoolsCreateDomain;
import com.obtaren.snapshot.actions.XIVActionVolumeAdd;
import com.obtaren.snapshot.actions.XIVPoolCompressAction;
import com.obtaren.snapshot.actions.XIVPoolCompressionStopAction;
import com.obtaren.snapshot.actions.XIVPoolDecompressAction;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionGroup;
import com.obtaren.stage.action.XIVActionGroupCompression;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.AbstractXCompressionSavingColumn;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.XTreeLevelInfo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.SwingConstants;

public class SnapshotsUtil
{
	public static List<XIVAction<?>> getPoolActions(XIVAbstractInternalFrameWithXTable element, boolean  includePoolThresholdMenus)
	{
		// List order is menu order; each separator splits the menu into groups.
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		
		//add all the actions by the order
		actions.add(new XIVActionPoolResize(element));
		actions.add(new XIVActionPoolDelete(element));
		
		//SEPARATOR
		actions.add(new XIVActionSeparator());
		
		actions.add(new XIVActionPoolRename(element));
		
		//SEPARATOR
		actions.add(new XIVActionSeparator());
		
		actions.add(new ActionAddObjectsToPerfClass(element, ObjectsManager.ObjectType.POOL));
		actions.add(new ActionCreatePerfClassWithSelectedObjects(element, ObjectsManager.ObjectType.POOL));
		
		//SEPARATOR
		actions.add(new XIVActionSeparator());
		

		actions.add(new XIVActionPoolChangeLockBehavior(element));

		//Real Time Compression actions

		if(FeatureSupport.Feature.RealTimeCompression.isAtLeastOneSystemSupported(element.getSystemsFromSelectedObjects()))
		{	
			actions.add(new XIVActionPoolChangeCompressionDefault(element));
		}

		actions.add(new XIVActionVolumeAdd(element, false));
		
		if(FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSystemSupported(element.getSystemsFromSelectedObjects()))
		{
			//SEPARATOR
			actions.add(new XIVActionSeparator());
			
			actions.add(new XIVActionPoolMoveToDomain(element));
			
			actions.add(new XIVActionPoolsCreateDomain(element));
		}
		
		if(FeatureSupport.Feature.RealTimeCompression.isAtLeastOneSystemSupported(element.getSystemsFromSelectedObjects()))
		{
			//SEPARATOR
			actions.add(new XIVActionSeparator());

			
			addPoolCompressionActions(element, actions);
		}
		
		if (includePoolThresholdMenus)
		{
			// The threshold actions get the pools selected when the list is built, not at run
			// time.
			List<Pool> selectedPools = element.getTable().getSelectedRowObjects();
			
			//SEPARATOR
			actions.add(new XIVActionSeparator());
			
			actions.add(new XIVActionPoolConfigurePoolThreshold(element));
			
			actions.add(new XIVActionMassConfigRestoreDefaultPoolThresholdConfiguration(selectedPools));
			
			actions.add(new XIVActionMassPoolThresholdConfigCopy(selectedPools));
			
			actions.add(new XIVActionMassConfigPastePoolThresholdConfiguration(selectedPools));

		}
		
		//SEPARATOR
		actions.add(new XIVActionSeparator());
		
		actions.add(new XIVActionPoolProperties(element));
		
		return actions;
	}
	
	
		/**
		 * Groups compress, decompress and stop into one entry, in that order.
		 */
		private static void addPoolCompressionActions(
				XIVAbstractInternalFrameWithXTable element,
				ArrayList<XIVAction<?>> actions)
			{
		
				List<Action> realTimeCompressionActionsList = new ArrayList<Action>();

				XIVPoolCompressAction compressPoolAction = new XIVPoolCompressAction(element);
				realTimeCompressionActionsList.add(compressPoolAction);

				XIVPoolDecompressAction decompressPoolAction = new XIVPoolDecompressAction(element);
				realTimeCompressionActionsList.add(decompressPoolAction);
				
				XIVPoolCompressionStopAction compressionStopActionAction = new XIVPoolCompressionStopAction(element);
				realTimeCompressionActionsList.add(compressionStopActionAction);

				XIVActionGroup manageActionsGroup = new XIVActionGroupCompression(realTimeCompressionActionsList);
				
				actions.add(manageActionsGroup);
		
			}


	
	public static ActionReasons.ReasonIDs checkMovingVolumesCGPossible(List<XIVAbstractObject> volumes) {
		// The first volume sets the reference system and pool, so the list must not be empty.
		Volume firstVol = (Volume) volumes.iterator().next();
		String poolName = firstVol.getPoolName();
		String masterSystem = firstVol.getOwnerSystemId();
		SystemState system = firstVol.getOwnerSystemState();

		Set<String> ignoreCgsSet = new HashSet<String>();
		for (XIVAbstractObject obj : volumes) {
			Volume volume = (Volume) obj;

			// The system check comes before the pool check, so volumes on different systems always
			// report that reason even if their pools also differ.
			if (!masterSystem.equals(volume.getOwnerSystemId())) {
				return ActionReasons.ReasonIDs.VOLUMES_IN_DIFFERENT_SYSTEMS;
			}

			if (!poolName.equals(volume.getPoolName())) {
				return ActionReasons.ReasonIDs.VOLUMES_IN_DIFFERENT_POOLS;
			}

			ignoreCgsSet.add(volume.getConsistencyGroupId());
		}

		// Candidate groups must be in the same pool and must not already hold any of the given
		// volumes, so a volume's current group is never offered as a target.
		FieldFilterDescriptor poolFilter = new FieldFilterDescriptor("pool",
				poolName, CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		FieldFilterDescriptor cgsFilter = new FieldFilterDescriptor("id",
				ignoreCgsSet, CommonTypes.SET_PREDICATE_TYPE.NOT_CONTAINS);

		AndFilterDescriptor filter = new AndFilterDescriptor(poolFilter, cgsFilter);

		Collection<XIVAbstractObject> validCgs = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(
				system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, filter);

		// A null result and an empty result are treated the same.
		if (validCgs == null || validCgs.size() <= 0) {
			return ActionReasons.ReasonIDs.NO_CONSISTENCY_GROUPS_EXIST;
		}

		// Null means the move is possible; any other value is the reason it is not.
		return null;
	}

	public static boolean isValidMirroredCGExist(List<XIVAbstractObject> volumes, ConsistencyGroup specificCG) {
		Volume oneVol = (Volume)volumes.get(0);
		Mirror oneMirror = getVolumeMirror(oneVol);
		String mirrorTargetName = oneMirror.getTargetName();

		SystemState system = oneVol.getOwnerSystemState();
		// Only the first volume's pool and mirror target are used for the search.
		Collection<Mirror> cgMirrors = MirrorUtils.getMirroredCGsFromPoolAndTarget(system, oneVol.getPoolName(), mirrorTargetName, null, false);

		// With no specific group, any mirrored group in that pool and target is enough.
		if (specificCG == null) {
			return !cgMirrors.isEmpty();
		}

		String cgId = specificCG.getUniqueId();
		for (XIVAbstractObject mirror : cgMirrors) {
			// The group is matched by comparing its unique id with the mirror's local index.
			if (cgId.equals(((Mirror)mirror).getLocalIndex())) {
				return true;
			}
		}

		return false;
	}

	public static XTreeBuilder generateVolumesAndSnapshotsTree(boolean withUnGrouped) {

		//set Tree Builder to show snapshots under their master volume
		XTreeBuilder treeBuilder = new XTreeBuilder(false, withUnGrouped);

		XTreeLevel volsLevel = new XTreeLevel();
		XTreeLevelInfo snapVolInfo = new XTreeLevelInfo(ObjectsManager.ObjectType.VOLUME) {

			@Override
			public boolean isObjectVisible(XIVAbstractObject obj) {
				// A master id of "0" marks a volume with no master, which shows at the top level.
				return ((Volume)obj).getMasterId().equals("0");
			}
		};
		volsLevel.addLevelInfo(snapVolInfo); //add volume info - the parent

		XTreeLevel snapsLevel = new XTreeLevel();
		XTreeLevelInfo childSnapInfo = new XTreeLevelInfo(ObjectsManager.ObjectType.VOLUME) {

			@Override
			public String getParentUniqueId(XIVAbstractObject obj) {
				// Snapshots hang under the row whose unique id equals their master id.
				return ((Volume)obj).getMasterId(); //return volume's master id
			}

			@Override
			public boolean isObjectVisible(XIVAbstractObject obj) {
				return !((Volume)obj).getMasterId().equals("0");
			}
		};
		snapsLevel.addLevelInfo(childSnapInfo); //add snapshot info - the child

		// Levels are added parent first; the volume level must come before the snapshot level.
		treeBuilder.addLevel(volsLevel);
		treeBuilder.addLevel(snapsLevel);

		return treeBuilder;
	}

	public static boolean isSnapFormatted(Volume vol)
	{
		// Null or empty formats are false; otherwise only a value ending in "yes" counts.
		return vol.getSnapshotFormat() != null && !vol.getSnapshotFormat().isEmpty() &&
				vol.getSnapshotFormat().endsWith("yes");
	}

	public static String getSizeString(double sizeInGB)
	{

		// The size is cut toward zero, so 17.9 GB is shown as 17 GB.
		return BundleManager.getInstance().getMessage(Resource.titles, "SIZE_TEXT", (int)sizeInGB, "GB");
	}

	enum MirrorImageMirroringStatus
	{
		NONE,MASTER, SLAVE, DM
	};

	public static XIVImageIcon getMirrorStatusImage(Volume oneVolume)
	{
		MirrorImageMirroringStatus mirStatus = MirrorImageMirroringStatus.NONE;
		if (oneVolume.isLocalType() != null) {
			mirStatus = oneVolume.isLocalType().booleanValue() ?
					MirrorImageMirroringStatus.MASTER : MirrorImageMirroringStatus.SLAVE;
		}
		// A remote LUN overrides the master or slave state set above.
		if (oneVolume.getRemoteLUN() != null)
		{
			mirStatus = MirrorImageMirroringStatus.DM;
		}

		// A volume in OLVM relations never gets a mirror icon, even if it is also mirrored or
		// migrated.
		if (oneVolume.isVolumeParticipateInOLVMRelations()) {
			if (oneVolume.isVolumeOLVMSource()) {
				return XIVImages.olvmVolSource;
			}

			else if (oneVolume.isVolumeOLVMDestination()) {
				return XIVImages.olvmVolDestination;
			}
		} else {
			switch (mirStatus) {
			case NONE:
				return null;
			case MASTER:
				return XIVImages.mirrorSourceVolume;
			case SLAVE:
				return XIVImages.mirrorDestinationVolume;
			case DM:
				return XIVImages.dmVolume;
			}
		}

		return null;
	}

	public static boolean isOneVolIsInternal(List<XIVAbstractObject> volumes)
	{
		for (XIVAbstractObject obj : volumes)
		{
			// Objects that are not volumes are skipped; an empty list gives false.
			if (!(obj instanceof  Volume))
			{
				continue;
			}

			Volume vol = (Volume)obj;

			if (vol.isInternal())
			{
				return true;
			}
		}
		return false;
	}




	/**
	 * checks if the give volume has LRS patterns snapshots
	 * @param vol check if this volume has LRS
	 * @param isAppAdmin the current user is application admin
	 * @param lrsPatterns patterns to search
	 * @return true if the volume has LRS, false otherwise
	 */
	public static boolean isVolumeHasLRSSnapshots(Volume vol, boolean isAppAdmin, String[] lrsPatterns)
	{
		if (vol == null)
		{
			return false;
		}

		SystemState volumeSystem = vol.getOwnerSystemState();

		if (volumeSystem == null)
		{
			// Falls back to a lookup by the owner system id when the volume has no system state
			// attached.
			volumeSystem = MirrorUtils.getSystemByTargetName(null, vol.getOwnerSystemId());
		}

		if (volumeSystem == null)
		{
			return false;
		}


		//get the direct snapshots of this volume

		Collection<XIVAbstractObject> lrsCandidates = getVolumeDirectSnapshots(volumeSystem, vol.getUniqueId(), null, isAppAdmin);


		//take the snapshots that match the LRS patterns
		for (int i = 0; i < lrsPatterns.length; i++) {
			// Each LRS name is a pattern prefix followed by the volume name, compared exactly with
			// the snapshot's presentation value; lrsPatterns must not be null.
			String lrsName = lrsPatterns[i] + vol.getName();

			for (XIVAbstractObject candidate : lrsCandidates) {

				if (lrsName.equals(candidate.getPresentationValue()))
				{
					return true;
				}
			}

		}

		return false;
	}



	public static AbstractXColumn getTotalSnapshotSizeColumn()
	{
		return new AbstractXColumn("VOLUME_COL_TOTAL_SNAPSHOT_SIZE_GB",
				72,
				AbstractXColumn.XVisibility.USER)
		{

			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Volume)
				{
					Volume vol = (Volume) row;
					//if capacity used is not set, leave the cell as empty from capacity to prevent misleading encoding of total snapshot size = 0.
					if (((Volume) row).getUsedCapacity() == null) {
						return "";
					}
					if( !FeatureSupport.Feature.TotalSnapshotSize.isSupported(
							vol.getOwnerSystemState())){
						return Constants.N_A;
					}
					return vol.getUsedBySnapshots();
				}

				return "";
			}

			public String getToolTipText(Object rowObj)
			{
				if (rowObj instanceof Volume)
				{
					Volume vol = (Volume)rowObj;
					if (((Volume) rowObj).getUsedCapacity() == null)
					{
						return super.getToolTipText(rowObj);
					}

					if (!FeatureSupport.Feature.TotalSnapshotSize.isSupported(vol.getOwnerSystemState())){
						return Constants.TOTAL_SNAPSHOT_NOT_SUPPORTED;
					}

					return super.getToolTipText(rowObj);
				}

				return super.getToolTipText(rowObj);
			}

			@Override
			public int getAlignment()
			{
				return SwingConstants.RIGHT;
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				// Server-side sorting uses the MiB value as a Long.
				return new ServerSortAttributeMap(Long.class, "capacity_used_by_snapshots_MiB");
			}

			public boolean isVisible()
			{
				// Hidden unless at least one selected connected system supports total snapshot
				// size.
				return super.isVisible() && FeatureSupport.Feature.TotalSnapshotSize.isAtLeastOneSelectedConnectedSystemSupported();
			}

			@Override
			public String format(Number number) {
				// intValue truncates, so 12.9 is shown as 12.
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION", number.intValue(), null);
			}

		};
	}


	public static String getPoolCompressionColumnTooltip(Object rowObj,
			String superTolltip)
	{
		if (rowObj instanceof Pool)
		{
			Pool pool = (Pool)rowObj;
			SystemState ownerSystemState = pool.getOwnerSystemState();
			// The unsupported message wins over the recommendation check.
			if (!FeatureSupport.Feature.RealTimeCompression.isSupported(ownerSystemState)){
				return Constants.REAL_TIME_COMPRESSION_NOT_SUPPORTED;
			}

			// The recommendation is shown only for thick pools.
			if (!pool.isThinPool() && isCompressionRecommended(pool, ownerSystemState))
			{
				return Constants.COMPRESSION_IS_RECOMMENDED_FOR_THICK_POOL;
			}

			return superTolltip;
		}

		return superTolltip;
	}

	private static boolean isCompressionRecommended(Pool pool, SystemState ownerSystemState)
	{
		// Strictly greater than, so a saving equal to the threshold is not recommended.
		return pool.getPotentialSavingPercentage() > MishmashManager.getInstance().getMinimalRecommendedThreshold();
	}


	public static AbstractXColumn getSavedByCompressionAggregatedColumn()
	{
		return new AbstractXCompressionSavingColumn("VOLUME_COL_COMPRESSION_SAVING",
				72,
				AbstractXColumn.XVisibility.USER)
		{

			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Pool)
				{
					Pool pool = (Pool) row;
					if( !FeatureSupport.Feature.RealTimeCompression.isSupported(
							pool.getOwnerSystemState())){
						// Blank rather than a number when the owner system lacks compression.
						return "";
					}
					return pool.getAggregatedPoolCompressionSaving();
				}

				return "";
			}

			public String getToolTipText(Object rowObj)
			{
				// Shares the pool compression tooltip rules.
				return SnapshotsUtil.getPoolCompressionColumnTooltip(rowObj, super.getToolTipText(rowObj));
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap (Double.class, "aggregated_saving_MiB");
			}

			@Override
			public int getAlignment()
			{
				return SwingConstants.RIGHT;
			}

			@Override
			public String format(Number number) {
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION", number.intValue(), "GB");
			}
		};
	}


	public static boolean isAnyTransforming(Collection<XIVAbstractObject> selectedVolumes)
	{
		return getFirstTransforming(selectedVolumes) != null;
	}

	public static String getFirstTransforming(Collection<XIVAbstractObject> vols) {
		for (XIVAbstractObject volObj : vols)
		{
			// Every element must be a Volume or the cast fails.
			Volume volume = (Volume) volObj;
			if (volume.isTransforming())
			{
				return volume.getName();
			}
		}

		return null;
	}

	/**
	 * return the first system that reached it's compressed volumes limit
	 * @param systems the systems to test
	 * @return the first system that reached it's compressed volumes limit. null if all systems are ok.
	 */
	public static SystemState isAnyReachedCommpressedVolumeLimit(Collection<SystemState> systems) {
		// Checks whether each system has room for one more compressed volume.
		return isAnyReachedCommpressedVolumeLimit(systems, 1);
	}

	/**
	 * checks if any of the given systems reached it's compressed volumes limit when adding the given amount of volumes
	 * @param systems the systems to test
	 * @param amountToAdd the amount of volumes we'd like to add to the systems
	 * @return the first system that reached it's compressed volumes limit. null if all systems are ok.
	 */
	public static SystemState isAnyReachedCommpressedVolumeLimit(Collection<SystemState> systems, int amountToAdd) {
		for (SystemState system : systems) {
			int maxCompressedVolumes = system.getSysDefs().getMaxCompressedVolumes();

			FieldFilterDescriptor compressedFilter = new FieldFilterDescriptor("compressed", "yes",
		                CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);

			Collection<XIVAbstractObject> objects = ConsolidatedObjectsManager.getInstance().
		                getObjectsByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, compressedFilter);
			// A null result from the lookup counts as zero compressed volumes, not as a reason to
			// skip the system.
			int compressedVolumes = objects != null? objects.size() : 0;

			// Strictly less than, so filling the limit exactly is allowed: with a limit of 100 and
			// 99 compressed volumes, adding 1 passes (100 < 100 is false), while adding 2 returns
			// this system (100 < 101).
			if ((maxCompressedVolumes < (compressedVolumes + amountToAdd))) {
				return system;
			}
		}

		return null;
	}


	public static String getFirstCompressed(Collection<XIVAbstractObject> vols) {
		for (XIVAbstractObject volObj : vols)
		{
			Volume volume = (Volume) volObj;
			if (volume.isCompressed())
			{
				return volume.getName();
			}
		}

		return null;
	}

	public static Collection<Volume> getCompressed(Collection<XIVAbstractObject> vols) {
		// A set, so the same volume given twice appears once.
		Collection<Volume> compressedVolumes = new HashSet<Volume>();
		for (XIVAbstractObject volObj : vols)
		{
			Volume volume = (Volume) volObj;
			if (volume.isCompressed())
			{
				compressedVolumes.add(volume);
			}
		}

		return compressedVolumes;
	}

	public static void changeCompressionDefault(XIVAbstractInternalFrameWithXTable frame) {
		// Only a selection of more than one row takes the multiple path; one row is cast to Pool.
		if (frame.getSelectedRowCount() > 1) {
			changeMultipleCompressionDefault(frame.getSelectedRowObjects(), frame);
		} else {
			changeSingleCompressionDefault((Pool)frame.getSelectedRowObject(), frame);
		}
	}

	public static Map<SystemState, Long> getCompressedCapacityToAddBySystem(Collection<XIVAbstractObject> volumes) {
		Map<SystemState, Long> compressedCapacityToAddBySystem = new HashMap<SystemState, Long>();
		// A null collection yields an empty map; volumes that are not compressed are not counted.
		if (volumes != null) {
			for (XIVAbstractObject volObj : volumes)
			{
				Volume vol = (Volume) volObj;
				if (vol.isCompressed())
				{
					SystemState system = vol.getOwnerSystemState();
					if (!compressedCapacityToAddBySystem.containsKey(system)) {
						compressedCapacityToAddBySystem.put(system, 0l);
					}

					Long currentBlocksToAdd = compressedCapacityToAddBySystem.get(system);
					// Sizes are added in blocks per owning system; two compressed volumes of 1000
					// and 500 blocks on one system give 1500.
					compressedCapacityToAddBySystem.put(system, currentBlocksToAdd + vol.getSizeInBlocks());
				}
			}
		}

		return compressedCapacityToAddBySystem;
	}
}
