/*
 * Duplicates a selected cross-system snapshot group under an automatically generated name and
 * serves as the base for the advanced variant. One duplicate operation is sent to the snapshot
 * group's owner systems. Only when every system succeeds and none is skipped is a matching local
 * cross-system record built from the job results, registered with quick search and selected.
 * Enabling also requires room for one more volume on each member system, and no system may have
 * reached its compressed volume count or compressed capacity limit.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.CrossSystemSnapGroup;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.progress.MassConfigProgressHandler;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.jobsManager.McResponseWrapper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McXcgSnapGroupOperationFactory;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XIVActionXCGSnapGroupDuplicate extends XIVXCGSnapshotGroupAction
{
	private static final long serialVersionUID = 1L;

	private static final String DISPLAY_NAME = ActionConstants.DUPLICATE_SNAPSHOT_GROUP;
	private static final String ACTION_ID = XIVActionXCGSnapGroupDuplicate.class.getName();

	public XIVActionXCGSnapGroupDuplicate(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		this(DISPLAY_NAME, element, ACTION_ID);
	}

	/**
	 * Lets a subclass supply its own display name and action ID while keeping the enabling checks
	 * of this class.
	 */
	public XIVActionXCGSnapGroupDuplicate(String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element, String actionID)
	{
		super(displayName, element, actionID);
		this.setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		CrossSystemSnapGroup cssg = getSelectedCSSG();
		final CrossSystemCG cscg = getParentXCGOfSelectedCSSG();
		// The name is generated before sending and captured by the handler, so the local record
		// created afterwards carries the same name as the command.
		final String cssgName = XCGUtil.getAutoNameForCrossSystemSnapGroup(cscg);

		List<McOperation<?>> operations = new ArrayList<McOperation<?>>(1);
		operations.add(McXcgSnapGroupOperationFactory.duplicateXcgSnapGroup(cssg.getCssgId(), cssgName));
		ProgressHandler massConProgressHandler = new MassConfigProgressHandler(operations, cssg.getOwnerSystemsIds(), true,
				BundleManager.getInstance().getMessage(Resource.titles, "MC_LOG_TITLE_CSCG_SNAP_GROUP_DUPLICATE"))
		{
			@Override							
			protected void doWhenNoFailuers(List<McJobStatus> jobStatuses,
					List<McResponseWrapper> successfullResultWrappers)
			{
				// Builds the local record from the per-system job statuses; a null ID means none
				// was created, and then nothing is registered or selected.
				Long cssgId = XCGUtil.createXcgSnapshotGroupFromRunStatuses(jobStatuses, cscg, cssgName);
				if (cssgId != null)
				{
					QuickSearchAndSelectWorker.getInstance().addNewCrossSystemsObjectsIDs(ObjectsManager.ObjectType.XSNAPSHOT_GROUP, cssgId, cscg.getCscgId());
					// Qualified with the outer class because the call is made from inside the
					// anonymous handler.
					XIVActionXCGSnapGroupDuplicate.this.findAndSelect();						
				}
			}							

			@Override
			protected boolean checkIfSuccessfullyFinished(int sysResOk, int sysResFail, int sysResSkip)
			{
				// A skipped system counts against success here: two systems OK and one skipped
				// gives false.
				return sysResFail == 0 && sysResSkip == 0;
			}	
		};
		MultipleCommandsUtil.runMultipleCommandWithLogics(massConProgressHandler);
	}

	@Override
	public boolean isEnabled()
	{
		return super.isEnabled() && isOneRowSelected() && isCSSGNotEmpty()
				&& isDuplicateAllowedForEverySnapshotGroupInCSSG() && areCSSGSnapGroupsHaveAccessControl() 
				&& !isAnySystemReachedMaxCompressedVolumes(getCompressedVolumesSystems())
				&& !isAnySystemReachedMaxCompressedCapacity(getCompressedCapacityToAddSystem());
	}

	/**
	 * Flattens the consistency groups of all member systems of the parent group and collects the
	 * owner system of each compressed volume. The HashSet keeps each system once, however many
	 * compressed volumes it owns.
	 */
	private Collection<SystemState> getCompressedVolumesSystems() {
		CrossSystemCG xcg = getParentXCGOfSelectedCSSG();
		List<ConsistencyGroup> cgs = new LinkedList<>();
		for(List<ConsistencyGroup> cgsForSystem : xcg.getSysIdsToCgs().values()) {
			cgs.addAll(cgsForSystem);
		}
		Collection<SystemState> systems = new HashSet<>();
		for(Volume vol: ConsistencyGroupUtil.getAllCompressedVolume(cgs)) {
			systems.add(vol.getOwnerSystemState());	
		}
		return systems;	
	}

	/**
	 * Sums the sizes in blocks of compressed volumes per owner system. For example, compressed
	 * volumes of 100 and 250 blocks on one system map that system to 350. Systems with no
	 * compressed volumes get no entry.
	 */
	private Map<SystemState, Long> getCompressedCapacityToAddSystem() {
		CrossSystemCG xcg = getParentXCGOfSelectedCSSG();
		List<ConsistencyGroup> cgs = new LinkedList<>();
		for(List<ConsistencyGroup> cgsForSystem : xcg.getSysIdsToCgs().values()) {
			cgs.addAll(cgsForSystem);
		}
		Map<SystemState, Long> compressedCapacityToAddBySystem = new HashMap<>();
		for(Volume vol: ConsistencyGroupUtil.getAllCompressedVolume(cgs)) {
			SystemState system = vol.getOwnerSystemState();
			if(!compressedCapacityToAddBySystem.containsKey(system)) {
				compressedCapacityToAddBySystem.put(system, 0L);
			}
			Long currentBlocksToAdd = compressedCapacityToAddBySystem.get(system);
			compressedCapacityToAddBySystem.put(system, currentBlocksToAdd + vol.getSizeInBlocks());

		}
		return compressedCapacityToAddBySystem;
	}

	/**
	 * Checks that each system of the snapshot group has room for one more volume: with a maximum
	 * of 1000, a total of 999 passes and 1000 fails. The first full system stops the scan and
	 * records the limit and its machine name as the reason.
	 */
	private boolean isDuplicateAllowedForEverySnapshotGroupInCSSG()
	{
		CrossSystemSnapGroup cssg = getSelectedCSSG();
		Map<String, List<SnapshotGroup>> sysIdsToSgs = cssg.getSysIdsToSgs();
		Set<String> sysIds = sysIdsToSgs.keySet();
		for (String sysId : sysIds)
		{
			SystemState system = SystemsManager.getInstance().getSystemById(sysId);
			if(!(system.getVolumesTotal(true) + 1 <= XIVState.getSystemDefs(system).getMaxVolumes()))
			{
				setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED_ON_SYSTEM, "volumes",
						XIVState.getSystemDefs(system).getMaxVolumes() + "", system.getMachineName());
				return false;
			}
		}
		return true;
	}
}
