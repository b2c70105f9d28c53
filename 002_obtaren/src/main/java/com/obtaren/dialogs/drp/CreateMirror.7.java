package com.obtaren.dialogs.drp;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectParentExtractor;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.core.common.util.Pair;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.RelatedActionMediator;
import com.obtaren.windows.relatedActions.RelatedActionsCaller;
import com.obtaren.windows.relatedActions.RelatedActionsPanel;
import com.obtaren.windows.relatedActions.callersImpl.MirrorRelatedActionsCaller;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Create Mirror Dialog
 */
@SuppressWarnings("serial")
public class CreateMirror extends RefreshingFrameWithTarget
{
	/**
	 * Logs failures from the background slave-list load, which are caught in done().
	 */
	private static final Logger log = Logger.getLogger(CreateMirror.class);

	private XIVAbstractObjectComboItem jComboPrimaryLastSelectedValue = null;
	private JLabel
		jLabelRPO = null,
		jLabelInterval = null,
		jLabelOfflineInit;

	private boolean currentSystem_support10_2 = false;
	private boolean currentSystem_support10_2_1 = false;

	private boolean isAsyncMirror = false;

	private boolean createSlave = false;

	private HashMap<String, Collection<XIVAbstractObject>>
		cacheSlaves = null,
		cacheCGSlaves = null;

	private HashMap<SystemState, Collection<Target>>
		cacheTargetsAsync = null,
		cacheTargetsSync = null;

	private boolean
		jComboSecondaryUpdating = false,
		jComboSecondaryNeedRerun = false;

	private CreateThreeWayMirrorData threeWayMirrorData = CreateThreeWayMirrorData.createDumyCreateThreeWayMirrorData();

	/**
	 * Loads the secondary volume or CG list for the selected target off the GUI thread, then fills
	 * the combo. Only one load runs at a time; a request made during a load is remembered and run
	 * once the current one ends. A non-null slaveIdToSelect bypasses the cache and selects that
	 * object when it is listed.
	 */
	private void refreshSlaveComboInTheBackground(final String slaveIdToSelect)
	{
		// With no target selected nothing loads. If a load is running, the rerun flag makes its
		// done() discard its result and start again.
		if (getJComboTarget().getSelectedItem() == null || jComboSecondaryUpdating)
		{
			jComboSecondaryNeedRerun = jComboSecondaryUpdating;
			return;
		}

		// Systems without the 10.2 feature take the secondary name as free text instead of a
		// combo.
		if (!currentSystem_support10_2)
		{
			getJComboSecondaryName().setVisible(false);
			getJTextSecondaryName().setVisible(true);
			return;
		}

		jComboSecondaryUpdating = true;

		setComponentLoadingState(getJComboSecondaryName(), true);

		SwingWorker<Collection<XIVAbstractObject>, Void> worker = new  SwingWorker<Collection<XIVAbstractObject>, Void>()
		{
			@Override
			protected Collection<XIVAbstractObject> doInBackground() throws Exception
			{
				Collection<XIVAbstractObject> slaves = null;

				if (!createSlave && getJComboTarget().getSelectedItem() != null)
				{
					boolean isCG = isSelectedPrimaryCG();
					String key = getJComboTarget().getSelectedItem().toString();
					// CGs and volumes are cached separately, keyed by target name, so switching
					// the primary type never reuses the other list.
					if (isCG)
					{
						if (cacheCGSlaves == null)
							cacheCGSlaves = new HashMap<String, Collection<XIVAbstractObject>>();
						// An explicit id usually names a newly created object, so the cached list
						// is reloaded to include it.
						if (cacheCGSlaves.containsKey(key) && slaveIdToSelect == null)
							slaves = cacheCGSlaves.get(key);
						else
						{
							slaves = getSelectedTargetCGs();

							cacheCGSlaves.put(key, slaves);
						}
					}
					else
					{
						if (cacheSlaves == null)
							cacheSlaves = new HashMap<String, Collection<XIVAbstractObject>>();
						if (cacheSlaves.containsKey(key) && slaveIdToSelect == null)
							slaves = cacheSlaves.get(key);
						else
						{
							slaves = DomainsUtils.removeManagedObjects(SnapshotsUtil.getTargetVolumes(getSystem(),
								null, getJComboTarget().getSelectedItem(), true));
							cacheSlaves.put(key, slaves);
						}
					}
				}
				return slaves;
			}

			@Override
			protected void done()
			{
				try
				{
					// A newer request arrived, so this result is stale. The finally block still
					// clears the flag and reruns.
					if (jComboSecondaryNeedRerun)
						return;

					if (createSlave)
					{
						getJComboSecondaryName().setVisible(false);
						getJTextSecondaryName().setVisible(true);
						getJTextRPO().setPrevComp(getJTextSecondaryName());
					}
					else
					{
						Collection<XIVAbstractObject> slaves = get();
						List<XIVAbstractObjectComboItem> resList = getSlaveListAfterValidations(slaves);
						// Without an explicit id, the current selection is kept if it is still in
						// the new list.
						String slaveIdToSelectAfterInit = slaveIdToSelect;
						if (slaveIdToSelect == null)
						{
							XIVAbstractObjectComboItem selectedItem = (XIVAbstractObjectComboItem) getJComboSecondaryName().getSelectedObject();
							if (selectedItem != null)
								slaveIdToSelectAfterInit = selectedItem.getUniqueId();
						}

						XIVAbstractObjectComboItem objectToSelect = null;
						// There is no break, so the last item with a matching id wins.
						for (XIVAbstractObjectComboItem slaveItem : resList)
							if (slaveIdToSelectAfterInit != null && slaveIdToSelectAfterInit.equals(slaveItem.getUniqueId()))
								objectToSelect = slaveItem;

						// Content must be replaced before selecting, since the match comes from
						// the new list.
						getJComboSecondaryName().setContent(XIVHierarchyFilterComboBox.buildPairCollectionFromXIVAbstractObjects(resList), true);

						if (objectToSelect != null)
							getJComboSecondaryName().setSelectedObject(objectToSelect);

						String disabledTooltip = null;

						boolean isCG = isSelectedPrimaryCG();

						// Gives the reason shown when creating a new secondary is not allowed. CGs
						// must use an existing target CG, and a volume in a 3-way topology cannot
						// get a new one.
						if (isCG)
							disabledTooltip = XIVProperties.getInstance().getTooltipProperty("TARGET_CG_FOR_MIRRORING_MUST_BE_SELECTED");
						else if (threeWayMirrorData.getCombinedMirrorTargetVolume() != null)
							disabledTooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_PART_OF_3WAY_TOPOLOGY");

						setCreateSlaveMode(createSlave, disabledTooltip);

						getJTextRPO().setPrevComp(slaves.isEmpty() ?
							getJTextSecondaryName() :
							getJComboSecondaryName());
					}
				}
				catch (Exception e)
				{
					log.error(e.getMessage(),e);
				}
				finally
				{
					setComponentLoadingState(getJComboSecondaryName(), false);
					jComboSecondaryUpdating = false;
					if (jComboSecondaryNeedRerun)
					{
						jComboSecondaryNeedRerun = false;
						refreshSlaveComboInTheBackground(slaveIdToSelect);
					}
					else
						validateConfirmButton();
				}
			}
		};

		worker.execute();
	}

	/**
	 * Checks by name against the same per-target cache the slave combo uses, loading it on first
	 * use. Returns false when no target is selected.
	 */
	private boolean isVolumeExistOnSelectedTarget(String volName)
	{
		if (cacheSlaves == null)
			cacheSlaves = new HashMap<String, Collection<XIVAbstractObject>>();

		Collection<XIVAbstractObject> slaves = null;

		if (getJComboTarget().getSelectedItem() == null)
			return false;

		String targetName = getJComboTarget().getSelectedItem().toString();

		if (cacheSlaves.containsKey(targetName))
			slaves = cacheSlaves.get(targetName);
		else
		{
			slaves = DomainsUtils.removeManagedObjects(SnapshotsUtil.getTargetVolumes(getSystem(), null, targetName, true));
			cacheSlaves.put(targetName, slaves);
		}

		for (XIVAbstractObject obj : slaves)
			if (volName.equals(((XIVLogicalObject) obj).getName()))
				return true;

		return false;
	}

	private void switchDialogSyncTypeFields(boolean resetTargetList)
	{
		// RPO needs async mirroring and 10.2. The interval needs async mirroring and 10.2.1.
		jLabelRPO.setEnabled(isAsyncMirror && currentSystem_support10_2);
		getJTextRPO().setEnabled(isAsyncMirror && currentSystem_support10_2);

		jLabelInterval.setEnabled(isAsyncMirror && currentSystem_support10_2_1);
		getJComboInterval().setEnabled(isAsyncMirror && currentSystem_support10_2_1);

		boolean isOfflineInitWithSyncSupported = FeatureSupport.Feature.OfflineInitForSyncMirror.isSupported(getSystem());
		// Offline init is available for any type when sync offline init is supported. Otherwise it
		// is only available for async mirrors with the OfflineInit feature.
		boolean isEnabled =  isOfflineInitWithSyncSupported ||
			(isAsyncMirror && FeatureSupport.Feature.OfflineInit.isSupported(getSystem()));

		jLabelOfflineInit.setEnabled(isEnabled);

		String tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_OFFLINE_INIT_EXPLAIN");
		if (isOfflineInitWithSyncSupported)
			tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_OFFLINE_INIT_EXPLAIN_11_4");

		jLabelOfflineInit.setToolTipText(tooltip);

		refreshOfflineInitState();

		if (resetTargetList)
			resetTargetListInTheBackground(getTargets());
	}

	private Collection<Target> getTargets()
	{
		return getTargets(false);
	}

	private Collection<Target> getTargets(boolean forceReload)
	{
		// CG primaries use the async target list even when the sync type is chosen. Each list is
		// cached per system until forceReload.
		if (isAsyncMirror || isSelectedPrimaryCG())
		{
			if (cacheTargetsAsync == null)
				cacheTargetsAsync = new HashMap<SystemState, Collection<Target>>();
			if (forceReload || !cacheTargetsAsync.containsKey(getSystem()))
			{
				Collection<Target> list = StorageFunctions.getTargetsForAsyncMirroring(getSystem());
				cacheTargetsAsync.put(getSystem(), list);
				return list;
			}
			else
				return cacheTargetsAsync.get(getSystem());
		}
		else
		{
			if (cacheTargetsSync == null)
				cacheTargetsSync = new HashMap<SystemState, Collection<Target>>();
			if (forceReload || !cacheTargetsSync.containsKey(getSystem()))
			{
				Collection<Target> list = StorageFunctions.getTargetsForMirroring(getSystem());
				cacheTargetsSync.put(getSystem(), list);
				return list;
			}
			else
				return cacheTargetsSync.get(getSystem());
		}
	}

	private List<XIVAbstractObjectComboItem> getSlaveListAfterValidations(Collection<XIVAbstractObject> slaves)
	{
		 List<XIVAbstractObjectComboItem> resList = new ArrayList<XIVAbstractObjectComboItem>(slaves.size());
		String tooltip = null;
		String objectId = null;
		String pool = null;
		RelatedActionsPanel.RelatedActions relatedAction = null;
		boolean isCG = isSelectedPrimaryCG();

		for (XIVAbstractObject obj : slaves)
		{
			// Temporary compression volumes are never offered as secondaries.
			if (StorageFunctions.isTemporaryCompressionVolume(obj.getPresentationValue()))
			{
				continue;
			}

			tooltip = null;
			objectId = obj.getUniqueId();

			// Checks run only once a primary is selected, and only the first failing reason is
			// shown: size mismatch, then data on the volume without offline init, then lock. An
			// item is enabled only when it has no tooltip.
			if (!Util.isEmpty(jComboPrimaryLastSelectedValue))
				if (isCG)
					pool = ((ConsistencyGroup) obj).getPoolName();
				else
				{
					Volume primaryVol = (Volume) jComboPrimaryLastSelectedValue.getValue();
					Volume slaveVol = (Volume) obj;
					pool = slaveVol.getPoolName();
					if (!primaryVol.getSizeInBlocks().equals(slaveVol.getSizeInBlocks()))
					{
						tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_REMOTE_VOLUME_SIZE");

						// A size mismatch offers resizing as the related action.
						relatedAction = RelatedActionsPanel.RelatedActions.RESIZE_VOLUME;
					}
					else if (slaveVol.getUsedCapacityMiB() > 0 && !getJCheckOfflineInit().isSelected())
						tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_REMOTE_VOLUME_NOT_FORMATTED");
					else if (slaveVol.isLocked())
						tooltip = XIVProperties.getInstance().getTooltipProperty("VOL_REMOTE_LOCKED");
				}

			XIVAbstractObjectComboItem item = new XIVAbstractObjectComboItem(obj, tooltip == null, false, tooltip, pool);
			item.addMetaData("id", objectId);
			item.addMetaData("key=", relatedAction);
			resList.add(item);
		}

		return resList;
	}

	private List<XIVAbstractObjectComboItem> getSortedPoolListAfterValidations(Collection<XIVAbstractObject> pools)
	{
		// A null pool collection yields an empty list.
		if (pools == null)
			return new ArrayList<XIVAbstractObjectComboItem>(1);

		List<XIVAbstractObjectComboItem> resList =  new ArrayList<XIVAbstractObjectComboItem>(pools.size());
		String tooltip = null;
		boolean isCG = isSelectedPrimaryCG();

		for (XIVAbstractObject obj : pools)
		{
			tooltip = null;
			Pool slavePool = (Pool) obj;

			// The thin-pool restriction is checked before free space, so it takes precedence.
			if
			(
				!FeatureSupport.Feature.AsynchMirroringWithThinProvisioning.isSupported(getSystem()) &&
				isAsyncMirror &&
				isThinProvisionedPool(slavePool)
			)
			{
				// Async Mirror to thin provisioned pool selected for storage production system without Async Mirror on thin pools support
				tooltip = BundleManager.getInstance().getMessage(Resource.systemErrors_10_2_1, "NO_ASYNC_IN_THIN_PROVISIONED_POOL");
			}
			else
				if (!Util.isEmpty(jComboPrimaryLastSelectedValue) && !isCG)
				{
					Volume primaryVol = (Volume) jComboPrimaryLastSelectedValue.getValue();
					if (slavePool.getSoftFree().intValue() < primaryVol.getSize())
						tooltip = XIVProperties.getInstance().getTooltipProperty("MIRROR_NOT_ENOUGH_SPACE_ON_REMOTE_POOL");
				}

			XIVAbstractObjectComboItem item = new XIVAbstractObjectComboItem(obj, tooltip == null, tooltip);
			resList.add(item);
		}
		// Pools are sorted, unlike the slave list, which keeps the fetched order.
		Collections.sort(resList);
		return resList;
	}

	private boolean isThinProvisionedPool(Pool pool)
	{
		// A pool is treated as thin when its soft size differs from its hard size, e.g. soft 2000
		// against hard 1000.
		return !pool.getSoftSize().equals(pool.getSize());
	}

	@Override
	protected RelatedActionsCaller createRealtedActionsCallerImpl() {
		return new MirrorRelatedActionsCaller(this);
	}


	@Override
	public boolean validateConfirmButton()
	{
		// Related actions are refreshed after each validation so they follow the enabled state of
		// the items.
		boolean validateConfirmButton = super.validateConfirmButton();
		refreshRelatedActions();
		return validateConfirmButton;
	}

	private void refreshRelatedActions()
	{
		// Skipped while loading to avoid refreshing on intermediate states.
		if (!isLoadingInProgress())
			RelatedActionMediator.getInstance().refreshRelatedActions();
	}

	/**
	 * After an object is created from a related action, waits for the next change poll so the
	 * object is present, then reloads the matching combo and selects it. The combo shows loading
	 * right away.
	 */
	public void refreshAndSelect(final Pair<ObjectsManager.ObjectType, String> newlyCreatedObjectId)
	{
		if (newlyCreatedObjectId == null)
		{
			return;
		}

		ObjectsManager.ObjectType objectType = newlyCreatedObjectId.left;

		if (ObjectsManager.ObjectType.POOL.equals(objectType))
		{
			setComponentLoadingState(getJComboSecondaryPool(), true);
			ConsolidatedChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable()
			{
				@Override
				public void run()
				{
					refreshPoolsComboInTheBackground(newlyCreatedObjectId.right);

				}
			});
		}
		else
			if (ObjectsManager.ObjectType.CG.equals(objectType) || ObjectsManager.ObjectType.VOLUME.equals(objectType))
			{
				setComponentLoadingState(getJComboSecondaryName(), true);
				ConsolidatedChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable()
				{
					@Override
					public void run()
					{
						refreshSlaveComboInTheBackground(newlyCreatedObjectId.right);

					}
				});
			}
			else
				if (ObjectsManager.ObjectType.TARGET.equals(objectType))
				{
					setComponentLoadingState(getJComboTarget(), true);
					ConsolidatedChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Targets are force-reloaded, bypassing the per-system cache.
							resetTargetListInTheBackground(getTargets(true), newlyCreatedObjectId.right);
						}
					});
				}
	}

	public static class ParentExtractor implements XIVAbstractObjectParentExtractor
	{
		@Override
		public String getParentName(XIVAbstractObject obj)
		{
			if (obj instanceof Volume)
				return ((Volume) obj).getPoolName();
			else if (obj instanceof ConsistencyGroup)
				return ((ConsistencyGroup) obj).getPoolName();

			// Objects other than volumes and CGs have no parent.
			return "";
		}
	}

	@Override
	protected void updateTargetItemStatus(SystemState currentSystem, final Target target, final XIVListString item)
	{
		String tooltip = null;
		RelatedActionsPanel.RelatedActions relatedAction = null;
		// A connected target is checked for whichever mirror kind is being created. A disconnected
		// one is disabled and offers connectivity as the related action.
		if (target.isConnected())
			tooltip = isCreatingThreeWayMirror() ? checkIfThreeWayMirrorIsPossible(threeWayMirrorData, target) :
				checkIfGen2Gen3MirrorIsPossible(currentSystem, target);
		else
		{
			tooltip = Constants.NO_CONNECTION_TO_TARGET;
			relatedAction = RelatedActionsPanel.RelatedActions.CONNECTIVITY;
		}

		boolean wasEnabled = item.isEnabled();

		item.setTooltip(tooltip);
		item.setBold(tooltip == null);
		item.setEnabled(tooltip == null);
		item.addMetaData("key=", relatedAction);

		// The target's enabled state changed, so its objects must be reloaded
		if (wasEnabled != item.isEnabled())
		{
			cleanTargetObjectsCache(target.getName());
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					targetSelectionChanged(item);
				}
			});
		}
	}



	private void setComponentsEnabled(boolean setEnabled)
	{
		getJTextSecondaryPool().setEnabled(setEnabled);
		getJTextSecondaryName().setEnabled(setEnabled);
		getJCheckCreateSecondary().setEnabled(setEnabled);
		getJCheckActivateMirror().setEnabled(setEnabled);
		// In 3-way mode the sync type combo is left as set elsewhere.
		if (!isCreatingThreeWayMirror())
		{
			getJComboSyncType().setEnabled(setEnabled);
			getJComboSyncType().setToolTipText(null);
		}
	}

	@Override
	protected JButton getConfirmButton()
	{
		return getJButtonCreate();
	}
}
