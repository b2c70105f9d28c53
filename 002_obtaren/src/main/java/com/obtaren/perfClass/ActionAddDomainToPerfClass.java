/*
 * Adds a domain to a performance class by filling in the hooks of PerfClassObjectActionWithin.
 * PerformanceClassUtils.addDomainToPerfClass does the work. Domains count as available while some
 * domain is not yet associated, and version support depends on the PoolsAndDomainsInPerfClass
 * feature.
 */
package com.obtaren.perfClass;

import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.Collection;

public class ActionAddDomainToPerfClass extends PerfClassObjectActionWithin {
	private static final long serialVersionUID = 12L;	

	public ActionAddDomainToPerfClass(XIVAbstractInternalFrameWithXTable element) {
		super(Constants.PERF_CLASS_ADD_DOMAIN_TITLE, element);
    }

	@Override
	protected XIVLogicalObject openDialogAndPerformAction(PerformanceClass perfClassObject, SystemState system) {
		return PerformanceClassUtils.addDomainToPerfClass(system, perfClassObject);
	}

	@Override
	protected ActionReasons.ReasonIDs getNotAvailableReason(SystemState system) {
		// Tells apart the two ways of having nothing to add: a system with no domains at all gives
		// NO_LIMIT_DOMAINS, and one whose domains are all associated gives ALL_DOMAINS_LIMITED.
		Collection<XIVAbstractObject> domains = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.DOMAIN);	
		if (Util.isEmpty(domains)) {
			return ActionReasons.ReasonIDs.NO_LIMIT_DOMAINS;
		}
		return ActionReasons.ReasonIDs.ALL_DOMAINS_LIMITED;		
	}

	@Override
	protected boolean isAvailableObjects(SystemState system) {
		return !Util.isEmpty(PerformanceClassUtils.getNonAssociatedDomains(system));
	}
	
	@Override
	protected boolean checkUserPrivileged() {
		return true;
	}

	@Override
	protected boolean isVersionCompatible(SystemState system) {
		boolean supportPoolsAndDomains = FeatureSupport.Feature.PoolsAndDomainsInPerfClass.isSupported(system);
		if (!supportPoolsAndDomains) {
			return false;
		}
		return true;
	}

	@Override
	protected ActionReasons.ReasonIDs getHostAndPoolDomainMixReason() {
		return ActionReasons.ReasonIDs.HOST_EXISTS_IN_PERF_CLASS_WHEN_ADDING_DOMAIN;
	}
	
	@Override
	protected boolean isValidHostAndPoolDomainMix(PerformanceClass performanceClass) {
		// Pairs with getHostAndPoolDomainMixReason above, which names a host already in the class
		// as the cause when the class cannot accept a pool or domain.
		return performanceClass.canAddPoolOrDomain();
	}
}
