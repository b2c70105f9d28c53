/*
 * Toolbar or table action that creates a pool and then selects it in the view. The target system
 * is the owner of the selected row if there is one, otherwise the first selected connected system.
 * Enabling requires the base checks, a non-tech user and room for more pools. Toolbar use also
 * needs at least one system where isEnabledForSystem finds usable domain or system capacity.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.DomainCapacityData;
import com.obtaren.state.SystemCapacityData;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Set;

/**
 * Action to add new pool (storage pool)
 *
 */
public class XIVActionPoolAdd extends XIVPoolAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.POOL_ADD;
	private static final String ACTION_ID = "PoolAdd";

	public XIVActionPoolAdd(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID, true);
	}

	/**
	 * Create a pool and select it when it was created.
	 */
	@Override
	public void doActionPerformed(ActionEvent e) {
		SystemState system = null;
		// The first choice is the system that owns the currently selected table object.
		if(this.getElement() != null && this.getElement().getSelectedRowObject()!=null && this.getElement().getSelectedRowObject() instanceof XIVAbstractObject){
			//First chance is an existing object is selected
			XIVAbstractObject object = (XIVAbstractObject)this.getElement().getSelectedRowObject();
			system = object.getOwnerSystemState();
		}

		// The fallback is the first connected system in the user's selection; with none selected,
		// nothing happens.
		if(system == null){
			//Second chance is using the first selected connected system
			Collection<SystemState> sys = XIVState.getSelectedConnectedSystems();
			if(Util.isEmpty(sys)){
				return;
			}
			system = sys.iterator().next();
		}

		// A null result or no new object IDs means creation was skipped or failed, so there is
		// nothing to select.
		system = SnapshotsUtil.createPool(system, false);
		if (system == null || Util.isEmpty(system.getNewObjectsObjectIDs())){
			//operation was skipped or failed, so there are no new objects to select
			return;
		}
		QuickSearchAndSelectWorker.findAndSelect(system, ObjectsManager.ObjectType.POOL, this);
	}

	@Override
	public boolean isEnabled() {
		if(super.isEnabled() && isNotTech()) {

			// The reason message gets the maximum pool count of the first selected system, even
			// when several systems are selected.
			if(SnapshotsUtil.isMaxPoolsReachedOnAllSystemsAndDomains(getAllSystemsInUserSelection())){
				setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "pools", XIVState.getSystemDefs(getFirstSystemInUserSelection()).getMaxPools() + "");
				return false;
			}

			/* toolbar action: enable if pool creation is possible on any system in the user selection
			 */
			if(isToolbarAction()){
				Collection<SystemState> syss = getAllSystemsInUserSelection();
				for(SystemState sys : syss){
					if (isEnabledForSystem(sys)){
						return true;
					}
				}
				return false;
			}else{
				return true;
			}

		}
		return false;
	}

	/**
	 * Domains are checked in turn, and the first unmanaged domain with enough free hard and soft
	 * capacity returns true. A failing domain sets a reason and the loop moves on, so the last
	 * failure's reason wins.
	 */
	private boolean isEnabledForSystem(SystemState sys){
		Collection<XIVAbstractObject> domains = ObjectsManager.getInstance().getObjectsByType(sys, ObjectsManager.ObjectType.DOMAIN);

		// The threshold is VOLUME_UNIT rounded to the nearest whole number, and both free hard and
		// free soft capacity are compared against it.
		long roundedVolumeMinValue = Math.round(sys.VOLUME_UNIT);
		int  externallyManagedDomainCounter = 0;
		Set<String>  domainsForUser = sys.getDomainsForUser();
		for(XIVAbstractObject domainObj : domains){
			Domain domain = (Domain)domainObj;

			// skip domains that are not among the user's domains
			if(sys.hasGlobalsDomainAccess()) {
				if (!domainsForUser.contains(domain.getUniqueId()))
					continue;
			}			

			// Managed domains are counted and skipped; the count is used after the loop.
			if(domain.isManaged()){
				externallyManagedDomainCounter++;
				continue;
			}

			DomainCapacityData capacityData = new DomainCapacityData(domain);

			if(capacityData.getFreeHardCapacity()<roundedVolumeMinValue){
				setReasonId(ActionReasons.ReasonIDs.HARD_NO_STORAGE);
				continue;
			}

			if(capacityData.getFreeSoftCapacity()<roundedVolumeMinValue){
				setReasonId(ActionReasons.ReasonIDs.SOFT_NO_STORAGE);
				continue;
			}

			//reset reason id
			setReasonId(null);
			return true;	
		}

		int domainsCount = domains.size();
		// Example: three domains, all three managed and no global access, gives 3 == 3, so the
		// reason says no unmanaged domains exist.
		if (  ( domainsCount != 0 ) && ( externallyManagedDomainCounter == domainsCount ) && !sys.hasGlobalsDomainAccess()  ) {
			setReasonId(ActionReasons.ReasonIDs.CANNOT_CREATE_POOL_NO_UNMANAGED_DOMAINS);
			return false;
		}

		// for global users - allow operation only if hard and soft capacity is available
		if (sys.hasGlobalsDomainAccess()) {
			SystemCapacityData capacityData = new SystemCapacityData(sys);
			if(capacityData.getFreeHardCapacity() < roundedVolumeMinValue){
				setReasonId(ActionReasons.ReasonIDs.HARD_NO_STORAGE);
				return false;
			}

			if(capacityData.getFreeSoftCapacity() < roundedVolumeMinValue){
				setReasonId(ActionReasons.ReasonIDs.SOFT_NO_STORAGE);
				return false;
			}
			return true;
		}

		// Without global access and without a qualifying domain, the action stays disabled; the
		// reason is whatever the last failing domain set, if any.
		return false;

	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAddPool;
	}
}
