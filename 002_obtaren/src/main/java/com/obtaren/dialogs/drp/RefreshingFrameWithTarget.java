/*
 * Serves as the abstract base for dialogs that pick a source system and a target and keep capacity
 * data for both. Showing the dialog registers it with the consolidated changes poller. The
 * poller's doRefresh looks up the selected target in the background, passes it to an overridable
 * status hook, and then revalidates the confirm button. Subclasses supply the combos, the source
 * system list and getSystem. The sourceData and targetData fields are filled by the capacity
 * helpers.
 */
package com.obtaren.dialogs.drp;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.CapacityDataInterface;
import com.obtaren.state.DomainCapacityData;
import com.obtaren.state.SystemCapacityData;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.RelatedActionsPanel;

import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public abstract class RefreshingFrameWithTarget extends XIVDialogFrame{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(RefreshingFrameWithTarget.class);
	protected SystemState currentSystem = null;

	/**
	 * Set when a refresh starts and cleared in the worker's done, so a refresh arriving while one
	 * is running is skipped rather than queued.
	 */
	private boolean refreshTargetStatusInProgress = false;

	public RefreshingFrameWithTarget(String titleText, int dialogDataInternalWidth,
			int rows, int heightAddition, SystemState... systems)
	{
		super(titleText, dialogDataInternalWidth,rows, heightAddition, systems);
	}

	public RefreshingFrameWithTarget(String titleText,
			int rows, SystemState... systems)
	{
		super(titleText, rows, systems);
	}

	protected CapacityDataInterface sourceData = null;
	protected CapacityDataInterface targetData = null;

	@Override
	public void setVisible(boolean visible)
	{
		if(visible){
			// Registration happens only on show. Hiding simply passes through to the superclass.
			ConsolidatedChangesPoller.getInstance().addToRefreshFrames(this);
		}

		super.setVisible(visible);
	}

	public abstract XIVComboBox getJComboTarget();

	public abstract SystemState getSystem();

	@Override
	public void doRefresh() {
		final XIVListString selectedItem = (XIVListString)getJComboTarget().getSelectedItem();
		// A refresh runs only when a target is selected and no earlier refresh is still pending.
		if (!Util.isEmpty(selectedItem) && !refreshTargetStatusInProgress) {
			final SystemState system = getSystem();
			refreshTargetStatusInProgress = true;
			SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					// The target lookup runs off the UI thread. If no target of that name is
					// found, the status hook is skipped and only the button revalidation in done
					// runs.
					Target target = (Target) ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, selectedItem.toString());
					if (null != target) {
						updateTargetItemStatus(system, target, selectedItem);
					}

					return null;
				}

				@Override
				protected void done() {
					try {
						// done runs on the Swing event thread. The finally block clears the flag
						// even if revalidation throws, so later refreshes are never blocked.
						validateConfirmButton();
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					} finally {
						refreshTargetStatusInProgress = false;
					}
				}
			};
			worker.execute();
		}
	}

	/**
	 * Does nothing by default. Subclasses override it, and it is called on the worker thread, not
	 * the event thread.
	 */
	protected void updateTargetItemStatus(SystemState currentSystem, Target target, XIVListString item) {

	}

	protected abstract Collection<Pair<String, Object>> getSourceSystemsForCombo();

	protected abstract XIVHierarchyFilterComboBox getJComboSystem();

	/**
	 * Returns true when the current system is monitored. Otherwise it looks the system up again by
	 * unique id and swaps the fresh instance into the combo, returning false only when the manager
	 * no longer knows that id.
	 */
	protected boolean checkCurrentSystemIsMonitored() {
		boolean exist = true;
		if (!getSystem().isMonitored()) {
			SystemState newSystem = SystemsManager.getInstance().getSystemById(getSystem().getUniqueId());

			if ( newSystem != null){
				updateCurrentSystemInstanceInCombo(newSystem);
			} else {
				exist = false;
			}
		} else {
			exist = true;
		}

		return exist;
	}

	private void updateCurrentSystemInstanceInCombo(SystemState newSystem) {
		Collection<Pair<String, Object>> list = getSourceSystemsForCombo();
		// The pair carries a null label and the new system as its value. It is appended only when
		// the list's contains check does not already find it.
		Pair<String, Object> sys = new Pair<String, Object>(null, newSystem);
		if (!list.contains(sys)) {
			list.add(sys);
		}

		// The item listeners are detached while the combo is repopulated and reselected, so the
		// swap does not fire selection handling, and they are reattached in the same order
		// afterwards.
		ItemListener[] itemListeners = getJComboSystem().getItemListeners();
		for (ItemListener l : itemListeners) {
			getJComboSystem().removeItemListener(l);
		}

		getJComboSystem().setContent(list, true);
		getJComboSystem().setSelectedObject(newSystem);
		log.info("Replacing currentSystem for dialog: " + newSystem);
		this.currentSystem = newSystem;
		
		for (ItemListener l : itemListeners) {
			getJComboSystem().addItemListener(l);
		}
	}

	/**
	 * The relatedAction argument is not consulted. Authorization depends only on the storage-admin
	 * check for the current system.
	 */
	public boolean isCurrentUserAuthorized(RelatedActionsPanel.RelatedActions relatedAction) {
		return UserCategories.allowActionsForStorageAdmin(getSystem());
	}

	protected void clearTargetComboBox() {
		JComboBox<Object> targetCombo = getJComboTarget();
		// A blank entry is added and selected first, then every item including it is removed,
		// leaving an empty, disabled combo.
		XIVListString defaultTagetValue = new XIVListString("");
		targetCombo.addItem(defaultTagetValue);
		targetCombo.setSelectedItem(defaultTagetValue);
		targetCombo.removeAllItems();
		targetCombo.setEnabled(false);
	}

	protected void updateCapacityData(XIVAbstractObject volume) {
		if (volume instanceof XIVDomainManagedObject) {
			String domainId = ((XIVDomainManagedObject) volume).getDomainUid();
			// Domain capacity is used only when multi-tenancy is supported on the object's owner
			// system and the domain id is not "-1"; otherwise system capacity is used. Objects
			// that are not domain-managed leave sourceData unchanged.
			if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(volume.getOwnerSystemState()) && !"-1".equals(domainId)) {
				sourceData = new DomainCapacityData(getSystem(), domainId);
			} else {
				sourceData = new SystemCapacityData(getSystem());
			}
		}
	}

	protected void updateTargetCapacityData(SystemState system, XIVAbstractObject volume) {
		if (volume instanceof XIVDomainManagedObject) {
			String domainId = ((XIVDomainManagedObject) volume).getDomainUid();
			// Same rule as updateCapacityData, but the data is built for the given system and
			// stored in targetData.
			if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(volume.getOwnerSystemState()) && !"-1".equals(domainId)) {
				targetData = new DomainCapacityData(system, domainId);
			} else {
				targetData = new SystemCapacityData(system);
			}
		}
	}

	/**
	 * Obtains the actual object from the target system and updates the capacity data
	 */
	protected void updateTargetCapacityData(final Object managedObject, final ObjectsManager.ObjectType type, final String targetName) {
		SwingWorker<CapacityDataInterface, Void> worker = new SwingWorker<CapacityDataInterface, Void>() {
			@Override
			protected CapacityDataInterface doInBackground() throws Exception {
				if (managedObject == null) {
					return null;
				}
				// The target system is resolved by name alone. A null object or an unknown target
				// system ends the work without touching targetData.
				SystemState targetSys = SystemsManager.getInstance().getSystem(null, targetName);
				if (targetSys == null) {
					return null;
				}
				// The object is matched on the target system by the same name it has on the
				// source. The useful effect is the write to targetData, made on the worker thread,
				// because this class never reads the worker's returned value.
				XIVAbstractObject actualItem = ObjectsManager.getInstance().getObjectByName(targetSys, type, managedObject.toString());
				if (actualItem != null) {
					updateTargetCapacityData(targetSys, actualItem);
				}
				
				return targetData;
			}
		};
		worker.execute();
	}
}
