package com.obtaren.snapshot;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.SubAtomicCommandData;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.volumes.CreateCG;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Utilities for moving volumes between consistency groups and pools, and for the dialogs that let the user pick a
 * destination and check its capacity and domain limits.
 */
public class SnapshotsUtil {

	public static Logger		log										= Logger.getLogger(SnapshotsUtil.class);

	/**
	 * Create a consistency group in the preselected pool.
	 * 
	 * @param cgPool
	 *            Name of pool that the new CG will be in.
	 * @return The new CG's name.
	 */
	public static String createConsistencyGroup(SystemState system, String cgPool) {
		if (system != null) {
			// The limit is checked against the total after adding one. With no system given, the
			// limit check is skipped and the dialog opens directly.
			int cgAfterAdd = system.getCGTotal(true) + 1;
			if (cgAfterAdd > XIVState.getSystemDefs(system).getMaxCGs().intValue()) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CG_TOO_MANY",
						"" + XIVState.getSystemDefs(system).getMaxCGs()), Constants.CO_G_TITLE);
				// At the limit the user only sees a message, and null is returned without opening
				// the dialog.
				return null;
			}
		}
		Pool preSelectedPool = null;
		if (null != cgPool) {
			preSelectedPool = (Pool) ObjectsManager.getInstance().getObjectByName(system,
					CommonTypes.CONSOLIDATED_OBJECT_TYPE.POOL, cgPool);
		}
		// The pool is only preselected in the dialog. A null pool name or an unknown pool passes
		// null.
		CreateCG createCGDialog = new CreateCG(preSelectedPool);
		createCGDialog.setVisible(true);
		return createCGDialog.getCG();
	}

	/**
	 * Add a single volume to CG
	 * 
	 * @param vol
	 *            The volume selected.
	 * @param cgName
	 * @param frame
	 *            The internal frame of the current panel.
	 */
	public static void moveVolumeToCG(Volume vol, String cgName, XIVAbstractInternalFrame frame) {
		String fullCommand = "";
		String volumeName = vol.getName();
		log.debug("Going to add volume " + volumeName + " to CG " + cgName);
		fullCommand = StorageFunctions.getAddToCGCommand(cgName, volumeName);
		StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), frame, "cg_add_vol ", fullCommand, true);
		// The single volume is wrapped in a list so the same expand-and-select step serves one or
		// many volumes.
		SnapshotsOperations.waitForUpdateAndExpandSelectedVolumesInCG(frame, Arrays.asList(new Volume[] { vol }), cgName);
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	/**
	 * Add multiple volumes to CG
	 * 
	 * @param theVolumes
	 * @param cgName
	 * @param frame
	 *            The internal frame of the current panel
	 */
	public static void moveVolumesToCG(final Collection<XIVAbstractObject> theVolumes, final String cgName,
			final XIVAbstractInternalFrame frame) {
		String fullCommand = "";
		ArrayList<SingleCommandChangingData> vols = new ArrayList<SingleCommandChangingData>();
		int i = 0;
		for (XIVAbstractObject obj : theVolumes) {
			Volume vol = (Volume) obj;
			vols.add(i++, new SingleCommandChangingData(vol.getOwnerSystemState(), vol.getName(), "ADDING_TO_CG",
					new Object[] { vol.getName(), cgName }));
		}
		// Each volume is run against this shared prefix, with "vol=" given as its parameter name.
		fullCommand = "cg_add_vol cg=" + StorageUtil.addQuoteToName(cgName);

		MultipleCommandsUtil.runMultipleCommand(fullCommand, "vol=", vols, frame, "cg_add_vol ", true,
				new MultipleCommandUserInterface() {

					@Override
					public void handleMultiCommandError(Exception ex) {
					}

					// The expand step runs whatever the errors list holds; errors are not
					// inspected here.
					@Override
					public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> errors) {
						SnapshotsOperations.waitForUpdateAndExpandSelectedVolumesInCG(frame, theVolumes, cgName);
					}
				});

	}

	public static boolean isPoolHasUnmirroredCG(SystemState system, String poolName) {
		Collection<XIVAbstractObject> allPoolCG = ConsolidatedObjectsManager.getInstance()
				.getObjectsByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, poolName,
						"pool", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		// No CGs in the pool, including a null result, means no unmirrored CG.
		if (Util.isEmpty(allPoolCG)) {
			return false;
		}

		// fewer mirrors than CGs in the pool means some CG is not mirrored
		int numberOfMirrors = ObjectsHelper.countChildrenByTypeFromServer(allPoolCG,
				CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRROR, Mirror.getLocalIdTag(system));

		return numberOfMirrors < allPoolCG.size();
	}

	private static String getDestCGName(SystemState system, String currentPool, String ignoreCG,
			List<XIVAbstractObject> volumesMoved) {
		XIVDialogParm parm = new XIVDialogParm();
		// The user's current CG is passed as the one to ignore, so it is left out of the choices.
		parm.setList(StorageFunctions.getCGsForVolumesAddition(system, currentPool, ignoreCG, volumesMoved));
		XIVDialog poolDialog = new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions,
				"MOVE_VOLUMES_TO_ANOTHER_CG"), BundleManager.getInstance().getMessage(Resource.actions, "SELECT_CG"),
				2, 5, parm);
		poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		poolDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
		// Null is treated by callers as no CG chosen.
		return parm.getReturnString();
	}

	/**
	 * Move volume from its CG to another one chosen by the user: the volume is removed from its CG and then added to
	 * the chosen one.
	 * 
	 * @param theVolume
	 * @param refComponent
	 * @return false if no destination CG was chosen, otherwise true.
	 */
	public static boolean moveVolumeToDifferentCG(Volume theVolume, XIVAbstractInternalFrame refComponent) {
		String volumeName = theVolume.getName();
		String poolName = theVolume.getPoolName();
		String ignoreCGName = theVolume.getConsistencyGroupName();
		List<XIVAbstractObject> volList = new ArrayList<XIVAbstractObject>(1);
		volList.add(theVolume);
		String cgName = getDestCGName(theVolume.getOwnerSystemState(), poolName, ignoreCGName, volList);
		if (null == cgName) {
			return false;
		}
		// The volume leaves its current CG before the add to the chosen CG runs, as two separate
		// commands.
		String fullCommand = StorageFunctions.getRemoveFromCGCommand(volumeName);
		StorageFunctions.runVolumeSetCommand(theVolume.getOwnerSystemState(), refComponent, "cg_remove_vol ",
				fullCommand, true);
		moveVolumeToCG(theVolume, cgName, refComponent);
		return true;
	}

	/**
	 * Move volumes from their CG to another one chosen by the user.
	 * 
	 * @param theVolumes
	 * @param frame
	 * @return false if the user canceled the operation with the dialog
	 */
	public static boolean moveVolumesToDifferentCG(List<XIVAbstractObject> theVolumes, XIVAbstractInternalFrame frame) {
		// The list must not be empty. The pool and current CG of the first volume stand for all
		// volumes.
		Volume volume = (Volume) theVolumes.get(0);
		String poolName = volume.getPoolName();
		String oldCGName = volume.getConsistencyGroupName();
		String newCgName = getDestCGName(volume.getOwnerSystemState(), poolName, oldCGName, theVolumes);
		if (null == newCgName)
			return false;

		return moveVolumesToDifferentCG(theVolumes, frame, oldCGName, newCgName);
	}

	/**
	 * Move volumes from one existing CG to another.
	 * 
	 * @param theVolumes
	 * @param frame
	 * @return false if the user canceled the operation with the dialog
	 */
	public static boolean moveVolumesToDifferentCG(List<XIVAbstractObject> theVolumes, XIVAbstractInternalFrame frame,
			final String oldCGName, final String newCgName) {
		// The confirmation is asked before the empty check, so an empty list still prompts and
		// then returns true.
		if (!MessageDialogs.confirmMessage(
				XIVProperties.getInstance().getMessageProperty("VOLUME_CG_REMOVE_MANY", oldCGName),
				BundleManager.getInstance().getMessage(Resource.actions, "REMOVE_VOLUMES_FROM_CG"))) {
			return false;
		}

		log.debug("moving volumes");

		if (Util.isEmpty(theVolumes)) {
			return true;
		}

		ArrayList<SingleCommandChangingData> vols = new ArrayList<SingleCommandChangingData>();
		for (XIVAbstractObject oneVol : theVolumes) {
			Volume theVolume = (Volume) oneVol;
			vols.add(new SingleCommandChangingData(theVolume.getOwnerSystemState(), theVolume.getName(),
					"MOVING_VOLUMES_TO_DIFFERENT_CG", new Object[] { theVolume.getName(), oldCGName, newCgName }));
		}
		// Both sub-commands share the same per-volume data. Removal is placed first and the add
		// second, so each volume leaves its CG before joining the new one.
		SubAtomicCommandData removeVolFromCgCommand = new SubAtomicCommandData("cg_remove_vol ", "vol=", vols, null,
				null, "cg_remove_vol ");
		SubAtomicCommandData addVolToCgCommand = new SubAtomicCommandData("cg_add_vol cg="
				+ StorageUtil.addQuoteToName(newCgName), "vol=", vols, null, null, "cg_add_vol ");
		ArrayList<SubAtomicCommandData> moveVolCommands = new ArrayList<SubAtomicCommandData>();
		moveVolCommands.add(0, removeVolFromCgCommand);
		moveVolCommands.add(1, addVolToCgCommand);

		MultipleCommandsUtil.runMultipleCommand(moveVolCommands, true, vols, null, "cg_remove_vol ", frame, true,
				new MultipleCommandUserInterface() {
					@Override
					public void handleMultiCommandError(Exception ex) {
					}

					@Override
					public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> errors) {
						SnapshotsOperations.waitForUpdateAndExpandSelectedVolumesInCG(frame, theVolumes, newCgName);
					}
				});
		return true;
	}

	public static void removeVolumeFromCG(XIVAbstractObject selectedRowObject, XIVAbstractInternalFrame frame) {
		Volume vol;
		// A mirror row is resolved to its local volume by local index. If no volume is found,
		// nothing is done.
		if (selectedRowObject instanceof Mirror) {
			vol = (Volume) ObjectsHelper.getObjectByIdFromServer(((Mirror) selectedRowObject).getOwnerSystemState(),
					ObjectsManager.ObjectType.VOLUME, ((Mirror) selectedRowObject).getLocalIndex());
		} else {
			vol = (Volume) selectedRowObject;
		}

		if (vol == null)
			return;

		log.debug("Going to remove volume " + vol.getName() + " from CG " + vol.getConsistencyGroupName());
		String fullCommand = StorageFunctions.getRemoveFromCGCommand(vol.getName());
		StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), frame, "cg_remove_vol ", fullCommand, true);
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	public static void removeVolumeFromCG(XIVAbstractInternalFrame frame, Volume vol) {
		if (null == vol)
			return;
		String fullCommand = StorageFunctions.getRemoveFromCGCommand(vol.getName());
		StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), frame, "cg_remove_vol ", fullCommand, true);
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	public static void removeVolumesFromCG(XIVAbstractInternalFrame frame, Collection<XIVAbstractObject> volumes) {
		// Every object must be a volume or a mirror of a volume. The first other object ends the
		// whole operation with no dialog and no command.
		if (volumes.size() == 0)
			return;

		// all objects must be volumes or mirrors of volumes
		List<Volume> volumesList = new ArrayList<Volume>(volumes.size());
		for (XIVAbstractObject volOrMirror : volumes) {
			if (volOrMirror instanceof Volume) {
				volumesList.add((Volume) volOrMirror);
			} else if (volOrMirror instanceof Mirror) {
				Mirror.MirrorObjectType objectType = ((Mirror) volOrMirror).getObjectType();
				if (!objectType.equals(Mirror.MirrorObjectType.VOLUME)) {
					return;
				}
				volumesList.add((Volume) ObjectsHelper.getObjectByIdFromServer(volOrMirror.getOwnerSystemState(),
						ObjectsManager.ObjectType.VOLUME, ((Mirror) volOrMirror).getLocalIndex()));
			} else {
				return;
			}
		}

		// the CG name is taken from the first volume
		String cgName = volumesList.iterator().next().getConsistencyGroupName();
		if (!MessageDialogs.confirmMessage(
				XIVProperties.getInstance().getMessageProperty("VOLUME_CG_REMOVE_MANY", cgName),
				BundleManager.getInstance().getMessage(Resource.actions, "REMOVE_VOLUMES_FROM_CG"))) {
			return;
		}
		log.debug("removing given volumes from consistency group: " + cgName);

		ArrayList<SingleCommandChangingData> vols = new ArrayList<SingleCommandChangingData>();
		int i = 0;
		for (Volume vol : volumesList) {
			vols.add(i++, new SingleCommandChangingData(vol.getOwnerSystemState(), vol.getName(), "REMOVING_FROM_CG",
					new Object[] { cgName, vol.getName() }));
		}

		MultipleCommandsUtil.runMultipleCommand("cg_remove_vol ", "vol=", vols, frame, "cg_remove_vol ", true, frame);
		// A changes poll is requested once the batch has been started.
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	/**
	 * Move a single volume to another Pool
	 * 
	 * @param volumes
	 *            The selected volumes; the first one is moved.
	 * @param frame
	 *            The internal frame of the current panel
	 * @return The name of the pool to which the volume was moved or null, if operation was not performed
	 */
	public static String moveVolumeToPool(List<XIVAbstractObject> volumes, XIVAbstractInternalFrame frame) {
		// The dialog checks capacity for all given volumes, but only the first volume is moved.
		Volume vol = (Volume) volumes.get(0);
		String poolName = getMoveToPoolNames(vol.getOwnerSystemState(), vol.getPoolId(), volumes);
		if (poolName == null)
			return null;
		String fullCommand = "";
		// The name is trimmed before it is built into the command.
		String volumeName = vol.getName().trim();

		log.debug("Going to move volume " + volumeName + " to Pool " + poolName);
		fullCommand = StorageFunctions.getMoveToPoolCommand(poolName, volumeName);
		StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), frame, "vol_move ", fullCommand, true);
		return poolName;
	}

	public static String moveVolumesToPool(List<XIVAbstractObject> volumes, XIVAbstractInternalFrame frame) {
		Volume volume = (Volume) volumes.get(0);
		// The first volume's pool is taken as the current pool and excluded from the choices.
		String poolId = volume.getPoolId();
		String poolName = getMoveToPoolNames(volume.getOwnerSystemState(), poolId, volumes);
		if (poolName == null)
			return null;
		moveVolumesToNewPool(frame, poolName, volumes);
		return poolName;
	}

	public static void moveVolumesToNewPool(XIVAbstractInternalFrame frame, String destPoolName,
			Collection<XIVAbstractObject> volumesToMove) {
		String fullCommand = "";
		ArrayList<SingleCommandChangingData> vols = new ArrayList<SingleCommandChangingData>();
		int i = 0;
		for (XIVAbstractObject obj : volumesToMove) {
			Volume vol = (Volume) obj;
			vols.add(i++, new SingleCommandChangingData(vol.getOwnerSystemState(), vol.getName(), "ADDING_TO_POOL",
					new Object[] { destPoolName, vol.getName() }));
		}
		// The trailing space separates the pool parameter from the per-volume part added by the
		// batch run.
		fullCommand = "vol_move pool=" + StorageUtil.addQuoteToName(destPoolName) + " ";
		MultipleCommandsUtil.runMultipleCommand(fullCommand, "vol=", vols, frame, "vol_move ", true, frame);
	}

	/*
	 * Get pool name for remove CG from pool operation.
	 */
	public static String getDestPoolName(SystemState system, String currentPoolId, List<Volume> volumes,
			final Collection<ConsistencyGroup> cgsToBeMoved) {
		XIVDialogParm parm = new XIVDialogParm();
		Collection<XIVAbstractObject> pools = DomainsUtils.removeManagedObjects(ObjectsManager.getInstance()
				.getObjectsByType(system, ObjectsManager.ObjectType.POOL));
		pools.remove(ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.POOL,
				currentPoolId));
		Pair<Collection<Pair<String, Object>>, Map<Object, String>> removeSmallPools = validatePoolsForCgs(pools,
				volumes, cgsToBeMoved);
		parm.setHierarchyCBData((Collection) removeSmallPools.left, null, (Map) removeSmallPools.right);
		XIVDialog poolDialog = new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions, "MOVE_TO_POOL"),
				BundleManager.getInstance().getMessage(Resource.actions, "SELECT_POOL"),
				2, 14, parm);

		poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The portal's modal flag is raised only around setVisible and cleared right after it
		// returns.
		XIVPortal.setModalDialogIsOpened(true);
		poolDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
		return (String) parm.getHierarchyCBReturnObjectAsString();
	}

	/*
	 * Lists all pools and marks those that cannot take the volumes, with the reason as tooltip.
	 */
	private static Pair<Collection<Pair<String, Object>>, Map<Object, String>> validatePoolsForCgs(
			Collection<XIVAbstractObject> pools, List<Volume> volumes, final Collection<ConsistencyGroup> cgsToBeMoved) {
		Collection<Pair<String, Object>> allPools = new ArrayList<Pair<String, Object>>();
		Map<Object, String> invalidPools = new HashMap<Object, String>();
		// This one map is shared by every pool checked in this call.
		Map<String, String> domainResourcesReason = new HashMap<String, String>();

		// Every pool is listed, and invalid ones are only mapped to a reason. Domain resources are
		// checked only when capacity passed, and compression only when both earlier checks passed.
		for (XIVAbstractObject poolObj : pools) {
			allPools.add(new Pair<String, Object>(null, poolObj));
			Pool pool = (Pool) poolObj;
			String tooltip = ConsistencyGroupUtil.getCapacityProblemString(pool, volumes);
			if (tooltip == null && FeatureSupport.Feature.MultiTenancyUsed.isSupported(pool.getOwnerSystemState())) {
				tooltip = checkResourcesInNewDomain(pool, volumes, cgsToBeMoved, domainResourcesReason);
			}
			if (tooltip == null) {
				if (!validateNoCompressedVolToRegularPool(pool, volumes)) {
					tooltip = XIVProperties.getInstance().getTooltipProperty("CG_COMPRESSED_VOL_MOVE_POOL_REGULAR");
				}
			}
			if (tooltip != null)
				invalidPools.put(poolObj, tooltip);
		}

		return new Pair<Collection<Pair<String, Object>>, Map<Object, String>>(allPools, invalidPools);
	}

	private static boolean validateNoCompressedVolToRegularPool(Pool pool, List<Volume> volumes) {
		boolean isOK = true;
		// A pool that is not thin counts as regular. A thin pool, or an empty volume list, always
		// passes.
		boolean isRegularPool = !pool.isThinPool();
		// a regular pool must not receive any compressed volume
		if (isRegularPool) {
			for (Volume volume : volumes) {
				if (volume.isCompressed()) {
					isOK = false;
					break;
				}
			}
		}
		return isOK;
	}

	/*
	 * Get pool name for moving volume operation.
	 */
	public static String getMoveToPoolNames(SystemState system, String currentPoolId, Collection<XIVAbstractObject> volumes) {
		XIVDialogParm parm = getPoolsForVolumesMove(system, currentPoolId, volumes);
		XIVDialog poolDialog = new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions,
				"MOVE_VOLUME_TO_POOL_TITLE"), BundleManager.getInstance().getMessage(Resource.actions, "SELECT_POOL"),
				2, 14, parm);

		poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		poolDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
		return (String) parm.getHierarchyCBReturnObjectAsString();
	}

	private static XIVDialogParm getPoolsForVolumesMove(SystemState system, String currentPoolId,
			Collection<XIVAbstractObject> volumes) {
		XIVDialogParm parm = new XIVDialogParm();
		ArrayList<Pair<String, Object>> theList = new ArrayList<Pair<String, Object>>();
		HashMap<Object, String> invalidItems = new HashMap<Object, String>();
		Collection<XIVAbstractObject> pools = DomainsUtils.removeManagedObjects(ObjectsManager.getInstance()
				.getObjectsByType(system, ObjectsManager.ObjectType.POOL));
		// Hard space needed is the sum of the volumes' used capacity and soft space the sum of
		// their sizes. For example, volumes of size 17 and 34 using 5 and 10 need 51 soft and 15
		// hard.
		int hardFreeNeeded = 0;
		int softFreeNeeded = 0;

		boolean isAnyVolumeCompressed = false;

		for (XIVAbstractObject obj : volumes) {
			Volume vol = (Volume) obj;
			hardFreeNeeded += vol.getUsedCapacity();
			softFreeNeeded += vol.getSize();

			// Compression here is read from the transformation status, while the CG pool check
			// uses isCompressed.
			isAnyVolumeCompressed = isAnyVolumeCompressed || (vol).isTransformationStatusCompressed();
		}

		Map<String, String> domainResourcesReason = new HashMap<String, String>();

		for (XIVAbstractObject obj : pools) {
			String tooltip = null;
			Pool pool = (Pool) obj;
			XIVListString poolsXIVListString = new XIVListString(pool.getName());
			// The current pool is skipped before it is added to the list, so it never appears in
			// the dialog.
			if (pool.getUniqueId().equals(currentPoolId))
				continue;
			theList.add(new Pair<String, Object>(null, poolsXIVListString));
			// Only the first failing check sets the tooltip: soft space, then hard space, then
			// domain resources when multi-tenancy is in use, then compression. When multi-tenancy
			// is in use, the compression check is not reached for that pool.
			if (pool.getSoftFree().intValue() < softFreeNeeded) {
				tooltip = XIVProperties.getInstance().getMessageProperty("POOL_NOT_ENOUGH_SOFT",
						getSizeString(pool.getSoftFree().intValue()), getSizeString(softFreeNeeded));
			} else if (pool.getFree().intValue() < hardFreeNeeded) {
				tooltip = XIVProperties.getInstance().getMessageProperty("POOL_NOT_ENOUGH_HARD",
						getSizeString(pool.getFree().intValue()), getSizeString(hardFreeNeeded));
			} else if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)) {
				tooltip = checkResourcesInNewDomain(pool, volumes, null, domainResourcesReason);
			} else if (isAnyVolumeCompressed) {
				if (!pool.isThinPool()) {
					tooltip = XIVProperties.getInstance().getMessageProperty("POOL_THIN_CANNOT_CONTAIN_COMPRESSED");
				}
			}

			// Pools that fail a check stay in the list. They are only marked with the reason as
			// tooltip and recorded as invalid items.
			if (tooltip != null) {
				poolsXIVListString.setTooltip(tooltip);
				invalidItems.put(poolsXIVListString, tooltip);
			}
		}
		parm.setHierarchyCBData(theList, null, invalidItems);
		return parm;
	}

}
